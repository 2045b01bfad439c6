package com.calvelin.xcamera.ui.photoexample

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.calvelin.xcamera.R
import com.calvelin.xcamera.services.ServiceRegistry
import com.calvelin.xcamera.ui.album.PictureImageLoader
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import java.io.File

/**
 * Edits the photo example: the example picture (picked from the album, or removed) and the photo
 * requirement text. The activity saves it.
 */
class PhotoExampleEditFragment : Fragment() {
    private lateinit var viewModel: PhotoExampleEditViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_photo_example_edit, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(requireActivity())[PhotoExampleEditViewModel::class.java]
        val imageView = view.findViewById<ImageView>(R.id.ivPhotoExampleImage)
        val addView = view.findViewById<TextView>(R.id.tvPhotoExampleAddImage)
        val deleteView = view.findViewById<ImageView>(R.id.ivPhotoExampleDelete)
        val requirementEdit = view.findViewById<EditText>(R.id.etPhotoExampleRequirement)

        viewModel.image.observe(viewLifecycleOwner) { picture ->
            val hasPicture = !picture.isNullOrEmpty()
            imageView.visibility = if (hasPicture) View.VISIBLE else View.GONE
            deleteView.visibility = if (hasPicture) View.VISIBLE else View.GONE
            addView.visibility = if (hasPicture) View.GONE else View.VISIBLE
            if (!hasPicture) {
                imageView.setImageDrawable(null)
            } else if (picture.startsWith("http")) {
                ServiceRegistry.imageService.loadIntoUrl(imageView, picture)
            } else {
                ServiceRegistry.imageService.loadIntoFile(imageView, File(picture), 0)
            }
        }
        requirementEdit.setText(viewModel.requirement.value)
        requirementEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                viewModel.setRequirement(s?.toString() ?: "")
            }
        })
        val pick = View.OnClickListener {
            viewModel.trackAction("addPhoto")
            pickPicture()
        }
        addView.setOnClickListener(pick)
        imageView.setOnClickListener(pick)
        deleteView.setOnClickListener {
            viewModel.trackAction("deletePhoto")
            viewModel.setImage("")
        }
    }

    private fun pickPicture() {
        PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
            .imageEngine(PictureImageLoader.getInstance())
            .maxSelectNum(1)
            .imageSpanCount(3)
            .isCamera(true)
            .isCompress(false)
            .forResult(object : OnResultCallbackListener<LocalMedia?> {
                override fun onCancel() {
                }

                // Only the first picked picture is used.
                override fun onResult(result: MutableList<LocalMedia?>?) {
                    result?.firstOrNull()?.realPath?.let { viewModel.setImage(it) }
                }
            })
    }
}
