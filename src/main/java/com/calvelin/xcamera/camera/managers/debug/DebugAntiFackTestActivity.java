/*
 * A debug screen that batch-tests the anti-fake probe on a list of test images. The list is read
 * as JSON from the imageinfo.txt asset. Each image is loaded by URL through IImageService, shown,
 * and passed to ProbeRunner with a 0.2 threshold. The result is shown on the UI thread and counted
 * as a success when it has no error. In automatic mode each result starts the next image, using
 * the 1-based currentIndex, until the list runs out; a dialog then shows the success ratio. Manual
 * mode probes a single chosen index and does not chain.
 */
package com.calvelin.xcamera.camera.managers.debug;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.anticode.probe.ProbeRunner;
import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.services.IImageService;
import com.calvelin.android.framework.log.GsonHolder;
import com.calvelin.android.framework.util.Xlog;
import com.calvelin.xcamerasdk.ui.ConfirmDialog;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.util.FileUtil;
import com.calvelin.xcamera.util.ToastUtils;
import com.calvelin.xcamerasdk.util.Check;
import com.calvelin.xcamerasdk.util.camera.CameraUtils;

import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DebugAntiFackTestActivity extends FragmentActivity {
    public static final String TAG = "sun_q";
    /**
     * Null if the asset is missing, empty or not valid JSON; in that case onCreate disables both
     * buttons, so later code that reads the list is never reached.
     */
    private AntiFakeImageList imageInfos;
    /**
     * 1-based position in the image list; code that reads the list subtracts 1.
     */
    private int currentIndex = 1;
    private int successCount = 0;
    /**
     * Toggled by the trigger button. A probe already in flight when this turns false still shows
     * its result, but it no longer starts the next image.
     */
    private boolean running;
    private boolean manualMode;

    //region Views
    private ImageView previewImage;
    private TextView sizeInfoText;
    private TextView resultText;
    private TextView manualValidButton;
    private EditText indexInput;
    private TextView triggerButton;
    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_antifake_test);

        //region Find the ui elements
        previewImage = findViewById(R.id.iv_pic);
        sizeInfoText = findViewById(R.id.size_info);
        resultText = findViewById(R.id.result_info);
        manualValidButton = findViewById(R.id.tv_manual_valid);
        indexInput = findViewById(R.id.et_num);
        triggerButton = findViewById(R.id.trigger);
        //endregion

        loadImageInfo();
        triggerButton.setText("开始");
        triggerButton.setOnClickListener(view -> {
            // Clicks within 1000 ms of the previous one are ignored, but they are still reported
            // to the analytics tracker.
            if (CameraUtils.Throttle.isThrottled(1000L)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }

            manualMode = false;
            running = !running;
            triggerButton.setText(running ? "结束" : "开始");
            // A blank or non-numeric index becomes 1, and values below 1 are clamped to 1.
            // Clamping does not stop an index past the end, which makes startAuto go straight to
            // the result dialog.
            int index = CameraUtils.NumberUtils.parseIntOrDefault(indexInput.getText().toString(), 1);
            currentIndex = Math.max(index, 1);
            if (running) {
                startAuto(currentIndex);
            } else {
                // Stopping resets progress, so the next start counts successes from zero.
                currentIndex = 1;
                successCount = 0;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        manualValidButton.setOnClickListener(view -> {
            // The -1 default makes a non-numeric entry fail the range check below, which accepts
            // only 1 to the list size.
            int index = CameraUtils.NumberUtils.parseIntOrDefault(indexInput.getText().toString(), -1);
            if (running) {
                ToastUtils.showToast("正在自动压测中...");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            if (Check.INSTANCE.isEmpty(indexInput.getText().toString())) {
                ToastUtils.showToast("正填入Index...");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            if (index <= 0 || index > imageInfos.getImages().size()) {
                ToastUtils.showToast("请填入有效Index...");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            manualMode = true;
            currentIndex = index;
            startByManual(index);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        // Returns early when images are loaded. Otherwise it logs and disables the buttons.
        if (imageInfos != null && !Check.INSTANCE.isEmpty(imageInfos.getImages())) {
            return;
        }
        Xlog.INSTANCE.i(TAG, "imageInfo is empty");
        Xlog.INSTANCE.i(TAG, "imageInfo is empty");
        triggerButton.setEnabled(false);
        manualValidButton.setEnabled(false);
    }

    private void loadImageInfo() {
        String content = FileUtil.readAssetFile("imageinfo.txt", this);
        if (Check.INSTANCE.isEmpty(content)) {
            Xlog.INSTANCE.i(TAG, "antifakeimageInfo is null");
            return;
        }
        try {
            imageInfos = GsonHolder.getGson().fromJson(content, AntiFakeImageList.class);
        } catch (Exception exception) {
            Xlog.INSTANCE.i(TAG, "exception info = " + Log.getStackTraceString(exception));
        }
    }

    public void probeAntiCode(Bitmap originBitmap) {
        new ProbeRunner().run(params -> applyProbeParams(originBitmap, params), this::postProbeResult);
    }

    private static void applyProbeParams(Bitmap bitmap, ProbeRunner.ProbeRequest params) {
        params.bitmap = bitmap;
        params.threshold = 0.2f;
    }

    private void postProbeResult(ProbeRunner.ProbeResult result) {
        runOnUiThread(() -> showProbeResult(result));
    }

    private void showProbeResult(ProbeRunner.ProbeResult result) {
        String printText = "防伪码检测结果: " + result.error;
        if (result.error != null) {
            Xlog.INSTANCE.i("AntiCodeManager", "probeAntiCode fail:" + result.error);
        }
        String simResult = "盲水印相似度:" + result.watermark.similarity;
        String gotAntifakeInfo = result.codeInfo != null ? result.codeInfo.code : "";
        int locationType = 0;
        double latitude = 0.0d;
        double longitude = 0.0d;
        String gotDataTimeString = "";
        if (result.metaData != null) {
            // The probe reports time in seconds, so it is multiplied by 1000 to get the
            // milliseconds that Date expects.
            gotDataTimeString = formatTime(result.metaData.timeStampS * 1000L);
            longitude = result.metaData.longitude;
            latitude = result.metaData.latitude;
            locationType = result.metaData.locationType;
        }
        String antiCodeText = "防伪码:" + gotAntifakeInfo + ", 时间:" + gotDataTimeString + ", 经纬度:[" + longitude + "," + latitude + "], locationType:" + locationType;
        String displayText = simResult + "\n" + antiCodeText;
        if (result.watermark.bitmap != null) {
            previewImage.setImageBitmap(result.watermark.bitmap);
        }
        resultText.setText(displayText);
        if (result.error == null) {
            successCount++;
        } else {
            String wantAntifakeInfo = result.codeInfo != null ? result.codeInfo.code : "";
            float wantBwmSim = result.watermark != null ? result.watermark.similarity : 0.0f;
            Xlog log = Xlog.INSTANCE;
            String tag = "AntiCodeManager";
            // Logs the expected entry next to what the probe returned. This relies on currentIndex
            // still pointing at the image just probed, so the increment below must stay after this
            // log.
            log.i(tag, "❌probeAntiCode fail:, deviceId:" + imageInfos.getImages().get(currentIndex - 1).getDeviceId() + ", w/h:" + imageInfos.getImages().get(currentIndex - 1).getWidth() + "/" + imageInfos.getImages().get(currentIndex - 1).getHeight() + ", get防伪码:" + wantAntifakeInfo + ", want防伪码:" + imageInfos.getImages().get(currentIndex - 1).getAntiCode() + ", BWM相似度:" + wantBwmSim + ", imageUrl:" + imageInfos.getImages().get(currentIndex - 1).getImageUrl());
        }
        // The index advances after every result, success or failure, so a failed image is not
        // retried.
        currentIndex++;
        if (!manualMode && running) {
            startAuto(currentIndex);
        }
    }

    public static String formatTime(long time) {
        // A new formatter is built on each call and uses the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(time));
    }

    public void showAntiFakeResultInfo() {
        // Shows successes over list size and their ratio; for example, 45 successes out of 50
        // images shows "45/50=0.9". The size is non-zero here because the buttons are disabled
        // when the list is empty.
        ConfirmDialog infoDialog = new ConfirmDialog(this, "结果", successCount + "/" + imageInfos.getImages().size() + "=" + (((float) successCount) * 1.0f) / ((float) imageInfos.getImages().size()), "确定", null);
        CameraUtils.ViewUtils.showDialogSafely(infoDialog);
    }

    public void startByManual(int index) {
        // Progress reads successes/current index/total.
        sizeInfoText.setText("进度：" + successCount + "/" + index + "/" + imageInfos.getImages().size());
        ServiceLocator.getInstance(IImageService.class).loadBitmap(this.imageInfos.getImages().get(index - 1).getImageUrl()).subscribe(new Consumer<Bitmap>() {
            @Override
            public void accept(Bitmap bitmap) throws Exception {
                Xlog.INSTANCE.i(TAG, "bitmap is null= " + (bitmap == null));
                previewImage.setImageBitmap(bitmap);
                probeAntiCode(bitmap);
            }
        });
    }

    public void startAuto(int index) {
        // Running past the last entry is how automatic mode ends: it shows the summary instead of
        // loading an image.
        if (index > imageInfos.getImages().size()) {
            showAntiFakeResultInfo();
            return;
        }
        sizeInfoText.setText("进度：" + successCount + "/" + index + "/" + imageInfos.getImages().size());
        ServiceLocator.getInstance(IImageService.class).loadBitmap(this.imageInfos.getImages().get(index - 1).getImageUrl()).subscribe(new Consumer<Bitmap>() {
            @Override
            public void accept(Bitmap bitmap) throws Exception {
                Xlog.INSTANCE.i(TAG, "bitmap is null= " + (bitmap == null));
                previewImage.setImageBitmap(bitmap);
                probeAntiCode(bitmap);
            }
        });
    }
}
