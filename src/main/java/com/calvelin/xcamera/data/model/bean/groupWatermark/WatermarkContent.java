/*
 * Holds one group watermark as a tree of Gson-mapped beans. The top level carries the watermark's
 * ids, name, times, group and version. Under it sit a ThemeBean for colours and scales, a LogoBean
 * with an optional LogoTemplateBean, a list of ItemsBean rows each with an optional ContentEdit,
 * and a TakeExampleBean. Each Parcelable class writes its fields in a fixed order and reads them
 * back in that same order through its Parcel constructor and CREATOR. clone builds separate copies
 * of the theme, logo and items, while copyFrom shares the source's objects.
 * hasUnfilledRequiredField asks each item whether it is switched on, required by its ContentEdit
 * and still empty.
 */
package com.calvelin.xcamera.data.model.bean.groupWatermark;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.xcamera.watermark.IWatermarkNames;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class WatermarkContent implements Parcelable {

  /**
   * 编辑类型：无
   */
  public static int EDIT_TYPE_NONE = 0;
  /**
   * 编辑类型：仅编辑标题
   */
  public static int EDIT_TYPE_ONLY_TITLE = 1;
  /**
   * 编辑类型：仅编辑内容
   */
  public static int EDIT_TYPE_ONLY_CONTENT = 2;
  /**
   * 编辑类型：同时编辑标题与内容
   */
  public static int EDIT_TYPE_BOTH = 3;
  /**
   * 编辑类型：地址
   */
  public static int EDIT_TYPE_ADDRESS = 4;

  @Expose private String id;

  @Expose private String base_id;

  @Expose private String name;

  @Expose private ThemeBean theme;
  @Expose private String update_time;
  @Expose private String createTime;
  /**
   * Starts as "" rather than null. hasUnfilledRequiredField treats "" and null alike and reports
   * no unfilled field for either.
   */
  @Expose private String groupId = "";

  @Expose private LogoBean logo;

  @Expose private List<ItemsBean> items;
  /**
   * The photo example of a check-in watermark: its switch and its parts (a picture, the photo
   * requirement). It is not written to the Parcel; clone shares it.
   */
  @Expose private TakeExampleBean takeExampleBean;
  /**
   * Defaults that stay in place until Gson or a setter replaces them: version is the string "0"
   * and watermarkType is 1.
   */
  @Expose private String version = "0";
  @Expose private int watermarkType = 1;

  /**
   * Because used and usedTime take part in equals and hashCode, two clones of one watermark stop
   * being equal once only one of them is marked used or given a different usedTime.
   */
  private boolean used = false;

  private long usedTime = 0L;

  public WatermarkContent() {
  }

  /**
   * Reads the nine values writeToParcel writes, in the same order; a change on either side must be
   * mirrored on the other, or every later read is shifted. Fields outside those nine keep their
   * declared defaults, so watermarkType comes back as 1 and createTime as null.
   */
  protected WatermarkContent(Parcel in) {
    id = in.readString();
    base_id = in.readString();
    name = in.readString();
    theme = in.readParcelable(ThemeBean.class.getClassLoader());
    update_time = in.readString();
    groupId = in.readString();
    logo = in.readParcelable(LogoBean.class.getClassLoader());
    // writeTypedList writes a null list as length -1, and createTypedArrayList turns that back
    // into null, not into an empty list.
    items = in.createTypedArrayList(ItemsBean.CREATOR);
    version = in.readString();
  }

  /**
   * Locks on this instance and stops at the first match. Example: groupId "g1" with one item that
   * is switched on, required and has content "" gives true; the same items with groupId "" give
   * false before any item is looked at. A null or empty items list also gives false.
   */
  public synchronized boolean hasUnfilledRequiredField() {
    if (TextUtils.isEmpty(groupId)) return false;
    if (items == null || items.isEmpty()) return false;

    for (ItemsBean item : items) {
      if (item.isUnfilledRequired()) return true;
    }
    return false;
  }

  /**
   * Returns a new WatermarkContent with the same ids, name, times, group, version, type and usage.
   * Theme, logo and each item are copied through their own clone, so editing the copy's rows,
   * theme or logo leaves this object unchanged. A null theme or logo stays null, but a null items
   * list becomes an empty ArrayList in the copy.
   */
  public WatermarkContent clone() {
    WatermarkContent copy = new WatermarkContent();
    copy.setBase_id(base_id);
    copy.setId(id);
    copy.setUsed(used);
    copy.setUsedTime(usedTime);
    copy.setName(name);
    if (theme != null) copy.setTheme(theme.clone());
    copy.setUpdate_time(update_time);
    copy.setCreateTime(createTime);
    copy.setGroupId(groupId);
    if (logo != null) copy.setLogo(logo.clone());
    List<ItemsBean> itemsCopy = new ArrayList<>();
    if (items != null) {
      for (ItemsBean bean : items) {
        itemsCopy.add(bean.clone());
      }
    }
    copy.setItems(itemsCopy);
    copy.setVersion(version);
    copy.setWaterMarkType(watermarkType);
    copy.setTakeExampleBean(takeExampleBean);
    return copy;
  }

  /**
   * Uses getClass, so a subclass instance is never equal to a plain WatermarkContent. It compares
   * watermarkType, used, usedTime and the nine parcelled fields. createTime and takeExampleBean
   * play no part. Items are compared element by element with ItemsBean.equals, and list order
   * matters.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    WatermarkContent that = (WatermarkContent) o;
    return watermarkType == that.watermarkType && used == that.used && usedTime == that.usedTime && Objects.equals(id, that.id) && Objects.equals(base_id, that.base_id) && Objects.equals(name, that.name) && Objects.equals(theme, that.theme) && Objects.equals(update_time, that.update_time) && Objects.equals(groupId, that.groupId) && Objects.equals(logo, that.logo) && Objects.equals(items, that.items) && Objects.equals(version, that.version);
  }

  /**
   * Takes name, update time, group id, theme, logo and items by reference, so afterwards both
   * objects share one ThemeBean, one LogoBean and one items list, and a change made through either
   * is seen by both. Pass source.clone() when the two must stay independent. base_id,
   * watermarkType, used, usedTime and takeExampleBean keep their current values, and a null source
   * throws NullPointerException on the first getter.
   */
  public void copyFrom(WatermarkContent source) {
    // 注意这里没有水印的id version createTime
    setName(source.getName());
    setUpdate_time(source.getUpdate_time());
    setGroupId(source.getGroupId());
    setTheme(source.getTheme());
    setLogo(source.getLogo());
    setItems(source.getItems());
  }

  /**
   * Hashes the same twelve fields that equals compares, so equal watermarks hash alike. Changing
   * any of them while the object is a HashMap key or sits in a HashSet makes it unreachable there.
   */
  @Override
  public int hashCode() {
    return Objects.hash(id, base_id, name, theme, update_time, groupId, logo, items, version, watermarkType, used, usedTime);
  }

  public String getVersion() {
    return version;
  }

  public TakeExampleBean getTakeExampleBean() {
    return takeExampleBean;
  }

  public void setTakeExampleBean(TakeExampleBean takeExampleBean) {
    this.takeExampleBean = takeExampleBean;
  }

  /**
   * A photo example: whether it is switched on, and its parts (a picture, its name).
   */
  public static class TakeExampleBean {
    @Expose private boolean switchStatus;
    /**
     * Each TakePhotoStandard entry is one picture or one name. Neither this class nor
     * TakePhotoStandard implements Parcelable, so only Gson and direct references carry them.
     */
    @Expose private List<TakePhotoStandard> tpsContent;

    public boolean isSwitchStatus() {
      return switchStatus;
    }

    public void setSwitchStatus(boolean switchStatus) {
      this.switchStatus = switchStatus;
    }

    public List<TakePhotoStandard> getTpsContent() {
      return tpsContent;
    }

    public void setTpsContent(List<TakePhotoStandard> tpsContent) {
      this.tpsContent = tpsContent;
    }
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public boolean getUsed() {
    return used;
  }

  public void setUsed(boolean used) {
    this.used = used;
  }

  public long getUsedTime() {
    return usedTime;
  }

  public void setUsedTime(long usedTime) {
    this.usedTime = usedTime;
  }

  public String getGroupId() {
    return groupId;
  }

  public void setGroupId(String groupId) {
    this.groupId = groupId;
  }

  public void setWaterMarkType(int watermarkType) {
    this.watermarkType = watermarkType;
  }

  public int getWaterMarkType() {
    return watermarkType;
  }

  public String getBase_id() {
    return base_id;
  }

  public void setBase_id(String base_id) {
    this.base_id = base_id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public ThemeBean getTheme() {
    return theme;
  }

  public void setTheme(ThemeBean theme) {
    this.theme = theme;
  }

  public LogoBean getLogo() {
    return logo;
  }

  public void setLogo(LogoBean logo) {
    this.logo = logo;
  }

  public List<ItemsBean> getItems() {
    return items;
  }

  public void setItems(List<ItemsBean> items) {
    this.items = items;
  }

  public String getUpdate_time() {
    return update_time;
  }

  public void setUpdate_time(String update_time) {
    this.update_time = update_time;
  }

  public String getCreateTime() {
    return createTime;
  }

  public void setCreateTime(String createTime) {
    this.createTime = createTime;
  }

  @Override
  public String toString() {
    // Leaves out createTime, used and takeExampleBean, and prints usedTime under the label
    // "usedtime".
    return "WatermarkContent{" +
        "id='" + id + '\'' +
        ", base_id='" + base_id + '\'' +
        ", name='" + name + '\'' +
        ", theme=" + theme +
        ", update_time='" + update_time + '\'' +
        ", groupId='" + groupId + '\'' +
        ", logo=" + logo +
        ", items=" + items +
        ", version='" + version + '\'' +
        ", watermarkType=" + watermarkType +
        ", usedtime =" + usedTime +
        '}';
  }

  // region Parcel

  @Override
  public int describeContents() {
    // No file descriptors are written, so 0 is the right mask for every class here.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Writes nine values in a fixed order: id, base_id, name, theme, update_time, groupId, logo,
    // items, version. writeParcelable stores the class name before the object, so a null theme or
    // logo is written as null and read back as null.
    dest.writeString(id);
    dest.writeString(base_id);
    dest.writeString(name);
    dest.writeParcelable(theme, flags);
    dest.writeString(update_time);
    dest.writeString(groupId);
    dest.writeParcelable(logo, flags);
    dest.writeTypedList(items);
    dest.writeString(version);
  }

  /**
   * Android looks up this public static field named CREATOR when unparcelling, so its name and
   * modifiers must stay as they are.
   */
  public static final Creator<WatermarkContent> CREATOR = new Creator<WatermarkContent>() {
    @Override
    public WatermarkContent createFromParcel(Parcel in) {
      return new WatermarkContent(in);
    }

    @Override
    public WatermarkContent[] newArray(int size) {
      return new WatermarkContent[size];
    }
  };
  // endregion

  public static class ThemeBean implements Parcelable {
    /**
     * Preset values for the String alpha field, kept as text like the field itself. They are
     * public static but not final.
     */
    public static String OPACITY = "1.0";//不透明
    public static String TRANSLUCENT = "0.5";//半透明
    public static String TRANSPARENT = "0.1";//透明
    public static String UNOBSTRUCTED = "0";//不遮挡

    @Expose private int id;
    @Expose private boolean switchStatus;
    @Expose private String color;
    @Expose private String alpha;
    @Expose private String textColor;
    @Expose private String fontScale;
    @Expose private String sizeScale;
    @Expose private String widthScale;//宽度

    public ThemeBean() {
    }

    /**
     * Every field is an int, boolean or String, so copying them field by field gives a ThemeBean
     * that shares nothing mutable with this one.
     */
    public ThemeBean clone() {
      ThemeBean bean = new ThemeBean();
      bean.setId(this.id);
      bean.setSwitchStatus(this.switchStatus);
      bean.setColor(this.color);
      bean.setAlpha(this.alpha);
      bean.setTextColor(this.textColor);
      bean.setFontScale(this.fontScale);
      bean.setSizeScale(this.sizeScale);
      bean.setWidthScale(this.widthScale);

      return bean;
    }


    public String getWidthScale() {
      return widthScale;
    }

    public void setWidthScale(String widthScale) {
      this.widthScale = widthScale;
    }

    public String getFontScale() {
      return fontScale;
    }

    public void setFontScale(String fontScale) {
      this.fontScale = fontScale;
    }

    public String getSizeScale() {
      return sizeScale;
    }

    public void setSizeScale(String sizeScale) {
      this.sizeScale = sizeScale;
    }

    public boolean isSwitchStatus() {
      return switchStatus;
    }

    public void setSwitchStatus(boolean switchStatus) {
      this.switchStatus = switchStatus;
    }

    public int getId() {
      return id;
    }

    public void setId(int id) {
      this.id = id;
    }

    public String getColor() {
      return color;
    }

    public void setColor(String color) {
      this.color = color;
    }

    public String getAlpha() {
      return alpha;
    }

    public void setAlpha(String alpha) {
      this.alpha = alpha;
    }

    public String getTextColor() {
      return textColor;
    }

    public void setTextColor(String textColor) {
      this.textColor = textColor;
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      // The order id, switchStatus, color, alpha, textColor, fontScale, sizeScale, widthScale must
      // match the Parcel constructor below. switchStatus goes out as byte 1 or 0 and is read back
      // as "not 0".
      dest.writeInt(this.id);
      dest.writeByte(this.switchStatus ? (byte) 1 : (byte) 0);
      dest.writeString(this.color);
      dest.writeString(this.alpha);
      dest.writeString(this.textColor);
      dest.writeString(this.fontScale);
      dest.writeString(this.sizeScale);
      dest.writeString(this.widthScale);
    }

    protected ThemeBean(Parcel in) {
      this.id = in.readInt();
      this.switchStatus = in.readByte() != 0;
      this.color = in.readString();
      this.alpha = in.readString();
      this.textColor = in.readString();
      this.fontScale = in.readString();
      this.sizeScale = in.readString();
      this.widthScale = in.readString();
    }

    public static final Creator<ThemeBean> CREATOR = new Creator<ThemeBean>() {
      @Override
      public ThemeBean createFromParcel(Parcel source) {
        return new ThemeBean(source);
      }

      @Override
      public ThemeBean[] newArray(int size) {
        return new ThemeBean[size];
      }
    };

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      // Uses instanceof rather than a getClass check, so an instance of a ThemeBean subclass can
      // equal a plain ThemeBean. All eight fields are compared, and hashCode hashes the same
      // eight.
      if (!(o instanceof ThemeBean)) return false;
      ThemeBean themeBean = (ThemeBean) o;
      return id == themeBean.id && switchStatus == themeBean.switchStatus && Objects.equals(color, themeBean.color) && Objects.equals(alpha, themeBean.alpha) && Objects.equals(textColor, themeBean.textColor) && Objects.equals(fontScale, themeBean.fontScale) && Objects.equals(sizeScale, themeBean.sizeScale) && Objects.equals(widthScale, themeBean.widthScale);
    }

    @Override
    public int hashCode() {
      return Objects.hash(id, switchStatus, color, alpha, textColor, fontScale, sizeScale, widthScale);
    }

    @Override
    public String toString() {
      return "ThemeBean{" +
          "id=" + id +
          ", switchStatus=" + switchStatus +
          ", color='" + color + '\'' +
          ", alpha='" + alpha + '\'' +
          ", textColor='" + textColor + '\'' +
          ", fontScale='" + fontScale + '\'' +
          ", sizeScale='" + sizeScale + '\'' +
          '}';
    }
  }

  public static class GroupLocation implements Parcelable {

    @SerializedName("groupID") public String groupID = "";
    @SerializedName("locationID") public String locationID = "";

    public GroupLocation() {
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(this.groupID);
      dest.writeString(this.locationID);
    }

    /**
     * Reads groupID then locationID, the order writeToParcel writes them. A null written on one
     * side comes back as null, not "".
     */
    protected GroupLocation(Parcel in) {
      this.groupID = in.readString();
      this.locationID = in.readString();
    }

    public static final Creator<GroupLocation> CREATOR = new Creator<GroupLocation>() {
      @Override public GroupLocation createFromParcel(Parcel source) {
        return new GroupLocation(source);
      }

      @Override public GroupLocation[] newArray(int size) {
        return new GroupLocation[size];
      }
    };

    @Override public String toString() {
      return "GroupLocation{" +
          "groupID='" + groupID + '\'' +
          ", locationID='" + locationID + '\'' +
          '}';
    }

    @Override public int describeContents() {
      return 0;
    }
  }

  /**
   * This editType, not the ItemsBean field of the same name, is the value ItemsBean.isRequired
   * switches on.
   */
  public static class ContentEdit implements Parcelable {
    @Expose public int editType;//内容编辑类型
    @Expose public String placeholder = "";
    /**
     * Starts as an empty list, but Gson or the Parcel constructor can leave it null, so readers
     * such as isRequired and ItemsBean.clone check for null.
     */
    @Expose public List<String> itemsList = new ArrayList<>();
    @Expose public boolean isMustFilled = false;//是否必填
    @Expose public boolean isMultiChoice = false;//是否选择多个item


    public ContentEdit() {
    }
    @Override public void writeToParcel(Parcel dest, int flags) {
      dest.writeInt(this.editType);
      dest.writeString(this.placeholder);
      dest.writeStringList(this.itemsList);
      // 布尔值按int写入
      if(this.isMustFilled){
        dest.writeInt(1);
      }else {
        dest.writeInt(0);
      }if(this.isMultiChoice){
        dest.writeInt(1);
      }else {
        dest.writeInt(0);
      }
    }

    /**
     * Reads editType, placeholder, itemsList and then the two flags, in write order. Each flag is
     * true only for an exact 1; any other int reads as false.
     */
    protected ContentEdit(Parcel in) {
      this.editType = in.readInt();
      this.placeholder = in.readString();
      this.itemsList = in.createStringArrayList();
      this.isMustFilled = in.readInt() == 1;
      this.isMultiChoice = in.readInt() == 1;
    }

    public static final Creator<ContentEdit> CREATOR = new Creator<ContentEdit>() {
      @Override public ContentEdit createFromParcel(Parcel source) {
        return new ContentEdit(source);
      }

      @Override public ContentEdit[] newArray(int size) {
        return new ContentEdit[size];
      }
    };

    @Override public int describeContents() {
      return 0;
    }

    @Override public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;
      ContentEdit that = (ContentEdit) o;
      // Compares all five fields. Objects.equals on the boolean flags boxes them and gives the
      // same result as ==.
      return editType == that.editType && Objects.equals(placeholder, that.placeholder) && Objects.equals(itemsList, that.itemsList) && Objects.equals(isMustFilled, that.isMustFilled) && Objects.equals(isMultiChoice, that.isMultiChoice);
    }

    @Override public int hashCode() {
      return Objects.hash(editType, placeholder, itemsList, isMustFilled, isMultiChoice);
    }
  }

  public static class ItemsBean implements Parcelable {

    @Expose private boolean userCustom = false;

    @Expose private int id;
    @Expose private boolean switchStatus;
    @Expose private String title;
    @Expose private String content;
    /**
     * Copied by clone and written to the Parcel, but isRequired ignores it and reads
     * contentEdit.editType instead.
     */
    @Expose private int editType;
    @Expose private int style;
    @Expose public ContentEdit contentEdit;
    @Expose private int itemShowStyle;

    public int getItemShowStyle() {
      return itemShowStyle;
    }

    public void setItemShowStyle(int itemShowStyle) {
      this.itemShowStyle = itemShowStyle;
    }

    public ItemsBean() {
    }

    /**
     * True only when the item is switched on, isRequired holds and content is null or "".
     * TextUtils.isEmpty checks only the length, so content " " counts as filled. When the switch
     * is off, && stops before isRequired runs, so nothing is logged for that item.
     */
    public boolean isUnfilledRequired() {
      return switchStatus && isRequired() && TextUtils.isEmpty(content);
    }

    /**
     * No ContentEdit means not required. For type 0 the result is isMustFilled as it stands. For
     * type 2 isMustFilled counts only if itemsList holds at least one non-empty string: ["", "A"]
     * with isMustFilled true gives true, while [] or ["", null] gives false. Every other type,
     * such as 1, 3 or 4, gives false.
     */
    public boolean isRequired() {
      if (contentEdit == null) return false;

      boolean isRequired = false;
      switch (contentEdit.editType) {
        case 0: // 编辑类型：无
          isRequired =  contentEdit.isMustFilled;
          break;
        case 2: // 编辑类型：仅编辑内容。 判断选择多个item中是否是有数据
            if (contentEdit.itemsList != null) {
                for (String v : contentEdit.itemsList) {
                  if (!TextUtils.isEmpty(v)) {
                    // 有值。按必填设置来处理
                    isRequired = contentEdit.isMustFilled;
                    break;
                  }
                }
            }
          break;
        default:
          break;
      }
      // Logs the whole item through toString each time a required item is found, so one
      // hasUnfilledRequiredField pass can log once for every required item it reaches.
      if (isRequired) {
        Logger.INSTANCE.logDebug("WatermarkContent", "group watermark has required item" + toString());
      }
      return isRequired;
    }

    /**
     * Leaves itemShowStyle at 0 and keeps the given ContentEdit by reference, so the caller's
     * object is shared. The overload below also sets itemShowStyle.
     */
    public ItemsBean(int id, boolean switchStatus, String title, String content, int editType, int style, boolean userCustom, ContentEdit contentEdit) {
      this.id = id;
      this.switchStatus = switchStatus;
      this.title = title;
      this.content = content;
      this.editType = editType;
      this.style = style;
      this.userCustom = userCustom;
      this.contentEdit = contentEdit;
    }

    public ItemsBean(int id, boolean switchStatus, String title, String content, int editType, int style, boolean userCustom, ContentEdit contentEdit, int itemShowStyle) {
      this.id = id;
      this.switchStatus = switchStatus;
      this.title = title;
      this.content = content;
      this.editType = editType;
      this.style = style;
      this.userCustom = userCustom;
      this.contentEdit = contentEdit;
      this.itemShowStyle = itemShowStyle;
    }

    /**
     * Copies id, switch, title, content, editType, style, userCustom, a copy of contentEdit and
     * itemShowStyle into a fresh item.
     */
    public ItemsBean clone() {
      ItemsBean bean = new ItemsBean();
      bean.setId(this.id);
      bean.setSwitchStatus(this.switchStatus);
      bean.setTitle(this.title);
      bean.setContent(this.content);
      bean.setEditType(this.editType);
      bean.setStyle(this.style);
      bean.setUserCustom(this.userCustom);
      if (this.contentEdit != null) {
        bean.contentEdit = new ContentEdit();
        bean.contentEdit.editType = this.contentEdit.editType;
        bean.contentEdit.placeholder = this.contentEdit.placeholder;
        // The strings are shared, but a new list is built so that adding or removing choices on
        // the clone leaves the original's list as it was. A null list stays null.
        bean.contentEdit.itemsList = this.contentEdit.itemsList == null ? null : new ArrayList<>(this.contentEdit.itemsList);
        bean.contentEdit.isMustFilled = this.contentEdit.isMustFilled;
        bean.contentEdit.isMultiChoice = this.contentEdit.isMultiChoice;
      }
      bean.setItemShowStyle(this.itemShowStyle);
      return bean;
    }
    public boolean isUserCustom() {
      return this.userCustom;
    }

    public void setUserCustom(boolean userCustom) {
      this.userCustom = userCustom;
    }

    public int getId() {
      return id;
    }

    public void setId(int id) {
      this.id = id;
    }

    public String getTitle() {
      return title;
    }

    public void setTitle(String title) {
      this.title = title;
    }

    public String getContent() {
      return content;
    }

    public void setContent(String content) {
      this.content = content;
    }

    public boolean isSwitchStatus() {
      return switchStatus;
    }

    public void setSwitchStatus(boolean switchStatus) {
      this.switchStatus = switchStatus;
    }

    public int getEditType() {
      return editType;
    }

    public void setEditType(int editType) {
      this.editType = editType;
    }

    public int getStyle() {
      return style;
    }

    public void setStyle(int style) {
      this.style = style;
    }

    @Override public int describeContents() {
      return 0;
    }

    /**
     * The order must match the Parcel constructor below. Booleans go out as one byte each.
     * contentEdit goes through writeParcelable, so a null ContentEdit survives the round trip as
     * null.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
      dest.writeInt(this.id);
      dest.writeByte((byte) (this.switchStatus ? 1 : 0));
      dest.writeString(this.title);
      dest.writeString(this.content);
      dest.writeInt(this.editType);
      dest.writeInt(this.style);
      dest.writeByte((byte) (this.userCustom ? 1 : 0));
      dest.writeParcelable(this.contentEdit, flags);
      dest.writeInt(this.itemShowStyle);
    }

    protected ItemsBean(Parcel in) {
      this.id = in.readInt();
      this.switchStatus = in.readByte() != 0;
      this.title = in.readString();
      this.content = in.readString();
      this.editType = in.readInt();
      this.style = in.readInt();
      this.userCustom = in.readByte() != 0;
      this.contentEdit = in.readParcelable(ContentEdit.class.getClassLoader());
      this.itemShowStyle = in.readInt();
    }

    public static final Creator<ItemsBean> CREATOR = new Creator<ItemsBean>() {
      @Override public ItemsBean createFromParcel(Parcel source) {
        return new ItemsBean(source);
      }

      @Override public ItemsBean[] newArray(int size) {
        return new ItemsBean[size];
      }
    };

    @Override public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;
      ItemsBean itemsBean = (ItemsBean) o;
      // Compares all nine fields, with contentEdit compared through ContentEdit.equals. hashCode
      // hashes the same nine.
      return id == itemsBean.id && switchStatus == itemsBean.switchStatus && editType == itemsBean.editType && style == itemsBean.style && userCustom == itemsBean.userCustom && Objects.equals(title, itemsBean.title) && Objects.equals(content, itemsBean.content) && Objects.equals(contentEdit, itemsBean.contentEdit) && itemShowStyle == itemsBean.itemShowStyle;
    }

    @Override public int hashCode() {
      return Objects.hash(id, switchStatus, title, content, editType, style, userCustom, contentEdit, itemShowStyle);
    }

    public static final int ITEM_ID_CAR_BRAND = 600;

    @Override public String toString() {
      return "ItemsBean{" +
          "id=" + id +
          ", switchStatus=" + switchStatus +
          ", title='" + title + '\'' +
          ", content='" + content + '\'' +
          ", editType=" + editType +
          ", style=" + style +
          ", userCustom=" + userCustom +
          ", contentEdit=" + contentEdit +
          ", itemShowStyle=" + itemShowStyle +
          '}';
    }
  }

  public static class LogoBean implements Parcelable {

    @Expose private int id;
    @Expose private boolean switchStatus;
    @Expose private String url;
    @Expose private String scale;
    @Expose private String alpha;
    /**
     * Gson builds LogoBean through its public no-arg constructor, so this initializer runs first.
     * A JSON object with no gravity therefore keeps IWatermarkNames.LogoOutGravity.DEFAULT, as
     * createDefault does.
     */
    @Expose private int gravity = IWatermarkNames.LogoOutGravity.DEFAULT.getGravity();
    /** The logo's own colour ("#aarrggbb"), read from its edges when the logo preview opens. */
    @Expose private String logoTintColor;
    /** The logo template (ornament) the logo is shown in, or null for the plain logo. */
    @Expose private LogoTemplateBean template;
    /** The recommended style the logo follows, and the colour it takes in it. */
    @Expose private String recommendStyle;
    @Expose private String recommendColor;
    /** The colours offered for the recommended style besides the watermark's own. */
    @Expose private ArrayList<String> recommendList;

    public LogoBean() {
    }

    public String getLogoTintColor() {
      return logoTintColor;
    }

    public void setLogoTintColor(String logoTintColor) {
      this.logoTintColor = logoTintColor;
    }

    public LogoTemplateBean getTemplate() {
      return template;
    }

    public void setTemplate(LogoTemplateBean template) {
      this.template = template;
    }

    /** True once a recommended style is in use. */
    public boolean isRecommendStyle() {
      // An empty string counts as not in use: useRecommendStyle("", "#ffffff") stores the colour
      // but leaves this false.
      return !TextUtils.isEmpty(recommendStyle);
    }

    public String getRecommendStyle() {
      return recommendStyle;
    }

    public String getRecommendColor() {
      return recommendColor;
    }

    /** Puts the logo in the given recommended style, in the given colour. */
    public void useRecommendStyle(String style, String color) {
      this.recommendStyle = style;
      this.recommendColor = color;
    }

    public ArrayList<String> getRecommendList() {
      return recommendList;
    }

    /**
     * Stores the caller's list itself; only clone makes a separate copy.
     */
    public void saveRecommendList(ArrayList<String> list) {
      this.recommendList = list;
    }

    /**
     * A logo that is off and shows nothing yet: the defaults of a new logo (scale "0.3f", alpha
     * "1.0f", the default out-gravity).
     */
    public static LogoBean createDefault() {
      LogoBean bean = new LogoBean();
      bean.setSwitchStatus(false);
      bean.setScale("0.3f");
      bean.setAlpha("1.0f");
      return bean;
    }

    /**
     * recommendList is copied into a new list, but template is shared by reference, so a change to
     * its decor or slogan made through the copy also shows in the original.
     */
    public LogoBean clone() {
      LogoBean bean = new LogoBean();
      bean.setId(this.id);
      bean.setSwitchStatus(this.switchStatus);
      bean.setUrl(this.url);
      bean.setScale(this.scale);
      bean.setAlpha(this.alpha);
      bean.setGravity(this.gravity);
      bean.logoTintColor = this.logoTintColor;
      bean.template = this.template;
      bean.recommendStyle = this.recommendStyle;
      bean.recommendColor = this.recommendColor;
      bean.recommendList = this.recommendList == null ? null : new ArrayList<>(this.recommendList);
      return bean;
    }

    /**
     * Reads eleven values in the order writeToParcel writes them: id, switchStatus, url, scale,
     * alpha, gravity, logoTintColor, template, recommendStyle, recommendColor, recommendList. A
     * change to one side must be made to the other.
     */
    protected LogoBean(Parcel in) {
      id = in.readInt();
      switchStatus = in.readByte() != 0;
      url = in.readString();
      scale = in.readString();
      alpha = in.readString();
      gravity = in.readInt();
      logoTintColor = in.readString();
      template = in.readParcelable(LogoTemplateBean.class.getClassLoader());
      recommendStyle = in.readString();
      recommendColor = in.readString();
      recommendList = in.createStringArrayList();
    }

    public void setGravity(int gravity) {
      this.gravity = gravity;
    }

    public int getGravity() {
      return gravity;
    }

    public String getScale() {
      return scale;
    }

    public void setScale(String scale) {
      this.scale = scale;
    }

    public String getAlpha() {
      return alpha;
    }

    public void setAlpha(String alpha) {
      this.alpha = alpha;
    }

    public static final Creator<LogoBean> CREATOR = new Creator<LogoBean>() {
      @Override
      public LogoBean createFromParcel(Parcel in) {
        return new LogoBean(in);
      }

      @Override
      public LogoBean[] newArray(int size) {
        return new LogoBean[size];
      }
    };

    /**
     * Returns the same CREATOR object as the static field.
     */
    public static Parcelable.Creator<LogoBean> getCREATOR() {
      return CREATOR;
    }

    public int getId() {
      return id;
    }

    public void setId(int id) {
      this.id = id;
    }

    public String getUrl() {
      return url;
    }

    public void setUrl(String url) {
      this.url = url;
    }

    public boolean isSwitchStatus() {
      return switchStatus;
    }

    public void setSwitchStatus(boolean switchStatus) {
      this.switchStatus = switchStatus;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;
      // Compares only id, switchStatus, url, scale, gravity and alpha, and hashCode hashes the
      // same six. Two logos that differ only in tint colour, template or recommended style are
      // equal and hash alike, and WatermarkContent.equals inherits this.
      LogoBean logoBean = (LogoBean) o;
      return id == logoBean.id && switchStatus == logoBean.switchStatus && Objects.equals(url, logoBean.url) && Objects.equals(scale, logoBean.scale) && Objects.equals(gravity, logoBean.gravity) && Objects.equals(alpha, logoBean.alpha);
    }

    @Override
    public int hashCode() {
      return Objects.hash(id, switchStatus, url, scale, alpha, gravity);
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeInt(id);
      dest.writeByte((byte) (switchStatus ? 1 : 0));
      dest.writeString(url);
      dest.writeString(scale);
      dest.writeString(alpha);
      dest.writeInt(gravity);
      dest.writeString(logoTintColor);
      dest.writeParcelable(template, flags);
      dest.writeString(recommendStyle);
      dest.writeString(recommendColor);
      // A null recommendList is written as length -1 and comes back from createStringArrayList as
      // null.
      dest.writeStringList(recommendList);
    }

    @Override
    public String toString() {
      return "LogoBean{" +
          "id=" + id +
          ", switchStatus=" + switchStatus +
          ", url='" + url + '\'' +
          ", scale='" + scale + '\'' +
          ", alpha='" + alpha + '\'' +
          '}';
    }
  }

  /**
   * A logo template of the ornament editor: the template id, its logo image, the chosen decoration
   * and the slogan lines. Passed between screens as an intent extra.
   */
  public static class LogoTemplateBean implements Parcelable {

    @Expose private String id;
    @Expose private String logoUrl;
    @Expose private DecorBean decor;
    @Expose private SloganBean slogan;

    public LogoTemplateBean() {
    }

    /**
     * Reads id, logoUrl, decor and slogan in the order writeToParcel writes them. decor and slogan
     * go through readParcelable, so either may come back null.
     */
    protected LogoTemplateBean(Parcel in) {
      id = in.readString();
      logoUrl = in.readString();
      decor = in.readParcelable(DecorBean.class.getClassLoader());
      slogan = in.readParcelable(SloganBean.class.getClassLoader());
    }

    public static final Creator<LogoTemplateBean> CREATOR = new Creator<LogoTemplateBean>() {
      @Override
      public LogoTemplateBean createFromParcel(Parcel in) {
        return new LogoTemplateBean(in);
      }

      @Override
      public LogoTemplateBean[] newArray(int size) {
        return new LogoTemplateBean[size];
      }
    };

    public String getId() {
      return id;
    }

    public void setId(String id) {
      this.id = id;
    }

    public String getLogoUrl() {
      return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
      this.logoUrl = logoUrl;
    }

    public DecorBean getDecor() {
      return decor;
    }

    public void setDecor(DecorBean decor) {
      this.decor = decor;
    }

    public SloganBean getSlogan() {
      return slogan;
    }

    public void setSlogan(SloganBean slogan) {
      this.slogan = slogan;
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      // There is no equals or hashCode, so templates compare by identity; LogoBean.equals does not
      // look at them anyway.
      dest.writeString(id);
      dest.writeString(logoUrl);
      dest.writeParcelable(decor, flags);
      dest.writeParcelable(slogan, flags);
    }

    /** One decoration: its image and cover, and its border ("1" draws one, in borderColor). */
    public static class DecorBean implements Parcelable {

      @Expose private String id;
      @Expose private String url;
      @Expose private String coverUrl;
      @Expose private String borderType;
      @Expose private String borderColor;

      public DecorBean() {
      }

      /**
       * Reads the five strings in the order writeToParcel writes them: id, url, coverUrl,
       * borderType, borderColor.
       */
      protected DecorBean(Parcel in) {
        id = in.readString();
        url = in.readString();
        coverUrl = in.readString();
        borderType = in.readString();
        borderColor = in.readString();
      }

      public static final Creator<DecorBean> CREATOR = new Creator<DecorBean>() {
        @Override
        public DecorBean createFromParcel(Parcel in) {
          return new DecorBean(in);
        }

        @Override
        public DecorBean[] newArray(int size) {
          return new DecorBean[size];
        }
      };

      public String getId() {
        return id;
      }

      public void setId(String id) {
        this.id = id;
      }

      public String getUrl() {
        return url;
      }

      public void setUrl(String url) {
        this.url = url;
      }

      public String getCoverUrl() {
        return coverUrl;
      }

      public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
      }

      public String getBorderType() {
        return borderType;
      }

      public void setBorderType(String borderType) {
        this.borderType = borderType;
      }

      public String getBorderColor() {
        return borderColor;
      }

      public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
      }

      @Override
      public int describeContents() {
        return 0;
      }

      @Override
      public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the Parcel constructor above; all five fields are strings and may
        // be null.
        dest.writeString(id);
        dest.writeString(url);
        dest.writeString(coverUrl);
        dest.writeString(borderType);
        dest.writeString(borderColor);
      }
    }

    /** The slogan's two lines. */
    public static class SloganBean implements Parcelable {

      @Expose private String title;
      @Expose private String subtitle;

      public SloganBean() {
      }

      /**
       * Reads title then subtitle, the order writeToParcel uses; a null written comes back as
       * null.
       */
      protected SloganBean(Parcel in) {
        title = in.readString();
        subtitle = in.readString();
      }

      public static final Creator<SloganBean> CREATOR = new Creator<SloganBean>() {
        @Override
        public SloganBean createFromParcel(Parcel in) {
          return new SloganBean(in);
        }

        @Override
        public SloganBean[] newArray(int size) {
          return new SloganBean[size];
        }
      };

      public String getTitle() {
        return title;
      }

      public void setTitle(String title) {
        this.title = title;
      }

      public String getSubtitle() {
        return subtitle;
      }

      public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
      }

      @Override
      public int describeContents() {
        return 0;
      }

      @Override
      public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(subtitle);
      }
    }
  }

  /** One entry of a take-photo standard: sourceType 0 is an example picture, 1 its name. */
  public static class TakePhotoStandard {
    /**
     * Has no Parcelable support or equals; only Gson and direct references carry it.
     */
    @Expose private int sourceType;
    @Expose private String sourceContent;

    public int getSourceType() {
      return sourceType;
    }

    public void setSourceType(int sourceType) {
      this.sourceType = sourceType;
    }

    public String getSourceContent() {
      return sourceContent;
    }

    public void setSourceContent(String sourceContent) {
      this.sourceContent = sourceContent;
    }
  }
}
