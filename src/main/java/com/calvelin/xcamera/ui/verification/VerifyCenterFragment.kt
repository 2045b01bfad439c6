package com.calvelin.xcamera.ui.verification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.ui.album.PictureImageLoader

/**
 * The verification center, shown when the screen opens without a photo: the user picks one photo
 * from the album, which is then verified in [VerifyFlowFragment].
 */
class VerifyCenterFragment : Fragment() {

    private val viewModel by lazy {
        ViewModelProvider(requireActivity()).get(PictureVerificationCenterVM::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_verify_center, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.tv_verify_pick).setOnClickListener {
            viewModel.onCenterPageAction("choosePhoto")
            PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
                .imageEngine(PictureImageLoader.getInstance()).maxSelectNum(1).imageSpanCount(3).isCamera(false)
                .forResult(object : OnResultCallbackListener<LocalMedia?> {
                    override fun onCancel() {}

                    override fun onResult(result: MutableList<LocalMedia?>?) {
                        // A cancelled or empty pick changes nothing; only the first photo is verified.
                        val path = result?.firstOrNull()?.realPath ?: return
                        if (!isAdded) return
                        parentFragmentManager.beginTransaction()
                            .replace(R.id.clVerifyContainer, VerifyFlowFragment().apply {
                                arguments = Bundle().apply {
                                    putString("path", path)
                                    putString("scene", "verifyCenterPage")
                                }
                            }, "VerifyFlowFragment")
                            .commitAllowingStateLoss()
                    }
                })
        }
    }
}
