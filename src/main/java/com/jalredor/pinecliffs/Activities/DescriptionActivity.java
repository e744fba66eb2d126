/*
 * Shows one CategoryObject's detail page by hosting a single CarouselPageFragment, and turns that
 * fragment's button callbacks into outside intents. The item arrives as a Parcelable under
 * KEY_DATA and the toolbar title as a string under KEY_TITLE; both are read in onCreate before the
 * fragment is created. onWindowFocusChanged and onPrepareOptionsMenu reapply the toolbar color
 * each time they run, and the focus callback also stretches the fragment's view to fill its
 * container.
 */
package com.jalredor.pinecliffs.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.jalredor.pinecliffs.Fragments.CarouselPageFragment;
import com.jalredor.pinecliffs.Models.CategoryObject;
import com.jalredor.pinecliffs.R;
import com.jalredor.pinecliffs.Utils.Utilities;

public class DescriptionActivity extends BaseActivity implements CarouselPageFragment.ICarouselFragmentListener {
    public static final String KEY_DATA = "key";
    public static final String KEY_TITLE = "KeyTitle";
    private static final String TAG = "DescriptionActivity";
    private CategoryObject mData;
    private CarouselPageFragment mFragment;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mData = getIntent().getParcelableExtra(KEY_DATA);
        setToolbarTitle(getIntent().getStringExtra(KEY_TITLE));
        // CarouselAdapter passes the page index in this argument; this screen has a single page,
        // so it passes 0.
        mFragment = CarouselPageFragment.newInstance(mData, 0);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mFragment).commit();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_description;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        colorizeToolbar(ContextCompat.getColor(this, R.color.dark_gray));
        // getView returns null until the fragment has created its view, which is why the block is
        // guarded. The cast assumes fragment_container is a FrameLayout.
        View v = mFragment.getView();
        if (v != null) {
            Log.d(TAG, "" + v);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)v.getLayoutParams();
            //Removes top and bottom margins
            params.setMargins(0,0,0,0);
            //Expands to make full screen (height = fill_parent)
            params.height = FrameLayout.LayoutParams.MATCH_PARENT;
            //Commit the changes to the child view
            v.setLayoutParams(params);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onMenuClick(CategoryObject category) {
        // An item without a link is ignored and nothing opens.
        if (category.hasLink()) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(category.link)));
        }
    }

    @Override
    public void onMoreInfoClick(CategoryObject category) {
        if (category.hasMoreInfo()) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(category.more_info_link)));
        }
    }

    @Override
    public void onCarouselShareClick(CategoryObject category) {
        startActivity(Intent.createChooser(Utilities.shareIntent(category), getResources().getString(R.string.share_via)));
    }

    @Override
    public void onCarouselBookClick(CategoryObject category) {
        // The booking popup gets the whole item, not only a URL.
        startActivity(BookPopupActivity.getStartIntent(getContext(), category));
    }

    @Override
    public void onCarouselMapClick(CategoryObject category) {
        startActivity(MainActivity.getMapIntent(this, category));
    }

    @Override
    public void onCarouselMoreClick(CategoryObject category) {

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        colorizeToolbar(ContextCompat.getColor(this,R.color.dark_gray));
        return true;
    }
}
