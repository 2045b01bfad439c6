/*
 * Routes an incoming push or notification click to a target screen and then closes itself.
 * onCreate checks intent extras in a fixed order: the FROM_SENSORS_FOCUS payload, an AES-encrypted
 * "ToView" payload, a "transmitMessage" JSON, and finally the "sf_key" JSON. The first non-empty
 * one wins. Each of the first three resolves an Intent through NoticeMessageHelper and falls back
 * to PreviewActivity when none is found, while the last hands off to PushMessageHandler, which
 * delivers the target through a callback. finish runs once the chosen branch returns.
 */
package com.calvelin.xcamera;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.calvelin.android.framework.log.Logger;
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity;
import com.calvelin.xcamera.room.entity.NotificationEntity;
import com.calvelin.xcamera.room.entity.ToviewBean;
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivity;
import com.calvelin.xcamera.util.DebugLog;
import com.calvelin.xcamera.util.PushMessageHandler;

import org.json.JSONException;
import org.json.JSONObject;

import xhey.com.network.retrofit2.AESUtil;

public class GTMessageCenterActivity  extends BaseActivity {

    /**
     * Extra key holding a ToviewBean payload; onCreate checks it before the other extras.
     */
    public static String FROM_SENSORS_FOCUS="_from_sensors_focus";
    private String encryptedMessage;
    private String decryptedContent;
    private String tag = "GTMessageCenterActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gt_message_center);
        DebugLog.logWithCaller(tag,"透明消息中心处理");
        if (!TextUtils.isEmpty(getIntent().getStringExtra(FROM_SENSORS_FOCUS))) {
            Intent intent = null;
            ToviewBean toviewBean =  PushMessageHandler.parseMessageEntity(getIntent().getStringExtra(FROM_SENSORS_FOCUS));
            if (toviewBean != null){
                intent = NoticeMessageHelper.getIntentByToView(this, toviewBean);
            }
            // Resolved intents are tagged with "_open_from_source"="notice"; the PreviewActivity
            // fallback is not.
            if (intent == null) {
                intent=new Intent(this, PreviewActivity.class);
            }else {
                intent.putExtra("_open_from_source","notice");
            }
            startActivity(intent);
        }else if (!TextUtils.isEmpty(getIntent().getStringExtra("ToView"))) {

            encryptedMessage = getIntent().getStringExtra("ToView");
            // The decrypted text is parsed into a NotificationEntity below; if parsing yields
            // null, the fallback screen opens.
            decryptedContent = AESUtil.decrypt(encryptedMessage);
            DebugLog.logWithCaller(tag,"content==="+decryptedContent);
            Intent intent = null;
            NotificationEntity notificationEntity = NoticeMessageHelper.parseMessage(decryptedContent);
            if (notificationEntity != null){
                intent = NoticeMessageHelper.getIntentByToView(this,notificationEntity.toview);
            }
            if (intent == null) {
                intent=new Intent(this, PreviewActivity.class);
            }else {
                intent.putExtra("_open_from_source","notice");
            }
            startActivity(intent);
        }else if (!TextUtils.isEmpty(getIntent().getStringExtra("transmitMessage"))) {
            try {
                // The payload must have a "customized" object whose "toView" string is itself
                // JSON. A missing object or invalid JSON throws, the catch handles it, and
                // PreviewActivity opens. Unlike the branches above, this one adds no
                // "_open_from_source" extra.
                JSONObject obj = new JSONObject(getIntent().getStringExtra("transmitMessage")).optJSONObject("customized");
                obj = new JSONObject(obj.optString("toView"));
                ToviewBean toviewBean =  PushMessageHandler.parseMessageEntity(obj.toString());
                Intent intent = null;
                if (toviewBean != null) {
                    intent = NoticeMessageHelper.getIntentByToView(this, toviewBean);
                }
                if (intent == null) {
                    startActivity(new Intent(this, PreviewActivity.class));
                }else {
                    startActivity(intent);
                }
            }catch (Exception e){
                e.printStackTrace();
                Logger.instance.logFatal(this.tag,"Exception->"+e.getMessage());
                startActivity(new Intent(this, PreviewActivity.class));
            }
        } else {
            // Reached only when none of the earlier extras is present, so only sf_key is examined.
            initJoinGroupViewModel();
        }
        // Called on every path, so the activity closes right after dispatching.
        finish();
    }

    private void initJoinGroupViewModel() {
        Intent intent = getIntent();
        if (intent != null) {
            // An empty or missing sf_key, or invalid JSON, starts nothing, and the activity simply
            // finishes.
            String jsonStr = getIntent().getStringExtra("sf_key");
            Logger.instance.logDebug(this.tag,jsonStr);
            if(TextUtils.isEmpty(jsonStr)) return;
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                String title = jsonObject.optString("title");
                String content = jsonObject.optString("content");
                // Missing fields become empty strings through optString. The click is reported to
                // trackPushClick before the landing is resolved.
                String jumpData = jsonObject.optString("sf_data");
                PushMessageHandler.trackPushClick(jumpData, title, content);
                PushMessageHandler.handlePushLanding(this, jumpData, (it) -> startTargetActivity(intent,it));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null target falls back to PreviewActivity; otherwise the target gets the notice source
     * extra before it is started.
     */
    private void startTargetActivity(Intent currentIntent,Intent targetIntent){
        Intent intent = targetIntent;
        if (intent == null) {
            intent = new Intent(this, PreviewActivity.class);
        } else {
            intent.putExtra("_open_from_source", "notice");
        }
        startActivity(intent);
    }
}
