/*
 * Lets the user rename the current work group. The field is prefilled from WorkGroupManager's
 * group key, input is limited by two filters, and the confirm view sends the name through
 * WorkGroupSettingModel. The model's callback picks the outcome by status code. Status 0 stores
 * the new name in PrefsStore, in WorkGroupManager and in the cached Room row, logs an analytics
 * event and closes the activity; -3, -9 and -10 open group dialogs. The keyboard is raised 300 ms
 * after the view is created.
 */
package com.calvelin.xcamera.ui.workspace;

import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.StoreLocator;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.android.framework.log.JsonHelper;
import com.calvelin.android.framework.services.LogService;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.mvvm.fragment.BaseFragment;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.room.dao.WorkGroupDao;
import com.calvelin.xcamera.room.entity.TemplateInfoEntity;
import com.calvelin.xcamera.util.ToastUtils;
import com.calvelin.xcamera.util.textfilter.ChineseCharWeightFilter;
import com.calvelin.xcamera.ui.workspace.department.BaseAddDialog.InvalidCharFilter;

import xhey.com.common.utils.CommonUtils.KeyboardUtil;
public class GroupNameEditFragment extends BaseFragment {

    private AppCompatEditText groupNameInput;
    private AppCompatTextView inviteWorkView;
    private AppCompatImageView backButton;
    private WorkGroupSettingModel workSettingModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both ids are read from WorkGroupManager once, when the fragment is created, and passed
        // to the model.
        workSettingModel = new WorkGroupSettingModel(WorkGroupManager.getInstance().getUserId(), WorkGroupManager.getInstance().getGroupId());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_work_setting_group_edit, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        groupNameInput = view.findViewById(R.id.atv_group_name);
        inviteWorkView = view.findViewById(R.id.atv_invite_work);
        backButton = view.findViewById(R.id.aiv_back);
        groupNameInput.setText(WorkGroupManager.getInstance().getGroupKey());
        // Puts the cursor after the prefilled name so typing appends; for example, a 6-character
        // name puts it at index 6.
        groupNameInput.setSelection(groupNameInput.getText().length());
        // Filters run in array order: the weight filter with a limit of 32 goes first, then
        // InvalidCharFilter sees whatever it let through.
        groupNameInput.setFilters(new InputFilter[]{new ChineseCharWeightFilter(32), new InvalidCharFilter()});
        inviteWorkView.setOnClickListener(v -> {
            // The blank check trims, so "   " is rejected with a toast, but the text sent in the
            // else branch is untrimmed.
            if (TextUtils.isEmpty(groupNameInput.getText().toString().trim())) {
                ToastUtils.showToastResId(R.string.group_name_no_empty);
            } else {
                workSettingModel.changeWorkGroupName(groupNameInput.getText().toString(), workStatus -> {
                    // A null status means the request failed: only a toast is shown and the screen
                    // stays open.
                    if (workStatus == null) {
                        ToastUtils.showToastResId(R.string.net_work_data_error);
                        return;
                    }
                    // Runs for every non-null status before the branches below, so login-failure
                    // handling happens even when another branch also reacts.
                    WorkGroupManager.getInstance().handleLoginFailure(workStatus.getStatus(), getActivity());
                    // Success also needs an attached activity; if the fragment was detached
                    // meanwhile, none of the stores below are updated.
                    if (workStatus.getStatus() == 0 && null != getActivity()) {
                        ToastUtils.showToastResId(R.string.change_succeed);
                        // finish() only schedules the close, so the input field can still be read
                        // for the updates that follow.
                        getActivity().finish();
                        PrefsStore.WorkGroupSettings.setGroupName(groupNameInput.getText().toString());
                        WorkGroupManager.getInstance().setGroupKey(groupNameInput.getText().toString());
                        WorkGroupManager.getInstance().setQuitHandled(true);
                        // Looks up the cached row by the current group id and, only when one
                        // exists, writes the new text into it and saves it.
                        TemplateInfoEntity entity = StoreLocator.getService(WorkGroupDao.class).getByGroupId(WorkGroupManager.getInstance().getGroupId());
                        if (entity != null) {
                            entity.groupId = groupNameInput.getText().toString();
                            StoreLocator.getService(WorkGroupDao.class).update(entity);
                        }
                        JsonHelper.JsonBuilder paramsCreateGroup = new JsonHelper.JsonBuilder();
                        paramsCreateGroup.put("editPlace", "settingPage");
                        paramsCreateGroup.put("groupID", WorkGroupManager.getInstance().getGroupId());
                        ServiceLocator.getInstance(LogService.class).logEvent("workgroup_edit_groupname_done", paramsCreateGroup.getJson());
                    } else if (workStatus.getStatus() == -3 || workStatus.getStatus() == -9) {
                        WorkGroupManager.getInstance().showQuitGroupDialog(getActivity());
                    } else if (workStatus.getStatus() == -10) {
                        WorkGroupManager.getInstance().showNotInGroupDialog(getActivity(), getString(R.string.had_no_mange_right));
                    }
                });
            }
            // Tracking runs for every click, including the rejected empty-name case.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        backButton.setOnClickListener(v -> {
            getActivity().finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Delayed 300 ms after view creation; showKeyboard then makes the field focusable and
        // requests focus.
        groupNameInput.postDelayed(this::showKeyboard, 300L);
    }

    private void showKeyboard() {
        KeyboardUtil.showKeyboard(getContext(), groupNameInput);
        groupNameInput.setFocusable(true);
        groupNameInput.setFocusableInTouchMode(true);
        groupNameInput.requestFocus();
    }
}
