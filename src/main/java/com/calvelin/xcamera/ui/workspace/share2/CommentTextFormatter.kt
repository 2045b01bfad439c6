/*
 * Turns a stored comment into display text for a TextView. Three preset reaction tags become a
 * small icon followed by the localized reaction word. Otherwise, when a list of comment segments
 * is given, the segments are joined into one string, and mention segments are drawn bold and in
 * blue. Any other comment is returned unchanged. The reaction words and tags are read from
 * resources once, when the object is first used.
 */
package com.calvelin.xcamera.ui.workspace.share2

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.widget.TextView
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.ui.widget.DrawableAlignSpan
import com.calvelin.xcamera.R
import com.calvelin.xcamera.ui.workspace.customcomment.model.AtPosition
import com.calvelin.xcamera.ui.workspace.customcomment.model.RComment

object CommentTextFormatter {

    fun buildCommentText(context: Context, comment: String, commentList: ArrayList<RComment>?): CharSequence {
        // Tags are matched by exact string equality, so only comments equal to THUMBS_UP_TAG,
        // CLAPPING_TAG or HANDSHAKE_TAG match. The list is ignored in these three branches.
        if (comment == THUMBS_UP_TAG) {
            // The leading dot is a placeholder character. The span set on range 0..1 draws the
            // drawable in its place, so the visible result is the icon followed by the reaction
            // word.
            val thumbsUpSource = "." + veryGoodText
            return SpannableString(thumbsUpSource).apply {
                setSpan(
                        DrawableAlignSpan(
                                UiUtils.getDrawable(R.drawable.workgroup_photoflow_thumbs_up), 2
                        ), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        } else if (comment == CLAPPING_TAG) {
            val clappingSource = "." + excellentText
            return SpannableString(clappingSource).apply {
                setSpan(
                        DrawableAlignSpan(
                                UiUtils.getDrawable(R.drawable.workgroup_photoflow_clapping_hands), 2
                        ), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        } else if (comment == HANDSHAKE_TAG) {
            val handshakeSource = "." + niceWorkText
            return SpannableString(handshakeSource).apply {
                setSpan(
                        DrawableAlignSpan(
                                UiUtils.getDrawable(R.drawable.workgroup_photoflow_handshake), 2
                        ), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        } else if (commentList != null) {
            // last holds the length of the content built so far, so each mention's start and end
            // offsets can be recorded while segments are appended in order.
            val atList = ArrayList<AtPosition>()
            var content = ""
            var last = 0
            commentList.forEach { f ->
                when (f.commentType) {
                    // mention, shown as "@content " and highlighted below
                    3 -> {
                        val text = f.content
                        text?.let {
                            val start = last
                            // The 2 counts the added "@" and the trailing space. Example: after a
                            // type 1 segment "hi", last is 2. A mention "Bob" then gives start 2,
                            // last 7 and content "hi@Bob ", so the span 2..7 covers "@Bob "
                            // including the space.
                            last += it.length + 2
                            atList.add(AtPosition(start, last))
                            content += "@$text "
                        }
                    }

                    // appended as-is
                    1, 4 -> {
                        // A segment whose content is null adds nothing and does not move last.
                        // Segments with any other commentType value are skipped entirely.
                        val text = f.content
                        text?.let {
                            last += it.length
                            content += it
                        }
                    }
                }
            }
            // An empty list yields an empty SpannableString rather than the original comment.
            val spannable = SpannableString(content)
            if (atList.size > 0) {
                // Each mention gets two separate spans over the same range, one for the color and
                // one for bold.
                atList.forEach { atPosition ->
                    spannable.setSpan(
                            ForegroundColorSpan(context.resources.getColor(R.color.color_0093ff)),
                            atPosition.start,
                            atPosition.end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    spannable.setSpan(
                            StyleSpan(Typeface.BOLD),
                            atPosition.start,
                            atPosition.end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
            return spannable
        }
        // Reached only when the comment is not one of the three reaction tags and commentList is
        // null.
        return comment
    }

    /**
     * Convenience wrapper that takes the Context from the TextView itself.
     */
    fun setCommentText(textView: TextView, comment: String, commentList: ArrayList<RComment>?) {
        textView.text = buildCommentText(textView.context, comment, commentList)
    }

    /**
     * These must stay declared before the tag properties: object properties are initialized top to
     * bottom, and the tags read these values while they are built.
     */
    private val veryGoodText = UiUtils.getString(R.string.very_good)
    private val excellentText = UiUtils.getString(R.string.excellent)
    private val niceWorkText = UiUtils.getString(R.string.nice_work)

    /**
     * Each tag is the word in brackets followed by the same word again. With a word of "Good", the
     * tag would be "[Good]Good".
     */
    val THUMBS_UP_TAG = "[$veryGoodText]$veryGoodText"
    val CLAPPING_TAG = "[$excellentText]$excellentText"
    val HANDSHAKE_TAG = "[$niceWorkText]$niceWorkText"
}
