/*
 * Baby tab of the watermark picker. The fragment takes its WaterMarkInfo list from its arguments
 * and hands it to the view model, whose live list fills the adapter. Item clicks come back through
 * onItemClick because the fragment is the adapter's listener. A click either selects the watermark
 * in the view model and resets the picture preview, or opens the baby-watermark editor. The host
 * activity is cast to MainActivity, so this fragment works only inside it.
 */
package com.calvelin.xcamera.ui.watermark.tabs.baby;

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
import com.calvelin.xcamera.binding.WatermarkListBaseBinding;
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

public class BabyWaterMarkFragment extends BindingViewModelFragment<WatermarkListBaseBinding, BabyWaterMarkViewModel> implements WatermarkItemClickListener {

    /**
     * The list travels in the arguments bundle and is read back in onViewCreated by
     * BundleArgs.toList, so the argument set by the framework keeps it across fragment recreation.
     */
    public static BabyWaterMarkFragment newInstance(ArrayList<WaterMarkInfo> wms) {
        BabyWaterMarkFragment fragment = new BabyWaterMarkFragment();
        Bundle args = BundleArgs.fromList(wms);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tab_watermark_baby;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter is attached before the list is observed, so ViewBindings.setItems has an
        // adapter to fill when the first list arrives.
        binding.recyclerView.setAdapter(new WaterMarkAdapter(this));
        viewModel.getWaterMarkList().observe(getViewLifecycleOwner(), list -> ViewBindings.setItems(binding.recyclerView, list));
        viewModel.setWaterMarks(BundleArgs.toList(getArguments()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching drops the adapter, which holds this fragment as its listener, from the view
        // being torn down.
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
        return BabyWaterMarkViewModel.class;
    }

    @Override
    protected BaseViewModel createViewModel() {
        return new BabyWaterMarkViewModel();
    }

    /**
     * This can run before the view model exists, hence the null check. It re-applies the view
     * model's current watermark description whenever the hint changes, whether the tab became
     * visible or hidden, because isVisibleToUser is not read.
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
     * The fast-click guard drops repeated taps before the click is recorded. The baby watermark
     * gets special handling: it is selected and the editor opens when no watermark name is stored,
     * or when the stored name equals the id that WaterMarkManager gives for "water_mark_des_baby".
     * Any other editable baby-type item opens the editor without changing the selection.
     * Everything else is selected and the preview is reset.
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
                initViewModel();
                return;
            }
        }

        if (getActivity() == null) {
            return;
        }
        // Editable baby items go straight to the editor and skip onWaterMarkSelected, so the
        // current selection stays as it was.
        if (watermarkInfo.isStatusEditable() && watermarkInfo.isShowBabyEditType()) {
            initViewModel();
            return;
        }
        viewModel.onWaterMarkSelected(watermarkInfo.getName());
        ((MainActivity) getActivity()).resetPicturePreview();
    }

    /**
     * Opens the baby-watermark editor through MainActivity. The call is skipped once the fragment
     * is detached.
     */
    private void initViewModel() {
        if (getActivity() == null) {
            return;
        }
        ((MainActivity) getActivity()).showEditBabyWatermark();
    }

}
