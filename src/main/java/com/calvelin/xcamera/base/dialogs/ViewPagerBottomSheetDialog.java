/*
 * Hosts caller content as a bottom sheet driven by ViewPagerBottomSheetBehavior. Every
 * setContentView overload passes through createContentView, which wraps the content in a
 * coordinator layout, attaches the behavior, and wires the outside-tap, accessibility-dismiss and
 * touch handling. The local cancelable flag is shared by these handlers and decides whether the
 * behavior is hideable. Cancelling on outside taps also depends on isCanceledOnTouchOutside, which
 * uses an explicit setCanceledOnTouchOutside value if one was given and otherwise the theme's
 * attribute.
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

public class ViewPagerBottomSheetDialog extends AppCompatDialog {
    /**
     * True once canceledOnTouchOutside holds a final value, either from setCanceledOnTouchOutside
     * or from the single theme lookup in isCanceledOnTouchOutside.
     */
    private boolean attrChecked;
    /**
     * Mirrors the value passed to setCancelable. It is read by the outside-tap handler, the
     * accessibility delegate, and setHideable when content is built.
     */
    boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;
    /**
     * Null until a setContentView overload runs. Each such call replaces it with the behavior of
     * the newly built sheet.
     */
    private ViewPagerBottomSheetBehavior<FrameLayout> bottomSheetBehavior;
    private ViewPagerBottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new ViewPagerBottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            // Reaching STATE_HIDDEN cancels the dialog, so the sheet never sits in that state while the
            // dialog is still showing.
            if (newState == ViewPagerBottomSheetBehavior.STATE_HIDDEN) {
                ViewPagerBottomSheetDialog.this.cancel();
            }

        }

        @Override
        public void onSlide(View bottomSheet, float slideOffset) {
        }
    };

    public ViewPagerBottomSheetDialog(Context context) {
        this(context, 0);
    }

    public ViewPagerBottomSheetDialog(Context context, int theme) {
        super(context, resolveThemeResId(context, theme));
        this.supportRequestWindowFeature(1);
    }


    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(this.createContentView(layoutResId, null, null));
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // translucent status off, draw system bar backgrounds on
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            // The window fills the screen in both directions.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }

    }

    @Override
    public void setContentView(View view) {
        super.setContentView(this.createContentView(0, view, null));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(this.createContentView(0, view, params));
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        // Only a real change updates the behavior. If content isn't set yet, createContentView
        // applies the flag through setHideable later.
        if (this.cancelable != cancelable) {
            this.cancelable = cancelable;
            if (this.bottomSheetBehavior != null) {
                this.bottomSheetBehavior.setHideable(cancelable);
            }
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (this.bottomSheetBehavior != null) {
            // Sets the sheet to behavior state 4 on every start; this is skipped when no content
            // has been set.
            this.bottomSheetBehavior.setState(4);
        }

    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        // Allowing outside cancels forces the local cancelable flag on without calling
        // setCancelable. It also marks the value as explicit, so the theme attribute is never read
        // afterwards.
        if (cancel && !this.cancelable) {
            this.cancelable = true;
        }

        this.canceledOnTouchOutside = cancel;
        this.attrChecked = true;
    }

    private View createContentView(int layoutResId, View view, ViewGroup.LayoutParams params) {
        FrameLayout container = (FrameLayout)View.inflate(this.getContext(), R.layout.viewpager_design_bottom_sheet_dialog, null);
        CoordinatorLayout coordinator = container.findViewById(R.id.coordinator);
        if (layoutResId != 0 && view == null) {
            // Inflating with the coordinator as parent, but without attaching, lets the root's
            // layout params be generated before the view is added to the sheet. A non-null view
            // always wins over layoutResId.
            view = this.getLayoutInflater().inflate(layoutResId, coordinator, false);
        }

        FrameLayout bottomSheet = coordinator.findViewById(R.id.design_bottom_sheet);
        // Each rebuild attaches the shared callback and the current cancelable flag to the new
        // sheet's behavior.
        this.bottomSheetBehavior = ViewPagerBottomSheetBehavior.from(bottomSheet);
        this.bottomSheetBehavior.setBottomSheetCallback(this.bottomSheetCallback);
        this.bottomSheetBehavior.setHideable(this.cancelable);
        if (params == null) {
            bottomSheet.addView(view);
        } else {
            bottomSheet.addView(view, params);
        }

        coordinator.findViewById(R.id.touch_outside).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside taps cancel only when the dialog is cancelable, is showing, and allows
                // outside cancels; the tap is logged either way.
                if (ViewPagerBottomSheetDialog.this.cancelable && ViewPagerBottomSheetDialog.this.isShowing() && ViewPagerBottomSheetDialog.this.isCanceledOnTouchOutside()) {
                    ViewPagerBottomSheetDialog.this.cancel();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ViewCompat.setAccessibilityDelegate(bottomSheet, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // Accessibility services are offered a dismiss action only while the dialog is
                // cancelable. performAccessibilityAction checks the flag again because it can
                // change after the node info was built.
                if (ViewPagerBottomSheetDialog.this.cancelable) {
                    info.addAction(AccessibilityNodeInfoCompat.ACTION_DISMISS);
                    info.setDismissable(true);
                } else {
                    info.setDismissable(false);
                }

            }

            @Override
            public boolean performAccessibilityAction(View host, int action, Bundle args) {
                if (action == AccessibilityNodeInfoCompat.ACTION_DISMISS && ViewPagerBottomSheetDialog.this.cancelable) {
                    ViewPagerBottomSheetDialog.this.cancel();
                    return true;
                } else {
                    return super.performAccessibilityAction(host, action, args);
                }
            }
        });
        // consume touches on the sheet so they don't reach the outside area
        bottomSheet.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });
        return container;
    }

    boolean isCanceledOnTouchOutside() {
        // The theme attribute is read once and cached. It defaults to true when the theme doesn't
        // set it, and before Honeycomb the value is always true.
        if (!this.attrChecked) {
            TypedArray array;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                this.canceledOnTouchOutside = true;
            } else {
                array = this.getContext().obtainStyledAttributes(new int[]{16843611});
                this.canceledOnTouchOutside = array.getBoolean(0, true);
                array.recycle();
            }

            this.attrChecked = true;
        }

        return this.canceledOnTouchOutside;
    }

    private static int resolveThemeResId(Context context, int themeResId) {
        if (themeResId == 0) {
            TypedValue outValue = new TypedValue();
            // For example, with theme 0 and no bottomSheetDialogTheme in the context theme, the
            // fallback light bottom-sheet style is used. Any non-zero theme is returned unchanged.
            if (context.getTheme().resolveAttribute(R.attr.bottomSheetDialogTheme, outValue, true)) {
                themeResId = outValue.resourceId;
            } else {
                themeResId = R.style.Theme_Design_Light_BottomSheetDialog;
            }
        }

        return themeResId;
    }
}
