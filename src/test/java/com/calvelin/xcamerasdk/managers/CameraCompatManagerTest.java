package com.calvelin.xcamerasdk.managers;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.ServiceModule;
import com.calvelin.android.framework.log.AppContext;
import com.calvelin.android.framework.services.LogService;
import com.calvelin.xcamerasdk.service.CameraSettings;
import com.calvelin.xcamerasdk.service.ResourceConfigService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * The cloud media config picks this device's camera API and switches from its device lists.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraCompatManagerTest {

    /** Keeps the last value each setter was given; getters answer their type's zero. */
    @SuppressWarnings("unchecked")
    private static <T extends ServiceModule> T recorder(Class<T> type, Map<String, Object> calls) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (args != null && args.length == 1) {
                calls.put(method.getName(), args[0]);
            }
            Class<?> returns = method.getReturnType();
            if (returns == boolean.class) return false;
            if (returns == int.class) return 0;
            if (returns == float.class) return 0f;
            if (returns == long.class) return 0L;
            return null;
        });
    }

    @Test
    public void cloudConfigChoosesTheCameraApiListedForThisDevice() {
        Application application = RuntimeEnvironment.getApplication();
        AppContext.context = application;
        ShadowBuild.setManufacturer("Xiaomi");
        ShadowBuild.setBrand("Redmi");
        ShadowBuild.setModel("M2012K11AC");
        Map<String, Object> settings = new HashMap<>();
        ServiceLocator.bind(LogService.class, recorder(LogService.class, new HashMap<>()));
        ServiceLocator.bind(ResourceConfigService.class, recorder(ResourceConfigService.class, new HashMap<>()));
        ServiceLocator.bind(CameraSettings.class, recorder(CameraSettings.class, settings));

        String json = "{\"cameraCompatConfig\":{\"yuvSwitcher\":{\"stableVersion\":-1,\"des\":\"yuv\",\"enable\":1,"
                + "\"experWhiteLists\":[{\"manufacture\":\"xiaomi\",\"brand\":\"all\",\"des\":\"xiaomi\"}]}},"
                + "\"cameraApiConfigs\":["
                + "{\"manufacture\":\"oppo\",\"brand\":\"oppo\",\"des\":\"oppo\",\"cameraApi\":1},"
                + "{\"manufacture\":\"XIAOMI\",\"brand\":\"redmi\",\"models\":[\"m2012k11ac\"],\"des\":\"k40\",\"cameraApi\":2}]}";
        // The config is parsed once per process; the app's start-up parsed it already.
        ReflectionHelpers.setField(CameraCompatManager.getInstance(), "cloudConfig", null);
        CameraCompatManager.getInstance().parseConfig(json);

        assertEquals(json, settings.get("setCloudMediaConfig"));
        assertEquals(2, settings.get("setCloudCameraApi"));
        assertEquals(1, settings.get("setCameraImageYuvFormat"));
    }

    @Test
    public void aCameraApiListedFromAnAppVersionOnwardsIsChosenForThisDevice() {
        AppContext.context = RuntimeEnvironment.getApplication();
        ShadowBuild.setManufacturer("Xiaomi");
        ShadowBuild.setBrand("Redmi");
        Map<String, Object> settings = new HashMap<>();
        ServiceLocator.bind(LogService.class, recorder(LogService.class, new HashMap<>()));
        ServiceLocator.bind(ResourceConfigService.class, recorder(ResourceConfigService.class, new HashMap<>()));
        ServiceLocator.bind(CameraSettings.class, recorder(CameraSettings.class, settings));

        // From version 20000000 on, with no upper bound (a maximum of 0).
        String json = "{\"cameraApiConfigs\":[{\"manufacture\":\"xiaomi\",\"brand\":\"redmi\",\"des\":\"redmi\",\"cameraApi\":2,"
                + "\"appVersion\":[{\"minVersion\":20000000,\"maxVersion\":0}]}]}";
        ReflectionHelpers.setField(CameraCompatManager.getInstance(), "cloudConfig", null);
        CameraCompatManager.getInstance().parseConfig(json);

        assertEquals(2, settings.get("setCloudCameraApi"));
    }
}
