package com.calvelin.xcamera.ui.logo.viewmodel

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.Size
import androidx.databinding.ObservableArrayList
import androidx.lifecycle.ViewModel
import com.bumptech.glide.Glide
import com.calvelin.android.framework.util.Xlog
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent.LogoTemplateBean.DecorBean
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import xhey.com.common.utils.CommonUtils
import xhey.com.network.model.BaseResponse

/**
 * The decorations that the logo ornament editor lists, and their images.
 */
class OrnamentViewModel : ViewModel() {
    private val tag = "OrnamentViewModel"
    private val events = ObserveSchedulers.Channels()
    private val decors = ObservableArrayList<DecorBean>()
    private val networkService = NetWorkServiceImplKt()
    private var loading: Disposable? = null

    fun eventBus(): ObserveSchedulers.Channels = events

    fun decorItems(): ObservableArrayList<DecorBean> = decors

    /**
     * Fills the list with the decorations the server offers; a failed request leaves it as it was
     * and shows the network error.
     */
    fun loadDecors() {
        loading?.dispose()
        val deviceId = CommonUtils.DeviceInfoUtil.getDeviceId(TodayApplication.appContext)
        loading = networkService.requestLogoDecorations(deviceId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (BaseResponse.isOk(it) && it.data != null) {
                    decors.clear()
                    decors.addAll(it.data.decorations.orEmpty())
                } else {
                    events.channel(ObserveSchedulers.toastEvent()).value = TodayApplication.appContext.getString(R.string.network_error)
                }
            }, {
                Xlog.e(tag, "load decors error $it")
                events.channel(ObserveSchedulers.toastEvent()).value = TodayApplication.appContext.getString(R.string.network_error)
            })
    }

    /**
     * The decoration's image at size and its cover at coverSize, in that order (Int.MIN_VALUE keeps
     * the original size). An image that does not load comes as a transparent ColorDrawable.
     */
    fun loadDecorDrawables(url: String?, coverUrl: String?, size: Size, coverSize: Size): Observable<List<Drawable>> =
        Observable.fromCallable { listOf(loadDrawable(url, size), loadDrawable(coverUrl, coverSize)) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    private fun loadDrawable(url: String?, size: Size): Drawable {
        return try {
            Glide.with(TodayApplication.appContext).load(url).submit(size.width, size.height).get()
        } catch (e: Exception) {
            Xlog.e(tag, "load decor image $url error $e")
            ColorDrawable(Color.TRANSPARENT)
        }
    }

    override fun onCleared() {
        super.onCleared()
        loading?.dispose()
    }
}
