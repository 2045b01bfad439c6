/*
 * Shows a slide-up panel where the user rates one photo, submits the rating or deletes an existing
 * one. show() passes score, photoId and groupId as arguments and sets the callback on the
 * instance. onActivityCreated builds ScoreSubmitViewModel from those arguments and wires the
 * ScoringView, the buttons and the LiveData observers. Submit and delete show the shared loading
 * dialog and finish in scoreLiveData, resetLiveData or errorLiveData. Closing goes through
 * calculateContentHeight, which slides the panel down and then removes the fragment.
 */
package com.calvelin.xcamera.ui.score

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.util.Consumer
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.dialogs.LoadingDialogFragment
import com.calvelin.xcamera.base.mvvm.fragment.KeyboardAwareFragment
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.network.service.NetworkStatusUtil
import com.calvelin.xcamera.ui.widget.ScoringView
import com.calvelin.xcamera.ui.widget.dialog2.ConfirmDialog
import com.calvelin.xcamera.util.showToast
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment

// Views that the synthetic import named, looked up by id.
private val Fragment.layout_score: ConstraintLayout get() = requireView().findViewById(R.id.layout_score)
/**
 * Every access repeats the lookup through requireView(), so these work only while the view exists
 * and throw otherwise.
 */
private val Fragment.tv_score: TextView get() = requireView().findViewById(R.id.tv_score)
private val Fragment.tv_confirm_score: TextView get() = requireView().findViewById(R.id.tv_confirm_score)
private val Fragment.scoreView: ScoringView get() = requireView().findViewById(R.id.scoreView)
private val Fragment.tv_delete_score: TextView get() = requireView().findViewById(R.id.tv_delete_score)
private val Fragment.tv_score_tip: TextView get() = requireView().findViewById(R.id.tv_score_tip)
private val Fragment.fl_score_root: FrameLayout get() = requireView().findViewById(R.id.fl_score_root)

class ScoreFragment : KeyboardAwareFragment() {

    companion object {
        private const val TAG = "ScoreFragment"
        fun show(fragmentManager: FragmentManager, containerViewId: Int, photoId: String, score: Int, groupId: String, callback: (Int) -> Unit) {
            val bundle = Bundle().apply {
                putInt("score", score)
                putString("photoId", photoId)
                putString("groupId", groupId)
            }

            val fragment = ScoreFragment().apply {
                arguments = bundle
                scoreCallback = callback
            }

            // commitAllowingStateLoss lets the add proceed even after the host has saved its
            // state.
            fragmentManager.beginTransaction()
                .add(containerViewId, fragment)
                .commitAllowingStateLoss()
        }
    }

    private lateinit var viewModel: ScoreSubmitViewModel
    private var scoreCallback: ((Int) -> Unit) = {}
    // hideAnimator holds the entry slide-in and showAnimator the exit slide-out; showAnimator is
    // built on the first close and then reused.
    private var hideAnimator: Animator? = null
    private var showAnimator: Animator? = null
    private lateinit var listDialog: ConfirmDialog
    // Shared by submit and delete; each LiveData observer dismisses it.
    private val loadingDialog = LoadingDialogFragment(false)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_score, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Posted so the panel is measured first, since measuredHeight is 0 before layout. With a
        // 400 px panel, it starts 400 px down, rises to 0 in 150 ms, and turns visible as the
        // slide starts.
        requireView().findViewById<ConstraintLayout>(R.id.layout_score).post {
            hideAnimator =
                ObjectAnimator.ofFloat(layout_score, "translationY", layout_score.measuredHeight.toFloat(), 0f).setDuration(150).apply {
                    addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationStart(animation: Animator) {
                            super.onAnimationStart(animation)
                            layout_score.visibility = View.VISIBLE
                        }
                    })
                    start()
                }
        }

        val score = arguments?.getInt("score", 0) ?: 0
        val photoId = arguments?.getString("photoId", "") ?: ""
        val userId = PrefsStore.WorkGroupSettings.getWechatUserId()
        val groupID = arguments?.getString("groupId", "") ?: ""
        viewModel = ViewModelProvider(this, ScoreViewModelFactory(photoId, userId, groupID)).get(ScoreSubmitViewModel::class.java)
        viewModel.score = score
        // Dragging only previews the value in tv_score. Confirming redraws through renderScore and
        // stores the value in viewModel.score, which the success observer passes to scoreCallback.
        scoreView.listener = object : ScoringView.ScoringListener {
            override fun onRatingChanged(score: Int) {
                tv_score_tip.visibility = View.INVISIBLE
                tv_score.visibility = View.VISIBLE
                tv_score.text = "${score}分"
            }

            override fun onRatingConfirmed(score: Int) {
                renderScore(score)
                viewModel.score = score
            }
        }
        // Taps on the root outside the panel act like the close button.
        fl_score_root.setOnClickListener {
            requireView().findViewById<ImageView>(R.id.iv_close_score).performClick()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        requireView().findViewById<ImageView>(R.id.iv_close_score).setOnClickListener {
            calculateContentHeight()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        // Having its own listener makes the panel clickable, so taps on it stop there instead of
        // reaching fl_score_root and closing the fragment.
        layout_score.setOnClickListener(ScoreLayoutClickListener)

        tv_confirm_score.setOnClickListener(ThrottledClickListener(View.OnClickListener {
            loadingDialog.show(this)
            viewModel.submitScore()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }))

        tv_delete_score.setOnClickListener {
            // The Consumer clears the stars, shows loading and calls resetScore; the result
            // arrives through resetLiveData or errorLiveData.
            listDialog = ConfirmDialog(it.context, "确定删除这条打分?", Consumer { which ->
                scoreView.setStars(0, 5)
                listDialog.dismiss()
                loadingDialog.show(this)
                viewModel.resetScore()
            }, listOf("删除打分"))
            listDialog.show()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        renderScore(score)
        viewModel.scoreLiveData.observe(viewLifecycleOwner, Observer { response ->
            loadingDialog.dismiss()
            // A non-null errorResponse result marks a failed response; the panel then closes
            // without calling scoreCallback or logging.
            if (NetworkStatusUtil.errorResponse(activity, response) != null) {
                calculateContentHeight()
                return@Observer
            }
            loadingDialog.dismiss()
            scoreCallback(viewModel.score)
            renderScore(viewModel.score)

            Logger.instance.logEvent(
                "workgroup_add_photo_score_suc",
                JsonHelper.JsonBuilder().put("groupID", groupID).put("scoreNum", viewModel.score).getJson()
            )

            calculateContentHeight()
        })

        viewModel.resetLiveData.observe(viewLifecycleOwner, Observer { response ->
            loadingDialog.dismiss()
            // Unlike a failed submit, a failed delete leaves the panel open.
            if (NetworkStatusUtil.errorResponse(activity, response) != null) {
                return@Observer
            }
            scoreCallback(0)
            renderScore(0)
            calculateContentHeight()

            Logger.instance.logEvent(
                "workgroup_delete_photo_score_suc",
                JsonHelper.JsonBuilder().put("groupID", groupID).getJson()
            )
        })

        // Errors posted here leave the panel open; they are logged and shown as a network error
        // toast.
        viewModel.errorLiveData.observe(viewLifecycleOwner, Observer { throwable ->
            loadingDialog.dismiss()
            Logger.instance.warnStackTrace(TAG, throwable)
            showToast((getString(R.string.network_error)))
        })

        // Delete is offered only for an existing score above 0; INVISIBLE keeps its space in the
        // layout.
        if (viewModel.score > 0) {
            tv_delete_score.visibility = View.VISIBLE
        } else {
            tv_delete_score.visibility = View.INVISIBLE
        }

        // This runs after the first renderScore, which enabled the button, so confirm starts
        // dimmed to 0.3 and unclickable until a rating is confirmed.
        tv_confirm_score.isClickable = false
        tv_confirm_score.alpha = 0.3f

    }

    // Back is routed to the close button so it plays the exit slide; returning true marks the
    // press as handled.
    override fun consumeBackPress(): Boolean {
        requireView().findViewById<ImageView>(R.id.iv_close_score).performClick()
        return true
    }

    // Example: 4 sets 4 of 5 stars, shows 4分 and hides the tip, while 0 clears the text and shows
    // the tip. Each call re-enables confirm.
    private fun renderScore(score: Int) {
        scoreView.setStars(score, 5)
        if (score > 0) {
            tv_score.visibility = View.VISIBLE
            tv_score.text = "${score}分"
        } else {
            tv_score.text = ""
        }
        tv_score_tip.visibility = if (score > 0) View.INVISIBLE else View.VISIBLE
        tv_confirm_score.isClickable = true
        tv_confirm_score.alpha = 1f
    }

    // Slides the panel from 0 to its measured height, say 0 to 400 px, in 150 ms, then removes
    // this fragment. The isStarted check keeps a second close from restarting a slide that is
    // already running.
    private fun calculateContentHeight() {
        if (showAnimator == null) {
            showAnimator = ObjectAnimator.ofFloat(layout_score, "translationY", 0f, layout_score.measuredHeight.toFloat()).setDuration(150).apply {
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        val transaction = parentFragmentManager.beginTransaction()
                        transaction.remove(this@ScoreFragment).commitAllowingStateLoss()
                    }
                })
            }
        }
        if (!showAnimator!!.isStarted) {
            showAnimator!!.start()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
