/*
 * Shows a list of watermark content item beans in a RecyclerView, with one inflated row per bean.
 * A row's check image is visible only when the bean's switch status is on. Rows are created as
 * WatermarkItemViewHolder and filled by position through TabViewHolder.bind. Tapping a row's
 * container passes its bean to the registered ContentClickListener. The adapter keeps the list
 * reference it was given, so addItems and getItems work on that same list.
 */
package com.calvelin.xcamera.ui.groupwatermark;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent;
import com.calvelin.xcamera.ui.editTextTab.TabViewHolder;
import com.calvelin.xcamera.util.DebugLog;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class WatermarkContentAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Backing list shared with whoever passed it in; addItems appends to it in place.
     */
    private List<WatermarkContent.ItemsBean> items;
    /**
     * Optional; while it is null, row taps do nothing.
     */
    private ContentClickListener<WatermarkContent.ItemsBean> contentClickListener;

    public WatermarkContentAdapter(FragmentActivity context, List<WatermarkContent.ItemsBean> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup viewGroup, int viewType) {
        return createItemViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder always returns a WatermarkItemViewHolder,
        // which extends TabViewHolder.
        bindItemViewHolder((TabViewHolder) viewHolder, position);
    }

    public TabViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so that RecyclerView attaches the row itself.
        return new WatermarkItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.set_group_style_item, parent, false));
    }


    public void bindItemViewHolder(TabViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty and gives zero rows.
        if (items != null && items.size() > 0) {
            return items.size();
        }
        return 0;
    }


    /**
     * Needs a non-null backing list and argument, since addAll is called on them directly; every
     * row is then redrawn.
     */
    public void addItems(List<WatermarkContent.ItemsBean> itemsBeans) {
        items.addAll(itemsBeans);
        DebugLog.logWithCaller("water", "========");
        notifyDataSetChanged();

    }

    public void setContentClickListener(ContentClickListener<WatermarkContent.ItemsBean> contentClickListener) {
        this.contentClickListener = contentClickListener;
    }

    /**
     * Returns the live backing list, so a caller's changes show up after the next notify call.
     */
    public List<WatermarkContent.ItemsBean> getItems() {
        return items;
    }

    public class WatermarkItemViewHolder extends TabViewHolder {
        private AppCompatTextView titleView;
        private AppCompatTextView contentView;
        private RelativeLayout container;
        private AppCompatImageView selectImage;

        public WatermarkItemViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.rlStyleItem);
            selectImage = itemView.findViewById(R.id.aivSelect);
            titleView = itemView.findViewById(R.id.styleTitle);
            contentView = itemView.findViewById(R.id.styleContent);
        }

        @Override
        protected void onBind() {

        }

        @Override
        public void bind(int pos) {
            super.bind(pos);
            // The click lambda below captures this bean, so a tap reports the item bound at that
            // time until the row is bound again.
            WatermarkContent.ItemsBean itemsBean = items.get(pos);
            // GONE takes the check image out of the layout for beans whose switch is off.
            if (itemsBean.isSwitchStatus()) {
                selectImage.setVisibility(View.VISIBLE);
            } else {
                selectImage.setVisibility(View.GONE);
            }
            titleView.setText(itemsBean.getTitle());
            contentView.setText(itemsBean.getContent());
            container.setOnClickListener(v->{
                handleContentClick(itemsBean,v);
            });
        }



        /**
         * The listener is read at tap time, so a listener set after binding still receives clicks.
         */
        private void handleContentClick(WatermarkContent.ItemsBean itemsBean, View v) {
            if (contentClickListener !=null){
                contentClickListener.onContentClick(itemsBean);
            }
        }

    }
}
