/*
 * Part of the content-server stand-in: the Drupal Services routes that the wscms disclosure board
 * (爆料台) uses: files uploaded (services/file), nodes created (services/node) and deleted by their
 * author (DELETE services/node/{nid}.json), and the disclosure list
 * (services/service_forum_baoliao_list.json). Disclosures are "node" items of type "baoliao"
 * whose "images" name stored files (seed: stubs/seed/disclosure.json).
 */
package com.norrenia.contentserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Base64;
import java.util.Collections;
import java.util.List;

public class DisclosureRoutes {

    /** Rows per page of the disclosure list (the board pages by 10). */
    static final int PAGE = 10;

    public DisclosureRoutes(ContentServer server) {
        server.on("POST", "services/file(\\.json)?", (req, resp) -> {
            JSONObject body = req.json();
            String name = body.optString("filename").replaceAll("[^\\w.-]", "_");
            if (WenshanRoutes.user(server, req) == null) {
                resp.error(401, "Access denied for user anonymous");
                return;
            }
            if (name.isEmpty() || body.optString("file").isEmpty()) {
                resp.error(406, "A file name and its data are required.");
                return;
            }
            // The data is decoded only to check it, and a bad Base64 string throws here, so the
            // request ends as a 500; the Base64 text is stored as sent, whereas Drupal writes the
            // decoded bytes to a file.
            Base64.getDecoder().decode(body.getString("file"));
            int fid = server.nextId("file", "fid");
            // A taken name gets the new fid in front, for example 7_photo.jpg, whereas Drupal
            // renames a duplicate by adding _0, _1 and so on before the extension.
            if (server.find("file", "filename", name) != null) name = fid + "_" + name;
            server.add("file", new JSONObject().put("fid", fid).put("filename", name).put("file", body.getString("file")));
            resp.json(new JSONObject().put("fid", String.valueOf(fid))
                    .put("uri", "http://" + req.header("Host") + "/services/file/" + fid));
        });
        server.on("POST", "services/node(\\.json)?", (req, resp) -> {
            JSONObject body = req.json(), u = WenshanRoutes.user(server, req);
            if (u == null) {
                resp.error(401, "Access denied for user anonymous");
                return;
            }
            if (body.optString("type").isEmpty() || body.optString("title").isEmpty()) {
                resp.error(406, "A type and a title are required.");
                return;
            }
            JSONArray images = new JSONArray();
            for (String field : new String[] {"field_baoliao_image", "field_forum_image"}) {
                JSONArray items = und(body, field);
                for (int i = 0; i < items.length(); i++) {
                    JSONObject f = server.find("file", "fid", items.getJSONObject(i).opt("fid"));
                    if (f == null) {
                        resp.error(406, "No file " + items.getJSONObject(i).opt("fid"));
                        return;
                    }
                    images.put(f.getString("filename"));
                }
            }
            JSONArray text = und(body, "body");
            int nid = server.nextId("node", "nid");
            server.add("node", new JSONObject().put("nid", nid).put("type", body.getString("type"))
                    .put("title", body.getString("title")).put("uid", u.get("uid"))
                    .put("body", text.length() > 0 ? text.getJSONObject(0).optString("value") : "")
                    .put("created", System.currentTimeMillis() / 1000).put("images", images));
            resp.json(new JSONObject().put("nid", String.valueOf(nid))
                    .put("uri", "http://" + req.header("Host") + "/services/node/" + nid));
        });
        server.on("DELETE", "services/node/(\\d+)\\.json", (req, resp) -> {
            JSONObject u = WenshanRoutes.user(server, req), n = server.find("node", "nid", req.group(1));
            if (n == null) {
                resp.error(404, "Node " + req.group(1) + " could not be found");
            } else if (u == null || !u.optString("uid").equals(n.optString("uid"))) {
                resp.error(403, "Access denied for user " + (u == null ? "anonymous" : u.optString("name")));
            } else {
                server.remove("node", n);
                resp.json(new JSONArray().put(true));
            }
        });
        // ?page=N (the board) or ?filters[uid]=U (my disclosures), newest first.
        server.on("GET", "services/service_forum_baoliao_list\\.json", (req, resp) -> {
            List<JSONObject> nodes = server.where("node", "type", "baoliao");
            String uid = req.param("filters[uid]", null);
            if (uid != null) nodes.retainAll(server.where("node", "uid", uid));
            Collections.sort(nodes, (a, b) -> Long.compare(b.optLong("created"), a.optLong("created")));
            JSONArray out = new JSONArray();
            for (JSONObject n : ContentServer.asList(ContentServer.page(nodes, req.intParam("page", 0), PAGE))) {
                JSONObject author = server.find("user", "uid", n.opt("uid"));
                JSONArray images = new JSONArray();
                JSONArray names = n.optJSONArray("images");
                for (int i = 0; names != null && i < names.length(); i++) images.put(WscmsRoutes.img(req, names.getString(i)));
                String picture = author == null ? "" : author.optString("picture");
                // The board reads the images as field_baoliao_image, my disclosures as field_forum_image.
                out.put(new JSONObject().put("nid", n.get("nid")).put("node_title", n.optString("title"))
                        .put("users_node_name", author == null ? "" : author.optString("name"))
                        .put("users_node_picture_uri", picture.isEmpty() ? JSONObject.NULL : "public://" + picture)
                        .put("node_created", n.optLong("created")).put("node_uid", n.opt("uid"))
                        .put("body", n.optString("body"))
                        .put("node_comment_statistics_comment_count", WscmsRoutes.commentCount(server, n))
                        .put("field_baoliao_image", images).put("field_forum_image", images));
            }
            resp.json(out);
        });
    }

    /** The items of a Drupal field ({"und":[...]}), or none. */
    private static JSONArray und(JSONObject body, String field) {
        JSONObject f = body.optJSONObject(field);
        JSONArray a = f == null ? null : f.optJSONArray("und");
        return a == null ? new JSONArray() : a;
    }
}
