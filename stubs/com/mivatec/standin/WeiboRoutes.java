/*
 * Stand-in for the app server's weibo (圈子) area: post lists, detail, comments, likes, rewards,
 * follows, reports, messages, barrages, lottery, scratch cards, picture upload and release
 * (com.ry.weibo.WeiboApi and com.mivatec.weibo.WeiboApi), plus each post's detail page and the
 * pictures. Everything lives under the "weibo" key of the state; every reply is computed for the
 * asking user (casId, the phone's imsi when logged out, or the account the device last signed in
 * with when a request names none). Request keeps a multipart body as text, so an uploaded picture
 * is served back as a plain square whose colour comes from the upload. A reward spends the giver's
 * coins, the account's "gb" holding (top-level "accounts"), and adds them to the author's account.
 */
package com.mivatec.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WeiboRoutes implements Routes {

    private static final String P = "/v{v}/private/{deviceId}/weibo/";
    /**
     * Reports that take a post off everyone's lists but its author's.
     */
    private static final int REPORTS_TO_HIDE = 3;
    private static final long WEEK = 7L * 24 * 3600 * 1000;

    @Override
    public void register(StandInServer server) {
        // Lists
        get(server, P + "themeListByTag", (req, state) -> list(req, state, req.param("tag", "hot"), 1));
        get(server, P + "theme/indexList", (req, state) -> list(req, state, "hot", 1));
        get(server, P + "themeListByTagV2", (req, state) -> {
            synchronized (state) {
                JsonObject w = state.object("weibo");
                String viewer = viewer(req);
                List<JsonObject> posts = tagList(w, req.param("tag", "hot"), viewer);
                JsonArray data = new JsonArray();
                for (JsonObject p : page(posts, req, 0, 20)) {
                    data.add(info(w, p, viewer, req.host));
                }
                return Reply.ok("获取成功", data);
            }
        });
        get(server, P + "myThemeList", (req, state) -> ownList(req, state, true, false));
        get(server, P + "theme/myList", (req, state) -> ownList(req, state, true, false));
        get(server, P + "myDynList", (req, state) -> ownList(req, state, false, false));
        get(server, P + "userThemeList", (req, state) -> ownList(req, state, true, true));
        get(server, P + "theme/personThemeList", (req, state) -> ownList(req, state, true, true));
        get(server, P + "userDynList", (req, state) -> ownList(req, state, false, true));

        // One post
        get(server, P + "theme/info", (req, state) -> {
            synchronized (state) {
                JsonObject w = state.object("weibo");
                JsonObject post = post(w, req);
                if (post == null || !visibleTo(post, viewer(req))) {
                    return Reply.fail("2003", "帖子已删除");
                }
                inc(post, "viewCount", 1);
                return Reply.ok("获取成功", bean(w, post, viewer(req)));
            }
        });
        server.get("/weibo/page/{themeId}", (req, state) -> {
            synchronized (state) {
                JsonObject w = state.object("weibo");
                JsonObject post = byId(w.getAsJsonArray("posts"), "themeId", parseLong(req.pathParam("themeId")));
                if (post == null || post.has("deleted")) {
                    return Reply.status(404, "帖子已删除");
                }
                StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><p>")
                        .append(str(post, "content")).append("</p>").append(str(post, "html"));
                for (JsonElement img : arr(post, "imgs")) {
                    html.append("<img src=\"").append(img.getAsJsonObject().get("img").getAsString()).append("\"/>");
                }
                return Reply.html(html.append("</body></html>").toString());
            }
        });
        // Pictures: an uploaded one as a plain square of its colour, a post's or user's seeded one
        // as a square coloured by its name.
        server.get("/weibo/{dir}/{name}", (req, state) -> {
            String dir = req.pathParam("dir");
            String name = req.pathParam("name");
            Integer rgb = null;
            synchronized (state) {
                JsonObject w = state.object("weibo");
                if ("img".equals(dir) && w.has("uploads") && w.getAsJsonObject("uploads").has(name)) {
                    rgb = w.getAsJsonObject("uploads").get(name).getAsInt();
                } else if (("img".equals(dir) || "icon".equals(dir)) && referenced(w, "/weibo/" + dir + "/" + name)) {
                    rgb = name.hashCode() & 0xFFFFFF;
                }
            }
            return rgb == null ? Reply.status(404, "no such picture") : Reply.bytes("image/png", AccountRoutes.square(rgb));
        });
        get(server, P + "theme/share", (req, state) -> {
            synchronized (state) {
                JsonObject w = state.object("weibo");
                JsonObject post = post(w, req);
                if (post == null) {
                    return Reply.fail("2003", "帖子已删除");
                }
                inc(post, "shareCount", 1);
                JsonObject author = user(w, str(post, "userAccount"));
                String content = str(post, "content");
                JsonObject data = new JsonObject();
                data.addProperty("title", str(author, "nickName") + "的帖子");
                data.addProperty("content", content.length() > 50 ? content.substring(0, 50) : content);
                data.addProperty("url", "http://" + req.host + "/weibo/page/" + post.get("themeId").getAsLong());
                JsonArray imgs = arr(post, "imgs");
                data.addProperty("image", imgs.size() > 0 ? imgs.get(0).getAsJsonObject().get("smallImg").getAsString() : str(author, "userIcon"));
                data.addProperty("target", "weibo");
                return Reply.ok("获取成功", data);
            }
        });

        // Acting on a post
        get(server, P + "theme/like", (req, state) -> {
            synchronized (state) {
                JsonObject w = state.object("weibo");
                JsonObject post = post(w, req);
                String viewer = viewer(req);
                if (post == null || !visibleTo(post, viewer)) {
                    return Reply.fail("2003", "帖子已删除");
                }
                JsonArray likes = arr(post, "likes");
                JsonObject mine = byId(likes, "userAccount", viewer);
                if ("1".equals(req.param("like"))) {
                    if (mine == null) {
                        likes.add(act(req, viewer, 0));
                    }
                    autoFollow(w, req, post);
                } else if (mine != null) {
                    likes.remove(mine);
                }
                return Reply.ok("操作成功", bean(w, post, viewer));
            }
        });
        get(server, P + "theme/reward", (req, state) -> {
            synchronized (state) {
                JsonObject w = state.object("weibo");
                JsonObject post = post(w, req);
                String viewer = viewer(req);
                if (!loggedIn(req)) {
                    return Reply.fail("1001", "请先登录");
                }
                if (post == null || !visibleTo(post, viewer)) {
                    return Reply.fail("2003", "帖子已删除");
                }
                int count = (int) parseLong(req.param("reward"));
                if (count <= 0) {
                    return Reply.fail("3005", "打赏数量不正确");
                }
                if (viewer.equals(str(post, "userAccount"))) {
                    return Reply.fail("3006", "不能打赏自己的帖子");
                }
                // Coins are the account's "gb" holding, the one sign-in adds to and querySign reports.
                JsonObject giver = byId(state.list("accounts"), "casId", viewer);
                if (giver == null || coins(giver) < count) {
                    JsonObject o = Reply.envelope("5007", "果币不足", null);
                    o.addProperty("msgTecent", "您的果币不足，签到可以获得果币");
                    return Reply.json(o);
                }
                spend(giver, count);
                JsonObject author = byId(state.list("accounts"), "casId", str(post, "userAccount"));
                if (author != null) {
                    JsonObject coin = new JsonObject();
                    coin.addProperty("amount", count);
                    coin.addProperty("expireTime", System.currentTimeMillis() + 365 * 24 * 3600 * 1000L);
                    arr(author, "gb").add(coin);
                }
                arr(post, "rewards").add(act(req, viewer, count));
                autoFollow(w, req, post);
                return Reply.ok("打赏成功", bean(w, post, viewer));
            }
        });
        get(server, P + "theme/comments", (req, state) -> {
            synchronized (state) {
                JsonObject w = state.object("weibo");
                JsonObject post = post(w, req);
                String viewer = viewer(req);
                if (!loggedIn(req)) {
                    return Reply.fail("1001", "请先登录");
                }
                if (post == null || !visibleTo(post, viewer)) {
                    return Reply.fail("2003", "帖子已删除");
                }
                String content = req.param("content", "").trim();
                if (content.isEmpty()) {
                    return Reply.fail("3001", "评论内容不能为空");
                }
                long parentId = parseLong(req.param("commentId"));
                JsonObject comment = act(req, viewer, 0);
                comment.addProperty("commentId", nextId(w));
                comment.addProperty("content", content);
                if (parentId > 0) {
                    if (byId(arr(post, "comments"), "commentId", parentId) == null) {
                        return Reply.fail("3003", "评论已删除");
                    }
                    comment.addProperty("pCommentId", parentId);
                    comment.addProperty("visible", parseLong(req.param("visible")));
                }
                arr(post, "comments").add(comment);
                autoFollow(w, req, post);
                return Reply.ok("评论成功", bean(w, post, viewer));
            }
        });
        get(server, P + "theme/delete", (req, state) -> {
            synchronized (state) {
                JsonObject w = state.object("weibo");
                JsonObject post = post(w, req);
                if (post == null) {
                    return Reply.fail("2003", "帖子已删除");
                }
                if (!loggedIn(req) || !viewer(req).equals(str(post, "userAccount"))) {
                    return Reply.fail("2004", "只能删除自己的帖子");
                }
                post.addProperty("deleted", true);
                return Reply.ok("删除成功", null);
            }
        });
        get(server, P + "theme/report", (req, state) -> {
            synchronized (state) {
                JsonObject w = state.object("weibo");
                JsonObject post = post(w, req);
                String viewer = viewer(req);
                if (post == null || !visibleTo(post, viewer)) {
                    return Reply.fail("2003", "帖子已删除");
                }
                JsonArray reports = arr(post, "reports");
                if (byId(reports, "userAccount", viewer) == null) {
                    JsonObject r = act(req, viewer, 0);
                    r.addProperty("reasonId", parseLong(req.param("reportReasonId")));
                    r.addProperty("reasonMsg", req.param("reportReasonMsg", ""));
                    reports.add(r);
                }
                return Reply.ok("举报成功", bean(w, post, viewer));
            }
        });

        // Comments
        get(server, P + "theme/commentList", (req, state) -> {
            synchronized (state) {
                JsonObject w = state.object("weibo");
                JsonObject post = post(w, req);
                String viewer = viewer(req);
                if (post == null || !visibleTo(post, viewer)) {
                    return Reply.fail("2003", "帖子已删除");
                }
                List<JsonObject> comments = comments(post, viewer);
                int pageIndex = (int) Math.max(1, parseLong(req.param("pageIndex")));
                int pageSize = (int) Math.max(1, parseLong(req.param("pageSize", "10")));
                JsonArray data = new JsonArray();
                for (int i = (pageIndex - 1) * pageSize; i < comments.size() && i < pageIndex * pageSize; i++) {
                    data.add(comment(w, post, comments.get(i), viewer));
                }
                return pageReply(pageIndex, data);
            }
        });
        get(server, P + "comment/like", (req, state) -> {
            synchronized (state) {
                JsonObject w = state.object("weibo");
                JsonObject post = post(w, req);
                String viewer = viewer(req);
                if (post == null || !visibleTo(post, viewer)) {
                    return Reply.fail("2003", "帖子已删除");
                }
                JsonObject c = byId(arr(post, "comments"), "commentId", parseLong(req.param("commentId")));
                if (c == null) {
                    return Reply.fail("3003", "评论已删除");
                }
                JsonArray likes = arr(c, "likes");
                JsonObject mine = byId(likes, "userAccount", viewer);
                if ("1".equals(req.param("like"))) {
                    if (mine == null) {
                        likes.add(act(req, viewer, 0));
                    }
                } else if (mine != null) {
                    likes.remove(mine);
                }
                return Reply.ok("操作成功", null);
            }
        });
        get(server, P + "theme/delComment", (req, state) -> {
            synchronized (state) {
                JsonObject w = state.object("weibo");
                long commentId = parseLong(req.param("commentId"));
                String viewer = viewer(req);
                for (JsonElement e : w.getAsJsonArray("posts")) {
                    JsonObject post = e.getAsJsonObject();
                    JsonObject c = byId(arr(post, "comments"), "commentId", commentId);
                    if (c != null) {
                        if (!viewer.equals(str(c, "userAccount")) && !viewer.equals(str(post, "userAccount"))) {
                            return Reply.fail("3004", "只能删除自己的评论");
                        }
                        arr(post, "comments").remove(c);
                        return Reply.ok("删除成功", null);
                    }
                }
                return Reply.fail("3003", "评论已删除");
            }
        });

        // Users and follows
        get(server, P + "theme/follow", (req, state) -> {
            synchronized (state) {
                JsonObject w = state.object("weibo");
                String follower = req.param("follower", "");
                String account = req.param("userAccount", "");
                if (follower.isEmpty() || "null".equals(follower)) {
                    return Reply.fail("1001", "请先登录");
                }
                if (follower.equals(account)) {
                    return Reply.fail("3021", "不能关注自己");
                }
                JsonObject data = new JsonObject();
                data.addProperty("userAccount", account);
                JsonObject f = follow(w, follower, account);
                if ("do".equals(req.param("action"))) {
                    if (f != null) {
                        return Reply.json(Reply.envelope("3022", "已经关注过了", data));
                    }
                    user(w, account);
                    JsonObject nf = new JsonObject();
                    nf.addProperty("follower", follower);
                    nf.addProperty("userAccount", account);
                    nf.addProperty("time", System.currentTimeMillis());
                    w.getAsJsonArray("follows").add(nf);
                } else if (f != null) {
                    w.getAsJsonArray("follows").remove(f);
                }
                return Reply.ok("操作成功", data);
            }
        });
        get(server, P + "followList", (req, state) -> userList(req, state, true));
        get(server, P + "fansList", (req, state) -> userList(req, state, false));
        get(server, P + "person", (req, state) -> {
            synchronized (state) {
                JsonObject w = state.object("weibo");
                String account = req.param("userAccount", "");
                if (account.isEmpty() || "null".equals(account)) {
                    return Reply.fail("0001", "缺少参数userAccount");
                }
                JsonObject u = user(w, account);
                long released = 0, likes = 0, rewards = 0, fans = 0, follows = 0;
                for (JsonObject p : posts(w)) {
                    if (account.equals(str(p, "userAccount"))) {
                        released++;
                        likes += arr(p, "likes").size();
                        rewards += sum(arr(p, "rewards"));
                    }
                }
                for (JsonElement e : w.getAsJsonArray("follows")) {
                    JsonObject f = e.getAsJsonObject();
                    fans += account.equals(str(f, "userAccount")) ? 1 : 0;
                    follows += account.equals(str(f, "follower")) ? 1 : 0;
                }
                String viewer = deviceViewer(w, req);
                JsonObject data = new JsonObject();
                data.addProperty("nickName", str(u, "nickName"));
                data.addProperty("userIcon", str(u, "userIcon"));
                data.addProperty("releaseCount", released);
                data.addProperty("dynCount", dynamics(w, account, viewer).size());
                data.addProperty("followCount", follows);
                data.addProperty("fansCount", fans);
                data.addProperty("rewardCount", rewards);
                data.addProperty("likeCount", likes);
                data.addProperty("isFollow", follow(w, viewer, account) != null ? 1 : 0);
                return Reply.ok("获取成功", data);
            }
        });
        get(server, P + "user", (req, state) -> {
            synchronized (state) {
                JsonObject w = state.object("weibo");
                String viewer = viewer(req);
                long released = 0, rewarded = 0;
                for (JsonObject p : posts(w)) {
                    if (viewer.equals(str(p, "userAccount"))) {
                        released++;
                        rewarded += sum(arr(p, "rewards"));
                    }
                }
                List<JsonObject> notices = rewardNotices(w, parseLong(req.param("barrageTime")), viewer);
                JsonArray notifications = new JsonArray();
                long showTime = parseLong(req.param("barrageTime"));
                for (JsonObject n : notices) {
                    if (notifications.size() < 10) {
                        notifications.add(n);
                    }
                    showTime = Math.max(showTime, parseLong(str(n, "showTime")));
                }
                JsonObject data = new JsonObject();
                data.addProperty("releaseCount", released);
                data.addProperty("rewardCount", rewarded);
                data.addProperty("showTime", showTime);
                data.addProperty("msgCount", messages(w, viewer, parseLong(req.param("showTime")), true).size());
                data.addProperty("rank", rank(w, viewer));
                data.add("notifications", notifications);
                return Reply.ok("获取成功", data);
            }
        });
        get(server, P + "msgList", (req, state) -> {
            synchronized (state) {
                JsonObject w = state.object("weibo");
                if (!loggedIn(req)) {
                    return Reply.fail("1001", "请先登录");
                }
                List<JsonObject> msgs = messages(w, viewer(req), parseLong(req.param("time")), "new".equals(req.param("flag")));
                JsonArray data = new JsonArray();
                for (int i = 0; i < msgs.size() && i < 10; i++) {
                    data.add(msgs.get(i));
                }
                return Reply.ok("获取成功", data);
            }
        });

        // Barrages and lottery
        get(server, P + "barrage", (req, state) -> {
            synchronized (state) {
                JsonObject w = state.object("weibo");
                long since = parseLong(req.param("barrageTime"));
                int pageSize = (int) Math.max(1, parseLong(req.param("pageSize", "50")));
                List<JsonObject> notices = rewardNotices(w, since, null);
                JsonArray barrages = new JsonArray();
                long showTime = since;
                for (int i = 0; i < notices.size() && i < pageSize; i++) {
                    barrages.add(notices.get(i));
                    showTime = Math.max(showTime, parseLong(str(notices.get(i), "showTime")));
                }
                JsonObject data = new JsonObject();
                data.addProperty("showTime", showTime);
                data.add("barrages", barrages);
                return Reply.ok("获取成功", data);
            }
        });
        get(server, P + "lottery", (req, state) -> {
            synchronized (state) {
                JsonObject w = state.object("weibo");
                Calendar day = Calendar.getInstance();
                day.set(Calendar.HOUR_OF_DAY, 0);
                day.set(Calendar.MINUTE, 0);
                day.set(Calendar.SECOND, 0);
                day.set(Calendar.MILLISECOND, 0);
                long start = day.getTimeInMillis();
                day.add(Calendar.DAY_OF_MONTH, 1);
                long total = 0;
                for (JsonObject p : posts(w)) {
                    for (JsonElement e : arr(p, "rewards")) {
                        JsonObject r = e.getAsJsonObject();
                        total += r.get("time").getAsLong() >= start ? r.get("count").getAsLong() : 0;
                    }
                }
                JsonObject data = new JsonObject();
                data.addProperty("periodId", new SimpleDateFormat("yyyyMMdd").format(new Date(start)));
                data.addProperty("total", total + "果币");
                data.addProperty("time", day.getTimeInMillis() - System.currentTimeMillis());
                return Reply.ok("获取成功", data);
            }
        });

        // Scratch cards: one scrape per device a day; prizes are handed out in turn.
        get(server, P + "doScrape", (req, state) -> {
            synchronized (state) {
                JsonObject w = state.object("weibo");
                JsonArray records = w.getAsJsonArray("scrapes");
                String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
                for (JsonElement e : records) {
                    JsonObject r = e.getAsJsonObject();
                    if (req.pathParam("deviceId").equals(str(r, "deviceId")) && today.equals(str(r, "day"))) {
                        return Reply.fail("4001", "今天已经刮过了");
                    }
                }
                JsonArray prizes = w.getAsJsonArray("prizes");
                JsonObject prize = prizes.get(records.size() % prizes.size()).getAsJsonObject();
                JsonObject r = new JsonObject();
                r.addProperty("recordId", "R" + nextId(w));
                r.addProperty("deviceId", req.pathParam("deviceId"));
                r.addProperty("day", today);
                r.addProperty("prizeName", str(prize, "prizeName"));
                r.addProperty("received", false);
                records.add(r);
                JsonObject data = prize.deepCopy();
                data.addProperty("recordId", str(r, "recordId"));
                return Reply.ok("刮奖成功", data);
            }
        });
        get(server, P + "receivePrize", (req, state) -> {
            synchronized (state) {
                JsonObject w = state.object("weibo");
                JsonObject r = byId(w.getAsJsonArray("scrapes"), "recordId", req.param("recordId", ""));
                if (r == null) {
                    return Reply.fail("4002", "没有这条中奖记录");
                }
                if (r.get("received").getAsBoolean()) {
                    return Reply.fail("4003", "奖品已领取");
                }
                r.addProperty("received", true);
                JsonObject prize = byId(w.getAsJsonArray("prizes"), "prizeName", str(r, "prizeName"));
                JsonObject data = new JsonObject();
                data.addProperty("toUrl", prize == null ? "" : str(prize, "awardUrl"));
                return Reply.ok("领取成功", data);
            }
        });

        // Pictures and release
        server.post(P + "uploadImg", (req, state) -> {
            synchronized (state) {
                JsonObject w = state.object("weibo");
                if (!loggedIn(req)) {
                    return Reply.fail("1001", "请先登录");
                }
                Matcher m = Pattern.compile("name=\"image\"; filename=\"([^\"]*)\"").matcher(req.body);
                if (!m.find()) {
                    return Reply.fail("3010", "没有收到图片");
                }
                long id = nextId(w);
                String name = m.group(1);
                String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg";
                // The body is kept as text, so the picture is kept as a colour taken from its part.
                int head = req.body.indexOf("\r\n\r\n", m.end());
                int next = req.body.indexOf("\r\n--", Math.max(head, 0) + 4);
                String content = head < 0 ? "" : req.body.substring(head + 4, next < 0 ? req.body.length() : next);
                if (!w.has("uploads")) {
                    w.add("uploads", new JsonObject());
                }
                w.getAsJsonObject("uploads").addProperty(id + ext, content.hashCode() & 0xFFFFFF);
                JsonObject o = Reply.envelope(Reply.OK, "上传成功", null);
                o.addProperty("data", "http://" + req.host + "/weibo/img/" + id + ext);
                return Reply.json(o);
            }
        });
        server.post(P + "theme/release", (req, state) -> {
            synchronized (state) {
                JsonObject w = state.object("weibo");
                if (!loggedIn(req)) {
                    return Reply.fail("1001", "请先登录");
                }
                String content = req.param("content", "").trim();
                String imgs = req.param("imgs", "");
                if (content.isEmpty() && imgs.isEmpty()) {
                    return Reply.fail("3002", "内容不能为空");
                }
                String viewer = viewer(req);
                user(w, viewer);
                JsonObject post = act(req, viewer, 0);
                post.remove("time");
                post.addProperty("themeId", nextId(w));
                post.addProperty("type", 2);
                post.addProperty("content", content);
                post.addProperty("html", "");
                post.addProperty("visible", parseLong(req.param("visible")));
                post.addProperty("location", req.param("location", ""));
                post.addProperty("showTime", System.currentTimeMillis());
                JsonArray imgList = new JsonArray();
                for (String url : imgs.split(",")) {
                    if (!url.isEmpty()) {
                        JsonObject img = new JsonObject();
                        img.addProperty("smallImg", url);
                        img.addProperty("img", url);
                        imgList.add(img);
                    }
                }
                post.add("imgs", imgList);
                w.getAsJsonArray("posts").add(post);
                return Reply.ok("发布成功", bean(w, post, viewer));
            }
        });
    }

    // region lists

    private static Reply list(Request req, State state, String tag, int firstPage) {
        synchronized (state) {
            JsonObject w = state.object("weibo");
            String viewer = viewer(req);
            List<JsonObject> posts = tagList(w, tag, viewer);
            int pageIndex = (int) Math.max(firstPage, parseLong(req.param("pageIndex", "" + firstPage)));
            int pageSize = (int) Math.max(1, parseLong(req.param("pageSize", "10")));
            JsonArray data = new JsonArray();
            if ("hot".equals(tag) && pageIndex == firstPage && parseLong(req.param("themeId")) <= 0) {
                for (JsonElement card : w.getAsJsonArray("cards")) {
                    data.add(card);
                }
            }
            for (JsonObject p : page(posts, req, firstPage, pageSize)) {
                data.add(bean(w, p, viewer));
            }
            return pageReply(pageIndex, data);
        }
    }

    /**
     * hot: most liked, commented and rewarded first; fresh: newest first; follow: newest posts of
     * the accounts the user follows.
     */
    private static List<JsonObject> tagList(JsonObject w, String tag, String viewer) {
        List<JsonObject> posts = new ArrayList<>();
        for (JsonObject p : posts(w)) {
            if (!listedFor(p, viewer)) {
                continue;
            }
            if ("follow".equals(tag) && follow(w, viewer, str(p, "userAccount")) == null) {
                continue;
            }
            posts.add(p);
        }
        Comparator<JsonObject> newest = Comparator.comparingLong((JsonObject p) -> p.get("showTime").getAsLong()).reversed();
        if ("hot".equals(tag)) {
            posts.sort(Comparator.comparingLong(WeiboRoutes::heat).reversed().thenComparing(newest));
        } else {
            posts.sort(newest);
        }
        return posts;
    }

    private static long heat(JsonObject p) {
        return arr(p, "likes").size() + 2L * arr(p, "comments").size() + 3L * sum(arr(p, "rewards"));
    }

    /**
     * A page of the sorted list: after the post named by "themeId" when it is in the list, else
     * by pageIndex counted from firstPage.
     */
    private static List<JsonObject> page(List<JsonObject> sorted, Request req, int firstPage, int defaultSize) {
        int pageSize = (int) Math.max(1, parseLong(req.param("pageSize", "" + defaultSize)));
        long lastId = parseLong(req.param("themeId"));
        int from = -1;
        if (lastId > 0) {
            for (int i = 0; i < sorted.size(); i++) {
                if (sorted.get(i).get("themeId").getAsLong() == lastId) {
                    from = i + 1;
                }
            }
        }
        if (from < 0) {
            from = (int) (Math.max(firstPage, parseLong(req.param("pageIndex", "" + firstPage))) - firstPage) * pageSize;
        }
        return sorted.subList(Math.min(from, sorted.size()), Math.min(from + pageSize, sorted.size()));
    }

    /**
     * A user's posts (issue) or dynamics (likes, comments and rewards on others' posts): the
     * caller's own, or the one named by userAccount. Paged by pageIndex, newest first.
     */
    private static Reply ownList(Request req, State state, boolean issued, boolean other) {
        synchronized (state) {
            JsonObject w = state.object("weibo");
            String viewer = viewer(req);
            String account = other ? req.param("userAccount", "") : viewer;
            if (!other && !loggedIn(req)) {
                return Reply.fail("1001", "请先登录");
            }
            JsonArray data = new JsonArray();
            int pageIndex = (int) Math.max(1, parseLong(req.param("pageIndex", "1")));
            int pageSize = (int) Math.max(1, parseLong(req.param("pageSize", "10")));
            if (issued) {
                List<JsonObject> mine = new ArrayList<>();
                for (JsonObject p : posts(w)) {
                    if (account.equals(str(p, "userAccount")) && listedFor(p, viewer)) {
                        mine.add(p);
                    }
                }
                mine.sort(Comparator.comparingLong((JsonObject p) -> p.get("showTime").getAsLong()).reversed());
                for (int i = (pageIndex - 1) * pageSize; i < mine.size() && i < pageIndex * pageSize; i++) {
                    data.add(bean(w, mine.get(i), viewer));
                }
            } else {
                List<JsonObject> dyn = dynamics(w, account, viewer);
                for (int i = (pageIndex - 1) * pageSize; i < dyn.size() && i < pageIndex * pageSize; i++) {
                    data.add(dyn.get(i));
                }
            }
            return pageReply(pageIndex, data);
        }
    }

    /**
     * The account's likes, comments and rewards on others' posts, newest first, each as the post
     * with a "behavior" saying what was done.
     */
    private static List<JsonObject> dynamics(JsonObject w, String account, String viewer) {
        List<JsonObject> dyn = new ArrayList<>();
        JsonObject u = user(w, account);
        for (JsonObject p : posts(w)) {
            if (account.equals(str(p, "userAccount")) || !listedFor(p, viewer)) {
                continue;
            }
            String[][] kinds = {{"likes", "LIKE"}, {"comments", "COMMENT"}, {"rewards", "REWARD"}};
            for (String[] kind : kinds) {
                for (JsonElement e : arr(p, kind[0])) {
                    JsonObject a = e.getAsJsonObject();
                    if (!account.equals(str(a, "userAccount"))) {
                        continue;
                    }
                    JsonObject item = bean(w, p, viewer);
                    JsonObject behavior = new JsonObject();
                    behavior.addProperty("behaviorType", kind[1]);
                    behavior.addProperty("uName", str(u, "nickName"));
                    behavior.addProperty("uType", u.get("userType").getAsInt());
                    behavior.addProperty("behaviorTime", time(a));
                    behavior.addProperty("u_icon", str(u, "userIcon"));
                    behavior.addProperty("uAccount", account);
                    behavior.addProperty("comment", str(a, "content"));
                    behavior.addProperty("follow", follow(w, viewer, account) != null);
                    behavior.addProperty("behaviorValue", a.has("count") ? a.get("count").getAsInt() : 1);
                    item.add("behavior", behavior);
                    dyn.add(item);
                }
            }
        }
        dyn.sort(Comparator.comparingLong((JsonObject d) -> d.getAsJsonObject("behavior").get("behaviorTime").getAsLong()).reversed());
        return dyn;
    }

    private static Reply userList(Request req, State state, boolean followsOf) {
        synchronized (state) {
            JsonObject w = state.object("weibo");
            String owner = req.param(followsOf ? "follower" : "userAccount", "");
            int pageIndex = (int) Math.max(1, parseLong(req.param("pageIndex", "1")));
            int pageSize = (int) Math.max(1, parseLong(req.param("pageSize", "10")));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : w.getAsJsonArray("follows")) {
                JsonObject f = e.getAsJsonObject();
                if (owner.equals(str(f, followsOf ? "follower" : "userAccount"))) {
                    rows.add(f);
                }
            }
            rows.sort(Comparator.comparingLong((JsonObject f) -> f.get("time").getAsLong()).reversed());
            JsonArray data = new JsonArray();
            for (int i = (pageIndex - 1) * pageSize; i < rows.size() && i < pageIndex * pageSize; i++) {
                String account = str(rows.get(i), followsOf ? "userAccount" : "follower");
                JsonObject u = user(w, account);
                long recent = 0;
                for (JsonObject p : posts(w)) {
                    if (account.equals(str(p, "userAccount")) && p.get("showTime").getAsLong() > System.currentTimeMillis() - WEEK) {
                        recent++;
                    }
                }
                for (JsonObject d : dynamics(w, account, account)) {
                    recent += d.getAsJsonObject("behavior").get("behaviorTime").getAsLong() > System.currentTimeMillis() - WEEK ? 1 : 0;
                }
                JsonObject row = new JsonObject();
                row.addProperty("userAccount", account);
                row.addProperty("userType", u.get("userType").getAsInt());
                row.addProperty("userIcon", str(u, "userIcon"));
                row.addProperty("userName", str(u, "nickName"));
                row.addProperty("dynamicsNum", recent);
                row.addProperty("follow", follow(w, owner, account) != null);
                data.add(row);
            }
            JsonObject o = Reply.envelope(Reply.OK, "获取成功", data);
            o.addProperty("pageIndex", pageIndex);
            o.addProperty("isFollows", followsOf);
            return Reply.json(o);
        }
    }

    private static Reply pageReply(int pageIndex, JsonArray data) {
        JsonObject o = Reply.envelope(Reply.OK, "获取成功", data);
        o.addProperty("pageIndex", pageIndex);
        return Reply.json(o);
    }

    // endregion

    // region one post as the app sees it

    /**
     * The post as a WeiboBean for this viewer: counts, latest and hot comments, likers,
     * rewarders, the viewer's own acts (behaviors) and whether the viewer follows the author.
     */
    private static JsonObject bean(JsonObject w, JsonObject post, String viewer) {
        JsonObject author = user(w, str(post, "userAccount"));
        JsonObject b = new JsonObject();
        b.addProperty("type", post.get("type").getAsInt());
        b.addProperty("themeId", post.get("themeId").getAsLong());
        b.addProperty("themeType", 0);
        b.addProperty("content", str(post, "content"));
        b.addProperty("html", str(post, "html"));
        b.addProperty("visible", post.get("visible").getAsInt());
        b.add("imgList", arr(post, "imgs").deepCopy());
        b.addProperty("location", str(post, "location"));
        b.addProperty("showTime", post.get("showTime").getAsLong());
        b.addProperty("isMe", viewer.equals(str(post, "userAccount")) ? 1 : 0);
        b.addProperty("userType", author.get("userType").getAsInt());
        b.addProperty("status", arr(post, "reports").size() >= REPORTS_TO_HIDE ? -2 : 0);
        b.addProperty("auditStatus", 1);
        b.addProperty("userAccount", str(post, "userAccount"));
        b.addProperty("nickName", str(author, "nickName"));
        b.addProperty("userIcon", str(author, "userIcon"));
        b.addProperty("likeCount", arr(post, "likes").size());
        b.addProperty("rewardCount", sum(arr(post, "rewards")));
        b.addProperty("shareCount", post.has("shareCount") ? post.get("shareCount").getAsLong() : 0);
        b.addProperty("viewCount", post.has("viewCount") ? post.get("viewCount").getAsLong() : 0);
        List<JsonObject> comments = comments(post, viewer);
        b.addProperty("commentCount", comments.size());
        JsonArray latest = new JsonArray();
        for (int i = 0; i < comments.size() && i < 10; i++) {
            latest.add(comment(w, post, comments.get(i), viewer));
        }
        b.add("comments", latest);
        List<JsonObject> hot = new ArrayList<>();
        for (JsonObject c : comments) {
            if (arr(c, "likes").size() > 0) {
                hot.add(c);
            }
        }
        hot.sort(Comparator.comparingInt((JsonObject c) -> arr(c, "likes").size()).reversed());
        JsonArray hotComments = new JsonArray();
        for (int i = 0; i < hot.size() && i < 3; i++) {
            JsonObject c = comment(w, post, hot.get(i), viewer);
            c.addProperty("hot", 1);
            hotComments.add(c);
        }
        b.add("hotComments", hotComments);
        b.add("likers", people(w, arr(post, "likes"), false));
        b.add("rewarders", people(w, arr(post, "rewards"), true));
        JsonArray behaviors = new JsonArray();
        if (byId(arr(post, "likes"), "userAccount", viewer) != null) {
            behaviors.add(behavior("LIKE", 1));
        }
        long given = 0;
        for (JsonElement e : arr(post, "rewards")) {
            given += viewer.equals(str(e.getAsJsonObject(), "userAccount")) ? e.getAsJsonObject().get("count").getAsLong() : 0;
        }
        if (given > 0) {
            behaviors.add(behavior("REWARD", (int) given));
        }
        if (byId(arr(post, "reports"), "userAccount", viewer) != null) {
            behaviors.add(behavior("REPORT", 1));
        }
        b.add("behaviors", behaviors);
        b.addProperty("follow", follow(w, viewer, str(post, "userAccount")) != null);
        return b;
    }

    /**
     * The post as the new feed's WeiBoInfo: picture addresses and a detail page.
     */
    private static JsonObject info(JsonObject w, JsonObject post, String viewer, String host) {
        JsonObject b = bean(w, post, viewer);
        JsonArray imgs = new JsonArray();
        for (JsonElement img : arr(post, "imgs")) {
            imgs.add(img.getAsJsonObject().get("img").getAsString());
        }
        JsonObject i = new JsonObject();
        for (String key : new String[]{"type", "themeId", "themeType", "content", "html", "visible", "userAccount",
                "nickName", "userIcon", "showTime", "isMe", "userType", "status", "auditStatus", "follow"}) {
            i.add(key, b.get(key));
        }
        i.add("imgs", imgs);
        i.addProperty("detailUrl", "http://" + host + "/weibo/page/" + post.get("themeId").getAsLong());
        return i;
    }

    private static JsonObject behavior(String type, int value) {
        JsonObject o = new JsonObject();
        o.addProperty("behaviorType", type);
        o.addProperty("behaviorValue", value);
        return o;
    }

    private static JsonArray people(JsonObject w, JsonArray acts, boolean reward) {
        JsonArray out = new JsonArray();
        for (int i = acts.size() - 1; i >= 0 && out.size() < 10; i--) {
            JsonObject a = acts.get(i).getAsJsonObject();
            JsonObject u = user(w, str(a, "userAccount"));
            JsonObject o = new JsonObject();
            o.addProperty("userType", u.get("userType").getAsInt());
            o.addProperty("userAccount", str(a, "userAccount"));
            o.addProperty("userIcon", str(u, "userIcon"));
            o.addProperty("nickName", str(u, "nickName"));
            o.addProperty("showTime", time(a));
            if (reward) {
                o.addProperty("count", a.get("count").getAsLong());
                o.addProperty("currency", "果币");
            }
            out.add(o);
        }
        return out;
    }

    /**
     * Comments the viewer may see, newest first: a private reply (visible 1) only to its writer,
     * the post's author and the author of the comment it answers.
     */
    private static List<JsonObject> comments(JsonObject post, String viewer) {
        List<JsonObject> out = new ArrayList<>();
        JsonArray all = arr(post, "comments");
        for (JsonElement e : all) {
            JsonObject c = e.getAsJsonObject();
            if (c.has("visible") && c.get("visible").getAsInt() == 1) {
                JsonObject parent = byId(all, "commentId", c.get("pCommentId").getAsLong());
                if (!viewer.equals(str(c, "userAccount")) && !viewer.equals(str(post, "userAccount"))
                        && (parent == null || !viewer.equals(str(parent, "userAccount")))) {
                    continue;
                }
            }
            out.add(c);
        }
        out.sort(Comparator.comparingLong((JsonObject c) -> c.get("commentId").getAsLong()).reversed());
        return out;
    }

    private static JsonObject comment(JsonObject w, JsonObject post, JsonObject c, String viewer) {
        JsonObject u = user(w, str(c, "userAccount"));
        JsonObject o = new JsonObject();
        o.addProperty("commentId", c.get("commentId").getAsLong());
        o.addProperty("userType", u.get("userType").getAsInt());
        o.addProperty("userAccount", str(c, "userAccount"));
        o.addProperty("nickName", str(u, "nickName"));
        o.addProperty("userIcon", str(u, "userIcon"));
        o.addProperty("content", str(c, "content"));
        o.addProperty("showTime", time(c));
        o.addProperty("isMe", viewer.equals(str(c, "userAccount")) ? 1 : 0);
        o.addProperty("isTitle", str(post, "userAccount").equals(str(c, "userAccount")) ? 1 : 0);
        o.addProperty("isLike", byId(arr(c, "likes"), "userAccount", viewer) != null ? 1 : 0);
        o.addProperty("likeCount", arr(c, "likes").size());
        JsonObject parent = c.has("pCommentId") ? byId(arr(post, "comments"), "commentId", c.get("pCommentId").getAsLong()) : null;
        o.addProperty("isReComment", parent != null ? 1 : 0);
        if (parent != null) {
            JsonObject pu = user(w, str(parent, "userAccount"));
            o.addProperty("pNickName", str(pu, "nickName"));
            o.addProperty("pUserType", pu.get("userType").getAsInt());
            o.addProperty("pUserAccount", str(parent, "userAccount"));
        }
        return o;
    }

    // endregion

    // region messages and notices

    /**
     * What others did to the user's posts and comments. newer: after "since", oldest first;
     * else before it, newest first.
     */
    private static List<JsonObject> messages(JsonObject w, String me, long since, boolean newer) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : posts(w)) {
            boolean myPost = me.equals(str(p, "userAccount"));
            JsonArray comments = arr(p, "comments");
            if (myPost) {
                for (JsonElement e : arr(p, "likes")) {
                    addMsg(w, out, p, e.getAsJsonObject(), "USER_THEME", "like", null, me);
                }
                for (JsonElement e : arr(p, "rewards")) {
                    addMsg(w, out, p, e.getAsJsonObject(), "USER_THEME", "reward", null, me);
                }
            }
            for (JsonElement e : comments) {
                JsonObject c = e.getAsJsonObject();
                JsonObject parent = c.has("pCommentId") ? byId(comments, "commentId", c.get("pCommentId").getAsLong()) : null;
                if (parent != null && me.equals(str(parent, "userAccount"))) {
                    addMsg(w, out, p, c, "THEME_COMMENT", "comment", parent, me);
                } else if (parent == null && myPost) {
                    addMsg(w, out, p, c, "USER_THEME", "comment", null, me);
                }
                if (me.equals(str(c, "userAccount"))) {
                    for (JsonElement l : arr(c, "likes")) {
                        JsonObject like = l.getAsJsonObject().deepCopy();
                        addMsg(w, out, p, like, "THEME_COMMENT", "like", c, me);
                    }
                }
            }
        }
        List<JsonObject> picked = new ArrayList<>();
        for (JsonObject m : out) {
            long t = m.get("showTime").getAsLong();
            if (newer ? t > since : (since <= 0 || t < since)) {
                picked.add(m);
            }
        }
        Comparator<JsonObject> byTime = Comparator.comparingLong(m -> m.get("showTime").getAsLong());
        picked.sort(newer ? byTime : byTime.reversed());
        return picked;
    }

    private static void addMsg(JsonObject w, List<JsonObject> out, JsonObject post, JsonObject act, String infoType,
                               String behavior, JsonObject myComment, String me) {
        if (me.equals(str(act, "userAccount"))) {
            return;
        }
        JsonObject u = user(w, str(act, "userAccount"));
        JsonObject m = new JsonObject();
        m.addProperty("infoType", infoType);
        m.addProperty("behavior", behavior);
        m.addProperty("behaviorId", act.has("commentId") ? act.get("commentId").getAsLong() : 0);
        m.addProperty("pBehaviorId", myComment == null ? 0 : myComment.get("commentId").getAsLong());
        m.addProperty("themeId", post.get("themeId").getAsLong());
        m.addProperty("showTime", time(act));
        m.addProperty("content", "reward".equals(behavior) ? act.get("count").getAsString() : str(act, "content"));
        m.addProperty("pContent", myComment == null ? "" : str(myComment, "content"));
        m.addProperty("themeContent", str(post, "content"));
        JsonArray imgs = arr(post, "imgs");
        m.addProperty("themeImg", imgs.size() > 0 ? imgs.get(0).getAsJsonObject().get("smallImg").getAsString() : "");
        m.addProperty("userAccount", str(u, "userAccount"));
        m.addProperty("userIcon", str(u, "userIcon"));
        m.addProperty("userName", str(u, "nickName"));
        m.addProperty("userType", u.get("userType").getAsInt());
        out.add(m);
    }

    /**
     * Rewards after "since", oldest first, as notice lines; only those to "to"'s posts when given.
     */
    private static List<JsonObject> rewardNotices(JsonObject w, long since, String to) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : posts(w)) {
            if (to != null && !to.equals(str(p, "userAccount"))) {
                continue;
            }
            for (JsonElement e : arr(p, "rewards")) {
                JsonObject r = e.getAsJsonObject();
                if (time(r) <= since) {
                    continue;
                }
                JsonObject n = new JsonObject();
                n.addProperty("behaviorType", "REWARD");
                n.addProperty("nickName", str(user(w, str(r, "userAccount")), "nickName"));
                n.addProperty("toNickName", str(user(w, str(p, "userAccount")), "nickName"));
                n.addProperty("showTime", String.valueOf(time(r)));
                n.addProperty("currency", "果币");
                n.addProperty("behaviorValue", r.get("count").getAsString());
                n.addProperty("themeId", p.get("themeId").getAsLong());
                out.add(n);
            }
        }
        out.sort(Comparator.comparingLong(n -> parseLong(str(n, "showTime"))));
        return out;
    }

    /**
     * 1 + the number of users whose posts got more rewards.
     */
    private static int rank(JsonObject w, String me) {
        java.util.Map<String, Long> totals = new java.util.HashMap<>();
        for (JsonObject p : posts(w)) {
            totals.merge(str(p, "userAccount"), sum(arr(p, "rewards")), Long::sum);
        }
        long mine = totals.getOrDefault(me, 0L);
        int rank = 1;
        for (long t : totals.values()) {
            rank += t > mine ? 1 : 0;
        }
        return rank;
    }

    // endregion

    // region state helpers

    /**
     * The asking user: casId when logged in, else the phone by its imsi, else the device.
     */
    private static String viewer(Request req) {
        if (loggedIn(req)) {
            return req.param("casId");
        }
        String imsi = req.param("imsi", "");
        return !imsi.isEmpty() && !"null".equals(imsi) ? "imsi_" + imsi : "device_" + req.pathParam("deviceId");
    }

    /**
     * Registers a GET route that first notes which account the request's device is signed in
     * with: a signed-in request (or a follow, by its follower) sets it, a request with only the
     * phone's imsi clears it.
     */
    private static void get(StandInServer server, String path, Routes.Handler handler) {
        server.get(path, (req, state) -> {
            synchronized (state) {
                JsonObject w = state.object("weibo");
                if (!w.has("devices")) {
                    w.add("devices", new JsonObject());
                }
                String device = req.pathParam("deviceId");
                String follower = req.param("follower", "");
                if (loggedIn(req)) {
                    w.getAsJsonObject("devices").addProperty(device, req.param("casId"));
                } else if (req.path.endsWith("/theme/follow") && !follower.isEmpty() && !"null".equals(follower)) {
                    w.getAsJsonObject("devices").addProperty(device, follower);
                } else if (!req.param("imsi", "").isEmpty()) {
                    w.getAsJsonObject("devices").remove(device);
                }
            }
            return handler.handle(req, state);
        });
    }

    /**
     * The asking user for requests that carry no identity (the person card): the account the
     * device is signed in with, else viewer(req).
     */
    private static String deviceViewer(JsonObject w, Request req) {
        if (!loggedIn(req) && req.param("imsi", "").isEmpty() && w.has("devices")
                && w.getAsJsonObject("devices").has(req.pathParam("deviceId"))) {
            return w.getAsJsonObject("devices").get(req.pathParam("deviceId")).getAsString();
        }
        return viewer(req);
    }

    private static boolean loggedIn(Request req) {
        return !req.param("casId", "").isEmpty() && !req.param("accessToken", "").isEmpty();
    }

    private static List<JsonObject> posts(JsonObject w) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : w.getAsJsonArray("posts")) {
            if (!e.getAsJsonObject().has("deleted")) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private static JsonObject post(JsonObject w, Request req) {
        JsonObject p = byId(w.getAsJsonArray("posts"), "themeId", parseLong(req.param("themeId")));
        return p == null || p.has("deleted") ? null : p;
    }

    /**
     * Private posts only to their author; posts reported REPORTS_TO_HIDE times only to theirs.
     */
    private static boolean visibleTo(JsonObject post, String viewer) {
        return viewer.equals(str(post, "userAccount")) || post.get("visible").getAsInt() == 0;
    }

    private static boolean listedFor(JsonObject post, String viewer) {
        return visibleTo(post, viewer) && (viewer.equals(str(post, "userAccount")) || arr(post, "reports").size() < REPORTS_TO_HIDE);
    }

    private static boolean referenced(JsonObject w, String path) {
        for (JsonElement e : w.getAsJsonArray("users")) {
            if (str(e.getAsJsonObject(), "userIcon").endsWith(path)) {
                return true;
            }
        }
        for (JsonElement e : w.getAsJsonArray("posts")) {
            for (JsonElement img : arr(e.getAsJsonObject(), "imgs")) {
                if (str(img.getAsJsonObject(), "smallImg").endsWith(path) || str(img.getAsJsonObject(), "img").endsWith(path)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The user's profile; an account seen for the first time gets one named after it.
     */
    private static JsonObject user(JsonObject w, String account) {
        JsonArray users = w.getAsJsonArray("users");
        JsonObject u = byId(users, "userAccount", account);
        if (u == null) {
            u = new JsonObject();
            u.addProperty("userAccount", account);
            u.addProperty("userType", account.startsWith("imsi_") || account.startsWith("device_") ? 0 : 1);
            u.addProperty("nickName", "用户" + (account.length() > 4 ? account.substring(account.length() - 4) : account));
            u.addProperty("userIcon", "");
            users.add(u);
        }
        return u;
    }

    /**
     * The account's unexpired coins.
     */
    private static int coins(JsonObject account) {
        int total = 0;
        for (JsonElement e : arr(account, "gb")) {
            JsonObject c = e.getAsJsonObject();
            total += c.get("expireTime").getAsLong() > System.currentTimeMillis() ? c.get("amount").getAsInt() : 0;
        }
        return total;
    }

    /**
     * Takes count unexpired coins, those expiring first first.
     */
    private static void spend(JsonObject account, int count) {
        List<JsonObject> held = new ArrayList<>();
        for (JsonElement e : arr(account, "gb")) {
            if (e.getAsJsonObject().get("expireTime").getAsLong() > System.currentTimeMillis()) {
                held.add(e.getAsJsonObject());
            }
        }
        held.sort(Comparator.comparingLong(c -> c.get("expireTime").getAsLong()));
        for (JsonObject c : held) {
            int take = Math.min(count, c.get("amount").getAsInt());
            c.addProperty("amount", c.get("amount").getAsInt() - take);
            count -= take;
            if (c.get("amount").getAsInt() == 0) {
                arr(account, "gb").remove(c);
            }
        }
    }

    private static JsonObject follow(JsonObject w, String follower, String account) {
        for (JsonElement e : w.getAsJsonArray("follows")) {
            JsonObject f = e.getAsJsonObject();
            if (follower.equals(str(f, "follower")) && account.equals(str(f, "userAccount"))) {
                return f;
            }
        }
        return null;
    }

    /**
     * Liking, commenting on or rewarding a post follows its author, for a logged-in user.
     */
    private static void autoFollow(JsonObject w, Request req, JsonObject post) {
        String viewer = viewer(req);
        String author = str(post, "userAccount");
        if (loggedIn(req) && !viewer.equals(author) && follow(w, viewer, author) == null) {
            JsonObject f = new JsonObject();
            f.addProperty("follower", viewer);
            f.addProperty("userAccount", author);
            f.addProperty("time", System.currentTimeMillis());
            w.getAsJsonArray("follows").add(f);
        }
    }

    private static JsonObject act(Request req, String viewer, long count) {
        JsonObject a = new JsonObject();
        a.addProperty("userAccount", viewer);
        a.addProperty("time", System.currentTimeMillis());
        if (count > 0) {
            a.addProperty("count", count);
        }
        return a;
    }

    private static long nextId(JsonObject w) {
        long id = w.get("nextId").getAsLong();
        w.addProperty("nextId", id + 1);
        return id;
    }

    private static JsonObject byId(JsonArray list, String key, Object value) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            JsonElement v = o.get(key);
            if (v != null && (value instanceof Long ? v.getAsLong() == (Long) value : v.getAsString().equals(value))) {
                return o;
            }
        }
        return null;
    }

    private static JsonArray arr(JsonObject o, String key) {
        if (!o.has(key)) {
            o.add(key, new JsonArray());
        }
        return o.getAsJsonArray(key);
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static long time(JsonObject a) {
        return a.has("time") ? a.get("time").getAsLong() : a.has("showTime") ? a.get("showTime").getAsLong() : 0;
    }

    private static long sum(JsonArray rewards) {
        long total = 0;
        for (JsonElement e : rewards) {
            total += e.getAsJsonObject().get("count").getAsLong();
        }
        return total;
    }

    private static void inc(JsonObject o, String key, long by) {
        o.addProperty(key, (o.has(key) ? o.get(key).getAsLong() : 0) + by);
    }

    private static long parseLong(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // endregion
}
