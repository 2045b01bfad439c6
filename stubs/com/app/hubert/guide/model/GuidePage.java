// Stand-in for NewbieGuide (com.app.hubert.guide): one page of a guide, its highlights.
package com.app.hubert.guide.model;

import android.graphics.Color;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class GuidePage {
    public final List<Item> items = new ArrayList<>();
    public boolean everywhereCancelable = true;
    public int backgroundColor = Color.argb(0xb2, 0, 0, 0);

    public static GuidePage newInstance() {
        return new GuidePage();
    }

    public GuidePage addHighLight(RectF rect, HighLight.Shape shape, HighlightOptions options) {
        items.add(new Item(rect, shape, options));
        return this;
    }

    public GuidePage setEverywhereCancelable(boolean cancelable) {
        this.everywhereCancelable = cancelable;
        return this;
    }

    public static class Item {
        public final RectF rect;
        public final HighLight.Shape shape;
        public final HighlightOptions options;

        Item(RectF rect, HighLight.Shape shape, HighlightOptions options) {
            this.rect = rect;
            this.shape = shape;
            this.options = options;
        }
    }
}
