/*
 * Part of the content-server stand-in: what the wscms news columns show beside their lists (seed:
 * stubs/seed/news.json), from the shared "node" collection. Column ads services/app_ad_<column>.json
 * or place (nodes of type "ad" with that ad_column; one with a link points there, else at its own
 * page), galleries services/app_gallery(_top).json, special
 * topics services/app_specil_topic(_top).json with their intro and list by tag, the pinned news
 * services/service_news_top.json, search services/operations/retrieve.json, and any node as a web
 * page at node/<nid> (ad links and the web pages the app opens). A "_top" list holds the sticky
 * nodes, the other one the rest; galleries and topics carry the category (cate) of their column.
 */
package com.norrenia.contentserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class NewsRoutes {
    /** Results of a search page. */
    static final int SEARCH_PAGE = 10;

    private final ContentServer server;

    public NewsRoutes(ContentServer server) {
        this.server = server;
        server.on("GET", "services/app_ad_(headline|politics|livelihood|singlenews|liveaudio|mainnews)\\.json", (req, resp) -> {
            JSONArray out = new JSONArray();
            for (JSONObject n : newest(server.where("node", "ad_column", req.group(1)))) {
                String link = n.has("link") ? "http://" + req.header("Host") + "/" + n.optString("link") : pageUrl(req, n);
                out.put(row(n).put("field_ad_link", link).put("field_ad_app", WscmsRoutes.img(req, n.optString("thumb"))));
            }
            resp.json(out);
        });
        server.on("GET", "services/app_gallery(_top)?\\.json", (req, resp) -> {
            JSONArray out = new JSONArray();
            for (JSONObject n : sticky("app_gallery", req.group(1) != null)) {
                JSONArray images = new JSONArray();
                JSONArray names = n.optJSONArray("images");
                for (int i = 0; names != null && i < names.length(); i++) images.put(WscmsRoutes.img(req, names.optString(i)));
                out.put(row(n).put("field_app_gallery_cate", n.optString("cate")).put("field_app_gallery", images));
            }
            resp.json(out);
        });
        server.on("GET", "services/app_specil_topic(_top)?\\.json", (req, resp) -> {
            JSONArray out = new JSONArray();
            for (JSONObject n : sticky("special_topic", req.group(1) != null)) {
                out.put(row(n).put("field_zhuanti_cate", n.optString("cate")).put("field_special_tag", n.optString("tag"))
                        .put("field_zhuanti_thumb", WscmsRoutes.img(req, n.optString("thumb"))));
            }
            resp.json(out);
        });
        server.on("GET", "services/specialtopic_intro\\.json", (req, resp) -> {
            JSONArray out = new JSONArray();
            for (JSONObject n : server.where("node", "tag", req.param("specialtag", ""))) {
                out.put(row(n).put("field_special_tag", n.optString("tag")).put("field_zhuanti_thumb", WscmsRoutes.img(req, n.optString("thumb")))
                        .put("field_zhuanti_backimg", WscmsRoutes.img(req, n.optString("backimg"))).put("field_zhuanti_intro", n.optString("intro")));
            }
            resp.json(out);
        });
        server.on("GET", "services/specialtopic_list\\.json", (req, resp) -> {
            JSONArray out = new JSONArray();
            for (JSONObject n : paged(req, newest(server.where("node", "special_tag", req.param("specialtag", ""))))) {
                out.put(listRow(req, n).put("field_special_tag", n.optString("special_tag")));
            }
            resp.json(out);
        });
        server.on("GET", "services/service_news_top\\.json", (req, resp) -> {
            JSONArray out = new JSONArray();
            for (JSONObject n : paged(req, sticky("news", true))) out.put(listRow(req, n));
            resp.json(out);
        });
        server.on("GET", "services/operations/retrieve\\.json", (req, resp) -> {
            String keys = req.param("keys", "").trim().toLowerCase(Locale.ROOT);
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (JSONObject n : ContentServer.asList(server.list("node"))) {
                String text = (n.optString("title") + " " + n.optString("body")).toLowerCase(Locale.ROOT);
                if (!keys.isEmpty() && n.has("nid") && text.contains(keys)) found.add(n);
            }
            if (found.isEmpty()) {
                resp.error(404, "Search returned no results.");
                return;
            }
            JSONArray out = new JSONArray();
            for (JSONObject n : ContentServer.asList(ContentServer.page(newest(found), req.intParam("page", 0), SEARCH_PAGE))) {
                JSONObject type = server.find("node_type", "type", n.optString("type"));
                out.put(new JSONObject().put("node", n.get("nid")).put("title", n.optString("title")).put("created", n.optLong("created"))
                        .put("type", type == null ? n.optString("type") : type.optString("name")).put("link", pageUrl(req, n)));
            }
            resp.json(out);
        });
        server.on("GET", "node/(\\d+)", (req, resp) -> {
            JSONObject n = server.find("node", "nid", req.group(1));
            if (n == null) {
                resp.error(404, "Page not found");
                return;
            }
            resp.contentType = "text/html; charset=utf-8";
            resp.body = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + n.optString("title") + "</title></head><body><h1>"
                    + n.optString("title") + "</h1>" + n.optString("body") + "</body></html>").getBytes(StandardCharsets.UTF_8);
        });
    }

    /** The nodes of a type that are sticky (pinned at the top of the lists), or the others; newest first. */
    private List<JSONObject> sticky(String type, boolean sticky) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject n : server.where("node", "type", type)) {
            if ((n.optInt("sticky") == 1) == sticky) out.add(n);
        }
        return newest(out);
    }

    /** The page asked for (page, pagesize). */
    private static List<JSONObject> paged(ContentServer.Request req, List<JSONObject> nodes) {
        return ContentServer.asList(ContentServer.page(nodes, req.intParam("page", 0), req.intParam("pagesize", WscmsRoutes.NEWS_PAGE)));
    }

    private static List<JSONObject> newest(List<JSONObject> nodes) {
        Collections.sort(nodes, (a, b) -> Long.compare(b.optLong("created"), a.optLong("created")));
        return nodes;
    }

    private static JSONObject row(JSONObject n) throws Exception {
        return new JSONObject().put("nid", n.get("nid")).put("node_type", n.optString("type"))
                .put("node_title", n.optString("title")).put("node_created", n.optLong("created"));
    }

    /** A node as the news lists show it. */
    private JSONObject listRow(ContentServer.Request req, JSONObject n) throws Exception {
        return row(n).put("field_news_video_thumb_app", WscmsRoutes.img(req, n.optString("thumb")))
                .put("node_comment_statistics_comment_count", WscmsRoutes.commentCount(server, n))
                .put("totalcount", n.optInt("totalcount"));
    }

    static String pageUrl(ContentServer.Request req, JSONObject n) {
        return "http://" + req.header("Host") + "/node/" + n.opt("nid");
    }
}
