/*
 * Shares one image to WeChat chat or Moments and then closes itself. onCreate picks the platform
 * from the destination extra and stops early with a toast when WeChat is not installed. It then
 * downloads the image at the imageUrl extra, copies it to a time-named private album file, and
 * passes that path and the decoded bitmap to SocialApi. Every share outcome and any download error
 * finish the activity, and onResume closes it on the second resume.
 */
package com.calvelin.xcamera

import android.graphics.BitmapFactory
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.extension.disposeOnDestroy
import com.calvelin.android.framework.log.AppContext
import com.calvelin.android.framework.services.IImageService
import com.calvelin.xcamera.util.FileUtil
import com.calvelin.xcamera.util.ShareHelper
import com.calvelin.xcamera.util.ToastUtils
import io.reactivex.functions.Consumer
import java.io.File
import xhey.com.share.PlatformType
import xhey.com.share.SocialApi
import xhey.com.share.callback.ShareCallback
import xhey.com.share.content.ImageShareContent

class ShareImageWechatActivity : FragmentActivity() {
    /**
     * Counts resumes. The first onResume raises it from 0 to 1, and the next onResume finishes the
     * activity instead of counting further.
     */
    private var resumeCount = 0;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_image_wechat)
        val imagePath = intent.getStringExtra("imageUrl")
        val destination: Int = intent.getIntExtra("destination", 1)
        // A missing extra defaults to 1, so a missing extra and any value other than 2 share to
        // chat. Only 2 selects Moments.
        val platformType = when (destination) {
            1 -> PlatformType.WEIXIN
            2 -> PlatformType.WEIXIN_CIRCLE
            else -> PlatformType.WEIXIN
        }
        if (!ShareHelper.isWeChatInstalled()) {
            ToastUtils.showToastResId(R.string.wechat_not_installed)
            finish()
            return
        }
        val shareInfo = ImageShareContent()
        disposeOnDestroy(ServiceLocator.getInstance(IImageService::class.java).downloadFile(imagePath).subscribe(Consumer<File> {
                val file = FileUtil.generatePrivateAlbumnFileByTime(this@ShareImageWechatActivity)
                // If the copy fails, the share still runs, with the content left without an image
                // path or bitmap.
                if (FileUtil.copyFile(it, file, AppContext.context)) {
                    shareInfo.setImagePath(file.path)
                    shareInfo.setImage(BitmapFactory.decodeFile(file.path))
                }
                SocialApi.get(this@ShareImageWechatActivity).doShare(this@ShareImageWechatActivity, platformType, shareInfo, object : ShareCallback {
                    override fun onComplete(type: PlatformType?) {
                       finish()
                    }

                    override fun onError(type: PlatformType?, message: String?) {
                        finish()
                    }

                    override fun onCancel(type: PlatformType?) {
                        finish()
                    }

                })
            }, Consumer<Throwable> {
                // on a download error the activity is closed
                finish()
            }), this)
    }

    override fun onResume() {
        super.onResume()
        if (resumeCount == 1) {
            finish()
        } else {
            resumeCount++
        }

    }
}
