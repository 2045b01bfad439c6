/*
 * Wraps an inner, non-static TextHolder class, whose text can only be read through getText.
 */
package com.calvelin.xcamera.room.entity;

public class TextHolderEntity {

    public class TextHolder {
        private String text;

        public String getText() {
            return text;
        }
    }
}
