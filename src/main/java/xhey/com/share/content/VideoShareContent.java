package xhey.com.share.content;

/** A video to share, reached at the content's url. */
public class VideoShareContent extends ShareContent {
}
