/*
 * Pages through upload items in a ViewPager for full-screen preview: photos show in a PhotoView
 * with a loading spinner, and videos show a thumbnail inside a player container. instantiateItem
 * builds each page, and destroyItem detaches its view into recycledViews for reuse. Each view
 * carries its PreviewViewHolder as its tag. Because getItemPosition reports every page as gone,
 * any data change rebuilds all pages. Click listeners are wired when a holder is first created, so
 * both item listeners need to be set before the first pages are built.
 */
package com.calvelin.xcamera.ui.workspace.workgrouplist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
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
import com.bumptech.glide.request.target.Target;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.data.model.bean.SyncPicBean;
import com.calvelin.xcamera.player.ui.listener.OnItemChildClickListener;
import com.calvelin.xcamera.player.ui.listener.OnItemClickListener;
import com.calvelin.xcamera.player.ui.component.PrepareView;
import com.calvelin.xcamera.puzzle.RotateTransformation;
import com.calvelin.xcamera.room.entity.PictureUpEntity;

import java.util.ArrayList;
import java.util.List;

import xhey.com.common.utils.FileProxy;
import xhey.com.photoview.OnTapListener;
import xhey.com.photoview.PhotoView;

public class WorkPicPreviewAdapter extends PagerAdapter {

    private List<SyncPicBean> pictures;

    /**
     * Pool of detached page views. Every view in it was inflated here and carries a
     * PreviewViewHolder tag, so it can be reused with a cast.
     */
    private List<View> recycledViews = new ArrayList<>();

    private OnItemClickListener itemClickListener;
    private OnItemChildClickListener childClickListener;

    /**
     * Called on a single tap on a photo page.
     */
    private OnDeleteDataListener deleteListener;

    public WorkPicPreviewAdapter(List<SyncPicBean> pictures) {
        this.pictures = pictures;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        PreviewViewHolder holder;
        final Context context = container.getContext();
        View view = null;
        // Reuses the oldest pooled view when one exists; a fresh inflate happens only when the
        // pool is empty.
        if (recycledViews.size() > 0) {
            view = recycledViews.get(0);
            recycledViews.remove(0);
        }
        if (view == null) {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.work_pic_preview_item, container, false);
            holder = new PreviewViewHolder(view);
        } else {
            holder = (PreviewViewHolder) view.getTag();
        }
        // The item's upEntity must be non-null. Its processed path is preferred, and the source
        // path is used when that is empty.
        final PictureUpEntity upEntity = pictures.get(position).upEntity;
        String imagePath = upEntity.filePath;

        if(TextUtils.isEmpty(imagePath)){
            imagePath = upEntity.sourceFilePath;
        }

        // mediaType 0 is a photo, and every other value takes the video branch. Each branch sets
        // all three visibilities, so a reused view from the other kind is fully switched over.
        if (upEntity.mediaType == 0) {   //如果是图片
            holder.photoView.setVisibility(View.VISIBLE);
            holder.loadingProgress.setVisibility(View.VISIBLE);
            holder.playerContainer.setVisibility(View.GONE);

            final PreviewViewHolder finalHolder = holder;
            // The listener hides the spinner on both success and failure and returns false, so
            // Glide still puts the result or the error into the view. The image is rotated by the
            // entity's orientation before display.
            Glide.with(TodayApplication.appContext)
                    .load(imagePath)
                    .listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            finalHolder.loadingProgress.setVisibility(View.INVISIBLE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            finalHolder.loadingProgress.setVisibility(View.INVISIBLE);
                            return false;
                        }
                    })
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.round_rect_3_474)
                    .transform(new RotateTransformation(upEntity.orientation))
                    .into(holder.photoView);
            // The tap listener is replaced on every instantiate, so a reused view forwards taps
            // through the current deleteListener; double taps do nothing.
            holder.photoView.setOnTapListener(new OnTapListener() {
                @Override
                public void onTap() {
                    if (deleteListener != null) {
                        deleteListener.onDelDataBack();
                    }
                }

                @Override
                public void onDoubleTap() {

                }
            });
        } else {    //如果是视频
            holder.photoView.setVisibility(View.GONE);
            holder.loadingProgress.setVisibility(View.GONE);
            holder.playerContainer.setVisibility(View.VISIBLE);
            // Only the thumbnail is loaded here; the start-play control reports a child click with
            // the page position.
            Glide.with(context)
                    .load(Uri.fromFile(new FileProxy(imagePath)))
                    .into(holder.thumbView);
        }
        // Set on every instantiate so a reused holder's clicks report the page it shows now.
        holder.position = position;

        container.addView(view);
        return view;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view goes back to the pool after removal, ready for the next instantiateItem.
        View view = (View) object;
        container.removeView(view);
        recycledViews.add(view);
    }

    @Override
    public int getCount() {
        return pictures == null ? 0 : pictures.size();
    }

    public void setOnDeleteDataListener(OnDeleteDataListener listener) {
        deleteListener = listener;
    }

    public interface OnDeleteDataListener {
        void onDelDataBack();
    }

    public void setOnItemChildClickListener(OnItemChildClickListener onItemChildClickListener) {
        childClickListener = onItemChildClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        itemClickListener = onItemClickListener;
    }

    @Override
    public int getItemPosition(Object object) {
        // Because no page is ever kept, notifyDataSetChanged destroys every page, which returns
        // its view to the pool, and then rebuilds them, so edits to pictures always show.
        return -2;//POSITION_NONE，刷新数据时重新创建页面
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The page key returned by instantiateItem is the view itself.
        return view == o;
    }

    /**
     * Looks up a page's views once and handles its clicks; it is stored as the view's tag for
     * reuse.
     */
    public class PreviewViewHolder implements View.OnClickListener {

        private PhotoView photoView;
        private ContentLoadingProgressBar loadingProgress;
        public int position;
        public FrameLayout playerContainer;
        public PrepareView prepareView;
        public ImageView thumbView, startPlayView;

        PreviewViewHolder(View itemView) {

            photoView = itemView.findViewById(R.id.localPicImgView);
            loadingProgress = itemView.findViewById(R.id.loadingDialog);
            playerContainer = itemView.findViewById(R.id.player_container);
            prepareView = itemView.findViewById(R.id.prepare_view);
            thumbView = prepareView.findViewById(R.id.thumb);
            startPlayView = prepareView.findViewById(R.id.start_play);

            // A listener is attached only if it is already set when this holder is created; one
            // set later never reaches views already built, including pooled ones.
            if (childClickListener != null) {
                startPlayView.setOnClickListener(this);
            }

            if (itemClickListener != null) {
                itemView.setOnClickListener(this);
            }

            itemView.setTag(this);
        }

        @Override
        public void onClick(View v) {
            // The start-play control sends a child click and anything else sends an item click,
            // both with the stored position. Each click is then reported to the analytics helper.
            if (v.getId() == R.id.start_play) {
                if (childClickListener != null) {
                    childClickListener.onItemChildClick(position);
                }
            } else {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }


    }


}
