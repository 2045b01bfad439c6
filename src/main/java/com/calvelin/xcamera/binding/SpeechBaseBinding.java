/*
 * Abstract data-binding base for a press-to-talk control. It holds two nullable Boolean states,
 * pressed and listening, plus the barrier, image and progress views that a concrete binding passes
 * in. Subclasses own the setters, which must store the value, mark it dirty and request a rebind.
 */
package com.calvelin.xcamera.binding;

import androidx.annotation.Nullable;
import android.view.View;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class SpeechBaseBinding extends ViewDataBinding {

    // 按下状态
    @Bindable
    protected Boolean pressed;

    // 识别中状态
    @Bindable
    protected Boolean listening;

    // 定义一个非 @Bindable 注解的变量 barrier
    public final androidx.constraintlayout.widget.Barrier barrier;

    // 定义一个非 @Bindable 注解的变量 imageView
    public final android.widget.ImageView imageView;

    // 定义一个非 @Bindable 注解的变量 progressBar
    public final android.widget.ProgressBar progressBar;


    // 获取 listening 变量的值
    public Boolean getListening() {
        return listening;
    }

    /**
     * The three views are fixed at construction and never reassigned; _localFieldCount goes
     * straight to ViewDataBinding.
     */
    protected SpeechBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.constraintlayout.widget.Barrier barrier, android.widget.ImageView imageView
        , android.widget.ProgressBar progressBar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.barrier = barrier;
        this.imageView = imageView;
        this.progressBar = progressBar;
    }

    // 设置 pressed 变量的值
    public abstract void setPressed(Boolean pressed);

    // 设置 listening 变量的值
    public abstract void setListening(Boolean listening);

    /**
     * Returns null when never set; SpeechRecognitionBinding unboxes null as false.
     */
    @Nullable
    public Boolean getPressed() {
        return pressed;
    }
}
