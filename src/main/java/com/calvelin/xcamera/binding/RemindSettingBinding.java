/*
 * Binds a reminder settings layout: four click listeners and two Boolean switches from the caller
 * are applied to its views, and a stroke background is drawn on the remind text. Each setter
 * stores its value in a superclass field, sets one bit in mDirtyFlags, notifies observers and
 * requests a rebind. executeBindings copies and clears those bits, works out visibilities, then
 * updates only the views whose mask matches. Bit 0x40 comes from invalidateAll and is part of
 * every mask, so a full invalidation reapplies everything, including the background, which no
 * setter triggers.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.binding.ViewBindings;

public class RemindSettingBinding extends TakePhotoRemindCreateBinding {
  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Ids map to slots 5 to 16; slots 0 to 4 are filled by mapBindings from the layout's binding
    // tags and become the root, contentDeliverView, weekRightView, a superclass view and
    // remindTextView.
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.tv_bar, 5);
    sViewsWithIds.put(R.id.view_a, 6);
    sViewsWithIds.put(R.id.tv_intro, 7);
    sViewsWithIds.put(R.id.tv_content_titl, 8);
    sViewsWithIds.put(R.id.view_content_deliver, 9);
    sViewsWithIds.put(R.id.tv_week_title, 10);
    sViewsWithIds.put(R.id.tv_content, 11);
    sViewsWithIds.put(R.id.view_content_right, 12);
    sViewsWithIds.put(R.id.tv_week, 13);
    sViewsWithIds.put(R.id.view_week_right, 14);
    sViewsWithIds.put(R.id.ll_remind, 15);
    sViewsWithIds.put(R.id.view_add_deliver, 16);
  }
  // views
  @NonNull
  private final android.widget.LinearLayout rootLayout;
  @NonNull
  private final android.view.View contentDeliverView;
  @NonNull
  private final android.view.View weekRightView;
  @NonNull
  private final android.widget.TextView remindTextView;

  public RemindSettingBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Seventeen slots: 0 to 4 for the tagged views, 5 to 16 for the id-mapped views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
  }
  private RemindSettingBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The casts must line up with the superclass constructor's parameter order, or a view lands in
    // the wrong field or the cast throws.
    super(bindingComponent, root, 0
        , (android.widget.LinearLayout) bindings[15]
        , (android.widget.TextView) bindings[3]
        , (com.calvelin.xcamera.ui.TitleBar) bindings[5]
        , (android.widget.TextView) bindings[11]
        , (android.widget.TextView) bindings[8]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[13]
        , (android.widget.TextView) bindings[10]
        , (android.view.View) bindings[6]
        , (android.view.View) bindings[16]
        , (android.view.View) bindings[9]
        , (android.view.View) bindings[12]
        , (android.view.View) bindings[14]
        );
    this.rootLayout = (android.widget.LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.contentDeliverView = (android.view.View) bindings[1];
    this.contentDeliverView.setTag(null);
    this.weekRightView = (android.view.View) bindings[2];
    this.weekRightView.setTag(null);
    this.remindTextView = (android.widget.TextView) bindings[4];
    this.remindTextView.setTag(null);
    // addTimeText is a superclass field, so its tag can only be cleared once super has returned.
    this.addTimeText.setTag(null);
    setRootTag(root);
    // Called last, after all four local views are assigned, because the pass it schedules reads
    // them.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x40 is part of every mask in executeBindings, so the first pass sets all listeners,
        // both visibilities and the stroke background.
        mDirtyFlags = 0x40L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  /**
   * Routes each known variable id to its typed setter and returns false for any other id, leaving
   * state untouched; a value of the wrong type fails in the cast.
   */
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (91 == variableId) {
      setOnDelRemindListener((android.view.View.OnClickListener) variable);
    }
    else if (113 == variableId) {
      setOnWeekAlertListener((android.view.View.OnClickListener) variable);
    }
    else if (19 == variableId) {
      setAlertEnabled((java.lang.Boolean) variable);
    }
    else if (2 == variableId) {
      setRepeatEnabled((java.lang.Boolean) variable);
    }
    else if (87 == variableId) {
      setOnContentAlertListener((android.view.View.OnClickListener) variable);
    }
    else if (76 == variableId) {
      setOnAddTimeListener((android.view.View.OnClickListener) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  @Override
  public void setOnDelRemindListener(@Nullable android.view.View.OnClickListener OnDelRemindListener) {
    this.delRemindListener = OnDelRemindListener;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(91);
    super.requestRebind();
  }
  @Override
  public void setOnWeekAlertListener(@Nullable android.view.View.OnClickListener OnWeekAlertListener) {
    this.weekAlertListener = OnWeekAlertListener;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(113);
    super.requestRebind();
  }
  /**
   * A null value is stored as is; executeBindings unboxes it with safeUnbox, which turns null into
   * false and so hides remindTextView.
   */
  @Override
  public void setAlertEnabled(@Nullable java.lang.Boolean RemindVisible) {
    this.alertEnabled = RemindVisible;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(19);
    super.requestRebind();
  }
  /**
   * Drives the visibility of addTimeText; it sets bit 0x8, which only the 0x48 masks test.
   */
  @Override
  public void setRepeatEnabled(@Nullable java.lang.Boolean WeekVisible) {
    this.repeatEnabled = WeekVisible;
    synchronized(this) {
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(2);
    super.requestRebind();
  }
  @Override
  public void setOnContentAlertListener(@Nullable android.view.View.OnClickListener OnContentAlertListener) {
    this.contentAlertListener = OnContentAlertListener;
    synchronized(this) {
      mDirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(87);
    super.requestRebind();
  }
  @Override
  public void setOnAddTimeListener(@Nullable android.view.View.OnClickListener OnAddTimeListener) {
    this.addTimeListener = OnAddTimeListener;
    synchronized(this) {
      mDirtyFlags |= 0x20L;
    }
    notifyPropertyChanged(76);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Takes and clears the flags under the lock, so a setter called during this pass schedules
    // another pass rather than being dropped.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Each field is read once into a local, so every view update in this pass uses the same value
    // even if a setter runs meanwhile.
    android.view.View.OnClickListener delRemindListener = this.delRemindListener;
    android.view.View.OnClickListener weekAlertListener = this.weekAlertListener;
    java.lang.Boolean alertEnabled = this.alertEnabled;
    java.lang.Boolean repeatEnabled = this.repeatEnabled;
    android.view.View.OnClickListener contentAlertListener = this.contentAlertListener;
    android.view.View.OnClickListener addTimeListener = this.addTimeListener;
    java.lang.Boolean alertEnabledValue = null;
    // Zero equals View.VISIBLE; these defaults matter only when their block below is skipped, and
    // then the matching setVisibility call is skipped as well.
    int remindTextVisibility = 0;
    int addTimeTextVisibility = 0;

    // Example: setAlertEnabled(true) alone gives dirtyFlags 0x4; 0x4 & 0x44 is non-zero, so
    // remindTextView becomes VISIBLE, while 0x4 masked with 0x41, 0x42, 0x48, 0x50, 0x60 or 0x40
    // is 0, so no listener and no background is touched.
    if ((dirtyFlags & 0x44L) != 0) {
      // read androidx.databinding.ViewDataBinding.safeUnbox(alertEnabled)
      alertEnabledValue = androidx.databinding.ViewDataBinding.safeUnbox(alertEnabled);
      // Bits 0x400 and 0x200 record which branch was taken, and they change only this local copy
      // of the flags.
      if((dirtyFlags & 0x44L) != 0) {
        if(alertEnabledValue) {
                dirtyFlags |= 0x400L;
        }
        else {
                dirtyFlags |= 0x200L;
        }
      }


      // read androidx.databinding.ViewDataBinding.safeUnbox(alertEnabled) ? View.VISIBLE : View.GONE
      remindTextVisibility = ((alertEnabledValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
    }
    // Example: setRepeatEnabled(null) gives 0x8; 0x8 & 0x48 is non-zero, safeUnbox yields false,
    // and addTimeText is set to GONE.
    if ((dirtyFlags & 0x48L) != 0) {

      // As with alertEnabled, a null repeatEnabled hides addTimeText.
      boolean safeWeekVisible = androidx.databinding.ViewDataBinding.safeUnbox(repeatEnabled);

      if((dirtyFlags & 0x48L) != 0) {
        if(safeWeekVisible) {
                dirtyFlags |= 0x100L;
        }
        else {
                dirtyFlags |= 0x80L;
        }
      }
      if (!safeWeekVisible) {
        addTimeTextVisibility = android.view.View.GONE;
      } else {
        addTimeTextVisibility = android.view.View.VISIBLE;
      }
    }
    // batch finished
    if ((dirtyFlags & 0x50L) != 0) {

      // A click on the content row goes to contentAlertListener; passing null removes any earlier
      // listener.
      this.contentDeliverView.setOnClickListener(contentAlertListener);
    }
    if ((dirtyFlags & 0x42L) != 0) {

      this.weekRightView.setOnClickListener(weekAlertListener);
    }
    if ((dirtyFlags & 0x44L) != 0) {

      this.remindTextView.setVisibility(remindTextVisibility);
    }
    // The delete listener sits on remindTextView, the same view whose visibility alertEnabled
    // controls.
    if ((dirtyFlags & 0x41L) != 0) {

      this.remindTextView.setOnClickListener(delRemindListener);
    }
    // Runs only on a full invalidation because it depends on resources alone, not on any variable;
    // the colors and dimensions are resolved from remindTextView's resources each time.
    if ((dirtyFlags & 0x40L) != 0) {

      ViewBindings.setStrokeBackground(this.remindTextView, getColorFromResource(this.remindTextView, R.color.color_FFF0F0), this.remindTextView.getResources().getDimension(R.dimen.dp_1)
              ,
              getColorFromResource(this.remindTextView, R.color.color_FFC9C9), this.remindTextView.getResources().getDimension(R.dimen.dp_5)
              ,0f
              ,0f);
    }
    if ((dirtyFlags & 0x48L) != 0) {

      this.addTimeText.setVisibility(addTimeTextVisibility);
    }
    // Mask 0x60 covers addTimeListener (0x20) and full invalidation (0x40).
    if ((dirtyFlags & 0x60L) != 0) {

      this.addTimeText.setOnClickListener(addTimeListener);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): delRemindListener
      flag 1 (0x2L): weekAlertListener
      flag 2 (0x4L): alertEnabled
      flag 3 (0x8L): repeatEnabled
      flag 4 (0x10L): contentAlertListener
      flag 5 (0x20L): addTimeListener
      flag 6 (0x40L): null
      flag 7 (0x80L): androidx.databinding.ViewDataBinding.safeUnbox(repeatEnabled) is false
      flag 8 (0x100L): androidx.databinding.ViewDataBinding.safeUnbox(repeatEnabled) is true
      flag 9 (0x200L): androidx.databinding.ViewDataBinding.safeUnbox(alertEnabled) is false
      flag 10 (0x400L): androidx.databinding.ViewDataBinding.safeUnbox(alertEnabled) is true
    flag mapping end*/
}
