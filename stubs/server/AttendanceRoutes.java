// Stand-in for the app's own server (part of AppServerStandIn): a group's attendance rules (list,
// conflict check, add, change, delete; a member follows one rule at a time), each member's day
// counted against their rule (on and off work by the rule's times, which the statistics in
// TeamRoutes and a day's recount read), and the period's statistics exported as a spreadsheet
// (written with fastexcel), served back at the address the answer names, as uploaded files are.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

final class AttendanceRoutes {

    private AttendanceRoutes() {
    }

    static void install(AppServerStandIn server) {
        ServerState state = server.state;

        server.serve("app/attendance/rule/query", call -> {
            ServerState.Group group = state.groups.get(call.text("groupID", "group_id"));
            if (group == null) return AccountRoutes.status(-2, "no such group");
            if (!group.members.containsKey(call.text("userID", "user_id"))) return AccountRoutes.status(-3, "not in the group");
            JsonArray rules = new JsonArray();
            for (JsonObject rule : group.attendanceRules.values()) rules.add(named(state, group, rule));
            JsonObject data = new JsonObject();
            data.add("ruleChunks", rules);
            return data;
        });
        // The departments and members named that another rule (not the one being changed) names too.
        server.serve("app/attendance/rule/conflict", call -> {
            ServerState.Group group = state.groups.get(call.text("groupID", "group_id"));
            if (group == null) return AccountRoutes.status(-2, "no such group");
            if (!DepartmentRoutes.isAdmin(group, call.text("userID", "user_id"))) return AccountRoutes.status(-10, "only the group's admins set attendance rules");
            JsonArray departments = new JsonArray();
            JsonArray users = new JsonArray();
            for (JsonObject rule : group.attendanceRules.values()) {
                if (rule.get("ruleChunkID").getAsString().equals(call.text("ruleChunkID"))) continue;
                for (String id : DepartmentRoutes.ids(call.json("attendanceDepartmentIDs"))) if (ids(rule, "attendanceDepartmentIDs").contains(id)) departments.add(id);
                for (String id : DepartmentRoutes.ids(call.json("attendanceUserIDs"))) if (ids(rule, "attendanceUserIDs").contains(id)) users.add(id);
            }
            JsonObject data = new JsonObject();
            data.add("conflictDepartmentIDs", departments);
            data.add("conflictUserIDs", users);
            return data;
        });
        AppServerStandIn.Route save = call -> {
            ServerState.Group group = state.groups.get(call.text("groupID", "group_id"));
            if (group == null) return AccountRoutes.status(-2, "no such group");
            if (!DepartmentRoutes.isAdmin(group, call.text("userID", "user_id"))) return AccountRoutes.status(-10, "only the group's admins set attendance rules");
            JsonObject rule = call.json("ruleChunk").getAsJsonObject().deepCopy();
            boolean update = call.path.endsWith("/update");
            String id = update && rule.has("ruleChunkID") ? rule.get("ruleChunkID").getAsString() : state.newId();
            if (update && !group.attendanceRules.containsKey(id)) return AccountRoutes.status(-4, "no such rule");
            rule.addProperty("ruleChunkID", id);
            // The departments and members it names leave the other rules: each follows one rule.
            for (JsonObject other : group.attendanceRules.values()) {
                if (other.get("ruleChunkID").getAsString().equals(id)) continue;
                for (String field : new String[] {"attendanceDepartmentIDs", "attendanceUserIDs"}) {
                    JsonArray kept = new JsonArray();
                    for (String named : ids(other, field)) if (!ids(rule, field).contains(named)) kept.add(named);
                    other.add(field, kept);
                }
            }
            group.attendanceRules.put(id, rule);
            return new JsonObject();
        };
        server.serve("app/attendance/rule", save);
        server.serve("app/attendance/rule/update", save);
        server.serve("app/attendance/rule/delete", call -> {
            ServerState.Group group = state.groups.get(call.text("groupID", "group_id"));
            if (group == null) return AccountRoutes.status(-2, "no such group");
            if (!DepartmentRoutes.isAdmin(group, call.text("userID", "user_id"))) return AccountRoutes.status(-10, "only the group's admins set attendance rules");
            if (group.attendanceRules.remove(call.text("ruleChunkID")) == null) return AccountRoutes.status(-4, "no such rule");
            return new JsonObject();
        });
        // A member's day counted again from the day's photos and their rule (a member for themselves, an admin for anyone).
        server.serve("app/attendance/recalc", call -> {
            ServerState.Group group = state.groups.get(call.text("groupID", "group_id"));
            if (group == null) return AccountRoutes.status(-2, "no such group");
            String viewer = call.text("userID", "user_id");
            JsonObject parameters = call.json("parameters").getAsJsonObject();
            ServerState.Member member = group.members.get(parameters.get("userID").getAsString());
            if (member == null || !group.members.containsKey(viewer)) return AccountRoutes.status(-3, "not in the group");
            if (!member.userId.equals(viewer) && !DepartmentRoutes.isAdmin(group, viewer)) return AccountRoutes.status(-10, "only the group's admins recount others");
            JsonObject data = new JsonObject();
            data.add("newData", item(state, group, member, TeamRoutes.day(parameters.get("date").getAsString())));
            return data;
        });
        // The period's statistics as a spreadsheet: each member's days (exportType 0) or their sums (1).
        server.serve("app/attendance/export", call -> {
            ServerState.Group group = state.groups.get(call.text("groupID", "group_id"));
            if (group == null) return AccountRoutes.status(-2, "no such group");
            ServerState.Member viewer = group.members.get(call.text("userID", "user_id"));
            if (viewer == null) return AccountRoutes.status(-3, "not in the group");
            if (viewer.role == 0) return AccountRoutes.status(-10, "only the group's admins export attendance");
            JsonObject parameters = call.json("parameters").getAsJsonObject();
            LocalDate from = TeamRoutes.day(parameters.get("startDate").getAsString());
            LocalDate to = TeamRoutes.day(parameters.get("endDate").getAsString());
            boolean sums = parameters.has("exportType") && parameters.get("exportType").getAsInt() == 1;
            String name = "attendance-" + group.id + "-" + from + "-" + to + (sums ? "-summary" : "") + ".xlsx";
            state.files.put(name, spreadsheet(state, group, TeamRoutes.shownMembers(group, viewer, parameters.get("userIDs")), from, to, sums));
            JsonObject data = new JsonObject();
            data.addProperty("fileName", name);
            data.addProperty("exportURL", "http://localhost:" + AppServerStandIn.PORT + "/files/" + name);
            data.addProperty("exportResult", 0);
            return data;
        });
    }

    /** The member's rule: the one naming them, or else one naming a department they are in; null when none. */
    static JsonObject ruleOf(ServerState.Group group, ServerState.Member member) {
        for (JsonObject rule : group.attendanceRules.values()) if (ids(rule, "attendanceUserIDs").contains(member.userId)) return rule;
        for (JsonObject rule : group.attendanceRules.values()) {
            for (String id : ids(rule, "attendanceDepartmentIDs")) if (member.departmentIds.contains(id)) return rule;
        }
        return null;
    }

    /**
     * A member's day as the statistics read it: with no rule, checked in (0) when they took a
     * photo, else absent (1); with one, a rest day (2) off its work days, absent with no photo,
     * else each of the rule's times with the first photo in it as on work and the last as off
     * work (0 in time, 1 late, 2 left early, 3 missing, 4 still to come today), the day
     * abnormal (-1) when any is late, early or missing or the hours fall short.
     */
    static JsonObject item(ServerState state, ServerState.Group group, ServerState.Member member, LocalDate day) {
        List<ServerState.Photo> photos = TeamRoutes.dayPhotos(group, member.userId, day);
        photos.sort((a, b) -> Long.compare(a.time, b.time));
        JsonObject rule = ruleOf(group, member);
        JsonObject item = new JsonObject();
        item.addProperty("date", day.toString());
        item.addProperty("userID", member.userId);
        item.addProperty("photoCount", photos.size());
        item.addProperty("workSecond", photos.isEmpty() ? 0 : photos.get(photos.size() - 1).time - photos.get(0).time);
        item.addProperty("workHoursStatus", 0);
        item.addProperty("attendanceType", rule == null ? 0 : rule.get("attendanceType").getAsInt());
        item.addProperty("attendanceTypeFmt", rule == null ? "" : fmt(rule));
        item.addProperty("ruleChunkID", rule == null ? "" : rule.get("ruleChunkID").getAsString());
        JsonArray bucket = new JsonArray();
        item.add("bucket", bucket);
        if (rule == null || !ints(rule, "workDays").contains(day.getDayOfWeek().getValue())) {
            item.addProperty("status", rule != null ? 2 : photos.isEmpty() ? 1 : 0);
            return item;
        }
        if (photos.isEmpty()) {
            item.addProperty("status", 1);
            return item;
        }
        boolean fixed = rule.get("attendanceType").getAsInt() == 2;
        boolean abnormal = false;
        int nowMinute = LocalDate.now().equals(day) ? LocalDateTime.now().getHour() * 60 + LocalDateTime.now().getMinute() : 24 * 60;
        JsonArray times = rule.has("timeRules") ? rule.getAsJsonArray("timeRules") : new JsonArray();
        for (int i = 0; i < times.size(); i++) {
            JsonObject time = times.get(i).getAsJsonObject();
            int start = time.get("startTime").getAsInt();
            int end = time.get("endTime").getAsInt();
            // A fixed rule takes the photos from its early limit before the start to its late limit after the end.
            int from = fixed ? start - rule.get("onworkEffectiveStart").getAsInt() : 0;
            int to = fixed ? end + rule.get("offworkEffectiveEnd").getAsInt() : 24 * 60;
            List<ServerState.Photo> taken = new ArrayList<>();
            for (ServerState.Photo photo : photos) if (minute(photo) >= from && minute(photo) <= to) taken.add(photo);
            ServerState.Photo on = taken.isEmpty() ? null : taken.get(0);
            ServerState.Photo off = taken.size() < 2 ? null : taken.get(taken.size() - 1);
            int onStatus = on == null ? (nowMinute < start ? 4 : 3) : fixed && minute(on) > start ? 1 : 0;
            int offStatus = off == null ? (nowMinute < end ? 4 : 3) : fixed && minute(off) < end ? 2 : 0;
            abnormal |= onStatus == 1 || onStatus == 3 || offStatus == 2 || offStatus == 3;
            JsonObject checkin = new JsonObject();
            checkin.addProperty("num", i + 1);
            checkin.addProperty("photoCount", taken.size());
            checkin.add("onWork", timing(on, onStatus));
            checkin.add("offWork", timing(off, offStatus));
            JsonObject bounds = new JsonObject();
            bounds.addProperty("attendanceTimeID", i);
            bounds.addProperty("startTime", start);
            bounds.addProperty("endTime", end);
            checkin.add("rule", bounds);
            bucket.add(checkin);
        }
        boolean shortHours = rule.get("attendanceType").getAsInt() == 1 && item.get("workSecond").getAsLong() < rule.get("minDuration").getAsInt() * 60L;
        item.addProperty("workHoursStatus", shortHours ? 1 : 0);
        item.addProperty("status", abnormal || shortHours ? -1 : 0);
        return item;
    }

    static JsonObject timing(ServerState.Photo photo, int status) {
        JsonObject timing = new JsonObject();
        timing.addProperty("address", photo == null ? "" : photo.location);
        timing.addProperty("mediaType", photo == null ? 0 : photo.mediaType);
        timing.addProperty("photoSmallURL", photo == null ? "" : photo.url);
        timing.addProperty("photoURL", photo == null ? "" : photo.url);
        timing.addProperty("photoTime", photo == null ? "" : String.format("%02d:%02d", minute(photo) / 60, minute(photo) % 60));
        timing.addProperty("photoDate", photo == null ? "" : TeamRoutes.day(String.valueOf(photo.time)).toString());
        timing.addProperty("status", status);
        return timing;
    }

    static int minute(ServerState.Photo photo) {
        LocalDateTime taken = TeamRoutes.moment(photo.time);
        return taken.getHour() * 60 + taken.getMinute();
    }

    /** The rule's way and times, as the day's detail shows them under its name. */
    static String fmt(JsonObject rule) {
        StringBuilder text = new StringBuilder(rule.get("attendanceType").getAsInt() == 2 ? "Fixed hours" : "Flexible hours");
        JsonArray times = rule.has("timeRules") ? rule.getAsJsonArray("timeRules") : new JsonArray();
        for (JsonElement time : times) {
            int start = time.getAsJsonObject().get("startTime").getAsInt();
            int end = time.getAsJsonObject().get("endTime").getAsInt();
            text.append(String.format(" %02d:%02d-%02d:%02d", start / 60, start % 60, end / 60, end % 60));
        }
        return text.toString();
    }

    /** The rule as the list shows it: the names of the departments and members it names now. */
    static JsonObject named(ServerState state, ServerState.Group group, JsonObject rule) {
        JsonObject shown = rule.deepCopy();
        JsonArray departments = new JsonArray();
        JsonArray users = new JsonArray();
        List<String> names = new ArrayList<>();
        for (String id : ids(rule, "attendanceDepartmentIDs")) {
            String name = group.departments.containsKey(id) ? group.departments.get(id).name : "0".equals(id) ? group.name : id;
            departments.add(name);
            names.add(name);
        }
        for (String id : ids(rule, "attendanceUserIDs")) {
            String name = state.usersById.containsKey(id) ? state.nameIn(group, id) : id;
            users.add(name);
            names.add(name);
        }
        shown.add("attendanceDepartmentNames", departments);
        shown.add("attendanceUserNames", users);
        shown.addProperty("attendanceMemberTitle", String.join("\u3001", names));
        return shown;
    }

    static List<String> ids(JsonObject rule, String field) {
        return DepartmentRoutes.ids(rule.get(field));
    }

    static List<Integer> ints(JsonObject rule, String field) {
        List<Integer> values = new ArrayList<>();
        for (String value : ids(rule, field)) values.add(Integer.parseInt(value));
        return values;
    }

    static byte[] spreadsheet(ServerState state, ServerState.Group group, List<ServerState.Member> members, LocalDate from, LocalDate to, boolean sums) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            org.dhatim.fastexcel.Workbook book = new org.dhatim.fastexcel.Workbook(out, "XCamera", "1.0");
            org.dhatim.fastexcel.Worksheet sheet = book.newWorksheet(group.name);
            String[] head = sums ? new String[] {"Name", "Days checked in", "Days abnormal", "Days absent", "Photos"}
                    : new String[] {"Name", "Date", "Rule", "Status", "On work", "Off work", "Hours", "Photos"};
            for (int c = 0; c < head.length; c++) sheet.value(0, c, head[c]);
            int row = 1;
            for (ServerState.Member member : members) {
                String name = state.nameIn(group, member.userId);
                int[] counts = new int[4]; // checked in, abnormal, absent, photos
                for (LocalDate day = from; !day.isAfter(to) && !day.isAfter(LocalDate.now()); day = day.plusDays(1)) {
                    JsonObject item = item(state, group, member, day);
                    int status = item.get("status").getAsInt();
                    if (status < 2) counts[status == 0 ? 0 : status == -1 ? 1 : 2]++;
                    counts[3] += item.get("photoCount").getAsInt();
                    if (sums) continue;
                    JsonArray bucket = item.getAsJsonArray("bucket");
                    sheet.value(row, 0, name);
                    sheet.value(row, 1, day.toString());
                    sheet.value(row, 2, item.get("attendanceTypeFmt").getAsString());
                    sheet.value(row, 3, new String[] {"Abnormal", "Normal", "Absent", "Rest day"}[status + 1]);
                    sheet.value(row, 4, bucket.size() == 0 ? "" : bucket.get(0).getAsJsonObject().getAsJsonObject("onWork").get("photoTime").getAsString());
                    sheet.value(row, 5, bucket.size() == 0 ? "" : bucket.get(bucket.size() - 1).getAsJsonObject().getAsJsonObject("offWork").get("photoTime").getAsString());
                    sheet.value(row, 6, Math.round(item.get("workSecond").getAsLong() / 360.0) / 10.0);
                    sheet.value(row++, 7, item.get("photoCount").getAsInt());
                }
                if (!sums) continue;
                sheet.value(row, 0, name);
                for (int c = 0; c < 4; c++) sheet.value(row, c + 1, counts[c]);
                row++;
            }
            book.finish();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
