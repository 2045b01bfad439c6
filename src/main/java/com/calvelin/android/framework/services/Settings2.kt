/*
 * Declares a settings service whose getters and setter return Source wrappers. A Source yields a
 * Value through asValue and can be asked to refresh. A Value both returns its element directly and
 * hands it to observing consumers.
 */
package com.calvelin.android.framework.services

import androidx.core.util.Consumer
import com.calvelin.android.framework.ServiceModule

interface Settings2 : ServiceModule {
    fun getCount(key: String): Source<Long>

    fun getLevel(): Source<Float>

    fun getRatio(): Source<Float>

    fun isEnabled(key: String): Source<Boolean>

    fun setLevel(value: Float): Source<Boolean>

    interface Source<Element> {
        fun asValue(): Value<Element>

        fun refresh()
    }

    interface Listenable<Element> {
        /**
         * Performs an action on the value when value becomes available
         */
        fun observe(consumer: Consumer<Element>)
    }

    interface Value<Element> : Listenable<Element> {
        fun get(): Element
    }

    /**
     * observe calls the consumer at once on the calling thread with the held value, and since
     * nothing here reassigns it, get and observe always see the constructor value.
     */
    class ValueHolder<Element>(private var value: Element) : Value<Element> {
        override fun observe(result: Consumer<Element>) {
            result.accept(value)
        }

        override fun get(): Element {
            return value
        }
    }

    companion object
}
