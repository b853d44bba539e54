/*
 * Binds the hidden-video list held by FragmentC to a grid and keeps a set of selected positions
 * beside it. Taps and long presses are only reported to the Listener with the row's current
 * position; the caller decides whether they change the selection. Each change to the selection
 * redraws all rows and reports the new count. DragSelectRecyclerView drives range selection
 * through setSelected.
 */
package com.valdelor.applockandhider.ImageAndVideoHide;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdelor.applockandhider.BottomBar.FragmentC;
import com.valdelor.applockandhider.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Grid of the hidden videos in FragmentC.DataBaseVideoData (read at each call, since FragmentC
 * replaces that list), with a multi-selection.
 */
public class MainAdapterFragment3 extends RecyclerView.Adapter<MainAdapterFragment3.ViewHolder> {

    public interface Listener {
        void onClick(int index);

        void onLongClick(int index);

        void onSelectionChanged(int count);
    }

    private final Listener listener;
    /**
     * Positions in the current list, kept sorted by the TreeSet, so getSelectedIndices returns {7,
     * 2} as [2, 7].
     */
    private final TreeSet<Integer> selected = new TreeSet<Integer>();

    public MainAdapterFragment3(Listener listener) {
        this.listener = listener;
    }

    private List<HiddenData> data() {
        return FragmentC.DataBaseVideoData;
    }

    public List<Integer> getSelectedIndices() {
        return new ArrayList<Integer>(selected);
    }

    /**
     * True while any item is selected.
     */
    public boolean isSelectionActive() {
        return !selected.isEmpty();
    }

    /**
     * True when nothing is selected (the last selected item has just been toggled off).
     */
    public boolean isSelectionEmpty() {
        return selected.isEmpty();
    }

    public void toggleSelected(int index) {
        // remove reports whether the index was present, so one call both tests and removes. Unlike
        // setSelected, no range check is made and the listener is always notified.
        if (!selected.remove(index)) {
            selected.add(index);
        }
        selectionChanged();
    }

    public void setSelected(int index, boolean select) {
        // Out-of-range indices are ignored, so callers may pass a range that runs past the end of
        // the list.
        if (index < 0 || index >= getItemCount()) {
            return;
        }
        // Listeners hear only real changes: selecting an already selected item, or deselecting an
        // unselected one, does nothing.
        boolean changed = select ? selected.add(index) : selected.remove(index);
        if (changed) {
            selectionChanged();
        }
    }

    public void toggleSelectAll() {
        int count = getItemCount();
        // Example: with 4 items and {1} selected, all four become selected. With all 4 selected,
        // the selection is cleared.
        if (selected.size() < count) {
            for (int i = 0; i < count; i++) {
                selected.add(i);
            }
        } else {
            selected.clear();
        }
        selectionChanged();
    }

    public void clearSelected() {
        if (selected.isEmpty()) {
            return;
        }
        // Cleared before the listener runs, so a listener that calls back here finds nothing to do.
        selected.clear();
        selectionChanged();
    }

    private void selectionChanged() {
        // A full refresh, because one change can touch any number of rows and each row's check and
        // background come from the set.
        notifyDataSetChanged();
        if (listener != null) {
            listener.onSelectionChanged(selected.size());
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        HiddenData item = data().get(position);
        holder.name.setText(item.getFileNewName());
        boolean isSelected = selected.contains(position);
        holder.check.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        // Selected rows get a highlight colour and the rest a fully transparent background, so a
        // recycled view never keeps a stale highlight.
        holder.itemView.setBackgroundColor(isSelected ? 0xFFFFCC80 : 0x00000000);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The live position is read at click time, because a holder's bound position can
                // be stale after the list changes. NO_POSITION means the row is not currently laid
                // out at a valid position.
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION && listener != null) {
                    listener.onClick(pos);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION && listener != null) {
                    listener.onLongClick(pos);
                }
                // Always consumes the long press, so a plain click does not also fire after it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        List<HiddenData> list = data();
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView thumb;
        TextView name;
        View check;

        ViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.video_thumb);
            name = itemView.findViewById(R.id.video_name);
            check = itemView.findViewById(R.id.video_check);
        }
    }
}
