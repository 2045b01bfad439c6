/*
 * A RecyclerView adapter that lists one notification message's text entries as title/value rows,
 * using the second row layout. Rows are made by createChildViewHolder and filled in
 * ChildViewHolder.bind from texts.get(position). It differs from the first-style adapter in two
 * ways: the title gets no input filter, and the value text uses the typeface from FontManager. A
 * click sends the parent message and the row position to the optional listener, then to the
 * analytics click tracker.
 */
package com.calvelin.xcamera.ui.workgroup.messagecenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.data.model.bean.workgroup.NotificationMessage;
import com.calvelin.xcamera.ui.editTextTab.TabViewHolder;
import com.calvelin.xcamera.util.DebugLog;
import com.calvelin.xcamera.util.FontManager;

import java.util.List;

public class MessageTwoChildAdapter extends RecyclerView.Adapter {
    /**
     * One row per entry; a null or empty list gives zero rows.
     */
    private List<NotificationMessage.ContentBeanX.TextsBean> texts;
    private Context context;
    private MessageCenterAdapter.ItemClickListener<NotificationMessage> onItemClickListener;
    /**
     * Every row reports this same message on click.
     */
    private NotificationMessage message;

    public MessageTwoChildAdapter(Context context, NotificationMessage message, List<NotificationMessage.ContentBeanX.TextsBean> texts) {
        this.context = context;
        this.message = message;
        this.texts = texts;
    }

    @NonNull
    public TabViewHolder createChildViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row view is not attached here; RecyclerView adds it to the parent.
        return new ChildViewHolder(LayoutInflater.from(context).inflate(R.layout.message_item_type_two_child, parent, false));
    }

    public void bindChildViewHolder(@NonNull TabViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // The log call is the same in both branches; only the count differs.
        if (texts != null && texts.size() > 0) {
            DebugLog.logWithCaller("pic", "==========");
            return texts.size();
        } else {
            DebugLog.logWithCaller("pic", "==========");
            return 0;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createChildViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createChildViewHolder is the only way holders are made.
        bindChildViewHolder((TabViewHolder) holder, position);
    }

    public void setOnItemClickListener(MessageCenterAdapter.ItemClickListener<NotificationMessage> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private class ChildViewHolder extends TabViewHolder {
        private View itemView;
        private AppCompatTextView keyView;
        private AppCompatTextView valueView;

        public ChildViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            keyView = itemView.findViewById(R.id.atvChildKey);
            valueView = itemView.findViewById(R.id.atvChildValue);
            // The typeface is set once per holder, so recycled rows keep it without setting it
            // again in bind.
            valueView.setTypeface(FontManager.INSTANCE.getDinAlternateTypeface());
            itemView.setOnClickListener(this::onItemClicked);
        }

        private void onItemClicked(View view) {
            if (onItemClickListener != null)
                onItemClickListener.onItemClick(message, getAdapterPosition());
            // Tracking runs even when no listener is set.
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        @Override
        protected void onBind() {

        }

        @Override
        public void bind(int position) {
            super.bind(position);
            // Relies on position being below texts.size(), which getItemCount ensures while the
            // list stays unchanged.
            NotificationMessage.ContentBeanX.TextsBean notificationMessage = texts.get(position);
            keyView.setText(notificationMessage.getTitle());
            valueView.setText(notificationMessage.getValue());

        }
    }
}
