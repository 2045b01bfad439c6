/*
 * Binds a notification card with five variables: title, content, a background color for the
 * content, and click listeners for the close and setting buttons. Each setter stores its value in
 * an inherited field, ORs its own dirty bit, notifies the property id and requests a rebind.
 * executeBindings then updates only the views whose bits are set. The initial bit 0x20 forces all
 * of them and also paints the fixed rounded backgrounds of the card and both buttons.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.binding.ViewBindings;

public class NotificationItemBinding extends NotificationItemBaseBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Only the three views that get no bindings are found by id. Slots 0 to 4 are the card
        // root and the four views whose tags the constructor clears.
        sViewsWithIds.put(com.calvelin.xcamera.R.id.view_a, 5);
        sViewsWithIds.put(xhey.com.share.R.id.tv_title, 6);
        sViewsWithIds.put(com.calvelin.xcamera.R.id.iv_notification, 7);
    }

    /**
     * The card's root ConstraintLayout is kept here so its rounded background can be painted.
     */
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // dirty flags: 0x1 title, 0x2 close listener, 0x4 bgColor, 0x8 setting listener, 0x10 content, 0x20 initial bind
    private long mDirtyFlags = -1L;

    public NotificationItemBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private NotificationItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[7]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[1]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[6]
                , (android.widget.ImageView) bindings[5]
        );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.closeButton.setTag(null);
        this.contentText.setTag(null);
        this.titleText.setTag(null);
        this.settingButton.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Every mask in executeBindings includes 0x20, so this single bit makes the next pass
            // apply all five variables.
            mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Ids other than these five return false and leave every field unchanged.
        if (70 == variableId) {
            setTitle((java.lang.String) variable);
        } else if (85 == variableId) {
            setOnCloseListener((android.view.View.OnClickListener) variable);
        } else if (71 == variableId) {
            setBgColor((java.lang.Integer) variable);
        } else if (104 == variableId) {
            setOnSettingListener((android.view.View.OnClickListener) variable);
        } else if (72 == variableId) {
            setContent((java.lang.String) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setTitle(@Nullable java.lang.String Title) {
        this.title = Title;
        synchronized (this) {
            // Each setter ORs its own bit, so several changes made before the next pass are
            // applied together in one executeBindings call.
            mDirtyFlags |= 0x1L;

        }
        notifyPropertyChanged(70);
        super.requestRebind();
    }

    @Override
    public void setOnCloseListener(@Nullable android.view.View.OnClickListener onCloseListener) {
        this.onCloseListener = onCloseListener;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(85);
        super.requestRebind();
    }

    @Override
    public void setBgColor(@Nullable java.lang.Integer bgColor) {
        this.bgColor = bgColor;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(71);
        super.requestRebind();
    }

    @Override
    public void setOnSettingListener(@Nullable android.view.View.OnClickListener onSettingListener) {
        this.onSettingListener = onSettingListener;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(104);
        super.requestRebind();
    }

    @Override
    public void setContent(@Nullable java.lang.String Content) {
        this.content = Content;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(72);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The flags and fields are copied at the start of the pass, so a setter called during
            // the pass queues a fresh rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String title = this.title;
        android.view.View.OnClickListener closeListener = this.onCloseListener;
        java.lang.Integer bgColor = this.bgColor;
        // Stays 0 unless the bgColor bit or the initial bit is set, and it is only used under that
        // same 0x24 mask.
        int bgColorValue = 0;
        android.view.View.OnClickListener settingListener = this.onSettingListener;
        java.lang.String content = this.content;

        if ((dirtyFlags & 0x24L) != 0) {

            // safeUnbox turns a null bgColor into 0 instead of throwing, so bgColorValue is 0 when
            // no color was set.
            bgColorValue = ViewDataBinding.safeUnbox(bgColor);
        }
        if ((dirtyFlags & 0x20L) != 0) {
            // These three backgrounds depend only on resources, so they are drawn once, on the
            // initial pass; each dp dimension is read in pixels.
            ViewBindings.setRoundedBackground(this.mboundView0, getColorFromResource(this.mboundView0, R.color.white), this.mboundView0.getResources().getDimension(R.dimen.dp_4));
            ViewBindings.setRoundedBackground(this.closeButton, getColorFromResource(this.closeButton, R.color.color_e6e9ed), this.closeButton.getResources().getDimension(R.dimen.dp_4));
            ViewBindings.setRoundedBackground(this.settingButton, getColorFromResource(this.settingButton, R.color.primary_text_color), this.settingButton.getResources().getDimension(R.dimen.dp_4));
        }
        if ((dirtyFlags & 0x22L) != 0) {
            // Passing a null listener here removes any earlier click listener from closeButton.
            this.closeButton.setOnClickListener(closeListener);
        }
        if ((dirtyFlags & 0x30L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.contentText, content);
        }
        if ((dirtyFlags & 0x24L) != 0) {
            // A setBgColor call repaints only the content text's rounded background, with a dp_2
            // radius.
            ViewBindings.setRoundedBackground(this.contentText, bgColorValue, this.contentText.getResources().getDimension(R.dimen.dp_2));
        }
        if ((dirtyFlags & 0x21L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, title);
        }
        if ((dirtyFlags & 0x28L) != 0) {
            this.settingButton.setOnClickListener(settingListener);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observable local fields, so no field change ever needs a rebind.
        return false;
    }
}
