package com.calvelin.xcamera.ui.workgroup.changephone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ServerSession;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.ui.workgroup.JoinOrCreateEntryActivity;
import com.calvelin.xcamera.ui.workspace.WorkSettingEditActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.AppServerStandIn;

/**
 * Changing the account's phone number from the user's own info page, against the server's
 * stand-in: a wrong code for the old number is refused, the right one leads on, and the code sent
 * to the new number moves the account to it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePhoneNumActivityTest {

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
    public void aWrongCodeIsRefusedAndTheNewNumberTakesTheAccount() {
        // The user logs in with the old number from the preview's team button; the team entry's "my" opens their own page.
        String oldPhone = "13800138000";
        JoinOrCreateEntryActivity entry = Robolectric.buildActivity(JoinOrCreateEntryActivity.class,
                ServerSession.logInFromPreview(server, oldPhone)).setup().get();
        String userId = PrefsStore.WorkGroupSettings.getWechatUserId();
        ServerSession.tapText(entry, "我的");
        WorkSettingEditActivity info = Robolectric.buildActivity(WorkSettingEditActivity.class, ServerSession.next(entry)).setup().get();
        TextView shownPhone = info.findViewById(R.id.atvPhoneNumStatus);
        waitFor(() -> "138****8000".contentEquals(shownPhone.getText()));
        ServerSession.tap(info.findViewById(R.id.phoneNumBind));
        ShadowActivity shadowInfo = shadowOf(info);
        Intent change = shadowInfo.peekNextStartedActivityForResult().intent;
        ChangePhoneNumActivity changePhone = Robolectric.buildActivity(ChangePhoneNumActivity.class, change).setup().get();
        idle();
        ServerSession.tap(changePhone.findViewById(R.id.atvChangePhoneNum));
        idle();

        // A code to the old number; a wrong one is refused and the page stays.
        ServerSession.tap(changePhone.findViewById(R.id.tvShowNumTip));
        waitFor(() -> server.state.codeSentTo(oldPhone) != null);
        String code = server.state.codeSentTo(oldPhone);
        ((EditText) changePhone.findViewById(R.id.etCheckNum)).setText(code.equals("000000") ? "111111" : "000000");
        ServerSession.tap(changePhone.findViewById(R.id.atvFinish));
        waitFor(() -> "wrong code".equals(latestToast()));
        assertNull("a wrong code leads nowhere", fragment(changePhone, ChangePhoneVerifyFragment.class));

        // The user takes a moment to type the code again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ((EditText) changePhone.findViewById(R.id.etCheckNum)).setText(code);
        ServerSession.tap(changePhone.findViewById(R.id.atvFinish));
        waitFor(() -> fragment(changePhone, ChangePhoneVerifyFragment.class) != null);

        // The new number gets its own code, which moves the account to it.
        String newPhone = "13900139000";
        Fragment newNumber = fragment(changePhone, ChangePhoneVerifyFragment.class);
        ((EditText) newNumber.requireView().findViewById(R.id.etInputPhoneNum)).setText(newPhone);
        ServerSession.tap(newNumber.requireView().findViewById(R.id.tvShowNumTip));
        waitFor(() -> server.state.codeSentTo(newPhone) != null);
        ((EditText) newNumber.requireView().findViewById(R.id.etCheckNum)).setText(server.state.codeSentTo(newPhone));
        ServerSession.tap(newNumber.requireView().findViewById(R.id.atvChangePhoneNum));
        waitFor(changePhone::isFinishing);
        assertEquals(newPhone, server.state.user(userId).mobile);

        shadowInfo.receiveResult(change, shadowOf(changePhone).getResultCode(), shadowOf(changePhone).getResultIntent());
        idle();
        assertEquals("139***9000", shownPhone.getText().toString());
    }

    @Test
    public void theNumberIsStillShownOnceAfterTheScreenTurns() {
        String oldPhone = "13800138000";
        JoinOrCreateEntryActivity entry = Robolectric.buildActivity(JoinOrCreateEntryActivity.class,
                ServerSession.logInFromPreview(server, oldPhone)).setup().get();
        ServerSession.tapText(entry, "我的");
        WorkSettingEditActivity info = Robolectric.buildActivity(WorkSettingEditActivity.class, ServerSession.next(entry)).setup().get();
        TextView shownPhone = info.findViewById(R.id.atvPhoneNumStatus);
        waitFor(() -> "138****8000".contentEquals(shownPhone.getText()));
        ServerSession.tap(info.findViewById(R.id.phoneNumBind));
        Intent change = shadowOf(info).peekNextStartedActivityForResult().intent;
        ActivityController<ChangePhoneNumActivity> controller = Robolectric.buildActivity(ChangePhoneNumActivity.class, change).setup();
        idle();

        // The user turns the phone: the page comes back once, with the same number, and leads on.
        ChangePhoneNumActivity changePhone = controller.recreate().get();
        idle();
        int intros = 0;
        for (Fragment f : changePhone.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChangePhoneIntroFragment) intros++;
        }
        assertEquals(1, intros);
        assertEquals("138***8000", ((TextView) changePhone.findViewById(R.id.atvShowPhoneNum)).getText().toString());
        ServerSession.tap(changePhone.findViewById(R.id.atvChangePhoneNum));
        idle();
        ServerSession.tap(changePhone.findViewById(R.id.tvShowNumTip));
        waitFor(() -> server.state.codeSentTo(oldPhone) != null);
    }

    private static Fragment fragment(ChangePhoneNumActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded()) return f;
        }
        return null;
    }

    private static String latestToast() {
        if (ShadowToast.getLatestToast() == null) return null;
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_alter_message)).getText().toString();
    }

    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
