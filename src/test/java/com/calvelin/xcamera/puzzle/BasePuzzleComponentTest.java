package com.calvelin.xcamera.puzzle;

import static org.junit.Assert.assertEquals;

import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.FrameLayout;

import com.calvelin.xcamera.puzzle.adapter.PuzzleAdapter;
import com.calvelin.xcamera.puzzle.model.JsonModelBaseData;
import com.calvelin.xcamera.puzzle.theme.workreport.WorkReportTheme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BasePuzzleComponentTest {

    /** A puzzle made in the work report theme and then switched to the supervision theme exports in the supervision theme. */
    @Test
    public void headerOfAnotherThemeTakesThatTheme() {
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FrameLayout parent = new FrameLayout(context);
        parent.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        JsonModelBaseData report = WorkReportDataProcessor.INSTANCE.fromJsonString("{\"id\":\"r1\",\"name\":\"report\",\"header\":{\"version\":\"2\","
                + "\"base_id\":\"c003\",\"items\":[],\"imageItems\":[],\"theme\":{\"color\":\"#D0021B\",\"widthScale\":\"1.0\"}},\"body\":[]}");
        PuzzleAdapter adapter = new PuzzleAdapter(new WorkReportTheme());
        BasePuzzleComponent component = new BasePuzzleComponent("c002", 2, parent, context, adapter, null, report);

        component.exportPuzzle(false, null);

        assertEquals("c003", adapter.getCurrentTheme().getTypeName());
    }
}
