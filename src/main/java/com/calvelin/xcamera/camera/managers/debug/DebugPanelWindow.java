/*
 * Builds and drives a draggable overlay window that moves through three states held in viewState:
 * a small floating icon, a column of action buttons, and a larger panel hosting device-config,
 * track and camera-log views. show must run first; it creates rootLayout, adds it to the
 * WindowManager and puts the icon in it. Tapping the icon calls showFullPanel, a button there
 * calls showPanelForAction, and the panel's close icon calls collapseToFull. Each of these swaps
 * the child of rootLayout and then resizes the window through updateWindowParams. removeOverlay
 * tears the window down, and formatJson is a standalone JSON pretty-printer.
 */
package com.calvelin.xcamera.camera.managers.debug;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.util.Pair;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.android.framework.log.AppContext;
import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.camera.baseview.CameraTextView;
import com.calvelin.xcamerasdk.util.Check;
import com.calvelin.xcamerasdk.util.camera.CameraConstants;

import java.util.ArrayList;

import xhey.com.common.utils.CommonUtils;

public class DebugPanelWindow {
    /**
     * Single container attached to the window; every state change removes and adds children here.
     * It is null before show and after removeOverlay.
     */
    private RelativeLayout rootLayout;

    private WindowManager windowManager;
    /**
     * Shared window geometry: updateWindowParams changes size and alpha, DragTouchListener changes
     * x and y, and both push the result with updateViewLayout.
     */
    private WindowManager.LayoutParams layoutParams;

    private RelativeLayout panelLayout;

    // 8193: 悬浮图标, 8194: 功能按钮列表, 8195: 功能面板
    private int viewState = 8193;

    private DeviceConfigPanel deviceConfigPanel;
    private DebugTrackPanel trackPanel;
    private DebugCameraLogPanel cameraLogPanel;

    private RelativeLayout fullPanelLayout;
    private ArrayList<Pair<String, String>> extraPairs = new ArrayList<>();
    private String trackText = "";
    private String deviceInfo = "";
    private String deviceInfoExtra = "";
    private String cameraLogText = "";
    /**
     * Paired by index with buttonIds: buildFullPanel makes one button per label, and a tap passes
     * buttonIds[i] to showPanelForAction, so both arrays must keep the same length.
     */
    private String[] buttonLabels = {"", "", ""};
    private int[] buttonIds = {4099, 4098, 4103};

    private ImageView debugIcon;

    private int pendingAction = -1;

    public DebugPanelWindow() {
    }

    /**
     * 更新悬浮窗的LayoutParams
     * @param width 窗口宽度
     * @param height 窗口高度
     * @param alpha 窗口透明度
     */
    public void updateWindowParams(int width, int height, float alpha) {
        // Needs show to have run, since layoutParams, windowManager and rootLayout are created
        // there; x and y are left as dragging set them, so the window keeps its position while
        // changing size.
        this.layoutParams.width = width;
        this.layoutParams.height = height;
        this.layoutParams.alpha = alpha;
        this.windowManager.updateViewLayout(this.rootLayout, this.layoutParams);
    }

    /**
     * 创建一个ImageView小图标
     * @param context Context上下文
     * @param resId 资源drawable id
     * @return 创建好的ImageView
     */
    public ImageView createImageView(Context context, int resId) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(resId);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        return imageView;
    }

    /**
     * Adds a new icon view to rootLayout and keeps it in debugIcon so that showFullPanel can
     * remove it later; the icon fills the initial ICON_WIDTH by ICON_HEIGHT window.
     */
    public void showFloatIcon(Activity activity) {
        ImageView imageView = createImageView(activity, R.drawable.ic_debug);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DebugLayoutConfig.ICON_WIDTH, DebugLayoutConfig.ICON_HEIGHT);
        this.debugIcon = imageView;
        imageView.setLayoutParams(params);
        this.rootLayout.addView(this.debugIcon);
    }

    /**
     * Moves from the icon to the button list: returns at once if already in that state, builds
     * fullPanelLayout on first use, swaps the icon for it and resizes to FULL_PANEL_WIDTH by
     * FULL_PANEL_HEIGHT at 0.7 alpha.
     */
    public void showFullPanel(Activity activity) {
        if (this.viewState == 8194) {
            return;
        }
        this.viewState = 8194;
        if (this.fullPanelLayout == null) {
            buildFullPanel(activity);
        }
        this.rootLayout.removeView(this.debugIcon);
        this.rootLayout.addView(this.fullPanelLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        updateWindowParams(DebugLayoutConfig.FULL_PANEL_WIDTH, DebugLayoutConfig.FULL_PANEL_HEIGHT, 0.7f);
    }

    /**
     * Goes back from the action panel to the button list when the panel's close icon is tapped;
     * the state guard turns a repeated call into a no-op.
     */
    private void collapseToFull() {
        if (this.viewState == 8194) {
            return;
        }
        this.viewState = 8194;
        this.rootLayout.removeView(this.panelLayout);
        this.rootLayout.addView(this.fullPanelLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        updateWindowParams(DebugLayoutConfig.FULL_PANEL_WIDTH, DebugLayoutConfig.FULL_PANEL_HEIGHT, 0.7f);
        this.pendingAction = -1;
    }

    /**
     * Builds a 20 dp close icon pinned to the parent's top-right corner with 4 dp margins; the
     * given action runs only if it is non-null, before the click is reported.
     */
    public ImageView createCloseButton(Context context, Runnable onCloseAction) {
        ImageView img = createImageView(context, R.drawable.close_white);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(UiUtils.dpToPx(20.0f), UiUtils.dpToPx(20.0f));
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.topMargin = UiUtils.dpToPx(4.0f);
        params.rightMargin = UiUtils.dpToPx(4.0f);
        img.setLayoutParams(params);
        img.setOnClickListener(v -> {
            if (onCloseAction != null) {
                onCloseAction.run();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        return img;
    }

    /**
     * 构建包含各调试面板的功能面板。
     */
    private void buildPanel(Activity activity) {
        // Called only while panelLayout is null; each sub-panel is constructed only if still null,
        // so existing panel instances are reused.
        RelativeLayout relativeLayout = new RelativeLayout(activity);
        this.panelLayout = relativeLayout;
        relativeLayout.addView(createCloseButton(activity, () -> collapseToFull()));
        this.panelLayout.setBackgroundColor(Color.BLACK);
        if (this.deviceConfigPanel == null) {
            this.deviceConfigPanel = new DeviceConfigPanel(activity, this.deviceInfo, this.deviceInfoExtra);
        }
        if (this.trackPanel == null) {
            this.trackPanel = new DebugTrackPanel(activity, this.trackText);
        }
        if (this.cameraLogPanel == null) {
            this.cameraLogPanel = new DebugCameraLogPanel(activity, this.cameraLogText);
        }
        this.panelLayout.addView(this.deviceConfigPanel);
        this.panelLayout.addView(this.trackPanel);
        this.panelLayout.addView(this.cameraLogPanel);
    }

    private void refreshPanels() {
        this.deviceConfigPanel.hide(null);
        this.trackPanel.hide(null);
    }

    /**
     * 构建对应功能的panel
     *
     * @param id panel对应的功能id
     */
    private void showPanelForAction(int id, Activity activity) {
        // Ignored when the panel is already showing, so a second tap cannot add panelLayout twice;
        // otherwise the button list gives way to panelLayout at PANEL_WIDTH by PANEL_HEIGHT.
        if (this.viewState == 8195) {
            return;
        }
        this.viewState = 8195;
        this.rootLayout.removeView(this.fullPanelLayout);
        updateWindowParams(DebugLayoutConfig.PANEL_WIDTH, DebugLayoutConfig.PANEL_HEIGHT, 0.7f);
        if (this.panelLayout == null) {
            buildPanel(activity);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DebugLayoutConfig.PANEL_WIDTH, DebugLayoutConfig.PANEL_HEIGHT);
        this.rootLayout.addView(this.panelLayout, params);
        refreshPanels();
        // -1 attaches the panel without showing any particular sub-panel; any other id picks one,
        // e.g. 4098 shows trackPanel, and an id outside 4099, 4098 and 4103 shows nothing.
        if (id == -1) {
            return;
        }
        if (id == 4099) {
            this.deviceConfigPanel.show();
        }
        if (id == 4098) {
            this.trackPanel.show();
        }
        if (id == 4103) {
            this.cameraLogPanel.show();
        }
    }

    /**
     * The view id set here is how the buttons are told apart; the text passes through
     * Check.INSTANCE.getSafeString before it is displayed.
     */
    public CameraTextView createTextButton(Context context, String text, int id) {
        CameraTextView button = new CameraTextView(context);
        button.setId(id);
        button.setText(Check.INSTANCE.getSafeString(text));
        button.setTextColor(Color.WHITE);
        button.setTextSize(12.0f);
        button.setGravity(Gravity.CENTER);
        button.setShape(GradientDrawable.RECTANGLE);
        button.setRadius(UiUtils.dpToPx(4.0f));
        button.setStroke(UiUtils.dpToPx(1.0f));
        button.setColors(Color.TRANSPARENT, Color.WHITE);
        return button;
    }

    /**
     * 构建功能按钮列表面板，最后一个按钮关闭悬浮窗。
     */
    private void buildFullPanel(Activity activity) {
        this.fullPanelLayout = new RelativeLayout(activity);
        this.fullPanelLayout.setBackgroundColor(Color.BLACK);
        this.fullPanelLayout.setPadding((int) CameraConstants.BeautyDimens.getDp5(), (int) CameraConstants.BeautyDimens.getDp15(), (int) CameraConstants.BeautyDimens.getDp5(), (int) CameraConstants.BeautyDimens.getDp5());
        // Buttons are stacked by top margin only: button i sits i * 30 dp down, e.g. the third (i
        // = 2) at 60 dp, and the close button goes one slot lower, at buttonLabels.length * 30 dp.
        for (int i = 0; i < this.buttonLabels.length; i++) {
            CameraTextView button = createTextButton(activity, this.buttonLabels[i], this.buttonIds[i]);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) CameraConstants.BeautyDimens.getDp40(), (int) CameraConstants.BeautyDimens.getDp24());
           // Copied into a final local so that each click listener captures its own index.
           final int position = i;
            button.setOnClickListener(v -> {
                showPanelForAction(this.buttonIds[position], activity);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            params.topMargin = CommonUtils.DensityUtil.dpToPx(AppContext.context, (float) (i * 30));
            this.fullPanelLayout.addView(button, params);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) CameraConstants.BeautyDimens.getDp40(), (int) CameraConstants.BeautyDimens.getDp24());
        params.topMargin = CommonUtils.DensityUtil.dpToPx(AppContext.context, (float) (this.buttonLabels.length * 30));
        CameraTextView closeButton = createTextButton(activity, "", 4102);
        closeButton.setTextColor(Color.RED);
        closeButton.setColors(Color.TRANSPARENT, Color.RED);
        closeButton.setOnClickListener(v -> {
            removeOverlay();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        this.fullPanelLayout.addView(closeButton, params);
    }

    /**
     * Children are removed first so the reused fullPanelLayout has no parent when a later show
     * adds it to a new rootLayout; show must run again before any state change, since those use
     * rootLayout.
     */
    public void removeOverlay() {
        this.rootLayout.removeAllViews();
        this.windowManager.removeView(this.rootLayout);
        this.rootLayout = null;
    }

    public void show(Activity activity) {
        this.rootLayout = new RelativeLayout(activity);
        this.windowManager = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        this.layoutParams = new WindowManager.LayoutParams(DebugLayoutConfig.ICON_WIDTH, DebugLayoutConfig.ICON_HEIGHT, Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        this.windowManager.addView(this.rootLayout, this.layoutParams);
        showFloatIcon(activity);
        // Reset here because a window closed by removeOverlay may have been left in another state.
        this.viewState = 8193;
        this.rootLayout.setOnTouchListener(new DragTouchListener());
        // Only a tap in the icon state opens the button list; in the other states the click is
        // just reported. Whether a release reaches this listener at all is decided by
        // DragTouchListener.
        this.rootLayout.setOnClickListener(v -> {
            if (this.viewState != 8193) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            } else {
                showFullPanel(activity);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Moves the window with the finger and decides whether a gesture counts as a tap. Returning
     * true consumes the event, so the view's own click handling, and with it the listener set in
     * show, never sees it.
     */
    private class DragTouchListener implements View.OnTouchListener {
        private int downX;
        private int downY;
        private long downTime = 0;
        private long upTime = 0;
        private boolean isMove = false;

        public DragTouchListener() {
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.downX = (int) event.getRawX();
                    this.downY = (int) event.getRawY();
                    this.isMove = false;
                    this.downTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_UP:
                    this.upTime = System.currentTimeMillis();
                    // On release the result depends only on how long the finger was down: held 150
                    // ms gives false, so the view handles the release and the click fires; held
                    // 250 ms gives true and the click is swallowed.
                    if (this.upTime - this.downTime > 200.0d) {
                        this.isMove = true;
                    } else {
                        this.isMove = false;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    this.isMove = true;
                    // Each move adds the delta since the previous event to the window offset and
                    // then rebases downX and downY, e.g. going from 100 to 112 shifts x by 12.
                    int newX = (int) event.getRawX();
                    int newY = (int) event.getRawY();
                    int moveX = newX - this.downX;
                    int moveY = newY - this.downY;
                    this.downX = newX;
                    this.downY = newY;
                    DebugPanelWindow.this.layoutParams.x += moveX;
                    DebugPanelWindow.this.layoutParams.y += moveY;
                    DebugPanelWindow.this.windowManager.updateViewLayout(v, DebugPanelWindow.this.layoutParams);
                    break;
            }
            return this.isMove;
        }
    }

    /**
     * Empty input, as judged by Check.INSTANCE.isEmpty, comes back through getSafeString. Other
     * text is parsed as a JSON object and reserialized with indentation, null map values kept and
     * dates formatted; if parsing fails, as with malformed text, the input is returned through
     * getSafeString.
     */
    public static String formatJson(String jsonStr) {
        if (Check.INSTANCE.isEmpty(jsonStr)) {
            return Check.INSTANCE.getSafeString(jsonStr);
        }
        try {
            return JSON.toJSONString(JSONObject.parseObject(Check.INSTANCE.getSafeString(jsonStr)), SerializerFeature.PrettyFormat, SerializerFeature.WriteMapNullValue, SerializerFeature.WriteDateUseDateFormat);
        } catch (Exception e) {
            return Check.INSTANCE.getSafeString(jsonStr);
        }
    }
}
