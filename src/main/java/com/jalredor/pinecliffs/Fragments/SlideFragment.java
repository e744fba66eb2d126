/*
 * Hosts a ViewPager of slide pages with a circle indicator. While the user drags between pages, it
 * takes a palette color from each page's image, lightens it, and asks the hosting MainActivity to
 * animate the status bar from the current page's color to the next one's. The slides come from the
 * arguments set in newInstance, and setData can replace them later; both paths switch between the
 * content layout and the empty-text view. If a page's image has not loaded yet, getDrawableBitmap
 * returns null and registers this fragment, so onBitmapReady supplies the color once the image
 * arrives.
 */
package com.jalredor.pinecliffs.Fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.jalredor.pinecliffs.Activities.MainActivity;
import com.jalredor.pinecliffs.Adapters.ScreenSlidePagerAdapter;
import com.jalredor.pinecliffs.Models.Slide;
import com.jalredor.pinecliffs.R;
import com.jalredor.pinecliffs.Utils.Colors;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public class SlideFragment extends Fragment implements  ViewPager.OnPageChangeListener, SlidePageFragment.IBitmapReadyListener {

    private static final String TAG = "SlideFragment";
    /**
     * Key under which newInstance stores the slide list and onCreate reads it back.
     */
    private static final String KEY_EXTRA_DATA = "keyExtraData";
    private ArrayList<Slide> mSlides = new ArrayList<>();
    private ViewPager mPager;
    private CirclePageIndicator mPagerIndicator;
    private ScreenSlidePagerAdapter mPagerAdapter;
    private RelativeLayout mContentLayout;
    private TextView mNoContentTv;

    /**
     * These cache the pages whose colors were last computed, so palette extraction runs only when
     * the page under the scroll changes. A value of -1 means not yet known.
     */
    private int mCurrentPosition = -1;
    private int mRightPosition = -1;
    private int mCurrentColor = -1;
    private int mRightColor = -1;
    private MainActivity mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other host throws here, because onPageScrolled and onBitmapReady call mListener
        // without a null check.
        if(context instanceof MainActivity){
            mListener = (MainActivity)context;
        }else {
            throw new RuntimeException("on attach fragment");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public static SlideFragment newInstance(ArrayList<Slide> slides) {
        Bundle args = new Bundle();
        args.putParcelableArrayList(KEY_EXTRA_DATA, slides);
        SlideFragment fragment = new SlideFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the initial empty list, so the fragment must be created through newInstance for
        // the arguments to exist.
        mSlides = getArguments().getParcelableArrayList(KEY_EXTRA_DATA);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_slide, container, false);
        mContentLayout = rootView.findViewById(R.id.content_layout);
        mPager = rootView.findViewById(R.id.pager);
        mPagerIndicator = rootView.findViewById(R.id.pagerIndicator);
        mNoContentTv = rootView.findViewById(R.id.no_content_tv);

        mPagerAdapter = new ScreenSlidePagerAdapter(getChildFragmentManager(), mSlides);
        // The listener is added before the adapter is set, so scroll callbacks for the first
        // layout also reach this fragment.
        mPager.addOnPageChangeListener(this);
        mPager.setAdapter(mPagerAdapter);
        mPagerIndicator.setViewPager(mPager);

        mContentLayout.setVisibility(!mSlides.isEmpty() ? View.VISIBLE : View.GONE);
        mNoContentTv.setVisibility(!mSlides.isEmpty() ? View.GONE : View.VISIBLE);
        return rootView;
    }

    public void setData(ArrayList<Slide> slides) {
        // Before onCreateView has built the adapter, the new list is not stored. A null list keeps
        // the old one, and the visibility below is recomputed from whichever list is held.
        if (slides != null && mPagerAdapter != null) {
            Log.d(TAG, "Setting data on SlideFragment");
            this.mSlides = slides;
            mPagerAdapter.setData(this.mSlides);
        }
        if(mContentLayout != null){
            mContentLayout.setVisibility(!mSlides.isEmpty() ? View.VISIBLE : View.GONE);
            mNoContentTv.setVisibility(!mSlides.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Below API 21 the whole color tracking is skipped and the status bar is never animated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // position is the left page of the visible pair. Dragging from page 2 toward page 3
            // reports 2 with an offset rising from 0 toward 1, and dragging back from 3 to 2 also
            // reports 2.
            if (mCurrentPosition != position) {
                mCurrentPosition = position;
                SlidePageFragment fragment = (SlidePageFragment) mPagerAdapter.instantiateItem(null, position);
                // If the image is not loaded yet this returns null, and the page calls
                // onBitmapReady later. mCurrentColor then keeps the previous page's color until
                // that callback.
                Bitmap bitmap = fragment.getDrawableBitmap(this);
                if(bitmap != null) {
                    mCurrentColor = Colors.getPaletteColorFromBitmap(bitmap, 3, 0);
                    mCurrentColor = Colors.lighten(mCurrentColor, 0.2);
                }
            }
            // A positive offset means the page to the right is partly on screen, so its color is
            // needed as the animation target.
            if (positionOffset > 0) {
                if (mRightPosition != mCurrentPosition + 1) {
                    mRightPosition = mCurrentPosition + 1;
                    // This page also registers this fragment as its listener, but onBitmapReady
                    // accepts only the current position. A right page whose image loads late
                    // therefore never updates mRightColor.
                    SlidePageFragment fragment = (SlidePageFragment) mPagerAdapter.instantiateItem(null, position + 1);
                    Bitmap bitmap = fragment.getDrawableBitmap(this);
                    if(bitmap != null) {
                        mRightColor = Colors.getPaletteColorFromBitmap(bitmap, 3, 0);
                        mRightColor = Colors.lighten(mRightColor, 0.2);
                    }
                }
            }

            // Until any right color is known, the animation targets the current color, so the
            // status bar holds steady. mRightColor is never reset to -1 afterwards.
            if(mRightColor == -1){
                mRightColor = mCurrentColor;
            }
            // positionOffsetPixels tells the activity how far the drag has moved between the two
            // colors.
            mListener.animateStatusBar(mCurrentColor, mRightColor, positionOffsetPixels);
        }
    }

    @Override
    public int onBitmapReady(Bitmap bitmap, int position) {
        if(mCurrentPosition == position){
            mCurrentColor = Colors.getPaletteColorFromBitmap(bitmap, 3, 0);
            mCurrentColor = Colors.lighten(mCurrentColor, 0.2);
            // Equal start and end colors with a zero offset set the status bar color directly,
            // with no blend.
            mListener.animateStatusBar(mCurrentColor, mCurrentColor, 0);
            return mCurrentColor;
        }
        return -1;
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
