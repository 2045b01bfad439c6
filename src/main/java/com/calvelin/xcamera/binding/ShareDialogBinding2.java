/*
 * Maps a share dialog into the view fields of its base class. The dialog has six share rows, each
 * a RelativeLayout with an image and a text, plus a dialog title, the atvShareLimit text and a
 * LinearLayout at slot 20. The constructor looks up twenty-two views and marks bit 0x4.
 * setVariable accepts two ids and stores a ShareHandler as presenter or a ShareViewModel as
 * viewModel, without setting dirty bits or requesting a rebind. executeBindings only clears the
 * flags, so this class sets no view content.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.R;

public class ShareDialogBinding2 extends WatermarkShareBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * The root LinearLayout at slot 0 is kept here only so its tag can be cleared; every other
     * slot goes to the base class.
     */
    private final LinearLayout mboundView0;
    private long mDirtyFlags = -1L;

    static {
        // Slots 1 through 21 are all found by view id, so only the root at slot 0 is found some
        // other way.
        sViewsWithIds.put(R.id.tv_dialog_title, 1);
        sViewsWithIds.put(R.id.rlShare01, 2);
        sViewsWithIds.put(R.id.ivShare01, 3);
        sViewsWithIds.put(R.id.atvShare01, 4);
        sViewsWithIds.put(R.id.rlShare02, 5);
        sViewsWithIds.put(R.id.ivShare02, 6);
        sViewsWithIds.put(R.id.atvShare02, 7);
        sViewsWithIds.put(R.id.rlShare03, 8);
        sViewsWithIds.put(R.id.ivShare03, 9);
        sViewsWithIds.put(R.id.atvShare03, 10);
        sViewsWithIds.put(R.id.rlShare04, 11);
        sViewsWithIds.put(R.id.ivShare04, 12);
        sViewsWithIds.put(R.id.atvShare04, 13);
        sViewsWithIds.put(R.id.rlShare05, 14);
        sViewsWithIds.put(R.id.ivShare05, 15);
        sViewsWithIds.put(R.id.atvShare05, 16);
        sViewsWithIds.put(R.id.rlShare06, 17);
        sViewsWithIds.put(R.id.ivShare06, 18);
        sViewsWithIds.put(R.id.atvShare06, 19);
        // This entry uses a raw resource id value instead of an R.id reference; it fills slot 20,
        // which the base class receives as a LinearLayout.
        sViewsWithIds.put(2131363000, 20);
        sViewsWithIds.put(R.id.atvShareLimit, 21);
    }

    public ShareDialogBinding2(@Nullable androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 22 is the array size: slot 0 for the root plus the 21 mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }

    private ShareDialogBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the base constructor's parameter order, not slot order. Moving a
        // slot means editing both this list and the static table.
        super(bindingComponent, root, 0
                , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[13]
                , (android.widget.TextView) bindings[16]
                , (android.widget.TextView) bindings[19]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[21]
                , (android.widget.LinearLayout) bindings[20]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[9]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[12]
                , (android.widget.ImageView) bindings[15]
                , (android.widget.ImageView) bindings[18]
                , (android.widget.RelativeLayout) bindings[2]
                , (android.widget.RelativeLayout) bindings[5]
                , (android.widget.RelativeLayout) bindings[8]
                , (android.widget.RelativeLayout) bindings[11]
                , (android.widget.RelativeLayout) bindings[14]
                , (android.widget.RelativeLayout) bindings[17]
                , (android.widget.TextView) bindings[1]
        );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the only bit this class ever sets, and executeBindings does nothing with
                // it except clear it.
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
        // Id 117 goes to the handler and 153 to the view model; any other id returns false and
        // stores nothing.
        if (117 == variableId) {
            setShareHandler((com.calvelin.xcamera.ui.share.ShareHandler) variable);
        }
        else if (153 == variableId) {
            setViewModel((com.calvelin.xcamera.ui.share.ShareViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setShareHandler(@Nullable com.calvelin.xcamera.ui.share.ShareHandler ShareHandler) {
        // Stored in the inherited presenter field, with no dirty bit and no rebind request.
        this.presenter = ShareHandler;
    }

    public void setViewModel(@Nullable com.calvelin.xcamera.ui.share.ShareViewModel ShareViewModel) {
        this.viewModel = ShareViewModel;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only resets the flags, so hasPendingBindings stops reporting true after the first
            // pass.
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
