/*
 * Shows a flat list of comments for one item in a RecyclerView, using a top-level layout for rows
 * without a reply target and a reply layout otherwise. Data enters through setItems, which
 * replaces a private copy of the list. Each holder's bind reads its row from that copy, fills
 * avatar, name, text and time, and wires clicks. Row clicks go to the CommentActionListener with
 * the stored parentPosition, while name and avatar clicks open the user's work info screen with
 * workGroupId. The click handlers read these fields when fired, so set them before users can tap.
 */
package com.calvelin.xcamera.ui.workspace.customcomment;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.ui.workspace.share2.CommentTextFormatter;
import com.calvelin.xcamera.ui.workspace.WorkInfoActivity;
import com.calvelin.xcamera.ui.workspace.customcomment.model.RComment;
import com.calvelin.xcamera.util.GlideRoundTransform;
import com.calvelin.xcamera.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import xhey.com.common.utils.CommonUtils;

public class WorkOneCommentAdapter extends RecyclerView.Adapter<com.calvelin.xcamera.ui.editTextTab.TabViewHolder> {

    private Context context;
    private List<CommentItem> items;
    private String workGroupId;
    /**
     * Prefix put before the replied-to nickname in each reply row's text.
     */
    private String replyLabel = "回复";
    /**
     * Position of the row that holds these comments, passed unchanged to the listener on every
     * row click.
     */
    private int parentPosition;

    /**
     * Starts with an empty list, so getItemCount is 0 until setItems supplies rows.
     */
    public WorkOneCommentAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    public void setWorkGroupId(String workGroupId) {
        this.workGroupId = workGroupId;
    }

    public void setParentPosition(int parentPosition) {
        this.parentPosition = parentPosition;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public com.calvelin.xcamera.ui.editTextTab.TabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        com.calvelin.xcamera.ui.editTextTab.TabViewHolder holder = null;
        // Types match getItemViewType: 1 inflates the top-level layout and 2 the reply layout.
        if (viewType == 1) {
            holder = new CommentStatusViewHolder(LayoutInflater.from(context).inflate(R.layout.comment_item, parent, false));
        } else if (viewType == 2) {
            holder = new SubCommentViewHolder(LayoutInflater.from(context).inflate(R.layout.sub_comment_item, parent, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull com.calvelin.xcamera.ui.editTextTab.TabViewHolder holder, int position) {
        // Each holder's bind override reads the row from items at this position itself.
        holder.bind(position);
    }

    @Override
    public int getItemViewType(int position) {
        // 没有回复目标的是主评论，否则是子评论
        String replyToId = items.get(position).getReplyToId();
        // A null or empty replyToId, which the converter sets for top-level comments, selects type
        // 1; e.g. "" gives 1 and "c42" gives 2.
        if (TextUtils.isEmpty(replyToId)) {
            return 1;
        }
        return 2;
    }

    public void setItems(List<CommentItem> itemList) {
        // A null list is ignored and the current rows stay; an empty list clears them. Rows are
        // copied, so later edits to the caller's list do not show until setItems is called again.
        if (itemList != null) {
            this.items.clear();
            this.items.addAll(itemList);
            notifyDataSetChanged();
        }
    }

    public void setCommentActionListener(CommentActionListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the position as the id, so after setItems reorders rows the same id refers to a
     * different comment.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holder for top-level rows; besides avatar, name, text and time, it shows a read or unread
     * marker when the viewer wrote the comment.
     */
    public class CommentStatusViewHolder extends com.calvelin.xcamera.ui.editTextTab.TabViewHolder {

        //主评论的容器布局
        private ConstraintLayout containerLayout;

        //评论头像
        private AppCompatImageView headImage;

        //评论姓名
        private AppCompatTextView nameText;

        //评论内容
        private AppCompatTextView contentText;

        //评论时间
        private AppCompatTextView timeText;

        //评论的状态
        private AppCompatImageView statusImage;

        public CommentStatusViewHolder(@NonNull View itemView) {
            super(itemView);
            containerLayout = itemView.findViewById(R.id.clCommentBg);
            headImage = itemView.findViewById(R.id.ivCommentHead);
            nameText = itemView.findViewById(R.id.tvCommentName);
            timeText = itemView.findViewById(R.id.tvCommentTime);
            contentText = itemView.findViewById(R.id.tvCommentContent);
            statusImage = itemView.findViewById(R.id.ivCommentStatus);
        }

        @Override
        protected void onBind() {

        }

        @Override
        public void bind(int position) {
            super.bind(position);
            CommentItem item = items.get(position);
            // Avatar and name come from the comment's user and are reset when it has none.
            if (item.getUser() != null) {
                String headIcon = item.getUser().getHeadImgURL();
                Glide.with(TodayApplication.appContext)
                        .load(headIcon)
                        .placeholder(R.drawable.round_rect_3_dfd)
                        .transform(new GlideRoundTransform(TodayApplication.appContext, 3))
                        .into(headImage);
                nameText.setText(item.getUser().getNickname());
            } else {
                // Clearing the Glide request matters because holders are recycled; otherwise a
                // pending load for an earlier row could still land in this avatar.
                Glide.with(TodayApplication.appContext).clear(headImage);
                headImage.setImageResource(R.drawable.round_rect_3_dfd);
                nameText.setText(null);
            }
            // The marker is hidden when the viewer is the item's author. It shows only when the
            // viewer wrote this comment on someone else's item.
            if (TextUtils.equals(PrefsStore.WorkGroupSettings.getWechatUserId(), item.getAuthorId())) {
                statusImage.setVisibility(View.GONE);
            } else if (item.getUser() != null && TextUtils.equals(PrefsStore.WorkGroupSettings.getWechatUserId(), item.getUser().getUserID())) {
                //显示已读/未读状态
                long readTracker = -1;
                try {
                    readTracker = Long.valueOf(item.getReadAt());
                } catch (NumberFormatException nfe) {
                }
                statusImage.setVisibility(View.VISIBLE);
                if (readTracker > 0) {
                    statusImage.setImageResource(R.drawable.comment_author_readed);
                } else {
                    statusImage.setImageResource(R.drawable.comment_author_unread);
                }
            } else {
                statusImage.setVisibility(View.GONE);
            }
            // Formatting of top-level text, including rich segments, is handed to the shared
            // formatter; reply rows build their own HTML instead.
            CommentTextFormatter.INSTANCE.setCommentText(contentText, item.getContent(), item.getRichComments());

            // Falls back to the corrected current time, so an unparsable createdAt is formatted as
            // the present moment.
            long createTracker = TimeUtils.getCorrectedTime();
            try {
                createTracker = Long.valueOf(item.getCreatedAt());
            } catch (NumberFormatException nfe) {
            }
            timeText.setText(CommonUtils.DateUtils2.formatTime(createTracker));

            // Listeners are replaced on every bind, so the captured position and item belong to
            // this holder's most recent bind.
            containerLayout.setOnClickListener((v) -> {
                onItemClick(position, item, v);
            });

            nameText.setOnClickListener((v) -> {
                if (item.getUser() != null) {
                    WorkInfoActivity.openWorkInfoActivity(context, item.getUser().getUserID(), WorkOneCommentAdapter.this.workGroupId, "");
                }
                // The click is reported to the analytics helper even when there is no user and
                // nothing opens.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            headImage.setOnClickListener((v) -> {
                if (item.getUser() != null) {
                    WorkInfoActivity.openWorkInfoActivity(context, item.getUser().getUserID(), WorkOneCommentAdapter.this.workGroupId, "");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

        /**
         * parentPosition is the adapter field read at click time, not a value captured at bind
         * time.
         */
        private void onItemClick(int position, CommentItem item, View v) {
            if (WorkOneCommentAdapter.this.listener != null) {
                WorkOneCommentAdapter.this.listener.onCommentClick(parentPosition, position, v, item);
            }
        }
    }

    /**
     * Holder for reply rows, showing who replied to whom; it has no read marker.
     */
    public class SubCommentViewHolder extends com.calvelin.xcamera.ui.editTextTab.TabViewHolder {

        //子评论的容器布局
        private ConstraintLayout containerLayout;

        //评论头像
        private AppCompatImageView headImage;

        //评论姓名
        private AppCompatTextView nameText;

        //评论内容
        private AppCompatTextView contentText;

        //评论时间
        private AppCompatTextView timeText;

        public SubCommentViewHolder(@NonNull View itemView) {
            super(itemView);
            containerLayout = itemView.findViewById(R.id.clCommentBg);
            headImage = itemView.findViewById(R.id.ivCommentHead);
            nameText = itemView.findViewById(R.id.tvCommentName);
            contentText = itemView.findViewById(R.id.tvCommentContent);
            timeText = itemView.findViewById(R.id.tvCommentTime);
        }

        @Override
        protected void onBind() {

        }

        @Override
        public void bind(int position) {
            super.bind(position);
            CommentItem item = items.get(position);
            if (item.getUser() != null) {
                String headIcon = item.getUser().getHeadImgURL();
                Glide.with(TodayApplication.appContext)
                        .load(headIcon)
                        .placeholder(R.drawable.round_rect_3_dfd)
                        .transform(new GlideRoundTransform(TodayApplication.appContext, 3))
                        .into(headImage);
                nameText.setText(item.getUser().getNickname());
            }

            StringBuilder contentBuilder = new StringBuilder();

            // Rich segments take priority. Type 1 is appended as plain text and type 3 as a bold
            // blue @name followed by a space, while other types are dropped. E.g. segments [1:"hi
            // ", 3:"name"] give hi <font color='#0093FF'><b>@name </b></font>.
            if (item.getRichComments() != null && item.getRichComments().size() > 0) {
                for (RComment rc : item.getRichComments()) {
                    switch (rc.getCommentType()) {
                        case 1://文本
                            if (!TextUtils.isEmpty(rc.getContent())) {
                                contentBuilder.append(rc.getContent());
                            }
                            break;
                        case 3://艾特
                            if (!TextUtils.isEmpty(rc.getContent())) {
                                contentBuilder.append("<font color='#0093FF'><b>");
                                contentBuilder.append("@");
                                contentBuilder.append(rc.getContent());
                                contentBuilder.append(" ");
                                contentBuilder.append("</b></font>");
                            }
                            break;
                        default:
                            break;
                    }
                }
            } else {
                // With no rich segments the plain content becomes HTML source, so any markup in it
                // is parsed by Html.fromHtml.
                contentBuilder.append(item.getContent());
            }

            // Final text is the reply label, the grey nickname with a full-width colon, then the
            // body. A null replyToNickname is concatenated as the text null.
            String content = replyLabel + "<font color='#83838C'>" + item.getReplyToNickname() + "："
                    + "</font>" + contentBuilder.toString();

            // fromHtml turns the font and b tags into colored and bold spans on the displayed
            // text.
            contentText.setText(Html.fromHtml(content));

            // Same fallback as top-level rows: an unparsable createdAt is formatted as the
            // corrected current time.
            long createTracker = TimeUtils.getCorrectedTime();
            try {
                createTracker = Long.valueOf(item.getCreatedAt());
            } catch (NumberFormatException nfe) {
            }
            timeText.setText(CommonUtils.DateUtils2.formatTime(createTracker));

            containerLayout.setOnClickListener((v) -> {
                onItemClick(position, item, v);
            });

            nameText.setOnClickListener((v) -> {
                if (item.getUser() != null) {
                    WorkInfoActivity.openWorkInfoActivity(context, item.getUser().getUserID(), WorkOneCommentAdapter.this.workGroupId, "");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            headImage.setOnClickListener((v) -> {
                if (item.getUser() != null) {
                    WorkInfoActivity.openWorkInfoActivity(context, item.getUser().getUserID(), WorkOneCommentAdapter.this.workGroupId, "");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

        private void onItemClick(int position, CommentItem item, View v) {
            if (WorkOneCommentAdapter.this.listener != null) {
                WorkOneCommentAdapter.this.listener.onCommentClick(parentPosition, position, v, item);
            }
        }
    }

    /**
     * Declared as a raw type, so the type parameter is unchecked here; this adapter only ever
     * calls onCommentClick on it.
     */
    private CommentActionListener listener;

    /**
     * Row clicks report both the outer parentPosition and the inner row position; sendLike is
     * declared for implementers but never called in this adapter.
     */
    public interface CommentActionListener<T> {
        void onCommentClick(int parentPosition, int position, View view, CommentItem item);

        void sendLike(T content, CommentItem item, String message);
    }
}
