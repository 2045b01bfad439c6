/*
 * Shows the app's launch splash inside a view stub and calls finishListener when the user leaves
 * it. The splash is either a bundled video with a skippable countdown or a four-page illustrated
 * pager. onViewCreated picks the variant from splashType, and the image variant falls back to the
 * video whenever a drawable lookup fails or setup throws. The video path wires a MediaPlayer to a
 * SurfaceView and feeds the video length into WelcomeViewModel's countdown. A lifecycle observer
 * then pauses, resumes and releases playback. onCancel is the only place finishListener is called,
 * and the finishing flag keeps it from firing twice until the fragment pauses.
 */
package com.calvelin.xcamera.ui.welcome;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Consumer;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.luck.picture.lib.tools.DoubleUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.JsonHelper;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.android.framework.services.LogService;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.mvvm.NavigateEnum;
import com.calvelin.xcamera.base.mvvm.binding.BindingModel;
import com.calvelin.xcamera.base.mvvm.fragment.BaseFragment2;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;
import com.calvelin.xcamera.binding.CountDownBindingBase;
import com.calvelin.xcamera.binding.ImageTextBindingBase;
import com.calvelin.xcamera.binding.ViewStubHolderBinding;
import com.calvelin.xcamera.binding.WelcomeBindingBase;
import com.calvelin.xcamera.services.ServiceRegistry;
import com.calvelin.xcamera.util.DebugLog;
import com.calvelin.xcamera.util.EventReporter;
import com.calvelin.xcamera.util.LifecycleEventKtKt;

import org.jetbrains.annotations.NotNull;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WelcomeFragment extends BaseFragment2<ViewStubHolderBinding, WelcomeViewModel> {
    /**
     * Receives true from onCancel when the splash is done; while it is null, onCancel does
     * nothing.
     */
    public Consumer<Boolean> finishListener;
    /**
     * Milliseconds fed to the countdown: the full length when the video is prepared, and only the
     * unplayed remainder after a resume.
     */
    private int videoDuration;
    /**
     * Full video length in ms, kept so the skip action can seek to one second before the end.
     */
    private int totalDuration;
    /**
     * Set by onCancel so repeated exit requests are ignored; cleared again in onPause so an exit
     * can fire once more after the user returns.
     */
    private boolean finishing = false;
    /**
     * True only while playback was paused by ON_PAUSE, which tells ON_RESUME to restart playback
     * and the countdown.
     */
    private boolean pausedByLifecycle = false;
    /**
     * 0 shows the video, 1 the image pager, and any other value finishes at once; it is read in
     * onViewCreated, so it has to be set before the view is created.
     */
    public int splashType = 0;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showSplashContent();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected Class<? extends BaseViewModel2> bindData() {
        return WelcomeViewModel.class;
    }

    @Override
    protected BaseViewModel2 createViewModel() {
        return new WelcomeViewModel();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.welcome;
    }

    @Override
    protected BindingModel getBindingViewModel() {
        // Callback for the outer welcome layout: skip only marks the view model, while enter-home
        // finishes the splash.
        return new WelcomeCallback() {
            @Override
            public void onSkip() {
                skipSplash();
            }

            @Override
            public void onEnterHome() {
                onCancel();
            }
        };
    }

    @Override
    protected void handleNavigation(NavigateEnum navigateEnum) {
        super.handleNavigation(navigateEnum);
    }

    /**
     * 跳过开屏
     */
    private void skipSplash() {
        // Clears the skip label and flags the splash finished, without touching playback.
        viewModel.markSkipped();
    }

    /**
     * 开始倒计时
     */
    private void startCountdown() {
        // Converts the current videoDuration to whole seconds before starting, e.g. 5300 ms counts
        // down from 5.
        viewModel.setCountdownMillis(videoDuration);
        getViewModel().startCountdown();
    }

    private void showSplashContent() {
        ViewStub viewStub = binding.viewStub.getViewStub();
        if (splashType == 0) {
            inflateVideoSplash(viewStub);
        } else if (splashType == 1) {
            try {
                // Each row holds a drawable field name in column 0, followed by a title and a
                // subtitle; only the names are resolved here.
                String[][] nextImgInfo = new String[][]{
                        {"icon_splash_b_plane_ea", "这是一个水印", "自动添加时间地点 · 真实不可篡改"},
                        {"icon_splash_b_plane_eb", "什么水印都有", "工程 · 物业 · 快消 · 汽修等等"},
                        {"icon_splash_b_plane_ec", "做个自己的水印", "水印中可以添加\n品牌图·天气·海拔·经纬度·方位角"},
                        {"icon_splash_b_plane_ed", "还能创建团队", "登录并创建团队，团队功能免费使用"},
                };
                List<Integer> nextIcons = new ArrayList<>();
                // Resolves the four page icons; a missing one comes back as -1.
                for (int i = 0; i < 4; i++) {
                    nextIcons.add(getDrawableId(nextImgInfo[i][0]));
                }
                final int nextBg = getDrawableId("icon_splash_b_plane_big_bg");
                final int nextTextBg = getDrawableId("icon_splash_b_plane_bottom_next_bg");
                final int skipBg = getDrawableId("icon_splash_b_plane_skip_bg");
                // Any unresolved drawable (-1) abandons the image variant and shows the video
                // instead.
                if (nextIcons.contains(-1) || nextBg < 0 || nextTextBg < 0 || skipBg < 0) {
                    Logger.instance.logInfo("Welcome", "imgs resouce error , use by video splash");
                    inflateVideoSplash(viewStub);
                    return;
                }
                // Full-screen mode is requested only for the image variant.
                getActivity().getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                viewStub.setLayoutResource(R.layout.view_splash_next_img);
                // The listener must be attached before inflate(), which calls it synchronously
                // with the inflated view.
                viewStub.setOnInflateListener(new ViewStub.OnInflateListener() {
                    @Override
                    public void onInflate(ViewStub stub, View inflated) {
                        EventReporter.reportWatermarkIntroduceShow();
                        CountDownBindingBase imageBinding = DataBindingUtil.bind(inflated);
                        bindImageSplash(imageBinding, nextImgInfo, nextIcons, nextBg, nextTextBg, skipBg);
                    }
                });
                viewStub.inflate();
                return;
            } catch (Throwable e) {
                // A failure while building the image variant is logged as fatal, and the code
                // falls through to the video splash.
                ServiceRegistry.getLogService().logFatal(e.getClass().getName(), e.getMessage());
            }
            inflateVideoSplash(viewStub);
        } else {
            // Unknown splash types skip the splash entirely.
            onCancel();
        }
    }


    private void inflateVideoSplash(ViewStub viewStub) {
        viewStub.setLayoutResource(R.layout.view_splash_video);
        // Playback is set up from the inflate listener because the SurfaceView exists only after
        // the stub is inflated.
        viewStub.setOnInflateListener(new ViewStub.OnInflateListener() {
            @Override
            public void onInflate(ViewStub stub, View inflated) {
                ServiceLocator.getInstance(LogService.class).logInfo("startvideo_play");
                WelcomeBindingBase videoBinding = DataBindingUtil.bind(inflated);
                WelcomeFragment.this.playSplashVideo(videoBinding);
            }
        });
        viewStub.inflate();
    }

    /**
     * Looks up a static field of the generated R.drawable class by name via reflection and
     * converts its value back to an int. Any failure, such as a missing field, yields -1, which
     * callers treat as not found.
     */
    private int getDrawableId(String name) {
        try {
            return Integer.parseInt(R.drawable.class.getField(name).get(null).toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 图片闪屏
     */
    private void bindImageSplash(CountDownBindingBase binding,
                                 String[][] infos, List<Integer> nextIcons, final int nextBg, final int nextTextBg, final int skipBg) {
        // The skip button ends the intro from any page. The fast-double-click check drops repeated
        // taps, but the click is tracked for analytics either way.
        binding.countDownText.setBackgroundResource(skipBg);
        binding.countDownText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!DoubleUtils.isFastDoubleClick()) {
                    EventReporter.reportWatermarkIntroduce("skip", getPageName(binding.imagePager.getCurrentItem()));
                    onCancel();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // Builds one page per icon, each with the shared background, its own icon, and a button
        // labelled for the next step or, on the last page, for entering home.
        binding.imagePager.setAdapter(new PagerAdapter() {
            // Starts at adapter creation, so button taps in the first second after binding are
            // also ignored.
            private long lastClickTime = System.currentTimeMillis();

            @Override
            public int getCount() {
                return nextIcons.size();
            }

            @Override
            public int getItemPosition(@NonNull @NotNull Object object) {
                return super.getItemPosition(object);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view.equals(object);
            }

            @NonNull
            @NotNull
            @Override
            public Object instantiateItem(@NonNull @NotNull ViewGroup container, int position) {
                // attachToRoot is true, so the page view is already added to the container;
                // destroyItem removes it again.
                ImageTextBindingBase imgTextBinding = DataBindingUtil.inflate(
                        LayoutInflater.from(getActivity()),
                        R.layout.view_splash_what_water_b_plane, container, true);
                // position is captured per page so the click knows whether it came from the last
                // page.
                imgTextBinding.titleText.setOnClickListener(v -> onItemClick(position, binding, v));
                imgTextBinding.leftIcon.setBackgroundResource(nextBg);
                imgTextBinding.rightIcon.setBackgroundResource(nextIcons.get(position));
                imgTextBinding.titleText.setBackgroundResource(nextTextBg);
                imgTextBinding.titleText.setText(position == getCount() - 1 ? "进入主页" : "下一步");
                return imgTextBinding.getRoot();
            }

            private void onItemClick(int position, CountDownBindingBase bindingItem, View v) {
                // Throttles the buttons to one accepted tap per 1000 ms across all pages; e.g. a
                // tap 600 ms after the last accepted one is dropped.
                if (System.currentTimeMillis() - lastClickTime > 1000) {
                    lastClickTime = System.currentTimeMillis();
                    // The last page (index 3 for four icons) exits; earlier pages advance by one.
                    if (position == getCount() - 1) {
                        EventReporter.reportWatermarkIntroduce("enterHomePage", getPageName(position));
                        onCancel();
                    } else {
                        EventReporter.reportWatermarkIntroduce("next", getPageName(position));
                        advancePage(bindingItem.imagePager);
                    }
                }
            }

            @Override
            public void destroyItem(@NonNull @NotNull ViewGroup container, int position, @NonNull @NotNull Object object) {
                container.removeView((View) object);
            }
        });

    }

    private void advancePage(ViewPager imagePager) {
        // Called only from pages before the last, so the next index stays within the adapter's
        // count.
        imagePager.setCurrentItem(imagePager.getCurrentItem() + 1);
    }


    private void playSplashVideo(WelcomeBindingBase binding) {
        // The surface callback is added before prepare, and setDisplay happens only once the
        // surface exists.
        SurfaceHolder holder = binding.surfaceVideo.getHolder();
        holder.setKeepScreenOn(true);
        // One player per inflation; the lifecycle observer below releases it on ON_DESTROY.
        MediaPlayer mediaPlayer = new MediaPlayer();
        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                try {
                    mediaPlayer.setDisplay(holder);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            }
        });

        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

                // Avoids restarting the countdown if a prepared event arrives while the player is
                // already playing.
                if (mediaPlayer.isPlaying()) {
                    return;
                }
                // For example, an 8500 ms video gives an 8-second countdown via
                // setCountdownMillis.
                videoDuration = mp.getDuration();
                totalDuration = videoDuration;

                DebugLog.logWithCaller("time", "=====" + totalDuration);
                // The countdown starts just before playback so that both begin together.
                startCountdown();
                mediaPlayer.start();
            }
        });


        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The natural end of the video flags the splash finished in the view model.
                getViewModel().onVideoFinished();
            }
        });

        try {
            // try-with-resources closes the asset descriptor once setDataSource returns;
            // MediaPlayer permits the caller to close it at that point.
            try (AssetFileDescriptor fileDescriptor = getResources().openRawResourceFd(R.raw.welcome_video)) {
                mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(),
                        fileDescriptor.getLength());
            }
            mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
            mediaPlayer.setLooping(false);
            // On IOException the error is only printed and no prepare completes, so neither
            // playback nor the countdown starts from here.
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }

        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                // Recomputes the surface size whenever the player reports the video dimensions.
                fitVideoToSurface(mediaPlayer, binding.surfaceVideo, binding.container);
            }
        });

        // Observes the fragment's own lifecycle, so playback and the countdown follow its pause
        // and resume.
        getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_PAUSE) {
                    //生命周期中断之前保持暂停状态
                    if (null != mediaPlayer && mediaPlayer.isPlaying()) {
                        // Only a player that was actually playing gets the flag, so a finished
                        // video is not treated as interrupted.
                        mediaPlayer.pause();
                        pausedByLifecycle = true;
                    }

                    // Cancels and nulls the timer and task, so the next startCountdown builds
                    // fresh ones.
                    viewModel.stopTimers();
                } else if (event == Lifecycle.Event.ON_RESUME) {
                    //恢复
                    //是否曾被中断
                    if (null != mediaPlayer && !mediaPlayer.isPlaying() && pausedByLifecycle) {
                        DebugLog.logWithCaller("time", "=====");
                        mediaPlayer.start();
                        // Counts down only the unplayed part, e.g. a duration of 8500 ms at
                        // position 3200 ms gives 5300 ms, which is 5 seconds.
                        videoDuration = mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition();
                        startCountdown();
                        pausedByLifecycle = false;
                    }
                    else if (mediaPlayer != null && viewModel.getSplashFinished().get()) {
                        DebugLog.logWithCaller("time", "=====");
                        mediaPlayer.start();
                        videoDuration = mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition();
                        startCountdown();
                        pausedByLifecycle = false;
                    }
                } else if (event == Lifecycle.Event.ON_DESTROY) {
                    // Stops a still-playing player before releasing it.
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                    mediaPlayer.release();
                }
            }
        });

        binding.setWelcomeItem(new WelcomeCallback() {
            @Override
            public void onSkip() {
                skipSplash();
                try {
                    // Jumps to one second before the end so completion arrives shortly, e.g. 8500
                    // ms seeks to 7500 ms; a seek failure is ignored.
                    mediaPlayer.seekTo(totalDuration - 1000);
                } catch (Exception e) {
                }
                // Reports how many countdown ticks had passed when the user skipped.
                ServiceLocator.getInstance(LogService.class).logEvent("startvideo_skip", new JsonHelper.JsonBuilder()
                        .put("SkipSecond", viewModel.getElapsedSeconds()).getJson());
            }

            @Override
            public void onEnterHome() {
                onCancel();
            }
        });
        // Exposes the view model's observable skip and finished state to the video layout.
        binding.setWelcomeState(getViewModel());
    }

    public void onCancel() {
        // A detached fragment has no activity to finish through, so the call is dropped.
        if (getActivity() == null) {
            return;
        }
        if (finishing) {
            return;
        }
        if (null != finishListener) {
            finishing = true;
            // Registers, through postWhen for ON_PAUSE on the activity, a callback that clears
            // finishing again.
            LifecycleEventKtKt.postWhen(getActivity(), Lifecycle.Event.ON_PAUSE, new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    finishing = false;
                    return null;
                }
            });
            ServiceLocator.getInstance(LogService.class).logInfo("startvideo_start");
            // finishing is set before notifying, so an onCancel made from inside the listener
            // returns early.
            finishListener.accept(true);
        }
    }

    public void fitVideoToSurface(MediaPlayer mediaPlayer, SurfaceView surfaceView, RelativeLayout container) {
        // Sizes the surface to the view's full width while keeping the video's aspect ratio, then
        // sets a top margin to centre it vertically.
        int videoWidth = mediaPlayer.getVideoWidth();
        int videoHeight = mediaPlayer.getVideoHeight();

        int surfaceWidth = surfaceView.getWidth();
        int surfaceHeight = surfaceView.getHeight();

        DebugLog.logWithCaller("time", "=videoWidth=" + videoWidth);
        DebugLog.logWithCaller("time", "=videoHeight=" + videoHeight);
        DebugLog.logWithCaller("time", "=surfaceWidth=" + surfaceWidth);
        DebugLog.logWithCaller("time", "=surfaceHeight=" + surfaceHeight);

        int tempW = 0;
        int tempH = 0;
        int top = 0;


        tempW = surfaceWidth;
        float scaleX = 1.0f * tempW / videoWidth;
        tempH = (int) (scaleX * videoHeight);
        // Example: a 720x1280 video on a 1080x2340 surface gives scale 1.5, height 1920 and top
        // 210. A video taller than the surface gives a negative top, which is clamped to 0 below.
        top = (surfaceHeight - tempH) / 2;

        DebugLog.logWithCaller("time", "=tempH=" + tempH);
        DebugLog.logWithCaller("time", "=top=" + top);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(surfaceWidth, tempH);
        params.setMargins(0, top < 0 ? 0 : top, 0, 0);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, container.getId());
        surfaceView.setLayoutParams(params);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Re-arms onCancel, so a later exit request after the user returns is honoured.
        finishing = false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private String getPageName(int index) {
        // Maps pager indices 1-3 to page2-page4; any other index, including 0 and negatives,
        // reports page1.
        if (index == 1) {
            return "page2";
        } else if (index == 2) {
            return "page3";
        } else if (index == 3) {
            return "page4";
        } else {
            return "page1";
        }
    }
}
