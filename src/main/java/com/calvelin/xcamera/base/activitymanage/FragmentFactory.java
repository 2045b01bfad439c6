/*
 * Lists the screens GeneralActivity can host, with each constant building a new fragment instance.
 * It maps integer codes back to constants, so a screen choice can travel inside an Intent as an
 * int.
 */
package com.calvelin.xcamera.base.activitymanage;

import androidx.fragment.app.Fragment;

import com.calvelin.xcamera.ui.localpreview.LocalPicPreviewFragment;
import com.calvelin.xcamera.ui.webview.WebViewFragment;
import com.calvelin.xcamera.ui.welcome.WelcomeFragment;

import xhey.com.common.enums.CodeEnum;
import xhey.com.common.enums.CodeEnumMap;

public enum FragmentFactory implements CodeEnum {
    WELCOME {
        @Override
        public Fragment newInstance() {
            return new WelcomeFragment();
        }
    },


    VIDEO_PLAYER {
        @Override public Fragment newInstance() { return new LocalPicPreviewFragment();
        }
    },


    WEB_VIEW {
        @Override
        public Fragment newInstance() {
            return new WebViewFragment();
        }
    };

    private static final CodeEnumMap<FragmentFactory> MAP = new CodeEnumMap<>(FragmentFactory.class);

    public static FragmentFactory of(int code) {
        return MAP.get(code);
    }

    public abstract Fragment newInstance();

    /**
     * The code is the ordinal, so WELCOME is 0 and WEB_VIEW is 2. Reordering or inserting
     * constants changes the codes of the constants that follow.
     */
    @Override
    public int code() {
        return ordinal();
    }
}
