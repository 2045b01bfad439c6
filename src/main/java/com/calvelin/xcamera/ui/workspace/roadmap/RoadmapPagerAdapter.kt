/*
 * Serves a fixed list of fragments as pages: position n returns items[n] and the count is the list
 * size, so list order is page order.
 */
package com.calvelin.xcamera.ui.workspace.roadmap

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * behavior is passed unchanged to FragmentPagerAdapter.
 */
class RoadmapPagerAdapter(private val fragmentManager: FragmentManager, behavior: Int, private val items: List<Fragment>) : FragmentPagerAdapter(fragmentManager, behavior) {
    override fun getItem(position: Int): Fragment {
        return items[position]
    }

    override fun getCount(): Int {
        return items.size
    }
}
