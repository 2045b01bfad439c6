package xhey.com.common.multitype

/**
 * Something that registers its item types on a MultiTypeAdapter.
 */
interface AdapterRegistrar {
    fun registerTo(adapter: MultiTypeAdapter)
}
