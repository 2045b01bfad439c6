package com.calvelin.xcamera.ui.photoexample

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.services.ServiceRegistry

/**
 * Shows a watermark's photo example: its example picture and photo requirement, for the team's
 * watermark or the user's own.
 */
object PhotoExampleHelper {
    private const val TAG = "PhotoExampleDialog"

    @JvmStatic
    fun show(manager: FragmentManager, isGroup: Boolean, content: ArrayList<WatermarkContent.TakePhotoStandard>?) {
        if (manager.isStateSaved || manager.findFragmentByTag(TAG) != null) return
        val parts = ArrayList((content ?: arrayListOf()).map { PhotoExampleItem(it.sourceType, it.sourceContent ?: "") })
        PhotoExampleDialog().apply {
            arguments = Bundle().apply {
                putBoolean(PhotoExampleEditViewModel.EXTRA_IS_GROUP, isGroup)
                putParcelableArrayList(PhotoExampleEditViewModel.EXTRA_EXAMPLE, parts)
            }
        }.show(manager, TAG)
    }

    class PhotoExampleDialog : DialogFragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.dialog_photo_example, container, false)

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            val args = requireArguments()
            val parts = args.getParcelableArrayList<PhotoExampleItem>(PhotoExampleEditViewModel.EXTRA_EXAMPLE) ?: arrayListOf()
            val picture = parts.firstOrNull { it.sourceType == PhotoExampleItem.TYPE_IMAGE }?.sourceContent ?: ""
            val requirement = parts.firstOrNull { it.sourceType == PhotoExampleItem.TYPE_TEXT }?.sourceContent ?: ""
            view.findViewById<TextView>(R.id.tvPhotoExampleTitle).text =
                if (args.getBoolean(PhotoExampleEditViewModel.EXTRA_IS_GROUP)) "团队拍照要求" else "拍照要求"
            view.findViewById<TextView>(R.id.tvPhotoExampleRequirement).text = requirement
            val imageView = view.findViewById<ImageView>(R.id.ivPhotoExampleImage)
            if (picture.isEmpty()) {
                imageView.visibility = View.GONE
            } else {
                ServiceRegistry.imageService.loadIntoUrl(imageView, picture)
            }
            view.findViewById<TextView>(R.id.tvPhotoExampleClose).setOnClickListener { dismissAllowingStateLoss() }
        }

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
            super.onCreateDialog(savedInstanceState).apply { setCanceledOnTouchOutside(true) }
    }
}
