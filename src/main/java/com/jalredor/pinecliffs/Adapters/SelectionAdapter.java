/*
 * Keeps a sorted set of selected items next to the adapter's data list, and can gather those items
 * into one block at the top or bottom of the list. A click on a row goes through the inner
 * ViewHolder. When auto-selection is on, it toggles that row's item. When toggle animation is on
 * and a block direction has been chosen, it also moves the row to its new sorted place. The
 * selection set is ordered by the same comparator as the list, so that comparator also decides
 * which items count as equal. Subclasses draw rows in bindView, which is told whether the item is
 * selected.
 */
package com.jalredor.pinecliffs.Adapters;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * T must be Comparable so that the TreeSet and Collections.sort fall back to natural ordering when
 * the comparator is null.
 */
public abstract class SelectionAdapter<T extends Comparable<T>, VH extends SelectionAdapter.ViewHolder> extends BaseAdapter<T> {

    abstract void bindView(final VH viewHolder, int position, boolean alreadySelected);

    /**
     * Null means selected items stay in comparator order among the rest. True keeps them as a
     * block starting at index 0, and false keeps them as a block ending at the last index. Only
     * sortSelectedToTop and sortSelectedToBottom set it.
     */
    private Boolean mSelectedPosition;
    private Comparator<T> mComparator;
    private TreeSet<T> mSelected;
    private boolean mToggleAnimate = false;
    private boolean mSingle = false;
    private boolean mAutoSelect = true;

    public SelectionAdapter(Context context,
                            ArrayList<T> list,
                            Set<T> preselected,
                            Comparator<T> comparator) {
        super(context, list, 0, -1);
        mComparator = comparator;
        mSelected = new TreeSet<>(mComparator);
        if (preselected != null) mSelected.addAll(preselected);
        if (mComparator != null) Collections.sort(mData, mComparator);
        setOnItemClickListener(getDefaultListener());
    }

    public SelectionAdapter(Context context, ArrayList<T> list, Comparator<T> comparator) {
        this(context, list, new TreeSet<>(), comparator);
    }

    @Override
    public void onBindViewHolder(BaseAdapter<T>.ViewHolder holder, int position) {
        T ret = mData.get(position);
        holder.mRow.setTag(ret);
        // TreeSet.contains compares with the comparator, so an item that compares equal to a
        // selected one is drawn as selected.
        boolean isSelected = mSelected.contains(ret);
        bindView((VH) holder, position, isSelected);
        holder.mRow.setSelected(isSelected);
    }

    @Override
    public void updateDataSet(ArrayList<T> listItems, boolean notify) {
        Collections.sort(listItems, mComparator);
        if (mSelectedPosition != null) {
            // With 10 items of which 3 are selected, a bottom block goes to index 10 - 3 = 7. Once
            // those 3 are removed, that index is the end of the list.
            sortSelectedToPosition(listItems, mSelectedPosition ? 0 : listItems.size() - mSelected.size());
        }
        super.updateDataSet(listItems, notify);
    }

    @Override
    public void setOnItemClickListener(BaseAdapter.IOnItemClick listener) {
        // A null listener falls back to the default one instead of leaving rows without a click
        // handler.
        super.setOnItemClickListener(listener == null ? getDefaultListener() : listener);
    }

    public void setAutoSelection(boolean autoSelection) { mAutoSelect = autoSelection; }

    public void setComparator(Comparator<T> comparator) {
        mComparator = comparator;
        Collections.sort(mData, mComparator);
    }

    public void setToggleAnimation(boolean animate) {
        mToggleAnimate = animate;
        if (!mSelected.isEmpty()) sortSelected();
    }

    public void setSingleSelection(boolean singleSelection) {
        mSingle = singleSelection;
        // With more than one item selected, the whole selection is cleared whichever value the
        // flag has.
        if (!mSelected.isEmpty() && mSelected.size() > 1) {
            mSelected.clear();
            notifyDataSetChanged();
        }
    }

    public Set<T> getSelected() {
        // Returns the live set, so changes made through it alter the adapter's selection without a
        // refresh.
        return mSelected;
    }

    public void clearSelected(boolean animate) {
        // Walks the selected block one row at a time: for a top block of 3, i runs 2, 1, 0, and
        // for a bottom block of 3 in 10 rows, i runs 7, 8, 9. Each item leaves the set before its
        // target is computed, so it is placed among the unselected items.
        if (animate && mSelectedPosition != null) {
            ArrayList<T> selectedList = new ArrayList<>(mSelected);
            int i = (mSelectedPosition ? selectedList.size() - 1 : mData.size() - selectedList.size());
            int end = (mSelectedPosition ? 0 : mData.size());
            int iterator = (mSelectedPosition ? -1 : 1);
            while (mSelectedPosition ? i >= end : i < end) {
                T ret = mData.get(i);
                notifyItemChanged(i);
                mSelected.remove(ret);
                moveItem(i, getSelectionToPosition(ret));
                i+=iterator;
            }
        } else {
            mSelected.clear();
            notifyDataSetChanged();
        }
    }

    public int getSelectedSortPosition() {
        if (mSelectedPosition == null) return -1;
        // Index where the selected block starts, or -1 with no block; 10 rows with 3 selected at
        // the bottom gives 7.
        return (mSelectedPosition ? 0 : mData.size() - mSelected.size());
    }

    public void sortSelectedToTop() {
        // Grouping needs a comparator; without one nothing changes, the direction included.
        if (mComparator == null) return;
        mSelectedPosition = true;
        sortSelectedToPosition(mData, 0);
    }

    public void sortSelectedToBottom() {
        if (mComparator == null) return;
        mSelectedPosition = false;
        sortSelectedToPosition(mData, mData.size() - mSelected.size());
    }

    public void sortSelected() {
        if (mSelectedPosition == null || mComparator == null) return;
        if (mSelectedPosition) {
            sortSelectedToTop();
        } else {
            sortSelectedToBottom();
        }
    }

    private void sortSelectedToPosition(List<T> listItems, int selectedPosition) {
        if (listItems.isEmpty()) return;
        if (mSelected.isEmpty()) return;
        // Selected items are taken out and reinserted in set order at the given index, so the
        // block is sorted by the comparator. Selected items that were not in the list are inserted
        // too.
        listItems.removeAll(mSelected);
        listItems.addAll(selectedPosition, mSelected);
    }

    public boolean toggleItemSelection(T clickedItem, int position) {
        boolean alreadySelected = mSelected.contains(clickedItem);
        if (alreadySelected) {
            mSelected.remove(clickedItem);
        } else {
            if (mSingle && mSelected.size() == 1) {
                // In single mode the previous item is taken out of the set and its row is
                // refreshed so it draws as unselected.
                T oldSelectedOne = mSelected.pollFirst();
                int oldPosition = mData.indexOf(oldSelectedOne);
                notifyItemChanged(oldPosition);
            }
            mSelected.add(clickedItem);
        }
        notifyItemChanged(position);
        if (mToggleAnimate && mSelectedPosition != null) {
            int i = getSelectionToPosition(clickedItem);
            moveItem(position, i);
        }
        // True when the click selected the item, false when it deselected it.
        return !alreadySelected;
    }

    /**
     * Computes the index an item should move to. A selected item goes to the block start plus its
     * rank in the set: with a bottom block in 10 rows and the item second of 3, that is 7 + 1 = 8.
     * An unselected item is placed by scanning rows until one compares greater than it.
     */
    private int getSelectionToPosition(T change) {
        int selectedSortPosition = 0;
        if (mSelected.contains(change)) {
            if (!mSelectedPosition) {
                selectedSortPosition = mData.size() - mSelected.size();
            }
            for (T selected : mSelected) {
                if (mComparator.compare(change, selected) == 0) {
                    break;
                } else {
                    selectedSortPosition++;
                }
            }
        } else {
            if (mSelectedPosition) selectedSortPosition = mSelected.size() + 1;
            int end = (mSelectedPosition ? mData.size() : mData.size() - mSelected.size() - 1);
            while (selectedSortPosition < end &&
                    mComparator.compare(change, mData.get(selectedSortPosition)) >= 0) {
                selectedSortPosition++;
            }
            if (mSelectedPosition) selectedSortPosition--;
        }
        return selectedSortPosition;
    }

    /**
     * Toggles the selection before the base click handling runs, so that handling already sees the
     * new selection.
     */
    public class ViewHolder extends BaseAdapter.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        public void onClick(View v) {
            // onBindViewHolder stored the bound item in the row's tag, which is read back here.
            if (mAutoSelect)
                toggleItemSelection((T) mRow.getTag(), this.getAdapterPosition());
            super.onClick(v);
        }

    }

}
