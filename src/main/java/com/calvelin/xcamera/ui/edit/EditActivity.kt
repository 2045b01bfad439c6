/*
 * Hosts the edit screen for one captured picture or video. onCreate reads the media type and path
 * from the launch intent, adds either a PhotoEditFragment or a VideoEditFragment, and loads the
 * cached building form. The watermark list, location, filter and info-edit sheets and dialogs are
 * opened from here. When they close they route back through onBottomSheetDialogDismiss and
 * updateWaterMark to whichever fragment matches mediaType. Shared state lives in the companion
 * flags, PrefsStore, the application model and BabyInfoDao. syncWaterMarkConfig runs on create, on
 * back and on destroy, so the chosen watermark is saved however the page is left.
 */
package com.calvelin.xcamera.ui.edit

import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.android.framework.log.StoreLocator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.framework.store.DataStores
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.services.FilterService
import com.calvelin.android.framework.store.StoreKey
import com.calvelin.xcamera.AppConfig
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.binding.FrameBindingBase
import com.calvelin.xcamera.base.dialogs.base.BaseDialog
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener
import com.calvelin.xcamera.base.mvvm.activity.BindingViewModelActivity
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2
import com.calvelin.xcamera.data.model.bean.BuildingInfoContainer
import com.calvelin.xcamera.data.model.bean.FilterInfo
import com.calvelin.xcamera.data.model.bean.WaterMarkChange
import com.calvelin.xcamera.data.model.bean.login.LoginSucceedEvent
import com.calvelin.xcamera.room.dao.BabyInfoDao
import com.calvelin.xcamera.room.entity.BabyInfoEntity
import com.calvelin.xcamera.ui.WatermarkActionListener
import com.calvelin.xcamera.ui.bottomsheet.babyform.BabyItemAdapter
import com.calvelin.xcamera.ui.bottomsheet.babyform.BabyItemListener
import com.calvelin.xcamera.ui.bottomsheet.location.LocationBottomSheetFragment
import com.calvelin.xcamera.ui.filter.FilterFragment
import com.calvelin.xcamera.ui.thirdpart.LoginPhoneManager
import com.calvelin.xcamera.ui.watermark.WatermarkListFragment
import com.calvelin.xcamera.ui.watermark.WatermarkHelper
import com.calvelin.xcamera.ui.watermark.babywmedit.BabyWatermarkEditActivity
import com.calvelin.xcamera.ui.watermark.locpic.WatermarkClickListener
import com.calvelin.xcamera.ui.watermark.tabs.groupwatermark.WaterMarkAniListener
import com.calvelin.xcamera.ui.widget.BabyNamePicker
import com.calvelin.xcamera.util.BundleUtils
import com.calvelin.xcamera.util.EventReporter
import com.calvelin.xcamera.util.FileUtil
import com.calvelin.xcamera.util.MediaStoreHelper
import java.io.File
import com.calvelin.xcamera.util.ScreenUtil
import com.calvelin.xcamera.util.SerializableCache
import com.calvelin.xcamera.util.WatermarkBabyUtil
import com.calvelin.xcamera.util.textfilter.ChineseCharWeightFilter
import com.calvelin.xcamera.watermark.Util.LegacyDataConverter
import com.calvelin.xcamera.watermark.WaterMarkManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import xhey.com.common.utils.FileProxy
import xhey.com.common.utils.CommonUtils.DateUtils2
import xhey.com.cooltimepicker.helper.listener.OnTimeSelectListener
import java.util.Date

/**
 * Acts as the host that the watermark, filter and baby-info panels call back into, and forwards
 * every change to the single edit fragment added in onCreate.
 */
class EditActivity : BindingViewModelActivity<FrameBindingBase, EditInfoViewModel>(), WatermarkActionListener, WatermarkClickListener, WaterMarkAniListener {
    /**
     * Only one of these two lateinit fields is assigned per launch. onWatermarkClick tests
     * isInitialized, while the other methods pick one by mediaType.
     */
    private lateinit var editFragment: PhotoEditFragment
    private lateinit var videoFragment: VideoEditFragment

    companion object {
        /**
         * Becomes true the first time onCreate runs on any instance.
         */
        var isActivityCreated = false

        /**
         * Batch watermark editing: whether the editor works on the whole batch (false while one
         * of its photos is edited on its own), the "n/total" label of that photo, and the picked
         * photos in order.
         */
        var isBatchEditing = false
        var editIndexText = ""
        val mediaList = ArrayList<BatchEditMedia>()

        /**
         * Set by the car-plate item editor: true when the plate is left for recognition to fill.
         * The watermark view model reads it as keepAutoPlate (no remembered plate is restored) and
         * resetPlateToAuto (the plate item goes back to the recognition text once).
         */
        var autoRecognizePlate = false
            set(value) {
                // Writing autoRecognizePlate copies the same value into both flags. Setting it
                // true arms both, and setting it false clears both, even if the view model has not
                // cleared them yet.
                field = value
                keepAutoPlate = value
                resetPlateToAuto = value
            }

        /** Cleared by the watermark view model as soon as a real plate shows. */
        var keepAutoPlate = false

        /** Cleared by the watermark view model once it has reset the plate item. */
        var resetPlateToAuto = false

        /**
         * The custom setter only stores the value, so this behaves like a plain property.
         */
        var isEditPageShowing = false
            set(isEditPageShowing) {
                field = isEditPageShowing
            }

        /**
         * With canDel true, onDestroy deletes the picture file and its MediaStore entry when the
         * page closes.
         */
        fun startPhotoEdit(context: Context, picPath: String, canDel: Boolean) {
            val intent = Intent(context, EditActivity::class.java).apply {
                putExtra("mediaType", 0)
                putExtra("picPath", picPath)
                putExtra("canDel", canDel)
            }
            context.startActivity(intent)
        }

        /**
         * For video launches picPath stays empty, so the delete step in onDestroy, which checks
         * picPath, does nothing with this path.
         */
        fun startVideoEdit(context: Context, videoPath: String, canDel: Boolean) {
            val intent = Intent(context, EditActivity::class.java).apply {
                putExtra("mediaType", 1)
                putExtra("videoPath", videoPath)
                putExtra("canDel", canDel)
            }
            context.startActivity(intent)
        }
    }

    private val TAG2 = "EditActivity"
    /**
     * Both paths are nullable because getStringExtra returns null for a missing extra. Only the
     * one matching mediaType is read from the intent.
     */
    private var picPath: String? = ""
    private var videoPath: String? = ""
    private var canDelete = false
    private var waterMarkFragment: WatermarkListFragment? = null
    /**
     * Loaded from the cache in onCreate and reloaded in updateWaterMark while the building
     * watermark is active. saveBuildingFormLocal writes it back, and getBuildingContainer hands it
     * to the watermark views.
     */
    private var buildingContainer: BuildingInfoContainer? = null
    private var mediaType = 0

    override fun createViewModel(): BaseViewModel2 = newEditInfoViewModel()

    /**
     * Supplies EditInfoViewModel's class to the base activity.
     */
    override fun runInviteStringAction(): Class<EditInfoViewModel> = EditInfoViewModel::class.java

    /**
     * Supplies the activity_edit layout id to the base activity.
     */
    override fun initJoinGroupViewModel(): Int = R.layout.activity_edit

    protected fun newEditInfoViewModel(): EditInfoViewModel = EditInfoViewModel()

    public override fun onCreate(bundle: Bundle?) {

        // Full screen is turned off before super.onCreate builds the window, and onDestroy turns
        // it back on as its last step.
        ScreenUtil.setFullScreenEnabled(false)
        super.onCreate(bundle)
        Logger.i(TAG2, "onCreate")
        // Registration lets exitExperience receive LoginSucceedEvent. onDestroy unregisters.
        EventBus.getDefault().register(this)
        syncWaterMarkConfig()
        // The camera page is marked not in front while this page is open; onDestroy sets it back.
        TodayApplication.getApplicationModel().setInCameraPage(false)
        isActivityCreated = true

        // mediaType 0 means picture and 1 means video, as set by startPhotoEdit and startVideoEdit; a
        // missing extra reads as 0. Methods that touch editFragment or videoFragment need the
        // matching path to have been non-empty, because only that fragment's lateinit is assigned.
        mediaType = intent.getIntExtra("mediaType", 0)
        when (mediaType) {
            0 -> picPath = intent.getStringExtra("picPath")
            1 -> videoPath = intent.getStringExtra("videoPath")
        }
        canDelete = intent.getBooleanExtra("canDel", false)

        // When neither path is set, no fragment is added and neither lateinit field is assigned.
        if (!TextUtils.isEmpty(picPath)) {
            editFragment = PhotoEditFragment().apply {
                arguments = BundleUtils.buildDataBundle(picPath).apply {
                    // startPhotoEdit and startVideoEdit never put these extras, so for those launches both
                    // tabs default to false.
                    putBoolean("openTabText", intent.getBooleanExtra("openTabText", false))
                    putBoolean("openTabLabel", intent.getBooleanExtra("openTabLabel", false))
                }
            }
            // commit() is asynchronous, so the fragment's views exist only after the transaction
            // runs on the main thread.
            supportFragmentManager.beginTransaction()
                .add(R.id.editContainer, editFragment, "editFragment").commit()
        } else if (!TextUtils.isEmpty(videoPath)) {
            videoFragment = VideoEditFragment().apply {
                arguments = BundleUtils.buildDataBundle(videoPath)
            }
            supportFragmentManager.beginTransaction()
                .add(R.id.editContainer, videoFragment, "videoFragment").commit()
        }

        // The cached object is read once for the type test and again for the cast. Anything that
        // is not a BuildingInfoContainer, null included, leaves the field null, and the next step
        // then creates an empty container.
        if (SerializableCache.loadObject("_building_form_name", baseContext) is BuildingInfoContainer) {
            buildingContainer = SerializableCache.loadObject("_building_form_name", baseContext) as BuildingInfoContainer
        }

        if (buildingContainer == null) {
            buildingContainer = BuildingInfoContainer()
        }

        // A watermark choice published under key_watermark_choose refreshes this page only while
        // the application model is in edit mode. onKeyDown turns edit mode off on back, so choices
        // made after that are ignored here.
        DataStores.observe(StoreKey.valueOf("key_watermark_choose", ProcessLifecycleOwner.get()), WaterMarkChange::class.java, Observer<WaterMarkChange> {
            val applicationModel = TodayApplication.getApplicationModel()
            Logger.i(TAG2, "KEY_WATERMARK_CHOOSE isEditMode ${applicationModel.isEditMode}")
            if (TodayApplication.getApplicationModel().isEditMode) {
                updateWaterMark()
            }
        }, this)

    }

    override fun onPreviewPageResume() {}

    /**
     * All four arguments are ignored. The method copies the text before the separator of the saved
     * location into viewModel.largePosition, only when it differs, and then closes the watermark
     * list.
     */
    override fun onBottomSheetDialogDismiss(firstShow: Boolean, ssid: String?, bssid: String?, networkName: String?) {
        Logger.i(TAG2, "onBottomSheetDialogDismiss")
        if (!TextUtils.equals(viewModel.largePosition, WatermarkBabyUtil.getTextBeforeSeparator(PrefsStore.getWaterMarkLocationText()))) {
            val textBeforeSeparator = WatermarkBabyUtil.getTextBeforeSeparator(PrefsStore.getWaterMarkLocationText())
            viewModel.largePosition = textBeforeSeparator
        }
        dismissClassificationWaterMark()
    }

    /**
     * Both branches set KEY_NUMBER_AUTO_OPEN to true, make the fragment reload and redraw its
     * watermark, and then pick up building-form edits when the building watermark is current.
     */
    override fun updateWaterMark() {
        Logger.i(TAG2, "updateWaterMark")
        when (mediaType) {
            0 -> {
                DataStores.set("KEY_NUMBER_AUTO_OPEN", this, Boolean::class.java, true)
                editFragment.reloadWaterMark()
                editFragment.refreshWaterMarkView("EditActivity updateWaterMark")
                if (baseContext != null) {
                    if (editFragment.viewModel != null) {
                        // The current watermark name is read from the fragment view model's
                        // errorMessage value. When it equals water_mark_des_building, the building
                        // container is reloaded from the cache so getBuildingContainer sees the
                        // latest form.
                        val watermarkName = (editFragment.viewModel as EditFragmentViewModel).errorMessage.value
                        if (TextUtils.equals(watermarkName, "water_mark_des_building") && SerializableCache.loadObject("_building_form_name", baseContext) is BuildingInfoContainer) {
                            buildingContainer = SerializableCache.loadObject("_building_form_name", baseContext) as BuildingInfoContainer
                        }
                    }
                }
            }

            1 -> {
                DataStores.set("KEY_NUMBER_AUTO_OPEN", this, Boolean::class.java, true)
                videoFragment.refreshEditor()
                videoFragment.update("EditActivity updateWaterMark")
                if (baseContext != null) {
                    if (videoFragment.viewModel != null) {
                        val watermarkName = (videoFragment.viewModel as EditFragmentViewModel).errorMessage.value
                        if (TextUtils.equals(watermarkName, "water_mark_des_building") && SerializableCache.loadObject("_building_form_name", baseContext) is BuildingInfoContainer) {
                            buildingContainer = SerializableCache.loadObject("_building_form_name", baseContext) as BuildingInfoContainer
                        }
                    }
                }
            }
        }
    }

    fun upToast() {
        Logger.i(TAG2, "upToast")
        when (mediaType) {
            // The photo page shows its up toast, while the video page shows its exif toast.
            0 -> editFragment.showUpToast()
            1 -> videoFragment.showExifToast()
        }
    }


    override fun onFilterItemCLick(info: FilterInfo?) {
        Logger.i(TAG2, "onFilterItemCLick")
        // A null item is dropped before anything is reported. Otherwise the filter is selected in
        // FilterService first, so the global selection matches what the fragment then applies.
        if (info == null) return
        EventReporter.reportFilterSwitch("click", "editPage")
        ServiceLocator.getInstance(FilterService::class.java).selectFilter(info)
        when (mediaType) {
            0 -> editFragment.setFilter(info)
            1 -> videoFragment.setFilter(info)
        }
    }

    /**
     * Only TAG is logged. str is both the tag looked up and the tag the sheet is shown under, so a
     * second call with the same str while the sheet exists returns early.
     */
    fun showWaterMarkFragment(TAG: String?, str: String?) {
        Logger.i(TAG2, "showWaterMarkFragment $TAG")
        val supportFragmentManager = supportFragmentManager
        if (supportFragmentManager.findFragmentByTag(str) != null) {
            Logger.i(TAG2, "has showWaterMarkFragment $TAG")
            return
        }
        EventReporter.reportWatermarkRecordClick("clickWatermark", "editPage")
        waterMarkFragment = WatermarkListFragment().apply {
            // EDIT_MODE_KEY is passed as the bundle's data so the list opens for editing rather
            // than for the camera.
            arguments = BundleUtils.buildDataBundle(EDIT_MODE_KEY)
        }
        if (isFinishing || isDestroyed) {
            return
        }
        // Any exception from show is swallowed, and the click has already been reported by then.
        try {
            if (waterMarkFragment!!.isAdded) {
                return
            }
            waterMarkFragment?.show(supportFragmentManager, str)
        } catch (e: Exception) {
            return
        }

    }

    /**
     * Closes the watermark list first, then builds the sheet's arguments from the fragment's mood
     * words and the activity view model's place list. With any other mediaType the sheet is shown
     * without arguments.
     */
    fun showLocationFragment(TAG: String?, str: String?) {
        Logger.i(TAG2, "showLocationFragment $TAG")
        dismissClassificationWaterMark()
        val fragment = LocationBottomSheetFragment()
        when (mediaType) {
            0 -> fragment.arguments = BundleUtils.buildPositionBundle(TAG, str, editFragment.viewModel.loadMoodWords(), viewModel.placeList)
            1 -> fragment.arguments = BundleUtils.buildPositionBundle(TAG, str, videoFragment.viewModel.loadMoodWords(), viewModel.placeList)
        }
        if (isFinishing || isDestroyed) {
            return
        }
        try {
            if (fragment.isAdded) {
                return
            }
            fragment.show(supportFragmentManager, str)
        } catch (e: Exception) {
            return
        }
    }


    /**
     * Only TAG is used, and only for logging. The sheet is always shown under the tag "filter".
     */
    fun showFilterFragment(TAG: String?, str: String?) {
        Logger.i(TAG2, "showFilterFragment $TAG")
        val filterFragment = FilterFragment()
        if (isFinishing) {
            return
        }
        filterFragment.show(supportFragmentManager, "filter")
    }

    /**
     * typeWaterType 1 edits the full-info title and 0 edits the info title. Both the title field
     * and the location row read and write PrefsStore directly.
     */
    fun showFullInfoEditDialog(typeWaterType: Int) {
        Logger.i(TAG2, "showFullInfoEditDialog $typeWaterType")
        if (isFinishing) {
            return
        }
        dismissClassificationWaterMark()

        CommonDialogs.showDialog(this, R.layout.dialog_edit_full_info_watermark, object : ViewConvertListener() {
            override fun convertView(holder: DialogViewHolder, baseDialog: BaseDialog) {
                val etName: AppCompatEditText = holder.getView(R.id.titleText)
                etName.filters = arrayOf<InputFilter>(ChineseCharWeightFilter(530))

                var sub: String? = null
                when (typeWaterType) {
                    1 -> {
                        sub = PrefsStore.getFullInfoTitle()
                    }
                    0 -> {
                        sub = PrefsStore.getInfoTitle()
                    }
                }
                etName.setText(sub)
                // typeWaterType must be 0 or 1 here. Any other value leaves sub null, and the !!
                // throws.
                etName.setSelection(sub!!.length)

                val position: AppCompatTextView = holder.getView(R.id.locationText)
                position.text = PrefsStore.getWaterMarkLocationText()

                holder.getView<View>(R.id.closeImg).setOnClickListener { baseDialog.dismissDialog() }
                holder.getView<View>(xhey.com.share.R.id.confirm).setOnClickListener {
                    // trim with it <= ' ' strips spaces and control characters from both ends, the
                    // same as Java's String.trim.
                    val name = etName.text.toString().trim { it <= ' ' }
                    baseDialog.dismissDialog()
                    val watermarkName = PrefsStore.getWaterMarkName()
                    // An empty title falls back to AppConfig.cameraTitle. For example, typing only
                    // spaces saves the camera title, not an empty string.
                    val infoTitle = if (TextUtils.isEmpty(name)) AppConfig.cameraTitle else name
                    if (typeWaterType == 1) {
                        PrefsStore.setFullInfoTitle(infoTitle)
                    } else if (typeWaterType == 0) {
                        PrefsStore.setInfoTitle(infoTitle)
                    }
                    // This reuses the sheet-dismiss path to resync largePosition and close the
                    // watermark list after the title is saved.
                    onBottomSheetDialogDismiss(false, "preview", "watermark", watermarkName)
                }
                holder.getView<View>(R.id.titleTextDeleteImg).setOnClickListener { etName.setText(null) }
                // Tapping the location row saves the trimmed title exactly as typed, empty
                // included, with no fallback. It then closes the dialog, prepares the fragment for
                // location editing and opens the location sheet.
                holder.getView<View>(R.id.locationLayout).setOnClickListener {
                    var name = etName.text.toString().trim { it <= ' ' }
                    when (typeWaterType) {
                        1 -> {
                            PrefsStore.setFullInfoTitle(name)
                        }
                        0 -> {
                            PrefsStore.setInfoTitle(name)
                        }
                    }
                    baseDialog.dismissDialog()
                    when (mediaType) {
                        0 -> (editFragment.viewModel as EditFragmentViewModel).prepareLocationEdit()
                        1 -> (videoFragment.viewModel as EditFragmentViewModel).prepareLocationEdit()
                    }
                    showLocationFragment("watermark", "location")
                }
            }
        }, true)

    }

    fun showBeautyFragment(tag: String?, name: String?) {}

    fun onBeautySeekBarChanged(value: Float) {}

    /**
     * If the activity is no longer alive, the method returns before clearing the field and before
     * telling the fragment. dismissAllowingStateLoss lets this run even after the activity state
     * is saved.
     */
    fun dismissClassificationWaterMark() {
        Logger.i(TAG2, "dismissClassificationWaterMark")
        if (waterMarkFragment != null) {
            if (!UiUtils.isActivityAlive(this))
                return
            waterMarkFragment?.dismissAllowingStateLoss()
            waterMarkFragment = null
        }
        when (mediaType) {
            // This reverses onWaterMarkAni, which sets the same panel flag to true.
            0 -> editFragment.setWaterMarkPanelShowing(false)
            1 -> videoFragment.setWaterMarkPanelShowing(false)
        }
    }

    fun letScreenRotate(enabled: Boolean) {}

    fun onSwipeFilter(toPrevious: Boolean) {
        Logger.i(TAG2, "onSwipeFilter")
        // toPrevious true selects the previous filter (-1) and false the next (+1). If there is none, the
        // filter is left unchanged, but the shown name is still set to null.
        val filter = ServiceLocator.getInstance(FilterService::class.java).getFilter(if (toPrevious) -1 else 1)
        EventReporter.reportFilterSwitch("slide", "editPage")
        if (filter != null) {
            ServiceLocator.getInstance(FilterService::class.java).selectFilter(filter)
            when (mediaType) {
                0 -> editFragment.setFilter(filter)
                1 -> videoFragment.setFilter(filter)
            }
        }

        if (mediaType == 0) {
            if (editFragment.viewModel != null) {
                (editFragment.viewModel as EditFragmentViewModel).filterName.value = filter?.name
                // The early return keeps the video branch from running after the photo branch has
                // handled the name.
                return
            }
        }
        if (mediaType == 1) {
            if (videoFragment.viewModel != null) {
                (videoFragment.viewModel as EditFragmentViewModel).filterName.value = filter?.name
            }
        }
    }

    /**
     * Order on close: save the watermark choice, mark the camera page as in front, delete a
     * deletable picture, clear the watermark cache, unregister from EventBus, and restore full
     * screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        Logger.i(TAG2, "onDestroy")

        syncWaterMarkConfig()
        TodayApplication.getApplicationModel().setInCameraPage(true)
        // All three must hold. For example, a photo opened with canDel false, or one whose file is
        // already gone, is left alone.
        if (!TextUtils.isEmpty(picPath) && FileProxy(picPath ?: "").exists() && canDelete) {
            FileUtil.deleteFileByPath(picPath)
            // The MediaStore row is removed as well as the file, so the picture does not linger in
            // the gallery.
            MediaStoreHelper.deleteMediaEntry(this, File(picPath!!))
        }
        TodayApplication.getApplicationModel().clearWatermarkCache()
        EventBus.getDefault().unregister(this)
        ScreenUtil.setFullScreenEnabled(true)
    }

    fun showWorkGroupFragment(TAG: String?, str: String?) {}

    /**
     * Lists every saved baby in a sized dialog. Tapping one applies it to the view model and opens
     * the editor that fits the current baby watermark.
     */
    fun showAllBabyInfoEditDialog() {
        Logger.i(TAG2, "showAllBabyInfoEditDialog")
        if (isFinishing) {
            return
        }
        dismissClassificationWaterMark()
        val all = StoreLocator.getService(BabyInfoDao::class.java).all
        // Dialog height in dp: 50 per baby, at most 400
        var heightDp = 50 * 8
        // Worked example: 3 babies give 150 dp; 10 babies give 500, which is over 400, so 400 is
        // kept. A null or empty list also keeps 400.
        if (all != null && all.size > 0) {
            val listHeightDp = all.size * 50
            if (listHeightDp <= heightDp) {
                heightDp = listHeightDp
            }
        }

        CommonDialogs.showSizedDialog(this, R.layout.dialog_all_baby_edit, object : ViewConvertListener() {
            override fun convertView(holder: DialogViewHolder, dialog: BaseDialog) {
                val rvAllBabyEdit = holder.getView(R.id.rv_all_baby_edit) as RecyclerView
                val adapter = BabyItemAdapter(object : BabyItemListener {
                    override fun onItemClick(v: View, entity: BabyInfoEntity) {
                        viewModel.applyBabyInfo(entity)
                        // The two- and three-baby watermarks open BabyWatermarkEditActivity, and
                        // the one-baby watermark opens the name and birthday picker. With any
                        // other watermark the tap only applies the entity and closes the dialog.
                        if (WatermarkBabyUtil.isBabyTwoOrThreeWatermark(PrefsStore.getWaterMarkName(), baseContext)) {
                            BabyWatermarkEditActivity.open(this@EditActivity, false)
                        } else {
                            if (WatermarkBabyUtil.isBabyOneWatermark(PrefsStore.getWaterMarkName(), baseContext)) {
                                showBabyInfoEditDialog()
                            }
                        }
                        dialog.dismissDialog()
                    }
                })
                rvAllBabyEdit.layoutManager = LinearLayoutManager(applicationContext, RecyclerView.VERTICAL, false)
                rvAllBabyEdit.adapter = adapter
                // The list is fetched again here. Each entity's combination text is set to the
                // name and birthday content joined by "·" on the in-memory objects only; nothing
                // is written back to the DAO.
                val babyFormList = StoreLocator.getService(BabyInfoDao::class.java).all
                for (entity in babyFormList) {
                    entity.setShow_combination_content(entity.baby_Name + "·" + entity.baby_birthday_content)
                }
                adapter.setData(babyFormList)
            }
        }, true, heightDp)

    }

    /**
     * The picker callback saves the name and, in most cases, the birthday to PrefsStore. It
     * updates the shown baby entity, creates the first entity when none exist, and then refreshes
     * through onBottomSheetDialogDismiss.
     */
    fun showBabyInfoEditDialog() {
        Logger.i(TAG2, "showBabyInfoEditDialog")
        if (isFinishing) {
            return
        }
        dismissClassificationWaterMark()

        BabyNamePicker(this, R.layout.dialog_edit_baby_watermark, OnTimeSelectListener { view, date ->

            val etName = view.findViewById<EditText>(R.id.titleText)
            // The LengthFilter is attached only when the callback runs, so it does not cut text
            // already typed. take(15) applies the 15-character cap to the value actually used.
            etName.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(15))

            val name = etName.text.toString().trim { it <= ' ' }.take(15)

            var entity: BabyInfoEntity? = null
            // A shown id of 0 or less means no baby is selected, so no entity is loaded and only
            // PrefsStore is changed.
            if (PrefsStore.getBabyShowId() > 0) {
                entity = StoreLocator.getService(BabyInfoDao::class.java).getById(PrefsStore.getBabyShowId())
            }
            // An empty name keeps the saved baby text, or AppConfig.wishesText when none is saved,
            // and the picked date is not stored. A name equal to wishesText is kept but also skips
            // the date.
            val babyName = if (TextUtils.isEmpty(name)) {
                PrefsStore.getWaterMarkBabyText().takeIf { !it.isNullOrEmpty() } ?: AppConfig.wishesText
            } else {
                if (TextUtils.equals(name, AppConfig.wishesText)) {
                    name
                } else {
                    val content = DateUtils2.formatDate(date)
                    PrefsStore.setWaterMarkBabyBirthText(content)
                    PrefsStore.setTimeStamp(date.time)
                    if (entity != null) {
                        entity.setBaby_birthday_content(content)
                        // The birthday is stored as the epoch-millisecond value in string form,
                        // next to its formatted text.
                        entity.setBaby_birthday("" + date.time.toString())
                    }
                    name
                }
            }

            if (entity != null) {
                entity.setBaby_Name(babyName)
                entity.baby_info_status = WatermarkBabyUtil.getBabyInfoStatusJson(entity, PrefsStore.getWaterMarkName())
                StoreLocator.getService(BabyInfoDao::class.java).update(entity)
            }
            PrefsStore.setWaterMarkBabyText(babyName)


            val babyInfoDao = StoreLocator.getService(BabyInfoDao::class.java)
            // This covers first use. For example, with no saved babies and a birthday just saved
            // above, one entity is built from PrefsStore, marked checked, inserted, and its new id
            // becomes the shown baby id.
            if (babyInfoDao.all.size == 0 && !TextUtils.isEmpty(PrefsStore.getWaterMarkBabyBirthText())) {
                val babyInfoEntity = BabyInfoEntity().apply { baby_Name = PrefsStore.getWaterMarkBabyText() }
                babyInfoEntity.baby_birthday = "" + PrefsStore.getTimeStamp().toString()
                babyInfoEntity.baby_diary = PrefsStore.getBabyGrowthDiary()
                babyInfoEntity.baby_height = PrefsStore.getBabyHeight()
                babyInfoEntity.baby_weight = PrefsStore.getBabyWeight()
                babyInfoEntity.baby_birthday_content = DateUtils2.formatDate(Date(PrefsStore.getTimeStamp()))
                babyInfoEntity.setChecked(true)
                babyInfoEntity.baby_info_status = WatermarkBabyUtil.getBabyInfoStatusJson(babyInfoEntity, PrefsStore.getWaterMarkName())
                PrefsStore.setBabyShowId(StoreLocator.getService(BabyInfoDao::class.java).insert(babyInfoEntity))
            }

            val watermarkName = PrefsStore.getWaterMarkName()
            onBottomSheetDialogDismiss(false, "preview", "watermark", watermarkName)

        }).show(null)
    }

    /**
     * Unlike showBabyInfoEditDialog, this path always inserts a new entity and makes it the shown
     * baby, even when a baby with the same name already exists.
     */
    override fun showNewBabyInfoEditDialog() {
        Logger.i(TAG2, "showNewBabyInfoEditDialog")
        if (isFinishing) {
            return
        }
        dismissClassificationWaterMark()

        BabyNamePicker(this, R.layout.dialog_edit_baby_watermark, OnTimeSelectListener { view, date ->

            val etName = view.findViewById<EditText>(R.id.titleText)
            etName.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(15))

            val name = etName.text.toString().trim { it <= ' ' }.take(15)

            // An empty name closes the picker without saving anything, including the picked date.
            if (TextUtils.isEmpty(name)) {
                return@OnTimeSelectListener
            }

            val content = DateUtils2.formatDate(date)
            PrefsStore.setWaterMarkBabyBirthText(content)
            PrefsStore.setTimeStamp(date.time)
            PrefsStore.setWaterMarkBabyText(name)


            val babyInfoEntity = BabyInfoEntity()
            // The fields are read back from PrefsStore right after being written, so the entity
            // matches what the watermark will show.
            babyInfoEntity.baby_Name = PrefsStore.getWaterMarkBabyText()
            babyInfoEntity.baby_birthday = "" + PrefsStore.getTimeStamp().toString()
            babyInfoEntity.baby_diary = PrefsStore.getBabyGrowthDiary()
            babyInfoEntity.baby_height = PrefsStore.getBabyHeight()
            babyInfoEntity.baby_weight = PrefsStore.getBabyWeight()
            babyInfoEntity.baby_birthday_content = DateUtils2.formatDate(Date(PrefsStore.getTimeStamp()))
            babyInfoEntity.setChecked(true)
            babyInfoEntity.baby_info_status = WatermarkBabyUtil.getBabyInfoStatusJson(babyInfoEntity, PrefsStore.getWaterMarkName())
            PrefsStore.setBabyShowId(StoreLocator.getService(BabyInfoDao::class.java).insert(babyInfoEntity))

            val watermarkName = PrefsStore.getWaterMarkName()
            onBottomSheetDialogDismiss(false, "preview", "watermark", watermarkName)

        }
        ).show(null)
    }

    fun showGroupWaterStatus(status: Int) {}

    fun saveBuildingFormLocal() {
        // This writes to the same key that onCreate and updateWaterMark read from.
        SerializableCache.saveObject(buildingContainer, "_building_form_name", baseContext)
    }

    override fun getBuildingContainer(): BuildingInfoContainer? = buildingContainer

    override fun onWaterMarkAni() {
        Logger.i(TAG2, "onWaterMarkAni")
        when (mediaType) {
            // This marks the fragment's watermark panel as open. dismissClassificationWaterMark
            // sets it back to closed.
            0 -> editFragment.setWaterMarkPanelShowing(true)
            1 -> videoFragment.setWaterMarkPanelShowing(true)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun exitExperience(event: LoginSucceedEvent?) {
        // isExperienceEnter comes from the base activity. Only when it is true does a successful
        // login close the watermark list and finish the page.
        if (isExperienceEnter) {
            dismissClassificationWaterMark()
            finish()
        }
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        Logger.i(TAG2, "onActivityResult")
        // The result is passed to LoginPhoneManager after the base class has handled it.
        LoginPhoneManager.getInstance().onActivityResult(this, requestCode, resultCode, intent)
    }

    override fun onResume() {
        super.onResume()
        Logger.i(TAG2, "onResume")
        // This repeats the onCreate call each time the page comes back to the front.
        TodayApplication.getApplicationModel().setInCameraPage(false)
    }

    /**
     * Back turns edit mode off, saves the watermark choice and reports the event before finishing,
     * and the key is not passed to super. All other keys keep their default handling.
     */
    override fun onKeyDown(keyCode: Int, keyEvent: KeyEvent?): Boolean {
        Logger.i(TAG2, "keyCode $keyCode")
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            TodayApplication.getApplicationModel().setEditMode(false)
            syncWaterMarkConfig()

            EventReporter.reportEditPhotoVideo("on_key_down_back", mediaType)
            finish()
            // Returning false still finishes the page, because finish() has already been called.
            // onDestroy then runs syncWaterMarkConfig a second time.
            false
        } else {
            super.onKeyDown(keyCode, keyEvent)
        }
    }

    /**
     * Saves the chosen watermark: a content watermark through its content, others through the
     * current WaterMarkChange.
     */
    private fun syncWaterMarkConfig() {
        // The group watermark selection is read before the branch but is used only for names that
        // WaterMarkManager knows.
        val content = PrefsStore.WorkGroupSettings.getGroupWatermarkSelect()
        val watermarkName = PrefsStore.getWaterMarkName()
        if (WaterMarkManager.containsMarkName(watermarkName)) {
            // A null selection for a known name saves nothing.
            if (content != null) {
                // The save is asynchronous, so it may finish after the page is gone.
                LegacyDataConverter.saveContentAsync(content)
            }
        } else {
            val change = PrefsStore.getWaterMarkChange()
            // Names that WaterMarkManager does not know are saved through the fields of the last
            // stored WaterMarkChange.
            WatermarkHelper.saveWatermarkChoice(change.waterMarkName, change.waterMarkId, change.groupId, change.isFromUseRecent)
        }
    }

    override fun onWatermarkClick() {
        // The choice goes by which fragment was created, not by mediaType. A null binding makes
        // the click do nothing.
        if (this::editFragment.isInitialized) {
            editFragment.getBinding()?.photoEditor?.onWatermarkClick()
        } else if (this::videoFragment.isInitialized) {
            // The video page forwards the click to its binding's editViewModel, and the photo page
            // to its photoEditor.
            videoFragment.getBinding()?.editViewModel?.onWatermarkClick()
        }
    }

}
