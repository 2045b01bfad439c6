package com.calvelin.xcamera.puzzle;

import static com.calvelin.xcamera.ServerSession.waitFor;

import com.calvelin.xcamera.puzzle.PuzzleH5ShareManager.UploadListener;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PuzzleH5ShareManagerTest {

    /** A photo that failed to compress (it is no longer on the phone) is compressed again when the user taps share again. */
    @Test
    public void shareAfterAFailedCompressionTriesAgain() {
        String photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "IMG_gone.jpg").getPath();
        AtomicInteger failures = new AtomicInteger();
        PuzzleH5ShareManager manager = new PuzzleH5ShareManager();
        manager.setOnUploadListener(new UploadListener() {
            @Override public void onProgress(float progress) {}
            @Override public void onSuccess(String path) {}
            @Override public void onError(Exception e) { failures.incrementAndGet(); }
        });
        manager.compressPaths(Collections.singletonList(photo));
        waitFor("the first compression fails", () -> failures.get() == 1);

        manager.sharePuzzle(WorkReportDataProcessor.INSTANCE.fromJsonString("{\"id\":\"r1\",\"name\":\"report\",\"body\":[{\"id\":260,"
                + "\"mediaLayout\":2,\"media\":[{\"mediaType\":0,\"rotate\":0,\"imageWidth\":300,\"imageHeight\":400,\"src\":\"" + photo + "\"}]}]}"));
        waitFor("the retry compresses the photo again", () -> failures.get() == 2);
    }
}
