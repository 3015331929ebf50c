/*
 * Stand-in for the servers of the account area (the 我的 tab): on the app server, device upload,
 * SMS-code sign-in (com.mivatec.account.api.AccountApi), binding check and removal, the profile and
 * its upload (com.mivatec.main.ui.my.api.MyApi), the account summary (user/couponExpire), the
 * wait-dialog tips and the short share link; on the new domain (com.quanodor.repository.AccountApi
 * and WeiboApi) the WeChat sign-in and the user's articles; and WeChat's own OAuth server
 * (api.weixin.qq.com).
 *
 * The users live in the top-level "accounts" list ({casId, accessToken, mobile, nickName, ico, ...},
 * the list StartRoutes' zt login reads); everything else under the "account" key. Sign-in is a
 * plain stand-in: verifyMobile issues a random code for the number and keeps it in
 * account.smsCodes, where a test reads it ("the SMS the user got"); verifyCode checks it. WeChat
 * codes are issued by authorizeWeixin, standing in for the WeChat app's consent screen.
 *
 * WeChat's server is reached over https, which a stand-in cannot terminate: register() makes the
 * JVM carry every https URL as plain http through the stand-in (the JVM's http proxy), so
 * api.weixin.qq.com is answered here and no outside host is called.
 *
 * Request keeps a multipart body as text, so an uploaded file's bytes cannot be served back; an
 * uploaded picture is answered as a plain square whose colour comes from the upload.
 */
package com.mivatec.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class AccountRoutes implements Routes {

    private static final String P = "/v{v}/private/{deviceId}/";
    private static final String WX = "api.weixin.qq.com/sns/";
    private static final long CODE_LIFE = 10 * 60 * 1000L;
    private static final long EXPIRE_SOON = 7L * 24 * 3600 * 1000;
    private static final int PAGE_SIZE = 10;
    /**
     * Article states as the app's list shows them: 0 待审核, 1 通过, 2 不通过.
     */
    private static final int PENDING = 0, APPROVED = 1;

    private static final SecureRandom random = new SecureRandom();

    @Override
    public void register(StandInServer server) {
        carryHttpsThroughStandIn();

        // region app server: device and SMS-code sign-in

        server.get(P + "common/uploadDeviceInfo", (req, state) -> {
            synchronized (state) {
                JsonObject device = new JsonObject();
                device.addProperty("deviceNum", req.param("deviceNum", ""));
                device.addProperty("model", req.param("model", ""));
                device.addProperty("time", System.currentTimeMillis());
                account(state).getAsJsonObject("devices").add(req.pathParam("deviceId"), device);
                return Reply.ok("上传成功", null);
            }
        });

        // A fresh six-digit code for a valid number; the number arrives RSA-encrypted.
        server.get(P + "user/verifyMobile", (req, state) -> {
            String mobile = plain(state, req.param("mobile", ""));
            synchronized (state) {
                if (ProductRoutes.operatorOf(state, mobile) < 0 || mobile.length() != 11) {
                    return Reply.fail("1001", "请输入正确的手机号");
                }
                JsonObject acc = account(state);
                JsonObject sms = new JsonObject();
                sms.addProperty("verifyId", "V" + next(acc, "nextVerifyId"));
                sms.addProperty("mobile", mobile);
                sms.addProperty("code", String.format("%06d", random.nextInt(1000000)));
                sms.addProperty("deviceId", req.pathParam("deviceId"));
                sms.addProperty("time", System.currentTimeMillis());
                sms.addProperty("used", false);
                acc.getAsJsonArray("smsCodes").add(sms);
                JsonObject data = new JsonObject();
                data.addProperty("verifyId", sms.get("verifyId").getAsString());
                return Reply.ok("验证码已发送", data);
            }
        });

        // The newest unused code sent to the number (under verifyId when given) signs the user in:
        // a known number gets its account back with a new accessToken, a new number a new account.
        server.get(P + "user/verifyCode", (req, state) -> {
            String mobile = plain(state, req.param("mobile", ""));
            String code = plain(state, req.param("verifyCode", ""));
            String verifyId = req.param("verifyId", "");
            synchronized (state) {
                JsonObject sms = null;
                for (JsonElement e : account(state).getAsJsonArray("smsCodes")) {
                    JsonObject s = e.getAsJsonObject();
                    if (s.get("mobile").getAsString().equals(mobile) && !s.get("used").getAsBoolean()
                            && (verifyId.isEmpty() || verifyId.equals(s.get("verifyId").getAsString()))) {
                        sms = s;
                    }
                }
                if (sms == null) {
                    return Reply.fail("1002", "请先获取验证码");
                }
                if (System.currentTimeMillis() - sms.get("time").getAsLong() > CODE_LIFE) {
                    return Reply.fail("1003", "验证码已过期，请重新获取");
                }
                if (!sms.get("code").getAsString().equals(code)) {
                    return Reply.fail("1004", "验证码不正确");
                }
                sms.addProperty("used", true);
                JsonObject user = findUser(state, "mobile", mobile);
                if (user == null) {
                    user = newUser(state);
                    user.addProperty("mobile", mobile);
                    user.addProperty("nickName", mobile.substring(0, 3) + "****" + mobile.substring(7));
                }
                user.addProperty("accessToken", StandInServer.md5("kk:" + user.get("casId").getAsString() + ":" + System.nanoTime() + ":" + random.nextLong()));
                return Reply.ok("登录成功", binding(state, user));
            }
        });

        server.get(P + "user/checkBinding", (req, state) -> {
            synchronized (state) {
                JsonObject user = signedIn(state, req);
                return user == null ? relogin() : Reply.ok("已绑定", binding(state, user));
            }
        });

        // The accessToken stops working; the user keeps the account.
        server.get(P + "user/removeBinding", (req, state) -> {
            synchronized (state) {
                JsonObject user = signedIn(state, req);
                if (user == null) {
                    return relogin();
                }
                user.addProperty("accessToken", "");
                return Reply.ok("已注销", null);
            }
        });

        server.get(P + "user/getMobile", (req, state) -> {
            synchronized (state) {
                JsonObject user = signedIn(state, req);
                if (user == null) {
                    return relogin();
                }
                JsonObject data = new JsonObject();
                data.addProperty("mobile", str(user, "mobile"));
                return Reply.ok("获取成功", data);
            }
        });

        // endregion

        // region app server: profile, summary, tips

        server.get(P + "user/getUserInfo", (req, state) -> {
            synchronized (state) {
                JsonObject user = signedIn(state, req);
                return user == null ? relogin() : Reply.ok("获取成功", profile(state, user));
            }
        });

        // Text fields come in the query (sign and nickname URL-encoded once more by the app), the
        // new icon as the multipart part "image". Absent fields keep their values.
        server.post(P + "user/uploadUserInfo", (req, state) -> {
            Map<String, Part> parts = multipart(req.body);
            synchronized (state) {
                JsonObject user = signedIn(state, req);
                if (user == null) {
                    return relogin();
                }
                String nick = decode(req.param("userNickName", "")).trim();
                String sign = decode(req.param("userSign", "")).trim();
                String gender = req.param("gender", "");
                String birthDay = req.param("birthDay", "");
                if (nick.length() > 11) {
                    return Reply.fail("2001", "昵称不能超过11个字");
                }
                if (sign.length() > 30) {
                    return Reply.fail("2002", "签名不能超过30个字");
                }
                if (!gender.isEmpty() && !gender.equals("M") && !gender.equals("W")) {
                    return Reply.fail("2003", "性别不正确");
                }
                if (!birthDay.isEmpty() && !birthDay.matches("\\d{4}-\\d{2}-\\d{2}")) {
                    return Reply.fail("2004", "生日格式不正确");
                }
                if (!nick.isEmpty()) {
                    user.addProperty("userNickName", nick);
                }
                if (req.param("userSign") != null) {
                    user.addProperty("userSign", sign);
                }
                if (!gender.isEmpty()) {
                    user.addProperty("gender", gender);
                }
                if (!birthDay.isEmpty()) {
                    user.addProperty("birthDay", birthDay);
                }
                Part image = parts.get("image");
                if (image != null && image.filename != null) {
                    user.addProperty("ico", upload(state, req, image));
                }
                return Reply.ok("修改成功", profile(state, user));
            }
        });

        // Coupons, coins and lottery tickets of the user, each with how many run out within a
        // week, and the orders still being handled.
        server.get(P + "user/couponExpire", (req, state) -> {
            synchronized (state) {
                JsonObject user = signedIn(state, req);
                if (user == null) {
                    return relogin();
                }
                JsonObject links = account(state).getAsJsonObject("links");
                JsonObject data = new JsonObject();
                data.addProperty("nickName", nickName(user));
                data.addProperty("mobile", str(user, "mobile"));
                data.addProperty("headUrl", str(user, "ico"));
                data.add("yydb", holding(user, "yydb", links));
                data.add("yhq", holding(user, "yhq", links));
                data.add("gb", holding(user, "gb", links));
                int ordering = 0;
                for (JsonElement e : state.object("product").getAsJsonArray("orders")) {
                    JsonObject o = e.getAsJsonObject();
                    if (str(user, "casId").equals(str(o, "casId")) && o.has("status") && o.get("status").getAsInt() == 4) {
                        ordering++;
                    }
                }
                data.addProperty("ordering", ordering);
                data.addProperty("inviteUrl", links.get("invite").getAsString() + "?casId=" + str(user, "casId"));
                data.addProperty("myyydbUrl", links.get("myyydb").getAsString() + "?casId=" + str(user, "casId"));
                return Reply.ok("获取成功", data);
            }
        });

        server.get(P + "tips/getTipsList", (req, state) -> {
            String type = req.param("type", "");
            synchronized (state) {
                JsonArray data = new JsonArray();
                for (JsonElement e : account(state).getAsJsonArray("tips")) {
                    if (type.isEmpty() || type.equals(str(e.getAsJsonObject(), "type"))) {
                        data.add(e.deepCopy());
                    }
                }
                return Reply.ok("获取成功", data);
            }
        });

        server.get("/upload/{name}", (req, state) -> {
            JsonElement e;
            synchronized (state) {
                e = account(state).getAsJsonObject("uploads").get(req.pathParam("name"));
            }
            if (e == null) {
                return Reply.status(404, "no such file");
            }
            return Reply.bytes("image/png", square(e.getAsJsonObject().get("color").getAsInt()));
        });

        // The share link of the app (wxcs ShareManager via MaintainApi): one short address per
        // long one, which leads back to the long one.
        server.get("/v{v}/public/{deviceId}/common/changeUrl2Short", (req, state) -> {
            String url = req.param("url", "");
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                return Reply.fail("0001", "链接格式不正确");
            }
            synchronized (state) {
                JsonObject shorts = account(state).getAsJsonObject("shortUrls");
                String code = null;
                for (Map.Entry<String, JsonElement> e : shorts.entrySet()) {
                    if (e.getValue().getAsString().equals(url)) {
                        code = e.getKey();
                    }
                }
                if (code == null) {
                    code = Long.toString(next(account(state), "nextShortId"), 36);
                    shorts.addProperty(code, url);
                }
                JsonObject data = new JsonObject();
                data.addProperty("shortUrl", "http://" + req.host + "/s/" + code);
                return Reply.ok("转换成功", data);
            }
        });

        server.get("/s/{code}", (req, state) -> {
            JsonElement url;
            synchronized (state) {
                url = account(state).getAsJsonObject("shortUrls").get(req.pathParam("code"));
            }
            if (url == null) {
                return Reply.status(404, "no such link");
            }
            return Reply.html("<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + url.getAsString()
                    + "\"></head><body><a href=\"" + url.getAsString() + "\">" + url.getAsString() + "</a></body></html>");
        });

        // endregion

        // region new domain: WeChat sign-in and articles

        // The code is spent here, as the app's backend trades it with WeChat for the user.
        server.get("/promotion/service/user/wechat/login", (req, state) -> {
            synchronized (state) {
                JsonObject wx = account(state).getAsJsonObject("weixin");
                if (!wx.get("appId").getAsString().equals(req.param("wxAppId", ""))) {
                    return Reply.fail("0001", "appId不正确");
                }
                JsonObject grant = wx.getAsJsonObject("codes").getAsJsonObject(req.param("code", ""));
                if (grant == null || grant.get("used").getAsBoolean()
                        || System.currentTimeMillis() - grant.get("time").getAsLong() > CODE_LIFE) {
                    return Reply.fail("0004", "授权码无效");
                }
                grant.addProperty("used", true);
                JsonObject wxUser = weixinUser(wx, grant.get("openid").getAsString());
                JsonObject user = findUser(state, "openid", str(wxUser, "openid"));
                if (user == null) {
                    user = newUser(state);
                    user.addProperty("openid", str(wxUser, "openid"));
                    user.addProperty("nickName", str(wxUser, "nickname"));
                    user.addProperty("ico", str(wxUser, "headimgurl"));
                    user.addProperty("gender", "2".equals(str(wxUser, "sex")) ? "W" : "M");
                }
                String token = StandInServer.md5("wx:" + str(user, "casId") + ":" + System.nanoTime());
                account(state).getAsJsonObject("tokens").addProperty(token, str(user, "casId"));
                JsonObject u = new JsonObject();
                u.addProperty("token", token);
                u.addProperty("nickName", nickName(user));
                u.addProperty("userIcon", str(user, "ico"));
                JsonObject data = new JsonObject();
                data.addProperty("token", token);
                data.add("user", u);
                return Reply.ok("登录成功", data);
            }
        });

        // Everyone's approved articles, newest first; pages count from 0.
        server.post("/promotion/service/app/article/list", (req, state) -> {
            synchronized (state) {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject a : articles(state)) {
                    if (a.get("state").getAsInt() == APPROVED) {
                        list.add(a);
                    }
                }
                return page(state, list, req);
            }
        });

        // The signed-in user's own articles, of one state when "state" is given.
        server.post("/promotion/api/user/article/list", (req, state) -> {
            synchronized (state) {
                String casId = tokenUser(state, req);
                if (casId == null) {
                    return Reply.fail("0112", "登录已过期，请重新登录");
                }
                String only = req.param("state", "");
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject a : articles(state)) {
                    if (casId.equals(str(a, "casId")) && (only.isEmpty() || only.equals(str(a, "state")))) {
                        list.add(a);
                    }
                }
                return page(state, list, req);
            }
        });

        // Text with up to 9 pictures ("images") or one video ("video" with "coverPic"); a new
        // article waits for review.
        server.post("/promotion/api/user/article/save", (req, state) -> {
            Map<String, Part> parts = multipart(req.body);
            List<Part> images = new ArrayList<>();
            for (Part p : parts.values()) {
                if (p.name.startsWith("images") && p.filename != null) {
                    images.add(p);
                }
            }
            synchronized (state) {
                String casId = tokenUserOf(state, text(parts, "token"));
                if (casId == null) {
                    return Reply.fail("0112", "登录已过期，请重新登录");
                }
                Part video = parts.get("video");
                String title = text(parts, "title").trim();
                String content = text(parts, "content").trim();
                if (title.isEmpty() && content.isEmpty() && video == null && images.isEmpty()) {
                    return Reply.fail("0002", "内容不能为空");
                }
                if (images.size() > 9) {
                    return Reply.fail("0005", "最多上传9张图片");
                }
                JsonObject user = findUser(state, "casId", casId);
                JsonObject acc = account(state);
                JsonObject a = new JsonObject();
                a.addProperty("articleId", next(acc, "nextArticleId"));
                a.addProperty("casId", casId);
                a.addProperty("title", title);
                a.addProperty("content", content);
                a.addProperty("categoryIds", text(parts, "categoryIds"));
                String url = text(parts, "url");
                a.addProperty("url", url);
                a.addProperty("state", PENDING);
                a.addProperty("publishTime", System.currentTimeMillis());
                a.addProperty("userName", user == null ? "" : nickName(user));
                a.addProperty("userIcon", user == null ? "" : str(user, "ico"));
                JsonArray imgs = new JsonArray();
                if (video != null) {
                    a.addProperty("type", 2);
                    a.addProperty("videoUrl", upload(state, req, video));
                    Part cover = parts.get("coverPic");
                    a.addProperty("imgServerUrl", cover == null ? "" : upload(state, req, cover));
                } else {
                    a.addProperty("type", 1);
                    for (Part p : images) {
                        imgs.add(upload(state, req, p));
                    }
                    a.addProperty("imgServerUrl", imgs.size() > 0 ? imgs.get(0).getAsString() : "");
                }
                a.add("images", imgs);
                acc.getAsJsonArray("articles").add(a);
                JsonObject data = new JsonObject();
                data.addProperty("articleId", a.get("articleId").getAsLong());
                return Reply.ok("发布成功，等待审核", data);
            }
        });

        server.post("/promotion/api/user/article/remove", (req, state) -> {
            synchronized (state) {
                String casId = tokenUser(state, req);
                if (casId == null) {
                    return Reply.fail("0112", "登录已过期，请重新登录");
                }
                JsonArray all = account(state).getAsJsonArray("articles");
                for (int i = 0; i < all.size(); i++) {
                    JsonObject a = all.get(i).getAsJsonObject();
                    if (str(a, "articleId").equals(req.param("articleId", "")) && casId.equals(str(a, "casId"))) {
                        all.remove(i);
                        return Reply.ok("已删除", null);
                    }
                }
                return Reply.fail("0003", "文章不存在");
            }
        });

        // endregion

        // region WeChat's OAuth server

        // The app itself asks with an empty secret, which WeChat refuses without spending the code.
        server.get(WX + "oauth2/access_token", (req, state) -> {
            synchronized (state) {
                JsonObject wx = account(state).getAsJsonObject("weixin");
                if (!wx.get("appId").getAsString().equals(req.param("appid", ""))) {
                    return weixinError(40013, "invalid appid");
                }
                if (!wx.get("secret").getAsString().equals(req.param("secret", ""))) {
                    return weixinError(40125, "invalid appsecret");
                }
                JsonObject grant = wx.getAsJsonObject("codes").getAsJsonObject(req.param("code", ""));
                if (grant == null || grant.get("used").getAsBoolean()
                        || System.currentTimeMillis() - grant.get("time").getAsLong() > CODE_LIFE) {
                    return weixinError(40029, "invalid code");
                }
                grant.addProperty("used", true);
                String openid = grant.get("openid").getAsString();
                String token = StandInServer.md5("wxat:" + openid + ":" + System.nanoTime());
                wx.getAsJsonObject("accessTokens").addProperty(token, openid);
                JsonObject o = new JsonObject();
                o.addProperty("access_token", token);
                o.addProperty("expires_in", 7200);
                o.addProperty("refresh_token", StandInServer.md5("wxrt:" + token));
                o.addProperty("openid", openid);
                o.addProperty("scope", "snsapi_userinfo");
                o.addProperty("unionid", str(weixinUser(wx, openid), "unionid"));
                return Reply.json(o);
            }
        });

        server.get(WX + "userinfo", (req, state) -> {
            synchronized (state) {
                JsonObject wx = account(state).getAsJsonObject("weixin");
                JsonElement openid = wx.getAsJsonObject("accessTokens").get(req.param("access_token", ""));
                if (openid == null) {
                    return weixinError(40001, "invalid credential, access_token is invalid or not latest");
                }
                if (!openid.getAsString().equals(req.param("openid", ""))) {
                    return weixinError(40003, "invalid openid");
                }
                return Reply.json(weixinUser(wx, openid.getAsString()).deepCopy());
            }
        });

        // endregion
    }

    /**
     * Stands in for the WeChat app's consent screen: the WeChat user with this openid agrees to
     * sign in to the app, and the code WeChat hands the app (SendAuth.Resp.code) is returned.
     */
    public static String authorizeWeixin(State state, String openid) {
        synchronized (state) {
            JsonObject wx = account(state).getAsJsonObject("weixin");
            if (weixinUser(wx, openid) == null) {
                throw new IllegalArgumentException("no WeChat user " + openid);
            }
            String code = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
            JsonObject grant = new JsonObject();
            grant.addProperty("openid", openid);
            grant.addProperty("time", System.currentTimeMillis());
            grant.addProperty("used", false);
            wx.getAsJsonObject("codes").add(code, grant);
            return code;
        }
    }

    // region helpers

    private static JsonObject account(State state) {
        return state.object("account");
    }

    private static long next(JsonObject o, String key) {
        long n = o.get(key).getAsLong();
        o.addProperty(key, n + 1);
        return n;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /**
     * A parameter the app RSA-encrypts; plain digits pass as they are.
     */
    private static String plain(State state, String value) {
        return value.matches("\\d*") ? value : ProductRoutes.decrypt(state, value);
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    static JsonObject findUser(State state, String key, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (JsonElement e : state.list("accounts")) {
            if (value.equals(str(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject newUser(State state) {
        JsonObject user = new JsonObject();
        user.addProperty("casId", "C" + next(account(state), "nextCasId"));
        user.addProperty("accessToken", "");
        user.addProperty("userLevel", 1);
        state.list("accounts").add(user);
        return user;
    }

    /**
     * The user whose casId and accessToken the request carries, or null.
     */
    static JsonObject signedIn(State state, Request req) {
        String token = req.param("accessToken", "");
        JsonObject user = findUser(state, "casId", req.param("casId", ""));
        return user == null || token.isEmpty() || !token.equals(str(user, "accessToken")) ? null : user;
    }

    static Reply relogin() {
        return Reply.fail("3001", "您的用户信息发生变化，为了保障安全需重新登录！");
    }

    /**
     * The casId of a new-domain token: one from the WeChat sign-in here or from StartRoutes' zt
     * sign-in.
     */
    private static String tokenUserOf(State state, String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        JsonElement e = account(state).getAsJsonObject("tokens").get(token);
        if (e == null) {
            e = state.object("start").getAsJsonObject("tokens").get(token);
        }
        return e == null ? null : e.getAsString();
    }

    private static String tokenUser(State state, Request req) {
        return tokenUserOf(state, req.param("token"));
    }

    private static String nickName(JsonObject user) {
        String nick = str(user, "userNickName");
        return nick.isEmpty() ? str(user, "nickName") : nick;
    }

    static JsonObject segment(State state, String mobile) {
        if (mobile.length() < 7) {
            return null;
        }
        JsonElement e = state.object("product").getAsJsonObject("segments").get(mobile.substring(0, 7));
        return e == null ? null : e.getAsJsonObject();
    }

    private static JsonObject binding(State state, JsonObject user) {
        String mobile = str(user, "mobile");
        JsonObject seg = segment(state, mobile);
        JsonObject data = new JsonObject();
        data.addProperty("accessToken", str(user, "accessToken"));
        data.addProperty("casId", str(user, "casId"));
        data.addProperty("nickName", nickName(user));
        data.addProperty("operators", ProductRoutes.operatorOf(state, mobile));
        data.addProperty("userLevel", user.has("userLevel") ? user.get("userLevel").getAsInt() : 1);
        data.addProperty("provinceShortName", seg == null ? "" : seg.get("province").getAsString());
        return data;
    }

    private static JsonObject profile(State state, JsonObject user) {
        String mobile = str(user, "mobile");
        JsonObject seg = segment(state, mobile);
        String gender = str(user, "gender");
        JsonObject data = new JsonObject();
        data.addProperty("casId", str(user, "casId"));
        data.addProperty("mobile", mobile);
        data.addProperty("nickName", str(user, "nickName"));
        data.addProperty("userNickName", str(user, "userNickName"));
        data.addProperty("gender", gender);
        data.addProperty("genderName", gender.equals("W") ? "女" : gender.equals("M") ? "男" : "");
        data.addProperty("ico", str(user, "ico"));
        data.addProperty("userSign", str(user, "userSign"));
        data.addProperty("belongName", seg == null ? "" : seg.get("province").getAsString() + seg.get("city").getAsString());
        data.addProperty("birthDay", str(user, "birthDay"));
        return data;
    }

    /**
     * One kind of holding ({kind: [{amount, expireTime}]} of the user): the unexpired total, the
     * part running out within a week, and the page that shows it.
     */
    private static JsonObject holding(JsonObject user, String kind, JsonObject links) {
        long now = System.currentTimeMillis();
        int total = 0, expire = 0;
        JsonArray items = user.has(kind) ? user.getAsJsonArray(kind) : new JsonArray();
        for (JsonElement e : items) {
            JsonObject i = e.getAsJsonObject();
            long until = i.get("expireTime").getAsLong();
            int amount = i.has("amount") ? i.get("amount").getAsInt() : 1;
            if (until > now) {
                total += amount;
                if (until - now < EXPIRE_SOON) {
                    expire += amount;
                }
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("total", total);
        o.addProperty("expire", expire);
        o.addProperty("key", "wap");
        o.addProperty("value", links.get(kind).getAsString() + "?casId=" + str(user, "casId"));
        return o;
    }

    private static List<JsonObject> articles(State state) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : account(state).getAsJsonArray("articles")) {
            list.add(e.getAsJsonObject());
        }
        list.sort((a, b) -> Long.compare(b.get("publishTime").getAsLong(), a.get("publishTime").getAsLong()));
        return list;
    }

    private static Reply page(State state, List<JsonObject> list, Request req) {
        int page = Math.max(0, parseInt(req.param("page"), 0));
        int size = Math.max(1, parseInt(req.param("size"), PAGE_SIZE));
        JsonArray content = new JsonArray();
        for (int i = page * size; i < list.size() && i < (page + 1) * size; i++) {
            JsonObject a = list.get(i).deepCopy();
            a.remove("casId");
            content.add(a);
        }
        JsonObject data = new JsonObject();
        data.add("content", content);
        data.addProperty("number", page);
        data.addProperty("totalElements", list.size());
        return Reply.ok("获取成功", data);
    }

    private static int parseInt(String s, int fallback) {
        try {
            return s == null || s.isEmpty() ? fallback : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static JsonObject weixinUser(JsonObject wx, String openid) {
        for (JsonElement e : wx.getAsJsonArray("users")) {
            if (openid.equals(str(e.getAsJsonObject(), "openid"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static Reply weixinError(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", code);
        o.addProperty("errmsg", msg);
        return Reply.json(o);
    }

    /**
     * Keeps an uploaded file's name, size and colour; answers its address on the asked host.
     */
    private static String upload(State state, Request req, Part part) {
        JsonObject acc = account(state);
        String ext = part.filename.contains(".") ? part.filename.substring(part.filename.lastIndexOf('.')) : "";
        String name = next(acc, "nextUploadId") + ext;
        JsonObject file = new JsonObject();
        file.addProperty("filename", part.filename);
        file.addProperty("size", part.content.length());
        file.addProperty("color", part.content.hashCode() & 0xFFFFFF);
        acc.getAsJsonObject("uploads").add(name, file);
        return "http://" + req.host + "/upload/" + name;
    }

    static byte[] square(int rgb) throws IOException {
        BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static class Part {
        String name;
        String filename;
        String content;
    }

    /**
     * The parts of a multipart body by name (a repeated name gets "#2", "#3"... after it).
     */
    private static Map<String, Part> multipart(String body) {
        Map<String, Part> parts = new LinkedHashMap<>();
        int eol = body.indexOf("\r\n");
        if (!body.startsWith("--") || eol < 0) {
            return parts;
        }
        String delimiter = body.substring(0, eol);
        Pattern disposition = Pattern.compile("name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?");
        for (String chunk : body.split(Pattern.quote(delimiter))) {
            int head = chunk.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            Matcher m = disposition.matcher(chunk.substring(0, head));
            if (!m.find()) {
                continue;
            }
            Part p = new Part();
            p.filename = m.group(2);
            String content = chunk.substring(head + 4);
            p.content = content.endsWith("\r\n") ? content.substring(0, content.length() - 2) : content;
            String name = m.group(1);
            p.name = name;
            for (int n = 2; parts.containsKey(p.name); n++) {
                p.name = name + "#" + n;
            }
            parts.put(p.name, p);
        }
        return parts;
    }

    private static String text(Map<String, Part> parts, String name) {
        Part p = parts.get(name);
        return p == null || p.filename != null ? "" : p.content;
    }

    /**
     * Every https URL of this JVM is opened as plain http, which goes through the stand-in as the
     * http proxy. Only the first server of a JVM can set this; later ones find it set.
     */
    private static void carryHttpsThroughStandIn() {
        try {
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    return new URL("http", u.getHost(), u.getPort(), u.getFile()).openConnection();
                }
            });
        } catch (Error alreadySet) {
            // set by an earlier stand-in server of this JVM
        }
    }

    // endregion
}
