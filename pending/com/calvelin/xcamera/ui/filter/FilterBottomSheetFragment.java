package com.calvelin.xcamera.ui.filter;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

import com.calvelin.xcamera.MainActivity;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.binding.FilterItemBinding;
import com.calvelin.xcamera.binding.BeautyFilterBaseBinding;
import com.calvelin.xcamera.base.mvvm.fragment.BindingViewModelBottomSheetFragment;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel;
import com.calvelin.xcamera.data.model.bean.FilterInfo;
import com.calvelin.xcamera.util.BundleArgs;

import xhey.com.common.adapter.BaseBindingAdapter;

/**
 * Bottom sheet that lists filters. Picking one applies it through the host activity and marks it
 * selected in the view model.
 */
public class FilterBottomSheetFragment extends BindingViewModelBottomSheetFragment<BeautyFilterBaseBinding,FilterViewModel> implements FilterItemListener {
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final FilterAdapter adapter = new FilterAdapter(this);
        getBinding().recyclerView.setAdapter(adapter);

        initViewModel();
    }

    private void initViewModel() {
        viewModel.setFilters(BundleArgs.getFilters(getArguments()));
    }

    @Override
    protected Class<? extends BaseViewModel> setupBinding() {
        return FilterViewModel.class;
    }

    @Override
    protected BaseViewModel createViewModel() {
        return new FilterViewModel();
    }

    @Override
    public void onFilterSelected(FilterInfo filter) {
        // The filter is applied through the host activity, so a pick made while detached is
        // dropped.
        if(getActivity() == null)
            return;

        // The host must be a MainActivity, or the cast throws.
        filter.isSelected = true;
        ((MainActivity)getActivity()).applyFilter(filter);

        // Clears the flag on every other entry and saves the pick by name.
        viewModel.selectFilter(filter.name);
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bottom_fragment_filter;
    }

    private static class FilterAdapter extends BaseBindingAdapter<FilterItemBinding> {
        private FilterItemListener listener;

        public FilterAdapter(FilterItemListener listener) {
            this.listener = listener;
        }

        @Override
        protected void bindItem(FilterItemBinding binding, int position) {
            super.bindItem(binding, position);
            // Every item gets this fragment as its listener, so taps reach onFilterSelected.
            binding.setListener(listener);
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.item_filter;
        }
    }
}
