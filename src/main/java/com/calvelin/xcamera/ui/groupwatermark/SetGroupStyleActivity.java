/*
 * Lists the styles for one item and lets the user pick one, writing its style number and title
 * into the bean before finishWithResult. initData fills a RecyclerView through
 * WatermarkContentAdapter with the styles for the bean's id. It pre-checks the style whose title
 * equals the bean's content. When the title extra equals the choose_loc_style string, as
 * SetGroupLocActivity sends, the save button is hidden and a tap picks the style at once.
 * Otherwise taps move the check mark, and the save button applies it.
 */
package com.calvelin.xcamera.ui.groupwatermark;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent;

import java.util.ArrayList;
import java.util.List;

import xhey.com.common.utils.CommonUtils.DensityUtil;
import xhey.com.common.utils.CommonUtils.DeviceInfoUtil;
public class SetGroupStyleActivity extends CustomBaseActivity implements ContentClickListener<WatermarkContent.ItemsBean> {

    private AppCompatButton saveButton;

    private List<WatermarkContent.ItemsBean> styleItems;
    private RecyclerView styleList;
    private WatermarkContentAdapter styleAdapter;
    private AppCompatTextView titleView;
    private AppCompatTextView tipView;

    private LinearLayout styleContainer;
    private NestedScrollView scrollView;

    private String wrapperTitle = "";

    @Override
    protected void initView() {
        titleView = findViewById(R.id.atvTitleStyle);
        tipView = findViewById(R.id.atvTipStyle);
        styleList = findViewById(R.id.rlChooseStyle);
        saveButton = findViewById(R.id.next_btn);
        styleContainer = findViewById(R.id.llChooseStyle);
        scrollView = findViewById(R.id.scrollChoose);
    }

    @Override
    protected void initData() {
        // Title and tip come from the extras the launching screen put in; a missing extra gives
        // null and so empty text.
        titleView.setText(getIntent().getStringExtra("_item_wrapper_title"));
        tipView.setText(getIntent().getStringExtra("_item_wrapper_tip"));

        styleItems = new ArrayList<>();
        styleAdapter = new WatermarkContentAdapter(this, styleItems);
        styleList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        styleList.setAdapter(styleAdapter);
        styleAdapter.setContentClickListener(this);

        wrapperTitle = getIntent().getStringExtra("_item_wrapper_title");
        WatermarkContent.ItemsBean wrapperBean = itemWrapper.getItemsBean();
        // A null bean gives an empty list, so nothing is added and the list stays empty.
        List<WatermarkContent.ItemsBean> itemsBeanList = wrapperBean == null
                ? new ArrayList<WatermarkContent.ItemsBean>()
                : WatermarkContentUtils.getStylesForType(wrapperBean.getId(), wrapperTitle);

        if (itemsBeanList.size() > 0 && itemWrapper.getItemsBean() != null) {

            boolean hasChecked = false;
            for (WatermarkContent.ItemsBean itemsBean : itemsBeanList) {
                // Every item whose title equals the bean's content is checked, so duplicate titles
                // leave several items checked. onBackClick then takes the first of them.
                if (!TextUtils.isEmpty(itemWrapper.getItemsBean().getContent())) {
                    if (TextUtils.equals(itemsBean.getTitle(), itemWrapper.getItemsBean().getContent())) {
                        itemsBean.setSwitchStatus(true);
                        hasChecked = true;
                    }
                }
            }

            // When nothing matched, or the bean's content is empty, the first item is checked
            // instead.
            if (!hasChecked) {
                itemsBeanList.get(0).setSwitchStatus(true);
            }

            // The list is sized to show every row at 54dp each, for example 216dp for 4 styles.
            // The scroll view is the screen height minus 200dp.
            styleList.getLayoutParams().height = itemsBeanList.size() * DensityUtil.dpToPx(this, 54.0F);
            scrollView.getLayoutParams().height = DeviceInfoUtil.getScreenHeight(this) - DensityUtil.dpToPx(this, 200.0F);

            styleAdapter.addItems(itemsBeanList);
        }

        saveButton.setOnClickListener(this::onBackClick);
        // Location mode: the save button is hidden because onContentClick finishes on the first
        // tap.
        if (TextUtils.equals(wrapperTitle, TodayApplication.appContext.getString(R.string.choose_loc_style))) {
            saveButton.setVisibility(View.GONE);
        }
    }

    /**
     * Applies the first checked style: its style number, and its title as content, then calls
     * finishWithResult once. With nothing checked or no bean, only the click is tracked.
     */
    private void onBackClick(View view) {
        List<WatermarkContent.ItemsBean> itemsBeanList = styleAdapter.getItems();
        for (WatermarkContent.ItemsBean watermarkContent : itemsBeanList) {
            if (!watermarkContent.isSwitchStatus()) {
                continue;
            }
            WatermarkContent.ItemsBean item = itemWrapper.getItemsBean();
            if (item == null) {
                continue;
            }
            item.setSwitchStatus(true);
            item.setStyle(watermarkContent.getStyle());
            item.setContent(watermarkContent.getTitle());
            finishWithResult();
            break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_group_style;
    }

    @Override
    public void onContentClick(WatermarkContent.ItemsBean itemsBean) {
        // Writes the tapped style straight into the bean and calls finishWithResult; no check
        // marks change.
        if (TextUtils.equals(wrapperTitle, TodayApplication.appContext.getString(R.string.choose_loc_style))) {
            WatermarkContent.ItemsBean item = itemWrapper.getItemsBean();
            if (item == null) {
                return;
            }
            item.setSwitchStatus(true);
            item.setStyle(itemsBean.getStyle());
            item.setContent(itemsBean.getTitle());
            finishWithResult();
        } else {
            // Other modes: every item sharing the tapped style number is checked and all others
            // are unchecked, and the whole list is redrawn. The save button then applies the first
            // checked item.
            List<WatermarkContent.ItemsBean> itemsBeanList = styleAdapter.getItems();
            for (WatermarkContent.ItemsBean watermarkContent : itemsBeanList) {
                if (watermarkContent.getStyle() == itemsBean.getStyle()) {
                    watermarkContent.setSwitchStatus(true);
                } else {
                    watermarkContent.setSwitchStatus(false);
                }
            }
            styleAdapter.notifyDataSetChanged();
        }
    }
}
