/*
 * Shows the watermark picker as a bottom-sheet dialog whose tab strip and ViewPager hold an
 * optional group-share page, a cloud page and a recent-use page. onViewCreated builds the page
 * list and the tab titles together, picks the starting tab in initSelectedTab, then sizes the
 * pager in updateListHeight. The static tabTitles array is shared with the nested adapter, so its
 * length has to match the pages added. Panel position, list height and group badge state pass
 * through DataStores keys. An EventBus string event and the bottom-sheet callbacks drive closing
 * and tracking.
 */
package com.calvelin.xcamera.ui.watermark;

import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.StoreLocator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Consumer;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.viewpager.widget.ViewPager;

import com.app.framework.store.DataStores;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.calvelin.android.framework.log.JsonHelper;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.android.framework.log.ViewUtils;
import com.calvelin.android.framework.services.LogService;
import com.calvelin.android.framework.store.StoreKey;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.mvvm.binding.BindingModel;
import com.calvelin.xcamera.base.mvvm.fragment.BaseDialogFragmentCompat;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;
import com.calvelin.xcamera.binding.ExperienceBindingBase;
import com.calvelin.xcamera.binding.WatermarkTabsBinding;
import com.calvelin.xcamera.data.model.bean.WaterMarkChange;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.room.dao.UseRecentWaterMarkDao;
import com.calvelin.xcamera.room.dao.WorkGroupDao;
import com.calvelin.xcamera.room.entity.TemplateInfoEntity;
import com.calvelin.xcamera.room.entity.UseRecentWaterMarkEntity;
import com.calvelin.xcamera.services.ServiceRegistry;
import com.calvelin.xcamera.ui.WatermarkActionListener;
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivity;
import com.calvelin.xcamera.ui.watermark.search.WatermarkSearchDialog;
import com.calvelin.xcamera.ui.watermark.tabs.WatermarkTabs;
import com.calvelin.xcamera.ui.watermark.tabs.cloud.CloudWatermarkFragment;
import com.calvelin.xcamera.ui.watermark.tabs.groupwatermark.GroupWatermarkFragment;
import com.calvelin.xcamera.ui.watermark.tabs.recent.UseRecentWaterMarkFragment;
import com.calvelin.xcamera.util.BundleUtils;
import com.calvelin.xcamera.util.DebugLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import xhey.com.common.utils.CommonUtils;
import xhey.com.network.reactivex.RxUtil;

/**
 * This instance is handed to the group and recent pages as their listener, and onComplete clears
 * the view-model selection.
 */
public class WatermarkListFragment extends BaseDialogFragmentCompat<WatermarkTabsBinding, WatermarkGroupViewModel> implements CompletionCallback {
    /**
     * Static so the nested adapter can read it. It is reassigned in each onViewCreated to either
     * the group-and-recent array or the recent-only array, and its length drives the adapter
     * count, the offscreen limit and the tab loop.
     */
    private static String[] tabTitles;
    private static final String TAG = WatermarkListFragment.class.getSimpleName();
    public static int panelHeight = 0;
    public static int shownCount = 0;
    /**
     * Static flag that can be read without an instance. It is reset in onCreate and set whenever
     * the tab whose binding is marked visible, the group-share tab, becomes selected.
     */
    public static boolean groupShareSelected = false;
    /**
     * Argument value that puts the panel in edit mode; onViewCreated compares it with the bundle's
     * data string.
     */
    public final String EDIT_MODE_KEY = "editMode";
    /**
     * Read only in initSelectedTab, where the value fromGroupStatus6 forces the first tab when
     * there are three tabs.
     */
    public String sourceStatus = "";
    private GroupWatermarkFragment groupFragment;
    private int selectedTabIndex;
    private String pageSource;
    private boolean isEditMode;
    /**
     * Pages in tab order. The list is built in onViewCreated, passed by reference to the adapter
     * and cleared in onDestroyView, so a recreated view does not append a second set.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Last state reported by the bottom-sheet callback, and -1 until the first change. It lets the
     * cancel listener tell a drag-to-hide apart from other cancels.
     */
    private int sheetState = -1;
    /**
     * Kept so that onStart can remove the previous callback before adding a new one. Without that,
     * each restart would stack another callback and double the tracking events.
     */
    private BottomSheetBehavior.BottomSheetCallback sheetCallback;


    public WatermarkListFragment() {
        // Resets the waterMarkList performance counter; onResume reads it back and logs the value
        // in milliseconds.
        ServiceRegistry.INSTANCE.getPerformanceService().getCount("waterMarkList").refresh();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        DebugLog.logWithCaller("group_water", "****************");
        String lastSelect = PrefsStore.getWaterMarkName();
        if (getActivity() == null) {
            return;
        }
        DebugLog.logWithCaller("water", "=====" + lastSelect);
        // Tells the host that the sheet closed, passing the current watermark name from prefs.
        // Hosts that do not implement the listener are not told.
        if (getActivity() instanceof WatermarkActionListener) {
            ((WatermarkActionListener) getActivity()).onBottomSheetDialogDismiss(false, "preview", "watermark", lastSelect);
        }
        // Clears the panel height written by onSheetShown and re-enables WaterMarkSwitch, which
        // onResume turned off while the panel is in front.
        DataStores.INSTANCE.put("key_show_watermark_panel_height", getActivity(), Integer.class, 0);
        WaterMarkSwitch.INSTANCE.setEnabled(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static flag outlives each instance, so it is reset on creation before the tabs
        // decide the selection.
        groupShareSelected = false;
        DebugLog.logWithCaller("group_water", "****************");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The panel's position on screen is only known once the dialog is shown, so the height is
        // recorded from the show listener.
        dialog.setOnShowListener(dialog1 -> onSheetShown(dialog1));
        return dialog;
    }

    private void onSheetShown(DialogInterface dialog) {
        int[] windowLocation = ViewUtils.getLocationOnScreen(getView());
        if (getActivity() == null) {
            return;
        }
        // Stores the y coordinate of the view's top edge on screen, or 0 when there is no view;
        // onDismiss writes 0 back.
        int height = 0;

        if (getView() != null)
            height = windowLocation[1];

        DataStores.INSTANCE.put("key_show_watermark_panel_height", getActivity(), Integer.class, height);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DebugLog.logWithCaller("group_water", "****************");
        // When the group flag is on, the watermark last used in edit mode is looked up by its
        // recent id and applied again before the tabs are built. Nothing happens if it is no
        // longer found.
        if (TodayApplication.getApplicationModel().isGroupFlag()) {
            WatermarkContent watermarkContent = WatermarkHelper.getWatermarkContentByRecentId(PrefsStore.getEditLastUseWaterMarkId());
            if (watermarkContent != null) {
                WatermarkHelper.applyWatermarkContent(watermarkContent, false);
            }
        }
        //编辑模式传递过来的key 是编辑模式 非编辑还是别的模式
        isEditMode = TextUtils.equals(BundleUtils.getDataStr(getArguments()), EDIT_MODE_KEY);

        // The group-share page is built unless the panel is in edit mode with a group work count
        // of 0. It is added first, so it sits at position 0.
        if (!isEditMode || PrefsStore.WorkGroupSettings.getGroupWorkNum() != 0) {
            // 初始化群水印tab
            tabTitles = TodayApplication.appContext.getResources().getStringArray(R.array.water_mark_tab_name_group_recent);
            groupFragment = GroupWatermarkFragment.newInstance();
            // Visibility changes reported by the group page are ignored; its loading state goes to
            // dispatchLoading instead.
            groupFragment.setUserVisibleCallback(WatermarkListFragment::ignoreVisibility);
            groupFragment.setWatermarkListener(this);
            // When the group page exists, swiping between pages is turned off, so pages change
            // only by tapping tabs.
            binding.viewPager.setPagingEnabled(false);
            groupFragment.statusListener = this::dispatchLoading;
            fragments.add(groupFragment);
        } else {
            tabTitles = TodayApplication.appContext.getResources().getStringArray(R.array.water_mark_tab_name_recent);
        }


        // The cloud and recent pages are always added, so the list holds three pages with the
        // group page and two without. The recent page is last, which initSelectedTab relies on
        // when it picks tabTitles.length - 1.
        fragments.add(new CloudWatermarkFragment());

        UseRecentWaterMarkFragment recentFragment = new UseRecentWaterMarkFragment();
        recentFragment.setListener(this);
        fragments.add(recentFragment);

        // (length + 1) / 2 keeps neighbouring pages alive: 3 tabs give a limit of 2, and 2 tabs
        // give 1.
        binding.viewPager.setOffscreenPageLimit((tabTitles.length + 1) / 2);
        setupPagerAdapter(fragments);
        binding.tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Tabs are created from the pager's titles after the adapter is set and before the
        // custom-view loop, which expects getTabAt(i) for every title.
        binding.tabLayout.setupWithViewPager(binding.viewPager);

        // The starting index is chosen before the custom tab views are built, so the loop can
        // highlight that tab and set groupShareSelected.
        initSelectedTab();
        binding.viewPager.setCurrentItem(selectedTabIndex, true);

        //初始化自定义Tab布局

        for (int i = 0; i < binding.tabLayout.getTabCount(); i++) {

            // Each tab gets an inflated custom view. Its binding carries the label, the badge
            // count, a visible flag that marks the group-share tab, and the highlight state.
            View tabView = LayoutInflater.from(getContext()).inflate(R.layout.tab_group, null);
            ExperienceBindingBase tabGroupBinding = DataBindingUtil.bind(tabView);
            tabGroupBinding.setText(tabTitles[i]);
            // Count 0 is set only on the group-share tab while the stored badge flag is on. Every
            // other case gets -1, the same value written when that tab is opened or when the count
            // fails.
            if (PrefsStore.WorkGroupSettings.hasGroupWatermarkBadge() && TextUtils.equals(tabTitles[i], getString(R.string.group_share))) {
                tabGroupBinding.setCount(0);
            } else {
                tabGroupBinding.setCount(-1);
            }

            // The visible flag is the only marker the tab listeners and updateTabBadges use to
            // recognise the group-share tab, because they match by binding and not by title.
            if (TextUtils.equals(tabTitles[i], getString(R.string.group_share))) {
                tabGroupBinding.setVisible(true);
            } else {
                tabGroupBinding.setVisible(false);
            }
            //设置默认选中
            binding.tabLayout.getTabAt(i).setCustomView(tabView);
            if (i == selectedTabIndex) {
                if (TextUtils.equals(tabTitles[i], getString(R.string.group_share))) {
                    groupShareSelected = true;
                    DebugLog.logWithCaller("tabIndex", "==tabIndex=" + groupShareSelected);
                }
                tabGroupBinding.setHighlighted(true);
            } else {
                tabGroupBinding.setHighlighted(false);
            }
        }

        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Each page change records which screen hosts the panel and sends a tracking click
                // with the new tab's title.
                if (getActivity() instanceof PreviewActivity)
                    pageSource = "cameraPage";
                else pageSource = "editPage";

                WatermarkTabs.WatermarkTracker.trackClick(tabTitles[position]);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        updateListHeight();

        binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab == null) {
                    return;
                }
                View selectView = tab.getCustomView();
                if (selectView == null) {
                    return;
                }
                ExperienceBindingBase binding = DataBindingUtil.getBinding(selectView);
                binding.setHighlighted(true);


                // Opening the group-share tab clears its badge in both the view and prefs, and
                // writes 0 to key_group_water_choose. Any other tab clears groupShareSelected.
                if (binding.getVisible()) {
                    groupShareSelected = true;
                    DebugLog.logWithCaller("tabIndex", "==tabIndex=" + groupShareSelected);
                    binding.setCount(-1);
                    PrefsStore.WorkGroupSettings.setGroupWatermarkBadge(false);
                    DataStores.INSTANCE.put("key_group_water_choose", ProcessLifecycleOwner.get(), Integer.class, 0);

                } else {
                    groupShareSelected = false;
                    DebugLog.logWithCaller("tabIndex", "==tabIndex=" + groupShareSelected);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

                if (tab == null) {
                    return;
                }
                View selectView = tab.getCustomView();
                if (selectView == null) {
                    return;
                }
                ExperienceBindingBase binding = DataBindingUtil.getBinding(selectView);
                // Only the highlight is reset; the badge and groupShareSelected are left to
                // onTabSelected for the newly chosen tab.
                binding.setHighlighted(false);
                DebugLog.logWithCaller("water", "==tabIndex=" + selectedTabIndex);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                DebugLog.logWithCaller("water", "==tabIndex=" + selectedTabIndex);
            }
        });

        // Any change to the red-number key triggers a fresh count from the database, and the value
        // it delivers is not used. The observation ends with the view lifecycle.
        DataStores.INSTANCE.observe(StoreKey.valueOf("key_group_water_red_num", ProcessLifecycleOwner.get()), Integer.class, this::loadRedNumber, getViewLifecycleOwner());

    }

    /**
     * Shows abandonOtherWaterMarkTv only while the group page is visible to the user and is
     * loading. A load reported while another page is shown hides the view.
     */
    private void dispatchLoading(Boolean loading) {
        loading = groupFragment.getUserVisibleHint() && loading;
        getView().findViewById(R.id.abandonOtherWaterMarkTv).setVisibility(loading ? View.VISIBLE : View.GONE);
    }


    private void loadRedNumber(Integer redNumber) {
        // The count runs through RxUtil's schedulers, and the result or the error updates the
        // group-share badge. The cast to int expects the Integer that countUnreadWaterMarks emits.
        RxUtil.applySchedulers(Observable.create(WatermarkListFragment::countUnreadWaterMarks)).subscribe(total -> updateTabBadges((int) total), e -> onRedNumberError(e));
    }


    /**
     * 计算未读群水印总数
     */
    private static void countUnreadWaterMarks(@NonNull ObservableEmitter emitter) throws Exception {
        // A failed DAO read is swallowed and leaves the empty list, which gives a total of 0.
        List<TemplateInfoEntity> entities = new ArrayList<>();
        try {
            entities = StoreLocator.getService(WorkGroupDao.class).getAll();
        } catch (Exception e) {
            //不处理
        }
        // Sums getSortOrder over all stored templates, e.g. 3 + 0 + 5 = 8. Only a positive total
        // is emitted and onComplete is never called, so a total of 0 leaves the badges as they
        // were.
        int total = 0;
        for (TemplateInfoEntity entity : entities) {
            total += entity.getSortOrder();
        }
        if (total > 0) {
            emitter.onNext(total);
        }
    }

    /**
     * Any error in the count writes -1, the no-badge value used when the tabs are created.
     */
    private void onRedNumberError(Throwable e) throws Exception {
        updateTabBadges(-1);
    }

    /**
     * 更新Tab角标
     */

    private void updateTabBadges(int total) {
        //更新tab的角标
        int tabCount = binding.tabLayout.getTabCount();
        // Only the tab whose binding is marked visible is updated, and totals above 99 are capped,
        // so 150 shows as 99.
        for (int i = 0; i < tabCount; i++) {
            TabLayout.Tab tab = binding.tabLayout.getTabAt(i);
            if (tab != null && tab.getCustomView() != null) {
                ExperienceBindingBase tabGroupBinding = DataBindingUtil.getBinding(tab.getCustomView());
                if (tabGroupBinding != null && tabGroupBinding.getVisible()) {
                    if (total > 99) {
                        tabGroupBinding.setCount(99);
                    } else {
                        tabGroupBinding.setCount(total);
                    }

                }
            }
        }
    }


    /**
     * 设置默认选中tab
     */
    private void initSelectedTab() {
        // Rules apply in order and later ones win: a base choice from the saved group selection or
        // the recent-use record, then the fromGroupStatus6 override, then a one-time saved index,
        // and finally a clamp to the valid range.
        try {
            WatermarkContent content = PrefsStore.WorkGroupSettings.getGroupWatermarkSelect();
            if (content == null) {
                // With three tabs the default is the middle tab (1). If the recent record of the
                // last selected watermark has useCount equal to the RECENT index, the last tab (2)
                // is chosen instead.
                if (tabTitles.length == 3) {
                    //三个tab时默认选中第二个tab，上次使用的水印来自最近使用时选中最近使用tab
                    UseRecentWaterMarkEntity recentWatermarkEntity = WatermarkHelper.getRecentWatermarkEntity(WatermarkHelper.getSelectedBaseIdPref());
                    if (recentWatermarkEntity != null) {
                        selectedTabIndex = recentWatermarkEntity.useCount == UseRecentWaterMarkEntity.FromType.RECENT.index ? tabTitles.length - 1 : 1;
                    } else {
                        selectedTabIndex = 1;
                    }
                } else if (tabTitles.length == 2) {
                    // With two tabs the default is 0, or 1 when the record is marked RECENT.
                    UseRecentWaterMarkEntity recentWatermarkEntity = WatermarkHelper.getRecentWatermarkEntity(WatermarkHelper.getSelectedBaseIdPref());
                    if (recentWatermarkEntity != null) {
                        selectedTabIndex = recentWatermarkEntity.useCount == UseRecentWaterMarkEntity.FromType.RECENT.index ? tabTitles.length - 1 : 0;
                    } else {
                        selectedTabIndex = 0;
                    }
                } else {
                    // For other lengths the index changes only for a group watermark change that
                    // has a known id while a group id is set; otherwise it keeps its earlier
                    // value.
                    WaterMarkChange waterMarkChange = PrefsStore.getWaterMarkChange();
                    if (!PrefsStore.WorkGroupSettings.getGroupId().isEmpty() && waterMarkChange.getGroupWaterMark() && waterMarkChange.getWaterMarkId() != null) {
                        UseRecentWaterMarkEntity recentWatermarkEntity = WatermarkHelper.getRecentWatermarkEntity(waterMarkChange.getWaterMarkId());
                        if (recentWatermarkEntity != null) {
                            selectedTabIndex = recentWatermarkEntity.useCount == UseRecentWaterMarkEntity.FromType.RECENT.index ? tabTitles.length - 1 : 0;
                        }
                    }
                }
                // With no group selection saved, a non-empty group id and no cloud watermark id,
                // the first tab overrides the choice made above.
                if (PrefsStore.WorkGroupSettings.getGroupWatermarkSelect() == null && !TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getGroupId()) && TextUtils.isEmpty(PrefsStore.getCloudWaterMarkId())) {
                    selectedTabIndex = 0;
                }
            } else {
                // A saved group selection starts at tab 0 and moves to the last tab only if the
                // recent-use record for that group and id is marked RECENT.
                selectedTabIndex = 0;
                UseRecentWaterMarkDao useRecentWaterMarkDao = StoreLocator.getService(UseRecentWaterMarkDao.class);
                UseRecentWaterMarkEntity recentWatermarkEntity = useRecentWaterMarkDao.findByGroupAndMarkId(content.getGroupId(), content.getId());
                if (recentWatermarkEntity != null) {
                    selectedTabIndex = recentWatermarkEntity.useCount == UseRecentWaterMarkEntity.FromType.RECENT.index ? tabTitles.length - 1 : selectedTabIndex;
                }
            }
            //从 fromGroupStatus6 进入时默认选中第一个tab
            if (tabTitles.length == 3 && TextUtils.equals(sourceStatus, "fromGroupStatus6")) {
                selectedTabIndex = 0;
            }
            //使用一次性保存的tab位置，用后清除
            int tabIndex = PrefsStore.getSelectedTopTabIndex();
            // A stored index other than -1 overrides everything above, and it is reset to -1 so it
            // applies only once.
            if (tabIndex != -1) {
                selectedTabIndex = tabIndex;
                PrefsStore.setSelectedTopTabIndex(-1);
            }
            // Clamps the index so that setCurrentItem and the tab loop stay in range: with three
            // tabs a stored 5 becomes 2 and -3 becomes 0.
            if (selectedTabIndex < 0) {
                selectedTabIndex = 0;
            } else if (selectedTabIndex >= tabTitles.length) {
                selectedTabIndex = tabTitles.length - 1;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void setupPagerAdapter(List<Fragment> fragmentList) {
        // The child fragment manager keeps the pages inside this dialog's fragment, and the
        // adapter holds the same list object as fragments.
        binding.viewPager.setAdapter(new WatermarkPagerAdapter(getChildFragmentManager(), fragmentList));

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the tab layout and the adapter releases the pages before the view goes. The
        // current cloud watermark id is then recorded as used, and the page list is cleared so the
        // next onViewCreated starts empty.
        if (binding.viewPager != null) {
            binding.tabLayout.setupWithViewPager(null);
            binding.viewPager.setAdapter(null);
        }
        WatermarkDataProcessor.getInstance().recordWatermarkUsed(PrefsStore.getCloudWaterMarkId());
        fragments.clear();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the register in onResume, so closeSelf receives events only while the panel
        // is resumed.
        EventBus.getDefault().unregister(this);

    }

    @Override
    protected Class<? extends BaseViewModel2> bindData() {
        return WatermarkGroupViewModel.class;
    }

    @Override
    protected boolean isNoDimDialog() {
        return true;
    }

    @Override
    protected int getDialogType() {
        return 1;
    }

    @Override
    protected BaseViewModel2 createViewModel() {
        return new WatermarkGroupViewModel();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_water_mark_classification;
    }


    @Override
    public void onStart() {
        super.onStart();
        // The cast expects the base class to create a BottomSheetDialog; the behaviour is read
        // from its design_bottom_sheet container.
        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        if (dialog != null) {
            dialog.setOnCancelListener(this::onSheetCancelled);
            FrameLayout bottomSheet = dialog.getDelegate().findViewById(R.id.design_bottom_sheet);

            if (bottomSheet != null) {
                BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                if (sheetCallback != null) {
                    behavior.removeBottomSheetCallback(sheetCallback);
                }
                sheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
                    @Override
                    public void onStateChanged(@NonNull View bottomSheet, int newState) {
                        sheetState = newState;
                        // Dragging the sheet to hidden is tracked here, and sheetState keeps the
                        // value for onSheetCancelled.
                        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                            WatermarkTabs.WatermarkTracker.trackClick("pullDonwtoClose");

                        }
                    }

                    @Override
                    public void onSlide(@NonNull View bottomSheet, float slideOffset) {

                    }
                };
                behavior.addBottomSheetCallback(sheetCallback);
            }
        }

    }

    private void onSheetCancelled(DialogInterface dialogInterface) {
        // A cancel while the sheet is not hidden is tracked as mantle, so a drag-to-close is not
        // counted twice.
        if (sheetState != BottomSheetBehavior.STATE_HIDDEN) {
            WatermarkTabs.WatermarkTracker.trackClick("mantle");

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        // WaterMarkSwitch stays disabled from resume until onDismiss turns it back on.
        WaterMarkSwitch.INSTANCE.setEnabled(false);
        // Logs the performance counter that the constructor refreshed, once its value is
        // delivered.
        ServiceRegistry.INSTANCE.getPerformanceService().getCount("waterMarkList").asValue().observe(new Consumer<Long>() {
            @Override
            public void accept(Long millis) {
                ServiceRegistry.INSTANCE.getLogService().logInfo(TAG, "waterMarkList attach contexnt to resume time = " + millis + " ms");

            }
        });

    }


    @Override
    protected BindingModel getBindingViewModel() {
        // The close, clear and search actions are returned to the base class as the binding model.
        return new WatermarkPanelCallback() {
            @Override
            public void closeSheet() {
                WatermarkTabs.WatermarkTracker.trackClick("close");
                WatermarkListFragment.this.dismiss();
            }

            @Override
            public void clearWatermark() {
                WatermarkTabs.WatermarkTracker.trackClick("clearWatermark");

                boolean isInPreviewPage = getActivity() instanceof PreviewActivity;
                // Both branches reset the plain and cloud watermark names to none. Only a saved
                // group selection also clears that selection, passes its group id to
                // saveWatermarkChoice and refreshes the item marked on the group page.
                WatermarkContent selectedContent = PrefsStore.WorkGroupSettings.getGroupWatermarkSelect();
                if (selectedContent != null) {
                    PrefsStore.WorkGroupSettings.setGroupWatermarkSelect((WatermarkContent) null);
                    PrefsStore.setWaterMarkNameAndId("water_mark_des_none", "");
                    PrefsStore.setCloudWaterMarkNameAndId("", "");
                    WatermarkHelper.saveWatermarkChoice("", "", selectedContent.getGroupId(), false);
                    if (groupFragment != null) {
                        groupFragment.refreshSelectedItem();
                    }
                } else {
                    PrefsStore.setWaterMarkNameAndId("water_mark_des_none", "");
                    PrefsStore.setCloudWaterMarkNameAndId("", "");
                    WatermarkHelper.saveWatermarkChoice("", "", "", false);
                }
                // After prefs are reset, the view model is told the choice is none and its
                // selection is cleared. The host activity then updates the watermark if it
                // implements the listener.
                viewModel.onWaterMarkChanged("water_mark_des_none");
                viewModel.clearSelection();
                if (getActivity() instanceof WatermarkActionListener) {
                    ((WatermarkActionListener) getActivity()).updateWaterMark();
                }
            }

            /**
             * 打开水印搜索
             */
            @Override
            public void openSearch() {
                WatermarkTabs.WatermarkTracker.trackClick("searchWatermark");

                // Once the search dialog is created it gets onSearchResult as its item handler.
                UiUtils.showBottomSheetConfigured(requireActivity(), WatermarkSearchDialog.class, "SearchWM", this::onSearchDialogCreated);
            }

            private void onSearchDialogCreated(WatermarkSearchDialog dialog) {
                dialog.setOnItemSelected(this::onSearchResult);
            }

            private Unit onSearchResult(Integer status) {
                // Status 0 closes this panel as well, and other statuses leave it open; the null
                // return satisfies the Unit-typed callback.
                if (status == 0) {
                    WatermarkListFragment.this.dismiss();
                }
                return null;
            }
        };
    }

    @Override
    public void onComplete() {
        viewModel.clearSelection();
    }

    private void updateListHeight() {
        try {
            int width = getContext().getResources().getDisplayMetrics().widthPixels;

            int height = getContext().getResources().getDisplayMetrics().heightPixels;

            // This ratio is only logged; computeListHeight repeats the same calculation to pick
            // the height.
            BigDecimal bigDecimal = new BigDecimal((float) height / width);
            double screenRatio = bigDecimal.setScale(2, RoundingMode.HALF_UP).doubleValue();

            bigDecimal = BigDecimal.valueOf(16.f / 9.f);
            double ratio_16_9 = bigDecimal.setScale(2, RoundingMode.HALF_UP).doubleValue();

            Logger.INSTANCE.logInfo(TAG, "screenRatio = " + screenRatio + ", ratio_16_9 = " + ratio_16_9);

            // pageType is sent with the entry event: the configured list ratio as text when it is
            // positive, otherwise onlineType.
            String pageType = "onlineType";

            if (PrefsStore.getWatermarkListRatio() > 0.0f) {
                pageType = String.valueOf(PrefsStore.getWatermarkListRatio());
            }

            binding.viewPager.getLayoutParams().height = computeListHeight();

            // The stored height adds 54dp to the pager height. If computeListHeight returned
            // WRAP_CONTENT (-2), the stored value is 54dp minus 2 pixels.
            int groupShareListHeight = binding.viewPager.getLayoutParams().height + CommonUtils.DensityUtil.dpToPx(getContext(), 54f);

            DataStores.INSTANCE.put("key_watermark_list_height", ProcessLifecycleOwner.get(), Integer.class, groupShareListHeight);
            ServiceLocator.getInstance(LogService.class).logEvent("enter_watermark_classification_list", new JsonHelper.JsonBuilder().put("pageType", pageType).getJson());

        } catch (Exception e) {
            // Any failure, such as a null context, is only logged and the pager keeps its layout
            // height.
            Logger.INSTANCE.logInfo(TAG, e.toString());
        }
    }

    private int computeListHeight() {
        int width = getContext().getResources().getDisplayMetrics().widthPixels;
        int height = getContext().getResources().getDisplayMetrics().heightPixels;
        // The ratio height/width is rounded to two places and compared with 16:9, which also
        // rounds to 1.78. For example, 1080x2400 gives 2.22, which is over the limit, and
        // 1080x1920 gives 1.78, which is not.
        BigDecimal bigDecimal = new BigDecimal((float) height / width);
        double screenRatio = bigDecimal.setScale(2, RoundingMode.HALF_UP).doubleValue();
        bigDecimal = BigDecimal.valueOf(16.f / 9.f);
        double ratio_16_9 = bigDecimal.setScale(2, RoundingMode.HALF_UP).doubleValue();
        Logger.INSTANCE.logInfo(TAG, "screenRatio = " + screenRatio + ", ratio_16_9 = " + ratio_16_9);
        // A positive configured ratio takes priority: real display height times the ratio, minus
        // 54dp. For example, 2400 px × 0.5 = 1200, minus 162 px at density 3, gives 1038.
        if (PrefsStore.getWatermarkListRatio() > 0.0f) {
            WindowManager manager = (WindowManager) requireActivity().getSystemService(Context.WINDOW_SERVICE);
            Point point = new Point();
            if (manager != null) {
                manager.getDefaultDisplay().getRealSize(point);
                return Double.valueOf(point.y * PrefsStore.getWatermarkListRatio()).intValue() - CommonUtils.DensityUtil.dpToPx(getContext(), 54f);
            }

        } else if (screenRatio > ratio_16_9) {
            // Screens taller than 16:9 get a fixed 284dp list. Other screens, and the case with no
            // WindowManager, fall back to WRAP_CONTENT.
            return CommonUtils.DensityUtil.dpToPx(getContext(), 284f);

        }
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeSelf(String from) {
        // Receives any String posted on the default EventBus, on the main thread; only
        // closeWMListWhenUseSharedWM dismisses the panel.
        if (TextUtils.equals(from, "closeWMListWhenUseSharedWM")) {
            dismiss();
        }
    }

    /**
     * No-op callback given to the group page for its visibility changes.
     */
    private static void ignoreVisibility(Boolean visible) {

    }

    /**
     * State pager adapter over page instances built in advance; only the current page is resumed.
     */
    private static class WatermarkPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
        private List<Fragment> pageFragments;

        public WatermarkPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.pageFragments = fragmentList;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance instead of creating one, so each position maps straight
            // to the list order.
            return pageFragments.get(position);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            // The count comes from the static titles and not from the page list, so the page list
            // has to hold at least as many pages as there are titles.
            return tabTitles.length;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes every page count as changed on a data-set change, so all pages
            // are rebuilt.
            return POSITION_NONE;
        }

    }


}
