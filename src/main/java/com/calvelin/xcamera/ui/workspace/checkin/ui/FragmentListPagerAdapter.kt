/*
 * Pages through a fixed list of fragments: the page count is the list size and each position
 * returns the fragment stored there.
 */
package com.calvelin.xcamera.ui.workspace.checkin.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class FragmentListPagerAdapter(
    private val fragmentManager: FragmentManager,
    behavior: Int,
    items: List<Fragment>
) :
    FragmentPagerAdapter(fragmentManager, behavior) {

    private val fragments: List<Fragment> = items

    override fun getCount(): Int = fragments.size

    override fun getItem(position: Int): Fragment = fragments[position]
}
