// Stand-in for the app's own server (part of AppServerStandIn): the requests of the app's start,
// of logging in with an SMS code, of the user's own data, of the OSS and speech tokens and of VIP and orders,
// each answered from ServerState and the request.
// Statuses, as the app's login screens read them: -17 a wrong code, -18 no code was sent (or it
// was used up), -19 a code asked again within RESEND_SECONDS, -20 too many wrong codes (the code
// is void), -14 a number that another account holds. VIP answers not paid, and an order stays
// unpaid: nothing here makes a user a member (ServerState.setVip is a test's own call).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Instant;

import javax.imageio.ImageIO;

final class AccountRoutes {

    /** The customer service's WeChat QR code, as the stand-in serves it. */
    private static final String CONTACT_QR = "contact_wechat.png";

    private AccountRoutes() {
    }

    /** A plain placeholder picture: a PNG of one colour. */
    static byte[] plainPicture(int width, int height, int rgb) {
        BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D pen = picture.createGraphics();
        pen.setColor(new Color(rgb));
        pen.fillRect(0, 0, width, height);
        pen.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(picture, "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return png.toByteArray();
    }

    static void install(AppServerStandIn server) {
        ServerState state = server.state;

        // ---- the app's start ----
        state.files.put(CONTACT_QR, plainPicture(240, 240, 0x222222));
        server.serve("android/config", call -> {
            state.deviceVersions.put(call.text("deviceID"), call.text("version"));
            JsonObject data = new JsonObject();
            data.addProperty("addr_expire_seconds", state.addrExpireSeconds);
            data.addProperty("maxCommentLength", state.maxCommentLength);
            data.addProperty("showGuideToGroupOnSplashForOld", state.guideOldUsersToGroups);
            data.addProperty("recommendSymbolVersion", state.symbolVersion);
            // The customer service of the menu's contact page: its WeChat QR code (a plain picture served here) and phone.
            JsonObject service = new JsonObject(), contact = new JsonObject();
            service.add("service_guide", new JsonObject());
            service.add("service_update", new JsonObject());
            contact.addProperty("wechat", "http://localhost:" + AppServerStandIn.PORT + "/files/" + CONTACT_QR);
            contact.addProperty("phone", "4000000000");
            service.add("contact", contact);
            data.add("service", service);
            return data;
        });
        // The cloud watermark categories this server holds: none, so the app keeps its own.
        server.serve("watermark/ours/query", call -> {
            JsonObject data = new JsonObject();
            data.addProperty("checksum", call.text("checksum"));
            data.add("watermarkCategories", new JsonArray());
            return data;
        });
        // No promotion runs on this server.
        server.serve("promote/operation/strategy/get", call -> {
            JsonObject data = new JsonObject();
            data.addProperty("isOpen", false);
            return data;
        });
        // No operation campaign runs on this server either: no operateConfig, so the workspace offers none.
        server.serve("app/operate/config/query", call -> new JsonObject());
        server.serve("app/recommend/symbol/list", call -> {
            JsonObject data = new JsonObject();
            data.addProperty("version", state.symbolVersion);
            data.add("hotList", AppServerStandIn.GSON.toJsonTree(state.hotSymbols));
            data.add("list", AppServerStandIn.GSON.toJsonTree(state.symbols));
            return data;
        });

        // ---- logging in with a code ----
        server.serve("workgroup/v5/vericode/send", call -> {
            String mobile = call.text("mobile");
            long now = System.currentTimeMillis();
            ServerState.SmsCode last = state.smsCodes.get(mobile);
            if (last != null && now - last.sentAt < ServerState.RESEND_SECONDS * 1000L) {
                return status(-19, "a code was sent less than " + ServerState.RESEND_SECONDS + " s ago");
            }
            ServerState.SmsCode sms = new ServerState.SmsCode(state.newSmsCode(), now);
            state.smsCodes.put(mobile, sms);
            AppServerStandIn.log("SMS to " + mobile + " (" + call.text("scenes") + "): your code is " + sms.code);
            return new JsonObject();
        });
        server.serve("workgroup/v5/login/vericode", call -> {
            String mobile = call.text("mobile");
            JsonObject refused = checkCode(state, mobile, call.text("veriCode"));
            if (refused != null) return refused;
            ServerState.User user = state.userForPhone(mobile);
            JsonObject data = userFields(user);
            data.addProperty("token", state.newToken(user));
            return data;
        });
        // Binds a number to the signed-in account (after a WeChat sign-in without one).
        server.serve("workgroup/v5/vericode/bind", call -> {
            String mobile = call.text("mobile");
            ServerState.User user = state.usersById.get(call.text("userID", "user_id"));
            if (user == null) return status(-1, "no such user");
            ServerState.User holder = state.usersByPhone.get(mobile);
            if (holder != null && holder != user) return status(-14, "the number belongs to another account");
            JsonObject refused = checkCode(state, mobile, call.text("veriCode"));
            if (refused != null) return refused;
            state.usersByPhone.remove(user.mobile);
            user.mobile = mobile;
            state.usersByPhone.put(mobile, user);
            JsonObject data = userFields(user);
            data.addProperty("token", state.newToken(user));
            return data;
        });
        server.serve("token/refresh", call -> {
            ServerState.User user = state.usersById.get(call.text("userID", "user_id"));
            if (user == null) return status(-1, "no such user");
            JsonObject data = userFields(user);
            data.addProperty("token", state.newToken(user));
            return data;
        });
        server.serve("workgroup/v5/exit", call -> {
            String userId = call.text("userID", "user_id");
            state.userIdByToken.values().removeIf(userId::equals);
            return new JsonObject();
        });

        // ---- the user's own data ----
        server.serve("workgroup/v4/user/info", call -> {
            ServerState.User user = state.usersById.get(call.text("user_id", "userID"));
            if (user == null) return status(-1, "no such user");
            JsonObject data = userFields(user);
            data.addProperty("wechatID", "");
            return data;
        });
        server.serve("workgroup/v2/user/change/nickname", call -> {
            ServerState.User user = state.usersById.get(call.text("user_id", "userID"));
            if (user == null) return status(-1, "no such user");
            user.nickname = call.text("nickname");
            return userFields(user);
        });

        // Changing the account's number: a code to the number it has, then one to the new number.
        server.serve("user/vericode/check", call -> {
            ServerState.User user = state.usersById.get(call.text("userID", "user_id"));
            if (user == null || !user.mobile.equals(call.text("mobile"))) return status(-1, "not this account's number");
            JsonObject refused = checkCode(state, user.mobile, call.text("veriCode"));
            return refused != null ? refused : new JsonObject();
        });
        server.serve("setting/user/mobile/change", call -> {
            ServerState.User user = state.usersById.get(call.text("userID", "user_id"));
            if (user == null) return status(-1, "no such user");
            String mobile = call.text("newMobile");
            ServerState.User holder = state.usersByPhone.get(mobile);
            if (holder != null && holder != user) return status(-14, "the number belongs to another account");
            JsonObject refused = checkCode(state, mobile, call.text("veriCode"));
            if (refused != null) return refused;
            state.usersByPhone.remove(user.mobile);
            user.mobile = mobile;
            state.usersByPhone.put(mobile, user);
            return userFields(user);
        });

        // ---- OSS: temporary credentials in the STS form the OSS client reads (not the app's envelope) ----
        server.serveRaw("workgroup/v3/oss/token", call -> {
            JsonObject sts = new JsonObject();
            sts.addProperty("StatusCode", 200);
            sts.addProperty("AccessKeyId", "STS." + state.newSecret(16));
            sts.addProperty("AccessKeySecret", state.newSecret(32));
            sts.addProperty("SecurityToken", state.newSecret(64));
            sts.addProperty("Expiration", Instant.now().plusSeconds(3600).toString());
            return sts;
        });

        // ---- speech input: a temporary credential for the recognition service (the com.tencent.aai stand-in) ----
        server.serve("app/token/asr", call -> {
            JsonObject auth = new JsonObject();
            auth.addProperty("appId", "1");
            auth.addProperty("tmpSecretId", state.newSecret(16));
            auth.addProperty("tmpSecretKey", state.newSecret(32));
            auth.addProperty("token", state.newSecret(64));
            auth.addProperty("remainingTime", "1800");
            auth.addProperty("expireTime", String.valueOf(Instant.now().getEpochSecond() + 1800));
            JsonObject data = new JsonObject();
            data.add("tencentAuth", auth);
            return data;
        });

        // ---- VIP and orders ----
        server.serve("app/vip/info", call -> {
            ServerState.User user = state.usersById.get(call.text("user_id", "userID"));
            JsonObject data = new JsonObject();
            data.addProperty("isVip", user != null && user.vip);
            data.addProperty("vipExpireTime", user == null ? 0 : user.vipExpireTime);
            data.addProperty("vipType", "");
            data.addProperty("removeWatermarkCounts", 0);
            return data;
        });
        server.serve("app/order/create", call -> {
            String goodsId = call.text("goodsID");
            if (goodsId.isEmpty()) return status(-2, "no goods");
            int channel = Integer.parseInt(call.text("channel").isEmpty() ? "0" : call.text("channel"));
            ServerState.Order order = new ServerState.Order("XC" + state.newId(), call.header("x-user-id"), goodsId, channel);
            state.orders.put(order.orderNo, order);
            JsonObject data = new JsonObject();
            data.addProperty("orderNo", order.orderNo);
            data.addProperty("orderType", 1);
            data.addProperty("goodsId", goodsId);
            if (channel == 2) {
                JsonObject wechat = new JsonObject();
                wechat.addProperty("prepayId", "wx" + order.orderNo);
                wechat.addProperty("partnerid", "");
                wechat.addProperty("package", "Sign=WXPay");
                wechat.addProperty("noncestr", state.newSecret(16));
                wechat.addProperty("timestamp", call.text("timeStamp"));
                wechat.addProperty("sign", "");
                data.add("wechat", wechat);
            } else {
                JsonObject alipay = new JsonObject();
                alipay.addProperty("requestBody", "out_trade_no=" + order.orderNo + "&goods=" + goodsId);
                alipay.addProperty("isProduction", false);
                data.add("alipay", alipay);
            }
            return data;
        });
        server.serve("app/order/query", call -> {
            ServerState.Order order = state.orders.get(call.text("orderNo"));
            if (order == null) return status(-1, "no such order");
            JsonObject data = new JsonObject();
            data.addProperty("payStatus", order.payStatus);
            return data;
        });
    }

    /** Null when the code is the one sent to the number (it is then used up), else the refusal. */
    static JsonObject checkCode(ServerState state, String mobile, String code) {
        ServerState.SmsCode sms = state.smsCodes.get(mobile);
        if (sms == null) return status(-18, "no code was sent to this number");
        if (!sms.code.equals(code)) {
            if (++sms.wrongTries >= ServerState.MAX_WRONG_CODES) {
                state.smsCodes.remove(mobile);
                return status(-20, "too many wrong codes");
            }
            return status(-17, "wrong code");
        }
        state.smsCodes.remove(mobile);
        return null;
    }

    static JsonObject userFields(ServerState.User user) {
        JsonObject data = new JsonObject();
        data.addProperty("userID", user.id);
        data.addProperty("nickname", user.nickname);
        data.addProperty("mobile", user.mobile);
        data.addProperty("headimgurl", user.headimgurl);
        return data;
    }

    static JsonObject status(int status, String msg) {
        JsonObject data = new JsonObject();
        data.addProperty("status", status);
        data.addProperty("msg", msg);
        return data;
    }
}
