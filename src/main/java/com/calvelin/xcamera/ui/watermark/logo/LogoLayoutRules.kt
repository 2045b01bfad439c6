/*
 * Turns a logo position index into RelativeLayout rules. ruleSets[0] centres the logo, and sets 1
 * to 4 pin it to the top-left, top-right, bottom-right and bottom-left corners, in clockwise
 * order. Callers must call clearRules before addRules.
 */
package com.calvelin.xcamera.ui.watermark.logo

import android.widget.RelativeLayout
import com.calvelin.xcamera.watermark.IWatermarkNames

class LogoLayoutRules {
    companion object LogoLayoutHelper {
        private val ruleIds =
            arrayOf(
                RelativeLayout.ALIGN_PARENT_TOP,
                RelativeLayout.ALIGN_PARENT_LEFT,
                RelativeLayout.ALIGN_PARENT_RIGHT,
                RelativeLayout.CENTER_IN_PARENT,
                RelativeLayout.ALIGN_PARENT_BOTTOM
            )

        val ruleSets = arrayOf(
            arrayOf(
                ruleIds[3]
            ),
            arrayOf(
                ruleIds[0],
                ruleIds[1]
            ),
            arrayOf(
                ruleIds[0],
                ruleIds[2]
            ),
            arrayOf(
                ruleIds[4],
                ruleIds[2]
            ),
            arrayOf(
                ruleIds[4],
                ruleIds[1]
            )
        )

        internal fun clearRules(params: RelativeLayout.LayoutParams) {
            // Without this, rules from the previous set stay on the params, for example top from
            // set 1 combined with bottom from set 3.
            ruleIds.forEach { params.removeRule(it) }
        }

        internal fun addRules(params: RelativeLayout.LayoutParams, index: Int) {
            // index must be 0..4, or the array lookup throws.
            ruleSets[index].forEach {
                params.addRule(it)
            }
        }

        // 更加旋转角度，将外部索引值转换到内部索引值
        internal fun wrapIndex(index: Int, rotateDegrees: Int): Int {
            // Example: index 1 with 90 degrees gives 1 - 1 = 0, which is below 1 and wraps to 4 +
            // 0 = 4. Index 2 with 270 degrees gives -1, which wraps to 3. The integer division
            // drops any remainder below 90.
            if (index == 0) return index
            if (index == IWatermarkNames.LogoOutGravity.CENTER.gravity) return 0
            val newIndex = index - rotateDegrees / 90
            return if (newIndex < 1) {
                ruleSets.size - 1 + newIndex
            } else newIndex
        }

    }
}
