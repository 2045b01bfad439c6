// Stand-in for the app's own server (TodayApiService in network/service, ui/workgroup/WorkGroupApi,
// the OSS token in oss/), which cannot be had: a small HTTP server on the JDK's own
// com.sun.net.httpserver, on this machine, that the app reaches through its host setting
// (R.string.main_host_url and main_pro_try_host_url point at http://localhost:8931/).
// It keeps its state while it runs (ServerState) and answers each request from that state and the
// request: the routes live in AccountRoutes (start-up, login, user, VIP), TeamRoutes (work
// groups and what hangs on them), PlaceRoutes (the places near a fix, its address, whether it
// lies in China, with the time, its weather), PhotoRoutes (photo verification, the watermark
// identifier's numbers), ScoreRoutes (photo scores), ReportRoutes (work report templates),
// DepartmentRoutes (departments managed, member search), AttendanceRoutes (attendance rules,
// a day recounted, the attendance exported as a spreadsheet), AlbumRoutes (the album's
// folders, favourites, comment replies and messages, a member's photos, the photo board, shake to
// invite (a phone shaken near an open shake joins its group), with the share pages they link to), LogoRoutes (the logo library's search and cut-out,
// logo decorations, the recommendation to a friend, VIP answered unpaid for groups and watermark
// removal), CustomerRoutes (a group's customers and their visits, visit routes, track settings,
// site statistics), WatermarkRoutes (watermark search, edit history, team watermarks' limits,
// the groups to share to) and AdminRoutes (a group's administration: its name, managers, members,
// permission switches and join applications, and the user's group-list mode and city-agent role), each registered
// with serve(path, route). A path it does not serve gets the error reply
// {"code":404}, which the app's SingleFlatMap and observers treat as a failed request.
// The SMS gateway is not rebuilt: a code that would be texted is kept and printed here.
// Start it alone: java -cp target/classes:<gson jar>:<commons-imaging jar>:<fastexcel and opczip jars> server.AppServerStandIn [port]
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AppServerStandIn {

    /** The port that R.string.main_host_url names. */
    public static final int PORT = 8931;

    /** One request's answer: the reply's data, with status 0 unless the route set another. */
    public interface Route {
        JsonObject answer(Call call);
    }

    public final ServerState state = new ServerState();
    public final java.util.List<PlaceRoutes.Place> places = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** The weather reported in each district, by the district's name. */
    public final Map<String, PlaceRoutes.Weather> weather = new java.util.concurrent.ConcurrentHashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    /** Routes whose answer is the whole reply, not the data of the app's envelope. */
    private final Map<String, Route> rawRoutes = new HashMap<>();
    /** The cloud store's stand-in on the same port: the objects the app's OSS client puts, served back by key. */
    public final OssRoutes oss = new OssRoutes(this);
    private final HttpServer http;
    private final ExecutorService workers;

    private AppServerStandIn(HttpServer http) {
        this.http = http;
        this.workers = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "server-stand-in");
            t.setDaemon(true);
            return t;
        });
        AccountRoutes.install(this);
        TeamRoutes.install(this);
        PlaceRoutes.install(this);
        PhotoRoutes.install(this);
        TeamRoutes.installNoticesAndMessages(this);
        TeamRoutes.installAlbum(this);
        TeamRoutes.installWatermarks(this);
        TeamRoutes.installSites(this);
        ScoreRoutes.install(this);
        ReportRoutes.install(this);
        DepartmentRoutes.install(this);
        AttendanceRoutes.install(this);
        AlbumRoutes.install(this);
        LogoRoutes.install(this);
        CustomerRoutes.install(this);
        WatermarkRoutes.install(this);
        AdminRoutes.install(this);
        http.createContext("/", this::handle);
        http.setExecutor(workers);
    }

    /**
     * Starts a stand-in on the port, with empty state. A port in use is tried again for two
     * minutes: it is being freed, or another build on this machine runs a test with its stand-in.
     */
    public static AppServerStandIn start(int port) throws IOException {
        for (int tries = 0; ; tries++) {
            try {
                AppServerStandIn server = new AppServerStandIn(HttpServer.create(new InetSocketAddress("localhost", port), 0));
                server.http.start();
                log("listening on http://localhost:" + port + "/");
                return server;
            } catch (BindException e) {
                if (tries >= 1200) throw e;
                if (tries == 10) log("port " + port + " in use, waiting for it");
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ie) {
                    throw e;
                }
            }
        }
    }

    public static AppServerStandIn start() throws IOException {
        return start(PORT);
    }

    public void stop() {
        http.stop(0);
        workers.shutdownNow();
        log("stopped");
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
    }

    void serve(String path, Route route) {
        routes.put(path, route);
    }

    void serveRaw(String path, Route route) {
        rawRoutes.put(path, route);
    }

    static void log(String line) {
        System.out.println("StandIn: " + line);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        // Each answer closes its connection: a client keeps none that outlives this stand-in (each test starts its own).
        exchange.getResponseHeaders().set("Connection", "close");
        if (oss.handle(exchange, path) || AlbumRoutes.handlePage(this, exchange, path)) return;
        byte[] file;
        synchronized (state) {
            file = path.startsWith("files/") ? state.files.get(path.substring(6)) : null;
        }
        if (file != null) { // an uploaded photo or an export, served back under the address its answer named
            exchange.getResponseHeaders().set("Content-Type", path.endsWith(".xlsx") ? "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" : "image/jpeg");
            exchange.sendResponseHeaders(200, file.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(file);
            }
            return;
        }
        JsonObject reply = new JsonObject();
        try {
            Call call = new Call(exchange, path);
            Route route = routes.get(path);
            if (rawRoutes.containsKey(path)) {
                synchronized (state) {
                    reply = rawRoutes.get(path).answer(call);
                }
                log(exchange.getRequestMethod() + " /" + path + " -> answered");
            } else if (route == null) {
                reply.addProperty("code", 404);
                reply.addProperty("msg", "not served by the stand-in: " + path);
                reply.add("data", JsonNull.INSTANCE);
                log(exchange.getRequestMethod() + " /" + path + " -> not served");
            } else {
                JsonObject data;
                synchronized (state) {
                    data = route.answer(call);
                }
                if (!data.has("status")) data.addProperty("status", 0);
                reply.addProperty("code", 200);
                reply.addProperty("msg", "");
                reply.add("data", data);
                log(exchange.getRequestMethod() + " /" + path + " -> status " + data.get("status"));
            }
        } catch (RuntimeException e) {
            reply.addProperty("code", 500);
            reply.addProperty("msg", String.valueOf(e));
            reply.add("data", JsonNull.INSTANCE);
            log(exchange.getRequestMethod() + " /" + path + " -> failed: " + e);
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A request as the routes read it: its fields (JSON body, form or multipart parts, query), files and headers. */
    public static final class Call {
        public final String path;
        public final JsonObject body = new JsonObject();
        /** Multipart file parts by field name: the bytes and the file name the app gave. */
        public final Map<String, byte[]> files = new HashMap<>();
        public final Map<String, String> fileNames = new HashMap<>();
        private final HttpExchange exchange;

        Call(HttpExchange exchange, String path) throws IOException {
            this.exchange = exchange;
            this.path = path;
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) addForm(query);
            byte[] raw = readAll(exchange.getRequestBody());
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("application/json") && raw.length > 0) {
                JsonElement json = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
                if (json.isJsonObject()) json.getAsJsonObject().entrySet().forEach(e -> body.add(e.getKey(), e.getValue()));
            } else if (type.startsWith("multipart/")) {
                readMultipart(raw, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            } else if (type.startsWith("application/x-www-form-urlencoded")) {
                addForm(new String(raw, StandardCharsets.ISO_8859_1));
            }
        }

        public String header(String name) {
            String value = exchange.getRequestHeaders().getFirst(name);
            return value == null ? "" : value;
        }

        /** The first of the named fields that the request carries, as text; "" when none does. */
        public String text(String... names) {
            for (String name : names) {
                JsonElement value = body.get(name);
                if (value != null && !value.isJsonNull()) {
                    return value.isJsonPrimitive() ? value.getAsString() : value.toString();
                }
            }
            return "";
        }

        public JsonElement json(String name) {
            JsonElement value = body.get(name);
            if (value != null && value.isJsonPrimitive() && value.getAsString().startsWith("{")) {
                return JsonParser.parseString(value.getAsString());
            }
            return value;
        }

        private void addForm(String form) throws IOException {
            for (String pair : form.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                body.addProperty(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        private void readMultipart(byte[] raw, String boundary) {
            String all = new String(raw, StandardCharsets.ISO_8859_1);
            for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String head = part.substring(0, split);
                String content = part.substring(split + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                if (!name.find()) continue;
                java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                if (file.find()) {
                    files.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
                    fileNames.put(name.group(1), file.group(1));
                } else {
                    body.addProperty(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }

    static final Gson GSON = new Gson();
}
