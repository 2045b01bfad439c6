/*
 * Shared setup for item-editing screens. onCreate sets the subclass layout, reads the wrapper and
 * watermark id extras and validates the wrapper. It then wires an optional back button and calls
 * initView and then initData. Subclasses change itemWrapper and call finishWithResult to send it
 * back under the key it arrived with.
 */
package com.calvelin.xcamera.ui.groupwatermark;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkItemWrapper;
import com.calvelin.xcamera.util.ToastUtils;

/**
 * Base for screens that edit one watermark item. The subclass supplies the layout id through
 * getLayoutId. The screen needs a "_watermark_item_wrapper" extra that has an items
 * bean, or it finishes with a data error.
 */
public abstract class CustomBaseActivity extends BaseActivity {

    protected View backButton;
    protected WatermarkItemWrapper itemWrapper;

    protected String watermarkId;
    protected String placeholderText = "";
    protected Context context ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        itemWrapper = getIntent().getParcelableExtra("_watermark_item_wrapper");
        watermarkId = getIntent().getStringExtra("_watermark_id");
        context = this;

        // Checked before initView and initData run, so subclasses may assume itemWrapper and its
        // items bean are non-null there.
        if (itemWrapper == null || itemWrapper.getItemsBean() == null) {
            ToastUtils.showToastResId(R.string.data_error);
            finish();
            return;
        }
        backButton = findViewById(R.id.backButton);
        // Layouts with no view whose id is backButton are allowed.
        if (backButton != null)
            backButton.setOnClickListener(this::onBackClick);
        initView();
        initData();
    }

    private void onBackClick(View view) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 直接走保存操作，不需要回调判断
     */
    protected void finishWithResult() {
        Intent intent = new Intent();
        // Returns the itemWrapper field read in onCreate, including whatever changes the subclass
        // made to it.
        intent.putExtra("_watermark_item_wrapper",itemWrapper);
        setResult(RESULT_OK, intent);
        finish();

    }
}
