/*
 * Stand-in for the app's backend servers: one HTTP reply, mostly the servers' JSON envelope
 * {"code":"0000","msg":..,"mustShow":..,"data":..}.
 */
package com.mivatec.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

public class Reply {
    public static final String OK = "0000";

    final int status;
    final String contentType;
    final byte[] body;

    private Reply(int status, String contentType, String body) {
        this(status, contentType, body.getBytes(StandardCharsets.UTF_8));
    }

    private Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    /**
     * The envelope alone, for a handler that adds more top-level fields before json(..).
     */
    public static JsonObject envelope(String code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.addProperty("mustShow", OK.equals(code) ? 0 : 1);
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    public static Reply ok(String msg, JsonElement data) {
        return json(envelope(OK, msg, data));
    }

    public static Reply fail(String code, String msg) {
        return json(envelope(code, msg, null));
    }

    public static Reply json(JsonObject o) {
        return new Reply(200, "application/json; charset=utf-8", o.toString());
    }

    public static Reply html(String html) {
        return new Reply(200, "text/html; charset=utf-8", html);
    }

    public static Reply bytes(String contentType, byte[] body) {
        return new Reply(200, contentType, body);
    }

    public static Reply status(int status, String text) {
        return new Reply(status, "text/plain; charset=utf-8", text);
    }
}
