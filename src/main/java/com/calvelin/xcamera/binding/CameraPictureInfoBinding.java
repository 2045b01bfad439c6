/*
 * Fills a block of labelled rows from a WatermarkViewModel: eight text views receive strings from
 * eight LiveData values, and seven row layouts are shown or set GONE. Setting the view model, or a
 * change in any observed LiveData, ORs a bit into mDirtyFlags and requests a rebind.
 * executeBindings then snapshots and clears the flags, re-registers the LiveData it reads, and
 * writes only the views whose masks meet the snapshot. Most rows are hidden when their text equals
 * the content_hidden string ignoring case, combined with the boolean from getLabelEnabled;
 * layoutSubtitle depends on the desc text alone.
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
import androidx.lifecycle.MutableLiveData;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;

public class CameraPictureInfoBinding extends CameraBindingBase {
	@Nullable
	private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
	@Nullable
	private static final SparseIntArray sViewsWithIds = null;
	/**
	 * Bits 0 to 8 mark the nine LiveData slots by registration index, 1024 the view model and 2048
	 * a full invalidate. Higher bits are only ORed into executeBindings' local copy. The starting
	 * value -1 is replaced by 2048 when the constructor calls invalidateAll.
	 */
	private long mDirtyFlags = -1L;
	@NonNull
	private final LinearLayout layoutTitleHidden;
	@NonNull
	private final AppCompatTextView textTitle;
	@NonNull
	private final LinearLayout layoutSubtitle;
	@NonNull
	private final AppCompatTextView textSubtitle;
	@NonNull
	private final LinearLayout layoutDetailOne;
	@NonNull
	private final AppCompatTextView textDetailOne;
	@NonNull
	private final LinearLayout layoutDetailTwo;
	@NonNull
	private final AppCompatTextView textDetailTwo;
	@NonNull
	private final AppCompatTextView textDescription;
	@NonNull
	private final LinearLayout layoutExtraOne;
	@NonNull
	private final LinearLayout layoutExtraTwo;
	@NonNull
	private final AppCompatTextView textExtraOne;
	@NonNull
	private final LinearLayout layoutExtraThree;
	@NonNull
	private final AppCompatTextView textExtraTwo;
	@NonNull
	private final LinearLayout layoutExtraFour;
	@NonNull
	private final AppCompatTextView textExtraThree;

	/**
	 * mapBindings fills a 16-slot array from root; the private constructor reads each slot by a
	 * fixed index, so slot order must match the layout.
	 */
	public CameraPictureInfoBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 16, INCLUDES, sViewsWithIds));
	}

	private CameraPictureInfoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// Nine local fields are the LiveData slots 0 to 8 used by updateLiveDataRegistration and
		// dispatched in onFieldChange.
		super(bindingComponent, root, 9);
		this.layoutTitleHidden = (LinearLayout)bindings[0];
		// Clearing the tag removes the marker mapBindings used to find this view; the same is done
		// for every captured view.
		this.layoutTitleHidden.setTag(null);
		this.textTitle = (AppCompatTextView)bindings[1];
		this.textTitle.setTag(null);
		this.layoutSubtitle = (LinearLayout)bindings[10];
		this.layoutSubtitle.setTag(null);
		this.textSubtitle = (AppCompatTextView)bindings[11];
		this.textSubtitle.setTag(null);
		this.layoutDetailOne = (LinearLayout)bindings[12];
		this.layoutDetailOne.setTag(null);
		this.textDetailOne = (AppCompatTextView)bindings[13];
		this.textDetailOne.setTag(null);
		this.layoutDetailTwo = (LinearLayout)bindings[14];
		this.layoutDetailTwo.setTag(null);
		this.textDetailTwo = (AppCompatTextView)bindings[15];
		this.textDetailTwo.setTag(null);
		this.textDescription = (AppCompatTextView)bindings[2];
		this.textDescription.setTag(null);
		this.layoutExtraOne = (LinearLayout)bindings[3];
		this.layoutExtraOne.setTag(null);
		this.layoutExtraTwo = (LinearLayout)bindings[4];
		this.layoutExtraTwo.setTag(null);
		this.textExtraOne = (AppCompatTextView)bindings[5];
		this.textExtraOne.setTag(null);
		this.layoutExtraThree = (LinearLayout)bindings[6];
		this.layoutExtraThree.setTag(null);
		this.textExtraTwo = (AppCompatTextView)bindings[7];
		this.textExtraTwo.setTag(null);
		this.layoutExtraFour = (LinearLayout)bindings[8];
		this.layoutExtraFour.setTag(null);
		this.textExtraThree = (AppCompatTextView)bindings[9];
		this.textExtraThree.setTag(null);
		// setRootTag links root to this binding, and invalidateAll schedules the first full pass,
		// so the views stay unfilled until executeBindings runs.
		this.setRootTag(root);
		this.invalidateAll();
	}

	public void invalidateAll() {
		synchronized(this) {
			// This assigns 2048 rather than ORing it, because every view-writing mask below
			// includes 0x800, so one full pass rewrites all text and visibility anyway.
			this.mDirtyFlags = 2048L;
		}

		this.requestRebind();
	}

	/**
	 * True from construction until the first executeBindings clears the flags, and again after any
	 * bit is set.
	 */
	public boolean hasPendingBindings() {
		synchronized(this) {
			return this.mDirtyFlags != 0L;
		}
	}

	/**
	 * Id 65 goes to the picture listener and 66 to the view model; any other id returns false, so
	 * the caller knows this binding has no such variable. A non-null object of the wrong type
	 * throws ClassCastException at the cast.
	 */
	public boolean setVariable(int variableId, @Nullable Object variable) {
		if (65 == variableId) {
			this.setPictureListener((PictureCallback)variable);
			return true;
		} else if (66 != variableId) {
			return false;
		} else {
			this.setViewModel((WatermarkViewModel)variable);
			return true;
		}
	}

	/**
	 * The listener is stored in the inherited pictureModel with no dirty bit and no rebind,
	 * because executeBindings reads nothing from it.
	 */
	public void setPictureListener(@Nullable PictureCallback pictureListener) {
		this.pictureModel = pictureListener;
	}

	/**
	 * Marks bit 1024 so every row re-reads its LiveData from the new model, notifies property 66
	 * and schedules a rebind. With null, the next pass gives null to every registration slot,
	 * writes null text and shows every row, since the enabled flag unboxes to false.
	 */
	public void setViewModel(@Nullable WatermarkViewModel viewModel) {
		this.cameraModel = viewModel;
		synchronized(this) {
			this.mDirtyFlags |= 1024L;
		}

		this.notifyPropertyChanged(66);
		super.requestRebind();
	}

	/**
	 * localFieldId is the slot that executeBindings passes to updateLiveDataRegistration: 0
	 * caption, 1 title, 2 note, 3 hint, 4 getLabelEnabled, 5 tip, 6 subtitle, 7 status, 8 desc. A
	 * true result makes the base class request a rebind.
	 */
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		switch(localFieldId) {
			case 0:
				return this.onChangeHiddenTitleData((androidx.lifecycle.MutableLiveData)object, fieldId);
			case 1:
				return this.onChangeTitleData((androidx.lifecycle.MutableLiveData)object, fieldId);
			case 2:
				return this.onChangeSubtitleData((androidx.lifecycle.MutableLiveData)object, fieldId);
			case 3:
				return this.onChangeDetailOneData((androidx.lifecycle.MutableLiveData)object, fieldId);
			case 4:
				return this.onChangeLoadingData((androidx.lifecycle.MutableLiveData)object, fieldId);
			case 5:
				return this.onChangeDetailTwoData((androidx.lifecycle.MutableLiveData)object, fieldId);
			case 6:
				return this.onChangeExtraOneData((androidx.lifecycle.MutableLiveData)object, fieldId);
			case 7:
				return this.onChangeExtraTwoData((androidx.lifecycle.MutableLiveData)object, fieldId);
			case 8:
				return this.onChangeExtraThreeData((androidx.lifecycle.MutableLiveData)object, fieldId);
			default:
				return false;
		}
	}

	/**
	 * Each handler sets bit 1 << slot, here 1 for slot 0, and only when fieldId is 0; any other
	 * fieldId returns false and causes no rebind. For example, slot 5 sets 32.
	 */
	private boolean onChangeHiddenTitleData(MutableLiveData<String> data, int fieldId) {
		if (fieldId == 0) {
			synchronized(this) {
				this.mDirtyFlags |= 1L;
				return true;
			}
		} else {
			return false;
		}
	}

	private boolean onChangeTitleData(MutableLiveData<String> data, int fieldId) {
		if (fieldId == 0) {
			synchronized(this) {
				this.mDirtyFlags |= 2L;
				return true;
			}
		} else {
			return false;
		}
	}

	private boolean onChangeSubtitleData(MutableLiveData<String> data, int fieldId) {
		if (fieldId == 0) {
			synchronized(this) {
				this.mDirtyFlags |= 4L;
				return true;
			}
		} else {
			return false;
		}
	}

	private boolean onChangeDetailOneData(MutableLiveData<String> data, int fieldId) {
		if (fieldId == 0) {
			synchronized(this) {
				this.mDirtyFlags |= 8L;
				return true;
			}
		} else {
			return false;
		}
	}

	/**
	 * Slot 4 sets 16, and bit 16 appears only in visibility masks, never in a text mask.
	 */
	private boolean onChangeLoadingData(MutableLiveData<Boolean> data, int fieldId) {
		if (fieldId == 0) {
			synchronized(this) {
				this.mDirtyFlags |= 16L;
				return true;
			}
		} else {
			return false;
		}
	}

	private boolean onChangeDetailTwoData(MutableLiveData<String> data, int fieldId) {
		if (fieldId == 0) {
			synchronized(this) {
				this.mDirtyFlags |= 32L;
				return true;
			}
		} else {
			return false;
		}
	}

	private boolean onChangeExtraOneData(MutableLiveData<String> data, int fieldId) {
		if (fieldId == 0) {
			synchronized(this) {
				this.mDirtyFlags |= 64L;
				return true;
			}
		} else {
			return false;
		}
	}

	private boolean onChangeExtraTwoData(MutableLiveData<String> data, int fieldId) {
		if (fieldId == 0) {
			synchronized(this) {
				this.mDirtyFlags |= 128L;
				return true;
			}
		} else {
			return false;
		}
	}

	private boolean onChangeExtraThreeData(MutableLiveData<String> data, int fieldId) {
		if (fieldId == 0) {
			synchronized(this) {
				this.mDirtyFlags |= 256L;
				return true;
			}
		} else {
			return false;
		}
	}

	/**
	 * The flags are snapshotted and cleared under the lock, so a bit set by a LiveData change
	 * during this pass survives and triggers another pass; the rest of the method uses only the
	 * local copy.
	 */
	protected void executeBindings() {
		long dirtyFlags;
		synchronized(this) {
			dirtyFlags = this.mDirtyFlags;
			this.mDirtyFlags = 0L;
		}

		WatermarkViewModel viewModel = this.cameraModel;
		Boolean loadingFallback = null;
		boolean subtitleHidden;
		boolean descHidden;
		String noteValue;
		String statusValue;
		String tipValue;
		boolean noteHidden;
		String descValue;
		boolean tipHidden;
		boolean titleHidden;
		String hintValue;
		String captionValue;
		String titleValue;
		int layoutSubtitleVisibility;
		boolean captionHidden;
		String subtitleValue;
		// 0xdff covers slots 0 to 8 plus the view-model and invalidate bits; if none of these is
		// set, nothing below is read or written.
		if ((0xdffL & dirtyFlags) != 0L) {
			// 0xc11 is invalidate 2048, plus view model 1024, plus enabled flag 16, plus caption
			// 1, so the caption is re-read whenever any input to its row's visibility changes. For
			// example, a getLabelEnabled change sets 16, 0x10 & 0xc11 is non-zero, and the caption
			// is fetched again.
			long captionFlags = dirtyFlags & 0xc11L;
			if (captionFlags != 0L) {
				MutableLiveData<String> captionData;
				if (viewModel != null) {
					captionData = viewModel.getLabelCaption();
				} else {
					captionData = null;
				}

				// Re-registering on each pass moves the observer to the current model's LiveData;
				// slot 0 must match case 0 of onFieldChange.
				this.updateLiveDataRegistration(0, captionData);
				if (captionData != null) {
					captionValue = captionData.getValue();
				} else {
					captionValue = null;
				}

				if (captionValue != null) {
					// The comparison ignores case, and a null value counts as not hidden.
					captionHidden = captionValue.equalsIgnoreCase(this.layoutDetailOne.getResources().getString(R.string.content_hidden));
				} else {
					captionHidden = false;
				}

				if (captionFlags != 0L) {
					// Records bit 35 when the row is hidden by text and bit 34 when it is shown;
					// bit 34 later helps decide whether the enabled flag is read.
					dirtyFlags |= captionHidden ? 34359738368L : 17179869184L;
				}
			} else {
				captionValue = null;
				captionHidden = false;
			}

			// The title, note, tip and subtitle rows follow the same pattern: each mask pairs the
			// row's own slot bit with 16, 1024 and 2048, and each records a hidden or shown bit.
			long titleFlags = dirtyFlags & 0xc12L;
			if (titleFlags != 0L) {
				MutableLiveData<String> titleData;
				if (viewModel != null) {
					titleData = viewModel.getLabelTitle();
				} else {
					titleData = null;
				}

				this.updateLiveDataRegistration(1, titleData);
				if (titleData != null) {
					titleValue = titleData.getValue();
				} else {
					titleValue = null;
				}

				if (titleValue != null) {
					titleHidden = titleValue.equalsIgnoreCase(this.layoutExtraTwo.getResources().getString(R.string.content_hidden));
				} else {
					titleHidden = false;
				}

				if (titleFlags != 0L) {
					dirtyFlags |= titleHidden ? 536870912L : 268435456L;
				}
			} else {
				titleValue = null;
				titleHidden = false;
			}

			long noteFlags = dirtyFlags & 0xc14L;
			if (noteFlags != 0L) {
				MutableLiveData<String> noteData;
				if (viewModel != null) {
					noteData = viewModel.getLabelNote();
				} else {
					noteData = null;
				}

				this.updateLiveDataRegistration(2, noteData);
				if (noteData != null) {
					noteValue = noteData.getValue();
				} else {
					noteValue = null;
				}

				if (noteValue != null) {
					noteHidden = noteValue.equalsIgnoreCase(this.layoutExtraFour.getResources().getString(R.string.content_hidden));
				} else {
					noteHidden = false;
				}

				if (noteFlags != 0L) {
					dirtyFlags |= noteHidden ? 8589934592L : 4294967296L;
				}
			} else {
				noteValue = null;
				noteHidden = false;
			}

			// The hint has no hidden test and does not depend on the enabled flag, so its mask
			// 0xc08 leaves out bit 16; only textDescription uses it.
			if ((dirtyFlags & 0xc08L) != 0L) {
				MutableLiveData<String> hintData;
				if (viewModel != null) {
					hintData = viewModel.getHintMessage();
				} else {
					hintData = null;
				}

				this.updateLiveDataRegistration(3, hintData);
				if (hintData != null) {
					hintValue = hintData.getValue();
				} else {
					hintValue = null;
				}
			} else {
				hintValue = null;
			}

			long tipFlags = dirtyFlags & 0xc30L;
			if (tipFlags != 0L) {
				MutableLiveData<String> tipData;
				if (viewModel != null) {
					tipData = viewModel.getLabelTip();
				} else {
					tipData = null;
				}

				this.updateLiveDataRegistration(5, tipData);
				if (tipData != null) {
					tipValue = tipData.getValue();
				} else {
					tipValue = null;
				}

				if (tipValue != null) {
					tipHidden = tipValue.equalsIgnoreCase(this.layoutDetailTwo.getResources().getString(R.string.content_hidden));
				} else {
					tipHidden = false;
				}

				if (tipFlags != 0L) {
					// Tip records bit 17 when hidden and bit 16 when shown.
					dirtyFlags |= tipHidden ? 131072L : 65536L;
				}
			} else {
				tipValue = null;
				tipHidden = false;
			}

			long subtitleFlags = dirtyFlags & 0xc50L;
			if (subtitleFlags != 0L) {
				MutableLiveData<String> subtitleData;
				if (viewModel != null) {
					subtitleData = viewModel.getLabelSubtitle();
				} else {
					subtitleData = null;
				}

				// The subtitle drives layoutExtraThree and textExtraTwo, recording bit 37 when
				// hidden and bit 36 when shown.
				this.updateLiveDataRegistration(6, subtitleData);
				if (subtitleData != null) {
					subtitleValue = subtitleData.getValue();
				} else {
					subtitleValue = null;
				}

				if (subtitleValue != null) {
					subtitleHidden = subtitleValue.equalsIgnoreCase(this.layoutExtraThree.getResources().getString(R.string.content_hidden));
				} else {
					subtitleHidden = false;
				}

				if (subtitleFlags != 0L) {
					dirtyFlags |= subtitleHidden ? 137438953472L : 68719476736L;
				}
			} else {
				subtitleValue = null;
				subtitleHidden = false;
			}

			// Status, like hint, only feeds text (textTitle), so its mask 0xc80 has no bit 16.
			if ((dirtyFlags & 0xc80L) != 0L) {
				MutableLiveData<String> statusData;
				if (viewModel != null) {
					statusData = viewModel.getLabelStatus();
				} else {
					statusData = null;
				}

				this.updateLiveDataRegistration(7, statusData);
				if (statusData != null) {
					statusValue = statusData.getValue();
				} else {
					statusValue = null;
				}
			} else {
				statusValue = null;
			}

			// Desc feeds two rows: layoutSubtitle and its text depend only on the desc value
			// (0xd00), while layoutExtraOne also depends on the enabled flag (0xd10).
			if ((dirtyFlags & 0xd10L) != 0L) {
				MutableLiveData<String> descData;
				if (viewModel != null) {
					descData = viewModel.getLabelDesc();
				} else {
					descData = null;
				}

				this.updateLiveDataRegistration(8, descData);
				if (descData != null) {
					descValue = descData.getValue();
				} else {
					descValue = null;
				}

				long descTextFlags = dirtyFlags & 0xd00L;
				if (descTextFlags != 0L) {
					boolean descHiddenForSubtitle;
					if (descValue != null) {
						descHiddenForSubtitle = descValue.equalsIgnoreCase(this.layoutSubtitle.getResources().getString(R.string.content_hidden));
					} else {
						descHiddenForSubtitle = false;
					}

					if (descTextFlags != 0L) {
						dirtyFlags |= descHiddenForSubtitle ? 524288L : 262144L;
					}

					// layoutSubtitle is GONE only when desc matches content_hidden, and VISIBLE
					// otherwise, including when desc is null.
					if (descHiddenForSubtitle) {
						layoutSubtitleVisibility = View.GONE;
					} else {
						layoutSubtitleVisibility = View.VISIBLE;
					}
				} else {
					layoutSubtitleVisibility = View.VISIBLE;
				}

				if (descValue != null) {
					descHidden = descValue.equalsIgnoreCase(this.layoutExtraOne.getResources().getString(R.string.content_hidden));
				} else {
					descHidden = false;
				}

				if ((dirtyFlags & 0xd10L) != 0L) {
					// Unlike the other rows, desc records bit 25 when hidden and bit 24 when
					// shown, because layoutExtraOne needs the enabled flag only when the text is
					// hidden.
					dirtyFlags |= descHidden ? 33554432L : 16777216L;
				}
			} else {
				descHidden = false;
				descValue = null;
				layoutSubtitleVisibility = View.VISIBLE;
			}
		} else {
			statusValue = null;
			subtitleValue = null;
			captionValue = null;
			titleValue = null;
			descValue = null;
			hintValue = null;
			tipValue = null;
			noteValue = null;
			descHidden = false;
			layoutSubtitleVisibility = View.VISIBLE;
			captionHidden = false;
			titleHidden = false;
			tipHidden = false;
			noteHidden = false;
			subtitleHidden = false;
		}

		boolean loading;
		// 0x1512010000 selects bits 16, 25, 28, 32, 34 and 36: the shown outcome for tip, title,
		// note, caption and subtitle, and the hidden outcome for desc. The enabled LiveData is
		// read only if some row's result still depends on it. For example, a shown caption sets
		// bit 34, so the flag is fetched.
		if ((dirtyFlags & 0x1512010000L) != 0L) {
			MutableLiveData<Boolean> loadingData;
			if (viewModel != null) {
				loadingData = viewModel.getLabelEnabled();
			} else {
				loadingData = null;
			}

			this.updateLiveDataRegistration(4, loadingData);
			// safeUnbox turns a null LiveData or a null value into false, so a missing flag never
			// hides a row by itself.
			loading = ViewDataBinding.safeUnbox(loadingData != null ? loadingData.getValue() : loadingFallback);
		} else {
			loading = false;
		}

		// Each row is hidden (GONE) from its "content hidden" flag combined with the loading state
		long tipVisibilityFlags = dirtyFlags & 0xc30L;
		int layoutDetailTwoVisibility;
		// layoutDetailTwo is GONE if the tip matches content_hidden or the flag is true; a
		// non-matching tip with the flag false stays VISIBLE.
		if (tipVisibilityFlags != 0L) {
			boolean hide;
			if (tipHidden) {
				hide = true;
			} else {
				hide = loading;
			}

			if (tipVisibilityFlags != 0L) {
				dirtyFlags |= hide ? 8192L : 4096L;
			}

			if (hide) {
				layoutDetailTwoVisibility = View.GONE;
			} else {
				layoutDetailTwoVisibility = View.VISIBLE;
			}
		} else {
			layoutDetailTwoVisibility = View.VISIBLE;
		}

		long descVisibilityFlags = dirtyFlags & 0xd10L;
		int layoutExtraOneVisibility;
		// Here both conditions must hold: layoutExtraOne is GONE only when desc matches
		// content_hidden and the flag is true, so a matching desc with the flag false stays
		// VISIBLE.
		if (descVisibilityFlags != 0L) {
			boolean hide;
			if (descHidden) {
				hide = loading;
			} else {
				hide = false;
			}

			if (descVisibilityFlags != 0L) {
				dirtyFlags |= hide ? 2147483648L : 1073741824L;
			}

			if (hide) {
				layoutExtraOneVisibility = View.GONE;
			} else {
				layoutExtraOneVisibility = View.VISIBLE;
			}
		} else {
			layoutExtraOneVisibility = View.VISIBLE;
		}

		long titleVisibilityFlags = dirtyFlags & 0xc12L;
		int layoutExtraTwoVisibility;
		// The title row, layoutExtraTwo, uses the either-condition rule, like tip.
		if (titleVisibilityFlags != 0L) {
			boolean hide;
			if (titleHidden) {
				hide = true;
			} else {
				hide = loading;
			}

			if (titleVisibilityFlags != 0L) {
				dirtyFlags |= hide ? 2097152L : 1048576L;
			}

			if (hide) {
				layoutExtraTwoVisibility = View.GONE;
			} else {
				layoutExtraTwoVisibility = View.VISIBLE;
			}
		} else {
			layoutExtraTwoVisibility = View.VISIBLE;
		}

		long noteVisibilityFlags = dirtyFlags & 0xc14L;
		int layoutExtraFourVisibility;
		// The note row, layoutExtraFour, uses the same either-condition rule.
		if (noteVisibilityFlags != 0L) {
			boolean hide;
			if (noteHidden) {
				hide = true;
			} else {
				hide = loading;
			}

			if (noteVisibilityFlags != 0L) {
				dirtyFlags |= hide ? 8388608L : 4194304L;
			}

			if (hide) {
				layoutExtraFourVisibility = View.GONE;
			} else {
				layoutExtraFourVisibility = View.VISIBLE;
			}
		} else {
			layoutExtraFourVisibility = View.VISIBLE;
		}

		long captionVisibilityFlags = dirtyFlags & 0xc11L;
		int layoutDetailOneVisibility;
		// The caption row, layoutDetailOne, uses the same either-condition rule.
		if (captionVisibilityFlags != 0L) {
			boolean hide;
			if (captionHidden) {
				hide = true;
			} else {
				hide = loading;
			}

			if (captionVisibilityFlags != 0L) {
				dirtyFlags |= hide ? 32768L : 16384L;
			}

			if (hide) {
				layoutDetailOneVisibility = View.GONE;
			} else {
				layoutDetailOneVisibility = View.VISIBLE;
			}
		} else {
			layoutDetailOneVisibility = View.VISIBLE;
		}

		long subtitleVisibilityFlags = dirtyFlags & 0xc50L;
		int layoutExtraThreeVisibility;
		if (subtitleVisibilityFlags != 0L) {
			// loading is overwritten to fold in the subtitle's hidden test, so this block must
			// stay the last reader of loading, or later rows would see true from the subtitle text
			// alone.
			if (subtitleHidden) {
				loading = true;
			}

			if (subtitleVisibilityFlags != 0L) {
				dirtyFlags |= loading ? 134217728L : 67108864L;
			}

			layoutExtraThreeVisibility = loading ? View.GONE : View.VISIBLE;
		} else {
			layoutExtraThreeVisibility = View.VISIBLE;
		}

		// Text writes use masks without bit 16, so a change of the enabled flag alone updates
		// visibilities but rewrites no text.
		if ((dirtyFlags & 0xc80L) != 0L) {
			TextViewBindingAdapter.setText(this.textTitle, statusValue);
		}

		// layoutSubtitle and textSubtitle share mask 0xd00, so both are always written together
		// from the desc value.
		if ((dirtyFlags & 0xd00L) != 0L) {
			this.layoutSubtitle.setVisibility(layoutSubtitleVisibility);
			TextViewBindingAdapter.setText(this.textSubtitle, descValue);
		}

		if ((dirtyFlags & 0xc11L) != 0L) {
			this.layoutDetailOne.setVisibility(layoutDetailOneVisibility);
		}

		// The caption visibility uses 0xc11 and its text uses 0xc01; the two masks differ only in
		// bit 16.
		if ((0xc01L & dirtyFlags) != 0L) {
			TextViewBindingAdapter.setText(this.textDetailOne, captionValue);
		}

		if ((dirtyFlags & 0xc30L) != 0L) {
			this.layoutDetailTwo.setVisibility(layoutDetailTwoVisibility);
		}

		if ((0xc20L & dirtyFlags) != 0L) {
			TextViewBindingAdapter.setText(this.textDetailTwo, tipValue);
		}

		if ((0xc08L & dirtyFlags) != 0L) {
			TextViewBindingAdapter.setText(this.textDescription, hintValue);
		}

		if ((dirtyFlags & 0xd10L) != 0L) {
			this.layoutExtraOne.setVisibility(layoutExtraOneVisibility);
		}

		if ((dirtyFlags & 0xc12L) != 0L) {
			this.layoutExtraTwo.setVisibility(layoutExtraTwoVisibility);
		}

		if ((0xc02L & dirtyFlags) != 0L) {
			TextViewBindingAdapter.setText(this.textExtraOne, titleValue);
		}

		if ((0xc50L & dirtyFlags) != 0L) {
			this.layoutExtraThree.setVisibility(layoutExtraThreeVisibility);
		}

		if ((0xc40L & dirtyFlags) != 0L) {
			TextViewBindingAdapter.setText(this.textExtraTwo, subtitleValue);
		}

		if ((dirtyFlags & 0xc14L) != 0L) {
			this.layoutExtraFour.setVisibility(layoutExtraFourVisibility);
		}

		if ((dirtyFlags & 0xc04L) != 0L) {
			TextViewBindingAdapter.setText(this.textExtraThree, noteValue);
		}

	}
}
