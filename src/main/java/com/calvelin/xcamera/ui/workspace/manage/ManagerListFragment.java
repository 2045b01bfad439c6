/*
 * Shows the workgroup's managers in a read-only vertical list. onCreate builds a ManageRequester
 * from the ids WorkGroupManager holds at that moment, onViewCreated attaches the adapter and
 * starts the admin-list request, and showManagerList turns the result's status into list rows, a
 * dialog or a toast.
 */
package com.calvelin.xcamera.ui.workspace.manage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.mvvm.fragment.BaseFragment;
import com.calvelin.xcamera.data.model.bean.manage.GroupMemberBean;
import com.calvelin.xcamera.data.model.bean.manage.ManagerList;
import com.calvelin.xcamera.ui.workspace.WorkGroupManager;
import com.calvelin.xcamera.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ManagerListFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private List<GroupMemberBean> members;
    private MemberReadOnlyAdapter adapter;
    private ManageRequester manageRequester;

    private Observer<Boolean> loadingObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(@Nullable final Boolean isLoading) {
            // A null value clears the indicator and logs an error rather than leaving loading
            // shown.
            if (isLoading == null) {
                hideLoading();
                com.orhanobut.logger.Logger.t(this.getClass().getSimpleName()).e("isLoading == null");
                return;
            }

            if (isLoading) {
                // The keyboard is hidden before loading is shown.
                hideKeyboard();
                showLoading();
            } else {
                hideLoading();
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ids are captured once here, so a later change in WorkGroupManager does not reach
        // this requester.
        manageRequester = new ManageRequester(WorkGroupManager.getInstance().getUserId(), WorkGroupManager.getInstance().getGroupId());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params from the container are not applied to the
        // root view.
        return inflater.inflate(R.layout.fragment_workgroup_no_right, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.rv_no_right);
        members = new ArrayList<>();
        adapter = new MemberReadOnlyAdapter(getActivity(), members);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        // The request starts only after the adapter is attached, so showManagerList always has an
        // adapter to fill.
        manageRequester.loadManagerList(getActivity(), (ManageRequester.ManagerListCallback) this::showManagerList);
    }

    private void showManagerList(ManagerList data) {
        // Null comes only from the requester's error path; a response without data never calls
        // back, so no toast appears in that case.
        if (data == null) {
            ToastUtils.showToastResId(R.string.net_work_data_error);
            return;
        }

        // Status 0 with a null admin list, or any status not listed below, leaves the list
        // unchanged with no message.
        if (data.getStatus() == 0 && data.getAdmin_list() != null) {
            adapter.addMembers(data.getAdmin_list());
        } else if (data.getStatus() == -3 || data.getStatus() == -9) {
            WorkGroupManager.getInstance().showQuitGroupDialog(getActivity());
        } else if (data.getStatus() == -10) {
            WorkGroupManager.getInstance().showNotInGroupDialog(getActivity(), getString(R.string.had_no_mange_right));
        }
    }

    /**
     * Stores the role in the fragment's arguments under the "_mange_role" key.
     */
    public static ManagerListFragment newInstance(int mange_role) {

        ManagerListFragment fragment = new ManagerListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("_mange_role", mange_role);
        fragment.setArguments(bundle);
        return fragment;

    }

}
