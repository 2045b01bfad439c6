/*
 * Holds a photo-reminder response made of weekdays, times and a tip text. Its arrays are compared
 * by content, dataIsOk decides whether a reply is usable, and CLEAR_BEAN keeps a shared instance
 * whose fields are all null.
 */
package com.calvelin.xcamera.data.model.bean.remind

import xhey.com.network.model.BaseResponseData
import java.io.Serializable

class TakePhotoRemindModel {

    class TakePhotoRemindData : BaseResponseData(), Serializable {
        var weekly: Array<Int>? = null
        var times: Array<String>? = null
        var tips: String? = null

        /**
         * Arrays are compared by content, so two separately built instances with weekly [1, 3] are
         * equal; a null array equals only another null.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as TakePhotoRemindData

            if (weekly != null) {
                if (other.weekly == null) return false
                if (!weekly.contentEquals(other.weekly)) return false
            } else if (other.weekly != null) return false
            if (times != null) {
                if (other.times == null) return false
                if (!times.contentEquals(other.times)) return false
            } else if (other.times != null) return false
            if (tips != other.tips) return false

            return true
        }

        /**
         * Uses content hashes to match equals, and each null field adds 0.
         */
        override fun hashCode(): Int {
            var result = weekly?.contentHashCode() ?: 0
            result = 31 * result + (times?.contentHashCode() ?: 0)
            result = 31 * result + (tips?.hashCode() ?: 0)
            return result
        }

        companion object {
            /**
             * True only for status 0 with weekly, times and tips all non-null and non-empty, so a
             * tips value of "" fails.
             */
            fun dataIsOk(data: TakePhotoRemindData?): Boolean {
                if (data == null) return false
                return data.status == 0
                        && !(data.weekly.isNullOrEmpty())
                        && !(data.times.isNullOrEmpty())
                        && !(data.tips.isNullOrEmpty())
            }
        }
    }

    companion object {
        /**
         * Its weekly is null, so dataIsOk returns false for it.
         */
        var CLEAR_BEAN: TakePhotoRemindData = TakePhotoRemindData()
    }
}
