/*
 * Builds the department part of a member's work-info screen and adds it to a given container.
 * Department sections are shown as up to four single-line tag views. A fifth title goes into a
 * subtitle slot instead. Setting departments also stores them in WorkGroupMemberManager under the
 * target user id. Tapping "more" opens a DepartmentListDialog that lists every non-empty section.
 */
package com.calvelin.xcamera.ui.workspace.ext

import android.content.Context
import android.content.res.ColorStateList
import android.text.TextUtils
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.xcamera.R
import com.calvelin.xcamera.binding.MoreListBaseBinding
import com.calvelin.xcamera.data.model.bean.department.Department
import com.calvelin.xcamera.ui.workspace.WorkInfoActivity

class WorkInfoSection(val activity: WorkInfoActivity, view: ViewGroup, private val targetUserID: String) {
    private val binding: MoreListBaseBinding = DataBindingUtil.inflate(
        activity.layoutInflater,
        R.layout.view_work_info_section,
        null,
        false
    )

    /**
     * The last list given to setDepartments, used by the "more" handler to build the dialog
     * titles.
     */
    private var departments: List<List<Department>>? = null

    var listDialog: DepartmentListDialog? = null

    companion object {
        /**
         * The text size is the pixel size of dp_16 applied in pixels. Long titles stay on one line
         * and are cut in the middle.
         */
        fun createTagView(title: String, context: Context): TextView {
            return (TextView(context)).apply {
            this.text = title
            setIncludeFontPadding(false)
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                context.resources.getDimensionPixelSize(R.dimen.dp_16)
                    .toFloat()
            )
            setLines(1)
            ellipsize = TextUtils.TruncateAt.MIDDLE
            setTextColor(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.color_666666)))
        } }
    }

    /**
     * The section attaches itself to the passed container and wires its "more" handler as soon as
     * it is constructed.
     */
    init {
        view.addView(binding.root)
        setupMoreListener()
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun getDepartments() = departments

    /**
     * Empty sections are skipped, and so is a section holding exactly one department with id "0".
     * Every other section adds one item through addItem.
     */
    fun setDepartments(departments: List<List<Department>>?) {
        this.departments = departments
        departments?.forEach { department ->
            if (department.isNotEmpty() && !(department.size == 1 && department[0].id.equals("0"))) {
                this.addItem(DepartmentNames.joinNamesExcluding(department, "0"))
            }
        }
        // The list is shared with the manager even when it is null, which clears that user's
        // cached entry there.
        WorkGroupMemberManager.instance.setDepartments(targetUserID, this.departments)
    }

    private fun setupMoreListener() {
        binding.setOnMoreListener { view ->
            listDialog?.dismiss()
            // A null or empty list opens no dialog; the click is still tracked.
            if (getDepartments().isNullOrEmpty()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return@setOnMoreListener
            }
            // Unlike setDepartments, this keeps a section holding only a "0" department, so the
            // dialog can list more rows than the tags.
            getDepartments().let { sections ->
                val titles = mutableListOf<String>()
                sections?.forEach { section ->
                    if (!section.isNullOrEmpty()) {
                        titles.add(DepartmentNames.joinNames(section))
                    }
                }
                activity.workgroupHomepagePhotosClick_More("checkMoreDepartment")

                // Any previous dialog was dismissed above, so at most one dialog from this section
                // is showing at a time.
                listDialog = DepartmentListDialog(activity, titles).apply { show() }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    fun clearItems() {
        binding.listLayout.removeAllViews()
    }

    /**
     * Tags fill up to four children. Example: the first tag gets top margin dp_6 and tags two to
     * four get dp_8. When four already exist, each later title replaces the subtitle text, so only
     * the last one is shown.
     */
    fun addItem(title: String) {
        if (binding.listLayout.childCount < 4) {
            val textView = createTagView(title, activity)
            binding.listLayout.addView(textView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val params = textView.layoutParams as ViewGroup.MarginLayoutParams
            // childCount is read after addView, so it equals 1 only for the first tag.
            params.topMargin = activity.resources.getDimensionPixelSize(
                if (binding.listLayout.childCount == 1) {
                    R.dimen.dp_6
                }else {
                    R.dimen.dp_8
                }
            )
            textView.requestLayout()
            binding.setVisible(false)
        }else if (binding.listLayout.childCount == 4) {
            // Only reached once four tags exist; the layout itself never grows past four children.
            showExtra(title)
        }
    }

    /**
     * Shows the extra title in the subtitle view and switches the binding to its visible state,
     * which addItem otherwise sets to false.
     */
    private fun showExtra(text: String) {
        binding.subtitleText.text = text
        binding.setVisible(true)
    }
}
