package com.calvelin.xcamera.ui.camera;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import androidx.lifecycle.MutableLiveData;
import com.calvelin.xcamera.data.model.bean.BizOperationInfo;
import com.calvelin.xcamera.data.model.bean.FilterInfo;
import com.calvelin.xcamera.data.model.bean.WeatherInfo;
import com.calvelin.xcamera.network.service.NetWorkServiceKt;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the LiveData that watermark views observe. The class is abstract, so only subclasses are
 * ever created.
 */
public abstract class WatermarkViewModel extends com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2 {

    /**
     * Static, so one value is shared by every instance of every subclass and outlives any single
     * view model after it is cleared.
     */
    public static boolean sharedFlag;

    /**
     * Public and without an initializer, so it is null until assigned and readers must handle
     * null.
     */
    public com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent watermarkContent;
    public com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent secondaryWatermarkContent;

    /**
     * Only the container exists at construction. getValue() returns null until the first setValue
     * or postValue, so unboxing it straight into a boolean throws a NullPointerException. The same
     * holds for every Boolean, Integer, Float and Long LiveData in this class.
     */
    private MutableLiveData<Boolean> loadingState2 = new MutableLiveData<>();

    /**
     * setValue must run on the main thread. From a background thread use postValue, which delivers
     * later and keeps only the latest of several posts made before delivery.
     */
    protected MutableLiveData<String> titleText = new MutableLiveData<>();
    protected MutableLiveData<String> subtitleText = new MutableLiveData<>();

    /**
     * Index 0 is Monday and index 6 is Sunday. java.util.Calendar.DAY_OF_WEEK numbers Sunday as 1
     * and Saturday as 7, so it cannot index this array directly. (day + 5) % 7 maps it: Sunday 1
     * gives 6, Monday 2 gives 0, Saturday 7 gives 5.
     */
    private String[] weekdayNames = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};
    /**
     * Parallel to the names above. Both arrays must keep seven entries in the same
     * Monday-to-Sunday order, or a weekday gets the wrong icon or an index runs past the shorter
     * array.
     */
    private int[] weekdayIconRes = {com.calvelin.xcamera.R.drawable.mood_monday_icon, com.calvelin.xcamera.R.drawable.mood_tuesday_icon, com.calvelin.xcamera.R.drawable.mood_wednesday_icon, com.calvelin.xcamera.R.drawable.mood_thursday_icon, com.calvelin.xcamera.R.drawable.mood_friday_icon, com.calvelin.xcamera.R.drawable.mood_saturday_icon, com.calvelin.xcamera.R.drawable.mood_sunday_icon};
    /**
     * A non-null reference does not mean the timer is still running; isDisposed() tells.
     * Overwriting the field without disposing the old one leaves the old subscription active and
     * no longer reachable from here.
     */
    private Disposable checkInTimer;
    protected MutableLiveData<Integer> countValue = new MutableLiveData<>();
    protected MutableLiveData<String> dateText4 = new MutableLiveData<>();
    protected MutableLiveData<String> secondaryText = new MutableLiveData<>();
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
     * This field and every field declared after it has no initializer. Each is null until
     * assigned, or false, 0 or 0f for the primitives. Calling observe, setValue or getValue on an
     * unassigned LiveData throws a NullPointerException.
     */
    protected MutableLiveData<Boolean> booleanLiveDataB;
    protected MutableLiveData<String> pathText;
    protected MutableLiveData<String> altitudeText;
    protected MutableLiveData<String> addressText;
    protected MutableLiveData<String> previewDesc;
    protected MutableLiveData<Integer> intLiveDataA;
    protected MutableLiveData<Boolean> booleanLiveDataR;
    protected MutableLiveData<String> previewText;
    protected MutableLiveData<Boolean> approvalEnabled;
    protected MutableLiveData<Boolean> approvalFlag;
    protected MutableLiveData<Boolean> booleanLiveDataF;
    protected MutableLiveData<Boolean> booleanLiveDataG;
    protected MutableLiveData<Boolean> booleanLiveDataH;
    protected MutableLiveData<Integer> approvalCount;
    protected MutableLiveData<Integer> intLiveDataC;
    protected MutableLiveData<Integer> intLiveDataD;
    protected MutableLiveData<Integer> intLiveDataE;
    protected MutableLiveData<String> cacheKey;
    protected MutableLiveData<Boolean> booleanLiveDataI;
    protected MutableLiveData<File> imageFile;
    protected MutableLiveData<List<FilterInfo>> filterList;
    protected MutableLiveData<String> provinceName;
    protected MutableLiveData<String> cityName;
    protected MutableLiveData<String> streetName;
    protected MutableLiveData<String> addressName;
    protected MutableLiveData<String> dayText;
    protected MutableLiveData<String> ageText;
    protected MutableLiveData<String> bannerText;
    protected MutableLiveData<String> labelStatus;
    protected MutableLiveData<String> dateLabel;
    protected MutableLiveData<String> stringLiveDataAf;
    protected MutableLiveData<String> dayLabel;
    protected MutableLiveData<String> reviewText;
    protected MutableLiveData<String> addressText2;
    protected MutableLiveData<Boolean> booleanLiveDataJ;
    protected MutableLiveData<String> locationText;
    protected MutableLiveData<String> addressText3;
    protected MutableLiveData<String> babyNameText2;
    protected MutableLiveData<String> customText;
    protected MutableLiveData<String> coordinateText;
    protected MutableLiveData<String> stringLiveDataAo;
    protected MutableLiveData<String> altitudeText2;
    protected MutableLiveData<String> reviewNote;
    protected MutableLiveData<String> latLngText;
    protected MutableLiveData<String> babyNameText;
    protected MutableLiveData<String> babyAgeText;
    protected MutableLiveData<String> errorMessage;
    protected MutableLiveData<Boolean> booleanLiveDataK;
    /**
     * A view model outlives configuration changes, so a Bitmap held here stays in memory until the
     * value is replaced or the model itself is released.
     */
    protected MutableLiveData<Bitmap> bitmapLiveData;
    protected MutableLiveData<String> stringLiveDataAv;
    protected MutableLiveData<BizOperationInfo> bizInfo;
    protected MutableLiveData<WeatherInfo> weatherData;
    protected MutableLiveData<String> stringLiveDataAw;
    protected MutableLiveData<Integer> intLiveDataF;
    protected MutableLiveData<String> filterName;
    protected MutableLiveData<String> filterHint;
    protected MutableLiveData<Boolean> booleanLiveDataL;
    protected MutableLiveData<Integer> filterLevel;
    protected MutableLiveData<String> filterTitle;
    protected MutableLiveData<Integer> colorIndex;
    private MutableLiveData<Boolean> booleanLiveDataM;
    protected MutableLiveData<String> dateText;
    protected MutableLiveData<String> stringLiveDataBb;
    protected MutableLiveData<String> projectAreaText;
    protected MutableLiveData<String> stringLiveDataBd;
    /**
     * The config is passed to observers by reference. Changing a config object after setting it
     * changes what observers already hold, without a new notification. Set the value again to
     * notify them.
     */
    public MutableLiveData<GuideLayoutConfig> dialogAction;
    protected MutableLiveData<String> projectContentText;
    protected MutableLiveData<String> stringLiveDataBf;
    public MutableLiveData<GuideLayoutConfig> areaSection;
    protected MutableLiveData<String> groupTitle;
    public MutableLiveData<GuideLayoutConfig> contentSection;
    protected MutableLiveData<String> groupDesc;
    protected MutableLiveData<String> groupIcon;
    public MutableLiveData<GuideLayoutConfig> dialogConfirm;
    protected MutableLiveData<String> memberName;
    protected MutableLiveData<String> extraText1;
    protected MutableLiveData<String> memberRole;
    public MutableLiveData<GuideLayoutConfig> watermarkItem1Value;
    protected MutableLiveData<String> inviteCode;
    protected MutableLiveData<String> inviteText;
    public MutableLiveData<GuideLayoutConfig> dialogDismiss;
    protected MutableLiveData<String> locationText2;
    protected MutableLiveData<String> dateText2;
    public MutableLiveData<GuideLayoutConfig> watermarkItem2Value;
    protected MutableLiveData<String> projectLatText;
    public MutableLiveData<GuideLayoutConfig> dialogShow;
    protected MutableLiveData<String> stringLiveDataBr;
    protected MutableLiveData<String> attendanceText;
    public MutableLiveData<GuideLayoutConfig> watermarkItem3Value2;
    protected MutableLiveData<String> attendanceStatus;
    protected MutableLiveData<String> altitudeText3;
    public MutableLiveData<GuideLayoutConfig> locationSection;
    protected MutableLiveData<String> stringLiveDataBv;
    protected MutableLiveData<String> attendanceTip;
    public MutableLiveData<GuideLayoutConfig> latSection;
    protected MutableLiveData<String> clockInText;
    protected MutableLiveData<String> clockOutText;
    public MutableLiveData<GuideLayoutConfig> lngSection;
    protected MutableLiveData<String> fontNameText;
    protected MutableLiveData<String> constructionCompanyText;
    public MutableLiveData<GuideLayoutConfig> altitudeSection;
    protected MutableLiveData<String> leaveStatus;
    protected MutableLiveData<String> alphaText;
    public MutableLiveData<GuideLayoutConfig> projectCompanySection;
    protected MutableLiveData<String> nameText;
    protected MutableLiveData<String> numberText;
    public MutableLiveData<GuideLayoutConfig> monitorCompanySection;
    protected MutableLiveData<String> reportTip;
    protected MutableLiveData<String> approvalText;
    public MutableLiveData<GuideLayoutConfig> constructionCompanySection;
    protected MutableLiveData<String> approvalStatus;
    public MutableLiveData<String> stringLiveDataCi;
    protected MutableLiveData<String> contentText;
    protected MutableLiveData<String> colorText;
    protected MutableLiveData<Float> contentScale;
    protected MutableLiveData<Drawable> backgroundDrawable;
    protected MutableLiveData<Drawable> contentDrawable;
    protected MutableLiveData<Drawable> backgroundDrawable2;
    protected MutableLiveData<Boolean> alphaFull;
    protected MutableLiveData<Float> contentAlpha;
    protected MutableLiveData<Boolean> booleanLiveDataO;
    protected MutableLiveData<Integer> contentCount;
    protected MutableLiveData<Boolean> booleanLiveDataP;
    protected MutableLiveData<Float> floatLiveDataC;
    protected MutableLiveData<String> dayLabel2;
    protected MutableLiveData<String> monthText;
    protected MutableLiveData<String> stringLiveDataCn;
    protected MutableLiveData<String> hourText;
    protected MutableLiveData<String> minuteText;
    protected MutableLiveData<Boolean> booleanLiveDataQ;
    protected MutableLiveData<Boolean> babyVisible;
    protected MutableLiveData<String> cityText;
    protected MutableLiveData<String> babyName2;
    protected MutableLiveData<Boolean> babyVisible2;
    protected MutableLiveData<String> babyName3;
    protected MutableLiveData<Boolean> babyVisible3;
    protected MutableLiveData<Boolean> booleanLiveDataU;
    protected MutableLiveData<Boolean> altitudeFlag;
    protected MutableLiveData<String> accuracyText;
    protected MutableLiveData<Boolean> badgeShown;
    protected MutableLiveData<String> compassVisible;
    protected MutableLiveData<Boolean> booleanLiveDataX;
    protected MutableLiveData<String> gridColor;
    protected MutableLiveData<Boolean> booleanLiveDataY;
    protected MutableLiveData<Boolean> booleanLiveDataZ;
    protected MutableLiveData<String> identifierValue;
    protected MutableLiveData<String> identifierName;
    protected MutableLiveData<Boolean> booleanLiveDataAa;
    protected MutableLiveData<Boolean> booleanLiveDataAb;
    protected MutableLiveData<Boolean> booleanLiveDataAc;
    protected MutableLiveData<String> cameraVisible;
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
    protected MutableLiveData<Boolean> azimuthSwitchState;
    protected MutableLiveData<Float> floatLiveDataD;
    public MutableLiveData<GuideLayoutConfig> cameraEvent;
    protected MutableLiveData<Boolean> booleanLiveDataAj;
    protected MutableLiveData<Drawable> animalIcon;
    protected MutableLiveData<String> stringLiveDataDi;
    protected MutableLiveData<Boolean> booleanLiveDataAk;
    protected MutableLiveData<String> bottomText;
    protected MutableLiveData<Boolean> booleanLiveDataAl;
    protected MutableLiveData<String> stringLiveDataDk;
    protected MutableLiveData<Boolean> booleanLiveDataAm;
    protected MutableLiveData<String> stampText;
    protected MutableLiveData<Boolean> booleanLiveDataAn;
    protected MutableLiveData<String> addressText4;
    protected MutableLiveData<String> stringLiveDataDn;
    protected MutableLiveData<Boolean> addressVisible;
    protected MutableLiveData<String> stringLiveDataDo;
    protected MutableLiveData<String> dateText3;
    protected MutableLiveData<Boolean> booleanLiveDataAp;
    protected MutableLiveData<Boolean> anyZhanItemEnabled;
    protected MutableLiveData<Boolean> booleanLiveDataAr;
    protected MutableLiveData<Integer> fontSize;
    protected MutableLiveData<Integer> bottomColor;
    protected MutableLiveData<String> logoUrl;
    protected MutableLiveData<Drawable> drawableLiveDataE;
    protected MutableLiveData<Float> floatLiveDataE;
    protected MutableLiveData<Float> alphaFactor;
    protected MutableLiveData<Integer> gravityValue;
    protected MutableLiveData<String> stringLiveDataDr;
    protected MutableLiveData<Boolean> booleanLiveDataAs;
    protected MutableLiveData<String> line1Text;
    protected MutableLiveData<String> line2Text;
    /**
     * SpannableStringBuilder is mutable and observers receive the same instance. Editing it after
     * setValue changes the text they hold without notifying them. Set the value again, or set a
     * new builder, to trigger observers.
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
    /**
     * Putting into or removing from the map in place does not notify observers; only setValue or
     * postValue does. An entry missing for a key reads as null from HashMap.get.
     */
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
     * A plain list of LiveData, not itself observable. It is null until assigned, and adding or
     * removing entries notifies no one. Observers attached to one entry keep receiving from it
     * even after it is removed from the list.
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
    private boolean cameraFlagB;
    /**
     * No access modifier, so it is visible to every class in this package, not only to subclasses.
     */
    String[] cameraStringArray;
    /**
     * Public and mutable, so any holder of the view model can change it. It is false until
     * assigned.
     */
    public boolean cameraFlagC;
    private boolean cameraFlagD;
    protected String cameraStringB;
    /**
     * Null until assigned.
     */
    protected NetWorkServiceKt networkService;
    protected String cachedBaseUrl;
    /**
     * A Handler delivers on the looper it is bound to. Messages still queued run even after the
     * view model is cleared unless they are removed, and they keep it reachable until then.
     */
    private Handler handler;

}
