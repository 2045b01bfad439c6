/*
 * An immutable event value carrying one from string; two events are equal when their strings
 * match.
 */
package com.calvelin.xcamera.eventbus

data class AddCustomerSuccessEvent(val from: String)
