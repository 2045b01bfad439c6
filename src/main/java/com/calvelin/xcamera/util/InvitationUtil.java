/*
 * Parses a JSON work-group invitation with Gson and URL-decodes its text fields; the two validity
 * checks build on that result. It also holds string helpers used for display and links: ellipsis
 * truncation, backslash unescaping, speed formatting, padding inside two-character strings, and
 * adding an inviter id to a link. The inviter id is the WorkGroupManager user id when one is set,
 * and the SensorsData Android ID otherwise.
 */
package com.calvelin.xcamera.util;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.util.SensorsDataUtils;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.data.model.bean.WorkGroupInvitationFromWx;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.ui.workspace.WorkGroupManager;

import java.net.URLDecoder;

import org.apache.commons.lang3.text.translate.AggregateTranslator;
import org.apache.commons.lang3.text.translate.CharSequenceTranslator;
import org.apache.commons.lang3.text.translate.LookupTranslator;
import org.apache.commons.lang3.text.translate.EntityArrays;
import org.apache.commons.lang3.text.translate.OctalUnescaper;
import org.apache.commons.lang3.text.translate.UnicodeUnescaper;

public class InvitationUtil {

    private static String logTag = "StringUtil";

    /**
     * Returns null for empty input or JSON that Gson can't parse, because every exception is
     * swallowed. If Gson succeeds but decoding a field then throws, for example on a missing
     * field, the object is still returned with only the fields before that one decoded.
     */
    public static WorkGroupInvitationFromWx parseInvitation(CharSequence invintationLink) {
        if (TextUtils.isEmpty(invintationLink)) {
            return null;
        }
        WorkGroupInvitationFromWx invintion = null;
        Gson gson = new Gson();
        try {
            invintion = gson.fromJson(invintationLink.toString(), WorkGroupInvitationFromWx.class);
            if (invintion != null) {
                invintion.setGroupName(URLDecoder.decode(invintion.getGroupName()));
                invintion.setGroupId(URLDecoder.decode(invintion.getGroupId()));
                invintion.setUserIcon(URLDecoder.decode(invintion.getUserIcon()));
                invintion.setUserName(URLDecoder.decode(invintion.getUserName()));
                invintion.setUserId(URLDecoder.decode(invintion.getUserId()));
                invintion.setFrom(URLDecoder.decode(invintion.getFrom()));

            }

        } catch (Exception e) {

        }
        return invintion;
    }

    /**
     * Parses the link and then applies the same emptiness rule as isIncompleteInvitation, negated.
     * A group id and a group name must both be present after decoding.
     */
    public static boolean isValidInvitation(CharSequence linkJson) {
        WorkGroupInvitationFromWx invitation = parseInvitation(linkJson);
        return !(invitation == null || TextUtils.isEmpty(invitation.getGroupId()) || TextUtils.isEmpty(invitation.getGroupName()));
    }

    public static boolean isIncompleteInvitation(WorkGroupInvitationFromWx invitation) {
        return (invitation == null || TextUtils.isEmpty(invitation.getGroupId()) || TextUtils.isEmpty(invitation.getGroupName()));
    }

    /**
     * 对字符进行省略展示，超过 maxLength 时进行裁剪，
     * 之后在末尾 添加...
     */
    public static String truncateWithEllipsis(String text, int maxLength) {
        if (!TextUtils.isEmpty(text) && text.length() > maxLength) {
            return text.substring(0, Math.max(0, maxLength)) + "...";
        }
        return text;
    }


    /**
     * Translator used by {@link #unescapeString(String)} to remove backslash escape sequences.
     */
    public static final CharSequenceTranslator escapeTranslator = new AggregateTranslator(
            new OctalUnescaper(),
            new UnicodeUnescaper(),
            new LookupTranslator(EntityArrays.JAVA_CTRL_CHARS_UNESCAPE()),
            new LookupTranslator(new String[][]{{"\\\\", "\\"}, {"\\\"", "\""},
                    {"\\'", "'"}, {"\\", ""}}));

    public static String unescapeString(String originString) {

        // CharSequenceTranslator.translate returns null for null input.
        return escapeTranslator.translate(originString);
    }


    public static final String formatSpeedKm(float srcData) {

        // Shows "--" in the unit template when the accurate-location preference is off (it
        // defaults to on) or when the speed is negative.
        if (PrefsStore.getBooleanByKeyOrDefault(R.string.key_accurate_loc_type_on, true)) {
            if (srcData < 0) {
                return String.format(UiUtils.getString(R.string.speed_km_unit), "--");
            } else {
                return String.format(UiUtils.getString(R.string.speed_km_unit), srcData);
            }
        } else {
            return String.format(UiUtils.getString(R.string.speed_km_unit), "--");
        }

    }

    /**
     * Only strings of exactly two characters change. For example, "AB" with pad 2 gives "A  B". A
     * pad of zero or less joins the two characters with nothing between them.
     */
    public static final String padBetweenChars(String content, int pad) {

        if (TextUtils.isEmpty(content)) {
            return content;
        }
        //只有两个字符时，两字符之间补充指定空格
        if (content.length() == 2) {
            StringBuilder builder = new StringBuilder();
            builder.append(content.charAt(0));
            for (int i = 0; i < pad; i++) {
                builder.append(" ");
            }
            builder.append(content.charAt(1));
            return builder.toString();
        }
        return content;
    }


    /**
     * 拼接邀请需要的 inviterID
     */
    public static final String appendInviterId(String linl) {

        // If the link already carries an inviterID parameter, it is returned untouched, so
        // repeated calls don't append a second one.
        if (!TextUtils.isEmpty(linl) && linl.contains("&inviterID=")) {
            Logger.instance.logFatal(logTag, "contains --> appendInviterID:" + linl);
            return linl;
        }
        String encodedInviter;
        if (!TextUtils.isEmpty(WorkGroupManager.getInstance().getUserId())) {

            // The id is URI-encoded before it goes into the query. A logged-in user id takes
            // priority over the device's Android ID.
            encodedInviter = linl + "&inviterID=" + Uri.encode(WorkGroupManager.getInstance().getUserId());

        } else {
            encodedInviter = linl + "&inviterID=" + Uri.encode(SensorsDataUtils.getAndroidID(TodayApplication.appContext));
        }
        Logger.instance.logFatal(logTag, "appendInviterID:" + encodedInviter);
        return encodedInviter;
    }


    /**
     * Uses the same fallback as appendInviterId but returns the raw id without URI encoding.
     */
    public static final String getInviterId(){
        String userId = WorkGroupManager.getInstance().getUserId();
        if(TextUtils.isEmpty(userId)){
            userId = SensorsDataUtils.getAndroidID(TodayApplication.appContext);
        }
        Logger.instance.logFatal(logTag, "getInviterID:" + userId);
        return userId;
    }
}
