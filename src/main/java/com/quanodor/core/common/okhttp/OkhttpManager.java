package com.quanodor.core.common.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.quanodor.core.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP 请求：在后台线程执行，结果在主线程交给回调。
 * 值为 null 的参数不发送。
 */
public class OkhttpManager {
    private static final String TAG = "OkhttpManager";
    private static final int TIMEOUT = 20 * 1000;
    private static final String LINE_END = "\r\n";

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "okhttp-manager");
        t.setDaemon(true);
        return t;
    });

    private OkhttpManager() {
    }

    public static void okHttpGet(String url, AbsResultCallback callback) {
        okHttpGet(url, null, null, callback);
    }

    public static void okHttpGet(String url, Map<String, String> params, AbsResultCallback callback) {
        okHttpGet(url, params, null, callback);
    }

    public static void okHttpGet(String url, Map<String, String> params, Map<String, String> headers,
                                 AbsResultCallback callback) {
        String query = encodeParams(params);
        final String fullUrl = query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
        request(callback, () -> {
            HttpURLConnection conn = open(fullUrl, "GET", headers);
            return readResponse(conn);
        });
    }

    /**
     * application/x-www-form-urlencoded 表单提交
     */
    public static void okHttpPost(String url, Map<String, String> params, AbsResultCallback callback) {
        final byte[] body = encodeParams(params).getBytes(StandardCharsets.UTF_8);
        request(callback, () -> {
            HttpURLConnection conn = open(url, "POST", null);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            conn.setDoOutput(true);
            conn.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            } catch (IOException e) {
                conn.disconnect();
                throw e;
            }
            return readResponse(conn);
        });
    }

    /**
     * 上传单个文件（multipart，文件放在 partName 下）
     */
    public static void okHttpUploadFile(String url, File file, String partName, String mimeType,
                                        AbsResultCallback callback) {
        List<Part> parts = new ArrayList<>();
        parts.add(new Part(partName, file, mimeType));
        upload(url, null, parts, callback);
    }

    /**
     * 上传多个文件，每个文件放在 fileMap 的键名下
     */
    public static void okHttpUploadMapFile(String url, Map<String, File> fileMap, String mimeType,
                                           Map<String, String> params, AbsResultCallback callback) {
        List<Part> parts = new ArrayList<>();
        if (fileMap != null) {
            for (Map.Entry<String, File> entry : fileMap.entrySet()) {
                if (entry.getValue() != null) {
                    parts.add(new Part(entry.getKey(), entry.getValue(), mimeType));
                }
            }
        }
        upload(url, params, parts, callback);
    }

    /**
     * 上传多个文件，全部放在同一个 partName 下
     */
    public static void okHttpUploadListFile(String url, Map<String, String> params, List<File> files,
                                            String partName, String mimeType, AbsResultCallback callback) {
        List<Part> parts = new ArrayList<>();
        for (File file : files == null ? Collections.<File>emptyList() : files) {
            if (file != null) {
                parts.add(new Part(partName, file, mimeType));
            }
        }
        upload(url, params, parts, callback);
    }

    private static void upload(String url, Map<String, String> params, List<Part> parts,
                               AbsResultCallback callback) {
        request(callback, () -> {
            String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
            List<Object> chunks = new ArrayList<>();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (entry.getKey() == null || entry.getValue() == null) {
                        continue;
                    }
                    chunks.add(bytes("--" + boundary + LINE_END
                            + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END
                            + "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END
                            + entry.getValue() + LINE_END));
                }
            }
            for (Part part : parts) {
                chunks.add(bytes("--" + boundary + LINE_END
                        + "Content-Disposition: form-data; name=\"" + part.name + "\"; filename=\""
                        + part.file.getName() + "\"" + LINE_END
                        + "Content-Type: " + (part.mimeType == null ? "application/octet-stream" : part.mimeType)
                        + LINE_END + LINE_END));
                chunks.add(part.file);
                chunks.add(bytes(LINE_END));
            }
            chunks.add(bytes("--" + boundary + "--" + LINE_END));

            long length = 0;
            for (Object chunk : chunks) {
                length += chunk instanceof File ? ((File) chunk).length() : ((byte[]) chunk).length;
            }
            HttpURLConnection conn = open(url, "POST", null);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            conn.setDoOutput(true);
            conn.setFixedLengthStreamingMode(length);
            try (OutputStream out = conn.getOutputStream()) {
                byte[] buffer = new byte[8192];
                for (Object chunk : chunks) {
                    if (chunk instanceof File) {
                        try (InputStream in = new FileInputStream((File) chunk)) {
                            int len;
                            while ((len = in.read(buffer)) != -1) {
                                out.write(buffer, 0, len);
                            }
                        }
                    } else {
                        out.write((byte[]) chunk);
                    }
                }
            } catch (IOException e) {
                conn.disconnect();
                throw e;
            }
            return readResponse(conn);
        });
    }

    private static void request(final AbsResultCallback callback, final Call call) {
        executor.execute(() -> {
            boolean isOk;
            String body;
            String message;
            try {
                Result result = call.execute();
                isOk = result.code >= 200 && result.code < 300;
                body = result.body;
                message = isOk ? "" : "HTTP " + result.code;
            } catch (Exception e) {
                LogUtils.w(TAG, "request failed", e);
                isOk = false;
                body = null;
                message = e.getMessage() == null ? "网络连接失败" : e.getMessage();
            }
            if (callback != null) {
                final boolean ok = isOk;
                final String text = body;
                final String msg = message;
                mainHandler.post(() -> callback.onResult(ok, text, msg));
            }
        });
    }

    private static HttpURLConnection open(String url, String method, Map<String, String> headers) throws IOException {
        // openConnection() 走 JVM 的代理设置（http.proxyHost / http.proxyPort）
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(method);
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        conn.setUseCaches(false);
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                conn.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
        return conn;
    }

    private static Result readResponse(HttpURLConnection conn) throws IOException {
        try {
            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String body = null;
            if (in != null) {
                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    body = out.toString("UTF-8");
                } finally {
                    in.close();
                }
            }
            return new Result(code, body);
        } finally {
            conn.disconnect();
        }
    }

    private static String encodeParams(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() == null || entry.getValue() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(urlEncode(entry.getKey())).append('=').append(urlEncode(entry.getValue()));
            }
        }
        return sb.toString();
    }

    private static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private interface Call {
        Result execute() throws IOException;
    }

    private static class Result {
        final int code;
        final String body;

        Result(int code, String body) {
            this.code = code;
            this.body = body;
        }
    }

    private static class Part {
        final String name;
        final File file;
        final String mimeType;

        Part(String name, File file, String mimeType) {
            this.name = name;
            this.file = file;
            this.mimeType = mimeType;
        }
    }
}
