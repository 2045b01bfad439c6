package com.calvelin.android.framework.services;

import androidx.core.util.Consumer;

import com.calvelin.android.framework.ServiceModule;

/**
 * Remote switches by key: getConfig(key).asBoolean().observe(consumer) hands the switch's value to
 * the consumer once it is known.
 */
public interface ConfigService extends ServiceModule {

    Config getConfig(String key);

    interface Config {
        Value<Boolean> asBoolean();
    }

    interface Value<T> {
        void observe(Consumer<T> consumer);
    }
}
