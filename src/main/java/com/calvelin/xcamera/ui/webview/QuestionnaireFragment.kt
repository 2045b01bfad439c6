/*
 * Shows a questionnaire web page in a pooled WebView placed inside the hosting activity's
 * questionnaire layout. onViewCreated obtains the WebView, attaches it, wires the close button and
 * the outer layout to dismiss, applies settings and the JavaScript bridge, and then loads the
 * page. Keyboard show and hide callbacks resize the container through adjustHeight. The fragment
 * is removed by the close button, a tap on the outer layout, the back key, or the page calling the
 * bridge. onDestroy detaches the WebView and returns it to the pool.
 */
package com.calvelin.xcamera.ui.webview

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.fragment.KeyboardAwareFragment
import com.calvelin.xcamera.base.mvvm.fragment.OnSoftInputChangedListener
import xhey.com.common.utils.CommonUtils.BuildConfigReader

class QuestionnaireFragment : KeyboardAwareFragment(), OnSoftInputChangedListener {

    /**
     * Comes from WebViewPool and goes back to it in onDestroy. If the pool returns null,
     * onViewCreated stops early and nothing else is wired.
     */
    private var webView: BaseWebview? = null

    /**
     * Looked up in the activity's view tree, not the fragment's own view. The !! throws if the
     * activity or the view is missing.
     */
    lateinit var closeButton: AppCompatImageView
    private var url = ""

    /**
     * Also found through the activity. Its layoutParams are what adjustHeight resizes.
     */
    private var containerLayout: LinearLayout? = null
    private var clQuestionnaire: ConstraintLayout? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_questionnaire, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Returns before any listener or setting is applied, so the later steps all assume a
        // non-null WebView.
        webView = WebViewPool.getInstance().obtain(activity) ?: return
        containerLayout = this@QuestionnaireFragment.activity?.findViewById(R.id.ll_questionnaire)
        containerParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The WebView fills the container in both directions, so its size follows whatever height
        // adjustHeight gives the container.
        containerLayout?.addView(webView, containerParams)
        closeButton = activity?.findViewById<AppCompatImageView>(R.id.btn_close)!!
        clQuestionnaire = this@QuestionnaireFragment.activity?.findViewById(R.id.cl_questionnaire)
        closeButton.setOnClickListener {
            dismissFragment()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // The outer layout also dismisses, so a tap outside the questionnaire closes it the same
        // way the close button does.
        clQuestionnaire?.setOnClickListener {
            dismissFragment()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        setOnSoftInputChangedListener(this)
        initWebView()
        registerJsBridge()
        url = "https://h5.survey.example/sourceCollection"
        // Loads the constant address; the page runs with the settings and bridge registered just
        // above.
        webView?.loadUrl(QUESTIONNAIRE_URL)
    }

    private var containerParams: LinearLayout.LayoutParams? = null
    @SuppressLint("InternalInsetResource", "DiscouragedApi")
    fun adjustHeight(expanded: Boolean) {
        if (!isAdded) return
        val layoutParams = containerLayout?.layoutParams
        val resourceId: Int = activity?.resources?.getIdentifier("status_bar_height", "dimen", "android")!!
        val result = activity?.resources?.getDimensionPixelSize(resourceId)!!
        if (expanded) {
            layoutParams?.height = this.resources.getDimensionPixelOffset(R.dimen.dp_468) - result / 2
        } else {
            layoutParams?.height = resources.getDimensionPixelOffset(R.dimen.dp_518)
        }
        containerLayout?.layoutParams = layoutParams
    }

    /**
     * Exceptions from removal are printed, not thrown. unregisterBackPress runs only if
     * removeFragment returns normally.
     */
    private fun dismissFragment() {
        try {
            if (parentFragmentManager == null) return
            UiUtils.removeFragment(parentFragmentManager, this)
            unregisterBackPress()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        SensorsDataAPI.sharedInstance().showUpWebView(webView, false, true)
        // Passing true also clears disk files. This matters because the pooled WebView may carry
        // cache from an earlier use.
        webView?.clearCache(true)


        webView?.setBackgroundColor(UiUtils.getColor(R.color.white))

        val baseWebChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
            }

            override fun getVideoLoadingProgressView(): View {
                // context!! throws if the fragment is detached when the WebView asks for this
                // view.
                val frameLayout = FrameLayout(context!!)
                frameLayout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                return frameLayout
            }

            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
            }

            override fun onShowFileChooser(
                webView: WebView,
                filePathCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: FileChooserParams
            ): Boolean {
                return true
            }
        }
        webView?.settings?.apply {
            textZoom = 100 //禁止系统字体大小影响web页面
            javaScriptEnabled = true
            loadsImagesAutomatically = true
            useWideViewPort = true
            loadWithOverviewMode = true
            setSaveFormData(true)
            savePassword = true
            setSupportZoom(true)
            setAppCacheEnabled(true)
            setDatabaseEnabled(true)
            setDomStorageEnabled(true)
            allowFileAccess = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            displayZoomControls = false
            val versionName = BuildConfigReader.getVersionName(context)
            // Appends the app version to the view's existing agent string, so the page can read
            // it.
            userAgentString = "$userAgentString TodayCamera/$versionName" //设置UA
        }
        webView?.apply {
            isLongClickable = true
            isScrollbarFadingEnabled = true
            setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)
            isDrawingCacheEnabled = true
            webChromeClient = baseWebChromeClient
            webViewClient = QuestionnaireWebViewClient()
        }
        // Registering the WebView lets long presses on it open a context menu for this fragment.
        webView?.let { registerForContextMenu(it) }
    }

    /**
     * Always returns true, so the back key only closes the questionnaire and goes no further.
     */
    override fun consumeBackPress(): Boolean {
        dismissFragment()
        return true
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * The WebView is removed from its container before recycling. A view that still has a parent
     * cannot be added to another container when the pool hands it out again.
     */
    override fun onDestroy() {
        super.onDestroy()
        containerLayout?.removeAllViews()
        WebViewPool.getInstance().recycle(webView)
    }

    /**
     * The page reaches the bridge as window.android. JavaScript is enabled here again, in case
     * initWebView's settings did not apply.
     */
    private fun registerJsBridge() {
        val jsBridge = JsBridge()
        webView?.settings?.setLightTouchEnabled(true)
        webView?.settings?.setJavaScriptEnabled(true)
        webView?.addJavascriptInterface(jsBridge, "android")
    }

    /**
     * 软键盘隐藏时恢复高度
     */
    override fun onKeyboardHidden() {
        adjustHeight(false)
    }

    /**
     * 软键盘显示时调整高度
     */
    override fun onKeyboardShown() {
        adjustHeight(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * JavascriptInterface methods run on a WebView thread, not the main thread, so the removal is
     * posted to the UI thread. The data argument is not read; any call closes the fragment, and
     * activity!! throws if it is already detached.
     */
    inner class JsBridge {
        @JavascriptInterface
        fun callAndroid(data: String) {
            Logger.instance.logDebug(TAG, "callAndroid back")
            activity!!.runOnUiThread {
                popFragment()
            }
        }
    }

    /**
     * Declared private and not inner, so it holds no reference to the fragment; its overrides only
     * log or call super.
     */
    private class QuestionnaireWebViewClient : WebViewClient() {

        override fun onPageFinished(view: WebView, url: String) {
            Logger.instance.logDebug(TAG, "onPageFinished")
            super.onPageFinished(view, url)
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            Logger.instance.logDebug(TAG, "onPageStarted")
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageCommitVisible(webView: WebView, s: String) {
            super.onPageCommitVisible(webView, s)
        }

        @SuppressLint("WebViewClientOnReceivedSslError")
        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            super.onReceivedSslError(view, handler, error)
        }

        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            super.onReceivedError(view, request, error)
        }

        /**
         * Returning true means the WebView does not load navigations passed through this method,
         * so the questionnaire page stays in place.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return true
        }

    }

    /**
     * Called from the bridge. It uses the same removal helper as dismissFragment but without the
     * back-press unregistration or the try/catch.
     */
    private fun popFragment() {
        UiUtils.removeFragment(parentFragmentManager, this)
    }

    companion object {
        private const val TAG = "QuestionnaireFragment"
        /**
         * The page loaded in onViewCreated.
         */
        private const val QUESTIONNAIRE_URL = "https://h5.survey.example/sourceCollection"
    }


}
