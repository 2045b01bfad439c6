package xhey.com.share.content;

import android.graphics.Bitmap;

/** A picture to share, given as a bitmap, as a file, or both. */
public class ImageShareContent extends ShareContent {

    private Bitmap image;
    private String imagePath;

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
