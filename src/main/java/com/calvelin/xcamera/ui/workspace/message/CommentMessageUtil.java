package com.calvelin.xcamera.ui.workspace.message;

import android.content.Intent;

import androidx.core.util.Consumer;

import com.calvelin.android.framework.log.StoreLocator;
import com.calvelin.xcamera.room.dao.PoiListDao;
import com.calvelin.xcamera.room.entity.NotificationEntity;

import java.util.List;

import io.reactivex.Observable;
import xhey.com.network.reactivex.RxUtil;

/**
 * Arguments of the group message list, and the unread counts of the server messages stored on this
 * device (the sources that the message tab clears when it is read).
 */
public class CommentMessageUtil {
    public static final CommentMessageUtil helper = new CommentMessageUtil();

    private static final String SOURCE_SERVER = "xhey_server";
    private static final String SOURCE_PHOTO = "xhey_server_photo";
    private static final String SOURCE_APPLY = "xhey_server_apply";

    /**
     * Puts the extras that CommentListActivity hands to its tabs.
     */
    public void putCommentArgs(Intent intent, String userId, String groupId, String role, String source) {
        intent.putExtra("userId", userId);
        intent.putExtra("groupId", groupId);
        intent.putExtra("role", role);
        intent.putExtra("_open_from_source", source);
    }

    /**
     * Unread server messages of the user in all groups, handed to the consumer on the main thread.
     */
    public void countUnread(String userId, Consumer<Integer> consumer) {
        count(Observable.create(emitter -> {
            emitter.onNext(size(StoreLocator.getService(PoiListDao.class)
                    .findByKeyQuadAlt(userId, SOURCE_SERVER, SOURCE_PHOTO, SOURCE_APPLY)));
            emitter.onComplete();
        }), consumer);
    }

    /**
     * Unread server messages of the user in one group, handed to the consumer on the main thread.
     */
    public void countUnreadInGroup(String groupId, String userId, Consumer<Integer> consumer) {
        count(Observable.create(emitter -> {
            emitter.onNext(size(StoreLocator.getService(PoiListDao.class)
                    .findByKeyQuint(userId, groupId, SOURCE_SERVER, SOURCE_PHOTO, SOURCE_APPLY)));
            emitter.onComplete();
        }), consumer);
    }

    private static int size(List<NotificationEntity> list) {
        return list == null ? 0 : list.size();
    }

    private static void count(Observable<Integer> source, Consumer<Integer> consumer) {
        RxUtil.applySchedulers(source).subscribe(consumer::accept, error -> consumer.accept(0));
    }
}
