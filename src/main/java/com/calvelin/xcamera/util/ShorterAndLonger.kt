/*
 * Pairs a shorter and a longer string, with equals, hashCode, copy and component functions
 * generated from both fields.
 */
package com.calvelin.xcamera.util

data class ShorterAndLonger(val shorter:String,val longer:String) {

}
