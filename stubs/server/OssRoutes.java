// Stand-in for the cloud store (Aliyun OSS) that the app uploads to through oss/OssUploadManager
// (part of AppServerStandIn, on its port). The app's OSS client takes its endpoint from the setting
// R.string.oss_endpoint_url (http://localhost:8931/). The served SDK (com.aliyun.dpa:oss-android-sdk)
// sends PutObject path-style for this host, as it does for an IP address: a PUT of /<bucket>/<key>
// (the app's bucket is net-cloud); the app reads a stored file back from the setting
// R.string.oss_bucket_url (http://localhost:8931/net-cloud/) and the key. So a PUT keeps the
// object's bytes and content type under its path and answers as the store does (ETag, the CRC-64
// that the SDK checks against its own, x-oss-request-id); a GET or HEAD of that path serves the
// object back. The request's signature is not checked. The app server's routes that work on an
// uploaded file are here too: the team logo's compress, the member's head image, and the share
// links to pages of uploaded files (app/share/h5/link/report gives out share/<n> here, whose page
// shows the stored files that the shared page's address names, or that a stored JSON it names
// refers to).
package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class OssRoutes {

    /** One stored object: its bytes, the content type it was put with, and what the store reports of it. */
    public static final class StoredObject {
        public final byte[] bytes;
        public final String contentType;
        final String etag;
        final long crc64;
        final ZonedDateTime lastModified = ZonedDateTime.now(ZoneOffset.UTC);

        StoredObject(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
            this.etag = hex(md5(bytes));
            this.crc64 = crc64(bytes);
        }
    }

    /** The bucket the app's uploads go to. */
    static final String BUCKET = "net-cloud";

    /** The stored objects by path (bucket/key), as the app put them. */
    public final Map<String, StoredObject> objects = new ConcurrentHashMap<>();

    OssRoutes(AppServerStandIn server) {
        // The server compresses a team logo the app uploaded under group/logo/; -25 when it has no such file.
        server.serve("workgroup/v4/logo/compress", call ->
                objects.containsKey(BUCKET + "/group/logo/" + call.text("filename")) ? new JsonObject() : AccountRoutes.status(-25, "no such file"));
        // A member's head image, uploaded under group/headimg/: the user's head image is from now on its address here.
        server.serve("workgroup/v3/user/change/headimg", call -> {
            ServerState.User user = server.state.usersById.get(call.text("user_id"));
            String path = BUCKET + "/group/headimg/" + call.text("file_name");
            if (user == null) return AccountRoutes.status(-3, "no such user");
            if (!objects.containsKey(path)) return AccountRoutes.status(-25, "no such file");
            user.headimgurl = "http://localhost:" + AppServerStandIn.PORT + "/" + path;
            JsonObject data = new JsonObject();
            data.addProperty("headimgurl", user.headimgurl);
            return data;
        });
        // A page the app shares as a link: the server gives out a link of its own to it (share/<n>).
        server.serve("app/share/h5/link/report", call -> {
            sharedPages.add(new String[]{call.text("shareUrl"), call.text("shareTitle")});
            JsonObject data = new JsonObject();
            data.addProperty("shareUrl", "http://localhost:" + AppServerStandIn.PORT + "/share/" + sharedPages.size());
            return data;
        });
    }

    /** Keeps the bytes under the key in the app's bucket, as an upload does, and answers the address the app reads it from. */
    String store(String key, byte[] bytes, String contentType) {
        objects.put(BUCKET + "/" + key, new StoredObject(bytes, contentType));
        return "http://localhost:" + AppServerStandIn.PORT + "/" + BUCKET + "/" + key;
    }

    /** The pages shared as links, each its address in the app's web pages and its title; link n opens the n-th. */
    public final List<String[]> sharedPages = new CopyOnWriteArrayList<>();

    /**
     * The pictures of the page a share link opens: the stored files that its address names (by file
     * name, in its query) or that a stored JSON it names refers to, each by its address here.
     */
    private List<String> sharedImages(String[] shared) throws IOException {
        Set<String> files = new LinkedHashSet<>();
        String query = shared[0].contains("?") ? shared[0].substring(shared[0].indexOf('?') + 1) : "";
        for (String pair : query.split("&")) {
            String value = URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8");
            for (Map.Entry<String, StoredObject> object : objects.entrySet()) {
                if (value.isEmpty() || !object.getKey().endsWith("/" + value)) continue;
                if (!object.getKey().endsWith(".json")) files.add(object.getKey());
                Matcher named = Pattern.compile(BUCKET + "/[^\"?\\\\\\s]+").matcher(new String(object.getValue().bytes, StandardCharsets.UTF_8));
                while (named.find()) if (objects.containsKey(named.group())) files.add(named.group());
            }
        }
        List<String> images = new ArrayList<>();
        for (String file : files) images.add("http://localhost:" + AppServerStandIn.PORT + "/" + file);
        return images;
    }

    /** Answers the request with a page of the title and the pictures at the addresses (a shared page). */
    static void sendPage(HttpExchange exchange, String path, String title, List<String> images) throws IOException {
        StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(title).append("</title></head><body><h1>").append(title).append("</h1>\n");
        for (String image : images) page.append("<img src=\"").append(image).append("\">\n");
        byte[] bytes = page.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        AppServerStandIn.log("GET /" + path + " -> the shared page");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Answers the request as the store does when it is a PUT, or a GET or HEAD of a stored path; false when it is neither. */
    boolean handle(HttpExchange exchange, String path) throws IOException {
        String method = exchange.getRequestMethod();
        Headers headers = exchange.getResponseHeaders();
        if ("PUT".equals(method)) {
            byte[] bytes;
            try (InputStream in = exchange.getRequestBody()) {
                bytes = in.readAllBytes();
            }
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            StoredObject object = new StoredObject(bytes, type == null ? "application/octet-stream" : type);
            objects.put(path, object);
            describe(headers, object);
            headers.set("Content-MD5", Base64.getEncoder().encodeToString(md5(bytes)));
            AppServerStandIn.log("PUT /" + path + " -> stored " + bytes.length + " bytes");
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            return true;
        }
        if ("GET".equals(method) && path.matches("share/\\d+") && Integer.parseInt(path.substring(6)) <= sharedPages.size()) {
            String[] shared = sharedPages.get(Integer.parseInt(path.substring(6)) - 1);
            sendPage(exchange, path, shared[1], sharedImages(shared));
            return true;
        }
        StoredObject object = objects.get(path);
        if (object == null || !("GET".equals(method) || "HEAD".equals(method))) return false;
        describe(headers, object);
        headers.set("Content-Type", object.contentType);
        headers.set("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME.format(object.lastModified));
        headers.set("x-oss-object-type", "Normal");
        if ("HEAD".equals(method)) {
            headers.set("Content-Length", String.valueOf(object.bytes.length));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            return true;
        }
        AppServerStandIn.log("GET /" + path + " -> " + object.bytes.length + " bytes");
        exchange.sendResponseHeaders(200, object.bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(object.bytes);
        }
        return true;
    }

    private static void describe(Headers headers, StoredObject object) {
        headers.set("Server", "AliyunOSS");
        headers.set("Date", DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC)));
        headers.set("x-oss-request-id", hex(md5(String.valueOf(System.nanoTime()).getBytes())).substring(0, 24));
        headers.set("ETag", "\"" + object.etag + "\"");
        headers.set("x-oss-hash-crc64ecma", Long.toUnsignedString(object.crc64));
    }

    /** CRC-64/ECMA-182 as the store reports it (reflected, all ones in and out). */
    static long crc64(byte[] bytes) {
        long crc = -1L;
        for (byte b : bytes) {
            crc ^= b & 0xff;
            for (int bit = 0; bit < 8; bit++) crc = (crc >>> 1) ^ (0xC96C5795D7870F42L & -(crc & 1));
        }
        return ~crc;
    }

    private static byte[] md5(byte[] bytes) {
        try {
            return MessageDigest.getInstance("MD5").digest(bytes);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) text.append(String.format("%02X", b));
        return text.toString();
    }
}
