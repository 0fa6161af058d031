/*
 * Part of the content-server stand-in: the Drupal Services routes that the newer version of the
 * Wenshan app (com.norrenia.wenshancms) calls beside the program's (WscmsRoutes, FlagRoutes):
 * comments listed and posted, likes of nodes and comments, a user's favourites, node search,
 * and QR codes (its places' ads are NewsRoutes'). It reads the same store:
 * node, user, session, comment (seed: stubs/seed/wenshan.json), flag, and its own collections vote
 * {type, id, uid, value} and qrcode {nid, app_image, app_intro, weixin_image, weixin_intro}. The newer app sends the session's token as
 * "Authorization: Bearer <token>" (the shared HttpUtil), the program its session cookie and
 * X-CSRF-Token; both name the same session.
 */
package com.norrenia.contentserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class WenshanRoutes {
    private final ContentServer server;

    public WenshanRoutes(ContentServer server) {
        this.server = server;
        commentRoutes();
        likeRoutes();
        qrcodeRoutes();
        server.on("GET", "services/service_favorites\\.json", (req, resp) -> {
            JSONObject user = user(server, req);
            if (user == null) {
                resp.error(403, "Access denied for user anonymous");
                return;
            }
            List<JSONObject> flags = new ArrayList<JSONObject>();
            for (JSONObject f : server.where("flag", "uid", user.get("uid"))) {
                if ("favorites".equals(f.optString("flag_name")) && server.find("node", "nid", f.opt("entity_id")) != null) flags.add(f);
            }
            Collections.reverse(flags); // the last flagged first, also within a second
            Collections.sort(flags, (a, b) -> Long.compare(b.optLong("timestamp"), a.optLong("timestamp")));
            JSONArray out = new JSONArray();
            for (JSONObject f : ContentServer.asList(ContentServer.page(flags, req.intParam("page", 0), WscmsRoutes.NEWS_PAGE))) {
                JSONObject n = server.find("node", "nid", f.opt("entity_id"));
                List<JSONObject> comments = server.where("comment", "nid", n.get("nid"));
                long lastComment = n.optLong("created");
                for (JSONObject c : comments) lastComment = Math.max(lastComment, c.optLong("created"));
                JSONObject author = server.find("user", "uid", n.opt("uid"));
                // node_changed repeats created: this stub keeps no edit time, unlike Drupal, which
                // stores a node's changed time apart.
                out.put(new JSONObject().put("nid", n.get("nid")).put("node_title", n.optString("title"))
                        .put("node_type", n.optString("type")).put("node_created", n.optLong("created"))
                        .put("node_changed", n.optLong("created")).put("flagging_node_timestamp", f.optLong("timestamp"))
                        .put("node_comment_statistics_comment_count", comments.size())
                        .put("node_comment_statistics_last_comment_timestamp", lastComment)
                        .put("users_node_name", author == null ? "" : author.optString("name"))
                        .put("totalcount", n.optInt("totalcount"))
                        .put("video".equals(n.optString("type")) ? "field_video_thumb" : "field_news_thumb", WscmsRoutes.img(req, n.optString("thumb"))));
            }
            resp.json(out);
        });
        server.on("GET", "services/search_node/retrieve\\.json", (req, resp) -> {
            String keys = req.param("keys", "").toLowerCase(Locale.ROOT);
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (JSONObject n : ContentServer.asList(server.list("node"))) {
                String text = (n.optString("title") + " " + n.optString("body")).toLowerCase(Locale.ROOT);
                if (!keys.trim().isEmpty() && text.contains(keys.trim())) found.add(n);
            }
            Collections.sort(found, (a, b) -> Long.compare(b.optLong("created"), a.optLong("created")));
            JSONArray out = new JSONArray();
            for (JSONObject n : ContentServer.asList(ContentServer.page(found, req.intParam("page", 0), req.intParam("pagesize", WscmsRoutes.NEWS_PAGE)))) {
                String thumb = n.optString("thumb");
                out.put(new JSONObject().put("node", n.optLong("nid")).put("type", n.optString("type"))
                        .put("link", "http://" + req.header("Host") + "/node/" + n.opt("nid")).put("date", n.optLong("created"))
                        .put("title", n.optString("title")).put("node_counter_totalcount", n.optInt("totalcount"))
                        .put("field_news_thumb", thumb.isEmpty() ? new JSONArray() : new JSONObject().put("uri", "public://" + thumb)));
            }
            resp.json(out);
        });
    }

    // ---- QR codes ----

    /** services/app_qrcode.json: the app's and the WeChat account's QR codes. */
    private void qrcodeRoutes() {
        server.on("GET", "services/app_qrcode\\.json", (req, resp) -> {
            JSONArray out = new JSONArray();
            for (JSONObject q : ContentServer.asList(server.list("qrcode"))) {
                out.put(new JSONObject().put("nid", q.get("nid"))
                        .put("field_news_qrcode", WscmsRoutes.img(req, q.optString("app_image"))).put("field_qrcode_intro", q.optString("app_intro"))
                        .put("field_weixin_code", WscmsRoutes.img(req, q.optString("weixin_image"))).put("field_weixin_intro", q.optString("weixin_intro")));
            }
            resp.json(out);
        });
    }

    /**
     * The signed-in user of the request: the session named by its bearer token, or by its session
     * cookie (with the session's X-CSRF-Token on a request that changes something). Null otherwise.
     */
    public static JSONObject user(ContentServer server, ContentServer.Request req) {
        String auth = req.header("Authorization");
        JSONObject session = null;
        if (auth != null && auth.startsWith("Bearer ")) {
            session = server.find("session", "token", auth.substring("Bearer ".length()));
        } else if (req.header("Cookie") != null) {
            for (String part : req.header("Cookie").split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && WscmsRoutes.SESSION_NAME.equals(kv[0])) session = server.find("session", "sessid", kv[1]);
            }
            if (session != null && !"GET".equals(req.method) && !session.optString("token").equals(req.header("X-CSRF-Token"))) session = null;
        }
        return session == null ? null : server.find("user", "uid", session.optLong("uid"));
    }

    // ---- comments ----

    /**
     * services/service_comment_list[.json]: the comments of a node (nid or filters[nid]) or of a
     * user (filters[uid]), newest first, a page at a time; and services/comment to post one.
     */
    private void commentRoutes() {
        server.on("GET", "services/service_comment_list(\\.json)?", (req, resp) -> {
            String nid = req.param("nid", req.param("filters[nid]", null));
            String uid = req.param("filters[uid]", null);
            List<JSONObject> comments = new ArrayList<JSONObject>();
            for (JSONObject c : ContentServer.asList(server.list("comment"))) {
                if ((nid == null || nid.equals(c.optString("nid"))) && (uid == null || uid.equals(c.optString("uid")))) comments.add(c);
            }
            if (nid == null && uid == null) comments.clear();
            Collections.sort(comments, (a, b) -> Long.compare(b.optLong("created"), a.optLong("created")));
            JSONArray out = new JSONArray();
            for (JSONObject c : ContentServer.asList(ContentServer.page(comments, req.intParam("page", 0), req.intParam("pagesize", WscmsRoutes.NEWS_PAGE)))) {
                out.put(commentRow(req, c));
            }
            resp.json(out);
        });
        server.on("POST", "services/comment", (req, resp) -> {
            JSONObject user = user(server, req);
            JSONObject body = req.json();
            JSONObject node = server.find("node", "nid", body.optString("nid"));
            JSONArray und = body.optJSONObject("comment_body") == null ? null : body.optJSONObject("comment_body").optJSONArray("und");
            String text = und == null || und.optJSONObject(0) == null ? "" : und.optJSONObject(0).optString("value").trim();
            if (user == null) {
                resp.error(403, "Access denied for user anonymous");
            } else if (node == null || text.isEmpty()) {
                resp.error(406, "A comment needs its node and a text.");
            } else {
                int cid = server.nextId("comment", "cid");
                server.add("comment", new JSONObject().put("cid", cid).put("pid", body.optLong("pid")).put("nid", node.get("nid"))
                        .put("uid", user.get("uid")).put("subject", body.optString("subject")).put("comment_body", text)
                        .put("created", System.currentTimeMillis() / 1000).put("hostname", "127.0.0.1"));
                resp.json(new JSONObject().put("cid", String.valueOf(cid)).put("uri", "http://" + req.header("Host") + "/services/comment/" + cid));
            }
        });
    }

    /** A comment as the comment list view renders it, with its author, node and likes. */
    private JSONObject commentRow(ContentServer.Request req, JSONObject c) throws JSONException {
        JSONObject author = server.find("user", "uid", c.opt("uid"));
        JSONObject node = server.find("node", "nid", c.opt("nid"));
        String picture = author == null ? "" : author.optString("picture");
        // changed repeats created because comments are never edited here; Drupal keeps a comment's
        // changed time apart.
        return new JSONObject().put("cid", c.get("cid")).put("pid", c.optLong("pid")).put("nid", c.get("nid"))
                .put("uid", c.opt("uid")).put("created", c.optLong("created")).put("changed", c.optLong("created"))
                .put("hostname", c.optString("hostname")).put("subject", c.optString("subject"))
                .put("name", author == null ? "" : author.optString("name"))
                .put("picture", picture.isEmpty() ? 0 : 1).put("picture_uri", picture.isEmpty() ? JSONObject.NULL : "public://" + picture)
                .put("user_picture_uri", picture.isEmpty() ? "" : "public://" + picture)
                .put("comment_body", c.optString("comment_body"))
                .put("node_title", node == null ? "" : node.optString("title")).put("node_type", node == null ? "" : node.optString("type"))
                .put("field_news_thumb", node == null ? "" : WscmsRoutes.img(req, node.optString("thumb")))
                .put("votingapi_vote_comment_value", votes("comment", c.optString("cid"), 1, null));
    }

    // ---- likes ----

    /**
     * services/like_and_dislike/like.json and get.json, body {type, id}: a signed-in user likes a
     * node or a comment once; both answer [likes, dislikes, the user's likes, the user's dislikes].
     */
    private void likeRoutes() {
        server.on("POST", "services/like_and_dislike/(like|get)\\.json", (req, resp) -> {
            JSONObject body = req.json();
            String type = body.optString("type"), id = body.optString("id");
            JSONObject user = user(server, req);
            if ("like".equals(req.group(1))) {
                if (user == null) {
                    resp.error(403, "Access denied for user anonymous");
                    return;
                }
                if (votes(type, id, 1, user.optString("uid")) == 0) {
                    server.add("vote", new JSONObject().put("type", type).put("id", id).put("uid", user.get("uid")).put("value", 1));
                }
            }
            String uid = user == null ? "" : user.optString("uid");
            resp.json(new JSONArray().put(votes(type, id, 1, null)).put(votes(type, id, -1, null))
                    .put(votes(type, id, 1, uid)).put(votes(type, id, -1, uid)));
        });
    }

    /** The votes of the value on an entity, of one user when uid is given. */
    private int votes(String type, String id, int value, String uid) {
        int n = 0;
        for (JSONObject v : server.where("vote", "id", id)) {
            if (type.equals(v.optString("type")) && v.optInt("value") == value && (uid == null || uid.equals(v.optString("uid")))) n++;
        }
        return n;
    }
}
