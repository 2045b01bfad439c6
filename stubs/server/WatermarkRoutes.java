// Stand-in for the app's own server (part of AppServerStandIn): watermarks beyond a team's list, each
// request answered from ServerState and the request. The search finds, among the watermarks the
// server holds for the user (the team watermarks of their groups that they may use), those whose
// name or items hold the word; the hot keywords are the words searched most. Each user's edit
// history of watermark items (what they typed into an item, by watermark, item and kind) is kept as
// their phones upload it, handed back page by page and deleted entry by entry. A team watermark's
// limits: who may use it (departments and members; department "0", or none and no member, is
// everyone), where (its places, fences) and whether a group's members shoot with team watermarks
// only; only the group's admins set them, and a member is offered only the watermarks whose limit
// takes them in (TeamRoutes' lists ask mayUse). The groups a watermark may be shared to. The user
// of a request without a user id is the one its token names (ReportRoutes.userOf). Statuses: -2 no
// such group, -3 not in the group, -4 no such watermark, -10 only the group's admins may.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class WatermarkRoutes {

    /** History entries a pull hands back at most; its cursor is where the next page starts. */
    static final int HISTORY_PAGE = 50;
    /** The radius (m) of a place fence whose page left it to the server. */
    static final int FENCE_RADIUS = 500;

    private WatermarkRoutes() {
    }

    static void install(AppServerStandIn server) {
        ServerState state = server.state;

        // ---- search ----
        server.serve("app/watermark/keyword/hot", call -> {
            List<Map.Entry<String, Integer>> words = new ArrayList<>(state.searchedWords.entrySet());
            words.sort((a, b) -> b.getValue() - a.getValue()); // stable: equal counts keep the order they were first searched in
            JsonArray list = new JsonArray();
            for (int i = 0; i < words.size() && i < 10; i++) list.add(words.get(i).getKey());
            JsonObject data = new JsonObject();
            data.add("list", list);
            return data;
        });
        server.serve("app/watermark/keyword/search", call -> {
            String word = call.text("keyword").trim();
            String userId = ReportRoutes.userOf(state, call);
            JsonArray list = new JsonArray();
            if (!word.isEmpty()) {
                state.searchedWords.merge(word, 1, Integer::sum);
                for (ServerState.Group group : state.groupsOf(userId)) {
                    for (JsonObject watermark : group.watermarks.values()) {
                        JsonObject content = JsonParser.parseString(watermark.get("content").getAsString()).getAsJsonObject();
                        if (!mayUse(group, group.members.get(userId), watermark) || !holds(content, word)) continue;
                        JsonObject item = new JsonObject();
                        item.add("name", content.get("name"));
                        item.addProperty("coverImageURL", "");
                        item.add("watermarkContent", watermark.get("content"));
                        item.addProperty("fromType", 2); // the user's own team's
                        item.addProperty("isAllMatch", word.equalsIgnoreCase(content.get("name").getAsString()) ? 1 : 0);
                        item.add("watermarkID", watermark.get("id"));
                        item.addProperty("groupName", group.name);
                        item.addProperty("vipType", 0);
                        list.add(item);
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return data;
        });

        // ---- edit history ----
        server.serve("app/watermark/record/upload", call -> {
            String userId = ReportRoutes.userOf(state, call);
            if (!state.usersById.containsKey(userId)) return AccountRoutes.status(-1, "no such user");
            List<JsonObject> entries = state.watermarkHistory.computeIfAbsent(userId, id -> new ArrayList<>());
            for (JsonElement history : array(call.json("list"))) {
                JsonObject watermark = history.getAsJsonObject();
                if (!watermark.has("items") || watermark.get("items").isJsonNull()) continue;
                for (JsonElement item : watermark.getAsJsonArray("items")) {
                    for (JsonElement record : item.getAsJsonObject().getAsJsonArray("records")) {
                        JsonObject entry = new JsonObject();
                        entry.add("baseId", watermark.get("baseId"));
                        entry.add("watermarkId", watermark.get("watermarkId"));
                        entry.add("itemId", item.getAsJsonObject().get("itemId"));
                        entry.add("itemType", item.getAsJsonObject().get("itemType"));
                        entry.add("content", record.getAsJsonObject().get("content"));
                        long time = record.getAsJsonObject().get("updateTime").getAsLong();
                        // The same text typed again into the same item is one entry, at its latest time.
                        JsonObject same = null;
                        for (JsonObject kept : entries) if (sameEntry(kept, entry)) same = kept;
                        if (same == null) entries.add(same = entry);
                        same.addProperty("updateTime", Math.max(time, same.has("updateTime") ? same.get("updateTime").getAsLong() : 0));
                    }
                }
            }
            return new JsonObject();
        });
        server.serve("app/watermark/record/pull", call -> {
            List<JsonObject> entries = state.watermarkHistory.getOrDefault(ReportRoutes.userOf(state, call), List.of());
            String cursor = call.text("cursor");
            int from = Math.min(entries.size(), cursor.isEmpty() || cursor.equals("-1") ? 0 : Integer.parseInt(cursor));
            int to = Math.min(entries.size(), from + HISTORY_PAGE);
            // The page's entries by watermark, then by item and kind, each with its texts.
            JsonArray list = new JsonArray();
            for (JsonObject entry : entries.subList(from, to)) {
                JsonObject watermark = find(list, entry, "baseId", "watermarkId");
                if (watermark == null) {
                    list.add(watermark = copy(entry, "baseId", "watermarkId"));
                    watermark.add("items", new JsonArray());
                }
                JsonObject item = find(watermark.getAsJsonArray("items"), entry, "itemId", "itemType");
                if (item == null) {
                    watermark.getAsJsonArray("items").add(item = copy(entry, "itemId", "itemType"));
                    item.add("records", new JsonArray());
                }
                item.getAsJsonArray("records").add(copy(entry, "content", "updateTime"));
            }
            JsonObject data = new JsonObject();
            data.addProperty("nextCursor", to < entries.size() ? String.valueOf(to) : "0");
            data.add("list", list);
            return data;
        });
        server.serve("app/watermark/record/del", call -> {
            List<JsonObject> entries = state.watermarkHistory.getOrDefault(ReportRoutes.userOf(state, call), new ArrayList<>());
            entries.removeIf(entry -> entry.get("watermarkId").getAsString().equals(call.text("watermarkId"))
                    && entry.get("itemId").getAsString().equals(call.text("itemId"))
                    && entry.get("itemType").getAsString().equals(call.text("itemType"))
                    && entry.get("content").getAsString().equals(call.text("content")));
            return new JsonObject();
        });

        // ---- a team watermark's limits ----
        server.serve("workgroup/watermark/manage/list", call -> {
            JsonObject refused = adminRefusal(state, call);
            if (refused != null) return refused;
            ServerState.Group group = state.groups.get(call.text("groupID", "group_id"));
            JsonObject info = TeamRoutes.watermarkInfo(group, group.members.get(call.text("userID", "user_id")));
            JsonArray watermarks = new JsonArray();
            for (JsonObject watermark : group.watermarks.values()) {
                JsonObject wrapper = watermark.deepCopy();
                JsonObject limit = limit(group, watermark);
                wrapper.add("departmentID", limit.get("departmentID"));
                wrapper.add("departmentUserID", limit.get("departmentUserID"));
                wrapper.addProperty("restrictUser", restrictUser(state, group, limit));
                List<String> places = new ArrayList<>();
                for (JsonElement fence : limit.getAsJsonArray("fenceList")) places.add(fence.getAsJsonObject().get("poiName").getAsString());
                wrapper.addProperty("restrictAddress", String.join("、", places));
                watermarks.add(wrapper);
            }
            info.add("watermark_list", watermarks);
            // The members whom no team watermark takes in, while the group has some.
            List<String> without = new ArrayList<>();
            for (ServerState.Member member : group.members.values()) {
                if (group.watermarks.isEmpty() || group.watermarks.values().stream().anyMatch(w -> mayUse(group, member, w))) continue;
                without.add(state.nameIn(group, member.userId));
            }
            info.addProperty("emptyListUser", String.join("、", without));
            info.addProperty("emptyListUserCount", without.size());
            info.remove("status");
            JsonObject data = new JsonObject();
            data.add("group", info);
            return data;
        });
        server.serve("workgroup/watermark/range/set", call -> {
            JsonObject refused = adminRefusal(state, call);
            if (refused != null) return refused;
            ServerState.Group group = state.groups.get(call.text("groupID", "group_id"));
            JsonObject watermark = group.watermarks.get(call.text("watermarkID"));
            if (watermark == null) return AccountRoutes.status(-4, "no such watermark");
            JsonObject limit = limit(group, watermark);
            limit.add("departmentID", array(call.json("departmentID")));
            limit.add("departmentUserID", array(call.json("departmentUserID")));
            group.watermarkLimits.put(watermark.get("id").getAsString(), limit);
            return new JsonObject();
        });
        server.serve("workgroup/watermark/fence/list", call -> {
            ServerState.Group group = state.groups.get(call.text("groupID", "group_id"));
            if (group == null) return AccountRoutes.status(-2, "no such group");
            if (!group.members.containsKey(call.text("userID", "user_id"))) return AccountRoutes.status(-3, "not in the group");
            JsonObject watermark = group.watermarks.get(call.text("watermarkID"));
            if (watermark == null) return AccountRoutes.status(-4, "no such watermark");
            JsonObject data = new JsonObject();
            data.add("fenceList", limit(group, watermark).get("fenceList"));
            return data;
        });
        server.serve("workgroup/watermark/fence/set", call -> {
            JsonObject refused = adminRefusal(state, call);
            if (refused != null) return refused;
            ServerState.Group group = state.groups.get(call.text("groupID", "group_id"));
            JsonObject watermark = group.watermarks.get(call.text("watermarkID"));
            if (watermark == null) return AccountRoutes.status(-4, "no such watermark");
            JsonArray fences = new JsonArray();
            for (JsonElement given : array(call.json("fenceList"))) {
                JsonObject fence = given.getAsJsonObject().deepCopy();
                if (!fence.has("fenceID") || fence.get("fenceID").getAsString().isEmpty()) fence.addProperty("fenceID", state.newId());
                if (!fence.has("fenceRadius")) fence.addProperty("fenceRadius", FENCE_RADIUS);
                fences.add(fence);
            }
            JsonObject limit = limit(group, watermark);
            limit.add("fenceList", fences);
            group.watermarkLimits.put(watermark.get("id").getAsString(), limit);
            return new JsonObject();
        });
        server.serve("workgroup/photo/watermark/type/set", call -> {
            JsonObject refused = adminRefusal(state, call);
            if (refused != null) return refused;
            state.groups.get(call.text("groupID", "group_id")).onlyGroupWatermark = Integer.parseInt(call.text("onlyGroupWatermark"));
            return new JsonObject();
        });

        // ---- sharing a watermark: the user's groups, and whether they may add to each (its admin) ----
        server.serve("workgroup/groups", call -> {
            String userId = call.text("userID", "user_id");
            JsonArray groups = new JsonArray();
            for (ServerState.Group group : state.groupsOf(userId)) {
                JsonObject entry = new JsonObject();
                entry.addProperty("groupID", group.id);
                entry.addProperty("groupName", group.name);
                entry.addProperty("groupColor", group.color);
                entry.addProperty("inviteID", group.inviteId);
                entry.addProperty("isAdmin", group.members.get(userId).role > 0);
                entry.addProperty("peopleNumber", group.members.size());
                groups.add(entry);
            }
            JsonObject data = new JsonObject();
            data.add("groups", groups);
            return data;
        });
    }

    /** Whether the member may use the team watermark: an admin any, a member one whose limit takes in them or a department of theirs or above it. */
    static boolean mayUse(ServerState.Group group, ServerState.Member member, JsonObject watermark) {
        if (member.role > 0) return true;
        JsonObject limit = limit(group, watermark);
        JsonArray departments = limit.getAsJsonArray("departmentID"), users = limit.getAsJsonArray("departmentUserID");
        if (departments.size() + users.size() == 0 || departments.contains(new JsonPrimitive("0"))) return true;
        if (users.contains(new JsonPrimitive(member.userId))) return true;
        for (String department : member.departmentIds) {
            for (String id = department; group.departments.containsKey(id); id = group.departments.get(id).parentId) {
                if (departments.contains(new JsonPrimitive(id))) return true;
            }
        }
        return false;
    }

    /** The watermark's limits as the group keeps them (a copy): departmentID, departmentUserID, fenceList; everyone and nowhere when none was set. */
    private static JsonObject limit(ServerState.Group group, JsonObject watermark) {
        JsonObject kept = group.watermarkLimits.get(watermark.get("id").getAsString());
        JsonObject limit = kept == null ? new JsonObject() : kept.deepCopy();
        for (String list : new String[]{"departmentID", "departmentUserID", "fenceList"}) if (!limit.has(list)) limit.add(list, new JsonArray());
        return limit;
    }

    /** Whom the limit takes in, in words: its departments' and members' names; "" for everyone. */
    private static String restrictUser(ServerState state, ServerState.Group group, JsonObject limit) {
        List<String> names = new ArrayList<>();
        for (JsonElement id : limit.getAsJsonArray("departmentID")) {
            if (id.getAsString().equals("0")) return "";
            if (group.departments.containsKey(id.getAsString())) names.add(group.departments.get(id.getAsString()).name);
        }
        for (JsonElement id : limit.getAsJsonArray("departmentUserID")) {
            if (state.usersById.containsKey(id.getAsString())) names.add(state.nameIn(group, id.getAsString()));
        }
        return String.join("、", names);
    }

    /** The refusal of a request that only the named group's admin may make, or null when its user is that admin. */
    private static JsonObject adminRefusal(ServerState state, AppServerStandIn.Call call) {
        ServerState.Group group = state.groups.get(call.text("groupID", "group_id"));
        if (group == null) return AccountRoutes.status(-2, "no such group");
        ServerState.Member member = group.members.get(call.text("userID", "user_id"));
        if (member == null) return AccountRoutes.status(-3, "not in the group");
        if (member.role == 0) return AccountRoutes.status(-10, "only the group's admins may");
        return null;
    }

    /** Whether the watermark's name, or an item's title or text, holds the word (in any case). */
    private static boolean holds(JsonObject content, String word) {
        String lower = word.toLowerCase(Locale.ROOT);
        if (content.has("name") && content.get("name").getAsString().toLowerCase(Locale.ROOT).contains(lower)) return true;
        if (!content.has("items")) return false;
        for (JsonElement item : content.getAsJsonArray("items")) {
            for (String field : new String[]{"title", "content"}) {
                JsonElement text = item.getAsJsonObject().get(field);
                if (text != null && !text.isJsonNull() && text.getAsString().toLowerCase(Locale.ROOT).contains(lower)) return true;
            }
        }
        return false;
    }

    private static boolean sameEntry(JsonObject a, JsonObject b) {
        for (String field : new String[]{"baseId", "watermarkId", "itemId", "itemType", "content"}) {
            if (!String.valueOf(a.get(field)).equals(String.valueOf(b.get(field)))) return false;
        }
        return true;
    }

    /** The object of the list whose two fields equal the entry's, or null. */
    private static JsonObject find(JsonArray list, JsonObject entry, String first, String second) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get(first).equals(entry.get(first)) && e.getAsJsonObject().get(second).equals(entry.get(second))) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject copy(JsonObject entry, String first, String second) {
        JsonObject out = new JsonObject();
        out.add(first, entry.get(first));
        out.add(second, entry.get(second));
        return out;
    }

    /** A list the request sent as a JSON array (or as its text); empty when it sent none. */
    private static JsonArray array(JsonElement value) {
        if (value != null && value.isJsonPrimitive() && value.getAsString().startsWith("[")) value = JsonParser.parseString(value.getAsString());
        return value != null && value.isJsonArray() ? value.getAsJsonArray() : new JsonArray();
    }
}
