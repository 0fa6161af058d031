/*
 * Part of the content server stand-in: the "/public/..." API of the lscms app (seed
 * stubs/seed/lscms.json). Columns (a flat list with parent_id), their contents a page at a time
 * (pages from 1, newest first, {"total", "data"}), their counts, hosts and ads; content details,
 * videos, live shows and their daily programmes; ad clicks; the web pages that contents and ads
 * link to (share/content|ad/<id>, share/weather), given as full addresses of this server; and
 * for the user of the request's token (PublicRoutes' public_users and public_tokens): the
 * ranking, the coin account, the blacklist, favourites, messages and the columns the user may
 * contribute to. Also: hosts by id, contents searched by title, the live rooms (and a user's new
 * one), the community's columns and their posts, lotteries, and the coin wallet: pay types and
 * items, charging orders paid through WeChat (the pay info of a prepaid order; the payment itself
 * is the app's stand-in, which never pays) or cancelled, and the mobile web pages of the user's
 * charging orders, trade records and reports, for the token in their query.
 */
package com.norrenia.contentserver;

import static com.norrenia.contentserver.PublicRoutes.found;
import static com.norrenia.contentserver.PublicRoutes.newestFirst;
import static com.norrenia.contentserver.PublicRoutes.page;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LscmsRoutes {
    private static final String[] RANKS = {"receive_agree_count", "comment_count", "fans_count", "send_gift_count"};

    private final ContentServer server;

    public LscmsRoutes(ContentServer server) {
        this.server = server;
        server.on("GET", "public/columns", (req, resp) -> resp.json(server.list("public_cms_columns")));
        server.on("GET", "public/columns/(\\d+)/contents", (req, resp) -> {
            List<JSONObject> items = linked(req, newestFirst(server.where("public_cms_contents", "column_id", req.group(1)), "publish_time"));
            resp.json(page(req, items).put("total", items.size()));
        });
        server.on("GET", "public/columns/([\\d,]+)/stat", (req, resp) -> {
            JSONObject out = new JSONObject();
            for (String id : req.group(1).split(",")) {
                if (!id.isEmpty()) out.put(id, server.where("public_cms_contents", "column_id", id).size());
            }
            resp.json(out);
        });
        server.on("GET", "public/columns/(\\d+)/hosts", (req, resp) ->
                resp.json(page(req, server.where("public_hosts", "column_id", req.group(1)))));
        server.on("GET", "public/contents/(\\d+)", (req, resp) -> found(resp, linked(req, server.find("public_cms_contents", "id", req.group(1)))));
        server.on("GET", "share/content/(\\d+)", (req, resp) -> {
            JSONObject content = server.find("public_cms_contents", "id", req.group(1));
            if (content == null) {
                found(resp, null);
            } else {
                html(resp, new StringBuilder("<h3>").append(content.optString("title")).append("</h3><p>")
                        .append(content.optString("source")).append("</p><p>").append(content.optString("summary")).append("</p>"));
            }
        });
        // An ad item's page (the ad's name) and the weather page, which the links above name.
        server.on("GET", "share/ad/(\\d+)", (req, resp) -> {
            JSONObject found = null;
            for (JSONObject ad : ContentServer.asList(server.list("public_ads"))) {
                for (JSONObject item : ContentServer.asList(ad.optJSONArray("ad_items") == null ? new JSONArray() : ad.getJSONArray("ad_items"))) {
                    if (item.optString("id").equals(req.group(1))) found = ad;
                }
            }
            if (found == null) {
                found(resp, null);
            } else {
                html(resp, new StringBuilder("<h3>").append(found.optString("name")).append("</h3>"));
            }
        });
        server.on("GET", "share/weather", (req, resp) -> {
            StringBuilder page = new StringBuilder();
            for (JSONObject day : ContentServer.asList(server.list("public_weather"))) {
                page.append("<p>").append(day.optString("city")).append(' ').append(day.optString("date")).append(' ')
                        .append(day.optString("weather")).append(' ').append(day.optString("temperature")).append("</p>");
            }
            html(resp, page);
        });
        server.on("GET", "public/videos/(\\d+)", (req, resp) -> {
            JSONObject video = null;
            for (JSONObject content : ContentServer.asList(server.list("public_cms_contents"))) {
                JSONArray groups = content.optJSONArray("video_groups");
                for (JSONObject v : ContentServer.asList(groups == null ? new JSONArray() : groups)) {
                    if (v.optString("id").equals(req.group(1))) video = v;
                }
            }
            found(resp, video);
        });
        server.on("GET", "public/shows/(\\d+)", (req, resp) -> found(resp, server.find("public_shows", "id", req.group(1))));
        server.on("GET", "public/lives/(\\d+)/programs", (req, resp) -> resp.json(new JSONArray(server.where("public_programs", "live_id", req.group(1)))));
        // Ads of a style for an id (a column, a show); target_id 0 is shown for every id.
        server.on("GET", "public/ads", (req, resp) -> {
            JSONArray out = new JSONArray();
            for (JSONObject ad : server.where("public_ads", "style", req.param("style", ""))) {
                String target = ad.optString("target_id", "0");
                if (target.equals("0") || target.equals(req.param("id", ""))) out.put(linked(req, ad));
            }
            resp.json(out);
        });
        server.on("POST", "public/ads/(\\d+)/clicks", (req, resp) -> {
            JSONObject body = req.json();
            server.add("public_ad_clicks", new JSONObject().put("ad_id", Long.parseLong(req.group(1)))
                    .put("content_id", body.optLong("content_id")).put("style", body.optInt("style")));
            resp.status = 201;
            resp.json(new JSONObject().put("clicks", server.where("public_ad_clicks", "ad_id", req.group(1)).size()));
        });
        // Users by one of the RANKS (type 1 to 4), most first, the first "max" of them.
        server.on("GET", "public/users/ranks", (req, resp) -> {
            int type = req.intParam("type", 0);
            if (type < 1 || type > RANKS.length) {
                PublicRoutes.error(resp, 400, "invalid", "type 1-" + RANKS.length);
                return;
            }
            final String field = RANKS[type - 1];
            List<JSONObject> users = new ArrayList<JSONObject>();
            for (JSONObject u : ContentServer.asList(server.list("public_users"))) {
                JSONObject out = new JSONObject(u.toString());
                out.remove("password");
                users.add(out);
            }
            Collections.sort(users, Comparator.comparingLong((JSONObject u) -> u.optLong(field)).reversed());
            resp.json(page(req, users.subList(0, Math.min(users.size(), req.intParam("max", users.size())))));
        });
        server.on("GET", "public/users/current/account", (req, resp) -> {
            JSONObject user = PublicRoutes.user(server, req, resp);
            if (user == null) return;
            JSONObject account = server.find("public_accounts", "user_id", user.opt("id"));
            resp.json(account != null ? account : new JSONObject().put("user_id", user.opt("id")).put("coins", 0));
        });
        server.on("GET", "public/users/current/blacklists", (req, resp) -> {
            JSONObject user = PublicRoutes.user(server, req, resp);
            if (user == null) return;
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (JSONObject b : server.where("public_blacklists", "user_id", user.opt("id"))) {
                JSONObject other = server.find("public_users", "id", b.opt("blocked_id"));
                list.add(new JSONObject().put("id", b.opt("blocked_id")).put("nickname", other.optString("nickname"))
                        .put("avatarUrl", other.optString("avatar_url")).put("creationTime", b.optLong("creation_time")));
            }
            Collections.reverse(list);
            resp.json(page(req, list));
        });
        server.on("POST", "public/users/current/blacklists/(\\d+)", (req, resp) -> {
            JSONObject user = PublicRoutes.user(server, req, resp);
            if (user == null) return;
            if (server.find("public_users", "id", req.group(1)) == null) {
                PublicRoutes.error(resp, 404, "not_found", "用户不存在");
            } else if (blacklisted(user, req.group(1)) == null) {
                server.add("public_blacklists", new JSONObject().put("user_id", user.opt("id"))
                        .put("blocked_id", Long.parseLong(req.group(1))).put("creation_time", System.currentTimeMillis() / 1000));
                resp.status = 201;
            }
        });
        server.on("DELETE", "public/users/current/blacklists/(\\d+)", (req, resp) -> {
            JSONObject user = PublicRoutes.user(server, req, resp);
            if (user == null) return;
            if (!server.remove("public_blacklists", blacklisted(user, req.group(1)))) {
                PublicRoutes.error(resp, 404, "not_found", "不在黑名单中");
            }
        });
        server.on("POST", "public/(contents|threads)/(\\d+)/favor", (req, resp) -> {
            JSONObject user = PublicRoutes.user(server, req, resp);
            if (user == null) return;
            if (favor(user, req) == null) {
                server.add("public_favors", new JSONObject().put("user_id", user.opt("id")).put("kind", req.group(1))
                        .put("target_id", Long.parseLong(req.group(2))));
                resp.status = 201;
            }
        });
        server.on("DELETE", "public/(contents|threads)/(\\d+)/favor", (req, resp) -> {
            JSONObject user = PublicRoutes.user(server, req, resp);
            if (user == null) return;
            if (!server.remove("public_favors", favor(user, req))) {
                PublicRoutes.error(resp, 404, "not_found", "未收藏");
            }
        });
        // The user's messages of a type, and of a status unless it is 0, newest first.
        server.on("GET", "public/users/current/messages", (req, resp) -> {
            JSONObject user = PublicRoutes.user(server, req, resp);
            if (user == null) return;
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (JSONObject m : server.where("public_messages", "user_id", user.opt("id"))) {
                int status = req.intParam("status", 0);
                if (m.optInt("type") == req.intParam("type", 0) && (status == 0 || m.optInt("status") == status)) list.add(m);
            }
            Collections.sort(list, Comparator.comparingLong((JSONObject m) -> m.optLong("creation_time")).reversed());
            resp.json(page(req, list));
        });
        server.on("GET", "public/hosts/(\\d+)", (req, resp) -> found(resp, server.find("public_hosts", "id", req.group(1))));
        server.on("GET", "public/contents/search", (req, resp) -> {
            List<JSONObject> items = new ArrayList<JSONObject>();
            for (JSONObject c : ContentServer.asList(server.list("public_cms_contents"))) {
                if (c.optString("title").contains(req.param("keyword", ""))) items.add(c);
            }
            resp.json(page(req, linked(req, newestFirst(items, "publish_time"))).put("total", items.size()));
        });
        server.on("GET", "public/shows", (req, resp) -> resp.json(page(req, ContentServer.asList(server.list("public_shows")))));
        server.on("POST", "public/users/current/shows", (req, resp) -> {
            JSONObject user = PublicRoutes.user(server, req, resp);
            if (user == null) return;
            JSONObject show = new JSONObject().put("id", server.nextId("public_shows", "id")).put("user_id", user.opt("id"))
                    .put("title", req.json().optString("title")).put("state", 1).put("planStartTime", System.currentTimeMillis() / 1000);
            server.add("public_shows", show);
            resp.status = 201;
            resp.json(show);
        });
        server.on("GET", "public/topical/columns", (req, resp) -> resp.json(server.list("public_topical_columns")));
        server.on("GET", "public/topical/columns/(\\d+)/threads", (req, resp) -> {
            List<JSONObject> items = server.where("public_threads", "column_id", req.group(1));
            Collections.sort(items, Comparator.comparingLong((JSONObject o) -> o.optLong("creation_time")).reversed());
            resp.json(page(req, items));
        });
        server.on("GET", "public/lotteries/(\\d+)", (req, resp) -> found(resp, server.find("public_lotteries", "id", req.group(1))));
        walletRoutes();
        server.on("GET", "public/users/current/contribute-columns", (req, resp) -> {
            JSONObject user = PublicRoutes.user(server, req, resp);
            if (user == null) return;
            resp.json(user.optJSONArray("contribute_columns") != null ? user.getJSONArray("contribute_columns") : new JSONArray());
        });
    }

    private void walletRoutes() {
        server.on("GET", "public/pay-types/(\\d+)", (req, resp) -> resp.json(new JSONArray(server.where("public_pay_types", "group", req.group(1)))));
        server.on("GET", "public/pay-items/(\\d+)", (req, resp) -> resp.json(new JSONArray(server.where("public_pay_items", "group", req.group(1)))));
        // A new order of the user for a pay item; the answer is its number as a JSON string.
        server.on("POST", "public/users/current/charging-orders", (req, resp) -> {
            JSONObject user = PublicRoutes.user(server, req, resp);
            if (user == null) return;
            JSONObject item = server.find("public_pay_items", "id", req.json().opt("pay_item_id"));
            if (item == null) {
                PublicRoutes.error(resp, 404, "not_found", "充值项不存在");
                return;
            }
            int id = server.nextId("public_charging_orders", "id");
            String sn = String.valueOf(System.currentTimeMillis()) + id;
            server.add("public_charging_orders", new JSONObject().put("id", id)
                    .put("order_sn", sn).put("user_id", user.opt("id")).put("coins", item.optLong("coins"))
                    .put("price", item.optDouble("price")).put("status", "unpaid").put("creation_time", System.currentTimeMillis() / 1000));
            resp.status = 201;
            resp.json(JSONObject.quote(sn));
        });
        server.on("POST", "public/users/current/wechat-app-pay", (req, resp) -> {
            JSONObject order = order(req, resp);
            if (order == null) return;
            // The appid, partnerid and sign are fixed strings, the prepayid is made here from the
            // order number, and the noncestr is the hex hash of that number, so one order always
            // gets the same nonce. WeChat Pay instead issues the prepay id from its own order call
            // and expects the merchant's real ids, a random nonce and a sign computed over these
            // fields, so the WeChat SDK cannot complete a payment with these.
            resp.json(new JSONObject().put("appid", "lscms-wechat-app").put("partnerid", "lscms").put("prepayid", "wx" + order.getString("order_sn"))
                    .put("package", "Sign=WXPay").put("noncestr", Integer.toHexString(order.getString("order_sn").hashCode()))
                    .put("timestamp", String.valueOf(System.currentTimeMillis() / 1000)).put("sign", "unsigned"));
        });
        server.on("POST", "public/users/current/charging-orders/cancel", (req, resp) -> {
            JSONObject order = order(req, resp);
            if (order == null) return;
            order.put("status", "cancelled").put("remark", req.json().optString("remark"));
            resp.json(order);
        });
        server.on("GET", "user/(charging-orders|trade-records)", (req, resp) -> {
            boolean orders = req.group(1).equals("charging-orders");
            StringBuilder html = new StringBuilder("<h3>").append(orders ? "充值记录" : "交易记录").append("</h3>");
            for (JSONObject r : server.where(orders ? "public_charging_orders" : "public_trades", "user_id", webUser(req))) {
                html.append("<p>").append(orders ? r.optString("order_sn") + " " + r.optLong("coins") + "金币 " + r.optString("status")
                        : r.optString("title") + " " + r.optLong("coins") + "金币").append("</p>");
            }
            html(resp, html);
        });
        // The page a report leads to: the user's report of that id.
        server.on("GET", "user/report/(\\d+)", (req, resp) -> {
            JSONObject report = server.find("report_reports", "id", req.group(1));
            boolean mine = report != null && report.optString("user_id").equals(webUser(req));
            html(resp, new StringBuilder("<h3>举报结果</h3><p>").append(mine ? report.optString("title") + "：" + report.optString("content") + " 已提交" : "没有这条举报").append("</p>"));
        });
    }

    /** The id of the user whose token a web page's query carries, or "". */
    private String webUser(ContentServer.Request req) {
        JSONObject token = server.find("public_tokens", "token", req.param("token", ""));
        return token == null ? "" : token.optString("user_id");
    }

    /**
     * Copies of the items whose links the seed keeps as paths of this server ("/share/...": a web
     * page item's url, a quick entry's, an ad item's link_url) given as full addresses of it, from
     * the request's Host, as the real server hands them out.
     */
    private static List<JSONObject> linked(ContentServer.Request req, List<JSONObject> items) throws Exception {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject item : items) out.add(linked(req, item));
        return out;
    }

    private static JSONObject linked(ContentServer.Request req, JSONObject item) throws Exception {
        if (item == null) return null;
        JSONObject out = new JSONObject(item.toString());
        address(req, out, "url");
        address(req, out.optJSONObject("quickentry"), "url");
        JSONArray ads = out.optJSONArray("ad_items");
        for (int i = 0; ads != null && i < ads.length(); i++) address(req, ads.getJSONObject(i), "link_url");
        return out;
    }

    private static void address(ContentServer.Request req, JSONObject item, String field) throws Exception {
        if (item != null && item.optString(field).startsWith("/share/"))
            item.put(field, "http://" + req.header("Host") + item.getString(field));
    }

    private static void html(ContentServer.Response resp, StringBuilder body) {
        resp.contentType = "text/html; charset=utf-8";
        resp.json("<html><body>" + body + "</body></html>");
    }

    /** The signed-in user's order named by the body's order_sn, or null after an error answer. */
    private JSONObject order(ContentServer.Request req, ContentServer.Response resp) throws Exception {
        JSONObject user = PublicRoutes.user(server, req, resp);
        if (user == null) return null;
        for (JSONObject o : server.where("public_charging_orders", "user_id", user.opt("id"))) {
            if (o.optString("order_sn").equals(req.json().optString("order_sn"))) return o;
        }
        PublicRoutes.error(resp, 404, "not_found", "订单不存在");
        return null;
    }

    private JSONObject blacklisted(JSONObject user, String blockedId) {
        for (JSONObject b : server.where("public_blacklists", "user_id", user.opt("id"))) {
            if (b.optString("blocked_id").equals(blockedId)) return b;
        }
        return null;
    }

    private JSONObject favor(JSONObject user, ContentServer.Request req) {
        for (JSONObject f : server.where("public_favors", "user_id", user.opt("id"))) {
            if (f.optString("kind").equals(req.group(1)) && f.optString("target_id").equals(req.group(2))) return f;
        }
        return null;
    }
}
