package com.calvelin.xcamera;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.AppContext;
import com.calvelin.android.framework.services.LogService;
import com.calvelin.android.framework.services.StringArrayService;
import com.calvelin.xcamera.camera.bridge.CameraEventBridge;
import com.calvelin.xcamera.services.ConfigServiceImpl;
import com.calvelin.xcamera.services.ServiceRegistry;
import com.calvelin.xcamerasdk.service.CVEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app starts: the manifest's application registers its services and sets itself up.
 */
@RunWith(RobolectricTestRunner.class)
public class TodayApplicationTest {

    @Test
    public void startRegistersServicesAndSetsUpTheApp() {
        TodayApplication app = (TodayApplication) RuntimeEnvironment.getApplication();

        // onCreate ran in the main process: the app's context and view model are in place.
        assertSame(app, AppContext.context);
        assertNotNull(TodayApplication.getApplicationModel());

        // The services registered in attachBaseContext are found through ServiceLocator.
        assertTrue(ServiceLocator.getInstance(StringArrayService.class) instanceof ConfigServiceImpl);
        assertTrue(ServiceLocator.getInstance(CVEventListener.class) instanceof CameraEventBridge);
        assertSame(ServiceRegistry.getLogService(), ServiceLocator.getInstance(LogService.class));
    }
}
