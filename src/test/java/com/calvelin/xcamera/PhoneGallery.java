package com.calvelin.xcamera;

import static com.calvelin.xcamera.ServerSession.started;
import static com.calvelin.xcamera.ServerSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.providers.media.MediaProvider;
import com.calvelin.xcamera.ui.crop.CropImageViewActivity;
import com.calvelin.xcamera.ui.crop.core.CropImageView;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.adapter.PictureImageGridAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** For the jobs that take a picture from the phone's gallery: the picture in the phone's media store, the gallery's answer, the picture selector, and the app's own crop page. */
public final class PhoneGallery {

    private PhoneGallery() {
    }

    /** A red picture of the size in the phone's Pictures folder, listed in its media store. */
    public static Uri picture(String name, int width, int height) throws IOException {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
        file.getParentFile().mkdirs();
        Bitmap red = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, file.getPath());
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        assertNotNull(uri);
        return uri;
    }

    /** The gallery that the activity asked for a picture answers with this one. */
    public static void pick(Activity asking, Uri picture) {
        ShadowActivity.IntentForResult gallery = shadowOf(asking).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        shadowOf(asking).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picture));
        ServerSession.idle();
    }

    /** The picture selector that the activity opened: once it lists the number of files, the user checks the last and confirms. */
    public static void choose(Activity asking, int files) {
        PictureSelectorActivity picker = Robolectric.buildActivity(PictureSelectorActivity.class, ServerSession.next(asking)).setup().get();
        RecyclerView grid = picker.findViewById(R.id.picture_recycler);
        waitFor(() -> ((PictureImageGridAdapter) grid.getAdapter()).getSize() == files);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        ServerSession.tap(grid.findViewHolderForAdapterPosition(grid.getAdapter().getItemCount() - 1).itemView.findViewById(R.id.btnCheck));
        ServerSession.tap(picker.findViewById(R.id.picture_tv_ok));
    }

    /** The crop page that the activity opened: the user confirms once the picture shows there, and the page's result goes back. */
    public static void crop(Activity asking) {
        ShadowActivity.IntentForResult request = started(shadowOf(asking), CropImageViewActivity.class);
        CropImageViewActivity page = Robolectric.buildActivity(CropImageViewActivity.class, request.intent).setup().get();
        ServerSession.shows(page, "");
        waitFor(() -> ((CropImageView) page.findViewById(R.id.cropImageView)).getActualCropRect() != null);
        ServerSession.tapText(page, page.getString(R.string.confirm));
        waitFor(page::isFinishing);
        back(page, request, asking);
    }

    /** Hands the finished activity's result to the one that opened it. */
    public static void back(Activity from, ShadowActivity.IntentForResult request, Activity to) {
        shadowOf(to).receiveResult(request.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        ServerSession.idle();
    }

    /** Whether the view holds an image view that shows a picture of the size. */
    public static boolean shows(View view, int width, int height) {
        return shown(view, width, height) != null;
    }

    /** The image view under the view that shows a picture of that size, or null. */
    public static ImageView shown(View view, int width, int height) {
        if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
            Bitmap shown = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
            if (shown.getWidth() == width && shown.getHeight() == height) return (ImageView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ImageView found = shown(((ViewGroup) view).getChildAt(i), width, height);
            if (found != null) return found;
        }
        return null;
    }
}
