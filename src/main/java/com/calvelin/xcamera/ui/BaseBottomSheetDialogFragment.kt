/*
 * Base for bottom sheet dialogs whose content is the layout a subclass names through getLayoutId.
 * The window title is removed as the dialog is built, and the Material sheet container is made
 * transparent once the activity exists. When the view lifecycle reaches ON_DESTROY, every
 * disposable in the private list is disposed and the list is emptied.
 */
package com.calvelin.xcamera.ui

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.calvelin.android.framework.log.ViewUtils
import io.reactivex.disposables.Disposable

abstract class BaseBottomSheetDialogFragment : BottomSheetDialogFragment() {

    private val disposables = mutableListOf<Disposable>()

    abstract fun getLayoutId(): Int

    // Requested as the dialog is made because Window.requestFeature must come before the
    // dialog's content is set, which the fragment library does once the view is made.
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        super.onCreateDialog(savedInstanceState).also { it.window?.requestFeature(Window.FEATURE_NO_TITLE) }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // R here is the Material library's, so this finds the sheet container the library wraps
        // around the inflated layout. Clearing its background leaves only the layout's own
        // background visible.
        val bottomSheet = dialog?.window?.findViewById<View>(R.id.design_bottom_sheet)
        bottomSheet?.background = ColorDrawable(Color.TRANSPARENT)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return ViewUtils.inflate(context, container, getLayoutId())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observed on the view's lifecycle rather than the fragment's, so disposal runs each time
        // the view is torn down. Each new view adds its own observer.
        viewLifecycleOwner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    disposables.forEach { it.dispose() }
                    disposables.clear()
                }
            }
        })
    }
}
