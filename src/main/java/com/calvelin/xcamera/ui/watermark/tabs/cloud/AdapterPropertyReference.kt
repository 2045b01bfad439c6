/*
 * Exposes the adapter property of a given CloudWatermarkFragment2 as a bound, mutable property
 * reference, so get and set read and write that fragment's adapter directly.
 */
package com.calvelin.xcamera.ui.watermark.tabs.cloud

import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class AdapterPropertyReference(receiver: CloudWatermarkFragment2) : MutablePropertyReference0Impl(
    receiver,
    CloudWatermarkFragment2::class.java,
    "adapter",
    "getAdapter()Lcom/calvelin/xcamera/ui/watermark/tabs/cloud/CloudWatermarkAdapter;",
    0
) {
    override fun get(): Any? {
        return (this.receiver as CloudWatermarkFragment2).adapter
    }

    override fun set(value: Any?) {
        (this.receiver as CloudWatermarkFragment2).adapter = value as CloudWatermarkAdapter
    }
}
