/*
 * Binds one baby entry to a row. The root LinearLayout's background shows whether the entry is
 * checked, two TextViews show the name and the birthday text, and the avatar appears only when the
 * id is positive. The setters set dirty bits 0x1 for the listener and 0x2 for the entry, 0x4 means
 * a full rebind, and executeBindings applies these bits. Two click callbacks go through
 * onViewClick to the listener: the inner LinearLayout calls onCheckedClick and the avatar calls
 * onDeleteClick, and each passes the current entry.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.R;

public class BabyInfoBinding extends AbstractBabyInfoBinding implements com.calvelin.xcamera.ui.listener.ViewClickListener.ViewClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * mboundView1 is the inner LinearLayout that receives the item click, while mboundView0 is the
     * root whose background color follows the checked state.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    /**
     * mboundView2 shows the baby's name and mboundView3 the birthday text.
     */
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;
    // listeners
    private final android.view.View.OnClickListener mAvatarClickCallback;
    /**
     * Built with callback id 1, the item click callback reaches onCheckedClick through the switch
     * in onViewClick.
     */
    private final android.view.View.OnClickListener mItemClickCallback;

    public BabyInfoBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots are mapped: the root at 0, the inner LinearLayout at 1, the two TextViews at
        // 2 and 3, and the avatar ImageView at 4, which goes up to the base class.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private BabyInfoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[4]
            );
        this.mAvatar.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        // listeners
        mAvatarClickCallback = new com.calvelin.xcamera.ui.listener.ViewClickListener(this, 2);
        mItemClickCallback = new com.calvelin.xcamera.ui.listener.ViewClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting only 0x4 is enough for a full rebind, because the value mask 0x6 and the
                // listener mask 0x4 both include it.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 117 sets the listener and id 153 the entry, matching the ids these setters pass to
        // notifyPropertyChanged. Any other id returns false without changing anything.
        if (117 == variableId) {
            setListener((com.calvelin.xcamera.ui.bottomsheet.babyform.BabyFormListener) variable);
        }
        else if (153 == variableId) {
            setBabyInfo((com.calvelin.xcamera.room.entity.BabyInfoEntity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setListener(@Nullable com.calvelin.xcamera.ui.bottomsheet.babyform.BabyFormListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            // The listener bit 0x1 appears in no mask in executeBindings, so a new listener
            // touches no view and is read only when a click arrives.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(117);
        super.requestRebind();
    }
    public void setBabyInfo(@Nullable com.calvelin.xcamera.room.entity.BabyInfoEntity BabyInfo) {
        this.mBabyInfo = BabyInfo;
        synchronized(this) {
            // 0x2 lies inside the 0x6 mask, so a new entry refreshes the background, the avatar
            // visibility and both texts, but leaves the click listeners as they are.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(153);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.calvelin.xcamera.ui.bottomsheet.babyform.BabyFormListener listener = mListener;
        boolean babyInfoChecked = false;
        int babyInfoId = 0;
        boolean hasBabyInfoId = false;
        // Each field is copied into a local, so this pass reads each value only once.
        com.calvelin.xcamera.room.entity.BabyInfoEntity babyInfo = mBabyInfo;
        java.lang.String babyInfoBabyBirthdayContent = null;
        int babyInfoCheckedBackgroundColor = 0;
        int avatarVisibility = 0;
        java.lang.String babyInfoBabyName = null;

        if ((dirtyFlags & 0x6L) != 0) {



                // A null entry keeps the defaults: unchecked, id 0 and null texts. That gives a
                // white background, a GONE avatar and null text in both TextViews.
                if (babyInfo != null) {
                    // read babyInfo.checked
                    babyInfoChecked = babyInfo.isChecked();
                    // read babyInfo.id
                    babyInfoId = babyInfo.getId();
                    // read babyInfo.baby_birthday_content
                    babyInfoBabyBirthdayContent = babyInfo.getBaby_birthday_content();
                    // read babyInfo.baby_Name
                    babyInfoBabyName = babyInfo.getBaby_Name();
                }
                // The bits 0x40 or 0x20 here, and 0x10 or 0x8 below, only record which branch was
                // taken; no later test reads them. The background color is resolved through
                // mboundView0's context from color_eff0 when the entry is checked and from white
                // otherwise.
                if((dirtyFlags & 0x6L) != 0) {
                    if(babyInfoChecked) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }


                // read getColor(babyInfo.checked ? color_eff0 : white)
                babyInfoCheckedBackgroundColor = androidx.databinding.ViewDataBinding.getColorFromResource(this.mboundView0, ((babyInfoChecked) ? (R.color.color_eff0) : (R.color.white)));



                // read babyInfo.id > 0
                hasBabyInfoId = (babyInfoId) > (0);
                if((dirtyFlags & 0x6L) != 0) {
                    if(hasBabyInfoId) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }





                // read babyInfo.id > 0 ? View.VISIBLE : View.GONE
                avatarVisibility = ((hasBabyInfoId) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Example: an entry that is checked and has id 5 gives the color_eff0 background and a
        // VISIBLE avatar. Id 0 or a negative id gives GONE, so an entry without a positive id
        // shows no avatar and its delete callback cannot be clicked.
        if ((dirtyFlags & 0x6L) != 0) {
            this.mAvatar.setVisibility(avatarVisibility);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView0, androidx.databinding.adapters.Converters.convertColorToDrawable(babyInfoCheckedBackgroundColor));
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, babyInfoBabyName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, babyInfoBabyBirthdayContent);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // The click listeners are attached only on a full rebind. Because they read mListener
            // and mBabyInfo at click time, later changes to those fields need no reattachment.
            this.mAvatar.setOnClickListener(mAvatarClickCallback);
            this.mboundView1.setOnClickListener(mItemClickCallback);
        }
    }
    // callback impls
    @Override
    public final void onViewClick(int callbackId, android.view.View callbackArg_0) {
        // A callback id other than 1 or 2 falls through the switch and does nothing.
        switch(callbackId) {
            case 1: {
                // listener
                com.calvelin.xcamera.ui.bottomsheet.babyform.BabyFormListener listener = mListener;
                // babyInfo
                com.calvelin.xcamera.room.entity.BabyInfoEntity babyInfo = mBabyInfo;
                // listener != null
                boolean listenerNotNull = false;



                listenerNotNull = (listener) != (null);
                // A null listener drops the click; a null entry is still passed on to
                // onCheckedClick.
                if (listenerNotNull) {




                    listener.onCheckedClick(callbackArg_0, babyInfo);
                }
                break;
            }
            case 2: {
                // listener
                com.calvelin.xcamera.ui.bottomsheet.babyform.BabyFormListener listener = mListener;
                // babyInfo
                com.calvelin.xcamera.room.entity.BabyInfoEntity babyInfo = mBabyInfo;
                // listener != null
                boolean listenerNotNull = false;



                listenerNotNull = (listener) != (null);
                // A null listener drops the click; a null entry is still passed on to
                // onDeleteClick.
                if (listenerNotNull) {




                    listener.onDeleteClick(callbackArg_0, babyInfo);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
