package com.calvelin.xcamera.business;

import static com.calvelin.xcamera.ServerSession.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.calvelin.xcamera.AppConfig;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ServerSession;
import com.calvelin.xcamera.base.activitymanage.GeneralActivity;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivity;
import com.calvelin.xcamera.ui.groupwatermark.SetLogoActivity;
import com.calvelin.xcamera.ui.newEdit.WatermarkEditFragment;
import com.calvelin.xcamera.ui.newEdit.WatermarkEditFragmentTest;
import com.calvelin.xcamera.ui.watermark.WatermarkListFragmentTest;
import com.calvelin.xcamera.ui.webview.WebViewFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.function.BooleanSupplier;

import server.AppServerStandIn;

/**
 * VIP, for a user signed in through the server stand-in who is no member: the logo page sends a
 * logo moved out of the watermark to the membership page, whose purchase button calls the app's
 * bridge; the purchase goes to the payment, WeChat Pay is refused as not installed, and the user
 * is still not a member.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalVipHelperTest {

    private AppServerStandIn server;

    @Before
    public void startServer() throws Exception {
        server = ServerSession.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
        ServerSession.logOut();
    }

    @Test
    public void theVipPagesPurchaseIsRefusedAndTheUserStaysUnpaid() throws Exception {
        ServerSession.logInFromPreview(server, "13900139000");
        String userId = PrefsStore.WorkGroupSettings.getWechatUserId();

        // The logo page, from the watermark editor's logo row: a logo moved out to the photo's corner is for members.
        WatermarkEditFragmentTest.startApp();
        PreviewActivity preview = WatermarkListFragmentTest.openSheet();
        WatermarkEditFragment editor = WatermarkListFragmentTest.openEditor(preview, "Full info");
        tap(WatermarkEditFragmentTest.row(editor.requireView().findViewById(R.id.rv_edit), "品牌"));
        SetLogoActivity setLogo = Robolectric.buildActivity(SetLogoActivity.class, ServerSession.started(shadowOf(preview), SetLogoActivity.class).intent).setup().get();
        tap(setLogo.findViewById(R.id.iv_logo_left));
        tap(setLogo.findViewById(R.id.clSaveContainer));
        assertFalse("not saved without the membership", setLogo.isFinishing());
        Intent opened = ServerSession.next(setLogo);
        assertEquals(GeneralActivity.class.getName(), opened.getComponent().getClassName());

        GeneralActivity page = Robolectric.buildActivity(GeneralActivity.class, opened).setup().get();
        ShadowWebView web = shadowOf((android.webkit.WebView) ((android.view.ViewGroup) page.findViewById(R.id.lineLayout)).getChildAt(0));
        assertEquals(AppConfig.getMemberOpenUrl(), web.getLastLoadedUrl());
        WebViewFragment.JsBridge bridge = (WebViewFragment.JsBridge) web.getJavascriptInterface("android");

        // The page's buy button, paying with WeChat.
        bridge.callAndroid("{\"type\":\"JS_CALL_NATIVE_FUNC\",\"subtype\":\"personal_vip_payment\","
                + "\"content\":{\"goodId\":\"vip_year\",\"payway\":\"WechatPay\"}}");
        String refused = page.getString(R.string.wechat_not_installed);
        waitFor(() -> refused.equals(latestToast()));
        assertFalse("the page stays open", page.isFinishing());
        assertFalse("the user is not a member", PersonalVipHelper.INSTANCE.isVip());
        assertFalse("nor on the server", server.state.user(userId).vip);
    }

    private static String latestToast() {
        if (ShadowToast.getLatestToast() == null) return null;
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_alter_message);
        return text.getText().toString();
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
