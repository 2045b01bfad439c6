/*
 * Debug screen for the graffiti panel. The confirm button copies the panel's signature bitmap into
 * an ImageView and also saves it as a JPEG in the app image directory. Tapping the ImageView feeds
 * its current bitmap back into the panel as the base bitmap, so a saved signature can be drawn
 * over again.
 */
package com.calvelin.xcamera.ui.setting.debug;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.luck.picture.lib.bitmap.BitmapUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.camera.editor.GraffitiPanel;
import com.calvelin.xcamera.oss.OssUploadManager;

import xhey.com.common.utils.AppFileDirs;
import xhey.com.common.utils.CommonUtils;
import xhey.com.common.utils.FileProxy;

public class DebugGraffitiActivity extends FragmentActivity {
    Button confirmButton;
    ImageView signatureView;
    GraffitiPanel graffitiPanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_graffiti);
        confirmButton = findViewById(R.id.btn_confirm);
        signatureView = findViewById(R.id.iv_signature);
        graffitiPanel = findViewById(R.id.signature_panel);
        confirmButton.setOnClickListener(v -> {
            signatureView.setImageBitmap(graffitiPanel.getSignatureResultBitmap());
            // The file name is the formatted current time plus ".jpg", passed through
            // OssUploadManager.generateObjectKey.
            BitmapUtils.saveAsJpeg(graffitiPanel.getSignatureResultBitmap(), new FileProxy(AppFileDirs.getInstance().getImageDir(), OssUploadManager.generateObjectKey(CommonUtils.DateUtils2.formatTimestamp(System.currentTimeMillis()) + ".jpg")));
            // Reports the click to the Sensors Data SDK after the save has run.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        signatureView.setOnClickListener(v -> {
            Drawable drawable = signatureView.getDrawable();
            // Before the first confirm the ImageView has no BitmapDrawable, so the tap does
            // nothing to the panel.
            if (drawable instanceof BitmapDrawable) {
                Bitmap bm = ((BitmapDrawable) drawable).getBitmap();
                graffitiPanel.setBaseBitmap(bm);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }
}
