/*
 * Predicate that passes a count only when it equals the size of the array held in the shared
 * ObjectRef.
 */
package com.calvelin.xcamera.ui.camera.picNew

import io.reactivex.functions.Predicate
import kotlin.jvm.internal.Ref

/**
 * 检测完成数量是否匹配
 */
internal class LengthMatchPredicate(
    private val items: Ref.ObjectRef<Array<String>>
) : Predicate<Long> {
    override fun test(t: Long): Boolean {
        // The size is read on each call, so a later reassignment of element takes effect; with
        // three items only 3L passes.
        return t == items.element.size.toLong()
    }
}
