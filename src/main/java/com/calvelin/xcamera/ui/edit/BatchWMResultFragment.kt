package com.calvelin.xcamera.ui.edit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calvelin.android.framework.util.Xlog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.calvelin.xcamera.R
import org.greenrobot.eventbus.EventBus

/**
 * The sheet shown once a batch is saved: how many photos went to the album, and a button that
 * ends the batch.
 */
class BatchWMResultFragment : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_batch_wm_result, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.atvBatchResultSaved).text =
            "已保存${BatchWMResultActivity.batchResultList.size}张照片到相册"
        view.findViewById<TextView>(R.id.atvBatchResultDone).setOnClickListener {
            Xlog.d("batch_", "batch result done")
            dismissAllowingStateLoss()
            EventBus.getDefault().post(CloseBatchEvent())
        }
    }
}
