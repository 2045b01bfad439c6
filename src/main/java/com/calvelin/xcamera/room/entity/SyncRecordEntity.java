/*
 * Tracks one sync item by name and path, with a status code, a timestamp and a retry count, all as
 * public fields.
 */
package com.calvelin.xcamera.room.entity;

public class SyncRecordEntity {
    public int id = 0;

    public String name;

    public int status;

    public long timestamp;

    public String path;

    public int retryCount;

}
