/*
 * Abstract binding base for a reminder-editing layout with thirteen views under a root
 * LinearLayout, among them a title bar, text rows and five dividers. It also declares six bindable
 * values: four click listeners and two Boolean switches. The constructor only stores the views and
 * passes the local field count to ViewDataBinding. Storing and applying the bindable values is
 * left to the abstract setters, which a concrete subclass must implement.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.TitleBar;

public abstract class TakePhotoRemindCreateBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final TextView addTimeText;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final TextView contentAlertText;

    @NonNull
    public final TextView delRemindText;

    @NonNull
    public final TextView weekAlertText;

    @NonNull
    public final TextView repeatText;

    @NonNull
    public final TextView timeText;

    @NonNull
    public final View divider1;

    @NonNull
    public final View divider2;

    @NonNull
    public final View divider3;

    @NonNull
    public final View divider4;

    @NonNull
    public final View divider5;

    /**
     * Each listener field pairs with the setter named after it with an On prefix, for example
     * addTimeListener with setOnAddTimeListener.
     */
    @Bindable
    protected android.view.View.OnClickListener addTimeListener;

    @Bindable
    protected android.view.View.OnClickListener delRemindListener;

    @Bindable
    protected android.view.View.OnClickListener contentAlertListener;

    @Bindable
    protected android.view.View.OnClickListener weekAlertListener;

    /**
     * Both Booleans are nullable, so null stays a state separate from false until an
     * implementation unboxes it.
     */
    @Bindable
    protected Boolean alertEnabled;

    @Bindable
    protected Boolean repeatEnabled;

    /**
     * Parameters are assigned in order to the fields of the same name with no null or type checks,
     * so correctness rests on the subclass passing each mapped view to the right slot.
     */
    protected TakePhotoRemindCreateBinding(Object bindingComponent, View root, int localFieldCount,
                                           LinearLayout rootLayout, TextView addTimeText,
                                           TitleBar titleBar, TextView contentAlertText,
                                           TextView delRemindText, TextView weekAlertText,
                                           TextView repeatText, TextView timeText, View divider1,
                                           View divider2, View divider3, View divider4,
                                           View divider5) {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.addTimeText = addTimeText;
        this.titleBar = titleBar;
        this.contentAlertText = contentAlertText;
        this.delRemindText = delRemindText;
        this.weekAlertText = weekAlertText;
        this.repeatText = repeatText;
        this.timeText = timeText;
        this.divider1 = divider1;
        this.divider2 = divider2;
        this.divider3 = divider3;
        this.divider4 = divider4;
        this.divider5 = divider5;
    }

    public abstract void setOnAddTimeListener(@Nullable android.view.View.OnClickListener addTimeListener);
    public abstract void setOnDelRemindListener(@Nullable android.view.View.OnClickListener delRemindListener);
    public abstract void setOnContentAlertListener(@Nullable android.view.View.OnClickListener contentAlertListener);
    public abstract void setOnWeekAlertListener(@Nullable android.view.View.OnClickListener weekAlertListener);

    public abstract void setAlertEnabled(@Nullable Boolean alertEnabled);

    public abstract void setRepeatEnabled(@Nullable Boolean repeatEnabled);

}
