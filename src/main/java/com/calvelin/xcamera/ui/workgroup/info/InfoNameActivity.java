/*
 * Asks the user for a name and sends it to the work group service. The finish button is enabled
 * only while the trimmed text is non-empty. Finishing calls WorkGroupSettingModel.changeUserName,
 * whose loading state drives a loading indicator. On status 0 the name is stored in preferences
 * and in WorkGroupManager, and the screen closes with RESULT_OK; the back key and back button
 * close it with RESULT_CANCELED. onCreate must run initViews before setupInput and
 * bindClickListeners, because both use the views it looks up.
 */
package com.calvelin.xcamera.ui.workgroup.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.Observer;

import com.orhanobut.logger.Logger;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.services.LogService;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.ui.workspace.WorkGroupManager;
import com.calvelin.xcamera.ui.workspace.WorkGroupSettingModel;
import com.calvelin.xcamera.util.EventReporter;
import com.calvelin.xcamera.util.ToastUtils;
import com.calvelin.xcamera.util.textfilter.ChineseCharWeightFilter;

import xhey.com.common.utils.CommonUtils;

public class InfoNameActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code passed to startActivityForResult; the caller matches it in onActivityResult to
	 * read this screen's result.
	 */
	public static final int PERFECT_INFO = 1002;

	private WorkGroupSettingModel viewModel;

	private void bindClickListeners() {
		backButton.setOnClickListener(this);
		finishButton.setOnClickListener(this);
	}

	public static void openForResult(Activity activity) {
		Intent intent = new Intent(activity, InfoNameActivity.class);
		activity.startActivityForResult(intent, PERFECT_INFO);
	}

	private AppCompatImageView backButton;
	private AppCompatEditText nameInput;
	private AppCompatButton finishButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_name);
		ServiceLocator.getInstance(LogService.class).logInfo("enter_workgroup_login_profile_page");
		initViews();
		setupInput();
		bindClickListeners();
	}

	private void setupInput() {
		// Group id and key are read from preferences once, when the screen is set up.
		viewModel = new WorkGroupSettingModel(PrefsStore.WorkGroupSettings.getGroupId(), PrefsStore.WorkGroupSettings.getGroupKey());
		viewModel.getLoadingState().observe(this, loadingObserver);
		// setFilters replaces any filters from the layout, so this filter is the only one on the
		// field.
		nameInput.setFilters(new InputFilter[] {
			new ChineseCharWeightFilter(20)
		});

		nameInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void afterTextChanged(Editable s) {
				// Trimming makes whitespace-only input count as empty, which disables the button.
				String editStr = s.toString().trim();
				updateButtonState(editStr);
			}
		});

		// Sets the button for whatever text the field starts with. A non-empty trimmed string
		// means the untrimmed one is non-empty too, so both branches give the same state.
		if (TextUtils.isEmpty(nameInput.getText().toString().trim())) {
			updateButtonState("");
		} else {
			updateButtonState(nameInput.getText().toString());
		}

		// The keyboard request runs 500 ms later through the field's own message queue.
		nameInput.postDelayed(() -> showKeyboard(), 500);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key ends the screen here with RESULT_CANCELED instead of passing the key
			// on.
			setResult(Activity.RESULT_CANCELED, new Intent());
			finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private Observer<Boolean> loadingObserver = new Observer() {
		@Override
		public void onChanged(Object value) {
			onLoadingChanged((Boolean) value);
		}

		public void onLoadingChanged(Boolean isLoading) {
			// A null value is treated like false: the loading indicator is dismissed and the event
			// is logged.
			if (isLoading == null) {
				dismissLoading();

				Logger.t(this.getClass().getSimpleName())
						.d("isLoading == null");
				return;
			}
			if (isLoading) {
				// The keyboard is hidden before the loading indicator appears.
				hideKeyboard();
				showLoading();
			} else {
				dismissLoading();
			}
		}
	};

	private void showKeyboard() {
		CommonUtils.KeyboardUtil.showKeyboard(TodayApplication.appContext, nameInput);
	}

	private void initViews() {
		backButton = findViewById(R.id.iv_left_back_btn);
		nameInput = findViewById(R.id.aetInputName);
		finishButton = findViewById(R.id.acbBtnFinish);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left_back_btn:
			setResult(Activity.RESULT_CANCELED, new Intent());
			finish();
			break;
		case R.id.acbBtnFinish:
			// Empty trimmed text shows a prompt toast and sends no request.
			if (TextUtils.isEmpty(nameInput.getText().toString().trim())) {
				ToastUtils.showToastResId(R.string.please_input_real_name);
			} else {
				submitName(nameInput.getText().toString().trim());
			}
			break;
		default:
			break;
		}
		// Every click, including back, is reported to the analytics helper.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	private void updateButtonState(String editTxt) {
		if (TextUtils.isEmpty(editTxt)) {
			finishButton.setClickable(false);
			finishButton.setAlpha(0.3f);
		} else {
			finishButton.setClickable(true);
			finishButton.setAlpha(1f);
		}
	}

	private void submitName(final String name) {
		viewModel.changeUserName(
			name, status -> {
				// A null status means no usable reply and shows a network error toast. Status 0
				// saves the name in three places and returns RESULT_OK, and -1 goes to
				// WorkGroupManager.handleLoginFailure. Any other status leaves the screen open
				// with no message.
				if (status == null) {
					ToastUtils.showToastResId(R.string.net_work_data_error);
					return;
				}
				if (status.getStatus() == 0) {
					EventReporter.reportLoginProfileDone(name);
					PrefsStore.WorkGroupSettings.setWechatUsername(name);
					WorkGroupManager.getInstance().setUserName(name);
					setResult(Activity.RESULT_OK, new Intent());
					finish();
				} else if (status.getStatus() == -1) {
					WorkGroupManager.getInstance().handleLoginFailure(status.getStatus(), this);
				}
			}
		);
	}

}
