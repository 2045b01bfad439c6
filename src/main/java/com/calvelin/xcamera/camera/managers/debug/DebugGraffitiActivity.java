/*
 * A debug screen for the signature drawing panel. Confirm copies the panel's signature bitmap into
 * an ImageView and saves it as a JPEG in the app's image folder, named from the current time.
 * Tapping that ImageView sends its bitmap back to the panel as the base image, so a saved
 * signature can be drawn over again.
 */
package com.calvelin.xcamera.camera.managers.debug;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.camera.editor.GraffitiPanel;
import com.calvelin.xcamera.storage.FileNameHelper;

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
        graffitiPanel = findViewById(R.id.gp_temp);

        confirmButton.setOnClickListener(view -> {
            signatureView.setImageBitmap(graffitiPanel.getSignatureResultBitmap());
            // getSignatureResultBitmap is called a second time here for the save, and the file
            // name comes from the formatted current time plus ".jpg".
            com.luck.picture.lib.bitmap.BitmapUtils.saveAsJpeg(graffitiPanel.getSignatureResultBitmap(), new FileProxy(AppFileDirs.getInstance().getImageDir(),
                    FileNameHelper.toFileName(CommonUtils.DateUtils2.formatFileTime(System.currentTimeMillis()) + ".jpg")));
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        signatureView.setOnClickListener(view -> {
            Drawable drawable = this.signatureView.getDrawable();
            // Only bitmap-backed drawables can be passed back. Before the first confirm, the view
            // may hold no drawable, and then nothing is set.
            if (drawable instanceof BitmapDrawable) {
                this.graffitiPanel.setBaseBitmap(((BitmapDrawable) drawable).getBitmap());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }
}
