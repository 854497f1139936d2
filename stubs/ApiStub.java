package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's servers (the hosts under .example), which can't be reached here. It
 * answers every form POST the app makes under /api.php/ from the data in stubs/data.json, with
 * {"code","msg","data"} replies: filtering, sorting and paging are done here for real. Start it
 * with `main [port]` or `new ApiStub(0)`, and point the app at it with the system property
 * api.base. Tests change {@link #data} to set up a case; a "maintenance" text in it makes every
 * call answer code 0 with that text.
 */
public class ApiStub {
    public final JsonObject data;
    private final HttpServer server;

    public ApiStub(int port) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get("stubs/data.json"))) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api.php/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        ApiStub stub = new ApiStub(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("-Dapi.base=http://127.0.0.1:" + stub.port());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        JsonObject reply;
        synchronized (this) {
            JsonElement maintenance = data.get("maintenance");
            reply = maintenance != null && !maintenance.isJsonNull() ? fail(maintenance.getAsString())
                    : answer(exchange.getRequestURI().getPath().substring("/api.php/".length()), params);
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject answer(String path, Map<String, String> p) {
        JsonObject result = new JsonObject();
        switch (path) {
            case "Index/index":
                result.add("cate", data.get("cate"));
                return ok(result);
            case "Index/shop":
                return ok(shops(p));
            case "Public/getVersion":
                JsonObject newest = null;
                for (JsonElement release : data.getAsJsonArray("releases")) {
                    if (newest == null || release.getAsJsonObject().get("version_number").getAsDouble() > newest.get("version_number").getAsDouble()) {
                        newest = release.getAsJsonObject();
                    }
                }
                return ok(newest == null ? new JsonArray() : newest);
            case "Public/customerDemandParameter":
                result.add("customer_service_tel", data.get("customer_service_tel"));
                return ok(result);
            case "Public/agreement":
                JsonElement agreement = data.getAsJsonObject("agreements").get(p.get("mark"));
                return agreement == null ? fail("协议不存在") : ok(agreement);
            case "Login/login":
                for (JsonObject user : users()) {
                    if (user.get("phone").getAsString().equals(p.get("phone")) && user.get("password").getAsString().equals(p.get("password"))) {
                        result.add("uid", user.get("uid"));
                        result.add("token", user.get("token"));
                        return ok(result);
                    }
                }
                return fail("手机号或密码错误");
            case "User/userInfo":
                JsonObject me = signedIn(p);
                return me == null ? fail("登录已失效，请重新登录") : ok(member(me));
            case "User/myTeam":
                return signedIn(p) == null ? fail("登录已失效，请重新登录") : ok(team(p));
            default:
                return fail("接口不存在");
        }
    }

    /** Shops whose name holds keyword, of cate_id and city_id when given, sorted by order, one page. */
    private JsonArray shops(Map<String, String> p) {
        double lat = number(p.get("lat")), lon = number(p.get("lon"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("shops")) {
            JsonObject shop = element.getAsJsonObject().deepCopy();
            if (shop.get("name").getAsString().contains(p.getOrDefault("keyword", ""))
                    && given(shop, "cate_id", p) && given(shop, "city_id", p)) {
                shop.addProperty("distance", Math.round(km(lat, lon, shop.get("lat").getAsDouble(), shop.get("lon").getAsDouble()) * 100) / 100.0);
                found.add(shop);
            }
        }
        Comparator<JsonObject> order = (a, b) -> 0;
        for (String part : p.getOrDefault("order", "").split(",")) {
            String[] fieldAndWay = part.trim().split("\\s+");
            if (!fieldAndWay[0].isEmpty()) {
                Comparator<JsonObject> by = Comparator.comparingDouble(shop -> shop.get(fieldAndWay[0]).getAsDouble());
                order = order.thenComparing(fieldAndWay.length > 1 && fieldAndWay[1].equals("desc") ? by.reversed() : by);
            }
        }
        found.sort(order);
        return page(found, p);
    }

    /** Type 1: the user's direct referrals; type 2: everyone below the user, level by level. */
    private JsonArray team(Map<String, String> p) {
        List<JsonObject> team = new ArrayList<>();
        for (int i = -1; i < team.size() && (i < 0 || "2".equals(p.get("type"))); i++) {
            String parent = i < 0 ? p.get("uid") : team.get(i).get("uid").getAsString();
            for (JsonObject user : users()) {
                if (user.get("parent").getAsString().equals(parent)) {
                    team.add(user);
                }
            }
        }
        List<JsonObject> members = new ArrayList<>();
        for (JsonObject user : team) {
            members.add(member(user));
        }
        return page(members, p);
    }

    private JsonObject signedIn(Map<String, String> p) {
        for (JsonObject user : users()) {
            if (user.get("uid").getAsString().equals(p.get("uid")) && user.get("token").getAsString().equals(p.get("token"))) {
                return user;
            }
        }
        return null;
    }

    private List<JsonObject> users() {
        List<JsonObject> users = new ArrayList<>();
        data.getAsJsonArray("users").forEach(user -> users.add(user.getAsJsonObject()));
        return users;
    }

    private static JsonObject member(JsonObject user) {
        JsonObject member = new JsonObject();
        for (String key : new String[]{"uid", "nickname", "phone"}) {
            member.add(key, user.get(key));
        }
        return member;
    }

    private static boolean given(JsonObject shop, String key, Map<String, String> p) {
        String wanted = p.getOrDefault(key, "");
        return wanted.isEmpty() || shop.get(key).getAsString().equals(wanted);
    }

    private static JsonArray page(List<JsonObject> all, Map<String, String> p) {
        int number = (int) number(p.get("number")), from = ((int) number(p.get("page")) - 1) * number;
        JsonArray page = new JsonArray();
        for (int i = Math.max(from, 0); i < Math.min(from + number, all.size()); i++) {
            page.add(all.get(i));
        }
        return page;
    }

    private static double number(String text) {
        return text == null || text.isEmpty() ? 0 : Double.parseDouble(text);
    }

    /** Great-circle distance in kilometres. */
    private static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "1");
        reply.addProperty("msg", "成功");
        reply.add("data", data);
        return reply;
    }

    private static JsonObject fail(String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "0");
        reply.addProperty("msg", msg);
        reply.add("data", new JsonArray());
        return reply;
    }
}
