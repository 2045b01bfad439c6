/*
 * Binds a title, a subtitle, a selected state and a click listener onto a list item layout.
 * Construction maps six views, passes four to the base class, clears their binding tags and forces
 * a full rebind. Each setter stores its value, sets one dirty bit and requests a rebind.
 * executeBindings takes the bits under the instance lock and updates only the views whose bits are
 * set, with bit 32 standing for everything.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.calvelin.xcamera.R;

public class TextItemBindingImpl extends TextItemBinding {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Only the background view is found by id; slots 0 to 4 are found by binding tags.
        sViewsWithIds.put(R.id.view_bg, 5);
    }

    // views
    private final ConstraintLayout mRoot;
    private final ImageView mIcon;
    // bits of the bindings that still have to be executed
    private long mDirtyFlags = -1L;

    public TextItemBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root,
                ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private TextItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 4 becomes textTitle and slot 3 textSubtitle, so swapping them would swap the
        // displayed texts.
        super(bindingComponent, root, 0,
                (ImageView) bindings[1],
                (TextView) bindings[4],
                (TextView) bindings[3],
                (View) bindings[5]);
        this.imageIcon.setTag(null);
        this.mRoot = (ConstraintLayout) bindings[0];
        this.mRoot.setTag(null);
        this.mIcon = (ImageView) bindings[2];
        this.mIcon.setTag(null);
        this.textTitle.setTag(null);
        this.textSubtitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 32 is part of every mask in executeBindings, so this refreshes all views.
            this.mDirtyFlags = 32L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // The ids match those the setters send to notifyPropertyChanged, except that
        // setDescription sends none; any unknown id returns false.
        if (144 == variableId) {
            setTitle((String) variable);
        } else if (145 == variableId) {
            setSubtitle((String) variable);
        } else if (39 == variableId) {
            setDescription((String) variable);
        } else if (25 == variableId) {
            setSelected((Boolean) variable);
        } else if (95 == variableId) {
            setOnItemClick((android.view.View.OnClickListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setSelected(@Nullable Boolean selected) {
        this.mSelected = selected;
        synchronized (this) {
            this.mDirtyFlags |= 8L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Override
    public void setSubtitle(@Nullable String subtitle) {
        this.mSubtitle = subtitle;
        synchronized (this) {
            this.mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(145);
        super.requestRebind();
    }

    @Override
    public void setTitle(@Nullable String title) {
        this.mTitle = title;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(144);
        super.requestRebind();
    }

    @Override
    public void setDescription(@Nullable String desc) {
        this.mDescription = desc;
    }

    @Override
    public void setOnItemClick(@Nullable android.view.View.OnClickListener itemClick) {
        this.mItemClick = itemClick;
        synchronized (this) {
            this.mDirtyFlags |= 16L;
        }
        notifyPropertyChanged(95);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        java.lang.String title = this.mTitle;
        java.lang.String subtitle = this.mSubtitle;
        int iconVisibility = 0;
        boolean isImageIcon = false;
        float imageIconAlpha = 0.0f;
        java.lang.Boolean selected = this.mSelected;
        android.view.View.OnClickListener itemClick = this.mItemClick;
        // Mask 40 is the selected bit or a full rebind. safeUnbox turns a null selected into
        // false, so setSelected(null) hides mIcon and sets imageIcon's alpha to 0.3, while TRUE
        // gives VISIBLE and alpha 1.0.
        if ((dirtyFlags & 40L) != 0) {
            isImageIcon = ViewDataBinding.safeUnbox(selected);
            if ((dirtyFlags & 40L) != 0) {
                if (isImageIcon) {
                    dirtyFlags |= 128L;
                    dirtyFlags |= 512L;
                } else {
                    dirtyFlags |= 64L;
                    dirtyFlags |= 256L;
                }
            }
            if ((dirtyFlags & 40L) != 0) {
                // read isImageIcon ? View.VISIBLE : View.GONE
                iconVisibility = (isImageIcon) ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 40L) != 0) {
                // read isImageIcon ? 1.0f : 0.3f
                imageIconAlpha = (isImageIcon) ? 1.0f : 0.3f;
            }
        }

        if ((dirtyFlags & 40L) != 0) {
            // View.setAlpha exists only from API level 11, hence the build SDK check.
            if (getBuildSdkInt() >= 11) {
                this.imageIcon.setAlpha(imageIconAlpha);
            }
            this.mIcon.setVisibility(iconVisibility);
        }
        // Mask 48 is the listener bit or a full rebind; a null listener removes the root's click
        // handler.
        if ((dirtyFlags & 48L) != 0) {
            this.mRoot.setOnClickListener(itemClick);
        }
        // Masks 33 and 34 pair the title bit (1) and the subtitle bit (2) with the full-rebind
        // bit, so changing the title does not rewrite the subtitle.
        if ((dirtyFlags & 33L) != 0) {
            TextViewBindingAdapter.setText(this.textTitle, title);
        }
        if ((dirtyFlags & 34L) != 0) {
            TextViewBindingAdapter.setText(this.textSubtitle, subtitle);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
