/*
 * Bottom dialog with two panels, a filter list and a beauty strength seek bar, switched by two
 * title views. Picking a filter marks it selected, tells a hosting WatermarkActionListener
 * activity, publishes it on DataStores under key_change_filter and lets FilterViewModel make it
 * the single selection and persist it. The seek bar starts from the stored value, publishes every
 * change on DataStores under key_change_beauty while dragging, and writes the value to PrefsStore
 * only when the drag ends.
 */
package com.calvelin.xcamera.ui.filter;

import android.os.Bundle;
import android.view.View;

import com.app.framework.store.DataStores;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.mvvm.fragment.BaseDialogFragment;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;
import com.calvelin.xcamera.binding.BeautyFilterBaseBinding;
import com.calvelin.xcamera.binding.FilterItemBindingBase;
import com.calvelin.xcamera.data.model.bean.FilterInfo;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.ui.WatermarkActionListener;
import com.calvelin.xcamera.ui.beauty.seekbar.widget.BeautySeekListener;
import com.calvelin.xcamera.ui.beauty.seekbar.widget.BeautySeekParams;
import com.calvelin.xcamera.ui.beauty.seekbar.widget.IndicatorSeekBar;
import com.calvelin.xcamera.util.DebugLog;

import xhey.com.common.adapter.BaseBindingAdapter;

public class FilterFragment extends BaseDialogFragment<BeautyFilterBaseBinding, FilterViewModel> implements FilterSelectListener {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The fragment itself is the item listener, so taps in the list arrive at
        // onFilterSelected.
        getBinding().filterList.setAdapter(new FilterAdapter(
                FilterFragment.this));

        // Fills the view model's list and reselects the filter last saved in PrefsStore.
        viewModel.loadFilters();

        float seekBarValue = 50;
        try {
            seekBarValue = Float.valueOf(PrefsStore.getBeautySeekBar());
        } catch (NumberFormatException e) {
            // keep the default value for an unparsable stored value
        }
        // The stored value is set before the change listener is attached, so restoring it
        // publishes nothing.
        binding.seekBar.setProgress(seekBarValue);
        binding.seekBar.setOnSeekChangeListener(new BeautySeekListener() {
            @Override
            public void onSeeking(BeautySeekParams seekParams) {
                DebugLog.logWithCaller("skin", "==seekParams====" + seekParams.progress);
                // Published on every step so the change applies while dragging; storage waits for
                // onStopTrackingTouch.
                DataStores.INSTANCE.put("key_change_beauty", getActivity(), BeautySeekParams.class, seekParams);
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekParams) {
                DebugLog.logWithCaller("skin", "==seekParams==begin==");
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekParams) {
                DebugLog.logWithCaller("skin", "==seekParams==end==" + seekParams.getProgress());
                DebugLog.logWithCaller("skin", "==seekParams==end==");
                // Only the final value is persisted, and it is what the next opening reads back
                // above.
                PrefsStore.setBeautySeekBar((float) seekParams.getProgress());
            }
        });

        binding.titleBeauty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting the first title highlights it, dims the other and shows the filter
                // list; INVISIBLE keeps the hidden panel's layout space instead of collapsing it.
                binding.titleBeauty.setTextColor(getActivity().getResources().getColor(R.color.color_sub_title));
                binding.titleView.setTextColor(getActivity().getResources().getColor(R.color.color_cec));
                binding.filterList.setVisibility(View.VISIBLE);
                binding.indicatorStay.setVisibility(View.INVISIBLE);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        binding.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the handler above, showing the second panel instead.
                binding.titleView.setTextColor(getActivity().getResources().getColor(R.color.color_sub_title));
                binding.titleBeauty.setTextColor(getActivity().getResources().getColor(R.color.color_cec));
                binding.filterList.setVisibility(View.INVISIBLE);
                binding.indicatorStay.setVisibility(View.VISIBLE);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Camera id 0 hides the second title, leaving no click that can show the second panel.
        if (PrefsStore.getCameraId() == 0) {
            binding.titleView.setVisibility(View.GONE);
        } else {
            binding.titleView.setVisibility(View.VISIBLE);
        }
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

        // A detached fragment has no activity, and every step below needs it, so the tap is
        // dropped.
        if (getActivity() == null) return;

        // Set before the callbacks so the activity and DataStores see the filter as selected;
        // selectByName then clears the flag on the other entries and saves the choice.
        filter.isSelected = true;

        if (getActivity() instanceof WatermarkActionListener) {
            ((WatermarkActionListener) getActivity()).onFilterItemCLick(filter);
        }

        DataStores.INSTANCE.put("key_change_filter", getActivity(), FilterInfo.class, filter);

        // selectByName matches by name, so any list entry sharing this name is marked too.
        viewModel.selectByName(filter.name);
    }


    /**
     * Static, so it keeps no implicit reference to the fragment beyond the listener field.
     */
    private static class FilterAdapter extends BaseBindingAdapter<FilterItemBindingBase> {
        private FilterSelectListener listener;

        @Override
        protected void bindItem(FilterItemBindingBase binding, int position) {
            super.bindItem(binding, position);
            // Hands the listener to each item binding as its filter handler after the base binding
            // runs.
            binding.setFilterHandler(listener);
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.item_filter;
        }

        public FilterAdapter(FilterSelectListener listener) {
            this.listener = listener;
        }
    }


    @Override
    protected boolean isNoDimDialog() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bottom_fragment_filter;
    }
}
