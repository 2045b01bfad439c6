package com.calvelin.xcamera.ui.widget.edit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A text field with a delete button at its end: the button shows while the field has focus and
 * text, and a tap on it empties the field.
 */
public class InputSizeDelEditView extends AppCompatEditText {
    private final Drawable delDrawable;
    private OnClickListener onDelListener;

    public InputSizeDelEditView(Context context) {
        this(context, null);
    }

    public InputSizeDelEditView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public InputSizeDelEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.GRAY);
        int size = (int) (16 * context.getResources().getDisplayMetrics().density);
        circle.setSize(size, size);
        circle.setBounds(0, 0, size, size);
        delDrawable = circle;
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateDelButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        setOnFocusChangeListener((v, hasFocus) -> updateDelButton());
        updateDelButton();
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        super.setOnFocusChangeListener((v, hasFocus) -> {
            updateDelButton();
            if (listener != null) {
                listener.onFocusChange(v, hasFocus);
            }
        });
    }

    private void updateDelButton() {
        boolean show = delDrawable != null && hasFocus() && length() > 0;
        Drawable[] drawables = getCompoundDrawablesRelative();
        setCompoundDrawablesRelative(drawables[0], drawables[1], show ? delDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable end = getCompoundDrawablesRelative()[2];
        if (end != null && event.getAction() == MotionEvent.ACTION_UP) {
            boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
            float x = event.getX();
            boolean onButton = rtl ? x < getPaddingLeft() + end.getBounds().width()
                    : x > getWidth() - getPaddingEnd() - end.getBounds().width();
            if (onButton) {
                setText("");
                if (onDelListener != null) {
                    onDelListener.onClick(this);
                }
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    public void setEditFocusable(boolean focusable) {
        setFocusable(focusable);
    }

    public void setEditFocusableInTouchMode(boolean focusable) {
        setFocusableInTouchMode(focusable);
    }

    /** Told when the delete button has emptied the field. */
    public void setOnDelListener(OnClickListener listener) {
        onDelListener = listener;
    }

    /** The number of characters in the field. */
    public int getTextLength() {
        return length();
    }

    public void addTextWatcher(TextWatcher watcher) {
        addTextChangedListener(watcher);
    }
}
