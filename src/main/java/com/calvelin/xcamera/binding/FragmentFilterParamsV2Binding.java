package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.calvelin.xcamera.R;

/**
 * Binding of fragment_filter_params_v2, the beauty and filter panel: the filter list
 * (include_filter_drawable_view) and the beauty parameters (include_filter_params_view) under two
 * tabs. level 0 selects the beauty tab and 1 the filter tab; the tab clicks go to their listeners
 * and a click on the mask above the panel to the close listener. enabledFlag is only kept; no
 * view of this layout shows it.
 */
public class FragmentFilterParamsV2Binding extends WatermarkPanelBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(0,
                new String[] {"include_filter_drawable_view", "include_filter_params_view"},
                new int[] {1, 2},
                new int[] {R.layout.include_filter_drawable_view, R.layout.include_filter_params_view});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.v_beauty_indicator, 3);
        sViewsWithIds.put(R.id.v_filter_indicator, 4);
        sViewsWithIds.put(R.id.tv_beauty_tab, 5);
        sViewsWithIds.put(R.id.tv_filter_tab, 6);
        sViewsWithIds.put(R.id.v_mask, 7);
    }

    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * 0x1 enabledFlag, 0x2 beauty tab listener, 0x4 filter tab listener, 0x8 close listener, 0x10
     * level, 0x20 a full rebind.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentFilterParamsV2Binding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private FragmentFilterParamsV2Binding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (RecyclerBindingBase) bindings[1]
                , (BeautyFilterBinding2) bindings[2]
                , (android.view.View) bindings[3]
                , (android.view.View) bindings[4]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[6]
                , (android.view.View) bindings[7]);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x20L;
        }
        headerBinding.invalidateAll();
        footerBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return headerBinding.hasPendingBindings() || footerBinding.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (25 == variableId) {
            setEnabledFlag((Boolean) variable);
        } else if (81 == variableId) {
            setOnBeautyParamsListener((View.OnClickListener) variable);
        } else if (94 == variableId) {
            setOnFilterParamsListener((View.OnClickListener) variable);
        } else if (84 == variableId) {
            setOnClose((View.OnClickListener) variable);
        } else if (141 == variableId) {
            setLevel((Integer) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setEnabledFlag(@Nullable Boolean enabledFlag) {
        this.enabledFlag = enabledFlag;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Override
    public void setOnBeautyParamsListener(@Nullable View.OnClickListener listener) {
        this.onBeautyParams = listener;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(81);
        super.requestRebind();
    }

    @Override
    public void setOnFilterParamsListener(@Nullable View.OnClickListener listener) {
        this.onFilterParams = listener;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(94);
        super.requestRebind();
    }

    @Override
    public void setOnClose(@Nullable View.OnClickListener listener) {
        this.onClose = listener;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(84);
        super.requestRebind();
    }

    @Override
    public void setLevel(@Nullable Integer level) {
        this.level = level;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(141);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        headerBinding.setLifecycleOwner(lifecycleOwner);
        footerBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        View.OnClickListener onBeautyParams = this.onBeautyParams;
        View.OnClickListener onFilterParams = this.onFilterParams;
        View.OnClickListener onClose = this.onClose;
        Integer level = this.level;
        if ((dirtyFlags & 0x22L) != 0) {
            this.beautyTab.setOnClickListener(onBeautyParams);
        }
        if ((dirtyFlags & 0x24L) != 0) {
            this.filterTab.setOnClickListener(onFilterParams);
        }
        if ((dirtyFlags & 0x28L) != 0) {
            this.maskView.setOnClickListener(onClose);
        }
        if ((dirtyFlags & 0x30L) != 0) {
            // A null level selects neither tab.
            boolean beauty = level != null && level == 0;
            boolean filter = level != null && level == 1;
            this.beautyTab.setSelected(beauty);
            this.filterTab.setSelected(filter);
            this.beautyIndicator.setVisibility(beauty ? View.VISIBLE : View.INVISIBLE);
            this.filterIndicator.setVisibility(filter ? View.VISIBLE : View.INVISIBLE);
        }
        executeBindingsOn(headerBinding);
        executeBindingsOn(footerBinding);
    }
}
