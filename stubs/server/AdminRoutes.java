// Stand-in for the app's own server (part of AppServerStandIn): a group's administration (its name
// and industry, a member quitting or removed, its managers, a member's nickname, handing over the
// chief admin, the permission switches its managers set, the applications to join it) and the
// user's group-list mode and city-agent role (none), each answered from ServerState and the request.
// Statuses, as the app's screens read them: -2 no such group, -3 not in the group, -10 not a
// manager (or the chief admin, whom no one removes and who does not quit), -11 not the chief
// admin (the team owner, who alone removes managers and hands the group over), -13 the member has
// left, -115 department-only photos in a group without departments, -2003 an application that
// was already handled, -2004 approval switched off while applications wait.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class AdminRoutes {

    private AdminRoutes() {
    }

    static void install(AppServerStandIn server) {
        ServerState state = server.state;

        // ---- the group's name and industry, and leaving it ----
        server.serve("workgroup/v4/change/name", call -> {
            ServerState.Group group = state.groups.get(call.text("groupID", "group_id"));
            JsonObject refused = refuse(group, call.text("userID", "user_id"), true);
            if (refused != null) return refused;
            if (call.text("name").trim().isEmpty()) return AccountRoutes.status(-4, "no name");
            group.name = call.text("name");
            return new JsonObject();
        });
        server.serve("workgroup/v4/change/industrytype", call -> {
            ServerState.Group group = state.groups.get(call.text("groupID", "group_id"));
            JsonObject refused = refuse(group, call.text("userID", "user_id"), true);
            if (refused != null) return refused;
            if (TeamRoutes.industryName(state, call.text("industryType")).isEmpty()) return AccountRoutes.status(-4, "no such industry");
            group.industryCode = call.text("industryType");
            return new JsonObject();
        });
        server.serve("workgroup/v3/quit", call -> {
            ServerState.Group group = state.groups.get(call.text("group_id", "groupID"));
            String userId = call.text("user_id", "userID");
            JsonObject refused = refuse(group, userId, false);
            if (refused != null) return refused;
            if (group.members.get(userId).role == 1) return AccountRoutes.status(-10, "the chief admin hands the group over first");
            group.members.remove(userId);
            return new JsonObject();
        });

        // ---- managers and members ----
        server.serve("workgroup/v3/admin/list", call -> {
            ServerState.Group group = state.groups.get(call.text("group_id", "groupID"));
            JsonObject refused = refuse(group, call.text("user_id", "userID"), false);
            if (refused != null) return refused;
            JsonArray admins = new JsonArray();
            for (ServerState.Member member : group.members.values()) {
                if (member.role == 0) continue;
                ServerState.User user = state.usersById.get(member.userId);
                JsonObject entry = new JsonObject();
                entry.addProperty("user_id", user.id);
                entry.addProperty("nickname", state.nameIn(group, user.id));
                entry.addProperty("headimgurl", user.headimgurl);
                entry.addProperty("group_role", member.role);
                admins.add(entry);
            }
            JsonObject data = new JsonObject();
            data.add("admin_list", admins);
            return data;
        });
        server.serve("workgroup/v3/admin/add", call -> {
            ServerState.Group group = state.groups.get(call.text("group_id", "groupID"));
            JsonObject refused = refuse(group, call.text("user_id", "userID"), true);
            if (refused != null) return refused;
            for (com.google.gson.JsonElement id : call.json("add_admin_ids").getAsJsonArray()) {
                ServerState.Member member = group.members.get(id.getAsString());
                if (member == null) return AccountRoutes.status(-13, "not in the group");
                if (member.role == 0) member.role = 2;
            }
            return new JsonObject();
        });
        server.serve("workgroup/v3/admin/delete", call -> {
            ServerState.Group group = state.groups.get(call.text("group_id", "groupID"));
            JsonObject refused = refuse(group, call.text("user_id", "userID"), true);
            if (refused != null) return refused;
            if (group.members.get(call.text("user_id", "userID")).role != 1) return AccountRoutes.status(-11, "only the team owner removes managers");
            ServerState.Member member = group.members.get(call.text("del_admin_id"));
            if (member == null) return AccountRoutes.status(-13, "not in the group");
            if (member.role == 1) return AccountRoutes.status(-10, "the chief admin stays");
            member.role = 0;
            return new JsonObject();
        });
        server.serve("workgroup/v3/user/delete", call -> {
            ServerState.Group group = state.groups.get(call.text("group_id", "groupID"));
            JsonObject refused = refuse(group, call.text("user_id", "userID"), true);
            if (refused != null) return refused;
            ServerState.Member member = group.members.get(call.text("del_user_id"));
            if (member == null) return AccountRoutes.status(-13, "not in the group");
            if (member.role == 1) return AccountRoutes.status(-10, "the chief admin stays");
            if (member.role == 2 && group.members.get(call.text("user_id", "userID")).role != 1) return AccountRoutes.status(-11, "only the team owner removes managers");
            group.members.remove(member.userId);
            return new JsonObject();
        });
        // A member's nickname, as a manager sets it: the name the member goes by in the group (other groups keep theirs).
        server.serve("workgroup/v4/admin/changenickname", call -> {
            ServerState.Group group = state.groups.get(call.text("groupID", "group_id"));
            JsonObject refused = refuse(group, call.text("adminID"), true);
            if (refused != null) return refused;
            if (!group.members.containsKey(call.text("userID"))) return AccountRoutes.status(-13, "not in the group");
            if (call.text("nickname").trim().isEmpty()) return AccountRoutes.status(-4, "no name");
            group.members.get(call.text("userID")).nickname = call.text("nickname");
            return new JsonObject();
        });
        // The chief admin hands the group over to a member, with the code texted to the chief's number; the chief becomes a manager.
        server.serve("setting/workgroup/transferadmin", call -> {
            ServerState.Group group = state.groups.get(call.text("groupID", "group_id"));
            String userId = call.text("userID", "user_id");
            JsonObject refused = refuse(group, userId, true);
            if (refused != null) return refused;
            if (group.members.get(userId).role != 1) return AccountRoutes.status(-11, "only the team owner hands the group over");
            ServerState.Member next = group.members.get(call.text("toUserID"));
            if (next == null) return AccountRoutes.status(-13, "not in the group");
            refused = AccountRoutes.checkCode(state, state.usersById.get(userId).mobile, call.text("veriCode"));
            if (refused != null) return refused;
            group.members.get(userId).role = 2;
            next.role = 1;
            return new JsonObject();
        });

        // ---- the permission switches: each read by the group's members, set by its managers ----
        AppServerStandIn.Route switches = call -> {
            ServerState.Group group = state.groups.get(call.text("groupID", "group_id"));
            boolean setting = false;
            for (String field : new String[] {"photo_permission", "sharePermission", "favoritePermission", "phoneViewPermission", "switch", "deleteType"}) {
                setting |= call.body.has(field);
            }
            JsonObject refused = refuse(group, call.text("userID", "user_id"), setting);
            if (refused != null) return refused;
            if (call.body.has("photo_permission")) {
                int permission = Integer.parseInt(call.text("photo_permission"));
                if (permission == 2 && group.departments.isEmpty()) return AccountRoutes.status(-115, "the group has no departments");
                group.photoPermission = permission;
            }
            if (call.body.has("sharePermission")) group.sharePermission = Integer.parseInt(call.text("sharePermission"));
            if (call.body.has("favoritePermission")) group.favoritePermission = Integer.parseInt(call.text("favoritePermission"));
            if (call.body.has("phoneViewPermission")) group.phoneViewPermission = Integer.parseInt(call.text("phoneViewPermission"));
            if (call.body.has("switch") && !Boolean.parseBoolean(call.text("switch")) && group.applicants.containsValue(0)) {
                return AccountRoutes.status(-2004, "applications wait to be handled");
            }
            if (call.body.has("switch")) group.needApply = Boolean.parseBoolean(call.text("switch"));
            if (call.body.has("deleteType")) group.deleteType = Integer.parseInt(call.text("deleteType"));
            JsonObject data = new JsonObject();
            data.addProperty("photo_permission", group.photoPermission);
            data.addProperty("sharePermission", group.sharePermission);
            data.addProperty("favoritePermission", group.favoritePermission);
            data.addProperty("phoneViewPermission", group.phoneViewPermission);
            data.addProperty("needApply", group.needApply);
            data.addProperty("deleteType", group.deleteType);
            return data;
        };
        for (String path : new String[] {"app/group/photo/queryPermission", "workgroup/v3/admin/photo/permission",
                "workgroup/query/share/permission", "workgroup/admin/share/permission",
                "workgroup/query/favorite/permission", "workgroup/admin/favorite/permission",
                "workgroup/phoneview/permission/get", "workgroup/phoneview/permission/set",
                "app/group/join/permission/query", "app/group/join/permission/update",
                "workgroup/photo/delete/type/query", "workgroup/photo/delete/type/set"}) {
            server.serve(path, switches);
        }

        // ---- applications to join (a join asks for one while the group needs approval) ----
        // Pages of 20, in the order they came; the page condition is the index the next page starts at.
        server.serve("app/group/join/applicants", call -> {
            ServerState.Group group = state.groups.get(call.text("groupID", "group_id"));
            JsonObject refused = refuse(group, ReportRoutes.userOf(state, call), true);
            if (refused != null) return refused;
            List<Map.Entry<String, Integer>> all = new ArrayList<>(group.applicants.entrySet());
            int from = call.text("lastPageCond").matches("\\d+") ? Integer.parseInt(call.text("lastPageCond")) : 0;
            int to = Math.min(all.size(), from + 20);
            JsonArray applicants = new JsonArray();
            for (Map.Entry<String, Integer> application : all.subList(Math.min(from, to), to)) {
                ServerState.User applicant = state.usersById.get(application.getKey());
                JsonObject user = new JsonObject();
                user.addProperty("userID", applicant.id);
                user.addProperty("userNickname", applicant.nickname);
                user.addProperty("userHeadimgurl", applicant.headimgurl);
                user.addProperty("userMobile", applicant.mobile);
                JsonObject entry = new JsonObject();
                entry.addProperty("groupID", group.id);
                entry.addProperty("isFirstApply", true);
                entry.addProperty("status", application.getValue());
                entry.add("user", user);
                applicants.add(entry);
            }
            JsonObject data = new JsonObject();
            data.add("applicants", applicants);
            data.addProperty("lastPageCond", to < all.size() ? String.valueOf(to) : "");
            return data;
        });
        AppServerStandIn.Route decide = call -> {
            ServerState.Group group = state.groups.get(call.text("groupID", "group_id"));
            JsonObject refused = refuse(group, call.text("userID", "user_id"), true);
            if (refused != null) return refused;
            String applicantId = call.text("applicantID");
            if (!Integer.valueOf(0).equals(group.applicants.get(applicantId))) return AccountRoutes.status(-2003, "the application was handled");
            boolean approved = call.path.endsWith("approve");
            group.applicants.put(applicantId, approved ? 1 : 2);
            if (approved && group.members.putIfAbsent(applicantId, new ServerState.Member(applicantId, 0)) == null) {
                state.tellMembers(group, "New member", group.name, state.usersById.get(applicantId).nickname + " joined the group");
            }
            return new JsonObject();
        };
        server.serve("app/group/join/approve", decide);
        server.serve("app/group/join/reject", decide);

        // ---- the user's group-list mode: 1 the team button opens one group, 2 the list of groups ----
        server.serve("app/user/setting/modify", call -> {
            ServerState.User user = state.usersById.get(ReportRoutes.userOf(state, call));
            if (user == null) return AccountRoutes.status(-1, "no such user");
            if (call.body.has("work_group_model")) user.workGroupModel = Integer.parseInt(call.text("work_group_model"));
            return new JsonObject();
        });
        // ---- the user's city-agent role: no user holds one here (role 0) ----
        server.serve("workgroup/city/agent/role", call -> {
            if (!state.usersById.containsKey(call.text("userID"))) return AccountRoutes.status(-1, "no such user");
            JsonObject data = new JsonObject();
            data.addProperty("role", 0);
            return data;
        });
    }

    /** Why the user may not act on the group (a manager's act when managersOnly), or null when they may. */
    static JsonObject refuse(ServerState.Group group, String userId, boolean managersOnly) {
        if (group == null) return AccountRoutes.status(-2, "no such group");
        ServerState.Member member = group.members.get(userId);
        if (member == null) return AccountRoutes.status(-3, "not in the group");
        if (managersOnly && member.role == 0) return AccountRoutes.status(-10, "only the group's managers may");
        return null;
    }

    /** Whether the user may share the group's photos: every member where the share switch is open (0), else its managers. */
    static boolean mayShare(ServerState.Group group, String userId) {
        return group.sharePermission == 0 || ScoreRoutes.canScore(group, userId);
    }

    /** The album's photoViewPermission for the viewer: 0 for managers, who see every photo; a member's the group's switch (0 all, 1 their own, 2 their departments'). */
    static int viewPermission(ServerState.Group group, String viewerId) {
        return group.members.get(viewerId).role > 0 ? 0 : group.photoPermission;
    }

    /**
     * Whether the viewer sees the member's photos, as the group's photo permission says: managers
     * and the member always; others all (0), none (1), or those in their departments and the
     * departments under them (2).
     */
    static boolean sees(ServerState.Group group, String viewerId, String memberId) {
        ServerState.Member viewer = group.members.get(viewerId);
        if (viewer.role > 0 || viewerId.equals(memberId) || group.photoPermission == 0) return true;
        if (group.photoPermission != 2) return false;
        for (String department : group.members.get(memberId).departmentIds) {
            for (String id = department; id != null; id = group.departments.containsKey(id) ? group.departments.get(id).parentId : null) {
                if (viewer.departmentIds.contains(id)) return true;
            }
        }
        return false;
    }
}
