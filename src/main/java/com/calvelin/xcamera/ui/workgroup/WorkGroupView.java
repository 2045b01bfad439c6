/*
 * Binding callbacks to show an invite card or a join-success state.
 */
package com.calvelin.xcamera.ui.workgroup;

import com.calvelin.xcamera.base.mvvm.binding.BindingModel;

public interface WorkGroupView extends BindingModel {
    void showInviteCard();
    void showJoinSuccess();
}
