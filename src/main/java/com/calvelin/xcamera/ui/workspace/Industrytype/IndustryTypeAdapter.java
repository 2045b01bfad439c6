/*
 * Backs a two-level industry picker in which each group is an industry type and each child is one
 * of its sub-types, both read from the bean list given to the constructor. Group rows load an icon
 * with Glide and show a right-hand indicator that updateIndicator sets from the bean. Groups with
 * sub-types get an expand or collapse arrow, and leaf groups get a selected mark when checked.
 * Child rows show a check mark from the sub-type's checked flag. Expansion events from the list
 * are forwarded to an optional listener set through setOnGroupExpandedListener.
 */
package com.calvelin.xcamera.ui.workspace.Industrytype;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.data.model.bean.workgroup.IndustryTypeData;

import java.util.List;

public class IndustryTypeAdapter extends BaseExpandableListAdapter {
    private List<IndustryTypeData.IndustryTypesBean> types;
    private OnGroupExpandedListener listener;
    /**
     * Arrow views keyed by group position, stored in getGroupView so updateIndicator can reach a
     * group's indicator later; a recycled row is stored again under the position it now shows.
     */
    private SparseArray<AppCompatImageView> indicatorViews;

    public  IndustryTypeAdapter(List<IndustryTypeData.IndustryTypesBean> types) {
        this.types = types;
        indicatorViews = new SparseArray<>();
    }

    public void setOnGroupExpandedListener(OnGroupExpandedListener listener) {
        this.listener = listener;
    }


    @Override
    public int getGroupCount() {
        return types.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<IndustryTypeData.IndustryTypesBean.SubTypesBean> subTypes = types.get(groupPosition).getSubTypes();
        // A null sub-type list counts as zero children, which is what makes a group a leaf
        // elsewhere in this adapter and in the activity.
        return subTypes == null ? 0 : subTypes.size();
    }

    @Override
    public IndustryTypeData.IndustryTypesBean getGroup(int groupPosition) {
        return types.get(groupPosition);
    }


    @Override
    public IndustryTypeData.IndustryTypesBean.SubTypesBean getChild(int groupPosition, int childPosition) {
        // The list asks for children only below getChildrenCount, so this is not reached for a
        // group whose sub-type list is null.
        return types.get(groupPosition).getSubTypes().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are the positions themselves, so group 0 has id 0 and child 2 of any group has id 2.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        IndustryTypeData.IndustryTypesBean industryType = types.get(groupPosition);
        GroupViewHolder holder;
        // Only a new row is inflated and has its views looked up into a holder; a recycled row
        // takes the holder back from its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.industry_type_goup, parent, false);
            holder = new GroupViewHolder();
            holder.groupView = convertView.findViewById(R.id.clGroupView);
            holder.iconImage = convertView.findViewById(R.id.aivIndustryIcon);
            holder.arrowImage = convertView.findViewById(R.id.aivArrowExpand);
            holder.nameText = convertView.findViewById(R.id.aivIndustryGroupName);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        // 绑定数据
        Glide.with(TodayApplication.appContext)
                .load(industryType.getIcon())
                .placeholder(R.drawable.round_rect_3_dfd)
                .into(holder.iconImage);

        holder.nameText.setText(industryType.getName());

        // 更新箭头图标
        indicatorViews.put(groupPosition, holder.arrowImage);
        // 非二级行业，不能有展开折叠，需要在右侧加选择标识
        updateIndicator(groupPosition, isExpanded);

        // The arrow has been stored under this position and refreshed for the current expanded
        // state, because a recycled row's arrow may still show another group's icon.
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        IndustryTypeData.IndustryTypesBean.SubTypesBean subType = types.get(groupPosition).getSubTypes().get(childPosition);
        ChildViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.industry_type_child, parent, false);
            holder = new ChildViewHolder();
            holder.nameText = convertView.findViewById(R.id.aivIndustryChildName);
            holder.checkImage = convertView.findViewById(R.id.aivChildChoose);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        holder.nameText.setText(subType.getName());
        // Visibility is set in both branches, so a recycled row never keeps the previous child's
        // check mark.
        if (subType.isChecked()) {
            // 根据 isChecked 控制选中标识的可见性
            holder.checkImage.setVisibility(View.VISIBLE);

        } else {
            // 根据 isChecked 控制选中标识的可见性
            holder.checkImage.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Called from getGroupView and from the activity's group click. A leaf group, with a null or
     * empty sub-type list, shows the selected drawable when checked and is otherwise INVISIBLE, so
     * it keeps its space. A group with sub-types always shows an arrow: the collapse icon when
     * expanded and the expand icon when not. An arrow must already be stored for this position by
     * getGroupView.
     */
    public void updateIndicator(int groupPosition, boolean isExpanded) {
        if (types.get(groupPosition) != null && (types.get(groupPosition).getSubTypes() == null || types.get(groupPosition).getSubTypes().size() == 0)) {
            if (types.get(groupPosition).isChecked()) {
                indicatorViews.get(groupPosition).setVisibility(View.VISIBLE);
                indicatorViews.get(groupPosition).setImageResource(R.drawable.setting_option_selected);
            } else {
                indicatorViews.get(groupPosition).setVisibility(View.INVISIBLE);
            }

        } else {
            indicatorViews.get(groupPosition).setVisibility(View.VISIBLE);
            if (isExpanded) {
                indicatorViews.get(groupPosition).setImageResource(R.drawable.list_collapse_small);
            } else {
                indicatorViews.get(groupPosition).setImageResource(R.drawable.list_expand_small);
            }

        }


    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    // ViewHolder 类
    private static class GroupViewHolder {
        View groupView;
        AppCompatImageView iconImage;
        AppCompatImageView arrowImage;
        AppCompatTextView nameText;
    }

    private static class ChildViewHolder {
        AppCompatTextView nameText;
        AppCompatImageView checkImage;
    }

    // 监听器接口
    interface OnGroupExpandedListener {
        /**
         * Receives the position of a group the list has just expanded.
         */
        void onGroupExpanded(int groupPosition);
    }


    /**
     * ExpandableListView calls this on its adapter when a group expands; the position is passed on
     * only when a listener has been set.
     */
    @Override
    public void onGroupExpanded(int groupPosition) {
        if (listener != null) {
            listener.onGroupExpanded(groupPosition);
        }
    }
}
