/*
 * Holds a tab's text and icon sources and builds the drawable that the tab shows. getIcon returns
 * the default drawable unless both remote icons are set. When both are set, it returns a
 * LevelListDrawable that starts on the default icon and switches to a StateListDrawable of the two
 * remote bitmaps once both have loaded. The top-level lists hold four default icons and four
 * strings, and getDefaultWorkGroupTabList pairs them by index into tabs with an empty url and
 * classType.
 */
package com.calvelin.xcamera.data.model.bean.workgroup

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LevelListDrawable
import android.graphics.drawable.StateListDrawable

import androidx.fragment.app.FragmentActivity

import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.extension.attachNoOp
import com.calvelin.android.framework.services.IImageService
import com.calvelin.android.framework.log.UiUtils

import io.reactivex.functions.BiFunction
import androidx.core.content.ContextCompat
import com.calvelin.android.framework.log.AppContext
import com.calvelin.xcamera.R

class TabModel(
    private val activeIcon: String = "",
    private val normalIcon: String = "",
    val text: String,
    private val defaultIcon: Drawable,
) {
    /** The page that the tab opens, and its class type, as the default tab list builds them. */
    var url: String = ""
    var classType: String = ""

    /**
     * Used for built-in tabs: both remote icon strings stay empty, so getIcon returns the given
     * icon directly.
     */
    constructor(name: String, icon: Drawable, url: String, classType: String) : this(text = name, defaultIcon = icon) {
        this.url = url
        this.classType = classType
    }

    fun getIcon(context: FragmentActivity): Drawable {

        val iconSize = UiUtils.dpToPx(32f)

        // A tab needs both remote icons; if only one is set, it falls back to the default
        // drawable.
        if (activeIcon.isEmpty() || normalIcon.isEmpty()) {
            return defaultIcon
        } else {
            // Level 0..1 shows the default icon until the remote icons are loaded into level 2..3
            return LevelListDrawable().apply {
                addLevel(0, 1, defaultIcon)
                // zipWith emits one StateListDrawable only after both loads succeed; if either
                // fails, the error path runs and no remote level is added.
                val observableIcon = ServiceLocator.getInstance(IImageService::class.java).loadBitmapSized(
                    activeIcon,
                    iconSize,
                    iconSize
                ).map<Drawable> { BitmapDrawable(context.resources, it) }.zipWith(
                    ServiceLocator.getInstance(IImageService::class.java).loadBitmapSized(
                        normalIcon,
                        iconSize,
                        iconSize
                    ).map<Drawable> { BitmapDrawable(context.resources, it) },
                    BiFunction { active: Drawable, normal: Drawable ->
                        StateListDrawable().apply {
                            // The activated state must come first because StateListDrawable picks
                            // the first matching entry, and the empty state set matches every
                            // state.
                            addState(intArrayOf(android.R.attr.state_activated), active)
                            addState(intArrayOf(), normal)
                        }
                    }
                )

                observableIcon.subscribe(
                    { iconDrawable: Drawable ->
                        addLevel(2, 3, iconDrawable)
                        // Moving to level 2 swaps the shown drawable from the default icon to the
                        // remote pair.
                        level = 2
                    },
                    { _: Throwable ->
                    }
                ).attachNoOp(context)
            }
        }
    }
}

/**
 * Built when this file's top-level class first loads; the !! throws if a drawable cannot be
 * resolved, and the order must match defaultTabText.
 */
val defaultTabIconDrawable: List<Drawable> =
    listOf(
        ContextCompat.getDrawable(AppContext.context, R.drawable.tab_work_group_pic)!!,
        ContextCompat.getDrawable(AppContext.context, R.drawable.tab_member_pic)!!,
        ContextCompat.getDrawable(AppContext.context, R.drawable.tab_work_space_pic)!!,
        ContextCompat.getDrawable(AppContext.context, R.drawable.tab_manage_pic)!!
    )

val defaultTabText =
    listOf(
        UiUtils.getString(R.string.work_group),
        UiUtils.getString(R.string.member_num),
        UiUtils.getString(R.string.work_space),
        UiUtils.getString(R.string.work_more)
    )

fun getDefaultWorkGroupTabList(): List<TabModel> {
    val tabModelList = mutableListOf<TabModel>()
    // Icons are picked by the text's index, so both lists need the same length; a longer text list
    // throws IndexOutOfBoundsException.
    defaultTabText.forEachIndexed { index: Int, name: String ->
        val iconDrawable = defaultTabIconDrawable[index]
        tabModelList.add(
            TabModel(name = name, icon = iconDrawable, url = "", classType = "")
        )
    }
    return tabModelList

}
