/*
 * Enumerates verification outcomes: overall success, network error, paired results for density,
 * anti-code, time and location checks, plus two general states.
 */
package com.calvelin.xcamera.ui.verification

import java.io.Serializable

enum class VerifyStatus : Serializable {
    VERIFY_OK,
    VERIFY_NETWORK_ERROR,
    VERIFY_DENSITY_OK,
    VERIFY_DENSITY_ERROR,
    VERIFY_ANTI_CODE_OK,
    VERIFY_ANTI_CODE_ERROR,
    VERIFY_NOT_BAD,
    VERIFY_SOMETHING_HAPPENED,
    VERIFY_TIME_OK,
    VERIFY_TIME_NOT_SURE,
    VERIFY_LOCATION_OK,
    VERIFY_LOCATION_NOT_SURE,
}
