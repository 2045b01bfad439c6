package com.calvelin.xcamera.ui.groupwatermark;

import static com.calvelin.xcamera.PhoneGallery.back;
import static com.calvelin.xcamera.ServerSession.started;
import static com.calvelin.xcamera.ServerSession.tap;
import static com.calvelin.xcamera.ServerSession.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.xcamera.PhoneGallery;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ServerSession;
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivity;
import com.calvelin.xcamera.ui.newEdit.WatermarkEditFragment;
import com.calvelin.xcamera.ui.newEdit.WatermarkEditFragmentTest;
import com.calvelin.xcamera.ui.watermark.WatermarkListFragmentTest;
import com.calvelin.xcamera.ui.watermark.logo.LogoAddActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import server.AppServerStandIn;

/** The user's own watermark gets a logo from the gallery in its editor: cropped, uploaded to the cloud store and drawn on the preview. */
@RunWith(RobolectricTestRunner.class)
public class SetLogoActivityTest {

    private AppServerStandIn server;

    @Before
    public void startServer() throws Exception {
        server = AppServerStandIn.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aCroppedLogoIsUploadedAndDrawnOnThePreview() throws Exception {
        Uri picture = PhoneGallery.picture("own.png", 200, 100);
        WatermarkEditFragmentTest.startApp();
        PreviewActivity preview = WatermarkListFragmentTest.openSheet();
        WatermarkEditFragment editor = WatermarkListFragmentTest.openEditor(preview, "Full info");
        RecyclerView rows = editor.requireView().findViewById(R.id.rv_edit);
        // The logo row opens the logo's page, whose "change" opens the logo page: its "pick a picture" asks the phone's gallery, then crops.
        tap(WatermarkEditFragmentTest.row(rows, "品牌"));
        ShadowActivity.IntentForResult set = started(shadowOf(preview), SetLogoActivity.class);
        SetLogoActivity setLogo = Robolectric.buildActivity(SetLogoActivity.class, set.intent).setup().get();
        tap(setLogo.findViewById(R.id.atvChangeLogo));
        ShadowActivity.IntentForResult add = started(shadowOf(setLogo), LogoAddActivity.class);
        LogoAddActivity logoAdd = Robolectric.buildActivity(LogoAddActivity.class, add.intent).setup().get();
        tap(logoAdd.findViewById(R.id.selectPicTv));
        PhoneGallery.pick(logoAdd, picture);
        PhoneGallery.crop(logoAdd);
        waitFor(logoAdd::isFinishing);
        back(logoAdd, add, setLogo);

        // Saved, the logo is uploaded; the editor keeps it.
        tap(setLogo.findViewById(R.id.clSaveContainer));
        waitFor(setLogo::isFinishing);
        back(setLogo, set, preview);
        // The result reached the preview's result fragment, which then goes.
        assertNull(preview.getSupportFragmentManager().findFragmentByTag("resultFragment"));
        tap(editor.requireView().findViewById(R.id.tv_edit_complete));

        View cover = preview.findViewById(R.id.waterMarkLayoutRl);
        waitFor(() -> PhoneGallery.shows(cover, 200, 100));
        // The logo stands clear of the cover's rows, which stay readable.
        Rect logo = onScreen(PhoneGallery.shown(cover, 200, 100));
        for (String row : new String[] {"Time:", "Location:"}) {
            assertFalse(row, Rect.intersects(logo, onScreen(ServerSession.find(cover, row))));
        }
    }

    private static Rect onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }
}
