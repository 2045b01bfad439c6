/*
 * Keeps a check-in watermark layout in step with a CheckInViewModel through Android data binding.
 * The constructor maps the inflated views into an 18-slot array, passes most of them to
 * CheckInBinding2, keeps three itself, and then schedules a full bind. Setting the model, or a
 * change in any of the 17 observed LiveData values, sets one bit in dirtyFlags. executeBindings
 * later takes and clears those bits under a lock and rewrites only the views whose masks overlap
 * them. Outside the constructor, every read or write of dirtyFlags is synchronized on the binding.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.binding.ViewBindings;
import com.calvelin.xcamera.base.binding.ViewBindings2;
import com.calvelin.xcamera.ui.watermark.widgetNew.checkin.CheckInViewModel;

public class WatermarkCheckInBinding extends CheckInBinding2 {
  /**
   * Null because this layout pulls in no included layouts for mapBindings to bind.
   */
  private static final ViewDataBinding.IncludedLayouts includes;
  /**
   * Maps the view ids registered in the static block to binding-array slots 12 to 17 for
   * mapBindings.
   */
  private static final SparseIntArray idIndexMap;
  /**
   * Holds one bit per cause of a rebind. Bits 0–16 follow LiveData slots 0–16 (bit n is 1L << n,
   * so slot 4 sets 16), bit 17 means a new view model, and bit 18 means a full invalidation.
   */
  private long dirtyFlags;
  private final FrameLayout rootFrame;
  /**
   * Bindings slot 11; shows the getDefaultCheckInText value from LiveData slot 4.
   */
  private final AppCompatTextView locationText;
  /**
   * Bindings slot 2; shows the getHmTextFromServer value from slot 9, styled by two helper calls.
   */
  private final AppCompatTextView dateText;

  public WatermarkCheckInBinding(final DataBindingComponent bindingComponent,
      final View root) {
    // mapBindings walks the inflated tree and fills an 18-element array whose indices 0 to 17 the
    // private constructor unpacks by position.
    this(bindingComponent, root,
        mapBindings(bindingComponent, root, 18, includes, idIndexMap));
  }

  private WatermarkCheckInBinding(final DataBindingComponent bindingComponent,
      final View root, final Object[] bindings) {
    // 17 is the number of LiveData slots (local ids 0–16) the base class tracks. The cast order
    // must match the CheckInBinding2 constructor parameters, or the wrong views get bound or a
    // cast fails.
    super(bindingComponent, root, 17, (AppCompatTextView)bindings[6],
          (AppCompatTextView)bindings[5], (AppCompatImageView)bindings[1],
          (AppCompatImageView)bindings[15],
          (View)bindings[16], (AppCompatImageView)bindings[13],
          (AppCompatTextView)bindings[7], (LinearLayout)bindings[4],
          (AppCompatTextView)bindings[3], (RelativeLayout)bindings[14],(RecyclerView)bindings[17],
          (AppCompatTextView)bindings[10], (AppCompatTextView)bindings[8],
          (RelativeLayout)bindings[12],(
          AppCompatTextView)bindings[9]);
    this.dirtyFlags = -1L;
    // The tags left on the views after mapping are cleared here, and every bound view below gets
    // the same treatment.
    this.titleText.setTag(null);
    this.subtitleText.setTag(null);
    this.iconImage.setTag(null);
    this.nameText.setTag(null);
    this.contentLayout.setTag(null);
    this.timeText.setTag(null);
    this.rootFrame = (FrameLayout)bindings[0];
    this.rootFrame.setTag(null);
    this.locationText = (AppCompatTextView)bindings[11];
    this.locationText.setTag(null);
    this.dateText = (AppCompatTextView)bindings[2];
    this.dateText.setTag(null);
    this.countText.setTag(null);
    this.summaryText.setTag(null);
    this.actionText.setTag(null);
    // Links the root view to this binding so the binding can be found from the view.
    this.setRootTag(root);
    // Sets bit 18 and requests a rebind, so the first pass fills every view from the current
    // model, or with null, zero and false values if no model is set yet.
    this.invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // The flags are replaced rather than ORed. Bit 18 is part of each view-update mask in
      // executeBindings, so it alone makes every view block run.
      this.dirtyFlags = 262144L;
    }

    this.requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Stays true while any bit set by a setter, a LiveData handler or invalidateAll is still
      // waiting for executeBindings.
      return this.dirtyFlags != 0L;
    }
  }

  @Override
  public boolean setVariable(final int variableId, final Object variable) {
    boolean variableSet = true;
    // 156 is the only variable id this binding accepts. Any other id leaves the model unchanged,
    // and the method returns false.
    if (156 == variableId) {
      this.setCheckInViewModel((CheckInViewModel)variable);
    } else {
      variableSet = false;
    }

    return variableSet;
  }

  public void setCheckInViewModel(final CheckInViewModel checkInModel) {
    this.checkInModel = checkInModel;
    synchronized(this) {
      // Bit 17 is in every view-update mask, so a new model refreshes every bound view and swaps
      // the LiveData observed in the next pass.
      this.dirtyFlags |= 131072L;
    }

    // Tells observers of property 156 on this binding first, then schedules the rebind that
    // applies the new model.
    this.notifyPropertyChanged(156);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
    // localFieldId is the slot number passed to updateLiveDataRegistration in executeBindings, and
    // each case routes it to the handler whose bit is 1L << slot. For example, slot 14
    // (getLogoGravity) sets 16384. Unknown slots return false and cause no rebind.
    switch(localFieldId) {
      case 0:
        return this.onTitleChanged((MutableLiveData)object, fieldId);
      case 1:
        return this.onScaleChanged((MutableLiveData)object, fieldId);
      case 2:
        return this.onVisibleChanged((MutableLiveData)object, fieldId);
      case 3:
        return this.onSubtitleChanged((MutableLiveData)object, fieldId);
      case 4:
        return this.onValueChanged((MutableLiveData)object, fieldId);
      case 5:
        return this.onLabelChanged((MutableLiveData)object, fieldId);
      case 6:
        return this.onHiddenTextChanged((MutableLiveData)object, fieldId);
      case 7:
        return this.onIconTextChanged((MutableLiveData)object, fieldId);
      case 8:
        return this.onHintChanged((MutableLiveData)object, fieldId);
      case 9:
        return this.onExtraTextChanged((MutableLiveData)object, fieldId);
      case 10:
        return this.onFlagChanged((MutableLiveData)object, fieldId);
      case 11:
        return this.onOverlayChanged((MutableLiveData)object, fieldId);
      case 12:
        return this.onDescriptionChanged((MutableLiveData)object, fieldId);
      case 13:
        return this.onNoteChanged((MutableLiveData)object, fieldId);
      case 14:
        return this.onColorChanged((MutableLiveData)object, fieldId);
      case 15:
        return this.onPanelChanged((MutableLiveData)object, fieldId);
      case 16:
        return this.onOffsetChanged((MutableLiveData)object, fieldId);
      default:
        return false;
    }
  }

  /**
   * Every handler below follows this shape. For fieldId 0, the LiveData value itself changed, so
   * it sets its slot's bit and returns true, which makes the base class schedule a rebind. Any
   * other fieldId returns false and leaves the flags untouched.
   */
  private boolean onTitleChanged(final MutableLiveData<String> liveData, final int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        this.dirtyFlags |= 1L;
        return true;
      }
    } else {
      return false;
    }
  }

  private boolean onScaleChanged(final MutableLiveData<Float> liveData, final int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        this.dirtyFlags |= 2L;
        return true;
      }
    } else {
      return false;
    }
  }

  private boolean onVisibleChanged(final MutableLiveData<Boolean> liveData, final int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        this.dirtyFlags |= 4L;
        return true;
      }
    } else {
      return false;
    }
  }

  private boolean onSubtitleChanged(final MutableLiveData<String> liveData, final int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        this.dirtyFlags |= 8L;
        return true;
      }
    } else {
      return false;
    }
  }

  private boolean onValueChanged(final MutableLiveData<String> liveData, final int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        this.dirtyFlags |= 16L;
        return true;
      }
    } else {
      return false;
    }
  }

  private boolean onLabelChanged(final MutableLiveData<String> liveData, final int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        this.dirtyFlags |= 32L;
        return true;
      }
    } else {
      return false;
    }
  }

  private boolean onHiddenTextChanged(final MutableLiveData<String> liveData, final int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        this.dirtyFlags |= 64L;
        return true;
      }
    } else {
      return false;
    }
  }

  private boolean onIconTextChanged(final MutableLiveData<String> liveData, final int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        this.dirtyFlags |= 128L;
        return true;
      }
    } else {
      return false;
    }
  }

  private boolean onHintChanged(final MutableLiveData<String> liveData, final int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        this.dirtyFlags |= 256L;
        return true;
      }
    } else {
      return false;
    }
  }

  private boolean onExtraTextChanged(final MutableLiveData<String> liveData, final int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        this.dirtyFlags |= 512L;
        return true;
      }
    } else {
      return false;
    }
  }

  private boolean onFlagChanged(final MutableLiveData<Boolean> liveData, final int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        this.dirtyFlags |= 1024L;
        return true;
      }
    } else {
      return false;
    }
  }

  private boolean onOverlayChanged(final MutableLiveData<Boolean> liveData, final int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        this.dirtyFlags |= 2048L;
        return true;
      }
    } else {
      return false;
    }
  }

  private boolean onDescriptionChanged(final MutableLiveData<String> liveData, final int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        this.dirtyFlags |= 4096L;
        return true;
      }
    } else {
      return false;
    }
  }

  private boolean onNoteChanged(final MutableLiveData<String> liveData, final int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        this.dirtyFlags |= 8192L;
        return true;
      }
    } else {
      return false;
    }
  }

  private boolean onColorChanged(final MutableLiveData<Integer> liveData, final int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        this.dirtyFlags |= 16384L;
        return true;
      }
    } else {
      return false;
    }
  }

  private boolean onPanelChanged(final MutableLiveData<Boolean> liveData, final int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        this.dirtyFlags |= 32768L;
        return true;
      }
    } else {
      return false;
    }
  }

  /**
   * Slot 16 is the last one. Its bit 65536 shares a mask with slots 1 and 6 because all three feed
   * the same image call.
   */
  private boolean onOffsetChanged(final MutableLiveData<Float> liveData, final int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        this.dirtyFlags |= 65536L;
        return true;
      }
    } else {
      return false;
    }
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    // The bits are copied and zeroed in one locked step. A change arriving during the rest of the
    // pass then sets fresh bits and schedules another pass instead of being wiped out.
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0L;
    }

    // The model is read once, so all blocks in this pass see the same one. When it is null, each
    // block registers null and yields null text, 0 numbers and false flags.
    CheckInViewModel checkInModel = this.checkInModel;
    String title = null;
    float scale = 0.0F;
    float offset = 0.0F;
    int contentVisibility = View.VISIBLE;
    String subtitle = null;
    String value = null;
    String label = null;
    String hiddenText = null;
    boolean contentHidden = false;
    String iconText = null;
    String hint = null;
    String extraText = null;
    int nameVisibility = View.VISIBLE;
    int overlayVisibility = View.VISIBLE;
    String description = null;
    String note = null;
    int panelVisibility = View.VISIBLE;
    // 524287 covers bits 0–18, so the model-dependent reads run only if some tracked cause is
    // pending. Otherwise every visibility stays at its VISIBLE default.
    if ((524287L & dirtyFlags) != 0L) {
      // Each mask here is 393216 (bits 17 and 18) plus the bits of the slots it reads. 393217 adds
      // bit 0, so the title is re-read when slot 0 changes, the model is replaced, or everything
      // is invalidated.
      if ((dirtyFlags & 393217L) != 0L) {
        MutableLiveData<String> titleData = null;
        if (checkInModel != null) {
          titleData = checkInModel.getIdentifier();
        }

        this.updateLiveDataRegistration(0, titleData);
        if (titleData != null) {
          title = titleData.getValue();
        } else {
          title = null;
        }
      }

      // 458818 adds bits 1, 6 and 16. scale comes from getLogoAlpha and offset from getLogoScale,
      // and both go into the image call together with the slot 6 text.
      if ((dirtyFlags & 458818L) != 0L) {
        MutableLiveData<Float> scaleData = null;
        MutableLiveData<Float> offsetData = null;
        if (checkInModel != null) {
          scaleData = checkInModel.getLogoAlpha();
          offsetData = checkInModel.getLogoScale();
        }

        this.updateLiveDataRegistration(1, scaleData);
        this.updateLiveDataRegistration(16, offsetData);
        Float scaleValue = scaleData != null ? scaleData.getValue() : null;
        Float offsetValue = offsetData != null ? offsetData.getValue() : null;
        // safeUnbox turns a null Float into 0.0F, so a missing model or value gives 0 for both
        // floats.
        scale = ViewDataBinding.safeUnbox(scaleValue);
        offset = ViewDataBinding.safeUnbox(offsetValue);
      }

      // 393220 adds bit 2. safeUnbox maps a null Boolean to false, so a missing model or value
      // sets contentLayout to GONE.
      if ((dirtyFlags & 393220L) != 0L) {
        MutableLiveData<Boolean> visibleData = null;
        if (checkInModel != null) {
          visibleData = checkInModel.getHasIdentifier();
        }

        this.updateLiveDataRegistration(2, visibleData);
        boolean visible = ViewDataBinding.safeUnbox(visibleData != null ? visibleData.getValue() : null);
        if ((dirtyFlags & 393220L) != 0L) {
          if (visible) {
            dirtyFlags |= 268435456L;
          } else {
            dirtyFlags |= 134217728L;
          }
        }

        contentVisibility = visible ? View.VISIBLE : View.GONE;
      }

      if ((dirtyFlags & 393224L) != 0L) {
        MutableLiveData<String> subtitleData = null;
        if (checkInModel != null) {
          subtitleData = checkInModel.getCheckInWeatherStr();
        }

        this.updateLiveDataRegistration(3, subtitleData);
        if (subtitleData != null) {
          subtitle = subtitleData.getValue();
        } else {
          subtitle = null;
        }
      }

      if ((dirtyFlags & 393232L) != 0L) {
        MutableLiveData<String> valueData = null;
        if (checkInModel != null) {
          valueData = checkInModel.getDefaultCheckInText();
        }

        this.updateLiveDataRegistration(4, valueData);
        if (valueData != null) {
          value = valueData.getValue();
        } else {
          value = null;
        }
      }

      if ((dirtyFlags & 393248L) != 0L) {
        MutableLiveData<String> labelData = null;
        if (checkInModel != null) {
          labelData = checkInModel.getIdentifierValue();
        }

        this.updateLiveDataRegistration(5, labelData);
        if (labelData != null) {
          label = labelData.getValue();
        } else {
          label = null;
        }
      }

      // 475202 adds bits 1, 6, 14 and 16. The slot 6 text is needed both by the image call (bits 1
      // and 16) and by the icon visibility rule (bit 14), so it is fetched whenever either one is
      // pending.
      if ((dirtyFlags & 475202L) != 0L) {
        MutableLiveData<String> hiddenTextData = null;
        if (checkInModel != null) {
          hiddenTextData = checkInModel.getLogoUrl();
        }

        this.updateLiveDataRegistration(6, hiddenTextData);
        if (hiddenTextData != null) {
          hiddenText = hiddenTextData.getValue();
        } else {
          hiddenText = null;
        }

        // 409664 holds bits 6 and 14 plus 17 and 18, the only causes that can change icon
        // visibility, so the placeholder check runs just for them.
        if ((dirtyFlags & 409664L) != 0L) {
          // The text matches the "content hidden" placeholder
          if (hiddenText != null) {
            // The resource string is fetched through iconImage's Resources on each pass, and the
            // comparison ignores case.
            contentHidden = hiddenText.equalsIgnoreCase(this.iconImage.getResources().getString(R.string.content_hidden));
          } else {
            contentHidden = false;
          }

          if ((dirtyFlags & 409664L) != 0L) {
            if (contentHidden) {
              dirtyFlags |= 16777216L;
            } else {
              // Bit 8388608 marks the not-placeholder branch. The step after this block tests it
              // to decide whether slot 14 has to be read.
              dirtyFlags |= 8388608L;
            }
          }
        }
      }

      if ((dirtyFlags & 393344L) != 0L) {
        MutableLiveData<String> iconTextData = null;
        if (checkInModel != null) {
          iconTextData = checkInModel.getCheckInLatLngStr();
        }

        this.updateLiveDataRegistration(7, iconTextData);
        if (iconTextData != null) {
          iconText = iconTextData.getValue();
        } else {
          iconText = null;
        }
      }

      if ((dirtyFlags & 393472L) != 0L) {
        MutableLiveData<String> hintData = null;
        if (checkInModel != null) {
          hintData = checkInModel.getSpeedStr();
        }

        this.updateLiveDataRegistration(8, hintData);
        if (hintData != null) {
          hint = hintData.getValue();
        } else {
          hint = null;
        }
      }

      if ((dirtyFlags & 393728L) != 0L) {
        MutableLiveData<String> extraTextData = null;
        if (checkInModel != null) {
          extraTextData = checkInModel.getHmTextFromServer();
        }

        this.updateLiveDataRegistration(9, extraTextData);
        if (extraTextData != null) {
          extraText = extraTextData.getValue();
        } else {
          extraText = null;
        }
      }

      // 394240 adds bit 10. The slot 10 flag controls only nameText's visibility, and false or
      // null gives GONE.
      if ((dirtyFlags & 394240L) != 0L) {
        MutableLiveData<Boolean> flagData = null;
        if (checkInModel != null) {
          flagData = checkInModel.getHasLatLng();
        }

        this.updateLiveDataRegistration(10, flagData);
        boolean flagShown = ViewDataBinding.safeUnbox(flagData != null ? flagData.getValue() : null);
        if ((dirtyFlags & 394240L) != 0L) {
          if (flagShown) {
            dirtyFlags |= 1048576L;
          } else {
            dirtyFlags |= 524288L;
          }
        }

        nameVisibility = flagShown ? View.VISIBLE : View.GONE;
      }

      // 395264 adds bit 11. The slot 11 flag controls only actionText's visibility, and false or
      // null gives GONE.
      if ((dirtyFlags & 395264L) != 0L) {
        MutableLiveData<Boolean> overlayData = null;
        if (checkInModel != null) {
          overlayData = checkInModel.getHasWeather();
        }

        this.updateLiveDataRegistration(11, overlayData);
        boolean overlayShown = ViewDataBinding.safeUnbox(overlayData != null ? overlayData.getValue() : null);
        if ((dirtyFlags & 395264L) != 0L) {
          if (overlayShown) {
            dirtyFlags |= 67108864L;
          } else {
            dirtyFlags |= 33554432L;
          }
        }

        overlayVisibility = overlayShown ? View.VISIBLE : View.GONE;
      }

      if ((dirtyFlags & 397312L) != 0L) {
        MutableLiveData<String> descriptionData = null;
        if (checkInModel != null) {
          descriptionData = checkInModel.getLocationTextFromServer();
        }

        this.updateLiveDataRegistration(12, descriptionData);
        if (descriptionData != null) {
          description = descriptionData.getValue();
        } else {
          description = null;
        }
      }

      if ((dirtyFlags & 401408L) != 0L) {
        MutableLiveData<String> noteData = null;
        if (checkInModel != null) {
          noteData = checkInModel.getWeekTextFromServer();
        }

        this.updateLiveDataRegistration(13, noteData);
        if (noteData != null) {
          note = noteData.getValue();
        } else {
          note = null;
        }
      }

      // 425984 adds bit 15. The slot 15 flag controls only countText's visibility, and false or
      // null gives GONE.
      if ((dirtyFlags & 425984L) != 0L) {
        MutableLiveData<Boolean> panelData = null;
        if (checkInModel != null) {
          panelData = checkInModel.getHasSpeed();
        }

        this.updateLiveDataRegistration(15, panelData);
        boolean panelShown = ViewDataBinding.safeUnbox(panelData != null ? panelData.getValue() : null);
        if ((dirtyFlags & 425984L) != 0L) {
          if (panelShown) {
            dirtyFlags |= 1073741824L;
          } else {
            dirtyFlags |= 536870912L;
          }
        }

        panelVisibility = panelShown ? View.VISIBLE : View.GONE;
      }
    }

    boolean hideIcon = false;
    // Runs only when the slot 6 text was not the placeholder in this pass, so slot 14 is neither
    // read nor re-registered while the placeholder already hides the icon. A null value unboxes to
    // 0, which leaves the icon shown.
    if ((dirtyFlags & 8388608L) != 0L) {
      MutableLiveData<Integer> colorData = null;
      if (checkInModel != null) {
        colorData = checkInModel.getLogoGravity();
      }

      this.updateLiveDataRegistration(14, colorData);
      hideIcon = ViewDataBinding.safeUnbox(colorData != null ? colorData.getValue() : null) != 0;
    }

    // The icon is hidden when its text is the placeholder or a non-zero value is set
    int iconVisibility;
    // For example, text equal to the placeholder gives GONE whatever slot 14 holds. Other text
    // with slot 14 at 0 gives VISIBLE, and with slot 14 at 3 it gives GONE.
    if ((dirtyFlags & 409664L) != 0L) {
      if (contentHidden) {
        hideIcon = true;
      }

      if ((dirtyFlags & 409664L) != 0L) {
        if (hideIcon) {
          dirtyFlags |= 4194304L;
        } else {
          dirtyFlags |= 2097152L;
        }
      }

      iconVisibility = hideIcon ? View.GONE : View.VISIBLE;
    } else {
      iconVisibility = View.VISIBLE;
    }

    // The write phase begins here. Each view is touched only if its mask overlaps this pass's
    // bits, using the values computed above under the same masks.
    if ((dirtyFlags & 393217L) != 0L) {
      ViewBindings2.setTextWithAlphaSpan(this.titleText, title);
    }

    if ((dirtyFlags & 393248L) != 0L) {
      ViewBindings2.setTextWithAlphaSpan(this.subtitleText, label);
    }

    if ((dirtyFlags & 409664L) != 0L) {
      this.iconImage.setVisibility(iconVisibility);
    }

    // iconImage gets both a visibility and an image. This call passes the slot 6 text, then offset
    // (from getLogoScale), then scale (from getLogoAlpha), in that order.
    if ((dirtyFlags & 458818L) != 0L) {
      ViewBindings.loadScaledImage(this.iconImage, hiddenText, offset, scale);
    }

    if ((dirtyFlags & 393344L) != 0L) {
      ViewBindings2.setTextWithAlphaSpan(this.nameText, iconText);
    }

    // nameText's text follows slot 7 and its visibility follows slot 10, under separate masks.
    if ((dirtyFlags & 394240L) != 0L) {
      this.nameText.setVisibility(nameVisibility);
    }

    if ((dirtyFlags & 393220L) != 0L) {
      this.contentLayout.setVisibility(contentVisibility);
    }

    if ((dirtyFlags & 397312L) != 0L) {
      ViewBindings2.setTextWithAlphaSpan(this.timeText, description);
    }

    if ((dirtyFlags & 393232L) != 0L) {
      ViewBindings2.setTextWithAlphaSpan(this.locationText, value);
    }

    // dateText receives the same slot 9 text twice, first through setGradientText and then through
    // setTextWithDinAlternateFont.
    if ((393728L & dirtyFlags) != 0L) {
      ViewBindings2.setGradientText(this.dateText, extraText);
      ViewBindings2.setTextWithDinAlternateFont(this.dateText, extraText);
    }

    if ((393472L & dirtyFlags) != 0L) {
      ViewBindings2.setTextWithAlphaSpan(this.countText, hint);
    }

    // countText has two independent masks: its text follows slot 8 (393472) and its visibility
    // follows slot 15 (425984).
    if ((425984L & dirtyFlags) != 0L) {
      this.countText.setVisibility(panelVisibility);
    }

    if ((401408L & dirtyFlags) != 0L) {
      ViewBindings2.setTextWithAlphaSpan(this.summaryText, note);
    }

    if ((393224L & dirtyFlags) != 0L) {
      ViewBindings2.setTextWithAlphaSpan(this.actionText, subtitle);
    }

    // actionText's text follows slot 3 above, and its visibility follows slot 11 here.
    if ((395264L & dirtyFlags) != 0L) {
      this.actionText.setVisibility(overlayVisibility);
    }
  }

static {
    includes = null;
    idIndexMap = new SparseIntArray();
    // These ids fill binding slots 12 to 17. The last entry is keyed by a raw integer id rather
    // than an R.id name.
    idIndexMap.put(R.id.topLayout, 12);
    idIndexMap.put(R.id.checkInIcon, 13);
    idIndexMap.put(R.id.middleLayout, 14);
    idIndexMap.put(R.id.blockImg, 15);
    idIndexMap.put(R.id.bottomView, 16);
    idIndexMap.put(2131364896, 17);
  }
}
