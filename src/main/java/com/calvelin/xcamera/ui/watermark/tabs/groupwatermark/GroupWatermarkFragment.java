/*
 * Runs the work-group watermark tab: it loads the stored groups, settles on a current group id,
 * turns that group's stored watermark records into grid items and redraws the header, the grids
 * and the prompts from them. loadContent chains two Observable stages, fetchGroupEntities then
 * buildWrappers, and each stage's result feeds updateGroupUi, refreshSelectedItem and the
 * switch-group dialog. The field currentGroupId is shared by nearly every method;
 * fetchGroupEntities, findCurrentEntity, refreshGroupState, onPositionChange and handleGroupInfo
 * all rewrite it, and PrefsStore keeps the saved group and the selected watermark. A tapped item
 * goes through selectContent, which may show a version dialog, and then applyContent, which writes
 * the choice to PrefsStore and notifies the listener. onViewCreated must bind the views before any
 * refresh runs, because updateGroupUi writes to them without checks.
 */
package com.calvelin.xcamera.ui.watermark.tabs.groupwatermark;

import com.calvelin.android.framework.log.StoreLocator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.util.Consumer;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.framework.store.DataStores;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.CollectionUtils;
import com.calvelin.android.framework.log.JsonHelper;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.android.framework.log.TextFormatter;
import com.calvelin.android.framework.log.ViewUtils;
import com.calvelin.android.framework.services.LogService;
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.dialogs.base.BaseDialog;
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs;
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder;
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener;
import com.calvelin.xcamera.base.mvvm.fragment.BaseFragment;
import com.calvelin.xcamera.data.model.bean.BizOperationInfo;
import com.calvelin.xcamera.data.model.bean.groupWatermark.GroupWatermarkInfo;
import com.calvelin.xcamera.data.model.bean.groupWatermark.GroupWatermarkInfoAll;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContentItem;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WorkGroupEntityWrapper;
import com.calvelin.xcamera.data.model.bean.login.LoginSucceedEvent;
import com.calvelin.xcamera.data.model.bean.login.PhoneNumCancel;
import com.calvelin.xcamera.data.model.bean.share.GroupShareJsonBean;
import com.calvelin.xcamera.data.model.bean.watermark.WatermarkItem;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.network.service.NetworkStatusUtil;
import com.calvelin.xcamera.room.TodayCameraDB;
import com.calvelin.xcamera.room.dao.WorkGroupDao;
import com.calvelin.xcamera.room.dao.WorkGroupRecordDao;
import com.calvelin.xcamera.room.entity.TemplateInfoEntity;
import com.calvelin.xcamera.room.entity.WorkGroupWaterMarkEntity;
import com.calvelin.xcamera.ui.edit.EditActivity;
import com.calvelin.xcamera.ui.groupwatermark.ContentClickListener;
import com.calvelin.xcamera.ui.groupwatermark.GroupWatermarkRepository;
import com.calvelin.xcamera.ui.groupwatermark.PositionCallback;
import com.calvelin.xcamera.ui.groupwatermark.WaterMarkAddedToGroupFinishedActivity;
import com.calvelin.xcamera.ui.groupwatermark.WatermarkVersions;
import com.calvelin.xcamera.ui.groupwatermark.edit.EditGroupWatermarkBottomSheetFragment;
import com.calvelin.xcamera.ui.share.WaterMarkShareManager;
import com.calvelin.xcamera.ui.thirdpart.ExperienceViewUtil;
import com.calvelin.xcamera.ui.thirdpart.LoginPhoneManager;
import com.calvelin.xcamera.ui.watermark.CompletionCallback;
import com.calvelin.xcamera.ui.watermark.WaterMarkIdGroups;
import com.calvelin.xcamera.ui.watermark.WatermarkDataProcessor;
import com.calvelin.xcamera.ui.watermark.WatermarkHelper;
import com.calvelin.xcamera.ui.watermark.WatermarkListFragment;
import com.calvelin.xcamera.ui.watermark.tabs.WatermarkTabHelperKt;
import com.calvelin.xcamera.ui.webview.WebViewFragment;
import com.calvelin.xcamera.ui.widget.RedDotView;
import com.calvelin.xcamera.ui.widget.dialog2.ConfirmDialog;
import com.calvelin.xcamera.ui.widget.listdialog.ListDialogBuilder;
import com.calvelin.xcamera.ui.workgroup.ChooseTemplateActivity;
import com.calvelin.xcamera.ui.workgroup.JoinOrCreateEntryActivity;
import com.calvelin.xcamera.ui.workgroup.WorkGroupGuideActivity;
import com.calvelin.xcamera.ui.workspace.WorkGroupActivity;
import com.calvelin.xcamera.ui.workspace.WorkGroupManager;
import com.calvelin.xcamera.ui.workspace.manage.waterroute.RecentUseWaterRoute;
import com.calvelin.xcamera.util.AutoSetNestForViewPagerState;
import com.calvelin.xcamera.util.CaptureState;
import com.calvelin.xcamera.util.DebugLog;
import com.calvelin.xcamera.util.EventReporter;
import com.calvelin.xcamera.util.ToastUtils;
import com.calvelin.xcamera.util.layout.BottomViewInjector;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import xhey.com.common.utils.CommonUtils;
import xhey.com.network.model.BaseResponse;
import xhey.com.network.reactivex.RxUtil;

/**
 * 1.判断用户是否登录（workGroupSettings.getToken()是否为空）
 * <p>
 * 2.判断是否有网络(是否请求到了组信息)，切换组的时候
 * <p>
 * 3.切换了组，那么水印列表要随着切换更新
 * <p>
 * 4.点击水印，判断水印是否是有效的,如果有效直接确定选择，如果版本过期则弹窗提示版本更新
 * <p>
 * 5.退出组，要清理设置信息
 */
public class GroupWatermarkFragment extends BaseFragment implements ContentClickListener, PositionCallback<WorkGroupEntityWrapper> {
    /**
     * Holds the group's content. Grids are added to it at runtime and found again by the tags "rv"
     * and "rvlu", so repeated redraws reuse one view of each kind.
     */
    private RelativeLayout createWaterMarkLayout;
    private RelativeLayout tryAgainLayout;
    private AppCompatButton playVideoButton;
    private AppCompatButton loginButton;
    private AppCompatButton createGroupButton;
    /**
     * Public hook. It gets true when the current group's entity has version 1, false when there
     * are no groups, and the range dialog's result compared with 1.
     */
    public Consumer<Boolean> statusListener = null;
    /**
     * The "add watermark" list dialog. It is non-null while shown and reset to null on dismiss,
     * and both add paths check it so a second dialog is not opened on top.
     */
    private ConfirmDialog dialog;
    private View rootView;
    private View switchGroupView;
    private View groupSettingView;
    /**
     * Cache of every group, refilled in place by onGroupsLoaded. findCurrentEntity,
     * trackWatermarkEvent and the range-dialog callback all read this same list object.
     */
    private List<TemplateInfoEntity> groupEntities = new ArrayList<>();
    private CardView groupCardView;
    private TextView groupAbbrView;
    private TextView groupNameView;
    private TextView specialGroupNameView;
    private TextView watermarkCountView;
    private AppCompatTextView noWaterMarkTipView;
    private AppCompatTextView tryAgainTextView;
    private RedDotView redDotView;
    private RelativeLayout experienceTipLayout;
    private RecyclerView recyclerView;
    /**
     * Null whenever the current group has no watermark items. refreshSelectedItem, the auto-select
     * step and the settings count all check for that.
     */
    private WatermarkContentAdapter contentAdapter;
    private List<WatermarkContentItem> contentItems;
    /**
     * Id of the group on screen, compared against each entity's getRemark(). It may be empty until
     * fetchGroupEntities or findCurrentEntity fills it from prefs or from the first group.
     */
    private String currentGroupId;

    /**
     * One wrapper per group, with its record count and background marker, built by buildWrappers
     * and copied into the switch-group dialog.
     */
    private List<WorkGroupEntityWrapper> groupWrappers;

    private GroupWatermarkViewModel viewModel;
    /**
     * Grid of recently used watermarks, shown instead of the group grid when a group with priority
     * above 0 has no watermarks.
     */
    private RecyclerView loginRecyclerView;
    private RelativeLayout createGroupLayout;

    /**
     * The content must be a WatermarkContentItem; any other type throws ClassCastException at the
     * cast.
     */
    @Override
    public void onContentClick(Object content) {
        WatermarkContentItem item = (WatermarkContentItem) content;
        selectContent(item);
    }

    private Consumer<Boolean> userVisibleCallback;

    public void setUserVisibleCallback(Consumer<Boolean> userVisibleCallback) {
        this.userVisibleCallback = userVisibleCallback;
    }

    /**
     * Attaches an empty arguments bundle; no state is passed through it.
     */
    public static GroupWatermarkFragment newInstance() {
        DebugLog.logWithCaller("group_water", "===========");
        GroupWatermarkFragment fragment = new GroupWatermarkFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the factory's create() directly, so a new GroupWatermarkViewModel is built in every
        // onCreate. It needs a non-null activity.
        viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication()).create(GroupWatermarkViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.tab_watermark_group, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers for the LoginSucceedEvent and PhoneNumCancel subscribers below; onDestroyView
        // unregisters, so the pair follows the view's lifetime.
        EventBus.getDefault().register(this);
        currentGroupId = PrefsStore.WorkGroupSettings.getGroupId();
        // Must be assigned before bindViews, which looks up several children inside this layout.
        createWaterMarkLayout = view.findViewById(R.id.createWaterMark);
        contentItems = new ArrayList<>();
        groupWrappers = new ArrayList<>();
        bindViews(view);
        setClickListeners();
        rootView = view;
        showExperienceLoginGuide(view);

        // All four observers are tied to the view lifecycle, so results arriving after
        // onDestroyView are dropped.
        viewModel.getSaveSuccess().observe(getViewLifecycleOwner(), this::showAddResult);
        viewModel.getLimitReached().observe(getViewLifecycleOwner(), this::showEditNotUseDialog);
        viewModel.getErrorLiveData().observe(getViewLifecycleOwner(), GroupWatermarkFragment::showNetworkError);
        viewModel.getResponseLiveData().observe(getViewLifecycleOwner(), this::handleResponseError);
    }


    /**
     * Reacts to viewModel.saveWatermarkContent: success opens the added-to-group screen with
     * "added", failure shows a toast.
     */
    private void showAddResult(Boolean isSuccess) {
        if (isSuccess) {
            WaterMarkAddedToGroupFinishedActivity.open(getActivity(), "added");
        } else {
            ToastUtils.showCustomToast("添加失败");
        }
    }

    /**
     * Acts only on true. It shows a confirm dialog whose cancel button is hidden and whose confirm
     * button just dismisses it.
     */
    private void showEditNotUseDialog(Boolean show) {
        if (show) {
            CommonDialogs.showConfirmDialog(getActivity(), new ViewConvertListener() {
                @Override
                protected void convertView(DialogViewHolder holder, BaseDialog dialog) {
                    AppCompatTextView title = (AppCompatTextView) holder.findView(androidx.core.R.id.title);
                    title.setText(getString(R.string.check_in_water_edit_not_use));
                    title.setVisibility(View.VISIBLE);

                    AppCompatTextView customMessage = (AppCompatTextView) holder.findView(xhey.com.share.R.id.message);
                    customMessage.setText(getString(R.string.you_quit_edit_use_take_picture));
                    customMessage.setVisibility(View.VISIBLE);

                    holder.findView(R.id.btnCancel).setVisibility(View.GONE);
                    holder.findView(xhey.com.share.R.id.confirm).setOnClickListener(v -> dialog.dismiss());
                }
            });
        }
    }

    /**
     * The throwable is ignored; every error shows the same toast.
     */
    private static void showNetworkError(Throwable throwable) {
        ToastUtils.showCustomToast("网络异常");
    }

    /**
     * Passes the failed response to NetworkStatusUtil with the host activity.
     */
    private void handleResponseError(BaseResponse response) {
        NetworkStatusUtil.errorResponse(getActivity(), response);
    }

    /**
     * 体验模式登录指引
     */
    private void showExperienceLoginGuide(View view) {
        // The bottom guide is added only in experience mode and only when a group token exists.
        if (!TodayApplication.getApplicationModel().isExperienceMode() || TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getGroupToken())) {
            return;
        }
        // setupLoginGuide receives the injected layout, which may be null.
        BottomViewInjector.getInstance().addBottomLayout(view.findViewById(android.R.id.content),
                R.layout.experience_login_guide, this::setupLoginGuide);
    }

    private ViewGroup loginGuideView;

    /**
     * Keeps the injected root so later code, such as updateGroupUi and the event subscribers, can
     * hide it.
     */
    private void setupLoginGuide(ViewGroup rootView) {
        if (rootView == null) return;
        loginGuideView = rootView;
        rootView.findViewById(R.id.tvKnowMoreLogin).setOnClickListener(this::onAboutTeamClick);
        rootView.findViewById(R.id.acbLogin).setOnClickListener(this::onExperienceLoginClick);
    }

    private void onAboutTeamClick(View view) {
        Logger.INSTANCE.logEvent("workgroup_experience_account_login_bar_click", new JsonHelper.JsonBuilder()
                .put("clickItem", "aboutTeamFunction")
                .put("place", "workgroupWatermarkPage").getJson());
        // Request code 1301 comes back through onActivityResult, which hands it to
        // ExperienceViewUtil.onGuideResult.
        ExperienceViewUtil.startGuideForResult(this, getActivity(), 1301);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onExperienceLoginClick(View view) {
        Logger.INSTANCE.logEvent("workgroup_experience_account_login_bar_click", new JsonHelper.JsonBuilder()
                .put("clickItem", "login")
                .put("place", "workgroupWatermarkPage").getJson());
        // Order here: mark experience mode, leave and clear the experience state, then start
        // one-key login and configure its auth page with the same request code 10232.
        TodayApplication.getApplicationModel().setExperienceMode(true);
        ExperienceViewUtil.exitExperienceEnv();
        ExperienceViewUtil.clearExperienceState();
        LoginPhoneManager.getInstance().startOneKeyLoginWithResume(getActivity(), 10232, true);
        LoginPhoneManager.getInstance().configureAuthPage(getActivity(), 10232);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Becoming visible reloads the groups, so the auto-select in updateGroupUi, which needs
     * getUserVisibleHint(), can run.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // 做一些可见时的操作
            loadContent();
        }
    }

    /**
     * Marks as selected only the item whose content id equals the saved group selection; with no
     * saved selection every item is unmarked. For example, saved id "W2" and items [add, W1, W2]
     * leave only W2 selected. Nothing happens when there is no adapter.
     */
    public void refreshSelectedItem() {
        WatermarkContent watermarkContent = PrefsStore.WorkGroupSettings.getGroupWatermarkSelect();
        if (contentAdapter != null && contentAdapter.getItems() != null && watermarkContent != null) {
            for (WatermarkContentItem item : contentAdapter.getItems()) {
                WatermarkContent itemContent = item.getWatermarkContent();
                // The add tile holds a blank WatermarkContent, so its id takes part in this
                // comparison too.
                if (TextUtils.equals(itemContent.getId(), watermarkContent.getId())) {
                    item.setSelect(true);
                } else {
                    item.setSelect(false);
                }
            }
            contentAdapter.notifyDataSetChanged();
        } else if (contentAdapter != null && contentAdapter.getItems() != null && watermarkContent == null) {
            for (WatermarkContentItem item : contentAdapter.getItems()) {
                item.setSelect(false);
            }
            contentAdapter.notifyDataSetChanged();
        }
    }

    //region 按钮

    private void bindViews(View view) {
        createGroupLayout = view.findViewById(R.id.createGroupSetWaterMark);
        createGroupButton = createGroupLayout.findViewById(R.id.btnCreateNewGroupWater);
        experienceTipLayout = view.findViewById(R.id.experienceGroupTip);
        loginButton = experienceTipLayout.findViewById(R.id.btnLogin);
        noWaterMarkTipView = createWaterMarkLayout.findViewById(R.id.atvNoWaterMarkTip);
        groupCardView = view.findViewById(R.id.cvGroup);
        groupAbbrView = view.findViewById(R.id.atvGroupAbbr);
        groupNameView = view.findViewById(R.id.atvGroupName);
        watermarkCountView = view.findViewById(R.id.atvWaterMarkCount);
        redDotView = view.findViewById(R.id.redDot);
        switchGroupView = view.findViewById(R.id.switchGroupTv);
        groupSettingView = view.findViewById(R.id.groupSettingTv);
        tryAgainLayout = createWaterMarkLayout.findViewById(R.id.rlTryAgain);
        tryAgainTextView = createWaterMarkLayout.findViewById(R.id.atvTryAgain);

        //观看视频播放按钮
        playVideoButton = view.findViewById(R.id.aivPlayVideo);
        specialGroupNameView = view.findViewById(R.id.atvGroupNameSpecial);

    }

    /**
     * Rebuilds the whole tab for groupId from the group list and a freshly built item list, which
     * this method may change by inserting the add tile. isUserTodayWaterMark is true when the call
     * follows a user action (switch or range result); it lets auto-select run for groups whose
     * version is not 1.
     */
    private void updateGroupUi(List<TemplateInfoEntity> groupEntities, List<WatermarkContentItem> items, String groupId, boolean isUserTodayWaterMark) {
        updateRedDot(groupEntities);
        TemplateInfoEntity currentEntity = findCurrentEntity();
        // 仅当前用户有权限管理该群的水印时，才显示设置按钮
        groupSettingView.setVisibility(currentEntity != null && currentEntity.priority >= 1 && (items.size() != 0 || groupEntities.size() != 1) ? View.VISIBLE : View.GONE);
        // 仅当列表中大于或等于两条时，才显示切换群组按钮
        switchGroupView.setVisibility(groupEntities.size() < 2 ? View.GONE : View.VISIBLE);
        // With at least one group, the tab shows content; otherwise it shows the offline, login or
        // join prompts.
        if (groupEntities.size() > 0) {
            //当前群组信息
            experienceTipLayout.setVisibility(View.GONE);
            createGroupLayout.setVisibility(View.GONE);
            createWaterMarkLayout.setVisibility(View.VISIBLE);
            WorkGroupDao workGroupDao = StoreLocator.getService(WorkGroupDao.class);
            // Looks the group up again by id; a null result skips the header, both grids and
            // auto-select.
            TemplateInfoEntity templateInfoEntity = workGroupDao.getByGroupId(groupId);
            if (statusListener != null) {
                statusListener.accept(templateInfoEntity != null && templateInfoEntity.version == 1);
            }
            if (templateInfoEntity != null) {
                // Card color is parsed from the entity's name field, and the abbreviation and both
                // name labels come from its groupId field.
                groupCardView.setCardBackgroundColor(TextFormatter.INSTANCE.parseColorOrDefault(templateInfoEntity.name));
                groupAbbrView.setText(TextFormatter.INSTANCE.takePrefix(templateInfoEntity.groupId));
                groupNameView.setText(templateInfoEntity.groupId);
                specialGroupNameView.setText(templateInfoEntity.groupId);
                //组水印数量信息
                int itemSize = CollectionUtils.isEmpty(items) ? 0 : items.size();
                watermarkCountView.setText(String.format(Locale.ENGLISH, "%d%s", itemSize, getString(R.string.num_group_watermark)));
                // A manager's only group with no watermarks gets the special name label, and
                // tapping it opens group-name editing. Otherwise the plain label is restored, with
                // its drawables and click listener removed.
                if (itemSize == 0 && currentEntity.priority > 0 && groupEntities.size() == 1) {
                    watermarkCountView.setVisibility(View.GONE);
                    groupNameView.setVisibility(View.GONE);
                    specialGroupNameView.setVisibility(View.VISIBLE);
                    specialGroupNameView.setOnClickListener(view -> onEditGroupNameClick(groupId, view));
                } else {
                    watermarkCountView.setVisibility(View.VISIBLE);
                    groupNameView.setVisibility(View.VISIBLE);
                    specialGroupNameView.setVisibility(View.GONE);
                    groupNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    groupNameView.setCompoundDrawablePadding(0);
                    groupNameView.setOnClickListener(null);
                }
            }

            // Tapping the card persists the group id and opens the group screen.
            groupCardView.setOnClickListener(view -> onGroupNameClick(groupId, view));

            if (templateInfoEntity != null) {

                //如果有数据
                if (items.size() > 0) {
                    // Managers (priority above 0) get an add tile at index 0. The list comes fresh
                    // from buildContentItems on each call, so tiles never pile up.
                    if (templateInfoEntity.priority > 0) {
                        WatermarkContentItem addItem = new WatermarkContentItem();
                        addItem.setIdAdd(true);
                        addItem.setWatermarkContent(new WatermarkContent());
                        items.add(0, addItem);
                    }

                    // Only one grid is shown at a time, so the recent-use grid is removed first.
                    if (loginRecyclerView != null) {
                        createWaterMarkLayout.removeView(loginRecyclerView);
                    }
                    // The grid is found by its tag and created only when missing, but the adapter
                    // is rebuilt every call with the new items.
                    recyclerView = createWaterMarkLayout.findViewWithTag("rv");
                    if (recyclerView == null) {
                        recyclerView = new RecyclerView(Objects.requireNonNull(getActivity()));
                        recyclerView.setTag("rv");
                        // Full width, placed below the rlHeadTop header, with 8 dp side margins.
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        int margin = CommonUtils.DensityUtil.dpToPx(Objects.requireNonNull(getActivity()), 8f);
                        lp.setMargins(margin, 0, margin, 0);
                        lp.addRule(RelativeLayout.BELOW, R.id.rlHeadTop);
                        createWaterMarkLayout.addView(recyclerView, lp);
                    }
                    contentAdapter = new WatermarkContentAdapter(getActivity(), items);
                    contentAdapter.setContentClickListener(this::selectContent);
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
                    recyclerView.setAdapter(contentAdapter);

                    // Hands the grid and this fragment's lifecycle to the
                    // AutoSetNestForViewPagerState helper.
                    AutoSetNestForViewPagerState.Builder.Companion.createBuilder()
                            .setLifecycleOwner(getLifecycle())
                            .setNestView(recyclerView)
                            .build()
                            .attached();
                } else {
                    // An empty group drops the watermark grid and nulls the adapter so selection
                    // refresh and auto-select skip it.
                    if (recyclerView != null) {
                        createWaterMarkLayout.removeView(recyclerView);
                    }
                    contentAdapter = null;
                    loginRecyclerView = createWaterMarkLayout.findViewWithTag("rvlu");
                    // Only managers get the recent-use grid; for others it is removed and the
                    // empty tip is shown further down.
                    if (templateInfoEntity.priority > 0) {
                        if (loginRecyclerView == null) {
                            loginRecyclerView = new RecyclerView(Objects.requireNonNull(getActivity()));
                            loginRecyclerView.setTag("rvlu");
                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            int margin = CommonUtils.DensityUtil.dpToPx(Objects.requireNonNull(getActivity()), 8f);
                            lp.setMargins(margin, 0, margin, 0);
                            lp.addRule(RelativeLayout.BELOW, R.id.rlHeadTop);
                            createWaterMarkLayout.addView(loginRecyclerView, lp);
                        }
                        //展示当前可用的水印
                        List<WatermarkItem> watermarkItemList = WatermarkDataProcessor.getInstance().getUsedWatermarkList();
                        List<WatermarkItem> filterList = new ArrayList<>();
                        for (WatermarkItem value : watermarkItemList) {
                            if (WaterMarkIdGroups.IdGroupQuery.isInAll(value.watermark.getBase_id())) {
                                filterList.add(value);
                            }
                        }
                        filterList.add(0, new WatermarkItem());
                        loginRecyclerView.setFocusable(false);
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
                        // The add entry fills both columns; every other item takes one. Example:
                        // positions 0, 1, 2 give rows [0] and [1, 2].
                        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int position) {
                                if (position == 0) {
                                    return 2;
                                } else {
                                    return 1;
                                }
                            }
                        });
                        loginRecyclerView.setLayoutManager(gridLayoutManager);
                        WatermarkAdapter watermarkAdapter = new WatermarkAdapter(filterList);
                        // Position 0 opens the add dialog; any other position starts the quick-add
                        // share flow for that watermark.
                        watermarkAdapter.setOnItemClickListener((integer, watermarkItem) ->
                                onWatermarkItemAction(templateInfoEntity, groupId, integer, watermarkItem));
                        loginRecyclerView.setAdapter(watermarkAdapter);


                        AutoSetNestForViewPagerState.Builder.Companion.createBuilder()
                                .setLifecycleOwner(getLifecycle())
                                .setNestView(loginRecyclerView)
                                .build()
                                .attached();
                    } else {
                        if (loginRecyclerView != null) {
                            createWaterMarkLayout.removeView(loginRecyclerView);
                        }
                    }
                }
            }

            if (contentAdapter != null) {
                refreshSelectedItem();
            }
            // The "no watermark" tip is shown only to non-managers (priority 0) of a group with
            // zero items.
            if (templateInfoEntity != null && templateInfoEntity.priority == 0 && items != null && items.size() == 0) {
                noWaterMarkTipView.setVisibility(View.VISIBLE);
            } else {
                noWaterMarkTipView.setVisibility(View.GONE);
            }
            tryAgainLayout.setVisibility(View.GONE);
            // Auto-select runs only while the tab is visible and the entity exists, and only when
            // no watermark is saved or the saved one belongs to a different group.
            WatermarkContent lastWM = PrefsStore.WorkGroupSettings.getGroupWatermarkSelect();
            if (getUserVisibleHint() && templateInfoEntity != null && (lastWM == null || !TextUtils.equals(lastWM.getGroupId(), groupId))) {
                if (templateInfoEntity.version == 1 || isUserTodayWaterMark) {
                    // Skips the add tile: with priority 2 and items [add, A, B], add is 1 and size
                    // 3 is greater than 1, so A is chosen.
                    int add = templateInfoEntity.priority > 0 ? 1 : 0;
                    if (contentAdapter != null && contentAdapter.items.size() > add) {
                        // A version-1 group always takes its first real item; other groups do so
                        // only when some earlier selection exists.
                        if (templateInfoEntity.version == 1) {
                            selectContent(contentAdapter.items.get(add));
                        } else if (lastWM != null) {
                            selectContent(contentAdapter.items.get(add));
                        }
                    } else {
                        // With no saved selection, both return paths are taken, because here the
                        // adapter is null or holds only the add tile. So prefs are cleared only
                        // when a saved selection from another group exists. For example, switching
                        // from group X to an empty group Y resets the names and stores an empty
                        // choice under Y's remark.
                        if (lastWM == null) {
                            //没有水印
                            if (add == 0) {
                                return;
                            } else if (contentAdapter == null || contentAdapter.items.size() == 1) {
                                return;
                            }
                        }
                        PrefsStore.WorkGroupSettings.setGroupWatermarkSelect((WatermarkContent) null);
                        PrefsStore.setWaterMarkNameAndId("", "");
                        PrefsStore.setCloudWaterMarkNameAndId("", "");
                        WatermarkHelper.saveWatermarkChoice("", "", templateInfoEntity.getRemark(), false);
                    }
                }
            }
        } else {
            //展示创建群组
            //回调状态出去
            if (statusListener != null) {
                // No groups means no group watermark is in use.
                statusListener.accept(false);
            }
            // Offline: only the retry layout is shown, and its text fetches group info from the
            // server.
            if (!CommonUtils.NetworkUtils2.isNetworkAvailable(getContext())) {
                tryAgainLayout.setVisibility(View.VISIBLE);
                experienceTipLayout.setVisibility(View.GONE);
                createGroupLayout.setVisibility(View.GONE);
                createWaterMarkLayout.setVisibility(View.GONE);
                tryAgainTextView.setOnClickListener(this::onTryAgainClick);
            } else {
                tryAgainLayout.setVisibility(View.GONE);
                createWaterMarkLayout.setVisibility(View.GONE);
                // Without a group token the tip layout acts as a login prompt, and the bottom
                // login guide is hidden so only one prompt shows.
                if (TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getGroupToken())) {
                    //登录引导
                    experienceTipLayout.setVisibility(View.VISIBLE);
                    if (loginGuideView != null) {
                        loginGuideView.setVisibility(View.GONE);
                    }
                    createGroupLayout.setVisibility(View.GONE);
                    loginButton.setOnClickListener(this::onPreLoginClick);
                } else {
                    // With a token, the same tip layout's button leads to the join/create entry,
                    // and the create-group layout stays hidden.
                    experienceTipLayout.setVisibility(View.VISIBLE);
                    createGroupLayout.setVisibility(View.GONE);
                    loginButton.setOnClickListener(this::onJoinGroupClick);
                    if (TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getGroupToken())) {
                        createGroupButton.setText(getString(R.string.look_detail));
                    } else {
                        createGroupButton.setText(getString(R.string.create_group));
                    }
                    createGroupButton.setOnClickListener(this::onCreateGroupClick);
                }
            }
        }
    }

    /**
     * 编辑组名
     */
    private void onEditGroupNameClick(String groupId, View view) {
        // Persists the id before opening, so the opened screen and later reloads see the same
        // group. The view argument is not used.
        PrefsStore.WorkGroupSettings.setGroupId(groupId);
        WorkGroupActivity.open(getContext(), "_check_index", 3, groupId);
        trackWatermarkEvent("editGroupName", groupId);
    }

    /**
     * 打开组详情
     */
    private void onGroupNameClick(String groupId, View view) {
        // Same persist-then-open order as group-name editing, but for the group detail screen.
        PrefsStore.WorkGroupSettings.setGroupId(groupId);
        WorkGroupActivity.open(getContext(), groupId);
        trackWatermarkEvent("groupFullName", groupId);
    }

    /**
     * 位置 0 为添加水印，其余为快速添加最近使用的水印
     */
    private Unit onWatermarkItemAction(TemplateInfoEntity entity,
                                       String groupId, Integer pos, WatermarkItem item) {
        if (pos == 0) {
            if (dialog == null) {
                dialog = ListDialogBuilder.Factory.create(getActivity(), getString(R.string.add_group_water_title))
                        .addOption(getString(R.string.water_template_lib), integer -> openTemplateLibrary(entity, groupId, integer))
                        .addOption(getString(R.string.recent_use_water), integer -> openRecentUse(entity, groupId, integer))
                        .build();
                // Clearing the field on dismiss lets the next tap build a new dialog.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        dialog = null;
                    }
                });
                dialog.show();
                trackWatermarkEvent("createWatermark", groupId);
            }
        } else {
            // The share manager reports the user's choice as a type string to handleShareResult.
            WaterMarkShareManager.getInstance().shareWaterMarkContent(getActivity(),
                    GroupShareJsonBean.Companion.transformWorkGroupEntity2GroupShareJsonBean(entity),
                    item.watermark, type -> handleShareResult(entity, item, type));
            JsonHelper.JsonBuilder json = new JsonHelper.JsonBuilder();
            json.put("baseID", item.watermark.getBase_id());
            String id = item.watermark.getId();
            // Watermark ids starting with "baseID20-" are logged as "20"; all other ids are logged
            // unchanged.
            json.put("WatermarkID", item.watermark.getId().startsWith("baseID20-") ? "20" : id);
            json.put("groupID", groupId);
            ServiceLocator.getInstance(LogService.class).logEvent("workgroup_fast_add_recent_use_watermark", json.getJson());
        }
        return null;
    }

    /**
     * The template chooser opens only when the entity is known, but the dialog is dismissed in
     * both cases.
     */
    private void openTemplateLibrary(TemplateInfoEntity entity, String groupId, Integer integer) {
        if (entity != null) {
            EventReporter.reportWatermarkAddWayChoose("workgroupWatermarkTemplateLibrary", entity.getRemark());
            ChooseTemplateActivity.Companion.start((Context) getActivity(), PrefsStore.WorkGroupSettings.getGroupToken(), groupId, entity.priority);
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Builds the recent-use route scoped to this group and calls onCancel on the built route, then
     * closes the dialog.
     */
    private void openRecentUse(TemplateInfoEntity entity, String groupId, Integer integer) {
        EventReporter.reportWatermarkAddWayChoose("recentUseWatermark", entity.getRemark());
        RecentUseWaterRoute route = RecentUseWaterRoute.Companion.create();
        route.setGroupId(groupId);
        route.buildRoute().onCancel();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * The add type saves the watermark to the group and the change type submits an edit; both
     * results arrive through the view-model observers set up in onViewCreated. Any other type is
     * logged as cancel.
     */
    private void handleShareResult(TemplateInfoEntity entity, WatermarkItem item, String resultType) {
        if (TextUtils.equals(resultType, WaterMarkShareManager.addWaterType)) {
            viewModel.saveWatermarkContent(entity.getRemark(), item.watermark);
            WaterMarkShareManager.getInstance().trackWaterMarkConfirm(
                    item.watermark, "confirmAdd", "fastAddRecentUseWatermark", entity.getRemark());
        } else if (TextUtils.equals(resultType, WaterMarkShareManager.changeWaterType)) {
            viewModel.submitConfirmEdit(entity.getRemark(), item.watermark);
            WaterMarkShareManager.getInstance().trackWaterMarkConfirm(
                    item.watermark, "editWatermark", "fastAddRecentUseWatermark", entity.getRemark());
        } else {
            WaterMarkShareManager.getInstance().trackWaterMarkConfirm(
                    item.watermark, "cancel", "fastAddRecentUseWatermark", entity.getRemark());
        }
    }

    /**
     * Retry asks the server for group info; handleGroupInfo then reloads or shows an error dialog.
     */
    private void onTryAgainClick(View view) {
        showWatermarkGuide();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Tags the capture state as "teamWatermark", sets experience mode and starts one-key login
     * with request code 10232.
     */
    private void onPreLoginClick(View view) {
        Logger.INSTANCE.logEvent("workgroup_watermark_prelogin_page_click", new JsonHelper.JsonBuilder()
                .put("clickItem", "login")
                .getJson());
        CaptureState.deviceTag = "teamWatermark";
        TodayApplication.getApplicationModel().setExperienceMode(true);
        LoginPhoneManager.getInstance().startOneKeyLogin(getActivity(), 10232);
        LoginPhoneManager.getInstance().configureAuthPage(getActivity(), 10232);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onJoinGroupClick(View view) {
        Intent intent = new Intent(getContext(), JoinOrCreateEntryActivity.class);
        intent.putExtra("_from", "_group_watermark_fragment"); //跳转来源
        startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Without a token the user goes to the work-group guide with experience mode set; with one, to
     * the join/create entry.
     */
    private void onCreateGroupClick(View view) {
        if (TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getGroupToken())) {
            TodayApplication.getApplicationModel().setExperienceMode(true);
            Intent intent = new Intent(getContext(), WorkGroupGuideActivity.class);
            intent.putExtra("_from_source_page", "_group_water_mark");
            startActivity(intent);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        Intent intent = new Intent(getContext(), JoinOrCreateEntryActivity.class);
        intent.putExtra("_from", "_group_watermark_fragment"); //跳转来源
        startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.logWithCaller("group_water", "===========" + PrefsStore.WorkGroupSettings.getGroupId());
        DebugLog.logWithCaller("group_water", "===========" + PrefsStore.WorkGroupSettings.getGroupId());
        // Every resume re-syncs the current group with prefs and reloads.
        refreshGroupState();
    }

    /**
     * 刷新水印库界面
     */
    private void refreshGroupState() {
        // A non-empty current id means a group was already shown. If the host implements
        // WaterMarkAniListener and a group watermark is saved, the host's animation is triggered.
        if (TextUtils.isEmpty(currentGroupId)) {
            currentGroupId = PrefsStore.WorkGroupSettings.getGroupId();
        } else {
            //判断是否有水印，从无组到有组
            if (getActivity() instanceof WaterMarkAniListener) {
                WatermarkContent watermarkContent = PrefsStore.WorkGroupSettings.getGroupWatermarkSelect();
                if (watermarkContent != null) {
                    //这里显示水印动画去吧
                    ((WaterMarkAniListener) getActivity()).onWaterMarkAni();
                }
            }
        }
        // Prefs win: an empty saved id clears the current one so fetchGroupEntities can fall back
        // to the first group, and a different saved id replaces it. Example: current "A", prefs
        // "B", so current becomes "B".
        if (TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getGroupId())) {
            currentGroupId = "";
        } else {
            if (!TextUtils.equals(currentGroupId, PrefsStore.WorkGroupSettings.getGroupId())) {
                currentGroupId = PrefsStore.WorkGroupSettings.getGroupId();
            }
        }
        loadContent();
    }


    /**
     * 拉取组信息，并更新水印列表
     */
    private void loadContent() {
        // Wraps fetchGroupEntities in an Observable passed through RxUtil.applySchedulers; the
        // untyped emission is cast back to a group list.
        RxUtil.applySchedulers(Observable.create(emitter -> fetchGroupEntities(emitter)))
                .subscribe(groupEntities -> onGroupsLoaded((List<TemplateInfoEntity>) groupEntities));
    }

    /**
     * Fills an empty current id first from prefs, then from the first group's remark, and emits an
     * empty list instead of null.
     */
    private void fetchGroupEntities(ObservableEmitter emitter) throws Exception {
        List<TemplateInfoEntity> list = StoreLocator.getService(WorkGroupDao.class).getAll();
        if (TextUtils.isEmpty(currentGroupId)) {
            currentGroupId = PrefsStore.WorkGroupSettings.getGroupId();
        }
        //选择第一个组
        if (TextUtils.isEmpty(currentGroupId) && list != null && list.size() > 0) {
            currentGroupId = list.get(0).getRemark();
        }
        emitter.onNext(list == null ? Collections.emptyList() : list);
        emitter.onComplete();
    }

    /**
     * Refills the shared cache in place, redraws with isUserTodayWaterMark false (no user action
     * here), then starts the wrapper stage.
     */
    private void onGroupsLoaded(List<TemplateInfoEntity> groupEntities) throws Exception {
        this.groupEntities.clear();
        this.groupEntities.addAll(groupEntities);
        updateGroupUi(this.groupEntities, buildContentItems(currentGroupId), currentGroupId, false);
        loadWatermarkContents(this.groupEntities, currentGroupId);
    }

    /**
     * Sums sortOrder over every group except the current one, whose in-memory sortOrder is reset
     * to 0. Example: current A, B with 2 and C with 3 shows "5"; a total of 0 or less hides the
     * dot.
     */
    private void updateRedDot(List<TemplateInfoEntity> groupEntities) {
        int redNum = 0;
        for (TemplateInfoEntity entity : groupEntities) {
            if (!TextUtils.equals(currentGroupId, entity.getRemark())) {
                redNum += entity.sortOrder;
            } else {
                entity.sortOrder = 0;
            }
        }

        redDotView.setText(String.valueOf(redNum));
        redDotView.setVisibility(redNum <= 0 ? View.GONE : View.VISIBLE);
    }

    private void loadWatermarkContents(List<TemplateInfoEntity> groupEntities, String groupId) {
        // The second stage: its wrappers feed the switch-group dialog and trigger a selection
        // refresh.
        RxUtil.applySchedulers(Observable.create(emitter -> buildWrappers(groupEntities, groupId, emitter)))
                .subscribe(watermarkItems -> onContentsLoaded((List<WorkGroupEntityWrapper>) watermarkItems));
    }

    /**
     * Counts stored records per groupId, then wraps each group with its count. The current group
     * gets background 0 and the others 2, and then two fixed indexes are overwritten. With groups
     * [A, B, C, D] and current B (index 1), itemBgPostion is 2, so B becomes 1 and D becomes -1,
     * giving 2, 1, 2, -1. With no match, index 0 becomes 1 and index 2 becomes -1.
     */
    private static void buildWrappers(List<TemplateInfoEntity> groupEntities, String groupId, ObservableEmitter emitter) throws Exception {
        List<WorkGroupEntityWrapper> tempList = new ArrayList<>();
        // workGroupRecord 每一条对应一条水印
        List<WorkGroupWaterMarkEntity> workGroupRecordEntities = StoreLocator.getService(WorkGroupRecordDao.class).getAll();
        Map<String, Integer> map = new HashMap<>();
        //当前的水印数量
        for (WorkGroupWaterMarkEntity e : workGroupRecordEntities) {
            Integer cnt = map.get(e.groupId);
            map.put(e.groupId, cnt == null ? 1 : (cnt + 1));
        }
        int itemBgPostion = 0;
        if (groupEntities != null && groupEntities.size() > 0) {
            for (int i = 0; i < groupEntities.size(); i++) {
                WorkGroupEntityWrapper workGroupEntityWrapper = new WorkGroupEntityWrapper();
                TemplateInfoEntity templateInfoEntity = groupEntities.get(i);
                Integer integer = map.get(templateInfoEntity.getRemark());
                workGroupEntityWrapper.waterMarkCnt = integer == null ? 0 : integer;
                workGroupEntityWrapper.setEntity(templateInfoEntity);
                if (TextUtils.equals(groupId, groupEntities.get(i).getRemark())) {
                    itemBgPostion = i + 1;
                    workGroupEntityWrapper.setItemBg(0);
                    // When the list fragment's groupShareSelected flag is set, the current group's
                    // unread count is zeroed in memory and in the DAO, and the red-dot number is
                    // republished.
                    if (WatermarkListFragment.groupShareSelected) {
                        if (workGroupEntityWrapper.getEntity() != null) {
                            workGroupEntityWrapper.getEntity().setSortOrder(0);
                            WorkGroupDao workGroupDao = StoreLocator.getService(WorkGroupDao.class);
                            TemplateInfoEntity templateInfo = workGroupDao.getByGroupId(workGroupEntityWrapper.getEntity().getRemark());
                            templateInfo.setSortOrder(0);
                            workGroupDao.update(templateInfo);
                            DataStores.INSTANCE.put("key_group_water_red_num", ProcessLifecycleOwner.get(), Integer.class, PrefsStore.WorkGroupSettings.getGroupWaterRedNum());
                        }
                    }
                } else {
                    workGroupEntityWrapper.setItemBg(2);
                }
                tempList.add(workGroupEntityWrapper);
            }
            if (itemBgPostion - 1 < 0) {
                itemBgPostion = 1;
            }
            if (tempList.size() > itemBgPostion - 1) {
                tempList.get(itemBgPostion - 1).setItemBg(1);
            }
            if (tempList.size() > itemBgPostion + 1) {
                tempList.get(itemBgPostion + 1).setItemBg(-1);
            }
        }
        // Emits the wrapper list once.
        emitter.onNext(tempList);

    }

    /**
     * Replaces the wrappers in place, then re-marks the selected grid item.
     */
    private void onContentsLoaded(List<WorkGroupEntityWrapper> watermarkItems) throws Exception {
        groupWrappers.clear();
        groupWrappers.addAll(watermarkItems);
        refreshSelectedItem();
    }


    private void setClickListeners() {
        // One throttled listener serves both the switch and the settings views, which it tells
        // apart by view id.
        ViewUtils.setOnClickListeners(new ThrottledClickListener(this::onSettingOrSwitchClick),
                switchGroupView, groupSettingView);
        playVideoButton.setOnClickListener(this::onWatchVideoClick);
    }

    private void onSettingOrSwitchClick(View view) {
        int id = view.getId();
        if (id == R.id.groupSettingTv) {
            trackWatermarkEvent("setting", currentGroupId);
            TemplateInfoEntity entity = findCurrentEntity();
            // 仅当前用户有权限管理该群的水印时，才显示设置弹窗
            if (entity == null || entity.priority < 1) {
                CommonDialogs.showDialog(getActivity(), R.layout.dialog_notice, new ViewConvertListener() {
                    @Override
                    protected void convertView(DialogViewHolder holder, BaseDialog baseDialog) {
                        ((TextView) holder.findView(R.id.tip)).setText(R.string.admin_can_set_watermark);
                        holder.findView(R.id.confirmBtn).setOnClickListener(v -> baseDialog.dismissDialog());
                    }
                }, false);
            } else {
                GroupWatermarkRangeFragment fragment = new GroupWatermarkRangeFragment();
                //水印设置，统计
                fragment.setClickSource("WaterMark");
                // The range result goes to statusListener as "equals 1", and the tab is redrawn as
                // after a user action.
                fragment.setOnResultCallback(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) {
                        statusListener.accept(integer == 1);
                        GroupWatermarkFragment.this.updateGroupUi(groupEntities, buildContentItems(currentGroupId), currentGroupId, true);
                    }
                });
                fragment.workGroupEntity = entity;
                // Counts real watermarks and leaves out a leading add tile. Example: [add, A, B]
                // gives 2.
                int items = 0;
                if (contentAdapter != null && !CollectionUtils.isEmpty(contentAdapter.items)) {
                    items = contentAdapter.items.size();
                    if (contentAdapter.items.get(0).isIdAdd()) {
                        items = items - 1;
                    }
                }
                fragment.setWatermarkNum(items);
                fragment.show(getChildFragmentManager(), "waterMarkSettingDialog");
            }
        } else if (id == R.id.switchGroupTv) {
            WatermarkSwitchGroupFragment switchGroupFragment = new WatermarkSwitchGroupFragment();
            // The dialog gets the current id and a copy of the wrappers built by buildWrappers.
            switchGroupFragment.setCurGroupId(currentGroupId);
            // Groups picked in the dialog come back through onPositionChange.
            switchGroupFragment.setCallback(this);
            switchGroupFragment.getGroupList().addAll(groupWrappers);
            switchGroupFragment.show(getChildFragmentManager(), "switchGroupDialog");
            trackWatermarkEvent("switchGroup", currentGroupId);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Opens the intro video page in the web view using the URL string resource.
     */
    private void onWatchVideoClick(View view) {
        BizOperationInfo info = new BizOperationInfo();
        BizOperationInfo.Result result = new BizOperationInfo.Result();
        result.web_url = getString(R.string.video_intro_in_watermark);
        info.result = result;
        WebViewFragment.openWithInfo(getActivity(), info);
        Logger.INSTANCE.logEvent("workgroup_watermark_prelogin_page_click", new JsonHelper.JsonBuilder()
                .put("clickItem", "watchVideo")
                .getJson());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Returns the cached group whose remark matches the current id. If none matches, it switches
     * currentGroupId to the first group and returns that group. It returns null only when the
     * cache is empty.
     */
    private TemplateInfoEntity findCurrentEntity() {
        if (groupEntities.isEmpty()) {
            return null;
        }
        for (TemplateInfoEntity entity : groupEntities) {
            if (entity.getRemark().equals(currentGroupId)) {
                return entity;
            }
        }
        currentGroupId = groupEntities.get(0).getRemark();
        return groupEntities.get(0);
    }
    //endregion


    public void selectContent(WatermarkContentItem item) {
        WatermarkContent watermarkContent = item.getWatermarkContent();
        if (WatermarkVersions.shouldUpdateOnce(watermarkContent.getBase_id(),
                watermarkContent.getId(),
                watermarkContent.getVersion())) {
            applyContentAfterCheck(item, watermarkContent);
        } else {
            applyContent(item, watermarkContent);
        }
    }

    /**
     * 水印目前只有页面选择选择选中后才有效，所以这里更新了水印信息
     */
    private void applyContent(WatermarkContentItem item, WatermarkContent watermarkContent) {
        // 通记-考勤水印限制使用,其他水印不影响
        if (TodayApplication.getApplicationModel().isWatermarkRestricted() && TextUtils.equals(watermarkContent.getBase_id(), "21")) {
            refreshSelectedItem();
            WatermarkTabHelperKt.showCheckInNoUseDialog(getActivity());
            return;
        }
        // The add tile opens the add dialog, reading the group from the database by current id;
        // nothing happens while a dialog is already open.
        if (item.isIdAdd()) {
            TemplateInfoEntity entity = TodayCameraDB.getInstance().getWorkGroupDao().getByGroupId(currentGroupId);
            if (dialog != null) {
                return;
            }
            dialog = ListDialogBuilder.Factory.create(getActivity(), getString(R.string.add_group_water_title))
                    .addOption(getString(R.string.water_template_lib), integer -> openTemplateLibraryAdd(entity, integer))
                    .addOption(getString(R.string.recent_use_water), integer -> openRecentUseAdd(entity, integer))
                    .build();
            dialog.setOnDismissListener(this::onAddDialogDismissed);
            dialog.show();
            trackWatermarkEvent("createWatermark", currentGroupId);
        } else {
            //设置watermarkImagePath 和watermarkId
            String watermarkImagePath = TodayApplication.getApplicationModel().getNameById(watermarkContent.getBase_id());
            if (TextUtils.isEmpty(watermarkImagePath)) {
                WatermarkTabHelperKt.openContacts(getActivity());
                return;
            }
            // Clears the cloud watermark and sets the local name/id pair, so the group choice
            // replaces any cloud one.
            PrefsStore.setCloudWaterMarkNameAndId("", "");
            PrefsStore.setWaterMarkNameAndId(watermarkImagePath, watermarkContent.getBase_id());

            // A first tap saves the item as both the selected and the forced watermark and
            // refreshes an EditActivity host. A tap on the already selected item instead opens the
            // edit sheet when the item is editable.
            if (!item.isSelect()) {
                PrefsStore.WorkGroupSettings.setGroupWatermarkSelect(watermarkContent);
                PrefsStore.WorkGroupSettings.setForceWatermark(watermarkContent);
                trackWatermarkEvent("chooseWatermark", currentGroupId);
                if (getActivity() instanceof EditActivity) {
                    EditActivity activity = (EditActivity) getActivity();
                    activity.updateWaterMark();
                }
            } else if(item.isSelect()){
                // 弹窗编辑
                trackWatermarkEvent("editWatermark", currentGroupId);
                if(item.isEdit()) {
                    EditGroupWatermarkBottomSheetFragment.Companion.show(getParentFragmentManager(), null);
                }
            }
            // Either way the choice is persisted under the current group, the marks are redrawn
            // from prefs and the completion listener is notified.
            WatermarkHelper.saveWatermarkChoice(watermarkImagePath, watermarkContent.getId(), currentGroupId,false);
            refreshSelectedItem();
            if (watermarkListener != null) {
                watermarkListener.onComplete();
            }
        }
    }

    /**
     * 打开水印库添加水印
     */
    private void openTemplateLibraryAdd(TemplateInfoEntity entity, Integer integer) {
        // Unlike openTemplateLibrary, the dialog is dismissed only when the entity is known.
        if (entity != null) {
            EventReporter.reportWatermarkAddWayChoose("workgroupWatermarkTemplateLibrary", entity.getRemark());
            ChooseTemplateActivity.Companion.start((Context) getActivity(), PrefsStore.WorkGroupSettings.getGroupToken(), currentGroupId, entity.priority);
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    /**
     * 打开最近使用添加水印
     */
    private void openRecentUseAdd(TemplateInfoEntity entity, Integer integer) {
        // Same route as openRecentUse, scoped to currentGroupId rather than a passed id.
        EventReporter.reportWatermarkAddWayChoose("recentUseWatermark", entity.getRemark());
        RecentUseWaterRoute route = RecentUseWaterRoute.Companion.create();
        route.setGroupId(currentGroupId);
        route.buildRoute().onCancel();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Resets the field so applyContent can open the dialog again.
     */
    private void onAddDialogDismissed(DialogInterface dialog) {
        this.dialog = null;
    }

    /**
     * Parses each stored record of the group from JSON with Gson and stamps it with the record's
     * update time. Records that parse to null or throw are logged and skipped. Items are editable
     * when the group's priority is 0, 1 or 2. The list is new and mutable because updateGroupUi
     * may insert the add tile.
     */
    private ArrayList<WatermarkContentItem> buildContentItems(String curGroupId) {
        WorkGroupRecordDao workGroupRecordDao = StoreLocator.getService(WorkGroupRecordDao.class);
        List<WorkGroupWaterMarkEntity> workGroupWaterMarkEntities = workGroupRecordDao.getByGroupId(curGroupId);
        TemplateInfoEntity templateInfoEntity = StoreLocator.getService(WorkGroupDao.class).getByGroupId(curGroupId);
        ArrayList<WatermarkContentItem> result = new ArrayList<>();
        if (workGroupWaterMarkEntities != null && workGroupWaterMarkEntities.size() > 0) {
            for (WorkGroupWaterMarkEntity watermark : workGroupWaterMarkEntities) {
                try {
                    WatermarkContent watermarkContent = new Gson().fromJson(watermark.getContent(), WatermarkContent.class);
                    if (watermarkContent != null) {
                        watermarkContent.setUpdate_time(watermark.getUpdateTime());
                        WatermarkContentItem item = new WatermarkContentItem();
                        item.setWatermarkContent(watermarkContent);

                        // 仅特定角色可编辑水印
                        if(templateInfoEntity != null && (templateInfoEntity.priority==0||templateInfoEntity.priority==1 ||templateInfoEntity.priority==2)) {
                            item.setEdit(true);
                        }
                        result.add(item);
                    }
                } catch (Exception e) {
                    DebugLog.logWithCaller("group_water", "===========" + e.getMessage());
                }

            }
        }
        return result;
    }

    private CompletionCallback watermarkListener;

    public void setWatermarkListener(CompletionCallback listener) {
        watermarkListener = listener;
    }

    @Override
    public void onPositionChange(WorkGroupEntityWrapper workGroupEntityWrapper, int position) {
        // The add-group entry leads to the guide without a token, to the experience guide (request
        // code 1301) in experience mode, and otherwise to the join/create entry.
        if (workGroupEntityWrapper.isAddGroup()) {
            if (TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getGroupToken())) {
                TodayApplication.getApplicationModel().setExperienceMode(true);
                Intent intent = new Intent(getContext(), WorkGroupGuideActivity.class);
                intent.putExtra("_from_source_page", "_group_water_mark");
                startActivity(intent);
                return;
            }
            if (TodayApplication.getApplicationModel().isExperienceMode()) {
                ExperienceViewUtil.startGuideForResult(this, getActivity(), 1301);
                return;
            }
            Intent intent = new Intent(getContext(), JoinOrCreateEntryActivity.class);
            intent.putExtra("_from", "_group_watermark_fragment"); //跳转来源
            startActivity(intent);
        } else {
            if (workGroupEntityWrapper.getEntity() != null) {
                trackWatermarkEvent("groupClassification", workGroupEntityWrapper.getEntity().getRemark());
                // Picking a group clears its unread count in memory and in the DAO, then
                // republishes the red-dot number.
                workGroupEntityWrapper.getEntity().setSortOrder(0);
                WorkGroupDao workGroupDao = StoreLocator.getService(WorkGroupDao.class);
                TemplateInfoEntity templateInfoEntity = workGroupDao.getByGroupId(workGroupEntityWrapper.getEntity().getRemark());
                if (templateInfoEntity != null) {
                    templateInfoEntity.setSortOrder(0);
                    workGroupDao.update(templateInfoEntity);
                }
                DataStores.INSTANCE.put("key_group_water_red_num", ProcessLifecycleOwner.get(), Integer.class, PrefsStore.WorkGroupSettings.getGroupWaterRedNum());
                // Only a different group is persisted and redrawn, as a user action so auto-select
                // may run.
                if (!TextUtils.equals(workGroupEntityWrapper.getEntity().getRemark(), currentGroupId)) {
                    currentGroupId = workGroupEntityWrapper.getEntity().getRemark();
                    PrefsStore.WorkGroupSettings.setGroupId(currentGroupId);
                    updateGroupUi(groupEntities, buildContentItems(currentGroupId), currentGroupId, true);
                }
                // Sets the shared refresh flag after any pick, including re-picking the current
                // group.
                DataStores.INSTANCE.put("KEY_REFRESH_SYNC_TV", ProcessLifecycleOwner.get(), Boolean.class, true);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onViewCreated.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Needs an attached activity and a group token; the repository's result comes back through
     * handleGroupInfo.
     */
    private void showWatermarkGuide() {
        if (getActivity() == null) return;
        if (TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getGroupToken())) return;
        GroupWatermarkRepository groupWatermarkRepository = new GroupWatermarkRepository();

        groupWatermarkRepository.loadGroupWatermarkInfoAll(getActivity(), this::handleGroupInfo);
    }

    private void handleGroupInfo(GroupWatermarkInfoAll groupWatermarkInfoAll) {
        if (groupWatermarkInfoAll == null) {
            return;
        }
        // Status 0 stores the server data, takes the saved group id, or the first server group
        // when none is saved, and reloads.
        if (groupWatermarkInfoAll.getStatus() == 0) {
            PrefsStore.WorkGroupSettings.updateGroupWatermarkInfoAll(groupWatermarkInfoAll);
            currentGroupId = PrefsStore.WorkGroupSettings.getGroupId();
            if (TextUtils.isEmpty(currentGroupId)) {
                if (!CollectionUtils.isEmpty(groupWatermarkInfoAll.getGroups())) {
                    currentGroupId = ((GroupWatermarkInfo) groupWatermarkInfoAll.getGroups().get(0)).getGroup_id();
                }
            }
            loadContent();
        } else {
            // Statuses -2, -3 and -9 map to messages; any other non-zero status shows the dialog
            // with an empty message.
            String message = "";
            if (groupWatermarkInfoAll.getStatus() == -2) {
                message = getString(R.string.work_group_id_not_exit);
            } else if (groupWatermarkInfoAll.getStatus() == -3) {
                //当前用户不在组
                message = getString(R.string.not_in_work_group);
            } else if (groupWatermarkInfoAll.getStatus() == -9) {
                //已退出组
                message = getString(R.string.you_had_quit_group);
            }
            String finalMessage = message;
            CommonDialogs.showConfirmDialog(getActivity(), new ViewConvertListener() {
                @Override
                protected void convertView(DialogViewHolder holder, BaseDialog dialog) {

                    TextView textView = (TextView) holder.findView(xhey.com.share.R.id.message);
                    textView.setText(finalMessage);

                    holder.findView(R.id.btnCancel).setVisibility(View.INVISIBLE);

                    holder.findView(R.id.btnCancel).setOnClickListener(v -> dialog.dismiss());
                    ((TextView) holder.findView(xhey.com.share.R.id.confirm)).setText(R.string.confirm);
                    // Confirming deletes the saved group's stored records, clears the group
                    // watermark and resets the watermark name/id before closing.
                    holder.findView(xhey.com.share.R.id.confirm).setOnClickListener(v -> {
                        //清除缓存中的组水印信息并应用相机水印
                        StoreLocator.getService(WorkGroupRecordDao.class).deleteByName(PrefsStore.WorkGroupSettings.getGroupId());
                        WorkGroupManager.getInstance().clearGroupWatermark();
                        PrefsStore.setWaterMarkNameAndId("", "");
                        dialog.dismiss();
                    });
                }
            });
        }
    }

    private void trackWatermarkEvent(String whichRange, String groupId) {
        // Reports the group count, or 0 when the cache is empty.
        WatermarkTabHelperKt.reportGroupWatermarkClick(whichRange, groupId, CollectionUtils.isEmpty(groupEntities) ? 0 : groupEntities.size());
    }

    private void applyContentAfterCheck(WatermarkContentItem item, WatermarkContent watermarkContent) {
        // applyContent runs only from the dialog's callback; it returns null as Kotlin Unit.
        WatermarkTabHelperKt.showVersionUpdateDialog(getActivity(), () -> {
            applyContent(item, watermarkContent);
            return null;
        });
    }

    /**
     * Implemented by a host activity that plays the watermark animation; refreshGroupState checks
     * for it with instanceof.
     */
    public interface WaterMarkAniListener {
        void onWaterMarkAni();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets ExperienceViewUtil handle the guide results started with request code 1301.
        ExperienceViewUtil.onGuideResult(getActivity(), requestCode, resultCode, data);
    }

    /**
     * Runs on the main thread at priority 2, and only once experience mode is off: it hides the
     * bottom guide and re-syncs the group.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 2)
    public void exitExperience(LoginSucceedEvent message) {
        if (!TodayApplication.getApplicationModel().isExperienceMode()) {
            if (loginGuideView != null) {
                loginGuideView.setVisibility(View.GONE);
            }
            refreshGroupState();
        }
    }

    /**
     * Hides the bottom guide only outside experience mode, but refreshes the group state in every
     * case.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void phoneNumCancel(PhoneNumCancel message) {
        if (!TodayApplication.getApplicationModel().isExperienceMode()) {
            if (loginGuideView != null) {
                loginGuideView.setVisibility(View.GONE);
            }
        }
        refreshGroupState();
    }
}
