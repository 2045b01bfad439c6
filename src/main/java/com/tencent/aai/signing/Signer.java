package com.tencent.aai.signing;

/**
 *
 *  对需鉴权的通信消息进行签名
 *
 */
public interface Signer {

    /**
     * @param params 待签名串
     * @return 签名串
     */
    String sign(final String params);

}
