/*
 * A ViewPager adapter with one page per AlbumFile. Media type 0 shows a zoomable PhotoView loaded
 * by Glide, and media type 1 shows the video thumbnail inside the player container. Removed pages
 * go to a recycle list and are reused on the next instantiateItem, with their PageViewHolder found
 * again through the view tag. Click listeners are wired only when a holder is built, so they must
 * be set before the first pages are created. Photo taps need itemListener, which is called without
 * a null check. getItemPosition returns POSITION_NONE, so notifyDataSetChanged rebuilds every
 * page.
 */
package com.calvelin.xcamera.ui.localpreview;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.data.model.bean.AlbumFile;
import com.calvelin.xcamera.player.ui.component.PrepareView;
import com.calvelin.xcamera.player.ui.listener.OnItemChildClickListener;
import com.calvelin.xcamera.player.ui.listener.OnItemClickListener;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import xhey.com.common.utils.FileProxy;
import xhey.com.photoview.OnTapListener;
import xhey.com.photoview.PhotoView;

public class PreviewPagerAdapter extends PagerAdapter {

    /**
     * Pages removed by destroyItem wait here and are taken from the front on reuse.
     */
    private List<View> recycledViews = new ArrayList<>();
    /**
     * The list passed to the constructor is held by reference, so changes to it show after
     * notifyDataSetChanged.
     */
    private List<AlbumFile> albumFiles;
    private OnItemChildClickListener childClickListener;
    private OnItemLongClickListener longClickListener;
    private OnItemClickListener itemClickListener;
    private LocalPicActionListener itemListener;

    /**
     * The returned value is handed back to the view's long-click handling; true consumes the
     * press.
     */
    interface OnItemLongClickListener {

        boolean onItemLongClick(AlbumFile item);
    }

    public PreviewPagerAdapter(List<AlbumFile> data) {
        albumFiles = data;
    }

    public void setItemListener(LocalPicActionListener listener) {
        itemListener = listener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Context ctx = container.getContext();
        View page = null;
        // 优先复用已回收的页面
        if (recycledViews.size() > 0) {
            // The first recycled page is taken and removed, so a page is never attached twice.
            page = recycledViews.get(0);
            recycledViews.remove(0);
        }

        PageViewHolder holder;
        if (page == null) {
            page = LayoutInflater.from(ctx).inflate(R.layout.item_pic_preview, container, false);
            holder = new PageViewHolder(page);
        } else {
            // A reused page keeps the holder built for it, including the listeners that were wired
            // when it was first inflated.
            holder = (PageViewHolder) page.getTag();
        }

        // Only types 0 and 1 are handled. For any other type, a reused page keeps the visibility
        // and content of its previous use.
        AlbumFile albumFile = albumFiles.get(position);
        if (albumFile.getMediaType() == 0) {
            // The event is posted only for position 0, whenever that page is instantiated.
            if (position == 0) {
                EventBus.getDefault().post(new PathHolder("photoPage"));
            }
            holder.playerContainer.setVisibility(View.GONE);
            holder.photoView.setVisibility(View.VISIBLE);
            // Each bind replaces the tap listener, so taps report the file now on the page. A
            // double tap sets isScale to true only for the length of the callback and then resets
            // it.
            holder.photoView.setOnTapListener(new OnTapListener() {
                @Override
                public void onTap() {
                    albumFile.isScale = false;
                    itemListener.onFileSelected(albumFile);
                }

                @Override
                public void onDoubleTap() {
                    albumFile.isScale = true;
                    itemListener.onFileSelected(albumFile);
                    albumFile.isScale = false;
                }
            });
            Glide
                    .with(holder.photoView.getContext())
                    .load(albumFile.mPath)
                    .placeholder(android.R.color.white)
                    .into(holder.photoView);
        } else if (albumFile.getMediaType() == 1) {
            if (position == 0) {
                EventBus.getDefault().post(new PathHolder("videoPage"));
            }
            holder.photoView.setVisibility(View.GONE);
            holder.playerContainer.setVisibility(View.VISIBLE);
            // The video thumbnail loads from a file Uri and, unlike photos, has no placeholder, so
            // a reused page can briefly show the previous image.
            Glide
                    .with(ctx)
                    .load(Uri.fromFile(new FileProxy(albumFile.mPath)))
                    .into(holder.thumbView);
        }
        // The position is refreshed on every bind, so clicks on a reused page report its current
        // index.
        holder.position = position;
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View page = (View) object;
        container.removeView(page);
        // Destroyed pages are kept for reuse, never discarded.
        recycledViews.add(page);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return albumFiles == null ? 0 : albumFiles.size();
    }

    public void setOnLongClickListener(OnItemLongClickListener listener) {
        longClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        childClickListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public int getItemPosition(Object object) {
        // Marking every page as changed makes the ViewPager destroy and re-instantiate all pages
        // on notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * An inner class, so it reads the adapter's current listeners and albumFiles.
     */
    public class PageViewHolder implements View.OnClickListener {

        public PhotoView photoView;
        public FrameLayout playerContainer;
        public PrepareView prepareView;
        public int position;
        public ImageView thumbView;
        public ImageView startPlayButton;

        PageViewHolder(View view) {
            photoView = view.findViewById(R.id.localPicImgView);
            playerContainer = view.findViewById(R.id.player_container);
            prepareView = view.findViewById(R.id.prepare_view);
            thumbView = prepareView.findViewById(R.id.thumb);
            startPlayButton = prepareView.findViewById(R.id.start_play);

            // Each listener is checked only here. One set after this holder exists never attaches
            // to it, even when the page is reused.
            if (longClickListener != null)
                photoView.setOnLongClickListener(this::onLongClick);
            if (childClickListener != null)
                startPlayButton.setOnClickListener(this);
            if (itemClickListener != null)
                view.setOnClickListener(this);
            view.setTag(this);
        }

        private boolean onLongClick(View v) {
            // The file is looked up by the holder's stored position, which follows the latest
            // bind.
            return longClickListener.onItemLongClick(albumFiles.get(position));
        }

        @Override
        public void onClick(View v) {
            // The start_play button goes to the child listener; every other click on the page root
            // goes to the item listener.
            if (v.getId() == R.id.start_play) {
                if (childClickListener != null) {
                    childClickListener.onItemChildClick(position);
                }
            } else if (itemClickListener != null) {
                itemClickListener.onItemClick(position);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
}
