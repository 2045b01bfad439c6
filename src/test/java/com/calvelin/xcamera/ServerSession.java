package com.calvelin.xcamera;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.calvelin.xcamera.ui.camera.picNew.PreviewActivity;
import com.calvelin.xcamera.ui.login.LoginPhoneActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import server.AppServerStandIn;

/** For the team jobs' tests: a user logs in from the preview's team button, against the server's stand-in. */
public final class ServerSession {

    private ServerSession() {
    }

    /** The preview the last login started from. */
    public static PreviewActivity preview;

    /** Logs the phone's user in through the phone page and returns the preview with the screen the login opened next. */
    public static Intent logInFromPreview(AppServerStandIn server, String phone) {
        // A user who allowed the camera, phone and location at the first launch.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        preview = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        idle();
        tap(preview.findViewById(R.id.groupRl));
        idle();
        logIn(server, phone, preview);
        return next(preview);
    }

    /** Logs the phone's user in on the phone page that the screen opened for its result, and hands the result back to it. */
    public static void logIn(AppServerStandIn server, String phone, android.app.Activity from) {
        ShadowActivity screen = shadowOf(from);
        ShadowActivity.IntentForResult phonePage = phonePage(screen);
        LoginPhoneActivity login = Robolectric.buildActivity(LoginPhoneActivity.class, phonePage.intent).setup().get();
        ((EditText) login.findViewById(R.id.et_input_phone)).setText(phone);
        tap(login.findViewById(R.id.tv_get_code_num));
        waitFor(() -> server.state.codeSentTo(phone) != null);
        tap(login.findViewById(R.id.privacy_icon));
        ((EditText) login.findViewById(R.id.et_input_code_num)).setText(server.state.codeSentTo(phone));
        tap(login.findViewById(R.id.tvFinish));
        waitFor(login::isFinishing);
        screen.receiveResult(phonePage.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
    }

    /** The phone page the login opened for its result (the screens opened before it passed over). */
    public static ShadowActivity.IntentForResult phonePage(ShadowActivity preview) {
        return started(preview, LoginPhoneActivity.class);
    }

    /** The screen of the class opened for a result (the screens opened before it passed over). */
    public static ShadowActivity.IntentForResult started(ShadowActivity activity, Class<?> screen) {
        ShadowActivity.IntentForResult started;
        do {
            started = activity.getNextStartedActivityForResult();
            assertNotNull(screen.getSimpleName() + " opens", started);
            activity.getNextStartedActivity();
        } while (started.intent.getComponent() == null || !screen.getName().equals(started.intent.getComponent().getClassName()));
        return started;
    }

    /** The latest time on the app's clock that a test of the team jobs reached. */
    private static long latestClock;

    /**
     * Starts the server's stand-in for a test, a day after the tests before it on the app's
     * clock: the app's guard against fast taps keeps the time of the process's last tap.
     */
    public static AppServerStandIn startServer() throws java.io.IOException {
        long behind = Math.max(0, latestClock - android.os.SystemClock.elapsedRealtime());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(behind).plusDays(1));
        return AppServerStandIn.start();
    }

    /** Logs the user out as the app does, so that the next test starts with no account in memory. */
    public static void logOut() {
        com.calvelin.xcamera.ui.workspace.WorkGroupManager.getInstance().exitWorkGroup();
        preview = null;
        latestClock = android.os.SystemClock.elapsedRealtime();
    }

    /** The screen the preview's team button opens for a logged-in user. */
    public static Intent teamButton() {
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        idle();
        tap(preview.findViewById(R.id.groupRl));
        return next(preview);
    }

    /** The next screen the activity opens, once the requests before it are answered. */
    public static Intent next(android.app.Activity activity) {
        Supplier<Intent> started = shadowOf(activity)::getNextStartedActivity;
        Intent[] found = new Intent[1];
        waitFor(() -> (found[0] = started.get()) != null);
        assertNotNull(found[0]);
        return found[0];
    }

    /** Runs the main looper, its clock going on as the real one, until the condition holds, while the requests go to the stand-in. */
    public static void waitFor(BooleanSupplier condition) {
        waitFor("timed out", condition);
    }

    /** As {@link #waitFor(BooleanSupplier)}, failing with the message. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue(what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Whether the screen shows the text, once laid out on a phone-wide window tall enough for its lists to make all their rows. */
    public static boolean shows(android.app.Activity activity, String text) {
        android.view.View root = activity.getWindow().getDecorView();
        root.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(6000, android.view.View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 6000);
        return find(root, text) != null;
    }

    /** The shown text view that holds the text, or null. */
    public static android.widget.TextView find(android.view.View view, String text) {
        if (view.getVisibility() != android.view.View.VISIBLE) return null;
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return (android.widget.TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.widget.TextView found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the row or button that shows the text, once the screen shows it. */
    public static void tapText(android.app.Activity activity, String text) {
        waitFor(() -> shows(activity, text));
        android.view.View view = find(activity.getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners() && !(view.getParent() instanceof android.widget.AbsListView) && view.getParent() instanceof android.view.View) view = (android.view.View) view.getParent();
        tap(view);
    }

    /**
     * A user's tap on a view they can tap: shown (once the screen shows it), enabled and clickable;
     * a second after the last, as the app's guards drop taps that come too fast. A list's row that
     * takes no taps itself leaves the tap to its list, which hands it to its item click if the row is enabled.
     * A switch that watches the finger (to tell the user's turn from the code's) gets the finger's touch, down and up.
     */
    public static void tap(android.view.View view) {
        waitFor(view + " shown", view::isShown);
        if (view.getParent() instanceof android.widget.AbsListView && !view.isClickable()) {
            android.widget.AbsListView list = (android.widget.AbsListView) view.getParent();
            int row = list.getPositionForView(view);
            assertTrue(view + " enabled", list.isEnabled() && list.isClickable() && list.getAdapter().isEnabled(row));
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            list.performItemClick(view, row, list.getItemIdAtPosition(row));
            idle();
            return;
        }
        assertTrue(view + " enabled", view.isEnabled() && view.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        if (view instanceof android.widget.CompoundButton && shadowOf(view).getOnTouchListener() != null) {
            long now = android.os.SystemClock.uptimeMillis();
            for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
                view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, action, view.getWidth() / 2f, view.getHeight() / 2f, 0));
            }
        } else {
            view.performClick();
        }
        idle();
    }

    /** Confirms the dialog the screen shows on top. */
    public static void confirm(androidx.fragment.app.FragmentActivity screen) {
        java.util.List<androidx.fragment.app.Fragment> shown = screen.getSupportFragmentManager().getFragments();
        tap(((androidx.fragment.app.DialogFragment) shown.get(shown.size() - 1)).getDialog().findViewById(xhey.com.share.R.id.confirm));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
