/*
 * Shows a row of tabs backed by a shared List<TabItem>, one inflated edit_text_tab view per entry.
 * TabItemHolder is an inner class, so each holder reads the adapter's items list and click
 * listener directly. Binding a row sets its icon, shows or hides its dividers by position, picks
 * its background from the item's checked flag and wires a click handler. A click first makes the
 * clicked item the checked one, redraws every row, and only then reports the item's id to the
 * registered OnTabClickListener, so the listener sees the new selection already in the list.
 */
package com.calvelin.xcamera.ui.editTextTab;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.xcamera.R;

import java.util.List;

public class TabAdapter extends RecyclerView.Adapter {
    private List<TabItem> items;
    /**
     * Optional; when null, clicks still change the selection but no one is told.
     */
    private OnTabClickListener clickListener;

    public interface OnTabClickListener {
        void onTabClick(int id);
    }

    public void setClickListener(OnTabClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public TabAdapter(List<TabItem> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder always gets its holder from createHolder, which returns a
        // TabItemHolder, so this cast holds unless createHolder is overridden.
        bindHolder((TabViewHolder) holder, position);
    }

    public TabViewHolder createHolder(ViewGroup parent, int ignoredViewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the row view itself.
        return new TabItemHolder(inflater.inflate(R.layout.edit_text_tab, parent, false));
    }

    public void bindHolder(TabViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // A null or empty list reports no rows.
        if (items != null && items.size() > 0) {
            return items.size();
        }
        return 0;
    }

    public class TabItemHolder extends TabViewHolder {
        private RelativeLayout checkLayout;
        private ImageView typeIcon;
        private View leftDivider;
        private View rightDivider;

        public TabItemHolder(View itemView) {
            super(itemView);
            checkLayout = itemView.findViewById(R.id.rl_tab_check);
            typeIcon = itemView.findViewById(R.id.iv_tab_type);
            leftDivider = itemView.findViewById(R.id.v_tab_left);
            rightDivider = itemView.findViewById(R.id.v_tab_right);
        }

        @Override
        public void bind(int position) {
            // super.bind stores the position and runs the empty onBind hook before the
            // row-specific work below.
            super.bind(position);
            TabItem item = items.get(position);

            // Only the first tab shows a left divider while every tab shows a right one, so
            // neighbouring tabs share one divider; three tabs give four dividers: left of 0, then
            // right of 0, 1 and 2.
            if (position == 0) {
                leftDivider.setVisibility(View.VISIBLE);
                rightDivider.setVisibility(View.VISIBLE);
            } else {
                leftDivider.setVisibility(View.GONE);
                rightDivider.setVisibility(View.VISIBLE);
            }
            typeIcon.setImageResource(item.getIconRes());
            if (item.isChecked()) {
                checkLayout.setBackgroundResource(R.drawable.bg_radius_6_solid_3_withe);
            } else {
                checkLayout.setBackgroundResource(R.drawable.bg_radius_6_ff7f8690);
            }

            // The listener is replaced on every bind so it captures the item now at this row's
            // position.
            checkLayout.setOnClickListener((View view) -> {
                onItemClick(item, view);
            });

        }

        @Override
        protected void onBind() {

        }

        private void onItemClick(TabItem item, View view) {
            selectItem(item);

            if (clickListener != null) {
                clickListener.onTabClick(item.getId());
            }
        }
    }

    /**
     * Matches by id rather than by reference, so every item sharing the clicked id becomes checked
     * and all others unchecked; ids 1, 2, 3 with 2 clicked give false, true, false.
     */
    private void selectItem(TabItem item) {
        if (items != null && items.size() > 0) {
            for (TabItem tab : items) {
                if (tab.getId() == item.getId()) {
                    tab.setChecked(true);
                } else {
                    tab.setChecked(false);
                }

            }
        }
        // Runs even for a null or empty list; a full refresh is needed because the previously
        // checked row, wherever it sits, must redraw with the unchecked background.
        notifyDataSetChanged();
    }
}
