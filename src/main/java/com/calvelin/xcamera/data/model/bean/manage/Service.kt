/*
 * Groups a service version, guide and update texts, links and a contact.
 */
package com.calvelin.xcamera.data.model.bean.manage

data class Service(
    var service_version: String,
    var service_guide: ServiceUpdate,
    var service_update: ServiceUpdate,
    var service_links: List<ServiceLinks>,
    val contact: Contact
)
