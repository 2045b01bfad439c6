package com.calvelin.xcamera.ui.workspace.checkin;

import static com.calvelin.xcamera.ServerSession.next;
import static com.calvelin.xcamera.ServerSession.tap;
import static com.calvelin.xcamera.ServerSession.tapText;
import static com.calvelin.xcamera.ServerSession.waitFor;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ServerSession;
import com.calvelin.xcamera.ui.workspace.WorkGroupActivity;
import com.calvelin.xcamera.ui.workspace.checkin.ui.AttendanceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.AppServerStandIn;
import server.ServerState;

/** The check-in statistics, from the team home's workspace: a member who synced a photo today counts as checked in, the other not, and the site the photo names counts as visited. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceStatisticsTest {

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
    public void todaysPhotoCountsAsACheckIn() {
        ServerState.Group group = server.state.groupMadeBy("13800000031", "Depot crew", "13800000032");
        ServerState.Site gate = server.state.siteAddedTo(group, "East gate");
        server.state.photoSyncedBy(group, "13800000032", System.currentTimeMillis() / 1000, "depot.jpg").siteId = gate.id;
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
