/*
 * Part of the content-server stand-in: the wscms program's live channels, TV
 * (services/video-live.json) and radio (services/audio_live.json), from the "live" collection
 * (seed: stubs/seed/live.json). A channel's stream is given as a file address under
 * sites/default/files/; the stand-in streams nothing.
 */
package com.norrenia.contentserver;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveRoutes {

    public LiveRoutes(final ContentServer server) {
        server.on("GET", "services/video-live\\.json", (req, resp) -> {
            JSONArray out = new JSONArray();
            for (JSONObject c : server.where("live", "kind", "tv")) {
                String stream = WscmsRoutes.fileUrl(req, c.optString("stream"));
                out.put(new JSONObject().put("nid", c.get("nid")).put("node_title", c.optString("title"))
                        .put("field_live_thumb", WscmsRoutes.img(req, c.optString("thumb")))
                        .put("field_live_inrto", c.optString("intro")).put("field_live_tv_app", stream)
                        .put("直播源", new JSONObject().put("uri", stream)));
            }
            resp.json(out);
        });
        server.on("GET", "services/audio_live\\.json", (req, resp) -> {
            JSONArray out = new JSONArray();
            for (JSONObject c : server.where("live", "kind", "radio")) {
                out.put(new JSONObject().put("nid", c.get("nid")).put("node_title", c.optString("title"))
                        .put("field_live_inrto", c.optString("intro")).put("field_live_thumb", WscmsRoutes.img(req, c.optString("thumb")))
                        .put("field_live_audio_app", WscmsRoutes.fileUrl(req, c.optString("stream"))));
            }
            resp.json(out);
        });
    }
}
