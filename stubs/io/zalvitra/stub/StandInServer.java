/*
 * Stand-in for the Zalvitra servers, which cannot be reached here. It is not the real service: a
 * small in-process HTTP server on 127.0.0.1 for the tests and the example. It routes by the SDK's
 * own ApiEndpoints paths, keeps every request it got in order, and answers from what it was sent.
 * Authentication is always refused, so the SDK's check stays in force.
 */
package io.zalvitra.stub;

import app.codec.ApiEndpoints;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class StandInServer {
    /** The stand-in's own recommendation rule: catalogue goods the user has not seen yet. */
    public static final String ALGORITHM = "NOT_SEEN";

    /** One request as it arrived. */
    public static class Received {
        public final String path;
        public final JsonObject body;

        Received(String path, JsonObject body) {
            this.path = path;
            this.body = body;
        }
    }

    private final HttpServer server;
    private final List<Received> received = new ArrayList<>();
    private final Map<String, String> userIds = new HashMap<>();
    private final Map<String, JsonObject> agreeds = new HashMap<>();
    private final Map<String, JsonObject> catalogue = new LinkedHashMap<>();
    private final List<JsonObject> campaigns = new ArrayList<>();

    public StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL that the SDK's api, tracking and web base URLs are pointed at. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** An in-app campaign answered to activity events whose screen id is screenId. */
    public synchronized void addCampaign(String screenId, String campaignKey, String msgType, String inAppMessageJson) {
        JsonObject campaign = new JsonObject();
        campaign.addProperty("screenId", screenId);
        campaign.addProperty("campaignKey", campaignKey);
        campaign.addProperty("msgType", msgType);
        campaign.addProperty("inAppMessage", inAppMessageJson);
        campaigns.add(campaign);
    }

    /** Every request so far, in the order they arrived. */
    public synchronized List<Received> received() {
        return new ArrayList<>(received);
    }

    public synchronized List<Received> received(String path) {
        List<Received> matching = new ArrayList<>();
        for (Received r : received) {
            if (r.path.equals(path)) matching.add(r);
        }
        return matching;
    }

    /** Waits up to ten seconds until count requests to path have arrived, and returns them. */
    public List<Received> await(String path, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (received(path).size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return received(path);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonElement parsed = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
        JsonObject body = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        String reply;
        synchronized (this) {
            received.add(new Received(path, body));
            reply = answer(path, body);
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(String path, JsonObject body) {
        JsonObject reply = new JsonObject();
        if (path.equals(ApiEndpoints.appPath)) {
            reply.addProperty("resultCode", "refused");
            return reply.toString();
        }
        if (path.equals(ApiEndpoints.procPath) || path.equals(ApiEndpoints.rcpePath) || path.equals(ApiEndpoints.rcpcPath)) {
            return "";
        }
        if (path.equals(ApiEndpoints.appCampaignPath)) {
            return campaignAnswer(body).toString();
        }
        if (path.equals(ApiEndpoints.customRecommendPath)) {
            return recommendAnswer(body).toString();
        }
        reply.addProperty("resultCode", "success");
        if (path.equals(ApiEndpoints.checkAppPath)) {
            reply.addProperty("userId", userId(text(body, "memberId")));
        } else if (path.equals(ApiEndpoints.syncPath)) {
            reply.addProperty("userId", userId(text(body, "webUserId")));
        } else if (path.equals(ApiEndpoints.agreedPath)) {
            String owner = text(body, "memberId") != null ? text(body, "memberId") : text(body, "cookieId");
            JsonObject flags = agreeds.computeIfAbsent(owner, k -> new JsonObject());
            for (Map.Entry<String, JsonElement> e : body.getAsJsonObject("appData").entrySet()) {
                if (e.getKey().startsWith("agreedA")) flags.add(e.getKey(), e.getValue());
            }
        } else if (path.equals(ApiEndpoints.syncAgreedPath)) {
            JsonObject deviceFlags = agreeds.get(text(body, "cookieId"));
            if (deviceFlags != null) agreeds.put(text(body, "memberId"), deviceFlags.deepCopy());
        } else if (path.equals(ApiEndpoints.pushAgreedPath)) {
            JsonObject flags = agreeds.get(text(body, "memberId"));
            reply.add("agreeds", flags == null ? new JsonObject() : flags);
        }
        return reply.toString();
    }

    private JsonObject campaignAnswer(JsonObject event) {
        if (event.has("goods")) {
            for (JsonElement goods : event.getAsJsonArray("goods")) {
                catalogue.put(text(goods.getAsJsonObject(), "goodsCd"), goods.getAsJsonObject());
            }
        }
        JsonArray matching = new JsonArray();
        String screenId = text(event, "screenId");
        for (JsonObject campaign : campaigns) {
            if (campaign.get("screenId").getAsString().equals(screenId)) {
                JsonObject answer = campaign.deepCopy();
                answer.remove("screenId");
                matching.add(answer);
            }
        }
        JsonObject campaignMsg = new JsonObject();
        campaignMsg.add("popupLayerCampaign", matching);
        JsonObject reply = new JsonObject();
        reply.add("campaignMsg", campaignMsg);
        return reply;
    }

    private JsonObject recommendAnswer(JsonObject request) {
        List<String> seen = new ArrayList<>();
        if (request.has("recentGoodsList")) {
            for (JsonElement list : request.getAsJsonArray("recentGoodsList")) {
                for (JsonElement code : list.getAsJsonArray()) seen.add(code.getAsString());
            }
        }
        JsonArray goodsList = new JsonArray();
        for (Map.Entry<String, JsonObject> goods : catalogue.entrySet()) {
            if (!seen.contains(goods.getKey())) goodsList.add(goods.getValue());
        }
        JsonObject campaign = new JsonObject();
        campaign.addProperty("campaignKey", text(request, "campaignKey"));
        campaign.addProperty("algorithmCd", ALGORITHM);
        campaign.add("goodsList", goodsList);
        JsonArray campaigns = new JsonArray();
        campaigns.add(campaign);
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 200);
        reply.add("recommendCampaignMsg", campaigns);
        return reply;
    }

    private String userId(String key) {
        return userIds.computeIfAbsent(String.valueOf(key), k -> UUID.randomUUID().toString());
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
