/*
 * Feeds a RecyclerView of color swatches from a list of ColorBean. getItemViewType reads each
 * bean's type, and that type picks a preset or a custom holder in createTabViewHolder.
 * onBindViewHolder hands the position to the holder's bind, which paints an oval from the bean's
 * color string and shows a check icon when the bean is checked. Taps are only forwarded to the
 * optional listener. The adapter never changes checked flags itself, so the caller must update the
 * beans and call updateColors to redraw.
 */
package com.calvelin.xcamera.ui.ChooseColor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ui.editTextTab.TabViewHolder;

import java.util.ArrayList;
import java.util.List;

import xhey.com.common.utils.CommonUtils;

public class ColorAdapter extends RecyclerView.Adapter {
    /**
     * The empty initial list is replaced by the constructor's argument, so updateColors and
     * getColorBeans act on the caller's own list object.
     */
    private List<ColorBean> colorBeans = new ArrayList<>();
    private Context context;
    /**
     * May stay null; both holders' click handlers check it before calling.
     */
    private OnColorClickListener<ColorBean> colorClickListener;

    private class ColorViewHolder extends TabViewHolder {
        private AppCompatImageView colorView;
        private AppCompatImageView checkStatusView;

        public ColorViewHolder(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.aivColorShow);
            checkStatusView = itemView.findViewById(R.id.aivCheckStatus);
        }

        @Override
        protected void onBind() {
        }

        @Override
        public void bind(int pos) {
            super.bind(pos);
            // The color string must be a form Color.parseColor accepts, such as "#RRGGBB" or
            // "#AARRGGBB"; anything else throws IllegalArgumentException during binding.
            ColorBean tempColorBean = colorBeans.get(pos);
            int color;
            // A fresh drawable on every bind means a recycled view never keeps the previous item's
            // outline.
            GradientDrawable gradientDrawable = new GradientDrawable();
            color = Color.parseColor(tempColorBean.getColor());
            if (tempColorBean.isChecked()) {
                checkStatusView.setVisibility(View.VISIBLE);
                // Only the exact text "#FFFFFF" gets the 2dp black outline and the light check
                // icon. For example, "#ffffff" or "#FFFFFFFF" parse to the same white but take the
                // dark icon and no outline, because TextUtils.equals compares text, not colors.
                if (TextUtils.equals(tempColorBean.getColor(), "#FFFFFF")) {
                    int strokeColor = Color.parseColor("#FF000000");
                    gradientDrawable.setStroke((int) CommonUtils.DensityUtil.dpToPx(context, 2), strokeColor);
                    checkStatusView.setImageResource(R.drawable.style_select_on_light);
                } else {
                    checkStatusView.setImageResource(R.drawable.style_select_on_dark);
                }
            } else {
                // A white swatch keeps its outline when unchecked too, so only the check icon
                // differs between the two states.
                if (TextUtils.equals(tempColorBean.getColor(), "#FFFFFF")) {
                    int strokeColor = Color.parseColor("#FF000000");
                    gradientDrawable.setStroke((int) CommonUtils.DensityUtil.dpToPx(context, 2), strokeColor);
                }
                checkStatusView.setVisibility(View.GONE);
            }
            gradientDrawable.setShape(GradientDrawable.OVAL);
            gradientDrawable.setColor(color);
            colorView.setBackgroundDrawable(gradientDrawable);
            // The lambda captures this position's bean; rebinding a recycled view replaces the
            // listener with one for the new bean.
            colorView.setOnClickListener(v -> onColorItemClicked(tempColorBean, v));
        }

        private void onColorItemClicked(ColorBean colorBean, View v) {
            if (colorClickListener != null) {
                colorClickListener.onColorItemClick(colorBean);
            }
        }
    }

    private class CustomColorViewHolder extends TabViewHolder {
        private AppCompatImageView colorView;
        private AppCompatImageView checkStatusView;

        public CustomColorViewHolder(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.aivColorShow);
            checkStatusView = itemView.findViewById(R.id.aivCheckStatus);
        }

        @Override
        protected void onBind() {
        }

        @Override
        public void bind(int pos) {
            super.bind(pos);
            ColorBean tempColorBean = colorBeans.get(pos);
            // The custom entry parses its color string only when checked; unchecked, it shows a
            // fixed drawable, so its color text is not read.
            if (tempColorBean.isChecked()) {
                GradientDrawable gradientDrawable = new GradientDrawable();
                int color = Color.parseColor(tempColorBean.getColor());
                checkStatusView.setVisibility(View.VISIBLE);
                if (TextUtils.equals(tempColorBean.getColor(), "#FFFFFF")) {
                    int strokeColor = Color.parseColor("#FF000000");
                    gradientDrawable.setStroke((int) CommonUtils.DensityUtil.dpToPx(context, 2), strokeColor);
                    checkStatusView.setImageResource(R.drawable.style_select_on_light);
                } else {
                    checkStatusView.setImageResource(R.drawable.style_select_on_dark);
                }
                gradientDrawable.setShape(GradientDrawable.OVAL);
                gradientDrawable.setColor(color);
                colorView.setBackgroundDrawable(gradientDrawable);
            } else {
                // setBackgroundResource replaces any oval left from an earlier checked bind of
                // this view.
                colorView.setBackgroundResource(R.drawable.watermark_set_color_custom);
                checkStatusView.setVisibility(View.GONE);
            }
            colorView.setOnClickListener(v -> onColorItemClicked(tempColorBean, v));
        }

        private void onColorItemClicked(ColorBean colorBean, View v) {
            if (colorClickListener != null) {
                colorClickListener.onColorItemClick(colorBean);
            }
        }
    }

    public ColorAdapter(Context context, List<ColorBean> colorBeans) {
        this.context = context;
        this.colorBeans = colorBeans;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTabViewHolder(parent, viewType);
    }

    // view type 0 is a preset color, any other type the custom color entry
    public TabViewHolder createTabViewHolder(ViewGroup parent, int viewType) {
        // Both layouts inflate with attachToRoot false, because RecyclerView attaches item views
        // itself.
        if (viewType == 0) {
            return new ColorViewHolder(LayoutInflater.from(context).inflate(R.layout.choose_color_item, parent, false));
        } else {
            return new CustomColorViewHolder(LayoutInflater.from(context).inflate(R.layout.choose_color_custom_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTabViewHolder((TabViewHolder) holder, position);
    }

    public void bindTabViewHolder(TabViewHolder tabViewHolder, int position) {
        tabViewHolder.bind(position);
    }

    @Override
    public int getItemViewType(int position) {
        // The bean's type field decides which holder binds it, so it has to agree with the
        // createTabViewHolder rule.
        return colorBeans.get(position).type;
    }

    @Override
    public int getItemCount() {
        return colorBeans.size();
    }

    public List<ColorBean> getColorBeans() {
        return colorBeans;
    }

    public void setColorClickListener(OnColorClickListener<ColorBean> colorClickListener) {
        this.colorClickListener = colorClickListener;
    }

    public void updateColors(List<ColorBean> colors) {
        colorBeans.clear();
        colorBeans.addAll(colors);
        // Rebinds every row with no per-item change animations.
        notifyDataSetChanged();
    }

    /**
     * Returns the index of the first checked bean. It returns 0 when nothing is checked, when the
     * list is empty or when it is null, so 0 does not prove item 0 is checked. For example, flags
     * [false, true, true] give 1.
     */
    public int getCheckedPosition() {
        int position = 0;
        if (colorBeans != null) {
            for (int i = 0; i < colorBeans.size(); i++) {
                if (colorBeans.get(i).isChecked()) {
                    position = i;
                    return position;
                }
            }
        }
        return position;
    }

    /**
     * Generic in the item type; this adapter always uses it with ColorBean.
     */
    public interface OnColorClickListener<T> {
        void onColorItemClick(T item);
    }
}
