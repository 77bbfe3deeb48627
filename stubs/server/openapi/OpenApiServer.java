// Stand-in for the two public open APIs the app asks, which can't be reached here: the pharmacy
// location service (getParmacyLcinfoInqire) and the hospital basis list (getHospBasisList). A small
// HTTP server on the JDK's com.sun.net.httpserver that answers them in their XML from
// pharmacies.csv and hospitals.csv beside this file, nearest place first. Alone, from the
// project's root: java stubs/server/openapi/OpenApiServer.java [port]
package openapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class OpenApiServer {

    static final String DATA_DIR = "stubs/server/openapi/";

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("open API stand-in at http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Starts the server on the loopback address; port 0 takes a free one. */
    public static HttpServer start(int port) throws IOException {
        List<Map<String, String>> pharmacies = read("pharmacies.csv"), hospitals = read("hospitals.csv");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // Pharmacies: the nearest numOfRows, distance in km. Hospitals: those within radius metres.
        server.createContext("/getParmacyLcinfoInqire",
                exchange -> answer(exchange, pharmacies, "WGS84_LAT", "WGS84_LON", "latitude", "longitude", null));
        server.createContext("/getHospBasisList",
                exchange -> answer(exchange, hospitals, "yPos", "xPos", "YPos", "XPos", "radius"));
        server.start();
        return server;
    }

    static List<Map<String, String>> read(String file) throws IOException {
        List<String> lines = Files.readAllLines(Paths.get(DATA_DIR + file), StandardCharsets.UTF_8);
        String[] names = lines.get(0).split(",");
        List<Map<String, String>> places = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            String[] values = line.split(",", -1);
            Map<String, String> place = new LinkedHashMap<>();
            for (int i = 0; i < names.length; i++) {
                place.put(names[i], values[i]);
            }
            places.add(place);
        }
        return places;
    }

    static void answer(HttpExchange exchange, List<Map<String, String>> places, String latParam, String lonParam,
                       String latColumn, String lonColumn, String radiusParam) throws IOException {
        Map<String, String> query = new HashMap<>();
        // The serviceKey parameter that the public services require is never checked here, so a
        // request without it or with any value is answered.
        for (String pair : exchange.getRequestURI().getQuery().split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        int code = 200;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><header>"
                + "<resultCode>00</resultCode><resultMsg>NORMAL SERVICE.</resultMsg></header><body><items>");
        try {
            double lat = Double.parseDouble(query.get(latParam)), lon = Double.parseDouble(query.get(lonParam));
            double radius = radiusParam == null ? Double.MAX_VALUE : Double.parseDouble(query.get(radiusParam));
            int rows = Integer.parseInt(query.getOrDefault("numOfRows", "10"));

            List<Map<String, String>> found = new ArrayList<>();
            for (Map<String, String> place : places) {
                double m = metres(lat, lon, Double.parseDouble(place.get(latColumn)), Double.parseDouble(place.get(lonColumn)));
                if (m <= radius) {
                    Map<String, String> item = new LinkedHashMap<>(place);
                    item.put("distance", radiusParam == null
                            ? String.format(Locale.ROOT, "%.2f", m / 1000) : String.format(Locale.ROOT, "%.1f", m));
                    found.add(item);
                }
            }
            found.sort(Comparator.comparingDouble(item -> Double.parseDouble(item.get("distance"))));
            // Only the first numOfRows matches are sent and pageNo is ignored, so every answer is
            // page 1, unlike the public services, which page through the results.
            for (Map<String, String> item : found.subList(0, Math.min(rows, found.size()))) {
                xml.append("<item>");
                item.forEach((name, value) -> xml.append('<').append(name).append('>')
                        .append(value.replace("&", "&amp;").replace("<", "&lt;")).append("</").append(name).append('>'));
                xml.append("</item>");
            }
            xml.append("</items><numOfRows>").append(rows).append("</numOfRows><pageNo>1</pageNo><totalCount>")
                    .append(found.size()).append("</totalCount></body></response>");
        } catch (RuntimeException e) {
            code = 400;
            xml.setLength(0);
            xml.append("bad request: ").append(e);
        }
        byte[] body = xml.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", code == 200 ? "application/xml; charset=UTF-8" : "text/plain");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Great-circle distance in metres. */
    static double metres(double lat1, double lon1, double lat2, double lon2) {
        double cos = Math.sin(Math.toRadians(lat1)) * Math.sin(Math.toRadians(lat2))
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.cos(Math.toRadians(lon1 - lon2));
        return 6371000 * Math.acos(Math.min(1, cos));
    }
}
