package com.calvelin.xcamera.ui.workspace.comment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Mentions in a comment: typing "@" asks for a member, the picked member is written in, and the
 * comment dialog later cuts the text at the recorded indexes.
 */
@RunWith(RobolectricTestRunner.class)
public class AtEditTextTest {

    private static Intent member(String id, String name) {
        return new Intent().putExtra("key_id", id).putExtra("key_name", name).putExtra("role", 2);
    }

    @Test
    public void typedAtIsCompletedWithThePickedMember() {
        AtEditText edit = new AtEditText(RuntimeEnvironment.getApplication());
        List<Integer> asked = new ArrayList<>();
        edit.setOnJumpListener(asked::add);

        edit.getText().append("hi ");
        edit.getText().append("@");
        edit.setSelection(4);
        edit.onActivityResult(5, Activity.RESULT_OK, member("u1", "Ann "));

        assertEquals("[3]", asked.toString());
        assertEquals("hi @Ann ", edit.getText().toString());
        AtEditText.AtPerson ann = edit.getAtPersonList().get(0);
        assertEquals("u1", ann.id);
        assertEquals(2, ann.role);
        assertEquals(3, ann.getStartIndex());
        assertEquals(7, ann.getEndIndex());
        assertEquals("", edit.getText().toString().substring(ann.getEndIndex() + 1));
    }

    @Test
    public void editsBeforeAMentionMoveItAndEditsInsideDropIt() {
        AtEditText edit = new AtEditText(RuntimeEnvironment.getApplication());
        edit.onActivityResult(5, Activity.RESULT_OK, member("u1", "Ann "));
        edit.onActivityResult(5, Activity.RESULT_OK, member("u2", "Bo "));
        assertEquals("@Ann @Bo ", edit.getText().toString());

        edit.getText().insert(0, "ok ");
        assertEquals(3, edit.getAtPersonList().get(0).getStartIndex());
        assertEquals(8, edit.getAtPersonList().get(1).getStartIndex());

        edit.getText().delete(5, 6);
        assertEquals(1, edit.getAtPersonList().size());
        assertEquals("u2", edit.getAtPersonList().get(0).id);
        assertEquals(7, edit.getAtPersonList().get(0).getStartIndex());

        edit.onActivityResult(4, Activity.RESULT_OK, member("u3", "Cy "));
        assertEquals(1, edit.getAtPersonList().size());
    }
}
