/*
 * Part of the content-server stand-in: the account routes of the wscms program beside WscmsRoutes'
 * log-in, log-out, register and user read: a user's update of their own account (e-mail and
 * password only with the current password; the avatar from an uploaded file) and the third-party
 * log-in, which opens a session for the user whom a provider's token is linked to (collection
 * csna {provider, access_token, uid}; seed: stubs/seed/users.json).
 */
package com.norrenia.contentserver;

import org.json.JSONObject;

import java.util.UUID;

public class UserRoutes {

    public UserRoutes(final ContentServer server) {
        server.on("PUT", "services/user/(\\d+)\\.json", (req, resp) -> {
            JSONObject me = WenshanRoutes.user(server, req), body = req.json();
            JSONObject picture = body.optJSONObject("picture_upload");
            JSONObject file = picture == null ? null : server.find("file", "fid", picture.opt("fid"));
            if (me == null || !me.optString("uid").equals(req.group(1))) {
                resp.error(403, "Access denied for user " + (me == null ? "anonymous" : me.optString("name")));
            } else if ((body.has("mail") || body.has("pass")) && !me.optString("pass").equals(body.optString("current_pass"))) {
                resp.error(406, "Your current password is missing or incorrect.");
            } else if (picture != null && file == null) {
                resp.error(406, "No file " + picture.opt("fid"));
            } else {
                for (String field : new String[] {"mail", "pass"}) {
                    if (!body.optString(field).isEmpty()) me.put(field, body.getString(field));
                }
                if (file != null) me.put("picture", file.getString("filename"));
                resp.json(new JSONObject().put("uid", me.get("uid")).put("name", me.get("name")).put("mail", me.opt("mail")));
            }
        });
        server.on("POST", "services/csna/login\\.json", (req, resp) -> {
            JSONObject body = req.json(), user = null;
            for (JSONObject link : server.where("csna", "provider", body.optString("provider"))) {
                if (link.optString("access_token").equals(body.optString("access_token")))
                    user = server.find("user", "uid", link.opt("uid"));
            }
            if (user == null) {
                resp.error(401, "The " + body.optString("provider") + " access token is not valid.");
                return;
            }
            JSONObject s = new JSONObject().put("sessid", UUID.randomUUID().toString().replace("-", ""))
                    .put("token", UUID.randomUUID().toString().replace("-", "")).put("uid", user.get("uid"));
            server.add("session", s);
            resp.json(new JSONObject().put("sessid", s.get("sessid")).put("session_name", WscmsRoutes.SESSION_NAME)
                    .put("token", s.get("token")).put("user", new JSONObject().put("uid", user.get("uid")).put("name", user.get("name"))));
        });
    }
}
