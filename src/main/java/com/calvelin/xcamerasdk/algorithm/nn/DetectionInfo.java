package com.calvelin.xcamerasdk.algorithm.nn;

/**
 * One object found by SteelDetect.detect. Nothing reads its members yet.
 */
public class DetectionInfo {
}
