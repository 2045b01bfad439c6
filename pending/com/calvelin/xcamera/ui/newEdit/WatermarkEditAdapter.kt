package com.calvelin.xcamera.ui.newEdit

import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import android.text.TextUtils
import androidx.arch.core.util.Function
import androidx.core.util.Consumer
import androidx.fragment.app.FragmentActivity
import com.calvelin.android.framework.log.ResultFragment
import com.calvelin.android.framework.result.ActivityResult
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkItemWrapper
import com.calvelin.xcamera.data.model.bean.logo.LogoItem
import com.calvelin.xcamera.ui.groupwatermark.SetLogoActivity
import com.calvelin.xcamera.ui.watermark.logo.LogoAddActivity
import com.calvelin.xcamera.ui.workgroup.ItemAction
import com.calvelin.xcamera.ui.workgroup.ItemActionListener

class WatermarkEditAdapter {

    /**
     * Launches SetLogoActivity with the logo and watermark Intent extras.
     */
    class LogoSettingLauncher (
        private val activity: FragmentActivity,
        private val adapter: WatermarkEditAdapter,
        private val content: WatermarkContent,
        private val logoUrl: String,
        private val intent: Intent,
        private val state: WatermarkEditState,
        private val originalLogoUrl: String,
        private val logoId: String,
        private val keyword: String,
        private val extra: Int
    ) : Function<ResultFragment, Unit> {
        override fun apply(t: ResultFragment) {
            launchSetLogo(t)
        }

        fun launchSetLogo(r: ResultFragment) {
            val wrapper = WatermarkItemWrapper()
            // The wrapper gets content.logo.clone() rather than content.logo itself, and only that
            // clone's url is replaced with logoUrl.
            wrapper.logoBean = content.logo.clone()
            wrapper.logoBean.url = logoUrl

            // The caller's intent is reused, so any extras it already carries go along with the
            // ones added here.
            intent.setClass(activity, SetLogoActivity::class.java)
            intent.putExtra("_logo_for_local_use", false)
            // Scale and alpha controls are turned off only while the state is unlocked.
            intent.putExtra("_logo_no_scale_alpha", !state.locked)
            intent.putExtra("water_mark_id", content.base_id)
            intent.putExtra("water_mark_id_real", content.id)
            intent.putExtra("water_mark_group_id", content.groupId)
            intent.putExtra("is_group_watermark", false)
            intent.putExtra("_original_logo_url", originalLogoUrl)
            intent.putExtra("logoId", logoId)
            intent.putExtra("keyword", keyword)
            // theme may be null, and then the watermark is reported as not unobstructed.
            if (content.theme != null) {
                intent.putExtra("is_unobstructed", content.theme.alpha == WatermarkContent.ThemeBean.UNOBSTRUCTED)
            } else {
                intent.putExtra("is_unobstructed", false)
            }
            // The Parcelable cast selects the putExtra(String, Parcelable) overload for the
            // wrapper.
            intent.putExtra("_watermark_item_wrapper", wrapper as Parcelable)
            // Request code 101 goes through the ResultFragment, whose callback receives the
            // result.
            r.startActivityForResult(intent, 101)
        }

    }

    /** Collaborator that encapsulates the gallery/search item action flow. */
    class ItemClickListener(
        val adapter: WatermarkEditAdapter,
        val state: WatermarkEditState,
        val position: Int,
        val content: WatermarkContent) : ItemActionListener {

        override fun onItemViewClick(itemView: Any?, action: ItemAction) {
            // itemView must be a non-null String; anything else makes this cast throw before any
            // action runs.
            onAction(itemView as String, action)
        }

        /**
         * Picks a logo from the gallery or opens the logo search.
         */
        fun onAction(itemData: String, action: ItemAction) {
            when (action) {
                // 从图库获取
                ItemAction.GALLERY -> {
                    // GALLERY needs adapter.activity to be non-null, since the !! throws
                    // otherwise. SEARCH below just does nothing when it is null.
                    val act = adapter.activity!!
                    ResultFragment.launcher.showResultFragment(
                        act,
                        SetupCallback(this),
                        PickResultHandler(act, this)
                    )
                }
                ItemAction.SEARCH -> {
                    // Search logo action
                    adapter.activity?.let { act ->
                        adapter.addLogo(act, content, state, position, "_search_logo")
                    }
                }
                else -> {}
            }
        }

        /** Hands the result fragment to the owner to start picking a logo. */
        class SetupCallback(private val listener: ItemClickListener) : Function<ResultFragment, Unit> {
            override fun apply(t: ResultFragment) {
                onPicked(t)
            }

            fun onPicked(r: ResultFragment) {
                listener.adapter.handleLogoPicked(r)
            }

        }

        /** Handles the picker result and launches crop activity, then updates the state. */
        class PickResultHandler(
            private val activity: FragmentActivity,
            private val listener: ItemClickListener
        ) : Consumer<ActivityResult> {
            override fun accept(result: ActivityResult?) {
                handlePickResult(result)
            }

            fun handlePickResult(result: ActivityResult?) {
                val uri = result?.data?.data
                // Missing extras become empty strings, so the crop callback always gets non-null
                // logoId and keyword.
                val logoId = result?.data?.getStringExtra("logoId") ?: ""
                val keyword = result?.data?.getStringExtra("keyword") ?: ""
                // A pick with no data URI, such as a cancelled picker, ends here: no crop is
                // started and the state is left as it was.
                uri?.let { u ->
                    ResultFragment.launcher.showResultFragment(
                        activity,
                        CropLauncher(u, this, logoId, keyword),
                        { cropResult: ActivityResult? ->
                            cropResult?.data?.getStringExtra("_crop_uri_result")?.let { cropUri ->
                                if (!TextUtils.isEmpty(cropUri)) {
                                    // Only a non-empty crop URI updates the logo. A crop result
                                    // without the extra is ignored entirely.
                                    listener.adapter.applyCroppedLogo(listener.state,listener.position, listener.content,  cropUri, logoId, keyword)
                                } else {
                                    // An empty crop URI leaves the switch on only if a logo URL
                                    // was already set. The row is then redrawn to show that.
                                    listener.state.switchStatus = listener.state.logoUrl.isNotEmpty()
                                    listener.adapter.itemAdapter.notifyItemChanged(listener.position)
                                }
                            }
                        }
                    )
                }
            }

            /** Launches crop activity after image picker returns the selected URI. */
            class CropLauncher(
                private val uri: Uri,
                private val handler: PickResultHandler,
                private val logoId: String,
                private val keyword: String
            ) : Function<ResultFragment, Unit> {
                override fun apply(t: ResultFragment) {
                    launchCrop(t)
                }
                fun launchCrop(r: ResultFragment) {
                    // The crop starts with a fresh LogoItem; logoId and keyword are applied only
                    // after the crop returns.
                    handler.listener.adapter.startCrop(handler.activity, r, uri, LogoItem())
                }
            }
        }
    }

    /**
     * Launches the logo add activity for the watermark.
     */
    class LogoAddLauncher(
        private val activity: FragmentActivity,
        private val from: String?,
        private val content: WatermarkContent
    ) : Function<ResultFragment, Unit> {
        override fun apply(t: ResultFragment) {
            launchLogoAdd(t)
        }

        fun launchLogoAdd(r: ResultFragment) {
            val intent = Intent()
            intent.setClass(activity, LogoAddActivity::class.java)
            // The "from" extra is added only when from is non-null.
            from?.let { intent.putExtra("from", it) }
            intent.putExtra("water_mark_id", content.base_id)
            intent.putExtra("water_mark_id_real", content.id)
            intent.putExtra("water_mark_group_id", content.groupId)
            intent.putExtra("place", "watermarkEditPage")
            // Request code 1200 goes through the ResultFragment passed in.
            r.startActivityForResult(intent, 1200)
        }
    }

}
