/*
 * Wraps a mutable list of FormItem rows as one form.
 */
package com.calvelin.xcamera.puzzle.model

data class Form(
        var list: MutableList<FormItem>
)
