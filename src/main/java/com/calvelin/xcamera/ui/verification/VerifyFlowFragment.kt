package com.calvelin.xcamera.ui.verification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.calvelin.xcamera.R

/**
 * The verification in progress: shows the photo given as "path" while it is verified from the
 * page given as "scene", then hands over to [VerifyResultFragment].
 */
class VerifyFlowFragment : Fragment() {

    private val viewModel by lazy {
        ViewModelProvider(requireActivity()).get(PictureVerificationCenterVM::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_verify_flow, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val path = arguments?.getString("path") ?: ""
        val scene = arguments?.getString("scene") ?: ""
        Glide.with(this).load(path).into(view.findViewById<ImageView>(R.id.iv_verify_photo))
        viewModel.result.value = null
        viewModel.result.observe(viewLifecycleOwner) { result ->
            if (result != null && isAdded) {
                parentFragmentManager.beginTransaction()
                    .replace(R.id.clVerifyContainer, VerifyResultFragment().apply {
                        arguments = Bundle().apply { putString("path", path) }
                    }, "VerifyResultFragment")
                    .commitAllowingStateLoss()
            }
        }
        viewModel.verify(path, scene)
    }
}
