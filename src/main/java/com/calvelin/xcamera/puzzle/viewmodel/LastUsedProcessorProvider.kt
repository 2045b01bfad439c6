/*
 * Function object that builds a fresh LastUsedDataProcessor on every invocation, so no instance is
 * shared.
 */
package com.calvelin.xcamera.puzzle.viewmodel

import com.calvelin.xcamera.puzzle.LastUsedDataProcessor

object LastUsedProcessorProvider : () -> LastUsedDataProcessor {
    override fun invoke(): LastUsedDataProcessor = LastUsedDataProcessor()
}
