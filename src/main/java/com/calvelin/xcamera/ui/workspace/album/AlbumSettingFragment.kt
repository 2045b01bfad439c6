/*
 * Shows an album's filter conditions (time range, watermarks, keywords and shooter nicknames) from
 * albumInfo, and opens AlbumFilterFragment to edit them. The caller sets albumInfo, albumId and
 * groupArgs before the view is created, and onViewCreated binds the text views once from
 * albumInfo. groupArgs is written to the saved state and read back on restore, so the editor gets
 * the same group after recreation. Clicks go through one throttled listener that tells the back
 * and modify buttons apart by comparing view identity.
 */
package com.calvelin.xcamera.ui.workspace.album

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.fragment.KeyboardAwareFragment
import com.calvelin.xcamera.data.model.bean.album.AlbumFilterBean
import com.calvelin.xcamera.data.model.bean.album.AlbumInfoBean
import com.calvelin.xcamera.ui.contacts.GroupArgs
import com.calvelin.xcamera.util.ToastUtils
import xhey.com.common.utils.CommonUtils.NetworkUtils2

class AlbumSettingFragment : KeyboardAwareFragment() {
    private val viewModel: AlbumListViewModel by lazy {
        ViewModelProvider(requireActivity()).get(AlbumListViewModel::class.java)
    }
    /**
     * Must be assigned before the first onSaveInstanceState call, because reading an unassigned
     * lateinit property there throws.
     */
    lateinit var groupArgs: GroupArgs
    lateinit var filterBean: AlbumFilterBean
    /**
     * While this is null, nothing is bound and the modify button does nothing.
     */
    var albumInfo: AlbumInfoBean.AlbumBean? = null
    /**
     * Passed unchanged to the filter editor, including the -1 default.
     */
    var albumId: Long = -1L

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return ViewUtils.inflate(context, container, R.layout.fragment_album_setting)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewUtils.setOnClickListeners(clickListener, requireView().findViewById(R.id.backIv), requireView().findViewById(R.id.atvModification))
        // Binding happens only here, so albumInfo must be set before the view is created for the
        // fields to show it.
        if (albumInfo != null) {
            bindAlbumInfo()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        groupArgs.putTo(outState)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // A fresh creation has no saved state, so the caller-assigned groupArgs is kept.
        if (savedInstanceState != null) {
            val args = GroupArgs.valueOf(savedInstanceState)
            groupArgs = args
        }
    }

    /**
     * Returning true marks the back press as handled, and removing this fragment from its parent
     * manager closes the screen.
     */
    override fun consumeBackPress(): Boolean {
        UiUtils.removeFragment(parentFragmentManager, this)
        return true
    }

    /**
     * Back is checked before albumInfo, so the screen can still be closed while album info is
     * missing.
     */
    private val clickListener = ThrottledClickListener { v: View ->
        if (v === requireView().findViewById<View>(R.id.backIv)) {
            consumeBackPress()
        } else if (albumInfo == null) {
            // nothing to edit until the album info is known
        } else if (v === requireView().findViewById<View>(R.id.atvModification)) {
            // Without a network, the user sees a toast and the editor is not opened.
            if (!NetworkUtils2.isNetworkAvailable(context)) {
                ToastUtils.showToastResId(R.string.network_error)
                return@ThrottledClickListener
            }
            // The lambda fills the new editor's fields with this screen's album id, bean and
            // group, plus a fixed title.
            UiUtils.showFragment(
                parentFragmentManager, getVisibleHeight(), AlbumFilterFragment::class.java
            ) { filter: AlbumFilterFragment ->
                filter.albumId = albumId
                filter.albumBean = albumInfo
                filter.title = "修改添加条件"
                filter.groupArgs = groupArgs
            }
        }
    }

    private fun bindAlbumInfo() {
        if (albumInfo == null) return
        // Only the first time entry's range is shown; an empty list falls back to the no_edge
        // string.
        requireView().findViewById<AppCompatTextView>(R.id.timeRangeTv).text =
            if (!isCollectionEmpty(albumInfo!!.times)) albumInfo?.times?.get(0)?.getRangeForUI() else getString(
                R.string.no_edge
            )
        // An empty list shows a fixed placeholder. Otherwise the label is made visible and the
        // names are joined with "、", so watermarks named A and B show as "A、B".
        if (isCollectionEmpty(albumInfo!!.watermarks)) {
            requireView().findViewById<AppCompatTextView>(R.id.waterMarkTipTv).text = "不限"
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.waterMarkTipTv).visibility = View.VISIBLE
            requireView().findViewById<AppCompatTextView>(R.id.waterMarkTipTv).text = albumInfo!!.watermarks.joinToString("、") { it -> it.name }
        }
        if (isCollectionEmpty(albumInfo!!.keywords)) {
            requireView().findViewById<AppCompatTextView>(R.id.waterMarkContentTipTv).text = "不限"
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.waterMarkContentTipTv).visibility = View.VISIBLE
            requireView().findViewById<AppCompatTextView>(R.id.waterMarkContentTipTv).text = albumInfo!!.keywords.joinToString("、")
        }
        if (isCollectionEmpty(albumInfo!!.nicknames)) {
            requireView().findViewById<AppCompatTextView>(R.id.shooterContentTv).text = "不限"
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.shooterContentTv).visibility = View.VISIBLE
            requireView().findViewById<AppCompatTextView>(R.id.shooterContentTv).text = albumInfo!!.nicknames.joinToString("、")
        }
        // The modify button is shown only when the album grants filter admin rights; otherwise it
        // is GONE and takes no space.
        if (albumInfo!!.canAdminFilter) {
            requireView().findViewById<AppCompatTextView>(R.id.atvModification).visibility = View.VISIBLE
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.atvModification).visibility = View.GONE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
