/*
 * Base for per-type lists of BeautyItem: a subclass fills a private map in populateParams during
 * construction, and callers then read, select or reset a whole list by BeautyType. The companion
 * holds one shared instance of each provider plus two number helpers.
 */
package com.calvelin.xcamera.beauty

/**
 * 美颜参数管理
 */

abstract class BeautyParamManager {

    private val paramsMap: HashMap<BeautyType, List<BeautyItem>> = HashMap()

    /**
     * populateParams runs here, before any subclass property initializers, so an override must not
     * rely on subclass fields.
     */
    init {
        initParams()
    }

    fun initParams() {
        populateParams(paramsMap)
    }

    fun getParams(type: BeautyType): List<BeautyItem> = paramsMap[type] ?: ArrayList()

    fun setSelected(type: BeautyType, isSelect: Boolean) {
        getParams(type).forEach {
            it.setSelected(isSelect)
        }
    }

    fun resetParams(type: BeautyType) {
        getParams(type).forEach { it.reset() }
    }

    /**
     * 将所有参数加入到参数map中，子类必须实现这个
     */
    abstract fun populateParams(clientMap: HashMap<BeautyType, List<BeautyItem>>)

    enum class BeautyType(var type: Int) {
        BEAUTY_PARAMS(1),
        BEAUTY_FILTER(2)
    }

    companion object {

        private val paramsProvider = BeautyParamsProvider()

        private val filterProvider = BeautyFilterProvider()

        fun getParamsProvider(): BeautyParamManager = paramsProvider

        fun getFilterProvider(): BeautyParamManager = filterProvider

        fun ratio(numerator: Int, denominator: Int) = numerator.toFloat() / denominator

        /**
         * Truncates toward zero, e.g. 0.257 gives 25.
         */
        fun toPercent(value: Float) = (value * 100).toInt()

    }


}
