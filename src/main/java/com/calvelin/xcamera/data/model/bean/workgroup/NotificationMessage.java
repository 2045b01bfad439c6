package com.calvelin.xcamera.data.model.bean.workgroup;

import java.io.Serializable;
import java.util.List;

/**
 * A message of the group message center: who and which group it is about, its form (template)
 * id, its content (name, subtitle, remarks, image and title/value rows), the action button's name
 * with the page it opens (toview), and its time in seconds as the server writes it.
 */
public class NotificationMessage implements Serializable {
    private String msgID;
    private String msgType;
    private String userID;
    private String timestamp;
    private GroupBean group;
    private FormBean form;
    private ContentBeanX content;
    private ActionBean action;

    public String getMsgID() {
        return msgID;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getUserID() {
        return userID;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public GroupBean getGroup() {
        return group;
    }

    public FormBean getForm() {
        return form;
    }

    public ContentBeanX getContent() {
        return content;
    }

    public ActionBean getAction() {
        return action;
    }

    public static class GroupBean implements Serializable {
        private String name;
        private String color;

        public String getName() {
            return name;
        }

        public String getColor() {
            return color;
        }
    }

    public static class FormBean implements Serializable {
        private String id;
        private String backupId;

        public String getId() {
            return id;
        }

        public String getBackupId() {
            return backupId;
        }
    }

    public static class ContentBeanX implements Serializable {
        private String name;
        private String groupId;
        private String subTitle;
        private String remarks;
        private String imgURL;
        private List<TextsBean> texts;

        public String getName() {
            return name;
        }

        public String getGroupId() {
            return groupId;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public String getRemarks() {
            return remarks;
        }

        public String getImgURL() {
            return imgURL;
        }

        public List<TextsBean> getTexts() {
            return texts;
        }

        /** One title/value row of a message. */
        public static class TextsBean implements Serializable {
            private String title;
            private String value;

            public String getTitle() {
                return title;
            }

            public String getValue() {
                return value;
            }
        }
    }

    public static class ActionBean implements Serializable {
        private String name;
        private ToviewBean toview;

        public String getName() {
            return name;
        }

        public ToviewBean getToview() {
            return toview;
        }

        /** The page a message or profile opens: its type, subtype and the page's arguments. */
        public static class ToviewBean implements Serializable {
            private String type;
            private String subtype;
            private ContentBean content;

            public String getType() {
                return type;
            }

            public String getSubtype() {
                return subtype;
            }

            public ContentBean getContent() {
                return content;
            }

            public static class ContentBean implements Serializable {
                private String groupId;
                private long date;

                public String getGroupId() {
                    return groupId;
                }

                public void setGroupId(String groupId) {
                    this.groupId = groupId;
                }

                public void setDate(long date) {
                    this.date = date;
                }
            }
        }
    }
}
