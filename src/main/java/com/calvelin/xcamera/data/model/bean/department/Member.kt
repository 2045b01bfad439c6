/*
 * Department member entry that adds a user ID, a role and a quit flag to DUnit's fields.
 */
package com.calvelin.xcamera.data.model.bean.department

class Member(
    id: String, avatar: String, name: String, val userID: String, val role: Int, val quit: Boolean
) : DUnit(id, avatar, name) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        if (!super.equals(other)) return false

        other as Member

        // quit is left out of equality and hashing, so members that differ only in quit compare
        // equal.
        if (userID != other.userID) return false
        if (role != other.role) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + userID.hashCode()
        result = 31 * result + role
        return result
    }
}
