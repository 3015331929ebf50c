package com.quanodor.core.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 基于 HttpURLConnection 的 GET/POST，按 UTF-8 读写；JVM 的代理设置同样生效
 */
public class HttpUtils {

    private static final int CONNECT_TIMEOUT = 10 * 1000;
    private static final int READ_TIMEOUT = 20 * 1000;

    private HttpUtils() {
    }

    public static HttpResult doGet(String url) throws IOException {
        HttpURLConnection conn = open(url, "GET");
        try {
            return read(conn);
        } finally {
            conn.disconnect();
        }
    }

    /**
     * body 原样以表单类型发送
     */
    public static HttpResult doPost(String url, String body) throws IOException {
        HttpURLConnection conn = open(url, "POST");
        try {
            byte[] data = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            conn.setFixedLengthStreamingMode(data.length);
            OutputStream os = conn.getOutputStream();
            os.write(data);
            os.close();
            return read(conn);
        } finally {
            conn.disconnect();
        }
    }

    private static HttpURLConnection open(String url, String method) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url.trim()).openConnection();
        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setReadTimeout(READ_TIMEOUT);
        conn.setRequestMethod(method);
        conn.setUseCaches(false);
        return conn;
    }

    private static HttpResult read(HttpURLConnection conn) throws IOException {
        int code = conn.getResponseCode();
        // A 4xx/5xx body comes from the error stream, which may be null.
        InputStream is = code < 400 ? conn.getInputStream() : conn.getErrorStream();
        String content = "";
        if (is != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = is.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            is.close();
            content = new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
        return new HttpResult(code, content);
    }
}
