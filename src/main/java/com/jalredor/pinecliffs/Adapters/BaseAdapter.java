/*
 * Generic RecyclerView adapter over an ArrayList. Each row is inflated from a layout id, may show
 * the item's toString in one TextView, and carries the item as its view tag. Clicks and long
 * clicks on a row go from ViewHolder to the IOnItemClick listener, together with that tag and the
 * adapter position. Items can be changed one at a time through addItem, removeItem and moveItem,
 * each of which also fires the matching RecyclerView notification, or all at once through
 * updateDataSet.
 */
package com.jalredor.pinecliffs.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class BaseAdapter<T> extends RecyclerView.Adapter<BaseAdapter<T>.ViewHolder> {

    protected Context mContext;
    private int mRowViewRes;
    private int mTvId;
    protected ArrayList<T> mData;
    protected IOnItemClick mListener;

    /**
     * A tvId below zero means rows have no text view. A null data list throws here rather than
     * failing later at the first bind.
     */
    public BaseAdapter(Context context, ArrayList<T> data, int rowViewRes, int tvId) {
        mContext = context;
        mRowViewRes = rowViewRes;
        mTvId = tvId;

        if (data == null) throw new NullPointerException("Data set is null.");

        mData = data;
    }

    @Override
    public BaseAdapter<T>.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(mRowViewRes, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseAdapter<T>.ViewHolder viewHolder, int position) {
        T data = mData.get(position);

        // mTv is null when the adapter was built with a negative tvId.
        if (viewHolder.mTv != null) viewHolder.mTv.setText(data.toString());

        // ViewHolder reads this tag back in its click handlers as the listener's tag argument.
        viewHolder.mRow.setTag(data);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * With animate, the list in mData is edited in place so RecyclerView can animate each change;
     * without it, mData becomes the passed list itself and every row is rebound. Items are matched
     * with equals. Example: with mData [A,B,C] and data [C,A,D], the removal pass drops B to give
     * [A,C], the insert pass adds D at index 2 to give [A,C,D], and the reorder pass moves C from
     * 1 to 0 to give [C,A,D].
     */
    public void updateDataSet(ArrayList<T> data, boolean animate) {
        if (animate) {
            // remove all deleted items
            for (int i=(mData.size()-1); i>=0; i--) {
                if (!data.contains(mData.get(i))) {
                    this.removeItem(i);
                }
            }

            // add new items
            for (int i=0; i<data.size(); i++) {
                T itemAti = data.get(i);

                if (!mData.contains(itemAti)) {
                    addItem(i, itemAti);
                }
            }

            // reorder items
            for (int i=0; i<mData.size(); i++) {
                int positionOfCurrentToInData;

                T itemAti = data.get(i);
                T itemCurrentAti = mData.get(i);

                if (!itemCurrentAti.equals(itemAti)) {
                    // bring the item that belongs at i from further down
                    positionOfCurrentToInData = mData.indexOf(itemAti);
                    moveItem(positionOfCurrentToInData, i);
                }
            }
        }
        else {
            mData = data;
            notifyDataSetChanged();
        }
    }

    /**
     * No-op listener; its long click returns false, so the event is not consumed.
     */
    protected IOnItemClick getDefaultListener() {
        return new IOnItemClick() {
            @Override
            public void onItemClick(View v, Object tag, int position) {}

            @Override
            public boolean onItemLongClick(View v, Object tag, int position) {
                return false;
            }
        };
    }

    public void moveItem(int fromPosition, int toPosition) {
        // After the removal, items above fromPosition shift down by one, and the add inserts at
        // toPosition in the shortened list, which matches the move that notifyItemMoved reports.
        T data = mData.remove(fromPosition);

        mData.add(toPosition, data);

        notifyItemMoved(fromPosition, toPosition);
    }

    public T removeItem(int position) {
        T data = mData.remove(position);

        notifyItemRemoved(position);

        return data;
    }

    public void addItem(int position, T object) {
        mData.add(position, object);

        notifyItemInserted(position);
    }

    public interface IOnItemClick {
        void onItemClick(View v, Object tag, int position);
        boolean onItemLongClick(View v, Object tag, int position);
    }

    public void setOnItemClickListener(IOnItemClick listener) {
        mListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        protected View mRow;
        protected TextView mTv;

        public ViewHolder(View view) {
            super(view);

            mRow = view;

            // A negative id, such as the one CardsAdapter passes, leaves mTv null.
            if (mTvId >= 0) mTv = (TextView) view.findViewById(mTvId);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can return RecyclerView.NO_POSITION while the item is being
            // removed or the layout is pending.
            if (mListener != null) mListener.onItemClick(v, mRow.getTag(), getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            // Without a listener this returns false, so the long press is not consumed.
            return mListener != null && mListener.onItemLongClick(v, mRow.getTag(), getAdapterPosition());
        }
    }

}
