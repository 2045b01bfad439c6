/*
 * Picks which concrete setting-style class to build. On the camera page the White variants are
 * used, and elsewhere the Black ones. The video action style is always the White video variant,
 * and the preview style is chosen by aspect ratio. formatRatioLabel turns a ratio into a label
 * string using the same three buckets.
 */
package com.calvelin.xcamera.ui.setting.impl

import android.content.Context
import com.calvelin.xcamera.ui.setting.SettingStyles

class ViewStyleFactory {
    companion object {

        fun createFunViewStyle(context: Context, onCameraPage: Boolean): SettingStyles.FunViewStyle =
            if (onCameraPage) WhiteFunViewStyle(context) else BlackFunViewStyle(context)

        fun createActionViewStyle(context: Context, onCameraPage: Boolean): SettingStyles.ActionViewStyle =
            if (onCameraPage) WhiteActionViewStyle(context) else BlackActionViewStyle(context)

        fun createVideoActionViewStyle(context: Context): SettingStyles.ActionViewStyle =
            WhiteActionViewStyleForVideo(context)

        fun createTitleViewStyle(context: Context, onCameraPage: Boolean): SettingStyles.TitleViewStyle =
            if (onCameraPage) WhiteTitleViewStyle(context) else BlackTitleViewStyle(context)

        /**
         * Matches exact float values: 0.75 gives the 4:3 style and 1.0 gives the 1:1 style. Any
         * other value, for example 0.5625, gets the 16:9 style.
         */
        fun createPreviewViewStyle(context: Context, ratio: Float): SettingStyles.RatioViewStyle {
            return when (ratio) {
                0.75f -> Setting4T3ViewStyle(context)
                1.0f -> Setting1T1ViewStyle(context)
                else -> Setting16T9ViewStyle(context)
            }
        }

        fun createConfirmBottomViewStyle(context: Context, onCameraPage: Boolean): SettingStyles.ConfirmBottomViewStyle =
            if (onCameraPage) WhiteConfirmBottomViewStyle(context) else BlackConfirmBottomViewStyle(
                context
            )

        /**
         * Takes the 4:3 ratio in both orientations, 0.75 and 1.3333334, and 1.0 gives "1-1". A
         * value such as 0.5625 falls to the else branch and yields "16-9".
         */
        fun formatRatioLabel(ratio: Float): String {
            return when (ratio) {
                0.75f, 1.3333334f -> "4-3"
                1.0f -> "1-1"
                else -> "16-9"
            }
        }

        private var lastSelection = -1
    }
}
