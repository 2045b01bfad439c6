/*
 * Shows seven string fields of a WatermarkViewModel, one per row of an info panel, and hides any
 * row whose value matches a resource string. The view model setter and each LiveData callback OR a
 * bit into mDirtyFlags and ask for a rebind. executeBindings then takes and clears the bits and
 * re-reads and re-registers each LiveData whose own bit, the view model bit or the full-rebind bit
 * is set. It works out that row's visibility, then writes text and visibility to the paired row.
 * Rows, text views and slots are numbered independently, so the pairing is set out at the write
 * step.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;

/**
 * Binds seven MutableLiveData string fields of the view model to seven rows, each a LinearLayout with a text
 * view. Bits 0x1 to 0x40 are the fields in slot order, 0x100 is the view model, and 0x200 is a
 * full rebind.
 */
public class CameraInfoPanelBindingImpl extends CameraViewModelBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null because all fifteen views, root included, are found through their layout tags, which is
     * why mapBindings is asked for exactly 15.
     */
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final LinearLayout rowLayout1;
    @NonNull
    private final LinearLayout rowLayout2;
    @NonNull
    private final AppCompatTextView textView1;
    @NonNull
    private final LinearLayout rowLayout3;
    @NonNull
    private final AppCompatTextView textView2;
    @NonNull
    private final LinearLayout rowLayout4;
    @NonNull
    private final AppCompatTextView textView3;
    @NonNull
    private final AppCompatTextView textView4;
    @NonNull
    private final LinearLayout rowLayout5;
    @NonNull
    private final AppCompatTextView textView5;
    @NonNull
    private final LinearLayout rowLayout6;
    @NonNull
    private final AppCompatTextView textView6;
    @NonNull
    private final LinearLayout rowLayout7;
    @NonNull
    private final AppCompatTextView textView7;
    @NonNull
    private final LinearLayout rowLayout8;
    private long mDirtyFlags;

    public CameraInfoPanelBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }

    private CameraInfoPanelBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 7 local fields give the LiveData registration slots 0 to 6, one per row field.
        super(bindingComponent, root, 7);
        // All bits are set while fields are assigned; invalidateAll then replaces this with the
        // single full-rebind bit 0x200.
        mDirtyFlags = -1L;
        this.rowLayout1 = (LinearLayout) bindings[0];
        this.rowLayout1.setTag(null);
        this.rowLayout2 = (LinearLayout) bindings[1];
        this.rowLayout2.setTag(null);
        // Array indices do not follow field names: textView1 to textView3 sit at 10, 12 and 14,
        // and textView4 to textView7 at 2, 4, 6 and 8, each right after the row layout it is
        // paired with in executeBindings.
        this.textView1 = (AppCompatTextView) bindings[10];
        this.textView1.setTag(null);
        this.rowLayout3 = (LinearLayout) bindings[11];
        this.rowLayout3.setTag(null);
        this.textView2 = (AppCompatTextView) bindings[12];
        this.textView2.setTag(null);
        this.rowLayout4 = (LinearLayout) bindings[13];
        this.rowLayout4.setTag(null);
        this.textView3 = (AppCompatTextView) bindings[14];
        this.textView3.setTag(null);
        this.textView4 = (AppCompatTextView) bindings[2];
        this.textView4.setTag(null);
        this.rowLayout5 = (LinearLayout) bindings[3];
        this.rowLayout5.setTag(null);
        this.textView5 = (AppCompatTextView) bindings[4];
        this.textView5.setTag(null);
        this.rowLayout6 = (LinearLayout) bindings[5];
        this.rowLayout6.setTag(null);
        this.textView6 = (AppCompatTextView) bindings[6];
        this.textView6.setTag(null);
        this.rowLayout7 = (LinearLayout) bindings[7];
        this.rowLayout7.setTag(null);
        this.textView7 = (AppCompatTextView) bindings[8];
        this.textView7.setTag(null);
        this.rowLayout8 = (LinearLayout) bindings[9];
        this.rowLayout8.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // 0x200 alone drives a complete pass because each row mask contains it, e.g. 0x200 &
            // 0x340 is non-zero.
            mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = false;
        // Accepts ids 65 and 66 only; any other id returns false and nothing changes.
        if (65 == variableId) {
            variableSet = true;
            setPictureInfo((PictureCallback) variable);
        } else if (66 == variableId) {
            variableSet = true;
            setViewModel((WatermarkViewModel) variable);
        }
        return variableSet;
    }

    public void setPictureInfo(@Nullable PictureCallback PictureInfo) {
        // Stores the callback only; it sets no dirty bit, requests no rebind, and executeBindings
        // does not read it.
        this.pictureInfo = PictureInfo;
    }

    /**
     * Bit 0x100 is part of all seven row masks, so a new view model re-reads every row and moves
     * each slot's registration; with null every text becomes null and every row visible.
     */
    public void setViewModel(@Nullable WatermarkViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x100L;
        }
        // Notifies observers under the same id 66 that setVariable maps to this setter, then
        // schedules executeBindings.
        notifyPropertyChanged(66);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot to field: 0 pathCaption, 1 imageText, 2 captionText, 3 pathText, 4 headerText, 5
        // headerSubtitle, 6 linkText, matching the updateLiveDataRegistration calls; slot n sets
        // bit 1 << n, e.g. slot 4 sets 0x10.
        switch (localFieldId) {
            case 0:
                return onFirstLiveDataChanged((MutableLiveData<String>) object, fieldId);
            case 1:
                return onSecondLiveDataChanged((MutableLiveData<String>) object, fieldId);
            case 2:
                return onThirdLiveDataChanged((MutableLiveData<String>) object, fieldId);
            case 3:
                return onFourthLiveDataChanged((MutableLiveData<String>) object, fieldId);
            case 4:
                return onFifthLiveDataChanged((MutableLiveData<String>) object, fieldId);
            case 5:
                return onSixthLiveDataChanged((MutableLiveData<String>) object, fieldId);
            case 6:
                return onSeventhLiveDataChanged((MutableLiveData<String>) object, fieldId);
        }
        return false;
    }

    private boolean onFirstLiveDataChanged(MutableLiveData<String> PathCaption, int fieldId) {
        // Only fieldId 0 counts as a value change; true makes the base class schedule a rebind,
        // false leaves mDirtyFlags alone.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onSecondLiveDataChanged(MutableLiveData<String> ImageNameTime, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onThirdLiveDataChanged(MutableLiveData<String> CaptionName, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onFourthLiveDataChanged(MutableLiveData<String> PathName, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onFifthLiveDataChanged(MutableLiveData<String> HeaderText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean onSixthLiveDataChanged(MutableLiveData<String> HeaderSubtitle, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    private boolean onSeventhLiveDataChanged(MutableLiveData<String> LinkName, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Snapshot and clear under the lock, so a change arriving while rows are written sets
        // fresh bits and causes another pass rather than being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String pathCaptionGet = null;
        String imageNameTimeGet = null;
        String captionNameGet = null;
        String pathNameGet = null;
        String headerTextGet = null;
        String headerSubtitleGet = null;
        String linkNameGet = null;
        // These defaults only survive for rows whose mask is not hit, and those rows are not
        // written below, so every visibility applied was computed in this pass.
        int pathCaptionVisibility = View.VISIBLE;
        int imageNameTimeVisibility = View.VISIBLE;
        int captionNameVisibility = View.VISIBLE;
        int pathNameVisibility = View.VISIBLE;
        int headerTextVisibility = View.VISIBLE;
        int headerSubtitleVisibility = View.VISIBLE;
        int linkNameVisibility = View.VISIBLE;
        // Read once so every row in this pass uses the same model; the outer test that follows
        // uses 0x37f = 0x200 | 0x100 | 0x7f and skips all reads when only unrelated bits are set.
        WatermarkViewModel ViewModel = this.viewModel;

        // a row is hidden when its value equals the content_hidden string
        if ((0x37fL & dirtyFlags) != 0) {


            // 0x301 = full rebind, view model, or slot 0. Example: a pathCaption update sets only
            // 0x1, so this block runs and the six other rows are skipped.
            if ((dirtyFlags & 0x301L) != 0) {
                // read ViewModel.getPathCaption().getValue()
                MutableLiveData<String> PathCaption = ViewModel != null ? ViewModel.getPathCaption() : null;
                // Moves the slot's observer to the LiveData the current model returns; passing
                // null drops the slot's observer.
                updateLiveDataRegistration(0, PathCaption);

                if (PathCaption != null) {
                    pathCaptionGet = PathCaption.getValue();
                }

                boolean pathCaptionHidden = false;
                // A null value is never compared and so leaves the row visible.
                if (pathCaptionGet != null) {
                    // The comparison ignores case and takes the string from the row's own
                    // resources, so it follows whatever content_hidden resolves to for the current
                    // configuration.
                    pathCaptionHidden = pathCaptionGet.equalsIgnoreCase(rowLayout3.getResources().getString(R.string.content_hidden));
                }
                if ((dirtyFlags & 0x301L) != 0) {
                    if (pathCaptionHidden) {
                        dirtyFlags |= 0x200000L;
                    } else {
                        dirtyFlags |= 0x100000L;
                    }
                }

                // GONE rather than INVISIBLE, so a hidden row takes no space in the panel.
                pathCaptionVisibility = pathCaptionHidden ? View.GONE : View.VISIBLE;
            }
            // Slot 1 (imageText) repeats the same steps; its hidden test reads resources from
            // rowLayout6, the row it controls.
            if ((dirtyFlags & 0x302L) != 0) {
                // read ViewModel.getImageText().getValue()
                MutableLiveData<String> ImageNameTime = ViewModel != null ? ViewModel.getImageText() : null;
                updateLiveDataRegistration(1, ImageNameTime);

                if (ImageNameTime != null) {
                    imageNameTimeGet = ImageNameTime.getValue();
                }

                boolean imageNameTimeHidden = false;
                if (imageNameTimeGet != null) {
                    imageNameTimeHidden = imageNameTimeGet.equalsIgnoreCase(rowLayout6.getResources().getString(R.string.content_hidden));
                }
                if ((dirtyFlags & 0x302L) != 0) {
                    if (imageNameTimeHidden) {
                        dirtyFlags |= 0x2000L;
                    } else {
                        dirtyFlags |= 0x1000L;
                    }
                }

                imageNameTimeVisibility = imageNameTimeHidden ? View.GONE : View.VISIBLE;
            }
            // Slot 2 (captionText) controls rowLayout8, whose resources supply the hidden string.
            if ((dirtyFlags & 0x304L) != 0) {
                // read ViewModel.getCaptionText().getValue()
                MutableLiveData<String> CaptionName = ViewModel != null ? ViewModel.getCaptionText() : null;
                updateLiveDataRegistration(2, CaptionName);

                if (CaptionName != null) {
                    captionNameGet = CaptionName.getValue();
                }

                boolean captionNameHidden = false;
                if (captionNameGet != null) {
                    captionNameHidden = captionNameGet.equalsIgnoreCase(rowLayout8.getResources().getString(R.string.content_hidden));
                }
                if ((dirtyFlags & 0x304L) != 0) {
                    if (captionNameHidden) {
                        dirtyFlags |= 0x800000L;
                    } else {
                        dirtyFlags |= 0x400000L;
                    }
                }

                captionNameVisibility = captionNameHidden ? View.GONE : View.VISIBLE;
            }
            // Slot 3 (pathText) controls rowLayout4.
            if ((dirtyFlags & 0x308L) != 0) {
                // read ViewModel.getPathText().getValue()
                MutableLiveData<String> PathName = ViewModel != null ? ViewModel.getPathText() : null;
                updateLiveDataRegistration(3, PathName);

                if (PathName != null) {
                    pathNameGet = PathName.getValue();
                }

                boolean pathNameHidden = false;
                if (pathNameGet != null) {
                    pathNameHidden = pathNameGet.equalsIgnoreCase(rowLayout4.getResources().getString(R.string.content_hidden));
                }
                if ((dirtyFlags & 0x308L) != 0) {
                    if (pathNameHidden) {
                        dirtyFlags |= 0x20000L;
                    } else {
                        dirtyFlags |= 0x10000L;
                    }
                }

                pathNameVisibility = pathNameHidden ? View.GONE : View.VISIBLE;
            }
            // Slot 4 (headerText) controls rowLayout2.
            if ((dirtyFlags & 0x310L) != 0) {
                // read ViewModel.getHeaderText().getValue()
                MutableLiveData<String> HeaderText = ViewModel != null ? ViewModel.getHeaderText() : null;
                updateLiveDataRegistration(4, HeaderText);

                if (HeaderText != null) {
                    headerTextGet = HeaderText.getValue();
                }

                boolean headerTextHidden = false;
                if (headerTextGet != null) {
                    headerTextHidden = headerTextGet.equalsIgnoreCase(rowLayout2.getResources().getString(R.string.content_hidden));
                }
                if ((dirtyFlags & 0x310L) != 0) {
                    if (headerTextHidden) {
                        dirtyFlags |= 0x8000L;
                    } else {
                        dirtyFlags |= 0x4000L;
                    }
                }

                headerTextVisibility = headerTextHidden ? View.GONE : View.VISIBLE;
            }
            // Slot 5 (headerSubtitle) controls rowLayout5.
            if ((dirtyFlags & 0x320L) != 0) {
                // read ViewModel.getHeaderSubtitle().getValue()
                MutableLiveData<String> HeaderSubtitle = ViewModel != null ? ViewModel.getHeaderSubtitle() : null;
                updateLiveDataRegistration(5, HeaderSubtitle);

                if (HeaderSubtitle != null) {
                    headerSubtitleGet = HeaderSubtitle.getValue();
                }

                boolean headerSubtitleHidden = false;
                if (headerSubtitleGet != null) {
                    headerSubtitleHidden = headerSubtitleGet.equalsIgnoreCase(rowLayout5.getResources().getString(R.string.content_hidden));
                }
                if ((dirtyFlags & 0x320L) != 0) {
                    if (headerSubtitleHidden) {
                        dirtyFlags |= 0x80000L;
                    } else {
                        dirtyFlags |= 0x40000L;
                    }
                }

                headerSubtitleVisibility = headerSubtitleHidden ? View.GONE : View.VISIBLE;
            }
            // Slot 6 (linkText) controls rowLayout7.
            if ((dirtyFlags & 0x340L) != 0) {
                // read ViewModel.getLinkText().getValue()
                MutableLiveData<String> LinkName = ViewModel != null ? ViewModel.getLinkText() : null;
                updateLiveDataRegistration(6, LinkName);

                if (LinkName != null) {
                    linkNameGet = LinkName.getValue();
                }

                boolean linkNameHidden = false;
                if (linkNameGet != null) {
                    linkNameHidden = linkNameGet.equalsIgnoreCase(rowLayout7.getResources().getString(R.string.content_hidden));
                }
                if ((dirtyFlags & 0x340L) != 0) {
                    if (linkNameHidden) {
                        dirtyFlags |= 0x800L;
                    } else {
                        dirtyFlags |= 0x400L;
                    }
                }

                linkNameVisibility = linkNameHidden ? View.GONE : View.VISIBLE;
            }
        }
        // Each write uses the same mask as its read, so only re-read rows change. Pairs:
        // rowLayout2/textView4 slot 4, rowLayout8/textView1 slot 2, rowLayout3/textView2 slot 0,
        // rowLayout4/textView3 slot 3, rowLayout5/textView5 slot 5, rowLayout6/textView6 slot 1,
        // rowLayout7/textView7 slot 6.
        if ((dirtyFlags & 0x310L) != 0) {

            this.rowLayout2.setVisibility(headerTextVisibility);
            // TextViewBindingAdapter.setText skips the set when the new text has the same contents
            // as the old.
            TextViewBindingAdapter.setText(this.textView4, headerTextGet);
        }
        if ((dirtyFlags & 0x304L) != 0) {

            TextViewBindingAdapter.setText(this.textView1, captionNameGet);
            this.rowLayout8.setVisibility(captionNameVisibility);
        }
        if ((dirtyFlags & 0x301L) != 0) {

            this.rowLayout3.setVisibility(pathCaptionVisibility);
            TextViewBindingAdapter.setText(this.textView2, pathCaptionGet);
        }
        if ((dirtyFlags & 0x308L) != 0) {

            this.rowLayout4.setVisibility(pathNameVisibility);
            TextViewBindingAdapter.setText(this.textView3, pathNameGet);
        }
        if ((dirtyFlags & 0x320L) != 0) {

            this.rowLayout5.setVisibility(headerSubtitleVisibility);
            TextViewBindingAdapter.setText(this.textView5, headerSubtitleGet);
        }
        if ((dirtyFlags & 0x302L) != 0) {

            this.rowLayout6.setVisibility(imageNameTimeVisibility);
            TextViewBindingAdapter.setText(this.textView6, imageNameTimeGet);
        }
        if ((dirtyFlags & 0x340L) != 0) {

            this.rowLayout7.setVisibility(linkNameVisibility);
            // Text is written even for a hidden row, so the text view still holds the current
            // value while its row is GONE.
            TextViewBindingAdapter.setText(this.textView7, linkNameGet);
        }
    }
}
