/*
 * Turns the result of loading a member's icon into the group share picture. accept only forwards
 * to onDrawableLoaded, which asks WaterMarkShareManager.captureWaterMarkBitmap to render and
 * capture the group watermark inside shareLayout, handing it a GroupBitmapConsumer built from this
 * object, the loaded drawable and the guide views. renderGroupBitmap fills the guide: the icon,
 * rounded, when a drawable arrived; the watermark scaled to 160dp wide and cut to at most 345dp
 * tall; and a 56dp QR code of shareUrl. After a post it snapshots guideGroup, passes the pair on,
 * and clears the preview flag and image-service error listener that the capture set up.
 */
package com.calvelin.xcamera.ui.share;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.util.Consumer;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;

import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.android.framework.services.IImageService;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent;
import com.calvelin.xcamera.ui.workspace.share2.QrCodeGenerator;

import io.reactivex.functions.BiConsumer;

import xhey.com.common.utils.CommonUtils;

/**
 * Used as the completion callback of an image load. Every field is set once in the constructor and
 * only read afterwards, mostly to be passed on to the next step.
 */
class GroupBitmapCallback implements BiConsumer<Drawable, Throwable> {
    final WaterMarkShareManager manager;
    final FragmentActivity activity;
    final WatermarkContent content;
    final ViewGroup shareLayout;
    final AppCompatImageView userIconView;
    final AppCompatImageView coverView;
    final String shareUrl;
    final AppCompatImageView qrCodeView;
    final View guideView;
    final ViewGroup guideGroup;
    /**
     * Receives a Pair of the captured watermark bitmap and the snapshot of guideGroup. It is a raw
     * Consumer, so the Pair reaches it unchecked.
     */
    final Consumer consumer;

    GroupBitmapCallback(WaterMarkShareManager manager, FragmentActivity activity, WatermarkContent content,
                        ViewGroup shareLayout, AppCompatImageView userIconView, AppCompatImageView coverView,
                        String shareUrl, AppCompatImageView qrCodeView, View guideView,
                        ViewGroup guideGroup, Consumer consumer) {
        this.manager = manager;
        this.activity = activity;
        this.content = content;
        this.shareLayout = shareLayout;
        this.userIconView = userIconView;
        this.coverView = coverView;
        this.shareUrl = shareUrl;
        this.qrCodeView = qrCodeView;
        this.guideView = guideView;
        this.guideGroup = guideGroup;
        this.consumer = consumer;
    }

    @Override
    public void accept(Drawable drawable, Throwable throwable) throws Exception {
        onDrawableLoaded(drawable, throwable);
    }

    public void onDrawableLoaded(Drawable drawable, Throwable throwable) {
        // The throwable is not read, so the capture starts whatever the outcome of the icon load.
        // The drawable travels inside the consumer and is placed only once the watermark bitmap
        // exists.
        manager.captureWaterMarkBitmap(activity, content, shareLayout,
                new GroupBitmapConsumer(this, drawable, userIconView, coverView, shareUrl, activity, qrCodeView,
                        guideView, guideGroup, consumer));
    }

    /**
     * Puts the member's icon, the scaled watermark cover and the QR code of the share link into the
     * guide, then hands the cover and the guide's picture on.
     */
    void renderGroupBitmap(Drawable drawable, AppCompatImageView userIconView, AppCompatImageView coverView,
                           String shareUrl, FragmentActivity activity, AppCompatImageView qrCodeView,
                           View guideView, ViewGroup guideGroup, Consumer consumer, Bitmap bitmap) {
        // A null drawable skips only the icon, which leaves userIconView as it was. The cover, the
        // QR code and the snapshot are still produced.
        if (drawable != null) {
            Logger.INSTANCE.logFatal(manager.logTag,
                    "===getShareGroupWaterMarkBitmap== drawable=!=null =");
            // The drawable is first turned into a bitmap, then rounded using 3dp and 0.5dp
            // converted to pixels.
            Bitmap drawableBitmap = com.luck.picture.lib.bitmap.BitmapUtils.toRoundedBitmap(com.luck.picture.lib.bitmap.BitmapUtils.drawableToBitmap(drawable),
                    UiUtils.dpToPx(3f), UiUtils.dpToPx(0.5f));
            userIconView.setImageBitmap(drawableBitmap);
        }
        Logger.INSTANCE.logFatal("waterCover",
                "=waterMarkBitmap=getWidth==" + bitmap.getWidth() + "==getHeight==" + bitmap.getHeight());
        Matrix matrix = new Matrix();
        // 将原图片宽度缩放到 160dp，计算缩放比例
        final float scale = 1f * UiUtils.dpToPx(160f) / bitmap.getWidth();
        matrix.postScale(scale, scale);
        Bitmap scaleBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, false);
        Logger.INSTANCE.logFatal("waterCover",
                "=scaleBitmap=getWidth==" + scaleBitmap.getWidth() + "==getHeight==" + scaleBitmap.getHeight());
        Logger.INSTANCE.logFatal("waterCover",
                "=waterCover=UIUtils.dp2px(184.0f)==" + UiUtils.dpToPx(160f));
        Logger.INSTANCE.logFatal("waterCover",
                "=waterCover=UIUtils.dp2px(306.0f)==" + UiUtils.dpToPx(345f));
        // At density 3, 345dp is 1035px, so the 889px example fits and the view takes 889. A
        // scaled height of 1200 would instead keep the bottom 1035 rows, starting at y=165, and
        // give the view a height of 1035.
        if (scaleBitmap.getHeight() > UiUtils.dpToPx(345f)) {
            // 裁剪底部区域
            Bitmap cropped = Bitmap.createBitmap(
                    scaleBitmap,
                    0,
                    scaleBitmap.getHeight() - UiUtils.dpToPx(345f),
                    UiUtils.dpToPx(160f),
                    UiUtils.dpToPx(345f)
            );
            scaleBitmap = cropped;
            coverView.getLayoutParams().height = UiUtils.dpToPx(345f);
        } else {
            coverView.getLayoutParams().height = scaleBitmap.getHeight();
        }
        // The width follows the bitmap that is actually shown, so the cover view matches the
        // scaled or cropped image.
        coverView.getLayoutParams().width = scaleBitmap.getWidth();
        coverView.setImageBitmap(scaleBitmap);
        qrCodeView.setImageBitmap(QrCodeGenerator.INSTANCE.createQrCodeOfSize(
                shareUrl,
                CommonUtils.DensityUtil.dpToPx(activity, 56f)));
        // Posting queues the snapshot behind the layout that the new images and sizes request, so
        // it sees them in place.
        guideView.post(() -> {
            ViewGroup root = guideGroup;
            Bitmap textBitmap = UiUtils.viewToBitmap(root);
            // The first element is the original captured bitmap, not the scaled or cropped cover.
            // The second is the guide snapshot with icon, cover and QR code.
            consumer.accept(new Pair<>(bitmap, textBitmap));
            // Undoes the shared state the capture path set (preview flag on, plus any logo error
            // listener), so later image loads and previews are not affected.
            TodayApplication.getApplicationModel().setPreviewActive(false);
            ServiceLocator.getInstance(IImageService.class).setErrorListener(null);
            Logger.INSTANCE.logFatal(manager.logTag,
                    "===getShareGroupWaterMarkBitmap==post==");
        });
    }
}
