/*
 * Holds one day's data for a work group as Gson parses it from JSON: paging markers, member
 * counts, permission flags, the member list with each member's photos and comments, and a team
 * overview. Most fields pair a camelCase key with a snake_case alternate, so either spelling fills
 * the same field. PeopleBean and NewComment are Serializable so that deepClone can copy the whole
 * tree through Java serialization, and NewComment is Parcelable as well. The transient sentence
 * lists are left out of every such copy.
 */
package com.calvelin.xcamera.data.model.bean.workgroup;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.xcamera.ui.workspace.customcomment.CommentItem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

import xhey.com.network.model.BaseResponseData;

public class GroupOneDayData extends BaseResponseData implements Serializable {
    /**
     * Java serialization checks this value when it reads a stream back, and streams written under
     * a different value fail with InvalidClassException. deepClone writes and reads within the
     * same class, so it always sees matching values.
     */
    static final long serialVersionUID = 3L;
    /**
     * Has no annotation, so Gson uses the field name departmentList as its JSON key. The same
     * holds for people, canScore, date and the other unannotated fields.
     */
    public List<String> departmentList;//分组信息
    /**
     * Gson fills this from either "isLastPage" or "is_last_page" and writes it back under
     * "isLastPage". The other fields with alternates follow the same rule.
     */
    @SerializedName(value = "isLastPage", alternate = "is_last_page")
    private boolean is_last_page;
    @SerializedName(value = "peopleNotTakenNum", alternate = "people_not_taken_num")
    private String people_not_taken_num;
    @SerializedName(value = "canViewOthers", alternate = "can_view_others")
    private boolean can_view_others;
    private List<PeopleBean> people;
    @SerializedName(value = "pageEndID", alternate = "page_end_id")
    private String page_end_id;
    /**
     * The counts people_num, people_taken_num and people_not_taken_num are kept as the strings
     * received, so any arithmetic on them needs parsing first. A missing key leaves null.
     */
    @SerializedName(value = "peopleNum", alternate = "people_num")
    private String people_num;
    @SerializedName(value = "groupName", alternate = "group_name")
    private String group_name;
    @SerializedName(value = "pageEndTime", alternate = "page_end_time")
    private String page_end_time;
    @SerializedName(value = "peopleTakenNum", alternate = "people_taken_num")
    private String people_taken_num;
    /**
     * Unlike the count strings, this is a plain int with no snake_case alternate, so only
     * "photoNum" fills it; a missing key leaves 0.
     */
    @SerializedName("photoNum")
    public int photoNum;
    private boolean canScore;
    private boolean canSetFavorite;
    private NewComment newComment;
    @SerializedName(value = "upgradedToMasterAdmin", alternate = "upgraded_to_master_admin")
    private boolean upgraded_to_master_admin;
    @SerializedName(value = "upgradedToAdmin", alternate = "upgraded_to_admin")
    private boolean upgraded_to_admin;
    private boolean canShareOthers;
    private String date;
    @SerializedName(value = "photoDeletedByAdmin", alternate = "photo_deleted_by_admin")
    private boolean photo_deleted_by_admin;

    private boolean isPhotoExist;

    /**
     * Non-null elements must be Serializable for deepClone to succeed. The same holds for texts,
     * photos and comments in PeopleBean.
     */
    private List<GroupProfile> teamOverview; //团队卡片概要

    private boolean isGroupNameChanged;

    public int photoViewPermission;

    public boolean isShowWorkReport() {
        return showWorkReport;
    }

    public void setShowWorkReport(boolean showWorkReport) {
        this.showWorkReport = showWorkReport;
    }

    private boolean showWorkReport;


    public boolean isGroupNameChanged() {
        return isGroupNameChanged;
    }

    public void setGroupNameChanged(boolean groupNameChanged) {
        isGroupNameChanged = groupNameChanged;
    }

    public boolean isPhotoExist() {
        return isPhotoExist;
    }

    public void setPhotoExist(boolean photoExist) {
        isPhotoExist = photoExist;
    }

    public List<GroupProfile> getTeamOverview() {
        return teamOverview;
    }

    public void setTeamOverview(List<GroupProfile> teamOverview) {
        this.teamOverview = teamOverview;
    }

    public boolean isCanSetFavorite() {
        return canSetFavorite;
    }

    public void setCanSetFavorite(boolean canSetFavorite) {
        this.canSetFavorite = canSetFavorite;
    }

    public boolean isCanScore() {
        return canScore;
    }

    public void setCanScore(boolean score) {
        this.canScore = score;
    }

    /**
     * These overrides only read and write the status field inherited from BaseResponseData and add
     * no logic of their own.
     */
    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public void setStatus(int status) {
        this.status = status;
    }

    public String getPage_end_time() {
        return page_end_time;
    }

    public void setPage_end_time(String page_end_time) {
        this.page_end_time = page_end_time;
    }

    public String getPage_end_id() {

        return page_end_id;
    }

    public void setPage_end_id(String page_end_id) {
        this.page_end_id = page_end_id;
    }

    public boolean isIs_last_page() {
        return is_last_page;
    }

    public void setIs_last_page(boolean is_last_page) {
        this.is_last_page = is_last_page;
    }

    public boolean isUpgraded_to_master_admin() {
        return upgraded_to_master_admin;
    }

    public void setUpgraded_to_master_admin(boolean upgraded_to_master_admin) {
        this.upgraded_to_master_admin = upgraded_to_master_admin;
    }

    public boolean isUpgraded_to_admin() {
        return upgraded_to_admin;
    }

    public void setUpgraded_to_admin(boolean upgraded_to_admin) {
        this.upgraded_to_admin = upgraded_to_admin;
    }

    public boolean isPhoto_deleted_by_admin() {
        return photo_deleted_by_admin;
    }

    public void setPhoto_deleted_by_admin(boolean photo_deleted_by_admin) {
        this.photo_deleted_by_admin = photo_deleted_by_admin;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getPeople_num() {
        return people_num;
    }

    public void setPeople_num(String people_num) {
        this.people_num = people_num;
    }

    public String getPeople_taken_num() {
        return people_taken_num;
    }

    public void setPeople_taken_num(String people_taken_num) {
        this.people_taken_num = people_taken_num;
    }

    public String getPeople_not_taken_num() {
        return people_not_taken_num;
    }

    public void setPeople_not_taken_num(String people_not_taken_num) {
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

    public NewComment getNewComment() {
        return newComment;
    }

    public void setNewComment(NewComment newComment) {
        this.newComment = newComment;
    }

    public boolean isCanShareOthers() {
        return canShareOthers;
    }

    public void setCanShareOthers(boolean canShareOthers) {
        this.canShareOthers = canShareOthers;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * One member's entry for the day. It is Serializable so deepClone can copy it, and its texts,
     * photos and comments must also be Serializable when not null; otherwise the whole copy fails
     * and deepClone returns null.
     */
    public static class PeopleBean implements Serializable {

        /**
         * Gson accepts "userID" or "user_id" here. nickname, headimgurl and sourceType have no
         * annotation and use their field names as keys.
         */
        @SerializedName(value = "userID", alternate = "user_id")
        private String user_id;
        @SerializedName(value = "inGroup", alternate = "in_group")
        private boolean in_group;
        private String nickname;
        private String headimgurl;

        //pc端拍摄自定义评论
        private boolean photoRoutePerm;

        @SerializedName(value = "delPerm", alternate = "del_perm")
        private boolean del_perm;
        private TextsBean texts;
        private int sourceType;//1拍摄 2 示例 3 上传 4骑行导入
        private int sourceTypeDetail;

        //自定义评论数据
        @SerializedName(value = "customCommentList")
        private transient List<CommentItem> customCommentList;

        /**
         * 句子列表
         */
        public List<CommentItem> getCustomCommentList() {
            // Null in every copy made by deepClone, because the field is transient and Java
            // serialization skips it. Under Gson's default settings parsing skips it as well,
            // which leaves the setter as its source.
            return customCommentList;
        }

        public void setCustomCommentList(List<CommentItem> customCommentList) {
            this.customCommentList = customCommentList;
        }

        public int getSourceType() {
            return sourceType;
        }

        public int getSourceTypeDetail() {
            return sourceTypeDetail;
        }

        public void setSourceTypeDetail(int sourceTypeDetail) {
            this.sourceTypeDetail = sourceTypeDetail;
        }

        public void setSourceType(int sourceType) {
            this.sourceType = sourceType;
        }

        /**
         * Has no annotation, so Gson fills it only from a key named "isExample"; the getter and
         * setter drop the "is" prefix.
         */
        private boolean isExample;//示例组

        public boolean isExample() {
            return isExample;
        }

        public void setExample(boolean example) {
            isExample = example;
        }

        private List<PhotosBean> photos;
        @SerializedName("photoGroupID")
        private String photoGroupID;
        private List<Comment> comments;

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


        public boolean isDel_perm() {
            return del_perm;
        }

        public void setDel_perm(boolean del_perm) {
            this.del_perm = del_perm;
        }

        public TextsBean getTexts() {
            return texts;
        }

        public void setTexts(TextsBean texts) {
            this.texts = texts;
        }

        public List<PhotosBean> getPhotos() {
            return photos;
        }

        public void setPhotos(List<PhotosBean> photos) {
            this.photos = photos;
        }

        public List<Comment> getComments() {
            return comments;
        }

        public void setComments(List<Comment> comments) {
            this.comments = comments;
        }

        public String getPhotoGroupID() {
            return photoGroupID;
        }

        public void setPhotoGroupID(String photoGroupID) {
            this.photoGroupID = photoGroupID;
        }


        public boolean isPhotoRoutePerm() {
            return photoRoutePerm;
        }

        public void setPhotoRoutePerm(boolean photoRoutePerm) {
            this.photoRoutePerm = photoRoutePerm;
        }


    }

    /**
     * The watermark that a member's photos of the day were taken with, as the other version's
     * {@code PeopleBean} holds it; nothing reads its fields.
     */
    public static class WaterMarkBean implements Serializable {
    }

    /**
     * One item of that watermark, as the other version's {@code PeopleBean} lists them; nothing
     * reads its fields.
     */
    public static class WatermarkItemBean implements Serializable {
    }

    /**
     * New-comment summary holding a flag, the count string num and headimgurl. It is Serializable
     * so it survives deepClone, and Parcelable so it can travel through a Parcel; the two forms
     * are independent of each other.
     */
    public static class NewComment implements Serializable, Parcelable {
        private boolean isFirstDisplay;
        private String num;
        private String headimgurl;

        public NewComment() {
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them: flag byte, num, headimgurl.
         * Reordering one side without the other shifts every later read.
         */
        protected NewComment(Parcel in) {
            isFirstDisplay = in.readByte() != 0;
            num = in.readString();
            headimgurl = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The boolean is stored as one byte, 1 for true and 0 for false, and the reading
            // constructor treats any non-zero byte as true.
            dest.writeByte((byte) (isFirstDisplay ? 1 : 0));
            dest.writeString(num);
            dest.writeString(headimgurl);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android requires this public static CREATOR field to rebuild instances when reading a
         * Parcel.
         */
        public static final Creator<NewComment> CREATOR = new Creator<NewComment>() {
            @Override
            public NewComment createFromParcel(Parcel in) {
                return new NewComment(in);
            }

            @Override
            public NewComment[] newArray(int size) {
                return new NewComment[size];
            }
        };

        /**
         * isFirstDisplay has no setter; it gets its value from JSON parsing, Java deserialization
         * or the parcel constructor.
         */
        public boolean isFirstDisplay() {
            return isFirstDisplay;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public void setHeadimgurl(String headimgurl) {
            this.headimgurl = headimgurl;
        }
    }


    /**
     * Returns an independent copy of this object and everything it reaches. It writes the object
     * to an in-memory byte stream with Java serialization and reads it straight back. Transient
     * fields come back null. Superclass fields such as status carry over only if BaseResponseData
     * is itself Serializable; otherwise its no-argument constructor sets them up again. Returns
     * null on any failure, so callers must check the result.
     */
    public GroupOneDayData deepClone() {
        //将对象写到流里
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try {
            // Writing throws NotSerializableException if any non-null, non-transient object
            // reached from here does not implement Serializable. The catch below turns that into a
            // null result.
            ObjectOutputStream oo = new ObjectOutputStream(bo);
            oo.writeObject(this);
            //从流里读出来
            ByteArrayInputStream bi = new ByteArrayInputStream(bo.toByteArray());
            ObjectInputStream oi = new ObjectInputStream(bi);
            // The cast holds because the stream contains only the object written above.
            return (GroupOneDayData) oi.readObject();
        } catch (Exception e) {
            Logger.INSTANCE.logInfo("GroupOneDayData", "deep clone " + e.getMessage());
        }
        return null;
    }

}
