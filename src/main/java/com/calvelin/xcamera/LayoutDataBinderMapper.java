/*
 * Turns an Android layout resource id and the root view inflated from it into the matching binding
 * object, and answers the reverse lookups a DataBinderMapper must provide. A layout id goes
 * through a sparse table to a dense index from 1 to 250. The index picks one of five switch
 * methods, where a case checks that the view's tag is the one string that layout may carry before
 * building its binding. Two nested tables, filled on first use, map tag strings back to layout ids
 * and property ids to names. A new layout needs a constant, a put, a case and a tag entry kept in
 * step.
 */
package com.calvelin.xcamera;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.binding.SingleContainerBinding;
import com.calvelin.xcamera.binding.ToolbarTabBinding;
import com.calvelin.xcamera.binding.FrameLayoutBinding;
import com.calvelin.xcamera.binding.FrameBinding;
import com.calvelin.xcamera.binding.WaterManagerBindingImpl;
import com.calvelin.xcamera.binding.WorkgroupActionsBinding;
import com.calvelin.xcamera.binding.ListBinding;
import com.calvelin.xcamera.binding.FrameBindingImpl;
import com.calvelin.xcamera.binding.ActivitySplashTestBinding2;
import com.calvelin.xcamera.binding.ActivityTakePhotoRemindBinding;
import com.calvelin.xcamera.binding.RemindSettingBinding;
import com.calvelin.xcamera.binding.ThemeColorSettingBinding;
import com.calvelin.xcamera.binding.ConfirmRecyclerBinding;
import com.calvelin.xcamera.binding.IntroductionLayoutBindingImpl;
import com.calvelin.xcamera.binding.WorkGroupLayoutBindingImpl;
import com.calvelin.xcamera.binding.WorkGroupFragmentBindingImpl;
import com.calvelin.xcamera.binding.WorkGroupNameBindingImpl;
import com.calvelin.xcamera.binding.ActivityTabBindingImpl;
import com.calvelin.xcamera.binding.SettingTempBindingImpl;
import com.calvelin.xcamera.binding.SettingFragmentBindingImpl;
import com.calvelin.xcamera.binding.WorkGroupInvitationBinding;
import com.calvelin.xcamera.binding.BabyFormBinding;
import com.calvelin.xcamera.binding.BuildingFormBinding;
import com.calvelin.xcamera.binding.BeautyFilterBinding;
import com.calvelin.xcamera.binding.LabelBinding;
import com.calvelin.xcamera.binding.LocationListSheetBinding;
import com.calvelin.xcamera.binding.LocationSheetBinding;
import com.calvelin.xcamera.binding.WorkGroupItemBinding;
import com.calvelin.xcamera.binding.CoordinateSettingBinding;
import com.calvelin.xcamera.binding.WaterMarkOpenLocationBinding;
import com.calvelin.xcamera.binding.WorkGroupSyncSettingBinding;
import com.calvelin.xcamera.binding.SeparatorTextBindingImpl;
import com.calvelin.xcamera.binding.BabyInfoItemBinding;
import com.calvelin.xcamera.binding.TitleDescriptionItemBinding;
import com.calvelin.xcamera.binding.VoiceInputViewBinding;
import com.calvelin.xcamera.binding.VoiceInputPanelBinding;
import com.calvelin.xcamera.binding.SignAlertBindingImpl;
import com.calvelin.xcamera.binding.DialogContentBindingImpl;
import com.calvelin.xcamera.binding.ShareDialogBindingImpl;
import com.calvelin.xcamera.binding.DeleteLocalBindingImpl;
import com.calvelin.xcamera.binding.ImageCardBindingImpl;
import com.calvelin.xcamera.binding.ShareDialogBindingImpl2;
import com.calvelin.xcamera.binding.ShareTitleBindingImpl;
import com.calvelin.xcamera.binding.ShareSheetBindingImpl;
import com.calvelin.xcamera.binding.ShareDialogBinding2;
import com.calvelin.xcamera.binding.VideoOkDialogBinding;
import com.calvelin.xcamera.binding.CircleItemBinding;
import com.calvelin.xcamera.binding.NotificationItemBinding;
import com.calvelin.xcamera.binding.WeekSelectorBinding;
import com.calvelin.xcamera.binding.GroupMemberBinding;
import com.calvelin.xcamera.binding.WorkGroupItemBinding2;
import com.calvelin.xcamera.binding.RecyclerTitleBinding;
import com.calvelin.xcamera.binding.TextPairBinding;
import com.calvelin.xcamera.binding.DepartmentBinding;
import com.calvelin.xcamera.binding.EmptyStateBinding;
import com.calvelin.xcamera.binding.FlashModeBinding;
import com.calvelin.xcamera.binding.SettingBindingImpl;
import com.calvelin.xcamera.binding.AlbumBindingImpl;
import com.calvelin.xcamera.binding.PathBindingImpl;
import com.calvelin.xcamera.binding.CropVipBinding;
import com.calvelin.xcamera.binding.WatermarkEditBinding;
import com.calvelin.xcamera.binding.BabyWatermarkEditBindingImpl;
import com.calvelin.xcamera.binding.FragmentFilterParamsV2Binding;
import com.calvelin.xcamera.binding.FragmentLocalPicPreviewBinding;
import com.calvelin.xcamera.binding.FragmentSavePathBinding;
import com.calvelin.xcamera.binding.WatermarkSettingBinding;
import com.calvelin.xcamera.binding.RecyclerItemBinding;
import com.calvelin.xcamera.binding.CameraWatermarkBinding;
import com.calvelin.xcamera.binding.FlashVideoBinding;
import com.calvelin.xcamera.binding.WatermarkTabBindingImpl;
import com.calvelin.xcamera.binding.WebTitleBarBindingImpl;
import com.calvelin.xcamera.binding.WorkGroupSyncBindingImpl;
import com.calvelin.xcamera.binding.WatermarkEditBindingImpl;
import com.calvelin.xcamera.binding.SimpleEditBindingImpl;
import com.calvelin.xcamera.binding.YuanDaoHeaderBinding;
import com.calvelin.xcamera.binding.PoiItemBinding;
import com.calvelin.xcamera.binding.RecyclerLayoutBinding;
import com.calvelin.xcamera.binding.BeautyFilterBinding3;
import com.calvelin.xcamera.binding.AlbumItemBinding;
import com.calvelin.xcamera.binding.BabyInfoBinding;
import com.calvelin.xcamera.binding.AtvItemBinding;
import com.calvelin.xcamera.binding.BuildingInfoItemBindingImpl;
import com.calvelin.xcamera.binding.WatermarkContentBindingImpl;
import com.calvelin.xcamera.binding.CustomInfoDetailBinding;
import com.calvelin.xcamera.binding.ItemCustomAddBinding;
import com.calvelin.xcamera.binding.CustomCellBinding;
import com.calvelin.xcamera.binding.SingleTextBinding2;
import com.calvelin.xcamera.binding.TextBinding;
import com.calvelin.xcamera.binding.ClockBinding;
import com.calvelin.xcamera.binding.FilterItemBinding;
import com.calvelin.xcamera.binding.IconItemBinding;
import com.calvelin.xcamera.binding.TitleItemBinding;
import com.calvelin.xcamera.binding.ClickTextAltBindingImpl;
import com.calvelin.xcamera.binding.ClickTextBindingImpl;
import com.calvelin.xcamera.binding.IconTitleBindingImpl;
import com.calvelin.xcamera.binding.PoiItemBindingImpl;
import com.calvelin.xcamera.binding.PathFileItemBindingImpl;
import com.calvelin.xcamera.binding.PreviewBindingImpl;
import com.calvelin.xcamera.binding.ThemeItemBinding;
import com.calvelin.xcamera.binding.LoginHistoryBinding;
import com.calvelin.xcamera.binding.TextItemBindingImpl;
import com.calvelin.xcamera.binding.AddButtonBindingImpl;
import com.calvelin.xcamera.binding.SelectItemBinding2;
import com.calvelin.xcamera.binding.DelItemBinding;
import com.calvelin.xcamera.binding.ChooseItemBinding;
import com.calvelin.xcamera.binding.DateTitleBinding;
import com.calvelin.xcamera.binding.ItemTakePhotoRemindCreateTimeBinding;
import com.calvelin.xcamera.binding.ThemeCusItemBinding;
import com.calvelin.xcamera.binding.SpeechRecognitionBinding;
import com.calvelin.xcamera.binding.WatermarkItemBinding;
import com.calvelin.xcamera.binding.TextStatusBinding;
import com.calvelin.xcamera.binding.YuanDaoEditItemBinding;
import com.calvelin.xcamera.binding.BottomSheetItemBinding;
import com.calvelin.xcamera.binding.SettingsQrcodeBinding;
import com.calvelin.xcamera.binding.NewEditIconsBinding;
import com.calvelin.xcamera.binding.TitleBarListBinding;
import com.calvelin.xcamera.binding.PictureBottomActionBinding;
import com.calvelin.xcamera.binding.BottomCameraBinding;
import com.calvelin.xcamera.binding.PreviewBottomFuncBinding2;
import com.calvelin.xcamera.binding.PreviewTitleBindingImpl;
import com.calvelin.xcamera.binding.PuzzleItemBindingImpl;
import com.calvelin.xcamera.binding.QrCodeDescriptionBinding;
import com.calvelin.xcamera.binding.ShareMenuBindingImpl;
import com.calvelin.xcamera.binding.ThumbnailStatusBindingImpl;
import com.calvelin.xcamera.binding.VoiceInputBindingImpl;
import com.calvelin.xcamera.binding.VoiceInputLayoutBindingImpl;
import com.calvelin.xcamera.binding.ProgressDeleteBinding2;
import com.calvelin.xcamera.binding.LocationTipBindingImpl;
import com.calvelin.xcamera.binding.CameraPanelBindingImpl;
import com.calvelin.xcamera.binding.EditTabBindingImpl;
import com.calvelin.xcamera.binding.EditTitleBindingImpl;
import com.calvelin.xcamera.binding.TextInfoBinding;
import com.calvelin.xcamera.binding.ImageOverlayBinding;
import com.calvelin.xcamera.binding.WorkReportLayoutBindingImpl;
import com.calvelin.xcamera.binding.LocationLoadingBinding;
import com.calvelin.xcamera.binding.LocationFailBinding;
import com.calvelin.xcamera.binding.ChooseLocationBinding;
import com.calvelin.xcamera.binding.AddIconBinding;
import com.calvelin.xcamera.binding.PictureInfoBinding;
import com.calvelin.xcamera.binding.CameraInfoBindingImpl2;
import com.calvelin.xcamera.binding.CameraInfoBindingImpl;
import com.calvelin.xcamera.binding.CameraPictureBindingImpl;
import com.calvelin.xcamera.binding.CameraScrollBindingImpl;
import com.calvelin.xcamera.binding.ImageTextPanelBinding;
import com.calvelin.xcamera.binding.PictureInfoBinding2;
import com.calvelin.xcamera.binding.CheckInWatermarkBinding;
import com.calvelin.xcamera.binding.PictureTimeBinding;
import com.calvelin.xcamera.binding.WatermarkInfoBinding;
import com.calvelin.xcamera.binding.CameraInfoBinding2;
import com.calvelin.xcamera.binding.WatermarkInfoBinding2;
import com.calvelin.xcamera.binding.WatermarkBindingImpl;
import com.calvelin.xcamera.binding.CameraBottomBindingImpl;
import com.calvelin.xcamera.binding.CameraInfoPanelBindingImpl;
import com.calvelin.xcamera.binding.WatermarkItemBindingImpl;
import com.calvelin.xcamera.binding.PictureInfoBindingImpl;
import com.calvelin.xcamera.binding.BottomTimeBinding;
import com.calvelin.xcamera.binding.CameraStatusBindingImpl;
import com.calvelin.xcamera.binding.ZhanPanelBindingImpl;
import com.calvelin.xcamera.binding.PictureInfoBinding4;
import com.calvelin.xcamera.binding.WatermarkLayoutBinding;
import com.calvelin.xcamera.binding.CameraPictureBinding2;
import com.calvelin.xcamera.binding.SettingItemBinding;
import com.calvelin.xcamera.binding.SystemCheckResultBinding;
import com.calvelin.xcamera.binding.ExperienceBinding;
import com.calvelin.xcamera.binding.WatermarkListBinding;
import com.calvelin.xcamera.binding.WatermarkGridBinding;
import com.calvelin.xcamera.binding.WatermarkPanelBinding2;
import com.calvelin.xcamera.binding.BackTitleBinding;
import com.calvelin.xcamera.binding.OverlayImageBinding;
import com.calvelin.xcamera.binding.IconTextFrameBinding;
import com.calvelin.xcamera.binding.TitleTextBinding;
import com.calvelin.xcamera.binding.VoiceInputPanelBinding2;
import com.calvelin.xcamera.binding.LoadFailedBinding;
import com.calvelin.xcamera.binding.VideoScaleBinding;
import com.calvelin.xcamera.binding.CameraActionLayoutBinding;
import com.calvelin.xcamera.binding.PicSyncFrameBinding;
import com.calvelin.xcamera.binding.RecordBarLayoutBinding;
import com.calvelin.xcamera.binding.TopMenuLayoutBinding;
import com.calvelin.xcamera.binding.DrawableTextLayoutBinding;
import com.calvelin.xcamera.binding.GuideBinding;
import com.calvelin.xcamera.binding.CountDownBinding;
import com.calvelin.xcamera.binding.WelcomeBinding;
import com.calvelin.xcamera.binding.ImageTextBinding;
import com.calvelin.xcamera.binding.ViewTakeConfirmBottomBinding;
import com.calvelin.xcamera.binding.FieldsBinding;
import com.calvelin.xcamera.binding.MoreListBinding;
import com.calvelin.xcamera.binding.WatermarkPanelBinding3;
import com.calvelin.xcamera.binding.ImageTitleBinding;
import com.calvelin.xcamera.binding.PictureInfoBinding5;
import com.calvelin.xcamera.binding.CameraHintBinding;
import com.calvelin.xcamera.binding.ZoomBarBinding;
import com.calvelin.xcamera.binding.PictureHeaderBinding;
import com.calvelin.xcamera.binding.WatermarkCoverId20Binding;
import com.calvelin.xcamera.binding.WatermarkCoverId20ForGroupBinding;
import com.calvelin.xcamera.binding.WatermarkCheckInBinding;
import com.calvelin.xcamera.binding.TimeWatermarkBinding;
import com.calvelin.xcamera.binding.LevelIndicatorBinding;
import com.calvelin.xcamera.binding.PictureInfoBindingImpl2;
import com.calvelin.xcamera.binding.CameraPictureInfoBinding;
import com.calvelin.xcamera.binding.CameraTipBinding;
import com.calvelin.xcamera.binding.CameraPictureInfoBinding2;
import com.calvelin.xcamera.binding.PictureBindingImpl;
import com.calvelin.xcamera.binding.CameraInfoBinding3;
import com.calvelin.xcamera.binding.PictureWatermarkBindingImpl;
import com.calvelin.xcamera.binding.CameraBottomTimeBindingImpl;
import com.calvelin.xcamera.binding.PictureOverlayBindingImpl;
import com.calvelin.xcamera.binding.ZhanWatermarkBinding;
import com.calvelin.xcamera.binding.PictureInfoBindingImpl3;
import com.calvelin.xcamera.binding.CameraPictureBinding5;
import com.calvelin.xcamera.binding.LocationInfoBinding;
import com.calvelin.xcamera.binding.PictureHeaderBindingImpl;
import com.calvelin.xcamera.binding.WatermarkSettingsBindingImpl;
import com.calvelin.xcamera.binding.PictureGridBindingImpl;
import com.calvelin.xcamera.binding.CarAiBinding;
import com.calvelin.xcamera.binding.FaceAiBinding;
import com.calvelin.xcamera.binding.WatermarkInfoBindingImpl;
import com.calvelin.xcamera.binding.SanitationPanelBindingImpl;
import com.calvelin.xcamera.binding.CameraItemBindingImpl;
import com.calvelin.xcamera.binding.CameraRootBindingImpl;
import com.calvelin.xcamera.binding.CameraFrameBindingImpl;
import com.calvelin.xcamera.binding.WelcomeBinding2;
import com.calvelin.xcamera.binding.WidgetLogoOutBinding;
import com.calvelin.xcamera.binding.WorkDayItemBinding2;
import com.calvelin.xcamera.databinding.ViewGeoInfoItemBinding;
import com.calvelin.xcamera.databinding.ViewGeoListTitleItemBinding;
import com.calvelin.xcamera.databinding.ViewGeoRemindItemBinding;
import com.calvelin.xcamera.databinding.ViewGeoWaterItemBinding;
import com.calvelin.xcamera.databinding.ActivityRevertWaterMarkFinishBinding;
import com.calvelin.xcamera.databinding.RevertWaterMarkProxyBinding;
import com.calvelin.xcamera.databinding.TakeExampleBinding;
import com.calvelin.xcamera.databinding.ViewOrnamentTypeABinding;
import com.calvelin.xcamera.databinding.ViewOrnamentTypeBBinding;
import com.calvelin.xcamera.databinding.ViewOrnamentTypeCBinding;
import com.calvelin.xcamera.databinding.ItemOrnamentSubBinding;
import com.calvelin.xcamera.databinding.ViewContactItemBinding;
import com.calvelin.xcamera.databinding.ViewGroupWaterManagerItemBinding;
import com.calvelin.xcamera.databinding.ActivityGroupWaterMarkManagerBinding;
import com.calvelin.xcamera.databinding.ActivityGeoLocationSettingBinding;
import com.calvelin.xcamera.databinding.ActivityImageAddCharacterBinding;
import com.calvelin.xcamera.databinding.ActivityPuzzleAddCharacterBinding;
import com.calvelin.xcamera.databinding.LogoEditBinding;
import com.calvelin.xcamera.databinding.ActivitySplashSearchGuideBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * An instance holds no state of its own: every table it reads is static and filled in a static
 * initializer, and the code in this class only reads those tables afterwards. getDataBinder
 * answers one layout id at a time. For a layout that has no entry in layoutIdToBindingIndex it
 * returns null without touching the view. Each LAYOUT_ value must stay unique, because two equal
 * case labels in one switch would not compile.
 */
public class LayoutDataBinderMapper extends DataBinderMapper {
  /**
   * The LAYOUT_ constants run from 1 with no gaps: to 223 in alphabetical order of layout name,
   * then the layouts of the bindings in com.calvelin.xcamera.databinding.
   * Zero is never used because SparseIntArray.get returns 0 for a missing key, and getDataBinder
   * reads 0 as "not one of ours". Each index also picks its lookup method through (index - 1) /
   * 50, so renumbering moves a case to another method.
   */
  public static final int LAYOUT_ACTIVITYCAMERAPREVIEWAUTO = 1;

  /**
   * Each index is used in two places: as the value stored for its layout id in the static block,
   * and as a case label in one internalGetViewDataBinding method. Both refer to the constant by
   * name, so changing a number here changes both together; what can break is only which method the
   * new number's group selects.
   */
  public static final int LAYOUT_ACTIVITYCONTAINFRAGMENT = 2;

  public static final int LAYOUT_ACTIVITYCROP = 3;

  public static final int LAYOUT_ACTIVITYEDIT = 4;

  public static final int LAYOUT_ACTIVITYGROUPWATERMANAGERFORWORKSPACE = 5;

  public static final int LAYOUT_ACTIVITYJOINCREATEENTRY = 6;

  public static final int LAYOUT_ACTIVITYRECENTUSEWATERMARK = 7;

  public static final int LAYOUT_ACTIVITYSAVEPATH = 8;

  public static final int LAYOUT_ACTIVITYSPLASHTEST = 9;

  public static final int LAYOUT_ACTIVITYTAKEPHOTOREMIND = 10;

  public static final int LAYOUT_ACTIVITYTAKEPHOTOREMINDCREATE = 11;

  public static final int LAYOUT_ACTIVITYTHEMECUS = 12;

  public static final int LAYOUT_ACTIVITYWATERMARKEDITFOR47 = 13;

  public static final int LAYOUT_ACTIVITYWECHATLOGININTRO = 14;

  public static final int LAYOUT_ACTIVITYWORKGROUPGUIDE = 15;

  public static final int LAYOUT_ACTIVITYWORKGROUPJOIN = 16;

  public static final int LAYOUT_ACTIVITYWORKGROUPJOINCREATE = 17;

  public static final int LAYOUT_ACTIVITYWORKINFOSECTIONLIST = 18;

  public static final int LAYOUT_ACTIVITYWORKSECTIONINFO = 19;

  public static final int LAYOUT_APPLICATIONSETTINGFRAGMENT = 20;

  public static final int LAYOUT_BOTTOMDIALOGWECHATLOGIN = 21;

  public static final int LAYOUT_BOTTOMFRAGMENTBABYFORM = 22;

  public static final int LAYOUT_BOTTOMFRAGMENTBUILDINGFORM = 23;

  public static final int LAYOUT_BOTTOMFRAGMENTFILTER = 24;

  public static final int LAYOUT_BOTTOMFRAGMENTLABEL = 25;

  public static final int LAYOUT_BOTTOMFRAGMENTLARGEPOSITION = 26;

  public static final int LAYOUT_BOTTOMFRAGMENTLOCATION = 27;

  public static final int LAYOUT_BOTTOMFRAGMENTNAVIGATION = 28;

  public static final int LAYOUT_BOTTOMFRAGMENTSTRINGLIST = 29;

  public static final int LAYOUT_BOTTOMFRAGMENTWATERMARK = 30;

  public static final int LAYOUT_BOTTOMFRAGMENTWORKGROUP = 31;

  public static final int LAYOUT_CONFIRMDIALOG = 32;

  public static final int LAYOUT_DIALOGBABYITEM = 33;

  public static final int LAYOUT_DIALOGCOMMONLISTSELECTER = 34;

  public static final int LAYOUT_DIALOGEDITINPUT = 35;

  public static final int LAYOUT_DIALOGEDITINPUTFLOAT = 36;

  public static final int LAYOUT_DIALOGEDITINPUTHISTORY = 37;

  public static final int LAYOUT_DIALOGEDITINPUTNEWLINE = 38;

  public static final int LAYOUT_DIALOGEDITSHARE = 39;

  public static final int LAYOUT_DIALOGLOCALDELETE = 40;

  public static final int LAYOUT_DIALOGPREVIEWGUIDEV2 = 41;

  public static final int LAYOUT_DIALOGSHARE = 42;

  public static final int LAYOUT_DIALOGSHAREPUZZLE = 43;

  public static final int LAYOUT_DIALOGSHAREPUZZLENEW = 44;

  public static final int LAYOUT_DIALOGSHAREWEB = 45;

  public static final int LAYOUT_DIALOGSWIPECHANGEWATER = 46;

  public static final int LAYOUT_DIALOGSYNCGUIDEV2 = 47;

  public static final int LAYOUT_DIALOGTAKEPHOTOREMINDPERMISSION = 48;

  public static final int LAYOUT_DIALOGWORKDAYSELECTORV4 = 49;

  /**
   * Index 50 is the last index of group 0, since (50 - 1) / 50 = 0, so internalGetViewDataBinding0
   * builds its binding. One more layout inserted before it would push it to 51 and into
   * internalGetViewDataBinding1, and its case would have to move with it.
   */
  public static final int LAYOUT_DIALOGWORKGROUPCONFIRMITEM = 50;

  /**
   * Index 51 is the first index of group 1, since (51 - 1) / 50 = 1. Its case is the first one in
   * internalGetViewDataBinding1.
   */
  public static final int LAYOUT_DIALOGWORKGROUPITEM = 51;

  public static final int LAYOUT_DIALOGWORKINFOLISTSECTION = 52;

  public static final int LAYOUT_DIALOGWORKINFOMOVEOUT = 53;

  public static final int LAYOUT_DIALOGWORKINFOSETDEPARTMENT = 54;

  public static final int LAYOUT_EMPTYVIEW = 55;

  public static final int LAYOUT_FLASHSETTINGDIALOG = 56;

  public static final int LAYOUT_FRAGMENTABOUTUS = 57;

  public static final int LAYOUT_FRAGMENTALBUMPREVIEW = 58;

  public static final int LAYOUT_FRAGMENTCHOOSEPATH = 59;

  public static final int LAYOUT_FRAGMENTCROP = 60;

  public static final int LAYOUT_FRAGMENTEDIT = 61;

  public static final int LAYOUT_FRAGMENTEDITBABYWATERMARKFULL = 62;

  public static final int LAYOUT_FRAGMENTFILTERPARAMSV2 = 63;

  public static final int LAYOUT_FRAGMENTLOCALPICPREVIEW = 64;

  public static final int LAYOUT_FRAGMENTSAVEPATH = 65;

  public static final int LAYOUT_FRAGMENTSETTING = 66;

  public static final int LAYOUT_FRAGMENTUSERECENTWATERMARK = 67;

  public static final int LAYOUT_FRAGMENTVIDEOEDIT = 68;

  public static final int LAYOUT_FRAGMENTVIDEOVIEWPLAYER = 69;

  public static final int LAYOUT_FRAGMENTWATERMARKCLASSIFICATION = 70;

  public static final int LAYOUT_FRAGMENTWEBVIEW = 71;

  public static final int LAYOUT_FRAGMENTWORKGROUPCONFIRM = 72;

  public static final int LAYOUT_FRAGMENTWORKREPORTIMAGEINPUT = 73;

  public static final int LAYOUT_FRAGMENTWORKREPORTTITLECONTENTTEXTINPUT = 74;

  public static final int LAYOUT_FRAGMENTYUANDAOEDIT = 75;

  public static final int LAYOUT_GROUPITEMLOCATION = 76;

  public static final int LAYOUT_INCLUDEFILTERDRAWABLEVIEW = 77;

  public static final int LAYOUT_INCLUDEFILTERPARAMSVIEW = 78;

  public static final int LAYOUT_ITEMALBUMPICTURE = 79;

  public static final int LAYOUT_ITEMBABYFORM = 80;

  public static final int LAYOUT_ITEMBOTTOMPICKER = 81;

  public static final int LAYOUT_ITEMBUILDING = 82;

  public static final int LAYOUT_ITEMBUILDINGFORM = 83;

  public static final int LAYOUT_ITEMCUSTOM = 84;

  public static final int LAYOUT_ITEMCUSTOMADD = 85;

  public static final int LAYOUT_ITEMCUSTOMWATERMARKID50 = 86;

  public static final int LAYOUT_ITEMDEPARTMENTINFODIALOGLIST = 87;

  public static final int LAYOUT_ITEMDIALOGSTRINGTITLE = 88;

  public static final int LAYOUT_ITEMEDITLISTCOMMONBINDING = 89;

  public static final int LAYOUT_ITEMFILTER = 90;

  public static final int LAYOUT_ITEMGROUPWATERMANAGERADDFORLIST = 91;

  public static final int LAYOUT_ITEMGROUPWATERMANAGERFORLIST = 92;

  public static final int LAYOUT_ITEMHISTORYINPUTMETHOD = 93;

  public static final int LAYOUT_ITEMHISTORYINPUTMETHODCONTACT = 94;

  public static final int LAYOUT_ITEMINVITELISTFORSHAKE = 95;

  public static final int LAYOUT_ITEMLOCATION = 96;

  public static final int LAYOUT_ITEMPATHFILE = 97;

  public static final int LAYOUT_ITEMPICPREVIEW = 98;

  public static final int LAYOUT_ITEMPRIMARYCOLOR = 99;

  /**
   * (100 - 1) / 50 = 1, so index 100 is the last one handled by internalGetViewDataBinding1.
   */
  public static final int LAYOUT_ITEMPROJECTRECORD = 100;

  /**
   * (101 - 1) / 50 = 2, so index 101 is the first one handled by internalGetViewDataBinding2.
   */
  public static final int LAYOUT_ITEMRECENTUSEWATER = 101;

  public static final int LAYOUT_ITEMRECENTUSEWAYVIEW = 102;

  public static final int LAYOUT_ITEMSELECTDEPARTMENT = 103;

  public static final int LAYOUT_ITEMSELECTTABDEPARTMENT = 104;

  public static final int LAYOUT_ITEMSTRING = 105;

  public static final int LAYOUT_ITEMTAKEPHOTOREMIND = 106;

  public static final int LAYOUT_ITEMTAKEPHOTOREMINDCREATETIME = 107;

  public static final int LAYOUT_ITEMTRANSPARENCY = 108;

  public static final int LAYOUT_ITEMVOICEBUTTON = 109;

  public static final int LAYOUT_ITEMWATERMARK = 110;

  public static final int LAYOUT_ITEMWORKINFODEPARTSUBITEM = 111;

  public static final int LAYOUT_ITEMYUANDAO = 112;

  public static final int LAYOUT_LARGEPOSITIONITEM = 113;

  public static final int LAYOUT_LAYOUTCONTACTSERVICE = 114;

  public static final int LAYOUT_LAYOUTEDITWATERMARKSTYLEBUTTON = 115;

  public static final int LAYOUT_LAYOUTINVITELISTFROMSHAKEACTIVITY = 116;

  public static final int LAYOUT_LAYOUTLOCATIONGUIDE = 117;

  public static final int LAYOUT_LAYOUTPREVIEWBOTTOM = 118;

  public static final int LAYOUT_LAYOUTPREVIEWBOTTOMFUN = 119;

  public static final int LAYOUT_LAYOUTPREVIEWTITLE = 120;

  public static final int LAYOUT_LAYOUTPUZZLEADDSUCCESS = 121;

  public static final int LAYOUT_LAYOUTQRCODE = 122;

  public static final int LAYOUT_LAYOUTSHAREQRCODE = 123;

  public static final int LAYOUT_LAYOUTUSERECENTWMITEM = 124;

  public static final int LAYOUT_LAYOUTVOICEINPUVIEW = 125;

  public static final int LAYOUT_LAYOUTVOICEINPUTMETHODVIEW = 126;

  public static final int LAYOUT_LAYOUTVOICETRANSFORMTEXT = 127;

  public static final int LAYOUT_LAYOUTWATERMARKGUIDE = 128;

  public static final int LAYOUT_LAYOUTWATERMARKCONTAINER = 129;

  public static final int LAYOUT_LAYOUTWATERMARKEDITHEADER = 130;

  public static final int LAYOUT_LAYOUTWATERMARKEDITHEADER2 = 131;

  public static final int LAYOUT_LAYOUTWATERMARKSPRINGFESTIVAL2 = 132;

  public static final int LAYOUT_LAYOUTWGHEADIMG = 133;

  public static final int LAYOUT_LAYOUTWORKREPORT = 134;

  public static final int LAYOUT_LOCSHOWPIC = 135;

  public static final int LAYOUT_LOCATIONFAILSTATUS = 136;

  public static final int LAYOUT_LOCATIONUNLOCKCHANGE = 137;

  public static final int LAYOUT_NEWITEMCUSTOMADD = 138;

  public static final int LAYOUT_NEWLAYOUTWATERMARKSPRINGFESTIVAL2 = 139;

  /**
   * The cover layouts follow the character order of their names, not the numeric order of their
   * ids: new_watermark_cover_id1, id10, id12 and id14 come before id2, because the character 1
   * sorts before 2. Keeping that order for a new layout such as id11 means placing it between id10
   * and id12, which shifts every later index by one.
   */
  public static final int LAYOUT_NEWWATERMARKCOVERID1 = 140;

  public static final int LAYOUT_NEWWATERMARKCOVERID10 = 141;

  public static final int LAYOUT_NEWWATERMARKCOVERID12 = 142;

  public static final int LAYOUT_NEWWATERMARKCOVERID14 = 143;

  public static final int LAYOUT_NEWWATERMARKCOVERID2 = 144;

  public static final int LAYOUT_NEWWATERMARKCOVERID20 = 145;

  public static final int LAYOUT_NEWWATERMARKCOVERID21 = 146;

  public static final int LAYOUT_NEWWATERMARKCOVERID24 = 147;

  public static final int LAYOUT_NEWWATERMARKCOVERID26 = 148;

  public static final int LAYOUT_NEWWATERMARKCOVERID27 = 149;

  /**
   * (150 - 1) / 50 = 2, so index 150 is the last one in internalGetViewDataBinding2.
   */
  public static final int LAYOUT_NEWWATERMARKCOVERID29 = 150;

  /**
   * (151 - 1) / 50 = 3, so index 151 is the first one in internalGetViewDataBinding3.
   */
  public static final int LAYOUT_NEWWATERMARKCOVERID3 = 151;

  public static final int LAYOUT_NEWWATERMARKCOVERID34 = 152;

  public static final int LAYOUT_NEWWATERMARKCOVERID35 = 153;

  public static final int LAYOUT_NEWWATERMARKCOVERID36 = 154;

  public static final int LAYOUT_NEWWATERMARKCOVERID40 = 155;

  public static final int LAYOUT_NEWWATERMARKCOVERID43 = 156;

  public static final int LAYOUT_NEWWATERMARKCOVERID44 = 157;

  public static final int LAYOUT_NEWWATERMARKCOVERID45 = 158;

  public static final int LAYOUT_NEWWATERMARKCOVERID46 = 159;

  public static final int LAYOUT_NEWWATERMARKCOVERID5 = 160;

  public static final int LAYOUT_NEWWATERMARKCOVERID8 = 161;

  public static final int LAYOUT_SETTINGDIALOG = 162;

  public static final int LAYOUT_SYSTEMCHECKRESULT = 163;

  public static final int LAYOUT_TABGROUP = 164;

  public static final int LAYOUT_TABWATERMARKBABY = 165;

  public static final int LAYOUT_TABWATERMARKRECORD = 166;

  public static final int LAYOUT_TABWATERMARKWORK = 167;

  public static final int LAYOUT_VIEWACTIVITYTITLEBAR = 168;

  public static final int LAYOUT_VIEWBEAUTYFILTERTABITEM = 169;

  public static final int LAYOUT_VIEWBEAUTYPARAMGUIDEPOP = 170;

  public static final int LAYOUT_VIEWBEAUTYTOAST = 171;

  public static final int LAYOUT_VIEWINPUTVOICEHISTORYITEM = 172;

  public static final int LAYOUT_VIEWNETLOADFAIL = 173;

  public static final int LAYOUT_VIEWPHOTOCONFIRMRESULT = 174;

  public static final int LAYOUT_VIEWPREVIEWBOTTOMCAMERAACTION = 175;

  public static final int LAYOUT_VIEWPREVIEWBOTTOMCAMERAACTIONTITLE = 176;

  public static final int LAYOUT_VIEWPREVIEWBOTTOMCAMERAVIDEOACTION = 177;

  public static final int LAYOUT_VIEWPREVIEWTITLENORMAL = 178;

  public static final int LAYOUT_VIEWPREVIEWTITLEPHOTOCONFIRM = 179;

  public static final int LAYOUT_VIEWPUZZLEMORETEMPGUIDE = 180;

  public static final int LAYOUT_VIEWSPLASHNEXTIMG = 181;

  public static final int LAYOUT_VIEWSPLASHVIDEO = 182;

  public static final int LAYOUT_VIEWSPLASHWHATWATERBPLANE = 183;

  public static final int LAYOUT_VIEWTAKECONFIRMBOTTOM = 184;

  public static final int LAYOUT_VIEWVOICEINPUTSTATUS = 185;

  public static final int LAYOUT_VIEWWORKINFOSECTION = 186;

  /**
   * watermark_bottom_cover_id20 sorts before every watermark_cover_ name because b precedes c,
   * which is why it takes the index just before watermark_cover_id1.
   */
  public static final int LAYOUT_WATERMARKBOTTOMCOVERID20 = 187;

  public static final int LAYOUT_WATERMARKCOVERID1 = 188;

  public static final int LAYOUT_WATERMARKCOVERID10 = 189;

  public static final int LAYOUT_WATERMARKCOVERID12 = 190;

  public static final int LAYOUT_WATERMARKCOVERID14 = 191;

  public static final int LAYOUT_WATERMARKCOVERID2 = 192;

  public static final int LAYOUT_WATERMARKCOVERID20 = 193;

  public static final int LAYOUT_WATERMARKCOVERID20FORGROUP = 194;

  public static final int LAYOUT_WATERMARKCOVERID21 = 195;

  public static final int LAYOUT_WATERMARKCOVERID24 = 196;

  public static final int LAYOUT_WATERMARKCOVERID26 = 197;

  public static final int LAYOUT_WATERMARKCOVERID27 = 198;

  public static final int LAYOUT_WATERMARKCOVERID29 = 199;

  /**
   * (200 - 1) / 50 = 3, so index 200 is the last one in internalGetViewDataBinding3.
   */
  public static final int LAYOUT_WATERMARKCOVERID3 = 200;

  /**
   * (201 - 1) / 50 = 4, so index 201 is the first one in internalGetViewDataBinding4, which takes
   * every index from here up to 250.
   */
  public static final int LAYOUT_WATERMARKCOVERID34 = 201;

  public static final int LAYOUT_WATERMARKCOVERID35 = 202;

  public static final int LAYOUT_WATERMARKCOVERID36 = 203;

  public static final int LAYOUT_WATERMARKCOVERID40 = 204;

  public static final int LAYOUT_WATERMARKCOVERID43 = 205;

  public static final int LAYOUT_WATERMARKCOVERID44 = 206;

  public static final int LAYOUT_WATERMARKCOVERID45 = 207;

  public static final int LAYOUT_WATERMARKCOVERID46 = 208;

  public static final int LAYOUT_WATERMARKCOVERID47 = 209;

  public static final int LAYOUT_WATERMARKCOVERID48 = 210;

  public static final int LAYOUT_WATERMARKCOVERID5 = 211;

  public static final int LAYOUT_WATERMARKCOVERID50 = 212;

  public static final int LAYOUT_WATERMARKCOVERID51 = 213;

  public static final int LAYOUT_WATERMARKCOVERID52 = 214;

  public static final int LAYOUT_WATERMARKCOVERID54 = 215;

  public static final int LAYOUT_WATERMARKCOVERID55 = 216;

  public static final int LAYOUT_WATERMARKCOVERID56 = 217;

  public static final int LAYOUT_WATERMARKCOVERID8 = 218;

  public static final int LAYOUT_WATERMARKCOVERNONE = 219;

  public static final int LAYOUT_WATERMARKEMPTYCOVERID20 = 220;

  public static final int LAYOUT_WELCOME = 221;

  public static final int LAYOUT_WIDGETLOGOOUT = 222;

  /**
   * The last layout in alphabetical order. The layouts after it still fall in group 4 up to index
   * 250, because (250 - 1) / 50 = 4.
   */
  public static final int LAYOUT_WORKDAYITEM = 223;

  /**
   * From here on the indices no longer follow name order: view_geo_info_item comes right after
   * work_day_item. These layouts are built with classes from the com.calvelin.xcamera.databinding
   * package.
   */
  public static final int LAYOUT_VIEWGEOINFOITEM = 224;

  public static final int LAYOUT_VIEWGEOLISTTITLEITEM = 225;

  public static final int LAYOUT_VIEWGEOREMINDITEM = 226;

  public static final int LAYOUT_VIEWGEOWATERITEM = 227;

  public static final int LAYOUT_ACTIVITYREVERTWATERMARKFINISH = 228;

  public static final int LAYOUT_ACTIVITYREVERTWATERMARKPROXY = 229;

  public static final int LAYOUT_VIEWTAKEEXAMPLEPREVIEW = 230;

  public static final int LAYOUT_VIEWORNAMENTTYPEA = 231;

  public static final int LAYOUT_VIEWORNAMENTTYPEB = 232;

  public static final int LAYOUT_VIEWORNAMENTTYPEC = 233;

  public static final int LAYOUT_ITEMORNAMENTLISTSUB = 234;

  public static final int LAYOUT_VIEWCONTACTITEM = 235;

  public static final int LAYOUT_VIEWGROUPWATERMANAGERITEM = 236;

  public static final int LAYOUT_ACTIVITYGROUPWATERMARKMANAGER = 237;

  public static final int LAYOUT_ACTIVITYGEOLOCATIONSETTING = 238;

  public static final int LAYOUT_ACTIVITYIMAGEADDCHARACTER = 239;

  public static final int LAYOUT_ACTIVITYPUZZLEADDCHARACTER = 240;

  public static final int LAYOUT_ACTIVITYLOGOORNAMENTALEDIT = 241;

  public static final int LAYOUT_ACTIVITYSPLASHSEARCHGUIDE = 242;

  /**
   * From index 243 to 250 the cases name their binding classes with the full
   * com.calvelin.xcamera.databinding package instead of going through an import.
   */
  public static final int LAYOUT_PUZZLEALIGNGUIDEVIEW = 243;

  public static final int LAYOUT_AGGLOCATIONGUIDEVIEWWIDGET = 244;

  public static final int LAYOUT_ACTIVITYMAIN = 245;

  public static final int LAYOUT_ACTIVITYSPLASH = 246;

  public static final int LAYOUT_FRAGMENTPERMISSION = 247;
  public static final int LAYOUT_FRAGMENTBUILDINGEDIT = 248;

  public static final int LAYOUT_FRAGMENTPICTUREPREVIEW = 249;
  /**
   * The highest index. (250 - 1) / 50 = 4, the largest group getDataBinder dispatches. Index 251
   * would give group 5, which no branch there handles, so getDataBinder would return null for it.
   */
  public static final int LAYOUT_CREATEGROUPABGUIDEVIEWWIDGET = 250;

  /**
   * Keys are R.layout ids and values are the LAYOUT_ indices above. The capacity matches
   * the number of put calls in the static block.
   */
  private static final SparseIntArray layoutIdToBindingIndex = new SparseIntArray(249);

  static {
    // SparseIntArray keeps its keys sorted and finds them by binary search, so the order of these
    // put calls has no effect on lookups; only the pairs matter. A second put with the same
    // R.layout id would replace the earlier value.
    layoutIdToBindingIndex.put(R.layout.activity_camera_preview_auto, LAYOUT_ACTIVITYCAMERAPREVIEWAUTO);
    layoutIdToBindingIndex.put(R.layout.activity_contain_fragment, LAYOUT_ACTIVITYCONTAINFRAGMENT);
    layoutIdToBindingIndex.put(R.layout.activity_crop, LAYOUT_ACTIVITYCROP);
    layoutIdToBindingIndex.put(R.layout.activity_edit, LAYOUT_ACTIVITYEDIT);
    layoutIdToBindingIndex.put(R.layout.activity_group_water_manager_for_workspace, LAYOUT_ACTIVITYGROUPWATERMANAGERFORWORKSPACE);
    layoutIdToBindingIndex.put(R.layout.activity_join_create_entry, LAYOUT_ACTIVITYJOINCREATEENTRY);
    layoutIdToBindingIndex.put(R.layout.activity_recent_use_water_mark, LAYOUT_ACTIVITYRECENTUSEWATERMARK);
    layoutIdToBindingIndex.put(R.layout.activity_save_path, LAYOUT_ACTIVITYSAVEPATH);
    layoutIdToBindingIndex.put(R.layout.activity_splash_test, LAYOUT_ACTIVITYSPLASHTEST);
    layoutIdToBindingIndex.put(R.layout.activity_take_photo_remind, LAYOUT_ACTIVITYTAKEPHOTOREMIND);
    layoutIdToBindingIndex.put(R.layout.activity_take_photo_remind_create, LAYOUT_ACTIVITYTAKEPHOTOREMINDCREATE);
    layoutIdToBindingIndex.put(R.layout.activity_theme_cus, LAYOUT_ACTIVITYTHEMECUS);
    layoutIdToBindingIndex.put(R.layout.activity_water_mark_edit_for_47, LAYOUT_ACTIVITYWATERMARKEDITFOR47);
    layoutIdToBindingIndex.put(R.layout.activity_wechat_login_intro, LAYOUT_ACTIVITYWECHATLOGININTRO);
    layoutIdToBindingIndex.put(R.layout.activity_work_group_guide, LAYOUT_ACTIVITYWORKGROUPGUIDE);
    layoutIdToBindingIndex.put(R.layout.activity_work_group_join, LAYOUT_ACTIVITYWORKGROUPJOIN);
    layoutIdToBindingIndex.put(R.layout.activity_work_group_join_create, LAYOUT_ACTIVITYWORKGROUPJOINCREATE);
    layoutIdToBindingIndex.put(R.layout.activity_work_info_section_list, LAYOUT_ACTIVITYWORKINFOSECTIONLIST);
    layoutIdToBindingIndex.put(R.layout.activity_work_section_info, LAYOUT_ACTIVITYWORKSECTIONINFO);
    layoutIdToBindingIndex.put(R.layout.application_setting_fragment, LAYOUT_APPLICATIONSETTINGFRAGMENT);
    layoutIdToBindingIndex.put(R.layout.bottom_dialog_wechat_login, LAYOUT_BOTTOMDIALOGWECHATLOGIN);
    layoutIdToBindingIndex.put(R.layout.bottom_fragment_baby_form, LAYOUT_BOTTOMFRAGMENTBABYFORM);
    layoutIdToBindingIndex.put(R.layout.bottom_fragment_building_form, LAYOUT_BOTTOMFRAGMENTBUILDINGFORM);
    layoutIdToBindingIndex.put(R.layout.bottom_fragment_filter, LAYOUT_BOTTOMFRAGMENTFILTER);
    layoutIdToBindingIndex.put(R.layout.bottom_fragment_label, LAYOUT_BOTTOMFRAGMENTLABEL);
    layoutIdToBindingIndex.put(R.layout.bottom_fragment_large_position, LAYOUT_BOTTOMFRAGMENTLARGEPOSITION);
    layoutIdToBindingIndex.put(R.layout.bottom_fragment_location, LAYOUT_BOTTOMFRAGMENTLOCATION);
    layoutIdToBindingIndex.put(R.layout.bottom_fragment_navigation, LAYOUT_BOTTOMFRAGMENTNAVIGATION);
    layoutIdToBindingIndex.put(R.layout.bottom_fragment_string_list, LAYOUT_BOTTOMFRAGMENTSTRINGLIST);
    layoutIdToBindingIndex.put(R.layout.bottom_fragment_watermark, LAYOUT_BOTTOMFRAGMENTWATERMARK);
    layoutIdToBindingIndex.put(R.layout.bottom_fragment_work_group, LAYOUT_BOTTOMFRAGMENTWORKGROUP);
    layoutIdToBindingIndex.put(R.layout.confirm_dialog, LAYOUT_CONFIRMDIALOG);
    layoutIdToBindingIndex.put(R.layout.dialog_baby_item, LAYOUT_DIALOGBABYITEM);
    layoutIdToBindingIndex.put(R.layout.dialog_common_list_selecter, LAYOUT_DIALOGCOMMONLISTSELECTER);
    layoutIdToBindingIndex.put(R.layout.dialog_edit_input, LAYOUT_DIALOGEDITINPUT);
    layoutIdToBindingIndex.put(R.layout.dialog_edit_input_float, LAYOUT_DIALOGEDITINPUTFLOAT);
    layoutIdToBindingIndex.put(R.layout.dialog_edit_input_history, LAYOUT_DIALOGEDITINPUTHISTORY);
    layoutIdToBindingIndex.put(R.layout.dialog_edit_input_new_line, LAYOUT_DIALOGEDITINPUTNEWLINE);
    layoutIdToBindingIndex.put(R.layout.dialog_edit_share, LAYOUT_DIALOGEDITSHARE);
    layoutIdToBindingIndex.put(R.layout.dialog_local_delete, LAYOUT_DIALOGLOCALDELETE);
    layoutIdToBindingIndex.put(R.layout.dialog_preview_guide_v2, LAYOUT_DIALOGPREVIEWGUIDEV2);
    layoutIdToBindingIndex.put(R.layout.dialog_share, LAYOUT_DIALOGSHARE);
    layoutIdToBindingIndex.put(R.layout.dialog_share_puzzle, LAYOUT_DIALOGSHAREPUZZLE);
    layoutIdToBindingIndex.put(R.layout.dialog_share_puzzle_new, LAYOUT_DIALOGSHAREPUZZLENEW);
    layoutIdToBindingIndex.put(R.layout.dialog_share_web, LAYOUT_DIALOGSHAREWEB);
    layoutIdToBindingIndex.put(R.layout.dialog_swipe_change_water, LAYOUT_DIALOGSWIPECHANGEWATER);
    layoutIdToBindingIndex.put(R.layout.dialog_sync_guide_v2, LAYOUT_DIALOGSYNCGUIDEV2);
    layoutIdToBindingIndex.put(R.layout.dialog_take_photo_remind_permission, LAYOUT_DIALOGTAKEPHOTOREMINDPERMISSION);
    layoutIdToBindingIndex.put(R.layout.dialog_work_day_selector_v4, LAYOUT_DIALOGWORKDAYSELECTORV4);
    layoutIdToBindingIndex.put(R.layout.dialog_work_group_confirm_item, LAYOUT_DIALOGWORKGROUPCONFIRMITEM);
    layoutIdToBindingIndex.put(R.layout.dialog_work_group_item, LAYOUT_DIALOGWORKGROUPITEM);
    layoutIdToBindingIndex.put(R.layout.dialog_work_info_list_section, LAYOUT_DIALOGWORKINFOLISTSECTION);
    layoutIdToBindingIndex.put(R.layout.dialog_work_info_move_out, LAYOUT_DIALOGWORKINFOMOVEOUT);
    layoutIdToBindingIndex.put(R.layout.dialog_work_info_set_department, LAYOUT_DIALOGWORKINFOSETDEPARTMENT);
    layoutIdToBindingIndex.put(R.layout.empty_view, LAYOUT_EMPTYVIEW);
    layoutIdToBindingIndex.put(R.layout.flash_setting_dialog, LAYOUT_FLASHSETTINGDIALOG);
    layoutIdToBindingIndex.put(R.layout.fragment_about_us, LAYOUT_FRAGMENTABOUTUS);
    layoutIdToBindingIndex.put(R.layout.fragment_album_preview, LAYOUT_FRAGMENTALBUMPREVIEW);
    layoutIdToBindingIndex.put(R.layout.fragment_choose_path, LAYOUT_FRAGMENTCHOOSEPATH);
    layoutIdToBindingIndex.put(R.layout.fragment_crop, LAYOUT_FRAGMENTCROP);
    layoutIdToBindingIndex.put(R.layout.fragment_edit, LAYOUT_FRAGMENTEDIT);
    layoutIdToBindingIndex.put(R.layout.fragment_edit_baby_watermark_full, LAYOUT_FRAGMENTEDITBABYWATERMARKFULL);
    layoutIdToBindingIndex.put(R.layout.fragment_filter_params_v2, LAYOUT_FRAGMENTFILTERPARAMSV2);
    layoutIdToBindingIndex.put(R.layout.fragment_local_pic_preview, LAYOUT_FRAGMENTLOCALPICPREVIEW);
    layoutIdToBindingIndex.put(R.layout.fragment_save_path, LAYOUT_FRAGMENTSAVEPATH);
    layoutIdToBindingIndex.put(R.layout.fragment_setting, LAYOUT_FRAGMENTSETTING);
    layoutIdToBindingIndex.put(R.layout.fragment_use_recent_water_mark, LAYOUT_FRAGMENTUSERECENTWATERMARK);
    layoutIdToBindingIndex.put(R.layout.fragment_video_edit, LAYOUT_FRAGMENTVIDEOEDIT);
    layoutIdToBindingIndex.put(R.layout.fragment_video_view_player, LAYOUT_FRAGMENTVIDEOVIEWPLAYER);
    layoutIdToBindingIndex.put(R.layout.fragment_water_mark_classification, LAYOUT_FRAGMENTWATERMARKCLASSIFICATION);
    layoutIdToBindingIndex.put(R.layout.fragment_web_view, LAYOUT_FRAGMENTWEBVIEW);
    layoutIdToBindingIndex.put(R.layout.fragment_work_group_confirm, LAYOUT_FRAGMENTWORKGROUPCONFIRM);
    layoutIdToBindingIndex.put(R.layout.fragment_workreport_image_input, LAYOUT_FRAGMENTWORKREPORTIMAGEINPUT);
    layoutIdToBindingIndex.put(R.layout.fragment_workreport_title_content_text_input, LAYOUT_FRAGMENTWORKREPORTTITLECONTENTTEXTINPUT);
    layoutIdToBindingIndex.put(R.layout.fragment_yuandao_edit, LAYOUT_FRAGMENTYUANDAOEDIT);
    layoutIdToBindingIndex.put(R.layout.group_item_location, LAYOUT_GROUPITEMLOCATION);
    layoutIdToBindingIndex.put(R.layout.include_filter_drawable_view, LAYOUT_INCLUDEFILTERDRAWABLEVIEW);
    layoutIdToBindingIndex.put(R.layout.include_filter_params_view, LAYOUT_INCLUDEFILTERPARAMSVIEW);
    layoutIdToBindingIndex.put(R.layout.item_album_picture, LAYOUT_ITEMALBUMPICTURE);
    layoutIdToBindingIndex.put(R.layout.item_baby_form, LAYOUT_ITEMBABYFORM);
    layoutIdToBindingIndex.put(R.layout.item_bottom_picker, LAYOUT_ITEMBOTTOMPICKER);
    layoutIdToBindingIndex.put(R.layout.item_building, LAYOUT_ITEMBUILDING);
    layoutIdToBindingIndex.put(R.layout.item_building_form, LAYOUT_ITEMBUILDINGFORM);
    layoutIdToBindingIndex.put(R.layout.item_custom, LAYOUT_ITEMCUSTOM);
    layoutIdToBindingIndex.put(R.layout.item_custom_add, LAYOUT_ITEMCUSTOMADD);
    layoutIdToBindingIndex.put(R.layout.item_custom_watermark_id50, LAYOUT_ITEMCUSTOMWATERMARKID50);
    layoutIdToBindingIndex.put(R.layout.item_department_info_dialog_list, LAYOUT_ITEMDEPARTMENTINFODIALOGLIST);
    layoutIdToBindingIndex.put(R.layout.item_dialog_string_title, LAYOUT_ITEMDIALOGSTRINGTITLE);
    layoutIdToBindingIndex.put(R.layout.item_edit_list_common_binding, LAYOUT_ITEMEDITLISTCOMMONBINDING);
    layoutIdToBindingIndex.put(R.layout.item_filter, LAYOUT_ITEMFILTER);
    layoutIdToBindingIndex.put(R.layout.item_group_water_manager_add_for_list, LAYOUT_ITEMGROUPWATERMANAGERADDFORLIST);
    layoutIdToBindingIndex.put(R.layout.item_group_water_manager_for_list, LAYOUT_ITEMGROUPWATERMANAGERFORLIST);
    layoutIdToBindingIndex.put(R.layout.item_history_input_method, LAYOUT_ITEMHISTORYINPUTMETHOD);
    layoutIdToBindingIndex.put(R.layout.item_history_input_method_contact, LAYOUT_ITEMHISTORYINPUTMETHODCONTACT);
    layoutIdToBindingIndex.put(R.layout.item_invite_list_for_shake, LAYOUT_ITEMINVITELISTFORSHAKE);
    layoutIdToBindingIndex.put(R.layout.item_location, LAYOUT_ITEMLOCATION);
    layoutIdToBindingIndex.put(R.layout.item_path_file, LAYOUT_ITEMPATHFILE);
    layoutIdToBindingIndex.put(R.layout.item_pic_preview, LAYOUT_ITEMPICPREVIEW);
    layoutIdToBindingIndex.put(R.layout.item_primary_color, LAYOUT_ITEMPRIMARYCOLOR);
    layoutIdToBindingIndex.put(R.layout.item_project_record, LAYOUT_ITEMPROJECTRECORD);
    layoutIdToBindingIndex.put(R.layout.item_recent_use_water, LAYOUT_ITEMRECENTUSEWATER);
    layoutIdToBindingIndex.put(R.layout.item_recent_use_way_view, LAYOUT_ITEMRECENTUSEWAYVIEW);
    layoutIdToBindingIndex.put(R.layout.item_select_department, LAYOUT_ITEMSELECTDEPARTMENT);
    layoutIdToBindingIndex.put(R.layout.item_select_tab_department, LAYOUT_ITEMSELECTTABDEPARTMENT);
    layoutIdToBindingIndex.put(R.layout.item_string, LAYOUT_ITEMSTRING);
    layoutIdToBindingIndex.put(R.layout.item_take_photo_remind, LAYOUT_ITEMTAKEPHOTOREMIND);
    layoutIdToBindingIndex.put(R.layout.item_take_photo_remind_create_time, LAYOUT_ITEMTAKEPHOTOREMINDCREATETIME);
    layoutIdToBindingIndex.put(R.layout.item_transparency, LAYOUT_ITEMTRANSPARENCY);
    layoutIdToBindingIndex.put(R.layout.item_voice_button, LAYOUT_ITEMVOICEBUTTON);
    layoutIdToBindingIndex.put(R.layout.item_water_mark, LAYOUT_ITEMWATERMARK);
    layoutIdToBindingIndex.put(R.layout.item_work_info_depart_sub_item, LAYOUT_ITEMWORKINFODEPARTSUBITEM);
    layoutIdToBindingIndex.put(R.layout.item_yuandao, LAYOUT_ITEMYUANDAO);
    layoutIdToBindingIndex.put(R.layout.large_position_item, LAYOUT_LARGEPOSITIONITEM);
    layoutIdToBindingIndex.put(R.layout.layout_contact_service, LAYOUT_LAYOUTCONTACTSERVICE);
    layoutIdToBindingIndex.put(R.layout.layout_edit_watermark_style_button, LAYOUT_LAYOUTEDITWATERMARKSTYLEBUTTON);
    layoutIdToBindingIndex.put(R.layout.layout_invite_list_from_shake_activity, LAYOUT_LAYOUTINVITELISTFROMSHAKEACTIVITY);
    layoutIdToBindingIndex.put(R.layout.layout_location_guide, LAYOUT_LAYOUTLOCATIONGUIDE);
    layoutIdToBindingIndex.put(R.layout.layout_preview_bottom, LAYOUT_LAYOUTPREVIEWBOTTOM);
    layoutIdToBindingIndex.put(R.layout.layout_preview_bottom_fun, LAYOUT_LAYOUTPREVIEWBOTTOMFUN);
    layoutIdToBindingIndex.put(R.layout.layout_preview_title, LAYOUT_LAYOUTPREVIEWTITLE);
    layoutIdToBindingIndex.put(R.layout.layout_puzzle_add_success, LAYOUT_LAYOUTPUZZLEADDSUCCESS);
    layoutIdToBindingIndex.put(R.layout.layout_qrcode, LAYOUT_LAYOUTQRCODE);
    layoutIdToBindingIndex.put(R.layout.layout_share_qrcode, LAYOUT_LAYOUTSHAREQRCODE);
    layoutIdToBindingIndex.put(R.layout.layout_use_recent_wm_item, LAYOUT_LAYOUTUSERECENTWMITEM);
    layoutIdToBindingIndex.put(R.layout.layout_voice_inpu_view, LAYOUT_LAYOUTVOICEINPUVIEW);
    layoutIdToBindingIndex.put(R.layout.layout_voice_input_method_view, LAYOUT_LAYOUTVOICEINPUTMETHODVIEW);
    layoutIdToBindingIndex.put(R.layout.layout_voice_transform_text, LAYOUT_LAYOUTVOICETRANSFORMTEXT);
    layoutIdToBindingIndex.put(R.layout.layout_water_mark_guide, LAYOUT_LAYOUTWATERMARKGUIDE);
    layoutIdToBindingIndex.put(R.layout.layout_watermark_container, LAYOUT_LAYOUTWATERMARKCONTAINER);
    layoutIdToBindingIndex.put(R.layout.layout_watermark_edit_header, LAYOUT_LAYOUTWATERMARKEDITHEADER);
    layoutIdToBindingIndex.put(R.layout.layout_watermark_edit_header_2, LAYOUT_LAYOUTWATERMARKEDITHEADER2);
    layoutIdToBindingIndex.put(R.layout.layout_watermark_spring_festival2, LAYOUT_LAYOUTWATERMARKSPRINGFESTIVAL2);
    layoutIdToBindingIndex.put(R.layout.layout_wg_head_img, LAYOUT_LAYOUTWGHEADIMG);
    layoutIdToBindingIndex.put(R.layout.layout_work_report, LAYOUT_LAYOUTWORKREPORT);
    layoutIdToBindingIndex.put(R.layout.loc_show_pic, LAYOUT_LOCSHOWPIC);
    layoutIdToBindingIndex.put(R.layout.location_fail_status, LAYOUT_LOCATIONFAILSTATUS);
    layoutIdToBindingIndex.put(R.layout.location_unlock_change, LAYOUT_LOCATIONUNLOCKCHANGE);
    layoutIdToBindingIndex.put(R.layout.new_item_custom_add, LAYOUT_NEWITEMCUSTOMADD);
    layoutIdToBindingIndex.put(R.layout.new_layout_watermark_spring_festival2, LAYOUT_NEWLAYOUTWATERMARKSPRINGFESTIVAL2);
    layoutIdToBindingIndex.put(R.layout.new_watermark_cover_id1, LAYOUT_NEWWATERMARKCOVERID1);
    layoutIdToBindingIndex.put(R.layout.new_watermark_cover_id10, LAYOUT_NEWWATERMARKCOVERID10);
    layoutIdToBindingIndex.put(R.layout.new_watermark_cover_id12, LAYOUT_NEWWATERMARKCOVERID12);
    layoutIdToBindingIndex.put(R.layout.new_watermark_cover_id14, LAYOUT_NEWWATERMARKCOVERID14);
    layoutIdToBindingIndex.put(R.layout.new_watermark_cover_id2, LAYOUT_NEWWATERMARKCOVERID2);
    layoutIdToBindingIndex.put(R.layout.new_watermark_cover_id20, LAYOUT_NEWWATERMARKCOVERID20);
    layoutIdToBindingIndex.put(R.layout.new_watermark_cover_id21, LAYOUT_NEWWATERMARKCOVERID21);
    layoutIdToBindingIndex.put(R.layout.new_watermark_cover_id24, LAYOUT_NEWWATERMARKCOVERID24);
    layoutIdToBindingIndex.put(R.layout.new_watermark_cover_id26, LAYOUT_NEWWATERMARKCOVERID26);
    layoutIdToBindingIndex.put(R.layout.new_watermark_cover_id27, LAYOUT_NEWWATERMARKCOVERID27);
    layoutIdToBindingIndex.put(R.layout.new_watermark_cover_id29, LAYOUT_NEWWATERMARKCOVERID29);
    layoutIdToBindingIndex.put(R.layout.new_watermark_cover_id3, LAYOUT_NEWWATERMARKCOVERID3);
    layoutIdToBindingIndex.put(R.layout.new_watermark_cover_id34, LAYOUT_NEWWATERMARKCOVERID34);
    layoutIdToBindingIndex.put(R.layout.new_watermark_cover_id35, LAYOUT_NEWWATERMARKCOVERID35);
    layoutIdToBindingIndex.put(R.layout.new_watermark_cover_id36, LAYOUT_NEWWATERMARKCOVERID36);
    layoutIdToBindingIndex.put(R.layout.new_watermark_cover_id40, LAYOUT_NEWWATERMARKCOVERID40);
    layoutIdToBindingIndex.put(R.layout.new_watermark_cover_id43, LAYOUT_NEWWATERMARKCOVERID43);
    layoutIdToBindingIndex.put(R.layout.new_watermark_cover_id44, LAYOUT_NEWWATERMARKCOVERID44);
    layoutIdToBindingIndex.put(R.layout.new_watermark_cover_id45, LAYOUT_NEWWATERMARKCOVERID45);
    layoutIdToBindingIndex.put(R.layout.new_watermark_cover_id46, LAYOUT_NEWWATERMARKCOVERID46);
    layoutIdToBindingIndex.put(R.layout.new_watermark_cover_id5, LAYOUT_NEWWATERMARKCOVERID5);
    layoutIdToBindingIndex.put(R.layout.new_watermark_cover_id8, LAYOUT_NEWWATERMARKCOVERID8);
    layoutIdToBindingIndex.put(R.layout.setting_dialog, LAYOUT_SETTINGDIALOG);
    layoutIdToBindingIndex.put(R.layout.system_check_result, LAYOUT_SYSTEMCHECKRESULT);
    layoutIdToBindingIndex.put(R.layout.tab_group, LAYOUT_TABGROUP);
    layoutIdToBindingIndex.put(R.layout.tab_watermark_baby, LAYOUT_TABWATERMARKBABY);
    layoutIdToBindingIndex.put(R.layout.tab_watermark_record, LAYOUT_TABWATERMARKRECORD);
    layoutIdToBindingIndex.put(R.layout.tab_watermark_work, LAYOUT_TABWATERMARKWORK);
    layoutIdToBindingIndex.put(R.layout.view_activity_title_bar, LAYOUT_VIEWACTIVITYTITLEBAR);
    layoutIdToBindingIndex.put(R.layout.view_beauty_filter_tab_item, LAYOUT_VIEWBEAUTYFILTERTABITEM);
    layoutIdToBindingIndex.put(R.layout.view_beauty_param_guide_pop, LAYOUT_VIEWBEAUTYPARAMGUIDEPOP);
    layoutIdToBindingIndex.put(R.layout.view_beauty_toast, LAYOUT_VIEWBEAUTYTOAST);
    layoutIdToBindingIndex.put(R.layout.view_input_voice_history_item, LAYOUT_VIEWINPUTVOICEHISTORYITEM);
    layoutIdToBindingIndex.put(R.layout.view_net_load_fail, LAYOUT_VIEWNETLOADFAIL);
    layoutIdToBindingIndex.put(R.layout.view_photo_confirm_result, LAYOUT_VIEWPHOTOCONFIRMRESULT);
    layoutIdToBindingIndex.put(R.layout.view_preview_bottom_camera_action, LAYOUT_VIEWPREVIEWBOTTOMCAMERAACTION);
    layoutIdToBindingIndex.put(R.layout.view_preview_bottom_camera_action_title, LAYOUT_VIEWPREVIEWBOTTOMCAMERAACTIONTITLE);
    layoutIdToBindingIndex.put(R.layout.view_preview_bottom_camera_video_action, LAYOUT_VIEWPREVIEWBOTTOMCAMERAVIDEOACTION);
    layoutIdToBindingIndex.put(R.layout.view_preview_title_normal, LAYOUT_VIEWPREVIEWTITLENORMAL);
    layoutIdToBindingIndex.put(R.layout.view_preview_title_photo_confirm, LAYOUT_VIEWPREVIEWTITLEPHOTOCONFIRM);
    layoutIdToBindingIndex.put(R.layout.view_puzzle_more_temp_guide, LAYOUT_VIEWPUZZLEMORETEMPGUIDE);
    layoutIdToBindingIndex.put(R.layout.view_splash_next_img, LAYOUT_VIEWSPLASHNEXTIMG);
    layoutIdToBindingIndex.put(R.layout.view_splash_video, LAYOUT_VIEWSPLASHVIDEO);
    layoutIdToBindingIndex.put(R.layout.view_splash_what_water_b_plane, LAYOUT_VIEWSPLASHWHATWATERBPLANE);
    layoutIdToBindingIndex.put(R.layout.view_take_confirm_bottom, LAYOUT_VIEWTAKECONFIRMBOTTOM);
    layoutIdToBindingIndex.put(R.layout.view_voice_input_status, LAYOUT_VIEWVOICEINPUTSTATUS);
    layoutIdToBindingIndex.put(R.layout.view_work_info_section, LAYOUT_VIEWWORKINFOSECTION);
    layoutIdToBindingIndex.put(R.layout.watermark_bottom_cover_id20, LAYOUT_WATERMARKBOTTOMCOVERID20);
    layoutIdToBindingIndex.put(R.layout.watermark_cover_id1, LAYOUT_WATERMARKCOVERID1);
    layoutIdToBindingIndex.put(R.layout.watermark_cover_id10, LAYOUT_WATERMARKCOVERID10);
    layoutIdToBindingIndex.put(R.layout.watermark_cover_id12, LAYOUT_WATERMARKCOVERID12);
    layoutIdToBindingIndex.put(R.layout.watermark_cover_id14, LAYOUT_WATERMARKCOVERID14);
    layoutIdToBindingIndex.put(R.layout.watermark_cover_id2, LAYOUT_WATERMARKCOVERID2);
    layoutIdToBindingIndex.put(R.layout.watermark_cover_id20, LAYOUT_WATERMARKCOVERID20);
    layoutIdToBindingIndex.put(R.layout.watermark_cover_id20_for_group, LAYOUT_WATERMARKCOVERID20FORGROUP);
    layoutIdToBindingIndex.put(R.layout.watermark_cover_id21, LAYOUT_WATERMARKCOVERID21);
    layoutIdToBindingIndex.put(R.layout.watermark_cover_id24, LAYOUT_WATERMARKCOVERID24);
    layoutIdToBindingIndex.put(R.layout.watermark_cover_id26, LAYOUT_WATERMARKCOVERID26);
    layoutIdToBindingIndex.put(R.layout.watermark_cover_id27, LAYOUT_WATERMARKCOVERID27);
    layoutIdToBindingIndex.put(R.layout.watermark_cover_id29, LAYOUT_WATERMARKCOVERID29);
    layoutIdToBindingIndex.put(R.layout.watermark_cover_id3, LAYOUT_WATERMARKCOVERID3);
    layoutIdToBindingIndex.put(R.layout.watermark_cover_id34, LAYOUT_WATERMARKCOVERID34);
    layoutIdToBindingIndex.put(R.layout.watermark_cover_id35, LAYOUT_WATERMARKCOVERID35);
    layoutIdToBindingIndex.put(R.layout.watermark_cover_id36, LAYOUT_WATERMARKCOVERID36);
    layoutIdToBindingIndex.put(R.layout.watermark_cover_id40, LAYOUT_WATERMARKCOVERID40);
    layoutIdToBindingIndex.put(R.layout.watermark_cover_id43, LAYOUT_WATERMARKCOVERID43);
    layoutIdToBindingIndex.put(R.layout.watermark_cover_id44, LAYOUT_WATERMARKCOVERID44);
    layoutIdToBindingIndex.put(R.layout.watermark_cover_id45, LAYOUT_WATERMARKCOVERID45);
    layoutIdToBindingIndex.put(R.layout.watermark_cover_id46, LAYOUT_WATERMARKCOVERID46);
    layoutIdToBindingIndex.put(R.layout.watermark_cover_id47, LAYOUT_WATERMARKCOVERID47);
    layoutIdToBindingIndex.put(R.layout.watermark_cover_id48, LAYOUT_WATERMARKCOVERID48);
    layoutIdToBindingIndex.put(R.layout.watermark_cover_id5, LAYOUT_WATERMARKCOVERID5);
    layoutIdToBindingIndex.put(R.layout.watermark_cover_id50, LAYOUT_WATERMARKCOVERID50);
    layoutIdToBindingIndex.put(R.layout.watermark_cover_id51, LAYOUT_WATERMARKCOVERID51);
    layoutIdToBindingIndex.put(R.layout.watermark_cover_id52, LAYOUT_WATERMARKCOVERID52);
    layoutIdToBindingIndex.put(R.layout.watermark_cover_id54, LAYOUT_WATERMARKCOVERID54);
    layoutIdToBindingIndex.put(R.layout.watermark_cover_id55, LAYOUT_WATERMARKCOVERID55);
    layoutIdToBindingIndex.put(R.layout.watermark_cover_id56, LAYOUT_WATERMARKCOVERID56);
    layoutIdToBindingIndex.put(R.layout.watermark_cover_id8, LAYOUT_WATERMARKCOVERID8);
    layoutIdToBindingIndex.put(R.layout.watermark_cover_none, LAYOUT_WATERMARKCOVERNONE);
    layoutIdToBindingIndex.put(R.layout.watermark_empty_cover_id20, LAYOUT_WATERMARKEMPTYCOVERID20);
    layoutIdToBindingIndex.put(R.layout.welcome, LAYOUT_WELCOME);
    layoutIdToBindingIndex.put(R.layout.widget_logo_out, LAYOUT_WIDGETLOGOOUT);
    // Ends the run of puts in name order. Index 223 still falls in group 4, because (223 - 1) / 50
    // = 4.
    layoutIdToBindingIndex.put(R.layout.work_day_item, LAYOUT_WORKDAYITEM);
    // The remaining puts pair layouts outside name order with indices 224 to 250. Each value must
    // equal the case label that builds that layout's binding. If a layout were given another
    // layout's index, getDataBinder would send its view to the other case, whose tag string would
    // not match, and an IllegalArgumentException would follow.
    layoutIdToBindingIndex.put(R.layout.view_geo_info_item, LAYOUT_VIEWGEOINFOITEM);
    layoutIdToBindingIndex.put(R.layout.view_geo_list_title_item, LAYOUT_VIEWGEOLISTTITLEITEM);
    layoutIdToBindingIndex.put(R.layout.view_geo_remind_item, LAYOUT_VIEWGEOREMINDITEM);
    layoutIdToBindingIndex.put(R.layout.view_geo_water_item, LAYOUT_VIEWGEOWATERITEM);
    layoutIdToBindingIndex.put(R.layout.activity_revert_water_mark_finish, LAYOUT_ACTIVITYREVERTWATERMARKFINISH);
    layoutIdToBindingIndex.put(R.layout.activity_revert_water_mark_proxy, LAYOUT_ACTIVITYREVERTWATERMARKPROXY);
    layoutIdToBindingIndex.put(R.layout.view_take_example_preview, LAYOUT_VIEWTAKEEXAMPLEPREVIEW);
    layoutIdToBindingIndex.put(R.layout.view_ornament_type_a, LAYOUT_VIEWORNAMENTTYPEA);
    layoutIdToBindingIndex.put(R.layout.view_ornament_type_b, LAYOUT_VIEWORNAMENTTYPEB);
    layoutIdToBindingIndex.put(R.layout.view_ornament_type_c, LAYOUT_VIEWORNAMENTTYPEC);
    layoutIdToBindingIndex.put(R.layout.item_ornament_list_sub, LAYOUT_ITEMORNAMENTLISTSUB);
    layoutIdToBindingIndex.put(R.layout.view_contact_item, LAYOUT_VIEWCONTACTITEM);
    layoutIdToBindingIndex.put(R.layout.view_group_water_manager_item, LAYOUT_VIEWGROUPWATERMANAGERITEM);
    layoutIdToBindingIndex.put(R.layout.activity_group_water_mark_manager, LAYOUT_ACTIVITYGROUPWATERMARKMANAGER);
    layoutIdToBindingIndex.put(R.layout.activity_geo_location_setting, LAYOUT_ACTIVITYGEOLOCATIONSETTING);
    layoutIdToBindingIndex.put(R.layout.activity_image_add_character, LAYOUT_ACTIVITYIMAGEADDCHARACTER);
    layoutIdToBindingIndex.put(R.layout.activity_puzzle_add_character, LAYOUT_ACTIVITYPUZZLEADDCHARACTER);
    layoutIdToBindingIndex.put(R.layout.activity_logo_ornamental_edit, LAYOUT_ACTIVITYLOGOORNAMENTALEDIT);
    layoutIdToBindingIndex.put(R.layout.activity_splash_search_guide, LAYOUT_ACTIVITYSPLASHSEARCHGUIDE);
    layoutIdToBindingIndex.put(R.layout.puzzle_align_guide_view, LAYOUT_PUZZLEALIGNGUIDEVIEW);
    layoutIdToBindingIndex.put(R.layout.agg_location_guide_view_widget, LAYOUT_AGGLOCATIONGUIDEVIEWWIDGET);
    layoutIdToBindingIndex.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    layoutIdToBindingIndex.put(R.layout.activity_splash, LAYOUT_ACTIVITYSPLASH);
    layoutIdToBindingIndex.put(R.layout.fragment_permission, LAYOUT_FRAGMENTPERMISSION);
    layoutIdToBindingIndex.put(R.layout.fragment_building_edit, LAYOUT_FRAGMENTBUILDINGEDIT);
    layoutIdToBindingIndex.put(R.layout.fragment_picture_preview, LAYOUT_FRAGMENTPICTUREPREVIEW);
    // Last entry. There is one put for every index from 1 to 250, and no index is stored twice.
    layoutIdToBindingIndex.put(R.layout.create_group_ab_guide_view_widget, LAYOUT_CREATEGROUPABGUIDEVIEWWIDGET);
  }

  /**
   * Builds the binding for indices 1 to 50, chosen by getDataBinder when (index - 1) / 50 = 0.
   * Each case either returns a new binding or throws, so control never falls through into the next
   * case. The braces around each case body keep its scope separate.
   */
  private ViewDataBinding internalGetViewDataBinding0(DataBindingComponent bindingComponent,
      View view, int localizedLayoutId, Object tag) {
    // localizedLayoutId is the dense index from layoutIdToBindingIndex, not an R.layout id. A raw
    // resource id passed here would match no case and reach the null at the end.
    switch(localizedLayoutId) {
      // Worked example: a view inflated from activity_camera_preview_auto has index 1, group (1 -
      // 1) / 50 = 0, and arrives here. The string literal is the receiver of equals, so a tag that
      // is not a String simply compares false and leads to the exception rather than a cast error.
      case  LAYOUT_ACTIVITYCAMERAPREVIEWAUTO: {
        if ("layout/activity_camera_preview_auto_0".equals(tag)) {
          return new SingleContainerBinding(bindingComponent, view);
        }
        // The tag is never null here, because getDataBinder throws earlier for a null tag. String
        // concatenation calls the tag's toString, so a non-String tag shows whatever that method
        // returns.
        throw new IllegalArgumentException("The tag for activity_camera_preview_auto is invalid. Received: " + tag);
      }
      // The class built is chosen by this case alone. Here it is ToolbarTabBinding, whose name
      // does not echo the layout's, so renaming a layout or a class means editing this pairing by
      // hand.
      case  LAYOUT_ACTIVITYCONTAINFRAGMENT: {
        if ("layout/activity_contain_fragment_0".equals(tag)) {
          return new ToolbarTabBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_contain_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCROP: {
        if ("layout/activity_crop_0".equals(tag)) {
          return new FrameLayoutBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_crop is invalid. Received: " + tag);
      }
      // activity_edit builds FrameBinding while activity_save_path, index 8, builds
      // FrameBindingImpl. They are separate classes tied to separate layouts.
      case  LAYOUT_ACTIVITYEDIT: {
        if ("layout/activity_edit_0".equals(tag)) {
          return new FrameBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_edit is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYGROUPWATERMANAGERFORWORKSPACE: {
        if ("layout/activity_group_water_manager_for_workspace_0".equals(tag)) {
          return new WaterManagerBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_group_water_manager_for_workspace is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYJOINCREATEENTRY: {
        if ("layout/activity_join_create_entry_0".equals(tag)) {
          return new WorkgroupActionsBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_join_create_entry is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYRECENTUSEWATERMARK: {
        if ("layout/activity_recent_use_water_mark_0".equals(tag)) {
          return new ListBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_recent_use_water_mark is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSAVEPATH: {
        if ("layout/activity_save_path_0".equals(tag)) {
          return new FrameBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_save_path is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSPLASHTEST: {
        if ("layout/activity_splash_test_0".equals(tag)) {
          return new ActivitySplashTestBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_splash_test is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYTAKEPHOTOREMIND: {
        if ("layout/activity_take_photo_remind_0".equals(tag)) {
          return new ActivityTakePhotoRemindBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_take_photo_remind is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYTAKEPHOTOREMINDCREATE: {
        if ("layout/activity_take_photo_remind_create_0".equals(tag)) {
          return new RemindSettingBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_take_photo_remind_create is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYTHEMECUS: {
        if ("layout/activity_theme_cus_0".equals(tag)) {
          return new ThemeColorSettingBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_theme_cus is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYWATERMARKEDITFOR47: {
        if ("layout/activity_water_mark_edit_for_47_0".equals(tag)) {
          return new ConfirmRecyclerBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_water_mark_edit_for_47 is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYWECHATLOGININTRO: {
        if ("layout/activity_wechat_login_intro_0".equals(tag)) {
          return new IntroductionLayoutBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_wechat_login_intro is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYWORKGROUPGUIDE: {
        if ("layout/activity_work_group_guide_0".equals(tag)) {
          return new WorkGroupLayoutBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_work_group_guide is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYWORKGROUPJOIN: {
        if ("layout/activity_work_group_join_0".equals(tag)) {
          return new WorkGroupFragmentBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_work_group_join is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYWORKGROUPJOINCREATE: {
        if ("layout/activity_work_group_join_create_0".equals(tag)) {
          return new WorkGroupNameBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_work_group_join_create is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYWORKINFOSECTIONLIST: {
        if ("layout/activity_work_info_section_list_0".equals(tag)) {
          return new ActivityTabBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_work_info_section_list is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYWORKSECTIONINFO: {
        if ("layout/activity_work_section_info_0".equals(tag)) {
          return new SettingTempBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_work_section_info is invalid. Received: " + tag);
      }
      case  LAYOUT_APPLICATIONSETTINGFRAGMENT: {
        if ("layout/application_setting_fragment_0".equals(tag)) {
          return new SettingFragmentBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for application_setting_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_BOTTOMDIALOGWECHATLOGIN: {
        if ("layout/bottom_dialog_wechat_login_0".equals(tag)) {
          return new WorkGroupInvitationBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for bottom_dialog_wechat_login is invalid. Received: " + tag);
      }
      case  LAYOUT_BOTTOMFRAGMENTBABYFORM: {
        if ("layout/bottom_fragment_baby_form_0".equals(tag)) {
          return new BabyFormBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for bottom_fragment_baby_form is invalid. Received: " + tag);
      }
      case  LAYOUT_BOTTOMFRAGMENTBUILDINGFORM: {
        if ("layout/bottom_fragment_building_form_0".equals(tag)) {
          return new BuildingFormBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for bottom_fragment_building_form is invalid. Received: " + tag);
      }
      case  LAYOUT_BOTTOMFRAGMENTFILTER: {
        if ("layout/bottom_fragment_filter_0".equals(tag)) {
          return new BeautyFilterBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for bottom_fragment_filter is invalid. Received: " + tag);
      }
      case  LAYOUT_BOTTOMFRAGMENTLABEL: {
        if ("layout/bottom_fragment_label_0".equals(tag)) {
          return new LabelBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for bottom_fragment_label is invalid. Received: " + tag);
      }
      case  LAYOUT_BOTTOMFRAGMENTLARGEPOSITION: {
        if ("layout/bottom_fragment_large_position_0".equals(tag)) {
          return new LocationListSheetBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for bottom_fragment_large_position is invalid. Received: " + tag);
      }
      case  LAYOUT_BOTTOMFRAGMENTLOCATION: {
        if ("layout/bottom_fragment_location_0".equals(tag)) {
          return new LocationSheetBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for bottom_fragment_location is invalid. Received: " + tag);
      }
      case  LAYOUT_BOTTOMFRAGMENTNAVIGATION: {
        if ("layout/bottom_fragment_navigation_0".equals(tag)) {
          return new WorkGroupItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for bottom_fragment_navigation is invalid. Received: " + tag);
      }
      case  LAYOUT_BOTTOMFRAGMENTSTRINGLIST: {
        if ("layout/bottom_fragment_string_list_0".equals(tag)) {
          return new CoordinateSettingBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for bottom_fragment_string_list is invalid. Received: " + tag);
      }
      case  LAYOUT_BOTTOMFRAGMENTWATERMARK: {
        if ("layout/bottom_fragment_watermark_0".equals(tag)) {
          return new WaterMarkOpenLocationBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for bottom_fragment_watermark is invalid. Received: " + tag);
      }
      case  LAYOUT_BOTTOMFRAGMENTWORKGROUP: {
        if ("layout/bottom_fragment_work_group_0".equals(tag)) {
          return new WorkGroupSyncSettingBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for bottom_fragment_work_group is invalid. Received: " + tag);
      }
      case  LAYOUT_CONFIRMDIALOG: {
        if ("layout/confirm_dialog_0".equals(tag)) {
          return new SeparatorTextBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for confirm_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGBABYITEM: {
        if ("layout/dialog_baby_item_0".equals(tag)) {
          return new BabyInfoItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_baby_item is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGCOMMONLISTSELECTER: {
        if ("layout/dialog_common_list_selecter_0".equals(tag)) {
          return new TitleDescriptionItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_common_list_selecter is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGEDITINPUT: {
        if ("layout/dialog_edit_input_0".equals(tag)) {
          return new VoiceInputViewBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_edit_input is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGEDITINPUTFLOAT: {
        if ("layout/dialog_edit_input_float_0".equals(tag)) {
          return new VoiceInputPanelBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_edit_input_float is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGEDITINPUTHISTORY: {
        if ("layout/dialog_edit_input_history_0".equals(tag)) {
          return new SignAlertBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_edit_input_history is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGEDITINPUTNEWLINE: {
        if ("layout/dialog_edit_input_new_line_0".equals(tag)) {
          return new DialogContentBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_edit_input_new_line is invalid. Received: " + tag);
      }
      // dialog_edit_share builds ShareDialogBindingImpl, dialog_share at index 42 builds
      // ShareDialogBindingImpl2, and dialog_share_web at index 45 builds ShareDialogBinding2. Each
      // class is tied only to its own tag.
      case  LAYOUT_DIALOGEDITSHARE: {
        if ("layout/dialog_edit_share_0".equals(tag)) {
          return new ShareDialogBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_edit_share is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGLOCALDELETE: {
        if ("layout/dialog_local_delete_0".equals(tag)) {
          return new DeleteLocalBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_local_delete is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGPREVIEWGUIDEV2: {
        if ("layout/dialog_preview_guide_v2_0".equals(tag)) {
          return new ImageCardBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_preview_guide_v2 is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGSHARE: {
        if ("layout/dialog_share_0".equals(tag)) {
          return new ShareDialogBindingImpl2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_share is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGSHAREPUZZLE: {
        if ("layout/dialog_share_puzzle_0".equals(tag)) {
          return new ShareTitleBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_share_puzzle is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGSHAREPUZZLENEW: {
        if ("layout/dialog_share_puzzle_new_0".equals(tag)) {
          return new ShareSheetBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_share_puzzle_new is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGSHAREWEB: {
        if ("layout/dialog_share_web_0".equals(tag)) {
          return new ShareDialogBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_share_web is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGSWIPECHANGEWATER: {
        if ("layout/dialog_swipe_change_water_0".equals(tag)) {
          return new VideoOkDialogBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_swipe_change_water is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGSYNCGUIDEV2: {
        if ("layout/dialog_sync_guide_v2_0".equals(tag)) {
          return new CircleItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_sync_guide_v2 is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGTAKEPHOTOREMINDPERMISSION: {
        if ("layout/dialog_take_photo_remind_permission_0".equals(tag)) {
          return new NotificationItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_take_photo_remind_permission is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGWORKDAYSELECTORV4: {
        if ("layout/dialog_work_day_selector_v4_0".equals(tag)) {
          return new WeekSelectorBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_work_day_selector_v4 is invalid. Received: " + tag);
      }
      // The last case of this method, index 50. The next index, 51, is handled by
      // internalGetViewDataBinding1.
      case  LAYOUT_DIALOGWORKGROUPCONFIRMITEM: {
        if ("layout/dialog_work_group_confirm_item_0".equals(tag)) {
          return new GroupMemberBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_work_group_confirm_item is invalid. Received: " + tag);
      }
    }
    // Reached only for an index without a case above. getDataBinder sends only indices 1 to 50
    // here, and each of them has a case, so this return is a fallback.
    return null;
  }

  /**
   * Builds the binding for indices 51 to 100, chosen by getDataBinder when (index - 1) / 50 = 1.
   * It has the same shape as internalGetViewDataBinding0: one tag string per case, a new binding
   * on a match, and an IllegalArgumentException naming the layout otherwise.
   */
  private ViewDataBinding internalGetViewDataBinding1(DataBindingComponent bindingComponent,
      View view, int localizedLayoutId, Object tag) {
    switch(localizedLayoutId) {
      // Index 51 gives (51 - 1) / 50 = 1, so this is the first case of group 1.
      case  LAYOUT_DIALOGWORKGROUPITEM: {
        if ("layout/dialog_work_group_item_0".equals(tag)) {
          return new WorkGroupItemBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_work_group_item is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGWORKINFOLISTSECTION: {
        if ("layout/dialog_work_info_list_section_0".equals(tag)) {
          return new RecyclerTitleBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_work_info_list_section is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGWORKINFOMOVEOUT: {
        if ("layout/dialog_work_info_move_out_0".equals(tag)) {
          return new TextPairBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_work_info_move_out is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGWORKINFOSETDEPARTMENT: {
        if ("layout/dialog_work_info_set_department_0".equals(tag)) {
          return new DepartmentBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_work_info_set_department is invalid. Received: " + tag);
      }
      case  LAYOUT_EMPTYVIEW: {
        if ("layout/empty_view_0".equals(tag)) {
          return new EmptyStateBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for empty_view is invalid. Received: " + tag);
      }
      case  LAYOUT_FLASHSETTINGDIALOG: {
        if ("layout/flash_setting_dialog_0".equals(tag)) {
          return new FlashModeBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for flash_setting_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTABOUTUS: {
        if ("layout/fragment_about_us_0".equals(tag)) {
          return new SettingBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_about_us is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTALBUMPREVIEW: {
        if ("layout/fragment_album_preview_0".equals(tag)) {
          return new AlbumBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_album_preview is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCHOOSEPATH: {
        if ("layout/fragment_choose_path_0".equals(tag)) {
          return new PathBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_choose_path is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCROP: {
        if ("layout/fragment_crop_0".equals(tag)) {
          return new CropVipBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_crop is invalid. Received: " + tag);
      }
      // fragment_edit builds WatermarkEditBinding, while fragment_workreport_image_input at index
      // 73 builds WatermarkEditBindingImpl. The two similar class names belong to different
      // layouts and are not swapped by any code here.
      case  LAYOUT_FRAGMENTEDIT: {
        if ("layout/fragment_edit_0".equals(tag)) {
          return new WatermarkEditBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_edit is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTEDITBABYWATERMARKFULL: {
        if ("layout/fragment_edit_baby_watermark_full_0".equals(tag)) {
          return new BabyWatermarkEditBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_edit_baby_watermark_full is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTFILTERPARAMSV2: {
        if ("layout/fragment_filter_params_v2_0".equals(tag)) {
          return new FragmentFilterParamsV2Binding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_filter_params_v2 is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTLOCALPICPREVIEW: {
        if ("layout/fragment_local_pic_preview_0".equals(tag)) {
          return new FragmentLocalPicPreviewBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_local_pic_preview is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSAVEPATH: {
        if ("layout/fragment_save_path_0".equals(tag)) {
          return new FragmentSavePathBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_save_path is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSETTING: {
        if ("layout/fragment_setting_0".equals(tag)) {
          return new WatermarkSettingBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_setting is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTUSERECENTWATERMARK: {
        if ("layout/fragment_use_recent_water_mark_0".equals(tag)) {
          return new RecyclerItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_use_recent_water_mark is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTVIDEOEDIT: {
        if ("layout/fragment_video_edit_0".equals(tag)) {
          return new CameraWatermarkBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_video_edit is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTVIDEOVIEWPLAYER: {
        if ("layout/fragment_video_view_player_0".equals(tag)) {
          return new FlashVideoBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_video_view_player is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTWATERMARKCLASSIFICATION: {
        if ("layout/fragment_water_mark_classification_0".equals(tag)) {
          return new WatermarkTabBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_water_mark_classification is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTWEBVIEW: {
        if ("layout/fragment_web_view_0".equals(tag)) {
          return new WebTitleBarBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_web_view is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTWORKGROUPCONFIRM: {
        if ("layout/fragment_work_group_confirm_0".equals(tag)) {
          return new WorkGroupSyncBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_work_group_confirm is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTWORKREPORTIMAGEINPUT: {
        if ("layout/fragment_workreport_image_input_0".equals(tag)) {
          return new WatermarkEditBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_workreport_image_input is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTWORKREPORTTITLECONTENTTEXTINPUT: {
        if ("layout/fragment_workreport_title_content_text_input_0".equals(tag)) {
          return new SimpleEditBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_workreport_title_content_text_input is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTYUANDAOEDIT: {
        if ("layout/fragment_yuandao_edit_0".equals(tag)) {
          return new YuanDaoHeaderBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_yuandao_edit is invalid. Received: " + tag);
      }
      case  LAYOUT_GROUPITEMLOCATION: {
        if ("layout/group_item_location_0".equals(tag)) {
          return new PoiItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for group_item_location is invalid. Received: " + tag);
      }
      case  LAYOUT_INCLUDEFILTERDRAWABLEVIEW: {
        if ("layout/include_filter_drawable_view_0".equals(tag)) {
          return new RecyclerLayoutBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for include_filter_drawable_view is invalid. Received: " + tag);
      }
      case  LAYOUT_INCLUDEFILTERPARAMSVIEW: {
        if ("layout/include_filter_params_view_0".equals(tag)) {
          return new BeautyFilterBinding3(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for include_filter_params_view is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMALBUMPICTURE: {
        if ("layout/item_album_picture_0".equals(tag)) {
          return new AlbumItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_album_picture is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMBABYFORM: {
        if ("layout/item_baby_form_0".equals(tag)) {
          return new BabyInfoBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_baby_form is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMBOTTOMPICKER: {
        if ("layout/item_bottom_picker_0".equals(tag)) {
          return new AtvItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_bottom_picker is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMBUILDING: {
        if ("layout/item_building_0".equals(tag)) {
          return new BuildingInfoItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_building is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMBUILDINGFORM: {
        if ("layout/item_building_form_0".equals(tag)) {
          return new WatermarkContentBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_building_form is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMCUSTOM: {
        if ("layout/item_custom_0".equals(tag)) {
          return new CustomInfoDetailBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_custom is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMCUSTOMADD: {
        if ("layout/item_custom_add_0".equals(tag)) {
          return new ItemCustomAddBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_custom_add is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMCUSTOMWATERMARKID50: {
        if ("layout/item_custom_watermark_id50_0".equals(tag)) {
          return new CustomCellBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_custom_watermark_id50 is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMDEPARTMENTINFODIALOGLIST: {
        if ("layout/item_department_info_dialog_list_0".equals(tag)) {
          return new SingleTextBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_department_info_dialog_list is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMDIALOGSTRINGTITLE: {
        if ("layout/item_dialog_string_title_0".equals(tag)) {
          return new TextBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_dialog_string_title is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMEDITLISTCOMMONBINDING: {
        if ("layout/item_edit_list_common_binding_0".equals(tag)) {
          return new ClockBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_edit_list_common_binding is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMFILTER: {
        if ("layout/item_filter_0".equals(tag)) {
          return new FilterItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_filter is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMGROUPWATERMANAGERADDFORLIST: {
        if ("layout/item_group_water_manager_add_for_list_0".equals(tag)) {
          return new IconItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_group_water_manager_add_for_list is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMGROUPWATERMANAGERFORLIST: {
        if ("layout/item_group_water_manager_for_list_0".equals(tag)) {
          return new TitleItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_group_water_manager_for_list is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMHISTORYINPUTMETHOD: {
        if ("layout/item_history_input_method_0".equals(tag)) {
          return new ClickTextAltBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_history_input_method is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMHISTORYINPUTMETHODCONTACT: {
        if ("layout/item_history_input_method_contact_0".equals(tag)) {
          return new ClickTextBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_history_input_method_contact is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMINVITELISTFORSHAKE: {
        if ("layout/item_invite_list_for_shake_0".equals(tag)) {
          return new IconTitleBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_invite_list_for_shake is invalid. Received: " + tag);
      }
      // Worked example: R.layout.item_location maps to 96, and (96 - 1) / 50 = 1, so getDataBinder
      // calls this method. A view tagged "layout/item_location_0" then becomes a
      // PoiItemBindingImpl. group_item_location, at index 76, builds PoiItemBinding instead.
      case  LAYOUT_ITEMLOCATION: {
        if ("layout/item_location_0".equals(tag)) {
          return new PoiItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_location is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMPATHFILE: {
        if ("layout/item_path_file_0".equals(tag)) {
          return new PathFileItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_path_file is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMPICPREVIEW: {
        if ("layout/item_pic_preview_0".equals(tag)) {
          return new PreviewBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_pic_preview is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMPRIMARYCOLOR: {
        if ("layout/item_primary_color_0".equals(tag)) {
          return new ThemeItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_primary_color is invalid. Received: " + tag);
      }
      // The last case of this method, index 100. Index 101 moves to internalGetViewDataBinding2.
      case  LAYOUT_ITEMPROJECTRECORD: {
        if ("layout/item_project_record_0".equals(tag)) {
          return new LoginHistoryBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_project_record is invalid. Received: " + tag);
      }
    }
    // Every index from 51 to 100 has a case above, so getDataBinder's dispatch does not reach this
    // return.
    return null;
  }

  /**
   * Builds the binding for indices 101 to 150, selected when (index - 1) / 50 = 2.
   */
  private ViewDataBinding internalGetViewDataBinding2(DataBindingComponent bindingComponent,
      View view, int localizedLayoutId, Object tag) {
    switch(localizedLayoutId) {
      // Index 101 gives (101 - 1) / 50 = 2, so this is the first case of group 2.
      case  LAYOUT_ITEMRECENTUSEWATER: {
        if ("layout/item_recent_use_water_0".equals(tag)) {
          return new TextItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_recent_use_water is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMRECENTUSEWAYVIEW: {
        if ("layout/item_recent_use_way_view_0".equals(tag)) {
          return new AddButtonBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_recent_use_way_view is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMSELECTDEPARTMENT: {
        if ("layout/item_select_department_0".equals(tag)) {
          return new SelectItemBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_select_department is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMSELECTTABDEPARTMENT: {
        if ("layout/item_select_tab_department_0".equals(tag)) {
          return new DelItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_select_tab_department is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMSTRING: {
        if ("layout/item_string_0".equals(tag)) {
          return new ChooseItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_string is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMTAKEPHOTOREMIND: {
        if ("layout/item_take_photo_remind_0".equals(tag)) {
          return new DateTitleBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_take_photo_remind is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMTAKEPHOTOREMINDCREATETIME: {
        if ("layout/item_take_photo_remind_create_time_0".equals(tag)) {
          return new ItemTakePhotoRemindCreateTimeBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_take_photo_remind_create_time is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMTRANSPARENCY: {
        if ("layout/item_transparency_0".equals(tag)) {
          return new ThemeCusItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_transparency is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMVOICEBUTTON: {
        if ("layout/item_voice_button_0".equals(tag)) {
          return new SpeechRecognitionBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_voice_button is invalid. Received: " + tag);
      }
      // item_water_mark builds WatermarkItemBinding, while new_watermark_cover_id36 at index 154
      // builds WatermarkItemBindingImpl.
      case  LAYOUT_ITEMWATERMARK: {
        if ("layout/item_water_mark_0".equals(tag)) {
          return new WatermarkItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_water_mark is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMWORKINFODEPARTSUBITEM: {
        if ("layout/item_work_info_depart_sub_item_0".equals(tag)) {
          return new TextStatusBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_work_info_depart_sub_item is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMYUANDAO: {
        if ("layout/item_yuandao_0".equals(tag)) {
          return new YuanDaoEditItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_yuandao is invalid. Received: " + tag);
      }
      case  LAYOUT_LARGEPOSITIONITEM: {
        if ("layout/large_position_item_0".equals(tag)) {
          return new BottomSheetItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for large_position_item is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTCONTACTSERVICE: {
        if ("layout/layout_contact_service_0".equals(tag)) {
          return new SettingsQrcodeBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_contact_service is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTEDITWATERMARKSTYLEBUTTON: {
        if ("layout/layout_edit_watermark_style_button_0".equals(tag)) {
          return new NewEditIconsBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_edit_watermark_style_button is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTINVITELISTFROMSHAKEACTIVITY: {
        if ("layout/layout_invite_list_from_shake_activity_0".equals(tag)) {
          return new TitleBarListBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_invite_list_from_shake_activity is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTLOCATIONGUIDE: {
        if ("layout/layout_location_guide_0".equals(tag)) {
          return new PictureBottomActionBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_location_guide is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTPREVIEWBOTTOM: {
        if ("layout/layout_preview_bottom_0".equals(tag)) {
          return new BottomCameraBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_preview_bottom is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTPREVIEWBOTTOMFUN: {
        if ("layout/layout_preview_bottom_fun_0".equals(tag)) {
          return new PreviewBottomFuncBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_preview_bottom_fun is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTPREVIEWTITLE: {
        if ("layout/layout_preview_title_0".equals(tag)) {
          return new PreviewTitleBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_preview_title is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTPUZZLEADDSUCCESS: {
        if ("layout/layout_puzzle_add_success_0".equals(tag)) {
          return new PuzzleItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_puzzle_add_success is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTQRCODE: {
        if ("layout/layout_qrcode_0".equals(tag)) {
          return new QrCodeDescriptionBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_qrcode is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTSHAREQRCODE: {
        if ("layout/layout_share_qrcode_0".equals(tag)) {
          return new ShareMenuBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_share_qrcode is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTUSERECENTWMITEM: {
        if ("layout/layout_use_recent_wm_item_0".equals(tag)) {
          return new ThumbnailStatusBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_use_recent_wm_item is invalid. Received: " + tag);
      }
      // The tag spells layout_voice_inpu_view exactly as the layout is named. The literal must
      // keep that spelling, because equals compares the whole string and the same spelling appears
      // in InnerLayoutIdLookup.
      case  LAYOUT_LAYOUTVOICEINPUVIEW: {
        if ("layout/layout_voice_inpu_view_0".equals(tag)) {
          return new VoiceInputBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_voice_inpu_view is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTVOICEINPUTMETHODVIEW: {
        if ("layout/layout_voice_input_method_view_0".equals(tag)) {
          return new VoiceInputLayoutBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_voice_input_method_view is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTVOICETRANSFORMTEXT: {
        if ("layout/layout_voice_transform_text_0".equals(tag)) {
          return new ProgressDeleteBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_voice_transform_text is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTWATERMARKGUIDE: {
        if ("layout/layout_water_mark_guide_0".equals(tag)) {
          return new LocationTipBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_water_mark_guide is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTWATERMARKCONTAINER: {
        if ("layout/layout_watermark_container_0".equals(tag)) {
          return new CameraPanelBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_watermark_container is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTWATERMARKEDITHEADER: {
        if ("layout/layout_watermark_edit_header_0".equals(tag)) {
          return new EditTabBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_watermark_edit_header is invalid. Received: " + tag);
      }
      // The layout name already ends in _2, and the tag adds _0 after it, giving
      // layout_watermark_edit_header_2_0. The trailing _0 is part of every tag this mapper accepts
      // and is not a second suffix of the name.
      case  LAYOUT_LAYOUTWATERMARKEDITHEADER2: {
        if ("layout/layout_watermark_edit_header_2_0".equals(tag)) {
          return new EditTitleBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_watermark_edit_header_2 is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTWATERMARKSPRINGFESTIVAL2: {
        if ("layout/layout_watermark_spring_festival2_0".equals(tag)) {
          return new TextInfoBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_watermark_spring_festival2 is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTWGHEADIMG: {
        if ("layout/layout_wg_head_img_0".equals(tag)) {
          return new ImageOverlayBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_wg_head_img is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTWORKREPORT: {
        if ("layout/layout_work_report_0".equals(tag)) {
          return new WorkReportLayoutBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_work_report is invalid. Received: " + tag);
      }
      case  LAYOUT_LOCSHOWPIC: {
        if ("layout/loc_show_pic_0".equals(tag)) {
          return new LocationLoadingBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for loc_show_pic is invalid. Received: " + tag);
      }
      case  LAYOUT_LOCATIONFAILSTATUS: {
        if ("layout/location_fail_status_0".equals(tag)) {
          return new LocationFailBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for location_fail_status is invalid. Received: " + tag);
      }
      case  LAYOUT_LOCATIONUNLOCKCHANGE: {
        if ("layout/location_unlock_change_0".equals(tag)) {
          return new ChooseLocationBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for location_unlock_change is invalid. Received: " + tag);
      }
      case  LAYOUT_NEWITEMCUSTOMADD: {
        if ("layout/new_item_custom_add_0".equals(tag)) {
          return new AddIconBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for new_item_custom_add is invalid. Received: " + tag);
      }
      case  LAYOUT_NEWLAYOUTWATERMARKSPRINGFESTIVAL2: {
        if ("layout/new_layout_watermark_spring_festival2_0".equals(tag)) {
          return new PictureInfoBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for new_layout_watermark_spring_festival2 is invalid. Received: " + tag);
      }
      // The new_watermark_cover cases run here from index 140 to 150 and continue in
      // internalGetViewDataBinding3 from 151. The group boundary therefore falls inside this run
      // of similar names, decided by index alone.
      case  LAYOUT_NEWWATERMARKCOVERID1: {
        if ("layout/new_watermark_cover_id1_0".equals(tag)) {
          return new CameraInfoBindingImpl2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for new_watermark_cover_id1 is invalid. Received: " + tag);
      }
      case  LAYOUT_NEWWATERMARKCOVERID10: {
        if ("layout/new_watermark_cover_id10_0".equals(tag)) {
          return new CameraInfoBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for new_watermark_cover_id10 is invalid. Received: " + tag);
      }
      case  LAYOUT_NEWWATERMARKCOVERID12: {
        if ("layout/new_watermark_cover_id12_0".equals(tag)) {
          return new CameraPictureBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for new_watermark_cover_id12 is invalid. Received: " + tag);
      }
      case  LAYOUT_NEWWATERMARKCOVERID14: {
        if ("layout/new_watermark_cover_id14_0".equals(tag)) {
          return new CameraScrollBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for new_watermark_cover_id14 is invalid. Received: " + tag);
      }
      case  LAYOUT_NEWWATERMARKCOVERID2: {
        if ("layout/new_watermark_cover_id2_0".equals(tag)) {
          return new ImageTextPanelBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for new_watermark_cover_id2 is invalid. Received: " + tag);
      }
      case  LAYOUT_NEWWATERMARKCOVERID20: {
        if ("layout/new_watermark_cover_id20_0".equals(tag)) {
          return new PictureInfoBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for new_watermark_cover_id20 is invalid. Received: " + tag);
      }
      case  LAYOUT_NEWWATERMARKCOVERID21: {
        if ("layout/new_watermark_cover_id21_0".equals(tag)) {
          return new CheckInWatermarkBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for new_watermark_cover_id21 is invalid. Received: " + tag);
      }
      case  LAYOUT_NEWWATERMARKCOVERID24: {
        if ("layout/new_watermark_cover_id24_0".equals(tag)) {
          return new PictureTimeBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for new_watermark_cover_id24 is invalid. Received: " + tag);
      }
      case  LAYOUT_NEWWATERMARKCOVERID26: {
        if ("layout/new_watermark_cover_id26_0".equals(tag)) {
          return new WatermarkInfoBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for new_watermark_cover_id26 is invalid. Received: " + tag);
      }
      case  LAYOUT_NEWWATERMARKCOVERID27: {
        if ("layout/new_watermark_cover_id27_0".equals(tag)) {
          return new CameraInfoBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for new_watermark_cover_id27 is invalid. Received: " + tag);
      }
      // The last case of this method, index 150. new_watermark_cover_id3, at 151, is handled by
      // internalGetViewDataBinding3.
      case  LAYOUT_NEWWATERMARKCOVERID29: {
        if ("layout/new_watermark_cover_id29_0".equals(tag)) {
          return new WatermarkInfoBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for new_watermark_cover_id29 is invalid. Received: " + tag);
      }
    }
    // Indices 101 to 150 all have cases above, so this return is only a fallback.
    return null;
  }

  /**
   * Builds the binding for indices 151 to 200, selected when (index - 1) / 50 = 3.
   */
  private ViewDataBinding internalGetViewDataBinding3(DataBindingComponent bindingComponent,
      View view, int localizedLayoutId, Object tag) {
    switch(localizedLayoutId) {
      // new_watermark_cover_id3 follows id29 in character order and takes index 151. Because (151
      // - 1) / 50 = 3, it sits first in this method, one method away from its neighbour at 150.
      case  LAYOUT_NEWWATERMARKCOVERID3: {
        if ("layout/new_watermark_cover_id3_0".equals(tag)) {
          return new WatermarkBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for new_watermark_cover_id3 is invalid. Received: " + tag);
      }
      case  LAYOUT_NEWWATERMARKCOVERID34: {
        if ("layout/new_watermark_cover_id34_0".equals(tag)) {
          return new CameraBottomBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for new_watermark_cover_id34 is invalid. Received: " + tag);
      }
      case  LAYOUT_NEWWATERMARKCOVERID35: {
        if ("layout/new_watermark_cover_id35_0".equals(tag)) {
          return new CameraInfoPanelBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for new_watermark_cover_id35 is invalid. Received: " + tag);
      }
      case  LAYOUT_NEWWATERMARKCOVERID36: {
        if ("layout/new_watermark_cover_id36_0".equals(tag)) {
          return new WatermarkItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for new_watermark_cover_id36 is invalid. Received: " + tag);
      }
      case  LAYOUT_NEWWATERMARKCOVERID40: {
        if ("layout/new_watermark_cover_id40_0".equals(tag)) {
          return new PictureInfoBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for new_watermark_cover_id40 is invalid. Received: " + tag);
      }
      case  LAYOUT_NEWWATERMARKCOVERID43: {
        if ("layout/new_watermark_cover_id43_0".equals(tag)) {
          return new BottomTimeBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for new_watermark_cover_id43 is invalid. Received: " + tag);
      }
      case  LAYOUT_NEWWATERMARKCOVERID44: {
        if ("layout/new_watermark_cover_id44_0".equals(tag)) {
          return new CameraStatusBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for new_watermark_cover_id44 is invalid. Received: " + tag);
      }
      case  LAYOUT_NEWWATERMARKCOVERID45: {
        if ("layout/new_watermark_cover_id45_0".equals(tag)) {
          return new ZhanPanelBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for new_watermark_cover_id45 is invalid. Received: " + tag);
      }
      case  LAYOUT_NEWWATERMARKCOVERID46: {
        if ("layout/new_watermark_cover_id46_0".equals(tag)) {
          return new PictureInfoBinding4(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for new_watermark_cover_id46 is invalid. Received: " + tag);
      }
      case  LAYOUT_NEWWATERMARKCOVERID5: {
        if ("layout/new_watermark_cover_id5_0".equals(tag)) {
          return new WatermarkLayoutBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for new_watermark_cover_id5 is invalid. Received: " + tag);
      }
      case  LAYOUT_NEWWATERMARKCOVERID8: {
        if ("layout/new_watermark_cover_id8_0".equals(tag)) {
          return new CameraPictureBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for new_watermark_cover_id8 is invalid. Received: " + tag);
      }
      case  LAYOUT_SETTINGDIALOG: {
        if ("layout/setting_dialog_0".equals(tag)) {
          return new SettingItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for setting_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_SYSTEMCHECKRESULT: {
        if ("layout/system_check_result_0".equals(tag)) {
          return new SystemCheckResultBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for system_check_result is invalid. Received: " + tag);
      }
      case  LAYOUT_TABGROUP: {
        if ("layout/tab_group_0".equals(tag)) {
          return new ExperienceBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for tab_group is invalid. Received: " + tag);
      }
      case  LAYOUT_TABWATERMARKBABY: {
        if ("layout/tab_watermark_baby_0".equals(tag)) {
          return new WatermarkListBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for tab_watermark_baby is invalid. Received: " + tag);
      }
      case  LAYOUT_TABWATERMARKRECORD: {
        if ("layout/tab_watermark_record_0".equals(tag)) {
          return new WatermarkGridBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for tab_watermark_record is invalid. Received: " + tag);
      }
      case  LAYOUT_TABWATERMARKWORK: {
        if ("layout/tab_watermark_work_0".equals(tag)) {
          return new WatermarkPanelBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for tab_watermark_work is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWACTIVITYTITLEBAR: {
        if ("layout/view_activity_title_bar_0".equals(tag)) {
          return new BackTitleBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_activity_title_bar is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWBEAUTYFILTERTABITEM: {
        if ("layout/view_beauty_filter_tab_item_0".equals(tag)) {
          return new OverlayImageBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_beauty_filter_tab_item is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWBEAUTYPARAMGUIDEPOP: {
        if ("layout/view_beauty_param_guide_pop_0".equals(tag)) {
          return new IconTextFrameBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_beauty_param_guide_pop is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWBEAUTYTOAST: {
        if ("layout/view_beauty_toast_0".equals(tag)) {
          return new TitleTextBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_beauty_toast is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWINPUTVOICEHISTORYITEM: {
        if ("layout/view_input_voice_history_item_0".equals(tag)) {
          return new VoiceInputPanelBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_input_voice_history_item is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWNETLOADFAIL: {
        if ("layout/view_net_load_fail_0".equals(tag)) {
          return new LoadFailedBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_net_load_fail is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWPHOTOCONFIRMRESULT: {
        if ("layout/view_photo_confirm_result_0".equals(tag)) {
          return new VideoScaleBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_photo_confirm_result is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWPREVIEWBOTTOMCAMERAACTION: {
        if ("layout/view_preview_bottom_camera_action_0".equals(tag)) {
          return new CameraActionLayoutBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_preview_bottom_camera_action is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWPREVIEWBOTTOMCAMERAACTIONTITLE: {
        if ("layout/view_preview_bottom_camera_action_title_0".equals(tag)) {
          return new PicSyncFrameBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_preview_bottom_camera_action_title is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWPREVIEWBOTTOMCAMERAVIDEOACTION: {
        if ("layout/view_preview_bottom_camera_video_action_0".equals(tag)) {
          return new RecordBarLayoutBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_preview_bottom_camera_video_action is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWPREVIEWTITLENORMAL: {
        if ("layout/view_preview_title_normal_0".equals(tag)) {
          return new TopMenuLayoutBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_preview_title_normal is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWPREVIEWTITLEPHOTOCONFIRM: {
        if ("layout/view_preview_title_photo_confirm_0".equals(tag)) {
          return new DrawableTextLayoutBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_preview_title_photo_confirm is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWPUZZLEMORETEMPGUIDE: {
        if ("layout/view_puzzle_more_temp_guide_0".equals(tag)) {
          return new GuideBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_puzzle_more_temp_guide is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWSPLASHNEXTIMG: {
        if ("layout/view_splash_next_img_0".equals(tag)) {
          return new CountDownBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_splash_next_img is invalid. Received: " + tag);
      }
      // view_splash_video builds WelcomeBinding, while the welcome layout at index 221 builds
      // WelcomeBinding2.
      case  LAYOUT_VIEWSPLASHVIDEO: {
        if ("layout/view_splash_video_0".equals(tag)) {
          return new WelcomeBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_splash_video is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWSPLASHWHATWATERBPLANE: {
        if ("layout/view_splash_what_water_b_plane_0".equals(tag)) {
          return new ImageTextBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_splash_what_water_b_plane is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWTAKECONFIRMBOTTOM: {
        if ("layout/view_take_confirm_bottom_0".equals(tag)) {
          return new ViewTakeConfirmBottomBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_take_confirm_bottom is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWVOICEINPUTSTATUS: {
        if ("layout/view_voice_input_status_0".equals(tag)) {
          return new FieldsBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_voice_input_status is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWWORKINFOSECTION: {
        if ("layout/view_work_info_section_0".equals(tag)) {
          return new MoreListBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_work_info_section is invalid. Received: " + tag);
      }
      case  LAYOUT_WATERMARKBOTTOMCOVERID20: {
        if ("layout/watermark_bottom_cover_id20_0".equals(tag)) {
          return new WatermarkPanelBinding3(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for watermark_bottom_cover_id20 is invalid. Received: " + tag);
      }
      case  LAYOUT_WATERMARKCOVERID1: {
        if ("layout/watermark_cover_id1_0".equals(tag)) {
          return new ImageTitleBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for watermark_cover_id1 is invalid. Received: " + tag);
      }
      case  LAYOUT_WATERMARKCOVERID10: {
        if ("layout/watermark_cover_id10_0".equals(tag)) {
          return new PictureInfoBinding5(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for watermark_cover_id10 is invalid. Received: " + tag);
      }
      case  LAYOUT_WATERMARKCOVERID12: {
        if ("layout/watermark_cover_id12_0".equals(tag)) {
          return new CameraHintBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for watermark_cover_id12 is invalid. Received: " + tag);
      }
      case  LAYOUT_WATERMARKCOVERID14: {
        if ("layout/watermark_cover_id14_0".equals(tag)) {
          return new ZoomBarBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for watermark_cover_id14 is invalid. Received: " + tag);
      }
      case  LAYOUT_WATERMARKCOVERID2: {
        if ("layout/watermark_cover_id2_0".equals(tag)) {
          return new PictureHeaderBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for watermark_cover_id2 is invalid. Received: " + tag);
      }
      // watermark_cover_id20 and watermark_cover_id20_for_group, at 193 and 194, each accept only
      // their own tag. A view carrying one tag that is routed to the other case throws.
      case  LAYOUT_WATERMARKCOVERID20: {
        if ("layout/watermark_cover_id20_0".equals(tag)) {
          return new WatermarkCoverId20Binding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for watermark_cover_id20 is invalid. Received: " + tag);
      }
      case  LAYOUT_WATERMARKCOVERID20FORGROUP: {
        if ("layout/watermark_cover_id20_for_group_0".equals(tag)) {
          return new WatermarkCoverId20ForGroupBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for watermark_cover_id20_for_group is invalid. Received: " + tag);
      }
      case  LAYOUT_WATERMARKCOVERID21: {
        if ("layout/watermark_cover_id21_0".equals(tag)) {
          return new WatermarkCheckInBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for watermark_cover_id21 is invalid. Received: " + tag);
      }
      case  LAYOUT_WATERMARKCOVERID24: {
        if ("layout/watermark_cover_id24_0".equals(tag)) {
          return new TimeWatermarkBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for watermark_cover_id24 is invalid. Received: " + tag);
      }
      case  LAYOUT_WATERMARKCOVERID26: {
        if ("layout/watermark_cover_id26_0".equals(tag)) {
          return new LevelIndicatorBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for watermark_cover_id26 is invalid. Received: " + tag);
      }
      case  LAYOUT_WATERMARKCOVERID27: {
        if ("layout/watermark_cover_id27_0".equals(tag)) {
          return new PictureInfoBindingImpl2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for watermark_cover_id27 is invalid. Received: " + tag);
      }
      case  LAYOUT_WATERMARKCOVERID29: {
        if ("layout/watermark_cover_id29_0".equals(tag)) {
          return new CameraPictureInfoBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for watermark_cover_id29 is invalid. Received: " + tag);
      }
      // The last case of this method, index 200. Index 201 goes to internalGetViewDataBinding4.
      case  LAYOUT_WATERMARKCOVERID3: {
        if ("layout/watermark_cover_id3_0".equals(tag)) {
          return new CameraTipBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for watermark_cover_id3 is invalid. Received: " + tag);
      }
    }
    // Indices 151 to 200 all have cases above, so this return is only a fallback.
    return null;
  }

  /**
   * Handles indices 201 to 242. This block is not full, so new layouts can be added here up to
   * index 250 before a sixth method and a sixth group check are needed.
   */
  private ViewDataBinding internalGetViewDataBinding4(DataBindingComponent bindingComponent,
      View view, int localizedLayoutId, Object tag) {
    // Indices outside 201 to 249 match no case and reach the null below.
    switch(localizedLayoutId) {
      // Index 201 gives (201 - 1) / 50 = 4, so this is the first case of group 4.
      case  LAYOUT_WATERMARKCOVERID34: {
        if ("layout/watermark_cover_id34_0".equals(tag)) {
          return new CameraPictureInfoBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for watermark_cover_id34 is invalid. Received: " + tag);
      }
      case  LAYOUT_WATERMARKCOVERID35: {
        if ("layout/watermark_cover_id35_0".equals(tag)) {
          return new PictureBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for watermark_cover_id35 is invalid. Received: " + tag);
      }
      case  LAYOUT_WATERMARKCOVERID36: {
        if ("layout/watermark_cover_id36_0".equals(tag)) {
          return new CameraInfoBinding3(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for watermark_cover_id36 is invalid. Received: " + tag);
      }
      case  LAYOUT_WATERMARKCOVERID40: {
        if ("layout/watermark_cover_id40_0".equals(tag)) {
          return new PictureWatermarkBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for watermark_cover_id40 is invalid. Received: " + tag);
      }
      case  LAYOUT_WATERMARKCOVERID43: {
        if ("layout/watermark_cover_id43_0".equals(tag)) {
          return new CameraBottomTimeBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for watermark_cover_id43 is invalid. Received: " + tag);
      }
      case  LAYOUT_WATERMARKCOVERID44: {
        if ("layout/watermark_cover_id44_0".equals(tag)) {
          return new PictureOverlayBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for watermark_cover_id44 is invalid. Received: " + tag);
      }
      case  LAYOUT_WATERMARKCOVERID45: {
        if ("layout/watermark_cover_id45_0".equals(tag)) {
          return new ZhanWatermarkBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for watermark_cover_id45 is invalid. Received: " + tag);
      }
      case  LAYOUT_WATERMARKCOVERID46: {
        if ("layout/watermark_cover_id46_0".equals(tag)) {
          return new PictureInfoBindingImpl3(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for watermark_cover_id46 is invalid. Received: " + tag);
      }
      case  LAYOUT_WATERMARKCOVERID47: {
        if ("layout/watermark_cover_id47_0".equals(tag)) {
          return new CameraPictureBinding5(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for watermark_cover_id47 is invalid. Received: " + tag);
      }
      case  LAYOUT_WATERMARKCOVERID48: {
        if ("layout/watermark_cover_id48_0".equals(tag)) {
          return new LocationInfoBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for watermark_cover_id48 is invalid. Received: " + tag);
      }
      case  LAYOUT_WATERMARKCOVERID5: {
        if ("layout/watermark_cover_id5_0".equals(tag)) {
          return new PictureHeaderBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for watermark_cover_id5 is invalid. Received: " + tag);
      }
      case  LAYOUT_WATERMARKCOVERID50: {
        if ("layout/watermark_cover_id50_0".equals(tag)) {
          return new WatermarkSettingsBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for watermark_cover_id50 is invalid. Received: " + tag);
      }
      case  LAYOUT_WATERMARKCOVERID51: {
        if ("layout/watermark_cover_id51_0".equals(tag)) {
          return new PictureGridBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for watermark_cover_id51 is invalid. Received: " + tag);
      }
      case  LAYOUT_WATERMARKCOVERID52: {
        if ("layout/watermark_cover_id52_0".equals(tag)) {
          return new CarAiBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for watermark_cover_id52 is invalid. Received: " + tag);
      }
      case  LAYOUT_WATERMARKCOVERID54: {
        if ("layout/watermark_cover_id54_0".equals(tag)) {
          return new FaceAiBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for watermark_cover_id54 is invalid. Received: " + tag);
      }
      case  LAYOUT_WATERMARKCOVERID55: {
        if ("layout/watermark_cover_id55_0".equals(tag)) {
          return new WatermarkInfoBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for watermark_cover_id55 is invalid. Received: " + tag);
      }
      case  LAYOUT_WATERMARKCOVERID56: {
        if ("layout/watermark_cover_id56_0".equals(tag)) {
          return new SanitationPanelBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for watermark_cover_id56 is invalid. Received: " + tag);
      }
      case  LAYOUT_WATERMARKCOVERID8: {
        if ("layout/watermark_cover_id8_0".equals(tag)) {
          return new CameraItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for watermark_cover_id8 is invalid. Received: " + tag);
      }
      case  LAYOUT_WATERMARKCOVERNONE: {
        if ("layout/watermark_cover_none_0".equals(tag)) {
          return new CameraRootBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for watermark_cover_none is invalid. Received: " + tag);
      }
      case  LAYOUT_WATERMARKEMPTYCOVERID20: {
        if ("layout/watermark_empty_cover_id20_0".equals(tag)) {
          return new CameraFrameBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for watermark_empty_cover_id20 is invalid. Received: " + tag);
      }
      // Worked example: getDataBinder finds 221 for R.layout.welcome, and (221 - 1) / 50 = 4
      // brings it here. A root view tagged "layout/welcome_0" becomes a WelcomeBinding2, and any
      // other tag throws.
      case  LAYOUT_WELCOME: {
        if ("layout/welcome_0".equals(tag)) {
          return new WelcomeBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for welcome is invalid. Received: " + tag);
      }
      case  LAYOUT_WIDGETLOGOOUT: {
        if ("layout/widget_logo_out_0".equals(tag)) {
          return new WidgetLogoOutBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for widget_logo_out is invalid. Received: " + tag);
      }
      // Index 223 is the last layout in alphabetical order.
      case  LAYOUT_WORKDAYITEM: {
        if ("layout/work_day_item_0".equals(tag)) {
          return new WorkDayItemBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for work_day_item is invalid. Received: " + tag);
      }
      // Index 224 is the first case whose binding class comes from an import of
      // com.calvelin.xcamera.databinding rather than com.calvelin.xcamera.binding.
      case  LAYOUT_VIEWGEOINFOITEM: {
        if ("layout/view_geo_info_item_0".equals(tag)) {
          return new ViewGeoInfoItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_geo_info_item is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWGEOLISTTITLEITEM: {
        if ("layout/view_geo_list_title_item_0".equals(tag)) {
          return new ViewGeoListTitleItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_geo_list_title_item is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWGEOREMINDITEM: {
        if ("layout/view_geo_remind_item_0".equals(tag)) {
          return new ViewGeoRemindItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_geo_remind_item is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWGEOWATERITEM: {
        if ("layout/view_geo_water_item_0".equals(tag)) {
          return new ViewGeoWaterItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_geo_water_item is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYREVERTWATERMARKFINISH: {
        if ("layout/activity_revert_water_mark_finish_0".equals(tag)) {
          return new ActivityRevertWaterMarkFinishBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_revert_water_mark_finish is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYREVERTWATERMARKPROXY: {
        if ("layout/activity_revert_water_mark_proxy_0".equals(tag)) {
          return new RevertWaterMarkProxyBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_revert_water_mark_proxy is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWTAKEEXAMPLEPREVIEW: {
        if ("layout/view_take_example_preview_0".equals(tag)) {
          return new TakeExampleBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_take_example_preview is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWORNAMENTTYPEA: {
        if ("layout/view_ornament_type_a_0".equals(tag)) {
          return new ViewOrnamentTypeABinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_ornament_type_a is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWORNAMENTTYPEB: {
        if ("layout/view_ornament_type_b_0".equals(tag)) {
          return new ViewOrnamentTypeBBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_ornament_type_b is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWORNAMENTTYPEC: {
        if ("layout/view_ornament_type_c_0".equals(tag)) {
          return new ViewOrnamentTypeCBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_ornament_type_c is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMORNAMENTLISTSUB: {
        if ("layout/item_ornament_list_sub_0".equals(tag)) {
          return new ItemOrnamentSubBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_ornament_list_sub is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWCONTACTITEM: {
        if ("layout/view_contact_item_0".equals(tag)) {
          return new ViewContactItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_contact_item is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWGROUPWATERMANAGERITEM: {
        if ("layout/view_group_water_manager_item_0".equals(tag)) {
          return new ViewGroupWaterManagerItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_group_water_manager_item is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYGROUPWATERMARKMANAGER: {
        if ("layout/activity_group_water_mark_manager_0".equals(tag)) {
          return new ActivityGroupWaterMarkManagerBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_group_water_mark_manager is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYGEOLOCATIONSETTING: {
        if ("layout/activity_geo_location_setting_0".equals(tag)) {
          return new ActivityGeoLocationSettingBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_geo_location_setting is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYIMAGEADDCHARACTER: {
        if ("layout/activity_image_add_character_0".equals(tag)) {
          return new ActivityImageAddCharacterBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_image_add_character is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYPUZZLEADDCHARACTER: {
        if ("layout/activity_puzzle_add_character_0".equals(tag)) {
          return new ActivityPuzzleAddCharacterBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_puzzle_add_character is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYLOGOORNAMENTALEDIT: {
        if ("layout/activity_logo_ornamental_edit_0".equals(tag)) {
          return new LogoEditBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_logo_ornamental_edit is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSPLASHSEARCHGUIDE: {
        if ("layout/activity_splash_search_guide_0".equals(tag)) {
          return new ActivitySplashSearchGuideBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_splash_search_guide is invalid. Received: " + tag);
      }
      // From here to index 250 each case names its binding class with the full
      // com.calvelin.xcamera.databinding package instead of an import. The tag still follows the
      // layout name, puzzle_align_guide_view.
      case  LAYOUT_PUZZLEALIGNGUIDEVIEW: {
        if ("layout/puzzle_align_guide_view_0".equals(tag)) {
          return new com.calvelin.xcamera.databinding.PuzzlleAlignGuideBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for puzzle_align_guide_view is invalid. Received: " + tag);
      }
      case  LAYOUT_AGGLOCATIONGUIDEVIEWWIDGET: {
        if ("layout/agg_location_guide_view_widget_0".equals(tag)) {
          return new com.calvelin.xcamera.databinding.AggLocationGuideBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for agg_location_guide_view_widget is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYMAIN: {
        if ("layout/activity_main_0".equals(tag)) {
          return new com.calvelin.xcamera.databinding.ActivityMainBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSPLASH: {
        if ("layout/activity_splash_0".equals(tag)) {
          return new com.calvelin.xcamera.databinding.ActivitySplashBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTPERMISSION: {
        if ("layout/fragment_permission_0".equals(tag)) {
          return new com.calvelin.xcamera.databinding.FragmentPermissionBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_permission is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTBUILDINGEDIT: {
        if ("layout/fragment_building_edit_0".equals(tag)) {
          return new com.calvelin.xcamera.databinding.BuildingEditBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_building_edit is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTPICTUREPREVIEW: {
        if ("layout/fragment_picture_preview_0".equals(tag)) {
          return new com.calvelin.xcamera.databinding.FragmentPicturePreviewBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_picture_preview is invalid. Received: " + tag);
      }
      // Index 250, the last case. (250 - 1) / 50 = 4 keeps it in this method. A layout at 251
      // could not be placed here, because getDataBinder would compute group 5.
      case  LAYOUT_CREATEGROUPABGUIDEVIEWWIDGET: {
        if ("layout/create_group_ab_guide_view_widget_0".equals(tag)) {
          return new com.calvelin.xcamera.databinding.CreateGroupAbGuideBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for create_group_ab_guide_view_widget is invalid. Received: " + tag);
      }
    }
    // This is only reached for an index outside 201 to 250.
    return null;
  }

  /**
   * Entry point for one root view. The R.layout id goes through layoutIdToBindingIndex. An id with
   * no entry gives 0, and the method returns null without reading the view. For a known layout the
   * view's tag is required, and then (index - 1) / 50 selects the method whose switch builds the
   * binding. The binding's constructor receives the same bindingComponent and view that were
   * passed in here.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // The values stored here run from 1 to 250.
    int localizedLayoutId = layoutIdToBindingIndex.get(layoutId);
    // Only indices 1 to 242 are ever stored, so a value above 0 means the layout belongs to this
    // mapper.
    if (localizedLayoutId > 0) {
      // The tag is read only after the layout is known to belong to this mapper, so views from
      // other layouts are never asked for their tag.
      final Object tag = view.getTag();
      if (tag == null) {
        // A known layout whose root view has no tag throws a RuntimeException instead of returning
        // null. A null return therefore always means the layout id or its group was not handled
        // here, never that a tag was missing.
        throw new RuntimeException("view must have a tag");
      }
      // Each lookup method handles a block of 50 consecutive layout indices
      int layoutGroup = (localizedLayoutId - 1) / 50;
      // Integer division drops the remainder: index 1 gives 0 / 50 = 0, index 50 gives 49 / 50 =
      // 0, and index 51 gives 50 / 50 = 1. The minus one is what keeps 50 in group 0.
      if (layoutGroup == 0) {
        return internalGetViewDataBinding0(bindingComponent, view, localizedLayoutId, tag);
      }
      // Indices 51 to 100.
      if (layoutGroup == 1) {
        return internalGetViewDataBinding1(bindingComponent, view, localizedLayoutId, tag);
      }
      // Indices 101 to 150.
      if (layoutGroup == 2) {
        return internalGetViewDataBinding2(bindingComponent, view, localizedLayoutId, tag);
      }
      // Indices 151 to 200.
      if (layoutGroup == 3) {
        return internalGetViewDataBinding3(bindingComponent, view, localizedLayoutId, tag);
      }
      // Group 4 is the highest group, because the top index, at most 250, gives 4. A group of 5
      // or more would need another check and another method.
      if (layoutGroup == 4) {
        // Indices 201 to 250.
        return internalGetViewDataBinding4(bindingComponent, view, localizedLayoutId, tag);
      }
    }
    // Returned for a layout id not in the table, and for a stored index whose group is above 4.
    return null;
  }

  /**
   * Accepts several root views for one layout id. A null or empty array gives null. For a known
   * layout only the first view's tag is checked, and a null tag throws. In every other case the
   * method ends by returning null, since no branch here builds a binding.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // This is the same index lookup as in the single-view getDataBinder, where 0 means the layout
    // has no entry.
    int localizedLayoutId = layoutIdToBindingIndex.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only element 0 is examined; the tags of later views are not read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // This is also the result when a known layout's first view does carry a tag.
    return null;
  }

  /**
   * Reverses the tag check: given a tag such as "layout/welcome_0", it returns R.layout.welcome
   * from InnerLayoutIdLookup. A null tag, or a tag not in the table, gives 0.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The first call here loads InnerLayoutIdLookup and fills its map; later calls reuse it. Keys
    // must match exactly, with the "layout/" prefix and "_0" suffix included.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unboxing happens only after the null test, so a missing key gives 0 rather than a
    // NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Maps a binding property id to its name from InnerBrLookup. For example, 153 gives "viewModel"
   * and 0 gives "_all".
   */
  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id with no entry, such as any id outside 0 to 159, and
    // that null is returned unchanged. The first call loads InnerBrLookup.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Lists four other mappers. Each call creates a new list and new instances of all four, so
   * callers get a list they may change without affecting later calls.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 4 matches the four add calls below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.calvelin.android.framework.AppDataBinderMapper());
    result.add(new xhey.com.common.AppViewModel());
    result.add(new xhey.com.photoview.DataBinderMapperImpl());
    return result;
  }

  /**
   * Kept in its own nested class so the table is built on the first use of convertBrIdToString,
   * not when the outer class loads. Ids run from 0 to 159 with no gaps. After "_all" at 0 the
   * names are in character order, where capital letters sort before small ones.
   */
  private static class InnerBrLookup {
    /**
     * The capacity of 160 matches the 160 puts, ids 0 to 159.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(160);

    static {sKeys.put(0,"_all");
      sKeys.put(1,"adapter");
      sKeys.put(2,"addEnable");
      sKeys.put(3,"arrowEnable");
      sKeys.put(4,"bottomTitle");
      sKeys.put(5,"cameraActionBackground");
      sKeys.put(6,"changeCheckedEnable");
      sKeys.put(7,"checked");
      sKeys.put(8,"color");
      sKeys.put(9,"colorItem");
      sKeys.put(10,"colorStr");
      sKeys.put(11,"compareEnable");
      sKeys.put(12,"confirmBitmap");
      sKeys.put(13,"content");
      sKeys.put(14,"context");
      sKeys.put(15,"countDownTime");
      sKeys.put(16,"currentSelectTabIndex");
      sKeys.put(17,"currentValue");
      sKeys.put(18,"defaultProgress");
      sKeys.put(19,"delEnable");
      sKeys.put(20,"deliverVisible");
      sKeys.put(21,"editEnable");
      sKeys.put(22,"editable");
      sKeys.put(23,"empty");
      sKeys.put(24,"emptyRemindList");
      sKeys.put(25,"enable");
      sKeys.put(26,"endAlpah");
      sKeys.put(27,"extraSectionEnable");
      sKeys.put(28,"funVisible");
      sKeys.put(29,"goneBack");
      sKeys.put(30,"goneBeautyView");
      sKeys.put(31,"gradientRes");
      sKeys.put(32,"groupName");
      sKeys.put(33,"hasSelect");
      sKeys.put(34,"hasSetTime");
      sKeys.put(35,"id");
      sKeys.put(36,"ignoreBeauty");
      sKeys.put(37,"ignoreTabList");
      sKeys.put(38,"imageDrawable");
      sKeys.put(39,"img");
      sKeys.put(40,"inputMethodVisibility");
      sKeys.put(41,"intermediatePresenter");
      sKeys.put(42,"intermediateViewModel");
      sKeys.put(43,"isAIPeople");
      sKeys.put(44,"isAiPeopleMode");
      sKeys.put(45,"isConfirmMode");
      sKeys.put(46,"isError");
      sKeys.put(47,"isGroup");
      sKeys.put(48,"isGroupTab");
      sKeys.put(49,"isProgress");
      sKeys.put(50,"isProgressState");
      sKeys.put(51,"isRecording");
      sKeys.put(52,"isRoot");
      sKeys.put(53,"isSelect");
      sKeys.put(54,"isVideoMode");
      sKeys.put(55,"isVoiceState");
      sKeys.put(56,"isVoicing");
      sKeys.put(57,"itemDecor");
      sKeys.put(58,"itemDecoration");
      sKeys.put(59,"labelDrawable");
      sKeys.put(60,"labelTextColor");
      sKeys.put(61,"largeMethod");
      sKeys.put(62,"layoutManager");
      sKeys.put(63,"listenerList");
      // "m" comes before "mainPresenter" because a string sorts before any longer string that
      // begins with it.
      sKeys.put(64,"m");
      sKeys.put(65,"mainPresenter");
      sKeys.put(66,"mainViewModel");
      sKeys.put(67,"manager");
      sKeys.put(68,"msg");
      sKeys.put(69,"msgNum");
      sKeys.put(70,"name");
      sKeys.put(71,"nameBackgroundColor");
      sKeys.put(72,"nameShort");
      sKeys.put(73,"nativeSoftEnable");
      sKeys.put(74,"num");
      sKeys.put(75,"onAddListener");
      sKeys.put(76,"onAddTimeListener");
      sKeys.put(77,"onAlertListener");
      sKeys.put(78,"onBackListener");
      sKeys.put(79,"onBackMethodListener");
      sKeys.put(80,"onBackVoiceStateListener");
      sKeys.put(81,"onBeautyParamsListener");
      sKeys.put(82,"onCancelListener");
      sKeys.put(83,"onClick");
      sKeys.put(84,"onClose");
      sKeys.put(85,"onCloseListener");
      sKeys.put(86,"onCompareListener");
      sKeys.put(87,"onContentAlertListener");
      sKeys.put(88,"onCreateListener");
      sKeys.put(89,"onDel");
      sKeys.put(90,"onDelListener");
      sKeys.put(91,"onDelRemindListener");
      sKeys.put(92,"onEnterMethodListener");
      sKeys.put(93,"onEnterVoiceListener");
      sKeys.put(94,"onFilterParamsListener");
      sKeys.put(95,"onItemClick");
      sKeys.put(96,"onItemListener");
      sKeys.put(97,"onMoreListener");
      sKeys.put(98,"onNameListener");
      sKeys.put(99,"onNoBeautyListener");
      sKeys.put(100,"onOkListener");
      sKeys.put(101,"onRemoveListener");
      sKeys.put(102,"onResetListener");
      sKeys.put(103,"onSelectListener");
      sKeys.put(104,"onSettingListener");
      sKeys.put(105,"onSettingSectionListener");
      sKeys.put(106,"onShareListener");
      sKeys.put(107,"onStartVoiceListener");
      sKeys.put(108,"onSureListener");
      sKeys.put(109,"onTryListener");
      sKeys.put(110,"onUploadListener");
      sKeys.put(111,"onWaterListener");
      sKeys.put(112,"onWechatListener");
      sKeys.put(113,"onWeekAlertListener");
      // "onlyFilter" follows "onWeekAlertListener" because the capital W sorts before the small l.
      sKeys.put(114,"onlyFilter");
      sKeys.put(115,"parent");
      sKeys.put(116,"pictureAdapter");
      sKeys.put(117,"presenter");
      sKeys.put(118,"progress");
      sKeys.put(119,"progressEnable");
      sKeys.put(120,"projectEntity");
      sKeys.put(121,"puzzleName");
      sKeys.put(122,"puzzleTitle");
      sKeys.put(123,"remindData");
      sKeys.put(124,"remindNum");
      sKeys.put(125,"removeEnable");
      sKeys.put(126,"res");
      sKeys.put(127,"resId");
      sKeys.put(128,"scape");
      sKeys.put(129,"select");
      sKeys.put(130,"selectState");
      sKeys.put(131,"selected");
      sKeys.put(132,"selectedId");
      sKeys.put(133,"showSectionAction");
      sKeys.put(134,"showSectionList");
      sKeys.put(135,"speedStatus");
      sKeys.put(136,"statutorySwitchEnable");
      sKeys.put(137,"strRes");
      sKeys.put(138,"style");
      sKeys.put(139,"subTitle");
      sKeys.put(140,"sureEnable");
      sKeys.put(141,"tabIndex");
      sKeys.put(142,"textAppearance");
      sKeys.put(143,"timeContent");
      sKeys.put(144,"timeFormat");
      sKeys.put(145,"title");
      sKeys.put(146,"topTitle");
      sKeys.put(147,"transItem");
      sKeys.put(148,"transparentBgEnable");
      // "transprentBgEnable" here and "transparentBgEnable" at 148 are two separate names with
      // separate ids; a lookup of one never returns the other.
      sKeys.put(149,"transprentBgEnable");
      sKeys.put(150,"type");
      sKeys.put(151,"uploadGuideVisible");
      sKeys.put(152,"view");
      sKeys.put(153,"viewModel");
      sKeys.put(154,"viewSelectListener");
      sKeys.put(155,"waterMarkName");
      sKeys.put(156,"waterViewModel");
      sKeys.put(157,"weekContent");
      sKeys.put(158,"wordDrawable");
      // 159 is the highest id, so any id of 160 or above gives null from convertBrIdToString.
      sKeys.put(159,"wordTextColor");
    }
  }

  /**
   * Maps each tag string a case accepts to the R.layout id of that layout, with one entry per
   * index for 250 entries in all. It is a nested class so the map is filled on the first
   * getLayoutId call. A tag here must be spelled exactly as in its case, or getLayoutId and
   * getDataBinder would disagree about the same view.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Sized for 242 entries, one per layout in layoutIdToBindingIndex.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(249);

    static {
      // Keys are the full tag, including the prefix "layout/" and the suffix "_0". getLayoutId
      // does no trimming, so "activity_camera_preview_auto" on its own would give 0.
      sKeys.put("layout/activity_camera_preview_auto_0", R.layout.activity_camera_preview_auto);
      sKeys.put("layout/activity_contain_fragment_0", R.layout.activity_contain_fragment);
      sKeys.put("layout/activity_crop_0", R.layout.activity_crop);
      sKeys.put("layout/activity_edit_0", R.layout.activity_edit);
      sKeys.put("layout/activity_group_water_manager_for_workspace_0", R.layout.activity_group_water_manager_for_workspace);
      sKeys.put("layout/activity_join_create_entry_0", R.layout.activity_join_create_entry);
      sKeys.put("layout/activity_recent_use_water_mark_0", R.layout.activity_recent_use_water_mark);
      sKeys.put("layout/activity_save_path_0", R.layout.activity_save_path);
      sKeys.put("layout/activity_splash_test_0", R.layout.activity_splash_test);
      sKeys.put("layout/activity_take_photo_remind_0", R.layout.activity_take_photo_remind);
      sKeys.put("layout/activity_take_photo_remind_create_0", R.layout.activity_take_photo_remind_create);
      sKeys.put("layout/activity_theme_cus_0", R.layout.activity_theme_cus);
      sKeys.put("layout/activity_water_mark_edit_for_47_0", R.layout.activity_water_mark_edit_for_47);
      sKeys.put("layout/activity_wechat_login_intro_0", R.layout.activity_wechat_login_intro);
      sKeys.put("layout/activity_work_group_guide_0", R.layout.activity_work_group_guide);
      sKeys.put("layout/activity_work_group_join_0", R.layout.activity_work_group_join);
      sKeys.put("layout/activity_work_group_join_create_0", R.layout.activity_work_group_join_create);
      sKeys.put("layout/activity_work_info_section_list_0", R.layout.activity_work_info_section_list);
      sKeys.put("layout/activity_work_section_info_0", R.layout.activity_work_section_info);
      sKeys.put("layout/application_setting_fragment_0", R.layout.application_setting_fragment);
      sKeys.put("layout/bottom_dialog_wechat_login_0", R.layout.bottom_dialog_wechat_login);
      sKeys.put("layout/bottom_fragment_baby_form_0", R.layout.bottom_fragment_baby_form);
      sKeys.put("layout/bottom_fragment_building_form_0", R.layout.bottom_fragment_building_form);
      sKeys.put("layout/bottom_fragment_filter_0", R.layout.bottom_fragment_filter);
      sKeys.put("layout/bottom_fragment_label_0", R.layout.bottom_fragment_label);
      sKeys.put("layout/bottom_fragment_large_position_0", R.layout.bottom_fragment_large_position);
      sKeys.put("layout/bottom_fragment_location_0", R.layout.bottom_fragment_location);
      sKeys.put("layout/bottom_fragment_navigation_0", R.layout.bottom_fragment_navigation);
      sKeys.put("layout/bottom_fragment_string_list_0", R.layout.bottom_fragment_string_list);
      sKeys.put("layout/bottom_fragment_watermark_0", R.layout.bottom_fragment_watermark);
      sKeys.put("layout/bottom_fragment_work_group_0", R.layout.bottom_fragment_work_group);
      sKeys.put("layout/confirm_dialog_0", R.layout.confirm_dialog);
      sKeys.put("layout/dialog_baby_item_0", R.layout.dialog_baby_item);
      sKeys.put("layout/dialog_common_list_selecter_0", R.layout.dialog_common_list_selecter);
      sKeys.put("layout/dialog_edit_input_0", R.layout.dialog_edit_input);
      sKeys.put("layout/dialog_edit_input_float_0", R.layout.dialog_edit_input_float);
      sKeys.put("layout/dialog_edit_input_history_0", R.layout.dialog_edit_input_history);
      sKeys.put("layout/dialog_edit_input_new_line_0", R.layout.dialog_edit_input_new_line);
      sKeys.put("layout/dialog_edit_share_0", R.layout.dialog_edit_share);
      sKeys.put("layout/dialog_local_delete_0", R.layout.dialog_local_delete);
      sKeys.put("layout/dialog_preview_guide_v2_0", R.layout.dialog_preview_guide_v2);
      sKeys.put("layout/dialog_share_0", R.layout.dialog_share);
      sKeys.put("layout/dialog_share_puzzle_0", R.layout.dialog_share_puzzle);
      sKeys.put("layout/dialog_share_puzzle_new_0", R.layout.dialog_share_puzzle_new);
      sKeys.put("layout/dialog_share_web_0", R.layout.dialog_share_web);
      sKeys.put("layout/dialog_swipe_change_water_0", R.layout.dialog_swipe_change_water);
      sKeys.put("layout/dialog_sync_guide_v2_0", R.layout.dialog_sync_guide_v2);
      sKeys.put("layout/dialog_take_photo_remind_permission_0", R.layout.dialog_take_photo_remind_permission);
      sKeys.put("layout/dialog_work_day_selector_v4_0", R.layout.dialog_work_day_selector_v4);
      sKeys.put("layout/dialog_work_group_confirm_item_0", R.layout.dialog_work_group_confirm_item);
      sKeys.put("layout/dialog_work_group_item_0", R.layout.dialog_work_group_item);
      sKeys.put("layout/dialog_work_info_list_section_0", R.layout.dialog_work_info_list_section);
      sKeys.put("layout/dialog_work_info_move_out_0", R.layout.dialog_work_info_move_out);
      sKeys.put("layout/dialog_work_info_set_department_0", R.layout.dialog_work_info_set_department);
      sKeys.put("layout/empty_view_0", R.layout.empty_view);
      sKeys.put("layout/flash_setting_dialog_0", R.layout.flash_setting_dialog);
      sKeys.put("layout/fragment_about_us_0", R.layout.fragment_about_us);
      sKeys.put("layout/fragment_album_preview_0", R.layout.fragment_album_preview);
      sKeys.put("layout/fragment_choose_path_0", R.layout.fragment_choose_path);
      sKeys.put("layout/fragment_crop_0", R.layout.fragment_crop);
      sKeys.put("layout/fragment_edit_0", R.layout.fragment_edit);
      sKeys.put("layout/fragment_edit_baby_watermark_full_0", R.layout.fragment_edit_baby_watermark_full);
      sKeys.put("layout/fragment_filter_params_v2_0", R.layout.fragment_filter_params_v2);
      sKeys.put("layout/fragment_local_pic_preview_0", R.layout.fragment_local_pic_preview);
      sKeys.put("layout/fragment_save_path_0", R.layout.fragment_save_path);
      sKeys.put("layout/fragment_setting_0", R.layout.fragment_setting);
      sKeys.put("layout/fragment_use_recent_water_mark_0", R.layout.fragment_use_recent_water_mark);
      sKeys.put("layout/fragment_video_edit_0", R.layout.fragment_video_edit);
      sKeys.put("layout/fragment_video_view_player_0", R.layout.fragment_video_view_player);
      sKeys.put("layout/fragment_water_mark_classification_0", R.layout.fragment_water_mark_classification);
      sKeys.put("layout/fragment_web_view_0", R.layout.fragment_web_view);
      sKeys.put("layout/fragment_work_group_confirm_0", R.layout.fragment_work_group_confirm);
      sKeys.put("layout/fragment_workreport_image_input_0", R.layout.fragment_workreport_image_input);
      sKeys.put("layout/fragment_workreport_title_content_text_input_0", R.layout.fragment_workreport_title_content_text_input);
      sKeys.put("layout/fragment_yuandao_edit_0", R.layout.fragment_yuandao_edit);
      sKeys.put("layout/group_item_location_0", R.layout.group_item_location);
      sKeys.put("layout/include_filter_drawable_view_0", R.layout.include_filter_drawable_view);
      sKeys.put("layout/include_filter_params_view_0", R.layout.include_filter_params_view);
      sKeys.put("layout/item_album_picture_0", R.layout.item_album_picture);
      sKeys.put("layout/item_baby_form_0", R.layout.item_baby_form);
      sKeys.put("layout/item_bottom_picker_0", R.layout.item_bottom_picker);
      sKeys.put("layout/item_building_0", R.layout.item_building);
      sKeys.put("layout/item_building_form_0", R.layout.item_building_form);
      sKeys.put("layout/item_custom_0", R.layout.item_custom);
      sKeys.put("layout/item_custom_add_0", R.layout.item_custom_add);
      sKeys.put("layout/item_custom_watermark_id50_0", R.layout.item_custom_watermark_id50);
      sKeys.put("layout/item_department_info_dialog_list_0", R.layout.item_department_info_dialog_list);
      sKeys.put("layout/item_dialog_string_title_0", R.layout.item_dialog_string_title);
      sKeys.put("layout/item_edit_list_common_binding_0", R.layout.item_edit_list_common_binding);
      sKeys.put("layout/item_filter_0", R.layout.item_filter);
      sKeys.put("layout/item_group_water_manager_add_for_list_0", R.layout.item_group_water_manager_add_for_list);
      sKeys.put("layout/item_group_water_manager_for_list_0", R.layout.item_group_water_manager_for_list);
      sKeys.put("layout/item_history_input_method_0", R.layout.item_history_input_method);
      sKeys.put("layout/item_history_input_method_contact_0", R.layout.item_history_input_method_contact);
      sKeys.put("layout/item_invite_list_for_shake_0", R.layout.item_invite_list_for_shake);
      sKeys.put("layout/item_location_0", R.layout.item_location);
      sKeys.put("layout/item_path_file_0", R.layout.item_path_file);
      sKeys.put("layout/item_pic_preview_0", R.layout.item_pic_preview);
      sKeys.put("layout/item_primary_color_0", R.layout.item_primary_color);
      sKeys.put("layout/item_project_record_0", R.layout.item_project_record);
      sKeys.put("layout/item_recent_use_water_0", R.layout.item_recent_use_water);
      sKeys.put("layout/item_recent_use_way_view_0", R.layout.item_recent_use_way_view);
      sKeys.put("layout/item_select_department_0", R.layout.item_select_department);
      sKeys.put("layout/item_select_tab_department_0", R.layout.item_select_tab_department);
      sKeys.put("layout/item_string_0", R.layout.item_string);
      sKeys.put("layout/item_take_photo_remind_0", R.layout.item_take_photo_remind);
      sKeys.put("layout/item_take_photo_remind_create_time_0", R.layout.item_take_photo_remind_create_time);
      sKeys.put("layout/item_transparency_0", R.layout.item_transparency);
      sKeys.put("layout/item_voice_button_0", R.layout.item_voice_button);
      sKeys.put("layout/item_water_mark_0", R.layout.item_water_mark);
      sKeys.put("layout/item_work_info_depart_sub_item_0", R.layout.item_work_info_depart_sub_item);
      sKeys.put("layout/item_yuandao_0", R.layout.item_yuandao);
      sKeys.put("layout/large_position_item_0", R.layout.large_position_item);
      sKeys.put("layout/layout_contact_service_0", R.layout.layout_contact_service);
      sKeys.put("layout/layout_edit_watermark_style_button_0", R.layout.layout_edit_watermark_style_button);
      sKeys.put("layout/layout_invite_list_from_shake_activity_0", R.layout.layout_invite_list_from_shake_activity);
      sKeys.put("layout/layout_location_guide_0", R.layout.layout_location_guide);
      sKeys.put("layout/layout_preview_bottom_0", R.layout.layout_preview_bottom);
      sKeys.put("layout/layout_preview_bottom_fun_0", R.layout.layout_preview_bottom_fun);
      sKeys.put("layout/layout_preview_title_0", R.layout.layout_preview_title);
      sKeys.put("layout/layout_puzzle_add_success_0", R.layout.layout_puzzle_add_success);
      sKeys.put("layout/layout_qrcode_0", R.layout.layout_qrcode);
      sKeys.put("layout/layout_share_qrcode_0", R.layout.layout_share_qrcode);
      sKeys.put("layout/layout_use_recent_wm_item_0", R.layout.layout_use_recent_wm_item);
      sKeys.put("layout/layout_voice_inpu_view_0", R.layout.layout_voice_inpu_view);
      sKeys.put("layout/layout_voice_input_method_view_0", R.layout.layout_voice_input_method_view);
      sKeys.put("layout/layout_voice_transform_text_0", R.layout.layout_voice_transform_text);
      sKeys.put("layout/layout_water_mark_guide_0", R.layout.layout_water_mark_guide);
      sKeys.put("layout/layout_watermark_container_0", R.layout.layout_watermark_container);
      sKeys.put("layout/layout_watermark_edit_header_0", R.layout.layout_watermark_edit_header);
      sKeys.put("layout/layout_watermark_edit_header_2_0", R.layout.layout_watermark_edit_header_2);
      sKeys.put("layout/layout_watermark_spring_festival2_0", R.layout.layout_watermark_spring_festival2);
      sKeys.put("layout/layout_wg_head_img_0", R.layout.layout_wg_head_img);
      sKeys.put("layout/layout_work_report_0", R.layout.layout_work_report);
      sKeys.put("layout/loc_show_pic_0", R.layout.loc_show_pic);
      sKeys.put("layout/location_fail_status_0", R.layout.location_fail_status);
      sKeys.put("layout/location_unlock_change_0", R.layout.location_unlock_change);
      sKeys.put("layout/new_item_custom_add_0", R.layout.new_item_custom_add);
      sKeys.put("layout/new_layout_watermark_spring_festival2_0", R.layout.new_layout_watermark_spring_festival2);
      sKeys.put("layout/new_watermark_cover_id1_0", R.layout.new_watermark_cover_id1);
      sKeys.put("layout/new_watermark_cover_id10_0", R.layout.new_watermark_cover_id10);
      sKeys.put("layout/new_watermark_cover_id12_0", R.layout.new_watermark_cover_id12);
      sKeys.put("layout/new_watermark_cover_id14_0", R.layout.new_watermark_cover_id14);
      sKeys.put("layout/new_watermark_cover_id2_0", R.layout.new_watermark_cover_id2);
      sKeys.put("layout/new_watermark_cover_id20_0", R.layout.new_watermark_cover_id20);
      sKeys.put("layout/new_watermark_cover_id21_0", R.layout.new_watermark_cover_id21);
      sKeys.put("layout/new_watermark_cover_id24_0", R.layout.new_watermark_cover_id24);
      sKeys.put("layout/new_watermark_cover_id26_0", R.layout.new_watermark_cover_id26);
      sKeys.put("layout/new_watermark_cover_id27_0", R.layout.new_watermark_cover_id27);
      sKeys.put("layout/new_watermark_cover_id29_0", R.layout.new_watermark_cover_id29);
      sKeys.put("layout/new_watermark_cover_id3_0", R.layout.new_watermark_cover_id3);
      sKeys.put("layout/new_watermark_cover_id34_0", R.layout.new_watermark_cover_id34);
      sKeys.put("layout/new_watermark_cover_id35_0", R.layout.new_watermark_cover_id35);
      sKeys.put("layout/new_watermark_cover_id36_0", R.layout.new_watermark_cover_id36);
      sKeys.put("layout/new_watermark_cover_id40_0", R.layout.new_watermark_cover_id40);
      sKeys.put("layout/new_watermark_cover_id43_0", R.layout.new_watermark_cover_id43);
      sKeys.put("layout/new_watermark_cover_id44_0", R.layout.new_watermark_cover_id44);
      sKeys.put("layout/new_watermark_cover_id45_0", R.layout.new_watermark_cover_id45);
      sKeys.put("layout/new_watermark_cover_id46_0", R.layout.new_watermark_cover_id46);
      sKeys.put("layout/new_watermark_cover_id5_0", R.layout.new_watermark_cover_id5);
      sKeys.put("layout/new_watermark_cover_id8_0", R.layout.new_watermark_cover_id8);
      sKeys.put("layout/setting_dialog_0", R.layout.setting_dialog);
      sKeys.put("layout/system_check_result_0", R.layout.system_check_result);
      sKeys.put("layout/tab_group_0", R.layout.tab_group);
      sKeys.put("layout/tab_watermark_baby_0", R.layout.tab_watermark_baby);
      sKeys.put("layout/tab_watermark_record_0", R.layout.tab_watermark_record);
      sKeys.put("layout/tab_watermark_work_0", R.layout.tab_watermark_work);
      sKeys.put("layout/view_activity_title_bar_0", R.layout.view_activity_title_bar);
      sKeys.put("layout/view_beauty_filter_tab_item_0", R.layout.view_beauty_filter_tab_item);
      sKeys.put("layout/view_beauty_param_guide_pop_0", R.layout.view_beauty_param_guide_pop);
      sKeys.put("layout/view_beauty_toast_0", R.layout.view_beauty_toast);
      sKeys.put("layout/view_input_voice_history_item_0", R.layout.view_input_voice_history_item);
      sKeys.put("layout/view_net_load_fail_0", R.layout.view_net_load_fail);
      sKeys.put("layout/view_photo_confirm_result_0", R.layout.view_photo_confirm_result);
      sKeys.put("layout/view_preview_bottom_camera_action_0", R.layout.view_preview_bottom_camera_action);
      sKeys.put("layout/view_preview_bottom_camera_action_title_0", R.layout.view_preview_bottom_camera_action_title);
      sKeys.put("layout/view_preview_bottom_camera_video_action_0", R.layout.view_preview_bottom_camera_video_action);
      sKeys.put("layout/view_preview_title_normal_0", R.layout.view_preview_title_normal);
      sKeys.put("layout/view_preview_title_photo_confirm_0", R.layout.view_preview_title_photo_confirm);
      sKeys.put("layout/view_puzzle_more_temp_guide_0", R.layout.view_puzzle_more_temp_guide);
      sKeys.put("layout/view_splash_next_img_0", R.layout.view_splash_next_img);
      sKeys.put("layout/view_splash_video_0", R.layout.view_splash_video);
      sKeys.put("layout/view_splash_what_water_b_plane_0", R.layout.view_splash_what_water_b_plane);
      sKeys.put("layout/view_take_confirm_bottom_0", R.layout.view_take_confirm_bottom);
      sKeys.put("layout/view_voice_input_status_0", R.layout.view_voice_input_status);
      sKeys.put("layout/view_work_info_section_0", R.layout.view_work_info_section);
      sKeys.put("layout/watermark_bottom_cover_id20_0", R.layout.watermark_bottom_cover_id20);
      sKeys.put("layout/watermark_cover_id1_0", R.layout.watermark_cover_id1);
      sKeys.put("layout/watermark_cover_id10_0", R.layout.watermark_cover_id10);
      sKeys.put("layout/watermark_cover_id12_0", R.layout.watermark_cover_id12);
      sKeys.put("layout/watermark_cover_id14_0", R.layout.watermark_cover_id14);
      sKeys.put("layout/watermark_cover_id2_0", R.layout.watermark_cover_id2);
      sKeys.put("layout/watermark_cover_id20_0", R.layout.watermark_cover_id20);
      // This key and "layout/watermark_cover_id20_0" differ only by "_for_group". HashMap compares
      // whole strings, so neither key shadows the other.
      sKeys.put("layout/watermark_cover_id20_for_group_0", R.layout.watermark_cover_id20_for_group);
      sKeys.put("layout/watermark_cover_id21_0", R.layout.watermark_cover_id21);
      sKeys.put("layout/watermark_cover_id24_0", R.layout.watermark_cover_id24);
      sKeys.put("layout/watermark_cover_id26_0", R.layout.watermark_cover_id26);
      sKeys.put("layout/watermark_cover_id27_0", R.layout.watermark_cover_id27);
      sKeys.put("layout/watermark_cover_id29_0", R.layout.watermark_cover_id29);
      sKeys.put("layout/watermark_cover_id3_0", R.layout.watermark_cover_id3);
      sKeys.put("layout/watermark_cover_id34_0", R.layout.watermark_cover_id34);
      sKeys.put("layout/watermark_cover_id35_0", R.layout.watermark_cover_id35);
      sKeys.put("layout/watermark_cover_id36_0", R.layout.watermark_cover_id36);
      sKeys.put("layout/watermark_cover_id40_0", R.layout.watermark_cover_id40);
      sKeys.put("layout/watermark_cover_id43_0", R.layout.watermark_cover_id43);
      sKeys.put("layout/watermark_cover_id44_0", R.layout.watermark_cover_id44);
      sKeys.put("layout/watermark_cover_id45_0", R.layout.watermark_cover_id45);
      sKeys.put("layout/watermark_cover_id46_0", R.layout.watermark_cover_id46);
      sKeys.put("layout/watermark_cover_id47_0", R.layout.watermark_cover_id47);
      sKeys.put("layout/watermark_cover_id48_0", R.layout.watermark_cover_id48);
      sKeys.put("layout/watermark_cover_id5_0", R.layout.watermark_cover_id5);
      sKeys.put("layout/watermark_cover_id50_0", R.layout.watermark_cover_id50);
      sKeys.put("layout/watermark_cover_id51_0", R.layout.watermark_cover_id51);
      sKeys.put("layout/watermark_cover_id52_0", R.layout.watermark_cover_id52);
      sKeys.put("layout/watermark_cover_id54_0", R.layout.watermark_cover_id54);
      sKeys.put("layout/watermark_cover_id55_0", R.layout.watermark_cover_id55);
      sKeys.put("layout/watermark_cover_id56_0", R.layout.watermark_cover_id56);
      sKeys.put("layout/watermark_cover_id8_0", R.layout.watermark_cover_id8);
      sKeys.put("layout/watermark_cover_none_0", R.layout.watermark_cover_none);
      sKeys.put("layout/watermark_empty_cover_id20_0", R.layout.watermark_empty_cover_id20);
      sKeys.put("layout/welcome_0", R.layout.welcome);
      sKeys.put("layout/widget_logo_out_0", R.layout.widget_logo_out);
      // This is the last of the entries in name order. Entry order in a HashMap has no effect on
      // lookup, so the entries below need not follow name order.
      sKeys.put("layout/work_day_item_0", R.layout.work_day_item);
      sKeys.put("layout/view_geo_info_item_0", R.layout.view_geo_info_item);
      sKeys.put("layout/view_geo_list_title_item_0", R.layout.view_geo_list_title_item);
      sKeys.put("layout/view_geo_remind_item_0", R.layout.view_geo_remind_item);
      sKeys.put("layout/view_geo_water_item_0", R.layout.view_geo_water_item);
      sKeys.put("layout/activity_revert_water_mark_finish_0", R.layout.activity_revert_water_mark_finish);
      sKeys.put("layout/activity_revert_water_mark_proxy_0", R.layout.activity_revert_water_mark_proxy);
      sKeys.put("layout/view_take_example_preview_0", R.layout.view_take_example_preview);
      sKeys.put("layout/view_ornament_type_a_0", R.layout.view_ornament_type_a);
      sKeys.put("layout/view_ornament_type_b_0", R.layout.view_ornament_type_b);
      sKeys.put("layout/view_ornament_type_c_0", R.layout.view_ornament_type_c);
      sKeys.put("layout/item_ornament_list_sub_0", R.layout.item_ornament_list_sub);
      sKeys.put("layout/view_contact_item_0", R.layout.view_contact_item);
      sKeys.put("layout/view_group_water_manager_item_0", R.layout.view_group_water_manager_item);
      sKeys.put("layout/activity_group_water_mark_manager_0", R.layout.activity_group_water_mark_manager);
      sKeys.put("layout/activity_geo_location_setting_0", R.layout.activity_geo_location_setting);
      sKeys.put("layout/activity_image_add_character_0", R.layout.activity_image_add_character);
      sKeys.put("layout/activity_puzzle_add_character_0", R.layout.activity_puzzle_add_character);
      sKeys.put("layout/activity_logo_ornamental_edit_0", R.layout.activity_logo_ornamental_edit);
      sKeys.put("layout/activity_splash_search_guide_0", R.layout.activity_splash_search_guide);
      sKeys.put("layout/puzzle_align_guide_view_0", R.layout.puzzle_align_guide_view);
      sKeys.put("layout/agg_location_guide_view_widget_0", R.layout.agg_location_guide_view_widget);
      sKeys.put("layout/activity_main_0", R.layout.activity_main);
      sKeys.put("layout/activity_splash_0", R.layout.activity_splash);
      sKeys.put("layout/fragment_permission_0", R.layout.fragment_permission);
      sKeys.put("layout/fragment_building_edit_0", R.layout.fragment_building_edit);
      sKeys.put("layout/fragment_picture_preview_0", R.layout.fragment_picture_preview);
      // The last entry, the layout whose index is 250.
      sKeys.put("layout/create_group_ab_guide_view_widget_0", R.layout.create_group_ab_guide_view_widget);
    }
  }
}
