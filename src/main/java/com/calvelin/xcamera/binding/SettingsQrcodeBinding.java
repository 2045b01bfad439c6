/*
 * Wires the title view and two buttons of a QR code dialog to a QrCodeShareViewModel.
 * executeBindings attaches the three click listeners on the first pass, and onViewClick maps each
 * click to dismissDialog, shareQrCode or saveQrCode on the handler set at that moment. The handler
 * bit (0x1) requests a rebind but matches no update, since nothing on screen depends on the
 * handler. The image view is mapped but receives no binding.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ui.listener.ViewClickListener;
import com.calvelin.xcamera.ui.setting.QrCodeShareViewModel;

public class SettingsQrcodeBinding extends SettingsBinding implements ViewClickListener.ViewClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private final ConstraintLayout rootLayout;
    private final View.OnClickListener mCallback25;
    private final View.OnClickListener mCallback23;
    private final View.OnClickListener mCallback24;

    static {
        // The image is found by its view id rather than a binding tag, so this entry puts it in
        // mapped slot 4.
        sViewsWithIds.put(R.id.qrcode_iv, 4);
    }

    public SettingsQrcodeBinding(
            @Nullable final DataBindingComponent dataBindingComponent,
            @NonNull final View root) {
        // Five slots are mapped: 0 root, 1 title, 2 cancel button, 3 confirm button, 4 image.
        this(dataBindingComponent, root, mapBindings(dataBindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private SettingsQrcodeBinding(final DataBindingComponent dataBindingComponent, final View root,
                                  final Object[] bindings) {
        super(dataBindingComponent, root, 0
                , (AppCompatTextView) bindings[1]
                , (AppCompatImageView) bindings[4]
                , (AppCompatButton) bindings[3]
                , (AppCompatButton) bindings[2]
        );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleView.setTag(null);
        this.confirmButton.setTag(null);
        this.cancelButton.setTag(null);
        setRootTag(root);
        // listeners
        mCallback25 = new ViewClickListener(this, 3);
        // With mCallback25 above (id 3, confirmButton, save), id 1 goes to titleView (dismiss) and
        // id 2 to cancelButton (share), matching the cases in onViewClick.
        mCallback23 = new ViewClickListener(this, 1);
        mCallback24 = new ViewClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only the first-pass bit is set because it is the only bit executeBindings checks.
            mDirtyFlags = 0x2L;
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
        // Variable id 117 is the handler; any other id is rejected with false.
        if (117 == variableId) {
            setHandler((QrCodeShareViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setHandler(@Nullable QrCodeShareViewModel Handler) {
        this.handler = Handler;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(117);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are registered (zero field slots), so this never marks the binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        QrCodeShareViewModel handler = this.handler;
        // Runs only after invalidateAll. Handler changes set just 0x1 and skip this, and they need
        // nothing here because clicks read the handler when they happen.
        if ((dirtyFlags & 0x2L) != 0) {

            this.titleView.setOnClickListener(mCallback23);
            this.confirmButton.setOnClickListener(mCallback25);
            this.cancelButton.setOnClickListener(mCallback24);
        }
    }

    // Listener Stub Implementations
    @Override
    public final void onViewClick(int sourceId, android.view.View callbackArg_0) {
        // handler != null
        boolean handlerNotNull = false;
        // handler
        QrCodeShareViewModel handler = this.handler;


        // Without a handler, each case does nothing. For example, tapping cancelButton arrives as
        // id 2 and calls shareQrCode.
        switch (sourceId) {
            case 3: {
                handlerNotNull = (handler) != (null);
                if (handlerNotNull) {


                    handler.saveQrCode();
                }
                break;
            }
            case 1: {
                handlerNotNull = (handler) != (null);
                if (handlerNotNull) {


                    handler.dismissDialog();
                }
                break;
            }
            case 2: {
                handlerNotNull = (handler) != (null);
                if (handlerNotNull) {


                    handler.shareQrCode();
                }
                break;
            }
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): handler
        flag 1 (0x2L): initial bindings
      flag mapping end*/
}
