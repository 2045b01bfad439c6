package com.calvelin.xcamera.ui.logo.viewmodel

import androidx.lifecycle.MutableLiveData

/**
 * The events a view model hands to its screen, each on its own channel: a toast message, and the
 * list position to scroll to.
 */
object ObserveSchedulers {
    class Event<T> internal constructor(val name: String)

    /**
     * One LiveData per event, made on first use; a screen observes a channel, the view model posts
     * to it.
     */
    class Channels {
        private val channels = HashMap<String, MutableLiveData<*>>()

        @Suppress("UNCHECKED_CAST")
        @Synchronized
        fun <T> channel(event: Event<T>): MutableLiveData<T> =
            channels.getOrPut(event.name) { MutableLiveData<T>() } as MutableLiveData<T>
    }

    private val toast = Event<String>("toast")
    private val scrollPosition = Event<Int>("scrollPosition")

    fun toastEvent(): Event<String> = toast

    fun scrollPositionEvent(): Event<Int> = scrollPosition
}
