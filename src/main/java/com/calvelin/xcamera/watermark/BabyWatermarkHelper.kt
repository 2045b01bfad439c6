/*
 * Decides what happens when the user picks a building or baby watermark, and creates stored baby
 * entries. Two loaders wrap data reads in Observables passed through RxUtil.applySchedulers. One
 * emits the user-made building projects. The other emits the baby entries from BabyInfoDao, first
 * moving a baby kept only in PrefsStore into the database. selectWatermark subscribes to one of
 * them, ties the subscription to the activity through addDisposable, then opens an editor, a
 * chooser sheet or the name dialog, while showBabyDialog writes the picked name and date to
 * PrefsStore, inserts a matching entity and posts two DataStores change keys.
 */
package com.calvelin.xcamera.watermark

import com.calvelin.android.framework.log.StoreLocator
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.widget.EditText

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ProcessLifecycleOwner

import com.app.framework.store.DataStores
import com.calvelin.android.framework.log.CollectionUtils
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.data.model.bean.BabyInfoList
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.room.dao.BabyInfoDao
import com.calvelin.xcamera.room.entity.BabyInfoEntity
import com.calvelin.xcamera.ui.bottomsheet.babyform.BabyFormFragment
import com.calvelin.xcamera.ui.bottomsheet.buildingform.BuildingFormDialog
import com.calvelin.xcamera.ui.newEdit.WatermarkEditFragment
import com.calvelin.xcamera.ui.watermark.WatermarkDataProcessor
import com.calvelin.xcamera.ui.watermark.babywmedit.BabyWatermarkEditActivity
import com.calvelin.xcamera.ui.widget.BabyNamePicker
import com.calvelin.xcamera.util.EventReporter
import com.calvelin.xcamera.util.WatermarkBabyUtil
import xhey.com.common.utils.CommonUtils
import xhey.com.cooltimepicker.helper.listener.OnTimeSelectListener
import xhey.com.network.reactivex.RxUtil

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

import java.util.Date

class BabyWatermarkHelper {
    companion object {

        /**
         * Emits the processor's userMakeProjects list once per subscription; the list is read
         * inside the Observable, so the read happens on subscribe rather than when this method is
         * called.
         */
        fun getWatermarkContents(): Observable<MutableList<WatermarkContent>> {
            return RxUtil.applySchedulers(Observable.create { emitter: ObservableEmitter<MutableList<WatermarkContent>> ->
                val watermarkDataProcessor = WatermarkDataProcessor.getInstance()
                val list = watermarkDataProcessor.userMakeProjects
                emitter.onNext(list)
            })
        }

        /**
         * Emits a BabyInfoList whose list starts empty and is filled from BabyInfoDao. Because the
         * migration branch inserts a row, a later call finds that stored entry and does not insert
         * again.
         */
        fun getBabyInfoList(): Observable<BabyInfoList?> {
            return RxUtil.applySchedulers(
                Observable.create { emitter: ObservableEmitter<BabyInfoList?> ->
                    val babyInfoList = BabyInfoList().apply {
                        this.babyInfoList = mutableListOf()
                    }

                    val dao = StoreLocator.getService(BabyInfoDao::class.java)
                    val infoEntities = dao.all

                    // No stored entries yet: build one from the baby info kept in the prefs and store it
                    if (CollectionUtils.isEmpty(infoEntities) && !TextUtils.isEmpty(PrefsStore.getWaterMarkBabyBirthText())) {
                        val babyInfoEntity = BabyInfoEntity().apply {
                            this.baby_Name = PrefsStore.getWaterMarkBabyText()
                            // The birthday is kept twice: baby_birthday holds the raw millisecond
                            // timestamp as text, so 1000 becomes "1000", and baby_birthday_content
                            // holds that same instant formatted by DateUtils2.
                            this.baby_birthday = PrefsStore.getTimeStamp().toString() + ""
                            this.baby_diary = PrefsStore.getBabyGrowthDiary()
                            this.baby_height = PrefsStore.getBabyHeight()
                            this.baby_weight = PrefsStore.getBabyWeight()
                            this.baby_birthday_content =
                                CommonUtils.DateUtils2.format(
                                    Date(
                                        PrefsStore.getTimeStamp()
                                    )
                                )
                            // The migrated entry is marked checked, and its status JSON is built
                            // last, from the filled entity together with the current watermark
                            // name.
                            this.setChecked(true)
                            this.baby_info_status = WatermarkBabyUtil.getBabyInfoStatusJson(
                                this, PrefsStore.getWaterMarkName()
                            )
                        }

                        val id = StoreLocator.getService(BabyInfoDao::class.java)
                            .insert(babyInfoEntity)
                        // The row id returned by insert is stored as the shown baby id.
                        PrefsStore.setBabyShowId(id)
                        babyInfoList.babyInfoList?.add(babyInfoEntity)

                    } else {
                        // Otherwise every stored entity is passed on. When both the table and the
                        // prefs birth text are empty, the emitted list stays empty.
                        babyInfoList.babyInfoList?.addAll(infoEntities)
                    }

                    emitter.onNext(babyInfoList)
                })
        }

        /**
         * Routes by watermark type. The building check runs first, so a name that passed both
         * checks would take the building path, and a name matching neither does nothing.
         */
        fun selectWatermark(waterMarkName: String, activity: BaseActivity) {

            if (WatermarkBabyUtil.isBuildingWatermark(waterMarkName, activity)) {
                activity.addDisposable(getWatermarkContents().subscribe(Consumer {
                    // With no user-made projects, the edit fragment opens and a first add is
                    // reported. Otherwise the building chooser sheet opens and the project count
                    // is reported.
                    if (CollectionUtils.isEmpty(it)) {
                        WatermarkEditFragment.show(activity.supportFragmentManager, true)
                        EventReporter.reportEngineerMarkAdd("first_add")
                    } else {
                        UiUtils.showBottomSheetSimple(activity,BuildingFormDialog::class.java, "tagbuildingchoose")
                        EventReporter.reportEngineerMarkSwitch(it.size)
                    }
                }))
            } else if (WatermarkBabyUtil.isBabyWatermark(waterMarkName, activity)) {
                activity.addDisposable(getBabyInfoList().subscribe(Consumer {
                    // The DAO is queried again instead of reading the emitted list, so a row just
                    // inserted by the migration is counted. More than one entry opens the chooser,
                    // and zero or one entry counts as a first add.
                    val infoEntities = StoreLocator.getService(BabyInfoDao::class.java).all
                    if (infoEntities != null && infoEntities.size > 1) {
                        UiUtils.showBottomSheetSimple(
                            activity, BabyFormFragment::class.java,"tagbabychoose"
                        )
                        EventReporter.reportBabyWatermarkSwitch(infoEntities.size)
                    } else {
                        EventReporter.reportBabyWatermarkAdd("first_add")
                        // This check uses the watermark name stored in PrefsStore, not the
                        // waterMarkName argument. Those variants open the edit activity, and all
                        // others get the name-and-date picker dialog.
                        if (WatermarkBabyUtil.isBabyTwoOrThreeWatermark(
                                PrefsStore.getWaterMarkName(), activity
                            )
                        ) {
                            BabyWatermarkEditActivity.open(activity, true)
                        } else {
                            showBabyDialog(activity)
                        }
                    }
                }))
            }
        }

        fun showBabyDialog(activity: FragmentActivity) {
            // Returns before building the picker when the activity is finishing.
            if (activity.isFinishing) return
            BabyNamePicker(activity,
                R.layout.dialog_edit_baby_watermark, object : OnTimeSelectListener {
                    override fun onTimeSelect(view: View, date: Date?) {
                        val etWatermark = view.findViewById<EditText>(R.id.titleText)
                        // The 15-character cap applies to later input, so the text read below is
                        // cut to 15 characters as well.
                        etWatermark.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(15))
                        val text = etWatermark.text
                        // Spaces and control characters at both ends are trimmed before the cut,
                        // so "  Lily  " becomes "Lily" and a 20-character name keeps its first 15.
                        val babyName = text.toString().trim { it <= ' ' }.take(15)

                        // An empty name ends the callback with nothing stored, leaving the prefs
                        // and the DAO untouched.
                        if (TextUtils.isEmpty(babyName))
                            return

                        // Subscribing to getBabyInfoList first runs its prefs migration. The map
                        // then builds a new entity from the picked values without reading the
                        // emitted list.
                        getBabyInfoList()
                            .map(Function<BabyInfoList?, BabyInfoEntity> { babyInfoList: BabyInfoList? ->
                                val babyInfoEntity = BabyInfoEntity()
                                // The prefs are written before the entity is filled because its
                                // name and birthday are read back from PrefsStore, so both stores
                                // end up with the same values.
                                PrefsStore.setWaterMarkBabyBirthText(CommonUtils.DateUtils2.format(date))
                                val birthTimeMs = date!!.time
                                PrefsStore.setTimeStamp(birthTimeMs)
                                PrefsStore.setWaterMarkBabyText(babyName)
                                babyInfoEntity.baby_Name = (PrefsStore.getWaterMarkBabyText())
                                babyInfoEntity.baby_birthday = PrefsStore.getTimeStamp().toString() + ""
                                babyInfoEntity.baby_diary = PrefsStore.getBabyGrowthDiary()
                                babyInfoEntity.baby_height = PrefsStore.getBabyHeight()
                                babyInfoEntity.baby_weight = PrefsStore.getBabyWeight()
                                babyInfoEntity.baby_birthday_content = CommonUtils.DateUtils2.format(
                                    Date(
                                        PrefsStore.getTimeStamp()
                                    )
                                )
                                babyInfoEntity.setChecked(true)
                                babyInfoEntity.baby_info_status = WatermarkBabyUtil.getBabyInfoStatusJson(
                                    babyInfoEntity,
                                    PrefsStore.getWaterMarkName()
                                )
                                val id = StoreLocator.getService(BabyInfoDao::class.java)
                                    .insert(babyInfoEntity)
                                // The new row's id becomes the shown baby id, replacing any id set
                                // by the migration.
                                PrefsStore.setBabyShowId(id)
                                babyInfoEntity
                            })
                            .subscribe {
                                // After the insert, two change keys are posted:
                                // key_watermark_update with true, scoped to the activity, and
                                // key_baby_change with an empty string, scoped to the whole
                                // process.
                                DataStores
                                        .put("key_watermark_update", activity,
                                            Boolean::class.java,
                                            true)
                                DataStores
                                        .put("key_baby_change", ProcessLifecycleOwner.get(), String::class.java,
                                            "")
                            }
                    }
                }).show(null)
        }
    }
}
