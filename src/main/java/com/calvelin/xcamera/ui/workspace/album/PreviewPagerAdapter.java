/*
 * Supplies ViewPager pages for a list of PhotoBean entries, showing either a zoomable image loaded
 * with Glide or a video placeholder with a thumbnail. Each page view is inflated once, tagged with
 * its PreviewHolder, and parked in a recycle list when destroyed so that later instantiateItem
 * calls can rebind it instead of inflating again. The holder wires click handling only when it is
 * built, so the item and child click setters must run before pages are first inflated. Click
 * callbacks report the position stored in the holder at bind time.
 */
package com.calvelin.xcamera.ui.workspace.album;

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
import com.bumptech.glide.request.RequestListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.data.model.bean.album.PhotoBean;
import com.calvelin.xcamera.player.ui.component.PrepareView;
import com.calvelin.xcamera.player.ui.listener.OnItemChildClickListener;
import com.calvelin.xcamera.player.ui.listener.OnItemClickListener;
import com.calvelin.xcamera.ui.localpreview.PathHolder;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import xhey.com.photoview.OnTapListener;
import xhey.com.photoview.PhotoView;

public class PreviewPagerAdapter extends PagerAdapter {
    /**
     * Kept by reference: getCount reads its size and instantiateItem indexes it by position, so a
     * caller's edits to the list show up after notifyDataSetChanged.
     */
    private List<PhotoBean> beans;
    /**
     * Fired on a single tap of a photo page; nothing in this adapter deletes data.
     */
    private DeleteDataListener deleteListener;
    private OnItemClickListener itemClickListener;
    private OnItemChildClickListener childClickListener;

    // 回收的页面View，供复用
    private List<View> recycledViews = new ArrayList<>();

    /**
     * The list may be null; getCount then reports 0, so the pager asks for no pages.
     */
    public PreviewPagerAdapter(List<PhotoBean> list) {
        this.beans = list;
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, final int position) {
        Context context = viewGroup.getContext();
        View view = null;
        PreviewHolder previewHolder = null;
        // Reuse the first recycled page if there is one; its holder is read back from the view tag
        // further down rather than rebuilt.
        if (this.recycledViews.size() > 0) {
            view = this.recycledViews.get(0);
            this.recycledViews.remove(0);
        }

        // A fresh inflate builds a holder, and the holder's constructor stores itself in the view
        // tag for later reuse.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.work_pic_preview_item, viewGroup, false);
            previewHolder = new PreviewHolder(view);
        }

        if (previewHolder == null) previewHolder = (PreviewHolder) view.getTag();

        final PhotoBean photoBean = this.beans.get(position);
        // Type 0 takes the image path. The visibilities of all three views are set in both
        // branches, so a recycled page that last showed the other type is fully reset.
        if (photoBean.mediaType == 0) {
            previewHolder.photoView.setVisibility(View.VISIBLE);
            previewHolder.loadingBar.setVisibility(View.VISIBLE);
            previewHolder.playerContainer.setVisibility(View.GONE);
            // Only the first page posts a path event: page 0 as an image posts "photoPage", page 0
            // as a video posts "videoPage", and other positions post nothing.
            if (position == 0) {
                EventBus.getDefault().post(new PathHolder("photoPage"));
            }
            // The anonymous listener needs a final reference, and previewHolder itself is
            // reassigned above.
            final PreviewHolder captured = previewHolder;
            // The request uses the application context, so it is not tied to the activity's
            // lifecycle. DiskCacheStrategy.ALL caches both the source data and the decoded result.
            Glide.with(TodayApplication.appContext).load(photoBean.url)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException glideException, Object model, Target<Drawable> target, boolean isFirstResource) {
                            captured.loadingBar.setVisibility(View.INVISIBLE);
                            // Returning false lets Glide still apply its own failure handling to
                            // the target; the spinner is hidden on failure and on success alike.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            captured.loadingBar.setVisibility(View.INVISIBLE);
                            return false;
                        }
                    }).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.round_rect_3_474)
                    .into(previewHolder.photoView);

            previewHolder.photoView.setOnTapListener(new OnTapListener() {
                @Override
                public void onDoubleTap() {
                }

                @Override
                public void onTap() {
                    // A single tap forwards to the listener if one is set; a double tap does
                    // nothing here.
                    if (PreviewPagerAdapter.this.deleteListener != null) {
                        PreviewPagerAdapter.this.deleteListener.onDelDataBack();
                    }
                }
            });
        } else {
            // Any non-zero type shows the player container and loads smallurl into the thumbnail,
            // using the pager's context rather than the application context.
            previewHolder.photoView.setVisibility(View.GONE);
            previewHolder.loadingBar.setVisibility(View.GONE);
            previewHolder.playerContainer.setVisibility(View.VISIBLE);
            if (position == 0) {
                EventBus.getDefault().post(new PathHolder("videoPage"));
            }
            Glide.with(context).load(photoBean.smallurl).into(previewHolder.thumb);
        }
        // Must be set on every bind, because a recycled holder still carries the position of the
        // page it last showed.
        previewHolder.position = position;
        viewGroup.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int position, Object object) {
        // The object is the view returned by instantiateItem, so the cast holds; the view is kept
        // for reuse instead of being discarded.
        View view = (View) object;
        viewGroup.removeView(view);
        this.recycledViews.add(view);
    }

    @Override
    public int getCount() {
        return this.beans == null ? 0 : this.beans.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A plain identity check works because instantiateItem returns the page view itself as its
        // key.
        return view == object;
    }

    public interface DeleteDataListener {
        void onDelDataBack();
    }

    public void setOnDeleteDataListener(DeleteDataListener deleteDataListener) {
        this.deleteListener = deleteDataListener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        this.childClickListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    // 始终返回POSITION_NONE，强制刷新所有页面
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Caches one page's views plus the position that its click callbacks report.
     */
    public class PreviewHolder implements View.OnClickListener {
        private PhotoView photoView;
        public int position;
        public PrepareView prepareView;
        public FrameLayout playerContainer;
        public ImageView startPlayButton;
        public ImageView thumb;
        private ContentLoadingProgressBar loadingBar;

        PreviewHolder(View view) {
            this.photoView = view.findViewById(R.id.localPicImgView);
            this.loadingBar = view.findViewById(R.id.loadingDialog);
            this.playerContainer = view.findViewById(R.id.player_container);
            this.prepareView = view.findViewById(R.id.prepare_view);
            // The thumbnail and the start button are looked up inside prepareView, so the layout
            // must nest them there.
            this.thumb = this.prepareView.findViewById(R.id.thumb);
            this.startPlayButton = this.prepareView.findViewById(R.id.start_play);
            // Listeners are attached only if they were already set on the adapter when this holder
            // is built.
            if (PreviewPagerAdapter.this.childClickListener != null) {
                this.startPlayButton.setOnClickListener(this);
            }

            if (PreviewPagerAdapter.this.itemClickListener != null) {
                view.setOnClickListener(this);
            }
            view.setTag(this);
        }

        @Override
        public void onClick(View view) {
            // A start_play click goes to the child listener and any other click on the page goes
            // to the item listener, both with the bound position; every click is then passed to
            // the tracking helper.
            if (view.getId() == R.id.start_play) {
                if (PreviewPagerAdapter.this.childClickListener != null) {
                    PreviewPagerAdapter.this.childClickListener.onItemChildClick(this.position);
                }
            } else if (PreviewPagerAdapter.this.itemClickListener != null) {
                PreviewPagerAdapter.this.itemClickListener.onItemClick(this.position);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }
}
