/*
 * A bottom sheet fragment for editing one picture in a collage: it deletes, replaces, rotates or
 * annotates the current media, toggles the best-layout option and picks a one-, two- or
 * three-column layout. All edits go through a WorkReportViewModel scoped to the host activity,
 * whose getMediaLive value is the media being edited, and each change is pushed back with
 * refreshContent, replaceMedia or deleteMedia. The sheet closes through consumeBackPress, which
 * removes the fragment and reports visibility 0 to the listener, while onResume reports 1. The
 * chosen column layout is also saved in SharedPreferences by the StyleStore companion when the
 * form is a system template.
 */
package com.calvelin.xcamera.puzzle

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.util.Consumer
import androidx.lifecycle.ViewModelProvider
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.ResultFragment
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.result.ActivityResult
import com.calvelin.android.framework.services.LogService
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.base.dialogs.base.BaseDialog
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener
import com.calvelin.xcamera.base.mvvm.fragment.KeyboardAwareFragment
import com.calvelin.xcamera.puzzle.model.MediaModel
import com.calvelin.xcamera.puzzle.model.PuzzleJsonHelper
import com.calvelin.xcamera.puzzle.pictureselector.PuzzlePictureSelectorActivity
import com.calvelin.xcamera.puzzle.pictureselector.model.AlbumFile2
import com.calvelin.xcamera.puzzle.pictureselector.model.PictureSelectorConfig
import com.calvelin.xcamera.puzzle.viewmodel.WorkReportViewModel
import com.calvelin.xcamera.util.showBlackToast
import com.calvelin.xcamera.util.showToast
import com.calvelin.xcamera.data.model.bean.album.PhotoBean
import com.luck.picture.lib.entity.LocalMedia

class PuzzleEditSheet : KeyboardAwareFragment() {

    /**
     * Handles back presses and every close path of the sheet, and returns true so the back press
     * counts as consumed.
     */
    override fun consumeBackPress(): Boolean {
        dismissSheet()
        unregisterBackPress()
        return true
    }

    val layoutRes: Int
        get() = R.layout.layout_puzzle_bottom_sheet

    var noteAction: () -> Unit = {}

    /**
     * Receives removePath for the source of a deleted picture, so the share flow drops it as well.
     */
    var listener: PuzzleH5ShareManager? = null
    private var visibilityListener: Consumer<Int>? = null
    private var onSelectionChanged: (isSelected: Boolean) -> Unit = { }
    private var onPictureChanged: (updatedMedia: MediaModel) -> Unit = { }

    /**
     * Obtained from the activity's ViewModelProvider, so this sheet and other fragments of the
     * same activity share one instance and one current media.
     */
    private val viewModel: WorkReportViewModel by lazy {
        ViewModelProvider(requireActivity())[WorkReportViewModel::class.java]
    }

    fun setVisibilityListener(listener: Consumer<Int>?) {
        visibilityListener = listener
    }

    /**
     * Uses commitAllowingStateLoss so the sheet can also be closed from dialog and activity-result
     * callbacks that may run after the state is saved; the listener then gets 0 as the hidden
     * value that pairs with the 1 sent from onResume.
     */
    fun dismissSheet() {
        parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        visibilityListener?.accept(0)
    }

    fun refresh() {
        viewModel.getMediaLive.value?.let {

        }
    }

    /**
     * Created lazily, so requireView is not called before the first click, which comes after
     * onViewCreated has bound the listener. Each branch looks the clicked view up again and
     * compares it by reference.
     */
    private val clickListener by lazy {
        ThrottledClickListener {
            when (it) {
                requireView().findViewById<AppCompatTextView>(R.id.atvDelete) -> {
                    trackClick("deletePic")
                    showDeleteDialog()
                }

                requireView().findViewById<AppCompatImageView>(R.id.aivSheetClose) -> {
                    trackClick("closePic")
                    consumeBackPress()
                }

                requireView().findViewById<AppCompatTextView>(R.id.atvAnnotation) -> {
                    trackClick("addNote")
                    // The sheet is removed before noteAction runs, so whatever the note action
                    // shows is opened with the sheet already gone.
                    consumeBackPress()
                    noteAction.invoke()
                }

                requireView().findViewById<AppCompatTextView>(R.id.atvSwitch) -> {
                    trackClick("switchPic")
                    openPictureSelector()

                }

                requireView().findViewById<AppCompatTextView>(R.id.atvRotate) -> {
                    trackClick("rotatePic")
                    viewModel.getMediaLive.value?.let { mediaModel ->
                        mediaModel.media.rotate += 90
                        // Keeps the angle within 0, 90, 180 and 270, for example 270 + 90 = 360
                        // becomes 0.
                        mediaModel.media.rotate %= 360
                        viewModel.refreshContent(mediaModel)
                    }

                }

                requireView().findViewById<AppCompatTextView>(R.id.bestLayoutTv) -> {
                    // The selected state of the button is the single value for the switch; it is
                    // flipped first and then read again by the tracking, persistence and model
                    // updates below.
                    requireView().findViewById<AppCompatTextView>(R.id.bestLayoutTv).isSelected = !requireView().findViewById<AppCompatTextView>(R.id.bestLayoutTv).isSelected
                    trackClick(if (requireView().findViewById<AppCompatTextView>(R.id.bestLayoutTv).isSelected) "onBestBorder" else "offBestBorder")
                    // The choice is stored in the view model only for system templates; the media
                    // group flag below is set for every template.
                    if (viewModel.getFormData()?.isSystemTemplate() == true) {
                        viewModel.setBetterLayout(requireView().findViewById<AppCompatTextView>(R.id.bestLayoutTv).isSelected)
                    }
                    viewModel.getMediaLive.value?.let { mediaModel ->
                        mediaModel.mediaGroup.betterLayoutSwitch = requireView().findViewById<AppCompatTextView>(R.id.bestLayoutTv).isSelected
                        applyMediaChange(mediaModel)
                    }
                }

                requireView().findViewById<ImageView>(R.id.oneColumn) -> {
                    setColumnLayout(0)
                    trackClick("singleRow")
                }

                requireView().findViewById<ImageView>(R.id.twoColumn) -> {
                    setColumnLayout(1)
                    trackClick("twoRows")
                }

                requireView().findViewById<ImageView>(R.id.threeColumn) -> {
                    setColumnLayout(2)
                    trackClick("threeRows")
                }
            }

            // Runs after every click, including clicks on a view that matches none of the
            // branches.
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }


    /**
     * Both buttons dismiss the dialog first; only the confirm button deletes, and cancel just
     * closes it.
     */
    private fun showDeleteDialog() {
        // 弹出删除确认弹窗
        CommonDialogs.showConfirmDialog(
            activity, object : ViewConvertListener() {
                override fun convertView(holder: DialogViewHolder?, dialog: BaseDialog?) {
                    val contentView = holder?.contentView
                    if (contentView != null) {
                        contentView.findViewById<AppCompatTextView>(R.id.message).text = UiUtils.getString(R.string.confirm_to_remove_this_pic)
                        ViewUtils.setTypefaceStyles(Typeface.BOLD, contentView.findViewById(R.id.message))
                        ViewUtils.setOnClickListeners({ view ->
                            dialog?.dismissDialogAllowingStateLoss()
                            when (view) {
                                contentView.findViewById<AppCompatButton>(R.id.confirm) -> {
                                    viewModel.getMediaLive.value?.let { mediaModel ->
                                        viewModel.deleteMedia(mediaModel)
                                        // The path is taken from the model after deleteMedia has
                                        // run, and it is removed from the share listener.
                                        listener?.removePath(mediaModel.media.src)
                                    }
                                    // The sheet is refreshed only while media remain, and it is
                                    // closed after a confirmed delete in every case.
                                    if (viewModel.getCachedMedia().isNotEmpty()) {
                                        refresh()
                                    }
                                    consumeBackPress()
                                }
                            }

                            SensorsDataAutoTrackHelper.trackViewOnClick(view)
                        }, contentView.findViewById(R.id.confirm), contentView.findViewById(R.id.cancel))
                    }
                }
            }
        )
    }

    /**
     * Installs the selection rules on the global PictureSelectorConfig before launching the
     * picker, then replaces the current media with the first returned file.
     */
    private fun openPictureSelector() {
        // 设置相册中媒体的可选规则后，打开相册选择替换的图片
        viewModel.getMediaLive.value?.let { current ->
            val hasVideo = viewModel.getCachedMedia().any { it.media.mediaType == 1 }
            // Shared by both rule lambdas and holds at most one entry, either a realPath or a
            // PhotoBean id, so only one item can be picked across both sources.
            var currentSelectedSet = HashSet<Any>(1)

            PictureSelectorConfig.mediaSelectable = setMediaSelectable@{ context: Context, localMedia: LocalMedia ->
                if (currentSelectedSet.contains(localMedia.realPath)) {
                    currentSelectedSet.remove(localMedia.realPath)
                } else {
                    // Rejects a video when the collage already holds one and the media being
                    // replaced is not that video, so replacing a video with another video stays
                    // allowed.
                    if (hasVideo && current.media.mediaType != 1 && com.luck.picture.lib.config.PictureMimeType.isHasVideo(localMedia.mimeType)) {
                        //有视频载入,但是当前媒体并非视频
                        context.showToast("最多只能添加一个视频")
                        return@setMediaSelectable false
                    }

                    if (com.luck.picture.lib.config.PictureMimeType.isHasVideo(localMedia.mimeType) && localMedia.duration > 600999) {
                        context.showToast("仅支持选择10分钟以内的视频")
                        return@setMediaSelectable false
                    }

                    // A second item is refused until the first one is deselected.
                    if (currentSelectedSet.size == 1) {
                        context.showToast("最多只能选择1张照片")
                        return@setMediaSelectable false
                    }

                    currentSelectedSet.add(localMedia.realPath)
                }
                return@setMediaSelectable true
            }
            PictureSelectorConfig.photoSelectable = setPhotoSelectable@{ context: Context, photoBean: PhotoBean ->

                if (currentSelectedSet.contains(photoBean.id)) {
                    currentSelectedSet.remove(photoBean.id)
                } else {
                    if (hasVideo && current.media.mediaType != 1 && photoBean.mediaType == 1) {
                        //有视频载入,但是当前媒体并非视频
                        context.showToast("最多只能添加一个视频")
                        return@setPhotoSelectable false
                    }

                    if (photoBean.mediaType == 1) {
                        if (photoBean.videoInfo.duration > 600999) {
                            context.showToast("仅支持选择10分钟以内的视频")
                            return@setPhotoSelectable false
                        }
                    }

                    if (currentSelectedSet.size == 1) {
                        context.showToast("最多只能选择1张照片")
                        return@setPhotoSelectable false
                    }

                    // Only photos (mediaType 0) are checked, and ratios above 3 or below about 1/3
                    // are rejected: a 4000 by 1000 photo has ratio 4 and is refused.
                    if (photoBean.mediaType == 0 && (photoBean.aspectRatio >3f || photoBean.aspectRatio < 0.33333334f)) {
                        context.showToast("暂不支持此比例的照片，请裁剪后尝试")
                        return@setPhotoSelectable false
                    }
                    currentSelectedSet.add(photoBean.id)
                }

                return@setPhotoSelectable true
            }

            activity?.let { activity ->
                ResultFragment.startForResult(activity, Intent(context, PuzzlePictureSelectorActivity::class.java), Consumer<ActivityResult> { result ->
                    if (hasSignContent()) {
                        showModifyDialog {
                            viewModel.clearTimeImages()
                            if (result != null) {
                                if (result.resultCode == Activity.RESULT_OK) {
                                    result.data?.let {
                                        // Only the first AlbumFile2 in the "data" extra is used;
                                        // an empty or missing list leaves the media unchanged and
                                        // the sheet open.
                                        val albumFiles = it.getParcelableArrayListExtra<AlbumFile2>("data")
                                        albumFiles?.let {
                                            if (it.isNotEmpty()) {
                                                // 更换图片
                                                viewModel.replaceMedia(current, it[0])
                                                ServiceLocator.getInstance(LogService::class.java).logInfo("collage_one_picture_page_switchpic_suc")
                                                consumeBackPress()
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        if (result != null) {
                            if (result.resultCode == Activity.RESULT_OK) {
                                result.data?.let {
                                    val albumFiles = it.getParcelableArrayListExtra<AlbumFile2>("data")
                                    albumFiles?.let {
                                        if (it.isNotEmpty()) {
                                            // 更换图片
                                            viewModel.replaceMedia(current, it[0])
                                            ServiceLocator.getInstance(LogService::class.java).logInfo("collage_one_picture_page_switchpic_suc")
                                            consumeBackPress()
                                        }
                                    }
                                }
                            }
                        }
                    }
                })
            }
        }
    }


    /**
     * Reuses the confirm dialog as a title-only prompt; callback runs only from the confirm button
     * and before the dialog is dismissed.
     */
    private fun showModifyDialog(callback: () -> Unit) {
        CommonDialogs.showConfirmDialog(activity, object : ViewConvertListener() {
            override fun convertView(holder: DialogViewHolder, dialog: BaseDialog) {
                holder.getView<View>(R.id.title).visibility = View.VISIBLE
                holder.getView<TextView>(R.id.title).text = getString(R.string.del_sign_content)
                holder.getView<View>(xhey.com.share.R.id.message).visibility = View.GONE
                holder.getView<View>(R.id.cancel).visibility = View.VISIBLE
                holder.getView<TextView>(xhey.com.share.R.id.confirm).text = getString(R.string.modify)
                (viewModel.getFormData())?.let {
                    holder.getView<View>(R.id.cancel).setOnClickListener { view ->
                        viewModel.trackSignModifyClick("cancel", it.id, it.groupId)
                        dialog.dismiss()

                        SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    }
                    holder.getView<View>(xhey.com.share.R.id.confirm).setOnClickListener { view ->

                        viewModel.trackSignModifyClick("confirm", it.id, it.groupId)
                        callback.invoke()
                        dialog.dismiss()

                        SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    }
                }
            }
        })
    }

    /**
     * Returns true at the first group containing an item with id 800 and non-empty content;
     * missing form data, header, form or list gives false.
     */
    internal fun hasSignContent(): Boolean {
        viewModel.getFormData()?.header?.form?.list?.forEach { group ->
            if (group.list.any { item ->
                    item.id == 800L && !TextUtils.isEmpty(item.content)
                }) {
                return true
            }
        }
        return false
    }

    /**
     * Inflates layoutRes into the container; ViewUtils.inflate decides whether it is attached.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return ViewUtils.inflate(this.context, container, layoutRes)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 绑定回调事件
        ViewUtils.setOnClickListeners(
            clickListener,
            requireView().findViewById<AppCompatImageView>(R.id.aivSheetClose), requireView().findViewById(R.id.atvDelete),
            requireView().findViewById(R.id.atvAnnotation), requireView().findViewById(R.id.atvSwitch), requireView().findViewById(R.id.atvRotate),
            requireView().findViewById(R.id.bestLayoutTv), requireView().findViewById(R.id.oneColumn), requireView().findViewById(R.id.twoColumn),
            requireView().findViewById(R.id.threeColumn))

        // 绑定数据监听事件
        viewModel.getMediaLive.observe(
            viewLifecycleOwner
        ) {
            // Every new media value resyncs the best-layout button and the column buttons, so the
            // controls match the model after edits made elsewhere.
            if (it != null) {
                requireView().findViewById<AppCompatTextView>(R.id.bestLayoutTv).isSelected = it.mediaGroup.betterLayoutSwitch
                refresh()
                updateColumnSelection(it.mediaGroup.mediaLayout)
            }
        }


        // Sets the column buttons at once, defaulting to two columns (layout 1) when there is no
        // media yet, since the observer may not have fired.
        updateColumnSelection((viewModel.getMediaLive.value?.mediaGroup?.mediaLayout) ?: 1)
    }


    override fun onResume() {
        super.onResume()

        // 视图重新展示的时候，进行回调
        visibilityListener?.accept(1)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * 处理最佳布局开关：打开时判定当前媒体的比例是否有优化空间，有则更新媒体；
     * 关闭时将媒体比例重置为 3:4 并更新媒体
     *
     * @param mediaModel                     修改了数据的媒体
     */
    private fun applyMediaChange(mediaModel: MediaModel) {

        // With the switch on, a group for which getMediaColumn returns 1 is reported as having no
        // room for optimization and is not refreshed; otherwise the change is refreshed only when
        // fillImageTitle returns true.
        if (mediaModel.mediaGroup.betterLayoutSwitch) {
            // 开始最佳布局，检测比例是否支持
            if (PuzzleJsonHelper.getMediaColumn(mediaModel.mediaGroup) == 1) {
                showBlackToast("当前照片的比例无优化空间")
            } else {
                if (viewModel.fillImageTitle(mediaModel.mediaGroup)) {
                    showBlackToast("已优化")
                    viewModel.refreshContent(mediaModel, false)
                } else {
                    showBlackToast("当前照片的比例无优化空间")
                }
            }

        } else {
            // 关闭最佳布局
            mediaModel.mediaGroup.media.forEach {
                // Switching off resets every media in the group to 0.75, the 3:4 ratio, before
                // refreshing.
                it.aspectRatio = 0.75f
            }

            viewModel.refreshContent(mediaModel, false)


        }
    }

    /**
     * 设置列布局，并运用当前列布局贯穿后续使用
     *
     */
    private fun setColumnLayout(layout: Int) {


        // Without current media the model is left untouched, but the choice is still saved and the
        // buttons are still updated below.
        viewModel.getMediaLive.value?.let { mediaModel ->
            mediaModel.mediaGroup.mediaLayout = layout
            viewModel.refreshContent(mediaModel)
        }


        // 保存当前样式到本地
        viewModel.getFormData()?.let {
            if (it.isSystemTemplate()) {
                StyleStore.saveStyle(layout)
            }
        }

        // 更新列布局按钮的选中状态
        updateColumnSelection(layout)


    }

    /**
     * Exactly one button is selected for layouts 0 to 2; any other value leaves all three
     * unselected.
     */
    private fun updateColumnSelection(layout: Int) {
        requireView().findViewById<ImageView>(R.id.oneColumn).isSelected = layout == 0
        requireView().findViewById<ImageView>(R.id.twoColumn).isSelected = layout == 1
        requireView().findViewById<ImageView>(R.id.threeColumn).isSelected = layout == 2
    }

    /**
     * Saves the column layout in the "PuzzleTheme" preferences under "styleKey", shared across all
     * sheets in the app.
     */
    companion object StyleStore {

        private val themePrefs: SharedPreferences =
            TodayApplication.appContext.getSharedPreferences("PuzzleTheme", Context.MODE_PRIVATE)

        fun saveStyle(layout: Int) {

            // Stores layout + 1, so layouts 0, 1 and 2 are saved as 1, 2 and 3.
            themePrefs.edit().putInt(
                "styleKey", layout + 1
            ).apply()

        }

        fun loadStyle(): Int {
            // Reverses the + 1 offset; with nothing saved, the default 2 gives layout 1, the
            // two-column layout, and a saved 1 gives layout 0.
            return themePrefs.getInt("styleKey", 2) - 1
        }
    }


    /**
     * Sends the "collage_choose_one_picture_click" event with the clicked item and the base,
     * template and group ids read from the view model at the moment of the click.
     */
    private fun trackClick(message: String) {
        ServiceLocator.getInstance(LogService::class.java).logEvent(
            "collage_choose_one_picture_click", JsonHelper.JsonBuilder().put("clickItem", message).put("baseID", viewModel.getBaseID()).put(
                "collageTemplateID", viewModel.collageTemplateID
            ).put("groupID", viewModel.groupIdForTrack).json
        )
    }


}
