/*
 * Declares a place-list row. It holds ten views handed in by the implementation, a bindable place
 * record, a bindable view-model listener, and a plain locationListener field. The view model and
 * place record are set through the implementation, which notifies data binding. locationListener
 * is only stored and is read by the implementation when the row is tapped. getListener exposes the
 * current view model.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.data.model.bean.MixedPoiInfo;
import com.calvelin.xcamera.ui.bottomsheet.location.BottomSheetViewModel;

public abstract class PoiItemBinding2 extends ViewDataBinding {
    @NonNull

    public final androidx.appcompat.widget.AppCompatImageView addItem;
    @NonNull

    public final androidx.appcompat.widget.AppCompatTextView atvAddCustomLoc;
    @NonNull

    public final android.widget.FrameLayout bgCreateBg;
    @NonNull

    public final android.widget.ImageView imageView4;
    /**
     * Filled by the implementation's setPoiInfo, which can also build it from a bare string.
     */
    @Bindable
    protected MixedPoiInfo poiInfo;
    @NonNull

    public final android.widget.ImageView imageViewSelect;
    @NonNull

    public final androidx.appcompat.widget.AppCompatImageView ivAddCommonUse;
    @Bindable
    protected BottomSheetViewModel listener;

    @NonNull

    public final android.widget.TextView locationAddress;
    @NonNull

    public final android.widget.TextView locationName;

    public final androidx.appcompat.widget.AppCompatTextView lockItem;

    public final android.widget.RelativeLayout rlRemove;

    protected PoiItemBinding2(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.appcompat.widget.AppCompatImageView addItem
        , androidx.appcompat.widget.AppCompatTextView atvAddCustomLoc
        , android.widget.FrameLayout bgCreateBg
        , android.widget.ImageView imageView4
        , android.widget.ImageView imageViewSelect
        , androidx.appcompat.widget.AppCompatImageView ivAddCommonUse
        , android.widget.TextView locationAddress
        , android.widget.TextView locationName
        , androidx.appcompat.widget.AppCompatTextView lockItem
        , android.widget.RelativeLayout rlRemove
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.addItem = addItem;
        this.atvAddCustomLoc = atvAddCustomLoc;
        this.bgCreateBg = bgCreateBg;
        this.imageView4 = imageView4;
        this.imageViewSelect = imageViewSelect;
        this.ivAddCommonUse = ivAddCommonUse;
        this.locationAddress = locationAddress;
        this.locationName = locationName;
        this.lockItem = lockItem;
        this.rlRemove = rlRemove;
    }

    /**
     * Implementations store the view model and request a rebind. The click handlers read it again
     * at each tap.
     */
    public abstract void setListener(@Nullable BottomSheetViewModel listener);

    /**
     * The old place sheet's row listener (ui.location): a tap on the row hands on the place name.
     */
    @Nullable
    protected com.calvelin.xcamera.ui.location.LocationSelectListener locationListener;

    /**
     * Only stores the listener: nothing is marked dirty and no rebind is requested, since it is
     * read when the row is tapped.
     */
    public void setLocationListener(@Nullable com.calvelin.xcamera.ui.location.LocationSelectListener locationListener) {
        this.locationListener = locationListener;
    }

    /**
     * Returns null until setListener has run.
     */
    @Nullable
    public BottomSheetViewModel getListener() {
        return listener;
    }
}
