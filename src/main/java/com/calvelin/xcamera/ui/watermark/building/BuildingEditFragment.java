/*
 * Shows the building watermark items from BuildingEditViewModel in a list and lets the user fill
 * and switch each one on or off. Tapping a row records it as the view model's selected item and
 * switches it on. Its content is then filled by kind: the current time, cached weather, a location
 * sheet, or an edit dialog. applyContent later writes into that same selected item, so it only
 * works after a row has been tapped. The save action writes every item back to preferences through
 * the view model and closes the host activity.
 */
package com.calvelin.xcamera.ui.watermark.building;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.appcompat.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.databinding.BuildingEditBinding;
import com.calvelin.xcamera.binding.BuildingInfoItemBinding;
import com.calvelin.xcamera.base.dialogs.base.BaseDialog;
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs;
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder;
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener;
import com.calvelin.xcamera.base.mvvm.fragment.BindingViewModelFragment;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel;
import com.calvelin.xcamera.data.model.bean.BuildingInfo;
import com.calvelin.xcamera.data.model.bean.WeatherInfo;
import com.calvelin.xcamera.ui.location.LocationBottomSheetFragment;
import com.calvelin.xcamera.util.BundleArgs;

import xhey.com.common.adapter.BaseBindingAdapter;
import xhey.com.common.utils.CommonUtils;
import xhey.com.common.divider.HorizontalDividerItemDecoration;

public class BuildingEditFragment extends BindingViewModelFragment<BuildingEditBinding, BuildingEditViewModel> implements BuildingItemCallback {

    private static final String TAG = "BuildingEditFragment";
    private BuildingEditListener listener;
    /**
     * Bound to the looper of the thread that constructs the fragment. Used only to delay the
     * keyboard request in the edit dialog.
     */
    private Handler handler = new Handler();

    /**
     * Joins name and floor with "·". For example, "Tower A" and "3" give "Tower A·3", "" and "3"
     * give "3", and two empty values give the default data string.
     */
    public void applyContent(String name, String floor) {
        if (!TextUtils.isEmpty(name)) {
            if (!TextUtils.isEmpty(floor))
                name = name.concat("·").concat(floor);
        } else {
            if (TextUtils.isEmpty(floor))
                name = getString(R.string.data_default);
            else name = floor;
        }

        // Only the item last passed to onItemSelected is updated. With nothing selected yet, the
        // text is discarded.
        BuildingInfo info = viewModel.getSelectedInfo();
        if (info == null)
            return;
        info.setRealContent(name);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement BuildingEditListener, or this cast throws ClassCastException
        // during attach.
        listener = (BuildingEditListener) context;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.setCallback(this);
        // The adapter hands this fragment to every row binding, so row taps and switch changes
        // come back to onItemSelected and onItemSwitched.
        binding.recyclerView.setAdapter(new BuildingItemAdapter(this));
        HorizontalDividerItemDecoration.Builder builder = new HorizontalDividerItemDecoration.Builder(getActivity());
        builder.colorResId(R.color.horizontalDividerColor1);
        binding.recyclerView.addItemDecoration(builder.margin(0, 0).build());
        observeViewModel();
    }

    @Override
    protected Class<? extends BaseViewModel> setupBinding() {
        return BuildingEditViewModel.class;
    }

    @Override
    protected BaseViewModel createViewModel() {
        return new BuildingEditViewModel();
    }

    @Override
    public void initView() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_building_edit;
    }

    protected boolean isHeaderEnabled() {
        return false;
    }

    @Override
    public void onItemSelected(BuildingInfo info) {
        viewModel.setSelectedInfo(info);
        // The switch is turned on before the content is filled, so every selected item ends up
        // switched on whichever branch runs below.
        info.setSwitcherState(true);

        if (info.isShowShotTimeType()) {
            info.setRealContent(CommonUtils.DateUtils2.formatDateTime(System.currentTimeMillis()));
            return;
        }

        if (info.isShowLocationType()) {
            showLocationSheet();
            return;
        }

        // The lat/lng item keeps the coordinates the view model read when it built the list.
        if (info.isShowLatLngType()) {
            return;
        }

        if (info.isShowWeatherType()) {
            WeatherInfo weatherInfo = TodayApplication.getApplicationModel().getWeatherInfo();
            // With no cached weather, the item's content is left as it was.
            if (weatherInfo == null)
                return;
            String weatherStr = weatherInfo.weather;
            String temperature = weatherInfo.temperature;
            // A non-empty weather string is combined with the temperature through formatWeather.
            // An empty one gives the no-data string even when a temperature exists.
            if (!TextUtils.isEmpty(weatherStr))
                weatherStr = viewModel.formatWeather(weatherStr, temperature);
            else weatherStr = getString(R.string.title_no_data);
            info.setRealContent(weatherStr);
            return;
        }

        showEditDialog(info);
    }

    /**
     * Limits the dialog's title field to 10 characters. Any input beyond that is cut off by the
     * filter.
     */
    private InputFilter[] inputFilters = new InputFilter[]{new InputFilter.LengthFilter(10)};

    @Override
    public void initViewModel() {
        // Saves every item's value and checked state, then finishes the host activity.
        // getActivity() must not be null here.
        viewModel.savePrefs();
        getActivity().finish();
    }

    /**
     * Static, so it holds no reference to the fragment. The only link back is the callback passed
     * in.
     */
    private static class BuildingItemAdapter extends BaseBindingAdapter<BuildingInfoItemBinding> {

        private BuildingItemCallback listener;

        public BuildingItemAdapter(BuildingItemCallback callback) {
            listener = callback;
        }

        @Override
        protected void bindItem(BuildingInfoItemBinding binding, int bindingAdapterPosition) {
            super.bindItem(binding, bindingAdapterPosition);
            // Set after the base class binds the row, so each row gets the shared callback.
            binding.setListener(listener);
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.item_building;
        }

        @Override
        protected int getEmptyLayoutId() {
            return R.layout.empty_view;
        }
    }

    @Override
    public void onItemSwitched(View view, BuildingInfo info) {
        if (info == null)
            return;

        boolean switchOn = info.getSwitcherState() != null ? info.getSwitcherState().get() : false;
        String content = info.getContentStr();
        if (switchOn) {
            info.setSwitcherState(false);
            return;
        }

        info.setSwitcherState(true);
        String realContent = info.getRealContent();
        // Content that is already present and is not the hidden marker needs nothing more, so the
        // item simply stays on.
        if (!TextUtils.isEmpty(content) && !TextUtils.equals(content, getString(R.string.content_hidden)))
            return;
        if (!TextUtils.isEmpty(realContent) && !TextUtils.equals(realContent, getString(R.string.content_hidden))) {
            info.setContentStr(realContent);
            info.setSwitcherState(true);
        } else
            showEditDialog(info);
    }

    /**
     * Builds the edit dialog around the item's real title and content. The switch state is settled
     * by the cancel and confirm handlers, not here.
     */
    private void showEditDialog(BuildingInfo info) {
        CommonDialogs.showNewLineEditDialog(getActivity(), new ViewConvertListener() {
            @Override
            protected void convertView(DialogViewHolder holder, final BaseDialog dialog) {
                String content = info.getRealContent();
                TextView title = holder.findViewById(R.id.titleEdit);
                TextView confirm = holder.findViewById(R.id.confirm);
                TextView cancel = holder.findViewById(R.id.cancel);
                title.setText(info.getRealTitle());
                title.setFilters(inputFilters);
                // The building name item's title is hidden, so only its content can be edited.
                if (TextUtils.equals(info.getRealTitle(), getString(R.string.building_name))) {
                    title.setVisibility(View.GONE);
                }


                AppCompatEditText contentEdit = holder.findViewById(R.id.contentEdit);
                // The hidden marker is shown as an empty field, so the user never edits the
                // placeholder text.
                contentEdit.setText(TextUtils.equals(content, getString(R.string.content_hidden)) ? "" : content);
                contentEdit.setFocusable(true);
                contentEdit.setFocusableInTouchMode(true);
                contentEdit.requestFocus();
                // Posted 500 ms later instead of called now, so the keyboard request runs after
                // convertView returns and the dialog is showing.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CommonUtils.KeyboardUtil.showKeyboard(TodayApplication.appContext, contentEdit);
                    }
                }, 500);

                cancel.setOnClickListener(v -> onCancelClicked(dialog, holder, info, v));
                confirm.setOnClickListener(v -> onConfirmClicked(holder, title, info, contentEdit, dialog, v));
            }

            private void onCancelClicked(BaseDialog dialog, DialogViewHolder holder, BuildingInfo info, View v) {
                dialog.dismiss();
                holder.hideKeyboard();
                // Re-derives the switch from the content. An item switched on in onItemSwitched
                // whose content is still empty or hidden goes back off.
                updateSwitcherState(info);
            }

            private void onConfirmClicked(DialogViewHolder holder, TextView title, BuildingInfo info, AppCompatEditText contentEdit, BaseDialog dialog, View v) {
                holder.hideKeyboard();
                String text = title.getText().toString();
                // An empty title keeps the previous title.
                info.setRealTitle(TextUtils.isEmpty(text) ? info.getRealTitle() : text);
                text = contentEdit.getText().toString();
                // Empty content is stored as the hidden marker rather than as an empty string,
                // which updateSwitcherState treats as off.
                info.setRealContent(TextUtils.isEmpty(text) ? getString(R.string.content_hidden) : text);
                updateSwitcherState(info);
                dialog.dismiss();
            }
        });
    }

    /**
     * The switch is on only when the item's shown content is non-empty and differs from the hidden
     * marker. A null item is ignored.
     */
    private void updateSwitcherState(BuildingInfo info) {
        if (info != null) {
            String content = info.getContentStr();
            if (TextUtils.isEmpty(content) || TextUtils.equals(content, getString(R.string.content_hidden))) {
                info.setSwitcherState(false);
            } else
                info.setSwitcherState(true);
        }
    }

    private void observeViewModel() {
        binding.rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                binding.rootView.getWindowVisibleDisplayFrame(r);
                binding.rootView.getRootView().getHeight();
                int visibleBottom = r.bottom;
            }
        });
    }

    private void showLocationSheet() {
        // Does nothing while the activity is gone or finishing, since a sheet cannot be shown
        // then.
        if (getActivity() == null || getActivity().isFinishing())
            return;
        FragmentManager fm = getChildFragmentManager();
        // Reuses a sheet already registered under "location" in the child fragment manager before
        // creating a new one.
        LocationBottomSheetFragment sheetFragment = (LocationBottomSheetFragment) fm.findFragmentByTag("location");
        if (sheetFragment == null)
            sheetFragment = new LocationBottomSheetFragment();
        // A sheet that is already visible is not shown a second time.
        if (sheetFragment.isVisible())
            return;
        // Passes two empty strings plus the application's cached latitude and longitude as the
        // sheet's arguments.
        Bundle b = BundleArgs.createLocationArgs("", "", TodayApplication.getApplicationModel().getLatitude(), TodayApplication.getApplicationModel().getLongitude());
        sheetFragment.setArguments(b);
        sheetFragment.show(fm, "location");
    }
}
