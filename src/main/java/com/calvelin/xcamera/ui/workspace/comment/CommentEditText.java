/*
 * Edit text that catches the back key before the input method sees it and forwards only the key-up
 * to an optional listener. Both down and up are consumed, so back alone never closes the keyboard
 * or leaves the screen.
 */
package com.calvelin.xcamera.ui.workspace.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class CommentEditText extends androidx.appcompat.widget.AppCompatEditText {
    private OnBackPressListener backPressListener;

    public void setOnBackPress(OnBackPressListener listener) {
        this.backPressListener = listener;
    }

    public CommentEditText(Context context) {
        super(context);
    }

    public CommentEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (backPressListener != null && event.getAction() == KeyEvent.ACTION_UP) {
                backPressListener.onBackPress();
            }
            // Returning true even with no listener set swallows back entirely, including the
            // key-down that is never forwarded.
            return true;
        }
        return super.dispatchKeyEventPreIme(event);
    }

    public interface OnBackPressListener {
        void onBackPress();
    }
}
