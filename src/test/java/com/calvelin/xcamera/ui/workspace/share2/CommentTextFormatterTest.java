package com.calvelin.xcamera.ui.workspace.share2;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.calvelin.android.framework.log.AppContext;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ui.workspace.customcomment.model.RComment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * A photo comment as the team album shows it: text and mentions joined in order, each mention
 * written as "@name " and highlighted over exactly that range; a quick-reaction tag shown as its
 * label.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentTextFormatterTest {

    @Test
    public void mentionsAreWrittenInPlaceAndHighlightedOverTheirRange() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.context = app;
        ArrayList<RComment> parts = new ArrayList<>();
        parts.add(new RComment(1, "", "", "ok "));
        parts.add(new RComment(3, "u1", "Tom", "Tom"));
        parts.add(new RComment(4, "", "", "see"));
        parts.add(new RComment(2, "", "", "dropped"));

        CharSequence text = CommentTextFormatter.INSTANCE.buildCommentText(app, "raw", parts);

        assertEquals("ok @Tom see", text.toString());
        Spanned spanned = (Spanned) text;
        ForegroundColorSpan[] colours = spanned.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, colours.length);
        assertEquals(3, spanned.getSpanStart(colours[0]));
        assertEquals(8, spanned.getSpanEnd(colours[0]));
    }

    @Test
    public void aReactionTagShowsItsLabelAndAPlainCommentStaysAsWritten() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.context = app;
        String veryGood = app.getString(R.string.very_good);

        CharSequence reaction = CommentTextFormatter.INSTANCE.buildCommentText(app, "[" + veryGood + "]" + veryGood, null);
        CharSequence plain = CommentTextFormatter.INSTANCE.buildCommentText(app, "nice shot", null);

        assertEquals("." + veryGood, reaction.toString());
        assertEquals("nice shot", plain.toString());
    }
}
