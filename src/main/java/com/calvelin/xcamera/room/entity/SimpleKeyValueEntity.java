/*
 * Holds a key and value pair of strings with an int id that defaults to 0.
 */
package com.calvelin.xcamera.room.entity;

public class SimpleKeyValueEntity {

    public int id = 0;

    public String key;

    public String value;


    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
