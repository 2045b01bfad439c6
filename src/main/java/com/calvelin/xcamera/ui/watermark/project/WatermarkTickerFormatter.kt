/*
 * Declares what a project watermark's text source offers: its items, a ticking time display, theme
 * handling and several ways to turn an item into text. startTicker receives the LiveData it may
 * post time text and idle state to, with format, unit and tick settings. It returns a nullable
 * RxJava Disposable the caller can keep to stop it.
 */
package com.calvelin.xcamera.ui.watermark.project

import androidx.lifecycle.MutableLiveData

import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent

import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

interface WatermarkTickerFormatter {
    /**
     * Both the list and its entries are nullable, so callers must handle either being null.
     */
    fun getItems(): List<WatermarkContent.ItemsBean?>?
    fun startTicker(needTimer: Boolean, initialTicks: Long, timeString: MutableLiveData<String>, formatString: String, formatType: Int, timeUnit: TimeUnit, isTimeIdling: MutableLiveData<Boolean?>, update: Boolean): Disposable?
    fun applyTheme(theme: WatermarkContent.ThemeBean?): WatermarkContent.ThemeBean?
    fun formatItemAt(isOn: Boolean, item: WatermarkContent.ItemsBean?, index: Int): String
    fun formatEntries(isOn: Boolean, item: WatermarkContent.ItemsBean?): Array<String>
    fun formatValue(isOn: Boolean, item: WatermarkContent.ItemsBean?): String
    fun formatLabel(isOn: Boolean, item: WatermarkContent.ItemsBean?): String
    /**
     * Unlike formatEntries, these receive the label and value from the caller.
     */
    fun formatBlock(isOn: Boolean, item: WatermarkContent.ItemsBean?, label: String?, value: String?): Array<String>
    fun formatGrid(isOn: Boolean, item: WatermarkContent.ItemsBean?, label: String?, value: String?): Array<String>
    fun formatRows(isOn: Boolean, item: WatermarkContent.ItemsBean?, label: String?, value: String?): Array<String>
}
