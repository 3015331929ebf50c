/*
 * Stand-in for the app's backend servers: one request as the routes see it. Parameters come from
 * the query string and from a form (or "?a=1&b=2") body, decoded, in order. A gzip body (the app
 * compresses some uploads without saying so in a header) is unpacked first.
 */
package com.mivatec.standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class Request {
    public final String method;
    public final String host;
    public final String path;
    public final String body;
    /**
     * Decoded name/value pairs in the order they came, query first.
     */
    public final List<String[]> params = new ArrayList<>();
    final Map<String, String> pathParams = new HashMap<>();

    Request(HttpExchange ex) throws IOException {
        method = ex.getRequestMethod().toUpperCase();
        URI uri = ex.getRequestURI();
        // Proxy-form requests carry the host in the URI, direct ones in the Host header.
        String h = uri.getHost();
        if (h == null) {
            h = ex.getRequestHeaders().getFirst("Host");
        }
        host = h == null ? "" : h.replaceFirst(":\\d+$", "").toLowerCase();
        path = uri.getPath();
        addPairs(uri.getRawQuery());
        byte[] raw = readAll(ex.getRequestBody());
        if (raw.length > 2 && (raw[0] & 0xff) == 0x1f && (raw[1] & 0xff) == 0x8b) {
            raw = readAll(new GZIPInputStream(new ByteArrayInputStream(raw)));
        }
        body = new String(raw, StandardCharsets.UTF_8);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.startsWith("multipart/")) {
            String form = body.startsWith("?") ? body.substring(1) : body;
            if (form.contains("=") && !form.trim().startsWith("{") && !form.trim().startsWith("<")) {
                addPairs(form);
            }
        }
    }

    private void addPairs(String raw) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int i = pair.indexOf('=');
            String name = i < 0 ? pair : pair.substring(0, i);
            String value = i < 0 ? "" : pair.substring(i + 1);
            params.add(new String[]{decode(name), decode(value)});
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * The first value of the parameter, or null.
     */
    public String param(String name) {
        for (String[] p : params) {
            if (p[0].equals(name)) {
                return p[1];
            }
        }
        return null;
    }

    public String param(String name, String fallback) {
        String v = param(name);
        return v == null || v.isEmpty() ? fallback : v;
    }

    /**
     * A {name} segment of the route's path.
     */
    public String pathParam(String name) {
        return pathParams.get(name);
    }
}
