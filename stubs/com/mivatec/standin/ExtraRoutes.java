/*
 * Stand-in for the app server's coupon area (com.ry.zt.coupon.api.CouponApi), hot activities and
 * red packets (com.ry.zt.exercise.api.ExerciseApi), daily sign-in (com.ry.zt.checkin.CheckInApiMgr),
 * free-data offers (com.ry.zt.flowfree.api.FlowFreeApi) and the bind by a partner's auth code
 * (com.ry.zt.integration.Fc116114ApiMgr); and for the speed-test file host (api.example/WirelessSZ,
 * com.ry.zt.speedtest.api.SpeedTestEngine), the weather host (api.weather.example,
 * com.mivatec.weather.WeatherManager) and the install feedback host
 * (app.company.example/publish/installback, com.garvinex.framework.recommendmgr).
 *
 * Everything lives under the "extra" key of the state; users are the top-level "accounts". Seeded
 * dates are given in days from now ("createdDaysAgo", "startDaysAgo", ...) and become times when
 * first read. A sign-in adds one coin to the user's "gb" holding, the one AccountRoutes reports.
 */
package com.mivatec.standin;

import static com.mivatec.standin.AccountRoutes.findUser;
import static com.mivatec.standin.AccountRoutes.relogin;
import static com.mivatec.standin.AccountRoutes.segment;
import static com.mivatec.standin.AccountRoutes.signedIn;
import static com.mivatec.standin.ProductRoutes.intParam;
import static com.mivatec.standin.ProductRoutes.product;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class ExtraRoutes implements Routes {

    private static final String P = "/v{v}/private/{deviceId}/";
    private static final String PUB = "/v{v}/public/{deviceId}/";
    private static final long DAY = 24 * 3600 * 1000L;
    /**
     * A signed request whose timestamp is further than this from the server's clock is refused
     * with 1003 (the phone's clock is wrong).
     */
    private static final long CLOCK_SKEW = 10 * 60 * 1000L;
    /**
     * Coupon states: 1 usable, 2 used; a usable coupon past its invalid date shows as expired.
     */
    private static final int USABLE = 1, USED = 2;
    private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private final Random random = new Random();

    @Override
    public void register(StandInServer server) {
        // region coupons

        // What the user can claim now: a gift not yet taken (1), coupons waiting for the user (2),
        // a general coupon not yet taken (4); after a login, the coupons the user holds (3).
        server.get(P + "coupon/check", (req, state) -> {
            synchronized (state) {
                JsonObject user = user(state, req.param("casId", ""));
                if (user == null) {
                    return relogin();
                }
                String casId = str(user, "casId");
                JsonObject data = new JsonObject();
                JsonArray gifts = new JsonArray();
                for (JsonElement e : extra(state).getAsJsonArray("gifts")) {
                    JsonObject g = e.getAsJsonObject();
                    if (!g.getAsJsonArray("takenBy").contains(new JsonPrimitive(casId))) {
                        JsonObject o = new JsonObject();
                        o.addProperty("giftId", str(g, "giftId"));
                        gifts.add(o);
                    }
                }
                JsonArray pending = new JsonArray();
                for (JsonElement e : extra(state).getAsJsonArray("pending")) {
                    JsonObject p = e.getAsJsonObject();
                    if (casId.equals(str(p, "casId")) && !p.get("gained").getAsBoolean()) {
                        JsonObject o = coupon(state, str(p, "couponId")).deepCopy();
                        o.addProperty("couponPendingId", str(p, "couponPendingId"));
                        pending.add(o);
                    }
                }
                JsonObject offer = null;
                for (JsonElement e : extra(state).getAsJsonArray("offers")) {
                    JsonObject o = e.getAsJsonObject();
                    if (!o.getAsJsonArray("takenBy").contains(new JsonPrimitive(casId))) {
                        offer = coupon(state, str(o, "couponId"));
                        break;
                    }
                }
                if (gifts.size() > 0) {
                    data.addProperty("type", 1);
                    data.add("couponGiftResponseList", gifts);
                } else if (pending.size() > 0) {
                    data.addProperty("type", 2);
                    data.add("couponResponselist", pending);
                } else if (offer != null) {
                    data.addProperty("type", 4);
                    data.add("couponResponse", offer);
                } else {
                    JsonArray held = new JsonArray();
                    if ("1".equals(req.param("isFromLogin"))) {
                        for (JsonObject c : userCoupons(state, casId)) {
                            if (usable(c)) {
                                held.add(item(state, c));
                            }
                        }
                    }
                    data.addProperty("type", held.size() > 0 ? 3 : 0);
                    if (held.size() > 0) {
                        JsonObject list = new JsonObject();
                        list.add("list", held);
                        data.add("couponUserListResponse", list);
                    }
                }
                return Reply.ok("查询成功", data);
            }
        });

        server.get(P + "coupon/list", (req, state) -> {
            synchronized (state) {
                JsonObject user = user(state, req.param("casId", ""));
                if (user == null) {
                    return relogin();
                }
                JsonObject data = shareTexts(state);
                JsonObject texts = extra(state).getAsJsonObject("couponTexts");
                data.addProperty("useDesc", str(texts, "useDesc"));
                data.addProperty("invalidDesc", str(texts, "invalidDesc"));
                JsonArray list = new JsonArray();
                for (JsonObject c : userCoupons(state, str(user, "casId"))) {
                    list.add(item(state, c));
                }
                data.add("list", list);
                return Reply.ok("查询成功", data);
            }
        });

        // Claims what check offered, by gift, pending or coupon ids; 4006 when it was taken before.
        server.get(P + "coupon/gain", (req, state) -> {
            synchronized (state) {
                JsonObject user = user(state, req.param("casId", ""));
                if (user == null) {
                    return relogin();
                }
                String casId = str(user, "casId");
                JsonPrimitive me = new JsonPrimitive(casId);
                List<JsonObject> gained = new ArrayList<>();
                int type;
                JsonObject gift = null;
                if (req.param("giftId") != null) {
                    type = 1;
                    for (String id : ids(req.param("giftId"))) {
                        JsonObject g = find(extra(state).getAsJsonArray("gifts"), "giftId", id);
                        if (g == null) {
                            return Reply.fail("4001", "礼包不存在");
                        }
                        if (g.getAsJsonArray("takenBy").contains(me)) {
                            continue;
                        }
                        g.getAsJsonArray("takenBy").add(me);
                        gift = g;
                        for (JsonElement c : g.getAsJsonArray("couponIds")) {
                            gained.add(newUserCoupon(state, casId, c.getAsString()));
                        }
                    }
                } else if (req.param("couponPendingIds") != null) {
                    type = 2;
                    for (String id : ids(req.param("couponPendingIds"))) {
                        JsonObject p = find(extra(state).getAsJsonArray("pending"), "couponPendingId", id);
                        if (p == null || !casId.equals(str(p, "casId"))) {
                            return Reply.fail("4001", "优惠券不存在");
                        }
                        if (!p.get("gained").getAsBoolean()) {
                            p.addProperty("gained", true);
                            gained.add(newUserCoupon(state, casId, str(p, "couponId")));
                        }
                    }
                } else {
                    type = 4;
                    for (String id : ids(req.param("couponIds", ""))) {
                        JsonObject o = find(extra(state).getAsJsonArray("offers"), "couponId", id);
                        if (o == null) {
                            return Reply.fail("4001", "优惠券不存在");
                        }
                        if (!o.getAsJsonArray("takenBy").contains(me)) {
                            o.getAsJsonArray("takenBy").add(me);
                            gained.add(newUserCoupon(state, casId, id));
                        }
                    }
                }
                if (gained.isEmpty()) {
                    return Reply.fail("4006", "您已经领取过了");
                }
                JsonObject data = shareTexts(state);
                data.addProperty("success", true);
                data.addProperty("type", type);
                JsonObject first = item(state, gained.get(0));
                JsonObject rec = product(state, first.get("productId").getAsString());
                if (rec != null) {
                    data.addProperty("recProductId", rec.get("productId").getAsLong());
                    data.addProperty("recProductFee", rec.get("fee").getAsDouble());
                    data.addProperty("recProductSize", rec.get("flowSize").getAsDouble());
                    data.addProperty("recProductDisplayName", str(rec, "displayName"));
                }
                JsonArray list = new JsonArray();
                for (JsonObject c : gained) {
                    list.add(item(state, c));
                }
                data.add("couponResponselist", list);
                if (type == 1) {
                    JsonObject g = new JsonObject();
                    g.addProperty("name", str(gift, "name"));
                    g.addProperty("label", str(gift, "label"));
                    g.addProperty("description", str(gift, "description"));
                    g.addProperty("icon", str(gift, "icon"));
                    g.addProperty("couponValueName", gained.size() + "张");
                    data.add("couponGiftResponse", g);
                } else {
                    data.add("couponResponse", first);
                }
                return Reply.ok("领取成功", data);
            }
        });

        // Redeems a usable exchange coupon (type 3) of the user.
        server.get(P + "coupon/makeGift", (req, state) -> {
            synchronized (state) {
                JsonObject user = user(state, req.param("casId", ""));
                if (user == null) {
                    return relogin();
                }
                JsonObject c = find(extra(state).getAsJsonArray("userCoupons"), "couponUserId", req.param("couponUserId", ""));
                if (c == null || !str(user, "casId").equals(str(c, "casId"))) {
                    return Reply.fail("4001", "优惠券不存在");
                }
                if (!usable(c)) {
                    return Reply.fail("4002", c.get("status").getAsInt() == USED ? "优惠券已使用" : "优惠券已过期");
                }
                JsonObject def = coupon(state, str(c, "couponId"));
                if (def.get("couponType").getAsInt() != 3) {
                    return Reply.fail("4003", "该优惠券不能直接兑换");
                }
                c.addProperty("status", USED);
                c.addProperty("useTime", System.currentTimeMillis());
                return Reply.ok("兑换成功，" + str(def, "name") + "将在24小时内到账", null);
            }
        });

        // One coupon for sharing one of the user's own orders.
        server.get(P + "coupon/share", (req, state) -> {
            synchronized (state) {
                JsonObject user = user(state, req.param("casId", ""));
                if (user == null) {
                    return relogin();
                }
                String casId = str(user, "casId");
                String orderNo = req.param("orderNo", "");
                JsonObject order = find(state.object("product").getAsJsonArray("orders"), "orderNo", orderNo);
                if (order == null || !casId.equals(str(order, "casId"))) {
                    return Reply.fail("4004", "订单不存在");
                }
                JsonArray shared = extra(state).getAsJsonArray("sharedOrders");
                if (shared.contains(new JsonPrimitive(orderNo))) {
                    return Reply.fail("4006", "该订单已分享领取过优惠券");
                }
                shared.add(orderNo);
                JsonObject c = newUserCoupon(state, casId, str(extra(state), "shareCouponId"));
                return Reply.ok("分享成功，优惠券已放入您的账户", item(state, c));
            }
        });

        // The products a product coupon applies to.
        server.get(P + "coupon/getProductList", (req, state) -> {
            synchronized (state) {
                if (user(state, req.param("casId", "")) == null) {
                    return relogin();
                }
                JsonObject def = coupon(state, req.param("couponId", ""));
                if (def == null) {
                    return Reply.fail("4001", "优惠券不存在");
                }
                JsonObject data = new JsonObject();
                data.addProperty("operatorName", str(def, "operatorName"));
                data.addProperty("cityName", "全国");
                data.addProperty("dataVersion", String.valueOf(state.object("product").getAsJsonArray("products").size()));
                JsonArray list = new JsonArray();
                for (JsonElement e : def.getAsJsonArray("productIds")) {
                    JsonObject p = product(state, e.getAsString());
                    if (p != null) {
                        JsonObject o = p.deepCopy();
                        o.addProperty("inventoryCount", p.get("inventory").getAsInt());
                        o.remove("inventory");
                        o.remove("register");
                        list.add(o);
                    }
                }
                data.add("list", list);
                return Reply.ok("查询成功", data);
            }
        });

        // endregion

        // region hot activities and red packets

        // Running activities for the user's operator, grouped by start day, newest group first.
        server.get("/v6/private/{deviceId}/activity/getActivityList", (req, state) -> {
            synchronized (state) {
                String operator = req.param("operator", "");
                long now = System.currentTimeMillis();
                JsonObject data = new JsonObject();
                for (JsonElement e : extra(state).getAsJsonArray("activities")) {
                    JsonObject a = activity(e.getAsJsonObject());
                    int op = a.get("oprator").getAsInt();
                    if (a.get("startTime").getAsLong() > now || a.get("endTime").getAsLong() < now
                            || (op >= 0 && !String.valueOf(op).equals(operator))) {
                        continue;
                    }
                    String key = new SimpleDateFormat("yyyy-MM-dd").format(new Date(a.get("startTime").getAsLong()));
                    if (!data.has(key)) {
                        data.add(key, new JsonArray());
                    }
                    data.getAsJsonArray(key).add(forApp(a));
                }
                return Reply.ok("查询成功", data);
            }
        });

        // The running home-page activity, if any, and how many activities run.
        server.get(PUB + "activity/getWidgetActivity", (req, state) -> {
            synchronized (state) {
                long now = System.currentTimeMillis();
                int count = 0;
                JsonObject home = null;
                for (JsonElement e : extra(state).getAsJsonArray("activities")) {
                    JsonObject a = activity(e.getAsJsonObject());
                    if (a.get("startTime").getAsLong() <= now && a.get("endTime").getAsLong() >= now) {
                        count++;
                        if (home == null && a.get("isHomePage").getAsInt() == 1) {
                            home = a;
                        }
                    }
                }
                JsonObject data = new JsonObject();
                data.addProperty("hasWidgetActivity", home == null ? 0 : 1);
                data.addProperty("activityCount", count);
                data.addProperty("icon", home == null ? "" : str(home, "icon"));
                if (home != null) {
                    data.add("activityInfo", forApp(home));
                }
                return Reply.ok("查询成功", data);
            }
        });

        // Whether the user may open the activity's red packet: result 1 yes, 0 no with the reason
        // and a product to buy instead.
        server.get("/v1/private/{deviceId}/activity/checkActivity", (req, state) -> {
            synchronized (state) {
                JsonObject user = signedIn(state, req);
                if (user == null) {
                    return relogin();
                }
                JsonObject a = find(extra(state).getAsJsonArray("activities"), "id", req.param("activityId", ""));
                if (a == null) {
                    return Reply.fail("5001", "活动不存在");
                }
                a = activity(a);
                String reason = redPacketRefusal(state, a, str(user, "casId"));
                JsonObject data = new JsonObject();
                data.addProperty("result", reason == null ? 1 : 0);
                data.addProperty("resultMsg", reason == null ? "" : reason);
                JsonObject activityData = new JsonObject();
                activityData.addProperty("params", a.get("params").toString());
                JsonObject rec = reason == null ? null : product(state, str(a, "recommendProductId"));
                if (rec != null) {
                    activityData.add("recommendProduct", rec);
                    activityData.addProperty("recommendMemo", str(a, "recommendMemo"));
                }
                data.add("activityData", activityData);
                return Reply.ok("查询成功", data);
            }
        });

        // Opens the red packet: one of the packets the app lists (productId, comma separated) is
        // drawn, and the user's claim is kept.
        server.get("/v1/private/{deviceId}/activity/doActivity", (req, state) -> {
            synchronized (state) {
                JsonObject user = signedIn(state, req);
                if (user == null) {
                    return relogin();
                }
                JsonObject a = find(extra(state).getAsJsonArray("activities"), "id", req.param("activityId", ""));
                if (a == null) {
                    return Reply.fail("5001", "活动不存在");
                }
                a = activity(a);
                String casId = str(user, "casId");
                JsonObject data = new JsonObject();
                String reason = redPacketRefusal(state, a, casId);
                List<String> asked = ids(req.param("productId", ""));
                List<JsonObject> packets = new ArrayList<>();
                for (JsonElement e : a.getAsJsonObject("params").getAsJsonArray("redPacketList")) {
                    if (asked.contains(str(e.getAsJsonObject(), "productId"))) {
                        packets.add(e.getAsJsonObject());
                    }
                }
                if (reason == null && packets.isEmpty()) {
                    reason = "红包已派完";
                }
                if (reason != null) {
                    data.addProperty("result", 0);
                    data.addProperty("resultMsg", reason);
                    return Reply.ok("领取失败", data);
                }
                JsonObject won = packets.get(random.nextInt(packets.size()));
                JsonObject claim = new JsonObject();
                claim.addProperty("casId", casId);
                claim.addProperty("activityId", str(a, "id"));
                claim.addProperty("productId", str(won, "productId"));
                claim.addProperty("time", System.currentTimeMillis());
                extra(state).getAsJsonArray("redPacketClaims").add(claim);
                JsonArray list = new JsonArray();
                list.add(won);
                data.addProperty("result", 1);
                data.addProperty("resultMsg", "恭喜您获得" + str(won, "pktName"));
                data.add("redPacketList", list);
                return Reply.ok("领取成功", data);
            }
        });

        // endregion

        // region sign-in

        server.get("/v8/private/{deviceId}/sign/doSign", (req, state) -> {
            synchronized (state) {
                JsonObject user = user(state, req.param("casId", ""));
                if (user == null) {
                    return relogin();
                }
                if (clockWrong(req)) {
                    return Reply.fail("1003", "手机时间不准确");
                }
                String today = day(System.currentTimeMillis());
                JsonArray days = signDays(state, str(user, "casId"));
                if (days.contains(new JsonPrimitive(today))) {
                    return Reply.fail("1002", "您今日已经签到了");
                }
                days.add(today);
                if (!user.has("gb")) {
                    user.add("gb", new JsonArray());
                }
                JsonObject coin = new JsonObject();
                coin.addProperty("amount", 1);
                coin.addProperty("expireTime", System.currentTimeMillis() + 365 * DAY);
                user.getAsJsonArray("gb").add(coin);
                return Reply.ok("签到成功", null);
            }
        });

        // The sign-in days of this month, all and in a row up to today, and the coins left.
        server.get("/v8/private/{deviceId}/sign/querySign", (req, state) -> {
            synchronized (state) {
                JsonObject user = user(state, req.param("casId", ""));
                if (user == null) {
                    return relogin();
                }
                if (clockWrong(req)) {
                    return Reply.fail("1003", "手机时间不准确");
                }
                JsonArray days = signDays(state, str(user, "casId"));
                long now = System.currentTimeMillis();
                String month = day(now).substring(0, 7);
                JsonArray thisMonth = new JsonArray();
                for (JsonElement d : days) {
                    if (d.getAsString().startsWith(month)) {
                        thisMonth.add(d.getAsString());
                    }
                }
                int row = 0;
                long t = days.contains(new JsonPrimitive(day(now))) ? now : now - DAY;
                while (days.contains(new JsonPrimitive(day(t)))) {
                    row++;
                    t -= DAY;
                }
                int coins = 0;
                int soon = 0;
                long soonest = Long.MAX_VALUE;
                if (user.has("gb")) {
                    for (JsonElement e : user.getAsJsonArray("gb")) {
                        JsonObject c = e.getAsJsonObject();
                        long expire = c.get("expireTime").getAsLong();
                        if (expire > now) {
                            coins += c.get("amount").getAsInt();
                            if (expire - now < 30 * DAY) {
                                soon += c.get("amount").getAsInt();
                                soonest = Math.min(soonest, expire);
                            }
                        }
                    }
                }
                JsonObject data = new JsonObject();
                data.addProperty("signCount", days.size());
                data.addProperty("signActivityCount", row);
                data.addProperty("leftAppleQuantity", coins);
                data.addProperty("memo", soon == 0 ? "" : soon + "个果币将于" + day(soonest) + "过期");
                data.add("curMonthCheckInArray", thisMonth);
                return Reply.ok("查询成功", data);
            }
        });

        // endregion

        // region free data

        // Offers for an operator ("0".."2", or all) and a range ("0" nationwide, "1" in province,
        // or all), most praised first, a page at a time (pageIndex from 1).
        server.get(PUB + "freeFlow/getFreeFlowList", (req, state) -> {
            synchronized (state) {
                JsonObject free = extra(state).getAsJsonObject("freeFlow");
                String operators = req.param("operators", "");
                String cityType = req.param("cityType", "");
                List<JsonObject> matching = new ArrayList<>();
                for (JsonElement e : free.getAsJsonArray("items")) {
                    JsonObject item = e.getAsJsonObject();
                    if ((operators.isEmpty() || item.getAsJsonArray("operators").contains(new JsonPrimitive(operators)))
                            && (cityType.isEmpty() || cityType.equals(str(item, "cityType")))) {
                        matching.add(item);
                    }
                }
                matching.sort((a, b) -> b.get("score").getAsInt() - a.get("score").getAsInt());
                int pageIndex = Math.max(1, intParam(req, "pageIndex", 1));
                int pageSize = Math.max(1, intParam(req, "pageSize", 8));
                JsonArray page = new JsonArray();
                for (int i = (pageIndex - 1) * pageSize; i < matching.size() && i < pageIndex * pageSize; i++) {
                    JsonObject o = matching.get(i).deepCopy();
                    o.remove("operators");
                    o.remove("cityType");
                    page.add(o);
                }
                JsonObject data = new JsonObject();
                data.addProperty("shareContent", str(free, "shareContent"));
                data.addProperty("sharePic", str(free, "sharePic"));
                data.addProperty("shareUrl", str(free, "shareUrl"));
                data.add("dataList", page);
                return Reply.ok("查询成功", data);
            }
        });

        // One praise per user and offer; the data is the new count.
        server.get("/v1/private/{deviceId}/freeFlow/praise", (req, state) -> {
            synchronized (state) {
                JsonObject user = signedIn(state, req);
                if (user == null) {
                    return relogin();
                }
                JsonObject item = find(extra(state).getAsJsonObject("freeFlow").getAsJsonArray("items"), "id", req.param("activityId", ""));
                if (item == null) {
                    return Reply.fail("6001", "信息不存在");
                }
                String key = str(user, "casId") + ":" + str(item, "id");
                JsonArray praises = extra(state).getAsJsonArray("praises");
                if (praises.contains(new JsonPrimitive(key))) {
                    return Reply.fail("6002", "您已经赞过了");
                }
                praises.add(key);
                item.addProperty("score", item.get("score").getAsInt() + 1);
                return Reply.ok("点赞成功", new JsonPrimitive(item.get("score").getAsString()));
            }
        });

        // A suggestion, sent as a multipart POST with its parameters in the URL and an optional
        // picture part "image"; the app encodes the content once more than the query needs.
        server.post("/v1/private/{deviceId}/freeFlow/saveSuggest", (req, state) -> {
            synchronized (state) {
                JsonObject user = signedIn(state, req);
                if (user == null) {
                    return relogin();
                }
                String content = java.net.URLDecoder.decode(req.param("content", ""), java.nio.charset.StandardCharsets.UTF_8);
                if (content.trim().isEmpty()) {
                    return Reply.fail("6003", "请填写内容");
                }
                JsonObject s = new JsonObject();
                s.addProperty("casId", str(user, "casId"));
                s.addProperty("content", content);
                s.addProperty("withPicture", req.body.contains("name=\"image\""));
                s.addProperty("time", System.currentTimeMillis());
                extra(state).getAsJsonArray("suggestions").add(s);
                return Reply.ok("提交成功，感谢您的建议", null);
            }
        });

        // endregion

        // region bind by a partner's auth code

        // An auth code the partner issued for a number signs that number in, creating its account
        // if needed; each code works once.
        server.get("/v2/private/{deviceId}/user/autoBindingByAuthCode", (req, state) -> {
            synchronized (state) {
                JsonObject codes = extra(state).getAsJsonObject("authCodes");
                String code = req.param("authCode", "");
                JsonElement mobile = codes.get(code);
                if (mobile == null) {
                    return Reply.fail("2001", "授权码无效");
                }
                codes.remove(code);
                JsonObject user = find(state.list("accounts"), "mobile", mobile.getAsString());
                if (user == null) {
                    JsonObject account = state.object("account");
                    int id = account.get("nextCasId").getAsInt();
                    account.addProperty("nextCasId", id + 1);
                    user = new JsonObject();
                    user.addProperty("casId", "C" + id);
                    user.addProperty("mobile", mobile.getAsString());
                    user.addProperty("nickName", mobile.getAsString().substring(0, 3) + "****" + mobile.getAsString().substring(7));
                    user.addProperty("userLevel", 1);
                    state.list("accounts").add(user);
                }
                user.addProperty("accessToken", StandInServer.md5("kk:" + str(user, "casId") + ":" + System.nanoTime() + ":" + random.nextLong()));
                JsonObject seg = segment(state, mobile.getAsString());
                JsonObject data = new JsonObject();
                data.addProperty("accessToken", str(user, "accessToken"));
                data.addProperty("casId", str(user, "casId"));
                data.addProperty("nickName", str(user, "nickName"));
                data.addProperty("operators", ProductRoutes.operatorOf(state, mobile.getAsString()));
                data.addProperty("userLevel", user.get("userLevel").getAsInt());
                data.addProperty("provinceShortName", seg == null ? "" : seg.get("province").getAsString());
                return Reply.ok("绑定成功", data);
            }
        });

        // endregion

        // region speed test, weather, install feedback

        server.get("api.example/WirelessSZ/fl/tf_speed.txt", (req, state) -> {
            JsonArray list = new JsonArray();
            synchronized (state) {
                for (JsonElement e : extra(state).getAsJsonArray("speedFiles")) {
                    JsonObject f = e.getAsJsonObject();
                    JsonObject o = new JsonObject();
                    o.addProperty("u", "http://api.example/WirelessSZ/fl/file/" + str(f, "name"));
                    o.addProperty("s", f.get("size").getAsLong());
                    list.add(o);
                }
            }
            return Reply.bytes("text/plain; charset=utf-8", list.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        });

        server.get("api.example/WirelessSZ/fl/file/{name}", (req, state) -> {
            JsonObject f;
            synchronized (state) {
                f = find(extra(state).getAsJsonArray("speedFiles"), "name", req.pathParam("name"));
            }
            if (f == null) {
                return Reply.status(404, "no such file");
            }
            byte[] body = new byte[f.get("size").getAsInt()];
            random.nextBytes(body);
            return Reply.bytes("application/octet-stream", body);
        });

        // cmd weather.get.weather.info by cityid (mode 1 today only, 0 with the coming days), or
        // weather.get.local.weather.info by an address naming the city.
        server.get("api.weather.example/city-weather/weather", (req, state) -> {
            JsonObject city = null;
            synchronized (state) {
                String cmd = req.param("cmd", "");
                for (JsonElement e : extra(state).getAsJsonArray("cities")) {
                    JsonObject c = e.getAsJsonObject();
                    if ("weather.get.weather.info".equals(cmd) ? str(c, "cityId").equals(req.param("cityid", ""))
                            : "weather.get.local.weather.info".equals(cmd) && req.param("address", "").contains(str(c, "cityName").replace("市", ""))) {
                        city = c;
                        break;
                    }
                }
            }
            if (city == null) {
                JsonObject o = new JsonObject();
                o.addProperty("code", "1001");
                o.addProperty("msg", "未找到城市");
                return Reply.json(o);
            }
            JsonArray days = city.getAsJsonArray("days");
            Calendar cal = Calendar.getInstance();
            JsonObject o = new JsonObject();
            o.addProperty("code", Reply.OK);
            JsonObject today = weatherDay(days.get(0).getAsJsonObject(), cal);
            today.addProperty("cityId", str(city, "cityId"));
            today.addProperty("cityName", str(city, "cityName"));
            today.addProperty("updateTime", new SimpleDateFormat("HH:mm").format(cal.getTime()));
            o.add("todayInfo", today);
            if (!"1".equals(req.param("mode"))) {
                JsonArray other = new JsonArray();
                for (int i = 1; i < days.size(); i++) {
                    cal.add(Calendar.DATE, 1);
                    other.add(weatherDay(days.get(i).getAsJsonObject(), cal));
                }
                o.add("otherInfo", other);
            }
            return Reply.json(o);
        });

        // ret 0 bad ticket (send again), 3 accepted (done), 2 this device was fed back before (done).
        server.get("app.company.example/publish/installback", (req, state) -> {
            String appcode = req.param("appcode", "");
            String deviceid = req.param("deviceid", "");
            String ticket = StandInServer.md5(appcode + deviceid + req.param("applyid", "") + req.param("timespan", ""));
            JsonObject o = new JsonObject();
            synchronized (state) {
                JsonArray done = extra(state).getAsJsonArray("installbacks");
                if (deviceid.isEmpty() || !ticket.equals(req.param("ticket", ""))) {
                    o.addProperty("ret", 0);
                    o.addProperty("retmsg", "校验失败");
                } else if (find(done, "key", appcode + ":" + deviceid) != null) {
                    o.addProperty("ret", 2);
                    o.addProperty("retmsg", "该设备已反馈过");
                } else {
                    JsonObject r = new JsonObject();
                    r.addProperty("key", appcode + ":" + deviceid);
                    r.addProperty("applyid", req.param("applyid", ""));
                    r.addProperty("isemulator", req.param("isemulator", ""));
                    r.addProperty("appversion", req.param("appversion", ""));
                    r.addProperty("time", System.currentTimeMillis());
                    done.add(r);
                    o.addProperty("ret", 3);
                    o.addProperty("retmsg", "反馈成功");
                }
            }
            return Reply.json(o);
        });

        // endregion
    }

    // region helpers

    private static JsonObject extra(State state) {
        return state.object("extra");
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (str(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static List<String> ids(String joined) {
        List<String> ids = new ArrayList<>();
        for (String s : Arrays.asList(joined.split(","))) {
            if (!s.trim().isEmpty()) {
                ids.add(s.trim());
            }
        }
        return ids;
    }

    private static JsonObject user(State state, String casId) {
        return findUser(state, "casId", casId);
    }

    private static boolean clockWrong(Request req) {
        try {
            return Math.abs(System.currentTimeMillis() - Long.parseLong(req.param("timestamp", ""))) > CLOCK_SKEW;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static String day(long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }

    private static JsonObject coupon(State state, String couponId) {
        return find(extra(state).getAsJsonArray("coupons"), "couponId", couponId);
    }

    private static JsonObject shareTexts(State state) {
        JsonObject texts = extra(state).getAsJsonObject("couponTexts");
        JsonObject data = new JsonObject();
        data.addProperty("couponShareUrl", str(texts, "couponShareUrl"));
        data.addProperty("couponImg", str(texts, "couponImg"));
        data.addProperty("couponTitle", str(texts, "couponTitle"));
        data.addProperty("couponMemo", str(texts, "couponMemo"));
        return data;
    }

    /**
     * The user's coupons, newest first; seeded ones get their times on first read.
     */
    private static List<JsonObject> userCoupons(State state, String casId) {
        List<JsonObject> list = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (JsonElement e : extra(state).getAsJsonArray("userCoupons")) {
            JsonObject c = e.getAsJsonObject();
            if (c.has("createdDaysAgo")) {
                long created = now - c.remove("createdDaysAgo").getAsLong() * DAY;
                c.addProperty("createDate", created);
                c.addProperty("invalidDate", created + coupon(state, str(c, "couponId")).get("validDay").getAsLong() * DAY);
            }
            if (casId.equals(str(c, "casId"))) {
                list.add(0, c);
            }
        }
        return list;
    }

    /**
     * The user's usable cash (1) and discount (2) coupons that name the product, as its detail
     * carries them: "couponList", and as "defaultCoupon" the one that takes most off. A cash
     * coupon's useTypeValue is the least fee it needs; a discount coupon's value is the percentage
     * paid of the fee before the product's own discount; maxFee caps what a coupon takes off.
     */
    static void addCoupons(State state, String casId, JsonObject product, JsonObject o) {
        double fee = product.get("fee").getAsDouble();
        double base = product.get("oldFee").getAsDouble() > 0 ? product.get("oldFee").getAsDouble() : fee;
        JsonArray list = new JsonArray();
        JsonObject best = null;
        double most = 0;
        for (JsonObject c : userCoupons(state, casId)) {
            JsonObject def = coupon(state, str(c, "couponId"));
            int type = def.get("couponType").getAsInt();
            if (!usable(c) || (type != 1 && type != 2) || !def.getAsJsonArray("productIds").contains(product.get("productId"))
                    || (type == 1 && fee < Double.parseDouble(str(def, "useTypeValue")))) {
                continue;
            }
            double value = def.get("couponValue").getAsDouble();
            double off = type == 1 ? value : base * (100 - value) / 100;
            if (def.get("maxFee").getAsDouble() > 0) {
                off = Math.min(off, def.get("maxFee").getAsDouble());
            }
            list.add(item(state, c));
            if (off > most) {
                most = off;
                best = item(state, c);
            }
        }
        o.add("couponList", list);
        if (best != null) {
            o.add("defaultCoupon", best);
        }
    }

    private static boolean usable(JsonObject c) {
        return c.get("status").getAsInt() == USABLE && c.get("invalidDate").getAsLong() > System.currentTimeMillis();
    }

    private static JsonObject newUserCoupon(State state, String casId, String couponId) {
        JsonObject extra = extra(state);
        long id = extra.get("nextCouponUserId").getAsLong();
        extra.addProperty("nextCouponUserId", id + 1);
        long now = System.currentTimeMillis();
        JsonObject c = new JsonObject();
        c.addProperty("couponUserId", id);
        c.addProperty("casId", casId);
        c.addProperty("couponId", couponId);
        c.addProperty("status", USABLE);
        c.addProperty("createDate", now);
        c.addProperty("invalidDate", now + coupon(state, couponId).get("validDay").getAsLong() * DAY);
        extra.getAsJsonArray("userCoupons").add(c);
        return c;
    }

    /**
     * A coupon of the user as the app reads it: the coupon's own fields and the user's copy.
     */
    private static JsonObject item(State state, JsonObject c) {
        JsonObject o = coupon(state, str(c, "couponId")).deepCopy();
        o.remove("productIds");
        JsonArray products = coupon(state, str(c, "couponId")).getAsJsonArray("productIds");
        o.addProperty("productId", products.size() > 0 ? products.get(0).getAsLong() : 0);
        o.addProperty("couponUserId", c.get("couponUserId").getAsLong());
        o.addProperty("createDate", c.get("createDate").getAsLong());
        o.addProperty("invalidDate", c.get("invalidDate").getAsLong());
        o.addProperty("startTime", c.get("createDate").getAsLong());
        o.addProperty("endTime", c.get("invalidDate").getAsLong());
        int status = c.get("status").getAsInt();
        o.addProperty("status", status);
        o.addProperty("statusName", status == USED ? "已使用" : usable(c) ? "未使用" : "已过期");
        return o;
    }

    /**
     * A seeded activity gets its start and end times on first read.
     */
    private static JsonObject activity(JsonObject a) {
        if (a.has("startDaysAgo")) {
            long now = System.currentTimeMillis();
            long start = now - a.remove("startDaysAgo").getAsLong() * DAY;
            a.addProperty("startTime", start);
            a.addProperty("updateTime", start);
            a.addProperty("endTime", start + a.remove("days").getAsLong() * DAY);
        }
        return a;
    }

    /**
     * The activity as the list gives it: its params go out as JSON text.
     */
    private static JsonObject forApp(JsonObject a) {
        JsonObject o = a.deepCopy();
        o.remove("recommendProductId");
        o.remove("recommendMemo");
        o.addProperty("params", a.has("params") ? a.get("params").toString() : "");
        return o;
    }

    /**
     * Why the user cannot open the activity's red packet, or null.
     */
    private static String redPacketRefusal(State state, JsonObject a, String casId) {
        long now = System.currentTimeMillis();
        if (a.get("type").getAsInt() != 4) {
            return "该活动没有红包";
        }
        if (a.get("startTime").getAsLong() > now || a.get("endTime").getAsLong() < now) {
            return "活动已结束";
        }
        for (JsonElement e : extra(state).getAsJsonArray("redPacketClaims")) {
            JsonObject c = e.getAsJsonObject();
            if (casId.equals(str(c, "casId")) && str(a, "id").equals(str(c, "activityId"))) {
                return "您已经领取过这个红包了";
            }
        }
        return null;
    }

    private static JsonArray signDays(State state, String casId) {
        JsonObject signIns = extra(state).getAsJsonObject("signIns");
        if (!signIns.has(casId)) {
            signIns.add(casId, new JsonArray());
        }
        return signIns.getAsJsonArray(casId);
    }

    private static JsonObject weatherDay(JsonObject d, Calendar cal) {
        JsonObject o = d.deepCopy();
        o.addProperty("weatherDate", new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()));
        o.addProperty("week", WEEK[cal.get(Calendar.DAY_OF_WEEK) - 1]);
        return o;
    }

    // endregion
}
