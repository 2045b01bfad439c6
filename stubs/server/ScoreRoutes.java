// Stand-in for the app's own server (part of AppServerStandIn): the scores a group's admins give
// its members' synced photos, and the week's ranking and each member's scored photos that the
// score screens (ui/score) read, answered from ServerState and the request.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ScoreRoutes {

    private ScoreRoutes() {
    }

    /** Who may score a group's photos: its admins. */
    static boolean canScore(ServerState.Group group, String userId) {
        ServerState.Member member = group.members.get(userId);
        return member != null && member.role > 0;
    }

    static void install(AppServerStandIn server) {
        ServerState state = server.state;

        // One score (1 to 5) for a photo, replacing the one it had.
        server.serve("app/score/set", call -> {
            ServerState.Group group = state.groups.get(call.text("groupID"));
            if (group == null) return AccountRoutes.status(-2, "no such group");
            if (!canScore(group, call.text("userID"))) return AccountRoutes.status(-10, "only admins score");
            ServerState.Photo photo = photo(group, call.text("photoId", "photoID"));
            if (photo == null) return AccountRoutes.status(-5, "no such photo");
            int score = call.text("score").matches("\\d+") ? Integer.parseInt(call.text("score")) : 0;
            if (score < 1 || score > 5) return AccountRoutes.status(-1, "a score is 1 to 5");
            photo.score = score;
            photo.scorerId = call.text("userID");
            return new JsonObject();
        });
        server.serve("app/score/delete", call -> {
            ServerState.Group group = state.groups.get(call.text("groupID"));
            if (group == null) return AccountRoutes.status(-2, "no such group");
            if (!canScore(group, call.text("userID"))) return AccountRoutes.status(-10, "only admins score");
            ServerState.Photo photo = photo(group, call.text("photoId", "photoID"));
            if (photo == null) return AccountRoutes.status(-5, "no such photo");
            photo.score = 0;
            photo.scorerId = "";
            return new JsonObject();
        });

        // The week's ranking: each member whose photos of those days were scored, by their average.
        server.serve("app/score/statistics", call -> {
            ServerState.Group group = state.groups.get(call.text("groupID"));
            if (group == null) return AccountRoutes.status(-2, "no such group");
            String userId = call.text("userID");
            if (!group.members.containsKey(userId)) return AccountRoutes.status(-3, "not in the group");
            Map<String, List<Integer>> byMember = new LinkedHashMap<>();
            List<Integer> all = new ArrayList<>();
            for (ServerState.Photo photo : scored(group, call.text("start"), call.text("end"))) {
                byMember.computeIfAbsent(photo.userId, id -> new ArrayList<>()).add(photo.score);
                all.add(photo.score);
            }
            List<Map.Entry<String, List<Integer>>> ranked = new ArrayList<>(byMember.entrySet());
            ranked.sort((a, b) -> Double.compare(average(b.getValue()), average(a.getValue())));
            JsonArray scores = new JsonArray();
            for (int i = 0; i < ranked.size(); i++) {
                ServerState.User user = state.usersById.get(ranked.get(i).getKey());
                JsonObject person = new JsonObject();
                // Equal averages share a rank.
                boolean tie = i > 0 && average(ranked.get(i).getValue()) == average(ranked.get(i - 1).getValue());
                person.addProperty("rank", tie ? scores.get(i - 1).getAsJsonObject().get("rank").getAsInt() : i + 1);
                person.addProperty("userID", user.id);
                person.addProperty("nickname", state.nameIn(group, user.id));
                person.addProperty("headimgURL", user.headimgurl);
                person.addProperty("score", format(average(ranked.get(i).getValue())));
                person.addProperty("scoreCount", String.valueOf(ranked.get(i).getValue().size()));
                scores.add(person);
            }
            boolean admin = canScore(group, userId);
            JsonObject data = new JsonObject();
            data.add("scores", scores);
            data.addProperty("average", all.isEmpty() ? "0" : format(average(all)));
            data.addProperty("canScore", admin);
            data.addProperty("canViewOthers", admin);
            data.addProperty("canShareOthers", admin);
            data.addProperty("photoViewPermission", admin ? 1 : 0);
            return data;
        });

        // One member's scored photos of those days, as an admin or the member sees them.
        server.serve("app/score/user", call -> {
            ServerState.Group group = state.groups.get(call.text("groupID"));
            if (group == null) return AccountRoutes.status(-2, "no such group");
            String userId = call.text("userID");
            String colleague = call.text("colleagueUserID");
            if (!colleague.equals(userId) && !canScore(group, userId)) return AccountRoutes.status(-12, "only admins see others' scores");
            JsonArray photos = new JsonArray();
            for (ServerState.Photo photo : scored(group, call.text("start"), call.text("end"))) {
                if (!photo.userId.equals(colleague)) continue;
                JsonObject entry = scoredPhoto(state, photo);
                // Here the whole moment, as the member's score page reads it.
                entry.addProperty("time", TeamRoutes.moment(photo.time).format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
                photos.add(entry);
            }
            boolean admin = canScore(group, userId);
            JsonObject data = new JsonObject();
            data.add("photos", photos);
            data.addProperty("canScore", admin);
            data.addProperty("canViewOthers", admin);
            data.addProperty("canShareOthers", admin);
            return data;
        });
    }

    /** A photo as the album lists it, with its score and who gave it. */
    static JsonObject scoredPhoto(ServerState state, ServerState.Photo photo) {
        JsonObject entry = TeamRoutes.photo(state, photo);
        entry.addProperty("score", photo.score);
        ServerState.User scorer = state.usersById.get(photo.scorerId);
        entry.addProperty("scoreNickname", scorer == null ? "" : scorer.nickname);
        return entry;
    }

    static ServerState.Photo photo(ServerState.Group group, String id) {
        for (ServerState.Photo photo : group.photos) if (photo.id.equals(id)) return photo;
        return null;
    }

    /** The group's scored photos taken from the first day to the last, both named as dates. */
    private static List<ServerState.Photo> scored(ServerState.Group group, String start, String end) {
        LocalDate first = TeamRoutes.day(start);
        LocalDate last = TeamRoutes.day(end);
        List<ServerState.Photo> out = new ArrayList<>();
        for (ServerState.Photo photo : group.photos) {
            LocalDate day = TeamRoutes.day(String.valueOf(photo.time));
            if (photo.score > 0 && !day.isBefore(first) && !day.isAfter(last)) out.add(photo);
        }
        return out;
    }

    private static double average(List<Integer> scores) {
        double sum = 0;
        for (int score : scores) sum += score;
        return sum / scores.size();
    }

    private static String format(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format(java.util.Locale.ROOT, "%.1f", value);
    }
}
