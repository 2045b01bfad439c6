/*
 * Renders each attendance check-in item as one list row, using either an on-work-only layout or a
 * layout with both on-work and off-work punches. getItemViewType picks the layout from the
 * off-work status, and onCreateViewHolder and onBindViewHolder follow that choice. Binding fills
 * each punch's time text with a relative-day prefix, its status label, address, thumbnail and
 * video icon. Tapping a thumbnail writes a one-element PhotosBean list as JSON under
 * "_preview_data_key" in DataStores and then opens WorkInfoPicPreviewActivity. After any tap that
 * is not cut short, activity.clickPhotoOrVideo() runs.
 */
package com.calvelin.xcamera.ui.workspace.checkin.ui.monthly

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.app.framework.store.DataStores
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.workgroup.PhotosBean
import com.calvelin.xcamera.ui.workspace.WorkInfoPicPreviewActivity
import com.calvelin.xcamera.ui.workspace.checkin.model.Attendance
import com.calvelin.xcamera.util.ToastUtils

/**
 * checkinList supplies one row per element. Only the first element of userList is ever read.
 * attendanceDay and mode are vars read during binding, so a caller that changes them must rebind
 * the rows to show the change.
 */
class OnOffWorkAdapter(private val activity: AttendanceDetailActivity, internal val checkinList: ArrayList<Attendance.CheckinItem>, private val userList: ArrayList<Attendance.User>, internal var attendanceDay: String, internal var mode: Int, val groupId: String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * The viewType-to-layout mapping must match getItemViewType: 0 gives the on-work-only layout
     * and OnWorkViewHolder, and any other value gives the combined layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(if (viewType == 0) R.layout.item_attendance_on_work else R.layout.item_attendance_on_off_work, parent, false)
        return if (viewType == 0) {
            OnWorkViewHolder(view)
        } else {
            OnOffWorkViewHolder(view)
        }
    }

    override fun getItemCount(): Int {
        return checkinList.size
    }

    /**
     * For example, an item whose offWork.status is 5 becomes type 0 and shows only its on-work
     * punch. Status 0 through 4 becomes type 1 and shows both punches.
     */
    override fun getItemViewType(position: Int): Int {
        return if (checkinList[position].offWork.status == 5) {
            //下班卡永久缺卡，则逻辑上只有上班卡
            0
        } else {
            1
        }
    }

    /**
     * The user is taken again on every bind. If userList is empty it is null, and a tap then skips
     * opening the preview but still reaches activity.clickPhotoOrVideo().
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val checkinItem = checkinList[position]
        val user = if (userList.size > 0) userList[0] else null


        if (holder is OnWorkViewHolder) {
            //上班打卡 视频图标
            if (checkinItem.onWork.mediaType == 1) {
                holder.onVideo.visibility = View.VISIBLE
            } else {
                holder.onVideo.visibility = View.GONE
            }
            // The listener is replaced on every bind and captures this bind's checkinItem and
            // user, so a recycled view never opens the previous row's media.
            holder.onWorkPhoto.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Missing (3) and pending (4) punches return before the toast, the preview and
                    // the clickPhotoOrVideo call.
                    if (checkinItem.onWork.status == 3 || checkinItem.onWork.status == 4) {
                        return
                    }
                    //上班打卡跳转
                    if (TextUtils.isEmpty(checkinItem.onWork.photoSmallURL)) {
                        ToastUtils.showCustomToast("网络连接慢或此照片已被删除")
                    } else {
                        val mPhotosBeanList: MutableList<PhotosBean> = ArrayList()
                        val photosBean = PhotosBean()
                        // A mediaType of 1 is also what shows the video icon. Here it routes the
                        // URL into videoURL; any other value routes it into large_url.
                        if (checkinItem.onWork.mediaType == 1)
                            photosBean.videoURL = checkinItem.onWork.photoURL
                        else
                            photosBean.large_url = checkinItem.onWork.photoURL
                        photosBean.mediaType = checkinItem.onWork.mediaType
                        mPhotosBeanList.add(photosBean)
                        var data = ""
                        // If serialization throws, data keeps its initial value, and that value is
                        // stored anyway.
                        try {
                            data = Gson().toJson(mPhotosBeanList)
                        } catch (e: Exception) {

                        }

                        // The store write happens before the launch, so the key is already filled
                        // when the preview screen starts.
                        DataStores.put("_preview_data_key", String::class.java, data)
                        user?.let {
                            WorkInfoPicPreviewActivity.openWorkInfoPicPreviewActivity(activity, user.userID, user.userName, groupId, 0, false, "OnOffWorkAdapter")
                        }
                    }
                    // This runs after both the toast branch and the launch branch.
                    activity.clickPhotoOrVideo()
                }
            })
            // The prefix comes from comparing the strings lexicographically. It matches the
            // calendar order only when photoDate and attendanceDay use the same zero-padded,
            // largest-unit-first format. An earlier photoDate gives "昨日", an equal one gives
            // nothing, and a later one gives "次日". For example, a lexically smaller photoDate with
            // photoTime "08:59" yields "打卡  昨日08:59".
            var day = "次日"
            if (!TextUtils.isEmpty(checkinItem.onWork.photoDate)) {
                day = if (checkinItem.onWork.photoDate!!.compareTo(attendanceDay) < 0) {
                    "昨日"
                } else if (checkinItem.onWork.photoDate.compareTo(attendanceDay) == 0) {
                    ""
                } else {
                    "次日"
                }
            } else {
                // A null or empty photoDate drops the prefix entirely.
                day = ""
            }

            when (checkinItem.onWork.status) {
                0 // 0：正常
                -> {
                    holder.onWorkTime.text = "打卡  $day${checkinItem.onWork.photoTime}"
                    holder.onWorkStatus.visibility = View.GONE
                }
                1 //1：迟到
                -> {
                    //（上班）打卡  迟到
                    holder.onWorkTime.text = "打卡  $day${checkinItem.onWork.photoTime}"
                    holder.onWorkStatus.text = "迟到"
                    holder.onWorkStatus.visibility = View.VISIBLE
                }
                3 // 3：缺卡
                -> {
                    //规则开始时间（分钟）转为 时:分
                    val hour:Int = checkinItem.rule.startTime / 60
                    val min:Int = checkinItem.rule.startTime % 60
                    val newTime: String = if (min < 10)
                        "$hour:0$min"
                    else
                        "$hour:$min"

                    holder.onWorkTime.text = "打卡  $day${checkinItem.onWork.photoTime}"
                    holder.onWorkTime.text = "打卡  "//缺卡，隐藏时间
                    //mode 为 1 时不显示规则时间
                    holder.onWorkStatus.text = if (mode == 1)
                        "缺卡"
                    else
                        "${newTime}缺卡"
                    holder.onWorkStatus.visibility = View.VISIBLE
                }
                4 // 4：待打卡
                -> {
                    holder.onWorkTime.text = "待打卡"
                    holder.onWorkStatus.visibility = View.GONE
                }
            }
            // The address and thumbnail are bound whatever the status is, including missing and
            // pending punches.
            holder.onWorkAddress.text = checkinItem.onWork.address
            // Glide.with on the activity ties the load to the activity's lifecycle. Loading into
            // the same ImageView replaces any earlier request made for a recycled view.
            Glide.with(activity as FragmentActivity).load(checkinItem.onWork.photoSmallURL)
                    .into(holder.onWorkPhoto)
        } else if (holder is OnOffWorkViewHolder) {
            //上班打卡 视频图标
            if (checkinItem.onWork.mediaType == 1) {
                // The two halves of the combined row are independent: each icon, listener, prefix
                // and status switch reads only its own punch.
                holder.onVideo.visibility = View.VISIBLE
            } else {
                holder.onVideo.visibility = View.GONE
            }
            //下班打卡 视频图标
            if (checkinItem.offWork.mediaType == 1) {
                holder.offVideo.visibility = View.VISIBLE
            } else {
                holder.offVideo.visibility = View.GONE
            }
            // This is the same flow as the single-punch listener, so edits to one should be
            // mirrored in the other.
            holder.onWorkPhoto.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (checkinItem.onWork.status == 3 || checkinItem.onWork.status == 4) {
                        return
                    }
                    //上班打卡跳转
                    if (TextUtils.isEmpty(checkinItem.onWork.photoSmallURL)) {
                        ToastUtils.showCustomToast("网络连接慢或此照片已被删除")
                    } else {
                        val mPhotosBeanList: MutableList<PhotosBean> = ArrayList()
                        val photosBean = PhotosBean()
                        if (checkinItem.onWork.mediaType == 1)
                            photosBean.videoURL = checkinItem.onWork.photoURL
                        else
                            photosBean.large_url = checkinItem.onWork.photoURL
                        photosBean.mediaType = checkinItem.onWork.mediaType
                        mPhotosBeanList.add(photosBean)
                        var data = ""
                        try {
                            data = Gson().toJson(mPhotosBeanList)
                        } catch (e: Exception) {

                        }

                        DataStores.put("_preview_data_key", String::class.java, data)
                        user?.let {
                            WorkInfoPicPreviewActivity.openWorkInfoPicPreviewActivity(activity, user.userID, user.userName, groupId, 0, false, "OnOffWorkAdapter")
                        }
                    }
                    activity.clickPhotoOrVideo()
                }
            })
            // This listener reads offWork fields but writes the same DataStores key. Whichever
            // thumbnail was tapped last decides what the key holds.
            holder.offWorkPhoto.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (checkinItem.offWork.status == 3 || checkinItem.offWork.status == 4) {
                        return
                    }
                    //下班打卡跳转
                    if (TextUtils.isEmpty(checkinItem.offWork.photoSmallURL) ) {
                        ToastUtils.showCustomToast("网络连接慢或此照片已被删除")
                    } else {
                        val mPhotosBeanList: MutableList<PhotosBean> = ArrayList()
                        val photosBean = PhotosBean()
                        if (checkinItem.offWork.mediaType == 1)
                            photosBean.videoURL = checkinItem.offWork.photoURL
                        else
                            photosBean.large_url = checkinItem.offWork.photoURL
                        photosBean.mediaType = checkinItem.offWork.mediaType
                        mPhotosBeanList.add(photosBean)
                        var data = ""
                        try {
                            data = Gson().toJson(mPhotosBeanList)
                        } catch (e: Exception) {

                        }

                        DataStores.put("_preview_data_key", String::class.java, data)
                        user?.let {
                            WorkInfoPicPreviewActivity.openWorkInfoPicPreviewActivity(activity, user.userID, user.userName, groupId, 0, false, "OnOffWorkAdapter")
                        }
                    }
                    activity.clickPhotoOrVideo()
                }
            })

            // Each punch gets its own prefix, so an off-work punch dated after attendanceDay shows
            // "次日" even when the on-work punch is on the same day.
            var onDay = "次日"
            var offDay = "次日"
            if (!TextUtils.isEmpty(checkinItem.onWork.photoDate)) {
                onDay = if (checkinItem.onWork.photoDate!!.compareTo(attendanceDay) < 0) {
                    "昨日"
                } else if (checkinItem.onWork.photoDate.compareTo(attendanceDay) == 0) {
                    ""
                } else {
                    //次日
                    "次日"
                }
            } else {
                onDay = ""
            }
            if (!TextUtils.isEmpty(checkinItem.offWork.photoDate)) {
                offDay = if (checkinItem.offWork.photoDate!!.compareTo(attendanceDay) < 0) {
                    "昨日"
                } else if (checkinItem.offWork.photoDate.compareTo(attendanceDay) == 0) {
                    ""
                } else {
                    //次日
                    "次日"
                }
            } else {
                offDay = ""
            }

            // The combined layout labels the punch "上班" instead of "打卡". Unlike the single-punch
            // branch, it also handles early leave (2), and a missing punch shows only the label
            // with no rule time.
            when (checkinItem.onWork.status) {
                0 // 0：正常
                -> {
                    holder.onWorkTime.text = "上班  $onDay${checkinItem.onWork.photoTime}"

                    holder.onWorkStatus.visibility = View.GONE
                }
                1 //1：迟到
                -> {
                    //（上班）打卡  迟到
                    holder.onWorkTime.text = "上班  $onDay${checkinItem.onWork.photoTime}"
                    holder.onWorkStatus.text = "迟到"
                    holder.onWorkStatus.visibility = View.VISIBLE
                }
                3 // 3：缺卡
                -> {
                    //上班 缺卡  显示抬头
                    holder.onWorkTime.text = "上班 "
                    holder.onWorkStatus.text = "缺卡"
                    holder.onWorkStatus.visibility = View.VISIBLE
                }
                2 // 2：早退
                -> {
                    holder.onWorkTime.text = "上班  $onDay${checkinItem.onWork.photoTime}"
                    holder.onWorkStatus.text = "早退"
                    holder.onWorkStatus.visibility = View.VISIBLE
                }
                4 // 4：待打卡
                -> {
                    holder.onWorkTime.text = "上班 待打卡"
                    holder.onWorkStatus.visibility = View.GONE
                }
            }
            holder.onWorkAddress.text = checkinItem.onWork.address
            Glide.with(activity as FragmentActivity).load(checkinItem.onWork.photoSmallURL)
                    .into(holder.onWorkPhoto)

            // Status 5 cannot reach this switch, because getItemViewType sends those items to the
            // on-work-only layout.
            when (checkinItem.offWork.status) {
                0 // 0：正常
                -> {
                    holder.offWorkTime.text = "下班  $offDay${checkinItem.offWork.photoTime}"

                    holder.offWorkStatus.visibility = View.GONE
                }
                1 //1：迟到
                -> {
                    holder.offWorkTime.text = "下班  $offDay${checkinItem.offWork.photoTime}"
                    holder.offWorkStatus.text = "迟到"
                    holder.offWorkStatus.visibility = View.VISIBLE
                }
                3 // 3：缺卡
                -> {
                    //下班 缺卡  显示抬头
                    holder.offWorkTime.text = "下班 "
                    holder.offWorkStatus.text = "缺卡"
                    holder.offWorkStatus.visibility = View.VISIBLE
                }
                2 // 2：早退
                -> {
                    //下班 早退  显示时间
                    holder.offWorkTime.text = "下班  $offDay${checkinItem.offWork.photoTime}"
                    holder.offWorkStatus.text = "早退"
                    holder.offWorkStatus.visibility = View.VISIBLE
                }
                4 // 4：待打卡
                -> {
                    //下班 待打卡  不显示时间
                    holder.offWorkTime.text = "下班 待打卡"
                    holder.offWorkStatus.visibility = View.GONE
                }
            }
            // The off-work address and thumbnail are bound after the status text, under the same
            // rules as the on-work half.
            holder.offWorkAddress.text = checkinItem.offWork.address
            Glide.with(activity as FragmentActivity).load(checkinItem.offWork.photoSmallURL)
                    .into(holder.offWorkPhoto)
        }
    }

    /**
     * Views are looked up once, when the holder is created. Each id must exist in the combined
     * layout, because a missing one makes the non-null property fail during construction.
     */
    inner class OnOffWorkViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val onWorkTime: AppCompatTextView = itemView.findViewById(R.id.atvOnWork)
        val onWorkStatus: AppCompatTextView = itemView.findViewById(R.id.atvOnWorkStatus)
        val onWorkPhoto: AppCompatImageView = itemView.findViewById(R.id.aivOnWorkPhoto)
        val onWorkAddress: AppCompatTextView = itemView.findViewById(R.id.atvOnWorkAddress)
        val onVideo: AppCompatImageView = itemView.findViewById(R.id.aivOnVideo)
        val offWorkTime: AppCompatTextView = itemView.findViewById(R.id.atvOffWork)
        val offWorkStatus: AppCompatTextView = itemView.findViewById(R.id.atvOffWorkStatus)
        val offWorkPhoto: AppCompatImageView = itemView.findViewById(R.id.aivOffWorkPhoto)
        val offWorkAddress: AppCompatTextView = itemView.findViewById(R.id.atvOffWorkAddress)
        val offVideo: AppCompatImageView = itemView.findViewById(R.id.aivOffVideo)
    }

    /**
     * This holder reuses the on-work ids of the combined holder, so both layouts must declare
     * those ids for the shared binding code to work.
     */
    inner class OnWorkViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val onWorkTime: AppCompatTextView = itemView.findViewById(R.id.atvOnWork)
        val onWorkStatus: AppCompatTextView = itemView.findViewById(R.id.atvOnWorkStatus)
        val onWorkPhoto: AppCompatImageView = itemView.findViewById(R.id.aivOnWorkPhoto)
        val onWorkAddress: AppCompatTextView = itemView.findViewById(R.id.atvOnWorkAddress)
        val onVideo: AppCompatImageView = itemView.findViewById(R.id.aivOnVideo)
    }
}
