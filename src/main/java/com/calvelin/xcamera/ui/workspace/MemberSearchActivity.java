/*
 * A search screen over the group's members that filters by nickname as the user types. The member
 * list is read from DataStores under MemberTabFragment.memberBeanKey. A MemberFilter holds that
 * list, and each text change reruns the filter. The matches are pushed into a read-only
 * MemberManageAdapter that starts empty. onCreate must load members and find the views before
 * setupMemberList, because the filter and the text watcher are built from them. Tapping a result
 * reports an event and opens WorkInfoActivity for that member in the current group.
 */
package com.calvelin.xcamera.ui.workspace;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Filter;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.framework.store.DataStores;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity;
import com.calvelin.xcamera.data.model.bean.manage.GroupMemberBean;
import com.calvelin.xcamera.ui.workspace.manage.MemberManageAdapter;
import com.calvelin.xcamera.util.EventReporter;

import java.util.ArrayList;
import java.util.List;

import xhey.com.common.utils.CommonUtils;

public class MemberSearchActivity extends BaseActivity implements View.OnClickListener, MemberManageAdapter.OnItemClickListener {

    private AppCompatEditText searchEditText;
    private AppCompatImageView clearButton;
    private AppCompatTextView cancelButton;
    private RecyclerView memberList;
    private MemberManageAdapter adapter;
    private List<GroupMemberBean> members;
    private MemberFilter filter;
    /**
     * Starts as an empty string, but getStringExtra returns null when the extra is absent, so it
     * can become null.
     */
    private String role = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_search);
        // Read once; the filter keeps this same list reference for all searches.
        members = DataStores.INSTANCE.get(MemberTabFragment.memberBeanKey, List.class);
        try {
            role = getIntent().getStringExtra("role");
        } catch (Exception e) {
        }
        // The view fields must be set before the listeners and the list are wired to them.
        findViews();
        bindClickListeners();
        setupMemberList();
    }

    private void setupMemberList() {
        // Starts with no rows, so nothing shows until a query matches.
        adapter = new MemberManageAdapter(this, new ArrayList<>());
        adapter.setReadOnly(true);
        adapter.setOnItemClickListener(this::onItemClick);
        memberList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        memberList.setAdapter(adapter);
        filter = new MemberFilter(members);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // android.widget.Filter runs performFiltering on a worker thread and
                // publishResults on the main thread, so each keystroke starts an asynchronous
                // search.
                filter.filter(editable);
            }
        });
        // The keyboard is requested 500 ms later through the edit text's message queue rather than
        // during onCreate.
        searchEditText.postDelayed(this::showKeyboard, 500);
    }

    private void showKeyboard() {
        CommonUtils.KeyboardUtil.showKeyboard(TodayApplication.appContext, searchEditText);
    }

    private void bindClickListeners() {
        clearButton.setOnClickListener(this::onClick);
        cancelButton.setOnClickListener(this::onClick);
    }

    private void findViews() {
        searchEditText = findViewById(R.id.aetText);
        clearButton = findViewById(R.id.aivClear);
        cancelButton = findViewById(R.id.atvCancel);
        memberList = findViewById(R.id.rvMemberList);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.atvCancel:
                finish();
                break;
            case R.id.aivClear:
                // setText("") also fires afterTextChanged, which filters with an empty query; the
                // list is emptied directly here as well.
                searchEditText.setText("");
                adapter.setMembers(new ArrayList<>());
                adapter.notifyDataSetChanged();
                break;
            default:
                //do nothing;
        }
        // Every click is tracked, including cancel, which has already called finish.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onItemClick(GroupMemberBean groupMemberBean) {
        // The event carries the current group id and the role from the intent.
        EventReporter.reportGroupContactsClick("groupmember", WorkGroupManager.getInstance().getGroupId(), role);
        WorkInfoActivity.openWorkInfoActivity(this, groupMemberBean.getUser_id(), WorkGroupManager.getInstance().getGroupId(), "");
    }

    private class MemberFilter extends Filter {

        private List<GroupMemberBean> members;

        public MemberFilter(List<GroupMemberBean> members) {
            this.members = members;
        }

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults results = new FilterResults();
            // An empty query returns a FilterResults with no values and does not scan the members.
            if (TextUtils.isEmpty(charSequence.toString())) {
                return results;
            }

            List<GroupMemberBean> filterMembers = new ArrayList<>();
            for (GroupMemberBean groupMemberBean : members) {
                // The match is a substring match that ignores case: for the query "an", the
                // nickname "Zhang" becomes "ZHANG", which contains "AN".
                if (groupMemberBean.getNickname().toUpperCase().contains(charSequence.toString().toUpperCase())) {
                    filterMembers.add(groupMemberBean);
                }
                // Set on each pass, so after the loop they hold the full match list and its count.
                results.values = filterMembers;
                results.count = filterMembers.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults results) {
            // Unchecked cast of the list stored by performFiltering.
            List<GroupMemberBean> filterMembers = (List<GroupMemberBean>) results.values;
            adapter.setMembers(filterMembers);
            adapter.notifyDataSetChanged();
        }
    }
}
