/*
 * Header entry that pairs an id and a switch state with an optional Signature.
 */
package com.calvelin.xcamera.puzzle.model

class SignHeaderItem(var id: Long, var switchStatus: Boolean, var signature: Signature?)
