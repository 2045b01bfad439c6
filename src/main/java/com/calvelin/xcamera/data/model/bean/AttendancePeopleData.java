/*
 * Gson-mapped, Serializable model of an attendance summary: a time, a status, head counts, a
 * view-permission flag and a list of per-person entries. Each @SerializedName gives the JSON key,
 * which differs from the Java field name, so fields can be renamed freely but the annotation
 * values must match the payload.
 */
package com.calvelin.xcamera.data.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AttendancePeopleData implements Serializable {
    /**
     * Kept as the raw JSON string; no date parsing happens here.
     */
    @SerializedName("time")
    private String time;
    @SerializedName("status")
    private int status;
    /**
     * The three counts come from peopleNum, peopleTakenNum and peopleNotTakenNum; a missing key
     * leaves the int at 0.
     */
    @SerializedName("peopleNum")
    private int people_num;
    @SerializedName("peopleTakenNum")
    private int people_taken_num;
    @SerializedName("peopleNotTakenNum")
    private int people_not_taken_num;
    /**
     * Read through isCan_view_others; a missing key means false.
     */
    @SerializedName("canViewOthers")
    private boolean can_view_others;
    /**
     * Null rather than empty when the key is missing, so callers of getPeople must check.
     */
    @SerializedName("people")
    private List<PeopleBean> people;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPeople_num() {
        return people_num;
    }

    public void setPeople_num(int people_num) {
        this.people_num = people_num;
    }

    public int getPeople_taken_num() {
        return people_taken_num;
    }

    public void setPeople_taken_num(int people_taken_num) {
        this.people_taken_num = people_taken_num;
    }

    public int getPeople_not_taken_num() {
        return people_not_taken_num;
    }

    public void setPeople_not_taken_num(int people_not_taken_num) {
        this.people_not_taken_num = people_not_taken_num;
    }

    public boolean isCan_view_others() {
        return can_view_others;
    }

    public void setCan_view_others(boolean can_view_others) {
        this.can_view_others = can_view_others;
    }

    public List<PeopleBean> getPeople() {
        return people;
    }

    public void setPeople(List<PeopleBean> people) {
        this.people = people;
    }

    /**
     * One person's entry in the people list; it is Serializable too, so the whole object graph can
     * go through Java serialization as long as the list implementations can.
     */
    public static class PeopleBean implements Serializable {
        @SerializedName("userID")
        private String user_id;
        @SerializedName("inGroup")
        private boolean in_group;
        @SerializedName("nickname")
        private String nickname;
        @SerializedName("headimgurl")
        private String headimgurl;
        /**
         * Photo count comes from photoNum; the hours below stay an unparsed string.
         */
        @SerializedName("photoNum")
        private int photo_num;
        @SerializedName("workHours")
        private String work_hours;
        /**
         * Each time is a raw string, and the list is null when workTimes is absent.
         */
        @SerializedName("workTimes")
        private List<String> work_times;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public boolean isIn_group() {
            return in_group;
        }

        public void setIn_group(boolean in_group) {
            this.in_group = in_group;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public void setHeadimgurl(String headimgurl) {
            this.headimgurl = headimgurl;
        }

        public int getPhoto_num() {
            return photo_num;
        }

        public void setPhoto_num(int photo_num) {
            this.photo_num = photo_num;
        }

        public String getWork_hours() {
            return work_hours;
        }

        public void setWork_hours(String work_hours) {
            this.work_hours = work_hours;
        }

        public List<String> getWork_times() {
            return work_times;
        }

        public void setWork_times(List<String> work_times) {
            this.work_times = work_times;
        }
    }

}
