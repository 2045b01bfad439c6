package com.calvelin.xcamera.ui.welcome

import androidx.lifecycle.LifecycleOwner
import com.calvelin.android.framework.store.DataStoresEx
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.ui.watermark.guide.GuideState
import com.calvelin.xcamera.util.abtest.AbTestConfig

/**
 * The create-group guide over the preview: its A/B variant, and its state in the data store under
 * the key that CreateGroupAbGuideWidget observes.
 */
object WelcomeHelper {
    private const val GUIDE_KEY = "key_create_group_guide"
    private const val GUIDE_SHOWN_PREF = "key_create_group_guide_shown"

    /** The guide-style group of the A/B test, as the A/B config applied it (0 when none). */
    @JvmStatic
    fun abVariant(): Int = AbTestConfig.getGuideStatus()

    /** Remembers that the user has closed the guide once. */
    @JvmStatic
    fun markGuideShown(owner: LifecycleOwner?) {
        if (owner == null) return
        PrefsStore.setBooleanPref(GUIDE_SHOWN_PREF, true)
    }

    /** Clears the stored guide state of the owner, so a later read does not show it again. */
    @JvmStatic
    fun resetGuide(owner: LifecycleOwner?) {
        if (owner == null) return
        val state = with(DataStoresEx) { owner.getValue<Any?>(GUIDE_KEY) } as GuideState?
        with(DataStoresEx) {
            owner.putValue(GUIDE_KEY, GuideState(false, state?.leftMargin ?: 0, state?.topMargin ?: 0, state?.abGroup ?: 0))
        }
    }
}
