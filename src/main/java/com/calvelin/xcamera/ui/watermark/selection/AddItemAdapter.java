/*
 * Shows a list of styled text lines in a RecyclerView. Each row is a text view with the color,
 * pixel size and typeface given at construction. The watermark id read from PrefsStore in the
 * constructor decides which item layout is inflated. hasConfigChanged compares new inputs and the
 * current id against the stored ones, so a caller can tell whether to build a new adapter.
 */
package com.calvelin.xcamera.ui.watermark.selection;

import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.ui.editTextTab.TabViewHolder;
import com.calvelin.xcamera.util.FontManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AddItemAdapter extends RecyclerView.Adapter {
    /**
     * Captured once in the constructor, so a later preference change never alters the layout
     * chosen here; it only makes hasConfigChanged return true.
     */
    private String styleCode = "";
    /**
     * Holds the caller's list as passed to the constructor, which may be null.
     */
    private List<SpannableStringBuilder> items = new ArrayList();

    private int textColor;
    private float textSize;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemHolder returns an AddItemViewHolder in every branch.
        bindItemHolder((TabViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public AddItemAdapter(List<SpannableStringBuilder> items, int textColor, float textSize) {
        this.items = items;
        this.textColor = textColor;
        this.textSize = textSize;
        styleCode = PrefsStore.getWaterMarkId();
    }

    // True when the items, text style or the current watermark differ from what this adapter was built with.
    public boolean hasConfigChanged(List<SpannableStringBuilder> items, int textColor, float textSize) {
        // Objects.equals compares the lists element by element, so a different list with equal
        // contents counts as unchanged. The size is compared as an exact float.
        return !Objects.equals(this.items, items) || this.textColor != textColor || this.textSize != textSize
                || !styleCode.equals(PrefsStore.getWaterMarkId());
    }

    // The item layout depends on the watermark the adapter was created for.
    public TabViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // Ids "34" and "52" share one layout, and any id other than these and "21" gets the
        // fallback layout.
        if (styleCode.equals("34") || styleCode.equals("52")) {
            return new AddItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.water_34_add_item, parent, false));
        } else if (styleCode.equals("21")) {
            return new AddItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.water_21_add_item, parent, false));
        } else {
            return new AddItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.water_10_add_item, parent, false));
        }
    }

    public void bindItemHolder(TabViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so bind is never called on it.
        if (items == null || items.size() <= 0) {
            return 0;
        }
        return items.size();
    }

    public class AddItemViewHolder extends TabViewHolder {
        private AppCompatTextView textView;

        public AddItemViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.atvAddItem);
            // Style is applied once per holder at creation; recycled holders keep it and bind only
            // swaps the text.
            textView.setTextColor(textColor);
            textView.setTypeface(FontManager.INSTANCE.getHyQiHeiTypeface());
            // The size is taken as raw pixels, so the system font scale is not applied.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        @Override
        protected void onBind() {
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            // The position must be a valid index into items.
            textView.setText(items.get(position));
        }
    }
}
