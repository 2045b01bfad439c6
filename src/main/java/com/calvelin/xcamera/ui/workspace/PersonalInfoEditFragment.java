/*
 * Shows and edits the signed-in user's profile: nickname, avatar, phone binding, a wechat row,
 * account closing, share-link management and logout. onResume and each BindPhoneEvent reload the
 * profile through WorkGroupSettingModel and repaint the views, while the model's loading LiveData
 * drives the progress indicator. Changing the avatar runs a chain of activity results: pick an
 * image, refuse GIFs, crop, compress with Biscuit, then upload. The returned URL is written to
 * PrefsStore and WorkGroupManager. The EventBus registration lasts from onCreate to onDestroy.
 */
package com.calvelin.xcamera.ui.workspace;

import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.StoreLocator;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.app.framework.store.DataStores;
import com.bumptech.glide.Glide;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.android.framework.log.JsonHelper;
import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.android.framework.services.LogService;
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.dialogs.base.BaseDialog;
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs;
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder;
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener;
import com.calvelin.xcamera.base.mvvm.fragment.BaseFragment;
import com.calvelin.xcamera.business.PersonalVipHelper;
import com.calvelin.xcamera.data.model.bean.BizOperationInfo;
import com.calvelin.xcamera.data.model.bean.IconStatus;
import com.calvelin.xcamera.data.model.bean.WorkGroupStatusBean;
import com.calvelin.xcamera.data.model.bean.WorkStatus;
import com.calvelin.xcamera.data.model.bean.workgroup.UserInfo;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.room.dao.AlbumDao;
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivity;
import com.calvelin.xcamera.ui.crop.CropImageViewActivity;
import com.calvelin.xcamera.ui.webview.WebViewFragment;
import com.calvelin.xcamera.ui.workgroup.changephone.ChangePhoneNumActivity;
import com.calvelin.xcamera.ui.workgroup.event.BindPhoneEvent;
import com.calvelin.xcamera.util.DebugLog;
import com.calvelin.xcamera.util.EventReporter;
import com.calvelin.xcamera.util.FileUtil;
import com.calvelin.xcamera.util.GlideRoundTransform;
import com.calvelin.xcamera.util.CommonUtilsKt;
import com.calvelin.xcamera.util.ToastUtils;
import com.calvelin.xcamera.util.compressimg.Biscuit;
import com.calvelin.xcamera.util.compressimg.CompressCallback;
import com.calvelin.xcamera.util.compressimg.CompressException;
import com.calvelin.xcamera.util.textfilter.ChineseCharWeightFilter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import xhey.com.common.utils.CommonUtils.ClickGuard;
public class PersonalInfoEditFragment extends BaseFragment {

    /**
     * Set by the host through setPhoneBindListener; it is called only when the phone row shows the
     * not-bound text.
     */
    public interface PhoneBindListener {
        void onBindPhone();
    }

    /**
     * Request codes for startActivityForResult; onActivityResult tells the three flows apart by
     * these distinct values.
     */
    private static final int PICK_AVATAR_REQUEST = 10011;
    private static final int CROP_AVATAR_REQUEST = 10013;
    private static final int RESET_PHONE_REQUEST = 10014;

    private AppCompatEditText userNameInput;
    private PhoneBindListener phoneBindListener;

    public void setPhoneBindListener(PhoneBindListener listener) {
        this.phoneBindListener = listener;
    }
    private AppCompatTextView inviteWorkView;
    private LinearLayout headIconLayout;
    private AppCompatImageView headIconView;
    private AppCompatImageView backButton;
    private LinearLayout clearAccountLayout;
    private LinearLayout logoutLayout;
    private WorkGroupSettingModel workSettingModel;
    /**
     * Holds the URI of the last picked image, which is then handed to the crop screen.
     */
    private Uri cropImageUri = null;
    private AppCompatTextView wechatStatusView;
    private AppCompatTextView phoneNumStatusView;
    private LinearLayout wechatBindLayout;
    private LinearLayout phoneNumBindLayout;
    private View wechatBindDivider;
    private LinearLayout shareLinkLayout;
    /**
     * The raw, unmasked number from the last profile load or phone change; it is passed to the
     * change-phone screen.
     */
    private String phoneNumber;

    /**
     * Observed in onCreate with the fragment as owner, so it follows the fragment's lifecycle, not
     * the view's.
     */
    private Observer<Boolean> loadingObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean isLoading) {
            onLoadingChanged(isLoading);
        }

        public void onLoadingChanged(Boolean isLoading) {
            // A null value is handled like "not loading": the spinner is hidden and a warning is
            // logged.
            if (isLoading == null) {
                hideLoading();
                com.orhanobut.logger.Logger.t(getClass().getSimpleName()).w("isLoading == null");
                return;
            }
            if (isLoading) {
                hideKeyboard();
                showLoading();
            } else {
                hideLoading();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so phoneLoginOkEvent can only be delivered
        // between these two callbacks.
        EventBus.getDefault().register(this);
        // The user id comes from PrefsStore and the group id from WorkGroupManager; both are read
        // once, when the fragment is created.
        workSettingModel = new WorkGroupSettingModel(PrefsStore.WorkGroupSettings.getWechatUserId(), WorkGroupManager.getInstance().getGroupId());
        workSettingModel.getLoadingState().observe(this, loadingObserver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_work_setting_info_edit, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        userNameInput = view.findViewById(R.id.atv_user_name);
        inviteWorkView = view.findViewById(R.id.atv_invite_work);
        headIconLayout = view.findViewById(R.id.ll_head_icon);
        headIconView = view.findViewById(R.id.aiv_head_icon);
        backButton = view.findViewById(R.id.aiv_back);
        wechatStatusView = view.findViewById(R.id.atvWechatStatus);
        phoneNumStatusView = view.findViewById(R.id.atvPhoneNumStatus);
        wechatBindLayout = view.findViewById(R.id.llWechatBind);
        wechatBindDivider = view.findViewById(R.id.viewWechatBind);
        phoneNumBindLayout = view.findViewById(R.id.phoneNumBind);
        clearAccountLayout = view.findViewById(R.id.clearAccountInfo);
        logoutLayout = view.findViewById(R.id.logoutAccount);
        shareLinkLayout = view.findViewById(R.id.layoutShareLink);
        // This text reflects only whether a wechat user id is stored locally; loadUserInfo later
        // toggles the row's visibility but never changes this text.
        if(!TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getWechatUserId())){
            wechatStatusView.setText(getString(R.string.bind_over));
        } else {
            wechatStatusView.setText(getString(R.string.bind_no));
        }
        logoutLayout.setOnClickListener(this::onLogoutClick);
        phoneNumBindLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When ClickGuard reports a fast click, the click is only tracked and otherwise
                // ignored.
                if (ClickGuard.isFastClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // The bound state is read from the displayed text. Anything other than the
                // not-bound string, an empty masked value included, opens the change-phone screen
                // with the raw number under "photoNumber"; the answer returns as
                // RESET_PHONE_REQUEST.
                if (!TextUtils.equals(phoneNumStatusView.getText(), getString(R.string.bind_no))) {
                    Intent intent = new Intent(getContext(), ChangePhoneNumActivity.class);
                    intent.putExtra("photoNumber", phoneNumber);
                    startActivityForResult(intent, RESET_PHONE_REQUEST);
                } else if (phoneBindListener != null) {
                    phoneBindListener.onBindPhone();
                }
                ServiceLocator.getInstance(LogService.class).logEvent("personal_info_page_click", new JsonHelper.JsonBuilder()
                        .put("clickItem", "phone").getJson());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        wechatBindLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isFastClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // This row only shows an informational dialog; no binding is started from here.
                WorkGroupManager.getInstance().showTitledDialog(getActivity(), getString(R.string.wechat_not_support_title), getString(R.string.not_support_content));
                ServiceLocator.getInstance(LogService.class).logEvent("personal_info_page_click", new JsonHelper.JsonBuilder()
                        .put("clickItem", "wechat").getJson());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        clearAccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebPage("http://h5.camera.example/writeOffAccountTest", "http://h5.camera.example/writeOffAccount");
                ServiceLocator.getInstance(LogService.class).logEvent("personal_info_page_click", new JsonHelper.JsonBuilder()
                        .put("clickItem", "closeAccount").getJson());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        userNameInput.setText(WorkGroupManager.getInstance().getUserName());
        userNameInput.setSelection(userNameInput.getText().length());
        // The nickname uses a weight limit of 20, and only the weight filter is applied, with no
        // invalid-character filter.
        userNameInput.setFilters(new InputFilter[]{new ChineseCharWeightFilter(20)});
        // Tapping the field only logs analytics; editing works as usual.
        userNameInput.setOnClickListener(PersonalInfoEditFragment::onNameClick);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        inviteWorkView.setOnClickListener(v -> {
            // There is no trim here, so a name of only spaces passes the check and is sent.
            if (TextUtils.isEmpty(userNameInput.getText().toString())) {
                ToastUtils.showToastResId(R.string.name_no_empty);
            } else {
                workSettingModel.changeUserName(userNameInput.getText().toString(), new WorkGroupSettingModel.WorkSettingCallback() {
                    @Override
                    public void onWorkSettingDataBack(WorkStatus workStatus) {
                        if (workStatus == null) {
                            ToastUtils.showToastResId(R.string.net_work_data_error);
                            return;
                        }
                        // Runs for every non-null status. Status 0 with an attached activity saves
                        // the name and closes the screen; -1 shows a network error toast; other
                        // codes get nothing further here.
                        WorkGroupManager.getInstance().handleLoginFailure(workStatus.getStatus(), getActivity());
                        if (workStatus.getStatus() == 0 && null != getActivity()) {
                            ToastUtils.showToastResId(R.string.change_succeed);
                            getActivity().finish();
                            PrefsStore.WorkGroupSettings.setWechatUsername(userNameInput.getText().toString());
                            WorkGroupManager.getInstance().setUserName(userNameInput.getText().toString());
                            WorkGroupManager.getInstance().setQuitHandled(true);

                            // Reads the nickname back from PrefsStore right after writing it, so
                            // the reporter gets the stored value.
                            EventReporter.setProfileNickname(PrefsStore.WorkGroupSettings.getWechatUsername());
                        } else if (workStatus.getStatus() == -1) {
                            ToastUtils.showToastResId(R.string.net_work_data_error);
                        }

                    }
                });
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        headIconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickAvatarImage();
                ServiceLocator.getInstance(LogService.class).logEvent("personal_info_page_click", new JsonHelper.JsonBuilder()
                        .put("clickItem", "avatarImage").getJson());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // This row is wrapped in ThrottledClickListener, while the phone and wechat rows use
        // ClickGuard.
        shareLinkLayout.setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebPage("https://h5.camera.example/clientShare-list-test?app-hide-actions=1", "https://h5.camera.example/clientShare-list?app-hide-actions=1");
                ServiceLocator.getInstance(LogService.class).logEvent("personal_info_page_click", new JsonHelper.JsonBuilder()
                        .put("clickItem", "shareLinkManage").getJson());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        }));
    }

    private void onLogoutClick(View v) {
        ServiceLocator.getInstance(LogService.class).logEvent("personal_info_page_click", new JsonHelper.JsonBuilder()
                .put("clickItem", "logOut").getJson());

        // The dialog appears only while an activity exists and the view lifecycle owner is alive;
        // the analytics event above and the tracking below run either way.
        if (getActivity() != null && UiUtils.isLifecycleOwnerAlive(getViewLifecycleOwner())) {
            ViewConvertListener listener = new ViewConvertListener() {
                @Override
                protected void convertView(DialogViewHolder holder, BaseDialog dialog) {
                    final TextView contentView = holder.getView(R.id.message);
                    contentView.setText(getString(R.string.sure_log_out_tip));
                    contentView.setTextColor(getResources().getColor(R.color.color_8a0));
                    holder.getView(R.id.title).setVisibility(View.VISIBLE);
                    ((TextView) holder.getView(R.id.title)).setText(getString(R.string.sure_log_out));
                    holder.getView(R.id.negative).setVisibility(View.VISIBLE);
                    // Cancel only closes the dialog and logs isLogOut false.
                    holder.getView(R.id.negative).setOnClickListener(view -> {
                        dialog.dismiss();
                        ServiceLocator.getInstance(LogService.class).logEvent("log_out_confirm",
                                new JsonHelper.JsonBuilder().put("isLogOut", false).getJson());
                    });
                    holder.getView(R.id.confirm).setOnClickListener(view -> {
                        // Confirm runs in this order: leave the group, maybe clear album history,
                        // log the event, wipe the group token in prefs and in memory, tell the
                        // model to exit and reset the group icon status. Then it opens
                        // PreviewActivity, finishes this activity and clears the VIP helper.
                        WorkGroupManager.getInstance().exitWorkGroup();

                        final View historyReView = holder.getConvertView().findViewById(R.id.retainHistory);
                        boolean isRetainHistory = true;
                        // The retainHistory view carries the choice as a Boolean tag, and only an
                        // explicit false deletes every AlbumDao row. A missing view or a
                        // non-Boolean tag keeps the history and logs isSaveHistoryRecord true.
                        if (historyReView != null && historyReView.getTag() instanceof Boolean && !((Boolean) historyReView.getTag())) {
                            StoreLocator.getService(AlbumDao.class).deleteAll();
                            isRetainHistory = false;
                        }

                        ServiceLocator.getInstance(LogService.class).logEvent("log_out_confirm",
                                new JsonHelper.JsonBuilder().put("isLogOut", true)
                                        .put("isSaveHistoryRecord", isRetainHistory)
                                        .getJson());

                        PrefsStore.WorkGroupSettings.setGroupToken("");
                        WorkGroupManager.getInstance().token = "";
                        workSettingModel.exitGroup();
                        // Stores a new WorkGroupStatusBean(HAVE_GROUP_FULL, false) under
                        // "key_group_icon_status", owned by the process lifecycle rather than this
                        // screen, so it outlives the finished activity.
                        DataStores.INSTANCE.put("key_group_icon_status",
                                ProcessLifecycleOwner.get(),
                                WorkGroupStatusBean.class,
                                new WorkGroupStatusBean(IconStatus.HAVE_GROUP_FULL,
                                        false));
                        Intent intent = new Intent(getContext(), PreviewActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                        dialog.dismiss();
                        PersonalVipHelper.INSTANCE.clear();

                    });

                }
            };
            CommonDialogs.showConfirmNewDialog(getActivity(), listener);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Static because it uses no fragment state; it logs the name tap and tracks the click.
     */
    private static void onNameClick(View v) {
        ServiceLocator.getInstance(LogService.class).logEvent("personal_info_page_click", new JsonHelper.JsonBuilder()
                .put("clickItem", "name").getJson());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Builds a BizOperationInfo whose result carries url, with sharing turned off, and opens it in
     * WebViewFragment from the host activity.
     */
    private void openWebPage(String testUrl, String url) {
        BizOperationInfo.Result result = new BizOperationInfo.Result();
        result.web_url = url;
        BizOperationInfo info = new BizOperationInfo();
        info.result = result;
        info.showShare = false;
        WebViewFragment.openWithInfo(getActivity(), info);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so coming back from the crop, change-phone or binding screens
        // refreshes the profile.
        loadUserInfo();
    }

    private void loadUserInfo() {
        workSettingModel.getUserInfo(getActivity(), new WorkGroupSettingModel.DataCallback<UserInfo>() {
            @Override
            public void onDataBack(UserInfo result) {
                onUserInfoLoaded(result);
            }

            public void onUserInfoLoaded(UserInfo result) {
                // A null result means the request failed: a toast is shown and the views keep
                // their current content.
                if (result == null) {
                    ToastUtils.showToastResId(R.string.net_work_data_error);
                    return;
                }
                // The nickname goes to PrefsStore first, then refreshAccountInfo runs, and the
                // field is filled from WorkGroupManager rather than from result directly.
                PrefsStore.WorkGroupSettings.setWechatUsername(result.getNickname());
                WorkGroupManager.getInstance().refreshAccountInfo();
                userNameInput.setText(WorkGroupManager.getInstance().getUserName());
                userNameInput.setSelection(userNameInput.getText().length());
                // Glide is bound to the application context, while the rounding transform (radius
                // 3) takes the fragment context.
                Glide.with(TodayApplication.appContext).load(result.getHeadimgurl()).skipMemoryCache(false).placeholder(R.drawable.round_rect_3_dfd)
                        .transform(new GlideRoundTransform(getContext(), 3)).into(headIconView);
                phoneNumber = result.getMobile();
                if (!TextUtils.isEmpty(phoneNumber)) {
                    StringBuilder phoneNumberBuilder = new StringBuilder();
                    // Masks the middle digits: "12345678901" becomes "123****8901". Numbers
                    // shorter than 11 characters leave the builder empty, so the row shows blank
                    // text; characters past index 10 are left out.
                    if (phoneNumber.length() >= 11) {
                        phoneNumberBuilder.append(phoneNumber, 0, 3);
                        phoneNumberBuilder.append("****");
                        phoneNumberBuilder.append(phoneNumber, 7, 11);
                    }
                    phoneNumStatusView.setText(phoneNumberBuilder.toString());
                } else {
                    phoneNumStatusView.setText(getString(R.string.bind_no));
                }

                // The wechat row and its divider are hidden when the profile has no wechat id and
                // shown otherwise.
                if (TextUtils.isEmpty(result.getWechatID())) {
                    wechatBindLayout.setVisibility(View.GONE);
                    wechatBindDivider.setVisibility(View.GONE);
                } else {
                    wechatBindLayout.setVisibility(View.VISIBLE);
                    wechatBindDivider.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    private void pickAvatarImage() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // Asks the picker for JPEG, PNG and WebP only; the MIME check in onActivityResult still
        // refuses GIFs that come back.
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png", "image/webp"});
        startActivityForResult(intent, PICK_AVATAR_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for all three request codes.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PICK_AVATAR_REQUEST:
                    cropImageUri = data.getData();

                    if (cropImageUri != null) {
                        // The MIME type is resolved from the URI and the returned intent; only
                        // image/gif is refused, and any other type goes on to cropping.
                        String type = FileUtil.resolveMimeType(cropImageUri, data);
                        if (TextUtils.equals("image/gif", type)) {
                            ToastUtils.showToastResId(R.string.not_support_format);
                            return;
                        }
                        DebugLog.logWithCaller("type", "=====" + type);
                        Intent intent = new Intent(getContext(), CropImageViewActivity.class);
                        intent.putExtra("_crop_pic_uri", cropImageUri);
                        intent.putExtra("_source_from", "_head_icon_crop");
                        // The crop screen gets the picked URI and a source tag, and returns its
                        // output path in "_crop_uri_result".
                        startActivityForResult(intent, CROP_AVATAR_REQUEST);
                    }
                    break;
                case CROP_AVATAR_REQUEST:
                    String pathPic = data.getStringExtra("_crop_uri_result");
                    DebugLog.logWithCaller("type", "=====" + pathPic);
                    // Compression runs asynchronously: onCompressed uploads the compressed file,
                    // and onCompressFailed shows a data-error toast.
                    Biscuit.with(getContext()).path(pathPic).loggingEnabled(false).ignoreAlpha(false).listener(new CompressCallback() {
                        @Override
                        public void onCompressed(String compressFilePath) {
                            workSettingModel.uploadHeadImage(compressFilePath, new WorkGroupSettingModel.WorkSettingCallback() {
                                @Override
                                public void onWorkSettingDataBack(WorkStatus workStatus) {
                                    if (workStatus == null) {
                                        ToastUtils.showToastResId(R.string.net_work_data_error);
                                        return;
                                    }
                                    WorkGroupManager.getInstance().handleLoginFailure(workStatus.getStatus(), getActivity());
                                    // On 0, the returned URL is stored in prefs and in
                                    // WorkGroupManager, and Glide loads the manager's copy; -1
                                    // shows a network error toast, and other codes only go through
                                    // handleLoginFailure.
                                    if (workStatus.getStatus() == 0) {
                                        DebugLog.logWithCaller("load", "====" + workStatus.getHeadimgurl());
                                        PrefsStore.WorkGroupSettings.setGroupHeadImg(workStatus.getHeadimgurl());
                                        WorkGroupManager.getInstance().setUserIcon(workStatus.getHeadimgurl());
                                        DebugLog.logWithCaller("load", "====" + WorkGroupManager.getInstance().getUserIcon());
                                        Glide.with(TodayApplication.appContext).load(WorkGroupManager.getInstance().getUserIcon()).skipMemoryCache(false).placeholder(R.drawable.round_rect_3_dfd)
                                                .transform(new GlideRoundTransform(getContext(), 3)).into(headIconView);
                                        WorkGroupManager.getInstance().setQuitHandled(true);

                                    } else if (workStatus.getStatus() == -1) {
                                        ToastUtils.showToastResId(R.string.net_work_data_error);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onCompressFailed(CompressException e) {
                            ToastUtils.showToastResId(R.string.data_error);

                        }
                    }).build().asyncCompress();

                    break;
                case RESET_PHONE_REQUEST:
                    // The change-phone screen returns the new number under the same "photoNumber"
                    // key. An empty value leaves the row unchanged; otherwise the row shows the
                    // masked number and a fixed success toast appears.
                    phoneNumber = data.getStringExtra("photoNumber");
                    if (TextUtils.isEmpty(phoneNumber)) return;
                    phoneNumStatusView.setText(CommonUtilsKt.maskPhoneNumber(phoneNumber));
                    ToastUtils.showCustomToast("换绑成功");
                    break;
                default:
            }
        }
    }

    /**
     * Delivered on the main thread, so loadUserInfo can update views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void phoneLoginOkEvent(BindPhoneEvent event) {
        loadUserInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the EventBus subscription made in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
