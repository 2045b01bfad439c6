/*
 * A plain serializable record of one work group: its ids, name, invite id, member count, color,
 * the user's role, a red-tip count and a group-watermark flag. It exposes public fields alongside
 * getters and setters and has no logic.
 */
package com.calvelin.xcamera.room.entity;

import java.io.Serializable;

public class WorkGroupEntity implements Serializable {

    public static final int USE_ALL = 0;
    public static final int USE_SELF = 1;

    public int id = 0;
    /**
     * group_id is the only private field, so it can be reached only through getGroup_id and
     * setGroup_id; the others are also public.
     */
    private String group_id;
    public String group_name;
    public String invite_id;
    public int people_number;
    public String group_color;
    public int group_role;
    public int red_tip;
    /**
     * Starts at 0 and, unlike the other fields, has no accessor, so it is read and written
     * directly.
     */
    public int onlyGroupWatermark = 0;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getInvite_id() {
        return invite_id;
    }

    public void setInvite_id(String invite_id) {
        this.invite_id = invite_id;
    }

    public int getPeople_number() {
        return people_number;
    }

    public void setPeople_number(int people_number) {
        this.people_number = people_number;
    }

    public String getGroup_color() {
        return group_color;
    }

    public void setGroup_color(String group_color) {
        this.group_color = group_color;
    }

    public int getGroup_role() {
        return group_role;
    }

    public void setGroup_role(int group_role) {
        this.group_role = group_role;
    }

    public int getRed_tip() {
        return red_tip;
    }

    public void setRed_tip(int red_tip) {
        this.red_tip = red_tip;
    }
}
