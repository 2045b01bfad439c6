/*
 * Sets a PopupWindow's touch-modal flag on every API level. On API 28 and below it calls the
 * non-public setTouchModal, found once by reflection in the companion's init. Above API 28 it uses
 * the public isTouchModal property.
 */
package com.calvelin.xcamera.util

import android.os.Build
import android.widget.PopupWindow
import java.lang.reflect.Method

class PopupTouchModal {
    companion object {
        // API 28 及以下没有公开的 setTouchModal，需要反射调用
        private var touchModalMethod: Method? = null

        /**
         * If the reflective lookup fails, touchModalMethod stays null, and setTouchModal then does
         * nothing on those API levels.
         */
        init {
            try {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    touchModalMethod = PopupWindow::class.java.getDeclaredMethod(
                        "setTouchModal", Boolean::class.javaPrimitiveType
                    )
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        fun setTouchModal(mPopup: PopupWindow, modal: Boolean) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                if (touchModalMethod != null) {
                    try {
                        // Errors from the call are printed and swallowed, so a failed call leaves
                        // the popup's modality unchanged.
                        touchModalMethod!!.invoke(mPopup, modal)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            } else {
                mPopup.isTouchModal = modal
            }
        }
    }

}
