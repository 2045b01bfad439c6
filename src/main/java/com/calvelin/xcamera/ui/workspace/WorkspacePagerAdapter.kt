package com.calvelin.xcamera.ui.workspace

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.AttendancePeopleData

/**
 * Pages are the fragments held in the order they were added. titles needs an entry for every page
 * index, or getPageTitle throws. Made with a context, it holds instead the three pages of a day's
 * attendance: everyone, those who took photos, and those who took none.
 */
class WorkspacePagerAdapter(private val fragmentManager: FragmentManager, behavior: Int) : FragmentPagerAdapter(fragmentManager, behavior) {

    private var items: ArrayList<WorkInfoBaseFragment> = ArrayList()
    var titles: ArrayList<String> = ArrayList()

    private var context: Context? = null
    private val attendancePages = ArrayList<AttendancePeopleFragment>()
    private val peopleCounts = IntArray(3)

    /** The day's attendance that the attendance pages show; setPeopleCount hands it to them. */
    @JvmField
    var attendanceData: AttendancePeopleData? = null

    constructor(fragmentManager: FragmentManager, titles: ArrayList<String>?, context: Context) :
            this(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        this.context = context
        this.titles = titles ?: arrayListOf(
            context.getString(R.string.attendance_tab_all),
            context.getString(R.string.attendance_tab_taken),
            context.getString(R.string.attendance_tab_not_taken)
        )
        repeat(3) { attendancePages.add(AttendancePeopleFragment()) }
    }

    override fun getItem(position: Int): Fragment {
        if (attendancePages.isNotEmpty()) return attendancePages[position]
        return getFragment(position)
    }

    /**
     * Sets the tab counts and hands each attendance page its members of attendanceData.
     */
    fun setPeopleCount(all: Int, taken: Int, notTaken: Int) {
        peopleCounts[0] = all
        peopleCounts[1] = taken
        peopleCounts[2] = notTaken
        val people = attendanceData?.people ?: emptyList()
        if (attendancePages.size == 3) {
            attendancePages[0].setPeople(people)
            attendancePages[1].setPeople(people.filter { it.photo_num > 0 })
            attendancePages[2].setPeople(people.filter { it.photo_num <= 0 })
        }
    }

    /**
     * The tab of an attendance page: its title and its member count.
     */
    fun getTabView(position: Int): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_attendance_tab, null, false)
        view.findViewById<AppCompatTextView>(R.id.atvAttendanceTabTitle).text = titles[position]
        view.findViewById<AppCompatTextView>(R.id.atvAttendanceTabCount).text = peopleCounts[position].toString()
        return view
    }

    /**
     * Returns the held instance rather than creating a new one.
     */
    fun getFragment(position: Int): WorkInfoBaseFragment = items[position]

    fun addFragment(fragment: WorkInfoBaseFragment) {
        items.add(fragment)
    }

    override fun getCount(): Int = if (attendancePages.isNotEmpty()) attendancePages.size else items.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]

    override fun getPageWidth(position: Int): Float {
        return super.getPageWidth(position)
    }
}
