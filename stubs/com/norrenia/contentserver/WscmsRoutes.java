/*
 * Part of the content-server stand-in: the Drupal Services routes ("services/...") that the wscms
 * program calls. Collections: user, session, node, file, app_ad_cover (seed: stubs/seed/wscms.json).
 * Images are stored base64 in "file" and served at sites/default/files/<filename>.
 */
package com.norrenia.contentserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class WscmsRoutes {

    /** Rows per page of a column list (the news list pages by 20). */
    static final int NEWS_PAGE = 20;
    /**
     * The session name is fixed in this stub, unlike Drupal, which builds it from "SESS" and a
     * hash of the site's cookie domain.
     */
    static final String SESSION_NAME = "SESSwscms";
    /** Pictures in a column's slideshow (HeadLineFragment shows up to five). */
    static final int SLIDES = 5;

    private final ContentServer server;

    public WscmsRoutes(ContentServer server) {
        this.server = server;
        userRoutes();
        nodeRoutes();
        server.on("GET", "services/app_ad_cover\\.json", (req, resp) -> {
            JSONArray out = new JSONArray();
            for (JSONObject o : ContentServer.asList(server.list("app_ad_cover"))) {
                out.put(new JSONObject().put("nid", o.get("nid")).put("field_app_ad_cover", img(req, o.optString("cover"))));
            }
            resp.json(out);
        });
        server.on("GET", "sites/default/files/(.+)", (req, resp) -> {
            JSONObject f = server.find("file", "filename", req.group(1));
            if (f == null) {
                resp.error(404, "no file " + req.group(1));
                return;
            }
            // Any name not ending in .png is sent as image/jpeg in this stub, unlike a Drupal
            // site, whose web server sets a public file's type from its extension.
            resp.contentType = req.group(1).endsWith(".png") ? "image/png" : "image/jpeg";
            resp.body = Base64.getDecoder().decode(f.getString("file"));
        });
    }

    // ---- session ----

    static String fileUrl(ContentServer.Request req, String name) {
        return "http://" + req.header("Host") + "/sites/default/files/" + name;
    }

    /** An image field as Drupal views render it. */
    static String img(ContentServer.Request req, String name) {
        return name.isEmpty() ? "" : "<img typeof=\"foaf:Image\" src=\"" + fileUrl(req, name) + "\" alt=\"\" />";
    }

    private JSONObject publicUser(ContentServer.Request req, JSONObject u) throws JSONException {
        // This stub returns only these fields and a fixed time zone, unlike Drupal, whose user
        // retrieve returns the account's own fields and its stored time zone.
        JSONObject out = new JSONObject().put("uid", u.get("uid")).put("name", u.get("name"))
                .put("mail", u.opt("mail")).put("created", u.opt("created")).put("timezone", "Asia/Shanghai");
        String picture = u.optString("picture");
        out.put("picture", picture.isEmpty() ? JSONObject.NULL : new JSONObject().put("url", fileUrl(req, picture)));
        return out;
    }

    private void userRoutes() {
        server.on("POST", "services/user/login\\.json", (req, resp) -> {
            JSONObject body = req.json();
            JSONObject u = server.find("user", "name", body.optString("username"));
            // The stored password is compared as plain text in this stub, unlike Drupal, which
            // checks the given password against a salted hash.
            if (u == null || !u.optString("pass").equals(body.optString("password"))) {
                resp.error(401, "Wrong username or password.");
                return;
            }
            JSONObject s = new JSONObject().put("sessid", UUID.randomUUID().toString().replace("-", ""))
                    .put("token", UUID.randomUUID().toString().replace("-", "")).put("uid", u.get("uid"));
            server.add("session", s);
            resp.json(new JSONObject().put("sessid", s.get("sessid")).put("session_name", SESSION_NAME)
                    .put("token", s.get("token")).put("user", publicUser(req, u)));
        });
        server.on("POST", "services/user/logout\\.json", (req, resp) -> {
            if (WenshanRoutes.user(server, req) == null) {
                resp.error(406, "User is not logged in.");
                return;
            }
            String sessid = req.header("Cookie").replaceAll(".*" + SESSION_NAME + "=([^;]*).*", "$1");
            server.remove("session", server.find("session", "sessid", sessid));
            resp.json(new JSONArray().put(true));
        });
        server.on("POST", "services/user/register\\.json", (req, resp) -> {
            JSONObject body = req.json();
            String name = body.optString("name"), mail = body.optString("mail"), pass = body.optString("pass");
            if (name.isEmpty() || mail.isEmpty() || pass.isEmpty()) {
                resp.error(406, "Name, e-mail and password are required.");
            } else if (server.find("user", "name", name) != null || server.find("user", "mail", mail) != null) {
                resp.error(406, "The name or e-mail is already taken.");
            } else {
                int uid = server.nextId("user", "uid");
                // The password is stored as given in this stub, unlike Drupal, which saves only
                // its hash.
                server.add("user", new JSONObject().put("uid", uid).put("name", name).put("mail", mail).put("pass", pass)
                        .put("created", System.currentTimeMillis() / 1000));
                resp.json(new JSONObject().put("uid", String.valueOf(uid)).put("uri", "http://" + req.header("Host") + "/services/user/" + uid));
            }
        });
        server.on("GET", "services/user/(\\d+)\\.json", (req, resp) -> {
            JSONObject u = server.find("user", "uid", req.group(1));
            if (WenshanRoutes.user(server, req) == null) {
                resp.error(403, "Access denied for user anonymous");
            } else if (u == null) {
                resp.error(404, "There is no user with ID " + req.group(1) + ".");
            } else {
                resp.json(publicUser(req, u));
            }
        });
    }

    // ---- nodes ----

    static int commentCount(ContentServer server, JSONObject node) {
        return server.where("comment", "nid", node.opt("nid")).size();
    }

    /** A column's nodes, newest first: services/news_<column>.json?page=N. */
    private void nodeRoutes() {
        server.on("GET", "services/news_(\\w+)\\.json", (req, resp) -> {
            JSONArray out = new JSONArray();
            for (JSONObject n : ContentServer.asList(ContentServer.page(newest(req.group(1)), req.intParam("page", 0), NEWS_PAGE))) {
                boolean video = "video".equals(n.optString("type"));
                out.put(new JSONObject().put("nid", n.get("nid")).put("node_type", n.optString("type"))
                        .put("node_title", n.optString("title")).put("node_created", n.optLong("created"))
                        .put("field_news_video_thumb_app", img(req, n.optString("thumb"))) // every node's app thumbnail
                        .put("field_news_thumb", video ? null : img(req, n.optString("thumb"))) // a picture row's only
                        .put("node_comment_statistics_comment_count", commentCount(server, n))
                        .put("totalcount", n.optInt("totalcount")).put("ext_link", n.opt("ext_link"))); // a web page item's address
            }
            resp.json(out);
        });
        // A column's slideshow: services/slideshow_<column>.json, its newest nodes with a picture.
        server.on("GET", "services/slideshow_(\\w+)\\.json", (req, resp) -> {
            JSONArray out = new JSONArray();
            for (JSONObject n : newest(req.group(1))) {
                if (out.length() == SLIDES) break;
                if (n.optString("thumb").isEmpty()) continue;
                out.put(new JSONObject().put("nid", n.get("nid")).put("node_type", n.optString("type"))
                        .put("node_title", n.optString("title")).put("field_new_app_slideshow", img(req, n.optString("thumb"))));
            }
            resp.json(out);
        });
        server.on("GET", "services/node/(\\d+)\\.json", (req, resp) -> {
            JSONObject n = server.find("node", "nid", req.group(1));
            if (n == null) {
                resp.error(404, "Node " + req.group(1) + " could not be found");
                return;
            }
            JSONObject out = new JSONObject().put("nid", n.get("nid")).put("type", n.optString("type"))
                    .put("title", n.optString("title")).put("created", n.optLong("created")).put("uid", n.opt("uid"))
                    .put("comment_count", commentCount(server, n))
                    .put("body", und(new JSONObject().put("value", n.optString("body"))));
            if (!n.optString("thumb").isEmpty()) out.put("field_news_thumb", und(new JSONObject().put("filename", n.optString("thumb"))));
            // A video as the video screens read it: "<title>&<url>", the url last.
            if (!n.optString("video").isEmpty())
                out.put("field_video_app", und(new JSONObject().put("value", n.optString("title") + "&" + fileUrl(req, n.optString("video")))));
            // A disclosure's pictures, and a live's stream and picture, as the newer version reads them.
            JSONArray images = n.optJSONArray("images"), items = new JSONArray();
            for (int i = 0; images != null && i < images.length(); i++) items.put(new JSONObject().put("filename", images.getString(i)));
            if (items.length() > 0) out.put("field_baoliao_image", new JSONObject().put("und", items));
            if (!n.optString("live").isEmpty()) out.put("field_newslive_fileurl", und(new JSONObject().put("value", fileUrl(req, n.optString("live")))))
                    .put("field_newslive_thumb", und(new JSONObject().put("uri", "public://" + n.optString("thumb"))));
            resp.json(out);
        });
    }

    private List<JSONObject> newest(String column) {
        List<JSONObject> nodes = server.where("node", "column", column);
        Collections.sort(nodes, (a, b) -> Long.compare(b.optLong("created"), a.optLong("created")));
        return nodes;
    }

    /** A Drupal field value: {"und":[item]}. */
    static JSONObject und(JSONObject item) throws JSONException {
        return new JSONObject().put("und", new JSONArray().put(item));
    }
}
