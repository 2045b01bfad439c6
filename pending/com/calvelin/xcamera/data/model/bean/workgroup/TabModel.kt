package com.calvelin.xcamera.data.model.bean.workgroup

import android.graphics.drawable.Drawable
import android.graphics.drawable.LevelListDrawable
import android.graphics.drawable.StateListDrawable

import androidx.fragment.app.FragmentActivity

import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.extension.attachNoOp
import com.calvelin.android.framework.services.IImageService
import com.calvelin.android.framework.log.UiUtils

import io.reactivex.functions.BiFunction

class TabModel(
    private val activeIcon: String = "",
    private val normalIcon: String = "",
    val text: String,
    private val defaultIcon: Drawable,
) {
    fun getIcon(context: FragmentActivity): Drawable {

        val iconSize = UiUtils.dpToPx(32f)

        if (activeIcon.isEmpty() || normalIcon.isEmpty()) {
            return defaultIcon
        } else {
            // Level 0..1 shows the default icon until the remote icons are loaded into level 2..3
            return LevelListDrawable().apply {
                addLevel(0, 1, defaultIcon)
                val observableIcon = ServiceLocator.getInstance(IImageService::class.java).loadDrawable(
                    context,
                    activeIcon,
                    null,
                    iconSize,
                    iconSize
                ).zipWith(
                    ServiceLocator.getInstance(IImageService::class.java).loadDrawable(
                        context,
                        normalIcon,
                        null,
                        iconSize,
                        iconSize
                    ),
                    BiFunction { active: Drawable, normal: Drawable ->
                        StateListDrawable().apply {
                            addState(intArrayOf(), active)
                            addState(intArrayOf(), normal)
                        }
                    }
                )

                observableIcon.subscribe(
                    { iconDrawable ->
                        addLevel(2, 3, iconDrawable)
                        level = 2
                    },
                    { _: Throwable ->
                    }
                ).attachNoOp(context)
            }
        }
    }
}
