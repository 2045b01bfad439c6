/*
 * Binds a selectable list row. A label and a parenthesized count go into two text views, and three
 * Boolean states drive icon visibility and selection. A group of three views is shown or hidden as
 * one, and two click listeners serve the row and a separate selection view. Each setter stores its
 * value in a superclass field, ORs one bit into mDirtyFlags and requests a rebind. executeBindings
 * snapshots and clears the flags, derives view values only for set bits, then applies them. The
 * view a setter affects follows from the field it writes, as traced below.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.calvelin.xcamera.R;

public class SelectItemBinding2 extends SelectItemBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes;
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Only image_b is found by id, at slot 9; the other nine slots of the ten-entry array hold the
    // root and the bound views, with selectView at slot 5.
    sViewsWithIds.put(R.id.image_b, 9);
  }
  private final ConstraintLayout mboundView0;
  /**
   * Click target for the selection listener; unlike the other views, it is not exposed by the
   * superclass.
   */
  private final View selectView;

  public SelectItemBinding2(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }

  private SelectItemBinding2(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (ImageView) bindings[8]
        , (ImageView) bindings[9]
        , (ImageView) bindings[4]
        , (TextView) bindings[6]
        , (TextView) bindings[7]
        , (View) bindings[1]
        , (View) bindings[2]
        , (View) bindings[3]
        );

    this.imageA.setTag(null);
    this.imageC.setTag(null);
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.selectView = (View) bindings[5];
    this.selectView.setTag(null);
    this.textPrimary.setTag(null);
    this.textSecondary.setTag(null);
    this.viewTop.setTag(null);
    this.viewMiddle.setTag(null);
    this.viewBottom.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Assigning 0x100 drops the all-ones initial value and leaves only the full-rebind bit.
      // Every mask in executeBindings includes that bit, so the first pass sets all views.
      mDirtyFlags = 0x100L;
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
    // Each id matches the one the setter passes to notifyPropertyChanged, and unknown ids return
    // false. Values are cast directly, so a value of the wrong type throws ClassCastException.
    if (70 == variableId) {
      setLabel((String) variable);
    }
    else if (3 == variableId) {
      setStateB((Boolean) variable);
    }
    else if (129 == variableId) {
      setShowIcon((Boolean) variable);
    }
    else if (25 == variableId) {
      setShowLabel((Boolean) variable);
    }
    else if (103 == variableId) {
      setOnSelectListener((View.OnClickListener) variable);
    }
    else if (74 == variableId) {
      setMaxCount((Integer) variable);
    }
    else if (96 == variableId) {
      setOnItemListener((View.OnClickListener) variable);
    }
    else if (115 == variableId) {
      setStateA((Boolean) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setLabel(String Label) {
    this.mLabel = Label;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(70);
    super.requestRebind();
  }
  @Override
  public void setStateB(Boolean StateB) {
    // Stores into mShowLabel, which executeBindings reads as stateB to set imageA's visibility.
    this.mShowLabel = StateB;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(3);
    super.requestRebind();
  }
  @Override
  public void setShowIcon(Boolean ShowIcon) {
    // Stores into mStateA, which executeBindings reads as showIcon to set imageC's selected state.
    this.mStateA = ShowIcon;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(129);
    super.requestRebind();
  }
  @Override
  public void setShowLabel(Boolean ShowLabel) {
    // Stores into mStateB, which executeBindings reads as showLabel to set imageC's enabled state.
    this.mStateB = ShowLabel;
    synchronized(this) {
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(25);
    super.requestRebind();
  }
  @Override
  public void setOnSelectListener(View.OnClickListener OnSelectListener) {
    this.mOnSelectListener = OnSelectListener;
    synchronized(this) {
      mDirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(103);
    super.requestRebind();
  }
  @Override
  public void setMaxCount(Integer MaxCount) {
    // A null count is accepted; executeBindings then shows "(null)" through string concatenation.
    this.mMaxCount = MaxCount;
    synchronized(this) {
      mDirtyFlags |= 0x20L;
    }
    notifyPropertyChanged(74);
    super.requestRebind();
  }
  @Override
  public void setOnItemListener(View.OnClickListener OnItemListener) {
    this.mOnItemListener = OnItemListener;
    synchronized(this) {
      mDirtyFlags |= 0x40L;
    }
    notifyPropertyChanged(96);
    super.requestRebind();
  }
  @Override
  public void setStateA(Boolean StateA) {
    // Stores into mShowIcon, which executeBindings reads as stateA to toggle the top, middle and
    // bottom views.
    this.mShowIcon = StateA;
    synchronized(this) {
      mDirtyFlags |= 0x80L;
    }
    notifyPropertyChanged(115);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Snapshot and clear under the lock, so a setter called during the pass marks new bits and
      // schedules another pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    String label = mLabel;
    Boolean stateB = mShowLabel;
    Boolean showIcon = mStateA;
    Boolean showLabel = mStateB;
    View.OnClickListener onSelectListener = mOnSelectListener;
    Integer maxCount = mMaxCount;
    View.OnClickListener onItemListener = mOnItemListener;
    Boolean stateA = mShowIcon;
    String maxCountText = null;

    // These defaults are never written to a view: each is replaced under the same mask that guards
    // its set call below.
    int imageAVisibility = View.VISIBLE;
    boolean imageCSelected = false;
    boolean imageCEnabled = false;
    int topVisibility = View.VISIBLE;
    int bottomVisibility = View.VISIBLE;

    if ((dirtyFlags & 0x102L) != 0) {
        // safeUnbox maps null to false, so a null stateB hides imageA with GONE.
        boolean stateBValue = ViewDataBinding.safeUnbox(stateB);
      if((dirtyFlags & 0x102L) != 0) {
        if(stateBValue) {
            dirtyFlags |= 0x4000L;
        }
        else {
            dirtyFlags |= 0x2000L;
        }
      }
        imageAVisibility = ((stateBValue) ? (View.VISIBLE) : (View.GONE));
    }
    if ((dirtyFlags & 0x104L) != 0) {
        imageCSelected = ViewDataBinding.safeUnbox(showIcon);
    }
    if ((dirtyFlags & 0x108L) != 0) {
        imageCEnabled = ViewDataBinding.safeUnbox(showLabel);
    }
    if ((dirtyFlags & 0x120L) != 0) {
        // For example, maxCount 5 gives "(5)", and a null maxCount gives "(null)".
        maxCountText = ("(") + (maxCount);
        maxCountText = (maxCountText) + (")");
    }
    if ((dirtyFlags & 0x180L) != 0) {
        boolean stateAValue = ViewDataBinding.safeUnbox(stateA);
      if((dirtyFlags & 0x180L) != 0) {
        if(stateAValue) {
            dirtyFlags |= 0x400L | 0x1000L;
        }
        else {
            dirtyFlags |= 0x200L | 0x800L;
        }
      }
        // stateA true shows viewTop and viewMiddle and hides viewBottom; false or null does the
        // reverse, so the two sides never show together.
        bottomVisibility = ((stateAValue) ? (View.GONE) : (View.VISIBLE));
        topVisibility = ((stateAValue) ? (View.VISIBLE) : (View.GONE));
    }
    if ((dirtyFlags & 0x102L) != 0) {
        this.imageA.setVisibility(imageAVisibility);
    }
    if ((dirtyFlags & 0x104L) != 0) {
        this.imageC.setSelected(imageCSelected);
    }
    if ((dirtyFlags & 0x108L) != 0) {
        this.imageC.setEnabled(imageCEnabled);
    }
    if ((dirtyFlags & 0x140L) != 0) {
        // Row clicks go to the root layout and selection clicks to selectView, so each listener is
        // wired to its own view.
        this.mboundView0.setOnClickListener(onItemListener);
    }
    if ((dirtyFlags & 0x110L) != 0) {
        this.selectView.setOnClickListener(onSelectListener);
    }
    if ((dirtyFlags & 0x101L) != 0) {
        // Mask 0x101 means only a label change or a full rebind rewrites textPrimary.
        TextViewBindingAdapter.setText(this.textPrimary, label);
    }
    if ((dirtyFlags & 0x120L) != 0) {
        // maxCountText is computed above under the same 0x120 mask, so it is never null when
        // applied here.
        TextViewBindingAdapter.setText(this.textSecondary, maxCountText);
    }
    if ((dirtyFlags & 0x180L) != 0) {
        this.viewTop.setVisibility(topVisibility);
        this.viewMiddle.setVisibility(topVisibility);
        this.viewBottom.setVisibility(bottomVisibility);
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Returns false because no observable fields are tracked.
    return false;
  }

  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): label
      flag 1 (0x2L): stateB
      flag 2 (0x4L): showIcon
      flag 3 (0x8L): showLabel
      flag 4 (0x10L): onSelectListener
      flag 5 (0x20L): maxCount
      flag 6 (0x40L): onItemListener
      flag 7 (0x80L): stateA
      flag 8 (0x100L): full rebind
      flags 9 to 14: branches taken while binding
    flag mapping end*/
}
