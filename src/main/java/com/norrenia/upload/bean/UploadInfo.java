package com.norrenia.upload.bean;

/**
 * The upload state of one local file: the server's temp file, how far it is written, and the
 * server path once the upload is done (empty until then).
 */
public class UploadInfo {
    private String fileName;
    /**
     * This starts empty, and setFilePath never stores null, so an empty string means the upload
     * has not finished yet.
     */
    private String filePath = "";
    private String fileTempName;
    /**
     * The position in the server's temp file where the next write starts; a resumed upload goes on
     * from here.
     */
    private int startPos;

    public UploadInfo(String fileName) {
        this.fileName = fileName;
    }

    /** The local path of the file. */
    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath == null ? "" : filePath;
    }

    public String getFileTempName() {
        return fileTempName;
    }

    public void setFileTempName(String fileTempName) {
        this.fileTempName = fileTempName;
    }

    public int getStartPos() {
        return startPos;
    }

    public void setStartPos(int startPos) {
        this.startPos = startPos;
    }
}
