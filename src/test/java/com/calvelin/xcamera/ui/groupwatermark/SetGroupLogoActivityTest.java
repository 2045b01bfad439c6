package com.calvelin.xcamera.ui.groupwatermark;

import static com.calvelin.xcamera.PhoneGallery.back;
import static com.calvelin.xcamera.ServerSession.next;
import static com.calvelin.xcamera.ServerSession.started;
import static com.calvelin.xcamera.ServerSession.tap;
import static com.calvelin.xcamera.ServerSession.tapText;
import static com.calvelin.xcamera.ServerSession.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.widget.EditText;

import com.calvelin.xcamera.PhoneGallery;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ServerSession;
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivity;
import com.calvelin.xcamera.ui.watermark.logo.LogoAddActivity;
import com.calvelin.xcamera.ui.workspace.WorkGroupActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import server.AppServerStandIn;
import server.ServerState;

/** A group's admin gives a new team watermark a logo picked from the gallery: it is uploaded to the cloud store and drawn on the preview's watermark. */
@RunWith(RobolectricTestRunner.class)
public class SetGroupLogoActivityTest {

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
    public void aPickedLogoIsUploadedAndDrawnOnThePreview() throws Exception {
        Uri picture = PhoneGallery.picture("brand.png", 240, 120);
        ServerState.Group group = server.state.groupMadeBy("13800000041", "Dock crew");
        WorkGroupActivity home = Robolectric.buildActivity(WorkGroupActivity.class, ServerSession.logInFromPreview(server, "13800000041")).setup().get();
        tap(home.findViewById(R.id.layout_track));
        tapText(home, home.getString(R.string.group_water_manager));
        GroupWaterManageActivity manage = Robolectric.buildActivity(GroupWaterManageActivity.class, next(home)).setup().get();
        tap(manage.findViewById(R.id.btnCreateWaterMark));
        ChooseWaterMarkStyleActivity styles = Robolectric.buildActivity(ChooseWaterMarkStyleActivity.class,
                started(shadowOf(manage), ChooseWaterMarkStyleActivity.class).intent).setup().get();
        waitFor(() -> ServerSession.shows(styles, "自定义水印"));
        tap(((android.view.View) ServerSession.find(styles.findViewById(R.id.rvWatermarkList), "自定义水印").getParent()).findViewById(R.id.cvWaterStyle));
        SetGroupWaterMarkContentActivity create = Robolectric.buildActivity(SetGroupWaterMarkContentActivity.class,
                started(shadowOf(styles), SetGroupWaterMarkContentActivity.class).intent).setup().get();

        // The logo row opens the logo page, whose "pick a picture" asks the phone's gallery, then crops.
        tapText(create, "品牌图片");
        ShadowActivity.IntentForResult add = started(shadowOf(create), LogoAddActivity.class);
        LogoAddActivity logoAdd = Robolectric.buildActivity(LogoAddActivity.class, add.intent).setup().get();
        tap(logoAdd.findViewById(R.id.selectPicTv));
        PhoneGallery.pick(logoAdd, picture);
        PhoneGallery.crop(logoAdd);
        waitFor(logoAdd::isFinishing);
        back(logoAdd, add, create);

        // The logo's page uploads it on Finish; the watermark is saved with it.
        ShadowActivity.IntentForResult set = started(shadowOf(create), SetGroupLogoActivity.class);
        SetGroupLogoActivity setLogo = Robolectric.buildActivity(SetGroupLogoActivity.class, set.intent).setup().get();
        tap(setLogo.findViewById(R.id.abtLogoFinish));
        waitFor(setLogo::isFinishing);
        back(setLogo, set, create);
        ((EditText) create.findViewById(R.id.aetTemplateName)).setText("Dock logo");
        tap(create.findViewById(R.id.llThemeFinish));
        waitFor(() -> create.getSupportFragmentManager().findFragmentByTag("_template_tip") != null);
        tap(create.getSupportFragmentManager().findFragmentByTag("_template_tip").requireView().findViewById(R.id.templateOk));
        String logo = group.watermarks.values().iterator().next().get("content").getAsString();
        assertTrue("the team watermark's logo is the uploaded picture's address: " + logo,
                logo.contains("\"url\":\"" + create.getString(R.string.oss_bucket_url) + "group/logo/"));

        // The preview's watermark, the new team one, draws the logo that it reads back from there.
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        waitFor(() -> PhoneGallery.shows(preview.findViewById(R.id.waterMarkLayoutRl), 240, 120));
    }
}
