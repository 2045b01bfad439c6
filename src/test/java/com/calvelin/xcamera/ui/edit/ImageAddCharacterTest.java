package com.calvelin.xcamera.ui.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ui.editTextTab.EditTextTabActivity;
import com.calvelin.xcamera.ui.widget.sticker.StickerItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** Adding text to a taken photo: the text submitted in the editor lands on the photo as a text sticker. */
@RunWith(RobolectricTestRunner.class)
public class ImageAddCharacterTest {

    @Test
    public void submittedTextBecomesAStickerOnThePhoto() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "IMG_1.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ImageAddCharacterActivity.class)
                .putExtra(IntentExtraKeys.INSTANCE.imagePathKey(), photo.getPath())
                .putExtra(IntentExtraKeys.INSTANCE.photoSourceKey(), "album")
                .putExtra(IntentExtraKeys.INSTANCE.useFileSourceKey(), true);
        ImageAddCharacterActivity screen = Robolectric.buildActivity(ImageAddCharacterActivity.class, open).setup().get();

        // The screen opens the text editor at once; the user types and submits there.
        Intent editorIntent = shadowOf(screen).getNextStartedActivity();
        assertNotNull("the text editor opens", editorIntent);
        assertEquals(EditTextTabActivity.class.getName(), editorIntent.getComponent().getClassName());
        EditTextTabActivity editor = Robolectric.buildActivity(EditTextTabActivity.class, editorIntent).setup().get();
        ((EditText) editor.findViewById(R.id.et_content)).setText("Pipe 3 checked");
        editor.findViewById(R.id.tv_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue("the editor closes", editor.isFinishing());
        List<StickerItem> stickers = screen.binding.stickerView.getStickers();
        assertEquals(1, stickers.size());
        StickerItem sticker = stickers.get(0);
        assertTrue(sticker.isTextSticker());
        assertEquals("Pipe 3 checked", sticker.getTabItem().getLabel());
    }
}
