package com.calvelin.xcamera.ui.bottomsheet.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.xcamera.binding.LocationSheetBaseBinding;
import com.calvelin.xcamera.binding.PoiItemBinding2;
import com.calvelin.xcamera.data.model.bean.accurate.PlaceItem;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivity;
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil;
import com.calvelin.xcamera.watermark.helper.LocationTextHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** Choosing the photo's place: the row tapped in the preview's place sheet becomes the watermark's place. */
@RunWith(RobolectricTestRunner.class)
public class LocationBottomSheetFragmentTest {

    @Test
    public void theTappedPlaceBecomesTheWatermarksPlace() {
        // The places the location service found near the shot, in the district it named.
        ArrayList<PlaceItem> places = new ArrayList<>();
        places.add(new PlaceItem("Town Hall", "", "1 Main St", "", "20", 0, "loc-1"));
        places.add(new PlaceItem("Central Park", "", "5 Park Ave", "", "80", 0, "loc-2"));
        LocationTextHelper.setPlaceData("Riverside", places);

        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        // The watermark panel's place entry opens the sheet this way.
        WaterMarkUtil.showBottomSheetFragment(preview, "watermark", "location");
        shadowOf(Looper.getMainLooper()).idle();
        LocationBottomSheetFragment sheet = (LocationBottomSheetFragment)
                preview.getSupportFragmentManager().findFragmentByTag("location");
        assertNotNull("the place sheet is shown", sheet);

        LocationSheetBaseBinding views = DataBindingUtil.getBinding(sheet.requireView());
        RecyclerView list = views.locationRecyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View park = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            PoiItemBinding2 row = DataBindingUtil.getBinding(list.getChildAt(i));
            if ("Central Park".contentEquals(row.locationName.getText())) park = list.getChildAt(i);
        }
        assertNotNull("the sheet lists the places found", park);
        park.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse("the sheet closes on a pick", sheet.isAdded());
        assertEquals("Riverside·Central Park", PrefsStore.getWaterMarkLocationText());
        assertEquals("loc-2", PrefsStore.getLocationTextSelect());
    }
}
