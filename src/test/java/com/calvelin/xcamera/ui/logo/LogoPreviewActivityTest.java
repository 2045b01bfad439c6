package com.calvelin.xcamera.ui.logo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent;
import com.calvelin.xcamera.ui.beauty.seekbar.widget.IndicatorSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The logo preview's transparency sheet: the user sets the logo 30% see-through and saves, and
 * the watermark content's logo and the shown logo take that transparency.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoPreviewActivityTest {

    @Test
    public void savedTransparencyGoesIntoTheLogo() throws Exception {
        File logoFile = new File(RuntimeEnvironment.getApplication().getCacheDir(), "logo.png");
        Bitmap red = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(logoFile)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        WatermarkContent content = new WatermarkContent();
        content.setId("10");
        content.setBase_id("10");
        content.setName("工程记录");
        content.setVersion("1");
        content.setLogo(new WatermarkContent.LogoBean());
        content.getLogo().setUrl(logoFile.getPath());
        content.getLogo().setSwitchStatus(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LogoPreviewActivity.class)
                .putExtra("waterMarkContent", content)
                .putExtra("_select_logo_path", logoFile.getPath());
        LogoPreviewActivity activity = Robolectric.buildActivity(LogoPreviewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The user taps the menu's transparency item.
        RecyclerView menu = activity.findViewById(R.id.rvLogoMenu);
        View transparency = null;
        for (int i = 0; i < menu.getAdapter().getItemCount() && transparency == null; i++) {
            menu.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View item = menu.findViewHolderForAdapterPosition(i).itemView;
            if ("透明度".contentEquals(((TextView) item.findViewById(R.id.tvLogoMenu)).getText())) {
                transparency = item;
            }
        }
        assertNotNull("the menu's transparency item", transparency);
        transparency.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // In the sheet, the bar goes to 30% transparency, and the user saves.
        Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("BottomSheetLogoMenu")).requireDialog();
        ((IndicatorSeekBar) dialog.findViewById(R.id.seekBarTransparent)).setProgress(30f);
        dialog.findViewById(R.id.logoSetMenuSave).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse("the sheet closes on save", dialog.isShowing());
        assertEquals("the content's logo alpha", 0.7f, Float.parseFloat(activity.getWatermarkContent().getLogo().getAlpha()), 0.001f);
        assertEquals("the shown logo's alpha", 0.7f, activity.findViewById(R.id.ivLogoPreview).getAlpha(), 0.001f);
    }
}
