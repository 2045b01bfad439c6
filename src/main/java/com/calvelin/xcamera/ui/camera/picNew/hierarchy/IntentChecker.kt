/*
 * Tells whether an Intent asks for a still camera by comparing its action with two MediaStore
 * camera actions.
 */
package com.calvelin.xcamera.ui.camera.picNew.hierarchy

import android.content.Intent
import android.provider.MediaStore
import android.text.TextUtils

/**
 * 无状态 utility，判断当前 Intent 是否为相机拍摄意图。
 */
class IntentChecker {

    companion object {
        fun isCameraIntent(intent: Intent): Boolean {
            val action = intent.action
            // TextUtils.equals treats a null action as matching neither constant, so an intent
            // with no action returns false.
            return TextUtils.equals(action, MediaStore.ACTION_IMAGE_CAPTURE)
                    || TextUtils.equals(action, MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA)
        }
    }

}
