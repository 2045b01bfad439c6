/*
 * Bundles a private integer code, name and log value, none readable from outside.
 */
package com.calvelin.xcamera.puzzle

class PuzzleLabel(private val code: Int, private val name: String, private val logValue: String)
