package xhey.com.share.model;

import xhey.com.share.content.ShareContent;

/** A file to share, such as a sheet or a PDF, under the name the receiver sees. */
public class FileShareContent extends ShareContent {

    private String filePath;
    private String fileName;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
