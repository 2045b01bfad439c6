/*
 * A bottom-sheet editor for writing and publishing a work-group notice. The publish button stays
 * faded and disabled until the text holds a non-blank character. Publishing shows a loading dialog
 * and calls workgroupNoticeCreate with the manager's user and group ids and the raw text. On a 200
 * reply it logs an event and opens TemplateCreateSucceedDialog, and that dialog's result is passed
 * to resultCallback before this sheet closes. Closing with text present, by the back button or the
 * back key, first asks for confirmation.
 */
package com.calvelin.xcamera.ui.workspace.notice;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.util.Consumer;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.JsonHelper;
import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.android.framework.services.LogService;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.dialogs.LoadingDialogFragment;
import com.calvelin.xcamera.base.mvvm.fragment.BaseBottomSheetFragment;
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt;
import com.calvelin.xcamera.network.service.NetworkStatusUtil;
import com.calvelin.xcamera.ui.groupwatermark.template.TemplateCreateSucceedDialog;
import com.calvelin.xcamera.ui.workspace.WorkGroupManager;
import com.calvelin.xcamera.util.DialogUtil;
import com.calvelin.xcamera.util.textfilter.ChineseCharWeightFilter;

import xhey.com.network.model.BaseResponse;

public class CreateNoticeDialog extends BaseBottomSheetFragment {
	private AppCompatEditText contentInput;
	private LoadingDialogFragment loadingDialog;
	private AppCompatTextView publishBack;
	private AppCompatTextView publishConfirm;
	/**
	 * Optional. It receives the success sheet's result and is read only when that result arrives,
	 * so it must be set before then.
	 */
	private Consumer<Boolean> resultCallback;

	public void setResultCallback(Consumer<Boolean> consumer) {
		this.resultCallback = consumer;
	}

	@Override
	protected boolean isNoDimDialog() {
		return false;
	}

	@Override
	protected int getDialogType() {
		return 0;
	}

	@Override
	public Dialog onCreateDialog(Bundle bundle) {
		Dialog onCreateDialog = super.onCreateDialog(bundle);
		UiUtils.expandBottomSheetOnShow(onCreateDialog);
		return onCreateDialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
		return inflater.inflate(R.layout.notice_create_publish, viewGroup, false);
	}

	@Override
	public void onViewCreated(View view, Bundle bundle) {
		super.onViewCreated(view, bundle);
		this.publishBack = view.findViewById(R.id.publishBack);
		this.publishConfirm = view.findViewById(R.id.publishConfirm);
		this.contentInput = view.findViewById(R.id.publishContent);
		// Outside taps and the default back handling cannot close the sheet; the back key is
		// handled by onKeyBack instead.
		setCancelable(false);
		// With empty starting text, the button starts at 0.3 alpha and disabled.
		updatePublishButton(this.publishConfirm, this.contentInput.getText().toString());
		this.publishBack.setOnClickListener(new View.OnClickListener() {

			public final void onClick(View view) {
				CreateNoticeDialog.this.onBackClicked(view);
			}
		});
		// Input length is capped by ChineseCharWeightFilter with a limit of 280. How each
		// character is weighted is up to that filter.
		this.contentInput.setFilters(new InputFilter[]{new ChineseCharWeightFilter(280)});
		this.contentInput.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable editable) {
			}

			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
			}

			// Whitespace-only text is passed as empty so the button stays disabled. Otherwise the
			// untrimmed text is passed, though updatePublishButton checks only whether it is
			// empty.
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				if (TextUtils.isEmpty(charSequence.toString().trim())) {
					CreateNoticeDialog.this.updatePublishButton(CreateNoticeDialog.this.publishConfirm, "");
				} else {
					CreateNoticeDialog.this.updatePublishButton(CreateNoticeDialog.this.publishConfirm, charSequence.toString());
				}
			}
		});
		this.publishConfirm.setOnClickListener(new View.OnClickListener() {

			public final void onClick(View view) {
				CreateNoticeDialog.this.onPublishClicked(view);
			}
		});
		// The keyboard is requested 500 ms after view creation and is posted through the input
		// view.
		this.contentInput.postDelayed(new Runnable() {

			public final void run() {
				CreateNoticeDialog.this.showKeyboard();
			}
		}, 500);
		// getDialog() is null when the fragment is not shown as a dialog; no key listener is set
		// then.
		if (getDialog() != null) {
			getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

				public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
					return CreateNoticeDialog.this.onKeyBack(dialogInterface, i, keyEvent);
				}
			});
		}
	}

	/**
	 * Same rule as onKeyBack: blank text closes at once. Otherwise the sheet closes only after the
	 * confirmation dialog's confirm.
	 */
	private void onBackClicked(View view) {
		if (TextUtils.isEmpty(this.contentInput.getText().toString().trim())) {
			dismiss();
		} else {
			DialogUtil.showConfirmCancelDialog(getActivity(), UiUtils.getString(R.string.cancel), UiUtils.getString(R.string.give_up), UiUtils.getString(R.string.please_not_save_edit), new DialogUtil.OnConfirmListener() {

				@Override
				public void onConfirm() {
					CreateNoticeDialog.this.dismiss();
				}
			});
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}

	/**
	 * The loading dialog is created once and reused on later attempts, and its flags are set again
	 * before every show. The notice text is sent untrimmed.
	 */
	private void onPublishClicked(View view) {
		if (this.loadingDialog == null) {
			this.loadingDialog = new LoadingDialogFragment();
		}
		this.loadingDialog.showCancel = false;
		this.loadingDialog.dimBackground = true;
		this.loadingDialog.show(this);
		// The reply goes to handlePublishResponse and an error goes to handlePublishError; both
		// paths dismiss the loading dialog.
		new NetWorkServiceImplKt().workgroupNoticeCreate(WorkGroupManager.getInstance().getUserId(), WorkGroupManager.getInstance().getGroupId(), this.contentInput.getText().toString())
				.subscribe(response -> handlePublishResponse(response), throwable -> handlePublishError(throwable));
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}

	private void handlePublishResponse(BaseResponse response) throws Exception {
		// errorResponse is checked first. A non-null result ends here with only the loading dialog
		// closed, and the 200 check runs only after it.
		if (NetworkStatusUtil.errorResponse(getActivity(), response, false) != null) {
			this.loadingDialog.dismiss();
		} else if (response.code == 200) {
			this.loadingDialog.dismiss();
			// The logged event includes the notice text read from the input when the reply
			// arrives.
			ServiceLocator.getInstance(LogService.class)
					.logEvent("workgroup_announcement_public_suc",
							new JsonHelper.JsonBuilder().put("groupID", WorkGroupManager.getInstance().getGroupId())
									.put("announcementContent", this.contentInput.getText().toString()).getJson());
			Bundle bundle = new Bundle();
			bundle.putString("_template_tip_tip", UiUtils.getString(R.string.publish_notice_update));
			bundle.putString("_template_tip", UiUtils.getString(R.string.publish_notice_to_group));
			// The success sheet gets the two tip strings through the bundle. This notice sheet is
			// dismissed only when that sheet reports back through bindTemplateCallback.
			UiUtils.showBottomSheetWithConfig(getActivity(), TemplateCreateSucceedDialog.class, "TemplateSheetFragment", bundle, new androidx.core.util.Consumer<TemplateCreateSucceedDialog>() {

				@Override
				public final void accept(TemplateCreateSucceedDialog dialog) {
					CreateNoticeDialog.this.bindTemplateCallback(dialog);
				}
			});
		} else {
			this.loadingDialog.dismiss();
			DialogUtil.showNoticeDialog(getActivity(), getString(R.string.network_error_try_again));
		}
	}

	private void bindTemplateCallback(TemplateCreateSucceedDialog dialog) {
		dialog.setResultCallback(new Consumer<Boolean>() {

			@Override
			public final void accept(Boolean result) {
				CreateNoticeDialog.this.notifyResult(result);
			}
		});
	}

	/**
	 * The success sheet's Boolean is passed on unchanged. This sheet is dismissed whether or not a
	 * callback was set.
	 */
	private void notifyResult(Boolean result) {
		if (resultCallback != null) {
			resultCallback.accept(result);
		}
		dismiss();
	}

	/**
	 * Any error from the request shows the same retry message as a reply with a code other than
	 * 200.
	 */
	private void handlePublishError(Throwable th) throws Exception {
		this.loadingDialog.dismiss();
		DialogUtil.showNoticeDialog(getActivity(), getString(R.string.network_error_try_again));
	}

	private void showKeyboard() {
		UiUtils.showKeyboard(this.contentInput);
	}

	/**
	 * Acting only on the ACTION_DOWN event keeps one press from running twice. Returning true
	 * consumes the press.
	 */
	private boolean onKeyBack(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
		// only the back key press is handled
		if (keyCode != KeyEvent.KEYCODE_BACK || keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
			return false;
		}
		if (TextUtils.isEmpty(this.contentInput.getText().toString().trim())) {
			dismiss();
			return true;
		}
		DialogUtil.showConfirmCancelDialog(getActivity(), UiUtils.getString(R.string.cancel), UiUtils.getString(R.string.give_up), UiUtils.getString(R.string.please_not_save_edit), new DialogUtil.OnConfirmListener() {

			@Override
			public void onConfirm() {
				CreateNoticeDialog.this.dismiss();
			}
		});
		return true;
	}

	/**
	 * point is the publish button. Empty content fades it to 0.3 alpha and disables clicks; any
	 * other content restores full alpha and enables it.
	 */
	private void updatePublishButton(AppCompatTextView point, String content) {
		if (TextUtils.isEmpty(content)) {
			point.setAlpha(0.3f);
			point.setEnabled(false);
			return;
		}
		point.setAlpha(1.0f);
		point.setEnabled(true);
	}
}
