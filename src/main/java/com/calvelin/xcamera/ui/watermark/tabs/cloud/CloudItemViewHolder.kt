/*
 * Declares CloudItemViewHolder as a ViewModel with no state or behavior.
 */
package com.calvelin.xcamera.ui.watermark.tabs.cloud

import androidx.lifecycle.ViewModel

class CloudItemViewHolder : ViewModel()
