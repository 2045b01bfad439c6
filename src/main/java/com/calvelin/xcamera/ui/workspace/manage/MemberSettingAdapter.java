/*
 * Lists a work group's members on the management page, with an add entry drawn from the same list.
 * The row's group role doubles as its view type: getItemViewType returns it, and createItemHolder
 * picks the add layout for Integer.MIN_VALUE and the member layout for any other value. Add and
 * delete taps are only forwarded to the optional MemberActionListener. The list changes only
 * through clearMembers, addMembers and removeMember.
 */
package com.calvelin.xcamera.ui.workspace.manage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.data.model.bean.manage.GroupMemberBean;
import com.calvelin.xcamera.ui.editTextTab.TabViewHolder;
import com.calvelin.xcamera.util.GlideRoundTransform;

import java.util.List;

/**
 * 工作组管理页面的成员列表适配器
 */
public class MemberSettingAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<GroupMemberBean> members;

    private MemberActionListener listener;

    public MemberSettingAdapter(Context context, List<GroupMemberBean> members) {
        this.context = context;
        this.members = members;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the member's group role, as returned by getItemViewType.
        return createItemHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((TabViewHolder) holder,position);
    }

    public TabViewHolder createItemHolder(ViewGroup container, int viewType) {
        // a group role of Integer.MIN_VALUE marks the "add" entry
        if (viewType == Integer.MIN_VALUE) {
            return new AddItemViewHolder(LayoutInflater.from(container.getContext())
                    .inflate(R.layout.work_manage_setting_item_add, container, false));
        }
        return new MemberViewHolder(LayoutInflater.from(container.getContext())
                .inflate(R.layout.work_manage_setting_item, container, false));
    }

    public void bindItem(TabViewHolder itemHolder, int position) {
        itemHolder.bind(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Because the role is the view type, RecyclerView keeps a separate holder pool for each
        // role value. For example, role 0 and role 2 rows never share holders, even though both
        // use the member layout.
        GroupMemberBean bean = members.get(position);
        return bean.getGroup_role();
    }

    @Override
    public int getItemCount() {
        if(members!=null && members.size()>0){
            return members.size();
        }
        return 0;
    }

    /**
     * Empties the shared list in place, so the caller's list is cleared too; a null list is left
     * alone.
     */
    public void clearMembers(){
        if(members!=null){
            members.clear();
            notifyDataSetChanged();
        }
    }
    public void addMembers(List<GroupMemberBean> team){
        members.addAll(team);
        notifyDataSetChanged();
    }

    /**
     * List.remove drops only the first element equal to the bean. If none matches, the list is
     * unchanged but the full redraw still runs.
     */
    public void removeMember(GroupMemberBean member){
        members.remove(member);
        notifyDataSetChanged();
    }
    public void setListener(MemberActionListener listener) {
        this.listener = listener;
    }

    public class MemberViewHolder extends TabViewHolder {
        private AppCompatImageView avatar, deleteButton;
        private AppCompatTextView nickname, roleLabel;
        public MemberViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.avatar);
            deleteButton = itemView.findViewById(R.id.delete_button);
            nickname = itemView.findViewById(R.id.nickname);
            roleLabel = itemView.findViewById(R.id.groupRole);

        }

        @Override
        protected void onBind() {

        }

        @Override
        public void bind(int dataPosition) {
            super.bind(dataPosition);
            GroupMemberBean bean = members.get(dataPosition);
            Glide.with(TodayApplication.appContext)
                    .load(bean.getHeadimgurl())
                    .placeholder(R.drawable.round_rect_3_dfd)
                    .transform(new GlideRoundTransform(context, 2))
                    .into(avatar);

            nickname.setText(bean.getNickname());
            // Only role 1 shows its label and hides delete. Role 2 and every other role show
            // delete with no label, so a role 2 manager, for example, can be deleted.
            if(bean.getGroup_role() == 1){
                roleLabel.setVisibility(View.VISIBLE);
                roleLabel.setText(GroupRoleUtils.getRoleName(bean.getGroup_role()));
                deleteButton.setVisibility(View.GONE);

            }else{
                roleLabel.setVisibility(View.GONE);
                deleteButton.setVisibility(View.VISIBLE);
            }
            // The listener is set even when the button is GONE. A GONE view takes no touches, so
            // role 1 rows cannot be deleted here.
            deleteButton.setOnClickListener(v -> onDeleteClicked(bean,v));
        }

        /**
         * Only reports the bean; the row stays until removeMember is called.
         */
        private void onDeleteClicked(GroupMemberBean bean, View v) {
            if(listener!=null){
                listener.onItemDel(bean);
            }
        }
    }

    public class AddItemViewHolder extends TabViewHolder{

        private LinearLayout layout;

        public AddItemViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.llManagerAdd);

        }

        @Override
        public void bind(int dataPosition) {
            super.bind(dataPosition);
            GroupMemberBean bean = members.get(dataPosition);
            // The add entry shows no member data; binding only wires its click.
            layout.setOnClickListener(this::onAddClicked);
        }

        @Override
        protected void onBind() {

        }

        /**
         * With no listener, the click is still tracked.
         */
        private void onAddClicked(View v) {
            if(listener!=null){
                listener.onItemAdd();
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    public interface MemberActionListener {
        void onItemAdd();

        void onItemDel(GroupMemberBean bean);
    }
}
