package xhey.com.network.retrofit2;

/**
 * Stand-in: the app's cipher for the texts it hides (push messages, shared contents, exif
 * comments, replies) is keyed by a value from its native library, which this build has not got.
 * This class keeps the calls' shape and decodes nothing: encrypt and decrypt hand the text back
 * unchanged, so what one writes the other reads.
 */
public class AESUtil {

    private static String key;

    public static void initKey(String value) {
        key = value;
    }

    public static String encrypt(String text) {
        return text;
    }

    public static String decrypt(String text) {
        return text;
    }
}
