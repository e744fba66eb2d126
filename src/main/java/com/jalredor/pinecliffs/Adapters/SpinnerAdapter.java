/*
 * Supplies a spinner with text rows from a list of strings, each shown in the
 * item_textview_spinner layout as a TextView. getCount reports one fewer than the list size, so
 * the final entry is kept out of the drop-down. In the closed view the final entry is drawn in the
 * dark_gray_3 colour and the others in black95.
 */
package com.jalredor.pinecliffs.Adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalredor.pinecliffs.R;

import java.util.ArrayList;

public class SpinnerAdapter implements android.widget.SpinnerAdapter {
    private Context mContext;
    private LayoutInflater myInflater;
    ArrayList<String> mspinnerArray;
    private static final String TAG = "SPINNERADAPTER";


    public SpinnerAdapter(Context mContext, ArrayList mspinnerArray) {
        this.mContext = mContext;
        this.mspinnerArray = mspinnerArray;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is; only a null one causes a new inflation.
        if (convertView == null){
            LayoutInflater mLayoutInflator = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mLayoutInflator.inflate(R.layout.item_textview_spinner, null);
        }

        TextView mtextView = (TextView) convertView;
        mtextView.setText(mspinnerArray.get(position).toString());
        return convertView;
    }

    /**
     * No observers are kept here or removed in unregisterDataSetObserver.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public int getCount() {
        //returns 1 less because don't want last one to be available.
        return mspinnerArray.size() - 1;
    }

    @Override
    public Object getItem(int position) {
        return mspinnerArray.get(position);

    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on each call; convertView is not reused here.
        TextView mtextView = (TextView)TextView.inflate(mContext, R.layout.item_textview_spinner, null);

        mtextView.setText(mspinnerArray.get(position).toString());
        if(position == mspinnerArray.size()-1){
            mtextView.setTextColor(mContext.getColor(R.color.dark_gray_3));
        }
        else {
            mtextView.setTextColor(mContext.getColor(R.color.black95));
        }

        return mtextView;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }
}
