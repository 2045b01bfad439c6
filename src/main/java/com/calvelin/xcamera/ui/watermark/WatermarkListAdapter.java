/*
 * Shows a list of watermark item wrappers in a RecyclerView, one row per wrapper. Each row has a
 * title, a switch, a content line, an optional logo and an optional arrow. All rows use one layout
 * and a WatermarkItemViewHolder, and onBindViewHolder casts to TabViewHolder and calls bind with
 * the position. Rows carrying a logo show the logo and a fixed prompt, while rows without one show
 * the item's own content; a switched-off row shows a grey placeholder instead. Taps on the switch
 * or on the row go to the optional ItemActionListener.
 */
package com.calvelin.xcamera.ui.watermark;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.android.framework.services.IImageService;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkItemWrapper;
import com.calvelin.xcamera.ui.editTextTab.TabViewHolder;
import com.calvelin.xcamera.ui.groupwatermark.ItemActionListener;
import com.calvelin.xcamera.watermark.helper.WeatherTextFormatter;

import java.util.List;

public class WatermarkListAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference; whoever changes this list must notify the adapter.
     */
    private List<WatermarkItemWrapper> items;

    private Context context;

    private ItemActionListener<WatermarkItemWrapper> listener;

    public WatermarkListAdapter(Context context, List<WatermarkItemWrapper> items) {
        this.context = context;
        this.items = items;
    }

    public void setListener(ItemActionListener<WatermarkItemWrapper> listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder always returns a WatermarkItemViewHolder,
        // which extends TabViewHolder.
        bindViewHolder((TabViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (items != null && items.size() > 0) {
            return items.size();
        }
        return 0;
    }

    public TabViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.common_water_mark_item, parent, false);
        return new WatermarkItemViewHolder(view);
    }

    public void bindViewHolder(TabViewHolder holder, int position) {
        holder.bind(position);
    }

    public class WatermarkItemViewHolder extends TabViewHolder {

        private RelativeLayout contentLayout;

        private SwitchCompat switchView;

        private AppCompatTextView titleView;

        private AppCompatTextView contentView;

        private AppCompatImageView arrowView;

        private AppCompatImageView logoView;

        public WatermarkItemViewHolder(View itemView) {
            super(itemView);
            contentLayout = itemView.findViewById(R.id.rlContentItemReal);
            switchView = itemView.findViewById(R.id.contentSwitchReal);
            titleView = itemView.findViewById(R.id.atvTitleReal);
            contentView = itemView.findViewById(R.id.atvContentReal);
            logoView = itemView.findViewById(R.id.brandIconReal);
            arrowView = itemView.findViewById(R.id.aivArrowReal);
            // Consuming ACTION_MOVE keeps the switch from being dragged to a new state, while a
            // tap still reaches it as a click.
            switchView.setOnTouchListener((View v, MotionEvent event) -> isMoveEvent(v, event));
        }

        @Override
        protected void onBind() {
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            WatermarkItemWrapper item = items.get(position);
            // There are three cases: items plus logo gives a logo row, items alone gives a text
            // row, and with no items bean the title, switch and content keep what the recycled row
            // last showed.
            if (item.getItemsBean() != null && item.getLogoBean() != null) {
                logoView.setVisibility(View.VISIBLE);
                titleView.setText(item.getItemsBean().getTitle());
                switchView.setChecked(item.getItemsBean().isSwitchStatus());
                // With no logo URL, the row shows the bundled guide picture at 82 by 28 dp. With a
                // URL, the image service loads it into a 40 by 40 dp square, with 3 dp passed to
                // the loader.
                if (TextUtils.isEmpty(item.getLogoBean().getUrl())) {
                    logoView.setImageResource(R.drawable.search_pic_guide);
                    logoView.getLayoutParams().height = UiUtils.dpToPx(28f);
                    logoView.getLayoutParams().width = UiUtils.dpToPx(82f);
                } else {
                    ServiceLocator.getInstance(IImageService.class).loadIntoPlaceholder(logoView, item.getLogoBean().getUrl(), UiUtils.dpToPx(3f));
                    logoView.getLayoutParams().height = UiUtils.dpToPx(40f);
                    logoView.getLayoutParams().width = UiUtils.dpToPx(40f);

                }
                // The prompt appears only when the switch is on and a logo URL exists; otherwise
                // the row shows the grey hidden text.
                if (item.getItemsBean().isSwitchStatus() && !TextUtils.isEmpty(item.getLogoBean().getUrl())) {
                    contentView.setText(context.getString(R.string.click_set_pic));
                    contentView.setTextColor(ContextCompat.getColor(context, R.color.black));
                } else {
                    contentView.setText(context.getString(R.string.content_hidden));
                    contentView.setTextColor(ContextCompat.getColor(context, R.color.color_b0b2be));
                }
            } else if (item.getItemsBean() != null) {
                // INVISIBLE rather than GONE keeps the logo's space in the row.
                logoView.setVisibility(View.INVISIBLE);
                switchView.setChecked(item.getItemsBean().isSwitchStatus());
                titleView.setText(item.getItemsBean().getTitle());
                if (item.getItemsBean().isSwitchStatus() && !TextUtils.isEmpty(item.getItemsBean().getContent())) {
                    String content = item.getItemsBean().getContent();
                    // Content of items with id 4 is passed through
                    // WeatherTextFormatter.spaceOutText with the item's style before it is shown.
                    if (item.getItemsBean().getId() == 4) {
                        content = formatContent(item.getItemsBean().getStyle(), content);
                    }
                    contentView.setText(content);
                    contentView.setTextColor(ContextCompat.getColor(context, R.color.black));
                } else {
                    contentView.setText(context.getString(R.string.content_hidden));
                    contentView.setTextColor(ContextCompat.getColor(context, R.color.color_b0b2be));
                }
            }
            // Set in both directions because rows are recycled and would otherwise keep an earlier
            // row's arrow state.
            if (item.isArrowShow()) {
                arrowView.setVisibility(View.VISIBLE);
            } else {
                arrowView.setVisibility(View.GONE);
            }
            // Listeners are replaced on every bind, so a click reports the wrapper now shown, not
            // one a recycled row held before.
            switchView.setOnClickListener(v -> handleSwitchClick(item, v));
            contentLayout.setOnClickListener(v -> handleItemClick(item, v));
        }

        /**
         * With no listener set, the click is ignored.
         */
        private void handleSwitchClick(WatermarkItemWrapper item, View v) {
            if (listener != null) {
                listener.onSwitchClick(item);
            }
        }

        private void handleItemClick(WatermarkItemWrapper item, View v) {
            if (listener != null) {
                listener.onItemClick(item);
            }
        }

        private static boolean isMoveEvent(View v, MotionEvent e) {
            return e.getActionMasked() == MotionEvent.ACTION_MOVE;
        }

        /**
         * Public, so code outside the holder can apply the same spacing.
         */
        public String formatContent(int style, String content) {
            return WeatherTextFormatter.INSTANCE.spaceOutText(style, content);
        }
    }
}
