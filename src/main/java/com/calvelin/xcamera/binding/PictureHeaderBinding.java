/*
 * Binds a picture header layout to two place strings from a WatermarkViewModel: the POI name goes
 * to titleText and the street name to subtitleText, through two ViewBindings2 font helpers.
 * Setting the view model, or a change in either LiveData, sets a dirty bit and requests a rebind.
 * executeBindings snapshots and clears the bits, re-registers the LiveData it reads, and writes
 * only the text views whose masks match.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.binding.ViewBindings2;
import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;

public class PictureHeaderBinding extends AbstractPictureBinding {
	@Nullable
	private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
	@Nullable
	private static final SparseIntArray sViewsWithIds = new SparseIntArray();
	/**
	 * Bit 1 is the street LiveData (slot 0), 2 the POI LiveData (slot 1), 4 the view model and 16
	 * a full invalidate; the listener has no bit.
	 */
	private long mDirtyFlags = -1L;
	@NonNull
	private final ConstraintLayout rootLayout;

	static {
		sViewsWithIds.put(R.id.imageView2, 3);
	}

	public PictureHeaderBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 4, INCLUDES, sViewsWithIds));
	}

	private PictureHeaderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// Slot order is 0 root ConstraintLayout, 1 titleText, 2 subtitleText, 3 imageView, and
		// there are two local fields for the two LiveData.
		super(bindingComponent, root, 2, (AppCompatImageView)bindings[3], (AppCompatTextView)bindings[1], (AppCompatTextView)bindings[2]);
		this.rootLayout = (ConstraintLayout)bindings[0];
		this.rootLayout.setTag(null);
		this.titleText.setTag(null);
		this.subtitleText.setTag(null);
		this.setRootTag(root);
		this.invalidateAll();
	}

	public void invalidateAll() {
		synchronized(this) {
			this.mDirtyFlags = 16L;
		}

		this.requestRebind();
	}

	public boolean hasPendingBindings() {
		synchronized(this) {
			return this.mDirtyFlags != 0L;
		}
	}

	/**
	 * Id 66 is the view model and 65 the listener, the same ids CameraPictureInfoBinding accepts;
	 * other ids return false.
	 */
	public boolean setVariable(int variableId, @Nullable Object variable) {
		if (66 == variableId) {
			this.setViewModel((WatermarkViewModel)variable);
			return true;
		} else if (65 != variableId) {
			return false;
		} else {
			this.setPictureListener((PictureCallback)variable);
			return true;
		}
	}

	/**
	 * Bit 4 is in both text masks, so a new model re-reads both strings, and a null model writes
	 * null to both views.
	 */
	public void setViewModel(@Nullable WatermarkViewModel viewModel) {
		this.viewModel = viewModel;
		synchronized(this) {
			this.mDirtyFlags |= 4L;
		}

		this.notifyPropertyChanged(66);
		super.requestRebind();
	}

	/**
	 * The listener is stored with no dirty bit, because executeBindings does not read it.
	 */
	public void setPictureListener(@Nullable PictureCallback pictureListener) {
		this.pictureListener = pictureListener;
	}

	/**
	 * Slot 0 is the street LiveData and slot 1 the POI LiveData, as registered in executeBindings;
	 * each handler marks 1 or 2, and only for fieldId 0.
	 */
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		switch(localFieldId) {
			case 0:
				return this.onChangeTitleData((androidx.lifecycle.MutableLiveData)object, fieldId);
			case 1:
				return this.onChangeSubtitleData((androidx.lifecycle.MutableLiveData)object, fieldId);
			default:
				return false;
		}
	}

	private boolean onChangeTitleData(MutableLiveData<String> data, int fieldId) {
		if (fieldId == 0) {
			synchronized(this) {
				this.mDirtyFlags |= 1L;
				return true;
			}
		} else {
			return false;
		}
	}

	private boolean onChangeSubtitleData(MutableLiveData<String> data, int fieldId) {
		if (fieldId == 0) {
			synchronized(this) {
				this.mDirtyFlags |= 2L;
				return true;
			}
		} else {
			return false;
		}
	}

	protected void executeBindings() {
		long dirtyFlags;
		synchronized(this) {
			dirtyFlags = this.mDirtyFlags;
			this.mDirtyFlags = 0L;
		}

		WatermarkViewModel viewModel = this.viewModel;
		String poiName = null;
		String streetName;
		// 0x17 is the union of the street mask 0x15 and the POI mask 0x16. For example, a POI
		// change alone sets bit 2, so 0x16 matches and 0x15 does not, and only titleText is
		// rewritten.
		if ((0x17L & dirtyFlags) != 0L) {
			if ((dirtyFlags & 0x15L) != 0L) {
				MutableLiveData<String> streetData;
				if (viewModel != null) {
					streetData = viewModel.getStreetName();
				} else {
					streetData = null;
				}

				this.updateLiveDataRegistration(0, streetData);
				if (streetData != null) {
					streetName = streetData.getValue();
				} else {
					streetName = null;
				}
			} else {
				streetName = null;
			}

			if ((dirtyFlags & 0x16L) != 0L) {
				MutableLiveData<String> poiData;
				if (viewModel != null) {
					poiData = viewModel.getPoiName();
				} else {
					poiData = null;
				}

				this.updateLiveDataRegistration(1, poiData);
				if (poiData != null) {
					poiName = poiData.getValue();
				}
			}
		} else {
			streetName = null;
		}

		// poiName stays null when the POI mask does not match, but then titleText is not written,
		// so that null never reaches the view.
		if ((0x16L & dirtyFlags) != 0L) {
			ViewBindings2.setTextWithDinAlternateFont(this.titleText, poiName);
		}

		if ((dirtyFlags & 0x15L) != 0L) {
			ViewBindings2.setTextWithNumberFont(this.subtitleText, streetName);
		}

	}
}
