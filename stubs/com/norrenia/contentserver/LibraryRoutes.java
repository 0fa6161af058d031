/*
 * Content-server routes for what the app's libraries fetch: the VLC decoder package for a CPU
 * (a zip made from the stored files of "vlcfiles") and the update message of UpdateChecker (the
 * stored "updatemessage" with the highest versionCode).
 */
package com.norrenia.contentserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class LibraryRoutes {

    public LibraryRoutes(final ContentServer server) {
        server.on("GET", "files/([\\w.-]+)\\.zip", (req, resp) -> {
            JSONObject pkg = server.find("vlcfiles", "cpu", req.group(1));
            if (pkg == null) {
                resp.error(404, "no package for " + req.group(1));
                return;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(bytes);
            JSONArray files = pkg.getJSONArray("files");
            for (int i = 0; i < files.length(); i++) {
                JSONObject f = files.getJSONObject(i);
                zip.putNextEntry(new ZipEntry(f.getString("name")));
                zip.write(f.getString("content").getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            zip.close();
            resp.contentType = "application/zip";
            resp.body = bytes.toByteArray();
        });
        server.on("GET", "services/updatemessage.json", (req, resp) -> {
            JSONObject latest = null;
            for (JSONObject o : ContentServer.asList(server.list("updatemessage"))) {
                if (latest == null || o.optInt("versionCode") > latest.optInt("versionCode")) latest = o;
            }
            if (latest == null) {
                resp.error(404, "no update message");
                return;
            }
            // A stored path is answered as a URL on this server.
            JSONObject out = new JSONObject(latest.toString());
            if (!out.optString("url").startsWith("http")) out.put("url", "http://" + req.header("Host") + "/" + out.optString("url"));
            resp.json(out);
        });
    }
}
