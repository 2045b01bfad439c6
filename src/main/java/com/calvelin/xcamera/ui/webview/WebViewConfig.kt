package com.calvelin.xcamera.ui.webview

/**
 * A title for the next web page opened, shown in place of the page's own title. The page takes it
 * when it opens, so it applies once.
 */
object WebViewConfig {
    @JvmStatic
    var pageTitle: String? = null
}
