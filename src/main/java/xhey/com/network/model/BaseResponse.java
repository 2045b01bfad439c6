package xhey.com.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * The envelope of every server reply: the HTTP-level code and messages, and the payload in data.
 */
public class BaseResponse<T> {

    public static final int CODE_OK = 200;

    @SerializedName("code")
    public int code;

    @SerializedName("msg")
    public String msg;

    @SerializedName("toast_msg")
    public String toast_msg;

    @SerializedName("data")
    public T data;

    /**
     * A reply is ok when it is present and its code is 200.
     */
    public static boolean isOk(BaseResponse<?> response) {
        return response != null && response.code == CODE_OK;
    }
}
