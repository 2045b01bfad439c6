/*
 * Holds the Alipay request body string and a production flag, both printable through toString.
 */
package com.calvelin.xcamera.business.model

class AlipayOrderInfo (
        val requestBody: String,
        val isProduction: Boolean
) {
        override fun toString(): String {
                return "AlipayOrderInfo(requestBody='$requestBody', isProduction=$isProduction)"
        }

}
