package com.calvelin.xcamera.player.ui;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

import com.calvelin.xcamera.base.mvvm.activity.BaseActivity;
import com.calvelin.xcamera.player.core.player.VideoView;

/**
 * The base of the preview screens that play videos in one video view: it pauses the video while
 * the screen is in the background, plays on when it returns, releases the player when the screen
 * closes, and takes a sideways screen back upright before leaving.
 */
public abstract class MediaBaseActivity<T extends VideoView> extends BaseActivity {
    protected T videoView;

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null) videoView.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null) videoView.release();
    }

    @Override
    public void onBackPressed() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
        }
        super.onBackPressed();
    }
}
