package com.calvelin.xcamera.util.abtest

/** The texts that the tests set for the screens: the local preview's upload button. */
data class UiConfig(val uploadText: String)
