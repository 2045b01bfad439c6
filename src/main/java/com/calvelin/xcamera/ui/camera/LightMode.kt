package com.calvelin.xcamera.ui.camera

/**
 * How a watermark row is lit behind its text, by the watermark's transparency and the row's
 * style; the id picks the row's background colours (0 and 7 clear, 1 and 2/10 yellow, 3 and 6 a
 * theme gradient, 4 and 8 light, 5 and 9 the theme colour).
 */
enum class LightMode(val id: Int) {
    NONE(0), NORMAL(1), OPACITY_HIGHLIGHT(2), LINEAR_GRADIENT(3), TRANSLUCENT(4), TRANSLUCENT_BLUE(5),
    LINEAR_GRADIENT_ONLY_TEXT(6), NONE_ONLY_TEXT(7), OPACITY_WHITE(8), OPACITY_BLUE(9), NORMAL_ALPHA_ONE(10),
}
