package com.calvelin.xcamera.data.model.bean.workgroup;

import com.calvelin.xcamera.data.model.bean.department.Department;
import com.google.gson.annotations.SerializedName;

import xhey.com.network.model.BaseResponseData;

import java.io.Serializable;
import java.util.List;

/**
 * A member's photos in a group, a page of days at a time, with the member's name, head image,
 * phone number, role and departments, the viewer's rights, and where the next page starts.
 * status is the server's answer code (-1 login failed, -3 and -9 no longer in the group, -12 not
 * allowed; photoViewPermission 2 then means only the member's departments may look). Cached whole,
 * so Serializable.
 */
public class UserPhotos extends BaseResponseData implements Serializable {
    private String nickname;
    private String headimgurl;
    private String phoneNumber;
    private int groupRole;
    private List<List<Department>> departmentList;
    @SerializedName(value = "inGroup", alternate = "in_group")
    private boolean in_group;
    @SerializedName(value = "delPerm", alternate = "del_perm")
    private boolean del_perm;
    private boolean canScore;
    private int photoViewPermission;
    @SerializedName(value = "isLastPage", alternate = "is_last_page")
    private boolean is_last_page;
    @SerializedName(value = "pageEndTime", alternate = "page_end_time")
    private String page_end_time;
    @SerializedName(value = "pageEndID", alternate = "page_end_id")
    private String page_end_id;
    private List<ListBean> list;

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public int getGroupRole() {
        return groupRole;
    }

    public List<List<Department>> getDepartmentList() {
        return departmentList;
    }

    public boolean isIn_group() {
        return in_group;
    }

    public boolean isDel_perm() {
        return del_perm;
    }

    public boolean getCanScore() {
        return canScore;
    }

    public int getPhotoViewPermission() {
        return photoViewPermission;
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

    public List<ListBean> getList() {
        return list;
    }

    /** One day of the member's photos: the date, how many, and the photos. */
    public static class ListBean implements Serializable {
        private String date;
        private String num;
        private List<PhotosBean> photos;

        public String getDate() {
            return date;
        }

        public String getNum() {
            return num;
        }

        public List<PhotosBean> getPhotos() {
            return photos;
        }
    }
}
