package com.norrenia.upload.listener;

/**
 * The end of an upload: the file's path on the server, or why it failed.
 */
public interface UploadListener {
    /**
     * The path is on the server, the same value UploadInfo.getFilePath holds once the upload is
     * done.
     */
    void UploadSuccess(String path);

    void UploadFailed(String msg);
}
