/*
 * Shows contacts in a RecyclerView, one row per ContactItem with its name, phone and a status area
 * that is an add button, a label styled from detail, or a spinning loading icon. updateContacts
 * replaces the whole list and redraws it. Each ContactViewHolder keeps the item it last bound, so
 * its status click, set up once when the holder is created, passes that item to the listener given
 * to setOnAddClickListener. Each holder lazily owns one endless rotation animator, which bind
 * starts or cancels and which is cancelled when the row leaves the window.
 */
package com.calvelin.xcamera.ui.contacts

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.ui.widget.EmptyAttachStateListener
import com.calvelin.xcamera.R

class ContactListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    /**
     * Gets the bound item when a row's status view is tapped; the item is null if the row is
     * tapped before any bind.
     */
    interface ContactClickListener{
        fun onAddClick(contact : ContactItem?)
    }

    init {
        // RecyclerView only accepts this change before the adapter has observers, so it is made at
        // construction.
        setHasStableIds(true)
    }

    private val contacts = mutableListOf<ContactItem>()

    /**
     * Copies the items into the adapter's own list, so the caller's list is not kept, and redraws
     * every row because no per-item change is worked out.
     */
    fun updateContacts(data : List<ContactItem>){
        contacts.clear()
        contacts.addAll(data)
        notifyDataSetChanged()
    }

    private fun getItem(position : Int)
        = contacts[position]

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val view = ViewUtils.inflate(parent.context,parent, R.layout.item_contact_list)
        return ContactViewHolder(view)

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        (holder as? ContactViewHolder)?.bind(item)
    }

    override fun getItemId(position: Int): Long {
        // Ids come from ContactItem.hashCode, so stable ids hold only if the same contact hashes
        // alike across updateContacts calls.
        return contacts[position].hashCode().toLong()
    }

    override fun getItemCount(): Int {
        return contacts.size
    }


    inner class ContactViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView){
        /**
         * Set on each bind, so the click listener made once in init reports whichever item this
         * recycled holder shows now.
         */
        private var contact: ContactItem? = null

        init {
            itemView.apply {
                // The listener field is read at click time, so a later setOnAddClickListener also
                // reaches holders created earlier.
                findViewById<AppCompatTextView>(R.id.statusTv).setOnClickListener { view ->
                    onAddClickListener?.onAddClick(contact)
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }

                // Detaching cancels the spin; cancelling a running animator also runs
                // onAnimationEnd, which hides loadingIv and zeroes its rotation.
                addOnAttachStateChangeListener(getAttachListener())
            }
        }

        private var loadingAnimator: ValueAnimator? = null

        private var attachListener : View.OnAttachStateChangeListener? = null
        private fun getAttachListener(): View.OnAttachStateChangeListener? {
            if(attachListener == null){
                attachListener = object : EmptyAttachStateListener(){
                    override fun onViewDetachedFromWindow(v: View?) {
                        getLoadingAnimator()?.cancel()
                    }
                }
            }
            return attachListener
        }

        /**
         * One animator per holder, made on first use: it turns loadingIv from 0 to 360 degrees
         * each second and repeats without end, and since 360 looks like 0 each restart is
         * seamless.
         */
        private fun getLoadingAnimator(): ValueAnimator? {
            if(loadingAnimator == null){

                loadingAnimator = ValueAnimator.ofFloat(0f, 360f).apply {
                    duration = 1000
                    addUpdateListener {
                        val progress = it.animatedValue as Float
                        itemView.findViewById<AppCompatImageView>(R.id.loadingIv).apply {
                            rotation = progress
                        }
                    }

                    addListener(object : AnimatorListenerAdapter(){
                        override fun onAnimationEnd(animation: Animator?) {
                            itemView.findViewById<AppCompatImageView>(R.id.loadingIv).apply {
                                visibility = View.GONE
                                rotation = 0f
                            }
                        }
                    })

                    repeatMode = ValueAnimator.RESTART
                    repeatCount = ValueAnimator.INFINITE
                }
            }
            return loadingAnimator
        }

        fun bind(bean : ContactItem){
            contact = bean

            itemView.findViewById<AppCompatTextView>(R.id.contactNameTv).apply {
                text = bean.name
            }
            itemView.findViewById<AppCompatTextView>(R.id.contactPhoneTv).apply {
                text = bean.phone
            }
            // The status views are filled from detail when present, and show the add button when it is absent.
            contact?.detail?.let {
                // Status 1 swaps the status text for the spinner, restarted from play time 0; any
                // other status shows detail as a label.
                if(contact?.status == 1){
                    itemView.findViewById<AppCompatTextView>(R.id.statusTv).visibility = View.GONE
                    itemView.findViewById<AppCompatImageView>(R.id.loadingIv).visibility = View.VISIBLE
                    getLoadingAnimator()?.currentPlayTime = 0
                    getLoadingAnimator()?.start()
                }else{
                    getLoadingAnimator()?.cancel()

                    itemView.findViewById<AppCompatTextView>(R.id.statusTv).apply {
                        visibility = View.VISIBLE
                        text = it.title
                        // detail.position is used as a color int, state as a background drawable
                        // id, selection as left and right padding and theme as top and bottom
                        // padding.
                        setTextColor(it.position)
                        setBackgroundResource(it.state)
                        setPadding(it.selection,it.theme,it.selection,it.theme)
                    }
                }
            }
            // Recycled holders keep the last row's look, so this resets visibility, text, color,
            // background and padding to the add style: 12dp side padding, none vertically.
            if(contact?.detail == null){
                getLoadingAnimator()?.cancel()
                itemView.findViewById<AppCompatImageView>(R.id.loadingIv).visibility = View.GONE
                itemView.findViewById<AppCompatTextView>(R.id.statusTv).apply {
                    visibility = View.VISIBLE
                    text = UiUtils.getString(R.string.add)
                    setTextColor(UiUtils.getColor(R.color.white))
                    setBackgroundResource(R.drawable.bg_radius_4_0093ff)
                    setPadding(UiUtils.dpToPx(12f), 0, UiUtils.dpToPx(12f), 0)
                }
            }
        }
    }


    private var onAddClickListener: ContactClickListener? = null

    fun setOnAddClickListener(listener: ContactClickListener?) {
        onAddClickListener = listener
    }

}
