package com.calvelin.xcamera.data.model.bean.workgroup;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One member's days in a group, a page at a time: the member's name, head image and rights, the
 * days (each as the group day view lists a member), and where the next page starts. status is the
 * server's answer code (-1 login failed, -3 and -9 no longer in the group, -12 not allowed).
 * Serializable, so the member's day page keeps its first page in the cache.
 */
public class UserOneDayData implements Serializable {
    private int status;
    private String nickname;
    private String headimgurl;
    @SerializedName(value = "inGroup", alternate = "in_group")
    private boolean in_group;
    @SerializedName(value = "delPerm", alternate = "del_perm")
    private boolean del_perm;
    private boolean canScore;
    @SerializedName(value = "isLastPage", alternate = "is_last_page")
    private boolean is_last_page;
    @SerializedName(value = "pageEndTime", alternate = "page_end_time")
    private String page_end_time;
    @SerializedName(value = "pageEndID", alternate = "page_end_id")
    private String page_end_id;
    private List<GroupOneDayData.PeopleBean> list;

    public int getStatus() {
        return status;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public boolean isIn_group() {
        return in_group;
    }

    public boolean isDel_perm() {
        return del_perm;
    }

    public boolean isCanScore() {
        return canScore;
    }

    public boolean isIs_last_page() {
        return is_last_page;
    }

    public String getPage_end_time() {
        return page_end_time;
    }

    public String getPage_end_id() {
        return page_end_id;
    }

    public List<GroupOneDayData.PeopleBean> getList() {
        return list;
    }
}
