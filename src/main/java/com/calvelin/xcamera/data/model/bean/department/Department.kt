/*
 * Department entry that adds a num count to DUnit's fields and includes it in equality and
 * hashing.
 */
package com.calvelin.xcamera.data.model.bean.department

class Department(id: String, avatar: String, name: String, val num: Int) :
    DUnit(id, avatar, name) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        // Delegating to DUnit first compares id, avatar and name, and only then num.
        if (!super.equals(other)) return false

        other as Department

        if (num != other.num) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + num
        return result
    }
}
