/*
 * Lists work groups as rows with a colored badge, a name and a sync checkbox, so the user can
 * choose groups to sync with. Rows read WorkGroupSync objects from the shared groups list. Tapping
 * a row flips that object's is_sync flag in place and rebinds the row. If the hosting activity
 * implements WorkGroupListener, the tap also tells it a switch changed. Each bind asks
 * WaterMarkUtil.checkSyncError whether the group fits the exif comment, and a non-empty warning
 * disables the row, so exifMode and its matching source must be set before rows bind.
 */
package com.calvelin.xcamera.ui.workspace.workgrouplist;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.camera.picture.JpegExtension;
import com.calvelin.xcamera.data.model.bean.exif.ExifInfoUserComment;
import com.calvelin.xcamera.data.model.bean.workgroup.WorkGroupSync;
import com.calvelin.xcamera.ui.bottomsheet.workgroup.WorkGroupListener;
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil;
import com.calvelin.xcamera.ui.editTextTab.TabViewHolder;

import java.util.List;

public class WorkGroupAdapter extends RecyclerView.Adapter<TabViewHolder> {

    /**
     * Live list shared with the caller; clearGroups and addGroups change it directly.
     */
    private List<WorkGroupSync> groups;
    private FragmentActivity activity;
    public JpegExtension jpegExtension;
    public ExifInfoUserComment exifInfoUserComment;
    /**
     * Picks the exif comment source for the sync check. 0 reads it from jpegExtension and any
     * other value uses exifInfoUserComment, so the field that matches the mode must be set before
     * binding.
     */
    public int exifMode = 0;

    public WorkGroupAdapter(FragmentActivity activity, List<WorkGroupSync> groups) {
        this.activity = activity;
        this.groups = groups;
    }


    @Override
    public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.work_group_check_item, parent, false);
        return new WorkGroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TabViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return this.groups != null && this.groups.size() > 0 ? this.groups.size() : 0;
    }

    /**
     * A null list is left as it is and no refresh is sent.
     */
    public void clearGroups() {
        if (this.groups != null) {
            this.groups.clear();

            notifyDataSetChanged();
        }
    }

    /**
     * Appends to the existing list, which must be non-null, then rebinds all rows.
     */
    public void addGroups(List<WorkGroupSync> groups) {
        this.groups.addAll(groups);
        notifyDataSetChanged();
    }

    public List<WorkGroupSync> getGroups() {
        return groups;
    }

    public class WorkGroupViewHolder extends TabViewHolder {

        private AppCompatTextView groupHeadView;

        private AppCompatTextView groupNameView;

        private AppCompatImageView checkedView;

        private RelativeLayout checkLayout;

        private AppCompatTextView warnNotSyncView;

        public WorkGroupViewHolder(View itemView) {
            super(itemView);

            groupHeadView = itemView.findViewById(R.id.atvGroupHead);
            groupNameView = itemView.findViewById(R.id.atvGroupName);
            checkedView = itemView.findViewById(R.id.acvGroupChecked);
            checkLayout = itemView.findViewById(R.id.rlGroupCheck);

            warnNotSyncView = itemView.findViewById(R.id.warnNotSyncTv);
        }

        @Override
        public void bind(int position) {
            super.bind(position);

            final WorkGroupSync group = groups.get(position);

            //群组
            groupHeadView.setText(group.getGroup_name());

            //群颜色处理
            GradientDrawable gradientDrawable = (GradientDrawable) groupHeadView.getBackground();
            // The badge background must be a GradientDrawable. The color is applied only when the
            // value starts with '#'. A value that Color.parseColor rejects, such as "#zz", falls
            // back to primary_text_color, and any other value leaves the badge color untouched.
            if (!TextUtils.isEmpty(group.getGroup_color()) && group.getGroup_color().charAt(0) == '#') {
                try {
                    gradientDrawable.setColor(Color.parseColor(group.getGroup_color()));
                } catch (Exception e) {
                    gradientDrawable.setColor(ContextCompat.getColor(activity, R.color.primary_text_color));
                }
            }

            groupNameView.setText(group.getGroup_name());

            //选择处理
            if (group.is_sync()) {
                checkedView.setImageResource(R.drawable.loc_pannel_lock_list_radius_active);
            } else {
                checkedView.setImageResource(R.drawable.loc_pannel_lock_list_radius);
            }

            // The lambda captures the bind-time position, which onToggleSync uses to refresh only
            // this row.
            checkLayout.setOnClickListener(v -> onToggleSync(group, position, v));

            // Runs after the checkbox image is set, so a warning hides the checkbox and disables
            // the tap whatever is_sync holds.
            updateSyncWarning(group);
        }

        /**
         * Flips the flag on the shared WorkGroupSync, so the change shows through getGroups.
         * notifyItemChanged then rebinds the row, which redraws the checkbox and reruns the
         * warning check.
         */
        private void onToggleSync(WorkGroupSync group, int position, View view) {

            if (group.is_sync()) {
                group.set_sync(false);
            } else {
                group.set_sync(true);
            }
            notifyItemChanged(position);

            //处理扩展点
            if (activity instanceof WorkGroupListener) {
                // Passes null for both arguments, so the new state can only be read from the
                // groups themselves.
                WorkGroupListener.class.cast(activity).onSwitchClick(null, null);
            }
        }


        /**
         * Both branches apply the same rule and differ only in where the exif comment comes from.
         * A non-empty warning shows its text, hides the checkbox while keeping its space and
         * disables the row's tap; an empty one restores all three.
         */
        private void updateSyncWarning(WorkGroupSync group) {
            if (exifMode == 0) {
                String warning = WaterMarkUtil.checkSyncError(group, jpegExtension.getExifInfoUserComment());
                if (!TextUtils.isEmpty(warning)) {
                    warnNotSyncView.setVisibility(View.VISIBLE);
                    warnNotSyncView.setText(warning);
                    checkedView.setVisibility(View.INVISIBLE);
                    checkLayout.setEnabled(false);
                } else {
                    warnNotSyncView.setVisibility(View.GONE);
                    checkedView.setVisibility(View.VISIBLE);
                    checkLayout.setEnabled(true);
                }
            } else {
                String warning = WaterMarkUtil.checkSyncError(group, exifInfoUserComment);
                if (!TextUtils.isEmpty(warning)) {
                    warnNotSyncView.setVisibility(View.VISIBLE);
                    warnNotSyncView.setText(warning);
                    checkedView.setVisibility(View.INVISIBLE);
                    checkLayout.setEnabled(false);
                } else {
                    warnNotSyncView.setVisibility(View.GONE);
                    checkedView.setVisibility(View.VISIBLE);
                    checkLayout.setEnabled(true);
                }
            }
        }

        @Override
        protected void onBind() {
        }
    }

}
