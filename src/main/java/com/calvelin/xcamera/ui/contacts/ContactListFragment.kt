package com.calvelin.xcamera.ui.contacts

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.util.Consumer
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.workgroup.InviteMobileResponse
import com.calvelin.xcamera.data.model.bean.workgroup.Mobile
import com.calvelin.xcamera.ui.TransitionDialogFragment
import com.calvelin.xcamera.util.ToastUtils
import xhey.com.common.utils.CommonUtils

/**
 * The phone's contacts, sorted and headed by initial, with an index bar to jump to an initial.
 * "Add" on a row invites that number to the group of the launch arguments; the row spins while
 * the invite runs and then shows "Already in the team" once the number is in.
 */
class ContactListFragment : TransitionDialogFragment() {

    private var groupArgs: GroupArgs? = null
    private val adapter = ContactListAdapter()
    private var contacts: List<ContactItem> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.layout_contact_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        groupArgs = GroupArgs.valueOf(arguments)
        view.findViewById<AppCompatTextView>(R.id.backTv).setOnClickListener { dismiss() }
        val recyclerView = view.findViewById<RecyclerView>(R.id.contactRv)
        val layoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        adapter.setOnAddClickListener(object : ContactListAdapter.ContactClickListener {
            override fun onAddClick(contact: ContactItem?) {
                contact?.let { invite(it) }
            }
        })
        val indexBar = view.findViewById<IndexBar>(R.id.indexBar)
        addDisposable(ContactLoader.loadContacts().subscribe({ list ->
            contacts = list
            adapter.updateContacts(list)
            // Each initial's first row gets its header; the bar lists the initials in list order.
            val titles = LinkedHashMap<Int, String>()
            list.forEachIndexed { index, item ->
                val initial = initialOf(item.name)
                if (!titles.containsValue(initial)) titles[index] = initial
            }
            recyclerView.addItemDecoration(SectionHeaderDecoration(requireContext(), titles))
            indexBar.setNavigators(titles.values.toList())
            indexBar.setOnTouchingLetterChangedListener(object : IndexBar.OnLetterTouchListener {
                override fun onTouchingLetterChanged(letter: String?) {
                    titles.entries.firstOrNull { it.value == letter }?.let {
                        layoutManager.scrollToPositionWithOffset(it.key, 0)
                    }
                }

                override fun onLetterTouched(letter: String?) {}

                override fun onTouchEnd(letter: String?) {}
            })
        }, { it.printStackTrace() }))
    }

    private fun invite(contact: ContactItem) {
        val args = groupArgs ?: return
        if (!CommonUtils.NetworkUtils2.isNetworkAvailable(activity)) {
            ToastUtils.showToastResId(R.string.network_error)
            return
        }
        contact.status = 1
        contact.detail = ContactItem.Detail("", 0, 0, 0, 0)
        refresh()
        InviteHelper.inviteMobiles(args.groupId, listOf(Mobile(contact.name ?: "", contact.phone)), Consumer { response: InviteMobileResponse ->
            contact.status = 0
            contact.detail = if (response.status == 0) {
                ContactItem.Detail(UiUtils.getString(R.string.has_add_to_group),
                    ContextCompat.getColor(context ?: return@Consumer, R.color.color_8d8), 0, 0, 0)
            } else {
                if (response.status == -18 && TextUtils.isEmpty(response.msg)) {
                    ToastUtils.showToastResId(R.string.invalid_phone)
                } else if (!TextUtils.isEmpty(response.msg)) {
                    ToastUtils.showCustomToast(response.msg)
                }
                null
            }
            refresh()
        }, activity)
    }

    private fun refresh() {
        adapter.updateContacts(contacts)
    }

    /** The initial a name sorts under: its first letter (Chinese characters by their pinyin), or "#". */
    private fun initialOf(name: String?): String {
        if (name.isNullOrEmpty()) return "#"
        var first = name.substring(0, 1)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            first = android.icu.text.Transliterator.getInstance("Han-Latin").transliterate(first)
        }
        val c = first.firstOrNull()?.uppercaseChar() ?: return "#"
        return if (c in 'A'..'Z') c.toString() else "#"
    }

    companion object {
        fun launch(activity: FragmentActivity, args: GroupArgs?) {
            val data = Bundle()
            // A null args leaves the bundle empty, and adds then send no invite.
            args?.putTo(data)
            UiUtils.showBottomSheet(activity, ContactListFragment::class.java, ContactListFragment::class.java.simpleName, data)
        }
    }
}
