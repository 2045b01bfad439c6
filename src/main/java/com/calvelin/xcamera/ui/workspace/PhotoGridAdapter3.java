/*
 * Fills a grid of photo and video thumbnails from a list that setPhotos replaces. Each cell loads
 * the small image URL with Glide and shows the video icon when the media type equals 1. It shows
 * the label when CameraUtils does not report the source type detail as unknown, and hides the time
 * and preview views for deleted items. Tapping a thumbnail reports its bean to the click listener
 * given to the constructor, unless the item is deleted.
 */
package com.calvelin.xcamera.ui.workspace;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.data.model.bean.workgroup.PhotosBean;
import com.calvelin.xcamera.util.CameraUtils;

import java.util.ArrayList;
import java.util.List;

public class PhotoGridAdapter3  extends BaseAdapter {

    private Context context;
    private List<PhotosBean> photoList;
    private WorkInfoAdapter.PhotoClickListener itemClickListener;


    public PhotoGridAdapter3(Context context, WorkInfoAdapter.PhotoClickListener itemClickListener) {
        this.context = context;
        // The adapter owns this list, which starts empty; setPhotos copies entries into it rather
        // than keeping the caller's list.
        this.photoList = new ArrayList<>();
        this.itemClickListener = itemClickListener;

    }

    @Override
    public int getCount() {
        return photoList.size();
    }

    @Override
    public Object getItem(int position) {
        return photoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoViewHolder holder;
        // A recycled cell takes its holder back from the tag; a new cell inflates the layout and
        // looks up its views once.
        if (convertView != null) {
            holder = (PhotoViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.workinfo_item_photo, parent, false);
            holder = new PhotoViewHolder(convertView);
            convertView.setTag(holder);
        }

        final PhotosBean bean = photoList.get(position);

        // Each visibility below is set in both branches, because recycled cells would otherwise
        // keep the previous item's state.
        if (bean.getMediaType() == 1) {
            holder.videoIcon.setVisibility(View.VISIBLE);

        } else {
            holder.videoIcon.setVisibility(View.GONE);
        }

        if (!CameraUtils.isStateUnknown(bean.getSourceTypeDetail())) {
            holder.labelImage.setVisibility(View.VISIBLE);
        } else {
            holder.labelImage.setVisibility(View.GONE);
        }

        Glide.with(TodayApplication.appContext).load(bean.getSmall_url())
                .placeholder(R.drawable.round_rect_3_474).centerCrop()
                .into(holder.photoImage);

        // Deleted items still load the thumbnail but drop the time text and preview view.
        if (bean.isDeled()) {
            holder.timeText.setVisibility(View.GONE);
            holder.previewView.setVisibility(View.GONE);

        } else {
            holder.timeText.setVisibility(View.VISIBLE);
            holder.previewView.setVisibility(View.VISIBLE);
            holder.timeText.setText(bean.getTime());

        }

        // The listener is set again on every bind, so the captured bean matches the position the
        // cell now shows.
        holder.photoImage.setOnClickListener(view -> handlePhotoClick(bean, view));

        return convertView;
    }

    private void handlePhotoClick(final PhotosBean bean, View view) {
        // Clicks on deleted items, and clicks when no listener was given, are ignored.
        if (itemClickListener != null && !bean.isDeled()) {
            itemClickListener.onPhotoClick(bean);
        }

    }

    /**
     * Replaces all current items with the given ones and redraws the grid; the argument must not
     * be null, since addAll is called on it.
     */
    public void setPhotos(List<PhotosBean> photosBeans) {
        if (photoList != null) {
            photoList.clear();
            photoList.addAll(photosBeans);
            notifyDataSetChanged();
        }
    }

    static class PhotoViewHolder {
        private AppCompatImageView photoImage;
        private AppCompatImageView labelImage;
        private AppCompatTextView timeText;
        private View previewView;
        private AppCompatImageView videoIcon;


        /**
         * Looks up every cell view once, so getView can rebind a recycled cell without searching
         * the view tree again.
         */
        public PhotoViewHolder(View itemView) {
            photoImage = itemView.findViewById(R.id.acivPhoto);
            labelImage = itemView.findViewById(R.id.acivLabel);
            timeText = itemView.findViewById(R.id.actvTime);
            previewView = itemView.findViewById(R.id.preView);
            videoIcon = itemView.findViewById(R.id.aivVideoPlay);

        }
    }
}
