// Stand-in for the app's own server (part of AppServerStandIn): a group's departments as its
// admins manage them (the department picker's list, rename, delete, members added, a member's
// departments set, members and departments moved) and the member search, answered from
// ServerState and the request. Departments are made and listed with their members in TeamRoutes.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class DepartmentRoutes {

    private DepartmentRoutes() {
    }

    static void install(AppServerStandIn server) {
        ServerState state = server.state;

        // The picker's level: the department asked for ("" or "0": the group itself) and those right under it.
        server.serve("app/department/list", call -> {
            ServerState.Group group = state.groups.get(call.text("groupID", "group_id"));
            if (group == null) return AccountRoutes.status(-2, "no such group");
            if (!group.members.containsKey(call.text("userID", "user_id"))) return AccountRoutes.status(-3, "not in the group");
            String id = call.text("departmentID").isEmpty() ? "0" : call.text("departmentID");
            if (!"0".equals(id) && !group.departments.containsKey(id)) return AccountRoutes.status(-4, "no such department");
            JsonArray departments = new JsonArray();
            for (ServerState.Department d : group.departments.values()) if (d.parentId.equals(id)) departments.add(TeamRoutes.department(group, d));
            JsonObject data = new JsonObject();
            data.add("currDepartment", "0".equals(id) ? root(group) : TeamRoutes.department(group, group.departments.get(id)));
            data.add("department", departments);
            return data;
        });
        server.serve("app/department/modify/name", call -> {
            ServerState.Group group = state.groups.get(call.text("groupID", "group_id"));
            if (group == null) return AccountRoutes.status(-2, "no such group");
            if (!isAdmin(group, call.text("userID", "user_id"))) return AccountRoutes.status(-10, "only the group's admins manage departments");
            ServerState.Department department = group.departments.get(call.text("departmentID"));
            if (department == null) return AccountRoutes.status(-4, "no such department");
            String name = call.text("departmentName").trim();
            if (name.isEmpty()) return AccountRoutes.status(-2, "no name");
            department.name = name;
            return new JsonObject();
        });
        // Only an empty department goes; one with members or departments in it is refused with -112.
        server.serve("app/department/delete", call -> {
            ServerState.Group group = state.groups.get(call.text("groupID", "group_id"));
            if (group == null) return AccountRoutes.status(-2, "no such group");
            if (!isAdmin(group, call.text("userID", "user_id"))) return AccountRoutes.status(-10, "only the group's admins manage departments");
            String id = call.text("departmentID");
            if (!group.departments.containsKey(id)) return AccountRoutes.status(-4, "no such department");
            for (ServerState.Department d : group.departments.values()) if (d.parentId.equals(id)) return AccountRoutes.status(-112, "the department is not empty");
            for (ServerState.Member m : group.members.values()) if (m.departmentIds.contains(id)) return AccountRoutes.status(-112, "the department is not empty");
            group.departments.remove(id);
            return new JsonObject();
        });
        // Members and departments added to a department: the members join it, the departments move under it.
        server.serve("app/department/shift", call -> {
            ServerState.Group group = state.groups.get(call.text("groupID", "group_id"));
            if (group == null) return AccountRoutes.status(-2, "no such group");
            if (!isAdmin(group, call.text("userID", "user_id"))) return AccountRoutes.status(-10, "only the group's admins manage departments");
            String dest = call.text("destDepartment");
            if (!group.departments.containsKey(dest)) return AccountRoutes.status(-4, "no such department");
            for (String userId : ids(call.json("userList"))) {
                ServerState.Member member = group.members.get(userId);
                if (member == null) continue;
                member.departmentIds.remove("0");
                member.departmentIds.add(dest);
            }
            moveUnder(group, ids(call.json("departmentList")), dest);
            return new JsonObject();
        });
        // A member's departments, as picked on their page: the ones named, or the group itself when none is.
        server.serve("app/department/set/user", call -> {
            ServerState.Group group = state.groups.get(call.text("groupID", "group_id"));
            if (group == null) return AccountRoutes.status(-2, "no such group");
            if (!isAdmin(group, call.text("userID", "user_id"))) return AccountRoutes.status(-10, "only the group's admins manage departments");
            ServerState.Member member = group.members.get(call.text("colleagueUserID"));
            if (member == null) return AccountRoutes.status(-3, "not in the group");
            setDepartments(group, member, ids(call.json("departmentList")));
            return new JsonObject();
        });
        // Members and departments moved to the departments picked: the members now belong to those,
        // the departments go under the first of them.
        server.serve("app/department/users/batch/shift", call -> {
            ServerState.Group group = state.groups.get(call.text("groupID", "group_id"));
            if (group == null) return AccountRoutes.status(-2, "no such group");
            if (!isAdmin(group, call.text("userID", "user_id"))) return AccountRoutes.status(-10, "only the group's admins manage departments");
            List<String> dest = ids(call.json("destDepartment"));
            if (dest.isEmpty()) return AccountRoutes.status(-4, "no such department");
            for (String userId : ids(call.json("userList"))) {
                if (group.members.containsKey(userId)) setDepartments(group, group.members.get(userId), dest);
            }
            moveUnder(group, ids(call.json("departmentList")), dest.get(0));
            return new JsonObject();
        });
        // The members whose name holds the words, each with the way down to each of their departments.
        server.serve("app/department/search/user", call -> {
            ServerState.Group group = state.groups.get(call.text("groupID", "group_id"));
            if (group == null) return AccountRoutes.status(-2, "no such group");
            if (!group.members.containsKey(call.text("userID", "user_id"))) return AccountRoutes.status(-3, "not in the group");
            String key = call.text("searchKey").trim();
            JsonArray users = new JsonArray();
            for (ServerState.Member member : group.members.values()) {
                ServerState.User user = state.usersById.get(member.userId);
                if (key.isEmpty() || !(state.nameIn(group, user.id).contains(key) || user.mobile.contains(key))) continue;
                JsonArray paths = new JsonArray();
                for (String id : member.departmentIds) paths.add(path(group, id));
                JsonObject entry = new JsonObject();
                entry.addProperty("userID", user.id);
                entry.addProperty("nickName", state.nameIn(group, user.id));
                entry.addProperty("avatar", user.headimgurl);
                entry.addProperty("groupRole", member.role);
                entry.add("departmentPath", paths);
                users.add(entry);
            }
            JsonObject data = new JsonObject();
            data.add("userList", users);
            return data;
        });
    }

    /** The group itself as the top of its tree: department "0", all its members. */
    static JsonObject root(ServerState.Group group) {
        JsonObject entry = new JsonObject();
        entry.addProperty("id", "0");
        entry.addProperty("avatar", "");
        entry.addProperty("name", group.name);
        entry.addProperty("num", group.members.size());
        return entry;
    }

    /** The way down to a department: the group itself, then each department from the top to it. */
    static JsonArray path(ServerState.Group group, String departmentId) {
        JsonArray up = new JsonArray();
        for (String d = departmentId; !"0".equals(d); d = group.departments.get(d).parentId) up.add(TeamRoutes.department(group, group.departments.get(d)));
        JsonArray down = new JsonArray();
        down.add(root(group));
        for (int i = up.size() - 1; i >= 0; i--) down.add(up.get(i));
        return down;
    }

    /** Who manages a group's departments: its admins. */
    static boolean isAdmin(ServerState.Group group, String userId) {
        ServerState.Member member = group.members.get(userId);
        return member != null && member.role > 0;
    }

    static List<String> ids(JsonElement list) {
        List<String> ids = new ArrayList<>();
        if (list != null && list.isJsonArray()) for (JsonElement id : list.getAsJsonArray()) ids.add(id.getAsString());
        return ids;
    }

    static void setDepartments(ServerState.Group group, ServerState.Member member, List<String> ids) {
        member.departmentIds.clear();
        for (String id : ids) if (group.departments.containsKey(id)) member.departmentIds.add(id);
        if (member.departmentIds.isEmpty()) member.departmentIds.add("0");
    }

    /** Moves the departments under another, each unless that one is it or lies under it. */
    static void moveUnder(ServerState.Group group, List<String> ids, String parent) {
        for (String id : ids) {
            ServerState.Department department = group.departments.get(id);
            if (department == null) continue;
            boolean below = false;
            for (String d = parent; !"0".equals(d) && group.departments.containsKey(d); d = group.departments.get(d).parentId) below |= d.equals(id);
            if (!below) department.parentId = parent;
        }
    }
}
