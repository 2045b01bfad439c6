package com.calvelin.xcamera.puzzle;

import static com.calvelin.xcamera.ServerSession.waitFor;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;

import com.calvelin.xcamera.ServerSession;
import com.calvelin.xcamera.puzzle.PuzzleH5ShareManager.UploadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import server.AppServerStandIn;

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

    /** Photos the user adds while others compress are uploaded with the puzzle shared meanwhile, and one added later is compressed too. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photosAddedDuringCompressionAreUploadedAndLaterOnesCompressed() throws Exception {
        AppServerStandIn server = ServerSession.startServer();
        try {
            AtomicInteger progress = new AtomicInteger();
            AtomicReference<String> shared = new AtomicReference<>();
            PuzzleH5ShareManager manager = new PuzzleH5ShareManager();
            manager.setOnUploadListener(new UploadListener() {
                @Override public void onProgress(float value) { progress.incrementAndGet(); }
                @Override public void onSuccess(String path) { shared.set(path); }
                @Override public void onError(Exception e) {}
            });
            String[] photos = {"IMG_1.jpg", "IMG_2.jpg", "IMG_3.jpg"};
            for (int i = 0; i < photos.length; i++) {
                photos[i] = new File(RuntimeEnvironment.getApplication().getFilesDir(), photos[i]).getPath();
                try (FileOutputStream out = new FileOutputStream(photos[i])) {
                    Bitmap.createBitmap(1600, 1200, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
            }
            manager.compressPaths(Collections.singletonList(photos[0]));
            manager.compressPaths(Collections.singletonList(photos[1]));
            manager.sharePuzzle(WorkReportDataProcessor.INSTANCE.fromJsonString("{\"id\":\"r1\",\"name\":\"report\",\"body\":[{\"id\":260,\"mediaLayout\":2,\"media\":["
                    + "{\"mediaType\":0,\"rotate\":0,\"imageWidth\":300,\"imageHeight\":400,\"src\":\"" + photos[0] + "\"},"
                    + "{\"mediaType\":0,\"rotate\":0,\"imageWidth\":300,\"imageHeight\":400,\"src\":\"" + photos[1] + "\"}]}]}"));
            waitFor("the puzzle is shared", () -> shared.get() != null);
            assertFalse("no photo is left on the phone", new String(server.oss.objects.get("net-cloud/shareJigsaw/configs/" + shared.get()).bytes).contains("IMG_"));

            int before = progress.get();
            manager.compressPaths(Collections.singletonList(photos[2]));
            waitFor("the photo added later is compressed", () -> progress.get() > before);
        } finally {
            server.stop();
        }
    }
}
