/*
 * Base row holder whose bind records the position and then calls the subclass's onBind hook; a
 * subclass overriding bind must call super to keep both.
 */
package com.calvelin.xcamera.ui.editTextTab;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class TabViewHolder extends RecyclerView.ViewHolder {
    private int position;

    public TabViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(int position) {
        this.position = position;
        onBind();
    }

    protected abstract void onBind();
}
