package com.calvelin.xcamera.puzzle;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PicturesSizeFilterTest {

    private static LocalMedia media(String mimeType, int width, int height, long size) {
        LocalMedia media = new LocalMedia();
        media.setMimeType(mimeType);
        media.setWidth(width);
        media.setHeight(height);
        media.setSize(size);
        return media;
    }

    @Test
    public void photosPassOnlyWithinTheRatioAndSizeLimits() {
        PicturesSizeFilter filter = PicturesSizeFilter.INSTANCE;
        assertTrue(filter.invoke(media("image/jpeg", 1000, 3000, 1024)));
        assertFalse(filter.invoke(media("image/jpeg", 1000, 3001, 1024)));
        assertFalse(filter.invoke(media("image/jpeg", 4000, 1000, 1024)));
        assertFalse(filter.invoke(media("image/jpeg", 0, 1000, 1024)));
        assertFalse(filter.invoke(media("image/jpeg", 1000, 1000, 35L * 1024 * 1024 + 1)));
        // Videos are not checked here.
        assertTrue(filter.invoke(media("video/mp4", 0, 0, 100L * 1024 * 1024)));
    }
}
