/*
 * A stand-in for the NEIS open API, which can't be reached here: an HTTP server on loopback that
 * answers GET hub/schoolInfo and GET hub/mealServiceDietInfo, in NEIS's json form, from the rows of
 * a JSON data file ({"schoolInfo":[rows], "mealServiceDietInfo":[rows]}, NEIS's field names).
 * It ignores KEY and Type.
 */
package neis;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiPredicate;

public class NeisServer {
    private final JsonObject data;
    private final HttpServer server;
    /** How many requests have come in. */
    public volatile int requests;

    /** Serves the rows of file on this machine's port (0: any free one). */
    public NeisServer(String file, int port) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/hub/schoolInfo", e -> answer(e, "schoolInfo",
                (row, q) -> text(row, "SCHUL_NM").contains(q.getOrDefault("SCHUL_NM", ""))));
        // Meals match here only on an exact MLSV_YMD, so a request that omits it or sends
        // MLSV_FROM_YMD and MLSV_TO_YMD finds nothing, unlike NEIS, where the date is optional and
        // a range is allowed.
        server.createContext("/hub/mealServiceDietInfo", e -> answer(e, "mealServiceDietInfo",
                (row, q) -> equal(row, q, "SD_SCHUL_CODE") && equal(row, q, "MLSV_YMD")));
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange, String service, BiPredicate<JsonObject, Map<String, String>> matches) throws IOException {
        requests++;
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        JsonArray found = new JsonArray();
        for (JsonElement element : data.getAsJsonArray(service)) {
            JsonObject row = element.getAsJsonObject();
            // A request without ATPT_OFCDC_SC_CODE matches no row in this stub, whereas NEIS
            // treats that parameter as optional.
            if (equal(row, query, "ATPT_OFCDC_SC_CODE") && matches.test(row, query))
                found.add(row);
        }
        int size = Integer.parseInt(query.getOrDefault("pSize", "100"));
        int from = (Integer.parseInt(query.getOrDefault("pIndex", "1")) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(from + size, found.size()); i++)
            page.add(found.get(i));

        String body = page.size() == 0
                ? "{\"RESULT\":{\"CODE\":\"INFO-200\",\"MESSAGE\":\"해당하는 데이터가 없습니다.\"}}"
                : "{\"" + service + "\":[{\"head\":[{\"list_total_count\":" + found.size()
                + "},{\"RESULT\":{\"CODE\":\"INFO-000\",\"MESSAGE\":\"정상 처리되었습니다.\"}}]},{\"row\":" + page + "}]}";
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String text(JsonObject row, String field) {
        return row.has(field) ? row.get(field).getAsString() : "";
    }

    private static boolean equal(JsonObject row, Map<String, String> query, String field) {
        return text(row, field).equals(query.get(field));
    }
}
