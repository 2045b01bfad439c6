package xhey.com.network.interceptor;

import xhey.com.network.model.BaseResponse;
import xhey.com.network.model.BaseResponseData;

/**
 * 接口异常监听器
 */
public interface ConnectErrorListener {
    /**
     * @param msg      请求地址
     * @param bodyData 错误信息
     * @param urlinfo  当前 baseUrl
     */
    void onConnectError(String msg, String bodyData, String urlinfo);

    /**
     * token 失效
     *
     * @param response
     */
    void onTokenInvalid(BaseResponse<BaseResponseData> response);

    /**
     * 耗时请求
     *
     * @param ms       耗时(毫秒)
     * @param bodyData 请求地址
     * @param urlinfo  当前 baseUrl
     */
    void onTimeOver(long ms, String bodyData, String urlinfo);
}
