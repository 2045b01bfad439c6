/*
 * Shows a report screen with a summary header, a two-column grid of photos and a trailing
 * full-width item, and can share a screenshot of the whole list. Launch extras fill the header
 * stats. onCreate registers dataObserver on storeKey, and the queryPhotos callback stores its
 * result there, so the observer rebuilds selectedItems from recorded paths whose files still
 * exist. Gallery picks are prepended to selectedItems and deletions remove from it. Both grid
 * lookups assume item 0 is the header and items 1 through selectedItems.size are photos.
 */
package com.calvelin.xcamera.alone

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.media.ExifInterface
import android.os.Bundle
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.framework.store.DataStores
import android.graphics.BitmapFactory
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.bitmap.BitmapUtils
import com.luck.picture.lib.style.PictureParameterStyle
import com.calvelin.android.framework.extension.attachNoOp
import com.calvelin.android.framework.store.StoreKey
import com.calvelin.android.framework.ui.widget.ShotGridLayoutManager
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.alone.dao.PhotoQueryResult
import com.calvelin.xcamera.base.dialogs.LoadingDialogFragment
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.data.model.bean.AlbumFile
import com.calvelin.xcamera.data.model.bean.ShareInfo
import com.calvelin.xcamera.data.model.bean.WeatherInfo
import com.calvelin.xcamera.puzzle.SelectAlbumn
import com.calvelin.xcamera.ui.album.PictureImageLoader
import com.calvelin.xcamera.ui.share.ShareBottomSheetDialog
import com.calvelin.xcamera.util.EventReporter
import com.calvelin.xcamera.util.PermissionHelper
import com.calvelin.xcamera.util.BundleUtils.ShareBundles
import com.calvelin.xcamera.util.StatusBarUtil
import com.calvelin.xcamera.util.ToastUtils
import io.reactivex.Observable
import java.io.File
import java.util.ArrayList
import java.util.HashSet
import xhey.com.common.utils.FileProxy
import xhey.com.common.utils.CommonUtils.StoragePaths
import xhey.com.network.reactivex.RxUtil

class StandAloneReportActivity : BaseActivity() {

    private val tag = "StandAloneReportActivity"

    /**
     * Rebuilds the photo list from each stored query result and gives the adapter a new count
     * text.
     */
    private val dataObserver: Observer<PhotoQueryResult> = object : Observer<PhotoQueryResult> {
        override fun onChanged(d: PhotoQueryResult) {
            // A result whose limit is -1 is ignored, and the list on screen stays as it was.
            if (d!!.limit == -1) {
                return
            }
            // Empties the list the adapter currently holds before selectedItems is replaced below.
            selectedItems.clear()
            // The count text uses this total, which can exceed the photos shown, since
            // loadLocalMedia drops paths whose files are gone.
            photoCount = d.count
            var paths = arrayListOf<String>()
            d.records?.forEach {
                paths.add(it.path)
            }
            // The served selector loads no media by path: each recorded photo that still exists
            // is read here.
            val result = loadLocalMedia(paths)
            selectedItems = convertMedia(result)
            adapter.items = selectedItems
            adapter.stats.countText = String.format(
                UiUtils.getString(R.string.zhang), photoCount
            )
            adapter.notifyDataSetChanged()
        }
    }

    companion object {
        /**
         * Starts from the application context, hence FLAG_ACTIVITY_NEW_TASK; the extra keys,
         * spelled photo_cout included, must match those read in onCreate.
         */
        fun start(photoCount: Int, addressedPhotoCount: Int, startTime: Long, endTime: Long) {
            val intent = Intent(TodayApplication.appContext, StandAloneReportActivity::class.java)
            intent.putExtra("photo_cout", photoCount)
            intent.putExtra("addressed", addressedPhotoCount)
            intent.putExtra("start_time", startTime)
            intent.putExtra("end_time", endTime)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            TodayApplication.appContext.startActivity(intent)
        }
    }

    private var adapter = WorkReportAdapter()
    private var selectedItems = arrayListOf<SelectAlbumn>()
    private var photoCount = 0
    private var loadingDialog: LoadingDialogFragment? = null
    private var storeKey: StoreKey =
        StoreKey.valueOf("stand_alone_report", this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_work_report)
        StatusBarUtil.setStatusBarColor(this, Color.TRANSPARENT, false)
        // Registered before queryPhotos is called at the end of onCreate, so a result stored by
        // its callback reaches dataObserver.
        DataStores.observe(storeKey, PhotoQueryResult::class.java, dataObserver, this)
        // Each weather update rebuilds the header text and rebinds only item 0. For example,
        // temperature 25 and weather Sunny give 25°C，Sunny, and a missing temperature gives null.
        DataStores.observe(
            StoreKey.valueOf("key_weather_refresh", ProcessLifecycleOwner.get()),
            WeatherInfo::class.java,
            object : Observer<WeatherInfo> {
                override fun onChanged(info: WeatherInfo) {
                    Logger.logInfo(tag, "weather update")
                    adapter.setWeather(if (info?.temperature != null) "${info.temperature}°C，${info.weather}" else null)
                    adapter.notifyItemChanged(0)
                }
            },
            this
        )
        val listView = findViewById<RecyclerView>(R.id.picListRv)
        val layoutManager: GridLayoutManager = object : ShotGridLayoutManager(this, 2) {

            // Photos at positions 1 to size use row (position+1)/2, and the item after them uses
            // (position+2)/2. With 3 photos, positions 1 and 2 are row 1, position 3 is row 2 and
            // position 4 is row 3, so the trailing item starts a new row.
            override fun getItemSpanSize(position: Int): Int {
                // 返回所在行：header为第0行，照片每行两张
                if (position == 0) {
                    return 0
                }
                val picSize = selectedItems.size
                return if (1 > position || picSize < position) {
                    (position + 2) / 2
                } else {
                    (position + 1) / 2
                }
            }
        }
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // With 3 photos, positions 0 and 4 span both columns, and positions 1 to 3 take one
            // column each.
            override fun getSpanSize(position: Int): Int {
                // header和添加按钮占满一行，照片各占一列
                return if (position - 1 < selectedItems.size && position != 0) 1 else 2
            }
        }
        listView.layoutManager = layoutManager
        adapter.setContext(this)
        // Reported as uploadFromLocal even when permission or the 30-photo cap keeps the picker
        // closed.
        adapter.setOnAddClickListener {
            initJoinGroupViewModel()
            isWatermarkClipboardAllowed("uploadFromLocal")
        }
        adapter.setOnDeleteClickListener {
            // The tag holds the item's adapter position, and the photo index is one less because
            // the header sits at 0, so position 2 removes selectedItems[1].
            val position = it.getTag(R.id.report_img_delete_click)
            // A missing or non-Int tag removes nothing, though the cancelPhoto event is still
            // reported.
            if (position != null && position is Int) {
                selectedItems.removeAt(position - 1)
                adapter.notifyItemRemoved(position)
                // Rebinds every item after the removed one, since each of their adapter positions
                // dropped by one.
                adapter.notifyItemRangeChanged(position, adapter.itemCount - position)
            }
            isWatermarkClipboardAllowed("cancelPhoto")
        }
        loadingDialog = LoadingDialogFragment()

        findViewById<AppCompatImageView>(R.id.back).setOnClickListener {
            finish()
            isWatermarkClipboardAllowed("back")
        }
        findViewById<AppCompatTextView>(R.id.share).setOnClickListener {
            // Without storage permission the tap only requests it and returns, so the user must
            // tap share again once it is granted.
            if (!PermissionHelper.hasStoragePermission(this)) {
                PermissionHelper.requestPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                return@setOnClickListener
            }
            loadingDialog?.show(this@StandAloneReportActivity)
            scheduleClipboardCheck()
            isWatermarkClipboardAllowed("share")
        }

        // Missing extras default to 0 for both counts and to the current time for both ends of the
        // range.
        photoCount = intent.getIntExtra("photo_cout", 0)
        val addressedPhotoCount = intent.getIntExtra("addressed", 0)
        val startTime = intent.getLongExtra("start_time", System.currentTimeMillis())
        val endTime = intent.getLongExtra("end_time", System.currentTimeMillis())
        adapter.stats = StandAloneSummary(photoCount, addressedPhotoCount, startTime, endTime)
        val picList = findViewById<RecyclerView>(R.id.picListRv)
        picList.adapter = adapter
        adapter.notifyDataSetChanged()

        // The callback stores the query result under storeKey, which is what drives dataObserver.
        StandAloneManager.queryPhotos(4) {
            DataStores.set(storeKey, this, PhotoQueryResult::class.java, it)
        }
        StandAloneManager.queryPhotos()
    }

    private fun initJoinGroupViewModel() {
        val success = PermissionHelper.requestPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (!success) {
            return
        }

        // At 30 or more listed photos a limit toast is shown and the picker does not open.
        if (selectedItems.size >= 30) {
            ToastUtils.showCustomToast(UiUtils.getString(R.string.photo_limit_30_tip))
            return
        }

        val selectionSet = HashSet<String>()
        // The picker may add only the remaining allowance: with 26 photos already listed, at most
        // 4 more can be picked.
        val selectionAllowed = 30 - selectedItems.size
        val option = PictureSelector.create(this@StandAloneReportActivity).openGallery(PictureMimeType.ofImage())
        val style = PictureParameterStyle()
        style.pictureCompleteText = UiUtils.getString(R.string.add_to_work_report)
        // The unselected label matches the completed one, so the button text does not change with
        // selection.
        style.pictureUnCompleteText = style.pictureCompleteText
        style.isOpenCheckNumStyle = true
        style.pictureTitleDownResId = R.drawable.icon_arrow_down_blue
        style.pictureTitleUpResId = R.drawable.icon_arrow_up_blue
        // 从相册选择照片，总数不超过30张
        // The served selector has no per-item selection hook (SelectionLimiter); its own
        // maxSelectNum keeps the pick within the allowance.
        option.setPictureStyle(style).imageEngine(PictureImageLoader.getInstance())
            .isCamera(false).isGif(false)
            .maxSelectNum(selectionAllowed)
            .imageSpanCount(3)
            .selectionMode(PictureConfig.MULTIPLE)
            .isPreviewImage(false)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                // Picked photos go to the front of selectedItems. A null or empty result changes
                // nothing, and photoCount and the count text stay as they were.
                override fun onResult(result: MutableList<LocalMedia>?) {
                    result?.let {
                        val medias = convertMedia(it)
                        if (medias.size > 0) {
                            selectedItems.addAll(0, medias)
                            adapter.notifyDataSetChanged()
                        }
                    }
                }

                override fun onCancel() {}
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        loadingDialog?.dismiss()
        DataStores.removeObserver(storeKey, dataObserver)
    }

    /**
     * The photos at [paths] that still exist, with their folder, type, size and pixel bounds.
     */
    private fun loadLocalMedia(paths: List<String>): MutableList<LocalMedia> {
        val medias = mutableListOf<LocalMedia>()
        paths.forEach { path ->
            val file = FileProxy(path)
            // Paths whose files no longer exist are skipped, so the result can be shorter than
            // paths.
            if (!file.exists()) return@forEach
            // Reads only the image header, giving mime type and pixel size without allocating a
            // bitmap. An undecodable file leaves outMimeType null, so the generic image type is
            // used.
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(path, options)
            medias.add(LocalMedia().apply {
                this.path = path
                realPath = path
                parentFolderName = File(path).parentFile?.name
                mimeType = options.outMimeType ?: PictureMimeType.MIME_TYPE_IMAGE
                size = file.length()
                width = options.outWidth
                height = options.outHeight
            })
        }
        return medias
    }

    /**
     * Builds one SelectAlbumn per media item, taking most fields from the media and adding EXIF
     * coordinates and the file's last-modified time.
     */
    private fun convertMedia(result: MutableList<LocalMedia>): ArrayList<SelectAlbumn> {
        val selectedMedia = arrayListOf<SelectAlbumn>()
        result.forEach {
            val exifInterface: ExifInterface? = try { ExifInterface(it.path) } catch (e: Exception) { null }
            val latLongValues = FloatArray(2)
            val latLong: Boolean? = exifInterface?.getLatLong(latLongValues)
            val albumFile = AlbumFile()
            albumFile.mediaType = 0
            albumFile.path = it.realPath
            albumFile.bucketName = it.parentFolderName
            albumFile.mimeType = it.mimeType
            // Coordinates are set only when EXIF was readable and holds a location.
            if (latLong != null && latLong) {
                albumFile.latitude = latLongValues[0]
                albumFile.longitude = latLongValues[1]
            }
            albumFile.addDate = FileProxy(it.path).lastModified()
            albumFile.size = it.size
            albumFile.width = it.width
            albumFile.height = it.height
            albumFile.orientation = it.orientation
            selectedMedia.add(SelectAlbumn(false, albumFile, null))
        }
        return selectedMedia
    }

    /**
     * Renders the whole list, item 0 to the last, into a temp file named from the current time, on
     * the schedulers RxUtil.applySchedulers sets. Both outcomes dismiss the loading dialog:
     * success opens a share sheet with the file, and failure shows a toast and logs the error.
     */
    private fun scheduleClipboardCheck() {
        RxUtil.applySchedulers(Observable.create<File> {
            it.onNext(
                BitmapUtils.screenshotRecyclerView(
                    findViewById(R.id.picListRv),
                    StoragePaths.getTempPath(System.currentTimeMillis()),
                    adapter.getHostActivity(),
                    0, adapter.itemCount - 1, true, UiUtils.getDimensionPx(R.dimen.dp_6)
                )
            )
        }).subscribe({ file ->
            loadingDialog?.dismiss()
            val shareInfo = ShareInfo()
            shareInfo.mediaFile = file.absolutePath
            shareInfo.shareMediaType = 1
            val bundle = ShareBundles.toShareBundle(shareInfo)
            bundle.putInt("share_style", 11)
            bundle.putString("share_title", UiUtils.getString(R.string.share_work_report))
            UiUtils.showBottomSheet(this, ShareBottomSheetDialog::class.java, ShareBottomSheetDialog::class.java.simpleName, bundle)
        }, { throwable ->
            loadingDialog?.dismiss()
            ToastUtils.showToastResId(R.string.fail_to_share_work_report)
            Logger.logError(tag, throwable)
        }).attachNoOp(this)
    }

    /**
     * Only reports a click event with its category, the query's photo count and the number of
     * photos currently listed.
     */
    private fun isWatermarkClipboardAllowed(category: String) {
        EventReporter.reportDailyWorkReportClick(category, photoCount, selectedItems.size)
    }
}
