package com.calvelin.xcamera.ui.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.calendar.CalendarAlbumActivity;
import com.calvelin.xcamera.calendar.CalendarAlbumAdapter;
import com.android.providers.media.MediaProvider;
import com.calvelin.xcamera.data.model.bean.AlbumFile;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

import xhey.com.common.utils.CommonUtils;

/** The photo calendar: the days of the month with photos in the phone's album are marked, and a day's photos open in its album. */
@RunWith(RobolectricTestRunner.class)
public class PhotoCalendarActivityTest {

    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(what, true, done.getAsBoolean());
    }

    /** A photo the phone's camera took at [takenAt] (ms), as its media store lists it. */
    private static File addPhoto(String name, long takenAt) throws Exception {
        File file = new File(CommonUtils.StoragePaths.getDefaultDir(), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, file.getPath());
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        row.put(MediaStore.Images.Media.DATE_MODIFIED, takenAt / 1000);
        row.put(MediaStore.Images.Media.DATE_TAKEN, takenAt);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        return file;
    }

    @Test
    public void daysWithPhotosAreMarkedAndADaysPhotosShown() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // Two photos this morning, one on another day of this month, in the phone's album.
        java.util.Calendar shot = java.util.Calendar.getInstance();
        int today = shot.get(java.util.Calendar.DAY_OF_MONTH);
        int otherDay = today > 1 ? today - 1 : 2;
        shot.set(java.util.Calendar.HOUR_OF_DAY, 0);
        shot.set(java.util.Calendar.MINUTE, 10);
        File first = addPhoto("first.jpg", shot.getTimeInMillis());
        File second = addPhoto("second.jpg", shot.getTimeInMillis() + 60_000);
        shot.set(java.util.Calendar.DAY_OF_MONTH, otherDay);
        addPhoto("other.jpg", shot.getTimeInMillis());

        PhotoCalendarActivity calendar = Robolectric.buildActivity(PhotoCalendarActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhotoCalendarActivity.class)).setup().get();
        CalendarView calendarView = calendar.findViewById(R.id.calendarView);
        TextView monthPhotos = calendar.findViewById(R.id.tv_photo_number_month);
        waitFor("the month's photos are counted", () -> "3".contentEquals(monthPhotos.getText()));

        TreeSet<Integer> marked = new TreeSet<>();
        for (Calendar day : calendarView.getCurrentMonthCalendars()) {
            if (day.hasScheme()) marked.add(day.getDay());
        }
        assertEquals(new TreeSet<>(List.of(today, otherDay)), marked);
        assertEquals("today is selected, with its two photos", "2",
                ((TextView) calendar.findViewById(R.id.tv_photo_number_day)).getText().toString());

        calendar.findViewById(R.id.view_photo_num_card).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(calendar).getNextStartedActivity();
        assertNotNull("the day's album opens", next);
        CalendarAlbumActivity album = Robolectric.buildActivity(CalendarAlbumActivity.class, next).setup().get();
        CalendarAlbumAdapter photos = (CalendarAlbumAdapter) ((RecyclerView) album.findViewById(R.id.rvAlbum)).getAdapter();
        waitFor("the day's photos are shown", () -> photos.getItems().size() == 2);
        TreeSet<String> paths = new TreeSet<>();
        for (AlbumFile file : photos.getItems()) paths.add(file.getPath());
        assertEquals(new TreeSet<>(List.of(first.getPath(), second.getPath())), paths);
    }

    @Test
    public void theCalendarMadeAgainShowsOneMap() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        ActivityController<PhotoCalendarActivity> calendar = Robolectric.buildActivity(PhotoCalendarActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhotoCalendarActivity.class)).setup();
        // As after the phone is turned: the screen is made again from its saved state.
        calendar.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        int maps = 0;
        for (Fragment fragment : calendar.get().getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.fl_map) maps++;
        }
        assertEquals("one map on the calendar", 1, maps);
    }
}
