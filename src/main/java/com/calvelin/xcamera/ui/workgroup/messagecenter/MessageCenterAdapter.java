/*
 * Feeds a RecyclerView with a list of notification messages, followed by one footer row that shows
 * a loading, idle or end-of-data state. getTypeCode maps each message's form id, or failing that
 * its backup id, to a code. getItemViewType turns that code into an integer view type,
 * createMessageViewHolder inflates the matching layout and holder, and each holder's bind reads
 * its message by position from the shared messages list. Taps are reported to the single
 * ItemClickListener with an integer saying which kind of card was hit, and the footer's look
 * follows footerState, which setFooterState changes. The list given to the constructor is the one
 * held and changed in place by clearMessages and addMessages, and every change refreshes the whole
 * list with notifyDataSetChanged.
 */
package com.calvelin.xcamera.ui.workgroup.messagecenter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.GsonHolder;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.android.framework.services.IImageService;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.data.model.bean.workgroup.NotificationMessage;
import com.calvelin.xcamera.ui.editTextTab.TabViewHolder;
import com.calvelin.xcamera.util.DebugLog;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import xhey.com.common.utils.CommonUtils.DateUtils2;

/**
 * Uses the raw RecyclerView.Adapter type, so onBindViewHolder has to cast each holder to
 * TabViewHolder; every holder created here extends TabViewHolder, which keeps that cast valid.
 */
public class MessageCenterAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference, not copied: rows read from it by position, and clearMessages and
     * addMessages change it in place, so the caller's list changes with it.
     */
    private List<NotificationMessage> messages;

    /**
     * Delegates to bindMessageViewHolder; the footer row also arrives here, as a FooterHolder.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindMessageViewHolder((TabViewHolder) holder, position);
    }

    /**
     * Delegates to createMessageViewHolder with the integer that getItemViewType returned for the
     * row.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createMessageViewHolder(parent, viewType);
    }

    /**
     * Log tag for the JSON dumps written by TypeThreeHolder, TypeFourHolder, TypeSixHolder and
     * TypeSevenHolder on every bind.
     */
    private  String TAG="MessageCenterAdapter";

    /**
     * The eight form codes below are the only values getTypeCode can return, and each is added to
     * knownTypeCodes in the constructor.
     */
    private final String groupTypeCode = "F00001";

    /**
     * F00002 reuses the type-one layout but is bound by GridHolder under view type 3.
     */
    private final String gridTypeCode = "F00002";

    private final String threeTypeCode = "F00003";

    private final String fourTypeCode = "F00004";

    private final String sixTypeCode = "F00006";


    private final String sevenTypeCode = "F00007";

    /**
     * F00008 shares TypeOneHolder and its layout with F00001 but has its own view type 8, so
     * RecyclerView pools the two kinds of row separately.
     */
    private final String lateEarlyTypeCode = "F00008";

    /**
     * Also the fallback that getTypeCode returns when no known code is found, so unmatched
     * messages end up as view type 2 in an UpdateHolder.
     */
    private final String updateTypeCode = "F00005";
    private Context context;
    /**
     * Read only when the footer row is bound; a value other than the three REFRESH_FOOTER
     * constants leaves the footer views as they already were.
     */
    private int footerState = REFRESH_FOOTER_STATE_REFRESH_STOP; // 当前FOOTER状态，默认为等待下次刷新

    /**
     * Filled once in the constructor with all eight codes and not changed afterwards; getTypeCode
     * checks form ids and backup ids against it.
     */
    private Set<String> knownTypeCodes;
    /**
     * Null until setItemClickListener is called; every handler checks for null, so taps before
     * then are not reported to anyone.
     */
    private ItemClickListener<NotificationMessage> itemClickListener;

    /**
     * 条目点击的回调
     */
    public interface ItemClickListener<T> {
        /**
         * itemClickType tells which card was tapped: 1 for an F00001 or F00008 card or for any
         * child row of F00001, F00008 or F00002 cards; 2 for an update row, with null data; 3 for
         * an F00002 card; and 4, 5, 6, 7 for F00003, F00004, F00006 and F00007 cards. For child
         * taps, data is the whole parent message.
         */
        void onItemClick(T data, int itemClickType);
    }

    /**
     * Registers every known form code. The list is kept exactly as given, so it must be mutable
     * for clearMessages and addMessages, and non-null for addMessages.
     */
    public MessageCenterAdapter(Context context, List<NotificationMessage> messages) {
        this.messages = messages;
        this.context = context;
        knownTypeCodes = new HashSet<>();
        knownTypeCodes.add(groupTypeCode);
        knownTypeCodes.add(updateTypeCode);
        knownTypeCodes.add(gridTypeCode);
        knownTypeCodes.add(threeTypeCode);
        knownTypeCodes.add(fourTypeCode);
        knownTypeCodes.add(sixTypeCode);
        knownTypeCodes.add(sevenTypeCode);
        knownTypeCodes.add(lateEarlyTypeCode);
    }

    /**
     * 设置点击事件
     */
    public void setItemClickListener(ItemClickListener<NotificationMessage> listener) {
        // A new listener takes effect on the next tap even for rows already bound, because the
        // handlers read this field when tapped instead of capturing it at bind time.
        this.itemClickListener = listener;
    }

    /**
     * Maps view types to layouts: 1 and 8 both build a TypeOneHolder on message_item_type_one, 3
     * reuses that same layout for a GridHolder, 0 is the footer and 2 the update row. Every value
     * getItemViewType can return, 0 to 8, has a branch here; any other value yields null.
     */
    public TabViewHolder createMessageViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View typeOne = LayoutInflater.from(context).inflate(R.layout.message_item_type_one, parent, false);
            return new TypeOneHolder(typeOne, context);
        } else if (viewType == 3) {
            View typeOne = LayoutInflater.from(context).inflate(R.layout.message_item_type_one, parent, false);
            return new GridHolder(typeOne, context);
        } else if (viewType == 4) {
            View typeThree = LayoutInflater.from(context).inflate(R.layout.message_item_type_three, parent, false);
            return new TypeThreeHolder(typeThree, context);
        } else if (viewType == 5) {
            View typeFour = LayoutInflater.from(context).inflate(R.layout.message_item_type_four, parent, false);
            return new TypeFourHolder(typeFour, context);
        } else if (viewType == 2) {
            View update = LayoutInflater.from(context).inflate(R.layout.message_item_type_update, parent, false);
            return new UpdateHolder(update);
        } else if (viewType == 0) {
            // Only the footer inflates with the parent's context; every other row uses the context
            // passed to the constructor.
            View footer = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_refresh_footer, parent, false);
            return new FooterHolder(footer);
        } else if (viewType == 6) {
            View typeSix = LayoutInflater.from(context).inflate(R.layout.message_item_type_six, parent, false);
            return new TypeSixHolder(typeSix, context);
        } else if (viewType == 7) {
            View typeSeven = LayoutInflater.from(context).inflate(R.layout.message_item_type_seven, parent, false);
            return new TypeSevenHolder(typeSeven, context);
        } else if (viewType == 8){
            View lateEarly = LayoutInflater.from(context).inflate(R.layout.message_item_type_one, parent, false);
            return new TypeOneHolder(lateEarly, context);
        }
        return null;
    }

    /**
     * Each message holder fills itself in its own bind from the position, so the instanceof chain
     * only routes. The holder classes do not extend one another, so the order of the checks does
     * not matter. FooterHolder has no bind of its own, so its three views are set here from
     * footerState.
     */
    public void bindMessageViewHolder(@NonNull TabViewHolder holder, int position) {
        if (holder instanceof TypeOneHolder) {
            holder.bind(position);
        } else if (holder instanceof GridHolder) {
            holder.bind(position);
        } else if (holder instanceof TypeThreeHolder) {
            holder.bind(position);
        } else if (holder instanceof TypeFourHolder) {
            holder.bind(position);
        } else if (holder instanceof UpdateHolder) {
            holder.bind(position);
        } else if (holder instanceof TypeSevenHolder) {
            holder.bind(position);
        } else if (holder instanceof TypeSixHolder) {
            holder.bind(position);
        } else if (holder instanceof FooterHolder) {
            FooterHolder footerHolder = (FooterHolder) holder;
            switch (footerState) {
                // Loading: the spinner and text are visible and the end-of-data block is removed.
                case REFRESH_FOOTER_STATE_REFRESH_LOADING:
                    footerHolder.progressBar.setVisibility(View.VISIBLE);
                    footerHolder.loadingText.setVisibility(View.VISIBLE);
                    footerHolder.endLayout.setVisibility(View.GONE);
                    break;
                // Idle: INVISIBLE keeps the room taken by the spinner and text, so the footer
                // keeps its loading height while showing nothing.
                case REFRESH_FOOTER_STATE_REFRESH_STOP:
                    footerHolder.progressBar.setVisibility(View.INVISIBLE);
                    footerHolder.loadingText.setVisibility(View.INVISIBLE);
                    footerHolder.endLayout.setVisibility(View.GONE);
                    break;
                // All loaded: the spinner and text take no space, and only the end-of-data block
                // shows.
                case REFRESH_FOOTER_STATE_LOAD_COMPLETE:
                    footerHolder.progressBar.setVisibility(View.GONE);
                    footerHolder.loadingText.setVisibility(View.GONE);

                    footerHolder.endLayout.setVisibility(View.VISIBLE);

                    break;
            }
        }
    }


    @Override
    public int getItemCount() {
        // Adds one slot for the footer after the last message, but a null or empty list shows
        // nothing at all, not even the footer. For example, 5 messages give 6 rows and 0 messages
        // give 0 rows.
        if (messages != null && messages.size() > 0) {
            return messages.size() + 1;
        }
        return 0;
    }


    // 未知类型码按 F00005 的视图类型处理
    @Override
    public int getItemViewType(int position) {
        // The slot at index messages.size() is the footer, view type 0. Otherwise getTypeCode runs
        // afresh for each comparison, up to eight times per row. For example, form id F00004 gives
        // 5, and a form id outside the set with backup id F00003 gives 4.
        if (messages != null && position == messages.size()) {
            return 0;
        }
        if (TextUtils.equals(groupTypeCode, getTypeCode(position))) {
            return 1;
        } else if (TextUtils.equals(gridTypeCode, getTypeCode(position))) {
            return 3;
        } else if (TextUtils.equals(threeTypeCode, getTypeCode(position))) {
            return 4;
        } else if (TextUtils.equals(fourTypeCode, getTypeCode(position))) {
            return 5;
        } else if (TextUtils.equals(updateTypeCode, getTypeCode(position))) {
            return 2;
        } else if (TextUtils.equals(sixTypeCode, getTypeCode(position))) {
            return 6;
        } else if (TextUtils.equals(sevenTypeCode, getTypeCode(position))) {
            return 7;
        } else if (TextUtils.equals(lateEarlyTypeCode, getTypeCode(position))) {
            return 8;
        }
        return 2;
    }


    /**
     * Timestamps are in seconds: the value "1600" becomes 1,600,000 ms before
     * DateUtils2.formatTimeTag turns it into the tag text. A null message or an empty timestamp
     * hides the tag, so a recycled row does not keep showing the previous message's time.
     */
    private void bindTime(AppCompatTextView textView, NotificationMessage message) {
        if (message == null || TextUtils.isEmpty(message.getTimestamp())) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            long timeMillis = System.currentTimeMillis();
            try {
                // If the timestamp is not a number, the parse fails and timeMillis keeps the current time,
                // so the tag is formatted for "now".
                timeMillis = (Long.valueOf(message.getTimestamp()) * 1000);
            } catch (Exception ignored) {
            }
            textView.setText(DateUtils2.formatTimeTag(timeMillis));
        }
    }

    /**
     * Binds both F00001 and F00008 rows, view types 1 and 8, onto message_item_type_one. The
     * form-id test at the end of bind also gives F00008 content its own text color and black to
     * all others.
     */
    private class TypeOneHolder extends TabViewHolder {
        private AppCompatTextView iconView;
        private AppCompatTextView titleView;
        private AppCompatTextView contentView;
        private RecyclerView itemsView;
        private AppCompatTextView actionView;
        private View dividerView;
        private View arrowView;
        private AppCompatTextView contentTipView;
        private AppCompatTextView itemsTipView;

        private AppCompatTextView timeTagView;

        /**
         * Context for the child list's adapter and layout manager; it is the one the adapter
         * itself was built with.
         */
        private Context context;

        private View rootView;

        public TypeOneHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            iconView = itemView.findViewById(R.id.tvMessageIcon);
            titleView = itemView.findViewById(R.id.tvMessageTitle);
            contentView = itemView.findViewById(R.id.tvMessageContent);
            itemsView = itemView.findViewById(R.id.rcMessageItems);
            actionView = itemView.findViewById(R.id.atvActionContent);
            dividerView = itemView.findViewById(R.id.viewMessageLineGray);
            arrowView = itemView.findViewById(R.id.arrowRight);
            contentTipView = itemView.findViewById(R.id.tvMessageContentTip);
            itemsTipView = itemView.findViewById(R.id.tvMessageItemsTip);
            timeTagView = itemView.findViewById(R.id.atvTimeTag);

            rootView = itemView;
        }

        @Override
        protected void onBind() {

        }

        @Override
        public void bind(int position) {
            super.bind(position);
            // The position is always below messages.size() here, because the footer slot gets view
            // type 0 and never reaches this holder.
            NotificationMessage message = messages.get(position);
            bindTime(timeTagView, message);
            //未用到
            contentTipView.setVisibility(View.GONE);
            // GridHolder inflates the same layout and fills these two tip views; this holder hides
            // both on every bind, whatever the message holds.
            itemsTipView.setVisibility(View.GONE);

            // With a group, the round icon shows the group name as text and the title repeats it;
            // without one, both views are removed.
            if (message.getGroup() != null) {
                iconView.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
                iconView.setText(message.getGroup().getName());
                // mutate() gives this view its own copy of the background, so recoloring one icon
                // does not recolor other views built from the same drawable resource. The cast
                // expects the layout's background to be a GradientDrawable.
                GradientDrawable drawable = (GradientDrawable) iconView.getBackground().mutate();
                try {
                    // A null or malformed color string throws and is ignored, which leaves the
                    // drawable's current color; on a recycled row that is the color of the group
                    // bound there before.
                    drawable.setColor(Color.parseColor(message.getGroup().getColor()));
                } catch (Exception ignored) {
                }
                titleView.setText(message.getGroup().getName());
            } else {
                iconView.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
            }

            if (message.getContent() != null) {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(message.getContent().getName());
                // Child rows show only for a non-null, non-empty text list; otherwise the nested
                // RecyclerView is removed.
                if (message.getContent().getTexts() != null && message.getContent().getTexts().size() > 0) {
                    itemsView.setVisibility(View.VISIBLE);
                    // A new child adapter and layout manager are built on every bind, so a
                    // recycled row never keeps the previous message's children.
                    MessageOneChildAdapter adapter = new MessageOneChildAdapter(context, message, message.getContent().getTexts());
                    // The lambda drops which child and index were tapped: onItemsClick reports the
                    // parent message with type 1, the same as a tap on the card.
                    adapter.setOnItemClickListener((child, childPosition) -> onItemsClick(message, child, childPosition));
                    itemsView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
                    itemsView.setAdapter(adapter);
                } else {
                    itemsView.setVisibility(View.GONE);
                }
            } else {
                contentView.setVisibility(View.GONE);
                itemsView.setVisibility(View.GONE);
            }

            // The action row needs a non-null action with a non-empty name; GridHolder, by
            // contrast, shows its action for any non-null action.
            if (message.getAction() != null && !TextUtils.isEmpty(message.getAction().getName())) {
                actionView.setVisibility(View.VISIBLE);
                arrowView.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.VISIBLE);
                actionView.setText(message.getAction().getName());
            } else {
                actionView.setVisibility(View.GONE);
                arrowView.setVisibility(View.GONE);
                // INVISIBLE instead of GONE hides the divider but keeps its space in the layout.
                dividerView.setVisibility(View.INVISIBLE);
            }

            // 迟到早退消息 (F00008) 不设置整条点击
            if (message != null && message.getForm() != null && TextUtils.equals(message.getForm().getId(),"F00008")){
                // Both branches set the listener and the text color explicitly, so a recycled
                // holder never carries over the other branch's state. The test reads only the form
                // id, so a message with an unknown form id and backup id F00008 is routed here by
                // getTypeCode but takes the clickable branch.
                rootView.setOnClickListener(null);
                contentView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.late_early_label));
            }else {
                rootView.setOnClickListener(view -> onCardClick(message, view));
                contentView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.black));
            }
        }

        /**
         * child and position are not used; the listener gets the parent message and type 1.
         */
        private void onItemsClick(NotificationMessage message, NotificationMessage child, int position) {
            if (itemClickListener != null) {
                DebugLog.logWithCaller("loading", "==========");
                itemClickListener.onItemClick(message, 1);
            }
        }

        /**
         * Logs before the null check and again inside it, then reports type 1, the same value as a
         * child tap.
         */
        private void onCardClick(NotificationMessage message, View view) {
            DebugLog.logWithCaller("loading", "==========");
            if (itemClickListener != null) {
                DebugLog.logWithCaller("loading", "==========");
                itemClickListener.onItemClick(message, 1);
            }
        }
    }

    /**
     * F00002 类型消息，子条目以两列网格展示
     */
    private class GridHolder extends TabViewHolder {
        /**
         * Fills the same message_item_type_one layout as TypeOneHolder, but uses its two tip views
         * for subtitle and remarks and lays child rows out in two columns. The divider and arrow
         * views of that layout are never touched here, so they keep the layout's own visibility.
         */
        private AppCompatTextView iconView;
        private AppCompatTextView titleView;
        private AppCompatTextView contentView;
        private RecyclerView itemsView;
        private AppCompatTextView actionView;
        private AppCompatTextView subTitleView;//内容的描述
        private AppCompatTextView remarksView;//内容的备注说明

        private AppCompatTextView timeTagView;

        private Context context;

        private View rootView;

        public GridHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            iconView = itemView.findViewById(R.id.tvMessageIcon);
            titleView = itemView.findViewById(R.id.tvMessageTitle);
            contentView = itemView.findViewById(R.id.tvMessageContent);
            itemsView = itemView.findViewById(R.id.rcMessageItems);
            actionView = itemView.findViewById(R.id.atvActionContent);
            subTitleView = itemView.findViewById(R.id.tvMessageContentTip);
            remarksView = itemView.findViewById(R.id.tvMessageItemsTip);
            timeTagView = itemView.findViewById(R.id.atvTimeTag);

            rootView = itemView;
        }

        @Override
        protected void onBind() {

        }

        @Override
        public void bind(int position) {
            super.bind(position);
            NotificationMessage message = messages.get(position);
            bindTime(timeTagView, message);
            // Same group, icon and color handling as TypeOneHolder, including the silently ignored
            // color parse failure.
            if (message.getGroup() != null) {
                iconView.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
                iconView.setText(message.getGroup().getName());
                GradientDrawable drawable = (GradientDrawable) iconView.getBackground().mutate();
                try {
                    drawable.setColor(Color.parseColor(message.getGroup().getColor()));
                } catch (Exception ignored) {
                }
                titleView.setText(message.getGroup().getName());
            } else {
                iconView.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
            }

            if (message.getContent() != null) {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(message.getContent().getName());
                if (message.getContent().getTexts() != null && message.getContent().getTexts().size() > 0) {
                    itemsView.setVisibility(View.VISIBLE);
                    MessageTwoChildAdapter adapter = new MessageTwoChildAdapter(context, message, message.getContent().getTexts());
                    adapter.setOnItemClickListener((child, childPosition) -> onItemsClick(message, child, childPosition));
                    // Two columns of one cell each, so five child texts fill three rows, the last
                    // holding a single cell.
                    itemsView.setLayoutManager(new GridLayoutManager(context, 2));
                    itemsView.setAdapter(adapter);
                } else {
                    itemsView.setVisibility(View.GONE);
                }

                // Subtitle and remarks each show only when non-empty; a null content hides both of
                // them together with the content text and the child list.
                String subTitle = message.getContent().getSubTitle();
                if (TextUtils.isEmpty(subTitle)) {
                    subTitleView.setVisibility(View.GONE);
                } else {
                    subTitleView.setVisibility(View.VISIBLE);
                    subTitleView.setText(subTitle);
                }

                String remarks = message.getContent().getRemarks();
                if (TextUtils.isEmpty(remarks)) {
                    remarksView.setVisibility(View.GONE);
                } else {
                    remarksView.setVisibility(View.VISIBLE);
                    remarksView.setText(remarks);
                }
            } else {
                contentView.setVisibility(View.GONE);
                itemsView.setVisibility(View.GONE);
                subTitleView.setVisibility(View.GONE);
                remarksView.setVisibility(View.GONE);
            }

            // Shown for any non-null action even when its name is empty, unlike TypeOneHolder.
            if (message.getAction() != null) {
                actionView.setVisibility(View.VISIBLE);
                actionView.setText(message.getAction().getName());
            } else {
                actionView.setVisibility(View.GONE);
            }

            // Card taps report type 3, while taps on a child cell report type 1 through
            // onItemsClick.
            rootView.setOnClickListener(view -> onCardClick(message, view));
        }

        /**
         * As in TypeOneHolder, child and position are unused and the parent message goes out with
         * type 1.
         */
        private void onItemsClick(NotificationMessage message, NotificationMessage child, int position) {
            if (itemClickListener != null) {
                DebugLog.logWithCaller("loading", "==========");
                itemClickListener.onItemClick(message, 1);
            }
        }

        /**
         * Same double logging as TypeOneHolder, but a card tap here reports type 3.
         */
        private void onCardClick(NotificationMessage message, View view) {
            DebugLog.logWithCaller("loading", "==========");
            if (itemClickListener != null) {
                DebugLog.logWithCaller("loading", "==========");
                itemClickListener.onItemClick(message, 3);
            }
        }
    }

    /**
     * F00003 类型消息，展示图片与动作文字
     */
    private class TypeThreeHolder extends TabViewHolder {
        /**
         * Shows one image from the content's image URL and the action name as text; this holder
         * has no group icon or title.
         */
        private AppCompatImageView imageView;
        private AppCompatTextView textView;

        private AppCompatTextView timeTagView;

        /**
         * Clicks are set on the view found by id clTypeThree, not on itemView itself.
         */
        private ViewGroup rootView;

        public TypeThreeHolder(View itemView, Context context) {
            super(itemView);
            imageView = itemView.findViewById(R.id.aivMessageThreeIcon);
            textView = itemView.findViewById(R.id.atvMessageThreeText);
            rootView = itemView.findViewById(R.id.clTypeThree);
            timeTagView = itemView.findViewById(R.id.atvTimeTag);
        }

        @Override
        protected void onBind() {

        }

        @Override
        public void bind(int position) {
            super.bind(position);
            NotificationMessage message = messages.get(position);
            bindTime(timeTagView, message);
            // Serializes the whole message to JSON and logs it through logFatal on every bind, so
            // scrolling repeats this log for each row shown.
            Logger.INSTANCE.logFatal(TAG, "message three=" + GsonHolder.getGson().toJson(message));
            if (message.getContent() != null) {
                imageView.setVisibility(View.VISIBLE);
                // Passes the content's image URL to the image service from ServiceLocator together
                // with bg_radius_4_fff and a RoundedCorners transform of 4 dp converted to pixels.
                ServiceLocator.getInstance(IImageService.class).loadIntoTransforms(imageView, message.getContent().getImgURL(), R.drawable.bg_radius_4_fff, new RoundedCorners(UiUtils.dpToPx(4.0F)));
            } else {
                imageView.setVisibility(View.GONE);
            }
            if (message.getAction() != null) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(message.getAction().getName());
            } else {
                textView.setVisibility(View.GONE);
            }

            // A fresh listener is built on each bind, capturing this row's message; it reports
            // type 4 and then hands the view to SensorsData click tracking, whether or not a
            // listener is set.
            rootView.setOnClickListener( new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        DebugLog.logWithCaller("loading", "==========");
                        itemClickListener.onItemClick(message, 4);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

    }

    /**
     * F00004 类型消息
     */
    private class TypeFourHolder extends TabViewHolder {
        /**
         * Shows group icon and title, the content name with its subtitle, and the action name;
         * taps anywhere in clTypeFour report type 5.
         */
        private AppCompatTextView iconView;
        private AppCompatTextView titleView;
        private AppCompatTextView contentView;
        private AppCompatTextView contentTipView;
        private AppCompatTextView actionView;

        private AppCompatTextView timeTagView;

        private ViewGroup rootView;

        public TypeFourHolder(View itemView, Context context) {
            super(itemView);
            iconView = itemView.findViewById(R.id.tvMessageFourIcon);
            titleView = itemView.findViewById(R.id.tvMessageFourTitle);
            contentView = itemView.findViewById(R.id.tvMessageContentFour);
            contentTipView = itemView.findViewById(R.id.tvMessageContentFourTip);
            actionView = itemView.findViewById(R.id.atvActionContentFour);
            timeTagView = itemView.findViewById(R.id.atvTimeTag);

            rootView = itemView.findViewById(R.id.clTypeFour);
        }

        @Override
        protected void onBind() {

        }

        @Override
        public void bind(int position) {
            super.bind(position);
            NotificationMessage message = messages.get(position);
            bindTime(timeTagView, message);
            Logger.INSTANCE.logFatal(TAG, "message four=" + GsonHolder.getGson().toJson(message));
            if (message.getGroup() != null) {
                iconView.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
                iconView.setText(message.getGroup().getName());
                GradientDrawable drawable = (GradientDrawable) iconView.getBackground().mutate();
                try {
                    drawable.setColor(Color.parseColor(message.getGroup().getColor()));
                } catch (Exception ignored) {
                }
                titleView.setText(message.getGroup().getName());
            } else {
                iconView.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
            }

            if (message.getContent() != null) {
                contentView.setVisibility(View.VISIBLE);
                // A present content makes the tip view visible even when its subtitle is null or
                // empty, in which case the tip shows no text.
                contentTipView.setVisibility(View.VISIBLE);
                contentView.setText(message.getContent().getName());
                contentTipView.setText(message.getContent().getSubTitle());
            } else {
                contentView.setVisibility(View.GONE);
                contentTipView.setVisibility(View.GONE);
            }

            if (message.getAction() != null) {
                actionView.setVisibility(View.VISIBLE);
                actionView.setText(message.getAction().getName());
            } else {
                actionView.setVisibility(View.GONE);
            }

            // Reports type 5 if a listener is set, then always runs SensorsData click tracking.
            rootView.setOnClickListener( new android.view.View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        DebugLog.logWithCaller("loading", "==========");
                        itemClickListener.onItemClick(message, 5);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

    }

    /**
     * F00006 类型消息
     */
    private class TypeSixHolder extends TabViewHolder {
        /**
         * Like TypeFourHolder without the subtitle line; taps on clTypeSix report type 6.
         */
        private AppCompatTextView iconView;
        private AppCompatTextView titleView;
        private AppCompatTextView contentView;
        private AppCompatTextView actionView;

        private AppCompatTextView timeTagView;

        private ViewGroup rootView;

        public TypeSixHolder(View itemView, Context context) {
            super(itemView);
            iconView = itemView.findViewById(R.id.tvMessageSixIcon);
            titleView = itemView.findViewById(R.id.tvMessageSixTitle);
            contentView = itemView.findViewById(R.id.tvMessageContentSix);
            actionView = itemView.findViewById(R.id.atvActionContentSix);
            timeTagView = itemView.findViewById(R.id.atvTimeTag);

            rootView = itemView.findViewById(R.id.clTypeSix);
        }

        @Override
        protected void onBind() {

        }

        @Override
        public void bind(int position) {
            super.bind(position);
            NotificationMessage message = messages.get(position);
            bindTime(timeTagView, message);
            Logger.INSTANCE.logFatal(TAG, "message Six=" + GsonHolder.getGson().toJson(message));
            if (message.getGroup() != null) {
                iconView.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
                iconView.setText(message.getGroup().getName());
                GradientDrawable drawable = (GradientDrawable) iconView.getBackground().mutate();
                try {
                    drawable.setColor(Color.parseColor(message.getGroup().getColor()));
                } catch (Exception ignored) {
                }
                titleView.setText(message.getGroup().getName());
            } else {
                iconView.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
            }
            if (message.getContent() != null) {
                contentView.setVisibility(View.VISIBLE);

                contentView.setText(message.getContent().getName());
            } else {
                contentView.setVisibility(View.GONE);

            }
            if (message.getAction() != null) {
                actionView.setVisibility(View.VISIBLE);
                actionView.setText(message.getAction().getName());
            } else {
                actionView.setVisibility(View.GONE);
            }
            // Reports type 6 if a listener is set, then always runs SensorsData click tracking.
            rootView.setOnClickListener( new android.view.View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        DebugLog.logWithCaller("loading", "==========");
                        itemClickListener.onItemClick(message, 6);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

    }

    /**
     * F00007 类型消息
     */
    private class TypeSevenHolder extends TabViewHolder {
        /**
         * Only group icon, title and content name; there is no action view, and taps on
         * clTypeSeven report type 7.
         */
        private AppCompatTextView iconView;
        private AppCompatTextView titleView;
        private AppCompatTextView contentView;

        private AppCompatTextView timeTagView;

        private ViewGroup rootView;

        public TypeSevenHolder(View itemView, Context context) {
            super(itemView);
            iconView = itemView.findViewById(R.id.tvMessageSevenIcon);
            titleView = itemView.findViewById(R.id.tvMessageSevenTitle);
            contentView = itemView.findViewById(R.id.tvMessageContentSeven);
            timeTagView = itemView.findViewById(R.id.atvTimeTag);
            rootView = itemView.findViewById(R.id.clTypeSeven);
        }

        @Override
        protected void onBind() {

        }

        @Override
        public void bind(int position) {
            super.bind(position);
            NotificationMessage message = messages.get(position);
            bindTime(timeTagView, message);
            Logger.INSTANCE.logFatal(TAG, "message Seven=" + GsonHolder.getGson().toJson(message));
            if (message.getGroup() != null) {
                iconView.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
                iconView.setText(message.getGroup().getName());
                GradientDrawable drawable = (GradientDrawable) iconView.getBackground().mutate();
                try {
                    drawable.setColor(Color.parseColor(message.getGroup().getColor()));
                } catch (Exception ignored) {
                }
                titleView.setText(message.getGroup().getName());
            } else {
                iconView.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
            }
            if (message.getContent() != null) {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(message.getContent().getName());
            } else {
                contentView.setVisibility(View.GONE);
            }
            // Reports type 7 if a listener is set, then always runs SensorsData click tracking.
            rootView.setOnClickListener( new android.view.View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        DebugLog.logWithCaller("loading", "==========");
                        itemClickListener.onItemClick(message, 7);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

    }

    /**
     * F00005 及未知类型消息
     */
    private class UpdateHolder extends TabViewHolder {
        /**
         * The row's root view is the click target; nothing from the message is bound, so every
         * F00005 or unknown-code row shows the plain update layout.
         */
        private View updateView;

        public UpdateHolder(@NonNull View itemView) {
            super(itemView);
            updateView = itemView;
        }

        @Override
        protected void onBind() {

        }

        @Override
        public void bind(int position) {
            super.bind(position);
            // Set again on each bind, but the handler does not depend on the position or the
            // message.
            updateView.setOnClickListener(this::onUpdateClick);
        }

        private void onUpdateClick(View view) {
            if (itemClickListener != null) {
                // Passes null data, so the listener has to handle type 2 without a message.
                itemClickListener.onItemClick(null, 2);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }

    /**
     * 清空消息
     */
    public void clearMessages() {
        // Empties the shared list in place; getItemCount then returns 0, so the footer disappears
        // along with the messages. A null list is left alone, without a refresh.
        if (messages != null) {
            messages.clear();
            notifyDataSetChanged();
        }

    }

    /**
     * 添加消息
     */
    public void addMessages(List<NotificationMessage> messageList) {
        // Appends at the end, so the footer slot moves to the new size; a null argument does
        // nothing. Only the argument is checked, so the held list must not be null here.
        if (messageList != null) {
            messages.addAll(messageList);
            notifyDataSetChanged();
        }

    }

    /**
     * Returns the msgID of the last message, or an empty string when the list is null or empty or
     * when the lookup throws.
     */
    public String getLastMessageId() {
        if (messages != null && messages.size() > 0) {
            int postions = messages.size();
            try {
                return messages.get(postions - 1).getMsgID();
            } catch (Exception ignored) {
            }
        }
        return "";
    }

    /**
     * Resolves a row's code in three steps: the form id if it is one of the eight known codes,
     * else the backup id if that is known, else F00005. A null list, an empty list, a missing form
     * or any exception also gives F00005. For example, id F00009 with backup F00002 gives F00002,
     * and id F00009 with backup F00010 gives F00005.
     */
    private String getTypeCode(int postion) {
        String sub = "F00005";
        if (messages != null && messages.size() > 0) {
            try {
                NotificationMessage message = messages.get(postion);
                if (message.getForm() != null) {
                    if (knownTypeCodes.contains(message.getForm().getId())) {
                        sub = message.getForm().getId();
                    } else {
                        if (knownTypeCodes.contains(message.getForm().getBackupId())) {
                            sub = message.getForm().getBackupId();
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }

        return sub;
    }

    /**
     * Footer states for setFooterState. The adapter starts in REFRESH_STOP, so a newly shown
     * footer is blank until loading starts.
     */
    private static final int REFRESH_FOOTER_STATE_REFRESH_LOADING = 0x01;// 脚标，加在刷新
    private static final int REFRESH_FOOTER_STATE_REFRESH_STOP = 0x02; // 等待下次刷新
    private static final int REFRESH_FOOTER_STATE_LOAD_COMPLETE = 0x03; // 已经加载所有数据到底了


    /**
     * FOOTER
     */
    private class FooterHolder extends TabViewHolder {

        /**
         * Toggled directly by bindMessageViewHolder, which is the only code that changes these
         * three views.
         */
        ProgressBar progressBar; // 进度条
        TextView loadingText; // 加载ing 文字
        LinearLayout endLayout;

        public FooterHolder(View itemView) {
            super(itemView);
            progressBar =  itemView.findViewById(R.id.progress_bar_footer);
            loadingText = (TextView) itemView.findViewById(R.id.txt_loading);
            endLayout = itemView.findViewById(R.id.ll_end);
        }

        /**
         * Empty, because the footer's views are set in bindMessageViewHolder instead.
         */
        @Override
        protected void onBind() {

        }
    }

    /**
     * Stores the state and refreshes every row, not just the footer, so all visible messages are
     * bound again too. Callers should pass one of the three REFRESH_FOOTER constants.
     */
    public void setFooterState(int state) {
        footerState = state;
        notifyDataSetChanged();
    }
}
