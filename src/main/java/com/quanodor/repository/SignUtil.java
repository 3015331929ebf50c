/*
 * Static, stateless helpers: signToRequest digests sorted parameters between an app id and a
 * secret, buildRequestUrl appends ready-made query pieces to a URL, and buildQuery encodes a map
 * into a name=value query string.
 */
package com.quanodor.repository;

import com.quanodor.core.util.Md5Utils;
import com.quanodor.core.util.StringUtils;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;

/**
 * 工具类：用于生成验签
 *
 */

public class SignUtil {
    // 请求参数签名
    public static String signToRequest(Map<String, String> requestParams, String appId, String secret) {
        // Keys are sorted so the signature does not depend on map iteration order; e.g. appId "a",
        // {b=2, a=1} and secret "s" digest the text "aa=1b=2s".
        String[] sortedKeyArray = requestParams.keySet().toArray(new String[]{});
        Arrays.sort(sortedKeyArray);

        StringBuilder signBuilder = new StringBuilder();
        signBuilder.append(appId);
        for (String key : sortedKeyArray) {
            // No separator is placed between pairs, and a null value is appended as the text null.
            String value = requestParams.get(key);
            signBuilder.append(key).append("=").append(value);
        }
        signBuilder.append(secret);
        return Md5Utils.get(signBuilder.toString());
    }

    public static String buildRequestUrl(String baseUrl, String... params) {
        if (params == null || params.length == 0) {
            return baseUrl;
        }

        boolean query = baseUrl.contains("?");
        // lastSep lets a URL already ending in ? or & take the first piece without another
        // separator.
        boolean lastSep = baseUrl.endsWith("?") || baseUrl.endsWith("&");

        StringBuilder builder = new StringBuilder(baseUrl);

        for (String part : params) {
            // Empty pieces are dropped and the rest are appended verbatim, so they must already be
            // encoded name=value text; e.g. base /p with "x=1","y=2" gives /p?x=1&y=2.
            if (StringUtils.isEmpty(part)) {
                continue;
            }

            if (!lastSep) {
                if (query) {
                    builder.append("&");
                } else {
                    builder.append("?");
                    query = true;
                }
            }
            builder.append(part);
            lastSep = false;
        }
        return builder.toString();
    }

    /**
     * 构建查询字符串
     */
    public static String buildQuery(Map<String, String> params, String paramsEncoding) throws IOException {
        // A null or empty map gives null, while a map whose entries are all skipped gives an empty
        // string.
        if (params == null || params.isEmpty()) {
            return null;
        }

        StringBuilder encodedParams = new StringBuilder();
        boolean hasParams = false;
        Set<Map.Entry<String, String>> set = params.entrySet();
        for (Map.Entry<String, String> entry : set) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (StringUtils.isEmpty(key) || StringUtils.isEmpty(value)) {
                continue;
            }
            if (hasParams) {
                encodedParams.append("&");
            } else {
                hasParams = true;
            }
            // Only values are URL-encoded, keys go in as is, and an unsupported paramsEncoding
            // surfaces as the declared IOException.
            encodedParams.append(key)
                    .append("=")
                    .append(URLEncoder.encode(value, paramsEncoding));
        }
        return encodedParams.toString();
    }
}
