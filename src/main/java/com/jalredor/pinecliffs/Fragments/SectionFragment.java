/*
 * Lists sections in a RecyclerView. The adapter gets the sections from the fragment arguments and
 * the cached objects grouped by category id. The host activity must implement ISectionListener.
 * The adapter reports clicks to this fragment, which forwards map, card, menu and more-info clicks
 * to the host and ignores book and share clicks. The chosen layout manager type is kept in saved
 * state, so it survives recreation.
 */
package com.jalredor.pinecliffs.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalredor.pinecliffs.Adapters.SectionAdapter;
import com.jalredor.pinecliffs.Interfaces.ISectionListener;
import com.jalredor.pinecliffs.Managers.SPM;
import com.jalredor.pinecliffs.Models.CategoryObject;
import com.jalredor.pinecliffs.Models.Section;
import com.jalredor.pinecliffs.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class SectionFragment extends Fragment implements ISectionListener {

    private static final String TAG = "SectionFragment";
    /**
     * Argument key under which newInstance stores the section list and onCreateView reads it back.
     */
    public static final String SECTIONS = "sections";

    /**
     * Saved-state key for the current layout manager type.
     */
    private static final String KEY_LAYOUT_MANAGER = "layoutManager";
    /**
     * Column count used when the grid layout is chosen.
     */
    private static final int SPAN_COUNT = 2;

    private enum LayoutManagerType {
        GRID_LAYOUT_MANAGER,
        LINEAR_LAYOUT_MANAGER
    }

    protected LayoutManagerType mCurrentLayoutManagerType;
    private RecyclerView mBookRecycler;

    private SectionAdapter mSectionAdapter;
    protected RecyclerView.LayoutManager mLayoutManager;

    private ArrayList<Section> mSections;
    private ISectionListener mListener;
    /**
     * Cached objects grouped by category id, rebuilt each time the view is created and handed to
     * the adapter.
     */
    private HashMap<Integer, List<CategoryObject>> mObjects;


    public SectionFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // Fails at attach time if the host cannot receive the forwarded clicks, rather than at
            // the first click.
            mListener = (ISectionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement Listener on MainActivity");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_book_list,
                container, false);

        mBookRecycler = rootView.findViewById(R.id.recycler_book);

        // LinearLayoutManager is used here, this will lay out the RecyclerView items in a similar fashion
        // to the way ListView items are laid out.
        mLayoutManager = new LinearLayoutManager(getActivity());

        // Linear by default; a type saved before recreation takes precedence.
        mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;

        if (savedInstanceState != null) {
            // Restore state for saved instance state
            mCurrentLayoutManagerType = (LayoutManagerType) savedInstanceState
                    .getSerializable(KEY_LAYOUT_MANAGER);
        }
        setRecyclerViewLayoutManager(mCurrentLayoutManagerType);

        // Set adapter here
        Bundle bundle = getArguments();
        // Without arguments no adapter is set and the list stays empty. A missing cache falls back
        // to "[]", which gives an empty category map.
        if (bundle != null) {
            String cachedObjectsJson = SPM.getStringValue(getContext(), SPM.KEY_OBJECTS_DATA, "[]");
            initCategories(cachedObjectsJson);
            mSections = (ArrayList<Section>) bundle.getSerializable(SectionFragment.SECTIONS);
            mSectionAdapter = new SectionAdapter(getContext(), mSections, mObjects, this);
            mBookRecycler.setAdapter(mSectionAdapter);
        }

        return rootView;
    }

    /**
     * mObjects is cleared and refilled, so repeated view creation doesn't duplicate entries.
     * Objects are appended in cache order under their category id: ids 1, 1, 2 give {1: [first,
     * second], 2: [third]}.
     */
    private void initCategories(String objects) {
        if (mObjects == null) {
            mObjects = new HashMap<>();
        }
        mObjects.clear();

        CategoryObject[] objectsArr = new Gson().fromJson(objects, CategoryObject[].class);

        for (CategoryObject category : objectsArr) {

            List<CategoryObject> categories = mObjects.get(category.category.id);
            if (categories == null) {
                categories = new LinkedList<>();
            }

            categories.add(category);
            mObjects.put(category.category.id, categories);
        }
    }

    public static SectionFragment newInstance(ArrayList<Section> sections){
        Bundle args = new Bundle();
        args.putSerializable(SECTIONS, sections);
        SectionFragment fragment = new SectionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Set RecyclerView's LayoutManager to the one given.
     *
     * @param layoutManagerType Type of layout manager to switch to.
     */
    public void setRecyclerViewLayoutManager(LayoutManagerType layoutManagerType) {
        // Keeps the first fully visible item so switching managers keeps the list position. On the
        // call from onCreateView no manager is attached yet, so the position is 0. The cast holds
        // for both types because GridLayoutManager extends LinearLayoutManager.
        int scrollPosition = 0;

        // If a layout manager has already been set, get current scroll position.
        if (mBookRecycler.getLayoutManager() != null) {
            scrollPosition = ((LinearLayoutManager) mBookRecycler.getLayoutManager())
                    .findFirstCompletelyVisibleItemPosition();
        }

        switch (layoutManagerType) {
            case GRID_LAYOUT_MANAGER:
                mLayoutManager = new GridLayoutManager(getActivity(), SPAN_COUNT);
                mCurrentLayoutManagerType = LayoutManagerType.GRID_LAYOUT_MANAGER;
                break;
            case LINEAR_LAYOUT_MANAGER:
                mLayoutManager = new LinearLayoutManager(getActivity());
                mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
                break;
            default:
                mLayoutManager = new LinearLayoutManager(getActivity());
                mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
        }

        mBookRecycler.setLayoutManager(mLayoutManager);
        mBookRecycler.scrollToPosition(scrollPosition);
    }

    /**
     * Stores the type that onCreateView reads back after recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Save currently selected layout manager.
        savedInstanceState.putSerializable(KEY_LAYOUT_MANAGER, mCurrentLayoutManagerType);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Forwards to the host, as onCardClick, onMenuClick and onMoreInfoClick do; onBookClick and
     * onShareClick do nothing.
     */
    @Override
    public void onMapClick(CategoryObject object) {
        mListener.onMapClick(object);
    }

    @Override
    public void onCardClick(int position, String title, Section section) {
        mListener.onCardClick(position, title, section);
    }

    @Override
    public void onBookClick(CategoryObject object) {

    }

    @Override
    public void onMenuClick(CategoryObject object) {
        mListener.onMenuClick(object);
    }

    @Override
    public void onMoreInfoClick(CategoryObject object) {
        mListener.onMoreInfoClick(object);
    }

    @Override
    public void onShareClick(CategoryObject object) {

    }
}
