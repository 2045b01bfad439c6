/*
 * Shows a bottom-sheet share dialog. It picks one of four layouts from a numeric share style,
 * fills its platform buttons, and routes each tap to one of three places: the view model's
 * shareMedia, a caller-supplied PlatformSelectListener, or another screen for QR code, watermark
 * or group sync. getLayoutId reads the arguments into fields, onViewCreated wires the inflated
 * view, the data-bound ShareHandler from getBindingViewModel serves the fixed buttons, and
 * onShareItemClick serves the six generic slots filled by bindShareItems. The shareStyle field is
 * state shared by all of them: it decides the layout, which buttons are dimmed, whether a share
 * closes the sheet, and which analytics event reportShareClick sends.
 */
package com.calvelin.xcamera.ui.share;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.util.Consumer;
import androidx.fragment.app.FragmentActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.AppContext;
import com.calvelin.android.framework.log.GsonHolder;
import com.calvelin.android.framework.log.JsonHelper;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.android.framework.log.ViewUtils;
import com.calvelin.android.framework.services.LogService;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.mvvm.binding.BindingModel;
import com.calvelin.xcamera.base.mvvm.fragment.BaseDialogFragment;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;
import com.calvelin.xcamera.binding.ShareDialogBinding;
import com.calvelin.xcamera.data.model.bean.ShareInfo;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.puzzle.PuzzleGroupListFragment;
import com.calvelin.xcamera.ui.bottomsheet.customer.CustomerSheetFragment;
import com.calvelin.xcamera.ui.workspace.WorkGroupManager;
import com.calvelin.xcamera.ui.workspace.manage.QrCodeFileInviteActivity;
import com.calvelin.xcamera.ui.workspace.share2.MediaCompressor;
import com.calvelin.xcamera.ui.workspace.share2.ShareHelper;
import com.calvelin.xcamera.ui.workspace.workgrouplist.WorkGroupCheckActivity;
import com.calvelin.xcamera.util.BundleUtils;
import com.calvelin.xcamera.util.EventReporter;
import com.calvelin.xcamera.util.FileUtil;
import com.calvelin.xcamera.util.InvitationUtil;
import com.calvelin.xcamera.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import xhey.com.common.utils.AppFileDirs;
import xhey.com.common.utils.FileProxy;
import xhey.com.share.PlatformType;
import xhey.com.share.utils.SystemShareUtils;

public class ShareBottomSheetDialog extends BaseDialogFragment<ShareDialogBinding, ShareViewModel> {
    /**
     * Numeric mode, overwritten from the "share_style" argument in getLayoutId and kept at 1 when
     * the argument is absent. It chooses the layout, the rows that are wired or dimmed, whether a
     * share dismisses the sheet, and the event branch in reportShareClick.
     */
    public int shareStyle = 1;
    /**
     * Read from "share_title". When non-empty it replaces the title taken from
     * shareInfo.dialogTitle, because onViewCreated applies it after the style branches.
     */
    private String shareTitle;
    /**
     * Read from "share_have_water_mark". A non-empty value that parses to a WatermarkContent
     * reveals the watermark entry, and openWatermarkShare parses the same string again when that
     * entry is tapped.
     */
    private String watermarkJson;
    private View watermarkShareView;
    /**
     * Read from "share_style_sub". Only reportShareClick reads it, and only when shareStyle is 7,
     * to choose among three events. Any value other than 100, 101 or 102 logs nothing there.
     */
    public int shareStyleSub = 1;
    private View shareImageView;
    private View closeView;
    private ShareInfo shareInfo;
    /**
     * Type strings for the generic slots, used by styles 8, 100 and 9. They come from the
     * arguments or from the defaults in onViewCreated, and each string shows up only if it matches
     * a key in shareItems.
     */
    private String[] textShareTypes;
    /**
     * Read from "from". It is passed to the QR activity as the "from" extra and is logged as
     * albumType for style 7 with sub-mode 101.
     */
    private String from;
    private ShareSheetListener mSheetListener;
    /**
     * Event name used by reportShareClick for several styles. getLayoutId sets it per style, but
     * styles 8, 100 and 9 return before that point, so they keep this initial value.
     */
    private String mName = "save_photo_share";

    /**
     * Read from "_sensors_share_type" and added only to the events for style 4.
     */
    private String sensorsShareType;

    private String[] defaultShareTypes = {
        ShareBeanType.WeChat.getmSharType(), ShareBeanType.WeChatMoments.getmSharType(), ShareBeanType.DingTalk.getmSharType(),
        ShareBeanType.QQ.getmSharType(), ShareBeanType.QrCode.getmSharType()
    };

    private RelativeLayout shareLayout1, shareLayout2, shareLayout3, shareLayout4, shareLayout5, shareLayout6;
    private AppCompatImageView shareIcon1, shareIcon2, shareIcon3, shareIcon4, shareIcon5, shareIcon6;
    private AppCompatTextView shareLabel1, shareLabel2, shareLabel3, shareLabel4, shareLabel5, shareLabel6;
    private AppCompatTextView limitText;

    private Map<ShareBeanType, ShareItem> shareItemsByType = new HashMap<>();
    /**
     * Catalogue keyed by each ShareBeanType's string, for example "SystemShare" for OS_MORE.
     * initShareItems rebuilds it, bindShareItems reads it to fill the slots, and onShareItemClick
     * reads it to map a tapped label back to its type for shareTypeCallback.
     */
    private HashMap<String, ShareItem> shareItems = new HashMap<>();
    private String logTag = "ShareBottomSheetDialog";
    /**
     * Caller hook. onCloseClick and shareTo call it with null, and onClose calls it with the close
     * view. It is assigned on the instance after showing and is not part of the argument bundle.
     */
    public View.OnClickListener clickListener;
    /**
     * When set, styles 3 and 15 (style 3 alone for print and PDF) hand the chosen PlatformType to
     * this listener instead of sharing from the sheet.
     */
    public ShareBottomSheetDialog.PlatformSelectListener platformSelectListener;

    /**
     * Receives the type string of a tapped generic slot. For OS_MORE it receives "More" rather
     * than "SystemShare".
     */
    public Consumer<String> shareTypeCallback;


    @Override
    protected BaseViewModel2 createViewModel() {
        // Delegates to the protected initViewModel, so overriding that method changes the view
        // model used here.
        return initViewModel();
    }

    /**
     * Wraps the file in a ShareInfo with shareMediaType 1, turns it into the argument bundle, adds
     * the style, and shows the sheet through UiUtils.showBottomSheet with the class's simple name
     * as its tag. The listener is attached after showing because a View.OnClickListener cannot
     * travel in a Bundle. When showBottomSheet returns null, null is returned and the listener is
     * dropped. Because the tag is the class name, sheets built here never take the "video_edit"
     * branch in onViewCreated.
     */
    public static ShareBottomSheetDialog newInstance(FragmentActivity activity, String shareFile, int shareStyle, final View.OnClickListener clickListener) {
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.mediaFile = shareFile;
        shareInfo.shareMediaType = 1;
        Bundle bundle = BundleUtils.ShareBundles.toShareBundle(shareInfo);
        bundle.putInt("share_style", shareStyle);
        ShareBottomSheetDialog dialog = UiUtils.showBottomSheet(
            activity,
            ShareBottomSheetDialog.class,
            ShareBottomSheetDialog.class.getSimpleName(),
            bundle);
        if (dialog != null) {
            dialog.clickListener = clickListener;
        }
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The base dismissal runs first, and then onSheetDismissed is called, but only when a
        // sheet listener was set.
        super.onDismiss(dialog);
        if (this.mSheetListener != null) {
            this.mSheetListener.onSheetDismissed();
        }
    }

    @Override
    protected int getLayoutId() {
        // Every argument-backed field is filled here, and this is the only place they are set.
        // onViewCreated, reportShareClick and the handlers therefore all see the defaults unless
        // this has run first.
        if (getArguments() != null) {
            this.shareStyle = getArguments().getInt("share_style", this.shareStyle);
            this.shareStyleSub = getArguments().getInt("share_style_sub", this.shareStyleSub);
            shareTitle = getArguments().getString("share_title", "");
            watermarkJson = getArguments().getString("share_have_water_mark", "");
            from = getArguments().getString("from", "");
            sensorsShareType = getArguments().getString("_sensors_share_type",
                "");
        }
        // The checks run in this order. Styles 3 and 14 get the puzzle layout even in edit mode.
        // Otherwise edit mode wins over any style. After that, styles 8, 100 and 9 share the web
        // layout, and every other style gets dialog_share with mName chosen per style. Example:
        // style 16 outside edit mode yields dialog_share with mName
        // "page_click_workgroup_score_rank_share".
        if (3 == this.shareStyle || 14 == this.shareStyle) {
            this.mName = "collage_save_share";
            dispatchLoading(false);
            return R.layout.dialog_share_puzzle_new;
        } else if (TodayApplication.getApplicationModel().isEditMode()) {
            dispatchLoading(false);
            this.mName = "photo_preview_shared";
            return R.layout.dialog_edit_share;
        } else {
            if (this.shareStyle == 8 || this.shareStyle == 100) {
                return R.layout.dialog_share_web;
            }
            if (this.shareStyle == 9) {
                return R.layout.dialog_share_web;
            }
            if (this.shareStyle == 4) {
                this.mName = "workgroup_photogroup_share_to_click";
            } else if (this.shareStyle == 5) {
                this.mName = "photo_preview_share_more_click";
            } else if (this.shareStyle == 11) {
                this.mName = "daily_work_report_page_share_click";
            } else if (this.shareStyle == 16) {
                this.mName = "page_click_workgroup_score_rank_share";
            } else {
                this.mName = "save_photo_share";
            }

            return R.layout.dialog_share;
        }
    }

    @Override
    protected Class<? extends BaseViewModel2> bindData() {
        return ShareViewModel.class;
    }

    protected ShareViewModel initViewModel() {
        return new ShareViewModel();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before bindShareItems below, which looks up slot contents in the catalogue this
        // fills.
        initShareItems();
        Bundle args = getArguments();
        this.shareInfo = BundleUtils.ShareBundles.fromShareBundle(args);
        // A loading state of true or null dismisses the sheet through dispatchLoading, and false
        // leaves it open.
        this.viewModel.getShareLoadingState().observe(getViewLifecycleOwner(), loadingState -> {
            dispatchLoading(loadingState);
        });
        if (TodayApplication.getApplicationModel().isEditMode()) {
            // In edit mode the work-group sync row shows only when the stored sync list is
            // non-empty, and the style-specific wiring below is skipped.
            if (PrefsStore.WorkGroupSettings.getWorkGroupSyncList().size() == 0) {
                view.findViewById(R.id.llWorkGroupSync).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.llWorkGroupSync).setVisibility(View.VISIBLE);
            }
        } else {
            int i = this.shareStyle;
            // Styles 8 and 100 may take their title from shareInfo and then fill the slots from
            // "web_share_arr". A missing or empty array falls back to five types ending in
            // OS_MORE, so slot six stays unbound.
            if (i == 8 || i == 100) {
                if (this.shareInfo != null) {
                    if (!TextUtils.isEmpty(this.shareInfo.dialogTitle)) {
                        TextView title = view.findViewById(R.id.tv_dialog_title);
                        title.setText(this.shareInfo.dialogTitle);
                        title.setTextColor(getContext().getResources().getColor(R.color.color_747));
                    }
                }

                this.textShareTypes = args.getStringArray("web_share_arr");
                if (this.textShareTypes == null || this.textShareTypes.length == 0) {
                    this.textShareTypes = new String[]{
                        ShareBeanType.WeChat.getmSharType(), ShareBeanType.WeChatMoments.getmSharType(), ShareBeanType.DingTalk.getmSharType(),
                        ShareBeanType.QQ.getmSharType(), ShareBeanType.OS_MORE.getmSharType()
                    };
                }
                bindShareItems(view, this.textShareTypes);
            } else if (i == 9) {
                // Style 9 reads "qr_code_share_arr" and falls back to six defaults that include
                // QrCode, so all six slots fill.
                this.textShareTypes = args.getStringArray("qr_code_share_arr");
                if (this.textShareTypes == null || this.textShareTypes.length == 0) {
                    this.textShareTypes = new String[]{
                        ShareBeanType.WeChat.getmSharType(), ShareBeanType.WeChatMoments.getmSharType(), ShareBeanType.DingTalk.getmSharType(),
                        ShareBeanType.QQ.getmSharType(), ShareBeanType.QrCode.getmSharType(), ShareBeanType.OS_MORE.getmSharType()
                    };
                }
                bindShareItems(view, this.textShareTypes);

                // limitText is looked up only inside bindShareItems, so this block must follow
                // that call. If the view has no atvShareLimit, the notice is skipped.
                if (limitText != null) {
                    limitText.setText(Html.fromHtml("分享有效期为<b><font color=\'#0093FF\'>30</font></b>天"));
                    limitText.setVisibility(View.VISIBLE);
                    limitText.setBackgroundColor(UiUtils.getColor(R.color.color_fbf));
                }
            } else {
                if (this.shareInfo != null) {
                    if (!TextUtils.isEmpty(this.shareInfo.dialogTitle)) {
                        TextView title = view.findViewById(R.id.tv_dialog_title);
                        title.setText(this.shareInfo.dialogTitle);
                        title.setTextColor(getContext().getResources().getColor(R.color.color_747));
                    }
                }
                // Puzzle styles 3 and 14 also wire the share-image row and the round close button
                // directly, in addition to the data-bound handler.
                if (i == 3 || i == 14) {
                    this.shareImageView = view.findViewById(R.id.llShareImage);
                    this.closeView = view.findViewById(R.id.ivRoundClose);
                    if (this.shareImageView != null) {
                        this.shareImageView.setOnClickListener(v -> {
                            onSharePicClick(v);
                        });
                    }
                    if (this.closeView != null) {
                        this.closeView.setOnClickListener(v -> {
                            onCloseClick(v);
                        });
                    }
                }
            }
        }
        // Runs after the style branches, so a non-empty share_title overwrites any title set from
        // shareInfo.dialogTitle on the same view.
        if (!TextUtils.isEmpty(shareTitle)) {
            final TextView title = view.findViewById(R.id.tv_dialog_title);
            if (title != null) {
                title.setText(shareTitle);
            }
        }
        if (!TextUtils.isEmpty(watermarkJson)) {
            // The JSON here only decides whether the entry appears. A parse result of null, such
            // as from the literal "null", keeps it hidden, and malformed JSON makes Gson throw
            // here.
            WatermarkContent watermarkContent = GsonHolder.getGson().fromJson(watermarkJson,
                WatermarkContent.class);
            if (watermarkContent != null) {
                this.watermarkShareView = view.findViewById(R.id.clWaterMarkShare);
                if (this.watermarkShareView != null) {
                    this.watermarkShareView.setVisibility(View.VISIBLE);
                    this.watermarkShareView.setOnClickListener(v -> {
                        onWatermarkClick(v);
                    });
                }
            }
        }
        String sheetTag = getTag();
        // For the "video_edit" tag, a context that is no longer alive makes the method return at
        // once. That skips hiding the rows, the login refresh and the style-14 dimming below.
        // Otherwise the four platform rows are hidden.
        if (sheetTag.equals("video_edit")) {
            if (!UiUtils.isContextAlive(getContext())) {
                return;
            }
            if (view.findViewById(R.id.llWechat) != null) {
                view.findViewById(R.id.llWechat).setVisibility(View.GONE);
            }
            if (view.findViewById(R.id.llFriends) != null) {
                view.findViewById(R.id.llFriends).setVisibility(View.GONE);
            }
            if (view.findViewById(R.id.llQQ) != null) {
                view.findViewById(R.id.llQQ).setVisibility(View.GONE);
            }
            if (view.findViewById(R.id.dingdingTv) != null) {
                view.findViewById(R.id.dingdingTv).setVisibility(View.GONE);
            }
        }
        // With the "video_edit" tag and no logged-in user id, the share-place row is hidden too.
        if (sheetTag.equals("video_edit") && TextUtils.isEmpty(
            WorkGroupManager.getInstance().getUserId())) {
            LinearLayout llSharePlace = view.findViewById(R.id.llSharePlace);
            if (llSharePlace != null) {
                llSharePlace.setVisibility(View.GONE);
            }
        }
        // Only style 3 is affected here; for every other style refreshLoginState returns without
        // changes.
        refreshLoginState(view);
        // Style 14 shows the platform rows and the share-image row at alpha 0.3 and makes them
        // non-clickable. This runs after refreshLoginState, which leaves style 14 untouched.
        if (14 == this.shareStyle) {
            if (view.findViewById(R.id.llWechat) != null) {
                view.findViewById(R.id.llWechat).setClickable(false);
                view.findViewById(R.id.llWechat).setAlpha(0.3f);
            }
            if (view.findViewById(R.id.llFriends) != null) {
                view.findViewById(R.id.llFriends).setClickable(false);
                view.findViewById(R.id.llFriends).setAlpha(0.3f);
            }
            if (view.findViewById(R.id.llQQ) != null) {
                view.findViewById(R.id.llQQ).setClickable(false);
                view.findViewById(R.id.llQQ).setAlpha(0.3f);
            }
            if (view.findViewById(R.id.dingdingTv) != null) {
                view.findViewById(R.id.dingdingTv).setClickable(false);
                view.findViewById(R.id.dingdingTv).setAlpha(0.3f);
            }
            if (view.findViewById(R.id.llShareImage) != null) {
                view.findViewById(R.id.llShareImage).setClickable(false);
                view.findViewById(R.id.llShareImage).setAlpha(0.3f);
            }
        }
    }


    /**
     * Reports "sharePic" first. The file goes to the system share sheet only when an activity is
     * attached and shareInfo has a non-empty mediaFile; otherwise the failed condition is logged.
     * If the activity is gone but the file is present, no branch matches and nothing is logged.
     * Auto-tracking runs in every case.
     */
    private void onSharePicClick(View view) {
        reportShareClick("sharePic");
        if (getActivity() != null && this.shareInfo != null && !TextUtils.isEmpty(this.shareInfo.mediaFile)) {
            SystemShareUtils.shareFile(getContext(), this.shareInfo.mediaFile);
        } else if (this.shareInfo == null) {
            Logger.instance.logError(logTag, "error shareInfo is null", null);
        } else if (TextUtils.isEmpty(this.shareInfo.mediaFile)) {
            Logger.instance.logError(logTag, "error shareInfo mediaFile  is null", null);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Reports and dismisses, then calls clickListener with null, since no view is passed on.
     */
    private void onCloseClick(View view) {
        reportShareClick("close");
        dismissDialog();
        if (this.clickListener != null) {
            this.clickListener.onClick(null);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Unlike the other entries, this one reports no share-click event; only the auto-track helper
     * records it.
     */
    private void onWatermarkClick(View view) {
        openWatermarkShare(getActivity(), this.watermarkJson);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Each constant carries the string that serves as its key in shareItems and in the type arrays
     * from the arguments. OS_MORE's string differs from its name, so an argument array must
     * contain "SystemShare" to show it.
     */
    public enum ShareBeanType {
        WeChat("WeChat"),
        WeChatMoments("WeChatMoments"),
        DingTalk("DingTalk"),
        QQ("QQ"),
        QrCode("QrCode"),
        OS_MORE("SystemShare");

        private String mSharType;

        ShareBeanType(String type) {
            mSharType = type;
        }

        public String getmSharType() {
            return this.mSharType;
        }


    }

    /**
     * Display data for one generic slot. Its label also becomes the slot's view tag, which is what
     * onShareItemClick matches on, so labels must stay distinct.
     */
    public static class ShareItem {
        public ShareBeanType shareType;
        public Integer iconRes;
        public String label;

        public ShareItem(
            ShareBeanType type,
            String label,
            Integer iconRes) {
            this.shareType = type;
            this.label = label;
            this.iconRes = iconRes;
        }
    }

    private void initShareItems() {
        // Clearing first means repeated calls always leave exactly six entries. Labels come from
        // string resources at view creation, so the tags compared in onShareItemClick use the same
        // locale.
        shareItems.clear();
        shareItems.put(
            ShareBeanType.WeChat.getmSharType(),
            new ShareItem(
                ShareBeanType.WeChat,
                UiUtils.getString(R.string.wechat_friends),
                R.drawable.webview_share_wechat));
        shareItems.put(
            ShareBeanType.WeChatMoments.getmSharType(),
            new ShareItem(
                ShareBeanType.WeChatMoments,
                UiUtils.getString(R.string.moment),
                R.drawable.webview_share_moment));
        shareItems.put(
            ShareBeanType.DingTalk.getmSharType(),
            new ShareItem(
                ShareBeanType.DingTalk,
                UiUtils.getString(R.string.dingding),
                R.drawable.webview_share_dingding));
        shareItems.put(
            ShareBeanType.QQ.getmSharType(),
            new ShareItem(
                ShareBeanType.QQ,
                UiUtils.getString(R.string.qq_friends),
                R.drawable.webview_share_qq));
        shareItems.put(
            ShareBeanType.QrCode.getmSharType(),
            new ShareItem(
                ShareBeanType.QrCode,
                UiUtils.getString(R.string.create_qr_code),
                R.drawable.album_share_qr));
        shareItems.put(
            ShareBeanType.OS_MORE.getmSharType(),
            new ShareItem(
                ShareBeanType.OS_MORE,
                UiUtils.getString(R.string.more),
                R.drawable.more_share_os));
    }

    private void refreshLoginState(View view) {
        // Only style 3 gets past this point. Styles 14 and edit mode return early, and other
        // styles skip the block.
        if (3 == this.shareStyle || 14 == this.shareStyle || TodayApplication.getApplicationModel().isEditMode()) {
            if (3 != this.shareStyle) {
                return;
            }
            // Without a user id, the Friends, QQ and DingTalk rows are dimmed to 0.3 and made
            // non-clickable, and the WeChat label switches to login-and-share text. With a user
            // id, both branches set the same properties back, so repeated calls from onResume
            // always follow the current login state.
            if (TextUtils.isEmpty(WorkGroupManager.getInstance().getUserId())) {
                if (view.findViewById(R.id.llFriends) != null) {
                    view.findViewById(R.id.llFriends).setAlpha(0.3f);
                    view.findViewById(R.id.llFriends).setClickable(false);
                }
                if (view.findViewById(R.id.llQQ) != null) {
                    view.findViewById(R.id.llQQ).setAlpha(0.3f);
                    view.findViewById(R.id.llQQ).setClickable(false);
                }
                if (view.findViewById(R.id.dingdingTv) != null) {
                    view.findViewById(R.id.dingdingTv).setAlpha(0.3f);
                    view.findViewById(R.id.dingdingTv).setClickable(false);
                }
                AppCompatTextView shareToWechat = view.findViewById(R.id.shareToWechat);
                if (shareToWechat != null) {
                    shareToWechat.setText("登录并分享");
                }
            } else {
                if (view.findViewById(R.id.llFriends) != null) {
                    view.findViewById(R.id.llFriends).setAlpha(1.0f);
                    view.findViewById(R.id.llFriends).setClickable(true);
                }
                if (view.findViewById(R.id.llQQ) != null) {
                    view.findViewById(R.id.llQQ).setAlpha(1.0f);
                    view.findViewById(R.id.llQQ).setClickable(true);
                }
                if (view.findViewById(R.id.dingdingTv) != null) {
                    view.findViewById(R.id.dingdingTv).setAlpha(1.0f);
                    view.findViewById(R.id.dingdingTv).setClickable(true);
                }
                AppCompatTextView shareToWechat = view.findViewById(R.id.shareToWechat);
                if (shareToWechat != null) {
                    shareToWechat.setText("分享到微信");
                }
            }
        }
    }

    private void bindShareItems(View dialogView, String[] shareTypes) {
        // Looks up all six slot groups and the limit text on every call and stores them in fields;
        // onViewCreated reads limitText afterwards.
        shareLayout1 = dialogView.findViewById(R.id.rlShare01);
        shareLayout2 = dialogView.findViewById(R.id.rlShare02);
        shareLayout3 = dialogView.findViewById(R.id.rlShare03);
        shareLayout4 = dialogView.findViewById(R.id.rlShare04);
        shareLayout5 = dialogView.findViewById(R.id.rlShare05);
        shareLayout6 = dialogView.findViewById(R.id.rlShare06);

        shareIcon1 = dialogView.findViewById(R.id.ivShare01);
        shareIcon2 = dialogView.findViewById(R.id.ivShare02);
        shareIcon3 = dialogView.findViewById(R.id.ivShare03);
        shareIcon4 = dialogView.findViewById(R.id.ivShare04);
        shareIcon5 = dialogView.findViewById(R.id.ivShare05);
        shareIcon6 = dialogView.findViewById(R.id.ivShare06);

        shareLabel1 = dialogView.findViewById(R.id.atvShare01);
        shareLabel2 = dialogView.findViewById(R.id.atvShare02);
        shareLabel3 = dialogView.findViewById(R.id.atvShare03);
        shareLabel4 = dialogView.findViewById(R.id.atvShare04);
        shareLabel5 = dialogView.findViewById(R.id.atvShare05);
        shareLabel6 = dialogView.findViewById(R.id.atvShare06);

        limitText = dialogView.findViewById(R.id.atvShareLimit);

        // Click handlers go onto all six slots before the null check. Unbound slots therefore
        // still route taps to onShareItemClick, which ignores views without a String tag.
        ViewUtils.setOnClickListeners(v -> {
            onShareItemClick(v);
        }, shareLayout1, shareLayout2, shareLayout3, shareLayout4, shareLayout5, shareLayout6);

        if (shareTypes == null) {
            Logger.instance.logError(logTag, "shareWebTypeShow==null is true", null);
            return;
        }

        // Types are matched in array order, unknown strings are dropped, and matches fill slots
        // from the first. Example: {"WeChat", "Foo", "QrCode"} gives two items, so slot 1 shows
        // wechat_friends, slot 2 shows create_qr_code, and Foo is dropped. Duplicate strings count
        // as separate matches.
        final List<ShareItem> visibleShareItems = new ArrayList<>();
        for (int i = 0; i < shareTypes.length; i++) {
            ShareItem shareItem = shareItems.get(shareTypes[i]);
            if (shareItem != null) {
                visibleShareItems.add(shareItem);
            }
        }

        // Only counts from 1 to 6 are handled. With zero matches, or more than six, no slot is
        // bound, and the slots keep whatever state the layout gives them.
        if (visibleShareItems.size() == 1) {
            bindShareItem(shareLayout1, shareIcon1, shareLabel1,
                visibleShareItems.get(0).label,
                visibleShareItems.get(0).iconRes);
        } else if (visibleShareItems.size() == 2) {
            bindShareItem(shareLayout1, shareIcon1, shareLabel1,
                visibleShareItems.get(0).label,
                visibleShareItems.get(0).iconRes);
            bindShareItem(shareLayout2, shareIcon2, shareLabel2,
                visibleShareItems.get(1).label,
                visibleShareItems.get(1).iconRes);
        } else if (visibleShareItems.size() == 3) {
            bindShareItem(shareLayout1, shareIcon1, shareLabel1,
                visibleShareItems.get(0).label,
                visibleShareItems.get(0).iconRes);
            bindShareItem(shareLayout2, shareIcon2, shareLabel2,
                visibleShareItems.get(1).label,
                visibleShareItems.get(1).iconRes);
            bindShareItem(shareLayout3, shareIcon3, shareLabel3,
                visibleShareItems.get(2).label,
                visibleShareItems.get(2).iconRes);
        } else if (visibleShareItems.size() == 4) {
            bindShareItem(shareLayout1, shareIcon1, shareLabel1,
                visibleShareItems.get(0).label,
                visibleShareItems.get(0).iconRes);
            bindShareItem(shareLayout2, shareIcon2, shareLabel2,
                visibleShareItems.get(1).label,
                visibleShareItems.get(1).iconRes);
            bindShareItem(shareLayout3, shareIcon3, shareLabel3,
                visibleShareItems.get(2).label,
                visibleShareItems.get(2).iconRes);
            bindShareItem(shareLayout4, shareIcon4, shareLabel4,
                visibleShareItems.get(3).label,
                visibleShareItems.get(3).iconRes);
        } else if (visibleShareItems.size() == 5) {
            bindShareItem(shareLayout1, shareIcon1, shareLabel1,
                visibleShareItems.get(0).label,
                visibleShareItems.get(0).iconRes);
            bindShareItem(shareLayout2, shareIcon2, shareLabel2,
                visibleShareItems.get(1).label,
                visibleShareItems.get(1).iconRes);
            bindShareItem(shareLayout3, shareIcon3, shareLabel3,
                visibleShareItems.get(2).label,
                visibleShareItems.get(2).iconRes);
            bindShareItem(shareLayout4, shareIcon4, shareLabel4,
                visibleShareItems.get(3).label,
                visibleShareItems.get(3).iconRes);
            bindShareItem(shareLayout5, shareIcon5, shareLabel5,
                visibleShareItems.get(4).label,
                visibleShareItems.get(4).iconRes);
        } else if (visibleShareItems.size() == 6) {
            bindShareItem(shareLayout1, shareIcon1, shareLabel1,
                visibleShareItems.get(0).label,
                visibleShareItems.get(0).iconRes);
            bindShareItem(shareLayout2, shareIcon2, shareLabel2,
                visibleShareItems.get(1).label,
                visibleShareItems.get(1).iconRes);
            bindShareItem(shareLayout3, shareIcon3, shareLabel3,
                visibleShareItems.get(2).label,
                visibleShareItems.get(2).iconRes);
            bindShareItem(shareLayout4, shareIcon4, shareLabel4,
                visibleShareItems.get(3).label,
                visibleShareItems.get(3).iconRes);
            bindShareItem(shareLayout5, shareIcon5, shareLabel5,
                visibleShareItems.get(4).label,
                visibleShareItems.get(4).iconRes);
            bindShareItem(shareLayout6, shareIcon6, shareLabel6,
                visibleShareItems.get(5).label,
                visibleShareItems.get(5).iconRes);
        }
    }

    private void onShareItemClick(View view) {
        // The tag is the label text set by bindShareItem, and the branches below compare it with
        // the same string resources. The dismiss at the end therefore also follows a tagged tap
        // that matches no branch.
        if (!(view.getTag() instanceof String)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }

        final String shareTag = (String) view.getTag();

        // 通知回调
        if(shareTypeCallback != null ){
            // Scans every catalogue entry whose label equals the tag. With distinct labels that
            // means one callback per tap.
            for(ShareItem shareItem : shareItems.values()){
                if(TextUtils.equals(shareItem.label, shareTag)){
                    if(shareItem.shareType != null ){
                        if(shareItem.shareType == ShareBeanType.OS_MORE){
                            shareTypeCallback.accept("More");
                        }else {
                            shareTypeCallback.accept(shareItem.shareType.getmSharType());
                        }
                    }
                }
            }
        }

        if (TextUtils.equals(shareTag, UiUtils.getString(R.string.wechat_friends))) {
            // For style 9 each direct share appends "&isQR=0" to rcmd_url on shareInfo itself. The
            // QR branch appends "&isQR=1" instead.
            if (this.shareStyle == 9) {
                this.shareInfo.rcmd_url = this.shareInfo.rcmd_url + "&isQR=0";
            }
            this.viewModel.shareMedia(getActivity(), PlatformType.WEIXIN, this.shareInfo, shareStyle);
            reportShareClick("wechat");
        } else if (TextUtils.equals(shareTag, UiUtils.getString(R.string.moment))) {
            if (this.shareStyle == 9) {
                this.shareInfo.rcmd_url = this.shareInfo.rcmd_url + "&isQR=0";
            }
            this.viewModel.shareMedia(getActivity(), PlatformType.WEIXIN_CIRCLE, this.shareInfo, shareStyle);
            reportShareClick("moment");
        } else if (TextUtils.equals(shareTag, UiUtils.getString(R.string.dingding))) {
            if (this.shareStyle == 9) {
                this.shareInfo.rcmd_url = this.shareInfo.rcmd_url + "&isQR=0";
            }
            this.viewModel.shareMedia(getActivity(), PlatformType.DING_DING, this.shareInfo, shareStyle);
            reportShareClick("DingTalk");
        } else if (TextUtils.equals(shareTag, UiUtils.getString(R.string.qq_friends))) {
            if (this.shareStyle == 9) {
                this.shareInfo.rcmd_url = this.shareInfo.rcmd_url + "&isQR=0";
            }
            this.viewModel.shareMedia(getActivity(), PlatformType.QQ, this.shareInfo, shareStyle);
            reportShareClick("QQ");
        } else if (TextUtils.equals(shareTag, UiUtils.getString(R.string.create_qr_code))) {
            // Launches the QR invite screen. Only when shareInfo is present does it add the source
            // and the marked URL; otherwise the activity starts with no extras.
            reportShareClick("QRCode");
            Intent intent = new Intent(getContext(), QrCodeFileInviteActivity.class);
            if (this.shareInfo != null) {
                intent.putExtra("from", this.from);
                // The URL is rewritten in place. After the QR marker is appended, appendInviterId
                // returns the value that is stored back and sent as "http_url".
                this.shareInfo.rcmd_url = this.shareInfo.rcmd_url + "&isQR=1";
                this.shareInfo.rcmd_url = InvitationUtil.appendInviterId(
                    this.shareInfo.rcmd_url);
                intent.putExtra("http_url", this.shareInfo.rcmd_url);
            }
            getContext().startActivity(intent);
        } else if (TextUtils.equals(shareTag, UiUtils.getString(R.string.more))) {
            if (this.shareStyle == 9) {
                this.shareInfo.rcmd_url = this.shareInfo.rcmd_url + "&isQR=0";
            }
            this.viewModel.shareMedia(getActivity(), PlatformType.OS_MORE, this.shareInfo, shareStyle);
            reportShareClick("More");
        }
        dismissDialog();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Makes the slot visible, sets its text and icon, and stores the label as the tag. That tag is
     * the only key onShareItemClick reads back.
     */
    private void bindShareItem(View view, AppCompatImageView appCompatImageView, AppCompatTextView appCompatTextView,
                               String shareTitle,
                               Integer iconResId) {
        view.setVisibility(View.VISIBLE);
        appCompatTextView.setText(shareTitle);
        appCompatImageView.setImageResource(iconResId);
        view.setTag(shareTitle);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the login-dependent state each time the sheet resumes, since
        // refreshLoginState reads the user id afresh on every call.
        refreshShareItems();
    }

    /**
     * Shares the current shareInfo without calling prepareMediaForShare. It then dismisses unless
     * in edit mode or on style 3, swallowing any dismissal exception. clickListener is called with
     * null after every attempt, whether or not the sheet closed.
     */
    public void shareTo(PlatformType platformType) {
        if (this.viewModel == null) {
            Logger.instance.logInfo(
                logTag,
                "fail to shareWithWeChart, viewModel is null.");
            return;
        }
        this.viewModel.shareMedia(getActivity(), platformType, this.shareInfo, shareStyle);
        if (!TodayApplication.getApplicationModel().isEditMode()) {
            try {
                if (this.shareStyle != 3) {
                    dismissDialog();
                }
            } catch (Exception e) {
            }
        }
        if (this.clickListener != null) {
            this.clickListener.onClick(null);
        }
    }

    private void dispatchLoading(Boolean it) {
        // Null counts the same as true, and both dismiss the sheet.
        if (it == null || it) {
            dismissDialog();
        }
    }

    @Override
    protected BindingModel getBindingViewModel() {
        // The layouts' data binding calls this handler for their fixed buttons. When
        // platformSelectListener is set and the style is 3 (and 15 for most buttons), the choice
        // goes to the listener and the sheet stays as it is. Otherwise the share happens here and
        // usually dismisses, except in edit mode or on style 3. Each platform button reports its
        // own click.
        return new ShareHandler() {
            @Override
            public void onShareWeChat() {
                // On style 3 with no user id, LOGIN is sent instead of WEIXIN, matching the
                // login-and-share label refreshLoginState shows. Style 15 forwards WEIXIN without
                // that check. Any other case shares through shareTo, which also calls
                // clickListener.
                if (shareStyle == 3 && platformSelectListener != null) {
                    if (TextUtils.isEmpty(WorkGroupManager.getInstance().getUserId())) {
                        platformSelectListener.onPlatformSelected(PlatformType.LOGIN);
                    } else {
                        platformSelectListener.onPlatformSelected(PlatformType.WEIXIN);
                    }
                    reportShareClick("wechat");
                } else if (shareStyle == 15 && platformSelectListener != null) {
                    platformSelectListener.onPlatformSelected(PlatformType.WEIXIN);
                    reportShareClick("wechat");
                } else {
                    reportShareClick("wechat");
                    shareTo(PlatformType.WEIXIN);
                }
            }

            @Override
            public void onShareQQ() {
                reportShareClick("QQ");
                if ((shareStyle == 3 || shareStyle == 15) && platformSelectListener != null) {
                    platformSelectListener.onPlatformSelected(PlatformType.QQ);
                } else {
                    // Must run before shareMedia because it may point shareInfo.mediaFile at a
                    // copy. This direct path, unlike shareTo, does not call clickListener.
                    ShareBottomSheetDialog.prepareMediaForShare(shareInfo, logTag, "QQ");
                    viewModel.shareMedia(getActivity(), PlatformType.QQ, shareInfo, shareStyle);
                    if (!TodayApplication.getApplicationModel().isEditMode() && shareStyle != 3) {
                        dismissDialog();
                    }
                }
            }

            @Override
            public void onShareQZone() {
                // QZone has no listener hand-off, so every style prepares the file and shares from
                // the sheet.
                prepareMediaForShare(shareInfo, logTag, "QZone");
                viewModel.shareMedia(getActivity(), PlatformType.QZONE, shareInfo, shareStyle);
                reportShareClick("QQZone");
                if (!TodayApplication.getApplicationModel().isEditMode() && shareStyle != 3) {
                    dismissDialog();
                }
            }

            @Override
            public void onShareWeibo() {
                // Shares without prepareMediaForShare, so the file path is passed on as it is.
                viewModel.shareMedia(getActivity(), PlatformType.SINA_WB, shareInfo, shareStyle);
                reportShareClick("weibo");
                if (!TodayApplication.getApplicationModel().isEditMode() && shareStyle != 3) {
                    dismissDialog();
                }
            }

            @Override
            public void onShareMoment() {
                reportShareClick("moment");
                if ((shareStyle == 3 || shareStyle == 15) && platformSelectListener != null) {
                    platformSelectListener.onPlatformSelected(PlatformType.WEIXIN_CIRCLE);
                } else {
                    // The direct Moment share passes the file without prepareMediaForShare, unlike
                    // QQ and DingTalk.
                    viewModel.shareMedia(getActivity(), PlatformType.WEIXIN_CIRCLE, shareInfo, shareStyle);
                    if (!TodayApplication.getApplicationModel().isEditMode() && shareStyle != 3) {
                        dismissDialog();
                    }
                }
            }

            @Override
            public void onShareDingTalk() {
                reportShareClick("DingTalk");
                if ((shareStyle == 3 || shareStyle == 15) && platformSelectListener != null) {
                    platformSelectListener.onPlatformSelected(PlatformType.DING_DING);
                } else {
                    // The third argument only appears in the log line written by
                    // prepareMediaForShare.
                    prepareMediaForShare(shareInfo, logTag, "DintDing");
                    viewModel.shareMedia(getActivity(), PlatformType.DING_DING, shareInfo, shareStyle);
                    if (!TodayApplication.getApplicationModel().isEditMode() && shareStyle != 3) {
                        dismissDialog();
                    }
                }
            }

            @Override
            public void onCancel() {
                dismissDialog();
            }

            @Override
            public void onShareMore() {
                reportShareClick("More");
                // Style 3 or 15 with a listener forwards OS_MORE. Otherwise shareTo handles the
                // share, the dismissal and clickListener.
                if ((shareStyle == 3 || shareStyle == 15) && platformSelectListener != null) {
                    platformSelectListener.onPlatformSelected(PlatformType.OS_MORE);
                } else {
                    shareTo(PlatformType.OS_MORE);
                }
            }

            @Override
            public void onClose() {

                // With a clickListener, it is given the close view and the sheet is dismissed.
                // Without one, dismissal errors are swallowed, the sheet listener gets
                // onSheetClosed, and the host activity is finished, so closing ends the hosting
                // screen.
                if (clickListener != null) {
                    clickListener.onClick(getView().findViewById(R.id.close));
                    dismissDialog();
                } else {
                    try {
                        dismissDialog();
                    } catch (Exception e) {

                    }
                    if (mSheetListener != null) {
                        mSheetListener.onSheetClosed();
                    }
                    getActivity().finish();
                }
            }

            @Override
            public void onSyncToGroup() {
                // In edit mode, an extra save-photo-share event with "workgroup" is sent before
                // the regular sync click.
                if (TodayApplication.getApplicationModel().isEditMode()) {
                    EventReporter.reportSavePhotoShare("workgroup");
                }
                reportShareClick("sync");
                // MediaCompressor checks the file before sync and passes a Boolean to
                // onSyncResult. An empty path shows a file-missing toast instead.
                if (shareInfo != null && !TextUtils.isEmpty(shareInfo.mediaFile)) {
                    MediaCompressor.checkVideoBeforeSync(
                        getActivity(),
                        shareInfo.mediaFile,
                        "",
                        result -> onSyncResult(result));
                } else {
                    ToastUtils.showCustomToast("图片文件不存在");
                }
            }

            // False does nothing. True opens the group picker: with "EditPage" in edit mode, with
            // "collagePage" for styles other than 3 and 14, and as a PuzzleGroupListFragment sheet
            // for 3 and 14, where media type is 1 for video and 0 otherwise. A sync event is
            // logged only if the file still exists. Example: style 3, not edit mode, a video file
            // gives the puzzle list with type 1 and an event with place collagePage and fileType
            // video.
            private void onSyncResult(Boolean it) {
                if (it) {
                    if (TodayApplication.getApplicationModel().isEditMode()) {
                        WorkGroupCheckActivity.open(getActivity(), shareInfo.mediaFile, "EditPage");
                    } else if (shareStyle != 3 && shareStyle != 14) {
                        WorkGroupCheckActivity.open(getActivity(), shareInfo.mediaFile, "collagePage");
                    } else {
                        PuzzleGroupListFragment dialog = new PuzzleGroupListFragment();
                        dialog.setMediaPath(shareInfo.mediaFile);
                        dialog.setMediaType(MediaCompressor.isVideoFile(shareInfo.mediaFile) ? 1 : 0);
                        CustomerSheetFragment.Companion.show(getActivity(), dialog);

                    }
                    if (!TextUtils.isEmpty(shareInfo.mediaFile) &&
                        new FileProxy(shareInfo.mediaFile).exists()) {
                        String fileType;
                        if (MediaCompressor.isVideoFile(shareInfo.mediaFile)) {
                            fileType = "video";
                        } else {
                            fileType = "photo";
                        }
                        if (TodayApplication.getApplicationModel().isEditMode()) {
                            ServiceLocator.getInstance(LogService.class).logEvent("click_sync_to_group", new JsonHelper.JsonBuilder().put("place", "editPage").put("fileType", fileType).getJson());
                        } else {
                            ServiceLocator.getInstance(LogService.class).logEvent("click_sync_to_group", new JsonHelper.JsonBuilder().put("place", "collagePage").put("fileType", fileType).getJson());
                        }
                    }
                }
            }

            @Override
            public void onPrint() {
                reportShareClick("print");
                // PRINT is forwarded only on style 3 with a listener. Any other case just reports
                // the click.
                if (shareStyle == 3 && platformSelectListener != null) {
                    platformSelectListener.onPlatformSelected(PlatformType.PRINT);
                }
            }

            // The puzzle sheet's share-image button, the same share as its llShareImage click.
            @Override
            public void onShareImageContainerClick() {
                onSharePicClick(shareImageView);
            }

            @Override
            public void onSavePdf() {
                reportShareClick("savePDF");
                // SAVE_AS_PDF is forwarded only on style 3 with a listener. Any other case just
                // reports the click.
                if (shareStyle == 3 && platformSelectListener != null) {
                    platformSelectListener.onPlatformSelected(PlatformType.SAVE_AS_PDF);
                }
            }
        };
    }

    /**
     * onSheetClosed comes only from onClose without a clickListener, right before the host
     * activity is finished. onSheetDismissed comes from onDismiss.
     */
    public interface ShareSheetListener {
        void onSheetClosed();

        void onSheetDismissed();
    }

    /**
     * Also receives choices the sheet never shares itself, namely LOGIN, PRINT and SAVE_AS_PDF.
     */
    public interface PlatformSelectListener {
        void onPlatformSelected(PlatformType platformType);
    }

    @Override
    protected boolean isNoDimDialog() {
        return false;
    }


    /**
     * Mutates the ShareInfo it is given, and the log lines use error level in every case. An empty
     * path or a video file leaves mediaFile unchanged. On Android 11 and later, a file whose
     * parent path string equals the external cache dir is copied into the share dir under the same
     * name, and mediaFile then points to the copy. Example: "<externalCache>/a.jpg" becomes
     * "<shareDir>/a.jpg". Below Android 11 only the path is logged.
     */
    private static void prepareMediaForShare(ShareInfo shareInfo, String logTag, String shareType) {
        Logger.instance.logError(logTag, "shareType:" + shareType, null);
        if (!TextUtils.isEmpty(shareInfo.mediaFile)) {
            if (MediaCompressor.isVideoFile(shareInfo.mediaFile)) {
                return;
            }

            // On Android 11+, files in the external cache dir are copied elsewhere before sharing
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                FileProxy test = new FileProxy(shareInfo.mediaFile);
                Logger.instance.logError(logTag, "Android 11 分享：shareInfo.mediaFile ->" + shareInfo.mediaFile, null);
                if (TextUtils.equals(test.getParentFile().toString(), TodayApplication.appContext.getExternalCacheDir().toString())) {
                    Logger.instance.logError(logTag, "copy 文件路径", null);
                    File tempFile = new FileProxy(AppFileDirs.getInstance().getShareDir(), test.getName());
                    FileUtil.copyFile(new FileProxy(shareInfo.mediaFile), tempFile, AppContext.context);
                    shareInfo.mediaFile = tempFile.getAbsolutePath();
                }
            } else {
                Logger.instance.logError(logTag, "Android 11 以下 分享：shareInfo.mediaFile ->" + shareInfo.mediaFile, null);
            }
        }
    }

    public void setSheetListener(ShareSheetListener sheetListener) {
        mSheetListener = sheetListener;
    }

    /**
     * Sends one analytics event per shareStyle, and style 100 sends none. Style 12 goes through
     * LogService and the others through Logger. Styles 3 and 14 and the final fallback put the
     * position under "option", while the rest use "clickItem".
     */
    private void reportShareClick(String positionName) {
        if (this.shareStyle == 100) {
            return;
        }
        // For styles 4, 5 and 11 a video file takes precedence and logs the video-preview event.
        // Otherwise style 4 logs mName with shareType, style 5 logs mName with inviterID, and
        // style 11 logs mName without it. Example: style 5 with a photo logs
        // "photo_preview_share_more_click" with clickItem and inviterID.
        if (this.shareStyle == 4 || this.shareStyle == 5 || this.shareStyle == 11) {
            if (this.shareInfo != null && !TextUtils.isEmpty(this.shareInfo.mediaFile) && MediaCompressor.isVideoFile(this.shareInfo.mediaFile)) {
                Logger.instance.logEvent("click_page_video_preview_share_more", new JsonHelper.JsonBuilder().put("clickItem", positionName).put("inviterID", InvitationUtil.getInviterId()).getJson());
            } else if (this.shareStyle == 4) {
                Logger.instance.logEvent(this.mName, new JsonHelper.JsonBuilder().put("clickItem", positionName)
                        .put("shareType", sensorsShareType)
                        .put("inviterID", InvitationUtil.getInviterId())
                        .getJson());
            } else {
                JsonHelper.JsonBuilder jsonBuilder = new JsonHelper.JsonBuilder();
                if (this.shareStyle == 5) {
                    jsonBuilder.put("inviterID", InvitationUtil.getInviterId());
                }
                Logger.instance.logEvent(this.mName, jsonBuilder.put("clickItem", positionName).getJson());
            }
        } else if (this.shareStyle == 9) {
            Logger.instance.logEvent("workgroup_album_share_click", new JsonHelper.JsonBuilder().put("clickItem", positionName).put("albumType", ShareHelper.Companion.getSourcePage()).put("groupID", WorkGroupManager.getInstance().getGroupId()).put("inviterID", InvitationUtil.getInviterId()).getJson());
        } else if (this.shareStyle == 10) {
            // Style 10 logs the photo-confirm event when there is no shareInfo, no file or a
            // non-video file, and the video-confirm event with inviterID only for a video.
            if (this.shareInfo == null || TextUtils.isEmpty(this.shareInfo.mediaFile) || !MediaCompressor.isVideoFile(this.shareInfo.mediaFile)) {
                Logger.instance.logEvent("photo_confirm_page_share_click", new JsonHelper.JsonBuilder().put("clickItem", positionName).getJson());
            } else {
                Logger.instance.logEvent("click_page_video_confirm_share", new JsonHelper.JsonBuilder().put("clickItem", positionName).put("inviterID", InvitationUtil.getInviterId()).getJson());
            }
        } else if (this.shareStyle == 12) {
            ServiceLocator.getInstance(LogService.class).logEvent("workgroup_groupstatistics_page_share_click", new JsonHelper.JsonBuilder().put("clickItem", positionName).getJson());
        } else if (this.shareStyle == 15) {
            Logger.instance.logEvent("click_page_local_album_batch_share", new JsonHelper.JsonBuilder().put("clickItem", positionName).put("inviterID", InvitationUtil.getInviterId()).getJson());
        } else if (this.shareStyle == 7) {
            // Style 7 chooses by shareStyleSub, and only sub-mode 101 adds the from field as
            // albumType plus the group id.
            if (this.shareStyleSub == 100) {
                Logger.instance.logEvent("workgroup_teamshareQR_share_page_click", new JsonHelper.JsonBuilder().put("clickItem", positionName).put("inviterID", InvitationUtil.getInviterId()).getJson());
            } else if (this.shareStyleSub == 101) {
                Logger.instance.logEvent("workgroup_album_share_QRcode_page_click", new JsonHelper.JsonBuilder().put("clickItem", positionName).put("inviterID", InvitationUtil.getInviterId()).put("albumType", this.from).put("groupID", WorkGroupManager.getInstance().getGroupId()).getJson());
            } else if (this.shareStyleSub == 102) {
                Logger.instance.logEvent("teammate_QRcode_share_page_click", new JsonHelper.JsonBuilder().put("clickItem", positionName).put("inviterID", InvitationUtil.getInviterId()).getJson());
            }
        } else if (this.shareStyle == 3 || this.shareStyle == 14) {
            // Puzzle styles also log whether any sync group is stored and whether a user id is
            // present.
            Logger.instance.logEvent(this.mName, new JsonHelper.JsonBuilder().put("option", positionName).put("inviterID", InvitationUtil.getInviterId()).put("isHasGroup", PrefsStore.WorkGroupSettings.getWorkGroupSyncList().size() > 0).put("isLogin", !TextUtils.isEmpty(WorkGroupManager.getInstance().getUserId())).getJson());
        } else if (this.shareStyle == 16) {
            Logger.instance.logEvent(this.mName, new JsonHelper.JsonBuilder().put("clickItem", positionName).getJson());
        } else {
            // Fallback for every other style. Example: style 1 in edit mode logs mName
            // "photo_preview_shared" with option and isLogin, while outside edit mode it logs
            // "save_photo_share".
            Logger.instance.logEvent(this.mName, new JsonHelper.JsonBuilder().put("option", positionName).put("isLogin", !TextUtils.isEmpty(WorkGroupManager.getInstance().getUserId())).getJson());
        }
    }

    private void openWatermarkShare(FragmentActivity activity, String json) {
        // Parses the JSON again and passes the resulting WatermarkContent as an extra. The
        // activity is started from the fragment, and any exception from the following dismissal is
        // swallowed.
        WatermarkContent content = GsonHolder.getGson().fromJson(json, WatermarkContent.class);
        Intent intent = new Intent(activity, ShareWaterMarkActivity.class);
        intent.putExtra("waterMarkContent", content);
        this.startActivity(intent);
        try {
            dismissDialog();
        } catch (Exception ignored) {
        }
    }

    public void showInviteCard() {
        // INVISIBLE hides the content but keeps its layout space, and the dialog itself stays
        // shown.
        if (this.getView() != null) {
            this.getView().setVisibility(View.INVISIBLE);
        }
    }

    public void refreshShareItems() {
        // Does nothing while getView is null, which covers the time before the view is created or
        // after it is destroyed.
        if (this.getView() != null) {
            refreshLoginState(this.getView());
        }
    }
}
