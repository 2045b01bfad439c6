/*
 * Shows a page for naming an album and adding photos to it within a group. Taps on the back,
 * add-photo and name rows all go through one throttled listener, which tells them apart by
 * comparing the tapped view with each lookup. Leaving while albumId is still -1 asks for
 * confirmation first. Leaving without that check, confirming the dialog, or a save in the album
 * filter screen all end in consumeBackPress, which removes this fragment. groupArgs must be
 * assigned before the fragment is saved or tapped, because it is written into the saved state and
 * passed to the filter screen and the rename request.
 */
package com.calvelin.xcamera.ui.workspace.album

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.util.Consumer
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.extension.createParams
import com.calvelin.android.framework.extension.logEvent
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.dialogs.base.BaseDialog
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener
import com.calvelin.xcamera.base.mvvm.fragment.KeyboardAwareFragment
import com.calvelin.xcamera.data.model.bean.album.AlbumIdName
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.network.service.NetWorkServiceKt
import com.calvelin.xcamera.network.service.NetworkStatusUtil
import com.calvelin.xcamera.puzzle.PuzzleEditFragment
import com.calvelin.xcamera.ui.contacts.GroupArgs
import com.calvelin.xcamera.util.ToastUtils
import xhey.com.common.utils.CommonUtils.NetworkUtils2

class CreateAlbumFragment : KeyboardAwareFragment() {

    /**
     * Event name shared by the add-photo and rename taps; each one sends it with a different
     * clickItem value.
     */
    private val analyticsEventName = "workgroup_groupalbum_album_page_click"
    /**
     * Created lazily by ensureNetworkService and then reused for every rename request.
     */
    private var networkService: NetWorkServiceKt? = null

    /**
     * Being lateinit, reading this before the caller assigns it throws; it is saved in
     * onSaveInstanceState and rebuilt in onViewStateRestored.
     */
    lateinit var groupArgs: GroupArgs
    /**
     * -1 stands for no album id. In that state, back asks for confirmation and a new name is not
     * sent to the server.
     */
    private var albumId: Long = -1

    /**
     * 页面创建 初始化视图
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Only inflates the layout; click listeners are attached in initViews.
        return ViewUtils.inflate(context, container, R.layout.fragment_create_album)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Throws if groupArgs was never assigned, since it is lateinit.
        groupArgs.putTo(outState)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Only a non-null bundle replaces groupArgs, so on first creation the value set by the
        // caller stays.
        savedInstanceState?.let {
            groupArgs = GroupArgs.valueOf(it)
        }
    }

    override fun initViews() {
        // All three rows share one listener; if view is null the lookups give null and those rows
        // get no listener.
        ViewUtils.setOnClickListeners(
            clickListener,
            view?.findViewById(R.id.backIv),
            view?.findViewById(R.id.addCl),
            view?.findViewById(R.id.nameEditCl)
        )
    }

    private var clickListener = ThrottledClickListener(object : View.OnClickListener {
        override fun onClick(v: View?) {
            if (v == view?.findViewById<View>(R.id.backIv)) {
                // With no album id, leaving would drop the unsaved album, so a confirm dialog is
                // shown with its message line hidden and the warning placed in the title.
                if (albumId == -1L) {
                    CommonDialogs.showConfirmDialog(
                        activity,
                        object :
                            ViewConvertListener() {
                            override fun convertView(holder: DialogViewHolder?, dialog: BaseDialog?) {
                                holder?.contentView?.apply {
                                    val message = findViewById<AppCompatTextView>(R.id.message)
                                    message.visibility = View.GONE
                                    findViewById<AppCompatTextView>(R.id.title).text =
                                        getString(R.string.warn_back_to_pre_will_not_save_album)
                                    findViewById<AppCompatTextView>(R.id.title).visibility =
                                        View.VISIBLE
                                    ViewUtils.setOnClickListeners(ThrottledClickListener(object : View.OnClickListener {
                                        override fun onClick(v: View?) {
                                            when (v) {
                                                // Confirm closes the dialog and then removes this
                                                // fragment; cancel only closes the dialog.
                                                findViewById<AppCompatButton>(R.id.confirm) -> {
                                                    dialog?.dismiss()
                                                    consumeBackPress()
                                                }
                                                findViewById<AppCompatButton>(R.id.cancel) -> {
                                                    dialog?.dismiss()
                                                }
                                            }
                                            // Reports the dialog button tap, separate from the
                                            // report for the back tap itself.
                                            SensorsDataAutoTrackHelper.trackViewOnClick(v)
                                        }

                                    }), this.findViewById<AppCompatButton>(R.id.confirm), this.findViewById<AppCompatButton>(R.id.cancel))
                                }
                            }
                        }
                    )
                } else {
                    consumeBackPress()
                }
            } else if (v == view?.findViewById<View>(R.id.addCl)) {
                // When offline, a toast is shown and the tap is reported here before returning,
                // because the early return skips the shared report at the end as well as the
                // filter screen and the analytics event.
                if (!NetworkUtils2.isNetworkAvailable(context)) {
                    ToastUtils.showToastResId(R.string.network_error)
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                // Opens AlbumFilterFragment sized to the visible height; its save callback removes
                // this fragment as well.
                UiUtils.showFragment(
                    parentFragmentManager, getVisibleHeight(), AlbumFilterFragment::class.java
                ) { fragment: AlbumFilterFragment ->
                    fragment.title = "\u81ea\u52a8\u6dfb\u52a0\u7167\u7247"
                    // Reads nameTv at the moment of the tap, so a rename made later on this page
                    // is not passed to the filter screen.
                    fragment.albumName = requireView().findViewById<AppCompatTextView>(R.id.nameTv).text.toString()
                    fragment.groupArgs = groupArgs
                    fragment.saveCallback = Consumer {
                        consumeBackPress()
                    }
                }
                this@CreateAlbumFragment.createParams().apply {
                    put("clickItem", "addPhoto")
                }.also {
                    this@CreateAlbumFragment.logEvent(analyticsEventName, it)
                }
            } else if (v == view?.findViewById<View>(R.id.nameEditCl)) {
                if (!NetworkUtils2.isNetworkAvailable(context)) {
                    ToastUtils.showToastResId(R.string.network_error)
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                // Opens a text input that starts empty; the entered text comes back in the
                // callback.
                PuzzleEditFragment.show(this@CreateAlbumFragment,
                    getString(R.string.album_name),
                    getString(R.string.input_album_name),
                    "",
                    12,
                    Consumer<String> { name: String ->
                        if (name.isNotEmpty()) {
                            // An empty result is ignored; otherwise the label updates at once,
                            // before any server call.
                            requireView().findViewById<AppCompatTextView>(R.id.nameTv).text = name
                            // Only an album that already has an id is renamed on the server; until
                            // then the name lives only in nameTv.
                            if (albumId != -1L) {
                                // The request carries the group's userId and groupId plus an
                                // AlbumIdName holding the album id and the new name.
                                ensureNetworkService()
                                    ?.changeAlbumName(
                                        groupArgs.userId,
                                        groupArgs.groupId,
                                        AlbumIdName().apply {
                                            id = albumId
                                            this.name = name
                                        })
                                    ?.subscribe(io.reactivex.functions.Consumer { response ->
                                        NetworkStatusUtil.errorResponse(activity, response) ?: return@Consumer
                                    }, io.reactivex.functions.Consumer {
                                    })
                            }
                        }
                    }
                )
                this@CreateAlbumFragment.createParams().apply {
                    put("clickItem", "editAlbumName")
                }.also {
                    this@CreateAlbumFragment.logEvent(analyticsEventName, it)
                }
            }
            // Reports the tap on every path except the offline early returns, which report it
            // themselves.
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }

    })

    /**
     * Removes this fragment and returns true, so a back press that reaches here is always treated
     * as handled.
     */
    override fun consumeBackPress(): Boolean {
        UiUtils.removeFragment(parentFragmentManager, this)
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Builds NetWorkServiceImplKt on the first call and returns that same instance on every later
     * call.
     */
    private fun ensureNetworkService(): NetWorkServiceKt? {
        if (networkService == null) {
            networkService =
                NetWorkServiceImplKt()
        }
        return networkService
    }

}
