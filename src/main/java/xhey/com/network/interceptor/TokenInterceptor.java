/*
 * Watches each response for an expired-token status without consuming the body. intercept buffers
 * the whole body and reads a cloned copy as text, optionally replacing it with the AES-decrypted
 * "result" field. It parses that text with Gson as BaseResponse<BaseResponseData> and calls the
 * listener's onTokenInvalid when data.status is -101 or -102. Every path that returns hands back
 * the response it received, and decryption and parsing errors are only logged.
 */
package xhey.com.network.interceptor;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONObject;

import xhey.com.network.model.BaseResponse;
import xhey.com.network.model.BaseResponseData;
import xhey.com.network.retrofit2.AESUtil;

public class TokenInterceptor implements Interceptor {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private ConnectErrorListener listener;

    //是否对返回值进行解密
    private boolean decryptEnabled;

    public TokenInterceptor(boolean decryptEnabled, ConnectErrorListener listener) {
        this.listener = listener;
        this.decryptEnabled = decryptEnabled;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {

        Request request = chain.request();
        Response response = chain.proceed(request);

        ResponseBody responseBody = response.body();
        // OkHttp reports -1 when the length is unknown, so only a declared length of zero skips
        // the parse below; chunked bodies are still read.
        long contentLength = responseBody == null ? 0 : responseBody.contentLength();

        // Responses failing HttpHeaders.hasBody, and bodies with a non-identity Content-Encoding, are passed
        // through unread.
        if (!HttpHeaders.hasBody(response)) {
            return response;
        }
        if (isContentEncoded(response.headers())) {
            return response;
        }

        BufferedSource source = responseBody.source();
        // The whole body is pulled into the source's buffer. Reading a clone leaves those bytes in
        // place for the caller that consumes the body later.
        source.request(Long.MAX_VALUE); // Buffer the entire body.
        Buffer buffer = source.getBuffer();

        Charset charset = UTF8;
        MediaType contentType = responseBody.contentType();
        if (contentType != null) {
            try {
                // Uses the Content-Type charset, or UTF-8 if there is none. An unsupported charset
                // returns the response unread.
                charset = contentType.charset(UTF8);
            } catch (UnsupportedCharsetException e) {
                return response;
            }
        }

        if (!isReadable(buffer)) {
            return response;
        }

        if (contentLength != 0) {
            //返回值字符串
            String body = buffer.clone().readString(charset);
            if (decryptEnabled) {
                // If the JSON parse or the decryption throws, body keeps the raw text and is
                // parsed as it is.
                try {
                    //解密返回值中的 result 字段
                    JSONObject obj = new JSONObject(body);
                    String resultStr = obj.optString("result");
                    body = AESUtil.decrypt(resultStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            try {
                //token 失效时回调
                BaseResponse<BaseResponseData> obj = new Gson().fromJson(body, new TypeToken<BaseResponse<BaseResponseData>>() {
                }.getType());

                // Gson returns null for an empty body, so obj can be null here. The resulting
                // exception is caught and logged with the URL and body.
                if (obj.data != null && (obj.data.status == -101 || obj.data.status == -102) && listener != null) {
                    listener.onTokenInvalid(obj);
                }
            } catch (Exception e) {
                Log.e("TokenInterceptor2 error", "request:" + request.url() + " response :" + body);
                e.printStackTrace();
            }

        }

        return response;
    }

    /**
     * Treats the body as text unless one of its first 16 code points, read from at most 64 bytes,
     * is a control character other than whitespace (such as NUL), or the bytes end in the middle
     * of a sequence.
     */
    static boolean isReadable(Buffer buffer) throws EOFException {
        try {
            Buffer prefix = new Buffer();
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false; // Truncated UTF-8 sequence.
        }
    }

    private boolean isContentEncoded(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        // A missing header or "identity" counts as unencoded; "gzip" or any other value returns
        // true.
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
    }


}
