/*
 * Binds a flash-mode picker of five clickable rows and routes each row's tap to the matching
 * method of a flash listener. Each row gets a ViewClickListener with a source id from 1 to 5, and
 * all of them call back into onViewClick on this binding. onViewClick switches on the id and calls
 * onFlashOff, onFlashAuto, onFlashOn, onFlashAlways or onFlashNight. executeBindings attaches the
 * click listeners only when the full-rebind bit 0x4 is set, which invalidateAll in the constructor
 * ensures for the first pass. The listener field is read at tap time, so a new one set through
 * setFlashListener is used on the next tap.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ui.listener.ViewClickListener;

public class FlashModeBinding extends FlashModeBindingBase implements ViewClickListener.ViewClickCallback {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts includedLayouts = null;

    /**
     * Maps view ids to bindings slots. Slots 6 to 15 hold the images and texts. The five row
     * layouts at 1 to 5 and the root frame at 0 are found by their binding tags, which the
     * constructor then clears.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(R.id.flash_off_image, 6);
        sViewsWithIds.put(R.id.flash_off_text, 7);
        sViewsWithIds.put(R.id.flash_auto_image, 8);
        sViewsWithIds.put(R.id.flash_auto_text, 9);
        sViewsWithIds.put(R.id.flash_on_image, 10);
        sViewsWithIds.put(R.id.flash_on_text, 11);
        sViewsWithIds.put(R.id.flash_always_image, 12);
        sViewsWithIds.put(R.id.flash_always_text, 13);
        sViewsWithIds.put(R.id.flash_night_image, 14);
        sViewsWithIds.put(R.id.flash_night_text, 15);
    }

    private long dirtyFlags = -1;

    public FlashModeBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Sixteen slots cover indexes 0 to 15, all used below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, includedLayouts, sViewsWithIds));
    }

    private FlashModeBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base constructor takes views grouped by mode (always, auto, night, off, on, then the
        // root), not in slot order, so each cast must keep its own slot index.
        super(bindingComponent, root, 0
                , (androidx.appcompat.widget.AppCompatImageView) bindings[12]
                , (android.widget.LinearLayout) bindings[4]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[13]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[8]
                , (android.widget.LinearLayout) bindings[2]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[14]
                , (android.widget.LinearLayout) bindings[5]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[15]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
                , (android.widget.LinearLayout) bindings[1]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[10]
                , (android.widget.LinearLayout) bindings[3]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
                , (android.widget.FrameLayout) bindings[0]
        );

        this.alwaysLayout.setTag(null);
        this.autoLayout.setTag(null);
        this.nightLayout.setTag(null);
        this.offLayout.setTag(null);
        this.onLayout.setTag(null);
        this.rootFrame.setTag(null);
        setRootTag(root);
        // These ids must match the cases in onViewClick: 1 off, 2 auto, 3 on, 4 always and 5
        // night.
        nightClickListener = new ViewClickListener(this, 5);
        alwaysClickListener = new ViewClickListener(this, 4);
        autoClickListener = new ViewClickListener(this, 2);
        onModeClickListener = new ViewClickListener(this, 3);
        offClickListener = new ViewClickListener(this, 1);

        // This call must come after the listeners are created, because the rebind it schedules
        // attaches them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // The two accepted ids route to setFlashListener and setFlashConfig, and any other id
        // returns false.
        if (117 == variableId) {
            setFlashListener((com.calvelin.xcamera.ui.setting.FlashModeListener) variable);
        } else if (153 == variableId) {
            setFlashConfig((com.calvelin.xcamera.ui.setting.FlashSettingPopView) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Sets bit 0x1 and schedules a rebind, but onViewClick reads the field directly, so a tap uses
     * the new listener even before that pass runs.
     */
    public void setFlashListener(com.calvelin.xcamera.ui.setting.FlashModeListener FlashListener) {
        this.flashModeListener = FlashListener;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(117);
        super.requestRebind();
    }

    public void setFlashConfig(com.calvelin.xcamera.ui.setting.FlashSettingPopView FlashConfig) {
        this.flashConfig = FlashConfig;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The bits are copied and cleared together under the lock, so a bit set by a setter
        // meanwhile is kept for the next pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        com.calvelin.xcamera.ui.setting.FlashModeListener listener = this.flashModeListener;

        // The click listeners are final and never replaced, so attaching them on a full rebind
        // only is enough.
        if ((dirtyFlags & 0x4L) != 0) {

            this.alwaysLayout.setOnClickListener(this.alwaysClickListener);
            this.autoLayout.setOnClickListener(this.autoClickListener);
            this.nightLayout.setOnClickListener(this.nightClickListener);
            this.offLayout.setOnClickListener(this.offClickListener);
            this.onLayout.setOnClickListener(this.onModeClickListener);
        }
    }

    private final android.view.View.OnClickListener nightClickListener;
    private final android.view.View.OnClickListener alwaysClickListener;
    private final android.view.View.OnClickListener autoClickListener;
    private final android.view.View.OnClickListener onModeClickListener;
    private final android.view.View.OnClickListener offClickListener;

    @Override
    public final void onViewClick(int sourceId, android.view.View callbackArg_0) {
        // The field is copied once, so the null check and the call act on the same listener.
        com.calvelin.xcamera.ui.setting.FlashModeListener listener = this.flashModeListener;
        boolean listenerNotNull = false;

        // An id outside 1 to 5 matches no case and the tap is ignored. While the listener is null,
        // every tap is ignored.
        switch (sourceId) {
            case 1: {
                listenerNotNull = (listener) != (null);
                if (listenerNotNull) {
                    listener.onFlashOff();
                }
                break;
            }
            case 2: {
                listenerNotNull = (listener) != (null);
                if (listenerNotNull) {
                    listener.onFlashAuto();
                }
                break;
            }
            case 3: {
                listenerNotNull = (listener) != (null);
                if (listenerNotNull) {
                    listener.onFlashOn();
                }
                break;
            }
            case 4: {
                listenerNotNull = (listener) != (null);
                if (listenerNotNull) {
                    listener.onFlashAlways();
                }
                break;
            }
            case 5: {
                listenerNotNull = (listener) != (null);
                if (listenerNotNull) {
                    listener.onFlashNight();
                }
                break;
            }
        }
    }
}
