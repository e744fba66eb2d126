/*
 * Shows a list of CategoryObject items as cards in a vertical RecyclerView, with an empty-state
 * message in place of the list when there is nothing to show. The data and a starting scroll
 * position come in through the arguments built by newInstance. They are read in onCreate, then
 * used in onCreateView and onResume. The host context must implement ICardFragmentListener, and
 * each card button reported by CardsAdapter becomes a call on that listener with the tapped view
 * or the item at that position. updateData later swaps the adapter's list and works out the empty
 * state again.
 */
package com.jalredor.pinecliffs.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalredor.pinecliffs.Activities.MainActivity;
import com.jalredor.pinecliffs.Adapters.CardsAdapter;
import com.jalredor.pinecliffs.Models.CategoryObject;
import com.jalredor.pinecliffs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A Fragment holding a RecycleView with Cards.
 */
public class CardsFragment extends Fragment implements CardsAdapter.ICardClickListener {
    /**
     * Same value as CarouselFragment.KEY_DATA, and the position argument uses
     * CarouselFragment.KEY_POSITION, so both fragments share one set of keys.
     */
    public static String KEY_DATA = "objs";
    private static final String TAG = "CardsFragment";

    private ArrayList<CategoryObject> mData;
    private CardsAdapter mAdapter;
    private ICardFragmentListener iCardFragmentListener;

    private RecyclerView mCardsRv;
    private RelativeLayout emptyLinear;
    private TextView emptyTv;
    private View view;

    /**
     * Row to scroll to when the fragment resumes; values outside the data's range are ignored.
     */
    private int mPosition;

    public CardsFragment(){
        // Empty constructor required for fragment subclasses
    }

    /**
     * Every Activity that uses this fragment has to implement this
     * interface
     */
    public interface ICardFragmentListener {
        /**
         * Receives the tapped card view, its adapter position and three of the card's child views
         * looked up in onItemClick.
         */
        void onCardClick(View cardView, int position, List<View> returnViewList);
        void onMapClick(CategoryObject object);
        void onShareClick(CategoryObject object);
        void onBookClick(CategoryObject object);
        void onMoreClick(CategoryObject object);
        void onMenuClick(CategoryObject object);
        void onMoreInfoClick(CategoryObject object);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast makes a host without the interface fail as soon as the fragment attaches,
        // rather than on the first tap.
        try {
            iCardFragmentListener = (ICardFragmentListener) context;
        } catch(ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    /**
     * Creates a new Instance of CardsFragment to show a list of Cards with local data
     */
    public static CardsFragment newInstance(ArrayList<CategoryObject> dataSet, int position) {
        CardsFragment cardsFragment = new CardsFragment();
        Bundle args = new Bundle();
        // putParcelableArrayList requires CategoryObject to be Parcelable; onCreate reads the list
        // back.
        args.putParcelableArrayList(KEY_DATA, dataSet);
        args.putInt(CarouselFragment.KEY_POSITION, position);
        cardsFragment.setArguments(args);
        return cardsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the arguments set by newInstance; both values are read once here.
        mData = getArguments().getParcelableArrayList(KEY_DATA);
        mPosition = getArguments().getInt(CarouselFragment.KEY_POSITION);

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_cards, container, false);

        emptyTv = view.findViewById(R.id.empty_text_view);
        emptyLinear = view.findViewById(R.id.empty_linear);
        mCardsRv = view.findViewById(R.id.cards_rv);
        // LinearLayoutManager's default orientation gives a vertical list.
        mCardsRv.setLayoutManager(new LinearLayoutManager(getContext()));

        // The fragment is passed as the adapter's click listener, so every card button lands in
        // onItemClick.
        mAdapter = new CardsAdapter(getContext(), mData, this);
        mCardsRv.setAdapter(mAdapter);

        // Check if there is data to show
        if(mData.size() == 0){
            // The toolbar title is read only when the host is MainActivity; any other host gives
            // an empty title.
            String title;
            //Check which toolbar title is displayed.
            if(getContext() instanceof MainActivity){
                 title =  ((MainActivity)getContext()).getToolbarTitle();
            }else{
                title = "";
            }

            //Display the correct emptyview class with correct string.
            if(title.equals(getResources().getString(R.string.bottom_bar_experiences))){
                // When the title equals the bottom_bar_experiences string, the no_events text is
                // shown. Otherwise the title is wrapped: a title of Beaches gives the no_objects
                // string, then " Beaches ", then the to_show string.
                emptyTv.setText(getResources().getString(R.string.no_events));
            }else{
                emptyTv.setText(getResources().getString(R.string.no_objects) + " " + title + " " + getResources().getString(R.string.to_show));
            }
            emptyLinear.setVisibility(View.VISIBLE);
            mCardsRv.setVisibility(View.GONE);
        }else{
            emptyLinear.setVisibility(View.GONE);
            mCardsRv.setVisibility(View.VISIBLE);
        }
       return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to the fragment scrolls to mPosition again unless
        // it was changed.
        if (mPosition >= 0 && mPosition < mData.size()) {
            mCardsRv.scrollToPosition(mPosition);
        }
    }

    /**
     * Updates the data in the RecyclerView.
     */
    public void updateData(ArrayList<CategoryObject> dataSet) {
        // Null or empty input only switches to the empty message; the adapter keeps its previous
        // list.
        if( dataSet == null || dataSet.size() == 0){
            String title;
            //Check which toolbar title is displayed.
            if(getContext() instanceof MainActivity){
                title =  ((MainActivity)getContext()).getToolbarTitle();
            }else{
                title = "";
            }

            //Display the correct emptyview class with correct string.
            if(title.equals(getResources().getString(R.string.bottom_bar_experiences))){
                emptyTv.setText(getResources().getString(R.string.no_events));
            }else{
                emptyTv.setText(getResources().getString(R.string.no_objects) + " " + title + " " + getResources().getString(R.string.to_show));
            }
            emptyLinear.setVisibility(View.VISIBLE);
            mCardsRv.setVisibility(View.GONE);
        }else{
            // The adapter is asked to notify, then the list is made visible again.
            mAdapter.updateDataSet(dataSet,true);
            emptyLinear.setVisibility(View.GONE);
            mCardsRv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(CardsAdapter.TYPE buttonClicked, View v, int position) {
        switch(buttonClicked){
            // Card clicked
            case VIEW:
                if (iCardFragmentListener != null) {
                    // The three child views are looked up by id inside the tapped card;
                    // findViewById gives null for an id the card layout lacks.
                    ArrayList<View> sharedViews = new ArrayList<View>(2) {
                        {
                            add(v.findViewById(R.id.top_container));
                            add(v.findViewById(R.id.cardText));
                            add(v.findViewById(R.id.bottom_container));
                        }
                    };
                    iCardFragmentListener.onCardClick(v, position,sharedViews);
                }
                break;
            case MAP:
                if (iCardFragmentListener != null) {
                    // The item is read from mData by the adapter position.
                    iCardFragmentListener.onMapClick(mData.get(position));
                }
                break;
            case SHARE:
                if (iCardFragmentListener != null) {
                    iCardFragmentListener.onShareClick(mData.get(position));
                }
                break;
            case BOOK:
                if (iCardFragmentListener != null) {
                    iCardFragmentListener.onBookClick(mData.get(position));
                }
                break;
            case MORE:
                if (iCardFragmentListener != null) {
                    iCardFragmentListener.onMoreClick(mData.get(position));
                }
                break;
            case MENU:
                if (iCardFragmentListener != null) {
                    iCardFragmentListener.onMenuClick(mData.get(position));
                }
                break;

            case MORE_INFO:
                if (iCardFragmentListener != null) {
                    iCardFragmentListener.onMoreInfoClick(mData.get(position));
                }
                break;
            default:
                // Any other TYPE value is only logged.
                Log.d(TAG, "DEFAULT CASE");
        }
    }

    /**
     * Set the position that should be shown.
     */
    public void setPosition(int position) {
        // Takes effect on the next onResume, where it is checked against the data's range.
        mPosition = position;
    }

}
