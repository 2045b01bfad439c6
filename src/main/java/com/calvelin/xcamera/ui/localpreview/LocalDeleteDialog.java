/*
 * A confirmation dialog for deleting a local photo or video from the device. The "pageType"
 * argument picks the message: 0 shows the photo text and any other value shows the video text.
 * Confirming does not delete anything here; it writes true under the "local_delete" key scoped to
 * the activity through DataStores, then dismisses. Cancelling only dismisses. The view model is
 * LocalPreviewViewModel, created directly from the application factory.
 */
package com.calvelin.xcamera.ui.localpreview;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.app.framework.store.DataStores;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.android.framework.store.StoreKey;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.mvvm.fragment.BaseDialogFragment;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;
import com.calvelin.xcamera.binding.DeleteLocalBinding;

public class LocalDeleteDialog extends BaseDialogFragment<DeleteLocalBinding, LocalPreviewViewModel> {
    /**
     * Build view model base view model.
     *
     * @return the base view model
     */
    @Override
    protected BaseViewModel2 createViewModel() {
        return initViewModel();
    }

    /**
     * 返回ViewModel类的class对象
     *
     * @return 当前要用到的ViewModel
     */
    @Override
    protected Class<? extends BaseViewModel2> bindData() {
        return LocalPreviewViewModel.class;
    }

    @Override
    protected boolean isNoDimDialog() {
        return false;
    }

    /**
     * AndroidViewModelFactory.create builds a new instance on each call, without storing it in a
     * ViewModelStore, so it is not shared with the activity or kept across recreation.
     */
    protected LocalPreviewViewModel initViewModel() {
        return ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication()).create(LocalPreviewViewModel.class);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A missing "pageType" reads as 0 and shows the photo message; the arguments bundle itself
        // must be present.
        if (getArguments().getInt("pageType") == 0)
            binding.cancelText.setText("确认将此照片从本机永久删除");
        else
            binding.cancelText.setText("确认将此视频从本机永久删除");
        // The view with id deleteText is wired to cancel and the icon to delete; the layout ids
        // decide which control confirms.
        binding.deleteText.setOnClickListener(this::onCancelClicked);
        binding.icon.setOnClickListener(this::onDeleteClicked);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_local_delete;
    }

    private void onCancelClicked(View view) {
        this.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onDeleteClicked(View view) {
        // The flag is written before dismissing, so it is already stored when the dialog closes.
        DataStores.INSTANCE.put(StoreKey.valueOf("local_delete", getActivity()), getActivity(), Boolean.class, true);
        this.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

}
