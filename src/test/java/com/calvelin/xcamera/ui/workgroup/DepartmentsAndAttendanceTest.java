package com.calvelin.xcamera.ui.workgroup;

import static com.calvelin.xcamera.ServerSession.next;
import static com.calvelin.xcamera.ServerSession.confirm;
import static com.calvelin.xcamera.ServerSession.tap;
import static com.calvelin.xcamera.ServerSession.tapText;
import static com.calvelin.xcamera.ServerSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ServerSession;
import xhey.com.common.utils.AppFileDirs;
import com.calvelin.xcamera.ui.workspace.WorkGroupActivity;
import com.calvelin.xcamera.ui.workspace.WorkInfoPicPreviewActivity;
import com.calvelin.xcamera.ui.workspace.WorkInfoSectionListActivity;
import com.calvelin.xcamera.ui.workspace.WorkSectionInfoActivity;
import com.calvelin.xcamera.ui.workspace.checkin.AttendanceV4Activity;
import com.calvelin.xcamera.ui.workspace.checkin.ui.AttendanceActivity;
import com.calvelin.xcamera.ui.workspace.checkin.v4.SelectAttendanceMemberActivity;
import com.calvelin.xcamera.ui.workspace.checkin.ui.monthly.AttendanceDetailActivity;
import com.calvelin.xcamera.ui.workspace.department.BaseAddDialog;
import com.calvelin.xcamera.ui.workspace.department.BatchMoveMemberAndDepartActivity;
import com.calvelin.xcamera.ui.workspace.department.org.AddMemberActivity;
import com.calvelin.xcamera.ui.workspace.department.org.ListOrgActivity;
import com.calvelin.xcamera.ui.workspace.department.org.MoveMemberAndDepartActivity;
import com.calvelin.xcamera.ui.workspace.department.search.SearchUserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import server.AppServerStandIn;
import server.ServerState;

/**
 * The team's departments, attendance rules and exports, and deleting team photos, from the team
 * home: an admin fills, renames, sets, moves and deletes departments and finds their members
 * (one that holds members goes only once they are moved); adds, changes and deletes attendance
 * rules (a member follows one rule at a time), which the day's statistics count against, exports
 * the attendance and recounts a day; a member deletes their own photo, an admin another's.
 */
@RunWith(RobolectricTestRunner.class)
public class DepartmentsAndAttendanceTest {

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
    public void aDepartmentIsFilledRenamedAndSearched() {
        ServerState.Group group = server.state.groupMadeBy("13800000051", "Harbour crew", "13800000052", "13800000053");
        ActivityController<ListOrgActivity> orgPage = openDepartments("13800000051", group);
        ListOrgActivity org = orgPage.get();
        ServerState.Department cranes = group.departments.values().iterator().next();

        // The department, opened, gets a member from the group's list.
        tapText(org, "Crane crew");
        waitFor(() -> "Crane crew".contentEquals(((TextView) org.findViewById(androidx.core.R.id.title)).getText()));
        tap(org.findViewById(R.id.add_member));
        AddMemberActivity picker = Robolectric.buildActivity(AddMemberActivity.class, next(org)).setup().get();
        tapText(picker, "User 0052");
        tap(picker.findViewById(R.id.ok));
        ServerState.Member member = member(group, "13800000052");
        waitFor(() -> member.departmentIds.contains(cranes.id));
        orgPage.pause().resume();
        waitFor(() -> ServerSession.shows(org, "User 0052"));
        assertFalse(ServerSession.shows(org, "User 0053"));

        // Renamed from its settings.
        tap(org.findViewById(R.id.depart_setting));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.rename_depart));
        BaseAddDialog rename = (BaseAddDialog) ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.depart_edit)).setText("Cranes");
        tap(rename.findViewById(R.id.add));
        waitFor(() -> "Cranes".equals(cranes.name));

        // The member search finds the member.
        tap(org.findViewById(R.id.search));
        SearchUserActivity search = Robolectric.buildActivity(SearchUserActivity.class, next(org)).setup().get();
        ((EditText) search.findViewById(R.id.searchInput)).setText("0052");
        waitFor(() -> ServerSession.shows(search, "User 0052"));
        assertFalse(ServerSession.shows(search, "User 0053"));
    }

    @Test
    public void aDepartmentWithMembersGoesOnlyOnceTheyAreMoved() {
        ServerState.Group group = server.state.groupMadeBy("13800000121", "Canal crew", "13800000122");
        ActivityController<ListOrgActivity> orgPage = openDepartments("13800000121", group);
        ListOrgActivity org = orgPage.get();
        String rails = addDepartment(org, group, "Rail crew");
        String cranes = group.departments.keySet().iterator().next();
        ServerState.Member member = member(group, "13800000122");
        member.departmentIds.clear();
        member.departmentIds.add(cranes); // as the admin set it earlier

        // Deleting the department while it holds the member is refused: the app offers to move them.
        tapText(org, "Crane crew");
        waitFor(() -> "Crane crew".contentEquals(((TextView) org.findViewById(androidx.core.R.id.title)).getText()));
        tap(org.findViewById(R.id.depart_setting));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.delete_depart));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_move));
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.moveMemberDepartTv) != null);
        assertTrue(group.departments.containsKey(cranes));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.moveMemberDepartTv));
        MoveMemberAndDepartActivity move = Robolectric.buildActivity(MoveMemberAndDepartActivity.class, next(org)).setup().get();
        waitFor(() -> ServerSession.shows(move, "User 0122"));
        tap(move.findViewById(R.id.ok));
        BatchMoveMemberAndDepartActivity to = Robolectric.buildActivity(BatchMoveMemberAndDepartActivity.class, next(move)).setup().get();
        pickDepartment(to, "Rail crew");
        tapText(to, to.getString(R.string.confirm));
        waitFor(() -> member.departmentIds.equals(java.util.Set.of(rails)));

        // Empty now, it goes.
        orgPage.pause().resume();
        tap(org.findViewById(R.id.depart_setting));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.delete_depart));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_move));
        waitFor(() -> !group.departments.containsKey(cranes));
    }

    @Test
    public void anAdminSetsAMembersDepartmentFromTheirPage() {
        ServerState.Group group = server.state.groupMadeBy("13800000141", "Forge crew", "13800000142");
        ActivityController<ListOrgActivity> orgPage = openDepartments("13800000141", group);
        ListOrgActivity org = orgPage.get();
        String cranes = group.departments.keySet().iterator().next();

        // The member's page, in no department yet, sets theirs: the group, which the picker starts from, and Crane crew.
        tapText(org, "User 0142");
        WorkSectionInfoActivity page = Robolectric.buildActivity(WorkSectionInfoActivity.class, next(org)).setup().get();
        tapText(page, page.getString(R.string.setting_department));
        WorkInfoSectionListActivity picker = Robolectric.buildActivity(WorkInfoSectionListActivity.class, next(page)).setup().get();
        pickDepartment(picker, "Crane crew");
        tapText(picker, picker.getString(R.string.confirm));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_move));
        waitFor(() -> member(group, "13800000142").departmentIds.equals(java.util.Set.of(cranes)));

        // The org chart lists them in it.
        orgPage.pause().resume();
        tapText(org, "Crane crew");
        waitFor(() -> ServerSession.shows(org, "User 0142"));
    }

    @Test
    public void aMemberDeletesTheirOwnPhotoFromTheFeed() {
        ServerState.Group group = server.state.groupMadeBy("13800000061", "Yard crew", "13800000062");
        ServerState.Photo photo = server.state.photoSyncedBy(group, "13800000062", System.currentTimeMillis() / 1000, "own.jpg");
        WorkGroupActivity home = Robolectric.buildActivity(WorkGroupActivity.class, ServerSession.logInFromPreview(server, "13800000062")).setup().get();
        WorkInfoPicPreviewActivity viewer = openPhoto(home, 0);
        View delete = viewer.findViewById(R.id.aiv_preview_del);
        assertTrue(delete.isShown() && delete.isEnabled());
        tap(delete);
        confirm(viewer);
        waitFor(() -> !group.photos.contains(photo));
        waitFor(viewer::isFinishing);
    }

    @Test
    public void onlyAnAdminDeletesAnothersPhoto() {
        // Two teams, so that the admin's feed is not first drawn from the member's cached one.
        ServerState.Group crew = server.state.groupMadeBy("13800000074", "Quay crew", "13800000072", "13800000073");
        server.state.photoSyncedBy(crew, "13800000073", System.currentTimeMillis() / 1000, "theirs.jpg");
        ServerState.Group group = server.state.groupMadeBy("13800000071", "Dock crew", "13800000073");
        ServerState.Photo photo = server.state.photoSyncedBy(group, "13800000073", System.currentTimeMillis() / 1000, "theirs.jpg");
        // Another member's photo offers no delete.
        WorkGroupActivity home = Robolectric.buildActivity(WorkGroupActivity.class, ServerSession.logInFromPreview(server, "13800000072")).setup().get();
        assertFalse(openPhoto(home, 0).findViewById(R.id.aiv_preview_del).isShown());
        ServerSession.logOut();

        // The admin deletes it.
        WorkGroupActivity adminHome = Robolectric.buildActivity(WorkGroupActivity.class, ServerSession.logInFromPreview(server, "13800000071")).setup().get();
        WorkInfoPicPreviewActivity viewer = openPhoto(adminHome, 0);
        tap(viewer.findViewById(R.id.aiv_preview_del));
        confirm(viewer);
        waitFor(() -> !group.photos.contains(photo));
    }

    @Test
    public void anAdminChangesOneRuleAndDeletesAnother() {
        ServerState.Group group = server.state.groupMadeBy("13800000131", "Kiln crew", "13800000132");
        String worker = member(group, "13800000132").userId;
        for (String[] rule : new String[][] {{"7101", "Night shift", worker}, {"7102", "Early shift", ""}}) {
            group.attendanceRules.put(rule[0], JsonParser.parseString("{ruleChunkID:'" + rule[0] + "',ruleTitle:'" + rule[1] + "',attendanceType:2,onworkEffectiveStart:120,offworkEffectiveEnd:120,"
                    + "minDuration:0,workDays:[1,2,3,4,5],timeRules:[{startTime:360,endTime:840,num:0}],attendanceDepartmentIDs:[],attendanceUserIDs:['" + rule[2] + "']}").getAsJsonObject());
        }
        AttendanceActivity statistics = openStatistics("13800000131");
        tap(statistics.findViewById(R.id.nav_rule));

        AttendanceV4Activity night = openRule(statistics, "Night shift").get();
        tap(night.findViewById(R.id.attendance_name_container));
        BaseAddDialog name = (BaseAddDialog) ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.depart_edit)).setText("Late shift");
        tap(name.findViewById(R.id.add));
        tap(night.findViewById(R.id.saveTv));
        confirm(night);
        waitFor(() -> "Late shift".equals(group.attendanceRules.get("7101").get("ruleTitle").getAsString()));
        assertEquals("[\"" + worker + "\"]", group.attendanceRules.get("7101").get("attendanceUserIDs").toString());

        AttendanceV4Activity early = openRule(statistics, "Early shift").get();
        tapText(early, early.getString(R.string.delete_attendance_rule));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_move));
        waitFor(() -> !group.attendanceRules.containsKey("7102"));
        waitFor(early::isFinishing);
    }

    @Test
    public void aRulesWorkDaysArePickedInTheSheet() {
        ServerState.Group group = server.state.groupMadeBy("13800000161", "Sluice crew", "13800000162");
        group.attendanceRules.put("7501", JsonParser.parseString("{ruleChunkID:'7501',ruleTitle:'Weekend shift',attendanceType:2,onworkEffectiveStart:120,offworkEffectiveEnd:120,"
                + "minDuration:0,workDays:[6,7],timeRules:[{startTime:540,endTime:1080,num:0}],attendanceDepartmentIDs:[],attendanceUserIDs:['" + member(group, "13800000162").userId + "']}").getAsJsonObject());
        AttendanceActivity statistics = openStatistics("13800000161");
        tap(statistics.findViewById(R.id.nav_rule));
        AttendanceV4Activity rule = openRule(statistics, "Weekend shift").get();

        // The hours page's work days open the sheet: Monday to Friday ticked, the weekend unticked; back closes it.
        tap(rule.findViewById(R.id.rule_time_container));
        View times = rule.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).requireView();
        tap(times.findViewById(R.id.work_day_container));
        Dialog sheet = ShadowDialog.getLatestDialog();
        for (String day : new String[] {"\u5468\u4e00", "\u5468\u4e8c", "\u5468\u4e09", "\u5468\u56db", "\u5468\u4e94", "\u5468\u516d", "\u5468\u65e5"}) {
            tap((View) ServerSession.find(sheet.getWindow().getDecorView(), day).getParent());
        }
        sheet.onBackPressed();
        assertEquals("\u5468\u4e00\u3001\u4e8c\u3001\u4e09\u3001\u56db\u3001\u4e94", ((TextView) times.findViewById(R.id.workDayTv)).getText().toString());

        tap(times.findViewById(R.id.atvSetTimeSave));
        tap(rule.findViewById(R.id.saveTv));
        confirm(rule);
        waitFor(() -> "[1,2,3,4,5]".equals(group.attendanceRules.get("7501").get("workDays").toString()));
    }

    @Test
    public void aSecondRuleNamingAnothersMemberAsksFirst() {
        ServerState.Group group = server.state.groupMadeBy("13800000151", "Weir crew", "13800000152", "13800000153");
        String day = member(group, "13800000152").userId;
        String late = member(group, "13800000153").userId;
        for (String[] rule : new String[][] {{"7401", "Day shift", day}, {"7402", "Late shift", late}}) {
            group.attendanceRules.put(rule[0], JsonParser.parseString("{ruleChunkID:'" + rule[0] + "',ruleTitle:'" + rule[1] + "',attendanceType:2,onworkEffectiveStart:120,offworkEffectiveEnd:120,"
                    + "minDuration:0,workDays:[1,2,3,4,5],timeRules:[{startTime:540,endTime:1080,num:0}],attendanceDepartmentIDs:[],attendanceUserIDs:['" + rule[2] + "']}").getAsJsonObject());
        }
        AttendanceActivity statistics = openStatistics("13800000151");
        tap(statistics.findViewById(R.id.nav_rule));

        // Late shift gets the Day shift's member too; the picker closes as a phone closes it, after the rule comes back.
        ActivityController<AttendanceV4Activity> page = openRule(statistics, "Late shift");
        AttendanceV4Activity rule = page.get();
        tap(rule.findViewById(R.id.attendance_member_container));
        ActivityController<SelectAttendanceMemberActivity> picker = Robolectric.buildActivity(SelectAttendanceMemberActivity.class, next(rule)).setup();
        tapText(picker.get(), "User 0152");
        tap(picker.get().findViewById(R.id.ok));
        assertTrue(picker.get().isFinishing());
        page.pause().resume();
        picker.pause().stop().destroy();

        // Saving asks first: one member follows another rule. Cancelled, both rules stay.
        tap(rule.findViewById(R.id.saveTv));
        confirm(rule);
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && ServerSession.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), rule.getString(R.string.rule_conflict_tip, 1)) != null);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_left_label));
        assertEquals("[\"" + day + "\"]", group.attendanceRules.get("7401").get("attendanceUserIDs").toString());
        assertEquals("[\"" + late + "\"]", group.attendanceRules.get("7402").get("attendanceUserIDs").toString());
    }

    @Test
    public void theAttendanceIsExportedToASpreadsheet() throws Exception {
        server.state.photoSyncedBy(server.state.groupMadeBy("13800000081", "Quarry crew", "13800000082"), "13800000082", System.currentTimeMillis() / 1000, "shift.jpg");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        AttendanceActivity statistics = openStatistics("13800000081");
        tap(statistics.findViewById(R.id.nav_statement));
        View export = statistics.findViewById(R.id.atvExportData);
        waitFor(() -> export.getAlpha() == 1f);
        tap(export);
        File[] files = new File[1];
        waitFor(() -> (files[0] = first(new File(AppFileDirs.getInstance().getExportDir()).listFiles())) != null && files[0].length() > 0);
        StringBuilder sheet = new StringBuilder();
        try (ZipFile zip = new ZipFile(files[0])) {
            for (ZipEntry entry : java.util.Collections.list(zip.entries())) sheet.append(new String(zip.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8));
        }
        assertTrue(sheet.toString(), sheet.indexOf("User 0082") >= 0 && sheet.indexOf(LocalDate.now().toString()) >= 0);
    }

    @Test
    public void aMembersDayIsRecounted() {
        ServerState.Group group = server.state.groupMadeBy("13800000091", "Depot crew", "13800000092");
        group.attendanceRules.put("7201", JsonParser.parseString("{ruleChunkID:'7201',ruleTitle:'Day shift',attendanceType:2,onworkEffectiveStart:120,offworkEffectiveEnd:120,minDuration:0,"
                + "workDays:[1,2,3,4,5,6,7],timeRules:[{startTime:540,endTime:1080,num:0}],attendanceDepartmentIDs:[],attendanceUserIDs:['" + member(group, "13800000092").userId + "']}").getAsJsonObject());
        server.state.photoSyncedBy(group, "13800000092", LocalDate.now().atTime(9, 30).atZone(java.time.ZoneId.systemDefault()).toEpochSecond(), "first.jpg");
        // The day's list counts the member's first photo, after the rule's 09:00, as late.
        AttendanceActivity statistics = openStatistics("13800000091");
        waitFor(() -> ServerSession.shows(statistics, "\u8fdf\u5230"));
        tapText(statistics, "User 0092");
        AttendanceDetailActivity detail = Robolectric.buildActivity(AttendanceDetailActivity.class, next(statistics)).setup().get();
        waitFor(() -> ServerSession.shows(detail, "1\u5f20"));
        // A second photo of the day reaches the group from the member's other phone; the admin recounts the day.
        server.state.photoSyncedBy(group, "13800000092", LocalDate.now().atTime(18, 30).atZone(java.time.ZoneId.systemDefault()).toEpochSecond(), "second.jpg");
        tap(detail.findViewById(R.id.atvRefreshCheckin));
        confirm(detail);
        waitFor(() -> ServerSession.shows(detail, "2\u5f20"));
    }

    @Test
    public void aMembersMonthlyReportButtonOpensTheStatement() {
        ServerState.Group group = server.state.groupMadeBy("13800000111", "Kiln crew", "13800000112");
        group.attendanceRules.put("7301", JsonParser.parseString("{ruleChunkID:'7301',ruleTitle:'Day shift',attendanceType:2,onworkEffectiveStart:120,offworkEffectiveEnd:120,minDuration:0,"
                + "workDays:[1,2,3,4,5,6,7],timeRules:[{startTime:540,endTime:1080,num:0}],attendanceDepartmentIDs:[],attendanceUserIDs:['" + member(group, "13800000112").userId + "']}").getAsJsonObject());
        server.state.photoSyncedBy(group, "13800000112", LocalDate.now().atTime(9, 30).atZone(java.time.ZoneId.systemDefault()).toEpochSecond(), "first.jpg");
        AttendanceActivity statistics = openStatistics("13800000111");
        waitFor(() -> ServerSession.shows(statistics, "User 0112"));
        tapText(statistics, "User 0112");
        AttendanceDetailActivity detail = Robolectric.buildActivity(AttendanceDetailActivity.class, next(statistics)).setup().get();
        tap(detail.findViewById(R.id.acbStatementMonthly));
        // The statistics open again on their statement page, not on the day's list.
        AttendanceActivity report = Robolectric.buildActivity(AttendanceActivity.class, next(detail)).setup().get();
        waitFor(() -> ((androidx.viewpager.widget.ViewPager) report.findViewById(R.id.vpContainer)).getCurrentItem() == 1);
    }

    @Test
    public void aMemberMovesToTheRuleTheAdminAddsForThem() {
        ServerState.Group group = server.state.groupMadeBy("13800000101", "Mill crew", "13800000102");
        String worker = member(group, "13800000102").userId;
        // The night shift rule the admin set earlier names the member.
        group.attendanceRules.put("7001", JsonParser.parseString("{ruleChunkID:'7001',ruleTitle:'Night shift',attendanceType:2,onworkEffectiveStart:120,offworkEffectiveEnd:120,"
                + "minDuration:0,workDays:[1,2,3,4,5],timeRules:[{startTime:1200,endTime:1380,num:0}],attendanceDepartmentIDs:[],attendanceUserIDs:['" + worker + "']}").getAsJsonObject());
        AttendanceActivity statistics = openStatistics("13800000101");
        tap(statistics.findViewById(R.id.nav_rule));
        waitFor(() -> ServerSession.shows(statistics, "Night shift"));
        tap(statistics.findViewById(R.id.addRule));
        ActivityController<AttendanceV4Activity> page = Robolectric.buildActivity(AttendanceV4Activity.class, ruleEditor(statistics)).setup();
        AttendanceV4Activity rule = page.get();

        // Its name, its member, the fixed way and its hours, each from its row.
        tap(rule.findViewById(R.id.attendance_name_container));
        BaseAddDialog name = (BaseAddDialog) ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.depart_edit)).setText("Day shift");
        tap(name.findViewById(R.id.add));
        tap(rule.findViewById(R.id.attendance_member_container));
        SelectAttendanceMemberActivity members = Robolectric.buildActivity(SelectAttendanceMemberActivity.class, next(rule)).setup().get();
        tapText(members, "User 0102");
        tap(members.findViewById(R.id.ok));
        page.pause().resume();
        tap(rule.findViewById(R.id.attendance_rule_container));
        tap(((DialogFragment) rule.getSupportFragmentManager().findFragmentByTag("AttendanceRuleDialog")).requireView().findViewById(R.id.fixed_container));
        tap(rule.findViewById(R.id.rule_time_container));
        View times = rule.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).requireView();
        tap(times.findViewById(R.id.clRuleTimeContent_01));
        pickTime(9, 0);
        tap(times.findViewById(R.id.clRuleTimeContent_02));
        pickTime(18, 0);
        tap(times.findViewById(R.id.atvSetTimeSave));

        // Saved: the member already follows the night shift, which the admin confirms they leave.
        tap(rule.findViewById(R.id.saveTv));
        confirm(rule);
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_move) != null && ShadowDialog.getLatestDialog().isShowing());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_move));
        waitFor(() -> group.attendanceRules.size() == 2);
        JsonObject day = group.attendanceRules.values().stream().filter(r -> r.get("ruleTitle").getAsString().equals("Day shift")).findFirst().get();
        assertEquals("[\"" + worker + "\"]", day.get("attendanceUserIDs").toString());
        assertEquals(540, day.getAsJsonArray("timeRules").get(0).getAsJsonObject().get("startTime").getAsInt());
        assertEquals(1080, day.getAsJsonArray("timeRules").get(0).getAsJsonObject().get("endTime").getAsInt());
        assertEquals("[]", group.attendanceRules.get("7001").get("attendanceUserIDs").toString());
    }

    @Test
    public void aFlexibleRulesDurationIsSetOnTheWheels() {
        ServerState.Group group = server.state.groupMadeBy("13800000161", "Loom crew", "13800000162");
        group.attendanceRules.put("7501", JsonParser.parseString("{ruleChunkID:'7501',ruleTitle:'Flex shift',attendanceType:1,onworkEffectiveStart:120,offworkEffectiveEnd:120,"
                + "minDuration:0,workDays:[1,2,3,4,5],timeRules:[{startTime:360,endTime:1200,num:0}],attendanceDepartmentIDs:[],attendanceUserIDs:['" + member(group, "13800000162").userId + "']}").getAsJsonObject());
        AttendanceActivity statistics = openStatistics("13800000161");
        tap(statistics.findViewById(R.id.nav_rule));
        AttendanceV4Activity rule = openRule(statistics, "Flex shift").get();
        tap(rule.findViewById(R.id.rule_time_container));
        View times = rule.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).requireView();

        // The duration's switch on (8 h), its wheels turned to 9 h 30; the picker closed with back.
        tap(times.findViewById(R.id.clTimeRuleRangeSet));
        Dialog picker = ShadowDialog.getLatestDialog();
        tap(picker.findViewById(R.id.switchView));
        List<View> wheels = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), NumberPicker.class, wheels);
        turn((NumberPicker) wheels.get(0), 9);
        turn((NumberPicker) wheels.get(1), 30);
        picker.onBackPressed();
        tap(times.findViewById(R.id.atvSetTimeSave));
        tap(rule.findViewById(R.id.saveTv));
        confirm(rule);
        waitFor(() -> group.attendanceRules.get("7501").get("minDuration").getAsInt() == 570);
    }

    @Test
    public void theRulesMemberPickerListsTheTeamsDepartments() {
        ServerState.Group group = server.state.groupMadeBy("13800000181", "Dock crew", "13800000182");
        openDepartments("13800000181", group);
        ServerSession.logOut();
        AttendanceActivity statistics = openStatistics("13800000181");
        tap(statistics.findViewById(R.id.nav_rule));
        tap(statistics.findViewById(R.id.addRule));
        AttendanceV4Activity rule = Robolectric.buildActivity(AttendanceV4Activity.class, ruleEditor(statistics)).setup().get();
        tap(rule.findViewById(R.id.attendance_member_container));
        SelectAttendanceMemberActivity members = Robolectric.buildActivity(SelectAttendanceMemberActivity.class, next(rule)).setup().get();
        waitFor(() -> ServerSession.shows(members, "User 0182"));
        assertTrue(ServerSession.shows(members, "Crane crew"));
    }

    /** The admin's department management, from the team home's members tab; its first visit adds the department "Crane crew". */
    private ActivityController<ListOrgActivity> openDepartments(String phone, ServerState.Group group) {
        WorkGroupActivity home = Robolectric.buildActivity(WorkGroupActivity.class, ServerSession.logInFromPreview(server, phone)).setup().get();
        tap(home.findViewById(R.id.layout_attendance));
        tap(home.findViewById(R.id.departManage)); // shown once the role is learned
        ActivityController<ListOrgActivity> orgPage = Robolectric.buildActivity(ListOrgActivity.class, next(home)).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BaseAddDialog);
        BaseAddDialog add = (BaseAddDialog) ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.depart_edit)).setText("Crane crew");
        tap(add.findViewById(R.id.add));
        waitFor(() -> group.departments.size() == 1);
        return orgPage;
    }

    /** A second department, added from the top level's add button; its id. */
    private static String addDepartment(ListOrgActivity org, ServerState.Group group, String name) {
        tap(org.findViewById(R.id.add_sub_depart));
        BaseAddDialog add = (BaseAddDialog) ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.depart_edit)).setText(name);
        tap(add.findViewById(R.id.add));
        waitFor(() -> group.departments.size() == 2);
        return new ArrayList<>(group.departments.keySet()).get(1);
    }

    /** Ticks the department's row in the department picker. */
    private static void pickDepartment(WorkInfoSectionListActivity picker, String name) {
        waitFor(() -> ServerSession.shows(picker, name));
        android.view.ViewGroup row = (android.view.ViewGroup) ServerSession.find(picker.getWindow().getDecorView(), name).getParent();
        for (int i = 0; i < row.getChildCount(); i++) if (row.getChildAt(i).hasOnClickListeners()) tap(row.getChildAt(i));
    }

    /** The rule editor that the rule list's row of this name opens. */
    private static ActivityController<AttendanceV4Activity> openRule(AttendanceActivity statistics, String name) {
        waitFor(() -> ServerSession.shows(statistics, name));
        View row = ServerSession.find(statistics.getWindow().getDecorView(), name);
        while (row.findViewById(R.id.modifyRule) == null) row = (View) row.getParent();
        tap(row.findViewById(R.id.modifyRule));
        return Robolectric.buildActivity(AttendanceV4Activity.class, ruleEditor(statistics)).setup();
    }

    /** The rule editor the statistics open for their result once the user's role is in (the screens opened before it passed over). */
    private static Intent ruleEditor(AttendanceActivity statistics) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            ShadowActivity.IntentForResult opened = shadowOf(statistics).getNextStartedActivityForResult();
            shadowOf(statistics).getNextStartedActivity();
            if (opened != null && AttendanceV4Activity.class.getName().equals(opened.intent.getComponent().getClassName())) found[0] = opened.intent;
            return found[0] != null;
        });
        return found[0];
    }

    /** The group's member with this phone. */
    private ServerState.Member member(ServerState.Group group, String mobile) {
        for (ServerState.Member member : group.members.values()) if (server.state.user(member.userId).mobile.equals(mobile)) return member;
        throw new AssertionError(mobile);
    }

    /** The team home's attendance statistics, from its workspace, for the user who logs in. */
    private AttendanceActivity openStatistics(String phone) {
        WorkGroupActivity home = Robolectric.buildActivity(WorkGroupActivity.class, ServerSession.logInFromPreview(server, phone)).setup().get();
        tap(home.findViewById(R.id.layout_track));
        tapText(home, TextUtils.isEmpty(WorkGroupActivity.checkInStatisticsSpace) ? home.getString(R.string.work_space_check_title) : WorkGroupActivity.checkInStatisticsSpace);
        return Robolectric.buildActivity(AttendanceActivity.class, next(home)).setup().get();
    }

    private static File first(File[] files) {
        return files == null || files.length == 0 ? null : files[0];
    }

    /** The photo viewer that the feed's photo (in order on the team home's photos tab) opens. */
    private static WorkInfoPicPreviewActivity openPhoto(WorkGroupActivity home, int index) {
        tap(home.findViewById(R.id.layout_workgroup));
        List<View> photos = new ArrayList<>();
        waitFor(() -> {
            photos.clear();
            collect(home.getWindow().getDecorView(), R.id.acivPhoto, photos);
            return photos.size() > index;
        });
        tap(photos.get(index));
        ShadowActivity.IntentForResult opened = ServerSession.started(shadowOf(home), WorkInfoPicPreviewActivity.class);
        return Robolectric.buildActivity(WorkInfoPicPreviewActivity.class, opened.intent).setup().get();
    }

    private static void collect(View view, int id, List<View> found) {
        if (view.getId() == id && view.isShown()) found.add(view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) collect(((android.view.ViewGroup) view).getChildAt(i), id, found);
        }
    }

    private static void collect(View view, Class<?> type, List<View> found) {
        if (type.isInstance(view)) found.add(view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) collect(((android.view.ViewGroup) view).getChildAt(i), type, found);
        }
    }

    /** Turns the wheel to the value, as a finger's turn tells its listener. */
    private static void turn(NumberPicker wheel, int value) {
        assertTrue(wheel.isShown() && wheel.isEnabled());
        int was = wheel.getValue();
        wheel.setValue(value);
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, was, value);
        ServerSession.idle();
    }

    /** Turns the time picker's hour and minute wheels (of the same day) and confirms it. */
    private static void pickTime(int hour, int minute) {
        Dialog picker = ShadowDialog.getLatestDialog();
        List<View> wheels = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), NumberPicker.class, wheels);
        ((NumberPicker) wheels.get(0)).setValue(0);
        ((NumberPicker) wheels.get(1)).setValue(hour);
        ((NumberPicker) wheels.get(2)).setValue(minute);
        tap(ServerSession.find(picker.getWindow().getDecorView(), picker.getContext().getString(android.R.string.ok)));
    }
}
