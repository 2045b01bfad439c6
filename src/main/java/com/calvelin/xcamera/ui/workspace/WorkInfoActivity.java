/*
 * Shows one work-group member's photo homepage. The member, group and page start time come from
 * the intent extras that openWorkInfoActivity sets, and onCreate builds two tabbed pages from
 * them: all photos and collages. Each page reports back through pageListener, which fills in the
 * header, departments, edit button and dial action. groupChangeListener is registered with
 * WorkGroupMemberManager in onCreate and removed in onDestroy. Photo deletions returned by the
 * preview activity are pushed into every page and decide the logged-out flag set on back
 * navigation. The edit button's current label selects which of three edit actions a click runs.
 */
package com.calvelin.xcamera.ui.workspace;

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
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.JsonHelper.JsonBuilder;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.android.framework.services.RouterService;
import com.calvelin.android.framework.services.Settings2;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.dialogs.LoadingDialogFragment;
import com.calvelin.xcamera.base.dialogs.base.BaseDialog;
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs;
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder;
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener;
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity;
import com.calvelin.xcamera.data.model.bean.QRCodeResponse;
import com.calvelin.xcamera.data.model.bean.department.Department;
import com.calvelin.xcamera.data.model.bean.login.LoginSucceedEvent;
import com.calvelin.xcamera.data.model.bean.workgroup.GroupRole;
import com.calvelin.xcamera.data.model.bean.workgroup.PhotosBean;
import com.calvelin.xcamera.data.model.bean.workgroup.UserPhotos;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.network.service.NetworkStatusUtil;
import com.calvelin.xcamera.ui.workspace.ext.WorkGroupMemberManager;
import com.calvelin.xcamera.ui.workspace.ext.WorkInfoSection;
import com.calvelin.xcamera.ui.workspace.manage.GroupRoleUtils;
import com.calvelin.xcamera.ui.workspace.share2.ShareHelper;
import com.calvelin.xcamera.util.EventReporter;
import com.calvelin.xcamera.util.GlideRoundTransform;
import com.calvelin.xcamera.util.HashUtil;
import com.calvelin.xcamera.util.InvitationUtil;
import com.calvelin.xcamera.util.ToastUtils;
import com.calvelin.xcamera.util.textfilter.ChineseCharWeightFilter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import xhey.com.common.utils.CommonUtils;
import xhey.com.network.model.BaseResponse;

public class WorkInfoActivity extends BaseActivity {
    public static final String USER_NAME = "_user_name";

    private AppCompatTextView editInfoText;
    /**
     * Role value forwarded as user_group_role when the section-info editor is opened from
     * onEditClick.
     */
    int groupRole;

    private boolean isInitialized = false;
    /**
     * Hash built in onCreate from group id, user id and salt; each page receives it with its own
     * suffix (-all or -puzzle), so the two pages never share a cache entry.
     */
    private String cacheKey;
    private String salt = "<cache-key-salt>";

    /**
     * Overwritten in onCreate from the _page_start_time extra, which leaves it null if the extra
     * is missing; each page receives it as its end time.
     */
    private String pageStartTime = "";
    /**
     * Created on the thread that constructs the activity; used only to delay showing the keyboard
     * in the rename dialog.
     */
    private Handler handler = new Handler();

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private WorkspacePagerAdapter pagerAdapter;

    /**
     * Turned into a role key for each click report; this class only reads it.
     */
    private int groupRoleType = 0;
    private LinearLayout pathLayout;
    private LoadingDialogFragment loadingDialog;
    /**
     * Built for the signed-in user and the current group; it runs the share, rename and role
     * requests.
     */
    private WorkInfoModel workRepository;
    private AppCompatImageView backButton;
    private LinearLayout headerLayout;
    private AppCompatTextView titleText;
    private AppCompatTextView bottomTipText;
    WorkInfoSection sectionView;

    private String userId;
    /**
     * The same fragments the pager adapter holds, in tab order; getFirstPage relies on index 0
     * being the all-photos page.
     */
    private List<WorkInfoBaseFragment> pages = new ArrayList<>();

    /**
     * Not null after onCreate, because a missing or empty extra is replaced with an empty string.
     */
    private String groupId;

    /**
     * One instance is used for delete, user-change and nickname events, so onDestroy can remove it
     * from all three lists.
     */
    private Consumer<String> groupChangeListener = new Consumer<String>() {
        @Override
        public void accept(String changedUserId) {
            onGroupChanged(changedUserId);
        }

        public void onGroupChanged(String changedUserId) {
            // Only changes about the member on screen trigger a reload, and every page then
            // refetches on its own.
            if (userId.equals(changedUserId)) {
                int size = pages.size();
                for (int i = 0; i < size; i++) {
                    pages.get(i).reload();
                }
            }
        }
    };

    /**
     * Set only by a RESULT_OK reply to request DEL_PIC_REQ. A non-empty list makes both back paths call
     * setLoggedOut(true).
     */
    List<PhotosBean> deletedPhotos = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialog = new LoadingDialogFragment();

        // A missing _user_id extra leaves userId null, which groupChangeListener would then
        // dereference.
        userId = getIntent().getStringExtra("_user_id");
        groupId = getIntent().getStringExtra("_group_id");
        // A non-empty id also becomes the stored current group; an empty one is normalised to ""
        // so later concatenation and reports never carry null.
        if (!TextUtils.isEmpty(groupId)) {
            PrefsStore.WorkGroupSettings.setGroupId(groupId);
        } else {
            groupId = "";
            Logger.instance.logInfo("WorkInfoActivity", "group id is empty");
        }
        setContentView(R.layout.activity_work_info);
        // Needed for exitExperience to receive LoginSucceedEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        context = this;
        // The model is keyed by WorkGroupManager's own user id (the signed-in user), not by the
        // viewed userId.
        workRepository = new WorkInfoModel(WorkGroupManager.getInstance().getUserId(), groupId);
        headerLayout = findViewById(R.id.work_info_title);
        titleText = findViewById(R.id.atvTitle);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.viewPager);
        ViewGroup sections = findViewById(R.id.fl_section);
        sectionView = new WorkInfoSection(this, sections, userId);
        // These three registrations must be matched by the removals in onDestroy, or the manager
        // keeps a reference to this activity.
        WorkGroupMemberManager.Companion.getInstance().addDeleteListener(groupChangeListener);
        WorkGroupMemberManager.Companion.getInstance().addUserChangeListener(groupChangeListener);
        WorkGroupMemberManager.Companion.getInstance().addNickNameListener(groupChangeListener);
        pageStartTime = getIntent().getStringExtra("_page_start_time");
        // For example, group "g1" and user "u2" hash "g1u2" followed by the salt; an empty group
        // id still gives a key based on the user alone.
        cacheKey = HashUtil.hash(groupId + userId + salt);
        headerImage = findViewById(R.id.work_info_header);
        nameText = findViewById(R.id.atv_info_name);
        leftMemberLayout = findViewById(R.id.layout_has_left_member);
        pathLayout = findViewById(R.id.ll_info_path);
        bottomTipText = findViewById(R.id.atvTitle_bottom);
        backButton = findViewById(R.id.backButton);
        inviteWorkText = findViewById(R.id.atv_invite_work);
        editInfoText = findViewById(R.id.atvMyInfoEdit);
        // Tabs take their labels from the adapter's titles list, which is why each title is added
        // before setAdapter is called.
        tabLayout.setupWithViewPager(viewPager);
        pagerAdapter = new WorkspacePagerAdapter(getSupportFragmentManager(), 1);
        // Each page gets its group, viewed user, listener, end time and cache key before the
        // adapter receives it.
        WorkInfoBaseFragment allPhotoFragment = new AllPersonalPhotoFragment();
        allPhotoFragment.setGroupId(groupId);
        allPhotoFragment.setViewedUserId(userId);
        allPhotoFragment.setListener(pageListener);
        allPhotoFragment.setPageEndTime(pageStartTime);
        allPhotoFragment.setCacheKey(cacheKey + "-all");
        pagerAdapter.addFragment(allPhotoFragment);
        pages.add(allPhotoFragment);
        pagerAdapter.getTitles().add(UiUtils.getString(R.string.all_photo));

        WorkInfoBaseFragment puzzleFragment = new PuzzlePhotoFragment();
        puzzleFragment.setGroupId(groupId);
        puzzleFragment.setViewedUserId(userId);
        puzzleFragment.setListener(pageListener);
        puzzleFragment.setPageEndTime(pageStartTime);
        puzzleFragment.setCacheKey(cacheKey + "-puzzle");

        pagerAdapter.addFragment(puzzleFragment);
        pages.add(puzzleFragment);
        pagerAdapter.getTitles().add(UiUtils.getString(R.string.puzzle_report));
        viewPager.setAdapter(pagerAdapter);
        // The selected tab is bold and deselected tabs revert to normal. Each selection also
        // reports which list was chosen: position 0 reports allDynamic and any other position
        // reports collage.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                applyTabTypeface(tab, Typeface.DEFAULT_BOLD);
                if (tab.getPosition() == 0) {
                    workgroupHomepagePhotosClick_More("allDynamic");
                } else {
                    workgroupHomepagePhotosClick_More("collage");
                }

                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                applyTabTypeface(tab, Typeface.DEFAULT);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Tab 0 was already selected before this listener existed, so its bold face is applied
        // here, posted so it runs after the tab views exist.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                if (tabLayout.getTabCount() > 0) {
                    applyTabTypeface(tabLayout.getTabAt(0), Typeface.DEFAULT_BOLD);
                }
            }
        });

        backButton.setOnClickListener(this::onBackClick);
        inviteWorkText.setOnClickListener(this::onInviteClick);

        // Compared against the stored WeChat user id; only then does the label read my_info_edit,
        // which onEditClick maps to the profile editor.
        if (TextUtils.equals(userId, PrefsStore.WorkGroupSettings.getWechatUserId())) {
            //如果是自己，编辑信息
            editInfoText.setText(getString(R.string.my_info_edit));
            editInfoText.setVisibility(View.VISIBLE);
        } else {
            editInfoText.setVisibility(View.GONE);
        }
        callView = findViewById(R.id.callTv);
        editInfoText.setOnClickListener(this::onEditClick);
        // The tip view is looked up only on the signed-in user's own page; on other pages
        // picVideoTipText stays null.
        if (TextUtils.equals(WorkGroupManager.getInstance().getUserId(), userId)) {
            picVideoTipText = findViewById(R.id.atvPicVideoNoUsePace);
            // Defaults to true, so the tip shows until the user taps it once and
            // onPicVideoTipClick stores false.
            boolean picPace = PrefsStore.getBooleanByKeyOrDefault(R.string.key_pic_video_no_use_pic, true);
            if (picPace) {
                picVideoTipText.setVisibility(View.VISIBLE);
                picVideoTipText.setOnClickListener(WorkInfoActivity::onPicVideoTipClick);
            } else {
                picVideoTipText.setVisibility(View.GONE);
            }
        }

    }

    /**
     * A non-empty deletedPhotos list sets the logged-out flag to true and anything else sets it to
     * false, before closing the page.
     */
    private void onBackClick(View v) {
        if (deletedPhotos != null && deletedPhotos.size() > 0) {
            WorkGroupManager.getInstance().setLoggedOut(true);
        } else {
            WorkGroupManager.getInstance().setLoggedOut(false);
        }

        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The loading dialog stays up until onQRCodeResponse runs, which dismisses it first thing
     * whatever the result.
     */
    private void onInviteClick(View v) {
        loadingDialog.show(this);

        EventReporter.reportHomePhotosClick("shareRight", this.groupId, GroupRoleUtils.getRoleKey(this.groupRoleType));

        workRepository.shareUserPhotos(this.userId, "", "", (Consumer<BaseResponse<QRCodeResponse>>) this::onQRCodeResponse);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Sharing proceeds only when errorResponse returns null and data is present; a null response
     * or any error shows the network-error toast.
     */
    private void onQRCodeResponse(BaseResponse<QRCodeResponse> response) {
        loadingDialog.dismiss();
        if (response != null) {
            if (NetworkStatusUtil.errorResponse(this, response) == null && response.data != null) {
                WorkInfoBaseFragment firstPage = getFirstPage();
                // The share thumbnail is the first photo of the all-photos page, and the title is
                // built from the name currently shown in the header.
                String photoShareUrl = firstPage.getFirstPhotoSmallUrl();
                // The H5 link gets the inviter id appended before it is shared.
                String shareUrl = InvitationUtil.appendInviterId(response.data.getCheckPhotoH5URI());
                ShareHelper.Companion.showShareSheet(this, shareUrl, this.nameText.getText().toString() + "的今日照片汇总", "请点击查阅", photoShareUrl);

            } else {
                ToastUtils.showToastResId(R.string.network_error);
            }
        } else {
            ToastUtils.showToastResId(R.string.network_error);
        }
    }

    /**
     * The action depends on the current label. my_info_edit opens the profile editor,
     * change_member_name opens a rename dialog, and edit_memory_info opens the section editor.
     * setEditable can replace the first label with the third.
     */
    private void onEditClick(View v) {
        if (TextUtils.equals(getString(R.string.my_info_edit), editInfoText.getText().toString())) {
            EventReporter.reportHomePhotosClick("editProfile", this.groupId, GroupRoleUtils.getRoleKey(this.groupRoleType));
            Intent intent = new Intent(this, WorkSettingEditActivity.class);
            intent.putExtra("_from_tag", "self_info");
            startActivity(intent);
        } else if (TextUtils.equals(getString(R.string.change_member_name), editInfoText.getText().toString())) {
            //如果是修改成员信息，弹出修改昵称
            CommonDialogs.showEditInputNameDialog(this, new ViewConvertListener() {
                @Override
                protected void convertView(DialogViewHolder holder, BaseDialog dialog) {
                    //input name edit
                    final AppCompatEditText inputEdit = holder.getView(R.id.aetInputName);
                    // Input is capped by a weighted-length filter with a limit of 20.
                    inputEdit.setFilters(new InputFilter[]{new ChineseCharWeightFilter(20)});

                    // The keyboard is requested 500 ms after the dialog's views are bound, through
                    // the application context.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //show keyboard.
                            CommonUtils.KeyboardUtil.showKeyboard(TodayApplication.appContext, inputEdit);
                        }
                    }, 500L);
                    TextView textView = holder.getView(xhey.com.share.R.id.confirm);
                    TextView cancelView = holder.getView(R.id.cancel);
                    // Emptiness is checked on the trimmed text, but the name sent and displayed is
                    // the untrimmed input.
                    textView.setOnClickListener(v -> {
                        String editName = inputEdit.getText().toString().trim();
                        if (TextUtils.isEmpty(editName)) {
                            ToastUtils.showToastResId(R.string.please_input_real_name);
                        } else {
                            workRepository.changeNickName(WorkInfoActivity.this, userId, inputEdit.getText().toString(), new WorkInfoModel.WorkInfoCallback<Object>() {
                                @Override
                                public void onWorkInfoDataBack(Object result) {
                                    // The dialog closes on every reply; a null result counts as
                                    // failure, and any other result updates the header name.
                                    dialog.dismiss();
                                    if (result == null) {
                                        ToastUtils.showToastResId(R.string.net_work_data_error);
                                    } else {
                                        nameText.setText(inputEdit.getText().toString());
                                    }
                                }
                            });
                        }
                    });

                    cancelView.setOnClickListener(v -> dialog.dismiss());

                }
            });
        } else if (TextUtils.equals(getString(R.string.edit_memory_info), editInfoText.getText().toString())) {
            workgroupHomepagePhotosClick_More("editProfile");
            // Passes the nickname last set by showPhotos, plus the user, role and group, to
            // WorkSectionInfoActivity.
            ServiceLocator.getInstance(RouterService.class).newRoute(WorkSectionInfoActivity.class)
                    .putString("name", nickname)
                    .putString("user_id", userId)
                    .putInt("user_group_role", Integer.valueOf(groupRole))
                    .putString("group_id", groupId)
                    .build().onCancel();
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Static because it touches only prefs and the tapped view; storing false keeps the tip hidden
     * on later visits.
     */
    private static void onPicVideoTipClick(View v) {
        PrefsStore.setBooleanByKey(R.string.key_pic_video_no_use_pic, false);
        v.setVisibility(View.GONE);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    public void workgroupHomepagePhotosClick_More(String target) {
        //埋点策略(点击)
        EventReporter.reportHomePhotosClick(target, this.groupId, GroupRoleUtils.getRoleKey(this.groupRoleType));
    }


    /**
     * Without a group token this page cannot be used, so it closes every time it returns to the
     * foreground in that state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getGroupToken())) {
            finish();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful reply to the delete-preview request is handled; any other result
        // clears deletedPhotos, which makes the next back press set the logged-out flag to false.
        if (requestCode == WorkInfoPicPreviewActivity.DEL_PIC_REQ && resultCode == RESULT_OK) {
            if (data != null) {
                if (data.getSerializableExtra("_del_pic_beans") != null) {
                    // For example, a list of two deleted beans is passed to both pages through
                    // replacePhotos, and it is kept for the back-navigation check.
                    deletedPhotos = (List<PhotosBean>) data.getSerializableExtra("_del_pic_beans");
                    if (deletedPhotos != null && deletedPhotos.size() > 0) {
                        for (WorkInfoBaseFragment fragment : pages) {
                            fragment.replacePhotos(deletedPhotos);
                        }
                    }
                }
            }

            // When _has_no_right is true, the page closes even if deletions were applied.
            if (data != null && data.getBooleanExtra("_has_no_right", false)) {
                finish();
            }
        } else {
            deletedPhotos = null;
        }
    }


    /**
     * Runs on the main thread after a login succeeds, and closes the page only when
     * isExperienceEnter is set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void exitExperience(LoginSucceedEvent loginSucceedEvent) {
        if (isExperienceEnter) {
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        WorkGroupMemberManager.Companion.getInstance().removeDeleteListener(groupChangeListener);
        WorkGroupMemberManager.Companion.getInstance().removeUserChangeListener(groupChangeListener);
        WorkGroupMemberManager.Companion.getInstance().removeNickNameListener(groupChangeListener);
        // Besides detaching the listeners, it drops the department data held for the viewed user.
        WorkGroupMemberManager.Companion.getInstance().clearDepartments(userId);
    }

    /**
     * Assumes the pages list is non-empty; onCreate always adds two pages.
     */
    private WorkInfoBaseFragment getFirstPage() {
        return pages.get(0);
    }

    /**
     * Applies the same deletedPhotos rule as the back button before the default back handling
     * runs.
     */
    @Override
    public void onBackPressed() {
        if (deletedPhotos != null && deletedPhotos.size() > 0) {
            WorkGroupManager.getInstance().setLoggedOut(true);
            finish();
        } else {
            WorkGroupManager.getInstance().setLoggedOut(false);
        }

        super.onBackPressed();
    }

    /**
     * Walks the tab's direct children and restyles every TextView; a null tab or view is skipped,
     * and any exception is swallowed so restyling never interrupts tab selection.
     */
    private void applyTabTypeface(TabLayout.Tab tab, Typeface typeface) {
        try {
            if (tab != null && tab.view != null) {
                ViewGroup tabView = (ViewGroup) tab.view;
                int tabChildCount = tabView.getChildCount();
                for (int i = 0; i < tabChildCount; i++) {
                    View tabViewChild = tabView.getChildAt(i);
                    if (tabViewChild instanceof TextView) {
                        ((TextView) tabViewChild).setTypeface(typeface);
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    //头像昵称
    private AppCompatImageView headerImage;
    private AppCompatTextView nameText;
    private ViewGroup leftMemberLayout;    // 离职成员提示布局
    private AppCompatTextView inviteWorkText;
    private View callView;
    /**
     * Set by showPhotos and forwarded to the section editor.
     */
    private String nickname;

    private AppCompatTextView picVideoTipText;
    /**
     * Set to this in onCreate; used as the context for the rounded-corner Glide transform.
     */
    private Context context;

    /**
     * Logs the ids, then starts the activity with the three extras that onCreate reads back.
     */
    public static void openWorkInfoActivity(Context context, String userId, String groupId, String pageStartTime) {
        Logger.instance.logInfo("WorkInfoActivity", "openWorkInfoActivity user_Id=" + userId + ",group_id=" + groupId + ",page_start_time=" + pageStartTime);
        Intent intent = new Intent(context, WorkInfoActivity.class);
        intent.putExtra("_user_id", userId);
        intent.putExtra("_group_id", groupId);
        intent.putExtra("_page_start_time", pageStartTime);
        context.startActivity(intent);
    }

    /**
     * Shared by both pages, so whichever page calls last determines the header, departments, edit
     * button and dial action.
     */
    private WorkInfoBaseFragment.WorkInfoListener pageListener = new WorkInfoBaseFragment.WorkInfoListener() {

        @Override
        public void setLoading(boolean loading) {
            // The loading flag drives the call view directly: true shows it and false hides it.
            if (loading) {
                callView.setVisibility(View.VISIBLE);
            } else {
                callView.setVisibility(View.GONE);
            }
        }

        @Override
        public void setDepartments(List<? extends List<Department>> list) {
            sectionView.clearItems();
            ServiceLocator.getInstance(Settings2.class).getCount("section_time").refresh();
            sectionView.setDepartments(list);
        }

        @Override
        public void showPhotos(UserPhotos userPhotos) {
            // The avatar, name and left-member notice update only when both the nickname and the
            // avatar URL are non-empty.
            if (!TextUtils.isEmpty(userPhotos.getNickname()) && !TextUtils.isEmpty(userPhotos.getHeadimgurl())) {
                Glide.with(WorkInfoActivity.this).load(userPhotos.getHeadimgurl()).placeholder(R.drawable.round_rect_3_dfd)
                        .transform(new GlideRoundTransform(context, 6)).into(headerImage);
                //名字
                nickname = userPhotos.getNickname();
                nameText.setText(nickname);
                // The left-member notice is hidden when the member is in the group or has status
                // -12. For example, in_group false with status 0 shows the notice.
                if (userPhotos.isIn_group()) {
                    leftMemberLayout.setVisibility(View.GONE);
                } else {
                    if (userPhotos.getStatus() == -12) {
                        leftMemberLayout.setVisibility(View.GONE);
                    } else {
                        leftMemberLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
            //是否已加入工作组，如果没有加入，显示邀请加入工作组
            if (userPhotos.getStatus() == 0) {
                inviteWorkText.setVisibility(View.VISIBLE);
            } else if (userPhotos.getStatus() == -12) {
                pathLayout.setVisibility(View.INVISIBLE);
                inviteWorkText.setVisibility(View.GONE);
            }
        }

        @Override
        public void setEditable(boolean canEdit) {
            // Changes the label to edit_memory_info, so later clicks in onEditClick open the
            // section editor instead of the profile editor.
            if (canEdit) {
                editInfoText.setVisibility(View.VISIBLE);
                editInfoText.setText(getString(R.string.edit_memory_info));
            } else
                editInfoText.setVisibility(View.GONE);
        }

        @Override
        public void setPhoneNumber(final String phoneNumber) {
            // Each call replaces the click listener, so the number from the latest call is the one
            // used.
            callView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The role fetch runs asynchronously and logs only if a role arrives. The
                    // dialer opens immediately without waiting, prefilled with, for example,
                    // "tel:123".
                    workRepository.fetchGroupRole(WorkInfoActivity.this, this::logPhoneCallClick);
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + phoneNumber));
                    startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }

                private void logPhoneCallClick(GroupRole groupRole) {
                    if (groupRole != null)
                        Logger.instance.logEvent("workgroup_homepage_photos_click", new JsonBuilder().put("clickItem", "phoneCall")
                                .put("groupID", groupId).put("inviterID", InvitationUtil.getInviterId())
                                .put("role", GroupRoleUtils.getRoleKey(groupRole.getGroup_role())).getJson());
                }
            });
        }
    };
}
