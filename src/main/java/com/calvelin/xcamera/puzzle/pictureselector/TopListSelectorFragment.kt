/*
 * Shows a drop-down list of choices over a container, slides it in from above, lets the user pick
 * one entry, then slides it away and removes itself. show() puts the list into the arguments and
 * keeps both callbacks in fields. onActivityCreated copies the list and remembers which entry
 * started out selected. A row tap moves the isSelected flag and calls dismiss(). When the dismiss
 * animation ends, resultCallback fires only if the selected entry differs from the remembered one,
 * the fragment removes itself, and onDestroyView then calls onDismissListener.
 */
package com.calvelin.xcamera.puzzle.pictureselector

import android.animation.Animator
import android.animation.ObjectAnimator
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.fragment.KeyboardAwareFragment
import com.calvelin.xcamera.ui.SimpleAnimatorListener
import com.calvelin.xcamera.ui.widget.drawable.GroupAvatarDrawable

class TopListSelectorFragment : KeyboardAwareFragment(), View.OnClickListener {
    private val dataList = ArrayList<SelectorData>()
    /**
     * The entry selected when the list opened, kept as an object reference and compared in
     * dismiss() to decide whether anything changed.
     */
    private var selectedData: SelectorData? = null
    private val adapter = SelectorAdapter()
    private lateinit var showAnimator: Animator
    private lateinit var dismissAnimator: Animator
    private var resultCallback: (index: Int, selectorData: SelectorData) -> Unit = { i: Int, selectorData: SelectorData -> }
    private var onDismissListener: () -> Unit = {}

    companion object {
        /**
         * The list travels through the Bundle, but the two callbacks are set straight on the
         * instance, so they exist only on this object.
         */
        fun show(id: Int, fragmentManager: FragmentManager, list: ArrayList<SelectorData>, onDismissListener: () -> Unit, resultCallback: (index: Int, selectorData: SelectorData) -> Unit): TopListSelectorFragment {
            val fragment = TopListSelectorFragment()
            val args: Bundle = Bundle()
            args.putParcelableArrayList("list", list)
            fragment.arguments = args
            fragment.resultCallback = resultCallback
            fragment.onDismissListener = onDismissListener
            fragmentManager.beginTransaction().add(id, fragment, "").commitAllowingStateLoss()
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_top_list_selector, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        arguments?.getParcelableArrayList<SelectorData>("list")?.let {
            dataList.addAll(it)
            // SelectorData does not override equals, so later comparisons against this value check
            // identity with the objects held in dataList.
            selectedData = dataList.firstOrNull { it.isSelected }
        }
        requireView().findViewById<RecyclerView>(R.id.rv_folder_list).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rv_folder_list).adapter = adapter
        adapter.onItemClick = {
            dismiss()
        }
        ViewUtils.setOnClickListeners(ThrottledClickListener(this@TopListSelectorFragment), requireView().findViewById<FrameLayout>(R.id.fl_folder_root))
        // Posting waits until the list has been laid out, because showAnim reads measuredHeight to
        // decide where the slide starts.
        requireView().findViewById<RecyclerView>(R.id.rv_folder_list).post {
            showAnim()
        }
    }

    private fun showAnim() {
        if (!this@TopListSelectorFragment::showAnimator.isInitialized) {
            // Starts the list one full height above its place and moves it to 0. For example, a
            // height of 600 gives a start of translationY -600.
            showAnimator = ObjectAnimator.ofFloat(requireView().findViewById<RecyclerView>(R.id.rv_folder_list), "translationY", -requireView().findViewById<RecyclerView>(R.id.rv_folder_list).measuredHeight.toFloat(), 0f)
            showAnimator.duration = 300
            (showAnimator as ObjectAnimator).addListener(object : SimpleAnimatorListener() {
                override fun onAnimationStart(animator: Animator) {
                    super.onAnimationStart(animator)
                    // The list becomes visible only when the slide begins, so it does not show at
                    // its final place for a frame first.
                    requireView().findViewById<RecyclerView>(R.id.rv_folder_list).visibility = View.VISIBLE
                }
            })
        }
        // The animator is built once and reused, and this guard keeps repeated calls from
        // restarting it partway through.
        if (!showAnimator.isStarted && !showAnimator.isRunning) {
            showAnimator.start()
        }
    }

    fun dismiss() {
        // Returns early once the fragment is detached, because requireView() and
        // parentFragmentManager below need it attached.
        if (!isAdded) return
        if (!this@TopListSelectorFragment::dismissAnimator.isInitialized) {
            dismissAnimator = ObjectAnimator.ofFloat(requireView().findViewById<RecyclerView>(R.id.rv_folder_list), "translationY", 0f, -requireView().findViewById<RecyclerView>(R.id.rv_folder_list).measuredHeight.toFloat())
            dismissAnimator.duration = 300
            dismissAnimator.addListener(object : SimpleAnimatorListener() {
                override fun onAnimationEnd(animator: Animator) {
                    super.onAnimationEnd(animator)
                    // Example: the list opens with index 0 selected and the user taps index 2.
                    // Here index is 2 and dataList[2] is not selectedData, so the callback
                    // receives (2, that entry). Tapping the entry that was already selected gives
                    // no callback.
                    val index = dataList.indexOfFirst { it.isSelected }
                    if (index >= 0) {
                        if (selectedData != dataList[index]) {
                            resultCallback.invoke(index, dataList[index])
                        }
                    }
                    view?.findViewById<RecyclerView>(R.id.rv_folder_list)?.visibility = View.INVISIBLE

                    // Removing the fragment tears down its view, which leads to onDestroyView and
                    // onDismissListener.
                    parentFragmentManager.beginTransaction().remove(this@TopListSelectorFragment).commitAllowingStateLoss()
                }
            })
        }
        if (!dismissAnimator.isStarted && !dismissAnimator.isRunning) {
            dismissAnimator.start()
        }
    }

    /**
     * Back is always consumed, so the list closes with its animation instead of letting the host
     * handle the key.
     */
    override fun consumeBackPress(): Boolean {
        dismiss()
        return true
    }

    override fun onClick(it: View) {
        // Only taps on the root container close the list, and the ThrottledClickListener set up
        // earlier drops rapid repeat taps.
        if (it == view?.findViewById<FrameLayout>(R.id.fl_folder_root)) {
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        onDismissListener.invoke()
    }

    class SelectorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class SelectorAdapter : RecyclerView.Adapter<SelectorViewHolder>() {
        var onItemClick: (selectorData: SelectorData) -> Unit = {}
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectorViewHolder {
            return SelectorViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_list_selector, parent, false))
        }

        override fun getItemCount(): Int {
            return dataList.size
        }

        override fun onBindViewHolder(holder: SelectorViewHolder, position: Int) {
            val itemData = dataList[position]
            holder.itemView.findViewById<TextView>(R.id.tv_name).text = itemData.name
            // A drawable, when present, takes priority. Otherwise the image string is loaded
            // through Glide.
            if (itemData.drawable != null) {
                holder.itemView.findViewById<ImageView>(R.id.iv_icon).setImageDrawable(itemData.drawable)
            } else {
                Glide.with(holder.itemView.findViewById<ImageView>(R.id.iv_icon)).load(itemData.image).into(holder.itemView.findViewById<ImageView>(R.id.iv_icon))
            }
            if (itemData.isSelected) {
                holder.itemView.findViewById<ImageView>(R.id.iv_select).visibility = View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.iv_select).setImageResource(R.drawable.jigsaw_preview_switch_selected)
                holder.itemView.findViewById<TextView>(R.id.tv_name).setTextColor(holder.itemView.resources.getColor(R.color.color_0093ff))
            } else {
                holder.itemView.findViewById<ImageView>(R.id.iv_select).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tv_name).setTextColor(holder.itemView.resources.getColor(R.color.color_222222))
            }
            holder.itemView.setOnClickListener {
                // Moving the selection clears the first flagged entry, refreshes its row, then
                // flags and refreshes this row, so each tap moves the flag exactly once.
                if (!itemData.isSelected) {
                    val oldIndex = dataList.indexOfFirst { it.isSelected }
                    if (oldIndex >= 0) {
                        dataList[oldIndex].isSelected = false
                        notifyItemChanged(oldIndex)
                    }
                    itemData.isSelected = true
                    notifyItemChanged(holder.adapterPosition)
                }
                // Runs even when the tapped entry was already selected, so any tap closes the
                // list.
                onItemClick.invoke(itemData)
            }
        }
    }

    class SelectorData() : Parcelable {
        var name: String = ""
        var image: String = ""
        var id: String = ""
        var isSelected: Boolean = false
        var drawable: GroupAvatarDrawable? = null

        /**
         * Fields must be read in exactly the order writeToParcel writes them (drawable, name,
         * image, flag, id), or every value after the first mismatch is misread.
         */
        constructor(parcel: Parcel) : this() {
            drawable = parcel.readParcelable(GroupAvatarDrawable::class.java.classLoader)
            name = parcel.readString() ?: ""
            image = parcel.readString() ?: ""
            // The boolean is stored as one byte: 1 means selected, 0 means not.
            isSelected = parcel.readByte() != 0.toByte()
            id = parcel.readString() ?: ""
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeParcelable(drawable, flags)
            parcel.writeString(name)
            parcel.writeString(image)
            parcel.writeByte(if (isSelected) 1 else 0)
            parcel.writeString(id)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Parcelable looks for a static field named CREATOR. Naming the companion object CREATOR
         * provides it.
         */
        companion object CREATOR : Parcelable.Creator<SelectorData> {
            override fun createFromParcel(parcel: Parcel): SelectorData {
                return SelectorData(parcel)
            }

            override fun newArray(size: Int): Array<SelectorData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
