package com.calvelin.xcamera.ui.workspace.sites.ui.choosesite;

import com.calvelin.xcamera.ui.workspace.sites.ui.site.Action;

/**
 * Maps {@link Action} ordinals to switch case indices.
 */
public final class ActionSwitchMap {
    /**
     * Indexed by Action ordinal. ADD maps to 1, REMOVE to 2, and any other action stays 0.
     */
    public static final int[] ACTION_CASES = new int[Action.values().length];

    static {
        ACTION_CASES[Action.ADD.ordinal()] = 1;
        ACTION_CASES[Action.REMOVE.ordinal()] = 2;
    }
}
