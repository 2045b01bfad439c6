/*
 * Hosts a single fragment, chosen by a FragmentFactory code carried in the launching Intent, plus
 * an optional bundle that becomes the fragment's arguments. The static helpers build that Intent.
 * onCreate decodes it, creates the fragment and places it in the container, finishing at once if
 * the code is absent or does not resolve. A later intent delivered to the same instance passes its
 * bundle to the fragment when the fragment implements ArgumentsReceiver. Back presses and activity
 * results are also routed to the fragment.
 */
package com.calvelin.xcamera.base.activitymanage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.xcamera.binding.MainContentBinding;
import com.calvelin.xcamera.base.mvvm.activity.BindingActivity;
import com.calvelin.xcamera.ui.thirdpart.LoginPhoneManager;
import com.calvelin.xcamera.ui.webview.WebViewFragment;

import xhey.com.common.utils.CommonUtils;
import xhey.com.share.R;

public class GeneralActivity extends BindingActivity<MainContentBinding> {
    /**
     * Intent extra keys: the first holds the factory code as an int, the second the optional
     * Bundle passed to the fragment.
     */
    public static final String FRAGMENT_CODE = "fragmentSrc.code";
    public static final String FRAGMENT_BUNDLE = "fragmentSrc.bundle";

    /**
     * Key that onCreate looks up in the argument bundle, defaulting to an empty string.
     */
    public static final String ACTIVITY_TITLE = "activity.title";

    /**
     * Set by onCreate; stays null when onCreate finishes early because the code is missing or
     * unknown.
     */
    private Fragment currentFragment;

    public static void startFragment(Context context, FragmentFactory factory) {
        startFragment(context, factory, null);
    }

    public static void startFragment(Context context, FragmentFactory factory, Bundle bundle) {
        Intent intent = buildIntent(context, factory, bundle);
        context.startActivity(intent);
    }

    public static void startFragmentForResult(Activity context, FragmentFactory factory, Bundle bundle, int requestCode) {
        Intent intent = buildIntent(context, factory, bundle);
        context.startActivityForResult(intent, requestCode);
    }

    public static Intent createToViewIntent(Context context, FragmentFactory factory, Bundle bundle) {
        return buildIntent(context, factory, bundle);
    }

    private static Intent buildIntent(Context context, FragmentFactory factory, Bundle bundle) {
        Intent intent = new Intent(context, GeneralActivity.class);
        // A non-Activity context has no task to join, so the new-task flag is needed to start an
        // activity from it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(FRAGMENT_CODE, factory.code());
        // With a null bundle no extra is written, and onCreate then leaves the fragment without
        // arguments.
        if (bundle != null) {
            intent.putExtra(FRAGMENT_BUNDLE, bundle);
        }

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 marks a missing code extra; real codes are ordinals, so they are never negative.
        int fragmentCode = getIntent().getIntExtra(FRAGMENT_CODE, -1);
        if (fragmentCode == -1) {
            finish();
            return;
        }

        FragmentFactory factory = FragmentFactory.of(fragmentCode);

        if (factory == null) {
            finish();
            return;
        }

        Bundle bundle = getIntent().getBundleExtra(FRAGMENT_BUNDLE);
        currentFragment = factory.newInstance();

        if (bundle != null) {
            currentFragment.setArguments(bundle);
        }

        // This runs on every onCreate, including recreation, so a fresh fragment replaces any
        // restored one. It is not added to the back stack.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, currentFragment).commit();

        if (bundle != null) {
            String title = bundle.getString(ACTIVITY_TITLE, "");
            if (!TextUtils.isEmpty(title)) {
            }

        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Only the bundle is forwarded; a different fragment code in the new intent is ignored,
        // and fragments that are not ArgumentsReceivers get nothing.
        Bundle bundle = intent.getBundleExtra(FRAGMENT_BUNDLE);
        if (bundle != null && currentFragment != null) {
            if (currentFragment instanceof ArgumentsReceiver) {
                ((ArgumentsReceiver) currentFragment).onNewArguments(bundle);
            }
        }
    }

    @Override
    protected int initJoinGroupViewModel() {
        return com.calvelin.xcamera.R.layout.activity_contain_fragment;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides any soft keyboard the fragment left open as the activity goes away.
        CommonUtils.KeyboardUtil.hideKeyboard(this);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The Up button behaves like Back so the fragment can intercept it. Both branches report
        // the item to the analytics helper after handling it.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            SensorsDataAutoTrackHelper.trackMenuItem(this, item);
            return true;
        }

        boolean result = super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return result;

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The phone-login manager sees each result first, then the hosted fragment does.
        LoginPhoneManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
        currentFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {

        boolean handled;

        // Reads the fragment actually in the container rather than the currentFragment field.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);


        handled = isBackHandledByFragment(fragment);

        if (handled) {
            return;
        }

        super.onBackPressed();
    }

    private boolean isBackHandledByFragment(Fragment fragment) {
        // Only a WebViewFragment can consume Back, when onCancel returns true. Otherwise default
        // Back runs, and with no back stack this finishes the activity.
        if (fragment instanceof WebViewFragment) {
            return ((WebViewFragment) fragment).onCancel();
        }
        return false;
    }
}
