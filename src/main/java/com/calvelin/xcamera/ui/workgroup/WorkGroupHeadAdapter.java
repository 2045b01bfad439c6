/*
 * Binds a list of image URLs to rounded image items, loading each one with Glide into the item's
 * imageView.
 */
package com.calvelin.xcamera.ui.workgroup;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.binding.ImageBindingBase;
import com.calvelin.xcamera.util.GlideRoundTransform;

import java.util.List;

import xhey.com.common.adapter.BaseBindingAdapter;

public class WorkGroupHeadAdapter extends BaseBindingAdapter<ImageBindingBase> {
    private Context context;

    /**
     * The list becomes the base adapter's data. The context is kept only to build the round
     * transform.
     */
    public WorkGroupHeadAdapter(List<String> headList, Context context) {
        setData(headList);
        this.context = context;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.layout_wg_head_img;
    }

    @Override
    protected void bindItem(ImageBindingBase binding, int innerPosition) {
        super.bindItem(binding, innerPosition);
        // Glide is bound to the application context, so loads follow the app's lifecycle rather
        // than an activity's. A placeholder shows until the image arrives. DiskCacheStrategy.ALL
        // keeps both the source and the transformed image on disk.
        Glide.with(TodayApplication.appContext)
                .load(items.get(innerPosition).toString())
                .placeholder(R.drawable.round_rect_3_dfd)
                .transform(new GlideRoundTransform(context, 6))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(binding.imageView);
    }
}
