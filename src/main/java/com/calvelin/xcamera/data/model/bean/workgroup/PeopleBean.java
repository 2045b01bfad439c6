/*
 * A serializable holder for one person's entry in a work group: photos, texts, comments, watermark
 * data, customer-visit details and permission flags. Its methods are plain getters and setters
 * with no logic, and some fields are public and read directly. Gson fills it from JSON; several
 * fields carry @SerializedName with an alternate name, so either camelCase or snake_case keys land
 * in the same field. Because customCommentList is transient, it has to be set in code after
 * parsing or deserialization.
 */
package com.calvelin.xcamera.data.model.bean.workgroup;

import com.google.gson.annotations.SerializedName;
import com.calvelin.xcamera.ui.workspace.customcomment.CommentItem;

import java.io.Serializable;
import java.util.List;

public class PeopleBean implements Serializable {

    private List<PhotosBean> photos;
    private TextsBean texts;
    private int sourceType;
    private int sourceTypeDetail;
    /**
     * Gson writes this field as userID and reads either userID or user_id; in_group and del_perm
     * below work the same way, so both naming styles fill the same fields.
     */
    @SerializedName(value = "userID", alternate = "user_id")
    private String user_id;
    @SerializedName(value = "inGroup", alternate = "in_group")
    private boolean in_group; //是否在组内
    private String nickname; //昵称
    private String headimgurl; // 头像
    @SerializedName(value = "delPerm", alternate = "del_perm")
    private boolean del_perm; //是否能删除

    public List<LabelModel> getCustomerLabels() {
        return customerLabels;
    }

    public void setCustomerLabels(List<LabelModel> customerLabels) {
        this.customerLabels = customerLabels;
    }

    public List<LabelModel> customerLabels;

    public int getVisitState() {
        return visitState;
    }

    public void setVisitState(int visitState) {
        this.visitState = visitState;
    }

    /**
     * Meant to hold one of VISIT_CANCEL (0), VISIT_ING (1) or VISIT_END (2), declared below;
     * setVisitState stores any int without checking.
     */
    private int visitState; //拜访状态

    public String getCustomerID() {
        return customerID;
    }

    public void setCustomerID(String customerID) {
        this.customerID = customerID;
    }

    public int getCustomerIndex() {
        return customerIndex;
    }

    public void setCustomerIndex(int customerIndex) {
        this.customerIndex = customerIndex;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getAggID() {
        return aggID;
    }

    public void setAggID(String aggID) {
        this.aggID = aggID;
    }

    private String customerID; //对接的客户ID

    private int customerIndex; //客户第几次去的

    private String customerName; //客户名字

    @SerializedName("photoGroupID")
    private String photoGroupID; // 分组 id

    private boolean isExample; // 是否是示例数据
    /**
     * Transient, so Java serialization leaves it out, and Gson's default exclusion of transient
     * fields skips it despite the annotation; after parsing or deserializing it is null until
     * setCustomCommentList is called.
     */
    @SerializedName("customCommentList")
    private transient List<CommentItem> customCommentList;
    private List<Comment> comments;
    private boolean photoRoutePerm;


    private String aggID; // 聚合id

    private int visitDuration; //拜访时长

    public int getVisitDuration() {
        return visitDuration;
    }

    public void setVisitDuration(int visitDuration) {
        this.visitDuration = visitDuration;
    }

    private GroupOneDayData.WaterMarkBean watermark;

    public GroupOneDayData.WaterMarkBean getWatermark() {
        return watermark;
    }

    public void setWatermark(GroupOneDayData.WaterMarkBean watermark) {
        this.watermark = watermark;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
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

    /**
     * Values for visitState; 0 is also the default of an unset int, so a person whose JSON has no
     * visitState reads as VISIT_CANCEL.
     */
    public static final int VISIT_CANCEL = 0; //拜访取消
    public static final int VISIT_ING = 1; // 拜访中
    public static final int VISIT_END = 2; //拜访结束


    public List<GroupOneDayData.WatermarkItemBean> getWatermarkItems() {
        return watermarkItems;
    }

    public void setWatermarkItems(List<GroupOneDayData.WatermarkItemBean> watermarkItems) {
        this.watermarkItems = watermarkItems;
    }

    private List<GroupOneDayData.WatermarkItemBean> watermarkItems;
    public boolean isCanShowLabelDetail() {
        return canShowLabelDetail;
    }

    public void setCanShowLabelDetail(boolean canShowLabelDetail) {
        this.canShowLabelDetail = canShowLabelDetail;
    }

    public boolean canShowLabelDetail;
    /**
     * Public flag with no accessor; its JSON key is isAggRemind, and it stays false when that key
     * is absent.
     */
    public boolean isAggRemind;


    public boolean isExample() {
        return isExample;
    }

    /**
     * Named setExample to pair with isExample(); Gson binds the isExample field directly and uses
     * neither method.
     */
    public void setExample(boolean example) {
        isExample = example;
    }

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

    public List<CommentItem> getCustomCommentList() {
        return customCommentList;
    }

    public void setCustomCommentList(List<CommentItem> customCommentList) {
        this.customCommentList = customCommentList;
    }

    public boolean isPhotoRoutePerm() {
        return photoRoutePerm;
    }

    public void setPhotoRoutePerm(boolean photoRoutePerm) {
        this.photoRoutePerm = photoRoutePerm;
    }

}
