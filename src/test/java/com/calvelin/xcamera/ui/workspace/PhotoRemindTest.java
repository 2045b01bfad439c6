package com.calvelin.xcamera.ui.workspace;

import static com.calvelin.xcamera.ServerSession.next;
import static com.calvelin.xcamera.ServerSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ServerSession;
import com.calvelin.xcamera.ui.workspace.remind.TakePhotoRemindActivity;
import com.calvelin.xcamera.ui.workspace.remind.TakePhotoRemindCreateActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.AppServerStandIn;
import server.ServerState;

/** A group's admin, from the team home's workspace, creates a photo reminder, which then lists for the group. */
@RunWith(RobolectricTestRunner.class)
public class PhotoRemindTest {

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
    public void anAdminCreatesAReminderThatListsForTheGroup() {
        ServerState.Group group = server.state.groupMadeBy("13800000041", "Yard crew", "13800000042");
        WorkGroupActivity home = Robolectric.buildActivity(WorkGroupActivity.class, ServerSession.logInFromPreview(server, "13800000041")).setup().get();
        press(home.findViewById(R.id.layout_track));
        ServerSession.tapText(home, home.getString(R.string.take_photo_remind));
        TakePhotoRemindActivity reminders = Robolectric.buildActivity(TakePhotoRemindActivity.class, next(home)).setup().get();
        ServerSession.tapText(reminders, reminders.getString(R.string.remind_create));

        // The new reminder: its first time picked on the wheels as they stand, its text typed, saved.
        TakePhotoRemindCreateActivity create = Robolectric.buildActivity(TakePhotoRemindCreateActivity.class, next(reminders)).setup().get();
        press(create.findViewById(R.id.cl_setting));
        press(ServerSession.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), create.getString(android.R.string.ok)));
        // The text's row is tapped through the view laid over it.
        press(((android.view.ViewGroup) create.findViewById(R.id.tv_content).getParent().getParent()).getChildAt(1));
        Dialog text = ShadowDialog.getLatestDialog();
        ((EditText) text.findViewById(R.id.depart_edit)).setText("Photo of the gate before leaving");
        press(text.findViewById(R.id.add));
        press(create.findViewById(R.id.tv_title_right_button));
        waitFor(() -> ShadowDialog.getLatestDialog() != text && ShadowDialog.getLatestDialog().isShowing());
        press(ShadowDialog.getLatestDialog().findViewById(R.id.tv_left_label));
        assertTrue(create.isFinishing());
        assertTrue(ServerSession.shows(reminders, "Photo of the gate before leaving"));

        // Opened again, the page lists the group's reminder as the server keeps it.
        reminders.finish();
        ServerSession.tapText(home, home.getString(R.string.take_photo_remind));
        TakePhotoRemindActivity again = Robolectric.buildActivity(TakePhotoRemindActivity.class, next(home)).setup().get();
        waitFor(() -> ServerSession.shows(again, "Photo of the gate before leaving"));
        assertEquals("Photo of the gate before leaving", group.photoRemind.get("tips").getAsString());
    }

    /** A user's tap on a view that is shown, enabled and clickable. */
    private static void press(View view) {
        assertTrue(view.isShown() && view.isEnabled() && view.isClickable());
        ServerSession.tap(view);
    }
}
