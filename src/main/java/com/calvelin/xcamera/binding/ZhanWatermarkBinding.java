/*
 * Keeps a watermark overlay's views in step with LiveData values exposed by a WatermarkViewModel.
 * The constructor resolves the views from the root and requests a first bind. Each LiveData change
 * lands in onFieldChange, which sets one bit in mDirtyFlags and lets the base class schedule a
 * rebind. executeBindings then takes a snapshot of the flags, re-reads only the affected LiveData
 * and pushes text or visibility into the matching views. The flag bits are shared state between
 * these paths, and every access to them is guarded by synchronizing on the instance.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.binding.ViewBindings2;
import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;
import com.calvelin.xcamera.ui.widget.OutlineTextView;

@SuppressWarnings("unchecked")
public class ZhanWatermarkBinding extends PictureOverlayBinding {

  /**
   * Null because this layout pulls in no included layouts for mapBindings to resolve.
   */
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Maps ids of views that are looked up by id rather than by binding tag to their slots in the
   * bindings array, here slots 19 to 21.
   */
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.viewZhanRed, 19);
    sViewsWithIds.put(R.id.llZhanLogo, 20);
    sViewsWithIds.put(R.id.ivZhanLogo, 21);
  }

  /**
   * References to views this class updates directly, all taken from slots 0 to 15 of the bindings
   * array.
   */
  private final RelativeLayout rootLayout;
  private final LinearLayout llDeviceRow;
  private final AppCompatTextView tvStatusLabel;
  private final AppCompatTextView tvMainText;
  private final LinearLayout llLocationRow;
  private final AppCompatTextView tvSecondaryText;
  private final AppCompatTextView tvAltText;
  private final LinearLayout llGroupA;
  private final LinearLayout llGroupB;
  private final AppCompatTextView tvTimeLabel;
  private final AppCompatTextView tvTimeValue;
  private final LinearLayout llStatusRow;
  private final AppCompatTextView tvLocLabel;
  private final AppCompatTextView tvLocValue;

  public ZhanWatermarkBinding(DataBindingComponent bindingComponent, View root) {
    // mapBindings walks the root view and fills an array of 22 slots, indices 0 to 21, one for
    // each bound or id-tagged view; the private constructor then casts each slot to its view type.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
  }

  private ZhanWatermarkBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Passes 15 as the local field count, which covers the LiveData registration ids 0 to 14 used
    // in executeBindings and onFieldChange.
    super(bindingComponent, root, 15, (AppCompatTextView) bindings[18], (AppCompatImageView) bindings[21],
        (RelativeLayout) bindings[20], (OutlineTextView) bindings[17], (AppCompatTextView) bindings[1],
        (View) bindings[16], (View) bindings[19], (View) bindings[2]);
    // Clears the tag that mapBindings used to find this view, so the view's tag is free after
    // binding. The same step is repeated for every bound view below.
    this.timeText.setTag(null);
    this.rootLayout = (RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.llDeviceRow = (LinearLayout) bindings[10];
    this.llDeviceRow.setTag(null);
    this.tvStatusLabel = (AppCompatTextView) bindings[11];
    this.tvStatusLabel.setTag(null);
    this.tvMainText = (AppCompatTextView) bindings[12];
    this.tvMainText.setTag(null);
    this.llLocationRow = (LinearLayout) bindings[13];
    this.llLocationRow.setTag(null);
    this.tvSecondaryText = (AppCompatTextView) bindings[14];
    this.tvSecondaryText.setTag(null);
    this.tvAltText = (AppCompatTextView) bindings[15];
    this.tvAltText.setTag(null);
    this.llGroupA = (LinearLayout) bindings[3];
    this.llGroupA.setTag(null);
    this.llGroupB = (LinearLayout) bindings[4];
    this.llGroupB.setTag(null);
    this.tvTimeLabel = (AppCompatTextView) bindings[5];
    this.tvTimeLabel.setTag(null);
    this.tvTimeValue = (AppCompatTextView) bindings[6];
    this.tvTimeValue.setTag(null);
    this.llStatusRow = (LinearLayout) bindings[7];
    this.llStatusRow.setTag(null);
    this.tvLocLabel = (AppCompatTextView) bindings[8];
    this.tvLocLabel.setTag(null);
    this.tvLocValue = (AppCompatTextView) bindings[9];
    this.tvLocValue.setTag(null);
    this.titleText.setTag(null);
    this.subtitleText.setTag(null);
    this.topDivider.setTag(null);
    this.bottomDivider.setTag(null);
    // Attaches this binding to the root view so it can later be found from that view.
    setRootTag(root);
    // Requests the first bind once every view field is assigned, because executeBindings
    // dereferences all of them.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Sets only bit 17, the initial-bind flag. Every update mask in executeBindings includes
      // 0x20000, so this one bit refreshes every view. It also replaces any pending bits instead
      // of adding to them.
      mDirtyFlags = 0x20000L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      // Any set bit means a LiveData change, a new view model or the initial bind has not yet been
      // applied.
      if (mDirtyFlags != 0L) {
        return true;
      }
      return false;
    }
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Id 65 stores a PictureCallback and id 66 stores a WatermarkViewModel. The casts throw
    // ClassCastException if the value has the wrong type. Any other id returns false so the caller
    // knows this binding ignored it.
    if (65 == variableId) {
      setPictureViewModel((PictureCallback) variable);
    } else {
      if (66 != variableId) {
        return false;
      }
      setCameraViewModel((WatermarkViewModel) variable);
    }
    return true;
  }

  /**
   * Stores the callback without setting a flag or requesting a rebind; executeBindings does not
   * read this field.
   */
  public void setPictureViewModel(PictureCallback pictureViewModel) {
    this.pictureViewModel = pictureViewModel;
  }

  public void setCameraViewModel(WatermarkViewModel cameraViewModel) {
    this.cameraViewModel = cameraViewModel;
    synchronized (this) {
      // Bit 16 is part of every update mask, so a new view model makes the next executeBindings
      // re-read and re-register all 15 LiveData sources.
      mDirtyFlags |= 0x10000L;
    }
    // Uses id 66, the same id setVariable routes to this setter.
    notifyPropertyChanged(66);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId is the registration id passed to updateLiveDataRegistration, so each case here
    // matches one LiveData getter in executeBindings. An id outside 0 to 14 returns false, and no
    // flag is set.
    switch (localFieldId) {
      case 0:
        return onChangeTopVisible((androidx.lifecycle.MutableLiveData) object, fieldId);
      case 1:
        return onChangeDateText2((androidx.lifecycle.MutableLiveData) object, fieldId);
      case 2:
        return onChangeBottomText((androidx.lifecycle.MutableLiveData) object, fieldId);
      case 3:
        return onChangeBottomVisible((androidx.lifecycle.MutableLiveData) object, fieldId);
      case 4:
        return onChangeAddressText((androidx.lifecycle.MutableLiveData) object, fieldId);
      case 5:
        return onChangeStampText((androidx.lifecycle.MutableLiveData) object, fieldId);
      case 6:
        return onChangeAddressVisible((androidx.lifecycle.MutableLiveData) object, fieldId);
      case 7:
        return onChangeTeamVisible((androidx.lifecycle.MutableLiveData) object, fieldId);
      case 8:
        return onChangeGroupVisible((androidx.lifecycle.MutableLiveData) object, fieldId);
      case 9:
        return onChangeStampVisible((androidx.lifecycle.MutableLiveData) object, fieldId);
      case 10:
        return onChangeTimeText2((androidx.lifecycle.MutableLiveData) object, fieldId);
      case 11:
        return onChangeLogoVisible((androidx.lifecycle.MutableLiveData) object, fieldId);
      case 12:
        return onChangeShareTitle((androidx.lifecycle.MutableLiveData) object, fieldId);
      case 13:
        return onChangeWeatherText((androidx.lifecycle.MutableLiveData) object, fieldId);
      case 14:
        return onChangeTopText((androidx.lifecycle.MutableLiveData) object, fieldId);
      default:
        return false;
    }
  }

  private boolean onChangeTopVisible(androidx.lifecycle.MutableLiveData<Boolean> topVisible, int fieldId) {
    // fieldId 0 signals that the whole LiveData value changed. Only then is bit 0 set and true
    // returned, which lets the base class schedule a rebind. Each onChange method below follows
    // this pattern with its own bit, from 0x2 for id 1 to 0x4000 for id 14.
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 1L;
        return true;
      }
    }
    return false;
  }

  private boolean onChangeDateText2(androidx.lifecycle.MutableLiveData<String> dateText2, int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 2L;
        return true;
      }
    }
    return false;
  }

  private boolean onChangeBottomText(androidx.lifecycle.MutableLiveData<String> bottomText, int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 4L;
        return true;
      }
    }
    return false;
  }

  private boolean onChangeBottomVisible(androidx.lifecycle.MutableLiveData<Boolean> bottomVisible, int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 8L;
        return true;
      }
    }
    return false;
  }

  private boolean onChangeAddressText(androidx.lifecycle.MutableLiveData<String> addressText, int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x10L;
        return true;
      }
    }
    return false;
  }

  private boolean onChangeStampText(androidx.lifecycle.MutableLiveData<String> stampText, int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x20L;
        return true;
      }
    }
    return false;
  }

  private boolean onChangeAddressVisible(androidx.lifecycle.MutableLiveData<Boolean> addressVisible, int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x40L;
        return true;
      }
    }
    return false;
  }

  private boolean onChangeTeamVisible(androidx.lifecycle.MutableLiveData<Boolean> teamVisible, int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x80L;
        return true;
      }
    }
    return false;
  }

  private boolean onChangeGroupVisible(androidx.lifecycle.MutableLiveData<Boolean> groupVisible, int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x100L;
        return true;
      }
    }
    return false;
  }

  private boolean onChangeStampVisible(androidx.lifecycle.MutableLiveData<Boolean> stampVisible, int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x200L;
        return true;
      }
    }
    return false;
  }

  private boolean onChangeTimeText2(androidx.lifecycle.MutableLiveData<String> timeText2, int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x400L;
        return true;
      }
    }
    return false;
  }

  private boolean onChangeLogoVisible(androidx.lifecycle.MutableLiveData<Boolean> logoVisible, int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x800L;
        return true;
      }
    }
    return false;
  }

  private boolean onChangeShareTitle(androidx.lifecycle.MutableLiveData<String> shareTitle, int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x1000L;
        return true;
      }
    }
    return false;
  }

  private boolean onChangeWeatherText(androidx.lifecycle.MutableLiveData<String> weatherText, int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x2000L;
        return true;
      }
    }
    return false;
  }

  private boolean onChangeTopText(androidx.lifecycle.MutableLiveData<String> topText, int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x4000L;
        return true;
      }
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    // Copies the flags and clears them in one locked step. A change that arrives while binding
    // runs sets a fresh bit and causes another pass instead of being lost.
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0L;
    }
    WatermarkViewModel cameraViewModel = this.cameraViewModel;
    String topText = null;
    int bottomVisibility;
    String addressText;
    int topTextVisibility;
    String timeText2;
    int groupVisibility;
    int bottomDividerVisibility;
    String stampText;
    String weatherText;
    int teamVisibility;
    String dateText2;
    int addressVisibility;
    String shareTitle;
    int stampVisibility;
    String bottomText;
    int logoVisibility;
    // 0x37fff covers bits 0 to 14 plus bits 16 and 17. If none is set, the else branch fills
    // defaults, and those defaults are never applied because each update below uses a mask inside
    // this one.
    if ((0x37fffL & dirtyFlags) != 0L) {
      // Each mask joins one LiveData bit with 0x30000, so that source is re-read when it changed,
      // when the view model was replaced or on the initial bind. For example, a topVisible change
      // sets bit 0, and 0x30001 & 0x1 is nonzero.
      long topVisibleFlags = dirtyFlags & 0x30001L;
      if (topVisibleFlags != 0L) {
        androidx.lifecycle.MutableLiveData<Boolean> liveData;
        if (cameraViewModel != null) {
          liveData = cameraViewModel.getTopVisible();
        } else {
          liveData = null;
        }
        // Registering with a null LiveData drops any earlier registration for id 0, so an old view
        // model's LiveData stops triggering this binding.
        updateLiveDataRegistration(0, liveData);
        // safeUnbox turns a null Boolean into false. A missing view model or unset value therefore
        // counts as not visible.
        boolean topVisible = ViewDataBinding.safeUnbox(liveData != null ? liveData.getValue() : null);
        if (topVisibleFlags != 0L) {
          long branchFlags;
          long extraFlags;
          if (topVisible) {
            // The bits added here sit at bit 18 and above, outside every mask this method tests.
            // They do not change which views are updated below, and the same holds for the similar
            // additions that follow.
            branchFlags = dirtyFlags | 0x80000L;
            extraFlags = 536870912L;
          } else {
            branchFlags = dirtyFlags | 0x40000L;
            extraFlags = 268435456L;
          }
          dirtyFlags = branchFlags | extraFlags;
        }
        // topVisible drives two views in opposite ways: when true, subtitleText shows and
        // bottomDivider is hidden; when false, the reverse.
        bottomDividerVisibility = topVisible ? View.GONE : View.VISIBLE;
        topTextVisibility = topVisible ? View.VISIBLE : View.GONE;
      } else {
        // These defaults are not applied, because the update at the end also tests 0x30001.
        topTextVisibility = View.VISIBLE;
        bottomDividerVisibility = View.VISIBLE;
      }
      if ((dirtyFlags & 0x30002L) != 0L) {
        androidx.lifecycle.MutableLiveData<String> liveData;
        if (cameraViewModel != null) {
          liveData = cameraViewModel.getDateText2();
        } else {
          liveData = null;
        }
        updateLiveDataRegistration(1, liveData);
        // A null LiveData and a LiveData with no value both give null text, and the same applies
        // to the other text sources below.
        if (liveData != null) {
          dateText2 = liveData.getValue();
        } else {
          dateText2 = null;
        }
      } else {
        dateText2 = null;
      }
      if ((dirtyFlags & 0x30004L) != 0L) {
        androidx.lifecycle.MutableLiveData<String> liveData;
        if (cameraViewModel != null) {
          liveData = cameraViewModel.getBottomText();
        } else {
          liveData = null;
        }
        updateLiveDataRegistration(2, liveData);
        if (liveData != null) {
          bottomText = liveData.getValue();
        } else {
          bottomText = null;
        }
      } else {
        bottomText = null;
      }
      long bottomVisibleFlags = dirtyFlags & 0x30008L;
      if (bottomVisibleFlags != 0L) {
        androidx.lifecycle.MutableLiveData<Boolean> liveData;
        if (cameraViewModel != null) {
          liveData = cameraViewModel.getBottomVisible();
        } else {
          liveData = null;
        }
        updateLiveDataRegistration(3, liveData);
        boolean bottomVisible = ViewDataBinding.safeUnbox(liveData != null ? liveData.getValue() : null);
        if (bottomVisibleFlags != 0L) {
          dirtyFlags |= bottomVisible ? 134217728L : 67108864L;
        }
        // A false or missing bottomVisible hides llGroupB with GONE, so it takes no layout space.
        if (!bottomVisible) {
          bottomVisibility = View.GONE;
        } else {
          bottomVisibility = View.VISIBLE;
        }
      } else {
        bottomVisibility = View.VISIBLE;
      }
      if ((dirtyFlags & 0x30010L) != 0L) {
        androidx.lifecycle.MutableLiveData<String> liveData;
        if (cameraViewModel != null) {
          liveData = cameraViewModel.getAddressText();
        } else {
          liveData = null;
        }
        updateLiveDataRegistration(4, liveData);
        if (liveData != null) {
          addressText = liveData.getValue();
        } else {
          addressText = null;
        }
      } else {
        addressText = null;
      }
      if ((dirtyFlags & 0x30020L) != 0L) {
        androidx.lifecycle.MutableLiveData<String> liveData;
        if (cameraViewModel != null) {
          liveData = cameraViewModel.getStampText();
        } else {
          liveData = null;
        }
        updateLiveDataRegistration(5, liveData);
        if (liveData != null) {
          stampText = liveData.getValue();
        } else {
          stampText = null;
        }
      } else {
        stampText = null;
      }
      long addressVisibleFlags = dirtyFlags & 0x30040L;
      if (addressVisibleFlags != 0L) {
        androidx.lifecycle.MutableLiveData<Boolean> liveData;
        if (cameraViewModel != null) {
          liveData = cameraViewModel.getAddressVisible();
        } else {
          liveData = null;
        }
        updateLiveDataRegistration(6, liveData);
        boolean addressVisible = ViewDataBinding.safeUnbox(liveData != null ? liveData.getValue() : null);
        if (addressVisibleFlags != 0L) {
          dirtyFlags |= addressVisible ? 2097152L : 1048576L;
        }
        if (!addressVisible) {
          addressVisibility = View.GONE;
        } else {
          addressVisibility = View.VISIBLE;
        }
      } else {
        addressVisibility = View.VISIBLE;
      }
      long teamVisibleFlags = dirtyFlags & 0x30080L;
      if (teamVisibleFlags != 0L) {
        androidx.lifecycle.MutableLiveData<Boolean> liveData;
        if (cameraViewModel != null) {
          liveData = cameraViewModel.getTeamVisible();
        } else {
          liveData = null;
        }
        updateLiveDataRegistration(7, liveData);
        boolean teamVisible = ViewDataBinding.safeUnbox(liveData != null ? liveData.getValue() : null);
        if (teamVisibleFlags != 0L) {
          dirtyFlags |= teamVisible ? 8388608L : 4194304L;
        }
        if (!teamVisible) {
          teamVisibility = View.GONE;
        } else {
          teamVisibility = View.VISIBLE;
        }
      } else {
        teamVisibility = View.VISIBLE;
      }
      long groupVisibleFlags = dirtyFlags & 0x30100L;
      if (groupVisibleFlags != 0L) {
        androidx.lifecycle.MutableLiveData<Boolean> liveData;
        if (cameraViewModel != null) {
          liveData = cameraViewModel.getGroupVisible();
        } else {
          liveData = null;
        }
        updateLiveDataRegistration(8, liveData);
        boolean groupVisible = ViewDataBinding.safeUnbox(liveData != null ? liveData.getValue() : null);
        if (groupVisibleFlags != 0L) {
          dirtyFlags |= groupVisible ? 2147483648L : 1073741824L;
        }
        if (!groupVisible) {
          groupVisibility = View.GONE;
        } else {
          groupVisibility = View.VISIBLE;
        }
      } else {
        groupVisibility = View.VISIBLE;
      }
      long stampVisibleFlags = dirtyFlags & 0x30200L;
      if (stampVisibleFlags != 0L) {
        androidx.lifecycle.MutableLiveData<Boolean> liveData;
        if (cameraViewModel != null) {
          liveData = cameraViewModel.getStampVisible();
        } else {
          liveData = null;
        }
        updateLiveDataRegistration(9, liveData);
        boolean stampVisible = ViewDataBinding.safeUnbox(liveData != null ? liveData.getValue() : null);
        if (stampVisibleFlags != 0L) {
          dirtyFlags |= stampVisible ? 33554432L : 16777216L;
        }
        if (!stampVisible) {
          stampVisibility = View.GONE;
        } else {
          stampVisibility = View.VISIBLE;
        }
      } else {
        stampVisibility = View.VISIBLE;
      }
      if ((dirtyFlags & 0x30400L) != 0L) {
        androidx.lifecycle.MutableLiveData<String> liveData;
        if (cameraViewModel != null) {
          liveData = cameraViewModel.getTimeText2();
        } else {
          liveData = null;
        }
        updateLiveDataRegistration(10, liveData);
        if (liveData != null) {
          timeText2 = liveData.getValue();
        } else {
          timeText2 = null;
        }
      } else {
        timeText2 = null;
      }
      long logoVisibleFlags = dirtyFlags & 0x30800L;
      if (logoVisibleFlags != 0L) {
        androidx.lifecycle.MutableLiveData<Boolean> liveData;
        if (cameraViewModel != null) {
          liveData = cameraViewModel.getLogoVisible();
        } else {
          liveData = null;
        }
        updateLiveDataRegistration(11, liveData);
        boolean logoVisible = ViewDataBinding.safeUnbox(liveData != null ? liveData.getValue() : null);
        if (logoVisibleFlags != 0L) {
          dirtyFlags |= logoVisible ? 8589934592L : 4294967296L;
        }
        // logoVisible controls both titleText and topDivider together.
        logoVisibility = logoVisible ? View.VISIBLE : View.GONE;
      } else {
        logoVisibility = View.VISIBLE;
      }
      if ((dirtyFlags & 0x31000L) != 0L) {
        androidx.lifecycle.MutableLiveData<String> liveData;
        if (cameraViewModel != null) {
          liveData = cameraViewModel.getShareTitle();
        } else {
          liveData = null;
        }
        updateLiveDataRegistration(12, liveData);
        if (liveData != null) {
          shareTitle = liveData.getValue();
        } else {
          shareTitle = null;
        }
      } else {
        shareTitle = null;
      }
      if ((dirtyFlags & 0x32000L) != 0L) {
        androidx.lifecycle.MutableLiveData<String> liveData;
        if (cameraViewModel != null) {
          liveData = cameraViewModel.getWeatherText();
        } else {
          liveData = null;
        }
        updateLiveDataRegistration(13, liveData);
        if (liveData != null) {
          weatherText = liveData.getValue();
        } else {
          weatherText = null;
        }
      } else {
        weatherText = null;
      }
      // topText starts as null at its declaration, so it needs no else branch like the other
      // texts.
      if ((dirtyFlags & 0x34000L) != 0L) {
        androidx.lifecycle.MutableLiveData<String> liveData;
        if (cameraViewModel != null) {
          liveData = cameraViewModel.getTopText();
        } else {
          liveData = null;
        }
        updateLiveDataRegistration(14, liveData);
        if (liveData != null) {
          topText = liveData.getValue();
        }
      }
    } else {
      // Reached only when no bit in 0x37fff is set; none of these values reaches a view, because
      // every update below needs one of those bits.
      shareTitle = null;
      bottomText = null;
      stampText = null;
      weatherText = null;
      addressText = null;
      dateText2 = null;
      timeText2 = null;
      topText = null;
      groupVisibility = View.VISIBLE;
      teamVisibility = View.VISIBLE;
      stampVisibility = View.VISIBLE;
      logoVisibility = View.VISIBLE;
      addressVisibility = View.VISIBLE;
      bottomVisibility = View.VISIBLE;
      bottomDividerVisibility = View.VISIBLE;
      topTextVisibility = View.VISIBLE;
    }
    // The stamp text goes to two views: timeText gets the alpha-span form, and titleText gets a
    // spanned form using two colors resolved from resources.
    if ((dirtyFlags & 0x30020L) != 0L) {
      ViewBindings2.setTextWithAlphaSpan(this.timeText, stampText);
      ViewBindings2.setSpannedText(this.titleText, stampText, getColorFromResource(this.titleText, R.color.color_ffe),
          getColorFromResource(this.titleText, R.color.color_004));
    }
    // Each update uses the same mask as the read above it, so only views whose source, view model
    // or initial bind is dirty are touched.
    if ((dirtyFlags & 0x30040L) != 0L) {
      this.llDeviceRow.setVisibility(addressVisibility);
    }
    if ((dirtyFlags & 0x32000L) != 0L) {
      // The weather text is shown in tvStatusLabel.
      ViewBindings2.setStyledTextFromView(this.tvStatusLabel, weatherText, 4);
    }
    if ((dirtyFlags & 0x30010L) != 0L) {
      // The address text is shown in tvMainText, and its visibility flag controls llDeviceRow.
      ViewBindings2.setTextWithAlphaSpan(this.tvMainText, addressText);
    }
    if ((dirtyFlags & 0x30100L) != 0L) {
      // groupVisible controls llLocationRow.
      this.llLocationRow.setVisibility(groupVisibility);
    }
    if ((dirtyFlags & 0x30002L) != 0L) {
      // The date text is shown in tvSecondaryText.
      ViewBindings2.setStyledTextFromView(this.tvSecondaryText, dateText2, 4);
    }
    if ((dirtyFlags & 0x30400L) != 0L) {
      ViewBindings2.setTextWithAlphaSpan(this.tvAltText, timeText2);
    }
    if ((dirtyFlags & 0x30080L) != 0L) {
      this.llGroupA.setVisibility(teamVisibility);
    }
    if ((dirtyFlags & 0x30008L) != 0L) {
      this.llGroupB.setVisibility(bottomVisibility);
    }
    // Only bit 17 applies here. The two label strings come from resources and are set on the
    // initial bind or after invalidateAll, not when the view model changes.
    if ((0x20000L & dirtyFlags) != 0L) {
      ViewBindings2.setTextWithAlphaSpan(this.tvTimeLabel, this.tvTimeLabel.getResources().getString(R.string.zhan_time_colon));
      ViewBindings2.setTextWithAlphaSpan(this.tvLocLabel, this.tvLocLabel.getResources().getString(R.string.zhan_loc_colon));
    }
    if ((dirtyFlags & 0x30004L) != 0L) {
      // bottomText fills tvTimeValue, while teamVisible and bottomVisible above control llGroupA
      // and llGroupB.
      ViewBindings2.setTextWithAlphaSpan(this.tvTimeValue, bottomText);
    }
    if ((0x30200L & dirtyFlags) != 0L) {
      this.llStatusRow.setVisibility(stampVisibility);
    }
    if ((0x31000L & dirtyFlags) != 0L) {
      // shareTitle fills tvLocValue, and stampVisible above controls llStatusRow.
      ViewBindings2.setTextWithAlphaSpan(this.tvLocValue, shareTitle);
    }
    if ((0x30800L & dirtyFlags) != 0L) {
      this.titleText.setVisibility(logoVisibility);
      this.topDivider.setVisibility(logoVisibility);
    }
    if ((0x34000L & dirtyFlags) != 0L) {
      // topText sets subtitleText's content, while its visibility follows topVisible below.
      ViewBindings2.setTextWithAlphaSpan(this.subtitleText, topText);
    }
    if ((dirtyFlags & 0x30001L) != 0L) {
      this.subtitleText.setVisibility(topTextVisibility);
      this.bottomDivider.setVisibility(bottomDividerVisibility);
    }
  }

  /**
   * The field initializer runs after the super constructor returns, so this all-ones value is
   * replaced when the constructor ends with invalidateAll and sets the flags to 0x20000.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flags 0-14 (0x1L-0x4000L): live data fields 0-14 of cameraViewModel
      flag 16 (0x10000L): cameraViewModel
      flag 17 (0x20000L): initial bind
  flag mapping end*/
}
