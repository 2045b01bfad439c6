package com.calvelin.xcamera.ui.workspace.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Comment input that keeps track of the members mentioned in it. Typing "@" asks the jump listener
 * for a member; the picked member (request code 5, with key_id, key_name and role) is written as
 * "@name" and recorded with the indexes of its first and last character. Editing inside a mention
 * forgets it; edits before it move it.
 */
public class AtEditText extends CommentEditText {
    private static final int REQUEST_CODE_AT = 5;

    private final List<AtPerson> atPersonList = new ArrayList<>();
    private OnJumpListener jumpListener;

    public AtEditText(Context context) {
        super(context);
        addTextChangedListener(new MentionWatcher());
    }

    public AtEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new MentionWatcher());
    }

    public void setOnJumpListener(OnJumpListener listener) {
        this.jumpListener = listener;
    }

    /**
     * The mentions in text order.
     */
    public List<AtPerson> getAtPersonList() {
        return atPersonList;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_AT || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        String id = data.getStringExtra("key_id");
        String name = data.getStringExtra("key_name");
        if (name == null) {
            return;
        }
        Editable text = getText();
        int cursor = Math.max(getSelectionStart(), 0);
        // An "@" just typed before the cursor becomes the mention's first character.
        boolean typedAt = cursor > 0 && text.charAt(cursor - 1) == '@';
        int start = typedAt ? cursor - 1 : cursor;
        text.insert(cursor, typedAt ? name : "@" + name);
        int end = start + name.length();
        atPersonList.add(new AtPerson(id, name, data.getIntExtra("role", 0), start, end));
        Collections.sort(atPersonList, (a, b) -> Integer.compare(a.start, b.start));
        setSelection(Math.min(end + 1, getText().length()));
    }

    public interface OnJumpListener {
        void onRemindPersonClick(int lastIndex);
    }

    /**
     * A mentioned member and where the mention stands, both indexes inclusive.
     */
    public static class AtPerson {
        public final String id;
        public final String name;
        public final int role;
        private int start;
        private int end;

        AtPerson(String id, String name, int role, int start, int end) {
            this.id = id;
            this.name = name;
            this.role = role;
            this.start = start;
            this.end = end;
        }

        public int getStartIndex() {
            return start;
        }

        public int getEndIndex() {
            return end;
        }
    }

    private class MentionWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int changeEnd = start + before;
            Iterator<AtPerson> iterator = atPersonList.iterator();
            while (iterator.hasNext()) {
                AtPerson person = iterator.next();
                boolean touched = before > 0 ? start <= person.end && changeEnd > person.start
                        : start > person.start && start <= person.end;
                if (touched) {
                    iterator.remove();
                } else if (person.start >= changeEnd) {
                    person.start += count - before;
                    person.end += count - before;
                }
            }
            if (count == 1 && before == 0 && s.charAt(start) == '@' && jumpListener != null) {
                jumpListener.onRemindPersonClick(start);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
