/*
 * Shows CategoryObject items as swipeable pages in a ViewPager, opening at the clicked index, with
 * a circle indicator bound to the pager. Arguments from newInstance are read in onCreate.
 * onCreateView then builds the adapter and applies a page transformer that shrinks and shifts each
 * page by its distance from the centre. getCurrentSharedViews and getCurrentPosition read the
 * pager, so they need onCreateView to have run.
 */
package com.jalredor.pinecliffs.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.jalredor.pinecliffs.Adapters.CarouselAdapter;
import com.jalredor.pinecliffs.Models.CategoryObject;
import com.jalredor.pinecliffs.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * A Fragment holding a ViewPager with more detailed information about the clicked Cards.
 * Where each page is a card.
 */
public class CarouselFragment extends Fragment {
    public static String KEY_DATA = "objs";
    /**
     * Also used by CardsFragment for its starting position.
     */
    public static String KEY_POSITION = "pos";
    private static final String TAG = "CarouselFragment";

    private ArrayList<CategoryObject> mData;
    private ViewPager mPager;
    private CirclePageIndicator mPagerIndicator;
    private int positionClicked;
    private CarouselAdapter mPagerAdapter;

    public CarouselFragment() {
        // Empty constructor required for fragment subclasses
    }

    /**
     * Creates a new instance of CarouselFragment.
     * @param data The objects to show in Cards.
     * @param position The index of the object clicked.
     * @return A new instance of CarouselFragment.
     */
    public static CarouselFragment newInstance(ArrayList<CategoryObject> data, int position) {
        CarouselFragment carouselFragment = new CarouselFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(KEY_DATA, data);
        args.putInt(KEY_POSITION, position);
        carouselFragment.setArguments(args);
        return carouselFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mData = getArguments().getParcelableArrayList(KEY_DATA);
        positionClicked = getArguments().getInt(KEY_POSITION);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_carousel, container, false);
        mPager = view.findViewById(R.id.carouselPager);
        mPagerIndicator = view.findViewById(R.id.pagerIndicator);
        mPagerAdapter = new CarouselAdapter(getChildFragmentManager(), mData);
        mPager.setAdapter(mPagerAdapter);
        // False keeps the normal drawing order. The transformer shrinks pages by 0.1 per page of
        // distance and shifts them 16 pixels toward the centre per page.
        mPager.setPageTransformer(false, new CustomPageTransformer(0.1f, -16));
        // Opens on the card that was clicked in the list.
        mPager.setCurrentItem(positionClicked);
        mPagerIndicator.setViewPager(mPager);
        return view;
    }

    public List<View> getCurrentSharedViews() {
        // Asks the adapter for the page at the current index with a null container and casts it to
        // CarouselPageFragment, so the adapter must hand back that type for every page.
        CarouselPageFragment currentCard = (CarouselPageFragment) mPagerAdapter.instantiateItem(null, mPager.getCurrentItem());
        return currentCard.getSharedViews();
    }
    public  int getCurrentPosition(){
        // mPager is only set in onCreateView, so this needs the view to exist.
        return  mPager.getCurrentItem();
    }

    private class CustomPageTransformer implements ViewPager.PageTransformer {
        /**
         * Bounds for the page scale: pages never shrink below 30% or grow above full size.
         */
        public static final float SCALE_MIN = 0.3f;
        public static final float SCALE_MAX = 1f;

        public float scale = 0f;
        public float pagerMargin = 0f;

        public CustomPageTransformer(float scale, float pagerMargin) {
            this.scale = scale;
            this.pagerMargin = pagerMargin;
        }

        private float getFloat(float value, float min, float max) {
            return Math.min(max, Math.max(min, value));
        }

        @Override
        public void transformPage(View page, float position) {
            // A scale of 0 skips scaling and leaves the page's scale as it was.
            if (scale != 0f) {
                // position is the page's offset from the centre in page widths. With scale 0.1,
                // offset 1 gives 0.9 and offset 2.5 gives 0.75, and the 0.3 floor is reached from
                // offset 7.
                float translateScale = getFloat(1 - Math.abs(scale * position), SCALE_MIN, SCALE_MAX);
                page.setScaleX(translateScale);
                page.setScaleY(translateScale);
            }

            if (pagerMargin != 0f) {
                // With pagerMargin -16, the page at offset 1 moves 16 pixels left and the page at
                // offset -1 moves 16 pixels right.
                float translateX = pagerMargin * position;
                page.setTranslationX(translateX);
            }
        }
    }
}
