/*
 * Records a recently used watermark with its title, path, group, last-used time, use count and
 * status. String fields default to empty strings. Two enums tag how the entry was reached: FromWay
 * can combine two tags into one, and FromType only carries an index.
 */
package com.calvelin.xcamera.room.entity;

public class UseRecentWaterMarkEntity {

    public int id = 0;

    //标题
    public String title = "";

    //路径
    public String path = "";

    //分组id
    public String groupId = "";

    //最近一次使用时间
    public long lastUsedTime = 0;

    //使用次数
    public int useCount = 0;

    //状态
    public int status = 0;


    public enum FromWay {
        NORMAL(1),
        EDIT(2),
        BOTH(3);

        public int index;

        FromWay(int index) {
            this.index = index;
        }

        /**
         * Maps 2 to EDIT and 3 to BOTH. Every other value, including 1, 0 and negatives, falls
         * back to NORMAL.
         */
        public static FromWay index(int index) {
            if (index == 2) {
                return EDIT;
            } else if (index == 3) {
                return BOTH;
            } else {
                return NORMAL;
            }
        }

        /**
         * Returns BOTH if either side is BOTH or the two differ, and otherwise the shared value.
         * For example, NORMAL with EDIT gives BOTH, and EDIT with EDIT gives EDIT. With a null
         * argument, two nulls give null and a null paired with a value gives BOTH.
         */
        public static FromWay merge(FromWay from1, FromWay from2) {
            if (from1 == BOTH || from2 == BOTH) {
                return BOTH;
            } else if (from1 == from2) {
                return from1;
            }
            return BOTH;
        }
    }

    /**
     * Unlike FromWay, this enum has no lookup from index back to a constant.
     */
    public enum FromType {
        NORMAL(1),
        GROUP(2),
        RECENT(3);
        public int index;

        FromType(int index) {
            this.index = index;
        }
    }

}
