/*
 * Shows a bottom-sheet contact page whose click handlers, bound through getBindingViewModel, log
 * the clicked item to LogService and then open the stored user manual in a web view, a
 * questionnaire, the phone dialer, a QR-code dialog, or a status-code confirm dialog. The view
 * model holds the status code, which onViewCreated fills with the device's Android ID before any
 * handler reads it. Confirming the status-code dialog copies that value and subscribes to the
 * logger's stream. The subscription is kept in a field so that a later confirm or onDestroyView
 * can dispose it.
 */
package com.calvelin.xcamera.ui.setting;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProviders;

import com.sensorsdata.analytics.android.sdk.util.SensorsDataUtils;
import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.JsonHelper;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.android.framework.services.IImageService;
import com.calvelin.android.framework.services.LogService;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.dialogs.base.BaseDialog;
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs;
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder;
import com.calvelin.xcamera.base.dialogs.base.OnBackPressedListener;
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener;
import com.calvelin.xcamera.base.mvvm.binding.BindingModel;
import com.calvelin.xcamera.base.mvvm.fragment.BaseDialogFragment;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;
import com.calvelin.xcamera.binding.SettingBindingBase;
import com.calvelin.xcamera.data.model.bean.BizOperationInfo;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.location.LocationInspector;
import com.calvelin.xcamera.ui.webview.WebViewFragment;
import com.calvelin.xcamera.util.CommonUtil;
import com.calvelin.xcamera.util.DialogUtil;
import com.calvelin.xcamera.util.EventReporter;
import com.calvelin.xcamera.util.ToastUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 联系我们
 */
public class ContactUsFragment extends BaseDialogFragment<SettingBindingBase, ContactUsViewModel> {
    private static final String TAG = "AboutUsFragment";

    /**
     * Subscription to Logger's log stream made by the latest status-code confirm; null until the
     * first confirm.
     */
    private Disposable copySubscription;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_about_us;
    }

    @Override
    protected boolean isNoDimDialog() {
        return true;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Has UiUtils expand the sheet as soon as the dialog is shown, so the whole page is
        // visible at once.
        UiUtils.expandBottomSheetOnShow(dialog);

        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Filled here before any click can happen; the status-code confirm copies this value and
        // skips the copy when it is empty.
        viewModel.getStatusCode().set(SensorsDataUtils.getAndroidID(getContext()));
        // consumeTouchEvent always returns true, so every touch on this container counts as
        // handled and never reaches the view's own touch handling or its parent.
        binding.rlConnect.setOnTouchListener((v, event) -> consumeTouchEvent(v, event));
        //特殊适配
        if (getTag().equals("cam_more")) {
            // When the page is opened with the tag cam_more, the first click row and its divider
            // are hidden; any other tag shows them.
            binding.layoutClickA.setVisibility(View.GONE);
            binding.ivDivider.setVisibility(View.GONE);
        } else {
            binding.layoutClickA.setVisibility(View.VISIBLE);
            binding.ivDivider.setVisibility(View.VISIBLE);
        }
        // The user-manual row stays only when a manual URL is stored, because onUserManualClick
        // opens that URL directly.
        if (TextUtils.isEmpty(PrefsStore.getUserManualUrl())) {
            binding.rlClick4.setVisibility(View.GONE);
        }
        // Records the page visit, with the fragment tag as the source page.
        ServiceLocator.getInstance(LogService.class).logEvent("enter_contact_us_page", new JsonHelper.JsonBuilder().put("fromPage", getTag()).getJson());
    }

    @Override
    protected Class<? extends BaseViewModel2> bindData() {
        return ContactUsViewModel.class;
    }

    @Override
    protected BaseViewModel2 createViewModel() {
        return new ContactUsViewModel();
    }

    @Override
    protected BindingModel getBindingViewModel() {
        // The layout's click handlers; each one except the phone click logs a
        // contact_us_page_click event naming its item.
        return new ContactUsActions() {
            @Override
            public void onUserManualClick() {
                ServiceLocator.getInstance(LogService.class).logEvent("contact_us_page_click", new JsonHelper.JsonBuilder().put("clickItem", "userManual").getJson());
                // Wraps the stored manual URL in a BizOperationInfo result, the form that
                // WebViewFragment.openWithInfo takes.
                BizOperationInfo b = new BizOperationInfo();
                BizOperationInfo.Result result = new BizOperationInfo.Result();
                result.web_url = PrefsStore.getUserManualUrl();
                b.result = result;
                WebViewFragment.openWithInfo(ContactUsFragment.this.getActivity(), b);

            }

            @Override
            public void onQuestionnaireClick() {
                ServiceLocator.getInstance(LogService.class).logEvent("contact_us_page_click", new JsonHelper.JsonBuilder().put("clickItem", "questionnaire").getJson());
                CommonUtil.openQuestionnaire(getActivity());
            }

            @Override
            public void onAddWeChatClick() {
                showContactServiceDialog();
                ServiceLocator.getInstance(LogService.class).logEvent("contact_us_page_click", new JsonHelper.JsonBuilder().put("clickItem", "addWeChat").getJson());
            }

            @Override
            public void onContactPhoneClick() {
                String phone = PrefsStore.getStringByKey(R.string.key_contact_phone);
                // An empty stored number does nothing at all: no dialer and no log event.
                if (!TextUtils.isEmpty(phone)) {
                    ContactUsFragment.this.dialPhone(phone);
                }
            }

            @Override
            public void onCloseClick() {
                ServiceLocator.getInstance(LogService.class).logEvent("contact_us_page_click", new JsonHelper.JsonBuilder().put("clickItem", "close").getJson());
                dismissDialog();
            }

            @Override
            public void onStatusCodeClick() {
                ServiceLocator.getInstance(LogService.class).logEvent("contact_us_page_click", new JsonHelper.JsonBuilder().put("clickItem", "statusCode").getJson());
                // Location monitoring runs only on API 24 (N) and above. Any error it throws is
                // logged as a warning, and the confirm dialog still shows.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    try {
                        LocationInspector locationInspector = new LocationInspector(requireActivity());
                        locationInspector.monitorLocation(getViewLifecycleOwner().getLifecycle());
                    } catch (Throwable e) {
                        Logger.instance.logWarn(TAG, "check location error", e);
                    }
                }
                DialogUtil.showConfirmCancelDialog(getActivity(), "取消", "确定", "确定复制状态码，并上报错误日志，协助开发者解决问题？", new DialogUtil.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Copy and toast only when a status code is set; the log subscription
                        // below starts either way.
                        if (!TextUtils.isEmpty(viewModel.getStatusCode().get())) {
                            UiUtils.copyToClipboard(getActivity(), viewModel.getStatusCode().get());
                            ToastUtils.showToastResId(R.string.copy_num_succeed);
                        }

                        subscribeToLogCopy();
                    }

                });
            }

        };
    }

    /**
     * Opens the dialer pre-filled through a tel: URI; ACTION_DIAL leaves placing the call to the
     * user, so no call permission is needed.
     */
    public void dialPhone(String phoneNum) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        startActivity(intent);
    }

    private void showContactServiceDialog() {
        // Returns early once the view lifecycle is gone, because the dialog reads this page's size
        // and binds to the view lifecycle owner.
        if (!UiUtils.isLifecycleOwnerAlive(getViewLifecycleOwner())) return;
        // The fragment view serves as parent only for layout params (attach is false);
        // CommonDialogs hosts the inflated root.
        ViewDataBinding shareBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.layout_contact_service, (ViewGroup) getView(), false);

        CommonDialogs.showViewDialog(getActivity(), shareBinding.getRoot(), new ViewConvertListener() {
            @Override
            protected void convertView(DialogViewHolder holder, BaseDialog baseDialog) {
                // Loads the stored QR image URL into the dialog, with the bundled qr_service
                // drawable as placeholder.
                AppCompatImageView qrcodeIv = holder.getView(R.id.qrcode_iv);
                String url = PrefsStore.getStringByKey(R.string.key_contact_wechat);
                ServiceLocator.getInstance(IImageService.class).loadIntoWithPlaceholder(qrcodeIv, url, R.drawable.qr_service);
                baseDialog.setGravity(0);
                // Matches the dialog to this page's root size, read when the dialog is built, so
                // the dialog covers the page.
                baseDialog.setWidth(binding.getRoot().getWidth());
                baseDialog.setHeight(binding.getRoot().getHeight());

                // The back key closes only this QR dialog and leaves the contact page open.
                baseDialog.setOnBackPressedListener(new OnBackPressedListener() {
                    @Override
                    protected void backPressedListener(DialogInterface dialog, int keyCode, KeyEvent event) {
                        dialog.dismiss();
                    }
                });
                baseDialog.setAnimStyle(R.style.Dialog_slide_from_right);
                // Scoped to this fragment, so every opening of the dialog reuses one
                // QrCodeShareViewModel and overwrites its activity, dialog and type.
                QrCodeShareViewModel qrCodeShareViewModel = ViewModelProviders.of(ContactUsFragment.this).get(QrCodeShareViewModel.class);
                qrCodeShareViewModel.setActivity(getActivity());
                qrCodeShareViewModel.setDialog(baseDialog);
                qrCodeShareViewModel.setQrType(1);
                // An empty URL leaves the shared view model's image URL as an earlier opening set
                // it.
                if (!TextUtils.isEmpty(url)) {
                    qrCodeShareViewModel.setImageUrl(url);
                }
                // Gives the QR layout a lifecycle owner so its LiveData-backed bindings update
                // while the view lives.
                shareBinding.setLifecycleOwner(getViewLifecycleOwner());
                // 117 is the generated binding variable id for the view model
                shareBinding.setVariable(117, qrCodeShareViewModel);
            }
        });

    }

    /**
     * Ignores both arguments and always reports the event as consumed.
     */
    private static boolean consumeTouchEvent(View v, MotionEvent event) {
        return true;
    }

    private void subscribeToLogCopy() {
        // Every emission of the log stream shows the toast and reports one event. Each confirm
        // disposes the previous subscription and replaces this field, and onDestroyView disposes
        // whatever it holds then, so no toast fires after the view is gone.
        if (copySubscription != null) {
            copySubscription.dispose();
        }
        copySubscription = Logger.instance.logStream().subscribe(new Consumer<String>() {
            @Override
            public void accept(String result) throws Exception {
                handleCopySuccess(result);
            }

            public void handleCopySuccess(String result) throws Exception {
                ToastUtils.showCustomToast("上传成功");

                JsonHelper.JsonBuilder resultBuilder = new JsonHelper.JsonBuilder().put("clickItem", "CopyStatusCode");
                // Moves any collected EventReporter error codes into the event as errcodelist,
                // then clears them so the next emission does not report them again; with no codes
                // the field is left out.
                if (!EventReporter.errorCodes.isEmpty()) {
                    resultBuilder.putArray("errcodelist", EventReporter.errorCodes);
                    EventReporter.errorCodes.clear();
                }
                EventReporter.reportEvent("contact_us_page_click", resultBuilder.getJson());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                handleCopyError(throwable);
            }

            public void handleCopyError(Throwable e) throws Exception {
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (copySubscription != null) {
            copySubscription.dispose();
        }
    }
}
