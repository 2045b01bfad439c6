/*
 * Edits whether a location item is shown and which location style it uses. initView loads the
 * style list for the bean's id and shows the style matching the bean's style. It sets the switch
 * from editType and opens SetGroupStyleActivity when the style row is tapped; that screen's result
 * replaces the bean and refreshes the row. The switch writes editType 4 or 0 straight into the
 * bean. The save button writes the style's label as content and calls finishWithResult.
 */
package com.calvelin.xcamera.ui.groupwatermark;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkItemWrapper;

import java.util.List;

public class SetGroupLocActivity extends CustomBaseActivity {

    private SwitchCompat locationSwitch;
    private AppCompatButton styleButton;
    private AppCompatTextView styleTitleView;
    private AppCompatTextView styleContentView;

    private ViewGroup styleContainer;

    /**
     * 位置样式列表
     */
    private List<WatermarkContent.ItemsBean> styleItems;


    @Override
    protected void initView() {
        locationSwitch = findViewById(R.id.scLocAllow);
        styleButton = findViewById(R.id.next_btn_loc);
        styleTitleView = findViewById(R.id.styleTitle);
        styleContentView = findViewById(R.id.styleContent);
        styleContainer = findViewById(R.id.rlStyleItem);

        // This runs in initView, so itemWrapper and its bean must already be set when initView is
        // called.
        styleItems = WatermarkContentUtils.getStylesForType(itemWrapper.getItemsBean().getId(), getString(R.string.choose_loc_style));
        showSelectedStyle(styleItems);

        if (itemWrapper.getItemsBean().getEditType() == 4) {
            locationSwitch.setChecked(true);
        } else {
            locationSwitch.setChecked(false);
        }

        styleContainer.setOnClickListener(this::openStyleChooser);
    }

    @Override
    protected void initData() {
        // Attached here, apart from the setChecked in initView. If it were set
        // before that call, the initial state would fire it and track a click.
        locationSwitch.setOnCheckedChangeListener(this::onLocationChecked);

        styleButton.setOnClickListener(this::onBackClick);
    }


    /**
     * Writes editType at once, 4 for on and 0 for off, with no check on content; the setChecked
     * calls repeat the state the switch already has.
     */
    private void onLocationChecked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            locationSwitch.setChecked(true);
            itemWrapper.getItemsBean().setEditType(4);
        } else {
            locationSwitch.setChecked(false);
            itemWrapper.getItemsBean().setEditType(0);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    /**
     * Content comes from getLocationLabelOrDefault for the bean's current style, which
     * onActivityResult may have replaced. editType was already written by the switch listener.
     */
    private void onBackClick(View view) {
        if (locationSwitch.isChecked()) {
            itemWrapper.getItemsBean().setContent(WatermarkContentUtils.getLocationLabelOrDefault(itemWrapper.getItemsBean().getStyle()));
        } else {
            itemWrapper.getItemsBean().setContent(WatermarkContentUtils.getLocationLabelOrDefault(itemWrapper.getItemsBean().getStyle()));
        }
        itemWrapper.getItemsBean().setSwitchStatus(true);

        finishWithResult();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_group_loc;
    }

    /**
     * 访问水印样式
     */
    private void openStyleChooser(View view) {
        Intent intent = new Intent();
        intent.setClass(context, SetGroupStyleActivity.class);
        intent.putExtra("_watermark_item_wrapper", itemWrapper);
        // SetGroupStyleActivity compares this title string to hide its save button and to finish
        // on the first tap.
        intent.putExtra("_item_wrapper_title", getString(R.string.choose_loc_style));
        intent.putExtra("_item_wrapper_tip", getString(R.string.choose_loc_style_tip));
        startActivityForResult(intent, 103);

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void showSelectedStyle(List<WatermarkContent.ItemsBean> itemsBeans) {
        for (WatermarkContent.ItemsBean itemsBean : itemsBeans) {
            // Each matching style overwrites both views, so with duplicate style numbers the last
            // match shows; with no match the views keep their current text.
            if (this.itemWrapper.getItemsBean().getStyle() == itemsBean.getStyle()) {
                styleTitleView.setText(itemsBean.getTitle());
                styleContentView.setText(itemsBean.getContent());
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 103 && resultCode == Activity.RESULT_OK) {
            WatermarkItemWrapper wrapper = data.getParcelableExtra("_watermark_item_wrapper");
            if (wrapper != null) {
                // The bean is replaced with the one parcelled back, so style and content now come
                // from SetGroupStyleActivity. The row is then redrawn from the list loaded in
                // initView.
                this.itemWrapper.setItemsBean(wrapper.getItemsBean());
                showSelectedStyle(styleItems);
            }
        }
    }
}
