package com.calvelin.xcamera.calendar

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.services.AlbumService
import com.calvelin.xcamera.data.model.bean.AlbumFile
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * The photos of one day for the calendar's day album, from the phone's album.
 */
class CalendarAlbumViewModel : ViewModel() {

    val albumList = MutableLiveData<List<AlbumFile>>()

    private val disposables = CompositeDisposable()

    /**
     * Posts the album's photos taken from [startTime] (inclusive) to [endTime] (exclusive), in
     * milliseconds; a failed query posts an empty list.
     */
    fun loadAlbums(startTime: Long, endTime: Long) {
        disposables.add(
            ServiceLocator.getInstance(AlbumService::class.java).getAlbums()
                // The album's add date is the media store's date modified, in seconds.
                .map { files -> files.filter { it.addDate * 1000 in startTime until endTime } }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ albumList.value = it }, { albumList.value = emptyList() })
        )
    }

    override fun onCleared() {
        disposables.clear()
    }
}
