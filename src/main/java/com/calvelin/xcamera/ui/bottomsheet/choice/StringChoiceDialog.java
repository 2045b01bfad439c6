/*
 * Shows a bottom sheet of text-format options for one option key and reports the option the user
 * taps. The key, the preselected content and the highlight settings arrive in the fragment
 * arguments. onViewCreated has StringChoiceViewModel build the options for that key, finds the
 * option whose name matches the content, and gives its index to OptionAdapter. Keys that have a
 * tip (latLng, altitude, azimuth, speed) switch the sheet to a titled layout with a back arrow
 * and, when enabled, a highlight toggle reported through onCheckedChange. A tapped option goes to
 * onItemSelected when that is set, otherwise to a host-activity method chosen by activity type and
 * key, and then the sheet closes.
 */
package com.calvelin.xcamera.ui.bottomsheet.choice;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.util.Consumer;
import androidx.fragment.app.FragmentManager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.android.framework.log.JsonHelper;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.binding.ChooseItemBaseBinding;
import com.calvelin.xcamera.binding.WorkGroupSettingBinding2;
import com.calvelin.xcamera.base.mvvm.fragment.BaseDialogFragment;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;
import com.calvelin.xcamera.data.model.bean.SimpleTextStyleItem;
import com.calvelin.xcamera.ui.watermark.CommonWaterMarkItemsActivity;
import com.calvelin.xcamera.ui.watermark.textstyle.TextStyleListener;
import com.calvelin.xcamera.ui.watermark.babywmedit.BabyWatermarkEditActivity;
import com.calvelin.xcamera.ui.watermark.buildingedit.BuildingEditCallback;
import com.calvelin.xcamera.ui.watermark.dianwang.DianWangActivity;
import com.calvelin.xcamera.ui.watermark.selection.StyleSelectionListener;
import com.calvelin.xcamera.ui.watermark.yuandaoeditt.YuanDaoEditActivity;
import com.calvelin.xcamera.ui.watermark.zhan.ZhanActivity;
import com.calvelin.xcamera.util.BundleUtils;

import java.util.List;

import xhey.com.common.adapter.BaseBindingAdapter;
import xhey.com.common.divider.HorizontalDividerItemDecoration;

public class StringChoiceDialog extends BaseDialogFragment<WorkGroupSettingBinding2, StringChoiceViewModel> implements StringChoiceListener {

    private static final String TAG = StringChoiceDialog.class.getName();

    /**
     * Shows a new sheet for key in fm under the tag "stringList", unless a fragment is already
     * added there under that tag.
     */
    public static void showOnce(FragmentManager fm, String key) {
        // The same tag is used for the check and for show, so a second call while a sheet is added
        // under that tag returns without creating another.
        if (fm.findFragmentByTag("stringList") != null) {
            return;
        }
        StringChoiceDialog dialog = new StringChoiceDialog();
        dialog.setArguments(BundleUtils.buildDataBundle(key));
        dialog.show(fm, "stringList");
    }


    /**
     * Optional override: when set, every selection goes here instead of to the host activity.
     */
    public Consumer<SimpleTextStyleItem> onItemSelected;
    /**
     * Receives the highlight state on each toggle and again when the back arrow is pressed.
     */
    public Consumer<Boolean> onCheckedChange;
    /**
     * Boxed flag set from the arguments in onViewCreated; onHighlightClick and updateHighlightIcon
     * unbox it, so it must be set first.
     */
    private Boolean highlighted;
    /**
     * Controls whether the highlight row is shown for keys that have a tip.
     */
    private Boolean highlightOpen = false;


    /**
     * Inner, non-static class so rows can call the dialog's getItemTip; the key decides between
     * the title style with a check mark and the subtitle-only style.
     */
    private class OptionAdapter extends BaseBindingAdapter<ChooseItemBaseBinding> {

        private final String key;
        /**
         * Index matched in onViewCreated; it is 0 when no option matched, so the first row is
         * marked in that case.
         */
        private final int selectedIndex;
        private StringChoiceListener listener;

        public OptionAdapter(StringChoiceListener listener, String key, int selectedIndex) {
            this.listener = listener;
            this.key = key;
            this.selectedIndex = selectedIndex;
        }

        @Override
        protected void bindItem(ChooseItemBaseBinding binding, int position) {
            super.bindItem(binding, position);
            binding.setChooseListener(listener);
            // For keys with a tip, only the row at selectedIndex gets the highlight colour and the
            // choose icon, and the other rows get the plain colour and no icon; keys without a tip
            // show only the subtitle.
            if (!TextUtils.isEmpty(getItemTip(key))) {
                binding.titleView.setVisibility(View.VISIBLE);
                binding.subtitleView.setVisibility(View.GONE);
                if (selectedIndex == position) {//选中
                    binding.titleView.setTextColor(Color.parseColor("#0093FF"));
                    binding.chooseIcon.setVisibility(View.VISIBLE);
                } else {
                    binding.titleView.setTextColor(Color.parseColor("#666666"));
                    binding.chooseIcon.setVisibility(View.GONE);
                }
            } else {
                binding.subtitleView.setVisibility(View.VISIBLE);
                binding.titleView.setVisibility(View.GONE);
                binding.chooseIcon.setVisibility(View.GONE);
            }
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.item_string;
        }

        @Override
        protected int getEmptyLayoutId() {
            return R.layout.empty_view;
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are required here, and showOnce sets them.
        Bundle bundle = getArguments();
        String optionKey = BundleUtils.getDataStr(bundle);
        // content and both highlight flags are optional: missing flags default to false, and
        // missing content matches no option because equals(null) is false.
        String content = bundle.getString("content");
        String highLightContent = bundle.getString("_high_light_content");
        highlighted = bundle.getBoolean("_high_light_status", false);
        highlightOpen = bundle.getBoolean("_high_light_is_open", false);

        // Binds this dialog into the layout and runs the pending bindings at once, rather than at
        // the next frame, before the view changes below.
        binding.setVariable(117, this);
        binding.executePendingBindings();

        // Options load synchronously, so getValue below already holds them for each key that
        // setupOptions handles.
        viewModel.setupOptions(optionKey, highLightContent);
        List<SimpleTextStyleItem> values = viewModel.getItems().getValue();
        // The first option whose name equals content is selected. Example: for options named A, B
        // and C with content "B", selectedIndex is 1; with no match it stays 0.
        int selectedIndex = 0;
        for (int i = 0; i < values.size(); i++) {
            SimpleTextStyleItem item = values.get(i);
            if (item.getTextName().equals(content)) {
                selectedIndex = i;
                break;
            }
        }
        getBinding().rvList.setAdapter(new OptionAdapter(this, optionKey, selectedIndex));
        HorizontalDividerItemDecoration.Builder builder = new HorizontalDividerItemDecoration.Builder(getActivity());
        builder.colorResId(R.color.horizontalDividerColor);
        // The divider is inset by 24 dp on each side.
        HorizontalDividerItemDecoration decoration = builder.margin(UiUtils.dpToPx(24.0F), UiUtils.dpToPx(24.0F)).build();
        getBinding().rvList.addItemDecoration(decoration);
        String itemTip = getItemTip(optionKey);
        // A non-empty tip comes only from latLng, altitude, azimuth or speed. Only then is the
        // drag handle hidden, the list placed below the divider, and the tip, title and back arrow
        // shown.
        if (!TextUtils.isEmpty(itemTip)) {
            getBinding().ivHandler.setVisibility(View.GONE);
            ((RelativeLayout.LayoutParams) getBinding().rvList.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.divider);
            getBinding().clCoordinateSystem.setVisibility(View.VISIBLE);
            getBinding().tvCoordinateSystem.setVisibility(View.VISIBLE);
            getBinding().tvCoordinateSystem.setText(itemTip);
            // The toggle click is wired only here, so highlighted changes only while the highlight
            // row is visible.
            if (highlightOpen) {
                getBinding().clHighLight.setVisibility(View.VISIBLE);
                updateHighlightIcon(getBinding().tvConfirm, highlighted);
                getBinding().tvConfirm.setOnClickListener(new ThrottledClickListener((v) -> {
                    onHighlightClick(v);
                }));

            } else {
                getBinding().clHighLight.setVisibility(View.GONE);
            }
            getBinding().tvSubtitle.setVisibility(View.VISIBLE);
            getBinding().tvSubtitle.setText(getItemTitle(optionKey));
            getBinding().ivLeftArrow.setVisibility(View.VISIBLE);
            getBinding().ivLeftArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back reports the current highlight state even if it never changed, then
                    // closes without reporting any option.
                    Logger.instance.logEvent("page_click_choose_latlon_format", new JsonHelper.JsonBuilder().put("clickItem", "back").getJson());
                    if (onCheckedChange != null) {
                        onCheckedChange.accept(highlighted);
                    }
                    dismissDialog();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

        }


    }

    private void onHighlightClick(View view) {

        // Each tap flips the state, redraws the icon and notifies onCheckedChange.
        highlighted = !highlighted;

        updateHighlightIcon(getBinding().tvConfirm, highlighted);

        if (onCheckedChange != null) {
            onCheckedChange.accept(highlighted);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    /**
     * Covers the same four keys as getItemTip: latLng uses a string resource, the other three use
     * fixed literals, and any other key gives "".
     */
    private String getItemTitle(String optionKey) {
        if (TextUtils.equals(optionKey, "latLng")) {
            return getString(R.string.latlong_title);
        } else if (TextUtils.equals(optionKey, "altitude")) {
            return "海拔";
        } else if (TextUtils.equals(optionKey, "azimuth")) {
            return "方位角";
        } else if (TextUtils.equals(optionKey, "speed")) {
            return "速度";
        }
        return "";
    }

    /**
     * An empty tip is what tells the adapter and onViewCreated to use the plain subtitle layout.
     */
    private String getItemTip(String optionKey) {
        if (TextUtils.equals(optionKey, "latLng")) {
            return getString(R.string.choose_coordinate_system);
        } else if (TextUtils.equals(optionKey, "altitude")) {
            return "海拔暂不支持其他格式";
        } else if (TextUtils.equals(optionKey, "azimuth")) {
            return "方位角暂不支持其他格式";
        } else if (TextUtils.equals(optionKey, "speed")) {
            return "速度暂不支持其他格式";
        }
        return "";
    }

    /**
     * Only the left compound drawable is set; the other sides are cleared with 0.
     */
    private void updateHighlightIcon(AppCompatTextView tvConfirm, Boolean highlighted) {
        if (highlighted) {
            tvConfirm.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_selected_pitch_up, 0, 0, 0);
        } else {
            tvConfirm.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_selected_unselected, 0, 0, 0);
        }
    }


    @Override
    protected Class<? extends BaseViewModel2> bindData() {
        return StringChoiceViewModel.class;
    }

    @Override
    protected BaseViewModel2 createViewModel() {
        return new StringChoiceViewModel();
    }


    @Override
    protected boolean isNoDimDialog() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bottom_fragment_string_list;
    }


    @Override
    public void onStyleItemSelected(SimpleTextStyleItem item) {
        // While detached, nothing is delivered and the sheet is not dismissed on this path.
        if (getActivity() == null) {
            return;
        }
        // An onItemSelected consumer takes priority and skips the activity routing entirely.
        if (onItemSelected != null) {
            onItemSelected.accept(item);
            dismissDialog();
            return;
        }
        // Routing picks the first matching activity type in this order, then the key. An activity
        // that matches a type but not a handled key receives nothing, yet the sheet still closes.
        // The StyleSelectionListener casts require CommonWaterMarkItemsActivity, DianWangActivity
        // and ZhanActivity to implement that interface.
        if (getActivity() instanceof BabyWatermarkEditActivity) {
            if (viewModel.isPlanetKey()) {
                ((BabyWatermarkEditActivity) getActivity()).onPlanetChineseSelected(item);
            }
        } else if (getActivity() instanceof CommonWaterMarkItemsActivity) {
            if (viewModel.isLatLngKey()) {
                ((StyleSelectionListener) getActivity()).onLatLngSelected(item);
            } else if (viewModel.isTimeKey()) {
                ((StyleSelectionListener) getActivity()).onTimeSelected(item);
            } else if (viewModel.isWeatherKey()) {
                ((StyleSelectionListener) getActivity()).onWeatherSelected(item);
            }
        } else if (getActivity() instanceof DianWangActivity) {
            // For DianWangActivity, the latLng_dianwang key is reported through onLatLngSelected.
            if (viewModel.isDianwangKey()) {
                ((StyleSelectionListener) getActivity()).onLatLngSelected(item);
            } else if (viewModel.isTimeKey()) {
                ((StyleSelectionListener) getActivity()).onTimeSelected(item);
            }
        } else if (getActivity() instanceof BuildingEditCallback) { //工程水印
            // For BuildingEditCallback, the latLng, time and weather keys go to onStyleEdited,
            // onStyleSelected and onStyleDeleted respectively.
            if (viewModel.isLatLngKey()) {
                ((BuildingEditCallback) getActivity()).onStyleEdited(item);
            } else if (viewModel.isTimeKey()) {
                ((BuildingEditCallback) getActivity()).onStyleSelected(item);
            } else if (viewModel.isWeatherKey()) {
                ((BuildingEditCallback) getActivity()).onStyleDeleted(item);
            }
        } else if (getActivity() instanceof TextStyleListener) {
            if (viewModel.isLatLngKey()) {
                ((TextStyleListener) getActivity()).onTextStyleSelected(item);
            } else if (viewModel.isWeatherKey()) {
                ((TextStyleListener) getActivity()).onTextStyleChanged(item);
            }
        } else if (getActivity() instanceof ZhanActivity) {
            if (viewModel.isTimeKey()) {
                ((StyleSelectionListener) getActivity()).onTimeSelected(item);
            }
        } else if (getActivity() instanceof YuanDaoEditActivity) {
            ((YuanDaoEditActivity) getActivity()).onWeatherSelected(item);
        }
        dismissDialog();
    }
}
