package com.calvelin.xcamera.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.R;

/**
 * Binding of view_geo_info_item, one photo place of the geo-fence list: its name, address, the
 * distance text, the fence radius when there is one, and the divider under every row but the last.
 */
public class ViewGeoInfoItemBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.tv_geo_name, 1);
        sViewsWithIds.put(R.id.tv_geo_address, 2);
        sViewsWithIds.put(R.id.tv_geo_distance, 3);
        sViewsWithIds.put(R.id.tv_geo_radius, 4);
        sViewsWithIds.put(R.id.view_geo_divider, 5);
    }

    @NonNull
    public final android.widget.TextView tvName;
    @NonNull
    public final android.widget.TextView tvAddress;
    @NonNull
    public final android.widget.TextView tvDistance;
    @NonNull
    public final android.widget.TextView tvRadius;
    @NonNull
    public final android.view.View viewDivider;
    @Nullable
    private String name;
    @Nullable
    private String address;
    @Nullable
    private String distance;
    @Nullable
    private Integer radius;
    @Nullable
    private Boolean showDivider;

    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * One bit a variable in the order they are declared, and 0x20 for a full rebind.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ViewGeoInfoItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private ViewGeoInfoItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.tvName = (android.widget.TextView) bindings[1];
        this.tvAddress = (android.widget.TextView) bindings[2];
        this.tvDistance = (android.widget.TextView) bindings[3];
        this.tvRadius = (android.widget.TextView) bindings[4];
        this.viewDivider = (android.view.View) bindings[5];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (70 == variableId) {
            setName((String) variable);
        } else {
            return false;
        }
        return true;
    }

    public void setName(@Nullable String name) {
        this.name = name;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(70);
        super.requestRebind();
    }

    public void setAddress(@Nullable String address) {
        this.address = address;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        super.requestRebind();
    }

    public void setDistance(@Nullable String distance) {
        this.distance = distance;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        super.requestRebind();
    }

    public void setRadius(@Nullable Integer radius) {
        this.radius = radius;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        super.requestRebind();
    }

    public void setShowDivider(@Nullable Boolean showDivider) {
        this.showDivider = showDivider;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        super.requestRebind();
    }

    @Nullable
    public String getName() {
        return name;
    }

    @Nullable
    public String getAddress() {
        return address;
    }

    @Nullable
    public String getDistance() {
        return distance;
    }

    @Nullable
    public Integer getRadius() {
        return radius;
    }

    @Nullable
    public Boolean getShowDivider() {
        return showDivider;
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
        String name = this.name;
        String address = this.address;
        String distance = this.distance;
        Integer radius = this.radius;
        Boolean showDivider = this.showDivider;
        if ((dirtyFlags & 0x21L) != 0) {
            this.tvName.setText(name);
        }
        if ((dirtyFlags & 0x22L) != 0) {
            this.tvAddress.setText(address);
        }
        if ((dirtyFlags & 0x24L) != 0) {
            this.tvDistance.setText(distance);
        }
        if ((dirtyFlags & 0x28L) != 0) {
            int radiusValue = ViewDataBinding.safeUnbox(radius);
            this.tvRadius.setText(radiusValue > 0 ? radiusValue + "m" : null);
            this.tvRadius.setVisibility(radiusValue > 0 ? View.VISIBLE : View.GONE);
        }
        if ((dirtyFlags & 0x30L) != 0) {
            this.viewDivider.setVisibility(ViewDataBinding.safeUnbox(showDivider) ? View.VISIBLE : View.GONE);
        }
    }
}
