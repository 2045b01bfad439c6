/*
 * Defines the style contracts that the setting views read their drawables and colors from. There
 * is one nested interface per view area, so the black or white look is chosen by swapping
 * implementations. Title styles also expose a StateIconProvider. Its LightStateIteration
 * implementation maps an integer light state to an icon by scanning a fixed array of StateIcon
 * entries.
 */
package com.calvelin.xcamera.ui.setting

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.lifecycle.LiveData
import com.calvelin.android.framework.log.Logger

interface SettingStyles {
    interface FunViewStyle {
        val backgroundDrawable: Drawable
        val indicatorColors: Array<Int>
        val indicatorDrawable: Drawable
    }

    interface TitleViewStyle {
        val backgroundDrawable: Drawable
        val moreIcon: Drawable
        val primaryTextColor: Int
        val secondaryTextColor: Int
        val darkTextColor: Int
        val arrowIcon: Drawable
        val buttonBackground: Drawable

        /**
         * Resolves the icon for a light state number; see LightStateIteration for how a state is
         * matched and what unknown states yield.
         */
        val lightStateIteration: StateIconProvider

        val markWordIcon: Drawable

        val markLabelIcon: Drawable


    }

    interface ActionViewStyle {
        val watermarkIcon: Drawable
        val shootIcon: Drawable
        /**
         * LiveData rather than a plain Drawable, so observers can follow later changes to the
         * preview icon.
         */
        val previewLiveData: LiveData<Drawable>
        val switchIcon: Drawable
        val thirdPartyCallIcon: Drawable
        val backgroundDrawable: Drawable
        val textColor: Int
        val hintColor: Int

        // 空状态图标
        val emptyPreviewIcon: Drawable
        val emptyPreviewBackground: Drawable
    }

    interface ConfirmBottomViewStyle {
        val resetIcon: Drawable
        val watermarkIcon: Drawable
        val confirmShareIcon: Drawable
        val wechatShareIcon: Drawable
        val confirmButtonIcon: Drawable
        val textColor: Int
        val accentColor: Int
        val vectorIcon: Drawable
    }

    interface RatioViewStyle {
        val ratioIcon: Drawable
    }

    // 状态->图标
    interface StateIcon {
        val state: Int
        val icon: Drawable
    }

    class StateIconItem(override val state: Int, override val icon: Drawable) : StateIcon

    interface StateIconProvider {
        /**
         * The return type is non-null, so implementations must produce a drawable for every state,
         * including ones they have no entry for.
         */
        fun getStateIcon(state: Int): Drawable
    }

    class LightStateIteration(private var states: Array<StateIcon>) : StateIconProvider {
        private val tag = "DefaultLightStateIteration"
        /**
         * Scans in array order, so with duplicate states the first entry wins. For example,
         * entries [0, 1] with a request for 2 fall through to a new transparent ColorDrawable,
         * never null. Every call logs which branch was taken.
         */
        override fun getStateIcon(state: Int): Drawable {
            states.forEach {
                if (it.state == state) {
                    Logger.d(tag, "light get icon state is $state")
                    return it.icon
                }
            }
            Logger.d(tag, "light get icon state is transparent")
            return ColorDrawable(Color.TRANSPARENT)
        }

        companion object
    }
}
