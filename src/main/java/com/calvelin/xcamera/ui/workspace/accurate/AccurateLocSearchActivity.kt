/*
 * Lets the user search places by text and hands the chosen place back to the activity that opened
 * this screen. Text from the search field passes through an Rx debounce into getSearchResult. For
 * an empty query it resets the screen. Otherwise it sends the stored latitude and longitude with
 * the query to the network service, and the results fill SearchAdapter. Tapping a row reaches
 * itemClickListener, which puts that PlaceItem into the result intent and finishes.
 * currentSearchKey is shared by the request step and the response callback, so only the reply for
 * the latest query changes the UI.
 */
package com.calvelin.xcamera.ui.workspace.accurate

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.data.model.bean.accurate.PlaceItem
import com.calvelin.xcamera.data.model.bean.accurate.PlaceItemData
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.network.service.NetWorkServiceKt
import com.calvelin.xcamera.ui.ItemClickListener
import com.calvelin.xcamera.util.ToastUtils
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import xhey.com.common.utils.CommonUtils
import xhey.com.network.model.BaseResponse

class AccurateLocSearchActivity: BaseActivity() {

    private lateinit var searchAdapter: SearchAdapter

    /**
     * The latest query passed to getSearchResult; any response for a different key is dropped.
     */
    private var currentSearchKey: String = ""

    companion object {

        /**
         * The chosen place comes back under the "searchLocResult" extra with RESULT_OK for
         * requestCode. If the user cancels, finish runs without setResult, so the caller gets the
         * default canceled result.
         */
        fun start(context: Activity, requestCode: Int) {
            context.startActivityForResult(Intent(context, AccurateLocSearchActivity::class.java),
                                           requestCode)
        }

    }

    private val itemClickListener: ItemClickListener<PlaceItem> =
        object : ItemClickListener<PlaceItem> {
            override fun onItemClick(place: PlaceItem?, pos: Int?) {
                onPlaceSelected(place, pos)
            }

            private fun onPlaceSelected(place: PlaceItem?, pos: Int?) {
                // A null place is ignored and the screen stays open.
                place?.run {
                    val intent: Intent = Intent().apply {
                        // The cast selects the Parcelable overload of putExtra, so the caller
                        // reads the value back as a Parcelable extra.
                        putExtra("searchLocResult", place as Parcelable)
                    }
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_accurate_loc_search)
        ViewUtils.setOnClickListeners(cancelClickListener,findViewById<AppCompatTextView>(R.id.accurateSearchCancel))
        // The adapter must exist before getSearchResult("") below, because that call uses
        // searchAdapter.clearItems on the lateinit field.
        searchAdapter = SearchAdapter()
        searchAdapter.setOnItemClickListener(itemClickListener)
        findViewById<RecyclerView>(R.id.searchLocRC).apply {
            layoutManager = LinearLayoutManager(this@AccurateLocSearchActivity)
            adapter = searchAdapter
        }
        // Puts the screen into its empty-query state before any typing: the tip is shown and the
        // list is hidden.
        getSearchResult("")
        // A burst of keystrokes within 15 ms collapses into one query. For example, typing "ab"
        // quickly leads to one getSearchResult("ab") call. The subscription is handed to
        // addDisposable in onSubscribe.
        RxTextView.textChanges(findViewById<AppCompatEditText>(R.id.accurateLocSearch))
            .debounce(15L, TimeUnit.MILLISECONDS)
            // skip the initial text emitted on subscription
            .skip(1)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<CharSequence> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onNext(chars: CharSequence) {
                    getSearchResult(chars.toString())
                }

                override fun onError(e: Throwable) {
                }

            })

        // Posted on the field's own queue, so the keyboard request runs 500 ms later, after the
        // view is attached.
        findViewById<AppCompatEditText>(R.id.accurateLocSearch).postDelayed({
            CommonUtils.KeyboardUtil.showKeyboard(TodayApplication.appContext,findViewById<AppCompatEditText>(R.id.accurateLocSearch))
        },500)
    }

    /**
     * The coordinate type sent with the request is "gcj02" when the application model reports
     * isGcj02, and "wgs84" otherwise.
     */
    private fun getSearchResult(key: String) {
        currentSearchKey = key
        if (TextUtils.isEmpty(key)) {
            searchAdapter.clearItems()
            findViewById<RecyclerView>(R.id.searchLocRC).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.accurateSearchTip).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.accurateSearchTip).apply {
                text = getText(R.string.accurate_search_tip)
            }
        } else {
            val latLng: Array<String>? = PrefsStore.getLocationLatLng()
            // Only a two-entry array, latitude first and longitude second, is used. A null array
            // or any other size shows the data_error toast and sends no request. parseDouble
            // throws on non-numeric text.
            if (latLng != null && latLng.size == 2) {
                val lat: Double = java.lang.Double.parseDouble(latLng[0])
                val lng: Double = java.lang.Double.parseDouble(latLng[1])
                val type: String = if (TodayApplication.getApplicationModel().isGcj02) "gcj02" else "wgs84"
                // Request failures go to DataErrorConsumer, which only shows a toast, so the list
                // and tip keep their previous state.
                networkService.requestPlaceText(lat, lng, key, type)
                    .subscribe({ r: BaseResponse<PlaceItemData> ->
                        if (key != currentSearchKey) return@subscribe
                        // Suppose the user types "ca" and then "caf". If the reply for "ca"
                        // arrives after currentSearchKey has become "caf", the key check returns
                        // before this point and the newer results stay.
                        if (r.data.places != null && r.data.places.size > 0) {
                            findViewById<RecyclerView>(R.id.searchLocRC).visibility = View.VISIBLE
                            findViewById<AppCompatTextView>(R.id.accurateSearchTip).visibility = View.GONE
                            searchAdapter.setItems(r.data.places)
                        } else {
                            if (TextUtils.isEmpty(key)) {
                                findViewById<AppCompatTextView>(R.id.accurateSearchTip).text =
                                    getText(R.string.accurate_search_tip)
                            } else {
                                findViewById<AppCompatTextView>(R.id.accurateSearchTip).text =
                                    getText(R.string.accurate_search_no_result)
                            }
                            findViewById<RecyclerView>(R.id.searchLocRC).visibility = View.GONE
                            findViewById<AppCompatTextView>(R.id.accurateSearchTip).visibility = View.VISIBLE
                        }
                    }, DataErrorConsumer)
            } else {
                ToastUtils.showToastResId(R.string.data_error)
            }
        }
    }

    /**
     * Property initializers run when the activity is constructed, so this listener already exists
     * when onCreate passes it to ViewUtils. The view check means only the cancel button finishes
     * the screen.
     */
    private val cancelClickListener: ThrottledClickListener = ThrottledClickListener(
            View.OnClickListener { view ->
                if (view == findViewById<AppCompatTextView>(R.id.accurateSearchCancel)) {
                    finish()
                }
            })

    /**
     * Created at construction, one per activity instance.
     */
    private val networkService: NetWorkServiceKt = NetWorkServiceImplKt()
}
