/*
 * Models one location category; subtypes nests child categories, giving a tree with selection and
 * subtype flags.
 */
package com.calvelin.xcamera.data.model.bean.location

class LocationType {
    // 领域Id
    var id: Long = 0

    // 领域名称
    var name: String = ""

    // 子领域
    var subtypes: ArrayList<LocationType> = ArrayList()

    // 领域编码
    var typecodes: ArrayList<String> = ArrayList()

    var selected = false

    var isSubtype = false
}
