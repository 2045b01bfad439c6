/*
 * RxJava predicate passing a Long only when it equals the size of the referenced array, read again
 * at each test.
 */
package com.calvelin.xcamera.ui.bottomsheet.location

import io.reactivex.functions.Predicate
import kotlin.jvm.internal.Ref

class SizeMatchFilter(private val lengthRef: Ref.ObjectRef<Array<String>>) : Predicate<Long> {
    override fun test(t: Long): Boolean = matchesLength(t)

    fun matchesLength(length: Long) = lengthRef.element.size.toLong() == length

}
