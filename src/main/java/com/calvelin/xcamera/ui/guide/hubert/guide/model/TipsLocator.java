package com.calvelin.xcamera.ui.guide.hubert.guide.model;

/**
 * Where a highlight's tips are placed; each highlight hands out its own.
 */
public interface TipsLocator {
}
