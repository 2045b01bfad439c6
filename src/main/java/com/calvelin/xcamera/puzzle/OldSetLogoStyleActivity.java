/*
 * Lets the user resize and fade a logo image and returns the chosen values to the caller. onCreate
 * reads the image path, scale and alpha from the launching intent, and closes at once when the
 * path is missing. Otherwise it loads the bitmap asynchronously into a ScaleImageView and wires
 * two seek bars to it. While a bar moves, only the preview changes; the fields change when the
 * touch ends, and the save button rounds them and hands them back through setResult.
 */
package com.calvelin.xcamera.puzzle;

import com.calvelin.android.framework.ServiceLocator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.android.framework.services.IImageService;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity;
import com.calvelin.xcamera.ui.beauty.seekbar.widget.IndicatorSeekBar;
import com.calvelin.xcamera.ui.beauty.seekbar.widget.BeautySeekListener;
import com.calvelin.xcamera.ui.beauty.seekbar.widget.BeautySeekParams;
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil;
import com.calvelin.xcamera.ui.widget.ScaleImageView;
import com.calvelin.xcamera.util.DebugLog;
import com.calvelin.xcamera.util.ToastUtils;

public class OldSetLogoStyleActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The scale and alpha keys serve both the incoming extras and the result intent, so a returned
     * pair can be passed straight back on the next launch.
     */
    public static final String LOGO_PATH_STYLE = "_logo_path_style";
    public static final String LOGO_SCALE = "_logo_scale";
    public static final String LOGO_TRANSPARENT = "_logo_transparent";

    private String logoPath;
    private float logoScale = 0.3f;
    /**
     * Used directly as the view's alpha, so 1 is fully opaque and 0 is invisible.
     */
    private float logoTransparent = 1;
    private ScaleImageView logoView;

    private IndicatorSeekBar scaleSeekBar;
    private IndicatorSeekBar transparencySeekBar;

    private AppCompatTextView cancelButton;
    private AppCompatTextView saveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_logo_style);

        logoPath = getIntent().getStringExtra(LOGO_PATH_STYLE);
        // A null or empty path shows an error toast and finishes; the return stops setup before
        // any view is looked up.
        if (TextUtils.isEmpty(logoPath)) {
            ToastUtils.showToastResId(R.string.data_error);
            finish();
            return;
        }
        // Without a scale extra the watermark ratio is the starting scale; without an alpha extra
        // the logo starts fully opaque.
        logoScale = getIntent().getFloatExtra(LOGO_SCALE, WaterMarkUtil.getWaterMarkRatio());
        logoTransparent = getIntent().getFloatExtra(LOGO_TRANSPARENT, 1);

        DebugLog.logWithCaller("setLogo", "====scalePic==" + logoScale);
        DebugLog.logWithCaller("setLogo", "===transparentPic==" + logoTransparent);

        logoView = (ScaleImageView) findViewById(R.id.atvLogoPosition);
        scaleSeekBar = (IndicatorSeekBar) findViewById(R.id.seekBarScale);
        transparencySeekBar = (IndicatorSeekBar) findViewById(R.id.seekBarTransparency);
        cancelButton = (AppCompatTextView) findViewById(R.id.atvLogoCancel);
        saveButton = (AppCompatTextView) findViewById(R.id.atvLogoSave);
        logoView.setDefaultScale(logoScale);


        // The bitmap arrives through a subscription, so the seek bars below are wired before the
        // image is shown; a null bitmap leaves the view empty.
        ServiceLocator.getInstance(IImageService.class).loadBitmap(logoPath)
                .subscribe(this::showLogoBitmap);

        cancelButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        scaleSeekBar.setOnSeekChangeListener(new BeautySeekListener() {
            @Override
            public void onSeeking(BeautySeekParams seekParams) {
                // Progress is read as a percentage: 30 previews the logo at scale 0.3. The field
                // keeps its old value until the touch ends.
                logoView.setScale(seekParams.progress / 100f);
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                DebugLog.logWithCaller("seek", "=====" + seekBar.getProgressFloat());
                logoScale = seekBar.getProgressFloat() / 100;
            }
        });
        transparencySeekBar.setOnSeekChangeListener(new BeautySeekListener() {
            @Override
            public void onSeeking(BeautySeekParams seekParams) {
                // The bar measures transparency, so it is inverted into alpha: progress 30 gives
                // alpha 0.7.
                logoView.setAlpha(1f - seekParams.progress / 100f);
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                DebugLog.logWithCaller("seek", "=====" + seekBar.getProgressFloat());
                logoTransparent = 1f - seekBar.getProgressFloat() / 100;
                DebugLog.logWithCaller("seek", "=====" + logoTransparent);
            }
        });

        // The default mark sits at the watermark ratio, while the thumb starts at the incoming
        // scale: 0.25 becomes progress 25. Alpha 0.8 becomes transparency progress 20.
        scaleSeekBar.setProgressDefault(WaterMarkUtil.getWaterMarkRatio() * 100);
        scaleSeekBar.setProgress(logoScale * 100);
        transparencySeekBar.setProgress((1f - logoTransparent) * 100);
        logoView.setAlpha(logoTransparent);
    }

    private void showLogoBitmap(Bitmap bitmap) throws Exception {
        if (bitmap != null) {
            logoView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.atvLogoCancel:
                // Finishing without setResult leaves the caller with the default canceled result.
                finish();
                break;
            case R.id.atvLogoSave:
                //保留三位小数
                String scale = String.format("%.3f", logoScale);
                try {
                    logoScale = Float.valueOf(scale);
                } catch (Exception e) {
                }

                String transparency = String.format("%.3f", logoTransparent);
                try {
                    logoTransparent = Float.valueOf(transparency);
                } catch (Exception e) {
                }

                Intent intent = new Intent();
                intent.putExtra(LOGO_SCALE, logoScale);
                intent.putExtra(LOGO_TRANSPARENT, logoTransparent);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
       // Runs after the switch for every click on either button, even after finish has been
       // called.
       SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
