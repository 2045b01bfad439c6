/*
 * Reads every phone row from the device contacts provider on an IO thread and emits one sorted
 * ContactItem list on the main thread. Numbers are cut to digits and normalized, and rows that end
 * up empty are dropped. The list is emitted once and onComplete is not called.
 */
package com.calvelin.xcamera.ui.contacts

import android.text.TextUtils
import android.provider.ContactsContract
import com.calvelin.android.framework.log.AppContext
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object ContactLoader {

    fun loadContacts() =
        Observable.create<List<ContactItem>> {
            val result = mutableListOf<ContactItem>()

            // This column order fixes the cursor indexes below: 0 is the contact id, 1 the number
            // and 2 the display name. With no selection every phone row is read, so a contact with
            // several numbers gives several items.
            val cursor = AppContext.context.contentResolver.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                arrayOf(
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
                ), null, null, null
            )

            cursor?.use {


                while (it.moveToNext()) {

                    // For example "+86 123 4567 8901" strips to "8612345678901", which has 13
                    // digits and starts with 861, and becomes "12345678901".
                    var phoneNumber = it.getString(1).stripNonDigits()
                    phoneNumber = normalizePhone(phoneNumber)

                    if (phoneNumber.isEmpty()) {
                        continue
                    }

                    val id = it.getInt(0)
                    val name = it.getString(2)

                    result.add(ContactItem(id, name, phoneNumber))
                }
                it.close()
            }

            // Order comes from ContactItem's own compareTo; a null cursor leaves the list empty,
            // and the empty list is still emitted.
            result.sortWith(Comparator { l, r -> l.compareTo(r) })

            it.onNext(result)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    // Accepts 11-digit numbers starting with "1", with or without a leading "86"; anything else becomes empty
    private fun normalizePhone(phoneNumber: String): String {
        var normalized = phoneNumber
        if (TextUtils.isEmpty(normalized)) {
            normalized = ""
        } else if (normalized.length == 13 && normalized.startsWith("861")) {
            normalized = normalized.removePrefix("86")
        } else if (normalized.length != 11 || !normalized.startsWith("1")) {
            normalized = ""
        }
        return normalized
    }

    private fun String.stripNonDigits() : String{
        val chars = "[^\\d]"
        return this.replace(Regex(chars),"")
    }
}
