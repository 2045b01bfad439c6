/*
 * Shows any content as a full-screen dialog in which the content sits inside a bottom sheet driven
 * by ViewPagerBottomSheetBehavior. Each setContentView overload wraps the content in an inflated
 * coordinator layout, attaches a new behavior, and wires up the outside-touch area and the
 * accessibility dismiss action. The cancelable field gates the behavior's hideable flag, outside
 * taps and accessibility dismiss. Reaching the hidden state cancels the dialog. Whether an outside
 * tap cancels is read lazily from the theme unless setCanceledOnTouchOutside was called first.
 */
package com.calvelin.xcamera.base.dialogs;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.xcamera.R;

public class ChooseStyleBottomSheetDialog extends AppCompatDialog {


    /**
     * Replaced by each createContentView call and null before any content is set, which is why
     * setCancelable and onStart check it.
     */
    private ViewPagerBottomSheetBehavior<FrameLayout> bottomSheetBehavior;
    /**
     * Tracks the value last given to setCancelable, starting true; the outside-tap and
     * accessibility handlers read it.
     */
    boolean cancelable = true;

    private boolean canceledOnTouchOutside = true;
    /**
     * False until the outside-tap rule is set explicitly or read from the theme, so the theme
     * lookup happens at most once.
     */
    private boolean touchOutsideResolved;

    public ChooseStyleBottomSheetDialog(Context context) {
        this(context, 0);
    }

    public ChooseStyleBottomSheetDialog(Context context, int theme) {
        // A theme of 0 is resolved from the context's bottomSheetDialogTheme attribute.
        super(context, resolveDialogTheme(context, theme));

        // Hide the title bar for any style configuration.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(createContentView(layoutResId, null, null));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {


            // From Lollipop on, the window draws the status bar background itself instead of using
            // a translucent status bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }

            // A full-screen window lets the coordinator pin the sheet to the bottom while the
            // outside-touch view covers the rest.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        }
    }


    @Override
    public void setContentView(View view) {
        super.setContentView(createContentView(0, view, null));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(createContentView(0, view, params));
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        // The behavior is updated only on a change; a non-cancelable sheet is not hideable, so it
        // cannot be swiped away.
        if (this.cancelable != cancelable) {
            this.cancelable = cancelable;
            if (bottomSheetBehavior != null) {
                bottomSheetBehavior.setHideable(cancelable);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (bottomSheetBehavior != null) {
            // Runs on every start, so reshowing the dialog puts the sheet back into state 4.
            bottomSheetBehavior.setState(4);
        }
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        // Enabling outside cancel also sets the cancelable field, which the tap and accessibility
        // handlers check. super.setCancelable and the behavior's hideable flag are left as they
        // were.
        if (cancel && !cancelable) {
            cancelable = true;
        }
        canceledOnTouchOutside = cancel;
        // Marks the rule as explicit so shouldCancelOnTouchOutside no longer consults the theme.
        touchOutsideResolved = true;
    }

    private View createContentView(int layoutResId, View view, ViewGroup.LayoutParams params) {
        FrameLayout container = (FrameLayout) View.inflate(getContext(), R.layout.viewpager_design_bottom_sheet_dialog, null);
        CoordinatorLayout coordinator = container.findViewById(R.id.coordinator);
        // A layout id is inflated only when no view was given. Passing the coordinator as parent
        // with attachToRoot false gives the view layout params without attaching it.
        if (layoutResId != 0 && view == null) {
            view = getLayoutInflater().inflate(layoutResId, coordinator, false);
        }
        FrameLayout bottomSheet = coordinator.findViewById(R.id.design_bottom_sheet);
        // Each call builds a new behavior for the new sheet, registers the callback again, and
        // applies the current cancelable value as hideable.
        bottomSheetBehavior = ViewPagerBottomSheetBehavior.from(bottomSheet);
        bottomSheetBehavior.addBottomSheetCallback(bottomSheetCallback);
        bottomSheetBehavior.setHideable(cancelable);
        if (params == null) {
            bottomSheet.addView(view);
        } else {
            bottomSheet.addView(view, params);
        }
        coordinator.findViewById(R.id.touch_outside).setOnClickListener(v -> {
            // An outside tap cancels only when cancelable, showing and allowed by the outside
            // rule. The click is reported to analytics either way.
            if (cancelable && isShowing() && shouldCancelOnTouchOutside()) {
                cancel();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        ViewCompat.setAccessibilityDelegate(bottomSheet, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // Accessibility services are offered a dismiss action only while cancelable, and
                // performing it cancels the dialog.
                if (cancelable) {
                    info.addAction(AccessibilityNodeInfoCompat.ACTION_DISMISS);
                    info.setDismissable(true);
                } else {
                    info.setDismissable(false);
                }
            }

            @Override
            public boolean performAccessibilityAction(View host, int action, Bundle args) {
                if (action == AccessibilityNodeInfoCompat.ACTION_DISMISS && cancelable) {
                    cancel();
                    return true;
                }
                return super.performAccessibilityAction(host, action, args);
            }
        });
        // Consuming every touch on the sheet keeps it from reaching the outside-touch view
        // underneath, so taps on the sheet never cancel.
        bottomSheet.setOnTouchListener((v, event) -> true);
        return container;
    }

    boolean shouldCancelOnTouchOutside() {
        if (!touchOutsideResolved) {
            // Before Honeycomb this is always true. Otherwise it comes from the theme's
            // windowCloseOnTouchOutside, defaulting to true when unset.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                canceledOnTouchOutside = true;
            } else {
                TypedArray a =
                        getContext()
                                .obtainStyledAttributes(new int[]{android.R.attr.windowCloseOnTouchOutside});
                canceledOnTouchOutside = a.getBoolean(0, true);
                a.recycle();
            }
            touchOutsideResolved = true;
        }
        return canceledOnTouchOutside;
    }

    private static int resolveDialogTheme(Context context, int themeId) {
        if (themeId == 0) {
            TypedValue outValue = new TypedValue();
            // Falls back to the design library's light bottom sheet theme when the context theme
            // sets no bottomSheetDialogTheme.
            if (context.getTheme().resolveAttribute(R.attr.bottomSheetDialogTheme, outValue, true)) {
                return outValue.resourceId;
            }
            return R.style.Theme_Design_Light_BottomSheetDialog;
        } else {
            return themeId;
        }
    }

    /**
     * Registered on each behavior in createContentView; slide progress is ignored.
     */
    private ViewPagerBottomSheetBehavior.BottomSheetCallback bottomSheetCallback =
            new ViewPagerBottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(View bottomSheet, int newState) {
                    // Reaching STATE_HIDDEN cancels the dialog, which runs the cancel listener as well
                    // as dismissing it.
                    if (newState == ViewPagerBottomSheetBehavior.STATE_HIDDEN) {
                        cancel();
                    }
                }

                @Override
                public void onSlide(View bottomSheet, float slideOffset) {
                }
            };
}
