package xhey.com.network.model;

/**
 * A failed reply: the HTTP-level code, the payload's status as errorCode, and its message.
 */
public class ServiceException extends Exception {

    public int httpCode;

    public int errorCode;

    public String msg;

    public ServiceException(int httpCode, int errorCode, String msg) {
        super(msg);
        this.httpCode = httpCode;
        this.errorCode = errorCode;
        this.msg = msg;
    }
}
