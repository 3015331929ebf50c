/*
 * Stand-in for the app server's system area: the RSA public key (BaseApi.requestPublickey), the
 * user agreement and its confirmation (com.mivatec.agreement.api.AgreementApi) with its pages,
 * and the system and client config (com.mivatec.setting.api.SetMainApiMgr).
 */
package com.mivatec.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public class SystemRoutes implements Routes {

    @Override
    public void register(StandInServer server) {
        server.get("/v1/public/{deviceId}/common/getPublicKey", (req, state) -> {
            JsonObject data = new JsonObject();
            data.addProperty("publicKey", state.publicKey());
            return Reply.ok("获取成功", data);
        });

        // The page addresses point back at the host the app asked.
        server.get("/v9/system/protocol", (req, state) -> {
            JsonObject protocol = state.object("protocol");
            String base = "http://" + req.host + "/protocol/";
            JsonObject data = new JsonObject();
            data.addProperty("version", protocol.get("version").getAsString());
            data.addProperty("userProtocolUrl", base + "user");
            data.addProperty("privateProtocolUrl", base + "private");
            data.addProperty("simpleProtocolUrl", base + "simple");
            return Reply.ok("获取成功", data);
        });

        server.get("/protocol/{name}", (req, state) -> protocolPage(state, req.pathParam("name")));

        // Only the current version can be agreed to; the latest confirmation per device is kept.
        server.post("/v9/system/protocol/confirm", (req, state) -> {
            String deviceId = req.param("deviceId");
            String version = req.param("protocolVersion");
            JsonObject reply;
            synchronized (state) {
                String current = state.object("protocol").get("version").getAsString();
                if (deviceId == null || deviceId.isEmpty()) {
                    reply = Reply.envelope("0001", "缺少设备号", null);
                } else if (!current.equals(version)) {
                    reply = Reply.envelope("0002", "协议版本已更新", null);
                } else {
                    JsonArray confirms = state.list("protocolConfirms");
                    for (int i = confirms.size() - 1; i >= 0; i--) {
                        if (deviceId.equals(confirms.get(i).getAsJsonObject().get("deviceId").getAsString())) {
                            confirms.remove(i);
                        }
                    }
                    JsonObject c = new JsonObject();
                    c.addProperty("deviceId", deviceId);
                    c.addProperty("casId", req.param("casId", ""));
                    c.addProperty("appCode", req.param("appCode", ""));
                    c.addProperty("appVersion", req.param("appVersion", ""));
                    c.addProperty("protocolVersion", version);
                    c.addProperty("time", System.currentTimeMillis());
                    confirms.add(c);
                    reply = Reply.envelope(Reply.OK, "确认成功", c);
                }
            }
            reply.addProperty("success", Reply.OK.equals(reply.get("code").getAsString()));
            return Reply.json(reply);
        });

        // Entries naming operators apply to those operators only.
        server.get("/v2/private/{deviceId}/clientconfig/getSystemConfig", (req, state) -> {
            String operator = req.param("operator", "");
            JsonArray data = new JsonArray();
            synchronized (state) {
                for (JsonElement e : state.list("clientConfig")) {
                    JsonObject entry = e.getAsJsonObject();
                    JsonArray operators = entry.getAsJsonArray("operators");
                    if (operators != null && !operators.contains(new JsonPrimitive(operator))) {
                        continue;
                    }
                    JsonObject item = new JsonObject();
                    item.addProperty("code", entry.get("code").getAsString());
                    item.addProperty("name", entry.get("name").getAsString());
                    item.addProperty("value", entry.get("value").getAsString());
                    data.add(item);
                }
            }
            return Reply.ok("获取成功", data);
        });

        // Each value goes out as JSON text, as the app parses it.
        server.get("/v2/public/{deviceId}/clientconfig/getClientConfig", (req, state) -> {
            JsonArray data = new JsonArray();
            synchronized (state) {
                for (JsonElement e : state.list("clientHelp")) {
                    JsonObject entry = e.getAsJsonObject();
                    JsonElement value = entry.get("value");
                    JsonObject item = new JsonObject();
                    item.addProperty("key", entry.get("key").getAsString());
                    item.addProperty("value", value.isJsonPrimitive() ? value.getAsString() : value.toString());
                    data.add(item);
                }
            }
            return Reply.ok("获取成功", data);
        });
    }

    /**
     * A page of the protocol data as a small HTML page, or 404.
     */
    static Reply protocolPage(State state, String name) {
        JsonElement page = state.object("protocol").getAsJsonObject("pages").get(name);
        if (page == null) {
            return Reply.status(404, "no such page");
        }
        JsonObject p = page.getAsJsonObject();
        return Reply.html("<html><head><meta charset=\"utf-8\"><title>" + p.get("title").getAsString()
                + "</title></head><body><h3>" + p.get("title").getAsString() + "</h3><p>"
                + p.get("text").getAsString() + "</p></body></html>");
    }
}
