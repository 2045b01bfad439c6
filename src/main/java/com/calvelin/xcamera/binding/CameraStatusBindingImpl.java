/*
 * Binds a WatermarkViewModel's eight LiveData values onto four text views: four strings become
 * their text and four booleans toggle their visibility between VISIBLE and INVISIBLE. Changes
 * reach the views through one long of dirty bits: bits 0x1–0x80 mark single LiveData fields, 0x200
 * marks a new camera view model and 0x400 marks a full invalidation. Setters and LiveData
 * callbacks only set bits and request a rebind. executeBindings later takes a snapshot of the
 * bits, clears them and updates only the views whose mask matches. Bits are always changed under
 * the instance lock, so updates that arrive during a pass are kept for the next one.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;

public class CameraStatusBindingImpl extends CameraTitleBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Starts with every bit set, so a rebind requested before the constructor finishes is still
     * treated as pending; invalidateAll then narrows it to 0x400.
     */
    private long mDirtyFlags = -1L;

    @NonNull
    private final LinearLayout container;

    public CameraStatusBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects 5 views from the inflated layout: index 0 is the root LinearLayout
        // and indices 1–4 are the text views passed on to the superclass.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private CameraStatusBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 8 is the number of LiveData fields this binding observes, one for each localFieldId that
        // onFieldChange accepts (0–7).
        super(bindingComponent, root, 8, (AppCompatTextView) bindings[4],
                (AppCompatTextView) bindings[1], (AppCompatTextView) bindings[2], (AppCompatTextView) bindings[3]
        );
        // Clearing each tag removes the marker that mapBindings used to find the view, leaving the
        // tag slot free for other use.
        this.titleView.setTag(null);
        this.subtitleView.setTag(null);
        this.timeView.setTag(null);
        this.locationView.setTag(null);
        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);
        // Links the root view to this binding so the binding can be looked up again from the root.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x400 is part of every mask in executeBindings, so the next pass re-reads all eight
            // LiveData values and rewrites every view.
            mDirtyFlags = 1024;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit, including one added by a LiveData callback after the last pass, counts
            // as pending work.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Any id other than 65 or 66 leaves the binding unchanged and returns false. A value of
        // the wrong type makes the cast throw ClassCastException.
        if (65 == variableId) {
            setPictureViewModel((com.calvelin.xcamera.ui.camera.picture.PictureCallback) variable);
        }
        else if (66 == variableId) {
            setCameraViewModel((com.calvelin.xcamera.ui.camera.WatermarkViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setPictureViewModel(@Nullable PictureCallback pictureViewModel) {
        // Only stores the reference: it sets no dirty bit and requests no rebind, and
        // executeBindings never reads it, so this call alone does not refresh any view.
        this.pictureModel = pictureViewModel;
    }

    @Override
    public void setCameraViewModel(@Nullable WatermarkViewModel cameraViewModel) {
        this.viewModel = cameraViewModel;
        synchronized (this) {
            // 0x200 appears in every field mask, so swapping the view model forces all eight
            // LiveData objects to be fetched again from the new model and re-registered.
            mDirtyFlags |= 0x200L;
        }
        // Notifies outside observers of property 66 (the same id that setVariable routes here),
        // then schedules executeBindings.
        notifyPropertyChanged(66);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        // localFieldId matches the id passed to updateLiveDataRegistration in executeBindings.
        // Returning true tells ViewDataBinding to schedule a rebind. An id outside 0–7 is ignored
        // and returns false.
        switch (localFieldId) {
            case 0:
                return onBoolean0Changed((MutableLiveData<Boolean>) object, fieldId);
            case 1:
                return onString1Changed((MutableLiveData<String>) object, fieldId);
            case 2:
                return onBoolean2Changed((MutableLiveData<Boolean>) object, fieldId);
            case 3:
                return onBoolean3Changed((MutableLiveData<Boolean>) object, fieldId);
            case 4:
                return onString4Changed((MutableLiveData<String>) object, fieldId);
            case 5:
                return onString5Changed((MutableLiveData<String>) object, fieldId);
            case 6:
                return onBoolean6Changed((MutableLiveData<Boolean>) object, fieldId);
            case 7:
                return onString7Changed((MutableLiveData<String>) object, fieldId);
        }
        return false;
    }

    private boolean onBoolean0Changed(MutableLiveData<Boolean> boolean0, int fieldId) {
        // Only a fieldId of 0, meaning the LiveData value itself changed, is counted. Each handler
        // sets bit 1 << localFieldId; for example, a change on field 4 sets 0x10, which matches
        // mask 0x610 and rewrites only subtitleView's text.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onString1Changed(MutableLiveData<String> string1, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onBoolean2Changed(MutableLiveData<Boolean> boolean2, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onBoolean3Changed(MutableLiveData<Boolean> boolean3, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onString4Changed(MutableLiveData<String> string4, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean onString5Changed(MutableLiveData<String> string5, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    private boolean onBoolean6Changed(MutableLiveData<Boolean> boolean6, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    private boolean onString7Changed(MutableLiveData<String> string7, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The bits are copied and cleared in one locked step, so a change that arrives while the
        // views are being updated sets a fresh bit and triggers another pass instead of being
        // lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelUserTitle = null;
        boolean viewModelUserEnabled = false;
        java.lang.String viewModelUserTip = null;
        java.lang.String viewModelUserName = null;
        int timeVisibility = 0;
        int titleVisibility = 0;
        java.lang.String viewModelUserNote = null;
        boolean viewModelUserVisible1 = false;
        boolean viewModelUserActive = false;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelUserTitle1 = null;
        int locationVisibility = 0;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelUserEnabled1 = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelUserActive1 = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelUserTip1 = null;
        // Read once into a local so every group in this pass uses the same view model, even if
        // setCameraViewModel runs meanwhile.
        WatermarkViewModel viewModel = this.viewModel;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelUserNote1 = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelUserName1 = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelUserFlag = null;
        boolean viewModelUserFlag1 = false;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelUserVisible = null;
        int subtitleVisibility = 0;

        // 0x6ff combines 0x400, 0x200 and all eight field bits. If none of these is set, every
        // local keeps its default, and the setters below are skipped as well because their masks
        // are the same.
        if ((dirtyFlags & 0x6ffL) != 0) {


            // Each group is built the same way. It fetches the LiveData from the model (null when
            // there is no model) and re-registers the observer under its field id, which also
            // drops a previous LiveData or stops observing when it is null. It then reads the
            // current value.
            if ((dirtyFlags & 0x601L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.userVisible
                        viewModelUserVisible = viewModel.getUserVisible();
                    }
                    updateLiveDataRegistration(0, viewModelUserVisible);


                    if (viewModelUserVisible != null) {
                        // read viewModel.userVisible.getValue()
                        viewModelUserVisible1 = ViewDataBinding.safeUnbox(viewModelUserVisible.getValue());
                    }
                // The bits added here change only the local copy and record which branch the
                // condition took; they fall outside every mask the setters test.
                if((dirtyFlags & 0x601L) != 0) {
                    if(viewModelUserVisible1) {
                            dirtyFlags |= 0x40000L;
                    }
                    else {
                            dirtyFlags |= 0x20000L;
                    }
                }


                    // read viewModel.userVisible ? View.VISIBLE : View.INVISIBLE
                    subtitleVisibility = ((viewModelUserVisible1) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
            }
            // userTip feeds timeView's text; with no model or a null value, the text is set from
            // null.
            if ((dirtyFlags & 0x602L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.userTip
                        viewModelUserTip1 = viewModel.getUserTip();
                    }
                    updateLiveDataRegistration(1, viewModelUserTip1);


                    if (viewModelUserTip1 != null) {
                        // read viewModel.userTip.getValue()
                        viewModelUserTip = viewModelUserTip1.getValue();
                    }
            }
            // userEnabled controls timeView's visibility; for example, a false or null value sets
            // 0x2000 locally and yields INVISIBLE.
            if ((dirtyFlags & 0x604L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.userEnabled
                        viewModelUserEnabled1 = viewModel.getUserEnabled();
                    }
                    updateLiveDataRegistration(2, viewModelUserEnabled1);


                    if (viewModelUserEnabled1 != null) {
                        // read viewModel.userEnabled.getValue()
                        viewModelUserEnabled = ViewDataBinding.safeUnbox(viewModelUserEnabled1.getValue());
                    }
                if((dirtyFlags & 0x604L) != 0) {
                    if(viewModelUserEnabled) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }


                    // read viewModel.userEnabled ? View.VISIBLE : View.INVISIBLE
                    timeVisibility = viewModelUserEnabled ? View.VISIBLE : View.INVISIBLE;
            }
            // userFlag controls locationView's visibility, paired with userName, which sets its
            // text.
            if ((dirtyFlags & 0x608L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.userFlag
                        viewModelUserFlag = viewModel.getUserFlag();
                    }
                    updateLiveDataRegistration(3, viewModelUserFlag);


                    if (viewModelUserFlag != null) {
                        // read viewModel.userFlag.getValue()
                        viewModelUserFlag1 = ViewDataBinding.safeUnbox(viewModelUserFlag.getValue());
                    }
                if((dirtyFlags & 0x608L) != 0) {
                    if(viewModelUserFlag1) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }


                    // read viewModel.userFlag ? View.VISIBLE : View.INVISIBLE
                    locationVisibility = viewModelUserFlag1 ? View.VISIBLE : View.INVISIBLE;
            }
            // userNote sets subtitleView's text, while userVisible (bit 0x1) sets its visibility.
            if ((dirtyFlags & 0x610L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.userNote
                        viewModelUserNote1 = viewModel.getUserNote();
                    }
                    updateLiveDataRegistration(4, viewModelUserNote1);


                    if (viewModelUserNote1 != null) {
                        // read viewModel.userNote.getValue()
                        viewModelUserNote = viewModelUserNote1.getValue();
                    }
            }
            // userName sets locationView's text.
            if ((dirtyFlags & 0x620L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.userName
                        viewModelUserName1 = viewModel.getUserName();
                    }
                    updateLiveDataRegistration(5, viewModelUserName1);


                    if (viewModelUserName1 != null) {
                        // read viewModel.userName.getValue()
                        viewModelUserName = viewModelUserName1.getValue();
                    }
            }
            // userActive controls titleView's visibility, paired with userTitle (bit 0x80), which
            // sets its text.
            if ((dirtyFlags & 0x640L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.userActive
                        viewModelUserActive1 = viewModel.getUserActive();
                    }
                    updateLiveDataRegistration(6, viewModelUserActive1);


                    if (viewModelUserActive1 != null) {
                        // read viewModel.userActive.getValue()
                        viewModelUserActive = ViewDataBinding.safeUnbox(viewModelUserActive1.getValue());
                    }
                if((dirtyFlags & 0x640L) != 0) {
                    if(viewModelUserActive) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }


                    // read viewModel.userActive ? View.VISIBLE : View.INVISIBLE
                    titleVisibility = viewModelUserActive ? View.VISIBLE : View.INVISIBLE;
            }
            // userTitle sets titleView's text.
            if ((dirtyFlags & 0x680L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.userTitle
                        viewModelUserTitle1 = viewModel.getUserTitle();
                    }
                    updateLiveDataRegistration(7, viewModelUserTitle1);


                    if (viewModelUserTitle1 != null) {
                        // read viewModel.userTitle.getValue()
                        viewModelUserTitle = viewModelUserTitle1.getValue();
                    }
            }
        }
        // Every setter tests the same mask as the group that computed its value. For example,
        // dirtyFlags 0x2 runs only the 0x602 group and the timeView text setter, and leaves the
        // other seven view properties untouched.
        if ((dirtyFlags & 0x640L) != 0) {
            this.titleView.setVisibility(titleVisibility);
        }
        if ((dirtyFlags & 0x680L) != 0) {
            // TextViewBindingAdapter.setText skips the update when the new text equals the current
            // one, which avoids needless relayouts when a rebind repeats a value.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, viewModelUserTitle);
        }
        if ((dirtyFlags & 0x601L) != 0) {
            this.subtitleView.setVisibility(subtitleVisibility);
        }
        if ((dirtyFlags & 0x610L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleView, viewModelUserNote);
        }
        if ((dirtyFlags & 0x604L) != 0) {
            this.timeView.setVisibility(timeVisibility);
        }
        if ((dirtyFlags & 0x602L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timeView, viewModelUserTip);
        }
        if ((dirtyFlags & 0x608L) != 0) {
            // A value computed in a group is written only under that group's mask, so a setter
            // never sees a default left over from a group that did not run.
            this.locationView.setVisibility(locationVisibility);
        }
        if ((dirtyFlags & 0x620L) != 0) {
            // locationView takes its text from userName and its visibility from userFlag, so the
            // two are refreshed by different bits (0x20 and 0x8).
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.locationView, viewModelUserName);
        }
    }
}
