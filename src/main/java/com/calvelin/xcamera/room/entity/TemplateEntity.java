/*
 * Holds a template's id, type, content and a status that starts at 0.
 */
package com.calvelin.xcamera.room.entity;

public class TemplateEntity {

    public String templateId;

    public int type;

    public String content;

    public int status = 0;
}
