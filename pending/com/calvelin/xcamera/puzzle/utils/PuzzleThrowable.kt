package com.calvelin.xcamera.puzzle.utils

/**
 * The message carries only the code. The full result stays available through puzzleResult.
 */
class PuzzleThrowable(val puzzleResult: PuzzleResult) : Throwable("puzzle error,code=${puzzleResult.code}")
