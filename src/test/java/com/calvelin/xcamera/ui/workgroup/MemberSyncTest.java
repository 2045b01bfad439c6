package com.calvelin.xcamera.ui.workgroup;

import static com.calvelin.xcamera.ServerSession.next;
import static com.calvelin.xcamera.ServerSession.tap;
import static com.calvelin.xcamera.ServerSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.android.providers.media.MediaProvider;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ServerSession;
import com.calvelin.xcamera.binding.BaseSettingItemBinding;
import com.calvelin.xcamera.binding.PreviewBottomFuncBinding;
import com.calvelin.xcamera.binding.WorkGroupDialogBinding;
import com.calvelin.xcamera.binding.WorkgroupBinding2;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.ui.bottomsheet.workgroup.WorkGroupSheetFragment;
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivity;
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivityTest;
import com.calvelin.xcamera.ui.localpreview.AlbumFixture;
import com.calvelin.xcamera.ui.workspace.WorkGroupActivity;
import com.calvelin.xcamera.ui.workspace.manage.SyncSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

import server.AppServerStandIn;
import server.ServerState;

/** A member joins the admin's group by its number, closes the team page the join opens and, back on the same preview, syncs each shot to it, one confirmed on the confirm bar; a synced shot is in the album until the sync setting says not to save it; a collage finished on the Collage tab reaches the group as a shot does; a logged-in user joins by an invitation on the clipboard. */
@RunWith(RobolectricTestRunner.class)
public class MemberSyncTest {

    private AppServerStandIn server;

    @Before
    public void startServer() throws Exception {
        server = ServerSession.startServer();
    }

    @After
    public void stopServer() throws Exception {
        ServerSession.logOut();
        PreviewActivityTest.forgetTheDevice();
        server.stop();
    }

    @Test
    public void aMemberWhoJoinsByNumberSyncsTheShotsOfTheSamePreview() throws Exception {
        ServerState.Group group = server.state.groupMadeBy("13800000061", "Pier crew");
        PreviewActivityTest.prepareTheDevice();
        ActivityController<PreviewActivity> screen = Robolectric.buildActivity(PreviewActivity.class).setup();
        PreviewActivity preview = screen.get();
        tap(preview.findViewById(R.id.groupRl));
        ServerSession.logIn(server, "13800000062", preview);

        // The team pages cover the preview: the member joins by the group's number.
        ActivityController<JoinOrCreateEntryActivity> entryPage = Robolectric.buildActivity(JoinOrCreateEntryActivity.class, next(preview)).setup();
        JoinOrCreateEntryActivity entry = entryPage.get();
        screen.pause().stop();
        tap(((WorkgroupBinding2) DataBindingUtil.findBinding(entry.findViewById(R.id.title_bar))).headerLayout);
        JoinWorkGroupActivity join = Robolectric.buildActivity(JoinWorkGroupActivity.class, next(entry)).setup().get();
        tap(join.findViewById(R.id.clGroupSearchNum));
        ((EditText) join.findViewById(R.id.aetSearchName)).setText(group.inviteId);
        tap(join.findViewById(R.id.atvSearch));
        waitFor(() -> ServerSession.shows(join, "Pier crew"));
        tap(join.findViewById(R.id.tvJoin));
        waitFor(() -> group.members.size() == 2);

        // The join opens the team page; the member closes it, then the entry page, with back.
        ActivityController<WorkGroupActivity> team = Robolectric.buildActivity(WorkGroupActivity.class, next(join)).setup();
        team.get().onBackPressed();
        team.pause().stop().destroy();
        entry.onBackPressed();
        entryPage.pause().stop().destroy();

        // Back on the same preview, each shot reaches the group.
        screen.restart().resume();
        for (int shot = 1; shot <= 2; shot++) {
            PreviewActivityTest.tapWhenReady(preview);
            int synced = shot;
            PreviewActivityTest.waitFor("the shot reaches the group", () -> group.photos.size() == synced);
        }

        // With each shot confirmed on the confirm bar, the confirmed one is synced and the camera is ready again.
        tap(preview.findViewById(R.id.menuIv));
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(((BaseSettingItemBinding) DataBindingUtil.getBinding(menu.getContentView())).saveOriginalSwitch);
        menu.dismiss();
        PreviewActivityTest.tapWhenReady(preview);
        View save = preview.findViewById(R.id.iv_confirm);
        PreviewActivityTest.waitFor("the confirm bar shows", save::isShown);
        tap(save);
        PreviewActivityTest.waitFor("the confirmed shot is saved and reaches the group, and the camera is ready again",
                () -> group.photos.size() == 3 && !save.isShown() && PreviewActivityTest.shootStatus(preview) == 2);
        for (ServerState.Photo photo : group.photos) assertEquals(0, group.members.get(photo.userId).role);
    }

    /** A member with a synced team: by default the shot also reaches the album; once 不保存到本地 is picked on the sync setting page, the next shot reaches only the group. */
    @Test
    public void aSyncedShotIsInTheAlbumUntilTheSyncSettingSaysNotToSaveIt() throws Exception {
        ServerState.Group group = server.state.groupMadeBy("13800000065", "Ferry crew");
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        PreviewActivityTest.prepareTheDevice();
        Robolectric.buildActivity(WorkGroupActivity.class, ServerSession.logInFromPreview(server, "13800000065")).setup();
        PreviewActivity preview = ServerSession.preview;
        PreviewActivityTest.tapWhenReady(preview);
        PreviewActivityTest.waitFor("the shot reaches the group", () -> group.photos.size() == 1);
        AlbumFixture.openFrom(preview, 1).album.finish();

        // The sync sheet's settings open the page, which shows the stored choice: save to local.
        tap(preview.findViewById(R.id.syncPicTv));
        WorkGroupSheetFragment sheet = (WorkGroupSheetFragment) preview.getSupportFragmentManager().findFragmentByTag("tagworkgroup");
        tap(((WorkGroupDialogBinding) DataBindingUtil.getBinding(sheet.requireView())).tvHeader);
        SyncSettingActivity setting = Robolectric.buildActivity(SyncSettingActivity.class, next(preview)).setup().get();
        assertTrue("save to local is ticked", setting.findViewById(R.id.aivSaveChecked).isShown());
        tap(setting.findViewById(R.id.ll_do_not_save_to_local));
        setting.onBackPressed();

        PreviewActivityTest.tapWhenReady(preview);
        PreviewActivityTest.waitFor("the next shot reaches the group", () -> group.photos.size() == 2 && PreviewActivityTest.shootStatus(preview) == 2);
        ServerSession.idle();
        assertEquals("the album still lists one shot", 1, AlbumFixture.openFrom(preview, 1).views.viewPager.getAdapter().getCount());
    }

    /** A member with a synced team: on the Collage tab two shots and Done make one collage, and it reaches the group. */
    @Test
    public void aCollageFinishedOnTheCollageTabReachesTheGroup() throws Exception {
        ServerState.Group group = server.state.groupMadeBy("13800000066", "Dock crew");
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        PreviewActivityTest.prepareTheDevice();
        Robolectric.buildActivity(WorkGroupActivity.class, ServerSession.logInFromPreview(server, "13800000066")).setup();
        PreviewActivity preview = ServerSession.preview;
        tap(((PreviewBottomFuncBinding) DataBindingUtil.getBinding(((ViewGroup) preview.findViewById(R.id.view_camera_fun)).getChildAt(0))).dateText); // 边拍边拼
        TextView counter = preview.findViewById(R.id.shootCntTv);
        for (int shot = 1; shot <= 2; shot++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            PreviewActivityTest.tapWhenReady(preview);
            String taken = "已拍：" + shot;
            PreviewActivityTest.waitFor("the counter shows " + taken, () -> taken.contentEquals(counter.getText()) && PreviewActivityTest.shootStatus(preview) == 2);
        }
        tap(preview.findViewById(R.id.puzzleShootFinishTv));
        PreviewActivityTest.waitFor("the collage reaches the group", () -> group.photos.size() == 1);
        byte[] synced = server.oss.objects.get("net-cloud/group/photo/" + group.photos.get(0).fileName).bytes;
        Bitmap collage = BitmapFactory.decodeByteArray(synced, 0, synced.length);
        assertEquals("two 3:4 shots side by side", 1.5, (double) collage.getWidth() / collage.getHeight(), 0.01);
    }

    /** A logged-in user with a team's invitation copied: the preview, back in front, offers it and 立即加入 joins the group. */
    @Test
    public void aLoggedInUserJoinsByTheInvitationOnTheClipboard() throws Exception {
        ServerState.Group group = server.state.groupMadeBy("13800000063", "Quay crew");
        ServerState.User inviter = server.state.user(group.members.keySet().iterator().next());
        PreviewActivityTest.prepareTheDevice();
        PrefsStore.setAgreeProtocol(true); // accepted at the first launch; the clipboard is read only after it
        ActivityController<PreviewActivity> screen = Robolectric.buildActivity(PreviewActivity.class).setup();
        PreviewActivity preview = screen.get();
        tap(preview.findViewById(R.id.groupRl));
        ServerSession.logIn(server, "13800000064", preview);

        // In another app the user copies the invitation, then comes back to the camera.
        screen.pause().stop();
        JsonObject invitation = new JsonObject();
        invitation.addProperty("groupId", group.id);
        invitation.addProperty("groupName", group.name);
        invitation.addProperty("userId", inviter.id);
        invitation.addProperty("userName", inviter.nickname);
        invitation.addProperty("userIcon", inviter.headimgurl);
        invitation.addProperty("from", "inviteH5");
        String copied = Base64.encodeToString(invitation.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        ((ClipboardManager) preview.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", copied));
        screen.restart().resume();
        waitFor(() -> preview.getSupportFragmentManager().findFragmentByTag("") instanceof WechatLoginBottomDialog);
        WechatLoginBottomDialog sheet = (WechatLoginBottomDialog) preview.getSupportFragmentManager().findFragmentByTag("");
        tap(ServerSession.find(sheet.requireDialog().getWindow().getDecorView(), "立即加入"));
        waitFor(() -> group.members.containsKey(PrefsStore.WorkGroupSettings.getWechatUserId()));
    }
}
