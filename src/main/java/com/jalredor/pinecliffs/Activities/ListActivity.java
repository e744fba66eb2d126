/*
 * Lists a set of CategoryObject items as cards by hosting a CardsFragment, and acts as that
 * fragment's listener. The list arrives as a Parcelable ArrayList under KEY_DATA and is kept in
 * mData, so card clicks, which report only a position, can be mapped back to an item. Tapping a
 * card opens DescriptionActivity for that item. The other callbacks open links, the share chooser,
 * the booking popup or the map.
 */
package com.jalredor.pinecliffs.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.jalredor.pinecliffs.Fragments.CardsFragment;
import com.jalredor.pinecliffs.Models.CategoryObject;
import com.jalredor.pinecliffs.R;
import com.jalredor.pinecliffs.Utils.Utilities;

import java.util.ArrayList;
import java.util.List;

public class ListActivity extends BaseActivity implements CardsFragment.ICardFragmentListener {
    public static final String KEY_DATA = "key";
    private static final String TAG = ListActivity.class.getSimpleName();
    public static final String KEY_TITLE = "KeyTitle";
    private ArrayList<CategoryObject> mData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is null if the starting intent has no KEY_DATA extra; the same list object is
        // handed to the fragment.
        mData = getIntent().getParcelableArrayListExtra(KEY_DATA);
        setToolbarTitle(getIntent().getStringExtra(KEY_TITLE));
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                CardsFragment.newInstance(mData, -1)).commit();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_list;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        colorizeToolbar(ContextCompat.getColor(this,R.color.dark_gray));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onCardClick(View v, int position, List<View> sharedViews) {
        onMoreClick(mData.get(position));
    }

    @Override
    public void onMenuClick(CategoryObject item) {
        if (item.hasLink()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(item.link));
            startActivity(intent);
        }
    }


    @Override
    public void onMoreInfoClick(CategoryObject item) {
        if (item.hasMoreInfo()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(item.more_info_link));

            startActivity(intent);
        }
    }

    @Override
    public void onShareClick(CategoryObject categoryObject) {
        startActivity(Intent.createChooser(Utilities.shareIntent(categoryObject), getResources().getString(R.string.share_via)));
    }

    @Override
    public void onBookClick(CategoryObject categoryObject) {
        startActivity(BookPopupActivity.getStartIntent(getContext(), categoryObject));
    }

    @Override
    public void onMoreClick(CategoryObject categoryObject) {
        startActivity(new Intent(this, DescriptionActivity.class).putExtra(DescriptionActivity.KEY_DATA, categoryObject)
                .putExtra(DescriptionActivity.KEY_TITLE, categoryObject.name));
    }

    @Override
    public void onMapClick(CategoryObject categoryObject) {
        startActivity(MainActivity.getMapIntent(this, categoryObject));
    }
}
