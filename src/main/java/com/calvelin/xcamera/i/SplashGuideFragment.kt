/*
 * Shows a three-page guide in a ViewPager2 with a tab indicator and advances it every two seconds
 * while the fragment is resumed and the user is not dragging. The page-change callback stops and
 * restarts the auto-scroll as the scroll state changes. startAutoScroll keeps its position in
 * currentPage through setCurrentPage and calculateContentHeight. The close icon opens
 * PreviewActivity and finishes the host activity. The work button and each guide page open a
 * dialog through DialogService and log a click event, and the preview area reports to
 * previewListener.
 */
package com.calvelin.xcamera.i

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.util.Consumer
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.extension.createParams
import com.calvelin.android.framework.extension.logEvent
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.services.DialogService
import com.calvelin.android.framework.ui.load.ItemViewHolder
import com.calvelin.android.framework.ui.widget.SafeHandler
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.fragment.KeyboardAwareFragment
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

class SplashGuideFragment : KeyboardAwareFragment() {

   /**
    * Receives true when the preview area is tapped. Beyond logging the click, the fragment does
    * nothing else for that tap.
    */
   var previewListener: Consumer<Boolean>? = null

    /**
     * The index the auto-scroll last moved the pager to. Manual swipes do not update it, so after
     * a swipe the auto-scroll continues from this stored value, not from the visible page.
     */
    private var currentPage = 0

    private val clickEventName = "test_prestart_workgroup_guid_click"

    // 定义ViewType常量
    val firstItemType = 1
    val secondItemType = 2
    val thirdItemType = 3

    /**
     * Created in onViewCreated with the view lifecycle owner. Until then it is null, so the safe
     * calls in startAutoScroll and stopAutoScroll do nothing.
     */
    private var handler: SafeHandler? = null

    fun calculateContentHeight(): Int {
        return currentPage
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return ViewUtils.inflate(context, container, R.layout.splash_layout_guide_to_workgroup)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ViewPager2>(R.id.infoPager).adapter = GuideAdapter()

        // The empty configuration callback leaves every tab without text or icon, so the TabLayout
        // only marks which page is shown.
        TabLayoutMediator(requireView().findViewById<TabLayout>(R.id.indicator), requireView().findViewById<ViewPager2>(R.id.infoPager)) { _, _ -> }.attach()


        handler = SafeHandler(viewLifecycleOwner)

        requireView().findViewById<ViewPager2>(R.id.infoPager).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // In ViewPager2, state 1 is dragging and state 2 is settling, and both stop the timer.
            // State 0 is idle and restarts it, so the auto-scroll resumes a full interval after
            // the pager comes to rest.
            override fun onPageScrollStateChanged(state: Int) {
                when (state) {
                    1 -> {
                        stopAutoScroll()
                    }
                    2 -> {
                        stopAutoScroll()
                    }
                    0 -> {
                        startAutoScroll()
                    }
                }
            }

            override fun onPageSelected(position: Int) {
                // The tip icon is hidden only on the first page.
                requireView().findViewById<AppCompatImageView>(R.id.tipIv).visibility = if (position == 0) View.GONE else View.VISIBLE
            }
        })

        requireView().findViewById<AppCompatImageView>(R.id.closeIv).setOnClickListener {
            openPreview()
        }
        requireView().findViewById<AppCompatButton>(R.id.workBtn).setOnClickListener {
            openWorkGroupPage()
                logEvent(clickEventName, createParams().apply {
                    put("clickItem", "try_group")
                })
        }

        requireView().findViewById<FrameLayout>(R.id.previewFl).setOnClickListener {
                previewListener?.accept(true)
                logEvent(clickEventName, createParams().apply {
                    put("clickItem", "try_camera")
                })

        }
    }

    /**
     * Removing every pending callback on the handler also cancels the repeating runnable posted by
     * startAutoScroll.
     */
    private fun stopAutoScroll() {
        handler?.removeCallbacksAndMessages(null)
    }

    /**
     * The auto-scroll runs only between onResume and onPause.
     */
    override fun onResume() {
        super.onResume()
        startAutoScroll()
    }

    override fun onPause() {
        super.onPause()
        stopAutoScroll()
    }

    private fun openPreview() {
        // Does nothing when the fragment has no activity. Otherwise it starts the preview and
        // finishes the host activity.
        activity?.let {
            PreviewActivity.start(it)
            it.finish()
        }
    }

    private fun startAutoScroll() {
        // The first advance comes 2000 ms after the call, so each restart waits a full interval.
        handler?.postDelayed(object : Runnable {
            override fun run() {
                // The index runs 1, 2 and wraps to 0 after 2. At 0 the pager first jumps
                // without animation, so it does not scroll back across every page.
                setCurrentPage(calculateContentHeight() + 1)
                // Example: with currentPage at 2, the increment gives 3. That is greater than 2,
                // so it resets to 0, the pager jumps to item 0 without animation, and the smooth
                // setCurrentItem(0) that follows lands on the same page.
                if (calculateContentHeight() > 2) {
                    setCurrentPage(0)
                }
                if (calculateContentHeight() == 0) {
                    requireView().findViewById<ViewPager2>(R.id.infoPager).setCurrentItem(calculateContentHeight(), false)
                }
                requireView().findViewById<ViewPager2>(R.id.infoPager).setCurrentItem(calculateContentHeight())
                // The runnable re-posts itself every 2000 ms until stopAutoScroll clears the
                // handler.
                handler?.postDelayed(this,2000L)
            }
        }, 2000L)
    }

    fun setCurrentPage(currentPage: Int) {
        this.currentPage = currentPage
    }

    private fun openWorkGroupPage() {
        activity?.let {
            // enterFrom=splash is the only parameter passed to the dialog.
            ServiceLocator.getInstance(DialogService::class.java).showDialogWithParams(it, HashMap<String, String>().apply {
                put("enterFrom",  "splash")
            })
        }
    }

    /**
     * Tapping a page's whole item view opens the same work-group dialog as the work button and
     * logs picture1, picture2 or picture3 according to itemType.
     */
    inner class GuideItemHolder(view: View, private val itemType: Int) : ItemViewHolder<String>(view) {
        init {
            ViewUtils.setOnClickListeners(clickListener, itemView)
        }

        override fun onClick(view: View?) {
            if (view == itemView) {
                openWorkGroupPage()
                logEvent(clickEventName, createParams().apply {
                    put("clickItem", "picture${itemType}")
                })
            }
        }
    }

    inner class GuideAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return createGuideViewHolder(parent, viewType)
        }


        // 创建新的 ViewHolder 实例
        fun createGuideViewHolder(parent: ViewGroup, viewType: Int): GuideItemHolder {
            // An unknown view type falls back to an empty FrameLayout tagged as the first type, so
            // a click on it still logs picture1.
            return when (viewType) {
                firstItemType -> {
                    GuideItemHolder(ViewUtils.inflate(context, parent, R.layout.splash_item_guide_1), firstItemType)
                }
                secondItemType -> {
                    GuideItemHolder(ViewUtils.inflate(context, parent, R.layout.splash_item_guide_2), secondItemType)
                }
                thirdItemType -> {
                    GuideItemHolder(ViewUtils.inflate(context, parent, R.layout.splash_item_guide_3), thirdItemType)
                }
                else -> {
                    // 默认情况或错误处理
                    GuideItemHolder(FrameLayout(parent.context), firstItemType)
                }
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The cast holds because createGuideViewHolder returns only GuideItemHolder.
            // bindGuideViewHolder has an empty body, so each page shows only what its layout
            // contains.
            bindGuideViewHolder(holder as GuideItemHolder,position)
        }


        // 绑定 ViewHolder 到数据
        fun bindGuideViewHolder(holder: GuideItemHolder, position: Int) {
        }

        override fun getItemCount(): Int {
            // Changing this count needs a matching view type, a matching layout and a matching
            // wrap limit in startAutoScroll.
            return 3
        }

        override fun getItemViewType(position: Int): Int {
            // Positions 0, 1 and 2 map to firstItemType, secondItemType and thirdItemType, and so
            // to splash_item_guide_1 through splash_item_guide_3.
            return position + 1 // 根据 position 返回不同的 ViewType
        }
    }
}
