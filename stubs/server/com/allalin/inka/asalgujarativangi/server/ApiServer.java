// Stand-in for the app's API server (Constants.APIURL), which can't be had here: a small HTTP server on this
// machine that answers the app's form POSTs from a JSON data file ({"categories", "recipes", "apps"}),
// computing each reply as {"settings": {"success": ...}, "data": [...]}. Device registrations are kept in memory.
package com.allalin.inka.asalgujarativangi.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Construction parses the JSON and starts the server on a port the system picks, so url() must be
 * read after construction to learn where it listens, and stop() frees it. Each request's form body
 * is URL-decoded into parameters, and answer dispatches on "action". Category counts and recipe
 * filters match tags split on commas. List results pass through page, which skips and limits them.
 * Any other action gives success false with empty data.
 */
public class ApiServer {

    public static final String DEFAULT_DATA = "stubs/data.json";

    private final JsonObject data;
    private final HttpServer server;
    public final Map<String, String> devices = new ConcurrentHashMap<>();

    // Serves the given data on a free port of this machine
    public ApiServer(String json) throws IOException {
        data = JsonParser.parseString(json).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static ApiServer serve(String dataFile) throws IOException {
        return new ApiServer(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                params.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        JsonObject reply = answer(params);
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    JsonObject answer(Map<String, String> params) {
        JsonArray result = new JsonArray();
        boolean success = true;
        switch (params.getOrDefault("action", "")) {
            case "categorylist":
                for (JsonElement c : data.getAsJsonArray("categories")) {
                    JsonObject category = c.getAsJsonObject().deepCopy();
                    int count = 0;
                    for (JsonElement r : data.getAsJsonArray("recipes")) {
                        count += tagged(r, category.get("name").getAsString()) ? 1 : 0;
                    }
                    category.addProperty("count", String.valueOf(count));
                    result.add(category);
                }
                break;
            case "recipelist":
                for (JsonElement r : data.getAsJsonArray("recipes")) {
                    if (tagged(r, params.getOrDefault("tags", ""))) {
                        JsonObject recipe = r.getAsJsonObject().deepCopy();
                        recipe.remove("ingredients");
                        recipe.remove("method");
                        result.add(recipe);
                    }
                }
                result = page(result, params);
                break;
            case "recipe":
                for (JsonElement r : data.getAsJsonArray("recipes")) {
                    if (r.getAsJsonObject().get("id").getAsString().equals(params.get("recipeid"))) {
                        result.add(r);
                    }
                }
                break;
            case "applist":
                result = page(data.getAsJsonArray("apps"), params);
                break;
            case "registerdevice":
                devices.put(params.getOrDefault("deviceid", ""), params.getOrDefault("token", ""));
                break;
            default:
                success = false;
        }
        JsonObject settings = new JsonObject();
        settings.addProperty("success", success);
        JsonObject reply = new JsonObject();
        reply.add("settings", settings);
        reply.add("data", result);
        return reply;
    }

    private static boolean tagged(JsonElement recipe, String tag) {
        return Arrays.asList(recipe.getAsJsonObject().get("tags").getAsString().split("\\s*,\\s*")).contains(tag.trim());
    }

    // skip and limit as the app sends them; a limit of 0 means all
    private static JsonArray page(JsonArray all, Map<String, String> params) {
        int skip = Integer.parseInt(params.getOrDefault("skip", "0"));
        int limit = Integer.parseInt(params.getOrDefault("limit", "0"));
        JsonArray page = new JsonArray();
        for (int i = skip; i < all.size() && (limit <= 0 || i < skip + limit); i++) {
            page.add(all.get(i));
        }
        return page;
    }
}
