/*
 * A preset item whose equality and hash include both chosen and content.
 */
package com.calvelin.xcamera.ui.groupwatermark.contentEdit

/**
 * 预选内容Item数据类
 * @property chosen 是否选中
 * @property content 标签内容
 */
class PreItemBean(var chosen:Boolean =  false,
    val content:String = "" ) {
    /**
     * Toggling chosen changes equality and hash code, so an item stored in a hash-based collection
     * before a toggle can no longer be found there.
     */
    override fun equals(other: Any?) = this === other || (other is PreItemBean && chosen == other.chosen && content == other.content)

    override fun hashCode(): Int {
        var result = if (chosen) 1 else 0
        result = 31 * result + content.hashCode()
        return result
    }

    override fun toString(): String {
        return "PreItemBean(choosed=$chosen, content=$content)"
    }
}
