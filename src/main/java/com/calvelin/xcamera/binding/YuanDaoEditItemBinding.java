/*
 * Binds one YuanDaoInfo row to two text views, a switch and an icon. The row's content, title,
 * switch state and more flag are each an observable, and row and switch clicks go to a
 * YuanDaoEditListener presenter. setYuanDaoInfo marks 0x20 and setPresenter 0x10; each observable
 * has its own registration slot 0 to 3, and a change there marks 0x1, 0x2, 0x4 or 0x8 through
 * onFieldChange. executeBindings reads and clears the bits under the lock, re-registers only the
 * observables whose masks match, and pushes just those values to the views. Presenter and info are
 * read again at click time.
 */
package com.calvelin.xcamera.binding;

import androidx.databinding.ObservableField;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.calvelin.xcamera.base.binding.ViewBindings2;
import com.calvelin.xcamera.data.model.bean.YuanDaoInfo;
import com.calvelin.xcamera.ui.listener.ViewClickListener;
import com.calvelin.xcamera.ui.watermark.yuandaoeditt.YuanDaoEditListener;

public class YuanDaoEditItemBinding extends YuanDaoEditBaseBinding implements ViewClickListener.ViewClickCallback {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds = null;
  private final RelativeLayout rootLayout;
  private final View.OnClickListener mCallback23;
  private final View.OnClickListener mCallback22;

  public YuanDaoEditItemBinding(
      @Nullable final DataBindingComponent dataBindingComponent,
      @NonNull final View root) {
    // Five views are mapped: 0 root, 1 switch, 2 subtitle, 3 title, 4 icon.
    this(dataBindingComponent, root, mapBindings(dataBindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private YuanDaoEditItemBinding(final DataBindingComponent dataBindingComponent, final View root, final Object[] bindings) {
    // The 4 reserves the four observable slots used by the updateRegistration calls in
    // executeBindings.
    super(dataBindingComponent, root, 4
        , (AppCompatImageView) bindings[4]
        , (SwitchCompat) bindings[1]
        , (TextView) bindings[3]
        , (TextView) bindings[2]
        );
    this.icon.setTag(null);
    this.switchView.setTag(null);
    this.titleView.setTag(null);
    this.rootLayout = (RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.subtitleView.setTag(null);
    setRootTag(root);
    // listeners
    mCallback23 = new ViewClickListener(this, 2);
    // Id 2 is attached to the switch and id 1 to the whole row; onViewClick switches on these ids.
    mCallback22 = new ViewClickListener(this, 1);
    invalidateAll();
  }
  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x40 is the first-pass bit and lies inside every mask in executeBindings, so the first
        // pass sets all views and both listeners.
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
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Variable id 117 sets the presenter and 153 the info; any other id returns false.
    if (117 == variableId) {
      setPresenter((YuanDaoEditListener) variable);
    }
    else if (153 == variableId) {
      setYuanDaoInfo((YuanDaoInfo) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setPresenter(@Nullable YuanDaoEditListener Presenter) {
    // 0x10 lies outside the 0x6f mask in executeBindings, so a presenter change updates no view;
    // the presenter matters only at click time.
    this.presenter = Presenter;
    synchronized(this) {
      mDirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(117);
    super.requestRebind();
  }
  public void setYuanDaoInfo(@Nullable YuanDaoInfo YuanDaoInfo) {
    this.info = YuanDaoInfo;
    synchronized(this) {
      mDirtyFlags |= 0x20L;
    }
    notifyPropertyChanged(153);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The slot order must match the updateRegistration calls: 0 content, 1 title, 2 switcherState,
    // 3 isMore.
    switch (localFieldId) {
      case 0 :
        return onContentChanged((ObservableField<String>) object, fieldId);
      case 1 :
        return onTitleChanged((ObservableField<String>) object, fieldId);
      case 2 :
        return onSwitcherChanged((ObservableBoolean) object, fieldId);
      case 3 :
        return onMoreChanged((ObservableField<Boolean>) object, fieldId);
    }
    return false;
  }
  private boolean onContentChanged(ObservableField<String> Content, int fieldId) {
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
  private boolean onTitleChanged(ObservableField<String> Title, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onSwitcherChanged(ObservableBoolean Switcher, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }
  private boolean onMoreChanged(ObservableField<Boolean> More, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x8L;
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
    java.lang.String infoContent = null;
    boolean infoSwitcherGet = false;
    java.lang.String infoTitle = null;
    YuanDaoEditListener presenter = this.presenter;
    YuanDaoInfo info = this.info;

    boolean infoIsMoreGetValue = false;
    // 0x6f is every bit except the presenter bit 0x10.
    if ((dirtyFlags & 0x6fL) != 0) {


        // 0x61 is first pass 0x40, info 0x20 and content 0x1. For example, setYuanDaoInfo sets
        // 0x20, which matches 0x61, 0x62, 0x64 and 0x68, so all four observables are re-read; a
        // content-only change (0x1) matches just 0x61 and refreshes titleView alone.
        if ((dirtyFlags & 0x61L) != 0) {
            // read info != null
            boolean infoNotNull = (info) != (null);
            // read info
            YuanDaoInfo nonNullInfo = null;
            ObservableField<String> infoContent1 = null;


            if (infoNotNull) {
                nonNullInfo = info;
            }
            if (infoNotNull) {

                    // read info.content
                    infoContent1 = nonNullInfo.getContent();
            }

            // Registering slot 0 with the new observable replaces the one from the previous info;
            // with a null info the argument is null, which only unregisters, and infoContent stays
            // null.
            updateRegistration(0, infoContent1);


            if (infoContent1 != null) {
                // read info.content.get()
                infoContent = infoContent1.get();
            }
        }
        if ((dirtyFlags & 0x62L) != 0) {
            // read info != null
            boolean infoNotNull1 = (info) != (null);
            // read info
            YuanDaoInfo nonNullInfo1 = null;
            ObservableField<String> infoTitle1 = null;


            if (infoNotNull1) {
                nonNullInfo1 = info;
            }
            if (infoNotNull1) {

                    // read info.title
                    infoTitle1 = nonNullInfo1.getTitle();
            }

            updateRegistration(1, infoTitle1);


            if (infoTitle1 != null) {
                // read info.title.get()
                infoTitle = infoTitle1.get();
            }
        }
        if ((dirtyFlags & 0x64L) != 0) {
            // read info != null
            boolean infoNotNull2 = (info) != (null);
            // read info
            YuanDaoInfo nonNullInfo2 = null;
            ObservableBoolean infoSwitcherGet1 = null;


            if (infoNotNull2) {
                nonNullInfo2 = info;
            }
            if (infoNotNull2) {

                    // read info.switcherState
                    infoSwitcherGet1 = nonNullInfo2.getSwitcherState();
            }

            updateRegistration(2, infoSwitcherGet1);


            // With no info or no switch observable, infoSwitcherGet keeps false and the switch is
            // set from false.
            if (infoSwitcherGet1 != null) {
                // read info.switcherState.get()
                infoSwitcherGet = infoSwitcherGet1.get();
            }
        }
        if ((dirtyFlags & 0x68L) != 0) {
            // read info != null
            boolean infoNotNull3 = (info) != (null);
            // read info
            YuanDaoInfo nonNullInfo3 = null;
            ObservableField<Boolean> infoIsMore = null;


            if (infoNotNull3) {
                nonNullInfo3 = info;
            }
            if (infoNotNull3) {

                    // read info.isMore
                    infoIsMore = nonNullInfo3.isMore();
            }

            updateRegistration(3, infoIsMore);


            // A null info, observable or value all give false, because safeUnbox turns a null
            // Boolean into false, and the icon is then hidden.
            if (infoIsMore != null) {
                // read info.isMore.get()
                infoIsMoreGetValue = ViewDataBinding.safeUnbox(infoIsMore.get());
            }
    if((dirtyFlags & 0x68L) != 0) {
        if(infoIsMoreGetValue) {
                dirtyFlags |= 0x100L;
        }
        else {
                dirtyFlags |= 0x80L;
        }
    }
        }
    }

    int moreVfalse = 0;
    // isMore true shows the icon; false uses GONE, so the icon also takes no layout space.
    if ((dirtyFlags & 0x68L) != 0) {

            // read info.isMore.get() ? View.VISIBLE : View.GONE
            moreVfalse = (infoIsMoreGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
    }
    if ((dirtyFlags & 0x68L) != 0) {

        this.icon.setVisibility(moreVfalse);
    }
    if ((dirtyFlags & 0x64L) != 0) {

        ViewBindings2.setSwitchChecked(this.switchView, infoSwitcherGet);
    }
    // Listeners are attached only on the first pass; later presenter or info changes need no
    // reattaching because onViewClick reads both fields when clicked.
    if ((dirtyFlags & 0x40L) != 0) {

        this.switchView.setOnClickListener(mCallback23);
        this.rootLayout.setOnClickListener(mCallback22);
    }
    if ((dirtyFlags & 0x61L) != 0) {

        // titleView shows info.content and subtitleView shows info.title, each updated only when
        // its own mask matches.
        TextViewBindingAdapter.setText(this.titleView, infoContent);
    }
    if ((dirtyFlags & 0x62L) != 0) {

        TextViewBindingAdapter.setText(this.subtitleView, infoTitle);
    }
  }
  // Listener Stub Implementations
  @Override
  public final void onViewClick(int sourceId , android.view.View callbackArg_0) {
    // presenter != null
    boolean presenterNotNull = false;
    // presenter
    YuanDaoEditListener presenter = this.presenter;
    // info
    YuanDaoInfo info = this.info;



    // Both actions pass the current info, which may be null, and nothing happens without a
    // presenter. For example, tapping the switch arrives as id 2 and calls onSwitcherToggled with
    // the switch view.
    switch(sourceId) {
      case 2: {
        presenterNotNull = (presenter) != (null);
        if (presenterNotNull) {


            presenter.onSwitcherToggled(callbackArg_0, info);
        }
        break;
      }
      case 1: {
        presenterNotNull = (presenter) != (null);
        if (presenterNotNull) {


            presenter.onItemSelected(info);
        }
        break;
      }
    }
  }
  // dirty flag
  private   long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): info.content
      flag 1 (0x2L): info.title
      flag 2 (0x4L): info.switcherState
      flag 3 (0x8L): info.isMore
      flag 4 (0x10L): presenter
      flag 5 (0x20L): info
      flag 6 (0x40L): initial bindings
      flag 7 (0x80L): info.isMore is false
      flag 8 (0x100L): info.isMore is true
    flag mapping end*/
}
