/*
 * Text field that shows a clear icon at its right edge while it is focused and not empty, and
 * empties itself when that icon is tapped. The view listens to its own focus and text changes to
 * toggle the icon, and onTouchEvent checks each release against the icon's area.
 */
package com.calvelin.xcamera.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.calvelin.xcamera.R;

public class SearchAddressEditText extends AppCompatEditText implements TextWatcher, View.OnFocusChangeListener {

    private Drawable clearDrawable;
    private boolean  focused;

    public SearchAddressEditText(Context context) {
        this(context, null);
    }

    public SearchAddressEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public SearchAddressEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        // Index 2 of the compound drawables is the right slot. When the layout sets nothing there,
        // a default close icon is used.
        this.clearDrawable = getCompoundDrawables()[2];
        if(this.clearDrawable == null){
            this.clearDrawable = this.getResources().getDrawable(R.drawable.btn_page_close);
        }
        // setCompoundDrawables draws with the drawable's own bounds, so they must be set, here to
        // 42 x 42 px.
        this.clearDrawable.setBounds(0,0,42,42);
        this.setClearIconVisible(false);
        this.setOnFocusChangeListener(this);
        this.addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_UP:
                if(getCompoundDrawables()[2] != null){
                    // A release counts as a tap when its x falls between the total right padding
                    // edge and the plain right padding edge, which is the icon's column. The y
                    // position is not checked.
                    boolean tap = event.getX() > (getWidth() - getTotalPaddingRight())
                            && (event.getX() < ((getWidth() - getPaddingRight())));
                    if(tap){
                        // Clearing the text triggers onTextChanged, which hides the icon again.
                        this.setText("");
                    }
                }
                break;
        }
        // The event still reaches the base class, so cursor and selection handling continue as
        // normal.
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        this.focused = b;
        if(b){
            this.setClearIconVisible(getText().length() > 0);
        }else{
            this.setClearIconVisible(false);
        }
    }

    protected void setClearIconVisible(boolean visible){
        Drawable right = visible ? this.clearDrawable : null;
        // The other three drawables are passed back unchanged, so only the right slot changes.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Text changed while the field is unfocused leaves the icon hidden.
        if(this.focused){
            this.setClearIconVisible(charSequence.length() > 0);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
