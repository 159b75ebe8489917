/*
 * Stand-in for the YouTube Data API v3, which can't be reached from here. A small HTTP server that answers the
 * four requests the app makes (channels, playlists, playlistItems, search), each computed from the request over
 * its own small data set below, and serves the PNG images in stubs/images that its answers point to.
 * Start it from the project root with:  java stubs/YouTubeApiStandIn.java PORT
 * and point the app at it with the system property youtube.api.url=http://localhost:PORT/youtube/v3/
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YouTubeApiStandIn {

    static final String CHANNEL_ID = "UCcsSowAamCLJv-xeF9geXoA";
    /** title, description, banner image, subscribers, views */
    static final String[] CHANNEL = {"Stand-in Kitchen", "Home cooking & Italian classics, one plate at a time.", "banner", "1520", "48210"};
    /** id, title, description, publishedAt, image */
    static final String[][] VIDEOS = {
        {"vidCarbonara1", "Spaghetti Carbonara", "Eggs, pecorino and guanciale, no cream.", "2026-03-14T10:00:00Z", "red"},
        {"vidRisotto002", "Mushroom Risotto", "A slowly stirred risotto with porcini.", "2026-05-02T10:00:00Z", "green"},
        {"vidTiramisu03", "Classic Tiramisu", "Coffee, mascarpone and savoiardi.", "2026-01-20T10:00:00Z", "blue"},
        {"vidLasagna004", "Lasagna alla Bolognese", "Fresh pasta sheets and a long ragu.", "2026-07-09T10:00:00Z", "orange"},
        {"vidPannaCotta", "Panna Cotta with Berries", "A set cream dessert.", "2026-06-01T10:00:00Z", "purple"},
    };
    /** id, title, description, publishedAt, image, the ids of its videos */
    static final String[][] PLAYLISTS = {
        {"PLpastaDishes", "Pasta dishes", "Every pasta recipe of the channel.", "2026-02-01T09:00:00Z", "yellow", "vidCarbonara1 vidLasagna004"},
        {"PLdesserts001", "Desserts", "Sweet things to end a meal.", "2026-01-10T09:00:00Z", "pink", "vidTiramisu03 vidPannaCotta vidRisotto002"},
    };

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("YouTube Data API stand-in at http://localhost:" + server.getAddress().getPort() + "/youtube/v3/");
    }

    /** Starts the server on the loopback address; port 0 takes a free one. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/youtube/v3/", YouTubeApiStandIn::answer);
        server.createContext("/images/", YouTubeApiStandIn::image);
        server.start();
        return server;
    }

    static void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        // Every query parameter is read, but key is never checked, unlike the YouTube Data API,
        // which refuses requests without an API key or credentials.
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] nameValue = pair.split("=", 2);
            query.put(nameValue[0], URLDecoder.decode(nameValue.length > 1 ? nameValue[1] : "", StandardCharsets.UTF_8));
        }
        String images = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/images/";
        List<String> items = new ArrayList<>();
        switch (exchange.getRequestURI().getPath().substring("/youtube/v3/".length())) {
            case "channels":
                if (CHANNEL_ID.equals(query.get("id"))) {
                    items.add(channel(Arrays.asList(query.getOrDefault("part", "").split(",")), images));
                }
                break;
            case "playlists":
                if (CHANNEL_ID.equals(query.get("channelId"))) {
                    for (String[] playlist : PLAYLISTS) {
                        items.add("{\"kind\":\"youtube#playlist\",\"id\":" + json(playlist[0]) + "," + snippet(playlist, images, "")
                                + ",\"contentDetails\":{\"itemCount\":" + playlist[5].split(" ").length + "}}");
                    }
                }
                break;
            case "playlistItems":
                for (String[] playlist : PLAYLISTS) {
                    if (playlist[0].equals(query.get("playlistId"))) {
                        for (String videoId : playlist[5].split(" ")) {
                            String[] video = Arrays.stream(VIDEOS).filter(v -> v[0].equals(videoId)).findFirst().get();
                            items.add("{\"kind\":\"youtube#playlistItem\"," + snippet(video, images,
                                    ",\"resourceId\":{\"kind\":\"youtube#video\",\"videoId\":" + json(videoId) + "}") + "}");
                        }
                    }
                }
                break;
            case "search":
                items = search(query, images);
                break;
            default:
                send(exchange, 404, "application/json", "{\"error\":{\"code\":404,\"message\":\"Not Found\"}}".getBytes(StandardCharsets.UTF_8));
                return;
        }
        int maxResults = Integer.parseInt(query.getOrDefault("maxResults", "5"));
        // Only the first maxResults items are sent and no nextPageToken is ever given, unlike the
        // YouTube Data API, which returns a nextPageToken while more results remain.
        String body = "{\"kind\":\"youtube#listResponse\",\"pageInfo\":{\"totalResults\":" + items.size() + ",\"resultsPerPage\":" + maxResults
                + "},\"items\":[" + String.join(",", items.subList(0, Math.min(maxResults, items.size()))) + "]}";
        send(exchange, 200, "application/json; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }

    /** Videos, and playlists unless type leaves them out, whose title or description holds every word of q. */
    static List<String> search(Map<String, String> query, String images) {
        List<String[]> found = new ArrayList<>();
        if (CHANNEL_ID.equals(query.getOrDefault("channelId", CHANNEL_ID))) {
            String type = query.getOrDefault("type", "video,channel,playlist");
            List<String[]> rows = new ArrayList<>();
            // Only videos and playlists are searched, so type channel finds nothing here, while
            // YouTube's search also returns channels.
            if (type.contains("video")) rows.addAll(Arrays.asList(VIDEOS));
            if (type.contains("playlist")) rows.addAll(Arrays.asList(PLAYLISTS));
            for (String[] row : rows) {
                String text = (row[1] + " " + row[2]).toLowerCase();
                // A row matches when every word of q is a lower-cased substring of its title and
                // description, unlike YouTube's search, which matches by relevance over more than
                // these fields.
                if (Arrays.stream(query.getOrDefault("q", "").toLowerCase().split("\\s+")).allMatch(text::contains)) {
                    found.add(row);
                }
            }
        }
        // Without order=date, results keep table order, unlike the YouTube Data API, whose default
        // order is relevance.
        if ("date".equals(query.get("order"))) {
            found.sort(Comparator.comparing((String[] row) -> row[3]).reversed());
        }
        List<String> items = new ArrayList<>();
        for (String[] row : found) {
            String id = row.length > 5 ? "{\"kind\":\"youtube#playlist\",\"playlistId\":" + json(row[0]) + "}"
                    : "{\"kind\":\"youtube#video\",\"videoId\":" + json(row[0]) + "}";
            items.add("{\"kind\":\"youtube#searchResult\",\"id\":" + id + "," + snippet(row, images, "") + "}");
        }
        return items;
    }

    static String channel(List<String> parts, String images) {
        StringBuilder channel = new StringBuilder("{\"kind\":\"youtube#channel\",\"id\":" + json(CHANNEL_ID));
        if (parts.contains("snippet")) {
            channel.append(",\"snippet\":{\"title\":").append(json(CHANNEL[0])).append(",\"description\":").append(json(CHANNEL[1]))
                    .append(",\"thumbnails\":{\"high\":{\"url\":").append(json(images + CHANNEL[2] + ".png")).append("}}}");
        }
        if (parts.contains("brandingSettings")) {
            channel.append(",\"brandingSettings\":{\"channel\":{\"title\":").append(json(CHANNEL[0]))
                    .append("},\"image\":{\"bannerExternalUrl\":").append(json(images + CHANNEL[2] + ".png")).append("}}");
        }
        if (parts.contains("statistics")) {
            channel.append(",\"statistics\":{\"viewCount\":\"").append(CHANNEL[4]).append("\",\"subscriberCount\":\"").append(CHANNEL[3])
                    .append("\",\"videoCount\":\"").append(VIDEOS.length).append("\"}");
        }
        return channel.append("}").toString();
    }

    static String snippet(String[] row, String images, String more) {
        return "\"snippet\":{\"publishedAt\":" + json(row[3]) + ",\"channelId\":" + json(CHANNEL_ID) + ",\"title\":" + json(row[1])
                + ",\"description\":" + json(row[2]) + ",\"thumbnails\":{\"high\":{\"url\":" + json(images + row[4] + ".png") + "}}" + more + "}";
    }

    static String json(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static void image(HttpExchange exchange) throws IOException {
        Path file = Paths.get("stubs", "images").resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
        if (Files.isRegularFile(file)) {
            send(exchange, 200, "image/png", Files.readAllBytes(file));
        } else {
            send(exchange, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
