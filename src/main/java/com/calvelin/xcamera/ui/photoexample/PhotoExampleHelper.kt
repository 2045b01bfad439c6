package com.calvelin.xcamera.ui.photoexample

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.services.IImageService
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent

/**
 * Shows a watermark's photo example over the camera: its picture and the photo requirement.
 */
object PhotoExampleHelper {
    private const val TAG = "PhotoExample"

    /**
     * isGroup: the example comes with a team's watermark, and says so. A missing example shows an
     * empty requirement without a picture.
     */
    @JvmStatic
    fun show(manager: FragmentManager, isGroup: Boolean, tpsContent: ArrayList<WatermarkContent.TpsContent>?) {
        if (manager.isStateSaved) return
        val dialog = PhotoExampleDialog()
        dialog.arguments = Bundle().apply {
            putBoolean("isGroup", isGroup)
            putSerializable("tpsContent", tpsContent ?: ArrayList<WatermarkContent.TpsContent>())
        }
        dialog.show(manager, TAG)
    }

    class PhotoExampleDialog : DialogFragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.dialog_photo_example, container, false)

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            val isGroup = arguments?.getBoolean("isGroup") ?: false
            @Suppress("UNCHECKED_CAST", "DEPRECATION")
            val parts = arguments?.getSerializable("tpsContent") as? ArrayList<WatermarkContent.TpsContent> ?: ArrayList()
            view.findViewById<TextView>(R.id.tvPhotoExampleTitle).setText(
                if (isGroup) R.string.photo_example_title_group else R.string.photo_example_title
            )
            view.findViewById<TextView>(R.id.tvPhotoExampleRequirement).text =
                parts.firstOrNull { it.sourceType == 1 && it.sourceContent != null }?.sourceContent ?: ""
            val image = view.findViewById<ImageView>(R.id.ivPhotoExample)
            val url = parts.firstOrNull { it.sourceType == 0 }?.sourceContent
            if (url.isNullOrEmpty()) {
                image.visibility = View.GONE
            } else {
                ServiceLocator.getInstance(IImageService::class.java).loadIntoUrl(image, url)
            }
            view.findViewById<View>(R.id.tvPhotoExampleClose).setOnClickListener { dismiss() }
        }
    }
}
