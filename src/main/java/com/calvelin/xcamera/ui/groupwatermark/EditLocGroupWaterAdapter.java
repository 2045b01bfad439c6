/*
 * Shows each location watermark item as a row with a title and either its content or a grey
 * prompt, and passes row taps to a listener. The activity's list is kept by reference and later
 * replaced in place by setItems, so the adapter and its caller share one list. RecyclerView calls
 * onCreateViewHolder and onBindViewHolder, which forward to createTabViewHolder and
 * bindTabViewHolder. The holder's bind then reads the item at that position and fills the two text
 * views. A tap on the row's content layout reaches onContentClick only when a listener has been
 * set.
 */
package com.calvelin.xcamera.ui.groupwatermark;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent;
import com.calvelin.xcamera.ui.editTextTab.TabViewHolder;

import java.util.List;

public class EditLocGroupWaterAdapter extends RecyclerView.Adapter<TabViewHolder> {

    private Context context;

    /**
     * Package-private and read by the inner holder at bind time; it is the same list object the
     * constructor received.
     */
    List<WatermarkContent.ItemsBean> items;

    /**
     * May stay null; taps are then ignored in onItemClicked.
     */
    private ContentClickListener<WatermarkContent.ItemsBean> onItemClickListener;


    public EditLocGroupWaterAdapter(FragmentActivity context, List<WatermarkContent.ItemsBean> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(ContentClickListener<WatermarkContent.ItemsBean> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public TabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createTabViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull TabViewHolder holder, int position) {
        bindTabViewHolder(holder, position);
    }

    public TabViewHolder createTabViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        return new EditLocGroupWaterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.edit_loc_group_water_item, parent, false));
    }

    public void bindTabViewHolder(@NonNull TabViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // A null or empty list both give 0 rows.
        return items != null && items.size() > 0 ? items.size() : 0;
    }

    /**
     * Edits the held list in place, so the constructor's list changes as well; when the held list
     * is null nothing is copied and no refresh is sent.
     */
    public void setItems(List<WatermarkContent.ItemsBean> items) {
        if (this.items != null) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    public List<WatermarkContent.ItemsBean> getItems() {
        return items;
    }

    public class EditLocGroupWaterViewHolder extends TabViewHolder {

        private AppCompatTextView titleText;

        private AppCompatTextView contentText;

        private RelativeLayout contentLayout;


        public EditLocGroupWaterViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tvLocTitle);
            contentText = itemView.findViewById(R.id.tvLocContent);
            contentLayout = itemView.findViewById(R.id.rlEditLocWater);

        }

        @Override
        public void bind(int position) {
            super.bind(position);
            // Reads the list on each bind, so it must still contain this position when
            // RecyclerView binds.
            WatermarkContent.ItemsBean item = items.get(position);
            titleText.setText(item.getTitle());
            // An empty content shows a grey prompt: editType 2 gives please_choose_pre_item;
            // editType 0 gives the placeholder, or please_input_content if the placeholder is
            // empty; any other type or a null contentEdit gives please_input_content. For example,
            // editType 0 with placeholder "" shows please_input_content.
            if (TextUtils.isEmpty(item.getContent())) {
                contentText.setTextColor(ContextCompat.getColor(context, R.color.color_b0b2be));

                if (item.contentEdit != null && item.contentEdit.editType == 2) {
                    contentText.setText(context.getString(R.string.please_choose_pre_item));
                } else if (item.contentEdit != null && item.contentEdit.editType == 0) {
                    if (TextUtils.isEmpty(item.contentEdit.placeholder)) {
                        contentText.setText(context.getString(R.string.please_input_content));
                    } else {
                        contentText.setText(item.contentEdit.placeholder);
                    }
                } else {
                    contentText.setText(context.getString(R.string.please_input_content));
                }
            } else {
                // The color is set on both paths because recycled views keep the color from their
                // last item.
                contentText.setTextColor(ContextCompat.getColor(context, R.color.black));
                contentText.setText(item.getContent());
            }

            // Each bind replaces the previous listener, so a recycled row always reports the item
            // it shows now.
            contentLayout.setOnClickListener(view -> {
                onItemClicked(item, view);
            });
        }

        @Override
        protected void onBind() {

        }

        private void onItemClicked(WatermarkContent.ItemsBean item, View view) {
            if (onItemClickListener != null) {
                onItemClickListener.onContentClick(item);
            }
        }
    }
}
