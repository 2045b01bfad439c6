/*
 * Binds the twelve views of a watermark panel to the LiveData fields of a WatermarkViewModel,
 * using the androidx data binding dirty-bit scheme. setViewModel and invalidateAll set high bits
 * in mDirtyFlags and request a rebind. Each LiveData is registered under a local field id 0–15
 * while executeBindings runs, and its changes come back through onFieldChange, which sets the
 * matching low bit. executeBindings then takes and clears the flags, reads only the LiveData whose
 * bits are set, and derives most views' visibility by comparing their value with the
 * content_hidden string. It then pushes text, colour, visibility and the icon image into the
 * views, and every access to the flags is synchronized on the binding itself.
 */
package com.calvelin.xcamera.binding;

import android.text.SpannableStringBuilder;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.binding.ViewBindings;
import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;
import com.calvelin.xcamera.ui.widget.ComposeTextView;
import com.calvelin.xcamera.base.binding.ViewBindings2;

/**
 * Extends ZhanPanelBinding, which holds the shared text and image view fields and the
 * cameraViewModel and pictureInfo variables that this class writes and reads.
 */
public class PictureInfoBinding4 extends ZhanPanelBinding {

    /**
     * With no included layouts and no id map, mapBindings finds every view through its binding tag
     * alone.
     */
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private final ConstraintLayout rootLayout;
    private final AppCompatImageView ivIcon;
    /**
     * Starts with all bits set, until the constructor's invalidateAll replaces it. Bits 0x1 to
     * 0x8000 each track one registered LiveData, 0x20000 a new view model and 0x40000 a full
     * invalidate; higher bits are only ever added to the local copy inside executeBindings.
     */
    private long mDirtyFlags = -1;

    public PictureInfoBinding4(DataBindingComponent bindingComponent, View root) {
        // 12 is the number of tagged views collected into the bindings array, which the private
        // constructor reads at indexes 0 to 11.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private PictureInfoBinding4(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 16 passed to the superclass is the number of observable slots, matching the ids 0–15
        // used by updateLiveDataRegistration and the cases in onFieldChange.
        super(bindingComponent, root, 16, (AppCompatTextView) bindings[4], (AppCompatTextView) bindings[3],
                (AppCompatTextView) bindings[2], (AppCompatTextView) bindings[7], (ComposeTextView) bindings[8],
                (AppCompatImageView) bindings[9], (AppCompatTextView) bindings[1], (AppCompatTextView) bindings[6],
                (AppCompatTextView) bindings[10], (AppCompatTextView) bindings[5]);
        // Clearing each view's tag removes the marker that mapBindings used to find it.
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.timeText.setTag(null);
        this.locationText.setTag(null);
        this.composeText.setTag(null);
        this.iconImage.setTag(null);
        this.weatherText.setTag(null);
        // The root layout and the second image view are not superclass fields, so this class keeps
        // them itself.
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.ivIcon = (AppCompatImageView) bindings[11];
        this.ivIcon.setTag(null);
        this.temperatureText.setTag(null);
        this.dateText.setTag(null);
        this.addressText.setTag(null);
        this.setRootTag(root);
        // Called last, once every view field is assigned, because the rebind it schedules writes
        // to all of them.
        this.invalidateAll();
    }

    @Override  // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized(this) {
            // 0x40000 is part of every mask that executeBindings tests, so this forces every view
            // to refresh. It overwrites rather than ORs, because pending bits add nothing beyond a
            // full refresh.
            this.mDirtyFlags = 262144;
        }

        // Only schedules executeBindings; the views change when that runs, not here.
        this.requestRebind();
    }

    @Override  // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from any setter or LiveData change until executeBindings clears the
            // flags.
            return this.mDirtyFlags != 0;
        }
    }

    @Override  // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, Object variable) {
        // Only variable ids 65 and 66 are accepted; any other id returns false, which tells the
        // caller this layout has no such variable.
        switch(variableId) {
            case 65: {
                this.setPictureHandler(((PictureCallback)variable));
                break;
            }
            case 66: {
                this.setViewModel(((WatermarkViewModel)variable));
                break;
            }
            default: {
                return false;
            }
        }

        return true;
    }

    public void setPictureHandler(PictureCallback pictureHandler) {
        // Only stores the handler: no dirty bit is set and executeBindings never reads it, so this
        // call schedules no rebind.
        this.pictureInfo = pictureHandler;
    }

    public void setViewModel(WatermarkViewModel viewModel) {
        this.cameraViewModel = viewModel;
        synchronized(this) {
            // 0x20000 is in every mask that executeBindings tests, so a new view model causes
            // every LiveData to be read again and re-registered on the new model's instances.
            this.mDirtyFlags |= 131072;
        }

        this.notifyPropertyChanged(66);
        super.requestRebind();
    }

    @Override  // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object observable, int fieldId) {
        // localFieldId is the id that executeBindings passed to updateLiveDataRegistration, and
        // each case sets bit 1 << id. For example, the date LiveData is registered as 8, lands in
        // case 8, sets 0x100 and is picked up by the 0x60100 mask.
        switch(localFieldId) {
            case 0: {
                return this.onPrimaryTextChanged(((MutableLiveData)observable), fieldId);
            }
            case 1: {
                return this.onDistanceChanged(((MutableLiveData)observable), fieldId);
            }
            case 2: {
                return this.onSpannableChanged(((MutableLiveData)observable), fieldId);
            }
            case 3: {
                return this.onScaleChanged(((MutableLiveData)observable), fieldId);
            }
            case 4: {
                return this.onSecondaryTextChanged(((MutableLiveData)observable), fieldId);
            }
            case 5: {
                return this.onTertiaryTextChanged(((MutableLiveData)observable), fieldId);
            }
            case 6: {
                return this.onCountChanged(((MutableLiveData)observable), fieldId);
            }
            case 7: {
                return this.onHintChanged(((MutableLiveData)observable), fieldId);
            }
            case 8: {
                return this.onSubtitleChanged(((MutableLiveData)observable), fieldId);
            }
            case 9: {
                return this.onBadgeChanged(((MutableLiveData)observable), fieldId);
            }
            case 10: {
                return this.onFooterChanged(((MutableLiveData)observable), fieldId);
            }
            case 11: {
                return this.onIndexChanged(((MutableLiveData)observable), fieldId);
            }
            case 12: {
                return this.onLevelChanged(((MutableLiveData)observable), fieldId);
            }
            case 13: {
                return this.onVisibleChanged(((MutableLiveData)observable), fieldId);
            }
            case 14: {
                return this.onCaptionChanged(((MutableLiveData)observable), fieldId);
            }
            case 15: {
                return this.onLabelChanged(((MutableLiveData)observable), fieldId);
            }
            default: {
                return false;
            }
        }
    }

    /**
     * fieldId 0 means the LiveData value itself changed. Any other id returns false, leaving the
     * flags alone and asking for no rebind; every handler below follows this same pattern with its
     * own bit.
     */
    private boolean onPrimaryTextChanged(MutableLiveData<String> observable, int fieldId) {
        if(fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 1;
            }

            return true;
        }

        return false;
    }

    /**
     * Registered as id 1 for getTopAlpha; its bit 0x2 only triggers the icon image load, not any
     * text view.
     */
    private boolean onDistanceChanged(MutableLiveData<Float> observable, int fieldId) {
        if(fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 2;
            }

            return true;
        }

        return false;
    }

    private boolean onSpannableChanged(MutableLiveData<SpannableStringBuilder> observable, int fieldId) {
        if(fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 4;
            }

            return true;
        }

        return false;
    }

    /**
     * Registered as id 3 for getBottomAlpha; bit 0x8 shares the 0x6400A image-load mask with ids 1
     * and 14.
     */
    private boolean onScaleChanged(MutableLiveData<Float> observable, int fieldId) {
        if(fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 8;
            }

            return true;
        }

        return false;
    }

    private boolean onSecondaryTextChanged(MutableLiveData<String> observable, int fieldId) {
        if(fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 16;
            }

            return true;
        }

        return false;
    }

    private boolean onTertiaryTextChanged(MutableLiveData<String> observable, int fieldId) {
        if(fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 0x20;
            }

            return true;
        }

        return false;
    }

    /**
     * Registered as id 6 for getBottomColor; bit 0x40 only reapplies the colour of composeText.
     */
    private boolean onCountChanged(MutableLiveData<Integer> observable, int fieldId) {
        if(fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 0x40;
            }

            return true;
        }

        return false;
    }

    private boolean onHintChanged(MutableLiveData<String> observable, int fieldId) {
        if(fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 0x80;
            }

            return true;
        }

        return false;
    }

    private boolean onSubtitleChanged(MutableLiveData<String> observable, int fieldId) {
        if(fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 0x100;
            }

            return true;
        }

        return false;
    }

    private boolean onBadgeChanged(MutableLiveData<String> observable, int fieldId) {
        if(fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 0x200;
            }

            return true;
        }

        return false;
    }

    private boolean onFooterChanged(MutableLiveData<String> observable, int fieldId) {
        if(fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 0x400;
            }

            return true;
        }

        return false;
    }

    /**
     * Registered as id 11 for getTextSize, and only while the label text is not the hidden string;
     * bit 0x800 drives the visibility of ivIcon.
     */
    private boolean onIndexChanged(MutableLiveData<Integer> observable, int fieldId) {
        if(fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 0x800;
            }

            return true;
        }

        return false;
    }

    private boolean onLevelChanged(MutableLiveData<Integer> observable, int fieldId) {
        if(fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 0x1000;
            }

            return true;
        }

        return false;
    }

    /**
     * Registered as id 13 for getVisibleFlag; bit 0x2000 controls only the visibility of timeText,
     * not its text.
     */
    private boolean onVisibleChanged(MutableLiveData<Boolean> observable, int fieldId) {
        if(fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 0x2000;
            }

            return true;
        }

        return false;
    }

    private boolean onCaptionChanged(MutableLiveData<String> observable, int fieldId) {
        if(fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 0x4000;
            }

            return true;
        }

        return false;
    }

    /**
     * Registered as id 15 for getTimeText; bit 0x8000 updates the text of timeText.
     */
    private boolean onLabelChanged(MutableLiveData<String> observable, int fieldId) {
        if(fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 0x8000;
            }

            return true;
        }

        return false;
    }

    @Override  // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Taking and clearing under the lock means a change that arrives during binding sets a
            // fresh bit and leads to another pass, rather than being wiped out.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }

        // Read once for the whole pass. A null view model makes every LiveData null, so every
        // value falls back to null, 0 or VISIBLE.
        WatermarkViewModel viewModel = this.cameraViewModel;
        float iconWidth = 0.0f;
        int locationVisibility;
        int weatherVisibility;
        boolean iconUrlHidden;
        float iconHeight;
        String dateValue;
        int addressVisibility;
        int dateVisibility;
        int titleVisibility;
        String temperatureValue;
        int textColor;
        int composeColor;
        String composeValue;
        String timeValue;
        SpannableStringBuilder locationValue;
        String titleValue;
        int timeVisibility;
        String iconUrl;
        int subtitleVisibility;
        String weatherValue;
        String addressValue;
        int temperatureVisibility;
        int iconImageVisibility;
        String subtitleValue;
        int composeVisibility;
        // 0x6FFFF covers all sixteen LiveData bits plus 0x20000 and 0x40000; when none is set, the
        // else branch supplies defaults.
        if((dirtyFlags & 0x6FFFFL) != 0) {
            // Each section masks its own bit together with 0x60000, so it runs when its LiveData
            // changed, when the view model changed, or on a full invalidate.
            long titleFlags = dirtyFlags & 0x60001L;
            if(titleFlags != 0) {
                MutableLiveData<String> titleData = viewModel != null ? viewModel.getTitleText() : null;
                // Attaches the observer under id 0, moves it if the model now returns a different
                // LiveData, and drops it when given null.
                updateLiveDataRegistration(0, titleData);
                titleValue = titleData != null ? titleData.getValue() : null;
                // A title that equals the content_hidden string, ignoring case, makes titleText
                // GONE; a null or different title keeps it VISIBLE.
                boolean titleHidden = titleValue != null
                        && titleValue.equalsIgnoreCase(this.titleText.getResources().getString(R.string.content_hidden));
                if(titleFlags != 0) {
                    dirtyFlags |= (titleHidden ? 0x4000000L : 0x2000000L);
                }

                titleVisibility = titleHidden ? View.GONE : View.VISIBLE;
            }
            else {
                titleValue = null;
                titleVisibility = View.VISIBLE;
            }

            // Mask 0x6400A joins bits 0x2, 0x8 and 0x4000, so both alpha values are read again
            // whenever the icon image must reload, even if only the label changed.
            if((dirtyFlags & 0x6400AL) != 0) {
                MutableLiveData<Float> iconWidthData = viewModel != null ? viewModel.getTopAlpha() : null;
                MutableLiveData<Float> iconHeightData = viewModel != null ? viewModel.getBottomAlpha() : null;
                updateLiveDataRegistration(1, iconWidthData);
                updateLiveDataRegistration(3, iconHeightData);
                Float iconWidthValue = iconWidthData != null ? iconWidthData.getValue() : null;
                Float iconHeightValue = iconHeightData != null ? iconHeightData.getValue() : null;
                // safeUnbox turns a null Float into 0.0f, so a missing value reaches the image
                // loader as zero.
                iconWidth = ViewDataBinding.safeUnbox(iconWidthValue);
                iconHeight = ViewDataBinding.safeUnbox(iconHeightValue);
            }
            else {
                iconHeight = 0.0f;
            }

            long locationFlags = dirtyFlags & 0x60004L;
            if(locationFlags != 0) {
                MutableLiveData<SpannableStringBuilder> locationData = viewModel != null ? viewModel.getStyledText() : null;
                updateLiveDataRegistration(2, locationData);
                locationValue = locationData != null ? locationData.getValue() : null;
                // The styled text is compared by its plain characters, so spans never affect the
                // hidden test.
                String locationString = locationValue != null ? locationValue.toString() : null;
                boolean locationHidden = locationString != null
                        && locationString.equalsIgnoreCase(this.locationText.getResources().getString(R.string.content_hidden));
                if(locationFlags != 0) {
                    dirtyFlags |= (locationHidden ? 0x1000000000L : 0x800000000L);
                }

                locationVisibility = locationHidden ? View.GONE : View.VISIBLE;
            }
            else {
                locationValue = null;
                locationVisibility = View.VISIBLE;
            }

            long composeFlags = dirtyFlags & 0x60010L;
            if(composeFlags != 0) {
                MutableLiveData<String> composeData = viewModel != null ? viewModel.getRemarkText2() : null;
                updateLiveDataRegistration(4, composeData);
                composeValue = composeData != null ? composeData.getValue() : null;
                boolean iconImageHidden;
                boolean composeHidden;
                if(composeValue != null) {
                    // The one remark value decides the visibility of both composeText and
                    // iconImage, so matching the hidden string hides them together.
                    iconImageHidden = composeValue.equalsIgnoreCase(this.iconImage.getResources().getString(R.string.content_hidden));
                    composeHidden = composeValue.equalsIgnoreCase(this.composeText.getResources().getString(R.string.content_hidden));
                }
                else {
                    iconImageHidden = false;
                    composeHidden = false;
                }

                if(composeFlags != 0) {
                    dirtyFlags |= (iconImageHidden ? 0x4000000000L : 0x2000000000L);
                }

                if((dirtyFlags & 0x60010L) != 0) {
                    dirtyFlags |= (composeHidden ? 0x10000000L : 0x8000000L);
                }

                iconImageVisibility = iconImageHidden ? View.GONE : View.VISIBLE;
                composeVisibility = composeHidden ? View.GONE : View.VISIBLE;
            }
            else {
                composeValue = null;
                iconImageVisibility = View.VISIBLE;
                composeVisibility = View.VISIBLE;
            }

            // Address follows the same hidden-string rule as the title, using id 5 and bit 0x20.
            long addressFlags = dirtyFlags & 0x60020L;
            if(addressFlags != 0) {
                MutableLiveData<String> addressData = viewModel != null ? viewModel.getAddressText() : null;
                updateLiveDataRegistration(5, addressData);
                addressValue = addressData != null ? addressData.getValue() : null;
                boolean addressHidden = addressValue != null
                        && addressValue.equalsIgnoreCase(this.addressText.getResources().getString(R.string.content_hidden));
                if(addressFlags != 0) {
                    dirtyFlags |= (addressHidden ? 0x1000000L : 0x800000L);
                }

                addressVisibility = addressHidden ? View.GONE : View.VISIBLE;
            }
            else {
                addressValue = null;
                addressVisibility = View.VISIBLE;
            }

            if((dirtyFlags & 0x60040L) != 0) {
                MutableLiveData<Integer> composeColorData = viewModel != null ? viewModel.getBottomColor() : null;
                updateLiveDataRegistration(6, composeColorData);
                // A null colour unboxes to 0, and that 0 is still passed to setComposeTextColor.
                composeColor = ViewDataBinding.safeUnbox(composeColorData != null ? composeColorData.getValue() : null);
            }
            else {
                composeColor = 0;
            }

            // Weather, date, subtitle and temperature below repeat the hidden-string rule, using
            // ids 7, 8, 9 and 10 with bits 0x80, 0x100, 0x200 and 0x400.
            long weatherFlags = dirtyFlags & 0x60080L;
            if(weatherFlags != 0) {
                MutableLiveData<String> weatherData = viewModel != null ? viewModel.getWeatherText() : null;
                updateLiveDataRegistration(7, weatherData);
                weatherValue = weatherData != null ? weatherData.getValue() : null;
                boolean weatherHidden = weatherValue != null
                        && weatherValue.equalsIgnoreCase(this.weatherText.getResources().getString(R.string.content_hidden));
                if(weatherFlags != 0) {
                    dirtyFlags |= (weatherHidden ? 0x100000L : 0x80000L);
                }

                weatherVisibility = weatherHidden ? View.GONE : View.VISIBLE;
            }
            else {
                weatherValue = null;
                weatherVisibility = View.VISIBLE;
            }

            long dateFlags = dirtyFlags & 0x60100L;
            if(dateFlags != 0) {
                MutableLiveData<String> dateData = viewModel != null ? viewModel.getDateText() : null;
                updateLiveDataRegistration(8, dateData);
                dateValue = dateData != null ? dateData.getValue() : null;
                boolean dateHidden = dateValue != null
                        && dateValue.equalsIgnoreCase(this.dateText.getResources().getString(R.string.content_hidden));
                if(dateFlags != 0) {
                    dirtyFlags |= (dateHidden ? 0x400000L : 0x200000L);
                }

                dateVisibility = dateHidden ? View.GONE : View.VISIBLE;
            }
            else {
                dateValue = null;
                dateVisibility = View.VISIBLE;
            }

            long subtitleFlags = dirtyFlags & 0x60200L;
            if(subtitleFlags != 0) {
                MutableLiveData<String> subtitleData = viewModel != null ? viewModel.getSubtitleText() : null;
                updateLiveDataRegistration(9, subtitleData);
                subtitleValue = subtitleData != null ? subtitleData.getValue() : null;
                boolean subtitleHidden = subtitleValue != null
                        && subtitleValue.equalsIgnoreCase(this.subtitleText.getResources().getString(R.string.content_hidden));
                if(subtitleFlags != 0) {
                    dirtyFlags |= (subtitleHidden ? 0x40000000000L : 0x20000000000L);
                }

                subtitleVisibility = subtitleHidden ? View.GONE : View.VISIBLE;
            }
            else {
                subtitleValue = null;
                subtitleVisibility = View.VISIBLE;
            }

            long temperatureFlags = dirtyFlags & 0x60400L;
            if(temperatureFlags != 0) {
                MutableLiveData<String> temperatureData = viewModel != null ? viewModel.getTemperatureText() : null;
                updateLiveDataRegistration(10, temperatureData);
                temperatureValue = temperatureData != null ? temperatureData.getValue() : null;
                boolean temperatureHidden = temperatureValue != null
                        && temperatureValue.equalsIgnoreCase(this.temperatureText.getResources().getString(R.string.content_hidden));
                if(temperatureFlags != 0) {
                    dirtyFlags |= (temperatureHidden ? 0x400000000L : 0x200000000L);
                }

                temperatureVisibility = temperatureHidden ? View.GONE : View.VISIBLE;
            }
            else {
                temperatureValue = null;
                temperatureVisibility = View.VISIBLE;
            }

            // Mask 0x61000 is for id 12 (getTopColor). This single colour is later applied to all
            // nine text views.
            if((dirtyFlags & 0x61000L) != 0) {
                MutableLiveData<Integer> textColorData = viewModel != null ? viewModel.getTopColor() : null;
                updateLiveDataRegistration(12, textColorData);
                textColor = ViewDataBinding.safeUnbox(textColorData != null ? textColorData.getValue() : null);
            }
            else {
                textColor = 0;
            }

            long timeHiddenFlags = dirtyFlags & 0x62000L;
            if(timeHiddenFlags != 0) {
                MutableLiveData<Boolean> timeHiddenData = viewModel != null ? viewModel.getVisibleFlag() : null;
                updateLiveDataRegistration(13, timeHiddenData);
                // Visibility of timeText comes from a Boolean rather than the hidden-string test;
                // null unboxes to false, so the view stays VISIBLE.
                boolean timeHidden = ViewDataBinding.safeUnbox(timeHiddenData != null ? timeHiddenData.getValue() : null);
                if(timeHiddenFlags != 0) {
                    dirtyFlags |= (timeHidden ? 0x40000000L : 0x20000000L);
                }

                timeVisibility = timeHidden ? View.GONE : View.VISIBLE;
            }
            else {
                timeVisibility = View.VISIBLE;
            }

            // Mask 0x6480A joins the image-load bits (0x2, 0x8, 0x4000) with the icon visibility
            // bit 0x800, because the label text feeds both steps.
            if((dirtyFlags & 0x6480AL) != 0) {
                MutableLiveData<String> iconUrlData = viewModel != null ? viewModel.getLabelText() : null;
                updateLiveDataRegistration(14, iconUrlData);
                iconUrl = iconUrlData != null ? iconUrlData.getValue() : null;
                // The hidden test runs only when visibility must be recomputed; if only an alpha
                // changed, iconUrlHidden stays false and the visibility step is skipped anyway.
                long iconVisibilityFlags = dirtyFlags & 0x64800L;
                if(iconVisibilityFlags != 0) {
                    iconUrlHidden = iconUrl != null
                            && iconUrl.equalsIgnoreCase(this.ivIcon.getResources().getString(R.string.content_hidden));
                    if(iconVisibilityFlags != 0) {
                        // Setting 0x80000000 only when the label is not the hidden string is what
                        // lets the next step read and register the getTextSize LiveData. A hidden
                        // label skips that read entirely.
                        dirtyFlags |= (iconUrlHidden ? 0x100000000L : 0x80000000L);
                    }
                }
                else {
                    iconUrlHidden = false;
                }
            }
            else {
                iconUrl = null;
                iconUrlHidden = false;
            }

            // Mask 0x68000 is for id 15; the time text is only read and registered here.
            if((dirtyFlags & 0x68000L) != 0) {
                MutableLiveData<String> timeData = viewModel != null ? viewModel.getTimeText() : null;
                updateLiveDataRegistration(15, timeData);
                timeValue = timeData != null ? timeData.getValue() : null;
            }
            else {
                timeValue = null;
            }
        }
        else {
            // In this branch every later mask falls within 0x6FFFF or is the 0x80000000 bit, which
            // only this method sets, so no view setter below runs.
            timeValue = null;
            titleValue = null;
            subtitleValue = null;
            locationValue = null;
            composeValue = null;
            addressValue = null;
            temperatureValue = null;
            iconUrl = null;
            weatherValue = null;
            dateValue = null;
            iconUrlHidden = false;
            subtitleVisibility = View.VISIBLE;
            timeVisibility = View.VISIBLE;
            composeVisibility = View.VISIBLE;
            locationVisibility = View.VISIBLE;
            titleVisibility = View.VISIBLE;
            textColor = 0;
            addressVisibility = View.VISIBLE;
            dateVisibility = View.VISIBLE;
            temperatureVisibility = View.VISIBLE;
            weatherVisibility = View.VISIBLE;
            composeColor = 0;
            iconImageVisibility = View.VISIBLE;
            iconWidth = 0.0f;
            iconHeight = 0.0f;
        }

        // The icon is hidden when its URL is the hidden marker or, otherwise, when the hide flag is non-zero
        boolean iconHidden;
        if((dirtyFlags & 0x80000000L) != 0) {
            MutableLiveData<Integer> iconHideFlagData = viewModel != null ? viewModel.getTextSize() : null;
            updateLiveDataRegistration(11, iconHideFlagData);
            // Any non-zero value hides the icon: 1 gives GONE and 0 gives VISIBLE. A null value
            // unboxes to 0 and leaves the icon shown.
            iconHidden = ViewDataBinding.safeUnbox(iconHideFlagData != null ? iconHideFlagData.getValue() : null) != 0;
        }
        else {
            iconHidden = false;
        }

        long iconVisibilityFlags = dirtyFlags & 0x64800L;
        int iconVisibility;
        if(iconVisibilityFlags != 0) {
            // A hidden label overrides the integer flag whatever its value.
            if(iconUrlHidden) {
                iconHidden = true;
            }

            if(iconVisibilityFlags != 0) {
                dirtyFlags |= (iconHidden ? 0x10000000000L : 0x8000000000L);
            }

            iconVisibility = iconHidden ? View.GONE : View.VISIBLE;
        }
        else {
            iconVisibility = View.VISIBLE;
        }

        // One colour goes to all nine text views, so a change to id 12 recolours the whole panel
        // at once.
        if((dirtyFlags & 0x61000L) != 0) {
            ViewBindings2.setTextColorValue(this.titleText, textColor);
            ViewBindings2.setTextColorValue(this.subtitleText, textColor);
            ViewBindings2.setTextColorValue(this.timeText, textColor);
            ViewBindings2.setTextColorValue(this.locationText, textColor);
            ViewBindings2.setTextColorValue((TextView) this.composeText, textColor);
            ViewBindings2.setTextColorValue(this.weatherText, textColor);
            ViewBindings2.setTextColorValue(this.temperatureText, textColor);
            ViewBindings2.setTextColorValue(this.dateText, textColor);
            ViewBindings2.setTextColorValue(this.addressText, textColor);
        }

        if((dirtyFlags & 0x60001L) != 0) {
            // Text and visibility share one mask, so they always update in the same pass from the
            // same value.
            ViewBindings2.setTextWithAlphaSpan(this.titleText, titleValue);
            this.titleText.setVisibility(titleVisibility);
        }

        if((dirtyFlags & 0x60200L) != 0) {
            ViewBindings2.setTextWithAlphaSpan(this.subtitleText, subtitleValue);
            this.subtitleText.setVisibility(subtitleVisibility);
        }

        // The visibility and text of timeText have separate masks because they come from two
        // different LiveData (ids 13 and 15).
        if((dirtyFlags & 0x62000L) != 0) {
            this.timeText.setVisibility(timeVisibility);
        }

        if((dirtyFlags & 0x68000L) != 0) {
            ViewBindings2.setTextWithAlphaSpan(this.timeText, timeValue);
        }

        if((dirtyFlags & 0x60004L) != 0) {
            // setSpannableText receives the builder itself, keeping its spans, while the other
            // views get plain strings through setTextWithAlphaSpan.
            ViewBindings2.setSpannableText(this.locationText, locationValue);
            this.locationText.setVisibility(locationVisibility);
        }

        if((dirtyFlags & 0x60010L) != 0) {
            ViewBindings2.setTextWithAlphaSpan(this.composeText, composeValue);
            this.composeText.setVisibility(composeVisibility);
            // iconImage has no text of its own; its visibility follows the remark value alongside
            // composeText.
            this.iconImage.setVisibility(iconImageVisibility);
        }

        if((dirtyFlags & 0x60040L) != 0) {
            // This runs after the shared colour step has already written to composeText in the
            // same pass.
            ViewBindings2.setComposeTextColor(this.composeText, composeColor);
        }

        if((dirtyFlags & 0x60080L) != 0) {
            ViewBindings2.setTextWithAlphaSpan(this.weatherText, weatherValue);
            this.weatherText.setVisibility(weatherVisibility);
        }

        if((dirtyFlags & 0x64800L) != 0) {
            // Icon visibility and image loading have separate masks, so changing the hide flag
            // alone never reloads the image.
            this.ivIcon.setVisibility(iconVisibility);
        }

        if((dirtyFlags & 0x6400AL) != 0) {
            // Passes the label string and the two Float values read from getTopAlpha and
            // getBottomAlpha, each 0.0f when missing.
            ViewBindings.loadScaledImage(this.ivIcon, iconUrl, iconWidth, iconHeight);
        }

        if((dirtyFlags & 0x60400L) != 0) {
            ViewBindings2.setTextWithAlphaSpan(this.temperatureText, temperatureValue);
            this.temperatureText.setVisibility(temperatureVisibility);
        }

        if((dirtyFlags & 0x60100L) != 0) {
            ViewBindings2.setTextWithAlphaSpan(this.dateText, dateValue);
            this.dateText.setVisibility(dateVisibility);
        }

        // Address is written last; the order of these independent setters carries no dependency.
        if((dirtyFlags & 0x60020L) != 0) {
            ViewBindings2.setTextWithAlphaSpan(this.addressText, addressValue);
            this.addressText.setVisibility(addressVisibility);
        }
    }
}
