// Stand-in for ViewAnimator (com.github.florent37.viewanimator), not served by a registry:
// callbacks at the start and end of an animation.
package com.github.florent37.viewanimator;

public interface AnimationListener {
    interface Start {
        void onStart();
    }

    interface Stop {
        void onStop();
    }
}
