package xhey.com.network;

/**
 * A request that failed at the HTTP level: its status code and message.
 */
public class HttpStatusException extends RuntimeException {

    private final int code;

    public HttpStatusException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
