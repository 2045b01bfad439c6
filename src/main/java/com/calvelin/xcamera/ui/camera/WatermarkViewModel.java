package com.calvelin.xcamera.ui.camera;

import com.calvelin.android.framework.log.StoreLocator;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ProcessLifecycleOwner;
import com.app.framework.store.DataStores;
import com.calvelin.android.framework.log.EventTimer;
import com.calvelin.android.framework.log.GsonHolder;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.xcamera.AppConfig;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ResponseHandler;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.mvvm.RequestObserver;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;
import com.calvelin.xcamera.camera.picture.CarPlateSettings;
import com.calvelin.xcamera.camera.picture.PictureBuilderManager;
import com.calvelin.xcamera.data.model.bean.BizOperationInfo;
import com.calvelin.xcamera.data.model.bean.CustomInfo;
import com.calvelin.xcamera.data.model.bean.FilterInfo;
import com.calvelin.xcamera.data.model.bean.MoodWords;
import com.calvelin.xcamera.data.model.bean.WeatherInfo;
import com.calvelin.xcamera.data.model.bean.groupWatermark.GroupWatermarkInfoAll;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent;
import com.calvelin.xcamera.data.model.bean.workgroup.UserStatus;
import com.calvelin.xcamera.data.model.bean.workgroup.WorkGroupSyncList;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt;
import com.calvelin.xcamera.network.service.NetWorkServiceKt;
import com.calvelin.xcamera.room.dao.BabyInfoDao;
import com.calvelin.xcamera.room.dao.WorkGroupRecordDao;
import com.calvelin.xcamera.room.entity.BabyInfoEntity;
import com.calvelin.xcamera.room.entity.WorkGroupWaterMarkEntity;
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil;
import com.calvelin.xcamera.ui.camera.picture.CameraPictureParams;
import com.calvelin.xcamera.ui.edit.EditActivity;
import com.calvelin.xcamera.ui.groupwatermark.WatermarkContentUtils;
import com.calvelin.xcamera.ui.newEdit.WatermarkEditAdapter;
import com.calvelin.xcamera.ui.watermark.WaterMarkIdGroups;
import com.calvelin.xcamera.ui.watermark.WatermarkDataProcessor;
import com.calvelin.xcamera.ui.watermark.project.BaseWatermarkItems;
import com.calvelin.xcamera.ui.watermark.project.DefaultWatermarkItems;
import com.calvelin.xcamera.ui.watermark.project.ProjectWatermark;
import com.calvelin.xcamera.ui.watermark.project.WatermarkLabelProvider;
import com.calvelin.xcamera.ui.watermark.project.WatermarkTickerFormatter;
import com.calvelin.xcamera.ui.watermark.qrcode.QrCodeManager;
import com.calvelin.xcamera.ui.watermark.scaletype.WatermarkScale;
import com.calvelin.xcamera.ui.workspace.WorkGroupManager;
import com.calvelin.xcamera.ui.DataCallback;
import com.calvelin.xcamera.util.CaptureState;
import com.calvelin.xcamera.util.CommonUtilsKt;
import com.calvelin.xcamera.util.DebugLog;
import com.calvelin.xcamera.util.InvitationUtil;
import com.calvelin.xcamera.util.SpringMoodUtil;
import com.calvelin.xcamera.util.StringArrayUtils;
import com.calvelin.xcamera.util.WatermarkBabyUtil;
import com.calvelin.xcamera.util.WatermarkTextUtilKt;
import com.calvelin.xcamera.watermark.IWatermarkNames;
import com.calvelin.xcamera.watermark.WaterMarkNumberManager;
import com.calvelin.xcamera.watermark.helper.DateTextHelper;
import com.calvelin.xcamera.watermark.helper.LocationTextHelper;
import com.calvelin.xcamera.watermark.helper.WatermarkTextHelper;
import com.calvelin.xcamera.watermark.helper.WeatherTextFormatter;
import com.calvelin.xcamera.watermark.item.WatermarkItemFactory;
import com.google.gson.Gson;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import org.apache.commons.lang3.ArrayUtils;
import xhey.com.common.utils.CommonUtils;
import xhey.com.network.interceptor.RetryInterceptor;
import xhey.com.network.model.BaseResponse;
import xhey.com.network.reactivex.RxUtil;
import xhey.com.network.retrofit2.RetrofitClient;
import com.calvelin.xcamera.util.LunarUtils;

public abstract class WatermarkViewModel extends BaseViewModel2 {


    public static boolean sharedFlag;

    /**
     * The content that all template updaters read. loadWatermarkContent sets it from the selected
     * group watermark, else from the cloud template store, and leaves it null when anything in
     * that load throws. Updaters look up its items by numeric id and switch to PrefsStore settings
     * when it or its item list is null. Some of them write back into these items: updateUserData
     * overwrites a location style, refreshWatermark marks item 13 user-custom, and
     * applyPlateContent rewrites item 600's content.
     */
    public com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent watermarkContent;
    /**
     * Saved content for templates 46 and check-in. refreshWatermarkContent reads or builds it, and
     * applyWatermarkContent rereads it for template 46. applyDefaultContent falls back to it only
     * when watermarkContent is null, and then treats it as secondary: raw item contents are shown
     * and empty ones are skipped.
     */
    public com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent secondaryWatermarkContent;

    private MutableLiveData<Boolean> loadingState2 = new MutableLiveData<>();

    /**
     * Filled by updateTravel with the saved travel title; subtitleText below gets the display date
     * and the weekday joined by two spaces.
     */
    protected MutableLiveData<String> titleText = new MutableLiveData<>();
    protected MutableLiveData<String> subtitleText = new MutableLiveData<>();

    /**
     * Seven weekday names, Monday first. updateEverydayMood matches them exactly against
     * CommonUtils.DateUtils2.getWeekdayName, so the formatter's output must use the same spelling.
     */
    private String[] weekdayNames = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};
    /**
     * Icons in the same order as weekdayNames. The index of the matched name picks the icon here,
     * so both arrays must keep equal length and order. A weekday name that matches nothing falls
     * back to index 0, the first icon.
     */
    private int[] weekdayIconRes = {com.calvelin.xcamera.R.drawable.mood_monday_icon, com.calvelin.xcamera.R.drawable.mood_tuesday_icon, com.calvelin.xcamera.R.drawable.mood_wednesday_icon, com.calvelin.xcamera.R.drawable.mood_thursday_icon, com.calvelin.xcamera.R.drawable.mood_friday_icon, com.calvelin.xcamera.R.drawable.mood_saturday_icon, com.calvelin.xcamera.R.drawable.mood_sunday_icon};
    /**
     * The check-in minute interval created by startCheckInTimer, kept so that a later call can
     * dispose it once a template other than check-in is selected.
     */
    private Disposable checkInTimer;
    /**
     * Holds a drawable resource id, not a count. updateEverydayMood stores the weekday icon here,
     * and both getLevelIcon and getCountValue return this same field.
     */
    protected MutableLiveData<Integer> countValue = new MutableLiveData<>();
    protected MutableLiveData<String> dateText4 = new MutableLiveData<>();
    public MutableLiveData<String> secondaryText = new MutableLiveData<>();
    protected MutableLiveData<String> locationText3 = new MutableLiveData<>();
    protected MutableLiveData<String> addressLabel = new MutableLiveData<>();
    protected MutableLiveData<String> statusText = new MutableLiveData<>();
    protected MutableLiveData<String> stringValueF = new MutableLiveData<>();
    protected MutableLiveData<String> altitudeText4 = new MutableLiveData<>();
    protected MutableLiveData<String> latitudeText = new MutableLiveData<>();
    protected MutableLiveData<String> longitudeText = new MutableLiveData<>();
    protected MutableLiveData<String> noteText = new MutableLiveData<>();
    protected MutableLiveData<String> remarkText2 = new MutableLiveData<>();
    protected MutableLiveData<String> nameText2 = new MutableLiveData<>();
    protected MutableLiveData<String> headerText = new MutableLiveData<>();
    protected MutableLiveData<String> firstLineText = new MutableLiveData<>();

    public MutableLiveData<String> customTitle = new MutableLiveData<>();
    public MutableLiveData<String> subtitleText2 = new MutableLiveData<>();
    public MutableLiveData<String> stringLiveDataC = new MutableLiveData<>();
    public MutableLiveData<String> footerText = new MutableLiveData<>();
    public MutableLiveData<Boolean> booleanLiveDataA = new MutableLiveData<>();
    public MutableLiveData<String> mainText = new MutableLiveData<>();
    public MutableLiveData<String> sheetSubtitle = new MutableLiveData<>();
    public MutableLiveData<String> sheetNote = new MutableLiveData<>();
    public MutableLiveData<String> extraText = new MutableLiveData<>();
    public MutableLiveData<String> sheetDesc = new MutableLiveData<>();
    public MutableLiveData<String> sheetCaption = new MutableLiveData<>();
    public MutableLiveData<String> sheetFooter = new MutableLiveData<>();
    protected MutableLiveData<String> imageText = new MutableLiveData<>();
    protected MutableLiveData<String> linkText = new MutableLiveData<>();
    protected MutableLiveData<String> captionText = new MutableLiveData<>();
    protected MutableLiveData<String> dateText5 = new MutableLiveData<>();
    protected MutableLiveData<String> animalText = new MutableLiveData<>();
    

   /**
    * Starts false, so reads made before updateYuanDao runs see false rather than null. With
    * content, updateYuanDao sets it to the time item's switch state.
    */
   protected MutableLiveData<Boolean> booleanLiveDataB = new MutableLiveData<>(false);
   protected MutableLiveData<String> pathText = new MutableLiveData<>();
   protected MutableLiveData<String> altitudeText = new MutableLiveData<>();
   protected MutableLiveData<String> addressText = new MutableLiveData<>();
   protected MutableLiveData<String> previewDesc = new MutableLiveData<>();
   protected MutableLiveData<Integer> intLiveDataA = new MutableLiveData<>();
    protected MutableLiveData<Boolean> booleanLiveDataR = new MutableLiveData<>();
   protected MutableLiveData<String> previewText = new MutableLiveData<>();
   protected MutableLiveData<Boolean> approvalEnabled = new MutableLiveData<>();
   protected MutableLiveData<Boolean> approvalFlag = new MutableLiveData<>();
   protected MutableLiveData<Boolean> booleanLiveDataF = new MutableLiveData<>();
   protected MutableLiveData<Boolean> booleanLiveDataG = new MutableLiveData<>();
   protected MutableLiveData<Boolean> booleanLiveDataH = new MutableLiveData<>();
   protected MutableLiveData<Integer> approvalCount = new MutableLiveData<>(0);
   protected MutableLiveData<Integer> intLiveDataC = new MutableLiveData<>();
   protected MutableLiveData<Integer> intLiveDataD = new MutableLiveData<>();
   protected MutableLiveData<Integer> intLiveDataE = new MutableLiveData<>();
   protected MutableLiveData<String> cacheKey = new MutableLiveData<>();
   protected MutableLiveData<Boolean> booleanLiveDataI = new MutableLiveData<>();
   protected MutableLiveData<File> imageFile = new MutableLiveData<>();
   protected MutableLiveData<List<FilterInfo>> filterList = new MutableLiveData<>();
   protected MutableLiveData<String> provinceName = new MutableLiveData<>();
   protected MutableLiveData<String> cityName = new MutableLiveData<>();
   protected MutableLiveData<String> streetName = new MutableLiveData<>();
   protected MutableLiveData<String> addressName = new MutableLiveData<>();
   protected MutableLiveData<String> dayText = new MutableLiveData<>();
   protected MutableLiveData<String> ageText = new MutableLiveData<>();
   protected MutableLiveData<String> bannerText = new MutableLiveData<>();
   protected MutableLiveData<String> labelStatus = new MutableLiveData<>();
   protected MutableLiveData<String> dateLabel = new MutableLiveData<>();
   protected MutableLiveData<String> stringLiveDataAf = new MutableLiveData<>();
   protected MutableLiveData<String> dayLabel = new MutableLiveData<>();
   protected MutableLiveData<String> reviewText = new MutableLiveData<>();
   protected MutableLiveData<String> addressText2 = new MutableLiveData<>();
   protected MutableLiveData<Boolean> booleanLiveDataJ = new MutableLiveData<>();
   protected MutableLiveData<String> locationText = new MutableLiveData<>();
   protected MutableLiveData<String> addressText3 = new MutableLiveData<>();
   protected MutableLiveData<String> babyNameText2 = new MutableLiveData<>();
   protected MutableLiveData<String> customText = new MutableLiveData<>();
   protected MutableLiveData<String> coordinateText = new MutableLiveData<>();
   protected MutableLiveData<String> stringLiveDataAo = new MutableLiveData<>();
   protected MutableLiveData<String> altitudeText2 = new MutableLiveData<>();
   protected MutableLiveData<String> reviewNote = new MutableLiveData<>();
   protected MutableLiveData<String> latLngText = new MutableLiveData<>();
   protected MutableLiveData<String> babyNameText = new MutableLiveData<>();
   protected MutableLiveData<String> babyAgeText = new MutableLiveData<>();
   // Skips updates that would not change the text.
   protected MutableLiveData<String> errorMessage = new MutableLiveData<String>() {
      @Override
      public void setValue(String value) {
         // LiveData.postValue also ends in setValue on the main thread, so values posted from
         // other threads pass through the same equality check.
         setTextIfChanged(value);
      }

      // Observers of the template name hear from refreshBaseData and loadPreferences only when the
      // text really differs. TextUtils.equals treats two nulls as equal, so setting null over an
      // unset value is dropped as well.
      public void setTextIfChanged(String text) {
         if (TextUtils.equals(this.getValue(), text)) {
            return;
         }
         super.setValue(text);
      }
   };
   protected MutableLiveData<Boolean> booleanLiveDataK = new MutableLiveData<>();
    

   protected MutableLiveData<Bitmap> bitmapLiveData = new MutableLiveData<>();
   protected MutableLiveData<String> stringLiveDataAv = new MutableLiveData<>();
   protected MutableLiveData<BizOperationInfo> bizInfo = new MutableLiveData<>();
   protected MutableLiveData<WeatherInfo> weatherData = new MutableLiveData<>();
   protected MutableLiveData<String> stringLiveDataAw = new MutableLiveData<>();
   protected MutableLiveData<Integer> intLiveDataF = new MutableLiveData<>();
   protected MutableLiveData<String> filterName = new MutableLiveData<>();
   protected MutableLiveData<String> watermarkName = new MutableLiveData<>();
   protected MutableLiveData<String> filterHint = new MutableLiveData<>();
   protected MutableLiveData<Boolean> booleanLiveDataL = new MutableLiveData<>();
   protected MutableLiveData<Integer> filterLevel = new MutableLiveData<>();
   protected MutableLiveData<String> filterTitle = new MutableLiveData<>();
   protected MutableLiveData<Integer> colorIndex = new MutableLiveData<>();
    private MutableLiveData<Boolean> booleanLiveDataM = new MutableLiveData<>();
   protected MutableLiveData<String> dateText = new MutableLiveData<>();
   protected MutableLiveData<String> stringLiveDataBb = new MutableLiveData<>();
   protected MutableLiveData<String> projectAreaText = new MutableLiveData<>();
   protected MutableLiveData<String> stringLiveDataBd = new MutableLiveData<>();
    

   public MutableLiveData<GuideLayoutConfig> dialogAction = new MutableLiveData<>();
   protected MutableLiveData<String> projectContentText = new MutableLiveData<>();
   protected MutableLiveData<String> stringLiveDataBf = new MutableLiveData<>();
   public MutableLiveData<GuideLayoutConfig> areaSection = new MutableLiveData<>();
   protected MutableLiveData<String> groupTitle = new MutableLiveData<>();
   public MutableLiveData<GuideLayoutConfig> contentSection = new MutableLiveData<>();
   protected MutableLiveData<String> groupDesc = new MutableLiveData<>();
   protected MutableLiveData<String> groupIcon = new MutableLiveData<>();
   public MutableLiveData<GuideLayoutConfig> dialogConfirm = new MutableLiveData<>();
   protected MutableLiveData<String> memberName = new MutableLiveData<>();
   protected MutableLiveData<String> extraText1 = new MutableLiveData<>();
   protected MutableLiveData<String> memberRole = new MutableLiveData<>();
   public MutableLiveData<GuideLayoutConfig> watermarkItem1Value = new MutableLiveData<>();
   protected MutableLiveData<String> inviteCode = new MutableLiveData<>();
   protected MutableLiveData<String> inviteText = new MutableLiveData<>();
   public MutableLiveData<GuideLayoutConfig> dialogDismiss = new MutableLiveData<>();
   protected MutableLiveData<String> locationText2 = new MutableLiveData<>();
   protected MutableLiveData<String> dateText2 = new MutableLiveData<>();
   public MutableLiveData<GuideLayoutConfig> watermarkItem2Value = new MutableLiveData<>();
   protected MutableLiveData<String> projectLatText = new MutableLiveData<>();
   public MutableLiveData<GuideLayoutConfig> dialogShow = new MutableLiveData<>();
   protected MutableLiveData<String> stringLiveDataBr = new MutableLiveData<>();
   protected MutableLiveData<String> attendanceText = new MutableLiveData<>();
   public MutableLiveData<GuideLayoutConfig> watermarkItem3Value2 = new MutableLiveData<>();
   protected MutableLiveData<String> attendanceStatus = new MutableLiveData<>();
   protected MutableLiveData<String> altitudeText3 = new MutableLiveData<>();
   public MutableLiveData<GuideLayoutConfig> locationSection = new MutableLiveData<>();
   protected MutableLiveData<String> stringLiveDataBv = new MutableLiveData<>();
   protected MutableLiveData<String> attendanceTip = new MutableLiveData<>();
   public MutableLiveData<GuideLayoutConfig> latSection = new MutableLiveData<>();
   protected MutableLiveData<String> clockInText = new MutableLiveData<>();
   protected MutableLiveData<String> clockOutText = new MutableLiveData<>();
   public MutableLiveData<GuideLayoutConfig> lngSection = new MutableLiveData<>();
   protected MutableLiveData<String> fontNameText = new MutableLiveData<>();
   protected MutableLiveData<String> constructionCompanyText = new MutableLiveData<>();
   public MutableLiveData<GuideLayoutConfig> altitudeSection = new MutableLiveData<>();
   protected MutableLiveData<String> leaveStatus = new MutableLiveData<>();
   protected MutableLiveData<String> alphaText = new MutableLiveData<>();
   public MutableLiveData<GuideLayoutConfig> projectCompanySection = new MutableLiveData<>();
   protected MutableLiveData<String> nameText = new MutableLiveData<>();
   public MutableLiveData<String> numberText = new MutableLiveData<>();
   public MutableLiveData<GuideLayoutConfig> monitorCompanySection = new MutableLiveData<>();
   protected MutableLiveData<String> reportTip = new MutableLiveData<>();
   public MutableLiveData<String> approvalText = new MutableLiveData<>();
   public MutableLiveData<GuideLayoutConfig> constructionCompanySection = new MutableLiveData<>();
   protected MutableLiveData<String> approvalStatus = new MutableLiveData<>();
   public MutableLiveData<String> stringLiveDataCi = new MutableLiveData<>("#800060FF");
   protected MutableLiveData<String> contentText = new MutableLiveData<>();
   protected MutableLiveData<String> colorText = new MutableLiveData<>();
   protected MutableLiveData<Float> contentScale = new MutableLiveData<>();
   protected MutableLiveData<Drawable> backgroundDrawable = new MutableLiveData<>();
   protected MutableLiveData<Drawable> contentDrawable = new MutableLiveData<>();
   protected MutableLiveData<Drawable> backgroundDrawable2 = new MutableLiveData<>();
   protected MutableLiveData<Boolean> alphaFull = new MutableLiveData<>();
   protected MutableLiveData<Float> contentAlpha = new MutableLiveData<>();
   protected MutableLiveData<Boolean> booleanLiveDataO = new MutableLiveData<>();
   protected MutableLiveData<Integer> contentCount = new MutableLiveData<>();
   protected MutableLiveData<Boolean> booleanLiveDataP = new MutableLiveData<>();
   protected MutableLiveData<Float> floatLiveDataC = new MutableLiveData<>();
   protected MutableLiveData<String> dayLabel2 = new MutableLiveData<>();
   protected MutableLiveData<String> monthText = new MutableLiveData<>();
   protected MutableLiveData<String> stringLiveDataCn = new MutableLiveData<>();
   protected MutableLiveData<String> hourText = new MutableLiveData<>();
   protected MutableLiveData<String> minuteText = new MutableLiveData<>();
   protected MutableLiveData<Boolean> booleanLiveDataQ = new MutableLiveData<>();
   protected MutableLiveData<Boolean> babyVisible = new MutableLiveData<>();
   protected MutableLiveData<String> cityText = new MutableLiveData<>();
   protected MutableLiveData<String> babyName2 = new MutableLiveData<>();
   protected MutableLiveData<Boolean> babyVisible2 = new MutableLiveData<>();
   protected MutableLiveData<String> babyName3 = new MutableLiveData<>();
   protected MutableLiveData<Boolean> babyVisible3 = new MutableLiveData<>();
   protected MutableLiveData<Boolean> labelVisible = new MutableLiveData<>();
   protected MutableLiveData<Boolean> labelSelected = new MutableLiveData<>();
   protected MutableLiveData<Boolean> labelChecked = new MutableLiveData<>();
   protected MutableLiveData<Boolean> extraChecked = new MutableLiveData<>();
   protected MutableLiveData<Float> userScale = new MutableLiveData<>();
   protected MutableLiveData<Boolean> booleanLiveDataU = new MutableLiveData<>();
   protected MutableLiveData<Boolean> altitudeFlag = new MutableLiveData<>();
   protected MutableLiveData<String> accuracyText = new MutableLiveData<>();
   protected MutableLiveData<Boolean> badgeShown = new MutableLiveData<>();
   protected MutableLiveData<String> compassVisible = new MutableLiveData<>();
   protected MutableLiveData<Boolean> booleanLiveDataX = new MutableLiveData<>();
   protected MutableLiveData<String> gridColor = new MutableLiveData<>();
   protected MutableLiveData<Boolean> booleanLiveDataY = new MutableLiveData<>();
   protected MutableLiveData<Boolean> booleanLiveDataZ = new MutableLiveData<>();
   protected MutableLiveData<String> identifierValue = new MutableLiveData<>();
   protected MutableLiveData<String> identifierName = new MutableLiveData<>();
    protected MutableLiveData<Boolean> booleanLiveDataAa;
    protected MutableLiveData<Boolean> booleanLiveDataAb;
    protected MutableLiveData<Boolean> booleanLiveDataAc;
    protected MutableLiveData<String> cameraVisible;
    /**
     * True from construction. onCleared clears it, after which RealTimeHandler skips its work and
     * stops re-posting itself, ending the minute loop.
     */
    private boolean cameraFlagA;
    protected MutableLiveData<Boolean> booleanLiveDataAd;
    protected MutableLiveData<Long> longLiveData;
    protected MutableLiveData<String> leftTitleText;
    protected MutableLiveData<String> leftValueText;
    protected MutableLiveData<String> flashText;
    protected MutableLiveData<Boolean> booleanLiveDataAe;
    protected MutableLiveData<String> focusText;
    protected MutableLiveData<String> rightValueText;
    protected MutableLiveData<String> modeText;
    protected MutableLiveData<Boolean> booleanLiveDataAf;
    protected MutableLiveData<String> ratioText;
    protected MutableLiveData<Boolean> booleanLiveDataAg;
    protected MutableLiveData<String> formatText;
    protected MutableLiveData<Boolean> booleanLiveDataAh;
    protected MutableLiveData<String> azimuthValue;
    /**
     * Starts true in the constructor. refreshWatermark, applyContent and the content branch of
     * refreshBuildingWatermark store the inverse of the azimuth item's switch here, so a
     * switched-on azimuth gives false. getVisibleFlag returns it.
     */
    protected MutableLiveData<Boolean> azimuthSwitchState;
    protected MutableLiveData<Float> floatLiveDataD;
    public MutableLiveData<GuideLayoutConfig> cameraEvent;
    protected MutableLiveData<Boolean> booleanLiveDataAj;
    protected MutableLiveData<Drawable> animalIcon;
    protected MutableLiveData<String> bottomText;
    protected MutableLiveData<String> stringLiveDataDk;
    protected MutableLiveData<String> stampText;
    protected MutableLiveData<String> addressText4;
    protected MutableLiveData<String> stringLiveDataDn;
    protected MutableLiveData<Boolean> addressVisible;
    protected MutableLiveData<String> dateText3;
    /**
     * True when any of the tip, operator, work, location or time rows of watermark 45 is shown.
     * The theme row is not counted, so a setup with only the theme row gives false.
     */
    protected MutableLiveData<Boolean> anyZhanItemEnabled;
    protected MutableLiveData<Boolean> booleanLiveDataAr;
    /**
     * Holds a color int, not a size. The constructor seeds it with the parsed white color,
     * applyThemeColors and the full-watermark settings branch set the theme text color,
     * applyContent passes it to the spannable helpers for item 13, and getTopColor returns it.
     */
    public MutableLiveData<Integer> fontSize;
    /**
     * The theme's main color int. It is set together with fontSize by applyThemeColors and by the
     * full-watermark settings branch, and getBottomColor returns it.
     */
    protected MutableLiveData<Integer> bottomColor;
    /**
     * Logo url of the building watermark, or AppConfig.hiddenContentText when the logo is off.
     * refreshBuildingWatermark compares it with that marker to set CaptureState.lastLocationText,
     * and also feeds it into the top-section hidden check for the content background.
     */
    protected MutableLiveData<String> logoUrl;
    protected MutableLiveData<Drawable> drawableLiveDataE;
    protected MutableLiveData<Float> floatLiveDataE;
    /**
     * Logo alpha: 1.0 from the constructor, then whatever applyLogo, the full-watermark settings
     * or the building logo parse, each defaulting to 1.0 when parsing fails. getBottomAlpha
     * returns it.
     */
    protected MutableLiveData<Float> alphaFactor;
    /**
     * Logo gravity, 0 at start. applyLogo, the full-watermark settings and the building logo set
     * it; getTextSize returns this field.
     */
    protected MutableLiveData<Integer> gravityValue;
    protected MutableLiveData<String> stringLiveDataDr;
    protected MutableLiveData<Boolean> booleanLiveDataAs;
    protected MutableLiveData<String> line1Text;
    protected MutableLiveData<String> line2Text;
    /**
     * Watermark 46's third line. It is a SpannableStringBuilder because main content builds a
     * styled title and content for item 13; the reset and secondary content wrap plain text in a
     * builder.
     */
    protected MutableLiveData<SpannableStringBuilder> richLine3Text;
    protected MutableLiveData<String> dateLine;
    protected MutableLiveData<String> line5Text;
    protected MutableLiveData<String> companyText;
    protected MutableLiveData<String> line7Text;
    protected MutableLiveData<String> groupText;
    protected MutableLiveData<String> azimuthText;
    protected MutableLiveData<String> customText2;
    protected MutableLiveData<Boolean> booleanLiveDataAt;
    protected MutableLiveData<String> identifierValue2;
    protected MutableLiveData<String> extraText2;
    protected MutableLiveData<Boolean> booleanLiveDataAu;
    /**
     * Corner radius in pixels for the building backgrounds. The field starts at 24, then the
     * constructor replaces it with 6 dp converted using the app context's density, e.g. 18 px at
     * density 3.
     */
    private float cornerRadius;
    public MutableLiveData<Float> floatLiveDataG;
    public MutableLiveData<Integer> intLiveDataM;
    public MutableLiveData<Integer> intLiveDataN;
    public MutableLiveData<Integer> intLiveDataO;
    public MutableLiveData<Integer> intLiveDataP;
    public MutableLiveData<Float> floatLiveDataH;
    public MutableLiveData<String> numberText2;
    public MutableLiveData<String> identifierValue3;
    public MutableLiveData<String> identifierTitle;
    public MutableLiveData<Boolean> booleanLiveDataAv;
    public MutableLiveData<Boolean> booleanLiveDataAw;
    public MutableLiveData<HashMap<Integer, GuideLayoutConfig>> hashMapLiveData;
    public MutableLiveData<String> stringLiveDataEg;
    public MutableLiveData<GuideLayoutConfig> surveyCompanySection;
    public MutableLiveData<String> stringLiveDataEh;
    public MutableLiveData<GuideLayoutConfig> watermarkItem410Value;
    public MutableLiveData<Boolean> booleanLiveDataAx;
    public MutableLiveData<String> stringLiveDataEi;
    public MutableLiveData<Boolean> booleanLiveDataAy;
    public MutableLiveData<Boolean> booleanLiveDataAz;
    public MutableLiveData<String> speedValue;
    public MutableLiveData<GuideLayoutConfig> remarkSection;
    public MutableLiveData<Float> floatLiveDataI;
    public MutableLiveData<Integer> intLiveDataQ;
    public MutableLiveData<Integer> intLiveDataR;
    public MutableLiveData<Integer> intLiveDataS;
    public MutableLiveData<Integer> intLiveDataT;
    public MutableLiveData<Float> floatLiveDataJ;
    public MutableLiveData<Integer> intLiveDataU;
    public MutableLiveData<Integer> intLiveDataV;
    public MutableLiveData<Boolean> booleanLiveDataBa;
    /**
     * Sixteen section style holders, appended once by initProjectLabels in a fixed order; each
     * holder's position in the list follows that add order.
     */
    public ArrayList<MutableLiveData<GuideLayoutConfig>> sections;
    public MutableLiveData<Boolean> booleanLiveDataBb;
    public MutableLiveData<Float> floatLiveDataK;
    public MutableLiveData<Boolean> booleanLiveDataBc;
    public MutableLiveData<Drawable> drawableLiveDataF;
    public MutableLiveData<Boolean> booleanLiveDataBd;
    public MutableLiveData<Boolean> booleanLiveDataBe;
    public MutableLiveData<Boolean> booleanLiveDataBf;
    public MutableLiveData<Boolean> booleanLiveDataBg;
    public MutableLiveData<Boolean> booleanLiveDataBh;
    public MutableLiveData<Boolean> booleanLiveDataBi;
    public MutableLiveData<String> contentText2;
    public MutableLiveData<String> identifierOwnerText;
    /**
     * The last text given to setCurrentText; it starts as an empty string in the constructor.
     */
    protected String cameraStringA;
    public MutableLiveData<String> category18Label;
    public MutableLiveData<String> category18Value;
    public MutableLiveData<String> category17Label;
    public MutableLiveData<String> category17Value;
    public MutableLiveData<String> category16Label;
    public MutableLiveData<String> category16Value;
    public MutableLiveData<String> category15Label;
    public MutableLiveData<String> category15Value;
    public MutableLiveData<String> category14Label;
    public MutableLiveData<String> category14Value;
    public MutableLiveData<String> category13Value;
    public MutableLiveData<Boolean> booleanLiveDataBj;
    public MutableLiveData<String> stringLiveDataEx;
    public MutableLiveData<Boolean> booleanLiveDataBk;
    public MutableLiveData<Boolean> booleanLiveDataBl;
    public MutableLiveData<String> stringLiveDataEy;
    /**
     * Starts as the placeholder literal that applyPlateContent compares against, meaning no plate
     * is chosen yet. Any other value counts as a concrete plate and can be written back into item
     * 600.
     */
    public MutableLiveData<String> plateNumber;
    public MutableLiveData<String> plateLabel;
    public MutableLiveData<Boolean> booleanLiveDataBm;
    public MutableLiveData<String> nameLabel;
    public MutableLiveData<Boolean> booleanLiveDataBn;
    public MutableLiveData<Integer> intLiveDataW;
    public MutableLiveData<String> speedLabel;
    public MutableLiveData<Boolean> booleanLiveDataBo;
    public MutableLiveData<Boolean> booleanLiveDataBp;
    public MutableLiveData<Boolean> booleanLiveDataBq;
    public MutableLiveData<String> remarkText;
    public MutableLiveData<Boolean> booleanLiveDataBr;
    public MutableLiveData<Boolean> booleanLiveDataBs;
    public MutableLiveData<String> stringLiveDataFe;
    private int cameraIntA;
    /**
     * Set by the first setPrimaryTimeValue call and not cleared in this class, so the minute loop
     * is started at most once per instance.
     */
    private boolean cameraFlagB;
    /**
     * Scratch array for updateWatermarkText: it first holds the date parts and is then overwritten
     * by the time parts.
     */
    String[] cameraStringArray;
    public boolean cameraFlagC;
    private boolean cameraFlagD;
    protected String cameraStringB;
    /**
     * Created through createNetworkService in the constructor. getNetworkService may replace or
     * recreate it, while requestGroupWatermark and loadMoodWords read this field directly.
     */
    protected NetWorkServiceKt networkService;
    /**
     * Base url captured at construction from RetryInterceptor.currentBaseUrl, and passed to
     * ResponseHandler.handleResponse on every getNetworkService call.
     */
    protected String cachedBaseUrl;
    private Handler handler;
   protected MutableLiveData<Boolean> flagLiveData = new MutableLiveData<>();
   private MutableLiveData<Boolean> activeState = new MutableLiveData<>();
    public MutableLiveData<String> primaryText = new MutableLiveData<>();
    public MutableLiveData<String> tertiaryText = new MutableLiveData<>();
    public MutableLiveData<Boolean> identifierVisible = new MutableLiveData<>();
    public MutableLiveData<String> captureTimeText = new MutableLiveData<>();
    public MutableLiveData<Boolean> lawFieldsVisible = new MutableLiveData<>();
    public MutableLiveData<Boolean> lawLocationVisible = new MutableLiveData<>();
    public MutableLiveData<String> previewRatio = new MutableLiveData<>();
    public MutableLiveData<String> recordSource = new MutableLiveData<>();
    public MutableLiveData<String> punchLocationText = new MutableLiveData<>();
    public MutableLiveData<String> outputTexture = new MutableLiveData<>();
    protected MutableLiveData<Boolean> tickerEnabled = new MutableLiveData<>();
    protected MutableLiveData<Boolean> customContentVisible = new MutableLiveData<>();
    public MutableLiveData<Boolean> recordVisible = new MutableLiveData<>();
    public MutableLiveData<Float> recordTextSize = new MutableLiveData<>();
    public MutableLiveData<Boolean> recordFitsLine = new MutableLiveData<>();
    public MutableLiveData<Drawable> recordIcon = new MutableLiveData<>();
    public MutableLiveData<Boolean> timeVisible = new MutableLiveData<>();
    public MutableLiveData<Boolean> previewRatioVisible = new MutableLiveData<>();
    public MutableLiveData<Boolean> punchLocationVisible = new MutableLiveData<>();
    public MutableLiveData<Boolean> approvalStatusVisible = new MutableLiveData<>();
    public MutableLiveData<Boolean> plateLocationVisible = new MutableLiveData<>();
    public MutableLiveData<Boolean> nameVisible = new MutableLiveData<>();
    /**
     * Seeded from CarPlateSettings when the view model is built. applySequenceContent writes its
     * current value back to CarPlateSettings when item 700 is present.
     */
    public MutableLiveData<Integer> plateMode = new MutableLiveData<>(CarPlateSettings.getPlateMode());
    public MutableLiveData<Boolean> speedLocationVisible = new MutableLiveData<>();
    public MutableLiveData<Boolean> speedVisible = new MutableLiveData<>();
    public MutableLiveData<Boolean> remarkVisible = new MutableLiveData<>();
    public MutableLiveData<Boolean> remarkLocationVisible = new MutableLiveData<>();
    public MutableLiveData<Boolean> customItemVisible = new MutableLiveData<>();
    public MutableLiveData<String> tickerTimeText = new MutableLiveData<>();
    // Read by the watermark bindings (binding/*) through the layouts' data variables.
    public MutableLiveData<Boolean> extraImageVisible = new MutableLiveData<>();
    public MutableLiveData<String> extraLabel = new MutableLiveData<>();
    public MutableLiveData<Integer> faceCount = new MutableLiveData<>();
    public MutableLiveData<Boolean> flag = new MutableLiveData<>();
    protected MutableLiveData<Boolean> dragViewFlag = new MutableLiveData<>();
    protected MutableLiveData<Float> dragViewValue = new MutableLiveData<>();
    protected MutableLiveData<Drawable> extraInfoBackground = new MutableLiveData<>();
    protected MutableLiveData<String> extraRow1Title = new MutableLiveData<>();
    protected MutableLiveData<String> extraRow1Value = new MutableLiveData<>();
    protected MutableLiveData<String> extraRow2Title = new MutableLiveData<>();
    protected MutableLiveData<String> extraRow2Value = new MutableLiveData<>();
    protected MutableLiveData<String> extraRow3Title = new MutableLiveData<>();
    protected MutableLiveData<String> extraRow3Value = new MutableLiveData<>();
    protected MutableLiveData<String> extraRow4Title = new MutableLiveData<>();
    protected MutableLiveData<String> extraRow4Value = new MutableLiveData<>();
    protected MutableLiveData<String> extraRow5Title = new MutableLiveData<>();
    protected MutableLiveData<String> extraRow5Value = new MutableLiveData<>();
    protected MutableLiveData<Boolean> extraTextVisible = new MutableLiveData<>();
    protected MutableLiveData<Drawable> iconBackground = new MutableLiveData<>();
    protected MutableLiveData<String> iconContent = new MutableLiveData<>();
    protected MutableLiveData<Boolean> iconHidden = new MutableLiveData<>();
    /** The location-show picture's uri, handed on to the LocShowPicWidget's LocLogoViewModel. */
    public MutableLiveData<String> locShowIconUri = new MutableLiveData<>();
    protected MutableLiveData<Drawable> infoBackground = new MutableLiveData<>();
    protected MutableLiveData<String> label = new MutableLiveData<>();
    protected MutableLiveData<String> row10Title = new MutableLiveData<>();
    protected MutableLiveData<String> row10Value = new MutableLiveData<>();
    protected MutableLiveData<String> row11Title = new MutableLiveData<>();
    protected MutableLiveData<String> row11Value = new MutableLiveData<>();
    protected MutableLiveData<String> row1Title = new MutableLiveData<>();
    protected MutableLiveData<String> row1Value = new MutableLiveData<>();
    protected MutableLiveData<String> row2Title = new MutableLiveData<>();
    protected MutableLiveData<String> row2Value = new MutableLiveData<>();
    protected MutableLiveData<String> row3Title = new MutableLiveData<>();
    protected MutableLiveData<String> row3Value = new MutableLiveData<>();
    protected MutableLiveData<String> row4Title = new MutableLiveData<>();
    protected MutableLiveData<String> row4Value = new MutableLiveData<>();
    protected MutableLiveData<String> row5Title = new MutableLiveData<>();
    protected MutableLiveData<String> row5Value = new MutableLiveData<>();
    protected MutableLiveData<String> row6Title = new MutableLiveData<>();
    protected MutableLiveData<String> row6Value = new MutableLiveData<>();
    protected MutableLiveData<String> row7Title = new MutableLiveData<>();
    protected MutableLiveData<String> row7Value = new MutableLiveData<>();
    protected MutableLiveData<String> row8Title = new MutableLiveData<>();
    protected MutableLiveData<String> row8Value = new MutableLiveData<>();
    protected MutableLiveData<String> row9Title = new MutableLiveData<>();
    protected MutableLiveData<String> row9Value = new MutableLiveData<>();
    protected MutableLiveData<Boolean> secondTextState = new MutableLiveData<>();
    protected MutableLiveData<Float> shadowRadius = new MutableLiveData<>();
    protected MutableLiveData<String> textLiveDataO = new MutableLiveData<>();
    protected MutableLiveData<String> textLiveDataP = new MutableLiveData<>();
    protected MutableLiveData<String> textOne = new MutableLiveData<>();
    protected MutableLiveData<String> textThree = new MutableLiveData<>();
    protected MutableLiveData<String> textTwo = new MutableLiveData<>();
    protected MutableLiveData<Boolean> useWhiteText = new MutableLiveData<>();
    public MutableLiveData<Boolean> gridVisible = new MutableLiveData<>();
    public MutableLiveData<Float> iconSize = new MutableLiveData<>();
    public MutableLiveData<Boolean> iconVisible = new MutableLiveData<>();
    public MutableLiveData<String> identifier = new MutableLiveData<>();
    public MutableLiveData<String> labelOne = new MutableLiveData<>();
    public MutableLiveData<Boolean> locked = new MutableLiveData<>();
    public MutableLiveData<Boolean> rectangleVisible = new MutableLiveData<>();

    public MutableLiveData<Boolean> getDragViewFlag() {
        return dragViewFlag;
    }

    public MutableLiveData<Float> getDragViewValue() {
        return dragViewValue;
    }

    public MutableLiveData<Drawable> getExtraInfoBackground() {
        return extraInfoBackground;
    }

    public MutableLiveData<String> getExtraRow1Title() {
        return extraRow1Title;
    }

    public MutableLiveData<String> getExtraRow1Value() {
        return extraRow1Value;
    }

    public MutableLiveData<String> getExtraRow2Title() {
        return extraRow2Title;
    }

    public MutableLiveData<String> getExtraRow2Value() {
        return extraRow2Value;
    }

    public MutableLiveData<String> getExtraRow3Title() {
        return extraRow3Title;
    }

    public MutableLiveData<String> getExtraRow3Value() {
        return extraRow3Value;
    }

    public MutableLiveData<String> getExtraRow4Title() {
        return extraRow4Title;
    }

    public MutableLiveData<String> getExtraRow4Value() {
        return extraRow4Value;
    }

    public MutableLiveData<String> getExtraRow5Title() {
        return extraRow5Title;
    }

    public MutableLiveData<String> getExtraRow5Value() {
        return extraRow5Value;
    }

    public MutableLiveData<Boolean> getExtraTextVisible() {
        return extraTextVisible;
    }

    public MutableLiveData<Drawable> getIconBackground() {
        return iconBackground;
    }

    public MutableLiveData<String> getIconContent() {
        return iconContent;
    }

    public MutableLiveData<Boolean> getIconHidden() {
        return iconHidden;
    }

    public MutableLiveData<Drawable> getInfoBackground() {
        return infoBackground;
    }

    public MutableLiveData<String> getLabel() {
        return label;
    }

    public MutableLiveData<Integer> getLevelIcon() {
        return countValue;
    }

    public MutableLiveData<String> getLevelLabel() {
        return dateText4;
    }

    public MutableLiveData<String> getLevelValue() {
        return secondaryText;
    }

    // The id46 cover's first line (item 11).
    public MutableLiveData<String> getNoteText2() {
        return line1Text;
    }

    public MutableLiveData<String> getRow10Title() {
        return row10Title;
    }

    public MutableLiveData<String> getRow10Value() {
        return row10Value;
    }

    public MutableLiveData<String> getRow11Title() {
        return row11Title;
    }

    public MutableLiveData<String> getRow11Value() {
        return row11Value;
    }

    public MutableLiveData<String> getRow1Title() {
        return row1Title;
    }

    public MutableLiveData<String> getRow1Value() {
        return row1Value;
    }

    public MutableLiveData<String> getRow2Title() {
        return row2Title;
    }

    public MutableLiveData<String> getRow2Value() {
        return row2Value;
    }

    public MutableLiveData<String> getRow3Title() {
        return row3Title;
    }

    public MutableLiveData<String> getRow3Value() {
        return row3Value;
    }

    public MutableLiveData<String> getRow4Title() {
        return row4Title;
    }

    public MutableLiveData<String> getRow4Value() {
        return row4Value;
    }

    public MutableLiveData<String> getRow5Title() {
        return row5Title;
    }

    public MutableLiveData<String> getRow5Value() {
        return row5Value;
    }

    public MutableLiveData<String> getRow6Title() {
        return row6Title;
    }

    public MutableLiveData<String> getRow6Value() {
        return row6Value;
    }

    public MutableLiveData<String> getRow7Title() {
        return row7Title;
    }

    public MutableLiveData<String> getRow7Value() {
        return row7Value;
    }

    public MutableLiveData<String> getRow8Title() {
        return row8Title;
    }

    public MutableLiveData<String> getRow8Value() {
        return row8Value;
    }

    public MutableLiveData<String> getRow9Title() {
        return row9Title;
    }

    public MutableLiveData<String> getRow9Value() {
        return row9Value;
    }

    public MutableLiveData<Boolean> getSecondTextState() {
        return secondTextState;
    }

    public MutableLiveData<Float> getShadowRadius() {
        return shadowRadius;
    }

    public MutableLiveData<String> getTextLiveDataO() {
        return textLiveDataO;
    }

    public MutableLiveData<String> getTextLiveDataP() {
        return textLiveDataP;
    }

    // Watermark 34's texts: its other cover (CameraBottomBindingImpl) reads shareTitle, poiName and contentText into textOne to textThree.
    public MutableLiveData<String> getTextOne() {
        return locationText;
    }

    public MutableLiveData<String> getTextThree() {
        return contentText;
    }

    public MutableLiveData<String> getTextTwo() {
        return ageText;
    }

    public MutableLiveData<Boolean> getUseWhiteText() {
        return useWhiteText;
    }

    protected MutableLiveData<String> zhanThemeText = new MutableLiveData<>();
    protected MutableLiveData<String> zhanLocationText = new MutableLiveData<>();
    protected MutableLiveData<String> operatorTitle = new MutableLiveData<>();
    protected MutableLiveData<String> zhanTipText = new MutableLiveData<>();
    protected MutableLiveData<Boolean> lawThemeShown = new MutableLiveData<>();
    protected MutableLiveData<Boolean> lawLocationShown = new MutableLiveData<>();
    protected MutableLiveData<Boolean> lawTipShown = new MutableLiveData<>();
    protected MutableLiveData<Boolean> identifierShown = new MutableLiveData<>();
    protected MutableLiveData<Boolean> leftItemShown = new MutableLiveData<>();
    protected MutableLiveData<Boolean> rightItemShown = new MutableLiveData<>();
    protected MutableLiveData<Boolean> shotTimeShown = new MutableLiveData<>();
    protected MutableLiveData<Boolean> latLngShown = new MutableLiveData<>();
    protected MutableLiveData<Boolean> zhanThemeShown = new MutableLiveData<>();
    protected MutableLiveData<Boolean> zhanTimeShown = new MutableLiveData<>();
    protected MutableLiveData<Boolean> zhanLocationShown = new MutableLiveData<>();
    protected MutableLiveData<Boolean> zhanWorkShown = new MutableLiveData<>();
    protected MutableLiveData<Boolean> zhanTipShown = new MutableLiveData<>();
    public MutableLiveData<Boolean> trackButtonEnableSwitch = new MutableLiveData<>();
    protected MutableLiveData<Boolean> flagState = new MutableLiveData<>();
    protected MutableLiveData<String> reviewText2 = new MutableLiveData<>();
    protected MutableLiveData<String> approvalText2 = new MutableLiveData<>();
    protected MutableLiveData<Boolean> noItemsVisible = new MutableLiveData<>();
    protected MutableLiveData<Boolean> azimuthVisible = new MutableLiveData<>();
    public MutableLiveData<GuideLayoutConfig> airportStatusSignal = new MutableLiveData<>();
    protected MutableLiveData<Float> logoScale = new MutableLiveData<>();
    /**
     * Set by refreshWatermark to the theme's size scale times its width scale, e.g. 1.2 and 0.9
     * give 1.08; it is 1 when the content has no theme.
     */
    public MutableLiveData<Float> watermarkSizeScale;
    public MutableLiveData<Float> fontScale;
    public MutableLiveData<Boolean> footerVisible = new MutableLiveData<>();
    protected MutableLiveData<Boolean> alignRight = new MutableLiveData<>();
    protected MutableLiveData<String> leftSectionText = new MutableLiveData<>();
    protected MutableLiveData<String> leftSectionFontName = new MutableLiveData<>();
    protected MutableLiveData<Boolean> fileExistLabel = new MutableLiveData<>();
    protected MutableLiveData<String> buildingTitle = new MutableLiveData<>();
    protected MutableLiveData<String> buildingContent = new MutableLiveData<>();
    protected MutableLiveData<String> projectAreaTitle = new MutableLiveData<>();
    protected MutableLiveData<String> projectAreaContent = new MutableLiveData<>();
    public MutableLiveData<GuideLayoutConfig> projectAreaStyle = new MutableLiveData<>();
    protected MutableLiveData<String> projectContentTitle = new MutableLiveData<>();
    public MutableLiveData<GuideLayoutConfig> projectContentStyle = new MutableLiveData<>();
    protected MutableLiveData<String> inChargeTitle = new MutableLiveData<>();
    public MutableLiveData<GuideLayoutConfig> inChargeStyle = new MutableLiveData<>();
    protected MutableLiveData<String> inChargeContent = new MutableLiveData<>();
    protected MutableLiveData<String> monitorTitle = new MutableLiveData<>();
    public MutableLiveData<GuideLayoutConfig> monitorStyle = new MutableLiveData<>();
    protected MutableLiveData<String> monitorContent = new MutableLiveData<>();
    protected MutableLiveData<String> shotTimeText = new MutableLiveData<>();
    public MutableLiveData<GuideLayoutConfig> shotTimeStyle = new MutableLiveData<>();
    protected MutableLiveData<String> weatherText = new MutableLiveData<>();
    public MutableLiveData<GuideLayoutConfig> weatherStyle = new MutableLiveData<>();
    public MutableLiveData<GuideLayoutConfig> locationStyle = new MutableLiveData<>();
    public MutableLiveData<GuideLayoutConfig> coordinateLabelStyle = new MutableLiveData<>();
    public MutableLiveData<GuideLayoutConfig> coordinateStyle = new MutableLiveData<>();
    protected MutableLiveData<String> coordinateLabel = new MutableLiveData<>();
    public MutableLiveData<GuideLayoutConfig> altitudeStyle = new MutableLiveData<>();
    protected MutableLiveData<String> companyTitle = new MutableLiveData<>();
    public MutableLiveData<GuideLayoutConfig> companyStyle = new MutableLiveData<>();
    protected MutableLiveData<String> companyContent = new MutableLiveData<>();
    protected MutableLiveData<String> monitorCompanyTitle = new MutableLiveData<>();
    public MutableLiveData<GuideLayoutConfig> monitorCompanyStyle = new MutableLiveData<>();
    protected MutableLiveData<String> monitorCompanyContent = new MutableLiveData<>();
    protected MutableLiveData<String> constructionCompanyTitle = new MutableLiveData<>();
    public MutableLiveData<GuideLayoutConfig> constructionCompanyStyle = new MutableLiveData<>();
    protected MutableLiveData<String> constructionCompanyContent = new MutableLiveData<>();
    protected MutableLiveData<String> designCompanyTitle = new MutableLiveData<>();
    public MutableLiveData<GuideLayoutConfig> designCompanyStyle = new MutableLiveData<>();
    protected MutableLiveData<String> designCompanyContent = new MutableLiveData<>();
    protected MutableLiveData<String> surveyCompanyTitle = new MutableLiveData<>();
    public MutableLiveData<GuideLayoutConfig> surveyCompanyStyle = new MutableLiveData<>();
    protected MutableLiveData<String> surveyCompanyContent = new MutableLiveData<>();
    protected MutableLiveData<String> remarkTitle = new MutableLiveData<>();
    public MutableLiveData<GuideLayoutConfig> remarkStyle = new MutableLiveData<>();
    protected MutableLiveData<String> remarkContent = new MutableLiveData<>();
    /**
     * The building theme color as a string. It is kept as is when the theme alpha is the text 0
     * outside the default cover; otherwise an 80 alpha byte is inserted after the #, so #RRGGBB
     * becomes #80RRGGBB.
     */
    public MutableLiveData<String> themeColor = new MutableLiveData<>();
    protected MutableLiveData<Drawable> topBackground = new MutableLiveData<>();
    protected MutableLiveData<Drawable> bottomBackground = new MutableLiveData<>();
    protected MutableLiveData<Drawable> contentBackground = new MutableLiveData<>();
    protected MutableLiveData<Boolean> lightMode = new MutableLiveData<>();
    protected MutableLiveData<Float> contentPadding = new MutableLiveData<>();
    protected MutableLiveData<Boolean> shotTimeVisible = new MutableLiveData<>();
    public MutableLiveData<GuideLayoutConfig> azimuthStyle = new MutableLiveData<>();
    public MutableLiveData<Float> themeScale = new MutableLiveData<>();
    public MutableLiveData<Integer> styleType = new MutableLiveData<>();
    public MutableLiveData<Integer> layoutType = new MutableLiveData<>();
    public MutableLiveData<Float> themeSize = new MutableLiveData<>();
    public MutableLiveData<Boolean> buildingVisible = new MutableLiveData<>();
    /**
     * Published by refreshBuildingWatermark with CameraConfig's mode data map, keyed by item id;
     * the coordinate label's style is stored under the negated id.
     */
    public MutableLiveData<HashMap<Integer, GuideLayoutConfig>> itemStyleMap = new MutableLiveData<>();
    public MutableLiveData<GuideLayoutConfig> numberStyle = new MutableLiveData<>();
    public MutableLiveData<String> identifierContent = new MutableLiveData<>();
    public MutableLiveData<GuideLayoutConfig> identifierStyle = new MutableLiveData<>();
    public MutableLiveData<GuideLayoutConfig> speedStyle = new MutableLiveData<>();
  protected MutableLiveData<String> temperatureText = new MutableLiveData<>();
  public MutableLiveData<Boolean> mainVisible = new MutableLiveData<>();
  protected MutableLiveData<Boolean> pathVisible = new MutableLiveData<>();
  protected MutableLiveData<Integer> previewCount = new MutableLiveData<>();
  protected MutableLiveData<Boolean> previewVisible = new MutableLiveData<>();
  protected MutableLiveData<Boolean> approvalShown = new MutableLiveData<>();
  protected MutableLiveData<Boolean> approvalChecked = new MutableLiveData<>();
  protected MutableLiveData<Integer> approvalIndex = new MutableLiveData<>();
  protected MutableLiveData<Integer> approvalTotal = new MutableLiveData<>();
  protected MutableLiveData<Integer> approvalType = new MutableLiveData<>();
  protected MutableLiveData<String> timeLabel = new MutableLiveData<>();
  protected MutableLiveData<Boolean> loadingFlag = new MutableLiveData<>();
  protected MutableLiveData<String> customHint = new MutableLiveData<>();
  protected MutableLiveData<Boolean> contentVisible = new MutableLiveData<>();
  protected MutableLiveData<String> watermarkPath = new MutableLiveData<>();
  protected MutableLiveData<BizOperationInfo> bizOperationInfo = new MutableLiveData<>();
  protected MutableLiveData<Integer> selectedIndex = new MutableLiveData<>();
  protected MutableLiveData<String> filterDesc = new MutableLiveData<>();
  protected MutableLiveData<Boolean> filterEnabled = new MutableLiveData<>();
  protected MutableLiveData<String> levelText = new MutableLiveData<>();
  protected MutableLiveData<Integer> levelValue = new MutableLiveData<>();
  private MutableLiveData<Boolean> vipFlag = new MutableLiveData<>();
  protected MutableLiveData<String> uploadText = new MutableLiveData<>();
  protected MutableLiveData<String> syncStatus = new MutableLiveData<>();
  protected MutableLiveData<String> syncTip = new MutableLiveData<>();
  protected MutableLiveData<String> workNote = new MutableLiveData<>();
  protected MutableLiveData<String> historyStatus = new MutableLiveData<>();
  protected MutableLiveData<Boolean> contentEnabled = new MutableLiveData<>();
  protected MutableLiveData<Boolean> contentReady = new MutableLiveData<>();
  /**
   * Read by applyGradientBackground: in the dark theme it swaps the gradient for a flat fill at
   * 0.7 alpha, without rounded corners.
   */
  public boolean flatBackground;
  /**
   * The last server-environment flag seen by getNetworkService. It starts false, so a true flag on
   * the first call recreates the service.
   */
  private boolean testServerFlag;
  /**
   * Compared with the workgroup token in getNetworkService; a mismatch flags the Retrofit client
   * for refresh and recreates the service.
   */
  protected String cachedToken;

    /**
     * Called from this class's constructor, which runs before a subclass's field initializers and
     * constructor body, so an implementation must not rely on its own instance fields being set
     * yet.
     */
    protected abstract NetWorkServiceKt createNetworkService();

   public WatermarkViewModel() {
      this.booleanLiveDataAa = new MutableLiveData<>();
      this.booleanLiveDataAb = new MutableLiveData<>();
      this.booleanLiveDataAc = new MutableLiveData<>();
      this.cameraVisible = new MutableLiveData<>();
      this.cameraFlagA = true;
      this.booleanLiveDataAd = new MutableLiveData<>();
      this.longLiveData = new MutableLiveData<>();
      this.leftTitleText = new MutableLiveData<>();
      this.leftValueText = new MutableLiveData<>();
      this.flashText = new MutableLiveData<>();
      this.booleanLiveDataAe = new MutableLiveData<>();
      this.focusText = new MutableLiveData<>();
      this.rightValueText = new MutableLiveData<>();
      this.modeText = new MutableLiveData<>();
      this.booleanLiveDataAf = new MutableLiveData<>();
      this.ratioText = new MutableLiveData<>();
      this.booleanLiveDataAg = new MutableLiveData<>();
      this.formatText = new MutableLiveData<>();
      this.booleanLiveDataAh = new MutableLiveData<>();
      this.azimuthValue = new MutableLiveData<>();
      this.azimuthSwitchState = new MutableLiveData<>();
      this.floatLiveDataD = new MutableLiveData<>();
      this.cameraEvent = new MutableLiveData<>();
      this.booleanLiveDataAj = new MutableLiveData<>();
      this.animalIcon = new MutableLiveData<>();
      this.bottomText = new MutableLiveData<>();
      this.stringLiveDataDk = new MutableLiveData<>();
      this.stampText = new MutableLiveData<>();
      this.addressText4 = new MutableLiveData<>();
      this.stringLiveDataDn = new MutableLiveData<>();
      this.addressVisible = new MutableLiveData<>();
      this.dateText3 = new MutableLiveData<>();
      this.anyZhanItemEnabled = new MutableLiveData<>();
      this.booleanLiveDataAr = new MutableLiveData<>();
      // Seeds the color holder with the parsed white color int, so views bound before any theme is
      // applied get a concrete color.
      this.fontSize = new MutableLiveData<>(Integer.valueOf(Color.parseColor("#FFFFFF")));
      this.bottomColor = new MutableLiveData<>();
      this.logoUrl = new MutableLiveData<>();
      this.drawableLiveDataE = new MutableLiveData<>();
      this.floatLiveDataE = new MutableLiveData<>();
      this.alphaFactor = new MutableLiveData<>();
      this.gravityValue = new MutableLiveData<>(0);
      this.stringLiveDataDr = new MutableLiveData<>();
      this.booleanLiveDataAs = new MutableLiveData<>();
      this.line1Text = new MutableLiveData<>();
      this.line2Text = new MutableLiveData<>();
      this.richLine3Text = new MutableLiveData<>();
      this.dateLine = new MutableLiveData<>();
      this.line5Text = new MutableLiveData<>();
      this.companyText = new MutableLiveData<>();
      this.line7Text = new MutableLiveData<>();
      this.groupText = new MutableLiveData<>();
      this.azimuthText = new MutableLiveData<>();
      this.customText2 = new MutableLiveData<>();
      this.booleanLiveDataAt = new MutableLiveData<>();
      this.identifierValue2 = new MutableLiveData<>();
      this.extraText2 = new MutableLiveData<>();
      this.booleanLiveDataAu = new MutableLiveData<>();
      // Only lasts until later in this constructor, where the 6 dp density-based value replaces
      // it.
      this.cornerRadius = 24.0f;
      this.watermarkSizeScale = new MutableLiveData<>();
      this.fontScale = new MutableLiveData<>(1f);
      this.floatLiveDataG = new MutableLiveData<>(Float.valueOf(1.0f));
      this.intLiveDataM = new MutableLiveData<>(205);
      this.intLiveDataN = new MutableLiveData<>(205);
      this.intLiveDataO = new MutableLiveData<>(15);
      this.intLiveDataP = new MutableLiveData<>(13);
      this.floatLiveDataH = new MutableLiveData<>(Float.valueOf(1.0f));
      this.numberText2 = new MutableLiveData<>();
      this.identifierValue3 = new MutableLiveData<>();
      this.identifierTitle = new MutableLiveData<>();
      this.booleanLiveDataAv = new MutableLiveData<>();
      this.booleanLiveDataAw = new MutableLiveData<>(true);
      this.hashMapLiveData = new MutableLiveData<>();
      this.stringLiveDataEg = new MutableLiveData<>();
      this.surveyCompanySection = new MutableLiveData<>();
      this.stringLiveDataEh = new MutableLiveData<>();
      this.watermarkItem410Value = new MutableLiveData<>();
      this.booleanLiveDataAx = new MutableLiveData<>();
      this.stringLiveDataEi = new MutableLiveData<>();
      this.booleanLiveDataAy = new MutableLiveData<>();
      this.booleanLiveDataAz = new MutableLiveData<>(false);
      this.speedValue = new MutableLiveData<>("");
      this.remarkSection = new MutableLiveData<>();
      this.floatLiveDataI = new MutableLiveData<>(Float.valueOf(1.0f));
      this.intLiveDataQ = new MutableLiveData<>(256);
      this.intLiveDataR = new MutableLiveData<>(256);
      this.intLiveDataS = new MutableLiveData<>(245);
      this.intLiveDataT = new MutableLiveData<>(3);
      this.floatLiveDataJ = new MutableLiveData<>(Float.valueOf(1.0f));
      this.intLiveDataU = new MutableLiveData<>(17);
      this.intLiveDataV = new MutableLiveData<>(15);
      this.booleanLiveDataBa = new MutableLiveData<>(true);
      this.sections = new ArrayList<>();
      this.booleanLiveDataBb = new MutableLiveData<>(true);
      this.floatLiveDataK = new MutableLiveData<>(Float.valueOf(18.0f));
      this.booleanLiveDataBc = new MutableLiveData<>(true);
      this.drawableLiveDataF = new MutableLiveData<>();
      this.booleanLiveDataBd = new MutableLiveData<>(true);
      this.booleanLiveDataBe = new MutableLiveData<>(true);
      this.booleanLiveDataBf = new MutableLiveData<>(true);
      this.booleanLiveDataBg = new MutableLiveData<>(true);
      this.booleanLiveDataBh = new MutableLiveData<>(true);
      this.booleanLiveDataBi = new MutableLiveData<>(true);
      // Starts as the content_hidden text. refreshWatermark replaces it with a static map url when
      // item 210 is switched on, and sets it back otherwise.
      this.contentText2 = new MutableLiveData<>(UiUtils.getString(R.string.content_hidden));
      this.identifierOwnerText = new MutableLiveData<>("");
      this.cameraStringA = "";
      this.category18Label = new MutableLiveData<>("");
      this.category18Value = new MutableLiveData<>("");
      this.category17Label = new MutableLiveData<>("");
      this.category17Value = new MutableLiveData<>("");
      this.category16Label = new MutableLiveData<>("");
      this.category16Value = new MutableLiveData<>("");
      this.category15Label = new MutableLiveData<>("");
      this.category15Value = new MutableLiveData<>("");
      this.category14Label = new MutableLiveData<>("");
      this.category14Value = new MutableLiveData<>("");
      this.category13Value = new MutableLiveData<>("");
      this.booleanLiveDataBj = new MutableLiveData<>(true);
      this.stringLiveDataEx = new MutableLiveData<>("");
      this.booleanLiveDataBk = new MutableLiveData<>(true);
      this.booleanLiveDataBl = new MutableLiveData<>(true);
      this.stringLiveDataEy = new MutableLiveData<>(UiUtils.getString(R.string.location) + "：");
      // The plate placeholder literal; applyPlateContent compares plateNumber and item 600 against
      // exactly this text, so the three places must stay identical.
      this.plateNumber = new MutableLiveData<>("自动识别车牌号");
      this.plateLabel = new MutableLiveData<>("");
      this.booleanLiveDataBm = new MutableLiveData<>(true);
      this.nameLabel = new MutableLiveData<>("");
      this.booleanLiveDataBn = new MutableLiveData<>(false);
      this.intLiveDataW = new MutableLiveData<>(0);
      this.speedLabel = new MutableLiveData<>("");
      this.booleanLiveDataBo = new MutableLiveData<>(true);
      this.booleanLiveDataBp = new MutableLiveData<>(true);
      this.booleanLiveDataBq = new MutableLiveData<>(true);
      this.remarkText = new MutableLiveData<>("");
      this.booleanLiveDataBr = new MutableLiveData<>(true);
      this.booleanLiveDataBs = new MutableLiveData<>(false);
      this.stringLiveDataFe = new MutableLiveData<>("");
      this.cameraIntA = 0;
      this.cameraFlagB = false;
      this.cameraStringArray = null;
      this.cameraFlagC = false;
      this.cameraFlagD = TodayApplication.getApplicationModel().isFeatureEnabled();
      // Starts a named timing span that the matching end call at the bottom of the constructor
      // closes; the two labels must stay identical for the span to pair up.
      EventTimer.INSTANCE.start("BaseBizViewModel.init");
      this.booleanLiveDataAs.setValue(false);
      this.stringLiveDataDr.setValue("");
      // Converts 6 dp to pixels with the application context; this value is used for every rounded
      // corner built later by applyGradientBackground and applyCornerBackground.
      this.cornerRadius = CommonUtils.DensityUtil.dpToPx(TodayApplication.appContext, 6.0f);
      this.azimuthSwitchState.setValue(true);
      // Captures the workgroup token as it is at construction time.
      this.cameraStringB = WorkGroupManager.getInstance().token;
      // The subclass hook runs here, before the subclass's own fields are initialised; the service
      // it returns backs the network requests until getNetworkService replaces or recreates it.
      this.networkService = createNetworkService();
      this.cachedBaseUrl = RetryInterceptor.currentBaseUrl;
      this.floatLiveDataE.setValue(Float.valueOf(0.3f));
      this.alphaFactor.setValue(Float.valueOf(1.0f));
      this.gravityValue.setValue(0);
      // Runs before loadPreferences and the loaders below, so watermarkContent is already set, or
      // null, when applyLawEnforceContent and loadWatermark45Items choose between their content
      // and settings branches.
      loadWatermarkContent(true);
      loadPreferences();
      // Builds the section list; it is called only here, once per instance, so the sixteen entries
      // are never added twice.
      initProjectLabels();
      this.statusText.setValue(".");
      this.addressLabel.setValue(":");
      // Default mood texts, shown until loadMoodWords receives a response with data or
      // updateSpringMood sets SpringMoodUtil texts.
      this.dateText5.setValue(getString2(R.string.data_default));
      this.animalText.setValue(getString2(R.string.data_default));
      // The default zodiac icon, the same drawable as the first branch of setAnimalIcon, shown
      // until updateSpringMood picks one.
      this.animalIcon.setValue(ContextCompat.getDrawable(TodayApplication.appContext, R.drawable.watermark_cn_time_shu));
      this.loadingState2.setValue(false);
      this.booleanLiveDataK.setValue(false);
      this.booleanLiveDataP.setValue(false);
      this.babyVisible.setValue(false);
      this.babyVisible2.setValue(false);
      this.babyVisible3.setValue(false);
      this.booleanLiveDataU.setValue(false);
      // Reads the flag that the full-watermark settings branch of refreshWatermark persists with
      // setHasLocOrTimeOnlyId10, so it reflects the state left by the previous instance.
      this.booleanLiveDataAb.setValue(PrefsStore.LawSettings.isHasLocOrTimeOnlyId10());
      // With false, each of these three loaders acts only if the current template matches. They
      // run before any updateUserData, so locationText is still unset when loadLawEnforceWatermark
      // or the settings branch of loadWatermark45Items copies it into their location items.
      applyLawEnforceContent(false);
      loadWatermark44Items(false);
      loadWatermark45Items(false);
      this.booleanLiveDataAc.setValue(false);
      this.booleanLiveDataAj.setValue(false);
      this.altitudeFlag.setValue(false);
      // Restores the saved workgroup time into longLiveData.
      this.longLiveData.setValue(PrefsStore.WorkGroupSettings.getSavedTime());
      this.floatLiveDataD.setValue(Float.valueOf(-1.0f));
      this.booleanLiveDataAr.setValue(false);
      // The logo text starts as the hidden marker. applyLogo and refreshWatermark replace it, and
      // updateLogo, applyDefaultContent and refreshWatermark compare it with that marker to decide
      // CaptureState.lastLocationText.
      this.addressText2.setValue(AppConfig.hiddenContentText);
      this.booleanLiveDataAy.setValue(false);
      Looper mainLooper = Looper.getMainLooper();
      // The handler is bound to the main looper, so handleMessage and its LiveData setValue calls
      // run on the main thread; nothing is sent to it until setPrimaryTimeValue.
      this.handler = new RealTimeHandler(mainLooper);
      EventTimer.INSTANCE.end("BaseBizViewModel.init");
   }

   public MutableLiveData<Boolean> getFlagLiveData() {
      return this.flagLiveData;
   }

   public MutableLiveData<Integer> getIntLiveData() {
      return this.intLiveDataA;
   }

   public MutableLiveData<String> getAddressText() {
      return this.addressText;
   }

   public MutableLiveData<String> getPreviewDesc() {
      return this.previewDesc;
   }

   @Override
   protected void onCleared() {
      super.onCleared();
      // Clearing the flag makes the next handleMessage call do nothing and not re-post, which ends
      // the minute refresh loop.
      this.cameraFlagA = false;
   }

   private void loadPreferences() {
      // True only when the saved preview ratio is exactly 0.75f; any other float, even a close
      // one, gives false.
      this.booleanLiveDataH.setValue(PrefsStore.getPreviewRatio() == 0.75f);
      this.booleanLiveDataAd.setValue(PrefsStore.getSwitchState());
      this.previewText.setValue("00:00");
      this.approvalEnabled.setValue(false);
      this.approvalFlag.setValue(PrefsStore.isWaterMarkIconClicked());
      this.booleanLiveDataF.setValue(PrefsStore.WorkGroupSettings.isEnabled());
      this.booleanLiveDataG.setValue(PrefsStore.isFirstShot());
      this.activeState.setValue(true);
      this.colorIndex.setValue(0);
      this.intLiveDataF.setValue(0);
      this.booleanLiveDataL.setValue(false);
      this.booleanLiveDataJ.setValue(false);
      // Goes through errorMessage's change-only setter, so observers are not notified when the
      // same name is set again.
      this.errorMessage.setValue(PrefsStore.getWaterMarkName());
      // The filter level starts at 100.
      this.filterLevel.setValue(100);
      this.intLiveDataC.setValue(0);
      this.intLiveDataD.setValue(0);
      this.intLiveDataE.setValue(0);
   }

   public void setCurrentText(String text) {
      this.cameraStringA = text;
   }

   public Bitmap decodeFilterBitmap(FilterInfo filter) {
      // filter must not be null. An empty asset path returns null before any LiveData is touched.
      if (TextUtils.isEmpty(filter.path)) {
         return null;
      }
      AssetManager assets = TodayApplication.appContext.getAssets();
      Bitmap decodeStream = null;
      try {
         // Opens the path relative to the app's assets. On success both the bitmap and the filter
         // name are published; BitmapFactory returns null for data it cannot decode, and that null
         // is published too.
         InputStream open = assets.open(filter.path);
         decodeStream = BitmapFactory.decodeStream(open);
         open.close();
         this.bitmapLiveData.setValue(decodeStream);
         this.stringLiveDataAv.setValue(filter.name);
         return decodeStream;
      } catch (IOException e) {
         e.printStackTrace();
         return decodeStream;
      }
   }

   // Refreshes the date and time texts from the capture time.
   protected void updateWatermarkText() {
      // Reads the capture time once, so every text below is built from the same instant.
      long captureTime = getCaptureTime();
      String dateText = CommonUtils.DateUtils2.getY_mm_dd_dot(captureTime);
      String timeText = CommonUtils.DateUtils2.getTimeHMS(captureTime);
      // Expects getY_mm_dd_dot to give year, month and day separated by two dots. The three parts
      // go to stringValueF, altitudeText4 and latitudeText, which getTemperatureText,
      // getAltitudeText and getLatitudeText return; fewer parts would throw on the index.
      String[] dateParts = this.cameraStringArray = dateText.split("\\.");
      this.stringValueF.setValue(dateParts[0]);
      this.altitudeText4.setValue(this.cameraStringArray[1]);
      this.latitudeText.setValue(this.cameraStringArray[2]);
      // The same array field now holds hour, minute and second from getTimeHMS, which needs two
      // colons. They land in longitudeText, noteText and remarkText2.
      String[] timeParts = this.cameraStringArray = timeText.split(":");
      this.longitudeText.setValue(timeParts[0]);
      this.noteText.setValue(this.cameraStringArray[1]);
      this.remarkText2.setValue(this.cameraStringArray[2]);
      // With content, each id-12 item overwrites locationText3, so the last one wins. With no
      // content, the realtime title from settings is used. updateRealtimeText and
      // updateRealtimeMode repeat this lookup for templates 47 and seconds.
      if (this.watermarkContent != null) {
         List<WatermarkContent.ItemsBean> items = this.watermarkContent.getItems();
         if (items != null) {
            for (WatermarkContent.ItemsBean itemsBean : items) {
               if (itemsBean.getId() == 12) {
                  this.locationText3.setValue(WaterMarkUtil.getItemDisplayContent(itemsBean));
               }
            }
         }
      } else {
         this.locationText3.setValue(PrefsStore.RealTimeSettings.getRealTimeTitle());
      }
      // The lunar date and the other formats are computed once and reused by several of the texts
      // below.
      String lunarDate = LunarUtils.getLunarDate(captureTime);
      String shortTime = CommonUtils.DateUtils2.formatTime(captureTime);
      String weekday = CommonUtils.DateUtils2.formatWeekday(captureTime);
      String monthDay = CommonUtils.DateUtils2.formatMonthDay(captureTime);
      String yearText = CommonUtils.DateUtils2.getYearText(captureTime);
      String dateText2 = CommonUtils.DateUtils2.getDateText(new Date(captureTime));
      // Spring-mood 1 shows the time of day in dayText; every other template shows the year text
      // there. updateSpringMood may overwrite it later in the same refresh.
      if (TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_mood_spring1")) {
         this.dayText.setValue(CommonUtils.DateUtils2.getTimeOfDay(captureTime));
      } else {
         this.dayText.setValue(yearText);
      }
      // Template 48 puts month and day before the lunar date in provinceName; other templates use
      // the year text instead.
      if (TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_48")) {
         this.provinceName.setValue(monthDay.concat(" ").concat(lunarDate));
      } else {
         this.provinceName.setValue(yearText.concat(" ").concat(lunarDate));
      }
      this.streetName.setValue(weekday);
      this.addressName.setValue(monthDay);
      this.cityName.setValue(weekday.concat(" ").concat(lunarDate));
      if (TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_mood_spring1")) {
         this.ageText.setValue(LunarUtils.getLunarDate(captureTime));
      } else {
         this.ageText.setValue(shortTime);
      }
      // labelStatus joins the date, the lunar date and the short time with single spaces.
      this.labelStatus.setValue(dateText2.concat(" ").concat(lunarDate).concat(" ").concat(shortTime));
      this.bannerText.setValue(weekday.concat(" ").concat(shortTime));
      // The short time must contain a colon. Its first part goes to dateLabel and its second to
      // stringLiveDataAf, which getDateLabel and getTimeLabel expose.
      String[] shortTimeParts = shortTime.split(":");
      this.dateLabel.setValue(shortTimeParts[0]);
      this.stringLiveDataAf.setValue(shortTimeParts[1]);
      // buildWeatherText returns an empty or hidden text when no weather is known, so contentText
      // can then end with a lone space after the lunar date.
      this.contentText.setValue(lunarDate.concat(" ").concat(buildWeatherText()));
      // The baby templates' planet or lunar date, height, weight and diary texts, each the hidden
      // marker when its switch is off.
      this.dayLabel2.setValue(buildDateText());
      this.monthText.setValue(buildStatureText());
      this.stringLiveDataCn.setValue(buildWeightText());
      this.hourText.setValue(buildNameText());
      this.minuteText.setValue(buildWeatherText());
   }

    public void setLoadingState(boolean loading) {
        // The flag is written only when loading is true or the flag is currently true, so a false
        // is not re-published when it is already off. refreshBaseData runs in every case.
        if (loading || getLoadingFlag().getValue()) {
            getLoadingFlag().setValue(loading);
        }
        refreshBaseData();
    }

    public void refreshBaseData() {
        // Stops the timed refresh first; the updaters that follow call startTimedRefresh again for
        // whichever template is now selected.
        WaterMarkUtil.stopTimedRefresh();
        final String waterMarkId = PrefsStore.getWaterMarkId();
        // Location is turned off for an empty id and for ids 2, 8, 26, 36, 5 and 12, and on for
        // every other id. Later steps, such as updateUserData or refreshBuildingWatermark, may
        // still turn it off for a switched-off location item.
        if (TextUtils.isEmpty(waterMarkId)) {
            TodayApplication.getApplicationModel().locationEnabled = false;
        } else if (TextUtils.equals(waterMarkId, "2")) {
            TodayApplication.getApplicationModel().locationEnabled = false;
        } else if (TextUtils.equals(waterMarkId, "8")) {
            TodayApplication.getApplicationModel().locationEnabled = false;
        } else if (TextUtils.equals(waterMarkId, "26")) {
            TodayApplication.getApplicationModel().locationEnabled = false;
        } else if (TextUtils.equals(waterMarkId, "36")) {
            TodayApplication.getApplicationModel().locationEnabled = false;
        } else if (TextUtils.equals(waterMarkId, "5")) {
            TodayApplication.getApplicationModel().locationEnabled = false;
        } else if (TextUtils.equals(waterMarkId, "12")) {
            TodayApplication.getApplicationModel().locationEnabled = false;
        } else {
            TodayApplication.getApplicationModel().locationEnabled = true;
        }
        Logger.instance.logFatal("BaseBizViewModel", "update base view model");
        final String waterMarkName = PrefsStore.getWaterMarkName();
        // Publishes the template name through errorMessage's change-only setter.
        this.errorMessage.setValue(waterMarkName);
        // The order matters. Texts come first, then user data, which reloads watermarkContent and
        // runs updateAllFields. applyWatermarkContent runs last, so for exif templates its
        // setWatermarkItems call comes after the updaters' own calls.
        updateWatermarkText();
        updateUserData();
        applyWatermarkContent();
        // Stores true under the drag_enable_layout key, scoped to the process lifecycle owner.
        DataStores.INSTANCE.put("drag_enable_layout", ProcessLifecycleOwner.get(), Boolean.class, true);
    }

    private void applyWatermarkContent() {
        // Only exif watermarks go further, and only when the application model exists.
        if (TodayApplication.getApplicationModel() != null && TodayApplication.getApplicationModel().isExifWatermark(PrefsStore.getWaterMarkId())) {
            // A selected group watermark wins. Only without one are the saved template-46 content
            // and the current content tried.
            final WatermarkContent currentGroupWatermarkContent = PrefsStore.WorkGroupSettings.getGroupWatermarkSelect();
            if (currentGroupWatermarkContent != null) {
                setWatermarkItems(currentGroupWatermarkContent);
            } else {
                Logger.instance.logInfo("BaseBizViewModel", "initExifInfoWatermarkContent ");
                if (TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_46")) {
                    secondaryWatermarkContent = PrefsStore.getWatermarkContent("water_mark_des_46");
                    if (secondaryWatermarkContent != null) {
                        setWatermarkItems(secondaryWatermarkContent);
                    }
                }
                // Both branches can run: when the name is 46 and watermarkContent's base id is in
                // an id group, this second setWatermarkItems call replaces the first.
                if (watermarkContent != null && WaterMarkIdGroups.IdGroupQuery.isInAll(watermarkContent.getBase_id())) {
                    setWatermarkItems(watermarkContent);
                }
                if (TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_full") || TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_building") || TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_check_in") || TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_seconds") || TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_law_enforce") || TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_45")) {
                    return;
                }
            }
        }
    }

    /**
     * Only switched-on items are kept, and id 120 is always dropped (the same id updateLogo stores
     * in CaptureState.lastLocationText). Item 300 of base id "35" goes through addItemBean instead of
     * copyItem. If getItems() is null, setExifItems is not called.
     */
    private void setWatermarkItems(WatermarkContent content) {
        if (content.getItems() != null) {
            List<WatermarkContent.ItemsBean> selectedItems = new ArrayList<>();
            for (WatermarkContent.ItemsBean item : content.getItems()) {
                // Keeps an item only when it is switched on and its id is not 120.
                if (item.isSwitchStatus() && item.getId() != 120) {
                    // The base id is compared as a string. For base 35, the id-300 item goes
                    // through addItemBean, a protected hook whose default copies it the same way
                    // as the other branch, so a subclass can change how only that item is added.
                    if (item.getId() != 300 || !TextUtils.equals(content.getBase_id(), "35")) {
                        selectedItems.add(WatermarkItemFactory.copyItem(item));
                    } else {
                        addItemBean(selectedItems, item);
                    }
                }
            }
            // Runs even when no item qualified, handing the application model an empty list.
            TodayApplication.getApplicationModel().setWatermarkItems(selectedItems);
        }
    }

    private void updateUserData() {
        String babyText;
        String birthText;
        Logger.instance.logInfo("BaseBizViewModel", "updateUserData");
        // The params created here supply the coordinate tags at the end of this method.
        CameraPictureParams cameraPictureParams = PictureBuilderManager.INSTANCE.getSource().createPictureParams();
        // Reloads watermarkContent, so the location lookup below and updateAllFields see the
        // latest stored content.
        loadWatermarkContent(false);
        final WatermarkContent currentGroupWatermarkContent = PrefsStore.WorkGroupSettings.getGroupWatermarkSelect();
        // Without a group selection, or without content items, the saved location text is used
        // directly.
        if (currentGroupWatermarkContent == null || this.watermarkContent == null || this.watermarkContent.getItems() == null) {
            Logger.instance.logInfo("BaseBizViewModel", "set location text = " + PrefsStore.getWaterMarkLocationText());
            this.locationText.setValue(PrefsStore.getWaterMarkLocationText());
        } else {
            Iterator<WatermarkContent.ItemsBean> it = this.watermarkContent.getItems().iterator();
            boolean setText = false;
            while (it.hasNext()) {
                WatermarkContent.ItemsBean next = it.next();
                if (next.getId() == 2 && TextUtils.isEmpty(currentGroupWatermarkContent.getGroupId()) && !currentGroupWatermarkContent.getBase_id().equals("21")) {
                    // location item styles are numbered from 300
                    next.setStyle(PrefsStore.getLocationStyle() - 1 + 300);
                }
                // The first switched-on location item sets the text and ends the loop. Edit type 0
                // uses the group's location text; any other type uses the saved one.
                if (next.getId() == 2 && next.isSwitchStatus()) {
                    String deptText;
                    if (next.getEditType() == 0) {
                        deptText = LocationTextHelper.INSTANCE.buildLocationText(next.getStyle(), PrefsStore.WorkGroupSettings.getLocationTextOrUnableChange());
                    } else {
                        deptText = LocationTextHelper.INSTANCE.buildLocationText(next.getStyle(), PrefsStore.getWaterMarkLocationText());
                    }
                    this.locationText.setValue(deptText);
                    setText = true;
                    break;
                } else if (next.getId() == 2 && !next.isSwitchStatus()) {
                    TodayApplication.getApplicationModel().locationEnabled = false;
                }
            }
            if (!setText) {
                Logger.instance.logInfo("BaseBizViewModel", "group watere mark set location text = " + PrefsStore.getWaterMarkLocationText());
                this.locationText.setValue(PrefsStore.getWaterMarkLocationText());
            }
        }
        babyText = PrefsStore.getWaterMarkBabyText();
        birthText = PrefsStore.getWaterMarkBabyBirthText();
        // An empty saved baby text falls back to the best_wishes_to_baby string.
        if (TextUtils.isEmpty(babyText)) {
            babyText = getString2(R.string.best_wishes_to_baby);
        }
        // Without a birth text, both baby texts show the same plain text and the baby row is
        // hidden.
        if (TextUtils.isEmpty(birthText)) {
            this.babyNameText.setValue(babyText);
            this.babyAgeText.setValue(babyText);
            this.babyVisible.setValue(false);
        } else if (PrefsStore.isBabyAllShow()) {
            // With every baby shown, the list comes from BabyInfoDao. Template baby_3 gives each
            // baby its own line when there are exactly two or three; otherwise it uses one
            // combined line, as the other templates do.
            List<BabyInfoEntity> list = StoreLocator.getService(BabyInfoDao.class).getAll();
            if (TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_baby_3")) {
                if (list.size() == 2) {
                    this.babyNameText.setValue(formatBabyInfo(list.get(0)));
                    this.babyName2.setValue(formatBabyInfo(list.get(1)));
                    this.babyVisible2.setValue(true);
                    this.babyVisible3.setValue(false);
                } else if (list.size() == 3) {
                    this.babyNameText.setValue(formatBabyInfo(list.get(0)));
                    this.babyName2.setValue(formatBabyInfo(list.get(1)));
                    this.babyName3.setValue(formatBabyInfo(list.get(2)));
                    this.babyVisible2.setValue(true);
                    this.babyVisible3.setValue(true);
                } else {
                    this.babyVisible2.setValue(false);
                    this.babyVisible3.setValue(false);
                    this.babyNameText.setValue(formatBabyList(list, false));
                }
            } else {
                this.babyNameText.setValue(formatBabyList(list, false));
            }
            // babyAgeText gets the summary form of formatBabyList, whichever layout the name lines
            // used.
            this.babyAgeText.setValue(formatBabyList(list, true));
            this.babyVisible.setValue(true);
        } else {
            // Otherwise the baby text is joined with a middle dot to the saved date for the name
            // line and to the year-month for the age line.
            String[] arrays = buildDateTimeArray();
            this.babyNameText.setValue(babyText.concat("·").concat(arrays[0]));
            this.babyAgeText.setValue(babyText.concat("·").concat(arrays[1]));
            this.babyVisible.setValue(false);
        }
        // Null tags give the default title. When convertLatLng returns null, the coordinate text
        // is set to null; otherwise the two converted parts are joined with a comma.
        final String[] coor = cameraPictureParams.getTags();
        if (coor == null) {
            this.coordinateText.setValue(AppConfig.defaultTitle);
        } else {
            final String[] parsed = StringArrayUtils.convertLatLng(coor, true);
            String betterCord = null;
            if (parsed != null) {
                betterCord = parsed[0].concat(",").concat(parsed[1]);
            }
            this.coordinateText.setValue(betterCord);
        }
        // Passes false, so each updater below acts only for its own template.
        updateAllFields(false);
    }

    protected void updateAllFields(boolean shouldForceRefresh) {
        // Every updater checks the template name or the flag itself. Several of them call
        // setWatermarkItems, some without checking the current template, so with a true flag the
        // list left on the application model is the one from the last updater in this order that
        // calls it.
        updateEverydayMood(shouldForceRefresh);
        updateArtDate(shouldForceRefresh);
        updateTravel(shouldForceRefresh);
        updateYuanDao(shouldForceRefresh);
        refreshWatermark(shouldForceRefresh);
        refreshBuildingWatermark(shouldForceRefresh);
        updateSpringMood(shouldForceRefresh);
        // Takes no flag: it starts or stops the check-in interval purely from the current template
        // name.
        startCheckInTimer();
        loadBabyWatermarkTime(shouldForceRefresh);
        applyLawEnforceContent(shouldForceRefresh);
        loadWatermark44Items(shouldForceRefresh);
        loadWatermark45Items(shouldForceRefresh);
        applyDefaultContent(shouldForceRefresh);
        updateDetailFields(shouldForceRefresh);
        applyPlateContent(shouldForceRefresh);
        applySequenceContent(shouldForceRefresh);
        applyRemarkContent(shouldForceRefresh);
        updateRealtimeText(shouldForceRefresh);
        updateRealtimeMode(shouldForceRefresh);
        applyMainContent(shouldForceRefresh);
        updateLogo(shouldForceRefresh);
    }

    private void updateLogo(boolean shouldForce) {
        // Runs for template 34 or when forced, and reads watermarkContent's logo, so it expects
        // watermarkContent to be non-null on these calls.
        if (TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_34") || shouldForce) {
            WatermarkContent.LogoBean logoUrl = watermarkContent.getLogo();
            applyLogo(logoUrl);
            if (!TextUtils.equals(this.addressText2.getValue(), AppConfig.hiddenContentText)) {
                CaptureState.lastLocationText = "120";
            }
        }
    }

    private void updateRealtimeText(boolean refresh) {
        // Template 47, or forced. It sets the same locationText3 that updateWatermarkText fills,
        // using the same rules.
        if (TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_47") || refresh) {
            if (this.watermarkContent == null) {
                String waterMark47Text = PrefsStore.RealTimeSettings.getRealTimeTitle();
                this.locationText3.setValue(waterMark47Text);
                return;
            }
            List<WatermarkContent.ItemsBean> itemsBeans = this.watermarkContent.getItems();
            if (itemsBeans != null) {
                for (WatermarkContent.ItemsBean item : itemsBeans) {
                    Logger.instance.logInfo("BaseBizViewModel", "real time watermark ItemsBean = " + item);
                    if (item.getId() == 12) {
                        this.locationText3.setValue(WaterMarkUtil.getItemDisplayContent(item));
                    }
                }
            }
        }
    }

    private void updateRealtimeMode(boolean updateText) {
        Logger.instance.logInfo("BaseBizViewModel", "setRealtime");
        if (TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_seconds") || updateText) {
            // identifierVisible is cleared first, so it stays false unless an identifier source
            // below turns it on.
            this.identifierVisible.setValue(false);
            if (this.watermarkContent == null) {
                // With no content, a default list is built: time (id 1, style 7), the realtime
                // title as custom text (id 12), location (id 2, style 300) and, when the
                // identifier switch is on, identifier 410 with style 4100 and the next number.
                List<WatermarkContent.ItemsBean> seconds = new ArrayList<>();
                String waterMark47Text = PrefsStore.RealTimeSettings.getRealTimeTitle();
                this.locationText3.setValue(waterMark47Text);
                seconds.add(WatermarkItemFactory.createItem(1, 7, 0, "拍摄时间", ""));
                seconds.add(WatermarkItemFactory.createItem(12, 0, 2, "自定义文字", waterMark47Text));
                seconds.add(WatermarkItemFactory.createItem(2, 300, 0, "地点", PrefsStore.getWaterMarkLocationText()));
                if (PrefsStore.getBooleanByKey(R.string.key_27_identifier_switch)) {
                    seconds.add(WatermarkItemFactory.createItem(410, 4100, 1, PrefsStore.getStringByKeyOrDefault(R.string.key_27_identifier_name, UiUtils.getString(R.string.identifier)), WaterMarkNumberManager.INSTANCE.fetchNumber()));
                    this.extraText2.setValue(PrefsStore.getStringByKeyOrDefault(R.string.key_27_identifier_name, UiUtils.getString(R.string.identifier)));
                    this.identifierValue2.setValue(WaterMarkNumberManager.INSTANCE.fetchNumber());
                    this.identifierVisible.setValue(true);
                } else {
                    this.identifierVisible.setValue(false);
                }
                // The default list is handed to the application model only when no group watermark
                // is selected; either way the method ends here.
                if (PrefsStore.WorkGroupSettings.getGroupWatermarkSelect() == null) {
                    TodayApplication.getApplicationModel().setWatermarkItems(seconds);
                    return;
                }
                return;
            }
            List<WatermarkContent.ItemsBean> itemsBeans = this.watermarkContent.getItems();
            if (itemsBeans != null) {
                for (WatermarkContent.ItemsBean item : itemsBeans) {
                    Logger.instance.logInfo("BaseBizViewModel", "real time watermark ItemsBean = " + item);
                    if (item.getId() == 12) {
                        this.locationText3.setValue(WaterMarkUtil.getItemDisplayContent(item));
                    } else if (item.getId() == 410) {
                        Logger.instance.logInfo("BaseBizViewModel", "real time watermark status = " + item.isSwitchStatus());
                        if (item.isSwitchStatus()) {
                            this.extraText2.setValue(item.getTitle());
                            this.identifierValue2.setValue(WaterMarkNumberManager.INSTANCE.fetchNumber());
                            this.identifierVisible.setValue(true);
                        } else {
                            this.identifierVisible.setValue(false);
                        }
                    }
                }
            }
        }
    }

    private void updateDetailFields(boolean forceRefresh) {
        if (TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_51") || forceRefresh) {
            List<WatermarkContent.ItemsBean> items = new ArrayList<>();
            // The capture time text is refreshed with style 4, and its current value is copied
            // into the time item right away.
            WaterMarkUtil.startTimedRefresh(this.captureTimeText, "", 4, getCaptureTime());
            items.add(WatermarkItemFactory.createItem(1, 104, 0, getString2(R.string.time), this.captureTimeText.getValue()));
            // Each grid field follows one pattern. When it is not hidden, the label gets a
            // full-width colon, the value is set and an item is added; when it is hidden, the
            // value becomes the content_hidden text and no item is added.
            if (!PrefsStore.GridSettings.isGridThemeHidden()) {
                this.category13Value.setValue(PrefsStore.GridSettings.getGridThemeContent());
                items.add(WatermarkItemFactory.createItem(13, 0, 2, getString2(R.string.law_theme), this.category13Value.getValue()));
            } else {
                this.category13Value.setValue(UiUtils.getString(R.string.content_hidden));
            }
            if (!PrefsStore.GridSettings.isGridServiceObjectHidden()) {
                this.category14Label.setValue(PrefsStore.GridSettings.getGridServiceObject() + "：");
                this.category14Value.setValue(PrefsStore.GridSettings.getGridServiceObjectContent());
                items.add(WatermarkItemFactory.createItem(14, 0, 3, PrefsStore.GridSettings.getGridServiceObject(), this.category14Value.getValue()));
                // This early true is recomputed after all fields are read.
                this.lawFieldsVisible.setValue(true);
            } else {
                this.category14Value.setValue(UiUtils.getString(R.string.content_hidden));
            }
            if (!PrefsStore.GridSettings.isGridWorkHidden()) {
                this.category15Label.setValue(PrefsStore.GridSettings.getGridWork() + "：");
                this.category15Value.setValue(PrefsStore.GridSettings.getGridWorkContent());
                items.add(WatermarkItemFactory.createItem(15, 0, 3, PrefsStore.GridSettings.getGridWork(), this.category15Value.getValue()));
            } else {
                this.category15Value.setValue(UiUtils.getString(R.string.content_hidden));
            }
            if (!PrefsStore.GridSettings.isGridOperatorHidden()) {
                this.category16Label.setValue(PrefsStore.GridSettings.getGridOperator() + "：");
                this.category16Value.setValue(PrefsStore.GridSettings.getGridOperatorContent());
                items.add(WatermarkItemFactory.createItem(16, 0, 3, PrefsStore.GridSettings.getGridOperator(), this.category16Value.getValue()));
            } else {
                this.category16Value.setValue(UiUtils.getString(R.string.content_hidden));
            }
            if (!PrefsStore.GridSettings.isGridNameHidden()) {
                this.category17Label.setValue(PrefsStore.GridSettings.getGridName() + "：");
                this.category17Value.setValue(PrefsStore.GridSettings.getGridNameContent());
                items.add(WatermarkItemFactory.createItem(17, 0, 3, PrefsStore.GridSettings.getGridName(), this.category17Value.getValue()));
            } else {
                this.category17Value.setValue(UiUtils.getString(R.string.content_hidden));
            }
            // Location shows the saved location text through dateText2, which getWorkTime returns,
            // and is added as item 2.
            if (!PrefsStore.GridSettings.isGridLocHidden()) {
                this.lawLocationVisible.setValue(true);
                String val51_101Location = PrefsStore.getWaterMarkLocationText();
                this.dateText2.setValue(val51_101Location);
                items.add(WatermarkItemFactory.createItem(2, 0, 4, getString2(R.string.location), val51_101Location));
            } else {
                this.lawLocationVisible.setValue(false);
            }
            if (!PrefsStore.GridSettings.isGridOrganizationHidden()) {
                this.category18Label.setValue(PrefsStore.GridSettings.getGridOrganization() + "：");
                this.category18Value.setValue(PrefsStore.GridSettings.getGridOrganizationContent());
                items.add(WatermarkItemFactory.createItem(18, 0, 3, PrefsStore.GridSettings.getGridOrganization(), this.category18Value.getValue()));
            } else {
                this.category18Value.setValue(UiUtils.getString(R.string.content_hidden));
            }
            // Only service object, work, operator, name and location count here; theme and
            // organization alone leave the law fields hidden.
            if (!PrefsStore.GridSettings.isGridServiceObjectHidden() || !PrefsStore.GridSettings.isGridWorkHidden() || !PrefsStore.GridSettings.isGridOperatorHidden() || !PrefsStore.GridSettings.isGridNameHidden() || !PrefsStore.GridSettings.isGridLocHidden()) {
                this.lawFieldsVisible.setValue(true);
            } else {
                this.lawFieldsVisible.setValue(false);
            }
            // Published only for template 51 with no group selection, even when the method is
            // forced.
            if (items.size() > 0 && TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_51") && PrefsStore.WorkGroupSettings.getGroupWatermarkSelect() == null) {
                TodayApplication.getApplicationModel().setWatermarkItems(items);
            }
        }
    }

    private void applyPlateContent(boolean isLoadDrama) {
        if (!TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_52") && !isLoadDrama) {
            return;
        }

        if (watermarkContent != null && watermarkContent.getItems() != null) {

            // Any value other than the placeholder means a concrete plate, which clears
            // EditActivity's keep-auto flag.
            if (!this.plateNumber.getValue().equals("自动识别车牌号")) {
                EditActivity.Companion.setKeepAutoPlate(false);
            }

            // 当前为自动识别时，按上次的来源恢复记住的车牌号
            if (TextUtils.equals(plateNumber.getValue(), "自动识别车牌号") && !TodayApplication.getApplicationModel().isRestrictedMode() && !EditActivity.Companion.getKeepAutoPlate()) {
                // The last source type decides the preference. A hand entry tries the hand plate
                // first and then the AI plate; any other type tries the AI plate first. Empty
                // stored plates are skipped, so when both are empty the placeholder stays.
                if (TextUtils.equals(PrefsStore.getCarPlateLastValueType(), "CAR_PLATE_HAND")) {
                    if (!TextUtils.isEmpty(PrefsStore.getCarPlateByHand())) {
                        this.plateNumber.setValue(PrefsStore.getCarPlateByHand());
                    } else if (!TextUtils.isEmpty(PrefsStore.getCarPlateByAi())) {
                        this.plateNumber.setValue(PrefsStore.getCarPlateByAi());
                    }
                } else {
                    if (!TextUtils.isEmpty(PrefsStore.getCarPlateByAi())) {
                        this.plateNumber.setValue(PrefsStore.getCarPlateByAi());
                    } else if (!TextUtils.isEmpty(PrefsStore.getCarPlateByHand())) {
                        this.plateNumber.setValue(PrefsStore.getCarPlateByHand());
                    }
                }
            }

            for (WatermarkContent.ItemsBean itemsBean : watermarkContent.getItems()) {
                // Item 600 is reconciled with plateNumber case by case. Item set and live
                // placeholder: the item is copied into live. Item placeholder and live set: live
                // is copied into the item, unless keep-auto is on, which resets live. Both set:
                // when the item equals the hand plate, checkAndUpdateContent decides the
                // direction; otherwise live wins. Both placeholder: the placeholder stays.
                if (itemsBean.getId() == 600) {
                    // 车牌号
                    if (EditActivity.Companion.getResetPlateToAuto()) {
                        // A pending reset to auto is consumed once: the item returns to the
                        // placeholder and the flag is cleared before the comparison.
                        itemsBean.setContent("自动识别车牌号");
                        EditActivity.Companion.setResetPlateToAuto(false);
                    }

                    if (!TextUtils.equals("自动识别车牌号", itemsBean.getContent()) && TextUtils.equals(this.plateNumber.getValue(), "自动识别车牌号")) {
                        this.plateNumber.setValue(itemsBean.getContent());
                    }
                    else if (TextUtils.equals("自动识别车牌号", itemsBean.getContent()) && !TextUtils.equals(this.plateNumber.getValue(), "自动识别车牌号")) {
                        if (!EditActivity.Companion.getKeepAutoPlate()) {
                            itemsBean.setContent(this.plateNumber.getValue());
                        } else {
                            this.plateNumber.setValue("自动识别车牌号");
                        }
                    }
                    else if (!TextUtils.equals("自动识别车牌号", itemsBean.getContent()) && !TextUtils.equals(this.plateNumber.getValue(), "自动识别车牌号")) {
                        if (TextUtils.equals(PrefsStore.getCarPlateByHand(), itemsBean.getContent())) {
                            if (WatermarkTextUtilKt.checkAndUpdateContent(itemsBean, this.plateNumber)) {
                                this.plateNumber.setValue(itemsBean.getContent());
                            } else {
                                itemsBean.setContent(this.plateNumber.getValue());
                            }
                        } else {
                            itemsBean.setContent(this.plateNumber.getValue());
                        }
                    }
                    else {
                        this.plateNumber.setValue("自动识别车牌号");
                    }
                    // The final plate text is saved to CarPlateSettings; requireNonNull throws if
                    // plateNumber holds null.
                    CarPlateSettings.setPlateRecognitionText(Objects.requireNonNull(this.plateNumber.getValue()));
                } else if (itemsBean.getId() == 1) {
                    // The time style is the last two digits of the item style, e.g. 104 gives 4.
                    WaterMarkUtil.startTimedRefresh(this.plateLabel, getTitleWithColon(itemsBean), itemsBean.getStyle() % 100, getCaptureTime());
                } else if (itemsBean.getId() == 2) {
                    this.dateText2.setValue(getTitleWithColon(itemsBean) + PrefsStore.getWaterMarkLocationText());
                    this.plateLocationVisible.setValue(itemsBean.isSwitchStatus());

                } else if (itemsBean.getId() == 12) {
                    // Item 12 shows its title, a colon and its content in nameLabel, visible
                    // according to its switch.
                    nameLabel.setValue(getTitleWithColon(itemsBean) + itemsBean.getContent());
                    this.nameVisible.setValue(itemsBean.isSwitchStatus());
                }

            }
        }

    }

    private void applySequenceContent(boolean isLoadDrama) {
        if (!TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_54") && !isLoadDrama) {
            return;
        }
        if (watermarkContent != null && watermarkContent.getItems() != null) {

            // An empty anonymous BaseWatermarkItems serves only as the formatter, and a new one is
            // made on every call.
            WatermarkTickerFormatter tickerFormatter = new BaseWatermarkItems() {
            };

            for (WatermarkContent.ItemsBean itemsBean : watermarkContent.getItems()) {
                if (itemsBean.getId() == 700) {
                    // Item 700 pushes the current plate mode back into CarPlateSettings.
                    CarPlateSettings.setPlateMode(plateMode.getValue());
                } else if (itemsBean.getId() == 1) {
                    String speedTitle = "";
                    // A one-second ticker writes the time into speedLabel with no title, with the
                    // style taken from the last two digits and tickerEnabled as its flag.
                    tickerFormatter.startTicker(itemsBean.isSwitchStatus(), getCaptureTime(), this.speedLabel, speedTitle, itemsBean.getStyle() % 100, TimeUnit.SECONDS, tickerEnabled, false);
                    speedVisible.setValue(itemsBean.isSwitchStatus());
                } else if (itemsBean.getId() == 2) {
                    // The location is formatted by the ticker formatter and shown according to its
                    // switch.
                    this.dateText2.setValue("" + tickerFormatter.formatValue(itemsBean.isSwitchStatus(), itemsBean));
                    speedLocationVisible.setValue(itemsBean.isSwitchStatus());

                }
            }

        }
    }

    private void applyRemarkContent(boolean isLoadDrama) {
        if (!TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_56") && !isLoadDrama) {
            return;
        }
        if (watermarkContent != null && watermarkContent.getItems() != null) {
            // Both are reset before the loop, so content without custom or time items shows none.
            customItemVisible.setValue(false);
            tickerTimeText.setValue("");

            WatermarkTickerFormatter tickerFormatter = new BaseWatermarkItems() {};
            for (WatermarkContent.ItemsBean itemsBean : watermarkContent.getItems()) {
                if (itemsBean.getId() == 13) {
                    remarkText.setValue(itemsBean.getContent());
                    this.remarkVisible.setValue(itemsBean.isSwitchStatus());
                } else if (itemsBean.getId() == 1) {
                    tickerFormatter.startTicker(itemsBean.isSwitchStatus(), getCaptureTime(), tickerTimeText, "", itemsBean.getStyle() % 100, TimeUnit.SECONDS, tickerEnabled, false);
                } else if (itemsBean.getId() == 2) {
                    dateText2.setValue(tickerFormatter.formatValue(itemsBean.isSwitchStatus(), itemsBean));
                    remarkLocationVisible.setValue(itemsBean.isSwitchStatus());

                } else if (itemsBean.getId() == 4) {

                    // The weather style is taken modulo 200, e.g. 201 gives 1.
                    outputTexture.setValue(tickerFormatter.formatItemAt(itemsBean.isSwitchStatus(), itemsBean, itemsBean.getStyle() % 200));

                }

                // 只有存在打开的自定义项时，才显示自定义内容
                if (itemsBean.isUserCustom() && itemsBean.isSwitchStatus()) {
                    // This check sits outside the id chain, so a user-custom item with any id,
                    // including those matched above, makes the custom content visible.
                    customItemVisible.setValue(true);
                }
            }
        }
    }

    private void applyMainContent(boolean isLoadDrama) {
        if (!TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_55") && !isLoadDrama) {
            return;
        }
        if (watermarkContent != null && watermarkContent.getItems() != null) {
            // The custom text and the ticker time are reset first, so they stay empty unless an
            // item below fills them.
            customContentVisible.setValue(false);
            this.customText2.setValue("");
            tickerTimeText.setValue("");

            // The logo is applied first, so a switched-off logo, or one with an empty url, is
            // hidden.
            applyLogo(watermarkContent.getLogo());
            WatermarkTickerFormatter tickerFormatter = new BaseWatermarkItems() {};

            for (WatermarkContent.ItemsBean itemsBean : watermarkContent.getItems()) {

                if (itemsBean.getId() == 13) {
                    // The font size follows the content part's length: up to 6 characters gives 18
                    // and fits one line; 7 to 9 gives 13 and fits; 10 or more gives 13 and does
                    // not fit. For example, 8 characters gives 13 on one line.
                    String[] parts = tickerFormatter.formatGrid(itemsBean.isSwitchStatus(), itemsBean, itemsBean.getTitle(), itemsBean.getContent());
                    // 按内容长度调整字号
                    if (parts[1].length() <= 6) {
                        this.recordTextSize.setValue(18f);
                        recordFitsLine.setValue(true);
                    } else if (parts[1].length() > 6 && parts[1].length() <= 9) {
                        this.recordTextSize.setValue(13f);
                        recordFitsLine.setValue(true);
                    } else {
                        this.recordTextSize.setValue(13f);
                        recordFitsLine.setValue(false);
                    }

                    this.recordSource.setValue(parts[1]);
                    recordVisible.setValue(itemsBean.isSwitchStatus());
                    // The record icon is chosen by WaterMarkUtil.getManageIcon from the same
                    // content part.
                    recordIcon.setValue(WaterMarkUtil.getManageIcon(parts[1]));

                } else if (itemsBean.getId() == 1) {
                    tickerFormatter.startTicker(itemsBean.isSwitchStatus(), getCaptureTime(), tickerTimeText, "", itemsBean.getStyle() % 100, TimeUnit.SECONDS, tickerEnabled, false);
                    timeVisible.setValue(itemsBean.isSwitchStatus());

                } else if (itemsBean.getId() == 14) {
                    String[] parts = tickerFormatter.formatRows(itemsBean.isSwitchStatus(), itemsBean, itemsBean.getTitle(), itemsBean.getContent());
                    this.previewRatio.setValue(parts[1]);
                    previewRatioVisible.setValue(itemsBean.isSwitchStatus());

                } else if (itemsBean.getId() == 12) {
                    String[] parts = tickerFormatter.formatBlock(itemsBean.isSwitchStatus(), itemsBean, itemsBean.getTitle(), itemsBean.getContent());
                    StringBuilder approvalStatusBuilder = new StringBuilder();
                    // The title part is followed by a full-width colon only when it is non-empty;
                    // otherwise only the content is shown.
                    if (!TextUtils.isEmpty(parts[0])) {
                        approvalStatusBuilder.append(parts[0]);
                        approvalStatusBuilder.append("：");
                    }
                    this.approvalStatus.setValue(approvalStatusBuilder.append(parts[1]).toString());
                    approvalStatusVisible.setValue(itemsBean.isSwitchStatus());

                } else if (itemsBean.getId() == 2) {

                    this.punchLocationText.setValue(tickerFormatter.formatValue(itemsBean.isSwitchStatus(), itemsBean));
                    punchLocationVisible.setValue(itemsBean.isSwitchStatus());

                } else if (itemsBean.getId() == 200) {

                    // 自定义内容
                    if (itemsBean.isSwitchStatus()) {
                        // A switched-on item 200 shows its raw content, and a switched-off one
                        // hides the custom line.
                        customContentVisible.setValue(true);
                        this.customText2.setValue(itemsBean.getContent());
                    } else {
                        customContentVisible.setValue(false);
                    }
                } else if (itemsBean.getId() == 4) {

                    outputTexture.setValue(tickerFormatter.formatItemAt(itemsBean.isSwitchStatus(), itemsBean, itemsBean.getStyle() % 200));

                }

            }
        }
    }

    private void applyDefaultContent(boolean isLoadDrama) {
        if (!TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_46") && !isLoadDrama) {
            return;
        }

        // 重新设置所有默认水印项
        DebugLog.logWithCaller("seek", "========");

        // Every line is reset to the content_hidden text first, so lines whose items are missing
        // or switched off stay hidden after applyContent.
        line1Text.setValue(getString2(R.string.content_hidden));
        line2Text.setValue(getString2(R.string.content_hidden));
        richLine3Text.setValue(new SpannableStringBuilder(getString2(R.string.content_hidden)));

        dateLine.setValue(getString2(R.string.content_hidden));
        line5Text.setValue(getString2(R.string.content_hidden));
        companyText.setValue(getString2(R.string.content_hidden));
        line7Text.setValue(getString2(R.string.content_hidden));
        groupText.setValue(getString2(R.string.content_hidden));

        // 初始化自定义行
        customContentVisible.setValue(false);
        this.customText2.setValue("");
        // The azimuth starts hidden (true); a switched-on item 6 clears it in applyContent.
        azimuthSwitchState.setValue(true);

        // Main content is preferred. The saved secondary content is used only when there is no
        // main content, and with neither the logo is hidden.
        if (watermarkContent != null) {
            applyContent(watermarkContent, true, isLoadDrama);
        } else if (this.secondaryWatermarkContent != null) {
            applyContent(this.secondaryWatermarkContent, false, isLoadDrama);
        }else {
            addressText2.setValue(getString2(R.string.content_hidden));
        }
        // When a logo is shown, CaptureState.lastLocationText gets the same marker that updateLogo
        // stores.
        if (!TextUtils.equals(this.addressText2.getValue(), AppConfig.hiddenContentText)) {
            CaptureState.lastLocationText = "120";
        }
    }

    private void applyContent(WatermarkContent content, boolean isMain, boolean isLoadDrama) {
        if (!TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_46") && !isLoadDrama) {
            return;
        }
        // The logo and theme colors are applied before the items, falling back to the two given
        // color strings when the theme lacks them or they cannot be parsed.
        applyLogo(content.getLogo());
        applyThemeColors(content, "#FFFFFF", "#ffef40");

        // Without items, only the logo and the colors change.
        if (content.getItems() == null) return;

        for (WatermarkContent.ItemsBean item : content.getItems()) {
            if (item.getId() == 11) {
                if (item.isSwitchStatus()) {
                    // Main content uses the display-content helpers. Secondary content shows the
                    // raw content and skips an empty one, leaving the hidden text in place.
                    if (isMain) {
                        line1Text.setValue(WaterMarkUtil.getItemDisplayContent(item));
                    } else {
                        if (!TextUtils.isEmpty(item.getContent())) {
                            line1Text.setValue(item.getContent());
                        }
                    }
                }
            } else if (item.getId() == 12) {
                if (item.isSwitchStatus()) {
                    if (isMain) {
                        line2Text.setValue(WaterMarkUtil.getItemDisplayContent(item));
                    } else {
                        if (!TextUtils.isEmpty(item.getContent())) {
                            line2Text.setValue(item.getContent());
                        }
                    }
                }
            } else if (item.getId() == 13) {
                if (item.isSwitchStatus()) {
                    if (isMain) {
                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        // Item 13's title and content become styled spans built with the color int
                        // held in fontSize.
                        builder.append(WaterMarkUtil.getItemSpannableTitle(item, fontSize.getValue()));
                        builder.append(WaterMarkUtil.getItemSpannableContent(item, fontSize.getValue()));
                        richLine3Text.setValue(builder);
                    } else {
                        if (!TextUtils.isEmpty(item.getContent())) {
                            richLine3Text.setValue(new SpannableStringBuilder(getTitleWithColon(item) + item.getContent()));
                        }
                    }
                }
            } else if (item.getId() == 1) {
                if (item.isSwitchStatus()) {
                    WaterMarkUtil.startTimedRefresh(dateLine, getTitleWithColon(item), item.getStyle() % 100, getCaptureTime());
                }
            } else if (item.getId() == 4) {
                if (item.isSwitchStatus()) {
                    int style = item.getStyle() % 200;
                    line5Text.setValue(getTitleWithColon(item) + WeatherTextFormatter.INSTANCE.getFormattedText(style));
                }
            } else if (item.getId() == 2) {
                if (isMain) {
                    if (item.isSwitchStatus()) {
                        // For main content, edit type 0 builds the text from the group id and
                        // other types from the saved location. When there is no group logo, the
                        // line is then replaced by the plain saved location.
                        if (item.getEditType() == 0) {
                            companyText.setValue(getTitleWithColon(item) + LocationTextHelper.INSTANCE.buildLocationText(item.getStyle(), PrefsStore.WorkGroupSettings.getGroupId()));
                        } else {
                            companyText.setValue(getTitleWithColon(item) + LocationTextHelper.INSTANCE.buildLocationText(item.getStyle(), PrefsStore.getWaterMarkLocationText()));
                        }
                        if (PrefsStore.WorkGroupSettings.getGroupLogo() == null) {
                            companyText.setValue(getTitleWithColon(item) + PrefsStore.getWaterMarkLocationText());
                        }
                    } else {
                        // A switched-off location item clears photoSavePending on the application
                        // model.
                        TodayApplication.getApplicationModel().photoSavePending = false;
                    }
                } else {
                    if (item.isSwitchStatus()) {
                        companyText.setValue(getTitleWithColon(item) + PrefsStore.getWaterMarkLocationText());
                    } else {
                        TodayApplication.getApplicationModel().photoSavePending = false;
                    }
                }
            } else if (item.getId() == 5) {
                if (item.isSwitchStatus()) {
                    line7Text.setValue(getTitleWithColon(item) + WatermarkContentUtils.getAltitudeText(false));
                }
            } else if (item.getId() == 6) {
                if (item.isSwitchStatus()) {
                    // A switched-on azimuth clears azimuthSwitchState. For main content, an empty
                    // azimuth text is given the azimuth_colon label.
                    azimuthSwitchState.setValue(false);
                    if (isMain && azimuthText != null && TextUtils.isEmpty(this.azimuthText.getValue())) {
                        this.azimuthText.setValue(UiUtils.getString(R.string.azimuth_colon));
                    }
                }
            } else if (item.getId() == 3) {
                if (item.isSwitchStatus()) {
                    // The lat/lng style is taken modulo 500 before the label is looked up.
                    String latLngText = WatermarkContentUtils.getLatLngLabel(item.getStyle() % 500);
                    groupText.setValue(getTitleWithColon(item) + latLngText);
                }
            } else if (item.getId() == 200) {
                // Main content shows item 200's content even when it is empty; secondary content
                // shows it only when it is non-empty.
                if (isMain) {
                    if (item.isSwitchStatus()) {
                        customContentVisible.setValue(true);
                        customText2.setValue(item.getContent());
                    } else {
                        customContentVisible.setValue(false);
                    }
                } else {
                    // 自定义内容为空时不显示
                    if (item.isSwitchStatus()) {
                        if (!TextUtils.isEmpty(item.getContent())) {
                            customContentVisible.setValue(true);
                            customText2.setValue(item.getContent());
                        } else {
                            customContentVisible.setValue(false);
                        }
                    } else {
                        customContentVisible.setValue(false);
                    }
                }
            }
        }
    }

    private String getTitleWithColon(WatermarkContent.ItemsBean item) {
        // Appends a full-width colon, the separator used between title and value across these
        // watermarks.
        return item.getTitle() + "：";
    }

    // 执法记录仪
    private void applyLawEnforceContent(boolean isLoadDrama) {

        // Law-enforcement watermark: runs for its template or when forced. With content, the five
        // visibility flags are reset and then set item by item; without content,
        // loadLawEnforceWatermark reads the stored settings instead.
        if (!TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_law_enforce") && !isLoadDrama) {
            return;
        }

        if (watermarkContent != null && watermarkContent.getItems() != null) {

            // 默认显示状态
            lawThemeShown.setValue(false);
            badgeShown.setValue(false);
            lawLocationShown.setValue(false);
            lawTipShown.setValue(false);
            identifierShown.setValue(false);

            for (WatermarkContent.ItemsBean itemsBean : watermarkContent.getItems()) {
                if (itemsBean.getId() == 13) {
                    if (itemsBean.isSwitchStatus()) {
                        lawThemeShown.setValue(true);
                        // Item 13's text goes to compassVisible, item 14's to accuracyText and
                        // item 12's to gridColor; getExtraStatus, getExtraText and getExtraTip
                        // return them.
                        compassVisible.setValue(WaterMarkUtil.getItemDisplayContent(itemsBean));
                    } else {
                        lawThemeShown.setValue(false);
                    }

                } else if (itemsBean.getId() == 14) {
                    if (itemsBean.isSwitchStatus()) {
                        badgeShown.setValue(true);
                        accuracyText.setValue(WaterMarkUtil.getItemDisplayContent(itemsBean));
                    } else {
                        badgeShown.setValue(false);
                    }

                } else if (itemsBean.getId() == 2) {
                    lawLocationShown.setValue(itemsBean.isSwitchStatus());

                } else if (itemsBean.getId() == 12) {
                    if (itemsBean.isSwitchStatus()) {
                        lawTipShown.setValue(true);
                        gridColor.setValue(WaterMarkUtil.getItemDisplayContent(itemsBean));
                    } else {
                        lawTipShown.setValue(false);
                    }
                }
                // Checked after the id chain. A switched-on 410 shows its title and the next
                // number from WaterMarkNumberManager.
                if (itemsBean.getId() == 410) {
                    if (itemsBean.isSwitchStatus()) {
                        identifierShown.setValue(true);
                        identifierValue.setValue(WaterMarkNumberManager.INSTANCE.fetchNumber());
                        identifierName.setValue(itemsBean.getTitle());
                    } else {

                        identifierShown.setValue(false);
                    }

                }
            }
        } else {
            loadLawEnforceWatermark();
        }

    }

    private void loadLawEnforceWatermark() {
        // Each text and its flag come from LawSettings; the shown flags are the inverted hidden
        // flags.
        this.accuracyText.setValue(PrefsStore.LawSettings.getLawTitleContent());
        this.badgeShown.setValue(!PrefsStore.LawSettings.isLawTitleContentHidden());
        this.compassVisible.setValue(PrefsStore.LawSettings.getLawThemeContent());
        this.lawThemeShown.setValue(!PrefsStore.LawSettings.isLawThemeContentHidden());
        this.gridColor.setValue(PrefsStore.LawSettings.getLawTipContent());
        this.lawTipShown.setValue(!PrefsStore.LawSettings.isLawTipContentHidden());
        this.lawLocationShown.setValue(!PrefsStore.LawSettings.isLawLocContentHidden());
        this.identifierShown.setValue(PrefsStore.getBooleanByKey(R.string.key_43_identifier_switch));
        // The number is fetched only when the identifier switch is on; the name falls back to the
        // identifier string.
        if (this.identifierShown.getValue()) {
            this.identifierValue.setValue(WaterMarkNumberManager.INSTANCE.fetchNumber());
        }

        this.identifierName.setValue(PrefsStore.getStringByKeyOrDefault(R.string.key_43_identifier_name, this.getString2(R.string.identifier)));
        List<WatermarkContent.ItemsBean> items = new ArrayList();
        // The item list always starts with the time item, then adds identifier, theme, title, tip
        // and location, in that order, for each field that is shown.
        items.add(WatermarkItemFactory.createItem(1, 0, 0, "拍摄时间", ""));
        if (this.identifierShown.getValue()) {
            items.add(WatermarkItemFactory.createItem(410, 4100, 1, PrefsStore.getStringByKeyOrDefault(R.string.key_43_identifier_name, this.getString2(R.string.identifier)), this.identifierValue.getValue()));
        }

        if (this.lawThemeShown.getValue()) {
            items.add(WatermarkItemFactory.createItem(13, 0, 2, this.getString2(R.string.law_theme), this.compassVisible.getValue()));
        }

        if (this.badgeShown.getValue()) {
            items.add(WatermarkItemFactory.createItem(14, 0, 2, this.getString2(R.string.law_title), this.accuracyText.getValue()));
        }

        if (this.lawTipShown.getValue()) {
            items.add(WatermarkItemFactory.createItem(12, 0, 2, this.getString2(R.string.law_tip), this.gridColor.getValue()));
        }

        if (this.lawLocationShown.getValue()) {
            // Location copies locationText's current value, so the item carries whatever the last
            // updateUserData set.
            items.add(WatermarkItemFactory.createItem(2, 0, 4, this.getString2(R.string.law_loc), this.locationText.getValue()));
        }

        // Published only for the law template with no group selection.
        if (items.size() > 0 && TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_law_enforce") && PrefsStore.WorkGroupSettings.getGroupWatermarkSelect() == null) {
            TodayApplication.getApplicationModel().setWatermarkItems(items);
        }

    }
    private void loadWatermark44Items(boolean isStartUpdateWM) {
        if (TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_44") || isStartUpdateWM) {
            // Entering this branch always turns needLocation off on the application model.
            TodayApplication.getApplicationModel().needLocation = false;
            this.leftTitleText.setValue(PrefsStore.DianWangSettings.getDianWangTitle());
            this.leftValueText.setValue(PrefsStore.DianWangSettings.getDianWangTitleContent());
            this.leftItemShown.setValue(PrefsStore.DianWangSettings.isDianWangTitleChecked());
            // The combined texts use an ASCII colon, unlike the full-width colon of
            // getTitleWithColon.
            this.flashText.setValue(this.leftTitleText.getValue() + ":" + this.leftValueText.getValue());
            this.focusText.setValue(PrefsStore.DianWangSettings.getDianWangPart());
            this.rightValueText.setValue(PrefsStore.DianWangSettings.getDianWangPartContent());
            this.rightItemShown.setValue(PrefsStore.DianWangSettings.isDianWangPartChecked());
            this.modeText.setValue(this.focusText.getValue() + ":" + this.rightValueText.getValue());
            this.shotTimeShown.setValue(PrefsStore.DianWangSettings.isDianWangTimeTypeChecked());
            // dateText is a one-off formatting for the item, while ratioText is kept current by
            // startTimedRefresh with the shot_time label and the same time type.
            String dateText = DateTextHelper.INSTANCE.getDateTextAt(PrefsStore.DianWangSettings.getDianWangTimeType(), this.getCaptureTime());
            WaterMarkUtil.startTimedRefresh(this.ratioText, TodayApplication.appContext.getString(R.string.shot_time) + ":", PrefsStore.DianWangSettings.getDianWangTimeType(), this.getCaptureTime());
            this.latLngShown.setValue(PrefsStore.DianWangSettings.isDianWangLatTypeChecked());
            String styleText;
            // Lat type 3 shows the style text alone; other types prefix it with the
            // project_lat_lng label and a colon.
            if (PrefsStore.DianWangSettings.getDianWangLatType() == 3) {
                styleText = WatermarkTextHelper.INSTANCE.getStyleText(PrefsStore.DianWangSettings.getDianWangLatType());
                this.formatText.setValue(styleText);
            } else {
                styleText = WatermarkTextHelper.INSTANCE.getStyleText(PrefsStore.DianWangSettings.getDianWangLatType());
                this.formatText.setValue(TodayApplication.appContext.getString(R.string.project_lat_lng) + ":" + styleText);
            }

            List<WatermarkContent.ItemsBean> items = new ArrayList();
            if (this.leftItemShown.getValue()) {
                items.add(WatermarkItemFactory.createItem(13, 0, 3, this.leftTitleText.getValue(), this.leftValueText.getValue()));
            }

            if (this.rightItemShown.getValue()) {
                items.add(WatermarkItemFactory.createItem(14, 0, 3, this.focusText.getValue(), this.rightValueText.getValue()));
            }

            if (this.shotTimeShown.getValue()) {
                items.add(WatermarkItemFactory.createItem(1, 0, 0, this.getString2(R.string.shot_time), dateText));
            }

            if (this.latLngShown.getValue()) {
                items.add(WatermarkItemFactory.createItem(3, PrefsStore.DianWangSettings.getDianWangLatType(), 0,
                        this.getString2(R.string.project_lat_lng), styleText));
            }

            // The list is published whenever this branch runs, even when it is empty and whether
            // or not a group watermark is selected.
            TodayApplication.getApplicationModel().setWatermarkItems(items);
        }
    }

    private void loadWatermark45Items(boolean isStartUpdateWM) {
        if (TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_45") || isStartUpdateWM) {
            if (this.watermarkContent != null && this.watermarkContent.getItems() != null) {
                // All six flags are reset, so missing items stay hidden.
                this.zhanThemeShown.setValue(false);
                this.zhanTimeShown.setValue(false);
                this.zhanLocationShown.setValue(false);
                this.zhanWorkShown.setValue(false);
                this.addressVisible.setValue(false);
                this.zhanTipShown.setValue(false);
                Iterator iterator = this.watermarkContent.getItems().iterator();

                // The outer loop ends on its first pass through the return after the walk, so the
                // items are walked exactly once.
                while(true) {
                    while(iterator.hasNext()) {
                        WatermarkContent.ItemsBean itemsBean = (WatermarkContent.ItemsBean)iterator.next();
                        if (itemsBean.getId() == 13) {
                            if (itemsBean.isSwitchStatus()) {
                                this.zhanThemeShown.setValue(true);
                                this.zhanThemeText.setValue(WaterMarkUtil.getItemDisplayContent(itemsBean));
                                continue;
                            }

                            this.zhanThemeShown.setValue(false);
                            continue;
                        }

                        if (itemsBean.getId() == 14) {
                            if (itemsBean.isSwitchStatus()) {
                                this.zhanWorkShown.setValue(true);
                                this.stampText.setValue(WaterMarkUtil.getItemDisplayContent(itemsBean));
                                continue;
                            }

                            this.zhanWorkShown.setValue(false);
                            continue;
                        }

                        if (itemsBean.getId() == 1) {
                            if (itemsBean.isSwitchStatus()) {
                                this.zhanTimeShown.setValue(true);
                                WaterMarkUtil.startTimedRefresh(this.bottomText, "", itemsBean.getStyle() % 100, this.getCaptureTime());
                                continue;
                            }

                            this.zhanTimeShown.setValue(false);
                            continue;
                        }

                        if (itemsBean.getId() == 2) {
                            if (itemsBean.isSwitchStatus()) {
                                this.zhanLocationShown.setValue(true);
                                if (itemsBean.getEditType() == 0) {
                                    this.zhanLocationText.setValue(LocationTextHelper.INSTANCE.buildLocationText(itemsBean.getStyle(), PrefsStore.WorkGroupSettings.getLocationTextOrUnableChange()));
                                } else {
                                    this.zhanLocationText.setValue(LocationTextHelper.INSTANCE.buildLocationText(itemsBean.getStyle(), PrefsStore.getWaterMarkLocationText()));
                                }
                            } else {
                                // A switched-off location turns needLocation off and hides the
                                // location row.
                                TodayApplication.getApplicationModel().needLocation = false;
                                this.zhanLocationShown.setValue(false);
                            }

                        }else if (itemsBean.getId() == 15) {
                            if (itemsBean.isSwitchStatus()) {
                                this.addressVisible.setValue(true);
                                this.addressText4.setValue(WaterMarkUtil.getItemDisplayContent(itemsBean));
                                // Item 15's title goes to operatorTitle and item 12's title to
                                // dateText3, beside their contents.
                                this.operatorTitle.setValue(itemsBean.getTitle());
                            } else {
                                this.addressVisible.setValue(false);
                            }
                        }else if (itemsBean.getId() == 12) {
                            if (itemsBean.isSwitchStatus()) {
                                this.zhanTipShown.setValue(true);
                                this.zhanTipText.setValue(WaterMarkUtil.getItemDisplayContent(itemsBean));
                                this.dateText3.setValue(itemsBean.getTitle());
                            } else {
                                this.zhanTipShown.setValue(false);
                            }

                        }
                    }

                    if (this.zhanTipShown.getValue() || this.addressVisible.getValue() || this.zhanWorkShown.getValue() || this.zhanLocationShown.getValue() || this.zhanTimeShown.getValue()) {
                        this.anyZhanItemEnabled.setValue(true);
                    } else {
                        this.anyZhanItemEnabled.setValue(false);
                    }

                    return;
                }
            } else {
                // Without content, every text and flag comes from ZhanSettings, and the list built
                // below is published only for template 45 with no group selection.
                this.zhanThemeShown.setValue(!PrefsStore.ZhanSettings.isZhanThemeTitleHidden());
                this.zhanThemeText.setValue(PrefsStore.ZhanSettings.getZhanThemeTitle());
                this.zhanTimeShown.setValue(!PrefsStore.ZhanSettings.isZhanTimeHidden());
                WaterMarkUtil.startTimedRefresh(this.bottomText, "", PrefsStore.ZhanSettings.getZhanTime(), this.getCaptureTime());
                this.zhanLocationShown.setValue(!PrefsStore.ZhanSettings.isZhanLocHidden());
                this.zhanWorkShown.setValue(!PrefsStore.ZhanSettings.isZhanWorkHidden());
                this.stampText.setValue(PrefsStore.ZhanSettings.getZhanWork());
                this.addressVisible.setValue(!PrefsStore.ZhanSettings.isZhanOperatorHidden());
                this.addressText4.setValue(PrefsStore.ZhanSettings.getZhanOperator());
                this.zhanTipShown.setValue(!PrefsStore.ZhanSettings.isZhanTipHidden());
                this.zhanTipText.setValue(PrefsStore.ZhanSettings.getZhanTip());
                if (this.zhanTipShown.getValue() || this.addressVisible.getValue() || this.zhanWorkShown.getValue() || this.zhanLocationShown.getValue() || this.zhanTimeShown.getValue()) {
                    this.anyZhanItemEnabled.setValue(true);
                } else {
                    this.anyZhanItemEnabled.setValue(false);
                }

                List<WatermarkContent.ItemsBean> items = new ArrayList();
                if (this.zhanThemeShown.getValue()) {
                    items.add(WatermarkItemFactory.createItem(13, 0, 2, this.getString2(R.string.zhan_theme), this.zhanThemeText.getValue()));
                }

                if (this.zhanWorkShown.getValue()) {
                    items.add(WatermarkItemFactory.createItem(14, 0, 2, this.getString2(R.string.zhan_work), this.stampText.getValue()));
                }

                if (this.zhanTimeShown.getValue()) {
                    items.add(WatermarkItemFactory.createItem(1, PrefsStore.ZhanSettings.getZhanTime(), 0, this.getString2(R.string.time), this.bottomText.getValue()));
                }

                if (this.zhanLocationShown.getValue()) {
                    // Location uses style 300 and locationText's current value.
                    items.add(WatermarkItemFactory.createItem(2, 300, 0, this.getString2(R.string.law_loc), this.locationText.getValue()));
                }

                if (this.zhanTipShown.getValue()) {
                    items.add(WatermarkItemFactory.createItem(12, 0, 2, this.getString2(R.string.law_tip), this.zhanTipText.getValue()));
                }

                if (this.addressVisible.getValue()) {
                    items.add(WatermarkItemFactory.createItem(15, 0, 2, this.getString2(R.string.zhan_operator), this.addressText4.getValue()));
                }

                 if (items.size() > 0 && TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_45") && PrefsStore.WorkGroupSettings.getGroupWatermarkSelect() == null) {
                     TodayApplication.getApplicationModel().setWatermarkItems(items);
                 }

            }
        }
    }

    private void loadBabyWatermarkTime(boolean isStartWMUpdate) {
        // Runs for baby_2, baby_3, or when forced.
        if (TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_baby_2") || TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_baby_3") || isStartWMUpdate) {
            long time = this.getCaptureTime();
            this.cityText.setValue(CommonUtils.DateUtils2.formatDate(time));
            // With location off, the default title is shown and needLocation is cleared.
            if (PrefsStore.isLocationEnabled()) {
                this.babyNameText2.setValue(PrefsStore.getWaterMarkLocationText());
            } else {
                TodayApplication.getApplicationModel().needLocation = false;
                this.babyNameText2.setValue(AppConfig.defaultTitle);
            }
        }

    }

    private void loadMoodWords() {
        long time = this.getCaptureTime();
        // The capture date is sent with dots replaced by slashes, so yyyy.MM.dd becomes
        // yyyy/MM/dd; false is the same showLoading argument that requestGroupWatermark passes on.
        this.networkService.requestMoodWords(CommonUtils.DateUtils2.getY_mm_dd_dot(time).replace(".", "/")).subscribe(new RequestObserver<BaseResponse<MoodWords>>(this,false) {
            @Override
            public void onSuccess(BaseResponse<MoodWords> response) {

                super.onSuccess(response);
                // Only a response with data overwrites the two mood texts; on an error the
                // data_default texts from the constructor, or the last values, stay.
                if (response != null && response.data != null) {
                    WatermarkViewModel.this.dateText5.setValue(response.data.text1);
                    WatermarkViewModel.this.animalText.setValue(response.data.text2);
                }

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    public void setPrimaryTimeValue() {
        Logger.instance.logFatal("BaseBizViewModel", "setPrimaryTimeValue");
        // The guard makes only the first call start the loop. removeCallbacksAndMessages(null)
        // drops anything queued, and message 0 runs the first refresh on the next main-loop pass.
        if (!this.cameraFlagB) {
            this.cameraFlagB = true;
            this.handler.removeCallbacksAndMessages(null);
            this.handler.sendEmptyMessage(0);
        }

    }

    private void startCheckInTimer() {
        // Any template other than check-in disposes a running interval and drops the reference.
        if (!TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_check_in")) {
            if (this.checkInTimer != null && !this.checkInTimer.isDisposed()) {
                this.checkInTimer.dispose();
                this.checkInTimer = null;
            }

        } else {
            // An interval that fires at once and then every minute, on RxUtil's schedulers.
            // takeUntil completes it on the first tick after the template changes, and that tick
            // is still delivered.
            this.checkInTimer = RxUtil.applySchedulers(Observable.interval(0L, 1L, TimeUnit.MINUTES).takeUntil(new Predicate<Long>() {
                @Override
                public boolean test(Long aLong) throws Exception {
                    return !TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_check_in");
                }
            })).subscribe(new Consumer<Long>() {
                @Override
                public void accept(Long aLong) throws Exception {
                    // nothing to do on each tick
                }
            });
        }
    }

    private void initProjectLabels() {
        // Seeds the section title texts from string resources. Several of these fields are later
        // reused for content; for example, projectContentText and numberText are overwritten by
        // refreshBuildingWatermark.
        this.groupTitle.setValue(this.getString2(R.string.project_in_charge));
        this.projectAreaText.setValue(this.getString2(R.string.project_area));
        this.projectContentText.setValue(this.getString2(R.string.project_content));
        this.groupIcon.setValue(this.getString2(R.string.project_monitor));
        this.extraText1.setValue(this.getString2(R.string.shot_time));
        this.inviteCode.setValue(this.getString2(R.string.weather));
        this.locationText2.setValue(this.getString2(R.string.location));
        this.projectLatText.setValue(this.getString2(R.string.project_lat));
        this.attendanceText.setValue(this.getString2(R.string.project_lng));
        this.altitudeText3.setValue(this.getString2(R.string.altitude));
        this.setTextValue(this.attendanceTip, this.getString2(R.string.project_company));
        this.setTextValue(this.clockOutText, this.getString2(R.string.monitor_company));
        this.setTextValue(this.constructionCompanyText, this.getString2(R.string.construction_company));
        this.setTextValue(this.alphaText, this.getString2(R.string.design_company));
        this.setTextValue(this.numberText, this.getString2(R.string.survey_company));
        this.approvalText.setValue(this.getString2(R.string.remark));
        // The sixteen sections are appended in this order; the list is built only here, once, from
        // the constructor.
        this.sections.add(this.dialogAction);
        this.sections.add(this.areaSection);
        this.sections.add(this.contentSection);
        this.sections.add(this.dialogConfirm);
        this.sections.add(this.dialogShow);
        this.sections.add(this.watermarkItem3Value2);
        this.sections.add(this.locationSection);
        this.sections.add(this.latSection);
        this.sections.add(this.lngSection);
        this.sections.add(this.altitudeSection);
        this.sections.add(this.projectCompanySection);
        this.sections.add(this.monitorCompanySection);
        this.sections.add(this.constructionCompanySection);
        this.sections.add(this.cameraEvent);
        this.sections.add(this.surveyCompanySection);
        this.sections.add(this.remarkSection);
    }

    private void setTextValue(MutableLiveData<String> liveData, String value) {
        liveData.setValue(value);
    }

    private void refreshWatermark(boolean recoverLayoutId) {
        // Full watermark: runs for its template or when forced. With content, every row is first
        // set hidden and then filled for each switched-on item, each also registering its QR text.
        // Without content, the rows come from the template's stored settings and the item list is
        // built here.
        if (!TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_full") && !recoverLayoutId) {
            return;
        }

        // These params supply the speed for item 7 and for the speed observer at the end.
        CameraPictureParams proxy = PictureBuilderManager.INSTANCE.getSource().createPictureParams();

        if (watermarkContent != null && watermarkContent.getItems() != null) {
            customText.setValue(AppConfig.hiddenContentText);
            reviewText.setValue(AppConfig.hiddenContentText);
            reviewNote.setValue(AppConfig.hiddenContentText);
            altitudeText2.setValue(AppConfig.hiddenContentText);
            latLngText.setValue(AppConfig.hiddenContentText);
            cameraVisible.setValue(AppConfig.hiddenContentText);
            addressText3.setValue(AppConfig.hiddenContentText);
            numberText2.setValue(AppConfig.hiddenContentText);
            identifierValue3.setValue(AppConfig.hiddenContentText);
            identifierTitle.setValue(getString2(R.string.take_identitier));
            identifierVisible.setValue(false);
            speedVisible.setValue(false);
            azimuthSwitchState.setValue(true);

            applyLogo(watermarkContent.getLogo());
            applyThemeColors(watermarkContent, "", "");

            // Both scales go through WatermarkScale.parseScale before they are multiplied.
            if (watermarkContent.getTheme() != null) {
                float sizeScale = WatermarkScale.parseScale(watermarkContent.getTheme().getSizeScale());
                float widthScale = WatermarkScale.parseScale(watermarkContent.getTheme().getWidthScale());
                watermarkSizeScale.setValue(sizeScale * widthScale);

                float themeFontScale = WatermarkScale.parseScale(watermarkContent.getTheme().getFontScale());
                fontScale.setValue(themeFontScale);

                // The raw size and width scales are also stored in CaptureState.latestLatitude and
                // latestLongitude, both 1 when there is no theme.
                CaptureState.latestLatitude = WatermarkScale.parseScale(watermarkContent.getTheme().getSizeScale());
                CaptureState.latestLongitude = WatermarkScale.parseScale(watermarkContent.getTheme().getWidthScale());
            } else {
                watermarkSizeScale.setValue(1f);
                fontScale.setValue(1f);

                CaptureState.latestLatitude = 1f;
                CaptureState.latestLongitude = 1f;
            }

            // Defaults to the content_hidden text; only a switched-on item 210 replaces it, and it
            // is written to contentText2 after the walk.
            String qrCodeStatusText = UiUtils.getString(R.string.content_hidden);

            // Stays true while none of the counted items is switched on
            boolean flag = true;
            // QR texts are cleared before the walk; only switched-on items add theirs, keyed by
            // item id.
            QrCodeManager.clearTextById();
            for (WatermarkContent.ItemsBean b : watermarkContent.getItems()) {
                if (b.getId() == 11) {
                    if (b.isSwitchStatus()) {
                        customText.setValue(WaterMarkUtil.getItemDisplayContent(b));
                        QrCodeManager.putTextById(b.getId(), customText.getValue());
                    } else {
                        customText.setValue(AppConfig.hiddenContentText);
                    }
                } else if (b.getId() == 1) {
                    if (b.isSwitchStatus()) {
                        WaterMarkUtil.startTimedRefresh(reviewText, "", b.getStyle() % 100, getCaptureTime());
                        QrCodeManager.putTextById(b.getId(), reviewText.getValue());
                    } else {
                        reviewText.setValue(AppConfig.hiddenContentText);
                    }
                } else if (b.getId() == 4) {
                    if (b.isSwitchStatus()) {
                        int styleType = b.getStyle() % 200;
                        reviewNote.setValue(WeatherTextFormatter.INSTANCE.getFormattedText(styleType));
                        QrCodeManager.putTextById(b.getId(), reviewNote.getValue());
                        flag = false;
                    } else {
                        reviewNote.setValue(AppConfig.hiddenContentText);
                    }
                } else if (b.getId() == 5) {
                    altitudeText2.setValue(AppConfig.hiddenContentText);
                    if (b.isSwitchStatus()) {
                        altitudeText2.setValue(WatermarkContentUtils.getAltitudeText(false));
                        QrCodeManager.putTextById(b.getId(), altitudeText2.getValue());
                        flag = false;
                    } else {
                        altitudeText2.setValue(AppConfig.hiddenContentText);
                    }
                } else if (b.getId() == 3) {
                    if (b.isSwitchStatus()) {
                        int styleType = b.getStyle() % 500;
                        String latLngValue = WatermarkContentUtils.getLatLngLabel(styleType);
                        latLngText.setValue(latLngValue);
                        QrCodeManager.putTextById(b.getId(), latLngText.getValue());
                        flag = false;
                    } else {
                        latLngText.setValue(AppConfig.hiddenContentText);
                    }
                } else if (b.getId() == 13) {
                    if (!b.isUserCustom()) {
                        // Item 13 is marked user-custom in watermarkContent itself, whatever its
                        // switch.
                        b.setUserCustom(true);
                    }
                } else if (b.getId() == 2) {
                    if (b.isSwitchStatus()) {
                        // Inside a group, the location text is built from the item style; outside
                        // one, the saved location is shown as is. A switched-off item clears
                        // locationShown.
                        if (PrefsStore.WorkGroupSettings.getCurrentGroup() != null) {
                            if (b.getEditType() == 0) {
                                addressText3.setValue(LocationTextHelper.INSTANCE.buildLocationText(b.getStyle(), PrefsStore.WorkGroupSettings.getLocationTextOrUnableChange()));
                            } else {
                                addressText3.setValue(LocationTextHelper.INSTANCE.buildLocationText(b.getStyle(), PrefsStore.getWaterMarkLocationText()));
                            }
                        } else {
                            addressText3.setValue(PrefsStore.getWaterMarkLocationText());
                        }
                        QrCodeManager.putTextById(b.getId(), addressText3.getValue());
                    } else {
                        TodayApplication.getApplicationModel().locationShown = false;
                        addressText3.setValue(AppConfig.hiddenContentText);
                    }
                } else if (b.getId() == 6) {
                    if (!b.isSwitchStatus()) {
                        azimuthSwitchState.setValue(true);
                    } else {
                        azimuthSwitchState.setValue(false);
                        QrCodeManager.putTextById(b.getId(), azimuthValue.getValue());
                        flag = false;
                    }
                } else if (b.getId() == 400) {
                    if (b.isSwitchStatus()) {
                        numberText2.setValue(b.getContent());
                        QrCodeManager.putTextById(b.getId(), numberText2.getValue());
                    }
                } else if (b.getId() == 410) {
                    if (b.isSwitchStatus()) {
                        identifierVisible.setValue(true);
                        identifierValue3.setValue(WaterMarkNumberManager.INSTANCE.fetchNumber());
                        // The title is spaced out with padBetweenChars for display, while the QR
                        // text joins the raw title and the number.
                        String title = InvitationUtil.padBetweenChars(b.getTitle(), 3);
                        identifierTitle.setValue(title);
                        QrCodeManager.putTextById(b.getId(), b.getTitle() + "" + identifierValue3.getValue());
                    }
                    // identifierVisible ends equal to the switch either way.
                    identifierVisible.setValue(b.isSwitchStatus());
                } else if (b.getId() == 7) {
                    if (b.isSwitchStatus()) {
                        speedVisible.setValue(true);
                        speedValue.setValue(InvitationUtil.formatSpeedKm(proxy.getSpeed()));
                        QrCodeManager.putTextById(b.getId(), speedValue.getValue());
                    }
                } else if (b.getId() == 210) {
                    if (b.isSwitchStatus()) {
                        // Item 210 turns the QR status into a static map url for the current
                        // lat/lng text; otherwise contentText2 keeps the content_hidden text.
                        qrCodeStatusText = WaterMarkUtil.getStaticMapUrl(WatermarkTextHelper.INSTANCE.getLatLngText());
                    }
                } else if (b.getId() == 220) {
                    // Item 220 shows the lat/lng text only inside a group; otherwise the owner
                    // text is cleared.
                    if (!TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getGroupId()) && b.isSwitchStatus()) {
                        identifierOwnerText.setValue(WatermarkTextHelper.INSTANCE.getLatLngText());
                    } else {
                        identifierOwnerText.setValue("");
                    }
                } else if (b.isUserCustom() && b.isSwitchStatus()) {
                    // In this branch, only weather, altitude, lat/lng, azimuth and other
                    // switched-on user-custom items clear the flag; title, time, location, number,
                    // identifier and speed do not.
                    flag = false;
                }
            }

            contentText2.setValue(qrCodeStatusText);
            if (flag) {
                noItemsVisible.setValue(true);
            } else {
                noItemsVisible.setValue(false);
            }
        } else {
            // Settings branch: the text and theme colors come from the template's stored color
            // keys.
            String captionSettingsFallback = PrefsStore.getStringByKeyOrDefault(R.string.key_water_mark_10_text_color, "");
            try {
                fontSize.setValue(Color.parseColor(captionSettingsFallback));
            } catch (Exception exception1) {
                fontSize.setValue(Color.parseColor(""));
            }

            captionSettingsFallback = PrefsStore.getStringByKeyOrDefault(R.string.key_water_mark_10_theme_color, "");

            try {
                bottomColor.setValue(Color.parseColor(captionSettingsFallback));
            } catch (Exception exception1) {
                bottomColor.setValue(Color.parseColor(""));
            }

            // Only the lat/lng, altitude, weather and custom items decide whether nothing is shown
            boolean noItems = true;
            List<WatermarkContent.ItemsBean> watermarkList = new ArrayList<>();
            if (PrefsStore.isCustomTitleChecked()) {
                customText.setValue(PrefsStore.getCustomTitle());
                watermarkList.add(WatermarkItemFactory.createItem(11, 0, 2, getString2(R.string.custom_title), customText.getValue()));
            } else {
                customText.setValue(AppConfig.hiddenContentText);
            }

            if (PrefsStore.isBrandIconChecked()) {
                addressText2.setValue(PrefsStore.getWatermarkEditUploadLogo());

                // The logo scale falls back to 0.3 if the stored string does not parse (the stored
                // default is 0.23); alpha falls back to 1.0 and gravity to 0.
                float scale = 0.3f;
                try {
                    scale = Float.valueOf(
                            PrefsStore.getStringByKeyOrDefault(R.string.key_water_mark_10_scale, "0.23")
                    );
                } catch (Exception exception) {

                }
                logoScale.setValue(scale);

                float alpha = 1.0f;
                try {
                    alpha = Float.valueOf(
                            PrefsStore.getStringByKeyOrDefault(R.string.key_water_mark_10_alpha, "1.0")
                    );
                } catch (Exception exception) {

                }
                alphaFactor.setValue(alpha);

                int gravity = 0;
                try {
                    gravity = PrefsStore.getIntByKeyOrDefault(R.string.key_water_mark_10_gravity, IWatermarkNames.LogoOutGravity.DEFAULT.getGravity());
                } catch (Exception ex) {

                }
                gravityValue.setValue(gravity);
            } else {
                addressText2.setValue(AppConfig.hiddenContentText);
            }

            if (PrefsStore.isCustomTimeChecked()) {
                // The custom time item gets a one-off formatting, while reviewText is kept current
                // by startTimedRefresh with the same style.
                String timeText = DateTextHelper.INSTANCE.getDateTextAt(PrefsStore.getCustomTimeStyle(), getCaptureTime());
                WaterMarkUtil.startTimedRefresh(reviewText, "", PrefsStore.getCustomTimeStyle(), getCaptureTime());
                watermarkList.add(WatermarkItemFactory.createItem(1, PrefsStore.getCustomTimeStyle(), 0, getString2(R.string.custom_time), timeText));
            } else {
                reviewText.setValue(AppConfig.hiddenContentText);
            }

            if (PrefsStore.isCustomLocationChecked()) {
                addressText3.setValue(PrefsStore.getWaterMarkLocationText());
                watermarkList.add(WatermarkItemFactory.createItem(2, 300, 4, getString2(R.string.custom_location), addressText3.getValue()));
            } else {
                // An unchecked location clears locationShown and hides the location row.
                TodayApplication.getApplicationModel().locationShown = false;
                addressText3.setValue(AppConfig.hiddenContentText);
            }

            if (PrefsStore.isCustomLatLngChecked()) {
                String latLngValue = WatermarkContentUtils.getLatLngLabel(PrefsStore.getCustomLatLngStyle());
                latLngText.setValue(latLngValue);

                watermarkList.add(WatermarkItemFactory.createItem(3, PrefsStore.getCustomLatLngStyle(), 0, getString2(R.string.project_lat_lng), latLngValue));
                noItems = false;
            } else {
                latLngText.setValue(AppConfig.hiddenContentText);
                noItems = true;
            }

            altitudeText2.setValue(AppConfig.hiddenContentText);
            if (PrefsStore.isCustomAltitudeChecked()) {
                String altitude = WatermarkContentUtils.getAltitudeText(false);
                altitudeText2.setValue(altitude);
                watermarkList.add(WatermarkItemFactory.createItem(5, 0, 0, getString2(R.string.altitude), altitude));
                noItems = false;
            } else {
                altitudeText2.setValue(AppConfig.hiddenContentText);
            }

            if (PrefsStore.isCustomWeatherChecked()) {
                String weatherText = WeatherTextFormatter.INSTANCE.getFormattedText(PrefsStore.getCustomWeatherType());
                reviewNote.setValue(weatherText);

                watermarkList.add(WatermarkItemFactory.createItem(4, PrefsStore.getCustomWeatherType(), 0, getString2(R.string.weather), weatherText));
                noItems = false;
            } else {
                reviewNote.setValue(AppConfig.hiddenContentText);
            }

            DebugLog.logWithCaller("", "=====" + noItems);
            // Persists noItems; the next constructor reads it back into booleanLiveDataAb.
            PrefsStore.LawSettings.setHasLocOrTimeOnlyId10(noItems);

            if (PrefsStore.isCustomAzimuthChecked()) {
                watermarkList.add(WatermarkItemFactory.createItem(6, 0, 0, getString2(R.string.azimuth_colon), azimuthValue.getValue()));
                azimuthSwitchState.setValue(false);
            } else {
                azimuthSwitchState.setValue(true);
            }

            // The number defaults to 1 and is shown only when its switch is on and the value
            // differs from the num_support_take_auto_plus string.
            String numberText3 = PrefsStore.getStringByKeyOrDefault(R.string.key_10_number_data, "1");
            if (PrefsStore.getBooleanByKeyOrDefault(R.string.key_10_number_switch, false) &&
                    !TextUtils.equals(UiUtils.getString(R.string.num_support_take_auto_plus), numberText3)
            ) {
                numberText2.setValue(numberText3);

                WatermarkContent.ItemsBean bean = WatermarkItemFactory.createItem(400, 4000, 2, getString2(R.string.number), numberText3);
                bean.setUserCustom(false);
                watermarkList.add(
                        bean
                );
            } else {
                numberText2.setValue(AppConfig.hiddenContentText);
            }

            // A number is fetched even when the identifier switch is off.
            String count = WaterMarkNumberManager.INSTANCE.fetchNumber();
            String title = PrefsStore.getStringByKeyOrDefault(R.string.key_10_identifier_name, getString2(R.string.take_identitier));
            if (PrefsStore.getBooleanByKeyOrDefault(R.string.key_10_identifier_switch, false)) {
                identifierValue3.setValue(count);
                identifierTitle.setValue(InvitationUtil.padBetweenChars(title, 3));
                identifierVisible.setValue(true);

                WatermarkContent.ItemsBean bean = WatermarkItemFactory.createItem(410, 4100, 1, title, count);
                bean.setUserCustom(false);
                watermarkList.add(
                        bean
                );
            } else {
                identifierVisible.setValue(false);
            }

            if (PrefsStore.getBooleanByKeyOrDefault(R.string.key_speed_checked_10, false)) {
                speedVisible.setValue(true);
                speedValue.setValue(InvitationUtil.formatSpeedKm(proxy.getSpeed()));
                watermarkList.add(
                        WatermarkItemFactory.createItem(7, 700, 0, getString2(R.string.speed), speedValue.getValue())
                );
            } else {
                speedVisible.setValue(false);
            }

            List<CustomInfo> beanList = PrefsStore.getCustomInfoList();
            if (beanList != null && beanList.size() > 0) {
                for (CustomInfo i : beanList) {
                    // Only switched-on CUSTOM_ADD_ITEM entries become items. Each is marked
                    // user-custom and clears noItems.
                    if (i.getCustomType().value() == CustomInfo.CustomType.CUSTOM_ADD_ITEM.value() && i.getSwitcherState().get()) {

                        WatermarkContent.ItemsBean bean = WatermarkItemFactory.createItem(i.getId(), 0, 3, i.getRealTitle(), i.getRealContent());
                        bean.setUserCustom(true);
                        watermarkList.add(
                                bean
                        );

                        noItems = false;
                    }
                }
            }

            // Published only for the full template outside any group.
            if (watermarkList.size() > 0 && TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_full")) {
                if (PrefsStore.WorkGroupSettings.getCurrentGroup() == null) {
                    TodayApplication.getApplicationModel().setWatermarkItems(watermarkList);
                }
            }

            if (noItems) {
                noItemsVisible.setValue(true);
            } else {
                noItemsVisible.setValue(false);
            }
        }

        // A shown logo stores 14 in CaptureState.lastLocationText here, where the other templates
        // store 120.
        if (!TextUtils.equals(addressText2.getValue(), AppConfig.hiddenContentText)) {
            CaptureState.lastLocationText = "14";
        }

        // Keeps the speed text up to date while the speed item is shown
        if (speedVisible != null && speedVisible.getValue() && lifecycleOwner != null) {

            // Registered on the application model's speedLiveData with lifecycleOwner, so updates
            // arrive only while that owner is active. Each change re-reads proxy.getSpeed()
            // instead of formatting the emitted value.
            TodayApplication.getApplicationModel().speedLiveData.observe(lifecycleOwner, new Observer() {
                @Override
                public void onChanged(Object s) {
                    refreshSpeed((Float) s);
                }

                public void refreshSpeed(Float s) {
                    speedValue.setValue(InvitationUtil.formatSpeedKm(proxy.getSpeed()));
                }
            });
        }
    }

    private void applyThemeColors(WatermarkContent content, String s, String s2) {
        // The text color feeds fontSize and the theme color feeds bottomColor. Each falls back to
        // its default string when parsing fails, and both defaults are used when there is no
        // theme.
        if (content.getTheme() != null) {
            String textColor = content.getTheme().getTextColor();
            try {
                fontSize.setValue(Color.parseColor(textColor));
            } catch (Exception exception) {
                fontSize.setValue(Color.parseColor(s));
            }

            textColor = content.getTheme().getColor();
            try {
                bottomColor.setValue(Color.parseColor(textColor));
            } catch (Exception exception) {
                bottomColor.setValue(Color.parseColor(s2));
            }
        } else {
            fontSize.setValue(Color.parseColor(s));
            bottomColor.setValue(Color.parseColor(s2));
        }
    }

    private void applyLogo(WatermarkContent.LogoBean logoBean) {
        // Only a switched-on logo with a non-empty url is shown; anything else sets the hidden
        // marker.
        if (logoBean != null && logoBean.isSwitchStatus()) {
            if (TextUtils.isEmpty(logoBean.getUrl())) {
                addressText2.setValue(AppConfig.hiddenContentText);
            } else {
                addressText2.setValue(logoBean.getUrl());

                // Scale defaults to 0.3 and alpha to 1.0 when their strings are null or not
                // numbers, since Float.valueOf throws and the empty catch keeps the default.
                float scaleFloat = 0.3f;
                try {
                    scaleFloat = Float.valueOf(logoBean.getScale());
                } catch (Exception exception) {

                }
                logoScale.setValue(scaleFloat);

                float alphaFloat = 1.0f;
                try {
                    alphaFloat = Float.valueOf(logoBean.getAlpha());
                } catch (Exception exception1) {
                }

                alphaFactor.setValue(alphaFloat);
                gravityValue.setValue(logoBean.getGravity());
            }
        } else {
            addressText2.setValue(AppConfig.hiddenContentText);
        }
    }

    private void updateSpringMood(boolean isChangeItem) {
        // Both values are read before the template checks. With force, both branches run, and
        // spring2's weekday is what ends up in dayText.
        String[] split = getDateParts();
        long captureTime = getCaptureTime();
        if (TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_mood_spring1") || isChangeItem) {
            // Spring-mood 1 needs the name text to contain a comma; without one, nothing here
            // changes.
            if (split != null) {

                dayText.setValue(CommonUtils.DateUtils2.getTimeOfDay(captureTime));
                ageText.setValue(LunarUtils.getLunarDate(captureTime));

                dateText5.setValue(SpringMoodUtil.getDateText(captureTime));
                animalText.setValue(SpringMoodUtil.getZodiacText(captureTime));

                setAnimalIcon(animalText);
            }
        }

        if (TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_mood_spring2") || isChangeItem) {
            dayText.setValue(CommonUtils.DateUtils2.formatWeekday(captureTime));
            if (split != null) {
                // SpringMoodUtil.useSecondName chooses between the two comma-separated parts.
                if (SpringMoodUtil.useSecondName()) {
                    nameText2.setValue(split[1]);
                } else {
                    nameText2.setValue(split[0]);
                }
            }
            // Then requests mood words, whose response can later overwrite dateText5 and
            // animalText.
            loadMoodWords();

        }

    }

    private void setAnimalIcon(MutableLiveData<String> animalText) {
        // Picks the first of twelve characters found in the text, each with its own drawable. No
        // match, or an empty text, leaves the previous icon.
        if (TextUtils.isEmpty(animalText.getValue())) {
            return;
        }
        if (animalText.getValue().contains("鼠")) {
            animalIcon.setValue(ContextCompat.getDrawable(TodayApplication.appContext, R.drawable.watermark_cn_time_shu));
        } else if (animalText.getValue().contains("牛")) {
            animalIcon.setValue(ContextCompat.getDrawable(TodayApplication.appContext, R.drawable.watermark_cn_time_niu));
        } else if (animalText.getValue().contains("虎")) {
            animalIcon.setValue(ContextCompat.getDrawable(TodayApplication.appContext, R.drawable.watermark_cn_time_hu));
        } else if (animalText.getValue().contains("兔")) {
            animalIcon.setValue(ContextCompat.getDrawable(TodayApplication.appContext, R.drawable.watermark_cn_time_tu));
        } else if (animalText.getValue().contains("龙")) {
            animalIcon.setValue(ContextCompat.getDrawable(TodayApplication.appContext, R.drawable.watermark_cn_time_long));
        } else if (animalText.getValue().contains("蛇")) {
            animalIcon.setValue(ContextCompat.getDrawable(TodayApplication.appContext, R.drawable.watermark_cn_time_she));
        } else if (animalText.getValue().contains("马")) {
            animalIcon.setValue(ContextCompat.getDrawable(TodayApplication.appContext, R.drawable.watermark_cn_time_ma));
        } else if (animalText.getValue().contains("羊")) {
            animalIcon.setValue(ContextCompat.getDrawable(TodayApplication.appContext, R.drawable.watermark_cn_time_yang));
        } else if (animalText.getValue().contains("猴")) {
            animalIcon.setValue(ContextCompat.getDrawable(TodayApplication.appContext, R.drawable.watermark_cn_time_hou));
        } else if (animalText.getValue().contains("鸡")) {
            animalIcon.setValue(ContextCompat.getDrawable(TodayApplication.appContext, R.drawable.watermark_cn_time_ji));
        } else if (animalText.getValue().contains("狗")) {
            animalIcon.setValue(ContextCompat.getDrawable(TodayApplication.appContext, R.drawable.watermark_cn_time_gou));
        } else if (animalText.getValue().contains("猪")) {
            animalIcon.setValue(ContextCompat.getDrawable(TodayApplication.appContext, R.drawable.watermark_cn_time_zhu));
        }
    }

    private String[] getDateParts() {
        String[] split;
        String nameText = SpringMoodUtil.getNameText();
        // Returns null unless the text is non-empty and contains a comma.
        if (TextUtils.isEmpty(nameText) || !nameText.contains(",")) {
            return null;
        }
        split = nameText.split(",");
        return split;
    }

    private void updateEverydayMood(boolean isChangeItem) {
        if (!TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_mood_everyday") && !isChangeItem) {
            return;
        }
        long captureTime = getCaptureTime();
        // dateText4 gets the weekday name and secondaryText the dot date; getDateText and
        // getTimeText return them.
        String weekday = CommonUtils.DateUtils2.getWeekdayName(captureTime);
        String dateLine = CommonUtils.DateUtils2.getY_mm_dd_dot(captureTime);
        dateText4.setValue(weekday);
        secondaryText.setValue(dateLine);
        String weekdayName = CommonUtils.DateUtils2.getWeekdayName(captureTime);
        int iconIndex = 0;
        // A linear search over the seven names; when nothing matches, index 0 is kept.
        for (int i = 0; i < weekdayNames.length; i++) {
            if (TextUtils.equals(weekdayName, weekdayNames[i])) {
                iconIndex = i;
                break;
            }
        }
        countValue.setValue(weekdayIconRes[iconIndex]);
    }

    private void updateArtDate(boolean isChangeItem) {
        if (!TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_mood_art_date") && !isChangeItem) {
            return;
        }

        long captureTime = getCaptureTime();
        String day = CommonUtils.DateUtils2.formatDayNumber(captureTime);
        // A leading zero is dropped, so 07 becomes 7 while 10 stays.
        String substring = day.substring(0, 1);
        if (TextUtils.equals("0", substring)) {
            //为0的时候进行截取
            day = day.substring(1, day.length());
        }
        // Year-month, two spaces, then the weekday name.
        String dateLine = CommonUtils.DateUtils2.getY_m(captureTime) + "  " + CommonUtils.DateUtils2.getWeekdayName(captureTime);
        dateText4.setValue(day);
        secondaryText.setValue(dateLine);
    }

    private void updateTravel(boolean isChangeItem) {
        if (!TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_travel") && !isChangeItem) {
            return;
        }
        // The title comes from TravelSettings; the date text is the display date, two spaces and
        // the weekday.
        titleText.setValue(PrefsStore.TravelSettings.getTravelTitle());
        long captureTime = getCaptureTime();
        String dateText = CommonUtils.DateUtils2.formatDisplayDate(captureTime) + "  " + CommonUtils.DateUtils2.formatWeekday(captureTime);
        subtitleText.setValue(dateText);

        List<WatermarkContent.ItemsBean> items = new ArrayList<>();
        items.add(WatermarkItemFactory.createItem(11, 0, 2, getString2(R.string.custom_title), titleText.getValue()));
        items.add(WatermarkItemFactory.createItem(1, 0, 0, getString2(R.string.custom_time), dateText));
        items.add(WatermarkItemFactory.createItem(2, 0, 4, getString2(R.string.custom_location), locationText.getValue()));
        // The three items are published whenever this runs, with no group check; the location
        // comes from locationText's current value.
        TodayApplication.getApplicationModel().setWatermarkItems(items);

    }

    protected void updateYuanDao(boolean isChangeItem) {
        if (!TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_yuan_dao") && !isChangeItem) {
            return;
        }
        // DefaultWatermarkItems is used both as the formatter and, by cast, as a
        // WatermarkLabelProvider, so it must implement both.
        WatermarkTickerFormatter yuandaoViewModel = new DefaultWatermarkItems();

            if(watermarkContent == null || watermarkContent.getItems() == null){
                // Without content, every row uses the Yuandao switches from settings and passes
                // null as the item.
                WatermarkLabelProvider labelProvider = (WatermarkLabelProvider) yuandaoViewModel;
                headerText.setValue(labelProvider.getLabelFor(PrefsStore.YuandaoSettings.YuandaoPhoneSettings.isYuandaoPhoneSwitch(), null));

                String[] strings1 = yuandaoViewModel.formatEntries(PrefsStore.YuandaoSettings.YuandaoLatLngSettings.isYuandaoLatLngSwitch(), null);
                firstLineText.setValue(strings1[0]);
                imageText.setValue(strings1[1]);

                linkText.setValue(yuandaoViewModel.formatValue(PrefsStore.YuandaoSettings.YuandaoAddressSettings.isYuandaoAddressSwitch(), null));
                pathText.setValue(labelProvider.getLabel(PrefsStore.YuandaoSettings.YuandaoImeiSettings.isYuandaoImeiSwitch()));
                altitudeText.setValue(yuandaoViewModel.formatBlock(PrefsStore.YuandaoSettings.YuandaoRemarkSettings.isYuandaoRemarkSwitch(), null, "", AppConfig.hiddenContentText)[1]);

                // The time ticker writes captionText every second with booleanLiveDataP as its
                // flag; its subscription is handed to addDisposable when one is returned.
                Disposable subscribe = yuandaoViewModel.startTicker(PrefsStore.YuandaoSettings.YuandaoTimeSettings.isYuandaoTimeSwitch(),
                        getCaptureTime(), captionText, "", 0, TimeUnit.SECONDS, booleanLiveDataP, false);
                if (subscribe != null) {
                    addDisposable(subscribe);
                }
                // The text color comes from the formatter's default theme.
                intLiveDataA.setValue(Color.parseColor(yuandaoViewModel.applyTheme(null).getTextColor()));
                booleanLiveDataA.setValue(labelProvider.isEnabled(PrefsStore.YuandaoSettings.YuandaoLiveSettings.isYuandaoLiveSwitch()));

                previewDesc.setValue(yuandaoViewModel.formatLabel(PrefsStore.YuandaoSettings.YuandaoAltitudeSettings.isYuandaoAltitudeSwitch(), null));
                addressText.setValue(yuandaoViewModel.formatItemAt(PrefsStore.YuandaoSettings.YuandaoWeatherSettings.isYuandaoWeatherSwitch(), null, PrefsStore.YuandaoSettings.YuandaoWeatherSettings.getYuandaoWeatherStyle()));

            }else{
                //先设置隐藏项
                booleanLiveDataA.setValue(false);
                // With content, every row is first set hidden and the color white, so items that
                // are absent stay hidden.
                headerText.setValue(AppConfig.hiddenContentText);
                firstLineText.setValue(AppConfig.hiddenContentText);
                imageText.setValue(AppConfig.hiddenContentText);
                linkText.setValue(AppConfig.hiddenContentText);
                captionText.setValue(AppConfig.hiddenContentText);
                booleanLiveDataB.setValue(false);
                previewDesc.setValue(AppConfig.hiddenContentText);
                addressText.setValue(AppConfig.hiddenContentText);
                altitudeText.setValue(AppConfig.hiddenContentText);
                intLiveDataA.setValue(Color.parseColor("#FFFFFF"));
                booleanLiveDataA.setValue(false);
                pathText.setValue(AppConfig.hiddenContentText);
                //开始更新内容
                WatermarkLabelProvider labelProvider = (WatermarkLabelProvider) yuandaoViewModel;
                // Items map by id: 30 header, 3 lat/lng label and value, 2 address, 1 time ticker,
                // 5 previewDesc, 4 weather (style modulo 200), 12 remark into altitudeText, 300
                // live flag, 500 pathText.
                for (WatermarkContent.ItemsBean itemsBean: watermarkContent.getItems()){
                    if(itemsBean.getId() == 30){
                        headerText.setValue(labelProvider.getLabelFor(itemsBean.isSwitchStatus(),itemsBean));
                    }
                    else if(itemsBean.getId() == 3) {
                        String[] strings1 = yuandaoViewModel.formatEntries(itemsBean.isSwitchStatus(),itemsBean);
                        firstLineText.setValue(strings1[0]);
                        imageText.setValue(strings1[1]);
                    }
                    else if(itemsBean.getId() == 2) {
                        linkText.setValue(yuandaoViewModel.formatValue(itemsBean.isSwitchStatus(),itemsBean));
                    }
                    else if(itemsBean.getId() == 1) {
                        booleanLiveDataB.setValue(itemsBean.isSwitchStatus());
                        Disposable subscribe = yuandaoViewModel.startTicker(itemsBean.isSwitchStatus(),
                                getCaptureTime(), captionText, "", 0, TimeUnit.SECONDS, booleanLiveDataP, false);
                        if (subscribe != null) {
                            addDisposable(subscribe);
                        }
                    }
                    else if(itemsBean.getId() == 5) {
                        previewDesc.setValue(yuandaoViewModel.formatLabel(itemsBean.isSwitchStatus(),itemsBean));
                    }
                    else if(itemsBean.getId() == 4) {
                        addressText.setValue(yuandaoViewModel.formatItemAt(itemsBean.isSwitchStatus(),itemsBean,itemsBean.getStyle() % 200));
                    }

                    else if(itemsBean.getId() == 12) {
                        String[] altitideResult = yuandaoViewModel.formatBlock(itemsBean.isSwitchStatus(),itemsBean,"", AppConfig.hiddenContentText);
                        altitudeText.setValue(altitideResult[1]);
                    }

                    else if(itemsBean.getId() == 300) {
                        booleanLiveDataA.setValue(labelProvider.isEnabled(itemsBean.isSwitchStatus()));
                    }

                    else if(itemsBean.getId() == 500) {
                        pathText.setValue(labelProvider.getLabel(itemsBean.isSwitchStatus()));
                    }

                    // The theme color is reapplied for every item of the walk; the result is the
                    // same each time.
                    if (watermarkContent.getTheme() != null) {
                        intLiveDataA.setValue(Color.parseColor(yuandaoViewModel.applyTheme(watermarkContent.getTheme()).getTextColor()));
                    }

                }
            }

        // Whichever branch ran, the formatter's getItems() is published.
        TodayApplication.getApplicationModel().setWatermarkItems(yuandaoViewModel.getItems());
    }

    // Fills the watermark live data from the group watermark content, or from the saved settings when there is none.
    private void refreshBuildingWatermark(boolean force) {
        // Building watermark: runs for its template or when forced.
        if (!TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_building") && !force) {
            return;
        }
        CameraPictureParams v = PictureBuilderManager.INSTANCE.getSource().createPictureParams();
        // ProjectWatermark formats every row and, in the settings branch, provides the items for
        // setLatLngList.
        ProjectWatermark builder = new ProjectWatermark();
        if (watermarkContent != null && watermarkContent.getItems() != null) {
            Logger.instance.logInfo("water_mark_des_building", "");
            // Content without a theme returns before anything is reset, so the previous values
            // stay.
            if (watermarkContent.getTheme() == null) {
                return;
            }
            // Alpha is compared as the text 0 against the theme's alpha string.
            if ("0".equals(watermarkContent.getTheme().getAlpha()) && !WatermarkContentUtils.isDefaultCover) {
                themeColor.setValue(watermarkContent.getTheme().getColor());
            } else {
                themeColor.setValue((watermarkContent.getTheme().getColor().replace("#", "#80")));
            }
            // Every content row is reset to the hidden marker, so switched-off or missing items
            // stay hidden.
            buildingContent.setValue(AppConfig.hiddenContentText);
            projectAreaContent.setValue(AppConfig.hiddenContentText);
            projectContentText.setValue(AppConfig.hiddenContentText);
            inChargeContent.setValue(AppConfig.hiddenContentText);
            monitorContent.setValue(AppConfig.hiddenContentText);
            shotTimeText.setValue(AppConfig.hiddenContentText);
            weatherText.setValue(AppConfig.hiddenContentText);
            locationText.setValue(AppConfig.hiddenContentText);
            altitudeText.setValue(AppConfig.hiddenContentText);
            remarkContent.setValue(AppConfig.hiddenContentText);
            companyContent.setValue(AppConfig.hiddenContentText);
            monitorCompanyContent.setValue(AppConfig.hiddenContentText);
            constructionCompanyContent.setValue(AppConfig.hiddenContentText);
            designCompanyContent.setValue(AppConfig.hiddenContentText);
            surveyCompanyContent.setValue(AppConfig.hiddenContentText);
            coordinateText.setValue(AppConfig.hiddenContentText);
            coordinateLabel.setValue(AppConfig.hiddenContentText);
            numberText.setValue(AppConfig.hiddenContentText);

            identifierVisible.setValue(false);
            azimuthSwitchState.setValue(true);
            speedVisible.setValue(false);
            // The theme scale and size come from the builder; layout and style use the builder's
            // defaults.
            themeScale.setValue(builder.getThemeScale(watermarkContent.getTheme()));

            themeSize.setValue(builder.getThemeSize(watermarkContent.getTheme()));
            layoutType.setValue(builder.getLayoutType());
            styleType.setValue(builder.getDefaultStyle());
            DebugLog.logWithCaller("seek", themeScale.getValue() + "");

            // The builder is told whether the logo is switched on before it returns the logo to
            // use.
            WatermarkContent.LogoBean logo = builder.getLogo(watermarkContent.getLogo() != null && watermarkContent.getLogo().isSwitchStatus(), watermarkContent.getLogo());
            logoUrl.setValue(logo.getUrl());
            gravityValue.setValue(logo.getGravity());

            // Alpha defaults to 1.0 and scale to WaterMarkUtil.getWaterMarkRatio when their
            // strings do not parse.
            alphaFactor.setValue(CommonUtilsKt.parseFloatSafe(logo.getAlpha(), 1.0f));
            logoScale.setValue(CommonUtilsKt.parseFloatSafe(logo.getScale(), WaterMarkUtil.getWaterMarkRatio()));
            buildingVisible.setValue(true);
            // Pending keys start as all mode keys, and switched-off items are then removed by
            // their id string.
            CameraConfig.getPendingKeys().clear();
            CameraConfig.getPendingKeys().addAll(CameraConfig.getAllModeKeys());
            boolean f = true;
            for (WatermarkContent.ItemsBean item : watermarkContent.getItems()) {
                if (!item.isSwitchStatus() && (item.getId() != 13 || item.getId() != 120 || item.getId() != 23)) {
                    CameraConfig.getPendingKeys().remove(item.getId() + "");
                }
                // f turns false when item 13 is off and there is either no logo url or a non-zero
                // logo gravity; it is passed to every applyLightMode below.
                if ((logoUrl.getValue().equals("") || gravityValue.getValue() != 0) && item.getId() == 13 && !item.isSwitchStatus()) {
                    f = false;
                }
                // A switched-off item 13 hides the building section.
                if (item.getId() == 13 && !item.isSwitchStatus()) {
                    buildingVisible.setValue(false);
                }

            }
            // QR texts and the mode data map are cleared; then each switched-on item adds its QR
            // text and its style under its id.
            QrCodeManager.clearTextById();
            CameraConfig.getModeDataMap().clear();
            for (WatermarkContent.ItemsBean item : watermarkContent.getItems()) {
                if (item.getId() == 13) {
                    String[] res = builder.formatGrid(item.isSwitchStatus(), item, buildingTitle.getValue(), AppConfig.hiddenContentText);
                    buildingContent.setValue(res[1]);
                    if (item.isSwitchStatus()) {
                        QrCodeManager.putTextById(item.getId(), buildingContent.getValue());
                    }
                } else if (item.getId() == 14) {
                    String[] res = builder.formatRows(item.isSwitchStatus(), item, projectAreaTitle.getValue(), AppConfig.hiddenContentText);
                    projectAreaTitle.setValue(res[0]);
                    projectAreaContent.setValue(res[1]);

                    // applyLightMode receives the theme alpha, the item, the row's style holder
                    // and f.
                    builder.applyLightMode(watermarkContent.getTheme().getAlpha(), item, projectAreaStyle, f);

                    if (item.isSwitchStatus()) {
                        QrCodeManager.putTextById(item.getId(), projectAreaTitle.getValue() + "" + projectAreaContent.getValue());
                        CameraConfig.getModeDataMap().put(item.getId(), projectAreaStyle.getValue());
                    }
                } else if (item.getId() == 15) {
                    String[] res = builder.getTimePair(item.isSwitchStatus(), item, projectContentTitle.getValue(), AppConfig.hiddenContentText);
                    projectContentTitle.setValue(res[0]);
                    projectContentText.setValue(res[1]);

                    builder.applyLightMode(watermarkContent.getTheme().getAlpha(), item, projectContentStyle, f);

                    if (item.isSwitchStatus()) {
                        QrCodeManager.putTextById(item.getId(), projectContentTitle.getValue() + "" + projectContentText.getValue());
                        CameraConfig.getModeDataMap().put(item.getId(), projectContentStyle.getValue());
                    }
                } else if (item.getId() == 16) {
                    String[] res = builder.getProjectPair(item.isSwitchStatus(), item, inChargeTitle.getValue(), AppConfig.hiddenContentText);
                    inChargeTitle.setValue(res[0]);
                    inChargeContent.setValue(res[1]);

                    builder.applyLightMode(watermarkContent.getTheme().getAlpha(), item, inChargeStyle, f);

                    if (item.isSwitchStatus()) {
                        QrCodeManager.putTextById(item.getId(), inChargeTitle.getValue() + "" + inChargeContent.getValue());
                        CameraConfig.getModeDataMap().put(item.getId(), inChargeStyle.getValue());
                    }
                } else if (item.getId() == 17) {
                    String[] res = builder.getStatePair(item.isSwitchStatus(), item, monitorTitle.getValue(), AppConfig.hiddenContentText);
                    monitorTitle.setValue(res[0]);
                    monitorContent.setValue(res[1]);

                    builder.applyLightMode(watermarkContent.getTheme().getAlpha(), item, monitorStyle, f);

                    if (item.isSwitchStatus()) {
                        QrCodeManager.putTextById(item.getId(), monitorTitle.getValue() + "" + monitorContent.getValue());
                        CameraConfig.getModeDataMap().put(item.getId(), monitorStyle.getValue());
                    }
                } else if (item.getId() == 1) {
                    // Shot time ticks every second into shotTimeText with shotTimeVisible as its
                    // flag, style from the last two digits.
                    builder.startTicker(item.isSwitchStatus(), this.getCaptureTime(), shotTimeText, "", item.getStyle() % 100, TimeUnit.SECONDS, shotTimeVisible, false);
                    builder.applyLightMode(watermarkContent.getTheme().getAlpha(), item, shotTimeStyle, f);

                    if (item.isSwitchStatus()) {
                        QrCodeManager.putTextById(item.getId(), shotTimeText.getValue());
                        CameraConfig.getModeDataMap().put(item.getId(), shotTimeStyle.getValue());
                    }
                } else if (item.getId() == 4) {
                    weatherText.setValue(builder.formatItemAt(item.isSwitchStatus(), item, item.getStyle() % 200));

                    builder.applyLightMode(watermarkContent.getTheme().getAlpha(), item, weatherStyle, f);

                    if (item.isSwitchStatus()) {
                        QrCodeManager.putTextById(item.getId(), weatherText.getValue());
                        CameraConfig.getModeDataMap().put(item.getId(), weatherStyle.getValue());
                    }
                } else if (item.getId() == 2) {
                    locationText.setValue(builder.formatValue(item.isSwitchStatus(), item));

                    builder.applyLightMode(watermarkContent.getTheme().getAlpha(), item, locationStyle, f);

                    if (item.isSwitchStatus()) {
                        QrCodeManager.putTextById(item.getId(), locationText.getValue());
                        CameraConfig.getModeDataMap().put(item.getId(), locationStyle.getValue());
                    } else {
                        // A switched-off location turns locationEnabled off.
                        TodayApplication.getApplicationModel().locationEnabled = false;
                    }
                } else if (item.getId() == 5) {
                    altitudeText.setValue(builder.formatLabel(item.isSwitchStatus(), item));

                    builder.applyLightMode(watermarkContent.getTheme().getAlpha(), item, altitudeStyle, f);

                    if (item.isSwitchStatus()) {
                        QrCodeManager.putTextById(item.getId(), altitudeText.getValue());
                        CameraConfig.getModeDataMap().put(item.getId(), altitudeStyle.getValue());
                    }
                } else if (item.getId() == 3) {

                    String[] res = builder.formatEntries(item.isSwitchStatus(), item);
                    coordinateText.setValue(res[1]);
                    coordinateLabel.setValue(res[0]);

                    builder.applyLightMode(watermarkContent.getTheme().getAlpha(), item, coordinateLabelStyle, f);
                    builder.applyLightMode(watermarkContent.getTheme().getAlpha(), item, coordinateStyle, f);

                    if (item.isSwitchStatus()) {
                        QrCodeManager.putTextById(item.getId(), coordinateLabel.getValue() + "" + coordinateText.getValue());
                        // The label style goes under the negated id and the value style under the
                        // id, e.g. -3 and 3, so both fit in one map.
                        CameraConfig.getModeDataMap().put(-item.getId(), coordinateLabelStyle.getValue());
                        CameraConfig.getModeDataMap().put(item.getId(), coordinateStyle.getValue());
                    }
                } else if (item.getId() == 12) {
                    String[] res = builder.formatBlock(item.isSwitchStatus(), item, remarkTitle.getValue(), AppConfig.hiddenContentText);
                    remarkTitle.setValue(res[0]);
                    remarkContent.setValue(res[1]);

                    builder.applyLightMode(watermarkContent.getTheme().getAlpha(), item, remarkStyle, f);

                    if (item.isSwitchStatus()) {
                        QrCodeManager.putTextById(item.getId(), remarkTitle.getValue() + "" + remarkContent.getValue());
                        CameraConfig.getModeDataMap().put(item.getId(), remarkStyle.getValue());
                    }
                } else if (item.getId() == 18) {
                    String[] res = builder.formatLines(item.isSwitchStatus(), item, companyTitle.getValue(), AppConfig.hiddenContentText);
                    companyTitle.setValue(res[0]);
                    companyContent.setValue(res[1]);

                    builder.applyLightMode(watermarkContent.getTheme().getAlpha(), item, companyStyle, f);

                    if (item.isSwitchStatus()) {
                        QrCodeManager.putTextById(item.getId(), companyTitle.getValue() + "" + companyContent.getValue());
                        CameraConfig.getModeDataMap().put(item.getId(), companyStyle.getValue());
                    }
                } else if (item.getId() == 19) {
                    String[] res = builder.formatWrappedLines(item.isSwitchStatus(), item, monitorCompanyTitle.getValue(), AppConfig.hiddenContentText);
                    monitorCompanyTitle.setValue(res[0]);
                    monitorCompanyContent.setValue(res[1]);

                    builder.applyLightMode(watermarkContent.getTheme().getAlpha(), item, monitorCompanyStyle, f);

                    if (item.isSwitchStatus()) {
                        QrCodeManager.putTextById(item.getId(), monitorCompanyTitle.getValue() + "" + monitorCompanyContent.getValue());
                        CameraConfig.getModeDataMap().put(item.getId(), monitorCompanyStyle.getValue());
                    }
                } else if (item.getId() == 20) {
                    String[] res = builder.formatSpacedLines(item.isSwitchStatus(), item, constructionCompanyTitle.getValue(), AppConfig.hiddenContentText);
                    constructionCompanyTitle.setValue(res[0]);
                    constructionCompanyContent.setValue(res[1]);

                    builder.applyLightMode(watermarkContent.getTheme().getAlpha(), item, constructionCompanyStyle, f);

                    if (item.isSwitchStatus()) {
                        QrCodeManager.putTextById(item.getId(), constructionCompanyTitle.getValue() + "" + constructionCompanyContent.getValue());
                        CameraConfig.getModeDataMap().put(item.getId(), constructionCompanyStyle.getValue());
                    }
                } else if (item.getId() == 21) {
                    String[] res = builder.formatTimeLines(item.isSwitchStatus(), item, designCompanyTitle.getValue(), AppConfig.hiddenContentText);
                    designCompanyTitle.setValue(res[0]);
                    designCompanyContent.setValue(res[1]);

                    builder.applyLightMode(watermarkContent.getTheme().getAlpha(), item, designCompanyStyle, f);

                    if (item.isSwitchStatus()) {
                        QrCodeManager.putTextById(item.getId(), designCompanyTitle.getValue() + "" + designCompanyContent.getValue());
                        CameraConfig.getModeDataMap().put(item.getId(), designCompanyStyle.getValue());
                    }
                } else if (item.getId() == 22) {
                    String[] res = builder.formatAddressLines(item.isSwitchStatus(), item, surveyCompanyTitle.getValue(), AppConfig.hiddenContentText);
                    surveyCompanyTitle.setValue(res[0]);
                    surveyCompanyContent.setValue(res[1]);

                    builder.applyLightMode(watermarkContent.getTheme().getAlpha(), item, surveyCompanyStyle, f);

                    if (item.isSwitchStatus()) {
                        QrCodeManager.putTextById(item.getId(), surveyCompanyTitle.getValue() + "" + surveyCompanyContent.getValue());
                        CameraConfig.getModeDataMap().put(item.getId(), surveyCompanyStyle.getValue());
                    }
                } else if (item.getId() == 6) {
                    // Stores the inverse of the switch, as the other templates do.
                    azimuthSwitchState.setValue(!item.isSwitchStatus());
                    builder.applyLightMode(watermarkContent.getTheme().getAlpha(), item, azimuthStyle, f);

                    if (item.isSwitchStatus()) {
                        QrCodeManager.putTextById(item.getId(), azimuthValue.getValue());
                        CameraConfig.getModeDataMap().put(item.getId(), azimuthStyle.getValue());
                    }
                } else if (item.getId() == 400) {
                    numberText.setValue(builder.formatTitle(item.isSwitchStatus(), item));

                    builder.applyLightMode(watermarkContent.getTheme().getAlpha(), item, numberStyle, f);

                    if (item.isSwitchStatus()) {
                        QrCodeManager.putTextById(item.getId(), numberText.getValue());
                        CameraConfig.getModeDataMap().put(item.getId(), numberStyle.getValue());
                    }
                } else if (item.getId() == 410) {
                    // identifierVisible follows the switch; the builder returns the title and
                    // content pair.
                    identifierVisible.setValue(item.isSwitchStatus());
                    String[] res = builder.toPairArray(item.isSwitchStatus(), item, identifierTitle.getValue(), identifierContent.getValue());
                    identifierTitle.setValue(res[0]);
                    identifierContent.setValue(res[1]);

                    builder.applyLightMode(watermarkContent.getTheme().getAlpha(), item, identifierStyle, f);

                    if (item.isSwitchStatus()) {

                        QrCodeManager.putTextById(item.getId(), identifierTitle.getValue() + "" + identifierContent.getValue());
                        CameraConfig.getModeDataMap().put(item.getId(), identifierStyle.getValue());
                    }
                } else if (item.getId() == 7) {
                    speedVisible.setValue(item.isSwitchStatus());

                    speedValue.setValue(builder.formatContent(item.isSwitchStatus(), item));

                    builder.applyLightMode(watermarkContent.getTheme().getAlpha(), item, speedStyle, f);

                    if (item.isSwitchStatus()) {
                        QrCodeManager.putTextById(item.getId(), speedValue.getValue());
                        CameraConfig.getModeDataMap().put(item.getId(), speedStyle.getValue());
                    }
                } else if (item.getId() == 220) {
                    // Item 220 shows the lat/lng text only when a wechat user id is stored and the
                    // item is on.
                    if (TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getWechatUserId())) {
                        identifierOwnerText.setValue("");
                    } else {
                        if (item.isSwitchStatus()) {
                            identifierOwnerText.setValue(WatermarkTextHelper.INSTANCE.getLatLngText());
                        } else {
                            identifierOwnerText.setValue("");
                        }
                    }
                }
            }
            boolean isAlphaEffect = false;
            if (watermarkContent.getTheme() != null) {

                // -1 marks a missing or unparsable alpha, and in that case no gradient backgrounds
                // are built.
                float alpha = -1;
                try {
                    alpha = Float.valueOf(watermarkContent.getTheme().getAlpha()).floatValue();
                } catch (Exception e) {

                }

                if (alpha != -1) {
                    int color = 0;
                    float t = 0.5F;
                    try {
                        // Alpha is compared exactly. 0.1 is light mode and stores 0.1 in
                        // CaptureState.userCommentText; 0 stores 0; 1.0 stores 1.0; any other
                        // value stores 0.5. Float.valueOf gives the same float for the same text,
                        // so a theme alpha of 0.1 matches.
                        if (alpha == 0.1F) {
                            lightMode.setValue(true);

                            CaptureState.userCommentText = "0.1";
                        } else if (alpha == 0.0F) {

                            CaptureState.userCommentText = "0";

                            lightMode.setValue(false);
                        } else if (alpha == 1.0F) {

                            CaptureState.userCommentText = "1.0";

                            lightMode.setValue(false);

                        } else {

                            lightMode.setValue(false);

                            CaptureState.userCommentText = "0.5";
                        }

                        // Light mode adds 4 of content padding; other modes use 0.
                        contentPadding.setValue(lightMode.getValue() ? 4.0f : 0);
                        // An unparsable theme color throws here. The catch swallows it after
                        // lightMode and userCommentText are already set, so no new backgrounds are
                        // built.
                        color = Color.parseColor(watermarkContent.getTheme().getColor());
                        // Light mode fades from 0.5 to the theme alpha. Alpha 1.0 uses 0.9 on both
                        // ends and forces the white content background; other values use 0.5. The
                        // top drawable rounds only its top corners and the bottom one only its
                        // bottom corners.
                        if (lightMode.getValue()) {
                            t = 0.5f;
                            applyGradientBackground(alpha, color, t, new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0f, 0f, 0f, 0f}, topBackground);
                            applyGradientBackground(alpha, color, t, new float[]{0f, 0f, 0f, 0f, cornerRadius, cornerRadius, cornerRadius, cornerRadius}, bottomBackground);
                        } else if (alpha == 1.0f) {
                            isAlphaEffect = true;
                            t = 0.9f;
                            applyGradientBackground(t, color, t, new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0f, 0f, 0f, 0f}, topBackground);
                            applyGradientBackground(t, color, t, new float[]{0f, 0f, 0f, 0f, cornerRadius, cornerRadius, cornerRadius, cornerRadius}, bottomBackground);
                        } else {
                            isAlphaEffect = false;
                            t = 0.5f;
                            applyGradientBackground(t, color, t, new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0f, 0f, 0f, 0f}, topBackground);
                            applyGradientBackground(t, color, t, new float[]{0f, 0f, 0f, 0f, cornerRadius, cornerRadius, cornerRadius, cornerRadius}, bottomBackground);
                        }
                    } catch (Exception e) {

                    }
                }
            } else {
                int color = Color.parseColor("");
                lightMode.setValue(false);
                CaptureState.userCommentText = "0.5";
                applyGradientBackground(0.5F, color, 0.5F, new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0f, 0f, 0f, 0f}, topBackground);
                applyGradientBackground(0.5F, color, 0.5F, new float[]{0f, 0f, 0f, 0f, cornerRadius, cornerRadius, cornerRadius, cornerRadius}, bottomBackground);
            }

            // The content background's top corners round when the logo url and the building line
            // are both hidden, and its bottom corners round when all five company rows are hidden.
            boolean topHidden = WatermarkViewModel.this.allContentHidden(new String[]{logoUrl.getValue(), buildingContent.getValue()});
            boolean companiesHidden = WatermarkViewModel.this.allContentHidden(companyContent.getValue(), monitorCompanyContent.getValue(), constructionCompanyContent.getValue(),
                    designCompanyContent.getValue(), surveyCompanyContent.getValue());
            applyCornerBackground(contentBackground, lightMode.getValue(), topHidden, companiesHidden, isAlphaEffect);
            itemStyleMap.setValue(CameraConfig.getModeDataMap());
        } else {
            // Settings branch: each row is formatted from its PrefsStore switch with a null item,
            // with titles written back from element 0 and contents from element 1.
            Logger.instance.logInfo("water_mark_des_building", "");


            //建筑信息
            String[] building = builder.formatGrid(PrefsStore.isBuildingNameChecked(), null, buildingTitle.getValue(), AppConfig.hiddenContentText);
            buildingTitle.setValue(building[0]);
            buildingContent.setValue(building[1]);

            String[] area = builder.formatRows(PrefsStore.isProjectAreaChecked(), null, projectAreaTitle.getValue(), AppConfig.hiddenContentText);
            projectAreaTitle.setValue(area[0]);
            projectAreaContent.setValue(area[1]);

            String[] projectContent = builder.getTimePair(PrefsStore.isProjectContentChecked(), null, projectContentTitle.getValue(), AppConfig.hiddenContentText);
            projectContentTitle.setValue(projectContent[0]);
            projectContentText.setValue(projectContent[1]);

            String[] inCharge = builder.getProjectPair(PrefsStore.isProjectInChargeChecked(), null, inChargeTitle.getValue(), AppConfig.hiddenContentText);
            inChargeTitle.setValue(inCharge[0]);
            inChargeContent.setValue(inCharge[1]);

            String[] monitor = builder.getStatePair(PrefsStore.isProjectMonitorChecked(), null, monitorTitle.getValue(), AppConfig.hiddenContentText);
            monitorTitle.setValue(monitor[0]);
            monitorContent.setValue(monitor[1]);

            //拍摄时间

            builder.startTicker(PrefsStore.isProjectShotTimeChecked(), getCaptureTime(), shotTimeText, "", PrefsStore.getProjectTimeStyle(), TimeUnit.SECONDS, shotTimeVisible, true);
            //天气
            String weather = builder.formatItemAt(PrefsStore.isProjectWeatherChecked(), null, PrefsStore.getProjectWeatherType());
            weatherText.setValue(weather);
            //地址详情(定位)
            String location = builder.formatValue(PrefsStore.isProjectLocationChecked(), null);
            locationText.setValue(location);

            // An unchecked project location turns locationEnabled off.
            if (!PrefsStore.isProjectLocationChecked()) {
                TodayApplication.getApplicationModel().locationEnabled = false;
            }

            String[] coordinate = builder.formatEntries(PrefsStore.isProjectLatLngChecked(), null);
            coordinateText.setValue(coordinate[0]);
            coordinateLabel.setValue(coordinate[1]);

            //项目公司
            String[] company = builder.formatLines(PrefsStore.isProjectCompanyChecked(), null, companyTitle.getValue(), AppConfig.hiddenContentText);
            companyTitle.setValue(company[0]);
            companyContent.setValue(company[1]);

            //监理公司
            String[] monitorCompany = builder.formatWrappedLines(PrefsStore.isProjectMonitorCompanyChecked(), null, monitorCompanyTitle.getValue(), AppConfig.hiddenContentText);
            monitorCompanyTitle.setValue(monitorCompany[0]);
            monitorCompanyContent.setValue(monitorCompany[1]);

            //施工公司
            String[] constructionCompany = builder.formatSpacedLines(PrefsStore.isProjectConstructionCompanyChecked(), null, constructionCompanyTitle.getValue(), AppConfig.hiddenContentText);
            constructionCompanyTitle.setValue(constructionCompany[0]);
            constructionCompanyContent.setValue(constructionCompany[1]);

            //设计公司
            String[] designCompany = builder.formatTimeLines(PrefsStore.isProjectDesignCompanyChecked(), null, designCompanyTitle.getValue(), AppConfig.hiddenContentText);
            designCompanyTitle.setValue(designCompany[0]);
            designCompanyContent.setValue(designCompany[1]);

            //勘察公司
            String[] surveyCompany = builder.formatAddressLines(PrefsStore.isProjectSurveyCompanyChecked(), null, surveyCompanyTitle.getValue(), AppConfig.hiddenContentText);
            surveyCompanyTitle.setValue(surveyCompany[0]);
            surveyCompanyContent.setValue(surveyCompany[1]);

            //备注
            String[] remark = builder.formatBlock(PrefsStore.isProjectRemarkChecked(), null, remarkTitle.getValue(), AppConfig.hiddenContentText);
            remarkTitle.setValue(remark[0]);
            remarkContent.setValue(remark[1]);

            //海拔
            String altitude = builder.formatLabel(PrefsStore.isProjectAltitudeChecked(), null);
            altitudeText.setValue(altitude);

            //logo地址
            if (PrefsStore.getBooleanByKeyOrDefault(R.string.watermark_20_upload_logo_open, true)) {
                // The logo switch defaults to on; the stored logo falls back to the hidden marker.
                logoUrl.setValue(PrefsStore.getStringByKeyOrDefault(R.string.watermark_20_upload_logo, AppConfig.hiddenContentText));
            } else {
                logoUrl.setValue(AppConfig.hiddenContentText);
            }

            //角度
            azimuthSwitchState.setValue(PrefsStore.isProjectAzimuthChecked());
            // A checked azimuth also adds its item to the builder.
            if (PrefsStore.isProjectAzimuthChecked()) {
                builder.addAzimuthItem();
            }
            //图号
            String number = builder.formatTitle(PrefsStore.getBooleanByKeyOrDefault(R.string.key_20_number_switch, false), null);
            numberText.setValue(number);

            //标记
            String[] idData = builder.toPairArray(PrefsStore.getBooleanByKeyOrDefault(R.string.key_20_identifier_switch, false), null, identifierTitle.getValue(), identifierContent.getValue());
            identifierTitle.setValue(idData[0]);
            identifierContent.setValue(idData[1]);

            //速度
            String speed = builder.formatContent(PrefsStore.getBooleanByKeyOrDefault(R.string.key_speed_checked_20, false), null);
            speedValue.setValue(speed);
            speedVisible.setValue(PrefsStore.getBooleanByKeyOrDefault(R.string.key_speed_checked_20, false));

            // Item coordinates go to setLatLngList only for the building template when no lat/lng
            // is saved.
            if (builder.getItems().size() > 0 && TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_building") && PrefsStore.getLocationLatLng() == null) {
                TodayApplication.getApplicationModel().setLatLngList(builder.getItems());
            }

            // A transparency name of 50% or -0% is not light mode; any other name is.
            if (TextUtils.equals(PrefsStore.ColorSettings.getTransparencyName(), "50%")) {
                lightMode.setValue(false);
            } else if (TextUtils.equals(PrefsStore.ColorSettings.getTransparencyName(), "-0%")) {
                lightMode.setValue(false);
            } else {
                lightMode.setValue(true);

            }
            contentPadding.setValue(lightMode.getValue() ? 4.0f : 0);
            try {
                int color;
                try {
                    // The theme color comes from the stored key, with a fallback when it does not
                    // parse.
                    color = Color.parseColor(PrefsStore.getStringByKeyOrDefault(R.string.watermark_20_theme_color, ""));
                } catch (Exception e) {
                    color = Color.parseColor("");
                }
                // Light mode fades from 0.5 to 0.1; otherwise both ends use 0.5.
                if (lightMode.getValue()) {
                    applyGradientBackground(0.1F, color, 0.5F, new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0f, 0f, 0f, 0f}, topBackground);
                    applyGradientBackground(0.1F, color, 0.5F, new float[]{0f, 0f, 0f, 0f, cornerRadius, cornerRadius, cornerRadius, cornerRadius}, bottomBackground);
                } else {
                    applyGradientBackground(0.5F, color, 0.5F, new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0f, 0f, 0f, 0f}, topBackground);
                    applyGradientBackground(0.5F, color, 0.5F, new float[]{0f, 0f, 0f, 0f, cornerRadius, cornerRadius, cornerRadius, cornerRadius}, bottomBackground);
                }
            } catch (Exception e) {
            }
            boolean topHidden = WatermarkViewModel.this.allContentHidden(new String[]{logoUrl.getValue(), buildingContent.getValue()});
            boolean companiesHidden = WatermarkViewModel.this.allContentHidden(companyContent.getValue(), monitorCompanyContent.getValue(), constructionCompanyContent.getValue(),
                    designCompanyContent.getValue(), surveyCompanyContent.getValue());
            // In this branch the white-background flag is always false.
            applyCornerBackground(contentBackground, lightMode.getValue(), topHidden, companiesHidden, false);

            float defaultStyle = PrefsStore.ColorSettings.getScaleType(1.1F);
            // postValue, not setValue: the new scale reaches observers on a later main-thread
            // pass.
            themeScale.postValue(WatermarkScale.normalizeScale(defaultStyle));
            // The settings branch uses the fixed layout 13 and style 15.
            layoutType.setValue(13);
            styleType.setValue(15);
            themeSize.postValue(WatermarkScale.getBaseScale(PrefsStore.getWaterMarkId(), defaultStyle));
            if (themeSize != null) {
                CaptureState.latestLatitude = themeSize.getValue().floatValue();
            }
        }
        // A shown logo stores 120 in CaptureState.lastLocationText, as the other templates do.
        if (!TextUtils.equals(logoUrl.getValue(), AppConfig.hiddenContentText)) {
            CaptureState.lastLocationText = "120";
        }
        // In contrast to refreshWatermark, this observer formats the emitted speed value itself,
        // for as long as lifecycleOwner stays active.
        if (speedVisible != null && speedVisible.getValue() && lifecycleOwner != null) {
            //速度
            TodayApplication.getApplicationModel().speedData.observe(lifecycleOwner, new Observer<Float>() {
                @Override
                public void onChanged(Float availableMemory) {
                    updateSpeed(availableMemory);
                }

                public final void updateSpeed(Float availableMemory) {
                    speedValue.setValue(InvitationUtil.formatSpeedKm(availableMemory));
                }
            });

        }

    }

  private void applyGradientBackground(float endAlpha, int color, float startAlpha, float[] cornerRadii, MutableLiveData<Drawable> target) {
    GradientDrawable drawable;
    // GradientDrawable corner radii are four x,y pairs in the order top-left, top-right,
    // bottom-right, bottom-left, so the arrays passed in choose which corners round.
    if (TodayApplication.getApplicationModel().isDarkTheme()) {
      if (flatBackground) {
        // In the dark theme with flatBackground set, both stops use 0.7 alpha and no corners are
        // rounded.
        drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
            new int[] {applyAlpha(color, 0.7F), applyAlpha(color, 0.7F)});
      } else {
        drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
            new int[] {applyAlpha(color, startAlpha), applyAlpha(color, endAlpha)});
        drawable.setCornerRadii(cornerRadii);
      }
    } else if (PrefsStore.isUnobstructedWaterMark() && !WatermarkContentUtils.isDefaultCover) {
      drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
          new int[] {applyAlpha(color, 0.7F), applyAlpha(color, 0.7F)});
    } else {
      // Otherwise the fill fades left to right from startAlpha to endAlpha and keeps the given
      // corners.
      drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] {applyAlpha(color, startAlpha), applyAlpha(color, endAlpha)});
      drawable.setCornerRadii(cornerRadii);
    }
    target.setValue(drawable);
  }

  private String buildWeatherText() {
    // Baby templates 2 and 3 get the hidden text when there is no weather; the others get an empty
    // string.
    WeatherInfo weatherInfo = getWeatherInfo();
    String hiddenContent = WatermarkBabyUtil.isBabyTwoOrThreeWatermark(PrefsStore.getWaterMarkName(), TodayApplication.appContext)
        ? getString2(R.string.content_hidden) : "";
    // Weather, a space, the temperature and the unit string, joined when the weather text is
    // non-empty.
    if (weatherInfo != null && !TextUtils.isEmpty(weatherInfo.weather)) {
      return weatherInfo.weather.concat(" ").concat(weatherInfo.temperature)
          .concat(getString2(R.string.temperature_unit));
    }
    return hiddenContent;
  }

  public String getTodayCameraTitle() {
    return TodayApplication.appContext.getResources().getString(R.string.this_time_today_camera);
  }

  /**
   * Returns locationText, which updateUserData fills with the location; the building template
   * overwrites it with its own location row.
   */
  public MutableLiveData<String> getShareTitle() {
    return locationText;
  }

  /**
   * Returns customText, the full watermark's custom title (item 11) or the hidden marker.
   */
  public MutableLiveData<String> getSaveButtonText() {
    return customText;
  }

  /**
   * Returns babyNameText, the same field as getBabyName.
   */
  public MutableLiveData<String> getHintMessage() {
    return babyNameText;
  }

  public MutableLiveData<String> getErrorMessage() {
    return errorMessage;
  }

  /**
   * The hour part of the short time, split in updateWatermarkText.
   */
  public MutableLiveData<String> getDateLabel() {
    return dateLabel;
  }

  /**
   * Returns stringLiveDataAf, the minute part of the short time.
   */
  public MutableLiveData<String> getTimeLabel() {
    return stringLiveDataAf;
  }

  /**
   * The weekday and lunar date joined by a space.
   */
  public MutableLiveData<String> getCityName() {
    return cityName;
  }

  /**
   * The month-day (template 48) or the year text, followed by the lunar date.
   */
  public MutableLiveData<String> getProvinceName() {
    return provinceName;
  }

  /**
   * Returns dayText: the time of day for spring-mood 1, the weekday for spring-mood 2, and the
   * year text otherwise.
   */
  public MutableLiveData<String> getDistrictName() {
    return dayText;
  }

  public MutableLiveData<String> getStreetName() {
    return streetName;
  }

  public MutableLiveData<String> getAddressName() {
    return addressName;
  }

  /**
   * Returns ageText, the short time, or the lunar date for spring-mood 1; getTextTwo returns it
   * too.
   */
  public MutableLiveData<String> getPoiName() {
    return ageText;
  }

  public MutableLiveData<String> getBabyName() {
    return babyNameText;
  }

  /**
   * babyAgeText, also returned by getFooterNote.
   */
  public MutableLiveData<String> getBabyAge() {
    return babyAgeText;
  }

  /**
   * The azimuth text, also returned by getUserDesc; refreshWatermark and the building template
   * read it for the azimuth QR text and item.
   */
  public MutableLiveData<String> getAzimuthValue() {
    return azimuthValue;
  }

  public MutableLiveData<String> getFirstLineText() {
    return firstLineText;
  }

  public MutableLiveData<String> getSheetSubtitle() {
    return sheetSubtitle;
  }

  /**
   * Set by applyGradientBackground with only its top corners rounded.
   */
  public MutableLiveData<Drawable> getTopBackground() {
    return topBackground;
  }

  /**
   * Set by applyCornerBackground at the end of refreshBuildingWatermark.
   */
  public MutableLiveData<Drawable> getContentBackground() {
    return contentBackground;
  }

  /**
   * Set by applyGradientBackground with only its bottom corners rounded.
   */
  public MutableLiveData<Drawable> getBottomBackground() {
    return bottomBackground;
  }

  /**
   * Returns bitmapLiveData, published by decodeFilterBitmap.
   */
  public MutableLiveData<Bitmap> getWatermarkBitmap() {
    return bitmapLiveData;
  }

  public MutableLiveData<String> getWatermarkPath() {
    return watermarkPath;
  }

  /** The operation (campaign) notice the preview shows, null while there is none. */
  public MutableLiveData<BizOperationInfo> getOperationInfo() {
    return bizOperationInfo;
  }

  /**
   * Read by getWeatherInfo, which feeds buildWeatherText.
   */
  public MutableLiveData<WeatherInfo> getWeatherData() {
    return weatherData;
  }

  public MutableLiveData<Integer> getSelectedIndex() {
    return selectedIndex;
  }

  public MutableLiveData<String> getFilterName() {
    return filterName;
  }

  public MutableLiveData<Boolean> getFilterEnabled() {
    return filterEnabled;
  }

  /** The button text of the location banner (go to settings, try again). */
  public MutableLiveData<String> getWatermarkName() {
    return watermarkName;
  }

  /**
   * Starts at 100 from loadPreferences.
   */
  public MutableLiveData<Integer> getFilterLevel() {
    return filterLevel;
  }

  public MutableLiveData<Boolean> getVipFlag() {
    return vipFlag;
  }

  /**
   * Read and written by setLoadingState.
   */
  public MutableLiveData<Boolean> getLoadingFlag() {
    return loadingFlag;
  }

  // Recreates the service when the server switch or the workgroup token no longer matches.
  public NetWorkServiceKt getNetworkService() {
    if (ResponseHandler.handleResponse(cachedBaseUrl, RetrofitClient.getInstance())) {
      networkService = new NetWorkServiceImplKt();
    }
    if (testServerFlag != TodayApplication.getApplicationModel().getServerEnvFlag()) {
      RetrofitClient.getInstance().setNeedRefresh(true);
      networkService.recreateService();
      testServerFlag = TodayApplication.getApplicationModel().getServerEnvFlag();
    }
    if (!TextUtils.equals(cachedToken, WorkGroupManager.getInstance().token)) {
      RetrofitClient.getInstance().setNeedRefresh(true);
      networkService.recreateService();
    }
    return networkService;
  }

  public MutableLiveData<String> getUploadText() {
    return uploadText;
  }

  /**
   * Returns projectAreaText, seeded with the project_area label.
   */
  public MutableLiveData<String> getUploadStatus() {
    return projectAreaText;
  }

  public MutableLiveData<String> getSyncStatus() {
    return syncStatus;
  }

  /**
   * Returns projectContentText: the project_content label from initProjectLabels, later
   * overwritten with content by refreshBuildingWatermark.
   */
  public MutableLiveData<String> getSyncMessage() {
    return projectContentText;
  }

  public MutableLiveData<String> getSyncTip() {
    return syncTip;
  }

  /**
   * Holds the project_in_charge label.
   */
  public MutableLiveData<String> getGroupTitle() {
    return groupTitle;
  }

  public MutableLiveData<String> getGroupDesc() {
    return groupDesc;
  }

  /**
   * Returns groupIcon, which holds the project_monitor label.
   */
  public MutableLiveData<String> getGroupIcon() {
    return groupIcon;
  }

  public MutableLiveData<String> getMemberName() {
    return memberName;
  }

  /**
   * Returns extraText1, which holds the shot_time label.
   */
  public MutableLiveData<String> getMemberAvatar() {
    return extraText1;
  }

  public MutableLiveData<String> getMemberRole() {
    return memberRole;
  }

  /**
   * Returns inviteCode, which holds the weather label.
   */
  public MutableLiveData<String> getInviteCode() {
    return inviteCode;
  }

  public MutableLiveData<String> getInviteText() {
    return inviteText;
  }

  /**
   * Returns locationText2, which holds the location label.
   */
  public MutableLiveData<String> getWorkDay() {
    return locationText2;
  }

  /**
   * Returns dateText2, the location text written by the plate, sequence, remark and template-51
   * updaters.
   */
  public MutableLiveData<String> getWorkTime() {
    return dateText2;
  }

  /**
   * Returns projectLatText, which holds the project_lat label.
   */
  public MutableLiveData<String> getWorkPlace() {
    return projectLatText;
  }

  public MutableLiveData<String> getWorkNote() {
    return workNote;
  }

  /**
   * Holds the project_lng label.
   */
  public MutableLiveData<String> getAttendanceText() {
    return attendanceText;
  }

  public MutableLiveData<String> getAttendanceStatus() {
    return attendanceStatus;
  }

  /**
   * Holds the project_company label.
   */
  public MutableLiveData<String> getAttendanceTip() {
    return attendanceTip;
  }

  public MutableLiveData<String> getClockInText() {
    return clockInText;
  }

  /**
   * Holds the monitor_company label.
   */
  public MutableLiveData<String> getClockOutText() {
    return clockOutText;
  }

  public MutableLiveData<String> getOvertimeText() {
    return fontNameText;
  }

  /**
   * Returns constructionCompanyText, which holds the construction_company label.
   */
  public MutableLiveData<String> getLeaveText() {
    return constructionCompanyText;
  }

  public MutableLiveData<String> getLeaveStatus() {
    return leaveStatus;
  }

  /**
   * Returns alphaText, which holds the design_company label.
   */
  public MutableLiveData<String> getLeaveTip() {
    return alphaText;
  }

  public MutableLiveData<String> getReportText() {
    return nameText;
  }

  /**
   * Returns numberText: the survey_company label from initProjectLabels, overwritten with the
   * number text by refreshBuildingWatermark.
   */
  public MutableLiveData<String> getReportStatus() {
    return numberText;
  }

  public MutableLiveData<String> getReportTip() {
    return reportTip;
  }

  /**
   * Holds the remark label.
   */
  public MutableLiveData<String> getApprovalText() {
    return approvalText;
  }

  /**
   * Set by applyMainContent from item 12 as title, colon and content.
   */
  public MutableLiveData<String> getApprovalStatus() {
    return approvalStatus;
  }

  public MutableLiveData<Integer> getApprovalCount() {
    return approvalCount;
  }

  /**
   * Starts from PrefsStore.isWaterMarkIconClicked.
   */
  public MutableLiveData<Boolean> getApprovalFlag() {
    return approvalFlag;
  }

  /**
   * Starts false. RealTimeHandler stamps dayLabel only while this is true.
   */
  public MutableLiveData<Boolean> getApprovalEnabled() {
    return approvalEnabled;
  }

  /**
   * The full watermark's time row, kept current by startTimedRefresh.
   */
  public MutableLiveData<String> getReviewText() {
    return reviewText;
  }

  /**
   * Returns addressText3, the full watermark's location row.
   */
  public MutableLiveData<String> getReviewStatus() {
    return addressText3;
  }

  /**
   * Returns altitudeText2, the full watermark's altitude row.
   */
  public MutableLiveData<String> getReviewTip() {
    return altitudeText2;
  }

  /**
   * The full watermark's weather row.
   */
  public MutableLiveData<String> getReviewNote() {
    return reviewNote;
  }

  /**
   * Returns latLngText, the full watermark's lat/lng row.
   */
  public MutableLiveData<String> getReviewTitle() {
    return latLngText;
  }

  /**
   * Returns altitudeText3, which holds the altitude label.
   */
  public MutableLiveData<String> getHistoryText() {
    return altitudeText3;
  }

  public MutableLiveData<String> getHistoryStatus() {
    return historyStatus;
  }

  public MutableLiveData<Drawable> getBackgroundDrawable() {
    return backgroundDrawable;
  }

  public MutableLiveData<Boolean> getBackgroundEnabled() {
    return alphaFull;
  }

  public MutableLiveData<String> getFooterNote() {
    return babyAgeText;
  }

  public MutableLiveData<Boolean> getFooterVisible() {
    return footerVisible;
  }

  public MutableLiveData<String> getTitleText() {
    return titleText;
  }

  /**
   * Returns locationText3, the realtime title text, not locationText.
   */
  public MutableLiveData<String> getLocationText() {
    return locationText3;
  }

  /**
   * The Yuandao header from item 30 or the phone switch.
   */
  public MutableLiveData<String> getHeaderText() {
    return headerText;
  }

  /**
   * Returns firstLineText, the Yuandao lat/lng label; getFirstLineText returns it too.
   */
  public MutableLiveData<String> getHeaderSubtitle() {
    return firstLineText;
  }

  /**
   * The Yuandao lat/lng value.
   */
  public MutableLiveData<String> getImageText() {
    return imageText;
  }

  /**
   * The Yuandao address.
   */
  public MutableLiveData<String> getLinkText() {
    return linkText;
  }

  /**
   * The Yuandao time ticker text.
   */
  public MutableLiveData<String> getCaptionText() {
    return captionText;
  }

  /**
   * The Yuandao item-500 label.
   */
  public MutableLiveData<String> getPathText() {
    return pathText;
  }

  /**
   * Returns altitudeText: the Yuandao remark or the building altitude row, whichever wrote last.
   */
  public MutableLiveData<String> getPathCaption() {
    return altitudeText;
  }

  public MutableLiveData<String> getSubtitleText() {
    return subtitleText;
  }

  /**
   * Returns dateText4: the weekday for the everyday mood, or the day number for the art date.
   */
  public MutableLiveData<String> getDateText() {
    return dateText4;
  }

  /**
   * Returns secondaryText: the dot date for the everyday mood, or the year-month and weekday for
   * the art date.
   */
  public MutableLiveData<String> getTimeText() {
    return secondaryText;
  }

  public MutableLiveData<Integer> getCountValue() {
    return countValue;
  }

  /**
   * Returns nameText2, the spring-mood 2 name part.
   */
  public MutableLiveData<String> getNameText() {
    return nameText2;
  }

  /**
   * Returns dateText5, a SpringMoodUtil date text or the first mood word.
   */
  public MutableLiveData<String> getGroupText() {
    return dateText5;
  }

  /**
   * Returns animalText, a zodiac text or the second mood word.
   */
  public MutableLiveData<String> getRoleText() {
    return animalText;
  }

  /**
   * Returns stringValueF, the first date part from updateWatermarkText.
   */
  public MutableLiveData<String> getTemperatureText() {
    return stringValueF;
  }

  /**
   * Returns altitudeText4, the second date part.
   */
  public MutableLiveData<String> getAltitudeText() {
    return altitudeText4;
  }

  /**
   * The third date part.
   */
  public MutableLiveData<String> getLatitudeText() {
    return latitudeText;
  }

  /**
   * Returns longitudeText, the hour part.
   */
  public MutableLiveData<String> getLongitudeText() {
    return longitudeText;
  }

  /**
   * Returns noteText, the minute part.
   */
  public MutableLiveData<String> getNoteText() {
    return noteText;
  }

  /**
   * Returns remarkText2, the second part.
   */
  public MutableLiveData<String> getRemarkText() {
    return remarkText2;
  }

  /**
   * Set to a single dot by the constructor.
   */
  public MutableLiveData<String> getStatusText() {
    return statusText;
  }

  /**
   * Returns addressLabel, set to a colon by the constructor.
   */
  public MutableLiveData<String> getStateText() {
    return addressLabel;
  }

  /**
   * The lunar date and weather text; getTextThree returns it too.
   */
  public MutableLiveData<String> getContentText() {
    return contentText;
  }

  public MutableLiveData<Float> getContentScale() {
    return contentScale;
  }

  public MutableLiveData<Boolean> getContentVisible() {
    return contentVisible;
  }

  public MutableLiveData<Drawable> getContentDrawable() {
    return contentDrawable;
  }

  public MutableLiveData<Float> getContentAlpha() {
    return contentAlpha;
  }

  public MutableLiveData<Boolean> getContentEnabled() {
    return contentEnabled;
  }

  public MutableLiveData<Integer> getContentCount() {
    return contentCount;
  }

  // Every type is treated as supported.
  public boolean isSupportedWatermarkType(String type) {
    DebugLog.logWithCaller("type", "=====" + type);
    if (!TextUtils.equals(type, "water_mark_des_34") && !TextUtils.equals(type, "water_mark_des_full") && !TextUtils.equals(type,
        "water_mark_des_general") && !TextUtils.equals(type, "water_mark_des_big_time") && !TextUtils.equals(type,
        "water_mark_des_time") && !TextUtils.equals(type, "water_mark_des_building") && !TextUtils.equals(type,
        "water_mark_des_travel") && !TextUtils.equals(type, "water_mark_des_mood_everyday") && !TextUtils.equals(type,
        "water_mark_des_baby_2") && !TextUtils.equals(type, "water_mark_des_baby_3")) {
      TextUtils.equals(type, "water_mark_des_mood_spring1");
    }

    return true;
  }

  /**
   * Returns addressText2, the logo url or the hidden marker.
   */
  public MutableLiveData<String> getLabelText() {
    return addressText2;
  }

  /**
   * The date, lunar date and short time line.
   */
  public MutableLiveData<String> getLabelStatus() {
    return labelStatus;
  }

  /**
   * Returns dayLabel2, the baby planet or lunar date.
   */
  public MutableLiveData<String> getLabelTitle() {
    return dayLabel2;
  }

  /**
   * Returns monthText, the baby height line.
   */
  public MutableLiveData<String> getLabelSubtitle() {
    return monthText;
  }

  /**
   * Returns stringLiveDataCn, the baby weight line.
   */
  public MutableLiveData<String> getLabelNote() {
    return stringLiveDataCn;
  }

  /**
   * Returns hourText, the baby growth diary.
   */
  public MutableLiveData<String> getLabelTip() {
    return hourText;
  }

  /**
   * Returns minuteText, the weather text.
   */
  public MutableLiveData<String> getLabelDesc() {
    return minuteText;
  }

  private String buildDateText() {
    if (!PrefsStore.isBabyPlanetChineseChecked()) {
      return AppConfig.hiddenContentText;
    } else {
      // A saved timestamp of 0 means now. The planet option formats month and day from Calendar,
      // whose months count from 0, so the month is raised by 1 (January reads 0 and shows 1);
      // otherwise the lunar date is used.
      Date date = PrefsStore.getTimeStamp() == 0L ? new Date(System.currentTimeMillis()) : new Date(PrefsStore.getTimeStamp());
      Calendar calendar = Calendar.getInstance();
      calendar.setTime(date);
      return TextUtils.equals(PrefsStore.getPlanOrChinese(), getString2(R.string.planet)) ? CommonUtils.DateUtils2.formatMonthDay(calendar.get(2) + 1, calendar.get(5)) : LunarUtils.getLunarDate(date.getTime());
    }
  }

  private String buildStatureText() {
    // The label, a space and the saved value, or the hidden marker when unchecked; the weight and
    // diary builders below follow the same rule.
    return !PrefsStore.isBabyHeightChecked() ? AppConfig.hiddenContentText : getString2(R.string.stature) + " " + PrefsStore.getBabyHeight();
  }

  private String buildWeightText() {
    return !PrefsStore.isBabyWeightChecked() ? AppConfig.hiddenContentText : getString2(R.string.weight) + " " + PrefsStore.getBabyWeight();
  }

  private String buildNameText() {
    return !PrefsStore.isBabyGrowthDiaryChecked() ? AppConfig.hiddenContentText : PrefsStore.getBabyGrowthDiary();
  }

  public MutableLiveData<Boolean> getLabelVisible() {
    return labelVisible;
  }

  /**
   * Returns babyVisible, true only when every baby is shown.
   */
  public MutableLiveData<Boolean> getLabelEnabled() {
    return babyVisible;
  }

  /**
   * Returns babyNameText2: the saved location, or the default title when location is off.
   */
  public MutableLiveData<String> getLabelCaption() {
    return babyNameText2;
  }

  /**
   * Returns cityText, the capture date set by loadBabyWatermarkTime.
   */
  public MutableLiveData<String> getLabelHint() {
    return cityText;
  }

  /**
   * The second baby's line for baby_3.
   */
  public MutableLiveData<String> getLabelValue() {
    return babyName2;
  }

  /**
   * The third baby's line for baby_3.
   */
  public MutableLiveData<String> getLabelExtra() {
    return babyName3;
  }

  /**
   * True for two or three babies on baby_3.
   */
  public MutableLiveData<Boolean> getLabelFlag() {
    return babyVisible2;
  }

  /**
   * True only for three babies on baby_3.
   */
  public MutableLiveData<Boolean> getLabelActive() {
    return babyVisible3;
  }

  public MutableLiveData<Boolean> getLabelSelected() {
    return labelSelected;
  }

  public MutableLiveData<Boolean> getLabelChecked() {
    return labelChecked;
  }

  /**
   * Returns accuracyText, the law title text.
   */
  public MutableLiveData<String> getExtraText() {
    return accuracyText;
  }

  /**
   * Returns compassVisible, the law theme text.
   */
  public MutableLiveData<String> getExtraStatus() {
    return compassVisible;
  }

  /**
   * Returns gridColor, the law tip text.
   */
  public MutableLiveData<String> getExtraTip() {
    return gridColor;
  }

  /**
   * Returns identifierValue, the law identifier number.
   */
  public MutableLiveData<String> getExtraNote() {
    return identifierValue;
  }

  /**
   * Returns identifierShown, the law identifier flag.
   */
  public MutableLiveData<Boolean> getExtraVisible() {
    return identifierShown;
  }

  /**
   * Returns badgeShown, the law title flag.
   */
  public MutableLiveData<Boolean> getExtraEnabled() {
    return badgeShown;
  }

  /**
   * Returns lawThemeShown, the law theme flag.
   */
  public MutableLiveData<Boolean> getExtraFlag() {
    return lawThemeShown;
  }

  /**
   * Returns lawLocationShown, the law location flag.
   */
  public MutableLiveData<Boolean> getExtraActive() {
    return lawLocationShown;
  }

  /**
   * Returns lawTipShown, the law tip flag.
   */
  public MutableLiveData<Boolean> getExtraSelected() {
    return lawTipShown;
  }

  public MutableLiveData<Boolean> getExtraChecked() {
    return extraChecked;
  }

  public void requestUserStatus(String groupId, String userId, RequestObserver<BaseResponse<UserStatus>> observer) {
    // Goes through getNetworkService, so the service can be replaced or recreated before each
    // request; the caller's observer receives the result.
    getNetworkService().requestUserStatus(groupId, userId).subscribe(observer);
  }

  public void requestWorkGroupSyncList(String groupId, RequestObserver<BaseResponse<WorkGroupSyncList>> observer) {
    getNetworkService().requestWorkGroupSyncList(groupId).subscribe(observer);
  }

  /**
   * Returns leftItemShown, whether watermark 44's title row is checked.
   */
  public MutableLiveData<Boolean> getUserVisible() {
    return leftItemShown;
  }

  /**
   * Returns rightItemShown, whether watermark 44's part row is checked.
   */
  public MutableLiveData<Boolean> getUserEnabled() {
    return rightItemShown;
  }

  /**
   * Returns ratioText, watermark 44's timed shot-time text.
   */
  public MutableLiveData<String> getUserName() {
    return ratioText;
  }

  /**
   * Returns shotTimeShown, watermark 44's shot-time flag.
   */
  public MutableLiveData<Boolean> getUserFlag() {
    return shotTimeShown;
  }

  /**
   * Returns formatText, watermark 44's lat/lng text.
   */
  public MutableLiveData<String> getUserTitle() {
    return formatText;
  }

  /**
   * Returns latLngShown, watermark 44's lat/lng flag.
   */
  public MutableLiveData<Boolean> getUserActive() {
    return latLngShown;
  }

  /**
   * Returns flashText, watermark 44's title and content joined with a colon.
   */
  public MutableLiveData<String> getUserNote() {
    return flashText;
  }

  /**
   * Returns modeText, watermark 44's part and content joined with a colon.
   */
  public MutableLiveData<String> getUserTip() {
    return modeText;
  }

  public MutableLiveData<String> getUserDesc() {
    return azimuthValue;
  }

  public MutableLiveData<Float> getUserScale() {
    return userScale;
  }

  protected void loadWatermarkContent(boolean isProjectWatermark) {
    // A selected group watermark comes first; without one, the cloud template id decides the
    // source.
    watermarkContent = PrefsStore.WorkGroupSettings.getGroupWatermarkSelect();
    try {
      if (watermarkContent != null) {
        WorkGroupRecordDao workGroupRecordDao = StoreLocator.getService(WorkGroupRecordDao.class);
        WorkGroupWaterMarkEntity entity;
        // Only a stored record with non-empty content is compared; without one, the selection is
        // kept as is.
        if ((entity = workGroupRecordDao.getByKey(watermarkContent.getId())) != null && !TextUtils.isEmpty(entity.getContent())) {
          String newDataStr = entity.getContent();
          String oldDataStr = GsonHolder.getGson().toJson(this.watermarkContent);
          // Compares the selection's JSON with the database copy. If they differ, the database
          // version is parsed and saved back as the selection.
          if (!TextUtils.equals(oldDataStr, newDataStr)) {
            this.watermarkContent = new Gson().fromJson(entity.getContent(), WatermarkContent.class);
            PrefsStore.WorkGroupSettings.setGroupWatermarkSelect(this.watermarkContent);
          }

          if (this.watermarkContent != null && this.watermarkContent.getItems() != null) {
            for (WatermarkContent.ItemsBean itemsBean : this.watermarkContent.getItems()) {
              // Each item is prepared for editing after the compare, whether or not it changed.
              WatermarkContentUtils.prepareItemEdit(itemsBean);
            }
          }
        }
      } else {
        String id = PrefsStore.getCloudWaterMarkId();
        // Cloud id 20 reads the selected project watermark; other ids go through
        // WatermarkDataProcessor.
        if (id.equals("20")) {
          this.watermarkContent = WaterMarkUtil.getSelectedProjectWaterMark();
        } else {
          this.watermarkContent = WatermarkDataProcessor.getInstance().readWatermark(id);
        }

        // Cloud content's items are published at once; the group branch publishes nothing here.
        TodayApplication.getApplicationModel().setWatermarkItems(this.watermarkContent.getItems());
      }
    } catch (Exception e) {
      // Any exception, for example a null result from the reader reaching getItems, leaves
      // watermarkContent null.
      this.watermarkContent = null;
    }
    if (this.watermarkContent == null) {
      // Null content makes refreshWatermarkContent load or build secondary content for templates
      // 46 and check-in.
      refreshWatermarkContent();
    }
  }

    protected void refreshWatermarkContent() {
        DebugLog.logWithCaller("water_mark_des_46", "=======" + PrefsStore.getWaterMarkName());
        // Other template names leave secondaryWatermarkContent untouched.
        String waterMarkName = PrefsStore.getWaterMarkName();

        if (TextUtils.equals(waterMarkName, "water_mark_des_46")) {
            this.secondaryWatermarkContent = PrefsStore.getWatermarkContent("water_mark_des_46");

            // Missing content, or content with no logo and an empty item list, is rebuilt from
            // template 46's preview items; the result is saved back every time.
            if (this.secondaryWatermarkContent == null || (null == this.secondaryWatermarkContent.getLogo() && this.secondaryWatermarkContent.getItems() != null && this.secondaryWatermarkContent.getItems().size() == 0)) {
                this.secondaryWatermarkContent = WatermarkContentUtils.buildContentForItems("46", WatermarkContentUtils.getPreviewItemsForTemplate("46"));
            }
            PrefsStore.saveWatermarkContent("water_mark_des_46", this.secondaryWatermarkContent);
        } else if (TextUtils.equals(waterMarkName, "water_mark_des_check_in")) {
            this.secondaryWatermarkContent = PrefsStore.getWatermarkContent("water_mark_des_check_in");

            if (this.secondaryWatermarkContent == null) {
                // No saved check-in content yet: build the default one from the stored settings
                this.secondaryWatermarkContent = WatermarkContentUtils.buildContentForItems("21", WatermarkContentUtils.getPreviewItemsForTemplate("21"));
                // The check-in default uses template 21's preview items, overlaid with lat/lng,
                // tip, weather and identifier (style 4100) from the stored settings, and is saved
                // so later calls load it instead.
                List<WatermarkContent.ItemsBean> items = this.secondaryWatermarkContent.getItems();
                for (WatermarkContent.ItemsBean bean : items) {
                    if (bean.getId() == 3) {
                        bean.setSwitchStatus(PrefsStore.CheckInSettings.isLatLngShow());
                        bean.setStyle(PrefsStore.CheckInSettings.getLatLngType());
                    } else if (bean.getId() == 12) {
                        bean.setSwitchStatus(PrefsStore.CheckInSettings.isCheckInTipShow());
                        bean.setContent(PrefsStore.CheckInSettings.getCheckInTip());
                    } else if (bean.getId() == 4) {
                        bean.setSwitchStatus(PrefsStore.CheckInSettings.isCheckInWeatherShow());
                        bean.setStyle(PrefsStore.CheckInSettings.getCheckInWeatherType());
                    } else if (bean.getId() == 410) {
                        bean.setSwitchStatus(PrefsStore.getBooleanByKey(R.string.key_10_identifier_switch));
                        bean.setStyle(4100);
                    }
                }
                PrefsStore.saveWatermarkContent("water_mark_des_check_in", this.secondaryWatermarkContent);
            }
        }
    }

    // Scales the alpha channel of the color by the given factor
    private final int applyAlpha(int color, float factor) {
        // Only the alpha channel is scaled and truncated to an int, e.g. 255 times 0.5 gives 127,
        // and 128 times 0.7 gives 89; callers pass factors from 0.1 to 0.9, so the result stays
        // within 0 to 255.
        return Color.argb((int) ((float) Color.alpha(color) * factor), Color.red(color), Color.green(color), Color.blue(color));
    }

    public void loadGroupWatermark(final FragmentActivity activity, final DataCallback<GroupWatermarkInfoAll> resultCallback) {
        // Without a group id the method returns without calling the callback.
        String groupId = PrefsStore.WorkGroupSettings.getGroupId();
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        requestGroupWatermark(activity, resultCallback, PrefsStore.WorkGroupSettings.getWechatUserId(), false);
    }

    public void loadGroupWatermark(final FragmentActivity activity, final boolean showLoading, final DataCallback<GroupWatermarkInfoAll> resultCallback) {
        String groupId = PrefsStore.WorkGroupSettings.getGroupId();
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        // Same as the overload above, but showLoading is passed through to RequestObserver.
        requestGroupWatermark(activity, resultCallback, PrefsStore.WorkGroupSettings.getWechatUserId(), showLoading);
    }

    private void requestGroupWatermark(final FragmentActivity activity, final DataCallback<GroupWatermarkInfoAll> resultCallback, String userId, boolean showLoading) {
        // Uses the networkService field directly; the showLoading flag goes to RequestObserver.
        this.networkService.requestGroupWatermarkInfoAll(userId).subscribe(new RequestObserver(this, showLoading) {
            @Override
            public void onSuccess(Object response) {
                handleResponse((BaseResponse<GroupWatermarkInfoAll>) response);
            }

            public void handleResponse(BaseResponse<GroupWatermarkInfoAll> baseResponse) {
                super.onSuccess(baseResponse);
                if (baseResponse == null || baseResponse.data == null) {
                    return;
                }
                // Status -1 goes to handleLoginFailure with the activity, and the callback is not
                // called; a null response or null data also skips it.
                if (baseResponse.data.getStatus() == -1) {
                    WorkGroupManager.getInstance().handleLoginFailure(baseResponse.data.getStatus(), activity);
                } else {
                    resultCallback.onDataBack(baseResponse.data);
                }
            }

            @Override
            public void onError(Throwable th) {
                super.onError(th);
                // On error, the callback receives null.
                resultCallback.onDataBack(null);
            }
        });
    }

    public boolean checkActiveGroup() {
        // Returns false when there is no current group; with one, it also sets booleanLiveDataQ to
        // false.
        if (PrefsStore.WorkGroupSettings.getCurrentGroup() == null) {
            return false;
        }
        this.booleanLiveDataQ.setValue(false);
        return true;
    }

    public MutableLiveData<Drawable> getBackgroundDrawable2() {
        return this.animalIcon;
    }

    public MutableLiveData<String> getTopText() {
        return this.zhanThemeText;
    }

    public MutableLiveData<Boolean> getTopVisible() {
        return this.zhanThemeShown;
    }

    public MutableLiveData<String> getBottomText() {
        return this.bottomText;
    }

    public MutableLiveData<Boolean> getBottomVisible() {
        return this.zhanTimeShown;
    }

    public MutableLiveData<Boolean> getStampVisible() {
        return this.zhanLocationShown;
    }

    public MutableLiveData<String> getStampText() {
        return this.stampText;
    }

    public MutableLiveData<Boolean> getLogoVisible() {
        return this.zhanWorkShown;
    }

    public MutableLiveData<Boolean> getAddressVisible() {
        return this.addressVisible;
    }

    public MutableLiveData<String> getWeatherText() {
        return this.stringLiveDataDn;
    }

    public MutableLiveData<String> getTimeText2() {
        return this.zhanTipText;
    }

    public MutableLiveData<String> getDateText2() {
        return this.dateText3;
    }

    public MutableLiveData<Boolean> getGroupVisible() {
        return this.zhanTipShown;
    }

    public MutableLiveData<Boolean> getTeamVisible() {
        return this.anyZhanItemEnabled;
    }

    public MutableLiveData<Boolean> getNameVisible() {
        return this.booleanLiveDataAr;
    }

    public MutableLiveData<Integer> getTopColor() {
        return this.fontSize;
    }

    public MutableLiveData<String> getNameText2() {
        return this.logoUrl;
    }

    public MutableLiveData<Float> getLogoScale() {
        return this.logoScale;
    }

    public MutableLiveData<String> getBuildingContent() {
        return this.buildingContent;
    }

    /** The building watermark's row of an item key of CameraConfig.allModeKeys, which AutoWrapColumnLayout lists: its title, where it has one, then its value. */
    public List<MutableLiveData<String>> getBuildingRow(String key) {
        // Keys are item ids as strings; each list holds the title, where the row has one, then the
        // value. Unknown keys get a new empty ArrayList; the known ones come from Arrays.asList,
        // which is fixed-size, so callers must not add or remove entries.
        switch (key) {
            case "410": return Arrays.asList(identifierTitle, identifierContent);
            case "400": return Arrays.asList(numberText);
            case "14": return Arrays.asList(projectAreaTitle, projectAreaContent);
            case "15": return Arrays.asList(projectContentTitle, projectContentText);
            case "16": return Arrays.asList(inChargeTitle, inChargeContent);
            case "17": return Arrays.asList(monitorTitle, monitorContent);
            case "1": return Arrays.asList(shotTimeText);
            case "4": return Arrays.asList(weatherText);
            case "2": return Arrays.asList(locationText);
            case "5": return Arrays.asList(altitudeText);
            case "3": return Arrays.asList(coordinateLabel, coordinateText);
            case "12": return Arrays.asList(remarkTitle, remarkContent);
            case "18": return Arrays.asList(companyTitle, companyContent);
            case "19": return Arrays.asList(monitorCompanyTitle, monitorCompanyContent);
            case "20": return Arrays.asList(constructionCompanyTitle, constructionCompanyContent);
            case "21": return Arrays.asList(designCompanyTitle, designCompanyContent);
            case "22": return Arrays.asList(surveyCompanyTitle, surveyCompanyContent);
            default: return new ArrayList<>();
        }
    }

    public MutableLiveData<Drawable> getWatermarkDrawable() {
        return this.drawableLiveDataE;
    }

    public MutableLiveData<Float> getTopAlpha() {
        return this.floatLiveDataE;
    }

    public MutableLiveData<Float> getBottomAlpha() {
        return this.alphaFactor;
    }

    public MutableLiveData<Integer> getTextSize() {
        return this.gravityValue;
    }

    public MutableLiveData<Integer> getBottomColor() {
        return this.bottomColor;
    }

    public WatermarkContent getCurrentWatermark() {
        return this.watermarkContent;
    }

    public MutableLiveData<Boolean> getVisibleFlag() {
        return this.azimuthSwitchState;
    }

    public MutableLiveData<Drawable> getCameraDrawable() {
        return this.backgroundDrawable2;
    }

    private boolean allContentHidden(String... texts) {
        // A null or empty array counts as hidden. Otherwise every text must equal the
        // content_hidden string, and a null element counts as shown.
        if (texts == null || texts.length <= 0) {
            return true;
        }

        for (int i = 0; i < texts.length; i++) {
            if (!TextUtils.equals(texts[i], getString2(R.string.content_hidden))) {
                return false;
            }
        }
        return true;
    }

    private void applyCornerBackground(MutableLiveData<Drawable> advanceLiveData, boolean filled, boolean fullCorner, boolean topOnly, boolean forceWhite) {
        String fillColor;
        // filled chooses between two fill strings and forceWhite overrides both; if parsing fails,
        // the fallback color string is used.
        if (filled) {
            fillColor = "#00ffffff";
        } else {
            fillColor = "80ededed";
        }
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

        // Each half holds two corners' x and y radii, so fullCorner rounds the top pair and
        // topOnly the bottom pair.
        float[] topCorners = fullCorner ? allCorners : noCorners;
        float[] bottomCorners = topOnly ? allCorners : noCorners;
        float[] corners = ArrayUtils.addAll(topCorners, bottomCorners);

        // An unobstructed watermark gets no rounded corners.
        if (!PrefsStore.isUnobstructedWaterMark()) {
            drawable.setCornerRadii(corners);
        }

        advanceLiveData.setValue(drawable);
    }

    public MutableLiveData<String> getCaptureTimeSource() {
        return filterHint;
    }

    public MutableLiveData<String> getRemarkText2() {
        return this.line2Text;
    }

    public MutableLiveData<SpannableStringBuilder> getStyledText() {
        return this.richLine3Text;
    }

    public MutableLiveData<String> getLaneText() {
        return this.dateLine;
    }

    public MutableLiveData<String> getProjectText() {
        return this.line5Text;
    }

    public MutableLiveData<String> getCompanyText() {
        return this.companyText;
    }

    public MutableLiveData<String> getPersonText() {
        return this.line7Text;
    }

    public MutableLiveData<String> getGroupText2() {
        return this.groupText;
    }

    public MutableLiveData<String> getTeamText() {
        return this.azimuthText;
    }

    public MutableLiveData<String> getWorkText() {
        return this.customText2;
    }

    public MutableLiveData<Boolean> getEditableFlag() {
        return this.booleanLiveDataAt;
    }

    public MutableLiveData<Boolean> getSignVisible() {
        return this.booleanLiveDataAu;
    }

    public MutableLiveData<String> getSourceText() {
        return this.identifierValue2;
    }

    public MutableLiveData<String> getLocationText2() {
        return this.identifierName;
    }

    public MutableLiveData<String> getExtraText2() {
        return this.extraText2;
    }

    public MutableLiveData<Boolean> getEnableFlag() {
        return this.booleanLiveDataAx;
    }

    /**
     * Creates a new params object on each call; updaters read it once into a local and reuse that
     * value.
     */
    protected long getCaptureTime() {
        // Capture time comes from the picture builder's params, not from the system clock.
        return PictureBuilderManager.INSTANCE.getSource().createPictureParams().getBaseTime();
    }

    protected String formatBabyInfo(BabyInfoEntity baby) {
        // A protected hook: the baby's name and birthday from WatermarkBabyUtil.
        return WatermarkBabyUtil.getBabyNameAndBirthday(baby);
    }

    protected String formatBabyList(List<BabyInfoEntity> babies, boolean showNameAndBirthday) {
        // True gives the birthday summary; false gives the names and birthdays.
        if (showNameAndBirthday) {
            return WatermarkBabyUtil.getBabyBirthdaySummary(babies);
        }
        return WatermarkBabyUtil.getBabyNamesAndBirthdays(babies);
    }

    protected String[] buildDateTimeArray() {
        // Element 0 is the saved date and element 1 the year-month; updateUserData joins them to
        // the baby text.
        long timeStamp = PrefsStore.getTimeStamp();
        String date = CommonUtils.DateUtils2.formatDate(new Date(timeStamp));
        String month = CommonUtils.DateUtils2.getY_m(timeStamp);
        return new String[]{date, month};
    }

    protected WeatherInfo getWeatherInfo() {
        // The current weatherData value, null until something sets it.
        return weatherData.getValue();
    }

    protected void addItemBean(List<WatermarkContent.ItemsBean> list, WatermarkContent.ItemsBean itemsBean) {
        // The default copies the item as setWatermarkItems does for every other item.
        list.add(WatermarkItemFactory.copyItem(itemsBean));
    }

    // Refreshes the watermark once a minute while enabled
    class RealTimeHandler extends Handler {

        public RealTimeHandler(Looper looper) {
            super(looper);

        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // After onCleared this does nothing and posts nothing, which ends the loop.
            if (cameraFlagA) {
                Logger.instance.logFatal("BaseBizViewModel", "update real time");
                // With approvalEnabled on and booleanLiveDataP off, dayLabel is also stamped with
                // the current millis before the refresh. With approvalEnabled off, only the
                // refresh runs. While booleanLiveDataP is true, nothing is refreshed.
                if (isSupportedWatermarkType(PrefsStore.getWaterMarkName())
                        && getApprovalEnabled().getValue()
                        && !booleanLiveDataP.getValue()) {
                    Logger.instance.logFatal("BaseBizViewModel", "update real time ");
                    dayLabel.setValue(String.valueOf(System.currentTimeMillis()));
                    updateWatermarkText();
                    updateUserData();
                } else if (isSupportedWatermarkType(PrefsStore.getWaterMarkName())
                        && !booleanLiveDataP.getValue()) {
                    Logger.instance.logFatal("BaseBizViewModel", "update real time");
                    updateWatermarkText();
                    updateUserData();
                }
                // Re-posts itself after 60,000 ms whichever branch ran, as long as cameraFlagA
                // holds.
                sendEmptyMessageDelayed(0, 60 * 1000);
            }
        }
    }
}
