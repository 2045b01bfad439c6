/*
 * Holds one baby profile as Serializable public fields: name, birthday, diary, height, weight and
 * text to show. Each on/off setting is stored as an int flag with a boolean getter and setter
 * pair. Getters read a flag as true only when it equals 1, and setters write 1 or 0. The fields
 * can be read or written directly, or through the accessors, and both paths share the same stored
 * values.
 */
package com.calvelin.xcamera.room.entity;

import java.io.Serializable;

public class BabyInfoEntity implements Serializable {

    /**
     * Starts at 0 until a caller sets it through setId or by writing the field directly.
     */
    public int id = 0;

    //宝宝名字
    public String baby_Name;

    //生日
    public String baby_birthday;

    //生日展示内容
    public String baby_birthday_content;

    /**
     * Stored as an int instead of a boolean, and read back through isChecked, which treats only 1
     * as checked.
     */
    public int checked;

    //日记
    public String baby_diary;

    //日记开关
    public int baby_diary_show = 1;

    //身高展示内容
    public String baby_height;

    //身高开关
    public int baby_height_show = 0;

    //体重展示内容
    public String baby_weight;

    //体重开关
    public int baby_weight_show = 0;

    /**
     * Both planet flags default to 1, so a new profile has both turned on until a setter clears
     * them.
     */
    public int planet_chinese_show = 1;

    /**
     * Read through isPlanet_first_show and written through setPlanet_first_show as 1 or 0.
     */
    public int planet_first_show = 1;

    //位置信息开关
    public int location_show = 0;

    /**
     * Plain string with accessors and no logic. It is included in toString.
     */
    public String show_combination_content;

    /**
     * Plain string with accessors. It is the one field that toString does not print.
     */
    public String baby_info_status;

    public String getBaby_Name() {
        return baby_Name;
    }

    public void setBaby_Name(String baby_Name) {
        this.baby_Name = baby_Name;
    }

    public String getBaby_birthday() {
        return baby_birthday;
    }

    public void setBaby_birthday(String baby_birthday) {
        this.baby_birthday = baby_birthday;
    }

    public String getBaby_birthday_content() {
        return baby_birthday_content;
    }

    public void setBaby_birthday_content(String baby_birthday_content) {
        this.baby_birthday_content = baby_birthday_content;
    }

    /**
     * True only for a stored 1. A value such as 2, written straight to the public field, reads as
     * false.
     */
    public boolean isChecked() {
        return checked == 1;
    }

    /**
     * Always stores 1 or 0, so a value set here reads back the same through isChecked.
     */
    public void setChecked(boolean checked) {
        this.checked = checked ? 1 : 0;
    }

    public String getBaby_diary() {
        return baby_diary;
    }

    public void setBaby_diary(String baby_diary) {
        this.baby_diary = baby_diary;
    }

    public String getBaby_height() {
        return baby_height;
    }

    public void setBaby_height(String baby_height) {
        this.baby_height = baby_height;
    }

    public String getBaby_weight() {
        return baby_weight;
    }

    public void setBaby_weight(String baby_weight) {
        this.baby_weight = baby_weight;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * The diary flag starts at 1, so this returns true on a new instance. Height, weight and
     * location start at 0 and return false.
     */
    public boolean isBaby_diary_show() {
        return baby_diary_show == 1;
    }

    public void setBaby_diary_show(boolean baby_diary_show) {
        this.baby_diary_show = baby_diary_show ? 1 : 0;
    }

    public boolean isBaby_height_show() {
        return baby_height_show == 1;
    }

    public void setBaby_height_show(boolean baby_height_show) {
        this.baby_height_show = baby_height_show ? 1 : 0;
    }

    public boolean isBaby_weight_show() {
        return baby_weight_show == 1;
    }

    public void setBaby_weight_show(boolean baby_weight_show) {
        this.baby_weight_show = baby_weight_show ? 1 : 0;
    }

    public boolean isPlanet_chinese_show() {
        return planet_chinese_show == 1;
    }

    public void setPlanet_chinese_show(boolean planet_chinese_show) {
        this.planet_chinese_show = planet_chinese_show ? 1 : 0;
    }

    public boolean isLocation_show() {
        return location_show == 1;
    }

    public void setLocation_show(boolean location_show) {
        this.location_show = location_show ? 1 : 0;
    }

    public boolean isPlanet_first_show() {
        return planet_first_show == 1;
    }

    public void setPlanet_first_show(boolean planet_first_show) {
        this.planet_first_show = planet_first_show ? 1 : 0;
    }

    public String getShow_combination_content() {
        return show_combination_content;
    }

    public void setShow_combination_content(String show_combination_content) {
        this.show_combination_content = show_combination_content;
    }

    public String getBaby_info_status() {
        return baby_info_status;
    }

    public void setBaby_info_status(String baby_info_status) {
        this.baby_info_status = baby_info_status;
    }

    @Override
    public String toString() {
        // Prints the raw int flags, such as baby_diary_show=1, and not their boolean form.
        return "BabyInfoEntity{" +
                "id=" + id +
                ", baby_Name='" + baby_Name + '\'' +
                ", baby_birthday='" + baby_birthday + '\'' +
                ", baby_birthday_content='" + baby_birthday_content + '\'' +
                ", checked=" + checked +
                ", baby_diary='" + baby_diary + '\'' +
                ", baby_diary_show=" + baby_diary_show +
                ", baby_height='" + baby_height + '\'' +
                ", baby_height_show=" + baby_height_show +
                ", baby_weight='" + baby_weight + '\'' +
                ", baby_weight_show=" + baby_weight_show +
                ", planet_chinese_show=" + planet_chinese_show +
                ", planet_first_show=" + planet_first_show +
                ", location_show=" + location_show +
                ", show_combination_content='" + show_combination_content + '\'' +
                '}';
    }
}
