/*
 * Records, per template id, that the logo was closed, keeping every id in one string set under a
 * single key of a private preferences file; a null context makes saving do nothing and the check
 * return false.
 */
package com.calvelin.xcamera.puzzle.utils

import android.content.Context

object LogoCloseStore {
    fun saveLogoClosed(context: Context?, templateId: String) {
        context?.getSharedPreferences("logo_close_key", Context.MODE_PRIVATE)?.let {
            // Copies the stored set, because the set instance returned by getStringSet must not be
            // modified; adding an id that is already present leaves the set unchanged.
            val set = HashSet(it.getStringSet("logo_close_key", HashSet()))
            set.add(templateId)
            // The key is written twice, first with an empty set and then with the full set, each
            // with a synchronous commit.
            it.edit().putStringSet("logo_close_key", HashSet()).commit()
            it.edit().putStringSet("logo_close_key", set).commit()
        }
    }

    fun isLogoClosed(context: Context?, templateId: String): Boolean {
        return context?.getSharedPreferences("logo_close_key", Context.MODE_PRIVATE)?.let {
            val set = HashSet(it.getStringSet("logo_close_key", HashSet()))
            return set.contains(templateId)
        } ?: false
    }
}
