/*
 * Serializable enum of actions, each paired with a lowercase string value.
 */
package com.calvelin.xcamera.ui.workspace.sites.ui.site

import java.io.Serializable

enum class Action(val action: String) : Serializable {
    ADD("add"),
    REMOVE("remove"),
    NONE("none")

}
