/*
 * Supplies one OrientationComponent per Context. It first asks the context for a system service
 * under a custom name and returns that if present. Otherwise it reuses or creates a component
 * cached in a file-level map keyed by weak references to contexts. When it creates one, it
 * registers an observer on the FragmentActivity found by unwrapping the context, and that observer
 * drops the cache entry on ON_DESTROY.
 */
package com.calvelin.xcamera.ui.camera.picNew.orientation

import android.content.Context
import android.content.ContextWrapper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.calvelin.xcamera.ui.camera.picNew.OrientationComponent
import java.lang.ref.WeakReference
import java.util.HashMap

/**
 * WeakReference keys use identity equality, so a new reference never matches an existing key;
 * lookups must scan the keys and compare referents.
 */
private val activityOrientationComponent = HashMap<WeakReference<Context>,OrientationComponent>()
internal fun Context.getOrientationComponentsService(): OrientationComponent{
    val service =
        getSystemService("OrientationComponentService")
    if(service == null){
        // A key whose context has been collected returns null from get() and never matches.
        val key = activityOrientationComponent.keys.find {
            it.get() == this
        }
        if(key != null){
           return activityOrientationComponent[key]!!
        } else {
            OrientationComponent(this).run {
                val newKey = WeakReference(this@getOrientationComponentsService)
                activityOrientationComponent[newKey] = this
                // If no FragmentActivity wraps this context, no observer is added and the entry
                // stays in the map.
                findFragmentActivity(this@getOrientationComponentsService)?.lifecycle?.addObserver(
                    LifecycleEventObserver { _, event ->
                        if (event == Lifecycle.Event.ON_DESTROY) activityOrientationComponent.remove(newKey)
                    })
                return this
            }

        }
    } else {
        // Any other service type under this name makes the cast throw ClassCastException.
        return service as OrientationComponent
    }
}

internal fun findFragmentActivity(context: Context?): FragmentActivity? {
    var current = context
    while (current != null) {
        if (current is FragmentActivity) {
            return current
        }
        // A context that is not a wrapper has no base to unwrap, so the search ends with null.
        if (current !is ContextWrapper) {
            break
        }
        current = current.baseContext
    }
    return null
}
