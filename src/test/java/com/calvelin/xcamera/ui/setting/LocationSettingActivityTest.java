package com.calvelin.xcamera.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;

import androidx.databinding.DataBindingUtil;

import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.xcamera.FirstLaunchTest;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ServerSession;
import com.calvelin.xcamera.binding.BaseSettingItemBinding;
import com.calvelin.xcamera.location.LocationService;
import com.calvelin.xcamera.ui.camera.picNew.AddMarkWidgetTest;
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivity;
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivityTest;
import com.calvelin.xcamera.util.SettingsStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AppServerStandIn;

/** The location client page, from the preview's menu > camera settings > location service. */
@RunWith(RobolectricTestRunner.class)
public class LocationSettingActivityTest {

    private AppServerStandIn server;

    @After
    public void tearDown() throws Exception {
        if (server != null) server.stop();
        PreviewActivityTest.forgetTheDevice();
    }

    /** A new user who agreed at the first launch picks AMap: it is stored and ticked, and the place follows the phone's next fix through it. */
    @Test
    public void amapPickedIsStoredTickedAndFollowsThePhone() throws Exception {
        server = AppServerStandIn.start();
        PreviewActivity preview = FirstLaunchTest.start();
        LocationManager locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        ServerSession.tap(preview.findViewById(R.id.menuIv));
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ServerSession.tap(((BaseSettingItemBinding) DataBindingUtil.getBinding(menu.getContentView())).modeLayout);
        View settings = preview.getSupportFragmentManager().findFragmentByTag("applicationSetting").requireView();
        ServerSession.tap((View) ServerSession.find(settings, preview.getString(R.string.screens1_settings_location_service)).getParent());
        LocationSettingActivity page = Robolectric.buildActivity(LocationSettingActivity.class, ServerSession.next(preview)).setup().get();

        ServerSession.tap(page.findViewById(R.id.tv_gaode));
        ServerSession.waitFor("AMap is stored", () -> "gaode".equals(SettingsStore.getString(R.string.key_selected_location_client, "")));
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_gaode_check).getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.iv_baidu_check).getVisibility());

        ServerSession.waitFor("AMap asks the phone for a fix", () -> !shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        // A phone's GPS fix, as its receiver gives it: with the satellites it used and a height.
        Location fix = AddMarkWidgetTest.fix(39.9087, 116.3975);
        fix.setAltitude(44);
        fix.setExtras(new Bundle());
        fix.getExtras().putInt("satellites", 9);
        shadowOf(locations).simulateLocation(fix);
        LocationService service = ServiceLocator.getInstance(LocationService.class);
        ServerSession.waitFor("the fix comes through AMap", () -> service.getResource() != null
                && "gaode".equals(service.getResource().locationClientName) && Math.abs(service.getResource().latitude - 39.9087) < 0.01);
    }
}
