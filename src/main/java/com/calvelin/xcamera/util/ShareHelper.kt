/*
 * Checks whether several share-target apps are installed through their SDKs, and opens the app's
 * share bottom sheet. Each check creates a new SDK API object and stores it in a companion field,
 * replacing the earlier one. Each field is read only by the method that has just assigned it.
 * isWeChatInstalled falls back to scanning installed packages when the SDK check does not confirm
 * the app.
 */
package com.calvelin.xcamera.util

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory
import com.android.dingtalk.share.ddsharemodule.IDDShareApi
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.Tencent
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.data.model.bean.ShareInfo
import com.calvelin.xcamera.ui.share.ShareBottomSheetDialog

class ShareHelper {
    companion object {
        /** 判断微信是否安装 */
        private var wxApi: IWXAPI? = null
        /**
         * Returns true when the SDK reports the app installed and its support-API value is at or
         * above the threshold. Otherwise it scans every installed package for com.tencent.mm,
         * ignoring case, so an installed app with a lower reported value still counts as
         * installed.
         */
        fun isWeChatInstalled(): Boolean {
            val appContext = TodayApplication.appContext
            wxApi = WXAPIFactory.createWXAPI(appContext, "")
            if (wxApi!!.isWXAppInstalled) {
                val wexchatAPIVersion = wxApi!!.wxAppSupportAPI
                //返回不正确的话，可以通过包名判断，不可靠，但是非常时刻，也得这么处理
                if (wexchatAPIVersion >= 620823552) {
                    return true
                }
            }
            val installedPackages = appContext.packageManager.getInstalledPackages(0)
            // The null check keeps the scan from failing, and a null list simply yields false.
            if (installedPackages != null) {
                for (i in installedPackages.indices) {
                    val packageName = installedPackages.get(i).packageName
                    if (packageName.equals("com.tencent.mm", ignoreCase = true)) {
                        return true
                    }
                }
            }
            return false
        }

        /**  判断qq是否安装 */
        private var qqApi: Tencent? = null
        fun isQqInstalled(context: Activity): Boolean {
            qqApi = Tencent.createInstance("", context)
            // A null Tencent instance gives false instead of throwing.
            return qqApi?.isQQInstalled(context) ?: false
        }

        /** 判断钉钉是否安装 */
        private var ddShareApi: IDDShareApi? = null
        fun isDingTalkInstalled(context: Activity): Boolean {
            ddShareApi = DDShareApiFactory.createDDShareApi(context, "", true)
            // The third factory argument is passed as true in both DingTalk methods, and each call
            // replaces any instance stored earlier.
            return ddShareApi?.isDDAppInstalled(context) ?: false
        }

        /**
         * Unlike isDingTalkInstalled, this asks whether the installed app supports the SDK's share
         * API, so an installed but unsupported app returns false.
         */
        fun isDingTalkSupported(context: Activity): Boolean {
            ddShareApi = DDShareApiFactory.createDDShareApi(context, "", true)
            return ddShareApi?.isDDSupportAPI(context) ?: false
        }

        /**
         * Fills a ShareInfo with a fixed title and an empty URL, description and thumbnail, then
         * turns it into a Bundle through BundleUtils. It adds a share_style value and shows
         * ShareBottomSheetDialog, tagged with the dialog's simple class name so the fragment can
         * be found later.
         */
        fun showShareDialog(activity: FragmentActivity) {
            val shareInfo = ShareInfo()
            shareInfo.rcmd_url = ""
            shareInfo.rcmd_title = "今日水印相机-上万家企业的选择"
            shareInfo.rcmd_desc = ""
            shareInfo.thumbPath = ""
            shareInfo.shareMediaType = 0
            shareInfo.dialogTitle = ""
            val shareBundle = BundleUtils.ShareBundles.toShareBundle(shareInfo)
            shareBundle.putInt("share_style", 13)
            UiUtils.showBottomSheet(activity, ShareBottomSheetDialog::class.java, ShareBottomSheetDialog::class.java.simpleName, shareBundle)
        }

    }
}
