/*
 * Holds the optional dismiss listener that the dialog button handlers reach through
 * notifyDismissed; with no listener set, notifying does nothing.
 */
package com.calvelin.xcamera.ui.update;

public class UpdateDialog {

    public static boolean dialogShown;
    private DismissListener dismissListener;

    final void notifyDismissed() {
        if (this.dismissListener != null) {
            this.dismissListener.onDismiss();
        }
    }

    public interface DismissListener {
        void onDismiss();
    }
}
