/*
 * Shows a bottom-sheet dialog for editing watermark content, with a WatermarkEditAdapter child
 * fragment hosted in its root frame. The first time the view model publishes non-null content, the
 * view in EditViewHolder is moved out of its parent and into the sheet's coordinator,
 * bottom-aligned above the sheet. A global layout listener keeps that view's bottom margin level
 * with the sheet's top. On dismiss the view is put back at its saved index with its saved params
 * and translation. A CLOSE page action runs confirm, which checks the switches, passes the content
 * to callback and dismisses. Two DataStores flags are set while the sheet is open and cleared
 * again in onDismiss.
 */
package com.calvelin.xcamera.ui.newEdit

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.children
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ViewModelProvider
import com.app.framework.store.DataStores
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.calvelin.android.framework.log.Logger
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.BaseBottomSheetDialogFragment
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.binding.NewEditBinding
import com.calvelin.xcamera.util.ScreenUtil
import com.calvelin.xcamera.util.showAlert
import com.calvelin.xcamera.util.toIntDimen
import xhey.com.common.utils.CommonUtils.DeviceInfoUtil
class WatermarkEditFragment : BaseBottomSheetDialogFragment() {
    private val tag = "PreviewWatermarkEditFragment"
    /**
     * Original parent of the borrowed view. It is set only by moveViewIntoDialog, and
     * restoreViewFromDialog checks it before putting the view back.
     */
    private var parentGroup: ViewGroup? = null
    /**
     * Its root is the confirm area, used both for the outside-touch hit rect and by
     * setConfirmEnabled; both do nothing while it is null.
     */
    var binding: NewEditBinding? = null
    private val viewModel: WatermarkEditViewModel by lazy {
        ViewModelProvider(this).get(WatermarkEditViewModel::class.java)
    }
    /**
     * Computed on the first outside touch and reused for every later one.
     */
    var buttonRect: Rect? = null
    /**
     * These fields and parentGroup record where the view sat, so it can be reinserted at the same
     * child index with the same params and translation.
     */
    private var savedChildIndex = 0
    private var savedLayoutParams: ViewGroup.LayoutParams? = null
    private var savedTranslationY = 0f

    /**
     * Gets the edited content from confirm just before dismiss. Plain show leaves this default,
     * which does nothing.
     */
    var callback: (WatermarkContent) -> Unit = {}

    companion object {
        /** The bottom margin last given to the borrowed watermark view, above the sheet. */
        var watermarkBottom = 0

        /**
         * Both factories put createProjectWatermark into arguments, and onViewCreated forwards
         * that bundle unchanged to the child adapter fragment.
         */
        fun show(
            fragmentManager: FragmentManager, createProjectWatermark: Boolean
        ) {
            val dialog = WatermarkEditFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("createProjectWatermark", createProjectWatermark)
                }
            }
            dialog.show(fragmentManager, null)
        }

        /**
         * Like show, but sets callback on the instance before it is shown.
         */
        fun showWithCallback(
            fragmentManager: FragmentManager,
            createProjectWatermark: Boolean,
            callback: (WatermarkContent) -> Unit
        ) {
            val dialog = WatermarkEditFragment().apply {
                this.callback = callback
                arguments = Bundle().apply {
                    putBoolean("createProjectWatermark", createProjectWatermark)
                }
            }
            dialog.show(fragmentManager, null)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        super.setHeightRatio(0.669f)
        super.setDialogStyle(STYLE_NORMAL)
        return inflater.inflate(R.layout.layout_one_framelayout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val fragmentTransaction = childFragmentManager.beginTransaction()
        val bundle = arguments
        // The child fragment receives this fragment's own arguments bundle, so it sees
        // createProjectWatermark.
        val fragment = WatermarkEditAdapter().apply {
            setEditable(true)
            arguments = bundle
            setHeaderLayoutId(R.layout.layout_watermark_edit_header_2)
        }

        fragmentTransaction.add(R.id.fl_root, fragment).commit()

        // A touch outside the padded confirm rect is reported as a mantle click and returns true;
        // a touch inside returns false.
        setOnOutsideTouchListener { x, y ->
            if (buttonRect == null) {
                // Global visible bounds of the confirm area, widened by 20f.toIntDimen() above and
                // 10f.toIntDimen() below. If binding is null the rect stays empty, so every
                // outside touch counts as a mantle click.
                buttonRect = Rect()
                try {
                    binding?.root?.apply {
                        this.getGlobalVisibleRect(buttonRect!!)
                        buttonRect!!.top = buttonRect!!.top - 20f.toIntDimen()
                        buttonRect!!.bottom = buttonRect!!.bottom + 10f.toIntDimen()
                    }
                } catch (_: Exception) {
                }
            }
            // y is shifted up by the status bar height before the test; for example, a touch at
            // y=500 with a 60px status bar is tested as 440.
            if (!buttonRect!!.contains(x.toInt(), y.toInt() - ScreenUtil.getStatusBarHeight(context))) {
                viewModel.onMantleClicked()
                return@setOnOutsideTouchListener true
            }
            return@setOnOutsideTouchListener false
        }
        // Set while the sheet is open and reset in onDismiss; it is scoped to the process
        // lifecycle owner rather than the activity.
        DataStores.put(
            "key_stop_recognition_during_watermark_edit",
            ProcessLifecycleOwner.get(),
            Boolean::class.java,
            true
        )

        view.findViewById<FrameLayout>(R.id.fl_root).apply {
            // Runs on every layout pass of fl_root and recomputes the borrowed view's bottom
            // margin so it tracks the sheet's top.
            viewTreeObserver.addOnGlobalLayoutListener(
                ViewTreeObserver.OnGlobalLayoutListener {
                    val sheetDialog = this@WatermarkEditFragment.dialog as BottomSheetDialog
                    val bottomSheet =
                        sheetDialog.delegate.findViewById<FrameLayout>(R.id.design_bottom_sheet)
                    val bottomSheetPosition = IntArray(2)
                    bottomSheet?.getLocationInWindow(bottomSheetPosition)
                    val bottomSheetRect = Rect()
                    bottomSheet?.getGlobalVisibleRect(bottomSheetRect)
                    EditViewHolder.view?.apply {
                        // Adjusts the view only while it sits in this sheet's coordinator, that
                        // is, after moveViewIntoDialog and before restoreViewFromDialog.
                        if (this.parent == sheetDialog.delegate.findViewById<CoordinatorLayout>(R.id.coordinator)) {
                            val lp = layoutParams as CoordinatorLayout.LayoutParams
                            Logger.d(
                                this@WatermarkEditFragment.tag,
                                "screenHeight:${DeviceInfoUtil.getScreenHeight(activity)},bottomSheetTop:${bottomSheetPosition[1]}"
                            )
                            // Screen height minus the sheet's top, plus a small gap: a 2400 screen
                            // with the sheet top at 1600 gives 800 + 2f.toIntDimen(). If the sheet
                            // is missing, the top stays 0.
                            val marginBottom =
                                DeviceInfoUtil.getScreenHeight(activity) - bottomSheetPosition[1] + 2f.toIntDimen()
                            watermarkBottom = marginBottom
                            // Layout is requested only when the margin changes, because an
                            // unconditional requestLayout inside a global layout listener would
                            // trigger another pass each time.
                            if (lp.bottomMargin != marginBottom) {
                                lp.bottomMargin = marginBottom
                                requestLayout()
                            }
                        }
                    }
                })
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        activity?.let {
            // Hides the preview title while the dialog exists; onDismiss sets it back to VISIBLE.
            DataStores.put("key_preview_title_visibility", it, Int::class.java, View.INVISIBLE)
        }
        return super.onCreateDialog(savedInstanceState).apply {
            // Dims the window background: alpha 153 of 255 is 60% black.
            window?.decorView?.background = ColorDrawable(Color.BLACK).apply {
                alpha = 153
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Fires once. The first non-null content that arrives while a dialog exists moves the
        // shared view into the sheet, then the observer removes itself so later updates don't move
        // the view again.
        viewModel.watermarkContentLive.observe(viewLifecycleOwner, object :
            Observer<WatermarkContent?> {
            override fun onChanged(t: WatermarkContent?) {
                if (t != null && dialog != null) {
                    val sheetDialog = dialog as BottomSheetDialog
                    moveViewIntoDialog(sheetDialog)
                    viewModel.watermarkContentLive.removeObserver(this)
                }

            }
        })

        // CLOSE goes through confirm, so closing is blocked when its at-least-one check fails.
        viewModel.pageAction.observe(viewLifecycleOwner) {
            it?.let {
                if (it == PageAction.CLOSE) {
                    confirm()
                }
            }
        }
        // For non-general watermarks, confirm is enabled only while at least one item is switched
        // on; unlike confirm, this check ignores the logo.
        viewModel.itemChangedLive.observe(viewLifecycleOwner) {
            if (!viewModel.isGeneralWatermark()) {
                setConfirmEnabled(
                    (viewModel.watermarkContentLive.value?.items?.count { it.isSwitchStatus } ?: 0) != 0
                )
            }
        }
    }

    /**
     * Returns without changing anything if there is no shared view or no coordinator, which leaves
     * parentGroup null so restoreViewFromDialog is skipped.
     */
    private fun moveViewIntoDialog(dialog: BottomSheetDialog) {
        EditViewHolder.view?.let { view ->
            val coordinator =
                dialog.delegate.findViewById<CoordinatorLayout>(R.id.coordinator) ?: return@let
            // Read before removal, while left is still measured in the old parent; it becomes the
            // start margin in the coordinator.
            val marginStart = view.left
            savedLayoutParams = view.layoutParams
            parentGroup = view.parent as ViewGroup
            savedChildIndex = parentGroup!!.children.indexOf(view)
            parentGroup?.removeView(view)
            // Translation is saved and then zeroed, so only the bottom margin places the view
            // inside the sheet.
            savedTranslationY = view.translationY
            view.isClickable = false
            val lp = CoordinatorLayout.LayoutParams(
                CoordinatorLayout.LayoutParams.WRAP_CONTENT, CoordinatorLayout.LayoutParams.WRAP_CONTENT
            )
            lp.marginStart = marginStart
            lp.gravity = Gravity.BOTTOM
            // Starting margin from the sheet's current top; the global layout listener corrects it
            // once the sheet is laid out.
            lp.bottomMargin = getBottomOffsets()[0] + 2f.toIntDimen()
            view.translationY = 0f
            // Index 1 draws the view above the coordinator's first child and below any later ones.
            coordinator.addView(view, 1, lp)
        }
    }

    /**
     * Reverses moveViewIntoDialog, detaching the view from whatever parent it has now.
     */
    private fun restoreViewFromDialog() {
        EditViewHolder.view?.apply {
            if (parentGroup != null) {
                (parent as ViewGroup).removeView(this)
                parentGroup?.addView(this, savedChildIndex, savedLayoutParams)
                isClickable = true
                invalidate()
                translationY = savedTranslationY
            }
        }
    }

    /**
     * Puts the view back before super runs; both DataStores flags are reset only while an activity
     * is still attached.
     */
    override fun onDismiss(dialog: DialogInterface) {
        restoreViewFromDialog()
        super.onDismiss(dialog)
        activity?.let {
            DataStores.put("key_preview_title_visibility", it, Int::class.java, View.VISIBLE)
            DataStores.put(
                "key_stop_recognition_during_watermark_edit",
                ProcessLifecycleOwner.get(),
                Boolean::class.java,
                false
            )
        }
    }

    /**
     * Non-general watermarks need at least one switched-on item or a switched-on logo, otherwise
     * an alert is shown and the sheet stays open. For example, all items off with the logo on
     * passes, while all items off with no logo fails.
     */
    private fun confirm() {
        if (!viewModel.isGeneralWatermark()) {
            val watermarkContent = viewModel.watermarkContentLive.value
            val openCustomField = (watermarkContent?.items?.count { it.isSwitchStatus } ?: 0) != 0
            // if no item and no logo is switched on, can't save
            if (!openCustomField && (watermarkContent == null || watermarkContent.logo?.isSwitchStatus != true)) {
                this@WatermarkEditFragment.showAlert("请至少打开一项")
                return
            }
        }
        // The callback runs only when content exists; the sheet is dismissed either way.
        viewModel.watermarkContentLive.value?.let {
            callback(it)
        }
        dismiss()
    }

    override fun isDragDisabled(): Boolean {
        return true
    }

    /** The confirm area (binding's root) takes clicks only while enabled. */
    private fun setConfirmEnabled(enabled: Boolean) {
        binding?.root?.isEnabled = enabled
    }

    /**
     * [0] is the distance from the sheet's top edge to the screen bottom: the measured top once
     * the sheet is laid out, else the height the sheet was given.
     */
    private fun getBottomOffsets(): IntArray {
        val sheet = (dialog as? BottomSheetDialog)?.delegate?.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            ?: return intArrayOf(0)
        // Before layout there is no real position, so the requested height is used instead; a
        // negative value such as MATCH_PARENT (-1) becomes 0.
        if (!sheet.isLaidOut) {
            return intArrayOf(maxOf(sheet.layoutParams?.height ?: 0, 0))
        }
        val position = IntArray(2)
        sheet.getLocationInWindow(position)
        // For example, a 2400 screen with the sheet top at 1700 gives 700.
        return intArrayOf(DeviceInfoUtil.getScreenHeight(activity) - position[1])
    }


}
