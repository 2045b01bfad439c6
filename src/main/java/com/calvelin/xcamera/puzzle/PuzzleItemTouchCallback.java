/*
 * Turns long-press drags in the puzzle grid into moves and keeps the selection look of photo cells
 * in step. Dragging is allowed in all four directions and swiping is disabled. Each move is
 * forwarded to the PuzzleDragListener, which owns the data and decides whether the move took
 * place. The callback remembers the last selected holder so it can hide that cell's decoration
 * when another is chosen. It also dims a photo cell while it is dragged and restores it
 * afterwards.
 */
package com.calvelin.xcamera.puzzle;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.puzzle.adapter.PuzzleAdapter;
import com.calvelin.xcamera.puzzle.dragdrop.DragDropHelper;

/**
 * Class which manages grid view via activate drag and drop items
 */
public class PuzzleItemTouchCallback extends DragDropHelper.ItemTouchCallbackBase {

    private final PuzzleDragListener dragListener;
    private RecyclerView.ViewHolder selectedHolder;

    public PuzzleItemTouchCallback(final PuzzleDragListener dragListener) {
        this.dragListener = dragListener;
    }

    @Override
    public int getMovementFlags(final RecyclerView recyclerView,
                                final RecyclerView.ViewHolder viewHolder) {

        // Zero as the second argument turns swiping off, so items can only be dragged.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN
                | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
    }

    @Override
    public boolean onMove(final RecyclerView recyclerView,
                          final RecyclerView.ViewHolder source,
                          final RecyclerView.ViewHolder target) {

        // ask the listener to move the item from the source position to the target position
        return dragListener.moveItem(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

        // A null holder means nothing is selected any more; the code below still runs, so the
        // previous cell's decoration is hidden and selectedHolder is cleared.
        if(null == viewHolder){
            dragListener.setSelectionActive(false);
        }

        if(viewHolder != selectedHolder){
            if((null!= selectedHolder)&& (selectedHolder instanceof PuzzleAdapter.PhotoViewHolder)){
                View selectedDecorationView = selectedHolder.itemView.findViewById(R.id.aivSelectedDecoration);
                selectedDecorationView.setVisibility(View.GONE);
            }

            // Only photo cells switch selection on; a holder of another type is still stored in
            // selectedHolder but gets no decoration.
            if(null != viewHolder && viewHolder instanceof PuzzleAdapter.PhotoViewHolder){
                dragListener.setSelectionActive(true);
                View selectedDecorationView = viewHolder.itemView.findViewById(R.id.aivSelectedDecoration);
                selectedDecorationView.setVisibility(View.VISIBLE);
            }
            selectedHolder = viewHolder;

        }

    }

    @Override
    public void onLongPress(RecyclerView.ViewHolder viewHolder) {
        //拖动时隐藏选中标记和信息
        Log.d("LONG_PRESS", "onLongPress");
        // Other holder types skip the visual changes, but the listener is still told that a drag
        // started.
        if(viewHolder instanceof PuzzleAdapter.PhotoViewHolder){
            View selectedView = viewHolder.itemView.findViewById(R.id.aivSelectedItem);
            selectedView.setVisibility(View.GONE);
            View infoTv = viewHolder.itemView.findViewById(R.id.infoTv);
            infoTv.setVisibility(View.GONE);
            View selectedDecorView = viewHolder.itemView.findViewById(R.id.aivSelectedDecoration);
            selectedDecorView.setVisibility(View.GONE);
            viewHolder.itemView.setAlpha(0.3f);
        }
        dragListener.setItemDragState(true, viewHolder);
    }

    @Override
    public void onClearView(RecyclerView.ViewHolder viewHolder) {
        //设置多选状态
        if(viewHolder instanceof PuzzleAdapter.PhotoViewHolder){
            View selectedView = viewHolder.itemView.findViewById(R.id.aivSelectedItem);
            selectedView.setVisibility(View.VISIBLE);
            TextView textView = viewHolder.itemView.findViewById(R.id.infoTv);
            CharSequence charSequence = textView.getText();
            // The info label is shown again only if it has text; the selection decoration hidden
            // on long press is not restored here.
            if(!TextUtils.isEmpty(charSequence)){
                textView.setVisibility(View.VISIBLE);
            }
            viewHolder.itemView.setAlpha(1f);
        }
        dragListener.setItemDragState(false, viewHolder);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder,
                                 final int positionStart) {
    }
}
