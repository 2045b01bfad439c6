/*
 * Declares the view references and bindable variables for the work-group layout: buttons, text
 * views, guide-section containers, a login area, a scroll view and a recycler view. Every view
 * field is final and is assigned once by the protected constructor from arguments that a concrete
 * subclass supplies after resolving the views. Two bindable variables live here, a WorkGroupApi
 * model and a WorkGroupDialogView listener. The subclass provides the listener setter, while this
 * class provides its getter. WorkGroupLayoutBindingImpl reads the listener field when one of its
 * wired views is clicked.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.xcamera.ui.workgroup.WorkGroupApi;
import com.calvelin.xcamera.ui.workgroup.WorkGroupDialogView;

public abstract class WorkGroupLayoutBinding extends ViewDataBinding {
    public final AppCompatButton acbBtnFinish;

    public final AppCompatButton acbBtnHaveATry;

    public final AppCompatButton btnDismiss;

    public final AppCompatButton btnPay;

    public final ScrollView scroll;

    public final LinearLayout guideContainer;

    /**
     * It is protected and has no accessor in this class, so only subclasses read or write it.
     */
    @Bindable
    protected WorkGroupApi mWorkGroupModel;

    @Bindable
    protected WorkGroupDialogView mWorkGroupListener;

    public final LinearLayout guideLoginAbTestTwo;

    public final LinearLayout guideSectionA;

    public final LinearLayout guideSectionB;

    public final AppCompatButton groupBtn;

    public final AppCompatTextView groupLayout;

    public final RecyclerView guideListView;

    public final View guideMidView;

    public final AppCompatImageView closeIcon;

    public final FrameLayout loginLayout;

    public final ConstraintLayout loginGuide;

    public final ConstraintLayout rootLayout;

    public final AppCompatTextView nextText;

    public final AppCompatTextView tvGuideTitle;

    public final ConstraintLayout waterMarkGuide;

    public final AppCompatTextView atvLoginUseTip;

    public final ConstraintLayout clTopViewBg;

    /**
     * Parameters come in a different order from the field declarations, so a subclass must match
     * this signature's positions. For example, the seventeenth view argument is closeIcon.
     */
    protected WorkGroupLayoutBinding(Object bindingComponent, View view, int localFieldCount, AppCompatButton acbBtnFinish, AppCompatButton acbBtnHaveATry, AppCompatButton btnDismiss, AppCompatButton btnPay, AppCompatTextView atvLoginUseTip, ConstraintLayout rootLayout, ConstraintLayout clTopViewBg, AppCompatButton groupBtn, LinearLayout guideSectionA, LinearLayout guideSectionB, LinearLayout guideLoginAbTestTwo, View guideMidView, LinearLayout guideContainer, AppCompatTextView groupLayout, FrameLayout loginLayout, ConstraintLayout loginGuide, AppCompatImageView closeIcon, RecyclerView guideListView, ScrollView scroll, AppCompatTextView nextText, AppCompatTextView tvGuideTitle, ConstraintLayout waterMarkGuide) {
        super(bindingComponent, view, localFieldCount);
        this.acbBtnFinish = acbBtnFinish;
        this.acbBtnHaveATry = acbBtnHaveATry;
        this.btnDismiss = btnDismiss;
        this.btnPay = btnPay;
        this.atvLoginUseTip = atvLoginUseTip;
        this.rootLayout = rootLayout;
        this.clTopViewBg = clTopViewBg;
        this.groupBtn = groupBtn;
        this.guideSectionA = guideSectionA;
        this.guideSectionB = guideSectionB;
        this.guideLoginAbTestTwo = guideLoginAbTestTwo;
        this.guideMidView = guideMidView;
        this.guideContainer = guideContainer;
        this.groupLayout = groupLayout;
        this.loginLayout = loginLayout;
        this.loginGuide = loginGuide;
        this.closeIcon = closeIcon;
        this.guideListView = guideListView;
        this.scroll = scroll;
        this.nextText = nextText;
        this.tvGuideTitle = tvGuideTitle;
        this.waterMarkGuide = waterMarkGuide;
    }

    /**
     * Left to the subclass so that setting the listener can also update dirty flags and notify
     * observers.
     */
    public abstract void setWorkGroupListener(WorkGroupDialogView workGroupListener);

    public WorkGroupDialogView getWorkGroupListener() {
        return this.mWorkGroupListener;
    }
}
