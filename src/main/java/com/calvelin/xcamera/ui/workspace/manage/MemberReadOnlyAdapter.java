/*
 * Shows group members as display-only rows of avatar, nickname and role label, with no delete icon
 * and no click handling. Rows are read directly from the list given to the constructor.
 * onCreateViewHolder inflates the no-right row layout. onBindViewHolder casts the holder to
 * TabViewHolder and calls bind with the position, which fills the row from members.get(position).
 */
package com.calvelin.xcamera.ui.workspace.manage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.data.model.bean.manage.GroupMemberBean;
import com.calvelin.xcamera.ui.editTextTab.TabViewHolder;
import com.calvelin.xcamera.util.GlideRoundTransform;

import java.util.List;

public class MemberReadOnlyAdapter extends RecyclerView.Adapter {
    private List<GroupMemberBean> members;
    private Context context;

    public MemberReadOnlyAdapter(Context context, List<GroupMemberBean> members) {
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

    @Override
    public int getItemCount() {
        // Null and empty lists both count as 0 rows.
        return members != null && members.size() > 0 ? members.size() : 0;
    }


    public TabViewHolder createMemberHolder(ViewGroup parent, int type){
        return new ReadOnlyMemberViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.work_manage_item_no_right, parent, false));
    }

    public void bindMemberHolder(TabViewHolder holder, int position){
        holder.bind(position);
    }

    /**
     * Appends to the constructor's list in place, so the caller's list grows too, then rebinds
     * every row.
     */
    public void addMembers(List<GroupMemberBean> members) {
        this.members.addAll(members);
        notifyDataSetChanged();
    }

    public class ReadOnlyMemberViewHolder extends TabViewHolder{

        private AppCompatImageView avatarView;
        private AppCompatTextView nicknameView;
        private AppCompatTextView roleView;

        public ReadOnlyMemberViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.ivMember);
            nicknameView = itemView.findViewById(R.id.tvMemberNick);
            roleView = itemView.findViewById(R.id.tvMemberManage);
        }

        @Override
        protected void onBind() {

        }

        @Override
        public void bind(int position) {
            super.bind(position);
            GroupMemberBean bean = members.get(position);
            // Glide is tied to the application context, so the load is not cancelled with a
            // screen's lifecycle. The placeholder shows until the avatar URL loads, and
            // GlideRoundTransform rounds the image.
            Glide.with(TodayApplication.appContext).load(bean.getHeadimgurl()).placeholder(R.drawable.round_rect_3_dfd).transform(new GlideRoundTransform(context, 2)).into(avatarView);
            nicknameView.setText(bean.getNickname());
            roleView.setText(GroupRoleUtils.getRoleName(bean.getGroup_role()));
        }

    }
}
