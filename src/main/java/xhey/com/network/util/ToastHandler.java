package xhey.com.network.util;

/** Shows the network layer's messages to the user; the app hands one in at start. */
public interface ToastHandler {

    void showToast(String message);
}
