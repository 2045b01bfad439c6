/*
 * Immutable value pairing a customer flag with a customer ID string.
 */
package com.calvelin.xcamera.ui.workspace.roadmap.model

data class CustomerInfo(val isCustomer: Boolean, val customerID: String)
