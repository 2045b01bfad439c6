/*
 * Shows a sheet of map-app choices for navigating to a destination held in a NavigationBean.
 * showNavigationSheet stores the bean in the fragment arguments. onViewCreated reads it back and
 * parses its latitude and longitude strings into fields. It shows each app's row only when both
 * values parsed and NavigationUtil.isAppInstalled finds that app's package. Tapping a row runs the
 * WorkGroupActions object from getBindingViewModel, which reads the fields at tap time and builds
 * a deep-link Intent for the chosen app.
 */
package com.calvelin.xcamera.ui.bottomsheet.workgroup;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.mvvm.fragment.BaseDialogFragment;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;
import com.calvelin.xcamera.binding.WorkGroupSheetBaseBinding;
import com.calvelin.xcamera.util.EventReporter;
import com.calvelin.xcamera.util.StringArrayUtils;
import com.calvelin.xcamera.util.ToastUtils;

public class NavigationSheet extends BaseDialogFragment<WorkGroupSheetBaseBinding, WorkGroupViewModel> {

    /**
     * The host activity is captured in onViewCreated. The launch methods use it to resolve and
     * start intents, so they only work after the view has been created.
     */
    private Context context;

    /**
     * These stay 0 when parsing fails; no map app entry is shown then.
     */
    private double latitude = 0;
    private double longitude = 0;
    /**
     * The destination title from the bean is URI-encoded into every deep link.
     */
    private String destinationName = "";

    @Override
    protected BaseViewModel2 createViewModel() {
        return  initViewModel();
    }

    /**
     * The bean travels under "_navigation_key", the same key onViewCreated reads.
     */
    public static void showNavigationSheet(FragmentActivity context, NavigationBean navigationBean) {
        NavigationSheet sheet = new NavigationSheet();
        Bundle bundle = new Bundle();
        bundle.putSerializable("_navigation_key", navigationBean);
        sheet.setArguments(bundle);
        // The sheet is shown only while the activity is neither finishing nor destroyed. An
        // IllegalStateException from show, as the fragment manager throws after state is saved, is
        // swallowed, so the sheet simply does not appear.
        try {
            if (context != null && !context.isFinishing() && !context.isDestroyed()) {
                sheet.show(context.getSupportFragmentManager(), "_navigation_tag");
            }
        }catch (IllegalStateException ignore){}
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    protected Class<? extends BaseViewModel2> bindData() {
        return WorkGroupViewModel.class;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.bottom_fragment_navigation;
    }

    protected WorkGroupViewModel initViewModel() {
        return new WorkGroupViewModel();
    }
    @Override
    protected boolean isNoDimDialog() {
        return false;
    }
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
        // The bean is read with no null check, so the arguments must come from
        // showNavigationSheet.
        NavigationBean bean = (NavigationBean) this.getArguments().getSerializable("_navigation_key");
        destinationName =  bean.getDesName();
        // This one flag gates all three rows, so bad coordinates hide every map choice even when
        // apps are installed.
        boolean coordinatesValid = false;
        try {
            // Double.valueOf throws on null or non-numeric text. The fields are set only when
            // both values parse.
            double parsedLatitude = Double.valueOf(bean.getLat());
            double parsedLongitude = Double.valueOf(bean.getLon());
            latitude = parsedLatitude;
            longitude = parsedLongitude;
            coordinatesValid = true;
        } catch (Exception ex){
            ToastUtils.showCustomToast("目的地坐标无效");
        }

        // Only show the entries of map apps that are installed
        if (coordinatesValid && NavigationUtil.isAppInstalled(
                "com.autonavi.minimap")) {
            binding.layoutGroupB.setVisibility(View.VISIBLE);
        } else {
            binding.layoutGroupB.setVisibility(View.GONE);
        }

        // The rows map to packages as follows: group B is com.autonavi.minimap, group A is
        // com.baidu.BaiduMap and group C is com.tencent.map. Each row goes GONE on its own when
        // its package is missing.
        if (coordinatesValid && NavigationUtil.isAppInstalled(
                "com.baidu.BaiduMap")) {
            binding.layoutGroupA.setVisibility(View.VISIBLE);
        } else {
            binding.layoutGroupA.setVisibility(View.GONE);
        }

        if (coordinatesValid && NavigationUtil.isAppInstalled(
                "com.tencent.map")) {
            binding.layoutGroupC.setVisibility(View.VISIBLE);
        } else {
            binding.layoutGroupC.setVisibility(View.GONE);
        }
    }

    @Override
    protected com.calvelin.xcamera.base.mvvm.binding.BindingModel getBindingViewModel() {
        // The fields are read when a row is tapped, not when this object is created, so they hold
        // the values parsed in onViewCreated.
        return new WorkGroupActions() {
            @Override
            public void openGaodeMap() {
                // The Gaode and Tencent launches first pass the coordinates through
                // toMapCoordinates and use its two results as latitude and longitude. The Baidu
                // launch sends the raw values and declares coord_type=wgs84 in its URI.
                double [] values = StringArrayUtils.toMapCoordinates(latitude, longitude);
                launchGaodeMap(values[0], values[1], destinationName);
            }

            @Override
            public void openBaiduMap() {
                launchBaiduMap(latitude, longitude, destinationName);
            }

            @Override
            public void openTencentMap() {
                double [] values = StringArrayUtils.toMapCoordinates(latitude, longitude);
                launchTencentMap(values[0], values[1], destinationName);
            }

            @Override
            public void dismissSheet() {
                dismissDialog();
            }
        };
    }

    /**
     * The choice is reported, then installation is checked again, because the app may be removed
     * after the sheet opened. resolveActivity must find a handler before startActivity, otherwise
     * startActivity would throw ActivityNotFoundException; both failure paths show the same toast.
     * Example: lat 31.2, lng 121.5 and name "A B" give poiname=A%20B&lat=31.2&lon=121.5&dev=0.
     */
    private void launchGaodeMap(double lat, double lng, String poiName) {
        EventReporter.reportNavigateMapChoose("GaodeMap");
        if (NavigationUtil.isAppInstalled(
                "com.autonavi.minimap")) {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setPackage("com.autonavi.minimap");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setData(Uri.parse(
                    "androidamap://viewMap?sourceApplication=2131886244"
                            + "&poiname="+Uri.encode(poiName)+"&lat=" + lat + "&lon=" + lng + "&dev=0"));
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            } else {
                ToastUtils.showCustomToast("高德地图未安装");
            }
        } else {
            ToastUtils.showCustomToast("高德地图未安装");
        }
    }

    /**
     * The Baidu marker link joins latitude and longitude with a comma. For example, 31.2 and 121.5
     * become location=31.2,121.5, followed by the encoded title and this app's package as src.
     */
    private void launchBaiduMap(double lat, double lng, String poiName) {
        EventReporter.reportNavigateMapChoose("BaiduMap");
        if (NavigationUtil.isAppInstalled(
                "com.baidu.BaiduMap")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(
                    "baidumap://map/marker" + "?location=" + lat + "," + lng  + "&title="+Uri.encode(poiName)+"&coord_type=wgs84"+"&src="+
                            "com.calvelin.xcamera"));
            PackageManager packageManager = context.getPackageManager();
            ComponentName componentName = intent.resolveActivity(packageManager);
            if (componentName != null) {
                context.startActivity(intent);
            } else {

                ToastUtils.showCustomToast("百度地图未安装");
            }
        } else {
            ToastUtils.showCustomToast("百度地图未安装");
        }
    }

    /**
     * The Tencent marker parameter packs coord, title and addr separated by semicolons, and the
     * destination name is used for both title and addr.
     */
    private void launchTencentMap(double lat, double lng, String poiName) {
        EventReporter.reportNavigateMapChoose("TencentMap");
        if (NavigationUtil.isAppInstalled(
                "com.tencent.map")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(
                    "qqmap://map/marker" + "?marker=coord:" + lat + "," + lng  + ";title:"+ Uri.encode(poiName) +";addr:"+Uri.encode(poiName)+"&referer=YOUR_TENCENT_MAP_KEY"));
            PackageManager packageManager = context.getPackageManager();
            ComponentName componentName = intent.resolveActivity(packageManager);
            if (componentName != null) {
                context.startActivity(intent);
            } else {
                ToastUtils.showCustomToast("腾讯地图未安装");
            }
        } else {
            ToastUtils.showCustomToast("腾讯地图未安装");
        }
    }
}
