package com.calvelin.xcamera.puzzle;

import static com.calvelin.xcamera.ui.localpreview.AlbumFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.xcamera.PhoneGallery;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ServerSession;
import com.calvelin.xcamera.business.PuzzleMoreFragment;
import com.calvelin.xcamera.puzzle.pictureselector.PuzzlePictureSelectorActivity;
import com.calvelin.xcamera.ui.localpreview.AlbumFixture;
import com.calvelin.xcamera.ui.watermark.logo.LogoAddActivity;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import server.AppServerStandIn;

/** A puzzle from the album: the photo shown and one more picked are saved as one image, drawn (native graphics) to be read back;
 *  the editor's more page turns on the A4 line. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PuzzleSaveTest {

    @Test
    public void puzzleOfTwoPhotosIsSavedAsAnImage() throws Exception {
        File[] photos = AlbumFixture.putPhotos(Color.RED, Color.BLUE);
        PuzzleActivity puzzle = openPuzzleOf(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Both photos show whole in the list, the first not laid out above its top.
        RecyclerView list = puzzle.findViewById(R.id.picListRv);
        int cards = 0;
        View photo = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            if (card.getId() != R.id.rowCard) continue;
            if (photo == null) photo = card.findViewById(R.id.imageIv);
            Rect seen = new Rect();
            assertTrue("a photo shows whole", card.getTop() >= 0 && card.getGlobalVisibleRect(seen) && seen.height() == card.getHeight());
            cards++;
        }
        assertEquals(2, cards);
        // A finger on a photo (through the drag guide over it, which it closes) opens the photo's edit sheet.
        int[] at = new int[2];
        photo.getLocationInWindow(at);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            puzzle.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + photo.getWidth() / 2f, at[1] + photo.getHeight() / 2f, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the photo's edit sheet shows", puzzle.findViewById(R.id.atvRotate).isShown());
        puzzle.findViewById(R.id.saveTv).performClick();
        TextView status = puzzle.findViewById(R.id.statusTv);
        waitFor(() -> puzzle.getString(R.string.picture_has_saved).contentEquals(status.getText()));
        File[] saved = photos[0].getParentFile().listFiles((dir, name) -> !name.startsWith("IMG_"));
        assertEquals(1, saved.length);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved[0].getPath(), bounds);
        assertTrue("a picture of the puzzle's width", bounds.outWidth >= 1000 && bounds.outHeight > 0);
        // Read back as a user sees it: the photo shown in the album (blue) in the left half, the one added (red)
        // in the right half, side by side on the page's white, which shows between them and above them.
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        int width = picture.getWidth(), middle = picture.getHeight() / 2;
        assertColour(Color.BLUE, picture.getPixel(width / 4, middle));
        assertColour(Color.RED, picture.getPixel(width * 3 / 4, middle));
        assertColour(Color.WHITE, picture.getPixel(width / 2, middle));
        assertColour(Color.WHITE, picture.getPixel(width / 2, 5));
        // and handed to the phone's gallery
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getPath()));

        // Saved again within the minute: a second picture beside the first, which stays.
        ServerSession.tap(puzzle.findViewById(R.id.saveTv));
        waitFor(() -> photos[0].getParentFile().listFiles((dir, name) -> !name.startsWith("IMG_")).length == 2);
        assertTrue(saved[0].exists());
        // The test ends once the second is handed to the gallery too: a late hand-over would list it in the next test's album.
        waitFor(() -> ShadowMediaScannerConnection.getSavedPaths().size() == 2);
    }

    @Test
    public void pngsListedWithoutASizeAreSavedInThePuzzle() throws Exception {
        // Two PNGs on the phone whose media rows carry no size, listed before the photo the album shows; picked from the puzzle's picker.
        File[] photos = AlbumFixture.putPhotos(Color.RED);
        ContentResolver store = RuntimeEnvironment.getApplication().getContentResolver();
        store.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null);
        for (int i = 0; i <= 2; i++) {
            File file = i < 2 ? new File(photos[0].getParentFile(), "IMG_P" + i + ".png") : photos[0];
            if (i < 2) {
                Bitmap picture = Bitmap.createBitmap(640 - 160 * i, 480 + 160 * i, Bitmap.Config.ARGB_8888);
                picture.eraseColor(i == 0 ? Color.GREEN : Color.BLUE);
                try (FileOutputStream out = new FileOutputStream(file)) {
                    picture.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            }
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.Media.DATA, file.getPath());
            row.put(MediaStore.Images.Media.MIME_TYPE, i < 2 ? "image/png" : "image/jpeg");
            row.put(MediaStore.Images.Media.DATE_MODIFIED, 900 + i);
            store.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }
        PuzzleActivity puzzle = openPuzzleOf(3);
        Bitmap saved = savedPicture(puzzle, photos[0].getParentFile());
        // Each at its shape: the photo (red) and the upright PNG (blue) side by side, the wide PNG (green) in the row below.
        int width = saved.getWidth(), height = saved.getHeight();
        assertColour(Color.RED, saved.getPixel(width / 4, height / 3));
        assertColour(Color.BLUE, saved.getPixel(width * 3 / 4, height / 3));
        assertColour(Color.GREEN, saved.getPixel(width / 4, height * 5 / 6));
    }

    @Test
    public void logoPickedFromTheAlbumIsDrawnInTheSavedPicture() throws Exception {
        AppServerStandIn server = ServerSession.startServer();
        try {
            File[] photos = AlbumFixture.putPhotos(Color.GREEN, Color.BLUE);
            PuzzleActivity puzzle = openPuzzleOf(2);
            Uri sign = PhoneGallery.picture("sign.png", 400, 200); // red
            // The work report theme; its content editor's Logo row, a picture from the album, cropped, set to the right, larger, and saved.
            setLogo(puzzle, R.drawable.selector_puzzle_theme_work_report, sign, 0.8f);
            ServerSession.tapText(puzzle, "Done");
            ImageView headerLogo = puzzle.findViewById(R.id.brandIconIv);
            waitFor(() -> headerLogo.isShown() && headerLogo.getDrawable() != null);
            Bitmap saved = savedPicture(puzzle, photos[0].getParentFile());
            // The logo's pure red (the theme's red title is darker) stands whole in the saved picture, twice as wide as high as its
            // 400x200 picture, and above the header's rows: beside it, at its left, only the page's white.
            Rect logo = WorkReportTemplateTest.ink(Bitmap.createBitmap(saved, 0, 0, saved.getWidth(), saved.getHeight() / 2),
                    p -> Color.red(p) > 235 && Color.green(p) < 30 && Color.blue(p) < 30);
            assertTrue("the logo in the saved picture: " + logo, logo.height() > 100 && Math.abs(logo.width() - 2 * logo.height()) < logo.height() / 10);
            for (int y = logo.top; y < logo.bottom - logo.height() / 20; y++) { // a little off its edges, which the JPEG blurs
                for (int x = 0; x < logo.left - logo.height() / 20; x++) assertColour(Color.WHITE, saved.getPixel(x, y));
            }
        } finally {
            server.stop();
        }
    }

    @Test
    public void logoSetInASecondThemeIsDrawnInTheSavedPicture() throws Exception {
        AppServerStandIn server = ServerSession.startServer();
        try {
            File[] photos = AlbumFixture.putPhotos(Color.GREEN, Color.BLUE);
            PuzzleActivity puzzle = openPuzzleOf(2);
            Uri sign = PhoneGallery.picture("sign.png", 400, 200); // red
            // A logo in the work report theme, then in the supervision theme, at its largest.
            setLogo(puzzle, R.drawable.selector_puzzle_theme_work_report, sign, 0.5f);
            ServerSession.tapText(puzzle, "Done");
            setLogo(puzzle, R.drawable.selector_puzzle_theme_supervision, sign, 1f);
            ServerSession.tapText(puzzle, "Done");
            ImageView headerLogo = puzzle.findViewById(R.id.brandIconIv);
            waitFor(() -> headerLogo.isShown() && headerLogo.getDrawable() != null);
            Bitmap saved = savedPicture(puzzle, photos[0].getParentFile());
            // The logo's red stands whole in the saved picture, twice as wide as high as its picture, and the theme's boxed title
            // (blue) whole under it, as the screen shows them.
            Rect logo = WorkReportTemplateTest.ink(saved, p -> Color.red(p) > 235 && Color.green(p) < 30 && Color.blue(p) < 30);
            assertTrue("the logo in the saved picture: " + logo, logo.height() > 100 && Math.abs(logo.width() - 2 * logo.height()) < logo.height() / 10);
            Rect title = WorkReportTemplateTest.ink(saved, p -> Color.red(p) < 60 && Color.blue(p) > 150 && Color.green(p) > 80);
            assertTrue("the title under the logo: " + title + " logo " + logo, title.top > logo.bottom && title.height() > logo.height() / 3);
        } finally {
            server.stop();
        }
    }

    @Test
    public void oneColumnPuzzleDrawsTheNoteUnderItsPhoto() throws Exception {
        File[] photos = AlbumFixture.putPhotos(Color.RED, Color.BLUE);
        PuzzleActivity puzzle = openPuzzleOf(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View photo = puzzle.findViewById(R.id.imageIv);
        touch(puzzle, photo, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        ServerSession.tap(puzzle.findViewById(R.id.atvAnnotation));
        Dialog note = ShadowDialog.getLatestDialog();
        ((TextView) note.findViewById(R.id.contentEt)).setText("Crack by the east pillar");
        ServerSession.tap(note.findViewById(R.id.finishTv));
        touch(puzzle, photo, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        ServerSession.tap(puzzle.findViewById(R.id.oneColumn));
        Bitmap picture = savedPicture(puzzle, photos[0].getParentFile());
        // Under the photo noted (blue, on top) its note, dark on the page's white; the other photo (red) down to the foot.
        int width = picture.getWidth(), y = picture.getHeight() / 4;
        while (Color.red(picture.getPixel(width / 2, y)) < 128) y++;
        assertColour(Color.WHITE, picture.getPixel(width / 2, y));
        boolean written = false;
        for (int row = y; row < y + 60; row++) {
            for (int x = 0; x < width / 2; x++) written |= Color.red(picture.getPixel(x, row)) < 100 && Color.green(picture.getPixel(x, row)) < 100;
        }
        assertTrue("the note under its photo", written);
        assertColour(Color.RED, picture.getPixel(width / 2, picture.getHeight() - 5));
    }

    @Test
    public void savedPhotosKeepTheScreensSideInset() throws Exception {
        File[] photos = AlbumFixture.putPhotos(Color.RED, Color.BLUE);
        PuzzleActivity puzzle = openPuzzleOf(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView list = puzzle.findViewById(R.id.picListRv);
        int[] listAt = new int[2], photoAt = new int[2];
        list.getLocationInWindow(listAt);
        puzzle.findViewById(R.id.imageIv).getLocationInWindow(photoAt);
        float inset = (photoAt[0] - listAt[0]) / (float) list.getWidth();
        Bitmap picture = savedPicture(puzzle, photos[0].getParentFile());
        // The first photo (blue) starts as far in from the picture's left edge as from the list's on the screen.
        int x = 0, middle = picture.getHeight() / 2;
        while (Color.blue(picture.getPixel(x, middle)) < 200 || Color.red(picture.getPixel(x, middle)) > 100) x++;
        assertEquals("the first photo's left edge in the saved picture, of its width", inset, x / (float) picture.getWidth(), 0.005f);
    }

    @Test
    public void longPressedPhotoMovesInTheSavedPicture() throws Exception {
        File[] photos = AlbumFixture.putPhotos(Color.RED, Color.GREEN, Color.BLUE);
        PuzzleActivity puzzle = openPuzzleOf(3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView list = puzzle.findViewById(R.id.picListRv);
        List<View> cards = new ArrayList<>();
        waitFor(() -> {
            cards.clear();
            for (int i = 0; i < list.getChildCount(); i++) if (list.getChildAt(i).getId() == R.id.rowCard) cards.add(list.getChildAt(i));
            return cards.size() == 3;
        });
        View held = cards.get(0), onto = cards.get(1);
        // The drag guide over the photos closes with a finger on the photo it shows, which opens the photo's edit sheet; the user closes that.
        touch(puzzle, cards.get(2), MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        ServerSession.tap(puzzle.findViewById(R.id.aivSheetClose));
        int[] from = new int[2], to = new int[2];
        held.getLocationInWindow(from);
        onto.getLocationInWindow(to);
        float x = from[0] + held.getWidth() / 2f, y = from[1] + held.getHeight() / 2f, movedX = x + to[0] - from[0] + 10, movedY = y + to[1] - from[1];
        View window = puzzle.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertEquals("the held photo dims", 0.3f, held.getAlpha(), 0.01f);
        for (int step = 1; step <= 10; step++) {
            window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + (movedX - x) * step / 10, y + (movedY - y) * step / 10, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, movedX, movedY, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Bitmap picture = savedPicture(puzzle, photos[0].getParentFile());
        // The blue photo, first, moved onto the green one after it: green, blue, then red.
        int width = picture.getWidth(), top = picture.getHeight() / 4;
        assertColour(Color.GREEN, picture.getPixel(width / 4, top));
        assertColour(Color.BLUE, picture.getPixel(width * 3 / 4, top));
        assertColour(Color.RED, picture.getPixel(width / 4, top * 3));
    }

    @Test
    public void morePageTurnsOnTheA4Line() throws Exception {
        AlbumFixture.putPhotos(Color.RED);
        AlbumFixture album = AlbumFixture.openFromPreview(1);
        PuzzleActivity puzzle = openPuzzle(album);
        ServerSession.tap(puzzle.findViewById(R.id.iv_more_action));
        View line = puzzle.findViewById(R.id.lineA4);
        assertTrue("no A4 line before it is asked for", !line.isShown());
        ServerSession.tap(puzzle.findViewById(R.id.showA4LineSwitch));
        assertTrue("the A4 line shows over the puzzle", line.isShown() && line.getHeight() > 0);
    }

    @Test
    public void morePageKeepsTheLogoThemeTapped() throws Exception {
        AlbumFixture.putPhotos(Color.RED);
        PuzzleActivity puzzle = openPuzzle(AlbumFixture.openFromPreview(1));
        ServerSession.tap(puzzle.findViewById(R.id.iv_more_action));
        ServerSession.tap(puzzle.findViewById(R.id.aivThemeHasLogo));
        PuzzleMoreFragment more = (PuzzleMoreFragment) puzzle.getSupportFragmentManager().findFragmentByTag("PuzzleMoreFragment");
        assertTrue("the page keeps the logo theme it shows chosen", more.getUseLogoTheme() && puzzle.findViewById(R.id.aivThemeHasLogo).isSelected());
    }

    /** The theme of the given cover, its content editor's Logo row, the picture from the album, cropped, set to the right,
     *  a finger taking its size bar to the given part, and saved. */
    private static void setLogo(PuzzleActivity puzzle, int cover, Uri picture, float size) throws Exception {
        TabLayout themes = puzzle.findViewById(R.id.tlThemes);
        for (int i = 0; i < themes.getTabCount(); i++) {
            ImageView shown = themes.getTabAt(i).getCustomView().findViewById(R.id.iv_system_theme_cover);
            if (shadowOf(shown.getDrawable()).getCreatedFromResId() == cover) ServerSession.tap(themes.getTabAt(i).getCustomView());
        }
        ServerSession.tap(puzzle.findViewById(R.id.atvEdit));
        ServerSession.tapText(puzzle, "Logo");
        ShadowActivity.IntentForResult request = ServerSession.started(shadowOf(puzzle), LogoAddActivity.class);
        LogoAddActivity logoPage = Robolectric.buildActivity(LogoAddActivity.class, request.intent).setup().get();
        ServerSession.tap(logoPage.findViewById(R.id.selectPicTv));
        PhoneGallery.pick(logoPage, picture);
        PhoneGallery.crop(logoPage);
        PhoneGallery.back(logoPage, request, puzzle);
        request = ServerSession.started(shadowOf(puzzle), PuzzleSetLogoActivity.class);
        PuzzleSetLogoActivity setLogo = Robolectric.buildActivity(PuzzleSetLogoActivity.class, request.intent).setup().get();
        ServerSession.tap(setLogo.findViewById(R.id.rb_right));
        View bar = setLogo.findViewById(R.id.seekBarScale);
        float along = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * size;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, along, bar.getHeight() / 2f, 0));
        }
        ServerSession.tap(setLogo.findViewById(R.id.abtLogoFinish));
        waitFor(setLogo::isFinishing);
        PhoneGallery.back(setLogo, request, puzzle);
    }

    /** The puzzle saved with its save button: the saved picture, the album's one that is no shot (IMG_). */
    private static Bitmap savedPicture(PuzzleActivity puzzle, File album) throws Exception {
        ServerSession.tap(puzzle.findViewById(R.id.saveTv));
        TextView status = puzzle.findViewById(R.id.statusTv);
        waitFor(() -> puzzle.getString(R.string.picture_has_saved).contentEquals(status.getText()));
        return BitmapFactory.decodeFile(album.listFiles((dir, name) -> !name.startsWith("IMG_"))[0].getPath());
    }

    /** The puzzle that the album's puzzle button opens on the photo shown (the newest), with the others added with the picker. */
    private static PuzzleActivity openPuzzleOf(int photos) throws Exception {
        AlbumFixture album = AlbumFixture.openFromPreview(photos);
        PuzzleActivity puzzle = openPuzzle(album);
        // The photo shown in the album is in the puzzle; the user adds the other one with the picker.
        waitFor(() -> find(puzzle.getWindow().getDecorView(), "加图") != null);
        find(puzzle.getWindow().getDecorView(), "加图").performClick();
        waitFor(() -> shadowOf(puzzle).peekNextStartedActivity() != null);
        Intent pick = shadowOf(puzzle).getNextStartedActivity();
        PuzzlePictureSelectorActivity picker = Robolectric.buildActivity(PuzzlePictureSelectorActivity.class, pick).setup().get();
        RecyclerView grid = picker.findViewById(R.id.rv_one);
        waitFor(() -> grid.getAdapter().getItemCount() == photos);
        View complete = picker.findViewById(R.id.fl_counter_and_complete);
        assertTrue("nothing to add while no photo is chosen", complete.getVisibility() != View.VISIBLE);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        for (int i = 1; i < photos; i++) grid.getChildAt(i).findViewById(R.id.btnCheck).performClick(); // the older photos
        waitFor(() -> complete.getVisibility() == View.VISIBLE);
        picker.findViewById(R.id.tv_complete).performClick();
        waitFor(picker::isFinishing);
        shadowOf(puzzle).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        return puzzle;
    }

    /** The puzzle that the album's puzzle button opens. */
    private static PuzzleActivity openPuzzle(AlbumFixture album) throws Exception {
        album.views.puzzleButton.performClick();
        waitFor(() -> shadowOf(album.album).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(PuzzleActivity.class, shadowOf(album.album).getNextStartedActivity()).setup().get();
    }

    /** A finger on the middle of the view, through the window, with the given actions. */
    private static void touch(PuzzleActivity puzzle, View view, int... actions) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        for (int action : actions) {
            puzzle.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertColour(int expected, int pixel) {
        boolean near = Math.abs(Color.red(expected) - Color.red(pixel)) < 64 && Math.abs(Color.green(expected) - Color.green(pixel)) < 64
                && Math.abs(Color.blue(expected) - Color.blue(pixel)) < 64;
        assertTrue(String.format("#%06X where #%06X belongs", pixel & 0xffffff, expected & 0xffffff), near);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
