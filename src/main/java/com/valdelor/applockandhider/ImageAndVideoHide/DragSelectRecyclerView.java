/*
 * Drag selection runs as a small state machine. setDragSelectActive marks a start item and turns
 * the mode on. From then on, finger moves are taken over to select the contiguous range from the
 * start item to the item under the finger. Lifting or cancelling the gesture turns the mode off.
 * The range reaches the adapter only through MainAdapterFragment3.setSelected, so with any other
 * adapter the mode never starts.
 */
package com.valdelor.applockandhider.ImageAndVideoHide;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A RecyclerView that, once drag selection is started (by a long press), selects every item
 * between the start item and the item under the finger until the finger is lifted.
 */
public class DragSelectRecyclerView extends RecyclerView {

    /**
     * startIndex is the anchor. rangeMin and rangeMax are the bounds last applied to the adapter,
     * used to deselect only what leaves the range.
     */
    private boolean dragActive;
    private int startIndex = -1;
    private int rangeMin = -1;
    private int rangeMax = -1;

    public DragSelectRecyclerView(Context context) {
        super(context);
    }

    public DragSelectRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragSelectRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDragSelectActive(boolean active, int startIndex) {
        if (!active) {
            dragActive = false;
            return;
        }
        MainAdapterFragment3 adapter = selectAdapter();
        if (adapter == null || startIndex < 0) {
            return;
        }
        dragActive = true;
        this.startIndex = startIndex;
        rangeMin = startIndex;
        rangeMax = startIndex;
        adapter.setSelected(startIndex, true);
        if (getParent() != null) {
            // Stops parent views from taking the gesture over as a scroll while the finger moves
            // across items.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private MainAdapterFragment3 selectAdapter() {
        Adapter adapter = getAdapter();
        return adapter instanceof MainAdapterFragment3 ? (MainAdapterFragment3) adapter : null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (!dragActive) {
            return super.dispatchTouchEvent(e);
        }
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            View child = findChildViewUnder(e.getX(), e.getY());
            if (child != null) {
                int pos = getChildAdapterPosition(child);
                if (pos != NO_POSITION) {
                    selectRange(pos);
                }
            }
            // Moves are consumed without reaching super, so the list does not scroll during a drag
            // selection.
            return true;
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // The up or cancel event still goes to super below, so the list completes its own
            // gesture handling.
            dragActive = false;
        }
        return super.dispatchTouchEvent(e);
    }

    private void selectRange(int pos) {
        MainAdapterFragment3 adapter = selectAdapter();
        if (adapter == null) {
            return;
        }
        // Example: with start 5 and the finger on 8 the range is 5..8. Moving back to 3 gives
        // 3..5, so 6, 7 and 8 are deselected and 3 and 4 are added.
        int newMin = Math.min(startIndex, pos);
        int newMax = Math.max(startIndex, pos);
        // Unchanged bounds return early, which avoids a full adapter refresh on every move within
        // the same item.
        if (newMin == rangeMin && newMax == rangeMax) {
            return;
        }
        for (int i = rangeMin; i <= rangeMax; i++) {
            if (i < newMin || i > newMax) {
                adapter.setSelected(i, false);
            }
        }
        for (int i = newMin; i <= newMax; i++) {
            adapter.setSelected(i, true);
        }
        rangeMin = newMin;
        rangeMax = newMax;
    }
}
