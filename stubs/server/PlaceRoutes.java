// Stand-in for the app's own server (part of AppServerStandIn): the place list that the location
// service asks for at each fix (v2/place/list/group), the place sheet's search (place/around), the
// customer form's address search (address/v2/place/text: the places whose name or address holds the
// text, nearest first, wherever they are) and its map picker's places around a point
// (address/v2/place/around), the
// formatted address of a point that check-in shows, with the sites of the user's groups near it
// (v2/fmtaddress/group: the sites the admins added, within SITE_RADIUS_METERS), the accurate-location
// page's kinds of place (location/types) and search by name (place/text), and whether a point lies
// in China, with this server's time (inchina), that the app's clock waits for after a fix, and the
// weather at a fix (GetCurrentWeather): the one reported in the nearest place's district
// (AppServerStandIn.weather, a test's own call reports it), none where nothing is reported.
// The map service behind them can't be had, so the places are the ones this server holds
// (AppServerStandIn.places, a test's own call adds them): those within RADIUS_METERS of the fix,
// nearest first (the user's accurate places, which the request names, before the others), with the
// district of the first as the large position; a search keeps those
// whose name holds the text searched; the formatted address is the nearest's district and address,
// its place (locationDetail) the nearest's district and name.
// China is the box the app's own check takes (StringArrayUtils.isInChina).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class PlaceRoutes {

    /** How far from the fix a place is still listed, in metres. */
    static final double RADIUS_METERS = 1000;
    /** How far from the fix a group's site is still near, in metres: the largest site the site settings name (300 m). */
    static final double SITE_RADIUS_METERS = 300;

    /** A place this server knows: its name, address and district, where it lies. */
    public static final class Place {
        public final String name;
        public final String address;
        public final String district;
        public final double lat;
        public final double lng;

        public Place(String name, String address, String district, double lat, double lng) {
            this.name = name;
            this.address = address;
            this.district = district;
            this.lat = lat;
            this.lng = lng;
        }
    }

    /** The weather reported in a district: its kind and its temperature in degrees. */
    public static final class Weather {
        public final String weather;
        public final String temperature;

        public Weather(String weather, String temperature) {
            this.weather = weather;
            this.temperature = temperature;
        }
    }

    private PlaceRoutes() {
    }

    static void install(AppServerStandIn server) {
        server.serve("place/around", call -> {
            JsonObject data = new JsonObject();
            double lat = Double.parseDouble(call.text("lat"));
            double lng = Double.parseDouble(call.text("lng"));
            data.add("places", items(near(server, lat, lng, call.text("text")), lat, lng));
            return data;
        });
        server.serve("address/v2/place/text", call -> {
            double lat = Double.parseDouble(call.text("lat"));
            double lng = Double.parseDouble(call.text("lng"));
            String text = call.text("text");
            List<Place> found = new ArrayList<>();
            for (Place place : server.places) if (!text.isEmpty() && (place.name.contains(text) || place.address.contains(text))) found.add(place);
            found.sort((a, b) -> Double.compare(meters(lat, lng, a.lat, a.lng), meters(lat, lng, b.lat, b.lng)));
            JsonObject data = new JsonObject();
            data.add("places", addressItems(found, lat, lng));
            return data;
        });
        server.serve("address/v2/place/around", call -> {
            double lat = Double.parseDouble(call.text("lat"));
            double lng = Double.parseDouble(call.text("lng"));
            JsonObject data = new JsonObject();
            data.add("places", addressItems(near(server, lat, lng, ""), lat, lng));
            return data;
        });
        server.serve("v2/place/list/group", call -> {
            double lat = Double.parseDouble(call.text("lat"));
            double lng = Double.parseDouble(call.text("lng"));
            List<Place> near = near(server, lat, lng, "");
            // The user's accurate places (the page's saved ones, by id) come first, the nearest of them the point's place.
            List<String> saved = new ArrayList<>();
            if (call.body.has("preciseLocationIDs") && call.body.get("preciseLocationIDs").isJsonArray()) call.body.getAsJsonArray("preciseLocationIDs").forEach(id -> saved.add(id.getAsString()));
            near.sort((a, b) -> Boolean.compare(!saved.contains(a.district + "/" + a.name), !saved.contains(b.district + "/" + b.name)));
            JsonArray addresses = items(near, lat, lng);
            JsonObject data = new JsonObject();
            JsonArray districts = new JsonArray();
            if (!near.isEmpty()) {
                JsonObject district = new JsonObject();
                district.addProperty("id", 1);
                district.addProperty("name", near.get(0).district);
                districts.add(district);
                data.addProperty("largeposition", near.get(0).district);
                data.addProperty("smallposition", near.get(0).name);
            }
            data.add("largepositionList", districts);
            data.add("addressList", addresses);
            return data;
        });
        // The accurate-location page's search: the places whose name or address holds the text, wherever they lie, nearest first.
        server.serve("place/text", call -> {
            double lat = Double.parseDouble(call.text("lat"));
            double lng = Double.parseDouble(call.text("lng"));
            List<Place> found = new ArrayList<>();
            for (Place place : server.places) if (place.name.contains(call.text("text")) || place.address.contains(call.text("text"))) found.add(place);
            found.sort((a, b) -> Double.compare(meters(lat, lng, a.lat, a.lng), meters(lat, lng, b.lat, b.lng)));
            JsonObject data = new JsonObject();
            data.add("places", items(found, lat, lng));
            return data;
        });
        // The kinds of place the accurate-location page lets the user prefer.
        server.serve("location/types", call -> {
            JsonObject data = new JsonObject();
            data.add("typeList", types(server.state.placeTypes));
            return data;
        });
        server.serve("v2/fmtaddress/group", call -> {
            double lat = Double.parseDouble(call.text("lat"));
            double lng = Double.parseDouble(call.text("lng"));
            List<Place> near = near(server, lat, lng, "");
            JsonObject data = new JsonObject();
            data.addProperty("formatted_address", near.isEmpty() ? "" : near.get(0).district + " " + near.get(0).address);
            data.add("groupAddressList", sites(server.state, ReportRoutes.userOf(server.state, call), lat, lng));
            // The nearest place's district and name, as the app reads the point's place (its poi).
            JsonObject detail = new JsonObject();
            detail.addProperty("district", near.isEmpty() ? "" : near.get(0).district);
            detail.addProperty("poi", near.isEmpty() ? "" : near.get(0).name);
            data.add("locationDetail", detail);
            return data;
        });
        server.serve("GetCurrentWeather", call -> {
            List<Place> near = near(server, Double.parseDouble(call.text("lat")), Double.parseDouble(call.text("lng")), "");
            Weather weather = near.isEmpty() ? null : server.weather.get(near.get(0).district);
            JsonObject data = new JsonObject();
            if (weather != null) {
                data.addProperty("weather", weather.weather);
                data.addProperty("temperature", weather.temperature);
            }
            return data;
        });
        server.serve("inchina", call -> {
            double lat = Double.parseDouble(call.text("lat")), lng = Double.parseDouble(call.text("lng"));
            JsonObject data = new JsonObject();
            data.addProperty("in_china", lng >= 72.004 && lng <= 137.8347 && lat >= 0.8293 && lat <= 55.8271);
            data.addProperty("timestamp", System.currentTimeMillis() / 1000);
            data.addProperty("stopDevice", false);
            return data;
        });
    }

    /** The places within RADIUS_METERS of a point whose name holds the text, nearest first. */
    static List<Place> near(AppServerStandIn server, double lat, double lng, String text) {
        List<Place> near = new ArrayList<>();
        for (Place place : server.places) {
            if (meters(lat, lng, place.lat, place.lng) <= RADIUS_METERS && place.name.contains(text)) near.add(place);
        }
        near.sort((a, b) -> Double.compare(meters(lat, lng, a.lat, a.lng), meters(lat, lng, b.lat, b.lng)));
        return near;
    }

    /** The kinds of place as the app's location types read them: id, name, the map service's type codes, the finer kinds. */
    static JsonArray types(List<ServerState.Industry> kinds) {
        JsonArray types = new JsonArray();
        for (ServerState.Industry kind : kinds) {
            JsonObject type = new JsonObject();
            type.addProperty("id", Long.parseLong(kind.code));
            type.addProperty("name", kind.name);
            JsonArray codes = new JsonArray();
            codes.add(kind.code);
            type.add("typecodes", codes);
            type.add("subtypes", types(kind.subTypes));
            types.add(type);
        }
        return types;
    }

    /** The sites of the user's groups within SITE_RADIUS_METERS of a point, nearest first, as the app's group places read them. */
    static JsonArray sites(ServerState state, String userId, double lat, double lng) {
        List<JsonObject> near = new ArrayList<>();
        for (ServerState.Group group : state.groupsOf(userId)) {
            for (ServerState.Site site : group.sites.values()) {
                double meters = meters(lat, lng, site.lat, site.lng);
                if (meters > SITE_RADIUS_METERS) continue;
                JsonObject location = new JsonObject();
                location.addProperty("groupID", group.id);
                location.addProperty("groupName", group.name);
                location.addProperty("locationID", site.id);
                JsonObject item = new JsonObject();
                item.addProperty("name", site.name);
                item.addProperty("address", site.address);
                item.addProperty("distance", String.valueOf(Math.round(meters)));
                item.add("groupLocation", location);
                near.add(item);
            }
        }
        near.sort((a, b) -> Long.compare(a.get("distance").getAsLong(), b.get("distance").getAsLong()));
        JsonArray sites = new JsonArray();
        near.forEach(sites::add);
        return sites;
    }

    /** The places near a point, as the app's place items read them. */
    static JsonArray items(List<Place> near, double lat, double lng) {
        JsonArray addresses = new JsonArray();
        for (Place place : near) {
            JsonObject item = new JsonObject();
            item.addProperty("name", place.name);
            item.addProperty("address", place.address);
            item.addProperty("distance", Math.round(meters(lat, lng, place.lat, place.lng)) + "米｜");
            item.addProperty("lat", String.valueOf(place.lat));
            item.addProperty("lng", String.valueOf(place.lng));
            item.addProperty("locationID", place.district + "/" + place.name);
            addresses.add(item);
        }
        return addresses;
    }

    /** The places as the customer form's address items read them: the place's name, its district and address as the formatted address. */
    static JsonArray addressItems(List<Place> places, double lat, double lng) {
        JsonArray items = new JsonArray();
        for (Place place : places) {
            JsonObject item = new JsonObject();
            item.addProperty("name", place.name);
            item.addProperty("id", place.district + "/" + place.name);
            item.addProperty("address", place.address);
            item.addProperty("district", place.district);
            item.addProperty("city", "");
            item.addProperty("lat", place.lat);
            item.addProperty("lng", place.lng);
            item.addProperty("formattedAddress", place.district + " " + place.address);
            item.addProperty("distance", String.valueOf(Math.round(meters(lat, lng, place.lat, place.lng))));
            // A place is no customer: it has no type, phone or door picture of its own.
            item.addProperty("typecode", "");
            item.addProperty("tel", "");
            item.addProperty("coverFile", "");
            items.add(item);
        }
        return items;
    }

    /** The distance between two points on the earth, in metres (haversine). */
    static double meters(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
