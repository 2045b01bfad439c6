// Stand-in for ViewAnimator (com.github.florent37.viewanimator), not served by a registry: entry
// point of the fluent view animations, which android.animation runs.
package com.github.florent37.viewanimator;

import android.view.View;

public class ViewAnimator {
    public static AnimationBuilder animate(View... views) {
        return new AnimationBuilder(views);
    }
}
