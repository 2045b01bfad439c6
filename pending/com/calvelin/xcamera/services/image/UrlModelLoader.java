package com.calvelin.xcamera.services.image;

import com.bumptech.glide.load.f;
import com.bumptech.glide.load.model.l;
import com.bumptech.glide.load.model.m;
import com.bumptech.glide.load.model.n;
import com.bumptech.glide.load.model.q;
import com.calvelin.android.framework.result.UrlModel;

import java.io.InputStream;

/**
 * Builds a UrlModelFetcher for each UrlModel, optionally swapping the model for the result of
 * cache.a.
 */
public class UrlModelLoader implements m<UrlModel, InputStream> {

    private final l<UrlModel, UrlModel> cache;

    public UrlModelLoader() {
        this(null);
    }

    public UrlModelLoader(l<UrlModel, UrlModel> cache) {
        this.cache = cache;
    }


    public m.a_2<InputStream> a(UrlModel model, int width, int height, f options) {
        l<UrlModel, UrlModel> cachedModel = this.cache;
        if (cachedModel != null) {
            // A non-null result from cache.a(model, 0, 0) replaces model. Otherwise model is
            // stored with the same 0, 0 arguments.
            UrlModel cached = cachedModel.a(model, 0, 0);
            if (cached == null) {
                cache.a(model, 0, 0, model);
            } else {
                model = cached;
            }
        }

        return new m.a_2<>(model, new UrlModelFetcher(model));
    }

    /**
     * Every UrlModel is accepted.
     */
    public boolean a(UrlModel model) {
        return true;
    }

    public static class UrlModelLoaderFactory implements n<UrlModel, InputStream> {

        /**
         * One instance per factory, shared by every loader it builds.
         */
        private final l<UrlModel, UrlModel> cache = new l<>(100L);

        @Override
        public m<UrlModel, InputStream> a(q multiFactory) {
            return new UrlModelLoader(cache);
        }
    }
}
