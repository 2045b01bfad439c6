/*
 * Feeds a RecyclerView with customer rows, optionally preceded by a single notice row that names
 * the manager. When managerName is non-empty, adapter position 0 is the notice and each later
 * position maps to customers[position - 1]; otherwise positions map straight onto customers.
 * Customer rows load the cover image through the image service, show the check state, name,
 * distance, address and group, and report taps through onCustomerClick. The public properties are
 * plain fields, so new values show up only at the next bind or notify.
 */
package com.calvelin.xcamera.ui.bottomsheet.customer

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.services.IImageService
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.Customer
import com.calvelin.xcamera.util.toIntDimen

class CustomerListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var managerName = ""
    var customers:List<Customer> = arrayListOf()
    /**
     * Receives the tapped customer and its adapter position, which counts the notice row: with a
     * manager name set, customers[0] arrives as position 1.
     */
    var onCustomerClick:(Customer,Int)->Unit = { _, _ -> }

    /**
     * Notice rows use type 0 and customer rows use type 1.
     */
    private val customerViewType = 1
    private val noticeViewType = 0

    private fun hasManagerName() = managerName.isNotEmpty()

    /**
     * With a manager name, position 0 is type 0 and positions 1 and up are type 1; without one,
     * every position is type 1.
     */
    override fun getItemViewType(position: Int): Int {
        return if(hasManagerName()){
            when(position){
                0-> noticeViewType
                else -> customerViewType
            }
        }else{
            customerViewType
        }
    }


    /**
     * Any view type other than customerViewType builds a notice holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType){
            customerViewType->CustomerViewHolder(parent)
            else->NoticeViewHolder(parent)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        when(viewType){
            customerViewType->{
                // Shifts past the notice row: with a manager name, position 3 reads customers[2].
                val index = if(hasManagerName()) position - 1 else position
                val customer = customers[index]
                (holder as CustomerViewHolder).bind(customer)
            }
            noticeViewType->{
                (holder as NoticeViewHolder).bind(managerName)
            }
        }

    }

    /**
     * Five customers plus a manager name give 6 items; with an empty name, 5.
     */
    override fun getItemCount(): Int = customers.size + if (hasManagerName()) 1 else 0


    class NoticeViewHolder(parent: ViewGroup): RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_customer_manager_notification,parent,false)) {

        fun bind(managerName:String) {
            // Shows the manager name in brackets, followed by a second line of notice text.
            itemView.findViewById<TextView>(R.id.tv_manager).text = "管理员【${managerName}】\n要求你拍照时确认客户信息"
        }
    }

    /**
     * Inner so that the click listener can reach the adapter's onCustomerClick.
     */
    inner class CustomerViewHolder(parent: ViewGroup): RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_customer_list, parent, false)) {

        fun bind(customer: Customer) {

             // Loads the cover file with center-crop and 4-unit rounded corners, using the
             // placeholder drawable until the image arrives.
             ServiceLocator.getInstance(IImageService::class.java).loadIntoTransforms(itemView.findViewById<ImageView>(R.id.iv_customer_avatar), customer.coverFile, R.drawable.ic_customer_placeholder,
                    MultiTransformation(
                        com.bumptech.glide.load.resource.bitmap.CenterCrop(),RoundedCorners(4f.toIntDimen())
                    ))


            itemView.findViewById<ImageView>(R.id.iv_customer_check).setImageResource(
                if (customer.isCheck) R.drawable.auto_count_selected else R.drawable.auto_count_unselected)
            itemView.findViewById<TextView>(R.id.tv_customer_name).text = customer.customerName
            itemView.findViewById<TextView>(R.id.tv_customer_distance).text = customer.distance
            // The address is prefixed with a middle dot.
            itemView.findViewById<TextView>(R.id.tv_customer_address).text = "·${customer.address}"
            itemView.findViewById<TextView>(R.id.tv_customer_group).text = "团队："+customer.groupName

            // The listener is set again on every bind, so it always captures the customer bound
            // most recently.
            itemView.setOnClickListener { v ->
               onCustomerClick(customer, adapterPosition)
               SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }

        }
    }



}
