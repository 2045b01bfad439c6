// Stand-in for the OPPO camera unit SDK (com.oplus.ocs).
package com.oplus.ocs.base.common.api;

public interface OnConnectionSucceedListener {
    void onConnectionSucceed();
}
