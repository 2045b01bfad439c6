/*
 * Shows a paged list of notification messages for the current work-group user, with
 * pull-to-refresh, cursor-based load-more and a serialized local cache. onCreate reads the user
 * id, hashes it with a salt into a cache key, builds the views and then creates the loader.
 * Building the views schedules a refresh for 500 ms later and shows any cached list at once. Every
 * loader result comes back through onNotificationDataBack, which replaces or appends rows and
 * updates the cursor and hasMore, or on null data shows the error layout and replays the cache.
 * Item clicks either start an intent built from the message or offer an upgrade dialog.
 */
package com.calvelin.xcamera.ui.workgroup;

import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.android.framework.log.StoreLocator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.bugly.beta.Beta;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener;
import com.calvelin.xcamera.base.dialogs.base.BaseDialog;
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs;
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder;
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity;
import com.calvelin.xcamera.NoticeMessageHelper;
import com.calvelin.xcamera.data.model.bean.workgroup.NotificationMessage;
import com.calvelin.xcamera.room.dao.PoiListDao;
import com.calvelin.xcamera.room.entity.NotificationEntity;
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivity;
import com.calvelin.xcamera.ui.workgroup.messagecenter.MessageCenterAdapter;
import com.calvelin.xcamera.ui.workgroup.messagecenter.NotificationListLoader;
import com.calvelin.xcamera.ui.workspace.LoadMoreScrollListener;
import com.calvelin.xcamera.util.EventReporter;
import com.calvelin.xcamera.util.HashUtil;
import com.calvelin.xcamera.util.SerializableCache;
import com.calvelin.xcamera.util.ToastUtils;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MessageCenterActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, MessageCenterAdapter.ItemClickListener<NotificationMessage>, NotificationListLoader.NotificationDataCallback<List<NotificationMessage>> {

    /**
     * Appended to the user id before hashing to form cacheKey; the hash output is the only thing
     * used as the key.
     */
    private String signSalt = "-xhey-cc45fd-433d-4e89-828b-1549d2";

    private SwipeRefreshLayout refreshLayout;

    /**
     * Backing list handed to the adapter; after setup it changes only through
     * adapter.clearMessages and adapter.addMessages.
     */
    private List<NotificationMessage> messages;
    private MessageCenterAdapter adapter;
    private RecyclerView messageList;

    private NotificationListLoader presenter;
    private String userId;
    private String cacheKey;

    private AppCompatTextView retryView;
    private AppCompatImageView backView;

    private RelativeLayout noDataLayout;
    private AppCompatTextView noDataTip;
    private LinearLayout errorLayout;

    private LoadMoreScrollListener loadMoreListener;
    /**
     * Checked only by onRefresh and cleared in every accepted callback, so a pull while a
     * first-page request is pending shows the spinner without sending a second request.
     */
    private boolean isLoading = false;

    /**
     * Id of the last row shown, passed to the loader to fetch the page after it; the empty string
     * asks for the first page.
     */
    private String cursor = "";
    private boolean hasMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        userId = PrefsStore.WorkGroupSettings.getWechatUserId();
        // The key comes from the user id, so the same id always reads and writes the same cache
        // entry.
        cacheKey = HashUtil.hash(userId + signSalt);
        initViews();
        // Created after initViews, but nothing in initViews uses it before the delayed refresh
        // runs.
        presenter = new NotificationListLoader(userId);
    }


    private void initViews() {
        refreshLayout = findViewById(R.id.swipeLayout);
        messageList = findViewById(R.id.rvMessageList);
        noDataLayout = findViewById(R.id.rlNoData);
        noDataTip = findViewById(R.id.atvHasNoTip);
        errorLayout = findViewById(R.id.llError);
        retryView = findViewById(R.id.atvTryAgain);

        backView = findViewById(R.id.aivBack);
        backView.setOnClickListener(this::onBackClick);
        retryView.setOnClickListener(this::onRetryClick);

        refreshLayout.setDistanceToTriggerSync(300);
        refreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        refreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        refreshLayout.setOnRefreshListener(this);
        messages = new ArrayList<>();

        adapter = new MessageCenterAdapter(this, messages);
        adapter.setItemClickListener(this::onItemClick);
        messageList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        messageList.setAdapter(adapter);

        // With hasMore true the footer is set to state 3 and no request is sent; otherwise the
        // footer goes to state 1 and the page after cursor is requested, with null as the second
        // argument.
        loadMoreListener = new LoadMoreScrollListener() {
            @Override
            public void onLoadMore() {
                if (hasMore) {
                    adapter.setFooterState(3);
                } else {
                    adapter.setFooterState(1);
                    presenter.loadNotificationList(cursor, null, MessageCenterActivity.this);
                }
            }
        };
        messageList.addOnScrollListener(loadMoreListener);
        // Posted to the main thread, so it runs after onCreate returns and presenter has been
        // assigned.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        }, 500);

        // Replays the cached list through the normal callback with an empty error, so it takes the
        // replace path and hasMore becomes false. Any exception from reading or casting the cache
        // is ignored, and the list stays empty until the network answers.
        try {
            List<NotificationMessage> oldMessages = (List<NotificationMessage>) SerializableCache.loadObject(cacheKey, this);
            if (oldMessages != null) {
                onNotificationDataBack(oldMessages, "", false);
            }
        } catch (Exception e) {
        }
    }


    /**
     * The preview screen is launched first only when it is not already showing, so leaving this
     * screen always ends on it; the back key follows the same rule.
     */
    private void onBackClick(View view) {
        if (PreviewActivity.Companion.isShowing()) {
            finish();
        } else {
            PreviewActivity.Companion.launch(this);
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onRetryClick(View view) {
        onRefresh();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onNotificationDataBack(List<NotificationMessage> data, String error, boolean hasMore) {
        // The loader can answer after the screen starts closing; returning here avoids touching
        // views that are being torn down.
        if (isDestroyed() || isFinishing()) {
            return;
        }
        refreshLayout.setRefreshing(false);
        isLoading = false;
        this.hasMore = hasMore;
        if (data != null) {
            noDataLayout.setVisibility(View.GONE);
            // An empty error string marks a full result that replaces every row. A non-null list
            // with a non-empty error is appended and only moves the cursor.
            if (TextUtils.isEmpty(error)) {
                adapter.clearMessages();
                adapter.addMessages(data);
                // An empty successful list shows the no-data tip and hides the error layout.
                if (data.size() == 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                    noDataTip.setVisibility(View.VISIBLE);
                    errorLayout.setVisibility(View.GONE);
                } else {
                    cursor = adapter.getLastMessageId();
                    // Only lists on the replace path are saved, so the cache holds the latest
                    // first-page result and never the appended pages.
                    SerializableCache.saveObject((Serializable) data, cacheKey, this);
                    //如果有顶部提示的点击消息 在进入这个界面的时候删除
                    if (data.get(0) != null) {
                        // The newest message's content name and timestamp go to preferences. The
                        // DAO records for this user with that timestamp are then deleted, and an
                        // empty or null query deletes nothing.
                        String timestamp = data.get(0).getTimestamp();
                        if (data.get(0).getContent() != null) {
                            PrefsStore.setStringByKey(R.string.key_notification_content, data.get(0).getContent().getName());
                            PrefsStore.setStringByKey(R.string.key_notification_content_timestamp, timestamp);
                        }
                        List<NotificationEntity> queryRecords = StoreLocator.getService(PoiListDao.class).queryByTimestamp(PrefsStore.WorkGroupSettings.getWechatUserId(), timestamp);
                        if (queryRecords != null && queryRecords.size() > 0) {
                            StoreLocator.getService(PoiListDao.class).deleteAll(queryRecords);
                        }
                    }
                }
            } else {
                adapter.addMessages(data);
                cursor = adapter.getLastMessageId();
            }
        } else {
            // Null data means the request failed: the error layout and a toast are shown first. A
            // cached list is then replayed, and because it is non-null the replay hides
            // noDataLayout again, so a cache hit replaces the error view with old rows.
            noDataLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.VISIBLE);
            noDataTip.setVisibility(View.GONE);
            ToastUtils.showToastResId(R.string.net_work_data_error);
            try {
                List<NotificationMessage> oldMessages = (List<NotificationMessage>) SerializableCache.loadObject(cacheKey, this);
                if (oldMessages != null) {
                    onNotificationDataBack(oldMessages, "", false);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onRefresh() {
        // The spinner is shown even when a request is already pending. Only a new request resets
        // the cursor and hasMore, so the next page starts from the top again.
        refreshLayout.setRefreshing(true);
        if (!isLoading) {
            isLoading = true;
            cursor = "";
            hasMore = false;
            presenter.loadNotificationList("", null, this);
        }
    }

    /**
     * Confirm calls Beta.checkUpgrade and then dismisses the dialog; cancel only dismisses it.
     */
    private void showUpgradeDialog() {
        CommonDialogs.showConfirmDialog(this, new ViewConvertListener() {
            @Override
            protected void convertView(DialogViewHolder holder, BaseDialog controller) {
                ((TextView) holder.getView(R.id.title)).setText(getString(R.string.notification_title));
                holder.getView(xhey.com.share.R.id.message).setVisibility(View.VISIBLE);
                ((TextView) holder.getView(xhey.com.share.R.id.message)).setText(getString(R.string.notification_content));
                ((TextView) holder.getView(R.id.confirm)).setText(R.string.water_mark_version_update);
                holder.getView(R.id.cancel).setOnClickListener(view -> controller.dismiss());
                holder.getView(R.id.confirm).setOnClickListener(view -> {
                    Beta.checkUpgrade();
                    controller.dismiss();
                });
            }
        });
    }

    @Override
    public void onItemClick(NotificationMessage item, int clickType) {
        // Click type 2 with a null item opens the upgrade dialog. Type 1 with an item starts the
        // message's intent; if no intent can be built but the action's toview has a type or
        // subtype, the upgrade dialog is offered, and otherwise nothing happens.
        if (item == null && clickType == 2) {
            showUpgradeDialog();
        } else if (item != null && clickType == 1) {
            Intent intent = NoticeMessageHelper.getIntentByMessage(this, item);
            if (intent == null) {
                if (item.getAction() != null && item.getAction().getToview() != null) {
                    if (!TextUtils.isEmpty(item.getAction().getToview().getSubtype())
                            || !TextUtils.isEmpty(item.getAction().getToview().getType())) {
                        showUpgradeDialog();
                    }
                }
            } else {
                startActivity(intent);
            }
        }
        // Reported for every non-null item, whatever the click type and whether or not anything
        // was opened.
        if (item != null) {
            EventReporter.reportNotificationClick(item.getMsgType(), item.getMsgID());
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so the default finish does not run alongside the preview launch.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (PreviewActivity.Companion.isShowing()) {
                finish();
            } else {
                PreviewActivity.Companion.launch(this);
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean isImmersive() {
        return false;
    }
}
