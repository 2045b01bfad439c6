/*
 * Shows a group's member list as rows of avatar, nickname, role label and a delete icon. The
 * icon's visibility depends on the read-only flag, the member's role and whether the member is the
 * signed-in user. Rows are read straight from the members list, so each mutator edits that list in
 * place and then calls notifyDataSetChanged to rebind everything. Taps on the icon or the row body
 * pass the bound bean to OnMemberDelListener or OnItemClickListener, and do nothing while the
 * matching listener is unset.
 */
package com.calvelin.xcamera.ui.workspace.manage;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.data.model.bean.manage.GroupMemberBean;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.ui.editTextTab.TabViewHolder;
import com.calvelin.xcamera.util.GlideRoundTransform;

import java.util.ArrayList;
import java.util.List;

public class MemberManageAdapter extends RecyclerView.Adapter {
    /**
     * The list passed to the constructor is kept by reference, not copied, so clear, add and
     * remove here also change the caller's list.
     */
    private List<GroupMemberBean> members;
    private Context context;
    private OnMemberDelListener memberDelListener;
    private boolean readOnly = false;
    private OnItemClickListener itemClickListener;

    public MemberManageAdapter(Context context,List<GroupMemberBean> members) {
        this.context = context;
        this.members = members;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createMemberHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindMemberHolder((TabViewHolder) holder,position);
    }

    public TabViewHolder createMemberHolder(ViewGroup parent, int type){
        return new MemberViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.work_member_manage_item, parent, false));
    }

    public void bindMemberHolder(TabViewHolder holder, int position){
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // Null and empty lists both give 0 rows, so the holder's members.get(position) is only
        // reached on a non-empty list.
        return members != null && members.size() > 0 ? members.size() : 0;
    }

    public void clearMembers(){
        if (members != null){
            members.clear();
            notifyDataSetChanged();
        }
    }

    public void addMembers(List<GroupMemberBean> members) {
        this.members.addAll(members);
        notifyDataSetChanged();
    }

    public void removeMember(GroupMemberBean bean){
        this.members.remove(bean);
        notifyDataSetChanged();
    }

    /**
     * Empties and refills the same list object rather than swapping the reference, so callers
     * sharing the list stay in sync.
     */
    public void replaceMembers(List<GroupMemberBean> members) {
        if (this.members != null){
            this.members.clear();
        }
        this.members.addAll(members);
        notifyDataSetChanged();
    }

    public List<GroupMemberBean> getMembers() {
        return members;
    }

    public void setOnMemberDelListener(OnMemberDelListener memberDelListener) {
        this.memberDelListener = memberDelListener;
    }

    /**
     * Does not call notifyDataSetChanged, so only rows bound after this call use the new value.
     */
    public void setReadOnly(boolean readOnly){
        this.readOnly = readOnly;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    /**
     * Unlike replaceMembers, this accepts a null current list by creating an ArrayList, and treats
     * null or empty input as "leave it empty". For example, setMembers(null) on a 5-row adapter
     * ends with getItemCount() == 0.
     */
    public void setMembers(List<GroupMemberBean> members) {
        if (this.members != null){
            this.members.clear();
        } else {
            this.members = new ArrayList<>();
        }
        if (members != null && members.size() > 0){
            this.members.addAll(members);
        }
        notifyDataSetChanged();
    }

    public interface OnMemberDelListener{
        void onMemberDel(GroupMemberBean bean);
    }

    public interface OnItemClickListener{
        void onItemClick(GroupMemberBean bean);
    }

    public class MemberViewHolder extends TabViewHolder{

        private AppCompatImageView avatarView;
        private AppCompatTextView nicknameView;
        private AppCompatTextView roleView;
        private AppCompatImageView deleteButton;
        private LinearLayout container;

        public MemberViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.llMemberItem);
            avatarView = itemView.findViewById(R.id.ivMember);
            deleteButton = itemView.findViewById(R.id.ivMemberDel);
            nicknameView = itemView.findViewById(R.id.tvMemberNick);
            roleView = itemView.findViewById(R.id.tvMemberManage);
        }

        @Override
        protected void onBind() {

        }

        /**
         * Runs on each rebind of a recycled holder, so every view property and both listeners are
         * set again for the current position.
         */
        @Override
        public void bind(int position) {
            super.bind(position);
            GroupMemberBean bean = members.get(position);
            Glide.with(TodayApplication.appContext).load(bean.getHeadimgurl()).placeholder(R.drawable.round_rect_3_dfd).transform(new GlideRoundTransform(context, 2)).into(avatarView);
            nicknameView.setText(bean.getNickname());
            // Each branch sets the icon explicitly because a recycled holder may still carry the
            // previous row's state. Read-only always gives GONE. Otherwise a member with role 1,
            // or whose user_id equals the stored WeChat user id, gets INVISIBLE, which hides the
            // icon but keeps its space. Everyone else gets VISIBLE.
            if (bean.getGroup_role() == 1){
                if (readOnly){
                    deleteButton.setVisibility(View.GONE);
                }else {
                    deleteButton.setVisibility(View.INVISIBLE);
                }
            }else {
                if (TextUtils.equals(bean.getUser_id(), PrefsStore.WorkGroupSettings.getWechatUserId())) {
                    if (readOnly){
                        deleteButton.setVisibility(View.GONE);
                    }else {
                        deleteButton.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (readOnly) {
                        deleteButton.setVisibility(View.GONE);
                    } else {
                        deleteButton.setVisibility(View.VISIBLE);
                    }
                }
            }
            roleView.setText(GroupRoleUtils.getRoleName(bean.getGroup_role()));
            // The lambdas capture this row's bean, so a tap reports the member shown at bind time.
            deleteButton.setOnClickListener(v -> onDeleteClick(bean,v));
            container.setOnClickListener(v -> onContainerClick(bean,v));
        }

        private void onDeleteClick(GroupMemberBean bean, View view){
            if (memberDelListener != null){
                memberDelListener.onMemberDel(bean);
            }
        }

        private void onContainerClick(GroupMemberBean bean, View view){
            if (itemClickListener != null){
                itemClickListener.onItemClick(bean);
            }
        }
    }
}
