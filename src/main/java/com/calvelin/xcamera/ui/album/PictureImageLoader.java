/*
 * An image engine for the picture selector library that loads everything through Glide: plain
 * images, grid thumbnails, rounded folder covers, GIFs, and previews that switch between a normal
 * view and a subsampling view for long images. The constructor is private, so getInstance supplies
 * the one lazily created instance.
 */
package com.calvelin.xcamera.ui.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;
import com.calvelin.xcamera.R;

public class PictureImageLoader implements com.luck.picture.lib.engine.ImageEngine {
    private static PictureImageLoader instance;

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        // Loads at Glide's default size for the view, with no placeholder or transform.
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * The only overload with a long-image view. The decoded bitmap ends up in exactly one of
     * imageView and longImageView, chosen by MediaUtils.isLongImg on its width and height.
     */
    @Override
    public void loadImage(final Context context, String url, final ImageView imageView, final SubsamplingScaleImageView longImageView, final OnImageCompleteCallback call) {
        // asBitmap is needed so setResource gets a Bitmap whose width and height can be measured.
        Glide.with(context).asBitmap().load(url).into(new ImageViewTarget<Bitmap>(imageView) {
            @Override
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);
                // call may be null, so every notification is guarded. Loading shows while the
                // load runs; failure and success hide it.
                if (call != null) {
                    call.onShowLoading();
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                // The base class applies the error drawable before the loading indicator is
                // hidden.
                super.onLoadFailed(errorDrawable);
                if (call != null) {
                    call.onHideLoading();
                }
            }

            @Override
            protected void setResource(Bitmap resource) {
                if (call != null) {
                    call.onHideLoading();
                }

                // A null bitmap leaves both views' visibility and content as they were.
                if (resource != null) {
                    boolean eqLongImage = MediaUtils.isLongImg(resource.getWidth(),
                            resource.getHeight());
                    // The two visibilities are always opposite, so only the view that receives the
                    // bitmap is shown.
                    longImageView.setVisibility(eqLongImage ? View.VISIBLE : View.GONE);
                    imageView.setVisibility(eqLongImage ? View.GONE : View.VISIBLE);
                    if (eqLongImage) {
                        longImageView.setQuickScaleEnabled(true);
                        longImageView.setZoomEnabled(true);
                        longImageView.setDoubleTapZoomDuration(100);
                        longImageView.setMinimumScaleType(2);
                        longImageView.setDoubleTapZoomDpi(2);
                        // The cached bitmap is handed over as it is, so the long-image view shows
                        // Glide's decoded copy.
                        longImageView.setImage(ImageSource.cachedBitmap(resource), new ImageViewState(0, new PointF(0, 0), 0));
                    } else {
                        imageView.setImageBitmap(resource);
                    }
                }
            }
        });
    }

    @Override
    public void loadFolderImage(final Context context, String url, final ImageView imageView) {
        // Glide scales the 180×180 override by the 0.5 multiplier, so folder covers decode at
        // about 90×90 and are center-cropped.
        RequestBuilder<Bitmap> requestBuilder = Glide.with(context)
                 .asBitmap()
                 .load(url)
                .override(180, 180)
                .centerCrop().sizeMultiplier(0.5f);
        // The placeholder shows until setResource installs the rounded drawable.
        requestBuilder.apply(new RequestOptions().placeholder(R.drawable.picture_image_placeholder)).into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                androidx.core.graphics.drawable.RoundedBitmapDrawable circularBitmapDrawable = androidx.core.graphics.drawable.RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                // RoundedBitmapDrawable takes the radius in pixels, so corners stay 4px whatever
                // the screen density.
                circularBitmapDrawable.setCornerRadius(4.0F);
                imageView.setImageDrawable(circularBitmapDrawable);
            }
        });
    }

    /**
     * asGif makes Glide decode an animated GIF; a non-GIF source fails to load instead of falling
     * back to a still image.
     */
    public void loadAsGifImage(Context context, String url, ImageView imageView) {
        Glide.with(context).asGif().load(url).into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        // Grid thumbnails are center-cropped to 200×200 with the same placeholder as folder
        // covers.
        Glide.with(context)
                .load(url)
                .override(200, 200)
                .centerCrop()
                .apply(new RequestOptions().placeholder(R.drawable.picture_image_placeholder))
                .into(imageView);
    }

    private PictureImageLoader() {
    }

    /**
     * Constructs the instance on the first call, checking again under the class lock before
     * creating it.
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
