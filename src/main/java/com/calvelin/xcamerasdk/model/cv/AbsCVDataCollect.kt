package com.calvelin.xcamerasdk.model.cv

import java.io.Serializable

/**
 * One recognition result as it is reported to the app's CV data upload, keyed by model id.
 */
abstract class AbsCVDataCollect : Serializable
