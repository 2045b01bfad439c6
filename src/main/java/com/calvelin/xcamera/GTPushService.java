/*
 * Push service subclass that, on every start command, initialises HeytapPushManager and asks for
 * notification permission when that push channel is supported, before delegating to PushService.
 */
package com.calvelin.xcamera;

import android.content.Intent;
import android.util.Log;

import com.heytap.msp.push.HeytapPushManager;
import com.igexin.sdk.PushService;

public class GTPushService extends PushService {
    private String tag = "GTPushService";


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(tag,"onStartCommand: 什么时候进来");
        initPushService();
        super.onStartCommand(intent, flags, startId);
        // The superclass's return value is discarded. START_NOT_STICKY means the system does not
        // recreate the service after killing it unless new start intents are pending.
        return START_NOT_STICKY;
    }

    private void initPushService() {
        HeytapPushManager.init(this,false);
        if (HeytapPushManager.isSupportPush()) {
            //申请通知栏权限
            HeytapPushManager.requestNotificationPermission();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
