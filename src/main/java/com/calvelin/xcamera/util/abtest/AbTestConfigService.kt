package com.calvelin.xcamera.util.abtest

import androidx.core.util.Consumer
import com.calvelin.android.framework.services.ConfigService

/**
 * The remote switches of ConfigService, read as A/B test parameters: a switch that the test
 * service does not answer is off.
 */
class AbTestConfigService : ConfigService {

    override fun getConfig(key: String): ConfigService.Config = object : ConfigService.Config {
        override fun asBoolean(): ConfigService.Value<Boolean> = object : ConfigService.Value<Boolean> {
            override fun observe(consumer: Consumer<Boolean>) {
                AbTestUtil.fetchAbTest(key, false, consumer)
            }
        }
    }
}
