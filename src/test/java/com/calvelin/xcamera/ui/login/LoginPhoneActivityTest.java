package com.calvelin.xcamera.ui.login;

import static com.calvelin.xcamera.ServerSession.idle;
import static com.calvelin.xcamera.ServerSession.tap;
import static com.calvelin.xcamera.ServerSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ServerSession;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivity;
import com.calvelin.xcamera.ui.workgroup.JoinOrCreateEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import server.AppServerStandIn;

/**
 * Logging in as a new user from the preview's team button, against the server's stand-in: the
 * one-tap sign-in is unavailable, so the phone page opens; WeChat is not installed; a wrong code is
 * refused, the code the stand-in printed logs in, and the user's (empty) group list is fetched.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginPhoneActivityTest {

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
    public void aNewUserLogsInWithTheCodeTheServerSent() {
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        idle();
        tap(preview.findViewById(R.id.groupRl));
        idle();

        ShadowActivity shadowPreview = shadowOf(preview);
        // One-tap is unavailable, so the phone page opens.
        ShadowActivity.IntentForResult phonePage = ServerSession.phonePage(shadowPreview);
        LoginPhoneActivity login = Robolectric.buildActivity(LoginPhoneActivity.class, phonePage.intent).setup().get();

        String phone = "13800138000";
        ((EditText) login.findViewById(R.id.et_input_phone)).setText(phone);
        tap(login.findViewById(R.id.tv_get_code_num));
        waitFor(() -> server.state.codeSentTo(phone) != null);
        String code = server.state.codeSentTo(phone);
        tap(login.findViewById(R.id.privacy_icon));

        tap(login.findViewById(R.id.loginWechat));
        assertEquals(login.getString(R.string.wechat_not_installed), latestToast());

        String wrong = code.equals("000000") ? "111111" : "000000";
        ((EditText) login.findViewById(R.id.et_input_code_num)).setText(wrong);
        tap(login.findViewById(R.id.tvFinish));
        waitFor(() -> login.getString(R.string.veri_code_error_17).equals(latestToast()));
        assertTrue("a wrong code does not log in", PrefsStore.WorkGroupSettings.getGroupToken().isEmpty());

        ((EditText) login.findViewById(R.id.et_input_code_num)).setText(code);
        tap(login.findViewById(R.id.tvFinish));
        waitFor(login::isFinishing);
        String userId = PrefsStore.WorkGroupSettings.getWechatUserId();
        assertEquals(phone, server.state.user(userId).mobile);
        assertEquals(phone, PrefsStore.WorkGroupSettings.getPhoneNum());
        assertEquals(server.state.user(userId).nickname, PrefsStore.WorkGroupSettings.getWechatUsername());
        assertTrue("the token the server issued is stored", PrefsStore.WorkGroupSettings.getGroupToken().length() == 32);

        // The phone page's result comes back to the preview, which fetches the user's groups: a new
        // user has none, so the join-or-create page opens.
        shadowPreview.receiveResult(phonePage.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        Intent next;
        do {
            next = ServerSession.next(preview);
        } while (next.getComponent() == null || !JoinOrCreateEntryActivity.class.getName().equals(next.getComponent().getClassName()));
    }

    private static String latestToast() {
        if (ShadowToast.getLatestToast() == null) return null;
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_alter_message)).getText().toString();
    }
}
