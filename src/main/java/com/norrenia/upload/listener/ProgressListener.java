package com.norrenia.upload.listener;

/**
 * Progress of an upload, as a number the caller chooses (e.g. percent).
 */
public interface ProgressListener {
    /**
     * This interface fixes no range; the scale is whatever the reporter uses.
     */
    void onProgress(int value);
}
