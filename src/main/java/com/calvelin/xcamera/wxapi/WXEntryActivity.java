/*
 * Receives callbacks from the WeChat open SDK: onCreate and onNewIntent pass the launching intent
 * to IWXAPI.handleIntent, which calls back onReq or onResp on this activity, and both of those end
 * with finish(). A request to show a message from WeChat opens PreviewActivity, either without
 * extras or with the message title, text, thumbnail and extension info as extras. Sign-in and
 * send-message responses are forwarded to the share library's WeiXin handler. An accepted sign-in
 * also stores its code in PrefsStore and posts an AuthOkEvent on the default EventBus.
 * ResultHandler turns a JSON token result into extras for PreviewActivity.
 */
package com.calvelin.xcamera.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivity;
import com.calvelin.xcamera.ui.workgroup.event.AuthOkEvent;
import com.calvelin.xcamera.util.ClipboardUtil;
import com.calvelin.xcamera.util.InvitationUtil;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import xhey.com.share.PlatformType;
import xhey.com.share.SocialApi;
import xhey.com.share.weixin.WeiXinHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static String TAG = "MicroMsg.WXEntryActivity";
    /**
     * Created in onCreate. onNewIntent uses it without a null check, which holds because
     * onNewIntent is only delivered to an instance that has already been created.
     */
    private IWXAPI wxApi;
    /**
     * Fetched from SocialApi the first time a sign-in or send-message response arrives, then kept
     * for this instance. Later responses on the same instance skip the blocks that are guarded by
     * its null check.
     */
    private WeiXinHandler ssoHandler;
    /**
     * Intent extra keys for forwarding a WeChat message to PreviewActivity; WECHAT_INFO carries
     * the extension object's extInfo string.
     */
    public static final String WECHAT_INFO = "_wechat_info";
    public static final String STitle = "showmsg_title";
    public static final String SMessage = "showmsg_message";
    public static final String BAThumbData = "showmsg_thumb_data";

    /**
     * Keeps only a weak reference to this activity, so messages still queued for it do not keep a
     * finished activity in memory.
     */
    private ResultHandler resultHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The last argument is the SDK factory's signature-check switch, and false turns that
        // check off.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID",
                false);

        resultHandler  = new ResultHandler(this);

        // Exceptions from handleIntent are printed and the activity finishes.
        try {
            Intent intent = getIntent();
            wxApi.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls return the re-delivered intent instead of the
        // one that first started the activity.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }


    @Override
    public void onReq(BaseReq req) {
        // Only show-message requests get any handling; every request type, handled or not, reaches
        // finish() afterwards.
        switch (req.getType()) {
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                handleShowMessage((ShowMessageFromWX.Req) req);
                break;
            default:
                break;
        }
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Logger.INSTANCE.logDebug("WXPayEntryActivity", "wechat pay response");

        if (resp.getType() == ConstantsAPI.COMMAND_SUBSCRIBE_MESSAGE) {
            SubscribeMessage.Resp subscribeMsgResp = (SubscribeMessage.Resp) resp;
            String text = String.format("openid=%s\ntemplate_id=%s\nscene=%d\naction=%s\nreserved=%s",
                    subscribeMsgResp.openId, subscribeMsgResp.templateID, subscribeMsgResp.scene, subscribeMsgResp.action, subscribeMsgResp.reserved);
        }
        if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) resp;
            String text = String.format("openid=%s\nextMsg=%s\nerrStr=%s", launchMiniProgramResp.openId, launchMiniProgramResp.extMsg, launchMiniProgramResp.errStr);
        }

        /**
         * 登录回调
         */
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {

            if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH){
                SendAuth.Resp authResp = (SendAuth.Resp) resp;
                String code = authResp.code;
                // The handler is looked up and the response forwarded only while ssoHandler is
                // still null on this instance. isAnswerToSignIn is evaluated before forwarding.
                // The code is saved only if that check returned true and errCode is ERR_OK (0).
                if (ssoHandler == null) {
                    SocialApi socialApi = SocialApi.get(getApplicationContext());
                    ssoHandler = (WeiXinHandler) socialApi.getSSOHandler(PlatformType.WEIXIN);
                    boolean asked = ssoHandler.isAnswerToSignIn(authResp);
                    /**
                     * 授权回调
                     */
                    ssoHandler.getEventHandler().onResp(authResp);
                    /**
                     * 存到preference并改变状态
                     */
                    if (asked && authResp.errCode == BaseResp.ErrCode.ERR_OK) {
                        PrefsStore.WorkGroupSettings.setWechatCode(code);
                        // Both prefs are written before AuthOkEvent is created and passed on, so
                        // whoever handles it can read the stored code and flag.
                        PrefsStore.WorkGroupSettings.setHasGotWechatCode(true);
                        EventBus.getDefault().post(new AuthOkEvent());
                    }
                }
            }
        }

        // Send-message results are forwarded to the same event handler, and likewise only on the
        // first lookup of the handler.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            if (ssoHandler == null) {
                SocialApi socialApi = SocialApi.get(getApplicationContext());
                ssoHandler = (WeiXinHandler) socialApi.getSSOHandler(PlatformType.WEIXIN);
                ssoHandler.getEventHandler().onResp(resp);
            }
        }

        finish();
    }

    /**
     * A first launch, or a launch with a valid invitation on the clipboard, opens PreviewActivity
     * with no extras. Otherwise the message is copied into extras. This requires
     * req.message.mediaObject to be a WXAppExtendObject, because the cast is unchecked and any
     * other media type throws ClassCastException.
     */
    private void handleShowMessage(ShowMessageFromWX.Req req) {
        // 首次安装进入应用打开
        if (PrefsStore.isFirstLaunch() || hasCachedWechatInfo()) {
            PreviewActivity.Companion.start(this);
            finish();
            return;
        }
        /* 当前已启动进入应用从微信打开 */
        WXMediaMessage wxMsg = req.message;
        WXAppExtendObject obj  = (WXAppExtendObject) wxMsg.mediaObject;
        // Builds three lines, for example "description: d\nextInfo: e\nfilePath: f"; a null field
        // is appended as the text "null".
        StringBuffer msg = new StringBuffer();
        msg.append("description: ");
        msg.append(wxMsg.description);
        msg.append("\n");
        msg.append("extInfo: ");
        msg.append(obj.extInfo);
        msg.append("\n");
        msg.append("filePath: ");
        msg.append(obj.filePath);

        Intent intent = new Intent(this, PreviewActivity.class);
        intent.putExtra(STitle, wxMsg.title);
        intent.putExtra(SMessage, msg.toString());
        intent.putExtra(BAThumbData, wxMsg.thumbData);
        intent.putExtra(WECHAT_INFO, obj.extInfo);
        startActivity(intent);
        finish();
    }

    /**
     * Reads the clipboard text, Base64-decodes it with DEFAULT flags into a String in the platform
     * charset (UTF-8 on Android), and asks InvitationUtil whether it is a valid invitation. A
     * CharSequence that is not a String, such as styled text, is skipped, and malformed Base64 is
     * swallowed. Both cases leave info empty, so the result is false. The method returns true only
     * on a first launch.
     */
    private  boolean hasCachedWechatInfo() {
        CharSequence text = ClipboardUtil.getClipboardText(this);

        String info = "";
        if (!TextUtils.isEmpty(text) && (text instanceof String)) {
            try {
                String infoBase64 = (String) text;
                info = new String(Base64.decode(infoBase64, Base64.DEFAULT));
            } catch (Exception ignored) {
            }
        }

        return PrefsStore.isFirstLaunch() && !TextUtils.isEmpty(info) && InvitationUtil.isValidInvitation(info);
    }

    /**
     * Bound to the looper of the thread that constructs it, which is the main thread here because
     * construction happens in onCreate. It only acts on what == 1 messages whose data holds a JSON
     * string under "result". The keys openid, access_token, refresh_token and scope are all
     * required: a missing one throws JSONException, which is only logged, and no activity starts.
     */
    private static class ResultHandler extends Handler {
        private final WeakReference<WXEntryActivity> activityRef;

        public ResultHandler(WXEntryActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Bundle bundle = msg.getData();
                String result = bundle.getString("result");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String openId = jsonObject.getString("openid");
                    String accessToken = jsonObject.getString("access_token");
                    String refreshToken = jsonObject.getString("refresh_token");
                    String scope = jsonObject.getString("scope");

                    Intent intent = new Intent(activityRef.get(), PreviewActivity.class);
                    intent.putExtra("openId", openId);
                    intent.putExtra("accessToken", accessToken);
                    intent.putExtra("refreshToken", refreshToken);
                    intent.putExtra("scope", scope);
                    activityRef.get().startActivity(intent);
                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }
    }
}
