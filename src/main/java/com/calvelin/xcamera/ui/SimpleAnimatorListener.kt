package com.calvelin.xcamera.ui

import android.animation.AnimatorListenerAdapter

/**
 * An animator listener whose callbacks do nothing, so callers override only the ones they need.
 */
open class SimpleAnimatorListener : AnimatorListenerAdapter()
