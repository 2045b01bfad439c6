/*
 * Runs a full-screen logo search panel: the user types a keyword, and the widget pages through
 * results from the network service into a two-column grid that ends in a full-width footer row.
 * From there the user can pick a result or upload an image of their own. A search stores the
 * keyword in searchHistory and tells the LoadLayout to reload. The PagedDataSource built in
 * setupLoadLayout reads that history, and the lastPageCond cursor in each response decides whether
 * another page can be fetched and, through hasKeyword, which text the footer shows. Picking a logo
 * downloads it and opens the cropper through a ResultFragment, while uploading opens the image
 * picker first and then the cropper; when a crop URI comes back, either path sets result 1200 on
 * the host and finishes it.
 */
package com.calvelin.xcamera.ui.watermark.logo

import com.calvelin.android.framework.ServiceLocator
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.Editable
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.framework.widget.WidgetLayoutConfig
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.services.IImageService
import com.calvelin.android.framework.ui.load.LoadAdapter
import com.calvelin.android.framework.ui.load.ItemViewHolder
import com.calvelin.android.framework.ui.load.LoadLayout
import com.calvelin.android.framework.ui.load.LoadState
import com.calvelin.android.framework.ui.load.PagedDataSource
import com.calvelin.android.framework.ui.load.RecyclerLoadBuilder
import com.calvelin.android.framework.ui.mvvm.BaseWidget
import com.calvelin.android.framework.ui.mvvm.WidgetData
import com.calvelin.android.framework.ui.widget.SimpleTextWatcher
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.ResultFragment
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.logo.LogoItem
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.network.service.NetWorkServiceKt
import com.calvelin.xcamera.network.service.NetworkStatusUtil
import com.calvelin.xcamera.ui.crop.CropImageViewActivity
import com.calvelin.xcamera.ui.groupwatermark.GroupWatermarkLogoViewModel
import com.calvelin.xcamera.ui.setting.ContactUsFragment
import com.calvelin.xcamera.ui.watermark.logo.page.LogoPlaceholderViewModel
import com.calvelin.xcamera.ui.widget.GridSpacingItemDecoration
import com.calvelin.xcamera.util.EventReporter
import com.calvelin.xcamera.util.FileUtil
import com.calvelin.xcamera.util.SensorAnalyzeDataCenter
import com.calvelin.xcamera.util.ToastUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.io.File
import java.util.ArrayList
import xhey.com.common.utils.CommonUtils
import xhey.com.common.utils.CommonUtils.NetworkUtils2
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.services.LogService
import com.calvelin.android.framework.util.Xlog

/**
 * Widget bound to a LogoPlaceholderViewModel whose views come from widget_search_logo and are
 * looked up through findCachedViewById.
 */
class LogoSearchWidget(lifecycleOwner: LifecycleOwner) : BaseWidget<WidgetData, LogoPlaceholderViewModel>(lifecycleOwner) {
    private val TAG = "LogoSearchWidget"
    /**
     * True while the last response carried a non-empty lastPageCond, so more pages exist. The
     * footer shows the search-more text when this is true and the contact-service text when it is
     * false. It starts true, so the footer offers more results before any response arrives.
     */
    private var hasKeyword = true
    /**
     * Paging cursor from the last response. A first-page fetch clears it, and while it is empty
     * loadNextPage returns null, so no further page is requested.
     */
    private var lastPageCond = ""
    /**
     * Supplies the layout and the slide-in and slide-out animations used when the widget is shown
     * and dismissed.
     */
    override fun getWidgetConfig(): WidgetLayoutConfig {
        return WidgetLayoutConfig(0)
            .apply {
                layoutId = R.layout.widget_search_logo
                animationResId = R.anim.slide_from_right
                exitAnimationResId = R.anim.slide_out_to_right
            }
    }

    override fun getViewModelClass(): Class<LogoPlaceholderViewModel> {
        return LogoPlaceholderViewModel::class.java
    }

    /**
     * Copied from SensorAnalyzeDataCenter.process when views are bound and sent as the process
     * field of click events. It also decides which upload event the cancel button reports.
     */
    var processType: String = ""
        private set
    /**
     * Mirrors the text last set on the footer's action view. The click handlers compare it with
     * the contact-service string to tell which mode the footer is in.
     */
    private var actionText: String = ""
    /**
     * Scoped to the host's ViewModelStore, so it is shared with other screens of the same
     * activity. It is created lazily, so context must be a ViewModelStoreOwner when it is first
     * read, which in this code happens only on the cancel click.
     */
    private val logoViewModel by lazy { ViewModelProvider(context as ViewModelStoreOwner).get(GroupWatermarkLogoViewModel::class.java) }

    /**
     * Wires the search box, the clear and cancel buttons and the result list, then focuses the box
     * and opens the keyboard so typing can start at once.
     */
    override fun onViewModelBinding() {
        super.onViewModelBinding()

        // Read once at bind time, so later changes to the global value are not seen here.
        processType = SensorAnalyzeDataCenter.process
        (findCachedViewById(R.id.searchEt) as AppCompatEditText).setOnEditorActionListener { _, actionId, event ->
            if ((findCachedViewById(R.id.searchEt) as AppCompatEditText).text.isNullOrBlank()) {
                // A blank query never starts a search. Returning false leaves the action to the
                // editor's default handling.
                return@setOnEditorActionListener false
            }
            // The IME search action runs the search. If it was some other action, an accompanying
            // Enter key event also runs it.
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    doSearch()
                    return@setOnEditorActionListener true
                }
            }
            when (event?.keyCode) {
                KeyEvent.KEYCODE_ENTER -> {
                    doSearch()
                    return@setOnEditorActionListener true
                }
            }
            return@setOnEditorActionListener false
        }

        (findCachedViewById(R.id.searchEt) as AppCompatEditText).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                (findCachedViewById(R.id.clearIv) as AppCompatImageView).visibility = if (s?.toString()?.isNotBlank() == true) View.VISIBLE else View.GONE
                if (s.isNullOrBlank()) {
                    (findCachedViewById(R.id.cancelTv) as AppCompatTextView).setText(R.string.cancel)
                } else {
                    (findCachedViewById(R.id.cancelTv) as AppCompatTextView).setText(R.string.search)
                }
            }
        })

        // Both clicks are routed to onViewClicked.
        ViewUtils.setOnClickListeners(getClickListener(), findCachedViewById(R.id.cancelTv) as AppCompatTextView, findCachedViewById(R.id.clearIv) as AppCompatImageView)
        setupLoadLayout()
        (findCachedViewById(R.id.searchEt) as AppCompatEditText).requestFocus()
        UiUtils.showKeyboard((findCachedViewById(R.id.searchEt) as AppCompatEditText))
    }

    /**
     * Replaces the history with the current, untrimmed text, so afterwards searchHistory holds
     * exactly one keyword. fetch sends that keyword and trackSearch reads it at index 0. The
     * reload goes through loadFirstPage, which resets the paging cursor. The label is reset to
     * cancel because the search has been submitted.
     */
    private fun doSearch() {
        searchHistory.clear()
        val keyword = (findCachedViewById(R.id.searchEt) as AppCompatEditText).text.toString()
        keyword.trim().endsWith("logo")
        searchHistory.add(keyword)
        (findCachedViewById(R.id.loadLayout) as LoadLayout).loadData()
        UiUtils.hideKeyboard((findCachedViewById(R.id.searchEt) as AppCompatEditText))
        (findCachedViewById(R.id.cancelTv) as AppCompatTextView).setText(R.string.cancel)
    }

    /**
     * The cancel button's role comes from its current label, so the labels set in afterTextChanged
     * and doSearch must stay in step with the check below.
     */
    override fun onViewClicked(v: View) {
        if (v === (findCachedViewById(R.id.clearIv) as AppCompatImageView)) {
            (findCachedViewById(R.id.searchEt) as AppCompatEditText).text?.clear()
            return
        }

        if (v === (findCachedViewById(R.id.cancelTv) as AppCompatTextView)) {
            // The label equals the search string only while the box holds text, so in that case
            // the click runs a search instead of closing.
            val cancel = UiUtils.getString(R.string.search)
            if (TextUtils.equals(cancel, (findCachedViewById(R.id.cancelTv) as AppCompatTextView).text.toString())) {
                doSearch()
            } else {
                // Cancel path: the click is reported with the place of the last search, which is
                // directSearch until a further page has been loaded and searchMore after that.
                ServiceLocator.getInstance(LogService::class.java).track("logo_search_result_click",
                    JsonHelper.JsonBuilder()
                        .put("clickItem", "cancel")
                        .put("process", processType)
                        .put("place", searchPlace)
                        .getJson()
                )
                // An extra upload-page event is sent only when the logo flow came from an item
                // edit page. Watermark processes report it through EventReporter, and any other
                // process sends a collage event with the view model's ids.
                if (logoViewModel.watermarkType == "itemEditPage") {
                    if (processType == "watermark") {
                        EventReporter.reportWatermarkLogoUpload("logoSearchResultPage", logoViewModel.groupId, logoViewModel.watermarkId)
                    } else {
                        ServiceLocator.getInstance(LogService::class.java).track(
                            "enter_collage_logo_search_upload_page",
                            JsonHelper.JsonBuilder()
                                .put("place", "logoSearchResultPage")
                                .put("baseID", logoViewModel.watermarkName)
                                .put("processType", SensorAnalyzeDataCenter.processType)
                                .put("collageTemplateID", logoViewModel.watermarkCategory)
                                .put("groupID", logoViewModel.groupId)
                                .getJson()
                        )
                    }
                }
                // When the search is the activity's entry point, closing finishes the whole
                // activity; otherwise only this widget is dismissed.
                if ("_search_logo" == LogoAddActivity.sourceFrom) {
                    (context as FragmentActivity).finish()
                } else {
                    consumeBackPress()
                }
            }
            return
        }
    }

    /**
     * Returns false when sourceFrom is _search_logo, so the back press falls through to the
     * activity. Otherwise it hides the keyboard, dismisses the widget and reports the press as
     * handled.
     */
    override fun consumeBackPress(): Boolean {
        return if ("_search_logo" == LogoAddActivity.sourceFrom) {
            false
        } else {
            UiUtils.hideKeyboard((findCachedViewById(R.id.searchEt) as AppCompatEditText))
            dismiss()
            true
        }
    }

    /**
     * Asks the list to load more; this is reached only from the footer's search-more action.
     */
    private fun showLoadingView() {
        (findCachedViewById(R.id.loadLayout) as LoadLayout).loadMore()
    }

    /**
     * Grid cell for one logo. A tap is accepted only after Glide has delivered the image; the logo
     * is then downloaded and cropped, and the crop result is handed back to the host activity.
     */
    inner class LogoItemHolder(view: View) : ItemViewHolder<LogoItem>(view) {
        private var disposable: Disposable? = null
        override fun onClick(v: View?) {
            if (v === itemView) {
                // Until the image is shown, a tap only shows a retry-later toast. The auto-track
                // call is made on this early return as well, so the click is still recorded.
                if (!imageLoaded) {
                    ToastUtils.showToast(UiUtils.getString(R.string.is_loading_retry_later))
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }

                // The keyword sent is the current box text, which can differ from the searched
                // keyword if the user has edited the box since the search.
                val keyword = (findCachedViewById(R.id.searchEt) as AppCompatEditText?)?.text?.toString() ?: ""
                data?.let { item ->
                    ServiceLocator.getInstance(LogService::class.java).track("search_result_choose_logo",
                        JsonHelper.JsonBuilder()
                            .put("logoType", item.type.toString())
                            .put("logoId", item.id)
                            .put("transparent", item.transparent.toString())
                            .put("keyword", keyword)
                            .getJson()
                    )
                    // The place is searchMore when the footer is in contact-service mode, meaning
                    // no further pages remain, and directSearch otherwise.
                    if (TextUtils.equals(UiUtils.getString(R.string.click_to_contact_customer_service), actionText)) {
                        ServiceLocator.getInstance(LogService::class.java).track("logo_search_result_click",
                            JsonHelper.JsonBuilder()
                                .put("clickItem", "logo")
                                .put("logoId", item.id)
                                .put("keyword", keyword)
                                .put("process", processType)
                                .put("place", "searchMore")
                                .getJson()
                        )
                    } else {
                        ServiceLocator.getInstance(LogService::class.java).track("logo_search_result_click",
                            JsonHelper.JsonBuilder()
                                .put("clickItem", "logo")
                                .put("logoId", item.id)
                                .put("keyword", keyword)
                                .put("process", processType)
                                .put("place", "directSearch")
                                .getJson()
                        )
                    }

                    val activity = context as FragmentActivity? ?: throw NullPointerException("null cannot be cast to non-null type androidx.fragment.app.FragmentActivity")
                    // The first callback receives the ResultFragment, which downloadAndCrop uses
                    // to start the cropper. The second callback receives the cropper's returned
                    // result.
                    ResultFragment.showResultFragment(activity, { downloadAndCrop(it, item, keyword) }, { result ->
                        val cropUri = result?.data?.getStringExtra("_crop_uri_result")
                        Logger.debug("traceLog", "selectPic:$cropUri")
                        // If no crop URI comes back, nothing happens and the search stays open.
                        cropUri?.let {
                            context?.let { host ->
                                val intent = Intent()
                                // Result 1200 gives the caller the logo id, the current keyword,
                                // the cropped file path and the original logo URL.
                                intent.putExtra("logoId", item.id)
                                intent.putExtra("keyword", (findCachedViewById(R.id.searchEt) as AppCompatEditText?)?.text?.toString() ?: "")
                                intent.putExtra("_select_logo_path", it)
                                intent.putExtra("_original_logo_url", result?.data?.getStringExtra("_original_logo_url") ?: "")
                                // Set only on this search-result path, not on the upload path.
                                SensorAnalyzeDataCenter.logoEnterPage = "logoCropPage"
                                host.setResult(1200, intent)
                                host.finish()
                            }
                        }
                    })
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }

        /**
         * Cleared on every bind and set by Glide's ready callback. onClick checks it before
         * accepting a tap.
         */
        private var imageLoaded = false

        init {
            ViewUtils.setOnClickListeners(clickListener, itemView)
        }

        /**
         * Holders are reused across items, so the old image and the readiness flag are cleared
         * before the new load starts. Types 1 and 2 keep the grey placeholder background, and
         * every other type gets a different background colour.
         */
        override fun bind(item: LogoItem?, position: Int) {
            super.bind(item, position)
            disposable?.dispose()
            imageLoaded = false

            var holderColor = 0xFFD7D7D7.toInt()
            itemView.setBackgroundColor(holderColor)

            val coverIv = itemView.findViewById<AppCompatImageView>(R.id.coverIv)
            coverIv.setImageDrawable(null)

            val type = item?.type
            if (type == 1 || type == 2) {
                itemView.setBackgroundColor(holderColor)
            } else {
                itemView.setBackgroundColor(-0x1)
            }
            item?.url?.let { url ->
                Logger.i(TAG, "logo url=$url")
                Glide.with(coverIv)
                    .load(url)
                    .listener(object : RequestListener<Drawable> {
                        // Returning false from both callbacks lets Glide go on to update the
                        // target itself, setting the drawable on success or its error handling on
                        // failure.
                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                            Logger.i(TAG, "logo load failed,url= $url")
                            return false
                        }

                        override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                            Logger.i(TAG, "logo resource ready,url= $url")
                            imageLoaded = true
                            return false
                        }
                    })
                    .into(coverIv)
            }
        }
    }

    /**
     * Full-width footer row with two actions: search more, which switches to contact service once
     * no pages remain, and upload your own picture. Its mode follows hasKeyword.
     */
    inner class SearchMoreHolder(view: View) : ItemViewHolder<LogoItem>(view) {
        init {
            ViewUtils.setOnClickListeners(clickListener, itemView.findViewById<AppCompatTextView>(R.id.clickToSearchMoreTv), itemView.findViewById<AppCompatTextView>(R.id.clickToUploadPic))
        }

        override fun bind(item: LogoItem?, position: Int) {
            super.bind(item, position)
            refreshActionText()
        }

        /**
         * Sets the label from hasKeyword and copies it into actionText. fetch calls this after
         * each response, so a footer that is already bound updates without being rebound.
         */
        fun refreshActionText() {
            itemView.findViewById<AppCompatTextView>(R.id.clickToSearchMoreTv).text = if (hasKeyword) UiUtils.getString(R.string.click_to_search_more) else UiUtils.getString(R.string.click_to_contact_customer_service)
            itemView?.findViewById<AppCompatTextView>(R.id.clickToSearchMoreTv)?.text?.let {
                actionText = it.toString()
            }
        }

        override fun onClick(v: View?) {
            when (v) {
                // In contact-service mode the tap opens ContactUsFragment. Otherwise it checks the
                // network and loads the next page.
                itemView.findViewById<AppCompatTextView>(R.id.clickToSearchMoreTv) -> {
                    if (TextUtils.equals(UiUtils.getString(R.string.click_to_contact_customer_service), actionText)) {
                        ServiceLocator.getInstance(LogService::class.java).track("logo_search_result_click",
                            JsonHelper.JsonBuilder()
                                .put("clickItem", "contactUs")
                                .put("process", processType)
                                .put("place", "searchMore")
                                .getJson()
                        )
                        ContactUsFragment().show(context.supportFragmentManager, "logoSearchResult")
                    } else {
                        ServiceLocator.getInstance(LogService::class.java).track("logo_search_result_click",
                            JsonHelper.JsonBuilder()
                                .put("clickItem", "searchMore")
                                .put("process", processType)
                                .put("place", "directSearch")
                                .getJson()
                        )

                        // When offline, an error toast is shown and no load starts. The click is
                        // still auto-tracked before returning.
                        if (!NetworkUtils2.isNetworkAvailable(context)) {
                            ToastUtils.showToastResId(R.string.network_error)
                            SensorsDataAutoTrackHelper.trackViewOnClick(v)
                            return
                        }
                        showLoadingView()
                    }
                }
                // Both modes report the same upload event and differ only in the place field.
                itemView.findViewById<AppCompatTextView>(R.id.clickToUploadPic) -> {
                    if (TextUtils.equals(UiUtils.getString(R.string.click_to_contact_customer_service), actionText)) {
                        ServiceLocator.getInstance(LogService::class.java).track("logo_search_result_click",
                            JsonHelper.JsonBuilder()
                                .put("clickItem", "upload")
                                .put("process", processType)
                                .put("place", "searchMore")
                                .getJson()
                        )
                    } else {
                        ServiceLocator.getInstance(LogService::class.java).track("logo_search_result_click",
                            JsonHelper.JsonBuilder()
                                .put("clickItem", "upload")
                                .put("process", processType)
                                .put("place", "directSearch")
                                .getJson()
                        )
                    }

                    // Two ResultFragments are chained. The first starts the picker through
                    // pickImage, and when it returns a URI the second opens the cropper on that
                    // image with an empty LogoItem, because the image did not come from search.
                    val activity = hostActivity as FragmentActivity? ?: throw NullPointerException("null cannot be cast to non-null type androidx.fragment.app.FragmentActivity")
                    ResultFragment.showResultFragment(activity, { pickImage(it) }, { result ->
                        val pickedUri = result?.data?.data
                        pickedUri?.let { uri ->
                            // The picked image goes through the cropper before it is returned
                            ResultFragment.showResultFragment(activity, { openCropFromUri(activity, it, uri, LogoItem()) }, { cropResult ->
                                val cropUri = cropResult?.data?.getStringExtra("_crop_uri_result")
                                cropUri?.let {
                                    context?.let { host ->
                                        val intent = Intent()
                                        // Unlike the search-result path, this result carries no
                                        // logo id and no keyword.
                                        intent.putExtra("_select_logo_path", it)
                                        intent.putExtra("_original_logo_url", cropResult?.data?.getStringExtra("_original_logo_url") ?: "")
                                        host.setResult(1200, intent)
                                        host.finish()
                                    }
                                }
                            })
                        }
                    })
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }

    }

    /**
     * Opens an image picker that asks for JPEG, PNG or WebP. The result comes back through the
     * given fragment with request code 10011.
     */
    private fun pickImage(fragment: ResultFragment) {
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = "image/*"
        intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/jpeg", "image/png", "image/webp"))
        fragment.startActivityForResult(intent, 10011)
    }

    /**
     * GIFs, detected by MIME type, are refused with a toast. Other images go to
     * CropImageViewActivity with request code 1201 and a LogoParam holding an empty history.
     * Nothing happens when activity is null.
     */
    private fun openCropFromUri(activity: FragmentActivity?, fragment: ResultFragment, uriImage: Uri, item: LogoItem) {
        activity?.let {
            val type = FileUtil.getMimeType(uriImage)
            if (TextUtils.equals("image/gif", type)) {
                ToastUtils.showToastResId(R.string.not_support_format)
            } else {
                val intent = Intent(it, CropImageViewActivity::class.java)
                intent.putExtra("_crop_pic_uri", uriImage)
                intent.putExtra("_source_from", "fromLogoSearch")
                intent.putExtra("searchLogoParam", LogoParam(item, arrayListOf()))
                fragment.startActivityForResult(intent, 1201)
            }
        }
    }

    /**
     * The most recently created footer holder. fetch and showNoMoreToast reach the footer through
     * it, and it is replaced whenever the creator builds a new one.
     */
    private var moreHolder: SearchMoreHolder? = null
    /**
     * Builds the paged data source and the grid, then binds them to the LoadLayout with refresh
     * and automatic load-more turned off. As a result, further pages load only through the
     * footer's search-more action.
     */
    private fun setupLoadLayout() {
        val dataSource = object : PagedDataSource<LogoItem> {
            override fun loadFirstPage(): Observable<MutableList<LogoItem>>? {
                return fetch(false)
            }

            override fun loadNextPage(): Observable<MutableList<LogoItem>>? {
                return fetch(true)
            }

            // isLoad false means a first page and clears the cursor; isLoad true means a next page
            // and returns null when no cursor is left. Example: a response with lastPageCond "abc"
            // makes the next fetch send "abc". A response with a null cursor sets it to "" and
            // hasKeyword to false, so later next-page calls return null and the footer switches to
            // contact mode.
            private fun fetch(isLoad: Boolean): Observable<MutableList<LogoItem>>? {
                // Copied, so the request and its tracking both use the keyword as it was at call
                // time, even if doSearch replaces the history while the request is running.
                val keywords = ArrayList(searchHistory)
                if (!isLoad) {
                    lastPageCond = ""
                } else if (TextUtils.isEmpty(lastPageCond)) {
                    return null
                }

                return networkService.searchLogo(CommonUtils.DeviceInfoUtil.getDeviceId(context), keywords, lastPageCond)
                    .map { response ->
                        NetworkStatusUtil.errorResponse(context as FragmentActivity, response)?.let {
                            Xlog.e("traceLog", it)
                            throw it
                        }
                        lastPageCond = response.data.lastPageCond ?: ""
                        hasKeyword = !lastPageCond.isNullOrEmpty()
                        // Posted to the main thread because it changes a view.
                        AndroidSchedulers.mainThread().scheduleDirect {
                            moreHolder?.refreshActionText()
                        }

                        // GIF logos are filtered out
                        val list = response.data.logoItems.filter { !it.url.endsWith(".gif") }
                        // Runs after hasKeyword has been updated, so the check uses this
                        // response's cursor and the filtered list.
                        showNoMoreToast(list)
                        trackSearch(isLoad, keywords, list)
                        return@map list.toMutableList()
                    }
            }
        }

        val loadLayout = RecyclerLoadBuilder.forActivity<LogoItem, ItemViewHolder<LogoItem>>(context)
            .setItemViewTypeProvider { position ->
                val dataList = ((findCachedViewById(R.id.loadLayout) as LoadLayout).adapter as LoadAdapter<LogoItem, ItemViewHolder<LogoItem>>).getItems()
                // Positions inside the data use each item's own type, the first position after the
                // data is the footer, and any later position gets -1. With 5 logos, positions 0 to
                // 4 take item types, 5 is typeFooter and 6 is -1.
                if (position < dataList.size) {
                    dataList[position].type
                } else if (position == dataList.size) {
                    typeFooter
                } else {
                    -1
                }
            }
            .setViewHolderCreator { viewType ->
                if (viewType != typeNormal && viewType != typeFeatured && viewType != typeMore) {
                    // Every type other than 1, 2 or 3 gets a SearchMoreHolder, which covers both
                    // the footer type and -1, and each one created replaces moreHolder.
                    moreHolder = SearchMoreHolder(ViewUtils.inflate(context, findCachedViewById(R.id.loadLayout) as LoadLayout, R.layout.item_search_more_logo))
                    moreHolder as ItemViewHolder<LogoItem>
                } else {
                    LogoItemHolder(ViewUtils.inflate(context, findCachedViewById(R.id.loadLayout) as LoadLayout, R.layout.item_search_logo))
                }
            }
            .setItemCountProvider {
                val oldCount = ((findCachedViewById(R.id.loadLayout) as LoadLayout).adapter as LoadAdapter<LogoItem, ItemViewHolder<LogoItem>>).getItems()
                // Zero while empty, so the empty state view shows; otherwise the count is the data
                // size plus two, e.g. 7 for 5 logos.
                if (oldCount.isEmpty()) {
                    0
                } else {
                    // Extra positions after the data for the footer rows
                    oldCount.size + 2
                }
            }
            .setLayoutManager(object : GridLayoutManager(context, 2) {
                // The alert is hidden while the list is settling. When the list is idle or being
                // dragged, the alert shows only if canScrollDown(1) is false.
                override fun onScrollStateChanged(state: Int) {
                    super.onScrollStateChanged(state)
                    if (state == RecyclerView.SCROLL_STATE_SETTLING) {
                        (findCachedViewById(R.id.alertTv) as AppCompatTextView).visibility = View.GONE
                        return
                    }
                    if (state == RecyclerView.SCROLL_STATE_IDLE || state == RecyclerView.SCROLL_STATE_DRAGGING) {
                        (findCachedViewById(R.id.alertTv) as AppCompatTextView).visibility = if ((findCachedViewById(R.id.loadLayout) as LoadLayout).canScrollDown(1)) {
                            View.GONE
                        } else {
                            View.VISIBLE
                        }
                    }
                }

                // Repeats the check after each layout and also requires data, so an empty list
                // never shows the alert.
                override fun onLayoutCompleted(state: RecyclerView.State?) {
                    super.onLayoutCompleted(state)
                    val oldCount = ((findCachedViewById(R.id.loadLayout) as LoadLayout).adapter as LoadAdapter<LogoItem, ItemViewHolder<LogoItem>>).getItems()
                    if (!(findCachedViewById(R.id.loadLayout) as LoadLayout).canScrollDown(1) && oldCount.isNotEmpty()) {
                        (findCachedViewById(R.id.alertTv) as AppCompatTextView).visibility = View.VISIBLE
                    } else {
                        (findCachedViewById(R.id.alertTv) as AppCompatTextView).visibility = View.GONE
                    }
                }
            })
            .setItemDecoration(GridSpacingItemDecoration(2, UiUtils.dpToPx(3f), false))
            .setSpanSizeProvider { viewType ->
                if (viewType == typeNormal || viewType == typeFeatured || viewType == typeMore) 1 else 2
            }
            .setStateViewProvider {
                // Empty-state view whose contact button runs contactService.
                val emptyView = ViewUtils.inflate(context, findCachedViewById(R.id.loadLayout) as LoadLayout, R.layout.item_search_logo_empty)
                emptyView.findViewById<AppCompatTextView>(R.id.contactServiceTv)
                    .setOnClickListener {
                        contactService()
                        SensorsDataAutoTrackHelper.trackViewOnClick(it)
                    }
                emptyView
            }
            .setNoMoreText("")
            .setStateListener { state ->
                when (state) {
                    // clickTipTv is visible only when results are loaded. An error that happens
                    // while data is already shown only raises a toast and keeps the current list.
                    LoadState.EMPTY -> {
                        (findCachedViewById(R.id.clickTipTv) as AppCompatTextView).visibility = View.GONE
                    }
                    LoadState.LOADED -> {
                        (findCachedViewById(R.id.clickTipTv) as AppCompatTextView).visibility = View.VISIBLE
                    }
                    LoadState.MORE_LOADED -> {
                        (findCachedViewById(R.id.clickTipTv) as AppCompatTextView).visibility = View.VISIBLE
                    }
                    LoadState.LOAD_ERROR -> {
                        (findCachedViewById(R.id.clickTipTv) as AppCompatTextView).visibility = View.GONE
                    }
                    LoadState.LOAD_ERROR_WITH_DATA -> {
                        ToastUtils.showToastResId(R.string.network_error)
                    }
                    else -> {
                    }
                }
            }
            .setLoadMoreEnabled(true)
            .build((findCachedViewById(R.id.loadLayout) as LoadLayout), dataSource)

        (findCachedViewById(R.id.loadLayout) as LoadLayout).refreshEnabled = false
        (findCachedViewById(R.id.loadLayout) as LoadLayout).loadMoreEnabled = false
        (findCachedViewById(R.id.loadLayout) as LoadLayout).setEnableRefresh(false)
        (findCachedViewById(R.id.loadLayout) as LoadLayout).bindDataSource(loadLayout, true)
    }

    /**
     * After any next page has loaded, searchPlace stays searchMore for the rest of the widget's
     * life, which also changes the cancel event. resultType records a type only when it differs
     * from the one before it: types 1,1,2,2,1 give ["1","2","1"]. Reading keywords[0] requires a
     * non-empty history.
     */
    private fun trackSearch(isLoad: Boolean, keywords: ArrayList<String>, items: List<LogoItem>) {
        if (isLoad) {
            searchPlace = "searchMore"
        }
        val params = JsonHelper.JsonBuilder()
        params.put("place", searchPlace)
        var lastType = 0
        params.put("keyword", keywords[0])
        val resultType = ArrayList<String>()
        items.forEach {
            if (lastType != it.type) {
                lastType = it.type
                resultType.add("$lastType")
            }
        }
        params.putArray("resultType", resultType)
        Xlog.track("logo_search", params.getJson())
    }

    /**
     * Lazy id-to-view cache over contentView. It returns null without caching when contentView is
     * missing. A null lookup result is stored, but it reads as a miss, so it is queried again on
     * the next call.
     */
    private var viewCache: HashMap<Int, View?>? = null
    fun findCachedViewById(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            val root = contentView ?: return null
            view = root.findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    /**
     * Starts as directSearch and is switched by trackSearch. It is also sent with the cancel click
     * event.
     */
    private var searchPlace = "directSearch"
    /**
     * Filled only by doSearch, which keeps it to a single entry.
     */
    private var searchHistory = mutableListOf<String>()
    private var networkService: NetWorkServiceKt = NetWorkServiceImplKt()

    /**
     * Types 1 to 3 are logo cells one column wide; typeFooter spans both columns.
     */
    private val typeNormal = 1
    private val typeFeatured = 2
    private val typeMore = 3
    private val typeFooter = 4
    private var searchType = "directSearch"
    /**
     * Copies the wechat_number string resource to the clipboard and confirms with a toast. context
     * must be an Activity.
     */
    private fun contactService() {
        val weChat = UiUtils.getString(R.string.wechat_number)
        UiUtils.copyToClipboard(context as Activity, weChat)
        ToastUtils.showToast(UiUtils.getString(R.string.copied_developer_wechat_to_add))
    }

    /**
     * Downloads the logo through the image service and rejects GIFs by MIME type. Any other image
     * opens the cropper with the search history, the keyword and request code 1201. A download
     * error shows the network-error toast.
     */
    private fun downloadAndCrop(fragment: ResultFragment, item: LogoItem, keyword: String) {
        context?.let {
            ServiceLocator.getInstance(IImageService::class.java)
                .downloadFile(item.url)
                .subscribe(
                    { file: File ->
                        val type = FileUtil.getMimeType(Uri.fromFile(file))
                        if (TextUtils.equals("image/gif", type)) {
                            ToastUtils.showToastResId(R.string.not_support_format)
                        } else {
                            val intent = Intent(context, CropImageViewActivity::class.java)
                            intent.putExtra("_crop_pic_uri", Uri.fromFile(file))
                            intent.putExtra("_source_from", "fromLogoSearch")
                            intent.putExtra("searchLogoParam", LogoParam(item, searchHistory))
                            intent.putExtra("keyword", keyword)
                            fragment.startActivityForResult(intent, 1201)
                        }

                    }, { NetworkErrorConsumer.showNetworkError(it) })
        }
    }

    /**
     * Toasts only when a footer exists, no further pages remain, the list already has items, and
     * this page brought none after GIF filtering.
     */
    private fun showNoMoreToast(list: List<LogoItem>) {
        moreHolder?.itemView?.let {
            if (!hasKeyword && (findCachedViewById(R.id.loadLayout) as LoadLayout).adapter.getItems().isNotEmpty() && list.isEmpty()) {
                ToastUtils.showToast(UiUtils.getString(R.string.has_no_more_picture))
            }
        }
    }

    /**
     * Every download failure maps to the same network-error toast, whatever the throwable is.
     */
    private object NetworkErrorConsumer {
        fun showNetworkError(throwable: Throwable) {
            ToastUtils.showToastResId(R.string.network_error)
        }
    }

}
