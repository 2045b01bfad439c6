/*
 * Lets a host activity learn on sheet dismiss whether group sync flags changed.
 */
package com.calvelin.xcamera.ui.bottomsheet.workgroup;

public interface WorkGroupSyncListener {
    void onWorkGroupSyncChange(boolean workGroupSyncChange);
}
