/*
 * Shows a load-failure message and a retry action through a three-bit dirty mask: bit 1 for the
 * listener, bit 2 for the title and bit 4 for a full refresh from invalidateAll. setVariable
 * forwards to the two setters, which record a value and its bit, and executeBindings applies only
 * what the mask says. The rounded background on secondaryText depends on bit 4 alone. It is
 * applied on the first pass after construction and after invalidateAll, but not on ordinary title
 * or listener changes.
 */
package com.calvelin.xcamera.binding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.binding.ViewBindings;

/**
 * Binds two variables onto the failure layout: the title goes to primaryText and the retry
 * listener to secondaryText. The ImageView is only located by id and never bound.
 */
public class LoadFailedBinding extends TryButtonBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Only the image has an id entry, at slot 3. The two text views at slots 1 and 2 are found
     * through their binding tags, which the constructor then clears.
     */
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;
    private final ConstraintLayout mboundView0;

    static {
        sIncludes = null;
        (sViewsWithIds = new SparseIntArray()).put(2131364087, 3);
    }

    public LoadFailedBinding(final DataBindingComponent bindingComponent, final View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private LoadFailedBinding(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        super(bindingComponent, root, 0, (ImageView) bindings[3], (TextView) bindings[1], (TextView) bindings[2]);
        // -1 is replaced by 4 when invalidateAll runs below, so the first pass sets the text, the
        // listener and the background together.
        mDirtyFlags = -1L;
        (mboundView0 = (ConstraintLayout) bindings[0]).setTag(null);
        primaryText.setTag(null);
        secondaryText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0L;
        }
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, final Object variable) {
        boolean variableSet = true;
        // 109 and 68 are the same ids the setters notify. Any other variableId returns false and changes
        // nothing.
        if (109 == variableId) {
            setOnTryListener((View.OnClickListener) variable);
        } else {
            if (68 != variableId) {
                variableSet = false;
            } else {
                setTitle((String) variable);
            }
        }
        return variableSet;
    }

    @Override
    public void setOnTryListener(final View.OnClickListener tryClickListener) {
        mTryClickListener = tryClickListener;
        synchronized (this) {
            // Setting the bit under the lock keeps it from being lost if executeBindings clears
            // the mask at the same moment.
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(109);
        super.requestRebind();
    }

    @Override
    public void setTitle(final String title) {
        mTitle = title;
        synchronized (this) {
            mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(68);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        final long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        final View.OnClickListener tryClickListener = this.mTryClickListener;
        final String title = this.mTitle;
        // Mask 6 is set when setTitle ran or a full refresh is pending. For example, after only
        // setOnTryListener the mask is 1, so the title branch is skipped and primaryText keeps its
        // current text.
        final long titleDirty = 6L & dirtyFlags;
        long dirtyFlagsWithBranch = dirtyFlags;
        boolean isEmpty = false;
        if (titleDirty != 0L) {
            // TextUtils.isEmpty is true for null as well as "", so setTitle(null) also gets the
            // fallback, while setTitle("No network") shows "No network" as given.
            isEmpty = TextUtils.isEmpty(title);
            if (titleDirty != 0L) {
                if (isEmpty) {
                    dirtyFlagsWithBranch = (dirtyFlags | 0x10L);
                } else {
                    dirtyFlagsWithBranch = (dirtyFlags | 0x8L);
                }
            }
        }
        String titleText = null;
        if ((dirtyFlagsWithBranch & 0x6L) != 0x0L) {
            // an empty title falls back to the default failure text
            if (isEmpty) {
                titleText = "\u52a0\u8f7d\u5931\u8d25";
            } else {
                titleText = title;
            }
        }
        if ((dirtyFlagsWithBranch & 0x6L) != 0x0L) {
            TextViewBindingAdapter.setText(primaryText, titleText);
        }
        // Mask 5 fires on a listener change or a full refresh, and a null listener is passed
        // straight to setOnClickListener.
        if ((dirtyFlagsWithBranch & 0x5L) != 0x0L) {
            secondaryText.setOnClickListener(tryClickListener);
        }
        if ((dirtyFlagsWithBranch & 0x4L) != 0x0L) {
            final TextView secondaryText = this.secondaryText;
            // The color is read from the resource, and Resources.getDimension returns the
            // dimension already in pixels. Both are fed to ViewBindings.setRoundedBackground.
            final int colorFromResource = getColorFromResource(secondaryText, R.color.picture_color_0093ff);
            final float dimension = secondaryText.getResources().getDimension(R.dimen.dp_5);
            ViewBindings.setRoundedBackground(secondaryText, colorFromResource, dimension);
        }
    }
}
