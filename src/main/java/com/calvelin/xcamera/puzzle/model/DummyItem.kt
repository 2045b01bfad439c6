/*
 * A BodyItem that adds nothing and passes its integer straight to BodyItem.
 */
package com.calvelin.xcamera.puzzle.model

class DummyItem(value: Int) : BodyItem(value)
