/*
 * Puts the puzzle screen into its save-failed state by changing the status icon and status text.
 * Each lookup is null-safe, so a missing view or id skips only that change.
 */
package com.calvelin.xcamera.puzzle

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.calvelin.xcamera.R

class SaveFailedStatusRunnable(private val consumer: NewPuzzleFragment.PuzzleResultConsumer) : Runnable {
    override fun run() {
        // This changes views, so it must run on the main thread.
        consumer.fragment.view?.findViewById<AppCompatImageView>(R.id.statusIconIv)?.run {
            setImageResource(R.drawable.loc_refresh_failed)
        }
        consumer.fragment.view?.findViewById<AppCompatTextView>(R.id.statusTv)?.run {
            text = consumer.fragment.getString(R.string.save_fail)
        }
    }
}
