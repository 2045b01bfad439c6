package com.calvelin.xcamera.data.model.bean.workgroup;

import java.util.List;

/**
 * A group's VIP state: whether it is VIP, the time left as the server words it, and the VIP items
 * (type 1 is HD photo sync) with whether each is on.
 */
public class VipStatus {
    public int status;
    public boolean isVip;
    public String remainingTime;
    public List<ItemsBean> items;

    public boolean isVip() {
        return isVip;
    }

    public static class ItemsBean {
        public int type;
        public int enable;
    }
}
