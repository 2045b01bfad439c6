/*
 * Holds only a package-private enum naming four kinds of edit item.
 */
package com.calvelin.android.framework.bean;

public class WaterMarkEditModel {

    //类型
    enum Type {
        CheckBox, Text, Icon, IconText;
    }
}
