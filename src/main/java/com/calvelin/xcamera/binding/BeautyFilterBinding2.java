/*
 * Declares the base binding for a beauty filter panel. It keeps final references to the panel's
 * views and nine @Bindable variables, which concrete subclasses fill through the abstract setters.
 * The constructor stores the views it receives and registers the two ItemCompareBinding children
 * as contained bindings, so those nested bindings are driven through this one.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.Bindable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.xcamera.ui.filter.wedgit.BeautyFilterProgress;

public abstract class BeautyFilterBinding2 extends ViewDataBinding {

    public final BeautyFilterProgress beautyProgressBar;
    public final ImageView compare;
    /**
     * The bound variables are protected so a subclass setter can store them. Nothing in this class
     * reads them.
     */
    @Bindable
    protected Integer mDefaultProgress;
    @Bindable
    protected Integer mProgress;
    @Bindable
    protected Boolean mShowCompare;
    @Bindable
    protected ObservableBoolean mResetEnabled;
    @Bindable
    protected ObservableBoolean mCompareEnabled;
    @Bindable
    protected Boolean mShowNoBeauty;
    @Bindable
    protected View.OnTouchListener mCompareTouchListener;
    @Bindable
    protected View.OnClickListener mOnNoBeautyListener;
    @Bindable
    protected View.OnClickListener mOnResetListener;
    public final ItemCompareBinding surfaceLeft;
    public final ItemCompareBinding surfaceRight;
    public final RecyclerView recyclerBeautyList;
    public final TextView tvTitle;
    public final View vDiverder;

    protected BeautyFilterBinding2(Object bindingComponent, View root, int localFieldCount, BeautyFilterProgress beautyProgressBar, ImageView compare
            , ItemCompareBinding surfaceLeft, ItemCompareBinding surfaceRight
            , RecyclerView recyclerBeautyList, TextView tvTitle, View vDiverder) {
        super(bindingComponent, root, localFieldCount);
        this.beautyProgressBar = beautyProgressBar;
        this.compare = compare;
        this.surfaceLeft = surfaceLeft;
        // setContainedBinding links the included compare surface to this binding. A rebind the
        // child requests is then passed up to this parent instead of being scheduled on its own.
        setContainedBinding(this.surfaceLeft);
        this.surfaceRight = surfaceRight;
        setContainedBinding(this.surfaceRight);
        this.recyclerBeautyList = recyclerBeautyList;
        this.tvTitle = tvTitle;
        this.vDiverder = vDiverder;
    }

    /**
     * The setter receives the ObservableBoolean itself, not a plain flag, so its value can change
     * later without this setter being called again.
     */
    public abstract void setCompareEnabled(ObservableBoolean CompareEnabled);

    public abstract void setShowCompare(Boolean ShowCompare);

    public abstract void setDefaultProgress(Integer DefaultProgress);

    public abstract void setShowNoBeauty(Boolean ShowNoBeauty);

    public abstract void setResetEnabled(ObservableBoolean ResetEnabled);

    public abstract void setProgress(Integer Progress);

    public abstract void setOnCompareListener(View.OnTouchListener CompareTouchListener);

    public abstract void setOnNoBeautyListener(View.OnClickListener OnNoBeautyListener);

    public abstract void setOnResetListener(View.OnClickListener OnResetListener);
}
