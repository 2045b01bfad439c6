/*
 * Shows or hides three icons from three LiveData Integer values on the WatermarkEditViewModel, and
 * turns their clicks into edit calls on it. setHandler marks bit 0x8, and a change in a registered
 * LiveData arrives through onFieldChange and marks 0x1, 0x2 or 0x4. executeBindings then reads and
 * clears the bits under the lock and updates only the views whose mask matches. Each pass
 * re-registers the LiveData it read into slots 0 to 2, so a new handler replaces the old
 * observations. Clicks are dispatched by the id each listener was created with.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.listener.ViewClickListener;
import com.calvelin.xcamera.ui.newEdit.WatermarkEditViewModel;

public class NewEditIconsBinding extends NewEditBinding implements ViewClickListener.ViewClickCallback {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds = null;
  private final View.OnClickListener mCallback40;
  private final View.OnClickListener mCallback41;
  private final View.OnClickListener mCallback42;

  public NewEditIconsBinding(
      @Nullable final DataBindingComponent dataBindingComponent,
      @NonNull final View root) {
    // Four views are mapped: slot 0 is the container and slots 1 to 3 are the icons.
    this(dataBindingComponent, root, mapBindings(dataBindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private NewEditIconsBinding(final DataBindingComponent dataBindingComponent, final View root, final Object[] bindings) {
    // The 3 reserves three observed slots for the LiveData values; slot 3 of the view array goes
    // to secondIcon and slot 2 to thirdIcon.
    super(dataBindingComponent, root, 3
        , (ImageView) bindings[1]
        , (ImageView) bindings[3]
        , (ImageView) bindings[2]
        , (LinearLayout) bindings[0]
        );
    this.firstIcon.setTag(null);
    this.secondIcon.setTag(null);
    this.thirdIcon.setTag(null);
    this.containerLayout.setTag(null);
    setRootTag(root);
    // listeners
    mCallback40 = new ViewClickListener(this, 1);
    // Together with mCallback40 above (id 1, firstIcon, edit color), id 3 is wired to secondIcon
    // (edit size) and id 2 to thirdIcon (edit style), matching the cases in onViewClick.
    mCallback42 = new ViewClickListener(this, 3);
    mCallback41 = new ViewClickListener(this, 2);
    invalidateAll();
  }
  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x10 is the first-pass bit and lies inside every mask in executeBindings, so the first
        // pass sets all three visibilities and all click listeners.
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
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only variable id 153 is accepted, as the handler; any other id returns false.
    if (153 == variableId) {
      setHandler((WatermarkEditViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setHandler(@Nullable WatermarkEditViewModel Handler) {
    this.handler = Handler;
    synchronized(this) {
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(153);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId is the registration slot used in executeBindings: 0 for getStyleVisible, 1 for
    // getAlphaVisible, 2 for getColorVisible.
    switch (localFieldId) {
      case 0 :
        return onPrimaryValueChanged((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
      case 1 :
        return onSecondaryValueChanged((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
      case 2 :
        return onTertiaryValueChanged((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
    }
    return false;
  }
  private boolean onPrimaryValueChanged(androidx.lifecycle.MutableLiveData<java.lang.Integer> PrimaryValue, int fieldId) {
    // Only fieldId 0, the whole-value change, sets the bit; returning true makes the base class
    // request a rebind.
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onSecondaryValueChanged(androidx.lifecycle.MutableLiveData<java.lang.Integer> SecondaryValue, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onTertiaryValueChanged(androidx.lifecycle.MutableLiveData<java.lang.Integer> TertiaryValue, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    WatermarkEditViewModel handler = this.handler;
    androidx.lifecycle.MutableLiveData<java.lang.Integer> handlerGetStyleVisible = null;
    androidx.lifecycle.MutableLiveData<java.lang.Integer> handlerTertiaryValueValue = null;
    androidx.lifecycle.MutableLiveData<java.lang.Integer> handlerSecondaryValueValue = null;

    int handlerTertiaryValueGetValue = 0;
    java.lang.Integer handlerTertiaryValueUnboxhandlerTertia = null;
    int handlerGetStyleVisibleGetValue = 0;
    java.lang.Integer handlerGetStyleVisibleUnboxhandlerGetS = null;
    int handlerSecondaryValueGetValue = 0;
    java.lang.Integer handlerSecondaryValueUnboxhandlerSecond = null;

    if ((dirtyFlags & 0x1fL) != 0) {


        // 0x19 is first pass 0x10, handler 0x8 and style value 0x1. For example, a new handler
        // (0x8) matches 0x19, 0x1a and 0x1c, so all three LiveData are re-read and re-registered,
        // while a change to the alpha value alone (0x2) matches only 0x1a and updates only
        // secondIcon.
        if ((dirtyFlags & 0x19L) != 0) {
            // read handler.getStyleVisible()
            handlerGetStyleVisible = null;
            // With no handler, each LiveData stays null and safeUnbox gives 0, which equals
            // View.VISIBLE, so the icon is shown.
            if (handler != null) {
                handlerGetStyleVisible = handler.getStyleVisible();
            }

            // Registering in slot 0 drops the observation of whatever LiveData was there before; a
            // null argument only unregisters.
            updateLiveDataRegistration(0, handlerGetStyleVisible);





            // read androidx.databinding.ViewDataBinding.safeUnbox(handler.getStyleVisible().getValue())
            handlerGetStyleVisibleUnboxhandlerGetS = androidx.databinding.ViewDataBinding.safeUnbox(handlerGetStyleVisible != null ? handlerGetStyleVisible.getValue() : null);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            // read handler.getAlphaVisible()
            handlerSecondaryValueValue = null;
            if (handler != null) {
                handlerSecondaryValueValue = handler.getAlphaVisible();
            }

            updateLiveDataRegistration(1, handlerSecondaryValueValue);





            // read androidx.databinding.ViewDataBinding.safeUnbox(handler.getAlphaVisible().getValue())
            handlerSecondaryValueUnboxhandlerSecond = androidx.databinding.ViewDataBinding.safeUnbox(handlerSecondaryValueValue != null ? handlerSecondaryValueValue.getValue() : null);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            // read handler.getColorVisible()
            handlerTertiaryValueValue = null;
            if (handler != null) {
                handlerTertiaryValueValue = handler.getColorVisible();
            }

            updateLiveDataRegistration(2, handlerTertiaryValueValue);





            // read androidx.databinding.ViewDataBinding.safeUnbox(handler.getColorVisible().getValue())
            handlerTertiaryValueUnboxhandlerTertia = androidx.databinding.ViewDataBinding.safeUnbox(handlerTertiaryValueValue != null ? handlerTertiaryValueValue.getValue() : null);
        }
    }
    // The Integer kept above is unboxed again. When the bit is not set, the int stays 0 but is
    // never applied, because the same mask guards the setVisibility call.
    if ((dirtyFlags & 0x1cL) != 0) {

        handlerTertiaryValueGetValue = androidx.databinding.ViewDataBinding.safeUnbox(handlerTertiaryValueUnboxhandlerTertia);
    }
    if ((dirtyFlags & 0x19L) != 0) {

        handlerGetStyleVisibleGetValue = androidx.databinding.ViewDataBinding.safeUnbox(handlerGetStyleVisibleUnboxhandlerGetS);
    }
    if ((dirtyFlags & 0x1aL) != 0) {

        handlerSecondaryValueGetValue = androidx.databinding.ViewDataBinding.safeUnbox(handlerSecondaryValueUnboxhandlerSecond);
    }
    if ((dirtyFlags & 0x19L) != 0) {

        // The value goes straight to setVisibility, so the LiveData must hold View visibility
        // constants such as VISIBLE, INVISIBLE or GONE.
        this.firstIcon.setVisibility(handlerGetStyleVisibleGetValue);
    }
    if ((dirtyFlags & 0x10L) != 0) {

        // Listeners are attached only on the first-pass bit; a later handler change needs no
        // reattaching because onViewClick reads the current handler.
        this.firstIcon.setOnClickListener(mCallback40);
        this.secondIcon.setOnClickListener(mCallback42);
        this.thirdIcon.setOnClickListener(mCallback41);
    }
    if ((dirtyFlags & 0x1aL) != 0) {

        this.secondIcon.setVisibility(handlerSecondaryValueGetValue);
    }
    if ((dirtyFlags & 0x1cL) != 0) {

        this.thirdIcon.setVisibility(handlerTertiaryValueGetValue);
    }
  }
  // Listener Stub Implementations
  @Override
  public final void onViewClick(int sourceId , android.view.View callbackArg_0) {
    // handler != null
    boolean handlerNotNull = false;
    // handler
    WatermarkEditViewModel handler = this.handler;



    // Every case checks the handler for null and does nothing without one.
    switch(sourceId) {
      case 1: {
        handlerNotNull = (handler) != (null);
        if (handlerNotNull) {



            handler.onEditColorClicked();
        }
        break;
      }
      case 3: {
        handlerNotNull = (handler) != (null);
        if (handlerNotNull) {



            handler.onEditSizeClicked();
        }
        break;
      }
      case 2: {
        handlerNotNull = (handler) != (null);
        if (handlerNotNull) {



            handler.onEditStyleClicked();
        }
        break;
      }
    }
  }
  // dirty flag
  private   long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): handler.getStyleVisible()
      flag 1 (0x2L): handler.getAlphaVisible()
      flag 2 (0x4L): handler.getColorVisible()
      flag 3 (0x8L): handler
      flag 4 (0x10L): initial bindings
    flag mapping end*/
}
