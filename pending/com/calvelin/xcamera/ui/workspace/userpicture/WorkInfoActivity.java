/*
 * Shows one colleague's work-group profile page: a header with avatar, name and contact actions
 * above two tabbed photo pages. onCreate reads the user id, group id and start time that
 * openWorkInfoActivity puts in the launch intent, then builds both page fragments with the same
 * arguments and listener. Each fragment reports back through pageListener, which fills in the
 * header and toggles the call, edit and invite views. Section, login, payment and loading events
 * from shared buses and stores reload the fragments or close the page. Every bus registration made
 * in onCreate is undone in onDestroy.
 */
package com.calvelin.xcamera.ui.workspace.userpicture;

import com.calvelin.xcamera.data.prefs.PrefsStore;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.util.Consumer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.viewpager.widget.ViewPager;

import com.app.framework.store.DataStores;
import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.services.Settings2;
import com.calvelin.android.framework.store.StoreKey;
import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.android.framework.util.Xlog;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.dialogs.FakeLoadingDialogWithProgress;
import com.calvelin.xcamera.base.dialogs.LoadingDialog;
import com.calvelin.xcamera.base.dialogs.base.BaseDialog;
import com.calvelin.xcamera.base.dialogs.base.DialogUtil;
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder;
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener;
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity;
import com.calvelin.xcamera.business.GroupKeywordStore;
import com.calvelin.xcamera.data.model.bean.QRCodeResponse;
import com.calvelin.xcamera.data.model.bean.department.Department;
import com.calvelin.xcamera.data.model.bean.login.LoginSucceedEvent;
import com.calvelin.xcamera.data.model.bean.workgroup.GroupRole;
import com.calvelin.xcamera.data.model.bean.workgroup.PhotosBean;
import com.calvelin.xcamera.data.model.bean.workgroup.UserPhotos;
import com.calvelin.xcamera.network.service.NetworkStatusUtil;
import com.calvelin.xcamera.ui.workspace.WorkGroupManager;
import com.calvelin.xcamera.ui.workspace.WorkSectionInfoActivity;
import com.calvelin.xcamera.ui.workspace.WorkSettingEditActivity;
import com.calvelin.xcamera.ui.workspace.WorkspaceService;
import com.calvelin.xcamera.ui.workspace.album.AlbumViewModel;
import com.calvelin.xcamera.ui.workspace.ext.SectionEventBus;
import com.calvelin.xcamera.ui.workspace.ext.SectionManager;
import com.calvelin.xcamera.ui.workspace.manage.RoleUtil;
import com.calvelin.xcamera.ui.workspace.util.ShareHelper;
import com.calvelin.xcamera.util.AnalyticsUtil;
import com.calvelin.xcamera.util.AppUserUtil;
import com.calvelin.xcamera.util.GlideRoundTransform;
import com.calvelin.xcamera.util.HashUtil;
import com.calvelin.xcamera.util.ToastUtils;
import com.calvelin.xcamera.util.filter.MaxLengthInputFilter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import xhey.com.common.utils.CommonUtils;
import xhey.com.network.model.BaseResponse;
import com.calvelin.android.framework.log.JsonHelper;
import com.calvelin.android.framework.services.RouterService;

/**
 * The activity keeps the fragments list, the adapter's fragments and the adapter's titles in the
 * same order, so tab position i maps to the same page in all three.
 */
public class WorkInfoActivity extends BaseActivity {
    public static final String USER_NAME = "_user_name";
    private AppCompatTextView watermarkText;
    private String statsKeyPrefix;
    /**
     * Appended to group id and user id before hashing, so the stats key prefix differs from a
     * plain hash of the two ids.
     */
    private String hashSalt = "YOUR_HASH_SALT";
    private String pageStartTime = "";
    private WorkspaceService workspaceService;
    private AppCompatTextView picVideoHintText;
    private View callView;
    /**
     * Only read in this class, where RoleUtil.roleName turns it into a role label for analytics
     * events.
     */
    private int groupRole = 0;
    private LoadingDialog loadingDialog;
    /**
     * Index 0 holds the all-photos page and index 1 the puzzle page, matching the tab order built
     * in onCreate.
     */
    private List<PhotoPageFragment> fragments = new ArrayList<>();
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private PhotoPagerAdapter pagerAdapter;
    private AlbumViewModel albumViewModel;
    private FakeLoadingDialogWithProgress fakeLoadingDialog = null;
    /**
     * Passed to the section-info route as user_group_role; not assigned in this class.
     */
    int userGroupRole;
    SectionManager sectionManager;
    private AppCompatImageView headerImage;
    private AppCompatTextView nameText;
    private ViewGroup leftMemberLayout;
    private LinearLayout infoPathLayout;
    private Context context;
    private AppCompatTextView backText;
    private AppCompatImageView backImage;
    private AppCompatTextView inviteWorkText;
    private boolean loaded = false;
    private String userId;
    private String groupId;
    private String nickname;
    private AppCompatTextView editInfoText;
    private LinearLayout nonVipOverviewLayout;
    /**
     * One consumer is registered on three SectionEventBus channels. For each id it receives, it
     * reloads every photo page only when the id equals this page's user, so changes for other
     * users are ignored.
     */
    private Consumer<String> userChangeConsumer = new Consumer() {
        @Override
        public void accept(Object obj) {
            refreshFragments((String) obj);
        }

        public void refreshFragments(String id) {
            if (WorkInfoActivity.this.userId.equals(id)) {
                for (int i = 0; i < WorkInfoActivity.this.fragments.size(); i++) {
                    ((PhotoPageFragment) WorkInfoActivity.this.fragments.get(i)).reload();
                }
            }
        }
    };
    /**
     * Created when the activity is instantiated and used only to delay showing the keyboard in the
     * rename dialog.
     */
    private Handler handler = new Handler();
    /**
     * Filled from the result of the request with code 101. Both back paths read it to tell
     * WorkGroupManager whether any photos were deleted.
     */
    List<PhotosBean> deletedPhotos = null;
    /**
     * Shared by both photo pages, so whichever page loads first updates the header. A later
     * callback overwrites what an earlier one set.
     */
    private PhotoPageFragment.PhotoPageListener pageListener = new PhotoPageFragment.PhotoPageListener() {
        @Override
        public void onCallVisibilityChanged(boolean isShow) {
            // 0 and 8 are View.VISIBLE and View.GONE.
            if (isShow) {
                WorkInfoActivity.this.callView.setVisibility(0);
            } else {
                WorkInfoActivity.this.callView.setVisibility(8);
            }
        }

        @Override
        public void onSectionsLoaded(List<List<Department>> sections) {
            // Old sections are cleared before the new ones are set, so sections from an earlier
            // load never remain beside the new list. The section_time counter is refreshed between
            // the two steps.
            WorkInfoActivity.this.sectionManager.clear();
            ServiceLocator.getInstance(Settings2.class).getCount("section_time").refresh();
            WorkInfoActivity.this.sectionManager.setSections(sections);
        }

        @Override
        public void onUserPhotosLoaded(UserPhotos userPhoto) {
            // Avatar, name and left-member banner change only when both nickname and avatar URL
            // are present. The banner shows only for a user who is out of the group and whose
            // status is not -12.
            if (!TextUtils.isEmpty(userPhoto.getNickname()) && !TextUtils.isEmpty(userPhoto.getHeadimgurl())) {
                Glide.with(WorkInfoActivity.this).load(userPhoto.getHeadimgurl()).a(R.drawable.round_rect_3_dfd).a(new GlideRoundTransform(WorkInfoActivity.this.context, 6)).into(WorkInfoActivity.this.headerImage);
                WorkInfoActivity.this.nickname = userPhoto.getNickname();
                WorkInfoActivity.this.nameText.setText(WorkInfoActivity.this.nickname);
                if (userPhoto.isIn_group()) {
                    WorkInfoActivity.this.leftMemberLayout.setVisibility(8);
                } else if (userPhoto.getStatus() == -12) {
                    WorkInfoActivity.this.leftMemberLayout.setVisibility(8);
                } else {
                    WorkInfoActivity.this.leftMemberLayout.setVisibility(0);
                }
            }
            // Status is checked separately from the header. Status 0 shows the invite action,
            // while -12 hides the path row (4 is INVISIBLE, which keeps its space) and the invite
            // action. Any other status leaves both as they were.
            if (userPhoto.getStatus() == 0) {
                WorkInfoActivity.this.inviteWorkText.setVisibility(0);
            } else if (userPhoto.getStatus() == -12) {
                WorkInfoActivity.this.infoPathLayout.setVisibility(4);
                WorkInfoActivity.this.inviteWorkText.setVisibility(8);
            }
        }

        @Override
        public void onEditVisibilityChanged(boolean isShow) {
            if (isShow) {
                WorkInfoActivity.this.editInfoText.setVisibility(0);
                WorkInfoActivity.this.editInfoText.setText(WorkInfoActivity.this.getString(R.string.edit_memory_info));
                // The early return keeps the visible branch from falling through to the hide
                // below.
                return;
            }
            WorkInfoActivity.this.editInfoText.setVisibility(8);
        }

        @Override
        public void onPhoneNumberLoaded(final String phoneNumber) {
            // Each loaded number replaces the click listener, so the dial action always uses the
            // most recent number.
            WorkInfoActivity.this.callView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // fetchRole only feeds analytics through its callback. The dialer starts at
                    // once and does not wait for the role.
                    WorkInfoActivity.this.workspaceService.fetchRole(WorkInfoActivity.this, role -> trackPhoneCall(role));
                    Intent intent = new Intent("android.intent.action.DIAL");
                    intent.setData(Uri.parse("tel:" + phoneNumber));
                    WorkInfoActivity.this.startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }

                // Tracking is skipped when no role comes back, but the call still proceeds.
                private void trackPhoneCall(GroupRole role) {
                    if (role != null) {
                        Xlog.INSTANCE.track("workgroup_homepage_photos_click", new JsonHelper.JsonBuilder().put("clickItem", "phoneCall").put("groupID", WorkInfoActivity.this.groupId).put("inviterID", AppUserUtil.getUserId()).put("role", RoleUtil.roleName(role.getGroup_role())).getJson());
                    }
                }
            });
        }
    };

    /**
     * The three extra keys must match the ones onCreate reads. A missing group id is later
     * replaced by an empty string, but a missing user id stays null.
     */
    public static void openWorkInfoActivity(Context context, String user_Id, String group_id, String startTime) {
        Xlog.INSTANCE.d("WorkInfoActivity", "openWorkInfoActivity user_Id=" + user_Id + ",group_id=" + group_id + ",page_start_time=" + startTime);
        Intent intent = new Intent(context, WorkInfoActivity.class);
        intent.putExtra("_user_id", user_Id);
        intent.putExtra("_group_id", group_id);
        intent.putExtra("_page_start_time", startTime);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.loadingDialog = new LoadingDialog();
        this.userId = getIntent().getStringExtra("_user_id");
        this.groupId = getIntent().getStringExtra("_group_id");
        // A non-empty group id is also written to PrefsStore. A missing or empty one becomes
        // "", so later equals calls and string concatenation never see null.
        if (!TextUtils.isEmpty(this.groupId)) {
            PrefsStore.WorkGroupSettings.setGroupId(this.groupId);
        } else {
            this.groupId = "";
            Xlog.INSTANCE.d("WorkInfoActivity", "group id is empty");
        }
        // The layout must be set before any findViewById call below, or those lookups return null.
        setContentView(R.layout.activity_work_info);
        // Paired with the unregister in onDestroy, so exitExperience runs only while this activity
        // exists.
        EventBus.getDefault().register(this);
        this.context = this;
        this.albumViewModel = new ViewModelProvider(this).get(AlbumViewModel.class);
        // The service is built from both the app's current group id and the group id passed to
        // this page.
        this.workspaceService = new WorkspaceService(WorkGroupManager.getInstance().getCurrentGroupId(), this.groupId);
        this.nonVipOverviewLayout = (LinearLayout) findViewById(R.id.ll_report_overview_non_vip);
        this.watermarkText = (AppCompatTextView) findViewById(R.id.report_overview_watermark_text);
        this.tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        this.viewPager = (ViewPager) findViewById(R.id.viewPager);
        final ViewGroup flSection = (ViewGroup) findViewById(R.id.fl_section);
        this.sectionManager = new SectionManager(this, flSection, this.userId);
        // The same consumer goes onto three channels. onDestroy removes it from the same three, so
        // the bus keeps no reference to this activity after it is destroyed.
        SectionEventBus.instance.get().addListener(this.userChangeConsumer);
        SectionEventBus.instance.get().addSectionListener(this.userChangeConsumer);
        SectionEventBus.instance.get().addUserListener(this.userChangeConsumer);
        this.pageStartTime = getIntent().getStringExtra("_page_start_time");
        // Example: group "g1" and user "u7" hash "g1u7" plus the salt. The two pages then get that
        // hash with "-all" and "-puzzle" appended as their stats keys.
        this.statsKeyPrefix = HashUtil.hash(this.groupId + this.userId + this.hashSalt);
        this.headerImage = (AppCompatImageView) findViewById(R.id.work_info_header);
        this.nameText = (AppCompatTextView) findViewById(R.id.atv_info_name);
        this.leftMemberLayout = (ViewGroup) findViewById(R.id.layout_has_left_member);
        this.infoPathLayout = (LinearLayout) findViewById(R.id.ll_info_path);
        this.backText = (AppCompatTextView) findViewById(R.id.back_text);
        this.backImage = (AppCompatImageView) findViewById(R.id.back_img);
        this.inviteWorkText = (AppCompatTextView) findViewById(R.id.atv_invite_work);
        this.editInfoText = (AppCompatTextView) findViewById(R.id.atvMyInfoEdit);
        // Linked before the adapter is set, so attaching the adapter later creates one tab per
        // title added below.
        this.tabLayout.setupWithViewPager(this.viewPager);
        this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager(), 1);
        // Both pages get identical arguments, listener, start time and stats prefix, and differ
        // only in class and key suffix. Fragment, adapter page and title are added in the same
        // order so their indexes line up.
        PhotoPageFragment photoFragment = new AllPhotosFragment();
        Bundle arguments = new Bundle();
        arguments.putString("colleague_user_id", this.userId);
        arguments.putString("group_id", this.groupId);
        photoFragment.setArguments(arguments);
        photoFragment.setListener(this.pageListener);
        photoFragment.setPageStartTime(this.pageStartTime);
        photoFragment.setStatsKey(this.statsKeyPrefix + "-all");
        this.pagerAdapter.addFragment(photoFragment);
        this.fragments.add(photoFragment);
        this.pagerAdapter.getTitles().add(UiUtils.getString(R.string.all_photo));
        PhotoPageFragment photoFragment2 = new PuzzleFragment();
        Bundle puzzleArguments = new Bundle();
        puzzleArguments.putString("colleague_user_id", this.userId);
        puzzleArguments.putString("group_id", this.groupId);
        photoFragment2.setArguments(puzzleArguments);
        photoFragment2.setListener(this.pageListener);
        photoFragment2.setPageStartTime(this.pageStartTime);
        photoFragment2.setStatsKey(this.statsKeyPrefix + "-puzzle");
        this.pagerAdapter.addFragment(photoFragment2);
        this.fragments.add(photoFragment2);
        this.pagerAdapter.getTitles().add(UiUtils.getString(R.string.puzzle_report));
        // Set only after both fragments and titles exist, so the tabs are built with their final
        // titles.
        this.viewPager.setAdapter(this.pagerAdapter);
        // Callback b resets the tab text to the normal typeface. Callback a makes it bold and
        // sends an analytics event chosen by position: 0 gives "allDynamic", any other position
        // gives "collage".
        this.tabLayout.addOnTabSelectedListener(new TabLayout.c() {
            @Override
            public void b(TabLayout.Tab tab) {
                WorkInfoActivity.this.applyTabTypeface(tab, Typeface.DEFAULT);
            }

            @Override
            public void c(TabLayout.Tab tab) {
            }

            @Override
            public void a(TabLayout.Tab tab) {
                WorkInfoActivity.this.applyTabTypeface(tab, Typeface.DEFAULT_BOLD);
                if (tab.getPosition() == 0) {
                    WorkInfoActivity.this.workgroupHomepagePhotosClick_More("allDynamic");
                } else {
                    WorkInfoActivity.this.workgroupHomepagePhotosClick_More("collage");
                }
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
            }
        });
        // Posted so it runs after the tabs exist, which makes the first tab bold on entry without
        // a selection event.
        this.tabLayout.post(new Runnable() {
            @Override
            public void run() {
                if (WorkInfoActivity.this.tabLayout.getTabCount() > 0) {
                    WorkInfoActivity.this.applyTabTypeface(WorkInfoActivity.this.tabLayout.getTabAt(0), Typeface.DEFAULT_BOLD);
                }
            }
        });
        this.backImage.setOnClickListener(view -> onBackClick(view));
        this.inviteWorkText.setOnClickListener(view -> onShareClick(view));
        // The edit label also acts as a mode flag. onEditClick picks its branch by comparing this
        // text, so the label set here and in onEditVisibilityChanged decides what a tap does.
        if (TextUtils.equals(this.userId, PrefsStore.WorkGroupSettings.getWechatUserId())) {
            this.editInfoText.setText(getString(R.string.my_info_edit));
            this.editInfoText.setVisibility(0);
        } else {
            this.editInfoText.setVisibility(8);
        }
        this.callView = findViewById(R.id.callTv);
        this.editInfoText.setOnClickListener(view -> onEditClick(view));
        // The hint view is looked up only when the current group id equals this user id. The
        // preference defaults to true, so the hint shows until it is dismissed once.
        if (TextUtils.equals(WorkGroupManager.getInstance().getCurrentGroupId(), this.userId)) {
            this.picVideoHintText = (AppCompatTextView) findViewById(R.id.atvPicVideoNoUsePace);
            if (PrefsStore.getBooleanByKeyOrDefault(R.string.key_pic_video_no_use_pic, true)) {
                this.picVideoHintText.setVisibility(0);
                this.picVideoHintText.setOnClickListener(view -> onPicVideoHintClick(view));
            } else {
                this.picVideoHintText.setVisibility(8);
            }
        }
        // Only groups that are not yet VIP watch the payment key, and the watch is tied to this
        // activity's lifecycle through the last argument.
        if (!GroupKeywordStore.instance.isGroupVip(this.groupId)) {
            StoreKey key = StoreKey.valueOf("key_after_group_vip_payment", ProcessLifecycleOwner.get());
            DataStores.INSTANCE.observe(key, String.class, value -> onVipPaymentKeyChanged(value), this);
        }
        // Loading-state changes from the album view model drive the progress dialog in
        // onLoadingStateChanged.
        this.albumViewModel.getLoadingState().observe(this, loadingState -> onLoadingStateChanged(loadingState));
    }

    /**
     * Records on WorkGroupManager whether anything was deleted while this page was open, before
     * closing it.
     */
    private void onBackClick(View view) {
        List<PhotosBean> list = this.deletedPhotos;
        if (list != null && list.size() > 0) {
            WorkGroupManager.getInstance().setHasDeletedPhotos(true);
        } else {
            WorkGroupManager.getInstance().setHasDeletedPhotos(false);
        }
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * The loading dialog is shown before the async share fetch, and handleShareResponse dismisses
     * it on every path.
     */
    private void onShareClick(View view) {
        this.loadingDialog.show(this);
        AnalyticsUtil.track("shareRight", this.groupId, RoleUtil.roleName(this.groupRole));
        this.workspaceService.fetchShareInfo(this.userId, "", "", response -> handleShareResponse(response));
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * A null response, an error found by NetworkStatusUtil, or a null data field each end in the
     * same network-error toast without sharing.
     */
    private void handleShareResponse(BaseResponse response) {
        this.loadingDialog.dismissAllowingStateLoss();
        if (response != null) {
            if (NetworkStatusUtil.errorResponse(this, response) != null || response.data == null) {
                ToastUtils.showToastResId(R.string.network_error);
                return;
            }
            // currentFragment always returns the all-photos page, so its share link is used
            // whichever tab is showing.
            PhotoPageFragment fragment = currentFragment();
            String pid = fragment.getShareLink();
            // The share URL comes from the response's H5 address. The title is the displayed name
            // followed by a fixed suffix.
            ShareHelper.instance.showShare(this, AppUserUtil.toShareUrl(((QRCodeResponse) response.data).getCheckPhotoH5URI()), this.nameText.getText().toString() + "的今日照片汇总", "请点击查阅", pid);
            return;
        }
        ToastUtils.showToastResId(R.string.network_error);
    }

    private void onEditClick(View view) {
        // One of three branches runs, chosen by the label's current text. A label that matches
        // none only records the click.
        if (TextUtils.equals(getString(R.string.my_info_edit), this.editInfoText.getText().toString())) {
            AnalyticsUtil.track("editProfile", this.groupId, RoleUtil.roleName(this.groupRole));
            Intent intent = new Intent(this, WorkSettingEditActivity.class);
            intent.putExtra("_from_tag", "self_info");
            startActivity(intent);
        } else if (TextUtils.equals(getString(R.string.change_member_name), this.editInfoText.getText().toString())) {
            DialogUtil.showDialog(this, new ViewConvertListener() {
                @Override
                protected void convertView(DialogViewHolder holder, final BaseDialog dialog) {
                    final AppCompatEditText nameInput = (AppCompatEditText) holder.getView(R.id.aetInputName);
                    // Names longer than 20 characters are cut off by the filter while typing.
                    nameInput.setFilters(new InputFilter[]{new MaxLengthInputFilter(20)});
                    // The 500 ms delay lets the dialog view attach before the keyboard is asked
                    // for.
                    WorkInfoActivity.this.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CommonUtils.KeyboardUtil.showKeyboard(TodayApplication.appContext, nameInput);
                        }
                    }, 500L);
                    TextView confirm = (TextView) holder.getView(xhey.com.share.R.id.confirm);
                    TextView cancel = (TextView) holder.getView(xhey.com.share.R.id.cancel);
                    confirm.setOnClickListener(v -> {
                        // Blank input is rejected after trimming, but the untrimmed text is sent.
                        // For example, " Ann " passes the check and is saved with its spaces.
                        if (TextUtils.isEmpty(nameInput.getText().toString().trim())) {
                            ToastUtils.showToastResId(R.string.please_input_real_name);
                        } else {
                            WorkInfoActivity.this.workspaceService.updateNickname(WorkInfoActivity.this, WorkInfoActivity.this.userId, nameInput.getText().toString(), (WorkspaceService.ResultCallback<Object>) result -> {
                                // The dialog closes whether the update succeeded or failed. A null
                                // result counts as failure and the on-screen name is left
                                // unchanged.
                                dialog.dismiss();
                                if (result == null) {
                                    ToastUtils.showToastResId(R.string.net_work_data_error);
                                } else {
                                    WorkInfoActivity.this.nameText.setText(nameInput.getText().toString());
                                }
                            });
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    });
                    cancel.setOnClickListener(v -> {
                        dialog.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    });
                }
            });
        } else if (TextUtils.equals(getString(R.string.edit_memory_info), this.editInfoText.getText().toString())) {
            workgroupHomepagePhotosClick_More("editProfile");
            // Opens the section-info screen with the name, user id, member role and group id this
            // page holds.
            ServiceLocator.getInstance(RouterService.class).newRoute(WorkSectionInfoActivity.class).putString("name", this.nickname).putString("user_id", this.userId).putInt("user_group_role", Integer.valueOf(this.userGroupRole)).putString("group_id", this.groupId).build().onCancel();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Static because it touches only the clicked view and the preference. Saving false keeps
     * onCreate from showing the hint again.
     */
    private static void onPicVideoHintClick(View view) {
        PrefsStore.setBooleanByKey(R.string.key_pic_video_no_use_pic, false);
        view.setVisibility(8);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onVipPaymentKeyChanged(String key) {
        // Refreshes only when the changed key is this page's group and that group now reads as
        // VIP. Payments for other groups are ignored.
        if (this.groupId.equals(key) && GroupKeywordStore.instance.isGroupVip(key)) {
            this.albumViewModel.refresh(this.groupId);
        }
    }

    private void onLoadingStateChanged(Integer loadingState) {
        // State 1 opens a new progress dialog unless one is already showing, which avoids stacking
        // dialogs. State 0 completes the existing one, and any other value is ignored.
        if (loadingState.intValue() == 1) {
            FakeLoadingDialogWithProgress fakeLoadingDialogWithProgress = this.fakeLoadingDialog;
            if (fakeLoadingDialogWithProgress == null || !fakeLoadingDialogWithProgress.isShowing()) {
                this.fakeLoadingDialog = new FakeLoadingDialogWithProgress(this);
                this.fakeLoadingDialog.showAndTrack("homePagePhotos", this.groupId);
            }
        } else if (loadingState.intValue() == 0) {
            this.fakeLoadingDialog.showCompleted();
        }
    }

    /**
     * Shared by tab selection and the edit flow to send analytics with this group and role label.
     */
    public void workgroupHomepagePhotosClick_More(String type) {
        AnalyticsUtil.track(type, this.groupId, RoleUtil.roleName(this.groupRole));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so if the group token was cleared while another screen was on top,
        // this page closes when the user returns.
        if (TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getGroupToken())) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 101 with RESULT_OK (-1) passes deleted photos to every page and may close the
        // page. Any other result except 100 clears the deleted list. Result 100, for any request,
        // forwards closeVisible (default 0) to each page's close control.
        if (requestCode == 101 && resultCode == -1) {
            if (data != null && data.getSerializableExtra("_del_pic_beans") != null) {
                this.deletedPhotos = (List) data.getSerializableExtra("_del_pic_beans");
                List<PhotosBean> list = this.deletedPhotos;
                // Pages are updated only for a non-empty list, but the list is kept even when
                // empty.
                if (list != null && list.size() > 0) {
                    for (PhotoPageFragment fragmePageFragment : this.fragments) {
                        fragmePageFragment.updateDeletedPhotos(this.deletedPhotos);
                    }
                }
            }
            if (data != null && data.getBooleanExtra("_has_no_right", false)) {
                finish();
            }
        } else if (resultCode != 100) {
            this.deletedPhotos = null;
        } else {
            for (PhotoPageFragment fragmePageFragment2 : this.fragments) {
                // Pages, controls or intents that are null are skipped instead of failing.
                if (!(fragmePageFragment2 == null || fragmePageFragment2.closeControl == null || data == null)) {
                    fragmePageFragment2.closeControl.setCloseVisible(data.getIntExtra("closeVisible", 0));
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Sets the same deleted-photos flag as the back button before the default back handling
        // runs.
        List<PhotosBean> list = this.deletedPhotos;
        if (list == null || list.size() <= 0) {
            WorkGroupManager.getInstance().setHasDeletedPhotos(false);
        } else {
            WorkGroupManager.getInstance().setHasDeletedPhotos(true);
            finish();
        }
        super.onBackPressed();
    }

    /**
     * Delivered on the main thread, so finish is called from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void exitExperience(LoginSucceedEvent event) {
        // The page closes on login only when isExperienceEnter is set.
        if (isExperienceEnter) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Mirrors the three registrations from onCreate, then clears the bus's cache for this
        // user.
        SectionEventBus.instance.get().removeListener(this.userChangeConsumer);
        SectionEventBus.instance.get().removeSectionListener(this.userChangeConsumer);
        SectionEventBus.instance.get().removeUserListener(this.userChangeConsumer);
        SectionEventBus.instance.get().clearCache(this.userId);
    }

    /**
     * Always index 0, the all-photos page, regardless of the selected tab.
     */
    private PhotoPageFragment currentFragment() {
        return this.fragments.get(0);
    }

    /**
     * Sets the typeface on each direct TextView child of the tab's view. A null tab or view is
     * skipped, and any exception is swallowed, so styling never breaks tab handling.
     */
    private void applyTabTypeface(TabLayout.Tab tab, Typeface typeface) {
        try {
            if (!(tab == null || tab.view == null)) {
                int childCount = tab.view.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    if (tab.view.getChildAt(i) instanceof TextView) {
                        ((TextView) tab.view.getChildAt(i)).setTypeface(typeface);
                    }
                }
            }
        } catch (Exception e) {
        }
    }
}
