/*
 * Keeps a fixed, process-wide list of five colour themes and two transparency levels, each
 * carrying its own selected flag. The first call to syncSelectionFromSettings, also triggered by
 * getSelectedTransparency, copies the saved names from PrefsStore into those flags. Later
 * selection calls change only the in-memory flags.
 */
package com.calvelin.xcamera.ui.watermark.buildingedit.themecus

import android.graphics.Color
import android.text.TextUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.data.prefs.PrefsStore

/**
 * Holds the theme colour and transparency options and their selection state.
 */
object ThemeCustomManager {
    /**
     * Lets syncSelectionFromSettings read PrefsStore only once per process; it is never reset, so
     * later changes to the stored names are not re-read.
     */
    private var initialized = false

    private val colorThemes =
        listOf(
            PrimaryColorItem("BLUE", TodayApplication.appContext.resources.getDrawable(R.drawable.round_rect_blue),
                TodayApplication.appContext.resources.getDrawable(R.drawable.round_rect_gradient_blue), Color.parseColor("#0060ff"), true, "#0060ff"),
            PrimaryColorItem("GREEN", TodayApplication.appContext.resources.getDrawable(R.drawable.round_rect_green),
                TodayApplication.appContext.resources.getDrawable(R.drawable.round_rect_gradient_green), Color.parseColor("#00a80d"), false, "#00a80d"),
            PrimaryColorItem("ORANGE", TodayApplication.appContext.resources.getDrawable(R.drawable.round_rect_orange),
                TodayApplication.appContext.resources.getDrawable(R.drawable.round_rect_gradient_orange), Color.parseColor("#ff7800"), false, "#ff7800"),
            PrimaryColorItem("RED", TodayApplication.appContext.resources.getDrawable(R.drawable.round_rect_red),
                TodayApplication.appContext.resources.getDrawable(R.drawable.round_rect_gradient_red), Color.parseColor("#d80007"), false, "#d80007"),
            PrimaryColorItem("PURPLE", TodayApplication.appContext.resources.getDrawable(R.drawable.round_rect_purple),
                TodayApplication.appContext.resources.getDrawable(R.drawable.round_rect_gradient_purple), Color.parseColor("#a901ab"), false, "#a901ab"))

    /**
     * The true flag on "50%" is only the starting state; syncSelectionFromSettings overwrites
     * every flag from the stored name.
     */
    val transparencyItems =
        listOf(
            TransparencyItem("50%", R.drawable.construction_setstyle_opacity_medium, R.string.trans_medium, true, 0.5f, R.style.waterMarkText),
            TransparencyItem("0%", R.drawable.construction_setstyle_opacity_high, R.string.trans_high, false, 0.1f, R.style.waterMarkText)
        )

    fun syncSelectionFromSettings() {
        if (!initialized) {
            colorThemes.forEach {
                it.isSelected = TextUtils.equals(PrefsStore.ColorSettings.getPrimaryColorName(), it.name)
            }
            transparencyItems.forEach {
                it.isSelected = TextUtils.equals(PrefsStore.ColorSettings.getTransparencyName(), it.name)
            }
            initialized = true
        }
    }

    /**
     * Returns early when the item is already selected. Matching uses identity, so the argument
     * must be an instance taken from transparencyItems; any other object leaves every item
     * deselected.
     */
    fun selectTransparency(item: TransparencyItem) {
        if (item.isSelected) {
            return
        }
        for (i in transparencyItems) {
            i.isSelected = i === item
        }
    }

    fun getSelectedTransparency(): TransparencyItem {
        syncSelectionFromSettings()
        // first throws NoSuchElementException when no flag is set, for example when the stored
        // transparency name matches neither "50%" nor "0%".
        return transparencyItems.first { it.isSelected }
    }

    /**
     * A name that matches no item clears every flag.
     */
    fun selectTransparencyByName(name: String) {
        for (i in transparencyItems) {
            i.isSelected = TextUtils.equals(name, i.name)
        }
    }

    /**
     * Returns null when no item has that name and leaves all selection flags unchanged.
     */
    fun findTransparencyByName(name: String): TransparencyItem? {
        return transparencyItems.find { TextUtils.equals(name, it.name) }
    }
}
