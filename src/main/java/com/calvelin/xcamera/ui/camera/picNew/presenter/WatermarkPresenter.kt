/*
 * Maintains a PicShootViewModel that describes the watermark add-entry button and related
 * counters; it is seeded once in init and republished through updateData after changes.
 * selectWaterMark decides which entry to show. Building and baby types load data asynchronously
 * through BabyWatermarkHelper and publish from the subscription callback, while any other type
 * publishes a hidden entry immediately. Those subscriptions are added to disposables. The
 * remaining setters each write one field and republish.
 */
package com.calvelin.xcamera.ui.camera.picNew.presenter

import com.calvelin.xcamera.data.prefs.PrefsStore
import android.view.View
import com.app.framework.widget.WidgetViewModel
import com.calvelin.android.framework.log.CollectionUtils
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.ui.mvvm.OneShotValue
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.TextBean
import com.calvelin.xcamera.ui.camera.picNew.bean.PicShootViewModel
import com.calvelin.xcamera.watermark.BabyWatermarkHelper

class WatermarkPresenter : WidgetViewModel<PicShootViewModel>() {


    init {
        val data = PicShootViewModel().apply {
            locationInfo = OneShotValue(null)
            addEntry = OneShotValue(null)
            curWaterMark = OneShotValue(PrefsStore.getWaterMarkName())
            previeMode = OneShotValue(2)
            buildingCnt = OneShotValue(0)
            babyCnt = OneShotValue(0)
            locRefreshStatus = OneShotValue(1000)
            locIconStatus = OneShotValue(-1)
            shootStatus = OneShotValue(0)
            previewWaterMarkEntry = OneShotValue(8)
        }
        setData(data)

    }

    fun setBabyCount(count: Int) {
        with(data) {
            previeMode.value = count
            // The count is stored into previeMode and published only once addEntry holds a value.
            // Until then it waits for the next updateData.
            if (addEntry?.value != null) {
                updateData(this)
            }
        }
    }

    fun selectWaterMark(type: String) {
        data.curWaterMark.value = type
        // Each selection builds its own TextBean, and the bind helpers overwrite its background
        // before publishing.
        var textBean = TextBean().apply {
            background = R.drawable.bg_radius_8_0060ff
        }
        // The four baby type strings all share bindBabyWatermark; any unlisted type falls to the
        // else branch.
        when (type) {
            "water_mark_des_building" -> bindBuildingWatermark(textBean)
            "water_mark_des_baby" ->
                bindBabyWatermark(textBean)
            "water_mark_des_baby_1" -> bindBabyWatermark(
                textBean
            )
            "water_mark_des_baby_2" -> bindBabyWatermark(
                textBean
            )
            "water_mark_des_baby_3" -> bindBabyWatermark(
                textBean
            )
            else -> {
                textBean.visibility = View.GONE
                with(data) {
                    addEntry.value = textBean
                    // The hidden entry is published synchronously, with addEntry marked pending
                    // before updateData.
                    addEntry.setPending(true)
                    updateData(this)
                }
            }
        }


    }

    /**
     * Stores the type in previewWaterMarkEntry, logs it and republishes.
     */
    fun setPreviewVisibility(type: Int) {
        data.previewWaterMarkEntry.value = type
        Logger.i("hanLog", "previewWaterMarkVisibility: $type")
        updateData(data)
    }


    private fun bindBabyWatermark(textBean: TextBean) {
        textBean.background = R.drawable.bg_radius_8_400000
        textBean.text = UiUtils.getString(R.string.add_two_baby)
        disposables.add(BabyWatermarkHelper.getBabyInfoList().subscribe { babyInfo ->
            val it = babyInfo!!
            // Example: two babies give change_baby and babyCnt 2, while zero or one keep
            // add_two_baby.
            if (it.babyInfoList.size > 1) {
                textBean.text = UiUtils.getString(R.string.change_baby)
            } else {
                textBean.text = UiUtils.getString(R.string.add_two_baby)

            }
            // All fields are set and flagged before a single updateData, so observers see the
            // count and the entry together.
            with(data) {
                babyCnt.value = it.babyInfoList.size
                addEntry.value = textBean
                babyCnt.consume()
                addEntry.setPending(true)
                updateData(this)
            }
        })
    }

    private fun bindBuildingWatermark(textBean: TextBean) {
        textBean.background = R.drawable.bg_radius_8_0060ff
        disposables.add(BabyWatermarkHelper.getWatermarkContents().subscribe { it ->
            data.buildingCnt.value = it.size

            // Example: zero or one contents give create_new_building; two or more give
            // change_building.
            if (CollectionUtils.isEmpty(it) || it.size < 2) {
                textBean.text = UiUtils.getString(R.string.create_new_building)
            } else {
                textBean.text = UiUtils.getString(R.string.change_building)
            }

            // The entry is visible only when the cloud watermark id equals "20" (the team setting
            // processCameraImageAlone is stored nowhere, so it is always unset). Every other case hides it.
            Logger.e("cover", "=======" + PrefsStore.getCloudWaterMarkId())
            if (PrefsStore.getCloudWaterMarkId() == "20") {
                textBean.visibility = View.VISIBLE
            } else {
                textBean.visibility = View.GONE
            }
            with(data) {
                addEntry.value = textBean
                buildingCnt.consume()
                addEntry.setPending(true)
                updateData(this)
            }


        })
    }


    /**
     * The count goes into locRefreshStatus and is republished at once. setVideoCount and
     * setIntervalValue do the same for locIconStatus and shootStatus.
     */
    fun setPhotoCount(count: Int) {
        data.locRefreshStatus.value = count
        updateData(data)
    }

    fun setVideoCount(count: Int) {
        data.locIconStatus.value = count
        updateData(data)
    }

    fun setIntervalValue(value: Int) {
        data.shootStatus.value = value
        updateData(data)
    }


}
