/*
 * Removes a pocket from the adapter when its row is swiped left or right, with dragging turned
 * off.
 */
package info.jalrelio.pokereval;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public final class SwipeRemoveCallback extends ItemTouchHelper.SimpleCallback {
    private final PocketAdapter remover;

    public SwipeRemoveCallback(PocketAdapter adapter) {
        // no drag directions; swipe left or right
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        this.remover = adapter;
    }

    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning false reports that no reorder took place.
        return false;
    }

    @Override
    public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The holder's current adapter position, read at swipe time, picks which pocket
        // removePocket drops.
        this.remover.removePocket(viewHolder.getAdapterPosition());
    }
}
