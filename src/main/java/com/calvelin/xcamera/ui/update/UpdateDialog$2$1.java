/*
 * Handles the optional-update dialog's negative button. It dismisses the dialog and informs the
 * owning UpdateDialog's dismiss listener, then records the click with the Sensors analytics
 * helper.
 */
package com.calvelin.xcamera.ui.update;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.xcamera.base.dialogs.base.BaseDialog;

class UpdateDialog$2$1 implements View.OnClickListener {
    final UpdateDialog$2 outer;
    final BaseDialog baseDialog;

    UpdateDialog$2$1(UpdateDialog$2 outer, BaseDialog baseDialog) {
        this.outer = outer;
        this.baseDialog = baseDialog;
    }

    @Override
    public void onClick(View view) {
        baseDialog.dismiss();
        outer.updateDialog.notifyDismissed();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
