package xhey.com.share.weixin;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import xhey.com.share.PlatformType;
import xhey.com.share.callback.ShareCallback;
import xhey.com.share.content.ImageShareContent;
import xhey.com.share.content.ShareContent;
import xhey.com.share.content.VideoShareContent;
import xhey.com.share.listener.ShareListener;
import xhey.com.share.model.FileShareContent;
import xhey.com.share.model.ShareParams;

/**
 * Shares and signs in through the WeChat SDK. WeChat answers the app's WXEntryActivity, which hands
 * the answer to getEventHandler(); the handler passes it to the share or sign-in that is waiting.
 */
public class WeiXinHandler {

    /** WeChat refuses thumbnails over 32 KB, so they are scaled to fit this side first. */
    private static final int THUMB_SIZE = 150;

    private final IWXAPI api;
    private PlatformType sharePlatform;
    private ShareCallback shareCallback;
    private ShareListener authListener;
    private String authState;

    public WeiXinHandler(Context context, String appId) {
        api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
    }

    public IWXAPI getApi() {
        return api;
    }

    public void share(PlatformType platformType, ShareContent content, ShareCallback callback) {
        if (!api.isWXAppInstalled()) {
            callback.onError(platformType, "WeChat is not installed");
            return;
        }
        WXMediaMessage message = new WXMediaMessage();
        message.title = content.getTitle();
        message.description = content.getDescription();
        Bitmap thumb = content.getThumb();
        if (platformType == PlatformType.WEIXIN_MINI_PROGRAM && content instanceof ShareParams) {
            ShareParams params = (ShareParams) content;
            WXMiniProgramObject miniProgram = new WXMiniProgramObject();
            miniProgram.webpageUrl = params.getUrl();
            miniProgram.userName = params.getMiniProgramId();
            miniProgram.path = params.getPath();
            miniProgram.miniprogramType = params.getMiniProgramType();
            message.mediaObject = miniProgram;
        } else if (content instanceof FileShareContent) {
            FileShareContent file = (FileShareContent) content;
            message.mediaObject = new WXFileObject(file.getFilePath());
            message.title = file.getFileName();
        } else if (content instanceof ImageShareContent) {
            ImageShareContent image = (ImageShareContent) content;
            WXImageObject imageObject = image.getImage() != null ? new WXImageObject(image.getImage()) : new WXImageObject();
            if (image.getImage() == null) {
                imageObject.imagePath = image.getImagePath();
            }
            message.mediaObject = imageObject;
            if (thumb == null) {
                thumb = image.getImage();
            }
        } else if (content instanceof ShareParams && !TextUtils.isEmpty(((ShareParams) content).getPath())) {
            WXImageObject imageObject = new WXImageObject();
            imageObject.imagePath = ((ShareParams) content).getPath();
            message.mediaObject = imageObject;
        } else if (content instanceof VideoShareContent) {
            WXVideoObject video = new WXVideoObject();
            video.videoUrl = content.getUrl();
            message.mediaObject = video;
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = content.getUrl();
            message.mediaObject = webpage;
        }
        if (thumb != null) {
            message.setThumbImage(scaled(thumb));
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "share" + System.currentTimeMillis();
        req.message = message;
        req.scene = platformType == PlatformType.WEIXIN_CIRCLE ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        sharePlatform = platformType;
        shareCallback = callback;
        if (!api.sendReq(req)) {
            shareCallback = null;
            callback.onError(platformType, "WeChat did not take the share");
        }
    }

    private static Bitmap scaled(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= THUMB_SIZE && height <= THUMB_SIZE) {
            return bitmap;
        }
        float scale = (float) THUMB_SIZE / Math.max(width, height);
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true);
    }

    /** Asks WeChat to sign the user in; the listener gets the authorization code. */
    public void authorize(ShareListener listener) {
        if (!api.isWXAppInstalled()) {
            listener.onError(PlatformType.WEIXIN, "WeChat is not installed");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "auth" + System.currentTimeMillis();
        authState = req.state;
        authListener = listener;
        listener.onStart(PlatformType.WEIXIN);
        if (!api.sendReq(req)) {
            authListener = null;
            listener.onError(PlatformType.WEIXIN, "WeChat did not take the sign-in");
        }
    }

    public IWXAPIEventHandler getEventHandler() {
        return new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq req) {
            }

            @Override
            public void onResp(BaseResp resp) {
                if (resp instanceof SendAuth.Resp) {
                    answerSignIn((SendAuth.Resp) resp);
                } else {
                    answerShare(resp);
                }
            }
        };
    }

    /** False for a sign-in answer whose state is not that of the sign-in waiting here. */
    public boolean isAnswerToSignIn(SendAuth.Resp resp) {
        return authListener == null || TextUtils.equals(resp.state, authState);
    }

    private void answerSignIn(SendAuth.Resp resp) {
        ShareListener listener = authListener;
        if (listener == null || !isAnswerToSignIn(resp)) {
            return;
        }
        authListener = null;
        authState = null;
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            Map<String, String> map = new HashMap<>();
            map.put("code", resp.code);
            map.put("state", resp.state);
            listener.onComplete(PlatformType.WEIXIN, map);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            listener.onCancel(PlatformType.WEIXIN);
        } else {
            listener.onError(PlatformType.WEIXIN, resp.errStr);
        }
    }

    private void answerShare(BaseResp resp) {
        ShareCallback callback = shareCallback;
        shareCallback = null;
        if (callback == null) {
            return;
        }
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            callback.onComplete(sharePlatform);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            callback.onCancel(sharePlatform);
        } else {
            callback.onError(sharePlatform, resp.errStr);
        }
    }

    /** Drops the share and sign-in that wait for an answer. */
    public void release() {
        shareCallback = null;
        authListener = null;
    }
}
