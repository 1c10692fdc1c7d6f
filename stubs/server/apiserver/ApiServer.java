/*
 * Stand-in for the app's data server (api-server.example), which can't be had. It serves the two pages that the
 * app calls, built from the data files in stubs/server/data:
 *   GET /api/export.php            contenuti.json, each "@file" value replaced by the base64 of that image file;
 *   GET /visualizza_mappa.php?id=N an HTML page drawing the track of sentiero_N.gpx (404 when there is none).
 * Run alone from the project's root (port 80 needs root): java stubs/server/apiserver/ApiServer.java
 */
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {
    static final Path DATA = Paths.get("stubs", "server", "data");
    private static final Pattern IMAGE = Pattern.compile("\"@([\\w.]+)\"");
    private static final Pattern POINT = Pattern.compile("<trkpt lat=\"([-\\d.]+)\" lon=\"([-\\d.]+)\"");

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/export.php", exchange -> send(exchange, 200, "application/json", export()));
        server.createContext("/visualizza_mappa.php", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            Path gpx = query != null && query.matches("id=\\d+") ? DATA.resolve("sentiero_" + query.substring(3) + ".gpx") : null;
            if (gpx != null && Files.exists(gpx)) send(exchange, 200, "text/html", map(Files.readString(gpx)));
            else send(exchange, 404, "text/plain", "Sentiero non trovato");
        });
        server.start();
        return server;
    }

    public static String export() throws IOException {
        Matcher m = IMAGE.matcher(Files.readString(DATA.resolve("contenuti.json")));
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            String base64 = Base64.getEncoder().encodeToString(Files.readAllBytes(DATA.resolve(m.group(1))));
            m.appendReplacement(out, "\"" + base64 + "\"");
        }
        return m.appendTail(out).toString();
    }

    /** The track as an SVG polyline, north up, scaled to a 300 x 300 box. */
    static String map(String gpx) {
        List<double[]> points = new ArrayList<>();
        for (Matcher m = POINT.matcher(gpx); m.find(); )
            points.add(new double[] {Double.parseDouble(m.group(2)), Double.parseDouble(m.group(1))});
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, span = 1e-9;
        for (double[] p : points) { minX = Math.min(minX, p[0]); minY = Math.min(minY, p[1]); }
        for (double[] p : points) span = Math.max(span, Math.max(p[0] - minX, p[1] - minY));
        StringBuilder line = new StringBuilder();
        for (double[] p : points)
            line.append(String.format("%.1f,%.1f ", 10 + 280 * (p[0] - minX) / span, 290 - 280 * (p[1] - minY) / span));
        return "<html><body style=\"margin:0;background:#eee\"><svg viewBox=\"0 0 300 300\" width=\"100%\">"
                + "<polyline fill=\"none\" stroke=\"#c62828\" stroke-width=\"3\" points=\"" + line.toString().trim()
                + "\"/></svg></body></html>";
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        start(80);
        System.out.println("Serving on http://127.0.0.1:80/ (point api-server.example here to use it)");
    }
}
