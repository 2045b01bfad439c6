package com.calvelin.xcamera.ui.localpreview;

import static com.calvelin.xcamera.ServerSession.started;
import static com.calvelin.xcamera.ServerSession.tap;
import static com.calvelin.xcamera.ServerSession.tapText;
import static com.calvelin.xcamera.ServerSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ServerSession;
import com.calvelin.xcamera.binding.ShareDialogBinding;
import com.calvelin.xcamera.puzzle.pictureselector.localmedia.ImageGridAdapter;
import com.calvelin.xcamera.puzzle.pictureselector.localmedia.LocalMediaFragment;
import com.calvelin.xcamera.puzzle.pictureselector.localmedia.LocalMediaListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.AppServerStandIn;

/** Photos chosen in the album's batch share go out as a link: they are uploaded to the cloud store, and the link opens a page of them. */
@RunWith(RobolectricTestRunner.class)
public class LocalPictureSelectorActivityTest {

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
    public void chosenPhotosAreSharedAsALinkToAPageOfThem() throws Exception {
        AlbumFixture.putPhotos(Color.RED, Color.GREEN);
        ServerSession.logInFromPreview(server, "13800000061");
        AlbumFixture album = AlbumFixture.openFromPreview(2);
        tap(album.views.allPhotoButton);
        LocalPictureSelectorActivity selector = Robolectric.buildActivity(LocalPictureSelectorActivity.class,
                started(shadowOf(album.album), LocalPictureSelectorActivity.class).intent).setup().get();

        // Batch share: both photos ticked, then shared with "more", the phone's share sheet.
        tapText(selector, "批量分享");
        RecyclerView grid = grid(selector.getWindow().getDecorView());
        waitFor(() -> grid.getAdapter().getItemCount() == 2 && grid.getChildCount() == 2);
        for (int i = 0; i < 2; i++) tap(grid.getChildAt(i).findViewById(R.id.btnCheck));
        tap(selector.findViewById(R.id.tv_complete));
        waitFor(() -> selector.getSupportFragmentManager().findFragmentByTag("ShareBottomSheetDialog") != null);
        ShareDialogBinding sheet = DataBindingUtil.getBinding(selector.getSupportFragmentManager().findFragmentByTag("ShareBottomSheetDialog").requireView());
        tap(sheet.rlMore);
        Intent[] chooser = new Intent[1];
        waitFor(() -> (chooser[0] = shadowOf(selector).getNextStartedActivity()) != null && Intent.ACTION_CHOOSER.equals(chooser[0].getAction()));
        String text = ((Intent) chooser[0].getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("你的同事分享给你2张照片"));

        // The link, opened as its receiver opens it, is a page of both photos, read back from the store.
        String link = text.substring(text.lastIndexOf('\n') + 1);
        List<String> photos = new ArrayList<>();
        Matcher image = Pattern.compile("<img src=\"([^\"]+)\"").matcher(read(link));
        while (image.find()) photos.add(image.group(1));
        assertEquals(photos.toString(), 2, photos.size());
        for (String photo : photos) {
            try (InputStream in = new URL(photo).openStream()) {
                assertNotNull(photo, BitmapFactory.decodeStream(in));
            }
        }
    }

    /** The picker opens on its all tab with the all-media list shown; the video tab shows the other list, and the all tab brings it back. */
    @Test
    public void eachTabShowsItsOwnList() throws Exception {
        AlbumFixture.putPhotos(Color.RED);
        AlbumFixture album = AlbumFixture.openFromPreview(1);
        tap(album.views.allPhotoButton);
        LocalPictureSelectorActivity selector = Robolectric.buildActivity(LocalPictureSelectorActivity.class,
                started(shadowOf(album.album), LocalPictureSelectorActivity.class).intent).setup().get();
        View screen = selector.getWindow().getDecorView();
        waitFor(() -> grid(screen) != null);
        assertTrue(FragmentManager.findFragment(grid(screen)) instanceof LocalMediaFragment);
        tap(selector.findViewById(R.id.tv_tab_video));
        assertTrue(FragmentManager.findFragment(grid(screen)) instanceof LocalMediaListFragment);
        tap(selector.findViewById(R.id.tv_tab_all));
        assertTrue(FragmentManager.findFragment(grid(screen)) instanceof LocalMediaFragment);
    }

    private static String read(String address) throws Exception {
        try (InputStream in = new URL(address).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The shown grid of the album's photos. */
    private static RecyclerView grid(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof ImageGridAdapter && view.isShown()) return (RecyclerView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = grid(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
