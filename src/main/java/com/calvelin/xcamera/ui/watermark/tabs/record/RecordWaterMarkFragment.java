/*
 * Record tab of the watermark picker. The fragment takes its WaterMarkInfo list from its arguments
 * and feeds it through the view model's live list into the shared adapter, and the fragment itself
 * receives item clicks. A click either selects the watermark and resets the preview, or opens one
 * of three editors on MainActivity: full info, location or baby. The host activity is cast to
 * MainActivity.
 */
package com.calvelin.xcamera.ui.watermark.tabs.record;

import com.calvelin.xcamera.data.prefs.PrefsStore;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.calvelin.xcamera.AppConfig;
import com.calvelin.xcamera.ui.watermark.WaterMarkManager;
import com.calvelin.xcamera.MainActivity;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.binding.WatermarkGridBaseBinding;
import com.calvelin.xcamera.base.binding.ViewBindings;
import com.calvelin.xcamera.base.mvvm.fragment.BindingViewModelFragment;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel;
import com.calvelin.xcamera.data.model.bean.WaterMarkInfo;
import com.calvelin.xcamera.ui.watermark.WatermarkItemClickListener;
import com.calvelin.xcamera.ui.watermark.tabs.WaterMarkAdapter;
import com.calvelin.xcamera.util.BundleArgs;
import com.calvelin.xcamera.util.ToastUtils;

import java.util.ArrayList;

import xhey.com.common.utils.CommonUtils;

public class RecordWaterMarkFragment extends BindingViewModelFragment<WatermarkGridBaseBinding, RecordWaterMarkViewModel> implements WatermarkItemClickListener {

    /**
     * The list is packed into the arguments and unpacked by BundleArgs.toList in onViewCreated, so
     * it survives recreation.
     */
    public static RecordWaterMarkFragment newInstance(ArrayList<WaterMarkInfo> wms) {
        RecordWaterMarkFragment fragment = new RecordWaterMarkFragment();
        Bundle args = BundleArgs.fromList(wms);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tab_watermark_record;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter is attached before observing, so the first list that arrives has an adapter
        // to fill.
        binding.recyclerView.setAdapter(new WaterMarkAdapter(this));
        viewModel.getWaterMarkList().observe(getViewLifecycleOwner(), list -> ViewBindings.setItems(binding.recyclerView, list));
        viewModel.setWaterMarks(BundleArgs.toList(getArguments()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the adapter, which holds this fragment as its listener, when the view goes away.
        if (binding.recyclerView != null) {
            binding.recyclerView.setAdapter(null);
        }
    }

    @Override
    public void initView() {

    }

    @Override
    protected boolean usesPermissions() {
        return false;
    }

    @Override
    protected Class<? extends BaseViewModel> setupBinding() {
        return RecordWaterMarkViewModel.class;
    }

    @Override
    protected BaseViewModel createViewModel() {
        return new RecordWaterMarkViewModel();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Skipped until the view model exists. Otherwise it re-selects the stored description on every
     * hint change, whether the tab became visible or hidden.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (viewModel == null) {
            return;
        }
        viewModel.onWaterMarkSelected(viewModel.getWatermarkDes());
    }

    /**
     * The fast-click guard drops repeats before the click is recorded. The baby watermark is
     * selected and its editor opened when no watermark name is stored, or when the stored name
     * equals the id for "water_mark_des_baby". Editable items open an editor without being
     * selected. Items that are not editable are selected and the preview is reset.
     */
    @Override
    public void onItemClick(View view, WaterMarkInfo watermarkInfo) {
        if (CommonUtils.ClickGuard.isFastClick()) {
            return;
        }
        ToastUtils.recordWaterMarkClick(watermarkInfo.getId());
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (TextUtils.equals(watermarkInfo.getName(), getString(R.string.water_mark_des_baby))) {
            String topId = WaterMarkManager.INSTANCE.getIdByName("water_mark_des_baby");
            if (TextUtils.isEmpty(PrefsStore.getWaterMarkName())
                    || TextUtils.equals(PrefsStore.getWaterMarkName(), topId)) {
                viewModel.onWaterMarkSelected(watermarkInfo.getName());
                observeViewModel();
                return;
            }
        }
        // The edit types are checked in order: full, then location, then baby. The first one that
        // matches wins. An editable item with none of these types does nothing on click.
        if (watermarkInfo.isStatusEditable()) {
            if (watermarkInfo.isShowFullEditType()) {
                initViewModel();
            } else if (watermarkInfo.isShowLocationEditType()) {
                openLocationEditor();
            } else if (watermarkInfo.isShowBabyEditType()) {
                observeViewModel();
            }
        } else {
            viewModel.onWaterMarkSelected(watermarkInfo.getName());
            ((MainActivity) getActivity()).resetPicturePreview();
        }
    }

    /**
     * Opens the full-info watermark editor. The call is skipped when the fragment is detached.
     */
    private void initViewModel() {
        if (getActivity() == null) {
            return;
        }
        ((MainActivity) getActivity()).showFullInfoWatermark();
    }

    /**
     * Opens the baby-watermark editor. The call is skipped when the fragment is detached.
     */
    private void observeViewModel() {
        if (getActivity() == null) {
            return;
        }
        ((MainActivity) getActivity()).showEditBabyWatermark();
    }

    /**
     * Opens MainActivity's location dialog, passing the literal arguments "watermark" and
     * "location".
     */
    private void openLocationEditor() {
        if (getActivity() == null) {
            return;
        }
        ((MainActivity) getActivity()).showLocationDialog("watermark", "location");
    }
}
