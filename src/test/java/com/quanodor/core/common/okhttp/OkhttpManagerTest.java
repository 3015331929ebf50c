package com.quanodor.core.common.okhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quanodor.config.AppConfig;
import com.quanodor.model.UserInfo;
import com.quanodor.repository.BaseApi;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Requests go to the app's host through the JVM proxy setting, answered here by a small server that
 * builds each reply from the request.
 */
@RunWith(RobolectricTestRunner.class)
public class OkhttpManagerTest {

    private HttpServer server;
    private final Api api = new Api();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::answer);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @After
    public void tearDown() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
        AppConfig.userInfo = null;
    }

    @Test
    public void postedFormComesBackAsTheDataObject() {
        Reply reply = new Reply();
        api.commonPostRequest(reply, "/echo", "title", "流量 & more", "empty", "");
        reply.await();

        assertTrue(reply.success);
        assertEquals("0000", reply.response.getCode());
        JSONObject data = reply.response.getJsonData();
        assertEquals("流量 & more", data.optString("title"));
        assertEquals("4", data.optString("appId"));
        assertFalse(data.has("empty"));
        assertNull(reply.response.getJsonArrayData());
    }

    @Test
    public void expiredTokenCodeLogsTheUserOutBeforeTheCallback() throws Exception {
        UserInfo user = UserInfo.fill(new JSONObject("{\"nickName\":\"Ann\"}"));
        user.setToken("old");
        AppConfig.SaveUser(user);

        Reply reply = new Reply();
        api.commonGetRequest(reply, "/expired");
        reply.await();

        assertFalse(reply.success);
        assertEquals("0113", reply.response.getCode());
        assertEquals("token old expired", reply.message);
        assertFalse(AppConfig.isLogin());
    }

    @Test
    public void httpErrorsAndRepliesWithoutCodeGiveNoResponse() {
        Reply broken = new Reply();
        api.commonGetRequest(broken, "/broken");
        broken.await();
        assertFalse(broken.success);
        assertNull(broken.response);
        assertEquals("HTTP 500", broken.message);

        Reply page = new Reply();
        api.commonGetRequest(page, "/page");
        page.await();
        assertFalse(page.success);
        assertNull(page.response);
    }

    @Test
    public void uploadSendsTheFieldsAndEveryFileUnderOnePart() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File a = write(new File(dir, "a.jpg"), "AAAA");
        File b = write(new File(dir, "b.jpg"), "BB");
        Map<String, String> params = new HashMap<>();
        params.put("title", "标题");
        params.put("content", null);

        Reply reply = new Reply();
        OkhttpManager.okHttpUploadListFile("http://api.example/promotion/upload", params,
                Arrays.asList(a, b), "images", "image/*", reply);
        reply.await();

        assertTrue(reply.success);
        JSONArray files = reply.response.getJsonArrayData();
        assertEquals("[\"标题\",\"images:a.jpg:4\",\"images:b.jpg:2\"]", files.toString());
    }

    private static File write(File file, String text) throws Exception {
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    private void answer(HttpExchange exchange) throws java.io.IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = 200;
        String reply;
        try {
            if (path.equals("/promotion/echo")) {
                JSONObject data = new JSONObject(parseForm(body));
                reply = new JSONObject().put("code", "0000").put("msg", "ok").put("data", data).toString();
            } else if (path.equals("/promotion/expired")) {
                String token = parseForm(exchange.getRequestURI().getRawQuery()).get("token");
                reply = new JSONObject().put("code", "0113").put("msg", "token " + token + " expired").toString();
            } else if (path.equals("/promotion/upload")) {
                JSONArray data = new JSONArray();
                Matcher field = Pattern.compile("name=\"title\"\r\n[^\r]*\r\n\r\n([^\r]*)\r\n").matcher(body);
                if (field.find()) {
                    data.put(field.group(1));
                }
                Matcher file = Pattern.compile("name=\"(\\w+)\"; filename=\"([^\"]+)\"\r\n[^\r]*\r\n\r\n([^\r]*)\r\n").matcher(body);
                while (file.find()) {
                    data.put(file.group(1) + ":" + file.group(2) + ":" + file.group(3).length());
                }
                if (body.contains("name=\"content\"")) {
                    data.put("content sent");
                }
                reply = new JSONObject().put("code", "0000").put("data", data).toString();
            } else if (path.equals("/promotion/page")) {
                reply = "<html><body>not json</body></html>";
            } else {
                status = 500;
                reply = "error";
            }
        } catch (Exception e) {
            status = 500;
            reply = e.toString();
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static Map<String, String> parseForm(String form) throws Exception {
        Map<String, String> map = new HashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static class Api extends BaseApi {
        @Override
        protected String getServerRoot() {
            return "http://api.example/promotion";
        }

        @Override
        protected String getApiVersion() {
            return "";
        }

        @Override
        protected Map<String, String> getCommonParam() {
            return null;
        }
    }

    private static class Reply extends ResponseResultCallback {
        boolean done;
        boolean success;
        BaseResponse response;
        String message;

        @Override
        public void onHttpResponse(boolean isSuccess, BaseResponse response, String message) {
            this.done = true;
            this.success = isSuccess;
            this.response = response;
            this.message = message;
        }

        void await() {
            for (int i = 0; i < 500 && !done; i++) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue("no reply", done);
        }
    }
}
