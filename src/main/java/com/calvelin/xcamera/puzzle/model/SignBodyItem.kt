/*
 * A BodyItem at a given position that holds an optional Signature.
 */
package com.calvelin.xcamera.puzzle.model

class SignBodyItem(position: Int, var signature: Signature?) : BodyItem(position)
