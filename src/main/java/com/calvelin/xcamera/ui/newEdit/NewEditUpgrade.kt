/*
 * One-time conversions of stored edit data. upgradeEditRecords is guarded by a boolean in
 * SettingsStore. It loads every record from AlbumDao, replaces each legacy itemKey with the result
 * of getNewKey, and writes the list back. getNewKey compares a key against string resources (read
 * through getStringById), sometimes with a "_name" or "_content" suffix, or against the device id
 * followed by digits, and returns a fixed replacement key. migrateAutoNumber copies two boolean
 * preferences into PrefsStore.setWatermarkEditClicked and has no guard of its own.
 */
package com.calvelin.xcamera.ui.newEdit

import com.calvelin.android.framework.log.StoreLocator
import com.calvelin.android.framework.log.AppContext
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.room.dao.AlbumDao
import com.calvelin.xcamera.util.SettingsStore
import xhey.com.common.utils.CommonUtils.DeviceInfoUtil
/**
 * AppContext.context must already be set, because both the device id and the resource strings used
 * for matching are read through it.
 */
fun upgradeEditRecords() {
    // Returns at once when the upgrade flag is already true; the default of false means an install
    // that never stored the flag runs the conversion on its first call.
    if (SettingsStore.getBoolean(R.string.key_edit_record_upgrade, false)) {
        return
    }
    // The flag is stored before any record is read, so a later call returns early even if this one
    // stops before reaching insertAll.
    SettingsStore.putBoolean(R.string.key_edit_record_upgrade, true)
    val projectRecordDao: AlbumDao = StoreLocator.getService(AlbumDao::class.java)
    // getAll supplies every record; when there are none the loop does nothing and insertAll
    // receives an empty list.
    val allInfoList = projectRecordDao.getAll()
    // The device id is read once and passed to every getNewKey call, where the keys of the 46 and
    // 50 groups are matched with this id as their prefix.
    val deviceId = DeviceInfoUtil.getDeviceId(AppContext.context)
    for (editRecordEntity in allInfoList) {
        val newKey = getNewKey(editRecordEntity.itemKey, deviceId)
        // An empty result means no mapping was found, so the record keeps its old itemKey rather
        // than being blanked. For example, a key equal to the key_building_name text plus
        // "_content" becomes "20_20_13_content".
        if (newKey.isNotEmpty()) {
            editRecordEntity.itemKey = newKey
        }
    }
    // The whole list is handed back, changed and unchanged records alike, through a fresh AlbumDao
    // lookup rather than the projectRecordDao reference above.
    StoreLocator.getService(AlbumDao::class.java).insertAll(allInfoList)
}

/**
 * Reads key_20_number_auto and key_10_number_auto, each defaulting to true when unset, and passes
 * each value along with the matching "20" or "10" pair of arguments. Nothing here records that it
 * ran, so every call copies the current values again.
 */
fun migrateAutoNumber() { //拷贝 存储逻辑
    val autoNumber20 = PrefsStore.getBooleanByKeyOrDefault(R.string.key_20_number_auto, true)
    PrefsStore.setWatermarkEditClicked("20", "20", autoNumber20)
    val autoNumber10 = PrefsStore.getBooleanByKeyOrDefault(R.string.key_10_number_auto, true)
    PrefsStore.setWatermarkEditClicked("10", "10", autoNumber10)
}

/**
 * Resolves a string resource through the application context; getNewKey calls this again in each
 * branch it tests, so matching is against the resolved text and not the resource id.
 */
private fun getStringById(id: Int): String {
    return AppContext.context.getString(id)
}

// Maps a legacy item key to its new key, or "" when no mapping exists.
private fun getNewKey(itemKey: String, deviceId: String): String {

    // Branches are tested from top to bottom and the first match wins. There are three patterns.
    // The first is resource text plus "_name" or "_content". The second is identifier-name
    // resources matched as they are, e.g. the key_21_identifier_name text becomes
    // "21_21_410_name". The third is device id plus digits, so with device id D the key D +
    // "5013_name" becomes "50_50_13_name". Any other key, including one that starts with a
    // different device id, falls through to "".
    return if (itemKey == getStringById(R.string.key_check_in_tip_content) + "_content") {
        "21_21_12_content"
    } else if (itemKey == getStringById(R.string.key_21_identifier_name)) {
        "21_21_410_name"
    } else if (itemKey == getStringById(R.string.key_20_identifier_name)) {
        "20_20_410_name"
    } else if (itemKey == getStringById(R.string.key_building_name) + "_name") {
        "20_20_13_name"
    } else if (itemKey == getStringById(R.string.key_building_name) + "_content") {
        "20_20_13_content"
    } else if (itemKey == getStringById(R.string.key_project_area) + "_name") {
        "20_20_14_name"
    } else if (itemKey == getStringById(R.string.key_project_area) + "_content") {
        "20_20_14_content"
    } else if (itemKey == getStringById(R.string.key_project_content) + "_name") {
        "20_20_15_name"
    } else if (itemKey == getStringById(R.string.key_project_content) + "_content") {
        "20_20_15_content"
    } else if (itemKey == getStringById(R.string.key_project_in_charge) + "_name") {
        "20_20_16_name"
    } else if (itemKey == getStringById(R.string.key_project_in_charge) + "_content") {
        "20_20_16_content"
    } else if (itemKey == getStringById(R.string.key_project_monitor) + "_name") {
        "20_20_17_name"
    } else if (itemKey == getStringById(R.string.key_project_monitor) + "_content") {
        "20_20_17_content"
    } else if (itemKey == getStringById(R.string.key_project_remark) + "_name") {
        "20_20_12_name"
    } else if (itemKey == getStringById(R.string.key_project_remark) + "_content") {
        "20_20_12_content"
    } else if (itemKey == getStringById(R.string.key_project_company) + "_name") {
        "20_20_18_name"
    } else if (itemKey == getStringById(R.string.key_project_company) + "_content") {
        "20_20_18_content"
    } else if (itemKey == getStringById(R.string.key_project_monitor_company) + "_name") {
        "20_20_19_name"
    } else if (itemKey == getStringById(R.string.key_project_monitor_company) + "_content") {
        "20_20_19_content"
    } else if (itemKey == getStringById(R.string.key_project_construction_company) + "_name") {
        "20_20_20_name"
    } else if (itemKey == getStringById(R.string.key_project_construction_company) + "_content") {
        "20_20_20_content"
    } else if (itemKey == getStringById(R.string.key_project_design_company) + "_name") {
        "20_20_21_name"
    } else if (itemKey == getStringById(R.string.key_project_design_company) + "_content") {
        "20_20_21_content"
    } else if (itemKey == getStringById(R.string.key_project_survey_company) + "_name") {
        "20_20_22_name"
    } else if (itemKey == getStringById(R.string.key_project_survey_company) + "_content") {
        "20_20_22_content"
    } else if (itemKey == getStringById(R.string.key_43_identifier_name)) {
        "43_43_410_name"
    } else if (itemKey == getStringById(R.string.key_zhan_theme_title) + "_name") {
        "45_45_13_name"
    } else if (itemKey == getStringById(R.string.key_zhan_theme_title) + "_content") {
        "45_45_13_content"
    } else if (itemKey == getStringById(R.string.key_zhan_work) + "_name") {
        "45_45_14_name"
    } else if (itemKey == getStringById(R.string.key_zhan_work) + "_content") {
        "45_45_14_content"
    } else if (itemKey == getStringById(R.string.key_zhan_operator) + "_name") {
        "45_45_15_name"
    } else if (itemKey == getStringById(R.string.key_zhan_operator) + "_content") {
        "45_45_15_content"
    } else if (itemKey == getStringById(R.string.key_zhan_tip) + "_name") {
        "45_45_12_name"
    } else if (itemKey == getStringById(R.string.key_zhan_tip) + "_content") {
        "45_45_12_content"
    } else if (itemKey == getStringById(R.string.key_27_identifier_name)) {
        "27_27_410_name"
    } else if (itemKey == getStringById(R.string.key_10_identifier_name)) {
        "10_10_410_name"
    } else if (itemKey == getStringById(R.string.key_water_mark_10_custom_add) + "_name") {
        "10_10_custom_name"
    } else if (itemKey == getStringById(R.string.key_water_mark_10_custom_add) + "_content") {
        "10_10_custom_content"
    } else if (itemKey == getStringById(R.string.key_custom_title) + "_name") {
        "10_10_11_name"
    } else if (itemKey == getStringById(R.string.key_custom_title) + "_content") {
        "10_10_11_content"
    } else if (itemKey == deviceId + "46200_name") {
        "46_46_200_name"
    } else if (itemKey == deviceId + "46200_content") {
        "46_46_200_content"
    } else if (itemKey == deviceId + "4611_name") {
        "46_46_11_name"
    } else if (itemKey == deviceId + "4611_content") {
        "46_46_11_content"
    } else if (itemKey == deviceId + "4612_name") {
        "46_46_12_name"
    } else if (itemKey == deviceId + "4612_content") {
        "46_46_12_content"
    } else if (itemKey == deviceId + "4613_name") {
        "46_46_13_name"
    } else if (itemKey == deviceId + "4613_content") {
        "46_46_13_content"
    } else if (itemKey == deviceId + "4611_name") {
        "46_46_11_name"
    } else if (itemKey == deviceId + "4611_content") {
        "46_46_11_content"
    } else if (itemKey == deviceId + "5013_name") {
        "50_50_13_name"
    } else if (itemKey == deviceId + "5013_content") {
        "50_50_13_content"
    } else if (itemKey == deviceId + "5014_name") {
        "50_50_14_name"
    } else if (itemKey == deviceId + "5014_content") {
        "50_50_14_content"
    } else if (itemKey == deviceId + "5015_name") {
        "50_50_15_name"
    } else if (itemKey == deviceId + "5015_content") {
        "50_50_15_content"
    } else if (itemKey == deviceId + "5016_name") {
        "50_50_16_name"
    } else if (itemKey == deviceId + "5016_content") {
        "50_50_16_content"
    } else if (itemKey == deviceId + "501000000_name") {
        "50_50_custom_name"
    } else if (itemKey == deviceId + "501000000_content") {
        "50_50_custom_content"
    } else {
        ""
    }
}
