package com.calvelin.xcamera.ui.photoexample

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.calvelin.xcamera.R

/**
 * The photo example's introduction, shown before the first edit: what an example is for, and a
 * button that goes on to the editing page.
 */
class PhotoExampleIntroduceFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_photo_example_introduce, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewModel = ViewModelProvider(requireActivity())[PhotoExampleEditViewModel::class.java]
        view.findViewById<TextView>(R.id.tvPhotoExampleStart).setOnClickListener {
            viewModel.trackAction("start")
            viewModel.finishIntroduce()
        }
    }
}
