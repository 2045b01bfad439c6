package com.calvelin.xcamera.ui.edit

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.calvelin.xcamera.R
import com.calvelin.xcamera.services.ServiceRegistry
import java.io.File

/**
 * The batch's edited photos in a grid; a photo edited on its own is marked, and a tap opens the
 * photo in the editor.
 */
class BatchResultAdapter(private val results: List<EditedResult>) :
    RecyclerView.Adapter<BatchResultAdapter.ResultHolder>() {

    class ResultHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.ivBatchResult)
        val editedMark: TextView = view.findViewById(R.id.atvBatchResultEdited)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResultHolder =
        ResultHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_batch_wm_result, parent, false))

    override fun onBindViewHolder(holder: ResultHolder, position: Int) {
        val result = results[position]
        ServiceRegistry.imageService.loadIntoFile(holder.image, File(result.editedPath), 0)
        holder.editedMark.visibility = if (result.isEdited) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener {
            val activity = it.context as? FragmentActivity ?: return@setOnClickListener
            BatchWMResultActivity.openEditorAt(holder.bindingAdapterPosition, activity)
        }
    }

    override fun getItemCount(): Int = results.size
}
