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
    }
}
