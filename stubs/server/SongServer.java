package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the songs server, which can't be had here. It keeps its catalogue (id, category,
 * title) in stubs/server/songs.csv and answers api.php?cat_id=&cat_ext= with that category's songs,
 * api_search.php?q= with the songs whose title holds the term, and audio/ID with that song's bytes.
 * Start it from the project folder: java stubs/server/SongServer.java
 */
public class SongServer implements HttpHandler {
    private static final int AUDIO_LENGTH = 64 * 1024;
    private final List<String[]> songs = new ArrayList<String[]>();

    private SongServer() throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs/server/songs.csv")))
            songs.add(line.split(",", 3));
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", new SongServer());
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(8765);
        System.out.println("Song server on http://localhost:8765/");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<String, String>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(parts[0], parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
        }
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        byte[] body = null;
        if (path.equals("/api.php")) {
            body = songList(base, query.get("cat_id"), null);
        } else if (path.equals("/api_search.php")) {
            String term = query.containsKey("q") ? query.get("q").toLowerCase() : "";
            body = songList(base, null, term.isEmpty() ? null : term);
        } else if (path.startsWith("/audio/") && find(path.substring(7)) != null) {
            int id = Integer.parseInt(path.substring(7));
            body = new byte[AUDIO_LENGTH];
            for (int i = 0; i < body.length; i++)
                body[i] = (byte) (id * 31 + i);
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    private String[] find(String id) {
        for (String[] song : songs)
            if (song[0].equals(id))
                return song;
        return null;
    }

    // The songs of a category, or those whose title holds a lowercased term: neither gives none.
    private byte[] songList(String base, String category, String term) throws IOException {
        StringBuilder json = new StringBuilder("[");
        for (String[] song : songs) {
            if (song[1].equals(category) || term != null && song[2].toLowerCase().contains(term)) {
                if (json.length() > 1)
                    json.append(", ");
                json.append("{\"id\": ").append(song[0]).append(", \"title\": \"").append(song[2])
                        .append("\", \"url\": \"").append(base).append("audio/").append(song[0])
                        .append("\"}");
            }
        }
        return json.append("]").toString().getBytes("UTF-8");
    }
}
