/*
 * Keeps a custom-info row layout, and the item_custom_add layout included in it, in step with one
 * CustomInfo and one CustomInfoListener. Setters and observable-change handlers only OR bits into
 * mDirtyFlags and request a rebind. executeBindings takes and clears those bits, reads the
 * CustomInfo's observables, and derives visibilities by comparing the title and content with
 * string resources. It then writes only the views whose masks are dirty. The included binding gets
 * the same CustomInfo and listener and is flushed at the end of each pass. Click callbacks 1 to 3
 * forward root, switch and brand-icon clicks to the listener.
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
import androidx.lifecycle.LifecycleOwner;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.binding.ViewBindings;
import com.calvelin.xcamera.base.binding.ViewBindings2;
import com.calvelin.xcamera.data.model.bean.CustomInfo;
import com.calvelin.xcamera.ui.listener.ViewClickListener;
import com.calvelin.xcamera.ui.watermark.selection.CustomInfoListener;

public class CustomInfoDetailBinding extends CustomInfoItemBinding implements ViewClickListener.ViewClickCallback {
    /**
     * Eleven binding slots: root, row views, the included layout in slot 9 and the id-located view
     * in slot 10.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(11);
    private static final SparseIntArray sViewsWithIds;

    static {
        // The item_custom_add layout sits under the root (slot 0) and is mapped into slot 9 as its
        // own binding.
        sIncludes.setIncludes(0, new String[]{"item_custom_add"}, new int[]{9}, new int[]{R.layout.item_custom_add});
        sViewsWithIds = new SparseIntArray();
        // The extraContent view is found by its id rather than by a binding tag; slot 10 is later
        // passed as contentText.
        sViewsWithIds.put(R.id.extraContent, 10);
    }

    /**
     * The included add-entry binding. It shares this row's CustomInfo and listener and is executed
     * at the end of each pass here.
     */
    private final CustomInfoBinding mboundView9;
    private final RelativeLayout mboundView0;
    /**
     * The three click listeners carry ids 1 to 3, which onViewClick switches on to pick the
     * listener method.
     */
    private final View.OnClickListener mCallback3;
    private final View.OnClickListener mCallback1;
    private final RelativeLayout mboundView1;
    private final AppCompatImageView mboundView8;
    private final View.OnClickListener mCallback2;

    /**
     * Bit map: 1 isAddCustom, 2 title, 4 redDotClicked, 8 content, 16 switcherState (the five
     * observed fields), 32 listener, 64 CustomInfo, 128 full invalidation. Higher bits are only
     * ORed into executeBindings' local copy, to remember which way a comparison went. It starts
     * with every bit set until the constructor's invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public CustomInfoDetailBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private CustomInfoDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order: 6 addIcon, 7 brandIcon, 2 switcher, 5 titleText, 10 contentText, 4
        // altitudeText, 3 valueText. The count of 5 local fields must match ids 0 to 4 used by
        // updateRegistration and onFieldChange.
        super(bindingComponent, root, 5, (AppCompatImageView) bindings[6], (AppCompatImageView) bindings[7], (SwitchCompat) bindings[2], (TextView) bindings[5], (TextView) bindings[10], (TextView) bindings[4], (TextView) bindings[3]);
        this.addIcon.setTag(null);
        this.brandIcon.setTag(null);
        this.switcher.setTag(null);
        this.titleText.setTag(null);
        this.altitudeText.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView9 = (CustomInfoBinding) bindings[9];
        // Registering the included binding ties it to this binding's lifecycle, so it is not
        // driven on its own.
        this.setContainedBinding(this.mboundView9);
        this.mboundView1 = (RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView8 = (AppCompatImageView) bindings[8];
        this.mboundView8.setTag(null);
        this.valueText.setTag(null);
        this.setRootTag(root);
        // Created once and only attached in the first bind pass, when bit 128 is set.
        this.mCallback3 = new ViewClickListener(this, 3);
        this.mCallback1 = new ViewClickListener(this, 1);
        this.mCallback2 = new ViewClickListener(this, 2);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 128 is part of every view mask, so the next pass rewrites every view. The
            // included binding is invalidated too, so it refreshes as well.
            mDirtyFlags = 128L;
        }
        this.mboundView9.invalidateAll();
        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            // Pending work in either this binding or the included one counts.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (this.mboundView9.hasPendingBindings()) {
            return true;
        } else {
            return false;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Ids 117 and 153 route to the two setters. Any other id is reported as not handled by
        // returning false.
        if (117 == variableId) {
            this.setWatermarkListener((CustomInfoListener) variable);
        } else if (153 == variableId) {
            this.setCustomInfo((CustomInfo) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    public void setWatermarkListener(@Nullable CustomInfoListener WatermarkListener) {
        this.mHandler = WatermarkListener;
        synchronized (this) {
            // Bit 32 only feeds the mask 160, which passes the listener to the included binding.
            // Click callbacks read mHandler directly when they fire.
            mDirtyFlags |= 32L;
        }
        this.notifyPropertyChanged(117);
        super.requestRebind();
    }

    public void setCustomInfo(@Nullable CustomInfo CustomInfo) {
        this.mCustomInfo = CustomInfo;
        synchronized (this) {
            // Bit 64 is in every mask except 160, so a new CustomInfo re-reads all its observables
            // and re-registers them.
            mDirtyFlags |= 64L;
        }
        this.notifyPropertyChanged(153);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included binding needs the same owner to observe lifecycle-aware data.
        this.mboundView9.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The localFieldId here is the same id passed to updateRegistration for that observable. A
        // change therefore maps back to one dirty bit.
        switch (localFieldId) {
            case 0:
                return this.onIsAddCustomChanged((ObservableField<Boolean>) object, fieldId);
            case 1:
                return this.onTitleChanged((ObservableField<String>) object, fieldId);
            case 2:
                return this.onRedDotClickedChanged((ObservableBoolean) object, fieldId);
            case 3:
                return this.onContentChanged((ObservableField<String>) object, fieldId);
            case 4:
                return this.onSwitcherStateChanged((ObservableBoolean) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * Only fieldId 0, the whole-value change reported when an observable is set, marks bit 1.
     * Other ids return false, so no rebind is scheduled.
     */
    private boolean onIsAddCustomChanged(ObservableField<Boolean> isAddCustom, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 1L;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Bit 2 drives the title comparisons, which set addIcon, brandIcon, mboundView8, valueText and
     * altitudeText.
     */
    private boolean onTitleChanged(ObservableField<String> title, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 2L;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Bit 4 only affects addIcon, through the red-dot check.
     */
    private boolean onRedDotClickedChanged(ObservableBoolean redDotClicked, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 4L;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Bit 8 refreshes titleText and the altitude hint.
     */
    private boolean onContentChanged(ObservableField<String> content, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 8L;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Bit 16 only updates the switch's checked state.
     */
    private boolean onSwitcherStateChanged(ObservableBoolean switcherState, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 16L;
            }
            return true;
        } else {
            return false;
        }
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Snapshot and clear under the lock. A change that arrives during this pass sets fresh
            // bits for a later pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        CustomInfoListener customInfoListener = mHandler;
        CustomInfo customInfo = mCustomInfo;

        // Used as addIcon's hidden state once the red-dot decision is made.
        int goneVisibility = View.GONE;
        ObservableField<String> title;
        boolean isCustomTime;
        boolean isAltitudeTitle;
        String titleTextText;
        boolean isIndicatorAltitude;
        int brandIconVisibility;
        String mCustomInfoBrandIcon;
        String contentTextTextToString;
        boolean switcherChecked;
        int mboundView1Visibility;
        ObservableField<String> content;
        // Mask 223 covers every bit except the listener bit 32. If only the listener changed, all
        // derived values take their defaults in the else branch.
        if ((dirtyFlags & 223L) != 0L) {
            // Mask 193 (128|64|1) decides mboundView1's visibility from isAddCustom.
            long dirtyFlagsAddCustom = dirtyFlags & 193L;
            if (dirtyFlagsAddCustom != 0L) {

                ObservableField<Boolean> isAddCustom = null;
                if (customInfo != null) {
                    isAddCustom = customInfo.getIsAddCustom();
                }
                // Swaps observation to the current observable, or to none when it is null, so
                // later changes come back as local field 0.
                updateRegistration(0, isAddCustom);
                // A null observable or a null value both unbox to false, which leaves mboundView1
                // visible.
                boolean isAddCustomRead = safeUnbox((isAddCustom != null) ? isAddCustom.get() : null);
                if (dirtyFlagsAddCustom != 0L) {
                    if (isAddCustomRead) {
                        dirtyFlags |= 536870912L;
                    } else {
                        dirtyFlags |= 268435456L;
                    }
                }
                // The inverse of the add-entry binding's container. For example, isAddCustom true
                // gives GONE here and VISIBLE there.
                mboundView1Visibility = isAddCustomRead ? View.GONE : View.VISIBLE;
            } else {
                mboundView1Visibility = View.VISIBLE;
            }
            // Mask 206 (128|64|8|4|2) covers every value derived from the title, including the
            // altitude hint that also needs content.
            if ((dirtyFlags & 206L) != 0L) {
                if (customInfo != null) {
                    title = customInfo.getTitle();
                } else {
                    title = null;
                }
                updateRegistration(1, title);
                // Mask 198 (128|64|4|2) starts the addIcon chain; custom_time is its first title
                // match.
                long dirtyFlagsCustomTime = dirtyFlags & 198L;
                if (dirtyFlagsCustomTime != 0L) {
                    if (title != null) {
                        isCustomTime = this.addIcon.getResources().getString(R.string.custom_time).equalsIgnoreCase(title.get());
                    } else {
                        isCustomTime = false;
                    }
                    if (dirtyFlagsCustomTime != 0L) {
                        if (isCustomTime) {
                            dirtyFlags |= 524288L;
                        } else {
                            dirtyFlags |= 262144L;
                        }
                    }
                } else {
                    isCustomTime = false;
                }
                // Mask 202 (128|64|8|2) feeds the altitude hint; the title must match the altitude
                // string.
                long dirtyFlagsAltitude = dirtyFlags & 202L;
                if (dirtyFlagsAltitude != 0L) {
                    if (title != null) {
                        isAltitudeTitle = this.altitudeText.getResources().getString(R.string.altitude).equalsIgnoreCase(title.get());
                    } else {
                        isAltitudeTitle = false;
                    }
                    if (dirtyFlagsAltitude != 0L) {
                        if (isAltitudeTitle) {
                            dirtyFlags |= 33554432L;
                        } else {
                            dirtyFlags |= 16777216L;
                        }
                    }
                } else {
                    isAltitudeTitle = false;
                }
                // Mask 194 (128|64|2) covers values that depend only on the title: valueText,
                // brandIcon and mboundView8.
                long dirtyFlagsTitleText = dirtyFlags & 194L;
                if (dirtyFlagsTitleText != 0L) {
                    if (title != null) {
                        titleTextText = title.get();
                    } else {
                        titleTextText = null;
                    }
                    boolean isBrandIconTitle;
                    if (titleTextText != null) {
                        // Both comparisons are case-insensitive; a null title skips both and
                        // leaves them false.
                        isBrandIconTitle = titleTextText.equalsIgnoreCase(this.brandIcon.getResources().getString(R.string.brand_icon));
                        isIndicatorAltitude = titleTextText.equalsIgnoreCase(this.mboundView8.getResources().getString(R.string.altitude));
                    } else {
                        isIndicatorAltitude = false;
                        isBrandIconTitle = false;
                    }
                    if (dirtyFlagsTitleText != 0L) {
                        if (isBrandIconTitle) {
                            dirtyFlags |= 8192L;
                        } else {
                            dirtyFlags |= 4096L;
                        }
                    }
                    if ((dirtyFlags & 194L) != 0L) {
                        if (isIndicatorAltitude) {
                            dirtyFlags |= 2097152L;
                        } else {
                            dirtyFlags |= 1048576L;
                        }
                    }
                    // Only a title equal to the brand_icon string shows brandIcon.
                    brandIconVisibility = isBrandIconTitle ? View.VISIBLE : View.GONE;
                } else {
                    isIndicatorAltitude = false;
                    titleTextText = null;
                    brandIconVisibility = View.VISIBLE;
                }
            } else {
                title = null;
                isCustomTime = false;
                isIndicatorAltitude = false;
                isAltitudeTitle = false;
                titleTextText = null;
                brandIconVisibility = View.VISIBLE;
            }
            // Read only when the CustomInfo or a full invalidation is pending; otherwise it stays
            // null and is not applied.
            mCustomInfoBrandIcon = (dirtyFlags & 192L) != 0L && customInfo != null ? customInfo.getBrandIcon() : null;
            if ((dirtyFlags & 200L) != 0L) {
                if (customInfo != null) {
                    content = customInfo.getContent();
                } else {
                    content = null;
                }
                // Local field 3 is registered both here and in the altitude step below, using the
                // same id.
                updateRegistration(3, content);
                if (content != null) {
                    contentTextTextToString = content.get();
                } else {
                    contentTextTextToString = null;
                }
            } else {
                contentTextTextToString = null;
                content = null;
            }
            // Mask 208 (128|64|16); a null CustomInfo or observable gives an unchecked switch.
            if ((dirtyFlags & 208L) != 0L) {
                ObservableBoolean switcherState;
                if (customInfo != null) {
                    switcherState = customInfo.getSwitcherState();
                } else {
                    switcherState = null;
                }
                updateRegistration(4, switcherState);
                if (switcherState != null) {
                    switcherChecked = switcherState.get();
                } else {
                    switcherChecked = false;
                }
            } else {
                switcherChecked = false;
            }
        } else {
            switcherChecked = false;
            contentTextTextToString = null;
            mboundView1Visibility = View.VISIBLE;
            title = null;
            isCustomTime = false;
            isIndicatorAltitude = false;
            isAltitudeTitle = false;
            titleTextText = null;
            brandIconVisibility = View.VISIBLE;
            mCustomInfoBrandIcon = null;
            content = null;
        }

        boolean isIndicatorAltitudeOrAzimuth;
        // The azimuth comparison only runs when the altitude match failed (bit 1048576), which
        // makes an OR chain short-circuit.
        if ((dirtyFlags & 1048576L) != 0L && titleTextText != null) {
            isIndicatorAltitudeOrAzimuth = titleTextText.equalsIgnoreCase(this.mboundView8.getResources().getString(R.string.azimuth));
        } else {
            isIndicatorAltitudeOrAzimuth = false;
        }
        boolean isTimeOrLatLng;
        // The lat_lng comparison only runs when custom_time did not match (bit 262144).
        if ((dirtyFlags & 262144L) != 0L && title != null) {
            isTimeOrLatLng = this.addIcon.getResources().getString(R.string.project_lat_lng).equalsIgnoreCase(title.get());
        } else {
            isTimeOrLatLng = false;
        }
        boolean isAltitudeError;
        // Content is fetched again because it is null when only the title changed. For example,
        // bit 2 alone leaves mask 200 clean but still reaches here.
        if ((dirtyFlags & 33554432L) != 0L) {
            if (customInfo != null) {
                content = customInfo.getContent();
            }
            updateRegistration(3, content);
            if (content != null) {
                isAltitudeError = this.altitudeText.getResources().getString(R.string.altitude_error).equalsIgnoreCase(content.get());
            } else {
                isAltitudeError = false;
            }
        } else {
            isAltitudeError = false;
        }
        long dirtyFlagsLatLng = dirtyFlags & 198L;
        if (dirtyFlagsLatLng != 0L) {
            // Folds the earlier custom_time result into the chain, so isTimeOrLatLng is
            // custom_time OR lat_lng.
            if (isCustomTime) {
                isTimeOrLatLng = true;
            }
            if (dirtyFlagsLatLng != 0L) {
                if (isTimeOrLatLng) {
                    dirtyFlags |= 2048L;
                } else {
                    dirtyFlags |= 1024L;
                }
            }
        } else {
            isTimeOrLatLng = false;
        }
        long dirtyFlagsAzimuth = dirtyFlags & 194L;
        if (dirtyFlagsAzimuth != 0L) {
            if (isIndicatorAltitude) {
                isIndicatorAltitudeOrAzimuth = true;
            }
            if (dirtyFlagsAzimuth != 0L) {
                if (isIndicatorAltitudeOrAzimuth) {
                    dirtyFlags |= 32768L;
                } else {
                    dirtyFlags |= 16384L;
                }
            }
        } else {
            isIndicatorAltitudeOrAzimuth = false;
        }
        // Example: a title equal to the altitude string and content equal to altitude_error give
        // VISIBLE. Any other title gives GONE.
        long dirtyFlagsAltitudeError = dirtyFlags & 202L;
        int altitudeTextVisibility;
        if (dirtyFlagsAltitudeError != 0L) {
            // the altitude hint is only shown for the altitude item while it has no value
            if (!isAltitudeTitle) {
                isAltitudeError = false;
            }
            if (dirtyFlagsAltitudeError != 0L) {
                if (isAltitudeError) {
                    dirtyFlags |= 134217728L;
                } else {
                    dirtyFlags |= 67108864L;
                }
            }
            altitudeTextVisibility = isAltitudeError ? View.VISIBLE : View.GONE;
        } else {
            altitudeTextVisibility = View.VISIBLE;
        }
        boolean isIndicatorTitle;
        // Speed is compared only when neither altitude nor azimuth matched (bit 16384).
        if ((dirtyFlags & 16384L) != 0L && titleTextText != null) {
            isIndicatorTitle = titleTextText.equalsIgnoreCase(this.mboundView8.getResources().getString(R.string.speed));
        } else {
            isIndicatorTitle = false;
        }
        boolean isTimeLatLngOrWeather;
        if ((dirtyFlags & 1024L) != 0L && title != null) {
            // Weather is checked only when neither custom_time nor lat_lng matched (bit 1024).
            isTimeLatLngOrWeather = this.addIcon.getResources().getString(R.string.weather).equalsIgnoreCase(title.get());
        } else {
            isTimeLatLngOrWeather = false;
        }
        long dirtyFlagsWeather = dirtyFlags & 198L;
        if (dirtyFlagsWeather != 0L) {
            if (isTimeOrLatLng) {
                isTimeLatLngOrWeather = true;
            }
            if (dirtyFlagsWeather != 0L) {
                if (isTimeLatLngOrWeather) {
                    dirtyFlags |= 8589934592L;
                } else {
                    dirtyFlags |= 4294967296L;
                }
            }
        } else {
            isTimeLatLngOrWeather = false;
        }
        long dirtyFlagsSpeed = dirtyFlags & 194L;
        int mboundView8Visibility;
        if (dirtyFlagsSpeed != 0L) {
            if (isIndicatorAltitudeOrAzimuth) {
                isIndicatorTitle = true;
            }
            if (dirtyFlagsSpeed != 0L) {
                if (isIndicatorTitle) {
                    dirtyFlags |= 2147483648L;
                } else {
                    dirtyFlags |= 1073741824L;
                }
            }
            // For example, a title equal to the speed string hides mboundView8, as do altitude and
            // azimuth; any other title shows it.
            mboundView8Visibility = isIndicatorTitle ? View.GONE : View.VISIBLE;
        } else {
            mboundView8Visibility = View.VISIBLE;
        }
        boolean isTimeLatLngWeatherOrNumber;
        if ((dirtyFlags & 4294967296L) != 0L && title != null) {
            // The number title extends the chain, checked only when no earlier link matched.
            isTimeLatLngWeatherOrNumber = this.addIcon.getResources().getString(R.string.number).equalsIgnoreCase(title.get());
        } else {
            isTimeLatLngWeatherOrNumber = false;
        }
        long dirtyFlagsNumber = dirtyFlags & 198L;
        if (dirtyFlagsNumber != 0L) {
            if (isTimeLatLngOrWeather) {
                isTimeLatLngWeatherOrNumber = true;
            }
            if (dirtyFlagsNumber != 0L) {
                if (isTimeLatLngWeatherOrNumber) {
                    dirtyFlags |= 8388608L;
                } else {
                    dirtyFlags |= 4194304L;
                }
            }
        } else {
            isTimeLatLngWeatherOrNumber = false;
        }
        boolean hasRedDotTitle;
        if ((dirtyFlags & 4194304L) != 0L && title != null) {
            // The identifier title is the last link. After the fold below, the red-dot titles are
            // custom_time, lat_lng, weather, number and identifier.
            hasRedDotTitle = this.addIcon.getResources().getString(R.string.identifier).equalsIgnoreCase(title.get());
        } else {
            hasRedDotTitle = false;
        }
        long dirtyFlagsIdentifier = dirtyFlags & 198L;
        if (dirtyFlagsIdentifier != 0L) {
            if (isTimeLatLngWeatherOrNumber) {
                hasRedDotTitle = true;
            }
            if (dirtyFlagsIdentifier != 0L) {
                if (hasRedDotTitle) {
                    dirtyFlags |= 131072L;
                } else {
                    dirtyFlags |= 65536L;
                }
            }
        } else {
            hasRedDotTitle = false;
        }
        boolean showRedDot;
        // Local field 2 is registered only when the title is one of the red-dot titles.
        if ((dirtyFlags & 131072L) != 0L) {
            ObservableBoolean redDotClicked;
            if (customInfo != null) {
                redDotClicked = customInfo.getRedDotClicked();
            } else {
                redDotClicked = null;
            }
            updateRegistration(2, redDotClicked);
            // A null observable counts as not clicked, so the dot would show.
            showRedDot = !(redDotClicked != null ? redDotClicked.get() : false);
        } else {
            showRedDot = false;
        }
        long dirtyFlagsRedDot = dirtyFlags & 198L;
        int addIconVisibility;
        if (dirtyFlagsRedDot != 0L) {
            if (!hasRedDotTitle) {
                showRedDot = false;
            }
            if (dirtyFlagsRedDot != 0L) {
                if (showRedDot) {
                    dirtyFlags |= 512L;
                } else {
                    dirtyFlags |= 256L;
                }
            }
            // Example: title equal to weather and redDotClicked false gives VISIBLE. After
            // redDotClicked is set true, bit 4 reruns this and gives GONE.
            addIconVisibility = showRedDot ? View.VISIBLE : goneVisibility;
        } else {
            addIconVisibility = View.VISIBLE;
        }

        // Apply phase: each view is written only when its mask has a dirty bit, so untouched views
        // keep their state.
        if ((dirtyFlags & 198L) != 0L) {
            this.addIcon.setVisibility(addIconVisibility);
        }
        if ((dirtyFlags & 192L) != 0L) {
            ViewBindings.loadImage(this.brandIcon, mCustomInfoBrandIcon);
            // The included binding gets the new CustomInfo here; its own pass runs in
            // executeBindingsOn below.
            this.mboundView9.setCustomInfo(customInfo);
        }
        if ((dirtyFlags & 128L) != 0L) {
            // Listeners are final and attached only on a full invalidation. Clicks read mHandler
            // and mCustomInfo when they fire.
            this.brandIcon.setOnClickListener(mCallback3);
            this.switcher.setOnClickListener(mCallback2);
            this.mboundView0.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 194L) != 0L) {
            this.brandIcon.setVisibility(brandIconVisibility);
            this.mboundView8.setVisibility(mboundView8Visibility);
            // valueText shows the title string, and titleText below shows the content string.
            TextViewBindingAdapter.setText(this.valueText, titleTextText);
        }
        if ((dirtyFlags & 208L) != 0L) {
            ViewBindings.setChecked(this.switcher, switcherChecked);
        }
        if ((dirtyFlags & 200L) != 0L) {
            TextViewBindingAdapter.setText(this.titleText, contentTextTextToString);
        }
        if ((dirtyFlags & 202L) != 0L) {
            this.altitudeText.setVisibility(altitudeTextVisibility);
        }
        if ((dirtyFlags & 160L) != 0L) {
            // Mask 160 (128|32) passes the listener even when the CustomInfo is unchanged.
            this.mboundView9.setHandler(customInfoListener);
        }
        if ((dirtyFlags & 193L) != 0L) {
            this.mboundView1.setVisibility(mboundView1Visibility);
        }
        // Runs after setCustomInfo and setHandler so the included layout binds with this pass's
        // values.
        executeBindingsOn(this.mboundView9);
    }

    @Override
    public final void onViewClick(int callbackId, View view) {
        // Id 1 (root) calls onItemChanged, 2 (switch) calls onItemClick and 3 (brandIcon) calls
        // onItemLongClick. With no listener set, the click does nothing.
        switch (callbackId) {
            case 1:
                CustomInfoListener customInfoListener = this.mHandler;
                CustomInfo customInfo = this.mCustomInfo;
                boolean operationConfig = customInfoListener != null ? true : false;
                if (operationConfig) {
                    customInfoListener.onItemChanged(customInfo);
                }
                break;
            case 2:
                customInfoListener = this.mHandler;
                customInfo = this.mCustomInfo;
                operationConfig = customInfoListener != null ? true : false;
                if (operationConfig) {
                    customInfoListener.onItemClick(view, customInfo);
                }
                break;
            case 3:
                customInfoListener = this.mHandler;
                customInfo = this.mCustomInfo;
                operationConfig = customInfoListener != null ? true : false;
                if (operationConfig) {
                    customInfoListener.onItemLongClick(view, customInfo);
                }
                break;
        }
    }
}
