/*
 * Copies each place from a location response that carries group-location data into a new
 * GroupLocationItem, keeping list order, and returns the new list.
 */
package com.calvelin.xcamera.util.location;

import com.calvelin.xcamera.data.model.bean.accurate.GroupLocationItem;
import com.calvelin.xcamera.data.model.bean.accurate.LocationInfoData;
import com.calvelin.xcamera.data.model.bean.accurate.PlaceItem;

import java.util.ArrayList;

/**
 * 集团位置数据转换工具类 用于将 LocationInfoData 中的 PlaceItem 转换为 GroupLocationItem
 */
public class GroupLocationConverter {

    /**
     * 从 LocationInfoData 中提取有 groupLocation 的地点数据并转换
     */
    public static ArrayList<GroupLocationItem> convertToGroupLocations(LocationInfoData locationInfo) {
        // The result is never null: a missing address list or no matching places yields an empty
        // list, though locationInfo itself must not be null.
        ArrayList<GroupLocationItem> groupLocations = new ArrayList<>();

        if (locationInfo.getAddressList() != null) {
            for (PlaceItem placeItem : locationInfo.getAddressList()) {
                // 只处理有 groupLocation 数据的项
                if (placeItem.getGroupLocation() != null) {
                    // Arguments follow the constructor's order: address, distance, group location,
                    // name, special tip.
                    GroupLocationItem groupItem = new GroupLocationItem(
                            placeItem.getAddress(),
                            placeItem.getDistance(),
                            placeItem.getGroupLocation(),
                            placeItem.getName(),
                            placeItem.getSpecialTip());
                    groupLocations.add(groupItem);
                }
            }
        }

        return groupLocations;
    }
}
