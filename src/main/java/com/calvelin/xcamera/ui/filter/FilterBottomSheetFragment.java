/*
 * Shows a dialog sheet that lists the filters passed in its arguments and applies the one the user
 * taps. onViewCreated attaches an adapter whose rows report taps back to this fragment, then fills
 * the view model's filter list from the arguments bundle. A tap marks the filter as selected,
 * passes it to the host MainActivity, and updates the selection in the view model by name.
 */
package com.calvelin.xcamera.ui.filter;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

import com.calvelin.xcamera.MainActivity;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.binding.FilterItemBinding;
import com.calvelin.xcamera.binding.BeautyFilterBaseBinding;
import com.calvelin.xcamera.base.mvvm.fragment.BaseDialogFragment;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;
import com.calvelin.xcamera.data.model.bean.FilterInfo;
import com.calvelin.xcamera.util.BundleArgs;

import xhey.com.common.adapter.BaseBindingAdapter;

public class FilterBottomSheetFragment extends BaseDialogFragment<BeautyFilterBaseBinding,FilterViewModel> implements FilterSelectListener {
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final FilterAdapter adapter = new FilterAdapter(this);
        getBinding().filterList.setAdapter(adapter);

        initViewModel();
    }

    private void initViewModel() {
        // The list comes only from the fragment arguments, so the caller must put the filters in
        // the bundle before showing the sheet.
        viewModel.getFilterList().setValue(BundleArgs.getFilters(getArguments()));
    }

    @Override
    protected Class<? extends BaseViewModel2> bindData() {
        return FilterViewModel.class;
    }

    @Override
    protected BaseViewModel2 createViewModel() {
        return new FilterViewModel();
    }

    @Override
    public void onFilterSelected(FilterInfo filter) {
        // Once the fragment is detached there is no activity, so the tap is dropped rather than
        // cast and applied.
        if(getActivity() == null)
            return;

        filter.isSelected = true;
        ((MainActivity)getActivity()).applyFilter(filter);

        viewModel.selectByName(filter.name);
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
        // Returning false keeps the background dimmed behind the sheet.
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bottom_fragment_filter;
    }

    private static class FilterAdapter extends BaseBindingAdapter<FilterItemBinding> {
        private FilterSelectListener listener;

        public FilterAdapter(FilterSelectListener listener) {
            this.listener = listener;
        }

        @Override
        protected void bindItem(FilterItemBinding binding, int position) {
            super.bindItem(binding, position);
            // Every row gets the same listener, so a tap on any item reaches onFilterSelected.
            binding.setFilterHandler(listener);
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.item_filter;
        }
    }
}
