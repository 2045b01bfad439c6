package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/**
 * Base of the system_check_result binding: the result panels, texts and buttons that\nSystemCheckResultBinding hands up.
 */
public abstract class SystemCheckResultBindingBase extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout commonResultContainer;

    @NonNull
    public final AppCompatButton continueBtn;

    @NonNull
    public final View divider;

    @NonNull
    public final AppCompatButton fixBtn;

    @NonNull
    public final ConstraintLayout gpsWeakContainer;

    @NonNull
    public final AppCompatImageView imgNoLocation;

    @NonNull
    public final ConstraintLayout locationContainer;

    @NonNull
    public final ConstraintLayout noLocationContainer;

    @NonNull
    public final AppCompatTextView openNowBtn;

    @NonNull
    public final LinearLayoutCompat operationContainer;

    @NonNull
    public final AppCompatTextView resultLocationBrief;

    @NonNull
    public final AppCompatTextView resultLocationFull;

    @NonNull
    public final AppCompatTextView resultTip;

    @NonNull
    public final AppCompatImageView systemCheckResultCloseBtn;

    @NonNull
    public final AppCompatTextView systemCheckResultTip;

    @NonNull
    public final AppCompatTextView systemCheckResultTitle;

    protected SystemCheckResultBindingBase(Object bindingComponent, View root, int localFieldCount,
            ConstraintLayout commonResultContainer, AppCompatButton continueBtn, View divider,
            AppCompatButton fixBtn, ConstraintLayout gpsWeakContainer,
            AppCompatImageView imgNoLocation, ConstraintLayout locationContainer,
            ConstraintLayout noLocationContainer, AppCompatTextView openNowBtn,
            LinearLayoutCompat operationContainer, AppCompatTextView resultLocationBrief,
            AppCompatTextView resultLocationFull, AppCompatTextView resultTip,
            AppCompatImageView systemCheckResultCloseBtn, AppCompatTextView systemCheckResultTip,
            AppCompatTextView systemCheckResultTitle) {
        super(bindingComponent, root, localFieldCount);
        this.commonResultContainer = commonResultContainer;
        this.continueBtn = continueBtn;
        this.divider = divider;
        this.fixBtn = fixBtn;
        this.gpsWeakContainer = gpsWeakContainer;
        this.imgNoLocation = imgNoLocation;
        this.locationContainer = locationContainer;
        this.noLocationContainer = noLocationContainer;
        this.openNowBtn = openNowBtn;
        this.operationContainer = operationContainer;
        this.resultLocationBrief = resultLocationBrief;
        this.resultLocationFull = resultLocationFull;
        this.resultTip = resultTip;
        this.systemCheckResultCloseBtn = systemCheckResultCloseBtn;
        this.systemCheckResultTip = systemCheckResultTip;
        this.systemCheckResultTitle = systemCheckResultTitle;
    }
}
