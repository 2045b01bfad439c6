/*
 * Wraps Glide behind IImageService with three styles of loading: straight into an ImageView,
 * background loads that hand a Drawable or a list to a BiConsumer on the main thread, and returned
 * Observables for bitmaps and downloaded files. String sources are sorted by prefix in several
 * methods before they reach Glide, becoming plain strings, parsed Uris, file Uris or FileProxy
 * files. A volatile shareConsumer, set by setErrorListener, gets a copy of the results of
 * loadWithCallback, loadDrawableResized and loadAsyncDefault. The nested RequestBuilder records
 * options through chained setters and turns them into one Glide request in submit, and
 * ContextAction supplies its RequestManager.
 */
package com.calvelin.xcamera.services;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.UnitTransformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.calvelin.android.framework.log.AppContext;
import com.calvelin.android.framework.log.CollectionUtils;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.android.framework.result.UrlModel;
import com.calvelin.android.framework.services.IImageService;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.services.image.RoundedCornersTransform;
import com.calvelin.xcamera.services.image.UrlModelLoader;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiConsumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import xhey.com.common.utils.FileProxy;
import xhey.com.network.reactivex.RxUtil;

public class ImageService implements IImageService {
    /**
     * Written by setErrorListener from any thread and read by the notify helpers on the main
     * thread, hence volatile; while it is null no shared listener is called.
     */
    private volatile BiConsumer<Drawable, Throwable> shareConsumer;

    public ImageService() {
        // Appends a loader factory so Glide can take UrlModel objects as models and read them as
        // InputStreams; append places it after any loaders already registered for that pair. Each
        // construction registers it again on the application-wide Glide instance.
        Glide.get(AppContext.context).getRegistry().append(UrlModel.class, InputStream.class, new UrlModelLoader.UrlModelLoaderFactory());
    }

    /**
     * Picks the Glide model for a path string by prefix: a path starting with "http" (https
     * included) stays a string, an "android.resource:" path is parsed as a Uri, and any other
     * non-empty path becomes a file Uri, so "/sdcard/a.jpg" loads as a file Uri. Null or empty
     * paths reach Glide unchanged.
     */
    private com.bumptech.glide.RequestBuilder<Drawable> buildRequest(View view, String path) {
        RequestManager request = Glide.with(view.getContext());
        // Loading the plain string first covers the http and empty cases with no branch; the other
        // cases replace this builder.
        com.bumptech.glide.RequestBuilder<Drawable> ghRequest = request.load(path);
        if (!TextUtils.isEmpty(path) && !path.startsWith("http")) {
            if (path.startsWith("android.resource:")) {
                ghRequest = request.load(Uri.parse(path));
            } else {
                ghRequest = request.load(Uri.fromFile(new FileProxy(path)));
            }
        }
        return ghRequest;
    }

    @Override
    public void loadIntoWithPlaceholder(ImageView target, String path, int placeholder) {
        // A null target is ignored without any error, the same guard the other direct ImageView
        // loaders in this class use.
        if (target == null) return;
        com.bumptech.glide.RequestBuilder<Drawable> ghRequest = buildRequest(target, path);
        // One resource id serves both while loading and after a failure; skipMemoryCache(false)
        // keeps memory caching on.
        ghRequest.skipMemoryCache(false)
                .placeholder(placeholder).error(placeholder)
                .into(target);
    }

    @Override
    public void loadIntoTransform(ImageView target, String url, Transformation transform) {
        if (target == null) return;
        // The fixed bg_radius_3_e6e drawable is both placeholder and error image, and the caller's
        // single transformation is applied.
        buildRequest(target, url)
                .placeholder(com.calvelin.xcamera.R.drawable.bg_radius_3_e6e)
                .skipMemoryCache(false)
                .error(com.calvelin.xcamera.R.drawable.bg_radius_3_e6e)
                .transform(transform)
                .into(target);
    }

    @Override
    public void loadIntoTransforms(ImageView target, String url, int placeholder, Transformation... transforms) {
        if (target == null) return;
        // Glide combines the varargs transformations and applies them in the order given.
        final com.bumptech.glide.RequestBuilder<Drawable> request = buildRequest(target, url);
        request.skipMemoryCache(false)
                .placeholder(placeholder).error(placeholder)
                .transform(transforms)
                .into(target);
    }

    @Override
    public void loadIntoFile(ImageView target, File file, int placeholder) {
        if (target == null) return;
        // Skips buildRequest: the File goes to Glide directly and is decoded as a Bitmap rather
        // than a Drawable.
        Glide.with(target.getContext())
                .asBitmap()
                .load(file)
                .placeholder(placeholder).error(placeholder)
                .into(target);
    }

    /**
     * Sets a consumer that also receives the results of the callback-based drawable loads.
     */
    @Override
    public void setErrorListener(BiConsumer<Drawable, Throwable> biConsumer) {
        // Replaces any earlier shared listener; only loadWithCallback, loadDrawableResized and
        // loadAsyncDefault forward results to it, always after the caller's own callback. Either
        // way the new state is logged.
        shareConsumer = biConsumer;
        if(shareConsumer==null){
            Logger.INSTANCE.logFatal("waterCover","=setShareBiConsumer=shareBitConsumer ==null===");
        }else{
            Logger.INSTANCE.logFatal("waterCover","=setShareBiConsumer=shareBitConsumer !=null===");
        }
    }

    @Override
    public void loadIntoUrl(ImageView target, String url) {
        if (target == null) return;
        // Same fixed placeholder and error drawable as loadIntoTransform, but with no
        // transformation.
        buildRequest(target, url)
                .skipMemoryCache(false)
                .placeholder(com.calvelin.xcamera.R.drawable.bg_radius_3_e6e)
                .error(com.calvelin.xcamera.R.drawable.bg_radius_3_e6e)
                .into(target);
    }


    @Override
    public void loadIntoPlaceholder(ImageView target, String url, int radius) {
        if (target == null) return;
        // Rounds corners with RoundedCornersTransform through bitmapTransform options and sets no
        // placeholder or error drawable; the raw cast lets apply be called on the result of
        // skipMemoryCache.
        final com.bumptech.glide.RequestBuilder<Drawable> request = buildRequest(target, url);

        ((com.bumptech.glide.RequestBuilder) (request.skipMemoryCache(false))).apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(radius)))
                .into(target);
    }



    @Override
    public Disposable loadInto(ImageView imageView, String path, BiConsumer<Drawable, Throwable> consumer) {
        // Only the view's Context is used, so imageView must be non-null; the drawable is not set
        // on the view but handed to consumer.
        return loadWithCallback(imageView.getContext(), path, null, consumer);
    }

    /**
     * The returned Disposable stops delivery to the callbacks once it is disposed.
     */
    @Override
    public Disposable loadWithCallback(final Context context, final String url, final Transformation<Bitmap> transformation, final BiConsumer<Drawable, Throwable> callback) {

        // The create body runs on an io thread, where the blocking submit().get() is allowed; a
        // failed Glide load throws from get, Rx turns that into onError, and both outcomes are
        // observed on the main thread.
        return Observable.create(new ObservableOnSubscribe<Drawable>() {
                    public void subscribe(ObservableEmitter<Drawable> emitter) throws Exception {
                        // The url string reaches Glide unchanged, without buildRequest's prefix
                        // routing.
                        com.bumptech.glide.RequestBuilder<Drawable> request = Glide.with(context).load(url);
                        Object image;
                        if (transformation != null) {
                            request = request.transform(transformation);
                        }
                        image = request.submit().get();
                        if (image != null)
                            emitter.onNext((Drawable) image);
                        else emitter.onError(new Exception("drawable is null"));
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(drawable -> notifyDrawable(callback, drawable), throwable -> notifyFetchError(callback, throwable));
    }

    /**
     * Calls the per-call callback, then the shared listener, each with (drawable, null). If either
     * one throws, RxJava's lambda observer sends that exception to notifyFetchError, so the same
     * callback can then also receive (null, throwable).
     */
    private void notifyDrawable(BiConsumer<Drawable, Throwable> callback, Drawable drawable) throws Exception {
        if (callback != null) {
            callback.accept(drawable, null);
        }
        if(shareConsumer!=null){
            shareConsumer.accept(drawable, null);
        }
    }

    /**
     * Error side of notifyDrawable: each listener gets (null, throwable), in the same order.
     */
    private void notifyFetchError(BiConsumer<Drawable, Throwable> callback, Throwable throwable) throws Exception {
        if (callback != null) {
            callback.accept(null, throwable);
        }
        if(shareConsumer!=null){
            shareConsumer.accept(null, throwable);
        }
    }

    /**
     * Same flow as loadWithCallback, except that override(width, height) makes Glide decode at
     * that size; results also reach the shared listener through notifyResizedDrawable or
     * notifyResizedError.
     */
    public Disposable loadDrawableResized(final Context context, final String url, final Transformation<Bitmap> transformation, final int width, final int height, final BiConsumer<Drawable, Throwable> consumer) {
        return Observable.create(new ObservableOnSubscribe<Drawable>() {
            public void subscribe(ObservableEmitter<Drawable> emitter) throws Exception {
                com.bumptech.glide.RequestBuilder<Drawable> request;
                request = Glide.with(context).load(url);
                Object image;
                if (transformation != null) {
                    request = request.transform(transformation);
                }
                image = request.override(width, height).submit().get();
                if (image != null)
                    emitter.onNext((Drawable) image);
                else emitter.onError(new Exception("drawable is null"));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(drawable -> notifyResizedDrawable(consumer, drawable), throwable -> notifyResizedError(consumer, throwable));
    }

    /**
     * Same delivery order as notifyDrawable: consumer first, then shareConsumer.
     */
    private void notifyResizedDrawable(BiConsumer<Drawable, Throwable> consumer, Drawable drawable) throws Exception {
        if (consumer != null) {
            consumer.accept(drawable, null);
        }
        if(shareConsumer!=null){
            shareConsumer.accept(drawable, null);
        }
    }

    private void notifyResizedError(BiConsumer<Drawable, Throwable> consumer, Throwable throwable) throws Exception {
        if (consumer != null) {
            consumer.accept(null, throwable);
        }
        if(shareConsumer!=null){
            shareConsumer.accept(null, throwable);
        }
    }

    @Override
    public void loadAsyncDefault(final Context p_ctx, final String url, final BiConsumer<Drawable, Throwable> consumer) {
        // Same blocking load on an io thread as loadWithCallback, with no transformation; the
        // subscription is not returned, so the caller cannot cancel it.
        Observable.create((ObservableOnSubscribe<Drawable>) e -> {
            Drawable image = Glide.with(p_ctx).load(url).submit().get();
            if (image != null)
                e.onNext(image);
            else e.onError(new Exception("drawable is null"));

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(drawable -> notifyLoadedDrawable(consumer, drawable),
                        throwable -> notifyError(consumer, throwable));
    }

    private void notifyLoadedDrawable(BiConsumer<Drawable, Throwable> consumer, Drawable drawable) throws Exception {
        if (consumer != null) {
            consumer.accept(drawable, null);
        }
        if(shareConsumer!=null){
            shareConsumer.accept(drawable, null);
        }
    }

    private void notifyError(BiConsumer<Drawable, Throwable> consumer, Throwable throwable) throws Exception {
        if (consumer != null) {
            consumer.accept(null, throwable);
        }
        if(shareConsumer!=null){
            shareConsumer.accept(null, throwable);
        }
    }

    /**
     * Blocks the calling thread until Glide finishes. Any exception, Glide refusing to wait on the
     * main thread for an unfinished load included, is swallowed and null is returned.
     */
    @Override
    public Drawable getDrawable(Context context, String url) {
        Drawable drawable = null;
        try {
            drawable = Glide.with(context).load(url).submit().get();
        } catch (Exception ignored) {
        }
        return drawable;
    }

    @Override
    public Drawable loadDrawable(Context context, File file, int width, int height, int roundRadius) {
        Drawable drawable = null;
        try {
            // Blocking like getDrawable, with failures also mapped to null; the file is decoded at
            // width by height.
            com.bumptech.glide.RequestBuilder<Drawable> request = Glide.with(context)
                    .load(file)
                    .override(width, height)
                    .skipMemoryCache(false);

            // A radius of zero or below adds no rounded-corner transformation.
            if (roundRadius > 0) {

                // The rounded corners come as bitmap-transform options merged into the request.
                request = request.apply(RequestOptions.bitmapTransform(new RoundedCorners(roundRadius)));
            }
            drawable = request
                    .submit()
                    .get();
        } catch (Exception e) {
        }
        return drawable;
    }

    @Override
    public void loadFilesAsync(final Context p_ctx, final List<File> urls, final int width, final int height, final BiConsumer<List<Drawable>, Throwable> consumer) {
        // A null or empty list is reported at once to the consumer as an IllegalArgumentException
        // and nothing loads; an exception thrown by the consumer is printed, not rethrown. With a
        // null consumer an empty list goes on, and concat over no sources completes without
        // calling anything.
        if (CollectionUtils.isEmpty(urls) && consumer != null) {
            try {
                consumer.accept(null, new IllegalArgumentException("file list is empty, files:" + urls));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        // One deferred source per file; a file is not loaded until concat subscribes to its
        // source.
        List<Observable<Drawable>> obs = new ArrayList<>(urls.size());
        for (File url : urls) {
            Observable<Drawable> ob = Observable
                    .create((ObservableOnSubscribe<Drawable>) e -> {
                        com.bumptech.glide.RequestBuilder<Drawable> request = Glide.with(p_ctx).load(url);
                        Drawable image;
                        // Each file is decoded at the requested size with memory caching left on.
                        request = request.override(width, height).skipMemoryCache(false);

                        image = request.submit().get();
                        if (image != null) {
                            e.onNext(image);
                            // The onComplete matters: concat subscribes to the next file's source
                            // only after the current one completes, so files load one at a time in
                            // list order.
                            e.onComplete();
                        } else {
                            e.onError(new Exception("drawable is null"));
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
            obs.add(ob);
        }

        List<Drawable> drawables = new ArrayList<>(urls.size());
        // Results arrive on the main thread in the order of urls; the first file that fails ends
        // the whole chain through deliverFileError, and the drawables gathered so far are not
        // delivered.
        Observable.concat(obs)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(drawable ->
                        collectFileDrawable(drawables, urls, consumer, drawable), e -> deliverFileError(consumer, e));
    }

    /**
     * Adds each drawable to the list shared by this load and calls the consumer once, when the
     * count equals the input size, so for three files it runs after the third. The shared listener
     * is not called for list loads.
     */
    private void collectFileDrawable(List<Drawable> drawables, List<File> urls, BiConsumer<List<Drawable>, Throwable> consumer, Drawable drawable) throws Exception {
        drawables.add(drawable);
        if (drawables.size() == urls.size() && consumer != null) {
            consumer.accept(drawables, null);
        }
    }

    private void deliverFileError(BiConsumer<List<Drawable>, Throwable> consumer, Throwable e) throws Exception {
        if (consumer != null)
            consumer.accept(null, e);
    }

    @Override
    public void loadFileAsyncSized(final Context p_ctx, final File file, final int width, final int height, final BiConsumer<Drawable, Throwable> consumer) {
        // Radius 0 means no rounded-corner transformation is added.
        loadFileAsync(p_ctx, file, width, height, 0, consumer);
    }

    @Override
    public void loadAsync(final Context p_ctx, final String url, final int width, final int height, final Transformation<Bitmap> transformation, final BiConsumer<Drawable, Throwable> consumer) {
        // http, https and content strings go to loadDrawableResized, which also notifies the
        // shared listener and whose Disposable is dropped; any other string is taken as a file
        // path through FileProxy with no rounding, and only consumer hears of it. url must be
        // non-null.
        if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("content://")) {
            loadDrawableResized(p_ctx, url, transformation, width, height, consumer);
        } else {
            loadFileTransformed(p_ctx, new FileProxy(url), width, height, 0, transformation, consumer);
        }
    }

    @Override
    public void loadFileAsync(final Context p_ctx, final File url, final int width, final int height, final int radius, final BiConsumer<Drawable, Throwable> consumer) {
        // Sized file load on an io thread: a radius above zero adds rounded corners, and results
        // go only to consumer, never to the shared listener.
        Observable
                .create((ObservableOnSubscribe<Drawable>) e -> {
                    com.bumptech.glide.RequestBuilder<Drawable> request = Glide.with(p_ctx)
                            .load(url)
                            .override(width, height)
                            .skipMemoryCache(false);
                    if (radius > 0) {
                        request = request.apply(RequestOptions.bitmapTransform(new RoundedCorners(radius)));
                    }
                    Object image = request.submit().get();
                    if (image != null) {
                        e.onNext((Drawable) image);
                    } else {
                        e.onError(new Exception("drawable is null"));
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((drawable) -> notifyConsumerDrawable(consumer, drawable), (throwable) -> notifyConsumerError(consumer, throwable));
    }

    private static void notifyConsumerDrawable(BiConsumer<Drawable, Throwable> consumer, Drawable drawable) throws Exception {
        if (consumer != null) {
            consumer.accept(drawable, null);
        }
    }

    private static void notifyConsumerError(BiConsumer<Drawable, Throwable> consumer, Throwable throwable) throws Exception {
        if (consumer != null) {
            consumer.accept(null, throwable);
        }
    }

    /**
     * Used by loadAsync for local paths: the optional transformation is set first, then a positive
     * radius applies rounded-corner bitmap options through apply. Results reach only consumer, on
     * the main thread.
     */
    public void loadFileTransformed(final Context p_ctx, final File url, final int width, final int height, final int radius, final Transformation<Bitmap> transformation, final BiConsumer<Drawable, Throwable> consumer) {
        Observable
                .create((ObservableOnSubscribe<Drawable>) e -> {
                    com.bumptech.glide.RequestBuilder<Drawable> request;
                    request = Glide
                            .with(p_ctx)
                            .load(url)
                            .override(width, height)
                            .skipMemoryCache(false);
                    if (transformation != null) {
                        request = request.transform(transformation);
                    }

                    if (radius > 0) {
                        request = request.apply(RequestOptions.bitmapTransform(new RoundedCorners(radius)));
                    }
                    Object image = request.submit().get();
                    if (image != null) {
                        e.onNext((Drawable) image);
                    } else {
                        e.onError(new Exception("drawable is null"));
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(drawable -> deliverDrawable(consumer, drawable), throwable -> deliverError(consumer, throwable));
    }

    private static void deliverDrawable(BiConsumer<Drawable, Throwable> consumer, Drawable drawable) throws Exception {
        if (consumer != null) {
            consumer.accept(drawable, null);
        }
    }

    private static void deliverError(BiConsumer<Drawable, Throwable> consumer, Throwable throwable) throws Exception {
        if (consumer != null) {
            consumer.accept(null, throwable);
        }
    }

    @Override
    public void loadListAsync(final Context p_ctx, final List<String> urls, final List<Transformation<Bitmap>> transformations, final int width, final int height, final List<Drawable> defaultDrawables, final BiConsumer<List<Drawable>, Throwable> consumer) {
        // Same empty-list rule as loadFilesAsync.
        if (CollectionUtils.isEmpty(urls) && consumer != null) {
            try {
                consumer.accept(null, new IllegalArgumentException("file list is empty, files:" + urls));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        List<Observable<Drawable>> obs = new ArrayList<>(urls.size());
        // urls, defaultDrawables and transformations are read at the same index, so the other two
        // lists need at least urls.size() entries; a shorter one throws IndexOutOfBoundsException
        // on the calling thread before any load starts.
        for (int i = 0; i < urls.size(); i++) {
            final String url = urls.get(i);
            final Drawable defaultDrawable = defaultDrawables.get(i);
            final Transformation transformation = transformations.get(i);

            Observable<Drawable> ob = Observable
                    .create((ObservableOnSubscribe<Drawable>) e -> {
                        Drawable image;
                        com.bumptech.glide.RequestBuilder<Drawable> request;
                        // http, https and content strings are loaded as strings; anything else,
                        // such as "/sdcard/a.jpg", is wrapped in FileProxy as a File.
                        if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("content://")) {
                            request = Glide.with(p_ctx).load(url);
                        } else {
                            request = Glide.with(p_ctx).load(new FileProxy(url));
                        }
                        // The raw Transformation is cast back to Transformation<Bitmap> for
                        // transform and applied together with the size override.
                        request = request
                                .override(width, height)
                                .transform((Transformation<Bitmap>) transformation)
                                .skipMemoryCache(false);
                        image = request.submit().get();
                        if (image != null) {
                            e.onNext(image);
                            e.onComplete();
                        } else {
                            // A null result emits this item's default drawable instead of an
                            // error.
                            e.onNext(defaultDrawable);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
            obs.add(ob);
        }

        final List<Drawable> drawables = new ArrayList<>(urls.size());
        // concat keeps list order, so the delivered list matches urls index for index; an error
        // from any item, such as a throwing get, ends the load and the consumer gets (null,
        // error).
        Observable.concat(obs)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(drawable -> collectDrawable(drawables, urls, consumer, drawable), e -> deliverListError(consumer, e));
    }

    /**
     * Same counting rule as collectFileDrawable: the consumer runs once, when the list size
     * reaches urls.size().
     */
    private static void collectDrawable(List<Drawable> drawables, List<String> urls, BiConsumer<List<Drawable>, Throwable> consumer, Drawable drawable) throws Exception {
        drawables.add(drawable);
        if (drawables.size() == urls.size() && consumer != null) {
            consumer.accept(drawables, null);
        }
    }

    private static void deliverListError(BiConsumer<List<Drawable>, Throwable> consumer, Throwable e) throws Exception {
        if (consumer != null)
            consumer.accept(null, e);
    }

    /**
     * 异步获取Bitmap
     */
    @Override
    public Observable<Bitmap> loadBitmap(final String url) {
        // Calling this fetches nothing; the create body runs when the returned Observable is
        // subscribed.
        return RxUtil.applySchedulers(Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                // submit(Integer.MIN_VALUE, Integer.MIN_VALUE) passes Glide's SIZE_ORIGINAL value,
                // so the bitmap keeps its source size, and dontTransform skips every
                // transformation. The raw cast only lets submit be called on the result of
                // dontTransform.
                Bitmap image = (Bitmap) ((com.bumptech.glide.RequestBuilder) Glide.with(AppContext.context).asBitmap().load(url).dontTransform())
                        .submit(Integer.MIN_VALUE, Integer.MIN_VALUE)
                        .get();
                if (image == null) {
                    // A null result is replaced by a 1x1 ARGB_8888 bitmap so the stream still
                    // emits a value.
                    image = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                }
                if (image != null) {
                    emitter.onNext(image);
                } else {
                    emitter.onError(new RuntimeException("fetch image error urlModel:" + url));
                }
            }
        }));
    }

    @Override
    public Observable<File> downloadFile(final String url) {
        return RxUtil.applySchedulers(Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> emitter) throws Exception {
                // downloadOnly fetches the source into Glide's disk cache and yields the cached
                // File; a null or nonexistent file becomes a NoSuchFieldException naming the url.
                File output = (File) Glide.with(AppContext.context).downloadOnly().load(url).submit().get();
                if (output != null && output.exists()) {
                        emitter.onNext(output);
                    } else {
                        emitter.onError(new NoSuchFieldException("url : " + url));
                    }
            }
        }));
    }

    @Override
    public Observable<Bitmap> loadBitmapSized(final String url, final int width, final int height) {
        return RxUtil.applySchedulers(Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> e) throws Exception {
                Bitmap image = (Bitmap) ((com.bumptech.glide.RequestBuilder) Glide.with(AppContext.context).asBitmap().load(url).dontTransform())
                        .submit(width, height)
                        .get();
                if (image != null) {
                    e.onNext(image);
                } else {
                    e.onError(new RuntimeException("fetch image error urlModel:" + url.toString()));
                }
            }
        }));
    }

    @Override
    public Observable<Bitmap> loadBitmapRounded(final String url, final int width, final int height, final int roundRadius) {
        return RxUtil.applySchedulers(Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> e) throws Exception {
                // Path handling follows buildRequest: a string starting with "http" keeps its
                // parsed Uri, an "android.resource:" string is parsed, and other non-empty paths
                // become file Uris through FileProxy.
                Uri uri = Uri.parse(url);
                if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
                    if (url.startsWith("android.resource:")) {
                        uri = Uri.parse(url);
                    } else {
                        uri = Uri.fromFile(new FileProxy(url));
                    }
                }

                // Glide applies the two transformations in order: center crop to width by height,
                // then round the corners by roundRadius.
                Bitmap image = Glide.with(AppContext.context).asBitmap().load(uri)
                        .override(width, height)
                        .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                                new RoundedCorners(roundRadius))
                        .submit()
                        .get();
                if (image == null) {
                    e.onError(new NoSuchFieldException("url : " + url));
                } else {
                    e.onNext(image);
                }
            }
        }));
    }

    @Override
    public void init(Context context) {
        // Pauses the Glide requests tied to this context. Null contexts, and activities that are
        // finishing or below STARTED, are skipped, which keeps Glide.with from being called on an
        // activity in those states, where Glide rejects a destroyed one.
        if (context == null) {
            return;
        }
        if (context instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) context;
            if (activity.isFinishing() || !activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                return;
            }
        }

        Glide.with(context).pauseRequests();
    }

    @Override
    public void resume(Context context) {
        // Mirror of init: the same guards, then resumeRequests restarts the requests that were
        // paused for this context.
        if (context == null) {
            return;
        }
        if (context instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) context;
            if (activity.isFinishing() || !activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                return;
            }
        }

        Glide.with(context).resumeRequests();
    }

    @Override
    public IImageService.RequestBuilder newRequest(Context context) {
        // Each call returns a fresh builder; its RequestManager is looked up from context only
        // when submit runs.
        return new ContextAction(context);
    }

    /**
     * Mutable builder: each setter records one option and returns this so calls chain, and submit
     * turns the recorded state into a single Glide request.
     */
    public abstract static class RequestBuilder implements IImageService.RequestBuilder {
        private Object model;
        private IImageService.DiskCacheStrategy diskCacheStrategy = IImageService.DiskCacheStrategy.DEFAULT;
        /**
         * Integer.MAX_VALUE marks the radius as unset; submit rounds corners only for a value
         * above zero and below it.
         */
        private int radius = Integer.MAX_VALUE;
        /**
         * -1 is Glide's unset override, so unless override is called the target's own size
         * decides.
         */
        private int overrideWidth = -1;
        private int overrideHeight = -1;
        /**
         * submit reads this as skipMemoryCache(!animate): the default false skips the memory
         * cache.
         */
        private boolean animate;
        private boolean fitCenter;
        private Drawable placeholder;
        private int placeholderId;
        private Drawable errorDrawable;
        private boolean centerCrop;
        private ImageView imageView;
        private com.bumptech.glide.request.target.Target<Drawable> target;
        /**
         * Zero gives Glide's default cross-fade; a positive value is the fade length in
         * milliseconds.
         */
        private int fadeDuration;

        @Override
        public IImageService.RequestBuilder diskCache(IImageService.DiskCacheStrategy strategy) {
            diskCacheStrategy = strategy;
            return this;
        }

        @Override
        public IImageService.RequestBuilder loadBitmap(String url) {
            // model is shared by the url, file and bitmap setters; whichever is called last is
            // what submit loads.
            model = url;
            return this;
        }

        @Override
        public IImageService.RequestBuilder file(File url) {
            model = url;
            return this;
        }

        @Override
        public IImageService.RequestBuilder bitmap(Bitmap bitmap) {
            model = bitmap;
            return this;
        }

        @Override
        public IImageService.RequestBuilder placeholder(int placeholder) {
            placeholderId = placeholder;
            return this;
        }

        @Override
        public IImageService.RequestBuilder skipCache(boolean skip) {
            // Stores the inverse, which submit negates again, so skipCache(true) ends as
            // skipMemoryCache(true).
            animate = !skip;
            return this;
        }

        @Override
        public IImageService.RequestBuilder error(int radius) {
            // Stores the value as the corner radius that submit rounds with.
            this.radius = radius;
            return this;
        }

        @Override
        public IImageService.RequestBuilder into(ImageView imageView) {
            // When both an ImageView and a listener target are set, submit loads into the
            // ImageView only.
            this.imageView = imageView;
            return this;
        }

        @Override
        public IImageService.RequestBuilder listener(com.bumptech.glide.request.target.Target<Drawable> target) {
            this.target = target;
            return this;
        }

        @Override
        public IImageService.RequestBuilder centerCrop(boolean crop) {
            centerCrop = crop;
            return this;
        }

        @Override
        public IImageService.RequestBuilder drawable(Drawable drawable) {
            placeholder = drawable;
            return this;
        }

        @Override
        public IImageService.RequestBuilder circle(boolean circle) {
            // Shares the centerCrop flag with centerCrop(boolean), so whichever is called last
            // decides.
            centerCrop = circle;
            return this;
        }

        @Override
        public IImageService.RequestBuilder errorDrawable(Drawable drawable) {
            errorDrawable = drawable;
            return this;
        }

        /**
         * DEFAULT, null and any unlisted value all fall through to ALL.
         */
        private com.bumptech.glide.load.engine.DiskCacheStrategy toGlideStrategy(IImageService.DiskCacheStrategy strategy) {
            // ORIGIN maps to Glide's DATA (source data before decoding) and DECODE to RESOURCE
            // (the decoded, transformed result).
            if (strategy == IImageService.DiskCacheStrategy.NONE) {
                return com.bumptech.glide.load.engine.DiskCacheStrategy.NONE;
            } else if (strategy == IImageService.DiskCacheStrategy.ORIGIN) {
                return com.bumptech.glide.load.engine.DiskCacheStrategy.DATA;
            } else if (strategy == IImageService.DiskCacheStrategy.DECODE) {
                return com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE;
            } else {
                return com.bumptech.glide.load.engine.DiskCacheStrategy.ALL;
            }
        }

        @Override
        public IImageService.RequestBuilder override(int width, int height) {
            overrideWidth = width;
            overrideHeight = height;
            return this;
        }

        @Override
        public void submit() {
            Transformation transformation;
            // Transformation priority: fitCenter first, then a usable radius, then centerCrop
            // alone, else UnitTransformation, which leaves the image as is. For example radius 8
            // with centerCrop gives a crop then rounding, while radius 0 with centerCrop gives
            // only CenterCrop.
            if (fitCenter) {
                transformation = new com.bumptech.glide.load.resource.bitmap.FitCenter();
            } else if (radius != Integer.MAX_VALUE && radius > 0) {
                if (centerCrop) {
                    // MultiTransformation applies its parts in order, so the center crop runs before
                    // the rounding.
                    transformation = new MultiTransformation<>(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new RoundedCorners(radius));
                } else {
                    transformation = new RoundedCorners(radius);
                }
            } else {
                if (centerCrop) {
                    transformation = new com.bumptech.glide.load.resource.bitmap.CenterCrop();
                } else {
                    transformation = UnitTransformation.get();
                }
            }

            com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions transition = fadeDuration > 0
                    ? com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(fadeDuration)
                    : com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade();

            // The raw RequestBuilder type lets the options chain and be reassigned without generic
            // casts; the disk strategy goes through toGlideStrategy.
            com.bumptech.glide.RequestBuilder request = getRequestManager().load(model)
                    .transition(transition)
                    .placeholder(placeholder)
                    .skipMemoryCache(!animate)
                    .override(overrideWidth, overrideHeight)
                    .error(errorDrawable)
                    .diskCacheStrategy(toGlideStrategy(diskCacheStrategy))
                    .transform(transformation);
            // A placeholder resource id is used only when no placeholder drawable was given, so
            // drawable(...) wins over placeholder(int).
            if (placeholder == null && placeholderId != 0) {
                request = (com.bumptech.glide.RequestBuilder) request.placeholder(placeholderId);
            }

            // With neither an ImageView nor a target set, the request is built but never started.
            if (imageView != null) {
                request.into(imageView);
            } else if (target != null) {
                request.into(target);
            }
        }

        /**
         * Supplies the RequestManager at submit time; ContextAction gets it from its Context.
         */
        protected abstract RequestManager getRequestManager();
    }

    /**
     * Concrete builder returned by newRequest; each submit calls Glide.with(context), so the
     * request follows that context's Glide lifecycle.
     */
    public static class ContextAction extends RequestBuilder {
        private Context context;

        public ContextAction(Context context) {
            this.context = context;
        }

        @Override
        protected RequestManager getRequestManager() {
            return Glide.with(context);
        }
    }

}
