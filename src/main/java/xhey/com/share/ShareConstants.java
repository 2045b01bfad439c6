package xhey.com.share;

public final class ShareConstants {

    /** The server's WeChat share switch (config wechat_share), 1 until the config says otherwise. */
    public static int wechat_share = 1;

    /** Side of the QR code put on a shared report PDF, in pixels. */
    public static final int PDF_QRCODE_SIZE = 300;

    /** The share link's business type (&type=) for a report PDF; location QR codes carry 7. */
    public static final int SHARE_BUSINESS_TYPE_PDF = 8;

    private ShareConstants() {
    }
}
