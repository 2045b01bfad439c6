package com.calvelin.xcamera.binding;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;

import androidx.databinding.DataBindingUtil;

import com.calvelin.xcamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The preview's top menu binding: each icon field holds the view of its own id.
 */
@RunWith(RobolectricTestRunner.class)
public class TopMenuLayoutBindingTest {

    @Test
    public void eachIconFieldHoldsItsOwnView() {
        TopMenuBinding binding = DataBindingUtil.inflate(LayoutInflater.from(RuntimeEnvironment.getApplication()),
            R.layout.view_preview_title_normal, null, false);
        assertEquals(R.id.menuIv, binding.menuIcon.getId());
        assertEquals(R.id.aivUpdateRed, binding.updateRedIcon.getId());
        assertEquals(R.id.flashIv, binding.flashIcon.getId());
        assertEquals(R.id.linkIv, binding.linkIcon.getId());
    }
}
