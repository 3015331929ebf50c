/*
 * Stand-in for the app server's product, order and module areas (com.mivatec.fclib.api.ProductApi
 * and OrderApi, com.mivatec.pay.api.PayMgr, com.mivatec.order.api.OrderMainApiMgr,
 * com.mivatec.distribute.api.DistributeApi) and for the pay server pay.example
 * (com.mivatec.paylib.PayActivity, paylib.util.Util). Everything lives under the "product" key of
 * the state: the products, the number segments that tell a number's operator and city, the orders
 * and the pay server's orders. No payment is ever made here: every pay order stays unpaid, so an
 * online order stays "待支付" whatever the app reports; an order charged to the phone bill is
 * accepted and stays "处理中", as the operator's billing is not here either.
 */
package com.mivatec.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.interfaces.RSAPrivateKey;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Random;

import javax.crypto.Cipher;

public class ProductRoutes implements Routes {

    private static final String P = "/v{v}/private/{deviceId}/";
    private static final String PAY = "pay.example/pay-server/pay/";
    private static final String[] OPERATOR_NAMES = {"中国电信", "中国移动", "中国联通"};

    /**
     * Order states as the app's order pages read them: 21 待支付 (the only one that can be
     * cancelled), 4 已受理, 22 已关闭.
     */
    private static final int UNPAID = 21, HANDLING = 4, CANCELLED = 22;

    private final Random random = new Random();

    @Override
    public void register(StandInServer server) {
        // region products
        server.get("/v{v}/public/{deviceId}/product/getRegisterFlowProduct", (req, state) -> {
            synchronized (state) {
                JsonArray data = new JsonArray();
                for (JsonElement e : products(state)) {
                    JsonObject p = e.getAsJsonObject();
                    if (p.has("register") && p.get("register").getAsBoolean()) {
                        data.add(forApp(state, p, null));
                    }
                }
                return Reply.ok("获取成功", data);
            }
        });

        // The products of the number's operator; a 7-digit segment is enough.
        server.get(P + "product/getFlowProductByMobile", (req, state) -> {
            synchronized (state) {
                String mobile = req.param("fragmentMobile", "");
                int operator = operatorOf(state, mobile);
                if (operator < 0) {
                    return Reply.fail("1001", "请输入正确的手机号");
                }
                JsonObject data = new JsonObject();
                data.addProperty("cityName", cityOf(state, mobile));
                data.addProperty("operatorName", OPERATOR_NAMES[operator]);
                data.add("productList", productsFor(state, mobile));
                return Reply.ok("获取成功", data);
            }
        });

        // The products of the user's own number, or all of them when the number is not known.
        server.get(P + "product/getAllFlowProduct", (req, state) -> {
            synchronized (state) {
                if (req.param("casId", "").isEmpty()) {
                    return Reply.fail("4001", "请先登录");
                }
                String mobile = userMobile(state, req.param("casId"));
                JsonArray list = mobile.isEmpty() ? forAppAll(state) : productsFor(state, mobile);
                JsonObject data = new JsonObject();
                data.addProperty("dataVersion", list.toString().hashCode() & 0x7fffffff);
                data.add("list", list);
                return Reply.ok("获取成功", data);
            }
        });

        // One product, with the coupons of the signed-in user that it can use.
        server.get(P + "product/getFlowProductById", (req, state) -> {
            synchronized (state) {
                JsonObject p = product(state, req.param("productId"));
                if (p == null) {
                    return Reply.fail("2001", "流量产品不存在");
                }
                JsonObject data = forApp(state, p, target(state, req));
                ExtraRoutes.addCoupons(state, req.param("casId", ""), p, data);
                return Reply.ok("获取成功", data);
            }
        });

        server.get(P + "order/checkOrderMode", (req, state) -> {
            synchronized (state) {
                JsonObject data = new JsonObject();
                String mobile = target(state, req);
                for (String id : req.param("productIds", "").split(",")) {
                    JsonObject p = product(state, id.trim());
                    if (p != null) {
                        data.add(id.trim(), orderMode(state, p, mobile));
                    }
                }
                return Reply.ok("获取成功", data);
            }
        });

        server.get(P + "product/getAppProductList", (req, state) -> {
            synchronized (state) {
                if (req.param("casId", "").isEmpty()) {
                    return Reply.fail("4001", "请先登录");
                }
                return Reply.ok("获取成功", state.object("product").getAsJsonArray("appProducts").deepCopy());
            }
        });

        server.get(P + "product/getProductShareInfo", (req, state) -> {
            synchronized (state) {
                JsonObject p = product(state, req.param("productId"));
                if (p == null) {
                    return Reply.fail("2001", "流量产品不存在");
                }
                JsonObject data = new JsonObject();
                data.addProperty("title", p.get("displayName").getAsString());
                data.addProperty("content", p.get("displayName").getAsString() + "，仅需" + fee(p) + "元");
                data.addProperty("img", str(p, "img"));
                data.addProperty("url", "http://" + req.host + "/product/share/" + p.get("productId").getAsLong());
                return Reply.ok("获取成功", data);
            }
        });
        // endregion

        // region orders
        // An order charged to the phone bill: a code is "sent" to the number (kept with the order
        // as the SMS would carry it), then confirmed.
        server.get(P + "order/createOrder", (req, state) -> {
            synchronized (state) {
                JsonObject p = product(state, req.param("productId"));
                if (p == null) {
                    return Reply.fail("2001", "流量产品不存在");
                }
                String mobile = orderMobile(state, req);
                if (operatorOf(state, mobile) < 0) {
                    return Reply.fail("0001", "请输入正确的手机号");
                }
                String refused = refusal(state, p, mobile);
                if (refused != null) {
                    return Reply.fail("0001", refused);
                }
                JsonObject order = newOrder(state, req, p, mobile, UNPAID, "SMSPAY");
                String code = String.format("%06d", random.nextInt(1000000));
                order.addProperty("verifyId", "V" + order.get("orderNo").getAsString());
                order.addProperty("verifyCode", code);
                order.addProperty("sms", "您的验证码为" + code + "，用于订购" + p.get("displayName").getAsString());
                JsonObject data = new JsonObject();
                data.addProperty("verifyId", order.get("verifyId").getAsString());
                data.addProperty("orderNo", order.get("orderNo").getAsString());
                return Reply.ok("验证码已发送至" + mask(mobile), data);
            }
        });

        server.get(P + "order/confirmOrder", (req, state) -> {
            synchronized (state) {
                JsonObject order = null;
                for (JsonElement e : orders(state)) {
                    if (req.param("verifyId", "").equals(str(e.getAsJsonObject(), "verifyId"))) {
                        order = e.getAsJsonObject();
                    }
                }
                if (order == null || order.get("status").getAsInt() != UNPAID) {
                    return Reply.fail("5002", "订单不存在或已处理");
                }
                if (!order.get("verifyCode").getAsString().equals(decrypt(state, req.param("verifyCode", "")))) {
                    return Reply.fail("5001", "验证码不正确，请重新输入");
                }
                setStatus(order, HANDLING);
                return Reply.ok("订单已受理,一会通知你", flowOrder(order));
            }
        });

        // An order charged to the phone bill that needs no code.
        server.get(P + "order/makeOrder", (req, state) -> {
            synchronized (state) {
                JsonObject p = product(state, req.param("productId"));
                if (p == null) {
                    return Reply.fail("2001", "流量产品不存在");
                }
                String mobile = userMobile(state, req.param("casId", ""));
                String refused = refusal(state, p, mobile);
                if (refused != null) {
                    return Reply.fail("0001", refused);
                }
                if (!"FREE_VERIFY_ORDER".equals(str(p, "orderModeType"))) {
                    return Reply.fail("0001", "该产品需验证码订购");
                }
                JsonObject order = newOrder(state, req, p, mobile, HANDLING, "PHONE_CHARGES");
                return Reply.ok("订单已受理,一会通知你", flowOrder(order));
            }
        });

        // An online order: the pay parameters for the wallet; a zero fee needs no payment.
        server.get(P + "order/makePayOrder", (req, state) -> {
            synchronized (state) {
                JsonObject p = product(state, req.param("productId"));
                if (p == null) {
                    return Reply.fail("2001", "流量产品不存在");
                }
                String payment = req.param("payment", "");
                if (!p.getAsJsonArray("paymentList").toString().contains("\"" + payment + "\"")) {
                    return Reply.fail("3002", "不支持的支付方式");
                }
                String mobile = orderMobile(state, req);
                String refused = refusal(state, p, mobile);
                if (refused != null) {
                    return Reply.fail("0001", refused);
                }
                boolean zero = fee(p) <= 0;
                JsonObject order = newOrder(state, req, p, mobile, zero ? HANDLING : UNPAID, payment);
                JsonObject pay = state.object("product").getAsJsonObject("pay");
                JsonObject data = new JsonObject();
                data.addProperty("partner", pay.get("partner").getAsString());
                data.addProperty("partnerOrderNo", order.get("orderNo").getAsString());
                data.addProperty("subject", p.get("displayName").getAsString());
                data.addProperty("body", p.get("displayName").getAsString() + "," + fee(p) + ",1");
                data.addProperty("totalFee", String.valueOf(fee(p)));
                data.addProperty("notifyUrl", "http://" + req.host + "/order/notify");
                data.addProperty("sign_type", "MD5");
                data.addProperty("sign", StandInServer.md5(pay.get("partner").getAsString() + order.get("orderNo").getAsString() + fee(p)));
                data.addProperty("zeroPay", zero ? 1 : 0);
                data.addProperty("zeroPayMsg", zero ? "0元订购成功，流量稍后到账" : "");
                return Reply.ok("下单成功", data);
            }
        });

        // The app reports what the wallet said; the order's state is the server's own.
        server.get(P + "order/syncPayNotify", (req, state) -> {
            synchronized (state) {
                JsonObject order = order(state, "orderNo", req.param("orderNo"));
                if (order == null) {
                    return Reply.fail("5002", "订单不存在");
                }
                order.addProperty("reportedResult", req.param("resultCode", ""));
                JsonObject data = flowOrder(order);
                String msg = order.get("status").getAsInt() == UNPAID ? "订单未支付" : "订单已受理,一会通知你";
                return Reply.ok(msg, data);
            }
        });

        server.get(P + "order/queryOrderList", (req, state) -> {
            synchronized (state) {
                String casId = req.param("casId", "");
                String orderNo = req.param("orderNo", "");
                if (casId.isEmpty() && orderNo.isEmpty()) {
                    return Reply.fail("4001", "请先登录");
                }
                int pageIndex = Math.max(1, intParam(req, "pageIndex", 1));
                int pageSize = Math.max(1, intParam(req, "pageSize", 10));
                JsonArray mine = new JsonArray();
                JsonArray all = orders(state);
                for (int i = all.size() - 1; i >= 0; i--) {
                    JsonObject o = all.get(i).getAsJsonObject();
                    boolean match = casId.isEmpty()
                            ? orderNo.equals(str(o, "orderNo")) || orderNo.equals(str(o, "mobile"))
                            : casId.equals(str(o, "casId"));
                    if (match) {
                        mine.add(historyOrder(o));
                    }
                }
                JsonArray page = new JsonArray();
                for (int i = (pageIndex - 1) * pageSize; i < Math.min(mine.size(), pageIndex * pageSize); i++) {
                    page.add(mine.get(i));
                }
                return Reply.ok("获取成功", page);
            }
        });

        // Only an unpaid order of the asking user can be cancelled.
        server.get(P + "order/cancelOrder", (req, state) -> {
            synchronized (state) {
                JsonObject order = order(state, "orderId", req.param("orderId"));
                if (order == null || !str(order, "casId").equals(req.param("casId", ""))) {
                    return Reply.fail("5002", "订单不存在");
                }
                if (order.get("status").getAsInt() != UNPAID) {
                    return Reply.fail("5003", "该订单不能取消");
                }
                setStatus(order, CANCELLED);
                return Reply.ok("订单已取消", null);
            }
        });

        server.get(P + "order/queryOrderInfo", (req, state) -> {
            synchronized (state) {
                JsonObject order = order(state, "orderNo", req.param("orderNo"));
                if (order == null) {
                    return Reply.fail("5002", "订单不存在");
                }
                // The home page's notice reads "2" as still in hand and "0" and "3" as settled.
                int status = order.get("status").getAsInt();
                JsonObject data = new JsonObject();
                data.addProperty("orderNo", str(order, "orderNo"));
                data.addProperty("status", status == HANDLING ? "2" : status == UNPAID ? "0" : "3");
                data.addProperty("statusName", statusName(status));
                data.addProperty("noticeMsg", str(order, "displayName") + statusName(status));
                data.addProperty("productName", str(order, "displayName"));
                data.addProperty("flowSizeInfo", order.get("flowSize").getAsInt() + "M");
                data.addProperty("createTime", str(order, "createTime"));
                data.addProperty("flowType", str(order, "flowType"));
                data.addProperty("payment", str(order, "payment"));
                data.addProperty("fee", String.valueOf(order.get("fee").getAsDouble()));
                data.addProperty("mobile", str(order, "mobile"));
                return Reply.ok("获取成功", data);
            }
        });

        // Requests for help from the order pages; kept, nothing is answered but the code.
        server.get("/v{v}/private/{deviceId}/service/callService", (req, state) -> {
            synchronized (state) {
                JsonObject call = new JsonObject();
                call.addProperty("casId", req.param("casId", ""));
                call.addProperty("page", req.param("page", ""));
                call.addProperty("data", req.param("data", ""));
                state.object("product").getAsJsonArray("serviceCalls").add(call);
                return Reply.ok("已收到", null);
            }
        });
        // endregion

        // region modules
        // The regions asked for, each with its modules that have not ended.
        server.get(P + "modulerule/getModuleList", (req, state) -> {
            synchronized (state) {
                JsonObject modules = state.object("product").getAsJsonObject("modules");
                JsonObject data = new JsonObject();
                for (String region : req.param("regionName", "").split(",")) {
                    JsonArray list = modules.getAsJsonArray(region.trim());
                    if (list == null) {
                        continue;
                    }
                    JsonArray live = new JsonArray();
                    for (JsonElement e : list) {
                        JsonObject m = e.getAsJsonObject();
                        if (!m.has("endtime") || m.get("endtime").getAsLong() > System.currentTimeMillis()) {
                            live.add(m.deepCopy());
                        }
                    }
                    data.add(region.trim(), live);
                }
                return Reply.ok("获取成功", data);
            }
        });
        // endregion

        // region pay server
        server.get(PAY + "getPayMethodList.action", (req, state) -> {
            synchronized (state) {
                JsonObject pay = state.object("product").getAsJsonObject("pay");
                if (!pay.get("partner").getAsString().equals(req.param("partner"))) {
                    return Reply.fail("0102", "商户不存在");
                }
                return Reply.ok("获取成功", pay.getAsJsonArray("methods").deepCopy());
            }
        });

        // A pay order for the wallet the app picked; it stays unpaid.
        server.get(PAY + "requestPay.action", (req, state) -> {
            synchronized (state) {
                JsonObject pay = state.object("product").getAsJsonObject("pay");
                String payKey = req.param("payKey", "");
                if (!pay.get("partner").getAsString().equals(req.param("partner"))
                        || req.param("partnerOrderNo", "").isEmpty() || req.param("totalFee", "").isEmpty()
                        || req.param("sign", "").isEmpty()) {
                    return Reply.fail("0102", "参数错误");
                }
                if (!pay.getAsJsonArray("methods").toString().contains("\"payKey\":\"" + payKey + "\"")) {
                    return Reply.fail("0103", "不支持的支付方式");
                }
                JsonObject payOrder = new JsonObject();
                String orderNo = "P" + System.currentTimeMillis() + pay.getAsJsonArray("orders").size();
                payOrder.addProperty("orderNo", orderNo);
                payOrder.addProperty("partnerOrderNo", req.param("partnerOrderNo"));
                payOrder.addProperty("payKey", payKey);
                payOrder.addProperty("totalFee", req.param("totalFee"));
                payOrder.addProperty("paid", false);
                pay.getAsJsonArray("orders").add(payOrder);

                JsonObject data = new JsonObject();
                data.addProperty("orderNo", orderNo);
                String nonce = StandInServer.md5(orderNo).substring(0, 16);
                String time = String.valueOf(System.currentTimeMillis() / 1000);
                switch (payKey.toLowerCase()) {
                    case "alipay":
                        data.addProperty("alipayInf", "partner=\"" + req.param("partner") + "\"&out_trade_no=\"" + orderNo
                                + "\"&subject=\"" + req.param("subject", "") + "\"&total_fee=\"" + req.param("totalFee")
                                + "\"&sign=\"" + StandInServer.md5(orderNo + req.param("totalFee")) + "\"&sign_type=\"MD5\"");
                        break;
                    case "wxpay":
                        data.addProperty("appid", pay.get("wxAppId").getAsString());
                        data.addProperty("partnerid", req.param("partner"));
                        data.addProperty("prepayid", "wx" + orderNo);
                        data.addProperty("noncestr", nonce);
                        data.addProperty("timestamp", time);
                        data.addProperty("package", "Sign=WXPay");
                        data.addProperty("sign", StandInServer.md5(orderNo + nonce + time));
                        break;
                    case "wxzxpay":
                        data.addProperty("appid", pay.get("wxAppId").getAsString());
                        data.addProperty("status", 1);
                        data.addProperty("token_id", StandInServer.md5("token" + orderNo));
                        break;
                    case "qpay":
                        JsonObject q = new JsonObject();
                        q.addProperty("appId", pay.get("qqAppId").getAsString());
                        q.addProperty("serialNumber", orderNo);
                        q.addProperty("tokenId", StandInServer.md5("token" + orderNo));
                        q.addProperty("pubAcc", "");
                        q.addProperty("pubAccHint", "");
                        q.addProperty("nonce", nonce);
                        q.addProperty("timeStamp", Long.parseLong(time));
                        q.addProperty("bargainorId", req.param("partner"));
                        q.addProperty("sig", StandInServer.md5(orderNo + nonce));
                        q.addProperty("sigType", "HMAC-SHA1");
                        data.add("qpay", q);
                        break;
                    case "cyber":
                        data.addProperty("cyberpayinfo", "orderNo=" + orderNo + "&totalFee=" + req.param("totalFee"));
                        break;
                    default:
                        data.addProperty("url", "http://" + req.host + "/pay-server/wap/cashier?orderNo=" + orderNo);
                        break;
                }
                return Reply.ok("下单成功", data);
            }
        });

        // 0 for an order that was not paid (the app reads it as given up), -104 for an unknown one.
        server.get(PAY + "getPayStatus.action", (req, state) -> {
            synchronized (state) {
                JsonObject data = new JsonObject();
                JsonObject payOrder = null;
                for (JsonElement e : state.object("product").getAsJsonObject("pay").getAsJsonArray("orders")) {
                    if (e.getAsJsonObject().get("orderNo").getAsString().equals(req.param("orderNo"))) {
                        payOrder = e.getAsJsonObject();
                    }
                }
                data.addProperty("status", payOrder == null ? -104 : payOrder.get("paid").getAsBoolean() ? 2 : 0);
                return Reply.ok("获取成功", data);
            }
        });

        server.get("pay.example/pay-server/wap/cashier", (req, state) -> {
            synchronized (state) {
                for (JsonElement e : state.object("product").getAsJsonObject("pay").getAsJsonArray("orders")) {
                    JsonObject o = e.getAsJsonObject();
                    if (o.get("orderNo").getAsString().equals(req.param("orderNo"))) {
                        return Reply.html("<html><head><meta charset=\"utf-8\"><title>收银台</title></head><body><h3>收银台</h3><p>订单 "
                                + o.get("orderNo").getAsString() + "，应付 " + o.get("totalFee").getAsString()
                                + " 元</p><p>暂无可用的支付方式，订单未支付。</p></body></html>");
                    }
                }
                return Reply.status(404, "no such order");
            }
        });
        // endregion
    }

    // region helpers

    private static JsonArray products(State state) {
        return state.object("product").getAsJsonArray("products");
    }

    private static JsonArray orders(State state) {
        return state.object("product").getAsJsonArray("orders");
    }

    static JsonObject product(State state, String id) {
        for (JsonElement e : products(state)) {
            if (e.getAsJsonObject().get("productId").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject order(State state, String key, String value) {
        for (JsonElement e : orders(state)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static double fee(JsonObject p) {
        return p.get("fee").getAsDouble();
    }

    static int intParam(Request req, String name, int fallback) {
        try {
            return Integer.parseInt(req.param(name, String.valueOf(fallback)));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * 0 电信, 1 移动, 2 联通 by the number's first three digits; -1 when it is not a 7- or 11-digit
     * mobile number.
     */
    static int operatorOf(State state, String mobile) {
        if (mobile == null || !mobile.matches("1\\d{6}(\\d{4})?")) {
            return -1;
        }
        JsonObject prefixes = state.object("product").getAsJsonObject("operatorPrefixes");
        for (String op : prefixes.keySet()) {
            for (JsonElement e : prefixes.getAsJsonArray(op)) {
                if (mobile.startsWith(e.getAsString())) {
                    return Integer.parseInt(op);
                }
            }
        }
        return -1;
    }

    private static String cityOf(State state, String mobile) {
        JsonElement city = state.object("product").getAsJsonObject("segments").get(mobile.substring(0, 7));
        return city == null ? "" : city.getAsJsonObject().get("city").getAsString();
    }

    private static String provinceOf(State state, String mobile) {
        if (mobile == null || mobile.length() < 7) {
            return "";
        }
        JsonElement city = state.object("product").getAsJsonObject("segments").get(mobile.substring(0, 7));
        return city == null ? "" : city.getAsJsonObject().get("province").getAsString();
    }

    /**
     * The signed-in user's number, when the account data holds one for the casId.
     */
    private static String userMobile(State state, String casId) {
        if (casId == null || casId.isEmpty()) {
            return "";
        }
        for (JsonElement e : state.list("accounts")) {
            JsonObject u = e.getAsJsonObject();
            if (casId.equals(str(u, "casId"))) {
                return str(u, "mobile");
            }
        }
        return "";
    }

    /**
     * The number a product page or check is for: the plain "mobile" parameter, else the user's.
     */
    private static String target(State state, Request req) {
        String mobile = req.param("mobile", "");
        return mobile.isEmpty() ? userMobile(state, req.param("casId", "")) : mobile;
    }

    /**
     * The number an order is for: the RSA-encrypted "mobile" parameter, else the user's.
     */
    private static String orderMobile(State state, Request req) {
        String mobile = req.param("mobile", "");
        if (!mobile.isEmpty() && !mobile.matches("\\d{11}")) {
            mobile = decrypt(state, mobile);
        }
        return mobile.isEmpty() ? userMobile(state, req.param("casId", "")) : mobile;
    }

    private static JsonArray forAppAll(State state) {
        JsonArray list = new JsonArray();
        for (JsonElement e : products(state)) {
            list.add(forApp(state, e.getAsJsonObject(), null));
        }
        return list;
    }

    /**
     * The products sold to the number's operator and province.
     */
    private static JsonArray productsFor(State state, String mobile) {
        int operator = operatorOf(state, mobile);
        String province = provinceOf(state, mobile);
        JsonArray list = new JsonArray();
        for (JsonElement e : products(state)) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("operators").getAsInt() == operator
                    && (!p.has("province") || province.equals(p.get("province").getAsString()))) {
                list.add(forApp(state, p, mobile));
            }
        }
        return list;
    }

    /**
     * Why the product cannot be ordered for this number, or null: sold out, or sold to another
     * operator's numbers.
     */
    private static String refusal(State state, JsonObject p, String mobile) {
        if (p.get("inventory").getAsInt() <= 0) {
            return "该产品已售罄";
        }
        int operator = operatorOf(state, mobile);
        if (operator >= 0 && operator != p.get("operators").getAsInt()) {
            return "该产品不支持" + OPERATOR_NAMES[operator] + "号码";
        }
        return null;
    }

    private static JsonObject orderMode(State state, JsonObject p, String mobile) {
        JsonObject mode = new JsonObject();
        int inventory = p.get("inventory").getAsInt();
        String refused = refusal(state, p, mobile);
        mode.addProperty("realInventoryCount", inventory);
        mode.addProperty("inventoryNotice", inventory > 0 ? "" : "该产品已售罄，请选择其他产品");
        mode.addProperty("mode", refused != null && inventory > 0 ? "DISABLE_ORDER" : str(p, "orderModeType"));
        mode.addProperty("notice", refused == null ? "" : refused);
        return mode;
    }

    /**
     * The product as the app sees it, with its order mode for the number when one is given.
     */
    private static JsonObject forApp(State state, JsonObject p, String mobile) {
        JsonObject o = p.deepCopy();
        o.remove("register");
        o.remove("inventory");
        o.remove("orderModeType");
        o.remove("province");
        o.addProperty("inventoryCount", p.get("inventory").getAsInt());
        o.add("orderMode", orderMode(state, p, mobile));
        return o;
    }

    private JsonObject newOrder(State state, Request req, JsonObject p, String mobile, int status, String payment) {
        JsonObject product = state.object("product");
        int id = product.get("nextOrderId").getAsInt();
        product.addProperty("nextOrderId", id + 1);
        JsonObject o = new JsonObject();
        o.addProperty("orderId", String.valueOf(id));
        o.addProperty("orderNo", new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%06d", id));
        o.addProperty("casId", req.param("casId", ""));
        o.addProperty("productId", p.get("productId").getAsString());
        o.addProperty("displayName", p.get("displayName").getAsString());
        o.addProperty("flowType", p.get("flowType").getAsString());
        o.addProperty("flowSize", p.get("flowSize").getAsInt());
        o.addProperty("regionType", str(p, "regionTypeTmp"));
        o.addProperty("tagType", p.get("tagType").getAsInt());
        o.addProperty("fee", fee(p));
        o.addProperty("buyCount", intParam(req, "buyCount", 1));
        o.addProperty("payment", payment);
        o.addProperty("mobile", mobile);
        o.addProperty("sourceType", req.param("newSourceType", ""));
        o.addProperty("createTime", new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date()));
        setStatus(o, status);
        orders(state).add(o);
        if (status != UNPAID) {
            p.addProperty("inventory", p.get("inventory").getAsInt() - 1);
        }
        return o;
    }

    private static void setStatus(JsonObject order, int status) {
        order.addProperty("status", status);
    }

    private static JsonObject flowOrder(JsonObject order) {
        JsonObject data = new JsonObject();
        data.addProperty("orderNo", str(order, "orderNo"));
        data.addProperty("status", order.get("status").getAsInt());
        data.addProperty("totalFee", order.get("fee").getAsDouble());
        data.addProperty("saveFee", 0);
        data.addProperty("friendlyHint", order.get("status").getAsInt() == UNPAID ? "订单尚未支付" : "流量将在24小时内到账");
        return data;
    }

    private static JsonObject historyOrder(JsonObject o) {
        int status = o.get("status").getAsInt();
        JsonObject h = new JsonObject();
        for (String key : new String[]{"orderId", "orderNo", "productId", "displayName", "flowType", "payment", "mobile",
                "createTime", "regionType"}) {
            h.addProperty(key, str(o, key));
        }
        h.addProperty("productName", str(o, "displayName"));
        h.addProperty("tagType", o.get("tagType").getAsInt());
        h.addProperty("fee", o.get("fee").getAsDouble());
        h.addProperty("totalFee", o.get("fee").getAsDouble() * o.get("buyCount").getAsInt());
        h.addProperty("cashFee", status == UNPAID || status == CANCELLED ? 0 : o.get("fee").getAsDouble());
        h.addProperty("count", o.get("buyCount").getAsInt());
        h.addProperty("status", status);
        h.addProperty("statusName", statusName(status));
        JsonArray desc = new JsonArray();
        desc.add("已下单");
        desc.add(statusName(status));
        desc.add("已到账");
        h.add("statusDesc", desc);
        h.addProperty("statusIndex", 1);
        h.addProperty("enable", true);
        return h;
    }

    private static String statusName(int status) {
        return status == UNPAID ? "待支付" : status == HANDLING ? "处理中" : "已关闭";
    }

    private static String mask(String mobile) {
        return mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile;
    }

    /**
     * Undoes the app's RSAUtil.encryptByCertificate (PKCS#1 blocks, Base64) with the state's key;
     * "" when the text does not decrypt.
     */
    static String decrypt(State state, String base64) {
        try {
            Field f = State.class.getDeclaredField("keyPair");
            f.setAccessible(true);
            PrivateKey key = ((KeyPair) f.get(state)).getPrivate();
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] data = Base64.getDecoder().decode(base64);
            int block = ((RSAPrivateKey) key).getModulus().bitLength() / 8;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < data.length; i += block) {
                out.write(cipher.doFinal(data, i, Math.min(block, data.length - i)));
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    // endregion
}
