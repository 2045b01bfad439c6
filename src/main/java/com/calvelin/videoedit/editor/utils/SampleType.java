/*
 * Tags a media sample or track as either video or audio.
 */
package com.calvelin.videoedit.editor.utils;

public enum SampleType {
    VIDEO,
    AUDIO
}
