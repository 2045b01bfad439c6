/*
 * Binds the watermark edit screen's views to a WatermarkViewModel and an EditActionListener. The
 * constructor unpacks the mapped view array into fields, creates eleven ViewClickListener
 * instances and then invalidates everything. After that, LiveData changes and setter calls set
 * bits in dirtyFlags and request a rebind. executeBindings later reads and clears those bits and
 * touches only the views whose inputs changed. Clicks travel from each ViewClickListener back to
 * onViewClick, which forwards them by id to the current editor. The included camera panel binding
 * shares this screen's lifecycle owner and view model, and it is bound after this one in each
 * pass.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.TextureView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.binding.ViewBindings2;
import com.calvelin.xcamera.ui.listener.ViewClickListener;
import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.dragablewmview.DragLinearLayout;
import com.calvelin.xcamera.ui.dragablewmview.DragView;
import com.calvelin.xcamera.ui.edit.EditActionListener;
import com.calvelin.xcamera.ui.widget.FaceRectView;
import com.calvelin.xcamera.ui.widget.RotateLayout;
import com.calvelin.xcamera.ui.widget.label.ImageLabelView;
import com.calvelin.xcamera.ui.widget.sticker.StickerView;
import com.calvelin.xcamerasdk.ui.CameraGestureCaptureView;

public class WatermarkEditBinding extends CameraBaseBinding implements ViewClickListener.ViewClickCallback {
   /**
    * Forty-one slots, one per mapped view. Slot 3 hosts an included layout whose binding is stored
    * in slot 15, as set up in the static block.
    */
   private static final ViewDataBinding.IncludedLayouts INCLUDES = new ViewDataBinding.IncludedLayouts(41);
   /**
    * Maps view ids that have no binding expressions of their own to fixed slots 16 to 40 of the
    * bindings array.
    */
   private static final SparseIntArray VIEW_IDS;
   private final AppCompatTextView tvWatermarkTitle;
   private final View.OnClickListener onClickBack;
   private final AppCompatImageView ivArrow;
   private final View.OnClickListener onClickConfirm;
   private final LinearLayout llTopLabel;
   private final LinearLayout llBottomLabel;
   private final AppCompatTextView tvLabelName;
   private final AppCompatImageView ivRectangle;
   private final LinearLayout llLabelList;
   private final View.OnClickListener onClickLabelList;
   private final View.OnClickListener onClickLabelBottom;
   private final View.OnClickListener onClickOval;
   private final View.OnClickListener onClickLabelTop;
   private final View.OnClickListener onClickRectangle;
   private final View.OnClickListener onClickLabelName;
   private final View.OnClickListener onClickLogo;
   private final View.OnClickListener onClickMap;
   private final View.OnClickListener onClickTitle;
   // Bits 0-7 track the observed fields, 256/512 the two variables, 1024 a full rebind.
   private long dirtyFlags = (long)-1;

   static {
      // Slot 3's child layout_watermark_container is bound separately and stored at slot 15, which
      // the constructor passes on as the CameraPanelBinding.
      INCLUDES.setIncludes(3, new String[]{"layout_watermark_container"}, new int[]{15}, new int[]{R.layout.layout_watermark_container});
      VIEW_IDS = new SparseIntArray();
      VIEW_IDS.put(2131363809, 16);
      VIEW_IDS.put(R.id.picLayout, 17);
      VIEW_IDS.put(R.id.editPic, 18);
      VIEW_IDS.put(R.id.mCameraGestureCaptrueView, 19);
      VIEW_IDS.put(2131363534, 20);
      VIEW_IDS.put(R.id.fl_qrcode_parent, 21);
      VIEW_IDS.put(R.id.rlQrCode, 22);
      VIEW_IDS.put(R.id.fl_map_parent, 23);
      VIEW_IDS.put(R.id.fl_out_map, 24);
      VIEW_IDS.put(R.id.fl_logo_parent, 25);
      VIEW_IDS.put(R.id.fl_out_logo, 26);
      VIEW_IDS.put(R.id.sticker_view, 27);
      VIEW_IDS.put(R.id.label_view, 28);
      VIEW_IDS.put(R.id.waterMarkTitle, 29);
      VIEW_IDS.put(2131363070, 30);
      VIEW_IDS.put(2131364763, 31);
      VIEW_IDS.put(2131366027, 32);
      VIEW_IDS.put(2131362941, 33);
      VIEW_IDS.put(R.id.watermarkBtn, 34);
      VIEW_IDS.put(R.id.rl_label, 35);
      VIEW_IDS.put(R.id.atv_label, 36);
      VIEW_IDS.put(R.id.ll_label_list, 37);
      VIEW_IDS.put(R.id.aiv_arrow, 38);
      VIEW_IDS.put(R.id.aiv_rectangle, 39);
      VIEW_IDS.put(R.id.aiv_oval, 40);
   }

   public WatermarkEditBinding(DataBindingComponent bindingComponent, View root) {
      // mapBindings walks the inflated tree once and returns the 41-slot array that the private
      // constructor unpacks.
      this(bindingComponent, root, mapBindings(bindingComponent, root, 41, INCLUDES, VIEW_IDS));
   }

   private WatermarkEditBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // Slot order matters: each index must match the view type cast here and the parameter order
      // of CameraBaseBinding. Slot 0 is the root RelativeLayout.
      super(bindingComponent, root, 8, (LinearLayout)bindings[11], (AppCompatImageView)bindings[38], (AppCompatImageView)bindings[14], (AppCompatImageView)bindings[40], (AppCompatImageView)bindings[39], (AppCompatTextView)bindings[8], (AppCompatTextView)bindings[36], (LinearLayout)bindings[33], (ConstraintLayout)bindings[30], (RelativeLayout)bindings[0], (TextureView)bindings[18], (FaceRectView)bindings[20], (AppCompatTextView)bindings[4], (RelativeLayout)bindings[25], (RelativeLayout)bindings[23], (RotateLayout)bindings[26], (RotateLayout)bindings[24], (RelativeLayout)bindings[21], (RelativeLayout)bindings[16], (ImageLabelView)bindings[28], (LinearLayout)bindings[37], (CameraGestureCaptureView)bindings[19], (DragLinearLayout)bindings[17], (AppCompatTextView)bindings[31], (RelativeLayout)bindings[35], (RotateLayout)bindings[22], (StickerView)bindings[27], (AppCompatTextView)bindings[32], (CameraPanelBinding)bindings[15], (AppCompatImageView)bindings[6], (TextView)bindings[29], (LinearLayout)bindings[3], (AppCompatImageView)bindings[34], (DragView)bindings[5]);
      // Views with bindings carry layout tags that are used only during mapping, and clearing them
      // leaves the tag free for other code.
      this.containerLayout.setTag(null);
      this.closeIcon.setTag(null);
      this.titleText.setTag(null);
      this.previewLayout.setTag(null);
      this.hintText.setTag(null);
      this.tvWatermarkTitle = (AppCompatTextView)bindings[1];
      this.tvWatermarkTitle.setTag(null);
      this.ivArrow = (AppCompatImageView)bindings[10];
      this.ivArrow.setTag(null);
      this.llTopLabel = (LinearLayout)bindings[12];
      this.llTopLabel.setTag(null);
      this.llBottomLabel = (LinearLayout)bindings[13];
      this.llBottomLabel.setTag(null);
      this.tvLabelName = (AppCompatTextView)bindings[2];
      this.tvLabelName.setTag(null);
      this.ivRectangle = (AppCompatImageView)bindings[7];
      this.ivRectangle.setTag(null);
      this.llLabelList = (LinearLayout)bindings[9];
      this.llLabelList.setTag(null);
      this.previewIcon.setTag(null);
      this.footerLayout.setTag(null);
      this.dragView.setTag(null);
      // Ties the root view to this binding so the binding can be found again from the view.
      this.setRootTag(root);
      // Each listener carries the id that onViewClick switches on. Ids 3 and 4 reach the same
      // editor method, onWatermarkClick.
      this.onClickTitle = new ViewClickListener(this, 1);
      this.onClickLabelTop = new ViewClickListener(this, 9);
      this.onClickRectangle = new ViewClickListener(this, 5);
      this.onClickOval = new ViewClickListener(this, 4);
      this.onClickLabelBottom = new ViewClickListener(this, 10);
      this.onClickMap = new ViewClickListener(this, 6);
      this.onClickLogo = new ViewClickListener(this, 11);
      this.onClickLabelList = new ViewClickListener(this, 7);
      this.onClickLabelName = new ViewClickListener(this, 2);
      this.onClickBack = new ViewClickListener(this, 8);
      this.onClickConfirm = new ViewClickListener(this, 3);
      // Schedules the first full pass, so every listener and value is applied once the views
      // exist.
      this.invalidateAll();
   }

   @Override
   public void invalidateAll() {
      synchronized(this) {
         // Sets only the full-rebind bit, which every mask in executeBindings includes, so all
         // views refresh. The included panel is invalidated too, so its own pass is not skipped.
         this.dirtyFlags = 1024L;
      }

      this.includedBinding.invalidateAll();
      this.requestRebind();
   }

   @Override
   public boolean hasPendingBindings() {
      synchronized(this) {
         // Pending work here or in the included panel both count, since executeBindings also
         // drives the included panel.
         if (this.dirtyFlags != (long)0) {
            return true;
         }
      }

      if (this.includedBinding.hasPendingBindings()) {
         return true;
      }

      return false;
   }

   @Override
   public boolean setVariable(int variableId, Object variable) {
      boolean variableSet = true;
      // Ids 117 and 153 match the ids notified by the two setters below. Any other id returns
      // false, so the caller knows the variable does not belong to this layout.
      switch(variableId) {
      case 117:
         this.setEditPresenter((EditActionListener)variable);
         break;
      case 153:
         this.setCameraViewModel((WatermarkViewModel)variable);
         break;
      default:
         variableSet = false;
      }

      return variableSet;
   }

   /**
    * No view update depends on bit 256. onViewClick reads photoEditor at click time, so a new
    * editor takes effect on the next click without changing any view.
    */
   public void setEditPresenter(EditActionListener controller) {
      this.photoEditor = controller;
      synchronized(this) {
         this.dirtyFlags |= 256L;
      }

      this.notifyPropertyChanged(117);
      super.requestRebind();
   }

   /**
    * Bit 512 is in every value mask. Swapping the view model therefore re-reads and re-registers
    * all seven LiveData fields and passes the model to the included panel. A null model clears the
    * registrations and unboxes every value to its default.
    */
   public void setCameraViewModel(WatermarkViewModel cameraController) {
      this.cameraController = cameraController;
      synchronized(this) {
         this.dirtyFlags |= 512L;
      }

      this.notifyPropertyChanged(153);
      super.requestRebind();
   }

   @Override
   public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
      super.setLifecycleOwner(lifecycleOwner);
      // The included panel is given the same owner, so its LiveData is observed under this
      // screen's lifecycle.
      this.includedBinding.setLifecycleOwner(lifecycleOwner);
   }

   @Override
   protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      boolean fieldChanged;
      // localFieldId is the registration slot: 0, 1, 2, 4, 5, 6 and 7 are LiveData registered in
      // executeBindings, and 3 is the included panel. Each handler sets the bit 1 << slot.
      switch(localFieldId) {
      case 0:
         fieldChanged = this.onAlphaChanged((MutableLiveData<Float>)object, fieldId);
         break;
      case 1:
         fieldChanged = this.onApprovalFlagChanged((MutableLiveData<Boolean>)object, fieldId);
         break;
      case 2:
         fieldChanged = this.onLabelNameChanged((MutableLiveData<String>)object, fieldId);
         break;
      case 3:
         fieldChanged = this.onContainerChanged((CameraPanelBinding)object, fieldId);
         break;
      case 4:
         fieldChanged = this.onLoadingFlagChanged((MutableLiveData<Boolean>)object, fieldId);
         break;
      case 5:
         fieldChanged = this.onVipFlagChanged((MutableLiveData<Boolean>)object, fieldId);
         break;
      case 6:
         fieldChanged = this.onLabelVisibleChanged((MutableLiveData<Boolean>)object, fieldId);
         break;
      case 7:
         fieldChanged = this.onRectangleVisibleChanged((MutableLiveData<Boolean>)object, fieldId);
         break;
      default:
         fieldChanged = false;
      }

      return fieldChanged;
   }

   private boolean onAlphaChanged(MutableLiveData<Float> anObject, int fieldId) {
      // fieldId 0 means the whole observed object changed; any other property id returns false and
      // marks nothing. Every handler below follows the same rule with its own bit.
      if (fieldId != 0) {
         return false;
      } else {
         synchronized(this) {
            this.dirtyFlags |= 1L;
         }

         return true;
      }
   }

   private boolean onApprovalFlagChanged(MutableLiveData<Boolean> anObject, int fieldId) {
      if (fieldId != 0) {
         return false;
      } else {
         synchronized(this) {
            this.dirtyFlags |= 2L;
         }

         return true;
      }
   }

   private boolean onLabelNameChanged(MutableLiveData<String> anObject, int fieldId) {
      if (fieldId != 0) {
         return false;
      } else {
         synchronized(this) {
            this.dirtyFlags |= 4L;
         }

         return true;
      }
   }

   private boolean onContainerChanged(CameraPanelBinding anObject, int fieldId) {
      if (fieldId != 0) {
         return false;
      } else {
         synchronized(this) {
            this.dirtyFlags |= 8L;
         }

         return true;
      }
   }

   private boolean onLoadingFlagChanged(MutableLiveData<Boolean> anObject, int fieldId) {
      if (fieldId != 0) {
         return false;
      } else {
         synchronized(this) {
            this.dirtyFlags |= 16L;
         }

         return true;
      }
   }

   private boolean onVipFlagChanged(MutableLiveData<Boolean> anObject, int fieldId) {
      if (fieldId != 0) {
         return false;
      } else {
         synchronized(this) {
            this.dirtyFlags |= 32L;
         }

         return true;
      }
   }

   private boolean onLabelVisibleChanged(MutableLiveData<Boolean> anObject, int fieldId) {
      if (fieldId != 0) {
         return false;
      } else {
         synchronized(this) {
            this.dirtyFlags |= 64L;
         }

         return true;
      }
   }

   private boolean onRectangleVisibleChanged(MutableLiveData<Boolean> anObject, int fieldId) {
      if (fieldId != 0) {
         return false;
      } else {
         synchronized(this) {
            this.dirtyFlags |= 128L;
         }

         return true;
      }
   }

   @Override
   protected void executeBindings() {
      long dirtyFlags;
      // Snapshot and clear under the lock. A change that lands while views are being set raises a
      // fresh bit and schedules another pass instead of being lost.
      synchronized(this) {
         dirtyFlags = this.dirtyFlags;
         this.dirtyFlags = 0L;
      }

      EditActionListener photoEditor = this.photoEditor;
      WatermarkViewModel cameraController = this.cameraController;
      boolean loadingFlagGetValue;
      int arrowVisibility;
      String labelNameGetValue;
      boolean vipFlagGetValue;
      int rectangleVisibility;
      float alphaGetValue;
      int titleVisibility;
      // 1783 covers every observed LiveData bit plus the view-model and full-rebind bits. The
      // included panel's bit 8 and the editor's bit 256 are left out, so those changes skip this
      // block.
      if ((dirtyFlags & 1783L) != 0L) {
         // Scale and loading share mask 1553 (values 1 and 16 plus 512 and 1024) because both feed
         // the single drag-view animation call.
         if ((dirtyFlags & 1553L) != 0L) {
            MutableLiveData<Float> alphaVal;
            MutableLiveData<Boolean> loadingFlagVal;
            if (cameraController != null) {
               alphaVal = cameraController.getContentScale();
               loadingFlagVal = cameraController.getLoadingFlag();
            } else {
               alphaVal = null;
               loadingFlagVal = null;
            }

            // Re-points slots 0 and 4 at the current LiveData. Passing null unregisters the slot,
            // so a removed view model stops triggering rebinds.
            this.updateLiveDataRegistration(0, alphaVal);
            this.updateLiveDataRegistration(4, loadingFlagVal);
            Float alphaValue = alphaVal != null ? alphaVal.getValue() : null;
            Boolean loadingFlagValue = loadingFlagVal != null ? loadingFlagVal.getValue() : null;
            // safeUnbox turns a missing value into 0 or false, so a null view model or an unset
            // LiveData still gives usable inputs.
            alphaGetValue = ViewDataBinding.safeUnbox(alphaValue);
            loadingFlagGetValue = ViewDataBinding.safeUnbox(loadingFlagValue);
         } else {
            alphaGetValue = 0.0F;
            loadingFlagGetValue = false;
         }

         // Example: the approval LiveData posts true, so dirtyFlags is 2. Then 2 & 1783 passes, 2
         // & 1553 is 0 so scale keeps its default, 2 & 1538 passes and the arrow becomes GONE, and
         // later only ivArrow.setVisibility runs.
         long approvalDirty = dirtyFlags & 1538L;
         if (approvalDirty != 0L) {
            MutableLiveData<Boolean> flagAVal;
            if (cameraController != null) {
               flagAVal = cameraController.getApprovalFlag();
            } else {
               flagAVal = null;
            }

            this.updateLiveDataRegistration(1, flagAVal);
            boolean approvalFlagGetValue = ViewDataBinding.safeUnbox(flagAVal != null ? flagAVal.getValue() : null);
            if (approvalDirty != 0L) {
               dirtyFlags |= approvalFlagGetValue ? 16384L : 8192L;
            }

            if (approvalFlagGetValue) {
               arrowVisibility = View.GONE;
            } else {
               arrowVisibility = View.VISIBLE;
            }
         } else {
            arrowVisibility = View.VISIBLE;
         }

         // The label text comes from the view model's watermark path LiveData, using slot 2 and
         // mask 1540.
         if ((dirtyFlags & 1540L) != 0L) {
            MutableLiveData<String> labelNameVal;
            if (cameraController != null) {
               labelNameVal = cameraController.getWatermarkPath();
            } else {
               labelNameVal = null;
            }

            this.updateLiveDataRegistration(2, labelNameVal);
            if (labelNameVal != null) {
               labelNameGetValue = labelNameVal.getValue();
            } else {
               labelNameGetValue = null;
            }
         } else {
            labelNameGetValue = null;
         }

         // The vip flag (slot 5) only enables or disables tvLabelName.
         if ((dirtyFlags & 1568L) != 0L) {
            MutableLiveData<Boolean> viewEnabledVal;
            if (cameraController != null) {
               viewEnabledVal = cameraController.getVipFlag();
            } else {
               viewEnabledVal = null;
            }

            this.updateLiveDataRegistration(5, viewEnabledVal);
            vipFlagGetValue = ViewDataBinding.safeUnbox(viewEnabledVal != null ? viewEnabledVal.getValue() : null);
         } else {
            vipFlagGetValue = false;
         }

         // A missing label-visible value unboxes to false and hides titleText, even when the view
         // model is null.
         long labelVisibleDirty = dirtyFlags & 1600L;
         if (labelVisibleDirty != 0L) {
            MutableLiveData<Boolean> labelVisibleVal;
            if (cameraController != null) {
               labelVisibleVal = cameraController.getLabelVisible();
            } else {
               labelVisibleVal = null;
            }

            this.updateLiveDataRegistration(6, labelVisibleVal);
            boolean labelVisibleGetValue = ViewDataBinding.safeUnbox(labelVisibleVal != null ? labelVisibleVal.getValue() : null);
            if (labelVisibleDirty != 0L) {
               dirtyFlags |= labelVisibleGetValue ? 65536L : 32768L;
            }

            if (!labelVisibleGetValue) {
               titleVisibility = View.GONE;
            } else {
               titleVisibility = View.VISIBLE;
            }
         } else {
            titleVisibility = View.VISIBLE;
         }

         // rectangleVisible is read as a field rather than through a getter. A false or missing
         // value hides ivRectangle.
         long rectangleDirty = dirtyFlags & 1664L;
         if (rectangleDirty != 0L) {
            MutableLiveData<Boolean> flagEVal;
            if (cameraController != null) {
               flagEVal = cameraController.rectangleVisible;
            } else {
               flagEVal = null;
            }

            this.updateLiveDataRegistration(7, flagEVal);
            boolean rectangleVisibleGetValue = ViewDataBinding.safeUnbox(flagEVal != null ? flagEVal.getValue() : null);
            dirtyFlags = rectangleDirty != 0L ? dirtyFlags | (rectangleVisibleGetValue ? 4096L : 2048L) : dirtyFlags;
            rectangleVisibility = rectangleVisibleGetValue ? View.VISIBLE : View.GONE;
         } else {
            rectangleVisibility = View.VISIBLE;
         }
      } else {
         // Defaults for skipped blocks are never applied, because each view setter below is
         // guarded by the same mask that computed its value.
         labelNameGetValue = null;
         titleVisibility = View.VISIBLE;
         rectangleVisibility = View.VISIBLE;
         alphaGetValue = 0.0F;
         loadingFlagGetValue = false;
         arrowVisibility = View.VISIBLE;
         vipFlagGetValue = false;
      }

      // Listeners are attached only on a full rebind, since the listener objects are final and
      // never change after construction.
      if ((dirtyFlags & 1024L) != 0L) {
         this.containerLayout.setOnClickListener(this.onClickBack);
         this.closeIcon.setOnClickListener(this.onClickLogo);
         this.titleText.setOnClickListener(this.onClickMap);
         this.tvWatermarkTitle.setOnClickListener(this.onClickTitle);
         this.llTopLabel.setOnClickListener(this.onClickLabelTop);
         this.llBottomLabel.setOnClickListener(this.onClickLabelBottom);
         this.tvLabelName.setOnClickListener(this.onClickLabelName);
         this.ivRectangle.setOnClickListener(this.onClickRectangle);
         this.llLabelList.setOnClickListener(this.onClickLabelList);
         this.previewIcon.setOnClickListener(this.onClickOval);
         this.dragView.setOnClickListener(this.onClickConfirm);
      }

      if ((dirtyFlags & 1600L) != 0L) {
         this.titleText.setVisibility(titleVisibility);
      }

      if ((dirtyFlags & 1540L) != 0L) {
         ViewBindings2.setTextWithFadeIn(this.hintText, labelNameGetValue);
      }

      if ((dirtyFlags & 1538L) != 0L) {
         this.ivArrow.setVisibility(arrowVisibility);
      }

      if ((dirtyFlags & 1568L) != 0L) {
         ViewBindings2.setViewEnabled(this.tvLabelName, vipFlagGetValue);
      }

      if ((dirtyFlags & 1664L) != 0L) {
         this.ivRectangle.setVisibility(rectangleVisibility);
      }

      // 1536 is the view-model and full-rebind bits together, so the included panel receives the
      // model on the first bind and on each swap.
      if ((dirtyFlags & 1536L) != 0L) {
         this.includedBinding.setCameraViewModel(cameraController);
      }

      // Runs when either scale or loading changes, and always passes both current values together.
      if ((dirtyFlags & 1553L) != 0L) {
         ViewBindings2.animateViewTranslation(this.dragView, alphaGetValue, loadingFlagGetValue);
      }

      // Runs the included panel's pending pass after this binding's own updates.
      this.executeBindingsOn(this.includedBinding);
   }

   @Override
   public final void onViewClick(int viewType, View view) {
      // Each case reads photoEditor at click time and calls its method only when the editor is
      // non-null. An id outside 1 to 11 does nothing.
      boolean editorNotNull = true;
      boolean hasEditor = false;
      switch(viewType) {
      case 1:
         EditActionListener titleEditor = this.photoEditor;
         if (titleEditor != null) {
            hasEditor = true;
         }

         if (hasEditor) {
            titleEditor.onTitleClick();
         }
         break;
      case 2:
         EditActionListener labelNameEditor = this.photoEditor;
         hasEditor = editorNotNull;
         if (labelNameEditor == null) {
            hasEditor = false;
         }

         if (hasEditor) {
            labelNameEditor.onLabelNameClick();
         }
         break;
      case 3:
         EditActionListener confirmEditor = this.photoEditor;
         hasEditor = editorNotNull;
         if (confirmEditor == null) {
            hasEditor = false;
         }

         if (hasEditor) {
            confirmEditor.onWatermarkClick();
         }
         break;
      case 4:
         EditActionListener ovalEditor = this.photoEditor;
         hasEditor = editorNotNull;
         if (ovalEditor == null) {
            hasEditor = false;
         }

         if (hasEditor) {
            ovalEditor.onWatermarkClick();
         }
         break;
      case 5:
         EditActionListener rectangleEditor = this.photoEditor;
         hasEditor = editorNotNull;
         if (rectangleEditor == null) {
            hasEditor = false;
         }

         if (hasEditor) {
            rectangleEditor.onRectangleClick();
         }
         break;
      case 6:
         EditActionListener mapEditor = this.photoEditor;
         hasEditor = editorNotNull;
         if (mapEditor == null) {
            hasEditor = false;
         }

         if (hasEditor) {
            mapEditor.onMapClick();
         }
         break;
      case 7:
         EditActionListener labelListEditor = this.photoEditor;
         hasEditor = editorNotNull;
         if (labelListEditor == null) {
            hasEditor = false;
         }

         if (hasEditor) {
            labelListEditor.onLabelListClick();
         }
         break;
      case 8:
         EditActionListener backEditor = this.photoEditor;
         hasEditor = editorNotNull;
         if (backEditor == null) {
            hasEditor = false;
         }

         if (hasEditor) {
            backEditor.onBackClick();
         }
         break;
      case 9:
         EditActionListener labelTopEditor = this.photoEditor;
         hasEditor = editorNotNull;
         if (labelTopEditor == null) {
            hasEditor = false;
         }

         if (hasEditor) {
            labelTopEditor.onLabelTopClick();
         }
         break;
      case 10:
         EditActionListener labelBottomEditor = this.photoEditor;
         hasEditor = editorNotNull;
         if (labelBottomEditor == null) {
            hasEditor = false;
         }

         if (hasEditor) {
            labelBottomEditor.onLabelBottomClick();
         }
         break;
      case 11:
         EditActionListener logoEditor = this.photoEditor;
         if (logoEditor == null) {
            editorNotNull = false;
         }

         if (editorNotNull) {
            logoEditor.onLogoClick();
         }
      }

   }
}
