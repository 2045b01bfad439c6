/*
 * Binds one BuildingInfo to a row through a long bit mask of dirty flags. Setters and
 * observable-change callbacks set bits and request a rebind. executeBindings then takes and clears
 * the mask, re-reads the observable members while registering them in slots 0 to 4, and compares
 * the prefs key and title case-insensitively against string resources to work out visibilities. It
 * writes only the views whose bits are set. Clicks on the row, switch and brand icon arrive
 * through ViewClickListener with a source id and are forwarded to the current listener.
 */
package com.calvelin.xcamera.binding;

import androidx.databinding.ObservableBoolean;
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
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.binding.ViewBindings;
import com.calvelin.xcamera.data.model.bean.BuildingInfo;
import com.calvelin.xcamera.ui.listener.ViewClickListener;
import com.calvelin.xcamera.ui.watermark.buildingedit.BuildingItemListener;
import com.calvelin.xcamera.base.binding.ViewBindings2;

public class BuildingInfoItemBindingImpl extends BuildingInfoItemBinding implements ViewClickListener.ViewClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // extraContent has no binding expression, so it is found by id and placed in slot 8, which
        // the private constructor casts to tvExtra.
        sViewsWithIds.put(R.id.extraContent, 8);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    private final AppCompatImageView mboundView7;
    @Nullable
    private final View.OnClickListener mCallback3;
    @Nullable
    private final View.OnClickListener mCallback4;
    @Nullable
    private final View.OnClickListener mCallback5;

    public BuildingInfoItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an array of 9 slots (0 to 8) from the inflated root; the private
        // constructor then casts each slot to its view type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private BuildingInfoItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order: 6 is altitudeErrorIcon, 5 brandIcon, 1 switcher, 4 tvContent, 8 tvExtra, 3
        // tvExtraAltitudeError, 2 tvPartner. The count of 5 matches the five cases in
        // onFieldChange.
        super(bindingComponent, root, 5
            , (AppCompatImageView) bindings[6]
            , (AppCompatImageView) bindings[5]
            , (SwitchCompat) bindings[1]
            , (TextView) bindings[4]
            , (TextView) bindings[8]
            , (TextView) bindings[3]
            , (TextView) bindings[2]
            );
        this.altitudeErrorIcon.setTag(null);
        this.brandIcon.setTag(null);
        this.switcher.setTag(null);
        this.tvContent.setTag(null);
        this.tvExtraAltitudeError.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView7 = (AppCompatImageView) bindings[7];
        this.mboundView7.setTag(null);
        this.tvPartner.setTag(null);
        setRootTag(root);
        // listeners
        mCallback3 = new ViewClickListener(this, 1);
        mCallback4 = new ViewClickListener(this, 3);
        mCallback5 = new ViewClickListener(this, 2);
        // Sets bit 0x80, which is part of every mask tested in executeBindings, so the first pass
        // fills every view and attaches the click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than OR-ing drops earlier pending bits, but 0x80 already forces
                // every branch.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit is set, including the all-ones starting value of mDirtyFlags
            // before invalidateAll replaces it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other id returns false, telling the caller this binding has no such variable.
        if (117 == variableId) {
            setListener((BuildingItemListener) variable);
        }
        else if (153 == variableId) {
            setBuildingInfo((BuildingInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x20 is in none of the masks executeBindings tests, so a new listener triggers a pass
     * that writes no view; onViewClick reads mListener at click time.
     */
    public void setListener(@Nullable BuildingItemListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(117);
        super.requestRebind();
    }
    /**
     * Bit 0x40 is in every tested mask, so a new BuildingInfo, or null, recomputes every view and
     * re-registers every observable slot.
     */
    public void setBuildingInfo(@Nullable BuildingInfo BuildingInfo) {
        this.mBuildingInfo = BuildingInfo;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(153);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onTitleChanged((ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onRedDotChanged((ObservableBoolean) object, fieldId);
            case 2 :
                return onContentChanged((ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onPrefsKeyChanged((ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onSwitcherChanged((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    /**
     * Each of these handlers sets only its own bit, so a title change redraws only the views whose
     * masks include 0x1.
     */
    private boolean onTitleChanged(ObservableField<java.lang.String> BuildingInfoTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onRedDotChanged(ObservableBoolean BuildingInfoRedDotClicked, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onContentChanged(ObservableField<java.lang.String> BuildingInfoContent, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onPrefsKeyChanged(ObservableField<java.lang.String> BuildingInfoPrefsKey, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onSwitcherChanged(ObservableBoolean BuildingInfoSwitcherState, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Snapshot-and-clear under the lock: a change that arrives while this pass runs sets new
        // bits and causes a later pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        BuildingItemListener listener = mListener;
        BuildingInfo buildingInfo = mBuildingInfo;
        String buildingInfoTitleGet = null;
        int brandIconVisibility = View.VISIBLE;
        String buildingInfoBrandIcon = null;
        ObservableField<String> buildingInfoContent = null;
        String buildingInfoContentGet = null;
        String buildingInfoPrefsKeyGet = null;
        boolean prefsKeyIsAltitude = false;
        boolean prefsKeyIsShotTime = false;
        boolean prefsKeyFieldIsAltitude = false;
        boolean switcherChecked = false;

        // 0xdf covers every low bit except the listener bit 0x20.
        if ((dirtyFlags & 0xdfL) != 0) {
            if ((dirtyFlags & 0xc1L) != 0) {
                ObservableField<String> buildingInfoTitle = null;
                if (buildingInfo != null) {
                    buildingInfoTitle = buildingInfo.getTitle();
                }
                // Registering in slot 0 makes later title changes arrive in onTitleChanged; a null
                // observable leaves nothing to observe.
                updateRegistration(0, buildingInfoTitle);
                boolean titleIsBrandIcon = false;
                if (buildingInfoTitle != null) {
                    // Example: a title equal, ignoring case, to the brand_icon string shows
                    // brandIcon; any other title, or a null title, gives GONE. tvPartner shows the
                    // raw title either way.
                    titleIsBrandIcon = brandIcon.getResources().getString(R.string.brand_icon).equalsIgnoreCase(buildingInfoTitle.get());
                    buildingInfoTitleGet = buildingInfoTitle.get();
                }
                // Bits above 0x80 exist only in this local copy. They record which branch a
                // comparison took so later steps evaluate only what is needed, and they never
                // reach mDirtyFlags.
                dirtyFlags |= titleIsBrandIcon ? 0x200000L : 0x100000L;
                brandIconVisibility = titleIsBrandIcon ? View.VISIBLE : View.GONE;
            }
            // The brand icon is a plain value, not an observable, so it is refreshed only when the
            // whole BuildingInfo changes or all bindings are invalidated.
            if ((dirtyFlags & 0xc0L) != 0 && buildingInfo != null) {
                buildingInfoBrandIcon = buildingInfo.getBrandIcon();
            }
            if ((dirtyFlags & 0xc4L) != 0) {
                if (buildingInfo != null) {
                    buildingInfoContent = buildingInfo.getContent();
                }
                updateRegistration(2, buildingInfoContent);
                if (buildingInfoContent != null) {
                    buildingInfoContentGet = buildingInfoContent.get();
                }
            }
            // 0xce is the prefs key, content and red-dot bits. Nested masks split the work: 0xca
            // (key or red dot) feeds the red-dot chain, 0xc8 (key only) feeds the icon in slot 7,
            // and 0xcc (key or content) feeds the altitude-error text.
            if ((dirtyFlags & 0xceL) != 0) {
                ObservableField<String> buildingInfoPrefsKey = null;
                if (buildingInfo != null) {
                    buildingInfoPrefsKey = buildingInfo.getPrefsKey();
                }
                updateRegistration(3, buildingInfoPrefsKey);
                if ((dirtyFlags & 0xcaL) != 0) {
                    if (buildingInfoPrefsKey != null) {
                        buildingInfoPrefsKeyGet = buildingInfoPrefsKey.get();
                    }
                    if ((dirtyFlags & 0xc8L) != 0) {
                        if (buildingInfoPrefsKeyGet != null) {
                            prefsKeyIsAltitude = mboundView7.getResources().getString(R.string.key_altitude).equalsIgnoreCase(buildingInfoPrefsKeyGet);
                        }
                        dirtyFlags |= prefsKeyIsAltitude ? 0x8000L : 0x4000L;
                    }
                    if (buildingInfoPrefsKeyGet != null) {
                        prefsKeyIsShotTime = altitudeErrorIcon.getResources().getString(R.string.key_project_shot_time).equalsIgnoreCase(buildingInfoPrefsKeyGet);
                    }
                    // 0x400000 means the key is not the shot-time key, which allows the lat/lng
                    // comparison further down. This emulates a short-circuiting OR.
                    dirtyFlags |= prefsKeyIsShotTime ? 0x800000L : 0x400000L;
                }
                if ((dirtyFlags & 0xccL) != 0) {
                    if (buildingInfoPrefsKey != null) {
                        prefsKeyFieldIsAltitude = tvExtraAltitudeError.getResources().getString(R.string.key_altitude).equalsIgnoreCase(buildingInfoPrefsKey.get());
                    }
                    // 0x8000000 is set only when the key matches key_altitude, so the content is
                    // compared with altitude_error only in that case.
                    dirtyFlags |= prefsKeyFieldIsAltitude ? 0x8000000L : 0x4000000L;
                }
            }
            if ((dirtyFlags & 0xd0L) != 0) {
                ObservableBoolean buildingInfoSwitcherState = null;
                if (buildingInfo != null) {
                    buildingInfoSwitcherState = buildingInfo.getSwitcherState();
                }
                updateRegistration(4, buildingInfoSwitcherState);
                if (buildingInfoSwitcherState != null) {
                    switcherChecked = buildingInfoSwitcherState.get();
                }
            }
        }

        boolean prefsKeyIsLatLng = false;
        // Runs only when the shot-time check failed. Together with the later identifier, weather
        // and number checks, this walks a five-key list and stops at the first match.
        if ((dirtyFlags & 0x400000L) != 0 && buildingInfoPrefsKeyGet != null) {
            prefsKeyIsLatLng = altitudeErrorIcon.getResources().getString(R.string.key_project_lat_lng).equalsIgnoreCase(buildingInfoPrefsKeyGet);
        }
        boolean prefsKeyIsSpeed = false;
        if ((dirtyFlags & 0x4000L) != 0 && buildingInfoPrefsKeyGet != null) {
            prefsKeyIsSpeed = mboundView7.getResources().getString(R.string.key_speed).equalsIgnoreCase(buildingInfoPrefsKeyGet);
        }
        boolean contentIsAltitudeError = false;
        if ((dirtyFlags & 0x8000000L) != 0) {
            if (buildingInfo != null) {
                // Re-reads content and keeps it registered in slot 2, so a later content change
                // can flip the altitude-error text even when this pass began from a prefs key
                // change.
                buildingInfoContent = buildingInfo.getContent();
            }
            updateRegistration(2, buildingInfoContent);
            if (buildingInfoContent != null) {
                contentIsAltitudeError = tvExtraAltitudeError.getResources().getString(R.string.altitude_error).equalsIgnoreCase(buildingInfoContent.get());
            }
        }
        boolean altitudeOrSpeed = false;
        if ((dirtyFlags & 0xc8L) != 0) {
            altitudeOrSpeed = prefsKeyIsAltitude || prefsKeyIsSpeed;
            // 0x1000 (neither altitude nor speed) is what lets the azimuth comparison run below.
            dirtyFlags |= altitudeOrSpeed ? 0x2000L : 0x1000L;
        }
        boolean shotTimeOrLatLng = false;
        if ((dirtyFlags & 0xcaL) != 0) {
            shotTimeOrLatLng = prefsKeyIsShotTime || prefsKeyIsLatLng;
            dirtyFlags |= shotTimeOrLatLng ? 0x20000000L : 0x10000000L;
        }
        // the altitude error text only shows for the altitude key with an altitude error as content
        int altitudeErrorVisibility = View.VISIBLE;
        if ((dirtyFlags & 0xccL) != 0) {
            boolean showAltitudeError = prefsKeyFieldIsAltitude && contentIsAltitudeError;
            dirtyFlags |= showAltitudeError ? 0x80000000L : 0x40000000L;
            // Example: key key_altitude with content altitude_error gives VISIBLE; key
            // key_altitude with other content, or any other key, gives GONE.
            altitudeErrorVisibility = showAltitudeError ? View.VISIBLE : View.GONE;
        }
        boolean prefsKeyIsAzimuth = false;
        if ((dirtyFlags & 0x1000L) != 0 && buildingInfoPrefsKeyGet != null) {
            prefsKeyIsAzimuth = mboundView7.getResources().getString(R.string.key_azimuth).equalsIgnoreCase(buildingInfoPrefsKeyGet);
        }
        boolean prefsKeyIsIdentifier = false;
        if ((dirtyFlags & 0x10000000L) != 0 && buildingInfoPrefsKeyGet != null) {
            prefsKeyIsIdentifier = altitudeErrorIcon.getResources().getString(R.string.key_20_identifier).equalsIgnoreCase(buildingInfoPrefsKeyGet);
        }
        // altitude, speed and azimuth hide the icon at position 7
        int mboundView7Visibility = View.VISIBLE;
        if ((dirtyFlags & 0xc8L) != 0) {
            boolean hideMboundView7 = altitudeOrSpeed || prefsKeyIsAzimuth;
            dirtyFlags |= hideMboundView7 ? 0x80000L : 0x40000L;
            mboundView7Visibility = hideMboundView7 ? View.GONE : View.VISIBLE;
        }
        boolean upToIdentifier = false;
        if ((dirtyFlags & 0xcaL) != 0) {
            upToIdentifier = shotTimeOrLatLng || prefsKeyIsIdentifier;
            // 0x100 means no match yet, so the weather key is tried next.
            dirtyFlags |= upToIdentifier ? 0x200L : 0x100L;
        }
        boolean prefsKeyIsWeather = false;
        if ((dirtyFlags & 0x100L) != 0 && buildingInfoPrefsKeyGet != null) {
            prefsKeyIsWeather = altitudeErrorIcon.getResources().getString(R.string.key_project_weather).equalsIgnoreCase(buildingInfoPrefsKeyGet);
        }
        boolean upToWeather = false;
        if ((dirtyFlags & 0xcaL) != 0) {
            upToWeather = upToIdentifier || prefsKeyIsWeather;
            // 0x10000 means still no match, so the number key is tried last.
            dirtyFlags |= upToWeather ? 0x20000L : 0x10000L;
        }
        boolean prefsKeyIsNumber = false;
        if ((dirtyFlags & 0x10000L) != 0 && buildingInfoPrefsKeyGet != null) {
            prefsKeyIsNumber = altitudeErrorIcon.getResources().getString(R.string.key_20_number).equalsIgnoreCase(buildingInfoPrefsKeyGet);
        }
        boolean hasRedDotKey = false;
        if ((dirtyFlags & 0xcaL) != 0) {
            hasRedDotKey = upToWeather || prefsKeyIsNumber;
            dirtyFlags |= hasRedDotKey ? 0x2000000L : 0x1000000L;
        }
        boolean redDotNotClicked = false;
        if ((dirtyFlags & 0x2000000L) != 0) {
            // redDotClicked is read and registered in slot 1 only when the key is one of the five
            // in the list. A null observable counts as not clicked, so the dot shows.
            ObservableBoolean buildingInfoRedDotClicked = buildingInfo != null ? buildingInfo.getRedDotClicked() : null;
            updateRegistration(1, buildingInfoRedDotClicked);
            redDotNotClicked = !(buildingInfoRedDotClicked != null ? buildingInfoRedDotClicked.get() : false);
        }
        // the red dot shows for its keys until it has been clicked
        int redDotVisibility = View.VISIBLE;
        if ((dirtyFlags & 0xcaL) != 0) {
            // Example: a key matching key_project_weather with redDotClicked false gives VISIBLE.
            // The same key after redDotClicked becomes true gives GONE, and onRedDotChanged brings
            // that change back here.
            boolean showRedDot = hasRedDotKey && redDotNotClicked;
            dirtyFlags |= showRedDot ? 0x800L : 0x400L;
            redDotVisibility = showRedDot ? View.VISIBLE : View.GONE;
        }

        if ((dirtyFlags & 0xcaL) != 0) {
            // The red-dot result drives altitudeErrorIcon's visibility.
            this.altitudeErrorIcon.setVisibility(redDotVisibility);
        }
        if ((dirtyFlags & 0xc0L) != 0) {
            ViewBindings.loadImage(this.brandIcon, buildingInfoBrandIcon);
        }
        if ((dirtyFlags & 0x80L) != 0) {
            // The callbacks never change, so they are attached only on a full invalidation.
            this.brandIcon.setOnClickListener(mCallback4);
            this.switcher.setOnClickListener(mCallback5);
            this.mboundView0.setOnClickListener(mCallback3);
        }
        if ((dirtyFlags & 0xc1L) != 0) {
            this.brandIcon.setVisibility(brandIconVisibility);
            // Title bit 0x1 updates the brand icon visibility and the partner text together, since
            // both derive from the same title value.
            TextViewBindingAdapter.setText(this.tvPartner, buildingInfoTitleGet);
        }
        if ((dirtyFlags & 0xd0L) != 0) {
            ViewBindings2.setSwitchChecked(this.switcher, switcherChecked);
        }
        if ((dirtyFlags & 0xc4L) != 0) {
            TextViewBindingAdapter.setText(this.tvContent, buildingInfoContentGet);
        }
        if ((dirtyFlags & 0xccL) != 0) {
            // Written only when the prefs key or content bit is set; otherwise the previous
            // visibility stays.
            this.tvExtraAltitudeError.setVisibility(altitudeErrorVisibility);
        }
        if ((dirtyFlags & 0xc8L) != 0) {
            // GONE for the altitude, speed and azimuth keys; VISIBLE for any other key or a null
            // key.
            this.mboundView7.setVisibility(mboundView7Visibility);
        }
    }
    // callback impls
    @Override
    public final void onViewClick(int sourceId , View callbackArg_0) {
        // localize variables for thread safety
        // buildingInfo
        BuildingInfo buildingInfo = mBuildingInfo;
        // listener
        BuildingItemListener listener = mListener;
        // listener != null
        boolean listenerNotNull1 = (listener) != (null);



        // Listener and info are read at click time, so they reflect the latest setters. A null
        // listener ignores the click, as does any source id other than 1, 2 or 3.
        switch(sourceId) {
            case 1: {
                // listener
                BuildingItemListener listener1 = mListener;
                // buildingInfo
                BuildingInfo buildingInfo1 = mBuildingInfo;

                if (listener1 != null) {
                    listener1.onItemClick(buildingInfo1);
                }
                break;
            }
            case 2: {
                // listener
                BuildingItemListener listener2 = mListener;
                // buildingInfo
                BuildingInfo buildingInfo2 = mBuildingInfo;

                if (listener2 != null) {
                    listener2.onSwitchClick(callbackArg_0, buildingInfo2);
                }
                break;
            }
            case 3: {
                if (listenerNotNull1) {
                    listener.onBrandIconClick(callbackArg_0, buildingInfo);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): buildingInfo.title
        flag 1 (0x2L): buildingInfo.redDotClicked
        flag 2 (0x4L): buildingInfo.content
        flag 3 (0x8L): buildingInfo.prefsKey
        flag 4 (0x10L): buildingInfo.switcherState
        flag 5 (0x20L): listener
        flag 6 (0x40L): buildingInfo
        flag 7 (0x80L): all bindings invalidated
    flag mapping end*/
}
