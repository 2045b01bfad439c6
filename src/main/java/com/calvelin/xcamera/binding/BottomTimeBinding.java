/*
 * Keeps the bottom-time watermark layout in step with a WatermarkViewModel. Ten LiveData values of
 * the view model drive several text views, the visibility of two rows and of the watermark text, a
 * time label and two dividers. setViewModel and invalidateAll set dirty bits and request a rebind,
 * and a later LiveData change arrives through onFieldChange, which sets the one bit for its
 * observer slot. executeBindings then takes and clears the bits under the lock, re-reads and
 * re-registers only the LiveData that the set bits cover, and applies only the matching view
 * updates. dirtyFlags is the state these paths share.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.binding.ViewBindings2;
import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;
import com.calvelin.xcamera.ui.widget.OutlineTextView;

/**
 * Bit layout of dirtyFlags: bits 1 to 512 (1 << slot) mark the LiveData in observer slots 0 to 9,
 * 2048 marks a new view model and 4096 a full refresh. Every mask tested in executeBindings
 * includes 0x1800, so either of the last two reruns that part.
 */
public class BottomTimeBinding extends PictureInfoBinding3 {
   @Nullable
   private static final IncludedLayouts includedLayouts = null;
   @Nullable
   private static final SparseIntArray viewIdMap = new SparseIntArray();
   /**
    * Pending-update bits, changed under synchronized(this) once construction is done;
    * executeBindings works on a local copy.
    */
   private long dirtyFlags;
   /**
    * Views owned only by this subclass; the other bound views are fields of the base class.
    */
   private final ConstraintLayout rootLayout;
   private final View topDivider;
   private final AppCompatTextView timeLabel;
   private final View bottomDivider;

   static {
      // Index 11 is the last of the 12 slots filled by mapBindings and is handed to the base class
      // as a LinearLayout.
      viewIdMap.put(R.id.llBottomTime, 11);
   }

   public BottomTimeBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      // mapBindings walks the inflated tree and returns 12 views in an array indexed by binding
      // tag or by viewIdMap, and the private constructor picks them out by index.
      this(bindingComponent, root, mapBindings(bindingComponent, root, 12, includedLayouts, viewIdMap));
   }

   private BottomTimeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // A local field count of 10 reserves observer slots 0 to 9, the same slots used by
      // updateLiveDataRegistration and onFieldChange. Adding a LiveData needs a new slot here and
      // a matching bit in both methods.
      super(bindingComponent, root, 10, (AppCompatTextView)bindings[6], (AppCompatTextView)bindings[8], (AppCompatTextView)bindings[5], (AppCompatTextView)bindings[10], (OutlineTextView)bindings[4], (LinearLayout)bindings[11], (LinearLayout)bindings[7], (LinearLayout)bindings[9]);
      this.dirtyFlags = -1L;
      // Each view's tag is cleared once mapBindings has located it.
      this.infoText.setTag(null);
      this.dateText.setTag(null);
      this.timeText.setTag(null);
      this.locationText.setTag(null);
      this.watermarkText.setTag(null);
      this.dateRow.setTag(null);
      this.locationRow.setTag(null);
      this.rootLayout = (ConstraintLayout)bindings[0];
      this.rootLayout.setTag(null);
      this.topDivider = (View)bindings[1];
      this.topDivider.setTag(null);
      this.timeLabel = (AppCompatTextView)bindings[2];
      this.timeLabel.setTag(null);
      this.bottomDivider = (View)bindings[3];
      this.bottomDivider.setTag(null);
      // Stores this binding on the root view so it can be found again from that view.
      this.setRootTag(root);
      // Schedules the first full bind; the -1 set above is replaced by the full-refresh bit.
      this.invalidateAll();
   }

   @Override
   public void invalidateAll() {
      synchronized(this) {
         // 4096 is the full-refresh bit. Because every mask in executeBindings includes it, the
         // next pass re-reads all ten LiveData and rewrites every view.
         this.dirtyFlags = 4096L;
      }

      this.requestRebind();
   }

   @Override
   public boolean hasPendingBindings() {
      synchronized(this) {
         // True while any bit, including one set by a LiveData change, is still waiting for
         // executeBindings.
         return this.dirtyFlags != 0L;
      }
   }

   @Override
   public boolean setVariable(int variableId, @Nullable Object variable) {
      boolean handled;
      // Variable ids 65 and 66 select the picture model and the view model. Any other id returns
      // false, so the caller knows this layout does not declare it.
      if(65 == variableId) {
         this.setPictureModel((PictureCallback)variable);
         handled = true;
      } else if(66 == variableId) {
         this.setViewModel((WatermarkViewModel)variable);
         handled = true;
      } else {
         handled = false;
      }

      return handled;
   }

   public void setPictureModel(@Nullable PictureCallback pictureModel) {
      // Stored on the base class only: no dirty bit is set and no rebind is requested, so setting
      // it changes no view in this binding.
      super.pictureInfo = pictureModel;
   }

   public void setViewModel(@Nullable WatermarkViewModel viewModel) {
      super.viewModel = viewModel;
      synchronized(this) {
         // Bit 2048 is part of every mask in executeBindings. A new view model therefore makes the
         // next pass fetch all LiveData from it and move each observer slot to the new objects.
         this.dirtyFlags |= 2048L;
      }

      // Notifies listeners of property 66 before the rebind is scheduled.
      this.notifyPropertyChanged(66);
      super.requestRebind();
   }

   @Override
   protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      boolean changed;
      // localFieldId is the slot passed to updateLiveDataRegistration, so case n must match the
      // LiveData registered at slot n in executeBindings. Each handler ORs bit 1 << n into
      // dirtyFlags and returns true only when fieldId is 0. An unknown slot returns false.
      switch(localFieldId) {
      case 0:
         changed = this.onTitleChanged((androidx.lifecycle.MutableLiveData)object, fieldId);
         break;
      case 1:
         changed = this.onExtraSelectedChanged((androidx.lifecycle.MutableLiveData)object, fieldId);
         break;
      case 2:
         changed = this.onSubtitleChanged((androidx.lifecycle.MutableLiveData)object, fieldId);
         break;
      case 3:
         changed = this.onExtraActiveChanged((androidx.lifecycle.MutableLiveData)object, fieldId);
         break;
      case 4:
         changed = this.onExtraTextChanged((androidx.lifecycle.MutableLiveData)object, fieldId);
         break;
      case 5:
         changed = this.onExtraFlagChanged((androidx.lifecycle.MutableLiveData)object, fieldId);
         break;
      case 6:
         changed = this.onPoiNameChanged((androidx.lifecycle.MutableLiveData)object, fieldId);
         break;
      case 7:
         changed = this.onExtraEnabledChanged((androidx.lifecycle.MutableLiveData)object, fieldId);
         break;
      case 8:
         changed = this.onShareTitleChanged((androidx.lifecycle.MutableLiveData)object, fieldId);
         break;
      case 9:
         changed = this.onWatermarkTextChanged((androidx.lifecycle.MutableLiveData)object, fieldId);
         break;
      default:
         changed = false;
      }

      return changed;
   }

   /**
    * Slot 0 is registered with getExtraTip, so bit 1 refreshes locationText.
    */
   private boolean onTitleChanged(androidx.lifecycle.MutableLiveData<String> data, int fieldId) {
      if(fieldId == 0) {
         synchronized(this) {
            this.dirtyFlags |= 1L;
            return true;
         }
      }

      return false;
   }

   /**
    * Slot 1 holds getExtraSelected; bit 2 refreshes the visibility of locationRow.
    */
   private boolean onExtraSelectedChanged(androidx.lifecycle.MutableLiveData<Boolean> data, int fieldId) {
      if(fieldId == 0) {
         synchronized(this) {
            this.dirtyFlags |= 2L;
            return true;
         }
      }

      return false;
   }

   /**
    * Slot 2 holds getDistrictName; bit 4 refreshes infoText.
    */
   private boolean onSubtitleChanged(androidx.lifecycle.MutableLiveData<String> data, int fieldId) {
      if(fieldId == 0) {
         synchronized(this) {
            this.dirtyFlags |= 4L;
            return true;
         }
      }

      return false;
   }

   /**
    * Slot 3 holds getExtraActive; bit 8 refreshes the visibility of dateRow.
    */
   private boolean onExtraActiveChanged(androidx.lifecycle.MutableLiveData<Boolean> data, int fieldId) {
      if(fieldId == 0) {
         synchronized(this) {
            this.dirtyFlags |= 8L;
            return true;
         }
      }

      return false;
   }

   /**
    * Slot 4 holds getExtraText; bit 16 refreshes the text of timeLabel.
    */
   private boolean onExtraTextChanged(androidx.lifecycle.MutableLiveData<String> data, int fieldId) {
      if(fieldId == 0) {
         synchronized(this) {
            this.dirtyFlags |= 16L;
            return true;
         }
      }

      return false;
   }

   /**
    * Slot 5 holds getExtraFlag; bit 32 feeds both the visibility of watermarkText and that of
    * bottomDivider.
    */
   private boolean onExtraFlagChanged(androidx.lifecycle.MutableLiveData<Boolean> data, int fieldId) {
      if(fieldId == 0) {
         synchronized(this) {
            this.dirtyFlags |= 32L;
            return true;
         }
      }

      return false;
   }

   /**
    * Slot 6 holds getPoiName; bit 64 refreshes timeText.
    */
   private boolean onPoiNameChanged(androidx.lifecycle.MutableLiveData<String> data, int fieldId) {
      if(fieldId == 0) {
         synchronized(this) {
            this.dirtyFlags |= 64L;
            return true;
         }
      }

      return false;
   }

   /**
    * Slot 7 holds getExtraEnabled; bit 128 refreshes topDivider and timeLabel visibility and,
    * through mask 0x18a0, bottomDivider as well.
    */
   private boolean onExtraEnabledChanged(androidx.lifecycle.MutableLiveData<Boolean> data, int fieldId) {
      if(fieldId == 0) {
         synchronized(this) {
            this.dirtyFlags |= 128L;
            return true;
         }
      }

      return false;
   }

   /**
    * Slot 8 holds getShareTitle; bit 256 refreshes dateText.
    */
   private boolean onShareTitleChanged(androidx.lifecycle.MutableLiveData<String> data, int fieldId) {
      if(fieldId == 0) {
         synchronized(this) {
            this.dirtyFlags |= 256L;
            return true;
         }
      }

      return false;
   }

   /**
    * Slot 9 holds getExtraNote; bit 512 refreshes the text of watermarkText.
    */
   private boolean onWatermarkTextChanged(androidx.lifecycle.MutableLiveData<String> data, int fieldId) {
      if(fieldId == 0) {
         synchronized(this) {
            this.dirtyFlags |= 512L;
            return true;
         }
      }

      return false;
   }

   @Override
   protected void executeBindings() {
      long dirtyFlags;
      // Copying and clearing the bits under the lock means a change that arrives during this pass
      // sets fresh bits for the next pass and is not lost.
      synchronized(this) {
         dirtyFlags = this.dirtyFlags;
         this.dirtyFlags = 0L;
      }

      // A null view model leaves every LiveData null. That reads as null text and false booleans
      // and drops the observer in each slot that is re-registered.
      WatermarkViewModel viewModel = super.viewModel;
      String watermarkValue = null;
      androidx.lifecycle.MutableLiveData<Boolean> extraEnabledData = null;
      String extraTip;
      int locationRowVisibility;
      String districtName;
      int dateRowVisibility;
      boolean extraFlagOff;
      int watermarkVisibility;
      String poiName;
      boolean extraEnabled;
      int timeLabelVisibility;
      String shareTitle;
      Boolean extraEnabledValue;
      int topDividerVisibility;
      String extraText;
      // 0x1bff covers all ten slot bits plus the view-model and full-refresh bits. When none is
      // set, the else branch supplies defaults, and no view update below runs, since each tests a
      // subset of these bits.
      if((0x1bffL & dirtyFlags) != 0L) {
         if((dirtyFlags & 0x1801L) != 0L) {
            androidx.lifecycle.MutableLiveData<String> data;
            if(viewModel != null) {
               data = viewModel.getExtraTip();
            } else {
               data = null;
            }

            // Re-registering on each read moves the slot-0 observer to whatever LiveData the
            // current view model returns, or removes it when that is null.
            super.updateLiveDataRegistration(0, data);
            if(data != null) {
               extraTip = data.getValue();
            } else {
               extraTip = null;
            }
         } else {
            extraTip = null;
         }

         long selectedBits = dirtyFlags & 0x1802L;
         if(selectedBits != 0L) {
            androidx.lifecycle.MutableLiveData<Boolean> data;
            if(viewModel != null) {
               data = viewModel.getExtraSelected();
            } else {
               data = null;
            }

            super.updateLiveDataRegistration(1, data);
            // safeUnbox turns a null value into false, so a missing or unset extraSelected hides
            // locationRow.
            boolean selected = ViewDataBinding.safeUnbox(data != null ? data.getValue() : null);
            if(selectedBits != 0L) {
               dirtyFlags |= selected ? 262144L : 131072L;
            }

            if(!selected) {
               locationRowVisibility = View.GONE;
            } else {
               locationRowVisibility = View.VISIBLE;
            }
         } else {
            locationRowVisibility = View.VISIBLE;
         }

         if((dirtyFlags & 0x1804L) != 0L) {
            androidx.lifecycle.MutableLiveData<String> data;
            if(viewModel != null) {
               data = viewModel.getDistrictName();
            } else {
               data = null;
            }

            super.updateLiveDataRegistration(2, data);
            if(data != null) {
               districtName = data.getValue();
            } else {
               districtName = null;
            }
         } else {
            districtName = null;
         }

         long activeBits = dirtyFlags & 0x1808L;
         if(activeBits != 0L) {
            androidx.lifecycle.MutableLiveData<Boolean> data;
            if(viewModel != null) {
               data = viewModel.getExtraActive();
            } else {
               data = null;
            }

            super.updateLiveDataRegistration(3, data);
            // A null or false extraActive hides dateRow; only true shows it.
            boolean active = ViewDataBinding.safeUnbox(data != null ? data.getValue() : null);
            if(activeBits != 0L) {
               dirtyFlags |= active ? 67108864L : 33554432L;
            }

            if(!active) {
               dateRowVisibility = View.GONE;
            } else {
               dateRowVisibility = View.VISIBLE;
            }
         } else {
            dateRowVisibility = View.VISIBLE;
         }

         if((dirtyFlags & 0x1810L) != 0L) {
            androidx.lifecycle.MutableLiveData<String> data;
            if(viewModel != null) {
               data = viewModel.getExtraText();
            } else {
               data = null;
            }

            super.updateLiveDataRegistration(4, data);
            if(data != null) {
               extraText = data.getValue();
            } else {
               extraText = null;
            }
         } else {
            extraText = null;
         }

         // Mask 0x18a0 adds the extraEnabled bit to the flag bit because bottomDivider depends on
         // both, so extraFlag is re-read when either one changes.
         if((dirtyFlags & 0x18a0L) != 0L) {
            androidx.lifecycle.MutableLiveData<Boolean> data;
            if(viewModel != null) {
               data = viewModel.getExtraFlag();
            } else {
               data = null;
            }

            super.updateLiveDataRegistration(5, data);
            boolean flag = ViewDataBinding.safeUnbox(data != null ? data.getValue() : null);
            if((dirtyFlags & 0x1820L) != 0L) {
               dirtyFlags |= flag ? 4194304L : 2097152L;
            }

            // extraFlagOff carries the flag past this block to the bottom-divider step. When it is
            // true, bit 0x10000 tells a later step to fetch extraEnabled as well.
            extraFlagOff = !flag;
            if((dirtyFlags & 0x18a0L) != 0L) {
               if(extraFlagOff) {
                  dirtyFlags |= 0x10000L;
               } else {
                  dirtyFlags |= 0x8000L;
               }
            }

            // watermarkText is hidden only when the flag is false and a flag-related bit is set.
            // The value is applied under the same 0x1820 test further down.
            watermarkVisibility = (dirtyFlags & 0x1820L) != 0L && !flag ? View.GONE : View.VISIBLE;
         } else {
            watermarkVisibility = View.VISIBLE;
            extraFlagOff = false;
         }

         if((dirtyFlags & 0x1840L) != 0L) {
            androidx.lifecycle.MutableLiveData<String> data;
            if(viewModel != null) {
               data = viewModel.getPoiName();
            } else {
               data = null;
            }

            super.updateLiveDataRegistration(6, data);
            if(data != null) {
               poiName = data.getValue();
            } else {
               poiName = null;
            }
         } else {
            poiName = null;
         }

         long enabledBits = dirtyFlags & 0x1880L;
         if(enabledBits != 0L) {
            if(viewModel != null) {
               extraEnabledData = viewModel.getExtraEnabled();
            } else {
               extraEnabledData = null;
            }

            super.updateLiveDataRegistration(7, extraEnabledData);
            if(extraEnabledData != null) {
               extraEnabledValue = extraEnabledData.getValue();
            } else {
               extraEnabledValue = null;
            }

            extraEnabled = ViewDataBinding.safeUnbox(extraEnabledValue);
            if(enabledBits != 0L) {
               if(extraEnabled) {
                  dirtyFlags = dirtyFlags | 0x4000L | 0x100000L;
               } else {
                  dirtyFlags = dirtyFlags | 0x2000L | 0x80000L;
               }
            }

            // timeLabel and topDivider take opposite states: extraEnabled true shows the label and
            // hides the top divider, and false does the reverse.
            timeLabelVisibility = extraEnabled ? View.VISIBLE : View.GONE;
            if(extraEnabled) {
               topDividerVisibility = View.GONE;
            } else {
               topDividerVisibility = View.VISIBLE;
            }
         } else {
            // These visibility defaults are never applied, because the updates below test the same
            // 0x1880 mask. extraEnabled is recomputed by the 0x10000 step when the bottom divider
            // needs it.
            extraEnabledData = null;
            extraEnabledValue = null;
            timeLabelVisibility = View.VISIBLE;
            extraEnabled = false;
            topDividerVisibility = View.VISIBLE;
         }

         if((dirtyFlags & 0x1900L) != 0L) {
            androidx.lifecycle.MutableLiveData<String> data;
            if(viewModel != null) {
               data = viewModel.getShareTitle();
            } else {
               data = null;
            }

            super.updateLiveDataRegistration(8, data);
            if(data != null) {
               shareTitle = data.getValue();
            } else {
               shareTitle = null;
            }
         } else {
            shareTitle = null;
         }

         if((dirtyFlags & 0x1a00L) != 0L) {
            androidx.lifecycle.MutableLiveData<String> data;
            if(viewModel != null) {
               data = viewModel.getExtraNote();
            } else {
               data = null;
            }

            super.updateLiveDataRegistration(9, data);
            if(data != null) {
               // watermarkValue keeps its initial null when the LiveData is missing.
               watermarkValue = data.getValue();
            }
         }
      } else {
         watermarkValue = null;
         extraTip = null;
         shareTitle = null;
         districtName = null;
         extraText = null;
         poiName = null;
         extraEnabledValue = null;
         topDividerVisibility = View.VISIBLE;
         locationRowVisibility = View.VISIBLE;
         watermarkVisibility = View.VISIBLE;
         timeLabelVisibility = View.VISIBLE;
         dateRowVisibility = View.VISIBLE;
         extraFlagOff = false;
         extraEnabled = false;
      }

      // The bottom divider also needs the extra-enabled state when the flag is off
      if((dirtyFlags & 0x10000L) != 0L) {
         // When only the flag changed, the 0x1880 block above was skipped, so extraEnabled is
         // fetched here and slot 7 is re-registered. With a null view model it falls back to the
         // LiveData and value read earlier, which are null in that case too.
         androidx.lifecycle.MutableLiveData<Boolean> data = viewModel != null ? viewModel.getExtraEnabled() : extraEnabledData;
         super.updateLiveDataRegistration(7, data);
         extraEnabled = ViewDataBinding.safeUnbox(data != null ? data.getValue() : extraEnabledValue);
         if((dirtyFlags & 0x1880L) != 0L) {
            long flags;
            long resultBit;
            if(extraEnabled) {
               flags = dirtyFlags | 0x4000L;
               resultBit = 1048576L;
            } else {
               flags = dirtyFlags | 0x2000L;
               resultBit = 524288L;
            }

            dirtyFlags = flags | resultBit;
         }
      }

      // bottomDivider is visible only when the flag is false and extraEnabled is true. For
      // example, flag false with enabled true gives VISIBLE, while flag true forces extraEnabled
      // to false here and gives GONE.
      long dividerBits = dirtyFlags & 0x18a0L;
      int bottomDividerVisibility;
      if(dividerBits != 0L) {
         if(!extraFlagOff) {
            extraEnabled = false;
         }

         if(dividerBits != 0L) {
            dirtyFlags |= extraEnabled ? 16777216L : 8388608L;
         }

         bottomDividerVisibility = extraEnabled ? View.VISIBLE : View.GONE;
      } else {
         bottomDividerVisibility = View.VISIBLE;
      }

      // Each update below runs only when its mask meets the copied bits, so a change in one
      // LiveData rewrites only the views that depend on it. For example, bit 64 alone reaches only
      // timeText.
      if((dirtyFlags & 0x1804L) != 0L) {
         com.calvelin.xcamera.base.binding.ViewBindings2.setTextWithAlphaSpan(this.infoText, districtName);
      }

      if((dirtyFlags & 0x1900L) != 0L) {
         com.calvelin.xcamera.base.binding.ViewBindings2.setTextWithAlphaSpan(this.dateText, shareTitle);
      }

      if((dirtyFlags & 0x1840L) != 0L) {
         // timeText goes through a different ViewBindings2 helper from the other text views.
         ViewBindings2.setTextWithPtSansNarrowFont(this.timeText, poiName);
      }

      if((dirtyFlags & 0x1801L) != 0L) {
         com.calvelin.xcamera.base.binding.ViewBindings2.setTextWithAlphaSpan(this.locationText, extraTip);
      }

      if((0x1a00L & dirtyFlags) != 0L) {
         com.calvelin.xcamera.base.binding.ViewBindings2.setTextWithAlphaSpan(this.watermarkText, watermarkValue);
      }

      if((dirtyFlags & 0x1820L) != 0L) {
         this.watermarkText.setVisibility(watermarkVisibility);
      }

      if((dirtyFlags & 0x1808L) != 0L) {
         this.dateRow.setVisibility(dateRowVisibility);
      }

      if((dirtyFlags & 0x1802L) != 0L) {
         this.locationRow.setVisibility(locationRowVisibility);
      }

      // A single mask covers both views, so topDivider and timeLabel are always updated together
      // from the same extraEnabled value.
      if((dirtyFlags & 0x1880L) != 0L) {
         this.topDivider.setVisibility(topDividerVisibility);
         this.timeLabel.setVisibility(timeLabelVisibility);
      }

      if((dirtyFlags & 0x1810L) != 0L) {
         com.calvelin.xcamera.base.binding.ViewBindings2.setTextWithAlphaSpan(this.timeLabel, extraText);
      }

      if((dirtyFlags & 0x18a0L) != 0L) {
         this.bottomDivider.setVisibility(bottomDividerVisibility);
      }

   }
}
