/*
 * Concrete binding that turns the listening and pressed flags into view state. Listening swaps the
 * icon for the progress bar, pressed picks the stroke color and icon background, and the two
 * together choose the prompt text. Each setter stores its value, ORs a bit into dirtyFlags and
 * requests a rebind; executeBindings later takes and clears those bits and updates only the views
 * whose inputs changed. The constructor calls invalidateAll, so the first pass draws everything.
 */
package com.calvelin.xcamera.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.binding.ViewBindings;

/**
 * dirtyFlags bits are 0x1 for listening changed, 0x2 for pressed changed and 0x4 for a full
 * refresh. executeBindings tests 0x5 for visibility, 0x6 for backgrounds and 0x7 for text, so 0x4
 * falls inside every mask. The field starts at -1, with all bits set, until the constructor's
 * invalidateAll replaces it.
 */
public class SpeechRecognitionBinding extends SpeechBaseBinding {

    // 定义 sIncludes 常量
    private static final IncludedLayouts sIncludes = null;
    // 定义 sViewsWithIds 常量
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
        static {
        // 将 R.id.bar 的资源 ID 与数组中的索引关联起来
        sViewsWithIds.put(R.id.bar, 4);
    }
    // 定义 container 常量
    private final androidx.constraintlayout.widget.ConstraintLayout container;
    // 定义 textView 常量
    private final android.widget.TextView textView;
    // 定义 dirtyFlags 变量
    private long dirtyFlags = -1;

    // 定义 SpeechRecognitionBinding 构造函数
    public SpeechRecognitionBinding(DataBindingComponent bindingComponent, View root) {
        // 调用私有构造函数并传入 bindingComponent、root 和映射后的视图数组
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    // 定义私有构造函数，用于初始化 SpeechRecognitionBinding
    private SpeechRecognitionBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 调用父类构造函数，初始化 DataBindingComponent、View、0、Barrier、ImageView、ProgressBar
        super(bindingComponent, root, 0
                , (androidx.constraintlayout.widget.Barrier) bindings[4]
                , (android.widget.ImageView) bindings[2]
                , (android.widget.ProgressBar) bindings[1]
        );
        // 初始化 imageView，设置标签为 null
        this.imageView.setTag(null);
        // 初始化 container，设置标签为 null
        this.container = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // mapBindings has already found this view by its tag, so the tag is cleared; the Barrier
        // in slot 4 comes from the R.id.bar entry in sViewsWithIds instead.
        this.container.setTag(null);
        // 初始化 textView，设置标签为 null
        this.textView = (android.widget.TextView) bindings[3];
        this.textView.setTag(null);
        // 初始化 progressBar，设置标签为 null
        this.progressBar.setTag(null);
        // 设置根标签
        this.setRootTag(root);
        // 调用 invalidateAll() 方法，使绑定关系无效
        this.invalidateAll();
    }

    // 定义 invalidateAll() 方法，用于无效化所有绑定关系
    @Override
    public void invalidateAll() {
        // 设置 dirtyFlags 为 0x4L
        synchronized (this) {
            // This assigns rather than ORs, since 0x4 alone already makes every block in
            // executeBindings run.
            dirtyFlags = 0x4L;
        }
        // 请求重新绑定
        requestRebind();
    }
    // 定义 hasPendingBindings() 方法，判断是否有未处理的绑定
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // 判断 dirtyFlags 是否为 0
            return dirtyFlags != 0;
        }
    }

    // 定义 setVariable() 方法，根据 variableId 设置对应的变量值
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 50 and 55 are the variable ids for listening and pressed; any other id returns false,
        // and a non-Boolean value throws ClassCastException on the cast.
        if (50 == variableId) {
            setListening((Boolean) variable);
        } else if (55 == variableId) {
            setPressed((Boolean) variable);
        } else { variableSet = false; } return variableSet;
    }

    @Override
    public void setListening(Boolean listening) {
        // The field is written before the bit is set, so a rebind that sees 0x1 also sees the new
        // value; setPressed below follows the same order with bit 0x2.
        this.listening = listening;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(50);
        super.requestRebind();
    }
    @Override
    public void setPressed(Boolean pressed) {
        this.pressed = pressed;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(55);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The snapshot and clear happen under the lock, so a setter that runs during this pass
            // sets its bit again for the next pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        // 声明并初始化变量
        java.lang.CharSequence textViewStringSpeechRecognitionTextView = null;
        java.lang.Boolean listening = this.listening;
        java.lang.Boolean pressed = this.pressed;
        boolean listeningBoolean = false;
        java.lang.String textViewStringSpeechRecognitionTextView1 = null;
        androidx.constraintlayout.widget.ConstraintLayout container = this.container;
        android.widget.ImageView imageView = this.imageView;
        // 容器边框颜色
        int strokeColor = 0;
        // 识别中时显示进度条
        int progressBarVisibility = View.VISIBLE;
        // 识别中时隐藏图标
        int imageViewVisibility = View.VISIBLE;
        Drawable imageViewBackground = null;
        // Worked case: setPressed(true) while not listening leaves 0x2. Here listeningBoolean is
        // false and 0x80 is set; 0x5 fails, so visibility is untouched; 0x6 picks color_0093ff and
        // the press icon; 0x80 yields the pressed prompt, which the 0x7 block then writes to
        // textView.
        if ((dirtyFlags & 0x7L) != 0) {
            listeningBoolean = ViewDataBinding.safeUnbox(listening);
            // 设置脏标记
            if ((dirtyFlags & 0x7L) != 0) {
                if (listeningBoolean) {
                    // Of these local bits only 0x80, meaning not listening, is read later; the
                    // others are never tested.
                    dirtyFlags |= 0x100L;
                } else {
                    dirtyFlags |= 0x80L;
                }
            }
            if ((dirtyFlags & 0x5L) != 0) {
                if (listeningBoolean) {
                    dirtyFlags |= 0x400L;
                    dirtyFlags |= 0x4000L;
                } else {
                    dirtyFlags |= 0x200L;
                    dirtyFlags |= 0x2000L;
                }
            }
            // 计算 imageView 和 progressBar 的可见性
            if ((dirtyFlags & 0x5L) != 0) {
                // A null listening unboxes to false, so the icon shows and the progress bar is
                // gone.
                progressBarVisibility = (listeningBoolean) ? View.VISIBLE : View.GONE;
                imageViewVisibility = (listeningBoolean) ? View.GONE : View.VISIBLE;
            }
        }
        if ((dirtyFlags & 0x6L) != 0) {
            boolean pressedBoolean = ViewDataBinding.safeUnbox(pressed);
            if ((dirtyFlags & 0x6L) != 0) {
                if (pressedBoolean) {
                    dirtyFlags |= 0x10L;
                    dirtyFlags |= 0x1000L;
                } else {
                    dirtyFlags |= 0x8L;
                    dirtyFlags |= 0x800L;
                }
            }
            if ((dirtyFlags & 0x80L) != 0) {
                if (pressedBoolean) {
                    dirtyFlags |= 0x40L;
                } else {
                    dirtyFlags |= 0x20L;
                }
            }
            // 根据按下状态计算边框颜色和图标背景
            strokeColor = getColorFromResource(container, (pressedBoolean) ? R.color.color_0093ff : R.color.color_300);
            imageViewBackground = AppCompatResources.getDrawable(imageView.getContext(),
                    (pressedBoolean) ? R.drawable.speech_recognition_icon_press : R.drawable.speech_recognition_icon_normal);
        }
        // 未在识别时根据按下状态决定提示文本
        if ((dirtyFlags & 0x80L) != 0) {
            // This runs only when not listening; while listening, the prompt below ignores
            // pressed, so this value would go unused.
            boolean pressedBoolean1 = ViewDataBinding.safeUnbox(pressed);
            if ((dirtyFlags & 0x6L) != 0) {
                if (pressedBoolean1) {
                    dirtyFlags |= 0x10L;
                    dirtyFlags |= 0x1000L;
                } else {
                    dirtyFlags |= 0x8L;
                    dirtyFlags |= 0x800L;
                }
            }
            if ((dirtyFlags & 0x80L) != 0) {
                if (pressedBoolean1) {
                    dirtyFlags |= 0x40L;
                } else {
                    dirtyFlags |= 0x20L;
                }
            }
            textViewStringSpeechRecognitionTextView1 = (pressedBoolean1) ? "松开 识别" : "按住 说话";
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // Listening wins over pressed: its fixed text is shown whatever the pressed state.
            if (listeningBoolean) {
                textViewStringSpeechRecognitionTextView = "正在 识别";
            } else {
                textViewStringSpeechRecognitionTextView = textViewStringSpeechRecognitionTextView1;
            }
        }
        // 设置 imageView 和 progressBar 的可见性
        if ((dirtyFlags & 0x5L) != 0) {
            imageView.setVisibility(imageViewVisibility);
            progressBar.setVisibility(progressBarVisibility);
        }

        // The whole container background is rebuilt on every pressed change, re-reading the white
        // color and four dimensions from resources each time.
        if ((dirtyFlags & 0x6L) != 0) {
            // 设置 imageView 的背景
            ViewBindingAdapter.setBackground(imageView, imageViewBackground);
            // 设置容器的白底描边圆角背景
            ViewBindings.setStrokeBackground(container, getColorFromResource(container, R.color.white), container.getResources().getDimension(R.dimen.dp_1)
                    , strokeColor, container.getResources().getDimension(R.dimen.dp_21), container.getResources().getDimension(R.dimen.dp_0), container.getResources().getDimension(R.dimen.dp_0));
        }
        // 设置 textView 的文本
        if ((dirtyFlags & 0x7L) != 0) {
            // 设置 textView 的文本
            TextViewBindingAdapter.setText(this.textView, textViewStringSpeechRecognitionTextView);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable objects are registered (local field count 0), so there is nothing to react
        // to.
        return false;
    }
}
