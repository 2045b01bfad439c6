package com.calvelin.xcamera.ui.workspace.checkin.model;

import java.io.Serializable;

/**
 * One exported file in the download list. state: 0 exporting, 1 waiting for download, 2
 * downloading (progress 0-100), 3 downloaded, 4 failed. fileSize is in bytes.
 */
public class DownloadFileData implements Serializable {
    private int exportResult;
    private String fileName;
    private String exportURL;
    private int state;
    private long fileSize;
    private int progress;

    public int getExportResult() {
        return exportResult;
    }

    public void setExportResult(int exportResult) {
        this.exportResult = exportResult;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getExportURL() {
        return exportURL;
    }

    public void setExportURL(String exportURL) {
        this.exportURL = exportURL;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
