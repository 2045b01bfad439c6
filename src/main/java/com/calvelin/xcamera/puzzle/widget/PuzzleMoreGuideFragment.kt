/*
 * Shows a guide dialog that the back key and outside touches cannot dismiss. Tapping the root logs
 * a "cancel" click, and the more button logs "createTemplate". Either tap sets the first-use
 * template flag to false and dismisses the dialog. The more button then also runs moreAction,
 * which the caller must assign beforehand, and nothing runs if it is null.
 */
package com.calvelin.xcamera.puzzle.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.services.LogService
import com.calvelin.xcamera.R
import com.calvelin.xcamera.binding.MoreButtonBinding
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.ui.TransitionDialogFragment
import xhey.com.common.utils.CommonUtils

class PuzzleMoreGuideFragment : TransitionDialogFragment() {
    lateinit var binding: MoreButtonBinding
    var moreAction: Runnable? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout is inflated with a null parent and not attached. onCreateView returns its
        // root for the dialog to add.
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.view_puzzle_more_temp_guide,
            null,
            false
        )

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Because of this, only the two click listeners below can close the dialog.
        isCancelable = false
        binding.root.setOnClickListener {
            ServiceLocator.getInstance(LogService::class.java).logEvent(
                "click_pop_collage_guide_template",
                JsonHelper.JsonBuilder().put("clickItem", "cancel").json
            )
            PrefsStore.setFirstUseTemp(false)
            dismiss()
        }

        binding.setOnMoreListener(View.OnClickListener {
            ServiceLocator.getInstance(LogService::class.java).logEvent(
                "click_pop_collage_guide_template",
                JsonHelper.JsonBuilder().put("clickItem", "createTemplate").json
            )
            PrefsStore.setFirstUseTemp(false)
            dismiss()
            // The guard is checked after dismiss, so a repeated tap within 1000ms still closes the
            // dialog but skips moreAction.
            if (!CommonUtils.ClickGuard.isFastClick(1000L)) {
                moreAction?.run()
            }
        })

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
