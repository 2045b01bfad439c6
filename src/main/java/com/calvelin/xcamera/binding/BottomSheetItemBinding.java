/*
 * Binds one LargePosition to a clickable text row. setLargePosition and setHandler store the
 * value, mark a dirty bit and request a rebind, and executeBindings later copies the name into the
 * text view. Dirty bits are 0x1 for the handler, 0x2 for the position and 0x4 for the first pass,
 * and they are read and cleared under the object lock. A click reads the handler and position
 * current at that moment and calls onPositionClick only when a handler is set; the click listener
 * has id 1, the only id, so onViewClick never looks at sourceId.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.calvelin.xcamera.data.model.bean.accurate.LargePosition;
import com.calvelin.xcamera.ui.bottomsheet.largeposition.LargePositionListener;
import com.calvelin.xcamera.ui.listener.ViewClickListener;

public class BottomSheetItemBinding extends BottomSheetBinding implements ViewClickListener.ViewClickCallback {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds = null;
  private final LinearLayout rootLayout;
  private final AppCompatTextView textView;
  private final View.OnClickListener mCallback24;

  public BottomSheetItemBinding(
      @Nullable final DataBindingComponent dataBindingComponent,
      @NonNull final View root) {
    // Two views are mapped: slot 0 is the root LinearLayout and slot 1 the text view.
    this(dataBindingComponent, root, mapBindings(dataBindingComponent, root, 2, sIncludes, sViewsWithIds));
  }
  private BottomSheetItemBinding(final DataBindingComponent dataBindingComponent, final View root, final Object[] bindings) {
    super(dataBindingComponent, root, 0
        );
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.textView = (AppCompatTextView) bindings[1];
    this.textView.setTag(null);
    setRootTag(root);
    // listeners
    mCallback24 = new ViewClickListener(this, 1);
    invalidateAll();
  }
  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Sets only the first-pass bit, replacing the all-ones starting value; 0x4 lies inside the
        // 0x6 mask, so the first pass applies both the name and the click listener.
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
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Variable id 117 selects the handler and 153 the position; any other id returns false,
    // telling the caller the variable was not taken.
    if (117 == variableId) {
      setHandler((LargePositionListener) variable);
    }
    else if (153 == variableId) {
      setLargePosition((LargePosition) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setHandler(@Nullable LargePositionListener Handler) {
    this.handler = Handler;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(117);
    super.requestRebind();
  }
  public void setLargePosition(@Nullable LargePosition LargePosition) {
    this.largePosition = LargePosition;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(153);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered (zero slots), so no field change can mark this binding
    // dirty.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    LargePositionListener handler = this.handler;
    java.lang.String name = null;
    LargePosition largePosition = this.largePosition;

    // Mask 0x6 is the position bit plus the first-pass bit, so a handler-only change (0x1) skips
    // it; the handler is needed only when clicked. With a null position, name stays null and is
    // passed to the text view as is.
    if ((dirtyFlags & 0x6L) != 0) {

        if (largePosition != null) {
            // read largePosition.name
            name = largePosition.getName();
        }
    }
    if ((dirtyFlags & 0x4L) != 0) {

        this.textView.setOnClickListener(mCallback24);
    }
    if ((dirtyFlags & 0x6L) != 0) {

        TextViewBindingAdapter.setText(this.textView, name);
    }
  }
  // Listener Stub Implementations
  @Override
  public final void onViewClick(int sourceId , android.view.View callbackArg_0) {
    // handler != null
    boolean handlerNotNull = false;
    // handler
    LargePositionListener handler = this.handler;
    // largePosition
    LargePosition largePosition = this.largePosition;



    // The position may be null here and is passed to the handler unchanged.
    handlerNotNull = (handler) != (null);
    if (handlerNotNull) {



        handler.onPositionClick(callbackArg_0, largePosition);
    }
  }
  // dirty flag
  private   long mDirtyFlags = 0xffffffffffffffffL;
}
