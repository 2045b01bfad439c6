package com.calvelin.xcamera.ui.watermark;

import static com.calvelin.xcamera.ServerSession.tap;
import static com.calvelin.xcamera.ServerSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.calvelin.android.framework.log.StoreLocator;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ServerSession;
import com.calvelin.xcamera.base.dialogs.base.BaseDialog;
import com.calvelin.xcamera.binding.WatermarkTabsBinding;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.room.dao.AlbumDao;
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivity;
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivityTest;
import com.calvelin.xcamera.ui.newEdit.WatermarkEditFragment;
import com.calvelin.xcamera.ui.newEdit.WatermarkEditFragmentTest;
import com.calvelin.xcamera.ui.share.ShareWaterMarkActivity;
import com.calvelin.xcamera.ui.watermark.tabs.cloud.CloudWatermarkFragment2;
import com.calvelin.xcamera.ui.workspace.WorkGroupActivity;
import com.calvelin.xcamera.ui.workspace.manage.SyncSettingPageActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.AppServerStandIn;
import server.ServerState;

/** Watermarks the server holds beyond the built-in ones: search, edit history, a team watermark's limits, sharing one to a group. */
@RunWith(RobolectricTestRunner.class)
public class WatermarkSearchAndRangeTest {

    private AppServerStandIn server;

    @Before
    public void startServer() throws Exception {
        server = ServerSession.startServer();
        PreviewActivityTest.prepareTheDevice();
    }

    @After
    public void stopServer() throws Exception {
        ServerSession.logOut();
        server.stop();
        PreviewActivityTest.forgetTheDevice();
    }

    @Test
    public void aSearchedTeamWatermarkBecomesTheCurrentOneAndItsWordTurnsHot() {
        ServerState.Group group = server.state.groupMadeBy("13800000101", "Dock crew", "13800000102");
        teamWatermark(group, "wm-1", "Dock check", "Gate 4");
        ServerSession.logInFromPreview(server, "13800000102");
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class).setup().get();

        // The sheet's search: the word typed and searched finds the team watermark whose item holds it.
        View search = openSearch(preview);
        EditText input = search.findViewById(R.id.aetInputSW);
        input.setText("gate");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> ServerSession.find(search.findViewById(R.id.rvWMSearchResult), "Dock check") != null);
        tap(((View) ServerSession.find(search.findViewById(R.id.rvWMSearchResult), "Dock check").getParent()).findViewById(R.id.aivWMCover));
        Fragment chosen = preview.getSupportFragmentManager().findFragmentByTag("searchWMPreview");
        waitFor(() -> chosen.getView() != null);
        tap(chosen.requireView().findViewById(R.id.atvImmediateUse));
        assertEquals("wm-1", PrefsStore.WorkGroupSettings.getGroupWatermarkSelect().getId());

        // The next search offers the word as a hot keyword.
        View again = openSearch(preview);
        waitFor(() -> ServerSession.find(again.findViewById(R.id.rvHotKeywords), "gate") != null);
    }

    @Test
    public void aSearchStartedAgainBeforeItsAnswerShowsNoNetworkError() {
        ServerState.Group group = server.state.groupMadeBy("13800000171", "Dock crew", "13800000172");
        teamWatermark(group, "wm-1", "Dock check", "Gate 4");
        ServerSession.logInFromPreview(server, "13800000172");
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class).setup().get();

        // The user presses search a second time before the first answer is back: only the second one counts.
        View search = openSearch(preview);
        EditText input = search.findViewById(R.id.aetInputSW);
        input.setText("gate");
        ShadowToast.reset();
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> ServerSession.find(search.findViewById(R.id.rvWMSearchResult), "Dock check") != null);
        ServerSession.idle();
        assertEquals("no network error for the search replaced", 0, ShadowToast.shownToastCount());
    }

    @Test
    public void aMembersTextReachesTheirHistoryAtTheirNextLoginAndLeavesItWhenDeleted() throws Exception {
        ServerState.Group group = server.state.groupMadeBy("13800000111", "Dock crew", "13800000112");
        String member = group.members.keySet().toArray(new String[0])[1];
        WatermarkEditFragmentTest.startApp();
        Robolectric.buildActivity(WorkGroupActivity.class, ServerSession.logInFromPreview(server, "13800000112")).setup();
        // The member writes a title in the full-info watermark's editor: it joins their history on the server.
        BaseDialog title = titleDialog();
        ((TextView) title.requireView().findViewById(R.id.contentEdit)).setText("Gate 4");
        tap(title.requireView().findViewById(R.id.confirm));
        waitFor(() -> history(member).contains("Gate 4"));

        // Their next login, on another phone, brings it into the title's history; its delete mark takes it off the server too.
        ServerSession.logOut();
        StoreLocator.getService(AlbumDao.class).deleteAll();
        Robolectric.buildActivity(WorkGroupActivity.class, ServerSession.logInFromPreview(server, "13800000112")).setup();
        BaseDialog again = titleDialog();
        waitFor(() -> shows(again, "Gate 4") != null);
        tap(((View) shows(again, "Gate 4").getParent()).findViewById(R.id.deleteRecordMark));
        waitFor(() -> !history(member).contains("Gate 4"));
    }

    @Test
    public void theAdminLetsTheTeamShootWithItsOwnWatermarksOnly() {
        ServerState.Group group = server.state.groupMadeBy("13800000141", "Dock crew", "13800000142");
        teamWatermark(group, "wm-1", "Dock check", "Gate 4");
        WorkGroupActivity home = Robolectric.buildActivity(WorkGroupActivity.class, ServerSession.logInFromPreview(server, "13800000141")).setup().get();
        // The team's "more" tab: photo sync's settings, then the watermarks its members may use.
        tap(home.findViewById(R.id.layout_more));
        waitFor(() -> home.findViewById(R.id.syncEntryTv) != null && home.findViewById(R.id.syncEntryTv).isShown());
        tap(home.findViewById(R.id.syncEntryTv));
        SyncSettingPageActivity sync = Robolectric.buildActivity(SyncSettingPageActivity.class, ServerSession.next(home)).setup().get();
        waitFor(() -> ServerSession.shows(sync, "不限制"));
        tap(sync.findViewById(R.id.clWatermarkSet));
        Fragment range = sync.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().findFragmentByTag("waterMarkSettingDialog");
        waitFor(() -> range.getView() != null);
        tap(range.requireView().findViewById(R.id.onlyGroupTv));
        tap(WatermarkEditFragmentTest.find(sync, BaseDialog.class).requireView().findViewById(R.id.confirm));
        waitFor(() -> group.onlyGroupWatermark == 1);
        waitFor(() -> ServerSession.shows(sync, "仅能使用本团队水印"));
    }

    @Test
    public void thePhotoSourceWarningShowsOnlyOnceTheAdminLiftsTheLimit() {
        ServerState.Group group = server.state.groupMadeBy("13800000191", "Dock crew", "13800000192");
        WorkGroupActivity home = Robolectric.buildActivity(WorkGroupActivity.class, ServerSession.logInFromPreview(server, "13800000191")).setup().get();
        tap(home.findViewById(R.id.layout_more));
        waitFor(() -> home.findViewById(R.id.syncEntryTv) != null && home.findViewById(R.id.syncEntryTv).isShown());
        tap(home.findViewById(R.id.syncEntryTv));
        SyncSettingPageActivity sync = Robolectric.buildActivity(SyncSettingPageActivity.class, ServerSession.next(home)).setup().get();
        waitFor(() -> ServerSession.shows(sync, "不限制"));
        // The photo sources, limited to this app's own photos: no warning about other sources.
        tap(sync.findViewById(R.id.clSyncSet));
        Fragment source = sync.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().findFragmentByTag("settingDialog");
        waitFor(() -> source.getView() != null);
        View warning = source.requireView().findViewById(R.id.useAllTvTip);
        assertFalse(warning.isShown());
        // Any source, confirmed: the server keeps it and the warning shows.
        tap(source.requireView().findViewById(R.id.picAllTv));
        tap(WatermarkEditFragmentTest.find(sync, BaseDialog.class).requireView().findViewById(R.id.confirm));
        waitFor(() -> group.syncType == 1);
        waitFor(warning::isShown);
    }

    @Test
    public void aMembersSheetOffersNoTeamWatermarkOutsideTheirRange() {
        ServerState.Group group = server.state.groupMadeBy("13800000151", "Dock crew", "13800000152");
        teamWatermark(group, "wm-1", "Dock check", "Gate 4");
        teamWatermark(group, "wm-2", "Office check", "Desk 2");
        // The admin limited the office's watermark to themselves on the team's back office (as workgroup/watermark/range/set keeps it).
        group.watermarkLimits.put("wm-2", JsonParser.parseString("{\"departmentUserID\":[\"" + group.members.keySet().iterator().next() + "\"]}").getAsJsonObject());

        // The member logs in from the sheet's team tab, which then offers the team's other watermark only.
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        tap(preview.findViewById(R.id.waterMarkTv));
        View sheet = preview.getSupportFragmentManager().findFragmentByTag("watermark").requireView();
        View teamTab = ServerSession.find(sheet, preview.getString(R.string.group_share));
        while (!teamTab.isClickable()) teamTab = (View) teamTab.getParent();
        tap(teamTab);
        View logIn = sheet.findViewById(R.id.btnLogin);
        waitFor(logIn::hasOnClickListeners);
        tap(logIn);
        ServerSession.logIn(server, "13800000152", preview);
        waitFor(() -> ServerSession.find(sheet, "Dock check") != null);
        assertNull(ServerSession.find(sheet, "Office check"));
    }

    @Test
    public void anAdminAddsAWatermarkToTheirTeamNotToOneTheyOnlyJoined() throws Exception {
        ServerState.Group dock = server.state.groupMadeBy("13800000161", "Dock crew", "13800000162");
        server.state.groupMadeBy("13800000163", "Yard crew", "13800000161");
        ServerSession.logInFromPreview(server, "13800000161");
        // The sheet's full-info watermark, chosen, offers its share: its page lists the user's teams.
        PreviewActivity preview = WatermarkListFragmentTest.openSheet();
        WatermarkListFragmentTest.tap(preview, "Full info");
        if (WatermarkListFragmentTest.editorOf(preview) != null) tap(WatermarkListFragmentTest.editorOf(preview).requireView().findViewById(R.id.tv_edit_complete));
        tap(sheetRow(preview, "Full info").findViewById(R.id.aivWMShare));
        ShareWaterMarkActivity share = Robolectric.buildActivity(ShareWaterMarkActivity.class, ServerSession.next(preview)).setup().get();
        waitFor(() -> ServerSession.shows(share, "Yard crew") && ServerSession.shows(share, "Dock crew"));
        View yard = (View) ServerSession.find(share.findViewById(R.id.shareGroupRl), "Yard crew").getParent();
        assertTrue("only the team's admins add to it", yard.findViewById(R.id.atvOnlyAdminOperate).isShown());
        assertFalse(yard.findViewById(R.id.shareWaterMarkToGroup).isShown());

        // Added to their own team, after its confirmation: the team's members find it among its watermarks.
        tap(((View) ServerSession.find(share.findViewById(R.id.shareGroupRl), "Dock crew").getParent()).findViewById(R.id.shareWaterMarkToGroup));
        waitFor(() -> WatermarkEditFragmentTest.find(share, BaseDialog.class) != null && WatermarkEditFragmentTest.find(share, BaseDialog.class).getView() != null);
        tap(WatermarkEditFragmentTest.find(share, BaseDialog.class).requireView().findViewById(R.id.watermarkGetConfirm));
        waitFor(() -> {
            synchronized (server.state) {
                return dock.watermarks.values().stream().anyMatch(w -> w.get("base_id").getAsString().equals("10"));
            }
        });
    }

    /** The row of the named watermark on the sheet's category page. */
    private static View sheetRow(PreviewActivity preview, String name) {
        ServerSession.idle();
        for (Fragment tab : preview.getSupportFragmentManager().findFragmentByTag("watermark").getChildFragmentManager().getFragments()) {
            for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                if (!(page instanceof CloudWatermarkFragment2) || page.getView() == null) continue;
                ViewGroup list = page.requireView().findViewById(R.id.rvWM);
                for (int i = 0; i < list.getChildCount(); i++) {
                    TextView label = list.getChildAt(i).findViewById(R.id.atvWMName);
                    if (label != null && name.contentEquals(label.getText())) return list.getChildAt(i);
                }
            }
        }
        throw new AssertionError("the sheet lists " + name);
    }

    /** The title's text dialog, from the full-info watermark's editor on the sheet of a new preview. */
    private static BaseDialog titleDialog() throws Exception {
        PreviewActivity preview = WatermarkListFragmentTest.openSheet();
        WatermarkEditFragment editor = WatermarkListFragmentTest.openEditor(preview, "Full info");
        // Found right before the tap: a later layout may bind the row to another item.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View title = WatermarkEditFragmentTest.row(editor.requireView().findViewById(R.id.rv_edit), "标题");
        assertTrue(title.isShown() && title.isEnabled() && title.isClickable());
        title.performClick();
        waitFor(() -> WatermarkEditFragmentTest.find(preview, BaseDialog.class) != null);
        return WatermarkEditFragmentTest.find(preview, BaseDialog.class);
    }

    /** The shown text view of the dialog that holds the text, once its window is laid out phone-wide and tall enough for its lists to make all their rows. */
    private static TextView shows(BaseDialog dialog, String text) {
        View root = dialog.getDialog().getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 6000);
        return ServerSession.find(root, text);
    }

    /** The texts of the user's edit history, as the server keeps it. */
    private List<String> history(String userId) {
        List<String> texts = new ArrayList<>();
        synchronized (server.state) {
            for (JsonObject entry : server.state.watermarkHistory.getOrDefault(userId, List.of())) texts.add(entry.get("content").getAsString());
        }
        return texts;
    }

    /** The watermark sheet's search, opened from the preview's watermark button. */
    private static View openSearch(PreviewActivity preview) {
        tap(preview.findViewById(R.id.waterMarkTv));
        tap(((WatermarkTabsBinding) DataBindingUtil.getBinding(preview.getSupportFragmentManager().findFragmentByTag("watermark").requireView())).rightIcon);
        Fragment search = preview.getSupportFragmentManager().findFragmentByTag("SearchWM");
        waitFor(() -> search.getView() != null);
        return search.requireView();
    }

    /** A team watermark as the admin's phone saved it earlier (workgroup/v4/watermark/addedit): the custom watermark with its custom text. */
    public static void teamWatermark(ServerState.Group group, String id, String name, String text) {
        JsonObject saved = new JsonObject();
        saved.addProperty("id", id);
        saved.addProperty("base_id", "10");
        saved.addProperty("update_time", "1700000000");
        saved.addProperty("version", "1");
        saved.addProperty("content", "{\"id\":\"" + id + "\",\"base_id\":\"10\",\"name\":\"" + name + "\",\"groupId\":\"" + group.id + "\","
                + "\"theme\":{\"id\":110,\"switchStatus\":true,\"color\":\"#ffc233\",\"alpha\":\"1.0\",\"textColor\":\"#ffffff\"},"
                + "\"items\":[{\"id\":11,\"switchStatus\":true,\"title\":\"自定义文字\",\"content\":\"" + text + "\",\"editType\":2}],\"version\":\"12\",\"watermarkType\":1}");
        group.watermarks.put(id, saved);
    }
}
