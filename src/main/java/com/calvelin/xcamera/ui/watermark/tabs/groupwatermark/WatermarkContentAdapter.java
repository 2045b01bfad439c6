/*
 * A RecyclerView adapter for a grid of watermark items, plus one special "add" entry. Each bind
 * chooses which card to show, the selection background, and an edit or ban badge from the item's
 * flags and the adapter's edit mode. Clicks on either card go to the ContentClickListener. The
 * first click on the add card also clears a persisted red-dot flag. The adapter works directly on
 * the list it was given, so addItems and clearItems change the caller's list too.
 */
package com.calvelin.xcamera.ui.watermark.tabs.groupwatermark;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContentItem;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.ui.editTextTab.TabViewHolder;
import com.calvelin.xcamera.ui.groupwatermark.ContentClickListener;

import java.util.List;

public class WatermarkContentAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * The caller's list reference is stored as is and is mutated by addItems and clearItems.
     */
    List<WatermarkContentItem> items;
    private ContentClickListener<WatermarkContentItem> contentClickListener;
    /**
     * Read during bind only, so a change made through setEditMode shows after the rows are
     * rebound.
     */
    private boolean editMode = false;


    public class ContentViewHolder extends TabViewHolder {
        private CardView styleCard;
        private CardView newCard;
        private AppCompatTextView nameText;
        private AppCompatImageView editStatusIcon;
        private ViewGroup editStatusContainer;
        private ImageView redDot;

        public ContentViewHolder(@NonNull View itemView) {
            super(itemView);
            editStatusIcon = itemView.findViewById(R.id.ivWaterMarkEditStatus);
            editStatusContainer = itemView.findViewById(R.id.clWaterMarkEditStatus);
            styleCard = itemView.findViewById(R.id.cvWaterStyle);
            newCard = itemView.findViewById(R.id.cvWaterNew);
            nameText = itemView.findViewById(R.id.tvGroupWaterMarkName);
            redDot = itemView.findViewById(R.id.ivTabRed);
        }

        @Override
        protected void onBind() {

        }

        @Override
        public void bind(int position) {
            super.bind(position);

            WatermarkContentItem item = items.get(position);
            // The add entry shows the new card instead of the style card. Its red dot stays
            // visible until the pref is set to false, and it defaults to visible when the pref is
            // unset.
            if (item.isIdAdd()) {
                styleCard.setVisibility(View.GONE);
                newCard.setVisibility(View.VISIBLE);

                if (PrefsStore.getBooleanByKeyOrDefault(R.string.key_create_new_water_mark_red, true)) {
                    redDot.setVisibility(View.VISIBLE);
                } else {
                    redDot.setVisibility(View.GONE);
                }

                newCard.setOnClickListener((v) -> {
                    onNewItemClicked(item, v);
                });
            } else {
                styleCard.setVisibility(View.VISIBLE);
                newCard.setVisibility(View.GONE);

                // Selected items get the highlighted background and, when marked edited, the edit
                // badge, but only outside edit mode. In edit mode a selected item looks like an
                // unselected one.
                if (item.isSelect()) {
                    if (editMode) {
                        editStatusIcon.setVisibility(View.GONE);
                        editStatusContainer.setVisibility(View.GONE);
                        styleCard.setBackgroundResource(R.drawable.bg_water_mark_item);
                    } else {
                        if (item.isEdit()) {
                            editStatusIcon.setVisibility(View.VISIBLE);
                            editStatusContainer.setVisibility(View.VISIBLE);
                            editStatusIcon.setImageResource(R.drawable.watermark_team_edit);
                        } else {
                            editStatusIcon.setVisibility(View.GONE);
                            editStatusContainer.setVisibility(View.GONE);
                        }
                        styleCard.setBackgroundResource(R.drawable.bg_water_mark_item_selected);
                    }
                } else {
                    styleCard.setBackgroundResource(R.drawable.bg_water_mark_item);
                    editStatusIcon.setVisibility(View.GONE);
                    editStatusContainer.setVisibility(View.GONE);
                }

                // Base id "21" items get the ban badge whenever the app model reports restriction
                // and edit mode is off. This runs after the branches above, so it overrides their
                // badge choice even for unselected items.
                if (!editMode && TextUtils.equals(item.getWatermarkContent().getBase_id(), "21") && TodayApplication.getApplicationModel().isWatermarkRestricted()) {
                    editStatusIcon.setVisibility(View.VISIBLE);
                    editStatusContainer.setVisibility(View.VISIBLE);
                    editStatusIcon.setImageResource(R.drawable.watermark_team_ban);
                }

                styleCard.setOnClickListener((v) -> onItemClicked(item, v));

                nameText.setText(item.getWatermarkContent().getName());
            }


        }

        /**
         * Without a listener nothing happens, so the red-dot flag is cleared only when a click is
         * actually delivered.
         */
        private void onNewItemClicked(WatermarkContentItem item, View v) {
            if (contentClickListener != null) {
                PrefsStore.setBooleanByKey(R.string.key_create_new_water_mark_red, false);
                contentClickListener.onContentClick(item);
                redDot.setVisibility(View.GONE);
            }
        }

        private void onItemClicked(WatermarkContentItem item, View v) {
            if (contentClickListener != null) {
                contentClickListener.onContentClick(item);
            }
        }
    }


    public WatermarkContentAdapter(FragmentActivity context, List<WatermarkContentItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setContentClickListener(ContentClickListener<WatermarkContentItem> contentClickListener) {
        this.contentClickListener = contentClickListener;
    }

    public TabViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new ContentViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.group_watermark_content_item, parent ,false));
    }

    public void bindViewHolder(TabViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // A null or empty list both report zero items, letting RecyclerView render nothing instead
        // of failing.
        if (items != null && items.size() > 0) {
            return items.size();
        }
        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ContentViewHolder, a
        // TabViewHolder.
        bindViewHolder((TabViewHolder) holder, position);
    }

    public void addItems(List<WatermarkContentItem> items) {
        // Appends to the shared list and redraws every row. The list passed in at construction
        // must not be null.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void clearItems() {
        // Already empty or null lists are left alone, so no redundant redraw is triggered.
        if (items != null && items.size() > 0) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    public List<WatermarkContentItem> getItems() {
        return items;
    }

    public void setEditMode(boolean mode) {
        this.editMode = mode;
    }
}
