/*
 * Shows an about page with a copyable WeChat number, a feedback box and a close action;
 * AboutViewModel supplies the app-name-and-version text. The callback returned by
 * getBindingVariable routes the button clicks. The submit button and the keyboard's send key both
 * run submitFeedback, and the close button and initView both run closeFragment. Closing removes
 * this fragment in a transaction and pops the host activity's back stack.
 */
package com.calvelin.xcamera.ui.setting;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.mvvm.callback.BaseActionCallback;
import com.calvelin.xcamera.base.mvvm.fragment.BindingViewModelFragment;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel;
import com.calvelin.xcamera.binding.SettingBindingBase;
import com.calvelin.xcamera.util.ToastUtils;

public class AboutUsFragment extends BindingViewModelFragment<SettingBindingBase, AboutViewModel> {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_about_us;
    }

    @Override
    protected boolean usesPermissions() {
        return false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only attaches the editor listener. It reads binding, so it must run after
        // super.onViewCreated.
        observeViewModel();
    }

    @Override
    protected Class<? extends BaseViewModel> setupBinding() {
        return AboutViewModel.class;
    }

    @Override
    protected BaseViewModel createViewModel() {
        //初始化ViewModel
        return new AboutViewModel();
    }

    @Override
    public void initView() {
        // Runs closeFragment, which removes this fragment and pops the back stack, the same step
        // as the close button.
        closeFragment();
    }

    @Override
    protected BaseActionCallback getBindingVariable() {
        // Each call creates a new callback. Its methods call this fragment's members, so they act
        // on this fragment's binding and activity.
        return new AboutUsActionCallback() {
            @Override
            public void onCopyWechatClick() {
                String wechatNum = getString(R.string.wechat_number);
                // Copies the wechat_number string resource; the confirmation toast is shown after
                // copyToClipboard returns.
                copyToClipboard(wechatNum);
                ToastUtils.showToastResId(R.string.copied_wechat_number);
            }

            @Override
            public void onSubmitClick() {
                submitFeedback();
            }

            @Override
            public void onCloseClick() {
                closeFragment();
            }
        };
    }

    private void closeFragment() {
        //关闭此Fragment
        if (getActivity() == null) {
            return;
        }
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // With no attached activity, nothing is removed. Both the commit and popBackStack are
        // asynchronous, so they take effect after this method returns.
        fragmentManager.beginTransaction().remove(this).commit();
        fragmentManager.popBackStack();
    }

    private void observeViewModel() {
        //输入文本
        binding.feedback.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the send action submits and returns true to consume the event. Other
                // actions return false so the default handling continues.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    //提交反馈意见
                    submitFeedback();
                    return true;
                }
                return false;
            }
        });
    }

    private void submitFeedback() {
        // The trimmed text is shown as a toast, the box is cleared, hideLoading is called and the
        // success toast follows. An empty box still runs every step and reports success.
        ToastUtils.showToast(binding.feedback.getText().toString().trim());
        //删除文本框中的反馈意见
        binding.feedback.setText(null);
        hideLoading();
        //提示提交反馈意见，成功
        ToastUtils.showToastResId(R.string.feedback_success);
    }
}
