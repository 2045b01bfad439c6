package com.calvelin.xcamera.ui.camera.picNew

import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.services.ConditionService
import com.calvelin.xcamera.ui.camera.picNew.bean.ShootResultExt
import com.calvelin.xcamerasdk.util.ConstantsKey

/**
 * Adds the water picture path and bitmap mode of [result] to the picture record condition
 * and returns its evaluation.
 */
internal class PhotoShootResultLogEnd(
    private val result: ShootResultExt,
) : Function0<Boolean> {
    /**
     * Asks ServiceLocator for the picture record condition on every call. A null path shows up as
     * "null" in the message.
     */
    override fun invoke(): Boolean {
        return ServiceLocator.getInstance(ConditionService::class.java)
            .second(ConstantsKey.Key.KEY_PICTURE_RECORD)
            .and(
                "photo result and refresh photo path " + result.waterPicPath + "  that is bitmap mode " + result.isBitmapMode
            )
            .evaluate()
    }
}
