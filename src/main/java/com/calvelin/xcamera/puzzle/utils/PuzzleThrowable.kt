package com.calvelin.xcamera.puzzle.utils

import com.calvelin.xcamera.puzzle.PuzzleSlot

/**
 * The message carries only the code (the slot's index). The full result stays available through puzzleResult.
 */
class PuzzleThrowable(val puzzleResult: PuzzleSlot) : Throwable("puzzle error,code=${puzzleResult.index}")
