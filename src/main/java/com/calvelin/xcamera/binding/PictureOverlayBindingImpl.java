/*
 * Binds eight LiveData values of a camera view model to the visibility and text of four text views
 * inside a LinearLayout. Setting the view model, or a change in any registered LiveData, ORs a bit
 * into mDirtyFlags under the object lock and leads to a rebind. executeBindings then takes and
 * clears those flags, re-registers observers for the affected LiveData, reads their current values
 * and writes only to the views whose masks match. The constructor starts from a full-rebind flag,
 * so the first pass covers every view. The picture view model is stored, but no code here reads
 * it.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;

public class PictureOverlayBindingImpl extends CameraPictureBinding4 {
    /**
     * Both are null, so mapBindings has no included layouts or id-only views to resolve and
     * collects the views by their binding tags.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludedLayouts = null;
    private static final SparseIntArray sViewsWithIds = null;
    // Bits 0-7 mark the observed LiveData fields, 0x200 the camera view model, 0x400 a full rebind.
    private long mDirtyFlags = -1L;
    private final LinearLayout rootLayout;

    public PictureOverlayBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings gathers five views into an array indexed by binding tag, and the private
        // constructor picks them out by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludedLayouts, sViewsWithIds));
    }

    private PictureOverlayBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Index 0 is the root LinearLayout and indices 1 to 4 are the text views; 8 is the number
        // of LiveData slots used by onFieldChange and updateLiveDataRegistration.
        super(bindingComponent, root, 8, (AppCompatTextView) bindings[4], (AppCompatTextView) bindings[1], (AppCompatTextView) bindings[2], (AppCompatTextView) bindings[3]);
        // The tags were needed only by mapBindings to locate these views, so they are cleared now.
        this.leftTextView.setTag(null);
        this.centerTextView.setTag(null);
        this.rightTextView.setTag(null);
        this.bottomTextView.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Links the root view to this binding so the binding can be found from the view.
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 1024 is part of every mask in executeBindings, so the next pass rewrites all views.
            // It replaces the flags instead of ORing, because full coverage makes the other bits
            // redundant.
            this.mDirtyFlags = 1024L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until the first executeBindings clears the flags, and again
            // after setCameraViewModel or any observed LiveData change.
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // 65 and 66 are the generated ids of the two variables. Any other id returns false to tell
        // the caller this binding has no such variable. A value of the wrong type fails the cast
        // with ClassCastException.
        if (65 == variableId) {
            this.setPictureViewModel((PictureCallback) variable);
        } else {
            if (66 != variableId) {
                return false;
            }

            this.setCameraViewModel((WatermarkViewModel) variable);
        }

        return true;
    }

    public void setPictureViewModel(PictureCallback pictureViewModel) {
        // Only stores the reference: no dirty bit, notification or rebind follows.
        this.pictureViewModel = pictureViewModel;
    }

    public void setCameraViewModel(WatermarkViewModel cameraViewModel) {
        this.cameraViewModel = cameraViewModel;
        synchronized (this) {
            // 512 is in every mask in executeBindings, so after a new view model all eight
            // LiveData slots are re-registered and every view is rewritten from it.
            this.mDirtyFlags |= 512L;
        }

        this.notifyPropertyChanged(66);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateLiveDataRegistration, 0 to 7, and each handler
        // sets bit 1 << slot. A true result tells the framework the change was taken and makes it
        // request a rebind.
        switch (localFieldId) {
            case 0:
                return this.onBoolean0Changed((MutableLiveData) object, fieldId);
            case 1:
                return this.onString1Changed((MutableLiveData) object, fieldId);
            case 2:
                return this.onBoolean2Changed((MutableLiveData) object, fieldId);
            case 3:
                return this.onBoolean3Changed((MutableLiveData) object, fieldId);
            case 4:
                return this.onString4Changed((MutableLiveData) object, fieldId);
            case 5:
                return this.onString5Changed((MutableLiveData) object, fieldId);
            case 6:
                return this.onBoolean6Changed((MutableLiveData) object, fieldId);
            case 7:
                return this.onString7Changed((MutableLiveData) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onBoolean0Changed(MutableLiveData<Boolean> observable, int fieldId) {
        // A LiveData change is reported with fieldId 0; any other id is ignored and returns false.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Same pattern as slot 0 with bit 2; slots 2 to 7 use bits 4, 8, 16, 32, 64 and 128.
     */
    private boolean onString1Changed(MutableLiveData<String> observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2L;
            }

            return true;
        } else {
            return false;
        }
    }

    private boolean onBoolean2Changed(MutableLiveData<Boolean> observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 4L;
            }

            return true;
        } else {
            return false;
        }
    }

    private boolean onBoolean3Changed(MutableLiveData<Boolean> observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 8L;
            }

            return true;
        } else {
            return false;
        }
    }

    private boolean onString4Changed(MutableLiveData<String> observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 16L;
            }

            return true;
        } else {
            return false;
        }
    }

    private boolean onString5Changed(MutableLiveData<String> observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 32L;
            }

            return true;
        } else {
            return false;
        }
    }

    private boolean onBoolean6Changed(MutableLiveData<Boolean> observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 64L;
            }

            return true;
        } else {
            return false;
        }
    }

    private boolean onString7Changed(MutableLiveData<String> observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 128L;
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Taking and zeroing the flags under the lock means a change that arrives mid-pass
            // sets a fresh bit for another pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        // Read once into a local, so all eight lookups in this pass use the same view model.
        WatermarkViewModel cameraViewModel = this.cameraViewModel;
        int firstLineVisibility;
        String secondLineText;
        int thirdLineVisibility;
        String firstLineText;
        String thirdLineText;
        String fourthLineText;
        int secondLineVisibility;
        int fourthLineVisibility;
        // 1791 is 1024 + 512 + 255, so any dirty bit passes. Each inner mask is 1536 plus one slot
        // bit, for example 1537 for slot 0 and 1664 for slot 7. A slot is therefore reread on a
        // full rebind, on a new view model or on its own change.
        if ((1791L & dirtyFlags) != 0L) {
            if ((dirtyFlags & 1537L) != 0L) {
                // With a null view model the LiveData is null, which removes the slot's
                // registration. safeUnbox turns the missing value into false, so centerTextView
                // becomes INVISIBLE.
                MutableLiveData<Boolean> booleanLiveValue = cameraViewModel != null ? cameraViewModel.getUserVisible() : null;
                this.updateLiveDataRegistration(0, booleanLiveValue);
                boolean firstLineShown = ViewDataBinding.safeUnbox(booleanLiveValue != null ? booleanLiveValue.getValue() : null);
                if ((dirtyFlags & 1537L) != 0L) {
                    dirtyFlags |= (firstLineShown ? 262144L : 131072L);
                }

                // INVISIBLE rather than GONE keeps the view's space in the layout, so the other
                // text views do not shift.
                firstLineVisibility = firstLineShown ? View.VISIBLE : View.INVISIBLE;
            } else {
                firstLineVisibility = View.VISIBLE;
            }

            // Slot 1 feeds rightTextView's text; a missing view model or LiveData yields null,
            // which clears the text.
            if ((dirtyFlags & 1538L) != 0L) {
                MutableLiveData<String> stringLiveValue = cameraViewModel != null ? cameraViewModel.getUserTip() : null;
                this.updateLiveDataRegistration(1, stringLiveValue);
                secondLineText = stringLiveValue != null ? stringLiveValue.getValue() : null;
            } else {
                secondLineText = null;
            }

            // Slot 2 controls rightTextView's visibility.
            if ((dirtyFlags & 1540L) != 0L) {
                MutableLiveData<Boolean> booleanLiveValue = cameraViewModel != null ? cameraViewModel.getUserEnabled() : null;
                this.updateLiveDataRegistration(2, booleanLiveValue);
                boolean secondLineShown = ViewDataBinding.safeUnbox(booleanLiveValue != null ? booleanLiveValue.getValue() : null);
                if ((dirtyFlags & 1540L) != 0L) {
                    dirtyFlags |= (secondLineShown ? 16384L : 8192L);
                }

                secondLineVisibility = secondLineShown ? View.VISIBLE : View.INVISIBLE;
            } else {
                secondLineVisibility = View.VISIBLE;
            }

            // Slot 3 controls bottomTextView's visibility.
            if ((dirtyFlags & 1544L) != 0L) {
                MutableLiveData<Boolean> booleanLiveValue = cameraViewModel != null ? cameraViewModel.getUserFlag() : null;
                this.updateLiveDataRegistration(3, booleanLiveValue);
                boolean thirdLineShown = ViewDataBinding.safeUnbox(booleanLiveValue != null ? booleanLiveValue.getValue() : null);
                if ((dirtyFlags & 1544L) != 0L) {
                    dirtyFlags |= (thirdLineShown ? 65536L : 32768L);
                }

                thirdLineVisibility = thirdLineShown ? View.VISIBLE : View.INVISIBLE;
            } else {
                thirdLineVisibility = View.VISIBLE;
            }

            // Slot 4 feeds centerTextView's text.
            if ((dirtyFlags & 1552L) != 0L) {
                MutableLiveData<String> stringLiveValue = cameraViewModel != null ? cameraViewModel.getUserNote() : null;
                this.updateLiveDataRegistration(4, stringLiveValue);
                firstLineText = stringLiveValue != null ? stringLiveValue.getValue() : null;
            } else {
                firstLineText = null;
            }

            // Slot 5 feeds bottomTextView's text.
            if ((dirtyFlags & 1568L) != 0L) {
                MutableLiveData<String> stringLiveValue = cameraViewModel != null ? cameraViewModel.getUserName() : null;
                this.updateLiveDataRegistration(5, stringLiveValue);
                thirdLineText = stringLiveValue != null ? stringLiveValue.getValue() : null;
            } else {
                thirdLineText = null;
            }

            // Slot 6 controls leftTextView's visibility.
            if ((dirtyFlags & 1600L) != 0L) {
                MutableLiveData<Boolean> booleanLiveValue = cameraViewModel != null ? cameraViewModel.getUserActive() : null;
                this.updateLiveDataRegistration(6, booleanLiveValue);
                boolean fourthLineShown = ViewDataBinding.safeUnbox(booleanLiveValue != null ? booleanLiveValue.getValue() : null);
                if ((dirtyFlags & 1600L) != 0L) {
                    dirtyFlags |= (fourthLineShown ? 4096L : 2048L);
                }

                fourthLineVisibility = fourthLineShown ? View.VISIBLE : View.INVISIBLE;
            } else {
                fourthLineVisibility = View.VISIBLE;
            }

            // Slot 7 feeds leftTextView's text.
            if ((dirtyFlags & 1664L) != 0L) {
                MutableLiveData<String> stringLiveValue = cameraViewModel != null ? cameraViewModel.getUserTitle() : null;
                this.updateLiveDataRegistration(7, stringLiveValue);
                fourthLineText = stringLiveValue != null ? stringLiveValue.getValue() : null;
            } else {
                fourthLineText = null;
            }
        } else {
            // With no bits set, every setter below is skipped, so these defaults never reach a
            // view.
            secondLineVisibility = View.VISIBLE;
            firstLineVisibility = View.VISIBLE;
            secondLineText = null;
            fourthLineVisibility = View.VISIBLE;
            fourthLineText = null;
            thirdLineText = null;
            thirdLineVisibility = View.VISIBLE;
            firstLineText = null;
        }

        // Each write is guarded by the same mask that read its value, so a view changes only when
        // its value was read in this pass. If only the tip changed, the flags are 2, only the 1538
        // checks pass, and only rightTextView's text is set.
        if ((dirtyFlags & 1600L) != 0L) {
            this.leftTextView.setVisibility(fourthLineVisibility);
        }

        if ((dirtyFlags & 1664L) != 0L) {
            // The adapter skips the write when the new text equals the current text, avoiding a
            // needless layout pass.
            TextViewBindingAdapter.setText(this.leftTextView, fourthLineText);
        }

        if ((dirtyFlags & 1537L) != 0L) {
            this.centerTextView.setVisibility(firstLineVisibility);
        }

        if ((dirtyFlags & 1552L) != 0L) {
            TextViewBindingAdapter.setText(this.centerTextView, firstLineText);
        }

        if ((dirtyFlags & 1540L) != 0L) {
            this.rightTextView.setVisibility(secondLineVisibility);
        }

        if ((dirtyFlags & 1538L) != 0L) {
            TextViewBindingAdapter.setText(this.rightTextView, secondLineText);
        }

        if ((dirtyFlags & 1544L) != 0L) {
            this.bottomTextView.setVisibility(thirdLineVisibility);
        }

        // Last write of the pass; bits set by changes during the pass stay in mDirtyFlags for the
        // next one.
        if ((dirtyFlags & 1568L) != 0L) {
            TextViewBindingAdapter.setText(this.bottomTextView, thirdLineText);
        }

    }
}
