/*
 * Camera view model that keeps the watermark item styles and a once-a-second watermark text
 * refresh in step with the stored watermark name. The constructor and refreshBaseData both run
 * loadPreferences, which looks up the stored name's hashCode in a fixed table. A hit updates the
 * text at once and starts a one-second timer; a miss stops any running timer. Each tick updates
 * the text again unless booleanLiveDataP holds true, and the timer ends itself on the tick where
 * the name has left the table. onCleared disposes the timer, and each watermark content load
 * republishes the item styles.
 */
package com.calvelin.xcamera.ui.camera.picture;

import android.util.SparseArray;

import androidx.lifecycle.MutableLiveData;

import com.calvelin.android.framework.log.Logger;
import com.calvelin.xcamera.data.model.bean.AlbumFile;
import com.calvelin.xcamera.data.model.bean.ShareInfo;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt;
import com.calvelin.xcamera.network.service.NetWorkServiceKt;
import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.watermark.builder.ItemStyle;
import com.calvelin.xcamera.watermark.builder.WatermarkBuilder;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PictureViewModel extends WatermarkViewModel {

    private List<AlbumFile> albumFiles = new ArrayList<>();
    private MutableLiveData<ShareInfo> shareInfo = new MutableLiveData<>();
    private MutableLiveData<List<String>> keyList = new MutableLiveData<>();
    private int retryCount = 0;
    private MutableLiveData<Boolean> isLoadingLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> isEnabledLiveData = new MutableLiveData<>();
    public int jpegQuality = 90;
    /** The items of the current watermark as the built watermark views show them. */
    public final MutableLiveData<List<ItemStyle>> watermarkItemStyles = new MutableLiveData<>();
    private String currentPath = "";
    private String currentName = "";
    String[] pictureArray = null;
    private Object lock = new Object();
    private HashMap<String, String> primaryKeyMap = new HashMap();
    private HashMap<String, String> secondaryKeyMap = new HashMap();

    /**
     * The one handle on the refresh timer. loadPreferences disposes it before starting another, so
     * at most one timer runs, and it is null once the timer has stopped itself.
     */
    private Disposable timerDisposable;

    /**
     * A built watermark (see WatermarkBuilder) also gets its item styles, which its views follow:
     * on each content load, and once here for the load that the base constructor made before
     * this class's fields were set.
     */
    @Override
    protected void loadWatermarkContent(boolean isProjectWatermark) {
        super.loadWatermarkContent(isProjectWatermark);
        publishWatermarkItemStyles();
    }

    private void publishWatermarkItemStyles() {
        // When the base constructor calls loadWatermarkContent, this class's field initializers
        // have not run yet, so watermarkItemStyles is still null and the call must return here;
        // the constructor then publishes again.
        if (watermarkItemStyles == null || watermarkContent == null) return;
        List<ItemStyle> styles = WatermarkBuilder.INSTANCE.itemStyles(watermarkContent);
        // A null style list leaves the last published value in place; postValue lets this run from
        // any thread.
        if (styles != null) watermarkItemStyles.postValue(styles);
    }

    public PictureViewModel() {
        // Both flags start at false so their first value is false rather than null.
        isLoadingLiveData.setValue(false);
        isEnabledLiveData.setValue(false);
        publishWatermarkItemStyles();
        loadPreferences();

        // Each entry maps a key string to the same string.
        primaryKeyMap.put("2", "2");
        primaryKeyMap.put("8", "8");
        primaryKeyMap.put("26", "26");
        primaryKeyMap.put("5", "5");
        primaryKeyMap.put("12", "12");
        primaryKeyMap.put("36", "36");

        secondaryKeyMap.put("34", "34");
        secondaryKeyMap.put("27", "27");
        secondaryKeyMap.put("1", "1");
        secondaryKeyMap.put("3", "3");
        secondaryKeyMap.put("14", "14");
        secondaryKeyMap.put("24", "24");
    }

    /** Whether the title of the camera shows: set once the team sync tells if any group is synced. */
    public MutableLiveData<Boolean> getTodayCameraTitleFlag() {
        return isEnabledLiveData;
    }

    @Override
    protected NetWorkServiceKt createNetworkService() {
        return new NetWorkServiceImplKt();
    }

    @Override
    public void refreshBaseData() {
        super.refreshBaseData();
        // Re-read the stored watermark name so a change made since construction starts or stops
        // the per-second refresh.
        loadPreferences();
        setPrimaryTimeValue();
    }

    private void loadPreferences() {
        SparseArray<String> waterMarkKeys = new SparseArray<>();
        // 需要每秒刷新的水印名，按 hashCode 存放
        waterMarkKeys.put(1047096072, "water_mark_des_seconds");
        waterMarkKeys.put(-1793985446, "water_mark_des_47");
        waterMarkKeys.put(-1793985445, "water_mark_des_48");
        Logger.instance.logInfo("PictureViewModel", "setRealTimeValue");
        // A name whose hashCode is not a key in the table counts as cleared: stop any timer and
        // leave the text untouched.
        boolean watermarkCleared = waterMarkKeys.get(PrefsStore.getWaterMarkName().hashCode()) == null;
        if (watermarkCleared) {
            if (timerDisposable != null && !timerDisposable.isDisposed()) {
                timerDisposable.dispose();
                timerDisposable = null;
            }
            return;
        }
        // Update the text at once rather than waiting for the first tick to reach the main thread.
        applyWatermarkContent();
        // Dispose any earlier timer so a repeated call does not leave two timers updating the
        // text.
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }
        // Ticks start immediately and then come every second. They are handled on the main thread,
        // where the predicate and the consumer touch timerDisposable and the watermark text.
        timerDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .takeUntil(new Predicate<Long>() {
                    @Override
                    public boolean test(Long tick) throws Exception {
                        return isWatermarkCleared(tick);
                    }

                    public boolean isWatermarkCleared(Long tick) throws Exception {
                        boolean cleared = waterMarkKeys.get(PrefsStore.getWaterMarkName().hashCode()) == null;
                        if (cleared) {
                            // The timer is ending on its own, so drop the handle; a later
                            // loadPreferences then has nothing to dispose.
                            timerDisposable = null;
                        }
                        return cleared;
                    }
                })
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long tick) throws Exception {
                        onTick(tick);
                    }

                    public void onTick(Long tick) throws Exception {
                        // While booleanLiveDataP holds true the tick is skipped, but the timer
                        // keeps running and resumes updating once the value changes.
                        if (booleanLiveDataP.getValue()) return;
                        applyWatermarkContent();
                    }
                });

    }

    private void applyWatermarkContent() {
        this.updateWatermarkText();
    }

    @Override
    protected void onCleared() {
        // Stop the timer with the view model so ticks no longer reach updateWatermarkText after it
        // is cleared.
        if (timerDisposable != null) {
            timerDisposable.dispose();
            timerDisposable = null;
        }
        super.onCleared();
    }

}
