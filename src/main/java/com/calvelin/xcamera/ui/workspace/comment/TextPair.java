/*
 * Holder of two strings set at construction, exposed through getters with no setters.
 */
package com.calvelin.xcamera.ui.workspace.comment;

public class TextPair {
    private String first;
    private String second;

    public String getFirst() {
        return first;
    }

    public TextPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public String getSecond() {
        return second;
    }
}
