package com.calvelin.xcamera.ui.path;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.providers.media.MediaProvider;
import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.activitymanage.GeneralActivity;
import com.calvelin.xcamera.binding.AbstractPathBinding;
import com.calvelin.xcamera.binding.FragmentLocalPicPreviewBinding;
import com.calvelin.xcamera.binding.PathFileItemBinding;
import com.calvelin.xcamera.binding.SettingFragmentBinding;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivity;
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivityTest;
import com.calvelin.xcamera.ui.setting.CameraSettingFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.function.BooleanSupplier;

import xhey.com.common.utils.CommonUtils;

/** The save path: the camera settings' storage folder opens the folder picker, and the next photos go to the folder chosen there, each to its own file, and show in the album. */
@RunWith(RobolectricTestRunner.class)
public class SavePathTest {

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @After
    public void tearDown() throws ReflectiveOperationException {
        PreviewActivityTest.forgetTheDevice();
    }

    @Test
    public void theNextPhotosGoToTheChosenFolder() throws Exception {
        PreviewActivityTest.prepareTheDevice();
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        File camera = CommonUtils.StoragePaths.getDefaultDir();
        File work = new File(camera.getParentFile(), "Work");
        assertTrue(work.mkdirs());

        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        // The preview menu's camera settings item opens the settings sheet this way.
        UiUtils.showBottomSheetSimple(preview, CameraSettingFragment.class, "applicationSetting");
        idle();
        Fragment settings = preview.getSupportFragmentManager().findFragmentByTag("applicationSetting");
        SettingFragmentBinding settingViews = DataBindingUtil.getBinding(settings.requireView());
        settingViews.save.performClick();
        Intent savePathIntent = shadowOf(preview).getNextStartedActivity();
        assertEquals(SavePathActivity.class.getName(), savePathIntent.getComponent().getClassName());

        SavePathActivity savePath = Robolectric.buildActivity(SavePathActivity.class, savePathIntent).setup().get();
        savePath.findViewById(R.id.tv_choose_path).performClick();
        ShadowActivity shadowSavePath = shadowOf(savePath);
        Intent chooseIntent = shadowSavePath.getNextStartedActivity();
        ChoosePathActivity choose = Robolectric.buildActivity(ChoosePathActivity.class, chooseIntent).setup().get();
        idle();

        // The picker lists the folders beside the current one; the user confirms "Work".
        AbstractPathBinding pickerViews = DataBindingUtil.getBinding(
                choose.getSupportFragmentManager().findFragmentByTag("tagpathchoose").requireView());
        RecyclerView list = pickerViews.pathList;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        PathFileItemBinding workRow = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            PathFileItemBinding row = DataBindingUtil.getBinding(list.getChildAt(i));
            if ("Work".equals(row.getPathFile().getShowStr())) workRow = row;
        }
        assertNotNull("the picker lists the folder", workRow);
        workRow.thumbnail.performClick();
        idle();
        assertTrue(choose.isFinishing());

        shadowSavePath.receiveResult(chooseIntent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        idle();
        assertEquals(work.getPath(), PrefsStore.getCustomPathSave());
        assertEquals(work.getPath(), ((android.widget.TextView) savePath.findViewById(R.id.tv_save_path)).getText().toString());

        // Back on the preview, two shots in a row are written to "Work", each to its own file, and the album shows them.
        savePath.finish();
        for (int shots = 1; shots <= 2; shots++) {
            int files = shots;
            BooleanSupplier saved = () -> PreviewActivityTest.shootStatus(preview) == 2
                    && work.list((dir, name) -> name.endsWith(".jpg")).length == files;
            PreviewActivityTest.tapWhenReady(preview);
            PreviewActivityTest.waitFor("the photo is saved in the chosen folder", saved);
        }
        assertEquals(0, camera.list().length);
        preview.findViewById(R.id.iv_album).performClick();
        idle();
        GeneralActivity album = Robolectric.buildActivity(GeneralActivity.class, shadowOf(preview).getNextStartedActivity()).setup().get();
        FragmentLocalPicPreviewBinding albumViews = DataBindingUtil.getBinding(album.getSupportFragmentManager().getFragments().get(0).requireView());
        PreviewActivityTest.waitFor("the album shows both photos", () -> albumViews.viewPager.getAdapter().getCount() == 2);
    }
}
