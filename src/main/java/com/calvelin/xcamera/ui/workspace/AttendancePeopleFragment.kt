package com.calvelin.xcamera.ui.workspace

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.services.IImageService
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.AttendancePeopleData

/**
 * One page of the day's attendance: the members it is given, each with the photos taken and the
 * hours worked that day.
 */
class AttendancePeopleFragment : Fragment() {

    private val people = ArrayList<AttendancePeopleData.PeopleBean>()
    private val adapter = PeopleAdapter()

    fun setPeople(list: List<AttendancePeopleData.PeopleBean>) {
        people.clear()
        people.addAll(list)
        adapter.notifyDataSetChanged()
        view?.let { showEmpty(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_attendance_people, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<RecyclerView>(R.id.rvAttendancePeople)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        showEmpty(view)
    }

    private fun showEmpty(view: View) {
        view.findViewById<AppCompatTextView>(R.id.atvAttendancePeopleEmpty).visibility =
            if (people.isEmpty()) View.VISIBLE else View.GONE
    }

    private inner class PeopleAdapter : RecyclerView.Adapter<PeopleViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            PeopleViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_attendance_people, parent, false))

        override fun onBindViewHolder(holder: PeopleViewHolder, position: Int) = holder.bind(people[position])

        override fun getItemCount() = people.size
    }

    private class PeopleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val head: AppCompatImageView = view.findViewById(R.id.aivPeopleHead)
        private val name: AppCompatTextView = view.findViewById(R.id.atvPeopleName)
        private val photos: AppCompatTextView = view.findViewById(R.id.atvPeoplePhotoNum)
        private val hours: AppCompatTextView = view.findViewById(R.id.atvPeopleWorkHours)

        fun bind(bean: AttendancePeopleData.PeopleBean) {
            ServiceLocator.getInstance(IImageService::class.java).loadIntoUrl(head, bean.headimgurl)
            name.text = bean.nickname
            photos.text = itemView.context.getString(R.string.attendance_photo_num, bean.photo_num)
            val times = bean.work_times?.joinToString(" - ") ?: ""
            hours.text = listOf(times, bean.work_hours ?: "").filter { it.isNotEmpty() }.joinToString("  ")
        }
    }
}
