/*
 * Mutable holder of a diary text, a type-name string and six show/hide flags, exposed through
 * plain getters and setters with no validation.
 */
package com.calvelin.xcamera.data.model.bean;

public class BabyInfoStatus {

    /**
     * Null until setBaby_diary is called.
     */
    private String baby_diary;

    /**
     * Defaults for a new instance: diary, planet_chinese and planet_first start shown, while
     * height, weight and location start hidden.
     */
    private boolean baby_diary_show = true;
    private boolean baby_height_show = false;
    private boolean baby_weight_show = false;
    private boolean planet_chinese_show = true;
    private boolean location_show = false;
    /**
     * Null until setWaterTypeName is called.
     */
    private String waterTypeName;
    private boolean planet_first_show = true;

    public boolean isBaby_diary_show() {
        return baby_diary_show;
    }

    public void setBaby_diary_show(boolean baby_diary_show) {
        this.baby_diary_show = baby_diary_show;
    }

    public boolean isBaby_height_show() {
        return baby_height_show;
    }

    public void setBaby_height_show(boolean baby_height_show) {
        this.baby_height_show = baby_height_show;
    }

    public boolean isBaby_weight_show() {
        return baby_weight_show;
    }

    public void setBaby_weight_show(boolean baby_weight_show) {
        this.baby_weight_show = baby_weight_show;
    }

    public boolean isPlanet_chinese_show() {
        return planet_chinese_show;
    }

    public void setPlanet_chinese_show(boolean planet_chinese_show) {
        this.planet_chinese_show = planet_chinese_show;
    }

    public boolean isLocation_show() {
        return location_show;
    }

    public void setLocation_show(boolean location_show) {
        this.location_show = location_show;
    }

    public String getWaterTypeName() {
        return waterTypeName;
    }

    public void setWaterTypeName(String waterTypeName) {
        this.waterTypeName = waterTypeName;
    }

    public boolean isPlanet_first_show() {
        return planet_first_show;
    }

    public void setPlanet_first_show(boolean planet_first_show) {
        this.planet_first_show = planet_first_show;
    }

    public String getBaby_diary() {
        return baby_diary;
    }

    public void setBaby_diary(String baby_diary) {
        this.baby_diary = baby_diary;
    }
}
