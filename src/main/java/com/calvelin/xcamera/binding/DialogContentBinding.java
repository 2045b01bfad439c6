package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the dialog_edit_input_new_line binding: the card, the title and content inputs, the\nrecent input list and the included voice input that CommonDialogs uses.
 */
public abstract class DialogContentBinding extends ViewDataBinding {
    @NonNull
    public final CardView cv;

    @NonNull
    public final EditText inputContent;

    @NonNull
    public final EditText inputTitle;

    @NonNull
    public final RecyclerView records;

    @NonNull
    public final VoiceInputBinding voiceInputInclude;

    protected DialogContentBinding(Object bindingComponent, View root, int localFieldCount,
            CardView cv, EditText inputContent, EditText inputTitle, RecyclerView records,
            VoiceInputBinding voiceInputInclude) {
        super(bindingComponent, root, localFieldCount);
        this.cv = cv;
        this.inputContent = inputContent;
        this.inputTitle = inputTitle;
        this.records = records;
        this.voiceInputInclude = voiceInputInclude;
        setContainedBinding(this.voiceInputInclude);
    }
}
