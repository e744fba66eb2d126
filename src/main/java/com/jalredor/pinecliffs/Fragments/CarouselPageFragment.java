/*
 * Shows one carousel card for a CategoryObject and reports taps on its action labels to the host
 * activity. newInstance packs the object and page position into the fragment arguments, and
 * onCreate unpacks them. onCreateView then binds the views, gives the three containers
 * position-specific transition names, and shows or hides each action label from the object's data
 * and the host type. The host must implement ICarouselFragmentListener; it is cast in onAttach,
 * and onClick forwards the card's object to the matching callback.
 */
package com.jalredor.pinecliffs.Fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalredor.pinecliffs.Activities.DescriptionActivity;
import com.jalredor.pinecliffs.Activities.MainActivity;
import com.jalredor.pinecliffs.Models.CategoryObject;
import com.jalredor.pinecliffs.R;
import com.jalredor.pinecliffs.Utils.Utilities;

import java.util.ArrayList;
import java.util.List;

public class CarouselPageFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "CarousePageFragment";

    private RelativeLayout topContainer;
    private ScrollView middleContainer;
    private LinearLayout bottomContainer;
    private TextView cardTitle, cardSubtitle, cardText, cardMapTv, cardShareTv, cardBookTv  , cardMoreTv, cardMenuTv , cardMoreInfoTv;
    private ImageView cardImage;
    /**
     * Holds the host activity cast during attach; it stays null until then, which is why every
     * onClick branch checks it.
     */
    private ICarouselFragmentListener icaroucelFragmentListener;

    private CategoryObject obj;
    /**
     * Suffix for the transition names, so each page's containers get distinct names; position 3
     * gives "top3", "middle3" and "bottom3".
     */
    private int position;

    /**
     * Argument keys shared by newInstance and onCreate, so the two must stay in step.
     */
    private static final String KEY_DATA = "obj";
    private static final String KEY_POSITION = "pos";

    public CarouselPageFragment() {
        // Required empty public constructor
    }

    /**
     * Callbacks the host activity must provide; each one receives the CategoryObject shown on this
     * page.
     */
    public interface ICarouselFragmentListener {
        void onCarouselBookClick(CategoryObject object);
        void onCarouselMoreClick(CategoryObject object);
        void onCarouselMapClick(CategoryObject object);
        void onCarouselShareClick(CategoryObject object);
        void onMenuClick(CategoryObject object);
        void onMoreInfoClick(CategoryObject object);
    }

    /**
     * Build pages through this factory: the framework re-creates fragments with the empty
     * constructor and restores only the arguments, so values kept there survive recreation.
     */
    public static CarouselPageFragment newInstance(CategoryObject obj, int position) {
        CarouselPageFragment fragment = new CarouselPageFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_DATA, obj);
        args.putInt(KEY_POSITION, position);
        fragment.setArguments(args);
        return fragment;

    }

    /**
     * Both attach overloads do the same cast and rethrow a failed cast with a message naming the
     * host.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        super.onAttach(activity);
        try {
            icaroucelFragmentListener = (ICarouselFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            icaroucelFragmentListener = (ICarouselFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments set by newInstance; a fragment built with the plain constructor has
        // none, and this line then fails.
        obj = getArguments().getParcelable(KEY_DATA);
        position = getArguments().getInt(KEY_POSITION);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.item_adapter_cards, container, false);

        topContainer = (RelativeLayout) v.findViewById(R.id.top_container);
        middleContainer = (ScrollView) v.findViewById(R.id.middle_container);
        bottomContainer = (LinearLayout) v.findViewById(R.id.bottom_container);
        cardTitle = (TextView) v.findViewById(R.id.card_title_tv);
        cardSubtitle = (TextView) v.findViewById(R.id.card_subtitle_tv);
        cardText = (TextView) v.findViewById(R.id.cardText);
        cardMapTv = (TextView) v.findViewById(R.id.cardMaptv);
        cardShareTv = (TextView) v.findViewById(R.id.cardShareTv);
        cardBookTv = (TextView) v.findViewById(R.id.cardBooktv);
        cardImage = (ImageView) v.findViewById(R.id.cardImage);
        cardMoreTv = (TextView) v.findViewById(R.id.cardMoreTv);
        cardMenuTv  = (TextView) v.findViewById(R.id.cardMenuTv);
        cardMoreInfoTv = (TextView) v.findViewById(R.id.cardMoreInfoTv);

        // Set Transition Name
        ViewCompat.setTransitionName(topContainer, "top" + position);
        ViewCompat.setTransitionName(middleContainer, "middle" + position);
        ViewCompat.setTransitionName(bottomContainer, "bottom" + position);
        // All six labels share this fragment as listener, and onClick tells them apart by view id.
        cardBookTv.setOnClickListener(this);
        cardMapTv.setOnClickListener(this);
        cardMoreTv.setOnClickListener(this);
        cardShareTv.setOnClickListener(this);
        cardMenuTv.setOnClickListener(this);
        cardMoreInfoTv.setOnClickListener(this);




        // The "More" label shows only when the host is MainActivity and its toolbar title is
        // exactly "News". DescriptionActivity hosts always hide it, and any other host keeps the
        // layout's own visibility.
        if (getContext() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) getContext();
            String toolbarTitle = mainActivity.getToolbarTitle();
            if (toolbarTitle.equals("News")) {
                cardMoreTv.setVisibility(View.VISIBLE);
            } else {
                cardMoreTv.setVisibility(View.GONE);
            }

        } else if (getContext() instanceof DescriptionActivity) {
            cardMoreTv.setVisibility(View.GONE);
        }

        // HTML is stripped only when Utilities.isHtml reports it; plain descriptions are shown
        // unchanged.
        cardText.setText((Utilities.isHtml(obj.description)) ? Utilities.stripHtml(obj.description) : obj.description);


        // The name is split on "-". "Spa-Relax" gives subtitle "Spa" and title "Relax", while
        // "A-B-C" uses only "A" and "B". "-Spa" gives an empty subtitle and title "Spa". "Spa-"
        // splits to one part because trailing empty strings are dropped, so the title stays "Spa-"
        // and the subtitle keeps its layout text.
        String[] parts = obj.name.split("-");

        if( obj.name.split("-").length > 1) {
            cardSubtitle.setText(parts[0]); // text before the delimiter
            cardTitle.setText(parts[1]); // text after the delimiter
        } else {
            cardTitle.setText(obj.name);
        }

        // The Book label follows the has_book flag.
        if( ! obj.has_book ) {
            cardBookTv.setVisibility(View.GONE);
        } else {
            cardBookTv.setVisibility(View.VISIBLE);
        }

        if( obj.hasMenu() ) {
            cardMenuTv.setVisibility(View.VISIBLE);
        } else {
            cardMenuTv.setVisibility(View.GONE);
        }

        if( obj.hasMoreInfo() ) {
            cardMoreInfoTv.setVisibility(View.VISIBLE);
        } else {
            cardMoreInfoTv.setVisibility(View.GONE);
        }



        // The Map label is hidden when the coordinates object is missing or either its latitude or
        // longitude string is empty.
        if (obj.geo_latlng == null || obj.geo_latlng.getLat().isEmpty() || obj.geo_latlng.getLng().isEmpty()) {
            cardMapTv.setVisibility(View.GONE);
        } else {
            cardMapTv.setVisibility(View.VISIBLE);
        }


        // The image URL is built from the first photo, a host name and the "mobile_card" variant.
        // DiskCacheStrategy.ALL keeps both the downloaded data and the decoded result on disk.
        String urlForImage = Utilities.getUrlForImage(obj.getFirstPhoto(), "www.hotel.example", "mobile_card");
        Glide.with(getContext()).load(urlForImage).diskCacheStrategy(DiskCacheStrategy.ALL).into(cardImage);

        return v;

    }


    /**
     * Returns the three containers named for transitions in onCreateView; before that call the
     * fields are null, so the list holds nulls. The double braces create an anonymous ArrayList
     * subclass filled by an instance initializer.
     */
    public List<View> getSharedViews() {
        return new ArrayList<View>(){{
            add(topContainer);
            add(middleContainer);
            add(bottomContainer);
        }};
    }



    @Override
    public void onClick(View view) {
        // Routes each label id to its callback, passing this page's object; taps before attach are
        // ignored.
        switch (view.getId()) {
            case R.id.cardMaptv:
                if (icaroucelFragmentListener != null) {
                    icaroucelFragmentListener.onCarouselMapClick(obj);
                }

                break ;
            case R.id.cardShareTv:
                if (icaroucelFragmentListener != null) {
                    icaroucelFragmentListener.onCarouselShareClick(obj);
                }
                break ;
            case R.id.cardBooktv:

                if (icaroucelFragmentListener != null) {
                    icaroucelFragmentListener.onCarouselBookClick(obj);
                }
                break ;
            case R.id.cardMoreTv:
                if (icaroucelFragmentListener != null) {
                    icaroucelFragmentListener.onCarouselMoreClick(obj);
                }
                break ;
            case R.id.cardMenuTv:
                if (icaroucelFragmentListener != null) {
                    icaroucelFragmentListener.onMenuClick(obj);
                }
                break ;
            case R.id.cardMoreInfoTv:
                if (icaroucelFragmentListener != null) {
                    icaroucelFragmentListener.onMoreInfoClick(obj);
                }
                break;
        }
    }
}
