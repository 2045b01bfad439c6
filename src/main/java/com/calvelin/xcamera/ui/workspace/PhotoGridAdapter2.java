/*
 * Shows one day's photos as a grid of cells, one per entry in a private list that setPhotos
 * replaces in full. getView inflates a cell or reuses a recycled one through its PhotoViewHolder,
 * then sets the video badge, label, thumbnail and time from the photo. A tap goes through
 * onPhotoTapped to the listener, paired with the day last given to setCurrentDay. Photos flagged
 * as deleted lose their time and overlay, and taps on them are ignored.
 */
package com.calvelin.xcamera.ui.workspace;

import com.calvelin.xcamera.data.model.bean.workgroup.GroupOneDayData;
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
import com.calvelin.xcamera.data.model.bean.workgroup.UserOneDayData;
import com.calvelin.xcamera.util.CameraUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 单日照片网格
 */
public class PhotoGridAdapter2 extends BaseAdapter {

    private Context context;
    private List<PhotosBean> photos;
    private OnPhotoClickListener listener;
    /**
     * Passed back unchanged with every photo click; it stays null until setCurrentDay is called.
     */
    private GroupOneDayData.PeopleBean currentDay;


    public PhotoGridAdapter2(Context context, OnPhotoClickListener listener) {
        this.context = context;
        this.listener = listener;
        photos = new ArrayList<>();
    }


    public void setCurrentDay(GroupOneDayData.PeopleBean currentDay) {
        this.currentDay = currentDay;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell carries its holder as its tag, so findViewById runs only once per
        // inflated cell.
        PhotoViewHolder holder = null;
        if (convertView != null) {
            holder = (PhotoViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.group_one_day_photo, parent, false);
            holder = new PhotoViewHolder(convertView);
            convertView.setTag(holder);
        }
        PhotosBean photo = photos.get(position);
        // Media type 1 shows the video badge and any other value hides it; both branches set
        // visibility because a recycled cell keeps its previous state.
        if (photo.getMediaType() == 1) {
            holder.ivVideoSign.setVisibility(View.VISIBLE);
        } else {
            holder.ivVideoSign.setVisibility(View.GONE);
        }

        // The label shows for any source detail except the one CameraUtils reports as unknown.
        if (!CameraUtils.isStateUnknown(photo.getSourceTypeDetail())) {
            holder.ivLabel.setVisibility(View.VISIBLE);
        } else {
            holder.ivLabel.setVisibility(View.GONE);
        }

        // 载入图片
        Glide.with(TodayApplication.appContext).load(photo.getSmall_url()).placeholder(R.drawable.round_rect_3_474).centerCrop()
                .into(holder.ivPhoto);
        // A deleted photo hides both the time and the overlay view; a live one shows them again
        // and refreshes the time text.
        if (photo.isDeled()) {
            holder.tvTime.setVisibility(View.GONE);
            holder.preView.setVisibility(View.GONE);
        } else {
            holder.tvTime.setVisibility(View.VISIBLE);
            holder.preView.setVisibility(View.VISIBLE);
            holder.tvTime.setText(photo.getTime());
        }
        // The listener is set again on every bind, so the lambda always holds the photo now at
        // this position, not the one the recycled cell showed before.
        holder.ivPhoto.setOnClickListener(v -> onPhotoTapped(photo, v));

        return convertView;
    }

    private void onPhotoTapped(PhotosBean photo, View v) {
        // Taps are dropped when no listener was given or the photo is flagged as deleted.
        if (listener != null && !photo.isDeled()) {
            listener.onPhotoClick(photo, currentDay);
        }
    }

    /**
     * The elements are copied into the adapter's own list, so later changes to the caller's list
     * only show after another call; a null argument makes addAll throw.
     */
    public void setPhotos(List<PhotosBean> insertPhotos) {
        if (photos != null) {
            photos.clear();
            photos.addAll(insertPhotos);
            notifyDataSetChanged();
        }
    }

    public interface OnPhotoClickListener {
        void onPhotoClick(PhotosBean photo, GroupOneDayData.PeopleBean currentDay);
    }

    /**
     * Caches the five child views of one cell.
     */
    static class PhotoViewHolder {
        private AppCompatImageView ivPhoto;
        private AppCompatImageView ivLabel;
        private AppCompatTextView tvTime;
        private View preView;
        private AppCompatImageView ivVideoSign;


        public PhotoViewHolder(View itemView) {
            ivPhoto = itemView.findViewById(R.id.acivPhoto);
            ivLabel = itemView.findViewById(R.id.acivLabel);
            tvTime = itemView.findViewById(R.id.actvTime);
            preView = itemView.findViewById(R.id.preView);
            ivVideoSign = itemView.findViewById(R.id.aciv_video_sign);
        }


    }

}
