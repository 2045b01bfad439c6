/*
 * Shows a list of group members that the user can tick to pick new managers. The adapter keeps the
 * caller's list and changes it in place through addMembers and removeMembers, and getMembers hands
 * that same list back, so a caller reads each bean's checked flag from it after selection. Each
 * row's holder binds a bean by position. A click flips the bean's checked flag, redraws that row
 * and then tells the optional ItemChangedListener.
 */
package com.calvelin.xcamera.ui.workspace.manage;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.JsonHelper;
import com.calvelin.android.framework.services.LogService;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.data.model.bean.manage.GroupMemberBean;
import com.calvelin.xcamera.ui.editTextTab.TabViewHolder;
import com.calvelin.xcamera.util.GlideRoundTransform;

import java.util.Iterator;
import java.util.List;

/**
 * 添加团队成员到数据
 */
public class GroupMemberAddAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<GroupMemberBean> members;
    private ItemChangedListener itemChangedListener;

    public GroupMemberAddAdapter(Context context, List<GroupMemberBean> members) {
        this.context = context;
        this.members = members;
    }

    /**
     * The second argument is unused, so every row gets an AddMemberViewHolder over the same
     * layout.
     */
    public TabViewHolder createItemHolder(ViewGroup container, int position) {
        return new AddMemberViewHolder(LayoutInflater.from(container.getContext())
                .inflate(R.layout.work_manage_item_add, container, false));
    }

    public void bindItem(TabViewHolder itemHolder, int position) {
        itemHolder.bind(position);
    }
    @Override
    public int getItemCount() {
        if(members!=null && members.size()>0){
            return members.size();
        }
        return 0;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((TabViewHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent,viewType);
    }

    /**
     * Appends to the shared list without filtering duplicates, so a bean that is already present
     * appears twice, and then redraws everything.
     */
    public void addMembers(List<GroupMemberBean> team){
        members.addAll(team);
        notifyDataSetChanged();
    }

    public void removeMembers(List<String> ids){
        // Removing through the iterator lets the list shrink during the walk without a
        // ConcurrentModificationException. Each member whose user id is in ids is dropped, and the
        // redraw runs even if none matched.
        Iterator<GroupMemberBean> iterator = members.iterator();
        while(iterator.hasNext()){
            if(ids.contains(iterator.next().getUser_id())){
                iterator.remove();
            }
        }
        notifyDataSetChanged();
    }

    public void setItemChangedListener(ItemChangedListener listener) {
        this.itemChangedListener = listener;
    }

    /**
     * Returns the live list, checked flags included, not a copy.
     */
    public List<GroupMemberBean> getMembers() {
        return members;
    }

    public class AddMemberViewHolder extends TabViewHolder {

        private LinearLayout layout;
        private AppCompatImageView avatar, checkImage;
        private AppCompatTextView nickname;
        public AddMemberViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.llManagerAdd);
            avatar = itemView.findViewById(R.id.avatar);
            checkImage = itemView.findViewById(R.id.aivAddCheck);
            nickname = itemView.findViewById(R.id.nickname);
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
            // members who already hold a manager role cannot be selected again
            if(TextUtils.isEmpty(GroupRoleUtils.getRoleName(bean.getGroup_role()))){
                // Roles other than 1 and 2 have an empty role name and land here. For example,
                // role 0 gets full opacity and a click listener, while role 2 goes to the else
                // branch and is dimmed to 0.3 and made unclickable.
                layout.setAlpha(1);
                layout.setClickable(true);
                layout.setOnClickListener(v -> onItemClicked(bean, dataPosition, v));
            }else{
                // Both branches reset alpha and clickability because a recycled holder may still
                // carry the other branch's state.
                layout.setAlpha(0.3f);
                layout.setClickable(false);
            }

            // The icon follows the bean's flag on each bind, so redrawing the row after a toggle
            // is enough to update it.
            if (bean.isChecked()) {
                checkImage.setImageResource(R.drawable.loc_pannel_lock_list_radius_active);
            } else {
                checkImage.setImageResource(R.drawable.loc_pannel_lock_list_radius);
            }
        }

        private void onItemClicked(GroupMemberBean bean, int dataPosition, View v) {
            // Unchecking is silent; only checking logs the selectMember event.
            if(bean.isChecked()){
                bean.setChecked(false);
            }else{
                bean.setChecked(true);
                ServiceLocator.getInstance(LogService.class).logEvent("workgroup_add_manager_page_click", new JsonHelper.JsonBuilder().put("clickItem", "selectMember").getJson());
            }
            // The flag has already changed when the listener runs, so the listener can read the
            // new state from getMembers. With no listener, the callback is skipped.
            notifyItemChanged(dataPosition);
            if(itemChangedListener!=null){
                itemChangedListener.onItemChanged();
            }
        }
    }

    public interface ItemChangedListener {
        void onItemChanged();
    }
}
