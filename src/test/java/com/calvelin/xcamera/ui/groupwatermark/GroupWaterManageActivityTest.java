package com.calvelin.xcamera.ui.groupwatermark;

import static com.calvelin.xcamera.ServerSession.next;
import static com.calvelin.xcamera.ServerSession.tap;
import static com.calvelin.xcamera.ServerSession.tapText;
import static com.calvelin.xcamera.ServerSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ServerSession;
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivity;
import com.calvelin.xcamera.ui.workspace.WorkGroupActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import server.AppServerStandIn;
import server.ServerState;

/** A group's admin adds, edits and deletes a team watermark from the workspace, and the group's list shows each change. */
@RunWith(RobolectricTestRunner.class)
public class GroupWaterManageActivityTest {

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
    public void aTeamWatermarkIsAddedEditedAndDeleted() {
        ServerState.Group group = server.state.groupMadeBy("13800000021", "Dock crew");
        WorkGroupActivity home = Robolectric.buildActivity(WorkGroupActivity.class, ServerSession.logInFromPreview(server, "13800000021")).setup().get();
        tap(home.findViewById(R.id.layout_track));
        tapText(home, home.getString(R.string.group_water_manager));
        GroupWaterManageActivity manage = Robolectric.buildActivity(GroupWaterManageActivity.class, next(home)).setup().get();

        // Added: a style picked, the watermark named and finished.
        tap(manage.findViewById(R.id.btnCreateWaterMark));
        ShadowActivity.IntentForResult pick = ServerSession.started(shadowOf(manage), ChooseWaterMarkStyleActivity.class);
        ChooseWaterMarkStyleActivity styles = Robolectric.buildActivity(ChooseWaterMarkStyleActivity.class, pick.intent).setup().get();
        // The custom watermark, one of the team templates.
        waitFor(() -> ServerSession.shows(styles, "自定义水印"));
        tap(((android.view.View) ServerSession.find(styles.findViewById(R.id.rvWatermarkList), "自定义水印").getParent()).findViewById(R.id.cvWaterStyle));
        ShadowActivity.IntentForResult content = ServerSession.started(shadowOf(styles), SetGroupWaterMarkContentActivity.class);
        SetGroupWaterMarkContentActivity create = Robolectric.buildActivity(SetGroupWaterMarkContentActivity.class, content.intent).setup().get();
        ServerSession.shows(create, "");
        ((EditText) create.findViewById(R.id.aetTemplateName)).setText("Dock check");
        tap(create.findViewById(R.id.llThemeFinish));
        done(create);
        assertEquals(1, group.watermarks.size());
        back(create, content, styles);
        back(styles, pick, manage);

        // The group's list shows it; edited, the list shows the new name.
        ActivityController<GroupWaterManageActivity> page = Robolectric.buildActivity(GroupWaterManageActivity.class, reopen(home)).setup();
        GroupWaterManageActivity list = page.get();
        waitFor(() -> ServerSession.shows(list, "Dock check"));
        SetGroupWaterMarkContentActivity edit = open(list);
        ((EditText) edit.findViewById(R.id.aetTemplateName)).setText("Dock check, morning");
        tap(edit.findViewById(R.id.llThemeFinish));
        done(edit);
        back(edit, lastEdit, list);
        page.pause().resume();
        waitFor(() -> ServerSession.shows(list, "Dock check, morning"));

        // The preview's watermark panel offers it on its team tab.
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        tap(preview.findViewById(R.id.waterMarkTv));
        waitFor(() -> preview.getSupportFragmentManager().findFragmentByTag("watermark") != null);
        android.view.View panel = preview.getSupportFragmentManager().findFragmentByTag("watermark").requireView();
        waitFor(() -> ServerSession.find(panel, "Dock check, morning") != null);
        preview.finish();

        // Deleted, after the page's confirmation: the list is empty.
        SetGroupWaterMarkContentActivity delete = open(list);
        tap(delete.findViewById(R.id.llThemeDel));
        tap(((androidx.fragment.app.DialogFragment) delete.getSupportFragmentManager().getFragments().get(0)).requireDialog().findViewById(R.id.confirm));
        waitFor(delete::isFinishing);
        assertEquals(0, group.watermarks.size());
        back(delete, lastEdit, list);
        page.pause().resume();
        waitFor(() -> list.findViewById(R.id.lyEmptyView).getVisibility() == android.view.View.VISIBLE
                || ((RecyclerView) list.findViewById(R.id.rvMangeGroupWater)).getAdapter().getItemCount() == 0);
    }

    private ShadowActivity.IntentForResult lastEdit;

    /** The page's "saved" sheet, once the server answered, closed with its OK: the page closes too. */
    private static void done(SetGroupWaterMarkContentActivity page) {
        waitFor(() -> page.getSupportFragmentManager().findFragmentByTag("_template_tip") != null);
        tap(page.getSupportFragmentManager().findFragmentByTag("_template_tip").requireView().findViewById(R.id.templateOk));
        waitFor(page::isFinishing);
    }

    /** The team watermarks page again, from the workspace. */
    private static android.content.Intent reopen(WorkGroupActivity home) {
        tapText(home, home.getString(R.string.group_water_manager));
        return next(home);
    }

    /** The first watermark of the list, opened for editing. */
    private SetGroupWaterMarkContentActivity open(GroupWaterManageActivity list) {
        ServerSession.shows(list, "");
        tap(((RecyclerView) list.findViewById(R.id.rvMangeGroupWater)).getChildAt(0).findViewById(R.id.cvWaterStyle));
        lastEdit = ServerSession.started(shadowOf(list), SetGroupWaterMarkContentActivity.class);
        SetGroupWaterMarkContentActivity edit = Robolectric.buildActivity(SetGroupWaterMarkContentActivity.class, lastEdit.intent).setup().get();
        ServerSession.shows(edit, "");
        return edit;
    }

    private static void back(Activity from, ShadowActivity.IntentForResult request, Activity to) {
        shadowOf(to).receiveResult(request.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }
}
