package com.calvelin.xcamera.ui.camera

val mode18_22 = listOf(18, 19, 20, 21, 22)

val mode1_2 = listOf(1, 2, 3, 7, 10)

val allModes: ArrayList<String> = arrayListOf(
    "410",
    "400",
    "14",
    "15",
    "16",
    "17",
    "1",
    "4",
    "2",
    "5",
    "6",
    "7",
    "3",
    "12",
    "18",
    "19",
    "20",
    "21",
    "22"
)

val pendingModes: ArrayList<String> = ArrayList()

/**
 * Same mode ids as the integers in mode18_22, stored as strings like allModes.
 */
val sloganModes: ArrayList<String> = arrayListOf(
    "18",
    "19",
    "20",
    "21",
    "22"
)

val modeDataMap: HashMap<Int, GuideLayoutConfig> = HashMap()

/**
 * The tables above under the names their callers use: the light-mode ids drawn in the bold face
 * (mode1_2), the slogan item ids (mode18_22), all mode keys, the pending ones, the slogan keys and
 * the item styles by id.
 */
object CameraConfig {
    @JvmStatic
    val earlyModeIds: List<Int> get() = mode1_2

    @JvmStatic
    val lateModeIds: List<Int> get() = mode18_22

    @JvmStatic
    val allModeKeys: ArrayList<String> get() = allModes

    @JvmStatic
    val pendingKeys: ArrayList<String> get() = pendingModes

    @JvmStatic
    val sloganModeKeys: ArrayList<String> get() = sloganModes

    @JvmStatic
    val modeDataMap: HashMap<Int, GuideLayoutConfig> get() = com.calvelin.xcamera.ui.camera.modeDataMap
}
