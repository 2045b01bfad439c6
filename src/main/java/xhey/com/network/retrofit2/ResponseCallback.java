package xhey.com.network.retrofit2;

/** Told that a reply came from another host than the current one, and the caller deals with it. */
public interface ResponseCallback {

    void setHandled(boolean handled);
}
