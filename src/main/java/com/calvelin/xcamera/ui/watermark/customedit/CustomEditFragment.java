package com.calvelin.xcamera.ui.watermark.customedit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.data.model.bean.SimpleTextStyleItem;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent;
import com.calvelin.xcamera.ui.bottomsheet.choice.StringChoiceDialog;
import com.calvelin.xcamera.ui.bottomsheet.location.LocationBottomSheetFragment;
import com.calvelin.xcamera.ui.watermark.selection.StyleSelectionListener;
import com.calvelin.xcamera.util.BundleUtils;
import com.calvelin.xcamera.watermark.helper.LocationTextHelper;

import androidx.core.util.Consumer;

/**
 * The custom watermark editor's content: its time, place, lat/lng and weather rows. A row opens
 * its style list or the place sheet; the choice comes back through the host activity, which hands
 * it to the presenter.
 */
public class CustomEditFragment extends Fragment {

    public CustomEditPresenter presenter;

    private TextView timeContent;
    private TextView locationContent;
    private TextView latLngContent;
    private TextView weatherContent;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new CustomEditPresenter(BundleUtils.getDataStr(getArguments()));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_items_edit, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        timeContent = view.findViewById(R.id.timeContent);
        locationContent = view.findViewById(R.id.locationContent);
        latLngContent = view.findViewById(R.id.latLngContent);
        weatherContent = view.findViewById(R.id.weatherContent);
        view.findViewById(R.id.timeRow).setOnClickListener(v -> showStyleSheet("time", item -> host().onTimeSelected(item)));
        view.findViewById(R.id.latLngRow).setOnClickListener(v -> showStyleSheet("latLng", item -> host().onLatLngSelected(item)));
        view.findViewById(R.id.weatherRow).setOnClickListener(v -> showStyleSheet("weather", item -> host().onWeatherSelected(item)));
        view.findViewById(R.id.locationRow).setOnClickListener(v -> showLocationSheet());
        presenter.getContent().observe(getViewLifecycleOwner(), this::showItems);
    }

    private StyleSelectionListener host() {
        return (StyleSelectionListener) requireActivity();
    }

    private void showItems(WatermarkContent content) {
        if (content == null || content.getItems() == null) {
            return;
        }
        for (WatermarkContent.ItemsBean item : content.getItems()) {
            if (item.getId() == 1) {
                timeContent.setText(item.getContent());
            } else if (item.getId() == 2) {
                locationContent.setText(item.getContent());
            } else if (item.getId() == 3) {
                latLngContent.setText(item.getContent());
            } else if (item.getId() == 4) {
                weatherContent.setText(item.getContent());
            }
        }
    }

    private void showStyleSheet(String key, Consumer<SimpleTextStyleItem> onSelected) {
        StringChoiceDialog dialog = new StringChoiceDialog();
        dialog.setArguments(BundleUtils.buildDataBundle(key));
        dialog.onItemSelected = onSelected;
        dialog.show(getChildFragmentManager(), "stringList");
    }

    /**
     * The place sheet reports to the host activity (CustomEditCallback and OnRefreshLocation).
     */
    private void showLocationSheet() {
        FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
        LocationBottomSheetFragment sheet = (LocationBottomSheetFragment) fragmentManager.findFragmentByTag("location");
        if (sheet == null) {
            sheet = new LocationBottomSheetFragment();
        }
        if (sheet.isAdded()) {
            return;
        }
        sheet.setArguments(BundleUtils.buildPositionBundle("", "", LocationTextHelper.INSTANCE.getPlaceName(), LocationTextHelper.INSTANCE.getPlaceItems()));
        sheet.show(fragmentManager, "location");
    }
}
