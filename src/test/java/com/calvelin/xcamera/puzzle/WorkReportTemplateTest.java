package com.calvelin.xcamera.puzzle;

import static com.calvelin.xcamera.ServerSession.idle;
import static com.calvelin.xcamera.ServerSession.tap;
import static com.calvelin.xcamera.ServerSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ServerSession;
import com.calvelin.xcamera.puzzle.pictureselector.PuzzlePictureSelectorActivity;
import com.calvelin.xcamera.ui.localpreview.AlbumFixture;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.AppServerStandIn;

/** Work report templates from the album's puzzle: a user makes two of their own, uses one on two photos, edits one and deletes the other. */
@RunWith(RobolectricTestRunner.class)
public class WorkReportTemplateTest {

    @Test
    public void personalTemplatesAreMadeUsedEditedAndDeleted() throws Exception {
        AppServerStandIn server = ServerSession.startServer();
        try {
            File[] photos = AlbumFixture.putPhotos(Color.RED, Color.BLUE);
            AlbumFixture album = AlbumFixture.openFromPreview(2);
            tap(album.views.puzzleButton);
            ActivityController<PuzzleActivity> controller = Robolectric.buildActivity(PuzzleActivity.class, ServerSession.next(album.album)).setup();
            PuzzleActivity puzzle = controller.get();

            // From the puzzle's "更多模板": the blank style with a text item; saving it asks for the login.
            PuzzleListActivity library = openLibrary(puzzle);
            makeTemplate(library, 0, null, "Roof checked");
            ServerSession.logIn(server, "13800000001", library);
            waitFor(() -> server.state.reportTemplates.size() == 1);
            useAddedTemplate(library, controller);
            // Then the work report style, whose title page asks for its title.
            library = openLibrary(puzzle);
            makeTemplate(library, 1, "Site report", "Walls painted");
            waitFor(() -> server.state.reportTemplates.size() == 2);
            useAddedTemplate(library, controller);

            // Both are the user's own in the puzzle; the last one, in use, takes the two photos and is saved.
            waitFor(() -> ServerSession.shows(puzzle, "Site report"));
            System.out.println("TEST templates " + server.state.reportTemplates.values().stream().map(t -> t.title + "|" + t.content).collect(java.util.stream.Collectors.toList()));
            RecyclerView content = laidOut(puzzle.findViewById(R.id.picListRv));
            tap(shown(content.findViewById(R.id.layout_add_media)));
            Intent pick = ServerSession.next(puzzle);
            PuzzlePictureSelectorActivity picker = Robolectric.buildActivity(PuzzlePictureSelectorActivity.class, pick).setup().get();
            RecyclerView grid = picker.findViewById(R.id.rv_one);
            waitFor(() -> grid.getAdapter().getItemCount() == 2);
            grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            grid.layout(0, 0, 1080, 1920);
            tap(grid.getChildAt(0).findViewById(R.id.btnCheck));
            tap(grid.getChildAt(1).findViewById(R.id.btnCheck));
            tap(shown(picker.findViewById(R.id.tv_complete)));
            waitFor(picker::isFinishing);
            shadowOf(puzzle).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            idle();
            tap(shown(puzzle.findViewById(R.id.saveTv)));
            TextView status = puzzle.findViewById(R.id.statusTv);
            waitFor(() -> puzzle.getString(R.string.picture_has_saved).contentEquals(status.getText()));
            File[] saved = photos[0].getParentFile().listFiles((dir, name) -> !name.startsWith("IMG_"));
            assertEquals(1, saved.length);
            String comment = new android.media.ExifInterface(saved[0].getPath()).getAttribute(android.media.ExifInterface.TAG_USER_COMMENT);
            System.out.println("TEST comment " + comment);

            // Edit: the template in use, from the puzzle's "修改/删除", gets a new title.
            tap(shown(puzzle.findViewById(R.id.tv_manage_work_report)));
            WorkReportFragment editor = fragment(puzzle, WorkReportFragment.class);
            RecyclerView rows = laidOut(editor.requireView().findViewById(R.id.picListRv));
            tap(shown(rows.getChildAt(0)));
            PuzzleEditListFragment header = fragment(puzzle, PuzzleEditListFragment.class);
            ServerSession.tapText(puzzle, "Title: Site report");
            android.app.Dialog edit = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            ((EditText) edit.findViewById(R.id.contentEdit)).setText("Site report, week 2");
            tap(shown(edit.findViewById(R.id.confirm)));
            tap(shown(header.requireView().findViewById(R.id.finishTv)));
            tap(enabled(submit(editor)));
            waitFor(() -> server.state.reportTemplates.values().stream().anyMatch(t -> t.title.equals("Site report, week 2")));
            controller.newIntent(ServerSession.next(puzzle));
            waitFor(() -> ServerSession.shows(puzzle, "Site report, week 2"));

            // Delete: the blank one, chosen in the puzzle, from its "修改/删除".
            com.google.android.material.tabs.TabLayout tl = puzzle.findViewById(R.id.tlThemes);
            for (int i = 0; i < tl.getTabCount(); i++) { View c = tl.getTabAt(i).getCustomView(); System.out.println("TEST tab " + i + " " + ((TextView) c.findViewById(R.id.tv_template_name)).getText() + " " + c.findViewById(R.id.tv_template_name).getVisibility() + " " + c.findViewById(R.id.tv_template_no_title).getVisibility() + " shown=" + c.isShown()); }
            System.out.println("TEST server " + server.state.reportTemplates.size() + " fragments " + puzzle.getSupportFragmentManager().getFragments());
            for (View v = tl.getTabAt(1).getCustomView(); v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) System.out.println("TEST up " + v.getClass().getSimpleName() + " " + v.getVisibility() + " id=" + (v.getId() > 0 ? puzzle.getResources().getResourceEntryName(v.getId()) : ""));
            ServerSession.tapText(puzzle, puzzle.getString(R.string.no_theme));
            tap(shown(puzzle.findViewById(R.id.tv_manage_work_report)));
            editor = fragment(puzzle, WorkReportFragment.class);
            idle();
            tap(shown(((com.calvelin.xcamera.binding.WorkReportLayoutBinding) androidx.databinding.DataBindingUtil.getBinding(editor.requireView())).tvPreview));
            tap(shown(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.confirm)));
            waitFor(() -> server.state.reportTemplates.size() == 1);
            controller.newIntent(ServerSession.next(puzzle));
            waitFor(() -> ServerSession.shows(puzzle, "Site report, week 2"));
            assertFalse(ServerSession.shows(puzzle, puzzle.getString(R.string.no_theme)));
        } finally {
            ServerSession.logOut();
            server.stop();
        }
    }

    /** The template library, opened with the puzzle's "更多模板". */
    private static PuzzleListActivity openLibrary(PuzzleActivity puzzle) {
        View more = puzzle.findViewById(R.id.layout_add_template);
        waitFor(more::isShown);
        tap(more);
        return Robolectric.buildActivity(PuzzleListActivity.class, ServerSession.next(puzzle)).setup().get();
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
        tap(shown(rows.findViewById(R.id.btn_add_text)));
        laidOut(rows);
        View textRow = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildViewHolder(rows.getChildAt(i)) instanceof com.calvelin.xcamera.puzzle.viewholder.TwoTextViewHolder) textRow = rows.getChildAt(i);
        }
        tap(shown(textRow));
        TitleInputFragment input = fragment(editor, TitleInputFragment.class);
        ((EditText) input.requireView().findViewById(R.id.titleEdit)).setText(text);
        tap(shown(input.requireView().findViewById(R.id.completeButton)));
        if (title != null) tap(shown(laidOut(rows).findViewById(R.id.btn_add_img))); // and a box for photos
        tap(enabled(submit(editor)));
    }

    private static View submit(WorkReportFragment editor) {
        return ((com.calvelin.xcamera.binding.WorkReportLayoutBinding) androidx.databinding.DataBindingUtil.getBinding(editor.requireView())).tvSubmit;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(Object host, Class<T> type) {
        java.util.List<Fragment> fragments = host instanceof FragmentActivity
                ? ((FragmentActivity) host).getSupportFragmentManager().getFragments()
                : ((Fragment) host).getChildFragmentManager().getFragments();
        for (Fragment f : fragments) if (type.isInstance(f)) return (T) f;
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
