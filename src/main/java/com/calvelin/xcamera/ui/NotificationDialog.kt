/*
 * Shows notifications one at a time. Each dialog's completion callback advances the top-level
 * currentIndex and shows the next one, resetting the index to 0 after the last, so a list of 3
 * shows items 0, 1 and 2.
 */
package com.calvelin.xcamera.ui

import androidx.fragment.app.FragmentManager
import com.calvelin.xcamera.R

var currentIndex = 0

fun showNotificationDialog(
    fragmentManager: FragmentManager,
    notificationList: List<InnerNotificationFragment.NotificationInfo>
) {
    // The list must be non-empty, since the entry at currentIndex is read before any check.
    val info = notificationList[currentIndex]
    val notification = InnerNotificationFragment().apply {
        applyTransitionStyle(R.style.DialogTransitionFromBottom)
    }
    // Shows the next notification once the current one is done, then resets the index.
    notification.show(fragmentManager, info) {
        currentIndex = currentIndex.plus(1)
        if (currentIndex < notificationList.size) {
            showNotificationDialog(fragmentManager, notificationList)
        } else {
            currentIndex = 0
        }
    }
}
