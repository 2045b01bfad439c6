/*
 * Binds the camera watermark layout's views to a WatermarkViewModel and an EditActionListener. It
 * uses one long dirty mask: bits 0x1 to 0x80 mark the eight observed fields, 0x100 a new listener,
 * 0x200 a new view model and 0x400 a full invalidation. Setters and onFieldChange set bits under
 * the lock and request a rebind. executeBindings then takes and clears the mask, reads and
 * re-registers only the LiveData whose bits are set, and pushes the values onto views and the
 * included CameraPanelBinding. Clicks go through ViewClickListener objects to onViewClick, which
 * forwards each one to the listener if it is set.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.binding.ViewBindings;
import com.calvelin.xcamera.base.binding.ViewBindings2;
import com.calvelin.xcamera.ui.listener.ViewClickListener;
import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.dragablewmview.DragLinearLayout;
import com.calvelin.xcamera.ui.dragablewmview.DragView;
import com.calvelin.xcamera.ui.edit.EditActionListener;
import com.calvelin.xcamera.ui.widget.FaceRectView;
import com.calvelin.xcamera.ui.widget.RotateLayout;
import com.calvelin.xcamera.ui.widget.label.ImageLabelView;
import com.calvelin.xcamera.ui.widget.sticker.StickerView;
import com.calvelin.xcamera.videoedit.VideoWrapperView;
import com.calvelin.xcamerasdk.ui.CameraGestureCaptureView;

/**
 * Binds the camera watermark layout to a WatermarkViewModel and an EditActionListener. Every click
 * is routed through ViewClickListener with a source id from 1 to 10 and dispatched in
 * onViewClick.
 */
public class CameraWatermarkBinding extends CameraEditBaseBinding implements ViewClickListener.ViewClickCallback {

    /**
     * The layout maps 35 view slots. The included layout_watermark_container sits inside slot 13,
     * and its own binding fills slot 14.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(35);
    /**
     * Maps each view id to its slot in the array that mapBindings fills, so the constructor can
     * pick views by index.
     */
    private static final SparseIntArray sViewsWithIds;
    /**
     * Views that this class binds directly: they get click listeners, visibility or selection
     * state in executeBindings.
     */
    private final AppCompatTextView mboundView1;
    private final LinearLayout mboundView10;
    private final LinearLayout mboundView11;
    private final LinearLayout mboundView12;
    private final AppCompatTextView mboundView2;
    private final LinearLayout mboundView8;
    private final AppCompatImageView mboundView9;
    /**
     * There is one listener per clickable view, made once in the constructor. They are attached
     * only when the 0x400 bit is set.
     */
    private final View.OnClickListener mCallback101;
    private final View.OnClickListener mCallback102;
    private final View.OnClickListener mCallback103;
    private final View.OnClickListener mCallback104;
    private final View.OnClickListener mCallback105;
    private final View.OnClickListener mCallback106;
    private final View.OnClickListener mCallback107;
    private final View.OnClickListener mCallback108;
    private final View.OnClickListener mCallback109;
    private final View.OnClickListener mCallback110;

    /**
     * Starts with every bit set. invalidateAll at the end of the constructor narrows it to 0x400,
     * and that bit alone still passes every 0x6xx mask in executeBindings, so the first pass reads
     * all values.
     */
    private long mDirtyFlags = -1L;

    static {
        // Slot 13 holds the container view and slot 14 holds the binding object of the included
        // layout.
        sIncludes.setIncludes(13, new String[]{"layout_watermark_container"}, new int[]{14},
                new int[]{R.layout.layout_watermark_container});
        // Slots 15 to 34 are views located only by id. No expression binds them; they are only
        // handed to the base class.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131363809, 15);
        sViewsWithIds.put(R.id.picLayout, 16);
        sViewsWithIds.put(R.id.videoContainer, 17);
        sViewsWithIds.put(R.id.mCameraGestureCaptrueView, 18);
        sViewsWithIds.put(2131363534, 19);
        sViewsWithIds.put(R.id.fl_map_parent, 20);
        sViewsWithIds.put(R.id.fl_out_map, 21);
        sViewsWithIds.put(R.id.fl_logo_parent, 22);
        sViewsWithIds.put(R.id.fl_out_logo, 23);
        sViewsWithIds.put(R.id.sticker_view, 24);
        sViewsWithIds.put(R.id.label_view, 25);
        sViewsWithIds.put(R.id.waterMarkTitle, 26);
        sViewsWithIds.put(R.id.clController, 27);
        sViewsWithIds.put(R.id.aivPlay, 28);
        sViewsWithIds.put(R.id.atvPlayNow, 29);
        sViewsWithIds.put(R.id.sbPlayProgress, 30);
        sViewsWithIds.put(R.id.atvPlayTotal, 31);
        sViewsWithIds.put(2131362941, 32);
        sViewsWithIds.put(R.id.watermarkBtn, 33);
        sViewsWithIds.put(R.id.up20View, 34);
    }

    /**
     * Walks the root hierarchy into a 35-entry array, indexed by slot, before the private
     * constructor casts the entries.
     */
    public CameraWatermarkBinding(DataBindingComponent dataBindingComponent, View root) {
        this(dataBindingComponent, root, mapBindings(dataBindingComponent, root, 35, sIncludes, sViewsWithIds));
    }

    private CameraWatermarkBinding(DataBindingComponent dataBindingComponent, View root, Object[] objects) {
        // The local field count of 8 matches the eight ids, 0 to 7, that onFieldChange handles.
        // Slot 0 is the root RelativeLayout and slot 14 is the included CameraPanelBinding.
        super(dataBindingComponent, root, 8, (AppCompatImageView) objects[28], (AppCompatImageView) objects[6],
                (AppCompatTextView) objects[7], (AppCompatTextView) objects[29], (AppCompatTextView) objects[31],
                (LinearLayout) objects[32], (ConstraintLayout) objects[27], (RelativeLayout) objects[0],
                (FaceRectView) objects[19], (AppCompatTextView) objects[3], (RelativeLayout) objects[22],
                (RelativeLayout) objects[20], (RotateLayout) objects[23], (RotateLayout) objects[21],
                (RelativeLayout) objects[15], (ImageLabelView) objects[25], (CameraGestureCaptureView) objects[18],
                (DragLinearLayout) objects[16], (SeekBar) objects[30], (StickerView) objects[24],
                (VideoWrapperView) objects[17], (CameraPanelBinding) objects[14],
                (AppCompatImageView) objects[5], (TextView) objects[26], (LinearLayout) objects[13],
                (AppCompatImageView) objects[33], (DragView) objects[4], (View) objects[34]);
        // Clears the tags that mapBindings used to locate these views, so they no longer hold the
        // layout's binding markers.
        this.confirmButton.setTag(null);
        this.titleText.setTag(null);
        this.overlayLayout.setTag(null);
        this.counterText.setTag(null);
        this.mboundView1 = (AppCompatTextView) objects[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (LinearLayout) objects[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (LinearLayout) objects[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (LinearLayout) objects[12];
        this.mboundView12.setTag(null);
        this.mboundView2 = (AppCompatTextView) objects[2];
        this.mboundView2.setTag(null);
        this.mboundView8 = (LinearLayout) objects[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (AppCompatImageView) objects[9];
        this.mboundView9.setTag(null);
        this.previewButton.setTag(null);
        this.actionLayout.setTag(null);
        this.dragView.setTag(null);
        // Attaches this binding to the root view so it can be found again from that view.
        setRootTag(root);

        // Each listener carries the source id that onViewClick switches on. Ids 3
        // and 4 lead to the same onWatermarkClick.
        this.mCallback110 = new ViewClickListener(this, 10);
        this.mCallback105 = new ViewClickListener(this, 5);
        this.mCallback101 = new ViewClickListener(this, 1);
        this.mCallback108 = new ViewClickListener(this, 8);
        this.mCallback104 = new ViewClickListener(this, 4);
        this.mCallback107 = new ViewClickListener(this, 7);
        this.mCallback103 = new ViewClickListener(this, 3);
        this.mCallback109 = new ViewClickListener(this, 9);
        this.mCallback106 = new ViewClickListener(this, 6);
        this.mCallback102 = new ViewClickListener(this, 2);
        // This must come after the callbacks are created, because the pass that the 0x400 bit
        // triggers attaches them to the views.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports pending work if this binding has dirty bits; otherwise it asks the included
        // binding, so work pending in either one counts.
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return this.includedBinding.hasPendingBindings();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This replaces the mask rather than OR-ing into it. Every LiveData mask includes
            // 0x400, so the next pass recomputes everything.
            this.mDirtyFlags = 0x400L;
        }
        // The included binding is invalidated too, so both layouts rebind together.
        this.includedBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Id 117 selects the listener and 153 the view model. Any other id returns false, so the
        // caller knows this binding has no such variable.
        if (117 == variableId) {
            setEditListener((EditActionListener) variable);
        } else if (153 == variableId) {
            setViewModel((WatermarkViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setEditListener(EditActionListener editViewModel) {
        // Bit 0x100 is in none of the masks that executeBindings tests. The listener is read only
        // when a click arrives, so this rebind changes no view.
        this.editViewModel = editViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(117);
        super.requestRebind();
    }

    public void setViewModel(WatermarkViewModel cameraViewModel) {
        // Bit 0x200 is in every LiveData mask. A new view model therefore re-reads and
        // re-registers all seven LiveData fields and is passed to the included binding.
        this.cameraViewModel = cameraViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(153);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included binding gets the same owner, so its LiveData observation follows the same
        // lifecycle.
        this.includedBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the index given to updateLiveDataRegistration, and case n sets bit 1<<n.
        // For example, id 5 (secondTextState) sets 0x20. Case 3 is the included binding, which
        // sets 0x8.
        switch (localFieldId) {
            case 0:
                return onChangeDragViewValue((MutableLiveData) object, fieldId);
            case 1:
                return onChangeIconHidden((MutableLiveData) object, fieldId);
            case 2:
                return onChangeLabel((MutableLiveData) object, fieldId);
            case 3:
                return onChangeWatermarkContainer((CameraPanelBinding) object, fieldId);
            case 4:
                return onChangeDragViewFlag((MutableLiveData) object, fieldId);
            case 5:
                return onChangeSecondTextState((MutableLiveData) object, fieldId);
            case 6:
                return onChangeExtraTextVisible((MutableLiveData) object, fieldId);
            case 7:
                return onChangeExtraImageVisible((MutableLiveData) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeDragViewValue(MutableLiveData<Float> dragViewValue, int fieldId) {
        // Field id 0 means the whole observed value changed. Other ids leave the mask alone and
        // return false, so no rebind is requested.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeIconHidden(MutableLiveData<Boolean> iconHidden, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeLabel(MutableLiveData<String> label, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 4L;
                return true;
            }
        }
        return false;
    }

    /**
     * Bit 0x8 appears in no mask in executeBindings, so it only makes hasPendingBindings true
     * until the next pass clears it.
     */
    private boolean onChangeWatermarkContainer(CameraPanelBinding includedBinding, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 8L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeDragViewFlag(MutableLiveData<Boolean> dragViewFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x10L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeSecondTextState(MutableLiveData<Boolean> secondTextState, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x20L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeExtraTextVisible(MutableLiveData<Boolean> extraTextVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x40L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeExtraImageVisible(MutableLiveData<Boolean> extraImageVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x80L;
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // The mask is copied and reset inside the lock. A change that arrives during the pass then
        // sets fresh bits and leads to another pass, instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // Fields are read into locals once, so the whole pass works from one consistent snapshot.
        EditActionListener editViewModel = this.editViewModel;
        WatermarkViewModel cameraViewModel = this.cameraViewModel;
        boolean dragViewFlag;
        int iconVisibility;
        boolean secondTextState;
        int extraTextVisibility;
        float dragViewValue;
        String label;
        int extraImageVisibility;
        // 0x6f7 is the union of the seven LiveData bits (0x1, 0x2, 0x4, 0x10, 0x20, 0x40, 0x80)
        // with 0x200 and 0x400. When none of them is set, the defaults in the else branch are
        // used.
        if ((dirtyFlags & 0x6f7L) != 0L) {
            // Value and flag are updated together because the drag animation takes both. The mask is
            // 0x611 = 0x1 | 0x10 | 0x600.
            if ((dirtyFlags & 0x611L) != 0L) {
                MutableLiveData<Float> dragViewValueData = cameraViewModel != null ? cameraViewModel.getDragViewValue() : null;
                MutableLiveData<Boolean> dragViewFlagData = cameraViewModel != null ? cameraViewModel.getDragViewFlag() : null;
                // Registering under local ids 0 and 4 routes later changes to onFieldChange. A
                // null argument drops any earlier observation, for example when the view model is
                // cleared.
                updateLiveDataRegistration(0, dragViewValueData);
                updateLiveDataRegistration(4, dragViewFlagData);
                Float dragViewValueBoxed = dragViewValueData != null ? dragViewValueData.getValue() : null;
                Boolean dragViewFlagBoxed = dragViewFlagData != null ? dragViewFlagData.getValue() : null;
                // safeUnbox turns a null value into 0.0f or false. A missing view model or an
                // unset LiveData therefore animates to 0 with the flag off.
                dragViewValue = ViewDataBinding.safeUnbox(dragViewValueBoxed);
                dragViewFlag = ViewDataBinding.safeUnbox(dragViewFlagBoxed);
            } else {
                // These defaults are never applied, because the animation step runs only under the
                // same 0x611 mask.
                dragViewValue = 0.0F;
                dragViewFlag = false;
            }
            long iconHiddenDirty = dirtyFlags & 0x602L;
            if (iconHiddenDirty != 0L) {
                MutableLiveData<Boolean> iconHiddenData = cameraViewModel != null ? cameraViewModel.getIconHidden() : null;
                updateLiveDataRegistration(1, iconHiddenData);
                boolean iconHidden = ViewDataBinding.safeUnbox(iconHiddenData != null ? iconHiddenData.getValue() : null);
                if (iconHiddenDirty != 0L) {
                    dirtyFlags |= iconHidden ? 16384L : 8192L;
                }
                // Hidden maps to GONE, so a null view model (iconHidden false) leaves the icon
                // VISIBLE.
                iconVisibility = iconHidden ? View.GONE : View.VISIBLE;
            } else {
                iconVisibility = View.VISIBLE;
            }
            // The label is observed under local id 2, bit 0x4. With no view model it stays null
            // and is still passed to the text setter.
            if ((dirtyFlags & 0x604L) != 0L) {
                MutableLiveData<String> labelData = cameraViewModel != null ? cameraViewModel.getLabel() : null;
                updateLiveDataRegistration(2, labelData);
                label = labelData != null ? labelData.getValue() : null;
            } else {
                label = null;
            }
            if ((dirtyFlags & 0x620L) != 0L) {
                // Observed under local id 5, bit 0x20. The unboxed value later drives the selected
                // state of the second text view.
                MutableLiveData<Boolean> secondTextStateData = cameraViewModel != null ? cameraViewModel.getSecondTextState() : null;
                updateLiveDataRegistration(5, secondTextStateData);
                secondTextState = ViewDataBinding.safeUnbox(secondTextStateData != null ? secondTextStateData.getValue() : null);
            } else {
                secondTextState = false;
            }
            long extraTextDirty = dirtyFlags & 0x640L;
            if (extraTextDirty != 0L) {
                MutableLiveData<Boolean> extraTextVisibleData = cameraViewModel != null ? cameraViewModel.getExtraTextVisible() : null;
                updateLiveDataRegistration(6, extraTextVisibleData);
                boolean extraTextVisible = ViewDataBinding.safeUnbox(extraTextVisibleData != null ? extraTextVisibleData.getValue() : null);
                if (extraTextDirty != 0L) {
                    dirtyFlags |= extraTextVisible ? 65536L : 32768L;
                }
                // The sense here is the opposite of the icon: true means VISIBLE, and a null value
                // (false) gives GONE.
                extraTextVisibility = extraTextVisible ? View.VISIBLE : View.GONE;
            } else {
                extraTextVisibility = View.VISIBLE;
            }
            long extraImageDirty = dirtyFlags & 0x680L;
            if (extraImageDirty != 0L) {
                // The LiveData is read from the public field extraImageVisible rather than through
                // a getter, and registered under local id 7.
                MutableLiveData<Boolean> extraImageVisibleData = cameraViewModel != null ? cameraViewModel.extraImageVisible : null;
                updateLiveDataRegistration(7, extraImageVisibleData);
                boolean extraImageVisible = ViewDataBinding.safeUnbox(extraImageVisibleData != null ? extraImageVisibleData.getValue() : null);
                if (extraImageDirty != 0L) {
                    dirtyFlags |= extraImageVisible ? 4096L : 2048L;
                }
                extraImageVisibility = extraImageVisible ? View.VISIBLE : View.GONE;
            } else {
                extraImageVisibility = View.VISIBLE;
            }
        } else {
            // Nothing relevant is dirty, so these values are placeholders. Each view update below
            // is guarded by the same mask that would have produced its value.
            label = null;
            extraImageVisibility = View.VISIBLE;
            dragViewValue = 0.0F;
            dragViewFlag = false;
            iconVisibility = View.VISIBLE;
            extraTextVisibility = View.VISIBLE;
            secondTextState = false;
        }
        // Only invalidateAll sets 0x400, so listeners are attached on the first pass and again
        // after each full invalidation, never on plain value changes.
        if ((dirtyFlags & 0x400L) != 0L) {
            this.confirmButton.setOnClickListener(this.mCallback105);
            this.titleText.setOnClickListener(this.mCallback106);
            this.mboundView1.setOnClickListener(this.mCallback101);
            this.mboundView10.setOnClickListener(this.mCallback108);
            this.mboundView11.setOnClickListener(this.mCallback109);
            this.mboundView12.setOnClickListener(this.mCallback110);
            this.mboundView2.setOnClickListener(this.mCallback102);
            this.mboundView8.setOnClickListener(this.mCallback107);
            this.previewButton.setOnClickListener(this.mCallback104);
            this.dragView.setOnClickListener(this.mCallback103);
        }
        if ((dirtyFlags & 0x680L) != 0L) {
            // confirmButton follows extraImageVisible: true gives VISIBLE, false or null gives
            // GONE.
            this.confirmButton.setVisibility(extraImageVisibility);
        }
        if ((dirtyFlags & 0x640L) != 0L) {
            // titleText follows extraTextVisible in the same way.
            this.titleText.setVisibility(extraTextVisibility);
        }
        if ((dirtyFlags & 0x604L) != 0L) {
            // counterText receives the label through ViewBindings2.setTextWithAlphaSpan, including
            // when the label is null.
            ViewBindings2.setTextWithAlphaSpan(this.counterText, label);
        }
        if ((dirtyFlags & 0x620L) != 0L) {
            // The second text view's selected state follows secondTextState, with null treated as
            // false.
            ViewBindings.setSelectedIfNotNull(this.mboundView2, secondTextState);
        }
        if ((dirtyFlags & 0x602L) != 0L) {
            // The icon view mboundView9 is hidden with GONE when iconHidden is true.
            this.mboundView9.setVisibility(iconVisibility);
        }
        if ((dirtyFlags & 0x600L) != 0L) {
            // 0x600 means a new view model or a full invalidation. The included binding then
            // receives the same model so its own expressions can observe it.
            this.includedBinding.setCameraViewModel(cameraViewModel);
        }
        if ((dirtyFlags & 0x611L) != 0L) {
            // Value and flag go into one call, so a change to either one re-runs the animation
            // with both current values.
            ViewBindings2.animateViewTranslation(this.dragView, dragViewValue, dragViewFlag);
        }
        // The included binding's pending work runs in the same pass, after this binding's own
        // views are updated.
        executeBindingsOn(this.includedBinding);
    }

    @Override
    public final void onViewClick(int sourceId, View callbackView) {
        // The listener is read at click time, so a click before setEditListener, or after it is
        // set to null, does nothing. Source ids map to views as follows: 1 mboundView1, 2
        // mboundView2, 3 dragView, 4 previewButton, 5 confirmButton, 6 titleText, 7 mboundView8, 8
        // mboundView10, 9 mboundView11, 10 mboundView12.
        EditActionListener editViewModel = this.editViewModel;
        switch (sourceId) {
            case 1:
                if (editViewModel != null) {
                    editViewModel.onFirstTextClick();
                }
                return;
            case 2:
                if (editViewModel != null) {
                    editViewModel.onSecondTextClick();
                }
                return;
            case 3:
            case 4:
                if (editViewModel != null) {
                    editViewModel.onWatermarkClick();
                }
                return;
            case 5:
                if (editViewModel != null) {
                    editViewModel.onExtraImageClick();
                }
                return;
            case 6:
                if (editViewModel != null) {
                    editViewModel.onExtraTextClick();
                }
                return;
            case 7:
                if (editViewModel != null) {
                    editViewModel.onFirstOptionClick();
                }
                return;
            case 8:
                if (editViewModel != null) {
                    editViewModel.onSecondOptionClick();
                }
                return;
            case 9:
                if (editViewModel != null) {
                    editViewModel.onThirdOptionClick();
                }
                return;
            case 10:
                if (editViewModel != null) {
                    editViewModel.onFourthOptionClick();
                }
                return;
            // Unknown source ids are ignored.
            default:
                return;
        }
    }
}
