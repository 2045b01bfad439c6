/*
 * Base class for a baby-info data binding. It holds the bindable listener and BabyInfoEntity
 * fields, which a subclass sets and reads, and the avatar ImageView, which the subclass passes in
 * once through this constructor.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.room.entity.BabyInfoEntity;
import com.calvelin.xcamera.ui.bottomsheet.babyform.BabyFormListener;

public abstract class AbstractBabyInfoBinding extends ViewDataBinding {
    @Bindable
    protected BabyFormListener mListener;
    @Bindable
    protected BabyInfoEntity mBabyInfo;
    public final ImageView mAvatar;
    protected AbstractBabyInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
         ImageView mAvatar
         ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.mAvatar = mAvatar;
    }
    /**
     * A subclass stores the listener here and requests a rebind.
     */
    public abstract void setListener(@Nullable BabyFormListener Listener);

}
