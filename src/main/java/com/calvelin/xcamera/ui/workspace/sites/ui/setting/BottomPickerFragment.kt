/*
 * Shows a bottom sheet that lists strings and passes the tapped one to a shared callback. The
 * static show method puts the list into the fragment's arguments under the key "list".
 * onViewCreated reads the list back and builds a PickerAdapter whose pick lambda sends the choice
 * to the companion callback and then dismisses the sheet. Because callback lives in the companion
 * object, every picker instance shares one slot. The caller must assign it before a row is tapped,
 * and the last assignment wins.
 */
package com.calvelin.xcamera.ui.workspace.sites.ui.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.fragment.BaseBottomSheetFragment
import xhey.com.common.divider.HorizontalDividerItemDecoration

class BottomPickerFragment : BaseBottomSheetFragment() {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_bottom_sheet_picker, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both !! assertions need the fragment to have been built through show, the only code here
        // that sets the "list" argument.
        val list = arguments!!.getStringArrayList("list")!!

        val adapter = PickerAdapter(list){
            callback.invoke(it)
            dismiss()
        }

        val recyclerList: RecyclerView = view.findViewById(R.id.rvList)
        recyclerList.layoutManager = LinearLayoutManager(activity)
        recyclerList.addItemDecoration(HorizontalDividerItemDecoration.Builder(activity).margin(12, 12).build())
        recyclerList.adapter = adapter
    }

    override fun isNoDimDialog(): Boolean {
        return false
    }

    override fun getDialogType(): Int {
        return 0
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object{

        // Receives the picked item; must be set before the picker is shown.
        lateinit var callback: (String) -> Unit

        fun show(activity: FragmentActivity, list: ArrayList<String>){
            val bundle = Bundle()
            bundle.putStringArrayList("list", list)

            val pickFragment = BottomPickerFragment().apply {
                arguments = bundle
            }

            pickFragment.show(activity.supportFragmentManager, "picker")
        }
    }
}
