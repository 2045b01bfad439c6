/*
 * Binds a SimpleTextStyleItem to a clickable row. The item's text name goes into both the title
 * and the subtitle, and a click on the root layout hands the current item to the
 * StringChoiceListener. Setters record which variable changed in mDirtyFlags and request a rebind.
 * executeBindings later takes and clears those flags, then touches only the views that depend on
 * them. The click listener is created once in the constructor and reads the fields at click time,
 * so replacing the listener needs no view update.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.data.model.bean.SimpleTextStyleItem;
import com.calvelin.xcamera.ui.bottomsheet.choice.StringChoiceListener;
import com.calvelin.xcamera.ui.listener.ViewClickListener;

public class ChooseItemBinding extends ChooseItemBaseBinding implements ViewClickListener.ViewClickCallback {

  private static final ViewDataBinding.IncludedLayouts sIncludes;
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Only the icon is located by its id, at slot 3; the other slots of the four-entry array hold
    // the root and the two text views.
    sViewsWithIds.put(R.id.aivChoose, 3);
  }
  private final ConstraintLayout mboundView0;
  // forwards root clicks to onViewClick with source id 1
  private final View.OnClickListener mCallback1;

  public ChooseItemBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private ChooseItemBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (AppCompatImageView) bindings[3]
        , (TextView) bindings[1]
        , (TextView) bindings[2]
        );

    // Only the views this binding writes get their tags cleared; the icon, found by id, is left as
    // it is.
    this.titleView.setTag(null);
    this.subtitleView.setTag(null);
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    mCallback1 = new ViewClickListener(this, 1);
    // Marks a full rebind, so the first executeBindings sets both texts and attaches the root
    // click listener.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Assignment replaces the field's all-ones starting value with just the full-rebind bit 0x4,
      // which passes both masks tested in executeBindings.
      mDirtyFlags = 0x4L;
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

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    // These ids match the ones passed to notifyPropertyChanged by the two setters; any other id
    // leaves state untouched and returns false.
    if (117 == variableId) {
      setChooseListener((StringChoiceListener) variable);
    }
    else if (153 == variableId) {
      setItem((SimpleTextStyleItem) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setChooseListener(StringChoiceListener ChooseListener) {
    this.chooseListener = ChooseListener;
    synchronized(this) {
      // Bit 0x1 is in neither mask tested by executeBindings, so no view is touched; the new
      // listener still takes effect because onViewClick reads the field when clicked.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(117);
    super.requestRebind();
  }
  public void setItem(SimpleTextStyleItem Item) {
    this.item = Item;
    synchronized(this) {
      // Bit 0x2 falls inside mask 0x6, so the next pass rewrites both text views.
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(153);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Snapshot and clear under the lock, so a setter running during the pass sets a fresh bit
      // and schedules another pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    StringChoiceListener chooseListener = this.chooseListener;
    String itemTextName = null;
    SimpleTextStyleItem item = this.item;

    if ((dirtyFlags & 0x6L) != 0) {
        if (item != null) {
            // With a null item itemTextName stays null, and both text views receive null.
            itemTextName = item.getTextName();
        }
    }
    if ((dirtyFlags & 0x6L) != 0) {
        TextViewBindingAdapter.setText(this.titleView, itemTextName);
        TextViewBindingAdapter.setText(this.subtitleView, itemTextName);
    }
    if ((dirtyFlags & 0x4L) != 0) {
        // Attached only on a full rebind; mCallback1 never changes, so reattaching it on later
        // passes would change nothing.
        this.mboundView0.setOnClickListener(mCallback1);
    }
  }

  @Override
  public final void onViewClick(int sourceId , View callbackArg_0) {
    // read the fields once so a concurrent rebind cannot change them mid-call
    StringChoiceListener chooseListener = this.chooseListener;
    SimpleTextStyleItem item = this.item;
    if (chooseListener != null) {
        // The item is passed even when null, and sourceId is ignored since mCallback1 is the only
        // callback.
        chooseListener.onStyleItemSelected(item);
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // With a local field count of 0 there are no observed fields, so nothing is handled here.
    return false;
  }

  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): chooseListener
      flag 1 (0x2L): item
      flag 2 (0x4L): full rebind
    flag mapping end*/
}
