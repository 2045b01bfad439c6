/*
 * Shows a grid or list of watermark styles, each with a preview image from a resource id and a
 * display name, and passes taps on a style card to a listener. The list given to the constructor
 * is kept by reference; addWaterMarks appends to it and redraws every row. RecyclerView creation
 * and binding go through createTabViewHolder and bindTabViewHolder to the holder's bind, which
 * reads the item at its position.
 */
package com.calvelin.xcamera.ui.groupwatermark;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.data.model.bean.WaterMarkInfo;
import com.calvelin.xcamera.ui.editTextTab.TabViewHolder;
import com.calvelin.xcamera.ui.watermark.WaterMarkManager;
import com.calvelin.xcamera.util.DebugLog;

import java.util.List;

public class WaterMarkChooseAdapter extends RecyclerView.Adapter<TabViewHolder> {

    private Context context;

    /**
     * Package-private and read by the inner holder; the same list the constructor received.
     */
    List<WaterMarkInfo> waterMarks;

    private ContentClickListener<WaterMarkInfo> onItemClickListener;


    public WaterMarkChooseAdapter(FragmentActivity context, List<WaterMarkInfo> waterMarks) {
        this.context = context;
        this.waterMarks = waterMarks;
    }

    public void setOnItemClickListener(ContentClickListener<WaterMarkInfo> onItemClickListener) {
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
        return new WaterMarkViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.choose_watermark_item, parent, false));
    }

    public void bindTabViewHolder(@NonNull TabViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // A null or empty list both give 0 rows.
        return waterMarks != null && waterMarks.size() > 0 ? waterMarks.size() : 0;
    }

    public void addWaterMarks(List<WaterMarkInfo> waterMarks) {
        // Appends to the held list, so repeated calls with the same items add duplicates; the
        // whole list is then redrawn.
        this.waterMarks.addAll(waterMarks);
        DebugLog.logWithCaller("water", "========");
        notifyDataSetChanged();
    }

    public class WaterMarkViewHolder extends TabViewHolder {

        private AppCompatImageView waterStyleImage;

        private CardView styleCard;


        private AppCompatTextView nameText;


        public WaterMarkViewHolder(@NonNull View itemView) {
            super(itemView);
            waterStyleImage = itemView.findViewById(R.id.ivWaterStyle);
            styleCard = itemView.findViewById(R.id.cvWaterStyle);
            nameText = itemView.findViewById(R.id.atvTemplateWMName);
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            // Each bind sets a new card listener for the current item, so a recycled card reports
            // the watermark it now shows.
            WaterMarkInfo water = waterMarks.get(position);
            waterStyleImage.setImageResource(water.getResId());
            styleCard.setOnClickListener(view -> {
                onItemClicked(water, view);
            });

            // The name shown is the one returned by WaterMarkManager.getDisplayName for the
            // watermark's name, not the raw name.
            nameText.setText(WaterMarkManager.INSTANCE.getDisplayName(water.getName()));
        }

        @Override
        protected void onBind() {

        }

        private void onItemClicked(WaterMarkInfo watermark, View view) {
            // With no listener set, taps on the card are ignored.
            if (onItemClickListener != null) {
                onItemClickListener.onContentClick(watermark);
            }
        }
    }
}
