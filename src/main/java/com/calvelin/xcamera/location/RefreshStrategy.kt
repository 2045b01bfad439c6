/*
 * Decides whether a new location fix should replace the old one. The interface supplies default
 * logic: calculateDistance measures the gap between two fixes, and shouldRefresh compares that gap
 * with thresholds read from PrefsStore, chosen by refreshType. The factory's single implementation
 * accepts every fix in shouldUpdate. In shouldUpdateWithType it accepts every fix when refreshType
 * is 0 and otherwise defers to shouldRefresh, passing the new fix's speed.
 */
package com.calvelin.xcamera.location

import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.result.LocationInfo
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.data.model.bean.accurate.LocationInfoData
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.util.StringArrayUtils

/**
 * 刷新策略，根据应用需求使用不同的策略，决定何时接受新的位置信息
 */
interface RefreshStrategy {
    /**
     * 测试可否使用现有位置
     */
    fun shouldUpdate(oldLocation: LocationInfo<LocationInfoData>, newLocation: LocationInfo<LocationInfoData>): Boolean
    fun shouldUpdateWithType(oldLocation: LocationInfo<LocationInfoData>, newLocation: LocationInfo<LocationInfoData>, refreshType: Int): Boolean


    fun calculateDistance(oldLocation: LocationInfo<LocationInfoData>, newLocation: LocationInfo<LocationInfoData>): Double {
        // Coordinates are passed as latitude then longitude for each fix.
        val distance = StringArrayUtils.distance(
            doubleArrayOf(oldLocation.latitude, oldLocation.longitude), doubleArrayOf(newLocation.latitude, newLocation.longitude)
        )
        return distance
    }


    /**
     * 刷新位置，本质：比较前后两次定位距离：
     * refreshType 为 2 时，按 intervalMove（间隔时间）和 speed（速度）计算移动距离，定位距离大于该距离与静止距离中的较大者则定位
     * 其余类型，定位距离大于恢复距离则定位
     *
     * @param distance      定位距离
     * @param speed         运动速度
     * @param refreshType   刷新类型
     */
    fun shouldRefresh(distance: Double, speed: Float, refreshType: Int): Boolean {
        // When the preferences hold no value, the defaults are 10 for distanceResume, 31 for
        // distanceNotMove and 20 for intervalMove.
        val distanceResume = PrefsStore.getIntByKeyOrDefault(R.string.key_distanceResume, 10)
        val distanceNotMove = PrefsStore.getIntByKeyOrDefault(R.string.key_distanceNotMove, 31)
        val intervalMove = PrefsStore.getIntByKeyOrDefault(R.string.key_intervalMove, 20)

        // The application model is read only so that its accurate-location flag can appear in the
        // log.
        val applicationModel = TodayApplication.getApplicationModel()
        Logger.logInfo(tag, "refresh type = " + refreshType + ", distance = " + distance + ", speed = " + speed + " \uff0cintervalMove = " + intervalMove + "\uff0cdistanceNotMove = " + distanceNotMove + "\uff0cdistanceResume = " + distanceResume + "\uff0caccurate_loc_type_on = " + applicationModel.isAccurateLocOn)

        val refreshEnable: Boolean = when (refreshType) {
            1 -> {
                distance > distanceResume
            }
            2 -> {//speedDis = speed * intervalMove / 3.6
                // Computed in Float and then truncated to Int. Example with intervalMove 20: speed
                // 18 gives 18*20*10/36 = 100, so the threshold is max(31, 100) = 100. Speed 3
                // gives 16.67, truncated to 16, so the threshold stays at 31.
                val speedDis = ((speed * intervalMove * 10 / 36).toInt())
                Logger.logVerbose(tag, "distance = " + distance + ",distanceNotMove.coerceAtLeast(speedDis) = " + distanceNotMove + ".coerceAtLeast(speedDis),speed = " + speedDis)
                // The comparison is strict, so a distance exactly equal to the threshold does not
                // refresh.
                distance > distanceNotMove.coerceAtLeast(speedDis)
            }
            else -> {
                // Every type other than 1 and 2, including 0 when this method is called directly,
                // uses the same distanceResume rule as type 1.
                distance > distanceResume
            }
        }
        return refreshEnable
    }


    companion object RefreshStrategyFactory {
        private val tag = "RefreshStrategy"

        fun create(): RefreshStrategy {
            return object : RefreshStrategy {

                override fun shouldUpdate(oldLocation: LocationInfo<LocationInfoData>, newLocation: LocationInfo<LocationInfoData>): Boolean {
                    return true
                }

                override fun shouldUpdateWithType(oldLocation: LocationInfo<LocationInfoData>, newLocation: LocationInfo<LocationInfoData>, refreshType: Int): Boolean {
                    // Type 0 skips the distance check and accepts every new fix.
                    if (refreshType == 0) {
                        return true
                    }
                    val needChangeLocation = shouldRefresh(
                        calculateDistance(oldLocation, newLocation), newLocation.speed, refreshType
                    )
                    Logger.logInfo(tag, "needChangeLocation = $needChangeLocation")
                    return needChangeLocation
                }
            }
        }
    }
}
