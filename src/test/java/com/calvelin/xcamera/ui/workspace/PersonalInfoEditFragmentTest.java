package com.calvelin.xcamera.ui.workspace;

import static com.calvelin.xcamera.ServerSession.next;
import static com.calvelin.xcamera.ServerSession.tap;
import static com.calvelin.xcamera.ServerSession.waitFor;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.calvelin.xcamera.PhoneGallery;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ServerSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.AppServerStandIn;
import server.ServerState;

/** A member picks a head image from the gallery on their own info page: it is cropped, uploaded to the cloud store and shown on their row of the members tab; the photo notice they switch on stays on. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoEditFragmentTest {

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
    public void aPickedHeadImageIsUploadedAndShownOnTheMembersRow() throws Exception {
        android.net.Uri picture = PhoneGallery.picture("me.png", 240, 120);
        ServerState.Member me = server.state.groupMadeBy("13800000051", "Dock crew").members.values().iterator().next();
        WorkGroupActivity home = Robolectric.buildActivity(WorkGroupActivity.class, ServerSession.logInFromPreview(server, "13800000051")).setup().get();
        tap(home.findViewById(R.id.layout_more));
        ServerSession.shows(home, "");
        // The photo notice, switched on from its row, is kept by the server.
        View notice = home.findViewById(R.id.clPhotoNotice);
        assertTrue(notice.isShown() && notice.isEnabled());
        tap(notice);
        waitFor(() -> me.noticeType == 1);
        tap(home.findViewById(R.id.ll_setting_info));
        WorkSettingEditActivity info = Robolectric.buildActivity(WorkSettingEditActivity.class, next(home)).setup().get();
        ServerSession.shows(info, "");
        tap(info.findViewById(R.id.ll_head_icon));
        PhoneGallery.pick(info, picture);
        PhoneGallery.crop(info);
        waitFor(() -> ((ImageView) info.findViewById(R.id.aiv_head_icon)).getDrawable() instanceof BitmapDrawable);

        // The team home, opened again, shows the member's row with the head image read back from the store.
        info.finish();
        WorkGroupActivity again = Robolectric.buildActivity(WorkGroupActivity.class, ServerSession.teamButton()).setup().get();
        tap(again.findViewById(R.id.layout_attendance));
        waitFor(() -> ServerSession.shows(again, "User 0051"));
        View row = ServerSession.find(again.getWindow().getDecorView(), "User 0051");
        while (row.findViewById(R.id.icon_img) == null) row = (View) row.getParent();
        ImageView head = row.findViewById(R.id.icon_img);
        waitFor(() -> head.getDrawable() instanceof BitmapDrawable);
        tap(again.findViewById(R.id.layout_more));
        waitFor(() -> ((CompoundButton) again.findViewById(R.id.photoNoticeSc)).isChecked());
    }
}
