/*
 * Binds a welcome screen: a back button and a share button in a RelativeLayout, plus a SurfaceView
 * found by id. From the view model it observes three values in observable slots 0 to 2:
 * getShowSkip for the back button's enabled state, getSplashFinished for the share button's
 * visibility and getSkipText for the back button's visibility. The two buttons forward clicks to
 * the callback item. Dirty bits are 0x1, 0x2 and 0x4 for those slots, 0x8 for the callback, 0x10
 * for the view model and 0x20 for a full rebind.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ui.listener.ViewClickListener;
import com.calvelin.xcamera.ui.welcome.WelcomeCallback;
import com.calvelin.xcamera.ui.welcome.WelcomeViewModel;

public class WelcomeBinding extends WelcomeBindingBase implements ViewClickListener.ViewClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // Only the SurfaceView needs an id entry; the constructor reads slots 0 to 2 as the
        // container and the two buttons.
        sViewsWithIds.put(R.id.surfaceVideoView, 3);
    }

    private long mDirtyFlags = -1L;

    @Nullable
    private final android.view.View.OnClickListener backClickListener;
    @Nullable
    private final android.view.View.OnClickListener shareClickListener;

    public WelcomeBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, INCLUDES, sViewsWithIds));
    }

    private WelcomeBinding(DataBindingComponent bindingComponent, View root, @NonNull Object[] bindings) {
        // Three local fields reserve the observable slots that updateRegistration uses in
        // executeBindings and that onFieldChange dispatches on.
        super(bindingComponent, root, 3
            , (AppCompatImageView) bindings[1]
            , (android.widget.RelativeLayout) bindings[0]
            , (AppCompatImageView) bindings[2]
            , (android.view.SurfaceView) bindings[3]
        );
        this.backButton.setTag(null);
        this.container.setTag(null);
        this.shareButton.setTag(null);
        setRootTag(root);
        // listeners
        backClickListener = new ViewClickListener(this, 1);
        // Both listeners are built once here, with this binding as callback and ids 1 and 2, the
        // ids onViewClick switches on. Id 1 belongs to the back button and id 2 to the share
        // button.
        shareClickListener = new ViewClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x20 reaches every branch, since each mask in executeBindings includes it.
            mDirtyFlags = 0x20L;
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
        // Ids 117 and 153 match those the two setters notify; any other id returns false.
        if (117 == variableId) {
            setWelcomeItem((com.calvelin.xcamera.ui.welcome.WelcomeCallback) variable);
        }
        else if (153 == variableId) {
            setWelcomeState((com.calvelin.xcamera.ui.welcome.WelcomeViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setWelcomeItem(@Nullable com.calvelin.xcamera.ui.welcome.WelcomeCallback WelcomeItem) {
        // Bit 0x8 is in no mask of executeBindings, so a new callback updates no view; the click
        // handlers read this field when a click happens.
        this.welcomeItem = WelcomeItem;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(117);
        super.requestRebind();
    }

    @Override
    public void setWelcomeState(@Nullable com.calvelin.xcamera.ui.welcome.WelcomeViewModel WelcomeState) {
        this.welcomeState = WelcomeState;
        synchronized (this) {
            // A new view model sets 0x10, which every value mask includes, so all three observed
            // values are reread and registered on the new object.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(153);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers match the first argument of each updateRegistration call, so each slot's
        // change sets only its own bit.
        switch (localFieldId) {
            case 0 :
                return onEnabledChanged((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onVisibleChanged((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onTextChanged((ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onEnabledChanged(androidx.databinding.ObservableBoolean item, int fieldId) {
        // ObservableBoolean and ObservableField report a value change with field id 0; other ids
        // are ignored.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onVisibleChanged(androidx.databinding.ObservableBoolean item, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onTextChanged(ObservableField<java.lang.String> item, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        WelcomeCallback welcomeItem = this.welcomeItem;
        WelcomeViewModel welcomeState = this.welcomeState;
        boolean welcomeStateBackEnabledBoolean;
        int welcomeStateCanShareVisibility;
        int welcomeStateBackTextVisibility;

        // 0x37 is the union of the three value masks, so this block is skipped when only 0x8 is
        // set.
        if ((dirtyFlags & 0x37L) != 0) {
            java.lang.String welcomeStateBackTextValue = null;
            if ((dirtyFlags & 0x31L) != 0) {
                ObservableBoolean welcomeStateBackEnabled = null;
                if (welcomeState != null) {
                    // read welcomeState.backEnabled
                    welcomeStateBackEnabled = welcomeState.getShowSkip();
                }
                // Registers this binding on the current observable in slot 0, replacing any object
                // registered there before. With a null view model, null is passed and the button
                // ends up disabled.
                updateRegistration(0, welcomeStateBackEnabled);
                if (welcomeStateBackEnabled != null) {
                    welcomeStateBackEnabledBoolean = welcomeStateBackEnabled.get();
                } else {
                    welcomeStateBackEnabledBoolean = false;
                }
            } else {
                welcomeStateBackEnabledBoolean = false;
            }
            // Example: when the splash-finished value turns true, onVisibleChanged sets 0x2, and
            // 0x2 & 0x32 is nonzero, so the value is reread and the share button becomes VISIBLE.
            // A false value or a null view model gives GONE.
            if ((dirtyFlags & 0x32L) != 0) {
                ObservableBoolean welcomeStateCanShare = null;
                if (welcomeState != null) {
                    // read welcomeState.canShare
                    welcomeStateCanShare = welcomeState.getSplashFinished();
                }
                updateRegistration(1, welcomeStateCanShare);
                boolean welcomeStateCanShareBoolean = false;
                if (welcomeStateCanShare != null) {
                    welcomeStateCanShareBoolean = welcomeStateCanShare.get();
                }
                if (welcomeStateCanShareBoolean) {
                    dirtyFlags |= 0x200L;
                }
                else {
                    dirtyFlags |= 0x100L;
                }
                // shown only while sharing is possible
                welcomeStateCanShareVisibility = welcomeStateCanShareBoolean ? android.view.View.VISIBLE : android.view.View.GONE;
            } else {
                welcomeStateCanShareVisibility = View.VISIBLE;
            }
            if ((dirtyFlags & 0x34L) != 0) {
                ObservableField<java.lang.String> welcomeStateBackText = null;
                if (welcomeState != null) {
                    // read welcomeState.backText
                    welcomeStateBackText = welcomeState.getSkipText();
                }
                updateRegistration(2, welcomeStateBackText);
                if (welcomeStateBackText != null) {
                    welcomeStateBackTextValue = welcomeStateBackText.get();
                }
                // A null value counts as length 0, so the back button is GONE for a null or empty
                // text and VISIBLE otherwise.
                boolean welcomeStateBackTextNotEmpty =
                        (welcomeStateBackTextValue != null ? welcomeStateBackTextValue.length() : 0) > 0;
                if (welcomeStateBackTextNotEmpty) {
                    dirtyFlags |= 0x80L;
                }
                else {
                    dirtyFlags |= 0x40L;
                }
                // shown only while there is a text
                welcomeStateBackTextVisibility = welcomeStateBackTextNotEmpty ? android.view.View.VISIBLE : android.view.View.GONE;
            } else {
                welcomeStateBackTextVisibility = View.VISIBLE;
            }
        } else {
            // These defaults only satisfy definite assignment. Each value is applied below under
            // the same mask that computes it, so a skipped branch's default never reaches a view.
            welcomeStateCanShareVisibility = View.VISIBLE;
            welcomeStateBackEnabledBoolean = false;
            welcomeStateBackTextVisibility = View.VISIBLE;
        }
        if ((dirtyFlags & 0x34L) != 0) {
            this.backButton.setVisibility(welcomeStateBackTextVisibility);
        }
        // The listeners are set only on a full rebind, because they are final objects that never
        // change.
        if ((dirtyFlags & 0x20L) != 0) {
            this.backButton.setOnClickListener(backClickListener);
            this.shareButton.setOnClickListener(shareClickListener);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            this.backButton.setEnabled(welcomeStateBackEnabledBoolean);
        }
        if ((dirtyFlags & 0x32L) != 0) {
            this.shareButton.setVisibility(welcomeStateCanShareVisibility);
        }
    }

    /**
     * Handles id 1 and reads the callback at click time, so the latest one set is used and a null
     * callback makes the click do nothing.
     */
    private void _internalCallbackOnViewClick(int sourceId , android.view.View callbackArg_0) {
        WelcomeCallback welcomeItem = this.welcomeItem;
        // welcomeItem != null
        boolean welcomeItemNotNull = false;

        welcomeItemNotNull = (welcomeItem) != (null);
        if (welcomeItemNotNull) {
            welcomeItem.onSkip();
        }
    }

    /**
     * Same pattern for id 2, calling onEnterHome.
     */
    private void _internalCallbackOnViewClick1(int sourceId , android.view.View callbackArg_0) {
        WelcomeCallback welcomeItem = this.welcomeItem;
        // welcomeItem != null
        boolean welcomeItemNotNull = false;

        welcomeItemNotNull = (welcomeItem) != (null);
        if (welcomeItemNotNull) {
            welcomeItem.onEnterHome();
        }
    }

    @Override
    public final void onViewClick(int callbackId, android.view.View arg0) {
        // An id other than 1 or 2 falls through the switch and does nothing.
        switch(callbackId) {
            case 1: {
                _internalCallbackOnViewClick(callbackId, arg0);
                break;
            }
            case 2: {
                _internalCallbackOnViewClick1(callbackId, arg0);
                break;
            }
        }
    }
}
