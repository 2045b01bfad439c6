/*
 * Carries a failed puzzle slot as a throwable whose message includes the slot's index.
 */
package com.calvelin.xcamera.puzzle

class PuzzleThrowable(val puzzleResult: PuzzleSlot) : Throwable("puzzle error,code=${puzzleResult.index}")
