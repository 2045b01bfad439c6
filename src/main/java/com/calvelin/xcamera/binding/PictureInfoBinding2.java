/*
 * Keeps a picture-info overlay in sync with a WatermarkViewModel through Android data binding.
 * Forty-three LiveData values (four backgrounds, a title, row titles and values, icon content and
 * size, a white-text switch, a shadow radius and an azimuth flag) set the text, colour, shadow,
 * background and visibility of views taken from a 70-slot binding array. Each LiveData is
 * registered under a local id from 0 to 42. When one changes, onFieldChange sets bit 1<<id in the
 * dirty mask nan; setCameraViewModel sets bit 44 and invalidateAll sets bit 45, and every compute
 * section in executeBindings also tests those two bits. executeBindings copies and clears the mask
 * under the object lock, recomputes only the sections whose mask meets the copy (registering each
 * LiveData again), and then writes only to the views of those sections. A row layout is hidden
 * when its value text equals the content_hidden string, ignoring case.
 */
package com.calvelin.xcamera.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.calvelin.xcamera.base.binding.ViewBindings;
import com.calvelin.xcamera.base.binding.ViewBindings2;
import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;

/**
 * Fields used below but not declared here, such as titleText, infoContainer, topLayout,
 * iconLayout, the rowN Title/Value views, pictureModel and cameraViewModel, are inherited from
 * ViewBindingBase. The private constructor passes 39 views from the bindings array up to
 * ViewBindingBase, and this class keeps the remaining container, separator and icon views in its
 * own final fields.
 */
public class PictureInfoBinding2 extends ViewBindingBase {
    /**
     * Both statics are null and are handed unchanged to mapBindings by the public constructor.
     */
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    private static final SparseIntArray viewIdSparseArray = null;
    /**
     * Main dirty mask. Bits 0–42 mark the LiveData registered under that local field id, bit 44
     * (0x100000000000) marks a new view model, and bit 45 (0x200000000000) marks a full
     * invalidation. The initial -1 lasts only during construction, because the constructor ends
     * with invalidateAll, which assigns exactly bit 45.
     */
    private long nan = -1L;
    /**
     * large and extraFlags are zeroed alongside nan by invalidateAll and executeBindings, and are
     * read only by hasPendingBindings; no handler in this class ORs bits into them.
     */
    private long large = -1L;
    private long extraFlags = -1L;
    /**
     * Views read from fixed slots of the bindings array in the private constructor. Each
     * rowN/azimuth layout receives a hidden or visible result, each separator receives colour and
     * shadow, and iconImage receives the logo.
     */
    private final ConstraintLayout rootLayout;
    private final LinearLayout row2Layout;
    private final AppCompatTextView row2Separator;
    private final LinearLayout row3Layout;
    private final AppCompatTextView row3Separator;
    private final LinearLayout row4Layout;
    private final AppCompatTextView row4Separator;
    private final LinearLayout row5Layout;
    private final AppCompatTextView row5Separator;
    private final LinearLayout row6Layout;
    private final AppCompatTextView row6Separator;
    private final AppCompatImageView iconImage;
    private final LinearLayout row7Layout;
    private final AppCompatTextView row7Separator;
    private final LinearLayout row8Layout;
    private final AppCompatTextView row8Separator;
    /**
     * The azimuth row's visibility comes only from the Boolean LiveData with local id 42. Unlike
     * the other rows, its value text is never compared with content_hidden.
     */
    private final LinearLayout azimuthLayout;
    private final AppCompatTextView azimuthSeparator;
    private final LinearLayout row9Layout;
    private final AppCompatTextView row9Separator;
    private final LinearLayout row10Layout;
    private final AppCompatTextView row10Separator;
    private final LinearLayout row11Layout;
    private final AppCompatTextView row11Separator;
    /**
     * The five extra rows get value text, title text and hidden/visible state. Unlike rows 1–11
     * and azimuth, none of their views is in the colour or shadow lists of executeBindings, and
     * they have no separator fields.
     */
    private final LinearLayout extraRow1Layout;
    private final LinearLayout extraRow2Layout;
    private final LinearLayout row1Layout;
    private final LinearLayout extraRow3Layout;
    private final LinearLayout extraRow4Layout;
    private final LinearLayout extraRow5Layout;
    private final AppCompatTextView row1Separator;

    /**
     * mapBindings collects the 70 tagged views of the inflated layout into an Object array with
     * indices 0–69. The private constructor then casts each slot to a fixed view type, so a layout
     * change that renumbers the tags must be mirrored in every index used there.
     */
    public PictureInfoBinding2(DataBindingComponent component, View view) {
        this(component, view, mapBindings(component, view, 70, includedLayouts, viewIdSparseArray));
    }

    /**
     * Every cast depends on the slot order produced by mapBindings; a slot holding a different
     * view class fails here with ClassCastException. The 43 given to the super constructor matches
     * the local field ids 0–42 that executeBindings registers and onFieldChange dispatches.
     */
    private PictureInfoBinding2(DataBindingComponent component, View view, Object[] bindings) {
        super(component, view, 43, (LinearLayout) bindings[5], (AppCompatTextView) bindings[4], (LinearLayout) bindings[54],
                (RelativeLayout) bindings[1], (AppCompatTextView) bindings[35], (AppCompatTextView) bindings[37],
                (AppCompatTextView) bindings[7], (AppCompatTextView) bindings[9], (AppCompatTextView) bindings[39],
                (AppCompatTextView) bindings[41], (AppCompatTextView) bindings[56], (AppCompatTextView) bindings[57],
                (AppCompatTextView) bindings[62], (AppCompatTextView) bindings[63], (AppCompatTextView) bindings[11],
                (AppCompatTextView) bindings[13], (AppCompatTextView) bindings[65], (AppCompatTextView) bindings[66],
                (AppCompatTextView) bindings[15], (AppCompatTextView) bindings[17], (AppCompatTextView) bindings[43],
                (AppCompatTextView) bindings[45], (AppCompatTextView) bindings[47], (AppCompatTextView) bindings[49],
                (AppCompatTextView) bindings[31], (AppCompatTextView) bindings[33], (AppCompatTextView) bindings[19],
                (AppCompatTextView) bindings[59], (AppCompatTextView) bindings[60], (AppCompatTextView) bindings[21],
                (AppCompatTextView) bindings[51], (AppCompatTextView) bindings[53], (AppCompatTextView) bindings[23],
                (AppCompatTextView) bindings[25], (AppCompatTextView) bindings[68], (AppCompatTextView) bindings[69],
                (AppCompatTextView) bindings[27], (AppCompatTextView) bindings[29], (RelativeLayout) bindings[2]);
        // Tags are cleared on each mapped view once it has been captured, so that the binding tags
        // used by mapBindings to locate views do not remain on them.
        infoContainer.setTag(null);
        titleText.setTag(null);
        extraInfoContainer.setTag(null);
        topLayout.setTag(null);
        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        row2Layout = (LinearLayout) bindings[10];
        row2Layout.setTag(null);
        row2Separator = (AppCompatTextView) bindings[12];
        row2Separator.setTag(null);
        row3Layout = (LinearLayout) bindings[14];
        row3Layout.setTag(null);
        row3Separator = (AppCompatTextView) bindings[16];
        row3Separator.setTag(null);
        row4Layout = (LinearLayout) bindings[18];
        row4Layout.setTag(null);
        row4Separator = (AppCompatTextView) bindings[20];
        row4Separator.setTag(null);
        row5Layout = (LinearLayout) bindings[22];
        row5Layout.setTag(null);
        row5Separator = (AppCompatTextView) bindings[24];
        row5Separator.setTag(null);
        row6Layout = (LinearLayout) bindings[26];
        row6Layout.setTag(null);
        row6Separator = (AppCompatTextView) bindings[28];
        row6Separator.setTag(null);
        // Slot 3 lies between the slots handed to the super constructor; this view is the target
        // of ViewBindings.loadBrandLogo in executeBindings.
        iconImage = (AppCompatImageView) bindings[3];
        iconImage.setTag(null);
        row7Layout = (LinearLayout) bindings[30];
        row7Layout.setTag(null);
        row7Separator = (AppCompatTextView) bindings[32];
        row7Separator.setTag(null);
        row8Layout = (LinearLayout) bindings[34];
        row8Layout.setTag(null);
        row8Separator = (AppCompatTextView) bindings[36];
        row8Separator.setTag(null);
        azimuthLayout = (LinearLayout) bindings[38];
        azimuthLayout.setTag(null);
        azimuthSeparator = (AppCompatTextView) bindings[40];
        azimuthSeparator.setTag(null);
        row9Layout = (LinearLayout) bindings[42];
        row9Layout.setTag(null);
        row9Separator = (AppCompatTextView) bindings[44];
        row9Separator.setTag(null);
        row10Layout = (LinearLayout) bindings[46];
        row10Layout.setTag(null);
        row10Separator = (AppCompatTextView) bindings[48];
        row10Separator.setTag(null);
        row11Layout = (LinearLayout) bindings[50];
        row11Layout.setTag(null);
        row11Separator = (AppCompatTextView) bindings[52];
        row11Separator.setTag(null);
        extraRow1Layout = (LinearLayout) bindings[55];
        extraRow1Layout.setTag(null);
        extraRow2Layout = (LinearLayout) bindings[58];
        extraRow2Layout.setTag(null);
        row1Layout = (LinearLayout) bindings[6];
        row1Layout.setTag(null);
        extraRow3Layout = (LinearLayout) bindings[61];
        extraRow3Layout.setTag(null);
        extraRow4Layout = (LinearLayout) bindings[64];
        extraRow4Layout.setTag(null);
        extraRow5Layout = (LinearLayout) bindings[67];
        extraRow5Layout.setTag(null);
        row1Separator = (AppCompatTextView) bindings[8];
        row1Separator.setTag(null);
        row8Title.setTag(null);
        row8Value.setTag(null);
        row1Title.setTag(null);
        row1Value.setTag(null);
        azimuthTitle.setTag(null);
        azimuthValue.setTag(null);
        extraRow1Title.setTag(null);
        extraRow1Value.setTag(null);
        extraRow3Title.setTag(null);
        extraRow3Value.setTag(null);
        row2Title.setTag(null);
        row2Value.setTag(null);
        extraRow4Title.setTag(null);
        extraRow4Value.setTag(null);
        row3Title.setTag(null);
        row3Value.setTag(null);
        row9Title.setTag(null);
        row9Value.setTag(null);
        row10Title.setTag(null);
        row10Value.setTag(null);
        row7Title.setTag(null);
        row7Value.setTag(null);
        row4Title.setTag(null);
        extraRow2Title.setTag(null);
        extraRow2Value.setTag(null);
        row4Value.setTag(null);
        row11Title.setTag(null);
        row11Value.setTag(null);
        row5Title.setTag(null);
        row5Value.setTag(null);
        extraRow5Title.setTag(null);
        extraRow5Value.setTag(null);
        row6Title.setTag(null);
        row6Value.setTag(null);
        iconLayout.setTag(null);
        // setRootTag links this binding to the root view. invalidateAll then sets bit 45 and
        // requests a rebind, so the first executeBindings pass computes and writes every section,
        // including the azimuth title that only bit 45 triggers.
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Assigning rather than ORing replaces any pending per-field bits. No information is lost,
        // because bit 45 is present in every compute mask and apply mask in executeBindings. For
        // example, 0x300000000010 & 0x200000000000 is non-zero, so row 2 is refreshed.
        synchronized (this) {
            nan = 35184372088832L;
            large = 0L;
            extraFlags = 0L;
        }
        // The rebind request is made after the lock is released; the bit set above is what
        // executeBindings will later consume.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Uses the same monitor as the change handlers and executeBindings, so it never sees a
        // half-cleared state. It returns true from the moment any bit is set until executeBindings
        // takes its snapshot and zeroes all three masks.
        synchronized (this) {
            if (nan == 0L && large == 0L && extraFlags == 0L) {
                return false;
            }
            return true;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (65 == variableId) {
            setPictureModel((PictureCallback) variable);
        } else {
            if (66 != variableId) {
                return false;
            }
            setCameraViewModel((WatermarkViewModel) variable);
        }
        return true;
    }

    /**
     * Stores the reference in the inherited field only. It sets no dirty bit, sends no
     * notification and requests no rebind, so calling it alone changes no view.
     */
    public void setPictureModel(PictureCallback pictureModel) {
        this.pictureModel = pictureModel;
    }

    /**
     * Bit 44 is in every compute mask, so the next pass re-reads all 43 LiveData from the new
     * model and moves each registration to the new instances. With a null model, every section
     * registers null: texts and backgrounds become null, shadow radius and icon size become 0, all
     * rows show, and the 36 coloured texts become black, because a missing white-text flag unboxes
     * to false.
     */
    public void setCameraViewModel(WatermarkViewModel cameraViewModel) {
        this.cameraViewModel = cameraViewModel;
        synchronized (this) {
            nan |= 0x100000000000L;
        }
        // Observers of variable id 66 are told before the rebind is scheduled; the dirty bit is
        // already in place under the lock by then.
        notifyPropertyChanged(66);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeTopBackground((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 1:
                return onChangeExtraRow3Value((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 2:
                return onChangeRow3Title((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 3:
                return onChangeIconContent((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 4:
                return onChangeRow2Value((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 5:
                return onChangeExtraRow5Title((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 6:
                return onChangeRow3Value((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 7:
                return onChangeTitleText((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 8:
                return onChangeRow10Value((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 9:
                return onChangeRow11Value((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 10:
                return onChangeRow4Title((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 11:
                return onChangeRow7Title((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 12:
                return onChangeUseWhiteText((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 13:
                return onChangeExtraRow1Title((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 14:
                return onChangeExtraRow2Title((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 15:
                return onChangeShadowRadius((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 16:
                return onChangeAzimuthValue((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 17:
                return onChangeIconBackground((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 18:
                return onChangeRow9Value((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 19:
                return onChangeRow6Value((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 20:
                return onChangeRow1Title((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 21:
                return onChangeRow7Value((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 22:
                return onChangeInfoBackground((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 23:
                return onChangeRow4Value((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 24:
                return onChangeRow5Title((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 25:
                return onChangeExtraRow3Title((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 26:
                return onChangeExtraInfoBackground((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 27:
                return onChangeRow8Title((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 28:
                return onChangeExtraRow5Value((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 29:
                return onChangeRow1Value((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 30:
                return onChangeExtraRow2Value((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 31:
                return onChangeRow10Title((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 32:
                return onChangeRow9Title((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 33:
                return onChangeRow6Title((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 34:
                return onChangeIconSize((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 35:
                return onChangeRow11Title((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 36:
                return onChangeRow2Title((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 37:
                return onChangeRow5Value((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 38:
                return onChangeExtraRow4Value((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 39:
                return onChangeRow8Value((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 40:
                return onChangeExtraRow1Value((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 41:
                return onChangeExtraRow4Title((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 42:
                return onChangeAzimuthHidden((androidx.lifecycle.MutableLiveData) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * Each onChange handler ORs bit 1<<localFieldId into nan under the lock; here id 0 gives 0x1,
     * which drives the topLayout background. Only fieldId 0, the id used when the observable as a
     * whole changed, sets the bit; any other fieldId returns false and leaves the mask unchanged.
     */
    private boolean onChangeTopBackground(androidx.lifecycle.MutableLiveData<Drawable> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                nan |= 1L;
                return true;
            }
        }
        return false;
    }

    /**
     * Id 1 gives 0x2, which re-runs the extra row 3 value section: its text and the
     * extraRow3Layout visibility.
     */
    private boolean onChangeExtraRow3Value(androidx.lifecycle.MutableLiveData<String> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                nan |= 2L;
                return true;
            }
        }
        return false;
    }

    /**
     * Id 2 gives 0x4, which rewrites only the row 3 title text; titles never affect row
     * visibility.
     */
    private boolean onChangeRow3Title(androidx.lifecycle.MutableLiveData<String> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                nan |= 4L;
                return true;
            }
        }
        return false;
    }

    /**
     * Id 3 gives 0x8. This bit is one of the two bits of the icon section, so the logo is reloaded
     * and iconLayout visibility is re-evaluated.
     */
    private boolean onChangeIconContent(androidx.lifecycle.MutableLiveData<String> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                nan |= 8L;
                return true;
            }
        }
        return false;
    }

    /**
     * Id 4 gives 0x10, which re-runs the row 2 value section and updates row2Value and the
     * row2Layout visibility.
     */
    private boolean onChangeRow2Value(androidx.lifecycle.MutableLiveData<String> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                nan |= 0x10L;
                return true;
            }
        }
        return false;
    }

    /**
     * Id 5 gives 0x20, which rewrites the extraRow5Title text only.
     */
    private boolean onChangeExtraRow5Title(androidx.lifecycle.MutableLiveData<String> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                nan |= 0x20L;
                return true;
            }
        }
        return false;
    }

    /**
     * Id 6 gives 0x40, which updates row3Value and the visibility of row3Layout.
     */
    private boolean onChangeRow3Value(androidx.lifecycle.MutableLiveData<String> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                nan |= 0x40L;
                return true;
            }
        }
        return false;
    }

    /**
     * Id 7 gives 0x80. The title text drives both titleText's content and titleText's own
     * visibility, rather than a row layout's visibility.
     */
    private boolean onChangeTitleText(androidx.lifecycle.MutableLiveData<String> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                nan |= 0x80L;
                return true;
            }
        }
        return false;
    }

    /**
     * Id 8 gives 0x100, which updates row10Value and row10Layout visibility.
     */
    private boolean onChangeRow10Value(androidx.lifecycle.MutableLiveData<String> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                nan |= 0x100L;
                return true;
            }
        }
        return false;
    }

    /**
     * Id 9 gives 0x200, which updates row11Value and row11Layout visibility.
     */
    private boolean onChangeRow11Value(androidx.lifecycle.MutableLiveData<String> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                nan |= 0x200L;
                return true;
            }
        }
        return false;
    }

    /**
     * Id 10 gives 0x400, which rewrites the row 4 title text.
     */
    private boolean onChangeRow4Title(androidx.lifecycle.MutableLiveData<String> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                nan |= 0x400L;
                return true;
            }
        }
        return false;
    }

    /**
     * Id 11 gives 0x800, which rewrites the row 7 title text.
     */
    private boolean onChangeRow7Title(androidx.lifecycle.MutableLiveData<String> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                nan |= 0x800L;
                return true;
            }
        }
        return false;
    }

    /**
     * Id 12 gives 0x1000. This bit recolours all 36 title, value and separator views of rows 1–11
     * and azimuth together, since one Boolean picks white or black for all of them.
     */
    private boolean onChangeUseWhiteText(androidx.lifecycle.MutableLiveData<Boolean> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                nan |= 0x1000L;
                return true;
            }
        }
        return false;
    }

    /**
     * Id 13 gives 0x2000, which rewrites the extraRow1Title text.
     */
    private boolean onChangeExtraRow1Title(androidx.lifecycle.MutableLiveData<String> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                nan |= 0x2000L;
                return true;
            }
        }
        return false;
    }

    /**
     * Id 14 gives 0x4000, which rewrites the extraRow2Title text.
     */
    private boolean onChangeExtraRow2Title(androidx.lifecycle.MutableLiveData<String> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                nan |= 0x4000L;
                return true;
            }
        }
        return false;
    }

    /**
     * Id 15 gives 0x8000. This bit reapplies the shadow radius to the same 36 text views that the
     * white-text flag recolours.
     */
    private boolean onChangeShadowRadius(androidx.lifecycle.MutableLiveData<Float> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                nan |= 0x8000L;
                return true;
            }
        }
        return false;
    }

    /**
     * Id 16 gives 0x10000, which sets the azimuthValue text only; azimuth visibility is driven by
     * id 42 instead.
     */
    private boolean onChangeAzimuthValue(androidx.lifecycle.MutableLiveData<String> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                nan |= 0x10000L;
                return true;
            }
        }
        return false;
    }

    /**
     * Id 17 gives 0x20000, which replaces the iconLayout background drawable.
     */
    private boolean onChangeIconBackground(androidx.lifecycle.MutableLiveData<Drawable> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                nan |= 0x20000L;
                return true;
            }
        }
        return false;
    }

    /**
     * Id 18 gives 0x40000, which updates row9Value and row9Layout visibility.
     */
    private boolean onChangeRow9Value(androidx.lifecycle.MutableLiveData<String> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                nan |= 0x40000L;
                return true;
            }
        }
        return false;
    }

    /**
     * Id 19 gives 0x80000, which updates row6Value and row6Layout visibility.
     */
    private boolean onChangeRow6Value(androidx.lifecycle.MutableLiveData<String> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                nan |= 0x80000L;
                return true;
            }
        }
        return false;
    }

    /**
     * Id 20 gives 0x100000, which rewrites the row 1 title text.
     */
    private boolean onChangeRow1Title(androidx.lifecycle.MutableLiveData<String> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                nan |= 0x100000L;
                return true;
            }
        }
        return false;
    }

    /**
     * Id 21 gives 0x200000, which updates row7Value and row7Layout visibility.
     */
    private boolean onChangeRow7Value(androidx.lifecycle.MutableLiveData<String> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                nan |= 0x200000L;
                return true;
            }
        }
        return false;
    }

    /**
     * Id 22 gives 0x400000, which replaces the infoContainer background.
     */
    private boolean onChangeInfoBackground(androidx.lifecycle.MutableLiveData<Drawable> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                nan |= 0x400000L;
                return true;
            }
        }
        return false;
    }

    /**
     * Id 23 gives 0x800000, which updates row4Value and row4Layout visibility.
     */
    private boolean onChangeRow4Value(androidx.lifecycle.MutableLiveData<String> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                nan |= 0x800000L;
                return true;
            }
        }
        return false;
    }

    /**
     * Id 24 gives 0x1000000, which rewrites the row 5 title text.
     */
    private boolean onChangeRow5Title(androidx.lifecycle.MutableLiveData<String> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                nan |= 0x1000000L;
                return true;
            }
        }
        return false;
    }

    /**
     * Id 25 gives 0x2000000, which rewrites the extraRow3Title text.
     */
    private boolean onChangeExtraRow3Title(androidx.lifecycle.MutableLiveData<String> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                nan |= 0x2000000L;
                return true;
            }
        }
        return false;
    }

    /**
     * Id 26 gives 0x4000000, which replaces the extraInfoContainer background.
     */
    private boolean onChangeExtraInfoBackground(androidx.lifecycle.MutableLiveData<Drawable> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                nan |= 0x4000000L;
                return true;
            }
        }
        return false;
    }

    /**
     * Id 27 gives 0x8000000, which rewrites the row 8 title text.
     */
    private boolean onChangeRow8Title(androidx.lifecycle.MutableLiveData<String> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                nan |= 0x8000000L;
                return true;
            }
        }
        return false;
    }

    /**
     * Id 28 gives 0x10000000, which updates extraRow5Value and extraRow5Layout visibility.
     */
    private boolean onChangeExtraRow5Value(androidx.lifecycle.MutableLiveData<String> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                nan |= 0x10000000L;
                return true;
            }
        }
        return false;
    }

    /**
     * Id 29 gives 0x20000000, which updates row1Value and row1Layout visibility.
     */
    private boolean onChangeRow1Value(androidx.lifecycle.MutableLiveData<String> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                nan |= 0x20000000L;
                return true;
            }
        }
        return false;
    }

    /**
     * Id 30 gives 0x40000000, which updates extraRow2Value and extraRow2Layout visibility.
     */
    private boolean onChangeExtraRow2Value(androidx.lifecycle.MutableLiveData<String> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                nan |= 0x40000000L;
                return true;
            }
        }
        return false;
    }

    /**
     * Id 31 gives 0x80000000, which rewrites the row 10 title. The L suffix matters: as an int
     * literal, 0x80000000 is negative and would sign-extend to set bits 31–63 when ORed into the
     * long.
     */
    private boolean onChangeRow10Title(androidx.lifecycle.MutableLiveData<String> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                nan |= 0x80000000L;
                return true;
            }
        }
        return false;
    }

    /**
     * Id 32 gives 0x100000000, the first bit beyond the int range; without the L suffix this
     * literal would not compile. It rewrites the row 9 title.
     */
    private boolean onChangeRow9Title(androidx.lifecycle.MutableLiveData<String> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                nan |= 0x100000000L;
                return true;
            }
        }
        return false;
    }

    /**
     * Id 33 gives 0x200000000, which rewrites the row 6 title text.
     */
    private boolean onChangeRow6Title(androidx.lifecycle.MutableLiveData<String> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                nan |= 0x200000000L;
                return true;
            }
        }
        return false;
    }

    /**
     * Id 34 gives 0x400000000. It shares the icon section with id 3, so a size change reloads the
     * logo with the current content text as well.
     */
    private boolean onChangeIconSize(androidx.lifecycle.MutableLiveData<Float> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                nan |= 0x400000000L;
                return true;
            }
        }
        return false;
    }

    /**
     * Id 35 gives 0x800000000, which rewrites the row 11 title text.
     */
    private boolean onChangeRow11Title(androidx.lifecycle.MutableLiveData<String> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                nan |= 0x800000000L;
                return true;
            }
        }
        return false;
    }

    /**
     * Id 36 gives 0x1000000000, which rewrites the row 2 title text.
     */
    private boolean onChangeRow2Title(androidx.lifecycle.MutableLiveData<String> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                nan |= 0x1000000000L;
                return true;
            }
        }
        return false;
    }

    /**
     * Id 37 gives 0x2000000000, which updates row5Value and row5Layout visibility.
     */
    private boolean onChangeRow5Value(androidx.lifecycle.MutableLiveData<String> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                nan |= 0x2000000000L;
                return true;
            }
        }
        return false;
    }

    /**
     * Id 38 gives 0x4000000000, which updates extraRow4Value and extraRow4Layout visibility.
     */
    private boolean onChangeExtraRow4Value(androidx.lifecycle.MutableLiveData<String> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                nan |= 0x4000000000L;
                return true;
            }
        }
        return false;
    }

    /**
     * Id 39 gives 0x8000000000, which updates row8Value and row8Layout visibility.
     */
    private boolean onChangeRow8Value(androidx.lifecycle.MutableLiveData<String> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                nan |= 0x8000000000L;
                return true;
            }
        }
        return false;
    }

    /**
     * Id 40 gives 0x10000000000, which updates extraRow1Value and extraRow1Layout visibility.
     */
    private boolean onChangeExtraRow1Value(androidx.lifecycle.MutableLiveData<String> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                nan |= 0x10000000000L;
                return true;
            }
        }
        return false;
    }

    /**
     * Id 41 gives 0x20000000000, which rewrites the extraRow4Title text.
     */
    private boolean onChangeExtraRow4Title(androidx.lifecycle.MutableLiveData<String> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                nan |= 0x20000000000L;
                return true;
            }
        }
        return false;
    }

    /**
     * Id 42 gives 0x40000000000, the highest field bit. It re-evaluates the azimuthLayout
     * visibility from a Boolean.
     */
    private boolean onChangeAzimuthHidden(androidx.lifecycle.MutableLiveData<Boolean> liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                nan |= 0x40000000000L;
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Taking and zeroing the masks in one locked step means a change that arrives during the
        // rest of this pass lands in the fresh nan and triggers the next pass instead of being
        // lost.
        synchronized (this) {
            dirtyFlags = this.nan;
            this.nan = 0L;
            large = 0L;
            extraFlags = 0L;
        }
        // The model is read once, so every section in this pass reads from the same instance even
        // if setCameraViewModel runs concurrently.
        WatermarkViewModel viewModel = cameraViewModel;
        // Keeps 0 unless the shadow section runs. The shadow apply step tests the same mask as
        // that section, so this default alone is never written to a view.
        float shadowRadius = 0.0F;
        // Always null. Passed to safeUnbox when the azimuth LiveData is absent, which yields false
        // and therefore a visible azimuth row.
        Boolean noValue = null;
        String row7ValueText = null;
        String extraRow4TitleText;
        int row8Visibility;
        String extraRow1ValueText;
        String extraRow3ValueText;
        String row3TitleText;
        String extraRow5TitleText;
        int extraRow3Visibility;
        String row10ValueText;
        String titleTextValue;
        int extraRow1Visibility;
        String row2ValueText;
        int row3Visibility;
        int azimuthVisibility;
        int row10Visibility;
        Drawable topBackground;
        String row11ValueText;
        String row7TitleText;
        int row11Visibility;
        int row8SeparatorColor;
        int row3SeparatorColor;
        int row6ValueColor;
        String extraRow1TitleText;
        int row9TitleColor;
        int row5ValueColor;
        int row10ValueColor;
        int row9SeparatorColor;
        int row6TitleColor;
        int row3ValueColor;
        int row9ValueColor;
        int row8ValueColor;
        int row11SeparatorColor;
        int row7SeparatorColor;
        int row1TitleColor;
        int row7ValueColor;
        int row10SeparatorColor;
        int row5SeparatorColor;
        int row2ValueColor;
        int row4TitleColor;
        int azimuthTitleColor;
        int row8TitleColor;
        int row4ValueColor;
        int row11ValueColor;
        int row10TitleColor;
        int row3TitleColor;
        int row1SeparatorColor;
        int row7TitleColor;
        int row2SeparatorColor;
        int row5TitleColor;
        int azimuthValueColor;
        int azimuthSeparatorColor;
        int row11TitleColor;
        int row1ValueColor;
        String extraRow2TitleText;
        String azimuthValueText;
        Drawable iconBackground;
        String row4TitleText;
        int row2TitleColor;
        int row6Visibility;
        String row9ValueText;
        String row1TitleText;
        int row9Visibility;
        String row6ValueText;
        int row7Visibility;
        Drawable infoBackground;
        String extraRow3TitleText;
        Drawable extraInfoBackground;
        String row8TitleText;
        int row4Visibility;
        String row5TitleText;
        int row1Visibility;
        String extraRow5ValueText;
        int extraRow5Visibility;
        String row1ValueText;
        String extraRow2ValueText;
        String row9TitleText;
        String row6TitleText;
        String row11TitleText;
        String row2TitleText;
        int extraRow2Visibility;
        String row10TitleText;
        int extraRow4Visibility;
        int row5Visibility;
        String extraRow4ValueText;
        String row8ValueText;
        int iconLayoutVisibility;
        float iconSizeValue;
        String iconContentText;
        int row2Visibility;
        String row3ValueText;
        int titleTextVisibility;
        int row4SeparatorColor;
        String row4ValueText;
        String row5ValueText;
        int row6SeparatorColor;
        // A row is collapsed when its value equals the "content hidden" text.
        if ((0x37ffffffffffL & dirtyFlags) != 0L) {
            // Mask 0x300000000001 means bit 0, a new model or a full invalidation. The id 0 passed
            // to updateLiveDataRegistration must match case 0 in onFieldChange, or later changes
            // would mark the wrong section.
            if ((dirtyFlags & 0x300000000001L) != 0L) {
                androidx.lifecycle.MutableLiveData<Drawable> liveData;
                if (viewModel != null) {
                    liveData = viewModel.getTopBackground();
                } else {
                    liveData = null;
                }
                // Registration comes before the value is read, so this LiveData is observed from
                // now on. With no model, null is registered under id 0 and the background becomes
                // null.
                updateLiveDataRegistration(0, liveData);
                if (liveData != null) {
                    topBackground = liveData.getValue();
                } else {
                    topBackground = null;
                }
            } else {
                topBackground = null;
            }
            // Mask 0x300000000002. Example: if the LiveData holds the content_hidden text in any
            // letter case, extraRow3Layout becomes GONE; a null value or any other text leaves it
            // VISIBLE.
            if ((dirtyFlags & 0x300000000002L) != 0L) {
                androidx.lifecycle.MutableLiveData<String> liveData;
                if (viewModel != null) {
                    liveData = viewModel.getExtraRow3Value();
                } else {
                    liveData = null;
                }
                updateLiveDataRegistration(1, liveData);
                if (liveData != null) {
                    extraRow3ValueText = liveData.getValue();
                } else {
                    extraRow3ValueText = null;
                }
                // content_hidden is resolved through the row layout's own Resources on every pass,
                // so the comparison follows the resources that view currently uses; a null value
                // is never treated as hidden.
                if (extraRow3ValueText != null
                        ? extraRow3ValueText.equalsIgnoreCase(extraRow3Layout.getResources().getString(com.calvelin.xcamera.R.string.content_hidden))
                        : false) {
                    extraRow3Visibility = View.GONE;
                } else {
                    extraRow3Visibility = View.VISIBLE;
                }
            } else {
                // These fallbacks are never applied: the write for extra row 3 tests the same mask
                // 0x300000000002, so it is skipped whenever this branch runs.
                extraRow3ValueText = null;
                extraRow3Visibility = View.VISIBLE;
            }
            // Mask 0x300000000004. The row 3 title only supplies text; whether row 3 shows is
            // decided by its value section.
            if ((dirtyFlags & 0x300000000004L) != 0L) {
                androidx.lifecycle.MutableLiveData<String> liveData;
                if (viewModel != null) {
                    liveData = viewModel.getRow3Title();
                } else {
                    liveData = null;
                }
                updateLiveDataRegistration(2, liveData);
                if (liveData != null) {
                    row3TitleText = liveData.getValue();
                } else {
                    row3TitleText = null;
                }
            } else {
                row3TitleText = null;
            }
            // Mask 0x300400000008 joins bit 3 (content) and bit 34 (size), because loadBrandLogo
            // needs both. Either change re-reads and re-registers both LiveData under ids 3 and
            // 34.
            if ((dirtyFlags & 0x300400000008L) != 0L) {
                androidx.lifecycle.MutableLiveData<String> liveData;
                androidx.lifecycle.MutableLiveData<Float> iconSizeLiveData;
                if (viewModel != null) {
                    liveData = viewModel.getIconContent();
                    // Size is read from the iconSize field of the model rather than through a
                    // getter like the other sources.
                    iconSizeLiveData = viewModel.iconSize;
                } else {
                    iconSizeLiveData = null;
                    liveData = null;
                }
                updateLiveDataRegistration(3, liveData);
                updateLiveDataRegistration(34, iconSizeLiveData);
                if (liveData != null) {
                    iconContentText = liveData.getValue();
                } else {
                    iconContentText = null;
                }
                Float iconSizeBoxed = iconSizeLiveData != null ? iconSizeLiveData.getValue() : null;
                // Visibility is judged only when bit 3, 44 or 45 is set. If only the size (bit 34)
                // changed, it stays VISIBLE here, but the iconLayout visibility write tests
                // 0x300000000008 and is skipped, so the layout keeps its earlier state.
                iconLayoutVisibility = (dirtyFlags & 0x300000000008L) != 0L && (iconContentText != null
                        ? iconContentText.equalsIgnoreCase(iconLayout.getResources().getString(com.calvelin.xcamera.R.string.content_hidden))
                        : false) ? View.GONE : View.VISIBLE;
                // safeUnbox turns a missing size into 0.0F before it reaches loadBrandLogo.
                iconSizeValue = ViewDataBinding.safeUnbox(iconSizeBoxed);
            } else {
                iconContentText = null;
                iconLayoutVisibility = View.VISIBLE;
                iconSizeValue = 0.0F;
            }
            // Mask 0x300000000010. The text and the GONE/VISIBLE result are written later by the
            // row 2 apply step, which tests the same mask.
            if ((dirtyFlags & 0x300000000010L) != 0L) {
                androidx.lifecycle.MutableLiveData<String> liveData;
                if (viewModel != null) {
                    liveData = viewModel.getRow2Value();
                } else {
                    liveData = null;
                }
                updateLiveDataRegistration(4, liveData);
                if (liveData != null) {
                    row2ValueText = liveData.getValue();
                } else {
                    row2ValueText = null;
                }
                if (row2ValueText != null
                        ? row2ValueText.equalsIgnoreCase(row2Layout.getResources().getString(com.calvelin.xcamera.R.string.content_hidden))
                        : false) {
                    row2Visibility = View.GONE;
                } else {
                    row2Visibility = View.VISIBLE;
                }
            } else {
                row2ValueText = null;
                row2Visibility = View.VISIBLE;
            }
            // Mask 0x300000000020. Like every extra-row title, this section only produces text.
            if ((dirtyFlags & 0x300000000020L) != 0L) {
                androidx.lifecycle.MutableLiveData<String> liveData;
                if (viewModel != null) {
                    liveData = viewModel.getExtraRow5Title();
                } else {
                    liveData = null;
                }
                updateLiveDataRegistration(5, liveData);
                if (liveData != null) {
                    extraRow5TitleText = liveData.getValue();
                } else {
                    extraRow5TitleText = null;
                }
            } else {
                extraRow5TitleText = null;
            }
            // Mask 0x300000000040. The same content_hidden comparison as the other rows decides
            // row3Layout's visibility.
            if ((dirtyFlags & 0x300000000040L) != 0L) {
                androidx.lifecycle.MutableLiveData<String> liveData;
                if (viewModel != null) {
                    liveData = viewModel.getRow3Value();
                } else {
                    liveData = null;
                }
                updateLiveDataRegistration(6, liveData);
                if (liveData != null) {
                    row3ValueText = liveData.getValue();
                } else {
                    row3ValueText = null;
                }
                boolean hidden;
                // content_hidden is looked up through row3Layout's Resources; a null value is
                // never treated as hidden.
                if (row3ValueText != null) {
                    hidden = row3ValueText.equalsIgnoreCase(row3Layout.getResources()
                            .getString(com.calvelin.xcamera.R.string.content_hidden));
                } else {
                    hidden = false;
                }
                if (hidden) {
                    row3Visibility = View.GONE;
                } else {
                    row3Visibility = View.VISIBLE;
                }
            } else {
                row3ValueText = null;
                row3Visibility = View.VISIBLE;
            }
            // Mask 0x300000000080. Here the hidden test collapses the titleText view itself,
            // because the title has no row layout of its own.
            long titleTextDirty = dirtyFlags & 0x300000000080L;
            if (titleTextDirty != 0L) {
                androidx.lifecycle.MutableLiveData<String> liveData;
                if (viewModel != null) {
                    liveData = viewModel.getTitleText();
                } else {
                    liveData = null;
                }
                updateLiveDataRegistration(7, liveData);
                if (liveData != null) {
                    titleTextValue = liveData.getValue();
                } else {
                    titleTextValue = null;
                }
                boolean hidden;
                // content_hidden is resolved through titleText's own Resources for this
                // comparison.
                if (titleTextValue != null) {
                    hidden = titleTextValue.equalsIgnoreCase(titleText.getResources()
                            .getString(com.calvelin.xcamera.R.string.content_hidden));
                } else {
                    hidden = false;
                }
                if (titleTextDirty != 0L) {
                    dirtyFlags |= hidden ? 2305843009213693952L : 1152921504606846976L;
                }
                if (hidden) {
                    titleTextVisibility = View.GONE;
                } else {
                    titleTextVisibility = View.VISIBLE;
                }
            } else {
                titleTextValue = null;
                titleTextVisibility = View.VISIBLE;
            }
            // Mask 0x300000000100 for the row 10 value and the row10Layout visibility.
            if ((dirtyFlags & 0x300000000100L) != 0L) {
                androidx.lifecycle.MutableLiveData<String> liveData;
                if (viewModel != null) {
                    liveData = viewModel.getRow10Value();
                } else {
                    liveData = null;
                }
                updateLiveDataRegistration(8, liveData);
                if (liveData != null) {
                    row10ValueText = liveData.getValue();
                } else {
                    row10ValueText = null;
                }
                boolean hidden;
                if (row10ValueText != null) {
                    hidden = row10ValueText.equalsIgnoreCase(row10Layout.getResources()
                            .getString(com.calvelin.xcamera.R.string.content_hidden));
                } else {
                    hidden = false;
                }
                if (hidden) {
                    row10Visibility = View.GONE;
                } else {
                    row10Visibility = View.VISIBLE;
                }
            } else {
                row10ValueText = null;
                row10Visibility = View.VISIBLE;
            }
            // Mask 0x300000000200 for the row 11 value and the row11Layout visibility.
            if ((dirtyFlags & 0x300000000200L) != 0L) {
                androidx.lifecycle.MutableLiveData<String> liveData;
                if (viewModel != null) {
                    liveData = viewModel.getRow11Value();
                } else {
                    liveData = null;
                }
                updateLiveDataRegistration(9, liveData);
                if (liveData != null) {
                    row11ValueText = liveData.getValue();
                } else {
                    row11ValueText = null;
                }
                boolean hidden;
                if (row11ValueText != null) {
                    hidden = row11ValueText.equalsIgnoreCase(row11Layout.getResources()
                            .getString(com.calvelin.xcamera.R.string.content_hidden));
                } else {
                    hidden = false;
                }
                if (hidden) {
                    row11Visibility = View.GONE;
                } else {
                    row11Visibility = View.VISIBLE;
                }
            } else {
                row11ValueText = null;
                row11Visibility = View.VISIBLE;
            }
            // Mask 0x300000000400. The row 4 title produces text only.
            if ((0x300000000400L & dirtyFlags) != 0L) {
                androidx.lifecycle.MutableLiveData<String> liveData;
                if (viewModel != null) {
                    liveData = viewModel.getRow4Title();
                } else {
                    liveData = null;
                }
                updateLiveDataRegistration(10, liveData);
                if (liveData != null) {
                    row4TitleText = liveData.getValue();
                } else {
                    row4TitleText = null;
                }
            } else {
                row4TitleText = null;
            }
            // Mask 0x300000000800. The row 7 title produces text only.
            if ((dirtyFlags & 0x300000000800L) != 0L) {
                androidx.lifecycle.MutableLiveData<String> liveData;
                if (viewModel != null) {
                    liveData = viewModel.getRow7Title();
                } else {
                    liveData = null;
                }
                updateLiveDataRegistration(11, liveData);
                if (liveData != null) {
                    row7TitleText = liveData.getValue();
                } else {
                    row7TitleText = null;
                }
            } else {
                row7TitleText = null;
            }
            // Mask 0x300000001000. A missing model, a missing LiveData or a null value all unbox
            // to false, which selects black for every coloured view.
            long textColorDirty = dirtyFlags & 0x300000001000L;
            if (textColorDirty != 0L) {
                androidx.lifecycle.MutableLiveData<Boolean> liveData;
                if (viewModel != null) {
                    liveData = viewModel.getUseWhiteText();
                } else {
                    liveData = null;
                }
                updateLiveDataRegistration(12, liveData);
                boolean useWhiteText = ViewDataBinding.safeUnbox(liveData != null ? liveData.getValue() : null);
                if (textColorDirty != 0L) {
                    long colorFlags;
                    long highColorFlag;
                    if (useWhiteText) {
                        colorFlags = dirtyFlags | 0x800000000000L | 0x2000000000000L | 0x8000000000000L | 0x20000000000000L
                                | 0x80000000000000L | 0x200000000000000L | 0x800000000000000L;
                        highColorFlag = Long.MIN_VALUE;
                    } else {
                        colorFlags = dirtyFlags | 0x400000000000L | 0x1000000000000L | 0x4000000000000L | 0x10000000000000L
                                | 0x40000000000000L | 0x100000000000000L | 0x400000000000000L;
                        highColorFlag = 4611686018427387904L;
                    }
                    dirtyFlags = colorFlags | highColorFlag;
                }
                // Each of the 36 text views gets R.color.white when the flag is true and
                // R.color.black otherwise. getColorFromResource resolves the colour through that
                // view's own context, so every result is a resolved colour int.
                AppCompatTextView row2TitleView = this.row2Title;
                if (useWhiteText) {
                    row2TitleColor = getColorFromResource(row2TitleView, com.calvelin.xcamera.R.color.white);
                } else {
                    row2TitleColor = getColorFromResource(row2TitleView, com.calvelin.xcamera.R.color.black);
                }
                if (useWhiteText) {
                    row6SeparatorColor = getColorFromResource(row6Separator, com.calvelin.xcamera.R.color.white);
                } else {
                    row6SeparatorColor = getColorFromResource(row6Separator, com.calvelin.xcamera.R.color.black);
                }
                AppCompatTextView row6ValueView = row6Value;
                if (useWhiteText) {
                    row6ValueColor = getColorFromResource(row6ValueView, com.calvelin.xcamera.R.color.white);
                } else {
                    row6ValueColor = getColorFromResource(row6ValueView, com.calvelin.xcamera.R.color.black);
                }
                if (useWhiteText) {
                    row9TitleColor = getColorFromResource(row9Title, com.calvelin.xcamera.R.color.white);
                } else {
                    row9TitleColor = getColorFromResource(row9Title, com.calvelin.xcamera.R.color.black);
                }
                if (useWhiteText) {
                    row5ValueColor = getColorFromResource(row5Value, com.calvelin.xcamera.R.color.white);
                } else {
                    row5ValueColor = getColorFromResource(row5Value, com.calvelin.xcamera.R.color.black);
                }
                if (useWhiteText) {
                    row10ValueColor = getColorFromResource(row10Value, com.calvelin.xcamera.R.color.white);
                } else {
                    row10ValueColor = getColorFromResource(row10Value, com.calvelin.xcamera.R.color.black);
                }
                if (useWhiteText) {
                    row9SeparatorColor = getColorFromResource(row9Separator, com.calvelin.xcamera.R.color.white);
                } else {
                    row9SeparatorColor = getColorFromResource(row9Separator, com.calvelin.xcamera.R.color.black);
                }
                if (useWhiteText) {
                    row6TitleColor = getColorFromResource(row6Title, com.calvelin.xcamera.R.color.white);
                } else {
                    row6TitleColor = getColorFromResource(row6Title, com.calvelin.xcamera.R.color.black);
                }
                if (useWhiteText) {
                    row3ValueColor = getColorFromResource(row3Value, com.calvelin.xcamera.R.color.white);
                } else {
                    row3ValueColor = getColorFromResource(row3Value, com.calvelin.xcamera.R.color.black);
                }
                if (useWhiteText) {
                    row9ValueColor = getColorFromResource(row9Value, com.calvelin.xcamera.R.color.white);
                } else {
                    row9ValueColor = getColorFromResource(row9Value, com.calvelin.xcamera.R.color.black);
                }
                if (useWhiteText) {
                    row8ValueColor = getColorFromResource(row8Value, com.calvelin.xcamera.R.color.white);
                } else {
                    row8ValueColor = getColorFromResource(row8Value, com.calvelin.xcamera.R.color.black);
                }
                if (useWhiteText) {
                    row11SeparatorColor = getColorFromResource(row11Separator, com.calvelin.xcamera.R.color.white);
                } else {
                    row11SeparatorColor = getColorFromResource(row11Separator, com.calvelin.xcamera.R.color.black);
                }
                if (useWhiteText) {
                    row7SeparatorColor = getColorFromResource(row7Separator, com.calvelin.xcamera.R.color.white);
                } else {
                    row7SeparatorColor = getColorFromResource(row7Separator, com.calvelin.xcamera.R.color.black);
                }
                if (useWhiteText) {
                    row1TitleColor = getColorFromResource(row1Title, com.calvelin.xcamera.R.color.white);
                } else {
                    row1TitleColor = getColorFromResource(row1Title, com.calvelin.xcamera.R.color.black);
                }
                if (useWhiteText) {
                    row7ValueColor = getColorFromResource(row7Value, com.calvelin.xcamera.R.color.white);
                } else {
                    row7ValueColor = getColorFromResource(row7Value, com.calvelin.xcamera.R.color.black);
                }
                if (useWhiteText) {
                    row10SeparatorColor = getColorFromResource(row10Separator, com.calvelin.xcamera.R.color.white);
                } else {
                    row10SeparatorColor = getColorFromResource(row10Separator, com.calvelin.xcamera.R.color.black);
                }
                if (useWhiteText) {
                    row5SeparatorColor = getColorFromResource(row5Separator, com.calvelin.xcamera.R.color.white);
                } else {
                    row5SeparatorColor = getColorFromResource(row5Separator, com.calvelin.xcamera.R.color.black);
                }
                if (useWhiteText) {
                    row2ValueColor = getColorFromResource(row2Value, com.calvelin.xcamera.R.color.white);
                } else {
                    row2ValueColor = getColorFromResource(row2Value, com.calvelin.xcamera.R.color.black);
                }
                if (useWhiteText) {
                    row4TitleColor = getColorFromResource(row4Title, com.calvelin.xcamera.R.color.white);
                } else {
                    row4TitleColor = getColorFromResource(row4Title, com.calvelin.xcamera.R.color.black);
                }
                if (useWhiteText) {
                    azimuthTitleColor = getColorFromResource(azimuthTitle, com.calvelin.xcamera.R.color.white);
                } else {
                    azimuthTitleColor = getColorFromResource(azimuthTitle, com.calvelin.xcamera.R.color.black);
                }
                if (useWhiteText) {
                    row8TitleColor = getColorFromResource(row8Title, com.calvelin.xcamera.R.color.white);
                } else {
                    row8TitleColor = getColorFromResource(row8Title, com.calvelin.xcamera.R.color.black);
                }
                if (useWhiteText) {
                    row4ValueColor = getColorFromResource(row4Value, com.calvelin.xcamera.R.color.white);
                } else {
                    row4ValueColor = getColorFromResource(row4Value, com.calvelin.xcamera.R.color.black);
                }
                if (useWhiteText) {
                    row4SeparatorColor = getColorFromResource(row4Separator, com.calvelin.xcamera.R.color.white);
                } else {
                    row4SeparatorColor = getColorFromResource(row4Separator, com.calvelin.xcamera.R.color.black);
                }
                if (useWhiteText) {
                    row11ValueColor = getColorFromResource(row11Value, com.calvelin.xcamera.R.color.white);
                } else {
                    row11ValueColor = getColorFromResource(row11Value, com.calvelin.xcamera.R.color.black);
                }
                if (useWhiteText) {
                    row10TitleColor = getColorFromResource(row10Title, com.calvelin.xcamera.R.color.white);
                } else {
                    row10TitleColor = getColorFromResource(row10Title, com.calvelin.xcamera.R.color.black);
                }
                if (useWhiteText) {
                    row3TitleColor = getColorFromResource(row3Title, com.calvelin.xcamera.R.color.white);
                } else {
                    row3TitleColor = getColorFromResource(row3Title, com.calvelin.xcamera.R.color.black);
                }
                if (useWhiteText) {
                    row1SeparatorColor = getColorFromResource(row1Separator, com.calvelin.xcamera.R.color.white);
                } else {
                    row1SeparatorColor = getColorFromResource(row1Separator, com.calvelin.xcamera.R.color.black);
                }
                if (useWhiteText) {
                    row7TitleColor = getColorFromResource(row7Title, com.calvelin.xcamera.R.color.white);
                } else {
                    row7TitleColor = getColorFromResource(row7Title, com.calvelin.xcamera.R.color.black);
                }
                if (useWhiteText) {
                    row2SeparatorColor = getColorFromResource(row2Separator, com.calvelin.xcamera.R.color.white);
                } else {
                    row2SeparatorColor = getColorFromResource(row2Separator, com.calvelin.xcamera.R.color.black);
                }
                if (useWhiteText) {
                    row5TitleColor = getColorFromResource(row5Title, com.calvelin.xcamera.R.color.white);
                } else {
                    row5TitleColor = getColorFromResource(row5Title, com.calvelin.xcamera.R.color.black);
                }
                if (useWhiteText) {
                    azimuthValueColor = getColorFromResource(azimuthValue, com.calvelin.xcamera.R.color.white);
                } else {
                    azimuthValueColor = getColorFromResource(azimuthValue, com.calvelin.xcamera.R.color.black);
                }
                if (useWhiteText) {
                    azimuthSeparatorColor = getColorFromResource(azimuthSeparator, com.calvelin.xcamera.R.color.white);
                } else {
                    azimuthSeparatorColor = getColorFromResource(azimuthSeparator, com.calvelin.xcamera.R.color.black);
                }
                if (useWhiteText) {
                    row11TitleColor = getColorFromResource(row11Title, com.calvelin.xcamera.R.color.white);
                } else {
                    row11TitleColor = getColorFromResource(row11Title, com.calvelin.xcamera.R.color.black);
                }
                if (useWhiteText) {
                    row1ValueColor = getColorFromResource(row1Value, com.calvelin.xcamera.R.color.white);
                } else {
                    row1ValueColor = getColorFromResource(row1Value, com.calvelin.xcamera.R.color.black);
                }
                if (useWhiteText) {
                    row3SeparatorColor = getColorFromResource(row3Separator, com.calvelin.xcamera.R.color.white);
                } else {
                    row3SeparatorColor = getColorFromResource(row3Separator, com.calvelin.xcamera.R.color.black);
                }
                row8SeparatorColor = useWhiteText ? getColorFromResource(row8Separator, com.calvelin.xcamera.R.color.white)
                        : getColorFromResource(row8Separator, com.calvelin.xcamera.R.color.black);
            } else {
                // Zero colours are placeholders only; the colour apply step tests the same mask
                // 0x300000001000 and is skipped whenever this branch runs.
                row3SeparatorColor = 0;
                row6ValueColor = 0;
                row2TitleColor = 0;
                row8SeparatorColor = 0;
                row6SeparatorColor = 0;
                row9TitleColor = 0;
                row5ValueColor = 0;
                row10ValueColor = 0;
                row9SeparatorColor = 0;
                row6TitleColor = 0;
                row3ValueColor = 0;
                row9ValueColor = 0;
                row8ValueColor = 0;
                row11SeparatorColor = 0;
                row7SeparatorColor = 0;
                row1TitleColor = 0;
                row7ValueColor = 0;
                row10SeparatorColor = 0;
                row5SeparatorColor = 0;
                row2ValueColor = 0;
                row4TitleColor = 0;
                azimuthTitleColor = 0;
                row8TitleColor = 0;
                row4ValueColor = 0;
                row4SeparatorColor = 0;
                row11ValueColor = 0;
                row10TitleColor = 0;
                row3TitleColor = 0;
                row1SeparatorColor = 0;
                row7TitleColor = 0;
                row2SeparatorColor = 0;
                row5TitleColor = 0;
                azimuthValueColor = 0;
                azimuthSeparatorColor = 0;
                row11TitleColor = 0;
                row1ValueColor = 0;
            }
            // Mask 0x300000002000. The extra row 1 title produces text only.
            if ((dirtyFlags & 0x300000002000L) != 0L) {
                androidx.lifecycle.MutableLiveData<String> liveData;
                if (viewModel != null) {
                    liveData = viewModel.getExtraRow1Title();
                } else {
                    liveData = null;
                }
                updateLiveDataRegistration(13, liveData);
                if (liveData != null) {
                    extraRow1TitleText = liveData.getValue();
                } else {
                    extraRow1TitleText = null;
                }
            } else {
                extraRow1TitleText = null;
            }
            // Mask 0x300000004000. The extra row 2 title produces text only.
            if ((dirtyFlags & 0x300000004000L) != 0L) {
                androidx.lifecycle.MutableLiveData<String> liveData;
                if (viewModel != null) {
                    liveData = viewModel.getExtraRow2Title();
                } else {
                    liveData = null;
                }
                updateLiveDataRegistration(14, liveData);
                if (liveData != null) {
                    extraRow2TitleText = liveData.getValue();
                } else {
                    extraRow2TitleText = null;
                }
            } else {
                extraRow2TitleText = null;
            }
            // Mask 0x300000008000. There is no else branch: shadowRadius keeps its initial 0.0F,
            // which is harmless because the shadow writes test the same mask.
            if ((dirtyFlags & 0x300000008000L) != 0L) {
                androidx.lifecycle.MutableLiveData<Float> liveData;
                if (viewModel != null) {
                    liveData = viewModel.getShadowRadius();
                } else {
                    liveData = null;
                }
                updateLiveDataRegistration(15, liveData);
                // safeUnbox turns a null Float into 0.0F, so a missing radius is applied as 0 to
                // all 36 views.
                shadowRadius = ViewDataBinding.safeUnbox(liveData != null ? liveData.getValue() : null);
            }
            // Mask 0x300000010000. The azimuth value is not compared with content_hidden; only the
            // flag at id 42 hides that row.
            if ((0x300000010000L & dirtyFlags) != 0L) {
                androidx.lifecycle.MutableLiveData<String> liveData;
                if (viewModel != null) {
                    liveData = viewModel.getAzimuthValue();
                } else {
                    liveData = null;
                }
                updateLiveDataRegistration(16, liveData);
                if (liveData != null) {
                    azimuthValueText = liveData.getValue();
                } else {
                    azimuthValueText = null;
                }
            } else {
                azimuthValueText = null;
            }
            // Mask 0x300000020000. The drawable goes to iconLayout, separate from the logo image
            // set on iconImage.
            if ((dirtyFlags & 0x300000020000L) != 0L) {
                androidx.lifecycle.MutableLiveData<Drawable> liveData;
                if (viewModel != null) {
                    liveData = viewModel.getIconBackground();
                } else {
                    liveData = null;
                }
                updateLiveDataRegistration(17, liveData);
                if (liveData != null) {
                    iconBackground = liveData.getValue();
                } else {
                    iconBackground = null;
                }
            } else {
                iconBackground = null;
            }
            // Mask 0x300000040000 for the row 9 value and the row9Layout visibility.
            if ((dirtyFlags & 0x300000040000L) != 0L) {
                androidx.lifecycle.MutableLiveData<String> liveData;
                if (viewModel != null) {
                    liveData = viewModel.getRow9Value();
                } else {
                    liveData = null;
                }
                updateLiveDataRegistration(18, liveData);
                if (liveData != null) {
                    row9ValueText = liveData.getValue();
                } else {
                    row9ValueText = null;
                }
                boolean hidden;
                if (row9ValueText != null) {
                    hidden = row9ValueText.equalsIgnoreCase(row9Layout.getResources()
                            .getString(com.calvelin.xcamera.R.string.content_hidden));
                } else {
                    hidden = false;
                }
                if (hidden) {
                    row9Visibility = View.GONE;
                } else {
                    row9Visibility = View.VISIBLE;
                }
            } else {
                row9ValueText = null;
                row9Visibility = View.VISIBLE;
            }
            // Mask 0x300000080000 for the row 6 value and the row6Layout visibility.
            if ((0x300000080000L & dirtyFlags) != 0L) {
                androidx.lifecycle.MutableLiveData<String> liveData;
                if (viewModel != null) {
                    liveData = viewModel.getRow6Value();
                } else {
                    liveData = null;
                }
                updateLiveDataRegistration(19, liveData);
                if (liveData != null) {
                    row6ValueText = liveData.getValue();
                } else {
                    row6ValueText = null;
                }
                boolean hidden;
                if (row6ValueText != null) {
                    hidden = row6ValueText.equalsIgnoreCase(row6Layout.getResources()
                            .getString(com.calvelin.xcamera.R.string.content_hidden));
                } else {
                    hidden = false;
                }
                if (hidden) {
                    row6Visibility = View.GONE;
                } else {
                    row6Visibility = View.VISIBLE;
                }
            } else {
                row6ValueText = null;
                row6Visibility = View.VISIBLE;
            }
            // Mask 0x300000100000. The row 1 title produces text only.
            if ((dirtyFlags & 0x300000100000L) != 0L) {
                androidx.lifecycle.MutableLiveData<String> liveData;
                if (viewModel != null) {
                    liveData = viewModel.getRow1Title();
                } else {
                    liveData = null;
                }
                updateLiveDataRegistration(20, liveData);
                if (liveData != null) {
                    row1TitleText = liveData.getValue();
                } else {
                    row1TitleText = null;
                }
            } else {
                row1TitleText = null;
            }
            // Mask 0x300000200000 for the row 7 value and the row7Layout visibility.
            if ((dirtyFlags & 0x300000200000L) != 0L) {
                androidx.lifecycle.MutableLiveData<String> liveData;
                if (viewModel != null) {
                    liveData = viewModel.getRow7Value();
                } else {
                    liveData = null;
                }
                updateLiveDataRegistration(21, liveData);
                if (liveData != null) {
                    row7ValueText = liveData.getValue();
                } else {
                    row7ValueText = null;
                }
                boolean hidden;
                if (row7ValueText != null) {
                    hidden = row7ValueText.equalsIgnoreCase(row7Layout.getResources()
                            .getString(com.calvelin.xcamera.R.string.content_hidden));
                } else {
                    hidden = false;
                }
                if (hidden) {
                    row7Visibility = View.GONE;
                } else {
                    row7Visibility = View.VISIBLE;
                }
            } else {
                row7ValueText = null;
                row7Visibility = View.VISIBLE;
            }
            // Mask 0x300000400000. The drawable is later set as the infoContainer background.
            if ((dirtyFlags & 0x300000400000L) != 0L) {
                androidx.lifecycle.MutableLiveData<Drawable> liveData;
                if (viewModel != null) {
                    liveData = viewModel.getInfoBackground();
                } else {
                    liveData = null;
                }
                updateLiveDataRegistration(22, liveData);
                if (liveData != null) {
                    infoBackground = liveData.getValue();
                } else {
                    infoBackground = null;
                }
            } else {
                infoBackground = null;
            }
            // Mask 0x300000800000 for the row 4 value and the row4Layout visibility.
            if ((dirtyFlags & 0x300000800000L) != 0L) {
                androidx.lifecycle.MutableLiveData<String> liveData;
                if (viewModel != null) {
                    liveData = viewModel.getRow4Value();
                } else {
                    liveData = null;
                }
                updateLiveDataRegistration(23, liveData);
                if (liveData != null) {
                    row4ValueText = liveData.getValue();
                } else {
                    row4ValueText = null;
                }
                boolean hidden;
                if (row4ValueText != null) {
                    hidden = row4ValueText.equalsIgnoreCase(row4Layout.getResources()
                            .getString(com.calvelin.xcamera.R.string.content_hidden));
                } else {
                    hidden = false;
                }
                if (hidden) {
                    row4Visibility = View.GONE;
                } else {
                    row4Visibility = View.VISIBLE;
                }
            } else {
                row4ValueText = null;
                row4Visibility = View.VISIBLE;
            }
            // Mask 0x300001000000. The row 5 title produces text only.
            if ((0x300001000000L & dirtyFlags) != 0L) {
                androidx.lifecycle.MutableLiveData<String> liveData;
                if (viewModel != null) {
                    liveData = viewModel.getRow5Title();
                } else {
                    liveData = null;
                }
                updateLiveDataRegistration(24, liveData);
                if (liveData != null) {
                    row5TitleText = liveData.getValue();
                } else {
                    row5TitleText = null;
                }
            } else {
                row5TitleText = null;
            }
            // Mask 0x300002000000. The extra row 3 title produces text only.
            if ((dirtyFlags & 0x300002000000L) != 0L) {
                androidx.lifecycle.MutableLiveData<String> liveData;
                if (viewModel != null) {
                    liveData = viewModel.getExtraRow3Title();
                } else {
                    liveData = null;
                }
                updateLiveDataRegistration(25, liveData);
                if (liveData != null) {
                    extraRow3TitleText = liveData.getValue();
                } else {
                    extraRow3TitleText = null;
                }
            } else {
                extraRow3TitleText = null;
            }
            // Mask 0x300004000000. The drawable is later set as the extraInfoContainer background.
            if ((dirtyFlags & 0x300004000000L) != 0L) {
                androidx.lifecycle.MutableLiveData<Drawable> liveData;
                if (viewModel != null) {
                    liveData = viewModel.getExtraInfoBackground();
                } else {
                    liveData = null;
                }
                updateLiveDataRegistration(26, liveData);
                if (liveData != null) {
                    extraInfoBackground = liveData.getValue();
                } else {
                    extraInfoBackground = null;
                }
            } else {
                extraInfoBackground = null;
            }
            // Mask 0x300008000000. The row 8 title produces text only.
            if ((dirtyFlags & 0x300008000000L) != 0L) {
                androidx.lifecycle.MutableLiveData<String> liveData;
                if (viewModel != null) {
                    liveData = viewModel.getRow8Title();
                } else {
                    liveData = null;
                }
                updateLiveDataRegistration(27, liveData);
                if (liveData != null) {
                    row8TitleText = liveData.getValue();
                } else {
                    row8TitleText = null;
                }
            } else {
                row8TitleText = null;
            }
            // Mask 0x300010000000 for the extra row 5 value and the extraRow5Layout visibility.
            if ((dirtyFlags & 0x300010000000L) != 0L) {
                androidx.lifecycle.MutableLiveData<String> liveData;
                if (viewModel != null) {
                    liveData = viewModel.getExtraRow5Value();
                } else {
                    liveData = null;
                }
                updateLiveDataRegistration(28, liveData);
                if (liveData != null) {
                    extraRow5ValueText = liveData.getValue();
                } else {
                    extraRow5ValueText = null;
                }
                boolean hidden;
                if (extraRow5ValueText != null) {
                    hidden = extraRow5ValueText.equalsIgnoreCase(extraRow5Layout.getResources()
                            .getString(com.calvelin.xcamera.R.string.content_hidden));
                } else {
                    hidden = false;
                }
                if (hidden) {
                    extraRow5Visibility = View.GONE;
                } else {
                    extraRow5Visibility = View.VISIBLE;
                }
            } else {
                extraRow5ValueText = null;
                extraRow5Visibility = View.VISIBLE;
            }
            // Mask 0x300020000000 for the row 1 value and the row1Layout visibility.
            if ((0x300020000000L & dirtyFlags) != 0L) {
                androidx.lifecycle.MutableLiveData<String> liveData;
                if (viewModel != null) {
                    liveData = viewModel.getRow1Value();
                } else {
                    liveData = null;
                }
                updateLiveDataRegistration(29, liveData);
                if (liveData != null) {
                    row1ValueText = liveData.getValue();
                } else {
                    row1ValueText = null;
                }
                boolean hidden;
                if (row1ValueText != null) {
                    hidden = row1ValueText.equalsIgnoreCase(row1Layout.getResources()
                            .getString(com.calvelin.xcamera.R.string.content_hidden));
                } else {
                    hidden = false;
                }
                if (hidden) {
                    row1Visibility = View.GONE;
                } else {
                    row1Visibility = View.VISIBLE;
                }
            } else {
                row1ValueText = null;
                row1Visibility = View.VISIBLE;
            }
            // Mask 0x300040000000 for the extra row 2 value and the extraRow2Layout visibility.
            if ((dirtyFlags & 0x300040000000L) != 0L) {
                androidx.lifecycle.MutableLiveData<String> liveData;
                if (viewModel != null) {
                    liveData = viewModel.getExtraRow2Value();
                } else {
                    liveData = null;
                }
                updateLiveDataRegistration(30, liveData);
                if (liveData != null) {
                    extraRow2ValueText = liveData.getValue();
                } else {
                    extraRow2ValueText = null;
                }
                boolean hidden;
                if (extraRow2ValueText != null) {
                    hidden = extraRow2ValueText.equalsIgnoreCase(extraRow2Layout.getResources()
                            .getString(com.calvelin.xcamera.R.string.content_hidden));
                } else {
                    hidden = false;
                }
                if (hidden) {
                    extraRow2Visibility = View.GONE;
                } else {
                    extraRow2Visibility = View.VISIBLE;
                }
            } else {
                extraRow2ValueText = null;
                extraRow2Visibility = View.VISIBLE;
            }
            // Mask 0x300080000000. The row 10 title produces text only.
            if ((0x300080000000L & dirtyFlags) != 0L) {
                androidx.lifecycle.MutableLiveData<String> liveData;
                if (viewModel != null) {
                    liveData = viewModel.getRow10Title();
                } else {
                    liveData = null;
                }
                updateLiveDataRegistration(31, liveData);
                if (liveData != null) {
                    row10TitleText = liveData.getValue();
                } else {
                    row10TitleText = null;
                }
            } else {
                row10TitleText = null;
            }
            // Mask 0x300100000000, the first section bit above 32. The row 9 title produces text
            // only.
            if ((dirtyFlags & 0x300100000000L) != 0L) {
                androidx.lifecycle.MutableLiveData<String> liveData;
                if (viewModel != null) {
                    liveData = viewModel.getRow9Title();
                } else {
                    liveData = null;
                }
                updateLiveDataRegistration(32, liveData);
                if (liveData != null) {
                    row9TitleText = liveData.getValue();
                } else {
                    row9TitleText = null;
                }
            } else {
                row9TitleText = null;
            }
            // Mask 0x300200000000. The row 6 title produces text only.
            if ((dirtyFlags & 0x300200000000L) != 0L) {
                androidx.lifecycle.MutableLiveData<String> liveData;
                if (viewModel != null) {
                    liveData = viewModel.getRow6Title();
                } else {
                    liveData = null;
                }
                updateLiveDataRegistration(33, liveData);
                if (liveData != null) {
                    row6TitleText = liveData.getValue();
                } else {
                    row6TitleText = null;
                }
            } else {
                row6TitleText = null;
            }
            // Mask 0x300800000000 skips bit 34, which belongs to the icon section; the row 11
            // title produces text only.
            if ((dirtyFlags & 0x300800000000L) != 0L) {
                androidx.lifecycle.MutableLiveData<String> liveData;
                if (viewModel != null) {
                    liveData = viewModel.getRow11Title();
                } else {
                    liveData = null;
                }
                updateLiveDataRegistration(35, liveData);
                if (liveData != null) {
                    row11TitleText = liveData.getValue();
                } else {
                    row11TitleText = null;
                }
            } else {
                row11TitleText = null;
            }
            // Mask 0x301000000000. The row 2 title produces text only.
            if ((dirtyFlags & 0x301000000000L) != 0L) {
                androidx.lifecycle.MutableLiveData<String> liveData;
                if (viewModel != null) {
                    liveData = viewModel.getRow2Title();
                } else {
                    liveData = null;
                }
                updateLiveDataRegistration(36, liveData);
                if (liveData != null) {
                    row2TitleText = liveData.getValue();
                } else {
                    row2TitleText = null;
                }
            } else {
                row2TitleText = null;
            }
            // Mask 0x302000000000 for the row 5 value and the row5Layout visibility.
            if ((dirtyFlags & 0x302000000000L) != 0L) {
                androidx.lifecycle.MutableLiveData<String> liveData;
                if (viewModel != null) {
                    liveData = viewModel.getRow5Value();
                } else {
                    liveData = null;
                }
                updateLiveDataRegistration(37, liveData);
                if (liveData != null) {
                    row5ValueText = liveData.getValue();
                } else {
                    row5ValueText = null;
                }
                boolean hidden;
                if (row5ValueText != null) {
                    hidden = row5ValueText.equalsIgnoreCase(row5Layout.getResources()
                            .getString(com.calvelin.xcamera.R.string.content_hidden));
                } else {
                    hidden = false;
                }
                if (hidden) {
                    row5Visibility = View.GONE;
                } else {
                    row5Visibility = View.VISIBLE;
                }
            } else {
                row5ValueText = null;
                row5Visibility = View.VISIBLE;
            }
            // Mask 0x304000000000 for the extra row 4 value and the extraRow4Layout visibility.
            if ((0x304000000000L & dirtyFlags) != 0L) {
                androidx.lifecycle.MutableLiveData<String> liveData;
                if (viewModel != null) {
                    liveData = viewModel.getExtraRow4Value();
                } else {
                    liveData = null;
                }
                updateLiveDataRegistration(38, liveData);
                if (liveData != null) {
                    extraRow4ValueText = liveData.getValue();
                } else {
                    extraRow4ValueText = null;
                }
                boolean hidden;
                if (extraRow4ValueText != null) {
                    hidden = extraRow4ValueText.equalsIgnoreCase(extraRow4Layout.getResources()
                            .getString(com.calvelin.xcamera.R.string.content_hidden));
                } else {
                    hidden = false;
                }
                if (hidden) {
                    extraRow4Visibility = View.GONE;
                } else {
                    extraRow4Visibility = View.VISIBLE;
                }
            } else {
                extraRow4ValueText = null;
                extraRow4Visibility = View.VISIBLE;
            }
            // Mask 0x308000000000 for the row 8 value and the row8Layout visibility.
            if ((dirtyFlags & 0x308000000000L) != 0L) {
                androidx.lifecycle.MutableLiveData<String> liveData;
                if (viewModel != null) {
                    liveData = viewModel.getRow8Value();
                } else {
                    liveData = null;
                }
                updateLiveDataRegistration(39, liveData);
                if (liveData != null) {
                    row8ValueText = liveData.getValue();
                } else {
                    row8ValueText = null;
                }
                boolean hidden;
                if (row8ValueText != null) {
                    hidden = row8ValueText.equalsIgnoreCase(row8Layout.getResources()
                            .getString(com.calvelin.xcamera.R.string.content_hidden));
                } else {
                    hidden = false;
                }
                if (hidden) {
                    row8Visibility = View.GONE;
                } else {
                    row8Visibility = View.VISIBLE;
                }
            } else {
                row8ValueText = null;
                row8Visibility = View.VISIBLE;
            }
            // Mask 0x310000000000 for the extra row 1 value and the extraRow1Layout visibility.
            if ((0x310000000000L & dirtyFlags) != 0L) {
                androidx.lifecycle.MutableLiveData<String> liveData;
                if (viewModel != null) {
                    liveData = viewModel.getExtraRow1Value();
                } else {
                    liveData = null;
                }
                updateLiveDataRegistration(40, liveData);
                if (liveData != null) {
                    extraRow1ValueText = liveData.getValue();
                } else {
                    extraRow1ValueText = null;
                }
                boolean hidden;
                if (extraRow1ValueText != null) {
                    hidden = extraRow1ValueText.equalsIgnoreCase(extraRow1Layout.getResources()
                            .getString(com.calvelin.xcamera.R.string.content_hidden));
                } else {
                    hidden = false;
                }
                if (hidden) {
                    extraRow1Visibility = View.GONE;
                } else {
                    extraRow1Visibility = View.VISIBLE;
                }
            } else {
                extraRow1ValueText = null;
                extraRow1Visibility = View.VISIBLE;
            }
            // Mask 0x320000000000. The extra row 4 title produces text only.
            if ((dirtyFlags & 0x320000000000L) != 0L) {
                androidx.lifecycle.MutableLiveData<String> liveData;
                if (viewModel != null) {
                    liveData = viewModel.getExtraRow4Title();
                } else {
                    liveData = null;
                }
                updateLiveDataRegistration(41, liveData);
                if (liveData != null) {
                    extraRow4TitleText = liveData.getValue();
                } else {
                    extraRow4TitleText = null;
                }
            } else {
                extraRow4TitleText = null;
            }
            // Mask 0x340000000000. A true value hides the azimuth row; false, a null value, a
            // missing LiveData or no model all leave it VISIBLE.
            if ((dirtyFlags & 0x340000000000L) != 0L) {
                androidx.lifecycle.MutableLiveData<Boolean> liveData;
                if (viewModel != null) {
                    liveData = viewModel.getVisibleFlag();
                } else {
                    liveData = null;
                }
                updateLiveDataRegistration(42, liveData);
                azimuthVisibility = ViewDataBinding.safeUnbox(liveData != null ? liveData.getValue() : noValue) ? View.GONE : View.VISIBLE;
            } else {
                azimuthVisibility = View.VISIBLE;
            }
        } else {
            infoBackground = null;
            titleTextValue = null;
            extraInfoBackground = null;
            topBackground = null;
            row2ValueText = null;
            iconContentText = null;
            row6ValueText = null;
            row5ValueText = null;
            row4ValueText = null;
            row3ValueText = null;
            row8ValueText = null;
            row9ValueText = null;
            row10ValueText = null;
            row11ValueText = null;
            extraRow1ValueText = null;
            extraRow2ValueText = null;
            row1ValueText = null;
            extraRow3ValueText = null;
            extraRow4ValueText = null;
            extraRow5ValueText = null;
            row8TitleText = null;
            row1TitleText = null;
            azimuthValueText = null;
            extraRow1TitleText = null;
            extraRow3TitleText = null;
            row2TitleText = null;
            extraRow4TitleText = null;
            row3TitleText = null;
            row9TitleText = null;
            row10TitleText = null;
            row7TitleText = null;
            row4TitleText = null;
            extraRow2TitleText = null;
            row11TitleText = null;
            row5TitleText = null;
            extraRow5TitleText = null;
            row6TitleText = null;
            iconBackground = null;
            shadowRadius = 0.0F;
            row6SeparatorColor = 0;
            titleTextVisibility = View.VISIBLE;
            row2Visibility = View.VISIBLE;
            row5SeparatorColor = 0;
            row4SeparatorColor = 0;
            row3SeparatorColor = 0;
            row2SeparatorColor = 0;
            iconLayoutVisibility = View.VISIBLE;
            iconSizeValue = 0.0F;
            row7SeparatorColor = 0;
            row8SeparatorColor = 0;
            azimuthSeparatorColor = 0;
            row9SeparatorColor = 0;
            row10SeparatorColor = 0;
            row11SeparatorColor = 0;
            row1SeparatorColor = 0;
            row8TitleColor = 0;
            row8ValueColor = 0;
            row1TitleColor = 0;
            row1ValueColor = 0;
            azimuthTitleColor = 0;
            azimuthValueColor = 0;
            row2TitleColor = 0;
            row2ValueColor = 0;
            row3TitleColor = 0;
            row3ValueColor = 0;
            row9TitleColor = 0;
            row9ValueColor = 0;
            row10TitleColor = 0;
            row10ValueColor = 0;
            row7TitleColor = 0;
            row7ValueColor = 0;
            row4TitleColor = 0;
            row4ValueColor = 0;
            row11TitleColor = 0;
            row11ValueColor = 0;
            row5TitleColor = 0;
            row5ValueColor = 0;
            row6TitleColor = 0;
            row6ValueColor = 0;
            row3Visibility = View.VISIBLE;
            row4Visibility = View.VISIBLE;
            row5Visibility = View.VISIBLE;
            row6Visibility = View.VISIBLE;
            row7Visibility = View.VISIBLE;
            row8Visibility = View.VISIBLE;
            azimuthVisibility = View.VISIBLE;
            row9Visibility = View.VISIBLE;
            row10Visibility = View.VISIBLE;
            row11Visibility = View.VISIBLE;
            extraRow1Visibility = View.VISIBLE;
            extraRow2Visibility = View.VISIBLE;
            row1Visibility = View.VISIBLE;
            extraRow3Visibility = View.VISIBLE;
            extraRow4Visibility = View.VISIBLE;
            extraRow5Visibility = View.VISIBLE;
        }
        // Apply phase: each write tests the same mask as the section that computed its value, so a
        // view is touched only when its input was recomputed in this pass. The info drawable goes
        // to infoContainer.
        if ((dirtyFlags & 0x300000400000L) != 0L) {
            ViewBindingAdapter.setBackground(infoContainer, infoBackground);
        }
        // Text and visibility are written together, so a title equal to content_hidden is set as
        // text on a titleText that is then hidden.
        if ((dirtyFlags & 0x300000000080L) != 0L) {
            TextViewBindingAdapter.setText(titleText, titleTextValue);
            titleText.setVisibility(titleTextVisibility);
        }
        if ((dirtyFlags & 0x300004000000L) != 0L) {
            ViewBindingAdapter.setBackground(extraInfoContainer, extraInfoBackground);
        }
        // The top drawable goes to topLayout under the same mask as its compute section,
        // 0x300000000001.
        if ((dirtyFlags & 0x300000000001L) != 0L) {
            ViewBindingAdapter.setBackground(topLayout, topBackground);
        }
        if ((dirtyFlags & 0x300000000010L) != 0L) {
            // Visibility goes to the row layout while the text goes to the value view, so even a
            // hidden row keeps its current value text.
            row2Layout.setVisibility(row2Visibility);
            TextViewBindingAdapter.setText(row2Value, row2ValueText);
        }
        // All 36 coloured views receive the same radius: twelve separators plus the title and
        // value of rows 1–11 and azimuth. titleText and the extra rows are not in this list.
        if ((dirtyFlags & 0x300000008000L) != 0L) {
            TextViewBindingAdapter.setShadowRadius(row2Separator, shadowRadius);
            TextViewBindingAdapter.setShadowRadius(row3Separator, shadowRadius);
            TextViewBindingAdapter.setShadowRadius(row4Separator, shadowRadius);
            TextViewBindingAdapter.setShadowRadius(row5Separator, shadowRadius);
            TextViewBindingAdapter.setShadowRadius(row6Separator, shadowRadius);
            TextViewBindingAdapter.setShadowRadius(row7Separator, shadowRadius);
            TextViewBindingAdapter.setShadowRadius(row8Separator, shadowRadius);
            TextViewBindingAdapter.setShadowRadius(azimuthSeparator, shadowRadius);
            TextViewBindingAdapter.setShadowRadius(row9Separator, shadowRadius);
            TextViewBindingAdapter.setShadowRadius(row10Separator, shadowRadius);
            TextViewBindingAdapter.setShadowRadius(row11Separator, shadowRadius);
            TextViewBindingAdapter.setShadowRadius(row1Separator, shadowRadius);
            TextViewBindingAdapter.setShadowRadius(row8Title, shadowRadius);
            TextViewBindingAdapter.setShadowRadius(row8Value, shadowRadius);
            TextViewBindingAdapter.setShadowRadius(row1Title, shadowRadius);
            TextViewBindingAdapter.setShadowRadius(row1Value, shadowRadius);
            TextViewBindingAdapter.setShadowRadius(azimuthTitle, shadowRadius);
            TextViewBindingAdapter.setShadowRadius(azimuthValue, shadowRadius);
            TextViewBindingAdapter.setShadowRadius(row2Title, shadowRadius);
            TextViewBindingAdapter.setShadowRadius(row2Value, shadowRadius);
            TextViewBindingAdapter.setShadowRadius(row3Title, shadowRadius);
            TextViewBindingAdapter.setShadowRadius(row3Value, shadowRadius);
            TextViewBindingAdapter.setShadowRadius(row9Title, shadowRadius);
            TextViewBindingAdapter.setShadowRadius(row9Value, shadowRadius);
            TextViewBindingAdapter.setShadowRadius(row10Title, shadowRadius);
            TextViewBindingAdapter.setShadowRadius(row10Value, shadowRadius);
            TextViewBindingAdapter.setShadowRadius(row7Title, shadowRadius);
            TextViewBindingAdapter.setShadowRadius(row7Value, shadowRadius);
            TextViewBindingAdapter.setShadowRadius(row4Title, shadowRadius);
            TextViewBindingAdapter.setShadowRadius(row4Value, shadowRadius);
            TextViewBindingAdapter.setShadowRadius(row11Title, shadowRadius);
            TextViewBindingAdapter.setShadowRadius(row11Value, shadowRadius);
            TextViewBindingAdapter.setShadowRadius(row5Title, shadowRadius);
            TextViewBindingAdapter.setShadowRadius(row5Value, shadowRadius);
            TextViewBindingAdapter.setShadowRadius(row6Title, shadowRadius);
            TextViewBindingAdapter.setShadowRadius(row6Value, shadowRadius);
        }
        // Writes the 36 colours computed in the white-text section, in the same view set as the
        // shadow list above.
        if ((0x300000001000L & dirtyFlags) != 0L) {
            ViewBindings2.setTextColorValue(row2Separator, row2SeparatorColor);
            ViewBindings2.setTextColorValue(row3Separator, row3SeparatorColor);
            ViewBindings2.setTextColorValue(row4Separator, row4SeparatorColor);
            ViewBindings2.setTextColorValue(row5Separator, row5SeparatorColor);
            ViewBindings2.setTextColorValue(row6Separator, row6SeparatorColor);
            ViewBindings2.setTextColorValue(row7Separator, row7SeparatorColor);
            ViewBindings2.setTextColorValue(row8Separator, row8SeparatorColor);
            ViewBindings2.setTextColorValue(azimuthSeparator, azimuthSeparatorColor);
            ViewBindings2.setTextColorValue(row9Separator, row9SeparatorColor);
            ViewBindings2.setTextColorValue(row10Separator, row10SeparatorColor);
            ViewBindings2.setTextColorValue(row11Separator, row11SeparatorColor);
            ViewBindings2.setTextColorValue(row1Separator, row1SeparatorColor);
            ViewBindings2.setTextColorValue(row8Title, row8TitleColor);
            ViewBindings2.setTextColorValue(row8Value, row8ValueColor);
            ViewBindings2.setTextColorValue(row1Title, row1TitleColor);
            ViewBindings2.setTextColorValue(row1Value, row1ValueColor);
            ViewBindings2.setTextColorValue(azimuthTitle, azimuthTitleColor);
            ViewBindings2.setTextColorValue(azimuthValue, azimuthValueColor);
            ViewBindings2.setTextColorValue(row2Title, row2TitleColor);
            ViewBindings2.setTextColorValue(row2Value, row2ValueColor);
            ViewBindings2.setTextColorValue(row3Title, row3TitleColor);
            ViewBindings2.setTextColorValue(row3Value, row3ValueColor);
            ViewBindings2.setTextColorValue(row9Title, row9TitleColor);
            ViewBindings2.setTextColorValue(row9Value, row9ValueColor);
            ViewBindings2.setTextColorValue(row10Title, row10TitleColor);
            ViewBindings2.setTextColorValue(row10Value, row10ValueColor);
            ViewBindings2.setTextColorValue(row7Title, row7TitleColor);
            ViewBindings2.setTextColorValue(row7Value, row7ValueColor);
            ViewBindings2.setTextColorValue(row4Title, row4TitleColor);
            ViewBindings2.setTextColorValue(row4Value, row4ValueColor);
            ViewBindings2.setTextColorValue(row11Title, row11TitleColor);
            ViewBindings2.setTextColorValue(row11Value, row11ValueColor);
            ViewBindings2.setTextColorValue(row5Title, row5TitleColor);
            ViewBindings2.setTextColorValue(row5Value, row5ValueColor);
            ViewBindings2.setTextColorValue(row6Title, row6TitleColor);
            ViewBindings2.setTextColorValue(row6Value, row6ValueColor);
        }
        // Row 3 applies its visibility and value text under the same mask as its compute section,
        // 0x300000000040.
        if ((0x300000000040L & dirtyFlags) != 0L) {
            row3Layout.setVisibility(row3Visibility);
            TextViewBindingAdapter.setText(row3Value, row3ValueText);
        }
        // Row 4 applies its visibility and text under 0x300000800000.
        if ((0x300000800000L & dirtyFlags) != 0L) {
            row4Layout.setVisibility(row4Visibility);
            TextViewBindingAdapter.setText(row4Value, row4ValueText);
        }
        // Row 5 applies its visibility and text under 0x302000000000.
        if ((0x302000000000L & dirtyFlags) != 0L) {
            row5Layout.setVisibility(row5Visibility);
            TextViewBindingAdapter.setText(row5Value, row5ValueText);
        }
        // Row 6 applies its visibility and text under 0x300000080000.
        if ((0x300000080000L & dirtyFlags) != 0L) {
            row6Layout.setVisibility(row6Visibility);
            TextViewBindingAdapter.setText(row6Value, row6ValueText);
        }
        // Runs when content (bit 3) or size (bit 34) changed, passing both current values so the
        // logo is always reloaded with a matching pair.
        if ((dirtyFlags & 0x300400000008L) != 0L) {
            ViewBindings.loadBrandLogo(iconImage, iconContentText, iconSizeValue);
        }
        // Row 7 applies its visibility and text under 0x300000200000.
        if ((0x300000200000L & dirtyFlags) != 0L) {
            row7Layout.setVisibility(row7Visibility);
            TextViewBindingAdapter.setText(row7Value, row7ValueText);
        }
        // Row 8 applies its visibility and text under 0x308000000000.
        if ((0x308000000000L & dirtyFlags) != 0L) {
            row8Layout.setVisibility(row8Visibility);
            TextViewBindingAdapter.setText(row8Value, row8ValueText);
        }
        // Only the Boolean section at id 42 feeds this visibility; the azimuth value text has no
        // influence on it.
        if ((0x340000000000L & dirtyFlags) != 0L) {
            azimuthLayout.setVisibility(azimuthVisibility);
        }
        // Row 9 applies its visibility and text under 0x300000040000.
        if ((0x300000040000L & dirtyFlags) != 0L) {
            row9Layout.setVisibility(row9Visibility);
            TextViewBindingAdapter.setText(row9Value, row9ValueText);
        }
        // Row 10 applies its visibility and text under 0x300000100000.
        if ((0x300000000100L & dirtyFlags) != 0L) {
            row10Layout.setVisibility(row10Visibility);
            TextViewBindingAdapter.setText(row10Value, row10ValueText);
        }
        // Row 11 applies its visibility and text under 0x300000200000 replaced by its own mask
        // 0x300000000200.
        if ((0x300000000200L & dirtyFlags) != 0L) {
            row11Layout.setVisibility(row11Visibility);
            TextViewBindingAdapter.setText(row11Value, row11ValueText);
        }
        // Extra row 1 applies its visibility and text under 0x310000000000.
        if ((0x310000000000L & dirtyFlags) != 0L) {
            extraRow1Layout.setVisibility(extraRow1Visibility);
            TextViewBindingAdapter.setText(extraRow1Value, extraRow1ValueText);
        }
        // Extra row 2 applies its visibility and text under 0x300040000000.
        if ((0x300040000000L & dirtyFlags) != 0L) {
            extraRow2Layout.setVisibility(extraRow2Visibility);
            TextViewBindingAdapter.setText(extraRow2Value, extraRow2ValueText);
        }
        // Row 1 applies its visibility and text under 0x300020000000.
        if ((0x300020000000L & dirtyFlags) != 0L) {
            row1Layout.setVisibility(row1Visibility);
            TextViewBindingAdapter.setText(row1Value, row1ValueText);
        }
        // Extra row 3 applies its visibility and text under 0x300000000002.
        if ((dirtyFlags & 0x300000000002L) != 0L) {
            extraRow3Layout.setVisibility(extraRow3Visibility);
            TextViewBindingAdapter.setText(extraRow3Value, extraRow3ValueText);
        }
        // Extra row 4 applies its visibility and text under 0x304000000000.
        if ((0x304000000000L & dirtyFlags) != 0L) {
            extraRow4Layout.setVisibility(extraRow4Visibility);
            TextViewBindingAdapter.setText(extraRow4Value, extraRow4ValueText);
        }
        // Extra row 5 applies its visibility and text under 0x300010000000.
        if ((0x300010000000L & dirtyFlags) != 0L) {
            extraRow5Layout.setVisibility(extraRow5Visibility);
            TextViewBindingAdapter.setText(extraRow5Value, extraRow5ValueText);
        }
        // Titles go through ViewBindings.setViewTextWithMode with mode 0, while values use
        // TextViewBindingAdapter.setText. Any title whose section was skipped is left as it was.
        if ((0x300008000000L & dirtyFlags) != 0L) {
            ViewBindings.setViewTextWithMode(row8Title, row8TitleText, 0);
        }
        if ((0x300000100000L & dirtyFlags) != 0L) {
            ViewBindings.setViewTextWithMode(row1Title, row1TitleText, 0);
        }
        // Mask 0x200000000000 holds only bit 45, so the fixed R.string.azimuth title is written by
        // invalidateAll passes, such as the first bind from the constructor; a new view model (bit
        // 44) alone does not rewrite it.
        if ((0x200000000000L & dirtyFlags) != 0L) {
            ViewBindings.setViewTextWithMode(azimuthTitle, azimuthTitle.getResources().getString(com.calvelin.xcamera.R.string.azimuth), 0);
        }
        // The azimuth value text changes with bit 16, a model change or a full invalidation.
        if ((0x300000010000L & dirtyFlags) != 0L) {
            TextViewBindingAdapter.setText(azimuthValue, azimuthValueText);
        }
        if ((0x300000002000L & dirtyFlags) != 0L) {
            ViewBindings.setViewTextWithMode(extraRow1Title, extraRow1TitleText, 0);
        }
        if ((0x300002000000L & dirtyFlags) != 0L) {
            ViewBindings.setViewTextWithMode(extraRow3Title, extraRow3TitleText, 0);
        }
        if ((0x301000000000L & dirtyFlags) != 0L) {
            ViewBindings.setViewTextWithMode(row2Title, row2TitleText, 0);
        }
        if ((0x320000000000L & dirtyFlags) != 0L) {
            ViewBindings.setViewTextWithMode(extraRow4Title, extraRow4TitleText, 0);
        }
        if ((dirtyFlags & 0x300000000004L) != 0L) {
            ViewBindings.setViewTextWithMode(row3Title, row3TitleText, 0);
        }
        if ((0x300100000000L & dirtyFlags) != 0L) {
            ViewBindings.setViewTextWithMode(row9Title, row9TitleText, 0);
        }
        if ((0x300080000000L & dirtyFlags) != 0L) {
            ViewBindings.setViewTextWithMode(row10Title, row10TitleText, 0);
        }
        if ((0x300000000800L & dirtyFlags) != 0L) {
            ViewBindings.setViewTextWithMode(row7Title, row7TitleText, 0);
        }
        if ((0x300000000400L & dirtyFlags) != 0L) {
            ViewBindings.setViewTextWithMode(row4Title, row4TitleText, 0);
        }
        if ((0x300000004000L & dirtyFlags) != 0L) {
            ViewBindings.setViewTextWithMode(extraRow2Title, extraRow2TitleText, 0);
        }
        if ((0x300800000000L & dirtyFlags) != 0L) {
            ViewBindings.setViewTextWithMode(row11Title, row11TitleText, 0);
        }
        if ((0x300001000000L & dirtyFlags) != 0L) {
            ViewBindings.setViewTextWithMode(row5Title, row5TitleText, 0);
        }
        if ((dirtyFlags & 0x300000000020L) != 0L) {
            ViewBindings.setViewTextWithMode(extraRow5Title, extraRow5TitleText, 0);
        }
        if ((0x300200000000L & dirtyFlags) != 0L) {
            ViewBindings.setViewTextWithMode(row6Title, row6TitleText, 0);
        }
        // The icon background mask 0x300000020000 is independent of the icon section, so changing
        // the drawable does not reload the logo.
        if ((0x300000020000L & dirtyFlags) != 0L) {
            ViewBindingAdapter.setBackground(iconLayout, iconBackground);
        }
        // Tests only the content bit, not the size bit, which is why a size-only change leaves
        // iconLayout's visibility untouched.
        if ((dirtyFlags & 0x300000000008L) != 0L) {
            iconLayout.setVisibility(iconLayoutVisibility);
        }
    }
}
