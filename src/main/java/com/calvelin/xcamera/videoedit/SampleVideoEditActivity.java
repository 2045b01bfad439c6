/*
 * Demo screen that previews a fixed local video through SimpleVideoEditor with a LUT filter and
 * exports it with watermarks. onResume builds the editor, attaches its player view and starts a
 * one-second ProgressTimer that drives the seek bar; onPause detaches the view, releases the
 * editor and stops the timer. Starting an export pauses playback and the timer, disables the
 * buttons and hands the editor a listener. Its progress callbacks update the bar and change
 * watermarks mid-export, and its completion, cancel and failure callbacks restore playback, the
 * timer and the buttons on the UI thread.
 */
package com.calvelin.xcamera.videoedit;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.xcamera.R;
import com.calvelin.xcamerasdk.editor.transcode.VideoTranscoder;
import com.calvelin.xcamerasdk.editor.SimpleVideoEditor;
import com.calvelin.videoedit.editor.player.PlayerView;
import com.calvelin.xcamerasdk.model.watermark.WaterMark;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import xhey.com.common.utils.FileProxy;

public class SampleVideoEditActivity extends AppCompatActivity {

    private final static String TAG = SampleVideoEditActivity.class.getSimpleName();
    /**
     * Both the preview editor and the export read this fixed source path.
     */
    public final static String LOCAL_MP4_PATH = "/storage/emulated/0/DCIM/Camera/video_20201117_142818.mp4";

    private SimpleVideoEditor transcoder;
    private SimpleExoPlayer player;
    private PlayerView playerView;
    private SeekBar seekBar;
    private Button playButton; // 播放按钮
    private ProgressTimer progressTimer; //进度条定时器

    /**
     * Both fields are kept on the activity. The lookup swap in updateWatermark runs once per
     * instance. lastProgress is set back to 0 when each export starts.
     */
    double lastProgress = 0;
    boolean mark = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_edit_simple);
        initViews();
    }


    @Override
    protected void onResume() {
        super.onResume();

        // A failed asset read leaves lut null, and the editor is still built with it.
        Bitmap lut = null;
        try {
            InputStream mLutInputStream = getResources().getAssets()
                    .open("filters/res_recomend_1.png");
            lut = BitmapFactory.decodeStream(mLutInputStream);
            mLutInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }


        // A new editor is created on every resume at 1080 by 1920 and released in onPause, so
        // player and playerView are valid only between the two.
        transcoder = new SimpleVideoEditor(this, LOCAL_MP4_PATH, 1080, 1920).setLut(lut).init();
        player = transcoder.getPlayer();
        player.setRepeatMode(1);
        player.setVolume(0.5f);

        playerView = transcoder.getPlayerView();
        playerView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        VideoWrapperView mVideoWrapperView = findViewById(R.id.layout_movie_wrapper);
        // The wrapper is emptied in onPause, so resumes do not stack player views.
        mVideoWrapperView.addView(playerView);

        // A fresh timer replaces the one stopped in onPause.
        startProgressTimer(); //启动计时器;
    }

    @Override
    protected void onPause() {
        super.onPause();
        VideoWrapperView mVideoWrapperView = findViewById(R.id.layout_movie_wrapper);
        mVideoWrapperView.removeAllViews();
        transcoder.release();
        if (progressTimer != null) {
            progressTimer.stop();
            // stop alone would let one already queued tick still run; removing it ends the chain
            // at once.
            progressTimer.removeMessages(0);
        }
    }

    private void initViews() {
        playButton = findViewById(R.id.play_button);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a player the click is only recorded by the tracking helper.
                if (transcoder.getPlayer() == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // The button label holds the play state: while it reads 暂停 the video is playing,
                // so the click pauses it and flips the label.
                if (playButton.getText().toString().equals("暂停")) {
                    player.setPlayWhenReady(false);
                    playButton.setText("播放");
                } else {
                    player.setPlayWhenReady(true);
                    playButton.setText("暂停");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        seekBar = findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (player == null) {
                    return;
                }

                //如果是由线程更改的不做任何操作
                if (!fromUser) {
                    return;
                }

                // The seek bar counts seconds, so progress 12 seeks to 12000 ms.
                long time = progress * 1000;
                player.seekTo(time);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
        findViewById(R.id.start_export_button).setOnClickListener(this::startExport);
        findViewById(R.id.cancel_export_button).setOnClickListener(this::cancelExport);
    }

    private void startExport(View view) {
        // Export and play stay disabled until a completion, cancel or failure callback re-enables
        // them.
        view.setEnabled(false);
        findViewById(R.id.play_button).setEnabled(false);
        doExport();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void cancelExport(View view) {
        // If the editor reports the cancel, onCanceled below deletes the partial output file.
        transcoder.cancelTranscode();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void startProgressTimer() {
        progressTimer = new ProgressTimer();
        // Each tick maps player time to whole seconds: a 95,500 ms video at 12,300 ms gives max 95
        // and progress 12.
        progressTimer.setListener(timestamp -> {
            long currentPosition = player.getCurrentPosition(); //当前播放的位置
            long totalDuration = player.getDuration(); //视频总时长

            // Ticks are skipped while the player reports no positive duration, which keeps setMax
            // from receiving zero or less.
            if (totalDuration <= 0) {
                return;
            }

            seekBar.setMax((int) totalDuration / 1000); //由于seekBar的进度条是int类型的，所以需要把long类型的转为int类型
            seekBar.setProgress((int) currentPosition / 1000);
        });
        progressTimer.start();
    }

    private void doExport() {
        // Computed once per export and captured by the callbacks, so cancel and failure delete the
        // same file.
        final String saveToPath = getVideoFilePath();
        final ProgressBar progressBar = findViewById(R.id.export_progress_bar);
        progressBar.setMax(100);
        player.setPlayWhenReady(false);
        // Stopping the timer keeps the seek bar still during export; completion, cancel and
        // failure restart it.
        progressTimer.stop();
        lastProgress = 0;

        // The same LUT bitmap, null if the asset fails, is both the export filter and the image of
        // all three watermarks.
        Bitmap lut = null;
        try {
            InputStream mLutInputStream = getResources().getAssets()
                    .open("filters/res_recomend_1.png");
            lut = BitmapFactory.decodeStream(mLutInputStream);
            mLutInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The tags are the keys updateWatermark reuses: defaultWatermark in the first half of the
        // export, watermark and watermark2 from the halfway point.
        ArrayList<WaterMark> watermarks = new ArrayList<>();

        WaterMark waterMark = new WaterMark();
        waterMark.setTag("watermark"); // 水印标记，用于更新水印
        waterMark.setX(0f); // 设置x坐标
        waterMark.setY(0f); // 设置y坐标
        waterMark.setW(0.4f); // 设置宽度
        waterMark.setH(0.4f); // 设置高度
        waterMark.setWaterMarkBmp(lut);
        watermarks.add(waterMark);

        WaterMark waterMark2 = new WaterMark();
        waterMark2.setTag("watermark2"); // 水印标记，用于更新水印
        waterMark2.setX(0f); // 设置x坐标
        waterMark2.setY(0f); // 设置y坐标
        waterMark2.setW(0.7f); // 设置宽度
        waterMark2.setH(0.7f); // 设置高度
        waterMark2.setWaterMarkBmp(lut);
        watermarks.add(waterMark2);


        WaterMark defaultWatermark = new WaterMark();
        defaultWatermark.setTag("defaultWatermark"); // 水印标记，用于更新水印
        defaultWatermark.setX(-0.5f); // 设置x坐标
        defaultWatermark.setY(-0.5f); // 设置y坐标
        defaultWatermark.setW(0.4f); // 设置宽度
        defaultWatermark.setH(0.4f); // 设置高度
        defaultWatermark.setWaterMarkBmp(lut);
        watermarks.add(defaultWatermark);

        // The source is the same fixed path the preview plays, and the output is the timestamped
        // Movies path.
        transcoder.transcodeWithLut(LOCAL_MP4_PATH, saveToPath, null, null, lut, watermarks, "this is a user commnet " +
                        "sample",
                new VideoTranscoder.Listener() {
                    @Override
                    public void onProgress(double totalMs, double tsInMs) {
                        // The ratio of timestamp to duration drives watermark changes: 3000 of
                        // 10000 ms gives 0.3.
                        double progressRatio = tsInMs / totalMs;
                        Log.d(TAG, "transcode onVideoTransTimestamp: [" + progressRatio + " "
                                + tsInMs + " " + totalMs + "]");
                        updateWatermark(progressRatio);
                    }

                    @Override
                    public void onProgress(double progress) {
                        // The bar is updated through runOnUiThread, since views may only be
                        // changed on the UI thread.
                        runOnUiThread(() -> setBarProgress(progressBar, progress));
                    }

                    private void setBarProgress(ProgressBar progressBar, double progress) {
                        // Scaled by 100 to match the bar's max of 100, so 0.42 shows as 42.
                        progressBar.setProgress((int) (progress * 100));
                    }

                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "transcode onCompleted()");


                        // The gallery entry is registered on the callback's own thread before the
                        // UI update is posted.
                        exportMp4ToGallery(getApplicationContext(), saveToPath);
                        runOnUiThread(() -> onExportComplete(progressBar, saveToPath));
                    }

                    private void onExportComplete(ProgressBar progressBar, String outputPath) {
                        player.setPlayWhenReady(true);
                        progressTimer.start();
                        // Setting 100 marks the end even if the last progress report was lower.
                        progressBar.setProgress(100);
                        findViewById(R.id.start_export_button).setEnabled(true);
                        findViewById(R.id.play_button).setEnabled(true);
                        Toast.makeText(SampleVideoEditActivity.this, "codec complete path =" + outputPath, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCanceled() {
                        runOnUiThread(() -> resetControlsOnCancel());
                        // The half-written output is removed once the UI reset has been posted.
                        delMp4File(saveToPath);
                        Log.i(TAG, "transcode onCanceled ... ");
                    }

                    private void resetControlsOnCancel() {
                        player.setPlayWhenReady(true);
                        progressTimer.start();
                        findViewById(R.id.start_export_button).setEnabled(true);
                        findViewById(R.id.play_button).setEnabled(true);
                    }

                    @Override
                    public void onFailed(Exception exception) {
                        runOnUiThread(() -> resetControlsOnFailure());
                        // Failure handling matches cancel: controls reset on the UI thread and the
                        // output file is removed; only the log level and message differ.
                        delMp4File(saveToPath);
                        Log.e(TAG, "transcode onFailed ..." + exception.getMessage());
                    }

                    private void resetControlsOnFailure() {
                        player.setPlayWhenReady(true);
                        progressTimer.start();
                        findViewById(R.id.start_export_button).setEnabled(true);
                        findViewById(R.id.play_button).setEnabled(true);
                    }
                });
    }

    public File getAndroidMoviesFolder() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
    }

    public String getVideoFilePath() {
        // The name joins year and month, then the day after an underscore and the time after a
        // dash, ending in -trans.mp4, so names change every second.
        final SimpleDateFormat formatter = new SimpleDateFormat("yyyyMM_dd-HHmmss");
        final Date now = new Date();
        final String fileName = formatter.format(now) + "-trans.mp4";
        return getAndroidMoviesFolder().getAbsolutePath() + "/" + fileName;
    }

    public static void exportMp4ToGallery(Context context, String filePath) {
        final ContentValues values = new ContentValues(2);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATA, filePath);
        context.getContentResolver().insert(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath)));
    }

    public static void delMp4File(String filePath) {
        // FileProxy is used as a File here, and delete runs only when the path exists.
        File file = new FileProxy(filePath);
        if (file.exists()) {
            file.delete();
        }
    }

    private void updateWatermark(double progressRatio) {
        // An update needs a ratio of at least 0.2 and at least 0.1 above the last applied one:
        // starting from 0, 0.15 is skipped, 0.22 applies, 0.30 is skipped and 0.33 applies.
        if ((progressRatio - lastProgress) < 0.1f || progressRatio < 0.2f) {
            return;
        }
        lastProgress = progressRatio;
        Bitmap lut = null;

        // Below half, only defaultWatermark is sent, placed at (ratio, ratio) with size 0.4 and
        // the res_food_1 image.
        if (progressRatio < 0.5f) {
            try {
                InputStream mLutInputStream = getResources().getAssets()
                        .open("filters/res_food_1.png");
                lut = BitmapFactory.decodeStream(mLutInputStream);
                mLutInputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            ArrayList<WaterMark> watermarks = new ArrayList<>();

            WaterMark waterMark2 = new WaterMark();
            waterMark2.setTag("defaultWatermark");
            waterMark2.setX((float) progressRatio); // 设置x坐标
            waterMark2.setY((float) progressRatio); // 设置y坐标
            waterMark2.setW(0.4f); // 设置宽度
            waterMark2.setH(0.4f); // 设置高度
            waterMark2.setWaterMarkBmp(lut);
            watermarks.add(waterMark2);

            // 首次更新时同时替换预览和转码的滤镜
            if (mark == false) {
                mark = true;
                transcoder.updatePreviewLut(lut);
                transcoder.updateTranscodeLut(lut);
            }
            transcoder.updateWatermarks(watermarks);

        } else {
            // From half on, res_food_2 is the image of both watermark and watermark2, and their
            // sizes grow with the ratio: at 0.6 they are 0.48 and 0.36; the LUT is not swapped
            // here.
            try {
                InputStream mLutInputStream = getResources().getAssets()
                        .open("filters/res_food_2.png");
                lut = BitmapFactory.decodeStream(mLutInputStream);
                mLutInputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            ArrayList<WaterMark> watermarks = new ArrayList<>();

            WaterMark waterMark = new WaterMark();
            waterMark.setTag("watermark");
            waterMark.setX((float) progressRatio); // 设置x坐标
            waterMark.setY((float) progressRatio); // 设置y坐标
            waterMark.setW(0.8f * (float) progressRatio); // 设置宽度
            waterMark.setH(0.8f * (float) progressRatio); // 设置高度
            waterMark.setWaterMarkBmp(lut);
            watermarks.add(waterMark);

            WaterMark waterMark2 = new WaterMark();
            waterMark2.setTag("watermark2");
            waterMark2.setX((float) progressRatio); // 设置x坐标
            waterMark2.setY((float) progressRatio); // 设置y坐标
            waterMark2.setW(0.6f * (float) progressRatio); // 设置宽度
            waterMark2.setH(0.6f * (float) progressRatio); // 设置高度
            waterMark2.setWaterMarkBmp(lut);
            watermarks.add(waterMark2);

            transcoder.updateWatermarks(watermarks);
        }
    }
}
