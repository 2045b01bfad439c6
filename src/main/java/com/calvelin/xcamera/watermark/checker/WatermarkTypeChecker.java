package com.calvelin.xcamera.watermark.checker;

import java.util.Arrays;
import java.util.List;

/**
 * What a watermark base allows, by its base id.
 */
public final class WatermarkTypeChecker {

    /** The bases with a custom-item list: 10 (full), 34, 52, 54, 55 and 56. */
    private static final List<String> CUSTOM_ITEM_BASES = Arrays.asList("10", "34", "52", "54", "55", "56");

    private WatermarkTypeChecker() {
    }

    /** Whether items of the user's own can be added to a watermark of this base. */
    public static boolean canAddCustomItem(String baseId) {
        return CUSTOM_ITEM_BASES.contains(baseId);
    }
}
