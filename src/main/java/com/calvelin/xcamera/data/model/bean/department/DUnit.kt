/*
 * Serializable base for department tree entries: an ID, an avatar and an editable name, with value
 * equality over all three fields.
 */
package com.calvelin.xcamera.data.model.bean.department

import java.io.Serializable

open class DUnit(val id: String, val avatar: String, var name: String) : Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing exact classes keeps a plain DUnit from equaling a Department or Member that
        // has the same three fields.
        if (javaClass != other?.javaClass) return false

        other as DUnit

        if (id != other.id) return false
        if (avatar != other.avatar) return false
        if (name != other.name) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + avatar.hashCode()
        // Name feeds the hash, so renaming an entry changes its hash code.
        result = 31 * result + name.hashCode()
        return result
    }
}
