package com.calvelin.xcamera.ui.update;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProgressResponseBodyTest {

    private static Response download(int size) {
        return new Response.Builder()
                .request(new Request.Builder().url("http://localhost/todayCamera.apk").build())
                .protocol(Protocol.HTTP_1_1)
                .code(200)
                .message("OK")
                .body(ResponseBody.create(MediaType.parse("application/octet-stream"), new byte[size]))
                .build();
    }

    // The buffered source pulls 8 KiB at a time, so a body of 100 such pulls moves 1% a pull.
    private static final int PULL = 8192;

    @Test
    public void theUpdateDownloadReportsEachPercentOnceAsTheApkStreams() throws Exception {
        List<Integer> percents = new ArrayList<>();
        BufferedSource source = new ProgressResponseBody(download(100 * PULL), percents::add).source();
        Buffer sink = new Buffer();
        while (source.read(sink, PULL) != -1) {
            sink.clear();
        }
        assertEquals(100, percents.size());
        for (int i = 0; i < 100; i++) {
            assertEquals(Integer.valueOf(i + 1), percents.get(i));
        }
    }

    @Test
    public void aPullBelowOnePercentReportsNothingUntilThePercentIsReached() throws Exception {
        List<Integer> percents = new ArrayList<>();
        BufferedSource source = new ProgressResponseBody(download(200 * PULL), percents::add).source();
        Buffer sink = new Buffer();
        source.read(sink, PULL);
        assertEquals(0, percents.size());
        source.read(sink, PULL);
        assertEquals(1, percents.size());
        assertEquals(Integer.valueOf(1), percents.get(0));
    }

    @Test
    public void aSmallUpdateMovingSeveralPercentAPullStillReachesOneHundred() throws Exception {
        List<Integer> percents = new ArrayList<>();
        BufferedSource source = new ProgressResponseBody(download(25 * PULL), percents::add).source();
        Buffer sink = new Buffer();
        while (source.read(sink, PULL) != -1) {
            sink.clear();
        }
        assertEquals(25, percents.size());
        assertEquals(Integer.valueOf(100), percents.get(24));
    }
}
