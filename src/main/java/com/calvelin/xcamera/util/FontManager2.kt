/*
 * Downloads named font files on demand, stores them in a fonts folder under the app's files
 * directory, and hands each caller a Typeface. Each FontEntry first returns its cached Typeface,
 * then tries a file already on disk, and otherwise downloads once while queuing callers who arrive
 * meanwhile. Download results reach those queued consumers on the main thread. Entries are built
 * in the initializer and looked up by their name's hash code.
 */
package com.calvelin.xcamera.util

import android.graphics.Typeface
import androidx.collection.SparseArrayCompat
import androidx.core.util.Consumer
import com.calvelin.android.framework.log.AppContext
import com.calvelin.android.framework.log.UiUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.LinkedBlockingDeque
import xhey.com.common.utils.FileProxy

object FontManager2 {

    class FontEntry(val name: String,private val url: String){

        private val fontsDir: String

        private var filePath:String

        private var typeface:Typeface? = null

        @Volatile
        private var loading = false

        private val callbacks: LinkedBlockingDeque<Consumer<Typeface>> = LinkedBlockingDeque<Consumer<Typeface>>()

        init {
            fontsDir= AppContext.application.filesDir.absoluteFile.toString()+"/fonts/"
            filePath=fontsDir+name
        }

        fun load(listener: Consumer<Typeface>?) {
            val current = typeface
            if (current != null) {
                listener?.accept(current)
                return
            }
            val fontFile = FileProxy(filePath)
            // A file from an earlier download is parsed synchronously and the result goes to the
            // caller on its own thread; if parsing fails, typeface stays null and the listener
            // receives null.
            if (fontFile.exists()) {
                createTypeface(filePath)
                listener?.accept(typeface)
                return
            }
            if (loading) {
                addCallback(listener)
                return
            }
            loading = true
            addCallback(listener)
            FileDownloadManager.getInstance().downloadFile(url, fontsDir, name, object : FileDownloadManager.StringCallback {
                override fun onSuccess(filePath: String) {
                    createTypeface(filePath)
                    dispatchCallbacks()
                    loading = false
                }

                override fun onError(message: String) {
                    // Queued listeners are notified even on failure, getting whatever typeface
                    // holds, and the file is removed so the next load retries the download.
                    dispatchCallbacks()
                    FileUtil.deleteFileByPath(this@FontEntry.filePath)
                    loading = false
                }
            })
        }


        private fun createTypeface(filePath: String) {
            try {
                val temp = Typeface.createFromFile(filePath)
                // A result equal to Typeface.DEFAULT counts as a failed parse, so the file is
                // deleted and a later load downloads it again.
                if (temp == Typeface.DEFAULT) {
                    FileProxy(filePath).delete()
                } else {
                    typeface = temp
                }
            } catch (throwable: Throwable) {
                FileProxy(filePath).delete()
            }
        }


        private fun dispatchCallbacks() {
            if (UiUtils.isMainThread()) {
                deliverTypeface()
            } else {
                AndroidSchedulers.mainThread().scheduleDirect(Runnable { deliverTypeface() })
            }
        }

        private fun deliverTypeface() {
            for (consumer in callbacks) {
                consumer.accept(typeface)
            }
            callbacks.clear()
        }

        private fun addCallback(listener: Consumer<Typeface>?) {
            // Duplicates are skipped by equality, so a consumer passed twice during one download
            // is called once.
            if (listener != null && !callbacks.contains(listener)) {
                callbacks.add(listener)
            }
        }
    }


    private val fonts: SparseArrayCompat<FontEntry> = SparseArrayCompat<FontEntry>()

    init {
        val font75W = FontEntry("HYXinRenWenSong75W", "https://fonts.example/fonts/HYXinRenWenSong75W.ttf")
        val font55W = FontEntry("HYXinRenWenSong55W", "https://fonts.example/fonts/HYXinRenWenSong55W.ttf")
        fonts.put(font55W.name.hashCode(), font55W)
        fonts.put(font75W.name.hashCode(), font75W)
    }


    /**
     * A name with no entry does nothing, and the consumer is never called.
     */
    fun loadFont(type:String,consumer: Consumer<Typeface>?) {
        val entry = fonts.get( type.hashCode())
        entry?.load(consumer)
    }

}
