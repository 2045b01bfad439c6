/*
 * Extends UseEditModel with a mutable Int position and a SignHeaderItem.
 */
package com.calvelin.xcamera.puzzle.model

class HeaderSignEditModel(var position: Int, var signHeaderItem: SignHeaderItem):UseEditModel()
