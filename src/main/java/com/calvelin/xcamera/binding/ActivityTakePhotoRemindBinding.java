/*
 * Concrete binding for a reminder screen whose root ConstraintLayout includes a network-failure
 * layout and a reminder item layout, beside a group, title bar, guide image and two text views.
 * Each of its four bindable values has a setter that stores the value, sets its own dirty bit,
 * notifies the property id and requests a rebind. executeBindings takes and clears the bits under
 * the lock and derives visibilities and a background colour only for values whose bits are set. It
 * applies them and then executes both included bindings. invalidateAll sets bit 0x40, which every
 * mask in executeBindings contains, so a full pass reapplies everything.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.binding.ViewBindings;
import com.calvelin.xcamera.ui.TitleBar;

public class ActivityTakePhotoRemindBinding extends TakePhotoBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    private long mDirtyFlags = -1L;

    static {
        // Both includes hang off slot 0, the root, and their bindings fill slots 3 and 4; the ids
        // below take slots 5 to 7, leaving slots 1 and 2 for tagged views.
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(0, new String[] {"view_net_load_fail", "item_take_photo_remind"}, new int[] {3, 4}, new int[] {com.calvelin.xcamera.R.layout.view_net_load_fail, com.calvelin.xcamera.R.layout.item_take_photo_remind});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tb_bar, 5);
        sViewsWithIds.put(R.id.iv_guide, 6);
        sViewsWithIds.put(R.id.some_id, 7);
    }

    public ActivityTakePhotoRemindBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private ActivityTakePhotoRemindBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 2 matches the two local ids, 0 and 1, that onFieldChange handles.
        super(bindingComponent, root, 2
                , (Group) bindings[1]
                , (TryButtonBinding) bindings[3]
                , (DateTitleBaseBinding) bindings[4]
                , (ImageView) bindings[6]
                , (TextView) bindings[7]
                , (TitleBar) bindings[5]
                , (TextView) bindings[2]
        );
        // The group, the root and the action text were located by binding tags, so each tag is
        // cleared after mapping.
        this.group.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.actionText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assignment rather than OR drops bits set earlier, which changes nothing because 0x40
            // alone passes every check in executeBindings.
            mDirtyFlags = 0x40L;
        }
        netLoadFailLayout.invalidateAll();
        takePhotoRemindLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (netLoadFailLayout.hasPendingBindings()) {
            return true;
        }
        if (takePhotoRemindLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Each id is the one its setter passes to notifyPropertyChanged; a value of the wrong type
        // throws ClassCastException, and an unknown id changes nothing and returns false.
        if (123 == variableId) {
            setRemindVisible((Boolean) variable);
        }
        else if (24 == variableId) {
            setLightMode((Boolean) variable);
        }
        else if (88 == variableId) {
            setOnCreateListener((android.view.View.OnClickListener) variable);
        }
        else if (46 == variableId) {
            setNetLoadFailVisible((Boolean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setRemindVisible(@Nullable Boolean RemindVisible) {
        this.remindVisible = RemindVisible;
        synchronized(this) {
            // Bit 0x4, combined with 0x40, forms mask 0x44, which controls the reminder layout's
            // visibility.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(123);
        super.requestRebind();
    }

    @Override
    public void setLightMode(@Nullable Boolean LightMode) {
        this.lightMode = LightMode;
        synchronized(this) {
            // Bit 0x8 is tested through mask 0x48, for the group and background.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(24);
        super.requestRebind();
    }

    @Override
    public void setOnCreateListener(@Nullable View.OnClickListener OnCreateListener) {
        this.onCreateListener = OnCreateListener;
        synchronized(this) {
            // Bit 0x10 is tested through mask 0x50, for the action text's click listener.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(88);
        super.requestRebind();
    }

    @Override
    public void setNetLoadFailVisible(@Nullable Boolean NetLoadFailVisible) {
        this.netLoadFailVisible = NetLoadFailVisible;
        synchronized(this) {
            // Bit 0x20 is tested through mask 0x60, for the failure layout's visibility.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(46);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        netLoadFailLayout.setLifecycleOwner(lifecycleOwner);
        takePhotoRemindLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local id 0 is the reminder item binding and 1 the network-failure binding; returning
        // true reports that the change needs a rebind.
        switch (localFieldId) {
            case 0:
                return onChangeTakePhotoRemindLayout((DateTitleBaseBinding) object, fieldId);
            case 1:
                return onChangeNetLoadFailLayout((TryButtonBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangeTakePhotoRemindLayout(DateTitleBaseBinding takePhotoRemindLayout, int fieldId) {
        // Only field id 0 of the include marks it dirty, as bit 0x1; any other field id sets
        // nothing and returns false.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeNetLoadFailLayout(TryButtonBinding netLoadFailLayout, int fieldId) {
        // Same rule for the failure include, recorded as bit 0x2.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock means a setter called during this pass sets its bit
        // again for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean remindValue = remindVisible;
        java.lang.Boolean lightModeValue = lightMode;
        android.view.View.OnClickListener createListener = onCreateListener;
        java.lang.Boolean netLoadFailValue = netLoadFailVisible;
        int netLoadFailVisibility = View.VISIBLE;
        int remindVisibility;

        if ((dirtyFlags & 0x44L) != 0) {
            // safeUnbox turns a null Boolean into false, so setRemindVisible(null) hides the
            // reminder layout with GONE.
            boolean remindShown = ViewDataBinding.safeUnbox(remindValue);
            if( (dirtyFlags & 0x44L) != 0 ) {
                if(remindShown) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
            remindVisibility = remindShown ? View.VISIBLE : View.GONE;
        } else {
            // These defaults are used only when the matching mask is clear, and then the apply
            // step below is skipped as well.
            remindVisibility = View.VISIBLE;
        }

        int groupVisibility;
        int backgroundColor;
        if ((dirtyFlags & 0x48L) != 0) {
            boolean light = ViewDataBinding.safeUnbox(lightModeValue);
            if( (dirtyFlags & 0x48L) != 0 ) {
                if(light) {
                        dirtyFlags |= 0x400L;
                                dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x200L;
                                dirtyFlags |= 0x2000L;
                }
            }
            groupVisibility = light ? View.VISIBLE : View.GONE;
            // Example: setLightMode(true) gives a visible group and a white background; false or
            // null gives GONE and color_f2.
            backgroundColor = getColorFromResource(this.rootLayout, light ? R.color.white : R.color.color_f2);
        } else {
            backgroundColor = 0;
            groupVisibility = View.VISIBLE;
        }

        if ((dirtyFlags & 0x60L) != 0) {
            boolean netLoadFailShown = ViewDataBinding.safeUnbox(netLoadFailValue);
            if( (dirtyFlags & 0x60L) != 0 ) {
                if(netLoadFailShown) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }
            netLoadFailVisibility = netLoadFailShown ? View.VISIBLE : View.GONE;
        }
        // Each view is touched only when its value changed or the binding was invalidated; after
        // only setLightMode(false) the pass sets the group and background and leaves the other
        // views alone.
        if ((dirtyFlags & 0x48L) != 0) {
            this.group.setVisibility(groupVisibility);
            ViewBindingAdapter.setBackground(this.rootLayout, Converters.convertColorToDrawable(backgroundColor));
        }
        if ((dirtyFlags & 0x60L) != 0) {
            // Visibility is set on the include's root view, so the whole included layout shows or
            // hides.
            this.netLoadFailLayout.getRoot().setVisibility(netLoadFailVisibility);
        }
        if ((dirtyFlags & 0x44L) != 0) {
            this.takePhotoRemindLayout.getRoot().setVisibility(remindVisibility);
        }
        if ((dirtyFlags & 0x50L) != 0) {
            this.actionText.setOnClickListener(createListener);
        }
        // With mask 0x40 alone, the rounded background from color_0093ff and dp_5 is applied only
        // on a full invalidation, such as the one at construction.
        if ((dirtyFlags & 0x40L) != 0) {
            ViewBindings.setRoundedBackground(this.actionText, getColorFromResource(this.actionText, R.color.color_0093ff), this.actionText.getResources().getDimension(R.dimen.dp_5));
        }
        // Included bindings run last on every pass, after this binding's own views.
        executeBindingsOn(netLoadFailLayout);
        executeBindingsOn(takePhotoRemindLayout);
    }
}
