/*
 * Pages through a list of work-group photos and videos in a ViewPager, with one page for each
 * PhotosBean. instantiateItem reuses a view that destroyItem put in the recycle list, or inflates
 * a new one with an ItemHolder stored as its tag. It then loads the large image into a zoomable
 * PhotoView or shows a video container with a thumbnail. Because getItemPosition returns
 * POSITION_NONE, notifyDataSetChanged, for example after removePhoto, rebuilds every page. Click
 * listeners must be set before pages are created, because ItemHolder attaches its handlers only
 * when it is constructed.
 */
package com.calvelin.xcamera.ui.workspace;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.data.model.bean.workgroup.PhotosBean;
import com.calvelin.xcamera.player.ui.component.PrepareView;
import com.calvelin.xcamera.player.ui.listener.OnItemChildClickListener;
import com.calvelin.xcamera.player.ui.listener.OnItemClickListener;
import com.calvelin.xcamera.ui.localpreview.PathHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import xhey.com.photoview.OnTapListener;
import xhey.com.photoview.PhotoView;

public class WorkPicPreviewAdapter extends PagerAdapter {

    final private String logTag = "WorkPicPreviewAdapter";
    private List<PhotosBean> photos;
    /**
     * Pages removed by destroyItem are added at the end and taken again from the front, so the
     * oldest removed view is reused first.
     */
    private List<View> recycledViews = new ArrayList<>();
    /**
     * Called on a single tap of a photo page, not of a video page.
     */
    private DeleteListener deleteListener;
    private OnItemChildClickListener childClickListener;
    private OnItemClickListener itemClickListener;

    public interface DeleteListener {
        void onDelDataBack();
    }

    /**
     * Caches one page's views. position is rewritten on every bind, so clicks report the page
     * currently shown.
     */
    public class ItemHolder implements View.OnClickListener {
        private PhotoView photoView;
        public ImageView thumbView;
        private ContentLoadingProgressBar loadingBar;
        public FrameLayout playerContainer;
        public PrepareView prepareView;
        public ImageView startPlayButton;
        public int position;

        ItemHolder(View item) {
            photoView = item.findViewById(R.id.localPicImgView);
            loadingBar = item.findViewById(R.id.loadingDialog);
            playerContainer = item.findViewById(R.id.player_container);
            prepareView = item.findViewById(R.id.prepare_view);
            thumbView = prepareView.findViewById(R.id.thumb);
            startPlayButton = prepareView.findViewById(R.id.start_play);
            // Handlers are attached only if the listener already exists; a listener set later
            // never reaches holders that were already built, including recycled ones.
            if (childClickListener != null) {
                startPlayButton.setOnClickListener(this);
            }
            if (itemClickListener != null) {
                item.setOnClickListener(this);
            }
            item.setTag(this);
        }

        @Override
        public void onClick(View v) {
            // A tap on the start_play button goes to the child listener. Any other click, which is
            // on the whole item, goes to the item listener.
            int id = v.getId();
            if (id == R.id.start_play) {
                if (childClickListener != null) {
                    childClickListener.onItemChildClick(position);
                }
            } else {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
            // Every click is also reported to the analytics helper.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    public WorkPicPreviewAdapter(List<PhotosBean> photos) {
        this.photos = photos;
    }

    /**
     * remove drops the first element equal to photo. Because the constructor keeps the caller's
     * list itself, the caller's list changes too. The notify runs even when nothing was removed,
     * and that still rebuilds all pages.
     */
    public void removePhoto(PhotosBean photo) {
        if (this.photos.contains(photo)) {
            this.photos.remove(photo);
        }
        notifyDataSetChanged();
    }

    public List<PhotosBean> getPhotos() {
        return photos;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Context context = container.getContext();

        View itemView = null;
        // Takes the oldest recycled view, if there is one.
        if (recycledViews.size() > 0) {
            itemView = recycledViews.get(0);
            recycledViews.remove(0);
        }

        ItemHolder itemHolder;
        if (itemView == null) {
            itemView = LayoutInflater.from(context).inflate(R.layout.work_pic_preview_item, container, false);
            itemHolder = new ItemHolder(itemView);
        } else {
            // A recycled view carries the ItemHolder that its constructor stored with setTag.
            itemHolder = (ItemHolder) itemView.getTag();
        }

        PhotosBean bindedPhotosBean = photos.get(position);

        if (bindedPhotosBean != null) {
            Logger.INSTANCE.logInfo(logTag, "item photo_id" + bindedPhotosBean.getPhoto_id() + ",mediaType=" + bindedPhotosBean.getMediaType() +
                        ",large_url=" + bindedPhotosBean.getLarge_url() + ",small_url=" + bindedPhotosBean.getSmall_url());
        }

        // is photo
        if (bindedPhotosBean.getMediaType() == 0) {
            itemHolder.photoView.setVisibility(View.VISIBLE);
            itemHolder.loadingBar.setVisibility(View.VISIBLE);
            itemHolder.playerContainer.setVisibility(View.GONE);

            // Each time page 0 is created, a PathHolder naming the page kind is posted on the
            // default EventBus.
            if (position == 0) {
                EventBus.getDefault().post(new PathHolder("photoPage"));
            }

            ItemHolder holder = itemHolder;
            // Loads through the application context, so the request is not tied to an activity
            // lifecycle. Both listener methods hide the progress bar and return false, so Glide
            // still applies the image, or its failure handling, to the view.
            Glide.with(TodayApplication.appContext)
                    .load(bindedPhotosBean.getLarge_url())
                    .listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            holder.loadingBar.setVisibility(View.INVISIBLE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            holder.loadingBar.setVisibility(View.INVISIBLE);
                            return false;
                        }
                    })
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.round_rect_3_474)
                    .into(itemHolder.photoView);

            // Replaced on every bind. A single tap notifies the listener; a double tap does
            // nothing.
            itemHolder.photoView.setOnTapListener(new OnTapListener() {
                @Override
                public void onTap() {
                    if (WorkPicPreviewAdapter.this.deleteListener != null) {
                        WorkPicPreviewAdapter.this.deleteListener.onDelDataBack();
                    }
                }

                @Override
                public void onDoubleTap() {

                }
            });

        } else {
            if (position == 0) {
                EventBus.getDefault().post(new PathHolder("videoPage"));
            }

            // The video branch hides the photo views and loads the thumbnail with the container's
            // context, without a listener or disk cache setting.
            itemHolder.photoView.setVisibility(View.GONE);
            itemHolder.loadingBar.setVisibility(View.GONE);
            itemHolder.playerContainer.setVisibility(View.VISIBLE);
            Glide.with(context).load(bindedPhotosBean.getLarge_url()).into(itemHolder.thumbView);
        }

        itemHolder.position = position;
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The removed view is kept for reuse rather than discarded, with its holder still attached
        // as the tag.
        View item = (View) object;
        container.removeView(item);
        //将item移到最后
        recycledViews.add(item);
    }

    @Override
    public int getCount() {
        // A null list yields zero pages, although instantiateItem and removePhoto need a non-null
        // list.
        return photos == null ? 0 : photos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager destroy and recreate every page on
        // notifyDataSetChanged, so removed or reordered photos never show stale pages.
        return POSITION_NONE;
    }

    public void setOnDeleteListener(DeleteListener listener) {
        this.deleteListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener childClickListener) {
        this.childClickListener = childClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
