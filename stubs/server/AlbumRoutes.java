// Stand-in for the app's own server (part of AppServerStandIn): the team album beyond the days of
// the photo tab (TeamRoutes.installAlbum), answered from ServerState and the request: the folders
// home with its system categories (by member, the user's favourites) and the group's folders, each
// folder's photos chosen by its conditions (members, time ranges, words of the place, team
// watermarks the photos' uploads name), photo search among the photos the user sees (with the
// team watermarks it offers and their covers), folders made, changed, renamed and deleted by their
// creator or an admin and shared where the group's share switch lets the user, favourites where
// the group's collect switch lets the user (marked on each photo of the feed and of a member's
// photos); comments' replies, deletion by their author, the comment messages and a photo
// group's detail; a member's photos, work reports and day; the days with photos; the group's photo
// board; the user's groups and their photos for the puzzle's picker; shake to invite; the user's
// status. The share links (a folder, a member's photos, the group's day) are pages served here
// (pages/...), computed when opened.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AlbumRoutes {

    private AlbumRoutes() {
    }

    /** A folder of the group's album: its name, who made it, and the conditions its photos meet. */
    public static final class Album {
        public final long id;
        public final String creatorId;
        public String name;
        /** The conditions as the app sent them: keywords, watermarks, times, userIDs. */
        public JsonObject conditions;

        public Album(long id, String creatorId, String name, JsonObject conditions) {
            this.id = id;
            this.creatorId = creatorId;
            this.name = name;
            this.conditions = conditions;
        }
    }

    /** A shake to invite: the inviter's group and place, while it lasts, and who shook with it. */
    public static final class Shake {
        final String id;
        public final String groupId;
        final String inviterId;
        final double lat;
        final double lng;
        final long startedAt = System.currentTimeMillis();
        public boolean ended;
        final List<String> invitees = new ArrayList<>();

        Shake(String id, String groupId, String inviterId, double lat, double lng) {
            this.id = id;
            this.groupId = groupId;
            this.inviterId = inviterId;
            this.lat = lat;
            this.lng = lng;
        }
    }

    /** How long a shake looks for phones shaken near it, and how near they must be. */
    static final long SHAKE_WINDOW_MS = 60_000;
    static final double SHAKE_METRES = 1000;
    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void install(AppServerStandIn server) {
        ServerState state = server.state;
        installFolders(server, state);
        installComments(server, state);
        installMembers(server, state);
        installShake(server, state);
    }

    // ---- folders, photos, search, favourites ----

    private static void installFolders(AppServerStandIn server, ServerState state) {
        server.serve("album/home/list/v2", call -> {
            ServerState.Group group = state.groups.get(call.text("groupID"));
            String userId = call.text("userID");
            if (group == null) return AccountRoutes.status(-2, "no such group");
            if (!group.members.containsKey(userId)) return AccountRoutes.status(-3, "not in the group");
            JsonArray recommended = new JsonArray();
            recommended.add(album(-1, 100, "拍摄人", byMember(group).size(), "人", "", "", lastTime(group.photos), group.photos));
            List<ServerState.Photo> favourites = favourites(group, userId);
            recommended.add(album(-1, 4, "我的收藏", favourites.size(), "张", "", "", lastTime(favourites), favourites));
            JsonArray self = new JsonArray();
            for (Album folder : group.albums.values()) {
                List<ServerState.Photo> photos = photos(group, folder.conditions);
                self.add(album(folder.id, 2, folder.name, photos.size(), "张", "", state.nameIn(group, folder.creatorId), lastTime(photos), photos));
            }
            JsonObject data = new JsonObject();
            data.addProperty("lastpagecond", "");
            data.add("recommendedalbums", recommended);
            data.add("selfdefinedalbums", self);
            return data;
        });
        // A system category: one folder for each member who took photos in the group.
        server.serve("album/type/list/v2", call -> {
            ServerState.Group group = state.groups.get(call.text("groupID"));
            if (group == null) return AccountRoutes.status(-2, "no such group");
            if (!group.members.containsKey(call.text("userID"))) return AccountRoutes.status(-3, "not in the group");
            JsonArray albums = new JsonArray();
            if ("100".equals(call.text("type"))) {
                for (Map.Entry<String, List<ServerState.Photo>> member : byMember(group).entrySet()) {
                    List<ServerState.Photo> photos = member.getValue();
                    albums.add(album(-1, 3, state.nameIn(group, member.getKey()), photos.size(), "张", "user:" + member.getKey(), "", lastTime(photos), photos));
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("lastpagecond", "");
            data.add("albums", albums);
            return data;
        });
        // A folder's photos: all the group's (type 1), a member's (filter user:<id>), the user's
        // favourites (type 4), or a folder's by its conditions.
        server.serve("album/photos", call -> {
            ServerState.Group group = state.groups.get(call.text("groupID"));
            String userId = call.text("userID");
            if (group == null) return AccountRoutes.status(-2, "no such group");
            if (!group.members.containsKey(userId)) return AccountRoutes.status(-3, "not in the group");
            JsonObject filter = call.json("album").getAsJsonObject();
            String named = filter.has("filter") && !filter.get("filter").isJsonNull() ? filter.get("filter").getAsString() : "";
            long id = filter.has("id") ? filter.get("id").getAsLong() : -1;
            Album folder = group.albums.get(id);
            List<ServerState.Photo> photos;
            if (named.startsWith("user:")) photos = photos(group, conditions(named.substring(5)));
            else if ("4".equals(call.text("type"))) photos = favourites(group, userId);
            else if (folder != null) photos = photos(group, folder.conditions);
            else if (id == -1) photos = new ArrayList<>(group.photos);
            else return AccountRoutes.status(-4, "no such folder");
            JsonObject data = photoList(state, group, userId, photos);
            if (folder != null) data.add("albumBean", albumInfo(state, group, folder, userId));
            return data;
        });
        server.serve("album/searchphoto", call -> {
            ServerState.Group group = state.groups.get(call.text("groupID"));
            String userId = call.text("userID");
            if (group == null) return AccountRoutes.status(-2, "no such group");
            if (!group.members.containsKey(userId)) return AccountRoutes.status(-3, "not in the group");
            // Of the photos the conditions choose, those the user sees.
            List<ServerState.Photo> found = photos(group, call.json("album").getAsJsonObject());
            found.removeIf(photo -> !AdminRoutes.sees(group, userId, photo.userId));
            JsonObject data = photoList(state, group, userId, found);
            data.addProperty("photoViewPermission", AdminRoutes.viewPermission(group, userId));
            return data;
        });
        // The watermarks a search may name: the group's team watermarks, each with its cover.
        server.serve("album/selectwatermark", call -> {
            ServerState.Group group = state.groups.get(call.text("groupID"));
            if (group == null) return AccountRoutes.status(-2, "no such group");
            if (!group.members.containsKey(call.text("userID"))) return AccountRoutes.status(-3, "not in the group");
            JsonArray watermarks = new JsonArray();
            for (JsonObject watermark : group.watermarks.values()) {
                JsonObject content = com.google.gson.JsonParser.parseString(watermark.get("content").getAsString()).getAsJsonObject();
                JsonObject entry = new JsonObject();
                entry.add("id", watermark.get("id"));
                entry.add("name", content.get("name"));
                entry.add("groupWaterMarkId", watermark.get("id"));
                entry.add("coverImageURLs", cover(state, group, watermark.get("id").getAsString(), content));
                watermarks.add(entry);
            }
            JsonObject data = new JsonObject();
            data.add("watermarks", watermarks);
            return data;
        });
        server.serve("workgroup/v5/user/list", call -> {
            ServerState.Group group = state.groups.get(call.text("groupID"));
            if (group == null) return AccountRoutes.status(-2, "no such group");
            if (!group.members.containsKey(call.text("userID"))) return AccountRoutes.status(-3, "not in the group");
            JsonArray users = new JsonArray();
            for (String id : group.members.keySet()) {
                ServerState.User user = state.usersById.get(id);
                JsonObject entry = new JsonObject();
                entry.addProperty("userID", user.id);
                entry.addProperty("nickname", state.nameIn(group, user.id));
                entry.addProperty("headimgURL", user.headimgurl);
                entry.addProperty("exit", "");
                users.add(entry);
            }
            JsonObject data = new JsonObject();
            data.add("userList", users);
            return data;
        });
        // Any member makes a folder; its creator or an admin changes, renames or deletes it.
        server.serve("album/create", call -> {
            ServerState.Group group = state.groups.get(call.text("groupID"));
            String userId = call.text("userID");
            if (group == null) return AccountRoutes.status(-2, "no such group");
            if (!group.members.containsKey(userId)) return AccountRoutes.status(-3, "not in the group");
            JsonObject album = call.json("album").getAsJsonObject();
            String name = album.has("name") ? album.get("name").getAsString().trim() : "";
            if (name.isEmpty()) return AccountRoutes.status(-2, "no name");
            Album folder = new Album(Long.parseLong(state.newId()), userId, name, album);
            group.albums.put(folder.id, folder);
            JsonObject data = new JsonObject();
            data.addProperty("id", folder.id);
            return data;
        });
        server.serve("album/update", call -> folderChange(state, call, (folder, album) -> folder.conditions = album));
        server.serve("album/changename", call -> folderChange(state, call, (folder, album) -> {
            String name = album.has("name") ? album.get("name").getAsString().trim() : "";
            if (!name.isEmpty()) folder.name = name;
        }));
        server.serve("album/delete", call -> folderChange(state, call, (folder, album) -> state.groups.get(call.text("groupID")).albums.remove(folder.id)));
        server.serve("workgroup/album/shareurl", call -> {
            ServerState.Group group = state.groups.get(call.text("groupID"));
            if (group == null) return AccountRoutes.status(-2, "no such group");
            if (!group.members.containsKey(call.text("userID"))) return AccountRoutes.status(-3, "not in the group");
            JsonObject data = new JsonObject();
            data.addProperty("albumShareURL", page("album", "group", group.id, "id", call.text("id"), "filter", call.text("filter"), "type", call.text("type")));
            return data;
        });
        AppServerStandIn.Route favourite = call -> {
            ServerState.Group group = state.groups.get(call.text("groupID"));
            String userId = call.text("userID");
            if (group == null) return AccountRoutes.status(-2, "no such group");
            if (!group.members.containsKey(userId)) return AccountRoutes.status(-3, "not in the group");
            if (!group.mayCollect(userId)) return AccountRoutes.status(-10, "the group lets only its managers collect photos");
            boolean add = call.path.endsWith("add");
            for (JsonElement id : call.json("photoIDs").getAsJsonArray()) {
                for (ServerState.Photo photo : group.photos) {
                    if (!photo.id.equals(id.getAsString())) continue;
                    if (add) photo.favouredBy.add(userId);
                    else photo.favouredBy.remove(userId);
                }
            }
            return new JsonObject();
        };
        server.serve("album/photos/favorites/add", favourite);
        server.serve("album/photos/favorites/remove", favourite);
        // The puzzle picker's team photos: the user's groups, and each group's photos.
        server.serve("app/user/groups", call -> {
            String userId = call.text("userID");
            JsonArray groups = new JsonArray();
            for (ServerState.Group group : state.groupsOf(userId)) {
                JsonObject entry = new JsonObject();
                entry.addProperty("groupID", group.id);
                entry.addProperty("groupName", group.name);
                entry.addProperty("groupColor", group.color);
                entry.addProperty("joinTime", 0);
                groups.add(entry);
            }
            JsonObject data = new JsonObject();
            data.add("groups", groups);
            return data;
        });
        server.serve("album/photos/all", call -> {
            ServerState.Group group = state.groups.get(call.text("groupID"));
            String userId = call.text("userID");
            if (group == null) return AccountRoutes.status(-2, "no such group");
            if (!group.members.containsKey(userId)) return AccountRoutes.status(-3, "not in the group");
            return photoList(state, group, userId, new ArrayList<>(group.photos));
        });
    }

    interface FolderChange {
        void apply(Album folder, JsonObject album);
    }

    private static JsonObject folderChange(ServerState state, AppServerStandIn.Call call, FolderChange change) {
        ServerState.Group group = state.groups.get(call.text("groupID"));
        String userId = call.text("userID");
        if (group == null) return AccountRoutes.status(-2, "no such group");
        ServerState.Member member = group.members.get(userId);
        if (member == null) return AccountRoutes.status(-3, "not in the group");
        JsonElement sent = call.json("album");
        JsonObject album = sent != null && sent.isJsonObject() ? sent.getAsJsonObject() : new JsonObject();
        Album folder = group.albums.get(album.has("id") ? album.get("id").getAsLong() : Long.parseLong(call.text("id")));
        if (folder == null) return AccountRoutes.status(-4, "no such folder");
        if (!canChange(group, folder, userId)) return AccountRoutes.status(-10, "only the folder's creator or an admin changes it");
        change.apply(folder, album);
        return new JsonObject();
    }

    static boolean canChange(ServerState.Group group, Album folder, String userId) {
        return folder.creatorId.equals(userId) || group.members.get(userId).role > 0;
    }

    /** The conditions of a member's folder. */
    private static JsonObject conditions(String userId) {
        JsonObject conditions = new JsonObject();
        JsonArray ids = new JsonArray();
        ids.add(userId);
        conditions.add("userIDs", ids);
        return conditions;
    }

    private static Map<String, List<ServerState.Photo>> byMember(ServerState.Group group) {
        Map<String, List<ServerState.Photo>> out = new LinkedHashMap<>();
        for (ServerState.Photo photo : group.photos) out.computeIfAbsent(photo.userId, id -> new ArrayList<>()).add(photo);
        return out;
    }

    private static List<ServerState.Photo> favourites(ServerState.Group group, String userId) {
        List<ServerState.Photo> out = new ArrayList<>();
        for (ServerState.Photo photo : group.photos) if (photo.favouredBy.contains(userId)) out.add(photo);
        return out;
    }

    /**
     * A team watermark's cover: the newest synced photo that bears it, or, before any does, its
     * preview drawn here (its theme's colour, a PNG served under files/).
     */
    private static JsonArray cover(ServerState state, ServerState.Group group, String id, JsonObject content) {
        ServerState.Photo newest = null;
        for (ServerState.Photo photo : group.photos) {
            if (id.equals(photo.groupWatermarkId) && !photo.url.isEmpty() && (newest == null || photo.time >= newest.time)) newest = photo;
        }
        JsonArray covers = new JsonArray();
        if (newest != null) {
            covers.add(newest.url);
            return covers;
        }
        JsonObject theme = content.getAsJsonObject("theme");
        String colour = theme != null && theme.has("color") ? theme.get("color").getAsString() : "#0093FF";
        String name = "watermark_" + group.id + "_" + id + ".png";
        state.files.put(name, AccountRoutes.plainPicture(240, 160, Integer.parseInt(colour.substring(colour.length() - 6), 16)));
        covers.add("http://localhost:" + AppServerStandIn.PORT + "/files/" + name);
        return covers;
    }

    /**
     * The group's photos that meet the conditions (each kind that names any: one of its members
     * took it, in one of its time ranges, it bears one of its team watermarks, its place holds one
     * of its words).
     */
    static List<ServerState.Photo> photos(ServerState.Group group, JsonObject conditions) {
        JsonArray userIds = array(conditions, "userIDs");
        JsonArray times = array(conditions, "times", "timeRanges");
        JsonArray words = array(conditions, "keywords", "keyWords");
        JsonArray watermarks = array(conditions, "watermarks", "waterMarks");
        List<ServerState.Photo> out = new ArrayList<>();
        for (ServerState.Photo photo : group.photos) {
            if (userIds.size() > 0 && !userIds.contains(new com.google.gson.JsonPrimitive(photo.userId))) continue;
            boolean bearsOne = watermarks.size() == 0;
            for (JsonElement watermark : watermarks) bearsOne |= !photo.groupWatermarkId.isEmpty() && photo.groupWatermarkId.equals(text(watermark.getAsJsonObject(), "groupWaterMarkId"));
            if (!bearsOne) continue;
            boolean inTime = times.size() == 0;
            for (JsonElement range : times) {
                String taken = TeamRoutes.moment(photo.time).format(DATE_TIME);
                String start = text(range.getAsJsonObject(), "start");
                String end = text(range.getAsJsonObject(), "end");
                inTime |= (start.isEmpty() || taken.compareTo(start) >= 0) && (end.isEmpty() || taken.compareTo(end) <= 0);
            }
            boolean hasWord = words.size() == 0;
            for (JsonElement word : words) hasWord |= photo.location.contains(word.getAsString());
            if (inTime && hasWord) out.add(photo);
        }
        return out;
    }

    private static JsonArray array(JsonObject object, String... names) {
        for (String name : names) if (object.has(name) && object.get(name).isJsonArray()) return object.getAsJsonArray(name);
        return new JsonArray();
    }

    private static String text(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
    }

    private static long lastTime(List<ServerState.Photo> photos) {
        long last = 0;
        for (ServerState.Photo photo : photos) last = Math.max(last, photo.time);
        return last;
    }

    private static JsonObject album(long id, int type, String name, int number, String unit, String filter, String creator, long lastPhotoTime, List<ServerState.Photo> photos) {
        JsonObject entry = new JsonObject();
        entry.addProperty("id", id);
        entry.addProperty("type", type);
        entry.addProperty("name", name);
        entry.addProperty("number", number);
        entry.addProperty("unit", unit);
        entry.addProperty("filter", filter);
        entry.addProperty("creator", creator);
        entry.addProperty("lastPhotoTime", lastPhotoTime);
        JsonArray covers = new JsonArray();
        for (int i = photos.size() - 1; i >= 0 && covers.size() < 1; i--) if (!photos.get(i).url.isEmpty()) covers.add(photos.get(i).url);
        entry.add("coverImageUrls", covers);
        return entry;
    }

    private static JsonObject albumInfo(ServerState state, ServerState.Group group, Album folder, String userId) {
        JsonObject info = new JsonObject();
        info.addProperty("id", folder.id);
        info.addProperty("name", folder.name);
        info.addProperty("creatorUserID", folder.creatorId);
        info.add("times", array(folder.conditions, "times"));
        info.add("watermarks", array(folder.conditions, "watermarks"));
        info.add("keywords", array(folder.conditions, "keywords"));
        JsonArray nicknames = new JsonArray();
        for (JsonElement id : array(folder.conditions, "userIDs")) {
            ServerState.User user = state.usersById.get(id.getAsString());
            if (user != null) nicknames.add(state.nameIn(group, user.id));
        }
        info.add("nicknames", nicknames);
        info.add("userIDs", array(folder.conditions, "userIDs"));
        boolean may = canChange(group, folder, userId);
        info.addProperty("canAdminFilter", may);
        info.addProperty("canDelete", may);
        info.addProperty("canShare", AdminRoutes.mayShare(group, userId));
        info.addProperty("errorCode", 0);
        return info;
    }

    /** Whether the user favoured the photo (2) or not (1); 0 where the group's switch lets them collect none. */
    static int isFavorite(ServerState.Group group, ServerState.Photo photo, String userId) {
        return !group.mayCollect(userId) ? 0 : photo.favouredBy.contains(userId) ? 2 : 1;
    }

    /** A photo of a member's day as the user's feed shows it: its score, and whether the user favoured it. */
    static JsonObject viewedPhoto(ServerState state, ServerState.Group group, ServerState.Photo photo, String userId) {
        JsonObject entry = ScoreRoutes.scoredPhoto(state, photo);
        entry.addProperty("isFavorite", isFavorite(group, photo, userId));
        return entry;
    }

    /** A page of photos as the album lists them, newest first. */
    static JsonObject photoList(ServerState state, ServerState.Group group, String userId, List<ServerState.Photo> photos) {
        photos.sort((a, b) -> Long.compare(b.time, a.time));
        JsonArray entries = new JsonArray();
        for (ServerState.Photo photo : photos) {
            ServerState.User user = state.usersById.get(photo.userId);
            JsonObject entry = new JsonObject();
            entry.addProperty("id", photo.id);
            entry.addProperty("type", 2);
            entry.addProperty("mediaType", photo.mediaType);
            entry.addProperty("sourceTypeDetail", photo.sourceType);
            entry.addProperty("url", photo.url);
            entry.addProperty("largeurl", photo.url);
            entry.addProperty("smallurl", photo.url);
            if (photo.mediaType == 1) entry.addProperty("videoURL", photo.url);
            entry.addProperty("userid", user.id);
            entry.addProperty("nickname", state.nameIn(group, user.id));
            entry.addProperty("headimgurl", user.headimgurl);
            entry.addProperty("time", TeamRoutes.moment(photo.time).format(DATE_TIME));
            entry.addProperty("timeLong", photo.time * 1000);
            entry.addProperty("lat", photo.lat);
            entry.addProperty("lng", photo.lng);
            entry.addProperty("isFavorite", isFavorite(group, photo, userId));
            entry.addProperty("score", photo.score);
            entry.addProperty("candelete", group.mayDelete(photo, userId));
            entries.add(entry);
        }
        JsonObject data = new JsonObject();
        data.addProperty("lastpagecond", "");
        data.addProperty("number", entries.size());
        data.addProperty("unit", "张");
        data.addProperty("smallPicSuffix", "");
        data.add("photos", entries);
        return data;
    }

    // ---- comments ----

    private static void installComments(AppServerStandIn server, ServerState state) {
        // A reply to a comment (or to a reply), kept with the comment it answers.
        server.serve("workgroup/v5/comment/reply", call -> {
            ServerState.Group group = state.groups.get(call.text("groupID"));
            if (group == null) return AccountRoutes.status(-2, "no such group");
            ServerState.Member member = group.members.get(call.text("userID"));
            if (member == null) return AccountRoutes.status(-3, "not in the group");
            ServerState.Comment answered = findComment(group, call.text("commentID"));
            if (answered == null) return AccountRoutes.status(-4, "no such comment");
            String content = call.text("content").trim();
            if (content.isEmpty()) return AccountRoutes.status(-2, "no content");
            JsonArray contents = call.json("contents") != null && call.json("contents").isJsonArray() ? call.json("contents").getAsJsonArray() : new JsonArray();
            ServerState.Comment reply = new ServerState.Comment(state.newId(), member.userId, System.currentTimeMillis(), content, contents);
            reply.replyTo = answered;
            ServerState.Comment top = answered.replyTo == null ? answered : topOf(group, answered);
            top.replies.add(reply);
            JsonObject data = new JsonObject();
            data.addProperty("commentID", reply.id);
            data.add("comment", TeamRoutes.comment(state, reply));
            return data;
        });
        // Only a comment's author deletes it (with the replies under it).
        server.serve("workgroup/v5/comment/delete", call -> {
            ServerState.Group group = state.groups.get(call.text("groupID"));
            if (group == null) return AccountRoutes.status(-2, "no such group");
            ServerState.Member member = group.members.get(call.text("userID"));
            if (member == null) return AccountRoutes.status(-3, "not in the group");
            ServerState.Comment comment = findComment(group, call.text("commentID"));
            if (comment == null) return AccountRoutes.status(-4, "no such comment");
            if (!comment.userId.equals(member.userId)) return AccountRoutes.status(-10, "only its author deletes a comment");
            for (ServerState.Photo photo : group.photos) {
                photo.comments.remove(comment);
                for (ServerState.Comment top : photo.comments) top.replies.remove(comment);
            }
            JsonObject data = new JsonObject();
            data.addProperty("commentID", comment.id);
            return data;
        });
        // The user's comment messages: others' comments on their photos and replies to their
        // comments, newest first; listing them reads them.
        server.serve("workgroup/v5/comment/list", call -> {
            String userId = call.text("userID");
            ServerState.Group group = state.groups.get(call.text("groupID"));
            if (group == null) return AccountRoutes.status(-2, "no such group");
            if (!group.members.containsKey(userId)) return AccountRoutes.status(-3, "not in the group");
            List<Object[]> found = messagesFor(group, userId);
            JsonArray list = new JsonArray();
            for (Object[] found1 : found) {
                ServerState.Photo photo = (ServerState.Photo) found1[0];
                ServerState.Comment comment = (ServerState.Comment) found1[1];
                comment.read = true;
                ServerState.User author = state.usersById.get(comment.userId);
                JsonObject user = new JsonObject();
                user.addProperty("nickname", state.nameIn(group, author.id));
                user.addProperty("headImgURL", author.headimgurl);
                user.addProperty("userID", author.id);
                JsonObject entry = new JsonObject();
                entry.addProperty("time", TeamRoutes.day(String.valueOf(photo.time)).toString());
                entry.addProperty("photoGroupID", group.id + "-" + photo.userId + "-" + TeamRoutes.day(String.valueOf(photo.time)));
                entry.addProperty("firstPhotoURL", photo.url);
                entry.addProperty("commentTime", String.valueOf(comment.time));
                entry.addProperty("commentContent", comment.content);
                entry.addProperty("commentID", comment.id);
                entry.add("user", user);
                entry.addProperty("addr", photo.location);
                entry.addProperty("deletedAt", "");
                entry.add("contents", TeamRoutes.comment(state, comment).get("contents"));
                list.add(entry);
            }
            JsonObject data = new JsonObject();
            data.addProperty("isLastPage", true);
            data.addProperty("cmtEndID", "");
            data.addProperty("cmtEndTime", "");
            data.add("list", list);
            return data;
        });
        // A member's photos of a day (a photo group) with their comments.
        server.serve("workgroup/v5/comment/detail", call -> {
            ServerState.Group group = state.groups.get(call.text("groupID"));
            if (group == null) return AccountRoutes.status(-2, "no such group");
            String[] photoGroup = call.text("photoGroupID").split("-", 3);
            if (photoGroup.length < 3 || !state.usersById.containsKey(photoGroup[1])) return AccountRoutes.status(-4, "no such photos");
            List<ServerState.Photo> photos = TeamRoutes.dayPhotos(group, photoGroup[1], TeamRoutes.day(photoGroup[2]));
            ServerState.User taker = state.usersById.get(photoGroup[1]);
            JsonObject user = new JsonObject();
            user.addProperty("userID", taker.id);
            user.addProperty("nickname", state.nameIn(group, taker.id));
            user.addProperty("headImgURL", taker.headimgurl);
            JsonArray entries = new JsonArray();
            JsonArray comments = new JsonArray();
            for (ServerState.Photo photo : photos) {
                entries.add(viewedPhoto(state, group, photo, call.text("userID")));
                for (ServerState.Comment comment : photo.comments) comments.add(TeamRoutes.comment(state, comment));
            }
            JsonObject texts = new JsonObject();
            texts.addProperty("addr", photos.isEmpty() ? "" : photos.get(0).location);
            texts.addProperty("lat", photos.isEmpty() ? "" : photos.get(0).lat);
            texts.addProperty("lng", photos.isEmpty() ? "" : photos.get(0).lng);
            JsonObject data = new JsonObject();
            data.addProperty("photoGroupID", call.text("photoGroupID"));
            data.add("user", user);
            data.add("texts", texts);
            data.add("photos", entries);
            data.add("comments", comments);
            data.addProperty("inGroup", group.members.containsKey(taker.id));
            return data;
        });
        // The user's status in their groups, read in the background: the unread comments for them.
        server.serve("workgroup/v4/user/status", call -> {
            String userId = call.text("user_id", "userID");
            if (!state.usersById.containsKey(userId)) return AccountRoutes.status(-1, "no such user");
            int unread = 0;
            for (ServerState.Group group : state.groupsOf(userId)) {
                for (Object[] found : messagesFor(group, userId)) if (!((ServerState.Comment) found[1]).read) unread++;
            }
            JsonObject data = new JsonObject();
            data.addProperty("has_new_prompt", unread > 0);
            data.addProperty("newCommentNum", unread);
            return data;
        });
    }

    /** Each of the group's photos with a comment by another on the user's photos, or a reply to the user's comment, newest first. */
    private static List<Object[]> messagesFor(ServerState.Group group, String userId) {
        List<Object[]> found = new ArrayList<>();
        for (ServerState.Photo photo : group.photos) {
            for (ServerState.Comment comment : photo.comments) {
                if (photo.userId.equals(userId) && !comment.userId.equals(userId)) found.add(new Object[]{photo, comment});
                for (ServerState.Comment reply : comment.replies) {
                    if (!reply.userId.equals(userId) && reply.replyTo.userId.equals(userId)) found.add(new Object[]{photo, reply});
                }
            }
        }
        found.sort((a, b) -> Long.compare(((ServerState.Comment) b[1]).time, ((ServerState.Comment) a[1]).time));
        return found;
    }

    static ServerState.Comment findComment(ServerState.Group group, String id) {
        for (ServerState.Photo photo : group.photos) {
            for (ServerState.Comment comment : photo.comments) {
                if (comment.id.equals(id)) return comment;
                for (ServerState.Comment reply : comment.replies) if (reply.id.equals(id)) return reply;
            }
        }
        return null;
    }

    private static ServerState.Comment topOf(ServerState.Group group, ServerState.Comment reply) {
        for (ServerState.Photo photo : group.photos) for (ServerState.Comment comment : photo.comments) if (comment.replies.contains(reply)) return comment;
        return reply;
    }

    // ---- a member's photos, the days with photos, the photo board, the share pages ----

    private static void installMembers(AppServerStandIn server, ServerState state) {
        server.serve("workgroup/v4/user/photos", call -> userPhotos(state, call, false));
        server.serve("workgroup/v4/user/workreport", call -> userPhotos(state, call, true));
        server.serve("workgroup/v5/user/oneday", call -> {
            ServerState.Group group = state.groups.get(call.text("groupID"));
            String userId = call.text("userID");
            if (group == null) return AccountRoutes.status(-2, "no such group");
            if (!group.members.containsKey(userId)) return AccountRoutes.status(-3, "not in the group");
            ServerState.User colleague = state.usersById.get(call.text("colleagueUserID"));
            if (colleague == null) return AccountRoutes.status(-4, "no such member");
            JsonObject data = TeamRoutes.albumDay(state, false).answer(call);
            JsonArray list = new JsonArray();
            for (JsonElement person : data.getAsJsonArray("people")) {
                if (person.getAsJsonObject().get("user_id").getAsString().equals(colleague.id)) list.add(person);
            }
            JsonObject out = new JsonObject();
            out.addProperty("nickname", state.nameIn(group, colleague.id));
            out.addProperty("headimgurl", colleague.headimgurl);
            out.addProperty("inGroup", group.members.containsKey(colleague.id));
            out.addProperty("delPerm", colleague.id.equals(userId) || group.members.get(userId).role > 0);
            out.addProperty("canScore", ScoreRoutes.canScore(group, userId));
            out.addProperty("isLastPage", true);
            out.addProperty("pageEndTime", "");
            out.addProperty("pageEndID", "");
            out.add("list", list);
            return out;
        });
        server.serve("app/share/user/photos", call -> {
            ServerState.Group group = state.groups.get(call.text("group_id", "groupID"));
            if (group == null) return AccountRoutes.status(-2, "no such group");
            if (!group.members.containsKey(call.text("user_id", "userID"))) return AccountRoutes.status(-3, "not in the group");
            JsonObject data = new JsonObject();
            data.addProperty("checkPhotoH5URI", page("member", "group", group.id, "user", call.text("colleague_user_id")));
            return data;
        });
        // The days of a month (yyyy-MM) on which the group has photos.
        server.serve("workgroup/datewithphoto/list", call -> {
            ServerState.Group group = state.groups.get(call.text("groupID"));
            if (group == null) return AccountRoutes.status(-2, "no such group");
            if (!group.members.containsKey(call.text("userID"))) return AccountRoutes.status(-3, "not in the group");
            java.util.TreeSet<String> days = new java.util.TreeSet<>();
            for (ServerState.Photo photo : group.photos) {
                String day = TeamRoutes.day(String.valueOf(photo.time)).toString();
                if (day.startsWith(call.text("month"))) days.add(day);
            }
            JsonArray dates = new JsonArray();
            for (String day : days) dates.add(day);
            JsonObject data = new JsonObject();
            data.add("dates", dates);
            return data;
        });
        // The group's photos of a day: how many, against the day before, and by the hour.
        server.serve("app/group/photo/statistics", call -> {
            ServerState.Group group = state.groups.get(call.text("groupID"));
            if (group == null) return AccountRoutes.status(-2, "no such group");
            if (!group.members.containsKey(call.text("userID"))) return AccountRoutes.status(-3, "not in the group");
            LocalDate day = TeamRoutes.day(call.text("date"));
            int[] hours = new int[24];
            int total = 0;
            int yesterday = 0;
            for (ServerState.Photo photo : group.photos) {
                LocalDate taken = TeamRoutes.day(String.valueOf(photo.time));
                if (taken.equals(day.minusDays(1))) yesterday++;
                if (!taken.equals(day)) continue;
                hours[TeamRoutes.moment(photo.time).getHour()]++;
                total++;
            }
            JsonArray perPeriod = new JsonArray();
            for (int hour = 0; hour < 24; hour++) {
                JsonObject entry = new JsonObject();
                entry.addProperty("hour", hour);
                entry.addProperty("photoCount", hours[hour]);
                perPeriod.add(entry);
            }
            JsonObject data = new JsonObject();
            data.addProperty("totalPhotoCount", total);
            data.addProperty("diffWithYesterday", total - yesterday);
            data.add("photoCountPerPeriod", perPeriod);
            return data;
        });
        // The members by their photos of the day, most first, a page at a time.
        server.serve("app/group/photo/leaderboard", call -> {
            ServerState.Group group = state.groups.get(call.text("groupID"));
            if (group == null) return AccountRoutes.status(-2, "no such group");
            if (!group.members.containsKey(call.text("userID"))) return AccountRoutes.status(-3, "not in the group");
            LocalDate day = TeamRoutes.day(call.text("date"));
            List<Object[]> counts = new ArrayList<>();
            for (String id : group.members.keySet()) {
                int count = TeamRoutes.dayPhotos(group, id, day).size();
                if (count > 0) counts.add(new Object[]{id, count});
            }
            counts.sort((a, b) -> (Integer) b[1] - (Integer) a[1]);
            int size = call.text("pageSize").matches("\\d+") ? Integer.parseInt(call.text("pageSize")) : 20;
            int page = call.text("pageNo").matches("\\d+") ? Math.max(1, Integer.parseInt(call.text("pageNo"))) : 1;
            JsonArray board = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(counts.size(), page * size); i++) {
                ServerState.User user = state.usersById.get((String) counts.get(i)[0]);
                JsonObject entry = new JsonObject();
                entry.addProperty("sequence", i + 1);
                entry.addProperty("photoCount", (Integer) counts.get(i)[1]);
                entry.addProperty("userID", user.id);
                entry.addProperty("nickname", state.nameIn(group, user.id));
                entry.addProperty("headImgURL", user.headimgurl);
                board.add(entry);
            }
            JsonObject data = new JsonObject();
            data.addProperty("isLastPage", page * size >= counts.size());
            data.add("leaderboard", board);
            return data;
        });
        server.serve("app/group/share/photodate/qrcode", call -> {
            ServerState.Group group = state.groups.get(call.text("groupID"));
            if (group == null) return AccountRoutes.status(-2, "no such group");
            if (!group.members.containsKey(call.text("userID"))) return AccountRoutes.status(-3, "not in the group");
            JsonObject data = new JsonObject();
            data.addProperty("checkPhotoH5URI", page("day", "group", group.id, "date", LocalDate.now().toString()));
            return data;
        });
    }

    /** A member's photos in the group by day, newest first, or only their work reports. */
    private static JsonObject userPhotos(ServerState state, AppServerStandIn.Call call, boolean workReports) {
        ServerState.Group group = state.groups.get(call.text("group_id", "groupID"));
        String userId = call.text("user_id", "userID");
        if (group == null) return AccountRoutes.status(-2, "no such group");
        if (!group.members.containsKey(userId)) return AccountRoutes.status(-3, "not in the group");
        ServerState.User colleague = state.usersById.get(call.text("colleague_user_id"));
        if (colleague == null) return AccountRoutes.status(-4, "no such member");
        Map<LocalDate, JsonArray> days = new java.util.TreeMap<>(java.util.Comparator.reverseOrder());
        List<ServerState.Photo> photos = new ArrayList<>(group.photos);
        photos.sort((a, b) -> Long.compare(b.time, a.time));
        for (ServerState.Photo photo : photos) {
            if (!photo.userId.equals(colleague.id) || (workReports && photo.sourceType != 4)) continue;
            days.computeIfAbsent(TeamRoutes.day(String.valueOf(photo.time)), d -> new JsonArray()).add(viewedPhoto(state, group, photo, userId));
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<LocalDate, JsonArray> day : days.entrySet()) {
            JsonObject entry = new JsonObject();
            entry.addProperty("date", day.getKey().toString());
            entry.addProperty("num", String.valueOf(day.getValue().size()));
            entry.add("photos", day.getValue());
            list.add(entry);
        }
        ServerState.Member member = group.members.get(colleague.id);
        JsonArray departments = new JsonArray();
        for (String departmentId : member == null ? java.util.Set.<String>of() : member.departmentIds) {
            departments.add(DepartmentRoutes.path(group, departmentId));
        }
        JsonObject data = new JsonObject();
        data.addProperty("nickname", state.nameIn(group, colleague.id));
        data.addProperty("headimgurl", colleague.headimgurl);
        data.addProperty("phoneNumber", colleague.mobile);
        data.addProperty("groupRole", member == null ? 0 : member.role);
        data.add("departmentList", departments);
        data.addProperty("inGroup", member != null);
        data.addProperty("delPerm", colleague.id.equals(userId) || group.members.get(userId).role > 0);
        data.addProperty("canScore", ScoreRoutes.canScore(group, userId));
        data.addProperty("photoViewPermission", AdminRoutes.viewPermission(group, userId));
        data.addProperty("isLastPage", true);
        data.addProperty("pageEndTime", "");
        data.addProperty("pageEndID", "");
        data.add("list", list);
        return data;
    }

    // ---- shake to invite ----

    private static void installShake(AppServerStandIn server, ServerState state) {
        // The inviter's shake: open for a minute, for phones shaken within a kilometre.
        server.serve("app/shake/inviter/start", call -> {
            ServerState.Group group = state.groups.get(call.text("groupID"));
            if (group == null) return AccountRoutes.status(-2, "no such group");
            if (!group.members.containsKey(call.text("userID"))) return AccountRoutes.status(-3, "not in the group");
            Shake shake = new Shake(state.newId(), group.id, call.text("userID"), CustomerRoutes.number(call.text("lat")), CustomerRoutes.number(call.text("lng")));
            state.shakes.put(shake.id, shake);
            JsonObject data = new JsonObject();
            data.addProperty("inviteID", shake.id);
            return data;
        });
        server.serve("app/shake/inviter/number", call -> {
            Shake shake = state.shakes.get(call.text("inviteID"));
            if (shake == null) return AccountRoutes.status(-4, "no such shake");
            if (System.currentTimeMillis() - shake.startedAt > SHAKE_WINDOW_MS) return AccountRoutes.status(-64, "the shake is over");
            JsonObject data = new JsonObject();
            data.addProperty("invitedNumber", shake.invitees.size());
            return data;
        });
        server.serve("app/shake/inviter/end", call -> {
            Shake shake = state.shakes.get(call.text("inviteID"));
            if (shake == null) return AccountRoutes.status(-4, "no such shake");
            shake.ended = true;
            return new JsonObject();
        });
        server.serve("app/shake/inviter/members", call -> {
            Shake shake = state.shakes.get(call.text("inviteID"));
            if (shake == null) return AccountRoutes.status(-4, "no such shake");
            JsonArray members = new JsonArray();
            for (String id : shake.invitees) {
                ServerState.User user = state.usersById.get(id);
                JsonObject entry = new JsonObject();
                entry.addProperty("userID", user.id);
                entry.addProperty("nickname", user.nickname);
                entry.addProperty("headimgurl", user.headimgurl);
                members.add(entry);
            }
            JsonObject data = new JsonObject();
            data.add("members", members);
            return data;
        });
        // A phone shaken to be invited: paired with the open shake nearby, it joins that group (or applies, where joining needs approval).
        server.serve("app/shake/invitee/query", call -> {
            ServerState.User user = state.usersById.get(call.text("userID"));
            if (user == null) return AccountRoutes.status(-1, "no such user");
            double lat = CustomerRoutes.number(call.text("lat"));
            double lng = CustomerRoutes.number(call.text("lng"));
            for (Shake shake : state.shakes.values()) {
                if (shake.ended || System.currentTimeMillis() - shake.startedAt > SHAKE_WINDOW_MS) continue;
                if (PlaceRoutes.meters(lat, lng, shake.lat, shake.lng) > SHAKE_METRES) continue;
                ServerState.Group group = state.groups.get(shake.groupId);
                if (!shake.invitees.contains(user.id)) shake.invitees.add(user.id);
                if (group.needApply && !group.members.containsKey(user.id)) {
                    group.applicants.put(user.id, 0);
                } else if (group.members.putIfAbsent(user.id, new ServerState.Member(user.id, 0)) == null) {
                    state.tellMembers(group, "New member", group.name, user.nickname + " joined the group");
                }
                ServerState.User inviter = state.usersById.get(shake.inviterId);
                JsonObject by = new JsonObject();
                by.addProperty("userID", inviter.id);
                by.addProperty("nickname", inviter.nickname);
                by.addProperty("headimgurl", inviter.headimgurl);
                JsonObject to = new JsonObject();
                to.addProperty("needApply", group.needApply);
                to.addProperty("groupName", group.name);
                to.addProperty("groupID", group.id);
                JsonObject data = new JsonObject();
                data.addProperty("inviteID", shake.id);
                data.add("inviter", by);
                data.add("group", to);
                return data;
            }
            return AccountRoutes.status(-5, "no shake nearby");
        });
    }

    // ---- the share pages ----

    /** The address of a share page of the kind, with its parameters in its query. */
    private static String page(String kind, String... parameters) {
        StringBuilder address = new StringBuilder("http://localhost:" + AppServerStandIn.PORT + "/pages/" + kind);
        for (int i = 0; i < parameters.length; i += 2) {
            address.append(i == 0 ? '?' : '&').append(parameters[i]).append('=').append(URLEncoder.encode(parameters[i + 1], StandardCharsets.UTF_8));
        }
        return address.toString();
    }

    /** Serves a share page (GET pages/...): the photos it names, computed now; false for any other request. */
    static boolean handlePage(AppServerStandIn server, HttpExchange exchange, String path) throws IOException {
        if (!"GET".equals(exchange.getRequestMethod()) || !path.startsWith("pages/")) return false;
        Map<String, String> query = new java.util.HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        String title;
        List<ServerState.Photo> photos;
        synchronized (server.state) {
            ServerState.Group group = server.state.groups.get(query.getOrDefault("group", ""));
            if (group == null) return false;
            String kind = path.substring(6);
            if (kind.equals("member")) {
                ServerState.User user = server.state.usersById.get(query.getOrDefault("user", ""));
                title = user == null ? group.name : server.state.nameIn(group, user.id);
                photos = photos(group, conditions(query.getOrDefault("user", "")));
            } else if (kind.equals("day")) {
                title = group.name + " " + query.getOrDefault("date", "");
                photos = new ArrayList<>();
                for (ServerState.Photo photo : group.photos) if (TeamRoutes.day(String.valueOf(photo.time)).toString().equals(query.get("date"))) photos.add(photo);
            } else if (kind.equals("album")) {
                Album folder = group.albums.get(Long.parseLong(query.getOrDefault("id", "-1")));
                String filter = query.getOrDefault("filter", "");
                title = folder != null ? folder.name : group.name;
                photos = filter.startsWith("user:") ? photos(group, conditions(filter.substring(5)))
                        : folder != null ? photos(group, folder.conditions) : new ArrayList<>(group.photos);
            } else {
                return false;
            }
        }
        List<String> images = new ArrayList<>();
        for (ServerState.Photo photo : photos) if (!photo.url.isEmpty()) images.add(photo.url);
        OssRoutes.sendPage(exchange, path, title, images);
        return true;
    }
}
