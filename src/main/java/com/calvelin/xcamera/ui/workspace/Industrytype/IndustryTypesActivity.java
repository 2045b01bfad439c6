/*
 * Shows the industry type picker and returns the user's choice to the caller as an activity
 * result. The data comes from the intent, or, when the screen is opened from group info, from a
 * network request keyed by the stored group id. updateIndustryView then either builds the list or
 * shows an empty layout with a retry action. setupIndustryList marks and expands the entry
 * matching the incoming code. A click on a leaf group or on a sub-type puts that bean in the
 * result under _industry_type_choose_data and finishes. Expanding a group collapses the others and
 * scrolls to it after a short delay.
 */
package com.calvelin.xcamera.ui.workspace.Industrytype;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Observer;

import com.orhanobut.logger.Logger;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.mvvm.RequestObserver;
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity;
import com.calvelin.xcamera.data.model.bean.workgroup.IndustryTypeData;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.ui.workgroup.WorkGroupApi;
import com.calvelin.xcamera.util.ToastUtils;

import java.util.List;

import xhey.com.network.model.BaseResponse;

public class IndustryTypesActivity extends BaseActivity {
    /**
     * Intent extra flag; when true, onCreate fetches the list from the network instead of showing
     * the intent data.
     */
    public static final String INDUSTRY_FROM_GROUP_INFO = "_industry_from_group_info";
    private ExpandableListView industryListView;
    private IndustryTypeData industryTypeData;
    private LinearLayout emptyLayout;
    private AppCompatTextView retryText;

    //团队信息跳转界面
    private boolean fromGroupInfo = false;
    private WorkGroupApi workGroupApi;
    /**
     * Code of the current selection, compared with group and sub-type codes in setupIndustryList.
     */
    private String typeCode;

    private List<IndustryTypeData.IndustryTypesBean> industryTypes;
    private IndustryTypeAdapter industryAdapter;
    private AppCompatImageView backButton;
    /**
     * Mirrors the API's loading state. True hides the keyboard and shows the loading dialog, false
     * dismisses it, and null is logged and treated as not loading.
     */
    private Observer<Boolean> loadingObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean isLoading) {
            if (isLoading == null) {
                dismissLoading();
                Logger.t(getClass().getSimpleName()).d("isLoading == null");
                return;
            }
            if (isLoading) {
                hideKeyboard();
                showLoading();
            } else {
                dismissLoading();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_industry_type);
        industryTypeData = getIntent().getParcelableExtra("_industry_type_choose");
        typeCode = getIntent().getStringExtra("_industry_type_choose_code");
        fromGroupInfo = getIntent().getBooleanExtra(INDUSTRY_FROM_GROUP_INFO, false);
        initViews();
        bindClickListeners();
        // When the screen is opened from group info, the list is fetched and the intent data is
        // replaced on success; otherwise the intent data is shown at once.
        if (fromGroupInfo) {
            workGroupApi = new WorkGroupApi();
            workGroupApi.getLoadingState().observe(IndustryTypesActivity.this, loadingObserver);
            loadIndustryTypes();
        } else {
            updateIndustryView();
        }
    }

    /**
     * Data with at least one type builds the list; anything else shows the empty layout. In that
     * case a WorkGroupApi is created and observed, so loadIndustryTypes, which the retry action
     * calls, has an API even when the screen was not opened from group info.
     */
    private void updateIndustryView() {
        if (industryTypeData != null && industryTypeData.getIndustryTypes().size() > 0) {
            setupIndustryList();
            emptyLayout.setVisibility(View.GONE);
            industryListView.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            industryListView.setVisibility(View.GONE);
            workGroupApi = new WorkGroupApi();
            workGroupApi.getLoadingState().observe(IndustryTypesActivity.this, loadingObserver);

        }
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(this::onBackClick);
        retryText.setOnClickListener(this::onRetryClick);
    }

    private void onBackClick(View view) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);

    }

    private void onRetryClick(View view) {
        loadIndustryTypes();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);

    }

    //设置层级列表
    private void setupIndustryList() {
        if (industryTypeData != null && industryTypeData.getIndustryTypes().size() > 0) {
            industryTypes = industryTypeData.getIndustryTypes();
            industryAdapter = new IndustryTypeAdapter(industryTypes);
            industryListView.setAdapter(industryAdapter);
            // Removes the list's built-in indicator, because the adapter draws its own arrow or
            // selected mark.
            industryListView.setGroupIndicator(null);
            // The adapter forwards expansion events here, where other groups are collapsed and the
            // list scrolls.
            industryAdapter.setOnGroupExpandedListener(this::onGroupExpanded);
            industryListView.setOnGroupClickListener(this::onGroupClick);
            industryListView.setOnChildClickListener(this::onChildClick);
            if (!TextUtils.isEmpty(typeCode)) {
                // MIN_VALUE means no match was found, in which case nothing is redrawn or
                // expanded.
                int itemChecked = Integer.MIN_VALUE;
                // 子类型匹配后继续查找后面的分组，分组编码匹配时停止
                for (int i = 0; i < industryTypeData.getIndustryTypes().size(); i++) {
                    // A group whose own code matches ends the search. It is marked checked only
                    // when it is a leaf, because groups with sub-types show an arrow instead of a
                    // mark.
                    if (TextUtils.equals(industryTypeData.getIndustryTypes().get(i).getCode(), typeCode)) {
                        if (industryTypeData.getIndustryTypes().get(i) != null && (industryTypeData.getIndustryTypes().get(i).getSubTypes() == null || industryTypeData.getIndustryTypes().get(i).getSubTypes().size() == 0)) {
                            industryTypeData.getIndustryTypes().get(i).setChecked(true);
                        }
                        itemChecked = i;
                        break;
                    } else {
                        // When the group code differs, its sub-types are scanned. The inner break
                        // leaves only the sub-type loop, so later groups are still searched and a
                        // later match overwrites itemChecked. Example: with typeCode B2 and groups
                        // A [A1] and B [B1, B2], group 0 finds nothing, then group 1 checks B2 and
                        // sets itemChecked to 1, so group 1 is expanded.
                        if (industryTypeData.getIndustryTypes().get(i).getSubTypes() != null && industryTypeData.getIndustryTypes().get(i).getSubTypes().size() > 0) {
                            for (IndustryTypeData.IndustryTypesBean.SubTypesBean subTypesBean : industryTypeData.getIndustryTypes().get(i).getSubTypes()) {
                                if (TextUtils.equals(typeCode, subTypesBean.getCode())) {
                                    subTypesBean.setChecked(true);
                                    itemChecked = i;
                                    break;
                                }
                            }
                        }
                        continue;
                    }
                }
                if (itemChecked != Integer.MIN_VALUE) {
                    // Redraws so the new checked flags appear, then expands the matched group
                    // without animation.
                    industryAdapter.notifyDataSetChanged();
                    industryListView.expandGroup(itemChecked, false);
                }
            }
        }
    }

    /**
     * 展开分组时折叠其他分组并滚动到该分组
     */
    private void onGroupExpanded(int groupPosition) {

        // 先折叠其他组
        collapseOtherGroups(groupPosition);
        // The scroll is posted on the list with a 150 ms delay, so it runs on a later pass of the
        // main thread, after the collapse calls have returned.
        industryListView.postDelayed(() -> {
            scrollToGroup(groupPosition);

        }, 150);

    }

    //滚动到该分组
    private void scrollToGroup(int groupPosition) {
        // Uses the group index as the flat list position; the two agree while every other group is
        // collapsed, which collapseOtherGroups has just done.
        industryListView.smoothScrollToPosition(groupPosition);
    }


    //分组点击，没有子类型时直接返回该分组
    private boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

        // The expansion state is read before the list applies its default toggle, which still
        // happens because this method returns false.
        boolean isGroupExpanded = parent.isGroupExpanded(groupPosition);
        // 切换箭头方向
        industryAdapter.updateIndicator(groupPosition, isGroupExpanded);

        // A leaf group is itself the selection, so it becomes the result bean and the screen
        // closes. Groups with sub-types fall through and only expand or collapse.
        if (industryTypes.get(groupPosition) != null && (industryTypes.get(groupPosition).getSubTypes() == null || industryTypes.get(groupPosition).getSubTypes().size() == 0)) {
            Intent intent = new Intent();
            intent.putExtra("_industry_type_choose_data", industryTypes.get(groupPosition));
            setResult(RESULT_OK, intent);
            finish();
        }

        SensorsDataAutoTrackHelper.trackExpandableListViewOnGroupClick(parent, v, groupPosition);
        return false;
    }

    //选择result
    private boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        Intent intent = new Intent();
        // The chosen sub-type bean becomes the result, under the same key used for leaf groups.
        intent.putExtra("_industry_type_choose_data", industryTypes.get(groupPosition).getSubTypes().get(childPosition));
        setResult(RESULT_OK, intent);
        finish();
        SensorsDataAutoTrackHelper.trackExpandableListViewOnChildClick(parent, v, groupPosition, childPosition);
        return false;
    }

    private void initViews() {
        industryListView = findViewById(R.id.exlIndustryTypes);
        backButton = findViewById(R.id.aivBack);
        emptyLayout = findViewById(R.id.llEmpty);
        retryText = findViewById(R.id.actvRetry);
    }


    private void loadIndustryTypes() {
        // Requests types for the group id stored in preferences, using the workGroupApi that
        // onCreate or updateIndustryView creates.
        workGroupApi.requestIndustryTypes(PrefsStore.WorkGroupSettings.getGroupId(),
                new RequestObserver<BaseResponse<IndustryTypeData>>(workGroupApi, true) {
                    @Override
                    public void onSuccess(BaseResponse<IndustryTypeData> response) {
                        super.onSuccess(response);
                        // Only a response with data replaces the current data and refreshes the
                        // view; a response without data shows only an error toast.
                        if (response != null &&  response.data != null){
                            industryTypeData = response.data;
                            updateIndustryView();
                        }else {
                            ToastUtils.showToastResId(R.string.net_work_data_error);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        ToastUtils.showToastResId(R.string.net_work_data_error);
                        // After a failure the view is refreshed with whatever data is already
                        // held, which shows the empty layout when there is none.
                        updateIndustryView();
                    }
                });
    }


    // 折叠其他展开的组
    private boolean collapseOtherGroups(int currentGroup) {
        // Collapses every expanded group except currentGroup and returns true only if each
        // collapse call returned true.
        boolean success = true;
        for (int i = 0, count = industryListView.getExpandableListAdapter().getGroupCount(); i < count; i++) {
            if (i != currentGroup && industryListView.isGroupExpanded(i)) {
                success &= industryListView.collapseGroup(i);
            }
        }
        return success;
    }

}
