package com.calvelin.xcamera.ui.camera;

import com.calvelin.android.framework.log.StoreLocator;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import androidx.lifecycle.ad;
import com.google.gson.Gson;
import com.calvelin.android.framework.log.GsonHolder;
import com.calvelin.xcamera.AppConfig;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ResponseHandler;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.mvvm.RequestObserver;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;
import com.calvelin.xcamera.data.model.bean.BizOperationInfo;
import com.calvelin.xcamera.data.model.bean.FilterInfo;
import com.calvelin.xcamera.data.model.bean.WeatherInfo;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent;
import com.calvelin.xcamera.data.model.bean.workgroup.UserStatus;
import com.calvelin.xcamera.data.model.bean.workgroup.WorkGroupSyncList;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt;
import com.calvelin.xcamera.network.service.NetWorkServiceKt;
import com.calvelin.xcamera.room.dao.WorkGroupRecordDao;
import com.calvelin.xcamera.room.entity.WorkGroupWaterMarkEntity;
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil;
import com.calvelin.xcamera.ui.groupwatermark.WatermarkContentUtils;
import com.calvelin.xcamera.ui.watermark.WatermarkDataProcessor;
import com.calvelin.xcamera.ui.workspace.WorkGroupManager;
import com.calvelin.xcamera.util.DebugLog;
import com.calvelin.xcamera.util.LunarCalendar;
import com.calvelin.xcamera.util.WatermarkBabyUtil;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import xhey.com.common.utils.CommonUtils;
import xhey.com.network.model.BaseResponse;
import xhey.com.network.retrofit2.RetrofitClient;

/**
 * Abstract base for watermark screens. It holds the per-field values read through the getters,
 * builds display text and backgrounds from PrefsStore settings, and loads the current watermark
 * content. Many getters return a field with a different name, such as getDistrictName returning
 * dayText, so find a field's readers by its getter rather than by matching names.
 */
public abstract class WatermarkViewModel extends BaseViewModel2 {
  protected ad<String> titleText = new ad<>();
  protected ad<String> subtitleText = new ad<>();
  protected ad<Integer> countValue = new ad<>();
  protected ad<String> dateText4 = new ad<>();
  protected ad<String> secondaryText = new ad<>();
  protected ad<String> locationText3 = new ad<>();
  protected ad<String> addressLabel = new ad<>();
  protected ad<String> statusText = new ad<>();
  protected ad<String> temperatureText = new ad<>();
  protected ad<String> altitudeText4 = new ad<>();
  protected ad<String> latitudeText = new ad<>();
  protected ad<String> longitudeText = new ad<>();
  protected ad<String> noteText = new ad<>();
  protected ad<String> remarkText2 = new ad<>();
  protected ad<String> nameText2 = new ad<>();
  protected ad<String> dateText5 = new ad<>();
  protected ad<String> animalText = new ad<>();
  public ad<Boolean> mainVisible = new ad<>();
  public ad<String> mainText = new ad<>();
  public ad<String> sheetSubtitle = new ad<>();
  public ad<String> sheetNote = new ad<>();
  public ad<String> extraText = new ad<>();
  public ad<String> sheetDesc = new ad<>();
  public ad<String> sheetCaption = new ad<>();
  public ad<String> sheetFooter = new ad<>();
  protected ad<String> headerText = new ad<>();
  protected ad<String> firstLineText = new ad<>();
  protected ad<String> imageText = new ad<>();
  protected ad<String> linkText = new ad<>();
  protected ad<String> captionText = new ad<>();
  protected ad<Boolean> pathVisible;
  protected ad<String> pathText;
  protected ad<String> altitudeText;
  protected ad<String> addressText;
  protected ad<String> previewDesc;
  protected ad<Integer> previewCount;
  protected ad<Boolean> previewVisible;
  protected ad<String> previewText;
  protected ad<Boolean> approvalEnabled;
  protected ad<Boolean> approvalFlag;
  protected ad<Boolean> approvalShown;
  protected ad<Boolean> approvalChecked;
  protected ad<Boolean> footerVisible;
  protected ad<Integer> approvalCount;
  protected ad<Integer> approvalIndex;
  protected ad<Integer> approvalTotal;
  protected ad<Integer> approvalType;
  protected ad<String> cacheKey;
  protected ad<File> imageFile;
  protected ad<List<FilterInfo>> filterList;
  protected ad<String> provinceName;
  protected ad<String> cityName;
  protected ad<String> streetName;
  protected ad<String> addressName;
  protected ad<String> dayText;
  protected ad<String> ageText;
  protected ad<String> filterHint;
  protected ad<String> labelStatus;
  protected ad<String> dateLabel;
  protected ad<String> timeLabel;
  protected ad<String> filterTitle;
  protected ad<String> reviewText;
  protected ad<String> addressText2;
  protected ad<Boolean> loadingFlag;
  protected ad<String> locationText;
  protected ad<String> addressText3;
  protected ad<String> babyNameText2;
  protected ad<String> customText;
  protected ad<String> customHint;
  protected ad<String> customTitle;
  protected ad<String> altitudeText2;
  protected ad<String> reviewNote;
  protected ad<String> latLngText;
  protected ad<String> babyNameText;
  protected ad<String> babyAgeText;
  protected ad<String> errorMessage;
  protected ad<Boolean> contentVisible;
  protected ad<Bitmap> bitmapLiveData;
  protected ad<String> watermarkPath;
  protected ad<BizOperationInfo> bizOperationInfo;
  protected ad<WeatherInfo> weatherData;
  protected ad<String> weatherText;
  protected ad<Integer> selectedIndex;
  protected ad<String> filterName;
  protected ad<String> filterDesc;
  protected ad<Boolean> filterEnabled;
  protected ad<Integer> filterLevel;
  protected ad<String> levelText;
  protected ad<Integer> levelValue;
  private ad<Boolean> vipFlag;
  protected ad<String> dateText;
  protected ad<String> uploadText;
  protected ad<String> projectAreaText;
  protected ad<String> syncStatus;
  public ad<GuideLayoutConfig> dialogAction;
  protected ad<String> projectContentText;
  protected ad<String> syncTip;
  public ad<GuideLayoutConfig> areaSection;
  protected ad<String> groupTitle;
  protected ad<String> groupDesc;
  protected ad<String> groupIcon;
  public ad<GuideLayoutConfig> dialogConfirm;
  protected ad<String> memberName;
  protected ad<String> extraText1;
  protected ad<String> memberRole;
  protected ad<String> inviteCode;
  protected ad<String> inviteText;
  public ad<GuideLayoutConfig> dialogDismiss;
  protected ad<String> locationText2;
  protected ad<String> dateText2;
  protected ad<String> projectLatText;
  public ad<GuideLayoutConfig> dialogShow;
  protected ad<String> workNote;
  protected ad<String> attendanceText;
  protected ad<String> attendanceStatus;
  protected ad<String> altitudeText3;
  protected ad<String> historyStatus;
  protected ad<String> attendanceTip;
  protected ad<String> clockInText;
  protected ad<String> clockOutText;
  protected ad<String> fontNameText;
  protected ad<String> constructionCompanyText;
  protected ad<String> leaveStatus;
  protected ad<String> alphaText;
  protected ad<String> nameText;
  protected ad<String> numberText;
  protected ad<String> reportTip;
  protected ad<String> approvalText;
  protected ad<String> approvalStatus;
  protected ad<String> contentText;
  protected ad<Float> contentScale;
  protected ad<Drawable> backgroundDrawable;
  protected ad<Drawable> contentDrawable;
  protected ad<Boolean> alphaFull;
  protected ad<Float> contentAlpha;
  protected ad<Integer> contentCount;
  protected ad<Boolean> contentEnabled;
  protected ad<Boolean> contentReady;
  public boolean flatBackground;
  private boolean testServerFlag;
  protected String cachedToken;
  protected NetWorkServiceKt networkService;
  protected String cachedBaseUrl;

  /**
   * The parameters run endAlpha, color, startAlpha, which is not the order the gradient uses them
   * (startAlpha is the left stop, endAlpha the right). Swapping the two float arguments at a call
   * site reverses the fade without any compile error.
   */
  private void applyGradientBackground(float endAlpha, int color, float startAlpha, float[] cornerRadii, ad<Drawable> target) {
    GradientDrawable drawable;
    // Dark theme is checked first, so in dark theme the transparent-watermark preference and the
    // default-cover flag are never consulted.
    if (TodayApplication.getApplicationModel().isDarkTheme()) {
      // Using the same 0.7 alpha at both stops gives a flat fill instead of a fade. The flat
      // branches set no corner radii, so those backgrounds keep square corners.
      if (flatBackground) {
        drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
            new int[] {applyAlpha(color, 0.7F), applyAlpha(color, 0.7F)});
      } else {
        drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
            new int[] {applyAlpha(color, startAlpha), applyAlpha(color, endAlpha)});
        drawable.setCornerRadii(cornerRadii);
      }
    } else if (PrefsStore.isTransparentWatermark() && !WatermarkContentUtils.isDefaultCover) {
      drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
          new int[] {applyAlpha(color, 0.7F), applyAlpha(color, 0.7F)});
    } else {
      drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] {applyAlpha(color, startAlpha), applyAlpha(color, endAlpha)});
      drawable.setCornerRadii(cornerRadii);
    }
    // The drawable is always a new instance, so observers get a fresh value on every call even
    // when the inputs have not changed.
    target.setValue(drawable);
  }

  private String buildWeatherText() {
    WeatherInfo weatherInfo = getWeatherInfo();
    // The hidden-content placeholder applies only to the baby two or three watermarks. For every
    // other watermark, missing weather yields an empty string.
    String hiddenContent = WatermarkBabyUtil.isBabyTwoOrThreeWatermark(PrefsStore.getWaterMarkName(), TodayApplication.appContext)
        ? getString2(R.string.content_hidden) : "";
    // Only the weather text is checked for emptiness. When it is present the result is weather,
    // one space, temperature, then the unit string. For example, "Sunny" and "25" give "Sunny 25"
    // followed by the unit.
    if (weatherInfo != null && !TextUtils.isEmpty(weatherInfo.weather)) {
      return weatherInfo.weather.concat(" ").concat(weatherInfo.temperature)
          .concat(getString2(R.string.temperature_unit));
    }
    return hiddenContent;
  }

  public String getTodayCameraTitle() {
    return TodayApplication.appContext.getResources().getString(R.string.this_time_today_camera);
  }

  public ad<String> getShareTitle() {
    return locationText;
  }

  public ad<String> getSaveButtonText() {
    return customText;
  }

  public ad<String> getHintMessage() {
    return babyNameText;
  }

  public ad<String> getErrorMessage() {
    return errorMessage;
  }

  public ad<String> getDateLabel() {
    return dateLabel;
  }

  public ad<String> getTimeLabel() {
    return timeLabel;
  }

  public ad<String> getCityName() {
    return cityName;
  }

  public ad<String> getProvinceName() {
    return provinceName;
  }

  public ad<String> getDistrictName() {
    return dayText;
  }

  public ad<String> getStreetName() {
    return streetName;
  }

  public ad<String> getAddressName() {
    return addressName;
  }

  public ad<String> getPoiName() {
    return ageText;
  }

  public ad<Bitmap> getWatermarkBitmap() {
    return bitmapLiveData;
  }

  public ad<String> getWatermarkPath() {
    return watermarkPath;
  }

  public ad<WeatherInfo> getWeatherData() {
    return weatherData;
  }

  public ad<Integer> getSelectedIndex() {
    return selectedIndex;
  }

  public ad<String> getFilterName() {
    return filterName;
  }

  public ad<Boolean> getFilterEnabled() {
    return filterEnabled;
  }

  public ad<Integer> getFilterLevel() {
    return filterLevel;
  }

  public ad<Boolean> getVipFlag() {
    return vipFlag;
  }

  public ad<Boolean> getLoadingFlag() {
    return loadingFlag;
  }

  // Recreates the service when the server switch or the workgroup token no longer matches.
  public NetWorkServiceKt getNetworkService() {
    // When the handler reports true for the cached base URL, a new service instance replaces the
    // old one. This runs before the two checks below so that any recreate call acts on the current
    // instance.
    if (ResponseHandler.handleResponse(cachedBaseUrl, RetrofitClient.getInstance())) {
      networkService = new NetWorkServiceImplKt();
    }
    // testServerFlag is updated only after the recreate, so each switch between test and
    // production servers triggers exactly one rebuild.
    if (testServerFlag != TodayApplication.getApplicationModel().isTestServer()) {
      RetrofitClient.getInstance().setNeedRefresh(true);
      networkService.recreateService();
      testServerFlag = TodayApplication.getApplicationModel().isTestServer();
    }
    // cachedToken is not assigned in this method. While it differs from the workgroup token, every
    // call marks the client for refresh and recreates the service again.
    if (!TextUtils.equals(cachedToken, WorkGroupManager.getInstance().token)) {
      RetrofitClient.getInstance().setNeedRefresh(true);
      networkService.recreateService();
    }
    return networkService;
  }

  public ad<String> getUploadText() {
    return uploadText;
  }

  public ad<String> getUploadStatus() {
    return projectAreaText;
  }

  public ad<String> getSyncStatus() {
    return syncStatus;
  }

  public ad<String> getSyncMessage() {
    return projectContentText;
  }

  public ad<String> getSyncTip() {
    return syncTip;
  }

  public ad<String> getGroupTitle() {
    return groupTitle;
  }

  public ad<String> getGroupDesc() {
    return groupDesc;
  }

  public ad<String> getGroupIcon() {
    return groupIcon;
  }

  public ad<String> getMemberName() {
    return memberName;
  }

  public ad<String> getMemberAvatar() {
    return extraText1;
  }

  public ad<String> getMemberRole() {
    return memberRole;
  }

  public ad<String> getInviteCode() {
    return inviteCode;
  }

  public ad<String> getInviteText() {
    return inviteText;
  }

  public ad<String> getWorkDay() {
    return locationText2;
  }

  public ad<String> getWorkTime() {
    return dateText2;
  }

  public ad<String> getWorkPlace() {
    return projectLatText;
  }

  public ad<String> getWorkNote() {
    return workNote;
  }

  public ad<String> getAttendanceText() {
    return attendanceText;
  }

  public ad<String> getAttendanceStatus() {
    return attendanceStatus;
  }

  public ad<String> getAttendanceTip() {
    return attendanceTip;
  }

  public ad<String> getClockInText() {
    return clockInText;
  }

  public ad<String> getClockOutText() {
    return clockOutText;
  }

  public ad<String> getOvertimeText() {
    return fontNameText;
  }

  public ad<String> getLeaveText() {
    return constructionCompanyText;
  }

  public ad<String> getLeaveStatus() {
    return leaveStatus;
  }

  public ad<String> getLeaveTip() {
    return alphaText;
  }

  public ad<String> getReportText() {
    return nameText;
  }

  public ad<String> getReportStatus() {
    return numberText;
  }

  public ad<String> getReportTip() {
    return reportTip;
  }

  public ad<String> getApprovalText() {
    return approvalText;
  }

  public ad<String> getApprovalStatus() {
    return approvalStatus;
  }

  public ad<Integer> getApprovalCount() {
    return approvalCount;
  }

  public ad<Boolean> getApprovalFlag() {
    return approvalFlag;
  }

  public ad<Boolean> getApprovalEnabled() {
    return approvalEnabled;
  }

  public ad<String> getReviewText() {
    return reviewText;
  }

  public ad<String> getReviewStatus() {
    return addressText3;
  }

  public ad<String> getReviewTip() {
    return altitudeText2;
  }

  public ad<String> getReviewNote() {
    return reviewNote;
  }

  public ad<String> getReviewTitle() {
    return latLngText;
  }

  public ad<String> getHistoryText() {
    return altitudeText3;
  }

  public ad<String> getHistoryStatus() {
    return historyStatus;
  }

  public ad<Drawable> getBackgroundDrawable() {
    return backgroundDrawable;
  }

  public ad<Boolean> getBackgroundEnabled() {
    return alphaFull;
  }

  public ad<String> getFooterNote() {
    return babyAgeText;
  }

  public ad<Boolean> getFooterVisible() {
    return footerVisible;
  }

  public ad<String> getTitleText() {
    return titleText;
  }

  public ad<String> getLocationText() {
    return locationText3;
  }

  public ad<String> getHeaderText() {
    return headerText;
  }

  public ad<String> getHeaderSubtitle() {
    return firstLineText;
  }

  public ad<String> getImageText() {
    return imageText;
  }

  public ad<String> getLinkText() {
    return linkText;
  }

  public ad<String> getCaptionText() {
    return captionText;
  }

  public ad<String> getPathText() {
    return pathText;
  }

  public ad<String> getPathCaption() {
    return altitudeText;
  }

  public ad<String> getSubtitleText() {
    return subtitleText;
  }

  public ad<String> getDateText() {
    return dateText4;
  }

  public ad<String> getTimeText() {
    return secondaryText;
  }

  public ad<Integer> getCountValue() {
    return countValue;
  }

  public ad<String> getNameText() {
    return nameText2;
  }

  public ad<String> getGroupText() {
    return dateText5;
  }

  public ad<String> getRoleText() {
    return animalText;
  }

  public ad<String> getTemperatureText() {
    return temperatureText;
  }

  public ad<String> getAltitudeText() {
    return altitudeText4;
  }

  public ad<String> getLatitudeText() {
    return latitudeText;
  }

  public ad<String> getLongitudeText() {
    return longitudeText;
  }

  public ad<String> getNoteText() {
    return noteText;
  }

  public ad<String> getRemarkText() {
    return remarkText2;
  }

  public ad<String> getStatusText() {
    return statusText;
  }

  public ad<String> getStateText() {
    return addressLabel;
  }

  public ad<String> getContentText() {
    return contentText;
  }

  public ad<Float> getContentScale() {
    return contentScale;
  }

  public ad<Boolean> getContentVisible() {
    return contentVisible;
  }

  public ad<Drawable> getContentDrawable() {
    return contentDrawable;
  }

  public ad<Float> getContentAlpha() {
    return contentAlpha;
  }

  public ad<Boolean> getContentEnabled() {
    return contentEnabled;
  }

  public ad<Integer> getContentCount() {
    return contentCount;
  }

  // Every type is treated as supported.
  public boolean isSupportedWatermarkType(String type) {
    DebugLog.logWithCaller("type", "=====" + type);
    // The chained comparisons change nothing about the outcome. The method returns true for any
    // type, including null.
    if (!TextUtils.equals(type, "water_mark_des_34") && !TextUtils.equals(type, "water_mark_des_full") && !TextUtils.equals(type,
        "water_mark_des_general") && !TextUtils.equals(type, "water_mark_des_big_time") && !TextUtils.equals(type,
        "water_mark_des_time") && !TextUtils.equals(type, "water_mark_des_building") && !TextUtils.equals(type,
        "water_mark_des_travel") && !TextUtils.equals(type, "water_mark_des_mood_everyday") && !TextUtils.equals(type,
        "water_mark_des_baby_2") && !TextUtils.equals(type, "water_mark_des_baby_3")) {
      TextUtils.equals(type, "water_mark_des_mood_spring1");
    }

    return true;
  }

  public ad<String> getLabelText() {
    return addressText2;
  }

  public ad<String> getLabelStatus() {
    return labelStatus;
  }

  public ad<String> getLabelTitle() {
    return dayLabel2;
  }

  public ad<String> getLabelSubtitle() {
    return monthText;
  }

  public ad<String> getLabelNote() {
    return labelNote;
  }

  public ad<String> getLabelTip() {
    return hourText;
  }

  public ad<String> getLabelDesc() {
    return minuteText;
  }

  private String buildDateText() {
    if (!PrefsStore.isDateEnabled()) {
      return AppConfig.hiddenContentText;
    } else {
      // A stored timestamp of 0 means none has been set, so the current time is used instead.
      Date date = PrefsStore.getTimeStamp() == 0L ? new Date(System.currentTimeMillis()) : new Date(PrefsStore.getTimeStamp());
      Calendar calendar = Calendar.getInstance();
      calendar.setTime(date);
      // Calendar field 2 is MONTH, counted from zero, hence the +1, so a field value of 0 becomes
      // month 1. Field 5 is DAY_OF_MONTH and field 1 is YEAR. When the calendar-type preference
      // equals the planet string, the solar month and day are formatted. Any other value,
      // including an unset one, gives the lunar text for that solar date.
      return TextUtils.equals(PrefsStore.getCalendarType(), getString2(R.string.planet)) ? CommonUtils.DateUtils2.formatMonthDay(calendar.get(2) + 1, calendar.get(5)) : LunarCalendar.fromSolar(calendar.get(1), calendar.get(2) + 1, calendar.get(5)).lunarText;
    }
  }

  private String buildStatureText() {
    // The label and value are joined by one space. For example, a stored value "80" gives the
    // stature label followed by " 80". The stored value is not formatted or checked.
    return !PrefsStore.isStatureEnabled() ? AppConfig.hiddenContentText : getString2(R.string.stature) + " " + PrefsStore.getStatureValue();
  }

  private String buildWeightText() {
    return !PrefsStore.isWeightEnabled() ? AppConfig.hiddenContentText : getString2(R.string.weight) + " " + PrefsStore.getWeightValue();
  }

  private String buildNameText() {
    // Unlike stature and weight, the stored body value is returned without a label.
    return !PrefsStore.isBodyEnabled() ? AppConfig.hiddenContentText : PrefsStore.getBodyValue();
  }

  public ad<Boolean> getLabelVisible() {
    return labelVisible;
  }

  public ad<Boolean> getLabelEnabled() {
    return babyVisible;
  }

  public ad<String> getLabelCaption() {
    return babyNameText2;
  }

  public ad<String> getLabelHint() {
    return cityText;
  }

  public ad<String> getLabelValue() {
    return babyName2;
  }

  public ad<String> getLabelExtra() {
    return babyName3;
  }

  public ad<Boolean> getLabelFlag() {
    return babyVisible2;
  }

  public ad<Boolean> getLabelActive() {
    return babyVisible3;
  }

  public ad<Boolean> getLabelSelected() {
    return labelSelected;
  }

  public ad<Boolean> getLabelChecked() {
    return labelChecked;
  }

  public ad<String> getExtraText() {
    return accuracyText;
  }

  public ad<String> getExtraStatus() {
    return compassVisible;
  }

  public ad<String> getExtraTip() {
    return gridColor;
  }

  public ad<String> getExtraNote() {
    return identifierValue;
  }

  public ad<Boolean> getExtraVisible() {
    return extraVisible;
  }

  public ad<Boolean> getExtraEnabled() {
    return badgeShown;
  }

  public ad<Boolean> getExtraFlag() {
    return extraFlag;
  }

  public ad<Boolean> getExtraActive() {
    return extraActive;
  }

  public ad<Boolean> getExtraSelected() {
    return extraSelected;
  }

  public ad<Boolean> getExtraChecked() {
    return extraChecked;
  }

  public void requestUserStatus2(String groupId, String userId, RequestObserver<BaseResponse<UserStatus>> observer) {
    // Requests go through getNetworkService rather than the field, so a server switch or token
    // change is picked up before each call.
    getNetworkService().requestUserStatus(groupId, userId).subscribe(observer);
  }

  public void requestWorkGroupSyncList2(String groupId, RequestObserver<BaseResponse<WorkGroupSyncList>> observer) {
    getNetworkService().requestWorkGroupSyncList(groupId).subscribe(observer);
  }

  public ad<Boolean> getUserVisible() {
    return userVisible;
  }

  public ad<Boolean> getUserEnabled() {
    return userEnabled;
  }

  public ad<String> getUserName() {
    return ratioText;
  }

  public ad<Boolean> getUserFlag() {
    return userFlag;
  }

  public ad<String> getUserTitle() {
    return formatText;
  }

  public ad<Boolean> getUserActive() {
    return userActive;
  }

  public ad<String> getUserNote() {
    return flashText;
  }

  public ad<String> getUserTip() {
    return modeText;
  }

  public ad<String> getUserDesc() {
    return azimuthValue;
  }

  public ad<Float> getUserScale() {
    return userScale;
  }

  protected void loadWatermarkContent(boolean isProjectWatermark) {
    // A cached content present in prefs takes priority. The stored id is read only when nothing is
    // cached.
    watermarkContent = PrefsStore.WorkGroupSettings.getCachedContent();
    try {
      if (watermarkContent != null) {
        WorkGroupRecordDao workGroupRecordDao = StoreLocator.getService(WorkGroupRecordDao.class);
        WorkGroupWaterMarkEntity entity;
        // The database record replaces the cached content only when it exists and has non-empty
        // content. Otherwise the cached copy is kept as is, and the item preparation below is
        // skipped.
        if ((entity = workGroupRecordDao.getByKey(watermarkContent.getId())) != null && !TextUtils.isEmpty(entity.getContent())) {
          String newDataStr = entity.getContent();
          String oldDataStr = GsonHolder.getGson().toJson(this.watermarkContent);
          // The comparison is on JSON text. Any difference in serialization, even with equal data,
          // causes a reparse and writes the result back to prefs.
          if (!TextUtils.equals(oldDataStr, newDataStr)) {
            this.watermarkContent = new Gson().fromJson(entity.getContent(), WatermarkContent.class);
            PrefsStore.WorkGroupSettings.setCachedContent(this.watermarkContent);
          }

          // Each item is prepared for editing after the possible replacement, so the prepared
          // items belong to the content that is kept.
          if (this.watermarkContent != null && this.watermarkContent.getItems() != null) {
            for (WatermarkContent.ItemsBean itemsBean : this.watermarkContent.getItems()) {
              WatermarkContentUtils.prepareItemEdit(itemsBean);
            }
          }
        }
      } else {
        String id = PrefsStore.getCloudWaterMarkId();
        // Id "20" takes the selected project watermark. Every other id is read through
        // WatermarkDataProcessor.
        if (id.equals("20")) {
          this.watermarkContent = WaterMarkUtil.getSelectedProjectWaterMark();
        } else {
          this.watermarkContent = WatermarkDataProcessor.getInstance().readWatermark(id);
        }

        // If either lookup returned null, getItems throws here. The catch then clears the content,
        // and the refresh below runs.
        TodayApplication.getApplicationModel().cacheItems(this.watermarkContent.getItems());
      }
    } catch (Exception e) {
      this.watermarkContent = null;
    }
    // The refresh runs only when no content could be loaded from prefs, the database or the stored
    // id.
    if (this.watermarkContent == null) {
      refreshWatermarkContent();
    }
  }
}
