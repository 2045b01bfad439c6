/*
 * Collects option titles and their listeners in two parallel lists and builds a ConfirmDialog that
 * shows the titles.
 */
package com.calvelin.xcamera.ui.widget.listdialog

import android.content.Context

import androidx.core.util.Consumer

import com.calvelin.xcamera.ui.widget.dialog2.ConfirmDialog

class ListDialogBuilder(private val context: Context, private val title: String) {

    private val titles = ArrayList<String>()
    /**
     * Same length as titles, because addOption appends to both; index i in one matches index i in
     * the other.
     */
    private val listeners = ArrayList<Consumer<Int>>()

    companion object Factory {
        fun create(context: Context, title: String): ListDialogBuilder = ListDialogBuilder(context, title)
    }

    /**
     * Returns this for chaining; a repeated title becomes a separate option.
     */
    fun addOption(title: String, listener: Consumer<Int>): ListDialogBuilder {
        titles.add(title)
        listeners.add(listener)
        return this
    }

    // The dialog reports the chosen index; the listener registered at that index handles it.
    fun build(): ConfirmDialog = ConfirmDialog(context, title, Consumer { listeners[it].accept(it) }, titles)
}
