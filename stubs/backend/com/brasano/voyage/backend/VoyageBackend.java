// Stand-in for the Voyage backend that networking/VoyageAPI calls: answers every path of that interface
// from stubs/backend/voyage-data.json (found under the working directory, "user.dir") and serves one
// placeholder PNG for every media URL. Image and GeoJSON URLs are built on the server's own base URL.
package com.brasano.voyage.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

public class VoyageBackend {

    private static final double RADIUS_KM = 50;
    private static final int HOME_PAGE = 10;
    private static final String[] PARTNERS = {"hotels", "restaurants", "activities"};
    private static final Gson GSON = new Gson();
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR42mOw7lsKRAwQCgAmbgW5oa0GdwAAAABJRU5ErkJggg==");

    private final HttpServer server;
    private final JsonObject data;
    private final String base;

    private VoyageBackend(HttpServer server, JsonObject data) {
        this.server = server;
        this.data = data;
        this.base = "http://localhost:" + server.getAddress().getPort();
        for (JsonObject w : all("parcours")) { // a walk stands where its first step is
            w.add("lat", start(w).get("lat"));
            w.add("lon", start(w).get("lon"));
        }
    }

    public static VoyageBackend start(int port) throws IOException {
        JsonObject data;
        try (Reader reader = Files.newBufferedReader(Paths.get(System.getProperty("user.dir"), "stubs", "backend", "voyage-data.json"))) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        VoyageBackend backend = new VoyageBackend(server, data);
        server.createContext("/", backend::answer);
        server.start();
        return backend;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println("Voyage backend on port " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8089).port());
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> q = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        if (path.contains("/media/")) {
            send(exchange, "image/png", PNG);
            return;
        }
        JsonElement out = path.contains("/geojson/") ? geojson(find("parcours", name.replace(".json", ""))) : endpoint(name, q);
        if (out == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        } else {
            send(exchange, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonElement endpoint(String name, Map<String, String> q) {
        switch (name) {
            case "home":
                return home(q);
            case "homev2":
                return near(q, "destinations", "pois", "parcours", "hotels", "restaurants", "activities");
            case "around":
                return near(q, "pois", "parcours");
            case "search":
                return search(fold(q.get("q")));
            case "destination":
                return destination(q);
            case "pois_list":
                return poisList(q);
            case "parcours_list":
                return page(q, filter("parcours", w -> lineageIds(w).contains(q.get("id"))), w -> path(w, false));
            case "hotel_list":
                return partners("hotels", q);
            case "restaurant_list":
                return partners("restaurants", q);
            case "activity_list":
                return partners("activities", q);
            case "poi":
                return poi(q);
            case "parcours":
                return page(q, filter("parcours", w -> str(w, "id").equals(q.get("id"))), w -> path(w, true));
            case "mapsearch":
                return mapSearch(box(q));
            case "mapdata":
                return mapData(box(q));
            default:
                return null;
        }
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    // ---- endpoints

    /** Destinations of the moment: the cities, nearest first when lat/lon are given. */
    private JsonArray home(Map<String, String> q) {
        List<JsonObject> cities = filter("destinations", d -> str(d, "type").equals("CITY"));
        Double lat = q.containsKey("lat") ? num(q, "lat") : null, lon = q.containsKey("lon") ? num(q, "lon") : null;
        if (lat != null) {
            cities.sort(Comparator.comparingDouble(d -> km(d, lat, lon)));
        }
        return arr(Arrays.asList(obj("offset", 0.0, "data", arr(cities, d -> element("destinations", d, lat, lon)))), s -> s);
    }

    /** One page of the given kinds within RADIUS_KM, nearest first; the last page echoes the offset it was asked for. */
    private JsonObject near(Map<String, String> q, String... kinds) {
        double lat = num(q, "lat"), lon = num(q, "lon");
        int offset = (int) num(q, "offset");
        List<JsonObject> found = new ArrayList<>();
        for (String kind : kinds) {
            nearest(kind, lat, lon).forEach(o -> found.add(element(kind, o, lat, lon)));
        }
        found.sort(Comparator.comparingDouble(e -> e.get("distance").getAsDouble()));
        List<JsonObject> page = found.subList(Math.min(offset, found.size()), Math.min(offset + HOME_PAGE, found.size()));
        return obj("offset", (double) (offset + HOME_PAGE < found.size() ? offset + HOME_PAGE : offset), "data", arr(page, e -> e));
    }

    private JsonArray search(String text) {
        JsonArray found = new JsonArray();
        for (String kind : new String[]{"destinations", "pois", "parcours"}) {
            for (JsonObject o : all(kind)) {
                JsonObject e = element(kind, o, null, null);
                if (fold(str(e, "display")).contains(text) || fold(str(e, "search")).contains(text)) {
                    found.add(e);
                }
            }
        }
        return found;
    }

    /** By id, else by address text and type, else the smallest destination whose box holds lat/lon. */
    private JsonObject destination(Map<String, String> q) {
        JsonObject d = q.containsKey("id") ? find("destinations", q.get("id")) : null;
        if (d == null && q.containsKey("address")) {
            d = first(filter("destinations", o -> str(o, "type").equals(q.get("type")) && fold(q.get("address")).contains(fold(name(o)))));
        }
        if (d == null && q.containsKey("lat")) {
            List<JsonObject> around = filter("destinations", o -> inBox(num(q, "lat"), num(q, "lon"), box(o)));
            around.sort(Comparator.comparingDouble(o -> (box(o)[2] - box(o)[0]) * (box(o)[3] - box(o)[1])));
            d = first(around);
        }
        return d == null ? null : obj("total", 1, "data", destination(d, q));
    }

    private JsonObject poisList(Map<String, String> q) {
        List<String> stars = split(q.get("stars")), tags = split(q.get("tags"));
        return page(q, filter("pois", p -> lineageIds(p).contains(q.get("id"))
                && (stars.isEmpty() || stars.contains(str(p, "stars")))
                && (tags.isEmpty() || strings(p, "tags").stream().anyMatch(tags::contains))), this::poiLight);
    }

    private JsonObject partners(String kind, Map<String, String> q) {
        double lat = num(q, "lat"), lon = num(q, "lon");
        return page(q, nearest(kind, lat, lon), o -> partner(kind, o, lat, lon));
    }

    /** A POI; with parcours_id, only when it is a step of that walk. */
    private JsonObject poi(Map<String, String> q) {
        JsonObject walk = q.containsKey("parcours_id") ? find("parcours", q.get("parcours_id")) : null;
        return page(new HashMap<>(), filter("pois", p -> str(p, "id").equals(q.get("id"))
                && (walk == null || strings(walk, "steps").contains(q.get("id")))), this::poiFull);
    }

    private JsonObject mapSearch(double[] box) {
        return obj("pois", arr(filter("pois", p -> inBox(p, box)), this::poiLight),
                "parcours", arr(filter("parcours", w -> inBox(w, box)), w -> path(w, false)),
                "destinations", arr(filter("destinations", d -> inBox(d, box)), d -> destination(d, new HashMap<>())),
                "radius", km(box[0], box[1], (box[0] + box[2]) / 2, (box[1] + box[3]) / 2));
    }

    private JsonObject mapData(double[] box) {
        JsonObject out = new JsonObject();
        for (String kind : PARTNERS) {
            out.add(kind, arr(filter(kind, o -> inBox(o, box)), o -> partner(kind, o, null, null)));
        }
        return out;
    }

    private JsonObject geojson(JsonObject walk) {
        if (walk == null) {
            return null;
        }
        JsonArray line = new JsonArray();
        for (JsonObject step : route(walk)) {
            line.add(GSON.toJsonTree(new double[]{num(step, "lon"), num(step, "lat")}));
        }
        JsonObject feature = obj("type", "Feature", "properties", new JsonObject(), "geometry", obj("type", "LineString", "coordinates", line));
        return obj("type", "FeatureCollection", "features", arr(Arrays.asList(feature), f -> f));
    }

    // ---- models (keys as the app's models name them)

    /** MTA2Element; lat/lon, when given, set the distance in km. */
    private JsonObject element(String kind, JsonObject o, Double lat, Double lon) {
        boolean isDest = kind.equals("destinations");
        JsonObject city = isDest ? o : dest(o);
        String subtitle = kind.equals("activities") ? str(o, "subtitle") : isDest ? parentsLine(o) : name(city) + ", " + parentsLine(city);
        JsonObject e = obj("id", str(o, "id"), "type", type(kind, o), "display", name(o), "subtitle", subtitle,
                "search", isDest ? (subtitle == null ? name(o) : name(o) + ", " + subtitle) : name(o) + ", " + name(city),
                "lang", "en", "country", str(city, "country"), "city", name(city), "media", media(o, 1), "medias", medias(o),
                "location", location(o), "coordinates", coord(o));
        for (String key : new String[]{"stars", "tags", "transport", "web", "description", "address", "visit_duration", "avg_rating",
                "nb_reviews", "price", "original_price", "savings", "price_min", "price_max", "cooking_type", "millesime", "categories", "bestseller"}) {
            if (o.has(key)) {
                e.add(key, o.get(key));
            }
        }
        if (isDest) {
            e.addProperty("nbPois", filter("pois", p -> lineageIds(p).contains(str(o, "id"))).size());
            e.addProperty("nbParcours", filter("parcours", w -> lineageIds(w).contains(str(o, "id"))).size());
        }
        if (kind.equals("parcours")) {
            JsonObject path = path(o, false);
            e.add("duration", path.get("duration"));
            e.add("horaires", GSON.toJsonTree(new String[]{horaire(path)}));
            e.addProperty("nbPois", strings(o, "steps").size());
        }
        if (lat != null) {
            e.addProperty("distance", km(o, lat, lon));
        }
        return e;
    }

    /** MTA2Destination; the filter[...] keys of the request narrow the walks of its paging. */
    private JsonObject destination(JsonObject d, Map<String, String> q) {
        String id = str(d, "id");
        List<JsonObject> lineage = lineage(d);
        List<String> tags = split(q.get("filter[tags]"));
        List<JsonObject> walks = filter("parcours", w -> lineageIds(w).contains(id));
        List<JsonObject> paging = filter("parcours", w -> lineageIds(w).contains(id)
                && (q.get("filter[duration]") == null || q.get("filter[duration]").equals(horaire(path(w, false))))
                && (q.get("filter[transport]") == null || strings(w, "transport").contains(q.get("filter[transport]")))
                && (tags.isEmpty() || strings(w, "tags").stream().anyMatch(tags::contains)));
        return obj("id", id, "type", str(d, "type"), "name", name(d), "description", str(d, "description"),
                "info_pratique", str(d, "info_pratique"), "country", str(d, "country"), "stars", d.get("stars"),
                "nbPois", filter("pois", p -> lineageIds(p).contains(id)).size(), "nbParcours", walks.size(),
                "nbRest", nearest("restaurants", num(d, "lat"), num(d, "lon")).size(),
                "nbHotels", nearest("hotels", num(d, "lat"), num(d, "lon")).size(),
                "nbActivities", nearest("activities", num(d, "lat"), num(d, "lon")).size(),
                "location", coord(d), "sw", coord(box(d)[0], box(d)[1]), "ne", coord(box(d)[2], box(d)[3]), "medias", medias(d),
                "parents", parents(lineage.subList(0, lineage.size() - 1)),
                "paging", obj("parcours", arr(paging, w -> path(w, false))));
    }

    /** MTA2PoiLight. */
    private JsonObject poiLight(JsonObject p) {
        return obj("id", str(p, "id"), "type", "POI", "name", name(p), "city", name(dest(p)), "stars", p.get("stars"),
                "visit_duration", p.get("visit_duration"), "is_selection", num(p, "stars") > 0, "coordinates", coord(p),
                "picture", media(p, 1), "tags", p.get("tags"), "destiLineage", parents(lineage(dest(p))));
    }

    /** MTA2Poi. */
    private JsonObject poiFull(JsonObject p) {
        JsonObject out = copy(p, "name", "web", "email", "phone", "display_phone", "horaires", "tarif", "description", "stars", "visit_duration", "tags");
        out.addProperty("id", str(p, "id"));
        out.addProperty("lg", "en");
        out.add("location", location(p));
        out.add("sw", coord(num(p, "lat") - 0.005, num(p, "lon") - 0.005));
        out.add("ne", coord(num(p, "lat") + 0.005, num(p, "lon") + 0.005));
        out.add("medias", medias(p));
        reviews(p, out);
        out.addProperty("nb_activities", nearby(p, out));
        out.add("best", arr(nearest("parcours", num(p, "lat"), num(p, "lon")), w -> element("parcours", w, num(p, "lat"), num(p, "lon"))));
        out.add("parcours", arr(filter("parcours", w -> strings(w, "steps").contains(str(p, "id"))), w -> path(w, false)));
        return out;
    }

    /** MTA2Path, or without reviews and partners the MTA2PathLight of lists and maps. */
    private JsonObject path(JsonObject w, boolean full) {
        List<JsonObject> route = route(w);
        double km = 0, visits = 0;
        double[] box = {90, 180, -90, -180};
        for (int i = 0; i < route.size(); i++) {
            JsonObject s = route.get(i);
            km += i == 0 ? 0 : km(s, num(route.get(i - 1), "lat"), num(route.get(i - 1), "lon"));
            box = new double[]{Math.min(box[0], num(s, "lat")), Math.min(box[1], num(s, "lon")), Math.max(box[2], num(s, "lat")), Math.max(box[3], num(s, "lon"))};
        }
        JsonArray steps = new JsonArray();
        for (String id : strings(w, "steps")) {
            JsonObject p = find("pois", id);
            visits += num(p, "visit_duration");
            JsonObject step = copy(p, "web", "email", "display_phone", "phone", "horaires", "tarif", "address", "tags", "stars", "visit_duration");
            steps.add(merge(step, obj("id", id, "title", name(p), "image", media(p, 1), "desc_guide", str(p, "description"), "location", coord(p))));
        }
        JsonObject out = merge(copy(w, "title", "description", "updated_at", "stars", "loop", "tags", "transport"), obj(
                "id", str(w, "id"), "type", "PARCOURS", "city", name(dest(w)), "picture", media(w, 1), "medias", medias(w),
                "geojson", base + "/geojson/" + str(w, "id") + ".json", "is_selection", num(w, "stars") > 0,
                "distance", (int) Math.max(1, Math.round(km)),
                "duration", obj("by_foot", Math.round(km * 13 + visits), "bicycle", Math.round(km * 4 + visits), "car", Math.round(km * 2 + visits)),
                "location", location(start(w)), "coordinates", coord(w), "sw", coord(box[0], box[1]), "ne", coord(box[2], box[3]),
                "pois", steps, "destiLineage", parents(lineage(dest(w)))));
        if (full) {
            reviews(w, out);
            out.addProperty("nb_activities", nearby(w, out));
        }
        return out;
    }

    /** MTA2Hotel, MTA2Restaurant or MTA2Activity. */
    private JsonObject partner(String kind, JsonObject o, Double lat, Double lon) {
        JsonObject out = copy(o, o.keySet().toArray(new String[0]));
        out.remove("dest");
        out.remove("lat");
        out.remove("lon");
        merge(out, obj("type", type(kind, o), "lang", "en", "city", name(dest(o)), "subtitle", o.has("subtitle") ? str(o, "subtitle") : name(dest(o)),
                "media", media(o, 1), "medias", medias(o), "coordinates", coord(o)));
        if (kind.equals("hotels")) {
            merge(out, obj("price_min_loc", o.get("price_min"), "price_max_loc", o.get("price_max")));
        }
        if (lat != null) {
            out.addProperty("distance", km(o, lat, lon));
        }
        return out;
    }

    /** MTA2LocationInfo of a destination, or of an item in a city. */
    private JsonObject location(JsonObject o) {
        JsonObject city = o.has("dest") ? dest(o) : o;
        String postalCode = o.has("postalCode") ? str(o, "postalCode") : str(city, "postalCode");
        String country = name(lineage(city).get(0));
        return obj("city", name(city), "postalCode", postalCode, "formattedCityLine", (postalCode != null ? postalCode + " " : "") + name(city),
                "countryISO", str(city, "country"), "countryLabel", country, "countryOfficial", country,
                "streetLabel", str(o, "address"), "formattedAddressLine", str(o, "address"),
                "reflexId", city.has("reflexId") ? city.get("reflexId").getAsInt() : 0, "coords", coord(o));
    }

    /** Adds the three nearest restaurants, hotels and activities around o; returns how many there are within RADIUS_KM. */
    private int nearby(JsonObject o, JsonObject out) {
        int count = 0;
        for (String kind : PARTNERS) {
            List<JsonObject> items = nearest(kind, num(o, "lat"), num(o, "lon"));
            count += items.size();
            out.add(kind, arr(items.subList(0, Math.min(3, items.size())), i -> partner(kind, i, num(o, "lat"), num(o, "lon"))));
        }
        return count;
    }

    private void reviews(JsonObject o, JsonObject out) {
        JsonArray reviews = o.has("reviews") ? o.getAsJsonArray("reviews") : new JsonArray();
        double sum = 0;
        for (JsonElement r : reviews) {
            sum += r.getAsJsonObject().get("rating").getAsDouble();
        }
        merge(out, obj("Rx", obj("count", reviews.size(), "avgRating", reviews.size() == 0 ? null : sum / reviews.size()), "reviews", reviews));
    }

    private JsonArray medias(JsonObject o) {
        return arr(Arrays.asList(1, 2), i -> obj("url", media(o, i), "type", "image", "copyright", "Voyage"));
    }

    private String media(JsonObject o, int index) {
        return base + "/media/" + str(o, "id") + "-" + index + ".png";
    }

    private JsonArray parents(List<JsonObject> destinations) {
        return arr(destinations, d -> obj("id", str(d, "id"), "label", name(d)));
    }

    /** DataArrayResponse of the offset/limit slice of items. */
    private static JsonObject page(Map<String, String> q, List<JsonObject> items, Function<JsonObject, JsonObject> build) {
        int offset = q.containsKey("offset") ? (int) num(q, "offset") : 0;
        int limit = q.containsKey("limit") ? (int) num(q, "limit") : 20;
        List<JsonObject> slice = items.subList(Math.min(offset, items.size()), Math.min(offset + limit, items.size()));
        return obj("total", items.size(), "start", offset, "next", offset + slice.size(), "data", arr(slice, build));
    }

    // ---- data

    private List<JsonObject> all(String kind) {
        List<JsonObject> out = new ArrayList<>();
        data.getAsJsonArray(kind).forEach(e -> out.add(e.getAsJsonObject()));
        return out;
    }

    private List<JsonObject> filter(String kind, Predicate<JsonObject> keep) {
        List<JsonObject> out = all(kind);
        out.removeIf(keep.negate());
        return out;
    }

    private JsonObject find(String kind, String id) {
        return first(filter(kind, o -> str(o, "id").equals(id)));
    }

    private List<JsonObject> nearest(String kind, double lat, double lon) {
        List<JsonObject> items = filter(kind, o -> km(o, lat, lon) <= RADIUS_KM);
        items.sort(Comparator.comparingDouble(o -> km(o, lat, lon)));
        return items;
    }

    private JsonObject dest(JsonObject o) {
        return find("destinations", str(o, "dest"));
    }

    /** The destination and its parents, country first. */
    private List<JsonObject> lineage(JsonObject d) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject cur = d; cur != null; cur = cur.has("parent") ? find("destinations", str(cur, "parent")) : null) {
            out.add(0, cur);
        }
        return out;
    }

    private List<String> lineageIds(JsonObject item) {
        List<String> ids = new ArrayList<>();
        lineage(dest(item)).forEach(d -> ids.add(str(d, "id")));
        return ids;
    }

    /** Parent names, nearest first ("Norte, Portugal"), or null for a country. */
    private String parentsLine(JsonObject d) {
        List<JsonObject> lineage = lineage(d);
        StringBuilder line = new StringBuilder();
        for (int i = lineage.size() - 2; i >= 0; i--) {
            line.append(line.length() > 0 ? ", " : "").append(name(lineage.get(i)));
        }
        return line.length() > 0 ? line.toString() : null;
    }

    /** The steps of a walk in order, back to the first one for a loop. */
    private List<JsonObject> route(JsonObject w) {
        List<JsonObject> route = new ArrayList<>();
        strings(w, "steps").forEach(id -> route.add(find("pois", id)));
        if (w.get("loop").getAsBoolean()) {
            route.add(route.get(0));
        }
        return route;
    }

    private JsonObject start(JsonObject w) {
        return find("pois", strings(w, "steps").get(0));
    }

    /** Duration class of a walk on foot: "1" two hours, "2" half a day, "3" a day. */
    private static String horaire(JsonObject path) {
        int minutes = path.getAsJsonObject("duration").get("by_foot").getAsInt();
        return minutes <= 120 ? "1" : minutes <= 240 ? "2" : "3";
    }

    private static String type(String kind, JsonObject o) {
        switch (kind) {
            case "pois": return "POI";
            case "parcours": return "PARCOURS";
            case "hotels": return "HOTEL";
            case "restaurants": return "RESTAURANT";
            case "activities": return "ACTIVITY";
            default: return str(o, "type");
        }
    }

    private static String name(JsonObject o) {
        return str(o, o.has("name") ? "name" : o.has("title") ? "title" : "display");
    }

    // ---- JSON helpers

    /** An object from key, value pairs; values are JSON elements, strings, numbers, booleans or null. */
    private static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            o.add((String) pairs[i], pairs[i + 1] instanceof JsonElement ? (JsonElement) pairs[i + 1] : GSON.toJsonTree(pairs[i + 1]));
        }
        return o;
    }

    private static <T> JsonArray arr(List<T> items, Function<T, JsonObject> build) {
        JsonArray out = new JsonArray();
        items.forEach(i -> out.add(build.apply(i)));
        return out;
    }

    private static JsonObject merge(JsonObject into, JsonObject from) {
        from.entrySet().forEach(e -> into.add(e.getKey(), e.getValue()));
        return into;
    }

    private static JsonObject copy(JsonObject o, String... keys) {
        JsonObject out = new JsonObject();
        for (String key : keys) {
            if (o.has(key)) {
                out.add(key, o.get(key).deepCopy());
            }
        }
        return out;
    }

    private static JsonObject first(List<JsonObject> items) {
        return items.isEmpty() ? null : items.get(0);
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static double num(JsonObject o, String key) {
        return o.get(key).getAsDouble();
    }

    private static double num(Map<String, String> q, String key) {
        return Double.parseDouble(q.get(key));
    }

    private static List<String> strings(JsonObject o, String key) {
        List<String> out = new ArrayList<>();
        o.getAsJsonArray(key).forEach(e -> out.add(e.getAsString()));
        return out;
    }

    private static List<String> split(String csv) {
        return csv == null || csv.isEmpty() ? new ArrayList<>() : Arrays.asList(csv.split(","));
    }

    /** Lower case without accents, for matching searched text. */
    private static String fold(String s) {
        return s == null ? "" : Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase();
    }

    // ---- geography

    private static JsonObject coord(JsonObject o) {
        return coord(num(o, "lat"), num(o, "lon"));
    }

    private static JsonObject coord(double lat, double lon) {
        return obj("lat", lat, "lon", lon);
    }

    /** {minLat, minLon, maxLat, maxLon} of a destination. */
    private static double[] box(JsonObject d) {
        JsonArray sw = d.getAsJsonArray("sw"), ne = d.getAsJsonArray("ne");
        return new double[]{sw.get(0).getAsDouble(), sw.get(1).getAsDouble(), ne.get(0).getAsDouble(), ne.get(1).getAsDouble()};
    }

    /** {minLat, minLon, maxLat, maxLon} of the corners sw and ne ("lat:lon"), whichever way round they come. */
    private static double[] box(Map<String, String> q) {
        String[] a = q.get("sw").split(":"), b = q.get("ne").split(":");
        double lat1 = Double.parseDouble(a[0]), lon1 = Double.parseDouble(a[1]), lat2 = Double.parseDouble(b[0]), lon2 = Double.parseDouble(b[1]);
        return new double[]{Math.min(lat1, lat2), Math.min(lon1, lon2), Math.max(lat1, lat2), Math.max(lon1, lon2)};
    }

    private static boolean inBox(JsonObject o, double[] box) {
        return inBox(num(o, "lat"), num(o, "lon"), box);
    }

    private static boolean inBox(double lat, double lon, double[] box) {
        return lat >= box[0] && lat <= box[2] && lon >= box[1] && lon <= box[3];
    }

    private static double km(JsonObject o, double lat, double lon) {
        return km(num(o, "lat"), num(o, "lon"), lat, lon);
    }

    private static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
