/*
 * Shows a closable intro card for a group, with its name and color taken from the GROUP_NAME and
 * GROUP_COLOR intent extras. The name appears twice: once in a tinted tip whose text passes
 * through a length filter, and once in full. The close icon and the OK button each finish the
 * activity and report the click to Sensors analytics. Any throwable during setup finishes the
 * activity and logs the error instead of crashing.
 */
package com.calvelin.xcamera.ui.workgroup;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.binding.IntroductionLayoutBinding;
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity;
import com.calvelin.xcamera.util.textfilter.ChineseCharWeightFilter;

public class WechatLoginIntroActivity extends BaseActivity {
    private AppCompatTextView groupNameTip;
    private AppCompatTextView groupNameView;
    private AppCompatTextView okButton;

    private String groupName;
    private String groupColor;//#FFFFFF

    /**
     * These are the intent extra keys. Callers put the name and a color string that
     * Color.parseColor accepts under them.
     */
    public static String GROUP_NAME = "_group_name";
    public static String GROUP_COLOR = "_group_color";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The whole setup is guarded. A missing view, a background that is not a GradientDrawable,
        // or any other throwable ends in the outer catch.
        try {
            super.onCreate(savedInstanceState);

            IntroductionLayoutBinding introductionLayoutBinding =
                    DataBindingUtil.setContentView(this, R.layout.activity_wechat_login_intro);

            groupNameTip = findViewById(R.id.tvGroupNameTip);
            groupNameView = findViewById(R.id.tvGroupName);
            okButton = findViewById(R.id.tvIntroductionOk);

            groupName = getIntent().getStringExtra(GROUP_NAME);
            groupColor = getIntent().getStringExtra(GROUP_COLOR);

            // The cast expects the tip's layout background to be a GradientDrawable, whose color
            // is then set directly to tint the tip.
            GradientDrawable background = (GradientDrawable) groupNameTip.getBackground();
            // An empty or absent color keeps the layout's own color. An unparseable one, such as
            // "FFFFFF" without the leading #, throws inside parseColor and is swallowed by the
            // inner catch, with the same result.
            if (!TextUtils.isEmpty(groupColor)) {
                try {
                    background.setColor(Color.parseColor(groupColor));
                } catch (Exception ignore) {
                }
            }

            introductionLayoutBinding.closeIcon.setOnClickListener(this::onCloseClick);

            //set filter
            ChineseCharWeightFilter filter = new ChineseCharWeightFilter(4);
            // The filter is set before setText because TextView runs its input filters on text
            // given to setText. Only the tip shows the filtered name; groupNameView has no filter
            // and shows it whole.
            groupNameTip.setFilters(new InputFilter[]{filter});

            //set name
            groupNameTip.setText(groupName);
            groupNameView.setText(groupName);

            //set okButton
            okButton.setOnClickListener(this::onOkClick);
        } catch (Throwable throwable) {
            // Finishing comes first so the user is not left on a half-built screen; the error is
            // then logged under the activity's tag.
            this.finish();
            Logger.INSTANCE.logError("WechatLoginIntroActivity", "WechatLoginIntroActivity exception", throwable);
        }

    }

    private void onCloseClick(View view) {
        finish();
        // The click is reported after finish has been requested; the view is still attached at
        // that point.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onOkClick(View view) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    /**
     * Android calls this overload only for activities declared to persist across reboots. It
     * guards super.onCreate in the same way as the other overload.
     */
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        try {
            super.onCreate(savedInstanceState, persistentState);
        } catch (Throwable e) {
            this.finish();
            Logger.INSTANCE.logError("WechatLoginIntroActivity", "WechatLoginIntroActivity exception", e);
        }

    }
}
