/*
 * Serves a fixed list of fragments to a ViewPager. The count is the list size, position n returns
 * the same n-th fragment instance each time, and behavior is passed through to
 * FragmentPagerAdapter.
 */
package com.calvelin.xcamera.ui.watermark.tabs.cloud

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class FragmentListPagerAdapter(
    private val fragmentManager: FragmentManager,
    behavior: Int,
    items: List<Fragment>
) : FragmentPagerAdapter(fragmentManager, behavior) {
    private val fragments: List<Fragment> = items

    override fun getCount(): Int {
        return this.fragments.size
    }

    override fun getItem(position: Int): Fragment {
        return this.fragments[position]
    }
}
