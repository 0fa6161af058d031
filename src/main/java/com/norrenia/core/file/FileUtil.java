package com.norrenia.core.file;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps Java-serialized objects in the app's files folder, one sub-folder per account
 * (files/&lt;accountId&gt;/&lt;fileName&gt;).
 */
public class FileUtil {

    /** Writes the object; a failure (e.g. an object that is not Serializable) leaves no file. */
    public static synchronized void saveFileByAccountId(Context context, String fileName, String accountId, Object data) {
        // Both methods lock the class, so a read never overlaps a write made through them.
        File file = getFile(context, fileName, accountId);
        // Creates files/<accountId> on the first write; an existing folder is left as it is.
        file.getParentFile().mkdirs();
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
            try {
                out.writeObject(data);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Removes a partly written file so a later read finds none rather than a broken one.
            file.delete();
        }
    }

    /** The stored object, or null when there is none or it can't be read. */
    public static synchronized Object getFileByAccountId(Context context, String fileName, String accountId) {
        File file = getFile(context, fileName, accountId);
        // A missing file, or a folder of that name, reads as none.
        if (!file.isFile()) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static File getFile(Context context, String fileName, String accountId) {
        return new File(new File(context.getFilesDir(), accountId == null ? "" : accountId), fileName);
    }
}
