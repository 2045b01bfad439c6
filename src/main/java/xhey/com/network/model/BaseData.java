/*
 * Holds the status code and message that Gson maps from the "status" and "msg" JSON keys of a
 * response.
 */
package xhey.com.network.model;

import com.google.gson.annotations.SerializedName;

public class BaseData {
    @SerializedName("msg")
    public String msg;

    @SerializedName("status")
    public int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }
}
