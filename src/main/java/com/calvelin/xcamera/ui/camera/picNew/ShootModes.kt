package com.calvelin.xcamera.ui.camera.picNew

interface ShootModes {
    companion object {
        private val DEFAULT_MODE = 1
        fun getDefaultMode(): Int = DEFAULT_MODE
        /**
         * Modes 3, 6 and 7 count as special. The default is mode 1.
         */
        fun isSpecialMode(mode: Int): Boolean = mode == 3 || mode == 7 || mode == 6
        fun isMode1(mode: Int): Boolean = mode == 1
        fun isMode3(mode: Int): Boolean = mode == 3

        /** Shoot status 1: a photo is being taken (3, 6 and 7, the special ones, are recording). */
        @JvmStatic
        fun isCapturing(status: Int): Boolean = status == 1

        /** Status 2: the photo is taken and waits for, or has had, its confirmation. */
        @JvmStatic
        fun isConfirmed(status: Int): Boolean = status == 2

        /** Taking a photo or recording: the screen's other actions wait. */
        @JvmStatic
        fun isBusy(status: Int): Boolean = isCapturing(status) || isSpecialMode(status)
    }
}
