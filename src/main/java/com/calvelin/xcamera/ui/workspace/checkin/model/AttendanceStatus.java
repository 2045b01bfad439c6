/*
 * A response that carries one rule object, filled by Gson from the SerializedName keys and passed
 * between Android components as a Parcelable. When parceled, the status and msg fields inherited
 * from BaseResponseData are written first, then the rule as a nested Parcelable. RuleBean in turn
 * writes its ints, strings and lists, including a typed list of TimeRulesBean. A Parcel stores no
 * field names, so every read path must take the values in exactly the order the matching
 * writeToParcel puts them.
 */
package com.calvelin.xcamera.ui.workspace.checkin.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import xhey.com.network.model.BaseResponseData;
import xhey.com.network.model.IRequestObject;

public class AttendanceStatus extends BaseResponseData implements Parcelable {

    @SerializedName("rule")
    public RuleBean rule;

    /**
     * The rule object; it is Parcelable for passing between components and also implements
     * IRequestObject.
     */
    public static class RuleBean implements Parcelable, IRequestObject {
        @SerializedName("ruleTitle")
        public String ruleTitle;
        @SerializedName("attendanceType")
        public int attendanceType;
        @SerializedName("minDuration")
        public int minDuration;
        @SerializedName("isUpdate")
        public int isUpdate;
        @SerializedName("onworkEffectiveStart")
        public int onworkEffectiveStart;
        @SerializedName("offworkEffectiveEnd")
        public int offworkEffectiveEnd;
        @SerializedName("attendanceMemberTitle")
        public String attendanceMemberTitle;
        @SerializedName("timeRules")
        public List<TimeRulesBean> timeRules;
        @SerializedName("ruleChunkID")
        public String ruleChunkID;
        @SerializedName("statisticsType")
        public int statisticsType;
        @SerializedName("workDays")
        public List<Integer> workDays;
        @SerializedName("statutoryHoliday")
        public int statutoryHoliday;
        @SerializedName("attendanceDepartmentIDs")
        public List<String> attendanceDepartmentIDs;
        @SerializedName("attendanceUserIDs")
        public List<String> attendanceUserIDs;
        @SerializedName("timeRulesTitle")
        public String timeRulesTitle;
        @SerializedName("attendanceDepartmentNames")
        public List<String> attendanceDepartmentNames;
        @SerializedName("attendanceUserNames")
        public List<String> attendanceUserNames;

        /**
         * Lists print through their own toString, so timeRules shows each TimeRulesBean's own text
         * form.
         */
        @Override
        public String toString() {
            return "RuleBean{" +
                    "ruleTitle='" + ruleTitle + '\'' +
                    ", attendanceType=" + attendanceType +
                    ", minDuration=" + minDuration +
                    ", isUpdate=" + isUpdate +
                    ", onworkEffectiveStart=" + onworkEffectiveStart +
                    ", offworkEffectiveEnd=" + offworkEffectiveEnd +
                    ", attendanceMemberTitle='" + attendanceMemberTitle + '\'' +
                    ", timeRules=" + timeRules +
                    ", ruleChunkID='" + ruleChunkID + '\'' +
                    ", statisticsType=" + statisticsType +
                    ", workDays=" + workDays +
                    ", statutoryHoliday=" + statutoryHoliday +
                    ", attendanceDepartmentIDs=" + attendanceDepartmentIDs +
                    ", attendanceUserIDs=" + attendanceUserIDs +
                    ", timeRulesTitle=" + timeRulesTitle +
                    ",attendanceDepartmentNames=" + attendanceDepartmentNames +
                    ",attendanceUserNames=" + attendanceUserNames +
                    '}';
        }

        /**
         * Leaves every reference null and every int zero.
         */
        public RuleBean() {
        }

        /**
         * Reads the 17 fields in the same order writeToParcel writes them; a mismatch in position
         * shifts every later value.
         */
        protected RuleBean(Parcel in) {
            this.ruleTitle = in.readString();
            this.attendanceType = in.readInt();
            this.minDuration = in.readInt();
            this.isUpdate = in.readInt();
            this.onworkEffectiveStart = in.readInt();
            this.offworkEffectiveEnd = in.readInt();
            this.attendanceMemberTitle = in.readString();
            // createTypedArrayList builds each element with TimeRulesBean.CREATOR and returns null
            // when a null list was written.
            this.timeRules = in.createTypedArrayList(TimeRulesBean.CREATOR);
            this.ruleChunkID = in.readString();
            this.statisticsType = in.readInt();
            // readList fills a list it is given rather than creating one, so an empty list is made
            // first; a null list written on the other side therefore comes back empty here, not
            // null.
            this.workDays = new ArrayList<>();
            in.readList(this.workDays, Integer.class.getClassLoader());
            this.statutoryHoliday = in.readInt();
            // createStringArrayList returns null when a null list was written, so these lists
            // round-trip null as null.
            this.attendanceDepartmentIDs = in.createStringArrayList();
            this.attendanceUserIDs = in.createStringArrayList();
            this.timeRulesTitle = in.readString();
            this.attendanceDepartmentNames = in.createStringArrayList();
            this.attendanceUserNames = in.createStringArrayList();
        }

        /**
         * The Parcelable framework looks up this static field to rebuild RuleBean objects,
         * including when the outer object calls readParcelable.
         */
        public static final Creator<RuleBean> CREATOR = new Creator<RuleBean>() {
            @Override
            public RuleBean createFromParcel(Parcel in) {
                return new RuleBean(in);
            }

            @Override
            public RuleBean[] newArray(int size) {
                return new RuleBean[size];
            }
        };

        /**
         * Zero means the parcel holds no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Repeats the constructor's reads into an existing instance; any field added to
         * writeToParcel has to be added here and in the constructor at the same position.
         */
        public void readFromParcel(Parcel in) {
            this.ruleTitle = in.readString();
            this.attendanceType = in.readInt();
            this.minDuration = in.readInt();
            this.isUpdate = in.readInt();
            this.onworkEffectiveStart = in.readInt();
            this.offworkEffectiveEnd = in.readInt();
            this.attendanceMemberTitle = in.readString();
            this.timeRules = in.createTypedArrayList(TimeRulesBean.CREATOR);
            this.ruleChunkID = in.readString();
            this.statisticsType = in.readInt();
            this.workDays = new ArrayList<>();
            in.readList(this.workDays, Integer.class.getClassLoader());
            this.statutoryHoliday = in.readInt();
            this.attendanceDepartmentIDs = in.createStringArrayList();
            this.attendanceUserIDs = in.createStringArrayList();
            this.timeRulesTitle = in.readString();
            this.attendanceDepartmentNames = in.createStringArrayList();
            this.attendanceUserNames = in.createStringArrayList();

        }

        /**
         * The order of these writes defines the parcel layout that both the constructor and
         * readFromParcel follow.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.ruleTitle);
            dest.writeInt(this.attendanceType);
            dest.writeInt(this.minDuration);
            dest.writeInt(this.isUpdate);
            dest.writeInt(this.onworkEffectiveStart);
            dest.writeInt(this.offworkEffectiveEnd);
            dest.writeString(this.attendanceMemberTitle);
            // writeTypedList writes each element's fields without its class name, which is why the
            // reader must name TimeRulesBean.CREATOR itself.
            dest.writeTypedList(this.timeRules);
            dest.writeString(this.ruleChunkID);
            dest.writeInt(this.statisticsType);
            // writeList tags each Integer with its type, and readList needs a class loader to read
            // those tagged values back.
            dest.writeList(this.workDays);
            dest.writeInt(this.statutoryHoliday);
            dest.writeStringList(this.attendanceDepartmentIDs);
            dest.writeStringList(this.attendanceUserIDs);
            dest.writeString(this.timeRulesTitle);
            dest.writeStringList(this.attendanceDepartmentNames);
            dest.writeStringList(this.attendanceUserNames);
        }
    }

    /**
     * One time rule with a start, an end and a count, parceled as three ints.
     */
    public static class TimeRulesBean implements Parcelable {
        /**
         * startTime and endTime start at -1 rather than 0 whenever the no-arg constructor runs and
         * nothing assigns them.
         */
        @SerializedName("startTime")
        public int startTime = -1;
        @SerializedName("endTime")
        public int endTime = -1;
        @SerializedName("num")
        public int num;

        public TimeRulesBean() {
        }

        /**
         * Reads the three ints in the order writeToParcel writes them.
         */
        protected TimeRulesBean(Parcel in) {
            this.startTime = in.readInt();
            this.endTime = in.readInt();
            this.num = in.readInt();
        }

        @Override
        public String toString() {
            return "TimeRulesBean{" +
                    "startTime=" + startTime +
                    ", endTime=" + endTime +
                    ", num=" + num +
                    '}';
        }

        public static final Creator<TimeRulesBean> CREATOR = new Creator<TimeRulesBean>() {
            @Override
            public TimeRulesBean createFromParcel(Parcel in) {
                return new TimeRulesBean(in);
            }

            @Override
            public TimeRulesBean[] newArray(int size) {
                return new TimeRulesBean[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order startTime, endTime, num must match the Parcel constructor.
            dest.writeInt(this.startTime);
            dest.writeInt(this.endTime);
            dest.writeInt(this.num);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    public AttendanceStatus() {
    }

    /**
     * status and msg are inherited from BaseResponseData and are read before the rule, matching
     * writeToParcel.
     */
    protected AttendanceStatus(Parcel in) {
        this.status = in.readInt();
        this.msg = in.readString();
        // readParcelable reads the class name stored by writeParcelable, finds RuleBean.CREATOR
        // through this class loader, and returns null if a null rule was written.
        this.rule = in.readParcelable(RuleBean.class.getClassLoader());
    }

    public static final Creator<AttendanceStatus> CREATOR = new Creator<AttendanceStatus>() {
        @Override
        public AttendanceStatus createFromParcel(Parcel in) {
            return new AttendanceStatus(in);
        }

        @Override
        public AttendanceStatus[] newArray(int size) {
            return new AttendanceStatus[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.status);
        dest.writeString(this.msg);
        // writeParcelable stores the class name and then calls the rule's writeToParcel; a null
        // rule is written as a null marker.
        dest.writeParcelable(this.rule, flags);
    }
}
