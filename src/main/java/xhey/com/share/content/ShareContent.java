package xhey.com.share.content;

import android.graphics.Bitmap;

/**
 * A web page to share: its title, description, address and thumbnail. The other kinds of content
 * extend it.
 */
public class ShareContent {

    private String title;
    private String description;
    private String url;
    private Bitmap thumb;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Bitmap getThumb() {
        return thumb;
    }

    public void setThumb(Bitmap thumb) {
        this.thumb = thumb;
    }
}
