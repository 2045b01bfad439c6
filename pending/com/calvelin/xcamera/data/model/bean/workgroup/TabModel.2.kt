package com.calvelin.xcamera.data.model.bean.workgroup

import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.calvelin.android.framework.log.AppContext
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R

/**
 * Order must match defaultTabText, because getDefaultWorkGroupTabList pairs them by position.
 * Built once at file load, so a missing drawable throws there.
 */
val defaultTabIconDrawable: List<Drawable> =
    listOf(
        ContextCompat.getDrawable(AppContext.context, R.drawable.tab_work_group_pic)!!,
        ContextCompat.getDrawable(AppContext.context, R.drawable.tab_member_pic)!!,
        ContextCompat.getDrawable(AppContext.context, R.drawable.tab_work_space_pic)!!,
        ContextCompat.getDrawable(AppContext.context, R.drawable.tab_manage_pic)!!
    )

val defaultTabText =
    listOf(
        UiUtils.getString(R.string.work_group),
        UiUtils.getString(R.string.member_num),
        UiUtils.getString(R.string.work_space),
        UiUtils.getString(R.string.work_more)
    )

/**
 * Builds one tab per text entry with an empty url and classType. A text list longer than the icon
 * list would throw IndexOutOfBounds.
 */
fun getDefaultWorkGroupTabList(): List<TabModel> {
    val tabModelList = mutableListOf<TabModel>()
    defaultTabText.forEachIndexed { index: Int, name: String ->
        val iconDrawable = defaultTabIconDrawable[index]
        tabModelList.add(
            TabModel(name = name, icon = iconDrawable, url = "", classType = "")
        )
    }
    return tabModelList

}
