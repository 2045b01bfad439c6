/*
 * Shows a watermark list in a no-dim dialog, and its RecyclerView adapter hands item taps back to
 * onItemClick. The view model loads preferences when the view is created and applies plain
 * selections by name. A tap either selects a watermark or opens an editor for the baby, location
 * or full edit type. Every dismissal reports the current watermark name to the host activity.
 */
package com.calvelin.xcamera.ui.watermark;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvelin.xcamera.AppConfig;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.mvvm.fragment.BaseDialogFragment;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;
import com.calvelin.xcamera.binding.WaterMarkListBinding;
import com.calvelin.xcamera.data.model.bean.WaterMarkInfo;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.ui.WatermarkActionListener;
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil;
import com.calvelin.xcamera.watermark.BabyWatermarkHelper;
import com.calvelin.xcamera.ui.watermark.tabs.WatermarkTabAdapter;
import com.calvelin.xcamera.util.CameraPermissionUtil;
import com.calvelin.xcamera.util.EventReporter;
import com.calvelin.xcamera.util.GpsPermissionChecker;

import xhey.com.common.utils.CommonUtils;

public class WatermarkSheetFragment extends BaseDialogFragment<WaterMarkListBinding, WatermarkViewModel> implements WatermarkItemClickListener {

    @Override
    protected boolean isNoDimDialog() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bottom_fragment_watermark;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The host activity has to implement WatermarkActionListener: the cast is unchecked, and
        // only a missing activity is skipped.
        String lastSelect = PrefsStore.getWaterMarkName();
        if (getActivity() == null) {
            return;
        }
        ((WatermarkActionListener) getActivity()).onBottomSheetDialogDismiss(false, "preview", "watermark", lastSelect);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter reports taps through onItemClick, and preferences are loaded after it is
        // attached.
        binding.rvWaterMarks.setAdapter(new WatermarkTabAdapter(this));
        viewModel.loadPreferences();
    }




    @Override
    protected Class<? extends BaseViewModel2> bindData() {
        return WatermarkViewModel.class;
    }

    @Override
    protected BaseViewModel2 createViewModel() {
        return new WatermarkViewModel();
    }

    private void initViewModel() {
        // Shows the location-permission-denied dialog with its title and message strings;
        // onItemClick calls it when a location-editable item is tapped without permission.
        String title = getString(R.string.permission_location_deny_title);
        String message = getString(R.string.permission_location_deny_message);
        CameraPermissionUtil.showTitleDialog(getActivity(), title, message);
    }

    @Override
    public void onItemClick(View view, WaterMarkInfo waterMarkInfo) {
        // Taps that ClickGuard reports as too fast are dropped.
        if (CommonUtils.ClickGuard.isFastClick()) {
            return;
        }
        //如果是是宝宝模板，且并未输入任何信息，则视为新建
        if (TextUtils.equals(waterMarkInfo.getName(), "water_mark_des_baby") && (TextUtils.isEmpty(PrefsStore.getWaterMarkBabyText()) || TextUtils.equals(PrefsStore.getWaterMarkBabyText(), AppConfig.wishesText))) {
            // A baby text that is empty or equal to AppConfig.wishesText counts as new: the baby
            // watermark is selected, the sheet closes and the baby editor opens.
            EventReporter.reportEditWatermarkClick(getString(R.string.analyze_watermark_self), "watermark");
            viewModel.selectByName(waterMarkInfo.getName());
            dismiss();
            openBabyEditor();
        } else {
            if (getActivity() == null) {
                return;
            }
            // Location-editable items need location permission first. Without it only the
            // permission dialog appears and nothing is selected.
            if (waterMarkInfo.isShowLocationEditType() && !GpsPermissionChecker.INSTANCE.hasLocationPermission(getContext())) {
                initViewModel();
            } else {
                //状态可编辑，前往编辑
                if (waterMarkInfo.isStatusEditable()) {
                    // Editable items are routed by type in a fixed order: full edit first, then
                    // location, then baby. Only the full-edit case closes the sheet.
                    if (waterMarkInfo.isShowFullEditType()) {
                        dismiss();
                        showInviteCard();
                    } else if (waterMarkInfo.isShowLocationEditType()) {
                        openLocationEditor();
                    } else if (waterMarkInfo.isShowBabyEditType()) {
                        openBabyEditor();
                    }
                    EventReporter.reportEditWatermarkClick(getString(R.string.analyze_watermark_btn), "watermark");
                } else {
                    // Items that are not editable are selected by name, and the sheet stays open.
                    EventReporter.reportEditWatermarkClick(getString(R.string.analyze_watermark_self), "watermark");
                    viewModel.selectByName(waterMarkInfo.getName());
                }
            }
        }
    }


    private void showInviteCard() {
        if (getActivity() == null) {
            return;
        }
    }


    /**
     * 编辑婴宝信息
     */
    private void openBabyEditor() {
        // The editor is opened only while an activity is attached; otherwise the call does
        // nothing.
        if (getActivity() == null) {
            return;
        }
        BabyWatermarkHelper.Companion.showBabyDialog(getActivity());

    }

    /**
     * 编辑位置信息
     */
    private void openLocationEditor() {
        if (getActivity() == null) {
            return;
        }
        // Opens the location editor as a separate bottom sheet, with watermark as its source.
        WaterMarkUtil.showBottomSheetFragment(getActivity(), "watermark", "location");
    }


}
