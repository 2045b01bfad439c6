/*
 * Preview screen for a just-taken picture whose file path and shape code arrive as intent extras.
 * onCreate reads both extras, reads the image size from the file header and wires the two buttons.
 * Cancel deletes the file and returns RESULT_CANCELED; confirm returns RESULT_OK with the same
 * path under TAKE_PIC_PATH. Each window focus change sets the image margins for the shape and
 * loads the file through Glide, sizing the image view from the container width.
 */
package com.calvelin.xcamera.ui.camera.thirdapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity;
import com.calvelin.xcamera.services.image.BitmapImageTarget;
import com.calvelin.xcamera.util.DebugLog;
import com.calvelin.xcamera.util.ToastUtils;

import xhey.com.common.utils.CommonUtils;
import xhey.com.common.utils.FileProxy;

public class TakePicShowActivity extends BaseActivity {
    /**
     * 传入路径
     */
    public static final String TAKE_PIC_PATH = "_take_pic_path";
    /**
     * 传入形状
     */
    public static final String TAKE_PIC_SHAPE = "_take_pic_shape";

    private String picturePath;
    private int shape = 1;
    private int picWidth = 1080;
    private int picHeight = 1440;

    private AppCompatImageView picImageView;
    private LinearLayout containerLayout;
    private AppCompatButton cancelButton;
    private AppCompatButton confirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_pic_show);



        Intent intent = getIntent();
        picturePath = intent.getStringExtra(TAKE_PIC_PATH);
        // A missing shape extra counts as 1; any other value gets the inset layout in
        // onWindowFocusChanged.
        shape = intent.getIntExtra(TAKE_PIC_SHAPE, 1);

        // A missing path and an empty path both take this branch.
        if(TextUtils.isEmpty(picturePath)) {
            ToastUtils.showToastResId(R.string.data_error);
            finish();
        }

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decode only the header: no pixels are allocated, the call returns null and only
            // outWidth and outHeight are filled in. If the file cannot be decoded, they come back
            // as -1.
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(picturePath, options);

            picHeight = options.outHeight;
            picWidth = options.outWidth;
        } catch (Exception ignored) {
        }
        DebugLog.logWithCaller("takePic","===" + Thread.currentThread().getName());
        containerLayout = findViewById(R.id.llContainPic);
        picImageView = findViewById(R.id.ivShowPic);
        cancelButton  = findViewById(R.id.btnCancel);
        confirmButton = findViewById(R.id.btnConfirm);

        cancelButton.setOnClickListener((v)->{
            onCancelClicked(v);
        });
        confirmButton.setOnClickListener((v)->{
            onConfirmClicked(v);
        });

    }

    private void onCancelClicked(View v) {
        // The picture file is deleted before RESULT_CANCELED is reported, so the caller should not
        // expect the file to exist afterwards.
        new FileProxy(picturePath).delete();
        this.setResult(Activity.RESULT_CANCELED);
        finish();
        // Click tracking still runs after finish, which only schedules the close.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onConfirmClicked(View v) {
        Intent intent = new Intent();
        // The caller gets back the path it passed in, under the same extra key.
        intent.putExtra(TAKE_PIC_PATH, picturePath);
        this.setResult(Activity.RESULT_OK, intent);
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on every focus gain and loss, so the margins are set and the picture reloaded each
        // time. By then the container has been laid out, so its width is the measured one.
        super.onWindowFocusChanged(hasFocus);

        // Shape 1 gets 45dp margins above and below and an image as wide as the container.
        if(shape == 1){
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) picImageView.getLayoutParams();
            params.setMargins(0,
                    CommonUtils.DensityUtil.dpToPx(this,45),
                    0,
                    CommonUtils.DensityUtil.dpToPx(this,45));

            Glide.with(this).asBitmap().load(picturePath).into(new BitmapImageTarget(picImageView) {
                @Override
                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                    if (bitmap == null) {
                        return;
                    }
                    // The width is read when the bitmap arrives, so it follows the container's
                    // width at that moment.
                    picImageView.getLayoutParams().width = containerLayout.getWidth();
                    picImageView.setImageBitmap(bitmap);
                }
            });
        } else {
            // Other shapes get 30dp margins at each side and 20dp above and below.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) picImageView.getLayoutParams();
            params.setMargins(CommonUtils.DensityUtil.dpToPx(this,30),
                    CommonUtils.DensityUtil.dpToPx(this,20),
                    CommonUtils.DensityUtil.dpToPx(this,30),
                    CommonUtils.DensityUtil.dpToPx(this,20));

            Glide.with(this).asBitmap().load(picturePath).into(new BitmapImageTarget(picImageView) {
                @Override
                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                    if (bitmap == null) {
                        return;
                    }
                    // Subtract the two side margins: for a 1080px container where 30dp is 90px,
                    // the width is 1080 - 2 * 90 = 900px.
                    picImageView.getLayoutParams().width = containerLayout.getWidth() - CommonUtils.DensityUtil.dpToPx(TakePicShowActivity.this,30) * 2;
                    picImageView.setImageBitmap(bitmap);
                }
            });
        }
    }
}
