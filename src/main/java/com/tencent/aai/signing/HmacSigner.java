/*
 * Signs a string with HMAC-SHA1 under the key given at construction, using UTF-8 for both key and
 * text. The digest is returned Base64-encoded with newlines removed. Any failure inside HMAC
 * yields an empty string, not an exception.
 */
package com.tencent.aai.signing;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacSigner implements Signer {

    private final String key;

    /**
     * 构造函数
     */
    public HmacSigner(final String key) {
        this.key = key;
    }

    /**
     *  做 sha1 加密, encoded by Base64
     * @param params 待签名串
     */
    @Override
    public String sign(final String params) {
        return signBase64(params, key);
    }

    private String signBase64(String stringToSign, String scretKey) {
        // null means hmacSha1 caught an exception.
        byte[] keyBytes = hmacSha1(stringToSign, scretKey);
        if (keyBytes == null) {
            return "";
        }
        //android 下的base64在加密时会在最后的字符串后面自动添上换行符,所以针对字符串再统一处理一下
        return Base64.encodeToString(keyBytes, Base64.DEFAULT).replaceAll("\n", "");
    }

    private byte[] hmacSha1(String stringToSign, String scretKey) {
        try {
            //强制使用utf-8将String转成byte[]，去除平台差异
            byte[] keyBytes = scretKey.getBytes("utf-8");
            SecretKeySpec signingKey = new SecretKeySpec(keyBytes, "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(signingKey);
            //强制使用utf-8将String转成byte[]，去除平台差异
            byte[] rawHmac = mac.doFinal(stringToSign.getBytes("utf-8"));
            return rawHmac;
        } catch (UnsupportedEncodingException e) {

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        return null;
    }
}
