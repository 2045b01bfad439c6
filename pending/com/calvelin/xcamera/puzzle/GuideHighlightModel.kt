package com.calvelin.xcamera.puzzle

import com.app.hubert.guide.model.d

/**
 * Passes left, top and right to d's constructor unchanged.
 */
class GuideHighlightModel(left: Int, top: Int, right: Int) : d(left, top, right)
