/*
 * Defines intent keys and default scale and transparency values for a logo style screen. onCreate
 * only calls super, and onClick only reports the click to Sensors tracking.
 */
package com.calvelin.xcamera.ui.groupwatermark;

import android.os.Bundle;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity;

@Deprecated
public class SetLogoStyleActivity extends BaseActivity implements View.OnClickListener {


    public static final String LOGO_PATH_STYLE = "_logo_path_style";

    public static final String LOGO_SCALE = "_logo_scale";
    public static final String LOGO_TRANSPARENT = "_logo_transparent";

    // 默认缩放系数0.3
    private float logoScale = 0.3f;
    // 默认透明度 1.0f
    private float logoTransparency = 1.0f;
    /**
     * Starts at -1 until a style is chosen.
     */
    private int logoPathStyle = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
