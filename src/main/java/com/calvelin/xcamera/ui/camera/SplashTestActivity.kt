/*
 * Screen for timing startup and playing a welcome video. onCreate wires three Settings2 counters,
 * then reads each back at a later point: after setContentView, on draws of the test button's view
 * tree, and in onResume. Each reading goes to a logger object that prints it as seconds. Tapping
 * the button creates the MediaPlayer once and plays the video onto the binding's TextureView
 * surface. onDestroy releases the player and the surface.
 */
package com.calvelin.xcamera.ui.camera

import android.media.MediaPlayer
import android.os.Bundle
import android.view.Surface
import android.view.ViewTreeObserver
import androidx.core.util.Consumer
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.services.Settings2
import com.calvelin.xcamera.R
import com.calvelin.xcamera.binding.ActivitySplashTestBinding

class SplashTestActivity : FragmentActivity() {

    private val tag = SplashTestActivity::class.java.simpleName

    lateinit var bind: ActivitySplashTestBinding

    /**
     * Created on the first button tap and reused for later taps until onDestroy releases it.
     */
    var mMediaPlayer: MediaPlayer? = null

    /**
     * The Surface the player is drawing into, kept so it can be released when it is replaced or
     * when the activity is destroyed.
     */
    private var mSurface: Surface? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The application_splash_oncreate value is read here at once; a value of -1 is skipped by
        // ApplicationStartLogger.
        ServiceLocator.getInstance(Settings2::class.java).getCount("application_splash_oncreate").asValue().observe(ApplicationStartLogger)
        // These three counters are refreshed before setContentView, and each is read back later:
        // after the content view is set, in DrawListener, and in onResume.
        ServiceLocator.getInstance(Settings2::class.java).getCount("splash_test_content_view").refresh()
        ServiceLocator.getInstance(Settings2::class.java).getCount("splash_test_content_view_draw").refresh()
        ServiceLocator.getInstance(Settings2::class.java).getCount("splash_test_oncraete_onresume").refresh()

        bind = DataBindingUtil.setContentView(this, R.layout.activity_splash_test)

        ServiceLocator.getInstance(Settings2::class.java).getCount("splash_test_content_view").asValue().observe(ContentViewLogger)
        // The listener is attached to the test button's view tree, so its onDraw runs each time
        // that tree draws.
        ViewTreeUtils.addDrawListenerSafely(this@SplashTestActivity.bind.testButton.viewTreeObserver,
            DrawListener)

        bind.testButton.setOnClickListener {
            playWelcomeVideo()
        }
    }

    /**
     * A singleton listener, so it holds no reference to the activity instance. On each draw it
     * reads the draw counter and hands the value to DrawTimeLogger.
     */
    private object DrawListener : ViewTreeObserver.OnDrawListener {
        override fun onDraw() {
            ServiceLocator.getInstance(Settings2::class.java).getCount("splash_test_content_view_draw").asValue().observe(DrawTimeLogger)
        }

        private object DrawTimeLogger : Consumer<Long> {
            override fun accept(t: Long?) {
                // A value of -1 is ignored, so nothing is logged for it.
                if (t != null && t == -1L) {
                    return
                }
                logDrawTime(t)
            }

            private fun logDrawTime(millis: Long?) {
                // The value is treated as milliseconds and printed in seconds; for example, 1500
                // prints as 1.5s.
                Logger.instance.logDebug("splash_test_content_view_draw", "time use ${millis!!.toFloat() / 1000}s")
            }
        }
    }

    private object ContentViewLogger : Consumer<Long> {
        override fun accept(t: Long?) {
            logContentViewTime(t)
        }

        private fun logContentViewTime(millis: Long?) {
            Logger.instance.logDebug("splash_test_content_view", "time use ${millis!!.toFloat() / 1000}s")
        }
    }

    private object ApplicationStartLogger : Consumer<Long> {
        override fun accept(t: Long?) {
            logStartupTime(t)
        }

        private fun logStartupTime(millis: Long?) {
            // -1 is skipped here; any other value is divided by 1000 for the log, so 820 prints as
            // 0.82s.
            if (millis != null && millis == -1L) {
                return
            }
            Logger.instance.logDebug("application_splash_oncreate", "time use ${millis!!.toFloat() / 1000}s")
        }
    }

    private fun playWelcomeVideo() {
        try {
            // MediaPlayer.create returns null when the player cannot be made; the ?.apply below
            // then does nothing.
            if (mMediaPlayer == null) {
                mMediaPlayer = MediaPlayer.create(this, R.raw.welcome_video)
            }
            mMediaPlayer?.apply {
                // A new Surface is wrapped around the TextureView's current texture on each tap.
                val surface = Surface(bind.videoView.surfaceTexture)
                setSurface(surface)
                // The old surface is released only after the player has been switched to the new
                // one, so the player is never left on a released surface.
                mSurface?.release()
                mSurface = surface
                setOnPreparedListener(PreparedStarter)
                start()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Starts the player as soon as it reports prepared, in addition to the direct start() call in
     * playWelcomeVideo.
     */
    private object PreparedStarter : MediaPlayer.OnPreparedListener {
        override fun onPrepared(mp: MediaPlayer) {
            mp.start()
        }
    }

    override fun onResume() {
        super.onResume()
        ServiceLocator.getInstance(Settings2::class.java).getCount("splash_test_oncraete_onresume").asValue().observe(ResumeLogger)
    }

    private object ResumeLogger : Consumer<Long> {
        override fun accept(t: Long?) {
            logResumeTime(t)
        }

        fun logResumeTime(millis: Long?) {
            if (millis != null && millis == -1L) {
                return
            }
            Logger.instance.logDebug("splash_test_oncraete_onresume", "time use ${millis!!.toFloat() / 1000}s")
        }
    }

    override fun onDestroy() {
        // The player is released before its surface, so it stops rendering before the surface goes
        // away.
        mMediaPlayer?.release()
        mMediaPlayer = null
        mSurface?.release()
        mSurface = null
        super.onDestroy()
    }

    override fun finish() {
        // Sets no enter animation and fragment_close_exit as the exit animation; the same call is
        // made on both sides of super.finish().
        overridePendingTransition(0, R.anim.fragment_close_exit)
        super.finish()
        overridePendingTransition(0, R.anim.fragment_close_exit)
    }

}
