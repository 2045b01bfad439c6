/*
 * Builds a lookup table from each LoginPhoneShare.LogInStatus ordinal to a switch case number:
 * LOGIN_NO gives 1, LOGIN_NO_VIP 2 and LOGIN_HAVE_VIP 3, while any constant not listed here stays
 * 0.
 */
package com.calvelin.xcamera.business;

import com.calvelin.xcamera.ui.thirdpart.LoginPhoneShare;

public final class LoginStatusSwitchMap {
    public static final int[] LOGIN_STATUS_CASES = new int[LoginPhoneShare.LogInStatus.values().length];

    static {
        LOGIN_STATUS_CASES[LoginPhoneShare.LogInStatus.LOGIN_NO.ordinal()] = 1;
        LOGIN_STATUS_CASES[LoginPhoneShare.LogInStatus.LOGIN_NO_VIP.ordinal()] = 2;
        LOGIN_STATUS_CASES[LoginPhoneShare.LogInStatus.LOGIN_HAVE_VIP.ordinal()] = 3;
    }
}
