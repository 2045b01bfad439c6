package com.calvelin.xcamera.puzzle.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvelin.xcamera.puzzle.WorkReportDataProcessor;
import com.calvelin.xcamera.puzzle.model.BodyItem;
import com.calvelin.xcamera.puzzle.model.ImageItem;
import com.calvelin.xcamera.puzzle.model.JsonModelBaseData;
import com.calvelin.xcamera.puzzle.model.Item;
import com.calvelin.xcamera.puzzle.model.Media;
import com.calvelin.xcamera.puzzle.theme.form.FormPuzzleTheme;
import com.calvelin.xcamera.puzzle.theme.workreport.WorkReportTheme;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class A4PageSplitterTest {

    /** A report of 12 photos in two columns is spread over several A4 pages, each photo once and in order. */
    @Test
    public void twelvePhotosSpreadOverA4PagesInOrder() {
        StringBuilder media = new StringBuilder();
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            expected.add("/p/" + i + ".jpg");
            media.append(i == 0 ? "" : ",").append("{\"comment\":\"\",\"mediaType\":0,\"rotate\":0,\"imageWidth\":300,")
                    .append("\"imageHeight\":400,\"sourceType\":2,\"src\":\"/p/").append(i).append(".jpg\",\"aspectRatio\":0.75}");
        }
        String json = "{\"id\":\"c002\",\"name\":\"report\",\"header\":{\"version\":\"2\",\"base_id\":\"c002\","
                + "\"logo\":{\"id\":120,\"switchStatus\":false,\"alpha\":\"1\",\"scale\":\"1\",\"url\":\"\"},"
                + "\"items\":[{\"style\":0,\"editType\":2,\"id\":13,\"content\":\"Site inspection\",\"title\":\"Title\","
                + "\"switchStatus\":true,\"userCustom\":false}],\"imageItems\":[],"
                + "\"theme\":{\"color\":\"#D0021B\",\"widthScale\":\"1.0\"}},"
                + "\"body\":[{\"id\":260,\"mediaLayout\":2,\"betterLayoutSwitch\":false,\"media\":[" + media + "]}]}";
        JsonModelBaseData report = WorkReportDataProcessor.INSTANCE.fromJsonString(json);

        A4PageSplitter splitter = new A4PageSplitter(PdfHelper.INSTANCE.adaptTheme(new WorkReportTheme()));
        splitter.splitPage(report);

        List<String> shown = new ArrayList<>();
        for (JsonModelBaseData page : splitter.getPagesList()) {
            for (BodyItem item : page.getBody()) {
                for (Media photo : ((ImageItem) item).getMedia()) {
                    shown.add(photo.getSrc());
                }
            }
        }
        assertTrue("pages: " + splitter.getPagesList().size(), splitter.getPagesList().size() > 1);
        assertEquals(expected, shown);
    }

    /** A text whose view keeps a height taller than the page's room, even cut to one line, goes whole to the next page (-2). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the text is measured
    public void textTooTallEvenAtOneLineMovesToTheNextPage() {
        TextView text = new TextView(RuntimeEnvironment.getApplication());
        text.setLayoutParams(new ViewGroup.LayoutParams(400, ViewGroup.LayoutParams.WRAP_CONTENT));
        text.setText("Line one\nLine two\nLine three\nLine four");
        int width = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY);
        int free = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        text.measure(width, free);
        text.setMinHeight(text.getMeasuredHeight() + 4);
        text.measure(width, free);
        text.layout(0, 0, text.getMeasuredWidth(), text.getMeasuredHeight());

        assertEquals(-2, TextPageSplitterKt.findTextSplitIndex(text.getLineHeight() * 2 + 2, text));
    }

    /** A form report whose title runs past the first page goes on with the rest of its title and its date on the next. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the title is measured
    public void formTitleSplitKeepsTheRestOnTheNextPage() {
        StringBuilder title = new StringBuilder("Line 1");
        for (int i = 2; i <= 60; i++) title.append('\n').append("Line ").append(i);
        String json = "{\"id\":\"c006\",\"name\":\"form\",\"header\":{\"version\":\"2\",\"base_id\":\"c006\","
                + "\"logo\":{\"id\":120,\"switchStatus\":false,\"alpha\":\"1\",\"scale\":\"1\",\"url\":\"\"},"
                + "\"items\":[{\"style\":0,\"editType\":2,\"id\":13,\"content\":\"" + title.toString().replace("\n", "\\n") + "\",\"title\":\"Title\","
                + "\"switchStatus\":true,\"userCustom\":false},{\"style\":101,\"editType\":9,\"id\":1000,\"content\":\"2024-05-01\","
                + "\"title\":\"Date\",\"switchStatus\":true,\"userCustom\":false}],\"imageItems\":[],\"form\":{\"list\":[]},"
                + "\"theme\":{\"color\":\"#0273C6\",\"widthScale\":\"1\"}},\"body\":[]}";
        FormPuzzleTheme theme = new FormPuzzleTheme();
        theme.setMContext(RuntimeEnvironment.getApplication());
        A4PageSplitter splitter = new A4PageSplitter(PdfHelper.INSTANCE.adaptTheme(theme));
        splitter.splitPage(WorkReportDataProcessor.INSTANCE.fromJsonString(json));

        StringBuilder shownTitle = new StringBuilder();
        boolean date = false;
        for (JsonModelBaseData page : splitter.getPagesList()) {
            for (Item item : page.getHeader().getItems()) {
                if (item.getId() == 13) shownTitle.append(item.getContent());
                date |= item.getId() == 1000 && item.getContent().equals("2024-05-01");
            }
        }
        assertTrue("pages: " + splitter.getPagesList().size(), splitter.getPagesList().size() > 1);
        assertEquals(title.toString(), shownTitle.toString());
        assertTrue("the date is on a page", date);
    }
}
