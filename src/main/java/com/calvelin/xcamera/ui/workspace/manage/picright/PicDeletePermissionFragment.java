/*
 * Shows three options for the group's photo delete type, labelled one hour, 24 hours and any time,
 * and marks the current one with a trailing drawable. The fragment calls NetWorkServiceImplKt
 * directly: loadDeleteType queries the type on creation and on retry, and saveDeleteType sends 0,
 * 1 or 2 when an option is tapped. The numeric type is mapped to a label string, and the row whose
 * text equals that string gets the selection drawable. A failed load shows the error container,
 * whose retry view reloads, while a failed save only shows a toast.
 */
package com.calvelin.xcamera.ui.workspace.manage.picright;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.JsonHelper;
import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.android.framework.log.ViewUtils;
import com.calvelin.android.framework.services.LogService;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.mvvm.fragment.BaseFragment;
import com.calvelin.xcamera.data.model.bean.permission.DelPicPermissionBean;
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt;
import com.calvelin.xcamera.network.service.NetworkStatusUtil;
import com.calvelin.xcamera.ui.workspace.WorkGroupManager;
import com.calvelin.xcamera.util.ToastUtils;

import xhey.com.network.model.BaseResponse;
import xhey.com.network.model.ServiceException;

/**
 * File Description: fragment_pic_del_right
 */
public class PicDeletePermissionFragment extends BaseFragment implements View.OnClickListener
{
    /**
     * Lives inside containerView and is shown only when a load fails.
     */
    private AppCompatTextView retryButton;
    private ViewGroup containerView;

    private AppCompatTextView oneHourText;
    private AppCompatTextView sync24HourText;
    private AppCompatTextView anyTimeText;

    /**
     * Created once per view in onViewCreated; queries and saves both subscribe to its returned
     * streams.
     */
    private NetWorkServiceImplKt service;

    @Override
    public View onCreateView( @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState ) {
        return inflater.inflate(R.layout.fragment_pic_del_right, (ViewGroup) null);
    }

    @Override
    public void onViewCreated( @NonNull View view, @Nullable Bundle savedInstanceState ) {
        super.onViewCreated(view, savedInstanceState);
        oneHourText = view.findViewById(R.id.atvSyncOneHour);
        sync24HourText = view.findViewById(R.id.atvSync24Hour);
        anyTimeText = view.findViewById(R.id.atvSyncAnyTime);
        containerView = view.findViewById(R.id.error_except_container);
        retryButton = containerView.findViewById(R.id.aivLoadError);
        service = new NetWorkServiceImplKt();
        // The three options and the retry view all share this fragment's onClick.
        ViewUtils.setOnClickListeners(this, new View[]{oneHourText, sync24HourText, anyTimeText, retryButton});
        loadDeleteType();
    }

    private void loadDeleteType() {
        // The loading indicator is shown before the request, and both result paths hide it.
        showLoading();
        service.photoDeleteTypeQuery(WorkGroupManager.getInstance().getUserId(), WorkGroupManager.getInstance().getGroupId())
                .subscribe((response)-> onDeleteTypeLoaded(response), (throwable)-> onDeleteTypeLoadFailed(throwable));
    }

    private void onDeleteTypeLoaded(BaseResponse<DelPicPermissionBean> response) throws Exception {
        // If the view is already destroyed, the result is dropped before any field access and
        // hideLoading is not called.
        if (getView() == null) {
            return;
        }
        hideLoading();
        ServiceException error = NetworkStatusUtil.errorResponse(getActivity(), response);
        if (error == null) {
            containerView.setVisibility(View.GONE);
            // The numeric type is turned into its label and then matched against the row texts;
            // for example, 1 gives the sync_one_hour string, which highlights oneHourText when
            // that row shows the same string.
            this.highlightDeleteType(this.getDeleteTypeText(response.data.deleteType));
        } else {
            containerView.setVisibility(View.VISIBLE);
            ToastUtils.showToastResId(R.string.data_error);
        }
    }

    private void onDeleteTypeLoadFailed( Throwable throwable ) throws Exception {
        if (getView() == null) {
            return;
        }
        // Showing the container exposes the retry view so the query can be sent again.
        containerView.setVisibility(View.VISIBLE);
        hideLoading();
        ToastUtils.showToastResId(R.string.data_error);
    }

    /**
     * 0 and any unrecognized value, such as 3 or -1, map to the 24-hour label, 1 to one hour and 2
     * to any time. These are the same codes onClick sends.
     */
    private String getDeleteTypeText( int deleteType ) {
        if (deleteType == 0) {
            return UiUtils.getString(R.string.sync_24_hour);
        } else if (deleteType == 1) {
            return UiUtils.getString(R.string.sync_one_hour);
        } else {
            return deleteType == 2 ? UiUtils.getString(R.string.sync_any_time) : UiUtils.getString(R.string.sync_24_hour);
        }
    }

    /**
     * Matching is done by comparing each row's current text with the given string. Each branch
     * gives one row the selection drawable and clears the other two; if no row matches, the
     * drawables are left unchanged.
     */
    private void highlightDeleteType( String deleteTypeStr ) {
        if (TextUtils.equals(deleteTypeStr, oneHourText.getText())) {
            oneHourText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.setting_option_selected, 0);
            sync24HourText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            anyTimeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else if (TextUtils.equals(deleteTypeStr, sync24HourText.getText())) {
            oneHourText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            sync24HourText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.setting_option_selected, 0);
            anyTimeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else if (TextUtils.equals(deleteTypeStr, anyTimeText.getText())) {
            oneHourText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            sync24HourText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            anyTimeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.setting_option_selected, 0);
        }

    }

    @Override
    public void onClick( View view ) {
        switch (view.getId()) {
            // Retry sends the same query again and shows the loading indicator.
            case R.id.aivLoadError:
                this.loadDeleteType();
                break;
            case R.id.atvSync24Hour:
                ServiceLocator.getInstance(LogService.class).logEvent("workgroup_member_delete_permission_click", (new JsonHelper.JsonBuilder()).put("clickItem", "24Hours").getJson());
                // 0 is the code getDeleteTypeText maps to the 24-hour label.
                this.saveDeleteType(0);
                break;
            case R.id.atvSyncAnyTime:
                ServiceLocator.getInstance(LogService.class).logEvent("workgroup_member_delete_permission_click", (new JsonHelper.JsonBuilder()).put("clickItem", "anyTime").getJson());
                saveDeleteType(2);
                break;
            case R.id.atvSyncOneHour:
                ServiceLocator.getInstance(LogService.class).logEvent("workgroup_member_delete_permission_click", (new JsonHelper.JsonBuilder()).put("clickItem", "oneHour").getJson());
                saveDeleteType(1);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Every tap sends a request, including a tap on the option that is already marked.
     */
    private void saveDeleteType( int deleteType ) {
        showLoading();
        service.photoDeleteTypeSet(WorkGroupManager.getInstance().getUserId(), WorkGroupManager.getInstance().getGroupId(), deleteType)
                .subscribe((response)-> onDeleteTypeSaved(deleteType, response), (throwable)-> onDeleteTypeSaveFailed(throwable));

    }

    /**
     * The highlight moves only when errorResponse returns null; otherwise the previous mark
     * remains.
     */
    private void onDeleteTypeSaved( int deleteType, BaseResponse response ) throws Exception {
        hideLoading();
        ServiceException error = NetworkStatusUtil.errorResponse(getActivity(), response);
        if (error == null) {
            highlightDeleteType(getDeleteTypeText(deleteType));
        }
    }

    /**
     * Unlike a failed load, a failed save does not show the error container; it only toasts the
     * throwable's message.
     */
    private void onDeleteTypeSaveFailed(Throwable throwable) throws Exception {
        hideLoading();
        ToastUtils.showCustomToast(throwable.getMessage());
    }
}
