package com.calvelin.xcamera.data.model.bean.fence

/**
 * The two fence states that are no fence: not known yet, and outside every fence. They differ in
 * fenceID, so equals tells them apart from each other and from a real fence.
 */
@JvmField
val UNKNOWN = GeoFenceData("unknown", null, null, 0, "", "", 0.0, 0.0, "")

@JvmField
val OUTSIDE_FENCE = GeoFenceData("outside_fence", null, null, 0, "", "", 0.0, 0.0, "")
