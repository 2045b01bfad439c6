/*
 * Declares five action constants, DEL through FIX_TIME, with no behaviour.
 */
package com.calvelin.xcamera.ui.workspace.checkin.ui.rule

enum class TimeItemAction{

    DEL,
    ADD,
    ITEM,
    CHOOSE_TIME,
    FIX_TIME,

}
