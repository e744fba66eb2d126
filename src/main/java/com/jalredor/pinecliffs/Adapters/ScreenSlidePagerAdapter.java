/*
 * Pages through a list of slides, creating one SlidePageFragment per slide on demand from the
 * slide and its position. The page count follows the list size, and setData swaps in a new list
 * and tells the pager to refresh.
 */
package com.jalredor.pinecliffs.Adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.jalredor.pinecliffs.Fragments.SlidePageFragment;
import com.jalredor.pinecliffs.Models.Slide;

import java.util.ArrayList;

public class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
    private final static String TAG = "ScreenSlidePagerAdapter";
    private static final int NUM_PAGES = 3;
    private ArrayList<Slide> mSlides = new ArrayList<>();

    public ScreenSlidePagerAdapter(FragmentManager fm, ArrayList<Slide> slides) {
        super(fm);
        mSlides = slides;
    }



    public void setData(ArrayList<Slide> slides) {
        mSlides = slides;

        notifyDataSetChanged();
    }


    @Override
    public Fragment getItem(int position) {
        return SlidePageFragment.newInstance(mSlides.get(position), position);
    }

    @Override
    public int getCount() {
        return mSlides.size();
    }
}
