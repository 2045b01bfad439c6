/*
 * Runs a two-step flow: the user picks an image in a system picker, then crops it in
 * CropImageViewActivity, with each step launched from a ResultFragment created by
 * showResultFragment. pickAndCrop chains the two steps. The first fragment's callback reads the
 * picked Uri and, only when it is non-null, opens a second fragment that starts the crop screen
 * and sends that screen's result to the caller's consumer. launchCrop rejects GIF images before it
 * builds the crop intent.
 */
package com.calvelin.xcamera.util

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import androidx.arch.core.util.Function
import androidx.core.util.Consumer
import androidx.fragment.app.FragmentActivity
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.ResultFragment
import com.calvelin.android.framework.result.ActivityResult
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.logo.LogoItem
import com.calvelin.xcamera.ui.crop.CropImageViewActivity
import com.calvelin.xcamera.ui.crop.core.CropImageView
import com.calvelin.xcamera.ui.watermark.logo.LogoParam

class ImagePicker {
    companion object {
        fun pickAndCrop(activity: FragmentActivity, consumer: Consumer<ActivityResult>?, cropMode: CropImageView.CropMode, sourceFrom: String) {
            // 先从相册选图，选中后再打开裁剪页，裁剪结果交给 consumer
            ResultFragment.showResultFragment(activity, Function<ResultFragment, Unit> { pickImage(it) }, Consumer<ActivityResult> { result ->
                val data = result?.data?.data
                // A cancelled pick, or a result with no Uri, ends the flow here, so the caller's
                // consumer is never called in that case.
                if (data != null) {
                    ResultFragment.showResultFragment(activity, Function<ResultFragment, Unit> { fragment ->
                        launchCrop(activity, fragment, data, LogoItem(), cropMode, sourceFrom)
                    }, consumer)
                }

                // The Uri is logged whether or not the crop step was started, so a null here marks
                // an aborted pick.
                Logger.logInfo("", "selectPic:$data")
            })
        }

        private fun launchCrop(activity: FragmentActivity, resultFragment: ResultFragment, selectPic: Uri, logoItem: LogoItem, cropMode: CropImageView.CropMode, from: String) {
            val mimeType = FileUtil.getMimeType(selectPic)
            // For a GIF, the toast is shown and the method returns without starting any activity,
            // so the second ResultFragment gets no result and consumer is not called.
            if (TextUtils.equals("image/gif", mimeType)) {
                ToastUtils.showToastResId(R.string.not_support_format)
                return
            }
            val intent = Intent(activity, CropImageViewActivity::class.java)
            intent.apply {
                putExtra("_crop_pic_uri", selectPic)
                putExtra("_source_from", from)
                // The crop screen always gets a new, empty LogoItem with an empty list, wrapped in
                // a LogoParam.
                putExtra("searchLogoParam", LogoParam(logoItem, ArrayList()))
                putExtra("_crop_mode_id", cropMode.id)
                putExtra("_crop_pic_for_water", 667)
            }
            resultFragment.startActivityForResult(intent, 1201)
        }

        private fun pickImage(resultFragment: ResultFragment) {
            val intent = Intent(Intent.ACTION_PICK).apply {
                type = "image/*"
                putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/jpeg", "image/png", ""))
            }

            resultFragment.startActivityForResult(intent, 10011)
        }

    }

}
