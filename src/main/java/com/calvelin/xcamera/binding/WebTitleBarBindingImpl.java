/*
 * Wires a web title bar to a WebViewContract. Three ViewClickListener instances carry source ids 1
 * to 3 into onViewClick, which calls showError, refreshView or closePage on the contract current
 * at click time. setWebModel stores the contract, sets dirty bit 0x1, notifies property 117 and
 * requests a rebind. invalidateAll sets bit 0x4, the only bit executeBindings tests before
 * attaching listeners to the back, right and close icons. setWebConfig only stores the
 * WebViewModel it receives. All dirty-flag access happens under the object lock.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.listener.ViewClickListener;
import com.calvelin.xcamera.ui.webview.WebViewContract;

public class WebTitleBarBindingImpl extends WebTitleBarBinding implements ViewClickListener.ViewClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Slots 4 to 6 are listed by id. The root (0) and the three icons (1 to 3) are not in the
        // table, which gives seven slots in all.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.calvelin.xcamera.R.id.rlTitleTop, 4);
        sViewsWithIds.put(com.calvelin.xcamera.R.id.titleText, 5);
        sViewsWithIds.put(com.calvelin.xcamera.R.id.tvRightButton, 6);
    }
    // views
    private final android.view.View.OnClickListener mCallback3;
    private final android.view.View.OnClickListener mCallback1;
    /**
     * This field is private here because the parent has no field for this view. It is taken from
     * slot 2.
     */
    private final androidx.appcompat.widget.AppCompatImageView rightIcon;
    private final android.view.View.OnClickListener mCallback2;

    public WebTitleBarBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // A size of 7 covers slots 0 to 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private WebTitleBarBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // toolbar receives slot 0, the root view, so the root is this LinearLayout. backIcon takes
        // slot 1 and closeIcon takes slot 3.
        super(bindingComponent, root, 0
                , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
                , (android.widget.LinearLayout) bindings[0]
                , (android.widget.RelativeLayout) bindings[4]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
        );
        // The root and icon views (slots 0 to 3) have their tags cleared once they are captured.
        this.backIcon.setTag(null);
        this.closeIcon.setTag(null);
        this.toolbar.setTag(null);
        this.rightIcon = (androidx.appcompat.widget.AppCompatImageView) bindings[2];
        this.rightIcon.setTag(null);
        setRootTag(root);
        // listeners
        mCallback3 = new ViewClickListener(this, 3);
        mCallback1 = new ViewClickListener(this, 1);
        mCallback2 = new ViewClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces any pending bits with 0x4, which makes the next pass attach the click
            // listeners.
            mDirtyFlags = 0x4L;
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
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Id 117 goes to setWebModel and 153 goes to setWebConfig; other ids return false. In
        // WatermarkTabBindingImpl the same numbers select other types, so the id alone does not
        // fix the expected class. A non-null value of the wrong type makes the cast throw
        // ClassCastException.
        if (117 == variableId) {
            setWebModel((com.calvelin.xcamera.ui.webview.WebViewContract) variable);
        } else if (153 == variableId) {
            setWebConfig((com.calvelin.xcamera.ui.webview.WebViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * onViewClick reads mWebModel at click time, so replacing it redirects later clicks without
     * reattaching listeners. Bit 0x1 does not reattach them, because executeBindings tests only
     * 0x4.
     */
    public void setWebModel(WebViewContract WebModel) {
        this.mWebModel = WebModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(117);
        super.requestRebind();
    }

    /**
     * Only assigns the field. It sets no dirty bit, sends no notification and requests no rebind.
     */
    public void setWebConfig(com.calvelin.xcamera.ui.webview.WebViewModel WebConfig) {
        this.mWebConfig = WebConfig;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // The flags are copied and zeroed in one locked step, so bits set during this pass
            // carry over to the next one.
            mDirtyFlags = 0;
        }
        com.calvelin.xcamera.ui.webview.WebViewContract webModel = this.mWebModel;
        // Only a full rebind attaches the listeners: backIcon gets id 1, closeIcon gets id 3 and
        // rightIcon gets id 2.
        if ((dirtyFlags & 0x4L) != 0) {
            this.backIcon.setOnClickListener(mCallback1);
            this.closeIcon.setOnClickListener(mCallback3);
            this.rightIcon.setOnClickListener(mCallback2);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onViewClick(int sourceId, android.view.View callbackArg_0) {
        // Each case reads mWebModel once, so the null check and the call use the same reference.
        // With no contract set, or with an id outside 1 to 3, a click does nothing.
        switch (sourceId) {
            // Reached from backIcon; calls showError.
            case 1: {
                // localize variables for thread safety
                com.calvelin.xcamera.ui.webview.WebViewContract webModel = this.mWebModel;
                // webModel != null
                boolean webModelNotNull = false;

                webModelNotNull = (webModel) != (null);
                if (webModelNotNull) {
                    webModel.showError();
                }
                break;
            }
            // Reached from rightIcon; calls refreshView.
            case 2: {
                // localize variables for thread safety
                com.calvelin.xcamera.ui.webview.WebViewContract webModel = this.mWebModel;
                // webModel != null
                boolean webModelNotNull = false;

                webModelNotNull = (webModel) != (null);
                if (webModelNotNull) {
                    webModel.refreshView();
                }
                break;
            }
            // Reached from closeIcon; calls closePage.
            case 3: {
                // localize variables for thread safety
                com.calvelin.xcamera.ui.webview.WebViewContract webModel = this.mWebModel;
                // webModel != null
                boolean webModelNotNull = false;

                webModelNotNull = (webModel) != (null);
                if (webModelNotNull) {
                    webModel.closePage();
                }
                break;
            }
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
