/*
 * Base for dialog fragments whose window size, position, dim, animation and cancel rules come from
 * chained setters called before showing. onCreate picks the content source, either a layout id
 * from getLayoutId or else getContentView, and restores saved settings. onCreateView inflates that
 * content and passes it to the subclass's convert for binding. onStart then applies the settings
 * to the dialog window each time the dialog starts. Back key events go to an optional back
 * listener, dismiss and cancel events fan out to the registered listeners and callback, and show
 * adds the fragment through a transaction that tolerates lost state.
 */
package com.calvelin.xcamera.base.dialogs.base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.core.util.Consumer;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.calvelin.xcamera.R;

import xhey.com.common.utils.CommonUtils;

public abstract class BaseDialog extends DialogFragment implements DialogInterface.OnKeyListener {
    /**
     * 布局资源id
     */
    @LayoutRes
    protected int layoutId;
    /**
     * 存储View
     */
    protected View contentView;
    //dialog边距
    private int margin;
    //dialog 宽度
    private int width;
    //dialog 高度
    private int height;
    //dialog底部弹出
    private boolean showBottom;
    //dim背景
    private float dimAmount = 0.5f;
    //点击dialog外部，是否关闭dialog
    private boolean outCancel = true;
    //dialog在x轴的偏移量
    private int x;
    //dialog在y轴的偏移量
    private int y;
    //dialog在软键盘上方
    private boolean aboveSoftKeyboard;
    //dialog Enter 和 Exit 动画
    @StyleRes
    private int animStyle;
    //dialog返回键事件
    private OnBackPressedListener backListener;
    //dialog 位置, -1 keeps the window's own gravity
    private int gravity = -1;
    // Height of the large input panel that voice-input dialogs restore.
    public int largeMethodHeight;
    // A voice-input dialog's state: its large input panel open, the soft keyboard up.
    private boolean largeMode;
    /**
     * Read in onStart to choose whether the base listener's onShow or onDismiss fires; set through
     * setKeyboardShown before showing.
     */
    private boolean keyboardShown;
    private DialogDismissListener dismissListener;
    private DialogCancelListener cancelListener;
    private BaseDialogListener baseDialogListener;
    /**
     * Receives this dialog itself, after the two dismiss listeners have run.
     */
    private Consumer<Object> dismissCallback;

    public interface DialogDismissListener {
        void onDismiss();
    }

    public interface DialogCancelListener {
        void onCancel();
    }

    public interface BaseDialogListener {
        void onShow();

        void onDismiss();
    }

    /**
     * A non-zero id selects inflation in onCreateView; zero makes onCreate fall back to
     * getContentView.
     */
    public abstract int getLayoutId();

    /**
     * Only consulted when getLayoutId returns 0; the view it returns becomes the dialog content as
     * it is.
     */
    public abstract View getContentView();

    /**
     * Called on every view creation with a holder wrapping the content view, after inflation and
     * before the view is returned.
     */
    public abstract void convert(DialogViewHolder holder, BaseDialog baseNiceDialog);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.NiceDialog);
        // getLayoutId is read first; when saved state exists, its layout_id below overrides it.
        layoutId = getLayoutId();
        if (layoutId == 0) {
            contentView = getContentView();
        }
        // Only the settings written in onSaveInstanceState come back. Gravity, the x and y
        // offsets, the keyboard flags and every listener except the back listener keep their field
        // defaults after recreation.
        if (savedInstanceState != null) {
            margin = savedInstanceState.getInt("margin");
            width = savedInstanceState.getInt("width");
            height = savedInstanceState.getInt("height");
            dimAmount = savedInstanceState.getFloat("dim_amount");
            showBottom = savedInstanceState.getBoolean("show_bottom");
            aboveSoftKeyboard = savedInstanceState.getBoolean("above_soft_keyboard");
            outCancel = savedInstanceState.getBoolean("out_cancel");
            animStyle = savedInstanceState.getInt("anim_style");
            layoutId = savedInstanceState.getInt("layout_id");
            backListener = savedInstanceState.getParcelable("backListener");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With no layout id, contentView is whatever onCreate got from getContentView, and that
        // same object is returned each time the view is created.
        if (layoutId != 0) {
            contentView = inflater.inflate(layoutId, container, false);
        }
        convert(DialogViewHolder.create(contentView), this);
        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window settings are applied in onStart, when the dialog and its window exist, so setters
        // called while the dialog is up only take effect at its next start.
        applyWindowAttributes();
        getDialog().setOnKeyListener(this);
        // The listener hears the soft keyboard: the dialog opens with it as its builder set it.
        if (baseDialogListener != null) {
            if (keyboardShown) baseDialogListener.onShow(); else baseDialogListener.onDismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // After the framework's own dismiss handling, listeners run in a fixed order:
        // dismissListener, then baseDialogListener, then dismissCallback with this dialog as
        // argument.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        if (baseDialogListener != null) {
            baseDialogListener.onDismiss();
        }
        if (dismissCallback != null) {
            dismissCallback.accept(this);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // On a user cancel the fragment's onCancel runs before onDismiss, so cancelListener hears
        // it before the dismiss listeners do.
        super.onCancel(dialog);
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared with the view, so after the view is rebuilt there is no back handling until
        // setOnBackPressedListener is called again.
        backListener = null;
        scheduleIdlePing(Looper.getMainLooper());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("margin", margin);
        outState.putInt("width", width);
        outState.putInt("height", height);
        outState.putFloat("dim_amount", dimAmount);
        outState.putBoolean("show_bottom", showBottom);
        outState.putBoolean("above_soft_keyboard", aboveSoftKeyboard);
        outState.putBoolean("out_cancel", outCancel);
        outState.putInt("anim_style", animStyle);
        outState.putInt("layout_id", layoutId);
        outState.putParcelable("backListener", backListener);
    }

    /**
     * Copies the stored settings into the window's layout params and hands them back with
     * setAttributes.
     */
    private void applyWindowAttributes() {
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = dimAmount;

            // Bottom placement takes precedence: it forces BOTTOM gravity and skips both the x and
            // y offsets and the gravity setter. If no animation was set, it stores the default one
            // in animStyle, which later starts reuse.
            if (showBottom) {
                params.gravity = Gravity.BOTTOM;
                if (animStyle == 0) {
                    animStyle = R.style.DefaultAnimation;
                }
            } else if (aboveSoftKeyboard) {
                // Offsets apply only when the dialog is not bottom-aligned and aboveSoftKeyboard
                // is set.
                params.x = x;
                params.y = y;
            }
            if (!showBottom && gravity != -1) {
                params.gravity = gravity;
            }

            //if Activity is Destroy
            if (getActivity() == null) return;


            // Width 0 fills the screen less the margin on each side. For example, a 1080 px screen
            // and a margin that dpToPx turns into 48 px give 1080 - 2 * 48 = 984 px. A width of -1
            // wraps content, and any other value is taken as dp.
            if (width == 0) {
                params.width = CommonUtils.DeviceInfoUtil.getScreenWidth(getActivity()) - CommonUtils.DensityUtil.dpToPx(getActivity(), margin) * 2;
            } else if (width == -1) {
                params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            } else {
                params.width = CommonUtils.DensityUtil.dpToPx(getActivity(), width);
            }

            // Height 0 or -1 (as for the width) means wrap content; any other value is in dp.
            if (height == 0 || height == -1) {
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            } else {
                params.height = CommonUtils.DensityUtil.dpToPx(getActivity(), height);
            }

            // Reached only when an activity is attached. The early return above skips these two
            // calls and setCancelable below, so the edited params are not passed to setAttributes.
            window.setWindowAnimations(animStyle);
            window.setAttributes(params);
        }
        // Controls cancelling by back key and outside touch, though a set back listener consumes
        // the back key first in onKey.
        setCancelable(outCancel);
    }

    /**
     * The margin is in dp per side and is only used when width is 0.
     */
    public BaseDialog setMargin(int margin) {
        this.margin = margin;
        return this;
    }

    public BaseDialog setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    public BaseDialog setWidth(int width) {
        this.width = width;
        return this;
    }

    public BaseDialog setHeight(int height) {
        this.height = height;
        return this;
    }

    public BaseDialog setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public BaseDialog setAnimStyle(@StyleRes int animStyle) {
        this.animStyle = animStyle;
        return this;
    }

    public BaseDialog setLargeMode(boolean largeMode) {
        this.largeMode = largeMode;
        return this;
    }

    public BaseDialog setKeyboardShown(boolean keyboardShown) {
        this.keyboardShown = keyboardShown;
        return this;
    }

    /**
     * Enables the x and y offsets in applyWindowAttributes; it has no effect on bottom-aligned
     * dialogs.
     */
    public BaseDialog setAdjustKeyboard(boolean aboveSoftKeyboard) {
        this.aboveSoftKeyboard = aboveSoftKeyboard;
        return this;
    }

    public BaseDialog setOnBackPressedListener(OnBackPressedListener backListener) {
        this.backListener = backListener;
        return this;
    }

    public BaseDialog setDismissListener(DialogDismissListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }

    public BaseDialog setCancelListener(DialogCancelListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    public BaseDialog setBaseDialogListener(BaseDialogListener baseDialogListener) {
        this.baseDialogListener = baseDialogListener;
        return this;
    }

    public BaseDialog setDismissCallback(Consumer<Object> dismissCallback) {
        this.dismissCallback = dismissCallback;
        return this;
    }

    public void dismissDialog() {
        dismiss();
    }

    public void dismissDialogAllowingStateLoss() {
        dismissAllowingStateLoss();
    }

    public BaseDialog setOutCancel(boolean outCancel) {
        this.outCancel = outCancel;
        return this;
    }

    /**
     * If the fragment is already added, it is removed and re-added in the same transaction under a
     * tag made from the current time in ms, so no fixed tag finds it. commitAllowingStateLoss lets
     * this run after the host has saved its state, but the add is then lost if that state is
     * restored.
     */
    public BaseDialog show(FragmentManager manager) {
        FragmentTransaction transaction = manager.beginTransaction();
        if (this.isAdded()) {
            transaction.remove(this);
        }
        transaction.add(this, String.valueOf(System.currentTimeMillis()));
        transaction.commitAllowingStateLoss();
        return this;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // The listener gets every back key event, press and release alike, and returning true
        // stops the dialog's own back handling. Without a listener the event falls through to the
        // normal cancel rules.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (backListener != null) {
                backListener.backPressedListener(dialog, keyCode, event);
                return true;
            }
        }
        return false;
    }

    /**
     * The next time the looper goes idle, sends an empty message to it after a delay.
     *
     * @param looper main thread looper
     */
    static void scheduleIdlePing(Looper looper) {
        // The idle handler is added to the queue of the thread that runs the posted runnable,
        // which is this looper's thread.
        Handler handler = new Handler(looper);
        handler.post(new Runnable() {
            @Override public void run() {
                Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                    @Override public boolean queueIdle() {
                        // The message carries no payload, and this Handler has no handleMessage
                        // override, so delivering it does nothing beyond passing through the
                        // queue.
                        handler.sendMessageDelayed(handler.obtainMessage(), 200);
                        // Run once, then unregister the idle listener
                        return false;
                    }
                });
            }
        });
    }
}
