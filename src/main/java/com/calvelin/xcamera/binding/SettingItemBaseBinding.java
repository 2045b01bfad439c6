/*
 * Declares a settings row binding. It has four text views and two clickable layouts, one for the
 * setting and one for deletion. Its bindable state is a count, enabled and selected flags, a
 * setting text and two click listeners. The constructor only stores the view references, and
 * concrete subclasses implement the six setters. The two getters return the stored count and
 * setting text as they are.
 */
package com.calvelin.xcamera.binding;

import androidx.annotation.Nullable;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class SettingItemBaseBinding extends ViewDataBinding {
  public final AppCompatTextView titleView;
  public final AppCompatTextView valueView;
  public final AppCompatTextView subtitleView;
  public final ConstraintLayout delLayout;
  public final ConstraintLayout settingLayout;
  public final AppCompatTextView hintView;
  @Bindable
  protected Integer count;
  @Bindable
  protected Boolean enabled;
  @Bindable
  protected Boolean selected;
  @Bindable
  protected View.OnClickListener settingListener;
  @Bindable
  protected String settingText;
  @Bindable
  protected View.OnClickListener delListener;

  protected SettingItemBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
      , AppCompatTextView titleView,
      AppCompatTextView valueView,
      AppCompatTextView subtitleView,
      ConstraintLayout delLayout,
      ConstraintLayout settingLayout,
      AppCompatTextView hintView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleView = titleView;
    this.valueView = valueView;
    this.subtitleView = subtitleView;
    this.delLayout = delLayout;
    this.settingLayout = settingLayout;
    this.hintView = hintView;
  }
  public abstract void setSelected(Boolean Selected);
  public abstract void setCount(Integer Count);
  /**
   * Returns the stored text without triggering any binding, which may be null if nothing has been
   * stored.
   */
  public String getSettingText() { return settingText;}
  public abstract void setSettingText(String SettingText);
  public abstract void setEnabled(Boolean Enabled);
  public abstract void setOnDelListener(View.OnClickListener OnDelListener);
  public abstract void setOnSettingListener(View.OnClickListener OnSettingListener);

    @Nullable
    public Integer getCount() {
        // May be null; callers unboxing the count must check first.
        return count;
    }
}
