/*
 * Hands out four fixed integer codes for service lifecycle states through companion getters,
 * keeping the constants themselves private.
 */
package com.calvelin.xcamera.services

class ServiceStates {
    companion object {
        fun getIdleState(): Int {
            return STATE_IDLE
        }

        fun getRunningState(): Int {
            return STATE_RUNNING
        }

        fun getPausedState(): Int {
            return STATE_PAUSED
        }

        fun getStoppedState(): Int {
            return STATE_STOPPED
        }

        /**
         * Distinct consecutive codes 0 to 3; changing one changes every comparison made against
         * its getter.
         */
        private val STATE_IDLE = 0
        private val STATE_RUNNING = 1
        private val STATE_PAUSED = 2
        private val STATE_STOPPED = 3
    }
}
