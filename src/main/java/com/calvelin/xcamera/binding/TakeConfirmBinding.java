/*
 * Holds six record-bar views as public final fields assigned once by the constructor.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class TakeConfirmBinding extends ViewDataBinding {
    public final TextView titleText;
    public final ImageView recordIcon;
    public final ImageView pauseIcon;
    public final ImageView switchIcon;
    public final TextView durationText;
    public final TextView switchText;

    /**
     * Parameters are in field order, and RecordBarLayoutBinding fills them from slots 6, 1, 2, 4,
     * 5 and 3 of its mapBindings array. A view missing from the layout leaves its field null.
     */
    protected TakeConfirmBinding(final Object bindingComponent, final View view, final int localFieldCount, final TextView titleText, final ImageView recordIcon, final ImageView pauseIcon, final ImageView switchIcon, final TextView durationText, final TextView switchText) {
        super(bindingComponent, view, localFieldCount);
        this.titleText = titleText;
        this.recordIcon = recordIcon;
        this.pauseIcon = pauseIcon;
        this.switchIcon = switchIcon;
        this.durationText = durationText;
        this.switchText = switchText;
    }
}
