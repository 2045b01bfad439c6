package xhey.com.network.model;

/**
 * The payload part of a reply: status 0 is success, msg tells the reason otherwise.
 */
public class BaseResponseData extends BaseData {

    public static final int STATUS_SUCCESS = 0;

    public static boolean isOk(BaseResponseData data) {
        return data != null && data.status == STATUS_SUCCESS;
    }
}
