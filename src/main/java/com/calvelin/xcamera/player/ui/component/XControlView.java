package com.calvelin.xcamera.player.ui.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The control bar of the shot-confirm screens: the bottom bar with play/pause, times and seek
 * bar, kept in view for as long as a video is loaded rather than only while the controls show.
 */
public class XControlView extends VodControlView {

    public XControlView(@NonNull Context context) {
        this(context, null);
    }

    public XControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean barAlwaysShown() {
        return true;
    }
}
