/*
 * Receives push SDK callbacks: transmitted payloads, the client id, command results and
 * notification clicks. A payload holding a "customized" JSON object goes to PushMessageHandler's
 * landing flow, which calls back to show a local notification with the pending title and content.
 * Any other payload, including one that is not a JSON object, is decrypted and queued to a
 * NotificationHandler on its own HandlerThread. That handler parses and saves the message, posts
 * EventBus events chosen by source and comment type, and builds a system notification whose click
 * intent carries the serialized entity. The instance fields pendingTitle and pendingContent are
 * shared by the click callback, the receive path and the landing callback, and the static
 * notificationNum supplies notification ids.
 */
package com.calvelin.xcamera;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.BindAliasCmdMessage;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.igexin.sdk.message.UnBindAliasCmdMessage;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.calvelin.android.framework.log.GsonHolder;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.xcamera.data.model.bean.ApplyNoticeEvent;
import com.calvelin.xcamera.data.model.bean.notice.HomeNoticeEvent;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.room.entity.NotificationEntity;
import com.calvelin.xcamera.room.entity.ToviewBean;
import com.calvelin.xcamera.ui.UiPlaceholder;
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivity;
import com.calvelin.xcamera.ui.workspace.comment.EmptyMarker;
import com.calvelin.xcamera.ui.workspace.comment.TextPair;
import com.calvelin.xcamera.util.DebugLog;
import com.calvelin.xcamera.util.EventReporter;
import com.calvelin.xcamera.util.PushMessageHandler;
import com.calvelin.xcamera.util.ValueHolder;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import xhey.com.network.retrofit2.AESUtil;

public class GTXheyIntentService extends GTIntentService {

    /**
     * Static so other code can read the current push client id; written by onReceiveClientId.
     */
    public static String clientId;
    /**
     * Holds the message id of the most recent non-null payload.
     */
    public static String messageId;
    /**
     * Set true by a notification click and reset to false after a pending notification is shown.
     */
    private boolean hasPendingClick = false;
    private String pendingTitle;
    private String pendingContent;
    /**
     * Id of the next notification built. It is set from the entity timestamp when that parses as
     * an int, otherwise incremented. The landing path reuses the current value, so it replaces the
     * last notification posted under that id.
     */
    private static int notificationNum = 0;

    /**
     * One thread per service instance; it is started in the constructor and quit in onDestroy.
     */
    private HandlerThread messageThread = new HandlerThread("notificationMessage");

    private NotificationHandler handler;

    public GTXheyIntentService() {
        // The thread must be started before getLooper, which returns null for a thread that is not
        // alive, and the handler needs a real looper.
        messageThread.start();
        handler = new NotificationHandler(messageThread.getLooper());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // quitSafely lets messages already due finish first. Anything enqueued after this is
        // dropped.
        messageThread.quitSafely();
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        DebugLog.logWithCaller("GTXheyIntentService", "onReceiveServicePid -> " + pid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage message) {
        String appid = message.getAppid();
        String taskid = message.getTaskId();
        String messageid = message.getMessageId();
        byte[] payload = message.getPayload();
        String pkg = message.getPkgName();
        String cid = message.getClientId();

        // 第三方回执调用接口
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        DebugLog.logWithCaller("GTXheyIntentService", "call sendFeedbackMessage = " + (result ? "success" : "failed"));

        DebugLog.logWithCaller("GTXheyIntentService", "onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = " + pkg
                + "\ncid = " + cid);
        if (payload == null) {
            DebugLog.logWithCaller("GTXheyIntentService", "receiver payload = null");
        } else {
            DebugLog.logWithCaller("GTXheyIntentService", "receiver payload = " + (new String(payload)));
        }
        // Only the non-customized branches fill this, so only those analytics events carry title,
        // content and subtype.
        NotificationEntity notificationEntity = null;
        if (payload != null) {
            // Static and overwritten by each payload. The handler thread receives this payload's
            // id together with its data.
            messageId = messageid;
            Logger.instance.logFatal("push", "msg_id:" + messageId);
            String data = new String(payload);
            // Receives the pending title and content as they stand before this payload's own
            // noticeShow is read. These are values left by a click or by an earlier payload.
            PushMessageHandler.trackPushClick(data, pendingTitle, pendingContent);
            try {
                JSONObject jsonObj = new JSONObject(data);
                JSONObject customized = jsonObj.optJSONObject("customized");
                if (customized != null) {
                    try {
                        // noticeShow is a JSON string nested inside customized. If it is missing,
                        // optString gives "" and the constructor throws, which the catch below
                        // absorbs. The landing call still runs.
                        JSONObject noticeShow = new JSONObject(customized.optString("noticeShow"));
                        String pushTitle = noticeShow.optString("tittle");
                        String pushContent = noticeShow.optString("content");
                        Logger.instance.logInfo("GTXheyIntentService", "get sensor customized data tittle = " + pushTitle + " ,content = " + pushContent);
                        // Filled only while both are still empty, so text stored by a notification
                        // click wins. They are cleared once the landing notification is shown.
                        if (pushTitle != null && pushContent != null && TextUtils.isEmpty(pendingTitle) && TextUtils.isEmpty(pendingContent)) {
                            pendingTitle = pushTitle;
                            pendingContent = pushContent;
                        }

                    } catch (Exception e) {
                        Logger.instance.logInfo("GTXheyIntentService", "get customized noticeShow exception ");
                        e.printStackTrace();
                    }
                    // The landing flow runs whether or not noticeShow parsed. Its callback builds
                    // the notification with whatever pending text is set.
                    PushMessageHandler.handlePushLanding(context, data, intent -> {
                        showPendingNotification(context, intent);
                    });
                } else {
                    // Parsed here only for the analytics properties below. The handler thread
                    // decrypts, parses and saves the same data again.
                    notificationEntity = NoticeMessageHelper.parseMessage(AESUtil.decrypt(data));
                    handler.enqueue(context, 0, new String[]{data, messageid});
                }
            } catch (JSONException e) {
                // Reached when the payload does not parse as a JSON object. It then takes the same
                // decrypt-and-enqueue path as a payload without customized.
                e.printStackTrace();
                notificationEntity = NoticeMessageHelper.parseMessage(AESUtil.decrypt(data));

                handler.enqueue(context, 0, new String[]{data, messageid});
            }
        } else {
            DebugLog.logWithCaller("GTXheyIntentService", "receiver payload = null");
        }
        // Runs for every call, even with a null payload. In that case only msg_id is sent.
        JSONObject properties = new JSONObject();
        try {
            properties.put("msg_id", message.getMessageId());
            if (notificationEntity != null) {
                properties.put("msg_title", notificationEntity.title);
                properties.put("msg_content", notificationEntity.content);
                if (notificationEntity.toview != null) {
                    properties.put("toview_subtype", notificationEntity.toview.subtype);
                }
            }
            // 上报推送消息ID
            SensorsDataAPI.sharedInstance().track("AppReceivedNotification", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }

        DebugLog.logWithCaller("GTXheyIntentService", "----------------------------------------------------------------------------------------------");
    }

    /**
     * Called from the landing callback. Clearing the pending text afterwards lets the next
     * payload's noticeShow fill it again.
     */
    private void showPendingNotification(Context context, Intent intent) {
        buildNotification(context, intent, pendingTitle, pendingContent, notificationNum);
        pendingTitle = null;
        pendingContent = null;
        hasPendingClick = false;
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        DebugLog.logWithCaller("GTXheyIntentService", "onReceiveClientId -> " + "clientid = " + clientid);
        clientId = clientid;
        SensorsDataAPI.sharedInstance().profilePushId("gtId", clientid);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        DebugLog.logWithCaller("GTXheyIntentService", "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        DebugLog.logWithCaller("GTXheyIntentService", "onReceiveCommandResult -> " + cmdMessage);

        // Each listed action code is paired with the message subtype it is cast to. Other codes
        // are only logged above.
        int action = cmdMessage.getAction();

        if (action == 10009) {
            logSetTagResult((SetTagCmdMessage) cmdMessage);
        } else if (action == 10010) {
            logBindAliasResult((BindAliasCmdMessage) cmdMessage);
        } else if (action == 10011) {
            logUnbindAliasResult((UnBindAliasCmdMessage) cmdMessage);
        } else if (action == 10006) {
            logFeedbackResult((FeedbackCmdMessage) cmdMessage);
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        DebugLog.logWithCaller("GTXheyIntentService", "onNotificationMessageArrived -> " + "appid = " + msg.getAppid() + "\ntaskid = " + msg.getTaskId() + "\nmessageid = " + msg.getMessageId() + "\npkg = " + msg
                .getPkgName() + "\ncid = " + msg.getClientId() + "\ntitle = " + msg.getTitle() + "\ncontent = " + msg.getContent());
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        DebugLog.logWithCaller("GTXheyIntentService", "onNotificationMessageClicked -> " + "appid = " + msg.getAppid() + "\ntaskid = " + msg.getTaskId() + "\nmessageid = " + msg.getMessageId() + "\npkg = " + msg
                .getPkgName() + "\ncid = " + msg.getClientId() + "\ntitle = " + msg.getTitle() + "\ncontent = " + msg.getContent());

        // A click overwrites any pending text. A later payload's customized text cannot replace
        // it, because that text is only taken while both fields are empty.
        pendingTitle = msg.getTitle();
        pendingContent = msg.getContent();
        hasPendingClick = true;
    }

    private void logSetTagResult(SetTagCmdMessage setTagCmdMsg) {
        String sn = setTagCmdMsg.getSn();
        String code = setTagCmdMsg.getCode();

        DebugLog.logWithCaller("GTXheyIntentService", "settag result sn = " + sn + ", code = " + code);
    }

    private void logBindAliasResult(BindAliasCmdMessage bindAliasCmdMessage) {
        String sn = bindAliasCmdMessage.getSn();
        String code = bindAliasCmdMessage.getCode();

        DebugLog.logWithCaller("GTXheyIntentService", "bindAlias result sn = " + sn + ", code = " + code);
    }

    private void logUnbindAliasResult(UnBindAliasCmdMessage unBindAliasCmdMessage) {
        String sn = unBindAliasCmdMessage.getSn();
        String code = unBindAliasCmdMessage.getCode();

        DebugLog.logWithCaller("GTXheyIntentService", "unbindAlias result sn = " + sn + ", code = " + code);
    }


    private void logFeedbackResult(FeedbackCmdMessage feedbackCmdMsg) {
        String appid = feedbackCmdMsg.getAppid();
        String taskid = feedbackCmdMsg.getTaskId();
        String actionid = feedbackCmdMsg.getActionId();
        String result = feedbackCmdMsg.getResult();
        long timestamp = feedbackCmdMsg.getTimeStamp();
        String cid = feedbackCmdMsg.getClientId();

        DebugLog.logWithCaller("GTXheyIntentService", "onReceiveCommandResult -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nactionid = " + actionid + "\nresult = " + result + "\ncid = " + cid +
                "\ntimestamp = " + timestamp);
    }

    /**
     * Posts a notification under the given id. Its content intent opens the given Intent, and
     * tapping the notification dismisses it.
     */
    private void buildNotification(Context context, Intent intent, String title, String content, int id) {

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = String.valueOf(131587);

        Notification.Builder builder;

        // On API 26 and above a notification needs a channel. Creating a channel whose id already
        // exists does not create a duplicate, so repeating this on every call is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "chanel_name";
            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel channel = new NotificationChannel(channelId, name, importance);
            manager.createNotificationChannel(channel);

            builder = new Notification.Builder(context, channelId);
        } else {
            builder = new Notification.Builder(context);
        }
        // The notification id is the request code, so each notification id keeps its own
        // PendingIntent and its own extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);

        builder.setTicker("你有一条新的消息，待查收").setAutoCancel(true)
                .setSmallIcon(R.mipmap.ic_launcher_round)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pendingIntent);
        // Notifying with an id already in use replaces that notification instead of adding
        // another.
        manager.notify(id, builder.build());
    }


    /**
     * Runs on messageThread, so decrypting, saving and notification work stay off the caller's
     * thread. It handles only message code 0, whose obj is a String[] of {payload, messageId}.
     */
    private class NotificationHandler extends Handler {
        /**
         * The last context passed to enqueue, written on the caller's thread and read on the
         * handler thread.
         */
        private Context context;
        /**
         * Message id of the payload being handled, put into the click intent as
         * AppOpenNotificationID.
         */
        private String currentMessageId;

        /**
         * These two values of toview content's commentType mark a comment reminder.
         */
        private final int remindType = 3;
        private final int readRemindType = 4;

        public NotificationHandler(Looper looper) {
            super(looper);
        }

        /**
         * Stores the context before posting so handleMessage and showNotification can use it.
         */
        void enqueue(Context context, int what, Object obj) {
            this.context = context;
            obtainMessage(what, obj).sendToTarget();
        }

        @Override
        public void handleMessage(Message msg) {
            Object obj = msg.obj;
            try {
                switch (msg.what) {
                    case 0:
                        if (obj instanceof String[]) {
                            String data = ((String[]) obj)[0];
                            currentMessageId = ((String[]) obj)[1];
                            // Decrypts and persists the message. A null entity falls through to
                            // showNotification, which only logs.
                            NotificationEntity entity = NoticeMessageHelper.parseAndSaveMessage(AESUtil.decrypt(data));

                            // -1 when the entity or its toview is null or the content is not JSON,
                            // and 0 when the JSON lacks commentType, because optInt defaults to 0.
                            int commentType = parseCommentType(entity);
                            // The branches are checked in order and only the first match runs, so
                            // a known source wins over the comment type.
                            if (entity != null && TextUtils.equals(entity.source, "xhey_server_notice")) {
                                EventBus.getDefault().post(new HomeNoticeEvent());
                            } else if (entity != null && TextUtils.equals(entity.source, "xhey_server_photo")) {
                                EventBus.getDefault().post(new UiPlaceholder());
                            } else if (entity != null && TextUtils.equals(entity.source, "xhey_server_apply")) {
                                EventBus.getDefault().post(new ApplyNoticeEvent(entity.subtitle));
                            } else if (entity != null && isCommentType(commentType)) {
                                // A comment reminder raises the stored new-comment count by one,
                                // then tells the home screen and posts the subtitle and head
                                // image.
                                int number = PrefsStore.getIntByKeyOrZero(R.string.key_new_comment_num);
                                PrefsStore.setIntByKey(R.string.key_new_comment_num, number + 1);
                                EventBus.getDefault().post(new HomeNoticeEvent());
                                EventBus.getDefault().post(new TextPair(entity.subtitle, entity.userHeadImage));
                            } else if (commentType != 1) {
                                EventBus.getDefault().post(new ValueHolder(entity.subtitle));
                            }

                            // Checked independently of the chain above. Example: a
                            // "xhey_server_notice" message whose toview is the local page
                            // "the_group_tab1_photo" with commentType 0 posts HomeNoticeEvent,
                            // then also increments the count and posts EmptyMarker and TextPair.
                            if (entity != null && entity.toview != null && TextUtils.equals(entity.toview.type, "TOVIEW_LOCAL_PAGE")
                                    && TextUtils.equals(entity.toview.subtype, "the_group_tab1_photo")
                                    && !isCommentType(commentType)) {

                                int number = PrefsStore.getIntByKeyOrZero(R.string.key_new_comment_num);
                                PrefsStore.setIntByKey(R.string.key_new_comment_num, number + 1);
                                EventBus.getDefault().post(new EmptyMarker());
                                EventBus.getDefault().post(new TextPair(entity.subtitle, entity.userHeadImage));
                            }

                            // Called for every parsed message; showNotification itself decides
                            // whether anything is shown.
                            showNotification(entity);
                        }
                        break;

                    default:
                        // Any other message code throws here and is logged by the catch below, so
                        // nothing escapes the handler.
                        throw new RuntimeException();
                }
            } catch (Exception e) {
                DebugLog.logWithCaller("GTXheyIntentService", "====" + e.getMessage());
            }
        }

        /**
         * Builds a notification only for an entity with a toview, and only while the application
         * model exists with auto upload on. Empty title or content becomes "".
         */
        private void showNotification(NotificationEntity entity) {
            if (entity == null || entity.toview == null) {
                DebugLog.logWithCaller("GTXheyIntentService", "==解析消息失败==");
            } else {
                if (context == null) {
                    return;
                }
                String title = "";
                String content = "";
                if (!TextUtils.isEmpty(entity.title)) {
                    title = entity.title;
                }
                if (!TextUtils.isEmpty(entity.content)) {
                    content = entity.content;
                }

                // Example: timestamp "123456" gives id 123456. "abc", or a number beyond int
                // range, throws and gives the previous id plus one.
                if (!TextUtils.isEmpty(entity.timestamp)) {
                    try {
                        notificationNum = Integer.valueOf(entity.timestamp);
                    } catch (Exception e) {
                        notificationNum += 1;
                    }
                } else {
                    notificationNum += 1;
                }

                // When this is false, no notification appears, although the message was already
                // saved and its events were posted.
                if (TodayApplication.getApplicationModel() != null && TodayApplication.getApplicationModel().isAutoUpload()) {
                    Intent intent = null;
                    // Server messages whose userId equals the current group id get no
                    // "_open_from_source" extra and no comment report.
                    if (TextUtils.equals(entity.source, "xhey_server") && TextUtils.equals(entity.userId, PrefsStore.WorkGroupSettings.getGroupId())) {
                        if (entity != null) {
                            intent = NoticeMessageHelper.getIntentByToView(context, entity.toview);
                        }
                        // When the toview maps to no intent, the notification opens
                        // PreviewActivity with no extras.
                        if (intent == null) {
                            intent = new Intent(context, PreviewActivity.class);
                        } else {
                            intent.putExtra("AppOpenNotification", GsonHolder.getGson().toJson(entity));
                            intent.putExtra("AppOpenNotificationID", currentMessageId);
                        }
                        buildNotification(context, intent, title, content, notificationNum);
                    } else {
                        ToviewBean toviewBean = null;
                        if (entity != null) {
                            toviewBean = entity.toview;
                            intent = NoticeMessageHelper.getIntentByToView(context, toviewBean);
                            int commentType = parseCommentType(entity);
                            // The report is made when the notification is built, not when it is
                            // tapped, and only if the toview produced an intent.
                            if (intent != null && isCommentType(commentType)) {
                                reportCommentClick(toviewBean);
                            }
                        }

                        if (intent == null) {
                            intent = new Intent(context, PreviewActivity.class);
                        } else {
                            intent.putExtra("AppOpenNotification", GsonHolder.getGson().toJson(entity));
                            intent.putExtra("AppOpenNotificationID", currentMessageId);
                            intent.putExtra("_open_from_source", "notice");
                        }

                        buildNotification(context, intent, title, content, notificationNum);

                    }
                }

            }
        }

        /**
         * Reports whether the screen was locked and which reminder kind arrived. Malformed toview
         * content throws inside the try, and no report is made.
         */
        private void reportCommentClick(ToviewBean toviewBean) {

            KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

            String screenType = "mainInterface";
            // inKeyguardRestrictedInputMode is true while the keyguard blocks input, so the report
            // says lockScreen.
            if (keyguardManager != null && keyguardManager.inKeyguardRestrictedInputMode()) {
                screenType = "lockScreen";
            }

            try {
                JSONObject contentJO = new JSONObject(toviewBean.content);
                String groupId = contentJO.optString("groupId");

                int commentType = contentJO.optInt("commentType");
                String type = "unknown";
                if (commentType == remindType) {
                    type = "remind";
                } else if (commentType == readRemindType) {
                    type = "readremind";
                }

                EventReporter.reportWorkgroupRemindPopShow(groupId, screenType, type);
            } catch (Exception e) {

            }
        }

        private boolean isCommentType(int commentType) {
            return commentType == remindType || commentType == readRemindType;
        }

        /**
         * Reads commentType from the JSON string in toview.content. Parse failures leave -1.
         */
        private int parseCommentType(NotificationEntity entity) {
            if (entity == null || entity.toview == null) {
                return -1;
            }

            int commentType = -1;

            ToviewBean toviewBean = entity.toview;
            try {
                JSONObject contentJO = new JSONObject(toviewBean.content);
                commentType = contentJO.optInt("commentType");
            } catch (Exception e) {

            }
            return commentType;
        }


    }
}
