/*
 * Part of the content server stand-in: the "/public/..." API of the short-video module
 * (procamera; seed stubs/seed/procamera.json). Activities, their videos a page at a time (pages
 * from 1; sort 0 most liked first, else newest first), all videos, a user's videos, videos by ids;
 * a video's details for the viewer (likes, favourites, comments, shares, author, the previous and
 * next video of its activity); likes of videos and comments, comments and their replies (kept
 * back until reviewed where the video asks for it), shares counted, and following users.
 * A video's address is under procamera/videos/ on this server, which streams nothing.
 * Favourites are LscmsRoutes' public/contents/<id>/favor and blocking its blacklists, on the same
 * store: a list leaves out the videos of the authors whom its reader has blocked. Users are known by their token as in PublicRoutes (public_users, public_tokens).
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

public class ProcameraRoutes {
    private final ContentServer server;

    public ProcameraRoutes(ContentServer server) {
        this.server = server;
        server.on("GET", "public/activities", (req, resp) -> {
            List<JSONObject> out = new ArrayList<JSONObject>();
            for (JSONObject a : newestFirst(ContentServer.asList(server.list("procamera_activities")), "creation_time")) {
                out.add(new JSONObject(a.toString()).put("content_count", server.where("procamera_contents", "activity_id", a.opt("id")).size()));
            }
            resp.json(page(req, out));
        });
        server.on("GET", "public/activities/(\\d+)", (req, resp) -> found(resp, server.find("procamera_activities", "id", req.group(1))));
        server.on("GET", "public/activities/(\\d+)/contents", (req, resp) ->
                resp.json(page(req, models(req, server.where("procamera_contents", "activity_id", req.group(1)), req.intParam("sort", 1)))));
        server.on("GET", "public/contents", (req, resp) ->
                resp.json(page(req, models(req, ContentServer.asList(server.list("procamera_contents")), req.intParam("sort", 1)))));
        server.on("GET", "public/users/current/contents", (req, resp) -> {
            JSONObject user = PublicRoutes.user(server, req, resp);
            if (user == null) return;
            resp.json(page(req, models(req, server.where("procamera_contents", "author_id", user.opt("id")), 1)));
        });
        server.on("GET", "public/contents/(\\d+)/show", (req, resp) ->
                resp.json(page(req, models(req, server.where("procamera_contents", "author_id", req.group(1)), 1))));
        // A bare array, in the order of the ids; unknown ids are left out.
        server.on("GET", "public/contents/multi/([\\d,]+)", (req, resp) -> {
            JSONArray out = new JSONArray();
            for (String id : req.group(1).split(",")) {
                JSONObject c = server.find("procamera_contents", "id", id);
                if (c != null) out.put(model(c));
            }
            resp.json(out);
        });
        server.on("GET", "public/contents/(\\d+)/info", (req, resp) -> {
            JSONObject c = server.find("procamera_contents", "id", req.group(1));
            if (c == null) {
                found(resp, null);
                return;
            }
            Object viewer = viewer(req);
            JSONObject author = server.find("public_users", "id", c.opt("author_id"));
            List<JSONObject> siblings = newestFirst(server.where("procamera_contents", "activity_id", c.opt("activity_id")), "publish_time");
            int at = siblings.indexOf(c);
            int favors = 0;
            boolean favored = false;
            for (JSONObject f : server.where("public_favors", "target_id", c.opt("id"))) {
                if (!f.optString("kind").equals("contents")) continue;
                favors++;
                favored |= viewer != null && f.optString("user_id").equals(String.valueOf(viewer));
            }
            resp.json(model(c).put("has_like", mark("procamera_likes", "content_id", c, viewer) != null).put("has_favorite", favored)
                    .put("favorite_count", favors).put("comment_count", visible(server.where("procamera_comments", "content_id", c.opt("id"))).size())
                    .put("share_count", c.optLong("share_count")).put("geo_address", c.optString("geo_address"))
                    .put("comment_audit_mode", c.optInt("comment_audit_mode"))
                    .put("author_nickname", author == null ? "" : author.optString("nickname"))
                    .put("author_avatar_url", author == null ? "" : author.optString("avatar_url"))
                    .put("versions", new JSONObject().put("url", c.optString("video").isEmpty() ? ""
                            : "http://" + req.header("Host") + "/procamera/videos/" + c.optString("video")))
                    .put("pre_content_id", at > 0 ? siblings.get(at - 1).optLong("id") : 0)
                    .put("next_content_id", at + 1 < siblings.size() ? siblings.get(at + 1).optLong("id") : 0));
        });
        server.on("POST", "public/contents/(\\d+)/shares", (req, resp) -> {
            JSONObject c = server.find("procamera_contents", "id", req.group(1));
            if (c == null) {
                found(resp, null);
                return;
            }
            c.put("share_count", c.optLong("share_count") + 1);
            resp.json(new JSONObject().put("share_count", c.getLong("share_count")));
        });
        toggle("public/contents/(\\d+)/like", "procamera_contents", "procamera_likes", "content_id");
        toggle("public/comments/(\\d+)/like", "procamera_comments", "procamera_comment_likes", "comment_id");
        toggle("public/users/current/followings/(\\d+)", "public_users", "procamera_follows", "followed_id");
        server.on("GET", "public/users/current/followings/(\\d+)", (req, resp) -> {
            JSONObject user = PublicRoutes.user(server, req, resp);
            if (user == null) return;
            resp.json(new JSONObject().put("state", mark("procamera_follows", "followed_id",
                    new JSONObject().put("id", req.group(1)), user.opt("id")) != null ? 1 : 0));
        });

        // The video's root comments, newest first, each with its first "sub_comment_count" replies.
        server.on("GET", "public/contents/(\\d+)/root-comments", (req, resp) -> {
            List<JSONObject> roots = new ArrayList<JSONObject>();
            for (JSONObject c : visible(server.where("procamera_comments", "content_id", req.group(1)))) {
                if (c.optLong("root_id") == 0) roots.add(c);
            }
            List<JSONObject> out = new ArrayList<JSONObject>();
            for (JSONObject c : newestFirst(roots, "id")) out.add(comment(c, viewer(req), req.intParam("sub_comment_count", 0)));
            resp.json(page(req, out).put("total", roots.size()));
        });
        // The replies under a root comment, oldest first.
        server.on("GET", "public/comments/(\\d+)/sub-comments", (req, resp) -> {
            List<JSONObject> out = new ArrayList<JSONObject>();
            for (JSONObject c : visible(server.where("procamera_comments", "root_id", req.group(1)))) out.add(comment(c, viewer(req), 0));
            resp.json(page(req, out).put("total", out.size()));
        });
        // {text, ref_id}: ref_id -1 comments on the video, another id answers that comment.
        server.on("POST", "public/contents/(\\d+)/comments", (req, resp) -> {
            JSONObject user = PublicRoutes.user(server, req, resp);
            if (user == null) return;
            JSONObject body = req.json();
            JSONObject content = server.find("procamera_contents", "id", req.group(1));
            long refId = body.optLong("ref_id", -1);
            JSONObject ref = refId == -1 ? null : server.find("procamera_comments", "id", refId);
            if (content == null || (refId != -1 && (ref == null || !ref.optString("content_id").equals(req.group(1))))) {
                found(resp, null);
            } else if (body.optString("text").trim().isEmpty()) {
                PublicRoutes.error(resp, 400, "invalid", "评论内容不能为空");
            } else {
                JSONObject c = new JSONObject().put("id", server.nextId("procamera_comments", "id")).put("content_id", content.get("id"))
                        .put("root_id", ref == null ? 0 : ref.optLong("root_id") != 0 ? ref.getLong("root_id") : ref.getLong("id"))
                        .put("ref_id", refId).put("author_id", user.get("id")).put("text", body.getString("text"))
                        .put("creation_time", System.currentTimeMillis() / 1000).put("state", content.optInt("comment_audit_mode") == 1 ? 0 : 1);
                server.add("procamera_comments", c);
                resp.status = 201;
                resp.json(comment(c, user.get("id"), 0));
            }
        });
    }

    /** POST marks the item for the user (once), DELETE takes the mark back. */
    private void toggle(String path, String items, String marks, String key) {
        server.on("POST", path, (req, resp) -> {
            JSONObject user = PublicRoutes.user(server, req, resp);
            if (user == null) return;
            JSONObject item = server.find(items, "id", req.group(1));
            if (item == null) {
                found(resp, null);
            } else if (mark(marks, key, item, user.opt("id")) == null) {
                server.add(marks, new JSONObject().put("user_id", user.get("id")).put(key, item.get("id")));
                resp.status = 201;
            }
        });
        server.on("DELETE", path, (req, resp) -> {
            JSONObject user = PublicRoutes.user(server, req, resp);
            if (user == null) return;
            if (!server.remove(marks, mark(marks, key, new JSONObject().put("id", req.group(1)), user.opt("id")))) found(resp, null);
        });
    }

    /** The user's mark on the item, or null. */
    private JSONObject mark(String marks, String key, JSONObject item, Object userId) {
        for (JSONObject m : server.where(marks, key, item.opt("id"))) {
            if (userId != null && m.optString("user_id").equals(String.valueOf(userId))) return m;
        }
        return null;
    }

    /** The id of the user whose valid token the request carries, or null. */
    private Object viewer(ContentServer.Request req) {
        JSONObject token = PublicRoutes.token(server, req);
        return token == null || token.optLong("expires", Long.MAX_VALUE) < System.currentTimeMillis() ? null : token.opt("user_id");
    }

    /** A video in a list. */
    private JSONObject model(JSONObject c) throws Exception {
        JSONObject activity = server.find("procamera_activities", "id", c.opt("activity_id"));
        return new JSONObject().put("id", c.get("id")).put("title", c.optString("title")).put("author_id", c.optLong("author_id"))
                .put("activity_name", activity == null ? "" : activity.optString("name")).put("cover_url", c.optString("cover_url"))
                .put("view_count", c.optLong("view_count")).put("like_count", server.where("procamera_likes", "content_id", c.get("id")).size());
    }

    /** The videos as a list shows them, without those of the authors whom the request's user has blocked. */
    private List<JSONObject> models(ContentServer.Request req, List<JSONObject> contents, int sort) throws Exception {
        JSONObject token = PublicRoutes.token(server, req);
        List<String> blocked = new ArrayList<String>();
        for (JSONObject b : token == null ? new ArrayList<JSONObject>() : server.where("public_blacklists", "user_id", token.opt("user_id")))
            blocked.add(b.optString("blocked_id"));
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject c : newestFirst(contents, "publish_time"))
            if (!blocked.contains(c.optString("author_id"))) out.add(model(c));
        if (sort == 0) Collections.sort(out, Comparator.comparingLong((JSONObject m) -> m.optLong("like_count")).reversed());
        return out;
    }

    /** A comment as the viewer sees it; a root one with its first replies, a reply with the one it answers. */
    private JSONObject comment(JSONObject c, Object viewer, int subCount) throws Exception {
        JSONObject author = server.find("public_users", "id", c.opt("author_id"));
        JSONObject out = new JSONObject().put("id", c.get("id")).put("text", c.optString("text")).put("author_id", c.opt("author_id"))
                .put("author_nickname", author == null ? "" : author.optString("nickname"))
                .put("author_avatar_url", author == null ? "" : author.optString("avatar_url"))
                .put("creation_time", c.optLong("creation_time"))
                .put("like_count", server.where("procamera_comment_likes", "comment_id", c.get("id")).size())
                .put("attitude_state", mark("procamera_comment_likes", "comment_id", c, viewer) != null ? 1 : 0);
        if (c.optLong("root_id") == 0) {
            List<JSONObject> replies = visible(server.where("procamera_comments", "root_id", c.get("id")));
            JSONArray subs = new JSONArray();
            for (JSONObject r : replies.subList(0, Math.min(subCount, replies.size()))) subs.put(comment(r, viewer, 0));
            out.put("sub_comment_count", replies.size()).put("sub_comments", subs);
        } else {
            JSONObject ref = server.find("procamera_comments", "id", c.opt("ref_id"));
            JSONObject refAuthor = ref == null ? null : server.find("public_users", "id", ref.opt("author_id"));
            if (ref != null) out.put("ref_comments", new JSONArray().put(new JSONObject().put("id", ref.get("id"))
                    .put("author_nickname", refAuthor == null ? "" : refAuthor.optString("nickname"))));
        }
        return out;
    }

    /** The comments shown: those reviewed (state 1). */
    private static List<JSONObject> visible(List<JSONObject> comments) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject c : comments) if (c.optInt("state", 1) == 1) out.add(c);
        return out;
    }
}
