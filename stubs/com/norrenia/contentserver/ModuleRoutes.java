/*
 * Part of the content server stand-in: the routes of the other versions' feature modules.
 * - Report reasons by group and the reports users post (collections report_rules, report_reports).
 * - The Youzan shop's base info and its page (youzan_shops), and the shop logout.
 * - An upload server for files sent whole or in blocks that can resume (upload_files; the bytes
 *   are kept in memory). Its address, as an uploader hands it out, is
 *   http://host:port/upload/server?kind=<anything>; the client adds
 *   &type=fileexists|createfile|writefile|uploadover. Finished files are served at
 *   /uploads/<name>, the path that uploadover returns (relativepath + name).
 * Users are known by their token as in PublicRoutes (public_tokens, public_users).
 */
package com.norrenia.contentserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ModuleRoutes {
    private static final String UPLOAD_DIR = "/uploads/";
    private final ContentServer server;
    private final Map<String, byte[]> contents = new HashMap<String, byte[]>();

    public ModuleRoutes(ContentServer server) {
        this.server = server;
        // Each reason as a JSON-encoded string, as ReportManager decodes them.
        server.on("GET", "public/reports/rules/(\\d+)", (req, resp) -> {
            JSONArray out = new JSONArray();
            for (JSONObject rule : server.where("report_rules", "type", req.group(1))) {
                out.put(JSONObject.quote(rule.getString("name")));
            }
            resp.json(out);
        });
        server.on("POST", "public/users/current/report", (req, resp) -> {
            JSONObject user = PublicRoutes.user(server, req, resp);
            if (user == null) return;
            JSONObject body = req.json();
            if (body.optString("source").isEmpty() || body.optString("type").isEmpty() || body.optString("content").isEmpty()) {
                PublicRoutes.error(resp, 400, "bad_request", "请选择举报原因");
                return;
            }
            JSONObject report = new JSONObject().put("id", server.nextId("report_reports", "id")).put("user_id", user.get("id"))
                    .put("source", body.getString("source")).put("type", body.getString("type"))
                    .put("source_id", body.optLong("source_id")).put("title", body.optString("title"))
                    .put("content", body.getString("content")).put("phone_number", body.optString("phone_number"))
                    .put("created", System.currentTimeMillis() / 1000);
            server.add("report_reports", report);
            resp.json(report);
        });

        server.on("GET", "public/users/youzan/shop", (req, resp) -> {
            JSONObject shop = server.list("youzan_shops").optJSONObject(0);
            if (shop == null) {
                PublicRoutes.error(resp, 404, "not_found", "商城未开通");
                return;
            }
            resp.json(new JSONObject().put("sid", shop.getLong("sid"))
                    .put("url", "http://" + req.header("Host") + "/youzan/shops/" + shop.getLong("sid")));
        });
        // The shop's page; its buttons reach the app through the browser's YouzanJsBridge.
        server.on("GET", "youzan/shops/(\\d+)", (req, resp) -> {
            JSONObject shop = server.find("youzan_shops", "sid", req.group(1));
            if (shop == null) {
                PublicRoutes.error(resp, 404, "not_found", "商城不存在");
                return;
            }
            String name = shop.getString("name");
            resp.contentType = "text/html; charset=utf-8";
            // The page has only the shop's name and two buttons that call YouzanJsBridge. A Youzan
            // shop page also lists the shop's goods, which this page does not show.
            resp.body = ("<html><head><title>" + name + "</title></head><body><h1>" + name + "</h1>"
                    + "<button onclick=\"YouzanJsBridge.login()\">登录</button>"
                    + "<button onclick=\"YouzanJsBridge.share(document.title, '" + name + "', location.href)\">分享</button>"
                    + "</body></html>").getBytes(StandardCharsets.UTF_8);
        });
        server.on("POST", "public/users/youzan/logout", (req, resp) -> {
            JSONObject user = PublicRoutes.user(server, req, resp);
            if (user == null) return;
            resp.json(new JSONObject().put("user_id", user.get("id")));
        });

        server.on("GET", "upload/server", this::upload);
        server.on("POST", "upload/server", this::upload);
        server.on("GET", "uploads/(.+)", (req, resp) -> {
            JSONObject file = server.find("upload_files", "name", req.group(1));
            if (file == null || !file.optBoolean("done")) {
                PublicRoutes.error(resp, 404, "not_found", "文件不存在");
                return;
            }
            resp.contentType = "application/octet-stream";
            resp.body = contents.get(file.getString("name"));
        });
    }

    private void upload(ContentServer.Request req, ContentServer.Response resp) throws Exception {
        String type = req.param("type", "");
        JSONObject file = server.find("upload_files", "name", req.param("filename", ""));
        boolean open = file != null && !file.optBoolean("done");
        if (type.equals("fileexists")) {
            resp.json(open ? ok() : failed("临时文件不存在"));
        } else if (type.equals("createfile")) {
            if (PublicRoutes.user(server, req, resp) == null) return;
            int size = req.intParam("filesize", 0);
            if (size <= 0) {
                resp.json(failed("文件大小错误"));
                return;
            }
            String ext = req.param("fileext", "");
            file = newFile(ext, size);
            resp.json(ok().put("name", file.getString("name")));
        } else if (type.equals("writefile")) {
            byte[] block = part(req, "onefile");
            int pos = req.intParam("pos", -1);
            if (!open) {
                resp.status = 404;
                resp.json(failed("临时文件不存在"));
            } else if (block == null || block.length != req.intParam("size", -1)
                    || pos < 0 || pos > file.getInt("received") || pos + block.length > file.getInt("size")) {
                resp.status = 400;
                resp.json(failed("数据块错误"));
            } else {
                System.arraycopy(block, 0, contents.get(file.getString("name")), pos, block.length);
                file.put("received", Math.max(file.getInt("received"), pos + block.length));
                resp.json(ok());
            }
        } else if (type.equals("uploadover")) {
            if (PublicRoutes.user(server, req, resp) == null) return;
            if (!open || file.getInt("received") < file.getInt("size")) {
                resp.json(failed(open ? "文件未传完" : "临时文件不存在"));
                return;
            }
            file.put("done", true);
            resp.json(ok().put("relativepath", UPLOAD_DIR).put("name", file.getString("name")));
        } else {
            // The whole file in one request.
            byte[] data = part(req, "onefile");
            if (data == null || data.length == 0) {
                resp.status = 400;
                resp.json(failed("没有文件"));
                return;
            }
            String filename = partFilename(req, "onefile");
            int dot = filename.lastIndexOf('.');
            file = newFile(dot < 0 ? "" : filename.substring(dot + 1), data.length);
            contents.put(file.getString("name"), data);
            file.put("received", data.length).put("done", true);
            resp.json(new JSONObject().put("relativepath", UPLOAD_DIR).put("name", file.getString("name")));
        }
    }

    private JSONObject newFile(String ext, int size) throws Exception {
        int id = server.nextId("upload_files", "id");
        String name = id + (ext.matches("\\w+") ? "." + ext : "");
        JSONObject file = new JSONObject().put("id", id).put("name", name).put("size", size).put("received", 0).put("done", false);
        server.add("upload_files", file);
        contents.put(name, new byte[size]);
        return file;
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("isOK", 1);
    }

    private static JSONObject failed(String message) throws Exception {
        return new JSONObject().put("isOK", 0).put("errMessage", message);
    }

    /** The bytes of a multipart/form-data part, or null. */
    private static byte[] part(ContentServer.Request req, String name) {
        String text = new String(req.body, StandardCharsets.ISO_8859_1);
        int[] range = partRange(req, text, name);
        if (range == null) return null;
        byte[] out = new byte[range[1] - range[0]];
        System.arraycopy(req.body, range[0], out, 0, out.length);
        return out;
    }

    private static String partFilename(ContentServer.Request req, String name) {
        String text = new String(req.body, StandardCharsets.ISO_8859_1);
        int[] range = partRange(req, text, name);
        int at = range == null ? -1 : text.lastIndexOf("filename=\"", range[0]);
        return at < 0 ? "" : text.substring(at + 10, text.indexOf('"', at + 10));
    }

    /** Start and end of the part's data in the body (read as ISO-8859-1, one char a byte). */
    private static int[] partRange(ContentServer.Request req, String text, String name) {
        String contentType = req.header("Content-Type");
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) return null;
        String boundary = "--" + contentType.substring(b + 9).replace("\"", "").trim();
        int header = text.indexOf("name=\"" + name + "\"");
        if (header < 0) return null;
        int start = text.indexOf("\r\n\r\n", header);
        int end = start < 0 ? -1 : text.indexOf("\r\n" + boundary, start + 4);
        return end < 0 ? null : new int[]{start + 4, end};
    }
}
