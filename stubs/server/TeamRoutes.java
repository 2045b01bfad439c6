// Stand-in for the app's own server (part of AppServerStandIn): the work groups and what hangs on
// them (members, departments, photos and comments, check-ins, sites, notices, messages, team
// watermarks), each request answered from ServerState and the request.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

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
            data.addProperty("work_group_model", state.usersById.containsKey(userId) ? state.usersById.get(userId).workGroupModel : 1);
            data.add("groups", groups);
            return data;
        });

        // The groups the user picks to sync to: each of the user's groups syncs when the request names it.
        server.serve("workgroup/v4/sync/groups", call -> {
            String userId = call.text("user_id", "userID");
            if (!state.usersById.containsKey(userId)) return AccountRoutes.status(-1, "no such user");
            JsonArray picked = call.json("sync_group_ids").getAsJsonArray();
            for (ServerState.Group group : state.groupsOf(userId)) group.members.get(userId).sync = picked.contains(new JsonPrimitive(group.id));
            return new JsonObject();
        });

        // ---- making and joining a group ----
        server.serve("workgroup/v4/industry/types", call -> {
            JsonArray types = new JsonArray();
            for (ServerState.Industry industry : state.industries) types.add(industry(industry));
            JsonObject data = new JsonObject();
            data.add("industryTypes", types);
            return data;
        });
        server.serve("workgroup/v4/industry/create", call -> {
            ServerState.User user = state.usersById.get(call.text("userID", "user_id"));
            if (user == null) return AccountRoutes.status(-1, "no such user");
            String name = call.text("groupName").trim();
            if (name.isEmpty()) return AccountRoutes.status(-2, "no name");
            ServerState.Group group = state.newGroup(name, user);
            group.industryCode = call.text("industryCode");
            group.numberOfPeople = call.text("numberOfPeople").matches("\\d+") ? Integer.parseInt(call.text("numberOfPeople")) : 0;
            JsonObject data = new JsonObject();
            data.addProperty("groupID", group.id);
            data.addProperty("inviteID", group.inviteId);
            return data;
        });
        // The group a number names, as the join page shows it before joining.
        server.serve("workgroup/v2/invite/status", call -> {
            ServerState.Group group = state.groupByInvite(call.text("invite_id", "inviteID"));
            if (group == null) return AccountRoutes.status(-2, "no group has this number");
            JsonObject data = new JsonObject();
            data.addProperty("group_name", group.name);
            data.addProperty("group_user_num", group.members.size());
            data.addProperty("group_id", group.id);
            data.addProperty("creator", state.usersById.get(group.members.keySet().iterator().next()).nickname);
            data.addProperty("invite_id", group.inviteId);
            data.addProperty("needApply", group.needApply);
            JsonArray heads = new JsonArray();
            for (String id : group.members.keySet()) heads.add(state.usersById.get(id).headimgurl);
            data.add("headimgurl_list", heads);
            return data;
        });
        AppServerStandIn.Route join = call -> {
            ServerState.User user = state.usersById.get(call.text("user_id", "userID"));
            ServerState.Group group = state.groups.get(call.text("group_id", "groupID"));
            if (user == null) return AccountRoutes.status(-1, "no such user");
            if (group == null) return AccountRoutes.status(-2, "no such group");
            if (group.needApply && !group.members.containsKey(user.id)) {
                group.applicants.put(user.id, 0);
                return AccountRoutes.status(100, "the application waits for a manager");
            }
            if (group.members.putIfAbsent(user.id, new ServerState.Member(user.id, 0)) == null) {
                state.tellMembers(group, "New member", group.name, user.nickname + " joined the group");
            }
            return new JsonObject();
        };
        server.serve("workgroup/v4/join", join);
        server.serve("workgroup/v4/search/join", join);
        server.serve("app/group/search", call -> {
            String word = call.text("searchName");
            JsonArray found = new JsonArray();
            for (ServerState.Group group : state.groups.values()) {
                if (word.isEmpty() || !(group.name.contains(word) || group.inviteId.equals(word))) continue;
                JsonObject entry = new JsonObject();
                entry.addProperty("groupID", group.inviteId);
                entry.addProperty("groupIDReal", group.id);
                entry.addProperty("groupName", group.name);
                entry.addProperty("groupColor", group.color);
                entry.addProperty("adminName", state.usersById.get(group.members.keySet().iterator().next()).nickname);
                entry.addProperty("industryName", industryName(state, group.industryCode));
                entry.addProperty("canEnterGroup", true);
                found.add(entry);
            }
            JsonObject data = new JsonObject();
            data.add("groups", found);
            return data;
        });
        // An invited number becomes a member at once; its user is made if the number has none.
        server.serve("workgroup/v5/invite/mobiles", call -> {
            ServerState.Group group = state.groups.get(call.text("groupID", "group_id"));
            if (group == null) return AccountRoutes.status(-2, "no such group");
            ServerState.Member inviter = group.members.get(call.text("userID", "user_id"));
            if (inviter == null) return AccountRoutes.status(-3, "not in the group");
            JsonArray statuses = new JsonArray();
            for (com.google.gson.JsonElement element : call.json("mobiles").getAsJsonArray()) {
                JsonObject mobile = element.getAsJsonObject();
                String number = mobile.get("userMobile").getAsString();
                JsonObject status = new JsonObject();
                status.addProperty("userMobile", number);
                if (!number.matches("1\\d{10}")) {
                    status.addProperty("status", -18);
                    status.addProperty("msg", "not a phone number");
                } else {
                    boolean isNew = !state.usersByPhone.containsKey(number);
                    ServerState.User user = state.userForPhone(number);
                    if (isNew && mobile.has("userName") && !mobile.get("userName").getAsString().isEmpty()) {
                        user.nickname = mobile.get("userName").getAsString();
                    }
                    boolean added = group.members.putIfAbsent(user.id, new ServerState.Member(user.id, 0)) == null;
                    status.addProperty("status", added ? 0 : 1);
                    status.addProperty("msg", added ? user.nickname + " joined the group" : user.nickname + " is already in the group");
                }
                statuses.add(status);
            }
            JsonObject data = new JsonObject();
            data.add("mobileStatuses", statuses);
            return data;
        });

        // ---- a group's page ----
        server.serve("workgroup/v4/group/info", call -> {
            ServerState.Group group = state.groups.get(call.text("group_id", "groupID"));
            if (group == null) return AccountRoutes.status(-2, "no such group");
            ServerState.Member member = group.members.get(call.text("user_id", "userID"));
            if (member == null) return AccountRoutes.status(-3, "not in the group");
            JsonObject data = new JsonObject();
            data.addProperty("group_name", group.name);
            data.addProperty("group_color", group.color);
            data.addProperty("group_role", member.role);
            data.addProperty("role", member.role);
            data.addProperty("invite_id", group.inviteId);
            data.addProperty("people_number", group.members.size());
            data.addProperty("industryType", group.industryCode);
            data.addProperty("industryName", industryName(state, group.industryCode));
            data.addProperty("syncType", group.syncType);
            data.addProperty("noticeType", member.noticeType);
            return data;
        });
        // The group's settings: which photos its members sync (its admins set it), and whether a
        // member is told of its new photos (each member for themselves).
        AppServerStandIn.Route setting = call -> {
            ServerState.Group group = state.groups.get(call.text("groupID", "group_id"));
            if (group == null) return AccountRoutes.status(-2, "no such group");
            ServerState.Member member = group.members.get(call.text("userID", "user_id"));
            if (member == null) return AccountRoutes.status(-3, "not in the group");
            if (call.body.has("syncType")) {
                if (member.role == 0) return AccountRoutes.status(-10, "only the group's admins set what syncs");
                group.syncType = Integer.parseInt(call.text("syncType"));
            }
            if (call.body.has("noticeType")) member.noticeType = Integer.parseInt(call.text("noticeType"));
            return new JsonObject();
        };
        server.serve("workgroup/sync/type/set", setting);
        server.serve("workgroup/photo/update/notice/set", setting);
        server.serve("workgroup/v4/user/role", call -> {
            ServerState.Group group = state.groups.get(call.text("group_id", "groupID"));
            ServerState.Member member = group == null ? null : group.members.get(call.text("user_id", "userID"));
            if (member == null) return AccountRoutes.status(-3, "not in the group");
            JsonObject data = new JsonObject();
            data.addProperty("group_role", member.role);
            return data;
        });
        server.serve("workgroup/v4/home/list", call -> {
            String userId = call.text("user_id", "userID");
            JsonArray groups = new JsonArray();
            for (ServerState.Group group : state.groupsOf(userId)) {
                JsonObject entry = new JsonObject();
                entry.addProperty("group_id", group.id);
                entry.addProperty("group_name", group.name);
                entry.addProperty("invite_id", group.inviteId);
                entry.addProperty("group_color", group.color);
                // Today's photos synced to the group, and the members who took them.
                java.util.Set<String> takers = new java.util.HashSet<>();
                int photosToday = 0;
                for (ServerState.Photo photo : group.photos) {
                    if (!day(String.valueOf(photo.time)).equals(java.time.LocalDate.now())) continue;
                    takers.add(photo.userId);
                    photosToday++;
                }
                entry.addProperty("people_taken_num", takers.size());
                entry.addProperty("photo_taken_num", photosToday);
                entry.addProperty("group_role", group.members.get(userId).role);
                // The comments others left on the user's photos in the group.
                int comments = 0;
                for (ServerState.Photo photo : group.photos) {
                    if (!photo.userId.equals(userId)) continue;
                    for (ServerState.Comment comment : photo.comments) if (!comment.userId.equals(userId)) comments++;
                }
                JsonObject newComment = new JsonObject();
                newComment.addProperty("num", String.valueOf(comments));
                newComment.addProperty("headimgurl", "");
                entry.add("newComment", newComment);
                groups.add(entry);
            }
            JsonObject data = new JsonObject();
            data.add("groups", groups);
            return data;
        });
        server.serve("workgroup/v4/watermark/all", call -> {
            String userId = call.text("user_id", "userID");
            JsonArray groups = new JsonArray();
            for (ServerState.Group group : state.groupsOf(userId)) groups.add(watermarkInfo(group, group.members.get(userId)));
            JsonObject data = new JsonObject();
            data.add("groups", groups);
            return data;
        });
        server.serve("workgroup/v4/watermark/info", call -> {
            ServerState.Group group = state.groups.get(call.text("group_id", "groupID"));
            if (group == null) return AccountRoutes.status(-2, "no such group");
            ServerState.Member member = group.members.get(call.text("user_id", "userID"));
            if (member == null) return AccountRoutes.status(-3, "not in the group");
            return watermarkInfo(group, member);
        });

        // ---- members and departments ----
        server.serve("workgroup/v3/user/list", call -> {
            ServerState.Group group = state.groups.get(call.text("group_id", "groupID"));
            if (group == null) return AccountRoutes.status(-2, "no such group");
            JsonArray users = new JsonArray();
            for (ServerState.Member member : group.members.values()) {
                ServerState.User user = state.usersById.get(member.userId);
                JsonObject entry = new JsonObject();
                entry.addProperty("user_id", user.id);
                entry.addProperty("nickname", state.nameIn(group, user.id));
                entry.addProperty("headimgurl", user.headimgurl);
                entry.addProperty("group_role", member.role);
                JsonArray path = new JsonArray();
                for (String id : member.departmentIds) path.add(departmentPath(group, id));
                entry.add("department_path", path);
                users.add(entry);
            }
            JsonObject data = new JsonObject();
            data.add("user_list", users);
            return data;
        });
        // One department's page: the way down to it, the departments under it and its own members.
        server.serve("app/department/user/list", call -> {
            ServerState.Group group = state.groups.get(call.text("groupID", "group_id"));
            if (group == null) return AccountRoutes.status(-2, "no such group");
            String departmentId = call.text("departmentID").isEmpty() ? "0" : call.text("departmentID");
            boolean all = call.body.has("all") && call.body.get("all").getAsBoolean();
            JsonArray route = new JsonArray();
            for (String id = departmentId; !"0".equals(id); id = group.departments.get(id).parentId) {
                route.add(department(group, group.departments.get(id)));
            }
            JsonArray departments = new JsonArray();
            for (ServerState.Department d : group.departments.values()) {
                if (d.parentId.equals(departmentId)) departments.add(department(group, d));
            }
            JsonArray members = new JsonArray();
            for (ServerState.Member member : group.members.values()) {
                if (!all && !member.departmentIds.contains(departmentId)) continue;
                ServerState.User user = state.usersById.get(member.userId);
                JsonObject entry = new JsonObject();
                entry.addProperty("id", user.id);
                entry.addProperty("avatar", user.headimgurl);
                entry.addProperty("name", state.nameIn(group, user.id));
                entry.addProperty("userID", user.id);
                entry.addProperty("role", member.role);
                entry.addProperty("quit", false);
                members.add(entry);
            }
            // The picker that adds to a department (addDepartmentID): it, those above it and its members are not offered.
            String target = call.text("addDepartmentID");
            JsonArray disabledDepartments = new JsonArray();
            JsonArray disabledUsers = new JsonArray();
            for (String id = target; group.departments.containsKey(id); id = group.departments.get(id).parentId) disabledDepartments.add(id);
            for (ServerState.Member member : group.members.values()) if (group.departments.containsKey(target) && member.departmentIds.contains(target)) disabledUsers.add(member.userId);
            JsonObject data = new JsonObject();
            data.add("departmentRoute", route);
            data.add("department", departments);
            data.add("member", members);
            data.add("disableDepartmentID", disabledDepartments);
            data.add("disableUserID", disabledUsers);
            data.addProperty("photoViewPermission", AdminRoutes.viewPermission(group, call.text("userID", "user_id")));
            return data;
        });
        server.serve("app/department/add", call -> {
            ServerState.Group group = state.groups.get(call.text("groupID", "group_id"));
            if (group == null) return AccountRoutes.status(-2, "no such group");
            ServerState.Member member = group.members.get(call.text("userID", "user_id"));
            if (member == null || member.role == 0) return AccountRoutes.status(-10, "only the group's admins add departments");
            String parent = call.text("parentDepartmentID").isEmpty() ? "0" : call.text("parentDepartmentID");
            String name = call.text("departmentName").trim();
            if (name.isEmpty()) return AccountRoutes.status(-2, "no name");
            ServerState.Department department = new ServerState.Department(state.newId(), parent, name);
            group.departments.put(department.id, department);
            int level = 1;
            for (String id = parent; !"0".equals(id); id = group.departments.get(id).parentId) level++;
            JsonObject data = new JsonObject();
            data.addProperty("departmentID", department.id);
            data.addProperty("departmentLevel", level);
            data.addProperty("departmentNum", group.departments.size());
            return data;
        });
    }

    static void installNoticesAndMessages(AppServerStandIn server) {
        ServerState state = server.state;
        server.serve("workgroup/notice/create", call -> {
            ServerState.Group group = state.groups.get(call.text("groupID", "group_id"));
            if (group == null) return AccountRoutes.status(-2, "no such group");
            ServerState.Member member = group.members.get(call.text("userID", "user_id"));
            if (member == null) return AccountRoutes.status(-3, "not in the group");
            if (member.role == 0) return AccountRoutes.status(-10, "only the group's admins publish notices");
            String content = call.text("content").trim();
            if (content.isEmpty()) return AccountRoutes.status(-2, "no content");
            group.notices.add(0, new ServerState.Notice(member.userId, System.currentTimeMillis() / 1000, content));
            state.tellMembers(group, "New announcement", group.name, content);
            return new JsonObject();
        });
        // The group's photo reminder: its admins set it (an empty one clears it), every member reads it.
        server.serve("app/notice/take/photo/set", call -> {
            ServerState.Group group = state.groups.get(call.text("groupID", "group_id"));
            if (group == null) return AccountRoutes.status(-2, "no such group");
            ServerState.Member member = group.members.get(call.text("userID", "user_id"));
            if (member == null) return AccountRoutes.status(-3, "not in the group");
            if (member.role == 0) return AccountRoutes.status(-10, "only the group's admins set photo reminders");
            group.photoRemind = new JsonObject();
            for (String field : new String[] {"weekly", "times", "tips"}) {
                if (call.body.has(field)) group.photoRemind.add(field, call.body.get(field).deepCopy());
            }
            return new JsonObject();
        });
        server.serve("app/notice/take/photo/get", call -> {
            ServerState.Group group = state.groups.get(call.text("groupID", "group_id"));
            if (group == null) return AccountRoutes.status(-2, "no such group");
            if (!group.members.containsKey(call.text("userID", "user_id"))) return AccountRoutes.status(-3, "not in the group");
            return group.photoRemind.deepCopy();
        });
        // Pages of 20 notices; the page condition is the index the next page starts at.
        server.serve("workgroup/notice/list", call -> {
            ServerState.Group group = state.groups.get(call.text("groupID", "group_id"));
            if (group == null) return AccountRoutes.status(-2, "no such group");
            ServerState.Member member = group.members.get(call.text("userID", "user_id"));
            if (member == null) return AccountRoutes.status(-3, "not in the group");
            int from = call.text("lastPageCond").matches("\\d+") ? Integer.parseInt(call.text("lastPageCond")) : 0;
            int to = Math.min(group.notices.size(), from + 20);
            JsonArray notices = new JsonArray();
            for (ServerState.Notice notice : group.notices.subList(Math.min(from, to), to)) {
                JsonObject entry = new JsonObject();
                entry.addProperty("creator", state.nameIn(group, notice.creatorId));
                entry.addProperty("timestamp", String.valueOf(notice.time));
                entry.addProperty("content", notice.content);
                notices.add(entry);
            }
            JsonObject data = new JsonObject();
            data.addProperty("admin", member.role);
            data.addProperty("lastPageCond", to < group.notices.size() ? String.valueOf(to) : "");
            data.add("notices", notices);
            return data;
        });
        // The user's messages, newest first, 20 a page after the last one shown (lastMsgID).
        server.serve("workgroup/v4/message/page", call -> {
            String userId = call.text("userID", "user_id");
            String groupId = call.text("group_id", "groupID");
            String last = call.text("lastMsgID");
            JsonArray msgs = new JsonArray();
            boolean started = last.isEmpty();
            boolean more = false;
            for (int i = state.messages.size() - 1; i >= 0; i--) {
                ServerState.Message message = state.messages.get(i);
                if (!message.userId.equals(userId) || !(groupId.isEmpty() || groupId.equals(message.groupId))) continue;
                if (!started) {
                    started = message.id.equals(last);
                    continue;
                }
                if (msgs.size() == 20) {
                    more = true;
                    break;
                }
                msgs.add(message(state, message));
            }
            JsonObject data = new JsonObject();
            data.addProperty("isLastPage", !more);
            data.add("msgs", msgs);
            return data;
        });
    }

    static JsonObject message(ServerState state, ServerState.Message message) {
        ServerState.Group group = state.groups.get(message.groupId);
        JsonObject entry = new JsonObject();
        entry.addProperty("msgID", message.id);
        entry.addProperty("msgType", "group");
        entry.addProperty("userID", message.userId);
        entry.addProperty("timestamp", String.valueOf(message.time));
        JsonObject groupInfo = new JsonObject();
        groupInfo.addProperty("name", group.name);
        groupInfo.addProperty("color", group.color);
        entry.add("group", groupInfo);
        JsonObject form = new JsonObject();
        form.addProperty("id", message.card == null ? "F00001" : "F00002");
        form.addProperty("backupId", form.get("id").getAsString());
        entry.add("form", form);
        JsonObject content = new JsonObject();
        content.addProperty("name", message.title);
        content.addProperty("groupId", message.groupId);
        content.addProperty("subTitle", message.subTitle);
        content.addProperty("remarks", "");
        content.addProperty("imgURL", "");
        JsonArray texts = new JsonArray();
        JsonObject text = new JsonObject();
        text.addProperty("title", "");
        text.addProperty("value", message.text);
        texts.add(text);
        content.add("texts", message.card == null ? texts : message.card.get("texts"));
        entry.add("content", content);
        if (message.card != null) entry.add("action", message.card.get("action"));
        return entry;
    }

    static void installSites(AppServerStandIn server) {
        ServerState state = server.state;
        // Whether the group asks its members to confirm the customer a photo is at (2), as its admin set it.
        server.serve("app/group/customer/config/query", call -> {
            if (!state.groups.containsKey(call.text("groupID", "group_id"))) return AccountRoutes.status(-2, "no such group");
            JsonObject data = new JsonObject();
            data.addProperty("confirmPoiStatus", state.groups.get(call.text("groupID", "group_id")).confirmPoiStatus);
            return data;
        });
        // A site added, or (with its id) changed; a name the group has already is refused with
        // 100000 until the app confirms it (confirmLocation 2).
        AppServerStandIn.Route save = call -> {
            ServerState.Group group = state.groups.get(call.text("groupID", "group_id"));
            if (group == null) return AccountRoutes.status(-2, "no such group");
            String name = call.text("customerName").trim();
            if (name.isEmpty()) return AccountRoutes.status(-2, "no name");
            ServerState.Site site = group.sites.get(call.text("customerID"));
            if (site == null && !"2".equals(call.text("confirmLocation", "skipDupCheck"))) {
                for (ServerState.Site other : group.sites.values()) {
                    if (other.name.equals(name)) return AccountRoutes.status(100000, "the group has a site of this name");
                }
            }
            if (site == null) {
                site = new ServerState.Site(state.newId());
                site.createdBy = ReportRoutes.userOf(state, call);
                group.sites.put(site.id, site);
            }
            site.name = name;
            site.address = call.text("address");
            site.contactName = call.text("contractName");
            site.contactTel = call.text("contractTel");
            site.coverFile = call.text("coverFile");
            site.lat = call.text("lat").isEmpty() ? 0 : Double.parseDouble(call.text("lat"));
            site.lng = call.text("lng").isEmpty() ? 0 : Double.parseDouble(call.text("lng"));
            JsonObject data = new JsonObject();
            data.addProperty("customerID", site.id);
            return data;
        };
        server.serve("app/group/customer/add", save);
        server.serve("app/group/customer/edit", save);
    }

    static void installWatermarks(AppServerStandIn server) {
        ServerState state = server.state;
        // Adds a team watermark under the id the app gave it (or a new one) or replaces the one with
        // that id; only the group's admins (the chief admin and the managers) may.
        server.serve("workgroup/v4/watermark/addedit", call -> {
            ServerState.Group group = state.groups.get(call.text("group_id", "groupID"));
            if (group == null) return AccountRoutes.status(-2, "no such group");
            ServerState.Member member = group.members.get(call.text("user_id", "userID"));
            if (member == null) return AccountRoutes.status(-3, "not in the group");
            if (member.role == 0) return AccountRoutes.status(-10, "only the group's admins edit team watermarks");
            JsonObject watermark = call.json("watermark").getAsJsonObject().deepCopy();
            String id = watermark.has("id") ? watermark.get("id").getAsString() : "";
            if (id.isEmpty()) id = state.newId();
            JsonObject old = group.watermarks.get(id);
            int version = old == null ? 1 : Integer.parseInt(old.get("version").getAsString()) + 1;
            String now = String.valueOf(System.currentTimeMillis() / 1000);
            watermark.addProperty("id", id);
            watermark.addProperty("update_time", now);
            watermark.addProperty("version", String.valueOf(version));
            group.watermarks.put(id, watermark);
            JsonObject data = new JsonObject();
            data.addProperty("id", id);
            data.addProperty("update_time", now);
            data.addProperty("createTime", old == null ? now : old.has("createTime") ? old.get("createTime").getAsString() : now);
            if (old == null) watermark.addProperty("createTime", now);
            return data;
        });
        server.serve("workgroup/v4/watermark/delete", call -> {
            ServerState.Group group = state.groups.get(call.text("group_id", "groupID"));
            if (group == null) return AccountRoutes.status(-2, "no such group");
            ServerState.Member member = group.members.get(call.text("user_id", "userID"));
            if (member == null) return AccountRoutes.status(-3, "not in the group");
            if (member.role == 0) return AccountRoutes.status(-10, "only the group's admins delete team watermarks");
            if (group.watermarks.remove(call.text("watermark_id")) == null) return AccountRoutes.status(-4, "no such watermark");
            return new JsonObject();
        });
        // The template library: the group's saved watermarks, one category under the group's name.
        server.serve("workgroup/v4/watermark/templates", call -> {
            JsonArray categories = new JsonArray();
            ServerState.Group group = state.groups.get(call.text("groupID", "group_id"));
            if (group != null && group.members.containsKey(call.text("userID", "user_id"))) {
                JsonArray templates = new JsonArray();
                for (JsonObject watermark : group.watermarks.values()) {
                    JsonObject template = new JsonObject();
                    template.add("id", watermark.get("id"));
                    template.add("name", JsonParser.parseString(watermark.get("content").getAsString()).getAsJsonObject().get("name"));
                    template.add("content", watermark.get("content"));
                    templates.add(template);
                }
                JsonObject category = new JsonObject();
                category.addProperty("categroyName", group.name);
                category.add("templates", templates);
                categories.add(category);
            }
            JsonObject data = new JsonObject();
            data.add("categories", categories);
            return data;
        });
    }

    static void installAlbum(AppServerStandIn server) {
        ServerState state = server.state;
        server.serve("workgroup/v5/info/oneday", albumDay(state, false));
        server.serve("workgroup/v5/info/workreport", albumDay(state, true));
        // The figures of a day of the group's album, which fill in the overview's card: the day's photos.
        server.serve("workgroup/v5/info/oneday/statistics", call -> {
            ServerState.Group group = state.groups.get(call.text("groupID", "group_id"));
            if (group == null) return AccountRoutes.status(-2, "no such group");
            if (!group.members.containsKey(call.text("userID", "user_id"))) return AccountRoutes.status(-3, "not in the group");
            int photoNum = 0;
            for (ServerState.Photo photo : group.photos) if (day(String.valueOf(photo.time)).equals(day(call.text("time")))) photoNum++;
            JsonObject card = new JsonObject();
            card.addProperty("data", String.valueOf(photoNum));
            JsonArray overview = new JsonArray();
            overview.add(card);
            JsonObject data = new JsonObject();
            data.add("teamOverview", overview);
            return data;
        });
        // A comment on a member's photos of a day (the photo group the day's list names), kept
        // with the first of them.
        server.serve("workgroup/v5/comment/create", call -> {
            ServerState.Group group = state.groups.get(call.text("groupID", "group_id"));
            if (group == null) return AccountRoutes.status(-2, "no such group");
            ServerState.Member member = group.members.get(call.text("userID", "user_id"));
            if (member == null) return AccountRoutes.status(-3, "not in the group");
            String[] photoGroup = call.text("photoGroupID").split("-", 3);
            java.util.List<ServerState.Photo> photos = photoGroup.length < 3 || !photoGroup[0].equals(group.id)
                    ? java.util.List.of() : dayPhotos(group, photoGroup[1], day(photoGroup[2]));
            if (photos.isEmpty()) return AccountRoutes.status(-4, "no such photos");
            String content = call.text("content").trim();
            if (content.isEmpty()) return AccountRoutes.status(-2, "no content");
            JsonArray contents = call.json("contents") != null && call.json("contents").isJsonArray() ? call.json("contents").getAsJsonArray() : new JsonArray();
            ServerState.Comment comment = new ServerState.Comment(state.newId(), member.userId, System.currentTimeMillis(), content, contents);
            photos.get(0).comments.add(comment);
            JsonObject data = new JsonObject();
            data.addProperty("commentID", comment.id);
            data.add("comment", comment(state, comment));
            return data;
        });
        // A photo's file, sent to the server itself (when the cloud store refuses it), kept under its name.
        server.serve("workgroup/v4/uploadfile", call -> {
            if (!state.usersById.containsKey(call.text("user_id", "userID"))) return AccountRoutes.status(-1, "no such user");
            byte[] file = call.files.get("file_content");
            String name = call.text("file_name");
            if (file == null || name.isEmpty()) return AccountRoutes.status(-2, "no file");
            state.files.put(name, file);
            JsonObject data = new JsonObject();
            data.addProperty("headimgurl", "http://localhost:" + AppServerStandIn.PORT + "/files/" + name);
            return data;
        });
        // A photo synced to the user's groups: it joins each group's album on the day it was taken.
        server.serve("workgroup/v4/upload", call -> {
            String userId = call.text("user_id", "userID");
            if (!state.usersById.containsKey(userId)) return AccountRoutes.status(-1, "no such user");
            com.google.gson.JsonElement groupIds = call.json("group_ids");
            if (groupIds == null || !groupIds.isJsonArray() || groupIds.getAsJsonArray().size() == 0) return AccountRoutes.status(-2, "no group");
            for (com.google.gson.JsonElement id : groupIds.getAsJsonArray()) {
                ServerState.Group group = state.groups.get(id.getAsString());
                if (group == null || !group.members.containsKey(userId)) return AccountRoutes.status(-3, "not in the group");
            }
            for (com.google.gson.JsonElement id : groupIds.getAsJsonArray()) {
                ServerState.Photo photo = new ServerState.Photo(state.newId(), userId, seconds(call.text("time", "checkTime")), call.text("file_name"));
                photo.lat = call.text("lat");
                photo.lng = call.text("lng");
                photo.location = call.text("location");
                photo.sourceType = call.text("sourceType").isEmpty() ? 0 : Integer.parseInt(call.text("sourceType"));
                com.google.gson.JsonElement site = call.json("groupLocation");
                if (site != null && site.isJsonObject() && site.getAsJsonObject().has("locationID")) photo.siteId = site.getAsJsonObject().get("locationID").getAsString();
                photo.mediaType = call.text("mediaType").isEmpty() ? 0 : Integer.parseInt(call.text("mediaType"));
                com.google.gson.JsonElement comment = call.json("userComment");
                if (comment != null && comment.isJsonObject() && comment.getAsJsonObject().has("data") && comment.getAsJsonObject().get("data").isJsonObject()) {
                    com.google.gson.JsonElement watermark = comment.getAsJsonObject().getAsJsonObject("data").get("groupWatermarkID");
                    if (watermark != null && !watermark.isJsonNull()) photo.groupWatermarkId = watermark.getAsString();
                }
                // Its file: put in the cloud store under group/photo/, or sent to the server itself.
                String stored = OssRoutes.BUCKET + "/group/photo/" + photo.fileName;
                if (server.oss.objects.containsKey(stored)) photo.url = "http://localhost:" + AppServerStandIn.PORT + "/" + stored;
                else if (state.files.containsKey(photo.fileName)) photo.url = "http://localhost:" + AppServerStandIn.PORT + "/files/" + photo.fileName;
                state.groups.get(id.getAsString()).photos.add(photo);
                CustomerRoutes.tellVisit(state, state.groups.get(id.getAsString()), photo);
            }
            return new JsonObject();
        });
        // A photo deleted from the group by the member who synced it (within the time the group's
        // switch gives), or by one of its managers: it leaves the group's album, feed and statistics.
        AppServerStandIn.Route deletePhoto = call -> {
            ServerState.Group group = state.groups.get(call.text("group_id", "groupID"));
            if (group == null) return AccountRoutes.status(-2, "no such group");
            ServerState.Member member = group.members.get(call.text("user_id", "userID"));
            if (member == null) return AccountRoutes.status(-3, "not in the group");
            ServerState.Photo photo = ScoreRoutes.photo(group, call.text("photo_id"));
            if (photo == null) return AccountRoutes.status(-5, "the photo was deleted");
            boolean asAdmin = call.path.contains("/admin/");
            if (asAdmin ? member.role == 0 : !photo.userId.equals(member.userId)) return AccountRoutes.status(-10, "not the photo's owner or an admin");
            if (!group.mayDelete(photo, member.userId)) return AccountRoutes.status(-39, "Members may delete a photo only within " + (group.deleteType == 1 ? "one hour" : "24 hours") + " of syncing it");
            group.photos.remove(photo);
            return new JsonObject();
        };
        server.serve("workgroup/v2/user/delete/photo", deletePhoto);
        server.serve("workgroup/v3/admin/delete/photo", deletePhoto);
        installAttendance(server);
    }

    /**
     * A day of the group's album: each member's photos of that day, the members who took none left
     * out; or (workReports) only the work reports among them, which the album's second tab lists.
     */
    static AppServerStandIn.Route albumDay(ServerState state, boolean workReports) {
        return call -> {
            ServerState.Group group = state.groups.get(call.text("groupID", "group_id"));
            if (group == null) return AccountRoutes.status(-2, "no such group");
            if (!group.members.containsKey(call.text("userID", "user_id"))) return AccountRoutes.status(-3, "not in the group");
            java.time.LocalDate day = day(call.text("time"));
            JsonArray people = new JsonArray();
            int photoNum = 0;
            boolean anyWorkReport = false;
            for (ServerState.Member member : group.members.values()) {
                if (!AdminRoutes.sees(group, call.text("userID", "user_id"), member.userId)) continue;
                JsonArray photos = new JsonArray();
                for (ServerState.Photo photo : dayPhotos(group, member.userId, day)) {
                    anyWorkReport |= photo.sourceType == 4;
                    if (!workReports || photo.sourceType == 4) photos.add(AlbumRoutes.viewedPhoto(state, group, photo, call.text("userID", "user_id")));
                }
                if (photos.size() == 0) continue;
                photoNum += photos.size();
                ServerState.User user = state.usersById.get(member.userId);
                JsonObject person = new JsonObject();
                person.addProperty("user_id", user.id);
                person.addProperty("in_group", true);
                person.addProperty("nickname", state.nameIn(group, user.id));
                person.addProperty("headimgurl", user.headimgurl);
                person.addProperty("sourceType", 1);
                person.addProperty("sourceTypeDetail", workReports ? 4 : 0);
                person.addProperty("photoGroupID", group.id + "-" + user.id + "-" + day);
                person.addProperty("del_perm", user.id.equals(call.text("userID", "user_id")) || group.members.get(call.text("userID", "user_id")).role > 0);
                person.add("photos", photos);
                JsonArray comments = new JsonArray();
                for (ServerState.Photo photo : dayPhotos(group, user.id, day)) {
                    for (ServerState.Comment comment : photo.comments) comments.add(comment(state, comment));
                }
                person.add("comments", comments);
                people.add(person);
            }
            JsonObject data = new JsonObject();
            data.addProperty("group_name", group.name);
            data.addProperty("date", day.toString());
            data.addProperty("is_last_page", true);
            data.addProperty("people_num", String.valueOf(group.members.size()));
            data.addProperty("people_taken_num", String.valueOf(people.size()));
            data.addProperty("people_not_taken_num", String.valueOf(group.members.size() - people.size()));
            data.addProperty("can_view_others", group.photoPermission != 1 || ScoreRoutes.canScore(group, call.text("userID", "user_id")));
            data.addProperty("canShareOthers", AdminRoutes.mayShare(group, call.text("userID", "user_id")));
            data.addProperty("canScore", ScoreRoutes.canScore(group, call.text("userID", "user_id")));
            data.addProperty("photoNum", photoNum);
            data.addProperty("isPhotoExist", !group.photos.isEmpty());
            data.addProperty("photoViewPermission", AdminRoutes.viewPermission(group, call.text("userID", "user_id")));
            data.addProperty("showWorkReport", anyWorkReport);
            // The overview's card of the day's photos: its figure comes with the day's statistics.
            JsonObject card = new JsonObject();
            card.addProperty("largeTitle", "");
            card.addProperty("smallTitle", "photos");
            card.addProperty("data", "");
            JsonArray overview = new JsonArray();
            overview.add(card);
            data.add("teamOverview", overview);
            data.add("people", people);
            return data;
        };
    }

    /** The period's check-ins, each member's day counted against their attendance rule (AttendanceRoutes.item). */
    static void installAttendance(AppServerStandIn server) {
        ServerState state = server.state;
        server.serve("app/attendance/statistic", call -> {
            ServerState.Group group = state.groups.get(call.text("groupID", "group_id"));
            if (group == null) return AccountRoutes.status(-2, "no such group");
            ServerState.Member viewer = group.members.get(call.text("userID", "user_id"));
            if (viewer == null) return AccountRoutes.status(-3, "not in the group");
            JsonObject parameters = call.json("parameters").getAsJsonObject();
            java.time.LocalDate from = day(parameters.get("startDate").getAsString());
            java.time.LocalDate to = day(parameters.get("endDate").getAsString());
            JsonArray items = new JsonArray();
            JsonArray users = new JsonArray();
            int checkedIn = 0;
            int absent = 0;
            int photoCount = 0;
            JsonArray noRule = new JsonArray();
            for (ServerState.Member member : shownMembers(group, viewer, parameters.get("userIDs"))) {
                for (java.time.LocalDate day = from; !day.isAfter(to) && (day.equals(from) || !day.isAfter(java.time.LocalDate.now())); day = day.plusDays(1)) {
                    JsonObject item = AttendanceRoutes.item(state, group, member, day);
                    int status = item.get("status").getAsInt();
                    if (status == 0 || status == -1) checkedIn++;
                    if (status == 1) absent++;
                    photoCount += item.get("photoCount").getAsInt();
                    items.add(item);
                }
                ServerState.User user = state.usersById.get(member.userId);
                JsonObject entry = new JsonObject();
                entry.addProperty("userHeader", user.headimgurl);
                entry.addProperty("userID", user.id);
                entry.addProperty("userName", state.nameIn(group, user.id));
                users.add(entry);
                if (AttendanceRoutes.ruleOf(group, member) == null) noRule.add(user.id);
            }
            JsonArray chunks = new JsonArray();
            for (JsonObject rule : group.attendanceRules.values()) {
                JsonObject chunk = new JsonObject();
                chunk.add("ruleChunkID", rule.get("ruleChunkID"));
                chunk.add("ruleChunkName", rule.get("ruleTitle"));
                chunks.add(chunk);
            }
            JsonObject data = new JsonObject();
            data.addProperty("attendanceCount", checkedIn);
            data.addProperty("unAttendanceCount", absent);
            data.add("attendanceDatas", items);
            data.addProperty("canViewOthers", viewer.role > 0);
            data.addProperty("photoCount", photoCount);
            data.addProperty("userRole", viewer.role);
            data.add("users", users);
            data.add("ruleChunks", chunks);
            data.add("noPunchClock", noRule);
            return data;
        });
        // Each member's photos of the day by the hour they were taken.
        server.serve("app/attendance/statistic/photo", call -> {
            ServerState.Group group = state.groups.get(call.text("groupID", "group_id"));
            if (group == null) return AccountRoutes.status(-2, "no such group");
            ServerState.Member viewer = group.members.get(call.text("userID", "user_id"));
            if (viewer == null) return AccountRoutes.status(-3, "not in the group");
            java.time.LocalDate day = day(call.text("time"));
            JsonArray people = new JsonArray();
            int most = 0;
            for (ServerState.Member member : shownMembers(group, viewer, call.json("userIDs"))) {
                java.util.TreeMap<Integer, Integer> byHour = new java.util.TreeMap<>();
                for (ServerState.Photo photo : dayPhotos(group, member.userId, day)) {
                    byHour.merge(java.time.Instant.ofEpochSecond(photo.time).atZone(java.time.ZoneId.systemDefault()).getHour(), 1, Integer::sum);
                }
                if (byHour.isEmpty()) continue;
                ServerState.User user = state.usersById.get(member.userId);
                JsonArray hours = new JsonArray();
                int total = 0;
                for (java.util.Map.Entry<Integer, Integer> hour : byHour.entrySet()) {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("hour", hour.getKey());
                    entry.addProperty("photoNumber", hour.getValue());
                    hours.add(entry);
                    total += hour.getValue();
                    most = Math.max(most, hour.getValue());
                }
                JsonObject person = new JsonObject();
                person.addProperty("userID", user.id);
                person.addProperty("nickname", state.nameIn(group, user.id));
                person.addProperty("headimgurl", user.headimgurl);
                person.addProperty("startTime", byHour.firstKey());
                person.addProperty("endTime", byHour.lastKey());
                person.addProperty("totalPhotoNumber", total);
                person.add("hours", hours);
                people.add(person);
            }
            JsonObject data = new JsonObject();
            data.addProperty("pageCond", "");
            data.add("hourlyPhotoDistribution", people);
            data.addProperty("maxPhotoNumber", most);
            return data;
        });
        server.serve("app/attendance/statistic/location", visitors(state));
    }

    /** The sites each member visited that day: the group's sites that their photos of the day name. */
    static AppServerStandIn.Route visitors(ServerState state) {
        return call -> {
            ServerState.Group group = state.groups.get(call.text("groupID", "group_id"));
            if (group == null) return AccountRoutes.status(-2, "no such group");
            java.time.LocalDate day = day(call.text("time"));
            java.util.Set<String> allSites = new java.util.HashSet<>();
            JsonArray persons = new JsonArray();
            com.google.gson.JsonElement userIds = call.json("userIDs");
            for (ServerState.Member member : group.members.values()) {
                if (userIds != null && userIds.isJsonArray() && userIds.getAsJsonArray().size() > 0
                        && !userIds.getAsJsonArray().contains(new com.google.gson.JsonPrimitive(member.userId))) continue;
                java.util.Set<String> sites = new java.util.HashSet<>();
                for (ServerState.Photo photo : dayPhotos(group, member.userId, day)) if (group.sites.containsKey(photo.siteId)) sites.add(photo.siteId);
                if (sites.isEmpty()) continue;
                allSites.addAll(sites);
                ServerState.User user = state.usersById.get(member.userId);
                JsonObject person = new JsonObject();
                person.addProperty("userID", user.id);
                person.addProperty("nickname", state.nameIn(group, user.id));
                person.addProperty("headimgurl", user.headimgurl);
                person.addProperty("locationNums", sites.size());
                persons.add(person);
            }
            JsonObject data = new JsonObject();
            data.addProperty("pageCond", "");
            data.addProperty("locationTotal", allSites.size());
            data.add("routePersons", persons);
            return data;
        };
    }

    /** The members a statistics request covers: those it names (all when none), or only the viewer unless an admin asks. */
    static java.util.List<ServerState.Member> shownMembers(ServerState.Group group, ServerState.Member viewer, com.google.gson.JsonElement userIds) {
        java.util.List<ServerState.Member> shown = new java.util.ArrayList<>();
        for (ServerState.Member member : group.members.values()) {
            boolean named = userIds == null || !userIds.isJsonArray() || userIds.getAsJsonArray().size() == 0
                    || userIds.getAsJsonArray().contains(new com.google.gson.JsonPrimitive(member.userId));
            if (named && (viewer.role > 0 || member == viewer)) shown.add(member);
        }
        return shown;
    }

    /** The member's photos in the group taken on the day. */
    static java.util.List<ServerState.Photo> dayPhotos(ServerState.Group group, String userId, java.time.LocalDate day) {
        java.util.List<ServerState.Photo> photos = new java.util.ArrayList<>();
        for (ServerState.Photo photo : group.photos) {
            if (photo.userId.equals(userId) && day(String.valueOf(photo.time)).equals(day)) photos.add(photo);
        }
        return photos;
    }

    static JsonObject comment(ServerState state, ServerState.Comment comment) {
        ServerState.User author = state.usersById.get(comment.userId);
        JsonObject user = new JsonObject();
        user.addProperty("userID", author.id);
        user.addProperty("nickname", author.nickname);
        user.addProperty("headImgURL", author.headimgurl);
        JsonArray contents = new JsonArray();
        for (com.google.gson.JsonElement element : comment.contents) {
            JsonObject part = element.getAsJsonObject().deepCopy();
            ServerState.User named = state.usersById.get(part.has("userID") ? part.get("userID").getAsString() : "");
            part.addProperty("nickname", named == null ? "" : named.nickname);
            contents.add(part);
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("commentID", comment.id);
        entry.addProperty("content", comment.content);
        entry.add("contents", contents);
        entry.add("user", user);
        entry.addProperty("readAt", "0");
        entry.addProperty("createdAt", String.valueOf(comment.time));
        JsonArray replies = new JsonArray();
        for (ServerState.Comment reply : comment.replies) {
            JsonObject sub = comment(state, reply);
            JsonObject answered = comment(state, new ServerState.Comment(reply.replyTo.id, reply.replyTo.userId, reply.replyTo.time, reply.replyTo.content, reply.replyTo.contents));
            answered.remove("subComments");
            sub.add("replyTo", answered);
            replies.add(sub);
        }
        entry.add("subComments", replies);
        return entry;
    }

    /** A moment a request names, in seconds: a number of seconds or milliseconds, or a local date and time; now when none. */
    static long seconds(String time) {
        if (time.matches("\\d+")) {
            long value = Long.parseLong(time);
            return value > 100000000000L ? value / 1000 : value;
        }
        if (time.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}(:\\d{2})?")) {
            return java.time.LocalDateTime.parse(time.replace(' ', 'T')).atZone(java.time.ZoneId.systemDefault()).toEpochSecond();
        }
        return System.currentTimeMillis() / 1000;
    }

    /** The day a request's time names: a date, or a moment in seconds or milliseconds; today when none. */
    static java.time.LocalDate day(String time) {
        if (time.matches("\\d{4}-\\d{2}-\\d{2}.*")) return java.time.LocalDate.parse(time.substring(0, 10));
        if (time.matches("\\d+")) {
            long value = Long.parseLong(time);
            java.time.Instant instant = value > 100000000000L ? java.time.Instant.ofEpochMilli(value) : java.time.Instant.ofEpochSecond(value);
            return instant.atZone(java.time.ZoneId.systemDefault()).toLocalDate();
        }
        return java.time.LocalDate.now();
    }

    static java.time.LocalDateTime moment(long seconds) {
        return java.time.LocalDateTime.ofInstant(java.time.Instant.ofEpochSecond(seconds), java.time.ZoneId.systemDefault());
    }

    static JsonObject photo(ServerState state, ServerState.Photo photo) {
        ServerState.User user = state.usersById.get(photo.userId);
        JsonObject entry = new JsonObject();
        entry.addProperty("photoID", photo.id);
        entry.addProperty("largeURL", photo.url);
        entry.addProperty("smallURL", photo.url);
        if (photo.mediaType == 1) entry.addProperty("videoURL", photo.url);
        entry.addProperty("mediaType", photo.mediaType);
        // The time of day, which the app joins to the day it asked for; the moment in milliseconds.
        entry.addProperty("time", moment(photo.time).format(java.time.format.DateTimeFormatter.ofPattern("HH:mm:ss")));
        entry.addProperty("timeLong", photo.time * 1000);
        entry.addProperty("lat", photo.lat);
        entry.addProperty("lng", photo.lng);
        entry.addProperty("userID", user.id);
        entry.addProperty("nickname", user.nickname);
        entry.addProperty("headimgurl", user.headimgurl);
        return entry;
    }

    static JsonObject industry(ServerState.Industry industry) {
        JsonObject entry = new JsonObject();
        entry.addProperty("code", industry.code);
        entry.addProperty("name", industry.name);
        entry.addProperty("icon", "");
        JsonArray subTypes = new JsonArray();
        for (ServerState.Industry sub : industry.subTypes) subTypes.add(industry(sub));
        entry.add("subTypes", subTypes);
        return entry;
    }

    static String industryName(ServerState state, String code) {
        for (ServerState.Industry industry : state.industries) {
            if (industry.code.equals(code)) return industry.name;
            for (ServerState.Industry sub : industry.subTypes) if (sub.code.equals(code)) return sub.name;
        }
        return "";
    }

    static JsonObject department(ServerState.Group group, ServerState.Department department) {
        JsonObject entry = new JsonObject();
        entry.addProperty("id", department.id);
        entry.addProperty("avatar", "");
        entry.addProperty("name", department.name);
        int num = 0;
        for (ServerState.Member member : group.members.values()) if (member.departmentIds.contains(department.id)) num++;
        entry.addProperty("num", num);
        return entry;
    }

    static JsonArray departmentPath(ServerState.Group group, String departmentId) {
        JsonArray names = new JsonArray();
        for (String id = departmentId; !"0".equals(id); id = group.departments.get(id).parentId) {
            names.add(group.departments.get(id).name);
        }
        return names;
    }

    static JsonObject watermarkInfo(ServerState.Group group, ServerState.Member member) {
        JsonObject info = new JsonObject();
        info.addProperty("group_id", group.id);
        info.addProperty("group_name", group.name);
        info.addProperty("invite_id", group.inviteId);
        info.addProperty("people_number", group.members.size());
        info.addProperty("group_role", member.role);
        info.addProperty("group_color", group.color);
        JsonArray watermarks = new JsonArray();
        for (JsonObject watermark : group.watermarks.values()) if (WatermarkRoutes.mayUse(group, member, watermark)) watermarks.add(watermark.deepCopy());
        info.add("watermark_list", watermarks);
        info.addProperty("onlyGroupWatermark", group.onlyGroupWatermark);
        info.addProperty("status", 0);
        return info;
    }

    static JsonObject syncEntry(ServerState.Group group, ServerState.Member member) {
        JsonObject entry = new JsonObject();
        entry.addProperty("group_id", group.id);
        entry.addProperty("group_name", group.name);
        entry.addProperty("group_color", group.color);
        entry.addProperty("is_sync", member.sync);
        entry.addProperty("isHDEnable", 0);
        JsonArray watermarks = new JsonArray();
        for (JsonObject watermark : group.watermarks.values()) if (WatermarkRoutes.mayUse(group, member, watermark)) watermarks.add(watermark.deepCopy());
        entry.add("watermark_list", watermarks);
        entry.addProperty("onlyGroupWatermark", group.onlyGroupWatermark);
        entry.addProperty("isTouched", false);
        entry.addProperty("isDisabled", false);
        entry.addProperty("syncType", 0);
        entry.addProperty("isAdmin", member.role);
        JsonObject confirmPoi = new JsonObject();
        confirmPoi.addProperty("confirmPoiStatus", group.confirmPoiStatus);
        confirmPoi.addProperty("confirmPoiStatusSetTime", group.confirmPoiSetTime);
        confirmPoi.addProperty("confirmPoiStatusSetManager", group.confirmPoiSetBy);
        entry.add("confirmPoiConfig", confirmPoi);
        return entry;
    }
}
