/*
 * Stand-in for the promotion server (com.quanodor.repository.Command.SERVER_MAIN,
 * http://api.example/promotion): the goods of the goods tab (categories, banners, recommended
 * goods, goods of a category, search; com.quanodor.repository.GoodsApi), the news
 * (com.quanodor.repository.NewsApi) and the pages and pictures those point at. Also the charge
 * page the app server shows in com.mivatec.webview.WebSiteFragmnet (kk.example/wap/charge), built
 * from the product list.
 *
 * The data lives under the top-level "promotion" key. Pages count from 0, "size" items each.
 */
package com.mivatec.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

public class PromotionRoutes implements Routes {

    private static final String P = "/promotion";
    private static final int PAGE_SIZE = 10;

    @Override
    public void register(StandInServer server) {
        server.post(P + "/service/goods/category/list", (req, state) -> {
            synchronized (state) {
                return Reply.ok("获取成功", state.object("promotion").getAsJsonArray("goodsCategories").deepCopy());
            }
        });

        server.post(P + "/service/goods/banner/list", (req, state) -> {
            synchronized (state) {
                return Reply.ok("获取成功", state.object("promotion").getAsJsonArray("goodsBanners").deepCopy());
            }
        });

        // Best sellers of the asked platforms. The first page answers a tempCode (the time of that
        // first page); later pages sent with it leave out goods added since, so pages do not shift.
        server.post(P + "/service/goods/recommend/list", (req, state) -> {
            String tempCode = req.param("tempCode", "");
            long since;
            if (tempCode.isEmpty()) {
                since = System.currentTimeMillis();
                tempCode = "T" + since;
            } else if (tempCode.matches("T\\d+")) {
                since = Long.parseLong(tempCode.substring(1));
            } else {
                return Reply.fail("0001", "无效的tempCode");
            }
            List<String> platforms = platforms(req.param("platformType", ""));
            List<JsonObject> list = new ArrayList<>();
            synchronized (state) {
                for (JsonObject g : goods(state)) {
                    if (platforms.contains(g.get("platformType").getAsString())
                            && g.get("createTime").getAsLong() <= since) {
                        list.add(g);
                    }
                }
            }
            list.sort(Comparator.comparingLong((JsonObject g) -> g.get("saleMonthNum").getAsLong()).reversed());
            JsonObject data = page(list, req);
            data.addProperty("tempCode", tempCode);
            return Reply.ok("获取成功", data);
        });

        server.post(P + "/service/goods/listByCategory", (req, state) -> {
            String category = req.param("category", "");
            if (category.isEmpty()) {
                return Reply.fail("0001", "缺少分类");
            }
            List<JsonObject> list = new ArrayList<>();
            synchronized (state) {
                for (JsonObject g : goods(state)) {
                    if (category.equals(g.get("category").getAsString())) {
                        list.add(g);
                    }
                }
            }
            list.sort(Comparator.comparingLong((JsonObject g) -> g.get("createTime").getAsLong()).reversed());
            return Reply.ok("获取成功", page(list, req));
        });

        // The key is looked for in the goods and shop names, ignoring case.
        server.post(P + "/service/goods/search", (req, state) -> {
            String key = req.param("key", "").trim().toLowerCase(Locale.ROOT);
            if (key.isEmpty()) {
                return Reply.fail("0001", "请输入搜索关键字");
            }
            List<String> platforms = platforms(req.param("platformType", ""));
            List<JsonObject> list = new ArrayList<>();
            synchronized (state) {
                for (JsonObject g : goods(state)) {
                    String text = (g.get("goodsName").getAsString() + " " + g.get("shopName").getAsString()).toLowerCase(Locale.ROOT);
                    if (platforms.contains(g.get("platformType").getAsString()) && text.contains(key)) {
                        list.add(g);
                    }
                }
            }
            list.sort(Comparator.comparingLong((JsonObject g) -> g.get("saleMonthNum").getAsLong()).reversed());
            return Reply.ok("获取成功", page(list, req));
        });

        server.post(P + "/service/news/list", (req, state) -> {
            String categoryId = req.param("categoryId", "");
            List<JsonObject> list = new ArrayList<>();
            synchronized (state) {
                for (JsonElement e : state.object("promotion").getAsJsonArray("news")) {
                    JsonObject n = e.getAsJsonObject();
                    if (categoryId.isEmpty() || categoryId.equals(n.get("categoryId").getAsString())) {
                        list.add(n.deepCopy());
                    }
                }
            }
            list.sort(Comparator.comparingLong((JsonObject n) -> n.get("publishTime").getAsLong()).reversed());
            return Reply.ok("获取成功", page(list, req));
        });

        server.get(P + "/service/news/view", (req, state) -> {
            String id = req.param("newsId", "");
            synchronized (state) {
                for (JsonElement e : state.object("promotion").getAsJsonArray("news")) {
                    JsonObject n = e.getAsJsonObject();
                    if (id.equals(n.get("newsId").getAsString())) {
                        return Reply.html(page(n.get("title").getAsString(), "<p>" + esc(n.get("content").getAsString()) + "</p>"));
                    }
                }
            }
            return Reply.status(404, "no such news");
        });

        // The goods page the goods' links open; with coupon=1 it shows the coupon.
        server.get(P + "/goods/page/{id}", (req, state) -> {
            JsonObject g = null;
            synchronized (state) {
                for (JsonObject o : goods(state)) {
                    if (req.pathParam("id").equals(o.get("goodsId").getAsString())) {
                        g = o;
                    }
                }
            }
            if (g == null) {
                return Reply.status(404, "no such goods");
            }
            double price = g.get("price").getAsDouble();
            double coupon = g.get("couponPriceNum").getAsDouble();
            StringBuilder body = new StringBuilder();
            body.append("<img src=\"").append(g.get("goodsImageUrl").getAsString()).append("\">");
            body.append("<p>").append(esc(g.get("shopName").getAsString())).append("</p>");
            body.append("<p>价格：￥").append(money(price)).append("</p>");
            if ("1".equals(req.param("coupon")) && coupon > 0) {
                body.append("<p>领券立减").append(money(coupon)).append("元，券后￥").append(money(price - coupon)).append("</p>");
            }
            return Reply.html(page(g.get("goodsName").getAsString(), body.toString()));
        });

        // A plain square picture; its colour comes from its name.
        server.get(P + "/img/{name}", (req, state) -> {
            BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(req.pathParam("name").hashCode() & 0xFFFFFF));
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return Reply.bytes("image/png", out.toByteArray());
        });

        server.get("kk.example/wap/charge", (req, state) -> {
            StringBuilder body = new StringBuilder("<ul>");
            synchronized (state) {
                JsonArray products = state.object("product").getAsJsonArray("products");
                if (products != null) {
                    for (JsonElement e : products) {
                        JsonObject p = e.getAsJsonObject();
                        body.append("<li>").append(esc(p.get("displayName").getAsString()))
                                .append(" ￥").append(money(p.get("fee").getAsDouble())).append("</li>");
                    }
                }
            }
            body.append("</ul>");
            return Reply.html(page("流量充值", body.toString()));
        });
    }

    private static List<JsonObject> goods(State state) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : state.object("promotion").getAsJsonArray("goods")) {
            list.add(e.getAsJsonObject().deepCopy());
        }
        return list;
    }

    /**
     * "TB,JD" as a list; no platform asked means every platform.
     */
    private static List<String> platforms(String types) {
        if (types.trim().isEmpty()) {
            return Arrays.asList("TB", "TM", "JD", "PDD");
        }
        List<String> list = new ArrayList<>();
        for (String t : types.split(",")) {
            list.add(t.trim().toUpperCase(Locale.ROOT));
        }
        return list;
    }

    private static JsonObject page(List<JsonObject> list, Request req) {
        int page = Math.max(0, parseInt(req.param("page"), 0));
        int size = Math.max(1, parseInt(req.param("size"), PAGE_SIZE));
        JsonArray content = new JsonArray();
        for (int i = page * size; i < list.size() && i < (page + 1) * size; i++) {
            content.add(list.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("content", content);
        data.addProperty("number", page);
        data.addProperty("size", size);
        data.addProperty("totalElements", list.size());
        return data;
    }

    private static int parseInt(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return fallback;
        }
    }

    private static String money(double d) {
        return String.format(Locale.ROOT, "%.2f", d);
    }

    private static String page(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h3>"
                + esc(title) + "</h3>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
