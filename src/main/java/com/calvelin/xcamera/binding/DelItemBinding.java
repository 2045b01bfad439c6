/*
 * Shows a string in a text label with a stroked background and sends clicks on a separate view to
 * a delete listener. Setters store a value, mark its bit and request a rebind. executeBindings
 * clears the flags and updates only the affected views, while the full-rebind bit forces all of
 * them. The background is applied only on a full rebind because it depends on resources, not on
 * any variable.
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

public class DelItemBinding extends DelItemBaseBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes;
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // delIcon is located by id at slot 3; the root, the text view and the click target fill slots
    // 0 to 2 and stay private.
    sViewsWithIds.put(R.id.iv_del, 3);
  }
  private final ConstraintLayout mboundView0;
  private final TextView mboundView1;
  private final View mboundView2;

  public DelItemBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private DelItemBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (ImageView) bindings[3]
        );

    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (TextView) bindings[1];
    this.mboundView1.setTag(null);
    // This view, not delIcon, is the one that receives the delete listener in executeBindings.
    this.mboundView2 = (View) bindings[2];
    this.mboundView2.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Replaces the all-ones initial value with just the full-rebind bit, which every mask in
      // executeBindings includes.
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
    // Other ids return false without touching state.
    if (90 == variableId) {
      setOnDelListener((View.OnClickListener) variable);
    }
    else if (70 == variableId) {
      setText((String) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setOnDelListener(View.OnClickListener OnDelListener) {
    this.onDelListener = OnDelListener;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(90);
    super.requestRebind();
  }
  @Override
  public void setText(String Text) {
    this.text = Text;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(70);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Take and clear the flags under the lock; a setter that runs mid-pass sets a new bit and
      // schedules another pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    View.OnClickListener onDelListener = this.onDelListener;
    String text = this.text;
    if ((dirtyFlags & 0x6L) != 0) {
        // A null text is passed to the view as is.
        TextViewBindingAdapter.setText(this.mboundView1, text);
    }
    if ((dirtyFlags & 0x4L) != 0) {
        // Runs only on the full-rebind bit, that is after construction or invalidateAll. A text
        // change alone (0x2) does not recompute the colors and dimensions read from resources.
        com.calvelin.xcamera.base.binding.ViewBindings.setStrokeBackground(this.mboundView1, getColorFromResource(this.mboundView1, R.color.white), this.mboundView1.getResources().getDimension(R.dimen.dp_1), getColorFromResource(this.mboundView1, R.color.color_E2E2E2), this.mboundView1.getResources().getDimension(R.dimen.dp_14), 0f, 0f);
    }
    if ((dirtyFlags & 0x5L) != 0) {
        // Mask 0x5 covers the listener bit and the full rebind; a null listener leaves mboundView2
        // without a click handler.
        this.mboundView2.setOnClickListener(onDelListener);
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Returns false because no observable fields are registered.
    return false;
  }

  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): onDelListener
      flag 1 (0x2L): text
      flag 2 (0x4L): full rebind
    flag mapping end*/
}
