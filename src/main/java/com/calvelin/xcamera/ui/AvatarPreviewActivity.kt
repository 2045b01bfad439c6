/*
 * Shows an image from a URL full screen and closes on a single tap. start() puts the URL in an
 * intent extra, and onCreate reads it back and loads it into the PhotoView through the image
 * service found by ServiceLocator. A click on the root layout also finishes the activity; a double
 * tap does nothing.
 */
package com.calvelin.xcamera.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.services.IImageService
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity

import xhey.com.photoview.OnTapListener
import xhey.com.photoview.PhotoView

class AvatarPreviewActivity : BaseActivity() {

    companion object {
        fun start(context: Context,imageUrl:String){
            val intent = Intent(context,AvatarPreviewActivity::class.java)
            intent.putExtra("imageUrl",imageUrl)
            // FLAG_ACTIVITY_NEW_TASK lets start() be called with a context that is not an
            // Activity, such as the application context.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_avatar_preview)

        // A missing extra becomes an empty string, so no load is attempted and the view keeps
        // whatever the layout shows.
        val imageUrl = intent.getStringExtra("imageUrl") ?: ""
        if (imageUrl.isNotEmpty()) {
            ServiceLocator.getInstance(IImageService::class.java).loadIntoUrl(findViewById<ImageView>(R.id.avatarIv), imageUrl)
        }

        // backClickListener is declared below onCreate, but property initializers run at
        // construction, so it is already set here.
        ViewUtils.setOnClickListeners(backClickListener,findViewById<ConstraintLayout>(R.id.root))

        findViewById<PhotoView>(R.id.avatarIv).setOnTapListener(object : OnTapListener {
            override fun onTap() {
                finish()
            }

            override fun onDoubleTap() {
            }
        })
    }

    private val backClickListener = View.OnClickListener { view ->
        finish()
        // The click is reported to analytics after finish() is requested; finish() only schedules
        // the close, so the tracking call still runs.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
