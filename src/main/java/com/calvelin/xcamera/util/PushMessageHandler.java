/*
 * Handles taps on push notifications. trackPushClick reads the SensorsData fields from the
 * notification's extra JSON and reports them as the "$AppPushClick" event, with each key given a
 * "$" prefix. handlePushLanding branches on sf_landing_type. Only the CUSTOMIZED branch builds an
 * Intent: it parses the nested toView object into a ToviewBean through parseMessageEntity and
 * hands the result to the caller's consumer.
 */
package com.calvelin.xcamera.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.util.Consumer;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.xcamera.NoticeMessageHelper;
import com.calvelin.xcamera.room.entity.ToviewBean;
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageHandler {
    /**
     * 解析并埋点上报消息
     */
    public static void trackPushClick(String extra, String title, String content) {
        // When extra is empty, object stays null and the event carries only the title and content.
        JSONObject object = null;
        try {
            if (!TextUtils.isEmpty(extra)) {
                object = new JSONObject(extra);
            }
            JSONObject properties = new JSONObject();
            properties.put("$sf_msg_title", title);
            properties.put("$sf_msg_content", content);
            if (object != null) {
                properties.put("$sf_msg_id", object.optString("sf_msg_id"));
                properties.put("$sf_plan_id", object.optString("sf_plan_id"));
                String audienceId = object.optString("sf_audience_id");
                // Android's optString turns a JSON null into the string "null", so this test
                // leaves the audience id out when it is null. A missing key gives "" and is still
                // added.
                if (!"null".equals(audienceId)) {
                    properties.put("$sf_audience_id", object.optString("sf_audience_id"));
                }
                properties.put("$sf_link_url", object.optString("sf_link_url"));
                properties.put("$sf_plan_strategy_id", object.optString("sf_plan_strategy_id"));
                properties.put("$sf_plan_type", object.optString("sf_plan_type"));
                properties.put("$sf_strategy_unit_id", object.optString("sf_strategy_unit_id"));
                properties.put("$sf_enter_plan_time", object.optString("sf_enter_plan_time"));
                properties.put("$sf_channel_id", object.optString("sf_channel_id"));
                properties.put("$sf_channel_category", object.optString("sf_channel_category"));
                properties.put("$sf_channel_service_name", object.optString("sf_channel_service_name"));
            }
            SensorsDataAPI.sharedInstance().track("$AppPushClick", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 解析并跳转页面
     */
    public static void handlePushLanding(Context context, String content, Consumer<Intent> finishLoadingConsumer) {
        try {
            if (!TextUtils.isEmpty(content)) {
                JSONObject json = new JSONObject(content);
                // The OPEN_APP and LINK branches only log, so the consumer is called only from the
                // CUSTOMIZED branch.
                if ("OPEN_APP".equals(json.optString("sf_landing_type"))) {
                    Logger.instance.logFatal("TODO", "-- 请启动 App --");


                } else if ("LINK".equals(json.optString("sf_landing_type"))) {
                    String link = json.optString("sf_link_url");
                    if (!TextUtils.isEmpty(link)) {
                        Logger.instance.logFatal("TODO", "-- 请处理打开 URL --: " + link);

                    }

                } else if ("CUSTOMIZED".equals(json.optString("sf_landing_type"))) {
                    JSONObject customized = json.optJSONObject("customized");
                    if (customized != null) {
                        Logger.instance.logFatal("TODO", "-- 请处理自定义消息--: " + customized);

                        // A missing "toView" gives "", which fails to parse. The default preview
                        // page is then used.
                        ToviewBean entity = null;
                        try {
                            // The toView text is parsed and then serialized again with toString,
                            // so parseMessageEntity receives compact JSON text.
                            JSONObject tokens = new JSONObject(customized.optString("toView"));
                            entity = PushMessageHandler.parseMessageEntity(tokens.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        //查看是否符合跳转条件
                        Intent intent = null;
                        if (entity != null) {

                            intent = NoticeMessageHelper.getIntentByToView(context, entity);
                        }


                        //没有匹配的跳转时默认打开预览页
                        if (intent == null) {
                            intent = new Intent(context, PreviewActivity.class);

                        }

                        // With a null consumer the Intent is built and then dropped.
                        if (finishLoadingConsumer != null) {
                            finishLoadingConsumer.accept(intent);
                        }


                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 解析消息主题 bean
     */
    public static ToviewBean parseMessageEntity(String content) {
        // The bean is created before parsing, so a JSONException returns an empty bean rather than
        // null. Missing keys become "".
        ToviewBean entity = null;
        try {
            entity = new ToviewBean();
            // The content is unescaped first, which lets JSON that arrives with backslash-escaped
            // quotes parse.
            JSONObject jsonObject = new JSONObject(InvitationUtil.unescapeString(content));
            entity.type = jsonObject.optString("type");
            entity.subtype = jsonObject.optString("subtype");
            entity.content = jsonObject.optString("content");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return entity;
    }
}
