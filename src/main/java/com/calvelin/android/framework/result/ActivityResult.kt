/*
 * Holds an activity result's request code, result code and intent.
 */
package com.calvelin.android.framework.result

import android.content.Intent

class ActivityResult(
    val requestCode: Int,
    val resultCode: Int,
    val data: Intent?
)
