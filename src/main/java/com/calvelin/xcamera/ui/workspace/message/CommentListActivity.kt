package com.calvelin.xcamera.ui.workspace.message

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.ui.workspace.checkin.ui.FragmentListPagerAdapter

/**
 * The group's comments (tab 0) and server messages (tab 1). The extras (groupId, userId, role,
 * _open_from_source) are handed to both tabs; chooseIndex picks the first tab shown.
 */
class CommentListActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comment_list)
        findViewById<View>(R.id.commentListBack).setOnClickListener { finish() }

        val args = intent.extras ?: Bundle()
        val tabs = listOf<Fragment>(CommentMessageFragment(), MessageListFragment())
        tabs.forEach { it.arguments = Bundle(args) }

        val viewModel = ViewModelProvider(this).get(CommentTabViewModel::class.java)
        val pager = findViewById<ViewPager>(R.id.commentListPager)
        pager.adapter = FragmentListPagerAdapter(
            supportFragmentManager,
            FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT,
            tabs
        )
        val tabLayout = findViewById<TabLayout>(R.id.commentListTabs)
        tabLayout.setupWithViewPager(pager)
        tabLayout.getTabAt(0)?.setText(R.string.comment)
        tabLayout.getTabAt(1)?.setText(R.string.message_tab)
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                viewModel.selectedTab.value = position
            }
        })

        val index = args.getInt("chooseIndex", 0).coerceIn(0, tabs.size - 1)
        pager.currentItem = index
        viewModel.selectedTab.value = index
    }

    companion object {
        fun start(context: Context, bundle: Bundle) {
            val intent = Intent(context, CommentListActivity::class.java)
            intent.putExtras(bundle)
            if (context !is android.app.Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
