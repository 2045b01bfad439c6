/*
 * Holds the watermark choices that a picker shows and keeps one of them marked as selected, saving
 * the chosen name and id to PrefsStore. setWaterMarks publishes a new list and reapplies the
 * stored selection through selectWaterMark. shareWaterMark decodes a drawable resource into a
 * bitmap and hands it to a SocialApi, with this object as the share callback.
 */
package com.calvelin.xcamera.ui.camera;

import com.calvelin.xcamera.data.prefs.PrefsStore;
import android.app.Activity;
import androidx.lifecycle.MutableLiveData;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.mvvm.ResponseObserver;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel;
import com.calvelin.xcamera.data.model.bean.WaterMarkInfo;
import com.calvelin.xcamera.util.ToastUtils;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

import xhey.com.network.reactivex.RxUtil;
import xhey.com.share.PlatformType;
import xhey.com.share.SocialApi;
import xhey.com.share.callback.ShareCallback;
import xhey.com.share.content.ImageShareContent;

/**
 * Subclasses implement onWaterMarkSelected and the ShareCallback methods.
 */
public abstract class BaseWaterMarkViewModel extends BaseViewModel implements ShareCallback {

    /**
     * One share payload object is reused for every share; each shareWaterMark call replaces its
     * image.
     */
    private ImageShareContent shareImage = new ImageShareContent();

    protected abstract void onWaterMarkSelected(String desText);

    private MutableLiveData<List<WaterMarkInfo>> waterMarkList = new MutableLiveData<>();
    /**
     * Working list that selectWaterMark changes in place; setWaterMarks replaces it with the
     * caller's list rather than a copy.
     */
    private List<WaterMarkInfo> waterMarks = new ArrayList<>(10);

    /**
     * init runs from this constructor, before any subclass field initializers.
     */
    public BaseWaterMarkViewModel() {
        init();
    }

    protected void init() {

    }

    public String getWatermarkDes() {
        return PrefsStore.getWaterMarkName();
    }

    /**
     * Marks the entry whose name equals desText and clears the select and editable flags on every
     * other entry. The list is then published again, even if nothing matched.
     */
    protected void selectWaterMark(String desText) {
        if (desText == null) return;
        if (waterMarks == null || waterMarks.size() == 0) return;

        for (int i = 0; i < waterMarks.size(); i++) {
            WaterMarkInfo info = waterMarks.get(i);
            if (TextUtils.equals(desText, info.getName())) {
                // The none watermark is saved as the choice, but its select and editable flags
                // stay as they were.
                if (TextUtils.equals(desText, getString(R.string.water_mark_des_none))) {
                    PrefsStore.setWaterMarkNameAndId(desText, info.getId());
                } else {
                    // An entry that is already selected is neither re-saved nor given new editable
                    // state.
                    if (!info.isSelect()) {
                        info.setSelect(true);
                        info.setEditable(info.getEditableStatus());
                        PrefsStore.setWaterMarkNameAndId(desText, info.getId());
                    }
                }

            } else {
                info.setSelect(false);
                info.setEditable(false);
            }
        }
        waterMarkList.setValue(waterMarks);
    }

    /**
     * Ignores a zero drawable id or a null activity. A resource that decodes to null shows the
     * pic_file_error toast instead of sharing.
     */
    public void shareWaterMark(SocialApi socialApi, Activity activity, PlatformType type, int drawable) {
        if (drawable == 0 || activity == null ) {
            return;
        }
        RxUtil.applySchedulers(Single.just(drawable)
                .map(i -> BitmapFactory.decodeResource(TodayApplication.appContext.getResources(),
                        drawable))).subscribe(new ResponseObserver<Bitmap>(BaseWaterMarkViewModel.this) {
            @Override
            public void onSuccess(Bitmap bitmap) {
                super.onSuccess(bitmap);
                if (bitmap == null) {
                    ToastUtils.showToast(getString(R.string.pic_file_error));
                    return;
                }
                shareImage.setImage(bitmap);
                socialApi.doShare(activity, type, shareImage, BaseWaterMarkViewModel.this);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    public MutableLiveData<List<WaterMarkInfo>> getWaterMarkList() {
        return waterMarkList;
    }

    public List<WaterMarkInfo> getWaterMarks() {
        return waterMarks;
    }

    /**
     * The list is published twice: here, and again at the end of selectWaterMark once the stored
     * selection has been applied.
     */
    public void setWaterMarks(List<WaterMarkInfo> waterMarks) {
        this.waterMarks = waterMarks;
        this.waterMarkList.setValue(waterMarks);
        selectWaterMark(getWatermarkDes());
    }

}
