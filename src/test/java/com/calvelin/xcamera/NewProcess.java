package com.calvelin.xcamera;

import com.app.framework.store.DataStores;
import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.xcamera.room.TodayCameraDB;
import com.calvelin.xcamera.ui.camera.GroupWaterPopupManager;
import com.calvelin.xcamera.ui.watermark.WatermarkDataProcessor;
import com.calvelin.xcamera.ui.workspace.WorkGroupManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import xhey.com.common.utils.CommonUtils;

/**
 * Each test starts as a new process of the app, as it starts alone: Robolectric makes a new
 * application and new data folders for every test but keeps the classes, so before the
 * application is made this forgets what the process kept from the tests before it (the
 * application's view model, context and cold-start flags, the database, the watermark list, the
 * services, the double-tap guards' last taps (the app's and the picture selector's), the camera's
 * weather, the preview's popups, the save folder, the signed-in account, the values the screens share, whether a watermark edit page is
 * showing, the crash handlers an earlier application chained, the watermark identifier's numbers, whether the server's time was fetched,
 * the accurate places the user saved and the place list, the departments and members picked, the puzzle's column layout).
 * Registered in META-INF/services.
 */
public class NewProcess implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            // A new process has none of the crash handlers an earlier application chained (the crash reporter's among them).
            Thread.setDefaultUncaughtExceptionHandler(null);
            // The new application sets its context where it makes its view model.
            TodayApplication.applicationViewModel = null;
            // The server's time, asked for once a process: the preview's view model, once an earlier test made it, would keep it.
            Field unsafe = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
            unsafe.setAccessible(true);
            if (!((sun.misc.Unsafe) unsafe.get(null)).shouldBeInitialized(Class.forName(com.calvelin.xcamera.MainViewModel.class.getName() + "$SingletonHolder", false, com.calvelin.xcamera.MainViewModel.class.getClassLoader()))) {
                set(com.calvelin.xcamera.MainViewModel.class, com.calvelin.xcamera.MainViewModel.getInstance(), "timeInChinaFetched", false);
                set(com.calvelin.xcamera.MainViewModel.class, com.calvelin.xcamera.MainViewModel.getInstance(), "timeSynced", false);
            }
            TodayApplication.coldLaunch = true;
            TodayApplication.coldBootStartTime = android.os.SystemClock.elapsedRealtime();
            TodayApplication.isColdBootStartCamera = true;
            TodayApplication.isColdBootStartMain = true;
            TodayApplication.isColdBootForGroupListOperation = true;
            TodayApplication.isConfigRequest = true;
            TodayApplication.isFromWorkReportLaunch = false;
            TodayApplication.isNetWorkConnected = true;
            TodayApplication.appFirstLaunch = false;
            set(TodayCameraDB.class, null, "instance", null);
            // Services made from their class on first use; the application binds the others anew.
            ((Map<?, ?>) get(ServiceLocator.class, null, "instances")).keySet()
                    .removeAll(((Map<?, ?>) get(ServiceLocator.class, null, "implementations")).keySet());
            set(CommonUtils.ClickGuard.class, null, "lastClickTime", 0L);
            set(com.luck.picture.lib.tools.DoubleUtils.class, null, "lastClickTime", 0L);
            set(com.calvelin.xcamera.ui.newEdit.WatermarkEditAdapter.class, null, "fragmentResumed", false);
            CommonUtils.StoragePaths.updateSavePath(null);
            com.calvelin.xcamera.ui.watermark.qrcode.QrCodeManager.INSTANCE.getQrCodeQueue().clear(); // the QR codes drawn and not yet shared
            com.calvelin.xcamera.watermark.helper.WeatherTextFormatter.INSTANCE.setSecondaryWeather(null); // the camera's weather
            com.calvelin.xcamera.ui.workspace.department.DepartmentSelection.INSTANCE.reset(); // the departments and members picked
            // The watermark identifier's numbers, fetched or not yet asked for.
            com.calvelin.xcamera.watermark.WaterMarkNumberManager numbers = com.calvelin.xcamera.watermark.WaterMarkNumberManager.INSTANCE;
            numbers.getNumbers().clear();
            numbers.setCurrentNumber("");
            numbers.setDefaultNumber("");
            numbers.setLoading(false);
            numbers.setAutoPlusEnabled(false);
            set(numbers.getClass(), null, "numberOpened", false);
            set(numbers.getClass(), null, "repository", null);
            // The popups an earlier preview showed (the accurate-place tip among them), which would take the next tap.
            Constructor<GroupWaterPopupManager> popups = GroupWaterPopupManager.class.getDeclaredConstructor();
            popups.setAccessible(true);
            GroupWaterPopupManager none = popups.newInstance();
            for (Field field : GroupWaterPopupManager.class.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) set(GroupWaterPopupManager.class, GroupWaterPopupManager.getInstance(), field.getName(), get(GroupWaterPopupManager.class, none, field.getName()));
            }
            Constructor<WorkGroupManager> account = WorkGroupManager.class.getDeclaredConstructor();
            account.setAccessible(true);
            set(Class.forName(WorkGroupManager.class.getName() + "$InstanceHolder"), null, "instance", account.newInstance());
            // The accurate places and kinds the user saved, and the place list, as the place repository keeps them once an earlier test made it.
            if (!((sun.misc.Unsafe) unsafe.get(null)).shouldBeInitialized(com.calvelin.xcamera.location.PlaceRepository.class)) {
                for (String list : new String[]{"placeItems", "locationTypes", "typecodes", "placeTypecodes", "placeNames", "placeIds"}) {
                    ((java.util.List<?>) get(com.calvelin.xcamera.location.PlaceRepository.class, null, list)).clear();
                }
                set(com.calvelin.xcamera.location.PlaceRepository.class, null, "cachedResponse", null);
            }
            // The puzzle's column layout, stored in the preferences of the application that first opened its edit sheet.
            if (!((sun.misc.Unsafe) unsafe.get(null)).shouldBeInitialized(com.calvelin.xcamera.puzzle.PuzzleEditSheet.class)) {
                ((android.content.SharedPreferences) get(com.calvelin.xcamera.puzzle.PuzzleEditSheet.class, null, "themePrefs")).edit().clear().commit();
            }
            // The values the screens share (the chosen watermark among them).
            ((Map<?, ?>) get(DataStores.class, null, "values")).clear();
            WatermarkDataProcessor watermarks = WatermarkDataProcessor.getInstance();
            // what the earlier test queued ends first
            ((ExecutorService) get(WatermarkDataProcessor.class, watermarks, "singleThreadExecutor")).submit(() -> { }).get(10, TimeUnit.SECONDS);
            synchronized (watermarks) {
                set(WatermarkDataProcessor.class, watermarks, "watermarkCategoriesList", new ArrayList<>());
                set(WatermarkDataProcessor.class, watermarks, "watermarkItemMap", new HashMap<>());
                set(WatermarkDataProcessor.class, watermarks, "mUserMakeProjects", new CopyOnWriteArrayList<>());
                set(WatermarkDataProcessor.class, watermarks, "cloudWaterMarkMap", new HashMap<>());
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object get(Class<?> type, Object owner, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static void set(Class<?> type, Object owner, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }
}
