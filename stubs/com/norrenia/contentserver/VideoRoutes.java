/*
 * Part of the content-server stand-in: the wscms program's videos. The on-demand lists
 * (services/politics_news.json, services/minsheng_news.json: the video nodes whose "vod" is
 * politics or minsheng, newest first, ten a page) and a node with its video as the video screens
 * read it (news_api/node/{nid}.json). Collection: node (seed: stubs/seed/video.json); a video is a
 * file address and nothing is streamed.
 */
package com.norrenia.contentserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

public class VideoRoutes {

    /** Rows per page of an on-demand list (DemandVideosFragment counts its pages by ten). */
    static final int VOD_PAGE = 10;

    public VideoRoutes(final ContentServer server) {
        // The politics view renders the length as a field object, the livelihood view as text.
        server.on("GET", "services/(politics|minsheng)_news(\\.json)?", (req, resp) -> {
            boolean politics = "politics".equals(req.group(1));
            List<JSONObject> nodes = server.where("node", "vod", req.group(1));
            Collections.sort(nodes, (a, b) -> Long.compare(b.optLong("created"), a.optLong("created")));
            JSONArray out = new JSONArray();
            for (JSONObject n : ContentServer.asList(ContentServer.page(nodes, req.intParam("page", 0), VOD_PAGE))) {
                out.put(new JSONObject().put("nid", n.get("nid")).put("node_title", n.optString("title"))
                        .put("node_created", n.optLong("created")).put("field_video_thumb", WscmsRoutes.img(req, n.optString("thumb")))
                        .put("field_video_time", politics ? new JSONObject().put("value", n.optString("length")) : n.optString("length")));
            }
            resp.json(out);
        });
        server.on("GET", "news_api/node/(\\d+)(\\.json)?", (req, resp) -> {
            JSONObject n = server.find("node", "nid", req.group(1));
            if (n == null) {
                resp.error(404, "Node " + req.group(1) + " could not be found");
                return;
            }
            JSONObject out = new JSONObject().put("nid", n.get("nid")).put("type", n.optString("type"))
                    .put("title", n.optString("title")).put("created", n.optLong("created"))
                    .put("field_video_intro", WscmsRoutes.und(new JSONObject().put("value", n.optString("intro"))));
            // A video as the video screens read it: "<title>&<url>", the url last.
            if (!n.optString("video").isEmpty()) {
                String video = n.optString("title") + "&" + WscmsRoutes.fileUrl(req, n.optString("video"));
                out.put("field_video_app", WscmsRoutes.und(new JSONObject().put("value", video)))
                        .put("field_videos", WscmsRoutes.und(new JSONObject().put("uri", video)));
            }
            resp.json(out);
        });
    }
}
