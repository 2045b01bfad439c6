/*
 * Work tab of the watermark picker. The fragment takes its WaterMarkInfo list from its arguments
 * and feeds it through the view model's live list into the shared adapter, and the fragment itself
 * receives item clicks. Clicks on building items open BuildingEditActivity and close
 * MainActivity's bottom sheets. A stored flag makes the first such visit also select the
 * watermark. Other items that are not editable are selected and the preview is reset.
 */
package com.calvelin.xcamera.ui.watermark.tabs.work;

import com.calvelin.xcamera.data.prefs.PrefsStore;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

import com.calvelin.xcamera.MainActivity;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.binding.WatermarkPanelBaseBinding;
import com.calvelin.xcamera.base.binding.ViewBindings;
import com.calvelin.xcamera.base.mvvm.fragment.BindingViewModelFragment;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel;
import com.calvelin.xcamera.data.model.bean.WaterMarkInfo;
import com.calvelin.xcamera.ui.watermark.WatermarkItemClickListener;
import com.calvelin.xcamera.ui.watermark.building.BuildingEditActivity;
import com.calvelin.xcamera.ui.watermark.tabs.WaterMarkAdapter;
import com.calvelin.xcamera.util.BundleArgs;
import com.calvelin.xcamera.util.ToastUtils;

import java.util.ArrayList;

import xhey.com.common.utils.CommonUtils;

public class WorkWaterMarkFragment extends BindingViewModelFragment<WatermarkPanelBaseBinding, WorkWaterMarkViewModel> implements WatermarkItemClickListener {

    /**
     * The arguments bundle carries the list to onViewCreated, where BundleArgs.toList reads it
     * back.
     */
    public static WorkWaterMarkFragment newInstance(ArrayList<WaterMarkInfo> wms) {
        WorkWaterMarkFragment fragment = new WorkWaterMarkFragment();
        Bundle args = BundleArgs.fromList(wms);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tab_watermark_work;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter is attached before observing, so incoming lists always have an adapter to
        // fill.
        binding.recyclerView.setAdapter(new WaterMarkAdapter(this));
        viewModel.getWaterMarkList().observe(getViewLifecycleOwner(), list -> ViewBindings.setItems(binding.recyclerView, list));
        viewModel.setWaterMarks(BundleArgs.toList(getArguments()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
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
        return WorkWaterMarkViewModel.class;
    }

    @Override
    protected BaseViewModel createViewModel() {
        return new WorkWaterMarkViewModel();
    }

    /**
     * Skipped until the view model exists. Otherwise it re-applies the stored description on each
     * hint change, visible or not.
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
     * Unlike the other tabs, the activity is checked before the click is recorded, so clicks made
     * while finishing are not logged.
     */
    @Override
    public void onItemClick(View view, WaterMarkInfo watermarkInfo) {
        if (CommonUtils.ClickGuard.isFastClick()) return;
        if (getActivity() == null || getActivity().isFinishing()) return;
        ToastUtils.recordWaterMarkClick(watermarkInfo.getId());

        // First visit to a building item: the click both selects the watermark and opens the
        // editor, then the flag is stored. For example, a first tap selects and edits, and a later
        // tap on an editable building item only opens the editor.
        if (watermarkInfo.isShowBuildingEditType() && !PrefsStore.isBuildingEditShown()) {
            viewModel.onWaterMarkSelected(watermarkInfo.getName());
            BuildingEditActivity.start(getActivity());
            ((MainActivity) getActivity()).dismissBottomSheets();
            // Set after launching the editor, so this branch runs once per stored flag.
            PrefsStore.setBuildingEditShown(true);
            return;
        }

        // Editable items that are not building items fall through with no action. Editable
        // building items open the editor without changing the selection.
        if (watermarkInfo.isStatusEditable()) {
            if (watermarkInfo.isShowBuildingEditType()) {
                BuildingEditActivity.start(getActivity());
                ((MainActivity) getActivity()).dismissBottomSheets();
            }
        } else {
            viewModel.onWaterMarkSelected(watermarkInfo.getName());
            ((MainActivity) getActivity()).resetPicturePreview();
        }
    }
}
