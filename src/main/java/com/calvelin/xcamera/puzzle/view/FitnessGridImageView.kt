/*
 * Builds a vertical stack of two-column rows of template cover images from a list of
 * WorkreportTemplate items. The constructor posts a runnable that marks the view as laid out and
 * builds the rows once its width is known. After that, every assignment to datas clears the
 * children and rebuilds them at once. Each image's size is derived from half the view width. A tap
 * reports that image's template to the listener that was set before the build.
 */
package com.calvelin.xcamera.puzzle.view

import android.app.Activity
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.xcamera.R
import com.calvelin.xcamera.puzzle.PuzzleListActivity
import com.calvelin.xcamera.puzzle.model.WorkreportTemplate
import java.util.ArrayList

class FitnessGridImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Before the posted first pass has run, assigning only stores the list and the runnable builds
     * from it later. A null or empty list leaves the view with no children.
     */
    var datas: ArrayList<WorkreportTemplate>? = null
        set(datas) {
            field = datas
            if (laidOut) {
                if (childCount > 0) {
                    removeAllViews()
                }
                if (datas != null && datas.size > 0) {
                    refreshViews()
                }
            }
        }
    /**
     * Set true only by the posted runnable, so rebuilding waits until width is nonzero.
     */
    private var laidOut = false
    private var itemClickListener: OnItemClickListener? = null
    /**
     * When true, three blank spacer views follow the covers. It is read only while building, so
     * set it before the build.
     */
    private var isLast = false

    private val context: Context

    init {
        this.context = context
        initView()
        val refreshRunnable = Runnable {
            laidOut = true
            if (childCount > 0) {
                removeAllViews()
            }
            if (datas != null && datas!!.size > 0) {
                refreshViews()
            }
        }
        // Posting defers the build until after layout, so width / 2 yields a real size; building
        // inside init would see a width of 0.
        post(refreshRunnable)
    }

    fun setOnItemClickListener(itemClickListener: OnItemClickListener?) {
        this.itemClickListener = itemClickListener
    }

    fun setIsLast(isLast: Boolean) {
        this.isLast = isLast
    }

    private fun initView() {
        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        layoutParams = lp
        orientation = VERTICAL
    }

    /**
     * Only appends rows, so callers clear the children first and call this only with a non-empty
     * datas.
     */
    private fun refreshViews() {
        var linearLayout: LinearLayout
        val mLinearLayoutParams: LinearLayout.LayoutParams


        linearLayout = LinearLayout(context)
        mLinearLayoutParams = LinearLayout.LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        mLinearLayoutParams.topMargin = context.resources.getDimensionPixelOffset(R.dimen.dp_10)
        linearLayout.layoutParams = mLinearLayoutParams
        linearLayout.orientation = LinearLayout.HORIZONTAL//设置为水平的布局
        addView(linearLayout)

        // One LayoutParams instance is shared by every image, so all covers get the same size.
        var lp = LayoutParams(0, 0)
        lp.width = width / 2
        // Height keeps the ratio of the dp_230 to dp_160 resources, using integer division. For
        // example, a 720 px view gives a width of 360; if those resources were 690 and 480 px, the
        // height would be 360*690/480 = 517.
        lp.height = lp.width * context.resources.getDimensionPixelOffset(R.dimen.dp_230) / context.resources.getDimensionPixelOffset(R.dimen.dp_160)
        var i = 0
        var length = datas!!.size
        // Example: 5 templates with isLast give length 8, so indices 5 to 7 become spacers that
        // fill the second slot of row 2 and all of a fourth row.
        if (isLast) {
            length += 3
        }
        while (i < length) {
            // Every even index after 0 starts a new row of two, reusing the first row's params and
            // its top margin.
            if (i % 2 == 0 && i != 0) {
                linearLayout = LinearLayout(context)
                linearLayout.orientation = LinearLayout.HORIZONTAL//设置为水平的布局
                linearLayout.layoutParams = mLinearLayoutParams
                addView(linearLayout)
            }
            if (i >= datas!!.size) {
                val view = View(context);
                val llp = LinearLayout.LayoutParams(100, 350);
                view.layoutParams = llp;
                linearLayout.addView(view)
            } else {
                val iv = ImageView(context); //创建一个图片控件
                val padding = context.resources.getDimensionPixelOffset(R.dimen.dp_5);
                // Left-column images get right padding and right-column images get left padding,
                // which opens a gap between the two columns.
                when (i % 2) {
                    0 -> iv.setPadding(0, 0, padding, 0);
                    1 -> iv.setPadding(padding, 0, 0, 0);
                }
                iv.scaleType = ImageView.ScaleType.FIT_XY;
                // When the activity returned by PuzzleListActivity.getActivity() is null,
                // finishing or destroyed, loading is skipped but the empty ImageView is still
                // added.
                if (!isActivityDead(PuzzleListActivity.getActivity() as Activity?)) {
                    Glide.with(context).load(datas!![i].coverFile).into(iv)
                }
                // The listener is read at build time, so setting it later does not reach existing
                // images until datas is assigned again.
                if (itemClickListener != null) {
                    val finalI = i
                    iv.setOnClickListener {
                        itemClickListener!!.onItemClick(datas!![finalI])
                        SensorsDataAutoTrackHelper.trackViewOnClick(it)
                    }
                }
                iv.layoutParams = lp
                linearLayout.addView(iv)
            }
            i++
        }
    }

    /**
     * isDestroyed exists only from API 17, so older versions check only null and finishing.
     */
    fun isActivityDead(activity: Activity?): Boolean {
        return activity == null || activity.isFinishing || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed)
    }

    companion object

}
