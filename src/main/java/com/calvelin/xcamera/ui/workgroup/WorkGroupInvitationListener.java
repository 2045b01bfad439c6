/*
 * Callback that receives a WeChat work-group invitation the user has confirmed.
 */
package com.calvelin.xcamera.ui.workgroup;

import com.calvelin.xcamera.data.model.bean.WorkGroupInvitationFromWx;

public interface WorkGroupInvitationListener {
    void onConfirm(WorkGroupInvitationFromWx invitation);
}
