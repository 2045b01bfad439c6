/*
 * Binds five LiveData values of the watermark view model onto inherited views: a work-time hint
 * and its visibility flag, a face count shown as a badge on three views, and a status label with
 * its own visibility flag. LiveData changes set bits 1 to 16, a new view model sets 64 and
 * invalidateAll sets 128, each under synchronized(this), followed by a rebind request.
 * executeBindings snapshots and clears the bits, re-registers observers on the current view
 * model's LiveData, and updates only the views whose masks match.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.binding.ViewBindings2;
import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;

public class FaceAiBinding extends WatermarkCoverId54Binding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Puts the four views without binding expressions into slots 6 to 9; slots 0 to 5 hold the
     * root and the tagged views.
     */
    private static final SparseIntArray sViewsWithIds;
    /**
     * Bits 1 to 16 belong to LiveData slots 0 to 4, 64 to a new view model and 128 to
     * invalidateAll. The last two are in every view mask.
     */
    private long dirtyFlags;
    private final ConstraintLayout rootLayout;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.ivFaceCountBG, 6);
        sViewsWithIds.put(R.id.rvFaceRecognitionCustomItems, 7);
        sViewsWithIds.put(R.id.ivFaceAI, 8);
        sViewsWithIds.put(R.id.tvFaceAILabel, 9);
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public FaceAiBinding(DataBindingComponent dataBindingComponent, View root) {
        // mapBindings fills a 10-slot array, which the private constructor unpacks by index.
        this(dataBindingComponent, root, mapBindings(dataBindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private FaceAiBinding(DataBindingComponent dataBindingComponent, View root, Object[] bindings) {
        // A localFieldCount of 5 matches the five LiveData slots registered in executeBindings.
        super(dataBindingComponent, root, 5, (ImageView) bindings[8], (ImageView) bindings[6], (RecyclerView) bindings[7], (TextView) bindings[9], (TextView) bindings[5], (TextView) bindings[3], (TextView) bindings[2], (TextView) bindings[1], (TextView) bindings[4]);
        // Every bit is set first; invalidateAll below replaces this with 128.
        this.dirtyFlags = -1L;
        ConstraintLayout constraintLayout = (ConstraintLayout) bindings[0];
        this.rootLayout = constraintLayout;
        constraintLayout.setTag(null);
        this.hintView.setTag(null);
        this.countView.setTag(null);
        this.countLabelView.setTag(null);
        this.countTextView.setTag(null);
        this.statusView.setTag(null);
        // Links this binding to the root view so it can be looked up from that view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            // Each view mask is 0xc0 plus one slot bit, so 128 alone makes the next pass reread
            // all five values.
            this.dirtyFlags = 128L;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, Object variable) {
        // Id 65 routes to setPictureActions and 66 to setCameraViewModel. Other ids return false,
        // and an object of the wrong type throws ClassCastException.
        if (65 == variableId) {
            setPictureActions((PictureCallback) variable);
        } else if (66 != variableId) {
            return false;
        } else {
            setCameraViewModel((WatermarkViewModel) variable);
        }
        return true;
    }

    @Override // com.calvelin.xcamera.binding.WatermarkCoverId54Binding
    public void setPictureActions(PictureCallback pictureCallback) {
        // Only stores the callback: no bit is set, no pass is requested, and executeBindings does
        // not read presenter.
        this.presenter = pictureCallback;
    }

    @Override // com.calvelin.xcamera.binding.WatermarkCoverId54Binding
    public void setCameraViewModel(WatermarkViewModel watermarkViewModel) {
        // With a null view model, the next pass unregisters every slot, sets both texts to null,
        // the count to 0 and both views to GONE.
        this.viewModel = watermarkViewModel;
        synchronized (this) {
            // Bit 64 is in every view mask, so any assignment rebinds everything.
            this.dirtyFlags |= 64;
        }
        notifyPropertyChanged(66);
        super.requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onFaceVisibleChanged((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 1:
                return onFaceCountChanged((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 2:
                return onFaceLabelChanged((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 3:
                return onFaceTextChanged((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 4:
                return onFaceFlagChanged((androidx.lifecycle.MutableLiveData) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * fieldId 0 is the LiveData value change. Bit 1 drives hintView visibility from
     * speedLocationVisible (mask 0xc1).
     */
    private boolean onFaceVisibleChanged(androidx.lifecycle.MutableLiveData<Boolean> liveData, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        return true;
    }

    /**
     * Bit 2 drives the three badge counts from faceCount (mask 0xc2).
     */
    private boolean onFaceCountChanged(androidx.lifecycle.MutableLiveData<Integer> liveData, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        return true;
    }

    /**
     * Bit 4 drives hintView text from getWorkTime() (mask 0xc4).
     */
    private boolean onFaceLabelChanged(androidx.lifecycle.MutableLiveData<String> liveData, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 4;
        }
        return true;
    }

    /**
     * Bit 8 drives statusView text from speedLabel (mask 0xc8).
     */
    private boolean onFaceTextChanged(androidx.lifecycle.MutableLiveData<String> liveData, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 8;
        }
        return true;
    }

    /**
     * Bit 16 drives statusView visibility from speedVisible (mask 0xd0).
     */
    private boolean onFaceFlagChanged(androidx.lifecycle.MutableLiveData<Boolean> liveData, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 16;
        }
        return true;
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copying and resetting under the lock means a change during this pass schedules
            // another instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        WatermarkViewModel viewModel = this.viewModel;
        int hintVisibility;
        int faceCount;
        String hintText;
        String statusText;
        int statusVisibility;
        // 0xdf = 128 + 64 + 31, the union of all five masks. The else defaults never reach a view,
        // because every later block needs one of these bits.
        if ((0xdfL & dirtyFlags) != 0L) {
            // 8 is View.GONE
            int goneVisibility = View.GONE;
            long hintVisibleFlags = dirtyFlags & 0xc1L;
            if (hintVisibleFlags != 0L) {
                androidx.lifecycle.MutableLiveData<Boolean> faceHintVisible;
                if (viewModel != null) {
                    faceHintVisible = viewModel.speedLocationVisible;
                } else {
                    faceHintVisible = null;
                }
                // Re-registering slot 0 on each pass moves the observer to the current view
                // model's LiveData, or drops it when the view model is null.
                updateLiveDataRegistration(0, faceHintVisible);
                // A null at any level unboxes to false, so the hint stays GONE until
                // speedLocationVisible holds true.
                boolean visible = ViewDataBinding.safeUnbox(faceHintVisible != null ? faceHintVisible.getValue() : null);
                if (hintVisibleFlags != 0L) {
                    dirtyFlags |= visible ? 2048L : 1024L;
                }
                if (!visible) {
                    hintVisibility = View.GONE;
                } else {
                    hintVisibility = View.VISIBLE;
                }
            } else {
                hintVisibility = View.VISIBLE;
            }
            if ((dirtyFlags & 0xc2L) != 0L) {
                androidx.lifecycle.MutableLiveData<Integer> count;
                if (viewModel != null) {
                    count = viewModel.faceCount;
                } else {
                    count = null;
                }
                updateLiveDataRegistration(1, count);
                // safeUnbox gives 0 for a null Integer, so with no view model the badge count is
                // 0.
                faceCount = ViewDataBinding.safeUnbox(count != null ? count.getValue() : null);
            } else {
                faceCount = 0;
            }
            if ((dirtyFlags & 0xc4L) != 0L) {
                androidx.lifecycle.MutableLiveData<String> hint;
                if (viewModel != null) {
                    // getWorkTime() is called again on each pass that needs the hint, so the
                    // LiveData it returns then is the one observed.
                    hint = viewModel.getWorkTime();
                } else {
                    hint = null;
                }
                updateLiveDataRegistration(2, hint);
                if (hint != null) {
                    hintText = hint.getValue();
                } else {
                    hintText = null;
                }
            } else {
                hintText = null;
            }
            if ((dirtyFlags & 0xc8L) != 0L) {
                androidx.lifecycle.MutableLiveData<String> faceStatus;
                if (viewModel != null) {
                    faceStatus = viewModel.speedLabel;
                } else {
                    faceStatus = null;
                }
                updateLiveDataRegistration(3, faceStatus);
                if (faceStatus != null) {
                    statusText = faceStatus.getValue();
                } else {
                    statusText = null;
                }
            } else {
                statusText = null;
            }
            long statusVisibleFlags = dirtyFlags & 0xd0L;
            if (statusVisibleFlags != 0L) {
                androidx.lifecycle.MutableLiveData<Boolean> faceStatusVisible;
                if (viewModel != null) {
                    faceStatusVisible = viewModel.speedVisible;
                } else {
                    faceStatusVisible = null;
                }
                updateLiveDataRegistration(4, faceStatusVisible);
                boolean visible = ViewDataBinding.safeUnbox(faceStatusVisible != null ? faceStatusVisible.getValue() : null);
                if (statusVisibleFlags != 0L) {
                    dirtyFlags |= visible ? 512L : 256L;
                }
                statusVisibility = visible ? View.VISIBLE : goneVisibility;
            } else {
                statusVisibility = View.VISIBLE;
            }
        } else {
            statusVisibility = View.VISIBLE;
            hintVisibility = View.VISIBLE;
            faceCount = 0;
            hintText = null;
            statusText = null;
        }
        if ((dirtyFlags & 0xc1L) != 0L) {
            // Hint visibility (bit 1) and hint text (bit 4) are separate blocks, so one can change
            // without touching the other.
            this.hintView.setVisibility(hintVisibility);
        }
        if ((dirtyFlags & 0xc4L) != 0L) {
            ViewBindings2.setSpannedTextWithColor(this.hintView, hintText, getColorFromResource(this.hintView, R.color.white), 0);
            // The white spanned text is applied first, then setTextWithLineBreaks with 18 runs on
            // the same view.
            ViewBindings2.setTextWithLineBreaks(this.hintView, hintText, 18);
        }
        if ((0xc2L & dirtyFlags) != 0L) {
            // The same count and face_text colour go to all three views in one block, so they
            // change together.
            ViewBindings2.setBadgeCount(this.countView, faceCount, getColorFromResource(this.countView, R.color.face_text));
            ViewBindings2.setBadgeCount(this.countLabelView, faceCount, getColorFromResource(this.countLabelView, R.color.face_text));
            ViewBindings2.setBadgeCount(this.countTextView, faceCount, getColorFromResource(this.countTextView, R.color.face_text));
        }
        if ((0xd0L & dirtyFlags) != 0L) {
            // Status visibility (bit 16) and status text (bit 8) update independently.
            this.statusView.setVisibility(statusVisibility);
        }
        if ((dirtyFlags & 0xc8L) != 0L) {
            // statusView gets only the white spanned text, with no line-break pass.
            ViewBindings2.setSpannedTextWithColor(this.statusView, statusText, getColorFromResource(this.statusView, R.color.white), 0);
        }
    }
}
