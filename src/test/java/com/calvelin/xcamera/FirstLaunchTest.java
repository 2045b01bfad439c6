package com.calvelin.xcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.PermissionChecker;

import com.calvelin.xcamera.base.dialogs.ProtocolDialog;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.ui.camera.SplashActivity;
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivity;
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import server.AppServerStandIn;

/**
 * The start: a user's first launch, from the application to the camera preview, through the
 * agreement dialog, the welcome pages and the permission requests as the user goes through them.
 * No flag or setting skips any of them; the camera device is the media SDK's stand-in, and the
 * app's start-up requests are answered by the server's stand-in on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {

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
    public void firstLaunchReachesTheCameraPreview() {
        PreviewActivity preview = start();
        assertNotNull("the preview's layout", preview.findViewById(R.id.cameraView));
        System.out.println("Start: reached " + preview.getClass().getName() + " with its layout inflated");
    }

    @Test
    public void returningUserInNoGroupIsGuidedToTheGroups() {
        // The server's config asks the splash to guide returning users who are in no group.
        server.state.guideOldUsersToGroups = true;
        start();
        ServerSession.waitFor(PrefsStore::isShowGuideToGroupOnSplashForOld);

        // The next launch shows the group guide; its preview button goes back to the camera, still open from the first launch.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View preview = splash.findViewById(R.id.previewFl);
        assertTrue("the group guide", preview != null && preview.isShown());
        ServerSession.tap(preview);
        assertTrue("back to the camera", splash.isFinishing());
    }

    /** The README's start, as a new user goes through it; returns the camera preview it reaches. The server's stand-in runs. */
    public static PreviewActivity start() {
        PreviewActivityTest.prepareTheHost(); // the phone: its camera works through Camera1, as the host has no CameraX camera
        Application app = RuntimeEnvironment.getApplication();
        assertTrue("the manifest's application", app instanceof TodayApplication);
        // The device plays the welcome video as a three-second clip.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        assertEquals("a first launch has no permission yet", PermissionChecker.PERMISSION_DENIED,
                PermissionChecker.checkSelfPermission(app, Manifest.permission.CAMERA));

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, SplashActivity.class.getName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        System.out.println("Start: application " + app.getClass().getName() + ", launcher " + splash.getClass().getName());

        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue("the new user's agreement dialog", agreement instanceof ProtocolDialog && agreement.isShowing());
        System.out.println("Start: agreement dialog shown, accepting it");
        agreement.findViewById(R.id.agree_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // A new user's welcome: the image pages or the video, as the A/B ratio falls; the user
        // skips it with its own controls.
        View skip = splash.findViewById(R.id.countDownText);
        if (skip != null) {
            System.out.println("Start: welcome pages shown, skipping them");
            skip.performClick();
        } else {
            View surface = splash.findViewById(R.id.surfaceVideoView);
            assertNotNull("the welcome video", surface);
            ViewGroup video = (ViewGroup) surface.getParent();
            System.out.println("Start: welcome video shown, skipping it");
            video.getChildAt(0).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            video.getChildAt(1).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();

        // The splash asks for the camera, phone and location permissions one group after the
        // other (LaunchTracker.getDeniedPermissionGroups); the user allows each as the system asks.
        Intent next = allowAsked(splash);
        assertNotNull("the splash opens the next screen", next);
        assertEquals(PreviewActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(PreviewActivity.class, next).setup().get();
    }

    /**
     * Each permission request of [activity] is the system's prompt, started as an activity, and the
     * user allows it there: its answer comes back as that activity's result, as the system hands it
     * to [activity]. Returns the next other activity [activity] started, if any.
     */
    public static Intent allowAsked(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        Intent next = shadow.getNextStartedActivity();
        while (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
            String[] asked = next.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            System.out.println("Start: the system asks for " + String.join(", ", asked) + ", allowing");
            shadowOf(activity.getApplication()).grantPermissions(asked);
            Intent answer = new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[asked.length]); // all PERMISSION_GRANTED
            shadow.receiveResult(next, Activity.RESULT_OK, answer);
            // The splash holds the slogan for at most 900 ms before it opens the preview.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            next = shadow.getNextStartedActivity();
        }
        return next;
    }
}
