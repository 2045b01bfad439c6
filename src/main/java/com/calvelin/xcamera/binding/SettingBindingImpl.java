/*
 * Binds the contact and settings screen. Six clickable views forward to ContactUsActions, and a
 * text view shows the string held in the view model's getStatusCode() ObservableField. Setters and
 * the field's change callback only set dirty bits and request a rebind. executeBindings reads and
 * clears the bits under a lock, re-registers the observed field when the state changes, and
 * attaches listeners only on a full rebind.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ui.listener.ViewClickListener;
import com.calvelin.xcamera.ui.setting.ContactUsViewModel;
import com.calvelin.xcamera.ui.setting.ContactUsActions;

public class SettingBindingImpl extends SettingBindingBase implements ViewClickListener.ViewClickCallback {
   private static final IncludedLayouts sIncludes = null;
   private static final SparseIntArray sViewsWithIds = new SparseIntArray();
   private final View.OnClickListener mCallback1;
   private final View.OnClickListener mCallback2;
   private final View.OnClickListener mCallback3;
   private final View.OnClickListener mCallback4;
   private final View.OnClickListener mCallback5;
   private final View.OnClickListener mCallback6;
   /**
    * Bit 1 means the observed text field changed, 2 the handler was set, 4 the state was set, and
    * 8 asks for a full rebind.
    */
   private long mDirtyFlags;
   private final AppCompatTextView mboundView6;
   private final LinearLayout mboundView0;

   public SettingBindingImpl(DataBindingComponent bindingComponent, View root) {
      // Twenty slots: 0 is the root LinearLayout, 1 to 7 are tagged views, and 8 to 19 are views
      // found by id through sViewsWithIds.
      this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
   }

   private SettingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // Each argument's index must match the slot its view occupies. The ids in the static block
      // fix slots 8 to 19; for example, R.id.aivCall maps to slot 18, which is passed as aivCall.
      super(bindingComponent, root, 1, (AppCompatImageView)bindings[18], (AppCompatTextView)bindings[7], (AppCompatImageView)bindings[1], (TextView)bindings[13], (AppCompatTextView)bindings[19], (ImageView)bindings[11], (ImageView)bindings[14], (ImageView)bindings[17], (RelativeLayout)bindings[5], (AppCompatImageView)bindings[15], (TextView)bindings[16], (RelativeLayout)bindings[8], (RelativeLayout)bindings[4], (RelativeLayout)bindings[9], (AppCompatImageView)bindings[12], (RelativeLayout)bindings[3], (AppCompatImageView)bindings[10], (RelativeLayout)bindings[2]);
      // This value is overwritten by invalidateAll below, which leaves only bit 8 set.
      this.mDirtyFlags = -1L;
      this.allConnectText.setTag(null);
      this.aivBackIcon.setTag(null);
      this.layoutClickA.setTag(null);
      this.mboundView0 = (LinearLayout)bindings[0];
      this.mboundView0.setTag(null);
      this.mboundView6 = (AppCompatTextView)bindings[6];
      this.mboundView6.setTag(null);
      this.rlBrowserSettingTop.setTag(null);
      this.rlClick4.setTag(null);
      this.weChatLayout.setTag(null);
      this.setRootTag(root);
      // The ids map as 1 to aivBackIcon, 4 to rlBrowserSettingTop, 5 to layoutClickA and 6 to
      // allConnectText. The switch in onViewClick decodes them, so changing an id means changing
      // the matching case too.
      this.mCallback5 = new ViewClickListener(this, 5);
      this.mCallback3 = new ViewClickListener(this, 3);
      this.mCallback1 = new ViewClickListener(this, 1);
      this.mCallback6 = new ViewClickListener(this, 6);
      this.mCallback4 = new ViewClickListener(this, 4);
      this.mCallback2 = new ViewClickListener(this, 2);
      this.invalidateAll();
   }

   @Override
   public void invalidateAll() {
      synchronized(this) {
         this.mDirtyFlags = 8L;
      }

      this.requestRebind();
   }

   @Override
   public boolean hasPendingBindings() {
      synchronized(this) {
         if (this.mDirtyFlags != 0L) {
            return true;
         }
         return false;
      }
   }

   @Override
   public boolean setVariable(int variableId, Object value) {
      // Returns false for ids other than 117 and 153. A value of the wrong class throws
      // ClassCastException at the cast.
      if (117 == variableId) {
         this.setSettingHandler((ContactUsActions)value);
      } else {
         if (153 != variableId) {
            return false;
         }

         this.setSettingState((ContactUsViewModel)value);
      }

      return true;
   }

   public void setSettingHandler(ContactUsActions settingHandler) {
      this.mSettingHandler = settingHandler;
      synchronized(this) {
         // Bit 2 is outside mask 13 and is not bit 8, so a new handler updates no view.
         // onViewClick reads mSettingHandler at click time.
         this.mDirtyFlags |= 2L;
      }

      this.notifyPropertyChanged(117);
      super.requestRebind();
   }

   public void setSettingState(ContactUsViewModel settingState) {
      this.mSettingState = settingState;
      synchronized(this) {
         // Bit 4 is inside mask 13, so a new state re-registers the text field and rewrites the
         // text.
         this.mDirtyFlags |= 4L;
      }

      this.notifyPropertyChanged(153);
      super.requestRebind();
   }

   @Override
   protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      switch(localFieldId) {
      case 0:
         return this.onContactTextChanged((ObservableField)object, fieldId);
      default:
         return false;
      }
   }

   /**
    * Only fieldId 0 marks the text dirty; other ids return false, so no rebind is requested.
    */
   private boolean onContactTextChanged(ObservableField<String> contactText, int fieldId) {
      if (fieldId != 0) {
         return false;
      } else {
         synchronized(this) {
            this.mDirtyFlags |= 1L;
            return true;
         }
      }
   }

   @Override
   protected void executeBindings() {
      long dirtyFlags;
      // Taking and clearing the bits under the lock lets a change made during this pass set bits
      // for the next pass.
      synchronized(this) {
         dirtyFlags = this.mDirtyFlags;
         this.mDirtyFlags = 0L;
      }

      ContactUsActions settingHandler = this.mSettingHandler;
      ContactUsViewModel settingState = this.mSettingState;
      // 13 is 1|4|8. Example: when the text field fires, flags = 1 and 1 & 13 = 1, so the text is
      // re-read and rewritten; a handler change alone gives 2 & 13 = 0.
      long stateDirty = dirtyFlags & 13L;
      String contactText = null;
      if (stateDirty != 0L) {
         ObservableField<String> contactTextField = null;
         if (settingState != null) {
            contactTextField = settingState.getStatusCode();
         }

         // This uses updateRegistration because the source is an ObservableField, not LiveData. A
         // null state passes null, which drops the previous callback.
         this.updateRegistration(0, contactTextField);
         if (contactTextField != null) {
            contactText = contactTextField.get();
         }
      }

      // Listeners are attached only on a full rebind. Handler changes need no reattachment.
      // Mapping: weChatLayout sends id 2 (onAddWeChatClick) and rlClick4 sends id 3 (onUserManualClick).
      if ((dirtyFlags & 8L) != 0L) {
         this.allConnectText.setOnClickListener(this.mCallback6);
         this.aivBackIcon.setOnClickListener(this.mCallback1);
         this.layoutClickA.setOnClickListener(this.mCallback5);
         this.rlBrowserSettingTop.setOnClickListener(this.mCallback4);
         this.rlClick4.setOnClickListener(this.mCallback3);
         this.weChatLayout.setOnClickListener(this.mCallback2);
      }

      if (stateDirty != 0L) {
         // contactText is null when there is no state or the field holds null, and it is passed on
         // unchanged.
         TextViewBindingAdapter.setText(this.mboundView6, contactText);
      }

   }

   @Override
   public final void onViewClick(int sourceId, View view) {
      ContactUsActions settingHandler;
      // Each case checks for a null handler, so clicks before setSettingHandler do nothing. Ids
      // outside 1 to 6 fall to default.
      switch(sourceId) {
      case 1:
         settingHandler = this.mSettingHandler;
         if (settingHandler != null) {
            settingHandler.onCloseClick();
         }
         break;
      case 2:
         settingHandler = this.mSettingHandler;
         if (settingHandler != null) {
            settingHandler.onAddWeChatClick();
         }
         break;
      case 3:
         settingHandler = this.mSettingHandler;
         if (settingHandler != null) {
            settingHandler.onUserManualClick();
         }
         break;
      case 4:
         settingHandler = this.mSettingHandler;
         if (settingHandler != null) {
            settingHandler.onQuestionnaireClick();
         }
         break;
      case 5:
         settingHandler = this.mSettingHandler;
         if (settingHandler != null) {
            settingHandler.onContactPhoneClick();
         }
         break;
      case 6:
         settingHandler = this.mSettingHandler;
         if (settingHandler != null) {
            settingHandler.onStatusCodeClick();
         }
         break;
      default:
         break;
      }

   }

   static {
      // These entries fill slots 8 to 19; slot 0 is the root and 1 to 7 are tagged views, making
      // the 20 slots passed to mapBindings.
      sViewsWithIds.put(R.id.rlConnect, 8);
      sViewsWithIds.put(R.id.setting_title, 9);
      sViewsWithIds.put(R.id.weKnowImg, 10);
      sViewsWithIds.put(R.id.ivDivider, 11);
      sViewsWithIds.put(R.id.weChatImg, 12);
      sViewsWithIds.put(R.id.current_version, 13);
      sViewsWithIds.put(R.id.ivDivider2, 14);
      sViewsWithIds.put(R.id.questionnaireIcon, 15);
      sViewsWithIds.put(R.id.questionnaireTxt, 16);
      sViewsWithIds.put(R.id.ivDivider3, 17);
      sViewsWithIds.put(R.id.aivCall, 18);
      sViewsWithIds.put(R.id.feedback, 19);
   }
}
