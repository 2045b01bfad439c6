// Stand-in for the OPPO camera unit SDK (com.oplus.ocs): why a connection failed.
package com.oplus.ocs.base.common;

public interface ConnectionResult {
    int getErrorCode();

    String getErrorMessage();
}
