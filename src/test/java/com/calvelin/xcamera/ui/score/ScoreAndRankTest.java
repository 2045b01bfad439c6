package com.calvelin.xcamera.ui.score;

import static com.calvelin.xcamera.ServerSession.next;
import static com.calvelin.xcamera.ServerSession.shows;
import static com.calvelin.xcamera.ServerSession.tap;
import static com.calvelin.xcamera.ServerSession.tapText;
import static com.calvelin.xcamera.ServerSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ServerSession;
import com.calvelin.xcamera.ui.score.personal.PersonalScoreActivity;
import com.calvelin.xcamera.ui.score.rank.RankActivity;
import com.calvelin.xcamera.ui.share.ShareBottomSheetDialog;
import com.calvelin.xcamera.ui.workspace.WorkGroupActivity;
import com.calvelin.xcamera.ui.workspace.WorkInfoPicPreviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import server.AppServerStandIn;
import server.ServerState;

/** A group's admin scores a member's photo from the team album's photo page; the week's ranking lists the member, and the member's row their scored photo; the ranking is shared as a picture. */
@RunWith(RobolectricTestRunner.class)
public class ScoreAndRankTest {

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
    public void anAdminScoresAPhotoAndTheRankListsItsTaker() {
        ServerState.Group group = server.state.groupMadeBy("13800000031", "Roof crew", "13800000032");
        ServerState.Photo photo = server.state.photoSyncedBy(group, "13800000032", System.currentTimeMillis() / 1000, "roof.jpg");
        WorkGroupActivity home = Robolectric.buildActivity(WorkGroupActivity.class, ServerSession.logInFromPreview(server, "13800000031")).setup().get();
        tap(home.findViewById(R.id.layout_workgroup));
        waitFor(() -> shows(home, "User 0032") && home.findViewById(R.id.acivPhoto) != null);
        tap(home.findViewById(R.id.acivPhoto));
        WorkInfoPicPreviewActivity preview = Robolectric.buildActivity(WorkInfoPicPreviewActivity.class, next(home)).setup().get();

        // Four of the five stars, touched and let go, then confirmed.
        tap(preview.findViewById(R.id.aivPreviewScore));
        View stars = preview.findViewById(R.id.scoreView);
        waitFor(() -> stars.getWidth() > 0);
        int starWidth = BitmapFactory.decodeResource(preview.getResources(), R.drawable.rate_star_normal).getWidth();
        float x = 3 * ((stars.getWidth() - starWidth) / 4) + starWidth / 2f;
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            stars.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 10, 0));
        }
        tap(preview.findViewById(R.id.tv_confirm_score));
        waitFor(() -> photo.score == 4);
        waitFor(() -> "4分".contentEquals(((TextView) preview.findViewById(R.id.aivPreviewScore)).getText()));

        // The banner's link to the week's scores, while it shows.
        tap(ServerSession.find(preview.getWindow().getDecorView(), "查看得分统计"));
        RankActivity rank = Robolectric.buildActivity(RankActivity.class, next(preview)).setup().get();
        waitFor(() -> shows(rank, "收到1次打分"));
        assertEquals("User 0032", ((TextView) rank.findViewById(R.id.tv_rank_name)).getText().toString());
        assertEquals("4", ((TextView) rank.findViewById(R.id.tv_rank_score)).getText().toString());

        // The member's scored photos of the week, from their row.
        ServerSession.tapText(rank, "User 0032");
        PersonalScoreActivity member = Robolectric.buildActivity(PersonalScoreActivity.class, next(rank)).setup().get();
        waitFor(() -> shows(member, "4分·User 0031"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theWeeksRankingIsSharedAsAPicture() {
        ServerState.Group group = server.state.groupMadeBy("13800000031", "Roof crew", "13800000032");
        server.state.photoSyncedBy(group, "13800000032", System.currentTimeMillis() / 1000, "roof.jpg").score = 4;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        WorkGroupActivity home = Robolectric.buildActivity(WorkGroupActivity.class, ServerSession.logInFromPreview(server, "13800000031")).setup().get();
        tap(home.findViewById(R.id.layout_track));
        tapText(home, home.getString(R.string.photo_score_statistic));
        RankActivity rank = Robolectric.buildActivity(RankActivity.class, next(home)).setup().get();
        waitFor(() -> shows(rank, "User 0032"));

        // The picture (the team's head, the ranking, the strip and the QR code) goes to the share sheet.
        tap(rank.findViewById(R.id.tv_rank_share));
        String tag = ShareBottomSheetDialog.class.getSimpleName();
        waitFor(() -> rank.getSupportFragmentManager().findFragmentByTag(tag) != null);
        Bitmap picture = BitmapFactory.decodeFile(rank.getSupportFragmentManager().findFragmentByTag(tag).requireArguments().getString("picPath"));
        assertNotNull(picture);
        assertEquals(rank.findViewById(R.id.fl_rank).getWidth(), picture.getWidth());
        // The rows stand on white, as on the page (a JPEG turns the bitmap's empty pixels black).
        assertTrue(Color.red(picture.getPixel(picture.getWidth() - 4, picture.getHeight() / 2)) > 240);
        // Its head, 72dp high: the team's name, in dark letters right of its 40dp icon (the week under it is grey), as wide as the name is.
        float dp = rank.getResources().getDisplayMetrics().density;
        int left = picture.getWidth(), right = -1;
        for (int y = 0; y < 72 * dp; y++) {
            for (int x = (int) (68 * dp); x < picture.getWidth(); x++) {
                int p = picture.getPixel(x, y);
                if (Color.red(p) < 80 && Color.green(p) < 80 && Color.blue(p) < 80) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                }
            }
        }
        Paint name = new Paint();
        name.setTextSize(16 * rank.getResources().getDisplayMetrics().scaledDensity);
        assertEquals(name.measureText("Roof crew"), right - left + 1, 3 * dp);
    }
}
