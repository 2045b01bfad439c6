/*
 * Shows the watermark list as a bottom sheet and sends each tapped item either to selection in
 * WaterMarkViewModel or to one of the host activity's editors. onViewCreated sets up a
 * WaterMarkAdapter that calls back into onItemClick, then fills it from the view model's watermark
 * list. The host must be a MainActivity that implements BottomSheetCallback, because the code
 * casts to both. When the sheet is dismissed, the watermark name stored in PrefsStore is reported
 * back through that callback.
 */
package com.calvelin.xcamera.ui.watermark;

import com.calvelin.xcamera.data.prefs.PrefsStore;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.calvelin.xcamera.AppConfig;
import com.calvelin.xcamera.MainActivity;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.binding.ViewBindings;
import com.calvelin.xcamera.base.mvvm.fragment.BindingViewModelBottomSheetFragment;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel;
import com.calvelin.xcamera.data.model.bean.WaterMarkInfo;
import com.calvelin.xcamera.binding.WaterMarkListBinding;
import com.calvelin.xcamera.ui.BottomSheetCallback;
import com.calvelin.xcamera.ui.watermark.tabs.WaterMarkAdapter;
import com.calvelin.xcamera.util.CameraPermissionUtil;
import com.calvelin.xcamera.util.EventReporter;

import xhey.com.common.utils.CommonUtils.ClickGuard;

public class WaterMarkBottomSheetFragment extends BindingViewModelBottomSheetFragment<WaterMarkListBinding, WaterMarkViewModel> implements WatermarkItemClickListener {
    
    /**
     * Runs on every dismissal, including the dismissals onItemClick triggers itself, so the host
     * is told the stored name even when an editor is about to open. The name is read before the
     * activity check, and a detached fragment reports nothing.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        String waterMarkName = PrefsStore.getWaterMarkName();
        if (getActivity() == null) {
            return;
        } //end if

        ((BottomSheetCallback) getActivity()).onWatermarkSaved(false, "preview", "watermark", waterMarkName);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter gets this fragment as its WatermarkItemClickListener, so taps on any row
        // come back through onItemClick.
        binding.rvWaterMarks.setAdapter(new WaterMarkAdapter(this));
        // The observer is bound to the view lifecycle, so list updates stop reaching the
        // RecyclerView once the view is destroyed. initDefaults is called only after the adapter
        // and the observer are in place.
        viewModel.getWaterMarkList().observe(getViewLifecycleOwner(), list -> ViewBindings.setItems(binding.rvWaterMarks, list));
        viewModel.initDefaults();
    }

    @Override
    protected Class<? extends BaseViewModel> getViewModelClass() {
        return WaterMarkViewModel.class;
    } //end getViewModelClass

    @Override
    protected BaseViewModel createViewModel() {
        return new WaterMarkViewModel();
    } //end createViewModel

    /**
     * Called only from onItemClick, after its activity check, and uses the location-permission
     * title and message strings.
     */
    private void showPermissionDeniedDialog() {
        String title = this.getString(R.string.permission_location_deny_title);
        String message = this.getString(R.string.permission_location_deny_message);
        CameraPermissionUtil.showTitleDialog(getActivity(), title, message);
    } //end showPermissionDeniedDialog

    @Override
    public void onItemClick(View view, WaterMarkInfo waterMarkInfo) {
        // 防点击
        if (ClickGuard.isFastClick()) {
            return;
        } //end if

        // The baby item is recognised by comparing display names with the water_mark_des_baby
        // string, not by id.
        String watermarkDes = this.getString(R.string.water_mark_des_baby);
        // If the baby watermark is tapped while no baby name is set (empty or equal to
        // AppConfig.wishesText), it is selected at once, the sheet closes and the baby editor
        // opens.
        if (TextUtils.equals(waterMarkInfo.getName(), watermarkDes)) {
            String noneBabyName = AppConfig.wishesText;
            if(TextUtils.isEmpty(PrefsStore.getWaterMarkBabyText()) || TextUtils.equals(PrefsStore.getWaterMarkBabyText(), noneBabyName)) {
                EventReporter.reportEditWatermarkClick(this.getString(R.string.analyze_watermark_self), "watermark");
                this.viewModel.selectWaterMark(waterMarkInfo.getName());
                // Unlike the later baby-editor path, this one closes the sheet before opening the
                // editor.
                this.dismiss();
                this.openBabyEditor();
                return;
            }
        } //end if


        if (getActivity() == null) {
            return;
        } //end if

        // This check covers both branches below. When MainActivity.isReady returns false, the
        // location permission dialog is shown and the item is neither edited nor selected.
        if (waterMarkInfo.isShowLocationEditType()) {
            boolean isReady = ((MainActivity) getActivity()).isReady();
            if (!isReady) {
                this.showPermissionDeniedDialog(); // 没有位置权限弹出 权限被拒窗口
                return;
            } //end if
        }

        // Editable items open an editor instead of being selected here. Only the full-info editor
        // closes the sheet first; the location and baby editors open with the sheet still showing.
        // An editable item that matches none of the three types opens nothing but is still
        // reported as an edit-button click.
        if (waterMarkInfo.isStatusEditable()) {
            if (waterMarkInfo.isShowFullEditType()) {
                this.dismiss();
                this.openFullInfoEditor();
            } else if (waterMarkInfo.isShowLocationEditType()) {
                this.openLocationEditor();
            } else if (waterMarkInfo.isShowBabyEditType()) {
                this.openBabyEditor();
            } //end if

            EventReporter.reportEditWatermarkClick(this.getString(R.string.analyze_watermark_btn), "watermark");
        } else {
            // Non-editable items are selected by display name through the view model, and the
            // sheet stays open.
            EventReporter.reportEditWatermarkClick(this.getString(R.string.analyze_watermark_self), "watermark");
            this.viewModel.selectWaterMark(waterMarkInfo.getName());
        } //end if
    }

    /**
     * Each editor opener repeats the activity check, so it can be called from any path, including
     * right after dismiss().
     */
    private void openFullInfoEditor() {
        if (getActivity() == null) {
            return;
        } //end if

        ((MainActivity) getActivity()).showFullInfoWatermark();
    } //end openFullInfoEditor

    private void openBabyEditor() {
        if (getActivity() == null) {
            return;
        } //end if

        ((MainActivity) getActivity()).showEditBabyWatermark();
    } //end openBabyEditor

    private void openLocationEditor() {
        if (getActivity() == null) {
            return;
        } //end if

        ((MainActivity) getActivity()).showLocationDialog("watermark", "location");
    } //end openLocationEditor

    /**
     * 3 is the full-screen dialog.
     */
    @Override
    protected int getDialogType() {
        return 3;
    } //end getDialogType

    @Override
    protected boolean isNoDimDialog() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bottom_fragment_watermark;
    } //end getLayoutId
}
