/*
 * Overlays a one-time video guide on an activity's content view and reports through
 * Callback.onDismiss when the guide is closed or not needed. show() checks a per-type, per-group
 * flag and the stored JSON for that type, parses it into a GuildInfo, inflates the overlay and
 * wires its buttons. loadMedia() then loads the cover and starts the looping video. A lifecycle
 * observer, registered only when a guide is shown, stops playback on pause and reloads it on
 * resume. stopPlayback(), run by the start button, unregisters the observer, notifies the callback
 * and removes the overlay.
 */
package com.calvelin.xcamera.ui.guide

import android.media.MediaPlayer
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.bumptech.glide.Glide
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.GsonHolder
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.services.LogService
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.guild.GuildInfo
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.util.SettingsStore

/**
 * Video Guild 播放逻辑
 * @param activity 调用的activity对象
 */
class VideoGuideController(private val activity: FragmentActivity) {


    /**
     * These views come from the inflated overlay and stay null until show() inflates it.
     */
    private var startButton: View? = null
    private var container: ViewGroup? = null
    private var callback: Callback? = null
    private var videoView: VideoView? = null
    private var coverView: ImageView? = null
    /**
     * This is the content root that the overlay is added to, kept so stopPlayback() can detach the
     * overlay.
     */
    private var rootView: ViewGroup? = null
    /**
     * The parsed guide is kept so onResume can reload the same media.
     */
    private var guildInfo: GuildInfo? = null
    /**
     * Set when a pause interrupts playback, which tells onResume to reload the video.
     */
    private var pendingReplay: Boolean = false


    /**
     * Must be called before show(), which may invoke the callback immediately.
     */
    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    /**
     * type is a string resource id; page is used only in analytics events, and groupId in the flag
     * key and in analytics.
     */
    fun show(type: Int, page: String, groupId: String) {
        // An empty group id returns without showing anything and without calling onDismiss.
        if (TextUtils.isEmpty(groupId))
            return

        // For example, a type resolving to "photo" with group "g1" gives "photo_g1_guild". The
        // flag defaults to true and only the start button clears it.
        val key = "${UiUtils.getString(type)}_${groupId}_guild"
        // 读取引导视频的json配置
        val guideJson = PrefsStore.getGuideInfo(type.toString())

        Logger.instance.logInfo("VideoGuide", "should_show_key = $key")

        try {
            // The guide shows only while the flag is still true and stored JSON exists; otherwise
            // the caller is dismissed at once.
            val guild = if (SettingsStore.getBoolean(
                    key,
                    true
                ) && !TextUtils.isEmpty(guideJson)
            ) {
                Logger.instance.logDebug("VideoGuide", "show video guild")

                // The observer is registered only on the showing path, and stopPlayback() is where
                // it is removed.
                activity.lifecycle.addObserver(lifecycleObserver)

                val guideJson = PrefsStore.getGuideInfo(type.toString())
                GsonHolder.gson.fromJson<GuildInfo>(
                    guideJson,
                    GuildInfo::class.java
                ).also { guildInfo = it }
            } else {
                // activity回传一个隐藏完成的函数
                callback?.onDismiss()
                return
            }

            val rootView = activity.window.decorView.findViewById<View>(android.R.id.content)
                    as ViewGroup
            this.rootView = rootView

            // The overlay is inflated without attaching and then added last, so it sits above the
            // existing content.
            val container = LayoutInflater.from(activity)
                .inflate(R.layout.video_guide_view, rootView, false)  // 视频播放
                    as ViewGroup
            this.container = container
            rootView.addView(container) // 加载MV播放页面

            with(container) {
                startButton = findViewById(R.id.start)
                coverView = findViewById<ImageView>(R.id.guide_cover_view)
                startButton?.setOnClickListener {
                    // Clearing the flag means later show() calls for this type and group skip
                    // straight to onDismiss.
                    SettingsStore.putBoolean(key, false)
                    // 埋点统计
                    ServiceLocator.getInstance(LogService::class.java)
                        .logEvent(
                            "workgroup_key_function_guid_page_click",
                            JsonHelper.JsonBuilder().apply {
                                put("clickItem", "start")
                                put("keyFunction", page)
                                put("groupID", groupId)
                            }.json
                        )
                    stopPlayback()

                }

                guild ?: return
                findViewById<TextView>(R.id.guide_tittle).text = guild.title
                findViewById<TextView>(R.id.guide_content).text = guild.content

                // Back closes the whole activity without calling onDismiss. No follow-up routing
                // happens, and since the flag stays set, the guide shows again next time.
                findViewById<View>(xhey.com.share.R.id.back).setOnClickListener {
                    // 埋点统计
                    ServiceLocator.getInstance(LogService::class.java)
                        .logEvent("workgroup_key_function_guid_page_click", JsonHelper.JsonBuilder().also {
                            it.put("clickItem", "back")
                            it.put("keyFunction", page)
                            it.put("groupID", groupId)
                        }.json)
                    activity.finish()
                }

            }
            loadMedia(guild)
        } catch (e: Exception) {
            // Parse or inflation failures end here, and onDismiss is not called on this path.
            e.printStackTrace()
        }
    }

    /**
     * Cover and video load independently, and either URL may be empty. When called again on
     * resume, it resets the URI and plays from the beginning.
     */
    private fun loadMedia(guild: GuildInfo) {
        // 先加载封面图片
        if (!TextUtils.isEmpty(guild.coverUrl)) {
            Glide.with(activity)
                .load(guild.coverUrl)
                .placeholder(R.color.white)
                .into(coverView!!)
        }
        if (!TextUtils.isEmpty(guild.url)) {
            container!!
                .findViewById<VideoView>(R.id.guide_video_view)
                .also {
                    videoView = it
                }
            Logger.instance.logInfo("VideoGuide", "guild video url = ${guild.url}")
            videoView?.let {
                it.setVideoURI(Uri.parse(guild.url))
                it.start()
                // The cover stays visible until the first video frame renders, then it is hidden
                // and looping is turned on. Returning false leaves the info event unhandled.
                it.setOnInfoListener { mp, what, _ ->
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        Logger.instance.logInfo("VideoGuide", "on started rending ")
                        coverView!!.visibility = View.INVISIBLE
                        mp.isLooping = true
                    }
                    false
                }

                // Returning true marks the error as handled, so MediaPlayer does not go on to the
                // completion listener; the cover is shown again in place of the video.
                it.setOnErrorListener { mp, _, _ ->
                    Logger.instance.logInfo("VideoGuide", "on error")
                    it.stopPlayback()
                    val coverView = coverView
                    coverView!!.visibility = View.VISIBLE
                    true
                }
            }
        }
    }
    private val lifecycleObserver: LifecycleObserver = object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {
            Logger.instance.logInfo("VideoGuide", "LifecycleObserver onResume() called")
            // No video was loaded, so there is nothing to replay.
            if (videoView == null) {
                return
            }

            if (pendingReplay) {
                Logger.instance.logInfo("VideoGuide", "resume and replay")
                // 重新播放
                guildInfo?.let { loadMedia(it) }
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        fun onPaused() {
            Logger.instance.logInfo("VideoGuide", "LifecycleObserver onPaused() called")
            videoView?.let {
                // Only a pause during playback marks the video for replay and brings the cover
                // back in front.
                if (it.isPlaying) {
                    it.stopPlayback()
                    pendingReplay = true
                    coverView?.visibility = View.VISIBLE
                }
            }

        }
    }

    private fun stopPlayback() {
        Logger.instance.logInfo("VideoGuide", "stopPlayback")
        // The observer is removed first, so the pause caused by the activity finishing does not
        // set up a replay.
        activity.lifecycle.removeObserver(lifecycleObserver)
        // The callback runs before the views are removed; in VideoGuideActivity it finishes the
        // activity and may start another screen.
        callback?.onDismiss()
        videoView?.stopPlayback()
        container?.removeAllViews()
        rootView?.removeView(container)
    }

    /**
     * Implemented by the host to learn that the guide was closed with the start button or was not
     * shown.
     */
    interface Callback {
        fun onDismiss()
    }

}
