/*
 * Stand-in for the app's backend servers (BaseApi.KKServerUrl's host kk.example, api.example,
 * pay.example, log.example, ...), which cannot be had. One small HTTP server on 127.0.0.1 acts as
 * the JVM's HTTP proxy, so every app host is answered here by its path. Replies are computed from
 * the request and the in-memory State seeded from data.json.
 *
 * Adding an area: write a class implementing Routes (see SystemRoutes) and list it in GROUPS.
 */
package com.mivatec.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {

    /**
     * Every area's routes.
     */
    private static final Routes[] GROUPS = {
            new SystemRoutes(),
            new ResourceRoutes(),
            new LogRoutes(),
            new WeiboRoutes(),
            new ProductRoutes(),
            new StartRoutes(),
            new AccountRoutes(),
            new PromotionRoutes(),
            new FlowRoutes(),
            new ExtraRoutes(),
            new OldHomeRoutes(),
    };

    private static StandInServer instance;

    private final HttpServer server;
    private final State state;
    private final List<Route> routes = new ArrayList<>();

    private StandInServer(int port) throws Exception {
        state = new State();
        for (Routes group : GROUPS) {
            group.register(this);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in");
            t.setDaemon(true);
            return t;
        }));
    }

    /**
     * Starts the server once (on a free port) and points the JVM's HTTP proxy at it. Later calls
     * return the running server.
     */
    public static synchronized StandInServer start() {
        if (instance == null) {
            try {
                instance = new StandInServer(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            instance.server.start();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(instance.port()));
        return instance;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public State state() {
        return state;
    }

    /**
     * Runs the server alone; the port is the first argument, or a free one.
     */
    public static void main(String[] args) throws Exception {
        StandInServer s = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        s.server.start();
        System.out.println("stand-in server: http proxy 127.0.0.1:" + s.port());
        Thread.currentThread().join();
    }

    // region routes

    /**
     * A path template such as "/v1/public/{deviceId}/common/getPublicKey" matches on any host;
     * one that starts with a host, such as "log.example/service", only on that host.
     */
    public void get(String template, Routes.Handler handler) {
        routes.add(new Route("GET", template, handler));
    }

    public void post(String template, Routes.Handler handler) {
        routes.add(new Route("POST", template, handler));
    }

    private static class Route {
        final String method;
        final String host;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final Routes.Handler handler;

        Route(String method, String template, Routes.Handler handler) {
            this.method = method;
            this.handler = handler;
            int slash = template.indexOf('/');
            host = slash > 0 ? template.substring(0, slash) : null;
            String path = template.substring(Math.max(slash, 0));
            Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(path);
            StringBuilder regex = new StringBuilder();
            int last = 0;
            while (m.find()) {
                regex.append(Pattern.quote(path.substring(last, m.start()))).append("([^/]+)");
                names.add(m.group(1));
                last = m.end();
            }
            regex.append(Pattern.quote(path.substring(last)));
            pattern = Pattern.compile(regex.toString());
        }

        boolean matches(Request r) {
            if (!method.equals(r.method) || (host != null && !host.equals(r.host))) {
                return false;
            }
            Matcher m = pattern.matcher(r.path);
            if (!m.matches()) {
                return false;
            }
            for (int i = 0; i < names.size(); i++) {
                r.pathParams.put(names.get(i), m.group(i + 1));
            }
            return true;
        }
    }

    // endregion

    private void serve(HttpExchange ex) {
        Reply reply;
        try {
            Request request = new Request(ex);
            Route route = null;
            for (Route r : routes) {
                if (r.matches(request)) {
                    route = r;
                    break;
                }
            }
            if (route == null) {
                reply = Reply.status(404, "no route for " + request.method + " " + request.host + request.path);
            } else if (!signatureHolds(request)) {
                reply = Reply.fail("0101", "签名错误");
            } else {
                reply = route.handler.handle(request, state);
            }
        } catch (Exception e) {
            reply = Reply.status(500, String.valueOf(e));
        }
        try {
            ex.getResponseHeaders().set("Content-Type", reply.contentType);
            ex.sendResponseHeaders(reply.status, reply.body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(reply.body);
            }
        } catch (Exception ignored) {
        } finally {
            ex.close();
        }
    }

    /**
     * A signed request ("tkk" present) holds when tkk is the md5 of all its other pairs, written
     * "name=value", sorted and joined with "&", as BaseApi.addMd5TkkParma signs them. Unsigned
     * requests pass.
     */
    static boolean signatureHolds(Request request) throws Exception {
        String tkk = request.param("tkk");
        if (tkk == null) {
            return true;
        }
        List<String> pairs = new ArrayList<>();
        for (String[] p : request.params) {
            if (!p[0].equals("tkk")) {
                pairs.add(p[0] + "=" + p[1]);
            }
        }
        Collections.sort(pairs);
        return md5(String.join("&", pairs)).equals(tkk);
    }

    static String md5(String s) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
