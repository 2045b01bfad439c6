/*
 * Declares image loading built on Glide types such as Transformation and Target. Callers can load
 * by URL, File or Bitmap into an ImageView, or receive a Drawable through a BiConsumer of result
 * and error. Bitmaps and downloaded Files also come back as RxJava Observables. A request can
 * instead be assembled step by step with RequestBuilder and sent with submit. LoadLayout calls
 * init and resume around a RecyclerView fling.
 */
package com.calvelin.android.framework.services;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.calvelin.android.framework.ServiceModule;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiConsumer;

import java.io.File;
import java.util.List;

public interface IImageService extends ServiceModule {

    /**
     * Two independent flags choose what goes to the disk cache: DEFAULT keeps both, NONE neither,
     * ORIGIN only originData and DECODE only decodeData.
     */
    enum DiskCacheStrategy {
        DEFAULT(true, true),
        NONE(false, false),
        ORIGIN(true, false),
        DECODE(false, true);
        /**
         * Public and final, so each flag can be tested directly, e.g. ORIGIN.originData is true
         * and ORIGIN.decodeData is false.
         */
        public final boolean originData;
        public final boolean decodeData;

        DiskCacheStrategy(boolean originData, boolean decodeData) {
            this.originData = originData;
            this.decodeData = decodeData;
        }
    }

    // 构建者模式
    interface RequestBuilder {

        /**
         * Every setter returns the builder so options chain, e.g.
         * newRequest(ctx).loadBitmap(url).placeholder(id).into(view).submit().
         */
        RequestBuilder loadBitmap(String url);

        RequestBuilder into(ImageView view);

        RequestBuilder placeholder(int id);

        RequestBuilder diskCache(DiskCacheStrategy strategy);

        RequestBuilder override(int width, int height);

        RequestBuilder listener(com.bumptech.glide.request.target.Target<Drawable> listener);

        RequestBuilder bitmap(Bitmap bitmap);

        RequestBuilder skipCache(boolean skip);

        RequestBuilder file(File file);

        RequestBuilder error(int res);

        RequestBuilder drawable(Drawable drawable);

        RequestBuilder errorDrawable(Drawable drawable);

        RequestBuilder centerCrop(boolean crop);

        RequestBuilder circle(boolean circle);

        /**
         * submit is the only method here that returns void, so it ends the chain.
         */
        void submit();
    }


    /**
     * getDrawable and loadDrawable return the Drawable directly, while the async loaders report
     * through a BiConsumer of Drawable and Throwable.
     */
    Drawable getDrawable(Context context, String url);

    // 异步方式
    void loadAsync(Context context, String url, int width, int height, com.bumptech.glide.load.Transformation<Bitmap> transform, BiConsumer<Drawable, Throwable> callback);

    void loadAsyncDefault(Context context, String url, BiConsumer<Drawable, Throwable> callback);

    /**
     * Takes lists of URLs, transformations and placeholders with one shared width and height, and
     * reports a List<Drawable> or a Throwable to a single callback.
     */
    void loadListAsync(Context context, List<String> url, List<com.bumptech.glide.load.Transformation<Bitmap>> transform, int width, int height, List<Drawable> placeHorder, BiConsumer<List<Drawable>, Throwable> callback);

    void loadFileAsyncSized(Context context, File file, int width, int height, BiConsumer<Drawable, Throwable> callback);

    void loadFileAsync(Context context, File file, int width, int height, int placeHolder, BiConsumer<Drawable, Throwable> callback);


    // 批量加载
    void loadFilesAsync(Context context, List<File> files, int width, int height, BiConsumer<List<Drawable>, Throwable> callback);


    Drawable loadDrawable(Context context, File file, int width, int height, int placeHolder);

    Observable<File> downloadFile(String url);


    // 加载到 ImageView
    void loadIntoFile(ImageView view, File file, int placeHolder);


    void loadIntoUrl(ImageView view, String url);


    void loadIntoPlaceholder(ImageView view, String url, int placeHolder);

    void loadIntoTransforms(ImageView view, String url, int placeHolder, com.bumptech.glide.load.Transformation... transforms);

    void loadIntoTransform(ImageView view, String url, com.bumptech.glide.load.Transformation transform);

    // 构建者模式
    RequestBuilder newRequest(Context context);

    // 提供链式调用
    Observable<Bitmap> loadBitmap(String url);

    Observable<Bitmap> loadBitmapSized(String url, int width, int height);

    Observable<Bitmap> loadBitmapRounded(String url, int width, int height, int radius);

    /**
     * loadInto and loadWithCallback return a Disposable, giving the caller a handle to dispose the
     * pending load.
     */
    Disposable loadInto(ImageView view, String url, BiConsumer<Drawable, Throwable> callback);

    Disposable loadWithCallback(Context context, String url, com.bumptech.glide.load.Transformation<Bitmap> transform, BiConsumer<Drawable, Throwable> callback);

    // 加载到指定
    void loadIntoWithPlaceholder(ImageView view, String url, int placeholder);

    /**
     * LoadLayout calls init when a RecyclerView fling enters SCROLL_STATE_SETTLING.
     */
    void init(Context context);


    void setErrorListener(BiConsumer<Drawable, Throwable> callback);

    /**
     * LoadLayout calls resume when scrolling returns to idle or dragging after such a fling, so
     * every resume there follows an init.
     */
    void resume(Context context);
}
