package com.calvelin.xcamera.ui.login;

import com.calvelin.xcamera.data.model.bean.Status;
import com.calvelin.xcamera.data.model.bean.login.OneKeyStatus;
import com.calvelin.xcamera.data.model.bean.workgroup.RequestError;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt;
import com.calvelin.xcamera.network.service.NetWorkServiceKt;

import io.reactivex.Single;
import xhey.com.network.HttpStatusException;
import xhey.com.network.model.BaseResponse;
import xhey.com.network.reactivex.RxServiceException;

/**
 * The one-key (carrier token) login requests of the sign-in flow. Each answer reaches the callback
 * with the reply, or null and the kind of failure: a server fault, no network, or an empty reply.
 */
public class LoginRequester {

    public interface Callback<T> {
        void onResult(T data, RequestError error);
    }

    private final NetWorkServiceKt service = new NetWorkServiceImplKt();
    private String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Binds the carrier token to the signed-in user; for a new user, as the bind of the current
     * work group.
     */
    public void requestBindOrLogin(Callback<Status> callback, String token, boolean newUser) {
        Single<BaseResponse<Status>> request = newUser
                ? service.requestBindOneKeyNew(PrefsStore.WorkGroupSettings.getGroupId(), token)
                : service.requestBindOneKey(userId, token);
        subscribe(request, callback);
    }

    public void requestOneKeyLogin(Callback<OneKeyStatus> callback, String token) {
        subscribe(service.requestLoginOneKey(token), callback);
    }

    private static <T> void subscribe(Single<BaseResponse<T>> request, Callback<T> callback) {
        request.subscribe(response -> {
            if (response == null || response.data == null) {
                callback.onResult(null, RequestError.SERVICE_DATA_ERROR);
            } else {
                callback.onResult(response.data, RequestError.NORMAL);
            }
        }, throwable -> callback.onResult(null,
                throwable instanceof RxServiceException || throwable instanceof HttpStatusException
                        ? RequestError.SERVICE_DOWN : RequestError.NETWORK_ERROR));
    }
}
