// Stand-in for the app's own server (part of AppServerStandIn): the work report templates that the
// app's users make for themselves or, as a group's admin, for the group, answered from ServerState
// and the request. The user is the one the request's token (or its x-user-id header) names, as the
// app sends them with every request. Statuses, as the app's view model reads them: 2 not allowed
// (a member who is no admin of the group), 1000 no such template.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class ReportRoutes {

    private ReportRoutes() {
    }

    static void install(AppServerStandIn server) {
        ServerState state = server.state;

        // The puzzle's template groups: the user's own ("我的模板"), then each group of theirs with its templates.
        server.serve("app/workreport/templates", call -> {
            String userId = userOf(state, call);
            JsonArray groups = new JsonArray();
            groups.add(combination(state, 1, "", "我的模板", -1, 0, userId));
            boolean read = true;
            for (ServerState.Group group : state.groupsOf(userId)) {
                long unread = state.reportTemplates.values().stream()
                        .filter(t -> t.groupId.equals(group.id) && t.createTime > group.members.get(userId).templatesReadAt).count();
                read &= unread == 0;
                groups.add(combination(state, 2, group.id, group.name, group.members.get(userId).role, unread, userId));
            }
            JsonObject data = new JsonObject();
            data.addProperty("hasReadGroupWorkReport", read);
            data.add("combinationTemplates", groups);
            return data;
        });
        // The template library: the templates the stand-in holds for the user, or for the group the request names.
        server.serve("app/workreport/template/list", call -> {
            String userId = userOf(state, call);
            ServerState.Group group = state.groups.get(call.text("groupId"));
            if (group != null && !group.members.containsKey(userId)) return AccountRoutes.status(2, "not in the group");
            JsonArray templates = new JsonArray();
            for (ServerState.ReportTemplate template : state.reportTemplates.values()) {
                if (!template.belongsTo(group == null ? "" : group.id, userId)) continue;
                JsonObject entry = new JsonObject();
                entry.addProperty("templateID", template.id);
                entry.addProperty("templateTitle", template.title);
                entry.addProperty("coverFile", "");
                entry.addProperty("content", template.content);
                templates.add(entry);
            }
            JsonObject category = new JsonObject();
            category.addProperty("id", group == null ? "" : group.id);
            category.addProperty("name", group == null ? "我的模板" : group.name);
            category.add("templates", templates);
            JsonArray categories = new JsonArray();
            categories.add(category);
            JsonObject data = new JsonObject();
            data.add("cloudTemplates", categories);
            return data;
        });
        server.serve("app/workreport/template/create", call -> {
            String userId = userOf(state, call);
            if (!state.usersById.containsKey(userId)) return AccountRoutes.status(-1, "no such user");
            String groupId = call.text("groupId", "groupID");
            ServerState.Group group = state.groups.get(groupId);
            if (!groupId.isEmpty() && (group == null || !ScoreRoutes.canScore(group, userId))) {
                return AccountRoutes.status(2, "only the group's admins make its templates");
            }
            ServerState.ReportTemplate template = new ServerState.ReportTemplate(state.newId(), userId, groupId,
                    call.text("baseId"), call.text("templateTitle"), call.text("content"));
            state.reportTemplates.put(template.id, template);
            JsonObject data = new JsonObject();
            data.addProperty("templateID", template.id);
            data.addProperty("createTime", template.createTime);
            return data;
        });
        server.serve("app/workreport/template/edit", call -> {
            ServerState.ReportTemplate template = state.reportTemplates.get(call.text("templateId"));
            if (template == null) return AccountRoutes.status(1000, "no such template");
            if (!template.editableBy(state, userOf(state, call))) return AccountRoutes.status(2, "not the template's owner");
            template.title = call.text("templateTitle");
            template.content = call.text("content");
            template.updateTime = System.currentTimeMillis();
            return new JsonObject();
        });
        server.serve("app/workreport/template/del", call -> {
            ServerState.ReportTemplate template = state.reportTemplates.get(call.text("templateId"));
            if (template == null) return AccountRoutes.status(1000, "no such template");
            if (!template.editableBy(state, userOf(state, call))) return AccountRoutes.status(2, "not the template's owner");
            state.reportTemplates.remove(template.id);
            return new JsonObject();
        });
        // The member has seen the group's templates: none counts as new for them any more.
        server.serve("app/workreport/template/read", call -> {
            ServerState.Group group = state.groups.get(call.text("groupID", "groupId"));
            ServerState.Member member = group == null ? null : group.members.get(call.text("userID", "user_id"));
            if (member == null) return AccountRoutes.status(-3, "not in the group");
            member.templatesReadAt = System.currentTimeMillis();
            return new JsonObject();
        });
    }

    /** The user the request's token names, else the one its x-user-id header names. */
    static String userOf(ServerState state, AppServerStandIn.Call call) {
        String byToken = state.userIdByToken.get(call.header("Authorization"));
        return byToken != null ? byToken : call.header("x-user-id");
    }

    private static JsonObject combination(ServerState state, int type, String groupId, String name, int role, long newCount, String userId) {
        JsonArray templates = new JsonArray();
        for (ServerState.ReportTemplate template : state.reportTemplates.values()) {
            if (!template.belongsTo(groupId, userId)) continue;
            JsonObject entry = new JsonObject();
            entry.addProperty("type", type);
            entry.addProperty("templateID", template.id);
            entry.addProperty("templateTitle", template.title);
            entry.addProperty("lastUpdateTime", template.updateTime);
            entry.addProperty("coverFile", "");
            entry.addProperty("content", template.content);
            templates.add(entry);
        }
        JsonObject group = new JsonObject();
        group.addProperty("type", type);
        group.addProperty("groupID", groupId);
        group.addProperty("groupName", name);
        group.addProperty("groupRole", role);
        group.addProperty("groupNewTemplateCount", newCount);
        group.add("templates", templates);
        return group;
    }
}
