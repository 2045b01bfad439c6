/*
 * Builds a catalog of watermark entries once, grouped under three category keys, and offers
 * lookups over it: id to name, name to id, and whether an id exists. initWaterMarkMap fills the
 * map when the object is first touched, so every lookup sees all three lists. Lookups scan each
 * list in turn and stop at the first match. Every id and name in the catalog appears once, so the
 * result does not depend on the map's key order. Two further helpers work on name keys alone:
 * getDisplayName maps some of them to a display title, and isSupportedName tests them against a
 * fixed set.
 */
package com.calvelin.xcamera.ui.watermark

import android.text.TextUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.WaterMarkInfo

object WaterMarkManager {
    /**
     * These are the map keys for the three lists. initWaterMarkMap stores by index, so index 0
     * gets the work list, 1 the general list and 2 the life list. Reordering this array reassigns
     * which list sits under which key.
     */
    val categories = arrayOf("工作","通用","生活")

    /**
     * Maps each category key to its ordered list of entries. It is lateinit, but the init block
     * assigns it before any member of the object can be used.
     */
    lateinit var waterMarkMap : HashMap<String,ArrayList<WaterMarkInfo>>

    init {
        initWaterMarkMap()
    }


    /**
     * Returns the name of the first entry whose id equals the argument. An empty id or an id that
     * matches nothing gives an empty string. For example, "27" yields "water_mark_des_seconds" and
     * "99" yields "".
     */
    fun getNameById(id: String): String {
        if (!TextUtils.isEmpty(id)) {
            waterMarkMap.keys.forEach {
                waterMarkMap[it]?.forEach { waterInfo ->
                    if (TextUtils.equals(waterInfo.id, id)) {
                        return waterInfo.name
                    }
                }
            }
        }
        return ""
    }

    /** Whether the id names a watermark of this app, as getNameById finds it. */
    fun hasBaseId(id: String): Boolean = getNameById(id).isNotEmpty()

    /**
     * Works as the reverse of getNameById, using an exact, case-sensitive name match and returning
     * the entry's id. An empty or unknown name gives "". For example, "water_mark_des_building"
     * gives "20".
     */
    fun getIdByName(name: String): String {
        if (name.isNotEmpty()) {
            waterMarkMap.keys.forEach {
                waterMarkMap[it]?.forEach { waterInfo ->
                    if (waterInfo.name == name) {
                        return waterInfo.id
                    }
                }
            }
        }

        return ""
    }

    /**
     * Runs the same scan as getNameById over the map values, but only reports whether a match
     * exists. An empty id returns false without scanning.
     */
    fun hasId(baseID: String): Boolean {
        if (baseID.isNotEmpty()) {
            waterMarkMap.values.forEach { waterList ->
                waterList.forEach { water ->
                    if (TextUtils.equals(water.id, baseID)) {
                        return true
                    }
                }
            }
        }

        return false
    }

    /**
     * Creates a new map and fills it on each call. Each WaterMarkInfo takes an id, a name key, a
     * cover drawable, a false flag, a layout and an edit icon. The order of the add calls below
     * fixes the order inside each list.
     */
    private fun initWaterMarkMap() {
        waterMarkMap = HashMap()

        var generalList = ArrayList<WaterMarkInfo>()
       var waterMark34 =  WaterMarkInfo("34","water_mark_des_34",R.drawable.watermark_cover_id34,false,R.layout.watermark_cover_id34,R.drawable.watermark_edit)
       var waterMark10 =  WaterMarkInfo("10","water_mark_des_full",R.drawable.watermark_cover_id10,false,R.layout.watermark_cover_id10,R.drawable.watermark_edit)
        var waterMark1 =  WaterMarkInfo("1","water_mark_des_general",R.drawable.watermark_cover_id1,false,R.layout.watermark_cover_id1,R.drawable.watermark_edit)
        var waterMark3 =  WaterMarkInfo("3","water_mark_des_location",R.drawable.watermark_cover_id3,false,R.layout.watermark_cover_id3,R.drawable.watermark_edit)
        // Passes 0 instead of an edit drawable, so the time entry carries no edit icon resource.
        var waterMark2 =  WaterMarkInfo("2","water_mark_des_time",R.drawable.watermark_cover_id2,false,R.layout.watermark_cover_id2,0)
        var waterMark24 =  WaterMarkInfo("24","water_mark_des_big_time",R.drawable.watermark_cover_id24,false,R.layout.watermark_cover_id24,R.drawable.watermark_edit)
        var waterMark27 =  WaterMarkInfo("27","water_mark_des_seconds",R.drawable.watermark_cover_id27,false,R.layout.watermark_cover_id27,R.drawable.watermark_edit)
        var waterMark14 =  WaterMarkInfo("14","water_mark_des_travel",R.drawable.watermark_cover_id14,false,R.layout.watermark_cover_id14,R.drawable.watermark_edit)
        var waterMark8 =  WaterMarkInfo("8","water_mark_des_mood_art_date",R.drawable.watermark_cover_id8,false,R.layout.watermark_cover_id8,R.drawable.watermark_edit)
      // Entries 47, 48, 52, 54, 55 and 56 all use loading_img as their cover drawable rather than
      // a cover of their own.
      var waterMark47 =WaterMarkInfo("47","water_mark_des_47",R.drawable.loading_img,false,R.layout.watermark_cover_id47,R.drawable.watermark_edit)
        var waterMark48 =WaterMarkInfo("48","water_mark_des_48",R.drawable.loading_img,false,R.layout.watermark_cover_id48,R.drawable.watermark_edit)
        var waterMark51 =WaterMarkInfo("51","water_mark_des_51",R.drawable.watermark_cover_id51,false,R.layout.watermark_cover_id51,R.drawable.watermark_edit)
      var waterMark52 =WaterMarkInfo("52","water_mark_des_52",R.drawable.loading_img,false,R.layout.watermark_cover_id52,R.drawable.watermark_edit)
        var waterMark54 =WaterMarkInfo("54","water_mark_des_54",R.drawable.loading_img,false,R.layout.watermark_cover_id54,R.drawable.watermark_edit)
        var waterMark55 =WaterMarkInfo("55","water_mark_des_55",R.drawable.loading_img,false,R.layout.watermark_cover_id55,R.drawable.watermark_edit)
    var waterMark56 =WaterMarkInfo("56","water_mark_des_56",R.drawable.loading_img,false,R.layout.watermark_cover_id56,R.drawable.watermark_edit)
        // The list order differs from the declaration order: 27, 51 and 24 come ahead of 1, 2 and
        // 3.
        generalList.add(waterMark34)
        generalList.add(waterMark10)
        generalList.add(waterMark27)
        generalList.add(waterMark51)
        generalList.add(waterMark24)
        generalList.add(waterMark1)
        generalList.add(waterMark2)
        generalList.add(waterMark3)
        generalList.add(waterMark14)
        generalList.add(waterMark8)
        generalList.add(waterMark47)
        generalList.add(waterMark48)
        generalList.add(waterMark52)
        generalList.add(waterMark54)
        generalList.add(waterMark55)
        generalList.add(waterMark56)



        var workList = ArrayList<WaterMarkInfo>()

        // Entry 21 takes watermark_check_in_status as its last resource where the other work
        // entries take watermark_edit.
        var waterMark21 =  WaterMarkInfo("21","water_mark_des_check_in",R.drawable.watermark_cover_id21,false,R.layout.watermark_cover_id10,R.drawable.watermark_check_in_status)
        var waterMark20 =  WaterMarkInfo("20","water_mark_des_building",R.drawable.watermark_cover_id20,false,R.layout.watermark_cover_id20,R.drawable.watermark_edit)
        var waterMark43 =  WaterMarkInfo("43","water_mark_des_law_enforce",R.drawable.watermark_cover_id43,false,R.layout.watermark_cover_id43,R.drawable.watermark_edit)
        var waterMark35 =  WaterMarkInfo("35","water_mark_des_yuan_dao",R.drawable.watermark_cover_id35,false,R.layout.watermark_cover_id35,R.drawable.watermark_edit)

        var waterMark44 =  WaterMarkInfo("44","water_mark_des_44",R.drawable.watermark_cover_id44,false,R.layout.watermark_cover_id44,R.drawable.watermark_edit)
        var waterMark45 =  WaterMarkInfo("45","water_mark_des_45",R.drawable.watermark_cover_id45,false,R.layout.watermark_cover_id45,R.drawable.watermark_edit)
        var waterMark46 =  WaterMarkInfo("46","water_mark_des_46",R.drawable.watermark_cover_id46,false,R.layout.watermark_cover_id46,R.drawable.watermark_edit)
        var waterMark50 =  WaterMarkInfo("50","water_mark_des_50",R.drawable.watermark_cover_id50,false,R.layout.watermark_cover_id50,R.drawable.watermark_edit)

        workList.add(waterMark21)
        workList.add(waterMark20)
        workList.add(waterMark43)
        workList.add(waterMark50)
        workList.add(waterMark45)
        workList.add(waterMark35)
        workList.add(waterMark46)
        workList.add(waterMark44)


        // Holds the life entries 26, 36, 5, 12, 29 and 40, stored under categories[2].
        var liveList = ArrayList<WaterMarkInfo>()
        var waterMark26 =  WaterMarkInfo("26","water_mark_des_mood_everyday",R.drawable.watermark_cover_id26,false,R.layout.watermark_cover_id26,R.drawable.watermark_edit)
        var waterMark36 =  WaterMarkInfo("36","water_mark_des_mood_spring1",R.drawable.watermark_cover_id36,false,R.layout.watermark_cover_id36,R.drawable.watermark_edit)
        var waterMark5 =  WaterMarkInfo("5","water_mark_des_baby",R.drawable.watermark_cover_id5,false,R.layout.watermark_cover_id5,R.drawable.watermark_edit)
        var waterMark12 =  WaterMarkInfo("12","water_mark_des_baby_1",R.drawable.watermark_cover_id12,false,R.layout.watermark_cover_id12,R.drawable.watermark_edit)
        var waterMark29 =  WaterMarkInfo("29","water_mark_des_baby_2",R.drawable.watermark_cover_id29,false,R.layout.watermark_cover_id29,R.drawable.watermark_edit)
        var waterMark40 =  WaterMarkInfo("40","water_mark_des_baby_3",R.drawable.watermark_cover_id40,false,R.layout.watermark_cover_id40,R.drawable.watermark_edit)
        liveList.add(waterMark26)
        liveList.add(waterMark36)
        liveList.add(waterMark5)
        liveList.add(waterMark12)
        liveList.add(waterMark29)
        liveList.add(waterMark40)

        // The keys come from categories by index, so these three puts replace any lists stored
        // earlier under the same keys.
        try{
            waterMarkMap[categories[0]] = workList
            waterMarkMap[categories[1]] = generalList
            waterMarkMap[categories[2]] = liveList
        }catch (e:Exception){

        }
    }

    /**
     * 将非正式水印名称转化为正式名称
     */
    fun getDisplayName(informalName:String):String{
        // Only the thirteen name keys listed here get a title. Every other key returns "",
        // including keys present in the catalog such as "water_mark_des_general".
        return when(informalName){
            "water_mark_des_full" -> "自定义水印"
            "water_mark_des_seconds" -> "秒表水印"
            "water_mark_des_building" ->"工程水印"
            "water_mark_des_yuan_dao" -> "亓道经纬水印"
            "water_mark_des_check_in" -> "考勤打卡"
            "water_mark_des_law_enforce" -> "执勤水印"
            "water_mark_des_45" -> "疫情防控水印"
            "water_mark_des_46" -> "品牌水印"
            "water_mark_des_50" -> "民情日记水印"
            "water_mark_des_52" -> "自动识别车牌号"
            "water_mark_des_54" -> "自动识别人数"
            "water_mark_des_55" -> "物业水印"
            "water_mark_des_56" -> "环卫水印"
            else -> ""

        }
    }

    /**
     * Tests for an exact match against a fixed set of 25 name keys. Unknown names return false. So
     * do five catalog names outside the set: "water_mark_des_time",
     * "water_mark_des_mood_art_date", "water_mark_des_48", "water_mark_des_mood_everyday" and
     * "water_mark_des_mood_spring1".
     */
    fun isSupportedName(informalName:String):Boolean{
        return TextUtils.equals(informalName, "water_mark_des_location") || TextUtils.equals(informalName, "water_mark_des_general")  || TextUtils.equals(informalName, "water_mark_des_full") ||  TextUtils.equals(informalName, "water_mark_des_baby")|| TextUtils.equals(informalName, "water_mark_des_check_in")
                || TextUtils.equals(informalName, "water_mark_des_building") || TextUtils.equals(informalName, "water_mark_des_big_time") || TextUtils.equals(informalName,"water_mark_des_baby_1") || TextUtils.equals(informalName,"water_mark_des_seconds") || TextUtils.equals(informalName,"water_mark_des_yuan_dao")
                 || TextUtils.equals(informalName,"water_mark_des_travel")|| TextUtils.equals(informalName,"water_mark_des_34")|| TextUtils.equals(informalName,"water_mark_des_baby_2")|| TextUtils.equals(informalName,"water_mark_des_baby_3")
                 || TextUtils.equals(informalName,"water_mark_des_law_enforce") || TextUtils.equals(informalName,"water_mark_des_44") || TextUtils.equals(informalName,"water_mark_des_45") || TextUtils.equals(informalName,"water_mark_des_46")
                || TextUtils.equals(informalName,"water_mark_des_47") || TextUtils.equals(informalName,"water_mark_des_50") || TextUtils.equals(informalName,"water_mark_des_51")
                || TextUtils.equals(informalName,"water_mark_des_52") || TextUtils.equals(informalName,"water_mark_des_54") || TextUtils.equals(informalName,"water_mark_des_55")
                || TextUtils.equals(informalName,"water_mark_des_56")
    }
}
