/*
 * Sends login and phone-binding requests through a NetWorkServiceKt and turns each reply into a
 * single DataCallback result. Every method subscribes a RequestObserver tied to this ViewModel,
 * lets RequestObserver's own onSuccess or onError run first, and then passes along response.data
 * or null. A null result covers an error, a null response and a response without data, so callers
 * cannot tell these cases apart. The stored phone is sent only by the non-thermosign bind
 * requests; the other methods take their phone as a parameter.
 */
package com.calvelin.xcamera.ui.login;

import com.calvelin.android.framework.log.JsonHelper;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.xcamera.base.mvvm.RequestObserver;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;
import com.calvelin.xcamera.data.model.bean.Status;
import com.calvelin.xcamera.data.model.bean.login.OneKeyStatus;
import com.calvelin.xcamera.data.model.bean.login.VericodeSendStatus;
import com.calvelin.xcamera.data.model.bean.login.VericodeStatus;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt;
import com.calvelin.xcamera.network.service.NetWorkServiceKt;
import com.calvelin.xcamera.ui.DataCallback;
import com.calvelin.xcamera.util.DebugLog;

import xhey.com.network.model.BaseResponse;

public class LoginViewModel extends BaseViewModel2 {
    /**
     * Used only by the non-thermosign bind requests. It is null after the no-argument constructor
     * until setPhone is called.
     */
    private String phone;
    /**
     * Each constructor creates it, so every instance has its own NetWorkServiceImplKt.
     */
    private NetWorkServiceKt service;

    public LoginViewModel(String phone) {
        this.phone = phone;
        this.service = new NetWorkServiceImplKt();
    }
    public LoginViewModel() {
        this.service = new NetWorkServiceImplKt();
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * isThermosignInfo is unboxed, so it must not be null. The true branch binds against the group
     * id from PrefsStore; the false branch sends the stored phone together with the phone
     * argument, and the two may differ.
     */
    public void bindVeriCode(DataCallback<Status> dataCallback, String phone, String veriCode, Boolean isThermosignInfo) {
        if (isThermosignInfo) {
            service.requestBindVeriCodeNew(PrefsStore.WorkGroupSettings.getGroupId(), phone,veriCode).
                    subscribe(new RequestObserver<BaseResponse<Status>>(this, true) {
                        @Override
                        public void onSuccess(BaseResponse<Status> response) {
                            // The base handling runs before the callback, so RequestObserver's own
                            // success processing always comes first.
                            super.onSuccess(response);
                            // A null response and a response without data both count as failure
                            // and report null.
                            if (response !=null && response.data!=null){
                                DebugLog.logWithCaller("oneday", "requestUploadStatusInfo result = " + response.data.toString());
                                if (dataCallback != null)
                                    dataCallback.onDataBack(response.data);
                            } else {
                                // The errorCode text names the failed check, which separates this
                                // path from the onError path in the logs.
                                Logger.instance.logEvent("get_login_fail_reason",
                                        new JsonHelper.JsonBuilder().put("errorCode", "isNewWeChatAccount result == null || result.data == null").getJson());
                                if (dataCallback != null)
                                    dataCallback.onDataBack(null);
                            }

                        }

                        @Override
                        public void onError(Throwable error) {
                            super.onError(error);
                            // The exception message is appended to the errorCode text; a null
                            // message appears as the text null.
                            Logger.instance.logEvent("get_login_fail_reason",
                                    new JsonHelper.JsonBuilder().put("errorCode", " isNewWeChatAccount bindCode:getMessage" + error.getMessage()).getJson());
                            if (dataCallback!=null){
                                dataCallback.onDataBack(null);
                            }
                        }

                    });

        }else {
            // LoginViewModel.this.phone names the field, because the phone parameter shadows it;
            // both values are sent to requestBindVeriCode.
            service.requestBindVeriCode(LoginViewModel.this.phone,phone, veriCode).
                    subscribe(new RequestObserver<BaseResponse<Status>>(this, true) {
                        @Override
                        public void onSuccess(BaseResponse<Status> response) {
                            super.onSuccess(response);
                            // Follows the same success rule as the thermosign branch, but with a
                            // shorter errorCode text in the failure event.
                            if (response !=null && response.data!=null){
                                DebugLog.logWithCaller("oneday", "requestUploadStatusInfo result = " + response.data.toString());
                                if (dataCallback != null)
                                    dataCallback.onDataBack(response.data);
                            } else {
                                Logger.instance.logEvent("get_login_fail_reason",
                                        new JsonHelper.JsonBuilder().put("errorCode", "result == null || result.data == null").getJson());
                                if (dataCallback != null)
                                    dataCallback.onDataBack(null);
                            }

                        }

                        @Override
                        public void onError(Throwable error) {
                            super.onError(error);
                            // Logs the error message before reporting null, whereas the one-key
                            // bind branches log no failure event at all.
                            Logger.instance.logEvent("get_login_fail_reason",
                                    new JsonHelper.JsonBuilder().put("errorCode", "bindCode:getMessage" + error.getMessage()).getJson());
                            if (dataCallback!=null){
                                dataCallback.onDataBack(null);
                            }
                        }

                    });
        }


    }

    /**
     * isThermosignInfo must be non-null. The token is sent with the group id in the true branch
     * and with the stored phone in the false branch, and neither branch logs a failure event.
     */
    public void bindOneKey(DataCallback<Status> dataCallback, String token, Boolean isThermosignInfo) {
        if (isThermosignInfo) {
            service.requestBindOneKeyNew(PrefsStore.WorkGroupSettings.getGroupId(), token)
                    .subscribe(new RequestObserver<BaseResponse<Status>>(this, false) {
                        @Override
                        public void onSuccess(BaseResponse<Status> response) {
                            super.onSuccess(response);
                            if (response !=null && response.data!=null){
                                DebugLog.logWithCaller("oneday", "requestUploadStatusInfo result = " + response.data.toString());
                                if (dataCallback != null)
                                    dataCallback.onDataBack(response.data);
                            } else {
                                if (dataCallback != null)
                                    dataCallback.onDataBack(null);
                            }
                        }

                        @Override
                        public void onError(Throwable error) {
                            super.onError(error);
                            if (dataCallback!=null){
                                dataCallback.onDataBack(null);
                            }
                        }
                    });
        }else {
            // Sends the stored phone field, which is null unless the one-argument constructor or
            // setPhone supplied it.
            service.requestBindOneKey(LoginViewModel.this.phone, token)
                    .subscribe(new RequestObserver<BaseResponse<Status>>(this, false) {
                        @Override
                        public void onSuccess(BaseResponse<Status> response) {
                            super.onSuccess(response);
                            if (response !=null && response.data!=null){
                                DebugLog.logWithCaller("oneday", "requestUploadStatusInfo result = " + response.data.toString());
                                if (dataCallback != null)
                                    dataCallback.onDataBack(response.data);
                            } else {
                                if (dataCallback != null)
                                    dataCallback.onDataBack(null);
                            }

                        }

                        @Override
                        public void onError(Throwable error) {
                            super.onError(error);
                            if (dataCallback!=null){
                                dataCallback.onDataBack(null);
                            }
                        }
                    });
        }

    }

    /**
     * Logs in with the one-key token alone, without sending a phone or group id.
     */
    public void loginOneKey(DataCallback<OneKeyStatus> dataCallback, String token) {
        service.requestLoginOneKey(token).subscribe(new RequestObserver<BaseResponse<OneKeyStatus>>(this, true) {
            @Override
            public void onSuccess(BaseResponse<OneKeyStatus> response) {
                super.onSuccess(response);
                // A null DataCallback is tolerated on both outcomes, because each call is guarded.
                if (response !=null && response.data!=null){
                    DebugLog.logWithCaller("oneday", "requestUploadStatusInfo result = " + response.data.toString());
                    if (dataCallback != null)
                        dataCallback.onDataBack(response.data);
                } else if (dataCallback != null) {dataCallback.onDataBack(null);}

            }

            @Override
            public void onError(Throwable error) {
                super.onError(error);
                if (dataCallback!=null){
                    dataCallback.onDataBack(null);
                }
            }
        });

    }

    /**
     * Requests a verification code for the given phone and passes captchaVerifyParam through
     * unchanged.
     */
    public void sendVeriCode(DataCallback<VericodeSendStatus> dataCallback, String phone,String captchaVerifyParam) {
        service.requestVericodeSend(phone,captchaVerifyParam).subscribe(new RequestObserver<BaseResponse<VericodeSendStatus>>(this, true) {
            @Override
            public void onSuccess(BaseResponse<VericodeSendStatus> response) {
                super.onSuccess(response);
                if (response !=null && response.data!=null){
                    DebugLog.logWithCaller("oneday", "requestUploadStatusInfo result = " + response.data.toString());
                    if (dataCallback != null)
                        dataCallback.onDataBack(response.data);
                } else {
                    if (dataCallback != null)
                        dataCallback.onDataBack(null);
                }
            }

            @Override
            public void onError(Throwable error) {
                super.onError(error);
                if (dataCallback!=null){
                    dataCallback.onDataBack(null);
                }
            }

        });
    }

    /**
     * Logs in with a phone and code. This method and bindVeriCode are the only ones here that log
     * get_login_fail_reason events.
     */
    public void loginVeriCode(DataCallback<VericodeStatus> dataCallback, String phone, String veriCode) {
        service.requestLoginVericode(phone, veriCode).subscribe(new RequestObserver<BaseResponse<VericodeStatus>>(this, true) {
            @Override
            public void onSuccess(BaseResponse<VericodeStatus> response) {
                super.onSuccess(response);
                if (response !=null && response.data!=null){
                    DebugLog.logWithCaller("oneday", "requestUploadStatusInfo result = " + response.data.toString());
                    if (dataCallback != null)
                        dataCallback.onDataBack(response.data);
                } else {
                    Logger.instance.logEvent("get_login_fail_reason",
                            new JsonHelper.JsonBuilder().put("errorCode", "result == null || result.data == null").getJson());
                    if (dataCallback != null)
                        dataCallback.onDataBack(null);
                }

            }

            @Override
            public void onError(Throwable error) {
                super.onError(error);
                // Prefixes the exception message with getMessage: before logging it, and then
                // reports null.
                Logger.instance.logEvent("get_login_fail_reason",
                        new JsonHelper.JsonBuilder().put("errorCode", "getMessage:" + error.getMessage()).getJson());
                if (dataCallback!=null){
                    dataCallback.onDataBack(null);
                }
            }
        });
    }
}
