/*
 * Declares four position constants: TOP, BOTTOM, MIDDLE and NONE.
 */
package com.calvelin.xcamera.ui.workspace.checkin.ui.rule

enum class ChildLocation{

    TOP ,
    BOTTOM,
    MIDDLE,
    NONE
}
