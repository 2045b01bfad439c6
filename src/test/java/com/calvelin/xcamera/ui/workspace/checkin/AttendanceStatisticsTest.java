package com.calvelin.xcamera.ui.workspace.checkin;

import static com.calvelin.xcamera.ServerSession.next;
import static com.calvelin.xcamera.ServerSession.tap;
import static com.calvelin.xcamera.ServerSession.tapText;
import static com.calvelin.xcamera.ServerSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.location.LocationManager;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.tabs.TabLayout;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ServerSession;
import com.calvelin.xcamera.data.model.bean.watermark.WatermarkCategories;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.ui.camera.picNew.AddMarkWidgetTest;
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivity;
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivityTest;
import com.calvelin.xcamera.ui.watermark.WatermarkDataProcessor;
import com.calvelin.xcamera.ui.watermark.WatermarkListFragmentTest;
import com.calvelin.xcamera.ui.workspace.WorkGroupActivity;
import com.calvelin.xcamera.ui.workspace.checkin.ui.AttendanceActivity;
import com.calvelin.xcamera.ui.workspace.sites.ui.custom.AddCustomActivity;
import com.calvelin.xcamera.ui.workspace.sites.ui.SiteStatisticsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import server.AppServerStandIn;
import server.PlaceRoutes;
import server.ServerState;

/** The check-in statistics, from the team home's workspace: a member who shot with the check-in watermark at the site its admin added from the workspace today counts as checked in, the other not, and the site the shot names counts as visited. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceStatisticsTest {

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
    public void todaysPhotoCountsAsACheckIn() throws Exception {
        ServerState.Group group = server.state.groupMadeBy("13800000031", "Depot crew", "13800000032");
        server.places.add(new PlaceRoutes.Place("Depot", "2 Dock Rd", "Harbourside", 51.5000, -0.1200));
        PreviewActivityTest.prepareTheDevice();
        LocationManager locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        // The admin, standing at the depot's east gate, adds it as a site from the workspace, at the place the form starts from
        // (45 m from where the member stands later: the phone refreshes its place only once it has moved).
        Intent team = ServerSession.logInFromPreview(server, "13800000031");
        waitFor(() -> !shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        shadowOf(locations).simulateLocation(AddMarkWidgetTest.fix(51.5005, -0.1201));
        PreviewActivityTest.waitFor("the cover names the place", () -> WatermarkListFragmentTest.texts(ServerSession.preview.findViewById(R.id.waterMarkLayoutRl)).contains("Depot"));
        WorkGroupActivity admin = Robolectric.buildActivity(WorkGroupActivity.class, team).setup().get();
        tap(admin.findViewById(R.id.layout_track));
        tapText(admin, admin.getString(R.string.work_new_customer));
        AddCustomActivity form = Robolectric.buildActivity(AddCustomActivity.class, next(admin)).setup().get();
        tap(form.findViewById(R.id.gotoAdd));
        waitFor(() -> form.findViewById(R.id.addressNameEditText) != null);
        ((EditText) form.findViewById(R.id.addressNameEditText)).setText("East gate");
        waitFor(() -> ((EditText) form.findViewById(R.id.addressEditText)).length() > 0);
        tap(form.findViewById(R.id.atvConfirm));
        assertEquals(SiteStatisticsActivity.class.getName(), next(form).getComponent().getClassName());
        ServerState.Site gate = group.sites.values().iterator().next();
        ServerSession.logOut();

        // The member, at the site, shoots with the check-in watermark: the shot names the site, in its place too, and reaches the group.
        ServerSession.logInFromPreview(server, "13800000032");
        PreviewActivity preview = ServerSession.preview;
        waitFor(() -> PrefsStore.WorkGroupSettings.getWorkGroupSyncList().size() == 1);
        WatermarkListFragmentTest.openSheet(preview);
        List<WatermarkCategories> categories = WatermarkDataProcessor.getInstance().getWatermarkList();
        int c = 0;
        while (categories.get(c).watermarkItems.stream().noneMatch(item -> item.watermark.getId().equals("21"))) c++;
        tap(((TabLayout) preview.getSupportFragmentManager().findFragmentByTag("watermark").requireView().findViewById(R.id.tlCategories)).getTabAt(c).view);
        WatermarkListFragmentTest.tap(preview, "Check-in");
        ((Dialog) ((DialogFragment) preview.getSupportFragmentManager().findFragmentByTag("watermark")).getDialog()).onBackPressed();
        waitFor(() -> !shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        shadowOf(locations).simulateLocation(AddMarkWidgetTest.fix(51.5001, -0.1201));
        PreviewActivityTest.waitFor("the cover names the site", () -> WatermarkListFragmentTest.texts(preview.findViewById(R.id.waterMarkLayoutRl)).contains("【East gate】"));
        PreviewActivityTest.tapWhenReady(preview);
        PreviewActivityTest.waitFor("the shot reaches the group", () -> group.photos.size() == 1);
        assertEquals(gate.id, group.photos.get(0).siteId);
        assertTrue(group.photos.get(0).location, group.photos.get(0).location.endsWith("【East gate】"));
        ServerSession.logOut();

        // The admin's check-in statistics count the member's shot and its site.
        WorkGroupActivity home = Robolectric.buildActivity(WorkGroupActivity.class, ServerSession.logInFromPreview(server, "13800000031")).setup().get();
        tap(home.findViewById(R.id.layout_track));
        String title = TextUtils.isEmpty(WorkGroupActivity.checkInStatisticsSpace) ? home.getString(R.string.work_space_check_title) : WorkGroupActivity.checkInStatisticsSpace;
        tapText(home, title);
        AttendanceActivity statistics = Robolectric.buildActivity(AttendanceActivity.class, next(home)).setup().get();
        waitFor(() -> ServerSession.shows(statistics, statistics.getString(R.string.ticked) + " 1"));
        assertTrue(ServerSession.shows(statistics, statistics.getString(R.string.no_checkin) + " 1"));
        android.view.View sites = statistics.findViewById(R.id.rb_site_count);
        assertTrue(sites.isShown() && sites.isEnabled());
        tap(sites);
        waitFor(() -> ServerSession.shows(statistics, statistics.getString(R.string.site_count, 1)));
    }
}
