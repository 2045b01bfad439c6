package com.calvelin.xcamera.ui.workspace.checkin.model;

import static org.junit.Assert.assertEquals;

import com.calvelin.xcamera.ui.widget.BarData;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The daily attendance page turns the server's photos-per-hour reply into one bar chart per member.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoStatisticsChartTest {

    private static PhotoStatisticsData reply(String distributions, int maxPhotoNumber) {
        String json = "{\"pageCond\":\"\",\"maxPhotoNumber\":" + maxPhotoNumber
                + ",\"hourlyPhotoDistribution\":[" + distributions + "]}";
        return new Gson().fromJson(json, PhotoStatisticsData.class);
    }

    private static String member(String id, int start, int end, String hours) {
        return "{\"userID\":\"" + id + "\",\"nickname\":\"n" + id + "\",\"headimgurl\":\"\","
                + "\"startTime\":" + start + ",\"endTime\":" + end + ",\"totalPhotoNumber\":7,"
                + "\"hours\":[" + hours + "]}";
    }

    private static List<String> names(PhotoStatisticsOnePerson person) {
        List<String> names = new ArrayList<>();
        for (BarData bar : person.getChartData().getChartList()) {
            names.add(bar.getXAxisText());
        }
        return names;
    }

    private static List<Boolean> labelled(PhotoStatisticsOnePerson person) {
        List<Boolean> shown = new ArrayList<>();
        for (BarData bar : person.getChartData().getChartList()) {
            shown.add(bar.isHighlighted());
        }
        return shown;
    }

    @Test
    public void eachMemberGetsAnHourlyChartWithTheViewerFirst() {
        PhotoStatisticsData data = reply(
                member("u1", 8, 11, "{\"hour\":8,\"photoNumber\":3},{\"hour\":10,\"photoNumber\":23}") + ","
                        + member("u2", 9, 9, "{\"hour\":9,\"photoNumber\":1}"), 23);

        List<PhotoStatisticsOnePerson> charts = PhotoStatisticsOnePersonKtKt.convertPhotoStatisticsList("u2", data);

        assertEquals(Arrays.asList("u2", "u1"), Arrays.asList(charts.get(0).getUserID(), charts.get(1).getUserID()));
        PhotoStatisticsOnePerson first = charts.get(1);
        assertEquals(Arrays.asList("0", "15张", "30张"), first.getChartData().getYAxisTextList());
        assertEquals(Arrays.asList("8时", "9时", "10时", "11时"), names(first));
        List<BarData> bars = first.getChartData().getChartList();
        assertEquals("3", bars.get(0).getValue());
        assertEquals("0", bars.get(1).getValue());
        assertEquals(23 / 30f, bars.get(2).getRatio(), 1e-6);
        assertEquals(Arrays.asList(true, true, true, true), labelled(first));
    }

    @Test
    public void longerDaysLabelEverySecondThirdOrFourthHour() {
        PhotoStatisticsData data = reply(member("a", 6, 18, "") + "," + member("b", 0, 20, "") + ","
                + member("c", 0, 24, ""), 10);

        List<PhotoStatisticsOnePerson> charts = PhotoStatisticsOnePersonKtKt.convertPhotoStatisticsList("", data);

        assertEquals(Arrays.asList(true, false, true), labelled(charts.get(0)).subList(0, 3));
        assertEquals(Arrays.asList(true, false, false, true), labelled(charts.get(1)).subList(0, 4));
        assertEquals(Arrays.asList(true, false, false, false, true), labelled(charts.get(2)).subList(0, 5));
        assertEquals(Arrays.asList("0", "10张", "20张"), charts.get(0).getChartData().getYAxisTextList());
    }

    @Test
    public void hoursPastMidnightKeepCountingFromOne() {
        PhotoStatisticsData data = reply(member("a", 22, 26, ""), 5);

        List<PhotoStatisticsOnePerson> charts = PhotoStatisticsOnePersonKtKt.convertPhotoStatisticsList("a", data);

        assertEquals(Arrays.asList("22时", "23时", "24时", "1时", "2时"), names(charts.get(0)));
    }
}
