/*
 * Shows a bottom sheet dialog that hosts DepartmentFilterFragment as a child and passes its
 * selection back to the caller. The caller sets onConfirm, the filter type and the filter key
 * before showing the dialog. onStart then sizes the sheet, expands it and configures the child
 * with those values. The child's confirm callback forwards the chosen departments and members to
 * onConfirm and closes the dialog; its dismiss callback only closes it.
 */
package com.calvelin.xcamera.ui.workspace.department

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.department.Department
import com.calvelin.xcamera.data.model.bean.department.Member

/**
 * Department filter bottom sheet dialog (wrapper)
 */
class DepartmentFilterDialog : BottomSheetDialogFragment() {

    // Callback function
    var onConfirm: (selectedDepartments: List<String>, leaderIds: List<String>, params: List<Member>, sDepartments: List<Department>) -> Unit =
        { _, _, _, _ -> }

    /**
     * Assigned only in onStart, and only when the design_bottom_sheet view is found; reading it
     * before then throws UninitializedPropertyAccessException.
     */
    lateinit var behavior: BottomSheetBehavior<FrameLayout>
    private var bottomSheetLayout: FrameLayout? = null

    
    // Filter type, passed on to the fragment
    private var filterType: Int = 0

    // Page source identifier, passed on to the fragment
    private var filterKey: String = "unknown"

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireActivity())

        // Set transparent background
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Guarded to API 23 and up because applyTransparentBackground calls
            // LayerDrawable.setLayerInsetTop, which was added in that level.
            applyTransparentBackground(dialog)
        }
        return dialog
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog as BottomSheetDialog
        // Clearing the Material sheet container's background leaves only what the inflated layout
        // itself draws.
        bottomSheetLayout = dialog.delegate.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout
        if (bottomSheetLayout != null) {
            bottomSheetLayout!!.setBackgroundResource(android.R.color.transparent)
            val layoutParams =
                bottomSheetLayout!!.layoutParams as CoordinatorLayout.LayoutParams
            // Example: on a 2000 px tall display the sheet becomes 1700 px. Peek height gets the
            // same value so even the collapsed state shows the whole sheet, and the state is
            // forced to expanded.
            layoutParams.height = (resources.displayMetrics.heightPixels * 0.85).toInt()
            bottomSheetLayout!!.layoutParams = layoutParams
            behavior = BottomSheetBehavior.from(bottomSheetLayout!!)
            behavior.peekHeight = (resources.displayMetrics.heightPixels * 0.85).toInt()
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }

        // Load DepartmentFilterFragment and pass the callbacks and settings to it
        UiUtils.addFragmentWithConsumer<DepartmentFilterFragment>(
            childFragmentManager,
            R.id.flContainer,
            DepartmentFilterFragment::class.java,
            { fragment: DepartmentFilterFragment ->
                // Fragment's dismiss callback
                fragment.dismissCallback = {
                    dismiss()
                }
                // Passes the four lists unchanged and in the same order to onConfirm, then
                // dismisses. If onConfirm was never set, the default no-op runs and the dialog
                // still closes.
                fragment.confirmCallback = { dIDs, mIDs, uIDs, sDepartments ->
                    onConfirm(dIDs, mIDs, uIDs, sDepartments)
                    dismiss()
                }
                // Pass filter type to Fragment
                fragment.setMode(filterType)
                // Pass filterKey to Fragment
                fragment.pageSource = filterKey
            })
    }

    /**
     * onStart adds the child fragment into R.id.flContainer of the view returned here, so this
     * layout has to contain that id.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Return the container layout for loading DepartmentFilterFragment
        return ViewUtils.inflate(context, container, R.layout.fragment_work_circle_filter)
    }

    // Style changes are ignored
    override fun setStyle(style: Int, theme: Int) {
    }
    
    /**
     * Set filter type
     */
    fun setFilterType(type: Int) {
        // filterType and filterKey are read in onStart, so set them before the dialog is shown.
        // They live only in fields, so a dialog recreated by the system starts again with 0 and
        // "unknown".
        filterType = type
    }
    
    /**
     * Get filter type
     */
    fun getFilterType(): Int {
        return filterType
    }
    
    /**
     * Set filterKey
     */
    fun setFilterKey(key: String) {
        filterKey = key
    }
    
    /**
     * Get filterKey
     */
    fun getFilterKey(): String {
        return filterKey
    }
    

    
    /**
     * Apply transparent background
     */
    private fun applyTransparentBackground(dialog: Dialog) {
        val window = dialog.window ?: return
        val metrics = DisplayMetrics()
        window.windowManager.defaultDisplay.getMetrics(metrics)

        val dimDrawable = GradientDrawable()
        val navigationBarDrawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(Color.WHITE)
        }
        val layers = arrayOf<Drawable>(dimDrawable, navigationBarDrawable)
        val windowBackground = LayerDrawable(layers).apply {
            // The first layer has no color and draws nothing. The white layer starts at the
            // display height minus 2, so only the area from 2 px above the display's bottom edge
            // down to the window bottom is white; for example, with heightPixels 2400 the white
            // begins at y 2398.
            setLayerInsetTop(1, metrics.heightPixels - 2)
        }
        window.setBackgroundDrawable(windowBackground)
    }
    
    override fun onDestroyView() {
        // No binding to nullify in this main dialog
        super.onDestroyView()
    }
}
