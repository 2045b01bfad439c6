/*
 * Implements Settings2 as in-memory timing traces, one-shot flags and a random sampling ratio,
 * handing out small Source handles that share this instance's maps and fields. For getCount and
 * isEnabled, refresh records state under a key, and a later read of asValue reports it and
 * consumes the entry, so refresh must come first; reading first gives -1 or false. setLevel and
 * getLevel share one lazily computed ratio per instance, so their threshold checks agree, while
 * getRatio draws a fresh ratio on each asValue.
 */
package com.calvelin.xcamera.services

import androidx.core.util.Consumer
import com.calvelin.android.framework.services.Settings2
import com.calvelin.xcamera.util.parseFloatSafe
import java.util.concurrent.ConcurrentHashMap

class PerformanceServiceImpl : Settings2 {

    /**
     * Start timestamps in epoch milliseconds keyed by trace name, written by
     * TimeTraceHandle.refresh and removed by the first TimeTraceValue.get for that key.
     */
    private var timeTraces: ConcurrentHashMap<String, Long> = ConcurrentHashMap()
    /**
     * Only UserTraceHandle.refresh writes here and only writes true, so an entry exists just
     * between a refresh and the next UserTraceValue.get.
     */
    private var userTraces: HashMap<String, Boolean> = HashMap()

    // In [0, 1); -1 until first computed
    var randomRatio = -1f
        private set

    private var recodeKey: String = "single_random_recode_key"

    override fun isEnabled(key: String): Settings2.Source<Boolean> {
        return UserTraceHandle(userTraces, key)
    }

    override fun getCount(key: String): Settings2.Source<Long> {
        return TimeTraceHandle(timeTraces, key)
    }
    override fun setLevel(level: Float): Settings2.Source<Boolean> {
        return SampleThresholdHandle(this, level)
    }

    override fun getLevel(): Settings2.Source<Float> {
        return RandomRatioHandle(this)
    }

    override fun getRatio(): Settings2.Source<Float> {
        return FixedRatioHandle()
    }

    /**
     * The -1 sentinel is replaced on the first call, and later calls keep any stored value other
     * than -1, so handles from one instance see the same ratio.
     */
    private fun refreshRandomRatio() {
        if (randomRatio == -1f) {
            randomRatio = calculateRandomRatio()
        }
    }

    companion object {
        // "0." followed by the reversed current time in milliseconds, 0.5 on failure
        private fun calculateRandomRatio(): Float {
            // Reversing puts the fastest-changing millisecond digits first, so the ratio varies
            // widely between calls; a time of 1234 gives "0.4321". The leading "0." keeps a parsed
            // result in [0, 1).
            return try {
                "0.${System.currentTimeMillis().toString().reversed()}".parseFloatSafe(0.5f)
            } catch (e: Throwable) {
                // Throwable is caught, so even an Error here falls back to 0.5.
                e.printStackTrace()
                0.5f
            }
        }
    }

    /**
     * Ignores the service's stored ratio: each asValue computes a new one, and refresh does
     * nothing.
     */
    class FixedRatioHandle : Settings2.Source<Float> {
        override fun refresh() = Unit

        override fun asValue(): Settings2.Value<Float> {
            return FloatValue(calculateRandomRatio())
        }
    }

    /**
     * asValue refreshes first, so the captured FloatValue holds the computed shared ratio rather
     * than -1.
     */
    class RandomRatioHandle(private val service: PerformanceServiceImpl) :
        Settings2.Source<Float> {
        override fun refresh() {
            service.refreshRandomRatio()
        }

        override fun asValue(): Settings2.Value<Float> {
            refresh()
            return FloatValue(service.randomRatio)
        }
    }

    /**
     * True when the shared ratio is at or below threshold: with ratio 0.4321, threshold 0.5 gives
     * true and 0.4 false; threshold 1 admits any ratio in [0, 1).
     */
    class SampleThresholdHandle(
        val service: PerformanceServiceImpl,
        val threshold: Float
    ) : Settings2.Source<Boolean> {
        override fun refresh() {
            service.refreshRandomRatio()
        }

        override fun asValue(): Settings2.Value<Boolean> {
            service.refreshRandomRatio()
            return object : Settings2.Value<Boolean> {
                override fun get(): Boolean {
                    return service.randomRatio <= threshold
                }

                override fun observe(result: Consumer<Boolean>) {
                    result.accept(get())
                }
            }
        }
    }

    /**
     * Calling refresh again overwrites the start time, restarting the measurement for that key.
     */
    class TimeTraceHandle(
        private val timeTraceMap: MutableMap<String, Long>,
        private val key: String
    ) : Settings2.Source<Long> {
        override fun refresh() {
            timeTraceMap[key] = now()
        }

        override fun asValue(): Settings2.Value<Long> {
            // Presence is checked only here; if the entry is consumed before get runs, the
            // returned TimeTraceValue reports -1, as in the missing case.
            return when (timeTraceMap[key]) {
                null -> Settings2.ValueHolder(-1L)
                else -> TimeTraceValue(timeTraceMap, key)
            }
        }

        companion object {
            fun now(): Long {
                return System.currentTimeMillis()
            }
        }
    }

    class UserTraceHandle(private val userTraceMap: MutableMap<String, Boolean>, private val key: String) :
        Settings2.Source<Boolean> {
        override fun refresh() {
            userTraceMap[key] = true
        }

        override fun asValue(): Settings2.Value<Boolean> {
            return when (userTraceMap[key]) {
                null -> Settings2.ValueHolder(false)
                else -> UserTraceValue(userTraceMap, key)
            }
        }
    }

    class UserTraceValue(private val userTraceMap: MutableMap<String, Boolean>, private val key: String) :
        Settings2.Value<Boolean> {
        override fun get(): Boolean {
            // remove makes the read consume the flag, so a second get or observe returns false
            // until refresh runs again.
            return userTraceMap.remove(key) ?: false
        }

        override fun observe(result: Consumer<Boolean>) {
            result.accept(get())
        }
    }

    class TimeTraceValue(private val timeTraceMap: MutableMap<String, Long>, private val key: String) :
        Settings2.Value<Long> {
        override fun get(): Long {
            var elapsed = -1L
            // Start 1000 and now 1250 give 250; a repeated get finds no entry and returns -1.
            timeTraceMap.remove(key)?.let {
                elapsed = TimeTraceHandle.now() - it
            }
            return elapsed
        }

        override fun observe(result: Consumer<Long>) {
            result.accept(get())
        }
    }

    class FloatValue(private val value: Float) : Settings2.Value<Float> {
        override fun get(): Float {
            return value
        }

        override fun observe(result: Consumer<Float>) {
            result.accept(get())
        }
    }
}
