package com.norrenia.readtext.control;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The offline models of a voice (text model and the voice's speech model), copied once from the
 * app's assets (baidu_tts/) into its files, where the engine reads them. An IOException means the
 * app carries no model for the voice.
 */
public class OfflineResource {
    private static final String ASSET_DIR = "baidu_tts";

    private final String textFilename;
    private final String modelFilename;

    public OfflineResource(Context context, String voiceType) throws IOException {
        File dir = new File(context.getFilesDir(), ASSET_DIR);
        // mkdirs is tried only when the directory is missing. Its failure means the files can't be
        // stored.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("can't make " + dir);
        }
        AssetManager assets = context.getAssets();
        // The text model is shared by every voice; only the speech model depends on voiceType. For
        // example, "F" gives speech_model_F.dat.
        textFilename = copy(assets, "text_model.dat", dir);
        modelFilename = copy(assets, "speech_model_" + voiceType + ".dat", dir);
    }

    private static String copy(AssetManager assets, String name, File dir) throws IOException {
        File target = new File(dir, name);
        // An existing file is taken as complete, because a file gets its final name only by the
        // rename after a full copy.
        if (!target.isFile()) {
            // Throws when the assets carry no such model.
            InputStream in = assets.open(ASSET_DIR + "/" + name);
            // Written under a .tmp name first, so a copy cut short never leaves a partial file
            // under the final name. A leftover .tmp is overwritten next time.
            File tmp = new File(dir, name + ".tmp");
            OutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
            if (!tmp.renameTo(target)) {
                throw new IOException("can't rename " + tmp + " to " + target);
            }
        }
        return target.getAbsolutePath();
    }

    public String getTextFilename() {
        return textFilename;
    }

    public String getModelFilename() {
        return modelFilename;
    }
}
