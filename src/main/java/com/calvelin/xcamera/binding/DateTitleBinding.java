/*
 * Fills a date header from three strings and makes the whole header clickable. Each setter ORs one
 * bit into mDirtyFlags and requests a rebind. executeBindings then updates only the views whose
 * bit, or the full-rebind bit 0x10, is set. firstText goes to weekView, secondText to
 * timeTitleView, thirdText to timeView and the listener to the root layout. dateView and
 * weekTitleView are only looked up by id and never written here.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.calvelin.xcamera.R;

public class DateTitleBinding extends DateTitleBaseBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes;
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.tv_time_title, 4);
    // The views found by id fill slots 4 and 5 of the six-entry array; slots 0 to 3 are the root
    // and the three bound text views.
    sViewsWithIds.put(R.id.tv_week_title, 5);
  }
  private final ConstraintLayout mboundView0;

  public DateTitleBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private DateTitleBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (TextView) bindings[2]
        , (TextView) bindings[4]
        , (TextView) bindings[1]
        , (TextView) bindings[3]
        , (TextView) bindings[5]
        );

    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    // Only the views that executeBindings writes get their tags cleared; dateView and
    // weekTitleView keep theirs.
    this.timeTitleView.setTag(null);
    this.weekView.setTag(null);
    this.timeView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Every mask in executeBindings includes 0x10, so the first pass sets every view, passing
      // null for any string or listener not yet set.
      mDirtyFlags = 0x10L;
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
    // Ids not listed here return false and change nothing.
    if (157 == variableId) {
      setThirdText((String) variable);
    }
    else if (145 == variableId) {
      setFirstText((String) variable);
    }
    else if (77 == variableId) {
      setOnAlertListener((View.OnClickListener) variable);
    }
    else if (143 == variableId) {
      setSecondText((String) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setThirdText(String ThirdText) {
    this.thirdText = ThirdText;
    synchronized(this) {
      // Setter calls made before the pass runs accumulate bits and are applied together in one
      // pass.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(157);
    super.requestRebind();
  }
  @Override
  public void setFirstText(String FirstText) {
    this.firstText = FirstText;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(145);
    super.requestRebind();
  }
  @Override
  public void setOnAlertListener(View.OnClickListener OnAlertListener) {
    this.alertListener = OnAlertListener;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(77);
    super.requestRebind();
  }
  @Override
  public void setSecondText(String SecondText) {
    this.secondText = SecondText;
    synchronized(this) {
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(143);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Read and clear under the lock, so a setter running during binding marks a fresh bit and
      // triggers another pass instead of being cleared unseen.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    String thirdText = this.thirdText;
    String firstText = this.firstText;
    View.OnClickListener alertListener = this.alertListener;
    String secondText = this.secondText;
    // Each mask pairs one variable's bit with 0x10. For example, after only setSecondText the
    // flags are 0x8, so only the 0x18 test passes and only timeTitleView is rewritten.
    if ((dirtyFlags & 0x14L) != 0) {
        // A null listener leaves the root without a click handler.
        this.mboundView0.setOnClickListener(alertListener);
    }
    if ((dirtyFlags & 0x18L) != 0) {
        TextViewBindingAdapter.setText(this.timeTitleView, secondText);
    }
    if ((dirtyFlags & 0x12L) != 0) {
        TextViewBindingAdapter.setText(this.weekView, firstText);
    }
    if ((dirtyFlags & 0x11L) != 0) {
        TextViewBindingAdapter.setText(this.timeView, thirdText);
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered, so there is never a field change to handle.
    return false;
  }

  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): thirdText
      flag 1 (0x2L): firstText
      flag 2 (0x4L): alertListener
      flag 3 (0x8L): secondText
      flag 4 (0x10L): full rebind
    flag mapping end*/
}
