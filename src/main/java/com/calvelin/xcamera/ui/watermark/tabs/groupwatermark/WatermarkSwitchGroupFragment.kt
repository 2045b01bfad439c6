/*
 * Shows a bottom-sheet list of work groups, marks the one whose remark matches curGroupId, and
 * reports the tapped group through callback before closing. A caller fills groupList and sets
 * curGroupId before the view is created, because onViewCreated hands both to GroupListAdapter at
 * that point. While the view lives, an observer on a shared store key sets the current group's
 * sortOrder to 0, writes it through WorkGroupDao, republishes the red-dot count and refreshes the
 * list. Each row draws its avatar, name, watermark count and a red-dot badge from sortOrder.
 */
package com.calvelin.xcamera.ui.watermark.tabs.groupwatermark

import com.calvelin.android.framework.log.StoreLocator
import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.lifecycle.Observer
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.framework.store.DataStores
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.log.TextFormatter
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.store.StoreKey
import com.calvelin.android.framework.ui.load.ItemViewHolder
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.groupWatermark.WorkGroupEntityWrapper
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.room.dao.WorkGroupDao
import com.calvelin.xcamera.ui.BaseBottomSheetDialogFragment
import com.calvelin.xcamera.ui.contacts.DividerDecoration
import com.calvelin.xcamera.ui.groupwatermark.PositionCallback
import com.calvelin.xcamera.ui.widget.RedDotView
import java.util.Locale

class WatermarkSwitchGroupFragment : BaseBottomSheetDialogFragment() {

   /**
    * The cancel button and every row share this listener. Only the cancel button dismisses here,
    * and every click is passed to the analytics helper.
    */
   private val clickListener = ThrottledClickListener(View.OnClickListener {
        if(it == view?.findViewById<AppCompatButton>(R.id.cancelTv)){
            dismiss()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
    })

    var callback: PositionCallback<WorkGroupEntityWrapper>? = null
    var curGroupId =""
    /**
     * The adapter keeps this same list instance, so rows read it at bind time.
     */
    val groupList = ArrayList<WorkGroupEntityWrapper>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewUtils.setOnClickListeners(clickListener,requireView().findViewById<AppCompatButton>(R.id.cancelTv))
		val rv = requireView().findViewById<RecyclerView>(R.id.groupListRv)
        rv.layoutManager  = LinearLayoutManager(context)
		val dd = DividerDecoration(context, LinearLayoutManager.VERTICAL)
        dd.insetStart = UiUtils.dpToPx(74f)
		rv.addItemDecoration(dd)
		// curGroupId is passed by value here, so a later reassignment of the fragment's field does
		// not reach this adapter's parameter. Rows compare against the fragment's own field
		// instead.
		val adapter = GroupListAdapter(groupList, curGroupId)
        // The observer is tied to viewLifecycleOwner, so it stops when the view is destroyed. The
        // emitted Int is ignored and only acts as a trigger.
        DataStores.observe(StoreKey.valueOf("key_group_water_choose", ProcessLifecycleOwner.get()), Int::class.java, Observer<Int> {
            // When curGroupId is empty, nothing is cleared.
            if (!TextUtils.isEmpty(curGroupId) && adapter.groupItems != null) {
                for (entityWrapper in groupList) {
                    if (entityWrapper.entity != null) {
                        val entity = entityWrapper.entity
                        if (TextUtils.equals(entity.remark, curGroupId)) {
                            // A sortOrder of 0 hides this group's badge on the next bind, as the
                            // label logic in bind shows.
                            entity.setSortOrder(0)
                            StoreLocator.getService(WorkGroupDao::class.java).update(entity)
                            DataStores.put("key_group_water_red_num", ProcessLifecycleOwner.get(), Int::class.java, PrefsStore.WorkGroupSettings.getGroupWaterRedNum())
                            adapter.notifyDataSetChanged()
                        }
                    }

                }
            }	
		}, viewLifecycleOwner)
        rv.adapter = adapter
        
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        UiUtils.dismissOnBottomSheetHideSimple(this,dialog)
        return dialog
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_watermark_pannel_switch_group
    }



    /**
     * Builds one GroupItemViewHolder per group. Every position uses the same view type, so
     * onBindViewHolder can cast without checking.
     */
    inner class GroupListAdapter(val groupItems: List<WorkGroupEntityWrapper>, private var curGroupId: String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return createItemViewHolder(parent, viewType)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            bindItemViewHolder(holder as GroupItemViewHolder, position)
        }

        override fun getItemCount(): Int {
            return groupItems.size
        }

        fun createItemViewHolder(parent: ViewGroup, viewType: Int): GroupItemViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.item_watermark_pannel_switch_group, parent, false)
            return GroupItemViewHolder(view)
        }

        fun bindItemViewHolder(holder: GroupItemViewHolder, position: Int) {
            holder.bind(groupItems[position], position)
        }
    }

	    inner class GroupItemViewHolder(view: View) : ItemViewHolder<WorkGroupEntityWrapper>(view) {

        init {
            ViewUtils.setOnClickListeners(clickListener,itemView)
        }

		override fun bind(item: WorkGroupEntityWrapper?, position: Int) {
			// The position is saved before super.bind so that onClick can report it with the
			// callback.
			this.itemPosition = position
            super.bind(item, position)
            // Rows with no wrapper or no entity keep whatever views they were bound with before.
            if (data == null || item == null || item.entity == null) {
                return
            }
            val checkIv = itemView.findViewById<AppCompatImageView>(R.id.checkIv)
			val itemGroupId = data?.entity?.remark
			// A row is checked only when its entity remark equals the fragment's curGroupId.
			// TextUtils.equals treats two nulls as equal.
			val checked = TextUtils.equals(itemGroupId, curGroupId)
            checkIv.visibility = if (checked) {View.VISIBLE } else {View.GONE}
            val cv = itemView.findViewById<CardView>(R.id.avatarCardV)
			cv.setCardBackgroundColor(TextFormatter.parseColorOrDefault(item.entity.name))
            val avatar = itemView.findViewById<AppCompatTextView>(R.id.avatarNameTv)
			avatar.text = TextFormatter.takePrefix(item.entity.groupId)
            val name = itemView.findViewById<AppCompatTextView>(R.id.groupNameTv)
			name.text = item.entity.groupId
            // Locale.ENGLISH keeps the digits Western: a count of 5 becomes "5" followed by the
            // string resource.
            var remark = String.format(Locale.ENGLISH, "%d%s", item.waterMarkCnt, getString(R.string.num_group_watermark))
			if (item.entity.version == 1) {
                remark += " · 仅能使用本团队水印"
            }
            val info = itemView.findViewById<AppCompatTextView>(R.id.groupInfoTv)
			info.text = remark
            // A sortOrder of 3 shows a badge reading 3. A value of 0 or less gives an empty label,
            // and the badge is hidden below.
            val label = if (item.entity.sortOrder > 0) {item.entity.sortOrder.toString()} else {""}
            itemView.findViewById<RedDotView>(R.id.redDotTv).setText(label)
            val redDotTv = itemView.findViewById<RedDotView>(R.id.redDotTv)
            redDotTv.visibility = if (label.isNotBlank()) {View.VISIBLE} else {View.GONE}
		}

        override fun onClick(view: View?) {
            if (view == itemView ){
                // Stores the tapped group's remark, or an empty string when data or entity is
                // null, before notifying the callback and closing the sheet.
                PrefsStore.setKeySetDate(data?.entity?.remark ?: "")
                callback?.onPositionChange(data, itemPosition)
                dismiss()
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
	}
}
