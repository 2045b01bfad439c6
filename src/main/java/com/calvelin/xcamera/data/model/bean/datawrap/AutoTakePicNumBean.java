/*
 * Holds an automatic picture number as text, a digit count and an on flag, and blanks the text
 * when it is empty or does not parse as a long.
 */
package com.calvelin.xcamera.data.model.bean.datawrap;

import android.text.TextUtils;

import com.calvelin.android.framework.log.Logger;

public class AutoTakePicNumBean {
    public String picNumAuto;
    public int digit;
    public boolean isAutoOn;

    public AutoTakePicNumBean(String picNumAuto,int digit,boolean isAutoOn){
        Logger.INSTANCE.logInfo("AutoTakePicNumBean", "picNumAuto = " + picNumAuto + ",digit = " + digit);
        // Null and empty input both end as "", so picNumAuto is never null after construction.
        if (!TextUtils.isEmpty(picNumAuto)) {
            try {
                // Parsing only validates the value as a number; the original text is kept
                this.picNumAuto = Long.valueOf(picNumAuto).toString();
                // For example, "007" stays "007" instead of becoming "7".
                this.picNumAuto = picNumAuto;
            } catch (NumberFormatException e) {
                // Text such as "12a", or a number beyond the long range, lands here.
                this.picNumAuto = "";
            }
        } else {
            this.picNumAuto = "";
        }

        this.digit = digit;
        this.isAutoOn = isAutoOn;
    }
}
