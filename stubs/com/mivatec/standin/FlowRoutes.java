/*
 * Stand-in for the app server's flow area (the 首页 tab and the flow services) and the carrier
 * client server it also calls:
 * - flow query and detail (com.mivatec.query.api.QueryMainApiMgr): a number's flow is the sum of
 *   its package items in flow.plans; a number whose plan names a queryMode, or that has no plan,
 *   is answered with code 0002 and the ways the app must query it itself (SMS command, service
 *   password, carrier client);
 * - parsing what the app read itself: a reply SMS (RSA-encrypted), a carrier page, the carrier
 *   client's XML; the figures come from the text, so unreadable text is refused;
 * - SMS orders (com.mivatec.sms.api.SmsMainApiMgr), the SMS query settings of the operator page
 *   (com.ry.zt.monitor.setting.api.MonitorSettingMainApi), the notice list
 *   (com.mivatec.noticelist.NoticeMgr), the smart recommendation and its popup log
 *   (com.mivatec.flowAlert.FlowAlertApi), the flow bill (com.mivatec.bill.FlowBillApiMgr) and the
 *   monitor uploads (com.mivatec.monitor.api.DataUploader);
 * - the carrier client server cservice.client.189.cn (3DES-hex XML with the app's placeholder
 *   keys): a number by IMSI with a token, then its flow.
 * Its data lives under the "flow" key; users are the "accounts" list the account area keeps.
 */
package com.mivatec.standin;

import static com.mivatec.standin.AccountRoutes.relogin;
import static com.mivatec.standin.AccountRoutes.signedIn;
import static com.mivatec.standin.AccountRoutes.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class FlowRoutes implements Routes {

    private static final String P = "/v{v}/private/{deviceId}/";
    /**
     * The carrier client's keys as the app holds them (placeholders): requests are encrypted with
     * com.mivatec.account.api.TelecomDesUtils' key, replies read with
     * com.mivatec.common.utils.TelecomDesUtils'. Then the monitor's DES key.
     */
    private static final String CTCC_REQUEST_KEY = "PLACEHOLDER_DES_KEY_24CH";
    private static final String CTCC_REPLY_KEY = "REPLACE_WITH_24_BYTE_KEY";
    private static final String SMS_KEY = "DES_KEY_PLACEHOLDER";

    @Override
    public void register(StandInServer server) {
        server.get(P + "flow/queryFlow", (req, state) -> {
            synchronized (state) {
                JsonObject user = signedIn(state, req);
                return user == null ? relogin() : flowReply(state, str(user, "mobile"), false);
            }
        });

        server.get(P + "flow/queryFlowDetail", (req, state) -> {
            synchronized (state) {
                JsonObject user = signedIn(state, req);
                return user == null ? relogin() : flowReply(state, str(user, "mobile"), true);
            }
        });

        server.get(P + "flow/parseFlowBySms", (req, state) -> parseSmsReply(state, req, true));
        server.get(P + "flow/parseFlowDetailBySms", (req, state) -> parseSmsReply(state, req, true));
        server.get(P + "flow/parseFlowDetailBySmsWithoutLogin", (req, state) -> parseSmsReply(state, req, false));

        // The carrier client's XML, RSA-encrypted as a whole.
        server.get(P + "flow/parseUserFlowInfo", (req, state) -> {
            synchronized (state) {
                if (signedIn(state, req) == null) {
                    return relogin();
                }
                String xml = ProductRoutes.decrypt(state, req.param("flowInfoResult", ""));
                String total = tag(xml, "TotalFlow");
                String used = tag(xml, "UsedFlow");
                if (total.isEmpty() || used.isEmpty()) {
                    return Reply.fail("0003", "流量信息无法识别");
                }
                return Reply.json(flowEnvelope(figures(Double.parseDouble(total), Double.parseDouble(used), null)));
            }
        });

        // A carrier page the app fetched itself, posted as the body.
        server.post("/v{v}/private/{deviceId}/flow/parseFlowByService", (req, state) -> {
            double[] f = readFigures(req.body);
            return f == null ? Reply.fail("0003", "流量信息无法识别")
                    : Reply.json(flowEnvelope(figures(f[0], f[1], null)));
        });

        server.get(P + "flow/uploadNativeFlowInfo", (req, state) -> {
            synchronized (state) {
                JsonObject user = signedIn(state, req);
                if (user == null) {
                    return relogin();
                }
                JsonObject n = new JsonObject();
                n.addProperty("casId", str(user, "casId"));
                n.addProperty("total", req.param("total", "0"));
                n.addProperty("left", req.param("left", "0"));
                n.addProperty("time", System.currentTimeMillis());
                flow(state).getAsJsonArray("nativeFlows").add(n);
                return Reply.ok("上传成功", null);
            }
        });

        server.get(P + "flow/getInfoForSms", (req, state) -> {
            synchronized (state) {
                String head = req.param("mobileHead", "");
                int operator = req.param("operator") != null && !req.param("operator").isEmpty()
                        ? Integer.parseInt(req.param("operator")) : ProductRoutes.operatorOf(state, head);
                JsonObject cmd = smsCommand(state, operator);
                if (cmd == null) {
                    return Reply.fail("0001", "暂不支持该号码的短信查询");
                }
                JsonElement seg = head.length() >= 7
                        ? state.object("product").getAsJsonObject("segments").get(head.substring(0, 7)) : null;
                JsonObject data = new JsonObject();
                data.addProperty("province", req.param("province", seg == null ? "" : provinceId(state, seg.getAsJsonObject().get("province").getAsString())));
                data.addProperty("city", req.param("city", seg == null ? "" : cityId(state, seg.getAsJsonObject().get("city").getAsString())));
                data.addProperty("operator", String.valueOf(operator));
                data.addProperty("smsTo", str(cmd, "smsTo"));
                data.addProperty("smsContent", des(str(cmd, "smsContent")));
                data.addProperty("smsListen", str(cmd, "smsListen"));
                return Reply.ok("获取成功", data);
            }
        });

        server.get("/v{v}/public/{deviceId}/common/getCityTreeAndVenderBrands", (req, state) -> {
            synchronized (state) {
                JsonObject data = new JsonObject();
                data.add("cityTree", flow(state).getAsJsonArray("cityTree").deepCopy());
                data.add("vendorBrands", flow(state).getAsJsonArray("vendorBrands").deepCopy());
                return Reply.ok("获取成功", data);
            }
        });

        // Notices for the user's operator whose time window holds now.
        server.get(P + "activity/getNoticeList", (req, state) -> {
            synchronized (state) {
                if (signedIn(state, req) == null) {
                    return relogin();
                }
                String operator = req.param("operator", "");
                long now = System.currentTimeMillis();
                JsonArray data = new JsonArray();
                for (JsonElement e : flow(state).getAsJsonArray("notices")) {
                    JsonObject n = e.getAsJsonObject();
                    JsonArray ops = n.getAsJsonArray("operators");
                    if (ops != null && !ops.contains(new JsonPrimitive(operator))) {
                        continue;
                    }
                    if (n.get("startTime").getAsLong() > now || (n.get("endTime").getAsLong() != 0 && n.get("endTime").getAsLong() < now)) {
                        continue;
                    }
                    JsonObject item = n.deepCopy();
                    item.remove("operators");
                    data.add(item);
                }
                JsonObject o = Reply.envelope(Reply.OK, "获取成功", data);
                o.addProperty("time", now);
                return Reply.json(o);
            }
        });

        server.get(P + "product/getSmartRecProduct", (req, state) -> {
            synchronized (state) {
                JsonObject user = signedIn(state, req);
                return user == null ? relogin() : recommend(state, req, str(user, "mobile"));
            }
        });

        server.get(P + "product/logPopup", (req, state) -> {
            synchronized (state) {
                JsonObject user = signedIn(state, req);
                if (user == null) {
                    return relogin();
                }
                JsonObject log = new JsonObject();
                log.addProperty("casId", str(user, "casId"));
                log.addProperty("productId", req.param("productId", ""));
                log.addProperty("triggerType", req.param("triggerType", ""));
                log.addProperty("recNo", req.param("recNo", ""));
                log.addProperty("time", System.currentTimeMillis());
                flow(state).getAsJsonArray("popups").add(log);
                return Reply.ok("记录成功", null);
            }
        });

        // Each sync is one opening of the app in that month.
        server.get(P + "bill/syncUserBill", (req, state) -> {
            String casId = req.param("casId", "");
            String month = req.param("month", "");
            if (casId.isEmpty() || !month.matches("\\d{6}")) {
                return Reply.fail("0001", "参数错误");
            }
            synchronized (state) {
                JsonObject bills = flow(state).getAsJsonObject("bills");
                String key = casId + "_" + month;
                JsonObject bill = bills.has(key) ? bills.getAsJsonObject(key) : new JsonObject();
                JsonObject data = new JsonObject();
                data.addProperty("openCount", bill.has("openCount") ? bill.get("openCount").getAsInt() : 0);
                data.addProperty("alertCount", bill.has("alertCount") ? bill.get("alertCount").getAsInt() : 0);
                bill.addProperty("openCount", data.get("openCount").getAsInt() + 1);
                bills.add(key, bill);
                return Reply.ok("同步成功", data);
            }
        });

        // The app sends the bill gzip-compressed; only a body the server can read as the bill's
        // JSON is kept.
        server.post("/v{v}/private/{deviceId}/bill/uploadCurrentStatus", (req, state) -> {
            JsonObject bill;
            try {
                bill = com.google.gson.JsonParser.parseString(req.body).getAsJsonObject();
            } catch (Exception e) {
                return Reply.fail("0001", "数据格式错误");
            }
            if (!bill.has("casId") || !bill.has("year") || !bill.has("month")) {
                return Reply.fail("0001", "数据格式错误");
            }
            synchronized (state) {
                String key = bill.get("casId").getAsString() + "_"
                        + String.format("%04d%02d", bill.get("year").getAsInt(), bill.get("month").getAsInt());
                JsonObject kept = flow(state).getAsJsonObject("bills").has(key)
                        ? flow(state).getAsJsonObject("bills").getAsJsonObject(key) : new JsonObject();
                kept.addProperty("alertCount", bill.has("alertCount") ? bill.get("alertCount").getAsInt() : 0);
                kept.addProperty("openCount", Math.max(bill.has("openCount") ? bill.get("openCount").getAsInt() : 0,
                        kept.has("openCount") ? kept.get("openCount").getAsInt() : 0));
                flow(state).getAsJsonObject("bills").add(key, kept);
                return Reply.ok("上传成功", null);
            }
        });

        server.get(P + "order/generateSmsOrder", (req, state) -> {
            synchronized (state) {
                JsonObject user = signedIn(state, req);
                if (user == null) {
                    return relogin();
                }
                String productId = req.param("productId", "");
                boolean known = false;
                for (JsonElement e : state.object("product").getAsJsonArray("products")) {
                    known |= productId.equals(e.getAsJsonObject().get("productId").getAsString());
                }
                if (!known) {
                    return Reply.fail("0001", "产品不存在");
                }
                JsonObject flow = flow(state);
                int id = flow.get("nextSmsOrderId").getAsInt();
                flow.addProperty("nextSmsOrderId", id + 1);
                JsonObject order = new JsonObject();
                order.addProperty("orderNo", "SMS" + String.format("%08d", id));
                order.addProperty("casId", str(user, "casId"));
                order.addProperty("productId", productId);
                order.addProperty("status", "created");
                flow.getAsJsonArray("smsOrders").add(order);
                JsonObject data = new JsonObject();
                data.addProperty("orderNo", order.get("orderNo").getAsString());
                return Reply.ok("下单成功", data);
            }
        });

        // status 0: the order SMS went out, 1: it failed.
        server.get(P + "order/updateSmsOrder", (req, state) -> {
            synchronized (state) {
                JsonObject order = smsOrder(state, req);
                if (order == null) {
                    return Reply.fail("0001", "订单不存在");
                }
                order.addProperty("status", "0".equals(req.param("status")) ? "sent" : "sendFailed");
                return Reply.ok("更新成功", null);
            }
        });

        server.get(P + "order/uploadSmsOrder", (req, state) -> {
            synchronized (state) {
                JsonObject order = smsOrder(state, req);
                if (order == null) {
                    return Reply.fail("0001", "订单不存在");
                }
                order.addProperty("replySms", req.param("sms", ""));
                order.addProperty("status", "replied");
                return Reply.ok("上报成功", null);
            }
        });

        server.post(P + "monitor/monitorFlow", (req, state) -> monitorUpload(state, req, "flowMonitorInfo"));
        server.post(P + "monitor/collect", (req, state) -> monitorUpload(state, req, "statinfo"));

        server.post("cservice.client.189.cn/map/clientXML", (req, state) -> {
            String xml = ctcc(req.body.trim(), false);
            if (xml == null) {
                return Reply.status(400, "bad request");
            }
            String code = tag(xml, "Code");
            StringBuilder reply = new StringBuilder("<Response><HeaderInfos><Code>");
            synchronized (state) {
                JsonObject ctcc = flow(state).getAsJsonObject("ctcc");
                if ("imsiInfo".equals(code)) {
                    JsonElement phone = ctcc.getAsJsonObject("imsis").get(tag(xml, "ImsiNbr"));
                    if (phone == null) {
                        reply.append("X201</Code><Reason>未找到号码</Reason></HeaderInfos></Response>");
                    } else {
                        String token = StandInServer.md5("ctcc:" + phone.getAsString() + ":" + System.nanoTime());
                        ctcc.getAsJsonObject("tokens").addProperty(token, phone.getAsString());
                        reply.append("0000</Code></HeaderInfos><ResponseData><Data><PhoneNbr>").append(phone.getAsString())
                                .append("</PhoneNbr><Token>").append(token).append("</Token></Data></ResponseData></Response>");
                    }
                } else if ("queryFlowInfo".equals(code)) {
                    JsonElement phone = ctcc.getAsJsonObject("tokens").get(tag(xml, "Token"));
                    JsonObject plan = phone == null || !phone.getAsString().equals(tag(xml, "PhoneNum"))
                            ? null : plan(state, phone.getAsString());
                    if (plan == null) {
                        reply.append("X104</Code><Reason>登录已失效</Reason></HeaderInfos></Response>");
                    } else {
                        double[] f = sums(plan);
                        reply.append("0000</Code></HeaderInfos><ResponseData><Data><TotalFlow>").append(f[0])
                                .append("</TotalFlow><UsedFlow>").append(f[1]).append("</UsedFlow><LeftFlow>")
                                .append(f[0] - f[1]).append("</LeftFlow></Data></ResponseData></Response>");
                    }
                } else {
                    reply.append("X001</Code></HeaderInfos></Response>");
                }
            }
            return Reply.bytes("text/xml; charset=utf-8", ctcc(reply.toString(), true).getBytes(StandardCharsets.UTF_8));
        });
    }

    // region flow

    private static JsonObject flow(State state) {
        return state.object("flow");
    }

    private static JsonObject plan(State state, String mobile) {
        JsonElement e = flow(state).getAsJsonObject("plans").get(mobile);
        return e == null ? null : e.getAsJsonObject();
    }

    /** {total, used} of a plan's items, in MB. */
    private static double[] sums(JsonObject plan) {
        double total = 0, used = 0;
        for (JsonElement e : plan.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            total += item.get("cumulationTotal").getAsDouble();
            used += item.get("cumulactionAlready").getAsDouble();
        }
        return new double[]{total, used};
    }

    private static Reply flowReply(State state, String mobile, boolean detail) {
        JsonObject plan = plan(state, mobile);
        String mode = plan == null ? "sms" : str(plan, "queryMode");
        if (!mode.isEmpty()) {
            return queryMethods(state, mobile, mode, detail);
        }
        double[] f = sums(plan);
        JsonArray items = new JsonArray();
        for (JsonElement e : plan.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            item.addProperty("cumulactionLeft", item.get("cumulationTotal").getAsDouble() - item.get("cumulactionAlready").getAsDouble());
            items.add(item);
        }
        JsonObject data = figures(f[0], f[1], items);
        data.addProperty("hasDetail", 1);
        plan.addProperty("lastQueryTime", System.currentTimeMillis());
        return Reply.json(flowEnvelope(data));
    }

    /**
     * Code 0002: the ways the app must query the number itself, each {code, params (JSON text)}.
     */
    private static Reply queryMethods(State state, String mobile, String mode, boolean detail) {
        JsonArray data = new JsonArray();
        JsonObject method = new JsonObject();
        JsonObject params = new JsonObject();
        int operator = ProductRoutes.operatorOf(state, mobile);
        if ("cmcc".equals(mode)) {
            method.addProperty("code", "80003");
        } else if ("ctcc".equals(mode)) {
            method.addProperty("code", "90003");
        } else if ("ctccClient".equals(mode)) {
            method.addProperty("code", "90001");
        } else {
            JsonObject cmd = smsCommand(state, operator);
            if (cmd == null) {
                return Reply.fail("0001", "暂不支持该号码的流量查询");
            }
            method.addProperty("code", operator == 1 ? "80002" : operator == 2 ? "70002" : "90002");
            params.addProperty("smsTo", str(cmd, "smsTo"));
            params.addProperty("smsContent", detail ? str(cmd, "detailContent") : str(cmd, "smsContent"));
            params.addProperty("timeout", str(cmd, "timeout"));
            params.addProperty("smsListen", str(cmd, "smsListen"));
            params.addProperty("smsRegex", str(cmd, "smsRegex"));
        }
        method.addProperty("params", params.toString());
        data.add(method);
        JsonObject o = Reply.envelope("0002", "请通过以下方式查询流量", data);
        o.addProperty("mustShow", 0);
        return Reply.json(o);
    }

    private static JsonObject smsCommand(State state, int operator) {
        JsonElement e = flow(state).getAsJsonObject("smsCommands").get(String.valueOf(operator));
        return e == null ? null : e.getAsJsonObject();
    }

    private static JsonObject flowEnvelope(JsonObject data) {
        JsonObject o = Reply.envelope(Reply.OK, "查询成功", data);
        o.addProperty("time", 0);
        return o;
    }

    /**
     * The flow data the app reads, from total and used MB. The level follows how long the rest
     * lasts at this month's daily use: used up or under half the days left "E", under the days
     * left "C", else "A".
     */
    static JsonObject figures(double total, double used, JsonArray items) {
        Calendar c = Calendar.getInstance();
        int day = c.get(Calendar.DAY_OF_MONTH);
        int daysLeft = c.getActualMaximum(Calendar.DAY_OF_MONTH) - day + 1;
        double left = Math.max(total - used, 0);
        double daily = used / day;
        String level;
        String notice;
        if (left <= 0) {
            level = "E";
            notice = "流量已用完！";
        } else if (daily > 0 && left / daily < daysLeft / 2.0) {
            level = "E";
            notice = "流量告急，请注意使用！";
        } else if (daily > 0 && left / daily < daysLeft) {
            level = "C";
            notice = "流量紧张，请注意使用！";
        } else {
            level = "A";
            notice = "流量正常，请放心使用！";
        }
        JsonObject data = new JsonObject();
        data.addProperty("queryTime", System.currentTimeMillis());
        data.addProperty("flowSize", round(total));
        data.addProperty("flowSizeUsed", round(used));
        data.addProperty("flowSizeLeft", round(left));
        data.addProperty("dailyUsed", round(daily));
        data.addProperty("overFlow", round(Math.max(used - total, 0)));
        data.addProperty("overCost", 0);
        data.addProperty("newLevel", level);
        data.addProperty("newNotice", notice);
        data.addProperty("flowSizeStr", size(total));
        data.addProperty("flowSizeUsedStr", size(used));
        data.addProperty("flowSizeLeftStr", size(left));
        data.addProperty("dailyUsedStr", size(daily));
        data.addProperty("hasDetail", 0);
        data.addProperty("isUnlimited", 0);
        if (items != null) {
            data.add("flowItemList", items);
        }
        return data;
    }

    private static double round(double mb) {
        return Math.round(mb * 100) / 100.0;
    }

    private static String size(double mb) {
        return mb >= 1024 ? String.format(Locale.US, "%.2fG", mb / 1024) : String.format(Locale.US, "%.2fM", mb);
    }

    // endregion

    // region SMS

    private static final Pattern AMOUNT = Pattern.compile("(\\d+(?:\\.\\d+)?)\\s*(GB|G|MB|M|KB|K)", Pattern.CASE_INSENSITIVE);

    /**
     * {total, used} MB from a reply SMS or page text: the amounts after 共/总 (total), 已用/已使用
     * (used) and 剩余 (left); two of the three give the third. Null when fewer than two are found.
     */
    static double[] readFigures(String text) {
        if (text == null) {
            return null;
        }
        Double total = amountAfter(text, "(?:共|总)"), used = amountAfter(text, "(?:已使用|已用)"), left = amountAfter(text, "剩余");
        if (total != null && used != null) {
            return new double[]{total, used};
        }
        if (total != null && left != null) {
            return new double[]{total, total - left};
        }
        if (used != null && left != null) {
            return new double[]{used + left, used};
        }
        return null;
    }

    private static Double amountAfter(String text, String word) {
        Matcher m = Pattern.compile(word + "[^0-9]{0,8}" + AMOUNT.pattern(), Pattern.CASE_INSENSITIVE).matcher(text);
        if (!m.find()) {
            return null;
        }
        double v = Double.parseDouble(m.group(1));
        String unit = m.group(2).toUpperCase(Locale.US);
        return unit.startsWith("G") ? v * 1024 : unit.startsWith("K") ? v / 1024 : v;
    }

    private static Reply parseSmsReply(State state, Request req, boolean needLogin) {
        String sms;
        synchronized (state) {
            if (needLogin && signedIn(state, req) == null) {
                return relogin();
            }
            sms = ProductRoutes.decrypt(state, req.param("sms", ""));
        }
        try {
            sms = URLDecoder.decode(sms, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return Reply.fail("0003", "短信内容无法识别");
        }
        double[] f = readFigures(sms);
        if (f == null) {
            return Reply.fail("0003", "短信内容无法识别");
        }
        return Reply.json(flowEnvelope(figures(f[0], f[1], null)));
    }

    private static JsonObject smsOrder(State state, Request req) {
        JsonObject user = signedIn(state, req);
        if (user == null) {
            return null;
        }
        for (JsonElement e : flow(state).getAsJsonArray("smsOrders")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("orderNo").getAsString().equals(req.param("orderNo", ""))
                    && o.get("casId").getAsString().equals(str(user, "casId"))) {
                return o;
            }
        }
        return null;
    }

    private static String provinceId(State state, String name) {
        for (JsonElement e : flow(state).getAsJsonArray("cityTree")) {
            if (name.equals(str(e.getAsJsonObject(), "name"))) {
                return str(e.getAsJsonObject(), "provinceId");
            }
        }
        return "";
    }

    private static String cityId(State state, String name) {
        for (JsonElement e : flow(state).getAsJsonArray("cityTree")) {
            for (JsonElement c : e.getAsJsonObject().getAsJsonArray("childCityList")) {
                if (name.equals(str(c.getAsJsonObject(), "name"))) {
                    return str(c.getAsJsonObject(), "id");
                }
            }
        }
        return "";
    }

    // endregion

    // region recommendation

    /**
     * The first known trigger picks the product among the user's operator's: not_enough the
     * cheapest, roam the cheapest nationwide one, home the largest; a left share under 10% makes it
     * urgent (recLevel 9). Other triggers get no recommendation.
     */
    private static Reply recommend(State state, Request req, String mobile) {
        String triggers = req.param("triggerType", "");
        int operator = ProductRoutes.operatorOf(state, mobile);
        JsonObject best = null;
        String trigger = null;
        for (String t : triggers.split("\\|")) {
            if (!t.equals("not_enough") && !t.equals("roam") && !t.equals("home")) {
                continue;
            }
            for (JsonElement e : state.object("product").getAsJsonArray("products")) {
                JsonObject p = e.getAsJsonObject();
                if (p.get("operators").getAsInt() != operator || p.get("inventory").getAsInt() <= 0
                        || (t.equals("roam") && !"全国".equals(str(p, "regionTypeTmp")))) {
                    continue;
                }
                if (best == null || (t.equals("home") ? p.get("flowSize").getAsInt() > best.get("flowSize").getAsInt()
                        : p.get("fee").getAsDouble() < best.get("fee").getAsDouble())) {
                    best = p;
                }
            }
            if (best != null) {
                trigger = t;
                break;
            }
        }
        if (best == null) {
            return Reply.ok("暂无推荐", null);
        }
        double total = parse(req.param("flowTotal"));
        double left = parse(req.param("flowLeft"));
        JsonObject flow = flow(state);
        int recNo = flow.get("nextRecNo").getAsInt();
        flow.addProperty("nextRecNo", recNo + 1);
        JsonObject product = best.deepCopy();
        product.remove("register");
        product.remove("inventory");
        product.remove("orderModeType");
        JsonObject data = new JsonObject();
        data.addProperty("recNo", "R" + recNo);
        data.addProperty("productId", best.get("productId").getAsLong());
        data.addProperty("showType", "pop");
        data.addProperty("recType", trigger.equals("not_enough") ? 0 : 1);
        data.addProperty("triggerType", trigger);
        data.addProperty("recTitle", trigger.equals("roam") ? "出门在外，流量随身" : trigger.equals("home") ? "精选流量包" : "流量不足，及时补充");
        data.addProperty("memo", str(best, "describe"));
        data.addProperty("second", 7200);
        data.addProperty("recLevel", total > 0 && left / total < 0.1 ? 9 : 5);
        data.addProperty("isCheck", 0);
        data.addProperty("checkType", 0);
        data.addProperty("buttonKey", "product");
        data.addProperty("buttonParams", best.get("productId").getAsString());
        data.addProperty("buttonText", "立即订购");
        data.addProperty("expirTime", System.currentTimeMillis() + 2 * 3600 * 1000L);
        data.add("product", product);
        return Reply.ok("推荐成功", data);
    }

    private static double parse(String s) {
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            return 0;
        }
    }

    // endregion

    private static Reply monitorUpload(State state, Request req, String field) {
        synchronized (state) {
            JsonObject user = signedIn(state, req);
            if (user == null) {
                return relogin();
            }
            String text = undes(req.param(field, ""));
            if (text == null) {
                return Reply.fail("0001", "数据格式错误");
            }
            JsonObject u = new JsonObject();
            u.addProperty("casId", str(user, "casId"));
            u.addProperty("kind", field);
            u.addProperty("content", text);
            u.addProperty("time", System.currentTimeMillis());
            flow(state).getAsJsonArray("monitorUploads").add(u);
            return Reply.ok("上传成功", null);
        }
    }

    // region account, crypto

    private static String tag(String xml, String name) {
        int a = xml.indexOf("<" + name + ">");
        int b = xml.indexOf("</" + name + ">");
        return a < 0 || b < a ? "" : xml.substring(a + name.length() + 2, b);
    }

    /** 3DES/CBC, zero IV, upper-case hex, as the TelecomDesUtils; null when it cannot be read. */
    private static String ctcc(String text, boolean encrypt) {
        try {
            byte[] key = new byte[24];
            byte[] src = (encrypt ? CTCC_REPLY_KEY : CTCC_REQUEST_KEY).getBytes(StandardCharsets.UTF_8);
            System.arraycopy(src, 0, key, 0, Math.min(24, src.length));
            Cipher c = Cipher.getInstance("DESede/CBC/PKCS5Padding");
            c.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DESede"), new IvParameterSpec(new byte[8]));
            if (encrypt) {
                StringBuilder sb = new StringBuilder();
                for (byte b : c.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            }
            byte[] data = new byte[text.length() / 2];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
            }
            return new String(c.doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** DES/ECB, Base64, the first 8 key bytes, as com.mivatec.common.utils.DES. */
    private static Cipher desCipher(int mode) throws Exception {
        byte[] key = new byte[8];
        byte[] src = SMS_KEY.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(src, 0, key, 0, Math.min(8, src.length));
        Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key, "DES"));
        return c;
    }

    private static String des(String text) {
        try {
            return Base64.getEncoder().encodeToString(desCipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "";
        }
    }

    private static String undes(String base64) {
        try {
            return new String(desCipher(Cipher.DECRYPT_MODE).doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    // endregion
}
