/*
 * Shows a centered short toast whose view is a data-bound title layout, cancelling any toast this
 * helper showed before. A weak reference finds the previous toast to cancel, while a strong
 * reference holds the current one until its view detaches from a window. Errors while building or
 * showing the toast are printed and swallowed.
 */
package com.calvelin.xcamera.ui.filter

import android.view.Gravity
import android.view.View
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import com.calvelin.xcamera.R
import com.calvelin.xcamera.binding.TitleBinding
import java.lang.ref.WeakReference

class ToastHelper {
    companion object {
        /**
         * The weak reference lets a finished toast be collected. The companion keeps a toast alive
         * only while its view is attached to a window.
         */
        private var currentToast: WeakReference<Toast?>? = null
        private var shownToast: Toast? = null
        fun showToast(activity: FragmentActivity?, title: String) {
            // A null activity shows nothing.
            if (activity == null) {
                return
            }
            try {
                // Cancels the previous toast first, so a new title replaces the old one instead of
                // waiting behind it.
                currentToast?.get()?.cancel()
                val toast = Toast.makeText(activity, title, Toast.LENGTH_SHORT)
                val toastLayout = DataBindingUtil.inflate<TitleBinding>(
                    activity.layoutInflater, R.layout.view_beauty_toast, null, false
                )
                toastLayout.setTitle(title)
                toastLayout.executePendingBindings()
                // Replaces the default view that makeText created; the title is bound before the
                // view is handed over.
                toast.view = toastLayout.root
                toastLayout.root.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) {}
                    override fun onViewDetachedFromWindow(v: View) {
                        // Clears the strong reference only if no newer toast has replaced it.
                        if (shownToast === toast) shownToast = null
                    }
                })
                toast.setGravity(Gravity.CENTER, 0, 0)
                shownToast = toast
                currentToast = WeakReference(toast)
                currentToast?.get()?.show()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }
}
