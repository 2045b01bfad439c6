/*
 * Shows three exclusive photo-permission options for the current work group (member, manager and
 * department rows) and marks the active one with a check image. On view creation it builds a
 * ManageRequester from the group manager's user and group ids, observes that requester's loading
 * state to show or hide a spinner, and queries the stored setting. The returned photo_permission
 * then picks the mark through showSelection. Tapping an unmarked row sends updatePhotoPermission
 * with mode 0, 1 or 2, and on a zero status the mark moves. The department row's visibility
 * follows the application model's departmentEnabled value.
 */
package com.calvelin.xcamera.ui.workspace.manage.picright;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.orhanobut.logger.Logger;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.dialogs.base.BaseDialog;
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs;
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder;
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener;
import com.calvelin.xcamera.base.mvvm.fragment.BaseFragment;
import com.calvelin.xcamera.data.model.bean.Status;
import com.calvelin.xcamera.ui.workspace.WorkGroupManager;
import com.calvelin.xcamera.ui.workspace.department.org.ListOrgActivity;
import com.calvelin.xcamera.ui.workspace.manage.ManageRequester;
import com.calvelin.xcamera.util.EventReporter;
import com.calvelin.xcamera.util.ToastUtils;

public class PicPermissionFragment extends BaseFragment {
	private FragmentActivity activity;
	private AppCompatImageView memberChecked;
	private AppCompatImageView managerChecked;
	private AppCompatImageView departmentChecked;
	private AppCompatImageView dividerUnderDepartment;
	private ManageRequester picRightLoader;
	/**
	 * Maps the requester's loading LiveData onto the fragment's spinner. It is held in a field, so
	 * the same instance is registered each time onViewCreated runs.
	 */
	private final Observer<Boolean> loadingObserver = new Observer<Boolean>() {

		@Override
		public void onChanged(Boolean isLoading) {
			handleLoading(isLoading);
		}

		public void handleLoading(Boolean isLoading) {
			// A null value counts as not loading: the spinner is hidden and the null is logged, so
			// no spinner is left stuck on screen.
			if (isLoading == null) {
				hideLoading();
				Logger.t(getClass().getSimpleName()).e("isLoading == null");
			} else if (isLoading) {
				hideKeyboard();
				showLoading();
			} else {
				hideLoading();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
		// Inflated with a null parent, so layout params on the root of fragment_pic_permission are
		// not resolved against a container.
		return layoutInflater.inflate(R.layout.fragment_pic_permission, null);
	}

	@Override
	public void onViewCreated(final View view, Bundle bundle) {
		super.onViewCreated(view, bundle);
		this.activity = getActivity();
		LinearLayout memberCheckLayout = view.findViewById(R.id.llMemberCheck);
		LinearLayout managerCheckLayout = view.findViewById(R.id.llManagerCheck);
		final LinearLayout departmentCheckLayout = view.findViewById(R.id.llDepartmentCheck);
		this.managerChecked = view.findViewById(R.id.aivManagerChecked);
		this.memberChecked = view.findViewById(R.id.aivMemberChecked);
		this.departmentChecked = view.findViewById(R.id.aivDepartmentChecked);
		this.dividerUnderDepartment = view.findViewById(R.id.aivDividerUnderDepartment);
		// INVISIBLE keeps the marks' layout space. Until the load returns, no option looks
		// selected.
		this.memberChecked.setVisibility(View.INVISIBLE);
		this.managerChecked.setVisibility(View.INVISIBLE);
		// User and group ids are read once here, so the requester keeps the group that was current
		// when the view was created.
		this.picRightLoader = new ManageRequester(WorkGroupManager.getInstance().getUserId(), WorkGroupManager.getInstance().getGroupId());
		// The owner is getViewLifecycleOwner(), so this observer is removed when the view is
		// destroyed.
		this.picRightLoader.getLoadingState().observe(getViewLifecycleOwner(), this.loadingObserver);
		// The stored setting is fetched once per view creation. Its reply sets the first mark
		// through handleLoadedStatus.
		this.picRightLoader.queryPhotoPermission(this.activity, new ManageRequester.StatusCallback() {

			@Override
			public final void onManagerAddDataBack(Status status) {
				PicPermissionFragment.this.handleLoadedStatus(status);
			}
		});
		// Each row's click goes to a handler that sends a request only when that row is not
		// already marked.
		managerCheckLayout.setOnClickListener(new View.OnClickListener() {

			public final void onClick(View view) {
				PicPermissionFragment.this.onManagerClicked(view);
			}
		});
		departmentCheckLayout.setOnClickListener(new View.OnClickListener() {

			public final void onClick(View view) {
				PicPermissionFragment.this.onDepartmentClicked(view);
			}
		});
		memberCheckLayout.setOnClickListener(new View.OnClickListener() {

			public final void onClick(View view) {
				PicPermissionFragment.this.onMemberClicked(view);
			}
		});
		// Any change to the application-wide departmentEnabled value shows or hides the department
		// row and its divider while this view exists.
		TodayApplication.getApplicationModel().departmentEnabled.observe(getViewLifecycleOwner(), new Observer<Boolean>() {

			public final void onChanged(Boolean enabled) {
				PicPermissionFragment.this.setDepartmentVisible(departmentCheckLayout, enabled);
			}
		});
	}

	/**
	 * On status 0, photo_permission goes to showSelection. Both -3 and -9 open the quit-group
	 * dialog, and a null status shows a network data error toast. Any other code is ignored, so
	 * the marks stay as they were.
	 */
	private void handleLoadedStatus(Status status) {
		if (status == null) {
			ToastUtils.showToastResId(R.string.net_work_data_error);
		} else if (status.getStatus() == 0) {
			showSelection(status.getPhoto_permission());
		} else if (status.getStatus() == -3 || status.getStatus() == -9) {
			WorkGroupManager.getInstance().showQuitGroupDialog(this.activity);
		}
	}

	/**
	 * Manager mode is 1. Unlike the other two options, it asks for confirmation first, and the
	 * request is sent only from the dialog's confirm button.
	 */
	private void onManagerClicked(View view) {
		// 0 is View.VISIBLE, so tapping the row that is already marked opens no dialog and sends
		// nothing; the tap is still tracked below.
		if (this.managerChecked.getVisibility() != 0) {
			EventReporter.reportPhotoPermissionClick("onlyManager", WorkGroupManager.getInstance().getGroupId());
			CommonDialogs.showConfirmDialog(this.activity, new ViewConvertListener() {

				@Override
				protected void convertView(DialogViewHolder holder, final BaseDialog baseDialog) {
					((TextView) holder.getView(xhey.com.share.R.id.message)).setText(PicPermissionFragment.this.getString(R.string.except_manager_to_look_picture));
					// cancel button
					holder.getView(R.id.cancel).setVisibility(View.VISIBLE);
					holder.getView(R.id.cancel).setOnClickListener(new View.OnClickListener() {

						public final void onClick(View view) {
							baseDialog.dismiss();
						}
					});
					holder.getView(xhey.com.share.R.id.confirm).setOnClickListener(new View.OnClickListener() {

						public final void onClick(View view) {
							onConfirmClicked(baseDialog, view);
						}
					});
				}

				// The dialog closes as soon as the request is sent, not when the reply arrives.
				// The outcome shows only through the mark or a later error dialog.
				private void onConfirmClicked(BaseDialog baseDialog, View view) {
					PicPermissionFragment.this.picRightLoader.updatePhotoPermission(PicPermissionFragment.this.activity, 1, new ManageRequester.StatusCallback() {

						@Override
						public final void onManagerAddDataBack(Status status) {
							handleManagerStatus(status);
						}
					});
					baseDialog.dismiss();
				}

				// Same outcomes as handleMemberStatus, except that status 0 shows the manager mark
				// (mode 1). -10 opens the not-in-group dialog with the no-manage-right message.
				private void handleManagerStatus(Status status) {
					if (status == null) {
						ToastUtils.showToastResId(R.string.net_work_data_error);
					} else if (status.getStatus() == 0) {
						PicPermissionFragment.this.showSelection(1);
					} else if (status.getStatus() == -3 || status.getStatus() == -9) {
						WorkGroupManager.getInstance().showQuitGroupDialog(PicPermissionFragment.this.activity);
					} else if (status.getStatus() == -10) {
						WorkGroupManager.getInstance().showNotInGroupDialog(PicPermissionFragment.this.activity, PicPermissionFragment.this.getString(R.string.had_no_mange_right));
					}
				}
			});
		}
		// Tracks every tap, including taps on the row that is already selected.
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}

	/**
	 * Department mode is 2. It is sent at once, with no confirmation.
	 */
	private void onDepartmentClicked(View view) {
		if (this.departmentChecked.getVisibility() != 0) {
			EventReporter.reportPhotoPermissionClick("onlyDepartment", WorkGroupManager.getInstance().getGroupId());
			this.picRightLoader.updatePhotoPermission(this.activity, 2, new ManageRequester.StatusCallback() {

				@Override
				public final void onManagerAddDataBack(Status status) {
					PicPermissionFragment.this.handleDepartmentStatus(status);
				}
			});
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}

	/**
	 * Handles the same codes as the member reply plus -115. Instead of an error, -115 opens a
	 * dialog that leads to ListOrgActivity, and the mark does not move in that case.
	 */
	private void handleDepartmentStatus(Status status) {
		if (status == null) {
			ToastUtils.showToastResId(R.string.net_work_data_error);
		} else if (status.getStatus() == 0) {
			showSelection(2);
		} else if (status.getStatus() == -3 || status.getStatus() == -9) {
			WorkGroupManager.getInstance().showQuitGroupDialog(this.activity);
		} else if (status.getStatus() == -10) {
			WorkGroupManager.getInstance().showNotInGroupDialog(this.activity, getString(R.string.had_no_mange_right));
		} else if (status.getStatus() == -115) {
			// the group has no department yet: offer to create one
			CommonDialogs.showConfirmDialog(this.activity, new ViewConvertListener() {

				@Override
				protected void convertView(DialogViewHolder holder, final BaseDialog dialog) {
					((TextView) holder.getView(androidx.core.R.id.title)).setText(PicPermissionFragment.this.getString(R.string.no_department));
					((TextView) holder.getView(xhey.com.share.R.id.message)).setText(PicPermissionFragment.this.getString(R.string.unlock_permission_after_create_department));
					((TextView) holder.getView(xhey.com.share.R.id.confirm)).setText(PicPermissionFragment.this.getString(R.string.go_setting));
					holder.getView(androidx.core.R.id.title).setVisibility(View.VISIBLE);
					// cancel button
					holder.getView(R.id.cancel).setVisibility(View.VISIBLE);
					holder.getView(R.id.cancel).setOnClickListener(new View.OnClickListener() {

						public final void onClick(View view) {
							onCancelClicked(dialog, view);
						}
					});
					holder.getView(xhey.com.share.R.id.confirm).setOnClickListener(new View.OnClickListener() {

						public final void onClick(View view) {
							onGoSettingClicked(dialog, view);
						}
					});
				}

				private void onCancelClicked(BaseDialog dialog, View view) {
					EventReporter.reportNoDepartmentPop("cancel", WorkGroupManager.getInstance().getGroupId());
					dialog.dismiss();
				}

				// The group id is read again here at click time rather than taken from the
				// requester.
				private void onGoSettingClicked(BaseDialog dialog, View view) {
					EventReporter.reportNoDepartmentPop("goSetting", WorkGroupManager.getInstance().getGroupId());
					ListOrgActivity.Companion.start(PicPermissionFragment.this.getActivity(), WorkGroupManager.getInstance().getGroupId(), null);
					dialog.dismiss();
				}
			});
		}
	}

	/**
	 * All-members mode is 0, sent at once like the department mode.
	 */
	private void onMemberClicked(View view) {
		if (this.memberChecked.getVisibility() != 0) {
			EventReporter.reportPhotoPermissionClick("allMemember", WorkGroupManager.getInstance().getGroupId());
			this.picRightLoader.updatePhotoPermission(this.activity, 0, new ManageRequester.StatusCallback() {

				@Override
				public final void onManagerAddDataBack(Status status) {
					PicPermissionFragment.this.handleMemberStatus(status);
				}
			});
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}

	/**
	 * A null status shows only a toast. A non-zero code other than -3, -9 and -10 leaves every
	 * mark unchanged.
	 */
	private void handleMemberStatus(Status status) {
		if (status == null) {
			ToastUtils.showToastResId(R.string.net_work_data_error);
		} else if (status.getStatus() == 0) {
			showSelection(0);
		} else if (status.getStatus() == -3 || status.getStatus() == -9) {
			WorkGroupManager.getInstance().showQuitGroupDialog(this.activity);
		} else if (status.getStatus() == -10) {
			WorkGroupManager.getInstance().showNotInGroupDialog(this.activity, getString(R.string.had_no_mange_right));
		}
	}

	/**
	 * A hidden row is GONE and takes no space. The divider always follows the row's visibility.
	 */
	private void setDepartmentVisible(LinearLayout departmentCheckLayout, Boolean showDepartment) {
		if (showDepartment) {
			departmentCheckLayout.setVisibility(View.VISIBLE);
			this.dividerUnderDepartment.setVisibility(View.VISIBLE);
			return;
		}
		departmentCheckLayout.setVisibility(View.GONE);
		this.dividerUnderDepartment.setVisibility(View.GONE);
	}

	/**
	 * Clears all three marks, then shows the one that matches selectMode: 0 is member, 1 is
	 * manager, 2 is department. Any other value, for example 3, leaves every mark hidden.
	 */
	private void showSelection(int selectMode) {
		this.memberChecked.setVisibility(View.INVISIBLE);
		this.managerChecked.setVisibility(View.INVISIBLE);
		this.departmentChecked.setVisibility(View.INVISIBLE);
		if (selectMode != 0) {
			if (selectMode != 1) {
				if (selectMode == 2) {
					this.departmentChecked.setVisibility(View.VISIBLE);
					return;
				}
				return;
			}
			this.managerChecked.setVisibility(View.VISIBLE);
			return;
		}
		this.memberChecked.setVisibility(View.VISIBLE);
	}
}
