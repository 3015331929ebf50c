/*
 * Stand-in for the servers the app's start path calls besides the protocol and resources: the
 * app publish server (com.quanodor.common.update.AppPublishHandler, update check and install
 * feedback), the account sync of the new domain (com.quanodor.repository.AccountApi
 * authByFlowCircle, from HomeActivity) and the images the resources name (the splash ad). Its data
 * lives under the "start" key of the state; the sync reads the accounts of the "accounts" list
 * ({casId, accessToken, nickName, ico}), which the account area fills.
 */
package com.mivatec.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

public class StartRoutes implements Routes {

    @Override
    public void register(StandInServer server) {
        // The newest release of the app that is newer than the asked version, or no data. A
        // version older than the release's minVersion must update.
        server.get("app.company.example/publish/checkupdate", (req, state) -> {
            String app = req.param("appUniqueName");
            String version = req.param("appVersion", "0");
            if (app == null || app.isEmpty()) {
                return Reply.fail("0001", "缺少参数appUniqueName");
            }
            JsonObject newest = null;
            synchronized (state) {
                for (JsonElement e : state.object("start").getAsJsonArray("releases")) {
                    JsonObject r = e.getAsJsonObject();
                    if (app.equals(r.get("appUniqueName").getAsString())
                            && compare(r.get("appVersion").getAsString(), version) > 0
                            && (newest == null || compare(r.get("appVersion").getAsString(), newest.get("appVersion").getAsString()) > 0)) {
                        newest = r;
                    }
                }
            }
            if (newest == null) {
                return Reply.ok("已是最新版本", null);
            }
            JsonObject data = new JsonObject();
            data.addProperty("appVersion", newest.get("appVersion").getAsString());
            data.addProperty("appVersionComment", newest.get("appVersionComment").getAsString());
            data.addProperty("appLoadUrl", newest.get("appLoadUrl").getAsString());
            data.addProperty("forceUpdate", compare(version, newest.get("minVersion").getAsString()) < 0);
            return Reply.ok("有新版本", data);
        });

        // One install record per device and version.
        server.get("app.company.example/publish/installfeedback", (req, state) -> {
            String deviceId = req.param("deviceId");
            if (deviceId == null || deviceId.isEmpty()) {
                return Reply.fail("0001", "缺少参数deviceId");
            }
            synchronized (state) {
                JsonArray installs = state.object("start").getAsJsonArray("installs");
                String version = req.param("appVersion", "");
                for (JsonElement e : installs) {
                    JsonObject i = e.getAsJsonObject();
                    if (deviceId.equals(i.get("deviceId").getAsString()) && version.equals(i.get("appVersion").getAsString())) {
                        return Reply.ok("已记录", i);
                    }
                }
                JsonObject i = new JsonObject();
                i.addProperty("deviceId", deviceId);
                i.addProperty("appUniqueName", req.param("appUniqueName", ""));
                i.addProperty("appVersion", version);
                i.addProperty("time", System.currentTimeMillis());
                installs.add(i);
                return Reply.ok("记录成功", i);
            }
        });

        // A known account (casId with its accessToken) gets a token of the new domain and its user.
        server.get("/promotion/service/user/zt/login", (req, state) -> {
            String casId = req.param("casId", "");
            String accessToken = req.param("accessToken", "");
            synchronized (state) {
                for (JsonElement e : state.list("accounts")) {
                    JsonObject a = e.getAsJsonObject();
                    if (!accessToken.isEmpty() && casId.equals(a.get("casId").getAsString())
                            && accessToken.equals(a.get("accessToken").getAsString())) {
                        String token = StandInServer.md5("zt:" + casId + ":" + accessToken);
                        state.object("start").getAsJsonObject("tokens").addProperty(token, casId);
                        JsonObject user = new JsonObject();
                        user.addProperty("token", token);
                        user.addProperty("nickName", a.has("nickName") ? a.get("nickName").getAsString() : "");
                        user.addProperty("userIcon", a.has("ico") ? a.get("ico").getAsString() : "");
                        JsonObject data = new JsonObject();
                        data.addProperty("token", token);
                        data.add("user", user);
                        return Reply.ok("登录成功", data);
                    }
                }
            }
            return Reply.fail("0003", "账号未登录或已失效");
        });

        // A plain image of the named entry's colour and size, as PNG.
        server.get("/img/{name}", (req, state) -> {
            JsonElement e;
            synchronized (state) {
                e = state.object("start").getAsJsonObject("images").get(req.pathParam("name"));
            }
            if (e == null) {
                return Reply.status(404, "no such image");
            }
            JsonObject img = e.getAsJsonObject();
            BufferedImage image = new BufferedImage(img.get("width").getAsInt(), img.get("height").getAsInt(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(Integer.parseInt(img.get("color").getAsString(), 16)));
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return Reply.bytes("image/png", out.toByteArray());
        });
    }

    /**
     * Dotted versions compared part by part as numbers, e.g. "1.10" > "1.9".
     */
    static int compare(String v1, String v2) {
        String[] a = v1.split("\\.");
        String[] b = v2.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt("0" + a[i].replaceAll("\\D", "")) : 0;
            int y = i < b.length ? Integer.parseInt("0" + b[i].replaceAll("\\D", "")) : 0;
            if (x != y) {
                return Integer.compare(x, y);
            }
        }
        return 0;
    }
}
