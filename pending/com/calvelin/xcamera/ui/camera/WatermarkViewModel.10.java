package com.calvelin.xcamera.ui.camera;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ad;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.mvvm.RequestObserver;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;
import com.calvelin.xcamera.camera.picture.PictureBuilderManager;
import com.calvelin.xcamera.data.model.bean.WeatherInfo;
import com.calvelin.xcamera.data.model.bean.groupWatermark.GroupWatermarkInfoAll;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.network.service.NetWorkServiceKt;
import com.calvelin.xcamera.room.entity.BabyInfoEntity;
import com.calvelin.xcamera.ui.groupwatermark.WatermarkContentUtils;
import com.calvelin.xcamera.ui.workspace.WorkGroupManager;
import com.calvelin.xcamera.ui.workspace.WorkspaceHelper;
import com.calvelin.xcamera.util.DebugLog;
import com.calvelin.xcamera.util.WatermarkBabyUtil;
import com.calvelin.xcamera.watermark.item.WatermarkItemFactory;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import xhey.com.common.utils.CommonUtils;
import xhey.com.network.model.BaseResponse;

public abstract class WatermarkViewModel extends BaseViewModel2 {

    public WatermarkContent watermarkContent;
    public WatermarkContent secondaryWatermarkContent;
    protected ad<String> cityName;

    protected ad<String> dayLabel;
    protected ad<String> addressText3;
    protected ad<String> latLngText;
    protected ad<WeatherInfo> weatherData;
    protected ad<String> filterHint;
    protected ad<Drawable> backgroundDrawable2;
    protected ad<Boolean> booleanLiveDataP;

    protected ad<String> dayLabel2;
    protected ad<String> monthText;
    protected ad<String> stringLiveDataCn;
    protected ad<String> hourText;
    protected ad<String> minuteText;
    protected ad<Boolean> booleanLiveDataQ;
    protected ad<Boolean> babyVisible;
    protected ad<String> cityText;
    protected ad<String> babyName2;
    protected ad<Boolean> babyVisible2;
    protected ad<String> babyName3;
    protected ad<Boolean> babyVisible3;
    protected ad<Boolean> booleanLiveDataU;
    protected ad<Boolean> altitudeFlag;
    protected ad<String> accuracyText;
    protected ad<Boolean> badgeShown;
    protected ad<String> compassVisible;
    protected ad<Boolean> booleanLiveDataX;
    protected ad<String> gridColor;
    protected ad<Boolean> booleanLiveDataY;
    protected ad<Boolean> booleanLiveDataZ;
    protected ad<String> identifierValue;
    protected ad<String> identifierName;
    protected ad<Boolean> booleanLiveDataAa;
    protected ad<Boolean> booleanLiveDataAb;
    protected ad<Boolean> booleanLiveDataAc;
    protected ad<String> cameraVisible;
    private boolean cameraFlagA;
    protected ad<Boolean> booleanLiveDataAd;
    protected ad<Long> longLiveData;
    protected ad<String> leftTitleText;
    protected ad<String> leftValueText;
    protected ad<String> flashText;
    protected ad<Boolean> booleanLiveDataAe;
    protected ad<String> focusText;
    protected ad<String> rightValueText;
    protected ad<String> modeText;
    protected ad<Boolean> booleanLiveDataAf;
    protected ad<String> ratioText;
    protected ad<Boolean> booleanLiveDataAg;
    protected ad<String> formatText;
    protected ad<Boolean> booleanLiveDataAh;
    protected ad<String> azimuthValue;
    protected ad<Boolean> azimuthSwitchState;
    protected ad<Float> floatLiveDataD;
    public ad<GuideLayoutConfig> cameraEvent;
    protected ad<Boolean> booleanLiveDataAj;
    protected ad<Drawable> animalIcon;
    protected ad<String> stringLiveDataDi;
    protected ad<Boolean> booleanLiveDataAk;
    protected ad<String> bottomText;
    protected ad<Boolean> booleanLiveDataAl;
    protected ad<Boolean> booleanLiveDataAm;
    protected ad<String> stampText;
    protected ad<Boolean> booleanLiveDataAn;
    protected ad<String> addressText4;
    protected ad<String> stringLiveDataDn;
    protected ad<Boolean> addressVisible;
    protected ad<String> stringLiveDataDo;
    protected ad<String> dateText3;
    protected ad<Boolean> booleanLiveDataAp;
    protected ad<Boolean> anyZhanItemEnabled;
    protected ad<Boolean> booleanLiveDataAr;
    protected ad<Integer> fontSize;
    protected ad<Integer> bottomColor;
    protected ad<String> logoUrl;
    protected ad<Drawable> drawableLiveDataE;
    protected ad<Float> floatLiveDataE;
    protected ad<Float> alphaFactor;
    protected ad<Integer> gravityValue;
    protected ad<String> line1Text;
    protected ad<String> line2Text;
    protected ad<SpannableStringBuilder> richLine3Text;
    protected ad<String> dateLine;
    protected ad<String> line5Text;
    protected ad<String> companyText;
    protected ad<String> line7Text;
    protected ad<String> groupText;
    protected ad<String> azimuthText;
    protected ad<String> customText2;
    protected ad<Boolean> booleanLiveDataAt;
    protected ad<String> identifierValue2;
    protected ad<String> extraText2;
    protected ad<Boolean> booleanLiveDataAu;
    private float cornerRadius;
    public ad<Boolean> booleanLiveDataAx;
    protected NetWorkServiceKt networkService;
    protected String cachedBaseUrl;

    protected abstract NetWorkServiceKt createNetworkService();

    protected void refreshWatermarkContent() {
        DebugLog.logWithCaller("water_mark_des_46", "=======" + PrefsStore.getWaterMarkName());
        String waterMarkName = PrefsStore.getWaterMarkName();

        // Only the "46" and check-in templates are handled here; any other watermark name leaves
        // secondaryWatermarkContent unchanged.
        if (TextUtils.equals(waterMarkName, "water_mark_des_46")) {
            this.secondaryWatermarkContent = PrefsStore.getWatermarkContent("water_mark_des_46");

            // A default is rebuilt when nothing is saved, or when there is no logo and the item
            // list is present but empty. A null item list with no logo is kept as saved.
            if (this.secondaryWatermarkContent == null || (null == this.secondaryWatermarkContent.getLogo() && this.secondaryWatermarkContent.getItems() != null && this.secondaryWatermarkContent.getItems().size() == 0)) {
                this.secondaryWatermarkContent = WatermarkContentUtils.buildContentForItems("46", WatermarkContentUtils.getPreviewItemsForTemplate("46"));
            }
            // This saves on every call, even when the stored content was reused unchanged.
            PrefsStore.saveWatermarkContent("water_mark_des_46", this.secondaryWatermarkContent);
        } else if (TextUtils.equals(waterMarkName, "water_mark_des_check_in")) {
            // Unlike template 46, saved check-in content is reused as is, even when its items are
            // empty, and is written back only when a default is built below.
            this.secondaryWatermarkContent = PrefsStore.getWatermarkContent("water_mark_des_check_in");

            if (this.secondaryWatermarkContent == null) {
                // No saved check-in content yet: build the default one from the stored settings
                this.secondaryWatermarkContent = WatermarkContentUtils.buildContentForItems("21", WatermarkContentUtils.getPreviewItemsForTemplate("21"));
                List<WatermarkContent.ItemsBean> items = this.secondaryWatermarkContent.getItems();
                for (WatermarkContent.ItemsBean bean : items) {
                    // Item ids 3, 12 and 4 take their switch and style or content from
                    // CheckInSettings. Id 410 takes its switch from the shared identifier key, and
                    // its style is always 4100.
                    if (bean.getId() == 3) {
                        bean.setSwitchStatus(PrefsStore.CheckInSettings.getItem3SwitchStatus());
                        bean.setStyle(PrefsStore.CheckInSettings.getItem3Style());
                    } else if (bean.getId() == 12) {
                        bean.setSwitchStatus(PrefsStore.CheckInSettings.getItem12SwitchStatus());
                        bean.setContent(PrefsStore.CheckInSettings.getItem12Content());
                    } else if (bean.getId() == 4) {
                        bean.setSwitchStatus(PrefsStore.CheckInSettings.getItem4SwitchStatus());
                        bean.setStyle(PrefsStore.CheckInSettings.getItem4Style());
                    } else if (bean.getId() == 410) {
                        bean.setSwitchStatus(PrefsStore.getSwitchStatus(R.string.key_10_identifier_switch));
                        bean.setStyle(4100);
                    }
                }
                PrefsStore.saveWatermarkContent("water_mark_des_check_in", this.secondaryWatermarkContent);
            }
        }
    }

    // Scales the alpha channel of the color by the given factor
    private final int applyAlpha(int color, float factor) {
        // The scaled alpha is truncated toward zero, e.g. alpha 255 with factor 0.5 gives 127.
        // Keep factor within 0..1 so the alpha stays within 0..255.
        return Color.argb((int) ((float) Color.alpha(color) * factor), Color.red(color), Color.green(color), Color.blue(color));
    }

    public void loadGroupWatermark(final FragmentActivity activity, final WorkspaceHelper.ResultCallback<GroupWatermarkInfoAll> resultCallback) {
        String groupId = PrefsStore.WorkGroupSettings.getGroupId();
        // With no group id the request is skipped and the callback is never invoked, so callers
        // must not wait on it.
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        requestGroupWatermark(activity, resultCallback, groupId, false);
    }

    public void loadGroupWatermark(final FragmentActivity activity, final boolean z, final WorkspaceHelper.ResultCallback<GroupWatermarkInfoAll> resultCallback) {
        String groupId = PrefsStore.WorkGroupSettings.getGroupId();
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        // Same as the overload above, but z is passed through to RequestObserver.
        requestGroupWatermark(activity, resultCallback, groupId, z);
    }

    private void requestGroupWatermark(final FragmentActivity activity, final WorkspaceHelper.ResultCallback<GroupWatermarkInfoAll> resultCallback, String str, boolean z) {
        this.networkService.requestGroupWatermarkInfoAll(str).subscribe(new RequestObserver(this, z) {
            @Override
            public void onSuccess(Object obj) {
                // The raw observer hands over an Object, so it is cast to the response type
                // expected from requestGroupWatermarkInfoAll.
                handleResponse((BaseResponse<GroupWatermarkInfoAll>) obj);
            }

            public void handleResponse(BaseResponse<GroupWatermarkInfoAll> baseResponse) {
                // The base handling runs before any early return, so it happens even for empty
                // responses.
                super.onSuccess(baseResponse);
                // An empty response or payload ends here without calling resultCallback.
                if (baseResponse == null || baseResponse.data == null) {
                    return;
                }
                // Status -1 goes to login-failure handling instead of the callback, so
                // resultCallback is not called in that case.
                if (baseResponse.data.getStatus() == -1) {
                    WorkGroupManager.getInstance().handleLoginFailure(baseResponse.data.getStatus(), activity);
                } else {
                    resultCallback.onDataBack(baseResponse.data);
                }
            }

            @Override
            public void onError(Throwable th) {
                super.onError(th);
                // On error the callback receives null, so onDataBack must accept null. This is the
                // only path that passes null.
                resultCallback.onDataBack(null);
            }
        });
    }

    /**
     * Returns false with no side effects when there is no active group. booleanLiveDataQ is
     * cleared only when a group exists.
     */
    public boolean checkActiveGroup() {
        if (PrefsStore.WorkGroupSettings.getActiveGroup() == null) {
            return false;
        }
        this.booleanLiveDataQ.setValue(false);
        return true;
    }

    public ad<Drawable> getBackgroundDrawable2() {
        return this.animalIcon;
    }

    public ad<String> getTopText() {
        return this.stringLiveDataDi;
    }

    public ad<Boolean> getTopVisible() {
        return this.booleanLiveDataAk;
    }

    public ad<String> getBottomText() {
        return this.bottomText;
    }

    public ad<Boolean> getBottomVisible() {
        return this.booleanLiveDataAl;
    }

    public ad<Boolean> getStampVisible() {
        return this.booleanLiveDataAm;
    }

    public ad<String> getStampText() {
        return this.stampText;
    }

    public ad<Boolean> getLogoVisible() {
        return this.booleanLiveDataAn;
    }

    public ad<Boolean> getAddressVisible() {
        return this.addressVisible;
    }

    public ad<String> getAddressText() {
        return this.addressText4;
    }

    public ad<String> getWeatherText() {
        return this.stringLiveDataDn;
    }

    public ad<String> getTimeText2() {
        return this.stringLiveDataDo;
    }

    public ad<String> getDateText2() {
        return this.dateText3;
    }

    public ad<Boolean> getGroupVisible() {
        return this.booleanLiveDataAp;
    }

    public ad<Boolean> getTeamVisible() {
        return this.anyZhanItemEnabled;
    }

    public ad<Boolean> getNameVisible() {
        return this.booleanLiveDataAr;
    }

    public ad<Integer> getTopColor() {
        return this.fontSize;
    }

    public ad<String> getNameText2() {
        return this.logoUrl;
    }

    public ad<Drawable> getWatermarkDrawable() {
        return this.drawableLiveDataE;
    }

    public ad<Float> getTopAlpha() {
        return this.floatLiveDataE;
    }

    public ad<Float> getBottomAlpha() {
        return this.alphaFactor;
    }

    public ad<Integer> getTextSize() {
        return this.gravityValue;
    }

    public ad<Integer> getBottomColor() {
        return this.bottomColor;
    }

    public WatermarkContent getCurrentWatermark() {
        return this.watermarkContent;
    }

    public ad<Boolean> getVisibleFlag() {
        return this.azimuthSwitchState;
    }

    public ad<Drawable> getCameraDrawable() {
        return this.backgroundDrawable2;
    }

    private boolean allContentHidden(String... strArr) {
        // A null or empty argument list counts as all hidden.
        if (strArr == null || strArr.length <= 0) {
            return true;
        }

        // Returns true only if every entry equals the content_hidden text, e.g. {"a", hidden}
        // gives false.
        for (int i = 0; i < strArr.length; i++) {
            if (!TextUtils.equals(strArr[i], getString2(R.string.content_hidden))) {
                return false;
            }
        }
        return true;
    }

    private void applyCornerBackground(ad<Drawable> advanceLiveData, boolean filled, boolean fullCorner, boolean topOnly, boolean forceWhite) {
        String fillColor;
        if (filled) {
            fillColor = "#00ffffff";
        } else {
            fillColor = "80ededed";
        }
        // forceWhite overrides whatever filled selected.
        if (forceWhite) {
            fillColor = "#CCFFFFFF";
        }

        float[] allCorners = new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius};
        float[] noCorners = new float[]{0.0f, 0.0f, 0.0f, 0.0f};

        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        int color;
        try {
            color = Color.parseColor(fillColor);
        } catch (Exception e) {
            color = Color.parseColor("#80ffffff");
        }
        drawable.setColor(color);

        // setCornerRadii takes 8 values as x/y pairs for top-left, top-right, bottom-right and
        // bottom-left. The first 4 therefore round the top corners and follow fullCorner, and the
        // last 4 round the bottom corners and follow topOnly.
        float[] topCorners = fullCorner ? allCorners : noCorners;
        float[] bottomCorners = topOnly ? allCorners : noCorners;
        float[] corners = ArrayUtils.addAll(topCorners, bottomCorners);

        // In unobstructed mode no radii are set, so the rectangle keeps square corners.
        if (!PrefsStore.isUnobstructedWaterMark()) {
            drawable.setCornerRadii(corners);
        }

        // A new drawable is published on every call, so observers always receive a fresh instance.
        advanceLiveData.setValue(drawable);
    }

    public ad<String> getCaptureTimeSource() {
        return filterHint;
    }

    public ad<String> getTitleText() {
        return this.line1Text;
    }

    public ad<String> getRemarkText2() {
        return this.line2Text;
    }

    public ad<SpannableStringBuilder> getStyledText() {
        return this.richLine3Text;
    }

    public ad<String> getLaneText() {
        return this.dateLine;
    }

    public ad<String> getProjectText() {
        return this.line5Text;
    }

    public ad<String> getCompanyText() {
        return this.companyText;
    }

    public ad<String> getPersonText() {
        return this.line7Text;
    }

    public ad<String> getGroupText2() {
        return this.groupText;
    }

    public ad<String> getTeamText() {
        return this.azimuthText;
    }

    public ad<String> getWorkText() {
        return this.customText2;
    }

    public ad<Boolean> getEditableFlag() {
        return this.booleanLiveDataAt;
    }

    public ad<Boolean> getSignVisible() {
        return this.booleanLiveDataAu;
    }

    public ad<String> getSourceText() {
        return this.identifierValue2;
    }

    public ad<String> getLocationText2() {
        return this.identifierName;
    }

    public ad<String> getExtraText2() {
        return this.extraText2;
    }

    public ad<Boolean> getEnableFlag() {
        return this.booleanLiveDataAx;
    }

    protected long getCaptureTime() {
        // Capture time comes from the picture builder's time provider, not from the system clock.
        return PictureBuilderManager.INSTANCE.getSource().getTimeProvider().getTimeMillis();
    }

    protected String formatBabyInfo(BabyInfoEntity baby) {
        return WatermarkBabyUtil.getBabyNameAndBirthday(baby);
    }

    protected String formatBabyList(List<BabyInfoEntity> babies, boolean showNameAndBirthday) {
        // true selects the birthday summary, and false selects the per-baby names and birthdays.
        if (showNameAndBirthday) {
            return WatermarkBabyUtil.getBabyBirthdaySummary(babies);
        }
        return WatermarkBabyUtil.getBabyNamesAndBirthdays(babies);
    }

    protected String[] buildDateTimeArray() {
        // The timestamp is read once so the date and the month come from the same instant. The
        // result is ordered as {date, month}.
        long timeStamp = PrefsStore.getTimeStamp();
        String date = CommonUtils.DateUtils2.formatDate(new Date(timeStamp));
        String month = CommonUtils.DateUtils2.formatMonth(new Date(timeStamp));
        return new String[]{date, month};
    }

    protected WeatherInfo getWeatherInfo() {
        return weatherData.getValue();
    }

    protected void addItemBean(List<WatermarkContent.ItemsBean> list, WatermarkContent.ItemsBean itemsBean) {
        // The list receives the result of copyItem, not itemsBean itself.
        list.add(WatermarkItemFactory.copyItem(itemsBean));
    }

    // Refreshes the watermark once a minute while enabled
    class RealTimeHandler extends Handler {

        /**
         * Messages run on the looper passed in here.
         */
        public RealTimeHandler(Looper looper) {
            super(looper);

        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // When cameraFlagA is false, nothing is rescheduled and the minute loop stops. It
            // resumes only after a new message is sent.
            if (cameraFlagA) {
                Logger.instance.logFatal("BaseBizViewModel", "update real time");
                // Both branches need a supported watermark type and booleanLiveDataP off. This
                // branch also needs approval enabled.
                if (isSupportedWatermarkType(PrefsStore.getWaterMarkName())
                        && getApprovalEnabled().getValue()
                        && !booleanLiveDataP.getValue()) {
                    Logger.instance.logFatal("BaseBizViewModel", "update real time ");
                    // Setting the current millis gives dayLabel a new value on every tick, which
                    // only this branch does.
                    dayLabel.setValue(String.valueOf(System.currentTimeMillis()));
                    updateWatermarkText();
                    updateUserData();
                } else if (isSupportedWatermarkType(PrefsStore.getWaterMarkName())
                        && !booleanLiveDataP.getValue()) {
                    Logger.instance.logFatal("BaseBizViewModel", "update real time");
                    updateWatermarkText();
                    updateUserData();
                }
                // 60 * 1000 = 60000 ms, so the next refresh comes one minute after this one was
                // handled, whether or not a refresh ran.
                sendEmptyMessageDelayed(0, 60 * 1000);
            }
        }
    }
}
