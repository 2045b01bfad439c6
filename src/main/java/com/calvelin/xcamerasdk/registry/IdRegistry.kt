/*
 * Keeps one process-wide mutable set of Int ids and hands the same set object to every caller.
 */
package com.calvelin.xcamerasdk.registry

class IdRegistry {
    companion object {
        private var ids = hashSetOf<Int>()

        fun getIds(): HashSet<Int> {
            return ids
        }
    }
}
