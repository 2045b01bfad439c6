/*
 * Exposes VideoEditFragment's player as a mutable property reference. get reads it from the
 * fragment; set casts the value to ExoPlayer, so null or any other type throws.
 */
package com.calvelin.xcamera.ui.edit

import com.google.android.exoplayer2.ExoPlayer
import kotlin.jvm.internal.MutablePropertyReference0Impl

// VideoEditFragment 中 player 属性的可变引用
internal class PlayerProperty(fragment: VideoEditFragment) : MutablePropertyReference0Impl(fragment, VideoEditFragment::class.java, "player", "getPlayer()Lcom/google/android/exoplayer2/ExoPlayer;", 0) {
    override fun get() = (receiver as VideoEditFragment).player
    override fun set(value: Any?) {
        (receiver as VideoEditFragment).player = value as ExoPlayer
    }
}
