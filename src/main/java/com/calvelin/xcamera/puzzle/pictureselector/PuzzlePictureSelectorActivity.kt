/*
 * Lets the user pick collage photos from either local albums or group pictures, hosting one
 * fragment for each source in fl_photo and showing only the one that matches currentSourceType.
 * The view model holds the state: the saved tab, folder and group lists, the current selections
 * and the selected count. Observers turn that state into the title text, the dropdown arrow and
 * the bottom counter. Tapping the title opens or closes a selector listing folders or groups, and
 * each pick is passed back to the view model. On complete, the selected files load asynchronously,
 * are filtered by size and are returned under the extra "data" before the activity finishes.
 */
package com.calvelin.xcamera.puzzle.pictureselector

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.lifecycle.ViewModelProvider

import com.luck.picture.lib.PictureBaseActivity
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.extension.attachNoOp
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.dialogs.LoadingDialogFragment
import com.calvelin.xcamera.network.service.NetworkStatusUtil
import com.calvelin.xcamera.puzzle.pictureselector.grouppicture.GroupPictureFragment
import com.calvelin.xcamera.puzzle.pictureselector.localmedia.LocalMediaTabFragment
import com.calvelin.xcamera.puzzle.pictureselector.model.MediaItem
import com.calvelin.xcamera.ui.TitleBar
import com.calvelin.xcamera.ui.widget.drawable.GroupAvatarDrawable
import com.calvelin.xcamera.ui.widget.drawable.RoundedBackgroundDrawable
import com.calvelin.xcamera.util.SettingsStore
import com.calvelin.xcamera.util.showAlert
import com.calvelin.xcamera.util.showConfirmDialog
import com.calvelin.xcamera.util.toFloatDimen
import com.calvelin.xcamera.util.toIntDimen

import io.reactivex.android.schedulers.AndroidSchedulers

import xhey.com.network.model.BaseResponseData

class PuzzlePictureSelectorActivity : PictureBaseActivity(), View.OnClickListener {
    private val logTag = "PuzzlePictureSelectorActivity"

    /**
     * Holds MediaItem.typeMedia for local albums or MediaItem.typeSection for group pictures.
     * setTitle and showSelector read it to choose which list and selection to use, and onCreate
     * restores it from the saved tab.
     */
    private var currentSourceType: Int = MediaItem.typeMedia
    private val viewModel by lazy {
        ViewModelProvider(this).get(PictureSelectorViewModel::class.java)
    }

    /**
     * Reuses a fragment already registered under localTag, such as one restored after recreation,
     * so a duplicate is not added. Because the property is lazy, localTag is already set by the
     * time this first runs, even though it is declared further down.
     */
    private val localFragment by lazy {
        supportFragmentManager.findFragmentByTag(localTag) as? LocalMediaTabFragment ?: LocalMediaTabFragment()
    }

    private val remoteFragment by lazy {
        supportFragmentManager.findFragmentByTag(remoteTag) as? GroupPictureFragment ?: GroupPictureFragment()
    }


    /**
     * Posts the delayed loading dialog. removeCallbacksAndMessages(null) cancels that post if
     * loading ends first.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val loadingDialog = LoadingDialogFragment(false)
    private val localTag = "localTag"
    private val remoteTag = "remoteTag"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        currentSourceType = viewModel.getSavedTab()
        findViewById<FrameLayout>(R.id.fl_counter_and_complete).background = RoundedBackgroundDrawable(0f, 5f.toFloatDimen(), 0xFF494949.toInt())
        // 登录状态下展示底部栏
        findViewById<Group>(R.id.group_bottom).visibility = if (viewModel.isLoggedIn()) View.VISIBLE else View.GONE

        findViewById<TitleBar>(R.id.title_photo).setBackClickListener {
            finish()
        }

        findViewById<TitleBar>(R.id.title_photo).setTitleClickListener {
            // Flips the arrow rotation state. showSelector then opens the list, or closes it if it
            // is already open.
            expanded = !expanded
            setTitle()
            showSelector(currentSourceType)
        }
        // The guide is hidden only once something is selected, and a count of 0 hides only the
        // counter bar.
        viewModel.selectedCount.observe(this) {
            if (it > 0) {
                // 当有选中照片时，隐藏引导，显示选择的计数
                findViewById<FrameLayout>(R.id.fl_guide).visibility = View.INVISIBLE
                findViewById<FrameLayout>(R.id.fl_counter_and_complete).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_select_counter).text = "您已选择：$it"
            } else {
                // 当没有选中照片时，隐藏计数
                findViewById<FrameLayout>(R.id.fl_counter_and_complete).visibility = View.INVISIBLE
            }
        }
        // Routes taps on these four views to onClick below, wrapped in ThrottledClickListener.
        ViewUtils.setOnClickListeners(ThrottledClickListener(this),
                findViewById<TextView>(R.id.tv_local_photo),
                findViewById<TextView>(R.id.tv_group_photo),
                findViewById<TextView>(R.id.tv_complete),
                findViewById<ImageView>(R.id.iv_close_guide))
        // Runs before the list observers are registered, so the title may stay empty until
        // folderList or groupList delivers values.
        switchSourceType(currentSourceType)

        viewModel.networkError.observe(this) {
            // Status -12 gets a permission dialog whose callback only logs the confirm tap. Every
            // other error goes to the shared network error handler.
            if ((it.response.data as BaseResponseData?)?.status == -12) {
                showConfirmDialog("你无权限查看，可联系管理员为你增加权限", false) {
                    Logger.instance.logEvent("click_pop_collage_nopermission_check_pic", JsonHelper.JsonBuilder().put("clickItem", "confirm").json)
                }
            } else {
                NetworkStatusUtil.errorResponse(this, it.response, false)
            }
        }
        // All four observers call setTitle, so the title text and the arrow follow whichever list
        // or selection changes.
        viewModel.groupList.observe(this) {
            setTitle()
        }
        viewModel.folderList.observe(this) {
            setTitle()
        }
        viewModel.selectedGroup.observe(this) {
            setTitle()
        }
        viewModel.selectedFolder.observe(this) {
            setTitle()
        }
        showGroupPhotoGuide()
    }

    /**
     * Shows the guide at most once per stored flag, and only to logged-in users. The flag defaults
     * to true and is cleared before the guide is shown.
     */
    private fun showGroupPhotoGuide() {
        if (!viewModel.isLoggedIn() || !SettingsStore.getBoolean(R.string.key_puzzle_group_photo_guide, true)) {
            return
        }
        SettingsStore.putBoolean(R.string.key_puzzle_group_photo_guide, false)
        // Posting waits until layout has run, so measuredWidth is no longer 0. Example: a tab 200
        // px wide gives a marginEnd of 100 minus 22f.toIntDimen().
        findViewById<TextView>(R.id.tv_group_photo)?.post {
            val fl = findViewById<FrameLayout>(R.id.fl_guide)
            val params = fl.layoutParams as ViewGroup.MarginLayoutParams
            params.marginEnd = findViewById<TextView>(R.id.tv_group_photo).measuredWidth / 2 - 22f.toIntDimen()
            fl.layoutParams = params
            fl.visibility = View.VISIBLE

        }
    }

    /**
     * Non-null only while the dropdown is open, which is what lets showSelector act as a toggle.
     */
    private var selector: TopListSelectorFragment? = null

    /**
     * A second call while the list is open dismisses it and returns without rebuilding.
     * selectorList is built in the same order as the source list, so the callback's index
     * addresses the same element in folderList or groupList.
     */
    private fun showSelector(type: Int) {
        if (selector != null) {
            selector?.dismiss()
            selector = null
            return
        }
        val selectorList = ArrayList<TopListSelectorFragment.SelectorData>()
        if (type == MediaItem.typeMedia) {
            viewModel.folderList.value?.forEach {
                val data = TopListSelectorFragment.SelectorData()
                data.image = it.firstImagePath
                data.isSelected = it.isChecked
                data.name = it.name
                data.id = it.bucketId.toString()
                selectorList.add(data)
            }
        } else {
            viewModel.groupList.value?.forEach {
                val data = TopListSelectorFragment.SelectorData()
                data.drawable = GroupAvatarDrawable(Color.parseColor(it.groupColor), it.groupName, 18.0f.toFloatDimen())
                data.isSelected = it.isSelected
                data.name = it.groupName
                data.id = it.groupID
                selectorList.add(data)
            }
            // Only opening the group list is reported; opening the folder list is not.
            viewModel.reportClick("filterTeams")
        }

        // The dismiss listener resets expanded and selector, so the arrow turns back and the next
        // title tap opens a fresh list.
        selector = TopListSelectorFragment.show(R.id.fl_selector_list, supportFragmentManager, selectorList, onDismissListener = {
            expanded = false
            selector = null
            setTitle()
        }
        ) { index, selectedItem ->
            if (type == MediaItem.typeMedia) {
                viewModel.folderList.value?.let {
                    viewModel.selectFolder(it[index])
                }
            } else {
                viewModel.groupList.value?.let {
                    viewModel.selectGroup(it[index])
                    // A group choice is also persisted, while a folder choice is only applied to
                    // the view model.
                    viewModel.saveSelectedGroupId(it[index].groupID)
                }
            }
        }

    }


    /**
     * Created on the first setTitle call and added next to the title view.
     */
    private lateinit var arrowView: ImageView
    private var expanded = false
    private fun setTitle() {
        val tv = findViewById<TitleBar>(R.id.title_photo).titleView
        val showArrow: Boolean
        if (currentSourceType == MediaItem.typeMedia) {
            tv.text = viewModel.selectedFolder.value?.name
            // The arrow appears only when there is more than one entry. A size of 1, or a null
            // list counted as 0, hides it and makes the title unclickable.
            showArrow = (viewModel.folderList.value?.size ?: 0) > 1
        } else {
            tv.text = viewModel.selectedGroup.value?.groupName
            showArrow = (viewModel.groupList.value?.size ?: 0) > 1
        }




        // Builds the arrow only once. Later calls only update its visibility, clickability and
        // rotation.
        if (!::arrowView.isInitialized) {
            arrowView = ImageView(this)
            val parent = findViewById<TitleBar>(R.id.title_photo).titleRootView

            // Height 0 together with top and bottom constraints to the title makes
            // ConstraintLayout stretch the arrow to the title's height. It sits to the right of
            // the title, with a width of 20f.toIntDimen().
            val params = androidx.constraintlayout.widget.ConstraintLayout.LayoutParams(20f.toIntDimen(), 0)
            params.leftToRight = tv.id
            params.topToTop = tv.id
            params.bottomToBottom = tv.id
            val icon = resources.getDrawable(R.drawable.icon_arrow_down_blue)
            parent.addView(arrowView, params)

            arrowView.setImageDrawable(icon)
            // Forwards to the title's click handler, so the arrow and the title toggle the same
            // selector.
            arrowView.setOnClickListener {
                tv.performClick()
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }
        if (showArrow) {
            arrowView.visibility = View.VISIBLE
            arrowView.isClickable = true
            tv.isClickable = true
        } else {
            // INVISIBLE rather than GONE keeps the arrow's space, so the title does not shift.
            arrowView.visibility = View.INVISIBLE
            arrowView.isClickable = false
            tv.isClickable = false
        }
        arrowView.rotation = if (expanded) 180f else 0f
    }

    /**
     * Sets the tab styles, then in one transaction shows the chosen fragment and hides the other.
     * A type other than the two known values only updates currentSourceType and the title.
     */
    private fun switchSourceType(type: Int) {
        currentSourceType = type
        setTitle()
        if (type == MediaItem.typeMedia) {
            findViewById<TextView>(R.id.tv_local_photo).typeface = Typeface.DEFAULT_BOLD
            findViewById<TextView>(R.id.tv_local_photo).setTextColor(resources.getColor(R.color.color_0093ff))
            findViewById<TextView>(R.id.tv_group_photo).typeface = Typeface.DEFAULT
            findViewById<TextView>(R.id.tv_group_photo).setTextColor(resources.getColor(R.color.color_666666))
            val transaction = supportFragmentManager.beginTransaction()
            // Adds the fragment under its tag only when the fragment manager has none by that tag.
            // Otherwise the show call makes the existing one visible.
            if (supportFragmentManager.findFragmentByTag(localTag) == null || transaction.show(localFragment) == null) {
                transaction.add(R.id.fl_photo, localFragment, localTag)
            }

            // Hides the other fragment only if it has been added, since it may never have been
            // opened.
            if (supportFragmentManager.findFragmentByTag(remoteTag) != null) {
                transaction.hide(remoteFragment)
            }

            transaction.commit()
        } else if (type == MediaItem.typeSection) {
            findViewById<TextView>(R.id.tv_local_photo).typeface = Typeface.DEFAULT
            findViewById<TextView>(R.id.tv_local_photo).setTextColor(resources.getColor(R.color.color_666666))
            findViewById<TextView>(R.id.tv_group_photo).typeface = Typeface.DEFAULT_BOLD
            findViewById<TextView>(R.id.tv_group_photo).setTextColor(resources.getColor(R.color.color_0093ff))
            val transaction = supportFragmentManager.beginTransaction()
            if (supportFragmentManager.findFragmentByTag(remoteTag) == null || transaction.show(remoteFragment) == null) {
                transaction.add(R.id.fl_photo, remoteFragment, remoteTag)
            }
            if (supportFragmentManager.findFragmentByTag(localTag) != null) {
                transaction.hide(localFragment)
            }
            transaction.commit()
        }
    }

    override fun getResourceId(): Int {
        return R.layout.activity_puzzle_picture_selector
    }

    /**
     * Matches the tapped view by identity against freshly looked-up views.
     */
    override fun onClick(v: View?) {
        when (v) {
            findViewById<TextView>(R.id.tv_local_photo) -> {
                switchSourceType(MediaItem.typeMedia)
                // Saving the tab lets getSavedTab restore this source the next time the activity
                // opens.
                viewModel.saveTab(MediaItem.typeMedia)
                viewModel.reportClick("bottomLocalPic")
            }
            findViewById<TextView>(R.id.tv_group_photo) -> {
                findViewById<FrameLayout>(R.id.fl_guide).visibility = View.GONE
                switchSourceType(MediaItem.typeSection)
                viewModel.saveTab(MediaItem.typeSection)
                viewModel.reportClick("bottomWorkteamPic")
            }
            findViewById<TextView>(R.id.tv_complete) -> {
                viewModel.reportClick("addToCollage")
                // Blocks repeat taps while loading. Success finishes the activity, and the error
                // path turns it back on.
                findViewById<TextView>(R.id.tv_complete).isClickable = false
                viewModel.getSelectedAlbumFiles().doOnSubscribe {
                    // Shows the loading dialog only if loading takes longer than 300 ms. Both
                    // result callbacks cancel the pending post and dismiss the dialog.
                    handler.postDelayed({
                        loadingDialog.show(this)
                    }, 300)
                }.observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ list ->
                            handler.removeCallbacksAndMessages(null)
                            loadingDialog.dismissAllowingStateLoss()
                            // Drops items with mediaType 0 whose size is 0 or less, or above 35 ×
                            // 1024 × 1024 = 36,700,160 bytes. Other media types pass regardless of
                            // size. Example: a 40 MB image with mediaType 0 is removed.
                            val processed = list.filter {
                                !(it.mediaType == 0 && (it.size <= 0 || it.size > 35 * 1024 * 1024))
                            }
                            Logger.instance.logDebug(logTag, "selected list:${list.size}")
                            // A shorter filtered list means something was dropped, so the user is
                            // told.
                            if (processed.size < list.size) {
                                // 存在已过滤的图片，给出提示
                                showAlert("选择了不支持的尺寸的图片，已自动过滤")
                            }
                            // Wraps the list in an ArrayList because putParcelableArrayListExtra
                            // takes an ArrayList.
                            setResult(Activity.RESULT_OK, Intent().also { intent -> intent.putParcelableArrayListExtra("data", ArrayList(processed)) })
                            finish()
                        },
                                { throwable ->
                                    Logger.instance.logDebug(logTag, "get result error", throwable)
                                    showAlert("保存失败，请重试")
                                    handler.removeCallbacksAndMessages(null)
                                    loadingDialog.dismissAllowingStateLoss()
                                    findViewById<TextView>(R.id.tv_complete).isClickable = true
                                })
                        .attachNoOp(this)
            }
            findViewById<ImageView>(R.id.iv_close_guide) -> {
                findViewById<FrameLayout>(R.id.fl_guide).visibility = View.GONE
                Logger.instance.logEvent("click_pop_collage_add_workgroup_pic_guide", JsonHelper.JsonBuilder()
                        .put("clickItem", "cancel").json)
            }
        }
        // Reports every click handled here to analytics, including clicks that matched no branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

}
