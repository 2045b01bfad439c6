package xhey.com.share

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory
import com.tencent.tauth.Tencent
import xhey.com.share.callback.ShareCallback
import xhey.com.share.content.ImageShareContent
import xhey.com.share.content.ShareContent
import xhey.com.share.listener.ShareListener
import xhey.com.share.model.FileShareContent
import xhey.com.share.model.ShareParams
import xhey.com.share.utils.SystemShareUtils
import xhey.com.share.weixin.WeiXinHandler
import java.io.File

/**
 * The app's way to share and to sign in through other apps. WeChat goes through its SDK (see
 * WeiXinHandler); QQ, Qzone, DingTalk and Weibo get the content handed to their app, and OS_MORE
 * to the system's share sheet: those report complete once the app is opened, as nothing answers
 * back from there.
 */
class SocialApi private constructor(context: Context) {

    private val appContext: Context = context.applicationContext

    private var weiXinHandler: WeiXinHandler? = null

    private fun weiXin(): WeiXinHandler =
        weiXinHandler ?: WeiXinHandler(appContext, PlatformConfig.getWeixinAppId()).also { weiXinHandler = it }

    /** The handler that takes WeChat's answers, for WXEntryActivity; null for other platforms. */
    fun getSSOHandler(platformType: PlatformType): WeiXinHandler? = when (platformType) {
        PlatformType.WEIXIN, PlatformType.WEIXIN_CIRCLE, PlatformType.WEIXIN_MINI_PROGRAM -> weiXin()
        else -> null
    }

    fun doShare(context: Context, platformType: PlatformType, content: ShareContent, callback: ShareCallback?) {
        val result = callback ?: IGNORED
        result.onStart(platformType)
        when (platformType) {
            PlatformType.WEIXIN, PlatformType.WEIXIN_CIRCLE, PlatformType.WEIXIN_MINI_PROGRAM ->
                weiXin().share(platformType, content, result)
            PlatformType.QQ, PlatformType.QZONE ->
                if (Tencent.createInstance(PlatformConfig.getQQAppId(), appContext).isQQInstalled(context)) {
                    sendToApp(context, QQ_PACKAGE, platformType, content, result)
                } else {
                    result.onError(platformType, "QQ is not installed")
                }
            PlatformType.DING_DING ->
                if (DDShareApiFactory.createDDShareApi(appContext, null, true).isDDAppInstalled(context)) {
                    sendToApp(context, DING_TALK_PACKAGE, platformType, content, result)
                } else {
                    result.onError(platformType, "DingTalk is not installed")
                }
            PlatformType.SINA_WB ->
                if (isInstalled(context, WEIBO_PACKAGE)) {
                    sendToApp(context, WEIBO_PACKAGE, platformType, content, result)
                } else {
                    result.onError(platformType, "Weibo is not installed")
                }
            PlatformType.OS_MORE -> sendToApp(context, null, platformType, content, result)
            else -> result.onError(platformType, "$platformType is not a share target")
        }
    }

    /** Signs the user in through WeChat; other platforms answer with an error. */
    fun doOauthVerify(activity: Activity?, platformType: PlatformType, listener: ShareListener) {
        if (platformType == PlatformType.WEIXIN) {
            weiXin().authorize(listener)
        } else {
            listener.onError(platformType, "signing in through $platformType is not supported")
        }
    }

    /** Drops the shares and sign-ins that still wait for an answer. */
    fun releaseContext() {
        weiXinHandler?.release()
    }

    private fun isInstalled(context: Context, packageName: String): Boolean = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    private fun sendToApp(context: Context, packageName: String?, platformType: PlatformType, content: ShareContent, result: ShareCallback) {
        val path = when (content) {
            is FileShareContent -> content.filePath
            is ImageShareContent -> content.imagePath
            is ShareParams -> content.path
            else -> null
        }
        val intent = if (path != null && File(path).exists()) {
            SystemShareUtils.sendIntent(File(path), packageName)
        } else {
            Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_SUBJECT, content.title)
                putExtra(Intent.EXTRA_TEXT, listOfNotNull(content.title, content.description, content.url).joinToString("\n"))
                packageName?.let { setPackage(it) }
            }
        }
        try {
            context.startActivity(SystemShareUtils.chooser(context, intent, content.title ?: ""))
            result.onComplete(platformType)
        } catch (e: ActivityNotFoundException) {
            result.onError(platformType, e.message)
        }
    }

    companion object {
        private const val QQ_PACKAGE = "com.tencent.mobileqq"
        private const val DING_TALK_PACKAGE = "com.alibaba.android.rimet"
        private const val WEIBO_PACKAGE = "com.sina.weibo"

        private val IGNORED = object : ShareCallback {
            override fun onComplete(platformType: PlatformType) {}
        }

        private var instance: SocialApi? = null

        @JvmStatic
        @Synchronized
        operator fun get(context: Context): SocialApi =
            instance ?: SocialApi(context).also { instance = it }
    }
}
