/*
 * Holds a list of results, each with a source and a list of labels made of name, type and
 * confidence strings; both nested classes are non-static inner classes.
 */
package com.calvelin.xcamera.data.model.bean;

import java.util.List;

public class UploadPicDetailInfo {
    public List<ResultList> result_list;

    public class ResultList {
        public String source;
        public List<PicItemInfo> label_list;

        public class PicItemInfo {
            public String label_name;
            public String label_type;
            public String label_confd;
        }
    }
}
