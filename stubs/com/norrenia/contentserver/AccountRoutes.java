/*
 * Part of the content server stand-in: accounts of the "/public" API (logonproject's AccountApi
 * and TokenHelper). Users and tokens are PublicRoutes' collections public_users and public_tokens.
 * POST public/users registers {username, password, nickname, email, mobile}; POST public/tokens
 * logs in with {username (or mobile), password} and gives a token that expires after TOKEN_TTL;
 * POST public/tokens/refresh trades the token the request carries, expired or not, for a new one.
 */
package com.norrenia.contentserver;

import org.json.JSONObject;

import java.util.UUID;

public class AccountRoutes {
    static final long TOKEN_TTL = 2 * 60 * 60 * 1000L;

    private final ContentServer server;

    public AccountRoutes(ContentServer server) {
        this.server = server;
        server.on("POST", "public/users", (req, resp) -> {
            JSONObject body = req.json();
            String name = body.optString("username").trim();
            String password = body.optString("password");
            if (name.isEmpty() || password.isEmpty()) {
                PublicRoutes.error(resp, 400, "invalid", "请输入用户名和密码");
            } else if (server.find("public_users", "username", name) != null) {
                PublicRoutes.error(resp, 400, "user_exists", "用户名已存在");
            } else {
                JSONObject user = new JSONObject().put("id", server.nextId("public_users", "id")).put("username", name)
                        .put("password", password).put("nickname", body.optString("nickname", name))
                        .put("email", body.optString("email")).put("mobile", body.optString("mobile")).put("avatar_url", "");
                server.add("public_users", user);
                resp.status = 201;
                resp.json(withoutPassword(user));
            }
        });
        server.on("POST", "public/tokens", (req, resp) -> {
            JSONObject body = req.json();
            String name = body.optString("username");
            JSONObject user = server.find("public_users", "username", name);
            if (user == null && !name.isEmpty()) user = server.find("public_users", "mobile", name);
            if (user == null || !user.optString("password").equals(body.optString("password"))) {
                PublicRoutes.error(resp, 401, "login_failed", "用户名或密码错误");
            } else {
                resp.json(issue(user));
            }
        });
        server.on("POST", "public/tokens/refresh", (req, resp) -> {
            JSONObject old = PublicRoutes.token(server, req);
            JSONObject user = old == null ? null : server.find("public_users", "id", old.opt("user_id"));
            if (user == null) {
                PublicRoutes.error(resp, 401, "unauthorized", "请先登录");
            } else {
                server.remove("public_tokens", old);
                resp.json(issue(user));
            }
        });
    }

    /** A new token for the user: {token, expires, user}. */
    private JSONObject issue(JSONObject user) throws Exception {
        JSONObject token = new JSONObject().put("token", UUID.randomUUID().toString()).put("user_id", user.opt("id"))
                .put("expires", System.currentTimeMillis() + TOKEN_TTL);
        server.add("public_tokens", token);
        return new JSONObject(token.toString()).put("user", withoutPassword(user));
    }

    private static JSONObject withoutPassword(JSONObject user) throws Exception {
        JSONObject out = new JSONObject(user.toString());
        out.remove("password");
        return out;
    }
}
