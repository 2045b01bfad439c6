/*
 * Handles permission request entries by their request code. Code 0 shows a description popup for
 * the request's first permission. Code 1 logs and asks the fragment to show its refresh dialog,
 * but only if the request was granted. Code 2 dismisses the popup, and other codes do nothing.
 */
package com.calvelin.xcamera.ui.bottomsheet.location

import androidx.fragment.app.FragmentActivity
import com.calvelin.android.framework.log.Logger
import com.calvelin.xcamera.ui.PermissionDescPopup
import com.calvelin.xcamera.util.PermissionRequestEntry
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

class PermissionResultConsumer(
    private val activity: FragmentActivity?, private val fragment: LocationBottomSheetFragment, ref: Ref.ObjectRef<*>
) : Consumer<PermissionRequestEntry> {

    override fun accept(t: PermissionRequestEntry) = handlePermissionResult(t)

    fun handlePermissionResult(entry: PermissionRequestEntry) {
        when (entry.getRequestCode()) {
            0 -> {
                val request = entry.getRequest()
                if (request != null) {
                    // Codes 0 and 2 force-unwrap activity, so it must be non-null whenever those
                    // codes arrive.
                    PermissionDescPopup.showPermissionDesc(activity!!, request.getFirstPermission())
                }
            }
            1 -> {
                val request = entry.getRequest()
                if (request?.isGranted() == true) {
                    Logger.i(fragment.TAG, "request permission success");
                    fragment.showRefreshDialog();
                }
            }
            2 -> {
                PermissionDescPopup.dismiss(activity!!);
            }
        }
    }
}
