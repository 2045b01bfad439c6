/*
 * Binds a panel of text rows, an icon, a framed image and a bar to LiveData exposed by a
 * WatermarkViewModel, redoing only the parts whose inputs changed, as tracked in a long bit set of
 * dirty flags. Each observed LiveData has a local field id n, and when it fires, onFieldChange
 * sets bit 1<<n. setCameraViewModel sets bit 28 and invalidateAll sets bit 29, and nearly every
 * mask in the binding pass contains both. executeBindings takes and clears the flags under the
 * lock, re-reads and re-registers each source whose mask is hit, and derives row visibilities by
 * comparing texts with the content_hidden string. It then writes text, color, size, width and
 * visibility into each view whose mask is hit, so the dirty flags are the only state shared
 * between the change callbacks and the pass.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.binding.ViewBindings;
import com.calvelin.xcamera.base.binding.ViewBindings2;
import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;
import com.calvelin.xcamera.ui.widget.layout.BoundedLinearLayout;

/**
 * Extends CameraPanelBaseBinding, which supplies the shared views (actionOne, closeIcon, frame,
 * labelOne and others) and the mCameraViewModel and mPictureViewModel variables used here; this
 * subclass adds the row views of its layout and all of the flag logic.
 */
public class PictureInfoBinding5 extends CameraPanelBaseBinding {
    /**
     * No included layouts, so mapBindings has no nested bindings to build for this layout.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to binding-array slots for views that are located by id rather than by binding
     * tag; it is filled once in the static block and shared by every instance.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    // view fields
    private final FrameLayout container;
    /**
     * The row and caption views below are cast from fixed slots of the bindings array in the
     * private constructor, so a layout edit that changes a view's type or slot fails there with a
     * ClassCastException rather than during binding.
     */
    private final AppCompatTextView numberLabel;
    private final AppCompatTextView numberValue;
    private final LinearLayout timeRow;
    private final AppCompatTextView timeLabel;
    private final LinearLayout weatherRow;
    private final AppCompatTextView weatherLabel;
    private final LinearLayout locationRow;
    private final AppCompatTextView locationLabel;
    private final LinearLayout altitudeRow;
    private final AppCompatTextView altitudeLabel;
    private final LinearLayout azimuthRow;
    private final AppCompatTextView azimuthLabel;
    private final LinearLayout speedRow;
    private final AppCompatTextView speedLabel;
    /**
     * Its width is set by setBoundedScaledWidth from the source registered as field 2, together
     * with the scale and flag values.
     */
    private final BoundedLinearLayout bearingBar;
    private final LinearLayout tagRow;
    private final AppCompatTextView latLongLabel;
    /**
     * Takes its text, its visibility and its own text size from the view model, unlike the other
     * data views, which share one text size.
     */
    private final AppCompatTextView latLongValue;
    private final LinearLayout gridRow;
    private final AppCompatTextView identifierLabel;
    /**
     * Shows the identifier text registered as field 14, not a fixed caption, unlike the other
     * views whose names end in Label.
     */
    private final AppCompatTextView noteLabel;
    /**
     * Hidden when the number text equals the content_hidden string; its visibility is written only
     * by the noteRow step of executeBindings.
     */
    private final LinearLayout noteRow;

    /**
     * Pending dirty bits, read and written only inside synchronized(this). Bits 0 to 26 belong to
     * the 27 observed fields, bit 28 to the view model variable and bit 29 to invalidateAll. The
     * starting value of all ones is replaced when the constructor calls invalidateAll.
     */
    private long dirtyFlags = -1L;

    static {
        // Three views are resolved through their ids into slots 33 to 35 of the 36-slot bindings
        // array, and the private constructor passes them on to the base class.
        sViewsWithIds.put(R.id.middleLayout, 33);
        sViewsWithIds.put(2131363310, 34);
        sViewsWithIds.put(2131364896, 35);
    }

    /**
     * Collects the layout's views into a 36-slot array (indices 0 to 35) using the tag and id
     * maps, and then hands that array to the private constructor.
     */
    public PictureInfoBinding5(DataBindingComponent component, View view) {
        this(component, view, mapBindings(component, view, 36, sIncludes, sViewsWithIds));
    }

    /**
     * The 27 passed to the base constructor is the number of observable local fields, matching ids
     * 0 to 26 in onFieldChange and in the updateLiveDataRegistration calls of executeBindings.
     */
    private PictureInfoBinding5(DataBindingComponent component, View view, Object[] bindings) {
        super(component, view, 27,
            (AppCompatTextView) bindings[23],
            (AppCompatImageView) bindings[1],
            (AppCompatTextView) bindings[26],
            (FrameLayout) bindings[2],
            (AppCompatImageView) bindings[5],
            (LinearLayout) bindings[34],
            (AppCompatTextView) bindings[32],
            (AppCompatTextView) bindings[20],
            (RelativeLayout) bindings[33],
            (RecyclerView) bindings[35],
            (AppCompatTextView) bindings[29],
            (AppCompatTextView) bindings[17],
            (AppCompatTextView) bindings[14]);
        // Bound views have their tags cleared once they are cast. Slots 33 to 35, which are
        // resolved by id, get no setTag call here.
        this.actionOne.setTag(null);
        this.closeIcon.setTag(null);
        this.actionTwo.setTag(null);
        this.frame.setTag(null);
        this.iconView.setTag(null);
        this.subtitleText.setTag(null);
        this.titleText.setTag(null);
        // Slot 0 is the layout's root container.
        this.container = (FrameLayout) bindings[0];
        this.container.setTag(null);
        this.numberLabel = (AppCompatTextView) bindings[10];
        this.numberLabel.setTag(null);
        this.numberValue = (AppCompatTextView) bindings[11];
        this.numberValue.setTag(null);
        this.timeRow = (LinearLayout) bindings[12];
        this.timeRow.setTag(null);
        this.timeLabel = (AppCompatTextView) bindings[13];
        this.timeLabel.setTag(null);
        this.weatherRow = (LinearLayout) bindings[15];
        this.weatherRow.setTag(null);
        this.weatherLabel = (AppCompatTextView) bindings[16];
        this.weatherLabel.setTag(null);
        this.locationRow = (LinearLayout) bindings[18];
        this.locationRow.setTag(null);
        this.locationLabel = (AppCompatTextView) bindings[19];
        this.locationLabel.setTag(null);
        this.altitudeRow = (LinearLayout) bindings[21];
        this.altitudeRow.setTag(null);
        this.altitudeLabel = (AppCompatTextView) bindings[22];
        this.altitudeLabel.setTag(null);
        this.azimuthRow = (LinearLayout) bindings[24];
        this.azimuthRow.setTag(null);
        this.azimuthLabel = (AppCompatTextView) bindings[25];
        this.azimuthLabel.setTag(null);
        this.speedRow = (LinearLayout) bindings[27];
        this.speedRow.setTag(null);
        this.speedLabel = (AppCompatTextView) bindings[28];
        this.speedLabel.setTag(null);
        // Slot 3 is cast to the project's BoundedLinearLayout, which setBoundedScaledWidth later
        // sizes.
        this.bearingBar = (BoundedLinearLayout) bindings[3];
        this.bearingBar.setTag(null);
        this.tagRow = (LinearLayout) bindings[30];
        this.tagRow.setTag(null);
        this.latLongLabel = (AppCompatTextView) bindings[31];
        this.latLongLabel.setTag(null);
        this.latLongValue = (AppCompatTextView) bindings[4];
        this.latLongValue.setTag(null);
        this.gridRow = (LinearLayout) bindings[6];
        this.gridRow.setTag(null);
        this.identifierLabel = (AppCompatTextView) bindings[7];
        this.identifierLabel.setTag(null);
        this.noteLabel = (AppCompatTextView) bindings[8];
        this.noteLabel.setTag(null);
        this.noteRow = (LinearLayout) bindings[9];
        this.noteRow.setTag(null);
        this.labelOne.setTag(null);
        this.labelTwo.setTag(null);
        this.labelThree.setTag(null);
        // Stores this binding on the root view, which is how the data binding library finds an
        // existing binding for that view.
        setRootTag(view);
        // Must come after every field assignment, because it schedules the first full pass and
        // executeBindings reads all of these fields.
        invalidateAll();
    }

    /**
     * Sets bit 29 (536870912 is 0x20000000) in place of any pending bits. Dropping those bits
     * loses nothing, because every mask that selects a read or write in executeBindings contains
     * bit 29, so the next pass re-reads every source and rewrites every view.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 536870912L;
        }
        requestRebind();
    }

    /**
     * Reports pending work whenever any bit is set, including bits added by change callbacks after
     * the last pass took the flags.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Only the instance field is checked here, not the local copy that executeBindings
            // extends with derived bits.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes variable id 65 to setPictureModel and id 66 to setCameraViewModel. Any other id
     * returns false, telling the caller that this layout has no such variable.
     */
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (65 == variableId) {
            setPictureModel((PictureCallback) variable);
        } else if (66 == variableId) {
            setCameraViewModel((WatermarkViewModel) variable);
        } else {
            // Unknown ids are left untouched and the binding's state does not change.
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Only stores the reference. Unlike setCameraViewModel, it sets no dirty bit and requests no
     * rebind.
     */
    public void setPictureModel(PictureCallback pictureModel) {
        this.mPictureViewModel = pictureModel;
    }

    /**
     * Sets bit 28 (0x10000000), which nearly every mask in executeBindings contains, so the next
     * pass reads each LiveData from the new model and moves the registrations to it. With null,
     * every source reads as null, and the pass falls back to null texts, 0, 0f and false.
     */
    public void setCameraViewModel(WatermarkViewModel mCameraViewModel) {
        this.mCameraViewModel = mCameraViewModel;
        synchronized(this) {
            dirtyFlags |= 0x10000000L;
        }
        // Notifies listeners under id 66, the same id that setVariable maps to this setter.
        notifyPropertyChanged(66);
        // Schedules the pass that consumes bit 28; without it the new model would not be bound
        // until some other change arrived.
        super.requestRebind();
    }

    /**
     * localFieldId is the id that executeBindings passed to updateLiveDataRegistration for that
     * source, and case n calls a handler that sets bit 1<<n. For example, a change in the source
     * registered as 7 reaches onTextSizeChanged and sets 0x80. Ids outside 0 to 26 fall through,
     * return false and mark nothing.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // A true result tells the base class that a rebind is needed, so each handler's return
        // value decides whether a pass gets scheduled.
        switch (localFieldId) {
            case 0:
                return onTopAlphaChanged((androidx.lifecycle.MutableLiveData<Float>) object, fieldId);
            case 1:
                return onGridVisibleChanged((androidx.lifecycle.MutableLiveData<Boolean>) object, fieldId);
            case 2:
                return onBearingChanged((androidx.lifecycle.MutableLiveData<Integer>) object, fieldId);
            case 3:
                return onLatLongSizeChanged((androidx.lifecycle.MutableLiveData<Integer>) object, fieldId);
            case 4:
                return onIconColorChanged((androidx.lifecycle.MutableLiveData<Integer>) object, fieldId);
            case 5:
                return onLabelOneChanged((androidx.lifecycle.MutableLiveData<String>) object, fieldId);
            case 6:
                return onFlagChanged((androidx.lifecycle.MutableLiveData<Boolean>) object, fieldId);
            case 7:
                return onTextSizeChanged((androidx.lifecycle.MutableLiveData<Integer>) object, fieldId);
            case 8:
                return onScaleChanged((androidx.lifecycle.MutableLiveData<Float>) object, fieldId);
            case 9:
                return onBabyNameChanged((androidx.lifecycle.MutableLiveData<String>) object, fieldId);
            case 10:
                return onBabyAgeChanged((androidx.lifecycle.MutableLiveData<String>) object, fieldId);
            case 11:
                return onBottomAlphaChanged((androidx.lifecycle.MutableLiveData<Float>) object, fieldId);
            case 12:
                return onSizeChanged((androidx.lifecycle.MutableLiveData<Float>) object, fieldId);
            case 13:
                return onSheetSubtitleChanged((androidx.lifecycle.MutableLiveData<String>) object, fieldId);
            case 14:
                return onIdentifierChanged((androidx.lifecycle.MutableLiveData<String>) object, fieldId);
            case 15:
                return onSpeedVisibleChanged((androidx.lifecycle.MutableLiveData<Boolean>) object, fieldId);
            case 16:
                return onUserDescChanged((androidx.lifecycle.MutableLiveData<String>) object, fieldId);
            case 17:
                return onExtraCheckedChanged((androidx.lifecycle.MutableLiveData<Boolean>) object, fieldId);
            case 18:
                return onNumberTextChanged((androidx.lifecycle.MutableLiveData<String>) object, fieldId);
            case 19:
                return onLabelFlagChanged((androidx.lifecycle.MutableLiveData<Integer>) object, fieldId);
            case 20:
                return onFrameWidthChanged((androidx.lifecycle.MutableLiveData<Integer>) object, fieldId);
            case 21:
                return onGridColorChanged((androidx.lifecycle.MutableLiveData<Integer>) object, fieldId);
            case 22:
                return onReviewTitleChanged((androidx.lifecycle.MutableLiveData<String>) object, fieldId);
            case 23:
                return onAzimuthVisibleChanged((androidx.lifecycle.MutableLiveData<Boolean>) object, fieldId);
            case 24:
                return onErrorMessageChanged((androidx.lifecycle.MutableLiveData<String>) object, fieldId);
            case 25:
                return onAttendanceChanged((androidx.lifecycle.MutableLiveData<String>) object, fieldId);
            case 26:
                return onReviewNoteChanged((androidx.lifecycle.MutableLiveData<String>) object, fieldId);
        }
        return false;
    }

    /**
     * Every handler below has this shape: only fieldId 0 sets the field's bit under the lock and
     * returns true, and other field ids return false. No handler reads the LiveData value, which
     * executeBindings reads later. Bit 0 (top alpha) reaches only the image reload on closeIcon.
     */
    private boolean onTopAlphaChanged(androidx.lifecycle.MutableLiveData<Float> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 1 reaches only the gridRow visibility step.
     */
    private boolean onGridVisibleChanged(androidx.lifecycle.MutableLiveData<Boolean> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 2 reaches only the bearing bar width, which also needs the flag and scale values.
     */
    private boolean onBearingChanged(androidx.lifecycle.MutableLiveData<Integer> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 3 reaches only the text size of latLongValue.
     */
    private boolean onLatLongSizeChanged(androidx.lifecycle.MutableLiveData<Integer> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 4 reaches only the color filter on iconView.
     */
    private boolean onIconColorChanged(androidx.lifecycle.MutableLiveData<Integer> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 5 reaches only the text of labelOne.
     */
    private boolean onLabelOneChanged(androidx.lifecycle.MutableLiveData<String> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 6 reaches both the frame width and the bearing bar width, since both take the flag
     * value.
     */
    private boolean onFlagChanged(androidx.lifecycle.MutableLiveData<Boolean> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 7 reaches the shared text size written to every text view except latLongValue.
     */
    private boolean onTextSizeChanged(androidx.lifecycle.MutableLiveData<Integer> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 8 reaches the frame width and the bearing bar width, the same two writes as the flag.
     */
    private boolean onScaleChanged(androidx.lifecycle.MutableLiveData<Float> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 9 reaches the text of labelThree and the timeRow visibility.
     */
    private boolean onBabyNameChanged(androidx.lifecycle.MutableLiveData<String> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 10 reaches the text of titleText and the locationRow visibility.
     */
    private boolean onBabyAgeChanged(androidx.lifecycle.MutableLiveData<String> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 11 (bottom alpha) reaches only the image reload on closeIcon, the same as bit 0.
     */
    private boolean onBottomAlphaChanged(androidx.lifecycle.MutableLiveData<Float> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 12 reaches both text size writes: the shared block and the latLongValue size.
     */
    private boolean onSizeChanged(androidx.lifecycle.MutableLiveData<Float> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 13 reaches both the text and the visibility of latLongValue.
     */
    private boolean onSheetSubtitleChanged(androidx.lifecycle.MutableLiveData<String> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 14 reaches only the text of noteLabel.
     */
    private boolean onIdentifierChanged(androidx.lifecycle.MutableLiveData<String> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 15 reaches only the speedRow visibility.
     */
    private boolean onSpeedVisibleChanged(androidx.lifecycle.MutableLiveData<Boolean> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 16 reaches only the text of actionTwo.
     */
    private boolean onUserDescChanged(androidx.lifecycle.MutableLiveData<String> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 17 reaches the visibility of numberLabel, timeLabel and locationLabel.
     */
    private boolean onExtraCheckedChanged(androidx.lifecycle.MutableLiveData<Boolean> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x20000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 18 reaches the text of numberValue and the noteRow visibility.
     */
    private boolean onNumberTextChanged(androidx.lifecycle.MutableLiveData<String> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x40000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 19 re-reads the attendance text and recomputes closeIcon visibility, but it is not in
     * the image mask, so the image is not reloaded.
     */
    private boolean onLabelFlagChanged(androidx.lifecycle.MutableLiveData<Integer> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x80000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 20 reaches only the frame width.
     */
    private boolean onFrameWidthChanged(androidx.lifecycle.MutableLiveData<Integer> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x100000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 21 is the grid color, which every colored text uses, so it redraws all data texts and
     * all fixed captions but no row visibility.
     */
    private boolean onGridColorChanged(androidx.lifecycle.MutableLiveData<Integer> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x200000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 22 reaches the text of subtitleText and the tagRow visibility.
     */
    private boolean onReviewTitleChanged(androidx.lifecycle.MutableLiveData<String> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x400000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 23 reaches only the azimuthRow visibility.
     */
    private boolean onAzimuthVisibleChanged(androidx.lifecycle.MutableLiveData<Boolean> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x800000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 24 reaches the text of actionOne and the altitudeRow visibility.
     */
    private boolean onErrorMessageChanged(androidx.lifecycle.MutableLiveData<String> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x1000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 25 reaches both the image reload on closeIcon and its visibility.
     */
    private boolean onAttendanceChanged(androidx.lifecycle.MutableLiveData<String> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x2000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 26 reaches the text of labelTwo and the weatherRow visibility.
     */
    private boolean onReviewNoteChanged(androidx.lifecycle.MutableLiveData<String> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x4000000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs one binding pass in two phases. First it reads each source whose mask is hit into
     * locals and derives visibilities. Then it writes each view whose mask is hit. A source's read
     * mask is the union of the write masks that use it, so a write never receives a default in
     * place of a live value.
     */
    @Override
    protected void executeBindings() {
        // The local copy shadows the field. Derived bits added to it during the pass never reach
        // the field.
        long dirtyFlags = 0;
        // Takes and clears the pending bits in one locked step. A change that lands after this
        // point sets fresh bits and is bound on the next pass rather than lost.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Read once, so the whole pass uses one model even if setCameraViewModel runs meanwhile.
        WatermarkViewModel mCameraViewModel = this.mCameraViewModel;
        // These locals start unassigned, and Java's definite-assignment rule forces every path
        // below to set each one, which is why every skipped branch assigns a default.
        boolean attendanceHidden;
        int weatherRowVisibility;
        String labelOneText;
        String babyNameText;
        int gridRowVisibility;
        int bearingValue;
        int latLongSizeValue;
        float sizeValue;
        float scaleValue;
        int timeRowVisibility;
        float topAlphaValue;
        int locationRowVisibility;
        String babyAgeText;
        int latLongValueVisibility;
        String identifierText;
        int speedRowVisibility;
        String sheetSubtitleText;
        int noteRowVisibility;
        int gridColorValue;
        String numberText;
        String reviewTitleText;
        int azimuthRowVisibility;
        int tagRowVisibility;
        int altitudeRowVisibility;
        String errorMessageText;
        String reviewNoteText;
        float bottomAlphaValue;
        int textSizeValue;
        String userDescText;
        String attendanceText;
        int frameWidthValue;
        int iconColorValue;
        boolean flagValue;
        int extraLabelVisibility;
        // visibility values: 8 is View.GONE, 0 is View.VISIBLE
        if ((dirtyFlags & 0x37ffffffL) != 0L) {
            // Both alphas feed only loadScaledImage, whose mask is the same 0x32000801 (bits 0, 11
            // and 25 plus the model bits), so an attendance text change also re-reads them.
            if ((dirtyFlags & 0x32000801L) != 0L) {
                androidx.lifecycle.MutableLiveData<Float> topAlphaData;
                androidx.lifecycle.MutableLiveData<Float> bottomAlphaData;
                if (mCameraViewModel != null) {
                    topAlphaData = mCameraViewModel.getTopAlpha();
                    bottomAlphaData = mCameraViewModel.getBottomAlpha();
                } else {
                    topAlphaData = null;
                    bottomAlphaData = null;
                }
                // Registers the listener for local id 0, or replaces it. With a null source, the
                // earlier listener is dropped, so a model switched to null stops driving the view.
                updateLiveDataRegistration(0, topAlphaData);
                updateLiveDataRegistration(11, bottomAlphaData);
                Float topAlpha = topAlphaData != null ? topAlphaData.getValue() : null;
                Float bottomAlpha = bottomAlphaData != null ? bottomAlphaData.getValue() : null;
                // safeUnbox turns a null box into 0f, so an unset alpha reaches loadScaledImage as
                // 0.
                topAlphaValue = ViewDataBinding.safeUnbox(topAlpha);
                bottomAlphaValue = ViewDataBinding.safeUnbox(bottomAlpha);
            } else {
                topAlphaValue = 0.0F;
                bottomAlphaValue = 0.0F;
            }
            // Only bit 1 and the model bits select this read, matching the gridRow write mask.
            long gridVisibleDirty = dirtyFlags & 0x30000002L;
            if (gridVisibleDirty != 0L) {
                androidx.lifecycle.MutableLiveData<Boolean> gridVisibleData;
                if (mCameraViewModel != null) {
                    gridVisibleData = mCameraViewModel.identifierVisible;
                } else {
                    gridVisibleData = null;
                }
                updateLiveDataRegistration(1, gridVisibleData);
                // A null source or an unset value unboxes to false, which hides the row. A model
                // whose identifierVisible has no value yet therefore gives GONE.
                boolean gridVisible = ViewDataBinding.safeUnbox(gridVisibleData != null ? gridVisibleData.getValue() : null);
                if (gridVisibleDirty != 0L) {
                    dirtyFlags |= gridVisible ? 2199023255552L : 1099511627776L;
                }
                if (!gridVisible) {
                    gridRowVisibility = View.GONE;
                } else {
                    gridRowVisibility = View.VISIBLE;
                }
            } else {
                // The default for a clean branch. It is never written, because the gridRow write
                // uses the same 0x30000002 mask, and the same holds for every visibility default
                // below.
                gridRowVisibility = View.VISIBLE;
            }
            // The read mask 0x30000144 includes the flag and scale bits (6 and 8), because the
            // bearing bar write also takes those values, so a scale change re-reads this value
            // too.
            if ((dirtyFlags & 0x30000144L) != 0L) {
                androidx.lifecycle.MutableLiveData<Integer> bearingData;
                if (mCameraViewModel != null) {
                    bearingData = mCameraViewModel.intLiveDataM;
                } else {
                    bearingData = null;
                }
                updateLiveDataRegistration(2, bearingData);
                bearingValue = ViewDataBinding.safeUnbox(bearingData != null ? bearingData.getValue() : null);
            } else {
                bearingValue = 0;
            }
            // The mask 0x30001008 equals the latLongValue text-size write mask, so only field 3,
            // the size bit 12 and the model bits select it.
            if ((dirtyFlags & 0x30001008L) != 0L) {
                androidx.lifecycle.MutableLiveData<Integer> latLongSizeData;
                if (mCameraViewModel != null) {
                    latLongSizeData = mCameraViewModel.intLiveDataP;
                } else {
                    latLongSizeData = null;
                }
                updateLiveDataRegistration(3, latLongSizeData);
                latLongSizeValue = ViewDataBinding.safeUnbox(latLongSizeData != null ? latLongSizeData.getValue() : null);
            } else {
                latLongSizeValue = 0;
            }
            // Read and written under the same mask, 0x30000010. A null source gives 0 as the
            // filter color.
            if ((dirtyFlags & 0x30000010L) != 0L) {
                androidx.lifecycle.MutableLiveData<Integer> iconColorData;
                if (mCameraViewModel != null) {
                    iconColorData = mCameraViewModel.getBottomColor();
                } else {
                    iconColorData = null;
                }
                updateLiveDataRegistration(4, iconColorData);
                iconColorValue = ViewDataBinding.safeUnbox(iconColorData != null ? iconColorData.getValue() : null);
            } else {
                iconColorValue = 0;
            }
            // Bit 21 is in this mask because labelOne is drawn with the grid color, so a color
            // change re-reads the text and the write then has both values.
            if ((dirtyFlags & 0x30200020L) != 0L) {
                androidx.lifecycle.MutableLiveData<String> labelOneData;
                if (mCameraViewModel != null) {
                    labelOneData = mCameraViewModel.speedValue;
                } else {
                    labelOneData = null;
                }
                updateLiveDataRegistration(5, labelOneData);
                if (labelOneData != null) {
                    labelOneText = labelOneData.getValue();
                } else {
                    labelOneText = null;
                }
            } else {
                labelOneText = null;
            }
            // Flag and scale are read together under 0x30100144, the union of the frame-width mask
            // 0x30100140 and the bearing-bar mask 0x30000144, since both writes take the pair.
            if ((dirtyFlags & 0x30100144L) != 0L) {
                androidx.lifecycle.MutableLiveData<Boolean> flagData;
                androidx.lifecycle.MutableLiveData<Float> scaleData;
                if (mCameraViewModel != null) {
                    flagData = mCameraViewModel.flag;
                    scaleData = mCameraViewModel.watermarkSizeScale;
                } else {
                    flagData = null;
                    scaleData = null;
                }
                updateLiveDataRegistration(6, flagData);
                updateLiveDataRegistration(8, scaleData);
                Boolean flag = flagData != null ? flagData.getValue() : null;
                Float scale = scaleData != null ? scaleData.getValue() : null;
                flagValue = ViewDataBinding.safeUnbox(flag);
                scaleValue = ViewDataBinding.safeUnbox(scale);
            } else {
                flagValue = false;
                scaleValue = 0.0F;
            }
            // Field 7 is read only for the shared text-size block, whose mask 0x30001080 it
            // matches.
            if ((dirtyFlags & 0x30001080L) != 0L) {
                androidx.lifecycle.MutableLiveData<Integer> textSizeData;
                if (mCameraViewModel != null) {
                    textSizeData = mCameraViewModel.intLiveDataO;
                } else {
                    textSizeData = null;
                }
                updateLiveDataRegistration(7, textSizeData);
                textSizeValue = ViewDataBinding.safeUnbox(textSizeData != null ? textSizeData.getValue() : null);
            } else {
                textSizeValue = 0;
            }
            // The text is read under 0x30200200 for labelThree, which includes the color bit.
            // Visibility uses the narrower 0x30000200, so a color-only change leaves timeRow
            // untouched.
            if ((dirtyFlags & 0x30200200L) != 0L) {
                androidx.lifecycle.MutableLiveData<String> babyNameData;
                if (mCameraViewModel != null) {
                    babyNameData = mCameraViewModel.getReviewText();
                } else {
                    babyNameData = null;
                }
                updateLiveDataRegistration(9, babyNameData);
                if (babyNameData != null) {
                    babyNameText = babyNameData.getValue();
                } else {
                    babyNameText = null;
                }
                // Narrows the mask to field 9 and the model bits, so the content_hidden test runs
                // only when the text itself or the model changed.
                long babyNameDirty = dirtyFlags & 0x30000200L;
                if (babyNameDirty != 0L) {
                    boolean contentHidden;
                    if (babyNameText != null) {
                        // A time text that equals the hidden caption, ignoring case, removes the
                        // whole time row. A null text counts as not hidden, so the row stays
                        // visible.
                        contentHidden = babyNameText.equalsIgnoreCase(timeRow.getResources().getString(R.string.content_hidden));
                    } else {
                        contentHidden = false;
                    }
                    if (babyNameDirty != 0L) {
                        dirtyFlags |= contentHidden ? 137438953472L : 68719476736L;
                    }
                    if (contentHidden) {
                        timeRowVisibility = View.GONE;
                    } else {
                        timeRowVisibility = View.VISIBLE;
                    }
                } else {
                    timeRowVisibility = View.VISIBLE;
                }
            } else {
                babyNameText = null;
                timeRowVisibility = View.VISIBLE;
            }
            // Same pattern as the block above, for field 10. Its text goes to titleText, and its
            // content_hidden test decides locationRow.
            if ((dirtyFlags & 0x30200400L) != 0L) {
                androidx.lifecycle.MutableLiveData<String> babyAgeData;
                if (mCameraViewModel != null) {
                    babyAgeData = mCameraViewModel.getReviewStatus();
                } else {
                    babyAgeData = null;
                }
                updateLiveDataRegistration(10, babyAgeData);
                if (babyAgeData != null) {
                    babyAgeText = babyAgeData.getValue();
                } else {
                    babyAgeText = null;
                }
                long babyAgeDirty = dirtyFlags & 0x30000400L;
                if (babyAgeDirty != 0L) {
                    boolean contentHidden;
                    if (babyAgeText != null) {
                        // The same hidden-caption test on the place text drives the location row.
                        // Null keeps the row visible.
                        contentHidden = babyAgeText.equalsIgnoreCase(locationRow.getResources().getString(R.string.content_hidden));
                    } else {
                        contentHidden = false;
                    }
                    if (babyAgeDirty != 0L) {
                        dirtyFlags |= contentHidden ? 8796093022208L : 4398046511104L;
                    }
                    if (contentHidden) {
                        locationRowVisibility = View.GONE;
                    } else {
                        locationRowVisibility = View.VISIBLE;
                    }
                } else {
                    locationRowVisibility = View.VISIBLE;
                }
            } else {
                babyAgeText = null;
                locationRowVisibility = View.VISIBLE;
            }
            // sizeValue feeds two writes: the shared text-size block (0x30001080) and the
            // latLongValue size (0x30001008). 0x30001088 is their union, so the value is present
            // whenever either write runs.
            if ((dirtyFlags & 0x30001088L) != 0L) {
                androidx.lifecycle.MutableLiveData<Float> sizeData;
                if (mCameraViewModel != null) {
                    sizeData = mCameraViewModel.fontScale;
                } else {
                    sizeData = null;
                }
                updateLiveDataRegistration(12, sizeData);
                sizeValue = ViewDataBinding.safeUnbox(sizeData != null ? sizeData.getValue() : null);
            } else {
                sizeValue = 0.0F;
            }
            // Text and visibility of the same view, latLongValue. The text mask carries the color
            // bit, and the visibility mask below does not.
            if ((dirtyFlags & 0x30202000L) != 0L) {
                androidx.lifecycle.MutableLiveData<String> sheetSubtitleData;
                if (mCameraViewModel != null) {
                    sheetSubtitleData = mCameraViewModel.getSaveButtonText();
                } else {
                    sheetSubtitleData = null;
                }
                updateLiveDataRegistration(13, sheetSubtitleData);
                if (sheetSubtitleData != null) {
                    sheetSubtitleText = sheetSubtitleData.getValue();
                } else {
                    sheetSubtitleText = null;
                }
                // A color change alone takes the else branch here, and the latLongValue visibility
                // write is skipped because its mask lacks bit 21.
                long sheetSubtitleDirty = dirtyFlags & 0x30002000L;
                if (sheetSubtitleDirty != 0L) {
                    boolean contentHidden;
                    if (sheetSubtitleText != null) {
                        // When the title matches the hidden caption, only the title view (slot 4)
                        // is hidden, not a whole row.
                        contentHidden = sheetSubtitleText.equalsIgnoreCase(latLongValue.getResources().getString(R.string.content_hidden));
                    } else {
                        contentHidden = false;
                    }
                    if (sheetSubtitleDirty != 0L) {
                        dirtyFlags |= contentHidden ? 2251799813685248L : 1125899906842624L;
                    }
                    if (contentHidden) {
                        latLongValueVisibility = View.GONE;
                    } else {
                        latLongValueVisibility = View.VISIBLE;
                    }
                } else {
                    latLongValueVisibility = View.VISIBLE;
                }
            } else {
                sheetSubtitleText = null;
                latLongValueVisibility = View.VISIBLE;
            }
            // The identifier text goes to noteLabel and hides nothing.
            if ((dirtyFlags & 0x30204000L) != 0L) {
                androidx.lifecycle.MutableLiveData<String> identifierData;
                if (mCameraViewModel != null) {
                    identifierData = mCameraViewModel.identifierValue3;
                } else {
                    identifierData = null;
                }
                updateLiveDataRegistration(14, identifierData);
                if (identifierData != null) {
                    identifierText = identifierData.getValue();
                } else {
                    identifierText = null;
                }
            } else {
                identifierText = null;
            }
            // A true value shows speedRow, and false hides it.
            long speedVisibleDirty = dirtyFlags & 0x30008000L;
            if (speedVisibleDirty != 0L) {
                androidx.lifecycle.MutableLiveData<Boolean> speedVisibleData;
                if (mCameraViewModel != null) {
                    speedVisibleData = mCameraViewModel.speedVisible;
                } else {
                    speedVisibleData = null;
                }
                updateLiveDataRegistration(15, speedVisibleData);
                // A null source unboxes to false, so speedRow is GONE until a true value arrives.
                boolean speedVisible = ViewDataBinding.safeUnbox(speedVisibleData != null ? speedVisibleData.getValue() : null);
                if (speedVisibleDirty != 0L) {
                    dirtyFlags |= speedVisible ? 2147483648L : 1073741824L;
                }
                if (!speedVisible) {
                    speedRowVisibility = View.GONE;
                } else {
                    speedRowVisibility = View.VISIBLE;
                }
            } else {
                speedRowVisibility = View.VISIBLE;
            }
            // Field 16 goes to actionTwo only. The mask includes the color bit because the text is
            // drawn in the grid color.
            if ((dirtyFlags & 0x30210000L) != 0L) {
                androidx.lifecycle.MutableLiveData<String> userDescData;
                if (mCameraViewModel != null) {
                    userDescData = mCameraViewModel.getUserDesc();
                } else {
                    userDescData = null;
                }
                updateLiveDataRegistration(16, userDescData);
                if (userDescData != null) {
                    userDescText = userDescData.getValue();
                } else {
                    userDescText = null;
                }
            } else {
                userDescText = null;
            }
            // Here true hides and false shows, the inverse of gridVisible and speedVisible.
            long extraCheckedDirty = dirtyFlags & 0x30020000L;
            if (extraCheckedDirty != 0L) {
                androidx.lifecycle.MutableLiveData<Boolean> extraCheckedData;
                if (mCameraViewModel != null) {
                    extraCheckedData = mCameraViewModel.getExtraChecked();
                } else {
                    extraCheckedData = null;
                }
                updateLiveDataRegistration(17, extraCheckedData);
                // A null value unboxes to false, so the three captions stay visible.
                boolean extraChecked = ViewDataBinding.safeUnbox(extraCheckedData != null ? extraCheckedData.getValue() : null);
                if (extraCheckedDirty != 0L) {
                    dirtyFlags |= extraChecked ? 9007199254740992L : 4503599627370496L;
                }
                if (extraChecked) {
                    extraLabelVisibility = View.GONE;
                } else {
                    extraLabelVisibility = View.VISIBLE;
                }
            } else {
                extraLabelVisibility = View.VISIBLE;
            }
            // The number text goes to numberValue, and its content_hidden test decides noteRow.
            if ((dirtyFlags & 0x30240000L) != 0L) {
                androidx.lifecycle.MutableLiveData<String> numberTextData;
                if (mCameraViewModel != null) {
                    numberTextData = mCameraViewModel.numberText2;
                } else {
                    numberTextData = null;
                }
                updateLiveDataRegistration(18, numberTextData);
                if (numberTextData != null) {
                    numberText = numberTextData.getValue();
                } else {
                    numberText = null;
                }
                // Only field 18 and the model bits re-run the test. A color change redraws
                // numberValue but leaves noteRow as it is.
                long numberTextDirty = dirtyFlags & 0x30040000L;
                if (numberTextDirty != 0L) {
                    boolean contentHidden;
                    if (numberText != null) {
                        // A number text matching the hidden caption hides the number row (slot 9)
                        // with its caption and value.
                        contentHidden = numberText.equalsIgnoreCase(noteRow.getResources().getString(R.string.content_hidden));
                    } else {
                        contentHidden = false;
                    }
                    if (numberTextDirty != 0L) {
                        dirtyFlags |= contentHidden ? 34359738368L : 17179869184L;
                    }
                    if (contentHidden) {
                        noteRowVisibility = View.GONE;
                    } else {
                        noteRowVisibility = View.VISIBLE;
                    }
                } else {
                    noteRowVisibility = View.VISIBLE;
                }
            } else {
                numberText = null;
                noteRowVisibility = View.VISIBLE;
            }
            // Read under the frame-width write mask. The flag and scale read above uses a wider
            // union, so both are always present when the frame is written.
            if ((dirtyFlags & 0x30100140L) != 0L) {
                androidx.lifecycle.MutableLiveData<Integer> frameWidthData;
                if (mCameraViewModel != null) {
                    frameWidthData = mCameraViewModel.intLiveDataN;
                } else {
                    frameWidthData = null;
                }
                updateLiveDataRegistration(20, frameWidthData);
                frameWidthValue = ViewDataBinding.safeUnbox(frameWidthData != null ? frameWidthData.getValue() : null);
            } else {
                frameWidthValue = 0;
            }
            // Each text drawn in color needs this value, so 0x35656620 is the union of their
            // masks: bits 5, 9, 10, 13, 14, 16, 18, 21, 22, 24 and 26 plus the model bits. Leaving
            // a bit out would hand the default 0 to that view's write as its color.
            if ((dirtyFlags & 0x35656620L) != 0L) {
                androidx.lifecycle.MutableLiveData<Integer> gridColorData;
                if (mCameraViewModel != null) {
                    gridColorData = mCameraViewModel.getTopColor();
                } else {
                    gridColorData = null;
                }
                updateLiveDataRegistration(21, gridColorData);
                gridColorValue = ViewDataBinding.safeUnbox(gridColorData != null ? gridColorData.getValue() : null);
            } else {
                gridColorValue = 0;
            }
            // The review title goes to subtitleText, and its content_hidden test decides tagRow.
            if ((dirtyFlags & 0x30600000L) != 0L) {
                androidx.lifecycle.MutableLiveData<String> reviewTitleData;
                if (mCameraViewModel != null) {
                    reviewTitleData = mCameraViewModel.getReviewTitle();
                } else {
                    reviewTitleData = null;
                }
                updateLiveDataRegistration(22, reviewTitleData);
                if (reviewTitleData != null) {
                    reviewTitleText = reviewTitleData.getValue();
                } else {
                    reviewTitleText = null;
                }
                long reviewTitleDirty = dirtyFlags & 0x30400000L;
                if (reviewTitleDirty != 0L) {
                    boolean contentHidden;
                    if (reviewTitleText != null) {
                        // A case-insensitive match with content_hidden hides tagRow, and a null
                        // text keeps it visible.
                        contentHidden = reviewTitleText.equalsIgnoreCase(tagRow.getResources().getString(R.string.content_hidden));
                    } else {
                        contentHidden = false;
                    }
                    if (reviewTitleDirty != 0L) {
                        dirtyFlags |= contentHidden ? 8589934592L : 4294967296L;
                    }
                    if (contentHidden) {
                        tagRowVisibility = View.GONE;
                    } else {
                        tagRowVisibility = View.VISIBLE;
                    }
                } else {
                    tagRowVisibility = View.VISIBLE;
                }
            } else {
                reviewTitleText = null;
                tagRowVisibility = View.VISIBLE;
            }
            // Like extraChecked and unlike gridVisible, a true value hides the row.
            long azimuthDirty = dirtyFlags & 0x30800000L;
            if (azimuthDirty != 0L) {
                androidx.lifecycle.MutableLiveData<Boolean> azimuthHiddenData;
                if (mCameraViewModel != null) {
                    azimuthHiddenData = mCameraViewModel.getVisibleFlag();
                } else {
                    azimuthHiddenData = null;
                }
                updateLiveDataRegistration(23, azimuthHiddenData);
                // Null unboxes to false, so azimuthRow stays visible without a value.
                boolean azimuthHidden = ViewDataBinding.safeUnbox(azimuthHiddenData != null ? azimuthHiddenData.getValue() : null);
                if (azimuthDirty != 0L) {
                    dirtyFlags |= azimuthHidden ? 35184372088832L : 17592186044416L;
                }
                if (azimuthHidden) {
                    azimuthRowVisibility = View.GONE;
                } else {
                    azimuthRowVisibility = View.VISIBLE;
                }
            } else {
                azimuthRowVisibility = View.VISIBLE;
            }
            // Field 24 goes to actionOne, and its content_hidden test decides altitudeRow.
            if ((dirtyFlags & 0x31200000L) != 0L) {
                androidx.lifecycle.MutableLiveData<String> errorMessageData;
                if (mCameraViewModel != null) {
                    errorMessageData = mCameraViewModel.getReviewTip();
                } else {
                    errorMessageData = null;
                }
                updateLiveDataRegistration(24, errorMessageData);
                if (errorMessageData != null) {
                    errorMessageText = errorMessageData.getValue();
                } else {
                    errorMessageText = null;
                }
                long errorMessageDirty = dirtyFlags & 0x31000000L;
                if (errorMessageDirty != 0L) {
                    boolean contentHidden;
                    if (errorMessageText != null) {
                        // The altitude text matching the hidden caption hides the altitude row.
                        contentHidden = errorMessageText.equalsIgnoreCase(altitudeRow.getResources().getString(R.string.content_hidden));
                    } else {
                        contentHidden = false;
                    }
                    if (errorMessageDirty != 0L) {
                        dirtyFlags |= contentHidden ? 140737488355328L : 70368744177664L;
                    }
                    if (contentHidden) {
                        altitudeRowVisibility = View.GONE;
                    } else {
                        altitudeRowVisibility = View.VISIBLE;
                    }
                } else {
                    altitudeRowVisibility = View.VISIBLE;
                }
            } else {
                errorMessageText = null;
                altitudeRowVisibility = View.VISIBLE;
            }
            // The attendance text is read under 0x32080801, the union of the image mask 0x32000801
            // and the close-icon visibility mask 0x32080000.
            if ((dirtyFlags & 0x32080801L) != 0L) {
                androidx.lifecycle.MutableLiveData<String> attendanceData;
                if (mCameraViewModel != null) {
                    attendanceData = mCameraViewModel.getLabelText();
                } else {
                    attendanceData = null;
                }
                updateLiveDataRegistration(25, attendanceData);
                if (attendanceData != null) {
                    attendanceText = attendanceData.getValue();
                } else {
                    attendanceText = null;
                }
                // Only bits 19 and 25 and the model bits re-run the test. A pure alpha change
                // reloads the image without touching visibility.
                long attendanceDirty = dirtyFlags & 0x32080000L;
                if (attendanceDirty != 0L) {
                    if (attendanceText != null) {
                        // A case-insensitive match with content_hidden marks the attendance text
                        // as hidden, and a null text counts as not hidden.
                        attendanceHidden = attendanceText.equalsIgnoreCase(closeIcon.getResources()
                                .getString(R.string.content_hidden));
                    } else {
                        attendanceHidden = false;
                    }
                    // The not-hidden bit 0x4000000000 (bit 38) is what enables the label-flag read
                    // below. The hidden bit leaves that read disabled.
                    if (attendanceDirty != 0L) {
                        if (attendanceHidden) {
                            dirtyFlags |= 0x8000000000L;
                        } else {
                            dirtyFlags |= 0x4000000000L;
                        }
                    }
                } else {
                    attendanceHidden = false;
                }
            } else {
                attendanceText = null;
                attendanceHidden = false;
            }
            // Field 26 goes to labelTwo, and its content_hidden test decides weatherRow.
            if ((dirtyFlags & 0x34200000L) != 0L) {
                androidx.lifecycle.MutableLiveData<String> reviewNoteData;
                if (mCameraViewModel != null) {
                    reviewNoteData = mCameraViewModel.getReviewNote();
                } else {
                    reviewNoteData = null;
                }
                updateLiveDataRegistration(26, reviewNoteData);
                if (reviewNoteData != null) {
                    reviewNoteText = reviewNoteData.getValue();
                } else {
                    reviewNoteText = null;
                }
                long reviewNoteDirty = dirtyFlags & 0x34000000L;
                if (reviewNoteDirty != 0L) {
                    boolean contentHidden;
                    if (reviewNoteText != null) {
                        // A match with content_hidden hides weatherRow, and a null note keeps it
                        // visible.
                        contentHidden = reviewNoteText.equalsIgnoreCase(weatherRow.getResources().getString(R.string.content_hidden));
                    } else {
                        contentHidden = false;
                    }
                    if (reviewNoteDirty != 0L) {
                        dirtyFlags |= contentHidden ? 562949953421312L : 281474976710656L;
                    }
                    weatherRowVisibility = contentHidden ? View.GONE : View.VISIBLE;
                } else {
                    weatherRowVisibility = View.VISIBLE;
                }
            } else {
                reviewNoteText = null;
                weatherRowVisibility = View.VISIBLE;
            }
        } else {
            // Reached only when no bit in 0x37ffffff (field bits 0 to 26 plus bits 28 and 29) is
            // set. Every write mask lies inside that range, so none of these defaults is pushed to
            // a view.
            userDescText = null;
            attendanceText = null;
            errorMessageText = null;
            reviewNoteText = null;
            identifierText = null;
            sheetSubtitleText = null;
            numberText = null;
            babyAgeText = null;
            reviewTitleText = null;
            labelOneText = null;
            babyNameText = null;
            gridColorValue = 0;
            iconColorValue = 0;
            bottomAlphaValue = 0.0F;
            flagValue = false;
            frameWidthValue = 0;
            scaleValue = 0.0F;
            textSizeValue = 0;
            topAlphaValue = 0.0F;
            sizeValue = 0.0F;
            noteRowVisibility = View.VISIBLE;
            attendanceHidden = false;
            extraLabelVisibility = View.VISIBLE;
            timeRowVisibility = View.VISIBLE;
            weatherRowVisibility = View.VISIBLE;
            locationRowVisibility = View.VISIBLE;
            altitudeRowVisibility = View.VISIBLE;
            azimuthRowVisibility = View.VISIBLE;
            speedRowVisibility = View.VISIBLE;
            bearingValue = 0;
            tagRowVisibility = View.VISIBLE;
            latLongValueVisibility = View.VISIBLE;
            latLongSizeValue = 0;
            gridRowVisibility = View.VISIBLE;
        }
        // Holds 1 to hide closeIcon and 0 to show it. Two sources can set it.
        int hideCloseIcon;
        // Runs only when this pass recomputed the attendance test and it did not match. With a
        // match the icon is hidden anyway, so the label flag is neither read nor re-registered.
        if ((dirtyFlags & 0x4000000000L) != 0L) {
            androidx.lifecycle.MutableLiveData<Integer> labelFlagData;
            if (mCameraViewModel != null) {
                labelFlagData = mCameraViewModel.getTextSize();
            } else {
                labelFlagData = null;
            }
            updateLiveDataRegistration(19, labelFlagData);
            // Any nonzero value hides the icon. A null source or value unboxes to 0 and keeps it
            // visible.
            if (ViewDataBinding.safeUnbox(labelFlagData != null ? labelFlagData.getValue() : null) != 0) {
                hideCloseIcon = 1;
            } else {
                hideCloseIcon = 0;
            }
        } else {
            hideCloseIcon = 0;
        }
        // Combines the two causes. For example, attendance text "abc" with a label flag of 2 gives
        // 1 from the read above, while a content_hidden match forces 1 whatever the flag. Only a
        // non-matching text with a flag of 0 gives VISIBLE.
        long closeIconDirty = dirtyFlags & 0x32080000L;
        int closeIconVisibility;
        if (closeIconDirty != 0L) {
            // A matched attendance text overrides the label-flag result, which was left at 0
            // because the read was skipped.
            if (attendanceHidden) {
                hideCloseIcon = 1;
            }
            if (closeIconDirty != 0L) {
                dirtyFlags |= hideCloseIcon != 0 ? 36028797018963968L : 18014398509481984L;
            }
            // GONE removes the icon from layout and not just from sight, so the views around it
            // can shift.
            closeIconVisibility = hideCloseIcon != 0 ? View.GONE : View.VISIBLE;
        } else {
            closeIconVisibility = View.VISIBLE;
        }
        // Write phase. Each block's mask is contained in the read mask of every value it uses.
        // Data texts pass 0 as the last argument, and the fixed captions further down pass 3.
        if ((dirtyFlags & 0x31200000L) != 0L) {
            // actionOne shows the same text whose content_hidden test decided altitudeRow above.
            ViewBindings2.setSpannedTextWithColor(actionOne, errorMessageText, gridColorValue, 0);
        }
        if ((dirtyFlags & 0x30001080L) != 0L) {
            // One size pair goes to every text view here. latLongValue is left out because it
            // takes its own size source further down.
            ViewBindings.setScaledTextSize(actionOne, textSizeValue, sizeValue);
            ViewBindings.setScaledTextSize(actionTwo, textSizeValue, sizeValue);
            ViewBindings.setScaledTextSize(subtitleText, textSizeValue, sizeValue);
            ViewBindings.setScaledTextSize(titleText, textSizeValue, sizeValue);
            ViewBindings.setScaledTextSize(this.numberLabel, textSizeValue, sizeValue);
            ViewBindings.setScaledTextSize(numberValue, textSizeValue, sizeValue);
            ViewBindings.setScaledTextSize(this.timeLabel, textSizeValue, sizeValue);
            ViewBindings.setScaledTextSize(this.weatherLabel, textSizeValue, sizeValue);
            ViewBindings.setScaledTextSize(this.locationLabel, textSizeValue, sizeValue);
            ViewBindings.setScaledTextSize(altitudeLabel, textSizeValue, sizeValue);
            ViewBindings.setScaledTextSize(azimuthLabel, textSizeValue, sizeValue);
            ViewBindings.setScaledTextSize(speedLabel, textSizeValue, sizeValue);
            ViewBindings.setScaledTextSize(latLongLabel, textSizeValue, sizeValue);
            ViewBindings.setScaledTextSize(identifierLabel, textSizeValue, sizeValue);
            ViewBindings.setScaledTextSize(noteLabel, textSizeValue, sizeValue);
            ViewBindings.setScaledTextSize(labelOne, textSizeValue, sizeValue);
            ViewBindings.setScaledTextSize(labelTwo, textSizeValue, sizeValue);
            ViewBindings.setScaledTextSize(labelThree, textSizeValue, sizeValue);
        }
        if ((dirtyFlags & 0x32080000L) != 0L) {
            // Written only when the attendance text, the label flag or the model changed.
            closeIcon.setVisibility(closeIconVisibility);
        }
        if ((dirtyFlags & 0x32000801L) != 0L) {
            // Reloads the image from the attendance text with both alphas. A label-flag change
            // alone does not reach here, because bit 19 is not in this mask.
            ViewBindings.loadScaledImage(closeIcon, attendanceText, topAlphaValue, bottomAlphaValue);
        }
        if ((dirtyFlags & 0x30210000L) != 0L) {
            // Redrawn when the description text or the grid color changes.
            ViewBindings2.setSpannedTextWithColor(actionTwo, userDescText, gridColorValue, 0);
        }
        if ((dirtyFlags & 0x30100140L) != 0L) {
            // Frame width from field 20, scaled by the scale value and switched by the flag value,
            // both read under a wider union mask.
            ViewBindings.setScaledWidthOrWrap(frame, frameWidthValue, scaleValue, flagValue);
        }
        if ((dirtyFlags & 0x30000010L) != 0L) {
            // Gets 0 when the color source is null, because safeUnbox turns null into 0.
            iconView.setColorFilter(iconColorValue);
        }
        if ((dirtyFlags & 0x30600000L) != 0L) {
            // subtitleText shows the review title, whose content_hidden test decided tagRow.
            ViewBindings2.setSpannedTextWithColor(subtitleText, reviewTitleText, gridColorValue, 0);
        }
        if ((dirtyFlags & 0x30200400L) != 0L) {
            // titleText shows the text whose content_hidden test decided locationRow.
            ViewBindings2.setSpannedTextWithColor(titleText, babyAgeText, gridColorValue, 0);
        }
        if ((dirtyFlags & 0x30020000L) != 0L) {
            // All three captions share one visibility, so checking the box hides them together.
            // weatherLabel, altitudeLabel and the other captions are not affected.
            this.numberLabel.setVisibility(extraLabelVisibility);
            this.timeLabel.setVisibility(extraLabelVisibility);
            this.locationLabel.setVisibility(extraLabelVisibility);
        }
        if ((dirtyFlags & 0x30200000L) != 0L) {
            // Fixed captions come from string resources and only need redrawing after a color
            // change or a full pass, hence 0x30200000 (bit 21 plus the model bits). Each local
            // repeats its field so that the same view supplies the resources.
            AppCompatTextView numberLabel = this.numberLabel;
            ViewBindings2.setSpannedTextWithColor(numberLabel, numberLabel.getResources().getString(R.string.take_number), gridColorValue, 3);
            AppCompatTextView timeLabel = this.timeLabel;
            ViewBindings2.setSpannedTextWithColor(timeLabel, timeLabel.getResources().getString(R.string.time_colon), gridColorValue, 3);
            AppCompatTextView weatherLabel = this.weatherLabel;
            ViewBindings2.setSpannedTextWithColor(weatherLabel, weatherLabel.getResources().getString(R.string.weather_colon), gridColorValue, 3);
            AppCompatTextView locationLabel = this.locationLabel;
            ViewBindings2.setSpannedTextWithColor(locationLabel, locationLabel.getResources().getString(R.string.location_colon), gridColorValue, 3);
            AppCompatTextView altitudeLabel = this.altitudeLabel;
            ViewBindings2.setSpannedTextWithColor(altitudeLabel, altitudeLabel.getResources().getString(R.string.altitude_colon), gridColorValue, 3);
            AppCompatTextView azimuthLabel = this.azimuthLabel;
            ViewBindings2.setSpannedTextWithColor(azimuthLabel, azimuthLabel.getResources().getString(R.string.azimuth_colon), gridColorValue, 3);
            AppCompatTextView speedLabel = this.speedLabel;
            ViewBindings2.setSpannedTextWithColor(speedLabel, speedLabel.getResources().getString(R.string.speed_colon_10), gridColorValue, 3);
            AppCompatTextView latLongLabel = this.latLongLabel;
            ViewBindings2.setSpannedTextWithColor(latLongLabel, latLongLabel.getResources().getString(R.string.latlong_colon), gridColorValue, 3);
            AppCompatTextView identifierLabel = this.identifierLabel;
            ViewBindings2.setSpannedTextWithColor(identifierLabel, identifierLabel.getResources().getString(R.string.identifier_tittle), gridColorValue,
                    3);
        }
        if ((dirtyFlags & 0x30240000L) != 0L) {
            // numberValue shows the text whose content_hidden test decided noteRow.
            ViewBindings2.setSpannedTextWithColor(numberValue, numberText, gridColorValue, 0);
        }
        if ((dirtyFlags & 0x30000200L) != 0L) {
            // The row visibility writes use the narrow masks without the color bit, so a color
            // change never resets a row to the VISIBLE default.
            timeRow.setVisibility(timeRowVisibility);
        }
        if ((dirtyFlags & 0x34000000L) != 0L) {
            weatherRow.setVisibility(weatherRowVisibility);
        }
        if ((dirtyFlags & 0x30000400L) != 0L) {
            locationRow.setVisibility(locationRowVisibility);
        }
        if ((dirtyFlags & 0x31000000L) != 0L) {
            altitudeRow.setVisibility(altitudeRowVisibility);
        }
        if ((dirtyFlags & 0x30800000L) != 0L) {
            azimuthRow.setVisibility(azimuthRowVisibility);
        }
        if ((dirtyFlags & 0x30008000L) != 0L) {
            speedRow.setVisibility(speedRowVisibility);
        }
        if ((dirtyFlags & 0x30000144L) != 0L) {
            // Width from the field-2 value, scaled and switched like the frame. It runs when any
            // of fields 2, 6 or 8 or the model changes.
            ViewBindings.setBoundedScaledWidth(bearingBar, bearingValue, scaleValue, flagValue);
        }
        if ((dirtyFlags & 0x30400000L) != 0L) {
            tagRow.setVisibility(tagRowVisibility);
        }
        if ((dirtyFlags & 0x30002000L) != 0L) {
            // The visibility write comes before the text write. Both act on latLongValue, and a
            // matching title hides the view that still receives the text.
            latLongValue.setVisibility(latLongValueVisibility);
        }
        if ((dirtyFlags & 0x30202000L) != 0L) {
            ViewBindings2.setSpannedTextWithColor(latLongValue, sheetSubtitleText, gridColorValue, 0);
        }
        if ((dirtyFlags & 0x30001008L) != 0L) {
            // latLongValue's size comes from field 3 scaled by the shared size value, instead of
            // from the shared text size used above.
            ViewBindings.setScaledTextSize(latLongValue, latLongSizeValue, sizeValue);
        }
        if ((dirtyFlags & 0x30000002L) != 0L) {
            // GONE when the field-1 value is false or missing.
            gridRow.setVisibility(gridRowVisibility);
        }
        if ((dirtyFlags & 0x30204000L) != 0L) {
            // noteLabel shows the identifier text, colored like the other data texts.
            ViewBindings2.setSpannedTextWithColor(noteLabel, identifierText, gridColorValue, 0);
        }
        if ((dirtyFlags & 0x30040000L) != 0L) {
            // Written only when the number text or the model changed.
            noteRow.setVisibility(noteRowVisibility);
        }
        if ((dirtyFlags & 0x30200020L) != 0L) {
            // labelOne shows the field-5 text.
            ViewBindings2.setSpannedTextWithColor(labelOne, labelOneText, gridColorValue, 0);
        }
        if ((dirtyFlags & 0x34200000L) != 0L) {
            // labelTwo shows the note whose content_hidden test decided weatherRow.
            ViewBindings2.setSpannedTextWithColor(labelTwo, reviewNoteText, gridColorValue, 0);
        }
        if ((dirtyFlags & 0x30200200L) != 0L) {
            // labelThree shows the text whose content_hidden test decided timeRow.
            ViewBindings2.setSpannedTextWithColor(labelThree, babyNameText, gridColorValue, 0);
        }
    }
}
