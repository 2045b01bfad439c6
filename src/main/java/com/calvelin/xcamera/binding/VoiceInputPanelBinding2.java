/*
 * Drives a voice input panel from four Boolean states and five listeners. Each setter stores its
 * value, marks one of bits 0x1 to 0x100 and requests a rebind; bit 0x200 means a full rebind and
 * is set only by invalidateAll. executeBindings snapshots and clears the bits, derives visibility,
 * status text, hint alpha and clickability from the states, and touches only views whose inputs
 * changed. Higher bits are marked on the local copy during that pass to record which branch each
 * value took, and later steps test them to decide what to read.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.binding.ViewBindings;

public class VoiceInputPanelBinding2 extends VoiceInputBinding2 {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.view_title, 9);
        // Only the title view and the large list are located by id, into slots 9 and 10;
        // mapBindings fills slots 0 to 8 itself, for 11 slots in all.
        sViewsWithIds.put(R.id.rv_large_list, 10);
    }

    private final ConstraintLayout rootLayout;
    private final View voiceBar;
    private final View voiceDivider;
    private long dirtyFlags = -1;

    public VoiceInputPanelBinding2(DataBindingComponent _bindingComponent, View _root) {
        this(_bindingComponent, _root, ViewDataBinding.mapBindings(_bindingComponent, _root, 11, sIncludes, sViewsWithIds));
    }

    private VoiceInputPanelBinding2(DataBindingComponent _bindingComponent, View _root, Object[] _bindings) {
        // Slot order: 1 icon, 10 large list, 4 small list, 6 back method button, 5 enter method
        // button, 3 status text, 2 hint text, 9 title view; slots 7 and 8, the voice bar and
        // divider, are kept in this class.
        super(_bindingComponent, _root, 0, (ImageView) _bindings[1], (RecyclerView) _bindings[10], (RecyclerView) _bindings[4], (TextView) _bindings[6], (TextView) _bindings[5], (TextView) _bindings[3], (TextView) _bindings[2], (View) _bindings[9]);
        // The tags of the id-located large list and title view are left as they are.
        this.icon.setTag(null);
        this.rootLayout = (ConstraintLayout) _bindings[0];
        this.rootLayout.setTag(null);
        this.voiceBar = (View) _bindings[7];
        this.voiceBar.setTag(null);
        this.voiceDivider = (View) _bindings[8];
        this.voiceDivider.setTag(null);
        this.smallList.setTag(null);
        this.backMethodButton.setTag(null);
        this.enterMethodButton.setTag(null);
        this.statusText.setTag(null);
        this.hintText.setTag(null);
        this.setRootTag(_root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x200 is part of every view mask in executeBindings, so the constructor's call
            // makes the first pass apply every view.
            this.dirtyFlags = 0x200L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Each id matches the one its setter passes to notifyPropertyChanged. Unknown ids return
        // false, and a value of the wrong type throws ClassCastException.
        if (50 == variableId) {
            this.setVisible((Boolean) variable);
        } else if (107 == variableId) {
            this.setOnStartVoiceListener((View.OnTouchListener) variable);
        } else if (56 == variableId) {
            this.setPressed((Boolean) variable);
        } else if (79 == variableId) {
            this.setOnBackMethodListener((View.OnClickListener) variable);
        } else if (92 == variableId) {
            this.setOnEnterMethodListener((View.OnClickListener) variable);
        } else if (55 == variableId) {
            this.setShowHint((Boolean) variable);
        } else if (61 == variableId) {
            this.setListening((Boolean) variable);
        } else if (93 == variableId) {
            this.setOnEnterVoiceListener((View.OnClickListener) variable);
        } else if (80 == variableId) {
            this.setOnBackVoiceStateListener((View.OnClickListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setVisible(Boolean visible) {
        this.mVisible = visible;
        synchronized (this) {
            // Bits: 0x1 visible, 0x2 start voice, 0x4 pressed, 0x8 back method, 0x10 enter method,
            // 0x20 show hint, 0x40 listening, 0x80 enter voice, 0x100 back voice state; each
            // setter ORs its own bit under the lock.
            this.dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(50);
        super.requestRebind();
    }

    @Override
    public void setOnStartVoiceListener(View.OnTouchListener startVoiceListener) {
        this.mStartVoiceListener = startVoiceListener;
        synchronized (this) {
            this.dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(107);
        super.requestRebind();
    }

    @Override
    public void setPressed(Boolean pressed) {
        this.mPressed = pressed;
        synchronized (this) {
            this.dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(56);
        super.requestRebind();
    }

    @Override
    public void setOnBackMethodListener(View.OnClickListener backMethodListener) {
        this.mBackMethodListener = backMethodListener;
        synchronized (this) {
            this.dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(79);
        super.requestRebind();
    }

    @Override
    public void setOnEnterMethodListener(View.OnClickListener enterMethodListener) {
        this.mEnterMethodListener = enterMethodListener;
        synchronized (this) {
            this.dirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(92);
        super.requestRebind();
    }

    @Override
    public void setShowHint(Boolean showHint) {
        this.mShowHint = showHint;
        synchronized (this) {
            this.dirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(55);
        super.requestRebind();
    }

    @Override
    public void setListening(Boolean listening) {
        this.mListening = listening;
        synchronized (this) {
            this.dirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(61);
        super.requestRebind();
    }

    @Override
    public void setOnEnterVoiceListener(View.OnClickListener enterVoiceListener) {
        this.mEnterVoiceListener = enterVoiceListener;
        synchronized (this) {
            this.dirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(93);
        super.requestRebind();
    }

    @Override
    public void setOnBackVoiceStateListener(View.OnClickListener backVoiceStateListener) {
        this.mBackVoiceStateListener = backVoiceStateListener;
        synchronized (this) {
            this.dirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(80);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copy and clear under the lock; all later bit work uses the local copy, so the marker
            // bits above 0x200 never reach the field.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        Boolean visible = mVisible;
        View.OnTouchListener startVoiceListener = mStartVoiceListener;
        Boolean pressed = mPressed;
        View.OnClickListener backMethodListener = mBackMethodListener;
        View.OnClickListener enterMethodListener = mEnterMethodListener;
        Boolean showHint = mShowHint;
        Boolean listening = mListening;
        View.OnClickListener enterVoiceListener = mEnterVoiceListener;
        View.OnClickListener backVoiceStateListener = mBackVoiceStateListener;
        boolean visibleValue = false;
        boolean visibleValueInverse = false;
        int hintVisibility = 0;
        boolean showHintValue = false;
        int voiceControlsVisibility = 0;
        boolean listeningValue = false;
        int listeningVisibility = 0;
        String statusTextString = null;
        boolean pressedValue = false;
        float hintTextAlpha = 0.0F;
        String pressedValueStatusTextString = null;
        boolean pressedValueInverse = false;
        boolean hintTextClickable = false;
        long dirtyFlagVisible;
        long dirtyFlagsStartVoiceListener;
        long dirtyFlagsListening;
        long dirtyFlagsShowHint;
        // Mask 0x305: visible, pressed, the back voice state listener or a full rebind all force
        // visible to be read, because the hint's click binding at the end depends on all three.
        dirtyFlagVisible = dirtyFlags & 0x305L;
        dirtyFlagsStartVoiceListener = dirtyFlags & 0x202L;
        dirtyFlagsListening = dirtyFlags & 0x260L;
        // 0x260 adds show hint to listening because the voice controls depend on both; 0x220
        // covers show hint alone.
        dirtyFlagsShowHint = dirtyFlags & 0x220L;
        if (dirtyFlagVisible != 0) {
            // safeUnbox turns a null Boolean into false, so an unset state counts as false.
            visibleValue = ViewDataBinding.safeUnbox(visible);
            if ((dirtyFlags & 0x205L) != 0) {
                if (visibleValue) {
                    dirtyFlags |= 0x800L;
                    dirtyFlags |= 0x8000L;
                } else {
                    // 0x400 marks the not-visible branch while the status inputs are dirty; it is
                    // what makes the pressed block below read pressed and pick a status string.
                    dirtyFlags |= 0x400L;
                    dirtyFlags |= 0x4000L;
                }
            }
            visibleValueInverse = !visibleValue;
            if (dirtyFlagVisible != 0) {
                if (visibleValueInverse) {
                    // 0x8000000 marks not visible, so pressed is read below and its inverse feeds
                    // the hint's clickability.
                    dirtyFlags |= 0x8000000L;
                } else {
                    dirtyFlags |= 0x4000000L;
                }
            }
        }
        if (dirtyFlagsShowHint != 0) {
            showHintValue = ViewDataBinding.safeUnbox(showHint);
            if (dirtyFlagsShowHint != 0) {
                if (showHintValue) {
                    dirtyFlags |= 0x80000L;
                } else {
                    dirtyFlags |= 0x40000L;
                }
            }
            // Taken before showHintValue is overwritten further down, so it reflects only the show
            // hint state.
            hintVisibility = showHintValue ? View.VISIBLE : View.GONE;
        }
        if (dirtyFlagsListening != 0) {
            // Read whenever show hint or listening is dirty, since both feed the voice controls.
            listeningValue = ViewDataBinding.safeUnbox(listening);
            if ((dirtyFlags & 0x240L) != 0) {
                if (listeningValue) {
                    dirtyFlags |= 0x800000L;
                } else {
                    dirtyFlags |= 0x400000L;
                }
            }
            if ((dirtyFlags & 0x260L) != 0) {
                if (listeningValue) {
                    dirtyFlags |= 0x2000000L;
                } else {
                    // 0x1000000 marks not listening; only then is show hint re-read below, because
                    // it alone then decides whether the voice controls are hidden.
                    dirtyFlags |= 0x1000000L;
                }
            }
            if ((dirtyFlags & 0x240L) != 0) {
                // Example: listening true makes the divider and back method button VISIBLE and,
                // further down, the voice controls GONE.
                listeningVisibility = listeningValue ? View.VISIBLE : View.GONE;
            }
        }
        // Pressed is read only on the not-visible paths; when visible, the status text ignores it
        // and the hint is dimmed anyway.
        if ((dirtyFlags & 0x8004400L) != 0) {
            pressedValue = ViewDataBinding.safeUnbox(pressed);
            if ((dirtyFlags & 0x400L) != 0) {
                if (pressedValue) {
                    dirtyFlags |= 0x200000L;
                } else {
                    dirtyFlags |= 0x100000L;
                }
            }
            if ((dirtyFlags & 0x8000000L) != 0) {
                pressedValueInverse = !pressedValue;
            }
            if ((dirtyFlags & 0x400L) != 0) {
                // One string for pressed true and another for false; it reaches the view only when
                // not visible.
                statusTextString = pressedValue ? "松开 识别" : "按住 说话";
            }
        }
        if ((dirtyFlags & 0x1000000L) != 0) {
            // Re-read because show hint may be clean while listening changed. Example: only
            // setListening(false) gives flags 0x40, so the earlier show hint block is skipped but
            // this one runs.
            showHintValue = ViewDataBinding.safeUnbox(showHint);
            if (dirtyFlagsShowHint != 0) {
                if (showHintValue) {
                    dirtyFlags |= 0x80000L;
                } else {
                    dirtyFlags |= 0x40000L;
                }
            }
        }
        if ((dirtyFlags & 0x205L) != 0) {
            // Example: with visible true the fixed visible-state string shows whatever pressed is;
            // with visible false and pressed true the pressed string shows and the alpha becomes
            // 0.5.
            pressedValueStatusTextString = visibleValue ? "正在识别..." : statusTextString;
            // the hint is dimmed while visible or pressed
            if (visibleValue) {
                // This overwrite comes after pressedValueInverse and the status string were
                // derived, so only the alpha and marker bits see it.
                pressedValue = true;
            }
            if ((dirtyFlags & 0x205L) != 0) {
                if (pressedValue) {
                    dirtyFlags |= 0x20000L;
                } else {
                    dirtyFlags |= 0x10000L;
                }
            }
            hintTextAlpha = pressedValue ? 0.5F : 1.0F;
        }
        if (dirtyFlagsListening != 0) {
            // these views are shown only while neither listening nor showing the hint
            if (listeningValue) {
                // Forcing showHintValue reuses it as "listening or show hint"; hintVisibility was
                // already taken from the real value.
                showHintValue = true;
            }
            if (dirtyFlagsListening != 0) {
                if (showHintValue) {
                    dirtyFlags |= 0x2000L;
                } else {
                    dirtyFlags |= 0x1000L;
                }
            }
            // Example: listening false with show hint true gives GONE; both false gives VISIBLE.
            voiceControlsVisibility = showHintValue ? View.GONE : View.VISIBLE;
        }
        if (dirtyFlagVisible != 0) {
            // the hint is clickable only while neither visible nor pressed
            hintTextClickable = visibleValueInverse ? pressedValueInverse : false;
        }

        if ((dirtyFlags & 0x280L) != 0) {
            this.icon.setOnClickListener(enterVoiceListener);
        }
        if (dirtyFlagsListening != 0) {
            this.icon.setVisibility(voiceControlsVisibility);
            this.voiceBar.setVisibility(voiceControlsVisibility);
            this.smallList.setVisibility(voiceControlsVisibility);
            this.enterMethodButton.setVisibility(voiceControlsVisibility);
        }
        if ((dirtyFlags & 0x240L) != 0) {
            this.voiceDivider.setVisibility(listeningVisibility);
            this.backMethodButton.setVisibility(listeningVisibility);
        }
        if ((dirtyFlags & 0x208L) != 0) {
            this.backMethodButton.setOnClickListener(backMethodListener);
        }
        if ((dirtyFlags & 0x210L) != 0) {
            this.enterMethodButton.setOnClickListener(enterMethodListener);
        }
        if (dirtyFlagsShowHint != 0) {
            this.statusText.setVisibility(hintVisibility);
            this.hintText.setVisibility(hintVisibility);
        }
        if ((dirtyFlags & 0x205L) != 0) {
            TextViewBindingAdapter.setText(this.statusText, pressedValueStatusTextString);
            // View.setAlpha exists from API 11, so older platforms keep the hint fully opaque.
            if (getBuildSdkInt() >= 11) {
                this.hintText.setAlpha(hintTextAlpha);
            }
        }
        if (dirtyFlagsStartVoiceListener != 0) {
            // The touch listener goes on the status text, the same view whose text the pressed
            // state switches.
            ViewBindings.setOnTouchListener(this.statusText, startVoiceListener);
        }
        if ((dirtyFlags & 0x200L) != 0) {
            // Bit 0x200 only, so the rounded white background is drawn on the first pass and after
            // invalidateAll, not on state changes.
            ViewBindings.setRoundedBackground(this.statusText, getColorFromResource(this.statusText, R.color.white), this.statusText.getResources().getDimension(R.dimen.dp_5));
        }
        if (dirtyFlagVisible != 0) {
            // Sets the listener and the clickable flag together; the 0x305 mask reruns it when the
            // listener, visible or pressed changes.
            ViewBindingAdapter.setOnClick(this.hintText, backVoiceStateListener, hintTextClickable);
        }

    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (the local field count is 0), so there is nothing to
        // react to.
        return false;
    }

}
