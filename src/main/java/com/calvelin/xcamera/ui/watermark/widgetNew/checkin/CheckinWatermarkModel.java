/*
 * Widget data object whose only added state is a public, mutable watermark content reference.
 */
package com.calvelin.xcamera.ui.watermark.widgetNew.checkin;

import com.calvelin.android.framework.ui.mvvm.WidgetData;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent;

public class CheckinWatermarkModel extends WidgetData {
    public WatermarkContent content;
}
