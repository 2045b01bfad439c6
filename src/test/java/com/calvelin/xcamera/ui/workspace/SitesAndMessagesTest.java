package com.calvelin.xcamera.ui.workspace;

import static com.calvelin.xcamera.ServerSession.next;
import static com.calvelin.xcamera.ServerSession.tap;
import static com.calvelin.xcamera.ServerSession.tapText;
import static com.calvelin.xcamera.ServerSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.google.android.material.tabs.TabLayout;

import com.calvelin.xcamera.PhoneGallery;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ServerSession;
import com.calvelin.xcamera.ui.localpreview.AlbumFixture;
import com.calvelin.xcamera.ui.workspace.message.CommentListActivity;
import com.calvelin.xcamera.ui.workspace.notice.NoticeListActivity;
import com.calvelin.xcamera.ui.workspace.sites.ui.custom.AddCustomActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.AppServerStandIn;
import server.ServerState;

/** A group's admin, from the team home's workspace: a site added with its door photo, a notice made and listed, and the message centre lists the messages. */
@RunWith(RobolectricTestRunner.class)
public class SitesAndMessagesTest {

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
    public void aSiteIsAddedANoticeMadeAndTheMessagesListed() throws Exception {
        ServerState.Group group = server.state.groupMadeBy("13800000011", "Harbour crew", "13800000012");
        AlbumFixture.putPhotos(android.graphics.Color.RED);
        WorkGroupActivity home = Robolectric.buildActivity(WorkGroupActivity.class, ServerSession.logInFromPreview(server, "13800000011")).setup().get();
        tap(home.findViewById(R.id.layout_track));

        // A site, added by hand from the workspace: named, at the place the form starts from.
        tapText(home, home.getString(R.string.work_new_customer));
        AddCustomActivity sites = Robolectric.buildActivity(AddCustomActivity.class, next(home)).setup().get();
        tap(sites.findViewById(R.id.gotoAdd));
        waitFor(() -> sites.findViewById(R.id.addressNameEditText) != null);
        ((EditText) sites.findViewById(R.id.addressNameEditText)).setText("North gate");
        waitFor(() -> ((EditText) sites.findViewById(R.id.addressEditText)).length() > 0);
        // Its door photo, picked from the phone's gallery, goes to the cloud store.
        android.view.View door = sites.findViewById(R.id.doorIcon);
        android.graphics.drawable.Drawable none = ((android.widget.ImageView) door).getDrawable();
        tap(door);
        PhoneGallery.choose(sites, 1);
        waitFor(() -> ((android.widget.ImageView) door).getDrawable() != none);
        tap(sites.findViewById(R.id.atvConfirm));
        waitFor(() -> group.sites.size() == 1);
        ServerState.Site site = group.sites.values().iterator().next();
        assertEquals("North gate", site.name);
        String bucket = sites.getString(R.string.oss_bucket_url);
        assertTrue(site.coverFile, site.coverFile.startsWith(bucket) && server.oss.objects.containsKey("net-cloud/" + site.coverFile.substring(bucket.length())));
        sites.finish();

        tapText(home, home.getString(R.string.group_notice));
        NoticeListActivity notices = Robolectric.buildActivity(NoticeListActivity.class, next(home)).setup().get();
        waitFor(() -> ServerSession.shows(notices, "暂无新公告"));
        tap(notices.findViewById(R.id.atvPublishNotice));
        android.view.View sheet = notices.getSupportFragmentManager().findFragmentByTag("NoticePublishFragment").requireView();
        ((EditText) sheet.findViewById(R.id.publishContent)).setText("Helmets on site from Monday");
        tap(sheet.findViewById(R.id.publishConfirm));
        waitFor(() -> notices.getSupportFragmentManager().findFragmentByTag("TemplateSheetFragment") != null);
        tap(notices.getSupportFragmentManager().findFragmentByTag("TemplateSheetFragment").requireView().findViewById(R.id.templateOk));
        waitFor(() -> ServerSession.shows(notices, "Helmets on site from Monday"));
        assertEquals(1, group.notices.size());

        // The message centre, from the photo tab's notification entry: the notice's message is listed.
        notices.finish();
        tap(home.findViewById(R.id.layout_workgroup));
        tap(home.findViewById(R.id.atvGroupNotice));
        CommentListActivity centre = Robolectric.buildActivity(CommentListActivity.class, next(home)).setup().get();
        tap(((TabLayout) centre.findViewById(R.id.commentListTabs)).getTabAt(1).view);
        waitFor(() -> ServerSession.shows(centre, "New announcement"));
        assertTrue(ServerSession.shows(centre, "Helmets on site from Monday"));

        // With the server out of reach, the centre opened again lists the messages it last had.
        centre.finish();
        server.stop();
        tap(home.findViewById(R.id.atvGroupNotice));
        CommentListActivity offline = Robolectric.buildActivity(CommentListActivity.class, next(home)).setup().get();
        tap(((TabLayout) offline.findViewById(R.id.commentListTabs)).getTabAt(1).view);
        waitFor(() -> ServerSession.shows(offline, "Helmets on site from Monday"));
    }
}
