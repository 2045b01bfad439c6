package xhey.com.network.reactivex;

/**
 * A reply whose code is not 200: the code and the server's message.
 */
public class RxServiceException extends RuntimeException {

    private final int code;

    public RxServiceException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
