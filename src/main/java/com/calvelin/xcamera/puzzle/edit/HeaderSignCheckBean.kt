/*
 * CheckBean row that carries a SignHeaderItem and its position, with an empty key and name.
 */
package com.calvelin.xcamera.puzzle.edit

import com.calvelin.xcamera.puzzle.model.SignHeaderItem

class HeaderSignCheckBean(checkId: Long, var position: Int, type: Int, var signHeaderItem: SignHeaderItem) : CheckBean(checkId, "", type, "")
