// Stand-in for the app's own server (part of AppServerStandIn): the work groups and what hangs on
// them (members, departments, photos and comments, check-ins, sites, notices, messages, team
// watermarks), each request answered from ServerState and the request.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class TeamRoutes {

    private TeamRoutes() {
    }

    static void install(AppServerStandIn server) {
        ServerState state = server.state;

        // The user's groups, as the login and the preview's sync read them.
        server.serve("workgroup/v4/sync/list", call -> {
            String userId = call.text("user_id", "userID");
            JsonArray groups = new JsonArray();
            for (ServerState.Group group : state.groupsOf(userId)) groups.add(syncEntry(group, group.members.get(userId)));
            JsonObject data = new JsonObject();
            data.addProperty("work_group_model", 1);
            data.add("groups", groups);
            return data;
        });
    }

    static JsonObject syncEntry(ServerState.Group group, ServerState.Member member) {
        JsonObject entry = new JsonObject();
        entry.addProperty("group_id", group.id);
        entry.addProperty("group_name", group.name);
        entry.addProperty("group_color", group.color);
        entry.addProperty("is_sync", member.sync);
        entry.addProperty("isHDEnable", 0);
        entry.add("watermark_list", new JsonArray());
        entry.addProperty("onlyGroupWatermark", 0);
        entry.addProperty("isTouched", false);
        entry.addProperty("isDisabled", false);
        entry.addProperty("syncType", 0);
        entry.addProperty("isAdmin", member.role);
        return entry;
    }
}
