package com.calvelin.xcamera.ui.workspace;

import static com.calvelin.xcamera.ServerSession.next;
import static com.calvelin.xcamera.ServerSession.shows;
import static com.calvelin.xcamera.ServerSession.tap;
import static com.calvelin.xcamera.ServerSession.tapText;
import static com.calvelin.xcamera.ServerSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ServerSession;
import com.calvelin.xcamera.base.dialogs.base.BaseDialog;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.ui.bottomsheet.customer.CustomerSheetFragment;
import com.calvelin.xcamera.ui.camera.picNew.AddMarkWidgetTest;
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivity;
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivityTest;
import com.calvelin.xcamera.ui.watermark.WatermarkListFragmentTest;
import com.calvelin.xcamera.ui.newEdit.WatermarkEditFragmentTest;
import com.calvelin.xcamera.ui.guide.VideoGuideActivity;
import com.calvelin.xcamera.ui.workspace.locationstatistics.LocationStatisticsActivity;
import com.calvelin.xcamera.ui.workspace.message.CommentListActivity;
import com.calvelin.xcamera.ui.workspace.roadmap.GroupTrackSettingFragment;
import com.calvelin.xcamera.ui.workspace.roadmap.visit.RoadmapDetailActivity;
import com.calvelin.xcamera.ui.workspace.roadmap.visit.VisitorListActivity;
import com.calvelin.xcamera.ui.workspace.sites.ui.SiteStatisticsActivity;
import com.calvelin.xcamera.ui.workspace.sites.ui.all.ConsumerSearchFragment;
import com.calvelin.xcamera.ui.workspace.sites.ui.custom.AddCustomActivity;
import com.calvelin.xcamera.ui.workspace.sites.ui.custom.SelectLocationInMapActivity;
import com.calvelin.xcamera.ui.workspace.sites.ui.site.SiteDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import server.AppServerStandIn;
import server.PlaceRoutes;
import server.ServerState;

/** A group's customers, from the team home's workspace: the visited customers, their search and detail, adding one, the nearby customers of a synced shot, visit routes, track settings and the site-statistics message. */
@RunWith(RobolectricTestRunner.class)
public class CustomerSitesTest {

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

    /** The team home's workspace tab of the phone's user. */
    private WorkGroupActivity workspace(String phone) {
        WorkGroupActivity home = Robolectric.buildActivity(WorkGroupActivity.class, ServerSession.logInFromPreview(server, phone)).setup().get();
        tap(home.findViewById(R.id.layout_track));
        return home;
    }

    /** Taps the row that shows the text inside the view, once the screen shows it. */
    private static void tapRow(android.app.Activity screen, View in, String text) {
        waitFor(() -> shows(screen, text) && ServerSession.find(in, text) != null);
        tap(row(ServerSession.find(in, text)));
    }

    /** The row or button that holds the view: the first that takes taps. */
    private static View row(View view) {
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        return view;
    }

    /** The view, laid out on a phone-wide window, as a dialog's window shows it. */
    private static View layOut(View view) {
        View root = view.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 2400);
        return view;
    }

    @Test
    public void theAdminFindsAVisitedCustomerAndRemovesIt() {
        ServerState.Group group = server.state.groupMadeBy("13800000051", "Field crew", "13800000052");
        ServerState.Site gate = server.state.customerAddedBy(group, "13800000051", "North gate", 51.5100, -0.1200);
        long visited = System.currentTimeMillis() / 1000;
        server.state.visitSyncedBy(group, "13800000052", visited, gate);
        WorkGroupActivity home = workspace("13800000051");

        // The customers: the one the member visited today, with who visited, and the count.
        tapText(home, home.getString(R.string.work_manage_customer));
        org.robolectric.android.controller.ActivityController<SiteStatisticsActivity> list = Robolectric.buildActivity(SiteStatisticsActivity.class, next(home)).setup();
        SiteStatisticsActivity customers = list.get();
        waitFor(() -> shows(customers, "North gate"));
        assertTrue(shows(customers, "User 0052|" + new java.text.SimpleDateFormat("MM-dd HH:mm").format(new java.util.Date(visited * 1000))));
        assertEquals("1", ((TextView) customers.findViewById(R.id.atvConsumerNum)).getText().toString());

        // Confirming the customer on each photo, switched on from the list's guide.
        tap(customers.findViewById(R.id.atvConfirmSend));
        BaseDialog confirm = WatermarkEditFragmentTest.find(customers, BaseDialog.class);
        tap(confirm.requireView().findViewById(xhey.com.share.R.id.confirm));
        waitFor(() -> group.confirmPoiStatus == 2);

        // Searched by name, it opens its detail with the day's visit, over the list, which pauses.
        tap(customers.findViewById(R.id.sbConsumer));
        View search = WatermarkEditFragmentTest.find(customers, ConsumerSearchFragment.class).requireView();
        ((EditText) search.findViewById(R.id.editText)).setText("North");
        waitFor(() -> ServerSession.find(search, "North gate") != null);
        tapRow(customers, search.findViewById(R.id.rlConsumerList), "North gate");
        list.pause();
        SiteDetailActivity detail = Robolectric.buildActivity(SiteDetailActivity.class, next(customers)).setup().get();
        waitFor(() -> shows(detail, "User 0052"));

        // Changed and removed.
        tapText(detail, detail.getString(R.string.modify));
        AddCustomActivity edit = Robolectric.buildActivity(AddCustomActivity.class, next(detail)).setup().get();
        tapText(edit, edit.getString(R.string.delete));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_move));
        waitFor(edit::isFinishing);
        assertTrue(group.sites.isEmpty());
    }

    @Test
    public void aCustomersDaysPageOnAndReloadFromTheFirstAfterAnEdit() {
        ServerState.Group group = server.state.groupMadeBy("13800000067", "Yard crew", "13800000068");
        ServerState.Site yard = server.state.customerAddedBy(group, "13800000067", "South yard", 51.5200, -0.1100);
        long now = System.currentTimeMillis() / 1000;
        for (int day = 0; day < 45; day++) server.state.visitSyncedBy(group, "13800000068", now - day * 86400L, yard);
        WorkGroupActivity home = workspace("13800000067");
        tapText(home, home.getString(R.string.work_manage_customer));
        SiteStatisticsActivity customers = Robolectric.buildActivity(SiteStatisticsActivity.class, next(home)).setup().get();
        tapText(customers, "South yard");
        SiteDetailActivity detail = Robolectric.buildActivity(SiteDetailActivity.class, next(customers)).setup().get();
        androidx.recyclerview.widget.RecyclerView days = detail.findViewById(R.id.rvGalleryOfSite);
        waitFor(() -> shows(detail, "User 0068") && days.getAdapter().getItemCount() == 1 + 20);

        // Pushed up past its end, the list brings the next twenty days.
        dragUp(days);
        waitFor(() -> days.getAdapter().getItemCount() == 1 + 40);

        // Renamed, the customer's detail starts again from its first page of days.
        tapText(detail, detail.getString(R.string.modify));
        ShadowActivity.IntentForResult form = ServerSession.started(shadowOf(detail), AddCustomActivity.class);
        AddCustomActivity edit = Robolectric.buildActivity(AddCustomActivity.class, form.intent).setup().get();
        ((EditText) edit.findViewById(R.id.addressNameEditText)).setText("South yard gate");
        tap(edit.findViewById(R.id.atvConfirm));
        waitFor(edit::isFinishing);
        shadowOf(detail).receiveResult(form.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        waitFor(() -> days.getAdapter().getItemCount() != 1 + 40);
        assertEquals(1 + 20, days.getAdapter().getItemCount());
        assertTrue(shows(detail, "South yard gate"));
    }

    /** A finger pushing the list up from near its foot. */
    private static void dragUp(View list) {
        View window = list.getRootView();
        int[] at = new int[2];
        list.getLocationInWindow(at);
        float x = at[0] + list.getWidth() / 2f, y = at[1] + list.getHeight() - 20;
        long down = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            window.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + step * 20, android.view.MotionEvent.ACTION_MOVE, x, y - step * 40, 0));
        }
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 220, android.view.MotionEvent.ACTION_UP, x, y - 400, 0));
    }

    @Test
    public void aCustomerIsAddedAtAPlaceFoundThenPickedOnTheMap() {
        ServerState.Group group = server.state.groupMadeBy("13800000053", "Quay crew");
        server.places.add(new PlaceRoutes.Place("Harbour Cafe", "8 Quay St", "Harbourside", 51.5010, -0.1210));
        server.places.add(new PlaceRoutes.Place("Quay Bakery", "10 Quay St", "Harbourside", 51.5020, -0.1220));
        server.places.add(new PlaceRoutes.Place("Quay Market", "12 Quay St", "Harbourside", 51.5030, -0.1230));
        LocationManager locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        WorkGroupActivity home = workspace("13800000053");
        shadowOf(locations).simulateLocation(AddMarkWidgetTest.fix(51.5020, -0.1220));
        waitFor(() -> PrefsStore.getLocationLatLng() != null);

        tapText(home, home.getString(R.string.work_new_customer));
        AddCustomActivity form = Robolectric.buildActivity(AddCustomActivity.class, next(home)).setup().get();
        tap(form.findViewById(R.id.gotoAdd));
        waitFor(() -> form.findViewById(R.id.addressEditText) != null && ((EditText) form.findViewById(R.id.addressEditText)).length() > 0);
        // The name typed finds the places that hold it.
        ((EditText) form.findViewById(R.id.addressNameEditText)).setText("Cafe");
        waitFor(() -> shows(form, "Harbour Cafe"));
        tapRow(form, form.findViewById(R.id.recyclerLocation), "Harbour Cafe");
        assertEquals("Harbourside 8 Quay St", ((EditText) form.findViewById(R.id.addressEditText)).getText().toString());

        // The map picker lists the places around the phone; the market is picked there.
        tap(form.findViewById(R.id.addressEditText));
        ShadowActivity.IntentForResult picker = ServerSession.started(shadowOf(form), SelectLocationInMapActivity.class);
        SelectLocationInMapActivity map = Robolectric.buildActivity(SelectLocationInMapActivity.class, picker.intent).setup().get();
        waitFor(() -> shows(map, "Quay Market"));
        tapRow(map, map.findViewById(R.id.poiList), "Quay Market");
        tap(map.findViewById(R.id.atvComplete));
        shadowOf(form).receiveResult(picker.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        ServerSession.idle();
        assertEquals("Quay Market", ((EditText) form.findViewById(R.id.addressNameEditText)).getText().toString());

        tap(form.findViewById(R.id.atvConfirm));
        waitFor(() -> group.sites.size() == 1);
        ServerState.Site market = group.sites.values().iterator().next();
        assertEquals("Quay Market", market.name);
        assertEquals(51.5030, market.lat, 1e-6);
    }

    @Test
    public void theAdminReadsAMembersRouteOfTheDay() {
        ServerState.Group group = server.state.groupMadeBy("13800000055", "Route crew", "13800000056");
        ServerState.Site gate = server.state.customerAddedBy(group, "13800000055", "North gate", 51.5100, -0.1200);
        long morning = java.time.LocalDate.now().atTime(9, 0).atZone(java.time.ZoneId.systemDefault()).toEpochSecond();
        server.state.visitSyncedBy(group, "13800000056", morning, gate);
        ServerState.Photo later = server.state.photoSyncedBy(group, "13800000056", morning + 3600, "depot.jpg");
        later.location = "2 Dock Rd";
        later.lat = "51.5000";
        later.lng = "-0.1200";
        WorkGroupActivity home = workspace("13800000055");

        // The visit route: the members who visited customers today, with how many.
        tapText(home, home.getString(R.string.work_path));
        VideoGuideActivity guide = Robolectric.buildActivity(VideoGuideActivity.class, next(home)).setup().get();
        VisitorListActivity visitors = Robolectric.buildActivity(VisitorListActivity.class, next(guide)).setup().get();
        waitFor(() -> shows(visitors, visitors.getString(R.string.site_count, 1)));

        // The member's route of the day: the customer, then the depot an hour later.
        tapRow(visitors, visitors.findViewById(R.id.rvVisitorList), "User 0056");
        RoadmapDetailActivity route = Robolectric.buildActivity(RoadmapDetailActivity.class, next(visitors)).setup().get();
        waitFor(() -> shows(route, "North gate"));
        assertTrue(shows(route, "2 Dock Rd"));
    }

    @Test
    public void theAdminTurnsTheTeamTrackOnAndTheirOwn() {
        ServerState.Group group = server.state.groupMadeBy("13800000057", "Track crew", "13800000058");
        ServerState.Member admin = group.members.values().iterator().next();
        WorkGroupActivity home = workspace("13800000057");
        tapText(home, home.getString(R.string.work_address_setting));
        AddressSettingActivity settings = Robolectric.buildActivity(AddressSettingActivity.class, next(home)).setup().get();
        waitFor(() -> settings.findViewById(R.id.ll_group_setting).isShown());

        // The team track, on from eight to eight.
        tap(settings.findViewById(R.id.rl_track));
        View page = WatermarkEditFragmentTest.find(settings, GroupTrackSettingFragment.class).requireView();
        tap(page.findViewById(R.id.switch_group_track));
        tap(page.findViewById(R.id.tv_save_setting));
        waitFor(() -> group.trackEnable);
        waitFor(() -> shows(settings, "08:00-20:00"));

        // The admin's own track, under it.
        tap(settings.findViewById(R.id.setting_switch_track));
        waitFor(() -> admin.trackEnable);
        assertTrue(((android.widget.Checkable) settings.findViewById(R.id.setting_switch_track)).isChecked());
    }

    @Test
    public void theAdminSetsTheTeamTracksHours() {
        ServerState.Group group = server.state.groupMadeBy("13800000065", "Night crew", "13800000066");
        WorkGroupActivity home = workspace("13800000065");
        tapText(home, home.getString(R.string.work_address_setting));
        AddressSettingActivity settings = Robolectric.buildActivity(AddressSettingActivity.class, next(home)).setup().get();
        waitFor(() -> settings.findViewById(R.id.ll_group_setting).isShown());
        ServerSession.tap(settings.findViewById(R.id.rl_track));
        View page = WatermarkEditFragmentTest.find(settings, GroupTrackSettingFragment.class).requireView();
        ServerSession.tap(page.findViewById(R.id.switch_group_track));

        // The start's wheels open at eight; turned to seven, the team track starts at 07:00.
        ServerSession.tap(page.findViewById(R.id.tv_track_gather_start_time_title));
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        java.util.List<android.widget.NumberPicker> wheels = new java.util.ArrayList<>();
        wheels(picker.getWindow().getDecorView(), wheels);
        assertEquals("08", wheels.get(0).getDisplayedValues()[wheels.get(0).getValue()]);
        wheels.get(0).setValue(7);
        ServerSession.tap(ServerSession.find(picker.getWindow().getDecorView(), picker.getContext().getString(android.R.string.ok)));
        assertEquals("07:00", ((TextView) page.findViewById(R.id.tv_track_gather_start_time)).getText().toString());
        ServerSession.tap(page.findViewById(R.id.tv_save_setting));
        waitFor(() -> group.trackEnable && "07:00".equals(group.trackStart));
        waitFor(() -> shows(settings, "07:00-20:00"));
    }

    private static void wheels(View view, java.util.List<android.widget.NumberPicker> found) {
        if (view instanceof android.widget.NumberPicker) found.add((android.widget.NumberPicker) view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) wheels(((android.view.ViewGroup) view).getChildAt(i), found);
        }
    }

    @Test
    public void aMemberMayNotSetTheTeamTrack() {
        ServerState.Group group = server.state.groupMadeBy("13800000059", "Track crew", "13800000060");
        WorkGroupActivity home = workspace("13800000060");
        tapText(home, home.getString(R.string.work_address_setting));
        AddressSettingActivity settings = Robolectric.buildActivity(AddressSettingActivity.class, next(home)).setup().get();
        waitFor(() -> settings.getViewModel().getGroupSettingResponse().getValue() != null);
        assertTrue(!settings.findViewById(R.id.ll_group_setting).isShown() && !settings.findViewById(R.id.rl_track).isClickable());
        assertTrue(!group.trackEnable);
    }

    @Test
    public void aSyncedShotNamesTheNearbyCustomerChosen() throws Exception {
        ServerState.Group group = server.state.groupMadeBy("13800000061", "Visit crew", "13800000062");
        group.confirmPoiStatus = 2; // its admin had members confirm the customer of each photo
        ServerState.Site gate = server.state.customerAddedBy(group, "13800000061", "East gate", 51.5005, -0.1201);
        server.state.customerAddedBy(group, "13800000061", "Far yard", 51.5100, -0.1201);
        server.places.add(new PlaceRoutes.Place("Depot", "2 Dock Rd", "Harbourside", 51.5000, -0.1200));
        PreviewActivityTest.prepareTheDevice();
        LocationManager locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ServerSession.logInFromPreview(server, "13800000062");
        PreviewActivity preview = ServerSession.preview;
        waitFor(() -> PrefsStore.WorkGroupSettings.getWorkGroupSyncList().size() == 1);
        waitFor(() -> !shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        shadowOf(locations).simulateLocation(AddMarkWidgetTest.fix(51.5001, -0.1201));
        PreviewActivityTest.waitFor("the cover names the place", () -> WatermarkListFragmentTest.texts(preview.findViewById(R.id.waterMarkLayoutRl)).contains("Depot"));

        // The synced shot asks for the customer: the gate nearby is offered, the yard a kilometre off is not.
        PreviewActivityTest.tapWhenReady(preview);
        waitFor(() -> WatermarkEditFragmentTest.find(preview, CustomerSheetFragment.class) != null);
        CustomerSheetFragment sheet = WatermarkEditFragmentTest.find(preview, CustomerSheetFragment.class);
        View customers = sheet.requireView();
        waitFor(() -> ServerSession.find(layOut(customers), "East gate") != null);
        assertTrue(ServerSession.find(customers, "Far yard") == null);
        tap(row(ServerSession.find(customers, "East gate")));
        tap(customers.findViewById(R.id.tv_customer_list_confirm));

        // The shot reaches the group naming the gate.
        PreviewActivityTest.waitFor("the shot reaches the group", () -> group.photos.size() == 1);
        assertEquals(gate.id, group.photos.get(0).siteId);
    }

    /** The phone's location service is off when a synced shot asks for the customer: the sheet's button opens the location switch. */
    @Test
    public void withTheLocationServiceOffTheCustomerSheetOpensItsSwitch() throws Exception {
        server.state.groupMadeBy("13800000061", "Visit crew", "13800000062").confirmPoiStatus = 2;
        PreviewActivityTest.prepareTheDevice();
        LocationManager locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        ServerSession.logInFromPreview(server, "13800000062");
        PreviewActivity preview = ServerSession.preview;
        waitFor(() -> PrefsStore.WorkGroupSettings.getWorkGroupSyncList().size() == 1);

        PreviewActivityTest.tapWhenReady(preview);
        waitFor(() -> WatermarkEditFragmentTest.find(preview, CustomerSheetFragment.class) != null);
        TextView turnOn = WatermarkEditFragmentTest.find(preview, CustomerSheetFragment.class).requireView().findViewById(R.id.tv_customer_list_confirm);
        waitFor(() -> turnOn.isShown() && "开启定位".contentEquals(turnOn.getText()));
        tap(turnOn);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, next(preview).getAction());
    }

    @Test
    public void theSiteStatisticsMessageTurnsThemOn() {
        ServerState.Group group = server.state.groupMadeBy("13800000063", "Survey crew", "13800000064");
        ServerState.Site gate = server.state.customerAddedBy(group, "13800000063", "West gate", 51.5100, -0.1300);
        server.state.visitSyncedBy(group, "13800000064", System.currentTimeMillis() / 1000, gate);
        WorkGroupActivity home = Robolectric.buildActivity(WorkGroupActivity.class, ServerSession.logInFromPreview(server, "13800000063")).setup().get();

        // The message centre's site-statistics card, about the member's visit.
        tap(home.findViewById(R.id.layout_workgroup));
        tap(home.findViewById(R.id.atvGroupNotice));
        CommentListActivity centre = Robolectric.buildActivity(CommentListActivity.class, next(home)).setup().get();
        tap(((TabLayout) centre.findViewById(R.id.commentListTabs)).getTabAt(1).view);
        tapText(centre, "Site statistics");

        // The statistics are off: the card opens the page that turns them on, at the small site size.
        LocationStatisticsActivity start = Robolectric.buildActivity(LocationStatisticsActivity.class, next(centre)).setup().get();
        tap(start.findViewById(R.id.acbGroupLocation));
        assertEquals(SiteStatisticsActivity.class.getName(), next(start).getComponent().getClassName());
        assertEquals(50, group.locationSize);
    }
}
