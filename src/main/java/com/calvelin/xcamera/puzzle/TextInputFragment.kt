/*
 * Runs a text editor that a caller adds into a container with show, passing starting text, a mode,
 * an input type, an optional font and a word limit in the bundle, and gets the result back through
 * a callback of text and input type. Finishing returns the text and removes the fragment. If any
 * form item with id 800 in the activity-scoped view model still has content, a confirm dialog
 * comes first, and accepting it clears those items before the text is returned. Cancelling
 * compares text and input type with their starting values and, when they differ, offers a save or
 * discard list.
 */
package com.calvelin.xcamera.puzzle

import android.widget.ImageView
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.dialogs.base.BaseDialog
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener
import com.calvelin.xcamera.base.mvvm.fragment.KeyboardAwareFragment
import com.calvelin.xcamera.puzzle.model.BitmapCache
import com.calvelin.xcamera.puzzle.model.FormItem
import com.calvelin.xcamera.puzzle.model.Item
import com.calvelin.xcamera.puzzle.viewmodel.WorkReportViewModel
import com.calvelin.xcamera.ui.widget.dialog2.ConfirmDialog
import com.calvelin.xcamera.ui.widget.listdialog.ListDialogBuilder
import com.calvelin.xcamera.util.FontManager2
import com.calvelin.xcamera.util.textfilter.ChineseCharWeightFilter
import xhey.com.common.utils.CommonUtils
import android.widget.EditText
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.calvelin.xcamera.ui.TitleBar

// Views that the synthetic import named, looked up by id.
private val Fragment.et_text_input: EditText get() = requireView().findViewById(R.id.et_text_input)
/**
 * Each accessor calls findViewById on requireView at every read, so it throws while no view exists
 * and never caches the lookup.
 */
private val Fragment.tv_text_input_complete: TextView get() = requireView().findViewById(R.id.tv_text_input_complete)
private val Fragment.tb_text_input: TitleBar get() = requireView().findViewById(R.id.tb_text_input)
private val Fragment.fl_text_input_bg: FrameLayout get() = requireView().findViewById(R.id.fl_text_input_bg)
private val Fragment.toTitle: TextView get() = requireView().findViewById(R.id.toTitle)
private val Fragment.toMainText: TextView get() = requireView().findViewById(R.id.toMainText)
private val Fragment.cl_text_input_panel: ConstraintLayout get() = requireView().findViewById(R.id.cl_text_input_panel)
private val Fragment.title_main_text_container: View get() = requireView().findViewById(R.id.title_main_text_container)

/**
 * 文本输入界面
 */
class TextInputFragment : KeyboardAwareFragment(), View.OnClickListener {

    // Bundle keys read in onActivityCreated are "text", "type", "input_type", "font" and
    // "maxWord".
    companion object {
        // type 0标题 1 落款  2 自定义文本
        fun show(
            fragmentManager: FragmentManager,
            container: Int,
            bundle: Bundle,
            callback: (String, Int) -> Unit
        ) {
            // The callback is set on the instance directly because a lambda cannot go into the
            // bundle.
            val s = TextInputFragment()
            s.arguments = bundle
            s.callback = callback
            // commitAllowingStateLoss lets the add go through even after the activity saved its
            // state.
            fragmentManager.beginTransaction().add(container, s).commitAllowingStateLoss()
        }
    }

    // Scoped to the activity's ViewModelStore, so this reads the same form data as anything else
    // fetching WorkReportViewModel from that activity.
    private val viewModel: WorkReportViewModel by lazy {
        ViewModelProvider(requireActivity() as ViewModelStoreOwner).get(WorkReportViewModel::class.java)
    }

    /**
     * The callback is not stored in arguments and is set only by show. A fragment restored
     * without it closes itself.
     */
    var callback: ((String, Int) -> Unit)? = null
    // Starting text, compared against the current text on cancel to decide whether to ask about
    // saving.
    private var originalText = ""
    private var initialInputType = 1 // 记录初始输入类型，用于判断是否有修改
    // Changed by the toTitle and toMainText buttons and passed as the second callback argument.
    private var inputType = 1 // type 0标题 1正文
    // Copied from the "type" argument. It picks the title and hint, turns on the toggle styling
    // only when it is 2, and with 0 forbids returning empty text.
    private var mode = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_puzzle_text_input, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (callback == null) {
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            return
        }
        // The close icon is looked up inside the title bar, and the same lookup is repeated in
        // onClick to match the tapped view.
        ViewUtils.setOnClickListeners(
            ThrottledClickListener(this),
            tv_text_input_complete, tb_text_input.findViewById<ImageView>(R.id.iv_image_right_1), fl_text_input_bg, cl_text_input_panel,
            toTitle, toMainText
        );
        originalText = arguments?.getString("text") ?: ""
        // Bundle.getInt returns 0 for a missing key, so the elvis defaults apply only when
        // arguments itself is null; a bundle without "input_type" gives inputType 0, not 1.
        mode = arguments?.getInt("type") ?: 0
        inputType = arguments?.getInt("input_type") ?: 1
        initialInputType = inputType // 记录初始输入类型

        arguments?.let {
            val font = it.getString("font")
            // The typeface is applied only when loadFont hands one back to the callback; with no
            // "font" key the field keeps its layout font.
            font?.let { font ->
                FontManager2.loadFont(font) { typeface ->
                    ViewUtils.setTypefaces(typeface, et_text_input)
                }
            }
            // The 1060 default applies only when the key is absent.
            val maxWord = it.getInt("maxWord", 1060)
            // 限制输入字数，默认不超过1060
            et_text_input.filters = arrayOf(ChineseCharWeightFilter(maxWord))
        }

        et_text_input.setText(originalText)
        // Posted to the view's queue so focus, cursor placement at the end of the prefilled text,
        // and the keyboard request run after this setup finishes.
        et_text_input.post {
            et_text_input.requestFocus()
            et_text_input.setSelection(originalText.length)
            CommonUtils.KeyboardUtil.showKeyboard(context, et_text_input)
        }

        // 设置标题和hint
        updateTitleAndHint(mode)
        // 初始化切换按钮样式
        updateToggleStyle(inputType)
    }

    // 确认清除拼图内图片的弹框封装
    private fun showConfirmDialog(
        onConfirm: () -> Unit
    ) {
        // When getFormData returns null, no click listeners are set on cancel or confirm here, so
        // onConfirm is never called from this dialog.
        CommonDialogs.showConfirmDialog(activity, object : ViewConvertListener() {
            override fun convertView(holder: DialogViewHolder, dialog: BaseDialog) {
                holder.getView<View>(R.id.title).visibility = View.VISIBLE
                (holder.getView<View>(R.id.title) as TextView)
                    .setText(getString(R.string.del_sign_content))
                holder.getView<View>(xhey.com.share.R.id.message).visibility =
                    View.GONE
                holder.getView<View>(R.id.cancel).visibility = View.VISIBLE
                (holder.getView<View>(xhey.com.share.R.id.confirm) as TextView)
                    .setText(getString(R.string.modify))

                // Both buttons report the form's id and groupId along with the chosen action
                // before closing the dialog.
                val singleStatisticModel = viewModel.getFormData()
                if (singleStatisticModel != null) {
                    holder.getView<View>(R.id.cancel).setOnClickListener {
                        viewModel.trackSignModifyClick(
                            "cancel",
                            singleStatisticModel.id,
                            singleStatisticModel.groupId
                        )
                        dialog.dismissDialog()
                    }

                    holder.getView<View>(xhey.com.share.R.id.confirm)
                        .setOnClickListener {
                            viewModel.trackSignModifyClick(
                                "confirm",
                                singleStatisticModel.id,
                                singleStatisticModel.groupId
                            )
                            // onConfirm runs before dismissDialog, so the caller's work happens
                            // while the dialog is still showing.
                            onConfirm()

                            dialog.dismissDialog()

                        }
                }
            }
        })
    }
    
    // 工具函数：清除拼图内图片
    private fun clearPuzzleImages() {
        // Walks every item in every list of the form; matching items with non-empty content have
        // their bitmap evicted under the content key and their content set to empty, so
        // hasPuzzleImage returns false afterwards.
        viewModel.getFormData()?.header?.form?.let { form ->
            form.list?.forEachIndexed { _: Int, listItem: FormItem ->
                listItem.list.forEachIndexed { _: Int, item: Item ->
                    if (item.id == 800L) {
                        if (!TextUtils.isEmpty(item.content)) {
                            BitmapCache.clearBitmapCache(item.content)
                            item.content = ""
                        }
                    }
                }

            }
        }
    }
    
    // 工具函数：检测拼图内是否有图片
    private fun hasPuzzleImage(): Boolean {
        // The return inside the inline forEachIndexed exits the whole function at the first match;
        // a null form or list falls through to false.
        viewModel.getFormData()?.header?.form?.let { form ->
            form.list?.forEachIndexed { _: Int, listItem: FormItem ->
                listItem.list.forEachIndexed { _: Int, item: Item ->
                    if (item.id == 800L) {
                        if (!TextUtils.isEmpty(item.content)) {
                            return true
                        }
                    }
                }

            }
        }
        return false
    }

    override fun onClick(v: View?) {
        // when compares views by equals, which for View is identity, so each branch matches only
        // that exact view instance.
        when (v) {
            tv_text_input_complete -> {
                // 完成时要先判断拼图内是否有图片，有的话提示用户确定清除
                if (hasPuzzleImage()) {
                    // Order on confirm: clear images, return text, remove the fragment, hide the
                    // keyboard, then record the click. If the dialog is dismissed another way,
                    // nothing is returned and the editor stays open.
                    showConfirmDialog {
                        clearPuzzleImages()
                        // 文本写内容完成，写回
                        if (mode != 0 || et_text_input.text.toString().length > 0) {
                            callback?.invoke(et_text_input.text.toString(), inputType)
                        }
                        parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss();
                        CommonUtils.KeyboardUtil.hideKeyboard(context, et_text_input)
                        viewModel.trackTextClick("finish", et_text_input.text.length > 0)
                    }
                } else {
                    // 文本写内容完成，写回
                    if (mode != 0 || et_text_input.text.toString().length > 0) {
                        callback?.invoke(et_text_input.text.toString(), inputType)
                    }
                    parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss();
                    CommonUtils.KeyboardUtil.hideKeyboard(context, et_text_input)
                    viewModel.trackTextClick("finish", et_text_input.text.length > 0)
                }
            }
            // Both the background and the title bar's right icon cancel editing; only the tracking
            // label differs.
            fl_text_input_bg, tb_text_input.findViewById<ImageView>(R.id.iv_image_right_1) -> {
                // 取消编辑
                if (v === fl_text_input_bg) {
                    viewModel.trackTextClick("mantle", et_text_input.text.length > 0)
                } else {
                    viewModel.trackTextClick("cancel", et_text_input.text.length > 0)
                }
                // Kept in a field so the delayed refocus lambdas in the reused dialog read the
                // text from the latest cancel, not from when the dialog was built.
                currentText = et_text_input.text.toString()
                // 如果有修改，弹出确认对话框
                if (!(originalText == currentText && (currentText.isEmpty() || initialInputType == inputType))
                    && !(0 == mode && currentText.isEmpty())
                ) {
                    // The dialog is built once and reused on later cancels.
                    if (null == confirmDismissDialog) {
                        confirmDismissDialog =
                            ListDialogBuilder.create(activity!!, "").addOption(
                                getString(R.string.save)
                            ) {
                                // Saving goes through the complete button's click handling, so the
                                // image check, callback and removal all apply.
                                tv_text_input_complete.performClick()
                                confirmDismissDialog!!.dismiss()
                            }.addOption("不保存") {
                                confirmDismissDialog!!.dismiss()
                                CommonUtils.KeyboardUtil.hideKeyboard(context, et_text_input)
                                parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
                            }.build().setCancelListener {

                                // Cancelling the list returns focus to the editor, puts the cursor
                                // at the end and shows the keyboard again after 100 ms.
                                Handler().postDelayed({
                                    et_text_input.requestFocus()
                                    et_text_input.setSelection(currentText.length)
                                    CommonUtils.KeyboardUtil.showKeyboard(context, et_text_input)
                                }, 100)
                            }
                        confirmDismissDialog!!.setOnDismissListener {
                            // Both the cancel action and the dismiss listener post a refocus after
                            // 100 ms. After "不保存" removes the fragment the view may be gone, so
                            // the fragment's view is checked for null.
                            Handler().postDelayed({
                                if (view == null) {
                                    return@postDelayed
                                }

                                et_text_input.requestFocus()
                                et_text_input.setSelection(currentText.length)
                                CommonUtils.KeyboardUtil.showKeyboard(context, et_text_input)
                            }, 100)
                        }
                    }
                    confirmDismissDialog!!.show()
                } else {
                    // Nothing is returned on this path; the fragment is only removed.
                    CommonUtils.KeyboardUtil.hideKeyboard(context, et_text_input)
                    parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss();
                }
            }
            toTitle -> {
                // Only inputType and the toggle styling change here; the text stays as typed.
                inputType = 0
                updateToggleStyle(0)
            }

            toMainText -> {
                inputType = 1
                updateToggleStyle(1)
            }
        }

    }

    /**
     * 更新标题和hint
     * @param type 0标题 1 落款  2 自定义文本
     */
    private fun updateTitleAndHint(type: Int) {
        // These defaults are kept for any mode other than 0 and 1, which is also the only case
        // that shows the toggle container.
        var title = getString(R.string.insert_text)
        var hint = getString(R.string.please_input_main_text)
        var showToggle = View.GONE

        when (type) {
            0 -> {
                title = getString(R.string.law_title)
                hint = getString(R.string.please_input_title_custom)
            }

            1 -> {
                title = getString(R.string.edit_content)
                hint = getString(R.string.please_input_text)
            }

            else -> {
                showToggle = View.VISIBLE
            }
        }

        tb_text_input.setTitle(title)
        et_text_input.hint = hint
        title_main_text_container.visibility = showToggle
    }
    
    /**
     * 更新切换按钮样式
     * @param type 0标题 1正文
     */
    private fun updateToggleStyle(type: Int) {
        // For modes other than 2 the button backgrounds and hint are left as set elsewhere, even
        // though taps still change inputType.
        if(mode!=2) {
            return
        }
        var hint = getString(R.string.please_input_main_text)
        var titleBg = R.drawable.bg_radius_5_fff_stroke_blue
        var mainBg = R.drawable.bg_radius_5_e6f9ed
        // The selected button gets the stroked background and the other the filled one; type 0
        // also switches the hint to the title hint.
        if (type == 0) {
            hint = getString(R.string.please_input_title_custom)
        } else {
            titleBg = R.drawable.bg_radius_5_e6f9ed
            mainBg = R.drawable.bg_radius_5_fff_stroke_blue
        }
        toTitle.background = UiUtils.getDrawable(titleBg)
        toMainText.background = UiUtils.getDrawable(mainBg)
        et_text_input.hint = hint
    }

    // Written on each cancel and read by the delayed refocus callbacks.
    private var currentText: String = ""

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Created lazily on the first cancel that needs confirmation, then shown again on later ones.
    private var confirmDismissDialog: ConfirmDialog? = null
}
