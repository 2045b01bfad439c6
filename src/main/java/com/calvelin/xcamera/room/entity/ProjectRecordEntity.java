/*
 * Stores one project item as a key and content pair, with a creation time, a note and a record id.
 * Two records are equal when their key and content match, whatever their id, time or note.
 */
package com.calvelin.xcamera.room.entity;

import java.util.Objects;

public class ProjectRecordEntity {

    public int recordId = 0;

    public String itemKey;

    public String itemContent;

    public long time;

    public String note;

    /**
     * Sets time to the current wall-clock milliseconds. setTime can override it afterwards.
     */
    public ProjectRecordEntity(String key, String content) {
        this.itemContent = content;
        this.itemKey = key;
        this.time = System.currentTimeMillis();
    }

    public String getItemContent() {
        return itemContent;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact classes, so a subclass instance never equals a ProjectRecordEntity.
        if (o == null || getClass() != o.getClass()) return false;
        ProjectRecordEntity projectRecordEntity = (ProjectRecordEntity) o;
        // Objects.equals treats two nulls as equal, so records with null key and content can match
        // each other.
        return Objects.equals(itemKey, projectRecordEntity.itemKey) && Objects.equals(itemContent, projectRecordEntity.itemContent);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, which keeps HashSet and HashMap lookups
        // consistent.
        return Objects.hash(itemKey, itemContent);
    }

    @Override
    public String toString() {
        // Leaves out note.
        return "ProjectRecordEntity{" +
                "id=" + recordId +
                ", item_key='" + itemKey + '\'' +
                ", item_content='" + itemContent + '\'' +
                ", time=" + time +
                '}';
    }
}
