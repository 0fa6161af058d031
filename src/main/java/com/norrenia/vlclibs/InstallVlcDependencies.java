/*
 * Installs a decoder package from a caller-given url into the private app folder "vlclibs".
 * checkForDialog treats a folder with any entry in it as installed, and otherwise asks the user.
 * On a yes, install downloads and unpacks the package on a new thread and toasts the outcome on
 * the main thread. A failed install empties the folder, so the next check offers the download
 * again.
 */
package com.norrenia.vlclibs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Fetches the VLC decoder package (a zip) for this CPU and unpacks it into the app's "vlclibs"
 * folder, after the user agrees in a dialog.
 */
public class InstallVlcDependencies {

    private static File getLibDir(Context context) {
        return context.getDir("vlclibs", Context.MODE_PRIVATE);
    }

    public static void checkForDialog(final FragmentActivity activity, final String url) {
        // list() returns null when the folder can't be read, and that counts as not installed, the
        // same as an empty folder.
        String[] installed = getLibDir(activity).list();
        if (installed != null && installed.length > 0) {
            Toast.makeText(activity, "VLC解码库已安装", Toast.LENGTH_SHORT).show();
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("VLC解码库")
                .setMessage("播放需要下载VLC解码库，是否下载？")
                .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The application context is passed on, so the download thread keeps no
                        // reference to the activity.
                        install(activity.getApplicationContext(), url);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private static void install(final Context context, final String url) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // Waits 5 s to connect and 30 s for each read before failing.
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(30000);
                    unzip(conn.getInputStream(), getLibDir(context));
                    ok = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    // A package cut off midway is dropped, so that the download is offered again.
                    delete(getLibDir(context));
                }
                final String msg = ok ? "VLC解码库安装完成" : "VLC解码库下载失败";
                // Toasts must be shown on the main thread, so the result is posted there from this
                // worker thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }.start();
    }

    private static void delete(File dir) {
        File[] files = dir.listFiles();
        // Clears the folder's contents depth first, emptying each child before deleting it; the
        // folder itself stays.
        for (int i = 0; files != null && i < files.length; i++) {
            delete(files[i]);
            files[i].delete();
        }
    }

    private static void unzip(InputStream in, File dir) throws Exception {
        ZipInputStream zin = new ZipInputStream(in);
        byte[] buf = new byte[8192];
        try {
            for (ZipEntry e = zin.getNextEntry(); e != null; e = zin.getNextEntry()) {
                File f = new File(dir, e.getName());
                // Comparing canonical paths shows where the entry really lands: an entry named
                // "../x.so" resolves outside dir and throws, and install then empties the folder.
                // Adding the separator to the prefix keeps a sibling folder whose name begins with
                // dir's name from passing.
                String base = dir.getCanonicalPath(), path = f.getCanonicalPath();
                if (!path.equals(base) && !path.startsWith(base + File.separator))
                    throw new IOException("Zip entry outside target folder: " + e.getName());
                if (e.isDirectory()) {
                    f.mkdirs();
                    continue;
                }
                // Creates the parent folder, since a zip may list a file without a separate entry
                // for its folder.
                f.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(f);
                for (int n; (n = zin.read(buf)) > 0; )
                    out.write(buf, 0, n);
                out.close();
            }
        } finally {
            // Closing the zip stream also closes the connection's input stream under it.
            zin.close();
        }
    }
}
