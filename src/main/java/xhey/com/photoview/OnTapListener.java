package xhey.com.photoview;

/** Taps on a PhotoView: a single tap, and a double tap (which also zooms the picture). */
public interface OnTapListener {

    void onTap();

    void onDoubleTap();
}
