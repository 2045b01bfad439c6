/*
 * Binds six LiveData values of a camera watermark view model onto the views inherited from
 * PictureViewBinding: a plate number text, two visibility flags, a work-time hint and two labels.
 * Setting the view model, or a change to any observed LiveData, sets a bit in dirtyFlags and
 * requests a rebind. executeBindings then snapshots and clears the bits, re-registers observers on
 * the current view model's LiveData, and updates only the views whose masks match. Bit 128 (new
 * view model) and bit 256 (invalidateAll) are in every view mask, so either one refreshes
 * everything; every access to dirtyFlags is guarded by synchronized(this).
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.binding.ViewBindings2;
import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;

public class CarAiBinding extends PictureViewBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Puts the three views that carry no binding expression into slots 5 to 7 of the bindings
     * array, after the root and the tagged views in slots 0 to 4.
     */
    private static final SparseIntArray sViewsWithIds;
    /**
     * Holds one bit per reason to rebind: bits 1 to 32 for LiveData slots 0 to 5, 128 for a new
     * view model and 256 for invalidateAll. Read and written only under this object's monitor.
     */
    private long dirtyFlags;
    private final ConstraintLayout rootLayout;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.rvCarPlateCustomItems, 5);
        sViewsWithIds.put(R.id.aivCarAI, 6);
        sViewsWithIds.put(R.id.atvCarAILabel, 7);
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

    public CarAiBinding(DataBindingComponent dataBindingComponent, View root) {
        // mapBindings walks the root view and fills an 8-slot array, which the private constructor
        // then unpacks by index.
        this(dataBindingComponent, root, mapBindings(dataBindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private CarAiBinding(DataBindingComponent dataBindingComponent, View root, Object[] bindings) {
        // A localFieldCount of 6 reserves one observer slot for each LiveData that executeBindings
        // registers (ids 0 to 5).
        super(dataBindingComponent, root, 6, (ImageView) bindings[6], (TextView) bindings[7], (TextView) bindings[1], (TextView) bindings[3], (TextView) bindings[4], (TextView) bindings[2], (RecyclerView) bindings[5]);
        // Every bit is set first; invalidateAll below narrows this to 256, which still reaches
        // every view block.
        this.dirtyFlags = -1L;
        // These views were found through their layout tags; once the references are held, the tags
        // are cleared.
        this.subtitleView.setTag(null);
        this.hintView.setTag(null);
        this.valueView.setTag(null);
        this.statusView.setTag(null);
        ConstraintLayout constraintLayout = (ConstraintLayout) bindings[0];
        this.rootLayout = constraintLayout;
        constraintLayout.setTag(null);
        // Links this binding to the root view so it can be looked up from that view later.
        setRootTag(root);
        // Schedules the first full pass.
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            // 256 alone is enough, because every view mask in executeBindings contains it, so the
            // next pass rereads all six values.
            this.dirtyFlags = 256L;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, Object variable) {
        // Id 65 routes to setPictureActions and 66 to setCameraViewModel. Any other id returns
        // false to say this binding does not use it. Passing an object of the wrong type for a
        // known id throws ClassCastException.
        if (65 == variableId) {
            setPictureActions((PictureCallback) variable);
        } else if (66 != variableId) {
            return false;
        } else {
            setCameraViewModel((WatermarkViewModel) variable);
        }
        return true;
    }

    @Override // com.calvelin.xcamera.binding.PictureViewBinding
    public void setPictureActions(PictureCallback pictureCallback) {
        // Sets no dirty bit and requests no pass. executeBindings never reads the mPresenter.
        this.mPresenter = pictureCallback;
    }

    @Override // com.calvelin.xcamera.binding.PictureViewBinding
    public void setCameraViewModel(WatermarkViewModel watermarkViewModel) {
        // Bit 128 is in every view mask, so any assignment (including the same object or null)
        // rebinds all six values and moves each observer to the new LiveData objects.
        this.mViewModel = watermarkViewModel;
        synchronized (this) {
            this.dirtyFlags |= 128;
        }
        // Notifies listeners of the binding's own property 66 before the rebind is scheduled.
        notifyPropertyChanged(66);
        super.requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onTitleChanged((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 1:
                return onVisibleChanged((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 2:
                return onSubtitleChanged((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 3:
                return onIconChanged((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 4:
                return onValueChanged((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 5:
                return onEnabledChanged((androidx.lifecycle.MutableLiveData) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * fieldId 0 is the value-change notification from LiveData, and only it sets bit 1. That bit
     * drives the subtitleView text from plateNumber (mask 0x181).
     */
    private boolean onTitleChanged(androidx.lifecycle.MutableLiveData<String> liveData, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        return true;
    }

    /**
     * Bit 2 drives valueView visibility from nameVisible (mask 0x182).
     */
    private boolean onVisibleChanged(androidx.lifecycle.MutableLiveData<Boolean> liveData, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        return true;
    }

    /**
     * Bit 4 drives hintView text from getWorkTime() (mask 0x184).
     */
    private boolean onSubtitleChanged(androidx.lifecycle.MutableLiveData<String> liveData, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 4;
        }
        return true;
    }

    /**
     * Bit 8 drives statusView text from plateLabel (mask 0x188).
     */
    private boolean onIconChanged(androidx.lifecycle.MutableLiveData<String> liveData, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 8;
        }
        return true;
    }

    /**
     * Bit 16 drives valueView text from nameLabel (mask 0x190).
     */
    private boolean onValueChanged(androidx.lifecycle.MutableLiveData<String> liveData, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 16;
        }
        return true;
    }

    /**
     * Bit 32 drives hintView visibility from plateLocationVisible (mask 0x1a0).
     */
    private boolean onEnabledChanged(androidx.lifecycle.MutableLiveData<Boolean> liveData, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 32;
        }
        return true;
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The bits are copied and reset under the lock, so a change that arrives while views
            // are being set marks a fresh bit and gets its own pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        WatermarkViewModel mViewModel = this.mViewModel;
        int valueVisibility;
        String statusText;
        String valueText;
        String hintText;
        String subtitleText;
        int hintVisibility;
        // 0x1bf is bits 1 to 32 plus 128 and 256, the union of all six view masks. The else
        // defaults never reach a view, because every later block needs one of these bits.
        if ((0x1bfL & dirtyFlags) != 0L) {
            // Each mask is 0x180 plus one slot bit; for example, 0x181 = 256 + 128 + 1, so a new
            // view model or invalidateAll rereads every value.
            if ((dirtyFlags & 0x181L) != 0L) {
                androidx.lifecycle.MutableLiveData<String> carSubtitle;
                if (mViewModel != null) {
                    carSubtitle = mViewModel.plateNumber;
                } else {
                    carSubtitle = null;
                }
                // Registering slot 0 again on each pass moves the observer from a previous view
                // model's LiveData to the current one, or to nothing when the view model is null.
                updateLiveDataRegistration(0, carSubtitle);
                if (carSubtitle != null) {
                    subtitleText = carSubtitle.getValue();
                } else {
                    subtitleText = null;
                }
            } else {
                subtitleText = null;
            }
            long valueVisibleFlags = dirtyFlags & 0x182L;
            if (valueVisibleFlags != 0L) {
                androidx.lifecycle.MutableLiveData<Boolean> carValueVisible;
                if (mViewModel != null) {
                    carValueVisible = mViewModel.nameVisible;
                } else {
                    carValueVisible = null;
                }
                updateLiveDataRegistration(1, carValueVisible);
                // safeUnbox turns a null view model, LiveData or value into false. For example, a
                // nameVisible holding null hides valueView.
                boolean visible = ViewDataBinding.safeUnbox(carValueVisible != null ? carValueVisible.getValue() : null);
                if (valueVisibleFlags != 0L) {
                    dirtyFlags |= visible ? 4096L : 2048L;
                }
                // 8 is View.GONE, 0 is View.VISIBLE
                if (!visible) {
                    valueVisibility = View.GONE;
                } else {
                    valueVisibility = View.VISIBLE;
                }
            } else {
                valueVisibility = View.VISIBLE;
            }
            if ((dirtyFlags & 0x184L) != 0L) {
                androidx.lifecycle.MutableLiveData<String> hint;
                if (mViewModel != null) {
                    // getWorkTime() is called again on each pass that needs the hint, so the
                    // LiveData it returns at that moment is the one observed.
                    hint = mViewModel.getWorkTime();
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
            if ((dirtyFlags & 0x188L) != 0L) {
                androidx.lifecycle.MutableLiveData<String> carStatus;
                if (mViewModel != null) {
                    carStatus = mViewModel.plateLabel;
                } else {
                    carStatus = null;
                }
                updateLiveDataRegistration(3, carStatus);
                if (carStatus != null) {
                    statusText = carStatus.getValue();
                } else {
                    statusText = null;
                }
            } else {
                statusText = null;
            }
            if ((dirtyFlags & 0x190L) != 0L) {
                androidx.lifecycle.MutableLiveData<String> carValue;
                if (mViewModel != null) {
                    carValue = mViewModel.nameLabel;
                } else {
                    carValue = null;
                }
                updateLiveDataRegistration(4, carValue);
                if (carValue != null) {
                    valueText = carValue.getValue();
                } else {
                    valueText = null;
                }
            } else {
                valueText = null;
            }
            long hintVisibleFlags = dirtyFlags & 0x1a0L;
            if (hintVisibleFlags != 0L) {
                androidx.lifecycle.MutableLiveData<Boolean> carHintVisible;
                if (mViewModel != null) {
                    carHintVisible = mViewModel.plateLocationVisible;
                } else {
                    carHintVisible = null;
                }
                updateLiveDataRegistration(5, carHintVisible);
                boolean visible = ViewDataBinding.safeUnbox(carHintVisible != null ? carHintVisible.getValue() : null);
                if (hintVisibleFlags != 0L) {
                    dirtyFlags |= visible ? 1024L : 512L;
                }
                hintVisibility = visible ? View.VISIBLE : View.GONE;
            } else {
                hintVisibility = View.VISIBLE;
            }
        } else {
            hintText = null;
            hintVisibility = View.VISIBLE;
            valueVisibility = View.VISIBLE;
            subtitleText = null;
            valueText = null;
            statusText = null;
        }
        if ((dirtyFlags & 0x181L) != 0L) {
            TextViewBindingAdapter.setText(this.subtitleView, subtitleText);
            TextViewBindingAdapter.setText(this.subtitleView, subtitleText);
        }
        // hintView visibility (bit 32) and hintView text (bit 4) are separate blocks, so a
        // visibility change leaves the text untouched.
        if ((dirtyFlags & 0x1a0L) != 0L) {
            this.hintView.setVisibility(hintVisibility);
        }
        if ((dirtyFlags & 0x184L) != 0L) {
            // The same hintText is first applied as white spanned text, then passed to
            // setTextWithLineBreaks with 18, which runs second on the same view.
            ViewBindings2.setSpannedTextWithColor(this.hintView, hintText, getColorFromResource(this.hintView, R.color.white), 0);
            ViewBindings2.setTextWithLineBreaks(this.hintView, hintText, 18);
        }
        if ((0x182L & dirtyFlags) != 0L) {
            this.valueView.setVisibility(valueVisibility);
        }
        if ((0x190L & dirtyFlags) != 0L) {
            ViewBindings2.setSpannedTextWithColor(this.valueView, valueText, getColorFromResource(this.valueView, R.color.white), 0);
            ViewBindings2.setTextWithLineBreaks(this.valueView, valueText, 18);
        }
        if ((dirtyFlags & 0x188L) != 0L) {
            // statusView gets only the white spanned text, with no line-break pass.
            ViewBindings2.setSpannedTextWithColor(this.statusView, statusText, getColorFromResource(this.statusView, R.color.white), 0);
        }
    }
}
