/*
 * Glide ModelLoader that turns a UrlModel into load data served by UrlModelFetcher. When a
 * ModelCache is present, buildLoadData swaps each incoming model for the cached equal one, or
 * stores it on first sight, and then keys the load by that model. The nested factory owns one
 * cache and passes it to every loader it builds.
 */
package com.calvelin.xcamera.services.image;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;
import com.calvelin.android.framework.result.UrlModel;

import java.io.InputStream;

public class UrlModelLoader implements ModelLoader<UrlModel, InputStream> {

    private final ModelCache<UrlModel, UrlModel> cache;

    public UrlModelLoader() {
        this(null);
    }

    public UrlModelLoader(ModelCache<UrlModel, UrlModel> cache) {
        this.cache = cache;
    }


    @Override
    public LoadData<InputStream> buildLoadData(UrlModel model, int width, int height, Options options) {
        if (cache != null) {
            // A non-null result from cache.get(model, 0, 0) replaces model. Otherwise model is
            // stored with the same 0, 0 arguments.
            UrlModel cached = cache.get(model, 0, 0);
            if (cached == null) {
                cache.put(model, 0, 0, model);
            } else {
                model = cached;
            }
        }

        // ObjectKey compares by the model's equals and hashCode, so width, height and options take
        // no part in the key.
        return new LoadData<>(new ObjectKey(model), new UrlModelFetcher(model));
    }

    @Override
    public boolean handles(UrlModel model) {
        // Accepts every UrlModel; an invalid one fails later, when UrlModelFetcher.loadData
        // throws.
        return true;
    }

    public static class UrlModelLoaderFactory implements ModelLoaderFactory<UrlModel, InputStream> {

        /**
         * Holds up to 100 models and is shared by every loader this factory instance builds.
         */
        private final ModelCache<UrlModel, UrlModel> cache = new ModelCache<>(100L);

        @Override
        public ModelLoader<UrlModel, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new UrlModelLoader(cache);
        }

        @Override
        public void teardown() {
        }
    }
}
