package com.calvelin.xcamera.puzzle;

import static com.calvelin.xcamera.ServerSession.idle;
import static com.calvelin.xcamera.ServerSession.tap;
import static com.calvelin.xcamera.ServerSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.xcamera.FirstLaunchTest;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ServerSession;
import com.calvelin.xcamera.ShadowMicrophone;
import com.calvelin.xcamera.binding.PreviewBottomFuncBinding;
import com.calvelin.xcamera.binding.WorkReportLayoutBinding;
import com.calvelin.xcamera.puzzle.pictureselector.PuzzlePictureSelectorActivity;
import com.calvelin.xcamera.puzzle.pictureselector.localmedia.LocalMediaTabFragment;
import com.calvelin.xcamera.puzzle.viewholder.TwoTextViewHolder;
import com.calvelin.xcamera.puzzle.viewholder.TwoTextViewHolder2;
import com.calvelin.xcamera.puzzle.viewholder.WorkReportMediaViewHolder;
import com.calvelin.xcamera.ui.localpreview.AlbumFixture;

import com.google.android.material.tabs.TabLayout;
import com.tencent.aai.AAIClient;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.IntPredicate;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import server.AppServerStandIn;

/** Work report templates from the puzzle: a user makes two of their own, uses one on two photos, edits one and deletes the other; a group admin's, in the compare style, lists for its members. */
@RunWith(RobolectricTestRunner.class)
public class WorkReportTemplateTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the saved report is drawn, to be read back
    public void personalTemplatesAreMadeUsedEditedAndDeleted() throws Exception {
        AppServerStandIn server = ServerSession.startServer();
        try {
            File[] photos = AlbumFixture.putPhotos(Color.RED, Color.BLUE);
            AlbumFixture album = AlbumFixture.openFromPreview(2);
            ActivityController<PuzzleActivity> controller = openPuzzle(album);
            PuzzleActivity puzzle = controller.get();

            // From the puzzle's "更多模板": the blank style with a text item; saving it asks for the login.
            PuzzleListActivity library = openLibrary(puzzle);
            makeTemplate(library, 0, null, "Roof checked");
            ServerSession.logIn(server, "13800000001", library);
            useAddedTemplate(library, controller);
            assertTrue(server.state.reportTemplates.values().iterator().next().content.contains("Roof checked"));
            // Then the work report style: its title page, a text item and a box for photos.
            makeTemplate(library = openLibrary(puzzle), 1, "Site report", "Walls painted");
            useAddedTemplate(library, controller);
            assertEquals(2, server.state.reportTemplates.size());
            String untitled = puzzle.getString(R.string.screens2_puzzle_no_title);
            waitFor(() -> covers(puzzle).equals(List.of(untitled, "Site report")));

            // The one in use takes the two photos; the saved puzzle carries its title and text.
            addPhotos(puzzle, 2);
            assertTrue(ServerSession.shows(puzzle, "Site report") && ServerSession.shows(puzzle, "Walls painted"));
            headerTextsApart(laidOut(puzzle.findViewById(R.id.picListRv)));
            tap(shown(puzzle.findViewById(R.id.saveTv)));
            TextView status = puzzle.findViewById(R.id.statusTv);
            waitFor(() -> puzzle.getString(R.string.picture_has_saved).contentEquals(status.getText()));
            File[] saved = photos[0].getParentFile().listFiles((dir, name) -> !name.startsWith("IMG_"));
            assertEquals(1, saved.length);
            Bitmap report = BitmapFactory.decodeFile(saved[0].getPath());
            headerAboveTextRow(report);
            // drawn down to its foot: the last row is the photos' with the page's white between them, no black band
            assertEquals(Color.WHITE, report.getPixel(report.getWidth() / 2, report.getHeight() - 1) | 0x0f0f0f);
            assertTrue(rowHas(report, report.getHeight() - 1, p -> Color.blue(p) > 150 && Color.red(p) < 80));
            String recorded = Uri.decode(new ExifInterface(saved[0].getPath()).getAttribute(ExifInterface.TAG_USER_COMMENT));
            assertTrue(recorded, recorded.contains("\"content\":\"Site report\"") && recorded.contains("\"title\":\"Walls painted\""));

            // Edit: the one in use, from the puzzle's "修改/删除", gets a new title in its header's editor.
            tap(shown(puzzle.findViewById(R.id.tv_manage_work_report)));
            WorkReportFragment editor = fragment(puzzle, WorkReportFragment.class);
            tap(shown(laidOut(editor.requireView().findViewById(R.id.picListRv)).getChildAt(0)));
            PuzzleEditListFragment header = fragment(puzzle, PuzzleEditListFragment.class);
            ServerSession.tapText(puzzle, "Title: Site report");
            Dialog edit = ShadowDialog.getLatestDialog();
            ((EditText) edit.findViewById(R.id.contentEdit)).setText("Site report, week 2");
            tap(shown(edit.findViewById(R.id.confirm)));
            ServerSession.tapText(puzzle, puzzle.getString(R.string.custom_item)); // and an item of the user's own
            edit = ShadowDialog.getLatestDialog();
            ((EditText) edit.findViewById(R.id.titleEdit)).setText("Site");
            ((EditText) edit.findViewById(R.id.contentEdit)).setText("North yard");
            tap(shown(edit.findViewById(R.id.confirm)));
            tap(shown(header.requireView().findViewById(R.id.finishTv)));
            tap(enabled(binding(editor).tvSubmit));
            controller.newIntent(ServerSession.next(puzzle));
            waitFor(() -> covers(puzzle).equals(List.of(untitled, "Site report, week 2")));
            // Its row under the header, and the rows below it still in reach.
            RecyclerView list = laidOut(puzzle.findViewById(R.id.picListRv));
            assertNotNull(ServerSession.find(list, "Site:North yard"));
            shown(list.findViewById(R.id.layout_add_media));

            // Delete: the blank one, chosen in the puzzle, from its "修改/删除".
            ServerSession.tapText(puzzle, untitled);
            tap(shown(puzzle.findViewById(R.id.tv_manage_work_report)));
            editor = fragment(puzzle, WorkReportFragment.class);
            idle();
            tap(shown(binding(editor).tvPreview));
            tap(shown(ShadowDialog.getLatestDialog().findViewById(R.id.confirm)));
            controller.newIntent(ServerSession.next(puzzle));
            waitFor(() -> covers(puzzle).equals(List.of("Site report, week 2")));
            assertEquals(List.of("Site report, week 2"), server.state.reportTemplates.values().stream().map(t -> t.title).collect(Collectors.toList()));
        } finally {
            ServerSession.logOut();
            server.stop();
        }
    }

    @Test
    public void groupTemplateIsListedForMembers() throws Exception {
        AppServerStandIn server = ServerSession.startServer();
        try {
            // The group's admin, from the preview's work reports: the group's tab, empty, offers to add one.
            server.state.groupMadeBy("13800000002", "Team A", "13800000003");
            ServerSession.logInFromPreview(server, "13800000002");
            PuzzleActivity puzzle = reports();
            ServerSession.tapText(puzzle, "Team A");
            tap(shown(puzzle.findViewById(R.id.layout_add_template1)));
            // In the compare style, through its title page.
            makeTemplate(Robolectric.buildActivity(PuzzleListActivity.class, ServerSession.next(puzzle)).setup().get(), 4, "Team report", "Checked");
            waitFor(() -> server.state.reportTemplates.size() == 1);
            ServerSession.logOut();

            // A member finds it in the group's tab.
            ServerSession.logInFromPreview(server, "13800000003");
            PuzzleActivity memberPuzzle = reports();
            ServerSession.tapText(memberPuzzle, "Team A");
            waitFor(() -> covers(memberPuzzle).equals(List.of("Team report")));
            // and the puzzle takes it: the report's header bears its title.
            assertNotNull(ServerSession.find(laidOut(memberPuzzle.findViewById(R.id.picListRv)), "Team report"));
            headerTextsApart(memberPuzzle.findViewById(R.id.picListRv));
        } finally {
            ServerSession.logOut();
            server.stop();
        }
    }

    @Test
    public void textIsRetypedInThePuzzle() throws Exception {
        AppServerStandIn server = ServerSession.startServer();
        try {
            AlbumFixture.putPhotos(Color.RED);
            AlbumFixture album = AlbumFixture.openFromPreview(1);
            ActivityController<PuzzleActivity> controller = openPuzzle(album);
            PuzzleActivity puzzle = controller.get();
            PuzzleListActivity library = openLibrary(puzzle);
            makeTemplate(library, 0, null, "Roof checked");
            ServerSession.logIn(server, "13800000001", library);
            useAddedTemplate(library, controller);

            // A tap on the text opens its input over the puzzle; what is typed there, once done, shows instead.
            ServerSession.tapText(puzzle, "Roof checked");
            View input = fragment(fragment(puzzle, NewPuzzleFragment.class), TextInputFragment.class).requireView();
            ((EditText) shown(input.findViewById(R.id.et_text_input))).setText("Roof checked twice");
            tap(shown(input.findViewById(R.id.tv_text_input_complete)));
            assertTrue(ServerSession.shows(puzzle, "Roof checked twice"));
            assertFalse(input.isShown());
        } finally {
            ServerSession.logOut();
            server.stop();
        }
    }

    @Test
    public void photoBoxIsRetitledInTheEditor() throws Exception {
        AppServerStandIn server = ServerSession.startServer();
        try {
            AlbumFixture.putPhotos(Color.RED);
            PuzzleListActivity library = openLibrary(openPuzzle(AlbumFixture.openFromPreview(1)).get());
            tap(shown(library.findViewById(R.id.atvCreate)));
            ChooseStyleFragment sheet = (ChooseStyleFragment) library.getSupportFragmentManager().findFragmentByTag("WorkReportTemplateListFragment");
            tap(shown(laidOut(sheet.requireView().findViewById(R.id.recyclerview_Image)).getChildAt(0).findViewById(R.id.iamgeview)));
            WorkReportFragment editor = fragment(library, WorkReportFragment.class);
            RecyclerView rows = laidOut(editor.requireView().findViewById(R.id.picListRv));
            tap(shown(rows.findViewById(R.id.btn_add_img)));

            // A tap on the photo box opens its input over the editor; the title typed there, once done, shows on the box.
            laidOut(rows);
            int box = -1;
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (rows.getChildViewHolder(rows.getChildAt(i)) instanceof WorkReportMediaViewHolder) box = rows.getChildAdapterPosition(rows.getChildAt(i));
            }
            tap(shown(rows.findViewHolderForAdapterPosition(box).itemView));
            View input = fragment(editor, ImageInputFragment.class).requireView();
            ((EditText) shown(input.findViewById(R.id.titleEdit))).setText("Front door");
            tap(shown(input.findViewById(R.id.completeButton)));
            assertFalse(input.isShown());
            assertNotNull(ServerSession.find(laidOut(rows).findViewHolderForAdapterPosition(box).itemView, "Front door"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void addTextTypesANewTextRow() throws Exception {
        AlbumFixture.putPhotos(Color.RED);
        PuzzleActivity puzzle = openPuzzle(AlbumFixture.openFromPreview(1)).get();

        // 加字 under the photos, once the puzzle's templates have loaded and filled its list, opens the text input over the puzzle;
        // what is typed there, once done, is a new text row.
        RecyclerView rows = puzzle.findViewById(R.id.picListRv);
        waitFor(() -> laidOut(rows).findViewById(R.id.tv_add_text) != null);
        tap(shown(rows.findViewById(R.id.tv_add_text)));
        View input = fragment(fragment(puzzle, NewPuzzleFragment.class), TextInputFragment.class).requireView();
        ((EditText) shown(input.findViewById(R.id.et_text_input))).setText("Gate locked");
        tap(shown(input.findViewById(R.id.tv_text_input_complete)));
        laidOut(rows);
        boolean added = false;
        for (int i = 0; i < rows.getChildCount(); i++) {
            added |= rows.getChildViewHolder(rows.getChildAt(i)) instanceof TwoTextViewHolder2 && ServerSession.find(rows.getChildAt(i), "Gate locked") != null;
        }
        assertTrue("a text row holds the typed text", added);
        assertFalse(input.isShown());
    }

    @Test
    public void textInputClosesWhenThePuzzleIsMadeAgain() throws Exception {
        AlbumFixture.putPhotos(Color.RED);
        ActivityController<PuzzleActivity> controller = openPuzzle(AlbumFixture.openFromPreview(1));
        RecyclerView rows = controller.get().findViewById(R.id.picListRv);
        waitFor(() -> laidOut(rows).findViewById(R.id.tv_add_text) != null);
        tap(shown(rows.findViewById(R.id.tv_add_text)));
        fragment(fragment(controller.get(), NewPuzzleFragment.class), TextInputFragment.class);
        // The phone turns: the puzzle is made again, and the input, which could no longer hand its text on, is gone with it.
        controller.recreate();
        idle();
        assertFalse(fragment(controller.get(), NewPuzzleFragment.class).getChildFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof TextInputFragment));
    }

    @Test
    @Config(shadows = ShadowMicrophone.class)
    public void heldVoiceFillsTheCustomItem() throws Exception {
        AppServerStandIn server = ServerSession.startServer();
        try {
            AlbumFixture.putPhotos(Color.RED);
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO); // a new user's microphone
            PuzzleListActivity library = openLibrary(openPuzzle(AlbumFixture.openFromPreview(1)).get());
            tap(shown(library.findViewById(R.id.atvCreate)));
            ChooseStyleFragment sheet = (ChooseStyleFragment) library.getSupportFragmentManager().findFragmentByTag("WorkReportTemplateListFragment");
            tap(shown(laidOut(sheet.requireView().findViewById(R.id.recyclerview_Image)).getChildAt(1).findViewById(R.id.iamgeview)));
            View titlePage = fragment(library, TemplateTitleFragment.class).requireView();
            ((EditText) titlePage.findViewById(R.id.contentEdit)).setText("Site report");
            tap(enabled(titlePage.findViewById(R.id.finishTv)));
            tap(shown(laidOut(fragment(library, WorkReportFragment.class).requireView().findViewById(R.id.picListRv)).getChildAt(0)));
            ServerSession.tapText(library, library.getString(R.string.custom_item)); // the header's editor: an item of the user's own

            // In the item's name, held: the first press asks for the microphone, the user allows it; the next fetches the speech token and records.
            Dialog edit = ShadowDialog.getLatestDialog();
            EditText title = edit.findViewById(R.id.titleEdit);
            View hold = edit.findViewById(R.id.in_button);
            long down = SystemClock.uptimeMillis();
            touch(hold, MotionEvent.ACTION_DOWN, down, down);
            assertNull(FirstLaunchTest.allowAsked(library));
            touch(hold, MotionEvent.ACTION_UP, down, down + 100);
            say(hold, "North yard");
            waitFor(() -> "North yard".contentEquals(title.getText()));
            say(hold, "Gate seven closed"); // held again in the same dialog
            waitFor(() -> "North yardGate seven closed".contentEquals(title.getText()));
        } finally {
            System.clearProperty(AAIClient.SPOKEN_WORDS);
            server.stop();
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the saved puzzle is drawn, to be read back
    public void formTemplateTakesASignature() throws Exception {
        AppServerStandIn server = ServerSession.startServer();
        try {
            File[] photos = AlbumFixture.putPhotos(Color.RED);
            PuzzleActivity puzzle = openForm(server);

            // The first signature's button opens the pad; a finger signs on it and taps the page's complete.
            View signButton = ServerSession.find(laidOut(puzzle.findViewById(R.id.picListRv)), puzzle.getString(R.string.tap_to_sign));
            tap(signButton);
            View sign = fragment(fragment(puzzle, NewPuzzleFragment.class), PuzzleSignFragment.class).requireView();
            laidOut(puzzle.findViewById(R.id.picListRv));
            View pad = shown(sign.findViewById(R.id.panel_graffiti));
            long down = SystemClock.uptimeMillis();
            finger(pad, MotionEvent.ACTION_DOWN, down, 0.1f, 0.3f);
            for (int i = 1; i <= 8; i++) finger(pad, MotionEvent.ACTION_MOVE, down, 0.1f + i * 0.1f, i % 2 == 0 ? 0.3f : 0.7f);
            finger(pad, MotionEvent.ACTION_UP, down, 0.9f, 0.7f);
            View complete = shown(sign.findViewById(R.id.tv_text_input_complete));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a second after the pad, as the page's guard drops fast taps
            finger(complete, MotionEvent.ACTION_DOWN, down = SystemClock.uptimeMillis(), 0.5f, 0.5f);
            finger(complete, MotionEvent.ACTION_UP, down, 0.5f, 0.5f);
            waitFor(() -> !sign.isShown()); // once the signature is uploaded
            laidOut(puzzle.findViewById(R.id.picListRv));
            ImageView signed = (ImageView) shown(((View) signButton.getParent()).findViewById(R.id.form_sign_img1));
            Bitmap signature = ((BitmapDrawable) signed.getDrawable()).getBitmap();
            float onScreen = signed.getHeight() / (float) signature.getHeight(); // the signature's ink as the screen shows it, against its cell's height
            Rect ink = ink(signature, p -> Color.alpha(p) > 128 && dark(p, 40));
            float inkWidth = ink.width() * onScreen, inkHeight = ink.height() * onScreen, cellHeight = ((View) signed.getParent()).getHeight();

            // Saved: the signature's black strokes whole in its cell, the first of the row's two (the left half), inside the form's frame,
            // at the size the screen shows them against the cell: the form's scale is the cell's height against the screen's.
            Bitmap picture = savedForm(puzzle, photos[0].getParentFile());
            int frameBottom = formFoot(picture), cellTop = lineAbove(picture, picture.getWidth() / 4, frameBottom); // up from the frame's foot to the cell's top
            Rect strokes = ink(Bitmap.createBitmap(picture, 0, cellTop, picture.getWidth() / 2, frameBottom - cellTop), p -> dark(p, 40));
            assertTrue("the signature's strokes", strokes.width() > 0);
            float scale = (frameBottom - cellTop) / cellHeight;
            String sizes = strokes + " where " + inkWidth * scale + "x" + inkHeight * scale + " belong";
            assertEquals(sizes, inkWidth * scale, strokes.width(), inkWidth * scale * 0.15f);
            assertEquals(sizes, inkHeight * scale, strokes.height(), inkHeight * scale * 0.15f);
        } finally {
            ServerSession.logOut();
            server.stop();
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the saved puzzle is drawn, to be read back
    public void savedFormKeepsItsNameRowsHeight() throws Exception {
        AppServerStandIn server = ServerSession.startServer();
        try {
            File[] photos = AlbumFixture.putPhotos(Color.RED);
            PuzzleActivity puzzle = openForm(server);
            // On the screen: the signers' names' row against the signatures' cells under it.
            View names = (View) ServerSession.find(laidOut(puzzle.findViewById(R.id.picListRv)), "Checked by: ").getParent();
            float onScreen = names.getHeight() / (float) ((View) names.getParent()).findViewById(R.id.ll_sign_item1).getHeight();
            Bitmap picture = savedForm(puzzle, photos[0].getParentFile());
            // Saved: up from the form frame's foot, right of the names, the cell's top line, then the names' row to the fields' line.
            int x = picture.getWidth() * 2 / 5, foot = formFoot(picture), cellTop = lineAbove(picture, x, foot), fields = lineAbove(picture, x, cellTop);
            assertEquals("the names' row against the cells, as on the screen", onScreen, (cellTop - fields) / (float) (foot - cellTop), onScreen * 0.1f);
        } finally {
            ServerSession.logOut();
            server.stop();
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the saved puzzle is drawn, to be read back
    public void savedFormWithACustomItemKeepsAllItsRows() throws Exception {
        AppServerStandIn server = ServerSession.startServer();
        try {
            File[] photos = AlbumFixture.putPhotos(Color.RED);
            // The form, its header holding an item of the user's own too.
            PuzzleActivity puzzle = openForm(server, ",{\"content\":\"Sunny\",\"editType\":3,\"id\":900,\"style\":0,\"switchStatus\":true,\"title\":\"Weather\",\"userCustom\":true}");
            // Saved: down the frame's right side, clear of its texts, the lines above and below the title, under each of the three rows and under the signatures' cells.
            Bitmap picture = savedForm(puzzle, photos[0].getParentFile());
            int x = picture.getWidth() * 9 / 10, lines = 0;
            for (int y = 1; y < picture.getHeight(); y++) if (FORM_LINE.test(picture.getPixel(x, y)) && !FORM_LINE.test(picture.getPixel(x, y - 1))) lines++;
            assertEquals("the form's rows", 6, lines);
        } finally {
            ServerSession.logOut();
            server.stop();
        }
    }

    /** The form saved with its save button: the one picture the save adds to the album. */
    private static Bitmap savedForm(PuzzleActivity puzzle, File album) {
        List<String> before = List.of(album.list());
        tap(shown(puzzle.findViewById(R.id.saveTv)));
        TextView status = puzzle.findViewById(R.id.statusTv);
        waitFor(() -> puzzle.getString(R.string.picture_has_saved).contentEquals(status.getText()));
        File[] saved = album.listFiles((dir, name) -> !before.contains(name));
        assertEquals(1, saved.length);
        return BitmapFactory.decodeFile(saved[0].getPath());
    }

    /** The form frame's blue lines. */
    private static final IntPredicate FORM_LINE = p -> Color.blue(p) > 150 && Color.red(p) < 60 && Color.green(p) < 160;

    /** The saved form's frame foot: the lowest row holding its line. */
    private static int formFoot(Bitmap picture) {
        int y = picture.getHeight() - 1;
        while (y > 0 && !rowHas(picture, y, FORM_LINE)) y--;
        return y;
    }

    /** Up the column x from the form's line at y, past that line, to the next one above. */
    private static int lineAbove(Bitmap picture, int x, int y) {
        while (FORM_LINE.test(picture.getPixel(x, y))) y--;
        while (y > 0 && !FORM_LINE.test(picture.getPixel(x, y))) y--;
        return y;
    }

    /** A form the server made for the user: its title, two rows of fields, a row of two signatures, a box for photos, which takes the album's photo. */
    private static PuzzleActivity openForm(AppServerStandIn server) {
        return openForm(server, "");
    }

    /** As {@link #openForm(AppServerStandIn)}, the header holding the further items too. */
    private static PuzzleActivity openForm(AppServerStandIn server, String moreItems) {
        String field = "{\"content\":\"%s\",\"editType\":3,\"id\":%d,\"style\":0,\"switchStatus\":true,\"title\":\"%s\",\"userCustom\":false}";
        String row = "{\"id\":\"%s\",\"isSameGrid\":%b,\"layout\":2,\"list\":[%s,%s]}";
        String form = String.format("{\"id\":\"\",\"business\":\"\",\"groupId\":\"\",\"version\":0,\"body\":[{\"id\":160,\"type\":4,\"title\":{\"data\":\"Photos\"},\"content\":{\"data\":\"\"}},{\"id\":260,\"mediaLayout\":2,\"betterLayoutSwitch\":false,\"media\":[]}],\"header\":{\"base_id\":\"c006\",\"imageItems\":[],"
                + "\"items\":[" + field + moreItems + "],\"form\":{\"list\":[%s,%s,%s]},\"theme\":{\"color\":\"#0273C6\",\"widthScale\":\"1\"},\"version\":\"2\"}}",
                "Form check", 13, "Title",
                String.format(row, "a", false, String.format(field, "North yard", 1, "Site"), String.format(field, "Li Lei", 2, "Inspector")),
                String.format(row, "b", true, String.format(field, "Dry", 3, "Floor"), String.format(field, "Shut", 4, "Gate")),
                String.format(row, "c", false, String.format(field, "", 800, "Checked by"), String.format(field, "", 800, "Approved by")));
        server.state.templateMadeFor("13800000001", "c006", "Form check", form);
        ServerSession.logInFromPreview(server, "13800000001");
        PuzzleActivity puzzle = reports();
        waitFor(() -> covers(puzzle).contains("Form check"));
        ServerSession.tapText(puzzle, "Form check");
        assertTrue(ServerSession.shows(puzzle, "North yard"));
        RecyclerView rows = puzzle.findViewById(R.id.picListRv);
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1); // down to the box for photos, and back
        addPhotos(puzzle, 1);
        rows.scrollToPosition(0);
        return puzzle;
    }

    /** A finger at the share of the view's width and height, of the press that went down at [down], through the window. */
    private static void finger(View view, int action, long down, float x, float y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at[0] + view.getWidth() * x, at[1] + view.getHeight() * y, 0));
        idle();
    }

    /** The voice control held while [words] are spoken, then released. */
    private static void say(View hold, String words) {
        System.setProperty(AAIClient.SPOKEN_WORDS, words);
        long down = SystemClock.uptimeMillis();
        touch(hold, MotionEvent.ACTION_DOWN, down, down);
        waitFor(() -> ServerSession.find(hold, "松开 识别") != null);
        touch(hold, MotionEvent.ACTION_UP, down, down + 1500);
    }

    /** A finger on the shown control, of the press that went down at [down], at [at]. */
    private static void touch(View control, int action, long down, long at) {
        assertTrue(control.isShown() && control.isEnabled());
        control.dispatchTouchEvent(MotionEvent.obtain(down, at, action, 10, 10, 0));
        idle();
    }

    /** The template's box for photos takes the album's [count] photos, picked in the picker that its "加图" opens. */
    private static void addPhotos(PuzzleActivity puzzle, int count) {
        View addPhotos = shown(laidOut(puzzle.findViewById(R.id.picListRv)).findViewById(R.id.layout_add_media));
        assertTrue("a finger can hit the add-photo box", addPhotos.getWidth() > 0 && addPhotos.getHeight() > 0);
        tap(addPhotos);
        Intent pick = ServerSession.next(puzzle);
        PuzzlePictureSelectorActivity picker = Robolectric.buildActivity(PuzzlePictureSelectorActivity.class, pick).setup().get();
        Fragment shownTab = fragment(fragment(picker, LocalMediaTabFragment.class), Fragment.class, Fragment::isVisible);
        RecyclerView grid = shownTab.requireView().findViewById(R.id.rv_one);
        waitFor(() -> grid.getAdapter().getItemCount() == count);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        for (int i = 0; i < count; i++) tap(shown(grid.getChildAt(i).findViewById(R.id.btnCheck)));
        tap(shown(picker.findViewById(R.id.tv_complete)));
        waitFor(picker::isFinishing);
        shadowOf(puzzle).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    /** The puzzle that the preview's work reports tab opens. */
    private static PuzzleActivity reports() {
        ViewGroup tabBar = ServerSession.preview.findViewById(R.id.view_camera_fun);
        tap(enabled(((PreviewBottomFuncBinding) DataBindingUtil.getBinding(tabBar.getChildAt(0))).gradientText));
        Intent intent;
        do intent = ServerSession.next(ServerSession.preview);
        while (!PuzzleActivity.class.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(PuzzleActivity.class, intent).setup().get();
    }

    /** The names on the covers of the chosen tab's templates in the puzzle's template row. */
    private static List<String> covers(PuzzleActivity puzzle) {
        TabLayout tabs = fragment(puzzle, NewPuzzleFragment.class).requireView().findViewById(R.id.tlThemes);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            View cover = tabs.getTabAt(i).getCustomView();
            for (int name : new int[]{R.id.tv_template_name, R.id.tv_template_no_title}) {
                TextView text = cover.findViewById(name);
                if (text.isShown()) names.add(text.getText().toString());
            }
        }
        return names;
    }

    /** The puzzle that the album's puzzle button opens. */
    private static ActivityController<PuzzleActivity> openPuzzle(AlbumFixture album) {
        tap(album.views.puzzleButton);
        return Robolectric.buildActivity(PuzzleActivity.class, ServerSession.next(album.album)).setup();
    }

    /** The template library, opened with the puzzle's "更多模板". */
    private static PuzzleListActivity openLibrary(PuzzleActivity puzzle) {
        View more = puzzle.findViewById(R.id.layout_add_template);
        // A tap while the page still loads its template groups opens nothing; the user taps again.
        Intent[] library = new Intent[1];
        waitFor(() -> {
            if (more.isShown()) tap(more);
            return (library[0] = shadowOf(puzzle).getNextStartedActivity()) != null;
        });
        return Robolectric.buildActivity(PuzzleListActivity.class, library[0]).setup().get();
    }

    /** The added template's "去使用": the library closes and the puzzle (one task's only one) takes the template. */
    private static void useAddedTemplate(PuzzleListActivity library, ActivityController<PuzzleActivity> puzzle) {
        waitFor(() -> library.getSupportFragmentManager().findFragmentByTag("WorkReportAddSuccessFragment") != null);
        Fragment added = library.getSupportFragmentManager().findFragmentByTag("WorkReportAddSuccessFragment");
        idle();
        ServerSession.tap(ServerSession.find(added.requireView(), "去使用"));
        assertTrue(library.isFinishing());
        puzzle.newIntent(ServerSession.next(library));
        idle();
    }

    /** Makes a template of the style at the position, its title (through the title page) and one text item, and saves it. */
    private static void makeTemplate(FragmentActivity library, int style, String title, String text) {
        tap(shown(library.findViewById(R.id.atvCreate)));
        ChooseStyleFragment sheet = (ChooseStyleFragment) library.getSupportFragmentManager().findFragmentByTag("WorkReportTemplateListFragment");
        RecyclerView styles = laidOut(sheet.requireView().findViewById(R.id.recyclerview_Image));
        tap(shown(styles.getChildAt(style).findViewById(R.id.iamgeview)));
        if (title != null) {
            TemplateTitleFragment titlePage = fragment(library, TemplateTitleFragment.class);
            View finish = titlePage.requireView().findViewById(R.id.finishTv);
            assertFalse("no title, no finish", finish.isEnabled());
            ((EditText) titlePage.requireView().findViewById(R.id.contentEdit)).setText(title);
            tap(enabled(finish));
        }
        WorkReportFragment editor = fragment(library, WorkReportFragment.class);
        RecyclerView rows = laidOut(editor.requireView().findViewById(R.id.picListRv));
        if (title != null) { // the header's date on too, in the header's editor
            tap(shown(rows.getChildAt(0)));
            View header = fragment(library, PuzzleEditListFragment.class).requireView();
            View date = ServerSession.find(laidOut(header.findViewById(R.id.editListRv)), "Date");
            while (date.findViewById(R.id.checkSwitch) == null) date = (View) date.getParent();
            tap(shown(date.findViewById(R.id.checkSwitch)));
            tap(shown(header.findViewById(R.id.finishTv)));
        }
        tap(shown(rows.findViewById(R.id.btn_add_text)));
        laidOut(rows);
        View textRow = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildViewHolder(rows.getChildAt(i)) instanceof TwoTextViewHolder) textRow = rows.getChildAt(i);
        }
        tap(shown(textRow));
        TitleInputFragment input = fragment(editor, TitleInputFragment.class);
        ((EditText) input.requireView().findViewById(R.id.titleEdit)).setText(text);
        tap(shown(input.requireView().findViewById(R.id.completeButton)));
        if (title != null) tap(shown(laidOut(rows).findViewById(R.id.btn_add_img))); // and a box for photos
        tap(enabled(binding(editor).tvSubmit));
    }

    /** The report's header in the puzzle, its texts shown each in its own place, stands above the rest of the list. */
    private static void headerTextsApart(RecyclerView rows) {
        View header = rows.getChildAt(0);
        assertTrue("the header is shorter than the list", header.getHeight() < rows.getHeight());
        List<Rect> texts = new ArrayList<>();
        collectTexts(header, texts);
        assertTrue("the title and the date", texts.size() >= 2);
        for (int i = 0; i < texts.size(); i++) {
            for (int j = i + 1; j < texts.size(); j++) assertFalse("texts on each other", Rect.intersects(texts.get(i), texts.get(j)));
        }
    }

    /**
     * The saved report as a user sees it: the header in its theme's red at the top; below it the text item's
     * row, its dark text on the page's white, and down to the photos no more of the header's red.
     */
    private static void headerAboveTextRow(Bitmap report) {
        assertTrue("the header's red at the top", rowHas(report, 0, WorkReportTemplateTest::red));
        int y = 0;
        while (y < report.getHeight() && !(rowHas(report, y, WorkReportTemplateTest::dark) && !rowHas(report, y, WorkReportTemplateTest::red))) y++;
        assertTrue("the text item's row", y < report.getHeight());
        assertEquals("the text item's row is on the page's white", Color.WHITE, report.getPixel(report.getWidth() * 9 / 10, y) | 0x0f0f0f);
        for (; y < report.getHeight() && !rowHas(report, y, p -> Color.blue(p) > 150 && Color.red(p) < 80); y++) {
            assertFalse("the header's red again at row " + y, rowHas(report, y, WorkReportTemplateTest::red));
        }
    }

    /** The bounds of the picture's pixels of the colour. */
    static Rect ink(Bitmap picture, IntPredicate colour) {
        Rect bounds = new Rect();
        for (int y = 0; y < picture.getHeight(); y++) {
            for (int x = 0; x < picture.getWidth(); x++) if (colour.test(picture.getPixel(x, y))) bounds.union(x, y, x + 1, y + 1);
        }
        return bounds;
    }

    private static boolean rowHas(Bitmap picture, int y, IntPredicate colour) {
        for (int x = 0; x < picture.getWidth(); x++) if (colour.test(picture.getPixel(x, y))) return true;
        return false;
    }

    private static boolean red(int pixel) {
        return Color.red(pixel) > 150 && Color.green(pixel) < 80 && Color.blue(pixel) < 100;
    }

    private static boolean dark(int pixel) {
        return dark(pixel, 80);
    }

    private static boolean dark(int pixel, int below) {
        return Color.red(pixel) < below && Color.green(pixel) < below && Color.blue(pixel) < below;
    }

    private static void collectTexts(View view, List<Rect> texts) {
        Rect at = new Rect();
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0 && view.getGlobalVisibleRect(at)) texts.add(at);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), texts);
    }

    private static WorkReportLayoutBinding binding(WorkReportFragment editor) {
        return DataBindingUtil.getBinding(editor.requireView());
    }

    private static <T extends Fragment> T fragment(Object host, Class<T> type) {
        return fragment(host, type, f -> true);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(Object host, Class<T> type, Predicate<Fragment> which) {
        List<Fragment> fragments = host instanceof FragmentActivity
                ? ((FragmentActivity) host).getSupportFragmentManager().getFragments()
                : ((Fragment) host).getChildFragmentManager().getFragments();
        for (Fragment f : fragments) if (type.isInstance(f) && which.test(f)) return (T) f;
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    private static RecyclerView laidOut(RecyclerView list) {
        idle();
        View root = list.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 2400);
        return list;
    }

    private static View shown(View view) {
        assertNotNull(view);
        assertTrue("shown", view.isShown());
        return view;
    }

    private static View enabled(View view) {
        assertTrue("enabled", shown(view).isEnabled());
        return view;
    }
}
