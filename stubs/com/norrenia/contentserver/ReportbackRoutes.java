/*
 * Part of the content server stand-in: the news contributions (reportback) of the "/public/..."
 * API. The uploaders hand out the upload server's address (ModuleRoutes); an uploaded video is
 * registered as a video of the user; a contribution's body names its pictures by uploaded path,
 * which are stored as pictures with ids (the stored body names the ids, body_components lists
 * them), and its videos by id. The user lists and deletes their own contributions; body
 * components are resolved to pictures and videos with their addresses.
 * Collections: reportback_contributions, reportback_pictures, reportback_videos.
 */
package com.norrenia.contentserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReportbackRoutes {
    private static final Pattern PICTURE = Pattern.compile("<!--PICTURE#([^,>]*),(\\d+),(\\d+)-->");
    private static final Pattern VIDEO = Pattern.compile("<!--VIDEO#(\\d+),\\d+,\\d+-->");
    private final ContentServer server;

    public ReportbackRoutes(ContentServer server) {
        this.server = server;
        server.on("GET", "public/(pictures|videos)/uploader", (req, resp) -> {
            if (PublicRoutes.user(server, req, resp) == null) return;
            String kind = req.group(1).equals("videos") ? "video" : "picture";
            resp.json(JSONObject.quote("http://" + req.header("Host") + "/upload/server?kind=" + kind));
        });
        server.on("POST", "public/users/current/contribute/videos", (req, resp) -> {
            JSONObject user = PublicRoutes.user(server, req, resp);
            if (user == null) return;
            JSONObject body = req.json();
            JSONArray videos = body.optJSONArray("videos");
            JSONArray ids = new JSONArray();
            for (int i = 0; videos != null && i < videos.length(); i++) {
                JSONArray paths = videos.getJSONObject(i).optJSONArray("paths");
                String path = paths == null ? "" : paths.optString(0);
                if (!uploaded(path)) {
                    PublicRoutes.error(resp, 400, "invalid_video", "视频文件不存在");
                    return;
                }
                int id = server.nextId("reportback_videos", "id");
                server.add("reportback_videos", new JSONObject().put("id", id).put("user_id", user.get("id"))
                        .put("title", body.optString("title")).put("path", path));
                ids.put(id);
            }
            resp.json(ids);
        });
        server.on("POST", "public/users/current/contribute/new", (req, resp) -> {
            JSONObject user = PublicRoutes.user(server, req, resp);
            if (user == null) return;
            JSONObject in = req.json();
            if (in.optString("title").trim().isEmpty()) {
                PublicRoutes.error(resp, 400, "invalid_title", "标题不能为空");
                return;
            }
            JSONArray pictureIds = new JSONArray();
            JSONArray videoIds = new JSONArray();
            StringBuffer body = new StringBuffer();
            Matcher m = PICTURE.matcher(in.optString("body"));
            while (m.find()) {
                if (!uploaded(m.group(1))) {
                    PublicRoutes.error(resp, 400, "invalid_picture", "图片文件不存在");
                    return;
                }
                int id = server.nextId("reportback_pictures", "id");
                server.add("reportback_pictures", new JSONObject().put("id", id).put("path", m.group(1)));
                pictureIds.put(id);
                m.appendReplacement(body, "<!--PICTURE#" + id + "," + m.group(2) + "," + m.group(3) + "-->");
            }
            m.appendTail(body);
            m = VIDEO.matcher(body);
            while (m.find()) {
                JSONObject video = server.find("reportback_videos", "id", m.group(1));
                if (video == null || !video.opt("user_id").equals(user.get("id"))) {
                    PublicRoutes.error(resp, 400, "invalid_video", "视频不存在");
                    return;
                }
                videoIds.put(video.getInt("id"));
            }
            JSONArray thumbnails = new JSONArray();
            JSONArray given = in.optJSONArray("thumbnails");
            for (int i = 0; given != null && i < given.length(); i++) {
                String path = given.getJSONObject(i).optString("path");
                if (!uploaded(path)) {
                    PublicRoutes.error(resp, 400, "invalid_thumbnail", "封面文件不存在");
                    return;
                }
                thumbnails.put(new JSONObject().put("path", path));
            }
            int id = server.nextId("reportback_contributions", "id");
            server.add("reportback_contributions", new JSONObject().put("id", id).put("user_id", user.get("id"))
                    .put("title", in.getString("title")).put("summary", in.optString("summary"))
                    .put("list_item_mode", in.optInt("list_item_mode")).put("body", body.toString())
                    .put("editors", in.optJSONArray("editors") == null ? new JSONArray() : in.getJSONArray("editors"))
                    .put("thumbnails", thumbnails).put("state", 0).put("create_time", System.currentTimeMillis() / 1000)
                    .put("body_components", new JSONObject().put("pictures", pictureIds).put("videos", videoIds)));
            resp.json(new JSONObject().put("id", id));
        });
        // The user's contributions, newest first, a page at a time (pages from 1).
        server.on("GET", "public/users/current/contributions", (req, resp) -> {
            JSONObject user = PublicRoutes.user(server, req, resp);
            if (user == null) return;
            List<JSONObject> mine = new ArrayList<JSONObject>(server.where("reportback_contributions", "user_id", user.get("id")));
            Collections.reverse(mine);
            JSONArray page = ContentServer.page(mine, req.intParam("page", 1) - 1, req.intParam("size", 20));
            JSONArray data = new JSONArray();
            for (int i = 0; i < page.length(); i++) {
                JSONObject item = new JSONObject(page.getJSONObject(i).toString());
                JSONArray thumbnails = new JSONArray();
                for (int j = 0; j < item.getJSONArray("thumbnails").length(); j++) {
                    thumbnails.put(new JSONObject().put("url", url(req, item.getJSONArray("thumbnails").getJSONObject(j).getString("path"))));
                }
                data.put(item.put("thumbnails", thumbnails));
            }
            resp.json(new JSONObject().put("total", mine.size()).put("data", data));
        });
        server.on("DELETE", "public/users/current/contribute/(\\d+)", (req, resp) -> {
            JSONObject user = PublicRoutes.user(server, req, resp);
            if (user == null) return;
            JSONObject item = server.find("reportback_contributions", "id", req.group(1));
            if (item == null || !item.opt("user_id").equals(user.get("id"))) {
                PublicRoutes.error(resp, 404, "not_found", "稿件不存在");
                return;
            }
            server.remove("reportback_contributions", item);
            resp.json(new JSONObject());
        });
        // The pictures, videos and audios that a body names by id.
        server.on("POST", "public/body-components", (req, resp) -> {
            JSONObject in = req.json();
            JSONArray pictures = new JSONArray();
            JSONArray ids = in.optJSONArray("pictures");
            for (int i = 0; ids != null && i < ids.length(); i++) {
                JSONObject picture = server.find("reportback_pictures", "id", ids.opt(i));
                if (picture != null) pictures.put(new JSONObject().put("id", picture.get("id")).put("url", url(req, picture.getString("path"))));
            }
            JSONArray videos = new JSONArray();
            ids = in.optJSONArray("videos");
            for (int i = 0; ids != null && i < ids.length(); i++) {
                JSONObject video = server.find("reportback_videos", "id", ids.opt(i));
                if (video == null) continue;
                videos.put(new JSONObject().put("id", video.get("id")).put("cover_url", "")
                        .put("versions", new JSONArray().put(new JSONObject().put("url", url(req, video.getString("path"))))));
            }
            resp.json(new JSONObject().put("pictures", pictures).put("videos", videos).put("audios", new JSONArray()));
        });
    }

    /** Whether the path is a file that the upload server finished ("/uploads/<name>"). */
    private boolean uploaded(String path) {
        if (!path.startsWith("/uploads/")) return false;
        JSONObject file = server.find("upload_files", "name", path.substring("/uploads/".length()));
        return file != null && file.optBoolean("done");
    }

    private static String url(ContentServer.Request req, String path) {
        return "http://" + req.header("Host") + path;
    }
}
