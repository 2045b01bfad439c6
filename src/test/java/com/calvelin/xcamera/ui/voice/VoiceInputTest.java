package com.calvelin.xcamera.ui.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.xcamera.FirstLaunchTest;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.dialogs.base.BaseDialog;
import com.calvelin.xcamera.binding.VoiceInputBinding2;
import com.calvelin.xcamera.binding.VoiceInputPanelBaseBinding;
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivity;
import com.calvelin.xcamera.ui.newEdit.WatermarkEditFragment;
import com.calvelin.xcamera.ui.newEdit.WatermarkEditFragmentTest;
import com.calvelin.xcamera.ui.watermark.WatermarkListFragmentTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import server.AppServerStandIn;

/** Voice input in a watermark item's text dialog: held, it records; the speech service's stand-in answers that it is unavailable. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class VoiceInputTest {

    private AppServerStandIn server;

    @Before
    public void startServer() throws Exception {
        server = AppServerStandIn.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void heldVoiceControlRecordsAndTheUnavailableServiceEndsTheRecognition() throws Exception {
        // The microphone: a tone, one 20 ms buffer at a time.
        AtomicInteger reads = new AtomicInteger();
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
        WatermarkEditFragmentTest.row(rows, "备注").findViewById(R.id.switch_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BaseDialog dialog = WatermarkEditFragmentTest.find(preview, BaseDialog.class);
        assertNotNull("the remark's text dialog", dialog);
        TextView content = dialog.requireView().findViewById(R.id.contentEdit);
        VoiceInputPanelBaseBinding panel = DataBindingUtil.findBinding(content);
        VoiceInputBinding2 voice = panel.inputMethodView.getBinding();

        content.requestFocus();
        voice.icon.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, voice.statusText.getVisibility());
        assertEquals("按住 说话", voice.statusText.getText().toString());

        // The first press asks for the microphone: the system asks, and the user allows it there.
        long down = SystemClock.uptimeMillis();
        voice.statusText.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(FirstLaunchTest.allowAsked(preview));
        assertEquals(PackageManager.PERMISSION_GRANTED, preview.checkSelfPermission(Manifest.permission.RECORD_AUDIO));
        voice.statusText.dispatchTouchEvent(MotionEvent.obtain(down, down + 500, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Held down again: the press fetches the speech token from the server, then records.
        down = SystemClock.uptimeMillis();
        voice.statusText.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        waitFor(() -> reads.get() > 5);
        assertEquals("the wave shows while recording", View.VISIBLE, panel.stateView.getVisibility());
        assertEquals("松开 识别", voice.statusText.getText().toString());

        voice.statusText.dispatchTouchEvent(MotionEvent.obtain(down, down + 1500, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("正在识别...", voice.statusText.getText().toString());
        waitFor(() -> !panel.inputMethodView.isEnabled());
        int recorded = reads.get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("the recognition is no longer shown as running", View.GONE, panel.transformView.getVisibility());
        assertFalse("the voice control is off after the failure", panel.inputMethodView.isEnabled());
        assertEquals("no text is put in", "", content.getText().toString());
        Thread.sleep(100);
        assertEquals("the microphone is closed", recorded, reads.get());
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
