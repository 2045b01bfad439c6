/*
 * Outcomes that refreshCustomers publishes as the page state.
 */
package com.calvelin.xcamera.ui.bottomsheet.customer

enum class PageState {
    AVAILABLE,
    NO_LOCATION_PERMISSION,
    LOCATION_SERVICE_DISABLE,
    NETWORK_ERROR
}
