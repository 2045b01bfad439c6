/*
 * Callback pair for starting a location refresh with a RestoreCallback, and for clearing that
 * refresh.
 */
package com.calvelin.xcamera.ui;

import com.calvelin.xcamera.ui.bottomsheet.location.RestoreCallback;

public interface LocationRefreshListener {
    void refreshLocation(RestoreCallback restoreCallback);
    void cleanRefreshLocation();
}
