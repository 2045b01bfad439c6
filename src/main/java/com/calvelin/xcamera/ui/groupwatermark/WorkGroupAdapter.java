/*
 * Lists work groups in a RecyclerView, one row per WorkGroupSync. Each row shows the group name
 * twice: once in a head badge tinted from the group's color, and once as a label. clearGroups and
 * addGroups change the list passed to the constructor in place, and both refresh the whole list.
 * Tapping a row's switch area passes its group to groupClickListener.
 */
package com.calvelin.xcamera.ui.groupwatermark;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.data.model.bean.workgroup.WorkGroupSync;
import com.calvelin.xcamera.ui.editTextTab.TabViewHolder;

import java.util.List;

public class WorkGroupAdapter extends RecyclerView.Adapter {
    private FragmentActivity activity;
    private List<WorkGroupSync> groups;
    /**
     * Optional; while it is null, row taps are ignored.
     */
    private ContentClickListener<WorkGroupSync> groupClickListener;

    public WorkGroupAdapter(FragmentActivity activity, List<WorkGroupSync> groups) {
        this.activity = activity;
        this.groups = groups;
    }

    public void setGroupClickListener(ContentClickListener<WorkGroupSync> groupClickListener) {
        this.groupClickListener = groupClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGroupViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGroupViewHolder((TabViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        if (groups != null && groups.size() > 0) {
            return groups.size();
        } else {
            return 0;
        }
    }

    /**
     * Empties the list object received in the constructor, so the caller's own reference to it is
     * emptied as well.
     */
    public void clearGroups() {
        if (groups != null) {
            groups.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Needs the constructor to have received a non-null list, since unlike clearGroups it does no
     * null check.
     */
    public void addGroups(List<WorkGroupSync> itemGroups) {
        groups.addAll(itemGroups);
        notifyDataSetChanged();
    }

    public TabViewHolder createGroupViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same row layout and holder.
        return new WorkGroupViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.swith_group_check_item, parent, false));
    }

    public void bindGroupViewHolder(TabViewHolder itemHolder, int position) {
        itemHolder.bind(position);
    }

    public class WorkGroupViewHolder extends TabViewHolder {
        private AppCompatTextView groupHeadView;
        private AppCompatTextView groupNameView;
        private RelativeLayout switchLayout;

        public WorkGroupViewHolder(View itemView) {
            super(itemView);
            groupHeadView = itemView.findViewById(R.id.atvGroupHead);
            groupNameView = itemView.findViewById(R.id.groupName);
            switchLayout = itemView.findViewById(R.id.rlswitchGroupCheck);
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            WorkGroupSync group = groups.get(position);
            groupHeadView.setText(group.getGroup_name());
            // mutate gives this row's background its own drawable state, so tinting one badge does
            // not recolor others that share the same background resource.
            GradientDrawable background = (GradientDrawable) groupHeadView.getBackground().mutate();
            // Only values starting with '#' are parsed. A parse failure falls back to
            // primary_text_color, and an empty or other value leaves the badge color unchanged.
            if (!TextUtils.isEmpty(group.getGroup_color())
                    && group.getGroup_color().charAt(0) == '#') {
                try {
                    background.setColor(Color.parseColor(group.getGroup_color()));
                } catch (Exception e) {
                    background.setColor(ContextCompat.getColor(activity, R.color.primary_text_color));
                }
            }
            groupNameView.setText(group.getGroup_name());
            switchLayout.setOnClickListener(view -> onGroupClick(group, view));
        }

        private void onGroupClick(WorkGroupSync group, View view) {
            if (groupClickListener != null) {
                groupClickListener.onContentClick(group);
            }
        }

        @Override
        protected void onBind() {
        }
    }
}
