/*
 * Reports whether the default Bluetooth adapter, fetched once when the object loads, exists and is
 * switched on.
 */
package com.calvelin.xcamera.util

import android.bluetooth.BluetoothAdapter
import android.content.Context

object BluetoothUtil {

    private val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()

    fun isBluetoothEnabled(context: Context): Boolean {
        // 设备不支持蓝牙时 getDefaultAdapter 返回 null
        return bluetoothAdapter?.isEnabled == true
    }
}
