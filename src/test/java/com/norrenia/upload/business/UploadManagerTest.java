/*
 * Checks that an interrupted chunked upload starts over when the server has dropped its temporary
 * file. setUp starts a local ContentServer on a free port and writes a random file of two full 1
 * MiB blocks plus 1000 bytes. interruptAfterFirstBlock runs an upload whose FileDbDao cancels it
 * once the stored start position moves past zero, then zeroes the local first block and returns
 * the saved record. The test deletes that temp file's row on the server, uploads again with a new
 * manager, and compares the downloaded file with the changed local bytes.
 */
package com.norrenia.upload.business;

import android.content.Context;

import cn.edu.zafu.coreprogress.listener.impl.UIProgressRequestListener;

import com.norrenia.contentserver.ContentServer;
import com.norrenia.upload.bean.UploadInfo;
import com.norrenia.upload.db.FileDbDao;
import com.norrenia.upload.listener.UploadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A contribution's file sent as ReportUploadManager sends it, in 1 MiB blocks to the upload
 * server: stopped after the first block, it starts over when the server no longer has the temp
 * file (a resume is ReportBackJobsTest's).
 */
@RunWith(RobolectricTestRunner.class)
public class UploadManagerTest {
    /**
     * Block size of 1 MiB, matching the blocks the upload sends.
     */
    private static final int BLOCK = 1024 * 1024;
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> results = new ArrayList<String>();
    private ContentServer server;
    private String base;
    private File file;
    private byte[] bytes;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server pick a free port; base is built from the port it actually got.
        server = ContentServer.start(0);
        base = "http://127.0.0.1:" + server.getPort();
        // 2 × 1048576 + 1000 = 2098152 bytes, so the upload needs three blocks, the last one
        // partial.
        bytes = new byte[BLOCK * 2 + 1000];
        // A fixed seed gives the same content on every run.
        new Random(7).nextBytes(bytes);
        file = new File(context.getCacheDir(), "clip.mp4");
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private UploadManager manager() {
        // Each call builds a new manager for the server's upload endpoint, so the second upload
        // shares no in-memory state with the cancelled one.
        UploadManager manager = new UploadManager(context, base + "/upload/server?kind=video", "seed-token-1");
        manager.isUpload = true;
        return manager;
    }

    private final UploadListener listener = new UploadListener() {
        @Override
        public void UploadSuccess(String path) {
            results.add("ok " + path);
        }

        @Override
        public void UploadFailed(String msg) {
            results.add("failed " + msg);
        }
    };

    /** The progress that a screen would show; the test reads what arrived instead. */
    private static class Progress extends UIProgressRequestListener {
        @Override
        public void onUIRequestProgress(long bytesWritten, long contentLength, boolean done) {
        }
    }

    private byte[] download(String path) throws Exception {
        InputStream in = new URL(base + path).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Reads until read returns -1 at end of stream.
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }

    /**
     * Sends the first block, then stops as a cancel from the screen would. The local file's first
     * block is then changed: the server keeps the old one unless the upload starts over.
     */
    private UploadInfo interruptAfterFirstBlock() throws Exception {
        final UploadManager manager = manager();
        manager.setFileDbDao(new FileDbDao(context) {
            @Override
            public void updateInfo(UploadInfo info) {
                super.updateInfo(info);
                // updateInfo is called as progress is saved; the first time the start position is
                // past zero, one block has been sent, and cancel stops the rest.
                if (info.getStartPos() > 0) manager.cancel();
            }
        });
        // A cancelled upload returns no path.
        assertNull(manager.upload(file.getPath(), true, new Progress(), listener));
        RandomAccessFile local = new RandomAccessFile(file, "rw");
        // Overwrites the first block locally with zeros; the server still holds the old random
        // block for it.
        local.write(new byte[BLOCK]);
        local.close();
        // A fresh FileDbDao shows that the record was persisted, not only held by the cancelled
        // manager.
        return new FileDbDao(context).getSingleInfo(file.getPath());
    }

    @Test
    public void uploadStartsOverWhenTheServerLostTheTempFile() throws Exception {
        String lost = interruptAfterFirstBlock().getFileTempName();
        // Deletes the server's row for the temp file named in the saved record, so the next upload
        // cannot resume into it.
        server.remove("upload_files", server.find("upload_files", "name", lost));

        String path = manager().upload(file.getPath(), true, new Progress(), listener);
        // The new path must not end with the dropped temp name.
        assertTrue(path, !path.endsWith("/" + lost));
        // Exactly one listener call, a success with the returned path.
        assertEquals("[ok " + path + "]", results.toString());
        // Expected bytes get the same zeroed first block; had the upload resumed, the server would
        // still hold the old block there and the comparison would fail.
        System.arraycopy(new byte[BLOCK], 0, bytes, 0, BLOCK);
        assertArrayEquals(bytes, download(path));
    }
}
