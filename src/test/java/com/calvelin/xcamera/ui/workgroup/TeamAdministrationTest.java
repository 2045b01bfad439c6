package com.calvelin.xcamera.ui.workgroup;

import static com.calvelin.xcamera.ServerSession.next;
import static com.calvelin.xcamera.ServerSession.tap;
import static com.calvelin.xcamera.ServerSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ServerSession;
import com.calvelin.xcamera.ui.workspace.Industrytype.IndustryTypesActivity;
import com.calvelin.xcamera.ui.workspace.WorkGroupActivity;
import com.calvelin.xcamera.ui.workspace.WorkSectionInfoActivity;
import com.calvelin.xcamera.ui.workspace.department.BaseAddDialog;
import com.calvelin.xcamera.ui.workspace.department.org.ListOrgActivity;
import com.calvelin.xcamera.ui.workspace.workgrouplist.WorkGroupListActivity;
import com.calvelin.xcamera.ui.workgroup.join.InviteJoinActivity;
import com.calvelin.xcamera.ui.workgroup.transformanager.TransformManagerActivity;
import com.calvelin.xcamera.binding.WorkgroupBinding2;
import com.calvelin.xcamera.ui.workspace.WorkSettingEditActivity;
import com.calvelin.xcamera.ui.workspace.manage.ManagerAddActivity;
import com.calvelin.xcamera.ui.workspace.manage.PictureRightActivity;
import com.calvelin.xcamera.ui.workspace.manage.WorkGroupShareManageActivity;
import com.calvelin.xcamera.ui.workspace.manage.ManagerSettingActivity;
import com.calvelin.xcamera.ui.workspace.manage.WorkGroupManageSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import server.AppServerStandIn;
import server.ServerState;

/** Team administration from the team home: the group's name and industry, leaving it, managers, members, permission switches, join requests, group-list mode. */
@RunWith(RobolectricTestRunner.class)
public class TeamAdministrationTest {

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

    @Test
    public void theAdminRenamesTheGroupAndSetsItsIndustryAndAMemberQuits() {
        ServerState.Group group = server.state.groupMadeBy("13800000571", "Quay crew", "13800000572");
        ActivityController<WorkGroupActivity> page = Robolectric.buildActivity(WorkGroupActivity.class, ServerSession.logInFromPreview(server, "13800000571")).setup();
        WorkGroupActivity home = page.get();
        tap(home.findViewById(R.id.layout_more));
        waitFor(() -> ServerSession.shows(home, "Quay crew"));

        // More > group name: the admin saves a new name, which the tab then shows.
        tap(home.findViewById(R.id.ll_setting_group));
        WorkSettingEditActivity edit = Robolectric.buildActivity(WorkSettingEditActivity.class, next(home)).setup().get();
        ((EditText) edit.findViewById(R.id.atv_group_name)).setText("Harbour crew");
        tap(edit.findViewById(R.id.atv_invite_work));
        waitFor(edit::isFinishing);
        assertEquals("Harbour crew", group.name);
        page.pause().resume();
        assertTrue(ServerSession.shows(home, "Harbour crew"));

        // More > industry: the picker's choice is kept and shown.
        tap(home.findViewById(R.id.ll_group_industry));
        ShadowActivity.IntentForResult pick = ServerSession.started(shadowOf(home), IndustryTypesActivity.class);
        IndustryTypesActivity industries = Robolectric.buildActivity(IndustryTypesActivity.class, pick.intent).setup().get();
        ServerSession.tapText(industries, "Retail and chain stores");
        shadowOf(home).receiveResult(pick.intent, shadowOf(industries).getResultCode(), shadowOf(industries).getResultIntent());
        waitFor(() -> ServerSession.shows(home, "Retail and chain stores"));
        assertEquals("3", group.industryCode);

        // The member quits from their More tab: they leave the group and are offered to join or make one.
        ServerSession.logOut();
        WorkGroupActivity memberHome = Robolectric.buildActivity(WorkGroupActivity.class, ServerSession.logInFromPreview(server, "13800000572")).setup().get();
        tap(memberHome.findViewById(R.id.layout_more));
        tap(memberHome.findViewById(R.id.atv_quit_group));
        // The confirmation comes once the member's role is answered; a loading dialog shows until then.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.confirm) != null);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        waitFor(() -> group.members.size() == 1);
        assertEquals(JoinOrCreateEntryActivity.class.getName(), next(memberHome).getComponent().getClassName());
    }

    /** A member who quits from their More tab leaves with the session: the app sends their token no more. */
    @Test
    public void aMemberWhoQuitsHoldsTheirSessionNoMore() {
        ServerState.Group group = server.state.groupMadeBy("13800000701", "Quay crew", "13800000702");
        WorkGroupActivity memberHome = Robolectric.buildActivity(WorkGroupActivity.class, ServerSession.logInFromPreview(server, "13800000702")).setup().get();
        assertFalse(com.calvelin.xcamera.ui.workspace.WorkGroupManager.getInstance().getToken().isEmpty());
        tap(memberHome.findViewById(R.id.layout_more));
        tap(memberHome.findViewById(R.id.atv_quit_group));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.confirm) != null);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        waitFor(() -> group.members.size() == 1);
        assertEquals("", com.calvelin.xcamera.ui.workspace.WorkGroupManager.getInstance().getToken());
    }

    @Test
    public void aNameTypedOnPastTheLimitIsCutAtIt() {
        ServerState.Group group = server.state.groupMadeBy("13800000691", "Quay crew", "13800000692");
        WorkGroupActivity home = Robolectric.buildActivity(WorkGroupActivity.class, ServerSession.logInFromPreview(server, "13800000691")).setup().get();
        tap(home.findViewById(R.id.layout_more));
        waitFor(() -> ServerSession.shows(home, "Quay crew"));

        // More > group name: the admin types on after the shown name; a name weighs at most 32 (a letter weighs 1).
        tap(home.findViewById(R.id.ll_setting_group));
        WorkSettingEditActivity edit = Robolectric.buildActivity(WorkSettingEditActivity.class, next(home)).setup().get();
        EditText name = edit.findViewById(R.id.atv_group_name);
        name.getText().insert(name.getSelectionEnd(), " of the north harbour and the old pier");
        assertEquals("Quay crew of the north harbour a", name.getText().toString());
        tap(edit.findViewById(R.id.atv_invite_work));
        waitFor(edit::isFinishing);
        assertEquals("Quay crew of the north harbour a", group.name);
    }

    @Test
    public void theOwnerSetsManagersAndANewManagerAddsADepartment() {
        ServerState.Group group = server.state.groupMadeBy("13800000581", "Pier crew", "13800000582", "13800000583");
        ServerState.Member[] members = group.members.values().toArray(new ServerState.Member[0]);
        ServerState.Member second = members[1];
        ServerState.Member third = members[2];
        WorkGroupActivity home = Robolectric.buildActivity(WorkGroupActivity.class, ServerSession.logInFromPreview(server, "13800000581")).setup().get();
        Activity manage = manage(home);
        tap(manage.findViewById(R.id.llManagerSetting));
        ActivityController<ManagerSettingActivity> page = Robolectric.buildActivity(ManagerSettingActivity.class, next(manage)).setup();
        ManagerSettingActivity managers = page.get();

        // Set managers > add: the owner picks two members and confirms.
        ServerSession.tapText(managers, managers.getString(R.string.member_setting_add));
        ManagerAddActivity add = Robolectric.buildActivity(ManagerAddActivity.class, ServerSession.started(shadowOf(managers), ManagerAddActivity.class).intent).setup().get();
        ServerSession.tapText(add, "User 0582");
        ServerSession.tapText(add, "User 0583");
        tap(add.findViewById(R.id.atvConfirm));
        waitFor(add::isFinishing);
        assertEquals(2, second.role);
        assertEquals(2, third.role);

        // Back on the list, one of them is removed after the confirmation.
        page.pause().resume();
        waitFor(() -> ServerSession.shows(managers, "User 0583"));
        View row = (View) ServerSession.find(managers.getWindow().getDecorView(), "User 0583").getParent();
        tap(row.findViewById(R.id.delete_button));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        waitFor(() -> third.role == 0);
        assertEquals(2, second.role);

        // The new manager's Members tab offers Department management, whose first visit adds a department the server keeps.
        ServerSession.logOut();
        WorkGroupActivity managerHome = Robolectric.buildActivity(WorkGroupActivity.class, ServerSession.logInFromPreview(server, "13800000582")).setup().get();
        tap(managerHome.findViewById(R.id.layout_attendance));
        assertTrue(managerHome.findViewById(R.id.departManage).isShown());
        tap(managerHome.findViewById(R.id.departManage));
        Robolectric.buildActivity(ListOrgActivity.class, next(managerHome)).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BaseAddDialog);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.depart_edit)).setText("North pier");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.add));
        waitFor(() -> group.departments.values().stream().anyMatch(department -> department.name.equals("North pier")));
    }

    @Test
    public void aMemberSeesTheManagersInsteadOfRenamingTheGroup() {
        ServerState.Group group = server.state.groupMadeBy("13800000631", "Mill crew", "13800000632");
        WorkGroupActivity home = Robolectric.buildActivity(WorkGroupActivity.class, ServerSession.logInFromPreview(server, "13800000632")).setup().get();
        tap(home.findViewById(R.id.layout_more));
        tap(home.findViewById(R.id.ll_setting_group));
        Activity managers = Robolectric.buildActivity(WorkGroupManageSettingActivity.class, next(home)).setup().get();
        waitFor(() -> ServerSession.shows(managers, "User 0631"));
        assertFalse(ServerSession.shows(managers, "User 0632"));
        assertEquals("Mill crew", group.name);
    }

    @Test
    public void theOwnerRenamesAndRemovesAMemberAndHandsTheGroupOver() {
        ServerState.Group group = server.state.groupMadeBy("13800000591", "Yard crew", "13800000592", "13800000593");
        ServerState.Member[] members = group.members.values().toArray(new ServerState.Member[0]);
        WorkGroupActivity home = Robolectric.buildActivity(WorkGroupActivity.class, ServerSession.logInFromPreview(server, "13800000591")).setup().get();

        // Members > Department management > a member: their page renames them, then removes them from the group.
        tap(home.findViewById(R.id.layout_attendance));
        tap(home.findViewById(R.id.departManage));
        ListOrgActivity org = Robolectric.buildActivity(ListOrgActivity.class, next(home)).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BaseAddDialog);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.back)); // its first visit's offer to add a department, closed
        ServerSession.tapText(org, "User 0592");
        WorkSectionInfoActivity member = Robolectric.buildActivity(WorkSectionInfoActivity.class, next(org)).setup().get();
        ServerSession.tapText(member, "User 0592");
        assertEquals("修改名字", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.depart_edit)).setText("Li Na");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.add));
        waitFor(() -> ServerSession.shows(member, "Li Na"));
        assertEquals("Li Na", members[1].nickname);
        ServerSession.tapText(member, member.getString(R.string.s3_remove_from_team));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_move));
        waitFor(() -> !group.members.containsKey(members[1].userId));

        // Manage > Transfer chief manager: the other member, confirmed with the code texted to the owner.
        Activity manage = manage(home);
        tap(manage.findViewById(R.id.llTransformMangeMember));
        TransformManagerActivity transfer = Robolectric.buildActivity(TransformManagerActivity.class, ServerSession.started(shadowOf(manage), TransformManagerActivity.class).intent).setup().get();
        ServerSession.tapText(transfer, "User 0593");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        ServerSession.idle();
        tap(transfer.findViewById(R.id.tvShowNumTip));
        waitFor(() -> server.state.codeSentTo("13800000591") != null);
        ((EditText) transfer.findViewById(R.id.etCheckNum)).setText(server.state.codeSentTo("13800000591"));
        tap(transfer.findViewById(R.id.atvFinish));
        waitFor(transfer::isFinishing);
        assertEquals(1, members[2].role);
        assertEquals(2, members[0].role);
    }

    @Test
    public void theOwnerSetsThePermissionSwitchesAndAMemberThenSeesOnlyTheirOwnPhotos() {
        ServerState.Group group = server.state.groupMadeBy("13800000601", "Dock crew", "13800000602");
        long now = System.currentTimeMillis() / 1000;
        server.state.photoSyncedBy(group, "13800000601", now - 60, "owner.jpg");
        server.state.photoSyncedBy(group, "13800000602", now - 30, "member.jpg");
        WorkGroupActivity home = Robolectric.buildActivity(WorkGroupActivity.class, ServerSession.logInFromPreview(server, "13800000601")).setup().get();
        Activity manage = manage(home);

        // Who sees photos, who shares them, who collects them and who sees phone numbers: managers only.
        Activity view = permission(manage, R.id.llPicCheckRight);
        tap(view.findViewById(R.id.llManagerCheck));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        waitFor(() -> group.photoPermission == 1);
        Activity share = permission(manage, R.id.llWorkGroupSharePermission);
        tap(share.findViewById(R.id.llManagerCheck));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        waitFor(() -> group.sharePermission == 1);
        tap(permission(manage, R.id.llCollectPhotoPermissions).findViewById(R.id.llManagerCheck));
        waitFor(() -> group.favoritePermission == 2);
        tap(permission(manage, R.id.llMemberPhonePermission).findViewById(R.id.llManagerCheck));
        waitFor(() -> group.phoneViewPermission == 1);
        // Joining needs approval (the switch's first turn on asks first); members delete their photos any time.
        View join = permission(manage, R.id.llApplyRight).findViewById(R.id.switchJoin);
        tap(join);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        waitFor(() -> group.needApply);
        tap(permission(manage, R.id.llMemberDelPicPermission).findViewById(R.id.atvSyncAnyTime));
        waitFor(() -> group.deleteType == 2);

        // The member's photos tab, once the server's answer says so, shows their own photos only.
        ServerSession.logOut();
        WorkGroupActivity memberHome = Robolectric.buildActivity(WorkGroupActivity.class, ServerSession.logInFromPreview(server, "13800000602")).setup().get();
        waitFor(() -> ServerSession.shows(memberHome, "仅可查看自己照片"));
        waitFor(() -> ServerSession.shows(memberHome, "User 0602") && !ServerSession.shows(memberHome, "User 0601"));
    }

    @Test
    public void aMemberOfflineSeesNoneOfTheOwnersPhotosThatThePhoneKept() {
        ServerState.Group group = server.state.groupMadeBy("13800000641", "Lock crew", "13800000642");
        group.photoPermission = 1; // as the owner switched it: managers only
        server.state.photoSyncedBy(group, "13800000641", System.currentTimeMillis() / 1000 - 60, "owner.jpg");
        WorkGroupActivity home = Robolectric.buildActivity(WorkGroupActivity.class, ServerSession.logInFromPreview(server, "13800000641")).setup().get();
        waitFor(() -> ServerSession.shows(home, "User 0641"));
        ServerSession.logOut();

        // The member's photos tab with the server out of reach: the owner's view, kept on this phone, is not theirs.
        android.content.Intent memberPage = ServerSession.logInFromPreview(server, "13800000642");
        server.stop();
        WorkGroupActivity memberHome = Robolectric.buildActivity(WorkGroupActivity.class, memberPage).setup().get();
        waitFor(() -> memberHome.findViewById(R.id.emptyLayout) != null && memberHome.findViewById(R.id.emptyLayout).isShown());
        ServerSession.idle();
        assertFalse(ServerSession.shows(memberHome, "User 0641"));
    }

    @Test
    public void theOwnerApprovesOneApplicationToJoinAndRejectsAnother() {
        ServerState.Group group = server.state.groupMadeBy("13800000611", "Gate crew");
        group.needApply = true; // as the owner switched it on
        for (String phone : new String[] {"13800000612", "13800000613"}) {
            JoinOrCreateEntryActivity entry = Robolectric.buildActivity(JoinOrCreateEntryActivity.class, ServerSession.logInFromPreview(server, phone)).setup().get();
            tap(((WorkgroupBinding2) DataBindingUtil.findBinding(entry.findViewById(R.id.title_bar))).headerLayout);
            JoinWorkGroupActivity join = Robolectric.buildActivity(JoinWorkGroupActivity.class, next(entry)).setup().get();
            tap(join.findViewById(R.id.clGroupSearchNum));
            ((EditText) join.findViewById(R.id.aetSearchName)).setText(group.inviteId);
            tap(join.findViewById(R.id.atvSearch));
            waitFor(() -> ServerSession.shows(join, "Gate crew"));
            tap(join.findViewById(R.id.tvJoin));
            waitFor(() -> group.applicants.size() == (phone.endsWith("2") ? 1 : 2));
            ServerSession.logOut();
        }
        assertEquals(1, group.members.size());

        // Members > New member applications, shown to the owner once their role is known right after the login: one approved, the other rejected.
        WorkGroupActivity home = Robolectric.buildActivity(WorkGroupActivity.class, ServerSession.logInFromPreview(server, "13800000611")).setup().get();
        tap(home.findViewById(R.id.layout_attendance));
        tap(home.findViewById(R.id.rlJoinMember));
        InviteJoinActivity applications = Robolectric.buildActivity(InviteJoinActivity.class, next(home)).setup().get();
        waitFor(() -> ServerSession.shows(applications, "User 0613"));
        tap(row(applications, "User 0612").findViewById(R.id.atvAgreeJoin));
        tap(row(applications, "User 0613").findViewById(R.id.atvRejectJoin));
        String[] applicants = group.applicants.keySet().toArray(new String[0]);
        waitFor(() -> group.applicants.get(applicants[1]) == 2);
        assertTrue(group.members.containsKey(applicants[0]));
        assertFalse(group.members.containsKey(applicants[1]));
    }

    @Test
    public void theGroupListModeChosenIsKeptAndTheTeamButtonFollowsIt() {
        ServerState.Group group = server.state.groupMadeBy("13800000621", "Wharf crew");
        ServerState.User user = server.state.user(group.members.keySet().iterator().next());
        user.workGroupModel = 2; // the list of groups, as the user chose it on another phone
        android.content.Intent list = ServerSession.logInFromPreview(server, "13800000621");
        assertEquals(WorkGroupListActivity.class.getName(), list.getComponent().getClassName());
        WorkGroupListActivity groups = Robolectric.buildActivity(WorkGroupListActivity.class, list).setup().get();
        waitFor(() -> ServerSession.shows(groups, "Wharf crew"));
        tap(groups.findViewById(R.id.clSwitcher));
        tap(((androidx.fragment.app.DialogFragment) groups.getSupportFragmentManager().findFragmentByTag("groupList")).requireView().findViewById(R.id.atvOk));
        waitFor(() -> user.workGroupModel == 1);
        android.content.Intent home = next(groups);
        assertEquals(WorkGroupActivity.class.getName(), home.getComponent().getClassName());
        Robolectric.buildActivity(WorkGroupActivity.class, home).setup();
        assertEquals(WorkGroupActivity.class.getName(), ServerSession.teamButton().getComponent().getClassName());
    }

    @Test
    public void theWorkspaceOpensWithoutAnErrorToast() {
        server.state.groupMadeBy("13800000631", "Pier crew");
        WorkGroupActivity home = Robolectric.buildActivity(WorkGroupActivity.class, ServerSession.logInFromPreview(server, "13800000631")).setup().get();
        ServerSession.tap(home.findViewById(R.id.layout_track));
        waitFor(() -> ServerSession.shows(home, home.getString(R.string.work_address_setting)));
        // No campaign and no city-agent role on the server: for two seconds of answers, nothing is toasted.
        long settled = System.currentTimeMillis() + 2000;
        waitFor(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null || System.currentTimeMillis() > settled);
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        assertTrue(toast == null ? "" : ((android.widget.TextView) toast.getView().findViewById(R.id.tv_alter_message)).getText().toString(), toast == null);
    }

    /** A row of Manage opens its permission page. */
    private static Activity permission(Activity manage, int row) {
        tap(manage.findViewById(row));
        android.content.Intent page = shadowOf(manage).getNextStartedActivity();
        Class<? extends Activity> screen = page.getComponent().getClassName().endsWith("ShareManageActivity")
                ? WorkGroupShareManageActivity.class : PictureRightActivity.class;
        return Robolectric.buildActivity(screen, page).setup().get();
    }

    /** The list row that shows the text. */
    private static View row(Activity activity, String text) {
        View view = ServerSession.find(activity.getWindow().getDecorView(), text);
        while (!(view.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) view = (View) view.getParent();
        return view;
    }

    /** The team home's More > Manage group, as the user's role opens it. */
    private static Activity manage(WorkGroupActivity home) {
        tap(home.findViewById(R.id.layout_more));
        tap(home.findViewById(R.id.ll_manger_group));
        return Robolectric.buildActivity(WorkGroupManageSettingActivity.class, next(home)).setup().get();
    }
}
