/*
 * Shows a work group's weekly score ranking, filled from the LiveData of a WeekScoreViewModel: the
 * week label, the score list, the user's own score, a manager flag and errors. The previous-week
 * and next-week controls move the selected week, dim whichever end the view model reports as
 * reached, and reload scores behind a shared loading dialog. onStart resets "today" and reloads on
 * every start, and onNewIntent swaps group and date in place. Sharing checks storage permission
 * and builds a QR bitmap on the io scheduler. On the main thread it then stacks a header, ranking
 * rows, a "watch more" strip and a footer into one bitmap, saves it as a JPEG and opens the share
 * sheet with its path.
 */
package com.calvelin.xcamera.ui.score.rank

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.luck.picture.lib.bitmap.BitmapUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tbruyelle.rxpermissions2.RxPermissions
import com.calvelin.android.framework.extension.attachNoOp
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.dialogs.LoadingDialogFragment
import com.calvelin.xcamera.base.dialogs.base.BaseDialog
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.data.model.bean.ShareInfo
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.network.service.NetworkStatusUtil
import com.calvelin.xcamera.ui.score.personal.PersonalScoreActivity
import com.calvelin.xcamera.ui.share.ShareBottomSheetDialog
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.util.BundleUtils
import com.calvelin.xcamera.util.RoundBorderTransform
import com.calvelin.xcamera.util.showToast
import com.calvelin.xcamera.util.toIntDimen
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.util.Date
import xhey.com.common.utils.FileProxy

class RankActivity : BaseActivity() {

    private val tag = "RankActivity"

    /**
     * One adapter serves both the on-screen list and the share image, which reads its itemCount
     * and creates a row holder from it for measuring.
     */
    private val rankAdapter = RankAdapter()
    /**
     * A single dialog instance is reused: showLoadingDialog shows it, and the score, error and
     * share callbacks dismiss it.
     */
    private val loadingDialog = LoadingDialogFragment(false)
    /**
     * Assigned in onCreate before any observer or click handler can run; onNewIntent and onStart
     * rely on it already being set.
     */
    private lateinit var viewModel: WeekScoreViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rank)
        // A missing groupId becomes an empty string and a missing time becomes now.
        val groupId = intent.getStringExtra("groupId") ?: ""
        val time = intent.getLongExtra("time", System.currentTimeMillis())
        // The factory receives the groupId, but ViewModelProvider keeps an existing model for this
        // activity, so on re-creation the factory is not called again while setSelectedDate below
        // runs again with the intent's time.
        viewModel = ViewModelProvider(this, RankViewModelFactory(groupId)).get(WeekScoreViewModel::class.java)
        viewModel.setSelectedDate(Date(time))
        // managerFlag and the photoViewPermission value in scoresResponse both write showArrow, so
        // whichever of the two arrives last decides the arrows.
        viewModel.managerFlag.observe(this) {
            rankAdapter.showArrow = it
        }
        // Reading typeface here triggers the lazy asset load; the same Typeface object is later
        // applied to the user's own score text.
        rankAdapter.typeface = typeface
        rankAdapter.onItemClick = { person ->
            if (viewModel.managerFlag.value == true || viewModel.scoresResponse.value?.data?.canViewOthers == true) {
                viewModel.trackClick("peopleScore")
                PersonalScoreActivity.launch(
                    this,
                    person,
                    viewModel.managerFlag.value ?: false,
                    viewModel.weekText.value ?: "",
                    viewModel.weekStart,
                    viewModel.weekEnd,
                    viewModel.groupId
                )
            } else {
                // A one-button notice: cancel is hidden and confirm only dismisses, with the
                // message taken from error_response_12.
                CommonDialogs.showConfirmDialog(this, object : ViewConvertListener() {
                    override fun convertView(holder: DialogViewHolder, dialog: BaseDialog) {
                        holder.getView<View>(R.id.cancel).visibility = View.GONE
                        holder.getView<AppCompatButton>(R.id.confirm).apply {
                            text = getString(R.string.i_know)
                            setOnClickListener { view ->
                                dialog.dismiss()
                                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                            }
                        }
                        holder.getView<AppCompatTextView>(R.id.message).text =
                            getString(R.string.error_response_12)
                    }
                })
            }
        }
        findViewById<RecyclerView>(R.id.rv_rank).apply {
            layoutManager = LinearLayoutManager(this@RankActivity)
            adapter = rankAdapter
        }
        // selectPreviousWeek returning true means the earliest allowed week is now selected, so
        // the previous control is dimmed and made unclickable; after stepping back there is always
        // a later week, so next is re-enabled unconditionally.
        findViewById<TextView>(R.id.tv_last_week).setOnClickListener { view ->
            if (viewModel.selectPreviousWeek()) {
                findViewById<TextView>(R.id.tv_last_week).alpha = 0.3f
                findViewById<ImageView>(R.id.iv_last_week_arrow).alpha = 0.3f
                findViewById<TextView>(R.id.tv_last_week).isClickable = false
            }
            findViewById<TextView>(R.id.tv_next_week).alpha = 1f
            findViewById<ImageView>(R.id.iv_next_week_arrow).alpha = 1f
            findViewById<TextView>(R.id.tv_next_week).isClickable = true
            showLoadingDialog()
            viewModel.loadScores()
            viewModel.trackClick("previousWeek")
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        // Mirror of the previous-week handler: a true result from selectNextWeek disables next,
        // and previous is always re-enabled.
        findViewById<TextView>(R.id.tv_next_week).setOnClickListener { view ->
            if (viewModel.selectNextWeek()) {
                findViewById<TextView>(R.id.tv_next_week).alpha = 0.3f
                findViewById<ImageView>(R.id.iv_next_week_arrow).alpha = 0.3f
                findViewById<TextView>(R.id.tv_next_week).isClickable = false
            }
            findViewById<TextView>(R.id.tv_last_week).alpha = 1f
            findViewById<ImageView>(R.id.iv_last_week_arrow).alpha = 1f
            findViewById<TextView>(R.id.tv_last_week).isClickable = true
            showLoadingDialog()
            viewModel.loadScores()
            viewModel.trackClick("nextWeek")
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        // Share also records a "share" click with the view model before the analytics call.
        findViewById<TextView>(R.id.tv_rank_share).setOnClickListener(ThrottledClickListener(View.OnClickListener { view ->
            shareRankImage()
            viewModel.trackClick("share")
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }))
        findViewById<ImageView>(R.id.iv_rank_back).setOnClickListener(ThrottledClickListener(View.OnClickListener { view ->
            finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }))
        // The empty-state label does nothing beyond reporting the click to analytics.
        findViewById<TextView>(R.id.tv_rank_no_scored).setOnClickListener(TrackingClickListener)
        viewModel.weekText.observe(this) {
            findViewById<TextView>(R.id.tv_rank_week).text = it
        }
        // Any error only closes the dialog and shows a toast; the list keeps whatever it showed
        // before.
        viewModel.errorLive.observe(this) {
            loadingDialog.dismiss()
            showToast(getString(R.string.network_error))
        }
        viewModel.scoresResponse.observe(this) {
            loadingDialog.dismiss()
            // A non-null result from errorResponse marks the response as an error, and the list
            // and share state are left unchanged.
            if (NetworkStatusUtil.errorResponse(this@RankActivity, it) != null) return@observe
            // With no scores the empty label appears and share is dimmed and disabled, so no image
            // is built from an empty list; otherwise share is re-enabled.
            if (it.data.scores.isEmpty()) {
                findViewById<TextView>(R.id.tv_rank_no_scored).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_rank_share).apply { isClickable = false;alpha = 0.3f }
            } else {
                findViewById<TextView>(R.id.tv_rank_no_scored).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.tv_rank_share).apply { isClickable = true;alpha = 1f }
            }
            rankAdapter.showArrow = it.data.photoViewPermission != 0
            rankAdapter.rankResponse = it.data
            // The whole list is redrawn because the adapter's data object is replaced wholesale.
            rankAdapter.notifyDataSetChanged()
        }
        // Every emission installs a new click listener on view_me that holds the latest
        // scoreOfPerson, so the personal page always opens with the most recent own score.
        viewModel.selfScoreLive.observe(this) { scoreOfPerson ->
            findViewById<View>(R.id.view_me).setOnClickListener { view ->
                viewModel.trackClick("myScore")
                PersonalScoreActivity.launch(
                    this,
                    scoreOfPerson,
                    viewModel.managerFlag.value ?: false,
                    viewModel.weekText.value ?: "",
                    viewModel.weekStart,
                    viewModel.weekEnd,
                    viewModel.groupId
                )
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            val nameLayoutParams =
                findViewById<TextView>(R.id.tv_rank_my_name).layoutParams as ViewGroup.MarginLayoutParams
            // A rank above zero means the user is ranked: rank number, score, rating count, arrow
            // and the second name view are shown. Zero or below shows the "none" label and the
            // first name view with no top margin.
            if (scoreOfPerson.rank > 0) {
                findViewById<TextView>(R.id.tv_rank_mine).apply {
                    visibility = View.VISIBLE
                    text = scoreOfPerson.rank.toString()
                }
                findViewById<TextView>(R.id.tv_rank_my_count).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_rank_my_name1).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_rank_my_name).visibility = View.INVISIBLE
                nameLayoutParams.topMargin = 10f.toIntDimen()
                findViewById<ImageView>(R.id.iv_rank_my_arrow).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_rank_none).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.tv_rank_my_score).apply {
                    visibility = View.VISIBLE
                    text = scoreOfPerson.score
                }
                // For example, scoreCount 3 produces 收到3次打分.
                findViewById<TextView>(R.id.tv_rank_my_count).text = "收到${scoreOfPerson.scoreCount}次打分"
            } else {
                findViewById<TextView>(R.id.tv_rank_mine).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.tv_rank_my_count).visibility = View.GONE
                findViewById<TextView>(R.id.tv_rank_my_name1).visibility = View.GONE
                findViewById<TextView>(R.id.tv_rank_my_name).visibility = View.VISIBLE
                nameLayoutParams.topMargin = 0
                findViewById<ImageView>(R.id.iv_rank_my_arrow).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.tv_rank_none).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_rank_my_score).visibility = View.INVISIBLE
            }
            // Both name views receive the nickname, so whichever one the branch above made visible
            // shows it.
            findViewById<TextView>(R.id.tv_rank_my_name).text = scoreOfPerson.nickname
            findViewById<TextView>(R.id.tv_rank_my_name1).text = scoreOfPerson.nickname
            // The avatar loads asynchronously into iv_rank_avatar, passing RoundBorderTransform
            // two dp values converted to pixels and white.
            Glide.with(this)
                .load(scoreOfPerson.headimgURL)
                .transform(
                    RoundBorderTransform(
                        UiUtils.dpToPxFloat(3.0f),
                        UiUtils.dpToPxFloat(1f),
                        Color.WHITE
                    )
                )
                .into(findViewById<ImageView>(R.id.iv_rank_avatar))
        }
        findViewById<TextView>(R.id.tv_rank_my_score).typeface = typeface
        // The screen starts with next-week dimmed and unclickable; only a previous-week click
        // enables it.
        findViewById<TextView>(R.id.tv_next_week).alpha = 0.3f
        findViewById<ImageView>(R.id.iv_next_week_arrow).alpha = 0.3f
        findViewById<TextView>(R.id.tv_next_week).isClickable = false
        // The dialog is shown here, but scores are first requested in onStart, which follows
        // onCreate; later starts reload without showing it.
        showLoadingDialog()

    }

    private fun showLoadingDialog() {
        // The fragment tag "loading" is passed with every show.
        loadingDialog.show(this, "loading")
    }

    @SuppressLint("CheckResult")
    private fun shareRankImage() {
        showLoadingDialog()
        // fl_rank is used only as the inflation parent and width source for the share views, so
        // its children are cleared first.
        findViewById<FrameLayout>(R.id.fl_rank).removeAllViews()
        buildShareObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<String> {

                @SuppressLint("CheckResult")
                override fun accept(mediaFile: String) {
                    loadingDialog.dismiss()
                    val shareInfo = ShareInfo()
                    shareInfo.mediaFile = mediaFile
                    shareInfo.shareMediaType = 1
                    val bundle =
                        BundleUtils.ShareBundles.toShareBundle(shareInfo)
                    bundle.putInt("share_style", 16)
                    bundle.putString("share_title", "分享照片")
                    UiUtils.showBottomSheet(
                        this@RankActivity,
                        ShareBottomSheetDialog::class.java,
                        ShareBottomSheetDialog::class.java.simpleName,
                        bundle
                    )
                }
            }, object : Consumer<Throwable> {

                // A failure at any stage (QR generation, view drawing, file saving) ends here: the
                // dialog closes, a toast appears and the error is logged.
                override fun accept(e: Throwable?) {
                    loadingDialog.dismiss()
                    this@RankActivity.showToast("出错了")
                    Logger.instance.logDebug(tag, "error happened in share rank image", e)
                }
            }).attachNoOp(this)
    }

    private fun buildShareObservable(): Observable<String> {
        // A permission that is already granted skips the request; otherwise RxPermissions prompts
        // and emits the user's answer.
        return (if (RxPermissions(this).isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Observable.just(true)
        } else RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE))
            .filter {
                // A denial is dropped by this filter after closing the dialog, so no path is
                // emitted and neither consumer in shareRankImage runs.
                if (!it) {
                    loadingDialog.dismiss()
                }
                it
            }
            .map(GradeBitmapMapper)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(object : Function<Bitmap, String> {

                // Stacks the parts top to bottom on one canvas (header, ranking rows, "watch more"
                // strip, footer), saves the bitmap and returns its absolute path.
                override fun apply(qrCodeBit: Bitmap): String {
                    val headerView = LayoutInflater.from(this@RankActivity)
                        .inflate(
                            R.layout.layout_share_photo_rank_header,
                            findViewById<FrameLayout>(R.id.fl_rank),
                            false
                        )
                    val footerView = LayoutInflater.from(this@RankActivity)
                        .inflate(
                            R.layout.layout_share_photo_rank_footer,
                            findViewById<FrameLayout>(R.id.fl_rank),
                            false
                        )
                    val watchMoreView = LayoutInflater.from(this@RankActivity)
                        .inflate(
                            R.layout.layout_share_photo_rank_watch_more,
                            findViewById<FrameLayout>(R.id.fl_rank),
                            false
                        )
                    headerView.findViewById<TextView>(R.id.tv_rank_group_name).text =
                        WorkGroupManager.getInstance().groupKey
                    headerView.findViewById<TextView>(R.id.tv_rank_date).text =
                        viewModel.weekText.value
                    // The icon shows the first two characters of the group key; for example
                    // "Design" becomes "De", while a key of two characters or fewer is shown
                    // whole.
                    headerView.findViewById<TextView>(R.id.iv_group_icon).apply {
                        text = WorkGroupManager.getInstance().groupKey.let {
                            if (it.length > 2) {
                                it.substring(0, 2)
                            } else {
                                it
                            }
                        }
                        // SRC mode replaces the background's pixels with the group color;
                        // parseColor throws on a value it cannot parse, and that error reaches the
                        // error consumer.
                        background?.setColorFilter(
                            Color.parseColor(PrefsStore.WorkGroupSettings.getGroupColor()),
                            PorterDuff.Mode.SRC
                        )
                    }
                    footerView.findViewById<ImageView>(R.id.iv_share_rank_qrCode)
                        .setImageBitmap(qrCodeBit)
                    // Each detached view is measured at fl_rank's width and at its layout's
                    // declared height as an exact size, so these layouts need fixed root heights.
                    headerView.measure(
                        View.MeasureSpec.makeMeasureSpec(
                            findViewById<FrameLayout>(
                                R.id.fl_rank
                            ).measuredWidth, View.MeasureSpec.EXACTLY
                        ),
                        View.MeasureSpec.makeMeasureSpec(
                            headerView.layoutParams.height,
                            View.MeasureSpec.EXACTLY
                        )
                    )
                    // Laying out at the origin lets each view be drawn at the canvas's current
                    // translation.
                    headerView.layout(
                        0,
                        0,
                        headerView.measuredWidth,
                        headerView.measuredHeight
                    )
                    footerView.measure(
                        View.MeasureSpec.makeMeasureSpec(
                            findViewById<FrameLayout>(R.id.fl_rank).measuredWidth,
                            View.MeasureSpec.EXACTLY
                        ),
                        View.MeasureSpec.makeMeasureSpec(
                            footerView.layoutParams.height,
                            View.MeasureSpec.EXACTLY
                        )
                    )
                    footerView.layout(
                        0,
                        0,
                        footerView.measuredWidth,
                        footerView.measuredHeight
                    )
                    watchMoreView.measure(
                        View.MeasureSpec.makeMeasureSpec(
                            findViewById<FrameLayout>(R.id.fl_rank).measuredWidth,
                            View.MeasureSpec.EXACTLY
                        ),
                        View.MeasureSpec.makeMeasureSpec(
                            watchMoreView.layoutParams.height,
                            View.MeasureSpec.EXACTLY
                        )
                    )
                    watchMoreView.layout(
                        0,
                        0,
                        watchMoreView.measuredWidth,
                        watchMoreView.measuredHeight
                    )
                    Logger.instance.logDebug(tag, "header height:${headerView.measuredHeight}")
                    Logger.instance.logDebug(tag, "footer height:${footerView.measuredHeight}")
                    // Despite its name, this is the combined pixel height of the three fixed
                    // parts: header, footer and "watch more".
                    val ratio =
                        headerView.measuredHeight + footerView.measuredHeight + watchMoreView.measuredHeight
                    // at most 10 rank rows go into the shared image
                    val itemCount =
                        if ((rankAdapter.itemCount - 2) <= 10) (rankAdapter.itemCount - 2) else 10
                    // view type 1 is a rank row
                    val holder = rankAdapter.createViewHolder(
                        findViewById<RecyclerView>(R.id.rv_rank),
                        1
                    )
                    val rankItemView = holder.itemView
                    // The throwaway holder is measured only to learn one row's height; it is never
                    // bound or drawn.
                    rankItemView.measure(
                        View.MeasureSpec.makeMeasureSpec(
                            findViewById<RecyclerView>(
                                R.id.rv_rank
                            ).measuredWidth, View.MeasureSpec.AT_MOST
                        ),
                        View.MeasureSpec.makeMeasureSpec(
                            rankItemView.layoutParams.height,
                            View.MeasureSpec.EXACTLY
                        )
                    )
                    // This leaves room for one more row than itemCount; for example, 10 rows of 60
                    // px give 660 px.
                    val itemHeight = (itemCount + 1) * rankItemView.measuredHeight
                    Logger.instance.logDebug(tag, "item height:$itemHeight")
                    val realHeight = ratio + itemHeight
                    Logger.instance.logDebug(
                        tag,
                        "share bitmap width:${findViewById<FrameLayout>(R.id.fl_rank).measuredWidth},height:${realHeight}"
                    )
                    // Width follows fl_rank and height is the sum of all parts; for example, a 200
                    // px header, 300 px footer, 80 px strip and 660 px of rows give a 1240 px tall
                    // ARGB_8888 bitmap.
                    val bitmap =
                        Bitmap.createBitmap(
                            findViewById<FrameLayout>(R.id.fl_rank).measuredWidth,
                            realHeight,
                            Bitmap.Config.ARGB_8888
                        )
                    val canvas = Canvas(bitmap)
                    headerView.draw(canvas)
                    canvas.translate(0f, headerView.measuredHeight.toFloat())
                    // The list's current height and top are saved so its on-screen bounds can be
                    // restored after it is laid out for drawing.
                    val listHeight = findViewById<RecyclerView>(R.id.rv_rank).measuredHeight
                    val top = findViewById<RecyclerView>(R.id.rv_rank).top
                    // When the first completely visible position and the first visible one
                    // differ, the top of child 1 is used as the offset, which needs at least two
                    // children.
                    val firstCompletelyVisiblePosition=(findViewById<RecyclerView>(R.id.rv_rank).layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
                    val firstVisiblePosition=(findViewById<RecyclerView>(R.id.rv_rank).layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    val itemTop = if (firstCompletelyVisiblePosition==firstVisiblePosition){
                        findViewById<RecyclerView>(R.id.rv_rank).getChildAt(0).top
                    }else{
                        findViewById<RecyclerView>(R.id.rv_rank).getChildAt(1).top
                    }
                    // lay the list out from its first row at the shared rows' height, draw it, then restore it
                    (findViewById<RecyclerView>(R.id.rv_rank).layoutManager as LinearLayoutManager).scrollToPositionWithOffset(0,0)
                    findViewById<RecyclerView>(R.id.rv_rank).layout(
                        0,
                        0,
                        findViewById<RecyclerView>(R.id.rv_rank).measuredWidth,
                        itemHeight
                    )
                    findViewById<RecyclerView>(R.id.rv_rank).draw(canvas)
                    // Puts the list back at its original top and height before restoring the
                    // scroll position.
                    findViewById<RecyclerView>(R.id.rv_rank).layout(
                        0,
                        top,
                        findViewById<RecyclerView>(R.id.rv_rank).measuredWidth,
                        top+listHeight
                    )
                    (findViewById<RecyclerView>(R.id.rv_rank).layoutManager as LinearLayoutManager).scrollToPositionWithOffset(firstCompletelyVisiblePosition,itemTop)
                    // The canvas advances by the computed row height rather than by any measured
                    // list height, so the strip and footer sit directly below the reserved rows.
                    canvas.translate(0f, itemHeight.toFloat())
                    watchMoreView.draw(canvas)
                    canvas.translate(0f, watchMoreView.measuredHeight.toFloat())
                    footerView.draw(canvas)
                    // Images go under share/image in external storage, with the folder created if
                    // missing and each file named by the current milliseconds, so successive
                    // shares do not overwrite each other.
                    val dir = FileProxy(Environment.getExternalStorageDirectory(), "share/image")
                    if (!dir.exists()) {
                        dir.mkdirs()
                    }
                    val file = FileProxy(dir, "share_${System.currentTimeMillis()}.jpg")
                    // The JPEG is written synchronously on the main thread before the path is
                    // returned to the share consumer.
                    BitmapUtils.saveBitmapToFile(bitmap, file.absolutePath, Bitmap.CompressFormat.JPEG)
                    return file.absolutePath
                }
            })
    }

    /**
     * Updates the view model and resets the week arrows. Scores reload here when the activity is
     * already started, otherwise in the onStart that follows. Unlike
     * onCreate, a missing groupId arrives here as null.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {
            val groupId = it.getStringExtra("groupId")
            val time = it.getLongExtra("time", System.currentTimeMillis())
            viewModel.setSelectedDate(Date(time))
            // The new group replaces the view model's groupId directly, without going through the
            // factory.
            viewModel.groupId = groupId ?: ""
            // The arrows return to their starting state, with next disabled and previous enabled,
            // matching the newly selected date.
            findViewById<TextView>(R.id.tv_next_week).alpha = 0.3f
            findViewById<ImageView>(R.id.iv_next_week_arrow).alpha = 0.3f
            findViewById<TextView>(R.id.tv_next_week).isClickable = false
            findViewById<TextView>(R.id.tv_last_week).alpha = 1f
            findViewById<ImageView>(R.id.iv_last_week_arrow).alpha = 1f
            findViewById<TextView>(R.id.tv_last_week).isClickable = true
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                showLoadingDialog()
                viewModel.loadScores()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Today is refreshed on every start, so returning to this screen (for example from
        // PersonalScoreActivity) reloads the selected week's scores.
        viewModel.setToday(Date())
        viewModel.loadScores()
    }

    /**
     * Loaded from the app's assets on first access, which happens in onCreate when it is handed to
     * the adapter.
     */
    private val typeface by lazy {
        Typeface.createFromAsset(assets, "fonts/DIN Alternate-Elvis.ttf")
    }
}
