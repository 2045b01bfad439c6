/*
 * Adapts a list of photo beans to grid cells for one person's group of photos, recycling cell
 * views through a view holder stored in each view's tag. setGroupInfo records which outer row and
 * person the grid belongs to, and setPhotos replaces the contents and asks the grid to redraw.
 * Each bind loads the small image, shows or hides the label, time, preview and video marks from
 * the bean, and installs a throttled click handler. That handler forwards taps on photos not
 * marked deleted to the listener, together with the recorded row and person.
 */
package com.calvelin.xcamera.ui.workspace;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.android.framework.services.IImageService;
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.data.model.bean.workgroup.GroupOneDayData;
import com.calvelin.xcamera.data.model.bean.workgroup.PhotosBean;
import com.calvelin.xcamera.util.CameraUtils;
import com.calvelin.xcamera.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class PhotoGridAdapter extends BaseAdapter {
    public interface OnPhotoClickListener {
        void onPhotoClick(int groupPosition, int position, PhotosBean photoBean, GroupOneDayData.PeopleBean peopleBean);
    }

    private Context context;
    private List<PhotosBean> photos;
    private OnPhotoClickListener listener;
    /**
     * Outer row index from setGroupInfo, reported as groupPosition on click; it is separate from
     * the per-cell position that getView receives.
     */
    private int position;


    /**
     * Person that owns the whole grid, passed unchanged with every forwarded click.
     */
    private GroupOneDayData.PeopleBean peopleBean;

    public PhotoGridAdapter(Context context, OnPhotoClickListener listener) {
        this.context = context;
        this.listener = listener;
        // Starts empty and is never replaced, so setPhotos always copies into this same list.
        this.photos = new ArrayList<>();
    }


    public void setGroupInfo(int position, GroupOneDayData.PeopleBean peopleBean){
        this.position = position;
        this.peopleBean = peopleBean;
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
        // Ids are just positions, so they change whenever setPhotos replaces or reorders the
        // items.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoViewHolder holder;
        // A recycled cell already carries its holder as its tag. A new cell is inflated without
        // attaching it to the parent and is tagged, so later binds skip the findViewById lookups.
        if (null != convertView) {
            holder = (PhotoViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.group_one_day_photo,
                    parent, false);
            holder = new PhotoViewHolder(convertView);
            convertView.setTag(holder);
        }
        PhotosBean bean = photos.get(position);
        // Loads small_url with a placeholder drawable and corners of 2 dp converted to pixels.
        ServiceLocator.getInstance(IImageService.class).loadIntoTransforms(holder.photoView, bean.getSmall_url(),
                R.drawable.bg_radius_2_fff, new RoundedCorners(UiUtils.dpToPx(2f)));
        // The label appears for any source type that CameraUtils does not treat as unknown.
        if (!CameraUtils.isStateUnknown(bean.getSourceTypeDetail())) {
            holder.labelView.setVisibility(View.VISIBLE);
        } else {
            holder.labelView.setVisibility(View.GONE);
        }

        // Deleted photos keep the image but hide the time, preview and video marks. Both branches
        // set each of these views, because a recycled cell may still carry the previous photo's
        // visibility.
        if(bean.isDeled()){
            holder.timeView.setVisibility(View.GONE);
            holder.previewView.setVisibility(View.GONE);
            holder.videoIcon.setVisibility(View.GONE);
        } else {
            holder.timeView.setVisibility(View.VISIBLE);
            holder.previewView.setVisibility(View.VISIBLE);

            // An empty or null time hides the time view again right after the branch above made it
            // visible.
            if (TextUtils.isEmpty(bean.getTime())) {
                holder.timeView.setVisibility(View.GONE);
            } else {
                holder.timeView.setVisibility(View.VISIBLE);
                holder.timeView.setText(bean.getTime());
            }

            // Only mediaType 1 shows the video icon; any other value hides it.
            if (bean.getMediaType() == 1) {
                holder.videoIcon.setVisibility(View.VISIBLE);
            } else {
                holder.videoIcon.setVisibility(View.GONE);
            }
        }
        // The listener is replaced on every bind, so a recycled cell reports the bean and position
        // of its current item, not of the item it first showed.
        holder.photoView.setOnClickListener(new ThrottledClickListener((View.OnClickListener) view -> onPhotoClicked(bean, position, view)));
        return convertView;
    }

    private void onPhotoClicked(PhotosBean bean, int position, View view) {
        if (listener != null) {
            // this.position is read at tap time, so a later setGroupInfo call changes what an
            // earlier-bound cell reports.
            DebugLog.logWithCaller("back", "========" + this.position);
            // Taps on deleted photos are logged but not forwarded.
            if(!bean.isDeled()){
                listener.onPhotoClick(this.position, position, bean,peopleBean);
            }
        }
    }

    static class PhotoViewHolder {
        private AppCompatImageView photoView;
        private AppCompatImageView labelView;
        private AppCompatTextView timeView;
        private View previewView;
        private AppCompatImageView videoIcon;

        public PhotoViewHolder(View view) {
            photoView = view.findViewById(R.id.acivPhoto);
            labelView = view.findViewById(R.id.acivLabel);
            timeView = view.findViewById(R.id.actvTime);
            previewView = view.findViewById(R.id.preView);
            videoIcon = view.findViewById(R.id.acivVideo);
        }
    }

    /**
     * Copies the given items into the adapter's own list and redraws, so later changes to the
     * caller's list are not seen. The argument must be non-null, because addAll would throw after
     * clear has already emptied the list.
     */
    public void setPhotos(List<PhotosBean> photos) {
        if (this.photos != null) {
            this.photos.clear();
            this.photos.addAll(photos);
            notifyDataSetChanged();
        }
    }

}
