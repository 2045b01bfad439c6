package com.calvelin.xcamera.ui.swaying.guide

import androidx.fragment.app.Fragment

/**
 * The swaying guide page that SwayingPreviewActivity shows for "swayingGuide". The activity leaves
 * back to it: back closes the guide's screen.
 */
class SwayingGuideFragment : Fragment() {
    fun onBackPressed() {
        activity?.finish()
    }
}
