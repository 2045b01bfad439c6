/*
 * Opens the app's share options for a link. sourcePage, shared state held in the companion and set
 * by callers, feeds both the link's pageType parameter and the "from" value passed to the sheet,
 * so it must be set before showShareSheet is called. showShareSheet builds a ShareInfo, packs it
 * into a Bundle together with the allowed targets, and shows ShareBottomSheetDialog. shareToWeixin
 * skips the sheet and shares the link unchanged, straight to WeChat.
 */
package com.calvelin.xcamera.ui.workspace.share2

import androidx.fragment.app.FragmentActivity
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.data.model.bean.ShareInfo
import com.calvelin.xcamera.ui.share.ShareBottomSheetDialog
import com.calvelin.xcamera.ui.share.ShareBottomSheetDialog.ShareBeanType
import com.calvelin.xcamera.ui.share.ShareViewModel
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.ui.workspace.album.GroupAlbumFragment
import com.calvelin.xcamera.util.BundleUtils
import com.calvelin.xcamera.util.InvitationUtil
import xhey.com.share.PlatformType

class ShareHelper {
    companion object {
        /**
         * Process-wide and shared by every caller. showShareSheet dereferences it with !!, so a
         * null value there throws.
         */
        var sourcePage: String? = ""
        var sourceTag = ""

        fun showShareSheet(activity: FragmentActivity?, rcmd_url: String, rcmd_title: String, rcmd_desc: String, thumbPath: String) {
            val shareInfo = ShareInfo().apply {
                // The query parameters are appended with "&", so rcmd_url is expected to already
                // carry a query string. InvitationUtil then adds the inviter id to the whole
                // resulting URL.
                this.rcmd_url = InvitationUtil.appendInviterId("$rcmd_url&pageType=${GroupAlbumFragment.normalizeAlbumType(sourcePage!!)}&groupID=${WorkGroupManager.getInstance().getGroupId()}")
                this.rcmd_title = rcmd_title
                this.rcmd_desc = rcmd_desc
                this.thumbPath = thumbPath
                shareMediaType = 0
            }
            val data = BundleUtils.ShareBundles.toShareBundle(shareInfo).apply {
                // These are the share targets the sheet is allowed to offer for this link.
                putStringArray(
                        "qr_code_share_arr", arrayOf(
                        ShareBeanType.WeChat.getmSharType(), ShareBeanType.WeChatMoments.getmSharType(),
                        ShareBeanType.DingTalk.getmSharType(), ShareBeanType.QQ.getmSharType(),
                        ShareBeanType.QrCode.getmSharType(), ShareBeanType.OS_MORE.getmSharType()
                ))
                putInt("share_style", 9)
                putString("from", sourcePage)
            }
            // With a null activity, the bundle is still built but nothing is shown.
            activity?.let {
                UiUtils.showBottomSheet(it, ShareBottomSheetDialog::class.java, ShareBottomSheetDialog::class.java.simpleName, data)
            }
        }

        fun shareToWeixin(activity: FragmentActivity?, rcmd_url: String, rcmd_title: String, rcmd_desc: String, thumbPath: String) {
            val shareInfo = ShareInfo().apply {
                this.rcmd_url = rcmd_url
                this.rcmd_title = rcmd_title
                this.rcmd_desc = rcmd_desc
                this.thumbPath = thumbPath
                shareMediaType = 0
            }
            BundleUtils.ShareBundles.toShareBundle(shareInfo)
            activity?.let {
                // A new ShareViewModel is created on each call. The shareInfo here keeps rcmd_url
                // as given, without the pageType, groupID or inviter id that showShareSheet adds.
                ShareViewModel().share(it, PlatformType.WEIXIN, shareInfo)
            }

        }
    }
}
