package com.calvelin.xcamera.ui.contacts

import java.text.Collator
import java.util.Locale

/**
 * One phone number of a phone contact, as the contact list shows it. Contacts sort by name in
 * Chinese collation, then by number; two items are equal when contact id and number are.
 */
class ContactItem(val id: Int, val name: String?, val phone: String) : Comparable<ContactItem> {

    /** 1 while the contact is being added (the row shows a spinner). */
    var status = 0

    /** How the row's status button looks; without it the status views stay as they are. */
    var detail: Detail? = null

    /**
     * The status button's look: its text, text colour (position), background resource (state),
     * horizontal padding (selection) and vertical padding (theme).
     */
    class Detail(val title: String, val position: Int, val state: Int, val selection: Int, val theme: Int)

    override fun compareTo(other: ContactItem): Int {
        val byName = COLLATOR.compare(name ?: "", other.name ?: "")
        return if (byName != 0) byName else phone.compareTo(other.phone)
    }

    override fun equals(other: Any?): Boolean =
        other is ContactItem && other.id == id && other.phone == phone

    override fun hashCode(): Int = 31 * id + phone.hashCode()

    private companion object {
        val COLLATOR: Collator = Collator.getInstance(Locale.CHINA)
    }
}
