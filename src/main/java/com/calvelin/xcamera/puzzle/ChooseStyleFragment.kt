/*
 * Shows a bottom-sheet dialog that lists the system templates in a three-column grid. Tapping a
 * template opens the next screen in the host activity's fragment container, then dismisses the
 * sheet. newInstance stores type and groupId as arguments, and onViewCreated reads them back
 * before setupViews wires the listeners. The inner adapter reads type, groupId and activity
 * straight from the enclosing fragment. The close button, each template cell and the upload-paper
 * text all report a click through EventReporter.
 */
package com.calvelin.xcamera.puzzle

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.calvelin.xcamera.R
import com.calvelin.xcamera.puzzle.model.JsonModelBaseData
import com.calvelin.xcamera.puzzle.utils.WorkReportTemplateStatus
import com.calvelin.xcamera.ui.webview.WebViewFragment
import com.calvelin.xcamera.util.EventReporter

class ChooseStyleFragment : BottomSheetDialogFragment() {

    // region OverRide Function
    companion object {
        /**
         * The keys "type" and "groupId" must match the ones read in onViewCreated. Keeping the
         * values in the arguments bundle lets them survive fragment recreation.
         */
        fun newInstance(type: Int, groupId: String): ChooseStyleFragment {
            val args = Bundle()
            args.putInt("type", type)
            args.putString("groupId", groupId)
            val fragment = ChooseStyleFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private var dialog: Dialog? = null

    /**
     * Filled in onViewCreated before setupViews builds the adapter, which keeps a reference to
     * this list. Assigning a new list to this field later would not change what the grid shows.
     */
    private var templates: ArrayList<JsonModelBaseData> = ArrayList()
    private var type: Int = 0
    private var groupId: String = ""
    private var adapter: TemplateAdapter? = null

    /**
     * Both the "not found" text and the upload-paper text open this page. Only the upload-paper
     * path reports an event first.
     */
    private fun openUploadPage() {
        WebViewFragment.openUrl(
            activity,
            "https://h5.forms.example/uploadForms", ""
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // setStyle runs before super.onCreateDialog so that the style and theme apply to the
        // dialog being created.
        setStyle(STYLE_NO_TITLE, R.style.BottomDialog)
        dialog = super.onCreateDialog(savedInstanceState)
        return dialog as Dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_choose_style, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Any template with id "c006" is dropped, so six loaded templates that include it give
        // five grid cells.
        val allTemplates = WorkReportDataProcessor.loadSystemTemplates()
        // Filter out c006 template
        templates = ArrayList(allTemplates.filterNot { it.id == "c006" })
        // These fields must be set before any click can happen, because every listener reads type
        // and groupId at click time rather than at bind time.
        groupId = arguments?.getString("groupId")!!
        type = arguments?.getInt("type")!!

        setupViews(view)
    }

    /**
     * Hiding this fragment dismisses the sheet instead of leaving it hidden.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        if (hidden) {
            dismiss()
        }
    }

    // endregion

    //  region Logic Function
    private fun setupViews(view: View) {
        view.findViewById<AppCompatImageView?>(R.id.closeIv)?.setOnClickListener {
            dismiss()
            // The close event carries an empty template id.
            EventReporter.reportCollageTemplateCreateClick(
                "close", groupId, ""
            )
        }

        // When context is null the adapter stays null and the grid stays empty.
        adapter = context?.let { TemplateAdapter(it, templates) }
        view.findViewById<RecyclerView?>(R.id.recyclerview_Image)?.layoutManager =
            GridLayoutManager(activity, 3)
        view.findViewById<RecyclerView?>(R.id.recyclerview_Image)?.adapter = adapter

        // 找不到排版？
        view.findViewById<AppCompatTextView>(R.id.notFindTemplate).setOnClickListener {
            openUploadPage()
        }
        view.findViewById<AppCompatTextView>(R.id.uploadPaper).setOnClickListener {
            EventReporter.reportCollageTemplateCreateClick(
                "uploadPaperForm", groupId, ""
            )
            openUploadPage()
        }


    }


    // 内部类定义
    inner class TemplateAdapter(
        private val context: Context,
        private var items: ArrayList<JsonModelBaseData>
    ) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        // 定义ViewHolder
        inner class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val imageView: ImageView = itemView.findViewById<ImageView>(R.id.iamgeview)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            Log.d("WRChooseStyleFragment", "onCreateViewHolder")
            val view = LayoutInflater.from(context).inflate(R.layout.fragment_item_iamge_puzzle, parent, false)
            return ImageViewHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The cast holds because onCreateViewHolder only ever creates ImageViewHolder.
            val itemHolder = holder as ImageViewHolder
            Log.d("WRChooseStyleFragment", "onBindViewHolder postion:$position")
            val id = items[position].id
            // Unknown ids fall back to the same image as "c001".
            itemHolder.imageView.setImageResource(
                when (id) {
                    "c001" -> R.drawable.selector_puzzle_theme_empty
                    "c002" -> R.drawable.selector_puzzle_theme_work_report
                    "c003" -> R.drawable.selector_puzzle_theme_supervision
                    "c004" -> R.drawable.selector_puzzle_theme_red_title
                    "c005" -> R.drawable.selector_puzzle_theme_compare
                    else -> R.drawable.selector_puzzle_theme_empty
                }
            )
            // The listener is reset on every bind, so a recycled holder never keeps the previous
            // item's id.
            itemHolder.imageView.setOnClickListener {
                // If the fragment is no longer attached to an activity, the tap does nothing.
                activity?.let { activity ->
                    EventReporter.reportCollageTemplateCreateClick(
                        "template", groupId, id
                    )
                    // "c001" adds a WorkReportFragment in CREATE state on top of the container's
                    // current content. All other ids go through TemplateTitleFragment.show. Both
                    // paths pass the same three bundle entries.
                    if (id == "c001") { //goto workReportFragment


                        val worReportFragment = WorkReportFragment(WorkReportTemplateStatus.CREATE)
                        val bundle = Bundle()
                        bundle.putInt("type", type)
                        bundle.putString("groupId", groupId)
                        // The selected template is passed on as a serialized string under
                        // "content".
                        bundle.putString("content",WorkReportDataProcessor.serialize(items[position]))
                        worReportFragment.arguments = bundle
                        activity.supportFragmentManager
                            .beginTransaction()
                            .add(R.id.fragmentContainer, worReportFragment)
                            .commit()

                        // The transaction is committed first, then the sheet is dismissed, so the
                        // new fragment is already queued when the sheet closes.
                        dismiss()

                    } else {
                        val bundle = Bundle()
                        bundle.putString("content", WorkReportDataProcessor.serialize(items[position]))
                        bundle.putInt("type", type)
                        bundle.putString("groupId", groupId)
                        val fragmentManager = activity.supportFragmentManager
                        TemplateTitleFragment.show(
                            fragmentManager,
                            R.id.fragmentContainer,
                            bundle
                        )
                        dismiss()
                    }
                }
            }
        }

        /**
         * The count follows the list given at construction, so it reflects the list after the
         * "c006" filter.
         */
        override fun getItemCount(): Int = items.size
    }

}
