package com.calvelin.android.framework.ui.mvvm;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.core.util.Consumer;

import com.calvelin.android.framework.R;

/**
 * Placeholder that takes no space and draws nothing until inflate() puts a layout built off the
 * main thread into its slot.
 */
public final class AsyncViewStub extends View {

    private int inflatedId;
    private int layoutResource;

    private boolean suppressDraw = true;

    public AsyncViewStub(Context context) {
        this(context, 0);
    }

    /**
     * Runs the attribute constructor with no attributes, then overrides the default layout of 0
     * that it sets.
     */
    public AsyncViewStub(Context context, int layoutResource) {
        this(context, (AttributeSet) null);
        this.layoutResource = layoutResource;
    }

    public AsyncViewStub(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AsyncViewStub(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public AsyncViewStub(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Attributes are not passed to View, so the stub's id comes from asyncId and not from
        // android:id.
        super(context);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AsyncViewStub, defStyleAttr, defStyleRes);
        setId(a.getResourceId(R.styleable.AsyncViewStub_asyncId, View.NO_ID));
        inflatedId = a.getResourceId(R.styleable.AsyncViewStub_asyncInflatedId, View.NO_ID);
        layoutResource = a.getResourceId(R.styleable.AsyncViewStub_asyncLayout, 0);
        a.recycle();

        // Gone and not drawing, so before it is replaced the stub never affects layout or
        // rendering.
        setVisibility(GONE);
        setWillNotDraw(true);
    }


    /**
     * Returns the id that will be assigned to the View expanded by
     * this ViewStub. If {@link #NO_ID} is returned, the expanded View
     * is not attached.
     *
     * @return the inflated View id
     */
    public int getInflatedId() {
        return inflatedId;
    }

    /**
     * Defines the id that will be assigned to the View expanded by
     * this ViewStub.
     *
     * @param inflatedId The id of the View when it is expanded
     */
    public void setInflatedId(int inflatedId) {
        this.inflatedId = inflatedId;
    }

    /**
     * Returns the layout resource that will be used by the ViewStub to expand.
     *
     * @return The layout resource id of View when it is expanded
     */
    public int getLayoutResource() {
        return layoutResource;
    }

    /**
     * Specifies the layout resource to inflate when {@link #inflate} is called.
     *
     * @param layoutResource The layout resource id to expand when the View is expanded
     */
    public void setLayoutResource(int layoutResource) {
        this.layoutResource = layoutResource;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) { /* Nothing */ }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    @Override
    public void draw(Canvas canvas) {
        // suppressDraw is only ever true, so nothing is drawn.
        if (!suppressDraw) super.draw(canvas);
    }

    private void inflateAsync(AsyncLayoutInflater inflater, final ViewGroup viewParent, final Consumer<View> callback) {

        inflater.inflate(layoutResource, viewParent, new AsyncLayoutInflater.OnInflateFinishedListener() {
            @Override
            public void onInflateFinished(View view, int resid, ViewGroup parent) {

                //强制要求设置指定inflatedId
                if (inflatedId != NO_ID) {
                    view.setId(inflatedId);
                    AsyncViewStub.this.replaceStub(view, parent);
                    if (callback != null) {
                        callback.accept(view);
                    }
                }
            }
        });
    }

    private void replaceStub(View view, ViewGroup parent) {
        // Read before removal so the new view takes the stub's position. If the stub has already
        // left parent, this is -1 and addView appends at the end.
        final int index = parent.indexOfChild(this);
        parent.removeViewInLayout(this);

        // Layout params declared on the stub carry over to the inflated view.
        final ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams != null) {
            parent.addView(view, index, layoutParams);
        } else {
            parent.addView(view, index);
        }
    }

    public void inflate(AsyncLayoutInflater inflate, final Consumer<View> callback) {

        final ViewParent viewParent = getParent();

        // Checked when inflate() is called, not when inflation finishes. The parent taken here is
        // the one the view is added to.
        if (!(viewParent instanceof ViewGroup)) {
            throw new IllegalStateException("ViewStub must have a non-null ViewGroup viewParent");
        }

        if (layoutResource != 0) {

            final ViewGroup parents = (ViewGroup) viewParent;

            inflateAsync(inflate, parents, callback);
        } else {
            throw new IllegalArgumentException("ViewStub must have a valid layoutResource");
        }
    }

}
