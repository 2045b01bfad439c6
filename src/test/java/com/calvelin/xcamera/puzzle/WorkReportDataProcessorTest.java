package com.calvelin.xcamera.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calvelin.xcamera.puzzle.model.ImageItem;
import com.calvelin.xcamera.puzzle.model.JsonModelBaseData;
import com.calvelin.xcamera.puzzle.model.Media;
import com.calvelin.xcamera.puzzle.model.TextItem;
import com.calvelin.xcamera.puzzle.model.WorkReportHeaderModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WorkReportDataProcessorTest {

    /** A work report saved as text and read back keeps its title, its texts and its photos with their captions, in order. */
    @Test
    public void savedReportReadsBackWithItsPhotosAndTexts() {
        String json = "{\"id\":\"r1\",\"name\":\"report\",\"header\":{\"version\":\"2\",\"base_id\":\"c002\","
                + "\"logo\":{\"id\":120,\"switchStatus\":false,\"alpha\":\"1\",\"scale\":\"1\",\"url\":\"\"},"
                + "\"items\":[{\"style\":0,\"editType\":2,\"id\":13,\"content\":\"Site inspection\",\"title\":\"Title\","
                + "\"switchStatus\":true,\"userCustom\":false}],\"imageItems\":[],"
                + "\"theme\":{\"color\":\"#D0021B\",\"widthScale\":\"1.0\"}},"
                + "\"body\":[{\"id\":160,\"type\":1,\"title\":{\"data\":\"Roof\"}},"
                + "{\"id\":160,\"type\":4,\"title\":{\"data\":\"Before and after\"}},"
                + "{\"id\":260,\"mediaLayout\":2,\"betterLayoutSwitch\":false,\"media\":["
                + "{\"comment\":\"north side\",\"mediaType\":0,\"rotate\":0,\"imageWidth\":300,\"imageHeight\":400,\"sourceType\":2,\"src\":\"/p/a.jpg\",\"aspectRatio\":0.75},"
                + "{\"comment\":\"\",\"mediaType\":0,\"rotate\":90,\"imageWidth\":400,\"imageHeight\":300,\"sourceType\":2,\"src\":\"/p/b.jpg\",\"aspectRatio\":1.5}]}]}";

        String saved = WorkReportDataProcessor.INSTANCE.serialize(WorkReportDataProcessor.INSTANCE.fromJsonString(json));
        JsonModelBaseData report = WorkReportDataProcessor.INSTANCE.fromJsonString(saved);

        assertEquals("Site inspection", new WorkReportHeaderModel(report.getHeader()).title());
        assertEquals(3, report.getBody().size());
        TextItem heading = (TextItem) report.getBody().get(0);
        assertEquals(1, heading.getType());
        assertEquals("Roof", heading.getTitle().getData());
        TextItem caption = (TextItem) report.getBody().get(1);
        assertEquals(4, caption.getType());
        assertEquals("Before and after", caption.getTitle().getData());
        ImageItem photos = (ImageItem) report.getBody().get(2);
        assertEquals(2, photos.getMediaLayout());
        assertEquals(2, photos.getMedia().size());
        Media first = photos.getMedia().get(0);
        assertEquals("/p/a.jpg", first.getSrc());
        assertEquals("north side", first.getComment());
        Media second = photos.getMedia().get(1);
        assertEquals("/p/b.jpg", second.getSrc());
        assertEquals(90, second.getRotate());
        assertEquals(1.5f, second.getAspectRatio(), 0.001f);
        assertTrue(second.getComment().isEmpty());
    }

    /** A heading saved without content after a text row with content reads back without that content. */
    @Test
    public void headingWithoutContentDoesNotTakeTheRowBeforeIt() {
        String json = "{\"id\":\"r2\",\"name\":\"report\",\"body\":["
                + "{\"id\":160,\"type\":2,\"title\":{\"data\":\"Roof\"},\"content\":{\"data\":\"Leaks at the north side\"}},"
                + "{\"id\":160,\"type\":1,\"title\":{\"data\":\"Walls\"}}]}";

        JsonModelBaseData report = WorkReportDataProcessor.INSTANCE.fromJsonString(json);

        TextItem heading = (TextItem) report.getBody().get(1);
        assertEquals("Walls", heading.getTitle().getData());
        assertNull(heading.getContent());
    }
}
