/*
 * Stand-in for the app server's areas the older home and its screens call besides products,
 * resources and accounts: 帮TA查 (com.ry.zt.query4others.Query4OthersApi and
 * AccountApi.loadLoginType, the "helpQuery" module: the way a number is verified, the SMS code for
 * a friend's number, adding and removing a friend, the friends' flow), the native feedback form
 * (com.ry.zt.feedback.UmengFeedBackActivity) and the privacy page the older agreement dialog shows
 * (wap.provider.example). Its data lives under the "oldHome" key of the state: the verification
 * way per operator, the codes sent, the friend relations and the feedback. The users are those of
 * the "accounts" list, a number's operator comes from the product area's prefixes and a friend's
 * figures from the flow area's plans.
 */
package com.mivatec.standin;

import static com.mivatec.standin.AccountRoutes.findUser;
import static com.mivatec.standin.AccountRoutes.relogin;
import static com.mivatec.standin.AccountRoutes.signedIn;
import static com.mivatec.standin.AccountRoutes.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Iterator;

public class OldHomeRoutes implements Routes {

    private static final String P = "/v{v}/private/{deviceId}/";
    private static final long CODE_LIFE = 10 * 60 * 1000L;
    private static final SecureRandom random = new SecureRandom();

    @Override
    public void register(StandInServer server) {
        // The page the older agreement dialog shows: k names a page of the protocol data.
        server.get("wap.provider.example/activity/info", (req, state) -> {
            synchronized (state) {
                JsonElement name = data(state).getAsJsonObject("pages").get(req.param("k", ""));
                return name == null ? Reply.status(404, "no such page") : SystemRoutes.protocolPage(state, name.getAsString());
            }
        });

        // region 帮TA查

        // How a number is verified, by its operator: the first entry's code picks the app's tool.
        server.get(P + "helpQuery/getRecommendByMobile", (req, state) -> {
            synchronized (state) {
                int operator = ProductRoutes.operatorOf(state, req.param("mobile", ""));
                if (operator < 0) {
                    return Reply.fail("1001", "请输入正确的手机号");
                }
                JsonArray data = new JsonArray();
                data.add(data(state).getAsJsonObject("loginTypes").get(String.valueOf(operator)).deepCopy());
                return Reply.ok("获取成功", data);
            }
        });

        // A fresh six-digit code sent to the friend's number, kept in oldHome.smsCodes ("the SMS
        // the friend got").
        server.get(P + "helpQuery/getVerifyCode", (req, state) -> {
            synchronized (state) {
                JsonObject user = signedIn(state, req);
                if (user == null) {
                    return relogin();
                }
                String mobile = req.param("mobile", "");
                if (!mobile.matches("1\\d{10}")) {
                    return Reply.fail("1001", "请输入正确的手机号");
                }
                JsonObject sms = new JsonObject();
                sms.addProperty("verifyId", "Q" + next(state, "nextVerifyId"));
                sms.addProperty("mobile", mobile);
                sms.addProperty("code", String.format("%06d", random.nextInt(1000000)));
                sms.addProperty("time", System.currentTimeMillis());
                sms.addProperty("used", false);
                data(state).getAsJsonArray("smsCodes").add(sms);
                JsonObject data = new JsonObject();
                data.addProperty("verifyId", sms.get("verifyId").getAsString());
                return Reply.ok("验证码已发送", data);
            }
        });

        // The friend's code, under the verifyId it was sent with, authorises the user to see the
        // number's flow; adding a friend again renames it.
        server.get(P + "helpQuery/addFriend", (req, state) -> {
            synchronized (state) {
                JsonObject user = signedIn(state, req);
                if (user == null) {
                    return relogin();
                }
                String mobile = req.param("mobile", "");
                if (mobile.equals(str(user, "mobile"))) {
                    return Reply.fail("1002", "不能添加自己的号码");
                }
                JsonObject sms = null;
                for (JsonElement e : data(state).getAsJsonArray("smsCodes")) {
                    JsonObject s = e.getAsJsonObject();
                    if (s.get("verifyId").getAsString().equals(req.param("verifyId", ""))
                            && s.get("mobile").getAsString().equals(mobile)) {
                        sms = s;
                    }
                }
                if (sms == null || sms.get("used").getAsBoolean()) {
                    return Reply.fail("1003", "请先获取验证码");
                }
                if (System.currentTimeMillis() - sms.get("time").getAsLong() > CODE_LIFE) {
                    return Reply.fail("1004", "验证码已过期，请重新获取");
                }
                if (!sms.get("code").getAsString().equals(req.param("verifyCode", ""))) {
                    return Reply.fail("1005", "验证码错误");
                }
                sms.addProperty("used", true);
                String owner = str(user, "casId");
                JsonObject friend = friend(state, owner, "fmobile", mobile);
                if (friend == null) {
                    friend = new JsonObject();
                    friend.addProperty("owner", owner);
                    JsonObject account = findUser(state, "mobile", mobile);
                    friend.addProperty("fcasId", account != null ? str(account, "casId") : "F" + next(state, "nextFriendId"));
                    friend.addProperty("fmobile", mobile);
                    friend.addProperty("ftoken", Long.toHexString(random.nextLong() & Long.MAX_VALUE));
                    data(state).getAsJsonArray("friends").add(friend);
                }
                friend.addProperty("fnickname", req.param("nickName", ""));
                return Reply.ok("授权成功", friendInfo(friend));
            }
        });

        server.get(P + "helpQuery/deleteFriend", (req, state) -> {
            synchronized (state) {
                JsonObject user = signedIn(state, req);
                if (user == null) {
                    return relogin();
                }
                Iterator<JsonElement> it = data(state).getAsJsonArray("friends").iterator();
                while (it.hasNext()) {
                    JsonObject f = it.next().getAsJsonObject();
                    if (str(f, "owner").equals(str(user, "casId")) && str(f, "fcasId").equals(req.param("fcasId", ""))) {
                        it.remove();
                        return Reply.ok("已删除", null);
                    }
                }
                return Reply.fail("1006", "该好友不存在");
            }
        });

        // The user's friends, each with the figures of its last query (none before the first).
        server.get(P + "helpQuery/getFriendList", (req, state) -> {
            synchronized (state) {
                JsonObject user = signedIn(state, req);
                if (user == null) {
                    return relogin();
                }
                JsonArray data = new JsonArray();
                for (JsonElement e : data(state).getAsJsonArray("friends")) {
                    JsonObject f = e.getAsJsonObject();
                    if (str(f, "owner").equals(str(user, "casId"))) {
                        JsonObject flow = f.has("lastFlow") ? f.getAsJsonObject("lastFlow").deepCopy() : new JsonObject();
                        flow.add("friendInfo", friendInfo(f));
                        data.add(flow);
                    }
                }
                return Reply.ok("获取成功", data);
            }
        });

        // The friend's figures now; only the token given when the friend was added opens them.
        server.get(P + "helpQuery/queryFriendFlow", (req, state) -> {
            synchronized (state) {
                JsonObject user = signedIn(state, req);
                if (user == null) {
                    return relogin();
                }
                JsonObject f = friend(state, str(user, "casId"), "fcasId", req.param("fcasId", ""));
                if (f == null || !str(f, "ftoken").equals(req.param("ftoken", ""))) {
                    return Reply.fail("1007", "TA已取消授权，请重新添加");
                }
                JsonElement plan = state.object("flow").getAsJsonObject("plans").get(str(f, "fmobile"));
                if (plan == null || !str(plan.getAsJsonObject(), "queryMode").isEmpty()) {
                    return Reply.fail("1008", "暂时查不到TA的流量，请稍后再试");
                }
                JsonObject flow = flowOf(plan.getAsJsonObject());
                f.add("lastFlow", flow.deepCopy());
                flow.add("friendInfo", friendInfo(f));
                return Reply.ok("查询成功", flow);
            }
        });

        // endregion

        server.get("/v{v}/private/{deviceId}/feedback/addFeedback", (req, state) -> {
            synchronized (state) {
                String content = req.param("content", "").trim();
                if (content.isEmpty()) {
                    return Reply.fail("1001", "请输入反馈内容");
                }
                JsonObject feedback = new JsonObject();
                feedback.addProperty("casId", req.param("casId", ""));
                feedback.addProperty("deviceId", req.pathParam("deviceId"));
                feedback.addProperty("content", content);
                feedback.addProperty("contact", req.param("contact", ""));
                feedback.addProperty("time", System.currentTimeMillis());
                data(state).getAsJsonArray("feedbacks").add(feedback);
                return Reply.ok("提交成功", null);
            }
        });
    }

    private static JsonObject data(State state) {
        return state.object("oldHome");
    }

    private static long next(State state, String key) {
        long n = data(state).get(key).getAsLong();
        data(state).addProperty(key, n + 1);
        return n;
    }

    private static JsonObject friend(State state, String owner, String key, String value) {
        for (JsonElement e : data(state).getAsJsonArray("friends")) {
            JsonObject f = e.getAsJsonObject();
            if (str(f, "owner").equals(owner) && str(f, key).equals(value)) {
                return f;
            }
        }
        return null;
    }

    private static JsonObject friendInfo(JsonObject f) {
        JsonObject info = new JsonObject();
        info.addProperty("fcasId", str(f, "fcasId"));
        info.addProperty("fmobile", str(f, "fmobile"));
        info.addProperty("fnickname", str(f, "fnickname"));
        info.addProperty("ftoken", str(f, "ftoken"));
        return info;
    }

    /**
     * A number's figures as the app's flow parser reads them, from its plan in the flow area's
     * data (the sum of its package items, in MB).
     */
    private static JsonObject flowOf(JsonObject plan) {
        double total = 0, used = 0;
        JsonArray items = new JsonArray();
        for (JsonElement e : plan.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            total += item.get("cumulationTotal").getAsDouble();
            used += item.get("cumulactionAlready").getAsDouble();
            item.addProperty("cumulactionLeft", item.get("cumulationTotal").getAsDouble() - item.get("cumulactionAlready").getAsDouble());
            items.add(item);
        }
        return FlowRoutes.figures(total, used, items);
    }
}
