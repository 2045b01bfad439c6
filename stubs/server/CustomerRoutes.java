// Stand-in for the app's own server (part of AppServerStandIn): a group's customers (its sites) and
// their visits, the visit routes and the track settings. A visit is a photo synced to the group
// that names the customer (its siteId): the customer list (location/list, with its counts in
// statistics) holds each customer with its last visit, filtered by the days since it; the search
// keeps the customers whose name holds the text; the detail lists its photos by day. A synced shot
// is offered the customers of the user's groups that confirm customers within SITE_RADIUS_METERS
// of the fix, nearest first (customer/query). A member's route of a day is their photos of that
// day in time order, the photos in a row at one customer (or one place) making one stop, with the
// stop's customer; the visitors of a day are the members whose photos named a customer. The track
// settings are the group's window and switch (its managers set them) and each member's own switch;
// the track terminal a user records to is their user number. The site statistics (location/config)
// are off until a manager sets their site size (location/size/set); each visit tells the group's
// managers the day's site statistics in a message card that opens them.
// Who asks is the request's userID, or its token where it carries none.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class CustomerRoutes {

    /** Customers a page of the list holds. */
    static final int PAGE = 20;

    private CustomerRoutes() {
    }

    static void install(AppServerStandIn server) {
        ServerState state = server.state;
        // The customers, each with its last visit: all (daysNotVisited -1), those visited today (0),
        // or those not visited in the last N days; the latest visited first.
        server.serve("app/group/customer/location/list", call -> {
            ServerState.Group group = state.groups.get(call.text("groupID"));
            if (group == null) return AccountRoutes.status(-2, "no such group");
            if (!group.members.containsKey(ReportRoutes.userOf(state, call))) return AccountRoutes.status(-3, "not in the group");
            int days = call.text("daysNotVisited").matches("-?\\d+") ? Integer.parseInt(call.text("daysNotVisited")) : -1;
            java.time.LocalDate today = java.time.LocalDate.now();
            List<ServerState.Site> shown = new ArrayList<>();
            for (ServerState.Site site : group.sites.values()) {
                ServerState.Photo last = lastVisit(group, site);
                java.time.LocalDate visited = last == null ? null : TeamRoutes.day(String.valueOf(last.time));
                if (days == 0 ? today.equals(visited) : days < 0 || visited == null || visited.isBefore(today.minusDays(days))) shown.add(site);
            }
            shown.sort((a, b) -> Long.compare(time(lastVisit(group, b)), time(lastVisit(group, a))));
            int from = call.text("pageCond").matches("\\d+") ? Integer.parseInt(call.text("pageCond")) : 0;
            int to = Math.min(shown.size(), from + PAGE);
            JsonArray locations = new JsonArray();
            for (ServerState.Site site : shown.subList(Math.min(from, to), to)) {
                JsonObject info = new JsonObject();
                info.addProperty("address", site.address);
                info.addProperty("coverFile", site.coverFile);
                info.addProperty("distance", "");
                info.addProperty("lat", site.lat);
                info.addProperty("lng", site.lng);
                info.addProperty("customerID", site.id);
                info.addProperty("customerName", site.name);
                info.addProperty("type", 1);
                JsonObject entry = new JsonObject();
                entry.add("info", info);
                entry.add("lastVisit", visit(state, group, site));
                locations.add(entry);
            }
            JsonObject data = new JsonObject();
            data.add("locations", locations);
            data.addProperty("pageCond", to < shown.size() ? String.valueOf(to) : "");
            return data;
        });
        // How many customers the group has, and how many of them were added in the last month.
        server.serve("app/group/customer/statistics", call -> {
            ServerState.Group group = state.groups.get(call.text("groupID"));
            if (group == null) return AccountRoutes.status(-2, "no such group");
            long monthAgo = java.time.ZonedDateTime.now().minusMonths(1).toEpochSecond();
            int added = 0;
            for (ServerState.Site site : group.sites.values()) if (site.createdAt >= monthAgo) added++;
            JsonObject data = new JsonObject();
            data.addProperty("total", group.sites.size());
            data.addProperty("lastMonthAdded", added);
            return data;
        });
        server.serve("app/group/customer/name/filter", call -> {
            ServerState.Group group = state.groups.get(call.text("groupID"));
            if (group == null) return AccountRoutes.status(-2, "no such group");
            String name = call.text("customerName").trim();
            JsonArray customers = new JsonArray();
            for (ServerState.Site site : group.sites.values()) {
                if (name.isEmpty() || !site.name.contains(name)) continue;
                JsonObject customer = new JsonObject();
                customer.addProperty("address", site.address);
                customer.addProperty("contractName", site.contactName);
                customer.addProperty("contractTel", site.contactTel);
                customer.addProperty("coverURL", site.coverFile);
                customer.addProperty("lat", site.lat);
                customer.addProperty("lng", site.lng);
                customer.addProperty("locationID", Long.parseLong(site.id));
                customer.addProperty("name", site.name);
                customers.add(customer);
            }
            JsonObject data = new JsonObject();
            data.add("customers", customers);
            return data;
        });
        // A customer with its last visit and its photos by day, the latest day first, 20 days a page.
        server.serve("app/group/customer/location/detail", call -> {
            ServerState.Group group = state.groups.get(call.text("groupID"));
            if (group == null) return AccountRoutes.status(-2, "no such group");
            ServerState.Site site = group.sites.get(call.text("customerID"));
            if (site == null) return AccountRoutes.status(-4, "no such customer");
            java.util.TreeMap<java.time.LocalDate, List<ServerState.Photo>> byDay = new java.util.TreeMap<>(java.util.Comparator.reverseOrder());
            for (ServerState.Photo photo : group.photos) {
                if (photo.siteId.equals(site.id)) byDay.computeIfAbsent(TeamRoutes.day(String.valueOf(photo.time)), d -> new ArrayList<>()).add(photo);
            }
            List<java.time.LocalDate> allDays = new ArrayList<>(byDay.keySet());
            int from = call.text("pageCond").matches("\\d+") ? Integer.parseInt(call.text("pageCond")) : 0;
            int to = Math.min(allDays.size(), from + PAGE);
            JsonArray days = new JsonArray();
            for (java.time.LocalDate day : allDays.subList(Math.min(from, to), to)) {
                JsonArray photos = new JsonArray();
                java.util.Set<String> names = new java.util.LinkedHashSet<>();
                for (ServerState.Photo photo : byDay.get(day)) {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("photoID", photo.id);
                    entry.addProperty("lat", photo.lat);
                    entry.addProperty("lng", photo.lng);
                    entry.addProperty("largeURL", photo.url);
                    entry.addProperty("mediaType", photo.mediaType);
                    entry.addProperty("sourceType", photo.sourceType);
                    photos.add(entry);
                    names.add(state.nameIn(group, photo.userId));
                }
                JsonObject entry = new JsonObject();
                entry.addProperty("day", day.toString());
                entry.add("photos", photos);
                entry.addProperty("userNames", String.join("，", names));
                days.add(entry);
            }
            JsonObject info = new JsonObject();
            info.addProperty("address", site.address);
            info.addProperty("coverFile", site.coverFile);
            ServerState.User creator = state.usersById.get(site.createdBy);
            info.addProperty("createdBy", creator == null ? "" : creator.nickname);
            info.addProperty("lat", String.valueOf(site.lat));
            info.addProperty("lng", String.valueOf(site.lng));
            info.addProperty("customerID", site.id);
            info.addProperty("customerName", site.name);
            info.addProperty("type", 1);
            info.addProperty("contractName", site.contactName);
            info.addProperty("contractTel", site.contactTel);
            JsonObject data = new JsonObject();
            data.add("info", info);
            data.add("lastVisit", visit(state, group, site));
            data.add("days", days);
            data.addProperty("pageCond", to < allDays.size() ? String.valueOf(to) : "");
            return data;
        });
        // A customer is removed by the group's managers or the member who added it; its photos stay.
        server.serve("app/group/customer/remove", call -> {
            ServerState.Group group = state.groups.get(call.text("groupID"));
            if (group == null) return AccountRoutes.status(-2, "no such group");
            ServerState.Member member = group.members.get(ReportRoutes.userOf(state, call));
            if (member == null) return AccountRoutes.status(-3, "not in the group");
            ServerState.Site site = group.sites.get(call.text("customerID"));
            if (site == null) return AccountRoutes.status(-4, "no such customer");
            if (member.role == 0 && !member.userId.equals(site.createdBy)) return AccountRoutes.status(-10, "only a manager of the group or the customer's author removes it");
            group.sites.remove(site.id);
            return new JsonObject();
        });
        // Whether members confirm the customer of each photo (2) or not (1); only the group's managers set it.
        server.serve("app/group/customer/config/set", call -> {
            ServerState.Group group = state.groups.get(call.text("groupID"));
            if (group == null) return AccountRoutes.status(-2, "no such group");
            ServerState.Member member = group.members.get(ReportRoutes.userOf(state, call));
            if (member == null) return AccountRoutes.status(-3, "not in the group");
            if (member.role == 0) return AccountRoutes.status(-10, "only the group's managers set it");
            int status = Integer.parseInt(call.text("confirmPoiStatus"));
            if (status != 1 && status != 2) return AccountRoutes.status(-2, "no such setting");
            group.confirmPoiStatus = status;
            group.confirmPoiSetTime = String.valueOf(System.currentTimeMillis() / 1000);
            group.confirmPoiSetBy = state.usersById.get(member.userId).nickname;
            return new JsonObject();
        });
        // The customers a shot may name: those of the named groups that confirm customers, within
        // SITE_RADIUS_METERS of the fix, nearest first.
        server.serve("app/group/customer/query", call -> {
            String userId = ReportRoutes.userOf(state, call);
            double lat = Double.parseDouble(call.text("lat"));
            double lng = Double.parseDouble(call.text("lng"));
            List<JsonObject> near = new ArrayList<>();
            JsonElement groupIds = call.json("groupIDs");
            for (ServerState.Group group : state.groupsOf(userId)) {
                if (group.confirmPoiStatus != 2 || groupIds == null || !groupIds.isJsonArray() || !groupIds.getAsJsonArray().contains(new com.google.gson.JsonPrimitive(group.id))) continue;
                for (ServerState.Site site : group.sites.values()) {
                    double meters = PlaceRoutes.meters(lat, lng, site.lat, site.lng);
                    if (meters > PlaceRoutes.SITE_RADIUS_METERS) continue;
                    JsonObject customer = new JsonObject();
                    customer.addProperty("address", site.address);
                    customer.addProperty("contractName", site.contactName);
                    customer.addProperty("contractTel", site.contactTel);
                    customer.addProperty("coverFile", site.coverFile);
                    customer.addProperty("customerID", site.id);
                    customer.addProperty("customerName", site.name);
                    customer.addProperty("distance", Math.round(meters) + "m");
                    customer.addProperty("groupID", group.id);
                    customer.addProperty("groupName", group.name);
                    customer.addProperty("lat", String.valueOf(site.lat));
                    customer.addProperty("lng", String.valueOf(site.lng));
                    near.add(customer);
                }
            }
            near.sort((a, b) -> Double.compare(PlaceRoutes.meters(lat, lng, a.get("lat").getAsDouble(), a.get("lng").getAsDouble()),
                    PlaceRoutes.meters(lat, lng, b.get("lat").getAsDouble(), b.get("lng").getAsDouble())));
            JsonArray customers = new JsonArray();
            near.forEach(customers::add);
            JsonObject data = new JsonObject();
            data.add("customers", customers);
            return data;
        });
        installRoutes(server);
        installTrack(server);
    }

    static void installRoutes(AppServerStandIn server) {
        ServerState state = server.state;
        // The members who visited customers that day, with how many (as check-in's sites tab counts them).
        server.serve("app/group/customer/photoroute/persons", TeamRoutes.visitors(state));
        // The members' routes of a day: a manager reads anyone's, a member only their own.
        server.serve("app/group/customer/photoroute", call -> {
            ServerState.Group group = state.groups.get(call.text("groupID"));
            if (group == null) return AccountRoutes.status(-2, "no such group");
            ServerState.Member viewer = group.members.get(ReportRoutes.userOf(state, call));
            if (viewer == null) return AccountRoutes.status(-3, "not in the group");
            java.time.LocalDate day = TeamRoutes.day(call.text("date"));
            JsonArray peoples = new JsonArray();
            JsonElement users = call.json("users");
            if (users != null && users.isJsonArray()) {
                for (JsonElement id : users.getAsJsonArray()) {
                    ServerState.Member member = group.members.get(id.getAsString());
                    if (member != viewer && viewer.role == 0) return AccountRoutes.status(-10, "only the group's managers read others' routes");
                    ServerState.User user = state.usersById.get(id.getAsString());
                    if (user != null) peoples.add(route(state, group, user, member != null, day));
                }
            }
            JsonObject data = new JsonObject();
            data.add("peoples", peoples);
            data.addProperty("isAdmin", viewer.role > 0);
            return data;
        });
        // The members for the map: those who took photos that day and those who did not (only the
        // viewer for a member).
        server.serve("workgroup/photoroute/persons", call -> {
            ServerState.Group group = state.groups.get(call.text("groupID"));
            if (group == null) return AccountRoutes.status(-2, "no such group");
            ServerState.Member viewer = group.members.get(call.text("userID"));
            if (viewer == null) return AccountRoutes.status(-3, "not in the group");
            java.time.LocalDate day = TeamRoutes.day(call.text("date"));
            JsonArray took = new JsonArray();
            JsonArray none = new JsonArray();
            for (ServerState.Member member : TeamRoutes.shownMembers(group, viewer, null)) {
                ServerState.User user = state.usersById.get(member.userId);
                int photos = TeamRoutes.dayPhotos(group, member.userId, day).size();
                JsonObject entry = new JsonObject();
                entry.addProperty("headimgurl", user.headimgurl);
                entry.addProperty("nickname", state.nameIn(group, user.id));
                entry.addProperty("photosNumber", photos);
                entry.addProperty("userID", user.id);
                entry.addProperty("trackStatus", "");
                (photos > 0 ? took : none).add(entry);
            }
            JsonObject data = new JsonObject();
            data.add("peoplesTake", took);
            data.add("peoplesUnTake", none);
            return data;
        });
    }

    static void installTrack(AppServerStandIn server) {
        ServerState state = server.state;
        server.serve("app/track/config/query", call -> {
            ServerState.Group group = state.groups.get(call.text("groupID"));
            if (group == null) return AccountRoutes.status(-2, "no such group");
            ServerState.Member member = group.members.get(call.text("userID"));
            if (member == null) return AccountRoutes.status(-3, "not in the group");
            JsonObject data = new JsonObject();
            data.addProperty("isAdmin", member.role > 0);
            data.add("groupConfig", trackSetting(group, group.trackEnable));
            data.add("userConfig", trackSetting(group, member.trackEnable));
            return data;
        });
        // The group's track window and switch: only its managers set them.
        server.serve("app/track/config", call -> {
            ServerState.Group group = state.groups.get(call.text("groupID"));
            if (group == null) return AccountRoutes.status(-2, "no such group");
            ServerState.Member member = group.members.get(call.text("userID"));
            if (member == null) return AccountRoutes.status(-3, "not in the group");
            if (member.role == 0) return AccountRoutes.status(-10, "only the group's managers set the group's track");
            String start = call.text("startTime"), end = call.text("endTime");
            if (!start.matches("\\d{2}:\\d{2}") || !end.matches("\\d{2}:\\d{2}") || start.compareTo(end) >= 0) return AccountRoutes.status(-2, "no such time window");
            group.trackEnable = Boolean.parseBoolean(call.text("enable"));
            group.trackStart = start;
            group.trackEnd = end;
            return new JsonObject();
        });
        // A member's own consent to be tracked in the group.
        server.serve("app/track/user/config", call -> {
            ServerState.Group group = state.groups.get(call.text("groupID"));
            if (group == null) return AccountRoutes.status(-2, "no such group");
            ServerState.Member member = group.members.get(call.text("userID"));
            if (member == null) return AccountRoutes.status(-3, "not in the group");
            member.trackEnable = Boolean.parseBoolean(call.text("enable"));
            return new JsonObject();
        });
        // The user's track rules over their groups: on where the group's track and their own are.
        server.serve("app/track/user/config/query", call -> {
            String userId = call.text("userID");
            if (!state.usersById.containsKey(userId)) return AccountRoutes.status(-1, "no such user");
            JsonArray rules = new JsonArray();
            for (ServerState.Group group : state.groupsOf(userId)) rules.add(trackSetting(group, group.trackEnable && group.members.get(userId).trackEnable));
            JsonObject data = new JsonObject();
            data.add("rules", rules);
            return data;
        });
        // The track terminal the user's phone records to: their user number, in the app's one track service.
        server.serve("app/track/terminalid", call -> {
            String userId = call.text("userID");
            if (!state.usersById.containsKey(userId)) return AccountRoutes.status(-1, "no such user");
            JsonObject data = new JsonObject();
            data.addProperty("terminalID", Long.parseLong(userId));
            data.addProperty("serviceID", 1);
            return data;
        });
        // The group's site statistics: on (locationStatus 2) once a site size is set, else off (1).
        server.serve("workgroup/location/config", call -> {
            ServerState.Group group = state.groups.get(call.text("groupID"));
            if (group == null) return AccountRoutes.status(-2, "no such group");
            ServerState.Member member = group.members.get(call.text("userID"));
            if (member == null) return AccountRoutes.status(-3, "not in the group");
            JsonObject data = new JsonObject();
            data.addProperty("groupRole", member.role);
            data.addProperty("locationStatus", group.locationSize > 0 ? 2 : 1);
            data.addProperty("locationRange", (int) PlaceRoutes.SITE_RADIUS_METERS);
            data.addProperty("locationSize", group.locationSize);
            return data;
        });
        // Turns the site statistics on at a site size (metres); only the group's managers may.
        server.serve("workgroup/location/size/set", call -> {
            ServerState.Group group = state.groups.get(call.text("groupID"));
            if (group == null) return AccountRoutes.status(-2, "no such group");
            ServerState.Member member = group.members.get(call.text("userID"));
            if (member == null) return AccountRoutes.status(-3, "not in the group");
            if (member.role == 0) return AccountRoutes.status(-10, "only the group's managers turn the site statistics on");
            int size = call.text("locationSize").matches("\\d+") ? Integer.parseInt(call.text("locationSize")) : 0;
            if (size <= 0) return AccountRoutes.status(-2, "no site size");
            group.locationSize = size;
            return new JsonObject();
        });
    }

    /**
     * A photo synced to the group that names one of its customers: the group's managers are told the
     * day's site statistics (customers visited, members who visited), a card that opens them.
     */
    static void tellVisit(ServerState state, ServerState.Group group, ServerState.Photo photo) {
        if (!group.sites.containsKey(photo.siteId)) return;
        java.time.LocalDate day = TeamRoutes.day(String.valueOf(photo.time));
        java.util.Set<String> sites = new java.util.HashSet<>(), visitors = new java.util.HashSet<>();
        for (ServerState.Photo other : group.photos) {
            if (!group.sites.containsKey(other.siteId) || !TeamRoutes.day(String.valueOf(other.time)).equals(day)) continue;
            sites.add(other.siteId);
            visitors.add(other.userId);
        }
        JsonArray texts = new JsonArray();
        for (String[] figure : new String[][] {{"Customers visited", String.valueOf(sites.size())}, {"Members visiting", String.valueOf(visitors.size())}}) {
            JsonObject text = new JsonObject();
            text.addProperty("title", figure[0]);
            text.addProperty("value", figure[1]);
            texts.add(text);
        }
        JsonObject content = new JsonObject();
        content.addProperty("groupId", group.id);
        JsonObject toview = new JsonObject();
        toview.addProperty("type", "TOVIEW_LOCAL_PAGE");
        toview.addProperty("subtype", "the_group_location_statistics");
        toview.add("content", content);
        JsonObject action = new JsonObject();
        action.addProperty("name", "View site statistics");
        action.add("toview", toview);
        JsonObject card = new JsonObject();
        card.add("texts", texts);
        card.add("action", action);
        for (ServerState.Member member : group.members.values()) {
            if (member.role == 0) continue;
            ServerState.Message message = new ServerState.Message(state.newId(), member.userId, group.id, System.currentTimeMillis() / 1000,
                    "Site statistics", day.toString(), "");
            message.card = card;
            state.messages.add(message);
        }
    }

    /** The latest photo of the group that names the site; null when none does. */
    static ServerState.Photo lastVisit(ServerState.Group group, ServerState.Site site) {
        ServerState.Photo last = null;
        for (ServerState.Photo photo : group.photos) if (photo.siteId.equals(site.id) && (last == null || photo.time >= last.time)) last = photo;
        return last;
    }

    static long time(ServerState.Photo photo) {
        return photo == null ? 0 : photo.time;
    }

    /** The site's last visit, as the app's LastVisitedInfo reads it: who, when (seconds), that day's photos there. */
    static JsonObject visit(ServerState state, ServerState.Group group, ServerState.Site site) {
        ServerState.Photo last = lastVisit(group, site);
        JsonObject visit = new JsonObject();
        if (last == null) return visit;
        java.time.LocalDate day = TeamRoutes.day(String.valueOf(last.time));
        int count = 0;
        for (ServerState.Photo photo : TeamRoutes.dayPhotos(group, last.userId, day)) if (photo.siteId.equals(site.id)) count++;
        visit.addProperty("userID", last.userId);
        visit.addProperty("nickname", state.nameIn(group, last.userId));
        visit.addProperty("time", String.valueOf(last.time));
        visit.addProperty("tag", TeamRoutes.moment(last.time).format(java.time.format.DateTimeFormatter.ofPattern("MM-dd HH:mm")));
        visit.addProperty("photoCount", count);
        return visit;
    }

    /** A member's route of the day: their photos in time order, those in a row at one customer or one place making one stop. */
    static JsonObject route(ServerState state, ServerState.Group group, ServerState.User user, boolean inGroup, java.time.LocalDate day) {
        List<ServerState.Photo> photos = new ArrayList<>(TeamRoutes.dayPhotos(group, user.id, day));
        photos.sort((a, b) -> Long.compare(a.time, b.time));
        List<List<ServerState.Photo>> stops = new ArrayList<>();
        for (ServerState.Photo photo : photos) {
            List<ServerState.Photo> stop = stops.isEmpty() ? null : stops.get(stops.size() - 1);
            if (stop != null && stop.get(0).siteId.equals(photo.siteId) && (!photo.siteId.isEmpty() || stop.get(0).location.equals(photo.location))) stop.add(photo);
            else stops.add(new ArrayList<>(List.of(photo)));
        }
        JsonArray locations = new JsonArray();
        java.util.Set<String> customers = new java.util.HashSet<>();
        long distance = 0;
        java.time.format.DateTimeFormatter clock = java.time.format.DateTimeFormatter.ofPattern("HH:mm");
        for (int i = 0; i < stops.size(); i++) {
            List<ServerState.Photo> stop = stops.get(i);
            ServerState.Photo first = stop.get(0), last = stop.get(stop.size() - 1);
            ServerState.Site site = group.sites.get(first.siteId);
            if (site != null) customers.add(site.id);
            JsonArray stopPhotos = new JsonArray();
            for (ServerState.Photo photo : stop) {
                JsonObject entry = new JsonObject();
                entry.addProperty("largeurl", photo.url);
                entry.addProperty("smallurl", photo.url);
                entry.addProperty("videoURL", photo.mediaType == 1 ? photo.url : "");
                entry.addProperty("lat", photo.lat);
                entry.addProperty("lng", photo.lng);
                entry.addProperty("locationType", "wgs84");
                entry.addProperty("mediaType", photo.mediaType);
                entry.addProperty("photoID", photo.id);
                entry.addProperty("sourceType", photo.sourceType);
                entry.addProperty("sourceTypeDetail", photo.sourceType);
                entry.addProperty("time", String.valueOf(photo.time));
                entry.add("videoInfo", new JsonObject());
                stopPhotos.add(entry);
            }
            // The leg to the next stop: its length as the crow flies, and the time it took.
            String leg = "";
            if (i + 1 < stops.size()) {
                ServerState.Photo next = stops.get(i + 1).get(0);
                long meters = Math.round(PlaceRoutes.meters(number(last.lat), number(last.lng), number(next.lat), number(next.lng)));
                distance += meters;
                leg = meters + "米 " + minutes(next.time - last.time);
            }
            JsonObject position = new JsonObject();
            position.addProperty("lat", first.lat);
            position.addProperty("lng", first.lng);
            JsonObject texts = new JsonObject();
            texts.addProperty("routeType", 0);
            texts.addProperty("addr", site != null ? site.name : first.location);
            texts.addProperty("consumptionOfTime", "");
            texts.addProperty("lat", first.lat);
            texts.addProperty("lng", first.lng);
            texts.add("coordMatch", position);
            texts.addProperty("locationType", "wgs84");
            texts.addProperty("predictDrive", "");
            texts.addProperty("predictWalk", "");
            texts.addProperty("startTime", TeamRoutes.moment(first.time).format(clock));
            texts.addProperty("lostTimeDuration", "");
            texts.addProperty("stayTimeDuration", minutes(last.time - first.time));
            texts.addProperty("distanceTimeConsuming", leg);
            JsonObject customer = new JsonObject();
            customer.addProperty("isCustomer", site != null);
            customer.addProperty("customerID", site != null ? site.id : "");
            JsonObject location = new JsonObject();
            location.add("photos", stopPhotos);
            location.add("texts", texts);
            location.add("customerInfo", customer);
            locations.add(location);
        }
        JsonObject people = new JsonObject();
        people.addProperty("totalDistance", distance);
        people.addProperty("totalDuration", photos.isEmpty() ? 0 : (photos.get(photos.size() - 1).time - photos.get(0).time) * 1000);
        people.addProperty("totalCustomer", customers.size());
        people.addProperty("delPerm", false);
        people.addProperty("headimgurl", user.headimgurl);
        people.addProperty("inGroup", inGroup);
        people.add("locations", locations);
        people.addProperty("trackURL", "");
        people.addProperty("nickname", user.nickname);
        people.addProperty("userID", user.id);
        return people;
    }

    static double number(String text) {
        return text.isEmpty() ? 0 : Double.parseDouble(text);
    }

    static String minutes(long seconds) {
        return (seconds / 60) + "分钟";
    }

    static JsonObject trackSetting(ServerState.Group group, boolean enable) {
        JsonObject setting = new JsonObject();
        setting.addProperty("enable", enable);
        setting.addProperty("groupID", group.id);
        setting.addProperty("startTime", group.trackStart);
        setting.addProperty("endTime", group.trackEnd);
        setting.addProperty("trackDescription", "");
        return setting;
    }
}
