/*
 * Mutable data class pairing a user ID with a user name.
 */
package com.calvelin.xcamera.puzzle.model

data class UserProps (var userId: String,var userName : String)
