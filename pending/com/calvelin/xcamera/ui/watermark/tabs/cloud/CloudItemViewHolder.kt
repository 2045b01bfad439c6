package com.calvelin.xcamera.ui.watermark.tabs.cloud

import androidx.lifecycle.ao

/**
 * Declares no members of its own.
 */
class CloudItemViewHolder : ao()
