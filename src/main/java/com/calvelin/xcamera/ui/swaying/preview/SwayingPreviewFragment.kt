package com.calvelin.xcamera.ui.swaying.preview

import androidx.fragment.app.Fragment

/**
 * The swaying preview page that SwayingPreviewActivity shows for "swayingPreview" (with the frame
 * count "nb_frame" as its argument when positive). The activity leaves back to it: back closes the
 * preview's screen.
 */
class SwayingPreviewFragment : Fragment() {
    fun onBackPressed() {
        activity?.finish()
    }
}
