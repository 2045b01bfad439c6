/*
 * Holds a single mutable channel string, with data-class equality and copy.
 */
package com.calvelin.xcamera.puzzle.model

data class CommunityProps(var channel:String)
