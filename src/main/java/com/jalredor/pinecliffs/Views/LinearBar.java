/*
 * Turns its child views into toggles: each child added gets the bar as its click listener, a tap
 * flips that child's selected state, and only then is the one listener set on the bar called, with
 * the bar itself as argument. That listener reads the outcome through getMultipleSelectedItems and
 * can reset all children with clearSelected.
 */
package com.jalredor.pinecliffs.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * A bar of toggle buttons: tapping a child toggles its selection, then the bar's OnClickListener is called.
 */
public class LinearBar extends LinearLayout implements View.OnClickListener {
    private OnClickListener mListener;

    public LinearBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setOnClickListener(this);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View child) {
        child.setSelected(!child.isSelected());
        if (mListener != null) {
            // Passes the bar, not the tapped child, so the listener has to read the selection to
            // see what changed.
            mListener.onClick(this);
        }
    }

    public ArrayList<View> getMultipleSelectedItems() {
        ArrayList<View> selected = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).isSelected()) {
                selected.add(getChildAt(i));
            }
        }
        return selected;
    }

    public void clearSelected() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(false);
        }
    }
}
