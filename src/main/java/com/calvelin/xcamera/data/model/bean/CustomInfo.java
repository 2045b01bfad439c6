package com.calvelin.xcamera.data.model.bean;

import android.text.TextUtils;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import com.calvelin.android.framework.log.AppContext;
import com.calvelin.xcamera.R;

/**
 * One editable row of a watermark's info list (baby rows, custom rows of the building watermark):
 * the preference key it is saved under, its switch, and its title and content. realTitle and
 * realContent hold what the user entered; title and content are what the row shows, which is the
 * hidden-content placeholder while the switch is off. The custom rows of watermark 10 are kept as
 * a JSON list of these.
 */
public class CustomInfo {

    /** The kinds of custom row; value() is what the lists compare. */
    public enum CustomType {
        CUSTOM_COMMON(0),
        CUSTOM_ADD_ITEM(1),
        CUSTOM_ADD(2);

        private final int value;

        CustomType(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    private int id;
    private CustomType customType = CustomType.CUSTOM_COMMON;
    private String prefsKey;
    private String realTitle;
    private String realContent;
    private String brandIcon;
    private ObservableField<String> title = new ObservableField<>();
    private ObservableField<String> content = new ObservableField<>();
    private ObservableBoolean switcherState = new ObservableBoolean();
    private ObservableBoolean redDotClicked = new ObservableBoolean();
    private ObservableField<Boolean> isAddCustom = new ObservableField<>(false);

    public CustomInfo() {
    }

    public CustomInfo(String prefsKey, boolean isOpen, String title, String content) {
        this.prefsKey = prefsKey;
        this.realTitle = title;
        this.realContent = content;
        this.title.set(title);
        setSwitcherState(isOpen);
    }

    public CustomInfo(CustomType customType, String prefsKey, String title, String content) {
        this(prefsKey, true, title, content);
        this.customType = customType;
    }

    private static String hiddenText() {
        return AppContext.context.getString(R.string.content_hidden);
    }

    /** Off shows the placeholder and keeps the title; on shows the entered title and content. */
    public void setSwitcherState(boolean isOpen) {
        switcherState.set(isOpen);
        if (isOpen) {
            content.set(realContent);
            title.set(realTitle);
        } else {
            content.set(hiddenText());
        }
    }

    public void setRealContent(String realContent) {
        this.realContent = realContent;
        if (switcherState.get() || TextUtils.isEmpty(content.get())) {
            content.set(realContent);
        }
    }

    public String getContentStr() {
        return content.get();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public CustomType getCustomType() {
        return customType;
    }

    public void setCustomType(CustomType customType) {
        this.customType = customType;
    }

    public String getPrefsKey() {
        return prefsKey;
    }

    public String getRealTitle() {
        return realTitle;
    }

    public void setRealTitle(String realTitle) {
        this.realTitle = realTitle;
    }

    public String getRealContent() {
        return realContent;
    }

    public String getBrandIcon() {
        return brandIcon;
    }

    public ObservableField<String> getTitle() {
        return title;
    }

    public ObservableField<String> getContent() {
        return content;
    }

    public ObservableBoolean getSwitcherState() {
        return switcherState;
    }

    public ObservableBoolean getRedDotClicked() {
        return redDotClicked;
    }

    public ObservableField<Boolean> getIsAddCustom() {
        return isAddCustom;
    }
}
