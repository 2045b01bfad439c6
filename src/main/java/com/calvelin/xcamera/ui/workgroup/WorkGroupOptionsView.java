/*
 * Binding callbacks for a work-group options screen: privacy, invite, scan, close and retry
 * clicks.
 */
package com.calvelin.xcamera.ui.workgroup;

import com.calvelin.xcamera.base.mvvm.binding.BindingModel;

public interface WorkGroupOptionsView extends BindingModel {
    void onPrivacyClick();

    void onInviteClick();

    void onScanClick();

    void onCloseClick();

    void onRetryClick();
}
