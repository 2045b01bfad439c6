/*
 * Plays a bundled intro video on the welcome screen and lets the user skip it or go on to the main
 * screen. setupPlayer fills the layout's stub with the video page, hooks its surface to a
 * MediaPlayer and prepares the clip; once prepared, the clip's length in milliseconds seeds the
 * view model's countdown before playback starts. Skip and enter taps go through an adapter to the
 * handlers of getBindingVariable, and the fragment's mediaPlayer field is shared by the surface
 * callbacks, skipVideo and onDestroyView, which releases it.
 */
package com.calvelin.xcamera.ui.welcome;

import com.calvelin.xcamera.data.prefs.PrefsStore;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewStub;

import androidx.databinding.DataBindingUtil;

import com.calvelin.xcamera.MainActivity;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.binding.ViewStubHolderBinding;
import com.calvelin.xcamera.binding.WelcomeBindingBase;
import com.calvelin.xcamera.base.activitymanage.FragmentFactory;
import com.calvelin.xcamera.base.activitymanage.GeneralActivity;
import com.calvelin.xcamera.base.mvvm.NavigateEnum;
import com.calvelin.xcamera.base.mvvm.callback.BaseActionCallback;
import com.calvelin.xcamera.base.mvvm.fragment.BaseFragment2;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;
import com.calvelin.xcamera.util.ToastUtils;

import java.io.IOException;

import xhey.com.common.utils.CommonUtils;

public class Welcome extends BaseFragment2<ViewStubHolderBinding, WelcomeViewModel> implements SurfaceHolder.Callback {

    /**
     * Created in setupPlayer and released in onDestroyView, so it is only usable between those two
     * calls.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Clip length in milliseconds from getDuration; stays 0 until the player reports it is
     * prepared.
     */
    private int duration;

    public static void start(Context context) {
        // Opens this screen inside GeneralActivity under the WELCOME fragment key.
        GeneralActivity.startFragment(context, FragmentFactory.WELCOME);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the base setup, since setupPlayer reads the binding to inflate the video
        // stub.
        setupPlayer();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops only a playing clip, then releases the player; it cannot be reused afterwards.
        if (mediaPlayer.isPlaying())
            mediaPlayer.stop();
        mediaPlayer.release();
    }

    @Override
    public void initView() {
        if (getActivity() ==null){
            return;
        }
        getActivity().onBackPressed();
    }

    @Override
    protected Class<? extends BaseViewModel2> bindData() {
        return WelcomeViewModel.class;
    }

    @Override
    protected BaseViewModel2 createViewModel() {
        return new WelcomeViewModel();
    }

    /**
     * The skip and enter handlers; the video layout's buttons reach them (see inflateVideo).
     */
    protected BaseActionCallback getBindingVariable() {
        return new BaseActionCallback() {
            @Override
            public void onSkip() {
                // Jumps the clip to its end before reporting the elapsed seconds the view model
                // holds.
                skipVideo();
                ToastUtils.skipClicked(viewModel.getElapsedSeconds());
            }

            @Override
            public void onEnter() {
                if (getActivity() == null) return;
                PrefsStore.setShowWelcome(false);
                // Reads the metadata entry keyed by the package name plus ".channelId", e.g.
                // "com.calvelin.xcamera.channelId", and reports it with the enter event.
                ToastUtils.enterClicked(CommonUtils.BuildConfigReader.getMetaData(getActivity(), CommonUtils.BuildConfigReader.getPackageName(getActivity()).concat(".channelId")));
                // Starts the main screen, then finishes the host activity.
                MainActivity.start(getActivity());
                getActivity().finish();
            }
        };
    }

    @Override
    protected void handleNavigation(NavigateEnum event) {
        super.handleNavigation(event);
        NavigateEnum success = NavigateEnum.SUCCESS;
    }

    private void skipVideo() {
        // Marks the skip in the view model before seeking, so the state changes even if the seek
        // fails.
        viewModel.markSkipped();
        try {
            // Seeking to the full duration moves playback to the end; any exception from seekTo is
            // ignored.
            mediaPlayer.seekTo(duration);
        } catch (Exception e) {
        }
    }

    private void startVideoCountdown() {
        // This must run before startCountdown, which counts down from the seconds set here.
        viewModel.setCountdownMillis(duration);
        getViewModel().startCountdown();
    }

    private void setupPlayer() {
        ToastUtils.welcomeShown();
        // Inflates the stub; a ViewStub can be inflated only once, so this method must run only
        // once per view.
        SurfaceHolder holder = inflateVideo().surfaceVideo.getHolder();
        holder.addCallback(this);
        holder.setKeepScreenOn(true);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Only a player that is not yet playing takes the duration, starts the countdown
                // and starts playback.
                if (!mediaPlayer.isPlaying()) {
                    duration = mp.getDuration();
                    startVideoCountdown();
                    mediaPlayer.start();
                }
            }
        });

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() { //播放结束
            @Override
            public void onCompletion(MediaPlayer mp) {
                getViewModel().onVideoFinished();
            }
        });
        try {
            try (AssetFileDescriptor fileDescriptor = getResources().openRawResourceFd(R.raw.andoridvideo720)) {
                // Offset and length pick the clip out of the packaged raw resource; the descriptor
                // may be closed once this call returns.
                mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            }
            mediaPlayer.setVideoScalingMode(2);
            mediaPlayer.setLooping(false);
            // On IOException the player stays unprepared, no countdown starts, and the error is
            // only printed.
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Fills the layout's stub with the video page, whose skip and enter buttons go to the
     * handlers of getBindingVariable.
     */
    private WelcomeBindingBase inflateVideo() {
        ViewStub stub = binding.viewStub.getViewStub();
        stub.setLayoutResource(R.layout.view_splash_video);
        WelcomeBindingBase video = DataBindingUtil.bind(stub.inflate());
        final BaseActionCallback callback = getBindingVariable();
        // Adapts the layout's callback to the fragment's handlers, passing enter-home on to
        // onEnter.
        video.setWelcomeItem(new WelcomeCallback() {
            @Override
            public void onSkip() {
                callback.onSkip();
            }

            @Override
            public void onEnterHome() {
                callback.onEnter();
            }
        });
        // Gives the layout the view model as its state.
        video.setWelcomeState(viewModel);
        return video;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Frames appear only once the surface exists, so the display is attached here rather than
        // in setupPlayer.
        mediaPlayer.setDisplay(holder);//关联holder
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    protected boolean usesPermissions() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        // The welcome layout holds the stub that inflateVideo fills.
        return R.layout.welcome;
    }
}
