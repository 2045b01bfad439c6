/*
 * Keeps a 28-view layout in step with ten LiveData values from a WatermarkViewModel. Nine of them
 * are strings, one per row: each row is shown or hidden and filled with styled text. The tenth is
 * an integer that goes to setTextColorById for nine views and to every setStyledText call. Setters
 * and LiveData observers only set bits in mDirtyFlags and request a rebind. executeBindings later
 * snapshots and clears those bits and updates only the views whose inputs are marked. Observer
 * slots 0 to 9 are attached to the model's LiveData getters inside executeBindings, so a new model
 * is not observed until the rebind after setViewModel has run.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.binding.ViewBindings;

public class PictureBindingImpl extends CameraPictureBindingBase  {

    /**
     * Both tables stay null, so mapBindings has no included layouts and no id-only views to
     * resolve for this layout.
     */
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
    private final LinearLayout mboundView0;
    /**
     * The number in each field name is its index in the bindings array. executeBindings changes
     * visibility on the LinearLayouts 1, 4, 7, 10, 13, 16, 19, 22 and 25, and changes text or
     * color on the text views.
     */
    @NonNull
    private final LinearLayout mboundView1;
    @NonNull
    private final LinearLayout mboundView10;
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView mboundView11;
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView mboundView12;
    @NonNull
    private final LinearLayout mboundView13;
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView mboundView14;
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView mboundView15;
    @NonNull
    private final LinearLayout mboundView16;
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView mboundView17;
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView mboundView18;
    @NonNull
    private final LinearLayout mboundView19;
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView mboundView2;
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView mboundView20;
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView mboundView21;
    @NonNull
    private final LinearLayout mboundView22;
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView mboundView23;
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView mboundView24;
    @NonNull
    private final LinearLayout mboundView25;
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView mboundView26;
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView mboundView27;
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView mboundView3;
    @NonNull
    private final LinearLayout mboundView4;
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView mboundView5;
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView mboundView6;
    @NonNull
    private final LinearLayout mboundView7;
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView mboundView8;
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView mboundView9;

    /**
     * Public entry point: mapBindings walks the root's hierarchy into a 28-element array, one
     * element per bound view, which the private constructor then unpacks into the final fields.
     */
    public PictureBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }
    /**
     * Each cast below assumes the layout puts a view of exactly that type at that index. A
     * mismatch throws ClassCastException during construction.
     */
    private PictureBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 10 passed here is the number of observable slots, and it matches the
        // updateLiveDataRegistration indices 0 to 9 used in executeBindings. Any slot index used
        // there must stay below this count.
        super(bindingComponent, root, 10
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // The tag mapBindings used to find this view is cleared once the field holds the view, and
        // every following view gets the same treatment.
        this.mboundView0.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (LinearLayout) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (androidx.appcompat.widget.AppCompatTextView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (androidx.appcompat.widget.AppCompatTextView) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView13 = (LinearLayout) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView14 = (androidx.appcompat.widget.AppCompatTextView) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView15 = (androidx.appcompat.widget.AppCompatTextView) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView16 = (LinearLayout) bindings[16];
        this.mboundView16.setTag(null);
        this.mboundView17 = (androidx.appcompat.widget.AppCompatTextView) bindings[17];
        this.mboundView17.setTag(null);
        this.mboundView18 = (androidx.appcompat.widget.AppCompatTextView) bindings[18];
        this.mboundView18.setTag(null);
        this.mboundView19 = (LinearLayout) bindings[19];
        this.mboundView19.setTag(null);
        this.mboundView2 = (androidx.appcompat.widget.AppCompatTextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView20 = (androidx.appcompat.widget.AppCompatTextView) bindings[20];
        this.mboundView20.setTag(null);
        this.mboundView21 = (androidx.appcompat.widget.AppCompatTextView) bindings[21];
        this.mboundView21.setTag(null);
        this.mboundView22 = (LinearLayout) bindings[22];
        this.mboundView22.setTag(null);
        this.mboundView23 = (androidx.appcompat.widget.AppCompatTextView) bindings[23];
        this.mboundView23.setTag(null);
        this.mboundView24 = (androidx.appcompat.widget.AppCompatTextView) bindings[24];
        this.mboundView24.setTag(null);
        this.mboundView25 = (LinearLayout) bindings[25];
        this.mboundView25.setTag(null);
        this.mboundView26 = (androidx.appcompat.widget.AppCompatTextView) bindings[26];
        this.mboundView26.setTag(null);
        this.mboundView27 = (androidx.appcompat.widget.AppCompatTextView) bindings[27];
        this.mboundView27.setTag(null);
        this.mboundView3 = (androidx.appcompat.widget.AppCompatTextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (androidx.appcompat.widget.AppCompatTextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (androidx.appcompat.widget.AppCompatTextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (LinearLayout) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (androidx.appcompat.widget.AppCompatTextView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (androidx.appcompat.widget.AppCompatTextView) bindings[9];
        this.mboundView9.setTag(null);
        // Marks the root view as belonging to this binding, so the binding can later be looked up
        // from that view.
        setRootTag(root);
        // Replaces the all-ones initial value of mDirtyFlags with just the invalidateAll bit and
        // schedules the first pass. Every mask in executeBindings includes 0x1000, so that pass
        // computes and applies every bound view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns the flags instead of OR-ing them. The single bit 0x1000 already
                // selects every branch in executeBindings, so any earlier bits would add nothing.
                mDirtyFlags = 0x1000L;
        }
        requestRebind();
    }

    /**
     * Returns true whenever any dirty bit is set, meaning a setter or observer has marked work
     * that executeBindings has not yet consumed. executeBindings zeroes the flags at its start.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Dispatches by variable id: 65 goes to setPictureHandler, 66 goes to setViewModel, and any
     * other id returns false so the caller knows this layout has no such variable. A value of the
     * wrong type throws ClassCastException, while null passes the cast and is stored as is.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (65 == variableId) {
            setPictureHandler((com.calvelin.xcamera.ui.camera.picture.PictureCallback) variable);
        }
        else if (66 == variableId) {
            setViewModel((com.calvelin.xcamera.ui.camera.WatermarkViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setPictureHandler(@Nullable com.calvelin.xcamera.ui.camera.picture.PictureCallback PictureHandler) {
        // Only stores the reference. Unlike setViewModel, it sets no dirty bit, sends no
        // notification and requests no rebind, and executeBindings never reads it.
        this.mPictureModel = PictureHandler;
    }
    public void setViewModel(@Nullable com.calvelin.xcamera.ui.camera.WatermarkViewModel ViewModel) {
        // Swapping the model is followed by flag 0x800, which every mask in executeBindings
        // includes. The next pass therefore re-reads all ten LiveData getters from the new model
        // and moves each observer slot onto the new objects.
        this.mCameraViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        // Notifies listeners of property 66, the same id setVariable routes here, before the
        // rebind is scheduled.
        notifyPropertyChanged(66);
        // This only queues the rebind; the views change when executeBindings runs, not during this
        // call.
        super.requestRebind();
    }

    /**
     * Receives the observer slot whose LiveData fired, and each case sets dirty bit 1 <<
     * localFieldId; for example, slot 3 sets 0x8. Which LiveData a slot watches is decided only by
     * the updateLiveDataRegistration calls in executeBindings (slot 2 watches getImageText()), not
     * by the helper names. A true result leads the base class to request a rebind, and unknown
     * slots return false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelTitle((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelColor((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeViewModelSubtitle((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewModelDescription((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewModelHint((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeViewModelLabel((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeViewModelNote((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 7 :
                return onChangeViewModelTip((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 8 :
                return onChangeViewModelCaption((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 9 :
                return onChangeViewModelFooter((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * A LiveData observer reports fieldId 0 on every value change, so any new value in slot 0
     * marks bit 0x1; other field ids are ignored. The nine helpers below do the same, each with
     * its own bit.
     */
    private boolean onChangeViewModelTitle(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelTitle, int fieldId) {
        if (fieldId == 0) {
            // The lock pairs with the snapshot-and-clear in executeBindings. A bit set during a
            // binding pass is therefore kept for the next pass instead of being wiped.
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelColor(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelColor, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSubtitle(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelSubtitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelDescription(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelDescription, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelHint(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelHint, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelLabel(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelLabel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelNote(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelNote, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTip(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelTip, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCaption(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelCaption, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 9 maps to 0x200, the highest observer bit. Bit 0x400 is never set, while 0x800 and
     * 0x1000 come only from setViewModel and invalidateAll.
     */
    private boolean onChangeViewModelFooter(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelFooter, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    /**
     * Works from a local copy of the flags, so every test below sees one consistent set. The read
     * blocks fill locals first, and then the apply section writes each view only when that view's
     * mask matches.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The snapshot and the clear happen in one locked step. An observer that fires after this
        // point sets a fresh bit and triggers another pass, so its change is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The model is read once here. A setViewModel call during this pass does not change the
        // model used in it, because that call marks 0x800 for a later pass.
        com.calvelin.xcamera.ui.camera.WatermarkViewModel viewModel = mCameraViewModel;
        // These defaults apply whenever a block is skipped or the model is null: no LiveData, null
        // text, not hidden, VISIBLE. They reach views only under the same masks that compute them,
        // so a skipped block's defaults are never written.
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelTitle = null;
        java.lang.String viewModelTitleGetValue = null;
        boolean viewModelTitleGetValueEqualsIgnoreCaseContentHidden = false;
        int viewModelTitleVisibility = View.VISIBLE;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelIntLiveData = null;
        java.lang.Integer viewModelIntLiveDataGetValue = null;
        int viewModelIntLiveDataGetValueSafeUnbox = 0;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelImageText = null;
        java.lang.String viewModelImageTextGetValue = null;
        boolean viewModelImageTextGetValueEqualsIgnoreCaseContentHidden = false;
        int viewModelImageTextVisibility = View.VISIBLE;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelPathCaption = null;
        java.lang.String viewModelPathCaptionGetValue = null;
        boolean viewModelPathCaptionGetValueEqualsIgnoreCaseContentHidden = false;
        int viewModelPathCaptionVisibility = View.VISIBLE;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelHeaderText = null;
        java.lang.String viewModelHeaderTextGetValue = null;
        boolean viewModelHeaderTextGetValueEqualsIgnoreCaseContentHidden = false;
        int viewModelHeaderTextVisibility = View.VISIBLE;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelHeaderSubtitle = null;
        java.lang.String viewModelHeaderSubtitleGetValue = null;
        boolean viewModelHeaderSubtitleGetValueEqualsIgnoreCaseContentHidden = false;
        int viewModelHeaderSubtitleVisibility = View.VISIBLE;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelTextLiveDataP = null;
        java.lang.String viewModelTextLiveDataPGetValue = null;
        boolean viewModelTextLiveDataPGetValueEqualsIgnoreCaseContentHidden = false;
        int viewModelTextLiveDataPVisibility = View.VISIBLE;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelTextLiveDataO = null;
        java.lang.String viewModelTextLiveDataOGetValue = null;
        boolean viewModelTextLiveDataOGetValueEqualsIgnoreCaseContentHidden = false;
        int viewModelTextLiveDataOVisibility = View.VISIBLE;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelCaptionText = null;
        java.lang.String viewModelCaptionTextGetValue = null;
        boolean viewModelCaptionTextGetValueEqualsIgnoreCaseContentHidden = false;
        int viewModelCaptionTextVisibility = View.VISIBLE;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelLinkText = null;
        java.lang.String viewModelLinkTextGetValue = null;
        boolean viewModelLinkTextGetValueEqualsIgnoreCaseContentHidden = false;
        int viewModelLinkTextVisibility = View.VISIBLE;

        // each row is hidden when its text equals the "content hidden" string
        if ((dirtyFlags & 0x1bffL) != 0) {

            // Mask 0x1803 is invalidateAll 0x1000 + viewModel 0x800 + color 0x2 + title 0x1. The
            // color bit is included because this row's styled text is re-applied with the color,
            // so a color-only change also re-reads the title text. Every text block below follows
            // this pattern with its own bit.
            if ((dirtyFlags & 0x1803L) != 0) {

                if (viewModel != null) {
                    // read viewModel.getTitle()
                    viewModelTitle = viewModel.getTitleText();
                }
                // Runs even when viewModelTitle is null, as it is with no model. Passing null
                // drops whatever slot 0 was observing, so an old model's LiveData stops marking
                // this binding dirty.
                updateLiveDataRegistration(0, viewModelTitle);

                if (viewModelTitle != null) {
                    viewModelTitleGetValue = viewModelTitle.getValue();
                }

                // Visibility depends only on the text, so this inner mask leaves out the color
                // bit. With dirty = 0x2, the styled text is re-applied but this comparison and the
                // setVisibility call are skipped.
                if ((dirtyFlags & 0x1801L) != 0) {

                    // A null value (no model, no LiveData, or no value set yet) counts as not
                    // hidden, so the row stays VISIBLE.
                    if (viewModelTitleGetValue != null) {
                        // The comparison ignores case. The reference string is fetched again on
                        // each pass through the resources of mboundView19.
                        viewModelTitleGetValueEqualsIgnoreCaseContentHidden = viewModelTitleGetValue.equalsIgnoreCase(mboundView19.getResources().getString(R.string.content_hidden));
                    }
                    if ((dirtyFlags & 0x1801L) != 0) {
                        if (viewModelTitleGetValueEqualsIgnoreCaseContentHidden) {
                                dirtyFlags |= 0x40000000L;
                        }
                        else {
                                dirtyFlags |= 0x20000000L;
                        }
                    }
                    // GONE removes the row from layout instead of only hiding it, so the other
                    // rows close the gap.
                    viewModelTitleVisibility = viewModelTitleGetValueEqualsIgnoreCaseContentHidden ? android.view.View.GONE : android.view.View.VISIBLE;
                }
            }
            // The integer LiveData has no mask of its own. It is read, and its slot 1 registration
            // refreshed, on every pass that reaches this point, because every row's styled text
            // and all nine color calls use its value.
            if (viewModel != null) {
                // read viewModel.getIntLiveData()
                viewModelIntLiveData = viewModel.getIntLiveData();
            }
            updateLiveDataRegistration(1, viewModelIntLiveData);

            if (viewModelIntLiveData != null) {
                viewModelIntLiveDataGetValue = viewModelIntLiveData.getValue();
            }
            // safeUnbox turns a null Integer into 0. For example, with no model or no value set,
            // every color argument below is 0 instead of an unboxing NullPointerException.
            viewModelIntLiveDataGetValueSafeUnbox = ViewDataBinding.safeUnbox(viewModelIntLiveDataGetValue);

            // Image-text row, following the title pattern: slot 2, bit 0x4, mask 0x1806 for the
            // text and 0x1804 for the visibility of mboundView7.
            if ((dirtyFlags & 0x1806L) != 0) {

                if (viewModel != null) {
                    // read viewModel.getImageText()
                    viewModelImageText = viewModel.getImageText();
                }
                updateLiveDataRegistration(2, viewModelImageText);

                if (viewModelImageText != null) {
                    viewModelImageTextGetValue = viewModelImageText.getValue();
                }

                if ((dirtyFlags & 0x1804L) != 0) {

                    if (viewModelImageTextGetValue != null) {
                        viewModelImageTextGetValueEqualsIgnoreCaseContentHidden = viewModelImageTextGetValue.equalsIgnoreCase(mboundView7.getResources().getString(R.string.content_hidden));
                    }
                    if ((dirtyFlags & 0x1804L) != 0) {
                        if (viewModelImageTextGetValueEqualsIgnoreCaseContentHidden) {
                                dirtyFlags |= 0x10000L;
                        }
                        else {
                                dirtyFlags |= 0x8000L;
                        }
                    }
                    viewModelImageTextVisibility = viewModelImageTextGetValueEqualsIgnoreCaseContentHidden ? android.view.View.GONE : android.view.View.VISIBLE;
                }
            }
            // Path-caption row: slot 3, bit 0x8. Its visibility goes to mboundView25 and its text
            // to mboundView27.
            if ((dirtyFlags & 0x180aL) != 0) {

                if (viewModel != null) {
                    // read viewModel.getPathCaption()
                    viewModelPathCaption = viewModel.getPathCaption();
                }
                updateLiveDataRegistration(3, viewModelPathCaption);

                if (viewModelPathCaption != null) {
                    viewModelPathCaptionGetValue = viewModelPathCaption.getValue();
                }

                if ((dirtyFlags & 0x1808L) != 0) {

                    if (viewModelPathCaptionGetValue != null) {
                        viewModelPathCaptionGetValueEqualsIgnoreCaseContentHidden = viewModelPathCaptionGetValue.equalsIgnoreCase(mboundView25.getResources().getString(R.string.content_hidden));
                    }
                    if ((dirtyFlags & 0x1808L) != 0) {
                        if (viewModelPathCaptionGetValueEqualsIgnoreCaseContentHidden) {
                                dirtyFlags |= 0x1000000L;
                        }
                        else {
                                dirtyFlags |= 0x800000L;
                        }
                    }
                    viewModelPathCaptionVisibility = viewModelPathCaptionGetValueEqualsIgnoreCaseContentHidden ? android.view.View.GONE : android.view.View.VISIBLE;
                }
            }
            // Header-text row: slot 4, bit 0x10. Visibility goes to mboundView1 and text to
            // mboundView3.
            if ((dirtyFlags & 0x1812L) != 0) {

                if (viewModel != null) {
                    // read viewModel.getHeaderText()
                    viewModelHeaderText = viewModel.getHeaderText();
                }
                updateLiveDataRegistration(4, viewModelHeaderText);

                if (viewModelHeaderText != null) {
                    viewModelHeaderTextGetValue = viewModelHeaderText.getValue();
                }

                if ((dirtyFlags & 0x1810L) != 0) {

                    if (viewModelHeaderTextGetValue != null) {
                        viewModelHeaderTextGetValueEqualsIgnoreCaseContentHidden = viewModelHeaderTextGetValue.equalsIgnoreCase(mboundView1.getResources().getString(R.string.content_hidden));
                    }
                    if ((dirtyFlags & 0x1810L) != 0) {
                        if (viewModelHeaderTextGetValueEqualsIgnoreCaseContentHidden) {
                                dirtyFlags |= 0x4000000L;
                        }
                        else {
                                dirtyFlags |= 0x2000000L;
                        }
                    }
                    viewModelHeaderTextVisibility = viewModelHeaderTextGetValueEqualsIgnoreCaseContentHidden ? android.view.View.GONE : android.view.View.VISIBLE;
                }
            }
            // Header-subtitle row: slot 5, bit 0x20. Visibility goes to mboundView4 and text to
            // mboundView6.
            if ((dirtyFlags & 0x1822L) != 0) {

                if (viewModel != null) {
                    // read viewModel.getHeaderSubtitle()
                    viewModelHeaderSubtitle = viewModel.getHeaderSubtitle();
                }
                updateLiveDataRegistration(5, viewModelHeaderSubtitle);

                if (viewModelHeaderSubtitle != null) {
                    viewModelHeaderSubtitleGetValue = viewModelHeaderSubtitle.getValue();
                }

                if ((dirtyFlags & 0x1820L) != 0) {

                    if (viewModelHeaderSubtitleGetValue != null) {
                        viewModelHeaderSubtitleGetValueEqualsIgnoreCaseContentHidden = viewModelHeaderSubtitleGetValue.equalsIgnoreCase(mboundView4.getResources().getString(R.string.content_hidden));
                    }
                    if ((dirtyFlags & 0x1820L) != 0) {
                        if (viewModelHeaderSubtitleGetValueEqualsIgnoreCaseContentHidden) {
                                dirtyFlags |= 0x400000L;
                        }
                        else {
                                dirtyFlags |= 0x200000L;
                        }
                    }
                    viewModelHeaderSubtitleVisibility = viewModelHeaderSubtitleGetValueEqualsIgnoreCaseContentHidden ? android.view.View.GONE : android.view.View.VISIBLE;
                }
            }
            // Row for getTextLiveDataP(): slot 6, bit 0x40. Visibility goes to mboundView16 and
            // text to mboundView18.
            if ((dirtyFlags & 0x1842L) != 0) {

                if (viewModel != null) {
                    // read viewModel.getTextLiveDataP()
                    viewModelTextLiveDataP = viewModel.getTextLiveDataP();
                }
                updateLiveDataRegistration(6, viewModelTextLiveDataP);

                if (viewModelTextLiveDataP != null) {
                    viewModelTextLiveDataPGetValue = viewModelTextLiveDataP.getValue();
                }

                if ((dirtyFlags & 0x1840L) != 0) {

                    if (viewModelTextLiveDataPGetValue != null) {
                        viewModelTextLiveDataPGetValueEqualsIgnoreCaseContentHidden = viewModelTextLiveDataPGetValue.equalsIgnoreCase(mboundView16.getResources().getString(R.string.content_hidden));
                    }
                    if ((dirtyFlags & 0x1840L) != 0) {
                        if (viewModelTextLiveDataPGetValueEqualsIgnoreCaseContentHidden) {
                                dirtyFlags |= 0x10000000L;
                        }
                        else {
                                dirtyFlags |= 0x8000000L;
                        }
                    }
                    viewModelTextLiveDataPVisibility = viewModelTextLiveDataPGetValueEqualsIgnoreCaseContentHidden ? android.view.View.GONE : android.view.View.VISIBLE;
                }
            }
            // Row for getTextLiveDataO(): slot 7, bit 0x80. Visibility goes to mboundView22 and
            // text to mboundView24.
            if ((dirtyFlags & 0x1882L) != 0) {

                if (viewModel != null) {
                    // read viewModel.getTextLiveDataO()
                    viewModelTextLiveDataO = viewModel.getTextLiveDataO();
                }
                updateLiveDataRegistration(7, viewModelTextLiveDataO);

                if (viewModelTextLiveDataO != null) {
                    viewModelTextLiveDataOGetValue = viewModelTextLiveDataO.getValue();
                }

                if ((dirtyFlags & 0x1880L) != 0) {

                    if (viewModelTextLiveDataOGetValue != null) {
                        viewModelTextLiveDataOGetValueEqualsIgnoreCaseContentHidden = viewModelTextLiveDataOGetValue.equalsIgnoreCase(mboundView22.getResources().getString(R.string.content_hidden));
                    }
                    if ((dirtyFlags & 0x1880L) != 0) {
                        if (viewModelTextLiveDataOGetValueEqualsIgnoreCaseContentHidden) {
                                dirtyFlags |= 0x4000L;
                        }
                        else {
                                dirtyFlags |= 0x2000L;
                        }
                    }
                    viewModelTextLiveDataOVisibility = viewModelTextLiveDataOGetValueEqualsIgnoreCaseContentHidden ? android.view.View.GONE : android.view.View.VISIBLE;
                }
            }
            // Caption row: slot 8, bit 0x100. Visibility goes to mboundView13 and text to
            // mboundView15.
            if ((dirtyFlags & 0x1902L) != 0) {

                if (viewModel != null) {
                    // read viewModel.getCaptionText()
                    viewModelCaptionText = viewModel.getCaptionText();
                }
                updateLiveDataRegistration(8, viewModelCaptionText);

                if (viewModelCaptionText != null) {
                    viewModelCaptionTextGetValue = viewModelCaptionText.getValue();
                }

                if ((dirtyFlags & 0x1900L) != 0) {

                    if (viewModelCaptionTextGetValue != null) {
                        viewModelCaptionTextGetValueEqualsIgnoreCaseContentHidden = viewModelCaptionTextGetValue.equalsIgnoreCase(mboundView13.getResources().getString(R.string.content_hidden));
                    }
                    if ((dirtyFlags & 0x1900L) != 0) {
                        if (viewModelCaptionTextGetValueEqualsIgnoreCaseContentHidden) {
                                dirtyFlags |= 0x100000L;
                        }
                        else {
                                dirtyFlags |= 0x80000L;
                        }
                    }
                    viewModelCaptionTextVisibility = viewModelCaptionTextGetValueEqualsIgnoreCaseContentHidden ? android.view.View.GONE : android.view.View.VISIBLE;
                }
            }
            // Link row: slot 9, bit 0x200. Visibility goes to mboundView10 and text to
            // mboundView12.
            if ((dirtyFlags & 0x1a02L) != 0) {

                if (viewModel != null) {
                    // read viewModel.getLinkText()
                    viewModelLinkText = viewModel.getLinkText();
                }
                updateLiveDataRegistration(9, viewModelLinkText);

                if (viewModelLinkText != null) {
                    viewModelLinkTextGetValue = viewModelLinkText.getValue();
                }

                if ((dirtyFlags & 0x1a00L) != 0) {

                    if (viewModelLinkTextGetValue != null) {
                        viewModelLinkTextGetValueEqualsIgnoreCaseContentHidden = viewModelLinkTextGetValue.equalsIgnoreCase(mboundView10.getResources().getString(R.string.content_hidden));
                    }
                    if ((dirtyFlags & 0x1a00L) != 0) {
                        if (viewModelLinkTextGetValueEqualsIgnoreCaseContentHidden) {
                                dirtyFlags |= 0x40000L;
                        }
                        else {
                                dirtyFlags |= 0x20000L;
                        }
                    }
                    viewModelLinkTextVisibility = viewModelLinkTextGetValueEqualsIgnoreCaseContentHidden ? android.view.View.GONE : android.view.View.VISIBLE;
                }
            }
        }
        // Each guard repeats the mask of the block that computed its value, so a view is touched
        // only when one of its inputs may have changed. For example, dirty = 0x10 (header text
        // changed) passes only 0x1810 and 0x1812, so just mboundView1's visibility and
        // mboundView3's text are set.
        if ((dirtyFlags & 0x1810L) != 0) {

            this.mboundView1.setVisibility(viewModelHeaderTextVisibility);
        }
        if ((dirtyFlags & 0x1a00L) != 0) {

            this.mboundView10.setVisibility(viewModelLinkTextVisibility);
        }
        // A change to the integer LiveData alone (dirty = 0x2) passes this guard and updates these
        // nine views. Through the 0x2 bit in every text mask, it also re-applies styled text on
        // all nine rows, but it leaves every visibility unchanged.
        if ((dirtyFlags & 0x1802L) != 0) {

            ViewBindings.setTextColorById(this.mboundView11, viewModelIntLiveDataGetValueSafeUnbox);
            ViewBindings.setTextColorById(this.mboundView14, viewModelIntLiveDataGetValueSafeUnbox);
            ViewBindings.setTextColorById(this.mboundView17, viewModelIntLiveDataGetValueSafeUnbox);
            ViewBindings.setTextColorById(this.mboundView2, viewModelIntLiveDataGetValueSafeUnbox);
            ViewBindings.setTextColorById(this.mboundView20, viewModelIntLiveDataGetValueSafeUnbox);
            ViewBindings.setTextColorById(this.mboundView23, viewModelIntLiveDataGetValueSafeUnbox);
            ViewBindings.setTextColorById(this.mboundView26, viewModelIntLiveDataGetValueSafeUnbox);
            ViewBindings.setTextColorById(this.mboundView5, viewModelIntLiveDataGetValueSafeUnbox);
            ViewBindings.setTextColorById(this.mboundView8, viewModelIntLiveDataGetValueSafeUnbox);
        }
        if ((dirtyFlags & 0x1a02L) != 0) {

            // Styled text receives both the row's string and the shared integer. When the row has
            // no value, the string is passed through as null.
            com.calvelin.xcamera.base.binding.ViewBindings2.setStyledText(this.mboundView12, viewModelLinkTextGetValue, viewModelIntLiveDataGetValueSafeUnbox);
        }
        if ((dirtyFlags & 0x1900L) != 0) {

            this.mboundView13.setVisibility(viewModelCaptionTextVisibility);
        }
        if ((dirtyFlags & 0x1902L) != 0) {

            com.calvelin.xcamera.base.binding.ViewBindings2.setStyledText(this.mboundView15, viewModelCaptionTextGetValue, viewModelIntLiveDataGetValueSafeUnbox);
        }
        if ((dirtyFlags & 0x1840L) != 0) {

            this.mboundView16.setVisibility(viewModelTextLiveDataPVisibility);
        }
        if ((dirtyFlags & 0x1842L) != 0) {

            com.calvelin.xcamera.base.binding.ViewBindings2.setStyledText(this.mboundView18, viewModelTextLiveDataPGetValue, viewModelIntLiveDataGetValueSafeUnbox);
        }
        // Title row apply: visibility under 0x1801 and styled text under 0x1803, the same masks
        // the title block used.
        if ((dirtyFlags & 0x1801L) != 0) {

            this.mboundView19.setVisibility(viewModelTitleVisibility);
        }
        if ((dirtyFlags & 0x1803L) != 0) {

            com.calvelin.xcamera.base.binding.ViewBindings2.setStyledText(this.mboundView21, viewModelTitleGetValue, viewModelIntLiveDataGetValueSafeUnbox);
        }
        if ((dirtyFlags & 0x1880L) != 0) {

            this.mboundView22.setVisibility(viewModelTextLiveDataOVisibility);
        }
        if ((dirtyFlags & 0x1882L) != 0) {

            com.calvelin.xcamera.base.binding.ViewBindings2.setStyledText(this.mboundView24, viewModelTextLiveDataOGetValue, viewModelIntLiveDataGetValueSafeUnbox);
        }
        if ((dirtyFlags & 0x1808L) != 0) {

            this.mboundView25.setVisibility(viewModelPathCaptionVisibility);
        }
        if ((dirtyFlags & 0x180aL) != 0) {

            com.calvelin.xcamera.base.binding.ViewBindings2.setStyledText(this.mboundView27, viewModelPathCaptionGetValue, viewModelIntLiveDataGetValueSafeUnbox);
        }
        if ((dirtyFlags & 0x1812L) != 0) {

            com.calvelin.xcamera.base.binding.ViewBindings2.setStyledText(this.mboundView3, viewModelHeaderTextGetValue, viewModelIntLiveDataGetValueSafeUnbox);
        }
        if ((dirtyFlags & 0x1820L) != 0) {

            this.mboundView4.setVisibility(viewModelHeaderSubtitleVisibility);
        }
        if ((dirtyFlags & 0x1822L) != 0) {

            com.calvelin.xcamera.base.binding.ViewBindings2.setStyledText(this.mboundView6, viewModelHeaderSubtitleGetValue, viewModelIntLiveDataGetValueSafeUnbox);
        }
        if ((dirtyFlags & 0x1804L) != 0) {

            this.mboundView7.setVisibility(viewModelImageTextVisibility);
        }
        // Last row applied. These setters can run in any order, since each one writes a different
        // view.
        if ((dirtyFlags & 0x1806L) != 0) {

            com.calvelin.xcamera.base.binding.ViewBindings2.setStyledText(this.mboundView9, viewModelImageTextGetValue, viewModelIntLiveDataGetValueSafeUnbox);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.getTitle()
        flag 1 (0x2L): viewModel.getIntLiveData()
        flag 2 (0x4L): viewModel.getImageText()
        flag 3 (0x8L): viewModel.getPathCaption()
        flag 4 (0x10L): viewModel.getHeaderText()
        flag 5 (0x20L): viewModel.getHeaderSubtitle()
        flag 6 (0x40L): viewModel.getTextLiveDataP()
        flag 7 (0x80L): viewModel.getTextLiveDataO()
        flag 8 (0x100L): viewModel.getCaptionText()
        flag 9 (0x200L): viewModel.getLinkText()
        flag 11 (0x800L): viewModel
        flag 12 (0x1000L): invalidateAll
    flag mapping end*/
}
