/*
 * Part of the content-server stand-in: the Drupal Flag service ("services/flag/..."), with which
 * the wscms program adds nodes to a user's favourites. Collection: flag {flag_name, entity_id, uid,
 * timestamp}. Only a signed-in session may flag, and only for its own user.
 */
package com.norrenia.contentserver;

import org.json.JSONArray;
import org.json.JSONObject;

public class FlagRoutes {
    private final ContentServer server;

    public FlagRoutes(ContentServer server) {
        this.server = server;
        server.on("POST", "services/flag/is_flagged(\\.json)?", (req, resp) -> {
            JSONObject body = req.json();
            resp.json(new JSONArray().put(find(body, body.optLong("uid")) != null));
        });
        server.on("POST", "services/flag/flag\\.json", (req, resp) -> {
            JSONObject body = req.json();
            JSONObject user = WenshanRoutes.user(server, req);
            if (user == null || user.optLong("uid") != body.optLong("uid")) {
                resp.error(403, "Access denied for user anonymous");
                return;
            }
            JSONObject flag = find(body, user.optLong("uid"));
            if ("unflag".equals(body.optString("action"))) {
                if (flag != null) server.remove("flag", flag);
            } else if (flag == null) {
                server.add("flag", new JSONObject().put("flag_name", body.optString("flag_name"))
                        .put("entity_id", body.optLong("entity_id")).put("uid", user.optLong("uid"))
                        .put("timestamp", System.currentTimeMillis() / 1000));
            }
            resp.json(new JSONArray().put(true));
        });
    }

    private JSONObject find(JSONObject body, long uid) {
        for (JSONObject f : server.where("flag", "uid", uid)) {
            if (f.optString("flag_name").equals(body.optString("flag_name")) && f.optLong("entity_id") == body.optLong("entity_id"))
                return f;
        }
        return null;
    }
}
