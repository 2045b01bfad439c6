package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;

/**
 * Base of the new_watermark_cover_id20 binding: the title, the info rows and the extra rows, and\nthe picture model and camera view model that PictureInfoBinding2 binds.
 */
public abstract class ViewBindingBase extends ViewDataBinding {
    @NonNull
    public final LinearLayout infoContainer;

    @NonNull
    public final AppCompatTextView titleText;

    @NonNull
    public final LinearLayout extraInfoContainer;

    @NonNull
    public final RelativeLayout topLayout;

    @NonNull
    public final AppCompatTextView row8Title;

    @NonNull
    public final AppCompatTextView row8Value;

    @NonNull
    public final AppCompatTextView row1Title;

    @NonNull
    public final AppCompatTextView row1Value;

    @NonNull
    public final AppCompatTextView azimuthTitle;

    @NonNull
    public final AppCompatTextView azimuthValue;

    @NonNull
    public final AppCompatTextView extraRow1Title;

    @NonNull
    public final AppCompatTextView extraRow1Value;

    @NonNull
    public final AppCompatTextView extraRow3Title;

    @NonNull
    public final AppCompatTextView extraRow3Value;

    @NonNull
    public final AppCompatTextView row2Title;

    @NonNull
    public final AppCompatTextView row2Value;

    @NonNull
    public final AppCompatTextView extraRow4Title;

    @NonNull
    public final AppCompatTextView extraRow4Value;

    @NonNull
    public final AppCompatTextView row3Title;

    @NonNull
    public final AppCompatTextView row3Value;

    @NonNull
    public final AppCompatTextView row9Title;

    @NonNull
    public final AppCompatTextView row9Value;

    @NonNull
    public final AppCompatTextView row10Title;

    @NonNull
    public final AppCompatTextView row10Value;

    @NonNull
    public final AppCompatTextView row7Title;

    @NonNull
    public final AppCompatTextView row7Value;

    @NonNull
    public final AppCompatTextView row4Title;

    @NonNull
    public final AppCompatTextView extraRow2Title;

    @NonNull
    public final AppCompatTextView extraRow2Value;

    @NonNull
    public final AppCompatTextView row4Value;

    @NonNull
    public final AppCompatTextView row11Title;

    @NonNull
    public final AppCompatTextView row11Value;

    @NonNull
    public final AppCompatTextView row5Title;

    @NonNull
    public final AppCompatTextView row5Value;

    @NonNull
    public final AppCompatTextView extraRow5Title;

    @NonNull
    public final AppCompatTextView extraRow5Value;

    @NonNull
    public final AppCompatTextView row6Title;

    @NonNull
    public final AppCompatTextView row6Value;

    @NonNull
    public final RelativeLayout iconLayout;

    @Bindable
    protected PictureCallback pictureModel;

    @Bindable
    protected WatermarkViewModel cameraViewModel;

    protected ViewBindingBase(Object bindingComponent, View root, int localFieldCount,
            LinearLayout infoContainer, AppCompatTextView titleText,
            LinearLayout extraInfoContainer, RelativeLayout topLayout, AppCompatTextView row8Title,
            AppCompatTextView row8Value, AppCompatTextView row1Title, AppCompatTextView row1Value,
            AppCompatTextView azimuthTitle, AppCompatTextView azimuthValue,
            AppCompatTextView extraRow1Title, AppCompatTextView extraRow1Value,
            AppCompatTextView extraRow3Title, AppCompatTextView extraRow3Value,
            AppCompatTextView row2Title, AppCompatTextView row2Value,
            AppCompatTextView extraRow4Title, AppCompatTextView extraRow4Value,
            AppCompatTextView row3Title, AppCompatTextView row3Value, AppCompatTextView row9Title,
            AppCompatTextView row9Value, AppCompatTextView row10Title, AppCompatTextView row10Value,
            AppCompatTextView row7Title, AppCompatTextView row7Value, AppCompatTextView row4Title,
            AppCompatTextView extraRow2Title, AppCompatTextView extraRow2Value,
            AppCompatTextView row4Value, AppCompatTextView row11Title, AppCompatTextView row11Value,
            AppCompatTextView row5Title, AppCompatTextView row5Value,
            AppCompatTextView extraRow5Title, AppCompatTextView extraRow5Value,
            AppCompatTextView row6Title, AppCompatTextView row6Value, RelativeLayout iconLayout) {
        super(bindingComponent, root, localFieldCount);
        this.infoContainer = infoContainer;
        this.titleText = titleText;
        this.extraInfoContainer = extraInfoContainer;
        this.topLayout = topLayout;
        this.row8Title = row8Title;
        this.row8Value = row8Value;
        this.row1Title = row1Title;
        this.row1Value = row1Value;
        this.azimuthTitle = azimuthTitle;
        this.azimuthValue = azimuthValue;
        this.extraRow1Title = extraRow1Title;
        this.extraRow1Value = extraRow1Value;
        this.extraRow3Title = extraRow3Title;
        this.extraRow3Value = extraRow3Value;
        this.row2Title = row2Title;
        this.row2Value = row2Value;
        this.extraRow4Title = extraRow4Title;
        this.extraRow4Value = extraRow4Value;
        this.row3Title = row3Title;
        this.row3Value = row3Value;
        this.row9Title = row9Title;
        this.row9Value = row9Value;
        this.row10Title = row10Title;
        this.row10Value = row10Value;
        this.row7Title = row7Title;
        this.row7Value = row7Value;
        this.row4Title = row4Title;
        this.extraRow2Title = extraRow2Title;
        this.extraRow2Value = extraRow2Value;
        this.row4Value = row4Value;
        this.row11Title = row11Title;
        this.row11Value = row11Value;
        this.row5Title = row5Title;
        this.row5Value = row5Value;
        this.extraRow5Title = extraRow5Title;
        this.extraRow5Value = extraRow5Value;
        this.row6Title = row6Title;
        this.row6Value = row6Value;
        this.iconLayout = iconLayout;
    }
}
