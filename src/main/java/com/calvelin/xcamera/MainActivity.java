/*
 * Hosts the camera screen. It starts with a permission fragment in the container, which
 * showPicturePreview later replaces with the photo preview. Observers registered in onCreate copy
 * values from MainViewModel into the preview's view model, or into the application model. They
 * drop each value while the picturePreviewFragment field is still null. An orientation listener
 * snaps sensor angles to right angles and passes them to the preview. Other methods open the
 * watermark, location and filter bottom sheets and the watermark edit dialogs, whose text is
 * stored in PrefsStore.
 */
package com.calvelin.xcamera;

import com.calvelin.xcamera.data.prefs.PrefsStore;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.SensorManager;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.calvelin.xcamera.databinding.ActivityMainBinding;
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs;
import com.calvelin.xcamera.base.dialogs.base.BaseDialog;
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder;
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener;
import com.calvelin.xcamera.base.mvvm.activity.BindingViewModelActivity;
import com.calvelin.xcamera.base.mvvm.fragment.BaseFragment;
import com.calvelin.xcamera.base.mvvm.binding.BindingModel;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;
import com.calvelin.xcamera.data.model.bean.BizOperationInfo;
import com.calvelin.xcamera.data.model.bean.FilterInfo;
import com.calvelin.xcamera.data.model.bean.WeatherInfo;
import com.calvelin.xcamera.ui.BottomSheetCallback;
import com.calvelin.xcamera.ui.camera.PermissionFragment;
import com.calvelin.xcamera.ui.camera.picture.PicturePreviewFragment;
import com.calvelin.xcamera.ui.camera.picture.PicturePreviewViewModel;
import com.calvelin.xcamera.ui.camera.video.VideoFragment;
import com.calvelin.xcamera.ui.filter.FilterBottomSheetFragment;
import com.calvelin.xcamera.ui.location.LocationBottomSheetFragment;
import com.calvelin.xcamera.ui.watermark.WaterMarkBottomSheetFragment;
import com.calvelin.xcamera.ui.watermark.WaterMarkClassificationBottomSheetFragment;
import com.calvelin.xcamera.ui.widget.BabyNamePicker;
import com.calvelin.xcamera.util.BundleArgs;
import com.calvelin.xcamera.util.ScreenUtil;
import com.calvelin.xcamera.util.ToastUtils;

import xhey.com.common.utils.CommonUtils;
import xhey.com.cooltimepicker.helper.listener.OnTimeSelectListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The class is typed with ActivityMainBinding and MainViewModel. Its BottomSheetCallback role is
 * covered by onWatermarkSaved, which only closes open sheets.
 */
public class MainActivity extends BindingViewModelActivity<ActivityMainBinding, MainViewModel>
        implements BottomSheetCallback {


    /**
     * Starts the activity with a plain intent and no extras. State comes from the view model and
     * PrefsStore rather than from the intent.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    /**
     * The casts of viewModel to MainViewModel throughout this class depend on the view model being
     * of the type returned here.
     */
    @Override
    protected Class<? extends BaseViewModel2> runInviteStringAction() {
        return MainViewModel.class;
    }


    private static final String TAG = "MainActivity";


    /**
     * Hands back the instance from MainViewModel.getInstance() instead of building a new one here.
     */
    @Override
    protected BaseViewModel2 createViewModel() {
        return MainViewModel.getInstance();
    }

    @Override
    protected BindingModel scheduleClipboardCheck() {
        return super.scheduleClipboardCheck();
    }

    /**
     * Whether the place can be read: the coarse location permission is held.
     */
    public boolean isReady() {
        return ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Clears the tutorial-shown flag each time the activity is created.
        PrefsStore.setTutorialShown(false);

        // Keeps the display awake for as long as this window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The permission fragment is added to R.id.container first. showPicturePreview later swaps
        // it out with a replace on the same container.
        addPermissionFragment();
        ((MainViewModel) viewModel).getFilterName().observe(this, previewPathObserver);
        ((MainViewModel) viewModel).getNameLiveData().observe(this, nonEmptyTextObserver);
        ((MainViewModel) viewModel).getLocationListLiveData().observe(this, tagListObserver);
        ((MainViewModel) viewModel).getAddressLiveData().observe(this, textObserver);
        ((MainViewModel) viewModel).getOperationInfo().observe(this, bizOperationObserver);
        ((MainViewModel) viewModel).getWeatherData().observe(this, weatherObserver);
        ((MainViewModel) viewModel).getFiltersLiveData().observe(this, filterListObserver);
        // Guarded because the preview and its view model exist only after showPicturePreview has
        // run.
        if (pictureViewModel() != null) {
            pictureViewModel().refreshDateTime();
        }
        // The listener is created here and then switched on and off again by onResume and onPause.
        setupOrientationListener();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // For every notch type other than 55, the current display rotation is passed to
        // applyRotation once the window is attached.
        if (ScreenUtil.getNotchType() != 55) {
            applyRotation(ScreenUtil.getDisplayRotation(getApplication()));
        }
    }

    /**
     * Created in setupOrientationListener; setOrientationListenerEnabled toggles it with the pause
     * and resume lifecycle.
     */
    private OrientationEventListener orientationListener;
    /**
     * A gate that setOrientationEnabled sets. When false, readings still arrive but the preview's
     * rotation is left as it is.
     */
    private boolean orientationEnabled = true;

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void setupOrientationListener() {
        // SENSOR_DELAY_NORMAL gives a moderate callback rate, and each callback is logged at
        // verbose level.
        orientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                Log.v(TAG, "Orientation changed to " + orientation);

                // Reported when the device lies flat and no tilt can be read.
                if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
                    return;
                }
                // Readings snap to a right angle only within less than 10 degrees of it. For
                // example, 85 gives 90 and 355 gives 0. A reading of 45, or exactly 350 or 10,
                // hits the final else and returns, so the preview keeps its last rotation.
                int direction;
                if ((orientation > 350 || orientation < 10)) {
                    direction = 0;
                } else if (((orientation > 80) && (orientation < 100))) {
                    direction = 90;
                } else if (((orientation > 170) && (orientation < 190))) {
                    direction = 180;
                } else if (((orientation > 260) && (orientation < 280))) {
                    direction = 270;
                } else {

                    //这个角度不容易正确对齐不知道哪个方向存在 这个选项不执行任何动作

                    return;
                }
                // Readings that arrive before showPicturePreview has created the preview are
                // dropped.
                if (picturePreviewFragment == null) {

                    return;
                }
                if (orientationEnabled) {
                    picturePreviewFragment.setRotation(direction);
                }

            }
        };
        // Without a usable sensor the listener stays disabled. setOrientationListenerEnabled
        // checks the same condition, so it will not enable it later either.
        if (orientationListener.canDetectOrientation()) {
            Log.v(TAG, "Can detect orientation");
            orientationListener.enable();
        } else {
            Log.v(TAG, "Cannot detect orientation");
            orientationListener.disable();
        }
    }

    /**
     * Passing true lets sensor readings rotate the preview again. Passing false freezes the
     * current rotation while the sensor keeps reporting.
     */
    public void setOrientationEnabled(boolean unlocked) {
        orientationEnabled = unlocked;
    }

    /**
     * Calls refresh(false) on the preview's view model. Nothing happens when the preview or its
     * view model is missing.
     */
    public void disableCapture() {
        if (picturePreviewFragment == null || picturePreviewFragment.viewModel == null) {

            return;
        }
        picturePreviewFragment.viewModel.refresh(false);


    }

    /**
     * Refreshes project fields first and then the info. This does nothing before the preview
     * exists.
     */
    public void refreshData() {
        if (pictureViewModel() != null) {
            pictureViewModel().refreshProjectFields();
            pictureViewModel().refreshInfo();
        }

    }


    @Override
    protected void onPause() {
        super.onPause();
        // Stops sensor callbacks while the activity is not in the foreground. onResume turns them
        // back on.
        setOrientationListenerEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setOrientationListenerEnabled(true);
        // Project labels are reinitialised on every resume, including the first one after
        // onCreate.
        if (pictureViewModel() != null) {
            pictureViewModel().initProjectLabels();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Defaults in the preview's view model are reset before the process ends.
        if (pictureViewModel() != null) {
            pictureViewModel().initDefaults();
        }
        // Ends the app's whole process once the activity is destroyed, so no static or in-memory
        // state carries over to the next launch.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 取消退出拍照
     */
    @Override
    public void onBackPressed() {
        // Walks the fragments from the most recently added back to the first. A preview or video
        // fragment finishes the activity. Failing that, the first other BaseFragment met gets
        // initView and the back press stops there. With neither kind present, the default back
        // handling runs.
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        Collections.reverse(fragmentList);
        for (Fragment f : fragmentList) {
            if ((f instanceof PicturePreviewFragment) || (f instanceof VideoFragment)) {
                this.finish();
            } else if (f instanceof BaseFragment) {
                ((BaseFragment) f).initView();
                return;
            }
        }
        super.onBackPressed();
    }

    /**
     * The null check covers calls made before onCreate has built the listener. Devices that cannot
     * detect orientation are left untouched.
     */
    private void setOrientationListenerEnabled(boolean enabled) {
        if (orientationListener != null && orientationListener.canDetectOrientation()) {
            if (enabled) {
                orientationListener.enable();
            } else {
                orientationListener.disable();
            }
        }
    }

    /**
     * Copies each operation info value, null included, into the preview view model's operation
     * info LiveData.
     */
    private Observer<BizOperationInfo> bizOperationObserver = new Observer<BizOperationInfo>() {
        @Override
        public void onChanged(@Nullable BizOperationInfo text) {
            updateOperationInfo(text);
        }

        public void updateOperationInfo(@Nullable BizOperationInfo text) {
            if (picturePreviewFragment == null || picturePreviewFragment.viewModel == null) {

                return;
            }

            picturePreviewFragment.viewModel.getOperationInfo().setValue(text);

        }
    };

    /**
     * Registered on the address LiveData. It writes each address value into the preview view
     * model's getUserName LiveData.
     */
    private Observer<String> textObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String text) {
            updateText(text);
        }

        public void updateText(@Nullable String text) {
            PicturePreviewViewModel pictureViewModel = pictureViewModel();
            if (pictureViewModel == null) {

                return;
            }

            pictureViewModel.getUserName().setValue(text);

        }
    };
    /**
     * Stores the location list in the application model under the view model's current large
     * position. The cast needs the LiveData to hold an ArrayList or null.
     */
    private Observer<List<String>> tagListObserver = new Observer<List<String>>() {
        @Override
        public void onChanged(@Nullable List<String> tagList) {

            updateTagList(tagList);
        }


        public void updateTagList(@Nullable List<String> tagList) {
            String largePosition = ((MainViewModel) viewModel).getLargePosition();
            TodayApplication.getApplicationModel().setPendingData(largePosition, (ArrayList<String>) tagList);
        }
    };
    /**
     * Registered on the filter name LiveData. It marks hasSelection true first and then puts the
     * filter name into the location message.
     */
    private Observer<String> previewPathObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String stateText) {

            updatePreviewPath(stateText);
        }

        public void updatePreviewPath(@Nullable String stateText) {
            PicturePreviewViewModel pictureViewModel = pictureViewModel();
            if (pictureViewModel == null) {


                return;
            }


            pictureViewModel.getHasSelection().setValue(true);
            pictureViewModel.getLocationMessage().setValue(stateText);

        }
    };
    /**
     * Registered on the name LiveData. Null or empty names are skipped, so the state text keeps
     * its previous value.
     */
    private Observer<String> nonEmptyTextObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String stateText) {

            updateNonEmptyText(stateText);
        }

        public void updateNonEmptyText(@Nullable String stateText) {

            if (TextUtils.isEmpty(stateText)) {
                return;
            }

            if (picturePreviewFragment == null) {


                return;
            }


            picturePreviewFragment.viewModel.getStateText().setValue(stateText);
        }

    };


    private Observer<ArrayList<FilterInfo>> filterListObserver = new Observer<ArrayList<FilterInfo>>() {
        @Override
        public void onChanged(@Nullable ArrayList<FilterInfo> filterList) {
            updateFilterList(filterList);
        }

        public void updateFilterList(@Nullable ArrayList<FilterInfo> filterList) {
        }
    };


    /**
     * The application model is updated only when the preview exists. When it does, the weather is
     * cached there and also pushed to the preview's weather LiveData.
     */
    private Observer<WeatherInfo> weatherObserver = new Observer<WeatherInfo>() {
        @Override
        public void onChanged(@Nullable WeatherInfo info) {

            updateWeather(info);
        }

        public void updateWeather(@Nullable WeatherInfo info) {
            if (picturePreviewFragment == null) {

                return;
            }
            TodayApplication.getApplicationModel().setWeatherInfo(info);
            picturePreviewFragment.viewModel.getWeatherInfo().setValue(info);

        }

    };

    /**
     * The fragment is added without a tag and committed during onCreate.
     */
    private void addPermissionFragment() {
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, new PermissionFragment())
                .commit();
    }


    /**
     * Assigned only in showPicturePreview and never cleared, so once set it stays for the life of
     * this activity. Every observer and most public methods check it for null.
     */
    private PicturePreviewFragment picturePreviewFragment;

    /**
     * The photo page's view model, which holds the old screen's refresh commands (date and time,
     * place and project fields, labels, defaults); null until the page is shown.
     */
    private PicturePreviewViewModel pictureViewModel() {
        // Returns null both before the preview exists and while the fragment's own viewModel field
        // is unset.
        return picturePreviewFragment == null ? null : picturePreviewFragment.viewModel;
    }

    /**
     * Safe to call more than once, because any call after the first returns immediately.
     */
    public void showPicturePreview() {
        if (picturePreviewFragment != null) {

            return;
        }


        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        // The field is set before the transaction commits. Commit runs asynchronously, so callers
        // may reach the fragment before it is attached.
        picturePreviewFragment = new PicturePreviewFragment();
        transaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        // Replaces the permission fragment in the container under the tag picture, sliding in from
        // the right.
        transaction.replace(R.id.container, picturePreviewFragment, "picture")
                .commit();

    }

    /**
     * Rebuilds the view model of an existing preview. This does nothing before showPicturePreview.
     */
    public void resetPicturePreview() {
        if (picturePreviewFragment != null) {
            picturePreviewFragment.initViewModel();

        }
    }


    /**
     * All four arguments are ignored here. Saving ends by closing the watermark sheet and clearing
     * the preview's loading state through dismissBottomSheets.
     */
    @Override
    public void onWatermarkSaved(boolean disableNavigationDrawer, String tab, String previewState,
                                 String watermarkName) {
        dismissBottomSheets();
    }

    /**
     * A null filter, or no preview, means nothing changes. Otherwise the view model records the
     * filter name before the preview applies it, and a toast confirms it.
     */
    public void applyFilter(FilterInfo filter) {
        if (picturePreviewFragment == null || filter == null) {
            return;
        }

        viewModel.selectFilter(filter.name);

        picturePreviewFragment.applyFilter(filter);

        ToastUtils.showFilterApplied();

    }

    // WaterMarkClassificationBottomSheetFragment for watermark management
    WaterMarkClassificationBottomSheetFragment waterMarkClassificationFragment;

    /**
     * Looking the sheet up by the tag waterMark lets a second call reuse the existing instance.
     * The field keeps the reference that dismissBottomSheets later closes.
     */
    public void showWaterMarkDialog(String tab, String largePosition) {
        // Find or create WaterMarkClassificationBottomSheetFragment instance
        waterMarkClassificationFragment = (WaterMarkClassificationBottomSheetFragment) getSupportFragmentManager().findFragmentByTag("waterMark");
        if (waterMarkClassificationFragment == null) {
            waterMarkClassificationFragment = new WaterMarkClassificationBottomSheetFragment();
        }

        // Check if the fragment is already fully loaded on the screen
        if (waterMarkClassificationFragment.isResumed()) {
            // A resumed sheet is already on screen, so repeated calls do not stack a second one.
            return;
        }

        // Set the arguments for the fragment and show it
        waterMarkClassificationFragment.setArguments(BundleArgs.build(tab, largePosition));
        waterMarkClassificationFragment.show(getSupportFragmentManager(), "waterMark");
    }

    /**
     * Closes the watermark sheet first. Then the fragment tagged with tab is dismissed if it is a
     * watermark or location sheet. For example, the full-info dialog calls this with watermark and
     * location as the tab and position, which are then used as tags.
     */
    public void showLocationDialog(String tab, String position) {
        dismissBottomSheets();

        // Retrieve the bottom sheet instances from the FragmentManager by their tags
        Fragment waterMarkBottomSheetFragment = getSupportFragmentManager().findFragmentByTag(tab);
        LocationBottomSheetFragment locationBottomSheetFragment = (LocationBottomSheetFragment) getSupportFragmentManager().findFragmentByTag(position);

        // Check if the WaterMarkBottomSheetFragment is visible, and if so, dismiss it
        if (waterMarkBottomSheetFragment instanceof WaterMarkBottomSheetFragment) {
            ((WaterMarkBottomSheetFragment) waterMarkBottomSheetFragment).dismiss();
        } else if (waterMarkBottomSheetFragment instanceof LocationBottomSheetFragment) { // If the fragment is the LocationBottomSheetFragment, dismiss it
            ((LocationBottomSheetFragment) waterMarkBottomSheetFragment).dismiss();
        }

        // If the LocationBottomSheetFragment instance doesn't exist, create a new one
        if (locationBottomSheetFragment == null) {
            locationBottomSheetFragment = new LocationBottomSheetFragment();
        }

        // If the LocationBottomSheetFragment is already being displayed, don't perform any action
        if (locationBottomSheetFragment.isVisible()) {
            return;
        }
        // Stops a sheet from being shown on an activity that is already finishing.
        if (isFinishing()) {
            return;
        }
        // Set the arguments for the LocationBottomSheetFragment and show it
        locationBottomSheetFragment.setArguments(BundleArgs.build(tab, position, viewModel.getLargePosition(), (ArrayList<String>) ((MainViewModel) viewModel).getLocationListLiveData().getValue()));
        // The position string is the tag, so the next call's lookup by position finds this same
        // sheet.
        locationBottomSheetFragment.show(getSupportFragmentManager(), position);
    }


    /**
     * The filter list here comes from the MainViewModel that ViewModelProviders holds for this
     * activity. Tab and position are passed as empty strings.
     */
    public void showFilterDialog(String tab, String largePosition) {
        // Find or create FilterBottomSheetFragment instance

        FilterBottomSheetFragment filterFragment;
        if (getSupportFragmentManager().findFragmentByTag("filter") != null) {
            filterFragment = (FilterBottomSheetFragment) getSupportFragmentManager().findFragmentByTag("filter");
        } else {
            filterFragment = new FilterBottomSheetFragment();
        }

        // Set the arguments for the fragment and show it
        filterFragment.setArguments(BundleArgs.build("", "",
                (ArrayList<FilterInfo>) ViewModelProviders.of(this).get(MainViewModel.class).
                        getFiltersLiveData().getValue()));

        // Arguments are already set at this point, but nothing is shown if the activity is
        // finishing.
        if (isFinishing()) {
            return;
        }

        // show is called only for a sheet that is not yet added. The following transaction runs in
        // both cases, so a sheet that was added and hidden earlier becomes visible again.
        if (!filterFragment.isAdded()) {
            filterFragment.show(getSupportFragmentManager(), "filter");
        }
        getSupportFragmentManager()
                .beginTransaction()
                .show(filterFragment)
                .commit();

        // The toast appears on every call that gets past the finishing check.
        ToastUtils.showFilterOpened();

    }

    /**
     * Steps one filter from the index returned by requestLocationInfo. If that returns 3, a swipe
     * picks getFilter(2) and otherwise getFilter(4). A null result is ignored by applyFilter.
     */
    public void togglePicture(boolean isSwiped) {

        applyFilter(isSwiped ? viewModel.getFilter(viewModel.requestLocationInfo() - 1)
                : viewModel.getFilter(viewModel.requestLocationInfo() + 1));

    }

    /**
     * Uses the same coarse-location check as isReady. Without the permission nothing is shown and
     * no request is made.
     */
    private void showLocationIfPermitted(String tab, String position) {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            showLocationDialog(tab, position);
        }
    }

    /**
     * Opens the baby watermark picker after closing any open sheet. It saves the name and date
     * when the user confirms.
     */
    public void showEditBabyWatermark() {
        if (isFinishing()) {
            return;
        }
        dismissBottomSheets();
        BabyNamePicker timePickerBuilder = new BabyNamePicker(this, R.layout.dialog_edit_baby_watermark
                , new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(final View customView, Date date) {
                String name = ((EditText) customView.findViewById(R.id.titleText)).getText().toString().trim();
                // A blank entry falls back to the saved baby text, then to AppConfig.wishesText.
                // The birth date and timestamp are saved only when the typed name differs from
                // wishesText.
                if (TextUtils.isEmpty(name)) {
                    name = PrefsStore.getWaterMarkBabyText();
                    if (TextUtils.isEmpty(name)) {
                        name = AppConfig.wishesText;
                    }
                } else {
                    if (!TextUtils.equals(name, AppConfig.wishesText)) {
                        PrefsStore.setWaterMarkBabyBirthText(CommonUtils.DateUtils2.format(date));
                        PrefsStore.setTimeStamp(date.getTime());
                    }
                }
                // The resolved name is saved even when it came from a fallback, so the preference
                // is never left empty here.
                PrefsStore.setWaterMarkBabyText(name);
                String watermarkName = PrefsStore.getWaterMarkName();
                onWatermarkSaved(false, "preview", "watermark", watermarkName);
            }
        });
        // Shows the picker and passes null as the argument to show.
        timePickerBuilder.show(null);

    }

    /**
     * dismissAllowingStateLoss also works after the state has been saved. Clearing the field makes
     * the next showWaterMarkDialog look the sheet up by tag again.
     */
    public void dismissBottomSheets() {
        if (waterMarkClassificationFragment != null) {
            waterMarkClassificationFragment.dismissAllowingStateLoss();
            waterMarkClassificationFragment = null;
        }
        if (picturePreviewFragment != null) {
            picturePreviewFragment.setLoading(false);
        }
    }


    /**
     * Opens the full-info watermark dialog after closing any sheet. The title field is prefilled
     * from PrefsStore and the stored location is shown beside it.
     */
    public void showFullInfoWatermark() {
        if (isFinishing()) {
            return;
        }
        dismissBottomSheets();
        CommonDialogs.showDialog(this, R.layout.dialog_edit_full_info_watermark, new ViewConvertListener() {
            @Override
            protected void convertView(final DialogViewHolder holder, final BaseDialog dialog) {

                final AppCompatEditText editText = (AppCompatEditText) holder.getView(R.id.titleText);
                String title = PrefsStore.getFullInfoTitle();
                editText.setText(title);
                // Places the cursor after the last character of the prefilled title.
                editText.setSelection(title.length());
                String location = PrefsStore.getWaterMarkLocationText();
                ((AppCompatTextView) holder.getView(R.id.locationText)).setText(location);

                holder.getView(R.id.closeImg)
                        .setOnClickListener(view -> onCloseClick(dialog, view));

                holder.getView(R.id.confirm).setOnClickListener(v -> onConfirmClick(editText, dialog, v));

                holder.getView(R.id.titleTextDeleteImg).setOnClickListener(v -> onClearClick(editText, v));

                holder.getView(R.id.locationLayout).setOnClickListener(v -> onLocationClick(editText, dialog, v));
            }

            private void onCloseClick(BaseDialog dialog, View v) {
                dialog.dismiss();
            }

            // The dialog is dismissed before the title is saved. An empty title is stored as
            // AppConfig.defaultTitle.
            private void onConfirmClick(final AppCompatEditText editText, BaseDialog dialog, View v) {
                String title = editText.getText().toString().trim();
                dialog.dismiss();
                final String watermarkName = PrefsStore.getWaterMarkName();
                PrefsStore.setFullInfoTitle(TextUtils.isEmpty(title) ? AppConfig.defaultTitle : title);

                onWatermarkSaved(false, "preview", "watermark", watermarkName);

            }

            private void onClearClick(AppCompatEditText editText, View v) {
                editText.setText(null);
            }

            // Saves the typed title as it stands, even when empty and with no default, so it
            // survives closing the dialog. The location sheet then opens only if the location
            // permission is held.
            private void onLocationClick(AppCompatEditText editText, BaseDialog dialog, View v) {
                PrefsStore.setFullInfoTitle(editText.getText().toString().trim());
                dialog.dismiss();
                showLocationIfPermitted("watermark", "location");
            }
        }, true);

    }

    private void applyRotation(int rotation) {
    }

    /**
     * Returns the activity_main layout resource id.
     */
    @Override
    protected int initJoinGroupViewModel() {
        return R.layout.activity_main;
    }

    protected boolean isBindingEnabled() {
        return true;
    }


}
