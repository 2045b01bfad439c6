package com.calvelin.xcamera.ui.edit;

import static com.calvelin.xcamera.ui.localpreview.AlbumFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ui.localpreview.AlbumFixture;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A photo from the album opened in the editor and saved leaves an edited picture beside it. */
@RunWith(RobolectricTestRunner.class)
public class PhotoEditSaveTest {

    @Test
    public void photoEditedFromTheAlbumIsSaved() throws Exception {
        File[] photos = AlbumFixture.putPhotos(Color.GREEN);
        AlbumFixture album = AlbumFixture.openFromPreview(1);
        album.views.editLayout.performClick();
        waitFor(() -> shadowOf(album.album).peekNextStartedActivity() != null);
        Intent open = shadowOf(album.album).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<EditActivity> controller = Robolectric.buildActivity(EditActivity.class, open).setup();
        EditActivity editor = controller.get();

        // The display hands the editor's picture view its surface, as a phone's window does.
        TextureView picture = editor.findViewById(R.id.editPic);
        picture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 1440);
        // The user waits for the picture to show: the editor's render thread has drawn it.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof HandlerThread && thread.getName().equals("PhotoRenderThread")) {
                shadowOf(((HandlerThread) thread).getLooper()).idle();
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The chosen watermark shows in the layer over the picture, its time among its texts.
        ArrayList<View> time = new ArrayList<>();
        editor.findViewById(R.id.picLayout).findViewsWithText(time, ":", View.FIND_VIEWS_WITH_TEXT);
        assertTrue("the watermark's time shows over the picture", time.size() == 1 && time.get(0).isShown());
        assertEquals("in the watermark's white, not the theme's translucent black", Color.WHITE, ((android.widget.TextView) time.get(0)).getCurrentTextColor());
        // It stands at the picture's bottom, which the editor draws fitted and centred on editPic (the photo is 320x240).
        View cover = ((android.view.ViewGroup) editor.findViewById(R.id.picLayout)).getChildAt(0);
        int[] coverAt = new int[2], pictureAt = new int[2];
        cover.getLocationOnScreen(coverAt);
        picture.getLocationOnScreen(pictureAt);
        float shown = Math.min(picture.getWidth() / 320f, picture.getHeight() / 240f) * 240;
        assertEquals("the cover's bottom at the picture's bottom", pictureAt[1] + (picture.getHeight() + shown) / 2, coverAt[1] + cover.getHeight(), 1);
        editor.findViewById(R.id.tv_save).performClick();
        waitFor(editor::isFinishing);
        controller.pause().stop().destroy();

        File[] edited = photos[0].getParentFile().listFiles((dir, name) -> name.startsWith("edit_"));
        assertEquals(1, edited.length);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(edited[0].getPath(), bounds);
        assertEquals("the photo's size", 320, bounds.outWidth);
        assertEquals(240, bounds.outHeight);
        assertTrue("the original stays", photos[0].exists());
    }
}
