/*
 * Maps a notice type number to its binder, so callers get a BaseNoticeView for any input; types 1
 * to 4 get specific binders and every other value, including 0 or negatives, gets
 * UpgradeNoticeBinder.
 */
package com.calvelin.xcamera.ui.homenotice.binders

import com.calvelin.xcamera.ui.homenotice.HomeNoticeWidget

object NoticeViewFactory {
   fun create(type: Int, homeNoticeWidget: HomeNoticeWidget): BaseNoticeView {
        // The fallback view is always built first and replaced for known types
        var noticeView: BaseNoticeView = UpgradeNoticeBinder(homeNoticeWidget)
        when (type) {
            1 -> noticeView = ReceivedNoticeBinder(homeNoticeWidget)
            2 -> noticeView = ReadRemindBinder(homeNoticeWidget)
            3 -> noticeView = ConfirmNoticeBinder(homeNoticeWidget)
            4 -> noticeView = AtNoticeBinder(homeNoticeWidget)
        }
        return noticeView
    }

}
