package xhey.com.share;

/**
 * Where a share or sign-in goes. WEIXIN to SINA_WB and OS_MORE are share targets (OS_MORE is the
 * system's share sheet); PRINT, SAVE_AS_PDF, LOGIN and WORK_REPORT_UGC_UPLOAD name the app's own
 * actions offered beside them.
 */
public enum PlatformType {
    WEIXIN,
    WEIXIN_CIRCLE,
    WEIXIN_MINI_PROGRAM,
    QQ,
    QZONE,
    DING_DING,
    SINA_WB,
    OS_MORE,
    PRINT,
    SAVE_AS_PDF,
    LOGIN,
    WORK_REPORT_UGC_UPLOAD
}
