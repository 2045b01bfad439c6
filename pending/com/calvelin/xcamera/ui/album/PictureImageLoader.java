package com.calvelin.xcamera.ui.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.a.f;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.bitmap.g;
import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;
import com.calvelin.xcamera.R;

/**
 * Single shared loader. Each method starts its load from the context it is given.
 */
public class PictureImageLoader implements com.luck.picture.lib.engine.ImageEngine {
    private static PictureImageLoader instance;

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * The only overload with a long-image view. The decoded bitmap ends up in exactly one of
     * imageView and longImageView, chosen by g.a on its width and height.
     */
    @Override
    public void loadImage(final Context context, String url, final ImageView imageView, final SubsamplingScaleImageView longImageView, final OnImageCompleteCallback call) {
        Glide.with(context).h().a(url).a(new f<Bitmap>(imageView) {
            @Override
            public void b(Drawable errorDrawable) {
                super.b(errorDrawable);
                // call may be null, so every notification is guarded. The error path calls
                // call.a(); the placeholder and success paths call call.b().
                if (call != null) {
                    call.a();
                }
            }

            @Override
            public void c(Drawable placeholder) {
                super.c(placeholder);
                if (call != null) {
                    call.b();
                }
            }

            @Override
            protected void a(Bitmap resource) {
                if (call != null) {
                    call.b();
                }

                // A null bitmap leaves both views' visibility as it was.
                if (resource != null) {
                    boolean eqLongImage = g.a(resource.getWidth(),
                            resource.getHeight());
                    longImageView.setVisibility(eqLongImage ? View.VISIBLE : View.GONE);
                    imageView.setVisibility(eqLongImage ? View.GONE : View.VISIBLE);
                    if (eqLongImage) {
                        longImageView.setQuickScaleEnabled(true);
                        longImageView.setZoomEnabled(true);
                        longImageView.setDoubleTapZoomDuration(100);
                        longImageView.setMinimumScaleType(2);
                        longImageView.setDoubleTapZoomDpi(2);
                        longImageView.a(com.luck.picture.lib.widget.longimage.e.a(resource), new ImageViewState(0, new PointF(0, 0), 0));
                    } else {
                        imageView.setImageBitmap(resource);
                    }
                }
            }
        });
    }

    @Override
    public void loadFolderImage(final Context context, String url, final ImageView imageView) {
        RequestBuilder requestBuilder = Glide.with(context)
                 .h()
                 .a(url)
                .d(180, 180)
                .i().a(0.5f);
        // The placeholder drawable is shown until the bitmap arrives. The bitmap is then wrapped
        // in a new drawable rather than set directly.
        requestBuilder.a(new com.bumptech.glide.request.RequestOptions().a(R.drawable.picture_image_placeholder)).a(new com.bumptech.glide.request.a.b(imageView) {
            @Override
            protected void a(Bitmap resource) {
                androidx.core.graphics.drawable.c circularBitmapDrawable = androidx.core.graphics.drawable.e.a(context.getResources(), resource);
                circularBitmapDrawable.a(4.0F);
                imageView.setImageDrawable(circularBitmapDrawable);
            }
        });
    }

    @Override
    public void c(Context context, String url, ImageView imageView) {
        Glide.with(context).i().a(url).into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        Glide.with(context)
                .load(url)
                .d(200, 200)
                .i()
                .a(new com.bumptech.glide.request.RequestOptions().a(R.drawable.picture_image_placeholder))
                .into(imageView);
    }

    private PictureImageLoader() {
    }

    /**
     * The second null check inside the lock stops a thread that waited on the lock from making
     * another instance.
     */
    public static PictureImageLoader getInstance() {
        if (instance == null) {
            synchronized (PictureImageLoader.class) {
                if (instance == null) {
                    instance = new PictureImageLoader();
                }
            }
        }
        return instance;
    }

}
