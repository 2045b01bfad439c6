package com.calvelin.xcamera.puzzle;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Interface which manages grid view via activate drag and drop items
 */
public interface PuzzleDragListener {

    /**
     * Provides information if any item is selected or not
     * @param isActive      if true, an item in the grid view is selected
     */
    void setSelectionActive(boolean isActive);

    /**
     * Provides information about an item being dragged
     *
     * @param isDragged     If true, item is being dragged, if false item is not being dragged
     * @param viewHolder    viewHolder of the dragged item
     */
    void setItemDragState(boolean isDragged, RecyclerView.ViewHolder viewHolder);

    /**
     * Provides information about current/target positions when changing position of item.
     *
     * @param startPosition     current position
     * @param targetPosition    target position
     *
     * @return true if item has been moved properly
     */
    boolean moveItem(int startPosition, int targetPosition);
}
