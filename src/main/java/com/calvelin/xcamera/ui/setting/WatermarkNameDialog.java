/*
 * Bottom-sheet dialog for editing the watermark name. onViewCreated pre-fills the field from
 * PrefsStore and adds a watcher that reacts to one reserved phrase and to long input. The positive
 * and negative actions switch the watermark on when it is off and pick an option in the view
 * model. On dismiss, saveNameInput hands the field text to the view model, then the dismiss
 * handler reads the stored preferences to report a watermark id and name.
 */
package com.calvelin.xcamera.ui.setting;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.mvvm.binding.BindingModel;
import com.calvelin.xcamera.base.mvvm.fragment.BaseDialogFragment;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;
import com.calvelin.xcamera.binding.WatermarkSettingBaseBinding;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.ui.WatermarkActionListener;
import com.calvelin.xcamera.util.DialogUtil;
import com.calvelin.xcamera.util.EventReporter;
import com.calvelin.xcamera.util.ToastUtils;

public class WatermarkNameDialog extends BaseDialogFragment<WatermarkSettingBaseBinding, LocationSettingViewModel> {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting;
    }

    @Override
    protected boolean isNoDimDialog() {
        return false;
    }

    @Override
    protected Class<? extends BaseViewModel2> bindData() {
        return LocationSettingViewModel.class;
    }

    @Override
    protected BaseViewModel2 createViewModel() {
        return new LocationSettingViewModel();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (!TextUtils.isEmpty(PrefsStore.getUseYouName())) {
            binding.youNameInput.setText(PrefsStore.getUseYouName());
        }
        binding.youNameInput.addTextChangedListener(new TextWatcher() {
            private CharSequence previousCharSequence;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Stores the full current text; afterTextChanged uses its length, spaces included,
                // for the limit check.
                previousCharSequence = charSequence;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Spaces are removed only from this local copy used for the comparison; the field
                // keeps what was typed. For example, a phrase typed with a space inside still
                // matches.
                String name = editable.toString();
                if (!TextUtils.isEmpty(name)) {
                    name = name.replace(" ", "");
                }

                if (TextUtils.equals(name, "真实时间")) {
                    DialogUtil.showConfirmDialog(getActivity(), "", "无需修改，拍照自动显示真实时间",
                            "", "我知道了", confirm -> {
                                resetYouName(confirm);
                            });

                } else {
                    // The toast fires on each edit while the text is 8 or more characters long,
                    // including deletions that leave exactly 8.
                    if (previousCharSequence.length() >= 8) {
                        ToastUtils.showToastResId(R.string.input_num_limit);
                    }
                }
            }

            // Clears the saved value through the view model's reset and then empties the field.
            // That fires the watcher again with empty text, which neither matches the phrase nor
            // reaches the length limit.
            private void resetYouName(Boolean confirm) {
                binding.getViewModel().reset();
                binding.youNameInput.setText("");
            }
        });
    }

    /**
     * Does nothing once the activity is gone or finishing. Otherwise, when the host activity is a
     * WatermarkActionListener, it is notified before the field text is saved.
     */
    public void saveNameInput() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (this.getActivity() instanceof WatermarkActionListener) {
            ((WatermarkActionListener) this.getActivity()).onPreviewPageResume();
        }

        viewModel.saveSelectedLocation(binding.youNameInput.getText().toString());
    }

    @Override
    protected BindingModel getBindingViewModel() {
        return new WatermarkNameActions() {

            @Override
            public void onPositiveClick() {
                // Both option handlers turn the watermark switch on and persist that first, but
                // only when it is off, so a later option choice always leaves the watermark
                // enabled.
                if (!viewModel.getSwitchEnabled().get()) {
                    viewModel.getSwitchEnabled().set(true);
                    PrefsStore.setUseWaterMark(true);
                }

                viewModel.selectOptionA(true);
            }

            @Override
            public void onNegativeClick() {
                if (!viewModel.getSwitchEnabled().get()) {
                    viewModel.getSwitchEnabled().set(true);
                    PrefsStore.setUseWaterMark(true);
                }

                viewModel.selectOptionB(true);
            }

            @Override
            public void onDismissClick() {
                closeNameDialog();
            }

            @Override
            public void onTimeFormatClick(View view) {
                viewModel.setSwitchEnabled(viewModel.getSwitchEnabled().get());
            }

            @Override
            public void reset() {
                viewModel.saveSelectedLocation("");
            }
        };
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);

        UiUtils.dismissOnBottomSheetHideSimple(this, dialog);
        return dialog;
    }

    private void closeNameDialog() {
        dismissDialog();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        saveNameInput();

        // A missing name is reported as "-1". The waterId stays "-1" while the watermark is off.
        // With it on, the default-watermark flag gives "1", but the you-name check runs later and
        // wins, so when both flags are set the result is "10006".
        String decode = TextUtils.isEmpty(PrefsStore.getUseYouName()) ? "-1" : PrefsStore.getUseYouName();
        String waterId = "-1";
        if (PrefsStore.isUseWaterMark()) {
            if (PrefsStore.isUseAppDefaultWaterMark()) {
                waterId = "1";
            }
            if (PrefsStore.isUseYouNameWaterMark()) {
                waterId = "10006";
            }
        }

        EventReporter.reportSignatureCloseClick(waterId, decode);
    }
}
