package com.calvelin.xcamera.ui.workspace;

import static com.calvelin.xcamera.ServerSession.next;
import static com.calvelin.xcamera.ServerSession.confirm;
import static com.calvelin.xcamera.ServerSession.tap;
import static com.calvelin.xcamera.ServerSession.tapText;
import static com.calvelin.xcamera.ServerSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ServerSession;
import com.calvelin.xcamera.puzzle.PuzzleActivity;
import com.calvelin.xcamera.puzzle.PuzzleEditFragment;
import com.calvelin.xcamera.puzzle.pictureselector.PuzzlePictureSelectorActivity;
import com.calvelin.xcamera.puzzle.pictureselector.grouppicture.GroupPictureFragment;
import com.calvelin.xcamera.puzzle.pictureselector.model.AlbumFile2;
import com.calvelin.xcamera.ui.camera.picNew.AddMarkWidgetTest;
import com.calvelin.xcamera.ui.localpreview.AlbumFixture;
import com.calvelin.xcamera.ui.shake.InviteFromShakeActivity;
import com.calvelin.xcamera.ui.share.ShareBottomSheetDialog;
import com.calvelin.xcamera.ui.shake.InviteListForShakeActivity;
import com.calvelin.xcamera.ui.watermark.WatermarkSearchAndRangeTest;
import com.calvelin.xcamera.ui.workgroup.InviteEntryListActivity;
import com.calvelin.xcamera.ui.workspace.album.AlbumFilterFragment;
import com.calvelin.xcamera.ui.workspace.album.AlbumMainActivity;
import com.calvelin.xcamera.ui.workspace.album.AlbumMemberFragment;
import com.calvelin.xcamera.ui.workspace.album.AlbumSearchFragment;
import com.calvelin.xcamera.ui.workspace.album.AlbumSearchFragment2;
import com.calvelin.xcamera.ui.workspace.album.CreateAlbumFragment;
import com.calvelin.xcamera.ui.workspace.album.DateRangeFragment;
import com.calvelin.xcamera.ui.workspace.album.AlbumPicPreviewActivity;
import com.calvelin.xcamera.ui.workspace.album.SelfAlbumListFragment;
import com.calvelin.xcamera.ui.workspace.album.WaterMarkSelectFragment;
import com.calvelin.xcamera.ui.workspace.groupphotoboard.GroupPhotoBoardActivity;
import com.calvelin.xcamera.ui.workspace.manage.QrCodeFileInviteActivity;
import com.calvelin.xcamera.ui.workspace.message.CommentDetailActivity;
import com.calvelin.xcamera.ui.workspace.message.CommentListActivity;

import com.google.gson.JsonObject;
import com.haibin.calendarview.CalendarView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;

import server.AlbumRoutes;
import server.AppServerStandIn;
import server.ServerState;

/**
 * The team album's folders, favourites, comments, a member's photos, the photo board, the puzzle
 * picker's team photos and shake to invite, each from the team home as a user taps them.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamAlbumFoldersTest {

    private AppServerStandIn server;

    @Before
    public void startServer() throws Exception {
        server = ServerSession.startServer();
    }

    @After
    public void stopServer() {
        ServerSession.logOut();
        server.stop();
    }

    /** A group with a member, each of whom synced a photo a minute ago; the phone's user is logged in on the team home. */
    private ServerState.Group crew(String user) {
        ServerState.Group group = server.state.groupMadeBy("13800000061", "Pier crew", "13800000062");
        long now = System.currentTimeMillis() / 1000;
        server.state.photoSyncedBy(group, "13800000062", now - 60, "crane.jpg").url = "http://localhost:8931/files/crane.jpg";
        server.state.photoSyncedBy(group, "13800000061", now - 50, "gate.jpg").url = "http://localhost:8931/files/gate.jpg";
        return group;
    }

    private WorkGroupActivity teamHome(String phone) {
        return Robolectric.buildActivity(WorkGroupActivity.class, ServerSession.logInFromPreview(server, phone)).setup().get();
    }

    /** The workspace's photo folders. */
    private AlbumMainActivity folders(WorkGroupActivity home) {
        tap(home.findViewById(R.id.layout_track));
        tapText(home, home.getString(R.string.team_classify));
        AlbumMainActivity album = Robolectric.buildActivity(AlbumMainActivity.class, next(home)).setup().get();
        waitFor(() -> ServerSession.shows(album, "拍摄人"));
        return album;
    }

    @Test
    public void aFolderMadeFromAMembersPhotosListsThem() {
        ServerState.Group group = crew("13800000061");
        AlbumMainActivity album = folders(teamHome("13800000061"));

        tapText(album, album.getString(R.string.album_create));
        CreateAlbumFragment create = shown(album, CreateAlbumFragment.class);
        tap(create.requireView().findViewById(R.id.nameEditCl));
        PuzzleEditFragment name = (PuzzleEditFragment) create.getChildFragmentManager().findFragmentByTag("PuzzleEditFragment");
        ((EditText) name.requireView().findViewById(R.id.contentEt)).setText("Crane shots");
        tap(name.requireView().findViewById(R.id.finishTv));
        tap(create.requireView().findViewById(R.id.addCl));

        // Its photos: those the member took.
        AlbumFilterFragment filter = shown(album, AlbumFilterFragment.class);
        tap(filter.requireView().findViewById(R.id.shooterCl));
        AlbumMemberFragment members = shown(album, AlbumMemberFragment.class);
        waitFor(() -> ServerSession.find(members.requireView(), "User 0062") != null);
        tap(parentWithClick(ServerSession.find(members.requireView(), "User 0062")));
        tap(members.requireView().findViewById(R.id.atvAlbumComplete));
        tap(filter.requireView().findViewById(R.id.addBtn));

        waitFor(() -> group.albums.size() == 1);
        SelfAlbumListFragment folder = shown(album, SelfAlbumListFragment.class);
        waitFor(() -> ServerSession.find(folder.requireView(), "1张") != null);
        assertEquals("Crane shots", group.albums.values().iterator().next().name);
    }

    @Test
    public void onlyItsCreatorOrAnAdminRenamesOrDeletesAFolder() {
        ServerState.Group group = crew("13800000061");
        String admin = group.photos.get(1).userId;
        group.albums.put(7L, new AlbumRoutes.Album(7, admin, "Gate shots", new JsonObject()));
        // A member opens the admin's folder: its name is no rename button and there is no delete.
        AlbumMainActivity album = folders(teamHome("13800000062"));
        tapText(album, "Gate shots");
        SelfAlbumListFragment folder = shown(album, SelfAlbumListFragment.class);
        // Its two photos listed, the page knows what the member may do.
        waitFor(() -> ServerSession.find(folder.requireView(), "2张") != null);
        assertFalse(folder.requireView().findViewById(R.id.aivDelete).isShown());
        assertFalse(parentWithClick(ServerSession.find(folder.requireView(), "Gate shots")).isClickable());
        ServerSession.logOut();

        // The admin deletes it.
        AlbumMainActivity adminAlbum = folders(teamHome("13800000061"));
        tapText(adminAlbum, "Gate shots");
        SelfAlbumListFragment adminFolder = shown(adminAlbum, SelfAlbumListFragment.class);
        waitFor(() -> ServerSession.find(adminFolder.requireView(), "2张") != null);
        tap(adminFolder.requireView().findViewById(R.id.aivDelete));
        confirm(adminAlbum);
        waitFor(group.albums::isEmpty);
    }

    @Test
    public void aPhotoDeletedFromAFolderIsDeletedAfterTheConfirmation() {
        ServerState.Group group = crew("13800000061");
        ServerState.Photo gate = group.photos.get(1);
        group.albums.put(7L, new AlbumRoutes.Album(7, gate.userId, "Gate shots", new JsonObject()));
        AlbumMainActivity album = folders(teamHome("13800000061"));
        tapText(album, "Gate shots");
        SelfAlbumListFragment folder = shown(album, SelfAlbumListFragment.class);
        waitFor(() -> ServerSession.find(folder.requireView(), "2张") != null && folder.requireView().findViewById(R.id.coverIv) != null);
        tap(parentWithClick(folder.requireView().findViewById(R.id.coverIv)));
        AlbumPicPreviewActivity viewer = Robolectric.buildActivity(AlbumPicPreviewActivity.class, next(album)).setup().get();
        View delete = viewer.findViewById(R.id.aiv_preview_del);
        waitFor(() -> delete.isShown() && delete.isEnabled());
        tap(delete);
        // The admin confirms, and the photo leaves the team.
        confirm(viewer);
        waitFor(() -> group.photos.size() == 1);
    }

    @Test
    public void aMemberFavoursATeamPhotoAndTakesItBack() {
        ServerState.Group group = crew("13800000061");
        ServerState.Photo gate = group.photos.get(1);
        // The member opens the admin's photo on the photo tab's first row.
        WorkGroupActivity home = teamHome("13800000062");
        tap(home.findViewById(R.id.layout_workgroup));
        waitFor(() -> ServerSession.shows(home, "User 0061") && home.findViewById(R.id.acivPhoto) != null);
        tap(home.findViewById(R.id.acivPhoto));
        WorkInfoPicPreviewActivity viewer = Robolectric.buildActivity(WorkInfoPicPreviewActivity.class,
                ServerSession.started(shadowOf(home), WorkInfoPicPreviewActivity.class).intent).setup().get();
        View star = viewer.findViewById(R.id.aivPreviewCollect);
        // It takes taps once the server says the group lets members collect.
        waitFor(() -> star.isShown() && star.isClickable());
        tap(star);
        waitFor(() -> gate.favouredBy.size() == 1 && ServerSession.shows(viewer, viewer.getString(R.string.has_collected)));
        tap(star);
        waitFor(gate.favouredBy::isEmpty);
    }

    @Test
    public void aCommentInTheMessagesIsRepliedToFromItsDetailAndOnesOwnReplyDeleted() {
        ServerState.Group group = crew("13800000061");
        ServerState.Photo gate = group.photos.get(1);
        // The member comments on the admin's photos of the day, on the photo tab's first row.
        WorkGroupActivity memberHome = teamHome("13800000062");
        tap(memberHome.findViewById(R.id.layout_workgroup));
        waitFor(() -> ServerSession.shows(memberHome, "User 0061") && memberHome.findViewById(R.id.atvCommentTip) != null);
        tap(memberHome.findViewById(R.id.atvCommentTip));
        send("Gate left open");
        waitFor(() -> gate.comments.size() == 1);
        ServerSession.logOut();

        // The admin finds it in the photo tab's messages, opens the photos it is on, and replies to it.
        WorkGroupActivity home = teamHome("13800000061");
        tap(home.findViewById(R.id.layout_workgroup));
        waitFor(() -> home.findViewById(R.id.atvGroupNotice) != null && home.findViewById(R.id.atvGroupNotice).isShown());
        tap(home.findViewById(R.id.atvGroupNotice));
        CommentListActivity messages = Robolectric.buildActivity(CommentListActivity.class, next(home)).setup().get();
        waitFor(() -> ServerSession.shows(messages, "Gate left open"));
        tap(messages.findViewById(R.id.commentSourceBg));
        CommentDetailActivity detail = Robolectric.buildActivity(CommentDetailActivity.class, next(messages)).setup().get();
        tapText(detail, "Gate left open");
        send("Closed it");
        waitFor(() -> gate.comments.get(0).replies.size() == 1);
        assertEquals("Closed it", gate.comments.get(0).replies.get(0).content);

        // Then taps the reply, their own, and deletes it.
        waitFor(() -> containing(detail, "Closed it") != null);
        tap(parentWithClick(containing(detail, "Closed it")));
        tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        waitFor(() -> gate.comments.get(0).replies.isEmpty() && containing(detail, "Closed it") == null);
    }

    @Test
    public void aMembersPhotosOpenFromTheFeedByDay() {
        crew("13800000061");
        WorkGroupActivity home = teamHome("13800000061");
        tap(home.findViewById(R.id.layout_workgroup));
        tapText(home, "User 0062");
        WorkInfoActivity member = Robolectric.buildActivity(WorkInfoActivity.class, next(home)).setup().get();
        tapText(member, "1 photos");
        WorkInfoOneDayActivity day = Robolectric.buildActivity(WorkInfoOneDayActivity.class, next(member)).setup().get();
        waitFor(() -> ServerSession.shows(day, "User 0062") && ((GridView) day.findViewById(R.id.mgvPhotos)).getCount() == 1);
    }

    @Test
    public void thePhotoBoardRanksTheMembersByTheDaysPhotosAndTheTeamCodeIsShown() {
        ServerState.Group group = crew("13800000061");
        server.state.photoSyncedBy(group, "13800000062", System.currentTimeMillis() / 1000 - 40, "hook.jpg");
        WorkGroupActivity home = teamHome("13800000061");
        tap(home.findViewById(R.id.layout_track));
        tapText(home, home.getString(R.string.group_data));
        GroupPhotoBoardActivity board = Robolectric.buildActivity(GroupPhotoBoardActivity.class, next(home)).setup().get();
        // The day's three photos; the member with two first, then the admin with one.
        waitFor(() -> ServerSession.shows(board, "User 0061"));
        assertEquals("3", ((TextView) board.findViewById(R.id.atvGroupPicNum)).getText().toString());
        RecyclerView rows = board.findViewById(R.id.rvGroupPhoto);
        assertEquals("User 0062", ((TextView) rows.getChildAt(1).findViewById(R.id.atvGroupHeadName)).getText().toString());
        assertEquals("2张", ((TextView) rows.getChildAt(1).findViewById(R.id.atvGroupPicTakeNum)).getText().toString());

        // The team's share code: the QR of the link to the day's photos.
        tapText(home, home.getString(R.string.group_share_qr));
        ContainerActivity share = Robolectric.buildActivity(ContainerActivity.class, next(home)).setup().get();
        waitFor(() -> ((ImageView) share.findViewById(R.id.aivTeamQR)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void aColleagueWhoShakesOnThePreviewJoinsAndTheShakePageListsThem() throws Exception {
        ServerState.Group group = crew("13800000061");
        // The phone knows its place (east of Greenwich and north of the equator, where the shake looks for one) and has an accelerometer.
        LocationManager locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        // The admin opens shake to invite from the members tab: the server opens a shake there.
        WorkGroupActivity home = teamHome("13800000061");
        waitFor(() -> !shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        shadowOf(locations).simulateLocation(AddMarkWidgetTest.fix(31.23, 121.47));
        tap(home.findViewById(R.id.layout_attendance));
        waitFor(() -> ServerSession.shows(home, "User 0062"));
        tap(home.findViewById(R.id.rlInviteMember));
        InviteEntryListActivity invite = Robolectric.buildActivity(InviteEntryListActivity.class, next(home)).setup().get();
        tap(invite.findViewById(R.id.shakeNameTv));
        ActivityController<InviteFromShakeActivity> shake = Robolectric.buildActivity(InviteFromShakeActivity.class, next(invite)).setup();
        waitFor(() -> !server.state.shakes.isEmpty());
        // While it waits, its loading mark turns.
        View loading = shake.get().findViewById(R.id.loading);
        waitFor("loading mark still", () -> loading.getRotation() != 0);

        // A colleague beside, a new user, shakes the phone on the preview: swung one way, then the other.
        ServerSession.logOut();
        ServerSession.logInFromPreview(server, "13800000063");
        for (float swing : new float[]{-39, 39}) {
            Thread.sleep(150);
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{swing, swing, 9.8f}).setTimestamp(System.nanoTime()).build(), accelerometer);
        }
        waitFor(() -> group.members.size() == 3);
        assertEquals("User 0063", server.state.user(List.copyOf(group.members.keySet()).get(2)).nickname);

        // The admin's page counts them; tapped, it lists them.
        View count = shake.get().findViewById(R.id.invite_shake_count);
        waitFor(count::isShown);
        assertEquals("1", ((TextView) shake.get().findViewById(R.id.invite_number)).getText().toString());
        tap(count);
        InviteListForShakeActivity list = Robolectric.buildActivity(InviteListForShakeActivity.class, next(shake.get())).setup().get();
        waitFor(() -> ServerSession.shows(list, "User 0063"));
        // Leaving the shake page, confirmed, ends the shake.
        tap(shake.get().findViewById(R.id.nav_back));
        confirm(shake.get());
        shake.pause().stop().destroy();
        waitFor(() -> server.state.shakes.values().iterator().next().ended);
    }

    @Test
    public void theShakePageOpensFromAnInvitePageWithoutAGroup() {
        // The invite page opened with no group starts the shake page with no group extras.
        InviteEntryListActivity invite = Robolectric.buildActivity(InviteEntryListActivity.class).setup().get();
        tap(invite.findViewById(R.id.shakeNameTv));
        InviteFromShakeActivity shake = Robolectric.buildActivity(InviteFromShakeActivity.class, next(invite)).setup().get();
        assertFalse("the shake page stays open", shake.isFinishing());
    }

    @Test
    public void aTeamPhotoIsPickedIntoThePuzzle() throws Exception {
        crew("13800000061");
        // The phone's two photos; the member's synced photo is the second one's picture.
        File[] photos = AlbumFixture.putPhotos(Color.RED, Color.BLUE);
        server.state.files.put("crane.jpg", Files.readAllBytes(photos[1].toPath()));
        ServerSession.logInFromPreview(server, "13800000061");
        AlbumFixture album = AlbumFixture.openFromPreview(2);
        tap(album.views.puzzleButton);
        PuzzleActivity puzzle = Robolectric.buildActivity(PuzzleActivity.class, next(album.album)).setup().get();
        tapText(puzzle, "加图");
        Intent pick = next(puzzle);
        PuzzlePictureSelectorActivity picker = Robolectric.buildActivity(PuzzlePictureSelectorActivity.class, pick).setup().get();

        // The team photos tab: the group's photos of the day, the member's last.
        tap(picker.findViewById(R.id.tv_group_photo));
        RecyclerView team = shown(picker, GroupPictureFragment.class).requireView().findViewById(R.id.rv_one);
        waitFor(() -> ServerSession.shows(picker, "Pier crew") && team.getChildCount() == 3);
        tap(team.getChildAt(2).findViewById(R.id.btnCheck));
        tap(picker.findViewById(R.id.tv_complete));
        waitFor(picker::isFinishing);

        // Downloaded (the member's picture), it joins the album's photo in the puzzle.
        List<AlbumFile2> picked = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("data");
        assertEquals("image/jpeg", picked.get(0).mimeType);
        assertEquals(320, picked.get(0).width);
        shadowOf(puzzle).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        RecyclerView list = puzzle.findViewById(R.id.picListRv);
        waitFor(() -> {
            int cards = 0;
            for (int i = 0; i < list.getChildCount(); i++) if (list.getChildAt(i).getId() == R.id.rowCard) cards++;
            return cards == 2;
        });
    }

    @Test
    public void aSearchByAMemberAndATeamWatermarkListsTheirPhotosAndMakesAFolderOfThem() {
        ServerState.Group group = crew("13800000061");
        WatermarkSearchAndRangeTest.teamWatermark(group, "wm-1", "Dock check", "Gate 4");
        WatermarkSearchAndRangeTest.teamWatermark(group, "wm-2", "Office check", "Desk 2");
        // The watermark each photo's upload named: the member's crane and the admin's gate Dock check, the member's hook Office check.
        ServerState.Photo crane = group.photos.get(0);
        crane.groupWatermarkId = group.photos.get(1).groupWatermarkId = "wm-1";
        server.state.photoSyncedBy(group, "13800000062", System.currentTimeMillis() / 1000 - 40, "hook.jpg").groupWatermarkId = "wm-2";
        WorkGroupActivity home = teamHome("13800000061");
        tap(home.findViewById(R.id.layout_track));
        tapText(home, home.getString(R.string.work_photo_search));
        AlbumMainActivity album = Robolectric.buildActivity(AlbumMainActivity.class, next(home)).setup().get();
        AlbumSearchFragment search = shown(album, AlbumSearchFragment.class);

        // Taken by the member, with Dock check.
        tap(search.requireView().findViewById(R.id.takerCl));
        Fragment sheet = album.getSupportFragmentManager().findFragmentByTag("departmentFilter");
        waitFor(() -> sheet.getChildFragmentManager().findFragmentById(R.id.flContainer) != null
                && ServerSession.find(sheet.getChildFragmentManager().findFragmentById(R.id.flContainer).requireView(), "User 0062") != null);
        View takers = sheet.getChildFragmentManager().findFragmentById(R.id.flContainer).requireView();
        tap(parentWithClick(ServerSession.find(takers, "User 0062")));
        tap(takers.findViewById(R.id.atvConfirmFilter));
        tap(search.requireView().findViewById(R.id.waterMarkCl));
        WaterMarkSelectFragment marks = shown(album, WaterMarkSelectFragment.class);
        waitFor(() -> ServerSession.find(marks.requireView(), "Dock check") != null);
        tap(parentWithClick(ServerSession.find(marks.requireView(), "Dock check")));
        tap(marks.requireView().findViewById(R.id.finishTv));
        // From the first of the month: the Time label reads the range as the picker showed it.
        tap(search.requireView().findViewById(R.id.timeCl));
        View range = shown(album, DateRangeFragment.class).requireView();
        tap(range.findViewById(R.id.selectDateTv));
        List<android.widget.NumberPicker> wheels = new java.util.ArrayList<>();
        wheels(range.findViewById(R.id.timpePickerContainer), wheels);
        android.widget.NumberPicker day = wheels.get(2); // year, month, day
        int was = day.getValue();
        day.setValue(1);
        shadowOf(day).getOnValueChangeListener().onValueChange(day, was, 1);
        String picked = ((TextView) range.findViewById(R.id.startTimeTv)).getText().toString().substring(5) + "-" + ((TextView) range.findViewById(R.id.endTimeTv)).getText().toString().substring(5);
        tap(range.findViewById(R.id.finishTv));
        assertEquals(picked, ((TextView) search.requireView().findViewById(R.id.timeRangeTv)).getText().toString());
        tap(search.requireView().findViewById(R.id.searchTv));

        // The member's Dock check photo, and the admin may add the found photos to a new folder.
        AlbumSearchFragment2 found = shown(album, AlbumSearchFragment2.class);
        waitFor(() -> ServerSession.find(found.requireView(), "符合条件照片共1张") != null);
        assertEquals(crane.url, found.getPhotoAdapter().getItems().get(1).url);
        assertTrue(found.requireView().findViewById(R.id.clSearchResultSave).isShown());
        tap(found.requireView().findViewById(R.id.addTv));
        confirm(album);
        waitFor(() -> group.albums.size() == 1);
        SelfAlbumListFragment folder = shown(album, SelfAlbumListFragment.class);
        waitFor(() -> ServerSession.find(folder.requireView(), "1张") != null);
    }

    @Test
    public void aMemberSeesNoShareButtonOnTheirFolderWhereOnlyManagersShare() {
        ServerState.Group group = crew("13800000061");
        group.albums.put(7L, new AlbumRoutes.Album(7, group.photos.get(0).userId, "Crane shots", new JsonObject()));
        // The admin let only managers share the group's photos.
        group.sharePermission = 1;
        AlbumMainActivity album = folders(teamHome("13800000062"));
        tapText(album, "Crane shots");
        SelfAlbumListFragment folder = shown(album, SelfAlbumListFragment.class);
        // Its photos listed, the member may delete their folder but not share it.
        waitFor(() -> ServerSession.find(folder.requireView(), "2张") != null);
        assertTrue(folder.requireView().findViewById(R.id.aivDelete).isShown());
        assertFalse(folder.requireView().findViewById(R.id.aivShare).isShown());
    }

    @Test
    public void aMembersInviteShareOpensTheQrPage() {
        crew("13800000061");
        WorkGroupActivity home = teamHome("13800000061");
        tap(home.findViewById(R.id.layout_workgroup));
        tapText(home, "User 0062");
        WorkInfoActivity member = Robolectric.buildActivity(WorkInfoActivity.class, next(home)).setup().get();
        View invite = member.findViewById(R.id.atv_invite_work);
        waitFor(invite::isShown);
        tap(invite);
        // The share sheet offers each target in its own row; "QR code" opens the page of the link's code.
        ShareBottomSheetDialog sheet = shown(member, ShareBottomSheetDialog.class);
        waitFor(() -> ServerSession.find(sheet.requireView(), member.getString(R.string.create_qr_code)) != null);
        tap(parentWithClick(ServerSession.find(sheet.requireView(), member.getString(R.string.create_qr_code))));
        QrCodeFileInviteActivity qr = Robolectric.buildActivity(QrCodeFileInviteActivity.class, next(member)).setup().get();
        assertTrue(qr.getHttp_url(), qr.getHttp_url().contains("isQR=1"));
        assertTrue(((ImageView) qr.findViewById(R.id.aivQrCode)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void theCalendarGreysTheDaysWithoutPhotos() {
        ServerState.Group group = crew("13800000061");
        // Besides today's, a photo on the month's first day.
        LocalDate today = LocalDate.now();
        server.state.photoSyncedBy(group, "13800000062", today.withDayOfMonth(1).atTime(12, 0).atZone(ZoneId.systemDefault()).toEpochSecond(), "first.jpg");
        WorkGroupActivity home = teamHome("13800000061");
        tap(home.findViewById(R.id.layout_workgroup));
        View date = home.findViewById(R.id.atv_group_time);
        waitFor(date::isShown);
        tap(date);
        android.app.Dialog calendar = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        tap(calendar.findViewById(R.id.llHideNoRecordDay));
        CalendarView days = calendar.findViewById(R.id.quickCalendarView);
        waitFor(() -> days.getCurrentMonthCalendars().stream().anyMatch(com.haibin.calendarview.Calendar::hasScheme));
        for (com.haibin.calendarview.Calendar day : days.getCurrentMonthCalendars()) {
            boolean photos = day.getDay() == 1 || day.getDay() == today.getDayOfMonth();
            assertEquals(day.toString(), !photos, day.hasScheme());
        }
        assertFalse("the spinner is gone", calendar.findViewById(R.id.quickLoading).isShown());
    }

    @Test
    public void aCommentIsSentWithTheDialogsSendButton() {
        ServerState.Group group = crew("13800000061");
        ServerState.Photo gate = group.photos.get(1);
        WorkGroupActivity memberHome = teamHome("13800000062");
        tap(memberHome.findViewById(R.id.layout_workgroup));
        waitFor(() -> ServerSession.shows(memberHome, "User 0061") && memberHome.findViewById(R.id.atvCommentTip) != null);
        tap(memberHome.findViewById(R.id.atvCommentTip));
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.commentEdit)).setText("Gate left open");
        tap(dialog.findViewById(R.id.sendBtn));
        waitFor(() -> gate.comments.size() == 1);
        assertEquals("Gate left open", gate.comments.get(0).content);
    }

    /** Sends the text from the comment dialog that opened, with the keyboard's send key. */
    private static void send(String text) {
        com.calvelin.xcamera.ui.workspace.comment.CommentDialog dialog = (com.calvelin.xcamera.ui.workspace.comment.CommentDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.commentEdit);
        input.setText(text);
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEND);
    }

    /** The shown text view whose text holds the words, once the screen is laid out, or null. */
    static android.widget.TextView containing(android.app.Activity screen, String words) {
        ServerSession.shows(screen, words);
        return containing(screen.getWindow().getDecorView(), words);
    }

    static android.widget.TextView containing(View view, String words) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof android.widget.TextView && ((TextView) view).getText().toString().contains(words)) return (android.widget.TextView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.widget.TextView found = containing(((android.view.ViewGroup) view).getChildAt(i), words);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The fragment of the class that the screen shows on top, once it is there. */
    static <T extends Fragment> T shown(FragmentActivity screen, Class<T> type) {
        Object[] found = new Object[1];
        waitFor(() -> {
            for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(fragment) && fragment.getView() != null) found[0] = fragment;
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    private static void wheels(View view, List<android.widget.NumberPicker> found) {
        if (view instanceof android.widget.NumberPicker) found.add((android.widget.NumberPicker) view);
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) wheels(((android.view.ViewGroup) view).getChildAt(i), found);
    }

    static View parentWithClick(View view) {
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        return view;
    }
}
