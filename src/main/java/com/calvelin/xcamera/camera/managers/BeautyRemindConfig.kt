/*
 * Holds two boolean switches that A/B test results set, one for starting without beauty and one
 * for a hold-still reminder. Each show method asks AbTestUtil for its experiment and passes a
 * consumer that writes the flag when the config arrives. Until that callback runs, both getters
 * report false.
 */
package com.calvelin.xcamera.camera.managers

import androidx.core.util.Consumer
import com.calvelin.xcamera.util.abtest.AbTestUtil
import org.json.JSONObject

class BeautyRemindConfig {


    companion object {
        private var defaultNoBeauty = false
        /**
         * Written only by HoldonRemindConsumer and read through isHoldonRemind().
         */
        private var holdonRemind = false

        fun showStartupPrompts() {
            showHoldonRemind()
            showNoBeautyPrompt()
        }

        fun showNoBeautyPrompt() {
            // The result comes back through DefaultNoBeautyConsumer, so isDefaultNoBeauty() may
            // still be false right after this call returns.
            AbTestUtil.fetchAbTest("NoBeauty", JSONObject(), DefaultNoBeautyConsumer)
        }

        fun isDefaultNoBeauty(): Boolean {
            return defaultNoBeauty
        }

        fun clearDefaultNoBeauty() {
            defaultNoBeauty = false
        }

        private object DefaultNoBeautyConsumer : Consumer<JSONObject> {
            override fun accept(config: JSONObject) {
                applyDefaultNoBeauty(config)
            }

            private fun applyDefaultNoBeauty(config: JSONObject) {
                // A config without the key turns the flag off again rather than leaving the
                // earlier value.
                defaultNoBeauty = config.optBoolean("DefaultNoBeauty", false)
            }
        }

        fun showHoldonRemind() {
            AbTestUtil.fetchAbTest("HoldonRemind", JSONObject(), HoldonRemindConsumer)
        }
        fun isHoldonRemind() : Boolean {
            return holdonRemind
        }

        private object HoldonRemindConsumer : Consumer<JSONObject> {

            override fun accept(config: JSONObject) {
                applyHoldonRemind(config)
            }


            private fun applyHoldonRemind(config: JSONObject) {
                // Reads the key "AddHoldonRemind", not the experiment name passed to fetchAbTest.
                holdonRemind = config.optBoolean("AddHoldonRemind", false)
            }
        }
    }
}
