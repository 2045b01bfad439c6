package xhey.com.share.model;

import xhey.com.share.content.ShareContent;

/**
 * Share content with a path: for WEIXIN_MINI_PROGRAM the mini program's id, type and page path
 * (the url is the page shown where mini programs can't open); for the other targets the path of
 * a picture to share.
 */
public class ShareParams extends ShareContent {

    private String miniProgramId;
    private int miniProgramType;
    private String path;

    public String getMiniProgramId() {
        return miniProgramId;
    }

    public void setMiniProgramId(String miniProgramId) {
        this.miniProgramId = miniProgramId;
    }

    public int getMiniProgramType() {
        return miniProgramType;
    }

    public void setMiniProgramType(int miniProgramType) {
        this.miniProgramType = miniProgramType;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
