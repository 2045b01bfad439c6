package com.calvelin.xcamera.ui.search;

import static com.calvelin.xcamera.ServerSession.idle;
import static com.calvelin.xcamera.ServerSession.tap;
import static com.calvelin.xcamera.ServerSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ServerSession;
import com.calvelin.xcamera.ui.workspace.WorkGroupActivity;
import com.calvelin.xcamera.ui.workspace.manage.MemberManageActivity;
import com.calvelin.xcamera.ui.workspace.manage.WorkGroupManageSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.AppServerStandIn;

/** The search of the team's member management: a word finds the members whose name holds it, another finds none. */
@RunWith(RobolectricTestRunner.class)
public class GlobalSearchActivityTest {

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
    public void aWordFindsTheMembersWhoseNameHoldsIt() {
        // The admin of a group of two, from the preview's team button: the members tab's manage link opens the group management.
        server.state.groupMadeBy("13800000001", "Riverside crew", "13800000002");
        WorkGroupActivity home = Robolectric.buildActivity(WorkGroupActivity.class,
                ServerSession.logInFromPreview(server, "13800000001")).setup().get();
        tap(home.findViewById(R.id.layout_attendance));
        waitFor(() -> ServerSession.shows(home, "User 0002"));
        tap(home.findViewById(R.id.atvMange));
        WorkGroupManageSettingActivity manage = Robolectric.buildActivity(WorkGroupManageSettingActivity.class, ServerSession.next(home)).setup().get();
        idle();

        // Its member management lists the members; its search button opens the search.
        tap(manage.findViewById(R.id.llMangeMember));
        MemberManageActivity members = Robolectric.buildActivity(MemberManageActivity.class,
                shadowOf(manage).getNextStartedActivityForResult().intent).setup().get();
        waitFor(() -> ((RecyclerView) members.findViewById(R.id.rvMember)).getAdapter().getItemCount() > 0);
        tap(members.findViewById(R.id.aivSearch));
        GlobalSearchActivity search = Robolectric.buildActivity(GlobalSearchActivity.class,
                shadowOf(members).getNextStartedActivityForResult().intent).setup().get();
        idle();
        EditText input = search.findViewById(R.id.aetInputAndSearch);
        RecyclerView results = search.findViewById(R.id.rvSearchResult);

        input.setText("0001");
        assertEquals(1, results.getAdapter().getItemCount());
        assertEquals("User 0001", search.getMemberList().get(0).getNickname());
        input.setText("Zhang");
        assertEquals(0, results.getAdapter().getItemCount());
    }
}
