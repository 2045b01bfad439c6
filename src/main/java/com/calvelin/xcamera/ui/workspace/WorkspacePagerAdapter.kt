package com.calvelin.xcamera.ui.workspace

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Pages are the fragments held in the order they were added. titles needs an entry for every page
 * index, or getPageTitle throws.
 */
class WorkspacePagerAdapter(private val fragmentManager: FragmentManager, behavior: Int) : FragmentPagerAdapter(fragmentManager, behavior) {

    private var items: ArrayList<WorkInfoBaseFragment> = ArrayList()
    var titles: ArrayList<String> = ArrayList()

    override fun getItem(position: Int): Fragment {
        return getFragment(position)
    }

    /**
     * Returns the held instance rather than creating a new one.
     */
    fun getFragment(position: Int): WorkInfoBaseFragment = items[position]

    fun addFragment(fragment: WorkInfoBaseFragment) {
        items.add(fragment)
    }

    override fun getCount(): Int = items.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]

    override fun getPageWidth(position: Int): Float {
        return super.getPageWidth(position)
    }
}
