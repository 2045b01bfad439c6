package com.calvelin.xcamera.ui.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.speechrecognition.SpeechRecognitionBuildConfig;
import com.calvelin.xcamera.FirstLaunchTest;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.dialogs.base.BaseDialog;
import com.calvelin.xcamera.binding.VoiceInputBinding2;
import com.calvelin.xcamera.binding.VoiceInputPanelBaseBinding;
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivity;
import com.calvelin.xcamera.ui.newEdit.WatermarkEditFragment;
import com.calvelin.xcamera.ui.newEdit.WatermarkEditFragmentTest;
import com.calvelin.xcamera.ui.watermark.WatermarkListFragmentTest;
import com.tencent.aai.AAIClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import server.AppServerStandIn;

/** Voice input in the remark's text dialog: held while words are spoken, they go in the field, which the confirmed remark draws on the preview. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class VoiceInputTest {

    private AppServerStandIn server;
    private final AtomicInteger reads = new AtomicInteger();

    @Before
    public void startServer() throws Exception {
        server = AppServerStandIn.start();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(AAIClient.SPOKEN_WORDS);
    }

    @Test
    public void heldVoiceControlPutsTheSpokenWordsInTheRemark() throws Exception {
        // The microphone: a tone, one 20 ms buffer at a time.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                try { Thread.sleep(20); } catch (InterruptedException e) { return 0; }
                for (int i = 0; i < size; i++) buffer[offset + i] = (short) (i % 40 < 20 ? 8000 : -8000);
                reads.incrementAndGet();
                return size;
            }
        });
        PreviewActivity preview = WatermarkListFragmentTest.openSheet(FirstLaunchTest.start());
        WatermarkEditFragment editor = WatermarkListFragmentTest.openEditor(preview, "Full info");
        RecyclerView rows = editor.requireView().findViewById(R.id.rv_edit);
        tap(WatermarkEditFragmentTest.row(rows, "备注").findViewById(R.id.switch_edit));
        BaseDialog dialog = WatermarkEditFragmentTest.find(preview, BaseDialog.class);
        assertNotNull("the remark's text dialog", dialog);
        TextView content = dialog.requireView().findViewById(R.id.contentEdit);
        VoiceInputPanelBaseBinding panel = DataBindingUtil.findBinding(content);
        VoiceInputBinding2 voice = panel.inputMethodView.getBinding();

        content.requestFocus();
        tap(voice.icon);
        assertEquals("按住 说话", voice.statusText.getText().toString());

        // The first press asks for the microphone: the system asks, and the user allows it there.
        long down = touch(voice.statusText, MotionEvent.ACTION_DOWN, 0);
        assertNull(FirstLaunchTest.allowAsked(preview));
        assertEquals(PackageManager.PERMISSION_GRANTED, preview.checkSelfPermission(Manifest.permission.RECORD_AUDIO));
        touch(voice.statusText, MotionEvent.ACTION_UP, down);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Held while the words are spoken (the first press fetches the speech token, then records).
        long mp3 = say(voice, "Gate seven north", preview);
        assertEquals("Gate seven north", content.getText().toString());
        assertTrue("the recording is kept as an MP3", mp3 > 0);
        say(voice, "by the east door", preview);
        assertEquals("Gate seven northby the east door", content.getText().toString());
        say(voice, null, preview);
        assertEquals("nothing said, nothing added", "Gate seven northby the east door", content.getText().toString());

        tap(dialog.requireView().findViewById(R.id.confirm));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(editor.requireView().findViewById(R.id.tv_edit_complete));
        assertEquals("Gate seven northby the east door", WatermarkEditFragmentTest.stored("10", 13).getContent());
        ViewGroup cover = preview.findViewById(R.id.waterMarkLayoutRl);
        waitFor(() -> WatermarkEditFragmentTest.text(cover, "Gate seven northby the east door") != null);
    }

    /** Holds the voice control for 1.5 s while the words are spoken and waits for their recognition; answers the size of the recording's MP3. */
    private long say(VoiceInputBinding2 voice, String words, PreviewActivity preview) throws InterruptedException {
        if (words == null) System.clearProperty(AAIClient.SPOKEN_WORDS);
        else System.setProperty(AAIClient.SPOKEN_WORDS, words);
        int before = reads.get();
        long down = touch(voice.statusText, MotionEvent.ACTION_DOWN, 0);
        waitFor(() -> reads.get() > before + 5);
        assertEquals("松开 识别", voice.statusText.getText().toString());
        touch(voice.statusText, MotionEvent.ACTION_UP, down);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("正在识别...", voice.statusText.getText().toString());
        // The MP3 is made (and the PCM it is made from removed) before the result reaches the
        // screen, whose upload may take the MP3 away: it is read before the screen goes on.
        File folder = new File(SpeechRecognitionBuildConfig.BuilderConfig.getInstance().getCacheDirectory(preview));
        for (int i = 0; i < 500 && folder.list((dir, name) -> name.endsWith(".pcm")).length > 0; i++) Thread.sleep(20);
        File[] mp3 = folder.listFiles((dir, name) -> name.endsWith(".mp3"));
        long size = mp3.length == 0 ? 0 : mp3[0].length();
        waitFor(() -> "按住 说话".equals(voice.statusText.getText().toString()));
        return size;
    }

    /** A finger on the control, down or lifted 1.5 s after it went down; answers when it went down. */
    private static long touch(View control, int action, long down) {
        assertTrue(control.isShown() && control.isEnabled());
        long now = action == MotionEvent.ACTION_DOWN ? SystemClock.uptimeMillis() : down + 1500;
        control.dispatchTouchEvent(MotionEvent.obtain(action == MotionEvent.ACTION_DOWN ? now : down, now, action, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        return now;
    }

    private static void tap(View view) {
        assertTrue(view.isShown() && view.isEnabled() && view.isClickable());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
