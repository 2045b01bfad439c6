/*
 * Shows the notification list for the current work group, paged by a cursor. On open it replays
 * the last cached first page from SerializableCache, then refreshes after 500 ms.
 * NotificationListLoader answers through onNotificationDataBack: an empty cursor marks a first
 * page that replaces the list, and any other cursor appends. Scrolling asks for the next page
 * until the loader reports the list is complete. Taps route by message type to other screens;
 * location statistics first checks the group's location config over the network.
 */
package com.calvelin.xcamera.ui.workgroup.messagecenter;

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
import androidx.core.util.Consumer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.bugly.beta.Beta;
import com.calvelin.xcamera.NoticeMessageHelper;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.dialogs.LoadingDialogFragment;
import com.calvelin.xcamera.base.dialogs.base.BaseDialog;
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs;
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder;
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener;
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity;
import com.calvelin.xcamera.data.model.bean.location.LocationConfigResponse;
import com.calvelin.xcamera.data.model.bean.workgroup.NotificationMessage;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt;
import com.calvelin.xcamera.network.service.NetworkStatusUtil;
import com.calvelin.xcamera.room.dao.PoiListDao;
import com.calvelin.xcamera.room.entity.NotificationEntity;
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivity;
import com.calvelin.xcamera.ui.contacts.GroupArgs;
import com.calvelin.xcamera.ui.workspace.LoadMoreScrollListener;
import com.calvelin.xcamera.ui.workspace.WorkGroupManager;
import com.calvelin.xcamera.ui.workspace.locationstatistics.LocationStatisticsActivity;
import com.calvelin.xcamera.util.EventReporter;
import com.calvelin.xcamera.util.HashUtil;
import com.calvelin.xcamera.util.SerializableCache;
import com.calvelin.xcamera.util.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MessageCenterActivity extends BaseActivity
	implements SwipeRefreshLayout.OnRefreshListener, MessageCenterAdapter.ItemClickListener<NotificationMessage>, NotificationListLoader.NotificationDataCallback<List<NotificationMessage>> {

	private String groupId;
	private SwipeRefreshLayout swipeRefreshLayout;
	private RecyclerView rvMessageList;
	private MessageCenterAdapter messageAdapter;
	/**
	 * Blocks a second refresh request while one is pending; it is cleared when any result arrives.
	 */
	private boolean isRefreshing = false;
	private List<NotificationMessage> messages;
	private LoadMoreScrollListener scrollListener;
	private RelativeLayout emptyLayout;
	private AppCompatTextView deleteWarning;
	/**
	 * Empty means first page; after each page it holds the adapter's last message id.
	 */
	private String nextCursor = "";
	/**
	 * Set from the loader's isTotal flag; while true, scrolling sends no further requests.
	 */
	private boolean isEnd = false;
	private LinearLayout linearLayout;
	private AppCompatTextView refreshView;
	private String cacheSalt = "-xhey-cc45fd-433d-4e89-828b-1549d2";
	private String cacheKey;
	private NotificationListLoader notificationPresenter;
	private AppCompatImageView cancel;
	private LoadingDialogFragment loadingDialog;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_center);
		groupId = PrefsStore.WorkGroupSettings.getGroupId();
		// One cache entry per account and group: the key is the hash of both ids plus a fixed salt.
		cacheKey = HashUtil.hash(PrefsStore.WorkGroupSettings.getWechatUserId() + groupId + cacheSalt);
		initViews();
		// Created after initViews. This works because the first refresh is posted 500 ms later,
		// and the cache replay there only calls onNotificationDataBack, which does not use the
		// loader.
		notificationPresenter = new NotificationListLoader(PrefsStore.WorkGroupSettings.getWechatUserId());
	}

	private void initViews() {
		swipeRefreshLayout = findViewById(R.id.swipeLayout);
		rvMessageList = findViewById(R.id.rvMessageList);
		emptyLayout = findViewById(R.id.deleted_warning_layout);
		deleteWarning = findViewById(R.id.deleted_warning);
		linearLayout = findViewById(R.id.linear_refresh);
		refreshView = findViewById(R.id.refresh);
		cancel = findViewById(R.id.btnBack);
		cancel.setOnClickListener(this::onBackClicked);
		refreshView.setOnClickListener(this::onRefreshClicked);

		swipeRefreshLayout.setDistanceToTriggerSync(300);
		// 顶部刷新的样式
		swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
		// 设定下拉圆圈的大小, DEFAULT 和 LARGE两个值 可选, 默认是DEFAULT
		swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
		// 刷新监听。
		swipeRefreshLayout.setOnRefreshListener(this);

		messages = new ArrayList<>();
		messageAdapter = new MessageCenterAdapter(this, messages);
		messageAdapter.setItemClickListener(this::onItemClick);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
		rvMessageList.setLayoutManager(linearLayoutManager);
		rvMessageList.setAdapter(messageAdapter);
		scrollListener = new LoadMoreScrollListener() {
			@Override public void onLoadMore() {
				// Once the end is reached only the footer changes. Otherwise the next page is
				// requested from nextCursor, using the group id held by WorkGroupManager rather
				// than the groupId field.
				if (isEnd) {
					messageAdapter.setFooterState(3);
				} else {
					messageAdapter.setFooterState(1);
					notificationPresenter.loadNotificationList(nextCursor, WorkGroupManager.getInstance().getGroupId(), MessageCenterActivity.this);
				}
			}
		};

		rvMessageList.addOnScrollListener(scrollListener);
		// The delay lets the cached list below appear first; the network answer then replaces it.
		swipeRefreshLayout.postDelayed(new Runnable() {
			@Override public void run() {
				onRefresh();
			}
		}, 500);

		// The cache is replayed with an empty cursor, so it counts as a first page. It also
		// re-saves the cache, rewrites the stored newest-notice fields and updates matching
		// database rows. Any read or cast failure is ignored, and the list stays empty until the
		// refresh returns.
		try {
			List<NotificationMessage> list = (List<NotificationMessage>) SerializableCache.loadObject(cacheKey, this);
			if (list != null) {
				onNotificationDataBack(list, "", false);
			}
		} catch (Exception e) {

		}
	}

	private void onBackClicked(View v) {
		// If no PreviewActivity is alive, one is opened before finishing, so one exists after this
		// screen closes.
		if (PreviewActivity.Companion.isAlive()) {
			finish();
		} else {
			PreviewActivity.Companion.open(this);
			finish();
		}

		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	private void onRefreshClicked(View v) {
		onRefresh();
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override public void onNotificationDataBack(List<NotificationMessage> notificationListResponse, String lastNotificationId, boolean isTotal) {
		// Results can arrive after the screen closes; they are dropped so no view is touched.
		if (isDestroyed() || isFinishing()) {
			return;
		}
		swipeRefreshLayout.setRefreshing(false);
		isRefreshing = false;
		isEnd = isTotal;
		if (notificationListResponse != null) {
			emptyLayout.setVisibility(View.GONE);
			// 不分页
			if (TextUtils.isEmpty(lastNotificationId)) {
				// 下拉刷新
				messageAdapter.clearMessages();
				messageAdapter.addMessages(notificationListResponse);
				// An empty first page shows the deleted-notice warning and hides the refresh row.
				if (notificationListResponse.size() == 0) {
					emptyLayout.setVisibility(View.VISIBLE);
					deleteWarning.setVisibility(View.VISIBLE);
					linearLayout.setVisibility(View.GONE);
				} else {
					nextCursor = messageAdapter.getLastMessageId();
					// Only first pages are cached, so the replay on open shows just the newest
					// page.
					SerializableCache.saveObject((Serializable) notificationListResponse, cacheKey, this);
					// Index 0 is treated as the newest item. Its content name and timestamp go to
					// preferences. Database rows found for the current group, that timestamp and
					// the fixed tag string are written back with updateAll.
					if (notificationListResponse.get(0) != null) {
						String timestamp = notificationListResponse.get(0).getTimestamp();
						if (notificationListResponse.get(0).getContent() != null) {
							PrefsStore.setStringByKey(R.string.key_notification_content, notificationListResponse.get(0).getContent().getName());
							PrefsStore.setStringByKey(R.string.key_notification_content_timestamp, timestamp);
						}
						List<NotificationEntity> notifications = StoreLocator.getService(PoiListDao.class)
																		 .findByKeyTripleSecond(PrefsStore.WorkGroupSettings.getGroupId(), timestamp, "xhey_server_photo");
						if (notifications != null && notifications.size() > 0) {
							StoreLocator.getService(PoiListDao.class).updateAll(notifications);//更新数据库中对应的通知
						}
					}
				}
			} else {
				// Later pages are appended, and the cursor moves to the new last id.
				messageAdapter.addMessages(notificationListResponse);
				nextCursor = messageAdapter.getLastMessageId();
			}
		} else {
			// On failure the empty layout shows the refresh row, then the cache is replayed. A
			// cached list re-enters this method with a non-null list, which hides the empty layout
			// again, so the recursion goes at most one level deep.
			emptyLayout.setVisibility(View.VISIBLE);
			linearLayout.setVisibility(View.VISIBLE);
			deleteWarning.setVisibility(View.GONE);
			ToastUtils.showToastResId(R.string.net_work_data_error);
			try {
				List<NotificationMessage> list = (List<NotificationMessage>) SerializableCache.loadObject(cacheKey, this);
				if (list != null) {
					onNotificationDataBack(list, "", false);
				}
			} catch (Exception e) {
			}
		}
	}

	@Override public void onRefresh() {
		// The spinner turns on for every call, but a request is sent only when none is pending.
		// The cursor and end flag are reset so the answer counts as a first page.
		swipeRefreshLayout.setRefreshing(true);
		if (!isRefreshing) {
			isRefreshing = true;
			nextCursor = "";
			isEnd = false;
			notificationPresenter.loadNotificationList(nextCursor, WorkGroupManager.getInstance().getGroupId(), this);
		}
	}

	private void showUpgradeDialog() {
		// Confirm calls Beta.checkUpgrade and closes the dialog; cancel only closes it.
		CommonDialogs.showConfirmDialog(this, new ViewConvertListener() {

			@Override protected void convertView(DialogViewHolder holder, BaseDialog dialog) {
				((TextView) holder.getView(R.id.title)).setText(getString(R.string.notification_title));
				holder.getView(R.id.message).setVisibility(View.VISIBLE);
				((TextView) holder.getView(R.id.message)).setText(getString(R.string.notification_content));
				((TextView) holder.getView(R.id.confirm)).setText(R.string.water_mark_version_update);

				holder.getView(R.id.cancel).setOnClickListener(v -> {
					dialog.dismissDialog();
				});

				holder.getView(R.id.confirm).setOnClickListener(v -> {
					Beta.checkUpgrade();
					dialog.dismissDialog();
				});
			}
		});
	}

	@Override public void onItemClick(NotificationMessage msg, int type) {
		// Type 2 with no message opens the upgrade dialog. Types 1 and 3 to 6 need a message and
		// route through NoticeMessageHelper. Other types only report the click.
		if (msg == null && type == 2) {//版本通知
			showUpgradeDialog();
		} else if (msg != null && (type == 1 || type == 3
									   || type == 4 || type == 5
									   || type == 6)) {

			// A null intent means NoticeMessageHelper gave no target. The dialog appears only when
			// the action names a view type or subtype; otherwise the tap only reports.
			Intent intent = NoticeMessageHelper.getIntentByMessage(this, msg);

			if (intent == null) {
				if (msg.getAction() != null && msg.getAction().getToview() != null && (!TextUtils.isEmpty(msg.getAction().getToview().getSubtype()) || !TextUtils.isEmpty(
					msg.getAction().getToview().getType()))) {
					showUpgradeDialog();//跳转失败
				}

			} else {
				// For location statistics the target depends on the group's location config. Once
				// the config arrives, the group in WorkGroupManager and preferences is switched to
				// the message's group before any screen opens.
				if (type == 3 && msg.getAction() != null && msg.getAction().getToview() != null &&
					TextUtils.equals(msg.getAction().getToview().getSubtype(), "the_group_location_statistics")) {

					requestLocationConfig(msg.getAction().getToview().getContent().getGroupId(), location -> {
						WorkGroupManager.getInstance().setGroupId(msg.getAction().getToview().getContent().getGroupId());
						PrefsStore.WorkGroupSettings.setGroupId(msg.getAction().getToview().getContent().getGroupId());
						if (location) {
							long time;
							try {
								// Message timestamps are in seconds, so "1700000000" becomes
								// 1700000000000 ms. A null or non-numeric value throws
								// NumberFormatException and falls back to the current time.
								time = Long.valueOf(msg.getTimestamp()) * 1000;
							} catch (NumberFormatException e) {
								time = System.currentTimeMillis();
							}
							intent.putExtra("timeLength", time);
							intent.putExtra("keyword", 2);
							startActivity(intent);
						} else {
							// When the config says false, LocationStatisticsActivity opens
							// instead, with GroupArgs built from the message's group id, its user
							// id and the app's current group role.
							Intent locationIntent = new Intent(MessageCenterActivity.this, LocationStatisticsActivity.class);
							// A message with no group gets an empty group name.
							if (msg.getGroup() != null) {
								GroupArgs args = new GroupArgs(msg.getAction().getToview().getContent().getGroupId(), msg.getGroup().getName(), msg.getUserID());
								args.groupRole = TodayApplication.applicationViewModel.groupRole;
								locationIntent.putExtra("KEY_GROUP_ARGS", args);
								startActivity(locationIntent);
							} else {
								GroupArgs args = new GroupArgs(msg.getAction().getToview().getContent().getGroupId(), "", msg.getUserID());
								args.groupRole = TodayApplication.applicationViewModel.groupRole;
								locationIntent.putExtra("KEY_GROUP_ARGS", args);
								startActivity(locationIntent);
							}
						}
					});
				} else if (msg.getAction() != null && msg.getAction().getToview() != null &&
					TextUtils.equals(msg.getAction().getToview().getSubtype(), "group_data_board_page")) {
					//数据看板跳转
					long time;
					// Data board messages pass only the time, converted the same way as above.
					try {
						time = Long.valueOf(msg.getTimestamp()) * 1000;
					} catch (NumberFormatException e) {
						time = System.currentTimeMillis();
					}

					intent.putExtra("timeLength", time);
					startActivity(intent);
				} else {
					startActivity(intent);
				}
			}
		}

		// Every non-null message click is reported, whichever branch ran.
		if (msg != null) {
			EventReporter.reportNotificationClick(msg.getMsgType(), msg.getMsgID());
		}
	}

	/**
	 * 请求是否开启了坐标功能
	 */
	private void requestLocationConfig(String groupId, Consumer<Boolean> consumer) {
		// The loading dialog is created once and reused by later requests.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialogFragment();
		}
		loadingDialog.show(this);

		new NetWorkServiceImplKt().locationConfig(WorkGroupManager.getInstance().getUserId(), groupId).subscribe(response -> {
			// The answer can arrive after the screen closes, and nothing is touched or opened then.
			if (isDestroyed() || isFinishing()) {
				return;
			}
			if (loadingDialog != null && loadingDialog.getDialog() != null && loadingDialog.getDialog().isShowing()) {
				loadingDialog.dismiss();
			}

			// A non-null result from errorResponse ends processing, so the consumer is not called.
			if (NetworkStatusUtil.errorResponse(this, response, false) != null) {
				return;
			}

			if (response == null || response.data == null) {
				return;
			}

			// The group role is stored before the decision. locationStatus 2 yields true, and any
			// other value yields false.
			TodayApplication.getApplicationModel().setGroupRole(((LocationConfigResponse) response.data).groupRole);
			if (((LocationConfigResponse) response.data).locationStatus == 2) {
				consumer.accept(true);
			} else {
				consumer.accept(false);
			}
		}, throwable -> {
			// On a request error the dialog closes and a toast shows. The consumer never runs, so
			// no screen opens and the group is not switched.
			if (isDestroyed() || isFinishing()) {
				return;
			}
			if (loadingDialog != null && loadingDialog.getDialog() != null && loadingDialog.getDialog().isShowing()) {
				loadingDialog.dismiss();
			}

			ToastUtils.showToastResId(R.string.network_error_try_again);
		});
	}

	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key mirrors the back button, opening PreviewActivity when none is alive. It
			// returns true so the key goes no further.
			if (PreviewActivity.Companion.isAlive()) {
				finish();
			} else {
				PreviewActivity.Companion.open(this);
				finish();
			}

			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
