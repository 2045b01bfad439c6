package com.calvelin.xcamera.ui.search;

import static com.calvelin.xcamera.ServerSession.idle;
import static com.calvelin.xcamera.ServerSession.tap;
import static com.calvelin.xcamera.ServerSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ServerSession;
import com.calvelin.xcamera.binding.WorkGroupNameBinding;
import com.calvelin.xcamera.binding.WorkgroupBinding2;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.ui.workgroup.JoinOrCreateEntryActivity;
import com.calvelin.xcamera.ui.workgroup.JoinOrCreateWorkGroupActivity;
import com.calvelin.xcamera.ui.workspace.Industrytype.IndustryTypesActivity;
import com.calvelin.xcamera.ui.workspace.manage.MemberManageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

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
        // A user makes a group and invites a member by number, as the team pages do it.
        JoinOrCreateEntryActivity entry = Robolectric.buildActivity(JoinOrCreateEntryActivity.class,
                ServerSession.logInFromPreview(server, "13800000001")).setup().get();
        tap(((WorkgroupBinding2) DataBindingUtil.findBinding(entry.findViewById(R.id.title_bar))).contentLayout);
        JoinOrCreateWorkGroupActivity create = Robolectric.buildActivity(JoinOrCreateWorkGroupActivity.class, ServerSession.next(entry)).setup().get();
        WorkGroupNameBinding createViews = DataBindingUtil.findBinding(create.findViewById(R.id.llGroupName));
        tap(createViews.llSection);
        ShadowActivity.IntentForResult pick = shadowOf(create).getNextStartedActivityForResult();
        IndustryTypesActivity industries = Robolectric.buildActivity(IndustryTypesActivity.class, pick.intent).setup().get();
        ExpandableListView list = industries.findViewById(R.id.exlIndustryTypes);
        list.performItemClick(list.getExpandableListAdapter().getGroupView(1, false, null, list), 1, 1);
        shadowOf(create).receiveResult(pick.intent, shadowOf(industries).getResultCode(), shadowOf(industries).getResultIntent());
        createViews.name.setText("Riverside crew");
        tap(createViews.tvTitle);
        waitFor(() -> !PrefsStore.WorkGroupSettings.getGroupId().isEmpty());

        // The group management's member page lists the members; its search button opens the search.
        MemberManageActivity members = Robolectric.buildActivity(MemberManageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MemberManageActivity.class)).setup().get();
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
