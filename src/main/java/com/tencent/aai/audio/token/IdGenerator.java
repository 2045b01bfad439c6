/*
 * Produces 16-character lowercase hex IDs by MD5-hashing a per-process salt, the current time
 * twice and eight random alphanumerics, then keeping the middle half of the digest. The salt is
 * computed once when the class loads, from a random UUID's hashCode.
 */
package com.tencent.aai.audio.token;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IdGenerator {

    private final static Logger logger = LoggerFactory.getLogger(IdGenerator.class);

    /**
     * 生成16进制的MD5串
     *
     * @param str  源串
     * @param isLong 是否需要 32 位结果
     * @return  MD5 串
     */
    private static String md5Hex(final String str, final boolean isLong) {
        StringBuffer md5StrBuff = new StringBuffer("");
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(str.getBytes());
            byte byteData[] = messageDigest.digest();

            for (int i = 0; i < byteData.length; i++) {
                // Pads bytes below 0x10 with a leading zero, e.g. 0x0a becomes "0a", so the
                // 16-byte digest always gives 32 characters.
                if ((0xff & byteData[i]) < 0x10) {
                    md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteData[i]));
                } else {
                    md5StrBuff.append(Integer.toHexString(0xFF & byteData[i]));
                }
            }
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, the buffer stays empty and substring(8, 24) below throws for
            // the short form.
            e.printStackTrace();
        }

        if (isLong) {
            return md5StrBuff.toString();
        } else {
            // Keeps characters 8 to 23, the middle 16 of the 32.
            return md5StrBuff.toString().substring(8, 24);
        }
    }

    /**
     * 生成随机字符串, 由数字和字母组成, 用于随机数
     *
     * @param length 期望长度
     */
    private static String randomString(final int length) {
        String str = "zxcvbnmlkjhgfdsaqwertyuiopQWERTYUIOPASDFGHJKLZXCVBNM1234567890";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            // 62 matches the alphabet length: 26 lowercase letters, 26 uppercase letters and 10
            // digits.
            int number = random.nextInt(62);
            sb.append(str.charAt(number));
        }
        return sb.toString();
    }

    /**
     * String sessionSalt 是为了让session_id具有唯一性而设置的全局盐.
     * 取值由 UUID 生成
     */
    private static String sessionSalt = String.valueOf(UUID.randomUUID().hashCode());

    /**
     * 生成唯一的 session_id
     *
     * @return 16 位的 session_id
     */
    public static String generateId(final long iPositionNum) {
        // Current milliseconds multiplied by 1,000,000, as a decimal string.
        String nanotimeNum1 = System.currentTimeMillis() * 1000 * 1000 + "";
        long currentTimeNum = System.currentTimeMillis();
        String sessionId = md5Hex(sessionSalt + nanotimeNum1 + randomString(8) + currentTimeNum,
                false);

        return sessionId;
    }

}
