/*
 * Pager adapter that creates a CarouselPageFragment for each CategoryObject in the list, passing
 * in the item and its page index. The page count is read from the list on each call, and
 * FragmentStatePagerAdapter may destroy and recreate page fragments as the user swipes.
 */
package com.jalredor.pinecliffs.Adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.jalredor.pinecliffs.Fragments.CarouselPageFragment;
import com.jalredor.pinecliffs.Models.CategoryObject;

import java.util.ArrayList;

public class CarouselAdapter extends FragmentStatePagerAdapter {
    private ArrayList<CategoryObject> mData;

    public CarouselAdapter(FragmentManager fm, ArrayList<CategoryObject> data) {
        super(fm);
        mData = data;
    }

    @Override
    public Fragment getItem(int position) {
        return CarouselPageFragment.newInstance(mData.get(position), position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }
}
