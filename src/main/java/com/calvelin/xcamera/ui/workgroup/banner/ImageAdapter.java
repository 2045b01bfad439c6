/*
 * Shows a list of image addresses in a RecyclerView, one item per address. Each item inflates
 * item_banner_image. On binding, the image service loads the address at that position into the
 * item's image view, with a placeholder drawable and 4 dp rounded corners.
 */
package com.calvelin.xcamera.ui.workgroup.banner;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.android.framework.services.IImageService;
import com.calvelin.xcamera.R;

import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private String tag = "ImageAdapter";
    private List<String> images;

    public ImageAdapter(List<String> images) {
        // The list is kept by reference and read on every bind and count, so it must not be null
        // once the adapter is attached.
        this.images = images;
        if (images != null) {

            Logger.INSTANCE.logFatal(tag, "ImageAdapter=" + images.size());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner_image, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns only ImageViewHolder.
        ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
        // Logs the address, then loads it. The 4 dp corner radius is converted to pixels before
        // the RoundedCorners transform is built.
        Logger.INSTANCE.logFatal(tag, "url=" + images.get(position));
        // 使用Glide加载图片
        ServiceLocator.getInstance(IImageService.class).loadIntoTransforms(imageViewHolder.imageView, images.get(position), R.drawable.bg_radius_4_fff,

        new RoundedCorners(UiUtils.dpToPx(4.0F)));
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    static class ImageViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;
        ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_view);
        }
    }
}
