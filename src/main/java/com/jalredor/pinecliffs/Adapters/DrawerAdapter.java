/*
 * Binds drawer menu rows through the expandable adapter. It then marks a row's text as selected
 * while the row's children are shown beneath it, and sets its expander background's drawable level
 * to 5000.
 */
package com.jalredor.pinecliffs.Adapters;

import android.content.Context;

import com.jalredor.pinecliffs.Models.DrawerMenu;

import java.util.ArrayList;

public class DrawerAdapter extends ExpandableAdapter<DrawerMenu>{
    private final static String TAG = "DrawerAdapter";



    public DrawerAdapter(Context context, ArrayList<DrawerMenu> items) {
        super(context, items);
    }




    @Override
    public void onBindViewHolder(BaseAdapter<DrawerMenu>.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ViewHolder vh = (ViewHolder) holder;

        vh.mTv.setSelected((vh.mEiv != null && vh.mEiv.isBefore()));

        if(vh.mEiv !=null)
            vh.mEiv.getBackground().setLevel(5000);

    }


}
