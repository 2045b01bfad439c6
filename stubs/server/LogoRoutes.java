// Stand-in for the app's own server (part of AppServerStandIn): the logo library's search
// (logo/search: the logos whose name holds one of the keywords, PAGE_SIZE a page, the next page's
// start as lastPageCond, "" after the last), the cut-out of a picture uploaded to the cloud store
// (logo/cutout: the picture with every pixel of its top-left corner's colour made transparent,
// stored beside it as a PNG), the logo ornament editor's decorations (logo/decorations), the app's
// recommendation to a friend (recommend: its title, text and the download link, which names the
// user who shares it), and VIP answered for groups and users that have not paid
// (workgroup/vip/hdgrouplist: the user's groups, those they administer apart, none of them VIP and
// none syncing originals; workgroup/vip/enable: -10 for a member who is no admin, -32 for a group
// that is not VIP, as every group here is; app/vip/revert_watermark: -32, no removal is left).
// The logo library and the decorations stand in for the real server's collections: a test's own
// call adds them (addLogo, addDecoration), their pictures kept in the cloud store.
// logo/report stays unanswered.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

public final class LogoRoutes {

    /** Logos a search page holds. */
    static final int PAGE_SIZE = 10;
    /** How far (in each of red, green, blue) a pixel may be from the corner's colour and still be background. */
    static final int BACKGROUND_TOLERANCE = 40;

    /** A logo of the library: its name and the address of its picture in the cloud store. */
    public static final class Logo {
        public final String id;
        public final String name;
        public final String url;

        Logo(String id, String name, String url) {
            this.id = id;
            this.name = name;
            this.url = url;
        }
    }

    private LogoRoutes() {
    }

    /** Puts a logo's picture (PNG) in the library under the name, as the real server's library holds it. */
    public static Logo addLogo(AppServerStandIn server, String name, byte[] png) {
        synchronized (server.state) {
            String id = server.state.newId();
            Logo logo = new Logo(id, name, server.oss.store("logo/library/" + id + ".png", png, "image/png"));
            server.state.logos.add(logo);
            return logo;
        }
    }

    /** Puts a decoration (its picture and cover, PNG) among those the ornament editor offers. */
    public static void addDecoration(AppServerStandIn server, String borderType, String borderColor, byte[] png, byte[] coverPng) {
        synchronized (server.state) {
            String id = server.state.newId();
            JsonObject decoration = new JsonObject();
            decoration.addProperty("id", id);
            decoration.addProperty("url", server.oss.store("logo/decorations/" + id + ".png", png, "image/png"));
            decoration.addProperty("coverUrl", server.oss.store("logo/decorations/" + id + "_cover.png", coverPng, "image/png"));
            decoration.addProperty("borderType", borderType);
            decoration.addProperty("borderColor", borderColor);
            server.state.decorations.add(decoration);
        }
    }

    static void install(AppServerStandIn server) {
        ServerState state = server.state;
        server.serve("logo/search", call -> {
            List<String> keys = new ArrayList<>();
            if (call.body.has("keys") && call.body.get("keys").isJsonArray()) call.body.getAsJsonArray("keys").forEach(k -> keys.add(k.getAsString().trim()));
            List<Logo> found = new ArrayList<>();
            for (Logo logo : state.logos) {
                if (keys.stream().anyMatch(k -> !k.isEmpty() && logo.name.contains(k))) found.add(logo);
            }
            int from = call.text("lastPageCond").isEmpty() ? 0 : Integer.parseInt(call.text("lastPageCond"));
            int to = Math.min(found.size(), from + PAGE_SIZE);
            JsonArray items = new JsonArray();
            for (Logo logo : found.subList(Math.min(from, to), to)) {
                JsonObject item = new JsonObject();
                item.addProperty("id", logo.id);
                item.addProperty("logoID", logo.id);
                item.addProperty("url", logo.url);
                item.addProperty("transparent", 0);
                item.addProperty("type", 1);
                items.add(item);
            }
            JsonObject data = new JsonObject();
            data.add("logoItems", items);
            data.addProperty("lastPageCond", to < found.size() ? String.valueOf(to) : "");
            return data;
        });
        server.serve("logo/cutout", call -> {
            String prefix = "http://localhost:" + AppServerStandIn.PORT + "/";
            String path = call.text("logo").startsWith(prefix) ? call.text("logo").substring(prefix.length()) : "";
            OssRoutes.StoredObject picture = server.oss.objects.get(path);
            if (picture == null) return AccountRoutes.status(-25, "no such file");
            byte[] cutout = cutOut(picture.bytes);
            if (cutout == null) return AccountRoutes.status(-26, "not a picture");
            String key = path.substring(OssRoutes.BUCKET.length() + 1).replaceFirst("\\.[^./]*$", "") + "_cutout.png";
            JsonObject data = new JsonObject();
            data.addProperty("logoCutout", server.oss.store(key, cutout, "image/png"));
            return data;
        });
        server.serve("logo/decorations", call -> {
            JsonArray decorations = new JsonArray();
            state.decorations.forEach(decorations::add);
            JsonObject data = new JsonObject();
            data.add("decorations", decorations);
            return data;
        });

        // The app recommended to a friend: the download page, named after the user who shares it.
        server.serve("recommend", call -> {
            String userId = ReportRoutes.userOf(state, call);
            JsonObject data = new JsonObject();
            data.addProperty("rcmd_title", state.recommendTitle);
            data.addProperty("rcmd_desc", state.recommendText);
            data.addProperty("rcmd_url", "http://localhost:" + AppServerStandIn.PORT + "/download" + (userId.isEmpty() ? "" : "?from=" + userId));
            return data;
        });

        // ---- VIP, for groups and users that have not paid ----
        server.serve("workgroup/vip/hdgrouplist", call -> {
            String userId = call.text("userID");
            JsonArray admin = new JsonArray(), notAdmin = new JsonArray();
            for (ServerState.Group group : state.groupsOf(userId)) {
                JsonObject item = new JsonObject();
                item.addProperty("groupID", group.id);
                item.addProperty("groupName", group.name);
                item.addProperty("groupColor", group.color);
                item.addProperty("isHDEnable", 0);
                item.addProperty("groupRole", group.members.get(userId).role);
                JsonObject vip = new JsonObject();
                vip.addProperty("isVip", false);
                vip.addProperty("remainingTime", "");
                vip.add("items", new JsonArray());
                item.add("vipStatus", vip);
                (ScoreRoutes.canScore(group, userId) ? admin : notAdmin).add(item);
            }
            JsonObject data = new JsonObject();
            data.add("adminGroups", admin);
            data.add("notAdminGroups", notAdmin);
            return data;
        });
        server.serve("workgroup/vip/enable", call -> {
            ServerState.Group group = state.groups.get(call.text("groupID"));
            String userId = call.text("userID");
            if (group == null || !group.members.containsKey(userId)) return AccountRoutes.status(-3, "not in the group");
            if (!ScoreRoutes.canScore(group, userId)) return AccountRoutes.status(-10, "not an admin of the group");
            return AccountRoutes.status(-32, "the group is not VIP");
        });
        server.serve("app/vip/revert_watermark", call -> AccountRoutes.status(-32, "no watermark removal left: not VIP"));
    }

    /** The picture as a PNG, each pixel of about its top-left corner's colour transparent; null when it is no picture. */
    static byte[] cutOut(byte[] bytes) {
        try {
            BufferedImage picture = ImageIO.read(new ByteArrayInputStream(bytes));
            if (picture == null) return null;
            BufferedImage out = new BufferedImage(picture.getWidth(), picture.getHeight(), BufferedImage.TYPE_INT_ARGB);
            int corner = picture.getRGB(0, 0);
            for (int y = 0; y < picture.getHeight(); y++) {
                for (int x = 0; x < picture.getWidth(); x++) {
                    int rgb = picture.getRGB(x, y);
                    boolean background = true;
                    for (int shift = 0; shift <= 16; shift += 8) {
                        background &= Math.abs(((rgb >> shift) & 0xff) - ((corner >> shift) & 0xff)) <= BACKGROUND_TOLERANCE;
                    }
                    out.setRGB(x, y, background ? 0 : rgb | 0xff000000);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(out, "png", png);
            return png.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
