/*
 * Shows a full-height bottom sheet that lists location names for a watermark. The list starts from
 * the fragment arguments and then follows a search box through LocationViewModel. onViewCreated
 * connects the list adapter to the view model's LiveData, and each row reports taps back through
 * LocationSelectListener to onLocationSelected. A tap either gives the city and name to a host
 * that implements BuildingEditListener or has the view model store them, and then closes the
 * sheet. Every dismissal, whether from a tap or not, reaches onDismiss, which reports to a
 * MainActivity host using the watermark id and content from the arguments.
 */
package com.calvelin.xcamera.ui.location;

import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

import com.calvelin.xcamera.MainActivity;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.mvvm.fragment.BindingViewModelBottomSheetFragment;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel;
import com.calvelin.xcamera.binding.LocationSheetBaseBinding;
import com.calvelin.xcamera.binding.PoiItemBinding2;
import com.calvelin.xcamera.ui.BottomSheetCallback;
import com.calvelin.xcamera.ui.watermark.building.BuildingEditListener;
import com.calvelin.xcamera.util.BundleArgs;
import com.calvelin.xcamera.util.ToastUtils;

import xhey.com.common.adapter.BaseBindingAdapter;
import xhey.com.common.divider.HorizontalDividerItemDecoration;

public class LocationBottomSheetFragment extends BindingViewModelBottomSheetFragment<LocationSheetBaseBinding, LocationViewModel> implements LocationSelectListener {

    @Override
    protected int getLayoutId() {
        return R.layout.bottom_fragment_location;
    }

    /**
     * The sheet fills the screen (the base's full-screen dialog type).
     */
    @Override
    protected int getDialogType() {
        return 3;
    }

    @Override
    protected boolean isNoDimDialog() {
        return false;
    }

    /**
     * Called from onCreate. It only cancels any toast that is still showing, before the view model
     * or views are used.
     */
    public void initViewModel() {
        ToastUtils.cancel();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every dismissal, including the one that onLocationSelected starts, and always
        // passes false. The check is for MainActivity but the cast is to BottomSheetCallback, so
        // any other host gets no callback.
        super.onDismiss(dialog);
        Bundle bundle = getArguments();
        if (getActivity() instanceof MainActivity) {
            ((BottomSheetCallback) getActivity()).onWatermarkSaved(false, BundleArgs.getWatermarkId(bundle), BundleArgs.getWatermarkContent(bundle), null);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViewModel();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LocationItemAdapter adapter = new LocationItemAdapter(this);
        getBinding().locationRecyclerView.setAdapter(adapter);
        HorizontalDividerItemDecoration.Builder builder = new HorizontalDividerItemDecoration.Builder(getActivity());
        builder.colorResId(R.color.horizontalDividerColor);
        // Dividers use horizontalDividerColor and a margin of 12 on each side, in whatever unit
        // the divider builder takes.
        getBinding().locationRecyclerView.addItemDecoration(builder.margin(12, 12).build());

        Bundle bundle = getArguments();
        // The arguments set the city and the first rows before the search box is bound, so the
        // passed names stay on screen until the first search reply changes locationNames.
        viewModel.setLocationInfo(BundleArgs.getCityName(bundle), BundleArgs.getLocationNames(bundle));
        viewModel.bindSearchInput(binding.searchEdit);
        // Each search result or failure replaces the rows.
        viewModel.getLocationNames().observe(getViewLifecycleOwner(), adapter::setData);
    }

    @Override
    protected Class<? extends BaseViewModel> getViewModelClass() {
        return LocationViewModel.class;
    }

    @Override
    protected BaseViewModel createViewModel() {
        return new LocationViewModel();
    }

    @Override
    public void onLocationSelected(String value) {
        // A host that implements BuildingEditListener receives the city and the chosen name
        // directly, and nothing is stored. Otherwise the view model writes them to PrefsStore.
        // dismiss() then closes the sheet, which in turn runs onDismiss.
        if (getActivity() instanceof BuildingEditListener) {
            ((BuildingEditListener) getActivity()).setContent(viewModel.getCityName(), value);
        } else {
            viewModel.submitLocation(value);
        }
        dismiss();
    }

    /**
     * Holds the selection listener and sets it on each row binding, so taps in item_location reach
     * onLocationSelected. getEmptyLayoutId gives empty_view to the base adapter.
     */
    private static class LocationItemAdapter extends BaseBindingAdapter<PoiItemBinding2> {
        private LocationSelectListener locationSelectListener;

        public LocationItemAdapter(LocationSelectListener locationSelectListener) {
            this.locationSelectListener = locationSelectListener;
        }

        @Override
        protected void bindItem(PoiItemBinding2 binding, int position) {
            super.bindItem(binding, position);
            binding.setLocationListener(locationSelectListener);
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.item_location;
        }

        @Override
        protected int getEmptyLayoutId() {
            return R.layout.empty_view;
        }
    }
}
