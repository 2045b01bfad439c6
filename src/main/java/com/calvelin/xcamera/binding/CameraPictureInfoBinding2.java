/*
 * Binds a picture-info layout to a WatermarkViewModel: a title, three text lines and a back image
 * take their text, image source, size and visibility from the model's LiveData. Setting the view
 * model, or a change in any observed LiveData, ORs a bit into mDirtyFlags, and requestRebind later
 * runs executeBindings. executeBindings takes and clears those bits and updates only the views
 * whose masks they hit. Each LiveData it reads is registered in a numbered slot, and onFieldChange
 * maps that slot back to its dirty bit. The PictureCallback is stored but no binding expression
 * reads it.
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
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.binding.ViewBindings;
import com.calvelin.xcamera.base.binding.ViewBindings2;
import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;

public class CameraPictureInfoBinding2 extends AbstractPictureDetailBinding {
   /**
    * No included layouts, so mapBindings gets null here.
    */
   private static final IncludedLayouts sIncludes = null;

   /**
    * Maps view ids without binding tags to slots 6 to 9 of the bindings array. The constructor
    * casts those slots to RelativeLayout, AppCompatImageView, LinearLayout and RecyclerView.
    */
   private static final SparseIntArray sViewsWithIds = new SparseIntArray();

   /**
    * Bits 0 to 7 (1 to 128) mark the eight LiveData slots, 512 marks a new view model and 1024 a
    * full invalidate. Bits 0x800 and up are set only inside executeBindings to record which branch
    * was taken. The initial -1 marks everything pending until the constructor's invalidateAll
    * replaces it.
    */
   private long mDirtyFlags = -1L;

   private final FrameLayout mRootLayout;

   static {
      sViewsWithIds.put(R.id.middleLayout, 6);
      sViewsWithIds.put(R.id.blockImg, 7);
      sViewsWithIds.put(2131363310, 8);
      sViewsWithIds.put(2131364896, 9);
   }

   public CameraPictureInfoBinding2(DataBindingComponent bindingComponent, View root) {
      // Ten slots: index 0 is the root FrameLayout, 1 to 5 are the tagged views, and 6 to 9 come
      // from sViewsWithIds.
      this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
   }

   private CameraPictureInfoBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // The 8 is the local field count and matches the eight LiveData slots handled in
      // onFieldChange.
      super(bindingComponent, root, 8, (AppCompatImageView) bindings[1], (AppCompatImageView) bindings[7], (LinearLayout) bindings[8], (AppCompatTextView) bindings[5], (RelativeLayout) bindings[6], (RecyclerView) bindings[9], (AppCompatTextView) bindings[2], (AppCompatTextView) bindings[4], (AppCompatTextView) bindings[3]);
      // Clears the tags mapBindings used to find each view, so they do not linger on the views.
      this.backImage.setTag(null);
      this.titleText.setTag(null);
      this.mRootLayout = (FrameLayout) bindings[0];
      this.mRootLayout.setTag(null);
      this.textOne.setTag(null);
      this.textTwo.setTag(null);
      this.textThree.setTag(null);
      setRootTag(root);
      // Schedules the first full bind, so the views are filled before any variable is set.
      invalidateAll();
   }

   @Override
   public void invalidateAll() {
      synchronized (this) {
         // Assigns rather than ORs, because every mask in executeBindings includes 0x400, so this
         // one bit already forces every expression to be re-read.
         this.mDirtyFlags = 1024L;
      }

      requestRebind();
   }

   @Override
   public boolean hasPendingBindings() {
      synchronized (this) {
         if (this.mDirtyFlags != 0L) {
            return true;
         }
         return false;
      }
   }

   @Override
   public boolean setVariable(int variableId, Object variable) {
      // Id 65 routes to the callback and 66 to the view model; any other id returns false, so the
      // caller knows it was not consumed.
      if (65 == variableId) {
         setPictureModel((PictureCallback) variable);
         return true;
      } else if (66 != variableId) {
         return false;
      } else {
         setCameraViewModel((WatermarkViewModel) variable);
         return true;
      }
   }

   /**
    * Stores the inherited callback only; it sets no dirty bit and requests no rebind.
    */
   public void setPictureModel(PictureCallback PictureModel) {
      this.pictureListener = PictureModel;
   }

   public void setCameraViewModel(WatermarkViewModel CameraViewModel) {
      this.viewModel = CameraViewModel;
      synchronized (this) {
         // Bit 512 (0x200) is in every mask, so a new view model re-reads all LiveData and moves
         // each registration to the new instances.
         this.mDirtyFlags |= 512L;
      }

      // Uses the same id 66 that setVariable routes to this setter.
      notifyPropertyChanged(66);
      super.requestRebind();
   }

   @Override
   protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      // The slot numbers match the first argument of each updateLiveDataRegistration call in
      // executeBindings, for example slot 5 is the getLabelText LiveData.
      switch (localFieldId) {
         case 0:
            return onChangeHidden((MutableLiveData<Integer>) object, fieldId);
         case 1:
            return onChangeWidth((MutableLiveData<Float>) object, fieldId);
         case 2:
            return onChangeTextTwo((MutableLiveData<String>) object, fieldId);
         case 3:
            return onChangeHeight((MutableLiveData<Float>) object, fieldId);
         case 4:
            return onChangeTextOne((MutableLiveData<String>) object, fieldId);
         case 5:
            return onChangeBackImage((MutableLiveData<String>) object, fieldId);
         case 6:
            return onChangeTextThree((MutableLiveData<String>) object, fieldId);
         case 7:
            return onChangeTitle((MutableLiveData<String>) object, fieldId);
         default:
            return false;
      }
   }

   private boolean onChangeHidden(MutableLiveData<Integer> hiddenData, int fieldId) {
      // A fieldId of 0 is the whole-value change a LiveData observer reports; anything else is
      // ignored and returns false, so no rebind is queued.
      if (fieldId != 0) {
         return false;
      } else {
         synchronized (this) {
            this.mDirtyFlags |= 1L;
         }

         return true;
      }
   }

   private boolean onChangeWidth(MutableLiveData<Float> widthData, int fieldId) {
      if (fieldId != 0) {
         return false;
      } else {
         synchronized (this) {
            // Slot 1, the getTopAlpha LiveData, maps to bit 2.
            this.mDirtyFlags |= 2L;
         }

         return true;
      }
   }

   private boolean onChangeTextTwo(MutableLiveData<String> textTwoData, int fieldId) {
      if (fieldId != 0) {
         return false;
      } else {
         synchronized (this) {
            // Slot 2 maps to bit 4 (0x4), which only the textTwo mask 0x604 tests.
            this.mDirtyFlags |= 4L;
         }

         return true;
      }
   }

   private boolean onChangeHeight(MutableLiveData<Float> heightData, int fieldId) {
      if (fieldId != 0) {
         return false;
      } else {
         synchronized (this) {
            // Slot 3, the getBottomAlpha LiveData, maps to bit 8, which is part of the image mask
            // 0x62a.
            this.mDirtyFlags |= 8L;
         }

         return true;
      }
   }

   private boolean onChangeTextOne(MutableLiveData<String> textOneData, int fieldId) {
      if (fieldId != 0) {
         return false;
      } else {
         synchronized (this) {
            this.mDirtyFlags |= 16L;
         }

         return true;
      }
   }

   private boolean onChangeBackImage(MutableLiveData<String> backImageData, int fieldId) {
      if (fieldId != 0) {
         return false;
      } else {
         synchronized (this) {
            // Slot 5, the label text, maps to bit 32, which is in both the image mask 0x62a and
            // the visibility mask 0x621.
            this.mDirtyFlags |= 32L;
         }

         return true;
      }
   }

   private boolean onChangeTextThree(MutableLiveData<String> textThreeData, int fieldId) {
      if (fieldId != 0) {
         return false;
      } else {
         synchronized (this) {
            this.mDirtyFlags |= 64L;
         }

         return true;
      }
   }

   private boolean onChangeTitle(MutableLiveData<String> titleData, int fieldId) {
      if (fieldId != 0) {
         return false;
      } else {
         synchronized (this) {
            this.mDirtyFlags |= 128L;
         }

         return true;
      }
   }

   @Override
   protected void executeBindings() {
      long dirtyFlags;
      synchronized (this) {
         // Takes the bits and clears them under the lock, so a change that arrives while the views
         // are updated sets fresh bits and gets its own pass.
         dirtyFlags = this.mDirtyFlags;
         this.mDirtyFlags = 0L;
      }
      WatermarkViewModel viewModel = this.viewModel;
      float backImageWidth = 0.0F;
      int backImageVisibility = View.VISIBLE;
      String textTwoValue;
      String textOneValue;
      String backImageSource;
      boolean contentHidden;
      String textThreeValue;
      String titleValue;
      float backImageHeight;
      // 0x6ff covers every LiveData bit plus the view-model and full-invalidate bits; with none of
      // them set, every value falls back to its default.
      if ((0x6ffL & dirtyFlags) != 0L) {
         // 0x62a is width, height or label text, plus 0x600, the view-model and invalidate bits; a
         // label change alone also re-reads both sizes because loadScaledImage needs all three.
         if ((dirtyFlags & 0x62aL) != 0L) {
            MutableLiveData<Float> widthData;
            MutableLiveData<Float> heightData;
            if (viewModel != null) {
               widthData = viewModel.getTopAlpha();
               heightData = viewModel.getBottomAlpha();
            } else {
               widthData = null;
               heightData = null;
            }
            // Re-registering in slots 1 and 3 moves the observers to these LiveData, or drops them
            // when the view model is null.
            updateLiveDataRegistration(1, widthData);
            updateLiveDataRegistration(3, heightData);
            Float width = widthData != null ? widthData.getValue() : null;
            Float height = heightData != null ? heightData.getValue() : null;
            // safeUnbox turns a null Float into 0.
            backImageWidth = ViewDataBinding.safeUnbox(width);
            backImageHeight = ViewDataBinding.safeUnbox(height);
         } else {
            backImageHeight = 0.0F;
         }
         if ((dirtyFlags & 0x604L) != 0L) {
            MutableLiveData<String> textTwoData;
            if (viewModel != null) {
               textTwoData = viewModel.getTextTwo();
            } else {
               textTwoData = null;
            }
            updateLiveDataRegistration(2, textTwoData);
            if (textTwoData != null) {
               textTwoValue = textTwoData.getValue();
            } else {
               textTwoValue = null;
            }
         } else {
            textTwoValue = null;
         }
         if ((dirtyFlags & 0x610L) != 0L) {
            MutableLiveData<String> textOneData;
            if (viewModel != null) {
               textOneData = viewModel.getTextOne();
            } else {
               textOneData = null;
            }
            updateLiveDataRegistration(4, textOneData);
            if (textOneData != null) {
               textOneValue = textOneData.getValue();
            } else {
               textOneValue = null;
            }
         } else {
            textOneValue = null;
         }
         // 0x62b also includes the hidden bit 1, because visibility depends on the label text.
         if ((0x62bL & dirtyFlags) != 0L) {
            MutableLiveData<String> backImageData;
            if (viewModel != null) {
               backImageData = viewModel.getLabelText();
            } else {
               backImageData = null;
            }
            updateLiveDataRegistration(5, backImageData);
            if (backImageData != null) {
               backImageSource = backImageData.getValue();
            } else {
               backImageSource = null;
            }
            long visibilityFlags = dirtyFlags & 0x621L;
            if (visibilityFlags != 0L) {
               if (backImageSource != null) {
                  // Case-insensitive match against the content_hidden string resource; a null
                  // label counts as not hidden.
                  contentHidden = backImageSource.equalsIgnoreCase(this.backImage.getResources().getString(R.string.content_hidden));
               } else {
                  contentHidden = false;
               }
               // Records the branch: 0x1000 when the label matches, 0x800 otherwise, and only
               // 0x800 leads the later block to read the text-size LiveData.
               if (visibilityFlags != 0L) {
                  if (contentHidden) {
                     dirtyFlags |= 0x1000L;
                  } else {
                     dirtyFlags |= 0x800L;
                  }
               }
            } else {
               contentHidden = false;
            }
         } else {
            backImageSource = null;
            contentHidden = false;
         }
         if ((dirtyFlags & 0x640L) != 0L) {
            MutableLiveData<String> textThreeData;
            if (viewModel != null) {
               textThreeData = viewModel.getTextThree();
            } else {
               textThreeData = null;
            }
            updateLiveDataRegistration(6, textThreeData);
            if (textThreeData != null) {
               textThreeValue = textThreeData.getValue();
            } else {
               textThreeValue = null;
            }
         } else {
            textThreeValue = null;
         }
         if ((dirtyFlags & 0x680L) != 0L) {
            MutableLiveData<String> titleData;
            if (viewModel != null) {
               titleData = viewModel.getTitleText();
            } else {
               titleData = null;
            }
            updateLiveDataRegistration(7, titleData);
            if (titleData != null) {
               titleValue = titleData.getValue();
            } else {
               titleValue = null;
            }
         } else {
            titleValue = null;
         }
      } else {
         textTwoValue = null;
         titleValue = null;
         textOneValue = null;
         textThreeValue = null;
         backImageSource = null;
         backImageWidth = 0.0F;
         backImageHeight = 0.0F;
         contentHidden = false;
      }
      // The hidden flag is only read when the image source is not the hidden-content placeholder
      int backImageHidden;
      if ((dirtyFlags & 0x800L) != 0L) {
         MutableLiveData<Integer> hiddenData;
         if (viewModel != null) {
            hiddenData = viewModel.getTextSize();
         } else {
            hiddenData = null;
         }
         updateLiveDataRegistration(0, hiddenData);
         // Any non-zero value, for example 3, hides the image; 0 or a null value keeps it visible.
         if (ViewDataBinding.safeUnbox(hiddenData != null ? hiddenData.getValue() : null) != 0) {
            backImageHidden = 1;
         } else {
            backImageHidden = 0;
         }
      } else {
         backImageHidden = 0;
      }
      long visibilityFlags = dirtyFlags & 0x621L;
      if (visibilityFlags != 0L) {
         // A matching label hides the image whatever the text-size value. Trace: match gives
         // 0x1000, the text size is not read, backImageHidden becomes 1 here and the image goes
         // GONE; no match with a text size of 0 leaves it VISIBLE.
         if (contentHidden) {
            backImageHidden = 1;
         }
         if (visibilityFlags != 0L) {
            dirtyFlags |= backImageHidden != 0 ? 16384L : 8192L;
         }
         if (backImageHidden != 0) {
            backImageVisibility = View.GONE;
         }
      }
      if ((dirtyFlags & 0x621L) != 0L) {
         // Applied whenever the label, hidden slot, view model or full invalidate changed, so a
         // visible result also restores VISIBLE after an earlier GONE.
         this.backImage.setVisibility(backImageVisibility);
      }
      if ((dirtyFlags & 0x62aL) != 0L) {
         // The label text serves as the image source and the two sizes as its scale; without a
         // view model it receives null, 0 and 0.
         ViewBindings.loadScaledImage(this.backImage, backImageSource, backImageWidth, backImageHeight);
      }
      if ((0x680L & dirtyFlags) != 0L) {
         // Each text view is set only when its own LiveData bit, 0x200 or 0x400 is set; a null
         // view model or LiveData passes null text.
         TextViewBindingAdapter.setText(this.titleText, titleValue);
      }
      if ((0x610L & dirtyFlags) != 0L) {
         TextViewBindingAdapter.setText(this.textOne, textOneValue);
      }
      if ((0x604L & dirtyFlags) != 0L) {
         TextViewBindingAdapter.setText(this.textTwo, textTwoValue);
      }
      if ((dirtyFlags & 0x640L) != 0L) {
         TextViewBindingAdapter.setText(this.textThree, textThreeValue);
      }
   }
}
