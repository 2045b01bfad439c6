/*
 * Lists upload items in a RecyclerView, one row per SyncPicBean, each with a thumbnail, a video
 * duration badge when relevant, a size label, a status line and retry, cancel and save-local
 * buttons. The adapter and its inner holder share the syncPics list. bind reads the row's bean by
 * position, removeItem deletes from that same list and rebinds every row, and getSyncPics hands
 * out the live list. Each tap goes to one OnSyncPicClickListener as the bean plus an integer
 * operation code.
 */
package com.calvelin.xcamera.ui.workspace.workgrouplist;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonSyntaxException;
import com.calvelin.android.framework.log.GsonHolder;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.data.model.bean.SyncPicBean;
import com.calvelin.xcamera.data.model.bean.album.VideoInfo;
import com.calvelin.xcamera.ui.editTextTab.TabViewHolder;

import java.util.List;

import xhey.com.common.utils.CommonUtils;

public class SyncPicAdapter extends RecyclerView.Adapter<TabViewHolder> {

    /**
     * The caller's list is kept by reference, not copied, and bind indexes into it, so any change
     * made through it needs a notify call before the RecyclerView shows it.
     */
    private List<SyncPicBean> syncPics;
    /**
     * Receives every row tap; while it is null, taps are dropped.
     */
    private OnSyncPicClickListener<SyncPicBean> syncPicListener;
    private FragmentActivity activity;

    public SyncPicAdapter(FragmentActivity activity, List<SyncPicBean> syncPics) {
        this.activity = activity;
        this.syncPics = syncPics;
    }

    public void setItemClickListener(OnSyncPicClickListener<SyncPicBean> listener) {
        syncPicListener = listener;
    }


    @Override
    public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sync_pic_item, parent, false);
        return new SyncPicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TabViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is read from it.
        return this.syncPics != null && this.syncPics.size() > 0 ? this.syncPics.size() : 0;
    }

    /**
     * Removes the first element equal to the bean, then rebinds all rows rather than one, which
     * also moves the end-of-list tip to the new final row.
     */
    public void removeItem(SyncPicBean syncPic) {
        this.syncPics.remove(syncPic);
        notifyDataSetChanged();
    }

    /**
     * Returns the same list the adapter displays, so a caller that changes it must notify the
     * adapter itself.
     */
    public List<SyncPicBean> getSyncPics() {
        return syncPics;
    }

    /**
     * Gets the bean of the tapped row and an operation code chosen by which control was tapped.
     */
    public interface OnSyncPicClickListener<T> {
        void onItemClick(T syncPic, int operationType);
    }

    public class SyncPicViewHolder extends TabViewHolder {
        private AppCompatImageView syncStatusIcon;
        private AppCompatTextView syncTipView;
        private AppCompatTextView picSizeView;
        private AppCompatTextView trySyncView;
        private AppCompatTextView cancelSyncView;
        private AppCompatTextView saveLocalView;

        private AppCompatTextView lastItemTipView;

        private AppCompatTextView syncToGroupView;

        private ViewGroup videoTypeLayout;
        private AppCompatTextView videoDurationView;

        public SyncPicViewHolder(View itemView) {
            super(itemView);
            syncStatusIcon = itemView.findViewById(R.id.ivSyncStatus);
            syncTipView = itemView.findViewById(R.id.tvSyncTip);
            picSizeView = itemView.findViewById(R.id.tvPicSize);
            trySyncView = itemView.findViewById(R.id.tvTrySync);
            cancelSyncView = itemView.findViewById(R.id.tvCancelSync);
            saveLocalView = itemView.findViewById(R.id.tvSaveLocalSync);

            videoTypeLayout = itemView.findViewById(R.id.clVideoTyPE);
            videoDurationView = itemView.findViewById(R.id.videoDuration);

            lastItemTipView = itemView.findViewById(R.id.atvSyncLastItemTip);

            syncToGroupView = itemView.findViewById(R.id.tvSyncToGroup);
        }

        @Override
        public void bind(int position) {
            super.bind(position);

            // The bean is read from the shared list at bind time, so the position must be inside
            // the list's current range.
            final SyncPicBean syncPicBean = syncPics.get(position);

            //如果是视频显示视频类型
            if (syncPicBean != null && syncPicBean.upEntity != null) {
                // The processed file path is used when present, otherwise the original source
                // path; both load through the application context with the same placeholder.
                if (TextUtils.isEmpty(syncPicBean.upEntity.getFilePath())) {
                    Glide.with(TodayApplication.appContext).load(syncPicBean.upEntity.sourceFilePath).placeholder(R.drawable.round_rect_3_474).centerCrop().into(syncStatusIcon);
                } else {
                    Glide.with(TodayApplication.appContext).load(syncPicBean.upEntity.getFilePath()).placeholder(R.drawable.round_rect_3_474).centerCrop().into(syncStatusIcon);
                }
                // mediaType 1 shows the video badge, filled from the videoInfo JSON; a malformed
                // string hides the badge instead of failing the bind.
                if (syncPicBean.upEntity.mediaType == 1) {
                    videoTypeLayout.setVisibility(View.VISIBLE);
                    try {
                        VideoInfo info = GsonHolder.getGson().fromJson(syncPicBean.upEntity.videoInfo, VideoInfo.class);
                        videoDurationView.setText(CommonUtils.DateUtils2.formatDuration(info.duration));
                    } catch (JsonSyntaxException e) {
                        videoTypeLayout.setVisibility(View.GONE);
                    }
                } else {
                    videoTypeLayout.setVisibility(View.GONE);
                }
            }

            picSizeView.setText(syncPicBean.picSizeTip);

            //处理原图标志
            if (syncPicBean.isHDEnable == 1) {
                // Only isHDEnable 1 adds the original mark after the size text; the else branch
                // clears it so a recycled row doesn't keep a stale mark.
                Drawable drawable = activity.getResources().getDrawable(R.drawable.original_mark);
                picSizeView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            } else {
                picSizeView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

            // The status is chosen in this order. syncStatus 0 wins as sync failed. Otherwise
            // upload flag 3 or a zero picSize means processing failed, flag 2 means processing,
            // and anything else shows the sync-now text. For example syncStatus 1 with flag 3
            // shows process failed, while syncStatus 0 with flag 3 shows sync failed; both show
            // all three buttons.
            if (syncPicBean.syncStatus == 0) {
                syncTipView.setTextColor(ContextCompat.getColor(activity, R.color.color_eb5));
                syncTipView.setText(activity.getString(R.string.sync_faild));

                //支持重新上传，放弃上传，保存本地
                trySyncView.setVisibility(View.VISIBLE);
                cancelSyncView.setVisibility(View.VISIBLE);
                saveLocalView.setVisibility(View.VISIBLE);
            }
            //处理失败的特殊情况
            else if (syncPicBean.upEntity != null && (syncPicBean.upEntity.getUploadSucceedFlag() == 3 || syncPicBean.picSize == 0)) {
                // A zero size is logged as an invalid video length before the row is shown as
                // process failed.
                if (syncPicBean.picSize == 0) {
                    Logger.INSTANCE.logFatal("SyncPicAdapter", "invalid video length upEntity = " + syncPicBean.upEntity);
                    Logger.INSTANCE.logWarn("video_upload");
                    Logger.INSTANCE.logInfo("video_compress_error");
                }

                syncTipView.setTextColor(ContextCompat.getColor(activity, R.color.color_eb5));
                syncTipView.setText(activity.getString(R.string.process_failed));

                //处理失败的话直接可以放弃同步
                trySyncView.setVisibility(View.VISIBLE);
                cancelSyncView.setVisibility(View.VISIBLE);
                saveLocalView.setVisibility(View.VISIBLE);
            } else if (syncPicBean.upEntity != null && syncPicBean.upEntity.getUploadSucceedFlag() == 2) {
                /**
                 * 正在处理
                 * */
                syncTipView.setTextColor(ContextCompat.getColor(activity, R.color.black));
                syncTipView.setText(activity.getString(R.string.process_ing));

                // Both non-failure branches hide the buttons, so a recycled row that showed a
                // failure loses them.
                trySyncView.setVisibility(View.GONE);
                cancelSyncView.setVisibility(View.GONE);
                saveLocalView.setVisibility(View.GONE);
            } else {
                /**
                 * 立即同步
                 * */
                syncTipView.setTextColor(ContextCompat.getColor(activity, R.color.black));
                syncTipView.setText(activity.getString(R.string.pic_sync_now));

                trySyncView.setVisibility(View.GONE);
                cancelSyncView.setVisibility(View.GONE);
                saveLocalView.setVisibility(View.GONE);
            }

            // Listeners are replaced on each bind so a recycled row reports the bean it shows now,
            // not the one it first showed.
            trySyncView.setOnClickListener(v -> onTrySyncClick(syncPicBean, v));

            cancelSyncView.setOnClickListener(v -> onCancelSyncClick(syncPicBean, v));

            saveLocalView.setOnClickListener(v -> onSaveLocalClick(syncPicBean, v));

            syncStatusIcon.setOnClickListener(v -> onSyncStatusClick(syncPicBean, v));

            // Only the final row shows the end-of-list tip.
            if (position == syncPics.size() - 1) {
                lastItemTipView.setVisibility(View.VISIBLE);
            } else {
                lastItemTipView.setVisibility(View.GONE);
            }

            syncToGroupView.setText(syncPicBean.syncToGroupTip);
        }

        /**
         * Each handler forwards the bound bean with its own code and ignores the clicked view:
         * retry sends 1, cancel -1, save local 0 and the thumbnail 2.
         */
        private void onTrySyncClick(SyncPicBean syncPicBean, View view) {
            if (syncPicListener != null) {
                syncPicListener.onItemClick(syncPicBean, 1);
            }
        }

        private void onCancelSyncClick(SyncPicBean syncPicBean, View view) {
            if (syncPicListener != null) {
                syncPicListener.onItemClick(syncPicBean, -1);
            }
        }

        private void onSaveLocalClick(SyncPicBean syncPicBean, View view) {
            if (syncPicListener != null) {
                syncPicListener.onItemClick(syncPicBean, 0);
            }
        }

        private void onSyncStatusClick(SyncPicBean syncPicBean, View view) {
            if (syncPicListener != null) {
                syncPicListener.onItemClick(syncPicBean, 2);
            }
        }

        /**
         * This holder's views are set in bind.
         */
        @Override
        protected void onBind() {
        }
    }

}
