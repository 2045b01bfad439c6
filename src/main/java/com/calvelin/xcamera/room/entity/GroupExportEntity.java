/*
 * Models a group export reply that Gson reads from JSON. It holds a group id and a nested task
 * result with the export result code, URL and file name. Each value is read-only through getters.
 */
package com.calvelin.xcamera.room.entity;

import com.google.gson.annotations.SerializedName;

public class GroupExportEntity {

    @SerializedName("groupId")
    private String groupId;

    @SerializedName("task")
    private TaskResult task;

    public String getGroupId() {
        return groupId;
    }

    public TaskResult getTask() {
        return task;
    }

    /**
     * Static nested type, so Gson can build it without an outer GroupExportEntity instance.
     */
    public static class TaskResult {
        /**
         * If the key is missing from the JSON, Gson leaves this at 0 and the string fields at
         * null.
         */
        @SerializedName("exportResult")
        private int exportResult;

        @SerializedName("exportURL")
        private String exportUrl;

        @SerializedName("fileName")
        private String fileName;

        public int getExportResult() {
            return exportResult;
        }

        public String getExportUrl() {
            return exportUrl;
        }

        public String getFileName() {
            return fileName;
        }
    }
}
