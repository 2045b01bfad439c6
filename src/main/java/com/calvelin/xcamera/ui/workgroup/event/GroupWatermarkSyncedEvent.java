package com.calvelin.xcamera.ui.workgroup.event;

/**
 * Event posted when the groups' watermark info has been fetched and stored.
 */
public class GroupWatermarkSyncedEvent {
}
