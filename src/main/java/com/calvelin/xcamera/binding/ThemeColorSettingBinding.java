/*
 * Binds the watermark theme settings layout and routes clicks on themeScaleButton to the current
 * theme's onBackPress. The constructor creates one ViewClickListener with this binding as its
 * callback, and executeBindings attaches it to the button only on a full invalidation. setTheme
 * stores the theme and marks bit 0x1, which executeBindings never tests. The theme is read instead
 * at click time in onViewClick, so a new theme takes effect on the next click without any view
 * update.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvelin.xcamera.R;

public class ThemeColorSettingBinding extends WatermarkThemeBinding implements com.calvelin.xcamera.ui.listener.ViewClickListener.ViewClickCallback {
  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Slots 2 to 11 come from these ids; slot 0, the root, and slot 1, themeScaleButton, are
    // filled from the layout's binding tags.
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.layoutTheme, 2);
    sViewsWithIds.put(R.id.rlThemeScale, 3);
    sViewsWithIds.put(R.id.aivThemeScaleChoose, 4);
    sViewsWithIds.put(R.id.sacleArrow, 5);
    sViewsWithIds.put(R.id.rlThemeChooseColor, 6);
    sViewsWithIds.put(R.id.aivThemeColorChoose, 7);
    sViewsWithIds.put(R.id.themeArrow, 8);
    sViewsWithIds.put(R.id.rlTranslucent, 9);
    sViewsWithIds.put(R.id.tvTranslucentTitle, 10);
    sViewsWithIds.put(R.id.translucentArrow, 11);
  }
  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
  // listeners
  @Nullable
  private final com.calvelin.xcamera.ui.listener.ViewClickListener clickListener;

  public ThemeColorSettingBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Twelve slots: 0 and 1 for the tagged views, 2 to 11 for the id-mapped views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }
  private ThemeColorSettingBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The casts follow the superclass parameter order, not the slot order; slot 1 becomes
    // themeScaleButton.
    super(bindingComponent, root, 0
        , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
        , (android.widget.RelativeLayout) bindings[6]
        , (android.widget.RelativeLayout) bindings[3]
        , (android.widget.RelativeLayout) bindings[9]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[8]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[11]
        );
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    // Besides the root, themeScaleButton is the only tagged view, so it is the only other tag
    // cleared here.
    this.themeScaleButton.setTag(null);
    setRootTag(root);
    // listeners
    clickListener = new com.calvelin.xcamera.ui.listener.ViewClickListener(this, 1);
    // The listener must exist before invalidateAll, because the pass it schedules attaches
    // clickListener to themeScaleButton.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x2 is the full-invalidation bit and the only bit executeBindings tests.
        mDirtyFlags = 0x2L;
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
   * Accepts only the theme id; any other id returns false and leaves state untouched.
   */
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (117 == variableId) {
      setTheme((com.calvelin.xcamera.ui.watermark.buildingedit.themecus.ThemeCusView) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  @Override
  public void setTheme(@Nullable com.calvelin.xcamera.ui.watermark.buildingedit.themecus.ThemeCusView Theme) {
    this.mTheme = Theme;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(117);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Takes and clears the flags under the lock, so a setter running during this pass schedules
    // another pass.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    com.calvelin.xcamera.ui.watermark.buildingedit.themecus.ThemeCusView theme = mTheme;
    // A theme change alone (0x1) skips this block; the listener is attached once and then stays on
    // the button.
    if ((dirtyFlags & 0x2L) != 0) {

      this.themeScaleButton.setOnClickListener(clickListener);
    }
  }
  // Listener Stub Implementations
  @Override
  public final void onViewClick(int viewId, android.view.View callbackArg_0) {
    // localize variables for thread safety
    // theme != null
    boolean themeNotNull = false;
    // theme
    com.calvelin.xcamera.ui.watermark.buildingedit.themecus.ThemeCusView theme = mTheme;



    // The null check and the call below use the same local reference, even if setTheme replaces
    // mTheme in between.
    themeNotNull = (theme) != (null);
    // With no theme set, the click does nothing.
    if (themeNotNull) {




        // The clicked view is forwarded to the theme as the argument.
        theme.onBackPress(callbackArg_0);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): theme
      flag 1 (0x2L): null
    flag mapping end*/
}
