package com.calvelin.xcamera.ui.camera;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;

import com.calvelin.android.framework.log.EventTimer;
import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.xcamera.AppConfig;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;
import com.calvelin.xcamera.data.model.bean.BizOperationInfo;
import com.calvelin.xcamera.data.model.bean.FilterInfo;
import com.calvelin.xcamera.data.model.bean.WeatherInfo;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil;
import com.calvelin.xcamera.ui.workspace.WorkGroupManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import xhey.com.common.utils.CommonUtils;
import xhey.com.network.interceptor.RetryInterceptor;

public abstract class WatermarkViewModel extends BaseViewModel2 {
   /**
    * A holder made without an initial value returns null from getValue() until it is first set.
    * Unboxing a Boolean or Integer from one before then throws NullPointerException.
    */
   private MutableLiveData<Boolean> loadingState2 = new MutableLiveData<>();
   protected MutableLiveData<String> addressLabel = new MutableLiveData<>();
   protected MutableLiveData<String> statusText = new MutableLiveData<>();
   protected MutableLiveData<String> dateText5 = new MutableLiveData<>();
   protected MutableLiveData<String> animalText = new MutableLiveData<>();
   protected MutableLiveData<Boolean> booleanLiveDataB = new MutableLiveData<>(false);
   protected MutableLiveData<String> pathText = new MutableLiveData<>();
   protected MutableLiveData<String> altitudeText = new MutableLiveData<>();
   protected MutableLiveData<String> addressText = new MutableLiveData<>();
   protected MutableLiveData<String> previewDesc = new MutableLiveData<>();
   protected MutableLiveData<Integer> intLiveDataA = new MutableLiveData<>();
   protected MutableLiveData<Boolean> flagLiveData = new MutableLiveData<>();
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
         setTextIfChanged(value);
      }

      public void setTextIfChanged(String text) {
         // TextUtils.equals counts two nulls as equal. Setting null while the value is still null,
         // its starting state, notifies no observer.
         if (TextUtils.equals(this.getValue(), text)) {
            return;
         }
         // This must call the super method. Calling setValue here would re-enter the override and
         // recurse without end.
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
   protected MutableLiveData<String> filterHint = new MutableLiveData<>();
   protected MutableLiveData<Boolean> booleanLiveDataL = new MutableLiveData<>();
   protected MutableLiveData<Integer> filterLevel = new MutableLiveData<>();
   protected MutableLiveData<String> filterTitle = new MutableLiveData<>();
   protected MutableLiveData<Integer> colorIndex = new MutableLiveData<>();
   private MutableLiveData<Boolean> activeState = new MutableLiveData<>();
   protected MutableLiveData<String> dateText = new MutableLiveData<>();
   protected MutableLiveData<String> stringLiveDataBb = new MutableLiveData<>();
   protected MutableLiveData<String> projectAreaText = new MutableLiveData<>();
   protected MutableLiveData<String> stringLiveDataBd = new MutableLiveData<>();
   public MutableLiveData<WatermarkItemInfo> dialogAction = new MutableLiveData<>();
   protected MutableLiveData<String> projectContentText = new MutableLiveData<>();
   protected MutableLiveData<String> stringLiveDataBf = new MutableLiveData<>();
   public MutableLiveData<WatermarkItemInfo> areaSection = new MutableLiveData<>();
   protected MutableLiveData<String> groupTitle = new MutableLiveData<>();
   public MutableLiveData<WatermarkItemInfo> contentSection = new MutableLiveData<>();
   protected MutableLiveData<String> groupDesc = new MutableLiveData<>();
   protected MutableLiveData<String> groupIcon = new MutableLiveData<>();
   public MutableLiveData<WatermarkItemInfo> dialogConfirm = new MutableLiveData<>();
   protected MutableLiveData<String> memberName = new MutableLiveData<>();
   protected MutableLiveData<String> extraText1 = new MutableLiveData<>();
   protected MutableLiveData<String> memberRole = new MutableLiveData<>();
   public MutableLiveData<WatermarkItemInfo> watermarkItem1Value = new MutableLiveData<>();
   protected MutableLiveData<String> inviteCode = new MutableLiveData<>();
   protected MutableLiveData<String> inviteText = new MutableLiveData<>();
   public MutableLiveData<WatermarkItemInfo> dialogDismiss = new MutableLiveData<>();
   protected MutableLiveData<String> locationText2 = new MutableLiveData<>();
   protected MutableLiveData<String> dateText2 = new MutableLiveData<>();
   public MutableLiveData<WatermarkItemInfo> watermarkItem2Value = new MutableLiveData<>();
   protected MutableLiveData<String> projectLatText = new MutableLiveData<>();
   public MutableLiveData<WatermarkItemInfo> dialogShow = new MutableLiveData<>();
   protected MutableLiveData<String> stringLiveDataBr = new MutableLiveData<>();
   protected MutableLiveData<String> attendanceText = new MutableLiveData<>();
   public MutableLiveData<WatermarkItemInfo> watermarkItem3Value2 = new MutableLiveData<>();
   protected MutableLiveData<String> attendanceStatus = new MutableLiveData<>();
   protected MutableLiveData<String> altitudeText3 = new MutableLiveData<>();
   public MutableLiveData<WatermarkItemInfo> locationSection = new MutableLiveData<>();
   protected MutableLiveData<String> stringLiveDataBv = new MutableLiveData<>();
   protected MutableLiveData<String> attendanceTip = new MutableLiveData<>();
   public MutableLiveData<WatermarkItemInfo> latSection = new MutableLiveData<>();
   protected MutableLiveData<String> clockInText = new MutableLiveData<>();
   protected MutableLiveData<String> clockOutText = new MutableLiveData<>();
   public MutableLiveData<WatermarkItemInfo> lngSection = new MutableLiveData<>();
   protected MutableLiveData<String> fontNameText = new MutableLiveData<>();
   protected MutableLiveData<String> constructionCompanyText = new MutableLiveData<>();
   public MutableLiveData<WatermarkItemInfo> altitudeSection = new MutableLiveData<>();
   protected MutableLiveData<String> leaveStatus = new MutableLiveData<>();
   protected MutableLiveData<String> alphaText = new MutableLiveData<>();
   public MutableLiveData<WatermarkItemInfo> projectCompanySection = new MutableLiveData<>();
   protected MutableLiveData<String> nameText = new MutableLiveData<>();
   protected MutableLiveData<String> numberText = new MutableLiveData<>();
   public MutableLiveData<WatermarkItemInfo> monitorCompanySection = new MutableLiveData<>();
   protected MutableLiveData<String> reportTip = new MutableLiveData<>();
   protected MutableLiveData<String> constructionCompanySection = new MutableLiveData<>();
   public MutableLiveData<WatermarkItemInfo> approvalText = new MutableLiveData<>();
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
   /**
    * This is set to true in the constructor and to false in onCleared, so it is true only until
    * the view model is cleared.
    */
   private boolean cameraFlagA;

   /**
    * Every setValue below runs LiveData's main-thread check, so this view model must be
    * constructed on the main thread or it throws IllegalStateException. Each holder assigned here
    * must be created before the setValue calls further down use it.
    */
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
      this.stringLiveDataDi = new MutableLiveData<>();
      this.booleanLiveDataAk = new MutableLiveData<>();
      this.bottomText = new MutableLiveData<>();
      this.booleanLiveDataAl = new MutableLiveData<>();
      this.stringLiveDataDk = new MutableLiveData<>();
      this.booleanLiveDataAm = new MutableLiveData<>();
      this.stampText = new MutableLiveData<>();
      this.booleanLiveDataAn = new MutableLiveData<>();
      this.addressText4 = new MutableLiveData<>();
      this.stringLiveDataDn = new MutableLiveData<>();
      this.addressVisible = new MutableLiveData<>();
      this.stringLiveDataDo = new MutableLiveData<>();
      this.dateText3 = new MutableLiveData<>();
      this.booleanLiveDataAp = new MutableLiveData<>();
      this.anyZhanItemEnabled = new MutableLiveData<>();
      this.booleanLiveDataAr = new MutableLiveData<>();
      // Color.parseColor("#FFFFFF") yields 0xFFFFFFFF, opaque white, which is -1 as a Java int.
      // The holder keeps an ARGB color int, not a size.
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
      this.cornerRadius = 24.0f;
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
      // This label ends in a full-width colon (U+FF1A), unlike the ASCII ":" set on addressLabel
      // later in the constructor.
      this.stringLiveDataEy = new MutableLiveData<>(UiUtils.getString(R.string.location) + "：");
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
      // The feature flag is read once for each view model instance.
      this.cameraFlagD = TodayApplication.getApplicationModel().isFeatureEnabled();
      // This is paired with the end call on the last line of the constructor under the same key;
      // if one key changes, the other must too. An exception in between leaves the timer open.
      EventTimer.INSTANCE.begin("BaseBizViewModel.init");
      this.booleanLiveDataAs.setValue(false);
      this.stringLiveDataDr.setValue("");
      // Replaces the 24f assigned above with 6 dp converted to pixels for the app's display.
      this.cornerRadius = CommonUtils.DensityUtil.dpToPx(TodayApplication.appContext, 6.0f);
      this.azimuthSwitchState.setValue(true);
      // The token is read once here. A later change to the work group token does not reach this
      // field.
      this.cameraStringB = WorkGroupManager.getInstance().token;
      this.networkService = createNetworkService();
      // This is a snapshot of the base URL at construction. Later changes to
      // RetryInterceptor.currentBaseUrl are not reflected in cachedBaseUrl.
      this.cachedBaseUrl = RetryInterceptor.currentBaseUrl;
      this.floatLiveDataE.setValue(Float.valueOf(0.3f));
      this.alphaFactor.setValue(Float.valueOf(1.0f));
      this.gravityValue.setValue(0);
      // These run inside the constructor. Any setValue later in the constructor overwrites what
      // they set on the same holder.
      loadWatermarkContent(true);
      loadPreferences();
      initProjectLabels();
      this.statusText.setValue(".");
      this.addressLabel.setValue(":");
      this.dateText5.setValue(getString2(R.string.data_default));
      this.animalText.setValue(getString2(R.string.data_default));
      this.animalIcon.setValue(ContextCompat.getDrawable(TodayApplication.appContext, R.drawable.watermark_cn_time_shu));
      this.loadingState2.setValue(false);
      this.booleanLiveDataK.setValue(false);
      this.booleanLiveDataP.setValue(false);
      this.babyVisible.setValue(false);
      this.babyVisible2.setValue(false);
      this.babyVisible3.setValue(false);
      this.booleanLiveDataU.setValue(false);
      this.booleanLiveDataAb.setValue(PrefsStore.LawSettings.isEnabled());
      applyLawEnforceContent(false);
      loadWatermark44Items(false);
      loadWatermark45Items(false);
      this.booleanLiveDataAc.setValue(false);
      this.booleanLiveDataAj.setValue(false);
      this.altitudeFlag.setValue(false);
      this.longLiveData.setValue(PrefsStore.WorkGroupSettings.getSavedTime());
      this.floatLiveDataD.setValue(Float.valueOf(-1.0f));
      this.booleanLiveDataAr.setValue(false);
      this.addressText2.setValue(AppConfig.hiddenContentText);
      this.booleanLiveDataAy.setValue(false);
      Looper mainLooper = Looper.getMainLooper();
      // The handler is bound to the main looper, so its messages run on the thread where
      // LiveData.setValue is allowed.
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
      // Marks this instance as cleared through cameraFlagA.
      this.cameraFlagA = false;
   }

   private void loadPreferences() {
      // This is an exact float comparison. 0.75 (3/4) is exactly representable in binary, so a
      // stored 0.75 matches. A ratio that rounds differently, such as 0.7499, reads as false.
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
      // This goes through the equality check on errorMessage. A null name sends nothing, since
      // errorMessage starts as null.
      this.errorMessage.setValue(PrefsStore.getWaterMarkName());
      this.filterLevel.setValue(100);
      this.intLiveDataC.setValue(0);
      this.intLiveDataD.setValue(0);
      this.intLiveDataE.setValue(0);
   }

   /**
    * Stores the text as given, null included. The constructor starts this field as "".
    */
   public void setCurrentText(String str) {
      this.cameraStringA = str;
   }

   /**
    * filter must not be null. An empty or null path returns null without touching any LiveData.
    * The method calls setValue, so it must run on the main thread.
    */
   public Bitmap decodeFilterBitmap(FilterInfo filter) {
      if (TextUtils.isEmpty(filter.path)) {
         return null;
      }
      AssetManager assets = TodayApplication.appContext.getAssets();
      Bitmap decodeStream = null;
      try {
         // The path is relative to the assets root of the app package.
         InputStream open = assets.open(filter.path);
         // decodeStream returns null when the data is not a decodable image, and that null is
         // still set on bitmapLiveData below.
         decodeStream = BitmapFactory.decodeStream(open);
         open.close();
         this.bitmapLiveData.setValue(decodeStream);
         this.stringLiveDataAv.setValue(filter.name);
         return decodeStream;
      } catch (IOException e) {
         // If open fails, null is returned. If only close fails, the decoded bitmap is returned,
         // but bitmapLiveData and stringLiveDataAv were never set.
         e.printStackTrace();
         return decodeStream;
      }
   }

   // Refreshes the date and time texts from the capture time.
   protected void updateWatermarkText() {
      // Every text below derives from this one timestamp, so the date and time parts stay
      // consistent within one refresh.
      long captureTime = getCaptureTime();
      String dateText = CommonUtils.DateUtils.getDateText(captureTime);
      String timeText = CommonUtils.DateUtils.getTimeText(captureTime);
      // Splitting takes a regex, so the dot is escaped. An unescaped "." matches every character
      // and leaves an empty array. The date text must have at least three dot-separated parts, or
      // the index 2 read throws ArrayIndexOutOfBoundsException.
      String[] strArr = this.cameraStringArray = dateText.split("\\.");
      this.stringValueF.setValue(strArr[0]);
      this.altitudeText4.setValue(this.cameraStringArray[1]);
      this.latitudeText.setValue(this.cameraStringArray[2]);
      // The time text follows the same rule: "08:05:09" splits into "08", "05" and "09". After
      // this line cameraStringArray holds the time parts, not the date parts.
      String[] strArr2 = this.cameraStringArray = timeText.split(":");
      this.longitudeText.setValue(strArr2[0]);
      this.noteText.setValue(this.cameraStringArray[1]);
      this.remarkText2.setValue(this.cameraStringArray[2]);
      WatermarkContent watermarkContent = this.watermarkContent;
      if (watermarkContent != null) {
         List<WatermarkContent.ItemsBean> items = watermarkContent.getItems();
         if (items != null) {
            // When several items have id 12, the last one wins. When none does, or the item list
            // is null, locationText3 keeps its previous value.
            for (WatermarkContent.ItemsBean itemsBean : items) {
               if (itemsBean.getId() == 12) {
                  this.locationText3.setValue(WaterMarkUtil.getItemDisplayContent(itemsBean));
               }
            }
         }
      } else {
         // Preferences are used only when no watermark content is loaded at all, not when the
         // content merely lacks item 12.
         this.locationText3.setValue(PrefsStore.RealTimeSettings.getContent());
      }
      String lunarDate = CommonUtils.DateUtils.getLunarDate(captureTime);
      String shortTime = CommonUtils.DateUtils.getShortTime(captureTime);
      String weekday = CommonUtils.DateUtils.getWeekday(captureTime);
      String monthDay = CommonUtils.DateUtils.getMonthDay(captureTime);
      String yearText = CommonUtils.DateUtils.getYearText(captureTime);
      String dateText2 = CommonUtils.DateUtils.getDateText(captureTime);
      // The spring1 watermark shows the time of day here and the spring time text further down.
      // Every other watermark shows the year here and the short time further down.
      if (TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_mood_spring1")) {
         this.dayText.setValue(CommonUtils.DateUtils.getTimeOfDay(captureTime));
      } else {
         this.dayText.setValue(yearText);
      }
      // Only water_mark_des_48 pairs the lunar date with the month and day; all others pair it
      // with the year.
      if (TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_48")) {
         this.provinceName.setValue(monthDay.concat(" ").concat(lunarDate));
      } else {
         this.provinceName.setValue(yearText.concat(" ").concat(lunarDate));
      }
      this.streetName.setValue(weekday);
      this.addressName.setValue(monthDay);
      this.cityName.setValue(weekday.concat(" ").concat(lunarDate));
      if (TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_mood_spring1")) {
         this.ageText.setValue(CommonUtils.DateUtils.getSpringTimeText(captureTime));
      } else {
         this.ageText.setValue(shortTime);
      }
      this.labelStatus.setValue(dateText2.concat(" ").concat(lunarDate).concat(" ").concat(shortTime));
      this.bannerText.setValue(weekday.concat(" ").concat(shortTime));
      // The short time needs at least one colon: "08:05" gives "08" and "05". Text without a colon
      // makes the index 1 read throw.
      String[] strArr3 = shortTime.split(":");
      this.dateLabel.setValue(strArr3[0]);
      this.stringLiveDataAf.setValue(strArr3[1]);
      // buildWeatherText is called again for minuteText at the end of the method, so any cost or
      // side effect of it happens twice per refresh.
      this.contentText.setValue(lunarDate.concat(" ").concat(buildWeatherText()));
      this.dayLabel2.setValue(buildDateText());
      this.monthText.setValue(buildStatureText());
      this.stringLiveDataCn.setValue(buildWeightText());
      this.hourText.setValue(buildNameText());
      this.minuteText.setValue(buildWeatherText());
   }
}
