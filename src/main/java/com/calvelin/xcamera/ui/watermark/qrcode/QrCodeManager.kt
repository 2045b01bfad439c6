/*
 * Draws QR codes for share links and pairs each photo's watermark data with the code drawn on it
 * through cloud storage uploads. generateQrCode queues a fresh name and encodes it in the URL.
 * After the photo is saved, uploadWatermarkFiles uploads a compressed copy of the photo and,
 * through removeQrCodeName, stores the EXIF watermark JSON under that queued name, so
 * generateQrCode has to run before the upload for the two to match. buildQrCode draws links
 * without queueing anything. The item-220 checks tell whether a QR item is switched on, either in
 * the current watermark or in a saved photo, and the id-keyed text map holds item content for
 * other callers.
 */
package com.calvelin.xcamera.ui.watermark.qrcode

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.core.util.Consumer
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleCoroutineScope
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.model.OSSRequest
import com.alibaba.sdk.android.oss.model.OSSResult
import com.calvelin.android.framework.log.AppContext
import com.calvelin.android.framework.log.GsonHolder
import com.calvelin.android.framework.log.Logger
import com.calvelin.xcamera.R
import com.calvelin.xcamera.camera.picture.ExifUtils
import com.calvelin.xcamera.camera.picture.JpegExtension
import com.calvelin.xcamera.oss.OssUploadManager
import com.calvelin.xcamera.oss.OssUploader
import com.calvelin.xcamera.services.LogUploader
import com.calvelin.xcamera.ui.watermark.WatermarkHelper
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.ui.workspace.share2.QrCodeGenerator
import com.calvelin.xcamera.util.FileUtil
import com.calvelin.xcamera.util.HashUtil
import com.calvelin.xcamera.watermark.IWatermarkNames
import java.io.File
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import top.zibin.luban.Luban
import xhey.com.common.utils.FileProxy

object QrCodeManager {

    /**
     * Names added by generateQrCode, one for each drawing of the code. removeQrCodeName takes the
     * newest, the one drawn for the picture being shared, and drops those drawn before it (a
     * confirmed copy's, a retaken shot's), which no JSON upload is made for.
     */
    val qrCodeQueue = ConcurrentLinkedQueue<String>()

    /**
     * Content per item id, with the alpha_start_with text removed by putTextById.
     */
    private val itemContentMap = HashMap<Int, String>()

    private val qrCodeNames = ArrayList<String>()

    val TAG: String = "QrCodeManager"

    fun getTag(): String = TAG

    /**
     * Hands out the live map, so callers see later putTextById and clearTextById changes through
     * it.
     */
    fun getTextById(): HashMap<Int, String> = itemContentMap

    @JvmStatic
    fun getFileNames(): ArrayList<String> = qrCodeNames

    /**
     * The name is the device tag that log files are named by, plus the current time. It is queued
     * so the JSON of the photo this code is drawn on is stored as "<name>.json", which is the file
     * this code's URL points to.
     */
    fun generateQrCode(resources: Resources, size: Int, latLngStr: String): Bitmap {
        // One timestamp feeds both the name suffix and the timestamp parameter, so the two always
        // agree.
        val currentTimeMillis = System.currentTimeMillis()
        val name = LogUploader().getTag() + currentTimeMillis
        qrCodeQueue.add(name)
        // unique is a hash of the queued name itself.
        val unique = HashUtil.hash(name)
        Logger.instance.logInfo("QRCODE_UPLOAD", "preGen $name")
        Logger.instance.logInfo("QRCODE_UPLOAD", "Q ADD SIZE " + qrCodeQueue.size)
        // latLngStr is read as "lon,lat". For "116.40,39.90", lon becomes 116.40 and lat becomes
        // 39.90. Without a comma both stay empty strings, and any parts after the second are
        // ignored.
        val parts = latLngStr.split(",")
        val lat = if (parts.size > 1) parts[1] else ""
        val lon = if (parts.size > 1) parts[0] else ""
        val builder = StringBuilder().append("name=$name.json")
        val account = WorkGroupManager.getInstance()
        // type is fixed at 7 here, while buildQrCode takes it as an argument.
        val url = "https://h5.camera.example/share-verify/clientShare-qr?" + builder.append("&inviterID=" + account.getUserId())
            .append("&unique=$unique").append("&lon=$lon").append("&lat=$lat")
            .append("&timestamp=$currentTimeMillis").append("&type=7")
        // Falls back to a placeholder image when the QR code can't be generated
        return QrCodeGenerator.createQrCodeOfSize(url, size) ?: BitmapFactory.decodeResource(resources, R.drawable.qrcode_fake)
    }

    /**
     * Draws a code for any link without queueing a name, so no JSON upload is tied to it. param
     * goes first unchanged and the fixed fields follow, each joined with '&'. For param "a=1" and
     * type 3, the URL is url?a=1&inviterID=…&unique=…&timestamp=…&type=3. The unique hash here
     * comes from the Logger tag plus the time.
     */
    fun buildQrCode(resources: Resources, size: Int, url: String, param: String, type: Int): QrShareInfo {
        val currentTimeMillis = System.currentTimeMillis()
        val unique = HashUtil.hash(Logger.instance.getTag() + currentTimeMillis)
        val builder = StringBuilder()
        builder.append(param)
        val account = WorkGroupManager.getInstance()
        builder.append("&inviterID=" + account.getUserId())
        builder.append("&unique=$unique")
        builder.append("&timestamp=$currentTimeMillis")
        builder.append("&type=$type")
        Logger.instance.logInfo(TAG, "qrcode param $builder, link url = $url")
        val qrUrl = "$url?$builder"
        Logger.instance.logInfo(TAG, "qr code url : $qrUrl")
        // A failed encode gives the bundled placeholder image, while qrUrl is still returned as
        // built.
        val bitmap = QrCodeGenerator.createQrCodeOfSize(qrUrl, size) ?: BitmapFactory.decodeResource(resources, R.drawable.qrcode_fake)
        return QrShareInfo(bitmap, qrUrl, type)
    }

    @JvmStatic
    fun putTextById(id: Int, content: String?) {
        // Null or empty content is ignored and leaves any earlier text for that id in place.
        if (content.isNullOrEmpty()) {
            return
        }
        val prefix = AppContext.context.getString(R.string.alpha_start_with)
        // replace drops every occurrence of the prefix text, not just a leading one.
        itemContentMap[id] = content.replace(prefix, "")
    }

    @JvmStatic
    fun clearTextById() {
        itemContentMap.clear()
    }

    /**
     * Returns the newest name, dropping the older ones, or "empty" when nothing is queued. The size
     * check and remove() are separate steps, and remove() throws NoSuchElementException on an empty
     * queue. The JSON upload catches that exception.
     */
    fun removeQrCodeName(): String {
        val name: String
        if (qrCodeQueue.size > 0) {
            Logger.instance.logInfo("QRCODE_UPLOAD", "remove action!")
            // Drains the queue to one element: a queue of [a, b, c] loses a and b, and then c is
            // removed and returned.
            while (qrCodeQueue.size > 1) qrCodeQueue.remove()
            name = qrCodeQueue.remove()
        } else {
            name = "empty"
        }
        return name
    }

    /**
     * Any exit that starts no JSON upload takes the names here, so none is left queued.
     */
    fun uploadWatermarkFiles(activity: FragmentActivity?, lifecycleScope: LifecycleCoroutineScope, extension: JpegExtension?, filePath: String?) {
        // A missing path, activity or extension skips straight to removeQrCodeName at the end.
        if (!filePath.isNullOrEmpty() && activity != null && extension != null) {
            // Only base watermarks in idCodes10And20List upload anything; others fall through to
            // the same cleanup.
            if (WatermarkHelper.getCurrentBaseId() in IWatermarkNames.idCodes10And20List) {
                // Prefers data and falls back to data2, the same choice isQrCode makes.
                val data = extension.exifInfoUserComment?.data ?: extension.exifInfoUserComment?.data2
                val fileName = data?.fileName
                val userComment = extension.exifInfoUserComment
                val list = data?.watermarkContent
                if (data != null && fileName != null && userComment != null && list != null) {
                    Logger.instance.logInfo("QRCODE_UPLOAD", "P $fileName")
                    for (bean in list) {
                        // This is the same item test used by isQrCode and isQrWatermarkEnabled. Each
                        // enabled match launches both uploads.
                        if (bean.id == 220 && bean.isSwitchStatus) {
                            var target: File? = null
                            // Compresses a copy of the photo and uploads it
                            lifecycleScope.launch {
                                try {
                                    val start = System.currentTimeMillis()
                                    // The copy to the external cache and its compression run on
                                    // the IO dispatcher. Luban is given the copy, not the file at
                                    // filePath, and returns a list of compressed files.
                                    val result = withContext(Dispatchers.IO) {
                                        target = FileUtil.getExternalCacheFile(AppContext.context, fileName)
                                        FileUtil.copyFile(FileProxy(filePath), target, AppContext.context)
                                        Luban.with(activity).load(target).get()
                                    }
                                    Logger.instance.logInfo("QRCODE_UPLOAD", "compress consume: " + (System.currentTimeMillis() - start))
                                    // With no compressed file, nothing is uploaded and no failure
                                    // is tracked.
                                    if (result.size == 0) {
                                        return@launch
                                    }
                                    // The photo's key uses the EXIF fileName, whereas the JSON key
                                    // uses the queued name from generateQrCode.
                                    OssUploadManager.getUploader(AppContext.context, Consumer<OssUploader> { uploader ->
                                        uploader.uploadFileAsync("shareQRcode/photos/$fileName", result[0].path,
                                            object : OSSCompletedCallback<OSSRequest, OSSResult> {
                                                override fun onSuccess(request: OSSRequest?, ossResult: OSSResult?) {
                                                    Logger.instance.logInfo("QRCODE_UPLOAD", "P OSSCompletedCallback onSuccess " + ossResult?.statusCode)
                                                }

                                                override fun onFailure(request: OSSRequest?, clientException: ClientException?, serviceException: ServiceException?) {
                                                    QrCodeTracker.trackInformationFail("photoFail")
                                                    Logger.instance.logInfo("QRCODE_UPLOAD", "P OSSCompletedCallback onFailure")
                                                }
                                            })
                                    })
                                } catch (e: Exception) {
                                    Logger.instance.logInfo("QRCODE_UPLOAD", "photo sync e: " + e.message)
                                }
                            }
                            // Uploads the photo's watermark information as JSON
                            lifecycleScope.launch {
                                // The whole user comment is serialized, not only its data part.
                                val json = GsonHolder.getGson().toJson(userComment)
                                OssUploadManager.getUploader(AppContext.context, Consumer<OssUploader> { uploader ->
                                    try {
                                        // The name is taken when the uploader is handed over, not
                                        // when the coroutine starts. If the queue is already
                                        // empty, the key becomes "empty.json". The catch covers
                                        // remove() failing after the size check has passed.
                                        val key = "shareQRcode/photos/" + removeQrCodeName() + ".json"
                                        uploader.uploadBytesAsync(key, json.toByteArray(),
                                            object : OSSCompletedCallback<OSSRequest, OSSResult> {
                                                override fun onSuccess(request: OSSRequest?, ossResult: OSSResult?) {
                                                    Logger.instance.logInfo("QRCODE_UPLOAD", "J OSSCompletedCallback onSuccess " + ossResult?.statusCode)
                                                    Logger.instance.logInfo("QRCODE_UPLOAD", "Q PICK SIZE " + qrCodeQueue.size)
                                                }

                                                override fun onFailure(request: OSSRequest?, clientException: ClientException?, serviceException: ServiceException?) {
                                                    QrCodeTracker.trackInformationFail("informationFail")
                                                    Logger.instance.logInfo("QRCODE_UPLOAD", "J OSSCompletedCallback onFailure")
                                                    Logger.instance.logInfo("QRCODE_UPLOAD", "Q PICK SIZE " + qrCodeQueue.size)
                                                }
                                            })
                                    } catch (e: NoSuchElementException) {
                                        Logger.instance.logInfo("QRCODE_UPLOAD", "json sync e: " + e.message)
                                    }
                                })
                            }
                        }
                    }
                    return
                }
                // The EXIF data lacks the fields needed for upload, so this code's name is dropped
                // below, as for any other watermark.
            }
        }
        // The returned name is discarded; the call only serves to empty the queue.
        removeQrCodeName()
    }

    /**
     * Reads the EXIF extension from the saved file at path and applies the same enabled item-220
     * test as the upload. An empty path, missing EXIF or missing data all give false.
     */
    @JvmStatic
    fun isQrCode(path: String): Boolean {
        if (path.isEmpty()) {
            return false
        }
        val extension = ExifUtils.readExifExtension(path)
        if (extension != null) {
            val userComment = extension.exifInfoUserComment
            if (userComment != null) {
                val data = if (userComment.data != null) {
                    userComment.data
                } else {
                    userComment.data2
                }
                if (data != null) {
                    for (bean in data.watermarkContent) {
                        if (bean.id == 220 && bean.isSwitchStatus) {
                            return true
                        }
                    }
                }
            }
        }
        return false
    }

    /**
     * Checks the items of the current watermark, so it can answer before any photo exists, unlike
     * isQrCode.
     */
    fun isQrWatermarkEnabled(): Boolean {
        val content = WatermarkHelper.getCurrentWatermark()
        if (content != null) {
            for (item in content.items) {
                if (item.id == 220 && item.isSwitchStatus) {
                    return true
                }
            }
        }
        return false
    }
}
