/*
 * Streams an OkHttp response body into a memory-mapped file, starting at an already saved byte
 * offset so an interrupted download can resume. downToFile ensures the target directory exists,
 * then saveToFile copies the stream in 4 KB chunks. Each time the whole-number percentage changes,
 * it persists the saved length under the key and notifies the listener on the main dispatcher.
 * Failure and completion both report to the listener, then call DownloadManager.release with that
 * key.
 */
package com.calvelin.xcamera.util.download

import com.calvelin.android.framework.log.Logger
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.channels.FileChannel
import java.text.DecimalFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import xhey.com.common.utils.FileProxy

object FileTool {
    /**
     * Any throwable from saving, including an IOException from mapping or reading, is caught here,
     * so the caller learns of failure only through onError.
     */
    suspend fun downToFile(
        key: String, savePath: String, fileName: String, resumeSize: Long, responseBody: ResponseBody,
        loadListener: LoadListener
    ) {
        val absolutePath = buildSavePath(savePath, fileName)

        if (absolutePath != null) {
            try {
                saveToFile(resumeSize, responseBody, absolutePath, key, loadListener)
            } catch (throwable: Throwable) {
                withContext(Dispatchers.Main) { loadListener.onError(key, throwable) }
                DownloadManager.release(key)
            }
        } else {
            try {
                Logger.instance.logDebug("download", "mkdirs file [$savePath]  error")
                withContext(Dispatchers.Main) {
                    loadListener.onError(
                        key,
                        Throwable("mkdirs file [$savePath]  error")
                    )
                }
                DownloadManager.release(key)
            } catch (throwable: Throwable) {
                withContext(Dispatchers.Main) { loadListener.onError(key, throwable) }
                DownloadManager.release(key)
            }
        }
    }

    @Throws(IOException::class)
    private suspend fun saveToFile(
        resumeSize: Long,
        responseBody: ResponseBody,
        filePath: String,
        key: String,
        loadListener: LoadListener
    ) {
        // With resumeSize 500 and a 1500-byte body, fileLength is 2000 and the mapping below
        // covers bytes 500 to 1999.
        val fileLength = computeTotalLength(resumeSize, responseBody)
        val inputStream = responseBody.byteStream()
        val file = RandomAccessFile(FileProxy(filePath), "rwd")
        val fileChannel = file.channel
        try {
        val mappedByteBuffer = fileChannel.map(
            FileChannel.MapMode.READ_WRITE,
            resumeSize,
            fileLength - resumeSize
        )
        val buffer = ByteArray(1024 * 4)
        var len: Int
        var lastPercent = 0f.toInt()
        var currentSaveLength = resumeSize
        while (inputStream.read(buffer).also { len = it } != -1) {
            mappedByteBuffer.put(buffer, 0, len)
            currentSaveLength += len
            // Percent of the whole file, not of this response: 1000 of 2000 bytes gives 50.
            val progress = (currentSaveLength.toFloat() / fileLength * 100).toInt()
            if (lastPercent != progress) {
                lastPercent = progress
                // The stored resume offset is updated only when the percent changes, so it can
                // trail the bytes actually written.
                DownloadPreferences.saveLong(key, currentSaveLength)
                withContext(Dispatchers.Main) {
                    loadListener.onProgress(key, progress)
                    loadListener.onProgress(key, progress, currentSaveLength, fileLength, currentSaveLength == fileLength)
                }

                if (currentSaveLength == fileLength) {
                    withContext(Dispatchers.Main) { loadListener.onSuccess(key, filePath) }
                    DownloadManager.release(key)
                }
            }
        }
        } finally {
            // Runs whether the copy finishes, the stream ends early or a write throws; the
            // exception still propagates to downToFile.
            inputStream.close()
            file.close()
            fileChannel.close()
        }
    }

    private fun computeTotalLength(resumeSize: Long, responseBody: ResponseBody): Long {
        // Both branches give the same sum, since resumeSize is 0 in the first.
        return if (resumeSize == 0L) responseBody.contentLength() else resumeSize + responseBody.contentLength()
    }

    private fun buildSavePath(savePath: String, fileName: String): String? {
        return if (ensureDirectory(savePath)) {
            "$savePath/$fileName"
        } else {
            null
        }
    }

    /**
     * Returns true when the path already exists, even if it is a regular file rather than a
     * directory.
     */
    private fun ensureDirectory(path: String): Boolean {
        val dir = FileProxy(path)
        return if (!dir.exists()) {
            dir.mkdirs()
        } else {
            true
        }
    }

    /**
     * 格式化单位
     */
    fun formatFileSize(size: Long): String {
        // The pattern always prints one decimal, so exactly 2 GB becomes "2.0GB".
        val df = DecimalFormat("###.0")
        var fileSizeString: String
        // Division keeps the fraction, so 1536 bytes gives 1.5 KB and formats as "1.5KB".
        val gb = size.toDouble() / (1024 * 1024 * 1024)

        if (gb >= 1) {
            fileSizeString = df.format(gb) + "GB"
        } else {
            val mb = size.toDouble() / (1024 * 1024)
            if (mb >= 1) {
                fileSizeString = df.format(mb) + "MB"
            } else {
                val kb = size.toDouble() / 1024
                fileSizeString = if (kb >= 1) {
                    df.format(kb) + "KB"
                } else {
                    // Below 1024 bytes the raw count is shown with no decimal, so 500 gives
                    // "500B".
                    size.toString() + "B"
                }
            }
        }
        return fileSizeString
    }
}
