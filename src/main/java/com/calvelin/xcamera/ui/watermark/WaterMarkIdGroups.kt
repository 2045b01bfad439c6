/*
 * Holds fixed lists of watermark id strings in a companion object and answers membership questions
 * by exact string match against them. Each query reads only its own list, so one id can belong to
 * several groups at once, as "10" is both primary and in the full list.
 */
package com.calvelin.xcamera.ui.watermark

class WaterMarkIdGroups {
    companion object IdGroupQuery {
        private val primaryIds = listOf(
            "10",
            "20",
            "21",
            "27",
            "43",
            "35",
            "46",
            "50", "45"
        )

        /**
         * Holds one id, so isSingle is true only for "34".
         */
        private val singleIds = listOf("34")

        fun getPrimaryIds():List<String>{
            return primaryIds
        }

        fun isPrimary(id:String):Boolean{
            return getPrimaryIds().contains(id)
        }

        fun isSingle(id:String):Boolean{
            return singleIds.contains(id)
        }

        private val secondaryIds = listOf(
            "52",
            "47",
            "54",
            "55",
            "56",
        )

        fun getSecondaryIds():List<String>{
            return secondaryIds
        }

        fun isSecondary(id:String):Boolean{
            return getSecondaryIds().contains(id)
        }

        /**
         * This is a separate list, not built from primaryIds and secondaryIds, so isInAll answers
         * only from what is written here. An id added to a group counts here only if it is also
         * added to this list.
         */
        private val allIds = listOf(
            "10",
            "20",
            "21",
            "27",
            "43",
            "35",
            "46",
            "50", "45",

            "44",
            "51",
            "53",

            "52",
            "54",
            "55",
            "56",

        )

        fun isInAll(baseId:String):Boolean{
            return allIds.contains(baseId)
        }
    }
}
