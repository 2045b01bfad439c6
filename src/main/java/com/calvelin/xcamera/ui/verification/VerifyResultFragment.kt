package com.calvelin.xcamera.ui.verification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.calvelin.xcamera.R

/**
 * The result of the last verification: the photo given as "path", what kind of picture it is and
 * the checks the verification reported.
 */
class VerifyResultFragment : Fragment() {

    private val viewModel by lazy {
        ViewModelProvider(requireActivity()).get(PictureVerificationCenterVM::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_verify_result, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Glide.with(this).load(arguments?.getString("path") ?: "").into(view.findViewById<ImageView>(R.id.iv_verify_photo))
        viewModel.result.value?.let { (classification, statuses) ->
            view.findViewById<TextView>(R.id.tv_verify_classification).text = classification.desc
            view.findViewById<TextView>(R.id.tv_verify_status).text = statuses.joinToString("\n") { it.name }
        }
    }
}
