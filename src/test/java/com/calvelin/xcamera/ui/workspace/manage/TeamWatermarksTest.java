package com.calvelin.xcamera.ui.workspace.manage;

import static com.calvelin.xcamera.ServerSession.next;
import static com.calvelin.xcamera.ServerSession.tap;
import static com.calvelin.xcamera.ServerSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ServerSession;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivity;
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivityTest;
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil;
import com.calvelin.xcamera.ui.groupwatermark.ChooseWaterMarkStyleActivity;
import com.calvelin.xcamera.ui.groupwatermark.SetGroupWaterMarkContentActivity;
import com.calvelin.xcamera.ui.groupwatermark.contentEdit.GroupWaterMarkContentEditActivity;
import com.calvelin.xcamera.ui.watermark.WatermarkHelper;
import com.calvelin.xcamera.ui.watermark.WatermarkListFragmentTest;
import com.calvelin.xcamera.ui.workgroup.ChooseTemplateActivity;
import com.calvelin.xcamera.ui.workspace.WorkGroupActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Supplier;

import server.AppServerStandIn;
import server.ServerState;

/** Team watermarks: the admin makes, renames and deletes them from the workspace; a member shoots with one from the preview. */
@RunWith(RobolectricTestRunner.class)
public class TeamWatermarksTest {

    private AppServerStandIn server;

    @Before
    public void startServer() throws Exception {
        server = ServerSession.startServer();
    }

    @After
    public void stopServer() throws Exception {
        ServerSession.logOut();
        server.stop();
        PreviewActivityTest.forgetTheDevice();
    }

    @Test
    public void theAdminMakesRenamesAndDeletesTeamWatermarks() {
        ServerState.Group group = server.state.groupMadeBy("13800000021", "Dock crew", "13800000022");
        WorkGroupActivity home = Robolectric.buildActivity(WorkGroupActivity.class, ServerSession.logInFromPreview(server, "13800000021")).setup().get();
        tap(home.findViewById(R.id.layout_track));
        tapText(home, home.getString(R.string.group_water_manager));
        ActivityController<GroupWaterManagerForWorkerActivity> page = Robolectric.buildActivity(GroupWaterManagerForWorkerActivity.class, next(home)).setup();
        GroupWaterManagerForWorkerActivity list = page.get();

        make(list, group, "Dock check", "Gate 4");
        page.pause().resume();
        waitFor(() -> ServerSession.shows(list, "Dock check"));
        make(list, group, "Yard check", "Gate 9");
        page.pause().resume();
        waitFor(() -> ServerSession.shows(list, "Yard check"));
        assertEquals(Set.of("Dock check", "Yard check"), names(group));
        assertTrue(group.watermarks.values().iterator().next().get("content").getAsString().contains("Gate 4"));

        SetGroupWaterMarkContentActivity rename = open(list, "Dock check");
        ((EditText) rename.findViewById(R.id.aetTemplateName)).setText("Dock check, morning");
        save(rename);
        assertEquals(Set.of("Dock check, morning", "Yard check"), names(group));
        page.pause().resume();
        waitFor(() -> ServerSession.shows(list, "Dock check, morning"));

        // Deleted after the page's confirmation: the list drops it when it shows again.
        SetGroupWaterMarkContentActivity delete = open(list, "Yard check");
        tap(delete.findViewById(R.id.llThemeDel));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        waitFor(delete::isFinishing);
        assertEquals(Set.of("Dock check, morning"), names(group));
        page.pause().resume();
        waitFor(() -> !ServerSession.shows(list, "Yard check"));
        assertTrue(ServerSession.shows(list, "Dock check, morning"));
    }

    /** A saved team watermark whose switched-on custom row has no text yet opens for editing, the row asking for it. */
    @Test
    public void theAdminOpensASavedWatermarkWithAnEmptyRow() {
        ServerState.Group group = server.state.groupMadeBy("13800000021", "Dock crew");
        JsonObject saved = customWatermark(group, "wm-1", "Dock check", "x");
        saved.addProperty("content", saved.get("content").getAsString().replace("\"content\":\"x\",", ""));
        group.watermarks.put("wm-1", saved);
        WorkGroupActivity home = Robolectric.buildActivity(WorkGroupActivity.class, ServerSession.logInFromPreview(server, "13800000021")).setup().get();
        tap(home.findViewById(R.id.layout_track));
        tapText(home, home.getString(R.string.group_water_manager));
        GroupWaterManagerForWorkerActivity list = Robolectric.buildActivity(GroupWaterManagerForWorkerActivity.class, next(home)).setup().get();

        SetGroupWaterMarkContentActivity edit = open(list, "Dock check");
        waitFor(() -> ServerSession.shows(edit, "自定义文字：" + edit.getString(R.string.staff_fill)));
    }

    /** The admin, taken out of the team while editing its watermark, saves it: one notice tells them, and its OK closes the page. */
    @Test
    public void anAdminOutOfTheTeamIsToldOnceOnSaving() {
        ServerState.Group group = server.state.groupMadeBy("13800000021", "Dock crew");
        group.watermarks.put("wm-1", customWatermark(group, "wm-1", "Dock check", "Gate 4"));
        WorkGroupActivity home = Robolectric.buildActivity(WorkGroupActivity.class, ServerSession.logInFromPreview(server, "13800000021")).setup().get();
        tap(home.findViewById(R.id.layout_track));
        tapText(home, home.getString(R.string.group_water_manager));
        GroupWaterManagerForWorkerActivity list = Robolectric.buildActivity(GroupWaterManagerForWorkerActivity.class, next(home)).setup().get();
        SetGroupWaterMarkContentActivity edit = open(list, "Dock check");
        group.members.clear(); // meanwhile the server no longer has them in the team

        tap(edit.findViewById(R.id.llThemeFinish));
        Supplier<Long> notices = () -> ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing()
                && ServerSession.find(d.getWindow().getDecorView(), edit.getString(R.string.you_had_quit_group)) != null).count();
        waitFor(() -> notices.get() > 0);
        assertEquals(1L, (long) notices.get());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        assertTrue(edit.isFinishing());
    }

    /** The template library holds a team watermark of a style this phone does not know: its tap tells of a data error and opens nothing, the library staying open. */
    @Test
    public void aLibraryTemplateOfAnUnknownStyleShowsADataError() {
        ServerState.Group group = server.state.groupMadeBy("13800000021", "Dock crew");
        JsonObject saved = customWatermark(group, "wm-1", "Dock check", "Gate 4");
        saved.addProperty("content", saved.get("content").getAsString().replace("\"base_id\":\"10\"", "\"base_id\":\"9999\""));
        group.watermarks.put("wm-1", saved);
        WorkGroupActivity home = Robolectric.buildActivity(WorkGroupActivity.class, ServerSession.logInFromPreview(server, "13800000021")).setup().get();
        tap(home.findViewById(R.id.layout_track));
        tapText(home, home.getString(R.string.group_water_manager));
        GroupWaterManagerForWorkerActivity list = Robolectric.buildActivity(GroupWaterManagerForWorkerActivity.class, next(home)).setup().get();
        tapText(list, list.getString(R.string.add_group_water_title));
        tap(ServerSession.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), list.getString(R.string.water_template_lib)));
        ChooseTemplateActivity library = Robolectric.buildActivity(ChooseTemplateActivity.class, next(list)).setup().get();
        waitFor(() -> ServerSession.shows(library, "Dock check"));
        ShadowToast.reset();
        tap(((View) ServerSession.find(library.getWindow().getDecorView(), "Dock check").getParent().getParent()).findViewById(R.id.templateChooseContent));
        assertEquals(library.getString(R.string.data_error), ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_alter_message)).getText().toString());
        assertNull("no watermark page opens", shadowOf(library).getNextStartedActivity());
        assertFalse(library.isFinishing());
    }

    @Test
    public void aMemberShootsWithTheTeamWatermark() throws Exception {
        ServerState.Group group = server.state.groupMadeBy("13800000031", "Dock crew", "13800000032");
        // As the admin's phone saved it earlier (workgroup/v4/watermark/addedit).
        group.watermarks.put("wm-1", customWatermark(group, "wm-1", "Dock check", "Gate 4"));
        PreviewActivityTest.prepareTheDevice();

        // The watermark sheet's team tab asks the new user to log in; the login keeps the preview and its sheet, which then offers the team's watermarks.
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        View sheet = logInFromTeamTab(preview, "13800000032");
        waitFor(() -> ServerSession.find(sheet, "Dock check") != null);
        tap(((View) ServerSession.find(sheet, "Dock check").getParent()).findViewById(R.id.cvWaterStyle));
        assertEquals("wm-1", PrefsStore.WorkGroupSettings.getGroupWatermarkSelect().getId());

        View frame = preview.findViewById(R.id.fl_water_container).findViewById(R.id.waterMarkLayoutRl);
        waitFor(() -> WatermarkListFragmentTest.texts(frame).contains("Gate 4"));
        File photo = PreviewActivityTest.shootOne(preview);
        assertEquals("wm-1", WaterMarkUtil.readExifUserComment(photo.getPath()).getData().getGroupWatermarkID());
    }

    @Test
    public void aMemberGetsTheTeamsNewWatermark() throws Exception {
        ServerState.Group group = server.state.groupMadeBy("13800000041", "Dock crew", "13800000042");
        PreviewActivityTest.prepareTheDevice();
        ActivityController<PreviewActivity> page = Robolectric.buildActivity(PreviewActivity.class).setup();
        PreviewActivity preview = page.get();
        View sheet = logInFromTeamTab(preview, "13800000042");
        waitFor(() -> ServerSession.find(sheet, "Dock crew") != null); // the tab shows the member's team
        ((DialogFragment) preview.getSupportFragmentManager().findFragmentByTag("watermark")).requireDialog().onBackPressed(); // the sheet closes, the preview stays

        // Meanwhile the admin adds a team watermark (workgroup/v4/watermark/addedit, as the admin's phone sends it).
        group.watermarks.put("wm-2", customWatermark(group, "wm-2", "Yard check", "Gate 9"));

        // The member leaves the app and comes back to the preview: its new watermark dialog offers it.
        page.pause().stop().restart().start().resume();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.atbNewWaterOk) != null);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.atbNewWaterOk));
        assertEquals("wm-2", PrefsStore.WorkGroupSettings.getGroupWatermarkSelect().getId());
        View frame = preview.findViewById(R.id.fl_water_container).findViewById(R.id.waterMarkLayoutRl);
        waitFor(() -> WatermarkListFragmentTest.texts(frame).contains("Gate 9"));
        // The next shot carries it, and the watermark sheet's recent tab records it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // a moment after the dialog's tap (the shutter drops one within 1.5 s)
        File photo = PreviewActivityTest.shootOne(preview);
        assertEquals("wm-2", WaterMarkUtil.readExifUserComment(photo.getPath()).getData().getGroupWatermarkID());
        assertNotNull("the recent tab records it", WatermarkHelper.getRecentWatermarkEntity("wm-2"));
    }

    /** A member logs in from the watermark sheet's team tab; the sheet closed, the same camera's label counts the team, not "Log in". */
    @Test
    public void aMemberLoggedInFromTheTeamTabSeesTheSyncCountOnTheSameCamera() throws Exception {
        server.state.groupMadeBy("13800000051", "Dock crew", "13800000052");
        PreviewActivityTest.prepareTheDevice();
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        View sheet = logInFromTeamTab(preview, "13800000052");
        waitFor(() -> ServerSession.find(sheet, "Dock crew") != null);
        ((DialogFragment) preview.getSupportFragmentManager().findFragmentByTag("watermark")).requireDialog().onBackPressed();
        TextView label = preview.findViewById(R.id.syncPicTv);
        waitFor(() -> "Photos syncing to 1 teams".contentEquals(label.getText()));
    }

    /** A team watermark as the admin's phone sends it: the custom watermark with its name, its custom text filled. */
    private static JsonObject customWatermark(ServerState.Group group, String id, String name, String text) {
        JsonObject saved = new JsonObject();
        saved.addProperty("id", id);
        saved.addProperty("base_id", "10");
        saved.addProperty("update_time", "1700000000");
        saved.addProperty("version", "1");
        saved.addProperty("content", "{\"id\":\"" + id + "\",\"base_id\":\"10\",\"name\":\"" + name + "\",\"groupId\":\"" + group.id + "\","
                + "\"theme\":{\"id\":110,\"switchStatus\":true,\"color\":\"#ffc233\",\"alpha\":\"1.0\",\"textColor\":\"#ffffff\"},"
                + "\"items\":[{\"id\":11,\"switchStatus\":true,\"title\":\"自定义文字\",\"content\":\"" + text + "\",\"editType\":2}],\"version\":\"12\",\"watermarkType\":1}");
        return saved;
    }

    /** The watermark sheet's team tab, where the new user logs in; returns the sheet, which stays open. */
    private View logInFromTeamTab(PreviewActivity preview, String phone) {
        tap(preview.findViewById(R.id.waterMarkTv));
        View sheet = preview.getSupportFragmentManager().findFragmentByTag("watermark").requireView();
        tapText(sheet, preview.getString(R.string.group_share));
        View logIn = sheet.findViewById(R.id.btnLogin);
        waitFor(logIn::hasOnClickListeners); // once the tab has read that no one is logged in
        tap(logIn);
        ServerSession.logIn(server, phone, preview);
        return sheet;
    }

    /** The names of the group's watermarks, as the stand-in holds them. */
    private static Set<String> names(ServerState.Group group) {
        Set<String> names = new TreeSet<>();
        for (JsonObject watermark : group.watermarks.values()) {
            names.add(JsonParser.parseString(watermark.get("content").getAsString()).getAsJsonObject().get("name").getAsString());
        }
        return names;
    }

    /** A custom watermark made from the list's add row: the template library (offering the team's saved ones) and its create button, the custom style, a name and its custom text filled in the row's own editor. */
    private static void make(GroupWaterManagerForWorkerActivity list, ServerState.Group group, String name, String text) {
        tapText(list, list.getString(R.string.add_group_water_title));
        tap(ServerSession.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), list.getString(R.string.water_template_lib)));
        ChooseTemplateActivity library = Robolectric.buildActivity(ChooseTemplateActivity.class, next(list)).setup().get();
        for (String saved : names(group)) waitFor(() -> ServerSession.shows(library, saved)); // the library offers the team's saved watermarks
        tapText(library, library.getString(R.string.create_template));
        ShadowActivity.IntentForResult pick = ServerSession.started(shadowOf(library), ChooseWaterMarkStyleActivity.class);
        ChooseWaterMarkStyleActivity styles = Robolectric.buildActivity(ChooseWaterMarkStyleActivity.class, pick.intent).setup().get();
        waitFor(() -> ServerSession.shows(styles, "自定义水印"));
        tap(((View) ServerSession.find(styles.findViewById(R.id.rvWatermarkList), "自定义水印").getParent()).findViewById(R.id.cvWaterStyle));
        ShadowActivity.IntentForResult content = ServerSession.started(shadowOf(styles), SetGroupWaterMarkContentActivity.class);
        SetGroupWaterMarkContentActivity create = Robolectric.buildActivity(SetGroupWaterMarkContentActivity.class, content.intent).setup().get();

        ServerSession.shows(create, "");
        assertFalse("Done is dimmed while the watermark has no name", create.findViewById(R.id.llThemeFinish).isClickable());
        ((EditText) create.findViewById(R.id.aetTemplateName)).setText(name);
        tapText(create, "自定义文字");
        ShadowActivity.IntentForResult rowEdit = ServerSession.started(shadowOf(create), GroupWaterMarkContentEditActivity.class);
        GroupWaterMarkContentEditActivity row = Robolectric.buildActivity(GroupWaterMarkContentEditActivity.class, rowEdit.intent).setup().get();
        ((EditText) row.findViewById(R.id.etContentContent)).setText(text);
        tap(row.findViewById(R.id.abtContentFinish));
        assertTrue(row.isFinishing());
        shadowOf(create).receiveResult(rowEdit.intent, shadowOf(row).getResultCode(), shadowOf(row).getResultIntent());
        save(create);
    }

    /** Saves the watermark page: Done, then the saved sheet's OK; the page closes. */
    private static void save(SetGroupWaterMarkContentActivity page) {
        tap(page.findViewById(R.id.llThemeFinish));
        waitFor(() -> page.getSupportFragmentManager().findFragmentByTag("_template_tip") != null);
        tap(page.getSupportFragmentManager().findFragmentByTag("_template_tip").requireView().findViewById(R.id.templateOk));
        waitFor(page::isFinishing);
    }

    /** The list's watermark that shows the name, opened for editing. */
    private static SetGroupWaterMarkContentActivity open(GroupWaterManagerForWorkerActivity list, String name) {
        tapText(list, name);
        SetGroupWaterMarkContentActivity edit = Robolectric.buildActivity(SetGroupWaterMarkContentActivity.class, next(list)).setup().get();
        ServerSession.shows(edit, "");
        return edit;
    }

    /** A user's tap on the row or button that shows the text. */
    private static void tapText(Activity activity, String text) {
        waitFor(() -> ServerSession.shows(activity, text));
        tapText(activity.getWindow().getDecorView(), text);
    }

    private static void tapText(View root, String text) {
        waitFor(() -> ServerSession.find(root, text) != null);
        View view = ServerSession.find(root, text);
        while (!view.hasOnClickListeners() && !view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        tap(view);
    }
}
